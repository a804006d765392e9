/*
 * Single void operation on a polygon id plus mandator, questionnaire, question and choice names.
 */
package de.dalvorio.mQuest.server.resultsSync;

public interface IHeatmapBitmapGeneratorBean {

	void generateHeatmapBitmapForPolygon(long polygonId, String mandator, String qnnaireName, String questionName, String choiceName);

}
