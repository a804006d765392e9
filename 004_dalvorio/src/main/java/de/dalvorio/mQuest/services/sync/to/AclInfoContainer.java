/*
 * Pairs a name string with an int type. The two-argument constructor or the setters fill both,
 * while the empty constructor leaves them null and 0.
 */
package de.dalvorio.mQuest.services.sync.to;

public class AclInfoContainer
{
  private String aclName;

  private int aclType;
  
  public AclInfoContainer(){}
  
  public AclInfoContainer(String name, int type){
    this.aclName = name;
    this.aclType = type;
  }

  public String getAclName()
  {
    return aclName;
  }

  public void setAclName(String aclName)
  {
    this.aclName = aclName;
  }

  public int getAclType()
  {
    return aclType;
  }

  public void setAclType(int aclType)
  {
    this.aclType = aclType;
  }
  
  
}
