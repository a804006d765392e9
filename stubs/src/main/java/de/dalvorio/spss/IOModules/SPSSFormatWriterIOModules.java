package de.dalvorio.spss.IOModules;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import de.dalvorio.spss.SPSSFormatWriter;

/**
 * SPSS writer of the I/O-Module generation, as the export calls it. The
 * native SPSS I/O Module it was made for cannot be had here, so it hands
 * every call on to the pure-Java {@link SPSSFormatWriter}, which writes
 * uncompressed files: a request for compression still gives a valid,
 * uncompressed file.
 */
public class SPSSFormatWriterIOModules extends SPSSFormatWriter {

  /**
   * @param out the stream to write the file on
   * @param compression true to ask for a compressed file (SPSS_COMPRESSION)
   */
  public SPSSFormatWriterIOModules(OutputStream out, boolean compression) throws IOException {
    super(out);
  }

  /**
   * @param file the file to write
   * @param compression true to ask for a compressed file (SPSS_COMPRESSION)
   */
  public SPSSFormatWriterIOModules(File file, boolean compression) throws IOException {
    super(file);
  }

  /**
   * Adds a long value to the current case; it is stored as a numeric value.
   */
  public void addData(long data) throws IOException {
    addData((double) data);
  }
}
