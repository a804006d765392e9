package de.dalvorio.core.persistence;

import de.dalvorio.core.gui.CXSaveChangesDialog;
import de.dalvorio.core.util.CXFileUtils;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Frame;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Category;

/**
 * This is the controlling class for any <code>CXPersistentModel</code>.<br>
 * It provides basic functionality to perform any operation that may occur on the
 * model's lifecycle. Maybe this might be for certain tasks to be too low-level, as
 * <code>CXPersistentModelController</code> is anxious as to plenty getting
 * reported. Firing of notifications to interested parties usually is an every-service
 * or-nothing-offer. The occurence of <code>CXPersistentModelController</code> does
 * not change anything here either. It delegates to every listener on the basis
 * of the content of the respective method some detail information
 * but each delegate is allowed to act as it pleases or not to control its part of
 * the pie. For every delegate might interested or not, this mechanism allows
 * every party to decide itself what it incorporates from what it gets.
 */

public class CXPersistentModelController {
  
  private Category cat = Category.getInstance(CXPersistentModelController.class.getName());
  private CXResourceBundle bundle = CXResourceBundle.getBundle(CXPersistentModelController.class.getName());
  
  /**
   * This is the list of registered listeners of the controller implementing the
   * <code>PMCListener</code> interface.
   */
  private EventListenerList listenerList = new EventListenerList();

  /**
   * Holds the parent <code>Frame</code> this mechanism belongs to.
   */
  private Frame parent = null;

  /**
   * Holds the <code>JFileChooser</code> used by this <code>CXPersistentModelController</code>.
   */
  private JFileChooser chooser = null;

  /**
   * Holds the <code>CXPersistentModel</code> this mechanism controls.
   */
  private CXPersistentModel model = null;

  /**
   * Holds the dialogs choosen <code>File</code> to be used as the models store.
   */
  private File file = null;

  /**
   * Holds the information whether the recently performed operation has been aborted.
   */
  private boolean operationAborted = false;

  /**
   * Handles all preferences during this models lifecycle.
   */
  private static CXPreferencesDepositor prefDepositor = null;

  /**
   * The base-name of the preference control entry.
   */
  private static String keyBaseName = "recently_used_directory";

  /**
   * Creates a new instance of this class. The following gives some advise onto the
   * parameters to be handed to the constructor: <br>
   * <b>parent</b> may be <code>null</code> but this is actually no big pefection. <br>
   * <b>model</b> can be <code>null</code> but again this doesn't make sense in the
   * context of this abstract design. <br>
   * <b>chooser</b> may be <code>null</code> but any of the methods performing file browsing
   * cannot be used correctly. <br>
   * <b>prefDepositor</b> must not be <code>null</code> if any of the methods performing
   * file browsing is used, since it keeps the recently used directory. <br>
   * @param parent denotes the parent <code>Frame</code>.
   * @param model denotes the <code>CXPersistentModel</code>.
   * @param chooser denotes the file-chooser the controller should use.
   * @param prefDepositor denotes the preference-depository the controller should use.
   */
  public CXPersistentModelController(Frame parent, CXPersistentModel model, JFileChooser chooser,
                                   CXPreferencesDepositor prefDepositor) {
    this.parent = parent;
    this.model = model;
    this.chooser = chooser;
    // prefDepositor is static, so this replaces it for every controller; the one given to the last
    // constructed controller is used by all.
    this.prefDepositor = prefDepositor;
  }

  /**
   * Needs both model and chooser; a cancelled dialog returns without firing any event.
   */
  public void performOpen() throws Exception {
    initOperationValues();
    if (model == null || chooser == null) {
      return;             
    }
    File file = null;

    Object[] returnValues = chooseFile(chooser, CHOOSE_FILE_OPEN_MODE);
    file = (File) returnValues[0];
    int exitStatus = ((Integer) returnValues[1]).intValue();

    if (exitStatus == CHOOSE_FILE_CANCELLED) {
      return;
    }
    
    if (file == null) {
      return;
    }
    performOpen(file);
  }

  /**
   * Listeners get openPrepared with getChosenFile() already set and may call abortOpen() to stop
   * before the model's store is touched.
   */
  public void performOpen(File file) throws Exception {
    initOperationValues();
    if (model == null) {
      return;
    }
    if (file == null) {
      return;
    }

    this.file = file;
    fireOpenPrepared();

    if (operationAborted) {
      return;
    }

    // The store is set before retrieve, which reads from it; if retrieve throws, the new store
    // stays set and no operationPerformed fires.
    model.setStore(file);
    model.retrieve();
    fireOperationPerformed();
  }

