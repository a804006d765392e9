package de.dalvorio.mQuest.base.ui.model;

/**
 * Tells the UI which iteration of a dynamic chapter overview was deleted (-1 when unknown).
 */
public class DynamicOverviewUpdateContext {

	public int indexOfDeletedIteration;
}
