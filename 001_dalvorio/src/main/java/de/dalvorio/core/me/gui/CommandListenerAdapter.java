package de.dalvorio.core.me.gui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The class is a command listener adapator. This means that this class implements the CommandListener interface.
 * Since we do not want to handle each event, but only interested events, this class is a good base class to use.
 */
public abstract class CommandListenerAdapter implements CommandListener
{
  /**
   * Ignores every command. A subclass overrides this for the commands it handles.
   */
  public void commandAction(Command c, Displayable d) {};
}
