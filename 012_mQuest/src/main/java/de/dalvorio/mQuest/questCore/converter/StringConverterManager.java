package de.dalvorio.mQuest.questCore.converter;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Manager for "from String to other type" {@link IStringConverter}s. Converters for
 * {@link String}, {@link Integer} and {@link Boolean} are registered.
 */
public class StringConverterManager {
  private static final Logger LOGGER = Logger.getLogger(StringConverterManager.class);
  /**
   * Filled once by the static block. No public register method exists, so only String, Integer and
   * Boolean are supported.
   */
  private static Map<Class<?>, IStringConverter<?>> registeredConverters = new HashMap<Class<?>, IStringConverter<?>>();

  static {
    internalRegisterConverter(String.class, new StringDummyConverter());
    internalRegisterConverter(Integer.class, new IntegerConverter());
    internalRegisterConverter(Boolean.class, new BooleanConverter());
  }

  /**
   * The shared type parameter ties the key class to the converter's type, which is what makes the
   * unchecked cast in getConverter4CurrentClass hold.
   */
  private static <T> void internalRegisterConverter(Class<T> clz, IStringConverter<T> converter) {
    registeredConverters.put(clz, converter);
  }
  

private StringConverterManager() {
    //  hide utility class contructor 
  }
  
  @SuppressWarnings("unchecked")
  private static <T> IStringConverter<T> getConverter4CurrentClass(Class<T> clz) {
    // Exact class lookup: subclasses and primitive classes such as int.class find nothing and give
    // null.
    return (IStringConverter<T>) registeredConverters.get(clz);
  }
  
  /**
   * Returns the corresponding String representation for the given object of the given class.
   * @param <T> the type of the object which has to be converted to a {@link String}
   * @param clz the corresponding class for the given <code>obj</code>
   * @param obj the object to be converted to a {@link String}
   * @return the String-representation
   */
  public static <T> String getString(Class<T> clz, T obj) {
    IStringConverter<T> converter4CurrentClass = getConverter4CurrentClass(clz);
    String result = null;
    if (converter4CurrentClass != null) {
      result = converter4CurrentClass.getString(obj);
    } else {
      // An unsupported class is only logged; the caller gets null, not an exception.
      LOGGER.warn("Class not supported for default value in resource bundle: " + clz);
    }
    return result; 
  }
  
  /**
   * Returns the corresponding {@link T} for the given <code>String</code>.
   * 
   * @param <T> the type of the object into which the <code>str</code> has to be converted
   * @param clz the corresponding class for the type <code>T</code>
   * @param str the <code>String</code> representation
   * @return the T-object
   */
  public static <T> T getObject(Class<T> clz, String str) {
    IStringConverter<T> converter4CurrentClass = getConverter4CurrentClass(clz);
    T result = null;
    if (converter4CurrentClass != null) {
      // Exceptions from the converter, such as NumberFormatException from IntegerConverter, reach
      // the caller unchanged.
      result = converter4CurrentClass.getObject(str);
    } else {
      LOGGER.warn("Class not supported for default value in resource bundle: " + clz);
    }
    return result;
  }
  
  /**
   * Converts the given object (of type <code>T</code>) into an object of type <code>U</code> via String-conversion.
   * This is done by converting the <code>T</code> object into a <code>String</code> and converting this <code>String</code> into 
   * an object of type <code>U</code>.
   * Note: In contrast of using a cast for a method directly, this method can fail because of an unregistered converter implementation.   
   * @param <T> the class which has to be converted into <code>U</code> 
   * @param <U> the class of the object which is expected to be the result of this operation
   * @param fromClz the corresponding {@link Class} of the object which has to be converted into {@link U}
   * @param toClz the corresponding {@link Class} of the object resulting from this conversion
   * @param obj the object to be converted
   * @return the converted object, or <code>null</code> if no converter is registered
   */
  public static <T, U> U getObject4Object(Class<T> fromClz, Class<U> toClz, T obj) {
    // Example: Integer 5 gives "5", then Boolean false. Boolean true gives "true", and converting
    // that to Integer throws NumberFormatException. A null obj gives null for Integer but false
    // for Boolean.
    String string = getString(fromClz, obj);
    return getObject(toClz, string);
  }
}
