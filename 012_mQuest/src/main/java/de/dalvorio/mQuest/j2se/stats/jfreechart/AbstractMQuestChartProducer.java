package de.dalvorio.mQuest.j2se.stats.jfreechart;

import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;

import javax.swing.text.StyleContext;

/**
 * Base of all chart producers. It holds the question and the answer texts that every chart labels
 * its categories with.
 */
abstract class AbstractMQuestChartProducer {
	protected Question question;
	protected String[] answerTexts;
	protected static final String DEFAULT_FONT_FAMILY = "Dialog";
	protected static final Paint DEFAULT_FONT_COLOR = Color.BLACK;
	protected static final int DEFAULT_FONT_STYLE = Font.PLAIN;
	protected static final int DEFAULT_FONT_SIZE = 12;

	public AbstractMQuestChartProducer(Question question, String[] answerTexts) {
		this.question = question;
		// Texts longer than 50 characters are cut to 48 characters plus "..", and all subclasses
		// see only the shortened texts. A null array stays null.
		this.answerTexts = MQuestChartUtils.shortenStrings(answerTexts, 50, false);
	}

	/**
	 * This method is the only public one. Use it to create all the different
	 * charts. It calls generateChartWithData, which is the abstract and
	 * therefor chart type individual method.
	 */
	public JFreeChart generateChart() {
		JFreeChart chart = generateChartWithData();
		// Runs after the subclass has built the chart, so these legend and plot settings override
		// the ones chosen by the subclass or the theme.
		setGeneralChartProperties(chart);
		return chart;
	}

	/**
	 * This method needs to be implemented by the class extending this one.
	 * 
	 * @return the chart to generate
	 */
	protected abstract JFreeChart generateChartWithData();

	/**
	 * This method is automatically called whenever a chart is generated
	 * 
	 * @param chart
	 *            the chart which will be tweaked
	 */
	private void setGeneralChartProperties(JFreeChart chart) {
		// A null chart is passed through unchanged; the PNG exporter turns it into an IOException.
		if (chart != null) {
			if (chart.getLegend() != null) {
				chart.getLegend().setItemFont(getDefaultFont());
				chart.getLegend().setItemPaint(DEFAULT_FONT_COLOR);
			}

			Plot plot = chart.getPlot();
			if (plot != null) {
				plot.setOutlineVisible(false);
				plot.setBackgroundPaint(Color.WHITE);
			}
		}
	}

	protected Font getDefaultFont() {
		// The plain Dialog font is wrapped as a composite font UI resource; StyleContext does this
		// through the JDK's internal FontUtilities, which Java 17 no longer exports.
		return StyleContext.getDefaultStyleContext().getFont(DEFAULT_FONT_FAMILY, DEFAULT_FONT_STYLE,
				DEFAULT_FONT_SIZE);
	}

}
