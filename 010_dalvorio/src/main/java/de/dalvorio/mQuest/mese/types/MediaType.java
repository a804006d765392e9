package de.dalvorio.mQuest.mese.types;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 *  
 * Description: Methods and Vars for handling media-files.
 * <br>
 *
 */

public class MediaType {
	
	
	/**
	 * File extension for notes uploaded to server
	 */
	public static final String SERVER_SIDE_NOTE_FILE_EXTENSION = "jpg";
	
	/* local media variable types */
	public static final String [] AUDIO_FILE_EXTENSIONS = {
		"wav",
		"mp3",
		"ogg",
		"3gp",
		"m4a"
	};
	
	/**
	 * The first entry of each list is what getStandardMediaExt returns, so reordering a list
	 * changes the standard extension.
	 */
	public static final String [] PICTURE_FILE_EXTENSIONS = {
		"jpg",
		"tif"
	};
	
	public static final String [] VIDEO_FILE_EXTENSIONS = {
		"avi",
		"mpg",
		"3gp",
		"mp4"
	};
	
	/**
	 * Order matters: isLegacyNoteType reads index 1, and getStandardMediaExt picks index 0 or 1 by
	 * environment.
	 */
	public static final String [] NOTE_FILE_EXTENSIONS = {
			"png",
			"mne"
		};

	/* Delimiter used to separate 
	 * ID and Number of media files */
	public static final String MEDIA_NAME_DELIM = "-";

	/* Delimiter used to separate 
	 * File index and Number of media files */
	public static final String MEDIA_FILE_INDEX_DELIM = "+";

	/* Delimiter used to separate 
	 * Name of variable and Media ID */
	public static final String MEDIA_VARNAME_DELIM = "_";
	
	/**
	 * For questionings with preset, we might obey special names
	 */
	public static final String MEDIA_PRESET_ITERATION_PREFIX = "P";

	/**
	 * A name with no recognised extension maps to -1, which isMediaType(int) rejects.
	 */
	public static boolean isMediaType(String filename) {		
		return isMediaType(matchType(filename)); 		
	}

	/**
	 * Expects a bare extension without the dot, so "jpg" matches and ".jpg" does not. Unlike the
	 * other checks, null returns false here.
	 */
	public static boolean isMediaExtension(String extension) {
		if(extension == null) {
			return false;
		}
		String lExtension = extension.toLowerCase();
		return isAudioType(lExtension) || isPictureType(lExtension) 
			|| isVideoType(lExtension) || isNoteType(lExtension);
	}
	
