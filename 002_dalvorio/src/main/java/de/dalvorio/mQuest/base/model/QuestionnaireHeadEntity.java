/*
 * Keeps one row per questionnaire name, keyed by the name string, linking through the qnnaireId
 * column to a single QuestionnaireEntity version. The queries match names with LOWER on both
 * sides, while the primary key compares the stored string exactly as written.
 * getQuestionnaireHeadTOByName and getQuestionnaireToHeadList return transfer objects built from
 * the linked entity's fields, not from the head row. The list is sorted by the linked entity's
 * lowercased name.
 */
package de.dalvorio.mQuest.base.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;

/**
 * Entity that is used to store questionnaires headers in a database.
 */
@NamedQueries( { @NamedQuery(name = "getQuestionnaireHeadByName", query = "SELECT qnnaireHead FROM QuestionnaireHeadEntity qnnaireHead WHERE LOWER(qnnaireHead.qnnaireName)=LOWER(:qnnaireName)"),
				 @NamedQuery(name = "getQuestionnaireHeadTOByName", query = "SELECT new de.dalvorio.mQuest.base.model.QuestionnaireTransferObject(head.qnnaireHead.persistId, head.qnnaireHead.name, head.qnnaireHead.version, head.qnnaireHead.lastPublished) FROM QuestionnaireHeadEntity head WHERE LOWER(head.qnnaireName)=LOWER(:qnnaireName)"),
				 @NamedQuery(name = "getQuestionnaireHeadList", query = "SELECT qnnaireHead FROM QuestionnaireHeadEntity qnnaireHead ORDER BY LOWER(qnnaireHead.qnnaireName)"),				 
				 @NamedQuery(name = "deleteQuestionnaireHead", query = "DELETE FROM QuestionnaireHeadEntity qnnaireHead WHERE LOWER(qnnaireHead.qnnaireName)=LOWER(:qnnaireName)"),
				 @NamedQuery(name = "getQuestionnaireToHeadList", query = "SELECT new de.dalvorio.mQuest.base.model.QuestionnaireTransferObject(head.qnnaireHead.persistId, head.qnnaireHead.name, head.qnnaireHead.version, head.qnnaireHead.lastPublished) FROM QuestionnaireHeadEntity head ORDER BY LOWER(head.qnnaireHead.name)")} )
@Entity
public class QuestionnaireHeadEntity {

	@Id
	private String qnnaireName;
	
	// No cascade is declared, so saving or deleting a head row does not save or delete the linked
	// questionnaire.
	@OneToOne()
	@JoinColumn(name = "qnnaireId")
	private QuestionnaireEntity qnnaireHead;


	public QuestionnaireEntity getQnnaireHead() {
		return this.qnnaireHead;
	}

	public void setQnnaireHead( QuestionnaireEntity qnnaireHead ) {
		this.qnnaireHead = qnnaireHead;
	}

	public void setQnnaireName( String qnnaireName ) {
		this.qnnaireName = qnnaireName;
	}
	
	public String getQnnaireName() {
		return this.qnnaireName;
	}

}
