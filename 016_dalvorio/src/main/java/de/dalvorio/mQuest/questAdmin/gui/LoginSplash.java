/*
 * Shows a fixed-size login dialog with a user name field and a password field. In demo-portal mode
 * it also shows an email label and a registration button that opens a browser. The last entered
 * user name is stored through QuestAppRepository under appName plus "LASTUSER". cleanData reads
 * that name back whenever the dialog is built, shown, cancelled or closed; it refills the name
 * field and chooses which field gets focus. Login hashes the password, closes the dialog and
 * passes the name and hash to the ILoginCallback, and the getters return the same values
 * afterwards.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.ILoginCallback;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.BoundedPlainDocument;
import de.dalvorio.mQuest.questCore.util.ImageLoader;
import de.dalvorio.mQuest.server.security.HashStrategyFactory;
import de.dalvorio.mQuest.server.security.IHashStrategy;

import static de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp.QuestAdminI18N;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * <code>LoginSplash</code> shows a modal Login Dialog
 * 
 */
public class LoginSplash extends JDialog
{
	private static final long serialVersionUID = 3713072606084250360L;

	/**
	 * the logger
	 */
	private static Logger logger = Logger.getLogger(LoginSplash.class);

	// max length for user name and password input fields
	private static final int MAX_USER_NAME_LENGTH = 100;
	private static final int MAX_PASSWORD_LENGTH = 100;

	/**
	 * userName and password stay null until the login button is pressed. password then holds the
	 * hash, not the typed text, and every cancel or close path resets both to null.
	 */
	private String userName = null;
	private String password = null;
	private String LASTUSER_KEY_POSTFIX = "LASTUSER";
	/**
	 * The constructor sets this to appName followed by LASTUSER_KEY_POSTFIX, e.g. appName "Admin"
	 * gives "AdminLASTUSER"; it stays empty until then.
	 */
	private String LASTUSER_KEY = "";
	/**
	 * Kept as given; the header label receives the same text in the constructor.
	 */
	private String message = "";
	private ILoginCallback loginCallback = null;

	
	/**
	 * When true, each login stores the entered user name as the last user preference; the shorter
	 * constructor always passes true.
	 */
	private boolean rememberLogin;
	/**
	 * Switches on the demo-portal variant: the email label, the registration button, and a call to
	 * QuestAppRepository.setDemoPortalSettings with the user name before the callback.
	 */
	private boolean isDemoPortalLogin = false;

	private javax.swing.JButton loginButton;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel headerLabel;
	private javax.swing.JLabel backgroundLabel;
	private CXTextField userNameTextField;
	private javax.swing.JPasswordField passwordField;
	private javax.swing.JLabel userNameLabel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel passwordjLabel;
	private javax.swing.JButton registrationButton;

