package de.dalvorio.mQuest.questCore.converter;

import de.dalvorio.core.mese.util.StringUtil;

public class BooleanConverter implements IStringConverter<Boolean> {

  @Override
  /**
   * Returns the corresponding {@link Boolean}. If <code>null</code> or a empty {@link String}
   * is passed to this method, <code>false</code> is returned; else parseBoolean on {@link Boolean} is called.
   */
  public Boolean getObject(String str) {
    Boolean result;
    // Null and empty give false, so this never returns null. parseBoolean only accepts "true",
    // ignoring case, so "yes" gives false.
    if (StringUtil.isNullOrEmptyString(str)){
      result = false;
    } else {
      result = Boolean.parseBoolean(str);  
    }
    return result;
  }

  @Override
  public String getString(Boolean obj) {
    return obj == null ? null : obj.toString();
  }

}
