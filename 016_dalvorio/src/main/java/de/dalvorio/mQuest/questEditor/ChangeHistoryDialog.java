/*
 * Shows the editor's change history in a sortable, single-selection table with Delete, Export and
 * Close buttons. The constructor sets window properties, builds the table and buttons, then
 * installs the history's table model with newest-first sorting and fixed column widths. Delete
 * clears the stored history and reinstalls a freshly fetched model. Export writes CSV through a
 * background command that disables the dialog while it runs. Escape hides the dialog, while Close
 * disposes it.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.changehistory.ChangeHistory;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.generic.DateCellRenderer;
import de.dalvorio.mQuest.questEditor.generic.StringCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

/**
 * 
 * This dialog shows the change history, build by the editor and provides export functionalities.
 * It is not possible to delete single rows, only all rows.
 * 
 * The main field of view is the table panel.
 *  
 * The changeHistory item provides the necessary things to do the work:
 * 1) getTableModel() provides the current change history table model.
 * 2) setStoredDiffModel(null) deletes the stored change history.
 * 3) externalDiffModelToCSVExport(file, waitScreen) exports the external diff model to 
 * the file parameter.
 *
 */
public class ChangeHistoryDialog extends JDialog{

	private static final int OFFSET = 50;

	/**
	 * The dialog is placed OFFSET pixels from the top-left corner and shrunk from the screen size,
	 * so a 1920x1080 screen gives a preferred 1820x950 at (50, 50).
	 */
	private static final int HEIGHT_REDUCTION_SIZE = 2 * OFFSET + 30;

	private static final int WIDTH_REDUCTION_SIZE = 2 * OFFSET;

	/**
	 * Column indices of the change history table model; COLUMN_SIZES gives their preferred widths
	 * in the same order.
	 */
	public static final int DATE_COLUMN = 0;

	public static final int CHANGE_TYPE_COLUMN = 1;

	public static final int ELEMENT_TYPE_COLUMN = 2;

	public static final int ID_COLUMN = 3;

	public static final int SUBTYPE_COLUMN = 4;
	
	public static final int OLD_VALUE_COLUMN = 5;
	
	public static final int NEW_VALUE_COLUMN = 6;

	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

	/**
	 * Preferred pixel widths, index-aligned with the column constants. Applying them needs at
	 * least seven model columns, because getColumn throws for a missing index.
	 */
	private final static int[] COLUMN_SIZES = {
		130,
		80,
		80,
		100,
		100,
		250,
		250
	};
	
	private final static Logger LOGGER = Logger.getLogger(ChangeHistoryDialog.class);

	/** normal serial version uid */
	private static final long serialVersionUID = 1L;
	
	private final static Dimension BUTTON_DIMENSION = new Dimension(90, 25);

	private final ChangeHistory changeHistory;

	private JTable table;

	private TableRowSorter<TableModel> sorter;
	
	/**
	 * Components must exist before the model is set. Widths are applied after the model because
	 * setting a model rebuilds the table's columns.
	 */
	public ChangeHistoryDialog(Frame parent, ChangeHistory changeHistory) {
		super(parent);
		this.changeHistory = changeHistory;
		setProperties();
		initComponents();
		setTableModel(changeHistory.getTableModel());
		initHotkeys();
		for(int col = 0 ; col < COLUMN_SIZES.length ; col++){ 
			 table.getColumnModel().getColumn(col).setPreferredWidth(COLUMN_SIZES[col]);
		}
	}

