/*
 * Runs ResultXMLExport on a fixed table and parses the written file back with DOM to check the
 * root element, header elements and row elements. The table's header and data come from dynamic
 * proxies backed by COLUMNS and ROWS, so no database or questionnaire is needed.
 */
package de.dalvorio.mQuest.server.qnnaireResultExport;

import static org.junit.Assert.assertEquals;

import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResultXMLExportTest {

	/**
	 * The folder is recreated for each test and deleted afterwards, so the XML file never outlives
	 * a run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String[] COLUMNS = { "id", "q1", "start" };

	/**
	 * The second row has a null q1 value. The test expects that cell to be left out, while the
	 * next col keeps its column index "2" in idx.
	 */
	private static final List<List<ResultVariant>> ROWS = Arrays.asList(
			Arrays.asList(new ResultVariant(Long.valueOf(7)), new ResultVariant("yes"), new ResultVariant(new Date(1000L))),
			Arrays.asList(new ResultVariant(Long.valueOf(8)), null, new ResultVariant(new Date(2000L))));

	@Test
	public void headerAndRowsAreWrittenToResultExportXml() throws Exception {
		File xml = new File(folder.getRoot(), IQnnaireResultExportImportBase.XML_FILE_NAME);

		new ResultXMLExport(header(), data(), xml).writeXMLFile();

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		Element root = doc.getDocumentElement();
		assertEquals("questionnaire", root.getTagName());
		assertEquals("survey", root.getAttribute("name"));
		// The export writes the version attribute as "0" for this header.
		assertEquals("0", root.getAttribute("version"));
		NodeList headers = root.getElementsByTagName("header");
		assertEquals(3, headers.getLength());
		assertEquals("q1", headers.item(1).getTextContent());
		// The sqlType attribute holds the Java class name for each column type, here Long for
		// TYPE_LONG.
		assertEquals(Long.class.getName(), ((Element) headers.item(0)).getAttribute("sqlType"));
		assertEquals(String.class.getName(), ((Element) headers.item(1)).getAttribute("sqlType"));
		NodeList rows = root.getElementsByTagName("row");
		assertEquals(2, rows.getLength());
		NodeList firstRow = ((Element) rows.item(0)).getElementsByTagName("col");
		assertEquals("yes", ((Element) firstRow.item(1)).getAttribute("value"));
		// A Date cell is written as its millisecond value, so Date(1000L) becomes "1000".
		assertEquals("1000", ((Element) firstRow.item(2)).getAttribute("value"));
		NodeList secondRow = ((Element) rows.item(1)).getElementsByTagName("col");
		assertEquals(2, secondRow.getLength());
		assertEquals("2", ((Element) secondRow.item(1)).getAttribute("idx"));
	}

	/**
	 * The proxy answers only the methods listed in the switch. Any other call throws, naming the
	 * method, which makes the test fail.
	 */
	private static IResultTableHeader header() {
		return (IResultTableHeader) Proxy.newProxyInstance(IResultTableHeader.class.getClassLoader(),
				new Class<?>[] { IResultTableHeader.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getResultTableName":
						return "survey";
					case "getColumnCount":
						return COLUMNS.length;
					case "getColumnName":
						return COLUMNS[(Integer) args[0]];
					case "getColumnDataType":
						// Types are given by column index, matching COLUMNS: id is long, q1 is
						// string and start is a date.
						return new int[] { ResultVariant.TYPE_LONG, ResultVariant.TYPE_STRING, ResultVariant.TYPE_DATE }[(Integer) args[0]];
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private static IResultTableData data() {
		return (IResultTableData) Proxy.newProxyInstance(IResultTableData.class.getClassLoader(),
				new Class<?>[] { IResultTableData.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getRowCount":
						return ROWS.size();
					case "getResultId":
						// Row index 0 gives 7 and row 1 gives 8, matching the ids stored in ROWS.
						// The long sum is boxed to Long.
						return 7L + (Integer) args[0];
					case "getRowValues":
						return ROWS.get((Integer) args[0]);
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
