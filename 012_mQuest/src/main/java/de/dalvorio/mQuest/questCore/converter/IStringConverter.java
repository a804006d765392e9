package de.dalvorio.mQuest.questCore.converter;

/**
 * Converter interface, used i.e. with {@link StringConverterManager}
 * 
 *
 * @param <T> has to correspond to the type of this {@link IStringConverter} implementation.
 */
public interface IStringConverter<T> {

  /**
   * The implementations here map null to null in this direction.
   */
  String getString(T obj);
  T getObject(String str);
}
