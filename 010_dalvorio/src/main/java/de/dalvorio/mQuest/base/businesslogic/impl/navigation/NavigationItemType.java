/*
 * Kinds of navigation entry, from the root down to dynamic and preset iterations.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.navigation;

public enum NavigationItemType
{
	ROOT,
	NAVIGATION_OVERVIEW, NAVIGATION_CHILD, NAVIGATION_CHILD_WITH_ATTACHMENT,
	DYNAMIC_OVERVIEW, DYNAMIC_ITERATION, PRESET_ITERATION
}
