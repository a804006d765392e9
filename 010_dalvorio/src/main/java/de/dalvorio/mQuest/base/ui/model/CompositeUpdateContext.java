package de.dalvorio.mQuest.base.ui.model;

/**
 * Tells the UI which element of a composite question triggered its update.
 */
public class CompositeUpdateContext {

	public int triggerIndex;
}
