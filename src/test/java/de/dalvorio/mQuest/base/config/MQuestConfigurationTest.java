package de.dalvorio.mQuest.base.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * The clients' start: the configuration bundle points them at the Quest server on this machine,
 * and the user-facing texts come from the language bundle.
 */
public class MQuestConfigurationTest {

	@Test
	public void configurationAndTextsLoadFromTheShippedBundles() {
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new TestHostFactory());

		MQuestConfiguration.initializeConfig(TestHostFactory.host(IMQuestPropertiesDAO.class));

		assertEquals("localhost", MQuestConfiguration.defaultServiceGatewayHost);
		assertEquals("8080", MQuestConfiguration.defaultServiceGatewayPort);
		assertEquals("http", MQuestConfiguration.defaultServiceGatewayProtocol);
		assertEquals("Ok", I18NTexts.getI18NText(I18NTexts.OK_COMMAND_LABEL, "de"));
		assertEquals("NOT_A_TEXT_KEY", I18NTexts.getI18NText("NOT_A_TEXT_KEY"));
	}
}