	private void initHotkeys() {
		/* the "ESC"-Action */
		Action cancelAction = new AbstractAction("cancel") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				ChangeHistoryDialog.this.setVisible(false);
			}
		};
		// Escape only hides the dialog, so it can be shown again; the Close button disposes it
		// instead.
		registerHotKeyAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW makes the key fire whichever child has focus; the action name links
	 * the input map entry to the action map entry.
	 */
	private void registerHotKeyAction(Action cancelAction, KeyStroke keyStroke) {
		Object actionName = cancelAction.getValue(Action.NAME);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionName);
		getRootPane().getActionMap().put(actionName, cancelAction);
	}
	
	private void setRenderers(){
		table.setDefaultRenderer(String.class, new StringCellRenderer());
		// DATE_COLUMN gets a date renderer of its own; other String-typed columns use the string
		// renderer.
		table.getColumnModel().getColumn(0).setCellRenderer(new DateCellRenderer());
	}

	private void setProperties() {
		this.setTitle(bundle.getString("change_history_title"));
		this.setModal(true);
		this.setLocation(OFFSET, OFFSET);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screenSize.width -= WIDTH_REDUCTION_SIZE;
		screenSize.height -= HEIGHT_REDUCTION_SIZE;
		this.setPreferredSize(new Dimension(screenSize.width, screenSize.height));
		this.setLayout(new BorderLayout());
	}

	private void initComponents() {
		addTable();
		addButtons();
		pack();
	}

	private void addTable() {
		JScrollPane tableScrollPane = new JScrollPane();
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableScrollPane = new JScrollPane(table);
		// Only one row can be selected, and resizing a column only shifts the columns after it.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		this.add(tableScrollPane, BorderLayout.CENTER);
	}

	/**
	 * Each call builds a fresh sorter that orders the date column newest first. setModel recreates
	 * the columns, so renderers are reapplied here, and callers must reapply the widths
	 * afterwards.
	 */
	private void setTableModel(TableModel tableModel) {
		sorter = new TableRowSorter<TableModel>(tableModel);
		List<RowSorter.SortKey> sortKeys = new Vector<RowSorter.SortKey>();
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
		table.setRowSorter(sorter);
		table.setModel(tableModel);
		setRenderers();
		sorter.setSortKeys(sortKeys);
	}

	private void addButtons() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());

		// One constraints object is reused, so gridy, fill and insets carry over to the later
		// buttons. Delete and Export each take half the spare width, which pushes Delete to the
		// left and Export right next to Close.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// Delete button constraints
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.5;

		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(getDeleteButton(), gridBagConstraints);

		// Export button constraints
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		buttonPanel.add(getExportButton(), gridBagConstraints);

		// Close button constraints
		gridBagConstraints.gridx = 2;
		// Close takes no spare width, so it sits at the right edge beside Export.
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		buttonPanel.add(getCloseButton(), gridBagConstraints);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	

	private JButton getDeleteButton() {
		// Delete button
		JButton deleteButton = new JButton(bundle.getString("global_usage_DELETE"));
		deleteButton.setPreferredSize(BUTTON_DIMENSION);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				int choice = JOptionPane.showConfirmDialog(ChangeHistoryDialog.this, bundle
						.getString("really_delete_change_history"), bundle
						.getString("really_delete_change_history_title"), JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION) {
					// Passing null drops the stored history. The model is then fetched again, and
					// widths are restored because the rebuilt columns lost them.
					changeHistory.setStoredDiffModel(null);
					setTableModel(changeHistory.getTableModel());
					for(int col = 0 ; col < COLUMN_SIZES.length ; col++){ 
						 table.getColumnModel().getColumn(col).setPreferredWidth(COLUMN_SIZES[col]);
					}
					table.repaint();
					// Rows can remain after the deletion; if any do, an information message is
					// shown instead of an error.
					if(changeHistory.getTableModel().getRowCount() > 0){
						JOptionPane.showMessageDialog(ChangeHistoryDialog.this,
								bundle.getString("change_history_info_message_why_not_delete_all"),
								bundle.getString("global_usage_INFORMATION"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});

		return deleteButton;
	}
	
	private JButton getExportButton() {
		// Export button
		JButton exportButton = new JButton(bundle.getString("global_usage_EXPORT"));
		exportButton.setPreferredSize(BUTTON_DIMENSION);
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				final JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
				final int status = fileChooser.showDialog(ChangeHistoryDialog.this, bundle.getString("global_usage_EXPORT"));
				if (status == JFileChooser.APPROVE_OPTION) {
					final WaitingScreen ws = new WaitingScreen(ChangeHistoryDialog.this, bundle.getString("global_usage_EXPORT"), bundle
							.getString("global_usage_EXPORT"), false);
					// The export runs as a command bound to the waiting screen. The dialog is
					// disabled before execute and enabled again after it.
					CXAbstractCommandoAdapter cmd = new CXAbstractCommandoAdapter(ws) {
						
						@Override
						public void beforeExecuteGUISafe() {
							ChangeHistoryDialog.this.setEnabled(false);
						}
						
						public void execute() {
							try {
								File selectedFile = fileChooser.getSelectedFile(); 
								// Adds .csv when it is missing, so "history" becomes
								// "history.csv". The check is case-sensitive, so "log.CSV" becomes
								// "log.CSV.csv".
								if(!selectedFile.getAbsolutePath().endsWith(".csv")){
									selectedFile = new File(selectedFile.getAbsolutePath() + ".csv");
								} 
								changeHistory.externalDiffModelToCSVExport(selectedFile, this.waitScreen);
								// Result messages are queued on the event dispatch thread with
								// invokeLater. Failures are logged and reported the same way,
								// never rethrown.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										JOptionPane.showMessageDialog(ChangeHistoryDialog.this, bundle.getString("successful_export_history"));
									}
								});
							}
							catch(Exception ex){
								LOGGER.error("Export qnnaire history failed", ex);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										JOptionPane.showMessageDialog(ChangeHistoryDialog.this, bundle.getString("export_history_failed"));
									}
								});
							}
						}
						
						
						@Override
						public void afterExecuteGUISafe() {
							ChangeHistoryDialog.this.setEnabled(true);
						}
						
					
					};
					CXSwingBackEndAdapter.getBackendAdapter().processCommando(cmd);
				}
			}
		});

		return exportButton;
	}

	private JButton getCloseButton() {
		// Close button
		JButton closeButton = new JButton(bundle.getString("global_usage_CLOSE"));
		closeButton.setPreferredSize(BUTTON_DIMENSION);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close disposes the dialog and frees its window resources, unlike Escape, which
				// only hides it.
				ChangeHistoryDialog.this.dispose();
			}
		});

		return closeButton;
	}
}
