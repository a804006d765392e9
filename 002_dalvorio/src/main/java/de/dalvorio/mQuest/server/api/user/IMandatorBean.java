package de.dalvorio.mQuest.server.api.user;

import java.util.Map;

/**
 * Mandator management on the account-server. Creating a mandator is idempotent: an existing
 * mandator is not an error and nothing new is created. Removing or updating properties requires
 * the mandator to exist and fails otherwise. Both createMandator overloads document the same
 * exceptions, so callers can handle them the same way whether or not properties are passed. The
 * status passed to activateMandator is a plain String, so its accepted values are not checked by
 * the compiler.
 */
public interface IMandatorBean {

  /**
   * Creates a mandator on the account-server. If the mandator already exist,
   * the method completes fine as well, but does not create any mandator.
   *
   * @param aMandator the mandator which should be created
   *
   * @throws QuestServerApiException <ul>
   *           <li>{@link AccountServerUnreachableException}: If an error occured, while
   *           performing the REST call.</li>
   *           <li>{@link InvalidLicenseException}: If there are no more free mandator slots
   *           available by the license of the account-server.</li>
   *           </ul>
   */
  void createMandator(final String aMandator);

  /**
   * Creates a mandator on the account-server. If the mandator already exist,
   * the method completes fine as well, but does not create any mandator.
   *
   * @param aMandator The mandator name
   * @param aMandatorProperties A map of String keys and string values that will be transferred
   * as properties to the MandatorDataContainer
   *
   * @throws QuestServerApiException <ul>
   *           <li>{@link AccountServerUnreachableException}: If an error occured, while
   *           performing the REST call.</li>
   *           <li>{@link InvalidLicenseException}: If there are no more free mandator slots
   *           available by the license of the account-server.</li>
   *           </ul>
   */
  void createMandator(final String aMandator, final Map<String, String> aMandatorProperties);

  /**
   * Removes a mandator. The mandator must exist, otherwise this method throws an
   * exception
   *
   * @param aMandator the mandator that will be removed
   *
   * @throws QuestServerApiException <ul>
   *           <li>{@link MandatorMissingException}: If the mandator doesn't exist.</li>
   *           <li>{@link AccountServerUnreachableException}: If an error occured, while
   *           performing the REST call.</li>
   *           </ul>
   */
  void removeMandator(final String aMandator);

  /**
   * Updates the specified Mandator with the {@link MandatorDataContainer} provided.
   *
   * @param aMandator the mandator which will be updated
   * @param aMandatorProperties A map of String keys and string values (e.g. MandatorDataContainer)
   *
   * @throws QuestServerApiException <ul>
   *           <li>{@link MandatorMissingException}: If the mandator doesn't exist.</li>
   *           </ul>
   */
  void setMandatorProperties(String aMandator, final Map<String, String> aMandatorProperties);

  /**
   * Activate or deactive a mandator. The mandator must exist, otherwise this method throws an
   * exception
   *
   * @param aMandator The mandator to enable or disable
   * @param aStatus The state to set this mandator to
   * @throws MandatorMissingException Thrown when the mandator to enable or disable does not exist
   */
  void activateMandator(String aMandator, String aStatus);
}
