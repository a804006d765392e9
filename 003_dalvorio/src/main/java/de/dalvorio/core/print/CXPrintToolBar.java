package de.dalvorio.core.print;

import de.dalvorio.core.util.CXImageIcon;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * <p>CXPrintToolBar class</p>
 * <p>This toolbar is used by the print preview</p>
 * <p>It provide handles to:</p>
 * <p><b>=&gt;</b> print actual page</p>
 * <p><b>=&gt;</b> print all pages</p>
 * <p><b>=&gt;</b> fit to page</p>
 * <p><b>=&gt;</b> orientation of paper</p>
 * <p><b>=&gt;</b> alignment of printable classes</p>
 * <p><b>=&gt;</b> close this preveiw</p>
 * 
 *  */
public class CXPrintToolBar extends JToolBar { 
	
	/**
	 * Instance fields initialize top to bottom, so this bundle must stay above every field that
	 * reads it. TEXT_COMBO_ORIENT must also stay below the two orientation texts it copies.
	 */
	CXResourceBundle bundle = CXResourceBundle.getBundle("i18n.guiPrint");
	
	/** Size Dialog Width of the CXPrintToolBar */
	public final int SIZE_WIDTH = Integer.parseInt(bundle.getString("SIZE_WIDTH").trim());
	/** Size Dialog Heigth of the CXPrintToolBar */
	public final int SIZE_HEIGHT = Integer.parseInt(bundle.getString("SIZE_HEIGHT").trim());
	
	/** Constant: Text of the Button "printAcutalPage" in the CXPrintToolBar */
	public final String TEXT_BUTTON_PRINT = bundle.getString("TEXT_BUTTON_PRINT");
	/** Constant: Text of the Button "printAllPages" in the CXPrintToolBar */
	public final String TEXT_BUTTON_PRINT_ALL = bundle.getString("TEXT_BUTTON_PRINT_ALL");
	/** Constant: Text of the Button "fitToPage" in the CXPrintToolBar */
	public final String TEXT_BUTTON_FIT = bundle.getString("TEXT_BUTTON_FIT");
	/** Constant: Text of the Button "close" in the CXPrintToolBar */
	public final String TEXT_BUTTON_CLOSE = bundle.getString("TEXT_BUTTON_CLOSE");
	/** Constant: Text of one entry in the ComboBox in this Dialog - Orientation */
	public final String TEXT_ORIENT_VER = bundle.getString("TEXT_ORIENT_VER");
	/** Constant: Text of one entry in the ComboBox in this Dialog - Orientation */
	public final String TEXT_ORIENT_HOR = bundle.getString("TEXT_ORIENT_HOR");
	/** Constant: Tooltip of the Button - Align Left */
	public final String TEXT_ALIGN_LEFT = bundle.getString("TEXT_ALIGN_LEFT");
	/** Constant: Tooltip of the Button - Align Center */
	public final String TEXT_ALIGN_CENTER = bundle.getString("TEXT_ALIGN_CENTER");
	/** Constant: Tooltip of the Button - Align Right */
	public final String TEXT_ALIGN_RIGHT = bundle.getString("TEXT_ALIGN_RIGHT");
	/** Constant: Tooltip of the Button - Align Top */
	public final String TEXT_ALIGN_TOP = bundle.getString("TEXT_ALIGN_TOP");
	/** Constant: Tooltip of the Button - Align Bottom */
	public final String TEXT_ALIGN_BOTTOM = bundle.getString("TEXT_ALIGN_BOTTOM");
	/** Constant: Text's of the Combox Orientation */
	public final String[] TEXT_COMBO_ORIENT = new String[] {TEXT_ORIENT_VER, TEXT_ORIENT_HOR};
	
	/** Object: ComboBox - cotains all Orientations */
	protected JComboBox cb_Orientation;
	
	/** Object: reference to CXNewPrintJob */
	public CXNewPrinterJob cxPrinterJob;
	
	/**
	 * contructor - init all variables and call init();
	 * @param job reference to the given CXNewPrinterJob
	 */
	public CXPrintToolBar(CXNewPrinterJob job) {
		// Must be set before init(), which reads cxPrinterJob.pageformat to preselect the
		// orientation combo box.
		cxPrinterJob = job;
		init();
	}
	
