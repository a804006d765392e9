package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Iterator;
import java.util.List;

/**
 * Stellt Definitionen für die Veränderung von Textmarkern zur Verfügung.
 * Erbende Klassen implementieren die Methode changeText() um ihre Textmarker zu ersetzen.
 */

public abstract class AbstractI18nTextChanger {

	/**
	 * Ersetzt Textmarker in allen i18n-Sprachen
	 * @param question
	 */
	public void checkAllTexts(Question question) {
		// Unlike AbstractI18nTextBrowser, every step always runs. No result stops the walk, so all
		// texts of the question pass through changeText.
		checkQuestiontexts(question);
		checkDefaultValue(question);
		checkAnswers(question);
		checkHeader(question);
	}

	/**
	 * Durchsucht die Texte einer Frage
	 * @param question
	 */
	public void checkQuestiontexts(Question question) {
		if ((question.getText() != null) && (question.getText().getI18Ntext() != null)) {
			browseI18nTexts(question.getText().getI18Ntext());
		}
	}

	/**
	 * Prüft Defaultwertetexte
	 */
	public void checkDefaultValue(Question question) {
		// Default value texts are changed only for UI question types.
		if ((QuestionType.isTypeUI(question.getType())) && (question.getDefaultvalue() != null) && (question.getDefaultvalue().getI18Ntext() != null)) {
			browseI18nTexts(question.getDefaultvalue().getI18Ntext());
		}
	}

	/**
	 * Durchsucht die Sprach-Texte aller Antworten einer Frage
	 * @param question
	 */
	public void checkAnswers(Question question) {
		// Only question types with answers are handled, and null entries in the answer list are
		// skipped.
		if ((QuestionType.hasAnwers(question.getType()))
				&& (question.getAnswers() != null)
				&& (question.getAnswers().getAnswer() != null)) {
			for (Iterator<Answer> ansListIter = question.getAnswers().getAnswer().iterator(); ansListIter.hasNext();) {
				final Answer answer = ansListIter.next();
				if (answer != null) {
					browseI18nTexts(answer.getI18Ntext());
				}

			}
		}
	}

	/**
	 * Durchsucht Headertexte einer Frage
	 * @param question
	 */
	public void checkHeader(Question question) {
		if ((question.getHeader() != null) && (question.getHeader().getI18Ntext() != null)) {
			browseI18nTexts(question.getHeader().getI18Ntext());
		}
	}

	/**
	 * Durchsucht die Texte des I18N-Text-Wrappers.
	 * @param i18nTexts
	 */
	private void browseI18nTexts(List<I18Ntext> i18nTexts) {
		// Every entry is overwritten with whatever changeText returns. The language is passed
		// along so an implementation can replace per language.
		for (int i = 0; i < i18nTexts.size(); i++) {
			final I18Ntext i18nText = i18nTexts.get(i);
			final String text = i18nText.getContent();
			final String lang = i18nText.getLang();
			i18nTexts.get(i).setContent(changeText(text, lang));
		}
	}

	/**
	 * Ersetzt die Textmarker, mögliche lang für den i18n-Text
	 * @param text
	 * @param lang
	 * @return
	 */
	protected abstract String changeText(final String text, String lang);

}
