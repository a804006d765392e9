package de.dalvorio.mQuest.j2se.stats.jfreechart;

import java.text.NumberFormat;

import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;

/**
 * Labels each bar with its value. The bars it is used on show counts, so the value is written as
 * a whole number.
 */
class MQuestCategoryItemLabelGenerator extends StandardCategoryItemLabelGenerator {

	private static final long serialVersionUID = 1L;

	public MQuestCategoryItemLabelGenerator() {
		super(DEFAULT_LABEL_FORMAT_STRING, NumberFormat.getIntegerInstance());
	}
}
