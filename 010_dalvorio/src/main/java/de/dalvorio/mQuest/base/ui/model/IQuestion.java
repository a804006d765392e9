package de.dalvorio.mQuest.base.ui.model;

import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;

/**
 * Interimsschnittstelle für eine Question.
 */

public interface IQuestion extends ISurveyElement {
	
	/**
	 * @return Question id
	 */
	public int getQuestionId();

	/**
	 * @return Array der Choiceantworten
	 */
	public IBChoiceAnswer[] getCodedAnswers();

	/**
	 * @return Versteckte Eingabe ja/nein
	 */
	public boolean isHiddeninput();

	/**
	 * @return Anderer Text erlaubt ja/nein
	 */
	public boolean isAddchoiceallowed();

	/**
	 * @return Hilfsttext zurückliefern
	 */
	public String getHelp();

	/**
	 * @return Hilfsbild zurückliefern
	 */
	public byte[] getHelpImage();

	/**
	 * @return Hinweis Text zurückliefern
	 */
	public String getHint();

	/**
	 * @return Liste der Auswahlmöglichkeiten
	 */
	public String getAutoCompletionList();

	/**
	 * @return Bild zurückliefern
	 */
	public byte[] getImage();

	/**
	 * @return Wurde bei der Frage ein Minimalwert definiert
	 */
	public boolean hasMinvalue();

	/**
	 * @return Wurde bei der Frage ein Maximalwert definiert
	 */
	public boolean hasMaxvalue();

	/**
	 * @return Wurde bei der Frage eine Genauigkeit definiert
	 */
	public boolean hasPrecision();

	/**
	 * @return Wurde bei der Frage eine Nachkommastellenanzahl definiert
	 */
	public boolean hasScale();

	/**
	 * @return Wurde bei der Frage eine Minimalanzahl für Multiselect definier
	 */
	public boolean hasMinchoice();

	/**
	 * @return Wurde bei der Frage eine Maximalanzahl für Multiselect definiert
	 */
	public boolean hasMaxchoice();

	/**
	 * @return Minimalwert der Frage
	 */
	public String getMinvalue();

	/**
	 * @return Maximalwert der Frage
	 */
	public String getMaxvalue();

	/**
	 * @return Genauigkeit der Frage
	 */
	public int getPrecision();

	/**
	 * @return Nachkommastellenanzahl der Frage
	 */
	public int getScale();

	/**
	 * @return Minimalanzahl für Multiselect
	 */
	public int getMinchoice();

	/**
	 * @return Maximalanzahl für Multiselect
	 */
	public int getMaxchoice();
	
	/**
	 * 
	 * @return Existiert ein Anhang?
	 */
	public boolean hasAttachment();
	
	/**
	 * @return Antwort zur Frage
	 */
	@Override
	public IResponse getResponse();

	/**
	 * @return Choices zur Frage
	 */
	@Override
	public IChoiceAnswer[] getChoices();
}
