/*
 * Offers autocompletion on a form: the text of an XTextField is looked up in a
 * DefaultMutableACLSource, and the hits appear page by page in a choice group appended as the
 * form's last item. A status StringItem carries no-match and too-many messages, and a tools group
 * holds an entry that clears the input. The constructors only store settings; initComponents must
 * run next to append the items, register the form as its own ItemStateListener and run the first
 * lookup. Each item change is handled on a started BackendAdapter: a text edit drops the shown
 * hits and calls updateACL, while a choice either turns the page or copies the hit into the text
 * field and the selection. The fields res, resIndex, curPage, newMax, moreIndex and lessIndex are
 * shared by these paths and must stay in step.
 */
package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;
import de.dalvorio.mQuest.me.gui.QuestionActionInterface;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

/**
 * 
 * DESIGN PATTERN: Facade: AutoCompleteForm as a main class for auto completion
 * SOLUTION DETAIL: This class is used to hold all classes that are needed for
 * auto completion.
 */

public class AutoCompleteForm extends SynchronizedForm implements ItemStateListener {
    /**
     * Lookups start only once the text holds at least minChars characters; shorter text gets a
     * status message instead.
     */
    private static final int MIN_CHARS = 1;
    private int minChars = MIN_CHARS;

    /**
     * Default number of hits per page of the hits group, not counting the next and previous
     * entries.
     */
    public static final int MAX_CG_SIZE = 7;
    private int maxCgSize = MAX_CG_SIZE;

    /**
     * Default upper bound of hits; a lookup returning more is reported as too many matches, unless
     * some keys equal the input.
     */
    private static final int MAX_MATCH_SIZE = 14;
    private int maxMatchSize = MAX_MATCH_SIZE;

    private XTextField textField;
    private XChoiceGroup choiceGroup = null;

    /**
     * Status line for no-match and too-many messages; strItemIndex holds its position in the form,
     * or -1 while it is not appended.
     */
    private StringItem stringItem = 
        new StringItem(null, I18NTexts.getI18NText("ACL_TOO_MANY_MATCHES_MSG"));

    private QuickClickInterface quickClick;
    /**
     * Hits of the latest lookup; paging and selection index into this array, so it must stay
     * unchanged while its pages are shown.
     */
    private IAclEntry[] res = null;
    /**
     * tools holds the clear-input entry and is appended by initComponents; externalTools is only
     * compared against in itemStateChanged, and its changes go to qaI.toolsAction.
     */
    private XChoiceGroup externalTools, tools = XChoiceGroup.createNewInstance(null, 1);
    /**
     * resIndex is the next hit to append, which after a page is built is that page's end;
     * moreIndex and lessIndex are the positions of the next and previous entries in choiceGroup,
     * or -1; curPage counts pages from 1; newMax is the end bound used by the paging branches.
     */
    private int strItemIndex = -1, resIndex = 0, moreIndex = -1, lessIndex = -1, curPage = 0, newMax = 0;
    private Image delImage = null, forwardImage = null, backImage = null;
    private boolean qcActivated = false;
    
    private QuestionActionInterface qaI;

    private DefaultMutableACLSource aclSource;

    /**
     * Entry chosen from the hits or found by getSelectedAclValue; every text edit resets it to
     * null.
     */
    private IAclEntry selectedAclValue = null;

    /**
     * constructor
     */
    public AutoCompleteForm(String title, XTextField textField,
            DefaultMutableACLSource aclSource, QuickClickInterface acqcI,
            boolean qcActive, QuestionActionInterface qaI) {

        this(title, textField, aclSource, acqcI, qcActive, MIN_CHARS, MAX_MATCH_SIZE, MAX_CG_SIZE, qaI);
    }

    /**
     * constructor
     */
    public AutoCompleteForm(String title, XTextField textField,
            DefaultMutableACLSource aclSource, QuickClickInterface acqcI,
            boolean qcActive, int minChars, int maxMatchSize, int maxPageSize, QuestionActionInterface qaI) {
    	
        // Page size is maxPageSize if positive, else maxMatchSize if positive, else MAX_CG_SIZE;
        // for example, maxPageSize 0 and maxMatchSize 10 give pages of 10, so every accepted
        // result fits on one page.
        super(title);
        
        this.minChars = minChars;
        if (maxPageSize < 1) {
            if (maxMatchSize < 1) {
                this.maxCgSize = MAX_CG_SIZE;
            } else {
                this.maxCgSize = maxMatchSize;
            }
        } else {
            this.maxCgSize = maxPageSize;
        }
        if (maxMatchSize < 1) {
            this.maxMatchSize = MAX_MATCH_SIZE;
        } else {
            this.maxMatchSize = maxMatchSize;
        }
        
        this.textField = textField;
        this.qaI = qaI;
        this.qcActivated = qcActive;
        this.quickClick = acqcI;
        this.aclSource = aclSource;
    }

