/*
 * Draws a table column header as a list of lines, wrapping the header text at blanks to fit the
 * column width. The table calls getTableCellRendererComponent for each header cell, which gives
 * the list the look-and-feel header colours, border and table font, then fills it with the lines
 * from breakText.
 */
package de.dalvorio.mQuest.questEditor.generic;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class MultiLineHeaderRenderer extends JList implements TableCellRenderer {
   private static final long serialVersionUID = -2776362313339630034L;

   public MultiLineHeaderRenderer() {
      super();
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      setOpaque(true);
      setForeground(UIManager.getColor("TableHeader.foreground"));
      setBackground(UIManager.getColor("TableHeader.background"));
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      setFont(table.getFont());

      // The list's default cell renderer is cast to JLabel so that each line is drawn centered.
      ListCellRenderer lCellRenderer = getCellRenderer();
      ((JLabel)lCellRenderer).setHorizontalAlignment(SwingConstants.CENTER);
      setCellRenderer(lCellRenderer);

      String text = "";
      if (value != null) {
         text = value.toString();
      }

      Font headerFont = table.getFont();
      // Lines are measured with a font two points larger than the table font used for painting, so
      // each wrapped line is drawn narrower than its measured width.
      Font newHeaderFont = new Font(headerFont.getName(), headerFont.getStyle(), headerFont.getSize() + 2);

      // hiermit werden die Zeilen in der Spaltenüberschrift vorher berechnet.
      Vector<String> lines = breakText(text, table.getColumnModel().getColumn(column).getWidth(), table.getFontMetrics(newHeaderFont));
      setListData(lines);

      return this;
   }

   public Vector<String> breakText(String text, int columnWidth, FontMetrics fm) {
      Vector<String> textLines = new Vector<String>();

      if (text == null) {
         return null;
      }

      text = text.replace('\n', ' ');

      int currentBlank = text.indexOf(' ', 0);

      if ((currentBlank == -1) && (fm.stringWidth(text) < columnWidth)) {
         textLines.addElement(text);
         return textLines;
      }

      int lastBlank = -1;
      String currentLine = new String();
      String word = new String();
      boolean foundTextend = false;

      do {
         if (currentBlank == -1) {
            foundTextend = true;
            currentBlank = text.length() - 1;
         }

         // Each word keeps its trailing blank. For "ab cd" in a column that fits only "ab ", the
         // first word "ab " starts the line, "cd" would overflow, so "ab " is emitted and "cd"
         // becomes the last line.
         word = text.substring(lastBlank + 1, currentBlank + 1);

         // The first word never causes a break, so a single word wider than the column stays on
         // one unsplit line.
         if (((fm.stringWidth(currentLine) + fm.stringWidth(word)) > columnWidth) && !word.equals(" ") && (lastBlank != -1)) {
            textLines.addElement(currentLine);
            currentLine = "";
         }

         currentLine += word;

         if (foundTextend) {
            textLines.addElement(currentLine);
         }

         lastBlank = currentBlank;
         currentBlank = text.indexOf(' ', lastBlank + 1);
      }
      while (!foundTextend);

      return textLines;
   }
}
