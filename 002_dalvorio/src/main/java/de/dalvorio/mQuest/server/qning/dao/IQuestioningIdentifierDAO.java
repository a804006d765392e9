/*
 * Data access contract for questioning identifier entities: store one and get an entity back, list
 * all or by questionnaire id, list by identifier name and code, and find the running one for a
 * questionnaire name and identifier name.
 */
package de.dalvorio.mQuest.server.qning.dao;

import de.dalvorio.mQuest.server.qning.model.QningIdentifierEntity;

import java.util.List;

public interface IQuestioningIdentifierDAO {

   public QningIdentifierEntity storeQningIdentifierEntity(QningIdentifierEntity qningIdentifier);

   public List<QningIdentifierEntity> getQningIdentifierEntityList();

   public List<QningIdentifierEntity> getQningIdentifierEntityList(String questionnaireId);

   public List<QningIdentifierEntity> getQningIdentifierEntityListByCode(final String identifierName, final String identifierCode);

   public QningIdentifierEntity getRunningQningIdentifierEntity(String questionnaireName, String identifierName);
}
