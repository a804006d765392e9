package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationItem;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationItemType;
import de.dalvorio.mQuest.base.businesslogic.impl.navigation.NavigationModel;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.NavigationContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds the fast-navigation model for a chapter and marks the current position and the navigation
 * trail in it.
 */
public class NavigationBL {
	private final DependencyInjection di;

	public NavigationBL(DependencyInjection dependencyInjection) {
		di = dependencyInjection;
	}

    /**
     * Finds out if fast travel is possible for the passed element
     *
     */
	public boolean canFastTravelOn(ISurveyElement surveyElement, Survey survey) {
		return findNavigationRoot(surveyElement, survey) != null;
	}

	/**
	 * Finds the overview to a given element,
	 * which is suited as base element for the fast navigation.
	 * Either the parent chapter or the parent overview,
	 * if the parent is a nested dynamic iteration chapter.
	 * If no navigation root is found, null is returned.
	 * @param currentElement The element for which a fast navigation node is calculated
	 * @param survey The survey
	 * @return The root element
	 */
	public IBChapter findNavigationRoot(ISurveyElement currentElement, Survey survey) {
		// Fast navigation is off unless this property is set, since it defaults to false; while it
		// is off, no element has a navigation root and canFastTravelOn is false.
		if (!AppConfig.get("fast_navigation_with_inspection", false, di.dao().propertyDao())) {
			return null;
		}

		if (currentElement == null) {
			return null;
		}

		int currentElementId = currentElement.getSurveyElementId();
		HierarchyBL hblBL = new HierarchyBL(di);
		// An overview in the root is its own navigation root, so no context lookup is needed for
		// it.
		if (hblBL.isOverviewInRoot(currentElementId)) {
			return survey.getQuestionnaire().getChapter(currentElementId);
		}
		NavigationContext navigationContext = hblBL.findNavigationContext(currentElementId);
		if (!navigationContext.isValid()) {
			return null;
		}
		NavigationContext parentContext;
		// Climbs one overview at a time for as long as the parent's context is nested. The loop
		// stops at the first parent that is not nested, and the overview of the last nested
		// context becomes the root.
		while ((parentContext = hblBL.findNavigationContext(navigationContext.overviewId())).isNested()) {
			navigationContext = parentContext;
		}
		return survey.getQuestionnaire().getChapter(navigationContext.overviewId());
	}

	/**
	 * Builds the navigation model in the passed root element.
	 * 
	 * @param rootChapter
	 *            The chapter which must be the root for the navigation model
	 * @return The navigation model
	 */
	public NavigationModel buildNavigationModel(IBChapter rootChapter) {
		NavigationItem root = new NavigationItem(rootChapter.getChapterId(), rootChapter.getName(),
				NavigationItemType.ROOT, 0);
		// Stays null when the chapter has no such property, and then no item gets an attachment
		// lookup.
		String attachmentOption = ElementPropertiesReader.getStringValue(rootChapter,
				"questioning_chapter_fast_navigation_option_attachment_indicator", null);
		SortedHashtable tree = buildTree(root, attachmentOption);
		NavigationItem[] navigationItems = listItems(tree);

		NavigationModel model = new NavigationModel();
		model.setRoot(root);
		model.setItems(navigationItems);
		return model;
	}

	/**
	 * Creates a linear list of the tree's elements (depth first order)
	 *
	 */
	private NavigationItem[] listItems(SortedHashtable tree) {
		final List<NavigationItem> list = new ArrayList<NavigationItem>();
		di.bl().treeBL().walk(tree, new TreeBL.Visitor<NavigationItem>() {
			@Override
			public void visit(NavigationItem element) {
				list.add(element);
			}
		});
		return list.toArray(new NavigationItem[] {});
	}

