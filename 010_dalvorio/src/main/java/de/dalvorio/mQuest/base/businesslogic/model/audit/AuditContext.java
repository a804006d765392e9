/*
 * Converts loosely typed maps from string keys to objects into public-field objects for an audit's
 * results. ElementResult.from reads one element and passes each entry of its "findings" list to
 * FindingOutput.from. FindingOutput.from and Ticket.from both pass their nested "measure" map to
 * TicketMeasure.from. Every read goes through get, so a missing key or a value of another type
 * gives a fixed default instead of an exception. Per-language text maps are resolved by
 * localizeText, string lists are joined with ", ", and millisecond timestamps become short locale
 * dates.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.Contract;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds an audit's data.
 */
public class AuditContext {
	public static class Topic {
		public List<Contract> basedata;
	}
	
	public static class Criterion {
		/**
		 * Unlike AdaptionsContainer.Adaption, the text here is a single string rather than a map.
		 */
		public static class Adaption {
			public String text;
			public String condition;
		}
		public List<Adaption> hint;
		public List<Adaption> help;
	}
	
	// ***
	
	public Topic topic;
	public Criterion criterion;
	
	public List<Contract> basedata;
	
	public List<Deviation> deviations;
	
	public List<ScopedScore> scoped_scores;
	
	public List<FindingOutput> findings;
	
	public List<Ticket> tickets;
	
	public List<ElementResult> elementResults;
	
	// ***
	// The POJO structure
	// ***
	
	public static class Deviation {
		public Integer index;
		public Integer deviationId;
		public String topicName;
		public String criterionId;
		public String criterionName;
		public String affectedBaseData;
		public String description;
		public String actionDescription;
		public String implementationDueDate;
		public String responsible;
	}
	
	public static class ElementResult {
		public String blockId;
		public String elementId;
		public double assessment;
		public String assessmentText;
		public String assessmentDescription;
		public String assessmentColor;
		public String assessmentIcon;
		public String notes;
		public double weight;
		public String labels;
		public String elementTitle;
		public String chapterTitle;
		
		public List<FindingOutput> findings;
		
		/**
		 * Resolves the title, assessment text and description through localizeText, trying
		 * currentLang before defaultLang, and converts every nested finding with the same two
		 * languages. Absent or wrongly typed keys fall back to -1.0 for assessment and weight, ""
		 * for the two IDs, and null for color, icon and chapterTitle.
		 */
		public static ElementResult from(Map<String, Object> rawDataDict, 
			String currentLang, String defaultLang) {
			
			ElementResult e = new ElementResult();
			
			e.blockId = get(rawDataDict, String.class, "blockId", "");
			e.elementId = get(rawDataDict, String.class, "elementId", "");
			// Only a Double is accepted: a stored Integer 3 fails clazz.isInstance in get, so
			// assessment becomes -1.0, not 3.0; weight behaves the same.
			e.assessment = get(rawDataDict, Double.class, "assessment", -1.0);				
			
			@SuppressWarnings("rawtypes")
			Map<String, String> assessmentTextMap = get(rawDataDict, Map.class, "assessmentText", Collections.emptyMap());
			e.assessmentText = localizeText(assessmentTextMap, currentLang, defaultLang);
			@SuppressWarnings("rawtypes")
			Map<String, String> assessmentDescriptionMap = get(rawDataDict, Map.class, "assessmentDescription", Collections.emptyMap());
			e.assessmentDescription = localizeText(assessmentDescriptionMap, currentLang, defaultLang);
			e.assessmentColor = get(rawDataDict, String.class, "assessmentColor", null);
			e.assessmentIcon = get(rawDataDict, String.class, "assessmentIcon", null);
			@SuppressWarnings("rawtypes")
			List<String> notesList = get(rawDataDict, List.class, "notes", Collections.emptyList());							
			// Notes arrive as a list and are flattened into one string with ", " between items;
			// labels below are handled the same way.
			e.notes = StringUtil.join(notesList, ", ");
			e.weight = get(rawDataDict, Double.class, "weight", -1.0);
			@SuppressWarnings("rawtypes")
			List<String> labelList = get(rawDataDict, List.class, "labels", Collections.emptyList());
			e.labels = StringUtil.join(labelList, ", ");
			@SuppressWarnings("rawtypes")
			Map<String, String> elementTitleMap = get(rawDataDict, Map.class, "elementTitle", Collections.emptyMap());
			e.elementTitle = localizeText(elementTitleMap, currentLang, defaultLang);
			e.chapterTitle = get(rawDataDict, String.class, "chapterTitle", null);
			
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> findingsListDict = get(rawDataDict, List.class, "findings", Collections.emptyList());
			// A missing "findings" key yields an empty list here, so e.findings is never null.
			List<FindingOutput> findingsOut = new ArrayList<>();
			for (Map<String, Object> findingDict : findingsListDict) {
				FindingOutput f = FindingOutput.from(findingDict, currentLang, defaultLang);
				findingsOut.add(f);
			}
			
			e.findings = findingsOut;
			
			return e;
		}	
		
	}
	
