package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Provides a dialog with a OK button, title label and footer label position in
 * margins; might display a list, too
 *
 */
public class HintDialog extends JDialog
{
	private static CXResourceBundleEnumApp bundle = 
		CXResourceBundleEnumApp.questEditorI18N; //$NON-NLS-1$
	
	private static final long serialVersionUID = 1L;
	
	/** width of border around the list */
	private static final int INSET_BORDER_WIDTH = 10;

	/**
	 * creates an information dialog
	 * 
	 * @param parent
	 *            Parent window.
	 * @param titleText
	 *            Title text above list.
	 * @param hints
	 *            List containing details for warning.
	 * @param footerText
	 *            Text below list.
	 */
	public HintDialog(Window parent, String titleText, List<String> hints,
		String footerText)
	{
		// hints must not be null, because toArray() is called on it directly.
		this(parent, titleText, new JList(hints.toArray()), footerText);
	}

	/**
	 * creates an information dialog
	 * 
	 * @param parent
	 *            Parent window.
	 * @param titleText
	 *            Title text above list.
	 * @param comp
	 *            Component containing details for warning.
	 * @param footerText
	 *            Text below list.
	 */
	public HintDialog(Window parent, String titleText, JComponent comp,
		String footerText)
	{
		// The dialog is modal, so setVisible(true) blocks until it is closed. showOptionHintDialog
		// relies on this to redisplay its option dialog afterwards.
		super(parent, CXResourceBundleEnumApp.QuestCoreI18N.
			getString("hint"), //$NON-NLS-1$
			DEFAULT_MODALITY_TYPE);

		// The component is placed in this dialog's scroll pane. A Swing component has only one
		// parent, so passing the same component again moves it into the new dialog.
		warningList = comp;

		// assign parameters to be displayed
		this.titleLabelText = titleText;
		this.footerText = footerText;

		// init dialog
		initComponents();
	}
	
