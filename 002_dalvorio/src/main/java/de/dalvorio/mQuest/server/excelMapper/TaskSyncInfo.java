/*
 * Collects the outcome of one task synchronization run: the caller sets the total and deleted
 * counts, increments the new, updated and unchanged counters per task, and records each skipped
 * row with its error text.
 */
package de.dalvorio.mQuest.server.excelMapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaskSyncInfo implements Serializable {

   private static final long serialVersionUID = 1L;

   private int totalTasks;

   private int newTasks;

   private int updatedTasks;

   private int deletedTasks;

   private int unchangedTasks;

   /**
    * Keyed by row index; adding the same index twice keeps only the latest error description.
    */
   private Map<Integer, String> faultySkippedRows = new HashMap<>();

   public void setTotalTasks(final int aTotalTasks) {
      totalTasks = aTotalTasks;
   }

   public void incrementNewTasks() {
      newTasks += 1;
   }

   public void incrementUpdatedTasks() {
      updatedTasks += 1;
   }

   public void addFaultySkippedRow(final int aRowIndex, final String aErrorDesc) {
      faultySkippedRows.put(aRowIndex, aErrorDesc);
   }

   public int getTotalTasksCount() {
      return totalTasks;
   }

   public int getNewTasksCount() {
      return newTasks;
   }

   public int getUpdatedTasksCount() {
      return updatedTasks;
   }

   /**
    * Counts only new and updated tasks, e.g. 3 new plus 2 updated gives 5; unchanged and deleted
    * tasks are left out.
    */
   public int getSyncedTasksCount() {
      return updatedTasks + newTasks;
   }

   public void setDeletedTasksCount(final int aDeletedTasksCount) {
      this.deletedTasks = aDeletedTasksCount;
   }

   public int getDeletedTasksCount() {
      return deletedTasks;
   }

   public int getFaultyTasksCount() {
      return faultySkippedRows != null ? faultySkippedRows.size() : 0;
   }

   /**
    * Returns the live map, so changes made by a caller alter the faulty count.
    */
   public Map<Integer, String> getFaultySkippedRows() {
      return faultySkippedRows;
   }

   public int getUnchangedTasks() {
      return unchangedTasks;
   }

   public void incrementUnchangedTasks() {
      unchangedTasks += 1;
   }
}
