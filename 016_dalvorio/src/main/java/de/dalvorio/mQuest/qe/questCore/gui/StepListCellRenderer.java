package de.dalvorio.mQuest.qe.questCore.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class StepListCellRenderer extends DefaultListCellRenderer
{
  /**
   * -1 matches no row, so every row is drawn disabled until a step is set.
   */
  int actualStep = -1;

  /**
   * Set the current step.
   * @param actualStep Number of active step (1..n)
   *
   */
  public void setActualStep( int actualStep)
  {
    this.actualStep = actualStep;
  }

  /*ListCellrenderer Method*/
  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // index is 0-based and steps are 1-based, so row 0 is step 1. Only the current step is drawn
    // enabled.
    if( index + 1 == actualStep)
    {
      this.setEnabled( true); /* If actual step enable*/
    }
    else
    {
      this.setEnabled( false);
    }

    // Not opaque so the panel's background image shows through the rows.
    this.setOpaque( false);
    // value must be a String, or the cast throws.
    this.setText( String.valueOf( index + 1) + ". " + ( String)value);
    return this;
  }
}