	public static class FindingOutput {
		public String descriptions;
		public double assessment;
		public String assessmentText;
		public String assessmentDescription;
		public String assessmentColor;
		public String notes;
		public Boolean createTicket;
		public TicketMeasure measure;
		public String affectedBaseData;
		public String affectedBaseDataNames;
		public String scope;
		public String chapterTitle;
		public String elementTitle;
		
		/**
		 * Unlike ElementResult, missing strings default to "" rather than null, createTicket
		 * defaults to false and assessment to -1.0. The descriptions list and both
		 * affected-base-data lists are joined into single strings.
		 */
		public static FindingOutput from(Map<String, Object> rawDataDict, 
				String currentLang, String defaultLang) {
			
			FindingOutput f = new FindingOutput();
			
			f.assessment = get(rawDataDict, Double.class, "assessment", -1.0);				
			f.assessmentColor = get(rawDataDict, String.class, "assessmentColor", "");
			f.notes = get(rawDataDict, String.class, "notes", "");
			f.createTicket = get(rawDataDict, Boolean.class, "createTicket", false);
			f.scope = get(rawDataDict, String.class, "scope", "");
			
			{
				@SuppressWarnings("rawtypes")
				Map<String, String> assessmentTextMap = get(rawDataDict, Map.class, "assessmentText", Collections.emptyMap());
				f.assessmentText = localizeText(assessmentTextMap, currentLang, defaultLang);
			}
			{
				@SuppressWarnings("rawtypes")
				Map<String, String> assessmentDescriptionMap = get(rawDataDict, Map.class, "assessmentDescription", Collections.emptyMap());
				f.assessmentDescription = localizeText(assessmentDescriptionMap, currentLang, defaultLang);
			}	
			{
				@SuppressWarnings("unchecked")
				List<String> list = get(rawDataDict, List.class, "descriptions", Collections.emptyList());							
				f.descriptions = StringUtil.join(list, ", ");		
			}				
			{
				@SuppressWarnings("unchecked")
				List<String> list = get(rawDataDict, List.class, "affectedBaseData", Collections.emptyList());							
				f.affectedBaseData = StringUtil.join(list, ", ");
			}
			{
				@SuppressWarnings("unchecked")
				List<String> list = get(rawDataDict, List.class, "affectedBaseDataNames", Collections.emptyList());							
				f.affectedBaseDataNames = StringUtil.join(list, ", ");
			}
			{
				@SuppressWarnings("unchecked")
				Map<String, Object> measureDict = get(rawDataDict, Map.class, "measure", Collections.emptyMap());							
				// A measure is always built: without a "measure" map, every field of f.measure is
				// null, but f.measure itself is not.
				f.measure = TicketMeasure.from(measureDict, currentLang);
			}
			
			f.chapterTitle = get(rawDataDict, String.class, "chapterTitle", "");
			{
				@SuppressWarnings("rawtypes")
				Map<String, String> elementTitleMap = get(rawDataDict, Map.class, "elementTitle", Collections.emptyMap());
				f.elementTitle = localizeText(elementTitleMap, currentLang, defaultLang);
			}
			
			return f;
		}
	}
	
	public static class Ticket {
		public String label;
		public String ticketId;
		public String status;
		public String localizedStatus;
		public String affectedBaseDataNames;
		public String reasons;
		public TicketMeasure measure;
		
