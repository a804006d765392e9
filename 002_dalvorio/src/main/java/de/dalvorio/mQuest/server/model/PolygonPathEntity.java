/*
 * Persists polygon paths per result and question, each row holding the path as a short array plus
 * a questionnaire name, a type code and a color string. Callers look rows up, count them and
 * bulk-delete them through the named queries declared on the class, binding parameters whose names
 * come from the NQP_ constants. Query names and parameter names are public constants, so service
 * code and these annotations must use the same strings.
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
		// The lookup binds a single questionVarname and a collection named resultIds for the IN
		// clause. The qnnaireName delete lowercases both sides, so rows named "Survey" and
		// "survey" both go. The range get and count compare qnnaireName exactly and treat BETWEEN
		// as inclusive, so min 5 and max 7 match 5, 6 and 7. The last delete takes the resultIds
		// collection, not a min/max pair.
		@NamedQuery(name = PolygonPathEntity.FIND_BY_RESULT_ID_AND_QUESTION_VARNAME, query = "SELECT e FROM PolygonPathEntity e WHERE e.questionVarname=:questionVarname AND e.resultId IN (:"+PolygonPathEntity.NQP_RESULT_IDS+")"),
		@NamedQuery(name = PolygonPathEntity.DELETE_BY_QNNAIRE_NAME, query = "DELETE FROM PolygonPathEntity WHERE LOWER(qnnaireName)=LOWER(:"+PolygonPathEntity.NQP_QNNAIRE_NAME+")"),
		@NamedQuery(name = PolygonPathEntity.DELETE_BY_RESULT_ID,		query = "DELETE FROM PolygonPathEntity e WHERE e.resultId = :resultId" ),
	
		@NamedQuery(name = PolygonPathEntity.GET_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE, query="SELECT e FROM PolygonPathEntity e WHERE e."+PolygonPathEntity.NQP_QNNAIRE_NAME+" = :"+PolygonPathEntity.NQP_QNNAIRE_NAME+" AND e.resultId BETWEEN :"+PolygonPathEntity.NQP_MIN_RESULT_ID+" AND :"+PolygonPathEntity.NQP_MAX_RESULT_ID),
		@NamedQuery(name = PolygonPathEntity.COUNT_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE, query="SELECT COUNT(*) FROM PolygonPathEntity e WHERE e."+PolygonPathEntity.NQP_QNNAIRE_NAME+" = :"+PolygonPathEntity.NQP_QNNAIRE_NAME+" AND e.resultId BETWEEN :"+PolygonPathEntity.NQP_MIN_RESULT_ID+" AND :"+PolygonPathEntity.NQP_MAX_RESULT_ID), 
		@NamedQuery(name = PolygonPathEntity.NQ_DELETE_POLYGON_PATH_ENTITIES_FOR_RESULT_ID_RANGE, query = "DELETE FROM PolygonPathEntity ppe WHERE ppe.resultId IN (:"+PolygonPathEntity.NQP_RESULT_IDS+")")
})
@Entity
public class PolygonPathEntity implements Serializable
{

	private static final long	serialVersionUID						= 1029090327852986763L;

	public static final String	FIND_BY_RESULT_ID_AND_QUESTION_VARNAME	= "findPolygonPathEntitiesByResultIdAndQuestionVarname";
	public static final String DELETE_BY_QNNAIRE_NAME = "deletePolygonPathEntitiesByQnnaireName";
	public static final String DELETE_BY_RESULT_ID = "deletePolygonPathEntitiesByResultId";
	public static final String GET_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE = "getPolygonPathEntitiesByQuestionnaireNameAndResultIdRange";
	public static final String COUNT_BY_QUESTIONNAIRE_NAME_AND_RESULT_ID_RANGE = "countPolygonPathEntitiesByQuestionnaireNameAndResultIdRange";
	public static final String NQ_DELETE_POLYGON_PATH_ENTITIES_FOR_RESULT_ID_RANGE = "PolygonPathEntity.deletePolygonPathEntitiesForResultIdRange";
	
	// Used as both the attribute name and the parameter name in the range queries, so it must stay
	// equal to the qnnaireName field name.
	public static final String NQP_QNNAIRE_NAME = "qnnaireName";		
	public static final String NQP_MIN_RESULT_ID = "minResultId";
	public static final String NQP_MAX_RESULT_ID = "maxResultId";
	public static final String NQP_RESULT_IDS = "resultIds";
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long				persistId;

	// The Hibernate @Index annotations ask for database indexes on resultId and questionVarname,
	// the two columns the lookup query filters on.
	@Column
	@Index(name = "resultId4Polygon")
	private long				resultId;

	@Column
	@Index(name = "questionId4Polygon")
	private String				questionVarname;
	
	@Column
	private short[] polygonPath;
	
	@Column
	private String qnnaireName;
	
	@Column
	private int polygonType;
	
	@Column
	private String polygonColor;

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

	public short[] getPolygonPath()
	{
		return polygonPath;
	}

	public void setPolygonPath(short[] polygonPath)
	{
		this.polygonPath = polygonPath;
	}

	public String getQuestionnaireName()
	{
		return qnnaireName;
	}

	public void setQuestionnaireName(String qnnaireName)
	{
		this.qnnaireName = qnnaireName;
	}

	public int getPolygonType()
	{
		return polygonType;
	}

	public void setPolygonType(int polygonType)
	{
		this.polygonType = polygonType;
	}

	public String getPolygonColor()
	{
		return polygonColor;
	}

	public void setPolygonColor(String polygonColor)
	{
		this.polygonColor = polygonColor;
	}
	
								
}
