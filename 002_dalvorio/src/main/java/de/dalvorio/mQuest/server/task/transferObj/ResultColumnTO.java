package de.dalvorio.mQuest.server.task.transferObj;

import java.io.Serializable;

/**
 * One column of a result of a task.
 */
public class ResultColumnTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
