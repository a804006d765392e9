/*
 * Extends BChoiceAnswer with four extra bean properties, so a JSON bean mapper can read and write
 * them: an answer index, a selection flag, a link flag and a raw i18n text. Until set, they
 * default to 0, false, false and null.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;

/**
 * Wrapper for the standard logic class to allow a natural JSON
 * transfer/de-/serialization of the question data.
 * 
 *
 */
public class BChoiceAnswerWrapper extends BChoiceAnswer {

	private static final long serialVersionUID = -2272387713609308893L;

	private int answerIdx;
	private boolean selected;
	/**
	 * The bean property name comes from the accessors isTextConatinsLink and setTextConatinsLink,
	 * so renaming them changes the JSON key.
	 */
	private boolean textConatinsLink;
	private I18nContainer rawText;

	public BChoiceAnswerWrapper() {
		super();
	}

	public int getAnswerIdx() {
		return answerIdx;
	}

	public void setAnswerIdx(int answerIdx) {
		this.answerIdx = answerIdx;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isTextConatinsLink() {
		return textConatinsLink;
	}

	public void setTextConatinsLink(boolean textConatinsLink) {
		this.textConatinsLink = textConatinsLink;
	}

	public I18nContainer getRawText() {
		return rawText;
	}

	public void setRawText(I18nContainer rawText) {
		this.rawText = rawText;
	}
}
