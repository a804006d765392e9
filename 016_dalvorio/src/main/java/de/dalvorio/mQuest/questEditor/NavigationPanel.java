package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Class for manage the local commands of a question 
 */
public class NavigationPanel extends javax.swing.JPanel implements
		ValidateableQuestionPanel {

	private static final long serialVersionUID = 1L;

	/* --------------------------------------------------------------------------------------------- Attributes */

	/* ---------------------------------------------------------- Components */

	private javax.swing.JScrollPane jScrollPane1;
    private de.dalvorio.core.gui.CXTable jTable1;

	/**
	 * The model is created when the field is initialised, before the constructor body runs, so
	 * initMyComponents can attach it to the table.
	 */
	private MyDefaultTableModel tableModel = new MyDefaultTableModel();
	
	/* --------------------------------------------------------------------------------------------- Constructors */

	public NavigationPanel() {
		initComponents();
		
		// Must run after initComponents, because jTable1 only exists once initComponents has
		// created it.
		initMyComponents();
	}
	
	/**
	 * Sets the table model on the table.
	 *
	 */
	private void initMyComponents() {
		jTable1.setModel(tableModel);
	}
	
	/* --------------------------------------------------------------------------------------------- Methods */

	
	private de.dalvorio.mQuest.jaxb.questioning.Questioning questioning;

	private de.dalvorio.mQuest.jaxb.questioning.Question question;
	
	/**
	 * Reads and changes the outer panel's localCmds, localCmdsDeltas and globalCmds, so these
	 * must be built by setQuestioning before any cell is edited.
	 */
	public class MyDefaultTableModel extends AbstractNavigationTableModel {
		
		
		private static final long serialVersionUID = 1L;

		/**
		 * Applies the edit to the local command of the given row.
		 * An existing delta command of the same type is removed, and a clone of the
		 * edited command is added as new delta command if it differs from the
		 * questionnaire's command of the same type, which the question inherits.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
			// get the currently edited localCmd from the table
			Command currentCmd = localCmds.get(row);
						
			// Correspondent deltaCmd of the actual edited localCmd will be removed, if it exists
			Command correspGccCmd = getCmdWithType(currentCmd.getType(), localCmdsDeltas);			
			// Only if a correspondent deltaCommand exists it gets removed and DeltaList updated
			if(correspGccCmd != null){
				
				// Removing the old delta first keeps at most one delta per command type. A new one
				// is added below only if the edit still differs from the questionnaire's command.
				localCmdsDeltas.remove(correspGccCmd);
			}
			// Edit cell (Checkbox)
			if (col == 0) {
				// Column 0 is the enabled checkbox and needs a non-null Boolean. Column 1 is
				// read-only. Column n from 2 on edits translation n-2, so column 3 edits index 1.
				if (!(Boolean) value)
					// unchecked: disable command
					currentCmd.setDisabled(true);
				else
					// checked: enable command
					currentCmd.setDisabled(false);
			} else if (col == 1)
				LOGGER.warn("Column " + col + " edited. THIS IS NOT ALLOWED!!!");
			else {
				// Edit translation cells
				List<I18Ntext> i18Ntexts = currentCmd.getI18Ntext();
				
				// !!!Set the num(col)'th i18N translation
				i18Ntexts.get(col - 2).setContent((String)value);
			}

			// get corresponding global command, the one the question inherits
			Command correspGlobalCmd = getCmdWithType(currentCmd.getType(), globalCmds);
			// only if correspGlobalCmd != null, change is localCmdsDeltas!
			if ((correspGlobalCmd != null) && (!currentCmd.equals(correspGlobalCmd)) ) 
			{
				// The delta is stored as a clone, so later edits to the table row do not change
				// it. Types with no global command never get a delta.
				localCmdsDeltas.add(CommandHelper.cloneCommand(currentCmd));
			}

			// Update tableModel for current position
			fireTableCellUpdated(row, col);
		}
	}


	
	/**
	 * The method <code>setQuestioning</code> sets the questioning which contains all necessary data
	 * (like commands, questions, usedLanguages etc.) for this
	 * panel.
	 * 
	 * @param actualQuestioning
	 *            The actual questioning. Contains all informations that are generally used in the whole
	 *            data model (e.g. usedLanguages)
	 */
	public void setQuestioning(
			Questioning actualQuestioning) {
		// A null questioning is ignored and the panel keeps its previous data.
		if (actualQuestioning == null)
			return;
		// The build order matters: global commands are merged onto predefinedCmds, and local
		// commands are merged onto globalCmds.
		this.questioning = actualQuestioning;

		// get the list of possible PredefinedCommands for the specified language configuration 
		predefinedCmds = CommandHelper.getPredefinedCommands(questioning
				.getLanguages());

		// create generally used Command-DB
		buildGlobalCmds();
		
		// create all local PredefinedCommands for the current question 
		buildLocalCmds();

		// create Map with commandType -> i18n-text for navigationBundle
		buildI18NCmdTypeNames();
		
		// The rows are clones made by getMergedCommandList, so edits reach the deltas only through
		// setValueAt.
		tableModel
				.setDataVector(
						localCmds,
						questioning);

		// set customRenderer on cells of type boolean
		jTable1.getColumnModel().getColumn(0).setCellRenderer(
				new AbstractNavigationTableModel.CustomCheckBoxTableCellRenderer());
	}

	private List<Command> predefinedCmds = null;

	/**
	 * This method checks if the given list contains a command with the given type and returns it.
	 * 
	 * @param type 
	 * 				the type of cmd which is searched for
	 * @param list
	 * 				the list which contains the hopefully found command
	 * @return searchedCmd
	 * 				the searched cmd from the given list or null if command with type wasn't found
	 */
	private Command getCmdWithType(String type, List<Command> list) {
		// There is no early exit, so when several commands match, the last one wins. Types are
		// compared ignoring case, and a command with a null type throws.
		Command retCmd = null;
		for (Command cmd : list) {
			if (cmd.getType().equalsIgnoreCase(type)) {
				retCmd = cmd;
			}
		}
		return retCmd;
	}
	
	
	private Vector<Command> globalCmds = null;

	/**
	 *  Map: CommandType(String) -> i18nTranslation(String)
	 */
	private Map<String, String> commandType2I18nText = new HashMap<String, String>();
	
	/**
	 * This bundle holds all important translations for the predefined commands
	 */
	private ICXResourceBundleEnum navBundle = CXResourceBundleEnumCore.commandtypesI18N;
	
	/**
	 * The map is never cleared, so repeated calls only overwrite entries for the same types.
	 */
	private void buildI18NCmdTypeNames() {
		// load command object with all names for the commandTypes
		for (Command predefCmd : predefinedCmds) {
			// String containing the translation for the commandType
			String typte = navBundle.getString(predefCmd.getType()); 
			commandType2I18nText.put(predefCmd.getType(), typte);
		}
	}
	
	private List<Command> localCmdsDeltas = null;
	
	private List<Command> globalCmdsDeltas = null;
	
	/**
	 * This method creates a List of all commands that are valid for all questions within the actual questioning.
	 * Take all #predefCmds and look if it is overloaded within the global commands.
	 */
	private void buildGlobalCmds() {
		// Generate list of global command deltas
		globalCmdsDeltas = new ArrayList<Command>();
		if (questioning.getCommands() != null) {
			// From here the deltas are the questioning's own command list, not a copy, so changes
			// to it affect the questioning.
			globalCmdsDeltas = questioning.getCommands().getCommand();
		}
		// Generate list of all global commands				
		globalCmds = getMergedCommandList(predefinedCmds, globalCmdsDeltas);		
	}
	
	/**
	 * This method creates a List of all commands that are valid for the actual question.
	 * Take all #globalCmds and look if it is overloaded within the local commands.
	 */
	private void buildLocalCmds() {
		// Generate list of local command deltas
		localCmdsDeltas = new ArrayList<Command>();
		// Before fill has set a question there are no local deltas, and the local commands equal
		// the global ones.
		if ((question != null) && (question.getCommands() != null)) {
			// When the question has commands, setValueAt edits this list directly. Otherwise the
			// deltas go to a new list that is not attached to the question.
			localCmdsDeltas = question.getCommands().getCommand();
		}
		// Generate list of all local commands				
		localCmds = getMergedCommandList(globalCmds, localCmdsDeltas);		
	}

	private Vector<Command> localCmds = null;
	/**
	 * Returns one clone per entry of the primary list, in the same order. Delta types missing from
	 * the primary list are dropped. For example, primary [A, B] and deltas [B', C] give [clone A,
	 * clone B'].
	 */
	private Vector<Command> getMergedCommandList(List<Command> commands, List<Command> deltas) {
		Vector<Command> result = new Vector<Command>();
		// iterate through primary list and look for overloaded values in deltas list
		for (Command command : commands) {
			Command deltaCmd = getCmdWithType(command.getType(), deltas);
			// check if new languages were added 
			if (containsNewLanguage(deltaCmd)) {
				// Fills the delta in place, before it is cloned, so the filled texts also stay in
				// the delta list.
				postProcessAddedLang(deltaCmd);
			}
			// check if cmd exists in delta
			if (deltaCmd != null) {
				// if delta cmd exists clone and use it
				Command clone = CommandHelper.cloneCommand(deltaCmd);
				result.add(clone);
			}
			else {
				// otherwise use cloned version of cmd
				Command clone = CommandHelper.cloneCommand(command);
				result.add(clone);
			}
		}
		return result;
	}
	
	
	private ICXResourceBundleEnum resBundle = CXResourceBundleEnumCore.commands;
	/**
	 * This method will be necessary if a new language translation is missing in commands due to languages configuration changes.  
	 * It fills every missing translation of the given command with its default translation, or with the lookup key if none exists.
	 * @param cmd the command whose missing translations are filled
	 */
	private void postProcessAddedLang(Command cmd) {
		// iterate through i18ntext nodes within command and set value to default translation if necessary
		for (I18Ntext txt : cmd.getI18Ntext()) {
			if (txt.getContent() == null) {
				// For example, type X with language en gives the key "X_en".
				String key = cmd.getType() + "_" + txt.getLang();
				// look up the translation without exception; null results in "key" as content
				String content = resBundle.getBundle().getStringOrNullWithoutException(key,false);
				if (content == null) {
					content = key;
				}
				txt.setContent(content);				
			}
		}
	}
	
	/**
	 * Returns true if any translation has null content. A null command returns false, so callers
	 * may pass a missing delta.
	 */
	private boolean containsNewLanguage(Command cmd) {
		boolean exists = false;
		if (cmd == null) return exists;
		// iterate through i18ntext nodes within command 
		for (I18Ntext txt : cmd.getI18Ntext()) {
			// a newly added language has no content yet
			if (txt.getContent() == null) {
				exists = true;
			}
		}
		return exists;
	}
	
	
	/* ##################################################  ValidateableQuestionPanel 
	 * ##################################################  ValidateableQuestionPanel 
	 * ##################################################  ValidateableQuestionPanel  */
	
	@Override
	public void saveBack() {
		// not needed at all
		
	}
	
	private static final Logger LOGGER = Logger.getLogger(NavigationPanel.class);
	
	/**
	 * A null question is ignored. The rebuild uses the stored questioning, so nothing is reloaded
	 * until setQuestioning has been called once.
	 */
	@Override
	public void fill(Question question) {
		if (question == null) return;
		this.question = question;

		// load all cmds into model again
		setQuestioning(questioning);
	}

	@Override
	public boolean validate3rdLevel(int reason) {
		// Committing a pending cell edit makes its value go through setValueAt before the
		// validation result is used.
		if ( null != jTable1.getCellEditor() ) {
			jTable1.getCellEditor().stopCellEditing();
		}
		return true;	
	}

	
	
	/**
	   * This method is called from within the constructor to
	   * initialize the form.
	   */
	  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new de.dalvorio.core.gui.CXTable();

        setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setViewportView(jTable1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // Fill BOTH with weights 1.0 lets the table take all the space in the panel.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

    }
    // </editor-fold>//GEN-END:initComponents

	
}
