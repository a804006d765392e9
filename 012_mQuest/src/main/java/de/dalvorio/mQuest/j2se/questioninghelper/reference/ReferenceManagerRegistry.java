/*
 * Holds the process-wide set of reference managers, collectors and validators and hands out those
 * matching a requested type. The static initializer fills a master list in a fixed order. The
 * first time a type is requested, getReferenceManagers filters that list with Class.isInstance and
 * caches the result as an unmodifiable list keyed by that class. registerReferenceChecker appends
 * to the master list and also extends each cached list whose key type the new manager is an
 * instance of, so later lookups see it. Both public methods synchronize on the class, so a lookup
 * and a registration never interleave.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.ACLReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.AclInFormulaValidator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.ColumnReferenceValidator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.CustomVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.FormulaReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.GlobalVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.LinkedAnswerReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.LoopReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.PhotoReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.PrintReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarShortProseTextManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarnameReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuotaVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.UserInputVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.XACLReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorACL;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorCDL;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorFilter;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorFormulaCondition;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorImage;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorIncAnswer;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorText;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReferenceManagerRegistry {

	/**
	 * Lazy cache from requested type to its matching managers; a key appears only after its first
	 * lookup, and an empty list is cached when nothing matches.
	 */
	private static Map<Class <? extends IReferenceManager>, List<IReferenceManager>> registeredReferenceManagersByType = 
		Collections.synchronizedMap(new HashMap<Class<? extends IReferenceManager>, List<IReferenceManager>>());
	/**
	 * Master list in registration order; every cached list keeps this relative order.
	 */
	private static List<IReferenceManager> registeredReferenceManagerList = Collections.synchronizedList(new Vector<IReferenceManager>());
	
	static {
		// The 23 built-in managers; lookups return matches in this order, so
		// getReferenceManagers(IReferenceManager.class) yields these 23 first, followed by any
		// registered later.
		internalRegisterReferenceManager(new ReferenceCollectorACL());
		internalRegisterReferenceManager(new ReferenceCollectorCDL());
		internalRegisterReferenceManager(new ReferenceCollectorFilter());
		internalRegisterReferenceManager(new ReferenceCollectorFormulaCondition());
		internalRegisterReferenceManager(new ReferenceCollectorImage());
		internalRegisterReferenceManager(new ReferenceCollectorIncAnswer());
		internalRegisterReferenceManager(new ReferenceCollectorText());
		internalRegisterReferenceManager(new QuestVarReferenceManager());
		internalRegisterReferenceManager(new ACLReferenceManager());
		internalRegisterReferenceManager(new GlobalVarReferenceManager());
		internalRegisterReferenceManager(new XACLReferenceManager());
		internalRegisterReferenceManager(new CustomVarReferenceManager());
		internalRegisterReferenceManager(new LinkedAnswerReferenceManager());
		internalRegisterReferenceManager(new QuestVarnameReferenceManager());
		internalRegisterReferenceManager(new QuestVarShortProseTextManager ());
		internalRegisterReferenceManager(new QuotaVarReferenceManager());
		internalRegisterReferenceManager(new FormulaReferenceManager());
		internalRegisterReferenceManager(new PrintReferenceManager());
		internalRegisterReferenceManager(new LoopReferenceManager());
		internalRegisterReferenceManager(new PhotoReferenceManager());
		internalRegisterReferenceManager(new UserInputVarReferenceManager());
		internalRegisterReferenceManager(new AclInFormulaValidator());
		internalRegisterReferenceManager(new ColumnReferenceValidator());
	}
	
	/**
	 * Only the static block calls this; unlike registerReferenceChecker it appends without
	 * extending cached lists.
	 */
	private static void internalRegisterReferenceManager(
			IReferenceManager referenceChecker) {
		registeredReferenceManagerList.add(referenceChecker);
	}

	/**
	 * No duplicate check: registering an instance already present adds it a second time, and it
	 * then appears twice in every matching lookup.
	 */
	public static synchronized void registerReferenceChecker(
			IReferenceManager referenceChecker) {
		registeredReferenceManagerList.add(referenceChecker);
		for(Map.Entry<Class<? extends IReferenceManager>, List<IReferenceManager>> entry 
				: registeredReferenceManagersByType.entrySet()) {
			// Example: if the cache holds a 3-element list for some interface and the new manager
			// implements it, that entry becomes a 4-element list; keys the manager does not match
			// stay as they are.
			if(entry.getKey().isInstance(referenceChecker)) {
				// cached lists are unmodifiable, so replace them with an extended copy
				List<IReferenceManager> updatedList = new Vector<IReferenceManager>(entry.getValue());
				updatedList.add(referenceChecker);
				// Setting the value through the entry updates the map in place; a list already
				// returned to a caller keeps its old contents.
				entry.setValue(Collections.unmodifiableList(updatedList));
			}
		}
	}

	/**
	 * The first call for a type scans the whole master list; later calls for the same type return
	 * the cached list without scanning.
	 */
	public static synchronized <T extends IReferenceManager> List<T> getReferenceManagers(Class<T> clz) {
		if(!registeredReferenceManagersByType.containsKey(clz)) {
			List<IReferenceManager> refManagerListResult = new Vector<IReferenceManager>();
			for(IReferenceManager refManager : registeredReferenceManagerList) {
				if(clz.isInstance(refManager)) {
					refManagerListResult.add(refManager);
				}
			}
			registeredReferenceManagersByType.put(clz, Collections.unmodifiableList(refManagerListResult));
		}
		// The raw double cast is unchecked, but every element passed clz.isInstance for this key,
		// so it holds.
		return (List<T>) (List) registeredReferenceManagersByType.get(clz);
	}
	
}
