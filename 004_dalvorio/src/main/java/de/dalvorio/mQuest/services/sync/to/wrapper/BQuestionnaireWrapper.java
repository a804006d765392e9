/*
 * Extends BQuestionnaire with bean properties for JSON mapping: raw i18n containers for the
 * description, the default question header, commands, codings and text properties, plus chapter
 * transfer objects and an ordered questionnaire tree. The description has one getter and two
 * setters. The getter's name makes its bean property rawQuestionnairedescMap, and both
 * setRawQuestionnairedescMap and setRawQuestionnairedesc write the same field.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;
import de.dalvorio.mQuest.base.sync.ChapterTransferObject;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wrapper for the standard logic class to allow a natural JSON
 * transfer/de-/serialization of the questionnaire data.
 * 
 *
 */
public class BQuestionnaireWrapper extends BQuestionnaire {

	private static final long serialVersionUID = -5788752104560221400L;

	private I18nContainer rawQuestionnairedesc;
	private I18nContainer rawQuestionDefaultHeader;
	/**
	 * Commands sit in a Hashtable keyed by integer; unlike a HashMap, it throws
	 * NullPointerException on a null key or value at put.
	 */
	private Hashtable<Integer, I18nContainer> rawCommands;
	private Map<Integer, I18nContainer> rawCodings;
	private Map<String, I18nContainer> rawTextProperties;
	
	private ChapterTransferObject[] chapterEntities;
	
	/**
	 * A LinkedHashMap keeps insertion order, so a serializer walking it writes the keys in the
	 * order they were put.
	 */
	private LinkedHashMap<String, Object> qnnaireTreeAsSortedHashtable;

	public BQuestionnaireWrapper() {
		super();
	}

	/**
	 * A bean-based serializer writes and reads the description as rawQuestionnairedescMap.
	 */
	public I18nContainer getRawQuestionnairedescMap() {
		return rawQuestionnairedesc;
	}

	public void setRawQuestionnairedescMap(I18nContainer rawQuestionnairedesc) {
		this.rawQuestionnairedesc = rawQuestionnairedesc;
	}

	/**
	 * A second setter for the same field, so input that names the property rawQuestionnairedesc
	 * also fills it. No getter carries this name, so output uses only the Map form.
	 */
	public void setRawQuestionnairedesc(I18nContainer rawQuestionnairedesc) {
		this.rawQuestionnairedesc = rawQuestionnairedesc;
	}

	public I18nContainer getRawQuestionDefaultHeader() {
		return rawQuestionDefaultHeader;
	}

	public void setRawQuestionDefaultHeader(
			I18nContainer rawQuestionDefaultHeader) {
		this.rawQuestionDefaultHeader = rawQuestionDefaultHeader;
	}

	public Hashtable<Integer, I18nContainer> getRawCommands() {
		return rawCommands;
	}

	public void setRawCommands(Hashtable<Integer, I18nContainer> rawCommands) {
		this.rawCommands = rawCommands;
	}

	public Map<Integer, I18nContainer> getRawCodings() {
		return rawCodings;
	}

	public void setRawCodings(Map<Integer, I18nContainer> rawCodings) {
		this.rawCodings = rawCodings;
	}

	public Map<String, I18nContainer> getRawTextProperties() {
		return rawTextProperties;
	}

	public void setRawTextProperties(Map<String, I18nContainer> rawTextProperties) {
		this.rawTextProperties = rawTextProperties;
	}

	/**
	 * The array is kept as given, not copied; the trailing blank line in the body has no effect.
	 */
	public void setChapterEntities(ChapterTransferObject[] chapters) {
		this.chapterEntities = chapters;
		
	}
	
	public ChapterTransferObject[] getChapterEntities() {
		return this.chapterEntities;
	}

	public LinkedHashMap<String, Object> getQnnaireTreeAsSortedHashtable() {
		return qnnaireTreeAsSortedHashtable;
	}

	public void setQnnaireTreeAsSortedHashtable(
			LinkedHashMap<String, Object> qnnaireTreeAsSortedHashtable) {
		this.qnnaireTreeAsSortedHashtable = qnnaireTreeAsSortedHashtable;
	}

}
