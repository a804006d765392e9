/*
 * Wraps a result-management facade obtained from AbstractServiceLocator and forwards each call to
 * it, adding reconnection and exception translation. Every delegating method first calls
 * checkFacade. That method pings the current facade through isalive and, when the ping reports an
 * unbound stateful bean, fetches a fresh facade with the stored login data and origin flag. Remote
 * failures arrive as UndeclaredThrowableException or EJBException. RemoteExceptionUnwrapper turns
 * them into the checked exception the method declares, or into a runtime exception where the
 * method declares none. The facade field is the only state that changes, and it is replaced in
 * place on reload, so successive calls on one instance reuse the same facade until it is looked up
 * again.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.exception.RemoteExceptionUnwrapper;
import de.dalvorio.mQuest.base.model.DeletedResultColumnHeaderTO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.server.fassade.IResultManagementFacade;
import de.dalvorio.mQuest.server.qning.model.BResultEntity;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.NoSuchEJBException;

import org.apache.log4j.Logger;

/**
 * ResultManagement business delegate.
 */
public class ResultManagementBD implements IResultManagementFacade {

    /**
     * Written to only when an unbound stateful bean is detected in isalive or a reload happens in
     * checkFacade.
     */
    private final static Logger LOGGER = Logger.getLogger(ResultManagementBD.class);

    /**
     * Current facade proxy, set in the constructor and swapped by checkFacade whenever the bean
     * behind it is gone; when it is null, checkFacade looks it up on the next call instead of
     * pinging it.
     */
    private IResultManagementFacade resultMangementFacade;
    
    /**
     * Login data and the origin flag are kept so that every later lookup in checkFacade uses
     * exactly the arguments the constructor used.
     */
    private AbstractLoginData loginData;
    private boolean remoteOrigin;
    
