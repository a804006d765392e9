package de.dalvorio.mQuest.questCore.persistence;

import java.util.HashSet;
import java.util.Iterator;

/*
 * Generates Ids for QElement Objects. It has an internal list of all ids which have already been used.
 */

public class IdFactory {
  private static final int START_VALUE = 0;
  public static final int ID_OFFSET_IN_LOOP = 1000000;

  private int maxId;
  private HashSet<Integer> alreadyUsed;

  /*
   * Default Konstruktor, Ids starten bei 0
   */
  public IdFactory() {
    reset();
  }

  /**
   * Berechnet die hoechste verwendete Id neu
   */
  public void updateMaxId() {
    Iterator<Integer> it = alreadyUsed.iterator();
    int maxUsedId = START_VALUE;
    while (it.hasNext()) {
      Integer act = it.next();
      if (act > maxUsedId) {
        maxUsedId = act;
      }
    }
    maxId = maxUsedId;
  }

  public int getNextId() throws MaxIdReachedException {
    // add returns false for ids registered through setIdAlreadyInUse, so maxId keeps rising until
    // an unused id is claimed.
    while (!alreadyUsed.add(++maxId))
      ; // solange keine Id existiert, die noch nicht vergeben wurde, maxId erhoehen
    // The id is already marked used when this check runs, so a rejected id of 1000000 or more
    // stays in the set.
    if (maxId >= ID_OFFSET_IN_LOOP) {
      throw new MaxIdReachedException(ID_OFFSET_IN_LOOP, maxId);
    }
    return maxId;
  }

  public void setIdAlreadyInUse(int id) {
    alreadyUsed.add(id);
  }

  public void reset() {
    // Starts one below START_VALUE so that the first getNextId returns 0.
    maxId = START_VALUE - 1;
    alreadyUsed = new HashSet<Integer>();
  }

  /**
   * Returns true if the ID is already used in the questionnaire otherwise false.
   * 
   * @param id ID to check.
   * @return true if ID is used otherwise false.
   */
  public boolean isIdUsed(int id) {
    if (alreadyUsed != null) {
      return alreadyUsed.contains(id);
    }
    else
      return false;
  }

  @Override
  public Object clone() {
    IdFactory result = new IdFactory();
    result.maxId = maxId;
    HashSet<Integer> alreadyUsedClone = new HashSet<Integer>();
    Integer id;
    Iterator<Integer> ids = alreadyUsed.iterator();
    while (ids.hasNext()) {
      id = ids.next();
      alreadyUsedClone.add(id);
    }
    result.alreadyUsed = alreadyUsedClone;
    return result;
  }

  public static int getRawLoopId(int loopIndex, int elementId) {
    // For example, loopIndex 2 and elementId 15 give 2000015, because element ids stay below
    // ID_OFFSET_IN_LOOP.
    return ID_OFFSET_IN_LOOP * loopIndex + elementId;
  }
}
