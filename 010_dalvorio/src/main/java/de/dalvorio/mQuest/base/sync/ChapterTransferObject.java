/*
 * Carries one chapter's data as a bean: either the no-argument constructor plus setters or the
 * full constructor fill private fields, and the JSON_KEY_ constants give the key for each field.
 * Each key string equals the name of the field it matches, so renaming either one breaks that
 * pairing. The rotation schedule is always held as a BRotationScheduleWrapper, either built from a
 * plain schedule or taken as given, and the three Hashtables are stored by reference without
 * copying.
 */
package de.dalvorio.mQuest.base.sync;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule;

import java.util.Hashtable;

/**
 * Transfer object for chapter data.
 */
public class ChapterTransferObject {

    //key constants for using JSON key-value pair payload string

    public static final String JSON_KEY_ID = "chapterId";
    public static final String JSON_KEY_PARENT_ID = "parent";
    public static final String JSON_KEY_COUNT = "count";
    public static final String JSON_KEY_REQUIRED_MOUTOFN = "requiredMOutOfN";
    public static final String JSON_KEY_COMPLETE = "complete";
    public static final String JSON_KEY_CHAPTER_OVERVIEW = "chapteroverview";
    public static final String JSON_KEY_CHAPTER_PERMUTATION = "chapterpermutation";
    public static final String JSON_KEY_ROTATION_SCHEDULE = "rotationsSchedule";
    public static final String JSON_KEY_ELEMENT_PROPERTIES = "elementProperties";
    public static final String JSON_KEY_RAW_NAME = "rawName";
    public static final String JSON_KEY_RAW_TEXT = "rawText";
    public static final String JSON_KEY_VARNAME = "varname";
    public static final String JSON_KEY_IS_DYNAMIC = "dynamicChapter";
    public static final String JSON_KEY_FILTER_EXPRESSION = "filterExpression";
    public static final String JSON_KEY_RAW_DYNAMIC_CHAPTER_ITERATION_PREFIX = "rawDynamicChapterIterationPrefix";
    public static final String JSON_KEY_ORDER_INDEX = "orderIndex";

    /**
     * Chapter id, parent and count default to -1 when the no-argument constructor is used; the
     * full constructor overwrites them.
     */
    private int chapterId = -1;
    private int parent = -1;
    private int count = -1;
    private boolean requiredMOutOfN;
    private boolean complete;
    private boolean chapteroverview;
    /**
     * Defaults to 1 rather than 0; orderIndex and the flags default to 0 and false.
     */
    private int chapterpermutation = 1;
    private String elementProperties;
    /**
     * The raw Hashtables start null and are shared with the caller, not copied, so later changes
     * to a passed table show here.
     */
    private Hashtable rawName = null;
    private Hashtable rawText = null;
    private Hashtable rawDynamicChapterIterationPrefix = null;
    private String varname;
    private boolean dynamicChapter;
    private String filterExpression;
    private BRotationScheduleWrapper rotationsSchedule;
    private int orderIndex;

    public ChapterTransferObject(){
    }

    /**
     * Parameters map to fields in a different order and with different names: id to chapterId,
     * parentId to parent, isDynamic to dynamicChapter, and the schedule arrives eighth though its
     * field is declared after filterExpression.
     */
    public ChapterTransferObject(
            int id, int parentId, int count, boolean requiredMOutOfN, boolean complete, boolean chapterOverview, int chapterPermutation,
            BRotationSchedule rotationSchedule, String elementProperties, Hashtable rawName, Hashtable rawText, Hashtable rawDynamicChapterIterationPrefix,
            String varname, boolean isDynamic, String filterExpression, int orderIndex) {

        this.chapterId = id;
        this.parent = parentId;
        this.count = count;
        this.requiredMOutOfN = requiredMOutOfN;
        this.complete = complete;
        this.chapteroverview = chapterOverview;
        this.chapterpermutation = chapterPermutation;
        // A non-null schedule is copied into a new wrapper, even if it already is one, and null
        // stays null. Example: a schedule with two items yields a wrapper holding two new item
        // wrappers.
        this.rotationsSchedule = rotationSchedule == null ? null : new BRotationScheduleWrapper(
                rotationSchedule);
        this.elementProperties = elementProperties;
        this.rawName = rawName;
        this.rawText = rawText;
        this.varname = varname;
        this.dynamicChapter = isDynamic;
        this.filterExpression = filterExpression;
        // Uses the setter, which only assigns the field, so the result matches the direct
        // assignments around it.
        this.setRawDynamicChapterIterationPrefix(rawDynamicChapterIterationPrefix);
        this.orderIndex = orderIndex;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int id) {
        this.chapterId = id;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parentId) {
        this.parent = parentId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isRequiredMOutOfN() {
        return requiredMOutOfN;
    }

    public void setRequiredMOutOfN(boolean isRequiredMOutOfN) {
        this.requiredMOutOfN = isRequiredMOutOfN;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isChapteroverview() {
        return chapteroverview;
    }

    public void setChapteroverview(boolean chapterOverview) {
        this.chapteroverview = chapterOverview;
    }

    public int getChapterpermutation() {
        return chapterpermutation;
    }

    public void setChapterpermutation(int chapterPermutation) {
        this.chapterpermutation = chapterPermutation;
    }

    /**
     * Returns the same wrapper as getRotationsSchedule, typed as its base class; the two accessor
     * pairs share one field.
     */
    public BRotationSchedule getRotationSchedule() {
        return rotationsSchedule;
    }

    /**
     * Wraps the argument in a fresh BRotationScheduleWrapper, so later changes to the passed
     * schedule are not seen here; null clears the field.
     */
    public void setRotationSchedule(BRotationSchedule rotationSchedule) {
        this.rotationsSchedule = rotationSchedule == null ? null : new BRotationScheduleWrapper(
                rotationSchedule);
    }

    public String getElementProperties() {
        return elementProperties;
    }

    public void setElementProperties(String elementProperties) {
        this.elementProperties = elementProperties;
    }

    public Hashtable getRawName() {
        return rawName;
    }

    public void setRawName(Hashtable rawName) {
        this.rawName = rawName;
    }

    public Hashtable getRawText() {
        return rawText;
    }

    public void setRawText(Hashtable rawText) {
        this.rawText = rawText;
    }

    public String getVarname() {
        return varname;
    }

    public void setVarname(String varname) {
        this.varname = varname;
    }

    public BRotationScheduleWrapper getRotationsSchedule() {
        return rotationsSchedule;
    }

    /**
     * Stores the given wrapper itself without copying, unlike setRotationSchedule, so the caller
     * and this object share it.
     */
    public void setRotationsSchedule(BRotationScheduleWrapper rotationsSchedule) {
        this.rotationsSchedule = rotationsSchedule;
    }

    public boolean isDynamicChapter() {
        return dynamicChapter;
    }


    public void setDynamicChapter(boolean isDynamic) {
       this.dynamicChapter = isDynamic;
    }


    public String getFilterExpression() {
        return filterExpression;
    }


    public void setFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
    }


    public Hashtable getRawDynamicChapterIterationPrefix() {
        return rawDynamicChapterIterationPrefix;
    }


    /**
     * Assigns by reference like the other Hashtable setters; null is accepted.
     */
    public void setRawDynamicChapterIterationPrefix(Hashtable rawDynamicChapterIterationPrefix) {
        this.rawDynamicChapterIterationPrefix = rawDynamicChapterIterationPrefix;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    /**
     * No check is made on orderIndex; any int, negative included, is stored.
     */
    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

}