    /**
     * initialize components
     */
    public void initComponents() {
        // append TextField
        this.append(this.textField);
        
        // The images are loaded before any choice group is built, because the clear entry and the
        // paging entries use them.
        this.delImage = ImagePool.getImage("/delete.png", true);
        this.forwardImage = ImagePool.getImage("/forward.png", true);
        this.backImage = ImagePool.getImage("/back.png", true);
        
        // append delete tool 
        tools.append(I18NTexts.getI18NText("ACL_DELETE_INPUT_LABEL"), delImage);
        // The text field lands at position 0 and tools at 1, so the status item goes next and the
        // hits group that updateACL appends ends up last, as removeCg expects.
        this.append(tools);

        // append StringItem for error messages
        strItemIndex = this.append(this.stringItem);
        
        // register this instance as item state listener
        this.setItemStateListener(this);
        
        // look for entries
        updateACL();
    }

    /**
     * when an item state was changed
     */
    public void itemStateChanged(final Item item) {
        // The work runs on a started BackendAdapter so the listener returns at once; inside run,
        // this is the adapter, and that is what quickClick receives.
        new BackendAdapter() {
            public void run() {
                if (item instanceof XTextField) {
                    // Any change to the text invalidates the hits currently shown and the selection.
                    removeCg();
                    selectedAclValue = null;
                    XTextField tf = (XTextField) item;
                    // A trailing newline typed while quick click is active counts as confirmation:
                    // the last character is stripped, the soft input panel hidden and quickClick
                    // called, and the return skips a new lookup.
                    if (qcActivated && tf.getString().endsWith("\n") && quickClick != null) {
                        String str = tf.getString();
                        str = str.substring(0, str.length() - 1);
                        selectedAclValue = null;
                        tf.setString(str);
                        AbstractEnvAdaptorFactory.getInstance().showSip(false);
                        quickClick.quickClick(this);
                        return;
                    }
                    // removeCg above has already dropped the old hits group, which updateACL
                    // relies on because it only appends.
                    updateACL();
                } else if (item instanceof XChoiceGroup) {
                    if (choiceGroup == item) {
                        XChoiceGroup cg = (XChoiceGroup)item;

                        int selectedIdx = cg.getSelectedIndex();
                        // Next page: newMax becomes the end of the following page and resIndex
                        // continues from the end of the current one. Example with 7 per page and
                        // 14 hits on page 1: newMax is 14, there is no next entry since 14 is not
                        // above 14, a previous entry goes to 0, hits 7 to 13 are appended up to
                        // res.length, and curPage becomes 2.
                        if (selectedIdx == moreIndex) {
                        	//STRATEGY: show next maxCgSize entries
                            newMax = (curPage +1) * maxCgSize;
                            removeCg();
                            choiceGroup = XChoiceGroup.createNewInstance(null, 1);
                            
                            if (res.length > newMax) {
                                moreIndex = choiceGroup.append(I18NTexts.getI18NText("ACL_NEXT_HITS_LABEL"), forwardImage);
                            } else {
                                moreIndex = -1;
                            }
                            lessIndex = choiceGroup.append(I18NTexts.getI18NText("ACL_PREVIOUS_HITS_LABEL"), backImage);

                            //ask for another batch
                            while (resIndex < newMax && resIndex < res.length) {
                                String tmp = res[resIndex].getKey();
                                choiceGroup.append(tmp, null);
                                resIndex++;
                            }
                            //reappend the new GUI Control
                            AutoCompleteForm.this.append(choiceGroup);
                            curPage++;
                        } else if (selectedIdx == lessIndex) {
                        	//STRATEGY: show previous maxCgSize entries
                            int inc2 = 0;
                            // Previous page: newMax steps back one page and resIndex moves to that
                            // page's start, one further page back unless curPage is 1. Example on
                            // page 3 with 7 per page: newMax goes from 21 to 14, resIndex to 7,
                            // hits 7 to 13 are shown and curPage becomes 2.
                            if (curPage == 1) {
                                inc2 = 0;
                            } else {
                                inc2 = maxCgSize;
                            }
                            newMax = newMax - maxCgSize;
                            resIndex = newMax - inc2;
                            
                            removeCg();
                            choiceGroup = XChoiceGroup.createNewInstance(null, 1);
                            
                            // A next entry is always offered here because a later page was just
                            // left; a previous entry appears only when the page does not start at
                            // hit 0.
                            moreIndex = 
                                choiceGroup.append(I18NTexts.getI18NText("ACL_NEXT_HITS_LABEL"), forwardImage);
                            if (resIndex != 0) {
                                lessIndex = choiceGroup.append(I18NTexts.getI18NText("ACL_PREVIOUS_HITS_LABEL"), backImage);
                            } else {
                                lessIndex = -1;
                            }
                            
                            while (resIndex < newMax && resIndex < res.length) {
                                String tmp = res[resIndex].getKey();
                                choiceGroup.append(tmp, null);
                                resIndex++;
                            }

                            AutoCompleteForm.this.append(choiceGroup);
                            curPage--;
                            
                        } else if (selectedIdx >= 0) {
                        	//Behavior: somethin was selected
                            int inc = 0;
                            // The next and previous entries sit at the top of the group, so their
                            // count inc is subtracted and the page offset added. Example on page 2
                            // with 7 per page and both entries present: selectedIdx 3 maps to
                            // res[7 + 3 - 2], the second hit of the page.
                            int offset = 0;
                            if (curPage > 1) {
                                offset = (curPage -1) * maxCgSize;
                            }
                            if (moreIndex > -1) {
                                inc++;
                            }
                            if (lessIndex > -1) {
                                inc++;
                            }
                            selectedAclValue = res[(offset + selectedIdx - inc)];
                            // Under MIDP, setting the text from code raises no item event, so
                            // selectedAclValue survives this write.
                            textField.setString(res[offset + selectedIdx - inc].getKey());

                            // With a quick click handler the choice is confirmed at once; without
                            // one, the form stays on the same page.
                            if (quickClick != null) {
                                quickClick.quickClick(this);
                                return;
                            }
                        }
                    } else if (tools == item) {
                        if (textField != null) {
                            selectedAclValue = null;
                            // Clearing the text from code raises no item event under MIDP, so
                            // itemStateChanged is called by hand next to drop the hits and show
                            // the status for empty input.
                            textField.setString("");
                            itemStateChanged(textField);
                        }
                    } else if (item == externalTools) {
                        // Changes in the group given to setTools are passed on unchanged to qaI.
                        qaI.toolsAction(item);
                    }
                }
            }
        }.start();
    }
    
