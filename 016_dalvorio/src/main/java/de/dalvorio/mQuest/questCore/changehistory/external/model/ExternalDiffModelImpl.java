/*
 * Turns each Difference in a DiffModel into one table row with seven columns: date, difference
 * type, element type, identifier, sub type, old value and new value. getVariantAt routes a column
 * index to the matching per-row getter and wraps the result in a ResultVariant. Identifiers, sub
 * types and values are produced by resolvers that factories pick per difference. All three
 * factories share one wrapper of the new questioning. Labels come from the questionnaire-compare
 * resource bundle, and any failure in a cell is logged and shown as an empty string.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.model;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.id.IDResolverFactory;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.id.IDRowObject;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.id.IIDResolver;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype.ISubTypeResolver;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype.SubTypeResolverFactory;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.value.IValueResolver;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.value.ValueResolverFactory;
import de.dalvorio.mQuest.questCore.changehistory.model.ActualDate;
import de.dalvorio.mQuest.questCore.changehistory.model.ChangedDifference;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.DifferenceType;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Date;

import org.apache.log4j.Logger;

public class ExternalDiffModelImpl implements IExternalDiffModel
{
	/**
	 * Supplies the header labels, the difference type names and the element type names.
	 */
	private static final ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;
	private static final Logger LOGGER = Logger.getLogger(ExternalDiffModelImpl.class);
	/**
	 * These indices must match the order of columnNames, because getVariantAt and getColumnName
	 * both rely on the same index.
	 */
	private static final int DATE_COLUMN = 0;
	private static final int TYPE_COLUMN = 1;
	private static final int ELEMENT_TYPE_COLUMN = 2;
	private static final int IDENTIFIER_COLUMN = 3;
	private static final int ELEMENT_SUB_TYPE_COLUMN = 4;
	private static final int OLD_VALUE_COLUMN = 5;
	private static final int NEW_VALUE_COLUMN = 6;

	/**
	 * Looked up once, when the class is initialised, so the header language is whatever the bundle
	 * resolves at that time.
	 */
	public static final String[] columnNames =
	{ bundle.getString("TABLE_HEADER_DATE"), bundle.getString("TABLE_HEADER_TYPE"),
			bundle.getString("TABLE_HEADER_ELEMENT_TYPE"), bundle.getString("TABLE_HEADER_IDENTIFIER"),
			bundle.getString("TABLE_HEADER_ELEMENT_SUB_TYPE"), bundle.getString("TABLE_HEADER_OLD_VALUE"),
			bundle.getString("TABLE_HEADER_NEW_VALUE") };
    /**
     * IDs, sub types and values are all resolved against the new questioning only, through this
     * single shared wrapper.
     */
    private QuestioningWrapper newQningWrapper;
    private IDResolverFactory idResolverFactory;
    private ValueResolverFactory valueResolverFactory;
    private SubTypeResolverFactory subTypeResolverFactory;
    final DiffModel diffModel;
    /**
     * Created once per model instance and returned for every row whose difference has not been
     * stored yet, so all unsaved rows show the same date.
     */
    private Date actualDate = new ActualDate();

	public ExternalDiffModelImpl(DiffModel diffModel, Questioning newQning)
	{
		this.diffModel = diffModel;
		this.newQningWrapper = new QuestioningWrapper(newQning);
        
        this.idResolverFactory = new IDResolverFactory(this.newQningWrapper);
        this.valueResolverFactory = new ValueResolverFactory(this.newQningWrapper);
        this.subTypeResolverFactory = new SubTypeResolverFactory(this.newQningWrapper);
	}
	

	public int getRowCount()
	{
		return this.diffModel.size();
	}

	/**
	 * A stored difference shows its own timestamp. Any other difference shows actualDate.
	 */
	public Date getDate(int row)
	{
		Difference dif = getDifference(row);
        if(dif.isStored()){
        	return new Date(dif.getTimestamp());
        }
		return actualDate;
	}

	private Difference getDifference(int row)
	{
		return this.diffModel.get(row);
	}

	/**
	 * The factory chooses a resolver suited to this difference, and that resolver turns it into
	 * display text.
	 */
	public String getSubType(int row)
	{
        Difference difference = getDifference(row);
        ISubTypeResolver subTypeResolver = this.subTypeResolverFactory.getSubTypeResolver(difference);
		String retVal = subTypeResolver.getStringValue(difference);
		return retVal;
	}

	/**
	 * The enum constant name of the element type is used directly as the bundle key. The enum name
	 * is also used as the fallback if the bundle lacks the key.
	 */
	public String getI18nElementType(int row)
	{
		Difference difference = getDifference(row);
		String retVal;
		ElementType type = ElementType.getElementType( difference );
		String elementTypeName = type.name();
		String i18nElementName = bundle.getString( elementTypeName );
		retVal = i18nElementName;
		return retVal;
	}

	/**
	 * The cast assumes every ID resolver returns an IDRowObject. When this is called through
	 * getVariantAt, a failed cast ends up in that method's catch block.
	 */
	public IDRowObject getID(int row)
	{
		Difference difference = getDifference(row);
		IIDResolver idResolver = this.idResolverFactory.getIDResolver(difference);
		Object value = idResolver.getValue(difference);
		return (IDRowObject)value;
	}

	/**
	 * A changed difference contributes its new value, and an added difference contributes its
	 * object. A removed difference, or a null value, yields NO_VALUE, so the new-value column
	 * reads "-".
	 */
	public String getNewValue(int row)
	{
		Difference difference = getDifference(row);
		Object actValue = null;
		if (difference.getType() == DifferenceType.ChangedDifference)
        {
            actValue = ((ChangedDifference) difference).getNewValue();
        }
        else if (difference.getType() == DifferenceType.AddedDifference)
        {
            actValue = difference.getObjectForId();
        }
        if (actValue != null)
        {
        	IValueResolver valueResolver = this.valueResolverFactory.getValueResolver( difference );
            String stringValue = valueResolver.getStringValue( actValue );
            return stringValue;
        }
        else
        {
        	return NO_VALUE;
        }
	}

	/**
	 * Mirrors getNewValue. A changed difference contributes its old value, and a removed
	 * difference contributes its object. An added difference yields NO_VALUE.
	 */
	public String getOldValue(int row)
	{
		Difference difference = getDifference(row);
		Object actValue = null;
        if (difference.getType() == DifferenceType.ChangedDifference)
        {
            actValue = ((ChangedDifference) difference).getOldValue();
        }
        else if (difference.getType() == DifferenceType.RemovedDifference)
        {
            actValue = difference.getObjectForId();
        }
        if (actValue != null)
        {
        	IValueResolver valueResolver = this.valueResolverFactory.getValueResolver(difference);
            String stringValue = valueResolver.getStringValue(actValue);
            return stringValue;
        }
        else
        {
        	return NO_VALUE;
        }
	}

	public String getDifferenceType(int row)
	{
		Difference difference = getDifference(row);
		DifferenceType type = difference.getType();
		// The toString of the difference type is used as the bundle key for the localised label.
		return bundle.getString(type.toString());
	}

	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	/**
	 * For example, column 6 on row 2 resolves the new value of the third difference. An index
	 * outside 0 to 6 gives an empty string rather than an exception.
	 */
	public ResultVariant getVariantAt(int row, int col)
	{
        ResultVariant retVariant;
		try
		{
			switch (col)
			{
			case DATE_COLUMN:
				retVariant = new ResultVariant(this.getDate(row));
				break;
			case TYPE_COLUMN:
				retVariant = new ResultVariant(this.getDifferenceType(row));
				break;
			case ELEMENT_TYPE_COLUMN:
				retVariant = new ResultVariant(this.getI18nElementType(row));
				break;
			case IDENTIFIER_COLUMN:
				retVariant = new ResultVariant(this.getID(row).toString());
				break;
			case ELEMENT_SUB_TYPE_COLUMN:
				retVariant = new ResultVariant(this.getSubType(row));
				break;
			case OLD_VALUE_COLUMN:
				retVariant = new ResultVariant(this.getOldValue(row));
				break;
			case NEW_VALUE_COLUMN:
				retVariant = new ResultVariant(this.getNewValue(row));
				break;
			default:
				retVariant = new ResultVariant("");
			}
		} catch (Exception e)
		{
			// Any exception from a getter, such as a failing resolver or cast, is logged, and the
			// cell becomes an empty string. This way one bad row does not stop rendering or
			// export.
			LOGGER.error(e);
			retVariant = new ResultVariant("");
		}
		return retVariant;
	}

	public String[] getColumnNames()
	{
		return columnNames;
	}

}
