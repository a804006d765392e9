/*
 * Callback contract for objects notified when an observed object moves, resizes or is painted.
 */
package de.dalvorio.core.graphics;

public interface CXInformInterface {

	    public void informLocationHasChanged(Object o, int x, int y);
	    public void informDimensionHasChanged(Object o, int w, int h);
	    public void informElementWasPainted(Object o);
}
