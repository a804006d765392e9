package de.dalvorio.core.print;

import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.gui.UIPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * Uebersichtskomponente der Druckausdrucke.
 * <p>
 * @see OverViewFrame
 */

public class CXPrintPreview extends UIPanel{

  /**
   * Replaced in the constructor by the parent frame's background.
   */
  private Color COLOR_MAIN = Color.lightGray;

  private final Color COLOR_OVERVIEW1 = Color.lightGray;

  private final Color COLOR_OVERVIEW2 = Color.gray;

  /**
   * Vertical column of page thumbnails and spacers, ending with the placeholder panel;
   * addPageToOverview inserts new entries before it.
   */
  public JPanel panel_overview = new JPanel();

  public JPanel left = new JPanel();

  public JScrollPane scroll,scroll_main;

  private JPanel space;

  public JLabel label;

  public Dimension dim_label;

  public CXG2DPreviewPanel panel_main;

  public CXNewPrinterJob cxPrinterJob;

  public OverViewFrame parent;

  public boolean init = false;

  public int width_overview = 60;

  public int width_scroll = 60;

  public int height_label = 20;

  public int height_Scroll_Pane = 600;

  /**
   * Fixed preferred height of the overview column, which sets its scroll range.
   */
  public int height_scroll = 4000;


  public CXPrintPreview(OverViewFrame parent,CXNewPrinterJob cxPrinterJob){
  	this.parent = parent;
    this.cxPrinterJob = cxPrinterJob;
    this.COLOR_MAIN = parent.getBackground();
    this.setLayout(new BorderLayout());
    this.setDoubleBuffered(false);
    // init creates panel_main, so it must run before the lines below touch it.
    init();
    panel_overview.setDoubleBuffered(false);
    panel_main.setDoubleBuffered(false);
  }

  public void init(){
    // Registered first so that CXNewPrinterJob can notify this preview when the active page
    // changes.
    cxPrinterJob.cxPrintPreview = this;
    dim_label = new Dimension(parent.getWidth(),height_label);
    scroll = new JScrollPane(panel_overview);
    scroll.setPreferredSize(new Dimension(width_scroll,height_Scroll_Pane));
    scroll.setVerticalScrollBar(new JScrollBar());
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    JPanel j = new JPanel();
    j.setBackground(parent.getBackground());
    JPanel j2 = new JPanel();
    j2.setBackground(parent.getBackground());

    BoxLayout bo1 = new BoxLayout(panel_overview,BoxLayout.Y_AXIS);
    BoxLayout bo2 = new BoxLayout(j,BoxLayout.Y_AXIS);
    BoxLayout bo3 = new BoxLayout(j2,BoxLayout.Y_AXIS);

    label = new JLabel(OverViewFrame.TEXT_STR_LISTE);
    label.setPreferredSize(new Dimension(width_scroll,height_label));

    j.setLayout(bo2);
    j.add(label,0);
    j.add(scroll,1);

    Border b = BorderFactory.createMatteBorder(0,4,2,4,Color.lightGray);
    panel_overview.setBorder(b);
    panel_overview.setPreferredSize(new Dimension(width_overview,height_scroll));
    panel_overview.setLayout(bo1);

    /** Fuege dem Panel einen Platzhalter hinzu */

    addPlatzhalter();

    // Minimum size of the main preview: the parent's width less the overview column, and 700
    // pixels high.
    Dimension d = new Dimension(parent.getWidth()-width_overview,700);

    panel_main = new CXG2DPreviewPanel(cxPrinterJob);

    panel_main.setBackground(COLOR_MAIN);
    panel_main.setPreferredSize(new Dimension(1000,1000));
    panel_main.setMinimumSize(d);
    scroll_main = new JScrollPane(panel_main);
    scroll_main.setPreferredSize(new Dimension(800,height_Scroll_Pane));
    scroll_main.setVerticalScrollBar(new JScrollBar());
    scroll_main.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    j2.setLayout(bo3);
    j2.add(scroll_main,0);

    add(j,BorderLayout.WEST);
    add(j2,BorderLayout.CENTER);
    init = true;
  }

  public void repaint(){
    super.repaint();
  }

