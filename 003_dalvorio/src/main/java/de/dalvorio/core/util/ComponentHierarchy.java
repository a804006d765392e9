package de.dalvorio.core.util;

import java.awt.Component;

/**
 * This class provides some GUI component hierarchy related features
 * to be used anywhere in the application.
 */
public class ComponentHierarchy
{
  /**
   * This method is used to find the nearest component, that contains the
   * given component, and that is of type containingType. If no such type
   * could be found, this method returns null.
   * @param component component whose nearest container is to retrieve
   * @param containingType the type of the container that sould be retrieved
   * @return the nearest container component of the given type
   */
  public static Component findContainingComponentOfType(
                  Component component, 
                  Class containingType)
  {
    // The component itself is tested first, so it is returned when it already has the type. A null
    // component, or no match up the parent chain, gives null.
    while((component != null) &&
      (!containingType.isInstance(component)))
    {
      component = component.getParent();
    }
    return component;
  }  
}
