/*
 * Shared setup for category (bar) charts: helpers give the value axis whole-number ticks and
 * headroom, put value labels above bars and tilt category names. An inner plot shows answer texts
 * in place of the dataset's numeric column keys. Subclasses build an MQuestCategoryPlot over a
 * dataset whose column keys are answer indices, then call the helpers on it; the answer texts
 * reach it already cut to 50 characters by the base constructor.
 */
package de.dalvorio.mQuest.j2se.stats.jfreechart;

import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.TextAnchor;

/**
 * This abstract class helps by setting common chart properties for category
 * chart creation. E.g. it maps the category keys of the plot to the answer
 * texts.
 * 
 */
public abstract class AbstractCategoryChartProducer extends
		AbstractMQuestChartProducer {
	private static final Logger LOGGER = Logger
			.getLogger(AbstractCategoryChartProducer.class);

	static {
		// Changes the library-wide default painter, so every BarRenderer created after this class
		// loads uses the standard painter, including the subclasses' custom renderers.
		BarRenderer.setDefaultBarPainter(new StandardBarPainter());
	}

	public AbstractCategoryChartProducer(Question question, String[] answerTexts) {
		super(question, answerTexts);
	}

	protected void setAxisToDisplayIntegersOnly(CategoryPlot plot) {
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
	}

	protected void adjustAxisRange(CategoryPlot plot) {
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Reads the upper bound the axis holds when called and raises it by 5 percent, e.g. 40
		// becomes 42, leaving room for labels drawn above the tallest bar.
		rangeAxis.setUpperBound(rangeAxis.getUpperBound() * 1.05);
	}

	protected void addAbsoluteValueToBars(AbstractCategoryItemRenderer renderer) {
		// Only the positive label position is set, anchoring each label at the twelve o'clock
		// point outside the bar, just above its top.
		ItemLabelPosition valNegPostion = new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER,
				TextAnchor.CENTER, 0.0);
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBasePositiveItemLabelPosition(valNegPostion);
		renderer.setBaseItemLabelGenerator(new MQuestCategoryItemLabelGenerator());
	}

	protected void rotateCategoryNames(CategoryPlot plot, double angle) {
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions
				.createUpRotationLabelPositions(angle));
	}

	/**
	 * Non-static inner class: it reads the enclosing producer's answerTexts, so it can only be
	 * created from a producer instance.
	 */
	protected final class MQuestCategoryPlot extends CategoryPlot {
		private static final long serialVersionUID = 1L;

		protected MQuestCategoryPlot(CategoryDataset dataset,
				CategoryAxis domainAxis, ValueAxis rangeAxis,
				CategoryItemRenderer renderer) {
			super(dataset, domainAxis, rangeAxis, renderer);
		}

		@Override
		public List<String> getCategoriesForAxis(CategoryAxis axis) {
			List<String> categories = new Vector<String>();
			for (Object obj : getDataset().getColumnKeys()) {
				try {
					// Column keys are expected to be answer indices, so an Integer key 2 yields
					// answerTexts[2]. Keys that don't parse or exceed the text count are logged
					// and skipped, and the list is then shorter than the number of columns.
					int idx = Integer.parseInt(obj.toString());
					if (idx < answerTexts.length) {
						categories.add(answerTexts[idx]);
					} else {
						LOGGER.error("answer index was greater than the available answer count. index: "
								+ obj + "; answer count:" + answerTexts.length);
					}
				} catch (NumberFormatException nfe) {
					LOGGER.error("answer index was expected but it was not of type integer: "
							+ obj);
				}
			}
			return categories;
		}
	}
}
