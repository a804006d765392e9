package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;

import java.util.List;

/**
 * Turns single responses of one result into strings. The overloads differ in how the project and
 * the result are addressed: a caption, a project id, or a result id held as a String.
 */
public interface IResultRowDataProvider {
	
	
	
	/**
	 * Methode liefert die Antworten als String für die angegebene variableName und resultId. <br>
	 * Es wird versucht AQs mit ResultCodings entsprechend aufzulösen (Code-Aufzählung):
	 * <br>-> Bei Q109 "nachhaltige Unternehmen": [xyLabel][xyCaption];[zLabel][zCaption]; ...
	 * @param variableName
	 * - The variable name of the question whose responses should be returned
	 * @param resultId
	 * - The id of the result.
	 * @return
	 * S   oder M Fagen -> Das Label ist die Antwort
	 * M Fragen -> Komma separiert
	 * AQ und HMAQ -> Semikolon seperiert + dreistelliger Zählcode, also z.B. "001, 003, 012" mit 1. Zeile = Text, 2. Zeile Bewertungen im Format [AnswerCaption->ScaleCaption] (z.B. Unbekannt->0;Bekannt->3).
	 */
	public String getResponse4VarAsString(String projectCaption, final String variableName, final int resultId);
	

	/**
	 * Methode liefert die Antworten als String für die angegebene variableName und resultId. <br>
	 * Es wird versucht AQs mit ResultCodings entsprechend aufzulösen (Code-Aufzählung):
	 * <br>-> Bei Q109 "nachhaltige Unternehmen": [xyLabel][xyCaption];[zLabel][zCaption]; ...
	 * @param varName
	 * - the variable name
	 * @param resultId
	 * - references the result row in the project-file
	 * @param askedCount
	 * - the number of, per result, defined asked results
	 * @param separator
	 * - the separator to use on case of an ArrayQuestion
	 * @return
	 * S   oder M Fagen -> Das Label ist die Antwort
	 * M Fragen -> Komma separiert
	 * AQ bzw HMAQ -> Semikolon seperiert + dreistelliger Zählcode, also z.B. "001, 003, 012" mit 1. Zeile = Text, 2. Zeile Bewertungen
	 */
	public String getResponse4VarAsString(final String projectId, final String varName, final int resultId, final int askedCount, final String separator);
	
	/**
	 * This method uses the evaluation to determine if the given variable is part of an results sequence scenario. (An sequence scenario refers to a questionnaire again and / or multiple times)
	 * @param varName
	 * @return
	 */
	public boolean isVarInResultSequence(final String varName);
	
	/**
	 * Returns a single code. getResponseValueCodes4Var returns every code for the question.
	 */
	public String getResponseValueCode4Var(final String questionId);
	
	public List<String> getResponseValueCodes4Var(final String questionId);

	
	/**
	 * Simple Export Version to export simple answers to cvs - with no cycles and no dropped answers
	 * @param varName
	 * @param resultIdString
	 * @return
	 */
	public String getResponse4VarAsString(String varName, String resultIdString);

	
	/**
	 * Returns only the direct child questions of the chapter named by varName, not deeper ones.
	 */
	public List<QuestionWrapper> getAllDirectChildChapterQuestionsFromChapter(String projectId, String varName);
	
	
	public String encodeStringToHTML(String str);
	
}
