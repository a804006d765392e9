/*
 * Lets the user enter a money amount as three euro digits and two cent digits, each on its own
 * spinner. initComponents parses an optional prefilled answer of the form ###.## into five digit
 * values, using -1 for any digit not given, and lays the spinners out left to right with euro and
 * cent labels and a comma between the parts. getResponseText reads the spinners back into a fixed
 * five-digit string with a '.' between euros and cents.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.lowlevel.CanvasLabel;
import de.dalvorio.core.me.gui.lowlevel.CanvasSpinnerControl;
import de.dalvorio.core.me.log4midp.Category;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Repräsentiert Eingabeelemente zur Erfassung von Geldbeträgen
 */
public class EuroCentCanvas extends QuestionCanvas {
	static Category cat = Category.getInstance(
			"de.dalvorio.mQuest.me.gui.EuroCentCanvas");

	/**
	 * Separator used both when parsing the prefilled answer and when building the response.
	 */
	private static final String MONEY_DELIM = ".";
    /**
     * -1 is below the lowest digit and is the value used when a digit has no prefill; 9 is the
     * highest digit.
     */
    private static final int MIN_SPINNER_VALUE = -1;
    private static final int MAX_SPINNER_VALUE = 9;

	private CanvasSpinnerControl euroSpinner1;
	private CanvasSpinnerControl euroSpinner2;
	private CanvasSpinnerControl euroSpinner3;
	private CanvasSpinnerControl centSpinner1;
	private CanvasSpinnerControl centSpinner2;

	/**
	 * Konstruktor
	 * @param question
	 *            die anzuzeigende Frage
	 * @param answer
	 * 			  den dieser Frage zugeordneten Wert
	 * @param image
	 *            das dieser Frage zugeordnete Bild
     * @param title Die Überschift des aktuellen Forms
	 * @param questionAnswerGap wird an die Oberklasse weitergereicht
	 * @param qaI Action-Listener für die Buttons der Maske
	 */
	public EuroCentCanvas(String question, String answer, Image image, 
			String title, boolean questionAnswerGap, QuestionActionInterface qaI) {
			super(question, image, title, questionAnswerGap, false, qaI);
        initComponents(answer);
	}

	/**
	 * Hole den Eintrag
	 * 
	 * @return Betrag in der Form ###.## oder leerer String
	 */
	public String getResponseText() {
        
        // Only when every spinner is empty is the answer treated as not given.
        if (euroSpinner1.isEmpty() && euroSpinner2.isEmpty() 
				&& euroSpinner3.isEmpty() && centSpinner1.isEmpty() &&
				centSpinner2.isEmpty()
				) return "";
		// Empty spinners count as 0, so the result always has three euro digits and two cent
		// digits, e.g. only the last euro spinner set to 5 gives "005.00".
		String string = String.valueOf(euroSpinner1.isEmpty() ? 0 :  euroSpinner1.getValue()) + 
				String.valueOf(euroSpinner2.isEmpty() ? 0 : euroSpinner2.getValue()) + 
				String.valueOf(euroSpinner3.isEmpty() ? 0 : euroSpinner3.getValue()) + 
				MONEY_DELIM +
				String.valueOf(centSpinner1.isEmpty() ? 0 : centSpinner1.getValue()) + 
				String.valueOf(centSpinner2.isEmpty() ? 0 : centSpinner2.getValue()); 
		
		return string;
	}

