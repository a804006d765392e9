/*
 * Shows, in an editable table, the commands that apply to one question: predefined commands for
 * the questioning's languages, overridden by the questioning's global commands, then by the
 * question's own commands. setQuestioning must run before fill. fill only stores the question and
 * re-runs setQuestioning with the stored questioning, which returns at once while that is still
 * null. Each rebuild derives the predefined, global and local lists in that order, each merged
 * onto the one before. Table edits change the merged local copies and record differing commands in
 * the question's own command list.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class NavigationPanel extends JPanel implements ValidateableQuestionPanel{

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(NavigationPanel.class);	
	private javax.swing.JScrollPane jScrollPane1;
    private CXTable jTable1;
    
	private Question question;
	private Questioning questioning;
	private List<Command> predefinedCmds = null;
	private Vector<Command> globalCmds = null;
	private Vector<Command> localCmds = null;
	/**
	 * Both hold the question's or the questioning's own live command list when one exists, so
	 * adding or removing here changes the model; otherwise they hold a fresh empty list.
	 */
	private List<Command> localCmdsDeltas = null;
	private List<Command> globalCmdsDeltas = null;
	/**
	 * Keyed by command type with text from navBundle; never cleared, so a rebuild overwrites the
	 * entries for types already present.
	 */
	private Map<String, String> commandType2I18nText = new HashMap<String, String>();
	private MyDefaultTableModel tableModel = new MyDefaultTableModel();
	private ICXResourceBundleEnum navBundle = CXResourceBundleEnumCore.commandtypesI18N;
	private ICXResourceBundleEnum resBundle = CXResourceBundleEnumCore.commands;

	public NavigationPanel() {
		initComponents();
		initMyComponents();
	}

	private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new CXTable();
        jTable1.setDefaultEditor(Object.class, UndoRedoManager.undoableCellEditor());

        setLayout(new GridBagLayout());

        jScrollPane1.setViewportView(jTable1);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints1);

	}
	
    private void initMyComponents() {
        jTable1.setModel(tableModel);
	}
    
	public class MyDefaultTableModel extends AbstractNavigationTableModel {

		private static final long serialVersionUID = 1L;

		public void setValueAt(Object value, int row, int col) {
			// Row indexes localCmds and dataVector alike. Any earlier delta of this type is
			// removed first, and a clone is added back only when the edited command differs from
			// the predefined one, so an edit that restores the predefined values leaves no delta
			// for that type.
			Command currentCmd = localCmds.get(row);
			Vector currentRow = (Vector) dataVector.get(row);
			Command correspGccCmd = getCmdWithType(currentCmd.getType(), localCmdsDeltas);
			if (correspGccCmd != null){
				localCmdsDeltas.remove(correspGccCmd);
			}
			// Column 0 is the enabled box, so unchecking sets disabled to true and stores false in
			// the row.
			if (col == 0)  {
				if (!(Boolean) value){
					currentCmd.setDisabled(true);
					currentRow.set(0, false);
				}
				else{
					currentCmd.setDisabled(false);
					currentRow.set(0, true);
				}
				
			}
			else if (col == 1){
			LOGGER.warn("Column "+ col +" edited. THIS IS NOT ALLOWED!!!");
			}
			else {
				// Columns from 2 on map to the command's texts at index col-2, so column 2 edits
				// the first text.
				List<I18Ntext> i18Ntexts = currentCmd.getI18Ntext();
				i18Ntexts.get(col-2).setContent((String) value);
				currentRow.set(col, value);
			}
			// The comparison is with the predefined command, not the global one, and a type with
			// no predefined command never gets a delta.
			Command correspPcCmd = getCmdWithType(currentCmd.getType(), predefinedCmds);
			if(correspPcCmd != null && !currentCmd.equals(correspPcCmd)){
				localCmdsDeltas.add(CommandHelper.cloneCommand(currentCmd));
			}
			this.fireTableCellUpdated(row, col);

		}
	}

	public void setQuestioning(Questioning actualQuestioning){
		// A null questioning is ignored and the previous table contents stay.
		if (actualQuestioning == null) return;
		this.questioning = actualQuestioning;
		// Order matters: local commands merge onto globalCmds, so buildGlobalCmds must run before
		// buildLocalCmds.
		predefinedCmds = CommandHelper.getPredefinedCommands(questioning.getLanguages());
		buildGlobalCmds();
		buildLocalCmds();
		buildI18NCmdTypeNames();
		tableModel.setDataVector(localCmds, questioning);
	    jTable1.getColumnModel().getColumn(0).setCellRenderer(new AbstractNavigationTableModel.CustomCheckBoxTableCellRenderer());
	}
	/**
	 * Matches case-insensitively and keeps scanning, so with several matches the last one wins;
	 * null when none match.
	 */
	private Command getCmdWithType(String type, List<Command> list){
		Command retCmd = null;
		Iterator<Command> it = list.iterator();
		while(it.hasNext()){
			Command cmd = it.next();
			if(cmd.getType().equalsIgnoreCase(type)){
				retCmd = cmd;
			}
		}
		return retCmd;
	}
	private void buildI18NCmdTypeNames(){
		Iterator<Command> it = predefinedCmds.iterator();
		while(it.hasNext()){
			Command predefCmd = it.next();
			commandType2I18nText.put(predefCmd.getType(), navBundle.getString(predefCmd.getType()));
		}
	}
	private void buildGlobalCmds(){
		globalCmdsDeltas = new ArrayList<Command>();
		if(questioning.getCommands() != null){
			globalCmdsDeltas = questioning.getCommands().getCommand();
		}
		globalCmds = getMergedCommandList(predefinedCmds, globalCmdsDeltas);
	}
	private void buildLocalCmds(){
		localCmdsDeltas = new ArrayList<Command>();
		if(question != null && question.getCommands() != null){
			localCmdsDeltas = question.getCommands().getCommand();
		}
		localCmds = getMergedCommandList(globalCmds, localCmdsDeltas);
	}
	/**
	 * The result follows the order and types of commands, and a delta whose type is not there is
	 * dropped. Entries are clones, so editing the result leaves the deltas alone, except for the
	 * text filling below, which changes the delta itself.
	 */
	private Vector<Command> getMergedCommandList(List<Command> commands, List<Command> deltas){
		Vector<Command> result = new Vector<Command>();
		Iterator<Command> it = commands.iterator();
		while(it.hasNext()){
			Command cmd = it.next();
			Command deltaCmd = getCmdWithType(cmd.getType(), deltas);
			if(containsNewLanguage(deltaCmd)){
				postProcessAddedLang(deltaCmd);
			}
			if(deltaCmd != null){
				result.add(CommandHelper.cloneCommand(deltaCmd));
			}
			else{
				result.add(CommandHelper.cloneCommand(cmd));
			}
		}
		return result;
	}
	private void postProcessAddedLang(Command cmd){
		Iterator<I18Ntext> it = cmd.getI18Ntext().iterator();
		while(it.hasNext()){
			I18Ntext txt = it.next();
			if(txt.getContent() == null){
				// A command of type T with no content for language L gets the bundle text for key
				// T_L, or the key T_L itself when the bundle has none.
				String key = cmd.getType()+ "_"+txt.getLang();
				String content = resBundle.getBundle().getStringOrNullWithoutException(key,false);
				if(content == null) content = key;
				txt.setContent(content);
			}
		}
	}
	/**
	 * True when any text has null content; a null command gives false.
	 */
	private boolean containsNewLanguage(Command cmd){
		boolean exists = false;
		if(cmd == null) return exists;
		Iterator<I18Ntext> it = cmd.getI18Ntext().iterator();
		while(it.hasNext()){
			I18Ntext txt = it.next();
			if(txt.getContent() == null){
				exists = true;
			}
		}
		return exists;
		

	}
	
	public void fill(Question question) {
		if (question == null) return;
		this.question = question;
        setQuestioning(questioning);
	}

	public void saveBack() {
		
	}

	public boolean validate3rdLevel(int reason) {
		// Stopping an active editor commits its pending value through setValueAt before returning;
		// the result is always true.
		if(null != jTable1.getCellEditor())
		{
			jTable1.getCellEditor().stopCellEditing();
		}
		return true;
		
	}

	
	
	
}
