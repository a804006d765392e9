/*
 * Hands out server facade proxies, either by a JNDI lookup inside the server or, for remote
 * callers, through an HTTP invoker client aimed at a URL built from the login data. Each getter
 * first puts the principal and password into QSSecurityAssociation, and any failure clears the
 * static cache and is rethrown as an UncheckedException with an error key. Only the session facade
 * is cached, as a static facade and login copy pair that reset() drops.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.httpinvoker.client.HTTPInvokerClientFactory;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;
import de.dalvorio.mQuest.server.fassade.IQuestionnaireResultReportingFacade;
import de.dalvorio.mQuest.server.fassade.IResultManagementFacade;
import de.dalvorio.mQuest.server.security.AbstractLoginData;
import de.dalvorio.mQuest.server.security.LoginDataServerSideImpl;
import de.dalvorio.mQuest.server.security.QSSecurityAssociation;

import java.io.IOException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * A factory to get the server facades. If the code runs in remote mode it uses the http-invoker,
 * otherwise a JNDI lookup.
 */
abstract class AbstractServiceLocator {

	/**
	 * Copy of the login used to build qsSessionFacade; it is set only after a cached lookup
	 * succeeded.
	 */
	private static AbstractLoginData currentLoginData;
	private static IQSSessionFacade qsSessionFacade;

	private static Logger logger = Logger.getLogger(AbstractServiceLocator.class);

	/**
	 *
	 * @return true if login informations cached, false otherwise.
	 */
	public static boolean isLoginPresent(){
		return currentLoginData != null;
	}

	/**
	 * Clears the cached login data and session facade.
	 */
	public static void reset(){
		currentLoginData = null;
		qsSessionFacade  = null;
	}


	/**
	 * Invalid login data forgets the cached login and throws LOGIN_ERROR. With cacheIt false a
	 * fresh facade is returned on each call and the cache is left alone; with cacheIt true the
	 * cached facade is reused until a login arrives that does not equal the stored copy.
	 */
	public static IQSSessionFacade getQSSessionFacade(AbstractLoginData loginData, boolean remoteOrigin, boolean cacheIt) {

		if(checkLoginData(loginData)){
			QSSecurityAssociation.setLoginData(loginData);
			if(!cacheIt){
				return initQSFacade(loginData, remoteOrigin);
			}
			else{
				if(!isQSFacadeCached(loginData)){
					qsSessionFacade = initQSFacade(loginData, remoteOrigin);
					// Stored only after initQSFacade returned, so a failed lookup leaves no login
					// cached; a new object is built from the fields instead of keeping the
					// caller's instance.
					currentLoginData = new LoginDataServerSideImpl(loginData.isSuperUser(), loginData.getMandator(),
							loginData.getUsername(), loginData.getPassword(), loginData.getAppVersion(), loginData.getHost(), loginData.getPort(), loginData.getProtocol());
				}
				return qsSessionFacade;
			}
		}

		currentLoginData = null;
		logger.info("Invalid login-data");
		throw new UncheckedException(QSErrorKeys.LOGIN_ERROR, null, new Object[0]);
	}

	private static IQSSessionFacade initQSFacade(AbstractLoginData loginData,
			boolean remoteOrigin) {
		try{

			QSSecurityAssociation.setPrincipal(loginData.getQSPrincipal());
			QSSecurityAssociation.setCredential(loginData.getPassword());

			String jndiPath =
				"java:global/QuestServer2G/QuestServerComponents/" +
				IQSSessionFacade.class.getSimpleName() + "!" +
				IQSSessionFacade.class.getName();

			IQSSessionFacade sessionFacade = null;
			if(remoteOrigin){
				// The default is filled in only when the property is absent, so a value set
				// elsewhere is kept.
				if(System.getProperty("de.dalvorio.httpinvoker.readTimeout") == null){
					// set default readTimeout to 20min
					System.setProperty("de.dalvorio.httpinvoker.readTimeout", "1200000");
				}

				sessionFacade = HTTPInvokerClientFactory.createClient(IQSSessionFacade.class, getBaseURL(loginData), jndiPath);
			}else{
				sessionFacade = (IQSSessionFacade)InitialContext.doLookup(jndiPath);
			}
			return sessionFacade;

		}catch(Throwable e){
			reset();

			// A 400 response from the invoker endpoint, arriving as an IOException wrapped in a
			// NamingException, is reported as an app version mismatch; every other failure maps to
			// SERVER_NOT_REACHABLE.
			if(e instanceof NamingException
					&& e.getCause() instanceof IOException
					&& e.getCause().getMessage() != null
					&& e.getCause().getMessage().contains("Server returned HTTP response code: 400")){
				logger.info("App-Version-mismatch");
				throw new UncheckedException(QSErrorKeys.APP_VERSION_MISMATCH, e, new Object[0]);
			}
			logger.info("Server not reachable");
			throw new UncheckedException(QSErrorKeys.SERVER_NOT_REACHABLE, e, new Object[0]);
		}
	}

