/*
 * Reads a per-mandator CSV file of result-id/weight pairs into a map keyed by result id.
 * loadWeightFile finds the file under the mandator's base directory and its weightdata
 * subdirectory, then parses each record. Column 0 is read as a long id, and column 1 as a
 * German-locale number via getDoubleFromString. A missing mandator directory, a missing file or an
 * I/O error yields an empty map instead of an exception.
 */
package de.dalvorio.mQuest.server.resultweight;

import de.dalvorio.mQuest.questCore.sevices.CXServiceException;
import de.dalvorio.mQuest.questCore.sevices.QuestServicesDefines;
import de.dalvorio.mQuest.server.parser.CSVParserFactory;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultWeightLoader {
	private static final Logger LOG = LoggerFactory.getLogger(ResultWeightLoader.class);

	private static final String WEIGHT_FILE_POSTFIX = ".weight.csv";
	private static final String WEIGHT_FILE_DIR = File.separator + "weightdata" + File.separator;
	
	public static HashMap<Long,Double> loadWeightFile(String mandator, String qnnaireName) {
		HashMap<Long,Double> weightMap = new HashMap<Long,Double>();
		// For example, the questionnaire name "survey" gives "survey.weight.csv".
		String filename = qnnaireName + ResultWeightLoader.WEIGHT_FILE_POSTFIX;
		try {
			String mandatorBaseDirName = QuestServicesDefines.getMandatorBaseDirName(mandator);
			File weightFile = new File(mandatorBaseDirName + ResultWeightLoader.WEIGHT_FILE_DIR + filename);
			if (weightFile.exists()) {
				
				CSVParser parser = CSVParserFactory.create(weightFile.toPath());
				if (parser != null) {
					try {
					LOG.info("Using heatmap-weight File: {} for heatmap question [Mandator: {}]", filename, mandator);
					List<CSVRecord> records = parser.getRecords();
					for (CSVRecord row : records) {
						try {
							// If the id does not parse as a long, the NumberFormatException below
							// skips only this row.
							Long resultId = Long.parseLong(row.get(0));
							// German locale uses a decimal comma, so "1,5" gives 1.5; an
							// unparseable weight falls back to 1.0.
							double weigth = getDoubleFromString(row.get(1), 1.0);
							// If an id appears twice, the later row's weight overwrites the
							// earlier one.
							weightMap.put(resultId, weigth);
						} catch (NumberFormatException nfe) {
							LOG.error("Numberformat exception on loading weight. ignoring row, [File: {}, Mandator: {}]", filename, mandator);
						}
					}
					} finally {
						// Closes the parser even if reading the records fails.
						parser.close();
					}
				}
			}
		} catch (CXServiceException e) {
			// no mandatorBaseDirName -> no weights 
		} catch (IOException e) {
			LOG.error("Error on create parser for heatmap-weight [File: {}, Mandator: {}]", filename, mandator);
		}
		
		return weightMap;
	}

	private static double getDoubleFromString(String value, double defaultValue) {
		try {
			NumberFormat format = NumberFormat.getInstance(Locale.GERMAN);
			Number number = format.parse(value);
			return number.doubleValue();
		} catch (ParseException e) {
			return defaultValue;
		}
	}
	
}
