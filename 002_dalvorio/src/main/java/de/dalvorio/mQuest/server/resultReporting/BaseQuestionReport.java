package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.jaxb.questioning.Coding;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Set;

/**
 * Serializable container for the statistics of one question. Subclasses add data for specific
 * question types. Every field stays null or 0 until it is set.
 */
public class BaseQuestionReport implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String varName;
	/**
	 * average and standardDeviation are boxed and may be null. toString then prints "null".
	 */
	private Double average;
	private Double standardDeviation;
	/**
	 * Hashtable allows neither null keys nor null counts.
	 */
	private Hashtable<Coding, Integer> codingSelectedMap;
	private int askedCount;
	private int qnId;
	private QuestionnaireTransferObject qnnaireTO;
	
	
	/**
	 * 
	 * @return the report question's variable name
	 */
	public String getVarName()
	{
		return varName;
	}


	public void setVarName(String varName)
	{
		this.varName = varName;
	}

	
	
	/**
	 * 
	 * @return the hashtable with the (Mese.)Coding-Objects as keys for each coding the number of results that have this codings selected in the question
	 */
	public Hashtable<Coding, Integer> getCodingSelectedMap()
	{
		return codingSelectedMap;
	}
	
	
	public void setCodingSelectedMap(Hashtable<Coding, Integer> codingSelectedMap)
	{
		this.codingSelectedMap = codingSelectedMap;
	}


	public int getQnId()
	{
		return qnId;
	}


	public void setQnId(int qnId)
	{
		this.qnId = qnId;
	}


	public QuestionnaireTransferObject getQnnaireTO()
	{
		return qnnaireTO;
	}


	public void setQnnaireTO(QuestionnaireTransferObject qnnaireTO)
	{
		this.qnnaireTO = qnnaireTO;
	}


	public void setAskedCount(int askedCount) {
		this.askedCount = askedCount;		
	}


	public int getAskedCount() {
		return askedCount;
	}


	/*
	Getters for qnId and qnnaireTO under alternative names.
	*/
	public int getQuestionId(){
		return qnId;
	}
	
	
	public QuestionnaireTransferObject getQuestionnaireTO() {
		return qnnaireTO;
	}


	public void setAverage(Double avarage) {
		this.average = avarage;
	}

	public Double getAverage() {
		return average;
	}

	public Double getStandardDeviation() {
		return standardDeviation;
	}

	public void setStandardDeviation(Double standardDeviation) {
		this.standardDeviation = standardDeviation;
	}


	/**
	 * Returns all stats from this Report as a String for debug purposes.
	 */
	public String toString(){
		// standardDeviation is not included. Codings come out in Hashtable iteration order, not
		// insertion order.
		String base = "QN ID: "+ qnId;
		base += " - asked: " + askedCount;
		base += " - varname: " + varName;
		base += " - avr: " + average + " ";
		
		if(codingSelectedMap != null){
			base += "\nCodings: ";
			Set<Coding> keySet = codingSelectedMap.keySet();
			for (Coding coding : keySet) {
				base+= "\n\t Coding "+coding.getId()+" -> "+codingSelectedMap.get(coding)+"x";
			}
		}
		return base;
	}

	
	
}
