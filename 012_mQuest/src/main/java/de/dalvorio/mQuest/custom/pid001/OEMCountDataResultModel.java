/*
 * Maps counting data onto the rows of the "mq_counting_data" table with a fixed list of 16
 * columns. The constructor first fills the column names, then stores the operator code, then hands
 * over the count data. getAdditionalResultVariant supplies values for six columns: the operator,
 * the vehicle code, vehicle type, door, block and invalid flag. getMaxLength gives a length limit
 * per column, and getColumnName reads the name array with a bounds check.
 */
package de.dalvorio.mQuest.custom.pid001;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.util.Vector;

public class OEMCountDataResultModel extends AbstractCountDataResultModel {

    private static final String MP_COUNTING_TABLENAME = "mq_counting_data";
    
    private static final String END_COLUMNNAME = "EndTime";
    
    private static final String BEGIN_COLUMNNAME = "BeginTime";
    private static final String STOP_NUMBER_COLUMNNAME = "StopNumber";
    
    private static final String RIDE_NUMBER_COLUMNNAME = "RideNumber";
    
    private final String OPERATOR= "OperatorCode";
    private final String VEHICLE_CODE = "VehicleCode";
    private final String VEHICLE_TYPE = "VehicleType";
    private final String DOORNUMBER = "DoorNumber";
    private final String BLOCKNUMBER = "BlockNumber";
    private final String INVALID = "Invalid";
    
    /**
     * Stays "" until the constructor sets it; the same value is written into the operator column
     * of every row.
     */
    private String operatorCode = "";
     
    /**
     * Constructor.
     * 
     * @param countDatas counting data
     * @param opCode operator code written into every row
     */
    public OEMCountDataResultModel(Vector countDatas, String opCode) {
        super();
        // Column names are set before setCountDatas is called, so the name array already exists
        // when the data arrives.
        initColumnNames();
        operatorCode = opCode;
        setCountDatas(countDatas);
    }

    @Override
    public String getTableName() {
        return MP_COUNTING_TABLENAME;
    }

    @Override
    protected void initColumnNames() {
        BEGIN = BEGIN_COLUMNNAME;
        END = END_COLUMNNAME;
        RIDENUMBER = RIDE_NUMBER_COLUMNNAME;
        STOPNUMBER = STOP_NUMBER_COLUMNNAME;
        // The position in this array is the column index used by the lookups below: 0 HANDOVER, 3
        // DEVICEID, 4 OPERATOR, 9 RIDENUMBER, 10 STOPNUMBER and 15 INVALID.
        columnNames = new String[] { 
                HANDOVER, BEGIN, END,
                DEVICEID,
                OPERATOR, VEHICLE_CODE, VEHICLE_TYPE, DOORNUMBER, BLOCKNUMBER,RIDENUMBER,STOPNUMBER,
                COUNTIN, COUNTOUT, ADDIN, ADDOUT, INVALID};
    }
    

    protected ResultVariant getAdditionalResultVariant(CountData countData,
            int idx) {
        ResultVariant variant = null;
        // Columns are matched with ==, so the name at idx must be the very String object stored by
        // initColumnNames, not just an equal string.
        if (columnNames[idx] == OPERATOR) {
            variant = new ResultVariant(operatorCode);
        } else if (columnNames[idx] == VEHICLE_CODE) {
            variant = new ResultVariant(countData.vehicleCode);
        } else if (columnNames[idx] == VEHICLE_TYPE) {
            variant = new ResultVariant(Integer.valueOf(countData.vehicleType));
        } else if (columnNames[idx] == DOORNUMBER) {
            variant = new ResultVariant(countData.door);
        }else if (columnNames[idx] == BLOCKNUMBER) {
            variant = new ResultVariant(countData.blockNr);
        }else if (columnNames[idx] == INVALID) {
            variant = new ResultVariant(Boolean.valueOf(countData.invalid));
        }
        // Returns null for any column not listed here; for example, idx 1 (BEGIN) gives null.
        return variant;
    }


    /**
     * For example, col 4 (OPERATOR) gives 30 and col 9 (RIDENUMBER) gives 50.
     */
    public int getMaxLength(int col) {
        if (columnNames[col] == DEVICEID) {
            return 255;
        } else if (columnNames[col] == OPERATOR) {
            return 30;
        } else if (columnNames[col] == VEHICLE_CODE) {
            return 30;
        }else if (columnNames[col] == DOORNUMBER) {
            return 10;
        }else if (columnNames[col] == BLOCKNUMBER) {
            return 50;
        }else if (columnNames[col] == RIDENUMBER) {
            return 50;
        }
        // Every other column, for example STOPNUMBER at 10 or INVALID at 15, gets -1.
        return -1;
    }

    public String getColumnName(int col) {
        // An index outside 0..15 gives null instead of throwing, so col 16 returns null.
        if (col >= 0 && col < columnNames.length) {
            return columnNames[col];
        } else {
            return null;
        }
    }
    
}
