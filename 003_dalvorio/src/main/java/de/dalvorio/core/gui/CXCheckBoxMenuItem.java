package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXImageIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * <p><b>CXCheckBoxMenuItem.java</b> - Basic construction
 * for using JCheckboxMenuitems.</p>
 *
 */
public class CXCheckBoxMenuItem extends JCheckBoxMenuItem {
    
  static Logger cat = Logger.getLogger(CXMenuItem.class);
  
  
  ////////////////////////////
  // members
  ////////////////////////////
  
    
  protected char mnemonic;

  /**
   * Check weather to replace the mnemonic in the text
   */
  protected boolean textMnemonicEnabled = true;

  /**
   * Pointer for to the panel for which the action-menu will be executed.
   */
  protected UIPanel panel;
 
  /**
   * Object-pointer for the description
   */
  protected CXActionDescription cxActionDescription;
  
  /**
   * blank-image for replacement
   */
  private static ImageIcon blankImage;
  
  /**
   * Load menuitem-image imediately (by ImageIcon) or not
   */
  public static boolean LOAD_IMAGES_IMMEDIATELY = true;
  

  
  // ////////////////////////
  // Constructors (and Helpers)
  // ////////////////////////
  
  /**
   * constructur
   */
  public CXCheckBoxMenuItem() {
    // Passes an empty string rather than null, so getText starts out non-null.
    this("");
  }
  
  
  /**
   * constructor
   * @param text
   */
  public CXCheckBoxMenuItem(String text) {
    super(text);
  }

  

  /**
   * Creates a menuitem with a instance of CXActionDescription 
   * @param cxActionDescription instance of menu description object
   */
  public CXCheckBoxMenuItem(final CXActionDescription cxActionDescription) {
    this("");
    
    // With a null description the item stays a plain empty entry, with no panel and no listener.
    if (cxActionDescription == null) {
      return;
    }
    
    // Must be stored before setUIPanel, which reads the class name through getCXActionDescription.
    // The description also has to carry a non-null panel.
    this.cxActionDescription = cxActionDescription;
    
    if (cxActionDescription.getName() != null) {
      setText(cxActionDescription.getName());        
    } else {
      cat.warn("There is no name defined in " + cxActionDescription.getClassName() + ".");
    }
     
    // An unset mnemonic is char 0, which initTextMnemonic ignores.
    setMnemonic(cxActionDescription.getMnemonic());   
    
    // KeyStroke.getKeyStroke returns null for a null or unparsable string, so no accelerator is
    // set.
    setAccelerator(KeyStroke.getKeyStroke(cxActionDescription.getShortcut()));
    
    setUIPanel(cxActionDescription.getUIPanel());

    // The static flag is read at construction time; changing it affects only items built
    // afterwards.
    if (LOAD_IMAGES_IMMEDIATELY) {
      // set image (with loadingtime)
      String imageName = cxActionDescription.getImage();
      try {
        if (null != imageName && imageName.length()>0) {
          ImageIcon image = CXImageIcon.getIcon(
                Thread.currentThread().getContextClassLoader().getResource(imageName));
          setIcon(image);
        }
        else {
          // blankImage is static and shared by all items, loaded once. If loading fails it stays
          // null and the item gets no icon.
          if (null == blankImage)

            try {
              blankImage = CXImageIcon.getIcon(
                                  Thread.currentThread().getContextClassLoader().getResource("blank16.gif"));
            }
            catch (Exception ex) {
              cat.error(ex.getMessage() + ": Image " + imageName + " not found");
            }
          setIcon(blankImage);
        }
      }
      // no image found
      catch(Exception ex) {
        if (null == blankImage)
          try {
            blankImage = CXImageIcon.getIcon(
                        Thread.currentThread().getContextClassLoader().getResource("blank16.gif"));
          }
          catch (Exception exBlank) {
            cat.error(exBlank.getMessage() + ": Image " + imageName + " not found");
          }
        setIcon(blankImage);
        cat.error(ex.getMessage() + ": Image " + imageName + " not found");
      }
    }    
  }
   

 
  
  // ////////////////////////
  // Get/Set Methods
  // ////////////////////////
  
  
  /**
   * get an instance of a CXActionDescription.
   * This object contains all relevant data for the menuitem
   * @return CXActionDescription object instance
   */
  public CXActionDescription getCXActionDescription() {
    return cxActionDescription; 
  }

  
  
  /**
   * Gets the JComponent of the menuitem (type JMenuItem)
   * 
   * @return JComponent 
   */
  public JComponent getJComponent() {
    return this;
  }
  
  
  
