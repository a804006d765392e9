/*
 * Reads key=value properties from a classpath resource, either one key at a time by rescanning the
 * resource or all at once into an in-memory table. The constructors fix the resource name. With
 * i18n, a language-suffixed file is used if it exists, otherwise the plain .properties file. With
 * ignoreI18n, environment 7 gets an "/assets" prefix. getString rescans the resource on each call
 * until load has filled the map, and clear returns to rescanning. The typed getters parse whatever
 * getString returns.
 */
package de.dalvorio.core.mese.util;

import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class MQuestResourceBundle implements IMQuestResourceBundle {

  private final String name;
  /**
   * Null means single-key mode, in which each lookup rescans the resource. load creates or refills
   * it, and clear sets it back to null.
   */
  private Hashtable map = null;

  public MQuestResourceBundle(String name) {
    this(name, false);
  }

  public MQuestResourceBundle(String name, String language) {
    this(name, language, false);
  }

  public MQuestResourceBundle(String name, boolean ignoreI18n) {
    this(name, null, ignoreI18n);
  }

  /**
   * Example: name "/texts" with language "de" probes "/texts_de.properties"; if that resource is
   * missing, "/texts.properties" is used instead.
   */
  private MQuestResourceBundle(String name, String language, boolean ignoreI18n) {
    if ((name == null) || (name.length() == 0)) {
      throw new IllegalArgumentException("name cannot be empty");
    }

    if (!ignoreI18n) {
      // A null or empty language falls back to the application language from the factory's
      // properties DAO. If that is also null, the unsuffixed name is used.
      if (StringUtil.isNullOrEmptyString(language)) {
        language = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getApplicationLanguage();
      }

      if (language != null) {
        StringBuffer languageSpecificName = new StringBuffer(name);
        languageSpecificName.append("_");
        languageSpecificName.append(language);
        languageSpecificName.append(".properties");

        // The stream is opened only to test that the resource exists and is closed at once; a
        // failure while closing is ignored.
        InputStream is = getClass().getResourceAsStream(languageSpecificName.toString());
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
          }
          this.name = languageSpecificName.toString();
        } else {
          this.name = name + ".properties";
        }
      } else {
        this.name = name + ".properties";
      }
    } else { //ignoreI18n
      if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
        this.name = "/assets" + name + ".properties";
      } else {
        this.name = name + ".properties";
      }
    }
  }

  public final Long getLong(String key) {
    Long l = null;
    String s = getString(key);
    if (s != null) {
      // A non-numeric value throws NumberFormatException, while a missing key yields null.
      l = new Long(Long.parseLong(s));
    }
    return l;
  }

  public final Integer getInteger(String key) {
    Integer i = null;
    String s = getString(key);
    if (s != null) {
      i = new Integer(Integer.parseInt(s));
    }
    return i;
  }

  public final Boolean getBoolean(String key) {
    Boolean b = null;
    String s = getString(key);
    if (s != null) {
      // Only the exact lowercase strings "true" and "false" are accepted; anything else, such as
      // "TRUE", throws NumberFormatException.
      if (s.equals("true")) {
        b = new Boolean(true);
      } else if (s.equals("false")) {
        b = new Boolean(false);
      } else {
        throw new NumberFormatException("String cannot be parsed as a boolean");
      }
    }
    return b;
  }

  public final String getString(String key) {
    if (key == null || key.length() == 0) {
      return null;
    }

    if (map == null) {
      // single resource
      try {
        // Any exception while scanning is turned into null, the same result as a missing key.
        return readResource(key);
      } catch (Exception ex) {
        return null;
      }
    } else {
      // complete resource
      return (String) map.get(key);
    }
  }

  public void clear() {
    if (map != null) {
      map.clear();
      map = null;
    }
  }

  /**
   * Fills the map with every property line; a key that appears twice keeps its later value because
   * put replaces it. After this, getString no longer reads the resource.
   */
  public void load() throws Exception {
    // An existing map is cleared rather than kept, so keys from an earlier load do not survive a
    // reload.
    if (map == null) {
      map = new Hashtable();
    } else {
      map.clear();
    }

    readResource(null);
  }

  /**
   * Special method. If there is a need to not load the complete resource into memory, this method can be used to read one single
   * property. With a null key all properties are read into the map.
   */
  private String readResource(String key4SingleEntry) throws IOException {
    // A resource that cannot be found gives null without an error.
    InputStream in = getClass().getResourceAsStream(name);
    if (in != null) {
      // Decodes the bytes with the platform default charset.
      InputStreamReader reader = new InputStreamReader(in);

      // Text is read in 256-char chunks and appended to lineBuffer. Complete lines are cut out of
      // it, and the unterminated tail is kept for the next chunk.
      char[] buffer = new char[256];
      StringBuffer lineBuffer = new StringBuffer();

      int charCount = 0;
      int lastLineTerminator = -1, lineTerminator = -1, crAdditive = 0;
      String oneLine, key;
      boolean lastLine = false;
      String s;

      try {
        do {
          // Buffer auffüllen
          charCount = reader.read(buffer);

          if (charCount != -1) {
            lineBuffer.append(buffer, 0, charCount);
            do {
              // Zeilenumbruch entweder CR, CR+LF, LF
              lastLineTerminator = lineTerminator + crAdditive;
              // The earliest CR or LF ends the line; a CR directly followed by LF counts as one.
              int crIndex = lineBuffer.toString().indexOf('\015', lastLineTerminator + 1);
              lineTerminator = lineBuffer.toString().indexOf('\012', lastLineTerminator + 1);
              if (crIndex != -1 && (lineTerminator == -1 || crIndex < lineTerminator)) {
                lineTerminator = crIndex;
                crAdditive = (crIndex + 1 < lineBuffer.length() && lineBuffer.charAt(crIndex + 1) == '\012') ? 1 : 0;
              } else {
                crAdditive = 0;
              }

              if (lineTerminator != -1) {
                // Lines starting with # and lines without '=' are skipped. The key is everything
                // before the first '=' and the value everything after it, with no trimming, so "a
                // = 1" gives key "a " and value " 1".
                oneLine = lineBuffer.toString().substring(lastLineTerminator + 1, lineTerminator);
                if (!oneLine.startsWith("#") && (oneLine.indexOf('=') >= 0)) {
                  key = oneLine.substring(0, oneLine.indexOf('='));
                  // In single-key mode the first matching line returns at once; the finally block
                  // still closes the reader.
                  if (key4SingleEntry != null) {
                    // "single entry"-Modus
                    if (key.equals(key4SingleEntry)) {
                      // Match: Rest der Zeile
                      s = oneLine.substring(oneLine.indexOf('=')+1);
                      return s;
                    }
                  } else {
                    // Full properties
                    map.put(key, oneLine.substring(oneLine.indexOf('=')+1));
                  }
                }
              } else {
                // kein Terminator mehr!
                String beginningOfNextLine;
                // Keeps the text after the last terminator as the start of the buffer. Since
                // lineTerminator is now -1 and crAdditive is 0, the search in the next chunk
                // starts at index 0 of this kept tail.
                if (lineBuffer.toString().length() > lastLineTerminator) {
                  beginningOfNextLine = lineBuffer.toString().substring(lastLineTerminator + 1);
                } else {
                  beginningOfNextLine = lineBuffer.toString().substring(lastLineTerminator - 1);
                }
                // buffer leeren
                lineBuffer.setLength(0);
                lineBuffer.append(beginningOfNextLine);
                beginningOfNextLine = null;
              }
            } while (lineTerminator != -1);
          } else {
            // Rest des Buffers als letzte Zeile
            oneLine = lineBuffer.toString();
            // At end of stream the leftover buffer is parsed as a final line, so a last line
            // without a terminator is still read.
            if (!oneLine.startsWith("#") && (oneLine.indexOf('=') >= 0)) {
              key = oneLine.substring(0, oneLine.indexOf('='));
              if (key4SingleEntry != null) {
                // "single entry"-Modus
                if (key.equals(key4SingleEntry)) {
                  // Match: Rest der Zeile
                  s = oneLine.substring(oneLine.indexOf('=')+1);
                  return s;
                }
              } else {
                // Full properties
                map.put(key, oneLine.substring(oneLine.indexOf('=')+1));
              }
            }
          }
        } while (charCount != -1);
      } catch (EOFException e) {
        // end of stream: nothing found
      } finally {
        reader.close();
      }
    }
    // Reached when the key is absent, after a full load, or when the resource is missing.
    return null;
  }
}
