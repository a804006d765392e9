/*
 * Serves completion candidates from named RMS string lists, keeping one instance per list name in
 * a static Hashtable filled by the getList overloads. Each instance opens a StrListRS only when a
 * record store of that name already exists; if the store is missing or the open fails, strList
 * stays null and every query returns null. The search methods pass straight through to StrListRS,
 * log any exception and return null. getItemsByPriority reorders the hits by descending priority,
 * but only for lists opened with priority objects. finish closes all open stores and empties the
 * cache, so the next getList opens them anew.
 */
package de.dalvorio.core.me.gui;

import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.me.persist.StrListRS;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringPrioRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringRSObj;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * 
 * Auto completion source list backed by a string list record store.
 * Instances are cached per list name.
 * 
 */
public class AutoCompleteSourceListStrListRS implements AutoCompleteSourceListInterface {

    /**
     * Shared logger for open and search failures of every cached list.
     */
    static Category cat = Category.getInstance("de.dalvorio.core.me.gui.AutoCompleteSourceList");
    
    /**
     * Instances keyed by list name; null before the first getList and after finish.
     */
    private static Hashtable strLists = null;

    /**
     * True only when a priority list was opened successfully; getItemsByPriority casts hits to
     * StrListStringPrioRSObj only in that case.
     */
    private boolean withPrio = false;
    
    // Actual List
    private StrListRS strList = null;

    /**
     * private constructor to avoid initialize class
     *
     */
    private AutoCompleteSourceListStrListRS(String name, boolean withPrio) {
    	
    	// make sure the record store exists before opening it
    	boolean found = this.isListRsAvailable(name);
    	
    	// Opening is tried only for a store listed by RecordStore.listRecordStores; otherwise
    	// strList stays null.
    	if (found) {
	        if (withPrio) {
	            try {
	                strList = new StrListRS(name, new StrListStringPrioRSObj());
	                // Set after the open so that a failed open leaves the list unprioritised.
	                this.withPrio = true;
	            } catch (Exception e) {
	                cat.error("Error in getting strList " + e);
	            }
	        } else {
	            try {
	                strList = new StrListRS(name, new StrListStringRSObj());
	            } catch (Exception e) {
	                cat.error("Error in getting strList " + e);
	            }
	        }
    	} else {
    		cat.error("Error in getting strList, StrLst <" +  name + "> because RS does not exist.");
    	}
    }

    private AutoCompleteSourceListStrListRS(String listName, StrListRSObj objectType) {
    	
    	// make sure the record store exists before opening it
    	boolean found = this.isListRsAvailable(listName);
    	
    	if (found) {
    		try {
                // The given object serves only to obtain the record type through getNewObj;
                // withPrio stays false, so getItemsByPriority returns search order even for
                // priority records.
                this.strList = new StrListRS(listName, objectType.getNewObj());
                this.withPrio = false;
    		} catch (Exception e) {
    			cat.error("Error in getting strList " + e);
    		}
    	} else {
    		cat.error("Error in getting strList, StrLst <" +  listName + "> because RS does not exist.");
    	}
    }

