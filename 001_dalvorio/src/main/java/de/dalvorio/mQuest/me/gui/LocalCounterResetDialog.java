/*
 * Lists the given questioning names as a multiple-choice group and, when OK is chosen, resets the
 * local counter of each checked questioning. show() records the screen that is current at that
 * moment so that either command can later return to it. commandAction hands its work to a
 * BackendAdapter: for OK it reads the selection and resets counters, then for OK and cancel alike
 * it refreshes data through the given listener and restores the recorded screen.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Shows a ChoiceGroup with types of LocalCounters (the Questionings) and allows
 * to reset the counter.
 */
public class LocalCounterResetDialog extends XForm implements CommandListener {

	/**
	 * The ChoiceGroup of the counters to reset
	 */
	private XChoiceGroup cg = null;

	/**
	 * Index i of the choice group matches qningNames[i], because names are appended in array
	 * order; stays null when the constructor gets null, and then the group is empty.
	 */
	private String[] qningNames = null;

	private Command ok = null;

	private Command cancel = null;

	private XDisplayable prevDisp;

	private DataRefreshListener dataRefresh;

	public LocalCounterResetDialog(String[] qnings, DataRefreshListener refresh) {
		super(I18NTexts.getI18NText("START_SCREEN_RESET_LOCAL_COUNTER_DIALOG_TITLE"));
		dataRefresh = refresh;
		cg = XChoiceGroup.createNewInstance("", Choice.MULTIPLE);
		// A null array leaves the choice group empty, so OK resets nothing.
		if (qnings != null) {
			qningNames = qnings;
			for (int i = 0; i < qnings.length; i++) {
				cg.append(qnings[i], null);
			}
		}
		this.setCommandListener(this);
		append("\n" + I18NTexts.getI18NText("START_SCREEN_RESET_LOCAL_COUNTER_COMMAND_LABEL")
				+ "\n\n");
		append(cg);
		ok = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
		cancel = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), CmdPositions.BACK, 1);
		addCommand(ok);
		addCommand(cancel);
	}

	/**
	 * Shows the ChoiceGroup dialog.
	 */
	public void show() {
		prevDisp = XDisplay.getCurrent();
		XDisplay.setCurrent(this);
	}

	/**
	 * show() must have run first, since prevDisp is set only there and is what gets restored.
	 */
	public void commandAction(final Command cmd, Displayable d) {
		new BackendAdapter() {
			public void run() {
				if (cmd == ok) {
					// The array is sized to the group so that getSelectedFlags fills one flag per
					// appended name; for names {"A","B","C"} with only B checked this gives
					// {false,true,false} and only B's counter is reset.
					boolean[] flags = new boolean[cg.size()];
					cg.getSelectedFlags(flags);
					for (int i = 0; i < flags.length; i++) {
						if (flags[i] == true) {
							LocalCounter.getLocalCounter(qningNames[i]).resetLocalCount();
						}
					}
				}
				// Reached for cancel as well as OK, so the refresh and the return to the previous
				// screen always happen.
				dataRefresh.refresh();
				XDisplay.setCurrent(prevDisp);
			}
		}.start();

	}
}
