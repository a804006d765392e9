/*
 * Builds the multiple-choice chart: one vertical bar per answer showing its raw count. The counts
 * go into a one-row dataset keyed by answer index, and the inherited category plot turns those
 * indices into answer texts. The base-class helpers then set integer ticks, 5 percent headroom,
 * labels above the bars and 45-degree category names.
 */
package de.dalvorio.mQuest.j2se.stats.jfreechart;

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

/**
 * Creates a multiple choice chart.
 * 
 */
class MQuestMCMSChartProducer extends AbstractCategoryChartProducer {

    private final int[] answerData;

    /**
     * This constructor is the standard one for creating MQuest multiple choice
     * chart producers.
     */
    public MQuestMCMSChartProducer(Question question, String[] answerTexts, int[] answerData) {
        super(question, answerTexts);
        this.answerData = answerData;
    }

    @Override
    protected JFreeChart generateChartWithData() throws IllegalArgumentException {
        final CategoryDataset dataset = createBarDataset();
        final JFreeChart chart = createBarChart(dataset, answerTexts);
        return chart;
    }

    /**
     * Creates the dataset for a multiple choice question
     * 
     * @return The dataset.
     */
    private CategoryDataset createBarDataset() {

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        for (int i = 0; i < answerData.length; i++) {
            // All bars share the single row key " ", and the column key is the answer index, which
            // MQuestCategoryPlot maps back to answerTexts[i].
            dataset.addValue(answerData[i], " ", Integer.valueOf(i));
        }
        
        return dataset;
    }

    private JFreeChart createBarChart(CategoryDataset dataset, String[] answerTexts) {
        // The plot starts without a renderer; the custom one is installed only after the theme is
        // applied, so the theme's renderer styling is not put on it.
        final CategoryPlot plot = new MQuestCategoryPlot(dataset, new CategoryAxis(), new NumberAxis(), null);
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

        // Integer ticks suit whole counts, the headroom is taken from the axis bound as it stands
        // here, and Math.PI / 4 tilts names 45 degrees upward.
        setAxisToDisplayIntegersOnly(plot);
        adjustAxisRange(plot);
        rotateCategoryNames(plot, Math.PI / 4.0);

        // The cast holds because createBarChart installed CustomRenderer before calling this
        // method.
        BarRenderer renderer = (BarRenderer) plot.getRenderer();

        addAbsoluteValueToBars(renderer);

        renderer.setBaseItemLabelFont(getDefaultFont());
        renderer.setShadowVisible(false);
        renderer.setBaseItemLabelPaint(DEFAULT_FONT_COLOR);

        plot.setRenderer(renderer);
    }

    /**
     * Every bar is painted the same dark blue, whatever its row or column.
     */
    class CustomRenderer extends BarRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Paint getItemPaint(final int row, final int column) {
            return Color.BLUE.darker();
        }
    }
}
