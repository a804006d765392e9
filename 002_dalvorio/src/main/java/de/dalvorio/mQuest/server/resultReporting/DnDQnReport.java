package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.jaxb.questioning.Answer;

import java.util.LinkedHashMap;

/**
 * This class serves as a data container for the result statistics/report from
 * a Dnd questions.
 */
public class DnDQnReport extends BaseQuestionReport {

	private static final long serialVersionUID = 3402124491273281830L;
	
	/**
	 *  For each dropped Answer an array of values is stored, one per kind of drop target.
	 */
	private LinkedHashMap<Answer,Double[]> dndDataMatrix;

	
	public LinkedHashMap<Answer, Double[]> getDndDataMatrix() {
		return dndDataMatrix;
	}

	/**
	 * The LinkedHashMap keeps answers in insertion order. Each array holds one value per kind of
	 * drop target.
	 */
	public void setDndDataMatrix(LinkedHashMap<Answer, Double[]> dndDataMatrix) {
		this.dndDataMatrix = dndDataMatrix;
	}
	
	
}
