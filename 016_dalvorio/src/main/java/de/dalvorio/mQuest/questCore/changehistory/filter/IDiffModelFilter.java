package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;

/**
 * Implementations here return either an edited clone or a newly merged model.
 */
public interface IDiffModelFilter
{
  /**
   * Darf nicht das uebergebene DiffModel veraendern
   */
  public DiffModel filter(DiffModel diffModel);
}
