package de.dalvorio.mQuest.questServerCore.helper;

/**
 * Holds the polygons of a heatmap question.
 *
 */
public class HeatmapQuestionPolygonsValue {

	
	/**
	 *  polygons as simple string
	 */
	public String polygonsAsString; 
	
	/**
	 * question name
	 */
	public String questionName;

	
	/**
	 * The arguments are name first, then polygons, which is the reverse of the field order.
	 */
	public HeatmapQuestionPolygonsValue(String questionName, String polygonsAsString) {
		this.polygonsAsString = polygonsAsString;
		this.questionName = questionName;
	}
}
