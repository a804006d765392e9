/*
 * Key pairing a context id with an element id, where equals and hashCode both use exactly these
 * two fields.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

class ElementPathCacheKey
{
	int contextId;
	int elementId;

    public int hashCode()
    {
        // Example: context 2 and element 5 hash to 31*2+5 = 67.
        return 31 * contextId + elementId;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ElementPathCacheKey))
            return false;
        ElementPathCacheKey other = (ElementPathCacheKey) obj;
        return contextId == other.contextId && elementId == other.elementId;
    }
}
