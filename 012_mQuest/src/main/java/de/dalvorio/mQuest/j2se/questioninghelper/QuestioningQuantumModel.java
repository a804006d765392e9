package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.j2se.util.StringUtil;
import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.jaxb.questioning.AddDataColumns;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model converts result table content to a list of Quantum export rows.
 */

public class QuestioningQuantumModel
{
	// special record for written answer
	protected static final String AUX_CODE = "XYZ";
	protected static final String REPLACE_CHAR = " ";
	public static final Pattern REPLACE_CHAR_PATTERN = Pattern.compile("[\\[\\]^*\\n\\t]");

	// header names for the additional columns
	public static final String NUM = "Num";
	public static final String BEGIN = "Begin";
	public static final String END = "End";
	public static final String DURATION = "Duration";
	public static final String INTERVIEWER = "Interviewer";
	public static final String CANCELED_QUESTIONING = "Canceled";
	public static final String HANDOVER = "Handover";

	public static final String[] ADD_DATA_NAMES =
		{ NUM, BEGIN, END, DURATION, INTERVIEWER, HANDOVER, CANCELED_QUESTIONING };

	// questioning information as jaxB model
	private Questioning questioning;

	// ResultModel to generate the list of rows.
	private IResultTableHeader resultModel;

	// Map of lengths QuestionWrapper to Integer
	private HashMap lenMap = new HashMap();

	// Map of CDL HashMap lists
	private Hashtable cdlLists = new Hashtable();

	private int cardCount = -1;
	private List<Integer> subCardCount = null;

	private IResultTableData resultTableData;

	// constructor
	public QuestioningQuantumModel(IResultTableHeader resultTableHeader, IResultTableData resultTableData)
	{
		this(resultTableHeader, resultTableData, new Hashtable());
	}

	// constructor
	public QuestioningQuantumModel(IResultTableHeader resultTableHeader, IResultTableData resultTableData, Hashtable cdlTable)
	{
		this.resultModel = resultTableHeader;
		this.resultTableData = resultTableData;
		this.questioning = resultTableHeader.getQuestionnaireWrapper(-1).getQuestioning();
		cdlLists = cdlTable;
		initModel();
	}

	// replace the substring beginning at beginIdx with len characters
	// the substring's length is set to len exactly
	private static String insertStringLine(String line, String insertString, int beginIdx, int len)
	{
		if (beginIdx < 0 || len <= 0)
		{
			return line;
		}

		String newline = "";
		int endIdx = beginIdx + len - 1;

		// adjust the size of the inserted string
		insertString = StringUtil.fixSize(insertString, len);

		line = StringUtil.padRight(line, REPLACE_CHAR.charAt(0), beginIdx + len);

		// copy first part of line
		if (beginIdx >= 1)
		{
			newline = line.substring(0, beginIdx);
		}

		newline += insertString;

		if (endIdx + 1 < line.length())
		{
			newline += line.substring(endIdx + 1, line.length());
		}

		return newline;
	}

	// omit .0 ending
	private static String checkDecimals(String value)
	{
		if (value != null && value.endsWith(".0"))
		{
			return value.substring(0, value.length() - 2);
		}
		else
		{
			return value;
		}
	}