  /**
   * Modes and results share the range 10 to 13, so a mode is never mistaken for a result.
   */
  private final int CHOOSE_FILE_SUCCEEDED = 10;
  private final int CHOOSE_FILE_CANCELLED = 11;
  private final int CHOOSE_FILE_OPEN_MODE = 12;
  private final int CHOOSE_FILE_SAVE_MODE = 13;

  /**
   * Returns {file, Integer status}. Loops until the user cancels or picks a file that no listener
   * aborts and that passes validateStore; every rejection reopens the dialog.
   */
  private Object[] chooseFile(JFileChooser chooser, int mode) {
    int chosenOption = -1;
    File file = null;
    file_loop:
    while (true) {
      // Read again on each round, so the dialog reopens where the user last browsed, also after a
      // rejected file. Needs a non-null prefDepositor.
      String pathname = prefDepositor.retrievePreference(keyBaseName);
      if (pathname != null && !pathname.equalsIgnoreCase("")) {
        chooser.setCurrentDirectory(new File(pathname));
      }

      if (mode == CHOOSE_FILE_SAVE_MODE) {
        chosenOption = chooser.showSaveDialog(parent);
      } else if (mode == CHOOSE_FILE_OPEN_MODE) {
        chosenOption = chooser.showOpenDialog(parent);
      } else {
        chosenOption = chooser.showOpenDialog(parent);
      }

      // The directory is remembered even when the dialog was cancelled.
      pathname = chooser.getCurrentDirectory().getPath();
      if (pathname != null && !pathname.equalsIgnoreCase("")) {
        prefDepositor.storePreference(keyBaseName, pathname);
      }
      
      // Any result other than approve, including an error, counts as cancelled.
      if (chosenOption != JFileChooser.APPROVE_OPTION) {
        file = null;
        return new Object[] {file, new Integer(CHOOSE_FILE_CANCELLED)};
      }
      file = chooser.getSelectedFile();
      // Set before fileChosen so listeners see the raw selection; the extension is appended only
      // afterwards.
      this.file = file;
      fireFileChosen();

      if (operationAborted) {
        // Reset so the next round, and the operation using the file, are not taken as aborted.
        operationAborted = false;
        continue file_loop;
      }


      /*
       * checking if the user has (perhaps!) appended an extension.
       */

      if (!hasExtension(file)) {
        /*
         * no extension - append the model's one.
         */
        file = model.appendExtension(file);
      }

      /*
       * validating the store. If the given file is not a valid store
       * the user should be informed.
       */
      try {
        // Validated with the extension in place, the same name that is then opened or saved.
        model.validateStore(file);
      } catch (CXInvalidStoreException ex) {
        JOptionPane.showMessageDialog(parent, ex.getMessage(),
                                      bundle.getString("ERROR"),
                                      JOptionPane.ERROR_MESSAGE);
        continue file_loop;
      }
      /*
       * all ok - file approved.
       */
      this.file = file;
      return new Object[] {this.file, new Integer(CHOOSE_FILE_SUCCEEDED)};
    }
  }

  /**
   * Initializes the internal values for all operations. This method is called
   * before all operations that might be aborted. This is at least each of
   * <ul>
   * <li><code>performOpen()</code>
   * <li><code>performSaveAs()</code>
   * <li><code>performClose()</code>
   * </ul>
   */
  private void initOperationValues() {
    // Every operation starts unaborted and with an empty message table, so messages delivered
    // later stem from this operation only.
    operationAborted = false;
    if (model != null) {model.clearTransactionMessages();}
  }

  /**
   * Checks if a file has an extension separated by a dot.
   */
  private boolean hasExtension(File file) {
    // Any dot counts, so "a.b" or ".cfg" gets no model extension appended.
    if (file.getName().indexOf(".") == -1) {
      return false;
    } else { return true; }
  }

