package de.dalvorio.mQuest.base.businesslogic.acl;

import de.dalvorio.mQuest.base.businesslogic.expressionsolver.GVFormulaVariableSolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.QuestVarResolver;

/**
 * Class for SQLFilter-Clause.
 */
public class SQLFilter {

  /**
   * Plain holder for the filter definition and its two resolvers. Every field stays null until its
   * setter is called, and nothing here checks or combines them.
   */
  private String aclSqlFilterDef;
  private QuestVarResolver questVarResolver;
  private GVFormulaVariableSolver gvVarResolver;

  /**
   * Gets the acl SQL filter definition.
   */
  public String getAclSqlFilterDef() {
    // Returned exactly as set, with no variables resolved.
    return aclSqlFilterDef;
  }


  /**
   * Sets the acl SQL filter definition.
   * @param aclSqlFilterDef filter definition
   */
  public void setAclSqlFilterDef(String aclSqlFilterDef) {
    this.aclSqlFilterDef = aclSqlFilterDef;
  }

  /** Sets Question variable resolver! */
  public void setQuestVarResolver(QuestVarResolver questVarResolver) {
	  this.questVarResolver = questVarResolver;
  }
  
  /** 
   * Get questVarResolver.
   * @return questVarResolver
   */
  public QuestVarResolver getQuestVarResolver() {
    return questVarResolver;
  }
  
  
  public GVFormulaVariableSolver getGvVarResolver() {
    return gvVarResolver;
  }

  
  public void setGvVarResolver(GVFormulaVariableSolver gvVarResolver) {
    this.gvVarResolver = gvVarResolver;
  }

}
