package de.dalvorio.mQuest.questReport.corporate.design;

import java.io.FileInputStream;

/**
 * Provides corporate defaults for heatmap reports.
 *
 */
public interface IQRCorporateDesignBean {
	
	/**
	 * Provides the sytle for this quest report release identified by the style name.
	 *
	 * @param name the name
	 * @return the cd style
	 */
	public FileInputStream getCdStyle(String name);

	/**
	 * Provides a banner image for this quest report release.
	 *
	 * @param pictureName name of the banner image to load
	 * @param language the language the banner should have
	 * @return InputStream for the banner image
	 */
	public FileInputStream getCdBanner(String pictureName, String language);
	
	/**
	 * Gets the config file for the the heatmap beam.
	 *
	 * @param confName the conf name
	 * @return the heatmap conf
	 */
	public FileInputStream getHeatmapConf(String confName);
}
