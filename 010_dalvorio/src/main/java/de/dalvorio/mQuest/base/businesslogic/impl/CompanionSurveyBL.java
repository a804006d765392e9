package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;

/**
 * Provides companion survey related business logic.
 * <p>
 * Creates Context objects which basically are just a collection of
 * data needed for various other companion survey related operations
 * (like navigation, persistance, uploading, etc.).
 * 
 */
public class CompanionSurveyBL {
    
	/**
	 * Shared start of every property key this class writes. Changing it leaves entries already
	 * stored under the old keys unreadable.
	 */
	public static final String PREFIX = "CS-";
	
    /**
     * These prefixes are part of the stored property names. Each relation direction, and the
     * marker, needs its own prefix so that keys for the same numeric id never collide.
     */
    private static final String CS_MASTER_RELATION_KEY_PREFIX = PREFIX + "MtoS-DS_";
    private static final String CS_SLAVE_RELATION_KEY_PREFIX = PREFIX + "StoM-DS_";
    private static final String CS_SLAVE_TO_MASTER_QUESTIONNAIRE_KEY_PREFIX = PREFIX + "StoM-FORM_";
    private static final String CS_COMPANION_SURVEY_MARKER_PREFIX = PREFIX + "marker_";
    
    
    private final DependencyInjection di;
    private final IResultsDAO resultsDao;
    private final IMQuestPropertiesDAO propertiesDao;

    
    
    public CompanionSurveyBL(DependencyInjection dependencyInjection) {
        di = dependencyInjection;
        resultsDao = di.dao().resultDao();
        propertiesDao = di.dao().propertyDao();
    }
        
    /**
     * Builds the context from the master's side: the current questioning state is the master. The
     * companion dataset id is -1 when no relation is stored. The companion questionnaire is null
     * when there is no questionnaire or no such element property.
     */
    public CompanionSurveyContext getCompanionSurvey(IQuestioningState qningState) {
        CompanionSurveyContext companionSurvey = new CompanionSurveyContext();
        companionSurvey.setMasterQuestionnaire(qningState.getQuestionnaireId());
        companionSurvey.setMasterSurveyDataSetId(qningState.getResultPersistId());
        companionSurvey.setCompanionQuestionnaire(getCompanionSurveyQuestionnaireName(qningState));
        int companionSurveyDataSetId = getCompanionSurveyDataSetId(qningState.getResultPersistId());
        companionSurvey.setCompanionSurveyDataSetId(companionSurveyDataSetId);
        return companionSurvey;
    }


    /**
     * Reads companion survey questionnaire name from property values.
     */
    private String getCompanionSurveyQuestionnaireName(IQuestioningState qningState) {
        IBQuestionnaire questionnaire = qningState.getBQuestionnaire();
        if (questionnaire == null) { return null; }
        return
        	ElementPropertiesReader.getStringValue(
        		questionnaire.getElementproperties(),
        		"questioning_companion_survey_questionnaire",
        		null
        	);
    }
    
    /**
     * Reads companion survey dataset id;
     * @return companion survey dataset id, or -1.
     */
    private int getCompanionSurveyDataSetId(int masterSurveyDataSetId) {
        String masterToCompanionRelationKey = getMasterToCompanionRelationKey(masterSurveyDataSetId);
        // A missing property comes back as null and is mapped to -1. Callers treat -1 as "no
        // companion".
        Integer companionSurveyDataSetId = propertiesDao.getInt(masterToCompanionRelationKey, true, true);
        return (companionSurveyDataSetId != null) ? companionSurveyDataSetId : -1;
    }
    
    
    /**
     * Builds the context from the companion's side: the current questioning state is the
     * companion. The master questionnaire is found through qningState's dataset id, but the master
     * dataset id through the model survey's result. Both must refer to the same companion dataset
     * for the context to match.
     */
    public CompanionSurveyContext getMasterSurvey(IQuestioningState qningState) {
        CompanionSurveyContext masterSurvey = new CompanionSurveyContext();
        masterSurvey.setMasterQuestionnaire(getMasterSurveyQuestionnaireName(qningState));
        masterSurvey.setMasterSurveyDataSetId(getMasterSurveyDataSetId());
        masterSurvey.setCompanionQuestionnaire(qningState.getQuestionnaireId()); 
        masterSurvey.setCompanionSurveyDataSetId(qningState.getResultPersistId());
        return masterSurvey;
    }
    
    private String getMasterSurveyQuestionnaireName(IQuestioningState qningState) {
        int companionSurveyDataSetId = qningState.getResultPersistId();
        String slaveToMasterQuestionnaireKey = getCompanionToMasterQuestionnaireRelationKey(companionSurveyDataSetId);
        return propertiesDao.getUTF(slaveToMasterQuestionnaireKey, true, true);
    }
    