  // ////////////////////////
  // special methods
  // textMnemonicReplaced
  // ////////////////////////
  
  
  
  
  /**
   * For inserting a new text (string).
   * After setting the text, the mnemonic replacement is done
   * by calling <code>initTextMnemonic()</code>.
   * @param text
   */
  public void setText(String text) {
    super.setText(text);
    initTextMnemonic();
  }
  
  
  /**
   * Excecutes the <code>setMnemonic</code> and call for replacing mnemonic
   * (by calling initTextMnemonic())
   * @param mnemonic
   */
  public void setMnemonic(char mnemonic) {
    super.setMnemonic(mnemonic);
    this.mnemonic = mnemonic;
    initTextMnemonic();
  }
  
  
  
  /**
   * Set inside the text the mnemonic. Text is extended by (c)
   * If "c" is already inside text (upper or lower), no indicator will be 
   * displayed 
   */
  protected void initTextMnemonic() {
    // Matching is case-insensitive for the single character. For example "Save" with mnemonic 'a'
    // stays "Save", while mnemonic 'x' gives "Save (x)".
    if (getText()!=null && getMnemonic() !=0  && textMnemonicEnabled &&  
        (getText().indexOf(new Character(mnemonic).toString().toUpperCase()) < 0) && 
        (getText().indexOf(new Character(mnemonic).toString().toLowerCase()) < 0)) {
      // This setText calls initTextMnemonic again; the text now contains the mnemonic, so the
      // recursion stops after one step.
      setText(getText() + " (" + new Character(mnemonic).toString() + ")");
    }
  }
  
  
  /**
   * Set the textMnemonicEnabled - if enabled a (c) will be added to string
   * "c" is mnemonic (defined in menuitemDescription).
   * Method must be called <b>BEFORE</b> setText for correct operation.
   * @param textMnemonicEnabled boolean, on true mnemomic replaced
   */
  public void setTextMnemonicEnabled(boolean textMnemonicEnabled) {
    // Text set in the description constructor has already been processed, so the flag only affects
    // later calls to setText or setMnemonic.
    this.textMnemonicEnabled = textMnemonicEnabled;
  }
  
  /**
   * Gets the textMnemonicEnabled - if enabled a (c) will be added to string
   * "c" is mnemonic (defined in menuitemDescription).
   * @return boolean, if mnemonic replacement is enabled or disabled
   */
  public boolean getTextMnemonicEnabled() {
    return textMnemonicEnabled;
  }
  
  
  
  
  
  // ////////////////////////
  // initialization methods
  // ////////////////////////
  
  
  
  
  
  
    /**
   * Gets the panel of the menu item.
   *
   * @return UIPanel
   */
  
  public UIPanel getUIPanel() {
    return panel;
  }


  /**
   * Sets a pointer for to the panel for which the action-menu will be executed.
   * Then the menustatehashtable was initialized and an own ActionListener was added.
   * @param panel
   */
  public void setUIPanel(UIPanel panel) {
    // Every call resets this class's state to 2 and adds another listener, so calling it twice
    // makes one click perform the action twice.
    this.panel = panel;
    // init hashtable
    panel.getMenuStateHashTable().put(getCXActionDescription().getClassName(), new Integer(2));    
    
    // define directly the own actionLister here, no rewriting necessary
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getCXActionDescription().perform();
      }
    });    
  }    

  

  
  
  
  // //////////////////////////
  // Action and (re)Actions, Listener and so on
  // /////////////////////////
    
  
 
  /**
   * Here the state will set, but mapping of enabled not (or backwards compatible)
   */
  public void updateState() {

    // State 2 (visible and enabled) applies when the table has no entry for this class.
    int state = 2;
    if (cat.isDebugEnabled())
      cat.debug("update State: " + getCXActionDescription().getClassName() + ": " + getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName()));

    // A stored value must be an Integer; any other type causes a ClassCastException.
    if (getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName()) != null)
      state = ((Integer) getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName())).intValue();
    
    // 0 hides, 1 disables, 2 shows and enables, 3 checks, 4 unchecks, and 5 disables and unchecks.
    // States 3 and 4 leave visibility and enablement as they were, and unknown values change
    // nothing.
    switch (state) {
      case 0:
        this.setVisible(false);
        this.setEnabled(true);
        break;
      case 1:
        this.setVisible(true);
        this.setEnabled(false);
        break;
      case 2:
        this.setVisible(true);
        this.setEnabled(true);
        break;
      case 3:
        this.setState(true);
        break;
      case 4:
        this.setState(false);
        break;
      case 5:
        this.setEnabled(false);
        this.setSelected(false);  
        break;
      default:
        break;
    }
  }
  
  
 
  
}
