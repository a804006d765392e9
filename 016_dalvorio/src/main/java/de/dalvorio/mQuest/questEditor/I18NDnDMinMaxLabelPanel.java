/*
 * Edits the drag-and-drop settings of a question for one language: four numeric bounds for the X
 * and Y axes and four text labels naming those bounds. All eight are kept as element properties on
 * the question. The label keys end with the panel's language and the value keys do not, so all
 * languages share the same bounds. fill loads the properties and shows the panel only for type 11
 * questions. validate3rdLevel checks that each maximum is larger than its minimum. saveBack writes
 * the properties back, or removes them when the question is not type 11. The Y fields count only
 * for choice type 32.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.ElementPropertyListHelper;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Types;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class I18NDnDMinMaxLabelPanel extends JPanel implements ValidateableQuestionPanel
{
    private static final long   serialVersionUID = 1L;
    /**
     * Set by fill, also when the argument is null, in which case saveBack does nothing.
     */
    private Question            question;
    /**
     * Suffix of the label property keys, e.g. 'question_dnd_label_x_min_de' for "de"; the
     * constructor replaces this default.
     */
    private String              lang             = "de";

    private static final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    
    private JLabel minXLabelLabel;
    private JLabel maxXLabelLabel;
    private JLabel minYLabelLabel;
    private JLabel maxYLabelLabel;
    private CXTextField dndMinXValue;
    private CXTextField dndMaxXValue;
    private CXTextField dndMinYValue;
    private CXTextField dndMaxYValue;
    private CXTextField minXLabel;
    private CXTextField maxXLabel;
    private CXTextField minYLabel;
    private CXTextField maxYLabel;
    private JPanel labelPanel;
    private JPanel valuePanel;
    
    /**
     * lang is assigned first because fill builds the label keys from it.
     */
    public I18NDnDMinMaxLabelPanel( Question question, String lang )
    {
        this.lang = lang;
        initComponents();
        fill( question );
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        GridBagConstraints gridBagConstraints;

        valuePanel = new JPanel(new GridBagLayout());
        valuePanel.setBorder(new TitledBorder(bundle.getString("dnd_values")));
        labelPanel = new JPanel(new GridBagLayout());
        labelPanel.setBorder(new TitledBorder(bundle.getString("dnd_labels")));

        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(bundle.getString("dnd_config")));
        
        {
            // One metadata object configures all four bound fields: signed integers, empty
            // allowed, at most five characters, range -1000 to 1000, no digit grouping.
            CXComponentMetaData metatf = new CXComponentMetaData();
            metatf.setType(Types.INTEGER);
            metatf.setSigned(true);
            metatf.setNullable(true);
            metatf.setMaxLength(5);
            metatf.setMaximumValue(new Long(1000));
            metatf.setMinimumValue(new Long(-1000));
            metatf.setType(Integer.class);
            metatf.setSigned(true);
            metatf.setGroupingUsed(false);
            dndMinXValue = new CXTextField( metatf );
            dndMaxXValue = new CXTextField( metatf );
            dndMinYValue = new CXTextField( metatf );
            dndMaxYValue = new CXTextField( metatf );
            // Each call puts a caption at column x and its field at x + 1, so the minimums fill
            // columns 0-1 and the maximums columns 2-3, with X on row 0 and Y on row 1.
            initDnDField(dndMinXValue, bundle.getString("dnd_min_x_value"), 0, 0);
            initDnDField(dndMaxXValue, bundle.getString("dnd_max_x_value"), 2, 0);
            initDnDField(dndMinYValue, bundle.getString("dnd_min_y_value"), 0, 1);
            initDnDField(dndMaxYValue, bundle.getString("dnd_max_y_value"), 2, 1);
        }
        {
            // The label fields accept up to 40 characters and stay left-aligned instead of being
            // aligned by type.
            CXComponentMetaData metaData = new CXComponentMetaData();
            metaData.setHorizontalAlignmentByType( false );
            metaData.setMaxLength( 40 );

            minXLabel = new CXTextField( metaData );
            minXLabel.setHorizontalAlignment(SwingConstants.LEFT);
            minXLabel.setPreferredSize(new java.awt.Dimension(120, 21));
            minXLabel.setMinimumSize(new java.awt.Dimension(80, 21));
            minXLabelLabel = new JLabel(bundle.getString("dnd_min_x_value_label"));

            maxXLabel = new CXTextField(metaData);
            maxXLabel.setHorizontalAlignment(SwingConstants.LEFT);
            maxXLabel.setPreferredSize(new java.awt.Dimension(120, 21));
            maxXLabel.setMinimumSize(new java.awt.Dimension(80, 21));
            maxXLabelLabel = new JLabel(bundle.getString("dnd_max_x_value_label"));

            minYLabel = new CXTextField(metaData);
            minYLabel.setHorizontalAlignment(SwingConstants.LEFT);
            minYLabel.setPreferredSize(new java.awt.Dimension(120, 21));
            minYLabel.setMinimumSize(new java.awt.Dimension(80, 21));
            minYLabelLabel = new JLabel(bundle.getString("dnd_min_y_value_label"));

            maxYLabel = new CXTextField(metaData);
            maxYLabel.setHorizontalAlignment(SwingConstants.LEFT);
            maxYLabel.setPreferredSize(new java.awt.Dimension(120, 21));
            maxYLabel.setMinimumSize(new java.awt.Dimension(80, 21));
            maxYLabelLabel = new JLabel(bundle.getString("dnd_max_y_value_label"));
        }
        // labelpanel layout
        gridBagConstraints = new GridBagConstraints();
        
        // One constraints object is reused for every add; GridBagLayout stores a copy on each add,
        // so only the fields changed between adds differ, and anchor and gridy carry over from the
        // previous cell.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 5, 5, 0);
        labelPanel.add(minXLabelLabel, gridBagConstraints);

        // The text labels use the same 2x2 grid as the values: a caption in column 0 or 2, its
        // field in the next column.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new Insets(0, 2, 5, 5);
        labelPanel.add(minXLabel, gridBagConstraints);       

        gridBagConstraints.gridx = 2;
        gridBagConstraints.insets = new Insets(4, 5, 5, 0);
        labelPanel.add(maxXLabelLabel, gridBagConstraints);

        gridBagConstraints.gridx = 3;
        gridBagConstraints.insets = new Insets(0, 2, 5, 5);
        labelPanel.add(maxXLabel, gridBagConstraints);       

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(4, 5, 5, 0);
        labelPanel.add(minYLabelLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new Insets(0, 2, 5, 5);
        labelPanel.add(minYLabel, gridBagConstraints);       

        gridBagConstraints.gridx = 2;
        gridBagConstraints.insets = new Insets(4, 5, 5, 0);
        labelPanel.add(maxYLabelLabel, gridBagConstraints);

        gridBagConstraints.gridx = 3;
        gridBagConstraints.insets = new Insets(0, 2, 5, 5);
        labelPanel.add(maxYLabel, gridBagConstraints);       

        // Back to row 0, now for the outer grid: the values group in column 0, the labels group in
        // column 1.
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 5, 5, 0);
        this.add(valuePanel, gridBagConstraints);       

        gridBagConstraints.gridx = 1;
        this.add(labelPanel, gridBagConstraints);       

        // add dummy label to consume the whole free space to the right
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // fill and weightx are set only now, so they apply to the filler alone; with weight 1 it
        // takes all extra width and keeps both groups pinned to the left.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(3, 5, 5, 5);
        JPanel dummyLabel = new JPanel();
        this.add(dummyLabel, gridBagConstraints);       
    }

    /**
     * Adds one caption and its bound field as neighbouring cells of the values panel at (x, y) and
     * (x + 1, y); the field gets a fixed width of 35 pixels.
     */
    private void initDnDField(CXTextField dndXValue2, String label, int x, int y)
    {
        dndXValue2.setPreferredSize(new java.awt.Dimension(35, 21));
        dndXValue2.setMinimumSize(new java.awt.Dimension(35, 21));
        JLabel dndMinXLabel = new JLabel();
        dndMinXLabel.setText(label);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 5, 5, 0);
        this.valuePanel.add(dndMinXLabel, gridBagConstraints);

        gridBagConstraints.gridx = x + 1;
        gridBagConstraints.insets = new Insets(0, 2, 5, 5);
        this.valuePanel.add(dndXValue2, gridBagConstraints);        
    }
    
    
    @Override
    public void saveBack()
    {
        // No question yet: there is nothing to write.
        if (null == question)
        {
            return;
        }
        // 11: drag and drop question
        if( ( QuestionType.matchType( question.getType() ) == 11 ) ) 

        {
            // Every instance of this panel for a question writes the same four value keys, which
            // carry no language, so the bounds of whichever instance saves last are kept; the
            // label keys are per language.
            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_label_x_min_" + lang, minXLabel.getText());
            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_label_x_max_" + lang, maxXLabel.getText());
            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_label_y_min_" + lang, minYLabel.getText());
            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_label_y_max_" + lang, maxYLabel.getText());

            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_value_x_min", dndMinXValue.getText());
            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_value_x_max", dndMaxXValue.getText());
            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_value_y_min", dndMinYValue.getText());
            ElementPropertyListHelper.setElementPropertyInList(question, "question_dnd_value_y_max", dndMaxYValue.getText());
        } else {
            // For any other type all eight properties are removed, so a question switched away
            // from drag and drop keeps no old settings; only this language's labels are removed
            // here.
            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_label_x_min_" + lang);
            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_label_x_max_" + lang);
            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_label_y_min_" + lang);
            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_label_y_max_" + lang);

            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_value_x_min");
            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_value_x_max");
            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_value_y_min");
            ElementPropertyListHelper.removeElementPropertyInList(question, "question_dnd_value_y_max");
        }
    }

    @Override
    public boolean validate3rdLevel( int complete )
    {
        // Example: a min X of 0 and a max X of 0 fail, since the maximum must be strictly larger;
        // -10 and 100 pass.
        if( QuestionType.isTypeDragAndDrop( this.question.getType() ))
        {
            // Integer.parseInt throws on an empty or non-numeric field, which lands in the catch
            // below.
            try
            {
                int maxX = Integer.parseInt( dndMaxXValue.getText() );
                int minX = Integer.parseInt( dndMinXValue.getText() );
                if( maxX <= minX )
                {
                    showErrorDialog(bundle.getString("min_max_validation_error"));
                    dndMinXValue.requestFocus(); 
                    return false;
                }
                // 32: choice type with y values
                if( ChoiceType.matchType( question.getChoicetype() ) == 32 )
                {
                    // The Y bounds are checked only for choice type 32, the same case in which
                    // fill enables the Y fields.
                    int maxY = Integer.parseInt( dndMaxYValue.getText() );
                    int minY = Integer.parseInt( dndMinYValue.getText() );
                    if( maxY <= minY )
                    {
                        showErrorDialog(bundle.getString("min_max_validation_error"));
                        dndMinYValue.requestFocus(); 
                        return false;
                    }
                }
            }
            catch( NumberFormatException nfe)
            {
                // Any unparsable bound, whether X or Y, moves the focus to the min X field.
                showErrorDialog(bundle.getString("min_max_validation_error"));
                dndMinXValue.requestFocus(); 
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a modal error dialog owned by this panel, titled with the localized Error text; it
     * returns once the user closes it.
     */
    protected void showErrorDialog( String message )
    {
        JOptionPane.showMessageDialog( this, message, CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void fill( Question question )
    {
        // The question is stored before the null check, so a null argument also detaches the panel
        // while leaving the fields as they are.
        this.question = question;
        if( null != question )
        {
            if( ( QuestionType.matchType( this.question.getType() ) == 11 ) ) 
            {
                
                // Type 11 shows the panel and loads all eight properties.
                setVisible( true );
                minXLabel.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_label_x_min_" + lang) );
                maxXLabel.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_label_x_max_" + lang) );
    
                dndMinXValue.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_value_x_min") );
                dndMaxXValue.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_value_x_max") );
                dndMinYValue.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_value_y_min") );
                dndMaxYValue.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_value_y_max") );

                minYLabel.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_label_y_min_" + lang) );
                maxYLabel.setText( ElementPropertyListHelper.getElementPropertyInList(question, "question_dnd_label_y_max_" + lang) );

                // The Y fields are loaded in every case but editable only for choice type 32;
                // saveBack still writes their text either way.
                if( ChoiceType.matchType( question.getChoicetype() ) == 32 )
                {
                    minYLabel.setEnabled( true );
                    maxYLabel.setEnabled( true );
                    dndMinYValue.setEnabled( true );
                    dndMaxYValue.setEnabled( true );
                }
                else
                {
                    minYLabel.setEnabled( false );
                    maxYLabel.setEnabled( false );
                    dndMinYValue.setEnabled( false );
                    dndMaxYValue.setEnabled( false );
                }
            }
            else
            {
                // Other types get empty fields and a hidden panel, and saveBack then removes the
                // properties.
                minXLabel.setText( "" );
                maxXLabel.setText( "" );
                minYLabel.setText( "" );
                maxYLabel.setText( "" );
    
                dndMinXValue.setText( "" );
                dndMaxXValue.setText( "" );
                dndMinYValue.setText( "" );
                dndMaxYValue.setText( "" );
                
                setVisible( false );
            }
        }
    }    
}