	private SortedHashtable buildTree(NavigationItem rootChapter, final String attachmentOptionIndicator) {
		final Survey survey = di.model().survey();

		// Without a loaded survey no tree is built and null is returned.
		if (survey == null) {
			return null;
		}

		TreeBL treeBl = di.bl().treeBL();
		SortedHashtable tree = treeBl.getSubTree(rootChapter.getItemId(), TreeType.QUESTIONING, survey.getResult()
				.getQuestioningTree(), survey.getQuestionnaire().getChapters());
		return treeBl.transform(tree, rootChapter.getItemId(), new TreeBL.TreeElementProvider() {

			@Override
			public Object newNode(int chapterId, int originalParentId, int depth) {
				// Iteration nodes without a chapter and dynamic chapters get no name, so they
				// return null and no NavigationItem is created for them.
				IBChapter chapter = survey.getQuestionnaire().getChapter(chapterId);
				String name;
				NavigationItemType type;
				if (chapter == null) {
					name = null;
					type = NavigationItemType.DYNAMIC_ITERATION;
				} else if (chapter.isDynamicChapter()) {
					name = null;
					type = NavigationItemType.DYNAMIC_OVERVIEW;
				} else if (chapter.isChapteroverview()) {
					name = chapter.getName();
					type = NavigationItemType.NAVIGATION_OVERVIEW;
				} else {
					name = chapter.getName();
					if (attachmentOptionIndicator != null) {
						type = hasAttachment(chapter, attachmentOptionIndicator, survey) ? NavigationItemType.NAVIGATION_CHILD_WITH_ATTACHMENT
								: NavigationItemType.NAVIGATION_CHILD;
					} else {
						type = NavigationItemType.NAVIGATION_CHILD;
					}
				}

				if (name == null) {
					return null;
				}

				// The reluctant match removes each tag on its own, for example "<b>Intro</b>"
				// becomes "Intro". Tags are stripped before expressions are resolved, so markup
				// produced by an expression is kept.
				String allHtml = "<[^>]+?>";
				name = name.replaceAll(allHtml, "");
				name = resolveExpressions(name);
				return new NavigationItem(chapterId, name, type, depth);
			}

			private String resolveExpressions(String name) {
				if (name != null && !"".equals(name)) {
					return di.bl().expressionBL().getReplacedExpressionsText(name, survey);
				} else {
					return name;
				}
			}

			@Override
			public boolean canTransformNode(int id, int originalChildrenCount, int currentChildrenCount) {
				// Eliminate empty chapters
				return currentChildrenCount == 0;
			}

			// Questions never become navigation items; only chapters do.
			@Override
			public Object newElement(int questionId, int originalParentId, int depth) {
				return null;
			}
		});
	}

	/**
	 * Sets isYouAreHere property in the respective navigation model item for
	 * surveyElement
	 */
	public void markPositionInNavigation(ISurveyElement surveyElement, NavigationModel model, Survey survey) {
		int currentPos = surveyElement.getSurveyElementId();
		int[] path = di.bl().treeBL()
				.getIdPathToRoot(currentPos, survey.getResult().getQuestioningTree(), null);

		// Only the first id in the path that has a matching item is marked, and at most one item
		// is set. If no id matches, nothing is marked.
		for (int id : path) {
			for (NavigationItem item : model.getItems()) {
				if (item.getItemId() == id) {
					item.setYouAreHere(true);
					return;
				}
			}
		}
	}

	/**
	 * Marks the navigation trail
	 * 
	 */
	public void markNavigationTrail(NavigationModel model, Survey survey) {
		int navigationTrailElementId = survey.getNavigationTrailElementId();
		// -1 means there is no trail element, so no item is marked as recently visited.
		if (navigationTrailElementId == -1) {
			return;
		}
		int[] path = di.bl().treeBL().getIdPathToRoot(navigationTrailElementId,
				survey.getResult().getQuestioningTree(), null);
		for (int id : path) {
			for (NavigationItem item : model.getItems()) {
				if (item.getItemId() == id) {
					item.setRecentVisit(true);
					return;
				}
			}
		}
	}

	/**
	 * Only "ace" and "basedata" are recognised. Any other value yields null, and hasAttachment
	 * then returns false.
	 */
	private String getElementIdKey(String attachmentIndicatorOption) {
		if (attachmentIndicatorOption == null) {
			return null;
		}
		if (attachmentIndicatorOption.equals("ace")) {
			return "ace_element_id";
		} else if (attachmentIndicatorOption.equals("basedata")) {
			return "audit_test_criterion_id";
		}
		return null;
	}

	/**
	 * For example, elementId "17" gives "ace_preparation_documents_17" or "evidence_17".
	 */
	private String getPreparationDocumentKey(String attachmentIndicatorOption, String elementId) {
		if (attachmentIndicatorOption == null) {
			return "";
		}
		if (attachmentIndicatorOption.equals("ace")) {
			return "ace_preparation_documents_" + elementId;
		} else if (attachmentIndicatorOption.equals("basedata")) {
			return "evidence_" + elementId;
		}
		return "";
	}

	private boolean hasAttachment(IBChapter chapter, String attachmentIndicatorOption, Survey survey) {
		String elementIdKey = getElementIdKey(attachmentIndicatorOption);
		if (elementIdKey == null) {
			return false;
		}
		String elementId = ElementPropertiesReader.getStringValue(chapter, elementIdKey, null);
		if (elementId == null) {
			return false;
		}
		String preparationDocumentKey = getPreparationDocumentKey(attachmentIndicatorOption, elementId);
		// "ace" requires an exact task parameter key. "basedata" accepts the exact key or any key
		// that begins with it followed by "_", such as "evidence_17_1", and it casts every key to String.
		if (attachmentIndicatorOption.equals("ace")) {
			return survey.getTask().getTaskParameter().containsKey(preparationDocumentKey);
		} else if (attachmentIndicatorOption.equals("basedata")) {
			Hashtable parameters = survey.getTask().getTaskParameter();
			for (Object entry : parameters.keySet()) {
				if (((String) entry).equals(preparationDocumentKey)
						|| ((String) entry).startsWith(preparationDocumentKey + "_")) {
					return true;
				}
			}
		}
		return false;
	}
}