    /**
     * Constructor.
     * 
     * @param loginData
     * @param remoteOrigin
     */
    public ResultManagementBD(AbstractLoginData loginData, boolean remoteOrigin) {
        this.loginData = loginData;
        this.remoteOrigin = remoteOrigin;
        // The facade is looked up eagerly here; checkFacade repeats this same lookup whenever the
        // field is null or the stateful bean has been unbound.
        resultMangementFacade = AbstractServiceLocator
                .getResultManagementFacade(loginData, remoteOrigin);
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#deleteResults(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject)
     */
    public void deleteResults(QuestionnaireTransferObject qnnaireTo) throws CheckedException {
        try {
            // Because checkFacade runs first, the delete goes either to a facade that has just
            // answered isalive or to one freshly looked up.
            checkFacade().deleteResults(qnnaireTo);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            // An EJBException carries no declared exception to unpack, so it is translated to a
            // runtime exception even though this method declares CheckedException.
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#deleteResults(java.lang.String)
     */
    public void deleteResults(String qnnaireName) throws CheckedException {
        try {
            // Same flow as the transfer-object overload, but the questionnaire is identified only
            // by its name, which is passed on unchanged.
            checkFacade().deleteResults(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getTrafficCountCSV(java.lang.String)
     */
    public StringBuffer getTrafficCountCSV(String qnnaireName) throws CheckedException {
        try {
            // The CSV text is built by the facade and returned as received; nothing here parses or
            // copies it.
            return checkFacade().getTrafficCountCSV(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }


    /**
     * {@inheritDoc}
     * 
     * @see IResultManagementFacade#getReviewDataCSV(String)
     */
    public StringBuffer getReviewDataCSV(String qnnaireName) throws CheckedException {
        try {
            // Same delegation and translation as getTrafficCountCSV; only the remote operation
            // differs.
            return checkFacade().getReviewDataCSV(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }


    
    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getResultCount(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject)
     */
    public int getResultCount(QuestionnaireTransferObject qnnaireTo) throws CheckedException {
        try {
            // The count is returned untouched; a failing remote call ends in an exception, never
            // in a sentinel value such as -1.
            return checkFacade().getResultCount(qnnaireTo);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getResultCount(java.lang.String)
     */
    public int getResultCount(String qnnaireName) {
        try {
            return checkFacade().getResultCount(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            // This overload declares no checked exception, so an UndeclaredThrowableException is
            // unwrapped to a runtime exception instead of a CheckedException.
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getResultData(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject,
     * boolean, int, int)
     */
    public List<Object[]> getResultData(QuestionnaireTransferObject qnnaireTo,
            boolean fetchDeletedCols, int firstResult, int maxResult) throws CheckedException {
        try {
            // fetchDeletedCols, firstResult and maxResult are forwarded unchanged; paging and the
            // layout of each Object[] row are decided by the facade.
            return checkFacade().getResultData(qnnaireTo, fetchDeletedCols,
                    firstResult, maxResult);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getIdSpecificResultData(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject,
     * List, boolean, int, int)
     */
    public List<Object[]> getIdSpecificResultData(QuestionnaireTransferObject qnnaireTO, List<Long> resultIds, boolean fetchDeletedCols, int firstResult, int maxResult) throws CheckedException {
        try {
            // Narrows the same query to the given result ids; the list is passed through as is, so
            // how an empty or null list behaves depends on the facade.
            return checkFacade().getIdSpecificResultData(qnnaireTO,resultIds,
                    fetchDeletedCols,
                    firstResult, maxResult);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getCanceledResultCount(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject)
     */
    public int getCanceledResultCount(QuestionnaireTransferObject qnnaireTo)
            throws CheckedException {
        try {
            // Delegates with the usual ping-or-reload step first; the count comes back without
            // adjustment.
            return checkFacade().getCanceledResultCount(qnnaireTo);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getResultMetaDataEntity(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject,
     * long, boolean)
     */
    public ResultMetaDataEntity getResultMetaDataEntity(
            QuestionnaireTransferObject qnnaireTo, long resultId, boolean includeTask)
            throws CheckedException {
        try {
            // resultId and includeTask go straight through; this delegate adds nothing to decide
            // what the returned entity contains.
            return checkFacade().getResultMetaDataEntity(qnnaireTo, resultId,
                    includeTask);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getResultMetaDataEntityList(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject,
     *      boolean)
     */
    public List<ResultMetaDataEntity> getResultMetaDataEntityList(
            QuestionnaireTransferObject qnnaireTo, 
            boolean includeTask)
            throws CheckedException {
        try {
            // Same as the single-entity lookup but without a result id, returning the facade's
            // list unchanged.
            return checkFacade().getResultMetaDataEntityList(qnnaireTo, includeTask);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getDeletedResultsColumns(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject)
     */
    public List<DeletedResultColumnHeaderTO> getDeletedResultsColumns(
            QuestionnaireTransferObject qnnaireTO) throws CheckedException {
        try {
            // Returns the facade's header objects for deleted result columns as received.
            return checkFacade().getDeletedResultsColumns(qnnaireTO);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#setSingleQnnaireVersion(int)
     */
    public void setSingleQnnaireVersion(int version) {
        try {
            checkFacade().setSingleQnnaireVersion(version);
        } catch (UndeclaredThrowableException ute) {
            // No checked exception is declared, so both failure types leave this method as runtime
            // exceptions.
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see IResultManagementFacade#getAllBResultEntities()
     */
    public List<BResultEntity> getAllBResultEntities() {
        try {
            // Takes no arguments and declares no checked exception; both catch blocks therefore
            // produce runtime exceptions.
            return checkFacade().getAllBResultEntities();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }
    

    /**
     * Returns a usable facade: a non-null one is pinged through isalive, a null one is looked up.
     * A CheckedException keyed UNBOUND_STATEFUL_BEAN triggers a fresh lookup. Any other key is
     * rethrown wrapped in UncheckedException, because checkFacade declares no checked exception.
     * Each delegating call therefore costs one extra remote isalive round trip before the real
     * call.
     */
    private IResultManagementFacade checkFacade(){
        try {
            if (resultMangementFacade!=null) {
                this.isalive();
            } else  {
                resultMangementFacade = AbstractServiceLocator
                        .getResultManagementFacade(loginData, remoteOrigin);
            }
        } catch (CheckedException e) {
            // Only the unbound-bean key is recoverable. For example, an isalive failure carrying
            // any other key surfaces immediately and no reload is attempted.
            if(!e.getKey().equals(QSErrorKeys.UNBOUND_STATEFUL_BEAN)) {
                throw new UncheckedException(e.getKey(), e, new Object[] {""});
            }
            // The reloaded facade is returned without being pinged again, so a problem with it
            // shows up on the delegated call itself.
            LOGGER.debug("Reloading BEAN");
            //reload facade
            resultMangementFacade = AbstractServiceLocator
                    .getResultManagementFacade(loginData, remoteOrigin);
        }
        return resultMangementFacade;
    }

    /**
     * {@inheritDoc}
     * 
     * @see IResultManagementFacade#closeSession()
     */
    public void closeSession() {
        try {
            // Going through checkFacade means that, if the bean is already unbound, a new facade
            // is looked up and then closed.
            checkFacade().closeSession();
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see IResultManagementFacade#isalive()
     */
    public void isalive() throws CheckedException {
        try {
            // Uses the field directly rather than checkFacade, because checkFacade itself calls
            // isalive and would recurse.
            resultMangementFacade.isalive();
        } catch (UndeclaredThrowableException ute) {
            // A remote NoSuchEJBException arrives nested two levels deep, as the cause of the
            // undeclared throwable's cause. Only that exact nesting is mapped to
            // UNBOUND_STATEFUL_BEAN, which checkFacade reacts to; anything else is unpacked as a
            // declared checked exception.
            if(ute.getUndeclaredThrowable().getCause()!=null 
                    && ute.getUndeclaredThrowable().getCause().getCause() instanceof NoSuchEJBException){
                LOGGER.error("Unbound stateful bean", ute.getUndeclaredThrowable().getCause().getCause());
                throw new CheckedException(QSErrorKeys.UNBOUND_STATEFUL_BEAN, 
                        ute.getUndeclaredThrowable().getCause().getCause(),
                        new Object[] {""});
            }
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (NoSuchEJBException e) {
            // This catch must stay above the EJBException catch: NoSuchEJBException is a subclass
            // of EJBException, and the compiler rejects the reverse order.
            LOGGER.error("Unbound stateful bean", e);
            throw new CheckedException(QSErrorKeys.UNBOUND_STATEFUL_BEAN, e,
                    new Object[] {""});
        } catch (EJBException e) {
            // Any other EJB failure is not treated as an unbound bean, so checkFacade will not
            // reload for it.
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * @throws CheckedException 
     * @see IResultManagementFacade#getCanceledResultCount4QnnaireVersion(QuestionnaireTransferObject)
     */
    public int getCanceledResultCount4QnnaireVersion(QuestionnaireTransferObject qnnaireTo)throws CheckedException {
        try {
            // Declares CheckedException, so an UndeclaredThrowableException is unpacked to the
            // declared checked type, like the other counting methods.
            return checkFacade().getCanceledResultCount4QnnaireVersion(qnnaireTo);

        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#createOrUpdateResultView(de.dalvorio.mQuest.base.model.QuestionnaireEntity)
     */
    public void createOrUpdateResultView(QuestionnaireEntity questionnaireEntity) {
        try {
            // Takes a QuestionnaireEntity rather than a transfer object and declares no checked
            // exception, so all failures leave as runtime exceptions.
            checkFacade().createOrUpdateResultView(questionnaireEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see IResultManagementFacade#updateResultMetaDataEntity(ResultMetaDataEntity)
     */
    public void updateResultMetaDataEntity(ResultMetaDataEntity resultMetaDataEntity) {
        try {
            // The entity is handed to the facade as given; no checked exception is declared, so
            // both catches rethrow runtime exceptions.
            checkFacade().updateResultMetaDataEntity(resultMetaDataEntity);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getSubResultData(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject, 
     * String, int, int)
     */
    public List<Object[]> getSubResultData(QuestionnaireTransferObject qnnaireTo,
            String dynChapterVarname,
            int firstResult, 
            int maxResult) throws CheckedException {
        try {
            // dynChapterVarname selects the sub-table; it and the paging arguments are forwarded
            // unchanged.
            return checkFacade().getSubResultData(
                    qnnaireTo, dynChapterVarname, firstResult, maxResult);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getIdSpecificSubResultData(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject,
     * List < Long >, List < Long >, String, int, int)
     */
    public List<Object[]> getIdSpecificSubResultData(QuestionnaireTransferObject qnnaireTO,
            List<Long> resultIds, 
            List<Long> subResultIds,
            String dynChapterVarname, 
            int firstResult, 
            int maxResult) throws CheckedException {
        try {
            // Both id lists and the chapter name are passed through in the facade's parameter
            // order; filtering happens remotely.
            return checkFacade().getIdSpecificSubResultData(qnnaireTO,resultIds,
                    subResultIds,
                    dynChapterVarname,
                    firstResult, maxResult);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * @throws CheckedException 
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getSubTableRowCount(QuestionnaireTransferObject, String)
     */
    public int getSubTableRowCount(QuestionnaireTransferObject qnnaireTo,
            String dynChapterVarname) throws CheckedException {
        try {
            // Row count for a whole sub-table of the questionnaire.
            return checkFacade().getSubTableRowCount(qnnaireTo, dynChapterVarname);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }


    /**
     * {@inheritDoc}
     * @throws CheckedException 
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#getSubTableRowCount(QuestionnaireTransferObject, String, long)
     */
    public int getSubTableRowCount(QuestionnaireTransferObject qnnaireTo,
            String dynChapterVarname, long resultId) throws CheckedException {
        try {
            // Same count limited to one result by resultId; the two overloads differ only in that
            // argument.
            return checkFacade().getSubTableRowCount(qnnaireTo, dynChapterVarname, resultId);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#resetQuotaVariables(java.lang.String)
     */
    public void resetQuotaVariables(String qnnaireName) {
        try {
            // Declares no checked exception, so remote failures surface as runtime exceptions.
            checkFacade().resetQuotaVariables(qnnaireName);
        } catch (UndeclaredThrowableException ute) {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }

    }

    /**
     * {@inheritDoc}
     * 
     * @see de.dalvorio.mQuest.server.fassade.IResultManagementFacade#deleteResultsInTimePeriod(de.dalvorio.mQuest.base.model.QuestionnaireTransferObject,
     * java.util.Date, java.util.Date)
     */
    public void deleteResultsInTimePeriod(QuestionnaireTransferObject qnnaireTO, Date fromDate,
            Date toDate) throws CheckedException {
        try {
            // fromDate and toDate are forwarded unchanged; how a null or reversed period is
            // treated depends on the facade.
            checkFacade().deleteResultsInTimePeriod(qnnaireTO, fromDate, toDate);
        } catch (UndeclaredThrowableException ute) {
            //unpack declared checked exception
            throw RemoteExceptionUnwrapper.getUnpackedCheckedException(ute);
        } catch (EJBException e)
        {
            throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
        }
    }

}
