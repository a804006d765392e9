package de.dalvorio.mQuest.me.adaptor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

/**
 * Adaptor interface which has to be provided by all J2ME adaptors in addition to the normal EnvAdaptor interface.
 *
 */
public interface IMEEnvAdaptor {

  /**
   * EnvAdaptorPjImpl implements this as an empty method, so on that platform the canvas mode does
   * not change and the flag has no effect.
   */
  public void setFullScreenMode(Canvas canvas, boolean b);

  /**
   * Adds a dummy command to the given displayable and returns it.
   * @param displayable The Displayable which will get the dummy button.
   * @param priority The priority (position) of the command.
   */
  public Command addDummyButton(Displayable displayable, int priority);

  /**
   * Configure the given RecordStore to be persisted directly after each add, delete or update operation.
   * @param autoPersit Persist directly after each operation?
   * @param rs The record store
   */
  public void setMe4SeAutoPersistMode (boolean autoPersit, RecordStore rs);
}
