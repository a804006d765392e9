package de.dalvorio.mQuest.accountingCore.usageData;

import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingUsageTO;
import de.dalvorio.mQuest.accountingCore.util.excel.BeanToExcelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

/**
 * Writes one row per usage bean across eleven columns. Month, server and account cells that share
 * a key are merged vertically. Per-account and per-month totals are SUM formulas over the
 * charged-datasets column.
 */
public class AccountingUsageBeanToExcelAdapter implements BeanToExcelAdapter {

	/** The total column count. */
	private static final int TOTAL_COLUMN_COUNT = 11;

	/** The month column index. */
	private static final int MONTH_COLUMN_INDEX = 0;

	/** The server column index. */
	private static final int SERVER_COLUMN_INDEX = 1;

	/** The account column index. */
	private static final int ACCOUNT_COLUMN_INDEX = 2;

	/** The questionnaire column index. */
	private static final int QUESTIONNAIRE_COLUMN_INDEX = 3;

	/** The 50 percent discount column index. */
	private static final int DISCOUNT_50_PERCENT_COLUMN_INDEX = 4;

	/** The 25 percent discount column index. */
	private static final int DISCOUNT_25_PERCENT_COLUMN_INDEX = 5;

	/** The no discount column index. */
	private static final int NO_DISCOUNT_COLUMN_INDEX = 6;

	/** The screener column index. */
	private static final int SCREENER_COLUMN_INDEX = 7;

	/** The total datasets column index. */
	private static final int TOTAL_DATASETS_COLUMN_INDEX = 8;

	/** The total datasets per account column index. */
	private static final int TOTAL_DATASETS_PER_ACCOUNT_COLUMN_INDEX = 9;

	/** The total datasets per month column index. */
	private static final int TOTAL_DATASETS_PER_MONTH_COLUMN_INDEX = 10;
	
	private static final String HEADER_TOTAL_DATASETS_PER_MONTH = "Charged datasets per month";
	private static final String HEADER_TOTAL_DATASETS_PER_ACCOUNT = "Charged datasets per account";
	private static final String HEADER_TOTAL_DATASETS = "Charged datasets";
	private static final String HEADER_SCREENER = "Screener";
	private static final String HEADER_DATASETS_100 = "Datasets factor 1.0";
	private static final String HEADER_DATASETS_075 = "Datasets factor 0.75";
	private static final String HEADER_DATASETS_050 = "Datasets factor 0.5";
	private static final String HEADER_QUESTIONNAIRE = "Questionnaire";
	private static final String HEADER_ACCOUNT = "Account";
	private static final String HEADER_SERVER = "Server";
	private static final String HEADER_MONTH = "Month";

	/**
	 * Produces the year, a comma, and the full English month name, for example "…, June".
	 */
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy, MMMM", Locale.ENGLISH);

	/** The fetched beans. */
	private List<AccountingUsageTO> beans;

	/**
	 * Each map goes from a key to the rows it covers. Account and server keys are prefixed with
	 * the month string, so the same account in two months gives two regions. Rows that share a key
	 * should be adjacent, because a region spans from its lowest to its highest row and covers any
	 * rows in between.
	 */
	private Map<String, CellRangeAddress> monthCellRegions;
	private Map<String, CellRangeAddress> accountCellRegions;
	private Map<String, CellRangeAddress> serverIdCellRegion;

	private CellStyle headerCellStyle;
	private CellStyle cellWithBorderStyle;

	public AccountingUsageBeanToExcelAdapter(List<AccountingUsageTO> beans) {
		this.beans = beans;
		this.monthCellRegions = new HashMap<>();
		this.accountCellRegions = new HashMap<>();
		this.serverIdCellRegion = new HashMap<>();
	}

	@Override
	public int getRowCount() {
		// A null bean list is treated as empty.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public int getColumnCount() {
		return TOTAL_COLUMN_COUNT;
	}

	@Override
	public void onStartMapping(Workbook workbook) {
		// The styles are created once per workbook and shared by every cell, because a workbook
		// can hold only a limited number of distinct cell styles.
		Font font = workbook.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		headerCellStyle = workbook.createCellStyle();
		headerCellStyle.setFont(font);
		headerCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		headerCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		headerCellStyle.setBorderTop(CellStyle.BORDER_THIN);
		headerCellStyle.setBorderRight(CellStyle.BORDER_THIN);

		cellWithBorderStyle = workbook.createCellStyle();
		cellWithBorderStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellWithBorderStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellWithBorderStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellWithBorderStyle.setBorderRight(CellStyle.BORDER_THIN);
		cellWithBorderStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
	}

