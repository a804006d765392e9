package de.dalvorio.core.gui;

/**
 * Implementors must not return null from validate2ndLevel, or the GUI cannot return focus to the
 * component. getValidationComponent names the real target, usually this.
 */
public interface Validateable
{
  /**
   * Prueft die hiermit zu validierende Komponente auf Logik.
   * <br>
   * <b>Hinweis:</b><br>
   * Moegliche Berechnungen, Algorithmen, etc. koennen in dieser Methode
   * synchron und blockierend ablaufen, da sich diese auch auf das GUI auswirken
   * koennen!
   * 
   * @return Das Ergebnis der logischen Validierung.
   *         Sollte null zurueckgeliefert werden, kann nicht durch das GUI zum
   *         derzeitigen Component-Fokus zurueckgekehrt werden, da dieses
   *         keinen Anhaltspunkt hat, zu welchem Component das Ergebnis gehoert.
   *         (lieber <code>new Object()</code>)
   * 
   * @throws Exception
   */
  public Object validate2ndLevel() throws Exception;

  /**
   * Ermittelt das eigentliche Ziel der logischen Berechnung, in der Regel
   * <code>this</code>, aber eventuell auch die Basis-Komponente.
   * 
   * @return das Objekt, welches <code>Validateable</code> realisiert
   */
  public Validateable getValidationComponent();
}
