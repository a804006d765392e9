/*
 * Defines role-name constants and static builders that group them into role lists for each default
 * user group. getRolesByGroupName maps a group name from IUserManagementBean to the matching list,
 * gathered into a set, and getAllRoles unions every list into one collection with each role once.
 * The builders nest: getAdminRoles includes the interviewer, quest-admin and survey-manager lists,
 * so a role added to getInterviewerRoles also reaches the admin group. Each call builds new
 * collections and no state is shared between calls.
 */
package de.dalvorio.mQuest.server.fassade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QSUserRoles {

    /**
     * The value of each constant is the role string itself; most values equal the field name, but
     * a few do not, so refer to roles by constant.
     */
    public static final String LOGGED_IN = "LOGGED_IN";
    public static final String MANDATOR_ADMIN = "MANDATOR_ADMIN";
    public static final String USER_ADMIN = "USER_ADMIN";
    public static final String ADMIN_LOGIN = "ADMIN_LOGIN";
    public static final String QUEST_REPORT_LOGIN = "QUEST_REPORT_LOGIN";
    public static final String GET_USERS_OF_ALL_MANDATORS = "GET_USERS_OF_ALL_MANDATORS";
    public static final String GET_USERS_OF_ANY_MANDATOR = "GET_USERS_OF_ANY_MANDATOR";
    public static final String GET_USERS = "GET_USERS";
    public static final String GET_GROUPS = "GET_GROUPS";
    public static final String CREATE_USER = "CREATE_USER";

    public static final String CREATE_GROUP = "CREATE_GROUP";

    public static final String CREATE_USER_FOR_ANY_MANDATOR = "CREATE_USER_FOR_ANY_MANDATOR";
    public static final String CREATE_GROUP_FOR_ANY_MANDATOR = "CREATE_GROUP_FOR_ANY_MANDATOR";
    public static final String REMOVE_USER = "REMOVE_USER";
    public static final String REMOVE_USER_FOR_ANY_MANDATOR = "REMOVE_USER_FOR_ANY_MANDATOR";
    public static final String UPDATE_USER = "UPDATE_USER";
    public static final String UPDATE_USER_FOR_ANY_MANDATOR = "UPDATE_USER_FOR_ANY_MANDATOR";
    public static final String CREATE_MANDATOR = "CREATE_MANDATOR";

    public static final String REMOVE_MANDATOR = "REMOVE_MANDATOR";
    public static final String SET_MANDATOR_PROPERTIES = "SET_MANDATOR_PROPERTIES";
    public static final String GET_MANDATOR_PROPERTIES = "GET_MANDATOR_PROPERTIES";
    public static final String ADD_QNNAIRE = "ADD_QNNAIRE";
    public static final String DELETE_QNNAIRE = "DELETE_QNNAIRE";
    
    public static final String GET_QNNAIRE = "GET_QNNAIRE";
    public static final String GET_RESULTS = "GET_RESULTS";
    public static final String DELETE_RESULTS = "DELETE_RESULTS";
    /**
     * Here the field and value differ: SYNC_RESULTS holds ADD_RESULTS, and
     * SYNC_MONKEY_TEST_RESULTS on the next line holds ADD_MONKEY_TEST_RESULTS.
     */
    public static final String SYNC_RESULTS = "ADD_RESULTS";
    public static final String SYNC_MONKEY_TEST_RESULTS = "ADD_MONKEY_TEST_RESULTS";
    
    public static final String MEDIA_UPLOAD = "MEDIA_UPLOAD";
    public static final String EDIT_RESULTS = "EDIT_RESULTS";
	public static final String UPDATE_PROJECT = "UPDATE_PROJECT";
	public static final String UPDATE_ATTACHMENT = "UPDATE_ATTACHMENT";
	public static final String GET_ID_SPECIFIC_RESULTS = "GET_ID_SPECIFIC_RESULTS";
	public static final String CREATE_TASK = "CREATE_TASK";
	public static final String UPDATE_TASK = "UPDATE_TASK";
	public static final String GET_TASK_STATUS = "GET_TASK_STATUS";
	public static final String GET_TASK_RESULTS = "GET_TASK_RESULTS";
	public static final String GET_TASK = "GET_TASK";
	public static final String DELETE_TASK = "DELETE_TASK";
	public static final String GET_TASKS_OF_USER = "GET_TASKS_OF_USER";

    public static final String ACTIVATE_QS_AT_AS = "ACTIVATE_QS_AT_AS";
    public static final String ACTIVATE_ANY_MANDATOR_AT_AS = "ACTIVATE_ANY_MANDATOR_AT_AS";
	public static final String SYNC_USAGE_DATA = "SYNC_USAGE_DATA";
    
	public static final String CREATE_MANDATOR_FOR_PORTAL = "CREATE_MANDATOR_FOR_PORTAL";
	public static final String DELETE_MANDATOR_FOR_PORTAL = "DELETE_MANDATOR_FOR_PORTAL";

	public static final String MQUEST_PORTAL_ADMIN = "MQUEST_PORTAL_ADMIN";
	/**
	 * Holds UPLOAD_LOG, not the field name.
	 */
	public static final String UPLOAD_ERROR_LOG = "UPLOAD_LOG";
	public static final String GET_REPORT = "GET_REPORT";
	public static final String GET_QUEST_REPORT_ONLY = "GET_QUEST_REPORT_ONLY";
	public static final String GET_QNING_OVERVIEW = "GET_QNING_OVERVIEW";
	public static final String MQUEST_DR_ROLE = "MQUEST_DR_ROLE";
	public static final String GET_CLIENT_CONFIGURATION = "GET_CLIENT_CONFIGURATION";
	
	
	/**
	 * The SM_ roles are added only by getSurveyManagerAdminRoles, which only getAdminRoles calls.
	 */
	public static final String SM_GET_PROJECTS = "SM_GET_PROJECTS";
	public static final String SM_GET_PROJECT_DETAILS = "SM_GET_PROJECT_DETAILS";
	public static final String SM_LOGIN = "SM_LOGIN";
	public static final String SM_LOGOUT = "SM_LOGOUT";
	public static final String SM_GET_USERS = "SM_GET_USERS";
	public static final String SM_GET_USER_DETAILS = "SM_GET_USER_DETAILS";
	
	
    /**
     * Both export roles are added directly in getAdminRoles, so among group lookups only the admin
     * group receives them.
     */
    public static final String FORCE_SURVEY_EXPORT = "FORCE_SURVEY_EXPORT";
    public static final String DELETE_SURVEY_EXPORT = "DELETE_SURVEY_EXPORT";

    /**
     * A HashSet removes roles that appear in several lists, for example USER_ADMIN, which is in
     * both the super-user and quest-admin lists and ends up once. The result is copied into an
     * ArrayList, whose order follows the set's iteration order and is unspecified.
     */
    public static List<String> getAllRoles() {
        Set<String> allRoles = new HashSet<String>();
        allRoles.addAll(getSuperUserRoles());
        allRoles.addAll(getAdminRoles());
        allRoles.addAll(getInterviewerRoles());
        allRoles.addAll(getQuestAdminRoles());
        allRoles.addAll(getExternalSystemRoles());
        allRoles.addAll(getQuestReportOnlyRoles());
        return new ArrayList<String>(allRoles);
    }

	/**
	 * Read-oriented roles for the report-only group; GET_QNNAIRE, GET_RESULTS and GET_TASK_RESULTS
	 * also occur in the interviewer, quest-admin and external-system lists respectively.
	 */
	public static List<String> getQuestReportOnlyRoles() {
		List<String> list = new ArrayList<String>();
		list.add(GET_QUEST_REPORT_ONLY);
		list.add(QUEST_REPORT_LOGIN);
		list.add(GET_QNNAIRE);
		list.add(GET_RESULTS);
		list.add(GET_TASK_RESULTS);
		return list;
	}

    /**
     * The super-user list includes none of the other builders, so the super-admin group gets no
     * interviewer, task or questionnaire roles through it.
     */
    public static List<String> getSuperUserRoles() {
        List<String> list = new ArrayList<String>();
        //QS Roles
        list.add(MANDATOR_ADMIN);
        list.add(USER_ADMIN);
        list.add(ADMIN_LOGIN);
        list.add(QUEST_REPORT_LOGIN);
        //portal roles
        list.add(CREATE_MANDATOR_FOR_PORTAL);
        //user management roles
        list.add(GET_USERS);
        list.add(GET_USERS_OF_ALL_MANDATORS);
        list.add(GET_USERS_OF_ANY_MANDATOR);
        list.add(GET_GROUPS);
        list.add(CREATE_USER);
        list.add(CREATE_USER_FOR_ANY_MANDATOR);
        list.add(CREATE_GROUP);
        list.add(CREATE_GROUP_FOR_ANY_MANDATOR);
        list.add(REMOVE_USER);
        list.add(REMOVE_USER_FOR_ANY_MANDATOR);
        list.add(UPDATE_USER);
        list.add(UPDATE_USER_FOR_ANY_MANDATOR);
        
        // Only this list holds ACTIVATE_ANY_MANDATOR_AT_AS; the quest-admin list holds
        // ACTIVATE_QS_AT_AS instead.
        list.add(ACTIVATE_ANY_MANDATOR_AT_AS);
        
        list.add(CREATE_MANDATOR);
        list.add(REMOVE_MANDATOR);
        list.add(SET_MANDATOR_PROPERTIES);
        list.add(GET_MANDATOR_PROPERTIES);
        return list;
    }

    /**
     * Concatenates 6 interviewer, 27 quest-admin and 6 survey-manager roles plus 2 export roles,
     * 41 entries in all. The three sources share no role at present, so the list has no repeats;
     * getRolesByGroupName would collapse any into its set anyway.
     */
    public static List<String> getAdminRoles() {
        List<String> list = new ArrayList<String>();
        list.addAll(getInterviewerRoles());
        list.addAll(getQuestAdminRoles());
        list.addAll(getSurveyManagerAdminRoles());
        list.add(FORCE_SURVEY_EXPORT);
        list.add(DELETE_SURVEY_EXPORT);
        return list;
    }
    
	/**
	 * Private helper reached only through getAdminRoles; the wildcard return type is accepted by
	 * addAll.
	 */
	private static Collection<? extends String> getSurveyManagerAdminRoles() {
		List<String> list = new ArrayList<String>();
        list.add(SM_GET_PROJECTS);
        list.add(SM_GET_PROJECT_DETAILS);
        list.add(SM_LOGIN);
        list.add(SM_LOGOUT);
        list.add(SM_GET_USERS);
        list.add(SM_GET_USER_DETAILS);
		return list;
	}

	/**
	 * Six roles, used both for the interviewer group and, through getAdminRoles, for the admin
	 * group.
	 */
	public static List<String> getInterviewerRoles() {
        List<String> list = new ArrayList<String>();
        list.add(GET_QNNAIRE);
        list.add(SYNC_RESULTS);
        
        list.add(UPLOAD_ERROR_LOG);
        list.add(MEDIA_UPLOAD);
        list.add(MQUEST_DR_ROLE);
        
        list.add(GET_TASKS_OF_USER);
        return list;
    }

    /**
     * Private, so outside code gets these roles only through getAdminRoles or getAllRoles. It
     * repeats the task roles CREATE_TASK, UPDATE_TASK, GET_TASK and DELETE_TASK from the
     * external-system list but not GET_TASK_STATUS or GET_TASK_RESULTS.
     */
    private static List<String> getQuestAdminRoles() {
    	List<String> list = new ArrayList<String>();
		list.add(USER_ADMIN );
		list.add(EDIT_RESULTS );
		list.add(ADD_QNNAIRE );
		list.add(DELETE_QNNAIRE);
		list.add(GET_RESULTS );
		list.add(DELETE_RESULTS );
		list.add(ADMIN_LOGIN );
		list.add(GET_REPORT );
		list.add(SYNC_MONKEY_TEST_RESULTS );
		list.add(GET_QNING_OVERVIEW );
		list.add(QSUserRoles.MQUEST_PORTAL_ADMIN );
		list.add(QSUserRoles.QUEST_REPORT_LOGIN );
		
		list.add(SYNC_USAGE_DATA );
		list.add(ACTIVATE_QS_AT_AS );
		list.add(GET_USERS );
		list.add(GET_GROUPS );
		list.add(CREATE_USER );
		list.add(CREATE_GROUP );
		list.add(REMOVE_USER );
		list.add(UPDATE_USER );
		list.add(GET_TASK );
		list.add(DELETE_TASK );
		list.add(CREATE_TASK );
		list.add(UPDATE_TASK );
		list.add(UPDATE_PROJECT );
		list.add(GET_CLIENT_CONFIGURATION );
		list.add(UPDATE_ATTACHMENT );
		return list;
	}

    /**
     * Shares GET_TASKS_OF_USER with interviewers and four task roles with quest admins; among the
     * builders, only this list grants GET_ID_SPECIFIC_RESULTS and GET_TASK_STATUS.
     */
    public static List<String> getExternalSystemRoles() {
        List<String> list = new ArrayList<String>();
        list.add(GET_ID_SPECIFIC_RESULTS);
        list.add(CREATE_TASK);
        list.add(UPDATE_TASK);
        list.add(GET_TASK_STATUS);
        list.add(GET_TASK_RESULTS);
        list.add(GET_TASK);
        list.add(DELETE_TASK);
        list.add(GET_TASKS_OF_USER);
        return list;
    }
    
	/**
	 * A String switch compares with equals after hashing, so a null group throws
	 * NullPointerException, and an unmatched name falls through every case and returns an empty
	 * set. Example: usergroup_interviewer returns a set of the six interviewer roles.
	 */
	public static Set<String> getRolesByGroupName(String aGroup) {
		Set<String> roles = new HashSet<String>();
		switch (aGroup) {
		case IUserManagementBean.ADMIN_DEFAULTGROUP:
			roles.addAll(QSUserRoles.getAdminRoles());
			break;
		case IUserManagementBean.EXTERNAL_SYSTEM_DEFAULTGROUP:
			roles.addAll(QSUserRoles.getExternalSystemRoles());
			break;
		case IUserManagementBean.INTERVIEWER_DEFAULTGROUP:
			roles.addAll(QSUserRoles.getInterviewerRoles());
			break;
		case IUserManagementBean.QUEST_REPORT_ONLY_GROUP:
			roles.addAll(QSUserRoles.getQuestReportOnlyRoles());
			break;
		case IUserManagementBean.SUPER_ADMIN_DEFAULTGROUP:
			roles.addAll(QSUserRoles.getSuperUserRoles());
			break;
		}
		return roles;
	}

}