	/**
	 * init all variables, and create the components
	 */
	public void init() {		
		JButton button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("PrintAll.gif")));
		button_all.setMnemonic('p');
		button_all.setToolTipText(TEXT_BUTTON_PRINT_ALL);
		ActionListener lst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cxPrinterJob.start_print();
				// Runs only after start_print returns, so the default cursor comes back once the
				// print call has finished.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		button_all.addActionListener(lst);
		button_all.setAlignmentY(0.5f);
		button_all.setMargin(new Insets(2, 6, 2, 6));
		add(button_all);
				
		// The variable is reused for each button; every earlier button keeps the listener it was
		// given.
		button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("Print16.gif")));
		button_all.setToolTipText(TEXT_BUTTON_PRINT);
		ActionListener but_printAct = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				cxPrinterJob.print_activePage();
			}			
		};
		button_all.addActionListener(but_printAct);
		button_all.setAlignmentY(0.5f);
		button_all.setMargin(new Insets(2, 6, 2, 6));
		add(button_all);

		button_all = new JButton(TEXT_BUTTON_CLOSE);
		button_all.setToolTipText(TEXT_BUTTON_CLOSE);
		// Reassigning lst does not touch the first button, which still holds its own listener
		// instance.
		lst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbar_Action_close();
			}
		};
		button_all.addActionListener(lst);
		button_all.setAlignmentY(0.5f);
		button_all.setMargin(new Insets(2, 6, 2, 6));
		add(button_all);
		
		JLabel align = new JLabel(bundle.getString("TEXT_LABEL_ALIGN"));
		align.setAlignmentY(0.5f);
		align.setAlignmentX((float)2.0);
		// Separators on both sides set the alignment label apart from the buttons around it.
		addSeparator();
		add(align);
		addSeparator();

		//BUTTON - Align TOP
		button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("AlignTop16.gif")));
		button_all.setToolTipText(TEXT_ALIGN_TOP);
		button_all.setMnemonic('t');
		ActionListener act_Align_top = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbar_Align_top();
		}};
		button_all.addActionListener(act_Align_top);
		add(button_all);
		
		//BUTTON - Align BOTTOM
		button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("AlignBottom16.gif")));
		button_all.setMnemonic('b');
		button_all.setToolTipText(TEXT_ALIGN_BOTTOM);
		ActionListener act_Align_bottom = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbar_Align_bottom();
		}};
		button_all.addActionListener(act_Align_bottom);
		add(button_all);
		
		//BUTTON - Align Center
		button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("AlignCenter16.gif")));
		button_all.setToolTipText(TEXT_ALIGN_CENTER);
		button_all.setMnemonic('c');
		ActionListener act_Align_center = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbar_Align_center();
		}};
		button_all.addActionListener(act_Align_center);
		add(button_all);
		
		//BUTTON - Align RIGHT
		button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("AlignRight16.gif")));
		button_all.setToolTipText(TEXT_ALIGN_RIGHT);
		button_all.setMnemonic('r');
		ActionListener act_Align_right = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbar_Align_right();
		}};
		button_all.addActionListener(act_Align_right);
		add(button_all);
		
		//BUTTON - Align LEFT
		button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("AlignLeft16.gif")));
		button_all.setToolTipText(TEXT_ALIGN_LEFT);
		button_all.setMnemonic('l');
		ActionListener act_Align_left = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbar_Align_left();
		}};
		button_all.addActionListener(act_Align_left);
		add(button_all);
		
		//BUTTON - Fit To Page
		button_all = new JButton(CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("FitToPage.gif")));
		button_all.setToolTipText(TEXT_BUTTON_FIT);
		button_all.setMnemonic('f');
		ActionListener but_fit = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				toolbar_FitToPage();
			}			
		};
		button_all.addActionListener(but_fit);
		button_all.setAlignmentY(0.5f);
		add(button_all);

		//COMBO - Orientation
		cb_Orientation = new JComboBox(TEXT_COMBO_ORIENT);
		// Only LANDSCAPE selects index 1 (TEXT_ORIENT_HOR); every other orientation falls back to
		// index 0 (TEXT_ORIENT_VER), matching the order of TEXT_COMBO_ORIENT. The listener is
		// added afterwards, so this initial selection triggers no orientation change or preview
		// refresh.
		if (PageFormat.LANDSCAPE == cxPrinterJob.pageformat.getOrientation()) {
			cb_Orientation.setSelectedIndex(1);
		}else {
			cb_Orientation.setSelectedIndex(0);
		}
		ActionListener act_orient = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Matches by displayed text, not by index. If both bundle texts were equal, the
				// horizontal branch would always win.
				String selectedItem = cb_Orientation.getSelectedItem().toString();
				if (selectedItem.compareTo(TEXT_ORIENT_HOR) == 0) {
					toolbar_Orientation_hor();
				}
				else
				if (selectedItem.compareTo(TEXT_ORIENT_VER) == 0) {
					toolbar_Orientation_ver();
				}
		}};
		cb_Orientation.addActionListener(act_orient);			
		// Caps the size at the preferred size so the toolbar layout cannot stretch the combo box
		// across the remaining width.
		cb_Orientation.setMaximumSize(cb_Orientation.getPreferredSize());
		cb_Orientation.setEditable(false);
		addSeparator();
		add(cb_Orientation);
	}
	
	/**
	 * close - if the classes are printed to screen, then this Frame is disposed to - otherwise this modal Dialog is disposed
	 */
	public void toolbar_Action_close() {
		// A visible frame is disposed directly. When the frame is hidden, its content has been
		// moved into the modal dialog that show() builds for an owner frame, so that dialog is
		// closed instead.
		if ( cxPrinterJob.cxPrintPreview.parent.isVisible() ) {
			cxPrinterJob.cxPrintPreview.parent.dispose();
		}
		else {
			cxPrinterJob.cxPrintPreview.parent.disposeModalDialog();
		}
	}
	
	/**
	 * set new orientation - horizontal orientation
	 */
	public void toolbar_Orientation_hor() {
		// The page format is changed first so the overview refresh and the background repaint both
		// pick up the new orientation.
		cxPrinterJob.pageformat.setOrientation(PageFormat.LANDSCAPE);
		cxPrinterJob.cxPrintPreview.refreshOverviewPanel();												
		cxPrinterJob.cxPrintPreview.panel_main.repaintBackground();
		cxPrinterJob.cxPrintPreview.panel_overview.repaint();
	}

	/**
	 * set new orientation - vertical orientation
	 */
	public void toolbar_Orientation_ver() {
		// Same order as toolbar_Orientation_hor: update the page format first, then refresh and
		// repaint.
		cxPrinterJob.pageformat.setOrientation(PageFormat.PORTRAIT);								
		cxPrinterJob.cxPrintPreview.refreshOverviewPanel();			
		cxPrinterJob.cxPrintPreview.panel_main.repaintBackground();
		cxPrinterJob.cxPrintPreview.panel_overview.repaint();
	}
	
	/**
	 * set left alignment to active page
	 */
	public void toolbar_Align_left() {
		// Alignment applies to the active page only; the refresh redraws just that page.
		cxPrinterJob.setAlignment_ActivePage(CXPrintable.ALIGN_LEFT);
		cxPrinterJob.cxPrintPreview.refreshActualPage();
	}
	
	/**
	 * set right alignment to active page
	 */
	public void toolbar_Align_right() {
		cxPrinterJob.setAlignment_ActivePage(CXPrintable.ALIGN_RIGHT);
		cxPrinterJob.cxPrintPreview.refreshActualPage();
	}	
	/**
	 * set top alignment to active page
	 */
	public void toolbar_Align_top() {
		cxPrinterJob.setAlignment_ActivePage(CXPrintable.ALIGN_TOP);
		cxPrinterJob.cxPrintPreview.refreshActualPage();
	}
	
	/**
	 * set center alignment to active page
	 */
	public void toolbar_Align_center() {
		cxPrinterJob.setAlignment_ActivePage(CXPrintable.ALIGN_CENTER);
		cxPrinterJob.cxPrintPreview.refreshActualPage();
	}
	
	/**
	 * set bottom alignment to active page
	 */
	public void toolbar_Align_bottom() {
		// The constant is spelled ALIGN_BOTTON in CXPrintable (value 4).
		cxPrinterJob.setAlignment_ActivePage(CXPrintable.ALIGN_BOTTON);
		cxPrinterJob.cxPrintPreview.refreshActualPage();
	}
	
	/**
	 * set fit to main area at active page
	 */
	public void toolbar_FitToPage() {
		// Fit-to-page affects only the active page, which is then redrawn.
		cxPrinterJob.fitToPage_ActivePage();
		cxPrinterJob.cxPrintPreview.refreshActualPage();
	}
}
