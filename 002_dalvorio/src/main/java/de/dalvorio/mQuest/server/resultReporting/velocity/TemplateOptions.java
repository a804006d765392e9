/*
 * Declares what response objects need from the rendering context: the default or fallback
 * language, text escaping, and image data as Base64 strings. It also holds key name constants and
 * default image width and quality values.
 */
package de.dalvorio.mQuest.server.resultReporting.velocity;

public interface TemplateOptions {

	public static final String ESCAPE_FOR_HTML_KEY = "escapeForHTML";
	public static final String ESCAPE_FOR_XML_KEY = "escapeForXML";
	public static final String DEFAULT_LANGUAGE_KEY = "lang";
	public static final String RESIZED_IMAGE_WIDTH = "resizedImageWidth";
	public static final int IMAGE_DEFAULT_WIDTH = 280;
	public static final String RESIZED_IMAGE_QUALITY = "resizedImageQuality";
	public static final double IMAGE_DEFAULT_QUALITY = 1.0;
		
	public String getDefaultOrFallbackLanguage();

	/**
	 * TaskResponse passes every localized text and parameter value through this, including null
	 * for missing keys.
	 */
	public String escapeText(String returnValue);

	public String getImageAsBase64String(String identifier);
	
	public String getThumbAsBase64String(String identifier);
	
	public String getImageInWidthAndQuality(String identifier);
}
