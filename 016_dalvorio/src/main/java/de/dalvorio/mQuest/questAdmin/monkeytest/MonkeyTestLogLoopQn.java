/*
 * Represents a question inside a looped chapter, holding one row per loop and reporting averages
 * over those rows in place of a single count.
 */
package de.dalvorio.mQuest.questAdmin.monkeytest;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.List;

public class MonkeyTestLogLoopQn extends MonkeyTestLogQn {

    private List<MonkeyTestLogQn> loopQnList;
    private double averageCount;
    private int countOfUsedLoops;
    private double averageCountInUsedLoops = 0;

    public MonkeyTestLogLoopQn(List<MonkeyTestLogQn> loopQnList) {
        this.loopQnList = loopQnList;

        // Averages are computed once here, so later changes to the rows are not reflected.
        calcualteAverages();
    }

    private void calcualteAverages() {
        double count = 0;
        countOfUsedLoops = 0;
        for (MonkeyTestLogQn qn : loopQnList) {
            count += qn.getCount();
            if (qn.getCount() > 0) {
                countOfUsedLoops++;
            }
        }
        // Example: counts 4, 0 and 2 give a total of 6, an average of 2.0, two used loops and 3.0
        // per used loop; an empty list gives NaN.
        averageCount = count / loopQnList.size();
        if (countOfUsedLoops > 0) {
            averageCountInUsedLoops = count / countOfUsedLoops;
        }
    }

    /**
     * @see de.dalvorio.mQuest.questAdmin.monkeytest.MonkeyTestLogQn#getLoopQnList()
     */
    @Override
    public List<MonkeyTestLogQn> getLoopQnList() {
        return loopQnList;
    }

    /**
     * Returns the average over all loops, so a value passed to setCount is not returned here.
     */
    @Override
    public double getCount() {
        return averageCount;
    }

    /**
     * @return return the cycle count where the question is asked. Either 'all'
     *         or a number
     */
    public String getAskedInHowMuchLoops() {
        // Shows the localized 'all' when every loop has a non-zero count, otherwise the number of
        // loops that do.
        if (loopQnList.size() == countOfUsedLoops) {
            return CXResourceBundleEnumApp.monkeyTestTemplateI18N.getString("all");
        } else {
            return String.valueOf(countOfUsedLoops);
        }
    }

    public double getAverageCountInUsedLoops() {
        return averageCountInUsedLoops;
    }

}
