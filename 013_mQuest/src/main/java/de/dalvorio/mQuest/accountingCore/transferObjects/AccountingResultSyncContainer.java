/*
 * Bundles the payload of one sync exchange: a list of accounting result TOs and a list of mandator
 * TOs. Jackson can read it with unknown properties ignored.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingResultSyncContainer {

    private List<AccountingResultTo> accountingResultTOs;
    private List<MandatorTO> mandatorsOnQuestServer;

    public List<AccountingResultTo> getAccountingResultTOs() {
        return accountingResultTOs;
    }

    public void setAccountingResultTOs(List<AccountingResultTo> accountingResultTOs) {
        this.accountingResultTOs = accountingResultTOs;
    }

    /**
     * The accessors say MandatorNames but hold whole MandatorTO objects. Jackson names the JSON
     * property mandatorNamesOnQuestServer after them, not after the field.
     */
    public List<MandatorTO> getMandatorNamesOnQuestServer() {
        return mandatorsOnQuestServer;
    }

    public void setMandatorNamesOnQuestServer(List<MandatorTO> mandatorsOnQuestServer) {
        this.mandatorsOnQuestServer = mandatorsOnQuestServer;
    }
    
}
