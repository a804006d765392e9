package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Loops;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Diese Klasse gibt verschiedene Zusatzinformationen zu einem Chapter.
 * Weitere Informationen können hier hinzugeliefert werden.
 */
public class ChapterWrapper {
	
	/**
	 * These are the values for whatHasChanged in checkRequiredOption. Each one selects which loops
	 * and children are examined.
	 */
	public static final int CHAPTER_CHANGED = 0;
	public static final int LOOP_CHANGED	= 1;
	public static final int CHILD_CHANGED	= 2;
	
	/**Referenz auf das Chapterelement*/
	private Chapter chapter = null;
	/**Referenz auf den QuestioningWrapper*/
	private QuestioningWrapper qningWrapper = null;

    public ChapterWrapper(final QuestioningWrapper qningWrapper, final Chapter chapter){
        this.chapter = chapter;
        this.qningWrapper = qningWrapper;
    }

	/**
	 * Without a QuestioningWrapper, getParent always returns null, so the parent walks see only
	 * this chapter. getChildChapters, getChildQuestions and getLoopI18nTexts dereference the
	 * wrapper and require it.
	 */
	public ChapterWrapper(final Chapter chapter){
		this.chapter = chapter;
		this.qningWrapper = null;
	}
	
	/**
	 * Wenn sich ein Element mehrmals auf die Kartei ausbreiten darf kommt in ein Element die Cardid.
	 * (In diesem Fall sind alle Quantum mappings vom Kind nicht betroffen)
	 * Hat das Chapter keine quantummappingid suche im Parent nach einer cardid
	 * @return
	 */
	public int getQuantumCardId(){
		// The chapter's own card id wins. Otherwise the parents are walked upward, and the result
		// is -1 if no chapter in the chain has one.
		if (chapter.getCardId() != null){
            return chapter.getCardId();
        }
		if (getParent() != null){
			return new ChapterWrapper(qningWrapper, getParent()).getQuantumCardId();
        }
		return -1;
	}
	
	/**
	 * Liefert den Eltern-Chapter zurueck, oder <code>null</code>, wenn dieser nicht existiert
	 * @return Parent-Chapter oder <code>null</code>
	 */
	public Chapter getParent(){
		// A negative parent id marks a top-level chapter.
		if (qningWrapper != null && chapter.getParent() >= 0){
            return qningWrapper.getChapter(chapter.getParent());
        }
		return null;
	}
	
	/**
	 * Fügt den Loops eine neue loop hinzu
	 * @param id
	 */
	public Loop addNewLoop(int id) throws MaxIdReachedException{
		Loops loops = chapter.getLoops();

        // The Loops container is created lazily on the first loop.
        if (loops == null) {
            loops = new Loops();
			chapter.setLoops(loops);
		}
		final Loop loop = new Loop();
		loop.setId(id);
        loop.setRequiredMOutOfN(false);
		//Varname bestimmen
		int name = -1;
		// Reserves 0 and every numeric suffix or numeric loop text already in use, so the new id
		// collides with none of them. Values that cannot be parsed are skipped by the empty catch
		// blocks.
		final IdFactory idFactory = new IdFactory();
		idFactory.setIdAlreadyInUse(0);
		for (Loop tmpLoop : loops.getLoop()) {
            try {
				name = Integer.parseInt(tmpLoop.getVarnamesuffix());
				idFactory.setIdAlreadyInUse(name);
			} catch (Exception e) {
			}

            for (I18Ntext i18n : tmpLoop.getI18Ntext()) {
				try {
					name = Integer.parseInt(i18n.getContent());
					idFactory.setIdAlreadyInUse(name);
				} catch (Exception e) {
				}
			}
		}
		// The new id becomes both the varname suffix and the text in every chapter language. For
		// example, with suffixes "1" and "2" present, neither can be returned.
		String sId = String.valueOf(idFactory.getNextId());
		
		// Für jede Sprache des Chapters einen Loop-Text mit der neuen Id anlegen
		final List<I18Ntext> i18nList = loop.getI18Ntext();
        i18nList.clear();
        for (I18Ntext actLang : chapter.getI18Ntext()) {
            String lang = actLang.getLang();
            I18Ntext i18n = new I18Ntext();
			i18n.setLang(lang);
			i18n.setContent(sId);
			i18nList.add(i18n);
		}
		loop.setVarnamesuffix(sId);
		loop.setChapteroverview(false);
		loop.setComplete(false);
		loop.setChapterpermutation("none");

        // A count of -1 means m-out-of-n is off, which is the same value hasMOutOfNEnabled tests
        // against.
        loop.setCount(-1);
        loops.getLoop().add(loop);

		return loop;
	}
	