	/**
	 * Konstruiere Komponenten
	 * @param answer Falkls <code>answer</code> nicht <code>null/> ist, muss ein
	 * Betrag in der Form ###.## in <code>answer hinterlegt sein<code>.
	 * Z.B. 123,45 Euroi wuerden durch 123.45 entsprochen.
	 */
	private void initComponents(String answer) {
		// Each -1 means no digit is prefilled for that spinner.
		yOffset += 20;
 		int infCost11 = -1;
		int infCost12 = -1;
		int infCost13 = -1;

 		int infCost21 = -1;
		int infCost22 = -1;

        try {
			//init with old mquest euro cent format if Answer is not null
            if (null != answer && !"".equals(answer)) {
                // Without a '.', the whole answer is read as euros and both cent digits stay -1,
                // e.g. "7" fills only the last euro spinner.
                int delIdx = answer.indexOf(MONEY_DELIM);
                String euroString = answer;
                if (delIdx > -1) {
	                euroString = answer.substring(0, delIdx);
	                String centString = answer.substring(delIdx + 1, answer.length());
	                // Two cent digits map one to one; one digit is read as tenths, so "12.5" gives
	                // cents 5 and 0. Any other length is rejected.
	                if (centString.length() == 2) {
	                    infCost21 = Integer.parseInt(centString.substring(0,1));
	                    infCost22 = Integer.parseInt(centString.substring(1,2));
	                } else if (centString.length() == 1) {
	                    infCost21 = Integer.parseInt(centString.substring(0,1));
	                    infCost22 = 0;
	                } else throw new Exception();
				}
                
                // Euro digits are right-aligned: "12" fills the second and third spinner and
                // leaves the first at -1. An empty euro part (".50") or more than three digits is
                // rejected.
                if (euroString.length() == 3) {
                    infCost11 = Integer.parseInt(euroString.substring(0,1));
                    infCost12 = Integer.parseInt(euroString.substring(1,2));
                      infCost13 = Integer.parseInt(euroString.substring(2,3));
                } else if (euroString.length() == 2){
                    infCost12 = Integer.parseInt(euroString.substring(0,1));
                    infCost13 = Integer.parseInt(euroString.substring(1,2));
                } else if (euroString.length() == 1) {
                    infCost13 = Integer.parseInt(euroString.substring(0,1));
                } else throw new Exception();                
            }
        } catch (Exception pEx) {
            // Any parse failure, including a non-digit character, clears all five digits so no
            // partial amount is shown.
            infCost11 = -1;
            infCost12 = -1;
           	infCost13 = -1;
           	infCost21 = -1;
            infCost22 = -1;
        }
        
        // Each spinner starts where the previous one ends; labels are placed with the first
        // spinner's width as the reference.
        int xOffset = 8;
        euroSpinner1 = new CanvasSpinnerControl(
				this, xOffset, yOffset, 8, MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, 
				infCost11, 1, true );
        // A euro sign label is drawn on each euro spinner, shifted a quarter width right and near
        // its bottom edge.
        addComponent(new CanvasLabel("\u20ac", 10), xOffset + euroSpinner1.getWidth() / 4, yOffset + euroSpinner1.getWidth() - 9);
        xOffset += euroSpinner1.getWidth();
        euroSpinner2 = new CanvasSpinnerControl(
				this, xOffset, yOffset, 8, MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, 
				infCost12, 1, true);
        addComponent(new CanvasLabel("\u20ac", 10), xOffset + euroSpinner1.getWidth() / 4, yOffset + euroSpinner1.getWidth() - 9);
        xOffset += euroSpinner2.getWidth();
        euroSpinner3 = new CanvasSpinnerControl(
				this, xOffset, yOffset, 8, MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, 
				infCost13, 1, true);
		addComponent(new CanvasLabel("\u20ac", 10), xOffset + euroSpinner1.getWidth() / 4, yOffset + euroSpinner1.getWidth() - 9);
		// The comma sits just after the third euro spinner, about half a spinner height down, in a
		// large bold system font.
		CanvasLabel canvasLabel = new CanvasLabel(",", 10);
		canvasLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		addComponent(canvasLabel, xOffset + euroSpinner1.getWidth() + 2, yOffset + euroSpinner1.getWidth() / 2 - 3);

		// An extra 8 pixels leave room for the comma before the cent spinners.
		xOffset += euroSpinner3.getWidth() + 8;
		centSpinner1 = new CanvasSpinnerControl(
				this, xOffset, yOffset, 8, MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, 
				infCost21, 1, true);
		// Cent spinners carry a "C" label in the same position as the euro signs.
		addComponent(new CanvasLabel("C", 10), xOffset + euroSpinner1.getWidth() / 4, yOffset + euroSpinner1.getWidth() - 9);
        xOffset += centSpinner1.getWidth();        
		centSpinner2 = new CanvasSpinnerControl(
				this, xOffset, yOffset, 8, MIN_SPINNER_VALUE, MAX_SPINNER_VALUE, 
				infCost22, 1, true);
		addComponent(new CanvasLabel("C", 10), xOffset + euroSpinner1.getWidth() / 4, yOffset + euroSpinner1.getWidth() - 9);
	}
}
