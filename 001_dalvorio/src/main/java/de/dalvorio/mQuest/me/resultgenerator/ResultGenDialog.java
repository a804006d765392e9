package de.dalvorio.mQuest.me.resultgenerator;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.base.I18NTexts;

/**
 * Asks for the number of results to generate and whether media files should be handled.
 */
public class ResultGenDialog extends ConfirmationForm {

	/**
	 * the default length of the string/field
	 */
	private final static int TEXT_LENGTH = 5;
	
	/**
	 * the default text field value
	 */
	private static final String COUNT_DEFAULT_VALUE = "10";
	
	/**
	 * the text field that is used for the user entry
	 */
	private XTextField countText;
	
	private XChoiceGroup handleMediaSelect;

	
	/**
	 * creates a new {@link ConfirmationForm} instance
	 * @param title title of this instance
	 * @param qnnairName name of the questionnaire the results are generated for
	 */
	public ResultGenDialog(String title, String qnnairName){
		// The prompt is built as TEXT1 + questionnaire name + TEXT2, so the two texts must carry
		// their own spacing.
		super(title, I18NTexts.getI18NText("GENERATE_RESULTS_TEXT1") + qnnairName + I18NTexts.getI18NText("GENERATE_RESULTS_TEXT2"), null, false, 6, 102);
		this.initComponents();
	}
	
	
	/** Initialize the GUI components */
	private void initComponents() {
		// numeric input field
		countText = new XTextField(I18NTexts.getI18NText("GENERATE_RESULTS_COUNT"), COUNT_DEFAULT_VALUE, TEXT_LENGTH, 2);
		
		handleMediaSelect = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("GENERATE_RESULTS_MEDIA_FILES"), 1);
		handleMediaSelect.append(I18NTexts.getI18NText("YES_COMMAND_LABEL"), null);
		handleMediaSelect.append(I18NTexts.getI18NText("NO_COMMAND_LABEL"), null);
		// "Yes" is preselected, so isHandleMedia() returns true unless the user changes it.
		handleMediaSelect.setSelectedIndex(0, true);
		
		this.append(countText);
		this.append(handleMediaSelect);
	}
	
	
	/**
	 * Empty or non-numeric input yields 0. A negative number is returned as parsed.
	 */
	public int getCount() {
		try {
			return Integer.parseInt(countText.getString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	
	/**
	 * 
	 * @return <code>true</code> if media files should be handled, <code>false</code> otherwise.
	 */
	public boolean isHandleMedia() {
		if (handleMediaSelect.isSelected(0)) {
			return true;
		}
		else return false;
	}
	
}
