/*
 * Password prompt dialog. The static factory builds an instance with the prompt text, title, icon,
 * modality and position, and showPwChecker then shows it and returns whatever the button handler
 * stored in returnStr. OK stores the field text and sets confirmed, while Cancel stores null and
 * clears it; both then hide the dialog. showPwChecker waits for input only when the dialog was
 * created modal, because only then does setVisible(true) block.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.mQuest.base.I18NTexts;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordCheckDialog extends JDialog implements ActionListener{
	private JPanel contentPanel;
	private JPanel innerPanel;
	private JLabel pwLabel;
	private JPasswordField pwField;
	private JPanel buttonPanel;
	private JButton  okButton;
	private JButton cancelButton;
	private JLabel imageLabel;
	private String title = "";
	private String returnStr;
	private boolean command = true;
	private boolean confirmed = false;

	/**
	 * Private, so instances come only from getInstance, which fills in the texts, icon and bounds
	 * after init has built the components.
	 */
	private PasswordCheckDialog(){
    super();
    this.init();
  }

	private void init(){
		Container cont = this.getContentPane();
		cont.setLayout( new GridBagLayout());
		// The buttons sit centred in their own FlowLayout panel with 10 px gaps, so they stay
		// together below the two-column grid.
		this.buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 10, 10));
		this.imageLabel = new JLabel();
		this.pwField = new JPasswordField( 15);
		this.pwLabel = new JLabel();
    this.okButton = new JButton( I18NTexts.getI18NText("OK_COMMAND_LABEL"));
    this.okButton.setDefaultCapable(true);
    // Registering OK as the root pane's default button lets Enter in the password field confirm
    // the dialog.
    this.getRootPane().setDefaultButton(this.okButton);
    this.okButton.addActionListener( this);
    // These command strings are what actionPerformed compares against, so they must match exactly.
    this.okButton.setActionCommand("ok");
    this.cancelButton = new JButton( I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"));
    this.cancelButton.addActionListener( this);
    this.cancelButton.setActionCommand("cancel");
    // icon on the left, spanning the label and password rows
    GridBagConstraints c = new GridBagConstraints();
  	c.anchor = GridBagConstraints.CENTER;
  	c.gridx = 0; c.gridy = 0;
  	c.weightx = 1.0d; c.weighty = 1.0d;
  	c.gridheight = 2; c.gridwidth = 1;
  	c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets( 10, 10, 2, 10);
  	cont.add( this.imageLabel, c);
    // The prompt label goes to column 1, row 0, beside the icon, and stretches horizontally.
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 1; c.gridy = 0;
    c.weightx = 1.0d; c.weighty = 1.0d;
    c.gridheight = 1; c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets( 10, 2, 2, 10);
    cont.add( this.pwLabel, c);
    // The password field takes column 1, row 1, under the prompt, with a smaller top inset so the
    // two read as a pair.
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 1; c.gridy = 1;
    c.weightx = 1.0d; c.weighty = 1.0d;
    c.gridheight = 1; c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets( 2, 2, 2, 10);
    cont.add( this.pwField, c);
    this.buttonPanel.add( this.okButton);
    this.buttonPanel.add( this.cancelButton);
    // The button row is row 2 and spans both columns; fill NONE keeps the panel at its preferred
    // size and centred.
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 0; c.gridy = 2;
    c.weightx = 1.0d; c.weighty = 1.0d;
    c.gridheight = 1; c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets( 2, 10, 10, 10);
    cont.add( this.buttonPanel, c);
  }

	public void actionPerformed( ActionEvent e) {
		if ( e.getActionCommand().equals("ok")){
			this.returnStr = this.pwField.getText();
			// OK therefore never yields null: an empty entry returns "" with confirmed true, which
			// callers can tell apart from the null of a cancel.
			if ( this.returnStr == null) this.returnStr = "";
			this.confirmed = true;
			// Hiding the dialog ends the blocking setVisible(true) in showPwChecker when the
			// dialog is modal.
			this.setVisible( false);
		}else if ( e.getActionCommand().equals("cancel")){
			// Closing the window with the title-bar button skips this branch, so returnStr and
			// confirmed keep their earlier values (null and false on a fresh instance).
			this.returnStr = null;
			this.confirmed = false;
			this.setVisible( false);
		}
	}

	/**
	 * Shows the dialog and returns the entered password, or null if cancelled.
	 */
	public String showPwChecker( ){
		// Returns null unless OK was pressed; if the dialog is not modal, this returns at once
		// with the value stored before the user acted.
		this.setVisible( true);
		return this.returnStr;
	}

	public static PasswordCheckDialog getInstance( String text, String title, ImageIcon icon, boolean modal,
	                                               int height, int width){
		PasswordCheckDialog checker = new PasswordCheckDialog();
		checker.setTitle( title );
		checker.pwLabel.setText( text);
		checker.imageLabel.setIcon( icon);
		checker.setModal( modal);
		// Centres the requested size on the screen, e.g. a 1920x1080 screen with width 400 and
		// height 200 gives x = 760 and y = 880/2 = 440.
		checker.setBounds( (int)Math.round( (Toolkit.getDefaultToolkit().getScreenSize().getWidth()-width)/2.0), (int)Math.round( Toolkit.getDefaultToolkit().getScreenSize().getHeight()-height)/2, width, height);
		// pack() resizes to the preferred size while keeping the location, so width and height in
		// effect only move the top-left corner.
		checker.pack();
		checker.pwField.requestFocus();
		return checker;
	}

	/**
	 * True only after OK has been pressed; Cancel resets it to false.
	 */
	public boolean isConfirmed(){
		return this.confirmed;
	}
}
