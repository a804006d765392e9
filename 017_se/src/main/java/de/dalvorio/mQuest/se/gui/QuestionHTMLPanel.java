/*
 * Question panel that renders question text as HTML in an embedded native web browser rather than
 * a plain text area. The constructor runs the base setup and then initBrowser, which opens the
 * native interface, creates a browser without menus or bars and registers it as the question text
 * component. initComponents lays out the scrollable question, image and answer areas above the
 * navigator's commands and reads timing and layout limits from the resource bundle.
 * setQuestionText paints the panel's background colour into the HTML body, and
 * refreshQuestionPanel gives the browser the height left over by the answer panel and image.
 */
package de.dalvorio.mQuest.se.gui;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.se.CXResourceBundleEnumClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class QuestionHTMLPanel extends QuestionPanel {

	private static final long serialVersionUID = 1L;

	private JWebBrowser browser;


	public QuestionHTMLPanel(IQuestClientNavigator nav) {
		super(nav);
		// The browser is created only after the base constructor has finished.
		this.initBrowser();
	}


	protected void initComponents() {
	    this.addComponentListener(new java.awt.event.ComponentAdapter(){
	      public void componentResized( java.awt.event.ComponentEvent e){
	        // Only a free-text answer shown in a JTextArea is resized: its scroll pane follows the
	        // panel width minus 70 at a fixed height of 70, e.g. an 800 px panel gives 730x70.
	        if ( uitScrollPane != null && textInputComponent != null && textInputComponent instanceof JTextArea){
	          Dimension dim = getSize();
	          uitScrollPane.setPreferredSize( new Dimension( dim.width-70, 70));
	          uitScrollPane.revalidate();
	        }
	      }
	    });
	    this.setLayout(new BorderLayout());
	    JPanel scrollContent = new JPanel(new BorderLayout());
	    this.questionPanel = new JPanel(new BorderLayout());
	    this.questionTextPanel = new JPanel(new BorderLayout());
	    this.spacePanel = new JPanel(new BorderLayout());
	    this.answerPanel = new JPanel();
	    this.questionScrollPane = new JScrollPane();
	    this.questionText = new JTextArea();
	    scrollContent.add(this.spacePanel, BorderLayout.CENTER);
	    // Sets the JVM-wide default Locale from the configured application language, so the change
	    // reaches every component created afterwards, not just this panel.
	    java.util.Locale.setDefault(new java.util.Locale(AbstractQuestioningBaseFactory.getInstance()
	        .getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true)));
	    this.spacePanel.add(this.questionPanel, BorderLayout.CENTER);
	    this.setDefaultAnswerPanelTitle();
	    this.spacePanel.add(this.answerPanel, BorderLayout.SOUTH);
	    this.questionPanel.add(this.questionTextPanel, BorderLayout.CENTER);
	    this.questionText.setLineWrap(true);
	    this.questionText.setWrapStyleWord(true);
	    this.questionText.setEditable(false);
	    this.questionText.setOpaque(false);
	    this.questionTextPanel.add(this.questionText, BorderLayout.CENTER);
	    this.imageLabel = new JLabel();
	    this.questionPanel.add(this.imageLabel,BorderLayout.SOUTH);
	    // The commands panel is added outside the scroll pane, so the navigation buttons stay
	    // visible however long the question is.
	    this.add(this.navigator.getCommandsPanel(), BorderLayout.SOUTH);
	    this.questionScrollPane.setViewportView(scrollContent);
	    this.add(this.questionScrollPane, BorderLayout.CENTER);
	    CXResourceBundle bundle = CXResourceBundleEnumClient.MQuest.getBundle();
	    // Missing bundle keys fall back to defaults without throwing: 0 for quickclick_delay and
	    // aclMinChars, 5 columns and 6 rows for the ACL limits.
	    quickclick_delay = bundle
	        .getIntOrDefaultWithoutException("quickclick_delay", 0);
	    ACL_MIN_CHARS = bundle.getIntOrDefaultWithoutException("aclMinChars", 0);
	    ACL_MAX_COLS = bundle.getIntOrDefaultWithoutException("aclMaxCols", 5);
	    ACL_MAX_ROWS = bundle.getIntOrDefaultWithoutException("aclMaxRows", 6);

	  }


	private void initBrowser() {
		// The native interface has to be opened before a JWebBrowser is constructed.
		NativeInterface.open();
		this.browser = new JWebBrowser(JWebBrowser.destroyOnFinalization(), JWebBrowser
		    .constrainVisibility());
		this.browser.setMenuBarVisible(false);
		this.browser.setLocationBarVisible(false);
		this.browser.setButtonBarVisible(false);
		this.browser.setStatusBarVisible(false);
		this.browser.setOpaque(false);
		this.browser.setBorder(BorderFactory.createEmptyBorder());
		// Hands the browser to the base class so it takes the place of the default question text
		// component.
		this.setQuestTextComponent(this.browser);
	}

	@Override
	protected void setQuestionText(String qnText) {
		Color color = this.getBackground();		// ! set background color to body tag
		String redString = this.get2DigitHexString(color.getRed());
		String greenString = this.get2DigitHexString(color.getGreen());
		String blueString = this.get2DigitHexString(color.getBlue());
		// Six lowercase hex digits with no '#', e.g. Color(238, 238, 238) becomes "eeeeee" and a
		// red value of 5 becomes "05".
		String colorString = redString + greenString + blueString;
		String bodyTag = "<body>";
		String bodyEndTag = "</body>";
		String bodyTagReplacement = "<body bgcolor=\"" + colorString + "\">";
		// Only the exact lowercase "<body>" is matched, so a body tag with attributes or in
		// capitals leads to the else branch, which wraps the whole text again.
		if (qnText.indexOf(bodyTag) >= 0) {
			// replaceAll changes every "<body>" occurrence; the pattern holds no regex
			// metacharacters, so it matches literally.
			qnText = qnText.replaceAll(bodyTag, bodyTagReplacement);
		} else {
			qnText = bodyTagReplacement + qnText + bodyEndTag;
		}

		this.browser.setHTMLContent(qnText);
	}


	private String get2DigitHexString(int value) {
		String result = Integer.toHexString(value);
		// RGB components run from 0 to 255, so at most one leading zero is ever added.
		while (result.length() < 2) {
			result = "0" + result;
		}
		return result;
	}

	public void refreshQuestionPanel() {
		// size the browser to the space left by the answer panel and the image
		if (this.answerPanel != null) {
			// Reserves 120 px, subtracts the visible answer panel and the image, and never goes
			// below 100, e.g. a 700 px panel with a 300 px answer panel and no image gives 280,
			// while 500 with 350 gives 100.
			int height = this.getSize().height - 120;
			if (this.answerPanel.isVisible())
				height -= this.answerPanel.getSize().height;
			if (this.imageLabel != null)
				height -= this.imageLabel.getSize().height;
			height = Math.max(height, 100);
			Dimension dim = new Dimension(1,height);
			this.browser.setPreferredSize(dim);
		}
	}

	/**
	 * Returns the browser, which is the component registered in initBrowser.
	 */
	protected JComponent getQuestionTextComponent() {
		return this.browser;
	}

}
