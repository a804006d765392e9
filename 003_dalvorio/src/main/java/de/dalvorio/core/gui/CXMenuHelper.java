package de.dalvorio.core.gui;

import de.dalvorio.core.gui.menu.RecentlyOpenedFileActionDesc;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.core.util.CXResourceBundle;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;

/**
 * Helper class to simplify the menu handling.
 *
 */
public class CXMenuHelper {
	/**
	 * Bundle keys that list the top-level menus on either side of the glue. setVisibleMenuItems
	 * skips these two keys.
	 */
	private static final String RIGHT_MAIN_MENU = "rightMainMenu";
	private static final String LEFT_MAIN_MENU = "leftMainMenu";
	static Logger cat = Logger.getLogger(CXMenuHelper.class);

	/**
	 * Sets the visibility of all menus and menuitems corresponding to the
	 * propertiesFileName.
	 * 
	 * @param menuBar
	 *            the menubar containing all the menus
	 * @param propertiesFileName
	 *            .properties file containing the menus to set visible or invisible
	 * @param visible
	 *            a boolean to set the visibility of the given menus
	 */
	public static void setVisible(JMenuBar menuBar, String propertiesFileName, boolean visible) {
		CXResourceBundle resBundle;
	
		resBundle = CXResourceBundle.getBundle(propertiesFileName);
		setVisibleMenu(LEFT_MAIN_MENU, menuBar, resBundle, visible);
		setVisibleMenu(RIGHT_MAIN_MENU, menuBar, resBundle, visible);
		setVisibleMenuItems(menuBar, resBundle, visible);
	}

	/**
	 * Sets the visibility of the menu.
	 * 
	 * @param menuName
	 *            the name of the menu to set to setVisible
	 * @param menubar
	 *            the menubar containing all menus
	 * @param resBundle
	 *            the CXResourcebundle containing the properties
	 * @param visible
	 *            a boolean to set the visibility of the menu
	 */
	public static void setVisibleMenu(String menuName, JMenuBar menubar, CXResourceBundle resBundle, boolean visible) {
		String[] menus = resBundle.getStringArrayOrNullWithoutException(menuName);
		CXMenu menu;
		String actionDescName;
		if ((menus == null) || (menubar == null)) {
			return;
		}
		// Each listed name is matched, ignoring case, against the canonical class name of each
		// top-level menu's description. Only the first matching menu changes.
		for (int i = 0; i < menus.length; i++) {
			for (int j = 0; j < menubar.getMenuCount(); j++) {
				// Every non-null entry must be a CXMenu; any other JMenu makes the cast throw.
				menu = (CXMenu) menubar.getMenu(j);
				// The horizontal glue added by getMenuBar takes an index, and getMenu returns null
				// for it.
				if (menu != null) {
					actionDescName = menu.getCXActionDescription().getClass().getCanonicalName();
					if (menus[i].equalsIgnoreCase(actionDescName)) {
						menubar.getMenu(j).setVisible(visible);
						break;
					}
				}
			}
		}
	}

