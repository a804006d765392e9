/*
 * Contract for a bean that stores and deletes car configurator base data per questionnaire and
 * lists the model entities for a given questionnaire id, version and language.
 */
package de.dalvorio.mQuest.server.qning.carConfigurator;

import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.server.qning.carConfigurator.model.CarConfigModelEntity;

import java.util.List;

public interface ICarConfigBaseDataBean {

   void deleteCarConfigBaseData(QuestionnaireEntity rpo);

   void storeCarConfigBaseData(QuestionnaireEntity questionnaire);

   List<CarConfigModelEntity> getModelList(String questionnaireId, int qnnaireVersion, String langId);
}