    /**
     * Reads master survey dataset id;
     * @return master survey dataset id, or -1.
     */
    private int getMasterSurveyDataSetId() {
        // get id of the result dataset of the current (companion) survey
        Survey survey = di.model().survey();        
        // No survey or no result yields -1, the same value as a missing relation.
        if (survey == null) { return -1; }
        IBResult result = survey.getResult();       
        if (result == null) { return -1; }        
        int companionDataSetId = survey.getResult().getPersistId();
        
        // read dataset id of the master survey from property settings
        String companionToMasterRelationKey = getCompanionToMasterRelationKey(companionDataSetId);
        Integer masterSurveyDataSetId = propertiesDao.getInt(companionToMasterRelationKey, true, true);
        return (masterSurveyDataSetId != null) ? masterSurveyDataSetId : -1;
    }    
    
	/**
	 * Sets a marker before the companion dataset exists, so canSwitchToMasterSurvey already
	 * returns true during start-up. The key uses the survey id, not a dataset id.
	 */
	public void willStartCompanionSurvey(long surveyId) {
		String companionSurveyMarkerKey = CompanionSurveyBL.getCompanionSurveyMarkerKey(surveyId);
        propertiesDao.setBoolean(companionSurveyMarkerKey, true, true);
	}
    
    public void didStartCompanionSurvey(
        int masterSurveyDataSetId,
        String masterSurveyQuestionnaire,
        IQuestioningState qningState ) {
        // qningState must already hold a persisted result. Its persist id becomes the companion
        // dataset id.
        int companionSurveyDataSetId = qningState.getBResult().getPersistId();
        initializeCompanionSurveyRelations(
    		masterSurveyDataSetId,
    		masterSurveyQuestionnaire,
    		companionSurveyDataSetId);
		// The marker is removed only after the relations are written, so canSwitchToMasterSurvey
		// stays true throughout. qningState.getId() must equal the id given to
		// willStartCompanionSurvey, or the marker stays.
		String companionSurveyMarkerKey = CompanionSurveyBL.getCompanionSurveyMarkerKey(qningState.getId());
		propertiesDao.removeProperty(companionSurveyMarkerKey, true);
    }

    /**
     * Writes the same relations as didStartCompanionSurvey but sets and clears no marker.
     */
    public void didStartContinousMasterSurvey(
            int masterSurveyDataSetId,
        String masterSurveyQuestionnaire,        
        int companionSurveyDataSetId ) {
            initializeCompanionSurveyRelations(
                masterSurveyDataSetId,
                masterSurveyQuestionnaire,
                companionSurveyDataSetId);
    }
    
    /**
     * The parameter order differs from didStartContinousMasterSurvey: the companion id comes first
     * here.
     */
    public void didStartContinousCompanionSurvey(
            int companionSurveyDataSetId,
            int masterSurveyDataSetId,            
        String masterSurveyQuestionnaire ) {
        initializeCompanionSurveyRelations(
            masterSurveyDataSetId,
            masterSurveyQuestionnaire,
            companionSurveyDataSetId);
}
    
    
    /**
     * Writes three entries. For master 42 and companion 57: "CS-MtoS-DS_42" = 57, "CS-StoM-DS_57"
     * = 42, and "CS-StoM-FORM_57" = the master questionnaire. Entries for other ids from an
     * earlier pairing are not touched.
     */
    private void initializeCompanionSurveyRelations(
	    	int masterSurveyDataSetId,
	        String masterSurveyQuestionnaire,        
	        int companionSurveyDataSetId) {
        // save relation between both surveys into property settings
        String masterToSlaveRelationKey = getMasterToCompanionRelationKey(masterSurveyDataSetId);
        propertiesDao.setInt(masterToSlaveRelationKey, companionSurveyDataSetId, true);        
                
        // save relation between both surveys into property settings
    	String slaveToMasterRelationKey = getCompanionToMasterRelationKey(companionSurveyDataSetId);
        propertiesDao.setInt(slaveToMasterRelationKey, masterSurveyDataSetId, true);

        // save questionnaire id of master survey into result related property 
        String slaveToMasterQuestionnaireKey = getCompanionToMasterQuestionnaireRelationKey(companionSurveyDataSetId);        
        propertiesDao.setUTF(slaveToMasterQuestionnaireKey, masterSurveyQuestionnaire, true);     
    }
    