  // saveAs constants
  private final int SAVE_SUCCEEDED = 0;
  /**
   * Cancelled means the user declined in a dialog; aborted means a listener aborted or the
   * overwrite check failed. Only cancelled makes performClose fire closeCancelled.
   */
  private final int SAVE_CANCELLED = 1;
  private final int SAVE_ABORTED = 2;
  /**
   * Event order: saveAsInitiated, fileChosen, saveAsPrepared, overwrite question, savePrepared,
   * store. A listener may abort after each event. Without model or chooser nothing happens and
   * success is returned.
   */
  private int saveAs() throws Exception {
    if (model == null || chooser == null) {
      return SAVE_SUCCEEDED;
    }

    // the chosen file
    File file = null;

    fireSaveAsInitiated();
    if (operationAborted) {
      return SAVE_ABORTED;
    }

    Object[] returnValues = chooseFile(chooser, CHOOSE_FILE_SAVE_MODE);
    file = (File) returnValues[0];
    int exitStatus = ((Integer) returnValues[1]).intValue();

    if (exitStatus == CHOOSE_FILE_CANCELLED) {
      return SAVE_CANCELLED;
    }
    // the user possibly selected no good file...
    if (file == null) { return SAVE_CANCELLED; }
    this.file = file;

    fireSaveAsPrepared();

    if (operationAborted) { return SAVE_ABORTED; }

    // Without a parent shouldOverwrite answers false, so an existing file then always ends in
    // SAVE_CANCELLED.
    if (file.exists()) {
      try {
        boolean shouldOverwrite = shouldOverwrite(file);
        // user says *no* to overwrite then...
        if (!shouldOverwrite) { return SAVE_CANCELLED; }
      } catch (IllegalArgumentException ex) {
        // shouldOverwrite throws this only when the file no longer exists by the time it checks.
        return SAVE_ABORTED;
      }
    }
    return save(file);
  }

  /**
   * Lets the user choose a store, saves the model to it and notifies the
   * registered listeners that the save has been performed.
  */
  public void performSaveAs() throws Exception {
    initOperationValues();
    if (saveAs() != SAVE_SUCCEEDED) {
      return;
    }
    // savePerformed fires only when the save-as succeeded.
    fireSavePerformed();
  }

  /**
   * Initializes and performs a new instance of the model this
   * <code>CXPersistentModelController</code> controls.
  */
  public void performNew() {
    initOperationValues();
    if (model == null) { return; }
    model.createNew();
    fireOperationPerformed();
  }

  /**
   *  Sequence of <code>prepare-save</code>, <code>save</code> and <code>cleanup</code>
   *  to perform <code>CXPersistentModel</code> functionality. If the model has no
   *  store yet, a <i>save-as</i> is performed instead.
   */
  public void performSave() throws Exception {
    initOperationValues();
    if (model == null || chooser == null) {
      return;
    }

    // A model without a store goes through the file dialog, which is why the chooser is required
    // even for a plain save.
    if (model.getStore() == null) {
      /*
       * some cases can cause the model to return dirty, but no
       * file chosed yet:
       *
       * - the user really heavily changed the model, especially
       *   if the default state of the model is of nothing is saved
       *
       * Whatcha do? Well perform a 'save-as' and carry through a
       * 'choose-file'-operation...
       */
      if (saveAs() != SAVE_SUCCEEDED) {
        return;
      }
    } else {
      // sweet silent save again...
      save(model.getStore());
    }
    fireSavePerformed();
  }

  /**
   * Stores the model in the given file within a transaction. The transaction is
   * rolled back if storing fails.
   */
  private int save(File file) throws Exception {

    // Thrown before any event fires, so listeners hear nothing of this failure.
    if (file == null || model == null) {
      throw new CXWriteException();
      /*
       * @todo this is where an error has to be generated. Instead of throwing
       * a mere exception a transaction-message has to be stored.
       */
    }

    this.file = file;
    fireSavePrepared();
    if (operationAborted) { return SAVE_ABORTED; }
    // Directory and file are checked before setStore, so a write-protected target leaves the
    // model's previous store in place.
    if (!CXFileUtils.canWrite(file.getParentFile())) {
      throw new CXDirectoryWriteprotectException();
    }
    if (file.exists()) {
      if (!file.canWrite()) {
        throw new CXFileWriteprotectException();
      }
    }

    model.setStore(file);
        /*
         * try to store.
         */
    try {
      /*
       * here we go with executing transactable changes. For later
       * adapting transactables e.g. database connections from here
       * on further usage is invoked.
       */
      model.beginTransaction();
      // Only exceptions from beginTransaction or store lead to a rollback; an exception from
      // commitTransaction propagates without one. On failure the model keeps the new store.
      model.store();
    } catch (Exception ex) {
        /**
         * @todo: generate the 'corresponding' error-messages -> PME
         * only raised generic exceptions...
         */
      model.rollbackTransaction();
      // Rethrown after the rollback so the caller sees the original failure.
      throw ex;
    }

    /*
     * store sucess...
     */
    model.commitTransaction();
    return SAVE_SUCCEEDED;

  }

