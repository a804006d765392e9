package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.QuestionDefaultHeader;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.List;

/**
 * Abstrakte Klasse um Textmarker zu finden. Durchsucht Textmarker und alle Fremdsprachen-Varianten.
 *
 * Erbende Klassen können die Methode checkText() implementieren und sich so je nach Bedarf die
 * Textmarker herausuchen lassen, die sie brauchen.
 *
 * Hier sind verschiedene Methoden implementiert. Bei Veränderung immer bedenken, dass, sobald in den Methoden
 * ein "true" zurückkommt, die Textmarkersuche abgebrochen wird und keine nachfolgenden Methoden mehr aufgerufen werden.
 */

public abstract class AbstractI18nTextBrowser {

	/**
	 * Diese Methode geht alle Textmarker im gesamten Fragebogen durch. Erbende Klassen sollten diese Methode nutzen.
	 * Definiert die Reihenfolge der durchsuchten Texte!
	 * Falls Texte in diesem Fragebogen umgeschrieben werden sollen, sollte folgendes bedacht werden:
	 * Möchte man alle Texte durchsuchen, so muss die Methode "changeText() zum Ersetzen der Textmarker implementiert werden.
	 * Falls man nur einen Text bestimmten Typs durchsuchen möchte, so muss man sich die Arbeit mit "changeText()" nicht machen,
	 * sondern kann in der Methode "checkText() gleich ersetzen.
	 * @param qning
	 * @return
	 */
	public boolean checkAllTexts(Questioning qning) {
		// Only the questionnaire-level texts are searched. The result is true as soon as one text
		// has been replaced.
		if (checkQuestionnaireTexts(qning)) {
			return true;
		}
		return false;
	}

	/**
	 * Order matters: question text, default value, answers, header. The first step that returns
	 * true ends the search, so at most one text per question changes per call.
	 */
	public boolean checkAllTexts(Question question) {
		if (checkQuestiontexts(question)) {
			return true;
		}
		if (checkDefaultValue(question)) {
			return true;
		}
		if (checkAnswers(question)) {
			return true;
		}
		if (checkHeaders(question)) {
			return true;
		}
		return false;
	}

	/**
	 * Prüft auf Textmarker im Fragebogen allgmein
	 * 	<questionDefaultHeader>
		    <i18ntext lang="de">Bitte werten Sie die folgenden Aussagen über den öffentlichen Raum nach ihrer Wichtigkeit.
		    ...
		  <textproperty propkey="questioning_survey_dataset_ident" readonly="true">
	 * @param qning
	 * @return
	 */
	private boolean checkQuestionnaireTexts(Questioning qning) {
		// A null questioning yields false. The order is the default header, then the
		// "questioning_survey_dataset_ident" property, then the description.
		if (qning != null){
			boolean checkedDefHeader = false;
				QuestionDefaultHeader qningDefHeader;
				if ((qningDefHeader = qning.getQuestionDefaultHeader()) != null) {
					checkedDefHeader = browseI18nTexts(qning.getQuestionDefaultHeader().getI18Ntext());
					if (checkedDefHeader) {
						return true;
					}
				}

			boolean checkedI18nIdent = false;
			Textproperty textProp;
			// The text property is looked up by its key. Its texts are searched only if the
			// property exists.
			if ((textProp = new QuestioningWrapper(qning).getTextProperty("questioning_survey_dataset_ident")) != null) {
				checkedI18nIdent = browseI18nTexts(textProp.getI18Ntext());
				if (checkedI18nIdent) {
					return true;
				}
			}
			// The description is searched last, and its result becomes the method's result.
			return browseI18nTexts(qning.getQuestioningdesc().getI18Ntext());  // questionheader
		}
		return false;
	}
	/**
	 * Durchsucht die Texte einer Frage
	 * @param question
	 * @return
	 */
	public boolean checkQuestiontexts(Question question) {
		if ((question.getText() != null) && (question.getText().getI18Ntext() != null)) {
			return browseI18nTexts(question.getText().getI18Ntext());
		}
		return false;
	}

	/**
	 * Prüft Defaultwert-Texte
	 */
	public boolean checkDefaultValue(Question question) {
		// Default values are searched only for UI question types.
		if ((QuestionType.isTypeUI(question.getType())) && (question.getDefaultvalue() != null) && (question.getDefaultvalue().getI18Ntext() != null)) {
			return browseI18nTexts(question.getDefaultvalue().getI18Ntext());
		}
		return false;
	}

	/**
	 * Durchsucht Header-Texte einer Frage
	 * @param question
	 * @return
	 */
	public boolean checkHeaders(Question question) {
		if ((question.getHeader() != null) && (question.getHeader().getI18Ntext() != null)) {
			return browseI18nTexts(question.getHeader().getI18Ntext());
		}
		return false;
	}

	/**
	 * Durchsucht alle Antwortenlisten
	 * @param question
	 * @return
	 */
	public boolean checkAnswers(Question question) {
		// Only question types with answers are searched. Null answers are skipped, and the first
		// answer with a replaced text stops the loop.
		if ((QuestionType.hasAnwers(question.getType()))
				&& (question.getAnswers() != null)
				&& (question.getAnswers().getAnswer() != null)) {
			for (Answer answer : question.getAnswers().getAnswer()) {
				if (answer != null) {
					if (browseI18nTexts(answer.getI18Ntext())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Durchsucht die Sprach-Texte und ersetzt den ersten Text, für den checkText() zutrifft, durch changeText()
	 * @param i18nTexts
	 * @return true, wenn ein Text ersetzt wurde
	 */
	private boolean browseI18nTexts(List<I18Ntext> i18nTexts) {
		// Only the first matching entry is replaced, even if later languages would match too.
		for (int i = 0; i < i18nTexts.size(); i++) {
			final String text = i18nTexts.get(i).getContent();
			if (checkText(text)) {
				i18nTexts.get(i).setContent(changeText(text));
				return true;
			}
		}
		return false;
	}

	/**
	 * Prüft, ob eine Textmarker-Klasse diesen Textmarker ersetzen können soll. <p>
	 * Erbende Klassen können also hier in entsprechend ihrer Funktion Checks durchführen und mit
	 * "true" oder "false" antworten.
	 * "true" = der Text wird über changeText() ersetzt und die Suche abgebrochen
	 * "false" = der nächste Text wird durchsucht
	 * @param text
	 * @return
	 */
	protected abstract boolean checkText(String text);

	/**
	 * Hier kann der Textmarker gegen seinen Text ersetzt werden.
	 * @param text
	 * @return
	 */
	protected String changeText(final String text) {
		// By default the content is written back unchanged. A subclass that only overrides
		// checkText therefore finds texts without altering them.
		return text;
	}
}
