package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Entry point for static entry point episode with password protection.
 *
 */
public class PasswordChecker extends SynchronizedForm implements
		ItemStateListener {

	private static Category cat = Category.getInstance("de.dalvorio.core.me.gui.PasswordChecker");

	private Command okCommand;

	private Command cancelCommand;

	private XTextField password;

	/**
	 * With the own field it is built char by char while the field shows '*'. Otherwise it is
	 * copied from the field on each check.
	 */
	private StringBuffer enteredPassword = null;

	private String correctPassword = null;

	private String errorMsg = null;

	/**
	 * Counts wrong entries and is never reset. The third one ends the checking.
	 */
	private int falseCounter = 0;

	private boolean correct = false;

	private boolean canceled = false;

        /**
         * Once set, isPasswordCorrect() takes its answer from the error dialog.
         */
        public boolean passwordErrorDialogShown = false;

        private AbstractPasswordErrorDialog passwordErrorDialog = null;
        
   /**
    * Static, so it applies to every PasswordChecker.
    */
   private static boolean useOwnPasswordField = false;

	/**
	 * constructor for pw form.
	 *
	 * @param title is the headline
	 * @param descriptionMsg describes the specific login
	 * @param errorMsg describes the error message if password was incorrect
	 * @param okCommandLabel describes the oklabel
	 * @param cancelCommandLabel describes the cancellabel
	 * @param passwordErrorDialog dialog shown after 3 incorrect passwords
	 */
	public PasswordChecker(String correctPassword, String title,
			String descriptionMsg, String errorMsg, Image image, String imageLabel,
			String okCommandLabel, String cancelCommandLabel,
			AbstractPasswordErrorDialog passwordErrorDialog) {
		super("");

		this.errorMsg = errorMsg;
		this.correctPassword = correctPassword;
                this.passwordErrorDialog = passwordErrorDialog;

		this.setTitle(title);


       // At most 64 chars. The own field is a plain field masked in itemStateChanged. Otherwise
       // the platform PASSWORD constraint masks it.
       if( useOwnPasswordField){
          password = new XTextField( "", "", 64, 0 );
       } else {
		   password = new XTextField( "", "", 64, TextField.PASSWORD );
       }


		this.okCommand = new Command(okCommandLabel, CmdPositions.OK,
				1);
		this.cancelCommand = new Command(cancelCommandLabel, CmdPositions.BACK,
				2);

		if(image != null) {
			if(imageLabel == null)
				imageLabel = new String("");
			ImageItem imageItem = new ImageItem(imageLabel,image, ImageItem.LAYOUT_CENTER , "");
			this.append(imageItem);
			this.append("\n");
		}

		this.append(descriptionMsg);
		this.append(password);

		this.addCommand(okCommand);
		this.addCommand(cancelCommand);

		this.setItemStateListener(this);

		//Eingabe-Panel gleich anzeigen
		AbstractEnvAdaptorFactory.getInstance().showSip(true);
	}

	/**
	 *
	 * @return true, if the password is correct; returns false,
	 * if password is not correct or 3 times passwort is not correct
	 * or cancel command has been activated
	 */
	public boolean isPasswordCorrect() {
                // After the error dialog was shown, its changedPassword() decides, not the correct
                // flag.
                if ((passwordErrorDialogShown && passwordErrorDialog != null))
                   return passwordErrorDialog.changedPassword();
		return correct;
	}

	/**
	 * @return true if the cancel command has been activated
	 */
	public boolean wasCanceled() {
		return canceled;
	}

	/**
	 * action for ok-command or cancelcommand
	 */
	public void commandAction(final Command command, final Displayable displayable) {
		// Runs on a BackendAdapter thread. synchronizerThread must be set before any command
		// arrives. Cancel clears correct and wakes the waiting thread.
		final Command c = command;
		new BackendAdapter(){
			public void run() {
				if (c == okCommand) {
					checkPwAndProceed();
				} else if (c == cancelCommand) {
					canceled = true;
					correct = false;
					synchronizerThread.wakeUp();
				}
			}
		}.start();
	}

   /**
    * masks the input if the own password field is used and
    * submits the password when Enter has been pressed
    */
   public void itemStateChanged(Item item) {
		// When the text grew, the char before the caret goes into enteredPassword at the same
		// index and is replaced by '*' in the field. Example: "**" plus 'x' at the end gives caret
		// 3, 'x' stored at index 2, field "***".
		if (item == password && useOwnPasswordField){
			new BackendAdapter(){
				public void run() {
					String newString;
					int oldLength;

	                if (enteredPassword == null)
	            		enteredPassword = new StringBuffer();

	            	newString = password.getString();
	                oldLength = enteredPassword.length();
	            	int newLength = newString.length();

	            	if (newLength == 0){
	            		enteredPassword.setLength(0);
	            	}else{
	            		int caretPos = password.getCaretPosition();

	            		if (newLength >= oldLength){
		            		if ( newLength > oldLength){ //something added
		            			enteredPassword.insert(caretPos - 1, newString.charAt(caretPos-1));
		            			password.delete(caretPos - 1, 1);
		            			password.insert("*", caretPos - 1);
		            		}
	            		}
	            	}
	                if( cat.isDebugEnabled()) cat.debug("entered password length: " + enteredPassword.length());
				}
			}.start();
		}

        // das behandelt das autom. Absenden durch Druecken der Enter-Taste
		if (item == password) {
			// A trailing '\n' means Enter. It is removed before checking, so it never becomes part
			// of the password.
			new BackendAdapter(){
				public void run() {
					if(password.getString().endsWith("\n")) {

						String str = password.getString();
						str = str.substring(0, str.length()-1);

						password.setString(str);

						checkPwAndProceed();
					}
				}
			}.start();
		}
	}

	/**
	 * this method will be called after the user has clicked on the ok-button.
	 * the following areas will be checked:<br>
	 * <br>
	 * - is the password correct<br>
	 * - if not retry for 3 times<br>
	 * <br>
	 * If the password is correct the waiting synchronizer thread is woken up.
	 *
	 */
	private void checkPwAndProceed() {
		//we did not cancel. so reset cancel flag
		this.canceled = false;

		//das Sip deaktivieren
		AbstractEnvAdaptorFactory.getInstance().showSip(false);

		// With the own field the field only holds '*', so enteredPassword already has the real
		// chars.
		if( !PasswordChecker.useOwnPasswordField )
			enteredPassword = new StringBuffer(password.getString());

		// A null correctPassword never matches.
		if (enteredPassword.toString().equals(this.correctPassword)) {
			correct = true;
			synchronizerThread.wakeUp();
		} else { // password not correct
			// Mistakes 1 and 2 show a forbidden-type message that returns to this form with the
			// input panel. The third gives the synchronizer to the error dialog if there is one,
			// or else wakes it with correct false.
			falseCounter++;
			if (falseCounter == 3) { // 3 password mistakes?

				correct = false;
                                if (passwordErrorDialog != null){
                                   passwordErrorDialogShown = true;
                                   passwordErrorDialog.setSynchronizerThread(this.synchronizerThread);
                                   XDisplay.setCurrent(passwordErrorDialog);
                                }else
                                 synchronizerThread.wakeUp();
			} else
				MessageForm.showMessageForm(I18NTexts.getI18NText("INCORRECT_PWD_TITLE"), errorMsg, 2, this, true);

		}
	}
}
