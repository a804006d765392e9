package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Index;

/**
 * This class contains information about a one possible choice-question answer.
 * The mandatory data includes the unique choice ID and a non-unique question ID and the choice text.
 * The optional data includes the choice answer image path, the coordinates, whether it is fixed position, etc.
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@JsonAutoDetect(
  fieldVisibility = JsonAutoDetect.Visibility.NONE,
  getterVisibility = JsonAutoDetect.Visibility.NONE,
  isGetterVisibility = JsonAutoDetect.Visibility.NONE )
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class BChoiceAnswerEntity implements IBChoiceAnswer
              {
  // BChoiceAnswerXO id (database primary key)
	@Id @GeneratedValue
	private int persistId = -1;
	@JsonProperty("answerIdx")
	private int answerIdx = -1;
	private static final long serialVersionUID = 1L;

	/**
	 * The question is fetched lazily: it is loaded on first access, which needs an open Hibernate
	 * session.
	 */
	@ManyToOne(fetch=FetchType.LAZY, cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name="bQuestionEntity")
	@Index(name = "questionEntityId")
	private BQuestionEntity bQuestionEntity;

	
	// question ID.
	@JsonProperty("questionId")
	private int questionId = -1;

	// BChoiceAnswerXO ID.
	@JsonProperty("choiceAnswerId")
  @Column(name = "id")
	private int id = -1;

	// Additional code this answer can be identified with.
	@Column @Lob @JsonProperty("code") private String code = null;

	// raw i18n choice answer text.
	@JsonProperty("rawText")
	private I18nContainer rawText;
	// choice answer text.
	@Transient
	private String text = "";


	// whether this BChoiceAnswerXO has been selected by the user.
	@JsonProperty("selected")
	private boolean selected = false;

	// the coordinates of the BChoiceAnswerXO inside the question graphic (in case it's a hotspot).
	@JsonProperty("coordinates")
  private int[] coordinates = null;

  // whether the text contains a link.
	// false by default.
	@JsonProperty("textConatinsLink")
	private boolean textConatinsLink = false;

	@Column @Lob private String more = null; // Additional info (more).

	// true if this element isn't available because it's only available in case some other answer is given.
	private boolean missing = false;

	/**
	 * <code>singleAnswer</code> : The question of the previous iteration can be answered just once.
	 */
	@JsonProperty("singleAnswer")
	private boolean singleAnswer = false;

	/**
	 * <code>fixedPosition</code> : Whether the answer should be displayed at a fixed position even after certain scrollgroup iterations.
	 * Only valid if <code>singleAnswer</code> is true.
	 */
	@JsonProperty("fixedPosition")
	private boolean fixedPosition = false;

	// the image path of the BChoiceAnswerXO.
	@Transient
	private String imagePath = null;

	// the attached file of this answer
	@JsonProperty("attachment")
  @Column(name="attachmentFile") @Lob
	private String attachment = null;

/**
   * Standard constructor.
   * @wbp.parser.constructor
   */
   public BChoiceAnswerEntity(final int id, final int questionId, final String code, final String text,
                              final boolean selected, final boolean textConatinsLink, final int[] coordinates) {
    // The constructor leaves persistId, answerIdx and rawText at their defaults. The coordinates
    // array is kept by reference, not copied.
    this.questionId = questionId;
    this.id = id;
    this.code = code;
    // text is @Transient, so it is neither stored nor in the JSON. An entity loaded from the
    // database keeps the field initializer here until setText is called.
    this.text = text;
    this.selected = selected;
    this.coordinates = coordinates;
    this.textConatinsLink = textConatinsLink;

	  }

  public BChoiceAnswerEntity() {
  }

  /**
   * persistId stays -1 until the persistence provider assigns a generated key.
   */
  public void setPersistId(final int persistId) {
    this.persistId = persistId;
  }

  public int getPersistId() {
    return persistId;
  }


  /**
	 * @return the questionId
	 */
  public int getQuestionId() {
		return questionId;
	}
