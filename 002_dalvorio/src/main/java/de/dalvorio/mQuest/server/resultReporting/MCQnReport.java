package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * This class serves as a data container for the result statistics/report from
 * a MC questions.
 * All possible answers are saved in this LinkedHashMap with their selected count
 * for the selected qn.
 * 
 */
public class MCQnReport extends BaseQuestionReport {

	/**
	 * Adds to the base report a count per possible answer.
	 */
	private static final long serialVersionUID = 1L;


	
	/**
	 * This Hashtable holds all possible answers (HashMap Key) and the
	 * number of times they where choosen in the given question
	 */
	private LinkedHashMap<Answer, Integer> answerChoosenMap = null;
	
	/**
	 * 
	 * @return a LinkedHashMap with the Answer (MeseBean) and
	 *         Integer (called "timesChoosen") -> number of different results
	 *         that selected this answer.
	 */
	public LinkedHashMap<Answer, Integer> getAnswerChoosenMap()
	{
		// Returns the stored map itself, so any change to it changes this report.
		return answerChoosenMap;
	}
	
	public void setAnswerChoosenMap( LinkedHashMap<Answer, Integer> answerChoosenMap)
	{
		this.answerChoosenMap = answerChoosenMap;
	}

	/**
	 * Returns all stats from this Report as a String for debug purposes.
	 */
	public String toString(){
		String base = super.toString();
		
		base+= "\nMC:";
		
		if(answerChoosenMap != null){
			Set<Answer> keySet = answerChoosenMap.keySet();
			for (Answer answer : keySet) {
				
				// Each answer needs at least one I18Ntext, and the content of the first one is
				// printed.
				base +="\n\t"+answer.getI18Ntext().get(0).getContent()+" -> "+answerChoosenMap.get(answer);
			}
		}
		
		return base;
	}
	
}
