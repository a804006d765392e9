package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Commands;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Edits the questioning's global commands in a dialog and carries each change into the questions
 * that already use the same command type.
 */
public class NavigationPanelforDialog extends CXPanelForSkeleton {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(NavigationPanelforDialog.class);
	
	/**
     * This field is the scroll-pane for the table.
     */
    private JScrollPane jScrollPane1;

    /**
     * This field is the table which holds the navigation.
     */
    private CXTable jTable1;

	private Questioning questioning;

	private MyDefaultTableModel tableModel = new MyDefaultTableModel();
	 
	
	/**
	 * Creates the panel and loads the commands of the given questioning.
	 * 
	 * @param actualQuestioning
	 *            the questioning whose commands are edited
	 * @param main
	 *            the main panel
	 */
	public NavigationPanelforDialog(Questioning actualQuestioning, MainPanel main) {
		this.main = main;
		// initComponents must run before setQuestioning, because setQuestioning sets a renderer on
		// jTable1's column model.
		initComponents();
		setQuestioning(actualQuestioning);	
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// layout constraints for the scroll pane
		java.awt.GridBagConstraints gridBagConstraints;

		setLayout(new GridBagLayout());

		jScrollPane1 = new JScrollPane();
		 jTable1 = new CXTable();

		jTable1.setModel( tableModel );
		jScrollPane1.setViewportView(jTable1);
		// This is only a preferred size of 500 by 200 pixels. GridBag fill BOTH still lets the
		// scroll pane grow.
		jScrollPane1.setPreferredSize(new Dimension(500,200));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0,0,0,0);
		add(jScrollPane1, gridBagConstraints);
		
