package de.dalvorio.mQuest.questReport.util;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a list of warnings on elements of the report description
 * 
 * 
 */
public class ReportCreationWarningProtocol {

	List<String> warnLst;
	FileReader descReader;
	LineNumberReader lmr;
	String error;
	boolean errOccured = false;
	boolean warnOccured = false;

	/**
	 * Minimum read-ahead limit for the mark. The mark covers at least the whole file, so reset
	 * keeps succeeding for every search.
	 */
	final int charactersBeforeReset = 5000;

	public ReportCreationWarningProtocol(String descFile) throws FileNotFoundException, CheckedException {
		warnLst = new ArrayList<String>();
		descReader = new FileReader(descFile);
		lmr = new LineNumberReader(descReader);
		try {
			if (lmr.markSupported())
				lmr.mark((int) Math.min(Integer.MAX_VALUE,
						Math.max(charactersBeforeReset, new File(descFile).length() + 1)));
		} catch (IOException ex) {
			throw new UncheckedException(
					QuestAdminELFKeys.LINE_NUMBER_READER_COULD_NOT_SET_MARK,
					ex);
		}
	}

	public void addWarning(String element, String warning) {
		warnOccured = true;
		//write warning to list
		String info;
		int lineNr = getLineNumber(element);
		// warning is a format string and element fills its first %s. For example, "Unknown %s"
		// with "foo" gives "Line12: Unknown foo", with no space after "Line".
		info = String.format(warning, element);
		warnLst.add("Line" + lineNr + ": " + info);
	}

	/**
	 * This Method returns the line number of the first line containing the given text
	 *
	 * @param search
	 * @return line number, or -1 if not found
	 */
	public int getLineNumber(String search) {
		if (lmr.markSupported()) {
			try {
				// Rewinds to the start of the file, which also restores the line counter, so every
				// search begins at line 1 and the first line reports 1.
				lmr.reset();
				String line;
				while ((line = lmr.readLine()) != null) {
					if (line.contains(search)) {
						return lmr.getLineNumber();
					}
				}
			} catch (IOException io) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Adds an error message
	 *
	 * @param error
	 */
	public void addError(String error) {
		this.errOccured = true;
		// Only the latest error text is kept; each call overwrites the previous one.
		this.error = error;
	}

	/**
	 * Tests if an error occured
	 * 
	 * @return true if an error in the report description occured
	 */
	public boolean hasError() {
		return errOccured;
	}

	/**
	 * Tests if warnings occured
	 * 
	 * @return true if warnings in the report description occured
	 */
	public boolean hasWarnings() {
		return warnOccured;
	}

	public String getErrorText() {
		return error;
	}

	public List<String> getWarningList() {
		return warnLst;
	}

}
