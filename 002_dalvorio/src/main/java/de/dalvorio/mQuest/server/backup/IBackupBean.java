package de.dalvorio.mQuest.server.backup;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;

import java.util.zip.ZipFile;

import javax.ws.rs.core.StreamingOutput;

public interface IBackupBean {

  /**
   * Create a backup for {@code aMandator}
   *
   * @param aMandator The mandator to create the backup from
   * @return The created backup
   */
  StreamingOutput createBackup( String aMandator, boolean aPdf ) throws CheckedException;

  /**
   * Variant of createBackup that returns a String instead of streaming output. It takes the same
   * mandator and aPdf flag.
   */
  String createBackupInMandatorDir( String aMandator, boolean aPdf ) throws CheckedException;

  void restoreBackup( String aMandator, ZipFile aBackupFile ) throws CheckedException;

}
