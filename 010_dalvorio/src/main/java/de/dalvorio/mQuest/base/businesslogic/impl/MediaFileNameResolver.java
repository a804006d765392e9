/*
 * Formats and parses the names of media files captured for questionnaire results, shaped as
 * questionnaire-variable-resultId with an optional "+offset" or "+_row_col" suffix and an optional
 * ".ext". The constructors record which shape applies in a type code, and toString renders the
 * name from the fields. The static resolve methods parse names back through regular expressions,
 * trying the base shape before the grid shape and returning null when neither fits. When the
 * variable segment matches the dynamic-chapter shape, it is split into chapter name, preset flag,
 * iteration index and question variable. Equality and hashing compare every field except the type
 * code.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaFileNameResolver {

	/**
	 * Type codes are set by the constructors and can be changed with setType. toString, equals and
	 * hashCode never read them, so they only tell callers which constructor shape produced the
	 * instance.
	 */
	public static final int TYPE_DEFAULT = 101;
	public static final int TYPE_WITH_INDEX = 102;
	public static final int TYPE_WITH_ROW_AND_COL = 103;

	// qnnaireName-questionName-resultId[!][+offset][.ext]
	private static final Pattern BASE_MEDIA_FILE_PATTERN = Pattern.compile("^(.+)-(.+)-(\\d+)!?(?:\\+(\\d+))?(?:\\.(.+))?$");

	// qnnaireName-questionName-resultId[!]+_row_col.ext
	private static final Pattern DN_GRID_PHOTO_FILE_PATTERN = Pattern.compile("^(.+)-(.+)-(\\d+)!?\\+(_\\d+_\\d+)\\.(.+)$");

	// dynChapterVarName_[P]iterationIndex_qstnVarName
	private static final Pattern DYNAMIC_CHAPTER_VAR_PATTERN = Pattern.compile("^([a-zA-Z0-9_]+)_(P)?(\\d+)_([a-zA-Z0-9_]+)$");

	private int type;
	private String qnnaireName;
	private long resultId;
	private String questionVarName;
	private String extension;
	/**
	 * Holds the "+n" offset written after the result id, read back through getMultiPhotoOffset;
	 * null means the name has no offset segment.
	 */
	private Long fileIndex;
	/**
	 * A non-null value marks a dynamic-chapter file, and isInDynamicChapter tests only this field,
	 * so iterationIndex and isPresetIteration are read whenever it is set.
	 */
	private String dynChapterName;
	private Boolean isPresetIteration;
	private Long iterationIndex;
	/**
	 * Holds the grid suffix exactly as parsed, with its leading underscore, e.g. "_1_2"; toString
	 * puts "+" in front of it.
	 */
	private String rowAndColumn;

	public MediaFileNameResolver(String qnnaireName, String questionVarName, long resultId, String extension) {
		super();
		this.type = TYPE_DEFAULT;
		this.qnnaireName = qnnaireName;
		this.questionVarName = questionVarName;
		this.resultId = resultId;
		this.extension = extension;
	}

	/**
	 * A literal null as the fifth argument is ambiguous between this Long overload and the String
	 * overload below, so callers have to cast it.
	 */
	public MediaFileNameResolver(String qnnaireName, String questionVarName, long resultId, String extension,
			Long fileIndex) {
		super();
		this.type = TYPE_WITH_INDEX;
		this.qnnaireName = qnnaireName;
		this.questionVarName = questionVarName;
		this.resultId = resultId;
		this.extension = extension;
		this.fileIndex = fileIndex;
	}

	public MediaFileNameResolver(String qnnaireName, String questionVarName, long resultId, String extension,
			String rowAndColumn) {
		super();
		this.type = TYPE_WITH_ROW_AND_COL;
		this.qnnaireName = qnnaireName;
		this.questionVarName = questionVarName;
		this.resultId = resultId;
		this.extension = extension;
		this.rowAndColumn = rowAndColumn;
	}

	/**
	 * This is the dynamic-chapter form without an offset, so it keeps TYPE_DEFAULT.
	 */
	public MediaFileNameResolver(String qnnaireName, String questionVarName, long resultId, String extension,
			String dynChapterName, Long iterationIndex, Boolean isPresetIteration) {
		super();
		this.type = TYPE_DEFAULT;
		this.qnnaireName = qnnaireName;
		this.questionVarName = questionVarName;
		this.resultId = resultId;
		this.extension = extension;
		this.dynChapterName = dynChapterName;
		this.iterationIndex = iterationIndex;
		this.isPresetIteration = isPresetIteration;
	}

	public MediaFileNameResolver(String qnnaireName, String questionVarName, long resultId, String extension,
			String dynChapterName, Long iterationIndex, Boolean isPresetIteration, Long fileIndex) {
		super();
		this.type = TYPE_WITH_INDEX;
		this.qnnaireName = qnnaireName;
		this.questionVarName = questionVarName;
		this.resultId = resultId;
		this.extension = extension;
		this.dynChapterName = dynChapterName;
		this.iterationIndex = iterationIndex;
		this.isPresetIteration = isPresetIteration;
		this.fileIndex = fileIndex;
	}

	public int getType() {
		return type;
	}

	public String getQnnaireName() {
		return qnnaireName;
	}

	public long getResultId() {
		return resultId;
	}

	public String getQuestionVarName() {
		return questionVarName;
	}

	/**
	 * Rebuilds the qualified variable name: chapter "chap", iteration 2 and question "photo" give
	 * "chap_2_photo", and a preset iteration inserts "_P" after the chapter name, giving
	 * "chap_P_2_photo". Outside a dynamic chapter the result is just questionVarName.
	 */
	public String getAbsoluteVarName() {
		StringBuilder varName = new StringBuilder();

		if (isInDynamicChapter()) {
			varName.append(dynChapterName);

			// This unboxes isPresetIteration, so the flag must be non-null whenever dynChapterName
			// is set; names parsed by resolve always supply it.
			if (isPresetIteration)
				varName.append("_").append("P");

			varName.append("_").append(iterationIndex).append("_");
		}

		varName.append(questionVarName);

		return varName.toString();
	}

	public String getExtension() {
		return extension;
	}

	public Long getMultiPhotoOffset() {
		return fileIndex;
	}

	public String getDynChapterName() {
		return dynChapterName;
	}

	public Boolean getIsPresetIteration() {
		return isPresetIteration;
	}

	public Long getIterationIndex() {
		return iterationIndex;
	}

	public String getRowAndColumn() {
		return rowAndColumn;
	}

	public boolean isInDynamicChapter() {
		return dynChapterName != null;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}

	public void setResultId(long resultId) {
		this.resultId = resultId;
	}

	public void setQuestionVarName(String questionVarName) {
		this.questionVarName = questionVarName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFileIndex(Long fileIndex) {
		this.fileIndex = fileIndex;
	}

	public void setDynChapterName(String dynChapterName) {
		this.dynChapterName = dynChapterName;
	}

	public void setIsPresetIteration(Boolean isPresetIteration) {
		this.isPresetIteration = isPresetIteration;
	}

	public void setIterationIndex(Long iterationIndex) {
		this.iterationIndex = iterationIndex;
	}

	public void setRowAndColumn(String rowAndColumn) {
		this.rowAndColumn = rowAndColumn;
	}

	/**
	 * Example: "Survey", "photo", result 42, file index 3 and "jpg" give "Survey-photo-42+3.jpg".
	 * In a dynamic chapter the middle becomes "chap_P2_photo", the form resolve reads back.
	 */
	@Override
	public String toString() {
		StringBuilder fileName = new StringBuilder();

		fileName.append(qnnaireName);
		fileName.append("-");

		if (isInDynamicChapter()) {
			fileName.append(dynChapterName);
			fileName.append("_");

			// A null preset flag is treated as false here.
			if (isPresetIteration != null && isPresetIteration)
				fileName.append("P");

			fileName.append(iterationIndex);
			fileName.append("_");
			fileName.append(questionVarName);
		} else {
			fileName.append(questionVarName);
		}

		fileName.append("-");
		fileName.append(resultId);

		// If both fileIndex and rowAndColumn are set, the name ends like "-42+3+_1_2.jpg". Neither
		// pattern in resolve accepts that, so resolve returns null for it.
		if (fileIndex != null) {
			fileName.append("+");
			fileName.append(fileIndex);
		}

		if (rowAndColumn != null) {
			fileName.append("+");
			fileName.append(rowAndColumn);
		}

		// A null extension leaves the name without a dot; otherwise the StringUtil check on the
		// trimmed value decides whether ".ext" is appended.
		if (extension != null && !StringUtil.isNullOrEmptyString(extension.trim())) {
			fileName.append(".");
			fileName.append(extension);
		}

		return fileName.toString();
	}

	/**
	 * Mixes the same fields that equals compares, counting each null as 0 and folding resultId
	 * into an int by xoring its two halves. type is left out, so instances that differ only in
	 * type are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dynChapterName == null) ? 0 : dynChapterName.hashCode());
		result = prime * result + ((extension == null) ? 0 : extension.hashCode());
		result = prime * result + ((isPresetIteration == null) ? 0 : isPresetIteration.hashCode());
		result = prime * result + ((iterationIndex == null) ? 0 : iterationIndex.hashCode());
		result = prime * result + ((fileIndex == null) ? 0 : fileIndex.hashCode());
		result = prime * result + ((qnnaireName == null) ? 0 : qnnaireName.hashCode());
		result = prime * result + ((questionVarName == null) ? 0 : questionVarName.hashCode());
		result = prime * result + ((rowAndColumn == null) ? 0 : rowAndColumn.hashCode());
		result = prime * result + (int) (resultId ^ (resultId >>> 32));
		return result;
	}

	/**
	 * Requires exactly the same class, so a subclass instance is never equal to a base-class
	 * instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaFileNameResolver other = (MediaFileNameResolver) obj;
		if (dynChapterName == null) {
			if (other.dynChapterName != null)
				return false;
		} else if (!dynChapterName.equals(other.dynChapterName))
			return false;
		if (extension == null) {
			if (other.extension != null)
				return false;
		} else if (!extension.equals(other.extension))
			return false;
		if (isPresetIteration == null) {
			if (other.isPresetIteration != null)
				return false;
		} else if (!isPresetIteration.equals(other.isPresetIteration))
			return false;
		if (iterationIndex == null) {
			if (other.iterationIndex != null)
				return false;
		} else if (!iterationIndex.equals(other.iterationIndex))
			return false;
		if (fileIndex == null) {
			if (other.fileIndex != null)
				return false;
		} else if (!fileIndex.equals(other.fileIndex))
			return false;
		if (qnnaireName == null) {
			if (other.qnnaireName != null)
				return false;
		} else if (!qnnaireName.equals(other.qnnaireName))
			return false;
		if (questionVarName == null) {
			if (other.questionVarName != null)
				return false;
		} else if (!questionVarName.equals(other.questionVarName))
			return false;
		if (rowAndColumn == null) {
			if (other.rowAndColumn != null)
				return false;
		} else if (!rowAndColumn.equals(other.rowAndColumn))
			return false;
		if (resultId != other.resultId)
			return false;
		return true;
	}

	// ****************
	// * CONVENIENCES
	// ****************

	public static List<MediaFileNameResolver> resolve(String... fileNames) {
		// A null array yields null rather than an empty list. A call with a single String argument
		// binds to resolve(String), not to this varargs form.
		return resolve(fileNames == null ? null : Arrays.asList(fileNames));
	}

	/**
	 * Keeps size and order: each name maps to its parsed resolver, or to null when it cannot be
	 * parsed, so the result can contain null elements.
	 */
	public static List<MediaFileNameResolver> resolve(List<String> fileNames) {
		List<MediaFileNameResolver> mediaFiles = null;
		if (fileNames != null) {
			mediaFiles = new ArrayList<MediaFileNameResolver>();
			for (String fileName : fileNames) {
				mediaFiles.add(resolve(fileName));
			}
		}
		return mediaFiles;
	}

	public static MediaFileNameResolver resolve(String fileName) {
		MediaFileNameResolver mediaFile = null;
		MediaFileNameResolver tmpMediaFile;

		if (fileName == null) {
			return null;
		}

		// Check for default, with or without index
		Matcher baseMatcher = BASE_MEDIA_FILE_PATTERN.matcher(fileName);

		String qnnaireName;
		String mediaVar;
		long resultId;
		Long fileIndex;
		String extension;

		// The base pattern is tried first. Its first group is greedy, so extra dashes go into the
		// questionnaire name: "a-b-c-42" gives questionnaire "a-b", variable "c" and result 42. A
		// "!" after the id is accepted and dropped. A result id or offset too long for a long
		// makes Long.parseLong throw NumberFormatException.
		if (baseMatcher.matches()) {
			qnnaireName = baseMatcher.group(1);
			mediaVar = baseMatcher.group(2);
			resultId = Long.parseLong(baseMatcher.group(3));
			// fileIndex stays null when the name has no "+n" segment.
			fileIndex = baseMatcher.group(4) != null ? Long.valueOf(Long.parseLong(baseMatcher.group(4))) : null;
			extension = baseMatcher.group(5);

			Matcher dynChapterMatcher = DYNAMIC_CHAPTER_VAR_PATTERN.matcher(mediaVar);

			// The variable segment is split whenever it has the shape name_[P]digits_name, so a
			// plain variable like "q_1_a" is read as chapter "q", iteration 1, question "a".
			// Greedy matching puts the earlier parts into the chapter name: "a_1_b_2_c" gives
			// chapter "a_1_b", iteration 2, question "c".
			if (dynChapterMatcher.matches()) {
				String dynChapterVarName = dynChapterMatcher.group(1);
				boolean presetItr = dynChapterMatcher.group(2) != null;
				long iterationIndex = Long.parseLong(dynChapterMatcher.group(3));
				String questionVarName = dynChapterMatcher.group(4);

				tmpMediaFile = new MediaFileNameResolver(qnnaireName, questionVarName, resultId, extension,
						dynChapterVarName, Long.valueOf(iterationIndex), Boolean.valueOf(presetItr), fileIndex);
			} else {
				// This goes through the Long constructor, so the type is TYPE_WITH_INDEX even when
				// no offset was present and fileIndex is null.
				tmpMediaFile = new MediaFileNameResolver(qnnaireName, mediaVar, resultId, extension, fileIndex);
			}

			return tmpMediaFile;
		}

		// Check for custom types
		// TYPE_WITH_ROW_AND_COL
		Matcher customMatcher = DN_GRID_PHOTO_FILE_PATTERN.matcher(fileName);

		// Reached only when the base pattern fails, as with "Survey-photo-42+_1_2.jpg", where "+_"
		// cannot start an offset. The grid form requires an extension, and rowAndColumn keeps its
		// leading underscore ("_1_2"). The variable segment is not checked for a dynamic chapter
		// here.
		if (customMatcher.matches()) {
			qnnaireName = customMatcher.group(1);
			mediaVar = customMatcher.group(2);
			resultId = Long.parseLong(customMatcher.group(3));
			String rowAndColumn = customMatcher.group(4);
			extension = customMatcher.group(5);

			tmpMediaFile = new MediaFileNameResolver(qnnaireName, mediaVar, resultId, extension, rowAndColumn);

			mediaFile = tmpMediaFile;
		}

		// Null when neither pattern matches.
		return mediaFile;
	}

}