  /**
   * Initiates the closing process of the <code>CXPersistentModel</code>.
   */
  public void  performClose () throws Exception {
    initOperationValues();
    if (model == null || chooser == null) {return;}

    if (!model.isStored()) {
      /*
       * model is dirty
       */
      CXSaveChangesDialog dialog = new CXSaveChangesDialog(parent, true);
      // Only 0 saves and 2 cancels; any other answer falls to default and closes without saving.
      int option = dialog.showDialog();
      switch (option) {
      // cancel
      case 2: {
        fireCloseCancelled();
        return;
      }
      // save the changes
      case 0: {
        File storeFile = model.getStore();
        int saveState;
        if (storeFile == null) {
          saveState = saveAs();
        } else {
          saveState = save(storeFile);
        }
        /*
         * resolve save result.
         */
        if (saveState != SAVE_SUCCEEDED) {
          /*
           * this case has to be treated as affected by a CANCEL! since
           * the OS or the LookAndFeel are autonomous of our logic, the cancelled
           * message isn't implicitly enforced. Only a special message is generated.
           * So we quickly gener one for the inner controlling...
           */
          if (saveState == SAVE_CANCELLED) fireCloseCancelled();
          // An aborted save neither closes the model nor fires closeCancelled.
          return;
        }
        break;
      }
      default: {
        break;
      }
      }
    }

    model.close();
    // Taken before model is nulled, since the message pass inside fireOperationPerformed returns
    // at once for a null model. Afterwards every perform method of this controller returns
    // immediately.
    Hashtable messages = model.getTransactionMessages();
    model = null;
    fireOperationPerformed();
    fireAvailablePerformMessages(messages);
  }

  /**
   * Shows a modal message dialog that asks the user whether the already existing
   * file he wants to save to should be overwritten.
   */
  private boolean shouldOverwrite(File file) {
    /*
     * this method can't by principle be used without a parent. NullPointer-
     * Errors would rise due to inproper handling in my opinion. But it can
     * be avoided by doing nothing (instead of trying hard to destroy).
     */
    if (parent == null) { return false; }

    boolean overwrite = false;
    // A null or missing file throws IllegalArgumentException, which saveAs turns into
    // SAVE_ABORTED.
    if (file != null && file.exists()) {
      int option = JOptionPane.showConfirmDialog(parent,
                                                 bundle.getString("FILE_ALREADY_EXISTS"),
                                                 bundle.getString("WARNING"),
                                                 JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.WARNING_MESSAGE);
      // Only OK overwrites; Cancel or closing the dialog declines.
      if (option == JOptionPane.OK_OPTION) {
        overwrite = true;
      } else {
        overwrite = false;
      }

      if (overwrite) {
        if (cat.isDebugEnabled()) {
          cat.debug("User has accepted to overwrite the file.");
        }
      } else {
        if (cat.isDebugEnabled()) {
          cat.debug("User has NOT accepted to overwrite the file.");
        }
      }
    } else {
      // this method was designed upon the working of the <code>saveAs</code> method.
      // if that method committs an error the checking parametoer for that error
      // is here handed.
      throw new IllegalArgumentException();
    }
    return overwrite;
  }

  /** Returns whether an operation was aborted.
   * @return <code>true</code> if the last operation was aborted on the way,
   * <code>false</code> otherwise.
   */
  public boolean isOperationAborted() {
    return operationAborted;
  }

  /**
   * Changing this from a listener does not redirect an open or save under way; those keep using
   * their own local file.
   */
  public File getChosenFile() {
    return file;
  }

  public void setChosenFile(File file) {
    this.file = file;
  }

  /**
   * Adds a listener to the event types defined in <code>PMCListener</code>.
   */
  public void addPMCListener (PMCListener l) {
    listenerList.add(PMCListener.class, l);
  }

