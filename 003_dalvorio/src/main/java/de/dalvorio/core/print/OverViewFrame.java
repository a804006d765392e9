package de.dalvorio.core.print;

import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.gui.CXMouseCursor;
import de.dalvorio.core.gui.CXStatusPanel;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * This class is for getting a overview of all pages (e.g. from a TreeTable, Table, Panel, Graph...)<BR>
 * It shows a print preview with a toolbar and a status panel<BR>
 * <BR>
 * The main classes, which this little tool is working with are:<BR>
 * CXNewPrinterJob ----- the main connector with the Java Printing Library<BR>
 * CXPrintPreview ----- have all elements (actions and printable components/classes)<BR>
 * CXPrintToolBar ----- contains the actions of the preview<BR>
 */
public class OverViewFrame extends CXMainFrame {
	
	/**
	 * Used in stateChanged, and only when debug output is enabled.
	 */
	static Category cat = Category.getInstance(OverViewFrame.class.getName());

	//LOOK AND FEEL
	public static final String LookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";

	/**
	 * Static fields initialize in order, so the bundle must be declared before the texts below
	 * that read it.
	 */
	static CXResourceBundle bundle = CXResourceBundle.getBundle("i18n.guiPrint");
	public static final String FRAME_TITEL = bundle.getString("FRAME_TITEL");
	public static final String TEXT_ACT_COMP = bundle.getString("TEXT_ACT_COMP");
	public static final String TEXT_ACT_JOB = bundle.getString("TEXT_ACT_JOB");
	public static final String TEXT_ACT_JOB_2 = bundle.getString("TEXT_ACT_JOB_2");
	public static final String TEXT_ACT_PAGES = bundle.getString("TEXT_ACT_PAGES");
	public static final String TEXT_STR_LISTE = bundle.getString("TEXT_STR_LISTE");
	
	// HELPER CLASSES
	private CXStatusPanel statusPanel = new CXStatusPanel();
	/**
	 * These fields are static and shared by every instance. Each new
	 * OverViewFrame replaces them in init, so stateChanged and printWithoutPreview always act on
	 * the most recently built job.
	 */
	public static CXPrintPreview printPreview;
	public static CXNewPrinterJob cxPrinterJob;
	public static CXPrintToolBar toolbar;
	private Frame ownerFrame;
	private JDialog modalDialogContainerOfFrameContent;
	public int width, height;

		
	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param cx reference to CXPrintable
	 * @param printJobName name of this printJob - TITLE OF THIS PRINTJOB TOO*/
	public OverViewFrame(CXPrintable cx, String printJobName) {
		this(cx, printJobName, "Default");
	}

	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param argOwner owner of this printJob -> for modal dialog*/
	public OverViewFrame(Frame argOwner, CXPrintable cx, String printJobName) {
		this(argOwner, cx, printJobName, "Default");
	}

	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param cx reference to CXPrintable
	 * @param printJobName name of this printJob - TITLE OF THIS PRINTJOB TOO
	 * @param title the Title for this panel */
	public OverViewFrame(CXPrintable cx, String printJobName, String title) {
		this(null, cx, printJobName, title);
	}
	
	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param argOwner owner of this printJob -> for modal dialog
	 * @param cx reference to CXPrintable
	 * @param printJobName name of this printJob - TITLE OF THIS PRINTJOB TOO
	 * @param title the Title for this panel */
	public OverViewFrame(Frame argOwner, CXPrintable cx, String printJobName, String title) {
		// The owner must be stored before show() runs, since it decides between showing the frame
		// and showing a modal dialog. init creates printPreview, so the component can only be
		// added after it.
		this.ownerFrame = argOwner;
		updateLookAndFeel(LookAndFeel);
		init(printJobName);
		printPreview.addNewCXPrintableComponent(cx);
		addWindowListener( new WindowAdapter() { 
			public void windowClosing(WindowEvent e) { dispose(); }
			public void windowClosed(WindowEvent e) { }
		});
	}
	
	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param targets_printable all targets printables - must implement the CXPrintable-Interface */
	public OverViewFrame(Vector targets_printable, String printJobName) {
		this(targets_printable, printJobName, "Default");
	}

	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param owner owner of this printJob -> for modal dialog*/
	public OverViewFrame(Frame owner, Vector targets_printable, String printJobName) {
		this(owner, targets_printable, printJobName, "Default");
	}
	
	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param targets_printable all targets printables - must implement the CXPrintable-Interface
	 * @param printJobName name of this printJob - TITLE OF THIS PRINTJOB TOO
	 * @param titel the Title for this panel */
	public OverViewFrame(Vector targets_printable, String printJobName, String titel) {
		this(null, targets_printable, printJobName, titel);
	}
	
