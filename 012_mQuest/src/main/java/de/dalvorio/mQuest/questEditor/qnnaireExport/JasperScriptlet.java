package de.dalvorio.mQuest.questEditor.qnnaireExport;

import de.dalvorio.mQuest.questCore.export.IQnnaireExportConstants;
import de.dalvorio.mQuest.questCore.export.JasperQnnaireExportAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.output.XMLOutputter;

/**
 * Class providing all methods of the Jasper Assistant Scriptlet
 *
 */
public class JasperScriptlet extends JRDefaultScriptlet implements IQnnaireExportConstants
{
	
	/**
	 * Indentation added per level below the top, so depth 3 gives 2 repeats, i.e. four spaces.
	 */
	private static final String INDENT_4_EACH_CHAPTER_DEPTH = "  ";
	/**
	 * Added to a question's depth for its "type", so a question under a depth-2 chapter (depth 3)
	 * gets type 19, apart from chapter types as long as chapters stay within 16 levels.
	 */
	private static final int MAX_CHAPTER_DEPTH = 16;
	
	private static final String TABLE_OF_CONTENTS_CHAPTER_MAP = "tableOfContentsChapterMap";
	private static final String TABLE_OF_CONTENTS_COLLECTION = "tableOfContentsCollection";
	
	private static final String CHAPTER = "chapter";
	private static final String REFERENCE = "reference";
	private static final String QUESTION = "question";
	private static final String SPACESTRING = "spaceString";
	
	private static Logger logger = Logger.getLogger(JasperScriptlet.class);
	
	/**
	 * method for adding header entries to linked list
	 *
	 * @param groupName the name of the group the heading belongs to
	 * @return always Boolean.TRUE
	 */
	public Boolean addHeading(String groupName)
	{
		// A JRException is only logged; the method still returns TRUE, so the calling report
		// expression always gets a value.
		try
		{
			// Both report variables must exist and hold a LinkedList and a Map; the casts and
			// later calls are outside the catch, so a null or other type ends the fill.
			@SuppressWarnings("unchecked")
			LinkedList<Map<String, Object>> tableofContents = (LinkedList<Map<String, Object>>) getVariableValue(TABLE_OF_CONTENTS_COLLECTION);
			
			@SuppressWarnings("unchecked")
			Map<String, Integer> chapterDepthMap = (Map<String, Integer>) getVariableValue(TABLE_OF_CONTENTS_CHAPTER_MAP);
			
			Map<String, Object> contentMap = new HashMap<String, Object>();
			Integer pageIndex = (Integer) getVariableValue("PAGE_NUMBER");
			contentMap.put("pageIndex", pageIndex);
			
			// Looked up in the depth map by value, so a parent resolves only if it equals a
			// chapter name stored further down.
			Object parentChapter = getFieldValue("parent");
			
			// Used when the parent is null or not yet recorded, which places the entry at the top
			// level.
			int depth = 1;
			// Any other group name leaves the map with only "pageIndex".
			if ("parentloopchapter".equals(groupName) || CHAPTER.equals(groupName))
			{
				String chaptername;
				
				if ("parentloopchapter".equals(groupName))
				{
					chaptername = getFieldValue("parentloopchapter").toString();
				}
				else
				{
					chaptername = getFieldValue("chaptername").toString();
				}
				
				// get reference from chaptername with special
				// characters escaped
				contentMap.put("name", chaptername);
				contentMap.put(REFERENCE, escapeString(chaptername));
				
				if ((chapterDepthMap.containsKey(parentChapter)) && (parentChapter != null))
				{
					// Parent depth 2 gives depth 3 and an indent of four spaces.
					depth = chapterDepthMap.get(parentChapter) + 1;
				}
				
				String spaceString = StringUtils.repeat(INDENT_4_EACH_CHAPTER_DEPTH, depth - 1);
				contentMap.put(SPACESTRING, spaceString);
				
				// Recorded so later children can resolve their depth; a repeated chapter name
				// overwrites its earlier depth.
				chapterDepthMap.put(chaptername, depth);
				contentMap.put("type", depth);
			}
			else if (QUESTION.equals(groupName))
			{
				contentMap.put("name", getFieldValue("id").toString());
				contentMap.put("reference", getFieldValue("questionProseText"));
				contentMap.put("varname", getFieldValue("varname"));
				contentMap.put("questionProseText", getFieldValue("questionProseText"));
				
				String questiontext = getFieldValue("text").toString();
				// Only the first line goes into the table of contents: "Age?\nPlease answer" gives
				// "Age?".
				if (questiontext.indexOf("\n") == -1)
				{
					contentMap.put("text", questiontext);
				}
				else
				{
					contentMap.put("text", questiontext.substring(0, questiontext.indexOf("\n")));
				}
				
				// Depth
				if ((chapterDepthMap.containsKey(parentChapter)) && (parentChapter != null))
				{
					depth = chapterDepthMap.get(parentChapter) + 1;
				}
				
				// Indentation for output in table of contents
				contentMap.put("type", depth + MAX_CHAPTER_DEPTH);
				String spaceString = "";
				spaceString = StringUtils.repeat(INDENT_4_EACH_CHAPTER_DEPTH, depth - 1);
				contentMap.put(SPACESTRING, spaceString);
			}
			
			// only add contentMap if last entry in deque does not have same reference
			if ((tableofContents.peekLast() == null) || (tableofContents.peekLast().get(REFERENCE) == null) || !tableofContents.peekLast().get(REFERENCE).equals(contentMap.get(REFERENCE)))
			{
				tableofContents.add(contentMap);
			}
			else
			{
				// replace last entry
				tableofContents.remove(tableofContents.size() - 1);
				tableofContents.add(contentMap);
			}
			
			// reset chapter map to new content (maybe there is a new depth)
			JasperQnnaireExportAdapter.setChapterDepthMap(chapterDepthMap);
		}
		catch (JRException e)
		{
			logger.error("error in scriptlet: ", e);
		}
		
		return Boolean.TRUE;
	}
	
