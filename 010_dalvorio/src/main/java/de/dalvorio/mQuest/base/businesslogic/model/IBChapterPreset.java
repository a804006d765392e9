package de.dalvorio.mQuest.base.businesslogic.model;

import java.util.Map;

/**
 * A task's preset for one iteration of a dynamic chapter: its index, label and parameters.
 */
public interface IBChapterPreset {

	int getIndex();

	String getLabel();

	Map getParameters();
}
