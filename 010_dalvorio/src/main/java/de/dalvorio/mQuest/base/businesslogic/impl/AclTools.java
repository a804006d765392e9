package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.mese.persist.strlst.IAclMultiValueObject;
import de.dalvorio.mQuest.mese.persist.strlst.IAclValueObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Set of helpers to mediate between AclBaseObject types and question acl choice.
 * 
 */
public class AclTools {
  
  /** well-known key name for key value ACL */
  public static final String ACL_KEY = "key";
  /** name prefix for ValueObjects (ACL), followed by index in the 'value_' concat */
  public static final String ACL_VALUE_PREFIX = "value_";
  
  /** regex for names like "col1" - "col{col-nr}" */
  public static final String COLUMN_REFERENCE_REGEX = "col(\\d+)";
  public static final Pattern column_reference_pattern = Pattern.compile(COLUMN_REFERENCE_REGEX);
  
  /** regex for ACL file names like "a1.macl" or "a1.acl" */
  public static final String ACL_FILENAME_REFERENCE_REGEX = "([a-zA-Z0-9]+)(\\.macl|\\.acl)?";
  
  
  /**
   * Returns the index number of a column reference like "col3".
   * 
   * @param columnReference
   *          the column reference
   * @return the referenced index, or -1 if the reference is invalid
   */
  public static int getColumnReferenceIndex(String columnReference) {
    // The whole string must be the reference: "col3" gives 3, while "col3 " or "xcol3" give -1.
    // The number is returned as written, whereas getColumnValueFromAclHit expects 0-based indexes.
    Matcher matcher = column_reference_pattern.matcher(columnReference);
    if (matcher.matches()) {
      String indexString = matcher.group(1);
      return StringUtil.intFromString(indexString, -1);
    }
    return -1;
  }

  /**
   * Returns a column value from an aclhit object. Only the multi column and key value acl types are supported.
   * 
   * @param columnIndex
   *          the desired col/column index (starting from 0)
   * @param aclHit
   *          the aclhit object
   * @return the value for the selected aclhit, or the empty string, if column index is invalid
   */
  public static String getColumnValueFromAclHit(int columnIndex, IAclBaseObject aclHit) {
    if (aclHit == null) {
      return "";
    }
    
    String columnValue;
    
    // columnIndex starts with 0

    switch (aclHit.getType()) {
    // 102 is the multi column type and 101 the key value type, the same codes getAclMeta derives
    // from file names.
    case 102:
      IAclMultiValueObject multiColumnHit = (IAclMultiValueObject) aclHit;
      String[] columns = multiColumnHit.getColumns();
      columnValue = (columnIndex >= 0 && columnIndex < columns.length) ? columns[columnIndex] : "";
      break;
    case 101:
      IAclValueObject keyValueHit = (IAclValueObject) aclHit;
      if (columnIndex == 0) {
        // first column is key by virtue
        columnValue = keyValueHit.getKey();
      } else if (columnIndex == 1) {
        // second is value by value
        columnValue = keyValueHit.getString();
      } else {
        // other column references raise "" entries
        columnValue = "";
      }
      break;
    default:
      columnValue = "";
    }
    return columnValue;
  }

  /**
   * Maps given condition string (e.g. "col1 == 'someKey'") to sql like ACL filter condition (e.g. "key='someKey'")
   * 
   * @param condition
   *          the current select condition (e.g. "col1 == 'someKey'")
   * @param aclType
   *          the acl type for to map for (key value or multi column)
   * @return the ACL filter given by valid choice select condition, sql like style (e.g. "key <> 'x'")
   */
  public static String mapSelectConditionToAclFilter(String condition, int aclType) {
    StringBuffer buffer = new StringBuffer();
    Matcher matcher = column_reference_pattern.matcher(condition);
    while (matcher.find()) {
      // extract column reference "colN" - to colName
      String indexString = matcher.group(1);
      // find() also matches inside longer words, such as "xcol1". Indexes below 1 are raised to 1,
      // so "col0" maps like "col1".
      int userIndex = Math.max(StringUtil.intFromString(indexString, 1), 1); // assume column 1, if parsing fails
      
      // column name follows a strict pattern due to the underlying validating regex
      String replacement;
      // For a key value acl, col1 becomes key and every other column becomes value_0. For a multi
      // column acl, colN becomes value_(N-1), so col3 becomes value_2.
      switch(aclType) {
      case 101:
        replacement = (userIndex == 1) ? ACL_KEY : ACL_VALUE_PREFIX + 0;
        break;
      default:
        // shift col index from user notation (starting with 1) to internal notation (starting from 0)
        int valueColumnIndex = userIndex - 1;
        replacement = ACL_VALUE_PREFIX + String.valueOf(valueColumnIndex);
        break;
      }

      // add replacement to buffer
      matcher.appendReplacement(buffer, replacement);
    }

    matcher.appendTail(buffer);

    // Worked example for a key value acl: "col1 == 'k'" becomes "key == 'k'", then "key = 'k'",
    // then "key='k'". The replacements also reach into quoted text, so 'a = b' becomes 'a=b'.
    condition = buffer.toString();
    
    // patch == (equals) into = instead (used by sql to signal "is equals")
    String preparedCondition = condition.replaceAll("==", "=");
    // patch entries like "a1 = a1name" to "a1=a1name"
    preparedCondition = preparedCondition.replaceAll("= ", "=");
    preparedCondition = preparedCondition.replaceAll(" =", "=");
    
    return preparedCondition;
  }
  
  
  /**
   * @param aclFileName an aclname with or without file type (e.g. "aclname.macl" or simply "aclname")
   * @return a meta descriptor with name and acl type ("a1.macl" results in "a1", macl), or null if the file name is invalid
   */
  public static AclMeta getAclMeta(String aclFileName) {

    // Only letters and digits are allowed, followed by an optional .acl or .macl. "a1.macl" gives
    // (a1, 102), "a1" gives (a1, 101), and "a_1.acl" or "a1.txt" give null. A null name throws in
    // matcher().
    Matcher matcher = ACL_FILENAME_PATTERN.matcher(aclFileName);
    if (!matcher.matches()) {
      return null;
    }
    
    String aclName = matcher.group(1);
    String aclFileType = matcher.group(2);

    int aclType = (aclFileType != null && aclFileType.endsWith("macl"))
      ? 102
      : 101;
    
    return new AclMeta(aclName, aclType);
  }
  
  
  public static class AclMeta {
    public String name;
    public int type;
    public AclMeta(String name, int type) {
      this.name = name;
      this.type = type;
    }
  }
  
  /**
   * Declared after the methods that use it; this works because it is only read inside methods,
   * after class initialization.
   */
  private static final Pattern ACL_FILENAME_PATTERN = Pattern.compile(ACL_FILENAME_REFERENCE_REGEX);
}
