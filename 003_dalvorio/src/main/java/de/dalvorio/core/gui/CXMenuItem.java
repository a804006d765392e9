/*
 * Builds a Swing menu item from a CXActionDescription, which supplies its action, name, mnemonic,
 * accelerator, input-verify flag, panel and icon. Setting a panel records the item's class name
 * with state 2 in the panel's menu-state table. If the description has no Action, setting the
 * panel also wires clicks to the description's perform method. updateState later reads that table
 * entry back to hide, disable or enable the item. Text and mnemonic changes both run
 * initTextMnemonic, which appends the mnemonic in brackets when the text does not already contain
 * it.
 */
package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXImageIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Menu item that is configured by an instance of CXActionDescription. Additionally,
 * this class is a simple wrapper for javax.swing.JMenuItem.
 */
public class CXMenuItem extends JMenuItem {

	static Logger cat = Logger.getLogger(CXMenuItem.class);

	/**
	 * The mnemonic as the char passed in; the superclass keeps only a key code, so
	 * initTextMnemonic reads this field for the bracket suffix.
	 */
	protected char mnemonic;
	
  /**
   * When false, initTextMnemonic leaves the text without the bracket suffix.
   */
  protected boolean textMnemonicEnabled = true;

  protected UIPanel panel;
  
  protected CXActionDescription cxActionDescription;

  /**
   * Shared by all items and loaded on first need; if loading fails it stays null and the next item
   * tries again.
   */
  private static ImageIcon blankImage;
  
	// when false, the constructor does not load the icon of the item
	public static boolean LOAD_IMAGES_IMMEDIATELY=true; 
	
  public CXMenuItem() {
    this("");
  }
  
  public CXMenuItem(String text) {
    super(text);
  }

  /**
   * A null description leaves a plain item with empty text and no panel.
   */
  public CXMenuItem(CXActionDescription cxActionDescription) {
    this("");
    
    if (cxActionDescription == null) {
     return; 
    }
    this.cxActionDescription = cxActionDescription;
    
    // use action from CXActionDescription if not null
    if (null != getCXActionDescription().getAction()) {
      setAction(getCXActionDescription().getAction());
   		if (cat.isDebugEnabled()) {
   			cat.debug("Action added.");
   		}
    }        
           
    // setText runs before setMnemonic, so the mnemonic is still 0 here and any bracket suffix is
    // added by the later setMnemonic call.
    if (cxActionDescription.getName() != null) {
      setText(cxActionDescription.getName()); 
    }
    else {
    		cat.warn("There is no name defined in " + cxActionDescription.getClassName() + ".");
    }
    
    setMnemonic(cxActionDescription.getMnemonic());
    
    setVerifyInputWhenFocusTarget(cxActionDescription.getVerifyInputWhenFocusTarget());
    
    // KeyStroke.getKeyStroke(String) returns null for text it cannot parse, which leaves the item
    // without an accelerator.
    setAccelerator(KeyStroke.getKeyStroke(cxActionDescription.getShortcut()));
    setUIPanel(cxActionDescription.getUIPanel());

    if (LOAD_IMAGES_IMMEDIATELY) {
    String imageName = cxActionDescription.getImage();
    try {
      if (null != imageName && imageName.length() > 0) {
        // Icons are looked up under images/ on the context class loader; a null or empty name, or
        // any exception while loading, falls back to the shared blank image.
        ImageIcon image = CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("images/" + imageName));
        setIcon(image);
      }
      else {
        if (null ==  blankImage) {
            try {
                blankImage = CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("images/blank.gif"));
            } catch( Exception ex) {
          		cat.error(ex.getMessage() + ": Image " + imageName + " not found");
            }
        }
        setIcon(blankImage);
      }
    } 
    catch (Exception ex) {
      if (null ==  blankImage) {
        try {
          blankImage = CXImageIcon.getIcon(Thread.currentThread().getContextClassLoader().getResource("images/blank.gif"));
        } 
          catch(Exception exBlank) {
        	cat.error(exBlank.getMessage() + ": Image " + imageName + " not found");
          }
      }
      setIcon(blankImage);
  		cat.error(ex.getMessage() + ": Image " + imageName + " not found");
    }
    }
    
  }

  public CXActionDescription getCXActionDescription() {
    return cxActionDescription;    
  }

  public JComponent getJComponent() {
    return this;
  }
  
  public void setText(String text) {
    super.setText(text);
    initTextMnemonic();
  }
    
  public void setMnemonic(char mnemonic) {
    super.setMnemonic(mnemonic);
    this.mnemonic = mnemonic;
    initTextMnemonic();
  }
    
  protected void initTextMnemonic() {
    // Skips when there is no text or the mnemonic is 0. Text Open with mnemonic X becomes Open
    // (X); text Save with mnemonic s stays as it is because S is found. The nested setText call
    // changes nothing, because the text now holds the mnemonic.
    if (!(getText() == null || getMnemonic() == KeyEvent.VK_UNDEFINED || mnemonic == KeyEvent.VK_UNDEFINED)){
      if(textMnemonicEnabled && 
         (getText().indexOf(new Character(mnemonic).toString().toUpperCase()) < 0) &&
         (getText().indexOf(new Character(mnemonic).toString().toLowerCase()) < 0))
      setText(getText() + " (" + new Character(mnemonic).toString() + ")");
    }
  }
   
  public void setTextMnemonicEnabled(boolean textMnemonicEnabled) {
    this.textMnemonicEnabled = textMnemonicEnabled;
  }
  
  public boolean getTextMnemonicEnabled() {
    return textMnemonicEnabled;
  }
  
  public UIPanel getUIPanel() {
    return panel;
  }

  public void setUIPanel(UIPanel panel) {
    // A null panel is ignored and any earlier panel is kept.
    if (null == panel) {
      return;
    }
    assert null != panel :  "UIPanel can not be set to null for CXMenuItem";
    boolean firstPanel = null == this.panel;
    this.panel = panel;
    // Registers the item as enabled (2) under its class name; updateState reads this entry.
    panel.getMenuStateHashTable().put(getCXActionDescription().getClassName(), new Integer(2));
  
    // use action from CXActionDescription if not null
    if (null == getCXActionDescription().getAction() && firstPanel) {
   
      // Added only when the description has no Action and only on the first panel, so one click
      // runs perform once.
      ActionListener action = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            getCXActionDescription().perform(e);
          }
        };
      addActionListener(action); 
      if (cat.isDebugEnabled()) {
         		cat.debug("ActionListener added.");
      }
    }  
  }   
  
  /**
   * Needs a panel and a description; without either, the table lookups throw NullPointerException.
   */
  public void updateState() {
  	
  	int state = 2; // default: enabled
  	if (cat.isDebugEnabled()) {
  		cat.debug("update State: " + getCXActionDescription().getClassName() + ": " + getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName()) );
  	}
  	// A missing entry keeps state 2. Values 0, 1 and 2 hide, disable or enable the item; any other
  	// value leaves visibility and enabling unchanged.
  	if ( getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName()) != null ) {  		
  		state = ((Integer)getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName())).intValue();
  	}  	
  	
  	switch (state){
  		case 0: // hidden
  			this.setVisible(false);
  			this.setEnabled(true);
  			break;
  		case 1: // disabled
  			this.setVisible(true);
  			this.setEnabled(false);
  			break;
  		case 2: // enabled
  			this.setVisible(true);
  			this.setEnabled(true);
  			break;
  	}
  }

}
