/*
 * Builds a JFreeChart bar chart from a matrix of rank counts for a ranking question. The parent's
 * generateChartWithData hook first turns rankData into a category dataset with one series per
 * rank. It then wraps that dataset in an MQuestCategoryPlot and sets grid, axes, bar colors and
 * value labels through helpers inherited from the abstract parent.
 */
package de.dalvorio.mQuest.j2se.stats.jfreechart;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

class MQuestRankChartProducer extends AbstractCategoryChartProducer {

	private CXResourceBundle i18nBundle;
	private int[][] rankData;

	public MQuestRankChartProducer(Question question, String[] answerTexts, int rankData[][], CXResourceBundle i18nBundle){
		super(question,answerTexts);
		this.rankData = rankData;
		this.i18nBundle = i18nBundle;
	}

	@Override
	protected JFreeChart generateChartWithData() {

		CategoryDataset dataset = createRankDataset();
		JFreeChart chart = createChartWithDataSet(dataset);
		return chart;
	}

	private CategoryDataset createRankDataset(){

		// When the question has no maxchoice, the number of ranks falls back to 1. This count sets
		// how many legend labels exist.
		int max = 1;
		if(question.getMaxchoice() != null)
			max = question.getMaxchoice();
		
		String[] legendLabels = new String[max];

		// create labels for legend
		for(int i=0; i < max; i++){

			// Labels are 1-based: with max 3 and rank_label resolving to "Rank", the series keys
			// are "1. Rank", "2. Rank" and "3. Rank".
			legendLabels[i] = (i + 1) + ". " + i18nBundle.getString("rank_label");
		}

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		for (int i = 0; i < rankData.length; i++) {
			for (int j = 0; j < rankData[i].length; j++) {
				// Row i of rankData becomes the series for rank i+1, and column j becomes the
				// category keyed by Integer j. For example, rankData[0][2] is the bar height of
				// category 2 in the first-rank series.
				dataset.addValue(rankData[i][j], legendLabels[i], Integer.valueOf(j));
			}
		}
		return dataset;

	}

	private JFreeChart createChartWithDataSet(CategoryDataset dataset){

		// The plot is created without a renderer. The BarRenderer is attached further down, after
		// its colors and value labels are set.
		CategoryPlot plot = new MQuestCategoryPlot(dataset,new CategoryAxis(),new NumberAxis(), null);
		
		JFreeChart chart = new JFreeChart(plot);
		ChartFactory.getChartTheme().apply(chart);
		chart.setAntiAlias(false);
		chart.setTextAntiAlias(true);
        plot.setRangeGridlinePaint(Color.lightGray);
        setAxisToDisplayIntegersOnly(plot);
        
        rotateCategoryNames(plot, Math.PI / 4.0);
        
        // set rendering of bars
        BarRenderer renderer = new BarRenderer();
        setBarColors(renderer);
        renderer.setShadowVisible(false);
        addAbsoluteValueToBars(renderer);
        plot.setRenderer(renderer);

        adjustAxisRange(plot);

        return chart;

	}

	private void setBarColors(BarRenderer renderer) {
		// Paint i is assigned to series index i, which is the series for rank i+1.
		Paint[] colors = MQuestChartUtils.getPaints(question.getMaxchoice());
		for(int i=0; i < colors.length; i++) {
			renderer.setSeriesPaint(i, colors[i]);
		}
	}
}
