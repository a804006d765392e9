package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Textproperties;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * This class presents a panel with languages, which can be selected 
 * (JCheckBox). The languages are read from the "languages" resource bundle.
 */

public class LanguagesPanel extends CXPanelForSkeleton implements IAdditionalLanguagesCallback {

	private static final long serialVersionUID = 1182329860308L;

	/**
	 * Command to switch to a more languages Panel.
	 */
	public static final String MORE_LANGUAGES_ACTION = "more_Languages.cmd";

	/**
	 * CheckBoxes to select the languages that have to be saved.
	 */
	private JCheckBox[] langCheckBoxes;

	private Questioning actualQuestioning;
	private List<String> additionalLanguages;
	/**
	 * Panel of checkboxes, one per standard language. Languages of the Questioning that are not in
	 * the bundle list are kept in additionalLanguages.
	 */
	private JFrame main;
	private String[] allLangList;

	static Category cat = Category.getInstance(LanguagesPanel.class.getName());
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;


	public LanguagesPanel(Questioning questioning, JFrame main) {
		this.main = main;
		initComponents();
		setQuestioning(questioning);
	}

	public void setQuestioning(Questioning newQuestioning) {
		actualQuestioning = newQuestioning;
		fill();
	}
	
	/**
	 * Get id of selected language by search for language label.
	 */
	private int getLangIdx(String lang) {	
		// Case-insensitive match. Returns -1 for a language that is not in the standard list.
		for (int i = 0; i < allLangList.length; i++) {			
			if (allLangList[i].equalsIgnoreCase(lang)) {				
				return i;	
			}
		} 
		return -1;
	}
	
	/**
	 * Set default selection of language (all not selected) and check selected languages in Questioning. 
	 */
	private void fill() {
		// With no Questioning the checkboxes keep their current state.
		if (actualQuestioning==null) return;
		// Defaultwert: Keine Sprache ausgewählt
		for (int i = 0; i < langCheckBoxes.length; i++) {
			langCheckBoxes[i].setSelected(false);
		}
		// die in Questioning hinterlegten Sprachen anzeigen
		for (int ii = 0; ii < actualQuestioning.getLanguages().size(); ii++) {
			String lang = actualQuestioning.getLanguages().get(ii);
			int idx = getLangIdx(lang);
			// Unknown languages are appended to additionalLanguages, which is not cleared here.
			if (idx>=0)
				langCheckBoxes[idx].setSelected(true);
			else
				additionalLanguages.add(lang);
		}
	}

	/**
	 * Creates layout for the panel.
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());
		ICXResourceBundleEnum res = CXResourceBundleEnumCore.languages;
		allLangList = res.getBundle().getStringArrayOrNullWithoutException(
				"languages");
		additionalLanguages = new Vector<String>();
		langCheckBoxes = new JCheckBox[allLangList.length];
		// Splits the checkboxes into two columns, with the first column taking the extra one. For
		// example, 5 languages give num = 3: indexes 0-2 go in column 0, rows 0-2, and indexes 3-4
		// go in column 1, rows 0-1.
		int num = (allLangList.length + 1) / 2;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		for (int i = 0; i < allLangList.length; i++) {
			langCheckBoxes[i] = new JCheckBox();
			langCheckBoxes[i].setText(I18NHelper.getBeautifiedLangString(allLangList[i]));
			gridBagConstraints.gridx = (i < num) ? 0 : 1;
			gridBagConstraints.gridy = (i < num) ? i : i - num;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.insets = new Insets( 0, 0, 0, 0);
			add(langCheckBoxes[i], gridBagConstraints);
		}
	}

	/**
	 * Handles pressed actions in the languages dialog.
	 * 
	 * The following actions are handled: <li>
	 * MORE_LANGUAGES_ACTION: Shows grapical surface where additional languages
	 * can be chosen.</li> <li>cmd.close: Saves all changes in a Questioning 
	 * and closes the panel.</li> <li>
	 * cmd.cancel: Closes the panel.</li>
	 * 
	 * @param actionCommand
	 *            Name of the action
	 * @param dlg
	 *            Dialog containing this panel.
	 */
	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
		// The command may be an ActionEvent or any object, whose toString is used as the command.
		String cmd = null;
		if (actionCommand != null) {
			if (actionCommand instanceof ActionEvent)
				cmd = ((ActionEvent) actionCommand).getActionCommand();
			else
				cmd = actionCommand.toString();
		}
		if (cmd != null) {
			if ((cmd.equals(MORE_LANGUAGES_ACTION))) {
				// Dialog mit weiteren Sprachen öffnen
				CXDialogSkeleton moreLangs = new CXDialogSkeleton(main,
						new AdditionalLanguagesPanel(actualQuestioning, this), 3);
				moreLangs.ensureMinimumSize();
				moreLangs.setTitle(bundle.getString("Sprachen"));
				moreLangs.setModal(true);
				moreLangs.setResizable(true);
				moreLangs.setVisible(true);

			} else if (cmd.equals("cmd.close")) {
				// Do not accept "nothing selected"
				if (!isLangSelected()) {
					JOptionPane.showMessageDialog(this,
							bundle.getString("RemoveAllLanguagesError"),
							bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				} 
				// Confirmation dialog
				if (shouldSaveDialog()) {
					save();
				}

				dlg.setVisible(false);
				dlg.dispose();

			} else if (cmd.equals("cmd.cancel")) {
				dlg.setVisible(false);
				dlg.dispose();

			}
		}

	}

