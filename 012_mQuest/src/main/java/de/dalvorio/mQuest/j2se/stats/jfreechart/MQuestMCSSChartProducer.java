/*
 * Builds the single-choice chart as a pie with a legend. Each answer's count becomes a section
 * keyed by its index, and sections are coloured from MQuestChartUtils.getPaints. Each section is
 * labelled with its percentage and listed in the legend under its answer text.
 */
package de.dalvorio.mQuest.j2se.stats.jfreechart;

import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Creates a single choice chart.
 * 
 */
class MQuestMCSSChartProducer extends AbstractMQuestChartProducer {
    private int[] answerData;

    /**
     * This constructor is the standard one for creating MQuest multiple choice chart producers.
     */
    public MQuestMCSSChartProducer(Question question, String[] answerTexts, int[] answerData) {
        super(question, answerTexts);
        this.answerData = answerData;
    }

    @Override
    protected JFreeChart generateChartWithData() {
        final DefaultPieDataset pieDataset = createPieDataSet();
        // The arguments give no title, a legend, and no tooltips or URLs; the plot is cast back to
        // PiePlot for styling.
        final JFreeChart chart = ChartFactory.createPieChart(null, pieDataset, true, false, false);
        chart.setAntiAlias(true);
        final PiePlot plot = (PiePlot) chart.getPlot();
        
        setPiePlotProperties(plot);

        return chart;
    }

    /**
     * Creates the dataset for a single choice question
     * 
     * @return The dataset.
     */
    private DefaultPieDataset createPieDataSet() {
        final DefaultPieDataset pieDataset = new DefaultPieDataset();
        for (int i = 0; i < this.answerData.length; i++) {
            // Section keys are index strings, the same keys that setPiePlotProperties colours and
            // MQuestLegendLabelGenerator parses.
            pieDataset.setValue(Integer.toString(i), this.answerData[i]);
        }
        return pieDataset;
    }

    private void setPiePlotProperties(PiePlot plot) {
    	
            if (plot != null) {
                final Paint[] paints = MQuestChartUtils.getPaints(answerTexts.length);

                // Paints are assigned by answer text count, so a section whose index has no answer
                // text gets no paint here.
                for (int i = 0; i < answerTexts.length; i++) {
                    plot.setSectionPaint(Integer.toString(i), paints[i]);
                }
                
                // {2} is the section's percentage of the total, shown with at most one decimal,
                // e.g. 33.3%.
                StandardPieSectionLabelGenerator labels = new StandardPieSectionLabelGenerator("{2}");
                labels.getPercentFormat().setMaximumFractionDigits(1);
                
                plot.setLabelGenerator(labels);
                plot.setLegendLabelGenerator(new MQuestLegendLabelGenerator(answerTexts));
                plot.setShadowPaint(null);
                plot.setLabelBackgroundPaint(Color.WHITE);
                plot.setCircular(true);
                // Answers with a zero count get no section drawn.
                plot.setIgnoreZeroValues(true);
                plot.setLabelFont(getDefaultFont());
                plot.setBaseSectionOutlineStroke(new BasicStroke((float) 1.5));
                plot.setBaseSectionOutlinePaint(Color.BLACK);
                
            }
        }
}
