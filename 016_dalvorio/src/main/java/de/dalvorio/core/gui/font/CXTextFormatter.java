/*
 * Groups three nested interfaces extending CXTextFormatter, each storing an int setting through
 * setter/getter pairs: label position, number fraction digits, and label and text orientation.
 */
package de.dalvorio.core.gui.font;

public interface CXTextFormatter {

  public interface LabelFormatter extends CXTextFormatter {

    int LABEL_North = 0;
    int LABEL_West = 1;
    int LABEL_South = 2;
    int LABEL_East = 3;
    int LABEL_Center = 4;

    void setLabelPosition(int orientation);
    int getLabelPosition();

  }

  public interface NumberFormatter extends CXTextFormatter {

    void setNumberFractionDigits(int fracDigits);
    int getNumberFractionDigits();

  }

  /**
   * Um das Label anders rum zu lesen
   */
  public interface TextOrientation extends CXTextFormatter {

    /**
     * Horizontal/Vertical and TOP_TO_BOTTOM/BOTTOM_TO_TOP share the values 0 and 1, so an int
     * alone does not tell which pair it belongs to.
     */
    int Horizontal = 0;
    int Vertical = 1;
    int TOP_TO_BOTTOM = 0;
    int BOTTOM_TO_TOP = 1;

    void setLabelOrientation(int orientation);
    int getLabelOrientation();

    void setTextOrientation(int orientation);
    int getTextOrientation();

  }

}
