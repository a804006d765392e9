/*
 * Extends BQuestion with raw i18n containers, a choice type, a chapter id and a properties string,
 * all as bean properties for Jackson 1 mapping. The properties string is held twice. setProperties
 * pushes it into the superclass through setElementProperties and also stores it locally.
 * getElementProperties here reads the local copy, so both getters report the same value once
 * setProperties has run.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the standard logic class to allow a natural JSON
 * transfer/de-/serialization of the question data.
 * 
 * <br>
 * 
 * <br>
 * <br>
 * 
 *
 */
public class BQuestionWrapper extends BQuestion {

	private static final long serialVersionUID = 8719118253766034816L;

	private I18nContainer rawHeader;
	private I18nContainer rawText;

	private int choiceType;
	/**
	 * The annotation fixes this field's JSON key as acEntryRequired, so changing it changes the
	 * wire format; the value defaults to false when the input lacks it.
	 */
	@JsonProperty("acEntryRequired")
	private boolean aclEntryRequired = false;
	private I18nContainer rawHelp;
	private I18nContainer rawHint;
	private I18nContainer rawDefaultvalue;

	/**
	 * The list is typed as BChoiceAnswerWrapper, so a mapper reading it creates wrapper instances
	 * that carry their extra properties.
	 */
	private List<BChoiceAnswerWrapper> rawDirectAnswers;
	private Map<String, I18nContainer> rawDisabledQnCommands;
	private String properties;
	
	private int chapterId;

	public BQuestionWrapper() {
		super();
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	
	public I18nContainer getRawHeader() {
		return rawHeader;
	}

	public void setRawHeader(I18nContainer rawHeader) {
		this.rawHeader = rawHeader;
	}

	public I18nContainer getRawText() {
		return rawText;
	}

	public void setRawText(I18nContainer rawText) {
		this.rawText = rawText;
	}

	public boolean isAclEntryRequired() {
		return aclEntryRequired;
	}

	public void setAclEntryRequired(boolean aaclEntryRequired) {
		this.aclEntryRequired = aaclEntryRequired;
	}

	public I18nContainer getRawHelp() {
		return rawHelp;
	}

	public void setRawHelp(I18nContainer rawHelp) {
		this.rawHelp = rawHelp;
	}

	public I18nContainer getRawHint() {
		return rawHint;
	}

	public void setRawHint(I18nContainer rawHint) {
		this.rawHint = rawHint;
	}

	public I18nContainer getRawDefaultvalue() {
		return rawDefaultvalue;
	}

	public void setRawDefaultvalue(I18nContainer rawDefaultvalue) {
		this.rawDefaultvalue = rawDefaultvalue;
	}

	public List<BChoiceAnswerWrapper> getRawDirectAnswers() {
		return rawDirectAnswers;
	}

	public void setRawDirectAnswers(List<BChoiceAnswerWrapper> rawDirectAnswers) {
		this.rawDirectAnswers = rawDirectAnswers;
	}

	public int getChoiceType() {
		return choiceType;
	}

	public void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}

	public Map<String, I18nContainer> getRawDisabledQnCommands() {
		return rawDisabledQnCommands;
	}

	public void setRawDisabledQnCommands(
			Map<String, I18nContainer> rawDisabledQnCommands) {
		this.rawDisabledQnCommands = rawDisabledQnCommands;
	}

	/**
	 * Returns the locally stored string and ignores whatever the superclass holds, so the result
	 * is null until setProperties runs.
	 */
	public String getElementProperties() {
		return this.getProperties();
	}
	
	public String getProperties() {
		return this.properties;
	}

	public void setProperties(String properties) {
		// The superclass is updated first, then the local field, and afterwards both hold the same
		// string. If code calls only the superclass setter, getElementProperties here still
		// returns the old local value.
		super.setElementProperties(properties);
		this.properties = properties;
	}
}
