/*
 * Stores the selectable task presets for one chapter, identified by its variable name. The entries
 * are held in a naturally sorted set, so they follow the entries' own ordering by index. They are
 * loaded eagerly and saved and removed with this entity. Orphan removal deletes an entry row once
 * it is taken out of the set. Validation requires a non-null chapter variable name and at least
 * one entry. The database id is left out of JSON output.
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
import javax.validation.constraints.Size;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

/**
 * Speichert alle Task-Parameter ab, die für ein Kapitel festgelegt wurden.
 */
@Entity
public class TaskChapterPresetEntity implements Comparable<TaskChapterPresetEntity> {
	/** Datenbank ID */
    @Id @GeneratedValue
    @JsonIgnore
    protected long persistId;
    
    /** der Varname des betreffenden Kapitels */
    @Column(nullable=false)
    @NotNull
	private String chapterVarname;

	/** die wählbaren Vorlagen, nach Index sortiert */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER,orphanRemoval=true)
    @JoinColumn(name = "taskChapterPreset")
	@Size(min=1)
	@NotNull
	@Sort(type=SortType.NATURAL)
	private SortedSet<TaskChapterPresetEntryEntity> presetEntries;
    
    
	public long getPersistId() {
		return persistId;
	}
	public void setPersistId(long persistId) {
		this.persistId = persistId;
	}
	public String getChapterVarname() {
		return chapterVarname;
	}
	public void setChapterVarname(String chapterVarname) {
		this.chapterVarname = chapterVarname;
	}
	/**
	 * Returns the live set. Removing an element here deletes its row on flush, through orphan
	 * removal.
	 */
	public SortedSet<TaskChapterPresetEntryEntity> getPresetEntries() {
		return presetEntries;
	}
	public void setPresetEntries(SortedSet<TaskChapterPresetEntryEntity> presetEntries) {
		this.presetEntries = presetEntries;
	}
	@Override
	public int compareTo(TaskChapterPresetEntity o) {
		return 0;
	}
    
    
}
