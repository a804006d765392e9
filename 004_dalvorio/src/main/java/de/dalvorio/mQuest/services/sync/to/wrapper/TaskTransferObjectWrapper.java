/*
 * Adds no members to TaskTransferObject; the annotation makes Jackson ignore unknown JSON keys
 * when reading a task.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.tasks.TaskTransferObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskTransferObjectWrapper extends TaskTransferObject {

	private static final long serialVersionUID = 5080336125023402843L;

}
