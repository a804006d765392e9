package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

/**
 * Lookups over one stored list of StrListRSObj entries; implementations return arrays of matching
 * entries.
 */
public interface AutoCompleteSourceListInterface{

	/*
	 * Returns all elements that start with the pattern.
	 * The length of the array is less or equal to maxItems.
	 */
	public abstract StrListRSObj[] getItems(String pattern, int maxItems, IElementChecker elementChecker, boolean distinct);

	/**
	 * Returns every element that passes the checker, honouring the distinct flag.
	 */
	public abstract StrListRSObj[] getAllItems(IElementChecker elementChecker, boolean distinct);

	/*
	 * Returns the elements that accurately match the pattern.
	 */
	public abstract StrListRSObj[] getAccurateItems(String pattern, int maxItems, IElementChecker elementChecker, boolean distinct);

	/*
	 * Returns the elements starting with the pattern sorted by priority.
	 * The length of the array is less or equal to maxItems.
	 */
	public abstract StrListRSObj[] getItemsByPriority(String pattern, int maxItems, boolean distinct);
}