	/**
	 * Save changes made to actualQuestioning
	 */
	public void save() {
		if (actualQuestioning == null)
			return;
		
		// Abgleich der aktuell selektierten Sprachen mit dem Questioning
		if (isLangRemoved() == true || isLangAdded() == true) {
			// BezeichnerListe löschen
			actualQuestioning.getLanguages().clear();
			// Sprachennamen hinzufügen
			for (int i = 0; i < langCheckBoxes.length; i++) {
				if (langCheckBoxes[i].isSelected())
					actualQuestioning.getLanguages().add(allLangList[i]);
			}
			for (String addLang : additionalLanguages) {
				actualQuestioning.getLanguages().add(addLang);
			}

			// Every text is checked only after the language list is rebuilt, because each check
			// receives the updated actualQuestioning.
			if (actualQuestioning.getQuestionDefaultHeader()!=null) {
				I18NXMLHelper.checkI18NText(actualQuestioning, actualQuestioning.getQuestionDefaultHeader().getI18Ntext());
			}
			I18NXMLHelper.checkI18NText(actualQuestioning, actualQuestioning.getQuestioningdesc().getI18Ntext());
			
			List<Coding> lcodings = actualQuestioning.getCodings().getCoding();
			for (Coding coding : lcodings) {
				I18NXMLHelper.checkI18NText(actualQuestioning, coding.getI18Ntext());
			}
			
			Textproperties textproperties = actualQuestioning.getTextproperties();
			if (textproperties!=null) {
				List<Textproperty> ltextproperties = textproperties.getTextproperty();
				for (Textproperty textproperty : ltextproperties) {
					I18NXMLHelper.checkI18NText(actualQuestioning, textproperty.getI18Ntext());
				}
			}

			// für common Commands und lokale Commands
			List<Command> lcommands = actualQuestioning.getCommands().getCommand();
			for (Command cmd : lcommands) {
				I18NXMLHelper.checkI18NText(actualQuestioning, cmd.getI18Ntext());
				CommandHelper.fillAddedLangForGlobalCommand(cmd);
			}
			List<Question> lquestions = actualQuestioning.getQuestion();
			List<Command> globalCommands=actualQuestioning.getCommands().getCommand();
			for (Question question : lquestions) {
				I18NXMLHelper.checkI18NText4Question(actualQuestioning, question);
				List<Command> localCommands = question.getCommands().getCommand();
				for (Command localCmd : localCommands) {
					// Local commands are matched against the global list. A false result is only
					// logged, and processing continues.
					if (!CommandHelper.fillAddedLangForLocalCommand(localCmd, globalCommands))
						cat.error("Questioning not in valid state: Missing global command");	
				}
			}
			List<Chapter> chapterList = actualQuestioning.getChapters().getChapter();
			for (Chapter chapter : chapterList) {
				// Chapter id 0 gets its text set for all languages from the bundle key
				// "questionnaire". Other chapters have each of their texts checked.
				if (chapter.getId()==0) {
					I18NXMLHelper.setI18NForAllLanguages(actualQuestioning, bundle, "questionnaire", chapter.getI18Ntext());
				}
				else {
					I18NXMLHelper.checkI18NTextInitValue(actualQuestioning, chapter.getI18Ntext(), false);
					// für alle Chapter, die keine Dummychapter sind
					I18NXMLHelper.checkI18NText(actualQuestioning, chapter.getChapterText().getI18Ntext());
					
					I18NXMLHelper.checkI18NText(actualQuestioning, chapter.getDynChpIterPrefix().getI18Ntext());
					
					if (chapter.getLoops()!=null) {
						for (Loop loop : chapter.getLoops().getLoop()) {
							I18NXMLHelper.checkI18NTextInitValue(actualQuestioning, loop.getI18Ntext(), false);						
						}
					}
				}
			}
		}
	}

	