	/**
	 * CONSTRUCTOR - CREATE OVERVIEW -
	 * @param owner owner of this printJob -> for modal dialog
	 * @param targets_printable all targets printables - must implement the CXPrintable-Interface
	 * @param printJobName name of this printJob - TITLE OF THIS PRINTJOB TOO
	 * @param titel the Title for this panel */
	public OverViewFrame(Frame owner, Vector targets_printable, String printJobName, String titel) {
		this.ownerFrame = owner;
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {dispose();}
				public void windowClosed(WindowEvent e) {}
		});		
		updateLookAndFeel(LookAndFeel);
		init(printJobName);
		// Entries that are not CXPrintable are skipped silently; an empty Vector gives a preview
		// with no components.
		for (int x=0; x< targets_printable.size(); x++) {
			if (targets_printable.get(x) instanceof CXPrintable) {
				printPreview.addNewCXPrintableComponent((CXPrintable)targets_printable.get(x));
			}
		}
		// A second pass runs so every element receives the same value, read only after all
		// elements have been added.
		for (int x=0; x< targets_printable.size(); x++) {
			if (targets_printable.get(x) instanceof CXPrintable) {
				((CXPrintable)targets_printable.get(x)).setPageCount(cxPrinterJob.pageformat.pageIndex);
			}
		}
	}
	
	/**
	 * this sets the dialog owner (only needed, if you want to show this frame in a modal dialog) e.g.:
	 * OverViewFrame viewFrame = new OverViewFrame(this, cxWorkspaceInspectorTree, "2.W");
	 * viewFrame.setOwnerFrame(this);
	 * viewFrame.show();
	 * @param ownerFrame owner frame reference
	 */
	public void setOwnerFrame( Frame ownerFrame ) {
		this.ownerFrame = ownerFrame;
	}
		
	/**
	 * this init the Printjob and all the components
	 * @param jobName the name of this printJob	
	 */
	private void init(String jobName) {
		// The wait cursor set here is reset only at the end of show().
		CXMouseCursor.setWaitCursor(this);
		super.setTitle(FRAME_TITEL+" - "+jobName);
        cxPrinterJob = new CXNewPrinterJob();
		cxPrinterJob.printerJob.setJobName(jobName);
		// Must happen before the toolbar is created, because the toolbar preselects its combo box
		// from this orientation.
		cxPrinterJob.pageformat.setOrientation(PageFormat.LANDSCAPE);		
		// Fixed 800x800 window; show() copies these bounds to the modal dialog.
		width = 800;
		height = 800;
		setSize(width, height);
		// CREATE TOOLBAR
		toolbar = new CXPrintToolBar(cxPrinterJob);
		// CREATE PREVIEW AREAS
		printPreview = new CXPrintPreview(this, cxPrinterJob);
		setUIPanel( printPreview );
		getContentPane().add(toolbar, BorderLayout.NORTH);
        // CREATE STATUS BAR
        addStatusPanel(statusPanel);
	}

	public void show() {
		UIPanel panel = null;		
		JPanel centerPanel = null;
		CXPrintToolBar northToolbar = null;
		CXStatusPanel southStatusPanel = null;
		Component component = null;
		int nrComp = (-1);
			
		// Without an owner the frame is shown normally; otherwise its content is moved into a
		// modal dialog owned by ownerFrame.
		if( null == ownerFrame ) {
			super.show();
		}else {			
			// move the frame content into a modal dialog of the owner
			modalDialogContainerOfFrameContent = new JDialog( ownerFrame, true );			
			modalDialogContainerOfFrameContent.setTitle( getTitle() );
			modalDialogContainerOfFrameContent.setBounds( getBounds() );
			modalDialogContainerOfFrameContent.setJMenuBar( getJMenuBar() );
			panel = new UIPanel();
			panel.setLayout( new BorderLayout() );
			panel.setActionStateChangedListener( this );
			nrComp = getContentPane().getComponentCount();
			// Adding a component to the new panel removes it from the content pane. Walking from
			// the last index down keeps the indices still to be visited valid.
			for( int i = (nrComp-1); (i >= 0); i-- ) {				
				component = getContentPane().getComponent(i);
				// The status panel is excluded here so it goes to SOUTH rather than CENTER. If
				// several other JPanels exist, the one with the lowest index ends up in CENTER.
				if( component instanceof JPanel && !(component instanceof CXStatusPanel) ) {					
					centerPanel = (JPanel)component;
					panel.add( centerPanel, BorderLayout.CENTER );
				}else if( component instanceof CXPrintToolBar ) {					
					northToolbar = (CXPrintToolBar)component;
					panel.add( northToolbar, BorderLayout.NORTH );
				}			
				else if( component instanceof CXStatusPanel && null==southStatusPanel ) {					
					southStatusPanel = (CXStatusPanel)component;
					panel.add( southStatusPanel, BorderLayout.SOUTH );
				}
			}
			modalDialogContainerOfFrameContent.setContentPane( panel );
			// A modal dialog blocks here until it closes, so the repaint and the cursor reset
			// below run only afterwards.
			modalDialogContainerOfFrameContent.setVisible(true);
			modalDialogContainerOfFrameContent.repaint();
        }
		CXMouseCursor.setDefaultCursor(this);
	}		
	
	/**
	 * UPDATE VIEW - FRAME
	 */
	public void repaint() {
		super.repaint();
	}
	
	/**
	 * UPDATE VIEW - PAINT FRAME
	 */
	public void paint(Graphics g) {
		// SET nur PAINT, kein XOR/ERASE MODE
		g.setPaintMode();		
		super.paint(g);
	}
	
	/**
	 * Callback for UIPanel, if selection has been changed
	 */
	public void stateChanged() {
		if(cat.isDebugEnabled()) cat.debug( "- do update Toolbar and Menu -" );
		// The status is also updated while the frame is hidden, as long as its content is in the
		// visible modal dialog.
		if( isVisible() || (!isVisible() && null!=ownerFrame && null!=modalDialogContainerOfFrameContent && modalDialogContainerOfFrameContent.isVisible() ) ) {
			statusPanel.setStatusText(TEXT_ACT_JOB+" \""+cxPrinterJob.printerJob.getJobName()+"\" "+TEXT_ACT_JOB_2+(cxPrinterJob.pageformat.pageIndex-1)+TEXT_ACT_PAGES);
			statusPanel.setTextBottomLeft(TEXT_ACT_COMP);
			// Requires an active page; its component's page count is shown.
			statusPanel.setTextBottomMiddle(cxPrinterJob.getActivePage().cxRef.getPageCount(cxPrinterJob.pageformat.pageFormat)+TEXT_ACT_PAGES);
			toolbar.repaint();
			validate();
			repaint();			
		}
	}	

	public void printWithoutPreview() {
		// cxPrinterJob is static and stays null until the first instance has run init.
		if( null != cxPrinterJob ) {
			cxPrinterJob.start_print();
		}
	}
	
	public void disposeModalDialog() {
		// The dialog exists only after show() with an owner frame; before that this call throws
		// NullPointerException.
		modalDialogContainerOfFrameContent.dispose();
	}
}