	/**
	 * Entfernt <code>loop</code> von diesem Chapter
	 * @param loop
	 */
	public void removeLoop(Loop loop){
		// Does nothing for a null loop or a chapter without loops.
		if (loop == null) return;
		final Loops loops = chapter.getLoops();
		if (loops == null) return;
		loops.getLoop().remove(loop);
	}

	/**
	 * Gibt eine Liste der Chapter zurueck, die direkt unterhalb dieses Chapters liegen
	 * @return
	 */
	public List<Chapter> getChildChapters() {
		final List<Chapter> result = new ArrayList<Chapter>();
		final List<Chapter> chapters = qningWrapper.getQuestioning().getChapters().getChapter();
        for (Chapter c : chapters) {
            // Only direct children are collected, matched by parent id.
            if (c.getParent() == chapter.getId()) {
                result.add(c);
            }
        }
		return result;
	}
	
	/**
	 * Liefert die Fragen, die direkt in diesem Chapter eingebettet sind
	 * @return Liste der Fragen, die unterhalb dieses Chapters liegen (keine Enkelliste)
	 */
	public List<Question> getChildQuestions() {
		final List<Question> result = new ArrayList<Question>();
		final List<Question> chapters = qningWrapper.getQuestioning().getQuestion();
        for (Question q : chapters) {
            if (q.getChapterid().intValue() == chapter.getId()) {
                result.add(q);
            }
        }
		return result;
	}

    public Chapter getChapter() {
        return chapter;
    }
	
	/**
	 * Gibt die Anzahl der Loops dieses Chapters zurueck
	 * @return
	 */
	public int getLoopCount(){
		if (chapter != null){
			final Loops loops = chapter.getLoops();
			if (loops != null){
				return loops.getLoop().size();
			}
		}
		return 0;
	}
	
	/**
	 * Alle Elemente, die diesem Element untergeordnet sind werden in einer Liste zurueck-
	 * geliefert.
	 * @return Liste aller untergeordneten Elemente
	 */
	public List<QuestionnaireElement> getAllChildElements() {
		// The walk starts at this chapter and follows nextelement. It stops at -1 or at the first
		// element for which isChildOf is false, so only children following the chapter without
		// interruption are returned.
		final List<QuestionnaireElement> list = new Vector<QuestionnaireElement>();
		int actId;
		if (qningWrapper != null) {
			final Hashtable<Integer, QuestionnaireElement> allElements = qningWrapper.getElementHashtable();
			QuestionnaireElement actElement = null;
			final int chapterId = chapter.getId();
			actElement = allElements.get(chapterId);
			for (actId = actElement.getNextelement(); actId != -1; actId = actElement.getNextelement()) {
				actElement = allElements.get(actId);
				if (!qningWrapper.isChildOf(chapterId, actId)) {
					return list;
				}
				list.add(actElement);
			}
		}
		return list;
	}
	
	/**
	 * Liefert die Subkartei des Chapters oder seiner Eltern, 1 wenn keine definiert ist
	 * @return
	 */
	public int getSubCard(){
		// Uses the nearest subcard in this chapter or its parents, and 1 when none is set.
		final Chapter chapter = getParentSubCardChapter();
        if (chapter == null) {
            return 1;
        }
		return chapter.getSubcard();
	}
	
	/**
	 * Die Subkartei ist um ein vielfaches groesser als die Kartei, i.e. das Kartei-
	 * Layout wird Anzahl-Male hintereinander geklebt.
	 * Geht alle parent entlang bis zu der Stelle an der subcard definiert wurde
	 * @return
	 */
	public Chapter getParentSubCardChapter(){
        if (chapter.getSubcard() != null) {
            return chapter;
        }
		final Chapter parent = getParent();
        if (parent != null) {
            return new ChapterWrapper(qningWrapper, parent).getParentSubCardChapter();
        }
		return null;
	}
	
