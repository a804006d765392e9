/*
 * JPA entity for one set of car configurator base data, identified by questionnaire name,
 * questionnaire version and language, that owns a list of model entities. The list is the inverse
 * side of the relation, mapped by the models' baseDataEntity field, so a model is linked only when
 * its own baseDataEntity is set. Persist, merge, remove and the other operations cascade from this
 * entity to its models.
 */
package de.dalvorio.mQuest.server.qning.carConfigurator.model;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class CarConfigBaseDataEntity implements Serializable {

   //~ Instance/static variables .............................................................................................

   private static final long serialVersionUID = 1L;
   /**
    * Generated on persist, so it is null for a new, unsaved instance.
    */
   @Id
   @GeneratedValue
   private Long id;

   /**
    * The three identifying columns are declared not null, so persisting without a name or language
    * fails.
    */
   @Column(nullable = false)
   private String      questionnaireName;
   @Column(nullable = false)
   private int         qnnaireVersion;
   @Column(nullable = false)
   private String      language;
   @OneToMany(mappedBy = "baseDataEntity", cascade = { CascadeType.ALL})
   private List<CarConfigModelEntity> modelList;

   //~ Methods ...............................................................................................................

   public void setId(Long id) {
      this.id = id;
   }

   public Long getId() {
      return id;
   }

   public String getQuestionnaireName() {
      return questionnaireName;
   }

   public void setQuestionnaireName(String questionnaireName) {
      this.questionnaireName = questionnaireName;
   }

   public int getQnnaireVersion() {
      return qnnaireVersion;
   }

   public void setQnnaireVersion(int qnnaireVersion) {
      this.qnnaireVersion = qnnaireVersion;
   }

   public List<CarConfigModelEntity> getModelList() {
      return modelList;
   }

   public void setModelList(List<CarConfigModelEntity> modelList) {
      this.modelList = modelList;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public String getLanguage() {
      return language;
   }
}
