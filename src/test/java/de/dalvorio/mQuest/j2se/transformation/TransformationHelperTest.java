/*
 * Builds the result table header from the questionnaire through the MQFModel adapter and feeds one
 * hand-made row through an IResultTableData. TransformationHelper writes the .sav file, and its
 * bytes are read back as text to find the variable names, the label and the value.
 */
package de.dalvorio.mQuest.j2se.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModel2IQuestionnaireEntityWrapperAdapter;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The SPSS export of a questionnaire's results, as the admin runs it. */
public class TransformationHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void spssFileHasOneVariablePerQuestionInQuestionnaireOrder() throws Exception {
		MQFModel model = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
		final Question age = model.getQuestioning().getQuestion().get(0);
		age.setType(QuestionType.matchType(QuestionType.UIN));
		final IResultTableHeader header = new QuestionnnaireResultTableHeader(
				new MQFModel2IQuestionnaireEntityWrapperAdapter(model));
		final int ageColumn = header.getColumnIdx("age");
		final int cityColumn = header.getColumnIdx("city");
		// age's column must come directly before city's; the order check on the file depends on
		// this.
		assertTrue(ageColumn >= 0 && cityColumn == ageColumn + 1);

		// the results the server hands the admin: one interview
		IResultTableData data = new IResultTableData() {
			public int getRowCount() {
				return 1;
			}

			// Only the two question columns hold values; every other column of the header gets
			// null.
			public ResultVariant getVariantAt(int row, int col) {
				return col == ageColumn ? new ResultVariant(Double.valueOf(34))
						: col == cityColumn ? new ResultVariant("Bonn") : null;
			}

			public List<ResultVariant> getRowValues(int row) {
				List<ResultVariant> values = new ArrayList<ResultVariant>();
				for (int col = 0; col < header.getColumnCount(); col++) {
					values.add(getVariantAt(row, col));
				}
				return values;
			}

			public IResultTableHeader getResultTableHeader() {
				return header;
			}

			public long getResultId(int row) {
				return row + 1;
			}

			public boolean isResultRowIgnored(int row) {
				return false;
			}

			public int[] getRowSequence(int row) {
				return null;
			}
		};

		File sav = new File(tmp.getRoot(), "results.sav");
		new TransformationHelper().createSPSSFile(header, data, sav.getPath(), "en", false, null);

		// ISO-8859-1 maps each byte to exactly one char, so no byte is lost when decoding and
		// string positions equal byte offsets.
		String text = new String(Files.readAllBytes(sav.toPath()), StandardCharsets.ISO_8859_1);
		assertEquals("$FL2", text.substring(0, 4));
		// Names are searched in upper case, padded to eight characters ("AGE" plus five spaces,
		// "CITY" plus four), so the case the writer uses does not matter; CITY after AGE confirms
		// questionnaire order.
		int agePos = text.toUpperCase(Locale.ROOT).indexOf("AGE     ");
		int cityPos = text.toUpperCase(Locale.ROOT).indexOf("CITY    ");
		assertTrue("age variable", agePos > 0);
		assertTrue("city follows age", cityPos > agePos);
		// The question text lies after the variable name, and "Bonn" padded with four spaces shows
		// the string value was written.
		assertTrue(text.indexOf("How old are you?") > agePos);
		assertTrue(text.contains("Bonn    "));
	}
}
