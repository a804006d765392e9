package de.dalvorio.spss.records;

import de.dalvorio.spss.util.FormatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.EndianUtils;

/**
 * This class represents the file header record of a file.
 * It holds important information for SPSS-file headers.
 * Only fields case size, ncases and the file label are dynamic varying, 
 * the other fields are default.
 *
 */
public class FileHeaderRecord implements SPSSRecord {
	// 01-04: record type code
	/** Record type code ($FL2 for SPSS files). @serial*/
	private static final String REC_TYPE = "$FL2";
	
	// 05-64: product name
	/** SPSS-file product name. @serial*/
	private String prodName = "SPSS Format Writer 1.0";
	/** Field length of productname in bytes. @serial*/
	private static final int PROD_NAME_LENGTH = 60;
	/** SPSS-file product name Prefix. @serial*/
	private static final String PROD_NAME_PREFIX = "@(#) SPSS DATA FILE ";
	
	// 65-68: layout code
	/** Layout Code, always 2. @serial*/
	private static final int LAYOUT_CODE = 2;
	
	// 69-72: nominal case size
	/** 
	 * The nominal case size. Equals the number of variables, 
	 * or, if there are long string variables, 
	 * the maximum number of variables during reading and writing of cases. @serial*/
	private int caseSize;
	
	// 73-76: compression
	/** Compression state of the file, 0 for uncompressed. @serial*/
	private int compressed = 0;
	
	// 77-80: weight index
	/** Weight index of the used file. Default no weight var. @serial*/
	private int weightIndex = 0;
	
	// 81-84: number of cases
	/** The number of cases in the file. @serial*/ 
	private int ncases = -1;
	
	// 85-92: compression bias
	/** The compression bias is always 100. @serial*/
	private static final double BIAS = 100.0;
	
	// 93-101: creation date
	/** The creation date in the format dd mmm yy. @serial*/
	private String creationDate;
	/** Length of the creation date string field. @serial*/
	private static final int CREATION_DATE_LENGTH = 9;
	
	// 102-109: creation time
	/** Creation time in the format hh:mm:ss. @serial*/
	private String creationTime;
	/** Length of the creation time string field. @serial*/
	private static final int CREATION_TIME_LENGTH = 8;
	
	// 110-173: file label
	/** The file label of the file. @serial*/
	private String fileLabel;
	/** Length of the file label string field. @serial*/
	private static final int FILE_LABEL_LENGTH = 64;
	
	// 174-176: padding
	/** Padding of 3 bytes to get a 4-byte aligned record. @serial*/
	protected static final byte[] PADDING = new byte[]{0,0,0};
	
	/**
	 * Constructor for a file header with an unknown number of cases.
	 * @see setCase_size
	 * @see {@link setNcases}
	 * @param case_size is the number of variables defined, 
	 * or, if SPSS long string variables already exist, the number 
	 * of cases that will be written to the .SAV file.
	 */
	public FileHeaderRecord(final int case_size){
		// -1 marks an unknown number of cases and is written as is.
		this(case_size, -1);
	}
	
	/**
	 * Constructor for a file header with a given number of cases. 
	 * @see setCase_size
	 * @see {@link setNcases}
	 * @param case_size is the number of variables defined, 
	 * or, if SPSS long string variables already exist, the number 
	 * of cases that will be written to the .SAV file.
	 * @param ncases the number of cases in the file
	 */
	public FileHeaderRecord(final int case_size, final int ncases){
		setCase_size(case_size);
		setNcases(ncases);
	}
	
	/**
	 * Returns the current program creation time. 
	 * @return Time in the format HH:mm:ss
	 */
	private String getCreationTime(){
		// The date and time are taken at write time, in two separate calls.
		Date d = new Date();
		final SimpleDateFormat formatter
		= new SimpleDateFormat("HH:mm:ss", Locale.US);
		// "HH:mm:ss" is always 8 characters, matching CREATION_TIME_LENGTH.
		return formatter.format(d);
	}
	
	/**
	 * Returns the current program creation date.
	 * @return Date in the format dd MMM yy
	 */
	private String getCreationDate(){
		Date d = new Date();
		final SimpleDateFormat formatter
		= new SimpleDateFormat("dd MMM yy", Locale.US);
		// Locale.US keeps the month abbreviation in English. "dd MMM yy" gives 2+1+3+1+2 = 9
		// characters, matching CREATION_DATE_LENGTH.
		return formatter.format(d);
	}
	
	/** 
	 * @param case_size is the number of variables defined, 
	 * or, if SPSS long string variables already exist, the number 
	 * of cases that will be written to the .SAV file.
	 */
	public void setCase_size(final int case_size){
		this.caseSize = case_size;
	}

	/**
	 * @param ncases the number of cases in the file
	 * else 0 if compression.
	 */
	public void setNcases(final int ncases){
		this.ncases = ncases;
	}	
	/**
	 * @param fileLabel The file label of the file.
	 */
	public void setFileLabel(final String fileLabel){
		this.fileLabel = fileLabel;
	}
	
	/* save the file header, 176 bytes */
	public void write(OutputStream out) throws IOException {
		
		// The field order below is fixed by the layout: 4 + 60 + 5*4 + 8 + 9 + 8 + 64 + 3 = 176
		// bytes.
		out.write(REC_TYPE.getBytes(FormatUtils.CHARSET));
		
		String name;
		if(null == prodName){
			name = PROD_NAME_PREFIX;
		} else {
			// The prefix takes 20 characters, leaving 40 of the 60-byte field for prodName.
			name = PROD_NAME_PREFIX + prodName;
		}
		
		name = FormatUtils.fixSize(FormatUtils.toFileText(name), PROD_NAME_LENGTH);
		out.write(name.getBytes(FormatUtils.CHARSET));
		
		EndianUtils.writeSwappedInteger(out, LAYOUT_CODE);
		EndianUtils.writeSwappedInteger(out, caseSize);
		EndianUtils.writeSwappedInteger(out, compressed);
		EndianUtils.writeSwappedInteger(out, weightIndex);
		EndianUtils.writeSwappedInteger(out, ncases);
		// The bias is written as a little-endian double even when the file is uncompressed.
		EndianUtils.writeSwappedDouble(out, BIAS);
		creationDate = getCreationDate();
		creationDate = FormatUtils.fixSize(creationDate, CREATION_DATE_LENGTH);
		out.write(creationDate.getBytes(FormatUtils.CHARSET));
		
		creationTime = getCreationTime();
		creationTime = FormatUtils.fixSize(creationTime, CREATION_TIME_LENGTH);
		out.write(creationTime.getBytes(FormatUtils.CHARSET));
		
		fileLabel = FormatUtils.fixSize(FormatUtils.toFileText(fileLabel), FILE_LABEL_LENGTH);
		out.write(fileLabel.getBytes(FormatUtils.CHARSET));
		
		// Three zero bytes take the record from 173 to 176 bytes.
		out.write(PADDING);
	}
}
