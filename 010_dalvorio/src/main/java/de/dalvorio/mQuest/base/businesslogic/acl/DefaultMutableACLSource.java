/*
 * Answers auto-completion queries against one named ACL for a fixed task and questionnaire. It
 * fetches raw rows from the auto-completion DAO supplied by AbstractQuestioningBaseFactory and
 * turns them into AclEntry objects. The ids and the ACL name are fixed at construction. The
 * element checker, SQL filter, distinct flag and full-text flags are optional settings with
 * setters, and each lookup passes their current values to the DAO, so a setter affects only later
 * calls.
 */
package de.dalvorio.mQuest.base.businesslogic.acl;

import de.dalvorio.mQuest.base.businesslogic.model.impl.AclEntry;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.mese.persist.strlst.IAclMultiValueObject;
import de.dalvorio.mQuest.mese.persist.strlst.IAclValueObject;

import java.util.List;

public class DefaultMutableACLSource {

    private final String taskId;
    private final String qnnaireId;
    protected final String aclName;
    protected  Object type;
    private IElementChecker elementChecker;
    private boolean internACL;
    private List<SubstitutionRule> substitutions;
    private boolean distinct = false;
    private SQLFilter sqlFilter;
    private boolean useFullTextSearch = false;
    private boolean useExtendedFullTextSearch = false;

    /**
     * Creates AclSource with internACL flag set to false.
     */
    public DefaultMutableACLSource(String taskId, String qnnaireId, String aclName) {
        this(taskId, qnnaireId, aclName, false);
    }

    /**
     * @param internACL - true if the aclname refers to an internal acl
     */
    public DefaultMutableACLSource(String taskId, String qnnaireId, String aclName, boolean internACL) {
        this(taskId, qnnaireId, aclName, internACL, null);
    }

    /**
     * @param internACL - true if the aclname refers to an internal acl
     */
    public DefaultMutableACLSource(String taskId, String qnnaireId, String aclName, boolean internACL, List<SubstitutionRule> substitutions) {
        this.taskId = taskId;
        this.qnnaireId = qnnaireId;
        this.aclName = aclName;
        this.internACL = internACL;
        // May be null, as the shorter constructors pass it; it is forwarded unchanged to the DAO
        // on every lookup.
        this.substitutions = substitutions;
    }


    /**
     * Looks up to max entries matching input and converts them through getDefaultIAclEntries;
     * returns null when the DAO returns null.
     */
    public IAclEntry[] getItems(String input, int max) {
        IAclBaseObject[] items = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO().getAutoCompletionListEntries(taskId, qnnaireId, aclName, internACL, input,
                max, elementChecker, sqlFilter, distinct, false, useFullTextSearch, useExtendedFullTextSearch, substitutions,null);
        return getDefaultIAclEntries(items);
    }

    protected IAclEntry[] getDefaultIAclEntries(IAclBaseObject[] items) {
        if (items == null) {
            return null;
        }
        // The result array has one entry per row, in the DAO's order, so an empty row array yields
        // an empty result.
        IAclEntry[] aclItems = new IAclEntry[items.length];
        for (int i = 0; i < items.length; i++) {
            String key = items[i].getKey();
            AclEntry aclEntry = new AclEntry(key);
            // The row's type code picks the cast: 101 rows are read as IAclValueObject, and 102
            // rows as IAclMultiValueObject, which also supply columns; any other code leaves the
            // entry with only its key.
            switch (items[i].getType()) {
                case 101:
                    String value =((IAclValueObject) items[i]).getString();
                    aclEntry.setValue(value);
                    break;
                case 102:
                    IAclMultiValueObject multiValueObject = (IAclMultiValueObject) items[i];
                    aclEntry.setValue(multiValueObject.getValue());
                    aclEntry.setColumns(multiValueObject.getColumns());
                    break;
                default:
                    break;
            }
            aclItems[i] = aclEntry;
        }
        return aclItems;
    }

    public IAclEntry getAccurateACLEntry(String key) {
        IAclBaseObject[] items = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO().getAccurateACLEntry(taskId, qnnaireId, aclName, key, false, elementChecker, sqlFilter,
                substitutions, distinct, -1);

        // Zero rows and more than one row both yield null, so an ambiguous key is treated like a
        // missing one.
        if (null != items && items.length == 1) {
            // Compares case-insensitively after trimming, e.g. a stored key ' Berlin' matches
            // input 'berlin '; key must not be null, or toLowerCase throws.
            if (!items[0].getKey().toLowerCase().trim().equals(key.toLowerCase().trim())) {
                return null;
            }
            // The ACL name's suffix, not the row's type code, decides the cast here: names ending
            // in .macl, in any case, are read as multi-value rows.
            return new AclEntry(items[0].getKey(), aclName.toLowerCase().endsWith(".macl") ?
                    ((IAclMultiValueObject) items[0]).getValue() :
                    ((IAclValueObject) items[0]).getString() );
        }
        return null;
    }


    public void setElementChecker(IElementChecker elementChecker) {
        this.elementChecker = elementChecker;
    }


    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }


    public void setSqlFilter(SQLFilter sqlFilter) {
        this.sqlFilter = sqlFilter;
    }


    public void setUseFullTextSearch(boolean useFullTextSearch) {
        this.useFullTextSearch = useFullTextSearch;
    }


    public void setUseExtendedFullTextSearch(boolean useExtendedFullTextSearch) {
        this.useExtendedFullTextSearch = useExtendedFullTextSearch;
    }

}
