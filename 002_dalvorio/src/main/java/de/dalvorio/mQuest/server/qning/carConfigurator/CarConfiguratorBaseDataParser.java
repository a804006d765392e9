package de.dalvorio.mQuest.server.qning.carConfigurator;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.server.qning.carConfigurator.model.CarConfigModelEntity;
import de.dalvorio.mQuest.server.qning.carConfigurator.model.CarConfigModelTypeEntity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * The {@link CarConfiguratorBaseDataParser} parses the excel import of the car
 * configurator base data.
 *
 */
public class CarConfiguratorBaseDataParser {

  private static Logger logger = Logger.getLogger(CarConfiguratorBaseDataParser.class);
  private NumberFormat numberFormatter;
  static CXResourceBundle bundle = CXResourceBundle.getBundle("QuestServerCoreI18N");

  // Vector to handle unknown columns as warnings.
  private Vector<String> warnings = null;

  /**
   * Reads the sheet named after the language. Row 0 is the header. Each later row with a non-empty
   * model code in column 0 adds one model type, and rows sharing a code share one model. Models
   * are returned in first-seen order. Warnings add up across calls until clearWarnings.
   */
  public List<CarConfigModelEntity> parseCarConfiguratorBaseData(
    InputStream excelInputStream, String language) {

    // English locale without grouping keeps getCellString output parseable below. 1234.5 becomes
    // "1234.5", not "1,234.5", and 42.0 becomes "42", which Long.parseLong accepts.
    numberFormatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
    numberFormatter.setGroupingUsed(false);
    numberFormatter.setMaximumFractionDigits(Integer.MAX_VALUE);

    try {
      POIFSFileSystem fileSystem = new POIFSFileSystem(excelInputStream);
      HSSFWorkbook wb = new HSSFWorkbook(fileSystem);
      HSSFSheet sheet1 = wb.getSheet(language);

      // check if existing sheet for language was found
      if (sheet1 == null) {
        // Although marked as a warning, this is thrown outside the per-cell catch, so it reaches
        // the caller instead of the warnings list.
        ExcelParseRuntimeException ex = new ExcelParseRuntimeException(
          bundle.getString("missing_language_sheet", new String[] { language }));
        // type 1: warning
        ex.setType(1);
        throw ex;
      }

      Hashtable<Integer, CarConfigHeaderColumn> columnOrder = new Hashtable<Integer, CarConfigHeaderColumn>();
      Hashtable<String, CarConfigModelEntity> models = new Hashtable<String, CarConfigModelEntity>();

      CarConfigModelEntity modelEntity = null;
      CarConfigModelTypeEntity modelType = null;

      List<CarConfigModelEntity> modelList = new ArrayList<CarConfigModelEntity>();

      // POI iterates only rows and cells that exist in the file, so undefined cells are never
      // visited.
      for (Row row : sheet1) {

        // reset object references for multiple modelTypes under same model
        modelType = null;
        // Without this reset, a row with an empty model code would write its values into the
        // previous row's model type.
        modelEntity = null;

        for (Cell cell : row) {
          try {
            // Index of the column
            int columnIndex = cell.getColumnIndex();
            // read cell content as String
            String cellValue = getCellString(cell, row.getRowNum(), columnIndex);

            // Check first line: Column definition
            if (row.getRowNum() == 0) {
              CarConfigHeaderColumn hc = CarConfigHeaderColumn
                .match(cellValue, columnIndex);

              if (hc != null) {
                // Known column
                columnOrder.put(columnIndex, hc);
                // check for next line
                continue;
              } else if (columnIndex == 0) { // First column invalid
                logger.error("Invalid first Column: " + cellValue + " ("
                  + columnIndex + ")");

                throw new ExcelParseRuntimeException(row.getRowNum() + 1,
                  columnIndex + 1, bundle.getString("error_first_column")
                    + ": " + cellValue);
              } else {// Other column unknown
                logger.warn("Unknown Column: " + cellValue + " ("
                  + columnIndex + ")");

                // The unknown index never enters columnOrder, so this column's values in later
                // rows are ignored.
                ExcelParseRuntimeException ex = new ExcelParseRuntimeException(
                  row.getRowNum() + 1, columnIndex + 1,
                  bundle.getString("unknown_column") + ": " + cellValue);
                ex.setType(1);
                throw ex;
              }
            }

            // Runs again for every data cell, so a header missing a known column is reported at
            // the first data cell, not while reading row 0.
            checkColumns(columnOrder);

            // look up fieldname from currentColumn
            CarConfigHeaderColumn headerColumn = columnOrder.get(columnIndex);

            if (headerColumn != null) {
              // Known column for this index

              // Handle ModelCode-Column
              if (columnIndex == 0
                && headerColumn.getClassType() == CarConfigModelEntity.class) {

                // check string too long
                checkStringTooLong(headerColumn.getColumnName(), cellValue,
                  row.getRowNum(), columnIndex);

                // check for entry in hashtable
                if (cellValue != null && !"".equals(cellValue)) {

                  // A repeated model code reuses the existing entity. The models map prevents
                  // duplicates, while modelList keeps insertion order.
                  modelEntity = models.get(cellValue);

                  if (modelEntity == null) {
                    // create new modelEntity
                    modelEntity = new CarConfigModelEntity();
                    modelEntity.setModelCode(cellValue);
                    modelEntity
                      .setModelTypeList(new ArrayList<CarConfigModelTypeEntity>());
                    models.put(cellValue, modelEntity);
                    modelList.add(modelEntity);
                  }
                  // Handle modelType-column
                  modelType = new CarConfigModelTypeEntity();
                  modelEntity.getModelTypeList().add(modelType);
                  modelType.setModelEntity(modelEntity);
                }
              } // end Handle first column,modelCode
              else {
                if (modelEntity != null && modelType != null) {

                  // check empty and string too long
                  checkEmptyCell(cellValue, row.getRowNum(), columnIndex);
                  checkStringTooLong(headerColumn.getColumnName(), cellValue,
                    row.getRowNum(), columnIndex);

                  // set field value
                  Field field = headerColumn.getField();
                  // Allows the reflective set below regardless of the field's declared access.
                  field.setAccessible(true);

                  Object parsedValue = parseValueByFieldType(headerColumn
                    .getField().getName(), headerColumn.getFieldType(),
                    cellValue, row.getRowNum(), columnIndex);
                  field.set(modelType, parsedValue);
                }
              }
            }
          } catch (ExcelParseRuntimeException e) {
            // Type 1 is collected and parsing goes on with the next cell. Any other type aborts
            // the whole import.
            if (e.getType() == 1) {
              // Add warning in vector
              if (warnings == null) {
                warnings = new Vector<String>();
              }
              warnings.add(e.getMessageText());
            } else {
              throw e;
            }
          } catch (Exception e) {
            logger.error("Error during excel import at ("
              + cell.getRowIndex() + "/" + cell.getColumnIndex() + ")", e);
            throw new ExcelParseRuntimeException(row.getRowNum() + 1,
              cell.getColumnIndex() + 1,
              bundle.getString("error_validating_excel"));
          }
        }
      }
      return modelList;
    } catch (IOException e) {
      logger.error("Error parsing excel ", e);
      throw new ExcelParseRuntimeException(
        bundle.getString("error_reading_excel_file"));
    }
  }

