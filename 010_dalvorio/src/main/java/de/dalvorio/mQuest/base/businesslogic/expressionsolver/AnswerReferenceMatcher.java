package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a reference to the answer of a question, "Q15" or "Q15.3": the question id and the
 * optional 1-based position within the answer.
 */
public class AnswerReferenceMatcher {

	private static final Pattern ANSWER_REFERENCE = Pattern.compile("Q(\\d+)(?:\\.(\\d+))?");

	private final int questionId;

	private final Integer position;

	private AnswerReferenceMatcher(int questionId, Integer position) {
		this.questionId = questionId;
		this.position = position;
	}

	/**
	 * @return the reference, or null when the input is no answer reference
	 */
	public static AnswerReferenceMatcher fromString(String input) {
		if (input == null) {
			return null;
		}
		Matcher matcher = ANSWER_REFERENCE.matcher(input.trim());
		if (!matcher.matches()) {
			return null;
		}
		Integer position = matcher.group(2) == null ? null : Integer.valueOf(matcher.group(2));
		return new AnswerReferenceMatcher(Integer.parseInt(matcher.group(1)), position);
	}

	/** @return the id of the referenced question */
	public int first() {
		return questionId;
	}

	/** @return the position within the answer, or null when the reference names none */
	public Integer second() {
		return position;
	}
}
