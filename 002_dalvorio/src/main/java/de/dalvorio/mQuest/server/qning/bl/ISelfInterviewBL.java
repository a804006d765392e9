/*
 * Self-interview operations for a thin client: starting a questioning by reference code, moving
 * forward, back or cancelling with a response container, fetching or refreshing the current
 * question, serving style, images and languages, logging client errors and benchmarks, and
 * validating a key against a URI.
 */
package de.dalvorio.mQuest.server.qning.bl;

import de.dalvorio.serviceGateway.rest.thin.MQuestThinException;
import de.dalvorio.serviceGateway.rest.thin.model.ThinClientBenchmarkContainer;
import de.dalvorio.serviceGateway.rest.thin.model.ThinClientErrorContainer;
import de.dalvorio.serviceGateway.rest.thin.model.ThinQningBaseContainer;
import de.dalvorio.serviceGateway.rest.thin.model.ThinQuestionContainer;
import de.dalvorio.serviceGateway.rest.thin.model.ThinResponseContainer;
import de.dalvorio.serviceGateway.rest.thin.model.ThinStartQning;

import java.net.URI;
import java.util.HashMap;

public interface ISelfInterviewBL {

  public ThinQuestionContainer startQning(String refCode, ThinStartQning startDetails) throws MQuestThinException;

  public ThinQuestionContainer getNextQuestion(ThinResponseContainer responseContainer) throws MQuestThinException;

  public ThinQuestionContainer getPreviousQuestion(ThinResponseContainer responseContainer) throws MQuestThinException;

  public void cancelQuestioning(ThinResponseContainer responseContainer) throws MQuestThinException;

  public ThinQuestionContainer getCurrentQuestion(ThinQningBaseContainer baseContainer) throws MQuestThinException;

  public String getStyle(String refCode) throws MQuestThinException;

  public byte[] getImage(String id, String refCode) throws MQuestThinException;

  /**
   * Unlike the question, style, image, language and key methods, the three logging methods declare
   * no MQuestThinException, so callers need no checked handling for them.
   */
  public void logClientError(String refCode, String clientId, ThinClientErrorContainer errorContainer);

  public void logClientBenchmark(final String refCode, final ThinClientBenchmarkContainer[] bnErrors);

  public void logClientLLODErrorReport(final String ipAddress, final String refCode, final String clientId,
                                       final String errorMessage);

  public HashMap<String, String> getAvailableLanguages(ThinStartQning startQning) throws MQuestThinException;

  public ThinQuestionContainer refreshCurrentQuestion(ThinStartQning startQning) throws MQuestThinException;

  /**
   * Returns a URI from the client id, reference code, incoming URI and client secret, and reports
   * failure as MQuestThinException.
   */
  public URI validateKey(String clientId, String refCode, URI uri, String clientSecret) throws MQuestThinException;
}