    /**
     * Creates new form LoginSplash
     * 
     * 
     * @param parent
     *            the parent component of the login dialog
     * @param modal
     *            show modal dialog or not
     * @param message
     *            the headline message
     * @param appName
     *            the application name, used as prefix of the last user preference key
     * @param rememberLogin
     *            store the entered user name as last user
     * @param isDemoPortalLogin
     *            show the demo portal variant of the dialog
     */
    public LoginSplash(java.awt.Frame parent, boolean modal, String message, String appName, boolean rememberLogin, ILoginCallback loginCallback,
    		boolean isDemoPortalLogin)
    {
        super(parent, modal);
        // These fields are assigned before initComponents, which reads isDemoPortalLogin to pick
        // the user label text and to decide whether the registration button is added.
        this.loginCallback = loginCallback;
        this.rememberLogin = rememberLogin;
        this.isDemoPortalLogin = isDemoPortalLogin;
        
        // A null appName or message is rejected with an IllegalArgumentException. An empty string
        // passes, and an empty appName leaves the key as just "LASTUSER".
        if (null == appName)
			throw new IllegalArgumentException();

		if (null == message)
			throw new IllegalArgumentException();

		this.message = message;
        // initComponents must run before the lines below, since it creates headerLabel and the
        // fields that cleanData fills. LASTUSER_KEY is built before cleanData so that the stored
        // last user is looked up under the right key.
        initComponents();
        LASTUSER_KEY = appName + LASTUSER_KEY_POSTFIX;

		headerLabel.setText(message);
		// Prefills the name field with the stored last user and focuses the password field when a
		// name exists; otherwise it focuses the name field.
		cleanData();

		// mapping the cancel button action with escape
		getRootPane().setDefaultButton(loginButton);
		// Enter triggers the default login button. Escape is bound on key release for the whole
		// focused window, so it cancels whichever field has focus, and the "cancel" name links
		// this entry to the action put in the action map below.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancel");
		Action cancelAction = new AbstractAction("cancel")
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelButtonActionPerformed(e);
			}
		};
		// The action is stored under its own NAME value, "cancel", matching the input map entry,
		// and it runs the same handler as the cancel button.
		getRootPane().getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);
    }
    
    /**
     * Short form: remembers the last user and shows the normal, non-demo variant.
     */
    public LoginSplash(java.awt.Frame parent, boolean modal, String message, String appName, ILoginCallback loginCallback)
    {
    	this(parent, modal, message, appName, true, loginCallback, false);
    }

    /**
     * Initialize the GUI layout
     */
    private void initComponents()
    {
        userNameLabel = new javax.swing.JLabel();
        
        // The user name field gets its maximum length of MAX_USER_NAME_LENGTH from this metadata;
        // the password field is bounded separately through a BoundedPlainDocument below.
        CXComponentMetaData userMetaData = new CXComponentMetaData();
        userMetaData.setType(0);
        userMetaData.setMaxLength(MAX_USER_NAME_LENGTH);

        userNameTextField = new CXTextField(userMetaData);
        passwordjLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        jPanel1 = new javax.swing.JPanel();
        loginButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        headerLabel = new javax.swing.JLabel();
        registrationButton = new javax.swing.JButton();
        backgroundLabel = new javax.swing.JLabel();

        // Grid rows are 0 for the header, 1 for the user name, 2 for the password and 4 for the
        // button panel. The background label sits at 0,0 spanning three columns and five rows,
        // overlapping the other cells.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle(QuestAdminI18N.getString("login_title"));
        setResizable(false);
        // Closing through the window frame goes through closeDialog, so it clears the data just
        // like cancel.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        userNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        if (isDemoPortalLogin) {
        	userNameLabel.setText(QuestAdminI18N.getString("login_email_label"));
        } else {
        	userNameLabel.setText(QuestAdminI18N.getString("userNameLabel"));
        }
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 10);
        getContentPane().add(userNameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        getContentPane().add(userNameTextField, gridBagConstraints);

        passwordjLabel.setHorizontalAlignment(SwingConstants.LEFT);
        passwordjLabel.setText(QuestAdminI18N.getString("pwd1Label"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        getContentPane().add(passwordjLabel, gridBagConstraints);

        // The 250 by 20 preferred size gives the input column its width; the name field in the
        // same columns fills it horizontally.
        passwordField.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 10);

        passwordField.setDocument(new BoundedPlainDocument(MAX_PASSWORD_LENGTH));
        getContentPane().add(passwordField, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridBagLayout());
        jPanel1.setOpaque(false);
        // Only the demo-portal variant gets the registration button, which is placed first and
        // anchored to the left of the button panel.
        if (isDemoPortalLogin) {
	        registrationButton.setText(QuestAdminI18N.getString("questAdmin_demo_portal_registration_button"));
	        registrationButton.addActionListener(getRegistrationButtonAction());
	        gridBagConstraints = new java.awt.GridBagConstraints();
	        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
	        jPanel1.add(registrationButton, gridBagConstraints);
        }
        
        
        loginButton.setText(QuestAdminI18N.getString("loginButton"));
        loginButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                loginButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        // weightx 1.0 lets the login button's cell take the spare width, which pushes login and
        // cancel to the right edge.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(loginButton, gridBagConstraints);

        cancelButton.setText(QuestAdminI18N.getString("cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints);

        try
        {
            headerLabel.setIcon(ImageLoader.getImageIcon("user1.png"));
        }
        catch (Exception e)
        {
            // the header icon is optional
        }

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 10);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = 4;
        getContentPane().add(headerLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 5;
        getContentPane().add(backgroundLabel, gridBagConstraints);

        // The dialog is not packed. It keeps this fixed 400 by 195 size, cannot be resized and is
        // centered over its owner.
        setSize(new java.awt.Dimension(400, 195));
        setLocationRelativeTo(getOwner());
    }

    /**
     * cancelButtonActionPerformed hide the login dialog and cleanup the data
     * 
     * @param evt
     *            the passed ActionEvent
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // close the dialog
		cleanData();
		// Because cleanData ran first, getUserName and getPassword return null after a cancel,
		// which lets a caller reading them tell it from a login.
		setVisible(false);
		dispose();
    }

    /**
     * loginButtonActionPerformed set the UserName and Password object variables
     * and hide the login dialog
     * 
     * @param evt
     *            the ActionEvent object to dispatch the event.
     */
    private void loginButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The name is taken exactly as typed, including surrounding spaces or an empty string.
        userName = userNameTextField.getText();
        // With rememberLogin the name is saved under LASTUSER_KEY, the key cleanData reads, so the
        // next showing prefills it. An empty name is saved too, which makes the next showing focus
        // the name field.
        if(rememberLogin)
        {
        	QuestAppRepository repo = new QuestAppRepository();
        	repo.storePreference(LASTUSER_KEY,userName);
        }
        // Only the hash from the strategy given by HashStrategyFactory is kept; the typed password
        // is cleared from the field right after.
        IHashStrategy hashStrategy = HashStrategyFactory.getHashStrategy();
        password = hashStrategy.getHashValue(passwordField.getText());
        passwordField.setText("");
        // The dialog is hidden and disposed before the callback runs. With a null callback the
        // results are only available through the getters.
        setVisible(false);
        dispose();
        if (loginCallback != null) {
        	if (isDemoPortalLogin) {
        		// Demo-portal settings are applied for this user before the callback receives the
        		// login data.
        		QuestAppRepository.setDemoPortalSettings(userName);
        	}
    		loginCallback.loginDataEntered(userName, password);
        }
    }
    
    
    /**
     * Opens the registration address from the resource bundle in the desktop browser. If the
     * address is not a valid URI or browsing throws an IOException, a message showing the address
     * appears instead.
     */
    private ActionListener getRegistrationButtonAction(){
    	return new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {

				        Desktop desktop = Desktop.getDesktop();
				        try {
							URI uri = new URI(QuestAdminI18N.getString("demo_portal_registration_url"));
							
							desktop.browse(uri);
						} catch (URISyntaxException e1) {
							showInfoWithRegistrationUrl();
						} catch (java.io.IOException e1) {
							showInfoWithRegistrationUrl();
						}
			
			
			}
			
		};
    }
    
	
	/**
	 * The registration address is inserted as the argument of the message text so the user can
	 * open it by hand; the message is parented to the main application frame.
	 */
	private void showInfoWithRegistrationUrl() {
		JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(), 
				QuestAdminI18N.getString("questAdmin_demo_portal_registration_no_forwarding_message", 
						QuestAdminI18N.getString("demo_portal_registration_url")), 
				QuestAdminI18N.getString("questAdmin_first_start_demo_portal_check_title"), JOptionPane.INFORMATION_MESSAGE);
	}

    /**
     * closeDialog cleanup the userName and Password object data forcefully on
     * termination
     * 
     * @param evt
     *            the Ations on WINDOW_CLOSING event
     */
    private void closeDialog(java.awt.event.WindowEvent evt)
    {
        // Same cleanup as cancel, so closing the window also leaves userName and password null.
        cleanData();
        setVisible(false);
        dispose();
    }

    /**
         * main Created just to test the LoginSplash independently
         * 
         * 
         * @param args
         *                the command line arguments
         */
    public static void main(String args[])
    {
        // With an empty appName the last user is read from and written to the key "LASTUSER". With
        // no callback, the entered data is only available through the getters.
        new LoginSplash(new javax.swing.JFrame(), true, "Message goes here", "", null).show();
    }

    /**
     * getUserName to get the userName entered on click of Login button
     * 
     * @return the userName
     */
    public String getUserName()
    {
        // Null until login is pressed, and null again after each cancel, close or new show.
        return userName;
    }

    /**
     * getPassword to get the password entered on click of Login button
     * 
     * @return the password
     */
    public String getPassword()
    {
        // Returns the hash produced at login, never the typed password; it is null under the same
        // conditions as getUserName.
        return password;
    }

    /**
     * cleanData to set all the internal data members to null. this method
     * should be called in all dialog termination actions
     */
    protected void cleanData()
    {
        // The empty-string default makes a missing preference behave like a blank name: the name
        // field stays empty and receives focus.
        QuestAppRepository repo = new QuestAppRepository();
        String username=repo.retrievePreference(LASTUSER_KEY, "", false);
        if(!username.equals(""))
        	passwordField.requestFocus();
        else
        	userNameTextField.requestFocus();
        userNameTextField.setText(username);
		passwordField.setText("");
		password = null;
		userName = null;
    }

	/**
	 * Overriding show runs cleanData before every display, so a reused dialog starts with the
	 * stored last user and an empty password.
	 */
	public void show()
	{
		cleanData();
		super.show();
	}
}
