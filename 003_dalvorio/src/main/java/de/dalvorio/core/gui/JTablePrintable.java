package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;
import de.dalvorio.core.gui.workaround.Editing;
import de.dalvorio.core.gui.workaround.EditingTerminator;
import de.dalvorio.core.gui.workaround.EditingTerminator14;
import de.dalvorio.core.print.CXPrintable;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.StringTokenizer;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Implementation of the CXPrintable interface for a JTable.
 * It also supports copying, cutting and pasting cells
 * via the system clipboard, e.g. to and from spreadsheet programs.
 */
public class JTablePrintable extends JTable implements CXPrintable, Validateable, Editing, CXFontInterface,
	ClipboardOwner
{

    /**
     * The renderer which sets the colors of the table.
     */
    public JTableRenderer renderer;

    /**
     * The resource bundle the JTable uses
     */
    CXResourceBundle bundle = CXResourceBundle.getBundle ("i18n.guiPrint");

    /**
     * The default print header for every page.
     */
    private String printHeader = "";

    /**
     * The default print footer for every page.
     */
    private String printFooter = "";

    /**
     * Offscreen image.
     */
    public Image backBuffer;

    /**
     * The width of the table.
     */
    public int width;

    /**
     * The hight of the table.
     */
    public int height;

    /**
     * Maximum number of pages. Set to 1 by default.
     */
    protected int m_maxNumPage = 1;

    // the size of the area printed on the last printed page.
    Dimension actDim;

    private boolean initPrint = false;

    /**
     * This offset is added to every printed page number. It is set through setPageIndex.
     */
    private int index;

    /**
     * The pagecount that is used to print on every page of the report.
     */
    public int pagecount;

	int[] subTableSplit = null;
	boolean pageinfoCalculated = false;
	int totalNumPages = 0;
	int prevPageIndex = 0;
	int subPageIndex = 0;
	int subTableSplitSize = 0;
	double tableHeightOnFullPage;
	double headerHeight;
	double imageableWidth;
	double imageableHeight;
	int fontHeight;
	int fontDesent;
	double tableHeight;
	double rowHeight;

    /**
     * Horizontal alignment of the printed table
     * (2 = right, 3 = center, otherwise left).
     */
    public byte align = 0;

	/**
	 *	By setting this property, the copy, paste, and cut shortcut
	 *	keys will work with this table.
	 */
	private boolean copyKeyStrokesEnabled = false;

	/**
	 * Constructor.
	 */
    public JTablePrintable ()
    {
        super();
		// Both constructors must call this. editCellAt and removeEditor use editingTerminator
		// without a null check.
		initEditingTerminator();
    }

    /**
     * Constructor.
     * @param renderer
     */
    public JTablePrintable (JTableRenderer renderer)
    {
        super();
		initEditingTerminator();
        this.renderer = renderer;
    }

    /**
     * Initialise OffScreen
     */
    public synchronized void initOffscreen()
    {
	    // The image is created only once, at the size the table has on the first call. Later size
	    // changes do not replace it.
	    if(backBuffer == null)
	    {
	        width  = getWidth();
	        height = getHeight();
	        backBuffer = createVolatileImage(width, height);
	    }
    }

    /**
     * Set the renderer for a JTablePrintable
     * @param renderer
     */
    public void setRenderer(JTableRenderer renderer)
    {
      this.renderer = renderer;
    }

    /**
     * return the renderer of a JTablePrintable
     * @return renderer
     */
    public JTableRenderer getRenderer()
    {
      return renderer;
    }

    /**
     * Method to print a JTablePrintable
     * @param Graphics g          The graphics object
     * @param PageFormat pf       The page format object
     * @param int pageIndex       The index of the current page.
     * @return int                (PAGE_EXISTS = 0, NO_SUCH_PAGE = 1)
     */
    public int print (Graphics g, PageFormat pageFormat, int pageIndex)
        throws PrinterException
    {
			double pageWidth = pageFormat.getWidth();          // get the width of the page

	    	double pageHeight = pageFormat.getHeight();        // get the height of the page

	    	double imageableHeight = pageFormat.getImageableHeight();   // get the imagable area (printer cut off area)

	    	double imageableWidth = pageFormat.getImageableWidth();

			double scale = 1.0;
			double start_y = pageFormat.getImageableY();

            double tableHeaderHeight = getTableHeader().getHeight();

			double tableWidth = getColumnModel().getTotalColumnWidth();
			// A table at least as wide as the imageable area is scaled down to fit it. A narrower
			// table prints at full size. E.g. a width of 936 on a 468 wide area gives scale 0.5.
			if(tableWidth >= imageableWidth)
			   scale = imageableWidth/tableWidth;

            // The left margin is half the width outside the imageable area, e.g. (612 - 468) / 2 =
            // 72. getImageableX is not used.
            double borderLeft = Math.ceil (pageWidth - imageableWidth) / 2.0;

            double headerHeightOnPage = tableHeaderHeight * scale;
	    	double tableWidthOnPage = tableWidth * scale;
	    	double oneRowHeight = (getRowHeight()) * scale;
	    	// 60 points are held back from the imageable height. The table area starts 20 below
	    	// the imageable top and ends 40 above its bottom, which leaves room for the header and
	    	// footer lines.
	    	double tableHeight = imageableHeight-20-40;
	    	// E.g. imageableHeight 648, header 20, rows 16, scale 1: (588 - 20) / 16 = 35.5,
	    	// rounded up to 36 rows per page. getPageCount(PageFormat) must keep this same
	    	// arithmetic.
	    	int numRowsOnAPage = (int)(Math.ceil((tableHeight - headerHeightOnPage) / oneRowHeight));
	    	double pageHeightForTable = oneRowHeight*numRowsOnAPage;
	    	// E.g. 100 rows at 36 per page gives 3 pages. A table with no rows gives 0 pages, so
	    	// even page 0 answers NO_SUCH_PAGE.
	    	int totalNumPages = (int)Math.ceil(((double)getRowCount())/numRowsOnAPage);

            if (pageIndex >= totalNumPages)
            return Printable.NO_SUCH_PAGE;

	        Graphics2D g2 = (Graphics2D)g;
	        g2.setColor (Color.white);
	        // The whole page is filled white before any text or table is drawn.
	        g2.fillRect (0, 0, (int)pageWidth, (int)pageHeight);
		g2.setColor(Color.black);
		g2.setFont(getFont());

            // alignBottom is the footer baseline, 5 above the imageable bottom. alignTop is the
            // header baseline, 10 below the imageable top.
            int alignBottom = (int) Math.ceil ((start_y + imageableHeight + 20.0) - 20.0 - 5.0);
            int alignTop = (int) Math.ceil ( start_y + 20.0 - 10.0);
	    	    // alignRight holds the left x and alignLeft holds the right x. Header and footer
	    	    // start at alignRight. The page label and the date end at alignLeft.
	    	    int alignRight = (int) borderLeft;
	        int alignLeft = (int) Math.ceil (borderLeft + imageableWidth);

	    	g2.drawString (getPrintHeader (), alignRight, alignTop);
	    	g2.drawString (getPrintFooter(), alignRight, alignBottom);

            // Add the page number and page count of the report to the page header.
			String pages = bundle.getString ("TEXT_LABEL_PAGE") +
	    		(getPageIndex()+pageIndex) + "/" + getPageCount();
    	        // The page label shows the setPageIndex offset plus pageIndex, then
    	        // getPageCount(), which is setPageCount's value minus one. Both the label and the
    	        // date are right aligned by their width in the table font, which is also set on
    	        // g2.
    	        FontMetrics f = this.getFontMetrics(getFont());
		g2.drawString(pages, alignLeft - f.stringWidth(pages), alignTop);
	    	Date date = new Date();
	    	String str_date = DateFormat.getDateInstance().format(date);
		g2.drawString(str_date, alignLeft - f.stringWidth(str_date), alignBottom);

		// These three shifts must stay in this order. They move the origin into the table area,
		// then below the table header, then up by the rows of earlier pages. E.g. page index 1
		// with 36 rows of 16 shifts up by 576.
		g2.translate(borderLeft, 20 + start_y);

			g2.translate(0, headerHeightOnPage);

	    	g2.translate(0,-pageIndex*pageHeightForTable);

        double pageAllRows = oneRowHeight * numRowsOnAPage;

        // Position the table if it is smaller then the imageable area of the page.
        Point2D.Double alignment =
            getPosition (imageableWidth, imageableHeight, tableWidthOnPage, pageAllRows);

        // getPosition only shifts horizontally; the y offset is always 0.
        g2.translate (alignment.getX (), alignment.getY ());

	    	if(pageIndex == totalNumPages - 1)
	    	{
	    		int lastRowPrinted = numRowsOnAPage * pageIndex;
	    		int numRowsLeft = getRowCount() - lastRowPrinted;

                pageAllRows = oneRowHeight * numRowsLeft;

                g2.setClip (0, (int)Math.ceil(pageHeightForTable*pageIndex), (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(pageAllRows));
	    	}
	    	else
	    	{
	    		// The clip is given in the shifted space. Its y therefore lands at the top of the
	    		// table area, and only this page's rows are painted.
	    		g2.setClip(0, (int)Math.ceil(pageHeightForTable*pageIndex), (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(pageAllRows));
	    	}

	    	// Translations and clips above are in page units. The scale applies only to painting
	    	// the table and is undone right after.
	    	g2.scale(scale,scale);
		    paint(g2);
		    g2.scale(1/scale,1/scale);

	        // This undoes the row shift and the header offset. The table header is then painted at
	        // the top of the table area on every page, clipped to its own band.
	        g2.translate(0,pageIndex*pageHeightForTable);
		    g2.translate(0,-headerHeightOnPage);
		    g2.setClip(0,0,(int)Math.ceil(tableWidthOnPage),(int)Math.ceil(headerHeightOnPage));

		    g2.scale(scale,scale);
		    getTableHeader().paint(g2);

		    // This records the size of the printed area for getPrintPreviewSize. It is only valid
		    // after a page has been printed.
		    actDim = new Dimension ((int)Math.ceil(tableWidthOnPage),(int)Math.ceil (pageAllRows + headerHeightOnPage));
		    return Printable.PAGE_EXISTS;
    }

    /**
     * Check if we have an set JTableRenderer or not.
     * @return true    If we have an renderer set.
     * @return false   If we do not have an renderer specified.
     */
    public boolean hasJTableRenderer()
    {
      boolean result = false;


      if (renderer != null)
      {
        result = true;
      }

      return result;

    }

    /**
     * Install the JTableRenderer on every column and repaint the table.
     */
    public void paint()
    {
      TableColumn column = null;

      TableColumnModel myColumnModel = getColumnModel();

      if (myColumnModel.getColumnCount() > 0)
        column = myColumnModel.getColumn(myColumnModel.getColumnCount() - 1);

      for(int i = 0; i < this.getColumnCount(); i++)
      {
        column = this.getColumnModel().getColumn(i);

        // Without a JTableRenderer, the columns keep their existing renderers and are only
        // repainted.
        if (hasJTableRenderer())
        {
          column.setCellRenderer(renderer);
        }

        this.repaint();

      }

    }

    /**
     * Method to start a new print job. Shows the page dialog and the
     * print dialog for the first available print service and prints
     * the table if the print dialog is confirmed.
     * @param aset the set of the current print request.
     */
    public void startNewPrint(PrintRequestAttributeSet aset)
    {

		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPrintable(this);

		PrintService[] services;

		services = PrinterJob.lookupPrintServices();
		// With no print service, neither dialog opens and nothing is printed.
		if (services.length > 0) {
			try {
				// The first service is chosen before the dialogs, so both dialogs open on it.
				pj.setPrintService(services[0]);
				pj.pageDialog(aset);
				if (pj.printDialog(aset)) {
					pj.print(aset);
				}
			} catch (PrinterException pe) {
				// A printer failure is written to standard error and not passed on to the caller.
				pe.printStackTrace();
}
		}
    }

    /**
     * Set the table model of this table and install a multi line
     * header renderer on every column.
     * @param myTableModel
     */
    public void setModel (TableModel myTableModel)
    {
      // super.setModel may rebuild the columns, so the header renderers must be installed after
      // it. One renderer instance is shared by all columns.
      super.setModel (myTableModel);
      Enumeration en = this.getColumnModel().getColumns();
			CXMultiLineTableHeaderRenderer renderer = new CXMultiLineTableHeaderRenderer();
      		while(en.hasMoreElements()){
    			((TableColumn)en.nextElement()).setHeaderRenderer(renderer);
    		}
    }


	/**
	 * Default copy method to copy data from a JTablePrintable to the
	 * clip system clipboard without using the copyKeyStrokeEnabled
	 */
	public void copy() {

		StringBuffer sbf=new StringBuffer();
		int numcols=getColumnCount();
		int numrows=getRowCount();
		for(int i=0;i<numrows;i++)
		{
			for(int j=0;j<numcols;j++)
			{
			  // A null cell is appended as the text "null". Cells are tab separated, and every
			  // row, including the last, ends with a newline.
			  sbf.append(getValueAt(i,j));
			  if(j<numcols-1) sbf.append("\t");
			}
  		sbf.append("\n");
		}
		StringSelection stsel  = new StringSelection(sbf.toString());
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The selection itself is registered as owner here, unlike copyOrCutSelection, which
		// passes this table.
		system.setContents(stsel,stsel);
	}


	/**
	 * Default paste method to paste the content from the system clipboard
	 * to the current JTablePrintable without using the copyKeyStrokeEnabled
	 */
	public void paste() {

		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable trans = system.getContents(this);
		StringTokenizer tokenizer = null;
		try{
			// Clipboard contents that are empty or not text make this throw. The exception is
			// caught, the tokenizer stays null, and the paste returns.
			tokenizer=new StringTokenizer((String)trans.getTransferData(DataFlavor.stringFlavor),"\n");
		}catch(Exception e){e.printStackTrace();}
		if (tokenizer == null)
		{
			// no text content in the clipboard
			return;
		}

		int rowCount=getRowCount();
		int columnCount=getColumnCount();
		// Pasting starts at the lead selected cell and fills to the right and downwards.
		int row = getSelectedRow();
		int column = getSelectedColumn();
		if (row < 0 || column < 0)
		{
			// no cell selected
			return;
		}
		while(tokenizer.hasMoreElements()){
			// StringTokenizer merges consecutive delimiters. Empty cells and empty lines are
			// therefore skipped, and later values shift left or up.
			StringTokenizer rowString = new StringTokenizer(tokenizer.nextToken(),"\t");
			int columnCounter = column;
			while(rowString.hasMoreElements()){
				// Values beyond the last column or row are still read, so the tokenizer advances,
				// but they are dropped.
				if(columnCounter<columnCount && row<rowCount){
					String value=rowString.nextToken();
					Class cellType = getColumnClass(columnCounter);
					Object cellTypeObj = null;
					// A column class other than Object gets its value from a public constructor
					// taking a String, e.g. Integer("42"). An Object column gets the raw string.
					if (!cellType.getName().equals("java.lang.Object"))
					{
						try
						{
							Class paraType[]= { String.class };
							Constructor constr = cellType.getConstructor ( paraType );
							Object para[] = { value };
							cellTypeObj = constr.newInstance (para);
						}
						catch (Exception e)
						{
							// A value the column class cannot be built from ends the whole paste.
							// Cells already written keep their new values.
							columnCounter++;
							return;
						}

					}
					else
					{
						cellTypeObj = (Object) value;
					}
					setValueAt(cellTypeObj, row,columnCounter);
					columnCounter++;
				}
				else{
					// Ignore values outside of the table
					rowString.nextToken();
				}
			}
			row++;
		}
	}


	/**
	 * This method copies or cuts the selected cells to the clipboard
	 */
	public void copyOrCutSelection (boolean argCutCell) {

		StringBuffer sbf=new StringBuffer();
		// Selected rows and selected columns are crossed. A split selection copies every
		// combination of them.
		int [] selectedColumns = getSelectedColumns();
		int [] selectedRows = getSelectedRows();

		for(int i=0;i<selectedRows.length;i++)
		{
			for(int j=0;j<selectedColumns.length;j++)
			{
			  // In a cut, each value is read before its cell is set to null.
			  sbf.append (getValueAt (selectedRows[i],selectedColumns[j]));
			  if(argCutCell) {
			    // It is a do a "cut" instead of a "copy"
			    setValueAt(null,selectedRows[i],selectedColumns[j]);
			  }
			  if(j<selectedColumns.length-1) sbf.append("\t");
			}
  		sbf.append("\n");
		}
		StringSelection stsel  = new StringSelection(sbf.toString());
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		system.setContents(stsel,this);
	}


	/**
	 * A Clipboard owner must implement this method. It gets called when
	 * other components set data into the clipboard.
	 */
	public void lostOwnership (Clipboard clipboard, Transferable contents) {}


	/**
	 * KeyActions for keyStroke functionality
	 */
	class KeyAction extends AbstractAction {

  	private String actionName;

  	public KeyAction(String argActionName) {
    		actionName=argActionName;
  	}

  	/**
   	* Overriden method that is called when an action is performed
  	 */
  	public void actionPerformed(ActionEvent event) {

    		// The names must match those registered in setCopyKeyStrokesEnabled. Any other name
    		// does nothing.
    		if(actionName.equals("copy"))
    		{
    			copyOrCutSelection (false);
    		}
    		else
    		if(actionName.equals("cut"))
    		{
			copyOrCutSelection (true);
    		}
    		else
    		if(actionName.equals("paste"))
    		{
			paste();
    		}
  	}
	}



	/**
	 * By setting this property, the copy, paste, and cut shortcut
	 * keys will work with this table.
	 */
	public void setCopyKeyStrokesEnabled(boolean argStatus)
	{
		if(argStatus)
		{
			// Copy via keystroke
			getInputMap().put(KeyStroke.getKeyStroke("ctrl c"),"copy");
			// "copy", "cut" and "paste" are also the keys of Swing's own table clipboard actions.
			// These entries take their place in this table's own maps.
			getActionMap().put("copy",new KeyAction("copy"));
			// Cut via keystroke
			getInputMap().put(KeyStroke.getKeyStroke("ctrl x"),"cut");
			getActionMap().put("cut",new KeyAction("cut"));
			// Paste via keystroke
			getInputMap().put(KeyStroke.getKeyStroke("ctrl v"),"paste");
			getActionMap().put("paste",new KeyAction("paste"));
			copyKeyStrokesEnabled = true;
		}
		else
		if(!argStatus)
		{
			// Copy via keystroke
			getInputMap().remove(KeyStroke.getKeyStroke("ctrl c"));
			// Removing the local entries lets lookups fall through to the parent maps installed by
			// the UI.
			getActionMap().remove("copy");
			// Cut via keystroke
			getInputMap().remove(KeyStroke.getKeyStroke("ctrl x"));
			getActionMap().remove("cut");
			// Paste via keystroke
			getInputMap().remove(KeyStroke.getKeyStroke("ctrl v"));
			getActionMap().remove("paste");
			copyKeyStrokesEnabled = false;
		}

	}
	
	/**
	 * Check if copy/paste keyStrokes are enabled or disabled
	 */	
	public boolean isCopyKeyStrokesEnabled() {
	
		return copyKeyStrokesEnabled;
	
	}


	/**
	 *
	 * @see Validateable#validate2ndLevel()
	 * @return Object
	 * @throws Exception
	 */
	public Object validate2ndLevel () throws Exception
	{
	   return null;
	}


	/**
	 *
	 * @see Validateable#getValidationComponent()
	 * @return Validateable
	 */
	public Validateable getValidationComponent()
	{
	   return this;
	}


	/**
	* Get the offset of the table within the imageable area
	* according to the alignment.
	*/
   private Point2D.Double getPosition (double imageableWidth,
       double imageableHeight, double compWidth, double compHeight)
   {
       double x = 0;
       double y = 0;
       // Only horizontal alignment is supported. 2 is right and 1 is center; anything else keeps
       // the table at the left edge.
       if (align == 2)
       {
           // print scales wide tables down to imageableWidth, so compWidth never exceeds it there
           // and x is not negative.
           x = imageableWidth - compWidth;
       }
       else if (align == 1)
       {
           x = (imageableWidth - compWidth) / 2;
       }
       return new Point2D.Double (x, y);
   }


   /**
     * Set the print header
     * @param header
     */
    public void setPrintHeader (String header)
    {
        printHeader = header;
    }


    /**
     * Set the print footer
     * @param footer
     */
    public void setPrintFooter (String footer)
    {
        printFooter = footer;
    }


    /**
     * Get the printer header
     * @return
     */
    public String getPrintHeader()
    {
        return printHeader;
    }


    /**
     * Get the printer footer
     * @return
     */
    public String getPrintFooter()
    {
        return printFooter;
    }


    /**
     *
     * @see de.dalvorio.core.print.CXPrintable#getPageCount(java.awt.print.PageFormat)
     * @param pageFormat
     * @return
     */
    public int getPageCount (PageFormat pageFormat)
    {
    	double imageableHeight = pageFormat.getImageableHeight();   // get the imagable area (printer cut off area)
    	double imageableWidth = pageFormat.getImageableWidth();

		double tableWidth = this.getColumnModel().getTotalColumnWidth();
		double scale = 1.0;
		if(tableWidth >= imageableWidth)
		   scale = imageableWidth/tableWidth;

    	double headerHeightOnPage = this.getTableHeader().getHeight()*scale;
    	double oneRowHeight = (this.getRowHeight())*scale;
    	// This must match the layout in print so that the reported count agrees with the pages
    	// actually printed.
    	double tableHeight = imageableHeight-20-40;
    	int numRowsOnAPage = (int)(Math.ceil((tableHeight - headerHeightOnPage) / oneRowHeight));
    	int totalNumPages = (int)Math.ceil(((double)this.getRowCount())/numRowsOnAPage);

    	return totalNumPages;
    }


    /**
     * @return Returns the actDim.
     */
    public Dimension getPrintPreviewSize () {
    	return this.actDim;
    }

    /**
     * Setter for the printmode
     * @param flag <code>true</code> if we are in print mode.
     */
    public void setPrintMode (boolean flag)
    {
        initPrint = flag;
    }

    /**
     * Getter for the printmode
     * @return true if we are in printmode
     */
    public boolean getPrintMode ()
    {
        return initPrint;
    }

    /**
     * Set the pageindex
     * @param index
     * @return void
     */
    public void setPageIndex (int index)
    {
        this.index = index;
    }

    /**
     * Get the pageindex
     * @param nothing
     * @return int
     */
    public int getPageIndex ()
    {
        return index;
    }


    /* (non-Javadoc)
     * @see de.dalvorio.core.print.CXPrintable#getPageCount()
     */
    public int getPageCount () {
        // This returns one less than the value given to setPageCount. print shows it as the total
        // in the page label.
        return pagecount-1;
    }


    /* (non-Javadoc)
     * @see de.dalvorio.core.print.CXPrintable#setPageCount(int)
     */
    public void setPageCount (int anz) {
        pagecount = anz;
    }


    /* (non-Javadoc)
     * @see de.dalvorio.core.print.CXPrintable#setAlign(byte)
     */
    public void setAlign (byte align) {
        this.align = align;
    }


    /* (non-Javadoc)
     * @see de.dalvorio.core.print.CXPrintable#getAlign()
     */
    public byte getAlign () {
        return this.align;
    }


    /* (non-Javadoc)
     * @see de.dalvorio.core.print.CXPrintable#setFitToPage(boolean)
     */
    public void setFitToPage (boolean fit) {
        // is allways true
    }


    /* (non-Javadoc)
     * @see de.dalvorio.core.print.CXPrintable#getFitToPage()
     */
    public boolean getFitToPage () {
        // The fit-to-page setting is fixed to true. Wide tables are always scaled down, whatever
        // setFitToPage receives.
        return true;
    }



	/**
	 * Horizontal and vertical scale factors for the font size.
     */
	protected double[] scaleFactor = { 1.0, 1.0 };

	/**
	 * Instance of CXFontInterfaceWorker
	 */
	private CXFontInterfaceWorker
		fontSizeWorker;


	/**
	 * Null implementation for the CXFontInterface interface.
	 * @param argText
	 */
	public void setText(String argText)
	{
	}


	/**
	 * Null implementation for the CXFontInterface interface.
	 * @return ""
	 */
	public String getText()
	{
		return "";
	}


	/**
	 * Set the font for this component.
	 * @param argFont
	 */
	public void setFont(Font argFont)
	{
		// The font goes through the font worker instead of directly to JTable. superSetFont is the
		// direct path.
		getCXFontInterfaceWorker().setFont(argFont);
	}


	/**
	 * Sets the font directly on the underlying JTable.
	 * @param argFont
	 */
	public void superSetFont(Font argFont)
	{
		super.setFont(argFont);
	}


	/**
	 * Sets the scale factor of this component and rescales its font.
	 *
	 * If this method is never called then default values of 1.0, 1.0 will
	 * be used to display the font.
	 *
	 * @param wFac horizontal scale factor
	 * @param hFac vertical scale factor
	 */
	public void setScaleFactorWidthHeight (double wFac, double hFac)
	{
		scaleFactor[0] = wFac;
		scaleFactor[1] = hFac;
		// The factors are stored before the rescale call.
		CXFontFactory.scaleFontSizeForComponent (this);
	}


    /**
     * Internal method.  Do not call
     * @param x int
     * @param y int
     * @param width int
     * @param height int
     */
	public void setBounds (int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// The worker is given the new size only after the JTable bounds are updated.
		getCXFontInterfaceWorker().setBounds (width,height);
	}

    /**
     * Internal method.  Do not call
     * @param nothing
     * @return CXFontInterfaceWorker
     */
	public CXFontInterfaceWorker getCXFontInterfaceWorker()
	{
		// The worker is created lazily because setFont can be reached while JTable's constructor
		// runs, before this class's fields are set up.
		if (fontSizeWorker==null)
			fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this,null);
		return fontSizeWorker;
	}


	// ----------------------------------------------------------------------

	/**
	 * Implements getControllingAncestor() of the
	 * {@link de.dalvorio.core.gui.workaround.Editing} class.
	 *
	 * @return	the topmost ancestor controlling this component's editor.
	 */
	public Container getControllingAncestor()
	{
		return this;
	}


	/**
	 * Implements getEditingComponent() of the Editing class.
	 *
	 * @return	the component currently used for editing.
	 */
	public Component getEditingComponent()
	{
		return getEditorComponent();
	}


	/**
	 * Implements cancelEditing() of the Editing class.
	 */
	public void cancelEditing()
	{
		// This is only valid while a cell is being edited. getCellEditor() is null otherwise.
		getCellEditor().cancelCellEditing();
	}


	/**
	 * Implements stopEditing() of the Editing class.
	 */
	public boolean stopEditing()
	{
		return getCellEditor().stopCellEditing();
	}

	/**
	 * Implements getEditEndingAction() of the Editing class.
	 *
	 * @return The <code>Action</code> object executed when editing has finished.
	 */
	public Action getEditEndingAction()
	{
		return (Action) getClientProperty( EDIT_ENDING_ACTION );
	}
	public static final String EDIT_ENDING_ACTION = "editEndingAction";


	/**
	 * Implements the setEditEndingAction() of the Editing class.
	 *
	 * Sets an <code>Action</code> object which is performed when editing has finished.
	 *
	 * @param action	The <code>Action</code> object performed when editing finishes.
	 */
	public void setEditEndingAction( javax.swing.Action action )
	{
		putClientProperty( EDIT_ENDING_ACTION, action );
	}


	/**
	 * Overridden method of the JTable class.
	 * Override this method in order to prevent the table from editing
	 * a cell if the editor is already showing and cannot be stopped.
	 */
	public boolean editCellAt (int aRow, int aColumn, EventObject aEvent)
	{

		// stopEditing is only tried when a cell is being edited. The call is refused if that
		// editor will not stop or if the target cell is not editable.
		if (isEditing() && !stopEditing() ||
			!isCellEditable( aRow, aColumn ))
		{
			return false;
		}

		boolean result = super.editCellAt( aRow, aColumn, aEvent );
		if (result)
		{
			// These steps run only after the editor is installed. The terminator starts listening
			// before JTable's own focus listener is removed.
			hackFocusForEditorComponent();

			editingTerminator.startListening();
			uninstallSuperEditorRemover();
		}

		return result;
	}


	/**
	 * Overridden method of the JTable class.
	 * Stops the editing terminator before the editor is removed.
	 */
	public void removeEditor()
	{
		// This must stay ahead of super.removeEditor, mirroring editCellAt, which starts listening
		// only after the editor exists.
		editingTerminator.stopListening();

		super.removeEditor();
	}


	/**
	 * Moves the focus to the editor component, or, for editable
	 * combo boxes, makes the table the next focusable component
	 * of the combo box editor.
	 */
	protected void hackFocusForEditorComponent()
	{
		if (preMerlin)
		{
			getEditorComponent().requestFocus();
		}
		else if (getEditorComponent() instanceof JComboBox)
		{
			// For an editable combo box, focus leaving its text editor returns to this table.
			JComboBox comboBox = (JComboBox) getEditorComponent();
			if (comboBox.isEditable())
			{
				((JComponent)comboBox.getEditor().getEditorComponent())
					.setNextFocusableComponent( this );
			}
		}
	}


	/**
	 * Removes the focusOwner listener JTable registers at the
	 * current KeyboardFocusManager to remove its editor when the
	 * focus changes. Only done when not running pre-Merlin.
	 */
	protected void uninstallSuperEditorRemover()
	{
		if (!preMerlin)
		{
			KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			PropertyChangeListener[] listeners = focusManager.getPropertyChangeListeners(
				"focusOwner"
			);
			// Only the first matching listener is removed. The match is by class name alone, so it
			// does not tell which JTable registered it.
			for (int i=0; i<listeners.length; i++)
			{
				if (isSuperEditorRemover(listeners[i]))
				{
					focusManager.removePropertyChangeListener(
						"focusOwner", listeners[i]);
				
					return;
				}
			}
		}
	}


	/**
	 * Detects the api-internal listener classes of JTable
	 * by their class name.
	 *
	 * @param l	the listener to check.
	 */
	protected boolean isSuperEditorRemover(PropertyChangeListener l)
	{
		return l.getClass().getName().indexOf("javax.swing.JTable$")>=0;
	}
	// ----------------------------------------------------------------------

	protected boolean preMerlin;
	protected EditingTerminator editingTerminator;

	protected void initJavaVersion()
	{
		String vmVersion = System.getProperty("java.vm.version");
		String rtVersion = System.getProperty("java.runtime.version");
		// A runtime version starting with 1.6, or a VM version starting with 1.4 or 1.5,
		// selects the focus-manager path. Otherwise only a runtime version from 1.0 to 1.3
		// counts as pre-Merlin.
		if (rtVersion.startsWith("1.6"))
		{
			preMerlin = false;
		}
		else
		{
			preMerlin = !(vmVersion.startsWith("1.4")) && !(vmVersion.startsWith("1.5"))
				&& (rtVersion.startsWith("1.0") || rtVersion.startsWith("1.1")
					|| rtVersion.startsWith("1.2") || rtVersion.startsWith("1.3"));
		}
	}
	protected void initEditingTerminator()
	{
		// initJavaVersion must run first, because createEditingTerminator reads preMerlin.
		initJavaVersion();
		editingTerminator = createEditingTerminator();
	}

	/**
	 * Factory method to create editing terminators.
	 */
	protected EditingTerminator createEditingTerminator()
	{
		if (preMerlin)
		{
			// The no-op terminator lets editCellAt and removeEditor call startListening and
			// stopListening unconditionally.
			return new EditingTerminator()
			{
				public void startListening()
				{
					// nop
				}
				public void stopListening()
				{
					// nop
				}
			};
		}
		else
		{
			return new EditingTerminator14(this);
		}
	}

}
