package de.dalvorio.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * This class is designed for some utility fuction on files, e.g. replacing one
 * file by another, but with exchanged content.  
 */
public class FileReplacer {

/**
 * Uses the given template file as source for all data. All extisting logical
 * tokens will be repalced by the values provided in the given HasTable. The
 * result will be written to the given outfile.
 * 
 * @param template the template  file
 * @param replacementMap key value hashtable for replacement
 * @param outfile the output file
 * @param sourceEncoding the charset to be used for reading the template file
 * @param destEncoding the charset to be used for writing the output
 */
public static void replace(File template, Hashtable replacementMap, File outfile, String sourceEncoding, String destEncoding) 
                           throws Exception {
  MultipleReplacer replacer = new MultipleReplacer(); 
  replacer.readContent (new InputStreamReader(new FileInputStream(template), sourceEncoding));
  // Keys are applied one after another in the Hashtable's enumeration order, which is not
  // insertion order. Keys and values have to be Strings, or the casts throw ClassCastException.
  Enumeration e = replacementMap.keys();
  while (e.hasMoreElements()) {
    String key = (String) e.nextElement();
    replacer.replaceAll(key, (String)replacementMap.get(key));
  } 
  // The output file is opened only after all replacements, so a failure while reading leaves an
  // existing outfile untouched. An unknown destEncoding throws only after FileOutputStream has
  // already truncated it.
  replacer.writeContent(new OutputStreamWriter(new FileOutputStream(outfile) , destEncoding ) );
}
  

}