  /**
   * Checks if all columns defined in {@link CarConfigHeaderColumn}-enum were
   * parsed
   *
   * @param columnOrder
   */
  private void checkColumns(
    Hashtable<Integer, CarConfigHeaderColumn> columnOrder) {
    Collection<CarConfigHeaderColumn> values = columnOrder.values();

    // check if all enumList elements were found
    for (CarConfigHeaderColumn colDef : CarConfigHeaderColumn.values()) {
      boolean found = false;

      for (CarConfigHeaderColumn carConfigHeaderColumn : values) {
        // Matching is by header text, so a column counts as present once any row 0 cell carried
        // its name.
        if (colDef.getColumnName().equals(carConfigHeaderColumn.getColumnName())) {
          found = true;
          break;
        }
      }

      if (!found) {
        throw new ExcelParseRuntimeException(bundle
          .getString("error_missing_column")
            + ": " + colDef.getColumnName());
      }
    }
  }
  /**
   * Parse cell value, according to the type of the targeted field.
   *
   * @param fieldName
   * @param fieldType
   * @param cellValue
   * @param rowIdx
   * @param colIdx
   * @return parsed value
   */
  private Object parseValueByFieldType(String fieldName, Class<?> fieldType,
                                       String cellValue, int rowIdx, int colIdx) {

    // Both null and "" become null for non-String fields.
    if (cellValue == null) {
      return null;
    } else if (fieldType == String.class) {
      return cellValue;
    } else {
      if ("".equals(cellValue)) {
        // ignore empty strings when parsing numbers
        return null;
      }

      // TODO add further field types if needed

      if (fieldType == Long.class) {

        try {
          // Long.parseLong rejects fractions: "42" parses, "42.5" fails.
          return new Long(Long.parseLong(cellValue));
        } catch (NumberFormatException e) {
          logger.error("Could not parse long \"" + cellValue + "\" at ("
            + (rowIdx + 1) + "/" + colIdx + ")");
          throw new ExcelParseRuntimeException(rowIdx + 1, colIdx + 1,
            bundle.getString("could_not_parse_long") + ": " + cellValue);

        }
      } else if (fieldType == Integer.class) {

        try {
          return new Integer(Integer.parseInt(cellValue));
        } catch (NumberFormatException e) {
          logger.error("Could not parse integer \"" + cellValue + "\" at ("
            + (rowIdx + 1) + "/" + colIdx + ")");
          throw new ExcelParseRuntimeException(rowIdx + 1, colIdx + 1,
            bundle.getString("could_not_parse_long") + ": " + cellValue);
        }
      } else if (fieldType == Double.class) {

        try {
          // NumberFormat.parse stops at the first character it cannot read, so "12.5kg" yields
          // 12.5. Only text with no leading number fails.
          return new Double(numberFormatter.parse(cellValue).doubleValue());
        } catch (ParseException e) {
          logger.error("Could not parse decimal \"" + cellValue + "\" at ("
            + (rowIdx + 1) + "/" + colIdx + ")");
          throw new ExcelParseRuntimeException(rowIdx + 1, colIdx + 1,
            bundle.getString("could_not_parse_decimal") + ": "
              + cellValue);
        }
      } else if (fieldType == Boolean.class) {
        // Yields true only for "true" in any case. Anything else gives false and never throws.
        return new Boolean(cellValue);
      } else {
        logger.error("ExcelImport-fieldParser: [" + fieldName + "] type: "
          + fieldType.getName() + " not supported in field parser");
        throw new ExcelParseRuntimeException(rowIdx + 1, colIdx + 1,
          bundle.getString("error_parsing_value"));
      }
    }
  }

