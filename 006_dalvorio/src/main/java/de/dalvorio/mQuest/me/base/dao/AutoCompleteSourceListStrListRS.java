/*
 * Serves autocomplete lookups from StrListRS record-store lists, keeping one instance per store
 * name in a static table. getList creates an instance only the first time a name is requested. The
 * constructors open the list only if a record store of that name exists; otherwise strList stays
 * null and every lookup returns null. Lookups are passed on to StrListRS, and getItemsByPriority
 * reorders the prefix matches by descending priority when the list holds priority objects. finish
 * closes all cached lists and discards the table, so later getList calls open the stores again.
 */
package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.me.persist.StrListRS;
import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringPrioRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringRSObj;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Implements the parts of the AutoCompleteSourceList for StrListRS.
 */
public class AutoCompleteSourceListStrListRS implements AutoCompleteSourceListInterface {
	static Category cat=Category.getInstance("de.dalvorio.core.me.gui.AutoCompleteSourceList");

    /**
     * Holds the instances by store name. getList creates the table lazily, and finish sets it back
     * to null.
     */
    private static Hashtable strLists = null;

    /**
     * True only when the priority constructor opened the list. getItemsByPriority then casts every
     * item to StrListStringPrioRSObj.
     */
    private boolean withPrio=false;

    /**
     * Stays null when the store is missing, opening failed, or closeList ran. Each lookup checks
     * it first.
     */
    private StrListRS strList=null;

