/*
 * Edits a question's default value with either a single-line field (type code 4) or a wrapped text
 * area (type code 3), hiding the whole panel for any other type. fill() stores the question, loads
 * the stored text for the panel's language and decides which widget is visible. validate3rdLevel()
 * checks what the user typed, shows an error dialog and moves focus back on failure. saveBack()
 * writes the text into the question's Defaultvalue. Both validate3rdLevel() and saveBack() read
 * the questioning field, so setQuestioning() must be called first; loading or saving a value also
 * needs a non-null mainPanel for its id maps.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextArea;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Defaultvalue;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class I18NUIDefaultValuePanel extends JPanel implements ValidateableQuestionPanel
{
  private Question question;
  private Questioning questioning;
  private MainPanel mainPanel;

  private String lang = "de";
  private final static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

  private JLabel defaultValueLabel;
  private JTextArea uitTextArea;
  private CXTextField uinTextField;
  private JScrollPane uitTextAreaScrollPane;

  /** Creates a new I18NUIDefaultValuePanel */
  public I18NUIDefaultValuePanel()
  {
    // Passes no question and no main panel, so fill(null) hides the panel and no model lookup
    // happens.
    this( null, "de", null);
  }

  public I18NUIDefaultValuePanel( Question question, String lang, MainPanel main)
  {
      this.lang = lang;
      mainPanel = main;
      initComponents();

      // Runs after initComponents() because fill() sets text and visibility on the widgets created
      // there.
      fill( question);
  }

  private void initComponents()
  {
      uitTextAreaScrollPane = new JScrollPane();
      CXComponentMetaData uitMetaData = new CXComponentMetaData();
      uitMetaData.setMaxLength( 10000);
      uitTextArea = new CXTextArea(uitMetaData);

      CXComponentMetaData uinMetaData = new CXComponentMetaData();
      uinMetaData.setHorizontalAlignmentByType( false);
      uinMetaData.setMaxLength( 1000);
      uinMetaData.setMaxFractionDigits(14);
      uinTextField = new CXTextField(uinMetaData);
      uinTextField.setHorizontalAlignment( SwingConstants.LEFT);

      java.awt.GridBagConstraints gridBagConstraints;

      setLayout(new java.awt.GridBagLayout());

      setBorder(new javax.swing.border.TitledBorder(bundle.getString("defaultValueLabel")));
      // Width is unbounded, but the height is capped at 200 pixels.
      setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 200));
      setPreferredSize(new java.awt.Dimension(627, 60));

      uitTextArea.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
      uitTextArea.setPreferredSize(new java.awt.Dimension(300, 100));
      uitTextArea.setLineWrap(true);
      uitTextAreaScrollPane.setViewportView(uitTextArea);

      // The scroll pane and the number field take the same grid cell (gridx 1, gridy 0); they
      // never show together because fill() makes only one of them visible.
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.8;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
      add(uitTextAreaScrollPane, gridBagConstraints);

      uinTextField.setPreferredSize(new java.awt.Dimension(300, 25));
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.8;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
      add(uinTextField, gridBagConstraints);
    }

    public void setQuestioning(Questioning actualQuestioning)
    {
      this.questioning = actualQuestioning;
    }

  public void saveBack()
  {
    // With no question loaded, nothing is written back.
    if ( null == question)
      return;

    // Types with answers, types with non-includable answers, and type codes 5, 8, 10 and 11 carry
    // no default value, so any stored one is dropped.
    if ( QuestionType.hasAnwers( question.getType()) ||
          QuestionType.hasNonIncludableAnswers( question.getType()) ||
          QuestionType.matchType( question.getType()) == 5 ||
          QuestionType.matchType( question.getType()) == 8 ||
          QuestionType.matchType( question.getType()) == 10 ||
          QuestionType.matchType( question.getType()) == 11)
    {
      question.setDefaultvalue( null);
    }
    else
    {
      // Creates the Defaultvalue on demand so that getI18Ntext() below has an object to write
      // into; for type codes other than 3 and 4 this leaves an empty Defaultvalue attached.
      if ( null == question.getDefaultvalue())
      {
        Defaultvalue defval = new Defaultvalue();
        question.setDefaultvalue( defval);
      }

      String value="";
      if ( QuestionType.matchType( question.getType()) == 4)
      {
        value = uinTextField.getText();
        // Ids are converted with the first flag true, whereas setValueOnGUI passes false when
        // loading the text into the field.
        value = ExpressionHelper.replaceIdsInText( value, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), true, false);
        // A type 4 default is written as the same text for every language of the questioning.
        I18NXMLHelper.setI18NForAllLanguages( questioning, value, question.getDefaultvalue().getI18Ntext());
      }
      else if (QuestionType.matchType( question.getType()) == 3)
      {
        value = uitTextArea.getText();
        value = ExpressionHelper.replaceIdsInText( value, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), true, false);
        // A type 3 default is stored only for the panel's language; the other languages keep their
        // text.
        I18NXMLHelper.setStringIntoI18NText( question.getDefaultvalue().getI18Ntext(), lang, value);
      }
    }
  }

  /**
   * Requires a loaded question, which is dereferenced straight away. Expression errors are checked
   * first; only if those pass are the number checks run, so at most one dialog appears per call.
   */
  public boolean validate3rdLevel(int reason)
  {
    boolean valid = true;

    String value="";
    if ( QuestionType.matchType( question.getType()) == 4)
    {
      value = uinTextField.getText();
    }
    else if (QuestionType.matchType( question.getType()) == 3)
    {
      value = uitTextArea.getText();
    }

    // Empty input passes unchecked and returns true. So does any type other than 3 or 4, because
    // value then stays "".
    if( null != value && !"".equals( value))
    {
      String validationString = ExpressionHelper.validateText4Expressions( value, questioning, question, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getACLHashtable());
      if ( validationString != null)
        JOptionPane.showMessageDialog(this, validationString, CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
      // A null validation string means no error; any other string is the message that was just
      // shown.
      valid = ( validationString == null);

      if ( valid && QuestionType.matchType( question.getType()) == 4)
      {
        String uinValidationMsg = null;
        valid = validate4UIN( value);
        if ( ! valid)
          uinValidationMsg = CXResourceBundleEnumApp.questEditorI18N.getString( "Errror_UIN_Default_Value");

        if ( valid)
        {
          // With no precision set, only the number format is checked. With precision 3, "12.5" has
          // length 4 and fails.
          Integer precision = question.getPrecision();
          if ( precision != null)
          {
            valid = validateUinInputLength( value, precision.intValue());
            if ( !valid)
              uinValidationMsg = CXResourceBundleEnumApp.questEditorI18N.getString( "error_uin_default_value_exceeds_precision", String.valueOf(question.getPrecision()));
          }
        }

        if ( ! valid)
          JOptionPane.showMessageDialog(this, uinValidationMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }

      // Puts focus back on whichever widget belongs to this type, so the user can correct the
      // value in place.
      if( ! valid)
      {
        if ( QuestionType.matchType( question.getType()) == 4)
        {
          uinTextField.requestFocus();
        }
        else if (QuestionType.matchType( question.getType()) == 3)
        {
          uitTextArea.requestFocus();
        }
      }
      else
      {
        // we have a valid default value
        if ( QuestionType.matchType( question.getType()) == 4)
        {
          // nothing to be handled here
        }
      }
    }
    return valid;
  }

  public void fill( Question question)
  {
    this.question = question;

    if ( null != question)
    {
      if ( QuestionType.matchType( this.question.getType()) == 4)
      {
        // Loads the stored text before changing visibility, so the field already holds the value
        // when it appears.
        setValueOnGUI( uinTextField);

        // handle visibility issues
        uinTextField.setVisible( true);
        uitTextAreaScrollPane.setVisible( false);
        // Clears the hidden text area so it keeps nothing from a previously shown question.
        uitTextArea.setText( "");
        setVisible( true);
      }
      else if ( QuestionType.matchType( this.question.getType()) == 3)
      {
        setValueOnGUI( uitTextArea);

        // handle visibility issues
        uinTextField.setVisible( false);
        uitTextAreaScrollPane.setVisible( true);
        uinTextField.setText( "");
        setVisible( true);
      }
      else
      {
        // Other types clear both widgets and hide the panel entirely.
        uitTextArea.setText( "");
        uinTextField.setText( "");
        setVisible( false);
      }
    }
    else
    {
      uitTextArea.setText( "");
      uinTextField.setText( "");
      setVisible( false);
    }
  }

  private void setValueOnGUI( JTextComponent comp)
  {
    // With no Defaultvalue, the component's current text is left as it is.
    if ( null != question.getDefaultvalue())
    {
      // Returns null when there is no text for the panel's language; the else branch then shows an
      // empty field.
      String value = I18NXMLHelper.getStringOutofI18NText( question.getDefaultvalue().getI18Ntext(), lang);
      if ( null != value)
      {
        if ( question != null)
          value = ExpressionHelper.replaceIdsInText( value, mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), false, false);
        comp.setText( value);
      }
      else
        comp.setText( "");
    }
  }

  /**
   * Accepts null or empty text. It also accepts any text in which the pattern built by
   * getRegExp4VarDef from a $F{...} reference finds a match. Otherwise the text must parse as a
   * finite float: "3.5" passes, "abc" throws and fails, and "1e40" overflows to Infinity and
   * fails.
   */
  private boolean validate4UIN( String text)
  {
    if ( text != null && ! "".equals( text))
    {
      Pattern p = Pattern.compile( ExpressionHelper.getRegExp4VarDef( "\\$F\\{([^\\{\\}]+)\\}"));
      Matcher m = p.matcher( text);
      if ( !m.find())
      {
          try
          {
            float f = Float.parseFloat( text);
            if ( ! Float.isInfinite( f) && ! Float.isNaN( f))
              return true;
            else
              return false;
          }
          catch (Exception e)
          {
            return false;
          }
      }
    }
    return true;
  }

  /**
   * Only text that parses as a float is length-checked; anything else returns true and is left to
   * validate4UIN. The whole string counts, sign and point included: with precision 3, "-1.5" has
   * length 4 and fails.
   */
  private boolean validateUinInputLength( String value, int maxInputLength)
  {
      boolean validInput = true;
      try
      {
        Float.parseFloat( value);
        if ( value.length() > maxInputLength)
          validInput = false;
      }
      catch (NumberFormatException e)
      {
        // nothing to be done;
      }
      return validInput;
  }
}
