/*
 * A persisted key/value parameter whose key lives in the column parameterKey and whose value is
 * stored as a large object. Equality, hashing and ordering all compare key and value through
 * String.valueOf, so a null field behaves exactly like the text "null". The named query removes
 * many parameters at once by their generated ids.
 */
package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.server.excelMapper.annotations.KeyValuePair;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Sort;

@NamedQueries({
		// The :parameterIds placeholder takes a collection of persistId values, so one call
		// deletes a whole batch.
		@NamedQuery(name = TaskParameterEntity.NAMED_QUERY_REMOVE_TASK_PARAMETERS_BY_IDS, query = "DELETE FROM TaskParameterEntity parameter WHERE parameter.persistId IN (:parameterIds)") })
@Entity
@KeyValuePair(keyField = "key", valueField = "value")
public class TaskParameterEntity implements Comparable<TaskParameterEntity> {
	// Callers look the query up by this name, so it must stay equal to the name in the annotation
	// above.
	public static final String NAMED_QUERY_REMOVE_TASK_PARAMETERS_BY_IDS = "removeTaskParametersByIds";

	// Generated by the persistence layer and left out of JSON, so serialized parameters carry only
	// key and value.
	@Id
	@GeneratedValue
	@JsonIgnore
	private long persistId;

	@Column(nullable = false, name = "parameterKey")
	@Sort
	private String key;

	@Column(nullable = false)
	@Lob
	private String value;

	public long getPersistId() {
		return persistId;
	}

	public void setPersistId(long persistId) {
		this.persistId = persistId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
    public int compareTo(TaskParameterEntity o) {
    	// Order is key, then value, both ignoring case; remaining ties are broken by case-sensitive
    	// key, then value. A null key or value is compared as the
    	// text "null", so a null key sorts the same as the key "null".
    	if (equals(o))
    		return 0;
    	else if (o != null) {
			int comparekey = String.valueOf(key).compareToIgnoreCase(String.valueOf(o.getKey()));
			if (comparekey == 0)
				comparekey = String.valueOf(value).compareToIgnoreCase(String.valueOf(o.getValue()));
			if (comparekey == 0)
				comparekey = String.valueOf(key).compareTo(String.valueOf(o.getKey()));
			return comparekey == 0 ? String.valueOf(value).compareTo(String.valueOf(o.getValue())) : comparekey;
    	} else {
    		// Any entity sorts after null.
    		return 1;
    	}
    }
	
	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			return String.valueOf(key).equals(String.valueOf(((TaskParameterEntity)obj).getKey()))
					&& String.valueOf(value).equals(String.valueOf(((TaskParameterEntity)obj).getValue()));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Built from the same String.valueOf values that equals compares, so two parameters that
		// are equal always share a hash code.
		return 31 * String.valueOf(key).hashCode() + String.valueOf(value).hashCode();
	}
}