    /**
     * removes the most resent filled Choice Group
     */
    public void removeCg() {
        // The hits group is taken to be the form's last item, so the last item is deleted, and
        // anything appended after it would be removed instead. Resetting moreIndex and lessIndex
        // keeps a later selection from counting entries of the removed group.
        if (null != choiceGroup) {
            delete(this.size() - 1);
            choiceGroup = null;
        }
        choiceGroup = null;
        lessIndex = -1;
        moreIndex = -1;
    }
    
    /**
     * clean up
     */
    public void cleanUp() {
        // Dropping quickClick makes a backend run that is still pending skip its quick click,
        // since those calls check it for null.
        quickClick = null;
        super.cleanUp();
    }

    /**
     * Strategy to provide smallest possible GUI Updates
     */
    public void updateACL() {
        // There are three outcomes: one to maxMatchSize hits show as a paged group; none or too
        // many show a status message and bring up the soft input panel; text shorter than minChars
        // shows a message judged from the previous result. No branch removes an existing hits
        // group, so callers drop it first.
        if (textField.getString().length() >= minChars) {
            // if char length > minChars search for matches in ACL Source
            res = aclSource.getItems(textField.getString(), maxMatchSize);

            // newMax restarts at 0 for a fresh result; the next-page branch computes its own bound
            // from curPage.
            newMax = 0;
            if ((null != res) && (res.length <= maxMatchSize) && (res.length > 0)) {
                // if matches found and doesn't exceed maxMatchSize
                AbstractEnvAdaptorFactory.getInstance().showSip(false);
                
                // replace previos Choice Group with new one
                rebuildHitsChoiceGroup();

                // The status item sits before the hits group, so deleting it moves the group down
                // one place while it stays last.
                if (strItemIndex != -1) {
                    delete(strItemIndex);
                    strItemIndex = -1;
                }

            } else {
                // if no matches found or too many matches
                if (strItemIndex == -1) {
                    strItemIndex = append(stringItem);
                }
                if (null != res) {
                    if (res.length == 0) {
                        stringItem.setText(I18NTexts.getI18NText("ACL_NOMATCH_MSG"));
                    } else {
                        // With too many hits, the keys equal to the input ignoring case become the
                        // result. Example: input berlin with 20 hits, one of them Berlin, leaves
                        // res with that single entry, shown under the more-matches message; with
                        // no such key, the too-many message stands alone.
                        Vector accurateMatches = null;
                        for (int i = 0; i < res.length; i++) {
                            if (res[i].getKey().toLowerCase().equals(
                                textField.getString().toLowerCase())) {
                                if (accurateMatches == null) {
                                    accurateMatches = new Vector();
                                }
                                accurateMatches.addElement(res[i]);
                            }
                        }
                        if (accurateMatches != null) {
                             // show the hits for the accurate search
                            res = new IAclEntry[accurateMatches.size()];
                            accurateMatches.copyInto(res);
                            stringItem.setText(
                                I18NTexts.getI18NText("ACL_MORE_MATCHES_AVAILABLE_MSG")
                                + " > " + maxMatchSize);
                            // The status item stays here, and the group appended after it is still
                            // the last item.
                            rebuildHitsChoiceGroup();
                        } else {
                            stringItem.setText(I18NTexts.getI18NText("ACL_TOO_MANY_MATCHES_MSG")
                                + " > " + maxMatchSize);
                        }
                    }
                } else {
                    // was null
                    stringItem.setText(I18NTexts.getI18NText("ACL_NOMATCH_MSG"));
                }
                
                // The soft input panel is shown so the user can keep typing to narrow or change
                // the search.
                AbstractEnvAdaptorFactory.getInstance().showSip(true);
            }
        } else {
            // to small search phrase
            if (strItemIndex == -1) {
                strItemIndex = append(stringItem);
            }
            // res still holds the previous lookup here: with earlier hits and non-empty text the
            // message is too many, otherwise no match.
            String tfVal = textField.getString();
            // With minChars 1, only empty text reaches this branch, so it always shows no match.
            if ((res == null) || (res.length == 0) || (tfVal == null) || tfVal.equals("")) {
                stringItem.setText(I18NTexts.getI18NText("ACL_NOMATCH_MSG"));
            } else {
                stringItem.setText(I18NTexts.getI18NText("ACL_TOO_MANY_MATCHES_MSG")
                    + " > " + maxMatchSize);
            }
            AbstractEnvAdaptorFactory.getInstance().showSip(true);
        }
    }
    
