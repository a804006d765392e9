/*
 * One selectable preset of a chapter: a required integer index, a multilingual label, and the
 * parameters used to fill the preset. The index drives compareTo, so entries sort by index inside
 * TaskChapterPresetEntity's sorted set. Label and parameter collections are loaded eagerly,
 * cascade all operations and use orphan removal. They are sorted by the natural ordering of their
 * own element types. The database id is hidden from JSON.
 */
package de.dalvorio.mQuest.base.model;

import java.util.SortedSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

/**
 * Ein Vorlageneintrag eines Kapitel-Presets mit Index, Beschriftung und Parametern.
 */
@Entity
public class TaskChapterPresetEntryEntity implements Comparable<TaskChapterPresetEntryEntity> {
	/** Datenbank ID */
    @Id @GeneratedValue
    @JsonIgnore
    protected long persistId;
    
    /**
     * Mapped to the column presetIndex. It must not be null, because compareTo reads its int
     * value.
     */
    @Column(nullable=false,name="presetIndex")
    @NotNull
	private Integer index;


	/** mehrsprachige Beschriftung des Eintrags */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER,orphanRemoval=true)
	@JoinColumn(name = "taskChapterPresetEntry")
	@Sort(type=SortType.NATURAL)
	private SortedSet<I18nTextEntity> label;

	/** die verfügbaren Parameter, um die Vorlage zu befüllen */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER,orphanRemoval=true)
	@JoinColumn(name = "taskChapterPresetEntry")
	@Sort(type=SortType.NATURAL)
    private SortedSet<TaskParameterEntity> parameterList;
    
    
	public long getPersistId() {
		return persistId;
	}
	public void setPersistId(long persistId) {
		this.persistId = persistId;
	}

	/**
	 * Returns the live set. Removing a text here deletes its row through orphan removal.
	 */
	public SortedSet<I18nTextEntity> getLabel() {
		return label;
	}
	public void setLabel(SortedSet<I18nTextEntity> label) {
		this.label = label;
	}
	/**
	 * Same live-set behaviour as the label: removed parameters are deleted on flush.
	 */
	public SortedSet<TaskParameterEntity> getParameterList() {
		return parameterList;
	}
	public void setParameterList(SortedSet<TaskParameterEntity> parameterList) {
		this.parameterList = parameterList;
	}
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}

	/**
	 * Orders entries by ascending index. For example, comparing an entry with index 2 to one with
	 * index 5 returns -1, and the reverse returns 1. A null index on either side throws a
	 * NullPointerException.
	 */
	@Override
	public int compareTo(TaskChapterPresetEntryEntity o) {
		// Equal indexes compare as 0. In the naturally sorted set, a second entry with an index
		// already present counts as a duplicate and is not added.
		if(this.getIndex().intValue()==o.getIndex().intValue())
			return 0;
		if(this.getIndex().intValue()>o.getIndex().intValue())
			return 1;
		else
			return -1;
	}
    
    
}