	/**
	 * Diese Methode ueberprueft, ob ein Loop oder, ohne Loops, das Chapter selbst ein m-aus-n beinhaltet.
	 * @return Boolean, ob ein m-aus-n aktiviert, d.h. der count gesetzt und ungleich -1, ist.
	 */
	public boolean hasMOutOfNEnabled(){
		// hat das Chapter Loops, werden deren counts geprueft, sonst der count des Chapters
		if(getLoopCount() > 0){
			// Any loop whose count is set and not -1 enables m-out-of-n. Without loops, the
			// chapter's own count decides.
			for (Loop loop : chapter.getLoops().getLoop()) {
				if (loop.getCount() != null && loop.getCount() != -1) return true;					
			}
			return false;
		}
		else{
			return (chapter.getCount() != null && chapter.getCount() != -1) ? true : false;
		}
	}
	
	/**
	 * Prueft, ob in Loops oder Kindern dieses Chapters eine required-m-aus-n Option gesetzt ist,
	 * bzw. ob ein count auf alle gesetzt wird, und setzt diese bei <code>resetEnabledOption</code> zurueck.
	 * @return
	 */
	public boolean checkRequiredOption(int whatHasChanged, boolean resetEnabledOption){
		return checkRequiredOption(whatHasChanged, resetEnabledOption, -1);
	}
	/**
	 * currentChangedLoopId excludes the loop being edited from the LOOP_CHANGED check. The
	 * two-argument form passes -1.
	 */
	public boolean checkRequiredOption(int whatHasChanged, boolean resetEnabledOption, int currentChangedLoopId) {
		boolean requiredEnabledSomeWhere = false;
		boolean loopHasMOutOfN = false;
		boolean countSetToAll = false;
		int loopCount;
		//Es muss in zwei Schritten gechecked werden:
		//1. Alle Loops durchgehen. 
		//2. Wenn KEINE loops daran Schuld waren:   							
		//   KindKinder durchgehen.
		
		loopCount = getLoopCount();
		List<Question> questionChilds = getChildQuestions();
		List<Chapter> chapterChilds = getChildChapters();
		// childCount counts only direct child chapters and questions.
		int childCount = chapterChilds.size() + questionChilds.size();
		if (loopCount > 0){
			for (Loop loop : chapter.getLoops().getLoop()) {
				if (whatHasChanged == ChapterWrapper.LOOP_CHANGED					//wenn sich ein Loop geaendert hat
						&& loop.getId() != currentChangedLoopId			//...und dieser nicht der geaenderte war
						&& loop.getCount() != null 						
						&& loop.getCount() != -1){
					loopHasMOutOfN = true;										//koennen die Loops nicht disabled werden.
				}
				if ((whatHasChanged == ChapterWrapper.CHILD_CHANGED) && loop.getCount() != null){
					// A count of at least childCount - 1 is treated as "all". For example, with 5
					// children a count of 4 or more counts as all, and on reset it becomes -1.
					if (loop.getCount() >= childCount - 1){						
						if (resetEnabledOption) loop.setCount(-1);
						countSetToAll = true;
					}
					else{
						if (loop.getCount() != -1) loopHasMOutOfN = true;	
					}
				}
				if ((whatHasChanged == ChapterWrapper.CHAPTER_CHANGED)
						&& loop.getRequiredMOutOfN() != null
						&& loop.getRequiredMOutOfN()){
					if (resetEnabledOption) loop.setRequiredMOutOfN(false);
					requiredEnabledSomeWhere = true;
				}
			}
			// If the chapter count covers every loop, the required flags of all loops are found
			// and, on reset, cleared.
			if (whatHasChanged == ChapterWrapper.LOOP_CHANGED 					//wenn sich ein Loop geaendert hat
					&& chapter.getCount() != null
					&& chapter.getCount() >= loopCount){
				for (Loop loop : chapter.getLoops().getLoop()) {
					if (loop.getRequiredMOutOfN() != null
							&& loop.getRequiredMOutOfN()){
						if (resetEnabledOption) loop.setRequiredMOutOfN(false);
						requiredEnabledSomeWhere = true;
					}
				}
			}
		}
		else{
			if (whatHasChanged == ChapterWrapper.CHILD_CHANGED
					&& chapter.getCount() != null
					&& chapter.getCount() >= (childCount - 1)){
				if (resetEnabledOption) chapter.setCount(-1);
				countSetToAll = true;
			}
		}
		
		// Children's required flags are examined only in these three cases.
		if ((whatHasChanged == ChapterWrapper.LOOP_CHANGED && !loopHasMOutOfN) 	//wenn sich ein Loop geaendert hat, aber es niemanden mehr mit einem M-aus-N gibt
				|| (whatHasChanged == ChapterWrapper.CHAPTER_CHANGED && loopCount == 0) //...oder sich ein Chapter ohne Loops geaendert hat
				|| (whatHasChanged == ChapterWrapper.CHILD_CHANGED && countSetToAll && !loopHasMOutOfN)) { //oder sich ein Kind geaendert hat und der count auf alle gesetzt wurde
			for (Chapter chapt : chapterChilds) {
				if (chapt.getRequiredMOutOfN() != null
						&& chapt.getRequiredMOutOfN()){
					if (resetEnabledOption) chapt.setRequiredMOutOfN(false);
					requiredEnabledSomeWhere = true;
				}
			}
			for (Question quest: questionChilds) {
				if (quest.getRequiredMOutOfN() != null
						&& quest.getRequiredMOutOfN()){
					if (resetEnabledOption) quest.setRequiredMOutOfN(false);
					requiredEnabledSomeWhere = true;
				}
			}
		}
		// True if a required flag was found or a count covered all children. With
		// resetEnabledOption false, nothing is modified.
		return requiredEnabledSomeWhere || countSetToAll;
	}
	
