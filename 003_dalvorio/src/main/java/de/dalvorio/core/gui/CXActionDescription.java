package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * <p><b>CXActionDescription.java</b> - helper class
 * to manage load of actions inside menu items.</p>
 *
 */
public class CXActionDescription {
  
	////////////////////////////
  // members
  ////////////////////////////
  
    /**
    * Resource bundle for menu 
    */
  protected final static CXResourceBundle bundle =
      CXResourceBundle.getBundle("i18n.guiMenu");

  /**
    * Main menu
    */
  public static final int MENU = 0;

  /**
   * specifies a menuitem
   */
  public static final int MENUITEM = 1;


  /**
   * specifies a checkbox menu item
   */
  public static final int CHECKBOXMENUITEM = 2;


  /**
   * specifies a radiobutton menu item
   */
  public static final int RADIOBUTTONMENUITEM = 3;

  /**
   * Pointer for the UI object which is containing the desired element.
   */
  private UIPanel panel;
  
  /**
   * Image set for the action
   */
  private String image = null;
  
  /**
   * localized tooltip of the menu item.
   */
  private String tooltip;
  
  /**
   * collection of the action's parameters.
   */
  private Vector params = new Vector();
  
  /**
   * localized name of the menu item.
   */
  private String name;
  
  /**
    * identifier of the action.
    */
  private String identifier;

  /**
    * shortcut of the menu item.
    */
  private String shortcut;
  
  /**
   * define if in response to this action, the focus must be tested and moved.
   */
  private boolean verifyInputWhenFocusTarget = true;
  
  /**
   * define the default shortcut of the menu item.
   */
  private char mnemonic;
  
  /**
   * class name of the executed class
   */
  private String className;  

  /**
    * type of the menu item
    */
  private int type = MENUITEM;
  
  /**
   * Pointer for JComponent of the menuitem
   */
  private JComponent menucomponent;

  /**
   * Pointer for JComponent of the toolbar button
   */
  private JComponent toolbarcomponent;

  /**
   * Pointer to Action which belong to the Description
   */
  private Action action = null;
  
  /**
   * toolbar buttonlabel(instead of Icon, goal is to save resources)
   */
  private String toolbarButtonLabel = null;
  
  
  
  /**
   * constructor
   */
  public CXActionDescription() {
    // Uses the runtime class, so a subclass reports its own simple name. For example
    // a.b.SaveAction gives SaveAction; a nested class keeps its Outer$Inner form and an anonymous
    // one gives Outer$1.
    String s = this.getClass().getName();
    // The menu item uses this name as its key in the panel's menu state table, so every
    // description of the same class shares one state entry.
    className = s.substring(s.lastIndexOf('.')+1);
  }
  
  /**
   * constructor
   */
  public CXActionDescription(UIPanel uiPanel) {
    // className is set by this() before the panel is assigned.
    this();
    setUIPanel(uiPanel);
  }
  
  
  
  /**
   * get the ClassName of the Action
   * @return String
   */
  public String getClassName() {
    return className;
  }
  
  
  
  
  /**
   * Set the default shortcut of the menu item.
   *
   * @param mnemonic char
   */
  public void setMnemonic(char mnemonic) {
    this.mnemonic = mnemonic;
  }

  
  
  
  /**
   * Get the default shortcut/mnemonic of the menu item.
   *
   * @return char
   */
  public char getMnemonic() {
    return mnemonic;
  }
  
    
  /**
   * Set the type of the menu item.
   *
   * @param type int (can be MENU, MENUITEM, CHECKBOXMENUITEM or RADIOBUTTONMENUITEM)
   */
  public void setType(int type) {
    this.type = type;
  }
  
  
  /**
   * Sets a String for the button-label to use, when button instand an label is used
   * Useful only <b>ONLY</b> for toolbar
   * @param buttonLabel
   */
  public void setToolbarButtonLabelInsteadOfIcon(String buttonLabel) {
    toolbarButtonLabel = buttonLabel;
  }
  
  
  public String getToolbarButtonLabelInsteadOfIcon() {
    return toolbarButtonLabel;
  }

  
  /**
   * Returns the type of the menu item.
   *
   * @return int (can be MENU, MENUITEM, CHECKBOXMENUITEM or RADIOBUTTONMENUITEM)
   */
  public int getType() {
    return type;
  }
  
  
  
  /**
   * Sets a pointer for to the panel for which the action will be executed.
   *
   * @param newPanel UIPanel
   */
  public void setUIPanel(UIPanel newPanel) {
    panel = newPanel;
  }
  
  
  /**
   * Gets a pointer for to the panel for which the action will be executed.
   *
   * @return UIPanel
   */
  public UIPanel getUIPanel() {
    return panel;
  }

  
  /**
   * Sets the Path of an Image.
   * @param newImage path to an image in resources (can be path/filename)
   */
  public void setImage(String newImage) {
    image = newImage;
  }

  
  
