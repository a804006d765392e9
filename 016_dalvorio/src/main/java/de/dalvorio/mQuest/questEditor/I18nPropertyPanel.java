/*
 * Shows a questioning's text properties that are not marked ownUI in a table, with a key column
 * followed by one column per questioning language, plus Add and Remove buttons. setQuestioning()
 * collects those properties into textpropertiesVector and hands that vector to the inner
 * TextpropertyTableModel, which reads and writes the Textproperty objects themselves, so cell
 * edits land directly in the questioning's data. Add and Remove change both the questioning's list
 * and the vector and then reset the model. validateKeys() checks that keys are non-empty, match
 * the variable pattern and are unique, and selects the first row that fails.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Textproperties;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Category;

public class I18nPropertyPanel extends javax.swing.JPanel
{
  private javax.swing.JPanel jPanel1;
  private javax.swing.JScrollPane jScrollPane1;
  private CXTable textpropertyTable;
  private javax.swing.JButton jbRemove;
  private javax.swing.JButton jbAdd;

  private Questioning actualQuestioning;
  private Vector<Textproperty> textpropertiesVector;
  /**
   * An inner-class model, so setDataVector() can read actualQuestioning's languages to build the
   * column headers.
   */
  private TextpropertyTableModel tableModel = new TextpropertyTableModel();
  private TableCellEditor tableCellEditor = null;

  @SuppressWarnings("unused")
  static Category cat = Category.getInstance( I18nPropertyPanel.class.getName());

  static CXResourceBundle bundle = CXResourceBundle.getBundle( "questEditorI18N");

  /** Creates new a new I18nPropertyPanel */
  public I18nPropertyPanel( Questioning actualQuestioning, MainPanel mainPanel)
  {
    super();

    initComponents();

    // A null questioning is ignored, which leaves the table without columns.
    setQuestioning( actualQuestioning);
  }

  private void initComponents()
  {
    jScrollPane1 = new JScrollPane();
    textpropertyTable = new CXTable();
    // Keeps view column order equal to model order; validateKeys() takes a column index from the
    // view's column model and uses it on tableModel.
    textpropertyTable.getTableHeader().setReorderingAllowed(false);
    textpropertyTable.setModel( tableModel);

    jPanel1 = new javax.swing.JPanel();
    jbAdd = new javax.swing.JButton();
    jbRemove = new javax.swing.JButton();
    java.awt.GridBagConstraints gridBagConstraints;

    setLayout(new java.awt.GridBagLayout());

    jScrollPane1.setViewportView(textpropertyTable);
    jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 100));

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
    add(jScrollPane1, gridBagConstraints);

    jbAdd.setText(bundle.getString("Add"));
    jbAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jbAddActionPerformed(evt);
      }
    });

    jPanel1.add(jbAdd);

    jbRemove.setText(bundle.getString("Remove"));
    jbRemove.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jbRemoveActionPerformed(evt);
      }
    });

    jPanel1.add(jbRemove);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
    add(jPanel1, gridBagConstraints);

    CXComponentMetaData cellEditorMetaData = new CXComponentMetaData();
    cellEditorMetaData.setType(Integer.class);
    new CXTextField(cellEditorMetaData)
    {
      public Object validate2ndLevel() throws Exception
      {
        return getText();
      }
    };
  }

  public void editingCanceled(ChangeEvent e) {}
  public void editingStopped(ChangeEvent e) {}

  private void jbRemoveActionPerformed(java.awt.event.ActionEvent evt)
  {
    // Stops editing first so a pending cell edit is committed to its Textproperty before rows
    // change.
    TableCellEditor editor = textpropertyTable.getCellEditor();
    if (editor != null)
      editor.stopCellEditing();

    // With no row selected, the last row is removed.
    int index = textpropertyTable.getSelectedRow();

    // if no line marked, chose last line for remove
    if (index == -1)
      index = textpropertyTable.getRowCount() - 1;

    // An empty table returns here, before the -1 index computed above could be used.
    if (textpropertyTable.getRowCount() == 0)
      return;

    // collect the distinct key values
    Vector values = new Vector();
    for (int i = 0; i < textpropertyTable.getRowCount(); i++)
    {
      Object obj = textpropertyTable.getValueAt(i, 0);
      if (!values.contains(obj))
        values.addElement(obj);
    }

    // The model's data vector is textpropertiesVector itself, so a table row index is also an
    // index into this vector.
    Textproperty txtPropToReomve = textpropertiesVector.get( index);

    // remove textproperty from all available objects _and_ from the textpropertiesVector
    actualQuestioning.getTextproperties().getTextproperty().remove( txtPropToReomve);
    textpropertiesVector.remove( index);
    tableModel.setDataVector( textpropertiesVector);

    // now handle the selection
    int rowCount = tableModel.getRowCount();
    // Selection moves to the row above the removed one: removing row 2 of 4 selects row 1. After
    // removing row 0, nothing is selected.
    if (rowCount > 0 && index > 0)
      textpropertyTable.changeSelection(index - 1, 0, false, false);
  }

  private void jbAddActionPerformed( java.awt.event.ActionEvent evt)
  {
    // Commits any open edit before a row is appended, so the edit is not lost when the model is
    // reset.
    TableCellEditor editor = textpropertyTable.getCellEditor();
    if ( editor != null)
      editor.stopCellEditing();
    if ( actualQuestioning == null)
      return;

    Textproperty tp = new Textproperty();
    tp.setOwnUI( false);
    tp.setKey( "");
    tp.getI18Ntext().clear();

    // Adds one empty text per questioning language in language order; getValueAt reads the text at
    // index col - 1, so this order must match the columns.
    for ( int ii = 0; ii < actualQuestioning.getLanguages().size(); ++ii)
    {
      I18Ntext i18n = new I18Ntext();
      i18n.setLang( actualQuestioning.getLanguages().get( ii));
      i18n.setContent( "");
      tp.getI18Ntext().add( i18n);
    }
    // Added to the questioning's own list so the new property is kept; the vector only feeds the
    // table.
    actualQuestioning.getTextproperties().getTextproperty().add( tp);
    textpropertiesVector.add( tp);   // only for the panel list
    tableModel.setDataVector( textpropertiesVector);

    tableModel.setNewlyAddedRow( tableModel.getRowCount() - 1);
    textpropertyTable.requestFocus();
    // Selects the new row's key cell so the user can type the key at once.
    textpropertyTable.changeSelection( tableModel.getRowCount() - 1, 0, false, false);
  }

  public void setQuestioning( Questioning actualQuestioning)
  {
    if ( actualQuestioning == null)
      return;

    this.actualQuestioning = actualQuestioning;
    // Creates the container on demand so that later getTextproperties() calls in add and remove
    // are not null.
    if ( actualQuestioning.getTextproperties() == null)
      actualQuestioning.setTextproperties( new Textproperties());

    List<Textproperty> ltextproperties = actualQuestioning.getTextproperties().getTextproperty();
    textpropertiesVector = new Vector<Textproperty>();
    for ( int jj = 0; jj < ltextproperties.size(); jj++)
    {
      Textproperty textproperty = ltextproperties.get( jj);
      // Properties marked ownUI stay in the questioning but are not shown, so they cannot be
      // edited or removed here.
      if ( ! textproperty.getOwnUI()) // no ui-related properties will be displayed in this table
      {
        // Runs on each displayed property's texts before the model reads them by position.
        I18NXMLHelper.checkI18NText( actualQuestioning, textproperty.getI18Ntext());
        textpropertiesVector.addElement( textproperty);
      }
    }
    tableModel.setDataVector( textpropertiesVector);
  }

  /**
   * Returns null when the table is empty or every key passes. Otherwise it returns the first
   * violation's message and selects the row that caused it.
   */
  public String validateKeys()
  {
    TableCellEditor editor = textpropertyTable.getCellEditor();
    if ( editor != null)
      editor.stopCellEditing();

    if ( tableModel.getRowCount() > 0)
    {
      String violation = null;
      int i;
      for ( i = 0; i < tableModel.getRowCount(); i++)
      {
        int textpropertyKeyIndex = textpropertyTable.getColumnModel().getColumnIndex( bundle.getString("Key"));
        String value = ( String)tableModel.getValueAt( i, textpropertyKeyIndex);
        // A null key is skipped rather than reported.
        if ( value != null)
        {
          if ( value.equals( ""))
          {
            violation = CXResourceBundle.getBundle( "QuestCoreI18N").getString( "textproperty_name_error_empty");
            break;
          }
          // The pattern comes from getRegExp4VarDef around [a-zA-Z0-9_]+, and find() must match
          // somewhere in the key.
          Pattern p = Pattern.compile( ExpressionHelper.getRegExp4VarDef( "([a-zA-Z0-9_]+)"));
          Matcher m = p.matcher( value);
          if ( !m.find())
          {
            violation = CXResourceBundle.getBundle( "QuestCoreI18N").getString( "textproperty_name_error");
            break;
          }
        }
      }
      // Uniqueness is checked only after every row passed the checks above. In that case i is
      // reassigned to the first duplicate row; after a break, it already holds the failing row.
      if ( violation == null && null != actualQuestioning)
      {
        List errorIdxLst = getNotUniqueIdxList();
        if ( errorIdxLst.size() > 0)
        {
          // Keys "a", "b", "a" give one duplicate index [2], so the singular message is used and
          // row 2 is selected.
          String errorTextString = errorIdxLst.size() == 1 ? "Error_Key_not_unique" : "Error_Keys_not_unique";
          violation = bundle.getString( errorTextString);
          i = ( ( Integer)errorIdxLst.get( 0)).intValue();
        }
      }

      if (violation != null)
      {
        textpropertyTable.changeSelection( i, 0, false, false);
        return violation;
      }
      return null;
    }
    return null;
  }

  /**
   * Lists the index of each later repeat of a key, never its first occurrence. Keys "a", "a", "a"
   * give [1, 2].
   */
  protected List getNotUniqueIdxList()
  {
    List errorList = new LinkedList();
    Vector definedTPs = new Vector();
    for ( int i = 0; i < textpropertyTable.getRowCount(); ++i)
    {
      int textpropertyColIndex = textpropertyTable.getColumnModel().getColumnIndex( bundle.getString("Key"));
      String varname = ( String)textpropertyTable.getValueAt( i, textpropertyColIndex);
      if ( definedTPs.contains( varname))
        errorList.add( new Integer( i));
      else
        definedTPs.addElement( varname);
    }
    return errorList;
  }

  public class TextpropertyTableModel extends DefaultTableModel
  {
    /**
     * Holds -1 until setNewlyAddedRow() is called.
     */
    private int newlyAddedRow;

    public TextpropertyTableModel() { newlyAddedRow = -1;}

    public void setNewlyAddedRow( int row){ newlyAddedRow = row;}

    /**
     * Takes the class from row 0's value; a null text content falls back to String.class.
     */
    public Class getColumnClass( int col)
    {
      Object o = getValueAt( 0, col);

      if ( o == null)
        return String.class;
      else
        return o.getClass();
    }

    public Vector getRowDataVector( int index)
    {
      Vector dataVector = this.getDataVector();

      if ( index >= 0 && index < dataVector.size())
        return ( Vector)dataVector.get( index);
      else
        return null;
    }

    public void clear()
    {
      dataVector.removeAllElements();
      setColumnIdentifiers( new Vector());
    }

    public int getColumnCount(){ return super.getColumnCount();}

    /**
     * Column 0 is the key; column n is the content of the property's n-th text entry, so column 2
     * shows the second language.
     */
    @SuppressWarnings("unchecked")
    public Object getValueAt( int row, int col)
    {
      Vector dataVector = this.getDataVector();

      String text;
      if ( col == 0)
        return new String( ( ( Textproperty)dataVector.get( row)).getKey());
      List l = ( ( ( Textproperty)dataVector.get( row)).getI18Ntext());
      text = ( ( I18Ntext)l.get( col - 1)).getContent();

      return text;
    }

    @SuppressWarnings("unchecked")
    public void setValueAt( Object value, int row, int col)
    {
      String sValue;
      Vector dataVector = this.getDataVector();
      if ( col == 0)
      {
        // A null key is stored as "".
        if ( null == value)
          value = "";
        try
        {
          sValue = new String( ( String)value);
        }
        catch ( NumberFormatException e)
        {
          sValue = new String( "");
        }
        ( ( Textproperty)dataVector.get( row)).setKey( sValue);
      }
      else
      {
        // Writes straight into the shared I18Ntext object, so the edit is already in the
        // questioning.
        List l = ( ( ( Textproperty)dataVector.get( row)).getI18Ntext());
        ( ( I18Ntext)l.get( col - 1)).setContent( ( String)value);
      }

      // Notifies the table so the edited cell is repainted.
      fireTableCellUpdated( row, col);
    }

    /**
     * Assigns the inherited dataVector field directly, so its rows are Textproperty objects shared
     * with the panel rather than row vectors. It requires a non-null actualQuestioning.
     */
    public void setDataVector( Vector dataVector)
    {
      this.dataVector = dataVector;
      Vector colNames = new Vector();
      colNames.add( bundle.getString("Key"));
      for( int i = 0; i < actualQuestioning.getLanguages().size(); ++i)
      {
        String lang = actualQuestioning.getLanguages().get(i);

        colNames.add( I18NHelper.getBeautifiedLangString(lang));
      }
      columnIdentifiers = colNames;
      // Makes the table rebuild its columns for the new header list.
      fireTableStructureChanged();
    }
  }
}