	/**
	 * Sets the visibility of the menuitems.
	 * 
	 * @param menubar
	 *            the menubar containing all menus
	 * @param resBundle
	 *            the CXResourcebundle containing the properties
	 * @param visible
	 *            a boolean to set the visibility of the menuitems
	 */
	public static void setVisibleMenuItems(JMenuBar menubar, CXResourceBundle resBundle, boolean visible) {
		String[] menuItems;
		List<String> menus = new LinkedList<String>();
		Enumeration<?> e = resBundle.getKeys();
		String key;
		CXMenu menu;
		CXMenuItem item;
		String actionDescName;
		String itemActionDescName;

		// Every key other than the two main-menu keys is taken as a menu name.
		while (e.hasMoreElements()) {
			key = ((String) e.nextElement()).trim();
			if ((key.equalsIgnoreCase(LEFT_MAIN_MENU)) || (key.equalsIgnoreCase(RIGHT_MAIN_MENU))) {
			}
			else {
				menus.add(key);
			}

		}
		if ((menus == null) || (menubar == null)) {
			return;
		}
		// Only top-level menus are matched, by the class name of their description. The items
		// listed under that key are then matched, ignoring case, against the canonical class names
		// of that menu's direct items. Items in nested submenus are never reached.
		for (int i = 0; i < menus.size(); i++) {
			for (int j = 0; j < menubar.getMenuCount(); j++) {
				menu = (CXMenu) menubar.getMenu(j);
				if (menu != null) {
					actionDescName = menu.getCXActionDescription().getClassName();
					if (actionDescName.equalsIgnoreCase(menus.get(i))) {
						menuItems = resBundle.getStringArrayOrNullWithoutException(actionDescName);
						for (int k = 0; (menuItems != null) && (k < menuItems.length); k++) {
							for (int l = 0; l < menu.getItemCount(); l++) {
								item = (CXMenuItem) menu.getItem(l);
								// getItem returns null for separators, which are skipped.
								if (item != null) {
									itemActionDescName = item.getCXActionDescription().getClass().getCanonicalName();
									if (itemActionDescName.equalsIgnoreCase(menuItems[k])) {
										menubar.getMenu(j).getItem(l).setVisible(visible);
										break;
									}
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Creates a new JMenubar and adds all menus described in the given
	 * properties file.
	 * 
	 * @param propertiesFileName
	 * @param panel
	 * @return the new menubar
	 */
	public static JMenuBar getMenuBar(String propertiesFileName, UIPanel panel) {

		// Left menus come first, then the glue, then the right menus; the glue pushes the right
		// menus to the right edge of the bar.
		JMenuBar menuBar;
		CXResourceBundle resBundle;

		/** create new MenuBar */
		menuBar = new JMenuBar();

		resBundle = CXResourceBundle.getBundle(propertiesFileName);

		/** add left menus */
		addMenus(LEFT_MAIN_MENU, menuBar, resBundle, panel);

		/** add horizontal glue */
		menuBar.add(Box.createHorizontalGlue());

		/** add right menus */
		addMenus(RIGHT_MAIN_MENU, menuBar, resBundle, panel);

		return menuBar;
	}

	/**
	 * Adds all menus to the menubar.
	 * 
	 * @param menuName
	 *            a String containing the menuName to add
	 * @param menubar
	 *            the menubar
	 * @param resBundle
	 *            the CXResourceBundle containing the properties
	 * @param panel
	 *            UI Panel
	 */
	public static void addMenus(String menuName, JMenuBar menubar, CXResourceBundle resBundle, UIPanel panel) {
		// Each call ends with setInitialMenuStates and a full state update, so getMenuBar runs
		// both once per side. The panel must not be null once the key has entries.
		String[] menus = resBundle.getStringArrayOrNullWithoutException(menuName);

		if (menus == null) {
			/** nothing more to add */
			return;
		}

		CXActionDescription cxActionDescr;
		Object obj;
		CXMenu newmenu;

		for (int i = 0; i < menus.length; i++) {
			try {
				if (cat.isDebugEnabled())
					cat.debug("addMenus: adding " + menus[i]);

				/** instantiate the actiondescription as object */
				obj = Class.forName(menus[i]).newInstance();

				/** stop, if we do not have a CXActionDescription */
				if (!(obj instanceof CXActionDescription))
					return;

				cxActionDescr = (CXActionDescription) obj;
				/** set the panel, where the action shall be performed */
				cxActionDescr.setUIPanel(panel);

				// A wrong type is only logged; the entry is still built as a CXMenu.
				if (cxActionDescr.getType() != 0)
					cat.error(cxActionDescr.getClass().getName() + " has to be a Menu! Please change the type!");

				/** a menu shall be instantiated */
				newmenu = new CXMenu(cxActionDescr);
				newmenu.setCXResourceBundle(resBundle);
				/** init them with the same function as done for the menubar */
				newmenu.init();

				cxActionDescr.setMenuJComponent(newmenu);

				/** add menu to menubar */
				menubar.add(newmenu);
			}

			/** do not break on errors */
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

		/**
		 * Let the GUI prepare for the different menu-states (enabled, disabled
		 * and invisible).
		 */
		panel.setInitialMenuStates();

		// Runs after every menu has put its enabled default into the panel's table and after
		// setInitialMenuStates, so the table is applied to the new components.
		updateMenuState(menubar);
	}

	/**
	 * Updates the menu states.
	 * 
	 * @param menubar
	 */
	public static void updateMenuState(JMenuBar menubar) {

		if (menubar == null) {
			cat.error("MenuBar is null!");
			return;
		}

		// Only CXMenu entries are updated; the glue yields null and fails the check.
		for (int ii = 0; ii < menubar.getMenuCount(); ii++)
			if (menubar.getMenu(ii) instanceof CXMenu) {
				CXMenu jm = (CXMenu) menubar.getMenu(ii);
				jm.updateState();
			}
	}

	/**
	 * <b>UPDATE RECENTLY OPENED FILENAMES MENUITEMS </b>
	 * 
	 * <p>
	 * The recently opened files (ROF for short) menuitems in the first menu
	 * are adjusted to the number of filenames in the model, then label and
	 * mnemonic of every ROF menuitem are updated from the preferences.
	 * A NullPointerException is passed on, if there is no model.
	 * <p>
	 */
	public static void updateRecentlyOpenedFilesMenuitems(JMenuBar menubar, UIPanel panel, CXPreferencesDepositor prefDepositor)
		throws NullPointerException {
		CXMenu menu;
		int[] rofMenuitemIdxs;
		Vector<String> filenames;
		RecentlyOpenedFileActionDesc rofActDesc;
		CXMenuItem rofMi;

		if (menubar == null) {
			cat.error("MenuBar is null!");
			return;
		}

		/**
		 * Update is only possible if the menu with the RecentlyOpendFiles is
		 * numbered 0, so check for this first
		 */
		if (!(menubar.getMenu(0) instanceof CXMenu))
			return;
		// The recently opened files items are expected in the first menu of the bar.
		menu = (CXMenu) menubar.getMenu(0);

		rofMenuitemIdxs = _determineROFMenuitemsIdxs(menu);


		// A null list makes the size lookup throw NullPointerException, which reaches the caller.
		// removeFromRecentlyOpenedFilenames answers it by clearing the items.
		filenames = RecentlyOpenedFileActionDesc.getRecentlyOpenedFilenames(prefDepositor);


		try {
			rofMenuitemIdxs = _equalizeROFMenuitemsAndModel(menu, panel, rofMenuitemIdxs, filenames);
		} catch (NullPointerException ex) {
			throw ex;
		}
		if (rofMenuitemIdxs == null) {
			return;
		}

		/**
		 * Set the appropriate label and mnemonic for all ROF Menuitems.
		 */
		int nofMenuitems = rofMenuitemIdxs[1] - rofMenuitemIdxs[0] + 1;
		rofMi = null;
		// Items at indices 3 to 5 give three items, numbered 1 to 3 in menu order.
		for (int i = 0; i < nofMenuitems; i++) {
			// An item in the range that is not a ROF menuitem, such as a separator, ends the loop.
			if (!_isROFMenuitem(menu, rofMenuitemIdxs[0] + i)) {
				break;
			}
			rofMi = (CXMenuItem) menu.getItem(rofMenuitemIdxs[0] + i);

			rofActDesc = (RecentlyOpenedFileActionDesc) rofMi.getCXActionDescription();
			if (rofActDesc.getPreferencesDepositor() == null)
				rofActDesc.setPreferencesDepositor(prefDepositor);
			/* Set the file number of this one ROF menuitem */
			rofActDesc.setROFNr(i + 1);

			/* reload name and mnemonic from the preferences */
			rofActDesc.updateFromPreferences();

			rofMi.setTextMnemonicEnabled(false);
			rofMi.setText(rofActDesc.getName());
			rofMi.setTextMnemonicEnabled(true);
			rofMi.setMnemonic(rofActDesc.getMnemonic());
		}

	}

	/**
	 * Removes all ROF menuitems from the menu.
	 */
	public static void removeAllROFMenuitems(JMenuBar menubar) {
		CXMenuItem rofItem;
		if (!(menubar.getMenu(0) instanceof CXMenu))
			return;
		CXMenu menu = (CXMenu) menubar.getMenu(0);
		// Removing at the start index idx[1] - idx[0] times leaves only the last item, now at the
		// start index. For {3, 5}, index 3 is removed twice.
		int[] rofMenuitemIdxs = _determineROFMenuitemsIdxs(menu);
		/**
		 * Remove all ROF menuitems but the last one, then replace the last ROF
		 * menuitem by an empty one.
		 */
		for (int i = rofMenuitemIdxs[0]; i <= rofMenuitemIdxs[1] - 1; i++)
			menu.remove(rofMenuitemIdxs[0]);

		if (!(rofMenuitemIdxs[0] < 0 || rofMenuitemIdxs[0] > rofMenuitemIdxs[1])) {

			rofItem = (CXMenuItem) menu.getMenuComponent(rofMenuitemIdxs[0]);
			// A blank placeholder is kept as is. Any other last item is replaced by a new item
			// built from a fresh description on the same panel.
			if (!("").equals(rofItem.getText())) {
				UIPanel panel = ((RecentlyOpenedFileActionDesc) rofItem.getCXActionDescription()).getUIPanel();
				RecentlyOpenedFileActionDesc rofActDesc = new RecentlyOpenedFileActionDesc(false);
				rofActDesc.setUIPanel(panel);
				/* Removing the last one and afterwards readding it is a tad round about */
				menu.remove(rofMenuitemIdxs[0]);
				CXMenuItem rofMi = new CXMenuItem(rofActDesc);

				rofActDesc.setMenuJComponent(rofMi);
				menu.add(rofMi, rofMenuitemIdxs[0]);
			}
		}
	}

	/**
	 * Determines the absolute starting index and absolute ending index for all
	 * ROF menuitems in the given menu/submenu and returns them as element 0 and
	 * element 1 in an array that is then returned. At the begining it is
	 * assumed, that there are not ROF menuitems in the menu, so the absolute
	 * starting index and absolute ending index are both equal to the absolute
	 * index 0.
	 * 
	 * @param menu
	 * @return the first and the last index of the ROF menuitems
	 */
	private static int[] _determineROFMenuitemsIdxs(CXMenu menu) {

		// No match also yields {0, 0}, the same as a single item at index 0, so callers always
		// count at least one item. The range runs from the first to the last match, so other items
		// between them are counted too.
		int[] rofMenuitemIdxs = { 0, 0 };
		boolean foundROFMenuitem = false;
		int firstROFMenuitem = 0;
		int lastROFMenuitem = 0;
		/**
		 * Determine the starting and ending index for all ROF menuitems in the
		 * menu.
		 */
		for (int i = 0; i < menu.getItemCount(); i++) {
			if ((menu.getItem(i) instanceof CXMenuItem)
				&& (((CXMenuItem) menu.getItem(i)).getCXActionDescription() instanceof RecentlyOpenedFileActionDesc)) {
				if (!foundROFMenuitem) {
					firstROFMenuitem = i;
					foundROFMenuitem = true;
				}
				lastROFMenuitem = i;
			}
		}
		rofMenuitemIdxs[0] = firstROFMenuitem;
		rofMenuitemIdxs[1] = lastROFMenuitem;
		return rofMenuitemIdxs;
	}

	/**
	 * Tells whether the item at the given index of the menu is a ROF menuitem.
	 */
	private static boolean _isROFMenuitem(CXMenu menu, int idx) {
		return (menu.getItem(idx) instanceof CXMenuItem)
			&& (((CXMenuItem) menu.getItem(idx)).getCXActionDescription() instanceof RecentlyOpenedFileActionDesc);
	}

	/**
	 * In case there are more RecentlyOpenedFiles menuitems in a given menu than
	 * there are entries in a given ROF-filenames model, the number of
	 * RecentlyOpenedFilesMenuitems is shortened until it represents the number
	 * of filenames.
	 * 
	 * If there are more filenames than ROF menuitems, one more ROF menuitem is
	 * inserted. The given index array is modified and returned.
	 * 
	 * @param menu
	 * @param panel
	 * @param rofMenuitemIdxs
	 * @param rofModel
	 * @throws NullPointerException
	 *             if there is no model
	 */
	private static int[] _equalizeROFMenuitemsAndModel(CXMenu menu, UIPanel panel, int[] rofMenuitemIdxs, Vector rofModel)
		throws NullPointerException {

		// This is the caller's array, which is changed in place.
		int newRofMenuitemIdxs[] = rofMenuitemIdxs;

		int nofMenuitems = newRofMenuitemIdxs[1] - newRofMenuitemIdxs[0] + 1;
		int nofFilenames = 0;
		/**
		 * Add or remove menuitems if necessary.
		 */
		try {
			nofFilenames = rofModel.size();
		}
		catch (NullPointerException ex) {
			throw ex;
		}
		// Surplus items are cut from the end of the range: {3, 5} with one filename removes
		// indices 5 and 4 and leaves {3, 3}.
		if (nofMenuitems > nofFilenames && _isROFMenuitem(menu, newRofMenuitemIdxs[0])) { // remove last surplus menuitems
			int cutThisMany = nofMenuitems - nofFilenames;
			for (int i = 0; i < cutThisMany; i++) {
				menu.remove(newRofMenuitemIdxs[1]);
				newRofMenuitemIdxs[1]--;
			}
		}
		else if (nofMenuitems < nofFilenames) { // insert more menuitems into
			// the ROF list

			RecentlyOpenedFileActionDesc rofActDesc = new RecentlyOpenedFileActionDesc(false);
			// Only one item is added per call, inserted before the last item of the range: {3, 3}
			// with two filenames gives {3, 4}.
			rofActDesc.setUIPanel(panel);
			CXMenuItem rofMi = new CXMenuItem(rofActDesc);

			rofActDesc.setMenuJComponent(rofMi);
			menu.insert(rofMi, newRofMenuitemIdxs[1]);
			newRofMenuitemIdxs[1]++;
		}
		return newRofMenuitemIdxs;

	}

	/**
	 * <b>UPDATE RECENTLY OPENED FILENAMES MODEL </b>
	 * 
	 * <p>
	 * This is a basically static method that takes a filename and inserts it at
	 * the beginning of the list of filenames that are currently stored to be
	 * recently opened or saved. It then sets the size of that list to the
	 * maximal number of files to be remembered.
	 * <p>
	 * 
	 * @param filename
	 * @param prefDepositor
	 */
	public static void updateRecentlyOpenedFilesModel(String filename, CXPreferencesDepositor prefDepositor) {

		Enumeration<?> e;
		String f;
		Vector currentFilenames = RecentlyOpenedFileActionDesc.getRecentlyOpenedFilenames(prefDepositor);
		int maxFilenames = RecentlyOpenedFileActionDesc.getMaxFilenames();

		/**
		 * Check to see if the filenames Vector has not been initiated yet. In
		 * this case intiate it with this one filename.
		 */
		if (currentFilenames == null) {
			// A list started here holds just this name and is not padded to the maximum.
			currentFilenames = new Vector();
			currentFilenames.add(0, filename);
		}
		/*
		 * Otherwise update the existing filenames vector.
		 */
		else {
			/* First remove this filename if it is already in the list */
			e = currentFilenames.elements();
			while (e.hasMoreElements()) {
				f = (String) e.nextElement();
				// Earlier entries are matched ignoring case; the new name then goes to the front.
				if (filename.equalsIgnoreCase(f)) {
					currentFilenames.remove(f);
				}
			}
			currentFilenames.add(0, filename);
			// setSize truncates or pads with null. With a maximum of 4, six names keep the first
			// four, and two names get two null entries. A maximum of zero or less leaves the list
			// uncapped.
			if (maxFilenames > 0)
				currentFilenames.setSize(maxFilenames);
		}

		RecentlyOpenedFileActionDesc.putRecentlyOpenedFilenames(prefDepositor, currentFilenames);
	}

	/**
	 * Removes the given filename from the the list of filenames that are
	 * currently stored to be recently opened or saved.
	 * 
	 * @param filename
	 * @param prefDepositor
	 */
	public static void removeFromRecentlyOpenedFilesModel(String filename, CXPreferencesDepositor prefDepositor) {


		Vector currentFilenames = RecentlyOpenedFileActionDesc.getRecentlyOpenedFilenames(prefDepositor);
		if (currentFilenames != null) {
			// This match is exact and case-sensitive, and only the first occurrence is removed.
			// The preferences are written only when something was removed.
			if (currentFilenames.contains(filename)) {
				currentFilenames.remove(filename);
				RecentlyOpenedFileActionDesc.putRecentlyOpenedFilenames(prefDepositor, currentFilenames);
			}
		}
	}

	/**
	 * Remove a file from the RecentlyOpenedFilenames model lists, and update
	 * the associated ROF menuitems in the menubar.
	 * 
	 * @param pathname
	 * @param mainFrame
	 * @param prefDepositor
	 */
	public static void removeFromRecentlyOpenedFilenames(String pathname, CXMainFrame mainFrame,
		CXPreferencesDepositor prefDepositor) {
		if (pathname == null)
			return;

		removeFromRecentlyOpenedFilesModel(pathname, prefDepositor);
		try {
			updateRecentlyOpenedFilesMenuitems(mainFrame.getJMenuBar(), mainFrame.getUIPanel(), prefDepositor);
		}
		catch (NullPointerException ex) {
			// A missing filenames list ends in NullPointerException above; all items are then
			// cleared, leaving one placeholder.
			removeAllROFMenuitems(mainFrame.getJMenuBar());
		}

	}
}