	/**
	 * App version, host, password, port and username must all be non-null; protocol and mandator
	 * are not checked.
	 */
	private static boolean checkLoginData(AbstractLoginData loginData){
		if(loginData == null
				|| loginData.getAppVersion() == null
				|| loginData.getHost() == null
				|| loginData.getPassword() == null
				|| loginData.getPort() == null
				|| loginData.getUsername() == null)
			return false;
		return true;
	}

	/**
	 *
	 * @param loginData
	 * @return false if not equal loginData passed otherwise facade cached.
	 */
	private static boolean isQSFacadeCached(final AbstractLoginData loginData) {
		// Reuse needs both a cached facade and a login equal to the stored copy, so the outcome
		// depends on how the login class defines equals.
		return qsSessionFacade != null
				&& loginData != null
				&& currentLoginData != null
				&& loginData.equals(currentLoginData);
	}


	/**
	 * Unlike the session facade, this one is never cached and the login is not validated; a null
	 * loginData fails inside the try and is reported as SERVER_NOT_REACHABLE. No read timeout
	 * default is set on this path.
	 */
	public static IQuestionnaireResultReportingFacade getQuestionnaireResultReportingFacade(final AbstractLoginData loginData, boolean remoteOrigin) {
		try{

			QSSecurityAssociation.setPrincipal(loginData.getQSPrincipal());
			QSSecurityAssociation.setCredential(loginData.getPassword());

			String jndiPath =
				"java:global/QuestServer2G/QuestServerComponents/" +
				IQuestionnaireResultReportingFacade.class.getSimpleName() + "!" +
				IQuestionnaireResultReportingFacade.class.getName();

			IQuestionnaireResultReportingFacade facade = null;
			if(remoteOrigin){
				facade = HTTPInvokerClientFactory.createClient(IQuestionnaireResultReportingFacade.class, getBaseURL(loginData), jndiPath);
			}else{
				facade = (IQuestionnaireResultReportingFacade)InitialContext.doLookup(jndiPath);
			}

			return facade;
		}catch(Throwable e){
			reset();
			logger.info("Server not reachable");
			throw new UncheckedException(QSErrorKeys.SERVER_NOT_REACHABLE, e, new Object[0]);
		}
	}

	/**
	 * Same scheme as the reporting facade: no caching, and one JNDI name used both for the local
	 * lookup and as the remote target.
	 */
	public static IResultManagementFacade getResultManagementFacade(AbstractLoginData loginData, boolean remoteOrigin) {
		try{
			QSSecurityAssociation.setPrincipal(loginData.getQSPrincipal());
			QSSecurityAssociation.setCredential(loginData.getPassword());

			if(!remoteOrigin){
				return (IResultManagementFacade)InitialContext.doLookup(
						"java:global/QuestServer2G/QuestServerComponents/" +
						IResultManagementFacade.class.getSimpleName() + "!" +
						IResultManagementFacade.class.getName());
			}
			return HTTPInvokerClientFactory.createClient(
					IResultManagementFacade.class,
					getBaseURL(loginData),
					"java:global/QuestServer2G/QuestServerComponents/" +
					IResultManagementFacade.class.getSimpleName() + "!" +
					IResultManagementFacade.class.getName());
		}catch(Throwable e){
			reset();
			logger.info("Server not reachable");
			throw new UncheckedException(QSErrorKeys.SERVER_NOT_REACHABLE, e, new Object[0]);
		}
	}

	/**
	 * The remote endpoint is the login's protocol, host and port followed by the fixed
	 * http-invoker-service path.
	 */
	private static String getBaseURL(AbstractLoginData loginData){
		return 	loginData.getProtocol() + "://" +
				loginData.getHost() + ":" +
				loginData.getPort() + "/http-invoker-service";
	}
}