	/**
	 * initializes the dialog
	 */
	private void initComponents()
	{
		JPanel mainPanel = new JPanel();
		JPanel topPanel = new JPanel();
		JPanel bottomPanel = new JPanel();
		titleLabel = new JLabel();
		JScrollPane listScrollPane = new JScrollPane();
		footerLabel = new JLabel();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

		mainPanel.setLayout(new BorderLayout());

		bottomPanel.setLayout(new BorderLayout());
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		// Title at top of panel
		if (titleLabelText != null)
			titleLabel.setText(titleLabelText);
		topPanel.add(titleLabel);
		mainPanel.add(topPanel, BorderLayout.NORTH);

		// the list follows the title label
		listScrollPane.setViewportView(warningList);
		mainPanel.add(createBorderPanel(listScrollPane), BorderLayout.CENTER);

		// footer label still in bottom panel
		JPanel footerLabelPanel = new JPanel();
		footerLabelPanel.add(footerLabel);
		if (footerText != null)
			footerLabel.setText(footerText);
		bottomPanel.add(footerLabelPanel, BorderLayout.NORTH);

		// OK button to close the dialog
		JPanel okButtonPanel = new JPanel();
		JButton okButton = new JButton();
		okButton
			.setText(CXResourceBundleEnumApp.QuestCoreI18N.getString("Ok")); //$NON-NLS-1$
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				okButtonActionPerformed(evt);
			}
		});
		okButtonPanel.add(okButton);
		bottomPanel.add(okButtonPanel, BorderLayout.SOUTH);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		// The fixed 550x500 size replaces the packed size. The dialog is centred on the
		// application frame, not on the parent.
		pack();
		Dimension dialogSize = new Dimension(550, 500);
		setSize(dialogSize);
		setLocationRelativeTo(QuestApplication.getQuestAppFrame());
		
		okButton.requestFocus();
	}

	/**
	 * creates a panel with a border and adds the given component
	 * 
	 * @param component
	 * @return
	 */
	private Component createBorderPanel(JComponent component)
	{
		// create a panel to have a border around
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);

		// set the border around the list
		panel.setBorder( BorderFactory.createEmptyBorder( INSET_BORDER_WIDTH - 0,
				INSET_BORDER_WIDTH - 0,
				INSET_BORDER_WIDTH - 0, INSET_BORDER_WIDTH - 0));
		
		return panel;
	}

	/**
	 * OK, like closing the window, hides and disposes the dialog.
	 */
	private void okButtonActionPerformed(ActionEvent evt)
	{
		setVisible(false);
		dispose();
	}
	
	private void closeDialog(WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Component for a list of warning messages
	 */
	private JComponent warningList;

	/**
	 * Label for heading of the warning list
	 */
	protected JLabel titleLabel;

	/**
	 * Text to be displayed as body text
	 */
	protected JLabel footerLabel;
	
	/**
	 * Text to be displayed above the warnings list
	 */
	private String titleLabelText = null;

	/**
	 * Text to be displayed below the warnings list
	 */
	private String footerText = null;
	
	/**
	 * Shows an option dialog with a additional hint dialog button return the
	 * option; if user selects details button the modal hint dialog is shown,
	 * until user selects a real option button
	 * 
	 * @param parent
	 * @param message
	 * @param messageType
	 * @param options
	 * @param initialOption
	 * @param hintComponent
	 * @param hintTitleText
	 * @param hintFooterText
	 * @return
	 */
	public static int showOptionHintDialog(Window parent, String message,
		int messageType, Object[] options, Object initialOption,
		JComponent hintComponent, String hintTitleText, String hintFooterText)
	{
		// options must have at least one entry, and only the first two are used. The Details
		// button comes right after them. With {yes, no} the buttons are yes=0, no=1, Details=2, so
		// hintOption is 2. With one option it is 1.
		int option = -1;
		
		Object hintOptionText = bundle.getString("Details..."); //$NON-NLS-1$
		int optionType = -1;
		int hintOption = -1;

		// create options (copy the original options)
		List<Object> optionList = null; 
		optionList = new Vector<Object>();
		optionList.add(options[0]);
		if (options.length > 1)
		{
			optionList.add(options[1]);
			optionType = JOptionPane.YES_NO_CANCEL_OPTION;
			hintOption = 2;
		}
		else
		{
			optionType = JOptionPane.YES_NO_OPTION;
			hintOption = 1;
		}
		// add detail button
		if (hintComponent != null)
		{
			optionList.add(hintOptionText);
		}

		// show dialog, but consider detail button
		do
		{
			// show dialog, maybe with additional hint button
			option = JOptionPane.showOptionDialog(parent, message,
				bundle.getString("Hinweis"), optionType, messageType, null, //$NON-NLS-1$
				optionList.toArray(), initialOption);

			// show message dialog in case of detail button shown the warnings
			if (option == hintOption)
			{
				HintDialog diag = new HintDialog(parent,
					hintTitleText,
					hintComponent, hintFooterText);
				diag.setVisible(true);
			}
		}
		while (option == hintOption);

		return option;
	}
	
	
	/**
	 * Shows an option dialog with a additional hint dialog button
	 * return the option; if user selects details button the
	 * modal hint dialog is shown, until user selects a real
	 * option button
	 * 
	 * @param parent
	 * @param message
	 * @param messageType
	 * @param options
	 * @param initialOption
	 * @param hints
	 * @param hintTitleText
	 * @param hintFooterText
	 * @return
	 */
	public static int showOptionHintDialog(Window parent, String message,
			int messageType,
			Object[] options, Object initialOption,
			List<String> hints, String hintTitleText, String hintFooterText)
	{
			JComponent hintComponent = null;
			// null or empty hints give no Details button.
			if ( hints != null && hints.size() > 0 )
			{
				hintComponent = new JList( hints.toArray() );
			}

			return showOptionHintDialog( parent, message, messageType, options, initialOption, hintComponent, hintTitleText, hintFooterText );
	}

	/**
	 * Shows an option dialog with a additional yes/no buttons and a hint button
	 * return the option; if user selects details button the modal hint dialog
	 * is shown, until user selects a real option button
	 * 
	 * @param parent
	 * @param message
	 * @param messageType
	 * @param hints
	 * @param hintTitleText
	 * @param hintFooterText
	 * @return
	 */
	public static int showOptionHintDialog(Window parent, String message,
			int messageType,
			List<String> hints, String hintTitleText, String hintFooterText)
	{
			int option = -1;

			Object[] defaultOptions = getDefaultOptions();

			// Yes/no buttons with yes preselected.
			option = showOptionHintDialog( parent, message, messageType, defaultOptions, defaultOptions[0], hints, hintTitleText, hintFooterText );
			return option;
	}

	
	/**
	 * Shows an option dialog with a additional yes/no buttons and a hint button
	 * return the option; if user selects details button the modal hint dialog
	 * is shown, until user selects a real option button
	 * 
	 * @param parent
	 * @param message
	 * @param messageType
	 * @param hint
	 * @param hintTitleText
	 * @param hintFooterText
	 * @return
	 */
	public static int showOptionHintDialog(Window parent, String message,
			int messageType,
			String hint, String hintTitleText, String hintFooterText)
	{
			Object[] defaultOptions = getDefaultOptions();

			// show the hint as HTML in a read-only editor pane
			JEditorPane hintComponent = new JEditorPane(
					new HTMLEditorKit().getContentType(), hint );
			hintComponent.setEditable( false );
			// Horizontal margin is half the border width, 5 px on each side.
			hintComponent.setMargin( new Insets( 0, INSET_BORDER_WIDTH / 2, 0, INSET_BORDER_WIDTH / 2 ) );

			// create a style sheet for the document
            // to have the HTML view have the same
            // font as the other labels in the ui
            Font font = UIManager.getFont("Label.font"); //$NON-NLS-1$
            // The rule copies the label font, e.g. "body { font-family: Dialog; font-size: 12pt;
            // }", so the HTML matches other labels.
            String bodyRule = "body { font-family: " + font.getFamily() + "; " + //$NON-NLS-1$ //$NON-NLS-2$
                              "font-size: " + font.getSize() + "pt; }"; //$NON-NLS-1$ //$NON-NLS-2$
            StyleSheet css = ((HTMLEditorKit)hintComponent.getEditorKit()).getStyleSheet();
            // append the style sheet to the document
            css.addRule(bodyRule);

			int option = showOptionHintDialog( parent, message, messageType, defaultOptions, defaultOptions[0], hintComponent, hintTitleText, hintFooterText );
			return option;
	}

	
	/**
	 * A new array on every call. Index 0 is yes and index 1 is no, matching the returned option.
	 */
	public static Object[] getDefaultOptions() {
		Object yesOption = bundle.getString("yes"); //$NON-NLS-1$
		Object noOption = bundle.getString("no"); //$NON-NLS-1$
		Object[] defaultOptions = { yesOption, noOption };
		return defaultOptions;
	} // end of getDefaultOptions()
}
// end of class HintDialog
