/*
 * Carries the report data for one questionnaire question: the question's text and labels, its
 * statistics (average, standard deviation, how often it was asked), its answers, a top list, a
 * heatmap string, an image and media answers. It also carries display flags. All fields are filled
 * through setters and read back through getters, and no value is checked or derived. Instances
 * sort by externId through compareTo, so a sorted list follows that numbering.
 */
package de.dalvorio.mQuest.projectReporting.model;

import de.dalvorio.mQuest.server.resultReporting.MediaReportAnswer;

import java.util.Collection;
import java.util.List;

public class QuestionReportTO implements Comparable<QuestionReportTO> {

	private String varName;

	private String questionText;
	/**
	 * Boxed Double, so null can mean no average was set, unlike a primitive that would read as
	 * 0.0.
	 */
	private Double average;
	private Double standardDeviation;

	/**
	 * The wildcard lets any list of a QuestionReportAnswer subtype be stored, but callers cannot
	 * add elements through getAnswerList.
	 */
	private List<? extends QuestionReportAnswer> answerList;
	private int askedCount;
	private int qnId;
	private String qustionTypeName;
	private String label;
	private List<TopListEntry<String, Long>> topList;
	private String heatmapDensityMapAsString;
	/**
	 * The setter stores the given array reference, so later changes to that array show up here.
	 */
	private byte[] image;
	private Collection<MediaReportAnswer> mediaAnswers;

	private String choiceType;
	
	private int externId;

	private boolean isThumbGalleryEnabled;

	/**
	 * Stays false until setQuestionTemplateReportConfigured(true) is called; the label flag below
	 * works the same way.
	 */
	private boolean questionTemplateReportConfigured = false;
	
	private boolean questionTemplateLabelConfigured = false;

	/**
	 * Returns the same constant for every instance, marking the object as a single-question report
	 * for whatever reads it.
	 */
	public String getReportType() {
		return "single-question";
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public Double getAverage() {
		return average;
	}

	public void setAverage(Double average) {
		this.average = average;
	}

	public Double getStandardDeviation() {
		return standardDeviation;
	}

	public void setStandardDeviation(Double standardDeviation) {
		this.standardDeviation = standardDeviation;
	}

	public int getAskedCount() {
		return askedCount;
	}

	public void setAskedCount(int askedCount) {
		this.askedCount = askedCount;
	}

	public int getQnId() {
		return qnId;
	}

	public void setQnId(int qnId) {
		this.qnId = qnId;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public List<? extends QuestionReportAnswer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<? extends QuestionReportAnswer> answerList) {
		this.answerList = answerList;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getQustionTypeName() {
		return qustionTypeName;
	}

	public void setQustionTypeName(String qustionTypeName) {
		this.qustionTypeName = qustionTypeName;
	}

	public List<TopListEntry<String, Long>> getTopList() {
		return topList;
	}

	public void setTopList(List<TopListEntry<String, Long>> topList) {
		this.topList = topList;
	}

	public String getHeatmapDensityMapAsString() {
		return heatmapDensityMapAsString;
	}

	/**
	 * The setter name differs from the getter getHeatmapDensityMapAsString, so bean introspection
	 * sees two separate property names for this one field.
	 */
	public void setHeatmapDensityMap(String heatmapDensityMapAsString) {
		this.heatmapDensityMapAsString = heatmapDensityMapAsString;
	}

	public Collection<MediaReportAnswer> getMediaAnswers() {
		return mediaAnswers;
	}

	public void setMediaAnswers(Collection<MediaReportAnswer> mediaAnswers) {
		this.mediaAnswers = mediaAnswers;
	}
	
	public int getExternId() {
		return externId;
	}
	
	public void setExternId(int externId) {
		this.externId = externId;
	}

	/**
	 * Orders ascending by externId from the difference of the two ids: 3 against 7 returns -4, so
	 * the externId 3 entry sorts first, and equal ids return 0.
	 */
	@Override
	public int compareTo(QuestionReportTO o) {
		return externId - o.getExternId();
	}

	public void setThumbGalleryEnabled(boolean thumbGalleryActivated) {
		this.isThumbGalleryEnabled = thumbGalleryActivated;
	}

	public boolean getThumbGalleryEnabled() {
		return this.isThumbGalleryEnabled;
	}

	public String getChoiceType() {
		return choiceType;
	}

	public void setChoiceType(String choiceType) {
		this.choiceType = choiceType;
	}

	public void setQuestionTemplateReportConfigured(boolean questionTemplateReportConfigured) {
		this.questionTemplateReportConfigured = questionTemplateReportConfigured;
	}

	public boolean isQuestionTemplateReportConfigured() {
		return this.questionTemplateReportConfigured;
	}

	public boolean isQuestionTemplateLabelConfigured() {
		return questionTemplateLabelConfigured;
	}

	public void setQuestionTemplateLabelConfigured(boolean questionTemplateLabelConfigured) {
		this.questionTemplateLabelConfigured = questionTemplateLabelConfigured;
	}
}
