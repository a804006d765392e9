package de.dalvorio.mQuest.server.resultReporting;

import java.io.Serializable;

/**
 * The number of results per timestamp of a project.
 */
public class ResultCountPerTimestampTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
