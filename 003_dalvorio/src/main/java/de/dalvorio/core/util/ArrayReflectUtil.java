package de.dalvorio.core.util;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Utility class building typed arrays through reflection.
 */
public class ArrayReflectUtil {

  /**
   * Returns the elements of a collection in an array whose component type is
   * the given class, so that it can be cast to e.g. <code>String[]</code>.
   * @param collection the elements, in iteration order
   * @param componentType the class of the array elements
   * @return an array of componentType holding the elements
   */
  public static Object resultingArray(Collection collection, Class componentType) {
    return collection.toArray((Object[]) Array.newInstance(componentType, collection.size()));
  }
}