  /** 
   * Gets the Path of an Image.
   * @return String path
   */
  public String getImage() {
    return image;
  }

  
  /**
   * Sets the tooltip of the menu item.
   *
   * @param newTooltip String
   */
  public void setTooltip(String newTooltip) {
    tooltip = newTooltip;
  }
  

  /**
   * Gets the tooltip of the menu item.
   *
   * @return String
   */
  public String getTooltip () {
    return tooltip;
  }

  
  /**
   * Gets the parameter collection of the action.
   * Allows adding new parameters.
   *
   * @return Vector
   */
  public Vector getParams() {
    // Returns the live Vector, not a copy; changes made by the caller affect this description.
    return params;
  }
  
  
  /**
   * Adds the parameter to the parameter collection of the action
   * 
   * @param param Object to add to the parameter collection of the action
   */
  public void addParam(String param) {
    // A null parameter is dropped silently.
    if (null != param)
      params.add(param);
  }

    
  /**
   * Sets the name of the menu item.
   *
   * @param newName String
   */
  public void setName(String newName) {
    name = newName;
  }
  

  /**
   * Gets the name of the menu item.
   *
   * @return String
   */
  public String getName () {
    return name;
  }
  
  
  /**
   * An identifier is for the overwriting of one action by another.
   * An action under the same name with new parameters with the aim
   * changed functionality overwrites the previous actions.
   * 
   * @param ident The ident as string unique within a main menu
   */
  public void setIdentifier(String ident){
    identifier = ident;
  }
  
  
  /**
   * If an identifier has been set before, the identifier will be returned;
   * otherwise the name or short string of the menu item if identifier was never set.
   * @return String
   */
  public String getIdentifier() {
    // The fallback to name is stored the first time it is read, so a later setName no longer
    // changes the identifier unless setIdentifier is called again.
    if (null == identifier) 
      identifier = name; // if never set (overwritten) by question
    return identifier;
  }

  /**
   * Sets the shortcut of the menu item.
   *
   * @param newShortcut String
   */
  public void setShortcut(String newShortcut) {
    shortcut = newShortcut;
  }

  /**
   * Gets the shortcut of the menu item.
   *
   * @return String
   */
  public String getShortcut() {
      return shortcut;
  }

  /**
   * Sets the action context.
   *
   * @param verify boolean
   */
  public void setVerifyInputWhenFocusTarget(boolean verify) {
    verifyInputWhenFocusTarget = verify;
  }

  /**
   * Returns true if for the action context focus moved to first input field with faulty input.
   *
   * @return boolean
   */
  public boolean getVerifyInputWhenFocusTarget() {
    return verifyInputWhenFocusTarget;
  }

  
  
  
  
  /**
   * Sets the action-object
   * <p></p>
   * @param newAction
   */
  public void setAction(javax.swing.Action newAction) {
    action = newAction;
  }
  
  
  
  
  /**
   * Gets the action-object
   * <p></p>
   * @return the action-object
   */
  public Action getAction() {
    return action;
  }
    
  
   
  
  /**
   * Gets the pointer to the JComponent (here java menu like JMenuBar, JMenu or JMenuItem).
   *
   * @return JComponent
   */
  public JComponent getMenuJComponent() {
    return menucomponent;
  }



  /**
   * Sets the pointer to JComponent (here java menu like JMenuBar, JMenu or JMenuItem).
   *
   * @param component JComponent
   */
  public void setMenuJComponent(JComponent component) {
    menucomponent = component;
  }

  
  /**
   * Sets the pointer to the JComponent of the toolbar button.
   *
   * @param component JComponent
   */
  public void setToolbarJComponent(JComponent component) {
    toolbarcomponent = component;
  }

  
  
  /**
   * Gets the pointer to the JComponent of the toolbar button.
   *
   * @return JComponent
   */
  public JComponent getToolbarJComponent() {
    return toolbarcomponent;
  }

  
  
  
  
  
  /**
   * This method is used when the action event is not supported,
   * or not be needed, thus calls the more intern perform method.
   * 
   * @param e
   */
  public void perform(ActionEvent e) { 
    // The event is discarded; subclasses override perform() to supply behaviour.
    perform(); 
  }
  
  /**
   * When this method is not overridden, the action does nothing.
   */
  public void perform() {}
  
  
  
  
  // ////////////////////
  // Helper methods
  // ////////////////////
  
  

  /**
   * Useful for mapping an action with name to a action descriptor
   * @param name name of the action
   * @param comp text component whose actions are searched
   * @return the matching action or <code>null</code>
   */
  protected static Action getActionByName(String name, JTextComponent comp) {
    // "Name" is the key that Action.NAME stands for. The scan is linear, and the first match wins.
    Action[] actionsArray = comp.getActions();
    for (int i=0; i<actionsArray.length; i++) {
      if (actionsArray[i].getValue("Name").equals(name)) {
        return actionsArray[i];
      }
    }
    // Also reached when the component has no actions.
    return null;
  }

  
}
