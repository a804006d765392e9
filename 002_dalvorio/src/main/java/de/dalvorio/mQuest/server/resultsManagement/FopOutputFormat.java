/*
 * Maps each output format to its MIME type; NONE yields null.
 */
package de.dalvorio.mQuest.server.resultsManagement;

public enum FopOutputFormat {
	NONE, RTF, PDF;

	public String getMimeType() {
		switch (this) {
		case RTF:
			return "application/rtf";
		case PDF:
			return "application/pdf";

		default:
			return null;
		}

	}
}
