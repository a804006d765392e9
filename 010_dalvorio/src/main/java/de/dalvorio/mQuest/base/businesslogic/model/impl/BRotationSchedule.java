/*
 * Holds a chapter's rotation schedule as plain properties: the chapter id, an int rotation type
 * and the array of rotation items.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import java.io.Serializable;

/**
 * The rotation schedule of a chapter: its rotation type and the rotation items.
 */
public class BRotationSchedule implements Serializable {

	private static final long serialVersionUID = 1L;

	private int chapterId;

	private int type;

	private BRotationItem[] rotationItems;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BRotationItem[] getRotationItems() {
		return rotationItems;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show through
	 * getRotationItems.
	 */
	public void setRotationItems(BRotationItem[] rotationItems) {
		this.rotationItems = rotationItems;
	}
}
