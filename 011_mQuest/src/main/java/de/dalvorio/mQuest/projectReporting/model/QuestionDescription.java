/*
 * Plain data holder: each field has a getter and a setter that store and return the value exactly
 * as given, with no checks, copies or other logic.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.List;

public class QuestionDescription {
    /**
     * qnIdx and qnId are primitive longs, so they read 0 until set, while the String and List
     * fields start as null.
     */
    private long qnIdx;
    private String qnText;
    private String varname;
    private String qnType;
    private long qnId;
    private String parentChapter;
    /**
     * These are two separate lists, and nothing here ties their lengths or order together, so
     * callers must set both consistently.
     */
    private List<String> loopNameList;
    private List<String> loopVarList;
    private String dynChapterVarName;

    public String getQnText() {
        return qnText;
    }

    public void setQnText(String qnText) {
        this.qnText = qnText;
    }

    public String getVarname() {
        return varname;
    }

    public void setVarname(String varname) {
        this.varname = varname;
    }

    public long getQnId() {
        return qnId;
    }

    public void setQnId(long qnId) {
        this.qnId = qnId;
    }

    public String getParentChapter() {
        return parentChapter;
    }

    public void setParentChapter(String parentChapter) {
        this.parentChapter = parentChapter;
    }

    public List<String> getLoopNameList() {
        // Returns the stored list itself, so a caller's edits are seen by everyone holding this
        // object.
        return loopNameList;
    }

    public void setLoopNameList(List<String> loopNameList) {
        this.loopNameList = loopNameList;
    }

    public String getQnType() {
        return qnType;
    }

    public void setQnType(String qnType) {
        this.qnType = qnType;
    }

    public long getQnIdx() {
        return qnIdx;
    }

    public void setQnIdx(long qnIdx) {
        this.qnIdx = qnIdx;
    }

    public List<String> getLoopVarList() {
        return loopVarList;
    }

    public void setLoopVarList(List<String> loopVarList) {
        this.loopVarList = loopVarList;
    }

    /**
     * @param dynChapterVarName the dynChapterVarName to set
     */
    public void setDynChapterVarName(String dynChapterVarName) {
        this.dynChapterVarName = dynChapterVarName;
    }

    /**
     * @return the dynChapterVarName
     */
    public String getDynChapterVarName() {
        return dynChapterVarName;
    }
}
