package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;

import java.util.LinkedHashMap;
import java.util.Set;

public class RankQnReport extends BaseQuestionReport {

	private static final long serialVersionUID = 1L;

	/**
	 * This Hashtable holds all possible answers (HashMap Key) and the number of times they where choosen at the ranking
	 * question on this rank
	 */
	private LinkedHashMap<Answer, Integer[]> rankDataMatrix;

	/**
	 * 
	 * @return a LinkedHashMap with the Answer (MeseBean) and a counting array (length depends on the askable answers).
	 *         Each Integer corresponds to the number of times this answer was choosen on the specific rank (X-Axis). 0 = rank1
	 */
	public LinkedHashMap<Answer, Integer[]> getRankDataMatrix()
	{
		return rankDataMatrix;
	}

	public void setRankDataMatrix( LinkedHashMap<Answer, Integer[]> rankDataMatrix)
	{
		this.rankDataMatrix = rankDataMatrix;
	}

	/**
	 * Returns all stats from this Report as a String for debug purposes.
	 */
	public String toString(){
		String base = super.toString();



		base+= "\nRANK:";
		if(rankDataMatrix != null){

			Set<Answer> keySet = rankDataMatrix.keySet();
			for (Answer answer : keySet) {
				base +="\n\t";
				// Index 0 is rank 1 and is printed as "Rank1".
				Integer[] rankingCount = rankDataMatrix.get(answer);
				for (int i = 0; i < rankingCount.length; i++) {

					base += "Rank"+(i+1)+": "+ rankingCount[i]+"x  -  ";
				}

				// Each answer needs at least one I18Ntext, and the content of the first one is
				// printed after its rank counts.
				base += answer.getI18Ntext().get(0).getContent();
			}

		} //if

		return base;
	}
}
