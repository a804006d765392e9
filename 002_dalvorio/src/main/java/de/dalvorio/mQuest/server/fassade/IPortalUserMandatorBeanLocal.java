/*
 * Declares portal-side creation, deletion, password change, licence update and user generation for
 * mandators. Only createPortalUserMandator declares a checked exception; the other operations
 * declare none.
 */
package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.accountingCore.entities.AccountingLicenceEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingMandatorEntity;
import de.dalvorio.mQuest.base.model.MQuestUserTO;

import java.util.List;

public interface IPortalUserMandatorBeanLocal {

    public void createPortalUserMandator(String email, String password) throws CheckedException;

    public boolean isMandatorAlreadyExisting(String email);

    public void changePortalUserPassword(String login, String password, String newPassword);

    public void deletePortalUserMandator(String login);

    public List<MQuestUserTO> getMandatorUsers(String mandatorName);

    public void updatePortalMandatorLicence(String mandatorName, String userEmail, AccountingLicenceEntity accountingLicence);

    public void createGeneratedUsersForMandator(AccountingMandatorEntity aMandator);

    /**
     * Interface constants are implicitly static and final, so this folder name is one shared
     * compile-time value.
     */
    public static final String DEMO_PORTAL_MQF_FOLDER_NAME = "demo_portal_mqf";
}