	/**
	 * Loop answer options of a question
	 *
	 * @param dataSource
	 * @param template
	 * @param delimiter
	 * @return the filled templates joined by the delimiter
	 */
	public String loopAnswers(JRRewindableDataSource dataSource, String template, String delimiter)
	{
		return this.loopAnswers(dataSource, template, delimiter, "", "", false);
	}
	
	/**
	 * Loop answer options of a question
	 *
	 * @param dataSource
	 * @param template
	 * @param delimiter
	 * @param beforeCode
	 * @param afterCode
	 * @return the filled templates joined by the delimiter
	 */
	public String loopAnswers(JRRewindableDataSource dataSource, String template, String delimiter, String beforeCode, String afterCode)
	{
		return this.loopAnswers(dataSource, template, delimiter, beforeCode, afterCode, false);
	}
	
	
	/**
	 * Loop answer options of a question
	 *
	 * @param dataSource
	 * @param template
	 * @param delimiter
	 * @param beforeCode
	 * @param afterCode
	 * @param escapeAnswerText
	 * @return the filled templates joined by the delimiter
	 */
	public String loopAnswers(JRRewindableDataSource dataSource, String template, String delimiter, String beforeCode, String afterCode, boolean escapeAnswerText)
	{
		String loop = "";
		
		if ((dataSource != null) && (template != null) && (delimiter != null))
		{
			try
			{
				// Rewound before reading because the source may already have been consumed; the
				// finally block rewinds again so the next reader starts at the first record, even
				// after an error.
				dataSource.moveFirst();
				
				// Built only to name the fields for getFieldValue.
				JRDesignField jrFieldAnswerText = new JRDesignField();
				jrFieldAnswerText.setName("answertext");
				jrFieldAnswerText.setValueClass(String.class);
				
				JRDesignField jrFieldCode = new JRDesignField();
				jrFieldCode.setName("code");
				jrFieldCode.setValueClass(String.class);
				
				String answertext;
				String code;
				while (dataSource.next())
				{
					answertext = dataSource.getFieldValue(jrFieldAnswerText).toString();
					
					if (escapeAnswerText) 
					{
						answertext = escapeString(answertext);
					}
					
					code = (String) dataSource.getFieldValue(jrFieldCode);
					
					// do not print empty answer options
					if (answertext.isEmpty())
					{
						continue;
					}
					
					// Placeholders are $ANSWERTEXT and $CODE. Replacing runs over the whole
					// accumulated string, but earlier parts are already filled. Template "$CODE)
					// $ANSWERTEXT", delimiter ", ", answers (1, Yes), (2, No) give "1) Yes, 2)
					// No".
					loop += template;
					
					if (loop.contains("$" + "answertext".toUpperCase()))
					{
						loop = loop.replace("$" + "answertext".toUpperCase(), answertext);
					}
					if (loop.contains("$" + "code".toUpperCase()) && ((code != null) && !code.isEmpty()))
					{
						loop = loop.replace("$" + "code".toUpperCase(), beforeCode + code + afterCode);
					}
					// Without a code the placeholder is removed and beforeCode and afterCode are
					// not written.
					if ((code == null) || code.isEmpty())
					{
						loop = loop.replace("$" + "code".toUpperCase(), "");
					}
					
					loop += delimiter;
				}
				
				// Drops the trailing delimiter; with no printed answers the result stays "".
				if (loop.contains(delimiter))
				{
					loop = loop.substring(0, loop.lastIndexOf(delimiter));
				}
			}
			catch (JRException e)
			{
				logger.error("error in scriptlet: ", e);
			}
			finally
			{
				try
				{
					dataSource.moveFirst();
				}
				catch (JRException e)
				{
					logger.error(e);
				}
			}
		}
		
		return loop;
	}
	
