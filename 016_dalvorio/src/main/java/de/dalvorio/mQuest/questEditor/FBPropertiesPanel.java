/*
 * Shows the element properties of a whole Questioning; fill puts them in the text area and
 * saveBack writes the text back.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;

public class FBPropertiesPanel extends ElementpropertiesPanel implements ValidateableQuestioningPanel {

  private Questioning qning;

  public FBPropertiesPanel(MainPanel main) {
    super(main);
  }

  /**
   * Replaces the parent's saveBack, so no ID conversion happens; it does nothing until fill has
   * stored a questioning.
   */
  public void saveBack() {
    if (qning != null) {
      this.qning.setElementproperties(this.properties.getText());
    }
  }

  /**
   * (non-Javadoc)
   * 
   * @see de.dalvorio.mQuest.questEditor.ValidateableQuestioningPanel#fill(de.dalvorio.mQuest.jaxb.questioning.Questioning)
   */
  public void fill(Questioning qning) {
    if (qning == null) {
      return;
    }
    this.qning = qning;
    this.properties.setText(qning.getElementproperties());
  }

}
