/*
 * Forwards every IQSSessionFacade call to a server session facade, so callers use one object
 * whether that facade is remote or local. Each interface method first reaches checkSessionFacade,
 * which looks the facade up through AbstractServiceLocator on first use, using the stored login
 * data and the two flags, and keeps it in a field for later calls. Arguments go to the facade
 * unchanged and its results come back as they are. Apart from adminLogin, every method hands an
 * UndeclaredThrowableException or EJBException to RemoteExceptionUnwrapper and throws whatever
 * that returns. No setup call is needed before use, because the lookup happens lazily inside each
 * method.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.accountServer.model.QsAccountingEntity;
import de.dalvorio.mQuest.accountServer.model.QsAccountingQnnaireDescEntity;
import de.dalvorio.mQuest.accountServer.model.QsAccountingResultEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingLicenceEntity;
import de.dalvorio.mQuest.accountingCore.transferObjects.MandatorTO;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.exception.RemoteExceptionUnwrapper;
import de.dalvorio.mQuest.base.model.MQuestClientUpdateTO;
import de.dalvorio.mQuest.base.model.ProjectInfosTO;
import de.dalvorio.mQuest.base.model.ProjectSettingsTO;
import de.dalvorio.mQuest.base.model.QnnaireAttachmentEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireHeadEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.base.model.ResultContainer;
import de.dalvorio.mQuest.base.sync.ChapterTransferObject;
import de.dalvorio.mQuest.questCore.persistence.QuestionnaireAttachmentTo;
import de.dalvorio.mQuest.questCore.sevices.CXServiceException;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.server.accounting.bl.AccountingLicenceResult;
import de.dalvorio.mQuest.server.excelMapper.TaskSyncInfo;
import de.dalvorio.mQuest.server.excelMapper.exceptions.ExcelMapperException;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;
import de.dalvorio.mQuest.server.model.GroupEntity;
import de.dalvorio.mQuest.server.model.MandatorEntity;
import de.dalvorio.mQuest.server.model.ProjectEntity;
import de.dalvorio.mQuest.server.model.UserEntity;
import de.dalvorio.mQuest.server.qning.traffic.model.RideEntity;
import de.dalvorio.mQuest.server.qnnaireManage.StoreQnnaireResultTypeTO;
import de.dalvorio.mQuest.server.security.AbstractLoginData;
import de.dalvorio.mQuest.tasks.TaskTransferObject;
import de.dalvorio.mQuest.tasks.TaskTransferObjectV1000;
import de.dalvorio.mQuest.tasks.TaskTransferObjectV922;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBException;

import org.apache.log4j.Logger;

/**
 * (Business protocol decoupling pattern).
 *
 * Accessing the server-side session facade is done via Service-Locator
 */
public class QuestServerBD implements IQSSessionFacade {

    /** facade of the server EJBs */
    private IQSSessionFacade sessionFacade;

    /** Logindata of the current user to access the server */
    private final AbstractLoginData loginData;

    /** type of service's origin */
    private boolean remoteOrigin = true;

    /** indicates if ServiceLocator should cache the session facade. */
    private boolean cacheSessionFacade = true;

    /** Logger. */
    private static Logger logger = Logger.getLogger(QuestServerBD.class);

    /**
     * Create a new server delegate using the specified loginData.
     * @param loginData Information about the client/user.
     */
    public QuestServerBD(final AbstractLoginData loginData) {
        // Only the login data is set here; remoteOrigin and cacheSessionFacade keep their field
        // initialisers, so the facade is later looked up as remote and cached. The login data is
        // not used until the first lookup in checkSessionFacade.
        this.loginData = loginData;
    }

    /**
     * Create a new server delegate using the specified loginData.
     * @param isRemote boolean flag to indicate the facades origin (true if facade is remote)
     */
    public QuestServerBD(final AbstractLoginData loginData, final boolean isRemote) {
        this.loginData = loginData;
        // Overwrites the true initialiser of remoteOrigin; cacheSessionFacade keeps its true
        // default, so this form differs from the one-argument constructor only in the origin flag.
        remoteOrigin = isRemote;
    }

    /**
     * Create a new server delegate using the specified loginData.
     * @param cacheSessionFacade boolean flag to indicate if service locator should cache the facad
     * @param isRemote boolean flag to indicate the facades origin (true if facade is remote)
     */
    public QuestServerBD(final AbstractLoginData loginData, final boolean cacheSessionFacade,
            final boolean isRemote) {
        // Chains to the two-argument form so the origin flag is set there, then overrides the
        // cache flag. The cache flag comes before the origin flag in the parameter list, so (data,
        // false, true) ends with remoteOrigin true and cacheSessionFacade false; swapping the two
        // booleans changes the meaning silently.
        this(loginData, isRemote);
        this.cacheSessionFacade = cacheSessionFacade;
    }

    /**
     * Looks up the session facade if not already done; fails if the server is not reachable.
     */
    private void checkSessionFacade() {
        // The lookup runs only while the field is still null, so once it succeeds the facade is
        // reused by every later call on this instance and this class never reassigns it. The login
        // data and both flags are read at lookup time, which is why the constructors must set them
        // before any delegated method runs.
        if (sessionFacade == null) {
            sessionFacade = AbstractServiceLocator.getQSSessionFacade(loginData, remoteOrigin,
                    cacheSessionFacade);
        }

        // Checked a second time because the lookup itself can leave the field null. The field then
        // stays null, so each later call repeats the lookup and fails the same way until a facade
        // is found.
        if (sessionFacade == null) {
            logger.info("Server not reachable");
            // This runs before any caller's try block, so the UncheckedException with
            // SERVER_NOT_REACHABLE reaches the caller directly and is never passed through
            // RemoteExceptionUnwrapper.
            throw new UncheckedException(QSErrorKeys.SERVER_NOT_REACHABLE, null);
        }
    }

