package de.dalvorio.core.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Arrays;

/**
 * Scalable grid layout: the components fill a grid of rows and columns row
 * by row. Each row and column gets a share of the room in proportion to its
 * scale (1.0 by default, so all are equal), and each cell aligns its
 * component horizontally and vertically, or stretches it with FILL.
 */
public class CXSGLayout implements LayoutManager {

  public static final int FILL = 0;
  public static final int CENTER = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;
  public static final int TOP = 4;
  public static final int BOTTOM = 5;

  protected int rows;
  protected int columns;
  protected int hgap;
  protected int vgap;
  protected double[] rowScales;
  protected double[] columnScales;
  protected int[] hAlignments;
  protected int[] vAlignments;

  public CXSGLayout(int rows, int columns) {
    this(rows, columns, FILL, FILL, 0, 0);
  }

  public CXSGLayout(int rows, int columns, int hAlignment, int vAlignment, int hgap, int vgap) {
    this.rows = rows;
    this.columns = columns;
    this.hgap = hgap;
    this.vgap = vgap;
    rowScales = new double[rows];
    columnScales = new double[columns];
    Arrays.fill(rowScales, 1.0);
    Arrays.fill(columnScales, 1.0);
    hAlignments = new int[rows * columns];
    vAlignments = new int[rows * columns];
    Arrays.fill(hAlignments, hAlignment);
    Arrays.fill(vAlignments, vAlignment);
  }

  /**
   * Sets the alignment of the cell with this index, counted row by row.
   */
  public void setAlignment(int index, int hAlignment, int vAlignment) {
    setCellAlignment(index, hAlignment, vAlignment);
  }

  public void setRowAlignment(int row, int hAlignment, int vAlignment) {
    for (int c = 0; c < columns; c++) {
      setCellAlignment(row * columns + c, hAlignment, vAlignment);
    }
  }

  public void setColumnAlignment(int column, int hAlignment, int vAlignment) {
    for (int r = 0; r < rows; r++) {
      setCellAlignment(r * columns + column, hAlignment, vAlignment);
    }
  }

  private void setCellAlignment(int index, int hAlignment, int vAlignment) {
    hAlignments[index] = hAlignment;
    vAlignments[index] = vAlignment;
  }

  /**
   * Scales the row and the column of the cell with this index.
   */
  public void setScale(int cell, double scale) {
    setRowScale(cell / columns, scale);
    setColumnScale(cell % columns, scale);
  }

  public void setRowScale(int row, double scale) {
    rowScales[row] = scale;
  }

  public void setColumnScale(int column, double scale) {
    columnScales[column] = scale;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  /**
   * Sums the widest cell of each column and the highest cell of each row.
   */
  protected Dimension layoutSize(Container parent, boolean preferred) {
    int[] widths = new int[columns];
    int[] heights = new int[rows];
    int count = Math.min(parent.getComponentCount(), rows * columns);
    for (int i = 0; i < count; i++) {
      Component comp = parent.getComponent(i);
      Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
      widths[i % columns] = Math.max(widths[i % columns], d.width);
      heights[i / columns] = Math.max(heights[i / columns], d.height);
    }
    Insets insets = parent.getInsets();
    int width = insets.left + insets.right + hgap * Math.max(columns - 1, 0);
    int height = insets.top + insets.bottom + vgap * Math.max(rows - 1, 0);
    for (int c = 0; c < columns; c++) width += widths[c];
    for (int r = 0; r < rows; r++) height += heights[r];
    return new Dimension(width, height);
  }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int[] xs = share(parent.getWidth() - insets.left - insets.right, columnScales, hgap, insets.left);
    int[] ys = share(parent.getHeight() - insets.top - insets.bottom, rowScales, vgap, insets.top);
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component comp = parent.getComponent(i);
      if (i >= rows * columns) {
        comp.setBounds(0, 0, 0, 0);
        continue;
      }
      int c = i % columns;
      int r = i / columns;
      int cellWidth = xs[c + 1] - hgap - xs[c];
      int cellHeight = ys[r + 1] - vgap - ys[r];
      Dimension pref = comp.getPreferredSize();
      int width = hAlignments[i] == FILL ? cellWidth : Math.min(pref.width, cellWidth);
      int height = vAlignments[i] == FILL ? cellHeight : Math.min(pref.height, cellHeight);
      int x = xs[c] + offset(hAlignments[i], LEFT, RIGHT, cellWidth - width);
      int y = ys[r] + offset(vAlignments[i], TOP, BOTTOM, cellHeight - height);
      comp.setBounds(x, y, width, height);
    }
  }

  /**
   * Splits the room into parts in proportion to the scales. Returns the start
   * of each part and, last, the end of the room plus one gap.
   */
  private int[] share(int room, double[] scales, int gap, int start) {
    double sum = 0;
    for (int i = 0; i < scales.length; i++) sum += scales[i];
    int[] starts = new int[scales.length + 1];
    double free = Math.max(room - gap * Math.max(scales.length - 1, 0), 0);
    double pos = start;
    for (int i = 0; i < scales.length; i++) {
      starts[i] = (int) Math.round(pos);
      pos += (sum > 0 ? free * scales[i] / sum : 0) + gap;
    }
    starts[scales.length] = (int) Math.round(pos);
    return starts;
  }

  private int offset(int alignment, int lead, int trail, int rest) {
    if (alignment == lead) return 0;
    if (alignment == trail) return rest;
    return alignment == CENTER ? rest / 2 : 0;
  }
}
