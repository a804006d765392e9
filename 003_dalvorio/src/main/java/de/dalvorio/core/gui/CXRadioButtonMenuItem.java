/*
 * Builds a radio-button menu item from a CXActionDescription, taking only its name, mnemonic and
 * panel; unlike CXMenuItem it sets no Action, accelerator or icon. Setting a panel records the
 * class name with state 2 in the panel's menu-state table. On the first panel it also adds a
 * listener that calls perform() without the event. updateState maps the table entry to visibility
 * and enabling. Text and mnemonic changes append the mnemonic in brackets when the text lacks it.
 */
package de.dalvorio.core.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JRadioButtonMenuItem;

import org.apache.log4j.Logger;

public class CXRadioButtonMenuItem extends JRadioButtonMenuItem {

  
	/**
	 * Logs under the CXMenuItem category, so its output follows that logger's configuration.
	 */
	static Logger cat = Logger.getLogger(CXMenuItem.class);

	/**
	 * The mnemonic as the char passed in, used by initTextMnemonic for the bracket suffix.
	 */
	protected char mnemonic;
	
  protected boolean textMnemonicEnabled = true;

  protected UIPanel panel;
  
  protected CXActionDescription cxActionDescription;
    
  public CXRadioButtonMenuItem() {
    this("");
  }
  
  public CXRadioButtonMenuItem(String text) {
    super(text);
  }

  /**
   * setText runs before setMnemonic, so the bracket suffix comes from the setMnemonic call.
   */
  public CXRadioButtonMenuItem(CXActionDescription cxActionDescription) {
    this("");
    
    if (cxActionDescription == null) {
     return; 
    }
    this.cxActionDescription = cxActionDescription;
               
    if (cxActionDescription.getName() != null) {
      setText(cxActionDescription.getName()); 
    }
    else {
    		cat.warn("There is no name defined in " + cxActionDescription.getClassName() + ".");
    }
    
    setMnemonic(cxActionDescription.getMnemonic());    
    setUIPanel(cxActionDescription.getUIPanel());
    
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
    // getMnemonic is 0 when no mnemonic was set, which skips the suffix; text Blue with mnemonic x
    // becomes Blue (x).
    if (!(getText() == null || getMnemonic() == KeyEvent.VK_UNDEFINED)){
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

  /**
   * The panel must not be null: nothing checks it here, so null fails at getMenuStateHashTable.
   * Each call resets the entry to 2, later panels included.
   */
  public void setUIPanel(UIPanel panel) {
    boolean firstPanel = null == this.panel;
    this.panel = panel;
    panel.getMenuStateHashTable().put(getCXActionDescription().getClassName(), new Integer(2));
  
    // Only the first call adds the listener, so a click runs perform once. The event is not
    // passed on.
    ActionListener action = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            getCXActionDescription().perform();
          }
        };
    if (firstPanel) {
      addActionListener(action);
    }
  }   
  
  /**
   * Needs a panel and a description. A missing table entry keeps state 2; 0 hides, 1 disables, 2
   * enables, and any other value changes nothing.
   */
  public void updateState() {
  	
  	int state = 2; // default: enabled
  	if (cat.isDebugEnabled()) {
  		cat.debug("update State: " + getCXActionDescription().getClassName() + ": " + getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName()) );
  	}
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
