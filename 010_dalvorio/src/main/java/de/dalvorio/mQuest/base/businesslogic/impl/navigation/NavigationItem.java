/*
 * Holds one entry of a navigation tree. Its id, display name, kind and nesting level are fixed at
 * construction, while the you-are-here and recent-visit flags start false and can be changed
 * later.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.navigation;

public class NavigationItem
{
	private final int itemId;
	private final String name;
	private final NavigationItemType type;
	private final int level;
	private boolean youAreHere = false;
	private boolean recentVisit = false;

	public NavigationItem(int itemId, String name, NavigationItemType type,
						  int level)
	{
		super();
		this.itemId = itemId;
		this.name = name;
		this.type = type;
		this.level = level;
	}

	public String toString()
	{
		// Gives, for example, "2 | Intro |NAVIGATION_CHILD", with no space between the last bar
		// and the type.
		return level + " | " + name + " |" + type;
	}

	public int getItemId()
	{
		return itemId;
	}

	public String getName()
	{
		return name;
	}

	public NavigationItemType getType()
	{
		return type;
	}

	public int getLevel()
	{
		return level;
	}

	public boolean hereIam()
	{
		return youAreHere;
	}

	public void setYouAreHere(final boolean youAreHere)
	{
		this.youAreHere = youAreHere;
	}

	public boolean isRecentVisit()
	{
		return recentVisit;
	}

	public void setRecentVisit(final boolean isRecentVisit)
	{
		this.recentVisit = isRecentVisit;
	}
}
