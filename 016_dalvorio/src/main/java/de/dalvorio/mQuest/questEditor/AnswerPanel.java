/*
 * Swing panel that shows one question's answers in a single-selection JTable backed by
 * AnswerTableModel, and checks answer codes and texts both while cells are edited and again before
 * the question is left. The constructor builds the table once. fill then binds it to a question's
 * answer list, fills in missing image-map coordinates, and installs column widths, renderers and
 * editors. Cell edits reach validateTableCell through the model, and the renderers show the
 * model's stored messages as tooltips and error icons; validate3rdLevel rechecks every cell and
 * then the codes of the whole question. Attachment actions arrive from the media-file cell editor
 * through the callback methods and act on the selected answer, so a row must be selected when they
 * run; open edits are committed by stopEditingInCurrentCell.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningmode;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.conversion.QuestioningValidator;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Usage:
 * - in order to show a panel to edit the answers of a question instantiate this class.
 * - to show the panel add this class to a common container. The panel will adjust its size to the number of answers.
 * - fill the panel with a question's answers via fill(question).
 * 
 * Table Update:
 * - changes by the user in the panel are automatically updated in the panel's internal table model (via the implemented interfaces).
 * - changes of the panel's contents (e.g. a new list) have to be manually updated in the internal model (mese object) by calling saveBack().
*/
public class AnswerPanel extends JPanel implements ValidateableQuestionPanel, IAnswerPanelCallback, TableModelListener, ITableModelValidator
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(AnswerPanel.class);
    
    /**
     * Row selectors for setFocusToAnswer. They are negative so they can never be mistaken for a
     * real row index.
     */
    public static final int FOCUS_LAST_ANSWER = -1;
    public static final int FOCUS_LAST_SELECTED = -2;
    public static final int FOCUS_NONE = -3;
    
    /**
     * Fixed height of every table row, in pixels.
     */
    private static final int TABLE_ROW_HEIGHT = 25;
    private static final CXResourceBundleEnumApp EDITOR_BUNDLE = CXResourceBundleEnumApp.questEditorI18N;
    private JTable answerTable;

    private AnswerTableModel answerTableModel;
    /**
     * List returned by the question's answers element. getSelectedAnswer indexes into it by table
     * row, so its order must match the model's rows. No RowSorter is installed, so view rows and
     * list indices agree.
     */
    private List<Answer> answers;
    private IQuestionI18NButtonListener qi18nButtonListener;
    /**
     * Row selected most recently, kept by the selection listener; -1 after the selection is
     * cleared. setFocusToAnswer uses it for FOCUS_LAST_SELECTED.
     */
    private int lastSelectedAnswer = -1;
    /**
     * Holds the table header outside the scroll pane; hidden until fill runs.
     */
    private JPanel tableHeaderPanel;
    private String lang = "en";
    private MainPanel mainPanel;
    private Questioning questioning;
    private Question question;
    private QuestioningValidator questioningValidator;
    /**
     * Guards fill, which may run many times, so that the double-click listener is registered only
     * once.
     */
    private boolean doubleClickListenerAdded = false;
    
    /**
     * Main Constructor
     * @param lang               Current spoken language i.e. for the questioning editing.
     * @param qning              QuestioningTO Object.
     * @param qn                 Question Object.
     * @param panel              Parent panel.
     * @param qi18nButtonListener Listener from Localization Panel.
     */
    public AnswerPanel(String lang, Questioning qning, Question qn, MainPanel panel, IQuestionI18NButtonListener qi18nButtonListener, IAnswerCodeValidationMessageCallback acvmc)
    {
        this.lang = lang;
        questioning = qning;
        question = qn;
        mainPanel = panel;
        this.qi18nButtonListener = qi18nButtonListener;
        // fill can later replace both question and answers, so this is only the initial binding.
        answers = qn.getAnswers().getAnswer();
        // The validator is bound to this questioning for the lifetime of the panel and is reused
        // by the 2nd and 3rd level checks.
        questioningValidator = new QuestioningValidator(qning);
        initTable(acvmc);
    }
    
    /**
     * Initializes Table
     */
    private void initTable(IAnswerCodeValidationMessageCallback acvmc)
    {
        // The table sits inside a GridBag panel rather than directly in the viewport. Because of
        // this, JTable does not install its own header in the scroll pane, and the header is
        // placed in tableHeaderPanel by hand below.
        JPanel scrollPanel = new JPanel(new GridBagLayout());
        // Horizontal scrolling is off, so the table always matches the panel width and only grows
        // vertically.
        JScrollPane scrollPane = new JScrollPane(scrollPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        answerTable = new JTable();
        answerTable.setRowHeight(TABLE_ROW_HEIGHT);
        answerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        answerTableModel = new AnswerTableModel(question, this, acvmc, lang);
        answerTableModel.addTableModelListener(this);
        DefaultListSelectionModel listselectModel = new DefaultListSelectionModel();
        // Each selection change records the row and refreshes the localization buttons. When the
        // selection is cleared, getSelectedRow gives -1, which is stored as well.
        listselectModel.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                lastSelectedAnswer = answerTable.getSelectedRow();
                qi18nButtonListener.updateButtons();
            }
        });
        answerTable.setSelectionModel(listselectModel);
        answerTable.setModel(answerTableModel);
        answerTable.getTableHeader().setReorderingAllowed(false);

        GridBagConstraints constraints = new GridBagConstraints();
        // HORIZONTAL fill with PAGE_START anchor and weighty 1 keeps the table at the top of the
        // scroll panel at full width, with unused height left empty below it.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.PAGE_START;
        constraints.gridx = 0;
        constraints.gridy = 0;
        
        scrollPanel.add(answerTable, constraints);
        
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.PAGE_START;
        constraints.gridx = 0;
        constraints.gridy = 0;
        tableHeaderPanel = new JPanel(new GridBagLayout());
        // Header placed at PAGE_START of this panel, outside the scroll pane, so it stays visible
        // while the rows scroll.
        tableHeaderPanel.add(answerTable.getTableHeader(), constraints);
        tableHeaderPanel.setVisible(false);
        add(tableHeaderPanel, BorderLayout.PAGE_START);
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.questEditor.IAnswerPanelCallback#addAnswerAttachmentActionPerformed()
     */
    @Override
    public void addAnswerAttachmentActionPerformed()
    {
        MQFModel mqf = mainPanel.getModel();
        int returnVal = 0;
        String removeFilename = null;
        
        // Precondition: a row is selected; getSelectedAnswer returns null otherwise.
        Answer selAnswer = getSelectedAnswer();
        // An answer that already has an attachment needs confirmation; OK passes the old name on
        // as removeFilename, while Cancel or closing the dialog aborts without changes.
        if (selAnswer.getAttachment() != null && !"".equals(selAnswer.getAttachment()))
        {
            returnVal = JOptionPane.showConfirmDialog(this, EDITOR_BUNDLE.getString("answer_attachment_already_exists"), EDITOR_BUNDLE.getString("Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (returnVal == JOptionPane.CANCEL_OPTION || returnVal == JOptionPane.CLOSED_OPTION)
            {
                return;
            }
            removeFilename = selAnswer.getAttachment();
        }
        
        QuestioningAttachmentManager attachments = QuestioningAttachmentManager.getInstance();
        // Returns null when no file was chosen, in which case the answer is left untouched.
        String newFilename = attachments.showAddAttachmentFileChooser(this, mqf, removeFilename);
        if (newFilename != null)
        {
            selAnswer.setAttachment(newFilename);
            
            // The answer text is derived from the new file name through the helper, so text and
            // attachment change together.
            I18NXMLHelper.setAttachmentNameAsAnswerText(selAnswer, newFilename);
            
            // The media-file editor installed in fill is the only one given this panel as
            // callback, so the active editor is cast to that type; its displayed value is updated
            // before editing is stopped so the commit carries the new name.
            AnswerTableCellEditor cellEditorMediaFile = (AnswerTableCellEditor)answerTable.getCellEditor();
            if (cellEditorMediaFile != null)
            {
                cellEditorMediaFile.setValue(newFilename);
            }
            stopEditingInCurrentCell();
        }
    }
    
    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.questEditor.IAnswerPanelCallback#deleteAnswerAttachmentActionPerformed()
     */
    @Override
    public void deleteAnswerAttachmentActionPerformed()
    {
        Answer selAnswer = getSelectedAnswer();
        String fileName = selAnswer.getAttachment();
        if (!"".equals(fileName))
        {
            MQFModel mqf = mainPanel.getModel();
            QuestioningAttachmentManager attachments = QuestioningAttachmentManager.getInstance();
            // The reference is cleared on the answer before the file is removed through the
            // attachment manager, using the name read beforehand.
            selAnswer.setAttachment("");
            attachments.deleteAttachment(mqf, fileName);
            stopEditingInCurrentCell(); 
        }
    }
    
    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.questEditor.IAnswerPanelCallback#playAnswerAttachmentActionPerformed()
     */
    @Override
    public void playAnswerAttachmentActionPerformed()
    {
        Answer selAnswer = getSelectedAnswer();
        // Playback only happens when a non-empty attachment name is set; otherwise nothing occurs.
        if (selAnswer.getAttachment() != null && !"".equals(selAnswer.getAttachment()))
        {
            MQFModel mqf = mainPanel.getModel();
            QuestioningAttachmentManager attachments = QuestioningAttachmentManager.getInstance();
            attachments.playAudioAttachment(mqf, selAnswer.getAttachment());
        }
    }
    
    /**
     * Selects the given answer row; row may also be one of the FOCUS_* constants.
     * @param row row index or FOCUS_* constant
     */
    public void setFocusToAnswer(int row)
    {
        answerTable.requestFocus();
        // Resolution order matters. Example with 3 answers: row 5 becomes FOCUS_LAST_ANSWER, then
        // 2, and row 2 is selected. FOCUS_NONE (-3) passes the LAST_ANSWER check unchanged,
        // becomes -1 only afterwards, and so ends in clearSelection.
        int rowToSelect = row;
        if (row == FOCUS_LAST_SELECTED)
        {
            rowToSelect = lastSelectedAnswer;
            if (rowToSelect < 0)
            {
                answerTable.clearSelection();
                return;
            }
        }
        // Any index past the end falls back to the last answer.
        if (rowToSelect >= answers.size())
        {
            rowToSelect = FOCUS_LAST_ANSWER;
        }
        if (rowToSelect == FOCUS_LAST_ANSWER)
        {
            // With an empty list this gives -1, which the range check below turns into a cleared
            // selection.
            rowToSelect = this.getAnswers().size() - 1;
        }
        if (rowToSelect == FOCUS_NONE)
        {
            rowToSelect = FOCUS_LAST_ANSWER;
        }
        if (rowToSelect >= 0 && rowToSelect < answerTableModel.getRowCount())
        {
            answerTable.setRowSelectionInterval(rowToSelect, rowToSelect);
            // Column 1 is selected as well, so the row gets a focused cell rather than only a row
            // highlight.
            answerTable.setColumnSelectionInterval(1, 1);
        }
        else
        {
            answerTable.clearSelection();
        }
    }
    
    @Override
    public boolean validate3rdLevel(int reason)
    {
        // A pending cell edit is committed first so that its value is validated and stored before
        // the checks run.
        stopEditingInCurrentCell();
        boolean everythingOk = true;
        String validationError = null;
        // When reason is 1, no checks run and true is returned.
        if (reason != 1)
        {
            // Stops at the first cell, in row-major order, whose stored message is not null; the
            // dialog is shown, the cell is opened for editing and false is returned.
            for (int row = 0; row < this.getRowCount(); row++)
        		for (int col = 0; col < answerTableModel.getColumnCount(); col++ )
        		{
	                String validationMsg = answerTableModel.getValidationMsg(row, col);
	                if (validationMsg != null)
	                {
	                    showErrorDialog(validationMsg);
            		    selectCell(row, col, true);
	                    return false;
	                }
        		}

                // After all cells pass, the codes of the whole question are checked together by
                // the validator.
                QuestionWrapper questionWrapper = new QuestionWrapper(questioning, question);
        		validationError = questioningValidator.validateCodes(questionWrapper);
	            if (validationError != null)
	            {
	                showErrorDialog(validationError);
                    // The validator records where the error came from. The cell is focused only
                    // when that source is this question. Its answer index is 1-based, hence the
                    // minus one: index 3 opens row 2 of the code column.
                    if (questioningValidator.getSource().getQuestionWrapper().getId() == question.getId())
                    {
    	                int columnIndex = answerTableModel.getColumnIndex(AnswerTableModel.ColumnIdentifier.ANSWER_CODE);
    	                Integer answerIndex = questioningValidator.getSource().getAnswerIndex();
    	                selectCell(answerIndex - 1, columnIndex, true);
                    }
	            }
        	// A code error outside this question still fails validation even though no cell is
        	// selected.
        	everythingOk = validationError == null;
        }
        return everythingOk;
    }

    /**
     * Fill the Table with the answers of the given question.
     * @param question new Question, or null to keep the current one
     */
    @Override
    public void fill(Question question)
    {
        // Passing null re-applies the current question, for example to refresh the rows and column
        // setup.
        if (question != null)
        {
            this.question = question;
            answers = question.getAnswers().getAnswer();
        }
        
        // Migrate Answer in case of Point Answers within IMAP
        for(Answer answ : this.getAnswers())
        {
            // Coordinates are filled in before setDataVector so the model receives complete
            // answers.
            checkIMAP(answ);
        }
        
        answerTableModel.setDataVector(getAnswers(), mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap());
        tableHeaderPanel.setVisible(true);
        // With no rows the whole panel is hidden; the header panel is made visible either way.
        this.setVisible(answerTableModel.getRowCount() > 0);

        answerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // fill is called again for each question shown, so the flag keeps one listener instead of
        // stacking a new one on every call.
        if (!doubleClickListenerAdded)
        {
            doubleClickListenerAdded = true;
            answerTable.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                    {
                        doubleClickOnTable();
                    }
                }
            });
        }
        
        // Each column is set up in its own try block so that a column missing for this question
        // type, or one whose lookup throws, leaves the others configured. The ID column is located
        // by its localized header text through the column model, which throws when no such header
        // exists.
        int vColIndex = 0;
        try
        {
            vColIndex = answerTable.getColumnModel().getColumnIndex(EDITOR_BUNDLE.getString("answer_ID"));

        	final TableColumn col = answerTable.getColumnModel().getColumn(vColIndex);
    	    final int idWidth = 30;
        	// The ID column is capped at 30 pixels and its values centred.
        	col.setMaxWidth(idWidth);
        	final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        	renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            col.setCellRenderer(renderer);
        }
        catch (Exception e1)
        {
        }
        try
        {
            vColIndex = answerTableModel.getColumnIndex(AnswerTableModel.ColumnIdentifier.ANSWER_TEXT);

            final TableColumn col = answerTable.getColumnModel().getColumn(vColIndex);
            final DefaultTableCellRenderer renderer = new AnswerTextCellRenderer();        
            col.setCellRenderer(renderer);
        }
        catch (Exception e1)
        {
        }
        try
        {
            vColIndex = answerTableModel.getColumnIndex(AnswerTableModel.ColumnIdentifier.ANSWER_SINGLE);
        	// The model reports -1 for a column it does not show; getColumn(-1) would throw, so it
        	// is skipped.
        	if (vColIndex > -1)
            {
            	final int checkBoxMaxWidth = 100;
            	final int checkBoxPreferredWidth = 90;
            	final int checkBoxMinWidth = 30;
            	final TableColumn col = answerTable.getColumnModel().getColumn(vColIndex);
                col.setMaxWidth(checkBoxMaxWidth);
                col.setPreferredWidth(checkBoxPreferredWidth);
                col.setMinWidth(checkBoxMinWidth);
            }
        }
        catch (Exception e1)
        {
        }
        
        try
        {
            vColIndex = answerTableModel.getColumnIndex(AnswerTableModel.ColumnIdentifier.ANSWER_PRESELECT);
        	if (vColIndex > -1)
            {
            	final TableColumn col = answerTable.getColumnModel().getColumn(vColIndex);
                col.setMaxWidth(100);
                col.setPreferredWidth(90);
                col.setMinWidth(30);
                // The radio-button editor and renderer are installed only for the question type
                // that QuestionType.matchType(1) returns; other types keep the column's default
                // editor.
                if (QuestionType.matchType(1).equals(question.getType()))
                {
                	col.setCellEditor(new RadioButtonCellEditor());
                	col.setCellRenderer(new RadioButtonCellEditorRenderer());
                }
            }
        }
        catch (Exception e1)
        {
        }
        
        try
        {
            vColIndex = answerTableModel.getColumnIndex(AnswerTableModel.ColumnIdentifier.ANSWER_FIXED_POSITION);
        	if (vColIndex > -1)
            {
            	final TableColumn col = answerTable.getColumnModel().getColumn(vColIndex);
                col.setMaxWidth(100);
                col.setPreferredWidth(90);
                col.setMinWidth(30);
            }
        }
        catch (Exception e1)
        {
            // This is the only column whose absence is logged; the others fail silently.
            LOGGER.warn("Coloum 'answer_fixed_position' in AnswerTableModel doesn't exist.");
        }

        try
        {
            vColIndex = answerTableModel.getColumnIndex(AnswerTableModel.ColumnIdentifier.ANSWER_CODE);
	        if (vColIndex > -1)
	        {
            	final TableColumn col = answerTable.getColumnModel().getColumn(vColIndex);
                // Besides the renderer, the code column is given width limits of 30 to 90 pixels,
                // 60 preferred.
                final DefaultTableCellRenderer renderer = new AnswerCodeCellRenderer();       
                col.setCellRenderer(renderer);
            	final int checkBoxMaxWidth = 90;
            	final int checkBoxPreferredWidth = 60;
            	final int checkBoxMinWidth = 30;
            	col.setMaxWidth(checkBoxMaxWidth);
            	col.setPreferredWidth(checkBoxPreferredWidth);
            	col.setMinWidth(checkBoxMinWidth);
	        }
		}
		catch (Exception e)
		{
		}
        
        // The media-file column needs no try block because the index is checked before use; its
        // editor is what calls back into the attachment methods above.
        int vColMediaFile = answerTableModel.getColumnIndex(AnswerTableModel.ColumnIdentifier.ANSWER_MEDIA_FILE);
        if (vColMediaFile >= 0)
        {
            TableColumn col = answerTable.getColumnModel().getColumn(vColMediaFile);
            AnswerTableCellRenderer cellRendererMediaFile = new AnswerTableCellRenderer();
            col.setCellRenderer(cellRendererMediaFile);

            AnswerTableCellEditor cellEditorMediaFile = new AnswerTableCellEditor();
            cellEditorMediaFile.setAnswerPanelCallback(this);
            col.setCellEditor(cellEditorMediaFile);
        }
        // Buttons are refreshed last, once the selection and data reflect the new question.
        qi18nButtonListener.updateButtons();
    }

    /**
     * Migration of Answer x1,x2,y1,y2 null
     * @param answer Answer Object
     */
    private void checkIMAP(Answer answer)
    {
        // Null entries in the list are skipped.
        if(answer == null)
        {
            return;
        }

        // Migration of x1,y1,x2,y2
        if(question.getChoicetype() != null && question.getChoicetype().equals(ChoiceType.matchType(6)))
        {
            if(answer.getP1X() == null)
            {
                answer.setP1X(0);
            }
            if(answer.getP1Y() == null)
            {
                answer.setP1Y(0);
            }
            if(answer.getP2X() == null)
            {
                answer.setP2X(1);
            }
            if(answer.getP2Y() == null)
            {
                answer.setP2Y(1);
            }
        }
    }

    /**
     * Save Changes back to the Model.
     */
    @Override
    public void saveBack()
    {
        // Saving consists only of committing the open edit; the model writes each edit into the
        // answer objects as the user makes it.
        LOGGER.debug("SB saveBack lang=" + lang);
        stopEditingInCurrentCell();
    }
    
    /**
     * Commits the open cell edit, if any, and fires a cell update so that listeners, including
     * tableChanged here, refresh buttons and repaint. Returns quietly before initTable has created
     * the table.
     */
    void stopEditingInCurrentCell()
    {
        if (answerTable == null)
        {
            return;
        }
        int editingRow = answerTable.getEditingRow();
        int editingCol = answerTable.getEditingColumn();
        // JTable reports -1 for both when no cell is being edited.
        if (editingRow > -1 && editingCol > -1)
        {
            // stopCellEditing makes JTable store the editor's value into the model.
            answerTable.getCellEditor(editingRow, editingCol).stopCellEditing();
            answerTableModel.fireTableCellUpdated(editingRow, editingCol);
        }
    }
    
    public List<Answer> getAnswers()
    {
        return answers;
    }
    
    public Answer getSelectedAnswer()
    {
        if (getAnswers() != null && answerTable != null)
        {
            if (answerTable.getSelectedRow() > -1)
            {
                // The view row is used directly as a list index; this relies on the table showing
                // the answers in list order.
                return getAnswers().get(answerTable.getSelectedRow());
            }
        }
        return null;
    }
    
    public int getSelectedRow()
    {
        if (answerTable != null)
        {
            return answerTable.getSelectedRow();
        }
        return -1;
    }
    
    public int getRowCount()
    {
        if (answerTable != null)
        {
            // Returns -1, not 0, when no table exists, so loops over this count simply do not run.
            return answerTable.getRowCount();
        }
        return -1;
    }
    
    /**
     * Sets the IMAP coordinates in the selected answer.
     * @param rect IMAP coordinates.
     */
    public void setSelectedAnswersIMAP(Rectangle rect)
    {
        // A null rectangle changes nothing. Otherwise an open edit is committed first, and a row
        // must be selected.
        if (rect != null)
        {
            saveBack();
            Answer answ = getSelectedAnswer();
            // The rectangle's x and y go into P1, and its width and height, not a second corner,
            // go into P2X and P2Y. Long.valueOf(...).intValue() returns the same int value.
            answ.setP1X(Long.valueOf(rect.x).intValue());
            answ.setP1Y(Long.valueOf(rect.y).intValue());
            answ.setP2X(Long.valueOf(rect.width).intValue());
            answ.setP2Y(Long.valueOf(rect.height).intValue());
        }
    }
    
    /**
     * If Doubleclick on table with Table-Type points on IMAP --> call Imap-Dialog.
     */
    private void doubleClickOnTable()
    {
        // Only the image-map choice type reacts to a double click; all others ignore it.
        if (ChoiceType.matchType(question.getChoicetype()) == 6)
        {
            qi18nButtonListener.openImapDialog();
        }
    }
    
    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.questEditor.ITableModelValidator#validateTableCell(java.lang.Object, int, int)
     */
    @Override
    public String validateTableCell(Object value, int row, int colIdx)
    {
        // Called by the table model for each edited cell. A null result means the value is
        // accepted; a non-null message is what the renderers and validate3rdLevel later read back.
        String validationMessage = validate2ndLevel(value, row, colIdx);
        return validationMessage;
    }
    
    private String validate2ndLevel(Object value, int row, int colIdx)
    {
        AnswerTableModel.ColumnIdentifier column = answerTableModel.getColumnIdentifier(colIdx);
        String validationMessage = null;
        switch (column)
        {
            case ANSWER_CODE:
                // The 1-based position is passed on as the fallback code for an empty cell,
                // matching the row + 1 the code renderer shows in draft mode.
                validationMessage = validateAnswerCode2ndLevel((String)value, row+1);
                break;
            case ANSWER_TEXT:
                validationMessage = validateAnswerText2ndLevel((String)value);
                break;
            // Columns other than code and text are never rejected here.
            default:
                break;
        }
        return validationMessage;
    }

    /* (non-Javadoc)
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
    public void tableChanged(TableModelEvent e)
    {
        // Each model change refreshes the buttons and repaints, so renderers pick up new
        // validation messages and icons.
        qi18nButtonListener.updateButtons();
        answerTable.repaint();
    }
    
    private String validateAnswerText2ndLevel(String text)
    {
        String validationMessage = null;
        Hashtable<?,?> idPositionMap = mainPanel.getModel().getIdPositionMap();
        // Empty text is accepted without calling the expression check; non-empty text is checked
        // for expressions against the id-position map and the ACL table.
        if (!StringUtil.isNullOrEmptyString(text))
        {
            validationMessage = ExpressionHelper.validateText4Expressions(text, questioning, question, idPositionMap
                    , mainPanel.getModel().getACLHashtable());
        }
        return validationMessage;
    }
    
    private String validateAnswerCode2ndLevel(String answerCode, int index)
    {
        String validationMessage = null;
		// In LIVE mode an empty code is rejected at once; in other modes it falls back to the row
		// position below.
		if(Questioningmode.LIVE == questioning.getMode() && StringUtil.isNullOrEmptyString(answerCode))
		{
			validationMessage = EDITOR_BUNDLE.getString("Error_AnswerCode_not_empty");
		}
		QuestionWrapper qnWrapper = new QuestionWrapper(questioning, question);
		// The pattern check applies only to non-empty codes of questions whose wrapper reports
		// type 2, and only if no error is set yet.
		if (validationMessage == null && !StringUtil.isNullOrEmptyString(answerCode) && 2 == qnWrapper.getQuestionType())
		{
	    	validationMessage = questioningValidator.validateCodePattern(answerCode);
		}
		String code2Validate = answerCode;
		// Example: row 2 with an empty code gives index 3, so "3" is the code checked for
		// uniqueness.
		if (StringUtil.isNullOrEmptyString(answerCode))
		{
			code2Validate = String.valueOf(index);
		}
		if (validationMessage == null)
		{
    		QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
	        // Every question whose answers element includes this question's answers is searched.
	        // If its answer codes already contain the code being checked, the code is reported as
	        // not unique and that question's text is named.
	        for (Question quest : questioning.getQuestion())
	        {
	            if (quest.getAnswers() != null && quest.getAnswers().getIncludeanswers() != null)
	            {
	                Includeanswers includeanswers = quest.getAnswers().getIncludeanswers();
	                Integer questId = includeanswers.getQuest();
	                if (questId.equals(question.getId()))
	                {
	                    QuestionWrapper qwWhichInclThisQuest = new QuestionWrapper(qningWrapper, quest);
	                    List<String> answerCodes = qwWhichInclThisQuest.getAnswerCodes(qwWhichInclThisQuest.getAnswers(), null);
	                    if (answerCodes.contains(code2Validate))
	                    {
		                    validationMessage = EDITOR_BUNDLE.getString("Error_AnswerCode_not_unique_included_in_other_question"
		                    		, qwWhichInclThisQuest.getProseText());
	                    }
	            		// For an including question of type 2, the non-empty code must also match
	            		// the code pattern; that error is reported in the context of both
	            		// questions.
	            		if (validationMessage == null && !StringUtil.isNullOrEmptyString(answerCode) && qwWhichInclThisQuest.getQuestionType() == 2)
	            		{
		                    validationMessage = validateCodePattern4InclAnswCode(answerCode, qnWrapper, qwWhichInclThisQuest);
	            		}
	                }
	            }
	        }
		}
		return validationMessage;
    }

	private String validateCodePattern4InclAnswCode(String answerCode, QuestionWrapper qnWrapper,
			QuestionWrapper qwWhichInclThisQuest)
	{
		// The same pattern check as for a single question. The <html> wrapper with <br> makes
		// Swing show the context line and the validator's message on two lines.
		String validationMessage = questioningValidator.validateCodePattern(answerCode);
		if (validationMessage != null)
		{
		    validationMessage = "<html>" + EDITOR_BUNDLE.getString("question_includes_answers_of_other_question"
		    		, qwWhichInclThisQuest.getProseText(), qnWrapper.getProseText()) + "<br>" + validationMessage + "</html>";
		}
		return validationMessage;
	}
    
    private void showErrorDialog(String message)
    {
        // The dialog is modal and centred on the main panel, so it blocks until the user dismisses
        // it.
        JOptionPane.showMessageDialog(mainPanel, message, EDITOR_BUNDLE.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    private void selectCell(final int row, final int column, final boolean edit)
    {
        // Queued on the event dispatch thread, so focusing and opening the cell happen after the
        // current event and the error dialog have finished.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Detaching this panel as a model listener while selecting and starting the edit
                // keeps tableChanged from refreshing buttons and repainting for these programmatic
                // steps; it is reattached afterwards.
                answerTableModel.removeTableModelListener(AnswerPanel.this);
                setFocusToAnswer(row);
                if (edit)
                {
                    answerTable.editCellAt(row, column);
                }
                answerTableModel.addTableModelListener(AnswerPanel.this);
            }
        });
    }

    /**
     * Renders answer codes with their state. An empty code shows in gray: in DRAFT mode the row +
     * 1 default with a tooltip, in LIVE mode a blank cell with an error icon. A generated code is
     * blue, a code the user typed is bold.
     */
    private final class AnswerCodeCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;
        private final CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            String stringValue = (String) value;
            Answer answ = answerTableModel.getAnswer(row);
            // A new label is built for every cell paint instead of reusing this renderer's own
            // component.
            IconTableCellRenderer label = new IconTableCellRenderer();
            label.getTableCellRendererComponent(table, stringValue, isSelected, hasFocus, row, column);
            
            if (StringUtil.isNullOrEmptyString(answ.getCode()))
            {
                label.setForeground(Color.LIGHT_GRAY);
            	switch (questioning.getMode())
				{
					case DRAFT:
						stringValue = String.valueOf(row + 1);
			            label.setToolTipText(EDITOR_BUNDLE.getString("answer_code_not_set_draft_tooltip"));
			            break;
			        case LIVE:
                        stringValue = "";
			        	label.setToolTipText(EDITOR_BUNDLE.getString("answer_code_not_set_live_tooltip"));
                        label.setInfoIcon(ImageLoader.getImage(imagesBundle.getString("error")));
			        	break;
			        default:
			        	break;
				}            	
            }
            else if (answ.getGeneratedCode())
            {
                label.setForeground(Color.BLUE);
                label.setToolTipText(EDITOR_BUNDLE.getString("answer_code_generated_tooltip"));
            }
            else
            {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            }
    		
    		// A stored validation message replaces the tooltip set above and adds the error icon.
    		String validationMsg = answerTableModel.getValidationMsg(row, column);
    		if (validationMsg != null)
    		{
	    		label.setToolTipText(validationMsg);
    			label.setInfoIcon(ImageLoader.getImage(imagesBundle.getString("error")));
    		}

    		// White text on selection overrides all colours chosen above, including gray and blue.
    		if (isSelected)
            {
                label.setForeground(Color.white);
            }
            // The leading space keeps the text off the cell border and the icon.
            label.setText(" " + stringValue);
            return label;
        }
    }
    
    /**
     * Renders answer texts with a leading space, adding a tooltip and error icon when the model
     * has a validation message for the cell.
     */
    private final class AnswerTextCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;
        private final CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            IconTableCellRenderer label = new IconTableCellRenderer();
            label.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            label.setText(" " + (String) value);
    		String validationMsg = answerTableModel.getValidationMsg(row, column);
    		if (validationMsg != null)
    		{
	    		label.setToolTipText(validationMsg);
    			label.setInfoIcon(ImageLoader.getImage(imagesBundle.getString("error")));
    		}
            return label;
        }
    }

    /**
     * Draws a boolean cell as a centred radio button in the table's normal or selection colours; a
     * null value is drawn unselected.
     */
    private final class RadioButtonCellEditorRenderer 
        extends JRadioButton 
        implements TableCellRenderer, UIResource
    {
        private static final long serialVersionUID = -5937767222228491909L;

        public RadioButtonCellEditorRenderer() 
        {
            super();
            setHorizontalAlignment(JRadioButton.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
        {
            if (isSelected)
            {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else
            {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            setSelected((value != null && ((Boolean) value).booleanValue()));

            return this;
        }
    }

    /**
     * Edits a boolean cell with a radio button; each click ends the edit at once, so a single
     * click commits the value.
     */
    private final class RadioButtonCellEditor 
        extends AbstractCellEditor
        implements TableCellEditor, ActionListener 
    {
        private static final long serialVersionUID = -5937767222228491909L;
        private JRadioButton radioButton;

        public RadioButtonCellEditor() 
        {
            super();
            radioButton = new JRadioButton();
            radioButton.setHorizontalAlignment(JRadioButton.CENTER);
            radioButton.addActionListener(this);
            // Not opaque, so the cell's background shows through behind the button.
            radioButton.setOpaque(false);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
        {
            // Only Boolean.TRUE shows as selected; null or any other value starts unselected.
            radioButton.setSelected(Boolean.TRUE.equals(value));
            return radioButton;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Called on every click of the button, so the new state is handed to the model without
            // the user leaving the cell.
            stopCellEditing();
        }

        @Override
        public Object getCellEditorValue()
        {
            // Always a Boolean, read from the button's state when editing stops.
            return Boolean.valueOf(radioButton.isSelected());
        }
    }
}
