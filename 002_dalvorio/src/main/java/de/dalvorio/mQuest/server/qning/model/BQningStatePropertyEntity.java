package de.dalvorio.mQuest.server.qning.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.Index;

/**
 * <p> This class represents a single state property of a questionnaire state. It transports which qning state
 * is related, the property key for the state and its value. </p>
 */
@Entity
@NamedQueries({
	// No constraint makes key unique per qningStateId, so getQningStateProperty can match several
	// rows. removeQningStateProperty is a bulk delete that bypasses the session, so instances
	// already loaded are not updated.
	@NamedQuery(name = "getAllQningStateProperties", query = "SELECT prop FROM BQningStatePropertyEntity prop WHERE prop.qningStateId=:qningStateId"),
	@NamedQuery(name = "getQningStateProperty", query = "SELECT prop FROM BQningStatePropertyEntity prop WHERE prop.key=:key AND prop.qningStateId=:qningStateId"),
	@NamedQuery(name = "removeQningStateProperty", query = "DELETE FROM BQningStatePropertyEntity prop WHERE prop.key=:key AND prop.qningStateId=:qningStateId")
})
public class BQningStatePropertyEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	// The id is -1 until a generated key is assigned.
	@Id
	@GeneratedValue
	private int id = -1;

	/**
   * @param id the id to set
   */
  public void setId(int id)
  {
    this.id = id;
  }

	/**
   * @return the id
   */
  public int getId()
  {
    return id;
  }

	// Questionnaire state ID this property is related to.
	@Index(name = "qningState")
	private long qningStateId;

	/**
   * @param qningStateId the qningStateId to set
   */
  public void setQningStateId(long qningStateId)
  {
    this.qningStateId = qningStateId;
  }

	/**
   * @return the qningStateId
   */
  public long getQningStateId()
  {
    return qningStateId;
  }

	// The key associated with this property for this qning state.
	@Column(name="propertyKey") @Index(name = "keyIdx")
	private String key;

  /**
   * @param key the key to set
   */
  public void setKey(String key)
  {
    this.key = key;
  }

  /**
   * @return the key
   */
  public String getKey()
  {
    return key;
  }

	// The value of the key for this state.
  private Serializable value;

	/**
   * @param value the value to set
   */
  public void setValue(Serializable value)
  {
    // value is stored in serialized form. Reading it back needs the same class on the classpath
    // with a compatible serialVersionUID.
    this.value = value;
  }

	/**
   * @return the value
   */
  public Object getValue()
  {
    // Returns Object although only Serializable values can be set, so callers must cast.
    return value;
  }

}
