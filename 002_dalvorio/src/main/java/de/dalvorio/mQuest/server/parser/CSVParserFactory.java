package de.dalvorio.mQuest.server.parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.io.input.BOMInputStream;

public class CSVParserFactory {

  private static final char DELIMITER = ';';

  /**
   * Create a csv parser with commons-csv in Excel format with the first row as header, empty lines ignored and with
   * ";" as delimiter
   * 
   * @param path
   * @return initialized CSV parser
   * @throws IOException
   */
  public static CSVParser create(Path path) throws IOException {
    // BOMInputStream strips a leading UTF-8 byte order mark. Otherwise the mark would stick to the
    // first header name and lookups by that name would fail.
    InputStreamReader reader = new InputStreamReader(new BOMInputStream(Files.newInputStream(path)),
                                                     StandardCharsets.UTF_8);
    try {
      return CSVFormat.EXCEL
          .withFirstRecordAsHeader()
          .withIgnoreEmptyLines(true)
          .withDelimiter(DELIMITER)
          .parse(reader);
    } catch (IOException | RuntimeException e) {
      try {
        reader.close();
      } catch (IOException closeFailure) {
        e.addSuppressed(closeFailure);
      }
      throw e;
    }
  }
}
