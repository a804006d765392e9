/*
 * JPA entity for one type of a car model: a required numeric code, the owning model, a type name,
 * long details text, output, capacity and price as numbers, an engine description and three filter
 * strings. Every field is stored except the selected flag, which holds in-memory state only.
 */
package de.dalvorio.mQuest.server.qning.carConfigurator.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class CarConfigModelTypeEntity implements Serializable {

   //~ Instance/static variables .............................................................................................

   private static final long serialVersionUID = 1L;
   @Id
   @GeneratedValue
   private Long   id;
   /**
    * Declared not null, so a type without a code cannot be persisted. It is a Long kept apart from
    * the generated id.
    */
   @Column(nullable = false)
   private Long code;
   /**
    * Owning side of the relation, written to the column modelEntity. The mappedBy in
    * CarConfigModelEntity names this field.
    */
   @ManyToOne
   @JoinColumn(name = "modelEntity")
   private CarConfigModelEntity modelEntity;
   private String               modelType;
   /**
    * Stored as a large object, so the text is not limited by the default string column length.
    */
   @Column
   @Lob
   private String               modelTypeDetails;
   /**
    * Boxed Double, so output, capacity and price may be null, and null is stored as null, not as
    * 0.
    */
   private Double               output;
   private Double               capacity;
   private Double               price;
   private String               engine;
   /**
    * Stored as given: this entity does not parse or check filter strings.
    */
   private String               engineFilter;
   private String               gearboxFilter;
   private String               filter1;
   /**
    * Transient, with a default of false, so each loaded instance starts unselected.
    */
   @Transient
   private boolean              selected;

   //~ Methods ...............................................................................................................

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public CarConfigModelEntity getModelEntity() {
      return modelEntity;
   }

   public void setModelEntity(CarConfigModelEntity modelEntity) {
      this.modelEntity = modelEntity;
   }

   public String getModelType() {
      return modelType;
   }

   public void setModelType(String modelType) {
      this.modelType = modelType;
   }

   public String getModelTypeDetails() {
      return modelTypeDetails;
   }

   public void setModelTypeDetails(String modelTypeDetails) {
      this.modelTypeDetails = modelTypeDetails;
   }

   public Double getOutput() {
      return output;
   }

   public void setOutput(Double output) {
      this.output = output;
   }

   public Double getCapacity() {
      return capacity;
   }

   public void setCapacity(Double capacity) {
      this.capacity = capacity;
   }

   public Double getPrice() {
      return price;
   }

   public void setPrice(Double price) {
      this.price = price;
   }

   public String getEngine() {
      return engine;
   }

   public void setEngine(String engine) {
      this.engine = engine;
   }

   public String getEngineFilter() {
      return engineFilter;
   }

   public void setEngineFilter(String engineFilter) {
      this.engineFilter = engineFilter;
   }

   public String getGearboxFilter() {
      return gearboxFilter;
   }

   public void setGearboxFilter(String gearboxFilter) {
      this.gearboxFilter = gearboxFilter;
   }

   public void setCode(Long code) {
      this.code = code;
   }

   public Long getCode() {
      return code;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public void setFilter1(String filter1) {
      this.filter1 = filter1;
   }

   public String getFilter1() {
      return filter1;
   }
}