/**
	 * @return the choiceAnswerCode - used to transmit additional info with the clicked answer.
	 */
  public String getCode() {
  	return code;
  }
	/**
	 * @return the choiceAnswerText.
	 */
  public String getText() {
  	return text;
  }
	/**
	 * @return the choiceAnswerId
	 */
  public int getChoiceId() {
  	// Returns the choice ID (column "id", JSON "choiceAnswerId"), not persistId, which is the
  	// generated primary key.
  	return id;
  }
	/**
	 * @return the selected
	 */
  @Override
  public boolean isSelected() {
  	return selected;
  }
	/**
	 * @return the coordinates
	 */
  public int[] getCoordinates() {
  	// Returns the stored array itself, so changes made by the caller alter this entity.
  	return coordinates;
  }

	/**
	 * @param selected indicating whether the BChoiceAnswerXO has been selected by the user.
	 */
  @Override
  public void setSelected(final boolean selected) {
  	this.selected = selected;
  }

  /**
   * Returns the same value as isSelected(). getTextConatinsLink mirrors isTextConatinsLink the
   * same way.
   */
  public boolean getSelected() {
  	return selected;
  }
  /**
   * Set the BChoiceAnswerXO text.
   * @param text The BChoiceAnswerXO text.
   */
	public void setText(final String text) {
		this.text = text;
  }

	/**
	 * Set the raw output text property for the class.
	 * @param rawText the raw output text. Might include rich-text (HTML)
	 */
	public void setRawText(final I18nContainer rawText) {
		this.rawText = rawText;
	}

	/**
	 * @return the raw i18n answer text.
	 */
	public I18nContainer getRawText() {
	  return rawText;
	}

          /**
	 * @return the textConatinsLink
	 */
	public boolean isTextConatinsLink() {
  	return this.textConatinsLink;
  }

	/**
	 * @param textConatinsLink the textConatinsLink to set
	 */
	public void setTextConatinsLink(final boolean textConatinsLink) {
  	this.textConatinsLink = textConatinsLink;
  }

            /**
             * @return the textConatinsLink
             */
            public boolean getTextConatinsLink() {
  	return this.textConatinsLink;
  }

/**
   * @param id the choiceAnswerId to set
   */
  @Override
  public void setChoiceAnswerId(final int id) {
  	this.id = id;
  }

  /**
	 * @param questionId the questionId to set
	 */
  @Override
  public void setQuestionId(final int questionId) {
  	this.questionId = questionId;
  }

	/**
   * @param code the code to set
   */
  public void setCode(final String code) {
  	this.code = code;
  }

	/**
   * @param coordinates the coordinates to set
   */
  public void setCoordinates(final int[] coordinates) {
  	this.coordinates = coordinates;
  }

	/**
   * Get "more".
   * @return the more
   */
	public String getMore() {
  	return more;
  }

	/**
   * Set "more".
   * @param more the more to set
   */
	public void setMore(final String more) {
  	this.more = more;
  }

  /**
   * Get whether this answer option isn't available, because it's only available in case some other answer is given.
   * @return the missing flag
   */
  @Override
  public boolean isMissing() {
    return missing;
  }

  /**
   * Set whether this answer option isn't available, because it's only available in case some other answer is given.
   * @param missing the missing flag
   */
  @Override
  public void setMissing(final boolean missing) {
    this.missing = missing;
  }

  /**
   * <code>fixedPosition</code> : Whether the answer should be displayed at a fixed position even after certain scrollgroup iterations.
   * Only valid if <code>singleAnswer</code> is true.
   * @param fixedPosition true for fixed position
   */
  public void setFixedPosition(final boolean fixedPosition) {
  	// Stored as given; this setter does not look at singleAnswer.
  	this.fixedPosition = fixedPosition;
  }

  /**
   * <code>singleAnswer</code> : The question of the previous iteration can be answered just once.
   * @param singleAnswer true for single answer
   */
  public void setSingleAnswer(final boolean singleAnswer) {
  	this.singleAnswer = singleAnswer;
  }

	/**
   * <code>fixedPosition</code> : Whether the answer should be displayed at a fixed position even after certain scrollgroup iterations.
   * Only valid if <code>singleAnswer</code> is true.
   * @return true for fixed position
   */
	public boolean isFixedPosition() {
  	return fixedPosition;
  }

	/**
   * <code>singleAnswer</code> : The question of the previous iteration can be answered just once.
   * @return true for single answer
   */
	public boolean isSingleAnswer() {
  	return singleAnswer;
  }

	/**
	 * Get the image path of a choice answer with image.
	 * @return the image path.
	 */
	public String getImagePath() {
  	// imagePath is @Transient and not a JSON property, so it is null after loading until it is
  	// set.
  	return this.imagePath;
  }

	/**
	 * Set the image path of a choice answer with image.
	 * @param imagePath the image path.
	 */
	public void setImagePath(final String imagePath) {
  	this.imagePath = imagePath;
  }


	public boolean hasAttachment() {
	  // False for both a null and an empty attachment name.
	  return !StringUtil.isNullOrEmptyString(attachment);
  }

	public String getAttachment() {
	  return this.attachment;
  }

	public void setAttachment(final String attachmentFile) {
	  this.attachment = attachmentFile;
  }

	/**
	 * -1 means no index has been set, and the value is serialized only when it differs from -1.
	 */
	public void setAnswerIdx(final int answerIdx) {
	  this.answerIdx = answerIdx;
  }

	public int getAnswerIdx() {
	  return this.answerIdx;
  }

	public void setbQuestionEntity(final BQuestionEntity bQuestionEntity) {
	  this.bQuestionEntity = bQuestionEntity;
  }

	public BQuestionEntity getbQuestionEntity() {
	  return this.bQuestionEntity;
  }

	/**
	 * Returns the question ID, not this answer's own ID.
	 */
	public int getSurveyElementId() {
		return questionId;
	}
}
