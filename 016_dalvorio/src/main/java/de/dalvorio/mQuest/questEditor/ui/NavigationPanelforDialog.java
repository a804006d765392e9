/*
 * Edits the questioning-wide commands in a dialog table and pushes each change to the questions
 * that carry their own commands of the same type. setQuestioning builds the rows from the
 * predefined commands for the questioning's languages, reusing the matching global command
 * objects, so the table model edits those objects in place. Unchecking a row asks for
 * confirmation, disables the command and removes that type from every question. Checking a row or
 * editing a text replaces each question's command of that type with a merge of the new global
 * command and that question's customised texts. Closing or cancelling hides and disposes the
 * dialog.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Commands;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class NavigationPanelforDialog extends CXPanelForSkeleton {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(NavigationPanelforDialog.class);	
	private javax.swing.JScrollPane jScrollPane1;
	private CXTable jTable1;
	private Questioning questioning;
	private MyDefaultTableModel tableModel = new MyDefaultTableModel();
	private List<Command> predefinedCmds = null;
	/**
	 * These are the same objects as in the questioning's global list, in predefined order, and row
	 * i of the table is element i.
	 */
	private Vector<Command> editCmds = null;
	private MainPanel main; 
	
	public NavigationPanelforDialog(Questioning actualQuestioning, MainPanel main) {
		this.main = main;
		initComponents();
		this.setQuestioning(actualQuestioning);
	}

	private void initComponents() {
		setLayout(new GridBagLayout());
		jScrollPane1 = new javax.swing.JScrollPane();
		jTable1 = new CXTable();
		jTable1.setModel(tableModel);
		jScrollPane1.setViewportView(jTable1);
		jScrollPane1.setPreferredSize(new Dimension(500,200));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0,0,0,0);
		add(jScrollPane1, gridBagConstraints);
		// Makes the table end an edit when focus leaves it, so a half-typed text still reaches
		// setValueAt.
		jTable1.putClientProperty("terminateEditOnFocusLost",
				Boolean.TRUE);
		
				
	}
	

	public class MyDefaultTableModel extends AbstractNavigationTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Only replaces commands that questions already have, at the same index so their order
		 * stays the same. Questions without this type get nothing. Questions without a commands
		 * element are skipped.
		 */
		private void addCmdToAllQuestions(Command cmdToAdd, boolean retainDisabled){
			List<Question> questions = questioning.getQuestion();	
			Iterator<Question> it = questions.iterator();
			while(it.hasNext()){
				Question qu = it.next();
				if(qu.getCommands() == null){
					continue;
				}
				List<Command> cmds = qu.getCommands().getCommand();
				Command cmd = CommandHelper.getCmdByType(cmdToAdd.getType(), cmds);
				Command mergedCmd = cloneCommand(cmdToAdd);
				if(cmd != null){
					int idx = cmds.indexOf(cmd);
					// The question's disabled flag is copied before merging, and getMergedCommand
					// keeps it because its clone copies the flag.
					if(retainDisabled){
						mergedCmd.setDisabled(cmd.getDisabled());
					}
					mergedCmd = getMergedCommand(mergedCmd, cmd);
					cmds.set(idx, mergedCmd);
				}
			}		
		}
			
		/**
		 * Removes the command that getCmdByType finds in each question; questions without a
		 * commands element or without the type are left alone.
		 */
		private void removeCmdFromAllQuestions(Command cmdToRemove){
			List<Question> questions = questioning.getQuestion();	
			Iterator<Question> it = questions.iterator();
			while(it.hasNext()){
				Question qu = it.next();
				if(qu.getCommands() == null){
					continue;
				}
				List<Command> cmds = qu.getCommands().getCommand();
				Command cmd = CommandHelper.getCmdByType(cmdToRemove.getType(), cmds);
				if(cmd != null){
					cmds.remove(cmd);
				}
			}		
		}
				
		/**
		 * Starts from a clone of the global command and copies a question's text over it only when
		 * that text differs, case-insensitively, from the predefined text in the same language.
		 * Example: predefined "Next", question "Next", global now "Continue" gives "Continue";
		 * question "Go on" stays "Go on". Expects the predefined list to hold this type with a
		 * text for each of the question's languages, and non-null question texts.
		 */
		private Command getMergedCommand(Command globalCmd, Command localCmd){
			Command corespPredefGlobalCmd = CommandHelper.getCmdByType(globalCmd.getType(), predefinedCmds);
			Command mergedCmd = cloneCommand(globalCmd);
			List<I18Ntext> localCmdI18Texts = localCmd.getI18Ntext();
			Iterator<I18Ntext> it = localCmdI18Texts.iterator();
			while(it.hasNext()){
				I18Ntext localCmdTxt = it.next();
				I18Ntext corespPredefGlobalCmdTxt = getI18NtextWithLang(localCmdTxt.getLang(), corespPredefGlobalCmd.getI18Ntext());
				I18Ntext mergedCmdTxt = getI18NtextWithLang(localCmdTxt.getLang(), mergedCmd.getI18Ntext());
				if(!localCmdTxt.getContent().equalsIgnoreCase(corespPredefGlobalCmdTxt.getContent())){
					mergedCmdTxt.setContent(localCmdTxt.getContent());
				}
			}
			return mergedCmd;
		}
		
		
		public void setValueAt(Object value, int row, int col) {
			// Rows map to editCmds by index, so these edits change the questioning's global
			// command directly.
			Command currentCmd = editCmds.get(row);
			Vector currentRow = (Vector) dataVector.get(row);
			

			if (col == 0) {
				if (!(Boolean) value) {
					// Disabling asks first, as it also removes the command from every question.
					String yesButtonStr = (String) CXResourceBundleEnumApp.questEditorI18N.getString("yes");
					String noButtonStr = (String) CXResourceBundleEnumApp.questEditorI18N.getString("no");
					Object[] options = { yesButtonStr, noButtonStr };
					int selectedValue = JOptionPane.showOptionDialog(null,
							(String) CXResourceBundleEnumApp.questEditorI18N.getString("command_disable_warning"),
							(String) CXResourceBundleEnumApp.questEditorI18N.getString("Warning"),
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
							options[0]);
					// Only the first option applies the change; choosing the other one or closing
					// the dialog leaves the command and the row as they were, though the cell
					// update still fires.
					if(selectedValue == 0){							
						currentCmd.setDisabled(true);
						currentRow.set(0, false);
						removeCmdFromAllQuestions(currentCmd);
					}
					
				} else {
					currentCmd.setDisabled(false);
					currentRow.set(0, true);
					// Passing false for retainDisabled makes every question's command of this type
					// enabled too; questions without the type still get nothing.
					addCmdToAllQuestions(cloneCommand(currentCmd), false);
				}
			} else if (col == 1) {
				LOGGER.warn("Column " + col + " edited. THIS IS NOT ALLOWED!!!");
			} else {
				// The text change spreads only when some question has this type, and each question
				// keeps its own disabled flag.
				currentRow.set(col, value);
				List<I18Ntext> i18Ntexts = currentCmd.getI18Ntext();
				i18Ntexts.get(col - 2).setContent((String) value);
				if(existsCmdInQuestions(currentCmd)){
					addCmdToAllQuestions(cloneCommand(currentCmd), true);
				}
			}
			
			this.fireTableCellUpdated(row, col);

		}
               
	}

	/**
	 * Deep copy with new text objects per language in the same order; a null disabled flag becomes
	 * false, so every clone carries an explicit flag.
	 */
	private Command cloneCommand(Command oldCommand) {
		Command newCommand = new Command();
		newCommand.setType(oldCommand.getType());
		if(oldCommand.getDisabled() != null){
			newCommand.setDisabled(oldCommand.getDisabled());
		}
		else{
			newCommand.setDisabled(false);
		}
		newCommand.getI18Ntext().clear();
		for (int ww = 0; ww < oldCommand.getI18Ntext().size(); ww++) {
			I18Ntext oldText = oldCommand.getI18Ntext().get(ww);
			I18Ntext newText = new I18Ntext();
			newText.setLang(oldText.getLang());
			newText.setContent(oldText.getContent());
			newCommand.getI18Ntext().add(newText);
		}
		return newCommand;
	}

	public void setQuestioning(Questioning currentQuestioning) {
		if (currentQuestioning == null)
			return;
		this.questioning = currentQuestioning;
		predefinedCmds = CommandHelper.getPredefinedCommands(questioning
				.getLanguages());
		// The rows are the questioning's own global command objects, not copies, so table edits
		// change the questioning directly. Predefined types it lacks are cloned and appended. With
		// no commands element, one is made for them.
		if (questioning.getCommands() == null) {
			questioning.setCommands(new Commands());
		}
		List<Command> globalCmds = questioning.getCommands().getCommand();
		editCmds = new Vector<Command>();
		Iterator<Command> it = predefinedCmds.iterator();
		while (it.hasNext()) {
			Command predefCmd = it.next();
			Command editCmd = CommandHelper.getCmdByType(predefCmd.getType(),
					globalCmds);
			if (editCmd == null) {
				editCmd = CommandHelper.cloneCommand(predefCmd);
				globalCmds.add(editCmd);
			}
			editCmds.add(editCmd);
		}

		tableModel.setDataVector(editCmds, questioning);
		jTable1.getColumnModel().getColumn(0).setCellRenderer(new AbstractNavigationTableModel.CustomCheckBoxTableCellRenderer());
	}
	/**
	 * Matches the language case-insensitively; with duplicates the last one wins; null when none
	 * match.
	 */
	private I18Ntext getI18NtextWithLang(String lang, List<I18Ntext> list){
		I18Ntext retTxt = null;
		Iterator<I18Ntext> it = list.iterator();
		while(it.hasNext()){
			I18Ntext txt = it.next();
			if(txt.getLang().equalsIgnoreCase(lang)){
				retTxt = txt;
			}
		}
		return retTxt;
	}
	
	/**
	 * True when any question that has a commands element contains this type.
	 */
	private boolean existsCmdInQuestions(Command cmdToFind){
		boolean exists = false;
		List<Question> questions = questioning.getQuestion();	
		Iterator<Question> it = questions.iterator();
		while(it.hasNext()){
			Question qu = it.next();
			if(qu.getCommands() == null){
				continue;
			}
			List<Command> cmds = qu.getCommands().getCommand();
			Command cmd = CommandHelper.getCmdByType(cmdToFind.getType(), cmds);
			if(cmd != null){
				exists = true;
			}
		}
		return exists;
	}
	
	/**
	 * Accepts an ActionEvent or any object whose toString is the command. Only cmd.close and
	 * cmd.cancel call save, and the dialog is hidden and disposed in every case, including a null
	 * command.
	 */
	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
		String cmd = null;
		if (actionCommand != null) {
			if (actionCommand instanceof ActionEvent) {
				cmd = ((ActionEvent) actionCommand).getActionCommand();
			} else
				cmd = actionCommand.toString();
		}
		if (cmd != null && (cmd.equals("cmd.close") || cmd.equals("cmd.cancel"))) {
			save();
		}
		dlg.setVisible(false);
		dlg.dispose();
	}

	private void save() {
		
	}

}
