package de.dalvorio.core.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Table cell renderer with alternating row colors and a configurable
 * table header.
 */
public class JTableRenderer extends DefaultTableCellRenderer
{

	/**
	 * Whether the table is being printed.
	 */
	public boolean printing = false;
	
	/**
	 * Default background color for table headers
	 */
	public Color headerBgColor = Color.LIGHT_GRAY;
	
	/**
	 * The color for an odd row of the table.
	 */
	public Color rowColorUneven = new Color(230, 230, 230);
	
	/**
	 * The color for an even row of the table.
	 */
	public Color rowColorEven = Color.white;
	
	/**
	 * The font for the header component.
	 */
	public Font headerFont = Font.decode("Arial");
	
	/**
	 * The default Jtable column font.
	 */
	public Font colFont = Font.decode("Arial");

	/**
	 * One border instance is shared by every selected cell.
	 */
	final Border myBorder = BorderFactory.createLineBorder(Color.BLACK);
	
	/**
	 * Set the font of the table header.
	 */
	public void setHeaderFont (Font font)
	{
		headerFont = font;
	}

	/**
	 * Set the column font.
	 */
	public void setColFont (Font font)
	{
		colFont = font;
	}

	/**
	 * Set the background color of the Header component of the table.
	 * @param headerBgColor the new header color.
	 */
	public void setHeaderBgColor (Color headerBgColor)
	{
	  this.headerBgColor = headerBgColor;
	}

	/**
	 * Setting the colors of the even and uneven rows.
	 */

	public void setTableCols (Color rowColorUneven, Color rowColorEven)
	{
	  this.rowColorUneven = rowColorUneven;
	  this.rowColorEven = rowColorEven;
	}
	
	/**
	 * @param rowColorUneven The rowColorUneven to set.
	 */
	public void setRowColorUneven (Color rowColorUneven)
	{
		this.rowColorUneven = rowColorUneven;
	}

	/**
	 * @param rowColorEven The rowColorEven to set.
	 */
	public void setRowColorEven (Color rowColorEven)
	{
		this.rowColorEven = rowColorEven;
	}

	/**
	 * Set whether the table is being printed.
	 */
	public void setPrinting (boolean printing)
	{
	  this.printing = printing;
	}


	/**
	 * Return a configured cell view.
	 *
	 * @param myTable a table which the cell is associated with
	 * @param value the object value to display
	 * @param isSelected true if the cell is to be rendered with the
	 * selection highlighted; otherwise false
	 * @param hasFocus true if the cell has the focus
	 * @param row the cell row
	 * @param column the cell column
	 */
	public Component getTableCellRendererComponent (JTable myTable,
												 Object value,
												 boolean isSelected,
												 boolean hasFocus,
												 int row,
												 int column)
	{
		super.getTableCellRendererComponent (myTable, value,
		  isSelected, hasFocus, row, column);

		// The renderer is made opaque so that the stripe and selection backgrounds are actually
		// painted.
		setOpaque (true);
		if (colFont != null) {
		  setFont (colFont);
		}

		JTableHeader myHeader	= myTable.getTableHeader ();

		// Header styling is reapplied on every cell render. Changes to headerBgColor or headerFont
		// show on the next cell paint, and each call installs a new bevel border.
		myHeader.setBackground (headerBgColor);
		myHeader.setFont (headerFont);
		myHeader.setBorder (BorderFactory.createRaisedBevelBorder());

		myTable.setTableHeader(myHeader);

		// While printing, the selection is not highlighted, and selected cells get the stripe
		// colors. Row 0 uses rowColorEven and row 1 uses rowColorUneven.
		if (isSelected&&!printing) {
		  setBorder (myBorder);
		  setForeground (myTable.getSelectionForeground());
		  setBackground (myTable.getSelectionBackground());
		} else {
		  // alternating row colors
		  if (isSelected) {
		    setForeground (myTable.getForeground());
		  }
		  setBackground ((row & 1) == 1 ? rowColorUneven : rowColorEven);
		  setBorder (BorderFactory.createEmptyBorder());
		}
		return this;
	}
	
	/**
	 * @return Returns the headerBgColor.
	 */
	public Color getHeaderBgColor ()
	{
		return headerBgColor;
	}

	/**
	 * @return Returns the rowColorUneven.
	 */
	public Color getRowColorUneven ()
	{
		return rowColorUneven;
	}

	/**
	 * @return Returns the rowColorEven.
	 */
	public Color getRowColorEven ()
	{
		return rowColorEven;
	}

	/**
	 * @return Returns the headerFont.
	 */
	public Font getHeaderFont ()
	{
		return headerFont;
	}

	/**
	 * @return Returns the colFont.
	 */
	public Font getColFont ()
	{
		return colFont;
	}

	/**
	 * @return Returns the printing.
	 */
	public boolean isPrinting ()
	{
		return printing;
	}
}
