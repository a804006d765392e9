/*
 * Times several ways of reading key/value properties on a MIDlet and prints each result in
 * milliseconds. It reads a bundled resource one char at a time or through char buffers of 64 to
 * 1024. Each read either fills a Hashtable, only drains the stream, or stops at one requested key.
 * It also times getAppProperty and TestProperties reads after entries are copied into
 * TestProperties. run builds one instance, sets its midlet and calls load, which drives every
 * step. The two readers share state through fields: name picks the resource, bufferSize sizes the
 * buffered reader, readOnly skips parsing, and map collects parsed entries.
 */
package de.dalvorio.core.me.util.test;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class PropertiesReadingTest {

  /**
   * Set only by run before load; the getAppProperty timings call into it.
   */
  private MIDlet midlet;
  /**
   * Holds the pairs from a full read (key argument null); created lazily by load and cleared
   * between timed runs.
   */
  private Hashtable map;
  /**
   * Classpath resource path that both readers open with getResourceAsStream.
   */
  private String name;
  /**
   * Char array length for readResource_buffered; each timed step sets it just before the call.
   */
  private int bufferSize = 1;
  /**
   * When true, both readers only pull characters until end of stream, skipping all parsing and map
   * writes, so the time covers raw reading alone.
   */
  private boolean readOnly = false;


  /**
   * Instances come only from here, so midlet is always set before load runs. load catches every
   * Exception itself, so the declared IOException does not come out of this method.
   */
  public static void run(MIDlet midlet) throws IOException {

    PropertiesReadingTest test = new PropertiesReadingTest();
    test.midlet = midlet;
    test.load();
  }


  /**
   * Runs the timed steps strictly in order, printing each elapsed time. The first exception ends
   * all remaining steps; it is printed, not rethrown.
   */
  public void load() {

    try {
      //init attributes
      if (this.map == null) {
        this.map = new Hashtable();
      }
      else {
        this.map.clear();
      }

      this.name = "de/dalvorio/core/me/util/test/25properties.properties";
      long start;
      long end;
      long duration;
      String key;
      String value;

      System.out.println(
        "Zeitmessung 1: Cachen des ganzen Files " +
        "(25 key/value pairs und 2 Kommentare) " +
        "mit Verarbeiten und Schreiben in die Hashtable"
      );
      
      // Measurement 1 parses the whole file into the map with each reader in turn.
      this.readOnly = false;

      start = System.currentTimeMillis();
      this.readResource_singleChar(null);
      System.out.println("readRessource_singleChar(): " + (System.currentTimeMillis() - start) + " msec");

      // Cleared before every buffered run so each run starts from an empty map.
      this.map.clear();
      this.bufferSize = 64;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (64 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.map.clear();
      this.bufferSize = 128;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (128 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.map.clear();
      this.bufferSize = 256;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (256 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.map.clear();
      this.bufferSize = 512;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (512 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.map.clear();
      this.bufferSize = 1024;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (1024 Chars): " + (System.currentTimeMillis() - start) + " msec");


      System.out.println();


      System.out.println(
        "Zeitmessung 2: Nur auslesen des ganzen Files " +
        "(25 key/value pairs und 2 Kommentare) " +
        "ohne Verarbeiten und Schreiben in die Hashtable"
      );

      // readOnly makes the readers skip parsing, so the map is left untouched and needs no
      // clearing between these runs.
      this.readOnly = true;

      start = System.currentTimeMillis();
      this.readResource_singleChar(null);
      System.out.println("readRessource_singleChar(): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 64;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (64 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 128;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (128 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 256;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (256 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 512;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (512 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 1024;
      start = System.currentTimeMillis();
      this.readResource_buffered(null);
      System.out.println("readRessource_buffered() (1024 Chars): " + (System.currentTimeMillis() - start) + " msec");


      System.out.println();


      System.out.println("Zeitmessung 3: Lesen des 12. key/value pairs \"on demand\" (lesen und verarbeiten ohne Hashtable)");

      // With a key argument, the readers return as soon as that key's line is parsed, so the time
      // grows with how far into the file the key sits. Measurements 4 and 5 repeat this for the
      // keys the labels name as first and last.
      this.readOnly = false;

      start = System.currentTimeMillis();
      value = this.readResource_singleChar("config_dialog_configSavedMsg");
      System.out.println("readRessource_singleChar(): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 64;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_configSavedMsg");
      System.out.println("readRessource_buffered() (64 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 128;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_configSavedMsg");
      System.out.println("readRessource_buffered() (128 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 256;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_configSavedMsg");
      System.out.println("readRessource_buffered() (256 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 512;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_configSavedMsg");
      System.out.println("readRessource_buffered() (512 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 1024;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_configSavedMsg");
      System.out.println("readRessource_buffered() (1024 Chars): " + (System.currentTimeMillis() - start) + " msec");


      System.out.println();


      System.out.println("Zeitmessung 4: Lesen des 1. key/value pairs \"on demand\" (lesen und verarbeiten ohne Hashtable)");

      this.readOnly = false;

      start = System.currentTimeMillis();
      value = this.readResource_singleChar("config_dialog_title");
      System.out.println("readRessource_singleChar(): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 64;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_title");
      System.out.println("readRessource_buffered() (64 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 128;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_title");
      System.out.println("readRessource_buffered() (128 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 256;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_title");
      System.out.println("readRessource_buffered() (256 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 512;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_title");
      System.out.println("readRessource_buffered() (512 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 1024;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("config_dialog_title");
      System.out.println("readRessource_buffered() (1024 Chars): " + (System.currentTimeMillis() - start) + " msec");


      System.out.println();


      System.out.println(
        "Zeitmessung 5: Lesen des letzten key/" +
        "value pairs \"on demand\" (lesen und " +
        "verarbeiten ohne Hashtable)"
      );

      this.readOnly = false;

      start = System.currentTimeMillis();
      value = this.readResource_singleChar("login_dialog_incorrectLoginMsg");
      System.out.println("readRessource_singleChar(): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 64;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("login_dialog_incorrectLoginMsg");
      System.out.println("readRessource_buffered() (64 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 128;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("login_dialog_incorrectLoginMsg");
      System.out.println("readRessource_buffered() (128 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 256;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("login_dialog_incorrectLoginMsg");
      System.out.println("readRessource_buffered() (256 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 512;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("login_dialog_incorrectLoginMsg");
      System.out.println("readRessource_buffered() (512 Chars): " + (System.currentTimeMillis() - start) + " msec");

      this.bufferSize = 1024;
      start = System.currentTimeMillis();
      value = this.readResource_buffered("login_dialog_incorrectLoginMsg");
      System.out.println("readRessource_buffered() (1024 Chars): " + (System.currentTimeMillis() - start) + " msec");

      
      System.out.println();
      
      
      System.out.println("" +
        "Zeitmessung 6: Lesen von 25 Properties (sehr lange key Namen und sehr lange values) " +
        "aus dem Manifest file (gesamt ca. 100 Properties enthalten)"
      );

      // Measurement 6 averages 25 getAppProperty calls. duration/25 is long integer division, so a
      // total of 49 ms prints as 1.
      duration = 0;
      for (int i=0; i<25; i++) {
        start = System.currentTimeMillis();
        this.midlet.getAppProperty("thisIsAVerryLongKeyNameForTestingTheReadPerformanceOfGetAppProperty" + i);
        end = System.currentTimeMillis();
        duration = duration + (end-start);
      }
      System.out.println("Ein Property per getAppProperty() lesen im Schnitt: " + (duration/25) + " msec");
      
      
      System.out.println();
      
      
      System.out.println("" +
        "Zeitmessung 7: Lesen von 25 Properties (kurze key Namen und kurze values) " +
        "aus dem Manifest file (gesamt ca. 100 Properties enthalten)"
      );

      duration = 0;
      for (int i=0; i<25; i++) {
        start = System.currentTimeMillis();
        this.midlet.getAppProperty("key" + i);
        end = System.currentTimeMillis();
        duration = duration + (end-start);
      }
      System.out.println("Ein Property per getAppProperty() lesen im Schnitt: " + (duration/25) + " msec");
      
      
      System.out.println();
      
      
      System.out.println("" +
        "Zeitmessung 8: Lesen von 25 Properties (kurze key Namen und sehr lange values) " +
        "aus dem Manifest file (gesamt ca. 100 Properties enthalten)"
      );

      duration = 0;
      // Keys 25 to 49 here, unlike 0 to 24 in measurements 6 and 7, so measurements 8 and 9 look
      // up a different set of names.
      for (int i=25; i<50; i++) {
        start = System.currentTimeMillis();
        this.midlet.getAppProperty("key" + i);
        end = System.currentTimeMillis();
        duration = duration + (end-start);
      }
      System.out.println("Ein Property per getAppProperty() lesen im Schnitt: " + (duration/25) + " msec");


      System.out.println();
            
      
      System.out.println("" +
        "Zeitmessung 9: Lesen von 25 Properties (sehr lange key Namen und kurze values) " +
        "aus dem Manifest file (gesamt ca. 100 Properties enthalten)"
      );

      duration = 0;
      for (int i=25; i<50; i++) {
        start = System.currentTimeMillis();
        this.midlet.getAppProperty("thisIsAVerryLongKeyNameForTestingTheReadPerformanceOfGetAppProperty" + i);
        end = System.currentTimeMillis();
        duration = duration + (end-start);
      }
      System.out.println("Ein Property per getAppProperty() lesen im Schnitt: " + (duration/25) + " msec");


      System.out.println();

      // readOnly is still false from measurement 5, so this 256-char read refills the map with the
      // 25-entry file before it is copied.
      this.name = "de/dalvorio/core/me/util/test/25properties.properties";
      this.bufferSize = 256;
      this.readResource_buffered(null);

      String firstKey = null;
      String middleKey = null;
      String lastKey = null;

      //save properties in the TestProperties
      Enumeration keys = this.map.keys();
      // Hashtable enumeration order is not file order. firstKey, middleKey and lastKey are the
      // 1st, 12th and 25th keys in enumeration order. If the map holds fewer than 25 entries,
      // lastKey stays null. Every entry is also copied into TestProperties.
      int i = 0;
      while (keys.hasMoreElements()) {

        i++;
        key = (String) keys.nextElement();

        if (i ==  1) {
          firstKey = key;
        }

        if (i == 12) {
          middleKey = key;
        }

        if (i == 25) {
          lastKey= key;
        }

        TestProperties.setProperty(key, (String) this.map.get(key));
      }

      // Measurements 24 to 29 read each chosen key twice in a row, so the second read can be
      // compared with the first.
      System.out.println("Zeitmessung 24: 1. Lesen des 12. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(middleKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 25: 2. Lesen des 12. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(middleKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 26: 1. Lesen des 1. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(firstKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 27: 2. Lesen des 1. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(firstKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 28: 1. Lesen des letzten key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(lastKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 29: 2. Lesen des letzten key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(lastKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      TestProperties.clear();

      // Switches to the 100-entry resource; the map is cleared so only its entries are enumerated.
      // If fewer than 100 arrive, lastKey keeps the key from the 25-entry set.
      this.map.clear();
      this.name = "de/dalvorio/core/me/util/test/100Properties.properties";
      this.bufferSize = 256;
      this.readResource_buffered(null);

      //save properties in the TestProperties
      keys = this.map.keys();
      i = 0;
      while (keys.hasMoreElements()) {

        i++;
        key = (String) keys.nextElement();

        if (i ==  1) {
          firstKey = key;
        }

        if (i == 50) {
          middleKey = key;
        }

        if (i == 100) {
          lastKey= key;
        }

        TestProperties.setProperty(key, (String) this.map.get(key));
      }

      System.out.println("Zeitmessung 30: 1. Lesen des 50. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(middleKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 31: 2. Lesen des 50. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(middleKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 32: 1. Lesen des 1. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(firstKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 33: 2. Lesen des 1. key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(firstKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 34: 1. Lesen des letzten key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(lastKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      System.out.println("Zeitmessung 35: 2. Lesen des letzten key/value pairs über TestProperties.class (ungecached direkt aus dem RecordStore)");
      start = System.currentTimeMillis();
      value = TestProperties.getProperty(lastKey);
      System.out.println("TestProperties.getProperty(): " + (System.currentTimeMillis() - start) + " msec");

      System.out.println();

      TestProperties.clear();

    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Private, so instances come only through run, which sets midlet.
   */
  private PropertiesReadingTest() {;}


  /**
   * Parses key=value lines one char at a time through an InputStreamReader with the default
   * charset. With a null argument, every non-comment pair goes into map and null is returned.
   * Otherwise it returns the value of the first line whose key equals the argument. It returns
   * null when no line matches or the resource is missing. pos counts chars in the current line, so
   * '#' marks a comment only in column one.
   */
  private String readResource_singleChar(String key4SingleEntry)
    throws IOException
  {

    InputStream in = this.getClass().getResourceAsStream(this.name);

    if (in != null) {

      InputStreamReader reader =
          new InputStreamReader(in);

      StringBuffer sb = new StringBuffer();

      int i;
      String key = null;
      String value = null;
      int pos = 0;
      boolean isComment = false;

      try {

        while (true) {

          // In readOnly mode the char is read and nothing else happens, so the loop just drains
          // the stream.
          i = reader.read();

          if (this.readOnly == false) {

            pos++;

            char c;
            // End of stream is treated as a newline, so a last line without a trailing '\n' is
            // still stored.
            if (i == -1) {
              c = '\n';
            }
            else {
              c = (char) i;
            }

            if (pos==1 && c=='#') {  //kommentarzeile
              isComment = true;
            }

            else if (pos>1 && c=='=' && key==null) {
              // Only the first '=' after column one ends the key; later '=' chars are appended to
              // the value. For "=x=y", the leading '=' is kept, so key is "=x" and value is "y". A
              // '\r' before '\n' is also appended, so CRLF files keep it at the end of values.
              if (!isComment) {
                key = sb.toString();
                sb.setLength(0);
              }
            }

            else if (c=='\n') {
              // Lines without '=' and comment lines reach here with key null and are dropped.
              if (key!=null) {
                value = sb.toString();
                if (value != null) {
                  if (key4SingleEntry != null) {
                    if (key4SingleEntry.equals(key)) {
                      return value;
                    }
                  }
                  else {
                    this.map.put(key, value);
                  }
                }
              }
              //wieder initialisieren
              key = null;
              // Resets per-line state so the next line starts at pos 1 with an empty buffer.
              value = null;
              isComment = false;
              pos=0;
              sb.setLength(0);
            }

            else if (!isComment) {
              sb.append(c);
            }
          }

          // Checked after processing, so the synthetic final newline is handled before leaving the
          // loop.
          if (i == -1) break; //ENDE erreicht
        }
      }
      catch (EOFException ex) { ; }
      finally {
        // Closing the InputStreamReader also closes the resource stream under it.
        reader.close();
      }
    }
    else {
      System.out.println("resource " + this.name + " not found");
    }

    return null;
  }

  /**
   * Reads chunks of bufferSize chars into lineBuffer and cuts out each '\n'-terminated line, with
   * the same null-key and return rules as readResource_singleChar. Every line not starting with
   * '#' must contain '='. Otherwise indexOf gives -1, and substring(0, -1) throws
   * StringIndexOutOfBoundsException, which load catches. That includes an empty line and an empty
   * remainder at end of stream.
   */
  private String readResource_buffered(String key4SingleEntry) throws IOException
  {
    InputStream in = this.getClass().getResourceAsStream(this.name);

    if (in != null) {

      InputStreamReader reader =
          new InputStreamReader(in);

      // read may fill fewer chars than the array holds, so only charCount chars are appended.
      char[] buffer = new char[this.bufferSize];

      StringBuffer lineBuffer = new StringBuffer();
      String beginningOfNextLine = "";

      int charCount = 0;
      // Index of the last consumed '\n' in lineBuffer; -1 makes the next search start at index 0.
      int cr = -1;

      boolean lastLine = false;

      try {

        while (true) {

          charCount = reader.read(buffer);

          if (this.readOnly == false) {

            if (charCount != -1) {
              lineBuffer.append(buffer, 0, charCount);
              int lastCR;
              while (true) {
                // Each search resumes just after the previous newline. For the buffer
                // "a=1\nb=2\nc=", it yields "a=1" and "b=2", then finds none and keeps "c=". The
                // loop exits with cr at -1, which restarts the search at 0 on the rebuilt buffer.
                lastCR = cr;
                cr = lineBuffer.toString().indexOf('\n', cr + 1);
                if (cr != -1) {
                  // substring excludes the '\n' but keeps any '\r' before it.
                  String oneLine = lineBuffer.toString().substring(lastCR + 1, cr);
                  if (!oneLine.startsWith("#")) {
                    String key = oneLine.substring(0, oneLine.indexOf('='));
                    if (key4SingleEntry != null) {
                      if (key.equals(key4SingleEntry)) {
                        return oneLine.substring(oneLine.indexOf('=') + 1);
                      }
                    }
                    else {
                      this.map.put(key, oneLine.substring(oneLine.indexOf('=') + 1));
                    }
                  }
                }
                else {
                  //Wenn kein cariage return (\n) gefunden wird, merken wir uns den teilstring und bauen ihn vorne wieder an den neuen sntring ran
                  beginningOfNextLine = lineBuffer.toString().substring(lastCR + 1);
                  // Keeps only the unfinished tail, so lineBuffer holds at most one partial line
                  // plus the next chunk.
                  lineBuffer.setLength(0);
                  lineBuffer.append(beginningOfNextLine);
                  break;
                }
              }
            }
            else {
              // At end of stream, the remaining tail is parsed as the final line, covering a file
              // with no trailing newline.
              String oneLine = lineBuffer.toString();
              if (!oneLine.startsWith("#")) {
                String key = oneLine.substring(0, oneLine.indexOf('='));
                if (key4SingleEntry != null) {
                  if (key.equals(key4SingleEntry)) {
                    return oneLine.substring(oneLine.indexOf('=') + 1);
                  }
                }
                else {
                  this.map.put(key, oneLine.substring(oneLine.indexOf('=') + 1));
                }
              }
            }
          }
          // Breaks only after the end-of-stream branch, so the tail is parsed first.
          if (charCount == -1) break;
        }
      }
      catch (EOFException ex) { ; }
      finally {
        reader.close();
      }
    }
    else {
      System.out.println("resource " + this.name + " not found");
    }

    return null;
  }

}
