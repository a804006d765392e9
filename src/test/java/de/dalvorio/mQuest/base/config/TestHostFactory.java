/*
 * Gives tests a base factory whose DAOs, adaptors and managers are dynamic proxies from host,
 * while both resource bundle getters return real bundle objects. Each getter builds a new object
 * on every call, and nothing keeps state, so getters may be called in any order and any number of
 * times. Only formatNumber and platformFunctions get real answers from the proxies; the event DAO
 * is the interface's no-op class.
 */
package de.dalvorio.mQuest.base.config;

import java.lang.reflect.Proxy;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import de.dalvorio.core.mese.security.ICxStringEncoder;
import de.dalvorio.core.mese.util.MQuestResourceBundle;
import de.dalvorio.core.mese.util.MQuestResourceBundleImpl;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;
import de.dalvorio.mQuest.base.businesslogic.IMediaBD;
import de.dalvorio.mQuest.base.businesslogic.IRessourceManager;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.ICounterDAO;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestioningStateDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.IReviewDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

/**
 * The host program's factory as the tests need it: the bundles as the clients' factory reads
 * them, and for the DAOs and the environment answers that hold nothing (numbers formatted as the
 * clients' environment does: English, at most the asked fraction digits, no grouping).
 */
public class TestHostFactory extends AbstractQuestioningBaseFactory {

	/**
	 * Creates a proxy of the interface type with that type's own class loader. Calls are told
	 * apart by method name alone, so every overload of formatNumber or platformFunctions takes the
	 * same branch. Object's equals, hashCode and toString also fall through to the default answer,
	 * so equals is false even for the proxy itself.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T host(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			// The number comes from the first argument and the maximum fraction digits from the
			// third; 1234.5678 with 2 gives "1234.57", and 1234.5 with 0 gives "1234" under the
			// format's default half-even rounding.
			if (method.getName().equals("formatNumber")) {
				NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
				format.setMaximumFractionDigits((Integer) args[2]);
				format.setGroupingUsed(false);
				return format.format(args[0]);
			}
			// A new empty map on each call, so what one caller puts in is not seen by the next.
			if (method.getName().equals("platformFunctions")) {
				return new HashMap<String, Object>();
			}
			// Default answer by return type: Boolean.FALSE for boolean, an Integer zero for any
			// other non-void primitive, and null for void and for every object type.
			Class<?> returnType = method.getReturnType();
			return returnType == boolean.class ? Boolean.FALSE
					: returnType.isPrimitive() && returnType != void.class ? Integer.valueOf(0) : null;
		});
	}

	public IQuestionnaireDAO getQnnaireDAO() { return host(IQuestionnaireDAO.class); }
	public IResultsDAO getResultsDAO() { return host(IResultsDAO.class); }
	public IMQuestPropertiesDAO getMQuestPropertiesDAO() { return host(IMQuestPropertiesDAO.class); }
	/**
	 * AbstractQuestioningUI is a class, which Proxy cannot implement, so both UI getters return
	 * null.
	 */
	public AbstractQuestioningUI getMQuestQuestioningUI() { return null; }
	public AbstractQuestioningUI getCurrentQuestioningUI() { return null; }
	public IRessourceManager getAudioResourceManager() { return host(IRessourceManager.class); }
	public IQuestioningStateDAO getQuestioningStateDAO() { return host(IQuestioningStateDAO.class); }
	public IAutoCompletionDAO getAutoCompeletionDAO() { return host(IAutoCompletionDAO.class); }
	public ICountDataDAO getCountDataDAO() { return host(ICountDataDAO.class); }
	public IQuestioningEnvAdaptor getQuestioningEnvAdaptor() { return host(IQuestioningEnvAdaptor.class); }
	public IQuestioningMediaEnvAdaptor getQuestioningMediaEnvAdaptor() { return host(IQuestioningMediaEnvAdaptor.class); }
	/**
	 * The class name is ignored; every caller gets a new proxy logger whose void calls do nothing.
	 */
	public IMQuestLoggingAdaptor getLoggingAdaptor(String className) { return host(IMQuestLoggingAdaptor.class); }
	public int getEnvironment() { return PC_ENV; }
	public IMQuestResourceBundle getMQuestResourceBundle(String name, String language) { return new MQuestResourceBundleImpl(name, language); }
	public IMQuestResourceBundle getMQuestConfigResourceBundle(String name) { return new MQuestResourceBundle(name, true); }
	public IMQuestTransactionManager getMQuestTransactionManager() { return host(IMQuestTransactionManager.class); }
	public ITaskDAO getTaskDAO() { return host(ITaskDAO.class); }
	public IReviewDAO getReviewDAO() { return host(IReviewDAO.class); }
	public ICounterDAO getCounterDAO() { return host(ICounterDAO.class); }
	public IEventDAO getEventDAO() { return new IEventDAO.NoopEventDAO(); }
	public IMediaBD getMediaBD(IMQuestPropertiesDAO propertyDAO) { return host(IMediaBD.class); }
	public ICxStringEncoder getCxStringEncoder() { return host(ICxStringEncoder.class); }
	public IAlarmAdapter getAlarmAdapter() { return host(IAlarmAdapter.class); }
}
