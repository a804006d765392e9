/*
 * Holds four on/off report features for one mandator: short filter, thumbnail preview, template
 * configuration and data analytics. Each boolean starts false until its setter is called.
 * UserLoginTO passes an instance along with a login.
 */
package de.dalvorio.mQuest.projectReporting.model;

public class ReportMandatorConfig {
	private boolean shortFilterEnabled;
	private boolean thumbnailPreviewEnabled;
	private boolean templateConfigurationEnabled;
	private boolean dataAnalyticsEnabled;

	public boolean isShortFilterEnabled() {
		return shortFilterEnabled;
	}

	public void setShortFilterEnabled(boolean shortFilterEnabled) {
		this.shortFilterEnabled = shortFilterEnabled;
	}

	public boolean isThumbnailPreviewEnabled() {
		return thumbnailPreviewEnabled;
	}

	public void setThumbnailPreviewEnabled(boolean thumbnailPreviewEnabled) {
		this.thumbnailPreviewEnabled = thumbnailPreviewEnabled;
	}

	public boolean isTemplateConfigurationEnabled() {
		return templateConfigurationEnabled;
	}

	public void setTemplateConfigurationEnabled(boolean templateConfigurationEnabled) {
		this.templateConfigurationEnabled = templateConfigurationEnabled;
	}

	public boolean isDataAnalyticsEnabled() {
		return dataAnalyticsEnabled;
	}

	public void setDataAnalyticsEnabled(boolean dataAnalyticsEnabled) {
		this.dataAnalyticsEnabled = dataAnalyticsEnabled;
	}
}
