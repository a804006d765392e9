package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.AbstractPasswordErrorDialog;
import de.dalvorio.mQuest.base.I18NTexts;

import javax.microedition.lcdui.Command;

/**
 * The class implements the MQuest spefific PasswordErrorDialog.
 * It shows messages informing the user about a wrong password.
 */
public class PasswordErrorDialog extends AbstractPasswordErrorDialog {

  /**
   * Command to return OK
   */
  private Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);

  /**
   * Creates a new PasswordErrorDialog using the default title taken from the internationalized texts.
   */
  public PasswordErrorDialog() {
    super(I18NTexts.getI18NText("LOGIN_ERROR_TITEL"));
    // Both constructors call init once. Each further call of the public init adds another OK
    // command and message.
    init();
  }

  /**
   * Creates a new PasswordErrorDialog using the given title.
   * 
   * @param title The title to use.
   */
  public PasswordErrorDialog(String title) {
    super(title);
    init();
  }

  /** 
   * Add all relevant GUI components and commands.
   */
  public void init() {
    // okCommand is initialized before the constructor body runs, so it is never null here.
    addCommand(okCommand);
    append(I18NTexts.getI18NText("LOGIN_ERROR_MSG"));
  }

}
