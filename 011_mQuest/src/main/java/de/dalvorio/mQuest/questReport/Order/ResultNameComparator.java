package de.dalvorio.mQuest.questReport.Order;

import de.dalvorio.mQuest.questReport.ResultValue;

import java.util.Comparator;

/**
 * Compare two names according to there corresponding values.
 */
public class ResultNameComparator implements Comparator<ResultValue>{

    @Override
    public int compare(ResultValue o1, ResultValue o2) {
        // Orders by value, not by name, ascending. Float.compare puts NaN after every other value
        // and -0.0 before 0.0.
        return Float.compare(o1.getVal(), o2.getVal());
    }

}