	/**
	 * Geht alle parents in denen dieser Chapter enthalten ist entlang und returned das erste was Loops unter sich hat
	 * (null wenn nichts gefunden)
	 * Wenn dieser Chapter Loops enthaelt wird er hier zurueckgegeben.
	 * @return
	 */
	public Chapter getParentChapterThatHasLoops(){
		
		// Returns this chapter if it has loops, otherwise the nearest ancestor with loops.
		int loopCount = getLoopCount();
		if (loopCount > 0){
            return chapter;
        }
		final Chapter parent = getParent();
        if (parent != null) {
            return new ChapterWrapper(qningWrapper, parent).getParentChapterThatHasLoops();
        }
		return null;
	}
	
	
	/**
	 * Returns this chapter if it is a chapter overview, otherwise the nearest ancestor that is
	 * one, or null.
	 */
	public Chapter getChapterOverviewChapterOrNull() {
		if (isChapterOverview()) {
			return chapter;
		} else {
			final Chapter parentChapter = getParent();
            if (parentChapter != null) {
                return new ChapterWrapper(qningWrapper, parentChapter).getChapterOverviewChapterOrNull();
            }
        }
		return null;
	}
	
	public boolean isChapterOverview() {
		return (chapter.getChapteroverview() != null && chapter.getChapteroverview());
	}
	
	/**
	 * Die loop i18n-Texte in der Standardsprache werden in eine Liste geladen
	 * @return
	 */
	public List<String> getLoopI18nTexts() {
		// Holds one entry per loop in loop order, in the default language. The list is empty if
		// there are no loops.
		final List<String> result = new Vector<String>();
		
		if (getLoopCount() > 0) {
			final String defaultLanguage = qningWrapper.getDefaultLanguage();
			
			for (Loop loop : chapter.getLoops().getLoop()) {
				result.add(I18NXMLHelper.getStringOutofI18NText(loop.getI18Ntext(), defaultLanguage));
			}
		}
		return result;
	}

    public boolean isMatrixChapter() {
        final ElementPropertiesReader propReader = new ElementPropertiesReader(chapter.getElementproperties());
        // Any one of these properties marks a matrix chapter. Missing properties count as false.
        return (propReader.getElementProperty("composite", false) ||
                propReader.getElementProperty("questioning_chapter_composite_matrix", false) ||
                propReader.getElementProperty("questioning_chapter_composite_matrix_with_audio", false)  ||
                propReader.getElementProperty("questioning_chapter_composite_matrix_with_polarity", false) ||
                propReader.getElementProperty("questioning_chapter_composite_matrix_option_compare", false));

    }

    /**
     * Liefert, ob dieses Chapter ein dynamisches Chapter ist
     */
    public boolean isDynamicChapter(){
    	return (chapter.getDynamicChapter() != null && chapter.getDynamicChapter());
    }
    
    public String getVarname(){
    	// Only dynamic chapters report a varname. All others return null.
    	if (isDynamicChapter()) {
    		return chapter.getVarname();
    	} else {
    		return null;
    	}
    }
    
    public int getId(){
    	return chapter.getId();
    }
    
    public Chapter getParentChapterThatIsDynamic() {
		if (isDynamicChapter()) {
            return chapter;
        }
		final Chapter parent = getParent();
        if (parent != null) {
            return new ChapterWrapper(qningWrapper, parent).getParentChapterThatIsDynamic();
        }
		return null;
		
    }
    
   
}
