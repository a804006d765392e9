/*
 * Computes an ACE question's output with the changelog off, through a static factory whose DAOs
 * and adaptor are dynamic proxies. The questionnaire DAO returns the one question, and the results
 * DAO returns a saved response holding {"count":2}. The adaptor does JSON with Gson and passes
 * every other call on to the test host. The survey names the question as its current element. The
 * expression previous.count + 1 then reads the saved count and yields 3. The factory is reset
 * again in finally.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;

import com.google.gson.Gson;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.TestHostFactory;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * The output of an ACE question, computed from expressions on saving its response.
 */
public class AceBLTest {

	@Test
	public void outputExpressionsReadThePreviousOutputWithTheChangelogOff() {
		final BQuestion question = new BQuestion();
		question.setQuestionId(5);
		question.setType(3);
		question.setVarname("audit");
		final BResponse saved = new BResponse();
		// The previous output that the expression reads as "previous".
		saved.setResponseText("{\"count\":2}");
		final Gson gson = new Gson();
		AbstractQuestioningBaseFactory.reset();
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new TestHostFactory() {
			public IQuestionnaireDAO getQnnaireDAO() {
				// Every questionnaire DAO call returns the question, or a one-element array of it
				// when the method returns an array.
				return answer(IQuestionnaireDAO.class, (proxy, method, args) -> method.getReturnType().isArray()
						? new BQuestion[] { question } : question);
			}

			public IResultsDAO getResultsDAO() {
				// Every results DAO call returns the saved response, so any lookup of the previous
				// output finds count 2.
				return answer(IResultsDAO.class, (proxy, method, args) -> saved);
			}

			public IQuestioningEnvAdaptor getQuestioningEnvAdaptor() {
				final IQuestioningEnvAdaptor host = host(IQuestioningEnvAdaptor.class);
				// JSON conversion goes through Gson; every other adaptor call is passed on to the
				// test host.
				return answer(IQuestioningEnvAdaptor.class, (proxy, method, args) -> method.getName().equals("fromJson")
						? gson.fromJson((String) args[0], (Class<?>) args[1])
						: method.getName().equals("toJson") ? gson.toJson(args[0]) : method.invoke(host, args));
			}
		});
		final BQuestionnaire questionnaire = new BQuestionnaire();
		final IBResult result = new BResult();
		final Survey survey = new Survey(1, null, questionnaire, new Survey.State() {
			public IBResult result() {
				return result;
			}

			public Hashtable pathCache() {
				return new Hashtable();
			}

			public ISurveyElement currentSurveyElement() {
				return question;
			}

			public long subContextId() {
				return -1;
			}
		});
		try {
			// Core gets the survey through a supplier; its current element is the ACE question.
			Core di = Core.build(() -> survey, AbstractQuestioningBaseFactory.getInstance());
			BResponse response = new BResponse();
			Map<String, String> output = Collections.singletonMap("ace_output_count", "previous.count + 1");

			new AceBL(di).applyOutput(question, response, output, new AceChangelogConfig(false));

			// 2 + 1 comes back as a double, which Gson writes as 3.0.
			assertEquals("{\"count\":3.0}", response.getResponseText());
		} finally {
			AbstractQuestioningBaseFactory.reset();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T answer(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}
}