    /**
     * Builds a new choice group holding the first page of hits.
     */
    private void rebuildHitsChoiceGroup() {
        // res must be non-null and non-empty here. Page 1 never has a previous entry, and the next
        // entry comes first when the hits exceed the page size. Example: 10 hits with 7 per page
        // give the next entry plus hits 0 to 6, and resIndex ends at 7 for the next-page branch.
        choiceGroup = XChoiceGroup.createNewInstance(null, 1);
        curPage = 1;
        moreIndex = -1;
        lessIndex = -1;
    
        if (maxCgSize < res.length) {
            moreIndex = choiceGroup.append(I18NTexts.getI18NText("ACL_NEXT_HITS_LABEL"), forwardImage);
        }
        resIndex = 0;
        while (resIndex < maxCgSize && resIndex < res.length) {
            String tmp = res[resIndex].getKey();
            choiceGroup.append(tmp, null);
            resIndex++;
        }
        append(choiceGroup);
    }

    /**
     * @param tools
     *            The tools to set.
     */
    public void setTools(XChoiceGroup tools) {
        // The group is only remembered for routing in itemStateChanged; this method does not
        // append it to the form.
        this.externalTools = tools;
    }

    /**
     * @param textField
     *            The textField to set.
     */
    public void setTextField(XTextField textField) {
        // The field reaches the form only through initComponents, which appends it; after that
        // call only the lookups read the new field.
        this.textField = textField;
    }

    /**
     * @param quickClick
     *            The quickClick to set.
     */
    public void setQuickClick(QuickClickInterface quickClick) {
        this.quickClick = quickClick;
    }

    /**
     * Without a chosen hit, non-empty input is looked up by getAccurateACLEntry, and the result is
     * cached until the next text edit resets it; empty input gives null.
     */
    public IAclEntry getSelectedAclValue() {
        if (selectedAclValue == null) {
            String input = textField.getString();
            if (input != null && input.length() > 0) {
                selectedAclValue = aclSource.getAccurateACLEntry(input);
            }
        }
        return selectedAclValue;
    }
}
