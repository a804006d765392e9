/*
 * Converts between the persisted mandator entity and its transfer object. Converting to the TO
 * copies the name, creation time, licence id, server id, hosting flag and the generated admin and
 * interviewer credentials. Converting back copies only creation time, hosting flag, name and
 * server id, so an entity-to-TO-to-entity round trip loses the licence id and the credentials.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import de.dalvorio.mQuest.accountingCore.entities.AccountingMandatorEntity;

public class AccountingMandatorMapper {

    
    /**
     * Values go positionally into the MandatorTO constructor, so this argument order must match
     * that constructor's parameter order; a null entity throws a NullPointerException.
     */
    public static MandatorTO getMandatorTO(AccountingMandatorEntity mandatorEntity) {

        return new MandatorTO(mandatorEntity.getMandatorNameOnQuestServer(), mandatorEntity.getCreated(),
                mandatorEntity.getLicenceId(), mandatorEntity.getQuestServerId(),
                mandatorEntity.isHostedByDalvorio(), 
                mandatorEntity.getGeneratedAdminUser(),
                mandatorEntity.getGeneratedAdminPassword(), 
                mandatorEntity.getGeneratedInterviewerUser(),
                mandatorEntity.getGeneratedInterviewerPassword());
    }
    
    /**
     * Mandator-usernames and passwords aren't copied into the entity.
     */
    public static AccountingMandatorEntity getAccountingMandatorEntity(MandatorTO mandatorTo) {

        AccountingMandatorEntity accountingMandatorEntity = new AccountingMandatorEntity();
        accountingMandatorEntity.setCreated(mandatorTo.getCreated());
        accountingMandatorEntity.setHostedByDalvorio(mandatorTo.isHostedByDalvorio());
        accountingMandatorEntity.setMandatorNameOnQuestServer(mandatorTo.getMandatorname());
        accountingMandatorEntity.setQuestServerId(mandatorTo.getQuestServerId());
        
        return accountingMandatorEntity;
    }
}
