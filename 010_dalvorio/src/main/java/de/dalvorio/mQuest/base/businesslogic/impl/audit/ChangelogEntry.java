/*
 * Holder whose username, timestamp and diff of any type are set once in the constructor, held in
 * final fields and read only through getters.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

public class ChangelogEntry {
  private final String username;
  private final Long timestamp;
  private final Object diff;
  
  public ChangelogEntry(String username, Long timestamp, Object diff) {
    this.username = username;
    this.timestamp = timestamp;
    this.diff = diff;
  }
  
  public String getUsername() {
    return username;
  }
  
  public Long getTimestamp() {
    return timestamp;
  }
  
  public Object getDiff() {
    return diff;
  }
}
