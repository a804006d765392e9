/*
 * Turns coding-list bytes into a map from code to text. extractCDL decodes the bytes with the
 * platform default charset, drops empty lines and hands the rest to getCDLHashMap. That method
 * maps the text before a line's single semicolon to the text after it. Read failures are logged
 * and give null.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Category;

public class MQFHelper {        
    
    private static Category cat = Category.getInstance(MQFHelper.class.getName());
	
	public static HashMap getCDLHashMap(Vector lines) {
		HashMap map = new HashMap();
		if (lines != null && lines.size() > 0) {
			for(int i = 0; i < lines.size(); i++) {
			   int idx = -1;
			   String line = (String)lines.get(i);
			   if (null != line && line.length() > 0) {
					// With no semicolon, idx and lastIndexOf are both -1. Such a line, or one
					// starting with a semicolon, makes the whole result null. A line with two or
					// more semicolons is skipped.
					if ((idx = line.indexOf(';')) == line.lastIndexOf(';')) {
						if (idx > 0) {
							// "A;x" maps A to x, and "A;" maps A to "". A repeated key keeps its
							// last value.
							map.put(line.substring(0, idx), idx + 1 < line.length() ? line.substring(idx + 1) : "");
						} else {
							return null;
						}
					}				
			   }
			}
		}
		return map;
	}
	 
	/**
	 * Null or empty data gives null, not an empty map.
	 */
	public static HashMap extractCDL(byte[] data) {
		if (data != null && data.length > 0) {
			BufferedReader in = null;
			try {
				String line;
				Vector lines = new Vector();
				in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
				while ((line = in.readLine()) != null) {
					if (null != line && line.length() > 0) {
						lines.add(line);
					}
				}
                return getCDLHashMap(lines);
			} catch (Exception ex) {
				cat.error(ex, ex);
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (Exception ignore) {
					    cat.debug("Ignoring Exception while closing InputStream");
					}
				}
			}
		}
		return null;
	}
}
