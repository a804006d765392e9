package de.dalvorio.core.gui;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * <b>CXComboBoxEditor</b> : this class is used
 * internally by ComboBoxes to support editing of the presented data.
 */

public class CXComboBoxEditor extends BasicComboBoxEditor {
  private CXTextField editorField = null;


  /**
   * CXComboBoxEditor.Default Constructor
   */
  public CXComboBoxEditor(CXComponentMetaData metaData) {
    editorField = new CXTextField(metaData);
    editorField.setBorder(null);
    // Replaces the inherited text field so BasicComboBoxEditor's item handling works on the
    // CXTextField.
    editor = editorField;
  }

  /**
   * CXComboBoxEditor.getEditor
   *
   * @return CXTextField
   */
  public CXTextField getEditor() {
    // The cast holds as long as the field was set only through this class.
    return (CXTextField) editor;
  }

  /**
   * CXComboBoxEditor.setEditor
   *
   * @param editor
   */
  public void setEditor(CXTextField editor) {
    this.editor = editor;
  }
}
