/*
 * Supplies pie legend labels by turning each section key, an answer index held as a String, into
 * the matching answer text.
 */
package de.dalvorio.mQuest.j2se.stats.jfreechart;

import java.text.AttributedString;

import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.data.general.PieDataset;

class MQuestLegendLabelGenerator implements PieSectionLabelGenerator {

	private final String[] answerTexts;

	/**
	 * This constructor is the standard one for creating MQuest label
	 * generators.
	 */
	public MQuestLegendLabelGenerator(String[] answerTexts) {
		this.answerTexts = answerTexts;
	}

	@Override
	public String generateSectionLabel(PieDataset dataset, Comparable key) {
		String temp = null;
		if (dataset != null) {
			// The key must be a String that parses to an index within answerTexts; a null dataset
			// yields a null label.
			temp = answerTexts[Integer.parseInt((String) key)];
		}
		return temp;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public AttributedString generateAttributedSectionLabel(PieDataset dataset,
			Comparable key) {
		return null;
	}

}
