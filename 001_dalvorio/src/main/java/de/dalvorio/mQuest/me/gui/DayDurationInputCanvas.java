package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.lowlevel.CanvasMultiSpinnerControl;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.core.me.log4midp.Category;

import javax.microedition.lcdui.Image;

public class DayDurationInputCanvas extends QuestionCanvas {
	static Category cat = Category.getInstance(
	"de.dalvorio.mQuest.me.gui.DayDurationInputCanvas");

	/** Multispinner zur Datumseingabe */
	private CanvasMultiSpinnerControl inputDate;

    // number of days of various time units
	private static final int DAYS_PER_WEEK = 7;
	/**
	 * A month counts as 30 days, both when splitting the prefilled value and for the months
	 * spinner.
	 */
	private static final int DAYS_PER_MONTH = 30;
    private static final int MAX_COUNT = 99;
    
    private static final int SPACE_BETWEEN_SPINNER = 20;

	/**
	 * Konstruiere Canvas zur Eingabe einer Dauer in Tagen
	 * 
	 * @param question Frage der Maske
	 * @param image Bild der Maske 
	 * @param dayCount vorbelegte Anzahl Tage
	 * @param title Überschrift der Maske
	 * @param qaI Action-Listener für die Buttons der Maske
	 */
	public DayDurationInputCanvas(String question, Image image, String dayCount, String title, QuestionActionInterface qaI) {
		super(question, image, title, false, false, qaI);
		initComponents(question, dayCount);
	}

	/**
	 * Lies den Inhalt des Multispinners aus und gibt ihn als daycount-String zurück
	 * 
	 * @return Anzahl Tage oder leerer String
	 */
	public String getResponseText() {

		// Null from the control means no input and is returned as "".
		Integer overallValue = inputDate.getIntegerValue();
		
		if (overallValue == null)
			return "";
		else
			return overallValue.toString();
	}

	/**
	 * Erzeuge die Komponenten
	 */
	private void initComponents(String question, String value) {
		yOffset += 20;
		inputDate = new CanvasMultiSpinnerControl(this, 10, yOffset,
				SPACE_BETWEEN_SPINNER, 1);
		inputDate.setSpinnerInnerSpacing(8);
		
		int months = -1;
		int weeks = -1;
		int days = -1;
		
		// An empty value leaves all parts at -1, which shows empty spinners. Null or non-numeric
		// input reaches the catch and gives the same result.
		if (!"".equals(value)) {
			try {
				days = Integer.parseInt(value);

				if (days >= 0) {

					// Greedy split, e.g. 100 days = 3 months (90) + 1 week (7) + 3 days. A part
					// above MAX_COUNT is capped, and the rest carries into the next smaller unit.
					months = days / DAYS_PER_MONTH;
					if (months > MAX_COUNT)
						months = MAX_COUNT;
					
					days -= months * DAYS_PER_MONTH;
					
					weeks = days / DAYS_PER_WEEK;
					if (weeks > MAX_COUNT)
						weeks = MAX_COUNT;
										
					days -= weeks * DAYS_PER_WEEK;
					if (days > MAX_COUNT)
						days = MAX_COUNT;
					
				} 
			}  catch (Exception ex) {
					//sorry mate no valid entry for you!
					months = -1;
					weeks = -1;
					days = -1;	
			}			
		}
		
		// Empty only if no part was computed. A negative input other than -1 skips splitting but
		// leaves days set.
		boolean setEmpty = (months == -1 && weeks == -1 && days == -1);

		// Each spinner gets the same day count that was used for splitting: 30, 7 and 1.
		inputDate.addSpinner(DAYS_PER_MONTH, 0, MAX_COUNT, months, I18NTexts.getI18NText("DAY_DURATION_MONTHS"), true,setEmpty);
		inputDate.addSpinner(DAYS_PER_WEEK, 0, MAX_COUNT, weeks, I18NTexts.getI18NText("DAY_DURATION_WEEKS"), true,setEmpty);
		inputDate.addSpinner(1, 0, MAX_COUNT, days, I18NTexts.getI18NText("DAY_DURATION_DAYS"), true,setEmpty);
	}

}
