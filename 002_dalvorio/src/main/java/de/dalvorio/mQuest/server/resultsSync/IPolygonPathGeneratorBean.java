/*
 * Single void operation on a polygon id plus mandator, questionnaire, question and choice names.
 */
package de.dalvorio.mQuest.server.resultsSync;

public interface IPolygonPathGeneratorBean {

	void generatePathForPolygon(long polygonId, String mandator, String qnnaireName, String questionName, String choiceName);

}
