/*
 * Turns a question and its selected answer codes into the object a template renders: a single
 * response, a date or time response, a media response, or a list of these. createSingleResponse
 * picks the kind from the question type, the choice type and the number of codes, and hands lists
 * and media to the private helpers. Every list it builds is an ArrayList subclass whose toString
 * joins the elements with ", " and has no brackets.
 */
package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.core.mese.util.DateTimeUtilExt;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SingleResponseFactory {

	/**
	 * Returns null when selectedAnswerCodes is null, or when it is empty for a type that takes the
	 * single path. T is an unchecked cast, so the caller's target type must match the built
	 * object, or a ClassCastException occurs where the value is assigned. Example: a question type
	 * other than 2, 7, 8 or 11 with codes ["A","B"] fails the size check and yields a two-element
	 * list. With ["A"] it yields one SingleResponse.
	 */
	public static <T> T createSingleResponse(QuestionWrapper question, List<String> selectedAnswerCodes, TemplateOptions templateOptions) {
		Object response = null;
		if (selectedAnswerCodes != null) {
			// a single response is only created for a single selection or a media question (type 8),
			// everything else becomes a list of responses
			if (question.getQuestionType() != 2
					&& question.getQuestionType() != 7
					&& question.getQuestionType() != 11
					&& (selectedAnswerCodes.size() <= 1
							|| question.getQuestionType() == 8)) {
				if (question.getQuestionType() == 8) {
					response = createSingleMediaResponses(question, selectedAnswerCodes, templateOptions);
				} else if (!selectedAnswerCodes.isEmpty() && question.getQuestionType() == 4
						&& (question.getChoiceType() == 25 || question.getChoiceType() == 26)) {

					// Only the first code is read as the date or time text. Choice type 25 is
					// parsed as a date and 26 as a time.
					String stringTime = selectedAnswerCodes.iterator().next();
					if (question.getChoiceType() == 25) {
						Date dateTime = DateTimeUtilExt.getDate(stringTime);

						response = new SingleDateResponse(question, dateTime, templateOptions);
					} else {
						Date dateTime = DateTimeUtilExt.getTime(stringTime);

						response = new SingleTimeResponse(question, dateTime, templateOptions);
					}

				} else if (!selectedAnswerCodes.isEmpty()) {
					String answerCode = selectedAnswerCodes.iterator().next();
					response = new SingleResponse(question, answerCode, templateOptions);
				}
			} else {
				response = createSingleResponsesList(question, selectedAnswerCodes, templateOptions);
			}
		}

		@SuppressWarnings("unchecked")
		T responseObject = (T) response;
		
		return responseObject;
	}

	/**
	 * Builds one SingleResponse per code, in list order. An empty code list gives an empty list,
	 * which renders as "".
	 */
	private static List<SingleResponse> createSingleResponsesList(QuestionWrapper question, List<String> selectedAnswerCodes, TemplateOptions templateOptions) {
		List<SingleResponse> responses = new CustomToStringArrayList<SingleResponse>();
		for (String answerCode : selectedAnswerCodes) {
			responses.add(new SingleResponse(question, answerCode, templateOptions));
		}
		return responses;
	}

	/**
	 * The first code is the file name and the second is optional additional text. Any further
	 * codes are ignored, and null is returned when there is no code.
	 */
	private static Object createSingleMediaResponses(QuestionWrapper question, List<String> selectedAnswerCodes, TemplateOptions templateOptions) {
		Object response = null;
		String fileName = null;
		String additionalText = null;
		if(selectedAnswerCodes != null) {
			Iterator<String> answerItr = selectedAnswerCodes.iterator();
			fileName = answerItr.hasNext() ? answerItr.next() : null;
			additionalText = answerItr.hasNext() ? answerItr.next() : null;
		}
		
		if (fileName != null) {
			// choice type 30 holds several file names separated by ';'
			if (question.getChoiceType() == 30) {
				
				List<SingleMediaResponse> multiMediaResponses = new CustomToStringArrayList<SingleMediaResponse>();
				// Example: ["a.jpg;b.jpg", "note"] gives two SingleMediaResponse objects, for
				// a.jpg and b.jpg, each carrying "note" as additional text.
				String[] multiFileNames = fileName.split(";");
				for (String file: multiFileNames) {
					multiMediaResponses.add(new SingleMediaResponse(question, file, additionalText, templateOptions));
				}
				response = multiMediaResponses;
			} else {
				response = new SingleMediaResponse(question, fileName, additionalText, templateOptions);
			}
		}
		return response;
	}
	
	/**
	 * Unlike ArrayList, toString omits the surrounding brackets, so a template printing the list
	 * sees "x, y" rather than "[x, y]".
	 */
	private static class CustomToStringArrayList<T> extends ArrayList<T> {
		private static final long serialVersionUID = 2975663076103142996L;

	     public String toString(){
	         StringBuilder sb = new StringBuilder();
	         for (Iterator<T> it=iterator(); it.hasNext(); ) {
	        	 T element = it.next();
	        	 // An element that is this list itself is printed as a marker instead of being
	        	 // recursed into, which would never end.
	        	 sb.append(element==this ? "(this Collection)" : element);
	        	 if (it.hasNext()) {
	        		 sb.append(", ");
	        	 }
	         }
	         return sb.toString();
	     } 
	 }
}
