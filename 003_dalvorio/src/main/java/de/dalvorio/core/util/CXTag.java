package de.dalvorio.core.util;

/**
 * This class defines a tag object, which may used to build a XML structure.
 * The tag has a name and a textual content.
 * 
 */
public class CXTag
{
	/**
	 * Name of the tag.
	 */
	protected String tagName;           
	/**
	 * Text between the begin and end (XML) tag. This text represents the 
	 * contents of the tag data. It may contain a some tagname or elements.
	 */
	private StringBuffer text;          
	
	/**
	 * Constructs the CXTag.
	 */
	public CXTag(){
		// tagName stays null here, so getTag gives "<null>" until setTagName is called.
		this.text = new StringBuffer("");		
	}
	/**
	 * Constuctor for the CXTag class.
	 * @param tagName String value for the tag name.
	 */
	public CXTag(String tagName)
	{
		this.tagName = tagName;	
		this.text =new StringBuffer("");				
	}
	/**
	 * Returns the tag name property of this class.
	 *
	 * @return The name of this tag object.
	 */
	public String getTagName()
	{
		return tagName;
	}
	/**
	 * Sets the tag name property of this class.
	 *
	 * @param tagName
	 *            Property value to be set.
	 */
	public void setTagName(String tagName)
	{
		this.tagName = tagName;
	}
	/**
	 * Attaches data to the given string buffer containing the
	 * textual value of this data property of type CXTag.
	 * @param str String to be appended to this tag.
	 */
	public void appendText(String str) {
		// Every append ends with a newline, and getTag adds one more before the end tag.
		// CXTag("a") with "x" gives "<a>\nx\n\n</a>".
		text.append(str);
		text.append("\n");
	}
	
	/**
	 * Sets the tag data to a empty string value.
	 *
	 */
	public void clearText(){
		text = new StringBuffer("");
	}
		
	/**
	 * This method returns the complete tag in the XML Standard, including the
	 * start tag, the content and the end tag.
	 * @return A valid XML-tag with tagname and content.
	 */
	public String getTag()
	{
		StringBuffer buf = new StringBuffer("<");
		buf.append(tagName);
		buf.append(">\n");
		// The content is inserted as is, which lets the getTag output of another tag be nested
		// through appendText.
		buf.append(text);
		buf.append("\n</");
		buf.append(tagName);
		buf.append(">");
		return buf.toString();
	}
}
