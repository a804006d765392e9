/*
 * Builds a Core over TestHostFactory before each test and evaluates formulas through JepBL and
 * ExpressionBL. Variables come from a parameter map or from an IVariableResolver. The survey
 * helper wraps the shared questionnaire and result in a Survey whose state returns that result;
 * the interviewer condition is checked against the same result. One test swaps the static factory
 * for one whose adaptor answers matchRegEx itself, and it resets the factory in finally.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.TestHostFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * The expression engine as the questioning clients use it: JEP formulas with the registered
 * functions and variable references, and conditions on the questioning's variables.
 */
public class ExpressionBLTest {

	/**
	 * Rebuilt for every test in setUp, so no state carries between tests.
	 */
	private Core di;
	private BQuestionnaire questionnaire;
	private BResult result;

	@Before
	public void setUp() {
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new TestHostFactory());
		di = Core.build(null, AbstractQuestioningBaseFactory.getInstance());
		questionnaire = new BQuestionnaire();
		result = new BResult();
	}

	@Test
	public void jepSolvesRegisteredFunctionsAndParameters() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", "abc");
		parameters.put("x", Double.valueOf(4));

		// upper("abc") is "ABC", len gives 3, and 3 + 4 * 2 = 11, returned as a Double.
		Object value = new JepBL(di).solveExpression("len(upper(name)) + x * 2", parameters, survey(), null);

		assertEquals(Double.valueOf(11), value);
	}

	@Test
	public void substrInsideLargerExpression() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", "abcdef");

		// substr takes a zero-based start and an exclusive end: substr("abcdef", 1, 3) is "bc" and
		// substr("abcdef", 4) is "ef"; + joins the strings to "bcef".
		assertEquals("bcef", new JepBL(di).solveExpression("substr(name, 1, 3) + substr(name, 4)", parameters, survey(), null));
	}

	@Test
	public void matchTakesTheInputFirstAndThePatternSecond() {
		// Captures the test host before the reset, so the proxy can pass every call other than
		// matchRegEx on to it.
		final IQuestioningEnvAdaptor host = TestHostFactory.host(IQuestioningEnvAdaptor.class);
		AbstractQuestioningBaseFactory.reset();
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new TestHostFactory() {
			public IQuestioningEnvAdaptor getQuestioningEnvAdaptor() {
				// Pattern.matches takes the regex first and the input second, so the adaptor
				// receives the pattern before the input. Kept in the formula's order,
				// Pattern.matches("12345", "[0-9]{5}") would be false and the first assertion
				// would fail.
				return (IQuestioningEnvAdaptor) Proxy.newProxyInstance(IQuestioningEnvAdaptor.class.getClassLoader(),
						new Class[] { IQuestioningEnvAdaptor.class }, (proxy, method, args) -> method.getName().equals("matchRegEx")
								? Pattern.matches((String) args[0], (String) args[1]) : method.invoke(host, args));
			}
		});
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("zip", "12345");

		try {
			// A match comes back as 1.0 and a miss as 0.0.
			assertEquals(Double.valueOf(1), new JepBL(di).solveExpression("match(zip, \"[0-9]{5}\")", parameters, survey(), null));
			assertEquals(Double.valueOf(0), new JepBL(di).solveExpression("match(zip, \"[a-z]+\")", parameters, survey(), null));
		} finally {
			AbstractQuestioningBaseFactory.reset();
		}
	}

	@Test
	public void solveFormulaResolvesVariablesAndReportsMalformedFormula() {
		IVariableResolver resolver = new IVariableResolver() {
			public Object solveVar(String var) {
				// x resolves to 2.5 and every other name to 4.
				return "x".equals(var) ? Double.valueOf(2.5) : Double.valueOf(4);
			}
		};
		final List<String> errors = new ArrayList<String>();
		JepBL.ErrorHandler errorHandler = new JepBL.ErrorHandler() {
			public void onError(String expressionWithError, String errorHint) {
				errors.add(expressionWithError);
			}
		};

		// 2.5 * 4 + 4 = 14, returned as the string "14".
		assertEquals("14", di.expressionBL().solveFormula("x * y + 4", resolver, questionnaire, result, -1, -1,
				false, errorHandler));
		assertTrue(errors.isEmpty());

		// The unbalanced parenthesis gives FORMULA_ERROR_SIGN, and the handler receives the faulty
		// expression exactly once.
		assertEquals(ExpressionBL.FORMULA_ERROR_SIGN, di.expressionBL().solveFormula("x * (y +", resolver,
				questionnaire, result, -1, -1, false, errorHandler));
		assertEquals(Collections.singletonList("x * (y +"), errors);
	}

	@Test
	public void isInFenceReadsNmeaAndDecimalPositions() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// A GGA sentence whose position 4807.038 N, 01131.000 E reads in decimal degrees as about
		// 48.1173 N, 11.5167 E.
		parameters.put("gps", "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
		JepBL jep = new JepBL(di);

		// The centre 48.1180, 11.5170 lies roughly 80 m from that position, within 100; the centre
		// in the next line lies roughly 1.4 km north, outside it.
		assertEquals(Double.valueOf(1), jep.solveExpression("isInFence(gps, \"48.1180,11.5170\", 100)", parameters, survey(), null));
		assertEquals(Double.valueOf(0), jep.solveExpression("isInFence(gps, \"48.1300,11.5170\", 100)", parameters, survey(), null));
	}

	@Test
	public void conditionOnQuestioningVariable() {
		result.setInterviewer("anna");

		// G_Interviewer takes the value set on the result in the line above.
		assertTrue(di.expressionBL().isConditionFulfilled("G_Interviewer == \"anna\"", questionnaire, result));
		assertFalse(di.expressionBL().isConditionFulfilled("G_Interviewer == \"bob\"", questionnaire, result));
		// A condition with nothing after the operator yields false instead of throwing.
		assertFalse(di.expressionBL().isConditionFulfilled("G_Interviewer == ", questionnaire, result));
	}

	/**
	 * Each call wraps the shared questionnaire and result with id 1. The path cache is a new empty
	 * table on each call, there is no current element, and the sub-context id is -1.
	 */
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
}
