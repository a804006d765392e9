/*
 * Holds one log sheet's data: header values for the whole run plus the question rows in insertion
 * order. Being Iterable lets JRIterableDataSource use the rows as report records, while header
 * fields are looked up on this object first.
 */
package de.dalvorio.mQuest.questAdmin.monkeytest;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MonkeyTestLogModel implements Iterable<MonkeyTestLogQn> {

    /**
     * Number of generated results, set by the log file creator.
     */
    private int resultCount;
    private List<MonkeyTestLogQn> logQnList = new Vector<MonkeyTestLogQn>();
    private String qnnaireName;
    private int version;

    public void add(MonkeyTestLogQn questModel) {
        this.logQnList.add(questModel);
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int count) {
        this.resultCount = count;
    }

    public String getQnnaireName() {
        return qnnaireName;
    }

    public void setQnnaireName(String qnnaireName) {
        this.qnnaireName = qnnaireName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<MonkeyTestLogQn> getLogQnList() {
        return logQnList;
    }

    @Override
    public Iterator<MonkeyTestLogQn> iterator() {
        return logQnList.iterator();
    }
}
