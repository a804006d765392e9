/*
 * Converts accounting results between transfer and entity form, nesting the questionnaire
 * description in each direction. Going to the entity builds a fresh description entity from the
 * nested TO and stamps it with the result's licence id, which the description TO doesn't carry.
 * Going back rebuilds both TOs through their full constructors. The hidden-question map is passed
 * along by reference both ways, not copied.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import de.dalvorio.mQuest.accountingCore.entities.AccountingQnnaireDescEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingResultEntity;

public class AccountingResultEntityTOMapper {

    public static AccountingResultEntity getAccountingResultEntity(AccountingResultTo accResultTo) {

        // The description is dereferenced with no null check, so a result TO without one makes the
        // following lines throw a NullPointerException.
        AccountingQnnaireDescTO accDescTO = accResultTo.getQsQnnaireDescTo();

        AccountingQnnaireDescEntity accQnnaireDescEntity = new AccountingQnnaireDescEntity();
        accQnnaireDescEntity.setHiddenQuestionIdMap(accDescTO.getHiddenQuestionIdMap());
        accQnnaireDescEntity.setMandator(accDescTO.getMandator());
        accQnnaireDescEntity.setNonChargeableQuestionCount(accDescTO.getNonChargeableQuestionCount());
        accQnnaireDescEntity.setQnnaireName(accDescTO.getQnnaireName());
        accQnnaireDescEntity.setQnnaireversion(accDescTO.getQnnaireversion());
        accQnnaireDescEntity.setQuestioncount(accDescTO.getQuestioncount());
        accQnnaireDescEntity.setQuestServerId(accDescTO.getQuestServerId());
        // The description takes its licence id from the enclosing result, so the result entity and
        // its description entity end up with the same licence id.
        accQnnaireDescEntity.setLicenceId(accResultTo.getAsLicenceId());
        
        AccountingResultEntity accountingResultEntity = new AccountingResultEntity();
        accountingResultEntity.setCanceled(accResultTo.isCanceled());
        accountingResultEntity.setHandover(accResultTo.getHandover());
        accountingResultEntity.setHiddenQuestionCount(accResultTo.getHiddenQuestionCount());
        accountingResultEntity.setQnnaireDescEntity(accQnnaireDescEntity);
        accountingResultEntity.setResultQuestionCount(accResultTo.getResultQuestionCount());
        accountingResultEntity.setSyncId(accResultTo.getSyncId());
        accountingResultEntity.setAsLicenceId(accResultTo.getAsLicenceId());
        return accountingResultEntity;
    }

    /**
     * Arguments are positional. The description needs name, version, mandator, question count,
     * non-chargeable count, map, server id; the result needs handover, result count, hidden count,
     * canceled flag, sync id, licence id, description. The description entity's licence id isn't
     * carried into the TO.
     */
    public static AccountingResultTo getAccountingResultTo(AccountingResultEntity accResultEntity) {

        AccountingQnnaireDescEntity accQnnaireDescEntity = accResultEntity.getQnnaireDescEntity();
        AccountingQnnaireDescTO accQnnaireDescTO = new AccountingQnnaireDescTO(accQnnaireDescEntity
                .getQnnaireName(), accQnnaireDescEntity.getQnnaireversion(), accQnnaireDescEntity.getMandator(),
                accQnnaireDescEntity.getQuestioncount(), accQnnaireDescEntity.getNonChargeableQuestionCount(),
                accQnnaireDescEntity.getHiddenQuestionIdMap(), accQnnaireDescEntity.getQuestServerId());
        AccountingResultTo accResultTo = new AccountingResultTo(accResultEntity.getHandover(), accResultEntity
                .getResultQuestionCount(), accResultEntity.getHiddenQuestionCount(), accResultEntity.getCanceled(),
                accResultEntity.getSyncId(), accResultEntity.getAsLicenceId(), accQnnaireDescTO);
        return accResultTo;
    }

}
