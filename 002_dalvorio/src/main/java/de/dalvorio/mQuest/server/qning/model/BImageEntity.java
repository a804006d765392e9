package de.dalvorio.mQuest.server.qning.model;

import javax.persistence.Basic;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.QueryHint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <p> Java structure representation of an image, which is used inside a questionnaire. </p>
 */
@Entity
@NamedQuery(name = "getQuestionnaireImage", query = "SELECT image FROM BImageEntity image WHERE image.qnnairePersistId=:qnnaireId AND image.imageName=:imageName", hints = {@QueryHint(name = "org.hibernate.readOnly", value = "true")})
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
public class BImageEntity
{
	// The key is 0 until the persistence provider assigns a generated one.
	@Id
	@GeneratedValue
	private long persistId;

	/**
   * @param persistId the persistId to set
   */
  public void setPersistId(long persistId)
  {
    this.persistId = persistId;
  }

	/**
	 * Get the database unique persistent ID for this class.
	 * @return the persitent ID for this object.
	 */
	public long getPersistId()
	{
		return this.persistId;
	}

	// This is a plain column with no relation mapping. Together with imageName it is the lookup
	// key of getQuestionnaireImage. That query loads images read-only, so changes to those
	// instances are not flushed.
	private long qnnairePersistId;

  /**
	 * The byte array of the picture.
   */
@Basic(fetch = FetchType.LAZY)
	private byte[] imageData;

  /**
   * @param imageData the imageData to set
   */
  public void setImageData(byte[] imageData)
  {
    // The array is kept by reference, not copied.
    this.imageData = imageData;
  }

  /**
   * The byte array of the picture.
   * @return the imageData the imageData to get
   */
  public byte[] getImageData()
  {
    return imageData;
  }

	/**
	 * The name of the image.
   */
	private String imageName;

  /**
   * @param imageName the imageName to set
   */
  public void setImageName(String imageName)
  {
    this.imageName = imageName;
  }

  /**
   * @return the imageName
   */
  public String getImageName()
  {
    return imageName;
  }

  /**
   * @param qnnairePersistId the qnnairePersistId to set
   */
  public void setQnnairePersistId(long qnnairePersistId)
  {
    this.qnnairePersistId = qnnairePersistId;
  }

  /**
   * @return the qnnairePersistId
   */
  public long getQnnairePersistId()
  {
    return qnnairePersistId;
  }

}
