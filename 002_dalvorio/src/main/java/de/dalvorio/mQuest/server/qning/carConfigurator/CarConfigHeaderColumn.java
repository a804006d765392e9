package de.dalvorio.mQuest.server.qning.carConfigurator;

import de.dalvorio.mQuest.server.qning.carConfigurator.model.CarConfigModelEntity;
import de.dalvorio.mQuest.server.qning.carConfigurator.model.CarConfigModelTypeEntity;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * Enum to map the expected column names of the car configurator excel to
 * corresponding fields.
 *
 * TODO only supports Entity-fields of CarConfigModelTypeEntity atm
 */
public enum CarConfigHeaderColumn {

  /**
   * On each row a new {@link CarConfigModelTypeEntity}-object will be created
   * and added to the {@link CarConfigModelEntity} of the modelCode. When
   * the modelCode is the same for multiple rows the new
   * {@link CarConfigModelTypeEntity} is added to the same parent model object.
   */
  CAR_CONFIG_MODEL_CODE_COL("Model-Code", CarConfigModelEntity.class, "modelCode"),
  CAR_CONFIG_MODEL_TYPE_CODE_COL("Model-Type-Code", CarConfigModelTypeEntity.class, "code"),
  CAR_CONFIG_MODEL_TYPE_COL("Model-Type", CarConfigModelTypeEntity.class, "modelType"),
  CAR_CONFIG_MODEL_TYPE_DETAILS_COL("Model-Type-Details", CarConfigModelTypeEntity.class, "modelTypeDetails"),
  CAR_CONFIG_MODEL_TYPE_OUTPUT_COL("Output", CarConfigModelTypeEntity.class, "output"),
  CAR_CONFIG_MODEL_TYPE_CAPACITY_COL("Capacity", CarConfigModelTypeEntity.class, "capacity"),
  CAR_CONFIG_MODEL_TYPE_PRICE_COL("Price", CarConfigModelTypeEntity.class, "price"),
  CAR_CONFIG_MODEL_TYPE_ENGINE_COL("Engine", CarConfigModelTypeEntity.class, "engine"),
  CAR_CONFIG_MODEL_TYPE_ENGINE_FILTER_COL("Engine-Filter", CarConfigModelTypeEntity.class, "engineFilter"),
  CAR_CONFIG_MODEL_TYPE_GEARBOX_FILTER_COL("Gearbox-Filter", CarConfigModelTypeEntity.class, "gearboxFilter"),
  CAR_CONFIG_MODEL_TYPE_FILTER1_COL("Filter1", CarConfigModelTypeEntity.class, "filter1");

  /**
   * columnIdx lives on the shared enum constant, so every caller sees whatever the latest match
   * call stored. -1 means no header has matched yet.
   */
  private int columnIdx = -1;
  private String columnName = null;
  private String fieldName;
  private Class<?> classType;
  private static Logger logger = Logger.getLogger(CarConfigHeaderColumn.class);

  CarConfigHeaderColumn(String columnName, Class<?> classType, String fieldName) {
    this.columnName = columnName;
    this.classType = classType;
    this.fieldName = fieldName;
  }

  public int getColumnIdx() {
    return columnIdx;
  }

  /**
   * Sets the column index which was found in the excel file.
   *
   * @param columnIdx
   */
  public void setColumnIdx(int columnIdx) {
    this.columnIdx = columnIdx;
  }

  public String getColumnName() {
    return columnName;
  }

  /**
   * Checks if the read column name matches any {@link #columnName} of the
   * {@link CarConfigHeaderColumn}-enum.
   * <p>
   *
   * @param columnName
   * @param columnIdx
   * @return matched enum or null
   */
  public static CarConfigHeaderColumn match(String columnName, int columnIdx) {
    CarConfigHeaderColumn[] values = values();
    for (CarConfigHeaderColumn headerColumn : values) {
      // Compares against the header text through toString, exactly and case-sensitively, so
      // "model-code" does not match.
      if (headerColumn.toString().equals(columnName)) {
        headerColumn.setColumnIdx(columnIdx);
        return headerColumn;
      }
    }
    return null;
  }

  /**
   * Returns the header text, not the constant name, so concatenation and match both see
   * "Model-Code". valueOf still needs the constant name.
   */
  @Override
  public String toString() {
    return columnName;
  }

  public Field getField() {
    try {
      // Finds only fields declared on classType itself, not inherited ones. A misspelt fieldName
      // is logged and yields null.
      Field field = classType.getDeclaredField(fieldName);
      return field;
    } catch (Exception e) {
      logger.error("Error getting field: " + fieldName + " of " + classType, e);
      return null;
    }
  }

  public Class<?> getFieldType() {
    try {
      // A null from getField raises a NullPointerException here, which the catch below handles.
      // The result is then null, with two log entries.
      return getField().getType();
    } catch (Exception e) {
      logger.error("Error getting fieldtype: " + fieldName + " of " + classType, e);
      return null;
    }
  }

  public Class<?> getClassType() {
    return classType;
  }
}