	private static boolean isAudioType(String extension) {
		extension = extension.toLowerCase();
		for (int i = 0; i < AUDIO_FILE_EXTENSIONS.length; i++) {
			if (AUDIO_FILE_EXTENSIONS[i].equals(extension)) {
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean isVideoType(String extension) {
		extension = extension.toLowerCase();
		for (int i = 0; i < VIDEO_FILE_EXTENSIONS.length; i++) {
			if (VIDEO_FILE_EXTENSIONS[i].equals(extension)) {
				return true;
			}
		}
		
		return false;
	}

	private static boolean isPictureType(String extension) {
		extension = extension.toLowerCase();
		for (int i = 0; i < PICTURE_FILE_EXTENSIONS.length; i++) {
			if (PICTURE_FILE_EXTENSIONS[i].equals(extension)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isLegacyNoteType(String extension) {
		extension = extension.toLowerCase();
		// the second note extension is the legacy one
		return extension.equals(NOTE_FILE_EXTENSIONS[1]);
	}

	/**
	 * Public, but unlike isMediaExtension it throws on null.
	 */
	public static boolean isNoteType(String extension) {
		extension = extension.toLowerCase();
		for (int i = 0; i < NOTE_FILE_EXTENSIONS.length; i++) {
			if (NOTE_FILE_EXTENSIONS[i].equals(extension)) {
				return true;
			}
		}
		
		return false;
	}

	public static boolean isMediaType(int type) {
		return (type == 12
				|| type == 13
				|| type == 14
				|| type == 18 
				|| type == 29
				|| type == 33); 
	}

	/**
	 * Accepts a full file name or a bare extension, case-insensitively, so "A.JPG" and "jpg" both
	 * give 13. Null or no match gives -1.
	 */
	public static int matchType(String name){
		if(name == null){
			return -1;
		}
		String lName = name.toLowerCase();
		// "3gp" is also in the video list, but audio is checked first, so a .3gp file always gives
		// 12 and never 14.
		for (int i = 0; i < AUDIO_FILE_EXTENSIONS.length; i++) {
			if (lName.endsWith("."+AUDIO_FILE_EXTENSIONS[i])
					|| lName.equals(AUDIO_FILE_EXTENSIONS[i])) {
				return 12;
			}
		}
		
		for (int i = 0; i < PICTURE_FILE_EXTENSIONS.length; i++) {
			if (lName.endsWith("."+PICTURE_FILE_EXTENSIONS[i])
					|| lName.equals(PICTURE_FILE_EXTENSIONS[i])) {
				return 13;
			}
		}
		
		for (int i = 0; i < VIDEO_FILE_EXTENSIONS.length; i++) {
			if (lName.endsWith("."+VIDEO_FILE_EXTENSIONS[i])
					|| lName.equals(VIDEO_FILE_EXTENSIONS[i])) {
				return 14;
			}
		}
		
		for (int i = 0; i < NOTE_FILE_EXTENSIONS.length; i++) {
			if (lName.endsWith("."+NOTE_FILE_EXTENSIONS[i])
					|| lName.equals(NOTE_FILE_EXTENSIONS[i])) {
				return 18;
			}
		}
		
		return -1;
	}
	
	/**
	 * Creates a String array consisting of all supported (captureable)
	 * Media file extensions.
	 * 
	 * @return
	 */
	public static String[] getSupportedMediaFileExtensions() {
		// The size is 5+2+4+2 = 13, and "3gp" appears twice in the result because it is in both
		// the audio and video lists.
		String [] ext = new String [AUDIO_FILE_EXTENSIONS.length 
		                            + PICTURE_FILE_EXTENSIONS.length 
		                            + VIDEO_FILE_EXTENSIONS.length
		                            + NOTE_FILE_EXTENSIONS.length];
		
		int extIdx = 0;
		
		for (int i = 0; i < AUDIO_FILE_EXTENSIONS.length; i++) {
			ext[extIdx] = AUDIO_FILE_EXTENSIONS[i];
			extIdx++;
		}

		for (int i = 0; i < PICTURE_FILE_EXTENSIONS.length; i++) {
			ext[extIdx] = PICTURE_FILE_EXTENSIONS[i];
			extIdx++;
		}

		for (int i = 0; i < VIDEO_FILE_EXTENSIONS.length; i++) {
			ext[extIdx] = VIDEO_FILE_EXTENSIONS[i];
			extIdx++;
		}

		for (int i = 0; i < NOTE_FILE_EXTENSIONS.length; i++) {
			ext[extIdx] = NOTE_FILE_EXTENSIONS[i];
			extIdx++;
		}
		
		return ext;
	}
	
	/**
	 * Creates a String array consisting of all supported (captureable)
	 * Media file extensions for a certain media choice type.
	 *  
	 * @param mediaType
	 * @return
	 */
	public static String[] getSupportedMediaFileExtensionsForChoiceType(int mediaType){
		// The shared constant arrays themselves are returned, so callers must not write into them.
		switch(mediaType){
		case 13: 
		case 30: 
		case 33:
			return PICTURE_FILE_EXTENSIONS;
		case 18:
			return NOTE_FILE_EXTENSIONS;
		case 14: 
			return VIDEO_FILE_EXTENSIONS;
		case 12:
			return AUDIO_FILE_EXTENSIONS;
		default:
			// Unknown types get an empty array, never null.
			return new String [] {};
		}
	}
	
	/**
	 * Get the most frequently used extension for a certain
	 * media type.
	 * 
	 * @param mediaType
	 * @return
	 */
	public static String getStandardMediaExt(int mediaType){
		// Returns the first entry of the matching list, and null for any other type.
		if(mediaType == 12){
			return AUDIO_FILE_EXTENSIONS[0];
		}else if(mediaType == 14){
			return VIDEO_FILE_EXTENSIONS[0];
		}else if(mediaType == 13
				|| mediaType == 30
				|| mediaType == 33){
			return PICTURE_FILE_EXTENSIONS[0];
		}else if(mediaType == 18){
			// environment 7 uses the first note extension
			return AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7 
				? NOTE_FILE_EXTENSIONS[0] : NOTE_FILE_EXTENSIONS[1];
		}
		return null;			
	}
	
	/**
	 * This method returns the part of a file name
	 * after the last dot.
	 * 
	 * @param name
	 * @return
	 */
	public static String getExtensionOfFileName(String name) {
		// With no dot, lastIndexOf gives -1 and the whole name is returned. "a.b.jpg" gives "jpg",
		// and null throws.
		int idx = name.lastIndexOf('.');
		return name.substring(idx+1);
	}
	
	/**
	 * This method returns the name of a file
	 * without the extension of the file.
	 * 
	 * @param name
	 * @return
	 */
	public static String getFileNameWithoutExtension(String name) {
		if (name != null) {
			int idx = name.lastIndexOf('.');
			// idx > 0 keeps a name whose only dot is the first character unchanged, so ".jpg"
			// stays as it is, while "a.b.jpg" gives "a.b".
			if (idx > 0) {
				return name.substring(0, idx);
			}
			return name;
		}
		return null;
	}
	
	/**
	 * Method returns true if the extension of the assigned
	 * file name is pdf.
	 * @param name
	 * @return
	 */
	public static boolean isPdfFile(String name) {
		// The check is case-sensitive, so "x.PDF" gives false.
		return name != null && name.endsWith(".pdf");
	}
	
}
