/*
 * JPA entity storing, for one result and one question, a boolean bitmap of a heatmap polygon, its
 * x and y offsets, and the questionnaire name. The named queries find bitmaps by question and a
 * list of result ids, exactly or through a LIKE pattern, select or count them by questionnaire
 * name and an inclusive result id range, and bulk-delete them by questionnaire name, by a single
 * result id or by a list of result ids. The query and parameter names are public constants, so
 * callers bind the same strings the annotations use.
 */
package de.dalvorio.mQuest.server.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.Index;

@NamedQueries({ 
    // Binds resultIds as a collection; the varname must match exactly.
    @NamedQuery(name = HeatmapPolygonBitmapEntity.FIND_BY_RESULT_ID_AND_QUESTION_VARNAME, query = "SELECT e FROM HeatmapPolygonBitmapEntity e WHERE e.questionVarname=:questionVarname AND e.resultId IN (:resultIds)"),
    @NamedQuery(name = HeatmapPolygonBitmapEntity.DELETE_HEATMAP_BITMAP_ENTITIES_BY_QNNAIRE_NAME, query = "DELETE FROM HeatmapPolygonBitmapEntity WHERE LOWER(qnnaireName)=LOWER(:qnnaireName)"),
    @NamedQuery(name = HeatmapPolygonBitmapEntity.DELETE_HEATMAP_BITMAP_ENTITIES_BY_RESULT_ID, query = "DELETE FROM HeatmapPolygonBitmapEntity e WHERE e.resultId = :resultId"),
    @NamedQuery(name = HeatmapPolygonBitmapEntity.NQ_ENTITIES_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE, query = "SELECT hpbe FROM HeatmapPolygonBitmapEntity hpbe WHERE hpbe."
            + HeatmapPolygonBitmapEntity.NQP_QNNAIRE_NAME + " = :" + HeatmapPolygonBitmapEntity.NQP_QNNAIRE_NAME + " AND hpbe.resultId BETWEEN :"
            + HeatmapPolygonBitmapEntity.NQP_MIN_RESULT_ID + " AND :" + HeatmapPolygonBitmapEntity.NQP_MAX_RESULT_ID),
    @NamedQuery(name = HeatmapPolygonBitmapEntity.NQ_COUNT_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE, query = "SELECT COUNT(*) FROM HeatmapPolygonBitmapEntity hpbe WHERE hpbe.qnnaireName = :"
            + HeatmapPolygonBitmapEntity.NQP_QNNAIRE_NAME + " AND hpbe.resultId BETWEEN :" + HeatmapPolygonBitmapEntity.NQP_MIN_RESULT_ID + " AND :"
            + HeatmapPolygonBitmapEntity.NQP_MAX_RESULT_ID),
    @NamedQuery(name = HeatmapPolygonBitmapEntity.NQ_DELETE_HEATMAP_BITMAP_ENTITIES_FOR_RESULT_ID_RANGE, query = "DELETE FROM HeatmapPolygonBitmapEntity hpbe WHERE hpbe.resultId"
            + " IN (:" + HeatmapPolygonBitmapEntity.NQP_RESULT_IDS + ")"),
    @NamedQuery(name = HeatmapPolygonBitmapEntity.NQ_FIND_BY_RESULT_ID_AND_QUESTION_VARNAME_FOR_DYNAMIC, query = "SELECT e FROM HeatmapPolygonBitmapEntity e " +
            "WHERE e.questionVarname LIKE :" + HeatmapPolygonBitmapEntity.NQP_DYN_CHAPTER_AND_QUESTION_VARNAME + " AND e.resultId IN (:resultIds)")
})
@Entity
public class HeatmapPolygonBitmapEntity implements Serializable
{

    private static final long serialVersionUID = 2549187070424292540L;
    
    public static final String FIND_BY_RESULT_ID_AND_QUESTION_VARNAME = "findByResultIdAndQuestionVarname";

    public static final String NQ_FIND_BY_RESULT_ID_AND_QUESTION_VARNAME_FOR_DYNAMIC = "findByResultIdAndQuestionVarnameForDynamic";
    
    public static final String DELETE_HEATMAP_BITMAP_ENTITIES_BY_QNNAIRE_NAME = "deleteHeatmapBitmapEntitiesByQnnaireName";
    public static final String DELETE_HEATMAP_BITMAP_ENTITIES_BY_RESULT_ID = "deleteHeatmapBitmapEntitiesByResultId";

    public static final String NQ_ENTITIES_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE = "HeatmapPolygonBitmapEntity.getEntitiesByQuestionnaireNameAndResultIdRange";

    public static final String NQ_COUNT_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE = "HeatmapPolygonBitmapEntity.countByQuestionnaireNameAndResultIdRange";

    public static final String NQ_DELETE_HEATMAP_BITMAP_ENTITIES_FOR_RESULT_ID_RANGE = "HeatmapPolygonBitmapEntity.deleteHeatmapBitmapEntitiesForResultIdRange";

    public static final String NQP_QNNAIRE_NAME = "qnnaireName";

    public static final String NQP_RESULT_IDS = "resultIds";

    public static final String NQP_MIN_RESULT_ID = "minResultId";

    public static final String NQP_MAX_RESULT_ID = "maxResultId";

    // Equals the literal parameter name used in FIND_BY_RESULT_ID_AND_QUESTION_VARNAME.
    public static final String NQP_QUESTION_VARNAME = "questionVarname";
    
    public static final String NQP_DYN_CHAPTER_AND_QUESTION_VARNAME = "dynChapterAndQuestionVarname";
    
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long persistId;
    
    // Indexed because every lookup and delete filters on resultId or questionVarname.
    @Column
    @Index(name="resultId4Heatmap")
    private long resultId;
    
    @Column
    @Index(name="questionId4Heatmap")
    private String questionVarname;
    
    // Stored as short, so offsets are limited to -32768 to 32767.
    @Column
    private short xOffset;
    @Column
    private short yOffset;
    
    // The whole two-dimensional array is held in one column of this row.
    @Column
    private boolean[][] polygonBitmap;
    
    @Column
    private String qnnaireName; 

    // JPA requires a no-argument constructor to instantiate loaded rows.
    public HeatmapPolygonBitmapEntity() {
        
    }
    
    public long getPersistId()
    {
        return persistId;
    }

    public void setPersistId(long persistId)
    {
        this.persistId = persistId;
    }

    public long getResultId()
    {
        return resultId;
    }

    public void setResultId(long resultId)
    {
        this.resultId = resultId;
    }

    public String getQuestionVarname()
    {
        return questionVarname;
    }

    public void setQuestionVarname(String questionVarname)
    {
        this.questionVarname = questionVarname;
    }

    public short getxOffset()
    {
        return xOffset;
    }

    public void setxOffset(short xOffset)
    {
        this.xOffset = xOffset;
    }

    public short getyOffset()
    {
        return yOffset;
    }

    public void setyOffset(short yOffset)
    {
        this.yOffset = yOffset;
    }

    // Returns the array itself, not a copy, so changing it changes this entity's state.
    public boolean[][] getPolygonBitmap()
    {
        return polygonBitmap;
    }

    public void setPolygonBitmap(boolean[][] polygonBitmap)
    {
        this.polygonBitmap = polygonBitmap;
    }

    // The accessors say questionnaireName, but with field access the queries must use the field
    // name qnnaireName.
    public String getQuestionnaireName() {
        return this.qnnaireName;
    }
    
    public void setQuestionnaireName(String qnnaireName) {
        this.qnnaireName = qnnaireName;
    }
}
