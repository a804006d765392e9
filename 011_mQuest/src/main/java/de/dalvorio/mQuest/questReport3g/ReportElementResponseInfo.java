package de.dalvorio.mQuest.questReport3g;

/**
 * Class that contains some basic info about the report, such as the number of documents
 */
public class ReportElementResponseInfo {
    // document count according to filter criteria
    private long count;
    // real document count (without filter)
    private long realCount;
    // count of valid and existing values
    private long validExistingCount;

    /**
     * realCount equals count here, and validExistingCount stays 0.
     */
    public ReportElementResponseInfo(long count) {
        this.count = count;
        this.realCount = count;
    }

    /**
     * The second argument is stored as realCount.
     */
    public ReportElementResponseInfo(long count, long validCount, long validExistingCount) {
        this.count = count;
        this.realCount = validCount;
        this.validExistingCount = validExistingCount;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getRealCount() {
        return realCount;
    }

    public void setRealCount(long realCount) {
        this.realCount = realCount;
    }

    public long getValidExistingCount() {
        return validExistingCount;
    }

    public void setValidExistingCount(long validExistingCount) {
        this.validExistingCount = validExistingCount;
    }

}
