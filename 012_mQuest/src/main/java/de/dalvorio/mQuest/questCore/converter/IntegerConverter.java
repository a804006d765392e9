/*
 * Converts Integer values to and from their decimal String form, keeping null as null.
 */
package de.dalvorio.mQuest.questCore.converter;

import de.dalvorio.core.mese.util.StringUtil;

public class IntegerConverter implements IStringConverter<Integer>{

  @Override
  public Integer getObject(String str) {
    Integer result;
    if (StringUtil.isNullOrEmptyString(str)){
      result = null;
    } else {
      // Non-numeric text such as "x1" makes parseInt throw NumberFormatException to the caller.
      result = Integer.parseInt(str);  
    }
    return result;
  }

  @Override
  public String getString(Integer obj) {
    return obj == null ? null : obj.toString();
  }

}