	/**
	 * Any additional language alone counts as a selection.
	 */
	private boolean isLangSelected() {
		if (additionalLanguages!=null && additionalLanguages.size()>0)
			return true;
		for (int i = 0; i < langCheckBoxes.length; i++) {
			if (langCheckBoxes[i].isSelected())
				return true;
		}
		return false;
	}

	/**
	 * Checks if any of the languages of the Questioning was removed
	 * 
	 * @return true if one or more languages were removed from selection, false if not.
	 */
	private boolean isLangRemoved() {
		// Sprachen, die NICHT mehr ausgewählt sind, bekommen ein True
		List<String> oldLangs = actualQuestioning.getLanguages();
		// True as soon as one previously stored language is neither a checked standard language
		// nor in additionalLanguages.
		for (String lang : oldLangs) {
			int langIdx= this.getLangIdx(lang);
			if (langIdx<0) {
				if (!additionalLanguages.contains(lang))
					return true;
			}
			else if (!langCheckBoxes[langIdx].isSelected())
				return true;
		}
		return false;
	}

	/**
	 * Checks if a standard language or additional language was newly added to a Questioning and not af all prior present
	 * @return true if a new language was added, false if not.
	 */
	private boolean isLangAdded() {
		// Membership is tested with exact, case-sensitive contains, unlike getLangIdx.
		for (int i = 0; i < allLangList.length; i++) {
			if (!actualQuestioning.getLanguages().contains(allLangList[i]) && langCheckBoxes[i].isSelected())
				return true;
		}
		for (String lang:additionalLanguages) {
			if (!actualQuestioning.getLanguages().contains(lang))
				return true;
		}
		return false;
	}

	/**
	 * Checks if a language is removed and shows confirmation dialog if this is actually wanted.
	 * @return true if the Questioning is allowed to be saved, false if not.
	 */
	private boolean shouldSaveDialog () {
		// Confirmation is asked only for removals. Pure additions save without a prompt.
		if (isLangRemoved()) {
			int selection = JOptionPane.showConfirmDialog(this,
					bundle.getString("RemoveLanguageWarning"),
					bundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION);
			if (selection != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Callback für das AdditionalLanguagesPanel -> liefert die evtl. darin nicht zu den allgemeinen Sprachen hinzugefügten
	 * Sprachen
	 */
	public void setAdditionalLanguages(List<String> languages) {
		// Replaces the list reference itself, so later fill and save calls work on the caller's
		// list.
		additionalLanguages=languages;
	}

	/**
	 * Callback für das AdditionalLanguagesPanel, welches an diesem Panel eine Liste der Sprachen liefern muss
	 */
	public List<String> getAdditionalLanguages() {
		return additionalLanguages;
	}

}
