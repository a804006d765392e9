/*
 * Serializable request that is passed to fetchResultData, naming a questionnaire, one result id
 * and the column names whose values should be returned.
 */
package de.dalvorio.mQuest.server.api.result;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class QnnaireResultRequest implements Serializable {

    private static final long serialVersionUID = 2579621598101314212L;

    public long resultId;

    public String qnnaireName;

    /**
     * Starts as an empty HashSet, so addColumnName works without setup; a repeated name is stored
     * once, and iteration order is not defined.
     */
    public Set<String> columnNames = new HashSet<String>();

    /**
     * Fügt einen zusätzlichen Spaltennamen hinzu.
     *
     * @param columnName
     *            der neue Spaltenname
     */
    public void addColumnName(String columnName) {
        this.columnNames.add(columnName);
    }

    @Override
    public String toString() {
        return "QnnaireResultRequest [resultId=" + resultId + ", qnnaireName="
                + qnnaireName + ", columnNames=" + columnNames + "]";
    }

}