  /**
   * Removes the desired listener from this setting.
   */
  public void removePMCListener (PMCListener l) {
    listenerList.remove(PMCListener.class, l);
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * closing has been cancelled.
   */
  protected void fireCloseCancelled() {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores class/listener pairs, so the walk steps by two from the end and
    // calls the last added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).closeCancelled(e);
      }
    }
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * an operation has been prepared to perform a certain task regarding the <i>save</i>
   * functionality.
   */
  protected void fireSavePrepared () {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).savePrepared(e);
      }
    }
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * an operation has been prepared to perform a certain task regarding the <i>open</i>
   * functionality.
   */
  protected void fireOpenPrepared () {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).openPrepared(e);
      }
    }
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * a certain operation has been performed. It has to be checked what kind of operation
   * this is, since this needs implementation specific knowledge. Though the responner
   * decides upon the requesting interface.
   */
  protected void fireOperationPerformed () {
    // Consumes the abort flag; listeners and message delivery are skipped, and the messages stay
    // in the model until the next operation clears them.
    if (operationAborted) {operationAborted = false; return;}
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).operationPerformed(e);
      }
    }
    /*
     * extract all available messages to the listener(s) knowledge, if there are such.
     * The fire-method takes care about that.
     */
    fireAvailablePerformMessages();
  }

  /**
   * Extracts the current table with messages from the current model, if a valid model
   * is assigned to this controller and propergates that to others.
   */
  protected void fireAvailablePerformMessages () {
    if (model == null) {return;}
    fireAvailablePerformMessages(model.getTransactionMessages());
    // Cleared after delivery so the same messages are not delivered twice.
    model.clearTransactionMessages();
  }

  /**
   * Fires the notification to all registered <code>PMCListener</code>s, that
   * messages reside in the given <code>Hashtable</code> that is delivered
   * as a parameter.
   */
  protected void fireAvailablePerformMessages(Hashtable transactionMessages) {
    // An empty or missing table notifies nobody.
    if (transactionMessages == null || transactionMessages.size() <= 0) { return; }
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).transactionMessagesAvailable(transactionMessages);
      }
    }
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * an operation has been performed regarding the <i>save</i>
   * functionality.
   */
  protected void fireSavePerformed () {
    if (operationAborted) {operationAborted = false; return;}
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).savePerformed(e);
      }
    }
    /*
     * extract all available messages to the listener(s) knowledge, if there are such.
     * The fire-method takes care about that.
     */
    fireAvailablePerformMessages();
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * an operation has been prepared to perform a certain task regarding the <i>saveAs</i>
   * functionality.
   */
  protected void fireSaveAsPrepared () {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).saveAsPrepared(e);
      }
    }
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * a file has been chosen.
   */
  protected void fireFileChosen() {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).fileChosen(e);
      }

    }
  }

  /**
   * Fires the notification to all registered <code>PMCListener<code>s, that
   * a <i>saveAs</i>-operation has been initiated.
   */
  protected void fireSaveAsInitiated () {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == PMCListener.class) {
        PMCEvent e = new PMCEvent(this);
        ((PMCListener) listeners[i + 1]).saveAsInitiated(e);
      }
    }
  }

  /**
   * Thrown when the file to save to exists but is write-protected.
   */
  public class CXFileWriteprotectException extends Exception {
  }

  /**
   * Thrown when the directory to save to is write-protected.
   */
  public class CXDirectoryWriteprotectException extends Exception {
  }

  /**
   * Like the two classes above, an inner non-static class, so every instance is bound to a
   * controller. save throws it for a null file or model.
   */
  public class CXWriteException extends Exception {}

  /**
   * Informs the enclosing mechanism to abort the recently made <i>open</i>.
   */
  public boolean abortOpen() {return abortOperation();}

  /**
   * Informs the enclosing mechanism to abort the recently made <i>save</i>.
   */
  public boolean abortSave() {
    // Unlike abortSaveAs, a runtime exception from the rollback reaches the listener and the abort
    // flag is then not set.
    model.rollbackTransaction();
    return abortOperation();
  }

  /**
   * Informs the enclosing mechanism to abort the recently made <i>saveAs</i>.
   */
  public boolean abortSaveAs() {
    // Any exception from the rollback is swallowed so the abort flag is always set.
    try {
      model.rollbackTransaction();
    } catch (Exception ex) {
      /*
       * suppress.
       */
    }
    return abortOperation();
  }


  /**
   * Informs the enclosing mechanism to abort the recently made <i>chooseFile</i>.
   */
  public boolean abortChooseFile() {return abortOperation();}

  private boolean abortOperation () {
    // The running operation reads this flag right after the event it fired returns; always answers
    // true.
    operationAborted = true;
    return true;
  }
}
