package de.dalvorio.mQuest.server.api.user;

import de.dalvorio.mQuest.server.api.auth.AuthenticationInformation;

import java.util.List;

/**
 * User and group management on the account-server. Methods whose names end in ForMandator take the
 * mandator explicitly; the others act on the current mandator. deleteUserForMandator is overloaded
 * by name (String) and by id (long), so a numeric argument always selects the id variant. With the
 * create methods, passing no clear text password means the password in the UserTO is stored as an
 * already hashed value, so the two ways of calling them are not interchangeable.
 */
public interface IUserBean {

  /**
   * Returns a list of all registered users of this account-server.
   *
   * @return a list of all registered users of this account-server.
   * @throws AccountServerUnreachableException If the account server is unreachable
   */
  List<AuthenticationInformation> getUsersOfAllMandators();

  /**
   * Returns a list of all users of the specified mandator. The mandator must
   * exist, otherwise this method throws an exception.
   *
   * @param aMandator
   *          the mandator which will looked up for users.
   * @return a list of all users of the for the specified mandator.
   *
   * @throws MandatorMissingException
   *           If the mandator doesn't exist.
   * @throws AccountServerUnreachableException
   *           If an error occurred, while performing the REST call.
   */
  List<AuthenticationInformation> getUsersOfMandator(String aMandator);

  /**
   * Similiar to {@link #getUsersOfMandator(String)} without requiring to pass
   * the mandator. It looks up the mandator by taking it from the {@link ReferenceUserMgmtBean}.
   *
   * @return a list of all users of the current mandator.
   *
   * @throws MandatorMissingException
   *           If the mandator doesn't exist. The ReferenceUserMgmtBean should prevent this.
   * @throws AccountServerUnreachableException
   *           If an error occurred, while performing the REST call.
   */
  List<AuthenticationInformation> getUsersOfCurrentMandator();

  /**
   * Retrieves the user with given {@code aId} of the mandator specified by
   * {@code aMandator}.
   * @param aMandator The mandator of the user
   * @param aId The id of the {@link AuthenticationInformation}
   * @return The {@link AuthenticationInformation} object of the user identified by
   *         the username
   * @throws UserMissingException If the user is not known by the account server
   */
  AuthenticationInformation getUserOfMandator(String aMandator, long aId);

  /**
   * Creates a new user belonging to the mandator specified by {@code aMandator}
   * with the given {@code AUserTO} transfer object.
   *
   * @param aMandator
   *          The target mandator
   * @param aUser
   *          the user which should be created
   * @param aClearTextPassword Varargs used as the clear text password of the user to create.
   *                           <br/><strong>If this is not given then the value within {@code aUser} is taken as hashed password</strong>
   *                           <br/><strong>If a value is given here the strategy {@link AbstractAuthenticationInformationEntity#HASH_STRATEGY_2016} will
   *                           always be assumed</strong>
   *
   * @throws UserAlreadyExistsException
   *           If the user already exist.
   * @throws InvalidPasswordException
   *           If the generated password does not match the AuthenticationInformation
   *           requirements
   * @throws InvalidUserNameException
   *           If the generated username does not match the AuthenticationInformation
   *           requirements
   * @throws MandatorMissingException
   *           If the mandator doesn't exist.
   * @throws AccountServerUnreachableException
   *           If an error occurred, while performing the REST call.
   */
  void createUserForMandator(String aMandator, UserTO aUser, String ... aClearTextPassword);

  /**
   * Group counterpart of createUserForMandator: the group is created within aMandator, and
   * aUsersOfGroup holds the names of the users to put into it.
   */
  void createGroupForMandator(String aMandator, String group, List<String> aUsersOfGroup);

  /**
   * Deletes the user with the given {@code aUserName} within the mandator
   * specified by {@code aMandator}.
   *
   * @param aMandator
   *          The target mandator
   * @param aUserName
   *          the user which should be deleted
   *
   * @throws MandatorMissingException
   *           If the mandator doesn't exist.
   * @throws AccountServerUnreachableException
   *           If an error occurred, while performing the REST call.
   */
  void deleteUserForMandator(String aMandator, String aUserName);

  /**
   * Deletes the user with the given {@code aUserId} within the mandator
   * specified by {@code aMandator}.
   *
   * @param aMandator
   *          The target mandator
   * @param aUserId
   *          the user which should be deleted
   * @throws MandatorMissingException
   *           If the mandator doesn't exist.
   * @throws AccountServerUnreachableException
   *           If an error occurred, while performing the REST call.
   */
  void deleteUserForMandator(String aMandator, long aUserId);

  /**
   * Unlike the delete methods, this takes no separate user name or id, so the user to update is
   * identified only through the transfer object.
   */
  void updateUserForMandator(String aMandator, UserTO aUser);

  /**
   * Creates a new user belonging to the current mandator.
   *
   * @param aUser
   *          the user which should be created
   * @param aClearTextPassword Varargs used as the clear text password of the user to create.
   *                           <br/><strong>If this is not given then the value within {@code aUser} is taken as hashed password</strong>
   *                           <br/><strong>If a value is given here the strategy {@link AbstractAuthenticationInformationEntity#HASH_STRATEGY_2016} will
   *                           always be assumed</strong>
   *
   * @throws UserAlreadyExistsException
   *           If the user already exist.
   * @throws InvalidPasswordException
   *           If the generated password does not match the AuthenticationInformation
   *           requirements
   * @throws InvalidUserNameException
   *           If the generated username does not match the AuthenticationInformation
   *           requirements
   * @throws MandatorMissingException
   *           If the mandator doesn't exist.
   * @throws AccountServerUnreachableException
   *           If an error occurred, while performing the REST call.
   */
  void createUser(UserTO aUser, String ... aClearTextPassword);

  /**
   * Current-mandator variant of createGroupForMandator, in the same way that createUser relates to
   * createUserForMandator.
   */
  void createGroup(String group, List<String> aUsersOfGroup);

  /**
   * Deletes the user with the given {@code aUserName} within the mandator
   * specified by {@code aMandator}.
   *
   * @param aUserName
   *          the user which should be deleted
   *
   *
   * @throws MandatorMissingException
   *           If the mandator doesn't exist.
   * @throws AccountServerUnreachableException
   *           If an error occurred, while performing the REST call.
   */
  void deleteUser(String aUserName);

  /**
   * Current-mandator variant of updateUserForMandator; the user is again identified only through
   * the transfer object.
   */
  void updateUser(UserTO aUser);

  /**
   * Takes no mandator argument, like userExists; only the group name is passed.
   */
  boolean userGroupExists(String groupname);

  /**
   * Check whether the given user exists
   * @param username The user name
   * @return {@code true} if the user already exists
   */
  boolean userExists(String username);
}
