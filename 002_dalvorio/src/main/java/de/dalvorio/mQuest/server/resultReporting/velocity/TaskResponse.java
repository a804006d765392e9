/*
 * Adapts a task entity into a read-only object for templates. Timestamps become SingleDateResponse
 * objects, and localized texts and parameters become lookups whose values pass through the
 * template options' escapeText. The constructor copies parameters, short and detail descriptions
 * and chapter presets into maps once, so later lookups read those maps while the plain getters
 * delegate straight to the entity. Localized lookups fall back to the language code of the first
 * element the entity's set yields when the template's default language has no entry.
 */
package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.model.I18nTextEntity;
import de.dalvorio.mQuest.base.model.TaskChapterPresetEntity;
import de.dalvorio.mQuest.base.model.TaskChapterPresetEntryEntity;
import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.base.model.TaskParameterEntity;
import de.dalvorio.mQuest.server.task.TaskStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class TaskResponse {

	private TaskEntity taskEntity;
	private TemplateOptions templateOptions;

	private Map<String, String> taskParameters;
	private Map<String, String> shortDescription;
	private Map<String, String> detailDescription;
	private Map<String, List<Preset>> chapterPresets;

	/**
	 * The four init calls must run here because the lookup objects returned later read the maps
	 * they fill. chapterPresets stays null when the entity has no presets.
	 */
	public TaskResponse(TaskEntity taskEntity, TemplateOptions templateOptions) {
		this.taskEntity = taskEntity;
		this.templateOptions = templateOptions;

		this.initParameters();
		this.initShortDescription();
		this.initDetailDescription();
		this.initChapterPresets();
	}

	public String getId() {
		return taskEntity.getId();
	}

	public long getVersion() {
		return taskEntity.getVersion();
	}

	public String getName() {
		return taskEntity.getName();
	}

	public String getCaller() {
		return taskEntity.getCaller();
	}

	public TaskStatus getStatus() {
		return taskEntity.getStatusValue();
	}

	public String getUser() {
		return taskEntity.getUsername();
	}

	/**
	 * Each call builds a new SingleDateResponse from the timestamp, read as milliseconds since the
	 * epoch, with null as the question. getStart and getEnd work the same way.
	 */
	public SingleDateResponse getDue() {
		return new SingleDateResponse(null, new Date(taskEntity.getDueTimestamp().longValue()), templateOptions);
	}

	public SingleDateResponse getStart() {
		return new SingleDateResponse(null, new Date(taskEntity.getStartTimestamp().longValue()), templateOptions);
	}

	public SingleDateResponse getEnd() {
		return new SingleDateResponse(null, new Date(taskEntity.getEndTimestamp().longValue()), templateOptions);
	}

	public long getFinishType() {
		return taskEntity.getFinishType();
	}

	public boolean isRejectEnabled() {
		return taskEntity.isUserRejectEnabled();
	}

	public String getQuestionnaire() {
		return taskEntity.getQuestionnaire();
	}

	/**
	 * Returns an anonymous lookup that, for each key, reads the parameter map built in the
	 * constructor and escapes the value. An unknown key passes null to escapeText.
	 */
	public SimpleGet<String> getParameter() {
		return new SimpleGet<String>() {

			@Override
			public String get(String key) {
				String value = null;
				if (taskParameters != null) {
					value = taskParameters.get(key);
					value = templateOptions.escapeText(value);
				}
				return value;
			}
		};
	}

	/**
	 * Returns null when the entity has no short descriptions. The fallback language is the code of
	 * the first element of the entity's set, so which language that is depends on the set's
	 * iteration order. getDetail follows the same rule.
	 */
	public SimpleGet<String> getShort() {

		if (taskEntity.getShortDescription() == null || taskEntity.getShortDescription().isEmpty()) {
			return null;
		}
		String fallbackLanguage = taskEntity.getShortDescription().iterator().next().getLanguageCode();

		return new Description(shortDescription, fallbackLanguage);
	}

	public SimpleGet<String> getDetail() {
		if (taskEntity.getDetailDescription() == null || taskEntity.getDetailDescription().isEmpty()) {
			return null;
		}

		String fallbackLanguage = taskEntity.getDetailDescription().iterator().next().getLanguageCode();

		return new Description(detailDescription, fallbackLanguage);
	}

	public List<AttachmentInfoContainer> getAttachments() {
		return taskEntity.getAttachmentInfos();
	}

	/**
	 * Null when the task has no chapter presets; otherwise keyed by chapter variable name.
	 */
	public Map<String, List<Preset>> getChapterPresets() {
		return chapterPresets;
	}

	private void initParameters() {
		SortedSet<TaskParameterEntity> parameterList = taskEntity.getParameterList();
		taskParameters = new HashMap<String, String>();
		initParameterMap(parameterList, taskParameters);
	}

	private void initShortDescription() {
		Set<I18nTextEntity> shortDescriptionList = taskEntity.getShortDescription();
		shortDescription = new HashMap<String, String>();
		initI18NMap(shortDescriptionList, shortDescription);
	}

	private void initDetailDescription() {
		Set<I18nTextEntity> detailDescriptionList = taskEntity.getDetailDescription();
		detailDescription = new HashMap<String, String>();
		initI18NMap(detailDescriptionList, detailDescription);
	}

	/**
	 * Groups preset entries by chapter variable name. Presets sharing a name append to one list,
	 * so two presets for the same chapter with two and one entries give a list of three Preset
	 * objects. An entry without labels gets an empty fallback language.
	 */
	private void initChapterPresets() {
		Set<TaskChapterPresetEntity> presetChapterList = taskEntity.getPresetChapterList();
		if (presetChapterList != null && !presetChapterList.isEmpty()) {
			chapterPresets = new HashMap<String, List<Preset>>();

			for (TaskChapterPresetEntity preset : presetChapterList) {
				String chapterVar = preset.getChapterVarname();
				List<Preset> presetList = chapterPresets.get(chapterVar);
				if (presetList == null) {
					presetList = new ArrayList<Preset>();
					chapterPresets.put(chapterVar, presetList);
				}
				for (TaskChapterPresetEntryEntity entry : preset.getPresetEntries()) {
					Integer index = entry.getIndex();
					Map<String, String> label = new HashMap<String, String>();
					Map<String, String> parameters = new HashMap<String, String>();
					initI18NMap(entry.getLabel(), label);
					initParameterMap(entry.getParameterList(), parameters);

					String fallbackLanguage = "";
					if (entry.getLabel() != null && !entry.getLabel().isEmpty()) {
						fallbackLanguage = entry.getLabel().iterator().next().getLanguageCode();
					}
					presetList.add(new Preset(index, label, parameters, fallbackLanguage));
				}
			}
		}
	}

	/**
	 * Keys each text by its language code. If two entries share a code, the one iterated later
	 * overwrites the earlier.
	 */
	private void initI18NMap(Set<I18nTextEntity> descriptionList, Map<String, String> description) {
		if (descriptionList != null) {
			for (I18nTextEntity i18nText : descriptionList) {
				description.put(i18nText.getLanguageCode(), i18nText.getText());
			}
		}
	}

	/**
	 * Same overwrite rule as the text map: a repeated parameter key keeps the value iterated last.
	 */
	private void initParameterMap(Set<TaskParameterEntity> parameterList, Map<String, String> parameterMap) {
		if (parameterList != null) {
			for (TaskParameterEntity param : parameterList) {
				parameterMap.put(param.getKey(), param.getValue());
			}
		}
	}

	/**
	 * Localized text lookup shared by getShort and getDetail. get escapes the text stored for the
	 * given language. toString renders the template's default language, or the fallback language
	 * if the map has no entry for the default. Example: default "de", map {"en": "Check"},
	 * fallback "en" gives the escaped "Check".
	 */
	private class Description implements SimpleGet<String> {
		private Map<String, String> i18nDescription;
		private String fallbackLanguage;

		public Description(Map<String, String> i18nDescription, String fallbackLanguage) {
			this.i18nDescription = i18nDescription;
			this.fallbackLanguage = fallbackLanguage;
		}

		@Override
		public String get(String lang) {
			String value = i18nDescription.get(lang);
			return templateOptions.escapeText(value);
		}

		@Override
		public String toString() {
			String defaultLanguage = templateOptions.getDefaultOrFallbackLanguage();
			if (!i18nDescription.containsKey(defaultLanguage)) {
				defaultLanguage = fallbackLanguage;
			}
			return get(defaultLanguage);
		}
	}

	/**
	 * Non-static inner class, so its lookups use the enclosing response's templateOptions. Label
	 * resolution follows the same default-then-fallback rule as Description.
	 */
	public class Preset {

		private Integer index;
		private Map<String, String> label;
		private Map<String, String> parameters;
		private String fallbackLanguage;

		public Preset(Integer index, Map<String, String> label, Map<String, String> parameters, String fallbackLanguage) {
			this.index = index;
			this.label = label;
			this.parameters = parameters;
			this.fallbackLanguage = fallbackLanguage;
		}

		public Integer getIndex() {
			return this.index;
		}

		public SimpleGet<String> getLabel() {
			return new SimpleGet<String>() {

				@Override
				public String get(String lang) {
					String value = label.get(lang);
					return templateOptions.escapeText(value);
				}

				@Override
				public String toString() {
					String defaultLanguage = templateOptions.getDefaultOrFallbackLanguage();
					if (!label.containsKey(defaultLanguage)) {
						defaultLanguage = fallbackLanguage;
					}
					return get(defaultLanguage);
				}
			};
		}

		public String getParameter(String key) {
			String value = null;
			if (parameters != null) {
				value = parameters.get(key);
				value = templateOptions.escapeText(value);
			}

			return value;
		}
	}

	/**
	 * Returns an empty string, so printing the task object itself in a template outputs nothing.
	 */
	@Override
	public String toString() {
		return "";
	}
}
