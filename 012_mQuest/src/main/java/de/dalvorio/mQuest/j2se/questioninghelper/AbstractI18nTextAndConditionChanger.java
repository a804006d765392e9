package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Question;

/**
 * Erbt von AbstractI18nTextChanger.
 * Ändert zusätzlich zu den Texten einer Frage auch deren Bedingungen und Element-Properties:
 * method checkAllConditions - geht alle Bedingungen einer Frage durch und ändert die Formeln um.
 */

public abstract class AbstractI18nTextAndConditionChanger extends AbstractI18nTextChanger {

	/**
	 * Allgmeine Methode, die alle Texte und Bedingungen der übergebenen Frage nach Textmarkern durchsucht und diese
	 * dann ersetzt
	 * @param question
	 */
	public void checkAllTextsAndConditions(Question question) {
		// The text pass from AbstractI18nTextChanger runs first, then every condition formula of
		// the question is rewritten. Element properties are not touched here.
		checkAllTexts(question);
		checkAllConditions(question);
	}
	
	/**
	 * Callers must invoke this separately, because checkAllTextsAndConditions does not cover
	 * element properties. A null properties string is left as it is.
	 */
	public void checkElementProperties(Question question) {
		String properties = question.getElementproperties();
		if(properties != null) {
			question.setElementproperties(changeFormula(properties, null));
		}
	}
	
	/**
	 * Geht alle Bedingungen einer Frage durch und aktualisiert die Formel über changeFormula().
	 * @param question
	 */
	private void checkAllConditions(Question question) {
		if ((question.getConditions() != null) && (question.getConditions().getCondition() != null)) {
			for (int k = 0; k < question.getConditions().getCondition().size(); k++ ) {
				Condition con = question.getConditions().getCondition().get(k);
				// Formulas are passed with a null language, so changeFormula gets the same call
				// for every condition.
				con.setFormula(changeFormula(con.getFormula() , null));
			}
		}
	}
	
	/**
	 * Both callers in this class pass null as the language.
	 */
	protected abstract String changeFormula(final String formula , String language);

}
