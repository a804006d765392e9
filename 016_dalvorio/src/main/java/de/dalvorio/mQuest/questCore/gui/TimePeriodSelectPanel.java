package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.mQuest.questCore.TimePeriod;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Wizard page that asks for a time period: a from and an until date, each typed or picked from a
 * popup. An empty field leaves that end of the period open; a text that is no date is not taken:
 * the field keeps the date it held before.
 */
public class TimePeriodSelectPanel extends JPanel implements WizardPanelInterface<TimePeriod> {

	private static final long serialVersionUID = 1L;

	private static final CXResourceBundleEnumApp BUNDLE = CXResourceBundleEnumApp.QuestAdminI18N;

	/** client property of a field: the date it holds */
	private static final String DATE = "date";

	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private final JTextField fromField = new JTextField(12);
	private final JTextField untilField = new JTextField(12);
	private final JPopupMenu fromPopup = new JPopupMenu();
	private final JPopupMenu untilPopup = new JPopupMenu();

	public TimePeriodSelectPanel(TimePeriod timePeriod) {
		this(timePeriod, null, null);
	}

	/**
	 * @param emptyFromHintKey key of the hint that tells what an empty from date means, or null
	 * @param emptyUntilHintKey key of the hint that tells what an empty until date means, or null
	 */
	public TimePeriodSelectPanel(TimePeriod timePeriod, String emptyFromHintKey, String emptyUntilHintKey) {
		setLayout(new GridBagLayout());
		setBackground(WizardDialog.lightBackgroundColor);
		if (timePeriod != null) {
			fromField.setText(format(timePeriod.getFromDate()));
			untilField.setText(format(timePeriod.getToDate()));
		}
		dateOf(fromField);
		dateOf(untilField);
		addRow(0, BUNDLE.getString("time_period_from"), fromField, fromPopup, emptyFromHintKey);
		addRow(2, BUNDLE.getString("time_period_until"), untilField, untilPopup, emptyUntilHintKey);
	}

	private void addRow(int row, String label, final JTextField field, final JPopupMenu popup, String hintKey) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(label), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(field, c);
		// leaving the field shows the date it keeps
		field.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				dateOf(field);
				return true;
			}
		});
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		final JButton pick = new JButton("...");
		pick.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPicker(field, popup, pick);
			}
		});
		add(pick, c);
		if (hintKey != null) {
			c.gridy = row + 1;
			c.gridx = 1;
			c.gridwidth = 2;
			add(new JLabel(BUNDLE.getString(hintKey)), c);
		}
	}

	private void showPicker(final JTextField field, JPopupMenu popup, JButton owner) {
		Date shown = dateOf(field);
		final JSpinner spinner = new JSpinner(new SpinnerDateModel(shown == null ? new Date() : shown, null, null,
				java.util.Calendar.DAY_OF_MONTH));
		spinner.setEditor(new JSpinner.DateEditor(spinner, ((java.text.SimpleDateFormat) dateFormat).toPattern()));
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				field.setText(format((Date) spinner.getValue()));
			}
		});
		field.setText(format((Date) spinner.getValue()));
		popup.removeAll();
		popup.add(spinner);
		popup.show(owner, 0, owner.getHeight());
	}

	/**
	 * Hides the date pickers; called once the wizard page is left.
	 */
	public void closeAllPopups() {
		fromPopup.setVisible(false);
		untilPopup.setVisible(false);
	}

	/**
	 * @return the period entered; its ends are null where the fields are empty
	 */
	public TimePeriod getResult() {
		return new TimePeriod(dateOf(fromField), dateOf(untilField));
	}

	private String format(Date date) {
		return date == null ? "" : dateFormat.format(date);
	}

	/**
	 * @return the date the field holds: its text's, none if it is empty, else the one it held
	 *         before, which it shows again
	 */
	private Date dateOf(JTextField field) {
		String text = field.getText().trim();
		try {
			field.putClientProperty(DATE, text.length() == 0 ? null : dateFormat.parse(text));
		} catch (ParseException e) {
			// not a date: the field keeps its date
		}
		Date date = (Date) field.getClientProperty(DATE);
		field.setText(format(date));
		return date;
	}
}
