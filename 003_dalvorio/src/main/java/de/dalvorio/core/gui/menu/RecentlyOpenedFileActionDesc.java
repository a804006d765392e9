package de.dalvorio.core.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.core.util.CXResourceBundle;

import java.util.Vector;

/**
 * The action descriptor for a recently opened file menu action.<BR>
 * See also <BR>
 * <a href="de/dalvorio/core/gui/menu/OpenActionDesc.html">OpenActionDesc</a><BR>
 * <a href="de/dalvorio/core/gui/CXActionDescription.html">CXActionDescription</a>
 */
public class RecentlyOpenedFileActionDesc extends CXActionDescription {
	
static CXResourceBundle bundle = CXResourceBundle.getBundle("menu");
/**
 * This is static, so a depositor set through any instance is used by all of them.
 */
static CXPreferencesDepositor prefDepositor = null;
/**
 * Preference keys are this base plus "_" and a 1-based number, e.g. "recently_opened_file_1".
 */
static String keyBaseName = "recently_opened_file";
private String filename = null;
/**
 * -1 means no number is set, and updateFromPreferences() then does nothing.
 */
private int rofNr = -1;
/**
 * This is never decremented, so it also caps how many filenames are read.
 */
private static int nofInstances = 0; // number of recently opened file menu items


/**
 * Creates a new descriptor instance with standard settings.
 * This increases the count of descriptor instances to provide information
 * on number of filenames stored in preferences.<BR>
 * See also <a href="#RecentlyOpenedFileActionDesc(boolean)">Constructor</a>.
 */
public RecentlyOpenedFileActionDesc() {
  this(true);
}

/**
 * Creates a new descriptor instance with standard settings.
 * @param countInstance Set to false to prevent descriptor instance count to
 *  be incremented. This is only relevant for constructing a descriptor
 *  temporarily without adding it to a menu.
 */
public RecentlyOpenedFileActionDesc(boolean countInstance) {
  setType(1);
  if(countInstance) {
    // count this instance for getMaxFilenames() method:
    nofInstances++;
  }
}

/**
 * Reads the recently opened filenames from a preferences depositor.
 * The maximal number of returned filenames depends on number of created
 * instances of this descriptor, because every menu item gets its own
 * descriptor instance.
 * If no filename is read from preferences, the method returns null. 
 * @param prefDepositor The preferences depositor to read filenames from
 * @return Vector The list of recently opened filenames
 */
public static Vector getRecentlyOpenedFilenames(CXPreferencesDepositor prefDepositor) {
  int i;
  String filename;
  Vector filenames = null;

  // The method returns null when no instance was counted, or when the first key is missing.
  if(nofInstances > 0) {
    filenames = new Vector();
  }
  if(filenames == null) {
    return(null);
  }

  // Reading stops at the first missing key, so entries after a gap are never returned.
  for(i = 0; i < nofInstances; i++) {
    filename = prefDepositor.retrievePreference(keyBaseName + "_" + String.valueOf(i+1));
    if(filename == null) {
      break;
    }
    filenames.add(filename);
  }
  if(filenames.size() == 0) {
    return(null);
  }
  return(filenames);
}

/**
 * Write the recently opened filenames to a preferences depositor.
 * If filenames is null, nothing is written.
 * @param prefDepositor The preferences depositor to write filenames to
 * @param filenames The list of filenames to write
 */
public static void putRecentlyOpenedFilenames(
				CXPreferencesDepositor prefDepositor,
				Vector filenames) {
  int i;
  Vector preffilenames;

  if(filenames == null) {
    return;
  }

  // Entries are cast to String. Any other element throws after earlier keys were already written.
  for(i = 0; i < filenames.size(); i++) {
    prefDepositor.storePreference(keyBaseName + "_" + String.valueOf(i+1),
    				(String)filenames.get(i));
  }
  // remove not more needed files from preferences:
  preffilenames = getRecentlyOpenedFilenames(prefDepositor);
  if(preffilenames == null) {
    return;
  }
  for(i = filenames.size()+1; i <= preffilenames.size(); i++) {
    prefDepositor.removePreference(keyBaseName  + "_" + String.valueOf(i));
  }
}

/**
 * Performs this action by calling the recently opened file menu action.
 */
public void perform() {
  // The action also does nothing until updateFromPreferences() has read a filename.
  if((getUIPanel() == null) || (filename == null)) {
    return; // no GUI!
  }
  getUIPanel().menuAction_openRecentlyOpenedFile(filename);
}

/**
 * Updates description from preferences.
 * The preferences depositor has to be set before using method
 * <a href="#setPreferencesDepositor(de.dalvorio.core.util.CXPreferencesDepositor)">setPreferencesDepositor()</a>
 */
public void updateFromPreferences() {
  if(prefDepositor == null) return;
  if(rofNr == -1) return;

  // A missing key leaves the filename null, giving a name like "3 null".
  filename = prefDepositor.retrievePreference(keyBaseName + "_" + rofNr);
  setName(String.valueOf(rofNr) +" " + filename);
  // The mnemonic is the first digit, so item 10 shares '1' with item 1.
  setMnemonic(String.valueOf(rofNr).charAt(0));
}

/**
 * Initializes the preferences depositor to read descriptor data from.
 * This should be done before calling the <a href="#updateFromPreferences()">
 * updateFromPreferences()</a> method is called.
 * @param prefDepositor The preferences depositor to read descriptor data from
 */
public void setPreferencesDepositor(CXPreferencesDepositor prefDepositor) {
  // This writes the static field, affecting every instance.
  RecentlyOpenedFileActionDesc.prefDepositor = prefDepositor;
}

/**
 * Returns the preferences depositor previously set with
 * <a href="#setPreferencesDepositor(de.dalvorio.core.util.CXPreferencesDepositor)">
 * setPreferencesDepositor()</a> method.
 * @return CXPreferencesDepositor Returns the preferences depositor or 
 *  null, if depositor is not yet set
 */
public CXPreferencesDepositor getPreferencesDepositor() {
  return(prefDepositor);
}

/**
 * Returns the filename this descriptor was created for.
 */
public String getFilename() {
  return(filename);
}

/**
 * Sets recently opened filename number. This helps to find the recently opened
 * filename stored in preferences
 * @param rofNr The number corresponding to the recently opened filename this
 *  descriptor should be created for
 */
public void setROFNr(int rofNr) {
  this.rofNr = rofNr;
}

/**
 * Gets the number of recently opened filename this descriptor was created from.
 * Returns -1 if no number is set.
 */
public int getROFNr() {
  return(rofNr);
}

/**
 * Gets the maximal number of filenames that can be stored. This depends on
 * the number of created descriptor instances.
 */
public static int getMaxFilenames() {
  return(nofInstances);
}

/**
 * Sets the basic (key) name in preferences for storing recently opened 
 * filenames.
 * @param string a valid key name.
 */
public static void setKeybaseName(String string){
 // Entries stored under the previous base name are not moved.
 keyBaseName = string;
}

}
