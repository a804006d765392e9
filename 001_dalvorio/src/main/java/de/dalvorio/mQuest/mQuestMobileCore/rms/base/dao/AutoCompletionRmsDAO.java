/*
 * Looks up auto-completion entries in record-store backed source lists. Both lookup methods build
 * the stored list name from the questionnaire id, the list name and the internal flag. They pick a
 * record object type from the list name and open the list with
 * AutoCompleteSourceListStrListRS.getList before querying it. The store and delete methods do
 * nothing in this class. The lookup that takes a column index always throws, and cleanUp hands
 * release over to the static finish of the source list class.
 */
package de.dalvorio.mQuest.mQuestMobileCore.rms.base.dao;

import de.dalvorio.core.me.gui.AutoCompleteSourceListInterface;
import de.dalvorio.core.me.gui.AutoCompleteSourceListStrListRS;
import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter;
import de.dalvorio.mQuest.base.businesslogic.acl.SubstitutionRule;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.mese.persist.strlst.SLMultiColumnObject;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringPrioRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringRSObj;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRideObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRouteObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLStopObject;

import java.util.List;
import java.util.Map;


public class AutoCompletionRmsDAO implements IAutoCompletionDAO
  {


  public IAclBaseObject[] getAutoCompletionListEntries(String taskId, String qnnaireId,
      String autoCompletionListName, boolean internACL, String input, int maxEntries, 
      IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct, boolean accurateMatch, boolean useFullTextSearch,
      boolean useExtendedFullTextSearch, List<SubstitutionRule> substitutionMapping, String orderBy)
    {   
     
    // The object type is chosen before the list is opened because getList needs it to read the
    // stored records.
    StrListRSObj aclObjType = getObjectType(autoCompletionListName);
    AutoCompleteSourceListInterface sourceList = null;
    String persistAclName = getPersistentACLName(qnnaireId, autoCompletionListName, internACL);
    if (! "".equals(persistAclName))
      sourceList = AutoCompleteSourceListStrListRS.getList(persistAclName, aclObjType);
    // When no list can be opened, callers get null rather than an empty array.
    if (sourceList == null)
      return null;
    StrListRSObj[] items;
    // Both branches ask for one more item than maxEntries, so 10 becomes 11, and the array is
    // returned as is with no trimming. Accurate matching uses getAccurateItems, other input uses
    // getItems.
    if (accurateMatch)
      {
      items = sourceList.getAccurateItems(input, maxEntries+1, elementChecker, distinct);
      } else
        items = sourceList.getItems(input, maxEntries+1, elementChecker, distinct);
    return items;
    }

  /**
   * Returns at most one entry, because the list is asked for a single accurate match of key.
   */
  public IAclBaseObject[] getAccurateACLEntry(
      String taskId, String qnnaireId, String aclname, String key,
      boolean internal, IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct)
    {
    String persistAclName = getPersistentACLName(qnnaireId, aclname, internal);
    AutoCompleteSourceListInterface sourceList = 
      AutoCompleteSourceListStrListRS.getList(persistAclName, getObjectType(aclname));
    StrListRSObj[] items = sourceList.getAccurateItems(key, 1, elementChecker, distinct);
    return items;
    }



  /**
   * The ".macl" suffix is checked case-insensitively, but the three fixed names must match
   * exactly. "Stops.MACL" gives a multi-column object, while "stopidstopname" falls through to a
   * string object. The string object is the priority type only when use_acl_priority is set.
   */
  private StrListRSObj getObjectType(String autoCompletionListName)
    {
    StrListRSObj aclObjType = null;

    // description of object requested
    if(autoCompletionListName.toLowerCase().endsWith(".macl"))
      {
      aclObjType = new SLMultiColumnObject();
      } 
    else if (autoCompletionListName.equals("RideIdRideNameRouteId"))
      {
      aclObjType = new SLRideObject();
      } 
    else if (autoCompletionListName.equals("RouteIdStopIdxStopId"))
      {
      aclObjType = new SLRouteObject();
      } 
    else if (autoCompletionListName.equals("StopIdStopName"))
      {
      aclObjType = new SLStopObject();
      } else if(MQuestConfiguration.use_acl_priority)
        {
        aclObjType = new StrListStringPrioRSObj();
        } else
        aclObjType = new StrListStringRSObj();
    return aclObjType;
    }

  /**
   * The prefix is "4-" for internal lists and "3-" otherwise. For example, internal, "Q1" and
   * "cities" give "4-Q1!cities".
   */
  private String getPersistentACLName(String qnnaireId, String aclname, boolean internACL)
    {
    String prefix = "";
    if (internACL)
      prefix = "4-";
    else
      prefix = "3-";
    String persistAclName = prefix + qnnaireId + "!" + aclname;
    return persistAclName;
    }

  public void cleanUp()
    {
    AutoCompleteSourceListStrListRS.finish();
    }

  /**
   * These store and delete overloads leave the record store unchanged here.
   */
  public void storeAutoCompletionLists(String questionnaire, Map acls) throws Exception
    {
    // Do nothing.
    }

  public void storeAutoCompletionLists(String questionnaire, Object data) throws Exception
    {
    }

  public void storeAutoCompletionLists(String questionnaire, Object data, List<SubstitutionRule> substitutionMapping) throws Exception
    {
    }

  /**
   * Throws for every argument, so callers in this environment must use the overload without
   * columnIndex.
   */
  public IAclBaseObject[] getAccurateACLEntry(String taskId, String questionnaireId, String aclname, String value, boolean internal, IElementChecker elementChecker, SQLFilter sqlFilter, boolean distinct, int columnIndex) 
    {
    throw new IllegalStateException("This method is not supported for this environment");
    }

  public void storeAutoCompletionList(String taskId, String questionnaireName, String aclName, Object aclDataObj, List<SubstitutionRule> substitutionMapping) throws Exception 
    {
    }

  @Override
  public void deleteAcl(String taskId, String questionnaireName, String aclName) {
  }
  
  @Override
  public void deleteAcl(String questionnaireName, String aclName) {
  }
    
  }