	/**
	 * Loop rotation schedule latin prosa
	 *
	 * @param dataSource
	 * @param template
	 * @param delimiterElements
	 * @param delimiterRotation
	 * @return the filled templates joined by the rotation delimiter
	 */
	public String loopRotationScheduleProsa(JRRewindableDataSource dataSource, String template, String delimiterElements, String delimiterRotation)
	{
		String rotationString = "";
		
		if ((dataSource != null) && (template != null) && (delimiterElements != null) && (delimiterRotation != null))
		{
			try
			{
				dataSource.moveFirst();
				
				JRDesignField jrFieldID = new JRDesignField();
				jrFieldID.setName("id");
				jrFieldID.setValueClass(Integer.class);
				
				JRDesignField jrFieldROTATION = new JRDesignField();
				jrFieldROTATION.setName("rotation");
				jrFieldROTATION.setValueClass(JRDataSource.class);
				
				JRDesignField jrFieldELEMENT = new JRDesignField();
				jrFieldELEMENT.setName("element");
				jrFieldELEMENT.setValueClass(String.class);
				
				JRRewindableDataSource jrElementDataSource;
				
				while (dataSource.next())
				{
					// Placeholders are $ID and $ROTATION. Template "$ID: $ROTATION", element
					// delimiter ",", rotation delimiter "; " give "1: A,B; 2: B,A".
					rotationString += template;
					
					if (template.contains("$" + "id".toUpperCase()))
					{
						rotationString = rotationString.replace("$" + "id".toUpperCase(), dataSource.getFieldValue(jrFieldID).toString());
					}

					if (template.contains("$" + "rotation".toUpperCase()))
					{
						// Each row holds its own nested source, which must be rewindable and is
						// rewound before it is read.
						jrElementDataSource = (JRRewindableDataSource) dataSource.getFieldValue(jrFieldROTATION);
						jrElementDataSource.moveFirst();
						
						String rotation = "";
						while (jrElementDataSource.next())
						{
							rotation += jrElementDataSource.getFieldValue(jrFieldELEMENT) + delimiterElements;
						}
						if (!rotation.isEmpty())
						{
							rotation = rotation.substring(0, rotation.lastIndexOf(delimiterElements));
						}
						rotationString = rotationString.replace("$" + "rotation".toUpperCase(), rotation);
					}

					rotationString += delimiterRotation;
				}
				
				if (!rotationString.isEmpty())
				{
					rotationString = rotationString.substring(0, rotationString.lastIndexOf(delimiterRotation));
				}
			}
			catch (JRException e)
			{
				logger.error("error in scriptlet: ", e);
			}
			finally
			{
				try
				{
					dataSource.moveFirst();
				}
				catch (JRException e)
				{
					logger.error(e);
				}
			}
		}
		
		return rotationString;
	}
	
	/**
	 * Loop conditions of a question in latin prosa.
	 *
	 * @param dataSource
	 * @param delimiter
	 * @return the condition texts joined by the delimiter
	 */
	public String loopConditionProsa(JRRewindableDataSource dataSource, String delimiter)
	{
		StringBuffer condition = new StringBuffer();
		
		if ((dataSource != null) && (delimiter != null))
		{
			try
			{
				dataSource.moveFirst();
				
				JRDesignField jrFieldConditionText = new JRDesignField();
				jrFieldConditionText.setName("conditionText");
				jrFieldConditionText.setValueClass(String.class);
				
				while (dataSource.next())
				{
					// The delimiter goes only between texts; if the first text is empty, no
					// delimiter precedes the second.
					if (condition.length() > 0)
					{
						condition.append(delimiter);
					}
					condition.append(dataSource.getFieldValue(jrFieldConditionText));
				}
			}
			catch (JRException e)
			{
				logger.error("error in scriptlet: ", e);
			}
			finally
			{
				try
				{
					dataSource.moveFirst();
				}
				catch (JRException e)
				{
					logger.error(e);
				}
			}
		}
		
		return condition.toString();
	}
	
	/**
	 * escape special characters in a String
	 *
	 * @param string the source
	 * @return String the result
	 */
	public String escapeString(String string) {
		
		// JDOM element escaping, as used for the table of contents reference: "a<b" becomes
		// "a&lt;b".
		XMLOutputter outputter = new XMLOutputter();
		
		outputter.escapeElementEntities(string);
		
		return outputter.escapeElementEntities(string);
		
	}
	
}
