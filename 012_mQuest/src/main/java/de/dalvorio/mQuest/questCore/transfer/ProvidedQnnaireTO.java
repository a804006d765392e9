/*
 * Serializable holder for a hash code, mandator, questionnaire name and providing name; the
 * constructor sets only the first and third. The display text is the questionnaire name plus " >>
 * " and the providing name when that is set and differs. Ordering compares these display texts.
 */
package de.dalvorio.mQuest.questCore.transfer;

import java.io.Serializable;

public class ProvidedQnnaireTO implements Serializable, Comparable
{

  static final long serialVersionUID = 1L;

  private String hashcode = null;
  private String mandator = null;
  private String qnnaireName = null;
  private String providingName = null;

  public ProvidedQnnaireTO(String hashcode, String qnnaireMethodName)
  {
    setHashcode(hashcode);
    setQnnaireName(qnnaireMethodName);
  }

  public String getHashcode()
  {
    return hashcode;
  }

  public void setHashcode(String hashcode)
  {
    this.hashcode = hashcode;
  }

  public String getQnnaireName()
  {
    return this.qnnaireName;
  }

  public void setQnnaireName(String name)
  {
    this.qnnaireName = name;
  }

  public String getProvidingName()
  {
    return this.providingName;
  }

  public void setProvidingName(String name)
  {
    this.providingName = name;
  }

  public void setMandator(String mandator)
  {
    this.mandator = mandator;
  }

  public String getMandator()
  {
    return mandator;
  }

  public String toString()
  {
    String proName = "";
    if (this.providingName != null)
    {
      // E.g. questionnaire "A" with providing name "B" shows "A >> B"; a providing name of "A"
      // shows just "A".
      if (!this.providingName.equals(this.qnnaireName))
      {
        proName = " >> " + this.providingName;
      }
    }
    return this.qnnaireName + proName;
  }

  public int compareTo(Object o)
  {
    // Ordering follows display text, so "A >> B" sorts before "B".
    return this.toString().compareTo(o == null ? null : o.toString());
  }

}
