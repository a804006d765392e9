/*
 * Identity converter for String: both directions return the argument unchanged.
 */
package de.dalvorio.mQuest.questCore.converter;

public class StringDummyConverter implements IStringConverter<String>{

  @Override
  public String getObject(String str) {
    return str;
  }

  @Override
  public String getString(String obj) {
    return obj;
  }

}
