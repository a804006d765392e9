package de.dalvorio.test;

import de.dalvorio.spss.SPSSFormatWriter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Demo application which shows usage of SPSS Format Writer
 * to create a new data file with some records.
 * 
 * @see de.dalvorio.spss.SPSSFormatWriter
 */
public class FormatWriterDemo {

	
	/**
	 * Main application method with first string param: fullname of SPSS file.
	 * 
	 * @param args first argument should be the full file path of SPSS file
	 */
	public static void main(String[] args) {

		// printUsage() ends the JVM with System.exit(1), so args[0] is never read when no argument
		// is given.
		if (args.length < 1) {
			printUsage();
		}
		String spssFileName = args[0];

		try {
			SPSSFormatWriter spssWriter;
			spssWriter = new SPSSFormatWriter(spssFileName);

			// 1. create definition structure of new SPSS file
			spssWriter.addNumericVar("nr", 8, 2, "serial number");
			spssWriter.addStringVar("fname", 32, "first name");
			// 02 is an octal literal equal to 2. The short names "W." and "H." fill it exactly.
			spssWriter.addStringVar("sname", 02, "second short name");
			spssWriter.addStringVar("name", 32, "family name");
			// The returned indexes are kept to attach value labels and to build the sport set.
			int probandSexIndex = spssWriter.addNumericVar("sex", 8, 2, "sex");
			// -99 is the same value that is labelled "not specified" below and written as the
			// third case's age.
			int probandIntIndex = spssWriter.addNumericVar("age", 8, 2, "age", new double[] {-99d});
			int probandSport1Index = spssWriter.addNumericVar("sport_1", 8, 2, "Tennis");
			int probandSport2Index = spssWriter.addNumericVar("sport_2", 8, 2, "Football");
			int probandSport3Index = spssWriter.addNumericVar("sport_3", 8, 2, "Jogging");
			int probandSport4Index = spssWriter.addNumericVar("sport_4", 8, 2, "Baseball");

			Hashtable sexValuesHash = new Hashtable();
			sexValuesHash.put(new Integer(1), "female");
			sexValuesHash.put(new Integer(2), "male");
			spssWriter.setValueLabels(probandSexIndex, sexValuesHash);

			Hashtable ageValuesHash = new Hashtable();
			ageValuesHash.put(new Integer(-99), "not specified");
			spssWriter.setValueLabels(probandIntIndex, ageValuesHash);

			Hashtable sportValuesHash = new Hashtable();
			sportValuesHash.put(new Integer(0), "no");
			sportValuesHash.put(new Integer(1), "yes");
			// One Hashtable is shared by all four sport variables.
			spssWriter.setValueLabels(probandSport1Index, sportValuesHash);
			spssWriter.setValueLabels(probandSport2Index, sportValuesHash);
			spssWriter.setValueLabels(probandSport3Index, sportValuesHash);
			spssWriter.setValueLabels(probandSport4Index, sportValuesHash);

			int[] sportIndizees = new int[] {probandSport1Index, probandSport2Index, probandSport3Index, probandSport4Index};
			spssWriter.addSet("sport", "Which sports do you like ?", 1, sportIndizees);
			
			// 2. write dictionary - definition over
			spssWriter.writeDictionary();

			// 3. write the data to the file (values are added every time a new record is beginning)
			// variables have to be in same order as defined ! 

			// first example: add data variables step by step
			//
			spssWriter.addData (1);
			spssWriter.addData ("Mary");
			spssWriter.addData ("W.");
			spssWriter.addData ("Smith");
			spssWriter.addData (1);
			spssWriter.addData (23);   // age
			spssWriter.addData (0);
			spssWriter.addData (1);
			spssWriter.addData (1);
			spssWriter.addData (0);
			// Second case. Each case takes ten values, one per variable in definition order.
			spssWriter.addData (2);
			spssWriter.addData ("Tom");
			spssWriter.addData ("H.");
			spssWriter.addData ("Miller");
			spssWriter.addData (2);
			spssWriter.addData(40);
			spssWriter.addData (0);
			spssWriter.addData (0);
			spssWriter.addData (1);
			spssWriter.addData (0);

			// second example: use a Vector with all values from a case and use it with "addCase"
			// Number values are passed as "Double" objects here, Strings as String objects
			//
			Vector someData = new Vector();
			// Again ten values, one per defined variable in the same order.
			someData.add (new Double (3d));
			someData.add ("Tim");
			someData.add ("J.");
			someData.add ("Kramer");
			someData.add (new Double (2d));
			someData.add (new Double (-99d));  // age - we use the value - defined as "missing value" - instead of Integer 23
			someData.add (new Double (0d));
			someData.add (new Double (1d));
			someData.add (new Double (1d));
			someData.add (new Double (1d));
			spssWriter.addCase (someData);
			
			// ready
			spssWriter.close();
			System.out.println ("SPSS Format writer finished!");
		}
		catch (IOException e) {
			// Only IOException is caught; other exceptions from the writer propagate out of main.
			System.out.println("IOException: " + e.getMessage());
		}
	}


	/**
	 * Print a compact usage description.
	 */
	private static void printUsage() {
		System.out.println("Usage:  java " + FormatWriterDemo.class.getName() + " spssFileName");
		System.exit(1);
	}

}
