package de.dalvorio.core.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Interface for all printable Components
 */

public interface CXPrintable extends Printable {
	/** Constant: Default Font */
	public Font font = new Font("Info", Font.PLAIN, 12);
	/** Constant: used to set fit to page at a printable class */
	public boolean DEFAULT_FIT_FALSE = false;
	/** Constant: used to set fit to page at a printable class */
	public boolean DEFAULT_FIT_TRUE = true;
	/** Default heigth of the print header */
	public double heigthPrintHeader = 20.0;
	/** Default heigth of the print footer */
	public double heigthPrintFooter = 40.0;

	/** Constant: used to set Alignment Page at a printable class (here: left) */
	public byte ALIGN_LEFT = 0;
	/** Constant: used to set Alignment Page at a printable class (here: center) */
	public byte ALIGN_CENTER = 1;
	/** Constant: used to set Alignment Page at a printable class (here: right) */
	public byte ALIGN_RIGHT = 2;
	/** Constant: used to set Alignment Page at a printable class (here: top) */
	public byte ALIGN_TOP = 3;
	/** Constant: used to set Alignment Page at a printable class (here: botton) */
	public byte ALIGN_BOTTON = 4;
	
	/**
     * This method is to set each Class a define header
     * @param header Header of this element
     */
	public void setPrintHeader(String header);
	/**
     * This method is to set each Class a define footer
     * @param footer Footer of this element
     */
	public void setPrintFooter(String footer);
	
	/**
	* This method is to get the header of each element
	* @return String: header of the element
	*/
	public String getPrintHeader();
	/**
	* This method is to get the footer of each element
	* @return String: footer of the element
	*/
	public String getPrintFooter();
	
	/**
	 * returns the size of the printabel element
	 * @return dimension of the page format - with header and footer
	 */
	public Dimension getSize();
	
	/**
	 * returns the size of the page in the PageFormat of this printer job
	 * @return dimension of the page size - without heigth of the header and footer
	 */
	public Dimension getPrintPreviewSize();
	
	/**
	 * get page count of the printable element
	 * @param pageFormat PageFormat of this Job
	 * @return the number of pages which this element needs
	 */
	public int getPageCount(PageFormat pageFormat);
	
	/**
	 * define the printable element to be printed
	 * @param print flag : true = print / false = do not print
	 */
	public void setPrintMode(boolean print);
	
	/**
	 * returns the print mode from this printable element
	 * @return boolean: true = printing this element / or false = do not print this element
	 */
	public boolean getPrintMode();
	
	/**
	 * define the print range in multiple pages of this printable element
	 * @param pageIndex number of pages in printer job
	 */
	public void setPageIndex(int pageIndex);
	
	/**
	 * returns the page pageIndex in printer job, starting with 0 for this element
	 * @return pageIndex int value of the pageIndex of this element
	 */
	public int getPageIndex();
	
	/**
	 * define the page count of this element
	 * @param pageCount number of pages from pageFormat
	 */
	public void setPageCount(int pageCount);
	
	/**
	 * returns the page pageCount from pageFormat
	 * @return pageCount int value of the pageCount of this element
	 */
	public int getPageCount();
	
	/**
	 * define the alignment of this printable element
	 * @param align define it with the byte const ALIGN_*
	 */
	public void setAlign(byte align);
	
	/**
	 * returns the alignment of this printableelement
	 * @return byte: value of ALIGN_NAME
	 */
	public byte getAlign();
	
	/**
	 * define whether the element shall be fit to the page
	 * @param fitToPage flag: true = fit component to page format / false = do not changes the size 
	 */
	public void setFitToPage(boolean fitToPage);

	/**
	 * returns the flag, if the element shall be fit to the page
	 * @return true --> if the elements shall be fit to page
	 */
	public boolean getFitToPage();
}
