package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter;
import de.dalvorio.mQuest.base.businesslogic.acl.SubstitutionRule;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.mese.persist.strlst.SLMultiColumnObject;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringPrioRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringRSObj;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRideObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRouteObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLStopObject;

import java.util.List;
import java.util.Map;

/**
 * Reads auto-completion lists from record stores and stores the downloaded ones there, as
 * RMSHandler names them.
 */
public class AutoCompletionRmsDAO implements IAutoCompletionDAO {

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IAutoCompletionDAO#getAutoCompletionListEntries(java.lang.String, java.lang.String, boolean, java.lang.String, int, de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker, de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter, boolean, boolean, boolean, boolean)
     */
    public IAclBaseObject[] getAutoCompletionListEntries(String qnnaireId, String autoCompletionListName, boolean internACL, String input, int maxEntries,
            IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct, boolean accurateMatch, boolean useFullTextSearch, boolean useExtendedFullTextSearch) {
        // Delegates with no substitution mapping.
        return getAutoCompletionListEntries(qnnaireId, autoCompletionListName, internACL, input, maxEntries, elementChecker, sqlFilter, distinct, accurateMatch, useFullTextSearch, useExtendedFullTextSearch, null);
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IAutoCompletionDAO#getAutoCompletionListEntries(java.lang.String, java.lang.String, boolean, java.lang.String, int, de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker, de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter, boolean, boolean, boolean, boolean, java.util.List)
     */
    public IAclBaseObject[] getAutoCompletionListEntries(String qnnaireId, String autoCompletionListName, boolean internACL, String input, int maxEntries,
            IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct, boolean accurateMatch, boolean useFullTextSearch, boolean useExtendedFullTextSearch,
            List<SubstitutionRule> substitutionMapping) {
    	
        // sqlFilter, both full-text flags and substitutionMapping are not used by this
        // implementation.
        StrListRSObj aclObjType = getObjectType(autoCompletionListName);
        String persistAclName = getPersistentACLName(qnnaireId, autoCompletionListName, internACL);
        
        AutoCompleteSourceListInterface sourceList = null;
        if(!"".equals(persistAclName)) {
	        sourceList = AutoCompleteSourceListStrListRS.getList(persistAclName, aclObjType);
        }

        if (sourceList == null) {
        	return null;
        }
        
        StrListRSObj[] items;
        if (accurateMatch) {
            // Asks for one entry more than maxEntries, for example up to 11 for 10, so a result
            // longer than maxEntries shows that more matches exist.
            items = sourceList.getAccurateItems(input, maxEntries + 1, elementChecker, distinct);
        } else {
            items = sourceList.getItems(input, maxEntries + 1, elementChecker, distinct);
        }

        // Null when the store is missing, could not be opened or the query failed.
        return items;
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IAutoCompletionDAO#getAccurateACLEntry(java.lang.String, java.lang.String, java.lang.String, boolean, de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker, de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter, boolean)
     */
    public IAclBaseObject[] getAccurateACLEntry(String qnnaireId, String aclname, String key, boolean internal, IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct) {
        // Builds the same name and object type as getAutoCompletionListEntries, so both share one
        // cached list.
        String persistAclName = getPersistentACLName(qnnaireId, aclname, internal);
        AutoCompleteSourceListInterface sourceList = AutoCompleteSourceListStrListRS.getList(persistAclName, getObjectType(aclname));
        // A limit of 1 gives at most one match.
        StrListRSObj[] items = sourceList.getAccurateItems(key, 1, elementChecker, distinct);
        return items;
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IAutoCompletionDAO#getAccurateACLEntry(java.lang.String, java.lang.String, java.lang.String, de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker, de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter, boolean)
     */
    public IAclBaseObject[] getAccurateACLEntry(String qnnaireId, String aclname, String key, IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct) {
        // This overload always reads the non-internal ("3-") list.
        return getAccurateACLEntry(qnnaireId, aclname, key, false, elementChecker, sqlFilter, distinct);
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IAutoCompletionDAO#storeAutoCompletionLists(java.lang.String, java.util.Map)
     */
    public void storeAutoCompletionLists(String questionnaire, Map acls) throws Exception {
        for (Object acl : acls.entrySet()) {
            storeAutoCompletionList(questionnaire, (String) ((Map.Entry) acl).getKey(), ((Map.Entry) acl).getValue());
        }
    }

    /** Does nothing in this environment. */
    public void storeAutoCompletionLists(String questionnaire, Object data) throws Exception {
    }
    
    /** Does nothing in this environment. */
    public void storeAutoCompletionLists(String questionnaire, Object data, List<SubstitutionRule> substitutionMapping) throws Exception {
    }

    /**
     * Returns the record object type used for the given auto completion list.
     */
    private StrListRSObj getObjectType(String autoCompletionListName) {
        StrListRSObj aclObjType;
        Object o;
        // The ".macl" suffix is matched without regard to case and is checked first; the three
        // fixed names below must match exactly.
        if (autoCompletionListName.toLowerCase().endsWith(".macl")) {
             o = new SLMultiColumnObject();

        } else if (autoCompletionListName.equals("RideIdRideNameRouteId")) {
            o = new SLRideObject();

        } else if (autoCompletionListName.equals("RouteIdStopIdxStopId")) {
            o = new SLRouteObject();

        } else if (autoCompletionListName.equals("StopIdStopName")) {
            o = new SLStopObject();

        } else if (MQuestConfiguration.use_acl_priority) {
            o = new StrListStringPrioRSObj();

        } else {
            o = new StrListStringRSObj();

        }

        // A new instance per call; getList uses it only as a prototype when it first opens that
        // name.
        aclObjType = (StrListRSObj) o;
        return aclObjType;
    }

    /**
     * Builds the record store name of an auto completion list.
     */
    private String getPersistentACLName(String qnnaireId, String aclname, boolean internACL) {
        // Internal lists get "4-", others "3-". Example: questionnaire "Q1", list "cities", not
        // internal, gives "3-Q1!cities".
        String prefix = internACL ? "4-" : "3-";
        String persistAclName = prefix + qnnaireId + "!" + aclname;
        return persistAclName;
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IAutoCompletionDAO#cleanUp()
     */
    public void cleanUp() {
        // Closes the cached lists of every questionnaire, not only one.
        AutoCompleteSourceListStrListRS.finish();
    }
    
    public IAclBaseObject[] getAccurateACLEntry(String questionnaireId,
    		String aclname, String value, boolean internal, IElementChecker elementChecker,
    		SQLFilter sqlFilter, boolean distinct, int columnIndex) {
    	// Lookup by column index is not available here and always throws.
    	throw new IllegalStateException("This method is not supported for this environment");
    }
    
	/**
	 * Stores the list's data (its record store content, as the questionnaire download brings it)
	 * in the record store the interview reads, replacing the list of that name.
	 */
	public void storeAutoCompletionList(String questionnaireName, String aclName,
			Object aclDataObj) throws Exception {
		// a list still open for reading is closed first, so that its store can be replaced
		cleanUp();
		RMSHandler.storeAcl(questionnaireName, aclName, (byte[]) aclDataObj);
	}
	
    /** The lists are read without substitution mapping here (see getAutoCompletionListEntries), so none is kept. */
    public void storeAutoCompletionList(String questionnaireName, String aclName,
            Object aclDataObj, List<SubstitutionRule> substitutionMapping) throws Exception {
        storeAutoCompletionList(questionnaireName, aclName, aclDataObj);
    }
	
	/**
	 * Returns without effect; no record store is deleted.
	 */
	@Override
	public void deleteAcl(String questionnaireName, String aclName) {
	}

    /**
     * The lists are kept per questionnaire here, so the task id and the pre-filter are not used.
     */
    public IAclBaseObject[] getAutoCompletionListEntries(String taskId, String qnnaireId, String autoCompletionListName, boolean internACL, String input,
            int maxEntries, IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct, boolean accurateMatch, boolean useFullTextSearch,
            boolean useExtendedFullTextSearch, List<SubstitutionRule> substitutionMapping, String preFilter) {
        return getAutoCompletionListEntries(qnnaireId, autoCompletionListName, internACL, input, maxEntries, elementChecker, sqlFilter, distinct,
                accurateMatch, useFullTextSearch, useExtendedFullTextSearch, substitutionMapping);
    }

    /**
     * The task id is not used; a column index of 0 or more asks for the lookup by column.
     */
    public IAclBaseObject[] getAccurateACLEntry(String taskId, String qnnaireId, String aclname, String key, boolean internal,
            IElementChecker elementChecker, SQLFilter sqlFilter, List<SubstitutionRule> substitutionMapping, boolean distinct, int columnIndex) {
        if (columnIndex >= 0) {
            return getAccurateACLEntry(qnnaireId, aclname, key, internal, elementChecker, sqlFilter, distinct, columnIndex);
        }
        return getAccurateACLEntry(qnnaireId, aclname, key, internal, elementChecker, sqlFilter, distinct);
    }

    /** The lists are kept per questionnaire here, so the task id is not used. */
    public void storeAutoCompletionList(String taskId, String questionnaireName, String aclName, Object aclDataObj,
            List<SubstitutionRule> substitutionMapping) throws Exception {
        storeAutoCompletionList(questionnaireName, aclName, aclDataObj);
    }

    /** Returns without effect; no record store is deleted. */
    public void deleteAcl(String taskId, String questionnaireName, String aclName) {
    }
}
