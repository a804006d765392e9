/*
 * Transfer object pairing a map from string keys to QuestionReportTO with a separate list of
 * strings, which carries an order the Map type itself does not promise; nothing here keeps the two
 * in step, so callers fill both.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.List;
import java.util.Map;

public class ProjectReportShortFilterTO {
    private Map<String, QuestionReportTO> shortFilterQuestions;
    private List<String> sortedShortFilterVarnames;
    /**
     * @return the sortedShortFilterVarnames
     */
    public List<String> getSortedShortFilterVarnames() {
        // Returns the held list itself, so a caller's changes show up in this object.
        return sortedShortFilterVarnames;
    }
    /**
     * @param sortedShortFilterVarnames the sortedShortFilterVarnames to set
     */
    public void setSortedShortFilterVarnames(List<String> sortedShortFilterVarnames) {
        this.sortedShortFilterVarnames = sortedShortFilterVarnames;
    }
    /**
     * @return the shortFilterQuestions
     */
    public Map<String, QuestionReportTO> getShortFilterQuestions() {
        return shortFilterQuestions;
    }
    /**
     * @param shortFilterQuestions the shortFilterQuestions to set
     */
    public void setShortFilterQuestions(Map<String, QuestionReportTO> shortFilterQuestions) {
        this.shortFilterQuestions = shortFilterQuestions;
    }
}