		/**
		 * Reads values that are already plain strings, defaulting each to ""; only measure is
		 * nested, and its date fields are formatted for currentLang.
		 */
		public static Ticket from(Map<String, Object> tDict, String currentLang) {
			Ticket t = new Ticket();
			
			t.label = get(tDict, String.class, "label", "");
			t.ticketId = get(tDict, String.class, "ticketId", "");
			t.status = get(tDict, String.class, "status", "");
			t.localizedStatus = get(tDict, String.class, "localizedStatus", "");
			t.affectedBaseDataNames = get(tDict, String.class, "affectedBaseDataNames", "");
			t.reasons = get(tDict, String.class, "reasons", "");
			{
				@SuppressWarnings("unchecked")
				Map<String, Object> measureDict = get(tDict, Map.class, "measure", Collections.emptyMap());
				t.measure = TicketMeasure.from(measureDict, currentLang);
			}
			
			return t;
		}
	}
	
	public static class TicketMeasure {
		public String description;
		public String comment;
		public String issueDescription;
		public String immediateActionDescription;
		public String causeAnalysis;
		public String proofOfEffectiveness;
		public String effectiveSince;
		public String executionDueDate;
		public String executionDescription;
		public String executionDate;
		
		/**
		 * Texts are copied as given, or null when absent. Any Number subtype is accepted for the
		 * three timestamp fields and is turned into a short date for currentLang; a missing
		 * timestamp stays null.
		 */
		public static TicketMeasure from(Map<String, Object> measureDict, String currentLang) {		
			TicketMeasure m = new TicketMeasure();
			
			m.description = get(measureDict, String.class, "description", null);
			m.comment= get(measureDict, String.class, "comment", null);
			m.issueDescription = get(measureDict,  String.class, "issueDescription", null);
			m.immediateActionDescription = get(measureDict,  String.class, "immediateActionDescription", null);
			m.causeAnalysis = get(measureDict,  String.class, "causeAnalysis", null);
			m.proofOfEffectiveness = get(measureDict, String.class, "proofOfEffectiveness", null);
			m.effectiveSince = formatTimestamp(get(measureDict, Number.class, "effectiveSince", null), currentLang);
			m.executionDueDate = formatTimestamp(get(measureDict, Number.class, "executionDueDate", null), currentLang);
			m.executionDescription = get(measureDict, String.class, "executionDescription", null);
			m.executionDate = formatTimestamp(get(measureDict, Number.class, "executionDate", null), currentLang);
			return m;
		}
	}
	
	// Helper
	// ***
	
	@SuppressWarnings("unchecked")
	public static <T> T get(@SuppressWarnings("rawtypes") Map map, Class<T> clazz, String attributeName, T defaultValue) {
		// Used by every from method. Returns defaultValue when the key is missing, maps to null,
		// or holds a value that is not an instance of clazz. Only the outer class is checked, so a
		// Map or List returned this way keeps whatever element types it actually holds.
		Object attribute = map.get(attributeName);
		if (attribute == null) {
			return defaultValue;
		}
		else if (!clazz.isInstance(attribute)) {		
			return defaultValue;
		}
		else {		
			return (T)attribute;
		}
	}
	
	/**
	 * Treats timestamp as milliseconds since the epoch, dropping any fraction through longValue.
	 * It formats the value in the JVM's default time zone using the SHORT date style for the
	 * language currentLang, so order and separators vary by language; null in gives null out.
	 */
	private static String formatTimestamp(Number timestamp, String currentLang) {
		if (timestamp == null) {
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp.longValue());
		
		Locale locale = new Locale(currentLang); // e.g. "en"
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale); 
		
		return df.format(cal.getTime());
	}
	
	/**
	 * Tries currentLang, then defaultLang, then "en", then any entry, and finally returns "".
	 * Example: for {"de": "Ja", "fr": "Oui"} with currentLang "it" and defaultLang "de", the
	 * result is "Ja". With defaultLang "es", none of it, es or en exists, so the first value is
	 * returned.
	 */
	private static String localizeText(Map<String, String> dict, String currentLang, String defaultLang) {
		if (dict.containsKey(currentLang)) {
			return dict.get(currentLang);
		}
		if (dict.containsKey(defaultLang)) {
			return dict.get(defaultLang);
		}
		if (dict.containsKey("en")) {
			return dict.get("en");
		}
		if (!dict.isEmpty()) {
			// Which value counts as first depends on the map's iteration order, so the choice is
			// predictable only for single-entry or ordered maps.
			List<String> values = new ArrayList<String>(dict.values());
			return values.get(0);
		}
		
		return "";
	}
}