  /**
   * Filler panel as tall as the parent, kept at the bottom of the overview column.
   */
  public void addPlatzhalter(){

    JPanel p2 = new JPanel();
    p2.setBackground(COLOR_MAIN);
    p2.setPreferredSize(new Dimension(20,parent.getHeight()));
    panel_overview.add(p2);
  }

  /**
   * Inserts a fixed-size spacer as wide as a thumbnail at the given position; its maximum size
   * keeps BoxLayout from stretching it vertically.
   */
  public void addSpace(int index,int space_between,Color color){
    space = new JPanel();

    space.setBackground(color);

    Dimension d2 = new Dimension(CXPageJPanel.PAGE_WIDTH,space_between);

    space.setPreferredSize(d2);
    space.setMaximumSize(d2);
    panel_overview.add(space,index);
  }

  private void addPage(CXPageJPanel p1,int index){
    Dimension d = new Dimension(CXPageJPanel.PAGE_WIDTH,CXPageJPanel.PAGE_HEIGHT);
    p1.setPreferredSize(d);
    p1.setMaximumSize(d);
    p1.setMinimumSize(d);
    p1.setBackground(Color.white);
    panel_overview.add(p1,index);
  }

  /**
   * Adds one thumbnail per page of cx, each numbered from the job-wide pageIndex, with 10-pixel
   * gray spacers between pages and a 40-pixel light gray spacer after the last. For two pages with
   * only the placeholder present, the column becomes page, spacer, page, 40-pixel spacer,
   * placeholder, and pageIndex rises from 1 to 3. With zero pages only the 40-pixel spacer is
   * added.
   */
  private void addPageToOverview(CXPrintable cx){
    cx.setPageIndex(this.cxPrinterJob.pageformat.pageIndex);
    int anz = cx.getPageCount(this.cxPrinterJob.pageformat.pageFormat);

  	for(int x = 0 ; x < anz ; x++){
      CXPageJPanel pNeu1 = new CXPageJPanel(cx,panel_main,x,cxPrinterJob.pageformat.pageIndex);
      cxPrinterJob.cxPageJPanel.add(pNeu1);
      // Inserting at count minus one keeps the placeholder last.
      addPage(pNeu1,panel_overview.getComponentCount()-1);
      
      if(x+1 != anz)
        addSpace(panel_overview.getComponentCount()-1,10,COLOR_OVERVIEW2);
    	cxPrinterJob.pageformat.pageIndex++;
    	cx.setPageCount(cxPrinterJob.pageformat.pageIndex);
    }
    addSpace(panel_overview.getComponentCount()-1,40,COLOR_OVERVIEW1);
  }

  public void addNewCXPrintableComponent(CXPrintable cx){
    cxPrinterJob.cxPrintables.add(cx);
    addPageToOverview(cx);
  }

  /**
   * Rebuilds the whole overview from cxPrintables in order, restarting page numbering at 1 and
   * dropping all old page panels.
   */
  public void refreshOverviewPanel(){
    cxPrinterJob.pageformat.pageIndex = 1;
    panel_overview.removeAll();
    addPlatzhalter();
    cxPrinterJob.cxPageJPanel.removeAllElements();
    int anz = cxPrinterJob.cxPrintables.size();

    CXPrintable cx = null;

    for(int y = 0 ; y < anz ; y++){
    	cx = (CXPrintable)cxPrinterJob.cxPrintables.get(y);
      addPageToOverview(cx);
    }
  }

  /**
   * Needs an active page or at least one page panel, since getActivePage returns null otherwise.
   */
  public void refreshActualPage(){
    cxPrinterJob.getActivePage().paintCXPrintable();
  }

  public void stateChanged() {
    parent.stateChanged();
  }
  
  /**
   * Records the questioning action and sets the save, save-as and close states to 1, then
   * refreshes the menu bar to match.
   */
  public void menuAction_close(){
  	this.getMenuStateHashTable().put("QuestioningActionDesc",new Integer(1));
  	setSaveState(1);
  	setSaveAsState(1);
  	setCloseState(1);
  	CXMenuHelper.updateMenuState(parent.getJMenuBar());
  } 
  
  public void paint(Graphics g){
  	super.paint(g);
  }

}