	/**
	 * Checks whether a record store with the given name exists.
	 * 
	 * @param listName
	 * @return true if the record store exists
	 */
	private boolean isListRsAvailable(String listName) {
		String[] rsLst = RecordStore.listRecordStores();
		boolean found = false;
		
		// listRecordStores returns null when the MIDlet suite has no record stores, which counts
		// as not found.
		if (rsLst != null) {
			for (int i = 0; i < rsLst.length; i++) {
				if (listName.equals(rsLst[i])) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
    /**
     * Get a AutoCompleteSourceList of the pattern RecordStore ...
     * When the List does not exist, it was created
     * @param name
     * @return StrLst
     */
    public static AutoCompleteSourceListInterface getList(String name, boolean withPrio) {
        // A null or empty name gives null. The first call for a name fixes its record type, and
        // later calls, even through the other overload, get that instance. A failed open is cached
        // too, so a store created later is seen only after finish.
        if ((name != null) && (!name.equals(""))) {
            if (strLists == null) {
                strLists = new Hashtable();
            }
            if (!strLists.containsKey(name)) {
                AutoCompleteSourceListInterface acsl = new AutoCompleteSourceListStrListRS(name, withPrio);
                strLists.put(name, acsl);
            }
            return (AutoCompleteSourceListInterface) strLists.get(name);
        }
        return null;
    }
    
    /**
     * Get a AutoCompleteSourceList of the pattern RecordStore ...
     * when the List does not exist, it was created
     * 
     * @param name
     * @param objType
     * @return StrLst
     */
    public static AutoCompleteSourceListInterface getList(String name, StrListRSObj objType) {
        if ((name != null) && (!name.equals(""))) {
            if (strLists == null) {
                strLists = new Hashtable();
            }
            if (!strLists.containsKey(name)) {
                AutoCompleteSourceListInterface acsl = 
                    new AutoCompleteSourceListStrListRS(name, objType);
                strLists.put(name, acsl);
            }
            return (AutoCompleteSourceListInterface) strLists.get(name);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see de.dalvorio.core.me.gui.AutoCompleteSourceListInterface#getItems(java.lang.String, int, de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker, boolean)
     */
    public StrListRSObj[] getItems(String pattern, int maxItems, IElementChecker elementChecker, boolean doExactMatch) {
        // Returns null when the list never opened or the search throws; the exception is logged,
        // not passed on.
        StrListRSObj[] items;
        try {
            if (strList == null) {
                return null;
            }
            
            items = strList.getElementsByPattern(pattern, maxItems, elementChecker, doExactMatch);
            
            return items;
        } catch (Exception ex) {
            cat.error("Error in getting Elements from strList with pattern: " + pattern, ex);
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see de.dalvorio.core.me.gui.AutoCompleteSourceListInterface#getAccurateItems(java.lang.String, int, de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker, boolean)
     */
    public StrListRSObj[] getAccurateItems(String pattern, int maxItems, IElementChecker elementChecker, boolean doExactMatch) {
    	StrListRSObj[] items;
        try {
            if (strList == null) {
                return null;
            }
            
            items = strList.getAccurateElementsByPattern(pattern, maxItems, elementChecker, doExactMatch);
            
            return items;
        } catch (Exception ex) {
            cat.error("Error in getting accurate Elements from strList with pattern: " + pattern, ex);
        }
        return null;
    }
    
    public StrListRSObj[] getItemsByPriority(String pattern, int maxItems, boolean searchConstrainer) {
    	StrListRSObj[] items = null;
        int n, i;
        int prioItem1, prioItem2;
        StrListStringPrioRSObj actItem, prioItem;
        try {
            // The search runs without an element checker. If it yields null for a priority list,
            // items.length throws, and the catch block logs it and returns null.
            items = this.getItems(pattern, maxItems, null, searchConstrainer);
            
            if (this.withPrio == false) {
                return items;
            } else {
                Vector prioList = new Vector();
                // Insertion sort by descending priority: each hit goes before the first kept hit
                // of strictly lower priority, so equal priorities keep search order. Example:
                // priorities 3, 5, 3 end as 5, first 3, second 3.
                for (n = 0; n < items.length; n++) {
                    actItem = (StrListStringPrioRSObj) items[n];
                    prioItem1 = actItem.getPriority();

                    for (i = 0; i < prioList.size(); i++) {
                        prioItem = ((StrListStringPrioRSObj) prioList.elementAt(i));
                        prioItem2 = prioItem.getPriority();
                        if (prioItem1 > prioItem2) {
                            prioList.insertElementAt(actItem, i);
                            break;
                        }
                    }
                    // i reaches the size only when no lower priority was found, so the hit is
                    // appended at the end.
                    if (i == prioList.size()) {
                        prioList.addElement(actItem);
                    }
                }
    
                items = new StrListRSObj[prioList.size()];
                prioList.copyInto(items);
            }
            
            return items;
        } catch (Exception ex) {
            cat.error("Error in getting Elements from strList", ex);
        }
        return null;
    }

    private void closeList() {
        if (strList != null) {
            strList.closeRs();
            strList = null;
        }
    }
    
    /**
     * Closes each cached list's record store and drops the whole cache; a later getList builds
     * fresh instances.
     */
    public static void finish() {
        if (strLists != null) {
            for (Enumeration keys = strLists.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                AutoCompleteSourceListStrListRS acl = (AutoCompleteSourceListStrListRS) strLists.get(key);
                if (acl != null) {
                    acl.closeList();
                    acl = null;
                }
                strLists.remove(key);
            }
            strLists= null;
        }
    }

    /**
     * An empty pattern with Integer.MAX_VALUE as the limit, so this class puts no cap on the
     * number of items.
     */
    public StrListRSObj[] getAllItems(IElementChecker elementChecker, boolean doExactMatch) {
        return getItems("", Integer.MAX_VALUE, elementChecker, doExactMatch);
    }
}
