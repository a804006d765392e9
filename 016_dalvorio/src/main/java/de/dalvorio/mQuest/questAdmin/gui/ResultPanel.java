/*
 * Shows one questionnaire's results in a table and sends cell edits and row ignore flags back to
 * the server through command objects. The constructor builds an empty table, then setResults
 * registers the panel as the shared media downloader's callback and asks it to update the media
 * list. The callback mediaDownloadThreadReady hands the result media file names to
 * finishSetResults, which builds the header, data source, table model and per-column editors.
 * Editor listeners route edits into the synchronized update methods, which hand commands to the
 * backend adapter. refresh reloads the questionnaire head and replays setResults on the event
 * thread, and close frees the temp file, server session and media temp directory.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.core.gui.CXTable;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.AbstractRemoteResultTableDataSourceBase;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.QnnaireDeletedResultColumnTableHeader;
import de.dalvorio.mQuest.base.QnnaireResultCompositeTableHeader;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.QuestionnaireResultMultipleTableDataSource;
import de.dalvorio.mQuest.base.QuestionnaireResultTableData;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.base.RemoteResultTableDataSource;
import de.dalvorio.mQuest.base.ResultManagementBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.base.model.DeletedResultColumnHeaderTO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestFileStarter;
import de.dalvorio.mQuest.questCore.MediaFilesDownloader;
import de.dalvorio.mQuest.questCore.MediaFilesTempDirManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.gui.OpenFilesMonitorInterface;
import de.dalvorio.mQuest.questCore.gui.QuestAppExceptionHandler;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.persistence.MQFFile;
import de.dalvorio.mQuest.questCore.persistence.MQuestFileModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * The table model and column editors are built only in finishSetResults, which runs from the media
 * download callback, so until then the table shows the one-cell placeholder model from
 * initComponents.
 */
