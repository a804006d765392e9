/*
 * Lays out one label per licence fact in a single-column grid: licence type, maximum, used and
 * free datasets, and the valid-from and valid-until dates. The row index grows only for rows
 * actually added, so skipped rows leave no gaps. All values are read from the accounting entity
 * given to the constructor.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.accountServer.model.QsAccountingEntity;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LicenceDetailsPanel extends JPanel {

	private static final long serialVersionUID = 5460614589027788701L;
	private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;
	private QsAccountingEntity accountingEntity;

	public LicenceDetailsPanel(QsAccountingEntity accountingEntity) {
		this.accountingEntity = accountingEntity;
		initComponents();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());
		int position = 0;
		
		initLicenceType(position++);
		
		// A maximum dataset count of -1 or lower hides both the maximum and the free-datasets
		// rows. With a maximum of -1 the rows become licence type 0, used 1, valid from 2 and
		// valid until 3.
		if (accountingEntity.getMaxDatasetCount() > -1) {
			initMaxDatasetsInfo(position++);
		}
		
		initUsedDatasetsInfo(position++);
		
		if (accountingEntity.getMaxDatasetCount() > -1) {
			initFreeDatasetsInfo(position++);
		}
		
		initValidFromInfo(position++);
		initValidUntilInfo(position++);		
	}
	
	private void initLicenceType(int position) {
		String licenceTypeInfo = bundle.getString("LICENCE_DETAILS_LICENCE_NAME") + ": " + getLicenceName();
		add(new JLabel(licenceTypeInfo), getLayoutConstraints(0, position));
	}
	
	private String getLicenceName() {
		// Licence types 0 to 4 map to localized names; any other value shows "-".
		switch (accountingEntity.getLicenceTyp()) {
		case 0:
			return bundle.getString("LICENCE_TYPE_SUBSCRIPTION");
		case 1:
			return bundle.getString("LICENCE_TYPE_PREMIUM");
		case 2:
			return bundle.getString("LICENCE_TYPE_SELF_SERVICE");
		case 3:
			return bundle.getString("LICENCE_TYPE_INTRODUCTION");	
		case 4:
			return bundle.getString("LICENCE_TYPE_PREMIUM_OFFLINE");	
		default:
			return "-";
		}
	}
	
	private void initMaxDatasetsInfo(int position) {
		String maxDataSetsInfo = bundle.getString("LICENCE_DETAILS_MAX_DATASETS") + ": " + accountingEntity.getMaxDatasetCount();
		add(new JLabel(maxDataSetsInfo), getLayoutConstraints(0, position));
	}
	
	private void initUsedDatasetsInfo(int position) {
		String usedDataSetsInfo = bundle.getString("LICENCE_DETAILS_USED_DATASETS") + ": " + accountingEntity.getUsedDatasetCount();
		add(new JLabel(usedDataSetsInfo), getLayoutConstraints(0, position));
	}
	
	private void initFreeDatasetsInfo(int position) {
		// The free count is clamped at zero, so 100 allowed and 120 used shows 0. Math.max with
		// 0.0 makes the value a double, so it prints with a decimal point, for example 25 free
		// shows as "25.0".
		String freeDataSetsInfo = bundle.getString("LICENCE_DETAILS_FREE_DATASETS") + ": " 
			+ Math.max(accountingEntity.getMaxDatasetCount() - accountingEntity.getUsedDatasetCount(), 0.0);
		add(new JLabel(freeDataSetsInfo), getLayoutConstraints(0, position));
	}
	
	private void initValidFromInfo(int position) {
		String validFromInfo = bundle.getString("LICENCE_DETAILS_VALID_FROM") + ": ";
		// A null date leaves the label ending after the colon with no value; otherwise the date
		// uses the default locale's date format.
		if (accountingEntity.getValidFrom() != null) {
			validFromInfo = validFromInfo + DateFormat.getDateInstance().format(accountingEntity.getValidFrom()); 
		} 
		add(new JLabel(validFromInfo), getLayoutConstraints(0, position));
	}
	
	private void initValidUntilInfo(int position) {
		String validUntilInfo = bundle.getString("LICENCE_DETAILS_VALID_UNTIL") + ": ";
		if (accountingEntity.getValidUntil() != null) {
			validUntilInfo = validUntilInfo + DateFormat.getDateInstance().format(accountingEntity.getValidUntil());
		}
		add(new JLabel(validUntilInfo), getLayoutConstraints(0, position));
	}
	
	/**
	 * Every row spans the full panel width (weightx 1, horizontal fill), aligned left with a
	 * 5-pixel inset on each side.
	 */
	private GridBagConstraints getLayoutConstraints(int x, int y) {
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth=1;
        gridConstraints.weightx = 1;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.anchor = GridBagConstraints.WEST;
        int inset = 5;
        gridConstraints.insets = new Insets(inset, inset,inset,inset);
        return gridConstraints;
    }

}
