/*
 * Pairs a root navigation item with an array of items; isValid is true only once both are set and
 * the array has at least one element.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.navigation;

public class NavigationModel
{
	private NavigationItem root;

	private NavigationItem items[];

	/**
	 * @return true when the complete model is available
	 */
	public boolean isValid()
	{
		return this.root != null && this.items != null && this.items.length > 0;
	}

	public NavigationItem getRoot()
	{
		return root;
	}

	public void setRoot(NavigationItem pageLevel)
	{
		this.root = pageLevel;
	}

	public NavigationItem[] getItems()
	{
		return items;
	}

	public void setItems(NavigationItem[] items)
	{
		this.items = items;
	}



}
