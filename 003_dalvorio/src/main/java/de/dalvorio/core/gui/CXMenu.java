package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

/**
 * CXMenu is an extended <code>JMenu</code>, which is built from a
 * <code>CXActionDescription</code> and fills its submenus and menuitems
 * from a <code>CXResourceBundle</code>.
 */
public class CXMenu
	extends JMenu {
	static Logger cat = Logger.getLogger(CXMenu.class);
	protected char mnemonic;
	protected boolean textMnemonicEnabled = true;
	protected CXResourceBundle resBundle;
	protected ButtonGroup group = new ButtonGroup();
	protected UIPanel panel;
	protected CXActionDescription cxActionDescription;

	public CXMenu() {
		this("");
	}
	/**
	* Constructor with a <code>String</code>.
	* @param name the name, which will be displayed as menulabel
	*/
	public CXMenu(String name) {
		super(name);
	}
	/**
	* Sets the name, mnemonic, panel and input verification from the given
	* <code>CXActionDescription</code>.
	* @param actionDescription the description of this menu
	*/
	public CXMenu(CXActionDescription actionDescription) {
		// A null description leaves a menu without description, panel or listener; init(),
		// updateState() and setUIPanel() then fail on the missing description.
		this("");
		if (actionDescription == null)
			return;
		// Stored before setUIPanel below, which reads it back through getCXActionDescription().
		this.cxActionDescription = actionDescription;

		if (actionDescription.getName() != null)
			setText(actionDescription.getName());
		else
			cat.warn("There is no name defined in " + actionDescription.getClassName() + ".");
		// Set after the text so that initTextMnemonic can append the mnemonic to the text already
		// set.
		setMnemonic(actionDescription.getMnemonic());
		setUIPanel(actionDescription.getUIPanel());
		setVerifyInputWhenFocusTarget(actionDescription.getVerifyInputWhenFocusTarget());
	}
	/**
	* @return the <code>CXActionDescription</code>, which has instantiated the JComponent
	*/
	public CXActionDescription getCXActionDescription() {
		return cxActionDescription;
	}
	/**
	* @return this
	*/
	public JComponent getJComponent() {
		return this;
	}
	/**
	* Sets the text of this as well as appends the mnemonic 
	* to the menu-entry, if it is not already contained in the text
	* and the <code>textMnemonicEnabled</code>-flag is set.
	* @param text the title to be displayed
	*/
	public void setText(String text) {
		super.setText(text);
		initTextMnemonic();
	}
	/**
	* Sets the mnemonic, which should implement
	* <p><code>CXActionDescription</code>.getMnemonic </p>
	* @param c the KeyEvent to activate the button
	*/
	public void setMnemonic(char c) {
		super.setMnemonic(c);
		mnemonic = c;
		initTextMnemonic();
	}
	/**
	 * Appends the mnemonic to the menu-entry, if it is not already contained in
	 * the text. This is done only, if the <code>textMnemonicEnabled</code>-flag
	 * is set.
	 */
	protected void initTextMnemonic() {
		// setText calls back into this method; the second pass stops because the text now holds
		// the mnemonic. The check ignores case: "File" with mnemonic 'f' stays as is, "Open" with
		// mnemonic 'x' becomes "Open (x)". A mnemonic of 0 means none.
		if ((getText() != null)
			&& (getMnemonic() != 0)
			&& (textMnemonicEnabled)) {
			if ((getText().indexOf(new Character(mnemonic).toString().toUpperCase()) < 0)
				&& (getText().indexOf(new Character(mnemonic).toString().toLowerCase()) < 0)) {
				setText(getText() + " (" + new Character(mnemonic).toString() + ")");
			}
		}
	}
	public void setTextMnemonicEnabled(boolean enabled) {
		textMnemonicEnabled = enabled;
	}
	public boolean getTextMnemonicEnabled() {
		return textMnemonicEnabled;
	}
	/**
	* @return the <code>UIPanel</code> the UIPanel is set
	*/
	public UIPanel getUIPanel() {
		return panel;
	}
	/**
	* Sets the UIPanel, where the actions shall be performed.
	* @param newPanel the UIPanel, where the Action shall be performed
	*/
	public void setUIPanel(final UIPanel newPanel) {
		// Needs a non-null panel and a description already set. The table value 2 is the code
		// updateState treats as enabled. Each call registers one more listener, so after two calls
		// one event performs the action twice.
		panel = newPanel;
		/* let the UIPanel know, that there is a menu (state 2: enabled) */
		newPanel.getMenuStateHashTable().put(getCXActionDescription().getClassName(), new Integer(2));
		/* add a action listener */
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				getCXActionDescription().perform();
			}
		});
	}
	/**
	* Sets the <code>CXResourceBundle</code>, which was load and initialized
	* with the right words. It is needed to determine the submenu.
	* @param newResBundle the <code>CXResourceBundle</code>
	*/
	public void setCXResourceBundle(CXResourceBundle newResBundle) {
		resBundle = newResBundle;
	}
	/**
	* This method initializes the menus to their submenus or menuitems by
	* reading the classname from CXResourceBundle 
	*/
	public void init() {
		// setCXResourceBundle must be called first; the lookup key is the description's class
		// name.
		addMenus(getCXActionDescription().getClassName());
	}
	/**
	* Expects <b>menuName</b> as key for the CXResourceBundle to determine the submenus
	* and adds them.
	* @param menuName the key for the CXResourceBundle
	*/
	public void addMenus(String menuName) {
		String menus[] = resBundle.getStringArrayOrNullWithoutException(menuName);
		if (menus == null) {
			/* nothing more to add */
			return;
		}
		Object obj;
		CXActionDescription cxActionDescr;
		for (int i = 0; i < menus.length; i++) {
			// Each entry is a fully qualified class name with a public no-argument constructor. A
			// JSeparator adds a separator, a CXActionDescription adds a component by its type, and
			// any other class is ignored. Lookup and instantiation failures are logged and the
			// loop goes on with the next entry.
			try {
				if (cat.isDebugEnabled())
					cat.debug("addMenus: adding " + menus[i]);

				/* instantiate the actiondescription as object */
				obj = Class.forName(menus[i]).newInstance();

				/* add a seperator, if the actiondescription is a seperator */
				if (obj instanceof JSeparator)
					addSeparator();

				/* if an menu or menutiem is set for this actiondescription */
				if (obj instanceof CXActionDescription) {

					// The panel goes onto the description before the component is built, because
					// the CXMenu constructor takes its panel from the description.
					cxActionDescr = (CXActionDescription) obj;
					/* set the panel, where the action shall be performed */
					cxActionDescr.setUIPanel(getUIPanel());

					// Type codes are 0 for a submenu, 1 for a menu item, 2 for a check box item
					// and 3 for a radio item; any other value adds nothing.
					if (cxActionDescr.getType() == 0) {
						/* a menu shall be instantiated */
						CXMenu newmenu = new CXMenu(cxActionDescr);
						// The submenu reuses this bundle and looks up its own class name, so
						// nesting follows the bundle. A class listed under itself, directly or
						// through its submenus, recurses without end.
						newmenu.setCXResourceBundle(resBundle);
						/* init them with the same function 
						 * 	as done for the menubar */
						newmenu.init();

						cxActionDescr.setMenuJComponent(newmenu);

						/* add submenu to this menu */
						this.add(newmenu);
					}
					else if (cxActionDescr.getType() == 1) {
						/* a menuitem shall be instantiated */
						CXMenuItem newmenuitem = new CXMenuItem(cxActionDescr);

						cxActionDescr.setMenuJComponent(newmenuitem);

						/* add menuitem to menu */
						this.add(newmenuitem);
					}
					else if (cxActionDescr.getType() == 2) {
						CXCheckBoxMenuItem newmenucheckboxitem = new CXCheckBoxMenuItem(cxActionDescr);

						cxActionDescr.setMenuJComponent(newmenucheckboxitem);

						/* add menuitem to menu */
						this.add(newmenucheckboxitem);
					}
					else if (cxActionDescr.getType() == 3) {
						CXRadioButtonMenuItem newmenuradiobuttonitem = new CXRadioButtonMenuItem(cxActionDescr);
						// All radio items of this one menu share one group, so selecting one
						// clears the others; radio items in other submenus have their own group.
						group.add(newmenuradiobuttonitem);

						cxActionDescr.setMenuJComponent(newmenuradiobuttonitem);

						/* add menuitem to menu */
						this.add(newmenuradiobuttonitem);
					}
				}
			}
			catch (InstantiationException ex) {
				cat.error(ex.getMessage());
			}
			catch (IllegalAccessException ex) {
				cat.error(ex.getMessage());
			}
			catch (ClassNotFoundException ex) {
				cat.error(ex.getMessage());
			}
		}
	}
	/**
	* Updates the (menu-)states of this menu and its children.
	* Each menuitem has to register its state to the <code>UIPanel</code>, which
	* stores it in an internal <code>Hashtable</code>. This method sets the
	* states to the values stored there.
	*/
	public void updateState() {
		// A missing entry defaults to enabled. Values other than 0, 1 and 2 leave visibility and
		// enabled state as they were. State 0 hides the menu but keeps it enabled.
		int state = 2;

		if (cat.isDebugEnabled())
			cat.debug("update State: "
				+ getCXActionDescription().getClassName()
				+ ": "
				+ getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName()));

		if (getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName()) != null) {
			/* get the state */
			state = ((Integer) getUIPanel().getMenuStateHashTable().get(getCXActionDescription().getClassName())).intValue();
		}
		else
			cat.warn(
				"Key '"
					+ getCXActionDescription().getClassName()
					+ "' not found in the menu-state-Hashtable. Standard-value 'UIPanel.ENABLED' used.");

		/* set the state */
		switch (state) {
			case 0 /* invisible */
				: {
					this.setVisible(false);
					this.setEnabled(true);
					break;
				}
			case 1 /* disabled */
				: {
					this.setVisible(true);
					this.setEnabled(false);
					break;
				}
			case 2 /* enabled */
				: {
					this.setVisible(true);
					this.setEnabled(true);
					break;
				}
			default
				: {
					break;
				}
		}

		/* update all children */
		Component comp;
		// Recurses into submenus; separators and other component types are skipped.
		for (int ii = 0; ii < this.getMenuComponentCount(); ii++) {
			comp = this.getMenuComponents()[ii];
			if (comp instanceof CXMenu) {
				CXMenu jm = (CXMenu) comp;
				jm.updateState();
			}
			else
				if (comp instanceof CXMenuItem) {
					CXMenuItem jmi = (CXMenuItem) comp;
					jmi.updateState();
				}
				else
					if (comp instanceof CXRadioButtonMenuItem) {
						CXRadioButtonMenuItem jrbmi = (CXRadioButtonMenuItem) comp;
						jrbmi.updateState();
					}
					else
						if (comp instanceof CXCheckBoxMenuItem) {
							CXCheckBoxMenuItem jcbmi = (CXCheckBoxMenuItem) comp;
							jcbmi.updateState();
						}
		}
	}
}
