package de.dalvorio.mQuest.questCore.util;

import de.dalvorio.core.me.persist.StrListRS;
import de.dalvorio.mQuest.mese.persist.strlst.SLMultiColumnObject;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringPrioRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringRSObj;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Converts ACL text to and from a binary form. The binary form has a header (version int, entry
 * count int, one byte) followed by the entries sorted by key.
 */
public class QuestAppHelper {

  /**
   * Column separator for multi-column ACLs. It is also used to join the columns again when
   * decoding.
   */
  private static final String MACL_DELIMITER = ";";
  private static final int DUMMY_ACL_VERSION = 1000;
  /**
   * A byte-order mark is stripped from each line, so a UTF-8 file saved with a BOM does not carry
   * it into its first key.
   */
  private static final String BOM_CHARACTER = "\uFEFF";

  /**
   * Takes a file with text lines and tries to convert this lines into a binary format that represents
   * an ACL. Any UNIX and winDOS file format is valid and will be converted with unified linebreak.
   * The text lines will be sorted already row by row, therefore this method takes extra time.
   *
   * @param sourceFile
   * @param use_acl_priority
   * @return
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static byte[] acl2byteArray(File sourceFile, boolean use_acl_priority) throws FileNotFoundException, IOException {
    InputStream inputStream = null;
    try{
      // The file stream is closed here in finally, even if the conversion fails.
      inputStream = new FileInputStream(sourceFile);
      return acl2byteArray(inputStream, use_acl_priority);
    } finally {
      IOUtils.closeQuietly(inputStream);
    }

  }


  /**
   * @param inputStream
   * @param use_acl_priority
   * @return
   * @throws IOException
   */
  public static byte[] acl2byteArray(InputStream inputStream, boolean use_acl_priority) throws IOException {
    BufferedReader in = null;
    ByteArrayOutputStream baos = null;
    DataOutputStream dout = null;
	  // All lines are buffered because they must be sorted and counted before anything is written.
	  Vector<String> lines = new Vector<String>();
    try{
      in = new BufferedReader(
    		new InputStreamReader(inputStream, Charset.forName("UTF-8"))
      );
      String line;
      
      while ((line = in.readLine()) != null) {
        if (line != null) {
          // Removes the BOM wherever it appears in the line, not only at the start.
          line = line.replace(BOM_CHARACTER, StringUtils.EMPTY);
        }
        // Empty lines are dropped, so they are neither counted nor written.
        if(null != line && line.length()>0){
          lines.add(line);
        }
      }
      
      Comparator comparator = null;
      // Only the parsed key is compared, using the same parser class as the serialization below.
      // The first element of compareStrings' result is the comparison value.
      if(use_acl_priority){
        comparator = new Comparator<String>() {
        public int compare(String o1, String o2) {
          StrListStringPrioRSObj str1 = new StrListStringPrioRSObj(o1);
          StrListStringPrioRSObj str2 = new StrListStringPrioRSObj(o2);
          return StrListRS.compareStrings(str1.getKey(), str2.getKey())[0];
          }
        };
      }else{
        comparator = new Comparator<String>() {
          public int compare(String o1, String o2) {
            StrListStringRSObj str1 = new StrListStringRSObj(o1);
            StrListStringRSObj str2 = new StrListStringRSObj(o2);
            return StrListRS.compareStrings(str1.getKey(), str2.getKey())[0];
          }
        };
      }

      // Collections.sort is stable, so lines with equal keys keep their input order.
      Collections.sort(lines, comparator);
      
      baos = new ByteArrayOutputStream();
      dout = new DataOutputStream(baos);
      // Header: the version marker, the number of entries, then one byte with value 1. The
      // decoders check the marker and skip that byte.
      dout.
              writeInt(
                      DUMMY_ACL_VERSION);
      dout.
              writeInt(
                      lines.
                              size());
      dout.
              writeByte(
                      0
                              + 1);
      
      for (int i = 0;
           i < lines.
                  size();
           i++)
      {
  	  Object entry = lines.
          get(i);
        // Must use the same parser choice as the comparator, so the written entries match the sort
        // order.
        if(use_acl_priority){
          StrListStringPrioRSObj strListStringPrioRSObj = new StrListStringPrioRSObj((String)entry);
          strListStringPrioRSObj.externalize(dout);
        }else{
          StrListStringRSObj strListStringRSObj = new
            StrListStringRSObj(
                    (String)entry);
          strListStringRSObj.externalize(dout);
        }
      }
      
      byte[] data = baos.toByteArray();
      return data;
    } finally {
      IOUtils.closeQuietly(in);
      // Closing the byte stream has no effect on the data, which toByteArray has already copied.
      IOUtils.closeQuietly(dout);
      IOUtils.closeQuietly(baos);
    }
  }

