/*
 * Confirmation form that asks how many results to generate for a named questioning and whether
 * media files are handled. The caller reads both answers back through getCount and isHandleMedia
 * after the user confirms.
 */
package de.dalvorio.mQuest.resultgenerator;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.base.I18NTexts;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

public class ResultGenDialog extends ConfirmationForm {

	private static final String COUNT_DEFAULT_VALUE = "10";
	/**
	 * Caps the numeric field at five characters, so the largest count that can be entered is
	 * 99999.
	 */
	private static final int TEXT_LENGTH = 5;
	private XTextField countText;
	private XChoiceGroup handleMediaSelect;

	public ResultGenDialog(String title, String qnnairName) {
		super(title, I18NTexts.getI18NText("GENERATE_RESULTS_TEXT1") 
	    			+ qnnairName 
	    			+ I18NTexts.getI18NText("GENERATE_RESULTS_TEXT2"), 
	    			null, //synchThread
		            false, //isLogin
	    			6,  
	    			102);
		
		initComponents();
	}
    
	private void initComponents()
	{
		countText = new XTextField(I18NTexts.getI18NText("GENERATE_RESULTS_COUNT"), COUNT_DEFAULT_VALUE, TEXT_LENGTH, TextField.NUMERIC);
		handleMediaSelect = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("GENERATE_RESULTS_MEDIA_FILES"), ChoiceGroup.EXCLUSIVE);
		handleMediaSelect.append(I18NTexts.getI18NText("YES_COMMAND_LABEL"), null);
		handleMediaSelect.append(I18NTexts.getI18NText("NO_COMMAND_LABEL"), null);
		// Yes is appended first, so index 0 is Yes; it is preselected, which means media handling
		// stays on unless the user picks No.
		handleMediaSelect.setSelectedIndex(0, true);
		
		append(countText);
		append(handleMediaSelect);
	}
	
	public int getCount() {
		try{
			// Input that does not parse, such as a lone minus sign, gives 0 instead of an
			// exception, e.g. the default "10" gives 10.
			return Integer.parseInt(countText.getString());
		}catch(NumberFormatException e){
			return 0;
		}
	}
	
	public boolean isHandleMedia() {
		if(handleMediaSelect.isSelected(0)){
			return true;
		}else{
			return false;
		}
	}
}
