/*
 * Thumbnail of one page of a CXPrintable in the preview's overview column. Clicking it prints that
 * page into the main preview panel's back buffer. When the page exists it repaints the preview,
 * and it then makes this panel the print job's active page.
 */
package de.dalvorio.core.print;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CXPageJPanel extends CXBasePage{
	public  static final int PAGE_WIDTH = 40;

  public  static final int PAGE_HEIGHT = 70;

  Font myFont = new Font(null, Font.PLAIN, 10);

  public CXPrintable cxRef;

  private CXG2DPreviewPanel main;

  /**
   * Zero-based page number within cxRef, passed as the page index to print; printJobIndex is the
   * page's number across the whole job.
   */
  public int index = 0;

  public int printJobIndex = 0;

  public final String BEZEICHNUNG = "Seite";

  public CXPageJPanel(CXPrintable cxRef,CXG2DPreviewPanel main,int index,int printJobIndex){
    super();
   	this.printJobIndex = printJobIndex;
  	this.cxRef = cxRef;
  	this.index = index;
  	this.main = main;
   	init();
  }

  public void init(){
    MouseAdapter mouseClick = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        paintCXPrintable();
      }
    };

    // With no layout manager the label is placed by setBounds alone, and the BorderLayout
    // constraint used when adding it has no effect.
    setLayout(null);
  	setBorder(BORDER_NOT_ACTIVE);
    
    JLabel l = new JLabel(String.valueOf(printJobIndex));

    FontMetrics fontM = getFontMetrics(myFont);
    
    String index_str = String.valueOf(index+1);
    int strW = fontM.stringWidth(index_str);
    int strH = fontM.getHeight();

    // Roughly centres the label: with a text width of 6 and a height of 13 it lands at x = |20-6|
    // = 14 and y = |35-6| = 29.
    l.setBounds(Math.abs(PAGE_WIDTH/2-strW),Math.abs((PAGE_HEIGHT/2)-(strH/2)),PAGE_WIDTH,strH);

    l.setHorizontalTextPosition(SwingConstants.LEFT);

    String toolTip = cxRef.getPrintHeader() + " " + index_str + "/" + cxRef.getPageCount(main.cxPrinterJob.pageformat.pageFormat); 

    this.setToolTipText(toolTip);
    l.setToolTipText(toolTip);

    add(l,BorderLayout.CENTER);
    // The listener also goes on the label, so clicks that land on the label select the page too.
    addMouseListener(mouseClick);
    l.addMouseListener(mouseClick);
  }

  public void paintCXPrintable(){
    try{
      cxRef.setPageCount(main.cxPrinterJob.pageformat.pageIndex);

      Graphics g = main.backBuffer.getGraphics();

      if(g != null){
        try{
          if(cxRef.print(g,main.cxPrinterJob.pageformat.pageFormat,this.index) == Printable.PAGE_EXISTS){
            main.callSuperRepaint();
          }
        }finally{
          g.dispose();
        }
      }  
    }catch(PrinterException ex){
      ex.printStackTrace();
    }

    main.cxPrinterJob.setActivePage(this);
  }

  /**
   * Same as the no-argument variant but draws into the given graphics, which the caller keeps and
   * disposes.
   */
  public Graphics2D paintCXPrintable(Graphics2D g){
    try{
      cxRef.setPageCount(main.cxPrinterJob.pageformat.pageIndex);

      if(cxRef.print(g,main.cxPrinterJob.pageformat.pageFormat,this.index) == Printable.PAGE_EXISTS){
        main.callSuperRepaint();
      }
    }catch(PrinterException ex){
      ex.printStackTrace();
    }

    main.cxPrinterJob.setActivePage(this);
    return g;
  }

  public void paint(Graphics g){
  	Graphics2D g2D = (Graphics2D) g;
  	g2D.setFont(myFont);
  	super.paint(g);
  }

}
