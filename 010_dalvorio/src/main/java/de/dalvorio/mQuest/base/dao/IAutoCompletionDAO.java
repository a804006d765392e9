/*
 * Declares storage and lookup of auto-completion lists, addressed by task id, questionnaire name
 * and list name. Callers store whole sets of lists or a single list, optionally with substitution
 * rules. They query entries through one finder with many parameters or through a single-entry
 * lookup, and remove lists per task and questionnaire or per list name. Every method is abstract,
 * so the storage format is left to the implementation.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter;
import de.dalvorio.mQuest.base.businesslogic.acl.SubstitutionRule;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

import java.util.List;
import java.util.Map;

public interface IAutoCompletionDAO {
    public static final String NO_TASK_ID = "- none -";
    /**
     * Takes the lists as a map from String key to raw bytes, unlike the overloads below, which
     * accept an untyped Object.
     */
    public abstract void storeAutoCompletionLists(String taskId, Map<String, byte[]> lists) throws Exception;
    public abstract void storeAutoCompletionLists(String questionnaireName, Object lists) throws Exception;
    public abstract void storeAutoCompletionLists(String taskId, Object lists, List<SubstitutionRule> subrules) throws Exception;
    public abstract void storeAutoCompletionList(String taskId, String questionnaireName, String listname, Object list, List<SubstitutionRule> subrules) throws Exception;
    /**
     * Most query options are separate boolean flags in a fixed order, so callers must keep
     * caseSensitive, lengthLimitation, filterEmpty and numCriterion in that order.
     */
    public abstract IAclBaseObject[] getAutoCompletionListEntries(String questionnairename, String taskid, String listname, boolean exactlength, String filterCriteria, int limit,
                                                                  IElementChecker checker, SQLFilter sqlfilter, boolean caseSensitive, boolean lengthLimitation, boolean filterEmpty,
                                                                  boolean numCriterion, List<SubstitutionRule> subrules, String preFilter);
    public abstract IAclBaseObject[] getAccurateACLEntry(String taskID, String acl, String listname, String filterCriterion, boolean exactlength,
                                                         IElementChecker checker, SQLFilter sqlfilter, List<SubstitutionRule> subrules, boolean casesensitive, int index);

    public abstract void cleanUp();
    public abstract void deleteAcl(String taskId, String qnnaireName);
    public abstract void deleteAcl(String taskId, String qnnaireName, String aclName);
}