public class ResultPanel extends UIPanel implements
        IMediaFileDownloadCallBack {

    private static Logger logger = Logger.getLogger(ResultPanel.class);
    private static CXResourceBundleEnumApp res = CXResourceBundleEnumApp.QuestAdminI18N;

    protected Questioning questioning = null;
    private OpenFilesMonitorInterface fileMonitor;
    protected MQFFile mqfFile = null;
    /**
     * Reset to false both when new results are assigned and when the temp file is deleted.
     */
    protected boolean qningChanged = false;
    protected MQuestFileStarter fileStarter = null;
    private QuestioningResultTableModel resultTableModel;
    private QuestionnaireResultTableData qnniareResultData;
    private QuestionnaireEntity questionnaireEntity;
    private String qningName;
    /**
     * Fixed for the panel's lifetime by the constructor; it decides whether the header is a
     * composite including deleted result columns and is passed on to the data source.
     */
    private boolean showDeletedQnData = false;
    /**
     * Static, so it is shared by every ResultPanel and created lazily only once, by the first
     * panel that finishes loading its results.
     */
    private static CXPreferencesDepositor prefDepositor = null;
    private static String keyBaseName = "recently_used_directory";
    private CXTable resultTable;
    private JScrollPane resultTableScrollPane;
    /**
     * Overwritten for each editable column in finishSetResults, so after loading it refers to the
     * editor of the last such column.
     */
    private ResultTableCellEditor cellEditor;
    private KeyAdapter keyAdapter;
    private CellEditorListener cellEditorListener;
    /**
     * Replaced on every finishSetResults run, so callers of getDataSource see the data source of
     * the latest load or refresh.
     */
    private RemoteResultTableDataSource dataSource;
    /**
     * Created lazily and kept across refreshes so each reload reuses the same session; close sets
     * it back to null.
     */
    private ResultManagementBD resultManagementBD;

    /**
     * Creates a ResultPanel showing the results of the given
     * questionnaire.
     * @param questionnaireEntity
     *            the questionnaire whose results are shown
     * @param loadAndShowDeletedQn
     *            whether deleted result columns are loaded and shown too
     */
    public ResultPanel(QuestionnaireEntity questionnaireEntity, boolean loadAndShowDeletedQn)
            throws Exception {
        super();
        // Must be set before setResults runs, because finishSetResults reads it to choose the
        // header type.
        showDeletedQnData = loadAndShowDeletedQn;
        initComponents();
        qningName = questionnaireEntity.getName();
        setSaveAsState(2);
        setCloseState(2);
        // Gives the export action the same menu state value that setSaveAsState and setCloseState
        // set above.
        menuState.put("ResultsExportActionDesc", new Integer(2));
        setResults(questionnaireEntity);
    }

    private void initComponents() {

        resultTableScrollPane = new JScrollPane();
        resultTable = new CXTable();

        // Column reordering is disabled, so view and model column indices stay equal; the edit
        // command relies on this when it writes to the table and to the model with the same column
        // number.
        resultTable.getTableHeader().setReorderingAllowed(false);

        setLayout(new java.awt.BorderLayout());

        // A one-cell, one-column placeholder model until finishSetResults installs the real result
        // model.
        resultTable
                .setModel(new javax.swing.table.DefaultTableModel(
                        new Object[][]{{null}}, new String[]{""}));
        // Auto-resize is off so each column keeps its own width and the scroll pane scrolls
        // horizontally when the table is wide.
        resultTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        resultTable.setRowSelectionAllowed(false);
        resultTableScrollPane.setViewportView(resultTable);

        add(resultTableScrollPane, java.awt.BorderLayout.CENTER);
    }

    /**
     * Assigns the questionnaire whose results are displayed and
     * starts updating the list of media files.
     *
     * @param questionnaireEntity
     *            the questionnaire
     */
    private void setResults(QuestionnaireEntity questionnaireEntity)
            throws Exception {

        // Both the constructor and refresh go through here, so every reload installs a new
        // callback and asks for a fresh media list before the table is rebuilt.
        this.questionnaireEntity = questionnaireEntity;
        qningChanged = false;
        MediaFilesDownloader mediaDownloader = MediaFilesDownloader.getInstance();
        // The downloader is a shared instance, so the callback set here replaces any callback
        // another panel registered earlier.
        mediaDownloader.setCallBack(this);
        mediaDownloader.updateMediaListSync(getQningName());

    }


	/* (non-Javadoc)
     * @see de.dalvorio.mQuest.questAdmin.gui.IMediaFileDownloadCallBack#mediaDownloadThreadReady(de.dalvorio.mQuest.questCore.MediaFilesDownloader)
     */
    @Override
    public void mediaDownloadThreadReady(MediaFilesDownloader mediaFilesDownloader) {
        // Takes the media file names the downloader collected for this questioning and uses them
        // to build the table.
        finishSetResults(mediaFilesDownloader.getMediaFileListOfResults(getQningName()));
    }

    /**
     * Builds the complete table for the current questionnaireEntity: header, remote data source,
     * model, renderers and per-column editors. It must run after questionnaireEntity is set,
     * because both the header and the deleted-column lookup read it.
     */
    private void finishSetResults(List<String> fileList) {
        LoginDataQuestAdminImpl loginData = new LoginDataQuestAdminImpl();
        if (resultManagementBD == null) {
            resultManagementBD = new ResultManagementBD(loginData, true);
        }

        //we need this for all result panels
        IResultTableHeader resultTableHeader = null;
        QuestionnnaireResultTableHeader qnnaireResultTableHeader = new QuestionnnaireResultTableHeader(
                new QuestionnaireEntityWrapper(questionnaireEntity));

        // With deleted data enabled, the header is a composite of the questionnaire's own columns
        // followed by the deleted result columns fetched from the server; otherwise only the
        // questionnaire header is used.
        if (showDeletedQnData == true) {
            try {
                List<DeletedResultColumnHeaderTO> deletedResultsColumns = resultManagementBD
                        .getDeletedResultsColumns(questionnaireEntity.getQuestionnaireTransferObject());
                QnnaireDeletedResultColumnTableHeader deletedResultColTableHeader = new QnnaireDeletedResultColumnTableHeader(
                        questionnaireEntity.getQuestionnaireTransferObject(),
                        loginData,
                        deletedResultsColumns);
                resultTableHeader = new QnnaireResultCompositeTableHeader(
                        qnnaireResultTableHeader,
                        deletedResultColTableHeader);

            } catch (CheckedException e) {
                // The checked server exception is rethrown unchecked with its key kept, so a
                // failed lookup of deleted columns aborts building the table.
                throw new UncheckedException(e.getKey(), e, new Object[]{""});
            }
        } else {
            resultTableHeader = qnnaireResultTableHeader;
        }
        dataSource = new QuestionnaireResultMultipleTableDataSource(
                resultTableHeader,
                AbstractRemoteResultTableDataSourceBase.RemoteResultDataSourceMode.MODE_TABLE_VIEW,
                resultManagementBD,
                loginData,
                this.showDeletedQnData);
        // The result data wraps the data source and is the object the edit and ignore commands
        // write through.
        qnniareResultData = new QuestionnaireResultTableData(dataSource);

        resultTableModel = new QuestioningResultTableModel(qnniareResultData);
        resultTable.setModel(resultTableModel);

        // The structure-change event makes the table rebuild its columns from the new model, so
        // the column model read below already has the new result columns.
        resultTableModel.fireTableStructureChanged();
        resultTable.updateUI();
        // The media file list is handed to the model only after the model is installed on the
        // table.
        resultTableModel.setMediaFileList(fileList);

        TableColumnModel columnModel = resultTable.getColumnModel();

        ResultTableCellRenderer cellRenderer = new ResultTableCellRenderer();

        // Made with whatever mqfFile is at this point; setSaveAsFile later points it at a new
        // file.
        fileStarter = new MQuestFileStarter(mqfFile, qningName);
        final ResultTableMediaFileCellEditor mediaCellPlayer =
                new ResultTableMediaFileCellEditor(fileStarter);

        // One listener is shared by every editable text column. When editing stops, it turns the
        // editor's text into the column's database type and passes it, with the value from before
        // the edit, to the server update.
        cellEditorListener = new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                // Locks the panel, the same monitor held by the synchronized update methods, so
                // one edit is processed at a time.
                synchronized (ResultPanel.this) {
                    ResultTableCellEditor resultTableCellEditor = (ResultTableCellEditor) e
                            .getSource();
                    // String.valueOf turns a null editor value into the text "null" before it is
                    // converted.
                    String newValue = String.valueOf(resultTableCellEditor
                            .getCellEditorValue());
                    int editedRow = resultTableCellEditor.getEditedRow();
                    int editedCol = resultTableCellEditor.getEditedCol();
                    Object newValueObj;
                    try {
                        newValueObj = resultTableModel
                                .getNewValueInsideCellAsDBColumnTypeObject(
                                        newValue, editedCol);
                        // Always passes async as true, so the write runs as a command on the
                        // backend adapter and not directly in the listener.
                        updateEditedCellOnQuestServer(true, editedRow, editedCol,
                                newValueObj, resultTableCellEditor.getPreviousValue());
                    } catch (NumberFormatException nfe) {
                        // A value that cannot be parsed for a numeric column only shows a format
                        // error; nothing is sent to the server.
                        JOptionPane
                                .showMessageDialog(
                                        ResultPanel.this,
                                        CXResourceBundleEnumApp.QuestAdminI18N
                                                .getString("error_overwrite_value_wrong_format"),
                                        CXResourceBundleEnumApp.QuestAdminI18N
                                                .getString("error"),
                                        JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

            // Cancelled edits send nothing to the server.
            public void editingCanceled(ChangeEvent e) {
            }
        };

        // Read once per load; a change to the global edit mode takes effect only after the next
        // load or refresh.
        boolean editModeEnabled = QuestAppRepository.isEditModeEnabled();

        // Table column 0 gets no editor, and column 1 is the ignore checkbox column. Result
        // columns start at table column 2, so header index i - 2 is used; for example, table
        // column 5 maps to header column 3.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            //handle directly mediafile columns
            if (i > 0) {
                // Editor precedence: a media column gets the shared player editor, a column the
                // header marks editable gets its own text editor limited to the header's maximum
                // length, and otherwise a column whose question type is editable gets an unlimited
                // text editor, but only in edit mode.
                if (resultTableHeader.isMediaFileColumn(i - 2)) {
                    columnModel.getColumn(i).setCellEditor(mediaCellPlayer);
                } else if (resultTableHeader.isEditableColumn(i - 2)) {
                    // Each editable column gets its own editor instance, since the editor records
                    // the row and column it is editing, while all of them report to the shared
                    // listener.
                    cellEditor = new ResultTableCellEditor();
                    cellEditor.addKeyListener(keyAdapter);
                    cellEditor.addCellEditorListener(cellEditorListener);
                    cellEditor.setMaxLength(
                            (resultTableHeader.getMaxLength(i - 2)));

                    columnModel.getColumn(i)
                            .setCellEditor(cellEditor);
                } else if (editModeEnabled
                        && resultTableModel.isEditableCellQuestionType(i)) {
                    ResultTableCellEditor tableCellEditor = new ResultTableCellEditor();
                    tableCellEditor.addKeyListener(keyAdapter);
                    tableCellEditor.addCellEditorListener(cellEditorListener);
                    columnModel.getColumn(i).setCellEditor(
                            tableCellEditor);
                }
            }

            // Every column except 1 uses the one shared result renderer; column 1 keeps the
            // table's default renderer and always ends up with the checkbox editor set below.
            if ((i != 1)) {
                columnModel.getColumn(i).setCellRenderer(cellRenderer);
            } else {
                BooleanCellEditor booleanCellEditor =
                        new BooleanCellEditor();
                booleanCellEditor
                        .addCellEditorListener(new CellEditorListener() {
                            // When the checkbox editor stops, the new Boolean is sent to the
                            // server as the ignore flag for that row.
                            public void editingStopped(ChangeEvent e) {
                                synchronized (ResultPanel.this) {
                                    BooleanCellEditor resultTableCellEditor = (BooleanCellEditor) e
                                            .getSource();
                                    Boolean newValue = (Boolean) resultTableCellEditor
                                            .getCellEditorValue();
                                    updateIgnoreResultRowOnQuestServer(resultTableCellEditor
                                                    .getEditedRow(),
                                            resultTableCellEditor
                                                    .getEditedCol(),
                                            newValue.booleanValue());
                                }
                            }

                            public void editingCanceled(ChangeEvent e) {
                            }
                        });
                columnModel.getColumn(i).setCellEditor(
                        booleanCellEditor);
            } // end else
        }

        // The checkbox column is set to a narrow fixed preferred width of 45 pixels.
        columnModel.getColumn(1).setPreferredWidth(45);

        if (prefDepositor == null) {
            prefDepositor = new QuestAppRepository();
        }

        resultTable.invalidate();
        repaint();
    }

    /**
     * A checkbox editor that records the row and column of the cell being edited, so its listener
     * can tell which result row the new ignore flag belongs to.
     */
    class BooleanCellEditor extends DefaultCellEditor {
        private int editedRow;
        private int editedCol;

        public BooleanCellEditor() {
            super(new JCheckBox());
            JCheckBox checkBox = (JCheckBox) getComponent();
            checkBox.setHorizontalAlignment(JLabel.CENTER);
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value, boolean isSelected, int row, int column) {
            // Recorded before delegating, because the listener reads them after editing stops and
            // the event carries only the editor.
            editedRow = row;
            editedCol = column;
            return super.getTableCellEditorComponent(table, value, isSelected,
                    row, column);
        }

        public int getEditedRow() {
            return editedRow;
        }

        public int getEditedCol() {
            return editedCol;
        }
    }

    public RemoteResultTableDataSource getDataSource() {
        return dataSource;
    }

    Object lock = new Object();

    /**
     * Sends a changed cell value to the server as a ResultCellModifyCmd, either queued on the
     * backend adapter (async) or run in the calling thread. Negative row or column indices are
     * ignored.
     */
    private synchronized void updateEditedCellOnQuestServer(boolean async,
                                                            int row, int col, Object newValue, String previousValue) {

        if (row > -1 && col > -1) {

            // A null new value compares as the empty string. previousValue must not be null, since
            // equals is called on it.
            String newValueAsString = (newValue == null) ? "" : newValue.toString();
            // The comparison is by text: for example, a previous value of "5" and a new Integer 5
            // both read "5", so no command is created and the server is not contacted.
            if (!previousValue.equals(newValueAsString)) {

                ResultCellModifyCmd modCellCmd = new ResultCellModifyCmd(
                        previousValue, newValue, row, col);

                if (async) {
                    CXSwingBackEndAdapter.getBackendAdapter()
                            .processCommando(modCellCmd);
                } else {
                    modCellCmd.execute();
                }
            } // if content stayed the same - we can omit roundtrip to server here
        }
    }

    /**
     * Writes the ignore flag of one result row through a command that shows a waiting screen while
     * it runs; a negative row does nothing. Only the row and flag go to the server; col appears
     * only in the log text.
     */
    private synchronized void updateIgnoreResultRowOnQuestServer(final int row,
                                                                 final int col, final boolean ignore) {
        if (row > -1) {

            CXAbstractCommandoAdapter cmd = new CXAbstractCommandoAdapter(new WaitingScreen(
                    QuestAdminApplication.getQuestAppFrame(),
                    CXResourceBundleEnumApp.QuestAdminI18N
                            .getString("writing_editable_value_title"),
                    CXResourceBundleEnumApp.QuestAdminI18N
                            .getString("writing_editable_value_mes"), true)) {
                public void execute() {
                    try {
                        qnniareResultData.setResultIgnoreFlag(ignore,
                                row);
                    } catch (Exception ex) {
                        // A failed write is logged and reported to the user in an error dialog.
                        logger.error(
                                "editable cell cant be updated at server - resetting value to "
                                        + !ignore + " at [" + row + "/" + col + "]", ex);
                        JOptionPane
                                .showMessageDialog(
                                        ResultPanel.this,
                                        CXResourceBundleEnumApp.QuestAdminI18N
                                                .getString("error_overwrite_serverside_value"),
                                        CXResourceBundleEnumApp.QuestAdminI18N
                                                .getString("error"),
                                        JOptionPane.ERROR_MESSAGE);
                    }
                }
            };

            CXSwingBackEndAdapter.getBackendAdapter()
                    .processCommando(cmd);
        }
    }


    /**
     * @see de.dalvorio.core.gui.IUIPanel#setSaveState(int)
     */
    public void setSaveState(int state) {
        // The debug check avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Set save state to " + state);
        }
        super.setSaveState(state);
        // Listeners are told after every change so they can update the actions that depend on the
        // save state.
        fireActionStateChanged();
    }

    /**
     * OVERRIDDEN FOR DEBUG PURPOSES
     *
     */
    public int getSaveState() {
        if (logger.isDebugEnabled()) {
            logger.debug("save state is " + super.getSaveState());
        }
        return super.getSaveState();
    }

    /**
     * Stops a running cell editing, if any.
     *
     */
    public void stopEditing() {
        if (resultTable != null) {
            if (resultTable.getCellEditor() != null) {
                // Stopping the editor fires editingStopped on its listeners, so a pending edit is
                // sent to the server just as if the user had finished it.
                resultTable.getCellEditor().stopCellEditing();
            }
        }
    }


    /**
     * a save as was performed. Set the target file and
     * change to that as the current working file.
     */
    private void setSaveAsFile(MQFFile saveFile) {
        // The old file's lock is released and the file closed before the switch, so the panel
        // never holds more than one mqf file. fileStarter must already exist, which requires that
        // finishSetResults has run.
        if (mqfFile != null) {
            mqfFile.releaseLock();
            if (mqfFile.isOpen()) {
                mqfFile.close();
            }
        }
        mqfFile = saveFile;
        fileStarter.setFile(saveFile);
    }

    /**
     * try to lock the file. If it can't be locked,
     * shows an appropriate error message.
     *
     * @param file the mqf file to lock.
     * @return true if the file has been locked, false otherwise.
     */
    private boolean tryLock(MQFFile file) {
        try {
            // A lock that cannot be taken is turned into a LOCKED_SAVEAS error so that it goes
            // through the same error dialog path as other core errors; the file's parent directory
            // is inserted into the message.
            if (!file.tryLock()) {
                throw new MQuestCoreException(
                        MQuestErrorCodes.LOCKED_SAVEAS);
            }
        } catch (MQuestCoreException ex) {
            handleException(ex.getType(), new String[]{file
                    .getFile().getParent()});
            return false;
        }
        return true;
    }


    /**
     * Releases the lock on a file (if file is
     * not null).
     *
     * @param file the mqf file to unlock.
     */
    private void releaseLockQuietly(MQFFile file) {
        if (file != null) {
            file.releaseLock();
        }
    }

    /**
     * @return the file path or null if there is no mqf file
     */
    public String getFilePath() {
        return mqfFile != null ? mqfFile.getPath() : null;
    }

    /**
     * get the saved mqf file handle.
     *
     * @return the file or NULL if there is no mqf file.
     */
    public File getFile() {
        return mqfFile != null ? mqfFile.getFile() : null;
    }

    /**
     * reads the names of the media files contained
     * in the actual zip file.
     *
     * @return the media file names or null.
     */
    private List<String> getMediaFileNames() {
        // Stays null when there is no file or reading it fails with an IOException; the error is
        // only logged and the caller gets null.
        List<String> result = null;
        if (mqfFile != null) {
            File file = this.mqfFile.getFile();
            if (file != null) {
                MQuestFileModel model = null;
                try {
                    model = new MQuestFileModel(file);
                    result = model.getMediaFileNames();
                } catch (IOException ex) {
                    logger.error(
                            "error get media file names from zip file", ex);
                } finally {
                    // The model is closed in the finally block, so the file is released whether
                    // reading succeeded or failed, and even when the model was never created.
                    MQuestFileModel.closeQuietly(model);
                }
            }
        }
        return result;
    }


    /**
     * set the cursor to a default cursor and
     * let the exception handler show the error
     *
     * @param type              the error type
     * @param insertTextValues  values inserted into the error text
     */
    private void handleException(int type, String[] insertTextValues) {
        // The cursor is reset first so a wait cursor does not stay while the error dialog is
        // shown.
        QuestAdminApplication.setStandardCursor();
        QuestAppExceptionHandler.handleException(this, logger, type,
                insertTextValues);
    }

    /**
     * printing is not supported by this panel.
     *
     * @return always -1
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        // Returns NO_SUCH_PAGE for every page index, so printing this panel produces no pages.
        return Printable.NO_SUCH_PAGE;
    }

    /**
     * gets the associated questioning object model.
     *
     * @return the questioning object
     */
    public Questioning getQuestioning() {
        return this.questioning;
    }

    /**
     * sets the associated questioning
     *
     * @param questioning
     */
    public void setQuestioning(Questioning questioning) {
        this.questioning = questioning;
    }

    /**
     * set the file monitor callback.
     *
     * @param monitor the callback object to notify
     *                about file changes
     */
    public void setOpenFilesMonitor(OpenFilesMonitorInterface monitor) {
        this.fileMonitor = monitor;
    }


    /**
     * Closes and deletes the temporary mqf file, if any.
     */
    private void deleteTempFile() {
        if (mqfFile != null) {
            // The file is closed before it is deleted. A failed delete is only logged, and the
            // field is cleared anyway.
            mqfFile.close();
            File tempFile = mqfFile.getFile();
            if ((tempFile != null) && (!tempFile.delete())) {
                logger.error(
                        "temp mqfFile : " + mqfFile.getPath() + " not deleted!");
            }
            mqfFile = null;
            qningChanged = false;
        }
    }

    /**
     * Releases all resources.
     */
    public void close() {
        deleteTempFile();
        if (resultManagementBD != null) {
            try {
                // Errors while closing the session are ignored so the reference is still cleared
                // and the media temp directory still cleaned up.
                resultManagementBD.closeSession();
            } catch (Exception e) {
            }
            resultManagementBD = null;
        }
        MediaFilesTempDirManager.getInstance().cleanUpTmpDir();
    }

    public String getQningName() {
        return qningName;
    }

    /**
     * Reloads the questionnaire head by name and rebuilds the table from it on the event thread.
     */
    public void refresh() {
        // before refreshing the panel, we shall stop and flush
        // a still running cell editor:
        stopEditing();
        try {
            IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
            QuestionnaireEntity qe = questServerBD.getQuestionnaireHead(questionnaireEntity.getName());
            if (qe == null) {
                // A questionnaire that no longer exists on the server raises a checked error that
                // the catch below passes to the error handler; questionnaireEntity keeps its old
                // value.
                throw new CheckedException(QuestAdminELFKeys.REFRESH_QNNAIRE_DOES_NOT_EXIST_ANYMORE, null, new Object[]{});
            } else {
                questionnaireEntity = qe;
            }
        } catch (Exception e) {
            ELFThrowableHandler.checkForBaseException(e);
            logger.error("error while refreshing questioning", e);
        }
        // setResults is scheduled even when the reload failed, so the table is then rebuilt from
        // the old questionnaire entity.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    setResults(questionnaireEntity);
                } catch (Exception e) {
                    ELFThrowableHandler.checkForBaseException(e);
                    logger.error("error while refreshing questioning", e);
                }
            }
        });
    }

    /**
     *
     * Cmd to modify a cell of qningResultTable
     */
    class ResultCellModifyCmd extends CXAbstractCommandoAdapter {
        private Object newValue;
        private Object curValue;
        private int col;
        private int row;

        /**
         * actValue is the value the cell held before the edit and is sent as the expected current
         * value. col is a table column, converted to a result column index only when the value is
         * written.
         */
        public ResultCellModifyCmd(Object actValue, Object newValue,
                                   int row, int col) {
            super();

            waitScreen = new WaitingScreen(QuestAdminApplication.getQuestAppFrame(),
                    CXResourceBundleEnumApp.QuestAdminI18N
                            .getString("writing_editable_value_title"),
                    CXResourceBundleEnumApp.QuestAdminI18N
                            .getString("writing_editable_value_mes"), true);
            this.curValue = actValue;
            this.newValue = newValue;
            this.row = row;

            // table column; the result data columns are shifted by 2
            this.col = col;
        }

        /**
         * Writes newValue to the server. The result data returns null on success; otherwise it
         * returns the value the server currently holds, and the user decides whether to overwrite
         * it.
         */
        public void execute() {
            logger.debug("curValue [" + curValue + "] newValue ["
                    + newValue + "]");
            String value = null;
            try {
                // Subtracting 2 converts the table column to the result data column; for example,
                // table column 4 writes result column 2.
                value = qnniareResultData.setResultCellValue(
                        newValue, curValue, row, col - 2);

                if (value != null) {
                    logger
                            .debug("failure while setting new value: "
                                    + newValue);
                    int choice = JOptionPane.showConfirmDialog(
                            ResultPanel.this, CXResourceBundleEnumApp.QuestAdminI18N
                                    .getString("overwrite_serverside_value",
                                            value, (newValue == null) ? null : newValue.toString()), CXResourceBundleEnumApp.QuestAdminI18N
                                    .getString("confirmation"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    // On yes, the server's value becomes the expected current value and the write
                    // is retried recursively. Each later conflict asks again, so the recursion
                    // ends only on success, a no answer or an exception.
                    if (JOptionPane.YES_OPTION == choice) {
                        // set new value as former value n retry
                        curValue = value;
                        execute();
                    } else {
                        // On no, the cell shows the server's value instead of the user's edit.
                        resultTable.setValueAt(value, row, col);
                        // repaint
                        resultTable.repaint();
                    }
                } else {
                    logger.debug("new value successful set: "
                            + newValue);
                    // repaint
                    resultTable.repaint();
                }
            } catch (UncheckedException e) {
                // problem with serverside question or doubled response etc..
                if (e.getKey() == QSErrorKeys.EDIT_RESULT_QUESTION_DOES_NOT_EXIST) {
                    JOptionPane.showMessageDialog(
                            ResultPanel.this,
                            CXResourceBundleEnumApp.QuestAdminI18N.getString(
                                    "error_overwrite_serverside_value_question_does_not_exist"),
                            CXResourceBundleEnumApp.QuestAdminI18N.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                } else if (e.getKey() == QSErrorKeys.EDIT_RESULT_RESPONSE_NOT_IN_SEQUENCE) {
                    JOptionPane.showMessageDialog(
                            ResultPanel.this,
                            CXResourceBundleEnumApp.QuestAdminI18N.getString(
                                    "error_overwrite_serverside_value_response_not_in_sequence"),
                            CXResourceBundleEnumApp.QuestAdminI18N.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                } else if (e.getKey() == QSErrorKeys.EDIT_RESULT_PRECISION_VIOLATION) {
                    // The payload's first element, when present, is the length inserted into the
                    // message text; otherwise null is passed.
                    String maxLength = (e.getPayload() != null && e.getPayload().length > 0) ?
                            (String) e.getPayload()[0] : null;
                    JOptionPane.showMessageDialog(
                            ResultPanel.this,
                            CXResourceBundleEnumApp.QuestAdminI18N.getString(
                                    "error_overwrite_serverside_value_precision_violation", maxLength),
                            CXResourceBundleEnumApp.QuestAdminI18N.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                } else if (e.getKey() == QSErrorKeys.EDIT_RESULT_PRECISION_VIOLATION_EXACT_LENGTH) {
                    String length = (e.getPayload() != null && e.getPayload().length > 0) ?
                            (String) e.getPayload()[0] : null;
                    JOptionPane.showMessageDialog(
                            ResultPanel.this,
                            CXResourceBundleEnumApp.QuestAdminI18N.getString(
                                    "error_overwrite_serverside_value_precision_violation_exact_length", length),
                            CXResourceBundleEnumApp.QuestAdminI18N.getString("warning"),
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    showUnknownErrorWhileEditingResponse();
                }
                // After any server-side error, the cell is reset in the model to the value from
                // before the edit.
                resultTableModel.setValueAt(curValue, row, col);
            } catch (Exception e) {
                logger.error(
                        "editable cell cant be updated at server", e);
                showUnknownErrorWhileEditingResponse();
                // Other exceptions are logged, reported with the generic error dialog and reset
                // the cell in the same way.
                resultTableModel.setValueAt(curValue, row, col);
            }
        }
    }

    private void showUnknownErrorWhileEditingResponse() {
        JOptionPane.showMessageDialog(
                ResultPanel.this,
                CXResourceBundleEnumApp.QuestAdminI18N.getString(
                        "error_overwrite_serverside_value"),
                CXResourceBundleEnumApp.QuestAdminI18N.getString("error"),
                JOptionPane.ERROR_MESSAGE);
    }

    public IResultTableData getResultTableData() {
        return qnniareResultData;
    }
}