	// return true if wrapped object/column is numeric
	private boolean isNumeric(QuestionWrapper qWrapper)
	{
		if (qWrapper != null)
		{
			int type = qWrapper.getQuestionType();

			if (qWrapper.getQuestionType() == 3)
			{
				return false;
			}

			if (type == 4 || type == 2
				|| type == 7)
			{
				return true;
			}

			if (qWrapper.getQuestionType() == 1)
			{
				if (qWrapper.hasStringAnswerCodes())
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		}

		return false;
	}

	// initialize model. called from constructor.
	private void initModel()
	{
		// create Map containing the lengths of the questions's results

		int columnCount = resultModel.getColumnCount();
		for (int i = resultModel.getFirstResultColumn(); i < columnCount; i++)
		{
			// column must contain results and be the first column of its question
			if (resultModel.isResultColumn(i) && resultModel.getColumnIdxForQuestion(i) == 0)
			{
				QuestionWrapper qWrapper = resultModel.getQuestionWrapper(i);

				if (qWrapper.getQuestionType() != 3
					&& qWrapper.getQuestionType() != 4
					&& qWrapper.getQuestionType() != 8)
				{
					// maximum length for result.
					int len = qWrapper.getMaxResponseLength();
					lenMap.put(qWrapper, (len > 0 ? new Integer(len) : null));
				}
				else if (qWrapper.getQuestionType() == 8
					&& qWrapper.getNumberOfEditResults() > 0)
				{
					// one media entry. maximum length for only one element
					lenMap.put(qWrapper, new Integer(qWrapper.getColumnNum() / qWrapper.getNumberOfEditResults()));
				}
				else
				{
					// length of the export columns
					lenMap.put(qWrapper, new Integer(qWrapper.getColumnNum()));
				}
			}
		}
	}

	// number of rows
	public int getRowCount()
	{
		if (resultTableData != null)
		{
			return resultTableData.getRowCount();
		}
		else
		{
			return 0;
		}
	}

	// check if export of row is allowed
	public boolean isResultRowIgnored(int rowIdx)
	{
		if (resultTableData != null)
		{
			return resultTableData.isResultRowIgnored(rowIdx);
		}
		return false;
	}

	// true if the column type is exported
	private boolean isExportColumn(int type)
	{
		return type == 1 || type == 3
			|| type == 4 || type == 0
			|| type == 2 || type == 5;
	}

	// get resultvalue
	private String getEncoding(String cdlName, String value)
	{
		// get export refereneced value
		if (value == null || value.length() == 0)
		{
			return "";
		}
		if (cdlName != null && cdlName.length() > 0)
		{
			HashMap hmap = (HashMap) cdlLists.get(cdlName);
			if (hmap != null)
			{
				String rValue = (String) hmap.get(value);
				if (rValue != null)
				{
					return rValue;
				}
			}
		}
		return null;

	}

	// pad numeric values left with zeroes
	private static String padNumericValues(String value, int len)
	{
		if (value != null && value.trim().length() > 0 && !value.equals(AUX_CODE))
		{
			if (value.startsWith("-"))
			{
				value = value.substring(1, value.length());
				value = "-" + StringUtil.padLeft(value, '0', len - 1);
			}
			else
			{
				value = StringUtil.padLeft(value, '0', len);
			}
		}

		return value;
	}

	// return the data for the insert operation
	// result is as array of length 2:
	// [0] : insert value for main record
	// [1] : insert value for aux record.
	private String[] getInsertStrings(int rowIdx, int colIdx)
	{
		// single value column ?
		if (resultModel.getColumnType(colIdx) == 0)
		{
			return getSingleColumnInsertStrings(rowIdx, colIdx);
		}

		if (resultModel.isResultColumn(colIdx))
		{
			QuestionWrapper qWrapper = resultModel.getQuestionWrapper(colIdx);
			int type = qWrapper.getQuestionType();

			// single value questions
			if (type == 4
				|| type == 3
				|| type == 10)
			{
				return getSingleColumnInsertStrings(rowIdx, colIdx);
			}

			// media
			if (type == 8)
			{
				return getMediaInsertStrings(rowIdx, colIdx);
			}

			// single select
			if (type == 1)
			{
				return getMCSSInsertStrings(rowIdx, colIdx);
			}

			if (type == 2)
			{
				return getMCMSInsertStrings(rowIdx, colIdx);
			}

			// normal RANK question
			if (type == 7)
			{
				return getRANKInsertStrings(rowIdx, colIdx);
			}

			// Drag&Drop
			if (type == 11)
			{
				return getDragNDropInsertStrings(rowIdx, colIdx);
			}

		}

		// skip empty element
		String[] emptyString =
			{ "", "" };

		return emptyString;
	}

	// check the length of the input array.
	// if larger, return array with *AUX_CODE* set in [0].
	// the parameter auxlen is used to determine if the aux record is used in the export at all.
	private static String[] checkLength(String[] insertString, int len, int auxlen)
	{
		// value is larger than the maximum col size ?
		if (insertString[0].trim().length() > len)
		{
			// use aux field if defined in questioning
			if (auxlen > 0)
			{
				// value does not fit and is no auxCode
				if (insertString[0].equals(AUX_CODE) == false)
				{
					// move written answer to entry 1 (aux record)				
					insertString[1] = insertString[0];
					insertString[0] = AUX_CODE;
				}
			}
		}

		return insertString;
	}

	// return the insert string for single value columns.
	private String[] getSingleColumnInsertStrings(int rowIdx, int colIdx)
	{
		// resulting array of length 2
		String[] insertString =
			{ "", "" };

		ResultVariant variant = resultTableData.getVariantAt(rowIdx, colIdx);

		// valid entry ?
		if (null != variant)
		{
			insertString[0] = variant.getStringValue();
		}

		getColumnNum(colIdx);

		//
		QuestionWrapper qWrapper =
			resultModel.isResultColumn(colIdx) ? resultModel.getQuestionWrapper(colIdx) : null;

		if (resultModel.getQuestionType(colIdx) == 4)
		{
			insertString[0] = checkDecimals(insertString[0]);
		}

		if (resultModel.hasReferencedCDL(colIdx))
		{
			String valueCode = this.getEncoding(resultModel.getReferencedCDL(colIdx), insertString[0]);
			if (valueCode != null)
			{
				insertString[0] = valueCode;
			}
			// no code found: move the value to the aux field if one is available.
			else if (getAuxColumn(colIdx) >= 1)
			{
				insertString[1] = insertString[0];
				insertString[0] = AUX_CODE;
			}
		}

		// check length
		insertString = checkLength(insertString, getColumnNum(colIdx), getAuxNum(colIdx));

		// pad numeric QuestionWrapper with zeroes
		if (resultModel.getQuestionType(colIdx) == 4)
		{
			if (!qWrapper.hasExportCoding())
			{
				insertString[0] = padNumericValues(insertString[0], getColumnNum(colIdx));
			}
			insertString[1] = padNumericValues(insertString[1], getAuxNum(colIdx));
		}

		return insertString;
	}

	// return the insert strings for a media question
	private String[] getMediaInsertStrings(int rowIdx, int colIdx)
	{
		// resulting array of length 2
		String[] insertString =
			{ "", "" };

		QuestionWrapper qWrapper = resultModel.getQuestionWrapper(colIdx);

		// simple media item ? must have max column count
		if (qWrapper.getNumberOfEditResults() < 1)
		{
			return getSingleColumnInsertStrings(rowIdx, colIdx);
		}

		// maximum column size of one media item.
		int resultLen = ((Integer) lenMap.get(qWrapper)).intValue();

		boolean hasvalues = false;

		// concatenate all strings
		for (colIdx++; resultModel.getColumnIdxForQuestion(colIdx) > 0; colIdx++)
		{
			String value = "";

			ResultVariant variant = resultTableData.getVariantAt(rowIdx, colIdx);

			// valid entry ?
			if (null != variant)
			{
				value = variant.getStringValue();
			}

			// check if result exists
			if (value.length() > 0)
			{
				// value is larger than maximum ? insert only max value length
				if (value.length() > resultLen)
				{
					value = value.substring(0, resultLen);
				}
				hasvalues = true;
			}
			value = StringUtil.padRight(value, REPLACE_CHAR.charAt(0), resultLen);
			insertString[0] += value;
		}

		// only insert data if at least one media entry exists		
		if (hasvalues == false)
		{
			insertString[0] = "";
			insertString[1] = "";
		}

		return checkLength(insertString, getColumnNum(colIdx - 1), getAuxNum(colIdx - 1));
	}

	// return the insert strings for a MCMS question
	private String[] getMCMSInsertStrings(int rowIdx, int colIdx)
	{
		// resulting array of length 2
		String[] insertString =
			{ "", "" };

		QuestionWrapper qWrapper = resultModel.getQuestionWrapper(colIdx);
		// maximum length of one result.
		int resultLen = ((Integer) lenMap.get(qWrapper)).intValue();

		boolean hasvalues = false;

		do
		{
			// the entry itself
			String value = "";

			ResultVariant variant = resultTableData.getVariantAt(rowIdx, colIdx);

			// valid entry ?
			if (null != variant)
			{
				value = variant.getStringValue();
			}

			// if value is empty, set all to REPLACE_CHAR
			if (value.length() == 0)
			{
				value = StringUtil.padRight(value, REPLACE_CHAR.charAt(0), resultLen);
			}
			else
			{
				hasvalues = true;

				if (resultModel.getColumnType(colIdx) != 5)
				{
					value = checkDecimals(value);
					value = padNumericValues(value, resultLen);
				}
			}

			// concatenate all strings
			insertString[0] += value;
		}
		while (resultModel.getColumnIdxForQuestion(++colIdx) > 0);

		// only insert data if at least one entry exists		
		if (hasvalues == false)
		{
			insertString[0] = "";
			insertString[1] = "";
		}

		return checkLength(insertString, getColumnNum(colIdx - 1), getAuxNum(colIdx - 1));
	}

	// return the insert strings for a DragNDrop question
	private String[] getDragNDropInsertStrings(int rowIdx, int colIdx)
	{
		return getMultiColumnInsertStrings(rowIdx, colIdx);
	}

	// return the insert strings for a normal RANK question
	private String[] getRANKInsertStrings(int rowIdx, int colIdx)
	{
		return getMultiColumnInsertStrings(rowIdx, colIdx);
	}

	// concatenates the padded values of all table columns of the question
	private String[] getMultiColumnInsertStrings(int rowIdx, int colIdx)
	{
		// resulting array of length 2
		String[] insertString =
			{ "", "" };

		// first table column, maximum data length
		QuestionWrapper qWrapper = resultModel.getQuestionWrapper(colIdx);
		int resultLen = ((Integer) lenMap.get(qWrapper)).intValue();

		do
		{
			// the entry itself
			String value = "";

			ResultVariant variant = resultTableData.getVariantAt(rowIdx, colIdx);

			// valid entry ?
			if (null != variant)
			{
				value = variant.getStringValue();
			}

			value = checkDecimals(value);
			value = padNumericValues(value, resultLen);

			// keep the position of empty entries
			if (value.length() == 0)
			{
				value = StringUtil.padRight(value, REPLACE_CHAR.charAt(0), resultLen);
			}

			// concatenate main part
			insertString[0] += value;
		}
		while (resultModel.getColumnIdxForQuestion(++colIdx) > 0);

		return checkLength(insertString, getColumnNum(colIdx - 1), getAuxNum(colIdx - 1));
	}

	// return the insert strings for a MCSS question
	private String[] getMCSSInsertStrings(int rowIdx, int colIdx)
	{
		// resulting array of length 2
		String[] insertString =
			{ "", "" };
		ResultVariant variant = resultTableData.getVariantAt(rowIdx, colIdx);

		// valid entry ?
		if (null != variant)
		{
			insertString[0] = variant.getStringValue();
		}

		QuestionWrapper qWrapper = resultModel.getQuestionWrapper(colIdx);
		// number of main columns; with an additional choice the maximum
		// result length is used instead.
		int resultLen = qWrapper.hasAddChoice() == false ? getColumnNum(colIdx) : ((Integer) lenMap.get(qWrapper)).intValue();

		// the value itself
		String value = insertString[0];

		// only align if numeric
		if (isNumeric(qWrapper))
		{
			value = checkDecimals(value);
			value = padNumericValues(value, resultLen);
		}

		insertString[0] = value;

		// QuestionWrapper with MCSS_ADDCHOICE Result ?
		if (qWrapper.hasAddChoice())
		{
			// get the text result, rightmost align and append after length resultLen
			++colIdx;
			if (resultModel.getColumnIdxForQuestion(colIdx) > 0)
			{
				variant = resultTableData.getVariantAt(rowIdx, colIdx);

				// valid entry ?
				if (null != variant)
				{
					String addChoiceValue = variant.getStringValue();
					if (addChoiceValue.length() > 0)
					{
						// make sure, that there is enough space for the 'numeric' choice text
						insertString[0] = StringUtil.padRight(insertString[0], REPLACE_CHAR.charAt(0), resultLen);
						insertString[0] += addChoiceValue;
					}
				}
			}
		}

		// check if string is larger than maximum linelen
		// -  use AUX column if defined.
		insertString = checkLength(insertString, getColumnNum(colIdx), getAuxNum(colIdx));

		// numeric but not mcss_addchoice ? set aux value padded
		if (isNumeric(qWrapper) && !qWrapper.hasAddChoice())
		{
			insertString[1] = padNumericValues(insertString[1], getAuxNum(colIdx));
		}

		return insertString;
	}

	// ------------------- methods to access the IResultTableData -------------------

	// get the begin column or -1 if not used
	private int getBeginColumn(int colIdx)
	{
		int type = resultModel.getColumnType(colIdx);

		// column belongs to an export question ?
		if (isExportColumn(type))
		{
			ColumnMetaData mdata = resultModel.getColumnMetaData(colIdx);
			return mdata.getBeginColumn();
		}

		return -1;
	}

	// get the column num or -1 if not used
	private int getColumnNum(int colIdx)
	{
		int type = resultModel.getColumnType(colIdx);

		// column belongs to an export question ?
		if (isExportColumn(type))
		{
			ColumnMetaData mdata = resultModel.getColumnMetaData(colIdx);
			return mdata.getColumnNum();
		}

		return -1;
	}

	// get the aux column (or -1)
	private int getAuxColumn(int colIdx)
	{
		int type = resultModel.getColumnType(colIdx);

		// column belongs to an export question ?
		if (isExportColumn(type))
		{
			ColumnMetaData mdata = resultModel.getColumnMetaData(colIdx);
			return mdata.getAuxColumn();
		}

		return -1;
	}

	// get the aux num (or -1)
	private int getAuxNum(int colIdx)
	{
		int type = resultModel.getColumnType(colIdx);

		// column belongs to an export question ?
		if (isExportColumn(type))
		{
			ColumnMetaData mdata = resultModel.getColumnMetaData(colIdx);
			return mdata.getAuxNum();
		}

		return -1;
	}

	// get the card id (or -1)
	private int getCardId(int colIdx)
	{
		int type = resultModel.getColumnType(colIdx);

		// column belongs to an export question ?
		if (isExportColumn(type))
		{
			ColumnMetaData mdata = resultModel.getColumnMetaData(colIdx);
			return mdata.getCardId();
		}

		return -1;
	}

	// return all export rows of the given result row.
	// throws IllegalArgumentException if rowIdx is out of bounds.
	public List<String> getRows(int rowIdx, boolean hasCardExport)
	{
		if (rowIdx < 0 || rowIdx >= getRowCount())
		{
			throw new IllegalArgumentException("Row index out of Bounds");
		}
		List<List<String>> result = new ArrayList<List<String>>();

		String prefixString = "";
		if (hasCardExport)
		{
			updateCardAndSubCardCount();
			prefixString = getPrefixString(rowIdx, true);
			for (int i = 0; i < cardCount; ++i)
			{
				List<String> addList = new ArrayList<String>();
				String cardString = StringUtil.padLeft((i + 1) + "", '0', 2);
				for (int j = 0; j < subCardCount.get(i); ++j)
				{
					String subCardString = "";
					if (subCardCount.get(i) > 1)
					{
						subCardString = StringUtil.padLeft((j + 1) + "", '0', 2);
					}
					addList.add(prefixString + cardString + subCardString);
				}
				result.add(addList);
			}
		}

		// line to fill with the pads and content ...
		String line = "";

		// resulting array of length 2
		String[] insertStrings =
			{ "", "" };

		// iterate over all columns and write their type dependent
		// values into the record
		int columnCount = resultModel.getColumnCount();
		for (int colIdx = 0; colIdx < columnCount; colIdx++)
		{
			// column belongs to an export question ?
			if (resultModel.getColumnIdxForQuestion(colIdx) == 0)
			{

				// check for beginning column => this is a valid
				// export column => we calculate here with the beginning
				// column number 
				int beginColumn = getBeginColumn(colIdx);
				if (beginColumn >= 1)
				{
					// adjust the begincolumn
					beginColumn = beginColumn - 1;

					// get auxiliary column if set
					int auxIdx = getAuxColumn(colIdx) >= 1 ? getAuxColumn(colIdx) - 1 : -1;

					// get the column's data
					int columnNum = getColumnNum(colIdx);
					if (columnNum > 0)
					{
						// get the data as insert string
						insertStrings = getInsertStrings(rowIdx, colIdx);

						// replace main column's data
						if ((insertStrings[0] + insertStrings[1]).length() > 0)
						{
							if (hasCardExport)
							{
								int cardId = getCardId(colIdx);
								if (cardId != -1)
								{
									// each block of 1000 columns continues on the next card
									int listElement = cardId - 1 + (beginColumn / 1000);
									int beginCol = beginColumn % 1000;
									if (beginCol >= 9)
									{
										int loop = getLoop(colIdx) - 1;
										List<String> list = result.get(listElement);
										list.set(loop,
												insertStringLine(list.get(loop), insertStrings[0], beginCol, columnNum));
									}
								}
							}
							else
							{
								line = insertStringLine(line, insertStrings[0], beginColumn, columnNum);
								line = insertStringLine(line, insertStrings[1], auxIdx, getAuxNum(colIdx));
							}
						}
						else
						{
							// not really necessary: just move position
							line = StringUtil.padRight(line, REPLACE_CHAR.charAt(0), beginColumn + columnNum);

							int auxEndIdx = auxIdx >= 0 ? auxIdx + getAuxNum(colIdx) : -1;
							if (auxEndIdx >= 0)
							{
								line = StringUtil.padRight(line, REPLACE_CHAR.charAt(0), auxEndIdx);
							}
						}
					}
				}
			}
		}

		// create a new list with single lines
		List<String> result2 = new ArrayList<String>();
		if (hasCardExport)
		{
			result = addDataColumns(result, rowIdx, true);
			for (List<String> lineListOfcard : result)
			{
				for (String string : lineListOfcard)
				{
					result2.add(string);
				}
			}
			sortBySubcardAndCard(result2);
		}
		else
		{
			line = addDataColumns(line, rowIdx, false, false);
			result2 = new ArrayList<String>();
			result2.add(line);
		}

		// replace special characters in all lines
		for (int i = 0; i < result2.size(); ++i)
		{
			String row = result2.get(i);
			Matcher m = REPLACE_CHAR_PATTERN.matcher(row);
			result2.set(i, m.replaceAll(REPLACE_CHAR));
		}

		return result2;
	}

	/* Determine the number of cards and the number of sub cards per card (only once).
	 */
	private void updateCardAndSubCardCount()
	{
		if (cardCount == -1)
		{
			cardCount = 0;
			subCardCount = new ArrayList<Integer>();
			// iterate over all columns and collect the cards
			int columnCount = resultModel.getColumnCount();
			for (int colIdx = 0; colIdx < columnCount; colIdx++)
			{
				// check for beginning column => this is a valid
				// export column => we calculate here with the beginning
				// column number 
				int beginColumn = getBeginColumn(colIdx);
				if (beginColumn >= 1)
				{
					// adjust the begincolumn
					beginColumn = beginColumn - 1;
					int cardId = getCardId(colIdx);
					int listElement = cardId - 1 + (beginColumn / 1000);

					if (cardId > 0)
					{
						while (subCardCount.size() <= listElement)
						{
							subCardCount.add(0);
						}
						cardCount = Math.max(cardCount, cardId + (beginColumn / 1000));
						subCardCount.set(listElement, Math.max(subCardCount.get(listElement), getLoop(colIdx)));
					}
				}
			}
			// If there is add data, it must be added to the cardCount if not already exists.
			AddDataColumns columns = questioning.getAddDataColumns();
			if (columns != null)
			{
				@SuppressWarnings("rawtypes")
				List columnList = questioning.getAddDataColumns().getAddData();
				if (columnList != null && columnList.size() > 0)
				{
					for (int i = 0; i < columnList.size(); i++)
					{
						AddData data = (AddData) columnList.get(i);
						if (data.getBegincolumn() != null && data.getColumnnum() != null)
						{
							int beginColumn = data.getBegincolumn().intValue() - 1;
							if (beginColumn >= 0)
							{
								if (data.getCardId() != null && data.getCardId().intValue() >= 0)
								{
									int cardId = data.getCardId();
									int listElement = cardId - 1 + (beginColumn / 1000);
									while (subCardCount.size() <= listElement)
									{
										subCardCount.add(0);
									}
									cardCount = Math.max(cardCount, cardId + (beginColumn / 1000));
									subCardCount.set(listElement, Math.max(subCardCount.get(listElement), 1));
								}
							}
						}
					}

				}
			}
		}
	}

	/* Sort the result lines by the sub card (chars 8-9), then by the card (chars 6-7)
	 * @param result2
	 */
	private void sortBySubcardAndCard(List<String> result2)
	{
		Collections.sort(result2, new Comparator<String>()
			{
				@Override
				public int compare(String line1, String line2)
				{
					String subCard1;
					if (line1.length() >= 9)
					{
						subCard1 = line1.substring(7, 9).trim();
					}
					else
					{
						subCard1 = "";
					}

					String subCard2;
					if (line2.length() >= 9)
					{
						subCard2 = line2.substring(7, 9).trim();
					}
					else
					{
						subCard2 = "";
					}
					if (subCard1.equals(subCard2))
					{
						String card1 = line1.substring(5, 7);
						String card2 = line2.substring(5, 7);
						return card1.compareTo(card2);
					}
					else
					{
						return subCard1.compareTo(subCard2);
					}
				}
			});
	}



	private int getLoop(int colIdx)
	{
		// column belongs to an export question ?
		int type = resultModel.getColumnType(colIdx);
		if (isExportColumn(type))
		{
			ColumnMetaData mdata = resultModel.getColumnMetaData(colIdx);
			return mdata.getSubCard();
		}

		return 1;
	}

	// return the first part of all rows (the prefix)
	private String getPrefixString(int rowIdx, boolean hasCardExport)
	{
		// prefix to fill with the pads and content ...
		String prefixString = "";

		// resulting array of length 2
		String[] insertStrings =
			{ "", "" };

		// iterate over all columns and write their type dependent
		// values into the record
		int columnCount = resultModel.getColumnCount();
		for (int colIdx = 0; colIdx < columnCount; colIdx++)
		{
			// column belongs to an export question ?
			if (resultModel.getColumnIdxForQuestion(colIdx) == 0)
			{

				// check for beginning column => this is a valid
				// export column => we calculate here with the beginning
				// column number 
				int beginColumn = getBeginColumn(colIdx);
				if (beginColumn >= 1)
				{
					// adjust the begincolumn
					beginColumn = beginColumn - 1;

					// get the column's data
					int columnNum = getColumnNum(colIdx);
					if (columnNum > 0)
					{
						// get the data as insert string
						insertStrings = getInsertStrings(rowIdx, colIdx);

						// replace main column's data
						if ((insertStrings[0] + insertStrings[1]).length() > 0)
						{
							int beginCol = beginColumn % 1000;
							if (beginCol < 9)
							{
								prefixString =
									insertStringLine(prefixString, insertStrings[0], beginCol, columnNum);
							}
						}
					}
				}
			}
		}

		prefixString = addDataColumns(prefixString, rowIdx, true, hasCardExport);
		if (prefixString.length() > 5)
		{
			// cut off to the prefix length
			prefixString = prefixString.substring(0, 5);
		}
		else if (prefixString.length() < 5)
		{
			// pad to the prefix length
			prefixString = StringUtil.padRight(prefixString, REPLACE_CHAR.charAt(0), 5);
		}
		return prefixString;
	}

	// add the additional columns to the line
	private String addDataColumns(String line, int rowIdx, boolean onlyPrefixString, boolean hasCardExport)
	{
		AddDataColumns columns = questioning.getAddDataColumns();
		if (columns != null)
		{
			@SuppressWarnings("rawtypes")
			List columnList = questioning.getAddDataColumns().getAddData();
			if (columnList != null && columnList.size() > 0)
			{
				for (int i = 0; i < columnList.size(); i++)
				{
					// the candidates value. Must be formated before set in the line.
					String insertString = "";
					AddData data = (AddData) columnList.get(i);
					if (data.getBegincolumn() != null && data.getColumnnum() != null)
					{
						int beginColumn = data.getBegincolumn().intValue() - 1;
						if (beginColumn >= 0)
						{
							// test for the special default add data columns 
							// addtional columns, that exists per default
							// e.g. Num, BEGIN, END, ...
							if (NUM.equals(data.getDataname()))
							{
								// get the resultId of enumeration
								long resultId = resultTableData.getResultId(rowIdx);
								if (resultId < 0)
								{
									resultId = rowIdx + 1;
								}
								insertString = String.valueOf(resultId);
								insertString = padNumericValues(insertString, data.getColumnnum());
							}
							else
							{
								int colIdx = resultModel.getColumnIdx(data.getDataname());

								// if there is existing a question or aux column with wanted name
								if (colIdx > -1)
								{
									// get the result variant from the IResultModel-tablerows
									ResultVariant variant = resultTableData.getVariantAt(rowIdx, colIdx);

									// Get the result save in the variant, if the variant is valid.
									if (null != variant)
									{
										insertString = variant.getStringValue();
									}

									// add data columns need to be left padded
									if (DURATION.equals(data.getDataname()))
									{
										insertString = padNumericValues(insertString, data.getColumnnum());
									}
									else if (CANCELED_QUESTIONING.equals(data.getDataname()))
									{
										insertString = padNumericValues(insertString, data.getColumnnum());
									}
								}
							}

							if (hasCardExport)
							{
								// each block of 1000 columns continues on the next card
								beginColumn = beginColumn % 1000;
							}
							if ((onlyPrefixString && beginColumn < 9) || !onlyPrefixString)
							{
								// set the prepared insert format in the line.
								line = insertStringLine(line, insertString, beginColumn, data.getColumnnum());
							}
						}
					}
				}
			}
		}
		return line;

	}

	// add the additional columns to the card lines
	private List<List<String>> addDataColumns(List<List<String>> result, int rowIdx, boolean hasCardExport)
	{
		getPrefixString(rowIdx, hasCardExport);
		AddDataColumns columns = questioning.getAddDataColumns();
		if (columns != null)
		{
			@SuppressWarnings("rawtypes")
			List columnList = questioning.getAddDataColumns().getAddData();
			if (columnList != null && columnList.size() > 0)
			{
				for (int i = 0; i < columnList.size(); i++)
				{
					// the candidates value. Must be formated before set in the line.
					String insertString = "";
					AddData data = (AddData) columnList.get(i);
					if (data.getBegincolumn() != null && data.getColumnnum() != null)
					{
						int beginColumn = data.getBegincolumn().intValue() - 1;
						if (beginColumn >= 0)
						{
							int colIdx = resultModel.getColumnIdx(data.getDataname());
							if (NUM.equals(data.getDataname()))
							{
								// get the resultId of enumeration
								long resultId = resultTableData.getResultId(rowIdx);
								if (resultId < 0)
								{
									resultId = rowIdx + 1;
								}
								insertString = String.valueOf(resultId);
								insertString = padNumericValues(insertString, data.getColumnnum());
							}
							else if (colIdx > -1)
							{
								// if there is existing a question or aux column with wanted name
								// get the result variant from the IResultModel-tablerows
								ResultVariant variant = resultTableData.getVariantAt(rowIdx, colIdx);

								// Get the result save in the variant, if the variant is valid.
								if (null != variant)
								{
									insertString = variant.getStringValue();
								}

								// add data columns need to be left padded
								if (DURATION.equals(data.getDataname()))
								{
									insertString = padNumericValues(insertString, data.getColumnnum());
								}
								else if (CANCELED_QUESTIONING.equals(data.getDataname()))
								{
									insertString = padNumericValues(insertString, data.getColumnnum());
								}
							}

							// all add data columns of a card are put into the
							// first line of that card.
							if (data.getCardId() != null && data.getCardId().intValue() >= 0)
							{
								int cardId = data.getCardId();
								int listElement = cardId - 1 + (beginColumn / 1000);
								while (result.size() <= listElement)
								{
									result.add(new ArrayList<String>());
								}
								// each block of 1000 columns continues on the next card
								int beginCol = beginColumn % 1000;
								if (beginCol >= 9)
								{
									List<String> list = result.get(listElement);
									// set the prepared insert format in the line.
									list.set(0, insertStringLine(list.get(0), insertString, beginCol, data.getColumnnum()));
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Checks if there exist export columns at all, either in the result model
	 * or as add data columns positioned by begin column and column count.
	 * 
	 * @return true, if there are export columns or positioned add data columns.
	 */
	public boolean hasExportColumns()
	{
		boolean rValue = resultModel.hasExportColumns();

		// check for additional columns set by position number
		if (rValue == false)
		{
			AddDataColumns addDataColumns = this.questioning.getAddDataColumns();
			if (addDataColumns != null)
			{
				@SuppressWarnings("rawtypes")
				List columnList = addDataColumns.getAddData();
				if (columnList != null)
				{
					for (int i = 0; i < columnList.size(); i++)
					{
						AddData data = (AddData) columnList.get(i);

						// at least one add data column is set to specific number column. 
						if (data.getBegincolumn() != null && data.getColumnnum() != null)
						{
							if (data.getBegincolumn().intValue() >= 1 && data.getColumnnum().intValue() > 0)
							{
								return true;
							}
						}
					}
				}
			}
		}

		return rValue;
	}

}
