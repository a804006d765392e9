/*
 * Contract for sources of completion candidates stored as StrListRSObj records: pattern search,
 * full listing, accurate search and priority-ordered search, the first three filtered through an
 * IElementChecker.
 */
package de.dalvorio.core.me.gui;

import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

/**
 * 
 * AutoCompleteSourceList Interface: defines methods of an auto completion source list
 *
 */
public interface AutoCompleteSourceListInterface {
    public StrListRSObj[] getItems(String pattern, int maxItems, IElementChecker elementChecker, boolean searchConstrainer);

    public StrListRSObj[] getAllItems(IElementChecker elementChecker, boolean doExactMatch);
    
    public StrListRSObj[] getAccurateItems(String pattern, int maxItems, IElementChecker elementChecker, boolean searchConstrainer);

    public StrListRSObj[] getItemsByPriority(String pattern, int maxItems, boolean searchConstrainer);

}
