package de.dalvorio.core.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Holds a text in memory, replaces tokens in it one after another and
 * writes the result.
 */
public class MultipleReplacer {

  private StringBuffer content = new StringBuffer();

  /**
   * Reads the whole content of the reader, which is closed afterwards.
   */
  public void readContent(Reader reader) throws IOException {
    content = new StringBuffer();
    try {
      char[] buffer = new char[4096];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        content.append(buffer, 0, read);
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Replaces every occurrence of the token by the value, literally.
   */
  public void replaceAll(String token, String value) {
    if (token == null || token.length() == 0) {
      return;
    }
    int index = content.indexOf(token);
    while (index > -1) {
      content.replace(index, index + token.length(), value);
      index = content.indexOf(token, index + value.length());
    }
  }

  /**
   * Writes the content to the writer, which is closed afterwards.
   */
  public void writeContent(Writer writer) throws IOException {
    try {
      writer.write(content.toString());
    } finally {
      writer.close();
    }
  }
}