    /**
     * Shows the pattern used by the delegating methods below. The facade check sits before the
     * try, so its own failure is not unwrapped. Because this method declares CheckedException, an
     * UndeclaredThrowableException goes to the checked unpacker, while an EJBException goes to the
     * runtime unpacker.
     */
    @Override
    public void addGroup(final String groupname) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addGroup(groupname);
        } catch (UndeclaredThrowableException ute) {
            // Callers get the exception form this method declares instead of the
            // UndeclaredThrowableException wrapper. Exceptions of any other type are not caught
            // here and pass through unchanged.
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            // The result of the runtime unpacker can be thrown without widening the throws clause,
            // which is why every EJBException handler in this class uses it.
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Variant that takes a single mandator name. The overloads further down that take a
     * MandatorTO, or a name plus two flags, send the undeclared wrapper to the runtime unpacker
     * instead of the checked one used here.
     */
    @Override
    public void addMandator(final String mandator) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addMandator(mandator);
        } catch (UndeclaredThrowableException ute) {
            // Unpacked to the checked form here, whereas the MandatorTO and flag overloads route
            // the same wrapper kind to the runtime unpacker.
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * The mandator name, default user and default password are forwarded exactly as passed. No
     * null or empty check is made on this side, and this class keeps no copy of the credentials.
     */
    @Override
    public void addMandatorForPortal(String mandator, String defaultUser, String defaultPassword)
            throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addMandatorForPortal(mandator, defaultUser, defaultPassword);
        } catch (UndeclaredThrowableException ute) {
            // Same checked unpacking as addGroup, so a failure reaches the caller as the declared
            // CheckedException form.
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    /**
     * The arguments go in the order username, password, groupname. addUserToGroup below puts the
     * group first, so calls to the two methods are not interchangeable by argument position.
     */
    @Override
    public void addNewUserIntoGroup(final String username, final String password, final String groupname)
            throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addNewUserIntoGroup(username, password, groupname);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * The role name is forwarded unchanged. Failures are handled the same way as in addGroup: the
     * checked unpacker for the undeclared wrapper and the runtime unpacker for EJBException.
     */
    @Override
    public void addRole(final String rolename) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addRole(rolename);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * The group name comes first and the role name second; removeRoleFromGroup takes the same
     * order.
     */
    @Override
    public void addRoleToGroup(final String groupname, final String rolename) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addRoleToGroup(groupname, rolename);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * The credentials pass straight through as arguments and are not stored in any field of this
     * class.
     */
    @Override
    public void addUser(final String username, final String password) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addUser(username, password);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Takes the group first and the user second, the reverse of the user-first order used by
     * addNewUserIntoGroup.
     */
    @Override
    public void addUserToGroup(final String groupname, final String username) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.addUserToGroup(groupname, username);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Handles errors differently from the other methods. Only EJBException is caught, so an
     * UndeclaredThrowableException from the facade reaches the caller unchanged, and
     * RemoteExceptionUnwrapper is not involved.
     */
    @Override
    public void adminLogin() {
        checkSessionFacade();
        try {
            sessionFacade.adminLogin();
        } catch (EJBException e) {
            // When the EJBException carries a runtime cause, that cause is thrown itself. For
            // example, an EJBException wrapping an IllegalStateException surfaces to the caller as
            // that IllegalStateException.
            if (e.getCause() != null && e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            } else {
                // With no cause, or a checked one, the original EJBException is rethrown. A
                // checked cause could not be thrown here, because the method declares no checked
                // exceptions.
                throw e;
            }
        }
    }

    /**
     * The transfer object is passed through as given; which questionnaire it identifies is decided
     * entirely on the facade side.
     */
    @Override
    public void deleteQuestionnaire(final QuestionnaireTransferObject qnnaireTO)
            throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.deleteQuestionnaire(qnnaireTO);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Declares no checked exception, so both wrapper kinds go to the runtime unpacker. This
     * pattern holds for the plain getters that follow.
     */
    @Override
    public List<String> getAllMandators() {
        checkSessionFacade();
        try {
            // The facade's list is returned as is. No copy is made here and a null is not replaced
            // by an empty list.
            return sessionFacade.getAllMandators();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Same runtime-only unpacking as getAllMandators. The returned list is the facade's own
     * object.
     */
    @Override
    public List<String> getGroups() {
        checkSessionFacade();
        try {
            return sessionFacade.getGroups();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * resultCount is not range-checked here, so a zero or negative count reaches the facade
     * unaltered. The facade's array is returned without a copy.
     */
    @Override
    public long[] getResultIdOffset(final int resultCount) {
        checkSessionFacade();
        try {
            return sessionFacade.getResultIdOffset(resultCount);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Runtime-only unpacking; the roles list is passed back exactly as the facade returns it.
     */
    @Override
    public List<String> getRoles() {
        checkSessionFacade();
        try {
            return sessionFacade.getRoles();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Unlike the plain list getters around it, this method declares CheckedException, so an
     * undeclared wrapper is unpacked to the checked form.
     */
    @Override
    public List<String> getUsersOfGroup(final String groupname) throws CheckedException {
        checkSessionFacade();
        try {
            return sessionFacade.getUsersOfGroup(groupname);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Runtime-only unpacking; returns the facade's user-name list unchanged.
     */
    @Override
    public List<String> getUsers() {
        checkSessionFacade();
        try {
            return sessionFacade.getUsers();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * reqRole is forwarded unchanged. Unlike adminLogin, this login sends both wrapper kinds to
     * the runtime unpacker.
     */
    @Override
    public void login(final String reqRole) {
        checkSessionFacade();
        try {
            sessionFacade.login(reqRole);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Checked unpacking, because this method declares CheckedException.
     */
    @Override
    public void removeGroup(final String groupname) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.removeGroup(groupname);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * This removal overload takes only the name; the separate removeMandatorFromAccountServer near
     * the end takes a MandatorEntity and uses runtime unpacking.
     */
    @Override
    public void removeMandator(final String mandator) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.removeMandator(mandator);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Argument order (group, then role) matches addRoleToGroup. Failures are unpacked to the
     * checked form.
     */
    @Override
    public void removeRoleFromGroup(final String groupname, final String rolename) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.removeRoleFromGroup(groupname, rolename);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * The username is forwarded unchanged, with checked unpacking of the undeclared wrapper.
     */
    @Override
    public void removeUser(final String username) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.removeUser(username);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Group first, user second, matching addUserToGroup. Failures are unpacked to the checked
     * form.
     */
    @Override
    public void removeUserFromGroup(final String groupname, final String username) throws CheckedException {
        checkSessionFacade();
        try {
            sessionFacade.removeUserFromGroup(groupname, username);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * Setzen des Wertes für eine answerVariable einer existierenden Antwort.
     * @param questionnaireTO
     *            Identifiziert den für das Update verwendeten Filter eines bestimmten Fragebogens.
     * @param resultId
     *            Die Id des results mit dem geupdated werden soll.
     * @param varName
     *            Der Name der zu updatenden Variable des ResultSets.
     * @param qnnaireColIdx
     *            Der Index des QnnaireSheets für das diese Aktion ausgeführt werden soll.
     * @param actValue
     *            Der aktuelle Wert der sich in dem ResultSet befindet.
     * @param newValue
     *            Der neue Wert der in das ResultSet geschrieben werden soll.
     * @return Den Wert den der User setzen wollte wenn es geklappt hat, fall nicht wird eine
     *         Exception geworfen.
     * @throws CheckedException
     *             Wenn das Update fehlgeschlagen ist.
     * @deprecated replaced by setEditableResultCell(final QuestionnaireTransferObject questionnaireTO,
     *             final long resultId, final String varName, final int qnnaireColIdx, final Object
     *             actValue, final Object newValue
     */
    @Override
    @Deprecated
    public String setEditableResultCell(final QuestionnaireTransferObject questionnaireTO, final long resultId,
            final String varName, final int qnnaireColIdx, final String actValue, final String newValue)
            throws CheckedException {
        // The casts to Object are what select the Object overload below. Without them, overload
        // resolution would choose this String method again, and each call would recurse until the
        // stack overflowed. The result is whatever the Object overload returns.
        return setEditableResultCell(questionnaireTO, resultId, varName, qnnaireColIdx, (Object) actValue,
                (Object) newValue);
    }

    /**
     * Setzen des Wertes für eine answerVariable einer existierenden Antwort.
     * @param questionnaireTO
     *            Identifiziert den für das Update verwendeten Filter eines bestimmten Fragebogens.
     * @param resultId
     *            Die Id des results mit dem geupdated werden soll.
     * @param varName
     *            Der Name der zu updatenden Variable des ResultSets.
     * @param qnnaireColIdx
     *            Der Index des QnnaireSheets für das diese Aktion ausgeführt werden soll.
     * @param actValue
     *            Der aktuelle Wert der sich in dem ResultSet befindet.
     * @param newValue
     *            Der neue Wert der in das ResultSet geschrieben werden soll.
     * @return Den Wert den der User setzen wollte wenn es geklappt hat, fall nicht wird eine
     *         Exception geworfen.
     * @throws CheckedException
     *             Wenn das Update fehlgeschlagen ist.
     */
    @Override
    public String setEditableResultCell(final QuestionnaireTransferObject questionnaireTO,
            final long resultId,
            final String varName,
            final int qnnaireColIdx,
            final Object actValue,
            final Object newValue) throws CheckedException {
        // Both values are forwarded as plain Objects. This class never compares actValue with any
        // stored value; it only passes it along, so any check against the current cell content
        // happens on the facade side.
        checkSessionFacade();
        try {
            return sessionFacade.setEditableResultCell(questionnaireTO, resultId, varName, qnnaireColIdx,
                    actValue,
                    newValue);
        } catch (UndeclaredThrowableException ute) {
            // Checked unpacking here matches the declared CheckedException, so an update refused
            // on the server side reaches the caller in that form.
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#storeQuestionnaire(de
     * .dalvorio.mQuest.base.model.QuestionnaireEntity)
     */
    @Override
    public StoreQnnaireResultTypeTO storeQuestionnaire(final QuestionnaireEntity questionnaireEntity) {
        // The entity goes to the facade as given. Its StoreQnnaireResultTypeTO outcome is returned
        // unchanged, so callers inspect that object for the store result.
        checkSessionFacade();
        try {
            return sessionFacade.storeQuestionnaire(questionnaireEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#storeQuestionnaireForMonkeyTest(de
     * .dalvorio.mQuest.base.model.QuestionnaireEntity)
     */
    @Override
    public StoreQnnaireResultTypeTO storeQuestionnaireForMonkeyTest(
            final QuestionnaireEntity newQuestionnaireEntity) {
        // Same forwarding and runtime-only unpacking as storeQuestionnaire, but calls the facade's
        // separate storeQuestionnaireForMonkeyTest entry point.
        checkSessionFacade();
        try {
            return sessionFacade.storeQuestionnaireForMonkeyTest(newQuestionnaireEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public StoreQnnaireResultTypeTO storeQuestionnaireForNewDemoPortalUser(
            final QuestionnaireEntity questionnaireEntity) {
        // A third store entry point with the same shape. Only the facade method called differs
        // from storeQuestionnaire.
        checkSessionFacade();
        try {
            return sessionFacade.storeQuestionnaireForNewDemoPortalUser(questionnaireEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#syncResults(java.lang
     * .String, de.dalvorio.mQuest.base.businesslogic.model.IBResults,
     * java.util.List)
     */
    @Override
    public void syncResults(final String clientId, final IBResults results,
            final List<ResultContainer> resultsContainerList) throws CXServiceException {
        // Declares CXServiceException but sends both wrapper kinds to the runtime unpacker. A
        // CXServiceException thrown directly by the facade is not caught and passes through
        // unchanged.
        checkSessionFacade();
        try {
            // clientId, the results object and the container list are forwarded together in one
            // call. Nothing is split or batched on this side.
            sessionFacade.syncResults(clientId, results, resultsContainerList);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public QuestionnaireEntity getQuestionnaire(final String qnnaireName, final int qnnaireVersion) {
        // Looks a questionnaire up by name and version number. The int version is passed
        // unchanged, with no check that it is positive.
        checkSessionFacade();
        try {
            return sessionFacade.getQuestionnaire(qnnaireName, qnnaireVersion);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getQuestionnaire(de.
     * dalvorio.mQuest.base.model.QuestionnaireTransferObject)
     */
    @Override
    public QuestionnaireEntity getQuestionnaire(final QuestionnaireTransferObject qnnaireTO)
            throws CheckedException {
        // This overload, keyed by a transfer object, declares CheckedException and so uses checked
        // unpacking. The name-and-version overload above uses runtime-only unpacking.
        checkSessionFacade();
        try {
            return sessionFacade.getQuestionnaire(qnnaireTO);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * (non-Javadoc)
     * @see de.dalvorio.mQuest.server.fassade.IQSSessionFacade#existsQuestionnaire(java.lang.String)
     */
    @Override
    public boolean existsQuestionnaire(final String qnnaireName) {
        checkSessionFacade();
        try {
            // The boolean answer comes straight from the facade. A failure surfaces as a runtime
            // exception rather than false.
            return sessionFacade.existsQuestionnaire(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getQuestionnaireHeadList
     * ()
     */
    @Override
    public List<QuestionnaireTransferObject> getQuestionnaireHeadList() {
        checkSessionFacade();
        try {
            // The no-argument form of the head list; the overload below takes two filter flags.
            return sessionFacade.getQuestionnaireHeadList();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<QuestionnaireTransferObject> getQuestionnaireHeadList(final boolean isOfflineAvailable,
            final boolean isPersonalized) {
        checkSessionFacade();
        try {
            // Both flags are forwarded unchanged, so any filtering by offline availability or
            // personalisation is done by the facade.
            return sessionFacade.getQuestionnaireHeadList(isOfflineAvailable, isPersonalized);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getQnnaireAttachment(
     * de.dalvorio.mQuest.base.model.QuestionnaireEntity, java.lang.String,
     * java.lang.String)
     */
    @Override
    public QnnaireAttachmentEntity getQnnaireAttachment(
            final QuestionnaireEntity questionnaireEntity,
            final String attachmentName, final String attachmentType) {
        checkSessionFacade();
        try {
            // The attachment name and type are forwarded as given. A null result from the facade
            // is returned as null.
            return sessionFacade.getQnnaireAttachment(questionnaireEntity, attachmentName, attachmentType);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<QnnaireAttachmentEntity> getQnnaireAttachments(
            final QuestionnaireEntity qnnaireEntity) {
        checkSessionFacade();
        try {
            // The list of attachment entities is returned exactly as the facade delivers it.
            return sessionFacade.getQnnaireAttachments(qnnaireEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<QuestionnaireAttachmentTo> getQnnaireAttachmentMetaData(
            final QuestionnaireEntity qnnaireEntity, final String attachmentType) {
        checkSessionFacade();
        try {
            // Returns the facade's attachment metadata list for the given type string, forwarded
            // unchanged.
            return sessionFacade.getQnnaireAttachmentMetaData(qnnaireEntity, attachmentType);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Deprecated
    @Override
    public Hashtable<String, byte[]> getLegacyAclDataForStreamSync(
            QuestionnaireEntity qnnaireEntity) {
        checkSessionFacade();
        try {
            // The Hashtable of byte arrays is passed back without copying, so the caller shares it
            // with whatever the facade returned.
            return sessionFacade.getLegacyAclDataForStreamSync(qnnaireEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getQuestionnaireVersionList
     * (java.lang.String)
     */
    @Override
    public List<QuestionnaireTransferObject> getQuestionnaireVersionList(final String name) {
        checkSessionFacade();
        try {
            // The name is forwarded unchanged; the version list comes back as the facade builds
            // it.
            return sessionFacade.getQuestionnaireVersionList(name);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getQuestionnaireHead
     * (java.lang.String)
     */
    @Override
    public QuestionnaireEntity getQuestionnaireHead(final String qnnaireName) {
        checkSessionFacade();
        try {
            // The single-argument head lookup. The overload further below adds an
            // offline-availability flag.
            return sessionFacade.getQuestionnaireHead(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<ChapterTransferObject> getChaptersOfQuestionnaire(final String questionnaireName) {
        checkSessionFacade();
        try {
            // The chapter list is returned unchanged, with runtime-only unpacking of both wrapper
            // kinds.
            return sessionFacade.getChaptersOfQuestionnaire(questionnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getQuestionnaireHead
     * (java.lang.String, boolean)
     */
    @Override
    public QuestionnaireEntity getQuestionnaireHead(final String qnnaireName,
            final boolean isOfflineAvailable) {
        checkSessionFacade();
        try {
            // Like the one-argument form, but also forwards isOfflineAvailable to the facade's
            // two-argument overload.
            return sessionFacade.getQuestionnaireHead(qnnaireName, isOfflineAvailable);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getAvailableUpdate(
     * java.lang.String)
     */
    @Override
    public MQuestClientUpdateTO getAvailableUpdate(final String questVersion) {
        checkSessionFacade();
        try {
            // The client's version string is forwarded as given; any comparison against available
            // versions happens on the facade side.
            return sessionFacade.getAvailableUpdate(questVersion);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#setQnnaireToHead(de
     * .dalvorio.mQuest.base.model.QuestionnaireTransferObject)
     */
    @Override
    public void setQnnaireToHead(final QuestionnaireTransferObject qto) {
        checkSessionFacade();
        try {
            // The transfer object is forwarded and nothing is returned. The only signal of failure
            // is a thrown exception.
            sessionFacade.setQnnaireToHead(qto);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#syncMonkeyTestResults
     * (java.lang.String, de.dalvorio.mQuest.base.businesslogic.model.IBResults,
     * java.util.List)
     */
    @Override
    public void syncMonkeyTestResults(final String clientId, final IBResults results,
            final List<ResultContainer> resultsContainerList) throws CXServiceException {
        checkSessionFacade();
        try {
            // Same shape as syncResults, including a directly thrown CXServiceException passing
            // through uncaught, but calls the facade's monkey-test entry point.
            sessionFacade.syncMonkeyTestResults(clientId, results, resultsContainerList);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#syncMediaFile(java.lang
     * .String, java.lang.String, java.io.DataInputStream)
     */
    @Override
    public void syncMediaFile(final String mediaFileName,
            final String qnnaireName,
            final DataInputStream din)
            throws CXServiceException, IOException {
        checkSessionFacade();
        try {
            // The stream is handed to the facade without being read, wrapped or closed here, so
            // closing it stays with the caller.
            sessionFacade.syncMediaFile(mediaFileName, qnnaireName, din);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        } catch (IOException IOe) {
            // The explicit catch rethrows the IOException unchanged; it keeps I/O failures apart
            // from the two wrapper handlers above.
            throw IOe;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.dalvorio.mQuest.server.fassade.IQSSessionFacade#getAvailableMediaFiles
     * (java.lang.String)
     */
    @Override
    public List<String> getAvailableMediaFiles(final String qnnaireName)
            throws CXServiceException {
        checkSessionFacade();
        try {
            // Declares CXServiceException, but both wrapper kinds go to the runtime unpacker. A
            // direct CXServiceException passes through uncaught.
            return sessionFacade.getAvailableMediaFiles(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<QuotaBaseValueTO> getQuotaVarValues(final String qnnaireName) {
        checkSessionFacade();
        try {
            // The quota value list is returned exactly as the facade gives it.
            return sessionFacade.getQuotaVarValues(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean hasQuotaVariables(String qnnaireName) {
        checkSessionFacade();
        try {
            // The boolean comes straight from the facade. A failure is thrown rather than reported
            // as false.
            return sessionFacade.hasQuotaVariables(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void updateQuotaVarValues(final String qnnaireName,
            final List<QuotaBaseValueTO> quotaVarValueUpdates) {
        checkSessionFacade();
        try {
            // The update list is forwarded as given. An empty list reaches the facade unchanged,
            // and no diffing against current values happens here.
            sessionFacade.updateQuotaVarValues(qnnaireName, quotaVarValueUpdates);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public QsAccountingEntity getAccountEntityForCurrentMandator() {
        checkSessionFacade();
        try {
            // Takes no mandator argument, so which mandator counts as current is decided on the
            // facade side, not from any field of this class.
            return sessionFacade.getAccountEntityForCurrentMandator();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public AccountingLicenceResult hasActiveAccounting() {
        checkSessionFacade();
        try {
            // Returns the facade's AccountingLicenceResult object unchanged. The deprecated
            // isAccountingActive below yields only a boolean.
            return sessionFacade.hasActiveAccounting();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    @Deprecated
    public boolean isAccountingActive() {
        // The deprecated boolean form is still forwarded like every other method, with
        // runtime-only unpacking.
        checkSessionFacade();
        try {
            return sessionFacade.isAccountingActive();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public AccountingLicenceResult preCheckAccounting(String projectName, int additionalResults) {
        checkSessionFacade();
        try {
            // The project name and the additionalResults count are forwarded unchanged. A zero or
            // negative count is not rejected here.
            return sessionFacade.preCheckAccounting(projectName, additionalResults);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void storeAccountingResultEntity(
            final String mandator, final QuestionnaireEntity questionnaireEntity,
            final ResultContainer result) {
        checkSessionFacade();
        try {
            // The mandator name, questionnaire and result container are passed together. Nothing
            // is returned, so only an exception signals failure.
            sessionFacade.storeAccountingResultEntity(mandator, questionnaireEntity, result);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void syncTrafficRideData(RideEntity ride) {
        checkSessionFacade();
        try {
            // The ride entity is forwarded as given, with runtime-only unpacking.
            sessionFacade.syncTrafficRideData(ride);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean isProjectManagementAvailableForQuestionnaire(final String questionnaireName) {
        checkSessionFacade();
        try {
            // The boolean comes straight from the facade for the named questionnaire.
            return sessionFacade.isProjectManagementAvailableForQuestionnaire(questionnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public ProjectSettingsTO getProjectSettings(final String questionnaireName) {
        checkSessionFacade();
        try {
            // The settings transfer object is returned as the facade builds it. A null is passed
            // back as null.
            return sessionFacade.getProjectSettings(questionnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void updateProjectSettings(final ProjectSettingsTO newSettings) throws CheckedException {
        // Declares CheckedException, yet here the undeclared wrapper goes to the runtime unpacker.
        // A CheckedException thrown directly by the facade is not caught and passes through.
        checkSessionFacade();
        try {
            sessionFacade.updateProjectSettings(newSettings);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void createProjectConfiguration(QuestionnaireHeadEntity questionnaire) {
        checkSessionFacade();
        try {
            // One of two overloads. The static type of the argument, QuestionnaireHeadEntity here,
            // picks both this method and the matching facade overload.
            sessionFacade.createProjectConfiguration(questionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void createProjectConfiguration(QuestionnaireEntity questionnaire) {
        checkSessionFacade();
        try {
            // The QuestionnaireEntity overload. Its body is identical to the head-entity one, and
            // the argument type alone decides which facade overload runs.
            sessionFacade.createProjectConfiguration(questionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void createReferenceCode(int projConfId) {
        checkSessionFacade();
        try {
            // projConfId is an int forwarded unchanged, with no positivity check on this side.
            sessionFacade.createReferenceCode(projConfId);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void deleteProjectByName(String questionnaire) {
        checkSessionFacade();
        try {
            // Takes a questionnaire name string, not an id. The deletion itself happens entirely
            // behind the facade.
            sessionFacade.deleteProjectByName(questionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void finishBResultAndStoreInRawDataTable(final List<IBResult> bResultList,
            final IBQuestionnaire bQuestionnaire) {
        checkSessionFacade();
        try {
            // The result list and questionnaire are forwarded together in one call. An empty list
            // is not filtered out here.
            sessionFacade.finishBResultAndStoreInRawDataTable(bResultList, bQuestionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public UserEntity getUserByUserName(String username) {
        checkSessionFacade();
        try {
            // Returns the facade's UserEntity. A null for an unknown name is passed back as null
            // rather than converted to an exception here.
            return sessionFacade.getUserByUserName(username);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<TaskTransferObject> getTasksOfUser(String username) {
        checkSessionFacade();
        try {
            // This getter and the two after it differ only in element type (TaskTransferObject,
            // TaskTransferObjectV922, TaskTransferObjectV1000). Each forwards the user name to its
            // matching facade method.
            return sessionFacade.getTasksOfUser(username);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<TaskTransferObjectV922> getTasksOfUserV922(String username) {
        checkSessionFacade();
        try {
            // Returns the TaskTransferObjectV922 list unchanged from the facade.
            return sessionFacade.getTasksOfUserV922(username);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<TaskTransferObjectV1000> getTasksOfUserV1000(String username) {
        checkSessionFacade();
        try {
            // Returns the TaskTransferObjectV1000 list unchanged from the facade.
            return sessionFacade.getTasksOfUserV1000(username);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void rejectTasks(List<String> taskIds) {
        checkSessionFacade();
        try {
            // The id list goes through as given. An empty list reaches the facade unchanged, and
            // duplicates are not removed here.
            sessionFacade.rejectTasks(taskIds);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void cancelTasks(List<String> uniqueTaskIdentifier) {
        checkSessionFacade();
        try {
            // The identifier list is forwarded as given, with the same empty-list and duplicate
            // behaviour as rejectTasks.
            sessionFacade.cancelTasks(uniqueTaskIdentifier);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void expireTasks(List<String> uniqueTaskIdentifier) {
        checkSessionFacade();
        try {
            // The identifier list is forwarded unchanged; the facade alone decides how expiry
            // applies to each id.
            sessionFacade.expireTasks(uniqueTaskIdentifier);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<Integer> syncResultReviewData(List<ReviewTO> reviewData) {
        checkSessionFacade();
        try {
            // The review list is forwarded and the facade's integer list is returned unchanged.
            // This class does not interpret the integers.
            return sessionFacade.syncResultReviewData(reviewData);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public StoreQnnaireResultTypeTO createQuestionnaire(QuestionnaireEntity questionnaire) {
        checkSessionFacade();
        try {
            // Returns the facade's StoreQnnaireResultTypeTO, the same result type the store
            // methods above return.
            return sessionFacade.createQuestionnaire(questionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public QuestionnaireHeadEntity getQuestionnaireHeadEntity(String name) {
        checkSessionFacade();
        try {
            // Looks a head entity up by name. A null result is returned as null.
            return sessionFacade.getQuestionnaireHeadEntity(name);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public StoreQnnaireResultTypeTO createProject(String projectName, QuestionnaireEntity questionnaire) {
        checkSessionFacade();
        try {
            // Forwards the project name and the questionnaire together. The outcome object is
            // returned unchanged for the caller to inspect.
            return sessionFacade.createProject(projectName, questionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public StoreQnnaireResultTypeTO createProjectForMonkeyTest(String projectName, QuestionnaireEntity questionnaire) {
        checkSessionFacade();
        try {
            // Same forwarding as createProject, but calls the facade's monkey-test entry point.
            return sessionFacade.createProjectForMonkeyTest(projectName, questionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public StoreQnnaireResultTypeTO createProjectForNewDemoPortalUser(final String projectName,
            final QuestionnaireEntity questionnaire) {
        checkSessionFacade();
        try {
            // Same forwarding as createProject, but calls the facade's entry point for new demo
            // portal users.
            return sessionFacade.createProjectForNewDemoPortalUser(projectName, questionnaire);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<QuestionnaireHeadEntity> getQuestionnaireHeadEntityList() {
        checkSessionFacade();
        try {
            // The head entity list is returned without copying.
            return sessionFacade.getQuestionnaireHeadEntityList();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean isUserInUIRole(String uiRoleName) {
        checkSessionFacade();
        try {
            // The role name is checked on the facade side. This class adds no caching of the
            // answer, so every call goes to the facade.
            return sessionFacade.isUserInUIRole(uiRoleName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<ProjectEntity> getProjects() {
        checkSessionFacade();
        try {
            // Returns the facade's project entity list unchanged.
            return sessionFacade.getProjects();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<ProjectInfosTO> getProjectInfos() {
        checkSessionFacade();
        try {
            // Returns the list of project info objects as the facade gives it.
            return sessionFacade.getProjectInfos();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public ProjectInfosTO getProjectInfo(long projectId) {
        checkSessionFacade();
        try {
            // The long project id is forwarded unchanged. A null result is passed back as null.
            return sessionFacade.getProjectInfo(projectId);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<String> getAvailableLanguagesForProject(String questionnaireName) {
        checkSessionFacade();
        try {
            // Returns the facade's language list for the named questionnaire without copying.
            return sessionFacade.getAvailableLanguagesForProject(questionnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean isUserInUserGroup(UserEntity user, String group) {
        checkSessionFacade();
        try {
            // The user entity and the group name are both forwarded. No local membership check is
            // made.
            return sessionFacade.isUserInUserGroup(user, group);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public TaskSyncInfo importTasks(long projectId, byte[] tasks) throws IOException, ExcelMapperException {
        checkSessionFacade();
        try {
            // Declares IOException and ExcelMapperException but catches neither, so both pass
            // through unchanged, while the two wrapper kinds go to the runtime unpacker. The byte
            // array is forwarded without copying.
            return sessionFacade.importTasks(projectId, tasks);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public byte[] exportTasks(long projectId) {
        checkSessionFacade();
        try {
            // The byte array from the facade is returned without a copy, so the caller shares it.
            return sessionFacade.exportTasks(projectId);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<String> getNotIgnoredAvailableMediaFiles(String qnnaireName)
            throws CXServiceException {
        checkSessionFacade();
        try {
            // Single-argument form; the overload below also forwards a date range.
            return sessionFacade.getNotIgnoredAvailableMediaFiles(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<String> getNotIgnoredAvailableMediaFiles(String qnnaireName, Date from, Date to)
            throws CXServiceException {
        checkSessionFacade();
        try {
            // The from and to dates are forwarded as given. There is no null check and no check
            // that from precedes to.
            return sessionFacade.getNotIgnoredAvailableMediaFiles(qnnaireName, from, to);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public QsAccountingEntity activateMandatorAtAccountServer(final String accountId)
            throws CheckedException {
        // Declares CheckedException, but an undeclared wrapper is unpacked here to a runtime
        // exception. Only a CheckedException thrown directly by the facade would reach the caller
        // as checked.
        checkSessionFacade();
        try {
            return sessionFacade.activateMandatorAtAccountServer(accountId);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<QsAccountingQnnaireDescEntity> getQsAccountingQnnaireDescEntities() {
        checkSessionFacade();
        try {
            // Returns the facade's description entity list unchanged, with runtime-only unpacking.
            return sessionFacade.getQsAccountingQnnaireDescEntities();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean startSynchronizingUsageData() throws CheckedException {
        checkSessionFacade();
        try {
            // The boolean result is returned as the facade gives it. The declared CheckedException
            // is not produced by either handler here.
            return sessionFacade.startSynchronizingUsageData();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean startSynchronizingUsageDataForCurrentMandator() throws CheckedException {
        checkSessionFacade();
        try {
            // Same as startSynchronizingUsageData, but calls the facade's current-mandator
            // variant. The mandator is chosen on the facade side.
            return sessionFacade.startSynchronizingUsageDataForCurrentMandator();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<MandatorEntity> getAllMandatorEntities() {
        checkSessionFacade();
        try {
            // Returns the full MandatorEntity list from the facade unchanged.
            return sessionFacade.getAllMandatorEntities();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean existsAnyActiveAccounting() {
        checkSessionFacade();
        try {
            // The boolean comes directly from the facade. A failure is thrown, not mapped to
            // false.
            return sessionFacade.existsAnyActiveAccounting();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<QsAccountingResultEntity> readAllQsAccountingResultEntities() {
        checkSessionFacade();
        try {
            // Returns the accounting result entity list as delivered, without copying.
            return sessionFacade.readAllQsAccountingResultEntities();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public List<QsAccountingEntity> readAllQsAccountingLicenceEntities() {
        checkSessionFacade();
        try {
            // Returns the facade's list of QsAccountingEntity objects unchanged.
            return sessionFacade.readAllQsAccountingLicenceEntities();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void updatePortalLicence(String accountId, AccountingLicenceEntity licenceEntity) {
        checkSessionFacade();
        try {
            // The account id and licence entity are forwarded as given. Nothing is returned, so
            // failure shows only as an exception.
            sessionFacade.updatePortalLicence(accountId, licenceEntity);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public MandatorEntity getMandatorByName(String mandatorName) {
        checkSessionFacade();
        try {
            // A null result for an unknown mandator name is passed back as null.
            return sessionFacade.getMandatorByName(mandatorName);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public void deleteAllAccountingResultsForQuestionaire(String mandator,
            String questionnaireName) {
        checkSessionFacade();
        try {
            // The mandator and questionnaire names are forwarded unchanged. The deletion scope is
            // decided by the facade.
            sessionFacade.deleteAllAccountingResultsForQuestionaire(mandator, questionnaireName);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public void addMandator(MandatorTO mandator) throws CheckedException {
        checkSessionFacade();
        try {
            // The MandatorTO overload. Although it declares CheckedException, the undeclared
            // wrapper goes to the runtime unpacker, unlike the single-string addMandator.
            sessionFacade.addMandator(mandator);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void addMandator(String mandator, boolean addDefaultUser, boolean addMandatorProps)
            throws CheckedException {
        checkSessionFacade();
        try {
            // Forwards both flags unchanged to the facade's three-argument overload. It uses
            // runtime-only unpacking, like the MandatorTO form.
            sessionFacade.addMandator(mandator, addDefaultUser, addMandatorProps);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public QsAccountingEntity createOrUpdateQsAccountingEntityForActivationByAccountId(
            QsAccountingEntity qsAccountingEntity) {
        checkSessionFacade();
        try {
            // The entity is forwarded and the facade's returned entity is passed back. It may be a
            // different object from the one passed in.
            return sessionFacade.createOrUpdateQsAccountingEntityForActivationByAccountId(qsAccountingEntity);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public QsAccountingEntity getAccountEntityForAccountId(String accountId) {
        checkSessionFacade();
        try {
            // The account id string is forwarded unchanged. A null result is returned as null.
            return sessionFacade.getAccountEntityForAccountId(accountId);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public int getModeOfProject(String projectName) {
        checkSessionFacade();
        try {
            // The int mode is returned as the facade gives it; this class does not interpret its
            // value.
            return sessionFacade.getModeOfProject(projectName);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void switchAllProjectsToLiveMode() {
        checkSessionFacade();
        try {
            // Takes no argument, so the set of projects affected is decided entirely by the
            // facade.
            sessionFacade.switchAllProjectsToLiveMode();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public void switchAccountingToLive(String projectName) {
        checkSessionFacade();
        try {
            // The single-project counterpart to switchAllProjectsToLiveMode, forwarding only the
            // project name.
            sessionFacade.switchAccountingToLive(projectName);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public List<String> getRolesOfUser(String username) {
        checkSessionFacade();
        try {
            // Returns the facade's role-name list for the user unchanged.
            return sessionFacade.getRolesOfUser(username);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public List<String> getGroupsOfUser(String userName) {
        checkSessionFacade();
        try {
            // Returns the facade's group-name list for the user, without copying.
            return sessionFacade.getGroupsOfUser(userName);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<UserEntity> getUserEntities() {
        checkSessionFacade();
        try {
            // Returns the full user entity list as the facade delivers it.
            return sessionFacade.getUserEntities();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public QuestionnaireTransferObject getQuestionnaireHeadTO(String qnnaireName) {
        checkSessionFacade();
        try {
            // Returns the head as a transfer object rather than an entity, as getQuestionnaireHead
            // does, forwarding the same kind of name argument.
            return sessionFacade.getQuestionnaireHeadTO(qnnaireName);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void createOrUpdateUserParticipationToMandatorMapping(
            String mandator,
            String username,
            String participationKey) {
        checkSessionFacade();
        try {
            // The three strings are forwarded in the order mandator, username, participationKey.
            // Whether this creates or updates a mapping is decided by the facade.
            sessionFacade.createOrUpdateUserParticipationToMandatorMapping(
                    mandator,
                    username,
                    participationKey);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void mergeUser(UserEntity user) {
        checkSessionFacade();
        try {
            // The user entity is forwarded and nothing is returned. Compare createOrUpdate below,
            // which returns the resulting entity.
            sessionFacade.mergeUser(user);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public String getMandatorForParticipationKey(String participationKey) {
        checkSessionFacade();
        try {
            // The key is forwarded unchanged. A null mandator name from the facade is returned as
            // null.
            return sessionFacade.getMandatorForParticipationKey(participationKey);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public UserEntity getUserByParticipationKey(String participationKey) {
        checkSessionFacade();
        try {
            // Returns the facade's UserEntity for the key, or null if the facade returns null.
            return sessionFacade.getUserByParticipationKey(participationKey);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public UserEntity createOrUpdate(UserEntity userEntity) {
        checkSessionFacade();
        try {
            // Returns the entity the facade gives back, which callers should use instead of the
            // argument they passed.
            return sessionFacade.createOrUpdate(userEntity);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public String setEditableResultCellWithoutSequenceCheck(
            final QuestionnaireTransferObject questionnaireTO,
            final long resultId,
            final String varName,
            final String actValue,
            final String newValue)
            throws CheckedException {
        checkSessionFacade();
        try {
            // Unlike setEditableResultCell, there is no sheet index and the values are Strings.
            // Failures of the undeclared kind are unpacked to the checked form, as in that method.
            return sessionFacade.setEditableResultCellWithoutSequenceCheck(questionnaireTO, resultId,
                    varName, actValue, newValue);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public List<GroupEntity> getGroupEntities() {
        checkSessionFacade();
        try {
            // Returns the facade's group entity list unchanged.
            return sessionFacade.getGroupEntities();

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void createUser(UserEntity userEntity) throws CheckedException {
        checkSessionFacade();
        try {
            // Declares CheckedException and uses the checked unpacker for the undeclared wrapper,
            // unlike most of the entity methods near it.
            sessionFacade.createUser(userEntity);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public void setMandatorProperties(String mandatorName, Map<String, String> properties)
            throws CXServiceException {
        checkSessionFacade();
        try {
            // The properties map is forwarded without copying. The declared CXServiceException is
            // not produced by either handler and passes through only if the facade throws it
            // directly.
            sessionFacade.setMandatorProperties(mandatorName, properties);

        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    @Override
    public Properties getMandatorProperties(String mandatorName)
    {
        checkSessionFacade();
        try {
            // Returns the facade's Properties object unchanged, so the caller shares it.
            return sessionFacade.getMandatorProperties(mandatorName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean existsUser(String userName) {
        checkSessionFacade();
        try {
            // The boolean comes directly from the facade; a failure is thrown rather than reported
            // as false.
            return sessionFacade.existsUser(userName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public boolean existsGroup(String groupName) {
        checkSessionFacade();
        try {
            // The group name is checked on the facade side, and the boolean is returned unchanged.
            return sessionFacade.existsGroup(groupName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    @Override
    public void removeMandatorFromAccountServer(MandatorEntity mandatorEntity) throws CheckedException {
        checkSessionFacade();
        try {
            // Declares CheckedException, but both wrapper kinds go to the runtime unpacker. This
            // differs from the string-based removeMandator, which unpacks the undeclared wrapper
            // to the checked form.
            sessionFacade.removeMandatorFromAccountServer(mandatorEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }
}
