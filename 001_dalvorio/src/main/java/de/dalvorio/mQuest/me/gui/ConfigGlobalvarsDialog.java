/*
 * Shows the stored global variables as a list of "name=value" entries and lets the user add,
 * change, delete, clear or reload them before saving. The Hashtable globalvarsConfig, loaded
 * through RMSHandler, is the working copy. The outer list's commands and the inner GlobalVarDialog
 * both edit it in memory, then call refresh() to rebuild the list and the parallel varNames
 * vector. Only the OK command writes the table back through saveData(). Cancel returns to the
 * screen that was current when show() was called. Each command is handled inside a
 * BackendAdapter's run(), started from commandAction.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.me.gui.glasspane.XList;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ConfigGlobalvarsDialog extends XList implements CommandListener {

  static Category cat = Category.getInstance( ConfigGlobalvarsDialog.class.getName() );

  private XDisplayable prevDisplayable;
   
  private GlobalVarDialog globalVarDialog = new GlobalVarDialog();

 
  private Command okCommand;
  private Command cancelCommand;
  private Command clearCommand;
  private Command reloadCommand;
  private Command addCommand;
  private Command changeCommand;
  private Command deleteCommand;

  /**
   * Working copy of name-to-value pairs. It is never null after loadData(), so the command
   * handlers use it without checks. Edits stay here in memory until OK saves them, and Reload
   * replaces them with the stored state.
   */
  private Hashtable globalvarsConfig = null;

  private static final String varDelimiter = "=";

  // Names of the listed variables, at the same index as their list entries.
  private Vector varNames = new Vector();


  /**
   * Builds the seven commands with priorities 0 to 6, in the order they are added. It then loads
   * the stored table and fills the list, so the dialog shows current data as soon as it is
   * constructed.
   */
  public ConfigGlobalvarsDialog () {

    super( I18NTexts.getI18NText("CONFIG_GLOBALVARS_DIALOG_TITLE"), 1 );
    int commandCounter = 0;
    okCommand = new Command( I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, commandCounter++ );
    cancelCommand = new Command( I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), CmdPositions.BACK, commandCounter++ );
    clearCommand = new Command( I18NTexts.getI18NText("CLEAR_COMMAND_LABEL"), CmdPositions.BACK, commandCounter++ );
    reloadCommand = new Command( I18NTexts.getI18NText("RELOAD_COMMAND_LABEL"), CmdPositions.BACK, commandCounter++ );
    addCommand = new Command( I18NTexts.getI18NText("ADD_COMMAND_LABEL"), CmdPositions.BACK, commandCounter++ );
    changeCommand = new Command( I18NTexts.getI18NText("CHANGE_COMMAND_LABEL"), CmdPositions.BACK, commandCounter++ );
    deleteCommand = new Command( I18NTexts.getI18NText("DELETE_COMMAND_LABEL"), CmdPositions.BACK, commandCounter++ );
    
    addCommand( okCommand );
    addCommand( cancelCommand );
    addCommand( clearCommand );
    addCommand( reloadCommand );
    addCommand( addCommand );
    addCommand( changeCommand );
    addCommand( deleteCommand );
    setCommandListener( this );

    loadData();
    refresh();
  }


  /**
   * Replaces the working table with the stored one. A null result from RMSHandler becomes an empty
   * table, so later put, remove and clear calls have a table to work on.
   */
  private void loadData() {

    globalvarsConfig = RMSHandler.loadGlobalvarsConfig();
    if ( globalvarsConfig == null ) {
      globalvarsConfig = new Hashtable();
    }
  }


   private void saveData() {
     RMSHandler.saveGlobalvarsConfig( globalvarsConfig );
   }


  /**
   * Rebuilds the list from scratch. List entries and varNames are cleared together and appended
   * together, so their indexes stay aligned. Order follows Hashtable enumeration and is not
   * sorted. Example: a table {lang=de} yields one entry "lang=de" at index 0 and varNames[0] =
   * "lang".
   */
  private void refresh() {

    deleteAll();
    varNames.removeAllElements();
    if ( globalvarsConfig != null ) {
      Enumeration e = globalvarsConfig.keys();
      while ( e.hasMoreElements() ) {
        String name = (String) e.nextElement();
        String value =  (String) globalvarsConfig.get(name);
        // getNameOfSelectedIndex recovers the key from varNames at the same index.
        append( name + varDelimiter + value, null );
        varNames.addElement( name );
      }
    }
  }


  /**
   * Remembers the screen shown before, so Cancel and OK can return to it.
   */
  public void show() {
    prevDisplayable = XDisplay.getCurrent();
    XDisplay.setCurrent(  this );
  }
  
  /**
   * Returns null when no entry is selected (getSelectedIndex() below 0); Change and Delete then do
   * nothing.
   */
  private String getNameOfSelectedIndex() {
     String name = null;
     if ( getSelectedIndex() >= 0 ) {
       // The name is taken from varNames, so names and values may both contain "=".
       name = (String) varNames.elementAt( getSelectedIndex() );
     }
     return name;
  }



  /**
   * Form with name and value fields, used for both adding and changing a variable. currentName
   * tells the two modes apart: null means add, otherwise it holds the key being edited so that a
   * rename can drop the old entry.
   */
  private class GlobalVarDialog extends XForm implements CommandListener {
    private XDisplayable prevDisplayable;

    private Command okCommand;
    private Command cancelCommand;

    private XTextField nameTextField;
    private XTextField valueTextField;

    private String currentName = null;



    public GlobalVarDialog() {
      super("");
      int commandCounter = 0;
      okCommand = new Command( I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, commandCounter++ );
      cancelCommand = new Command( I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), CmdPositions.BACK, commandCounter++ );
      nameTextField = new XTextField( I18NTexts.getI18NText("CONFIG_GLOBALVAR_DIALOG_NAME_FIELD_LABEL"),"", 10000, 0 );
      valueTextField = new XTextField( I18NTexts.getI18NText("CONFIG_GLOBALVAR_DIALOG_VALUE_FIELD_LABEL"),"", 10000, 0 );
      append( nameTextField );
      append( valueTextField );
      addCommand( okCommand );
      addCommand( cancelCommand );
      setCommandListener( this );
    }

    /**
     * Add mode. Clearing currentName makes OK only put the entered pair, which overwrites any
     * existing variable of the same name.
     */
    public void setVar(String name, String value ) {
      currentName = null;
      nameTextField.setString( name );
      valueTextField.setString( value );
    }    
    
    /**
     * Change mode. OK removes currentName before putting the edited pair, so renaming "a" to "b"
     * leaves only "b"; if "b" already existed, its value is overwritten.
     */
    public void setVarChangeMode(String name, String value) {
      currentName = name;
      nameTextField.setString( name );
      valueTextField.setString( value );
    }


    public void show() {
      prevDisplayable = XDisplay.getCurrent();
      XDisplay.setCurrent( this );
    }


    public void commandAction( Command cmd, Displayable displayable ) {
      final Command command = cmd;
      new BackendAdapter() {
        public void run() {
          // handle incoming commands

          if ( command == cancelCommand ) {
            XDisplay.setCurrent( prevDisplayable );
          }
          else if ( command == okCommand ){
              // The previous screen is restored before the table is edited, so the form closes
              // even when the name is empty and nothing is stored.
              XDisplay.setCurrent( prevDisplayable );
              String name = nameTextField.getString();
              String value = valueTextField.getString();
              // An empty name discards the input; in change mode the original entry is then kept
              // unchanged.
              if ( !StringUtil.isNullOrEmptyString( name ) ) {
                if ( currentName != null ) {
                  globalvarsConfig.remove( currentName );
                }
                globalvarsConfig.put( name, value );
                refresh();
              }
          }
        }
      }.start();
    }
  }

  /**
   * Dispatches by identity on the command fields. Clear, Reload, Add, Change and Delete only touch
   * the in-memory table and stay on this list; only OK persists it.
   */
  public void commandAction( Command cmd, Displayable displayable ) {
      final Command command = cmd;
      new BackendAdapter() {
        public void run() {

          if ( command == cancelCommand  ) {
            // Leaves without saving or reloading. In-memory edits remain in the table and appear
            // again if this instance is shown later, unless Reload is used.
            XDisplay.setCurrent( prevDisplayable );
          }
          else if ( command == okCommand  ) {
            saveData();
             XDisplay.setCurrent( prevDisplayable );
          }
          else if ( command == clearCommand  ) {
            globalvarsConfig.clear();
            refresh();
          }
          else if ( command == reloadCommand  ) {
            loadData();
            refresh();
          }
          else if ( command == addCommand  ) {
            globalVarDialog.setTitle( I18NTexts.getI18NText("CONFIG_GLOBALVAR_DIALOG_ADD_VAR" ));
            globalVarDialog.setVar( "", "" );
            globalVarDialog.show();
          }
          else if ( command == changeCommand  ) {
            String name = getNameOfSelectedIndex();
            if ( name != null ) {
              globalVarDialog.setTitle( I18NTexts.getI18NText("CONFIG_GLOBALVAR_DIALOG_CHANGE_VAR" ));
              // The value is read from the table by the key taken from varNames, not parsed from
              // the entry text.
              globalVarDialog.setVarChangeMode( name, (String) globalvarsConfig.get( name ) );
              globalVarDialog.show();
            }
          }
          else if ( command == deleteCommand  ) {
            String name = getNameOfSelectedIndex();
            if ( name != null ) {
              // Deletes by key from varNames; the change stays in memory until OK saves it.
              globalvarsConfig.remove( name );
              refresh();
            }  
          }
        }
      }.start();
  }

}
