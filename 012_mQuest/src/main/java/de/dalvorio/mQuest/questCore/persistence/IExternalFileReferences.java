/*
 * Declares getters for lists of ACL, CDL, image and attachment file names.
 */
package de.dalvorio.mQuest.questCore.persistence;

import java.util.List;

public interface IExternalFileReferences {
  public List<String> getACLNames();

  public List<String> getCDLNames();

  public List<String> getImageNames();

  public List<String> getAttachmentFileNames();
}
