/*
 * Builds a form that collects a user name and a password typed twice, and checks the input before
 * its dialog closes. initComponents lays out the labels and fields in a two-column grid, and
 * preset can fill the fields from a stored, encrypted password. actionPerformed runs validateInput
 * for the close and cancel commands, and only hides and disposes the dialog when the checks pass.
 * getResult hands back the user name and the first password field, the password encrypted with the
 * same encoder that preset decrypts with.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.event.ActionEvent;
import java.security.GeneralSecurityException;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class AuthorizationPanel extends CXPanelForSkeleton implements WizardPanelInterface {
	
	private static Category cat = Category.getInstance(AuthorizationPanel.class.getName());
	private static final Logger logger = Logger.getLogger(AuthorizationPanel.class);

	
	private javax.swing.JLabel userLabel;
	private javax.swing.JLabel pwd1Label;
	private javax.swing.JLabel pwd2Label;
	private javax.swing.JPasswordField pwd1Field;
	private javax.swing.JPasswordField pwd2Field;
	private CXTextField userNameField;
	
	/** Creates new form AuthorizationPanel */
	public AuthorizationPanel() {
		initComponents();
		afterInitComponents();
	}
	
	private void initComponents() {
		userLabel = new javax.swing.JLabel();
		pwd1Label = new javax.swing.JLabel();
		pwd2Label = new javax.swing.JLabel();
		pwd1Field = new javax.swing.JPasswordField();
		pwd2Field = new javax.swing.JPasswordField();
		// The metadata caps the user-name field at 10 characters, the same upper bound
		// validateInput applies to the passwords.
		CXComponentMetaData userMetaData = new CXComponentMetaData();
		userMetaData.setType(0);
		userMetaData.setMaxLength(10);
		userNameField = new CXTextField(userMetaData);
		java.awt.GridBagConstraints gridBagConstraints1;
		
		// Labels sit in column 0 and the fields in column 1, one row each for user name, password
		// and repeated password.
		setLayout(new java.awt.GridBagLayout());

		userLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		userLabel.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("userNameLabel")); 
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(userLabel, gridBagConstraints1);
		
		pwd1Label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		pwd1Label.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("pwd1Label")); 
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(pwd1Label, gridBagConstraints1);
		
		pwd2Label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		pwd2Label.setText(CXResourceBundleEnumApp.QuestAdminI18N.getString("pwd2Label")); 
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		add(pwd2Label, gridBagConstraints1);
		
		// Only the first password field gets a preferred width of 250; the fields share column 1
		// and fill horizontally, so the whole column takes that width.
		pwd1Field.setPreferredSize(new java.awt.Dimension(250, 20));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(pwd1Field, gridBagConstraints1);
		
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(pwd2Field, gridBagConstraints1);
		
		userNameField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				userNameFieldActionPerformed(evt);
			}
		});
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		add(userNameField, gridBagConstraints1);
	}
	
	private void userNameFieldActionPerformed(java.awt.event.ActionEvent evt) {
	}
	
	private void afterInitComponents() {
		userNameField.requestFocus();
	}
	
	/**
	 * A null command or any command other than close or cancel skips validation and closes the
	 * dialog at once.
	 */
	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
		String cmd = null;
		if (actionCommand != null) {
			if (actionCommand instanceof ActionEvent) {
				cmd = ((ActionEvent) actionCommand).getActionCommand();
			} else {
				cmd = actionCommand.toString();
			}
		}
		// For close or cancel the dialog stays open until validateInput passes, so the user must
		// correct the fields or use another command.
		if (cmd != null && (cmd.equals("cmd.close") ||  cmd.equals("cmd.cancel"))) {
			if (!validateInput()) {
				return;
			}
		}
		dlg.setVisible(false);
		dlg.dispose();
	}
	
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing one error dialog for it:
	 * user name of at least 4 characters, each password at least 4, both made only of digits and
	 * letters, each at most 10, then both equal. For example user "admin" with passwords "abcd12"
	 * and "abcd13" passes every check up to the last and gets the mismatch message.
	 */
	public boolean validateInput() {
		if (userNameField.getText().length() < 4) {
			JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.QuestAdminI18N.getString("username_length_error"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (pwd1Field.getText().length() < 4) {
			JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.QuestAdminI18N.getString("Password_tooShort_error_1"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (pwd2Field.getText().length() < 4) {
			JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.QuestAdminI18N.getString("Password_tooShort_error_2"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!StringUtil.isDigitsAndLettersOnly(pwd1Field.getText()) || !StringUtil.isDigitsAndLettersOnly(pwd2Field.getText())) {
			JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.QuestAdminI18N.getString("Password_OnlyDigitsAndLetters"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if (pwd1Field.getText().length() > 10) {
			JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.QuestAdminI18N.getString("Password_length_error_1"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (pwd2Field.getText().length() > 10) {
			JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.QuestAdminI18N.getString("Password_length_error_2"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!pwd1Field.getText().equals(pwd2Field.getText())) {
			JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.QuestAdminI18N.getString("Passwords_do_not_match"), CXResourceBundleEnumApp.QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Null arguments leave the matching fields untouched. A decrypted password goes into both
	 * fields, so the equality check in validateInput passes for it.
	 */
	public void preset(String username, String pwd) {
		if (null != username) {
			userNameField.setText(username);
		}
		if (null != pwd) {
			try {
				String decryptedPassword = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(pwd);
				pwd1Field.setText(decryptedPassword);
				pwd2Field.setText(decryptedPassword);
			} catch (GeneralSecurityException e) {
				logger.error("error on decrypting password", e);				
			}
		}
	}
	
	/**
	 * The result holds the keys "username" and "pwd". It reads the fields as they are and does not
	 * call validateInput itself.
	 */
	public Object getResult() {
		Hashtable result = new Hashtable();
		result.put("username", this.userNameField.getText());
		result.put("pwd", AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(this.pwd1Field.getText()));
		return result;
	}
	
}
