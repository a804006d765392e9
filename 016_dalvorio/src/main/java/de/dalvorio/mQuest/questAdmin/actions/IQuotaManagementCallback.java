/*
 * Extends the wizard panel contract, yielding a list of quota base values, with a check for
 * whether at least one base value has changed.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;

import java.util.List;

public interface IQuotaManagementCallback extends WizardPanelInterface<List<QuotaBaseValueTO>> {

	boolean hasAtLeastOneBaseValueChanged();

}
