/*
 * Receives change notifications for a paintable, tagged as object added or removed.
 */
package de.dalvorio.mQuest.vectorimage;

public interface IPaintableListener
{
  public static final int UPDATE_REASON_OBJECT_ADDED = 0;
  public static final int UPDATE_REASON_OBJECT_REMOVED = 1;
  
  public void update(IPaintable paintableObject, int updateReason);
}
