package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;

/**
 * One selectable answer of a question. Arrays passed in are kept by reference, not copied.
 */
public class BChoiceAnswer implements IBChoiceAnswer {

    /**
     * Constructor. creates empty ChoiceAnswer.
     */
	public BChoiceAnswer() {
    }
	
	/**
	 * Constructor with parameters initializing instance members.
	 * @param id
	 * @param quesId
	 * @param code
	 * @param text
	 * @param selected
	 * @param coordinates
	 */
	public BChoiceAnswer(int id, int quesId, String code, String text, boolean selected, boolean textContainsLink, int[] coordinates) {
		// Field initializers have already run, so members not taken here (more, missing,
		// singleAnswer, fixedPosition, imagePath, attachment) keep their defaults.
		this();
		questionId = quesId;
		choiceAnswerId = id;
		this.code = code;
		this.text = text;
		this.selected = selected;
		this.coordinates = coordinates;
		// The parameter is textContainsLink, but the field it fills is spelled textConatinsLink,
		// matching isTextConatinsLink and setTextConatinsLink.
		this.textConatinsLink = textContainsLink;
	}

	private static final long serialVersionUID = 1L;

	/** The id of the question this choice answer belongs to. */
	private int questionId = -1;

	/** The unique id of this chice answer. */
	private int choiceAnswerId = -1;

	/** The code of this chice answer. */
	private String code = null;

	/** The text of this chice answer which is displayed on UI. */
	private String text = "";

	/** Flag determines if this chioce answer has been selected. */
	private boolean selected = false;
    
	/** The x/y coordinates of this answer. */
	private int[] coordinates = null;

	/** Flag indicating if the text contains a link */
	private boolean textConatinsLink = false;

	/** Additional text input setting for the given answer. */
	private String more = null;

	/** Flag indicating that an answer has been marked for missing */
	private boolean missing = false;

	/** True for single choices. */
	private boolean singleAnswer = false;

	/** Flag indicating that this answer keeps a fixed position. */
	private boolean fixedPosition = false;

	/** The optional image path. */
	private String imagePath = null;

	/** hold attachment file name if present */
	public String attachment = null;


    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getQuestionId()
     */
	public int getQuestionId() {
		return questionId;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getSurveyElementId()
     */
    public int getSurveyElementId() {
        // Returns the owning question's id, not choiceAnswerId, so every answer of one question
        // reports the same survey element id.
        return questionId;
    }

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getCode()
     */
	public String getCode() {
		return code;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getText()
     */
	public String getText() {
		return text;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getChoiceId()
     */
	@org.codehaus.jackson.annotate.JsonProperty("choiceAnswerId") // the name setChoiceAnswerId reads
	public int getChoiceId() {
		return choiceAnswerId;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#isSelected()
     */
	public boolean isSelected() {
		return selected;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getCoordinates()
     */
	public int[] getCoordinates() {
		// Returns the stored array itself; changing its entries changes this answer's coordinates.
		return coordinates;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setSelected(boolean)
     */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setText(java.lang.String)
     */
	public void setText(String text) {
		this.text = text;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#isTextConatinsLink()
     */
	public boolean isTextConatinsLink() {
		return textConatinsLink;
	}

    /**
     * Sets the textConatinsLink attribute.
     * @param textConatinsLink
     */
	public void setTextConatinsLink(boolean textConatinsLink) {
		this.textConatinsLink = textConatinsLink;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setChoiceAnswerId(int)
     */
	public void setChoiceAnswerId(int choiceAnswerId) {
		this.choiceAnswerId = choiceAnswerId;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setQuestionId(int)
     */
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	/**
	 * Sets the code.
	 * @param code The code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sets the coordinates.
	 * @param coordinates The coordinates to set
	 */
	public void setCoordinates(int[] coordinates) {
		this.coordinates = coordinates;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
			this.more = more;			
	}
	
    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#isMissing()
     */
	public boolean isMissing() {
		return missing;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setMissing(boolean)
     */
	public void setMissing(boolean missing) {
		this.missing = missing;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setFixedPosition(boolean)
     */
	public void setFixedPosition(boolean fixedPosition) {
		this.fixedPosition = fixedPosition;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setSingleAnswer(boolean)
     */
	public void setSingleAnswer(boolean singleAnswer) {
		this.singleAnswer = singleAnswer;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#isFixedPosition()
     */
	public boolean isFixedPosition() {
		return fixedPosition;
	}
	
    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#isSingleAnswer()
     */
	public boolean isSingleAnswer() {
		return singleAnswer;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getImagePath()
     */
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#hasAttachment()
     */
	public boolean hasAttachment() {
		// Reads the public attachment field directly, so a value assigned to the field without
		// setAttachment is seen here too.
		return !StringUtil.isNullOrEmptyString(this.attachment);
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#getAttachment()
     */
	public String getAttachment() {
		return this.attachment;
	}

    /*
     * (non-Javadoc)
     * @see model.IBChoiceAnswer#setAttachment(java.lang.String)
     */
	public void setAttachment(String attachmentFile) {
		this.attachment = attachmentFile;
	}

	/**
	 * Only lists the ids, code, text and the three flags; coordinates, more, missing, imagePath
	 * and attachment are left out.
	 */
	public String toString() {
		return "BChoiceAnswer: {"
				+ ", questionId = " + questionId
				+ ", choiceAnswerId = " + choiceAnswerId
				+ ", tcode = " + code
				+ ", text = " + text
				+ ", selected = " + selected 
				+ ", singleAnswer = " + singleAnswer
				+ ", fixedPosition = " + fixedPosition
				+ "}";
	}
}