  /**
   * Writes one text line per entry as key, delimiter, then string. If the first int is not the
   * version marker, nothing more is read and an empty array is returned. Any IOException,
   * including truncated input, becomes an IllegalArgumentException.
   */
  public static byte[] byteArray2acl(InputStream inputStream, boolean use_acl_priority){
    DataInputStream dataInputStream = null;
    dataInputStream = new DataInputStream(inputStream);
    StringWriter stringWriter = new StringWriter();
    BufferedWriter bufferedWriter = new BufferedWriter(stringWriter);

    try {
      if(dataInputStream.readInt() == DUMMY_ACL_VERSION){
        int lines = dataInputStream.readInt();
        //Skipping artifact
        dataInputStream.readByte();
        for (int i = 0; i<lines; i++){
          Object o;
          if(use_acl_priority){
            o = new StrListStringPrioRSObj();
          }else{
            o = new StrListStringRSObj();
          }
          ((StrListStringRSObj)o).internalize(dataInputStream);
          bufferedWriter.write(((StrListStringRSObj)o).getKey() + ((StrListStringRSObj)o).getDELIM() + ((StrListStringRSObj)o).getString());
          bufferedWriter.newLine();
        }
        bufferedWriter.flush();
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("the provided input is not a valid binary acl");
    }
    // Encoded as UTF-8, matching the charset used when reading the text.
    final byte[] bytes = stringWriter.getBuffer().toString().getBytes(Charset.forName("UTF-8"));
    return bytes;
  }


  /**
   * Takes a file with multi-column ACL file content and tries to convert this acl into a binary format that represents
   * any Multi-column ACL.
   * 
   * <p>
   * Format: Key;Value1;Value2;...<br>
   * Key = String Identifier, e.g. ACLADMIN<br>
   * Values = String Values for translation<br>
   * </p><p>
   * 
   * Example acl:<br>
   * <code>
   * Grp;DE;US<br>
   * LBLGrp;Label in DE;Label in US
   * </code><br>
   * This file will be parsed and resulted in a binary ACL
   * </p>
   * Any UNIX and winDOS file format is valid and will be converted with unified linebreak.
   * The text lines will be sorted already row by row, therefore this method takes extra time.
   *
   * @param selectedFile Multi-column ACL file, see above
   * @return binaryACL a binary representation of the multicolumn ACL
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static byte[] multiAcl2byteArray(
		  File selectedFile) throws FileNotFoundException, IOException {
	  InputStream inputStream = null;
	  try {
		  inputStream = new FileInputStream(selectedFile);
		  return multiAcl2byteArray(inputStream);
	  } finally {
		  IOUtils.closeQuietly(inputStream);
	  }
  }



  /**
   * @param inputStream
   * @return
   * @throws IOException
   */
  public static byte[] multiAcl2byteArray(InputStream inputStream)
		  throws IOException {
	  BufferedReader in = null;
	  ByteArrayOutputStream baos = null;
	  DataOutputStream dout = null;
	  Vector<SLMultiColumnObject> lines = new Vector<SLMultiColumnObject>();
	  // Stays -1 until the first non-empty line fixes the column count for the whole file.
	  int defColumnCount = -1;
	  // Counts every physical line, including empty ones, so the error message names the real line
	  // in the file.
	  int lineIdx = 0;
	  try {
		  in = new BufferedReader(new InputStreamReader(inputStream,
				  Charset.forName("UTF-8")));
  		  String line;
          String[] columns;

  		  while ((line = in.readLine()) != null) {
            lineIdx++;
            
			  if (null != line && line.length() > 0) {
                // String.split drops trailing empty fields, so "A;B;;" yields two columns. Short
                // rows are padded below.
                columns = line.split(MACL_DELIMITER);

                // check count before correcting
                if (defColumnCount > -1 && defColumnCount < columns.length) {
                    throw new IllegalArgumentException("Line " + lineIdx + " has different amount of columns [" + columns.length + "] and should be " + defColumnCount);
                }

                // correct
                if (defColumnCount == -1) {
                    defColumnCount = columns.length;
                } else if (defColumnCount > columns.length) {
                    String[] corrected = new String[defColumnCount];
                    for (int i = 0; i<defColumnCount; i++) {
                        if (columns.length > i) {
                            corrected[i] = columns[i];
                        } else {
                            corrected[i] = "";
                        }
                    }

                    columns = corrected;
                }

                lines.add(new SLMultiColumnObject(columns, 0, 1));
			  }
		  }

		  Comparator<SLMultiColumnObject> comparator = new Comparator<SLMultiColumnObject>() {
              public int compare(SLMultiColumnObject o1, SLMultiColumnObject o2) {
                  // Rows are ordered by key only. Stable sorting keeps rows with equal keys in
                  // file order.
                  return StrListRS.compareStrings(o1.getKey(), o2.getKey())[0];
              }
          };

		  Collections.sort(lines, comparator);

		  baos = new ByteArrayOutputStream();
		  dout = new DataOutputStream(baos);
		  dout.writeInt( DUMMY_ACL_VERSION );
	      dout.writeInt( lines.size() );
	      dout.writeByte( 0 + 1 );

	      for (SLMultiColumnObject slMultiColumnObject : lines) {
	          slMultiColumnObject.externalize(dout);
	      }
	      
	      byte[] data = baos.toByteArray();
	      return data;
      } finally {
		  IOUtils.closeQuietly(in);
		  IOUtils.closeQuietly(dout);
		  IOUtils.closeQuietly(baos);
	  }
  }

  /**
   * If the first int is not the version marker, an empty array is returned. An IOException becomes
   * an IllegalArgumentException.
   */
  public static byte[] byteArray2macl(InputStream inputStream){
    DataInputStream dataInputStream = null;
    dataInputStream = new DataInputStream(inputStream);
    StringWriter stringWriter = new StringWriter();
    BufferedWriter bufferedWriter = new BufferedWriter(stringWriter);

    SLMultiColumnObject slMultiColumnObject;
    try {
      if(dataInputStream.readInt() == DUMMY_ACL_VERSION){
        int lines = dataInputStream.readInt();
        //Skipping artifact
        dataInputStream.readByte();
        for (int i = 0; i<lines; i++){
          slMultiColumnObject = new SLMultiColumnObject();
          slMultiColumnObject.internalize(dataInputStream);

          // Padded columns come back as trailing empty fields, e.g. "LBL;x;".
          String columnsString = StringUtils.join(slMultiColumnObject.getColumns(), ";");

          bufferedWriter.write(columnsString);
          bufferedWriter.newLine();
        }
        bufferedWriter.flush();
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("the provided input is not a valid binary acl");
    }
    // Encoded as UTF-8, matching the charset used when reading the text.
    final byte[] bytes = stringWriter.getBuffer().toString().getBytes(Charset.forName("UTF-8"));
    return bytes;
  }



  
}