	@Override
	public void onStartMapping(Sheet sheet) {
	}

	@Override
	public void onPrepareRow(int rowIndex, Row row) {

		AccountingUsageTO bean = beans.get(rowIndex);

		String monthString = getMonthString(bean.getYear(), bean.getMonth());
		// row.getRowNum() is the physical sheet row, which already includes the header. The
		// regions can therefore be merged and summed without further shifting.
		addCellRegion(monthCellRegions, monthString, row.getRowNum(), MONTH_COLUMN_INDEX + getColumnOffset());
		addCellRegion(accountCellRegions, monthString + bean.getMandator(), row.getRowNum(),
				ACCOUNT_COLUMN_INDEX + getColumnOffset());
		addCellRegion(serverIdCellRegion, monthString + bean.getQuestServerId(), row.getRowNum(),
				SERVER_COLUMN_INDEX + getColumnOffset());

	}

	private void addCellRegion(Map<String, CellRangeAddress> regions, String key, int row, int column) {

		// The first occurrence of a key starts a one-row region. Later rows with the same key only
		// widen it.
		CellRangeAddress cellRegion = regions.get(key);
		if (cellRegion == null) {
			cellRegion = new CellRangeAddress(row, row, column, column);
			regions.put(key, cellRegion);
		}

		cellRegion.setFirstRow(Math.min(cellRegion.getFirstRow(), row));
		cellRegion.setLastRow(Math.max(cellRegion.getLastRow(), row));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dalvorio.mQuest.accountingCore.util.excel.BeanToExcelAdapter#
	 * onPrepareCell(int, int, org.apache.poi.ss.usermodel.Cell)
	 */
	@Override
	public void onPrepareCell(int rowIndex, int cellIndex, Cell cell) {
		cell.setCellStyle(cellWithBorderStyle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dalvorio.mQuest.accountingCore.util.excel.BeanToExcelAdapter#
	 * getRowOffset()
	 */
	@Override
	public int getRowOffset() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dalvorio.mQuest.accountingCore.util.excel.BeanToExcelAdapter#
	 * getColumnOffset()
	 */
	@Override
	public int getColumnOffset() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dalvorio.mQuest.accountingCore.util.excel.BeanToExcelAdapter#
	 * setData(int, int, org.apache.poi.ss.usermodel.Cell)
	 */
	@Override
	public void setData(int rowIndex, int columnIndex, Cell cell) {
		AccountingUsageTO bean = beans.get(rowIndex);

		switch (columnIndex) {
		case MONTH_COLUMN_INDEX:
			cell.setCellValue(getMonthString(bean.getYear(), bean.getMonth()));
			break;
		case SERVER_COLUMN_INDEX:
			cell.setCellValue(bean.getQuestServerId());
			break;
		case ACCOUNT_COLUMN_INDEX:
			cell.setCellValue(bean.getMandator());
			break;
		case QUESTIONNAIRE_COLUMN_INDEX:
			cell.setCellValue(bean.getQuestionnaire());
			break;
		case DISCOUNT_50_PERCENT_COLUMN_INDEX:
			Long fiftyPercDiscount = bean.getQuestionCountFiftyPercDiscount();

			// note that values of 0 and null cells are treated the same way
			if (fiftyPercDiscount != null && fiftyPercDiscount != 0) {
				cell.setCellValue(fiftyPercDiscount);
			}
			break;
		case DISCOUNT_25_PERCENT_COLUMN_INDEX:
			Long twentyFivePercDiscount = bean.getQuestionCountTwentyFivePercDiscount();

			if (twentyFivePercDiscount != null && twentyFivePercDiscount != 0) {
				cell.setCellValue(twentyFivePercDiscount);
			}
			break;
		case NO_DISCOUNT_COLUMN_INDEX:
			Long noDiscount = bean.getQuestionCountNoDiscount();
			if (noDiscount != null && noDiscount != 0) {
				cell.setCellValue(noDiscount);
			}
			break;
		case SCREENER_COLUMN_INDEX:
			Long screenerCount = bean.getScreenerCount();
			if (screenerCount != null && screenerCount != 0) {
				cell.setCellValue(screenerCount);
			}
			break;
		case TOTAL_DATASETS_COLUMN_INDEX:
			// Weights the three dataset columns by 0.5, 0.75 and 1. The screener column is not
			// included. For model row 0 with the header, this gives "$E2*0.5+$F2*0.75+$G2".
			cell.setCellFormula(String.format("$%s*0.5+$%s*0.75+$%s", getCellAddress(rowIndex, DISCOUNT_50_PERCENT_COLUMN_INDEX),
					getCellAddress(rowIndex, DISCOUNT_25_PERCENT_COLUMN_INDEX),
					getCellAddress(rowIndex, NO_DISCOUNT_COLUMN_INDEX)));
			break;
		// The per-account and per-month columns are filled in onCompleteMapping, once all row
		// regions are known.
		default:
			break;
		}
	}

	/**
	 * Gets the cell address relative to the data content of the template, so you
	 * can start at zero.
	 * 
	 * @param rowIdx    the row idx with respect to the model
	 * @param columnIdx the column idx with respect to the model
	 * @return the cell address
	 */
	private String getCellAddress(int rowIdx, int columnIdx) {

		// 1. with respect to header and offset, get the row
		int row = getPhysicalRowNum(rowIdx) + 1;
		// 2. shift model's column number by column offset
		String column = CellReference.convertNumToColString(getPhysicalColumnNum(columnIdx));

		// Row 1 is added because A1 notation counts rows from 1 while the sheet index counts from
		// 0.
		return column + row;
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public void onPrepareHeaderRow(Row headerRow) {
	}

	@Override
	public void onPrepareHeaderCell(int columnIndex, Cell headerCell) {
		headerCell.setCellStyle(headerCellStyle);
	}

	@Override
	public void setHeader(int columnIndex, Cell headerCell) {

		switch (columnIndex) {
		//@formatter:off
		case MONTH_COLUMN_INDEX: headerCell.setCellValue(HEADER_MONTH); break;
		
		case SERVER_COLUMN_INDEX: headerCell.setCellValue(HEADER_SERVER); break;
		
		case ACCOUNT_COLUMN_INDEX: headerCell.setCellValue(HEADER_ACCOUNT); break;
	
		case QUESTIONNAIRE_COLUMN_INDEX: headerCell.setCellValue(HEADER_QUESTIONNAIRE); break;
		
		case DISCOUNT_50_PERCENT_COLUMN_INDEX: headerCell.setCellValue(HEADER_DATASETS_050); break;
		
		case DISCOUNT_25_PERCENT_COLUMN_INDEX: headerCell.setCellValue(HEADER_DATASETS_075); break;
		
		case NO_DISCOUNT_COLUMN_INDEX: headerCell.setCellValue(HEADER_DATASETS_100); break;
		
		case SCREENER_COLUMN_INDEX: headerCell.setCellValue(HEADER_SCREENER); break;

		case TOTAL_DATASETS_COLUMN_INDEX: headerCell.setCellValue(HEADER_TOTAL_DATASETS); break;
		
		case TOTAL_DATASETS_PER_ACCOUNT_COLUMN_INDEX: headerCell.setCellValue(HEADER_TOTAL_DATASETS_PER_ACCOUNT);break;
		
		case TOTAL_DATASETS_PER_MONTH_COLUMN_INDEX: headerCell.setCellValue(HEADER_TOTAL_DATASETS_PER_MONTH); break;	
		// @formatter:on
		default:
			break;
		}
	}

	@Override
	public void onCompleteMapping(Sheet sheet) {
		// Regions are merged before the total formulas are written into the top cell of each
		// range. Autosizing runs last so that column widths reflect the merged content.
		applyCellRegions(sheet);
		setTotalDatasetsCellValues(sheet);
		autoSizeColumns(sheet);
	}

	@Override
	public void onCompleteMapping(Workbook workbook) {
	}

	private void setTotalDatasetsCellValues(Sheet sheet) {

		int totalDatasetsColIdx = getPhysicalColumnNum(TOTAL_DATASETS_COLUMN_INDEX);
		int totalDatasetsPerAccColIdx = getPhysicalColumnNum(TOTAL_DATASETS_PER_ACCOUNT_COLUMN_INDEX);

		// Uses one SUM for each month and account pair, written into the per-account column.
		for (CellRangeAddress cellRangeAddress : accountCellRegions.values()) {
			sumAndMergeCells(sheet, totalDatasetsColIdx, cellRangeAddress.getFirstRow(), cellRangeAddress.getLastRow(),
					totalDatasetsPerAccColIdx);
		}

		int totalDatasetsPerMonthIdx = getPhysicalColumnNum(TOTAL_DATASETS_PER_MONTH_COLUMN_INDEX);

		for (CellRangeAddress cellRangeAddress : monthCellRegions.values()) {
			sumAndMergeCells(sheet, totalDatasetsColIdx, cellRangeAddress.getFirstRow(), cellRangeAddress.getLastRow(),
					totalDatasetsPerMonthIdx);
		}

	}

	private void sumAndMergeCells(Sheet sheet, int sumColumn, int sumFromRow, int sumToRow, int inColumn) {
		// The row and the cell in inColumn must already exist, because getRow and getCell return
		// null otherwise.
		Cell firstSumCell = sheet.getRow(sumFromRow).getCell(inColumn);
		String sumColumnAlpha = CellReference.convertNumToColString(sumColumn);
		// Shifts the rows to 1-based numbering. For example, summing column 8 over rows 1 to 3
		// gives "SUM(I2:I4)".
		firstSumCell.setCellFormula(
				String.format("SUM(%s%d:%s%d)", sumColumnAlpha, sumFromRow + 1, sumColumnAlpha, sumToRow + 1));

		CellRangeAddress mergedRegion = new CellRangeAddress(sumFromRow, sumToRow, inColumn, inColumn);
		addMergedRegion(sheet, mergedRegion);
	}

	private void addMergedRegion(Sheet sheet, CellRangeAddress region) {
		// POI refuses a merged region of a single cell, which a month, account or server with one
		// row gives; such a cell needs no merging.
		if (region.getNumberOfCells() > 1) {
			sheet.addMergedRegion(region);
		}
	}

	/**
	 * Merges the cell regions that were determined for the month, account and
	 * server columns.
	 * 
	 * @param sheet the sheet
	 */
	private void applyCellRegions(Sheet sheet) {
		for (CellRangeAddress cellRangeAddress : monthCellRegions.values()) {
			addMergedRegion(sheet, cellRangeAddress);
		}

		for (CellRangeAddress cellRangeAddress : accountCellRegions.values()) {
			addMergedRegion(sheet, cellRangeAddress);
		}
		
		for (CellRangeAddress cellRangeAddress : serverIdCellRegion.values()) {
			addMergedRegion(sheet, cellRangeAddress);
		}
	}

	private void autoSizeColumns(Sheet sheet) {
		int startAtColumn = getPhysicalColumnNum(0);
		// The true flag makes autosizing take merged regions into account.
		for (int column = startAtColumn; column < getColumnCount() + startAtColumn; column++) {
			sheet.autoSizeColumn(column, true);
		}
	}

	/**
	 * Gets the month string. e.g month = 6 -> June
	 *
	 * @param year        the year
	 * @param monthNumber the month number
	 * @return the month string
	 */
	private String getMonthString(int year, int monthNumber) {
		Calendar cal = Calendar.getInstance();

		// avoid rolling over into the next month when today is a later day than the target month has
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		// monthNumber is 1-based, while Calendar months start at 0. For example, 6 becomes 5,
		// which is June.
		cal.set(Calendar.MONTH, monthNumber - 1);

		return df.format(cal.getTime());
	}

	/**
	 * Gets the physical row number with respect to the header and row offset.
	 * 
	 * @param modelRowNum the row num with respect to the model
	 * @return the physical row num
	 */
	private int getPhysicalRowNum(int modelRowNum) {
		// With a header and a row offset of 0, model row 0 is sheet row 1.
		return (hasHeader() ? 1 : 0) + getRowOffset() + modelRowNum;
	}

	/**
	 * Gets the physical column number with respect to the column offset.
	 * 
	 * @param modelColumnNum the column num with respect to the model
	 * @return the physical column num
	 */
	private int getPhysicalColumnNum(int modelColumnNum) {
		return getColumnOffset() + modelColumnNum;
	}

}
