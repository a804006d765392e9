package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.lowlevel.CanvasMultiSpinnerControl;
import de.dalvorio.core.mese.util.DateTimeUtil;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

/**
 * Canvas zur Datumseingabe
 */
public class DateCanvas extends QuestionCanvas {
	static Category cat = Category.getInstance(
			"de.dalvorio.mQuest.me.gui.QuestioningDisplayableGenerator");

	/** Tag */
	private int day = 0;
	/** Monat */
	private int month = 0;
	/** Jahr */
	private int year = 0;
	/** kleinstmögliches jahr, das eingegeben werden kann */
	private int minYear = 0;
	/** größtmögliches Jahr, das eingegeben werden kann */
	private int maxYear = 9999;

	
	/**
	 * Bit flags: year 1, month 2, day 4. Modes are combined with |, so MODE_MONTH_YEAR is 1|2 = 3
	 * and MODE_DATE is 1|2|4 = 7.
	 */
	public static final int MODE_YEAR = 1;	
	public static final int MODE_DAY = 4;
	public static final int MODE_MONTH = 2;
	public static final int MODE_MONTH_YEAR = 3;
	public static final int MODE_DATE = 7;
		

	/** Eingabemodus (Kombination aus MODE_DAY, MODE_MONTH und MODE_YEAR) */
	private int mode = MODE_DATE;
	/** Zeitzone */
	private TimeZone timeZone = TimeZone.getDefault();
	/** Kalender */
	private Calendar c = Calendar.getInstance(timeZone);
	
	/** Multispinner zur Datumseingabe */
	private CanvasMultiSpinnerControl inputDate;


	/**
	 * Construct Canvas for date entry.
	 * 
	 * @param question Question od Canvas
	 * @param image Image of Canvas
	 * @param date Predefined date for input.
	 * @param legacyDate Should be <code>true</code>, if the date string already contains a date in the old mQuest format.
	 * @param minYear smallest possible year to enter.
	 * @param maxYear biggest possible year to enter.
	 * @param mode MODE_YEAR, MODE_MONTH, MODE_DAY|MODE_MONTH, MODE_YEAR|MODE_DAY|MODE_MONTH, 
	 * MODE_YEAR|MODE_MONTH
	 * @param title Title of Canvas
	 * @param qaI Action listener for the canvas buttons
	 */
    public DateCanvas(String question, Image image, String date, boolean legacyDate, 
    		int minYear, int maxYear, int mode, String title, QuestionActionInterface qaI) {
        super(question, image, title, false, false, qaI);
        // Must be set before initComponents, because initDate reads the mode field to decide which
        // parts to parse.
        this.mode = mode;
        this.minYear = minYear;
        this.maxYear = maxYear;
        initComponents(question, legacyDate ?  
        		date : DateTimeUtil.getLegacyDateFormat(date), mode);
    }

	/**
	 * Lies den Inhalt des Multispinners aus und gibt ihn als Dateum-String zurück
	 * 
	 * @return Datum, die Teile durch '.' getrennt
	 */
    public String getResponseText() {
        return inputDate.getStringValue(String.valueOf('.'));
    }
    
	/**
	 * Get User input in formate yyyyMMdd
	 * 
	 * @return the input as cx formatted date string
	 */
    public String getCxFormatResponseText() {
    	return inputDate.getInputAsCxDateFormat();
    }

	/**
	 * Erzeuge die Komponenten
	 */
    private void initComponents(String question, String date, int mode) {
    	
    	// Runs first so that day, month and year hold the start values the spinners are created
    	// with.
    	initDate(date);
    	
        yOffset += 20;
        inputDate = new CanvasMultiSpinnerControl(this, 10, yOffset, 10, 1);
        inputDate.setSpinnerInnerSpacing(8);        
        // Spinners are added as day, month, year, which fixes their order on screen and in
        // getResponseText.
        if ((mode&MODE_DAY) != 0) inputDate.addSpinner(1, 31, day, null, false, false);
        if ((mode&MODE_MONTH) != 0) inputDate.addSpinner(1, 12, month, null, false, false);
        if ((mode&MODE_YEAR) != 0) inputDate.addSpinner(minYear, maxYear, year, null, false, false);
    }

    /**
     * Check if prefilled date is okay for spinner. If not, init with current date
     * @param date Prefilled date or <code>null</code>.
     */
    private void initDate(String date) {
    	boolean dateInitialized = true;

		if (null == date) {
			dateInitialized = false;
		} else {
			try {
				int expectedLength = 0;

				// Parts are read from the end of the legacy string. The year is the last 4
				// characters, the month is the 2 before a one-character separator, and the day is
				// the first 2. Expected lengths are 4, 7 ("MM.yyyy") and 10 ("dd.MM.yyyy"); the
				// separators are not checked.
				if ((mode & MODE_YEAR) != 0) {
					expectedLength = 4;
					year = Integer.valueOf(date.substring(date.length() - 4,
							date.length()));
				}

				if ((mode & MODE_YEAR) != 0 && (mode & MODE_MONTH) != 0) {
					expectedLength = 7;
					month = Integer
							.valueOf(date.substring(date.length() - 7, date
									.length() - 5));
				}

				if ((mode & MODE_YEAR) != 0 && (mode & MODE_MONTH) != 0
						&& (mode & MODE_DAY) != 0) {
					expectedLength += 3;
					day = Integer.valueOf(date.substring(0, 2));
				}

				// A too-short string already fails in substring, and a non-digit part fails in
				// Integer.valueOf; both end in the catch below. Without MODE_YEAR nothing is
				// parsed and the expected length stays 0.
				if (date.length() != expectedLength) {
					throw new Exception("datestring has not expected length");
				}
			} catch (Exception ex) {
				cat.error("initDate(\"" + date + "\")"
						+ ": wrong format for date", ex);
				dateInitialized = false;
			}
		}
    	// Null or unparseable input falls back to today's date.
    	if (!dateInitialized) initWithActualDate();
    }
    
	/**
	 * Mit diesem Datum werden die Spinner initialisiert
	 */
	private void initWithActualDate() {
		c.setTime(new Date());
		if ((mode&MODE_DAY) != 0) day = c.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, hence +1.
		if ((mode&MODE_MONTH) != 0) month = c.get(Calendar.MONTH) + 1;
		// The year is set whatever the mode.
		year = c.get(Calendar.YEAR);
	}
}
