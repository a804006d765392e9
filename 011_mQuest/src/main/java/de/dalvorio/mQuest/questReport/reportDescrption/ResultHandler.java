/*
 * Turns the per-question counts held by report objects into labelled values. Multiple-choice and
 * ranking reports are keyed by Answer, and each of their labels comes from parseAnswer.
 * parseAnswer takes the answer's text in the requested language and replaces ids in it through the
 * QuestionnaireHandler's wrapper. Input-question reports are keyed by the typed input itself. Each
 * method reads one map from its report, keeps that map's iteration order in its output and keeps
 * no state between calls.
 */
package de.dalvorio.mQuest.questReport.reportDescrption;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questReport.ResultValue;
import de.dalvorio.mQuest.server.resultReporting.MCQnReport;
import de.dalvorio.mQuest.server.resultReporting.RankQnReport;
import de.dalvorio.mQuest.server.resultReporting.UIQuestionReport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * converts the reports of single questions into {@link ResultValue}s.
 */
public class ResultHandler {

	/**
	 * extracts a single MC answer
	 * 
	 * @param report
	 * @param qHdl
	 * @param qLang
	 * @param singleAns
	 * @return
	 */
	public static ResultValue getMCSingleResult(final MCQnReport report,
			final QuestionnaireHandler qHdl, final Question quest,
			final String qLang, final String singleAns,
			final boolean inPercent) {
		final LinkedHashMap<Answer, Integer> mapMC = report
				.getAnswerChoosenMap();
		Set<Answer> keyset = mapMC.keySet();
		// only one single answer
		for (Answer ans : keyset) {
			// An answer is matched on its code, or on its id when the code is null, compared with
			// singleAns ignoring case. The first match returns at once, and null is returned when
			// no answer matches.
			final String checkAns = (ans.getCode() != null) ? ans.getCode()
					: ans.getId().toString();
			if (singleAns.equalsIgnoreCase(checkAns)) {
				String text = parseAnswer(qHdl.getQuw(), quest, ans, qLang);
				// In percent mode the count is divided by the number of people asked, so 3 choices
				// out of 8 asked give 37.5, which the next line rounds to 38. Without percent mode
				// the raw count is rounded, which leaves it unchanged.
				float val = (inPercent) ? ((float) mapMC.get(ans).intValue()
						/ (float) report.getAskedCount() * 100) : (mapMC.get(
						ans).intValue());
				val = Math.round(val);
				return new ResultValue(text, val);
			}
		}
		return null;
	}

	/**
	 * extracts all results of a MC answer
	 * 
	 * @param report
	 * @param qHdl
	 * @param qLang
	 * @return
	 */
	public static List<ResultValue> getMCResults(final MCQnReport report,
			final QuestionnaireHandler qHdl, final Question quest,
			final String qLang) {
		final List<ResultValue> result = new ArrayList<ResultValue>();
		final LinkedHashMap<Answer, Integer> mapMC = report
				.getAnswerChoosenMap();
		Set<Answer> keyset = mapMC.keySet();
		// Each answer yields one value holding its raw choice count, in the map's order; no
		// percent conversion happens here.
		for (Answer ans : keyset) {
			String text = parseAnswer(qHdl.getQuw(), quest, ans, qLang);
			result.add(new ResultValue(text, mapMC.get(ans).floatValue()));
		}
		return result;
	}

	/**
	 * extracts the rank of a single MC question
	 * 
	 * @param report
	 * @param qHdl
	 * @param qLang
	 * @param rank positive value, starting with 1
	 * @return
	 */
	public static List<ResultValue> getRankResults(final RankQnReport report,
			final QuestionnaireHandler qHdl, final Question quest,
			final String qLang, final int rank) {

		final List<ResultValue> result = new ArrayList<ResultValue>();
		final LinkedHashMap<Answer, Integer[]> mapRank = report
				.getRankDataMatrix();
		Set<Answer> keyset = mapRank.keySet();
		// Rank is 1-based and may not exceed the question's max choice, so rank 2 reads index 1 of
		// each answer's count array. Any other rank stops the report with an UncheckedException
		// carrying the bound.
		int rankAmount = quest.getMaxchoice();
		if (rank >= 1 && rank <= rankAmount) {
			for (final Answer ans : keyset) {
				final String text = parseAnswer(qHdl.getQuw(), quest, ans, qLang);
				result.add(new ResultValue(text, mapRank.get(ans)[rank - 1].floatValue()));
			}
		} else {
			throw new UncheckedException(
					QuestAdminELFKeys.DESCRIPTION_FILE_NOT_VALID, null,
					new Object[] { "Defined rank " + rank + " is out of bounds (max="+rankAmount+")" });
		}
		return result;
	}
	
	/**
	 * fetches the results of a input based question. The name is a {@link String} or a {@link Double}.
	 * @param report
	 * @param qHdl
	 * @param quest
	 * @param lang
	 * @return
	 */
	public static List<ResultValue> getUIResults(final UIQuestionReport report,
			final QuestionnaireHandler qHdl, final Question quest,
			final String lang) {
		final List<ResultValue> result = new ArrayList<ResultValue>();
		final LinkedHashMap<Object, Integer> mapUI = report.getUiInputMap();
		final Set<Object> keyset = mapUI.keySet();
		// Only the question types uit and uin are handled, compared ignoring case, and any other
		// type returns the empty list. For uit the keys are cast to String, for uin to Double.
		if (quest.getType().equalsIgnoreCase("uit")) {
			// String
			for (final Object o : keyset) {
				result.add(new ResultValue((String)o, mapUI.get(o).intValue()));
			}
		} else if (quest.getType().equalsIgnoreCase("uin")){
			// Double
			for (final Object o: keyset) {
				final Double name = (Double)o;
				// The Double key becomes its toString form, so an input of 3 is labelled 3.0.
				result.add(new ResultValue(name.toString(), mapUI.get(o).intValue()));
			}
		}
		return result;
	}

	private static String parseAnswer(QuestioningWrapper qningWrapper,
			final Question qn, Answer answer, final String language) {
		String parsedAnswerText = null;
		String answerText = I18NXMLHelper.getStringOutofI18NText(
				answer.getI18Ntext(), language);
		parsedAnswerText = ExpressionHelper.replaceIdsInText(answerText,
				qningWrapper.getIdMapInternToExternWithoutLoops(),
				qningWrapper.getAnswIdMap(), false, false);
		// ExpressionHelper may return null, and the plain localised text is used in that case.
		if (parsedAnswerText == null) {
			return answerText;
		} else {
			return parsedAnswerText;
		}
	}

}
