package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.io.Serializable;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one field value of a result set. Useful for scrollable result models.
 *
 */
public class ResultVariant implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int TYPE_STRING = 0;
    public static final int TYPE_DOUBLE = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_DATE = 3;
    public static final int TYPE_BOOL = 4;
    public static final int TYPE_LONG = 5;

    public static final String MISSING = "MISSING";

    /**
     * Each constructor sets type and exactly one matching value field. The typed getters throw
     * IllegalStateException when asked for another type.
     */
    private Integer type = TYPE_STRING;

    private String stringValue;

    private Double doubleValue;

    private Integer intValue;

    private Date dateValue;

    private Boolean boolValue;

    private Long longValue;


    /**
     * Create a result variant from a question and its string representation.
     * The appropriate type is determined from the question.
     * @param question
     * @param value
     */
    public ResultVariant(Question question, String value) {
        // A MISSING prefix is stripped before parsing, so "MISSING3" is read as "3". A bare
        // "MISSING" becomes "", which fails the numeric parse and ends up as a string.
        if ((value != null) && (value.startsWith(MISSING))){
            value = value.substring(MISSING.length());
        }
        if (null == question) {
            this.type = TYPE_STRING;
            this.stringValue = value;
        } else {
            int questionType = QuestionType.matchType(question.getType());
            if (4 == questionType) {
                try {
                    // A null value still yields TYPE_DOUBLE, holding a null double.
                    this.doubleValue = (value == null) ? null : Double.valueOf(Double.parseDouble(value));
                    this.type = TYPE_DOUBLE;
                } catch (NumberFormatException nfEx) {
                    this.type = TYPE_STRING;
                    this.stringValue = value;
                }
            } else if (QuestionType.hasAnwers(questionType)) {
                try {
                    // The type is set before parsing; a failed parse switches back to TYPE_STRING
                    // and keeps the raw text.
                    this.type = TYPE_INT;
                    this.intValue = (value == null)?(null):Integer.valueOf(Integer.parseInt(value));
                } catch (Exception ex) {
                    this.type = TYPE_STRING;
                    this.stringValue = value;
                }
            } else if (11 == QuestionType.matchType(question.getType())) {
                try {
                    // A non-integer value switches back to TYPE_STRING and keeps the raw text.
                    this.type = TYPE_INT;
                    this.intValue = (value == null)?(null):Integer.valueOf(Integer.parseInt(value));
                } catch (NumberFormatException nfEx) {
                    this.type = TYPE_STRING;
                    this.stringValue = value;
                }
            } else {
                this.type = TYPE_STRING;
                this.stringValue = value;
            }
        }
    }

    /**
     * Create a ResultVariant for a date.
     * @param dateValue
     */
    public ResultVariant(Date dateValue) {
        type = TYPE_DATE;
        this.dateValue = dateValue;
    }

    /**
     * Create a ResultVariant for a String.
     * @param stringValue
     */
    public ResultVariant(String stringValue) {
        type = TYPE_STRING;
        this.stringValue = stringValue;
    }

    /**
     * Create a ResultVariant for an integer value.
     * @param intValue
     */
    public ResultVariant(Integer intValue) {
        type = TYPE_INT;
        this.intValue = intValue;
    }
    
    /**
     * Create a ResultVariant for a long value.
     * @param longValue
     */
    public ResultVariant(Long longValue) {
        type = TYPE_LONG;
        this.longValue = longValue;
    }

    /**
     * Create a ResultVariant for a double value.
     * @param doubleValue
     */
    public ResultVariant(Double doubleValue) {
        type = TYPE_DOUBLE;
        this.doubleValue = doubleValue;
    }

    /**
     * Create a ResultVariant for a boolean value.
     * @param boolValue
     */
    public ResultVariant(Boolean boolValue) {
        type = TYPE_BOOL;
        this.boolValue = boolValue;
    }
    
    public int getType() {
        return type;
    }

    /**
     * Get the String representation for this variant.
     * @return a String
     */
    public String getStringValue() {
        if (TYPE_DOUBLE == type) {
            if (getDoubleValue() == null) {
                return "";
            }
            // Locale.US gives a '.' decimal separator. With no grouping and no forced fraction
            // digits, 1234.5 prints as "1234.5" and 2.0 as "2", up to 15 decimals.
            NumberFormat doubleFormat = NumberFormat.getNumberInstance(Locale.US);
            doubleFormat.setMaximumFractionDigits(15);
            doubleFormat.setMinimumFractionDigits(0);
            doubleFormat.setGroupingUsed(false);
            return doubleFormat.format(getDoubleValue());
        } else if (TYPE_STRING == type) {
            // A null value prints as "" for every type.
            return stringValue == null ? "" : stringValue;
        } else if (TYPE_INT == type) {
            return getIntValue() == null ? "" : String.valueOf(getIntValue());
        } else if (TYPE_LONG == type) {
            return getLongValue() == null ? "" : String.valueOf(getLongValue());
        } else if (TYPE_BOOL == type) {
            return getBoolValue() == null ? "" : String.valueOf(getBoolValue());
        } else if (TYPE_DATE == type) {
            if (dateValue != null) {
                // Dates use the default locale's MEDIUM style, so the text differs between
                // machines, unlike doubles.
                DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                return dateFormatter.format(dateValue);
            } else {
                return "";
            }
        } else {
            // Only reachable if type holds a value outside the six constants.
            throw new IllegalStateException();
        }
    }

    public Object getValue() {
        if (TYPE_DOUBLE == type) {
            return getDoubleValue();
        } else if (TYPE_STRING == type) {
            return stringValue;
        } else if (TYPE_INT == type) {
            return getIntValue();
        } else if (TYPE_LONG == type) {
            return getLongValue();
        } else if (TYPE_BOOL == type) {
            return getBoolValue();
        } else if (TYPE_DATE == type) {
            return getDateValue();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns this ResultVariants internal double value. Assumes that this is
     * really a double variant, otherwise it will throw an IllegalStateException.
     * @return double value
     */
    public Double getDoubleValue() {
        if (type != TYPE_DOUBLE) {
            throw new IllegalStateException();
        }
        return doubleValue;
    }

    /**
     * Returns this ResultVariants internal bool value. Assumes that this is
     * really a bool variant, otherwise it will throw an IllegalStateException.
     * @return bool value
     */
    public Boolean getBoolValue() {
        if (type != TYPE_BOOL) {
            throw new IllegalStateException();
        }
        return boolValue;
    }
    
    /**
     * Returns this ResultVariants internal integer value. Assumes that this is
     * really an integer variant, otherwise it will throw an IllegalStateException.
     * @return int value
     */
    public Integer getIntValue() {
        if (type != TYPE_INT) {
            throw new IllegalStateException();
        }
        return intValue;
    }
    
    /**
     * Returns this ResultVariants internal long value. Assumes that this is
     * really an long variant, otherwise it will throw an IllegalStateException.
     * @return long value
     */
    public Long getLongValue() {
        if (type != TYPE_LONG) {
            throw new IllegalStateException();
        }
        return longValue;
    }
    
    public Date getDateValue() {
        if (type != TYPE_DATE) {
            throw new IllegalStateException();
        }
        return dateValue;
    }

    /**
     * A null value returns null rather than a variant. The numeric cases cast to Number, so a
     * value of another class throws ClassCastException.
     */
    public static ResultVariant getResultVariant(Object value, DBColumnMetaData dbColumnType) {
        ResultVariant resultVariant = null;
        if (value != null) {
            switch (dbColumnType.getSqlType()) {
                case Types.VARCHAR:
                case Types.CLOB:
                    resultVariant = new ResultVariant(String.valueOf(value));
                    break;
                case Types.INTEGER:
                    // intValue narrows silently; a Long of 3000000000 becomes -1294967296.
                    resultVariant = new ResultVariant(Integer.valueOf(((Number) value).intValue()));
                    break;
                case Types.DOUBLE:
                    resultVariant = new ResultVariant(Double.valueOf(((Number) value).doubleValue()));
                    break;
                case Types.TIMESTAMP:
                    resultVariant = new ResultVariant((Date) value);
                    break;
                case Types.BOOLEAN:
                    if (value instanceof Boolean) {
                        resultVariant = new ResultVariant((Boolean) value);
                    } else if (value instanceof Number) {
                        // Any non-zero number is true, so 2 gives true and 0 gives false. A
                        // BOOLEAN value that is neither Boolean nor Number returns null.
                        resultVariant = new ResultVariant(Boolean.valueOf(((Number) value).intValue() != 0));
                    }
                    break;
                case Types.BIGINT:
                    resultVariant = new ResultVariant(Long.valueOf(((Number) value).longValue()));
                    break;
                default:
                    // Unlisted SQL types cast the value to String, which throws for any other
                    // class.
                    resultVariant = new ResultVariant((String) value);
                    break;
            }
        }
        return resultVariant;

    }
    
    public static DBColumnMetaData getDBColumnMetaData(int dataType, int maxLength) {
        // Strings map to CLOB, not VARCHAR. VARCHAR is used only for unknown type codes, and
        // getResultVariant reads both back as strings.
        int colMetaSqlType = Types.VARCHAR;
        int colMetaMaxLength = -1;
        if (dataType == TYPE_STRING) {
            colMetaSqlType = Types.CLOB;
        } else if (dataType == TYPE_INT) {
            colMetaSqlType = Types.INTEGER;
        } else if (dataType == TYPE_DOUBLE) {
            colMetaSqlType = Types.DOUBLE;
        } else if (dataType == TYPE_DATE) {
            colMetaSqlType = Types.TIMESTAMP;
        } else if (dataType == TYPE_BOOL) {
            colMetaSqlType = Types.BOOLEAN;
        } else if (dataType == TYPE_LONG) {
            colMetaSqlType = Types.BIGINT;
        } else {
            colMetaSqlType = Types.VARCHAR;
        }
        DBColumnMetaData colMeta = new DBColumnMetaData(colMetaSqlType, colMetaMaxLength);
        return colMeta;
    }
    
    /**
     * Unknown type codes map to String, matching the VARCHAR fallback of getDBColumnMetaData.
     */
    public static Class getResultVariantClassType(int dataType) {
        if (dataType == TYPE_STRING) {
            return String.class;
        } else if (dataType == TYPE_INT) {
            return Integer.class;
        } else if (dataType == TYPE_DOUBLE) {
            return Double.class;
        } else if (dataType == TYPE_DATE) {
            return Date.class;
        } else if (dataType == TYPE_BOOL) {
            return Boolean.class;
        } else if (dataType == TYPE_LONG) {
            return Long.class;
        } else {
            return String.class;
        }
    }
}
