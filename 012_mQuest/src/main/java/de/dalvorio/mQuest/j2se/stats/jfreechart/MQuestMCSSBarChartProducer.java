/*
 * Builds the single-choice chart as horizontal bars, one per answer, each showing its share of all
 * answers. Counts are turned into fractions of their total and placed in a one-row dataset keyed
 * by answer index. They are drawn on the inherited category plot, so the axis shows answer texts.
 * Unlike the multiple-choice chart, this producer sets its own percent axis and percentage labels
 * instead of using the base-class helpers.
 */
package de.dalvorio.mQuest.j2se.stats.jfreechart;

import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.awt.Color;
import java.awt.Paint;
import java.text.NumberFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

/**
 * Creates a single choice chart.
 * 
 */
class MQuestMCSSBarChartProducer extends AbstractCategoryChartProducer {

	private final int[] answerData;
	/**
	 * Largest share found by createBarDataset, between 0 and 1.
	 */
	private double maximumPercent = 0d;

	/**
	 * This constructor is the standard one for creating MQuest multiple choice
	 * chart producers.
	 */
	public MQuestMCSSBarChartProducer(Question question, String[] answerTexts,
			int[] answerData) {
		super(question, answerTexts);
		this.answerData = answerData;
	}

	@Override
	protected JFreeChart generateChartWithData()
			throws IllegalArgumentException {
		final CategoryDataset dataset = createBarDataset();
		final JFreeChart chart = createBarChart(dataset, answerTexts);
		return chart;
	}

	/**
	 * Creates the dataset for a single choice question
	 * 
	 * @return The dataset.
	 */
	private CategoryDataset createBarDataset() {

		// Summing into a double makes the later division fractional.
		double amount = 0d;
		for (int i = 0; i < answerData.length; i++) {
			amount = amount + answerData[i];
		}

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		for (int i = 0; i < answerData.length; i++) {
			// With counts {1, 3} the total is 4, giving 0.25 and 0.75; when every count is 0, all
			// shares are 0 rather than the NaN of 0/0.
			double value = amount > 0 ? answerData[i] / amount : 0d;
			dataset.addValue(value, " ", Integer.valueOf(i));

			if (maximumPercent < value) {
				maximumPercent = value;
			}
		}

		return dataset;
	}

	private JFreeChart createBarChart(CategoryDataset dataset,
			String[] answerTexts) {
		final CategoryPlot plot = new MQuestCategoryPlot(dataset,
				new CategoryAxis(), new NumberAxis(), null);

		final JFreeChart chart = new JFreeChart(null, null, plot, false);
		ChartFactory.getChartTheme().apply(chart);
		plot.setRenderer(new CustomRenderer());
		chart.setAntiAlias(false);
		chart.setTextAntiAlias(true);

		setBarPlotProperties(plot);

		return chart;
	}

	private void setBarPlotProperties(CategoryPlot plot) {
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.lightGray);

		// Horizontal orientation puts answers on the vertical axis and lets bars grow to the
		// right.
		plot.setOrientation(PlotOrientation.HORIZONTAL);
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		NumberFormat formatter1 = NumberFormat.getPercentInstance();
		formatter1.setMaximumFractionDigits(0);
		formatter1.setMinimumFractionDigits(0);
		// Ticks fall every 0.2 and show as whole percentages, 0% to 100%; the upper bound of 1.07
		// leaves space right of a full-length bar for its label.
		rangeAxis.setTickUnit(new NumberTickUnit(0.2, formatter1));
		rangeAxis.setUpperBound(1.07);

		BarRenderer renderer = (BarRenderer) plot.getRenderer();

		// OUTSIDE3 anchors the label at the three o'clock point outside the bar, just past its end
		// in this orientation.
		ItemLabelPosition valNegPostion = new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT,
				TextAnchor.CENTER, 0.0);
		renderer.setBasePositiveItemLabelPosition(valNegPostion);

		renderer.setBaseItemLabelsVisible(true);
		NumberFormat formatter2 = NumberFormat.getPercentInstance();
		formatter2.setMaximumFractionDigits(1);
		formatter2.setMinimumFractionDigits(0);
		// The label is the value ({2}) in percent with up to one decimal, so 0.333 shows as 33.3%
		// and 0.25 as 25%; the override blanks the labels of zero bars.
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(
				"{2}", formatter2) {

			@Override
			public String generateLabel(CategoryDataset dataset, int row,
					int column) {
				String label = super.generateLabel(dataset, row, column);
				if (dataset.getValue(row, column).doubleValue() <= 0) {
					return "";
				} else {
					return label;
				}
			}
		});

		renderer.setBaseItemLabelFont(getDefaultFont());
		renderer.setMaximumBarWidth(0.10);
		renderer.setMinimumBarLength(0.10);
		renderer.setShadowVisible(false);
		renderer.setBaseItemLabelPaint(DEFAULT_FONT_COLOR);

		plot.setRenderer(renderer);
	}

	class CustomRenderer extends BarRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Paint getItemPaint(final int row, final int column) {
			return Color.BLUE.darker();
		}
	}
}
