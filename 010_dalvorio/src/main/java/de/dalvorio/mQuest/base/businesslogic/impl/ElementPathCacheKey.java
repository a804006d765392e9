package de.dalvorio.mQuest.base.businesslogic.impl;

/**
 * Package-private, so the two ids are set and read directly by classes in the same package.
 */
class ElementPathCacheKey
{
	int contextId;
	int elementId;

    public int hashCode()
    {
        return super.hashCode();
    }
}
