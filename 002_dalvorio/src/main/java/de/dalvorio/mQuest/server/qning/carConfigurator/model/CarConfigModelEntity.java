/*
 * JPA entity for one car model, keyed by a required model code and linked up to its
 * CarConfigBaseDataEntity and down to its CarConfigModelTypeEntity list. Image bytes and starting
 * price are transient and are not stored. After loading they are null and 0.0 until code sets
 * them.
 */
package de.dalvorio.mQuest.server.qning.carConfigurator.model;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

@Entity
public class CarConfigModelEntity implements Serializable {

   //~ Instance/static variables .............................................................................................

   private static final long serialVersionUID = 1L;
   @Id
   @GeneratedValue
   private Long id;
   @Column(nullable = false)
   private String modelCode;
   /**
    * Owning side of the link to the base data, stored in a column named baseDataEntity. Without
    * it, the model does not appear in the parent's modelList after reloading.
    */
   @ManyToOne
   @JoinColumn(name = "baseDataEntity")
   private CarConfigBaseDataEntity baseDataEntity;
   /**
    * Inverse side again: each type's modelEntity must point to this model, and all operations
    * cascade to the types.
    */
   @OneToMany(mappedBy = "modelEntity", cascade = { CascadeType.ALL})
   private List<CarConfigModelTypeEntity> modelTypeList;
   @Transient
   private byte[]   image;
   @Transient
   private double startingPrice;

   //~ Methods ...............................................................................................................

   public void setId(Long id) {
      this.id = id;
   }

   public Long getId() {
      return id;
   }

   public void setModelCode(String modelCode) {
      this.modelCode = modelCode;
   }

   public String getModelCode() {
      return modelCode;
   }

   public void setModelTypeList(List<CarConfigModelTypeEntity> modelTypeList) {
      this.modelTypeList = modelTypeList;
   }

   public List<CarConfigModelTypeEntity> getModelTypeList() {
      return modelTypeList;
   }

   public void setBaseDataEntity(CarConfigBaseDataEntity baseDataEntity) {
      this.baseDataEntity = baseDataEntity;
   }

   public CarConfigBaseDataEntity getBaseDataEntity() {
      return baseDataEntity;
   }

   public void setImage(byte[] image) {
      this.image = image;
   }

   public byte[] getImage() {
      return image;
   }

   public void setStartingPrice(double startingPrice) {
      this.startingPrice = startingPrice;
   }

   public double getStartingPrice() {
      return startingPrice;
   }
}