    private AutoCompleteSourceListStrListRS(String name, boolean withPrio){
        super();
        
    	// A missing store is only logged, leaving strList null, so the instance still exists but
    	// returns null from every lookup.
    	boolean found = isListRsAvailable(name);
    	if (found) {

            if(withPrio){
                try {
                    strList=new StrListRS(name, new StrListStringPrioRSObj());
                    // Set after the open succeeds, so a failed open leaves withPrio false and
                    // priority sorting off.
                    this.withPrio=true;
                } catch (Exception e) {
                    cat.error("Error in getting strList " +e);
                }
            }else{
                try {
                    strList=new StrListRS(name, new StrListStringRSObj());
                } catch (Exception e) {
                    cat.error("Error in getting strList " +e);
                }
            }
    	} else {
        	cat.error("Error in getting strList, StrLst <" + name + "> because RS does not exist.");
    	}

    }
    private AutoCompleteSourceListStrListRS(String listName, StrListRSObj objectType) {
        super();

    	boolean found = isListRsAvailable(listName);
    	if (found) {

        	StrListRSObj tmpAclObj = objectType;

        	try {
                // withPrio stays false here whatever objectType is, so getItemsByPriority returns
                // these items unsorted.
                strList = new StrListRS(listName, tmpAclObj.getNewObj());
                this.withPrio = false;
            } catch (Exception e) {
                cat.error("Error in getting strList " + e);
            }
    	} else {
        	cat.error("Error in getting strList, StrLst <" + listName + "> because RS does not exist.");
    	}

	}
	private boolean isListRsAvailable(String listName) {
		// listRecordStores returns null when the suite owns no record stores, hence the null check
		// below.
		String[] rsLst = RecordStore.listRecordStores();
		boolean found = false;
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
    /** Returns an AutoCompleteSourceList for the given RecordStore with name. */
    public static AutoCompleteSourceListInterface getList(String name, boolean withPrio){
        // Null or empty names give null and are never cached.
        if((name==null || name.equals(""))) return null;

        if(strLists==null) strLists=new Hashtable();
        // The first call for a name fixes the instance. For example, getList("a", true) followed
        // by getList("a", false) returns the priority list. An instance whose store was missing is
        // also cached and keeps returning null until finish.
        if(!strLists.containsKey(name)){
            AutoCompleteSourceListInterface acsl=new AutoCompleteSourceListStrListRS(name, withPrio);
            strLists.put(name, acsl);
        }
        return (AutoCompleteSourceListInterface)strLists.get(name);
    }
    
    /** Returns an AutoCompleteSourceList for the given RecordStore with name. */
    public static AutoCompleteSourceListInterface getList(String name, StrListRSObj objType) {
        if((name==null || name.equals(""))) {
            return null;
        }

        if(strLists==null) {
            strLists=new Hashtable();
        }
        // Shares the table with the other getList, so whichever overload asks for a name first
        // fixes its object type.
        if(!strLists.containsKey(name)){
            AutoCompleteSourceListInterface acsl=new AutoCompleteSourceListStrListRS(name, objType);
            strLists.put(name, acsl);
        }
        return (AutoCompleteSourceListInterface)strLists.get(name);
	}

    /*
     * Returns all elements that start with the pattern.
     * The length of the array is less or equal to maxItems.
     */
	public StrListRSObj[] getItems(String pattern, int maxItems, IElementChecker elementChecker, boolean distinct) {
	    try {
            if (this.strList == null){
                return null;
            }
            return strList.getElementsByPattern(pattern, maxItems, elementChecker, distinct);
        } catch (Exception ex) {
            cat.error("Error in getting Elements from strList with pattern: "+pattern, ex);
            return null;
        }
	}
	
	/*
     * Returns the elements that accurate match with the pattern.
     */
	public StrListRSObj[] getAccurateItems(String pattern, int maxItems, IElementChecker elementChecker, boolean distinct) {
		try {
            if (this.strList == null){
                return null;
            }
            return strList.getAccurateElementsByPattern(pattern, maxItems, elementChecker, distinct);
        } catch (Exception ex) {
            cat.error("Error in getting accurate Elements from strList with pattern: "+pattern, ex);
            return null;
        }
	}

    /*
     * Returns the elements starting with the pattern sorted by priority.
     * The length of the array is less or equal to maxItems.
     */
    public StrListRSObj[] getItemsByPriority(String pattern, int maxItems, boolean distinct) {
        try {
            StrListRSObj[] items = getItems(pattern, maxItems, null, distinct);
            if (!withPrio){
                return items;
            }

            Vector prioList=new Vector();

            // Insertion sort that places each item before the first entry with a lower priority,
            // so equal priorities keep their original order. For example, priorities 2, 5, 2 give
            // [2], then [5, 2], then [5, 2, 2].
            for(int n=0; n<items.length; n++){
                StrListStringPrioRSObj actItem=(StrListStringPrioRSObj)items[n];
                int prioItem1= actItem.getPriority();

                int i=0;
                for(i=0; i<prioList.size(); i++){
                    int prioItem2= ((StrListStringPrioRSObj)prioList.elementAt(i)).getPriority();
                    if(prioItem1>prioItem2){
                        //insert actItem before i
                        prioList.insertElementAt(actItem, i);
                        break;
                    }
                }
                // i equals the size only if the loop found no lower priority. After an insert the
                // size has grown past i.
                if(i==prioList.size()){
                    //it's the smallest priority -> insert at end
                    prioList.addElement(actItem);
                }

            }

            StrListRSObj[] itemsArray=new StrListRSObj[prioList.size()];
            prioList.copyInto(itemsArray);
            return  itemsArray;
        } catch (Exception ex) {
            cat.error("Error in getting Elements from strList", ex);
            return null;
        }
    }

    /**
     * Later lookups on this instance then return null, because strList is cleared.
     */
    private void closeList(){
        if(strList!=null){
            strList.closeRs();
            strList=null;
        }
    }

    /** finish() closes the lists. */
    public static void finish(){
        // Each cached list is closed and removed, and then the table is dropped, so the next
        // getList starts with an empty cache.
        if(strLists!=null){
            Enumeration keys=strLists.keys();
            while(keys.hasMoreElements()){
                String key=(String)keys.nextElement();
                AutoCompleteSourceListStrListRS acl=(AutoCompleteSourceListStrListRS)strLists.get(key);
                if(acl!=null) {
                    acl.closeList();
                    acl=null;
                }
                strLists.remove(key);
            }
            strLists=null;
        }
    }

    /*
     * Returns all elements.
     */
    @Override
    public StrListRSObj[] getAllItems(IElementChecker elementChecker, boolean distinct) {
        // An empty pattern with no practical limit asks StrListRS for every element that passes
        // the checker.
        return this.getItems("", Integer.MAX_VALUE, elementChecker, distinct);
    }


}
