/*
 * Loop-level strategy bound to a single chapter: the container is a whole questioning and the list
 * is that chapter's loops. Every lookup fetches the list again, and membership and position both
 * come from one linear id scan.
 */
package de.dalvorio.mQuest.questCore.changehistory.positioncomparator;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;

import java.util.List;
import java.util.Vector;

public class MovedLoopsResolverLogic implements
		IMovedElementResolverLogic<QuestioningWrapper, Loop> {

	/**
	 * Fixed at construction, so a separate instance is needed per chapter.
	 */
	private Integer chapterId;

	public MovedLoopsResolverLogic(Integer chapterId) {
		super();
		this.chapterId = chapterId;
	}

	private List<Loop> getLoopList(QuestioningWrapper globalElement) {
		Chapter chapter = globalElement.getChapter(chapterId);
		// An absent chapter or loop container gives an empty list, so a chapter that exists in
		// only one questioning simply has no matches there.
		if (chapter != null && chapter.getLoops() != null
				&& chapter.getLoops().getLoop() != null) {
			return chapter.getLoops().getLoop();
		} else {
			return new Vector<Loop>();
		}
	}

	@Override 
	public boolean containsElement(QuestioningWrapper globalElement,
			Loop element) {
		// Membership matches by id, the same way getPosition does.
		return getPosition(globalElement, element) != -1;
	}

	@Override
	public void foundElementInBothLists(Loop element1, Loop element2) {
	}

	@Override
	public int getId(Loop element) {
		return element.getId();
	}

	@Override
	public List<Loop> getList(QuestioningWrapper globalElement) {
		return getLoopList(globalElement);
	}

	@Override
	public int getPosition(QuestioningWrapper globalElement, Loop element) {
		// Returns the zero-based index of the first loop with the same id, or -1.
		List<Loop> loops = getLoopList(globalElement);
		for (int i = 0; i < loops.size(); i++) {
			Loop loop = loops.get(i);
			if (loop.getId() == element.getId()) {
				return i;
			}
		}
		return -1;
	}

}
