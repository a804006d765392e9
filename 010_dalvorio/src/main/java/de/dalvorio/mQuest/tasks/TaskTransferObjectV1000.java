package de.dalvorio.mQuest.tasks;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;

import java.util.List;
import java.util.Map;

/**
 * Transfer object for Campaign/ Task.
 */
public class TaskTransferObjectV1000 extends TaskTransferObjectV922 {

	/**Serial id for serialization*/
	private static final long serialVersionUID = -507473836373881477L;
	
	/**
	 * Map of chapter presets.
	 * Value: {@link List} of {@link PresetEntryTransferObject} which contain the preset values.
	 */
	private Map<String, List<PresetEntryTransferObject>> chapterPresets;
	
	/**
	 * {@link List} of attachments for this task
	 */
	private List<AttachmentInfoContainer> attachments;
	
	/**
	 * constructor
	 */
	public TaskTransferObjectV1000() {
	}

	/**
	 * Constructor with old TaskTO
	 * @param v1000TaskTO
	 */
	public TaskTransferObjectV1000(TaskTransferObjectV1000 v1000TaskTO) {
		// The cast selects the V922 constructor to copy the base fields; without it this
		// constructor would call itself.
		this((TaskTransferObjectV922)v1000TaskTO);
		// A null source leaves every field at its default.
		if(v1000TaskTO!=null){
			// The map and list are shared with the source, not copied, so later changes show in
			// both objects.
			this.setChapterPresets(v1000TaskTO.getChapterPresets());
			this.setAttachments(v1000TaskTO.getAttachments());
		}
	}

	/**
	 * Constructor with old TaskTO
	 * @param v922TaskTO
	 */
	public TaskTransferObjectV1000(TaskTransferObjectV922 v922TaskTO) {
		// A null source gives an object with null tables and zero timestamps. Copying goes through
		// setters, so an overriding subclass setter runs during construction.
		if(v922TaskTO!=null){		
			setDetailDescription(v922TaskTO.getDetailDescription());
			setDueTimestamp(v922TaskTO.getDueTimestamp());
			setEndTimestamp(v922TaskTO.getEndTimestamp());
			setFinishType(v922TaskTO.getFinishType());
			setId(v922TaskTO.getId());
			setName(v922TaskTO.getName());
			setParameter(v922TaskTO.getParameter());
			setQuestionnaireName(v922TaskTO.getQuestionnaireName());
			setRejectAbortEnabled(v922TaskTO.isRejectAbortEnabled());
			setShortDescription(v922TaskTO.getShortDescription());
			setStartTimestamp(v922TaskTO.getStartTimestamp());
			// The three Hashtables are shared by reference with the source.
			setVersion(v922TaskTO.getVersion());
		}
	}

	/**
	 * Getter of chapter presets.
	 * @return Map of chapter presets. <br />
	 * Value: {@link List} of {@link PresetEntryTransferObject} which contain the preset values.
	 */
	public Map<String, List<PresetEntryTransferObject>> getChapterPresets() {
		return chapterPresets;
	}

	/**
	 * Setter of chapter presets
	 * @param chapterPresets Map of chapter presets. <br />
	 * Value: {@link List} of {@link PresetEntryTransferObject} which contain the preset values.
	 */
	public void setChapterPresets(Map<String, List<PresetEntryTransferObject>> chapterPresets) {
		this.chapterPresets = chapterPresets;
	}

	/**
	 * Getter of attachment {@link List}.
	 * @return {@link List} of {@link AttachmentInfoContainer}
	 */
	public List<AttachmentInfoContainer> getAttachments() {
		return attachments;
	}

	/**
	 * Setter of attachment {@link List}.
	 * @param attachments {@link List} of {@link AttachmentInfoContainer}
	 */
	public void setAttachments(List<AttachmentInfoContainer> attachments) {
		this.attachments = attachments;
	}

}
