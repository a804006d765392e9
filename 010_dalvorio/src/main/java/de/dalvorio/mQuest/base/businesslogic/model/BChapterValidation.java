package de.dalvorio.mQuest.base.businesslogic.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stack of chapter validations: entries are keyed by chapter id, and the order vector holds the
 * ids with the active one last. Both must stay paired.
 */
public class BChapterValidation
												   implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Hashtable with key the chapter Id for which the validation was created and value a <code>
	 * BChapterValidationEntry </code> object
	 */
	private Hashtable chapterValidationEntries;

	/**
	 * Simple java.util.Vector with the chapter Ids of the chapters for which the validation was
	 * created, in the order they were added.
	 */
	private Vector chapterValidationOrder;

	public BChapterValidation()
	{
		super();
		this.chapterValidationEntries = new Hashtable();
		this.chapterValidationOrder = new Vector();
	}

	/**
	 * Get the active validation (the last which was added)
	 *
	 * @return The active BChapterValidationEntry or null
	 */
	public BChapterValidationEntry getActiveValidation()
	{
		BChapterValidationEntry entry = null;
		// Returns null when the order is empty, or when its last id has no entry.
		if (this.chapterValidationOrder.size() > 0)
		{
			Integer activeChapterValidationId = (Integer) this.chapterValidationOrder
				.get(this.chapterValidationOrder.size() - 1);
			entry = this.getChapterValidationEntry(activeChapterValidationId);
		}

		return entry;
	}

	/**
	 * Get the validation entry for a specific chapter
	 *
	 * @param chapterId The chapter ID for which the entry has been created
	 * @return The BChapterValidationEntry or null if there is no validation
	 */
	public BChapterValidationEntry getChapterValidationEntry(Integer chapterId)
	{
		Object validationEntryObj = this.chapterValidationEntries
			.get(chapterId);
		BChapterValidationEntry entry = null;

		if (validationEntryObj != null)
		{
			entry = (BChapterValidationEntry) validationEntryObj;
		}

		return entry;
	}

	/**
	 * Add a validation entry for the current chapter. The last entry always relates to the current surveyed chapter.
	 *
	 * @param nextIdAfterValidation
	 * @param currentValidatedChpId
	 */
	public void addChapterValidationEntry(int nextIdAfterValidation,
										  int currentValidatedChpId)
	{
		// Adding the same chapter id twice replaces its entry but appends the id to the order
		// again.
		chapterValidationEntries
			.put(new Integer(currentValidatedChpId),
				 new BChapterValidationEntry(nextIdAfterValidation,
											 currentValidatedChpId));

		chapterValidationOrder.addElement(new Integer(currentValidatedChpId));
	}

	/**
	 * Remove the current (last added) chapter validation.
	 */
	public void removeCurrentChapterValidation()
	{
		// No-op when the order is empty; otherwise the last id is popped and its entry dropped.
		if (this.chapterValidationOrder.size() > 0)
		{
			Object chapterIdToRemove =
				this.chapterValidationOrder
				.remove(this.chapterValidationOrder.size() - 1);
			this.chapterValidationEntries
				.remove(chapterIdToRemove);
		}
	}

	/**
	 * Check if there is at least one validation
	 *
	 * @return Boolean
	 */
	public boolean hasActiveValidations()
	{
		// Counts entries, not order ids, so this can disagree with getActiveValidation when the
		// two were filled separately.
		return !this.chapterValidationEntries.isEmpty();
	}

	/**
	 * Get the number of active validations
	 *
	 * @return The number of active validations
	 */
	public int getNumberOfActiveValidations()
	{
		return this.chapterValidationEntries.size();
	}

	/**
	 * Get an enumeration of all the chapter ids for which a validation is created
	 *
	 * @return The enumeration
	 */
	public Enumeration getActiveChapterValidationIds()
	{
		return this.chapterValidationEntries.keys();
	}

	/**
	 * Adds a validation entry without adding it to the order, for deserialization.
	 *
	 * @param nextIdAfterValidation
	 * @param currentValidatedChpId
	 */
	public void addChapterValidationEntryForSerialization(int nextIdAfterValidation,
														  int currentValidatedChpId)
	{
		// The order is left untouched; it must be restored through
		// addChapterValidationIdToOrderForSerialization.
		chapterValidationEntries
			.put(new Integer(currentValidatedChpId),
				 new BChapterValidationEntry(nextIdAfterValidation,
											 currentValidatedChpId));
	}

	/**
	 * Appends a validation chapter id to the order, for deserialization.
	 *
	 * @param validationChapterId
	 */
	public void addChapterValidationIdToOrderForSerialization(int validationChapterId)
	{
		chapterValidationOrder.addElement(new Integer(validationChapterId));
	}

	/**
	 * Handle legacy chapter validation entries: adds the given entry and
	 * appends its chapter id to the order.
	 *
	 * @param validationEntry The legacy BChapterValidationEntry.
	 */
	public void addLegacyChapterValidationEntryForSerialization(BChapterValidationEntry validationEntry)
	{
		int validationEntryChapterId = validationEntry.getCurrentValidatedChpId();

		chapterValidationEntries
			.put(new Integer(validationEntryChapterId), validationEntry);
		chapterValidationOrder.addElement(new Integer(validationEntryChapterId));
	}

	/**
	 * These return the live collections; changes made through them bypass the pairing of entries
	 * and order. A null set through the setters makes the other methods throw.
	 */
	public Hashtable getChapterValidationEntries()
	{
		return chapterValidationEntries;
	}

	public void setChapterValidationEntries(Hashtable chapterValidationEntries)
	{
		this.chapterValidationEntries = chapterValidationEntries;
	}

	public Vector getChapterValidationOrder()
	{
		return chapterValidationOrder;
	}

	public void setChapterValidationOrder(Vector chapterValidationOrder)
	{
		this.chapterValidationOrder = chapterValidationOrder;
	}
}
