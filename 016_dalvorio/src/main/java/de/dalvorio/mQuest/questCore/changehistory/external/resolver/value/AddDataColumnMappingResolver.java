/*
 * Renders a column mapping as a range of columns with its column count and, when set, its card id;
 * anything that is not an AddData becomes "-".
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.ResolverHelper;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

public class AddDataColumnMappingResolver implements IValueResolver {

	public String getStringValue(Object value) {
		if (value instanceof AddData) {

			ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;

			AddData addData = (AddData) value;
			StringBuffer sb = new StringBuffer();

			Integer begincolumn = addData.getBegincolumn();
			Integer columnnum = addData.getColumnnum();

			sb.append(begincolumn);
			sb.append(" - ");
			// The last column is begin plus count minus one, so begin 10 with 3 columns gives "10
			// - 12 (…=3"; both values must be non-null or unboxing throws.
			sb.append(begincolumn.intValue() + columnnum.intValue() - 1);
			sb.append(" (");
			sb.append(bundle.getString("ColumnNum"));
			sb.append("=");
			sb.append(columnnum);

			Integer cardId = addData.getCardId();
			if (cardId != null) {
				sb.append("; ");

				sb.append(bundle.getString("QuantumCardName"));
				sb.append("=");
				sb.append(ResolverHelper.getCardIdString(cardId));
			}

			sb.append(")");

			return sb.toString();
		}
		return "-";
	}

}