		// stop cell editing when the table loses the focus
		jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

	}
	
	public class MyDefaultTableModel extends AbstractNavigationTableModel {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Only questions that already hold a command of this type are changed. Others get none.
		 * Questions without a commands element are skipped. With retainDisabled false, the
		 * question takes the given command's disabled flag.
		 */
		private void addCmdToAllQuestions(Command cmdToAdd, boolean retainDisabled) {
			// get all questions from current questioning
			List<Question> questions = questioning.getQuestion();
			// iterate through all questions and merge the command into the commands-list of each question that contains it
			for (Question qu : questions) {
				if (qu.getCommands() == null) {
					continue;
				}
				List<Command> cmds = qu.getCommands().getCommand();
				Command cmd =  CommandHelper.getCmdByType(cmdToAdd.getType(), cmds);
				// take version of command that is to be added
				Command mergedCmd = cloneCommand(cmdToAdd);
				// if command was existent merge both variants
				if (cmd != null) {
					// Replacing the command at its old index keeps the order of the question's
					// command list.
					int idx = cmds.indexOf(cmd);
					if (retainDisabled) {
						// use disabled flag of cmd to keep this status in destination
						mergedCmd.setDisabled(cmd.getDisabled());
					}
					mergedCmd = getMergedCommand(mergedCmd, cmd);
					
					cmds.set(idx, mergedCmd);
				}
			}
		}
		
		/**
		 * Removes at most one command of this type per question, namely the one getCmdByType
		 * returns.
		 */
		private void removeCmdFromAllQuestions(Command cmdToRemove) {
			// get all questions from current questioning
			List<Question> questions = questioning.getQuestion();
			// iterate through all questions and check if command is to be removed from command-list of current question
			for (Question qu : questions) {
				if (qu.getCommands() == null) {
					continue;
				}
				List<Command> cmds = qu.getCommands().getCommand();
				Command cmd =  CommandHelper.getCmdByType(cmdToRemove.getType(), cmds);
				// if command was existent remove it from destination
				if (cmd != null) {
					cmds.remove(cmd);
				}
			}
		}
		
		/**
		 * Starts from a copy of the global command. For each language, a local text that differs
		 * from the predefined one, ignoring case, wins. Example: predefined "Next", global
		 * "Continue", local "Go" gives "Go". Local "next" matches predefined, so "Continue" stays.
		 * Requires a predefined command of this type with every local language.
		 */
		private Command getMergedCommand(Command globalCmd, Command localCmd) {
			// get corresp. predfined command for global cmd to get the original translations for comparing
			Command corespPredefGlobalCmd = CommandHelper.getCmdByType(globalCmd.getType(), predefinedCmds);
			// keep version of global command
			Command mergedCmd = cloneCommand(globalCmd);
			List<I18Ntext> localCmdI18Texts = localCmd.getI18Ntext();
			// iteratate through all i18nTranslations of local cmd
			for (I18Ntext localCmdTxt : localCmdI18Texts) {
				I18Ntext corespPredefGlobalCmdTxt = getI18NtextWithLang(localCmdTxt.getLang(), corespPredefGlobalCmd.getI18Ntext());
				I18Ntext mergedCmdTxt = getI18NtextWithLang(localCmdTxt.getLang(), mergedCmd.getI18Ntext());
				// keep local translations that differ from the predefined ones
				if (!localCmdTxt.getContent().equalsIgnoreCase(corespPredefGlobalCmdTxt.getContent())) {
					mergedCmdTxt.setContent(localCmdTxt.getContent());
				}
			}
			return mergedCmd;
		}
		
		/**
		 * Rows are the questioning's own command objects, so each edit changes the questioning at
		 * once.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
			// get the currently edited cmd from the table
			Command currentCmd = editCmds.get(row);

			// Edit cell (Checkbox)
			if (col == 0) {
				
				// When the user answers no, nothing changes and the command stays enabled.
				boolean disableCmd = false;
				
				if(!(Boolean) value) {
					// the user unchecked the checkbox and wants to disable a command: ask user if he really
					// wants to disable it, as it is also removed from all questions that use it
					// Create a yes-no dialog
					String yesButtonStr = CXResourceBundleEnumApp.questEditorI18N.getString("yes");
					String noButtonStr = CXResourceBundleEnumApp.questEditorI18N.getString("no");			
	
					Object[] options = {yesButtonStr, noButtonStr};
					// Closing the dialog returns -1, which counts as no.
					int selectedValue = JOptionPane.showOptionDialog(null,
					    CXResourceBundleEnumApp.questEditorI18N.getString("command_disable_warning"),
					    CXResourceBundleEnumApp.questEditorI18N.getString("Warning"),
					    JOptionPane.DEFAULT_OPTION,
					    JOptionPane.WARNING_MESSAGE,
					    null,
					    options,
					    options[0]);
					
					disableCmd = (selectedValue == 0); // only yes-option results true 
					if (disableCmd) {
						currentCmd.setDisabled(true);
						removeCmdFromAllQuestions(currentCmd);
					} 
				} else  {
					// the user checked the checkbox and wants to enable a command
					currentCmd.setDisabled(false);
					
					// Enabling passes retainDisabled false, so questions holding this type get
					// enabled too.
					addCmdToAllQuestions(cloneCommand(currentCmd), false);
				}
				
			} else if (col == 1)
				LOGGER.warn("Column " + col + " edited. THIS IS NOT ALLOWED!!!");
			else {
				// Edit translation cells
				List<I18Ntext> i18Ntexts = currentCmd.getI18Ntext();
				
				// !!!Set the num(col)'th i18N translation
				i18Ntexts.get(col - 2).setContent((String)value);
				// Questions keep their own disabled flags here, because retainDisabled is true.
				if (existsCmdInQuestions(currentCmd)) {
					// cmd was in use: user renamed existing command: must be written in all questions!
					addCmdToAllQuestions(cloneCommand(currentCmd), true);
				}
			}

			// Update tableModel for current position
			fireTableCellUpdated(row, col);
		}
	}
	
	/**
	 * Clone the given command to a new command.
	 * Important: It searches not for the corresponding predifined command. 
	 * It makes a deep copy of the commands and his I18Ntext.
	 * 
	 * @param oldCommand the command to copy
	 * @return the copy of the command
	 */
	private Command cloneCommand(Command oldCommand) {
		// A null disabled flag becomes false. The texts are new objects, so editing the copy never
		// changes the source command.
		Command newCommand = new Command();
		newCommand.setType(oldCommand.getType());

		if(oldCommand.getDisabled()!= null)
				newCommand.setDisabled(oldCommand.getDisabled());
		else
				newCommand.setDisabled(false);	
				
		newCommand.getI18Ntext().clear();
		// fill all new I18Ntext-Elements with the data from the correct oldCommand
		I18Ntext oldText;
		I18Ntext newText;
		for (int ww = 0; ww < oldCommand.getI18Ntext().size(); ww++) {
			oldText = oldCommand.getI18Ntext().get(ww);
			newText = new I18Ntext();
			newText.setLang(oldText.getLang());
			newText.setContent(oldText.getContent());
			newCommand.getI18Ntext().add(newText);
		}
		return newCommand;
	}
	
	public void setQuestioning(Questioning currentQuestioning) {
		// Check arguments for missing values
		if (currentQuestioning == null)
			return;
		this.questioning = currentQuestioning;
		predefinedCmds = CommandHelper.getPredefinedCommands(questioning
				.getLanguages());
		
		// get all globalCmds (the commands element is made if not available)
		if (questioning.getCommands() == null) {
			questioning.setCommands(new Commands());
		}
		List<Command> globalCmds = questioning.getCommands().getCommand();
		
		
		// The rows follow the order of the predefined commands. Global commands whose type is not
		// predefined are not shown.
		editCmds = new Vector<Command>();
		
		// search for all predefined cmds within globalCmds-list		
		for (Command predefCmd : predefinedCmds) {
			// This is the object in the global list, not a copy.
			Command editCmd = CommandHelper.getCmdByType(predefCmd.getType(), globalCmds);
			if (editCmd == null) {
				// command wasn't in global cmds-list -> use predefined command 
				editCmd = CommandHelper.cloneCommand(predefCmd);
				// add predefined command to command list!
				globalCmds.add(editCmd);
			} 		
			// !!! use 'real' commands from the command-list !!!
			editCmds.add(editCmd);
		}
		
		// set vector of commands as dataVector for table model
		tableModel.setDataVector(editCmds, questioning);

		// set customRenderer on cells of type boolean
		jTable1.getColumnModel().getColumn(0).setCellRenderer(new AbstractNavigationTableModel.CustomCheckBoxTableCellRenderer());

	}

	/**
	 * Returns the I18Ntext of the given language from the list, or null if none was found.
	 * 
	 * @param lang
	 *            the language (en, de, fr)
	 * @param list
	 *            the list of i18N translation
	 * @return the translation for the language or null
	 */
	private I18Ntext getI18NtextWithLang(String lang, List<I18Ntext> list) {
		// Languages are compared ignoring case. The last match wins, and null is returned when
		// nothing matches.
		I18Ntext retTxt = null;
		for (I18Ntext txt : list) {
			if (txt.getLang().equalsIgnoreCase(lang)) {
				retTxt = txt;
			}
		}
		return retTxt;
	}

	private List<Command> predefinedCmds = null;

	private Vector<Command> editCmds = null;

	private MainPanel main;
	
	
	/**
	 * This method checks if a command with the type of the given cmd exists in the command list of any question within the actual questioning.
	 * 
	 * @param cmdToFind the command whose type is searched for
	 * @return true if at least one question contains a command of this type
	 */
	private boolean existsCmdInQuestions(Command cmdToFind) {
		// Questions without a commands element hold no command.
		boolean exists = false;
		// get all questions from current questioning
		List<Question> questions = questioning.getQuestion();
		// iterate through all questions and check if command is in command-list of current question
		for (Question qu : questions) {
			if (qu.getCommands() == null) {
				continue;
			}
			List<Command> cmds = qu.getCommands().getCommand();
			Command cmd =  CommandHelper.getCmdByType(cmdToFind.getType(), cmds);
			// command was found in this question
			if (cmd != null) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * Called from {@link CXDialogSkeleton} when an action happens.<br>
	 * Saves on close or cancel, then hides and disposes the dialog.
	 * 
	 * @param actionCommand
	 *            The {@link String} with the actioncommand.
	 * @param dlg
	 *            The {@link CXDialogSkeleton} that manages all important stuff for a dialog.
	 */
	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {

		String cmd = null;

		if (null != actionCommand) {
			if (actionCommand instanceof ActionEvent) {
				cmd = ((ActionEvent) actionCommand).getActionCommand();
			} else {
				cmd = actionCommand.toString();
			}
		}

		if (cmd != null) {
			if (cmd.equals("cmd.close") || cmd.equals("cmd.cancel")) {
				save();
			}
		}
		// The dialog is hidden and disposed for every action, including a null action command.
		dlg.setVisible(false);
		dlg.dispose();
	}
	 
	private void save() {
	}
}
