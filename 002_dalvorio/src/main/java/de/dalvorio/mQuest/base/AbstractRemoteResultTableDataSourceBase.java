package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.server.modifyResults.IEditResultCellBean;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * NOTE: This implementation supports optimized (i.e. increased amount) of fetching results at once (rows)!!!
 *
 */
public abstract class AbstractRemoteResultTableDataSourceBase implements IResultTableDataSource {

	private static Logger logger = Logger.getLogger(AbstractRemoteResultTableDataSourceBase.class);

	public static final int MAX_FETCHED_CELLS_SIZE_EXPORT = 1000000; // max amount of cells to fetch in EXPORT mode
	private static final int MAX_FETCHED_CELLS_SIZE_TABLE_VIEW = 100000; // max amount of cells to fetch in TABLE_VIEW mode

	// number of results being fetched at once. dependent on number of available columns and setFetchMode()
	protected int rowFetchSize = MAX_FETCHED_CELLS_SIZE_TABLE_VIEW;

	private int maxFetchedCells; // max amount of cells to fetch depending on current mode

	protected final AbstractLoginData loginData; // TODO get rid of that (including impl when done)
	protected QuestionnaireTransferObject qnnaireTo;
	protected int rowCount;

	protected IResultTableHeader tableHeader;

	protected RowDataBuffer<Object []> retrievedDataBuffer = null;
	protected int currentFetchSizeOffset = 0;
	protected boolean fetchDeletedCols = false;

	private final IResultsManagementBean externalResultManagementBean;
	private final IEditResultCellBean externalEditResultCellBean;

	public enum RemoteResultDataSourceMode {
		MODE_EXPORT, MODE_TABLE_VIEW, MODE_ID_SPECIFIC_EXPORT;
	}

	/**
	 *
	 * @param editResultCellBean
	 * @param tableHeader
	 * @param fetchDeletedCols
	 * @param loginData login data for access server
	 * @param mode selects maximum number of data to fetch from server at once
	 */
	public AbstractRemoteResultTableDataSourceBase(IResultsManagementBean resultManagementBean, IEditResultCellBean editResultCellBean,
			IResultTableHeader tableHeader, boolean fetchDeletedCols, final AbstractLoginData loginData,
			RemoteResultDataSourceMode mode) {
		this.externalResultManagementBean = resultManagementBean;
		this.externalEditResultCellBean = editResultCellBean;
		this.tableHeader = tableHeader;
		this.fetchDeletedCols = fetchDeletedCols;
		this.loginData = loginData;
		if(mode != RemoteResultDataSourceMode.MODE_ID_SPECIFIC_EXPORT){
			init(mode);
		}
	}

	protected void init(RemoteResultDataSourceMode mode) {
		IQuestionnaireEntityWrapper questionnaireWrapper = this.tableHeader.getQuestionnaireWrapper(-1);
		this.qnnaireTo = new QuestionnaireTransferObject(
				questionnaireWrapper.getPersistId(),
				questionnaireWrapper.getName(),
				questionnaireWrapper.getVersion(),
				questionnaireWrapper.getLastPublished());

		setFetchMode(mode);
		initalizeRowCount();

		// init rowDataBuffer with the export cell count divided by the column count
		this.retrievedDataBuffer = new RowDataBuffer<Object []>(MAX_FETCHED_CELLS_SIZE_EXPORT / tableHeader.getColumnCount());
		currentFetchSizeOffset = 0;
		getNextPage();
	}

	protected abstract void initalizeRowCount();

	protected abstract List<Object[]> getData(int offset, int fetchSize) throws CheckedException;

	@Override
	public ResultVariant getValue(int row, int col) {
		if(row < rowCount){
			if(!retrievedDataBuffer.containsRowIdx(row)){ // fetch next dataset
				getPage(row);
			}
		}

		Object [] rowData = retrievedDataBuffer.get(row);
		Object value = null;
		if(rowData == null){
			value = "";
		}else{
			if(rowData.length <= col){
				String message = "Error accessing col [" + col + "], which not exists. colCount " + rowData.length;
				logger.error(message);
				throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, null, new Object[]{message});
			}
			value = rowData[col];
		}

		DBColumnMetaData dbColumnType = this.tableHeader.getDBColumnType(col);
		ResultVariant resultVariant = ResultVariant.getResultVariant(value, dbColumnType);

		return resultVariant;
	}

	private void getPage(int newOffset) {
		currentFetchSizeOffset = newOffset;
		List<Object []> newData = null;
		try{
			newData = getData(currentFetchSizeOffset, rowFetchSize);
		}catch(CheckedException e){
			throw new UncheckedException(e.getKey(), null, new Object[0]);
		}
		retrievedDataBuffer.addPage(currentFetchSizeOffset, newData);
		currentFetchSizeOffset = newData.size();
	}

	private void getNextPage() {
		List<Object []> newData = null;
		try{
			newData = getData(currentFetchSizeOffset, rowFetchSize);
		}catch(CheckedException e){
			throw new UncheckedException(e.getKey(), null, new Object[0]);
		}
		retrievedDataBuffer.addPage(currentFetchSizeOffset, newData);
		currentFetchSizeOffset = newData.size();
	}

	@Override
	public IResultsManagementBean getResultManagementBean(){
		return externalResultManagementBean;
	}

	protected IEditResultCellBean getEditResultCellBean() {
		// prefer the external bean, otherwise create one from the login data
		if(externalEditResultCellBean != null){
			return externalEditResultCellBean;
		}

		return new QuestServerBD(loginData);
	}

	/**
	 * @param mode
	 */
	public void setFetchMode(RemoteResultDataSourceMode mode) {
		if(mode == RemoteResultDataSourceMode.MODE_EXPORT){
			this.maxFetchedCells = MAX_FETCHED_CELLS_SIZE_EXPORT;
		}else if(mode == RemoteResultDataSourceMode.MODE_TABLE_VIEW){
			this.maxFetchedCells = MAX_FETCHED_CELLS_SIZE_TABLE_VIEW;
		}

		this.rowFetchSize = this.maxFetchedCells / tableHeader.getColumnCount();
	}

	@Override
	public int getResultCount() {
		return this.rowCount;
	}

	@Override
	public IResultTableHeader getResultTableHeader() {
		return this.tableHeader;
	}

	@Override
	public long getResultId(int row) {
		return this.getValue(row, 0).getLongValue();
	}


	/**
	 *
	 * Buffers the rows. Stores a key -> value map. The key is the absolute index of the row. The value
	 * are the rows's column datas, which are stored in an array. But its owned by row index. To get the row's data,
	 * give the from 0 to rows count max sized index to the get-method.
	 */
	class RowDataBuffer<E> {

		private int maxSize;

		TreeMap<Integer, E> data = new TreeMap<Integer, E>();

		public RowDataBuffer(int maxSize) {
			this.maxSize = maxSize;
		}

		public void addPage(int rowIndexOffset, List<E> page) {
			// make room if necessary
			int free = maxSize - data.size();
			int diff = page.size() - free;
			if(diff > 0){
				for(int i=0; i < diff; ++i){
					data.remove(data.firstKey());
				}
			}

			// add given page
			for(E e: page){
				data.put(rowIndexOffset++, e);
			}
		}

		public E get(int rowIdx) {
			return data.get(rowIdx);
		}

		public boolean containsRowIdx(int rowIdx) {
			return data.containsKey(rowIdx);
		}
	}
}
