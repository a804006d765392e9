/*
 * Exercises TestProperties on a device screen. run saves the current screen and shows a text box,
 * then stores one property. It then appends to the box the results of a read of a missing key,
 * uncached reads, cached and uncaching reads, and a read after clear(). The Close command puts the
 * saved screen back from a started BackendAdapter.
 */
package de.dalvorio.core.me.util.test;

import de.dalvorio.core.me.gui.CommandListenerAdapter;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class PropertiesTest {

	static Category cat = Category.getInstance(PropertiesTest.class
			.getName());

	private static Command closeCommand = new Command("Close", CmdPositions.OK,
			1);

	private static Displayable prevDisplayable;

	private static Display thisDisplay;

	public static void run(Display display) throws Exception {

		// The screen and display are kept in static fields so the anonymous listener can restore
		// the earlier screen. A second run before Close overwrites them.
		prevDisplayable = display.getCurrent();
		thisDisplay = display;
		// The 2000-character capacity bounds the whole log, since every result is appended to this
		// one box.
		TextBox infoScreen = new TextBox("PropertiesTest", "",
				2000, TextField.ANY);
		infoScreen.addCommand(closeCommand);
		infoScreen.setCommandListener(new CommandListenerAdapter() {

			public void commandAction(Command command, Displayable displayable) {
				new BackendAdapter() {
					public void run() {
						thisDisplay.setCurrent(prevDisplayable);
					}
				}.start();
			}

		});

		thisDisplay.setCurrent(infoScreen);

		// Writes key1 to the record store and drops any cached copy, so each read below should
		// find value1 unless storing failed.
		TestProperties.setProperty("key1", "value1");

		infoScreen.insert("Teste: Property nicht gesetzt\n", infoScreen
				.getCaretPosition());
		// NA is never set here, so the expected text is null.
		infoScreen.insert("getProperty(\"NA\") liefert \""
				+ TestProperties.getProperty("NA") + "\"\n", infoScreen
				.getCaretPosition());

		infoScreen.insert("Teste: Lesen ohne Cache\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("Teste: 1. Lesen (ohne caching)\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("getProperty(\"key1\") liefert \""
				+ TestProperties.getProperty("key1") + "\"\n", infoScreen
				.getCaretPosition());

		infoScreen.insert("Teste: 2. Lesen (ohne caching)\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("getProperty(\"key1\") liefert \""
				+ TestProperties.getProperty("key1") + "\"\n", infoScreen
				.getCaretPosition());

		infoScreen.insert("Teste: \"caching\" und \"decaching\"\n",
				infoScreen.getCaretPosition());
		infoScreen.insert("Teste: 1. Lesen (mit caching)\n", infoScreen
				.getCaretPosition());
		// With true, the loaded value enters the cache. The following read with false takes it
		// from the cache and removes it, so the third read goes back to the record store.
		infoScreen.insert("getProperty(\"key1\", true) liefert \""
				+ TestProperties.getProperty("key1", true) + "\"\n",
				infoScreen.getCaretPosition());

		infoScreen.insert("Teste: 2. Lesen (ohne caching)\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("getProperty(\"key1\", false) liefert \""
				+ TestProperties.getProperty("key1", false) + "\"\n",
				infoScreen.getCaretPosition());

		infoScreen.insert("Teste: 3. Lesen (ohne caching)\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("getProperty(\"key1\", false) liefert \""
				+ TestProperties.getProperty("key1", false) + "\"\n",
				infoScreen.getCaretPosition());

		infoScreen.insert("Teste: Löschen aller Properties\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("Teste: 1. Lesen (mit caching)\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("getProperty(\"key1\", true) liefert \""
				+ TestProperties.getProperty("key1", true) + "\"\n",
				infoScreen.getCaretPosition());
		// Empties the cache and deletes the store. The next read opens the store without creating
		// it, fails, and yields null.
		TestProperties.clear();
		infoScreen.insert("Teste: 2. Lesen (nach clear())\n", infoScreen
				.getCaretPosition());
		infoScreen.insert("getProperty(\"key1\", false) liefert \""
				+ TestProperties.getProperty("key1", false) + "\"\n",
				infoScreen.getCaretPosition());

	}
}
