/*
 * Collects Difference records of the three kinds in one list, built through the new*Difference
 * factories and read by index or iteration. clone and merge return new models that share the same
 * Difference objects. A model can be split into one model per save point, a save point being the
 * differences that share a timestamp, and setTimestampToActualTime and setStored update every
 * contained difference.
 */
package de.dalvorio.mQuest.questCore.changehistory.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DiffModel implements Iterable<Difference>, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Every add, get, remove and size call goes through this synchronized wrapper.
     */
    private List<Difference> differences = Collections.synchronizedList(new ArrayList<Difference>());

    public DiffModel() {
    }

    public void newChangedDifference(ElementPath affectedElement,
            Object oldValue, Object newValue) {
        newChangedDifference(affectedElement, oldValue, newValue, null);
    }

    /**
     * With a template the new difference takes over its timestamp and stored flag, so it joins the
     * template's save point; with null it keeps timestamp 0 and counts as not stored.
     */
    public void newChangedDifference(ElementPath affectedElement,
            Object oldValue, Object newValue, Difference differenceTemplate) {
        ChangedDifference changedDifference = new ChangedDifference(affectedElement,
                oldValue, newValue);

        if (differenceTemplate != null) {
            changedDifference.setTimestamp(differenceTemplate.getTimestamp());
            changedDifference.setStored(differenceTemplate.isStored());
        }

        differences.add(changedDifference);
    }

    public void newAddedDifference(ElementPath affectedElement,
            Object newValue) {
        newAddedDifference(affectedElement, newValue, null);
    }

    public void newAddedDifference(ElementPath affectedElement,
            Object newValue, Difference differenceTemplate) {
        AddedDifference changedDifference = new AddedDifference(affectedElement,
                newValue);

        if (differenceTemplate != null) {
            changedDifference.setTimestamp(differenceTemplate.getTimestamp());
            changedDifference.setStored(differenceTemplate.isStored());
        }

        differences.add(changedDifference);
    }

    /**
     * There is no template variant, so a removed difference always starts with timestamp 0 and not
     * stored until setTimestampToActualTime or setStored is called.
     */
    public void newRemovedDifference(ElementPath affectedElement,
            Object oldValue) {
        RemovedDifference changedDifference = new RemovedDifference(affectedElement, oldValue);
        
        differences.add(changedDifference);
    }

    public Difference get(int pos) {
        return differences.get(pos);
    }

    public boolean remove(Difference difference) {
        return differences.remove(difference);
    }

    public int size() {
        return differences.size();
    }

    @Override
    public Iterator<Difference> iterator() {
        return differences.iterator();
    }

    /**
     * Shallow copy: the new model has its own list but holds the same Difference instances, so a
     * timestamp changed through one model shows in the other.
     */
    @Override
    public DiffModel clone() {
        DiffModel newModel = new DiffModel();

        newModel.differences.addAll(differences);

        return newModel;
    }

    /**
     * Leaves this model unchanged and returns a clone with the other model's differences appended;
     * a null argument yields a plain clone.
     */
    public DiffModel merge(DiffModel diffModelToMerge) {
        DiffModel newModel = clone();

        if (diffModelToMerge != null) {
            newModel.differences.addAll(diffModelToMerge.differences);
        }

        return newModel;
    }

    /**
     * returns a list with modeldata splitted at the timestamps of the
     * differences. So that in a DiffModel will present only one savepoint
     *
     * @return list with diff-models
     */
    public List<DiffModel> getSavePointSplittedDiffModelList() {

        List<DiffModel> diffModelList = new ArrayList<DiffModel>();

        List<Difference> sortedDifferences = new ArrayList<Difference>(differences);

        // Difference.compareTo puts newer timestamps first, so equal timestamps end up adjacent;
        // timestamps 5, 3, 5 sort to 5, 5, 3 and give two models, {5, 5} and {3}.
        Collections.sort(sortedDifferences);

        DiffModel actSavePointDiffModel = new DiffModel();

        Difference lastDifference = null;

        for (Difference difference : sortedDifferences) {

            if ((lastDifference != null) && (lastDifference.getTimestamp() != difference.getTimestamp())) {
                diffModelList.add(actSavePointDiffModel);

                actSavePointDiffModel = new DiffModel();
            }

            actSavePointDiffModel.differences.add(difference);

            lastDifference = difference;
        }

        // Adds the last open group; with no differences the result is a single empty model.
        diffModelList.add(actSavePointDiffModel);

        return diffModelList;
    }
    
    /**
     * One clock reading for all differences places them in the same save point.
     */
    public void setTimestampToActualTime() {
        long timeStamp4ActualChanges = System.currentTimeMillis();
        for (Difference difference : differences) {
                difference.setTimestamp(timeStamp4ActualChanges);
        }
    }
    
    public void setStored(boolean stored) {
        for (Difference difference : differences) {
            difference.setStored(stored);
        }
    }
    
    @Override
    public String toString() {
        String s = "";
        for (Difference difference : this) {
            s += difference.toString() + "\n";
        }
        return s;
    }
}
