/*
 * Declares administration of users, groups, roles and mandators, together with the default group
 * names. The group constants are the keys QSUserRoles.getRolesByGroupName switches on, so changing
 * one of their values changes which role set that group receives. Most mutating operations declare
 * CheckedException, while lookups such as getUserByUserName or getMandatorByName return entities
 * directly.
 */
package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.accountingCore.transferObjects.MandatorTO;
import de.dalvorio.mQuest.questCore.sevices.CXServiceException;
import de.dalvorio.mQuest.server.model.GroupEntity;
import de.dalvorio.mQuest.server.model.MandatorEntity;
import de.dalvorio.mQuest.server.model.UserEntity;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface IUserManagementBean {

	public static final String ADMIN_DEFAULTGROUP = "usergroup_admin";
	public static final String INTERVIEWER_DEFAULTGROUP = "usergroup_interviewer";
	public static final String EXTERNAL_SYSTEM_DEFAULTGROUP = "usergroup_external_system";
	public static final String QUEST_REPORT_ONLY_GROUP = "usergroup_quest_report";
	/**
	 * Holds the four mandator-level groups in this order; SUPER_ADMIN_DEFAULTGROUP, declared on
	 * the next line, is not among them.
	 */
	public static final String[] MANDATOR_GROUPS = new String[]{ADMIN_DEFAULTGROUP, INTERVIEWER_DEFAULTGROUP, EXTERNAL_SYSTEM_DEFAULTGROUP, QUEST_REPORT_ONLY_GROUP};
	public static final String SUPER_ADMIN_DEFAULTGROUP = "usergroup_superadmin";

	/**
	 * Three outcome codes; no method declared in this interface returns this type.
	 */
	public enum UserManagementReturnValues {
		GROUP_DOES_NOT_EXIST, SUCCESS, USER_EXISTS
	}
	
	
    public abstract void addGroup(String aGroupname) throws CheckedException;
    public abstract void addMandator(String mandatorName) throws CheckedException;
    /**
     * addMandator has three overloads: by name, by transfer object, and further down by name plus
     * createAdmin and createUsers flags.
     */
    public abstract void addMandator(MandatorTO mandatorTO) throws CheckedException;

    public abstract void addNewUserIntoGroup(String userName,String userPassword,String userGroup)throws CheckedException;
    public abstract void addRole(String roleName) throws CheckedException;

    public abstract void addRoleToGroup(String userGroup, String role) throws CheckedException;

    public abstract void addUser(String userName, String userPassword) throws CheckedException;

    public abstract void addUserToGroup(String userName, String userGroup) throws CheckedException;

    /**
     * adminLogin takes nothing and login takes only a user name; neither accepts a password or
     * declares an exception.
     */
    public abstract void adminLogin();

    public abstract List<String> getAllMandators();

    public abstract List<MandatorEntity> getAllMandatorEntities();

    public abstract List<String> getGroups();

    public abstract List<String> getRoles();

    public abstract List<String> getUsersOfGroup(String groupName)throws CheckedException;

    public abstract List<String> getUsers();

    public abstract void login(String userName);

    public abstract void removeGroup(String groupName) throws CheckedException;

    public abstract void removeMandator(String mandatorName) throws CheckedException;

    public abstract void removeRoleFromGroup(String role, String groupName)throws CheckedException;

    public abstract void removeUser(String userName) throws CheckedException;

    public abstract void removeUserFromGroup(String userName, String groupName)throws CheckedException;
    
    public abstract void addMandatorForPortal(String mandatorName, String administratorUserName, String administratorPass) throws CheckedException;

    public abstract void addMandator(String mandatorName, boolean createAdmin, boolean createUsers) throws CheckedException;

    public abstract UserEntity getUserByUserName(String aUserName);
    
    /**
     * Takes only a role name and no user, unlike isUserInUserGroup, which receives the user
     * explicitly.
     */
    public abstract boolean isUserInUIRole(String role);
    
    public abstract boolean isUserInUserGroup(UserEntity user, String userGroup);
    
    public abstract MandatorEntity getMandatorByName(String aMandatorName);
    
    public abstract List<String> getRolesOfUser(String username);

    public abstract List<String> getGroupsOfUser(String username);

	public List<UserEntity> getUserEntities();

	public void createOrUpdateUserParticipationToMandatorMapping(String newPassword, String mandator, String userId);

	public void mergeUser(UserEntity user);

	public String getMandatorForParticipationKey(String participationKey);

	public UserEntity getUserByParticipationKey(String pParticipationKey);

	/**
	 * Unlike mergeUser and createUser, which return nothing, this returns a UserEntity.
	 */
	public UserEntity createOrUpdate(UserEntity pUser);

	public List<GroupEntity> getGroupEntities();

	public void createUser(UserEntity user) throws CheckedException;

	/**
	 * Properties go in as a String-to-String map and come back as java.util.Properties; only the
	 * setter declares CXServiceException.
	 */
	public void setMandatorProperties(String mandatorName, Map<String, String> propertyMap) throws CXServiceException;

	public Properties getMandatorProperties(String mandatorName);

	public boolean existsUser(String loginName);

	public boolean existsGroup(String qnnairePublisherQuestionnaire);

	
    
}