  /**
   * Checks if cell is empty and throws ExcelParseException accordingly
   *
   * @param cellValue
   * @param rowIdx
   * @param colIdx
   * @throws ExcelParseRuntimeException if cell is empty
   */
  private void checkEmptyCell(String cellValue, int rowIdx, int colIdx)
    throws ExcelParseRuntimeException {

    if (cellValue == null || "".equals(cellValue)) {
      logger.error("Empty cell value not allowed at (" + (rowIdx + 1) + "/"
        + colIdx + ")");
      throw new ExcelParseRuntimeException(rowIdx + 1, colIdx + 1,
        bundle.getString("error_empty_cell_value"));
    }
  }

  /**
   * Checks if any other then the excluded string field length exceeds the max
   * defined (TODO) VARCHAR 255 of the stored database-field.
   *
   * @param columnName
   * @param cellValue
   * @param rowIdx
   * @param colIdx
   * @throws ExcelParseRuntimeException if cell exceeds max value
   */
  private void checkStringTooLong(String columnName, String cellValue,
                                  int rowIdx, int colIdx)
    throws ExcelParseRuntimeException {

    // Limit is 255 characters, so 256 fails. The details column is exempt.
    if (cellValue != null

        // fields mapped on Text must be excluded bcs. they don't have a max
        // length
        && !columnName
          .equals(CarConfigHeaderColumn.CAR_CONFIG_MODEL_TYPE_DETAILS_COL
            .getColumnName()) &&

            // if exceeding varchar(255)
            cellValue.length() > 255) {
      logger.error("Cell string value exeeds 255 characters at ("
        + (rowIdx + 1) + "/" + colIdx + ")");
      throw new ExcelParseRuntimeException(rowIdx + 1, colIdx + 1,
        bundle.getString("error_string_too_long") + " " + columnName);
    }
  }

  /**
   * Returns an String for a given cell
   * <p>
   * Different formatting for boolean, double etc are applied
   *
   * @param cell
   *          excel cell
   * @param rowNum
   *          row number
   * @param colNum
   *          colum number
   * @return cell content as string
   */
  private String getCellString(Cell cell, int rowNum, int colNum) {

    if (null == cell) {
      return null;
    }

    int celltype = -1;
    // for formula resultType has to be read
    if (Cell.CELL_TYPE_FORMULA == cell.getCellType()) {
      celltype = cell.getCachedFormulaResultType();
    } else {
      celltype = cell.getCellType();
    }

    if (Cell.CELL_TYPE_STRING == celltype) {
      if (null == cell.getRichStringCellValue()
        || null == cell.getStringCellValue()) {
        return null;
      }
      // Trimmed, so a cell holding only spaces becomes "" and counts as empty.
      return cell.getRichStringCellValue().getString().trim();
    } else if (Cell.CELL_TYPE_NUMERIC == celltype) {

      // handle Double.NaN from POI
      if (Double.isNaN(cell.getNumericCellValue())) {
        return null;
      } else {
        double numericCellValue = cell.getNumericCellValue();
        // use number formatter so that Long/ints are not formatted as double
        String numericAsString = numberFormatter.format(numericCellValue);
        return numericAsString;
      }
    } else if (Cell.CELL_TYPE_BLANK == celltype) {
      return null;
    } else if (Cell.CELL_TYPE_BOOLEAN == celltype) {
      return Boolean.toString(cell.getBooleanCellValue());
    } else {
      // Error and other cell types land in the generic catch and are reported as a validation
      // error at that position.
      throw new IllegalArgumentException("Illegal Cell Type of row ("
        + rowNum + "/" + colNum + ")");
    }
  }

  /**
   * Parsing never resets warnings itself, so call this between imports.
   */
  public void clearWarnings() {
    warnings = null;
  }

  /**
   * Returns the live vector, or null when no warning was recorded.
   */
  public Vector<String> getWarnings() {
    return warnings;
  }
}
