/*
 * Static entry points pick a chart producer by question type, let it build the chart and write the
 * chart to a PNG file. The shared save step sizes the image from the producer's type before
 * writing. It throws IOException when either the chart or the target file is null.
 */
package de.dalvorio.mQuest.j2se.stats.jfreechart;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Utility class for the export of question charts to PNG images.
 * 
 */
public class MQuestChartPNGExporter {
	private static final int CHART_HEIGHT_IN_PIXEL = 350;
	private static final int CHART_WIDTH_IN_PIXEL = 500;
	private static final int MAX_ELEMENTS_BEFORE_STRETCHING = 15;
	private static final int MAX_ADD_WIDTH_OF_BARCHART = 200;

	public static void exportRankChart(Question question, int[][] rankData,
			String[] answerTexts, File file, CXResourceBundle i18nBundle)	throws IOException {
		
		AbstractMQuestChartProducer chartProducer = new MQuestRankChartProducer(
				question, answerTexts, rankData, i18nBundle);

		generateChartAndSaveAsPNG(chartProducer, file);
	}

	public static void exportMCSSChart(Question question, int[] answerData,
			String[] answerTexts, File file, boolean asBarChart)
			throws IOException {
		AbstractMQuestChartProducer chartProducer = null;

		// Single-choice results can be drawn as horizontal percentage bars or as a pie.
		if (asBarChart) {
			chartProducer = new MQuestMCSSBarChartProducer(question,
					answerTexts, answerData);
		} else {
			chartProducer = new MQuestMCSSChartProducer(question, answerTexts,
					answerData);
		}

		generateChartAndSaveAsPNG(chartProducer, file);
	}

	public static void exportMCMSChart(Question question, int resultCount,
			int[] answerData, String[] answerTexts, File file)
			throws IOException {

		AbstractMQuestChartProducer chartProducer = new MQuestMCMSChartProducer(
				question, answerTexts, answerData);

		generateChartAndSaveAsPNG(chartProducer, file);
	}

	private static void generateChartAndSaveAsPNG(
			AbstractMQuestChartProducer chartProducer, File file)
			throws IOException {
		JFreeChart chart = chartProducer.generateChart();
		
		int addWidth = 0;
		int addheight = 0;
		
		/*        
        Stretching the width of the MCMS bar chart when the amount of categories increases:
        addWidth = 0 if amount of categories <= MAX_ELEMENTS_BEFORE_STRETCHING
        else
        increase addWidth by 30 per additional category, maximum value is MAX_ADD_WIDTH_OF_BARCHART.
        The MCSS bar chart always gets a fixed additional width and height.
         */
        
        if(chartProducer instanceof MQuestMCMSChartProducer) {
			// The category count is the dataset's column count, one column per answer.
			final int elements = chart.getCategoryPlot().getDataset().getColumnCount();
            if (elements > MAX_ELEMENTS_BEFORE_STRETCHING) {
                // Each category over 15 adds 30 pixels, capped at 200: 20 categories give 150 (650
                // wide), and 25 give 300, cut to 200 (700 wide). Height stays 350.
                addWidth = (elements - MAX_ELEMENTS_BEFORE_STRETCHING) * 30;
                addWidth = addWidth > MAX_ADD_WIDTH_OF_BARCHART ? MAX_ADD_WIDTH_OF_BARCHART : addWidth;
            }
        } else if (chartProducer instanceof MQuestMCSSBarChartProducer) {
        	// Fixed enlargement for the horizontal single-choice bars gives a 750 by 408 image;
        	// producers of other types keep 500 by 350.
        	addWidth = 250;
        	addheight = 58;
        }

		if (file != null && chart != null) {
			// Sizes are in pixels; an IOException from ChartUtilities while writing is passed on
			// to the caller.
			ChartUtilities.saveChartAsPNG(file, chart,
					CHART_WIDTH_IN_PIXEL + addWidth, CHART_HEIGHT_IN_PIXEL + addheight);
		} else {
			throw new IOException("No chart or no file given. Chart: " + chart
					+ ", File: " + file);
		}
	}
}