    /**
     * Checks whether a companion survey dataset was properly saved
     * (its status is closed or submitted).
     * 
     * @param qningState
     * @return true when the companion survey dataset is finished, false otherwise.
     */
    public boolean hasFinishedCompanionSurveyDataset(IQuestioningState qningState) {
    	// -1 means no relation is stored, so there is nothing to check.
    	int companionSurveyDataSetId = getCompanionSurveyDataSetId(qningState.getResultPersistId());
        if (companionSurveyDataSetId == -1) { 
        	return false; 
        }
        String companionSurveyQuestionnaireName = getCompanionSurveyQuestionnaireName(qningState);
    	// The result is looked up under the companion questionnaire name taken from the master's
    	// element properties.
    	IBResult companionSurvey = resultsDao.getResult(companionSurveyQuestionnaireName, companionSurveyDataSetId);        	
    	if (companionSurvey == null) { 
    		return false; 
    	}
        // Only statuses 1 and 8 count as finished. Every other status returns false.
        return ((companionSurvey.getStatus() == 1) || (companionSurvey.getStatus() == 8));
    }
    
    
    /**
     * Checks whether there is a master survey dataset available
     * for the current survey.
     * 
     * @return Returns true when a master survey is available, false otherwise.
     */
    public boolean hasMasterSurveyDataset() {
        int masterSurveyDataSetId = getMasterSurveyDataSetId();
        return masterSurveyDataSetId != -1;        
    }

    
    /**
     * Checks if a companion survey dataset id for a given master survey dataset is available.
     * 
     * @return Returns true when a companion survey is available, false otherwise.
     */
    public boolean hasCompanionSurveyDataset(int masterSurveyDataSetId) {        
        int companionSurveyDataSetId = getCompanionSurveyDataSetId(masterSurveyDataSetId);
        return companionSurveyDataSetId != -1;        
    }
    
    
    /**
     * Static, so it can be called with only a properties DAO. A stored -1 counts as no master.
     * Without a relation, the start marker alone makes this true.
     */
    public static boolean canSwitchToMasterSurvey(
    	IMQuestPropertiesDAO propertiesDao,
    	int companionDataSetId,
    	long companionSurveyId) {
    	
        String companionToMasterRelationKey = getCompanionToMasterRelationKey(companionDataSetId);
        Integer masterSurveyDataSetId = propertiesDao.getInt(companionToMasterRelationKey, true, true);
        if ((masterSurveyDataSetId != null) && (masterSurveyDataSetId != -1)) { 
            return true;
        }
        
        // also true while the companion survey is being started
        String companionSurveyMarkerKey = CompanionSurveyBL.getCompanionSurveyMarkerKey(companionSurveyId);
        Boolean companionSurveyMarker = propertiesDao.getBoolean(companionSurveyMarkerKey, true, true);
        if ((companionSurveyMarker != null) && (companionSurveyMarker)) {
        	return true;
        }
        
        return false;
    }
    
    /**
     * Generates a unique property key for a given id of a master survey dataset
     * in order to read an entry holding id of related companion survey dataset. 
     */
    public static String getMasterToCompanionRelationKey(int masterDataSetId) {
        // Example: master dataset 42 gives "CS-MtoS-DS_42".
        return String.format("%s%s", CS_MASTER_RELATION_KEY_PREFIX, String.valueOf(masterDataSetId));
    }

    /**
     * Generates a unique property key for a given id of a companion survey dataset
     * in order to read an entry holding id of related master survey dataset.     
     */
    public static String getCompanionToMasterRelationKey(int companionDataSetId) {
        // Example: companion dataset 57 gives "CS-StoM-DS_57".
        return String.format("%s%s", CS_SLAVE_RELATION_KEY_PREFIX, String.valueOf(companionDataSetId));
    }
    
    /**
     * Generates a unique property key for a given companion survey dataset
     * in order to read an entry holding questionnaire id of related master survey. 
     */
    public static String getCompanionToMasterQuestionnaireRelationKey(int companionDataSetId) {
        // Example: companion dataset 57 gives "CS-StoM-FORM_57".
        return String.format("%s%s", CS_SLAVE_TO_MASTER_QUESTIONNAIRE_KEY_PREFIX, String.valueOf(companionDataSetId));
    }
    
    public static String getCompanionSurveyMarkerKey(long surveyId) {
    	// Example: survey id 7 gives "CS-marker_7".
    	return String.format("%s%s", CS_COMPANION_SURVEY_MARKER_PREFIX, String.valueOf(surveyId));
    }

	/**
	 * Removes only the companion-to-master entries. The master-to-companion entry stays, so
	 * hasCompanionSurveyDataset still reports true for the master.
	 */
	public void didEndCompanionSurvey(int companionDataSetId) {
		// remove relation between pair of master survey and companion survey
		// in order to disable navigation to master survey from companion survey
        String companionToMasterRelationKey = getCompanionToMasterRelationKey(companionDataSetId);
        propertiesDao.removeProperty(companionToMasterRelationKey, true);
        String companionToMasterQuestionnaireKey = getCompanionToMasterQuestionnaireRelationKey(companionDataSetId);
        propertiesDao.removeProperty(companionToMasterQuestionnaireKey, true);
	}
	
	public void didEndMasterSurvey(int masterSurveyDataSetId) {
		// remove relation between pair of master survey and companion survey
		// in order to disable navigation to companion survey from master survey		
		int companionSurveyDataSetId = getCompanionSurveyDataSetId(masterSurveyDataSetId);
		
        // The companion id must be read before the master-to-companion key is removed below,
        // because these keys are derived from it. When no relation exists the id is -1, and the
        // keys built for -1 are the ones removed.
        String companionToMasterRelationKey = getCompanionToMasterRelationKey(companionSurveyDataSetId);
        propertiesDao.removeProperty(companionToMasterRelationKey, true);
        String companionToMasterQuestionnaireKey = getCompanionToMasterQuestionnaireRelationKey(companionSurveyDataSetId);
        propertiesDao.removeProperty(companionToMasterQuestionnaireKey, true);
        
        String masterToCompanionRelationKey = getMasterToCompanionRelationKey(masterSurveyDataSetId);
        propertiesDao.removeProperty(masterToCompanionRelationKey, true);
	}
}
