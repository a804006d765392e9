package de.dalvorio.mQuest.base.businesslogic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;
import de.dalvorio.mQuest.base.businesslogic.IMediaBD;
import de.dalvorio.mQuest.base.businesslogic.IRessourceManager;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;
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
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.core.mese.security.ICxStringEncoder;

/**
 * The expression engine as the questioning clients use it: JEP formulas with the registered
 * functions and variable references, and conditions on the questioning's variables.
 */
public class ExpressionBLTest {

	private Core di;
	private BQuestionnaire questionnaire;
	private BResult result;

	@Before
	public void setUp() {
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new HostFactory());
		di = Core.build(null, AbstractQuestioningBaseFactory.getInstance());
		questionnaire = new BQuestionnaire();
		result = new BResult();
	}

	@Test
	public void jepSolvesRegisteredFunctionsAndParameters() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", "abc");
		parameters.put("x", Double.valueOf(4));

		Object value = new JepBL(di).solveExpression("len(upper(name)) + x * 2", parameters, survey(), null);

		assertEquals(Double.valueOf(11), value);
	}

	@Test
	public void solveFormulaResolvesVariablesAndReportsMalformedFormula() {
		IVariableResolver resolver = new IVariableResolver() {
			public Object solveVar(String var) {
				return "x".equals(var) ? Double.valueOf(2.5) : Double.valueOf(4);
			}
		};
		final List<String> errors = new ArrayList<String>();
		JepBL.ErrorHandler errorHandler = new JepBL.ErrorHandler() {
			public void onError(String expressionWithError, String errorHint) {
				errors.add(expressionWithError);
			}
		};

		assertEquals("14", di.expressionBL().solveFormula("x * y + 4", resolver, questionnaire, result, -1, -1,
				false, errorHandler));
		assertTrue(errors.isEmpty());

		assertEquals(ExpressionBL.FORMULA_ERROR_SIGN, di.expressionBL().solveFormula("x * (y +", resolver,
				questionnaire, result, -1, -1, false, errorHandler));
		assertEquals(Collections.singletonList("x * (y +"), errors);
	}

	@Test
	public void isInFenceReadsNmeaAndDecimalPositions() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("gps", "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
		JepBL jep = new JepBL(di);

		assertEquals(Double.valueOf(1), jep.solveExpression("isInFence(gps, \"48.1180,11.5170\", 100)", parameters, survey(), null));
		assertEquals(Double.valueOf(0), jep.solveExpression("isInFence(gps, \"48.1300,11.5170\", 100)", parameters, survey(), null));
	}

	@Test
	public void conditionOnQuestioningVariable() {
		result.setInterviewer("anna");

		assertTrue(di.expressionBL().isConditionFulfilled("G_Interviewer == \"anna\"", questionnaire, result));
		assertFalse(di.expressionBL().isConditionFulfilled("G_Interviewer == \"bob\"", questionnaire, result));
		assertFalse(di.expressionBL().isConditionFulfilled("G_Interviewer == ", questionnaire, result));
	}

	private Survey survey() {
		return new Survey(1, null, questionnaire, new Survey.State() {
			public IBResult result() {
				return result;
			}

			public Hashtable pathCache() {
				return new Hashtable();
			}

			public ISurveyElement currentSurveyElement() {
				return null;
			}

			public long subContextId() {
				return -1;
			}
		});
	}

	/**
	 * Answers for an interface of the host: numbers formatted as the clients' environment does
	 * (English, at most two fraction digits, no grouping), no platform functions, else nothing.
	 */
	@SuppressWarnings("unchecked")
	static <T> T host(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("formatNumber")) {
				NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
				format.setMaximumFractionDigits((Integer) args[2]);
				format.setGroupingUsed(false);
				return format.format(args[0]);
			}
			if (method.getName().equals("platformFunctions")) {
				return new HashMap<String, Object>();
			}
			Class<?> returnType = method.getReturnType();
			return returnType == boolean.class ? Boolean.FALSE
					: returnType.isPrimitive() && returnType != void.class ? Integer.valueOf(0) : null;
		});
	}

	/**
	 * The host program's factory, handing in its DAOs and environment.
	 */
	static class HostFactory extends AbstractQuestioningBaseFactory {
		public IQuestionnaireDAO getQnnaireDAO() { return host(IQuestionnaireDAO.class); }
		public IResultsDAO getResultsDAO() { return host(IResultsDAO.class); }
		public IMQuestPropertiesDAO getMQuestPropertiesDAO() { return host(IMQuestPropertiesDAO.class); }
		public AbstractQuestioningUI getMQuestQuestioningUI() { return null; }
		public AbstractQuestioningUI getCurrentQuestioningUI() { return null; }
		public IRessourceManager getAudioResourceManager() { return host(IRessourceManager.class); }
		public IQuestioningStateDAO getQuestioningStateDAO() { return host(IQuestioningStateDAO.class); }
		public IAutoCompletionDAO getAutoCompeletionDAO() { return host(IAutoCompletionDAO.class); }
		public ICountDataDAO getCountDataDAO() { return host(ICountDataDAO.class); }
		public IQuestioningEnvAdaptor getQuestioningEnvAdaptor() { return host(IQuestioningEnvAdaptor.class); }
		public IQuestioningMediaEnvAdaptor getQuestioningMediaEnvAdaptor() { return host(IQuestioningMediaEnvAdaptor.class); }
		public IMQuestLoggingAdaptor getLoggingAdaptor(String className) { return host(IMQuestLoggingAdaptor.class); }
		public int getEnvironment() { return PC_ENV; }
		public IMQuestResourceBundle getMQuestResourceBundle(String language, String country) { return host(IMQuestResourceBundle.class); }
		public IMQuestResourceBundle getMQuestConfigResourceBundle(String bundleName) { return host(IMQuestResourceBundle.class); }
		public IMQuestTransactionManager getMQuestTransactionManager() { return host(IMQuestTransactionManager.class); }
		public ITaskDAO getTaskDAO() { return host(ITaskDAO.class); }
		public IReviewDAO getReviewDAO() { return host(IReviewDAO.class); }
		public ICounterDAO getCounterDAO() { return host(ICounterDAO.class); }
		public IEventDAO getEventDAO() { return new IEventDAO.NoopEventDAO(); }
		public IMediaBD getMediaBD(IMQuestPropertiesDAO propertyDAO) { return host(IMediaBD.class); }
		public ICxStringEncoder getCxStringEncoder() { return host(ICxStringEncoder.class); }
		public IAlarmAdapter getAlarmAdapter() { return host(IAlarmAdapter.class); }
	}
}
