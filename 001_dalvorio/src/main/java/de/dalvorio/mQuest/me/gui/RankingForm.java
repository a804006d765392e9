package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.QuickClickInterface;
import de.dalvorio.core.me.gui.SynchronizedForm;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IResponse;

import java.util.Hashtable;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Builds a ranking one pick at a time. Each pick fills the next rank position until max positions
 * are used.
 */
public class RankingForm extends SynchronizedForm implements ItemStateListener
{
	private IQuestion question;
	private IResponse response;
	private IChoice[] choiceAnswers;

	private int caIdx=-1; // the index of the choice items inside this form	
	private int dynMax=0; // the dynamic maximum depending on selections 
	private int max=0;  // the maximum
	private XChoiceGroup cg; // the base object for the choice items
	private XTextField tf;
	private int tfIdx=-1;
	
	private Hashtable cgIdxTocaIdx;
	
	private QuickClickInterface qcI;
	private int answerChoosenMsgIdx = -1;
	private boolean qnUpdate = false;
	
	private XChoiceGroup tools;
	private QuestionActionInterface qaI;
	
	private XChoiceGroup resetItem;
	private int resetItemIdx = -1;

	
	public RankingForm(String title, IQuestion qn, IResponse response, QuickClickInterface qc, boolean qnUpdate, QuestionActionInterface qaI)
	{
		super(title);
		this.qnUpdate = qnUpdate;
		this.qcI = qc;
		this.qaI = qaI;
		this.question = qn;
		this.response = response;
		if (question == null) throw new IllegalStateException("Question must not be null!");
		if (response == null) throw new IllegalStateException("Response must not be null!");
		
		// Create all maximum values from question
		dynMax = question.getMaxchoice();
		max = dynMax;
		// this question type needs answers and initializes the dynamic max
		
		choiceAnswers = (IChoice[]) question.getChoices();
		if (choiceAnswers == null)
		{
			throw new IllegalStateException("answers are needed for a rank question!");
		}		
		
		// An out-of-range maxchoice falls back to the number of choices. For example, 5 choices
		// with maxchoice 0 gives max = dynMax = 5.
		if (dynMax > choiceAnswers.length // max must be inside the boundary of choices
			|| dynMax <= 0	// max must be higher than 0	
			)
		{
			dynMax = choiceAnswers.length;
			max = choiceAnswers.length;
		}
		
		if (response != null)
		{
			if (response.getSelectedChoices() != null)
			{
				// Stored picks use up rank positions. For example, max 3 with 1 stored gives
				// dynMax 2, so the group title reads "(2/3)" from max-dynMax+1.
				dynMax -= response.getSelectedChoices().length; // reduce dynamic maximum if already selected choices are there
			}
		}
		
		resetItem = XChoiceGroup.createNewInstance("",1);
		resetItem.append(I18NTexts.getI18NText("QUESTIONING_RANK_RESET_LABEL"), ImagePool.getImage("/delete.png", true));

		// register item state listener
		setItemStateListener(this);
	}

	public void initRanking(boolean resetFlag) {
		this.answerChoosenMsgIdx = -1;
		
		// The reset item is appended first on every build. Its index is kept so that reset and the
		// catch path can delete it before it is appended again.
		resetItemIdx = append(resetItem);
		
		try {
						
			this.cgIdxTocaIdx = new Hashtable();
		
			if (resetFlag) {
				this.dynMax = this.max;
			}
			
			if (choiceAnswers != null)
			{
				if (resetFlag) {
					response.setSelectedChoices(null);
					response.setResponseText("");					
				}
				
				// Add the response item 
				IChoice[] responseChoiceAnswers = response.getSelectedChoices();
				// If the choice answer are set but more selectable dont show CG and Text 
				if (responseChoiceAnswers != null && responseChoiceAnswers.length > 0) 
				{
					// buf is the String buffer for the sq answer text
					StringBuffer buf = new StringBuffer();
					// place holder for the sq
					buf.append(I18NTexts.getI18NText("QUESTIONING_RANK_SEQ_LABEL") + ":\n");
					
					int rank = 1;
					// Only selected entries get a number, so unselected entries leave no gaps in
					// the ranking.
					for ( int i = 0; i < responseChoiceAnswers.length; i++ ) { 
						if (responseChoiceAnswers[i].isSelected() &&		
							responseChoiceAnswers[i].getChoiceId() < 0) {

							// A selected stored choice with a negative id aborts the build into
							// the catch below.
							throw new IllegalStateException();
						}
						
						if (responseChoiceAnswers[i].isSelected()) {						
							buf.append(rank);
							buf.append(" - ");
							String replacedCaText = this.getCaOriginalText((IChoiceAnswer)responseChoiceAnswers[i]);
							buf.append(replacedCaText);
							buf.append("\n");
							rank++;
						} 
					}
					answerChoosenMsgIdx = append(buf.toString());
				}
				else if (responseChoiceAnswers== null || responseChoiceAnswers.length<=0) {
					
					// create a selection group object labelled with the current rank position
					String cgTitle = I18NTexts.getI18NText("QUESTIONING_RANK_CHOICE_LABEL") + " (" + (this.max-this.dynMax+1) + "/" + this.max+")";
					cg = XChoiceGroup.createNewInstance(cgTitle, 1);
					// go through all answer items
					for ( int i = 0; i < choiceAnswers.length; i++ ) { 
						// on reset deselect the choice
						if (resetFlag) {
							choiceAnswers[i].setSelected(false);						
						}
						// add only not weighted choices
						if ( choiceAnswers[i].getChoiceId() >= 0 ) {
							int cgIdx = cg.append(choiceAnswers[i].getText(), null);		
							// Negative ids are skipped, so list positions drift from array
							// indices; this map turns a list position back into a choiceAnswers
							// index.
							cgIdxTocaIdx.put(new Integer(cgIdx), new Integer(i));
						}
					}
					caIdx = append(cg);
					
					// append text field to add new choice
					if ( question.isAddchoiceallowed() && !choiceAnswers[choiceAnswers.length-1].isSelected() )
					{
						tf = new XTextField("", "", 10, 0);
						tfIdx = append(tf);
					}
				}
			}
		} catch(java.lang.IllegalStateException isEx) {
			// Any IllegalStateException during the build, including the ones thrown for stored
			// choices, removes the reset item and rebuilds with reset, which discards the stored
			// selection before reading it again.
			this.delete(this.resetItemIdx);
			this.initRanking(true);
		}
	}

	void rebuildCG()  {
		// The text field is appended after the group, so deleting it first keeps caIdx pointing at
		// the group.
		this.removeTF();
		this.removeCG();

		this.cgIdxTocaIdx = new Hashtable();		
		
		// create a selection group object labelled with the current rank position
		String cgTitle = I18NTexts.getI18NText("QUESTIONING_RANK_CHOICE_LABEL") + " (" + (this.max-this.dynMax+1) + "/" + this.max+")";
		this.cg = XChoiceGroup.createNewInstance(cgTitle, 1);
		// go through all answer items
		
		IChoice[] responseCa = null;
		for ( int i = 0; i < this.choiceAnswers.length; i++ ) { 
			// add only not selected and not weighted choices
			if ( !this.choiceAnswers[i].isSelected() && this.choiceAnswers[i].getChoiceId()>=0 ) {

				responseCa = this.response.getSelectedChoices();

				boolean ignoreTheChoiceAnswer = false;
				if (responseCa != null) {
					for (int j=0 ; j<responseCa.length ; j++) {
						// A choice recorded as selected in the response, matched by choice id and
						// survey element id, is not offered again even when its own selected flag
						// is false.
						if (responseCa[j].isSelected() && responseCa[j].getChoiceId() == this.choiceAnswers[i].getChoiceId() && responseCa[j].getSurveyElementId() == this.choiceAnswers[i].getSurveyElementId()) {
							ignoreTheChoiceAnswer = true;
						}
					}
				}
				
				if (!ignoreTheChoiceAnswer) {
					int cgIdx = this.cg.append(this.choiceAnswers[i].getText(), null);		
					cgIdxTocaIdx.put(new Integer(cgIdx), new Integer(i));
				}
									
			}
		}
		this.caIdx = this.append(this.cg);
		
		// append text field to add new choice
		if ( this.question.isAddchoiceallowed() && !this.choiceAnswers[this.choiceAnswers.length-1].isSelected() )
		{
			this.tf = new XTextField("", "", 10, 0);
			this.tfIdx = this.append(this.tf);
			this.tf.setString(this.response.getResponseText());
		}
	}
	
	public void itemStateChanged(final Item item)
	{
		// The handling runs inside a started BackendAdapter, not directly in the listener call.
		BackendAdapter ba = new BackendAdapter()
		{
			public void run()
			{
				if ( item == cg )
				{
					int selection = cg.getSelectedIndex();
					// While positions remain, each pick is appended to the response array, so
					// array order is rank order. At zero, quick-click advances only when this is
					// not a question update.
					if ( dynMax > 0 ) // still possibilities to select
					{
						// upon the dynamic maximum deside what to do
						if ( question.isAddchoiceallowed() && tf != null && selection+1 == cg.size() )
						{
							response.setResponseText(tf.getString());
						}
						IChoice c = getSelectedChoiceAnswer(selection);
						// add the selected choiceanswer to the response object
						response.setSelectedChoices(rebuildCa(response.getSelectedChoices(), c));
						dynMax--;
						if ( dynMax == 0 ) // no more answer possibilities, continue
						{
							// if quickclick is configured, otherwise wait for a next or command
							if ( question.isQuickclick() && ( !qnUpdate ) )
							{
								qcI.quickClick(this);
							}
						}
						else // still more answer possibilities, append new answer possibility
						{
							rebuildCG();
						}
					}
					else // maximum is reached, switch the last selected to the 
					{    // selected answer (i.e. the other possibility)
						// Once every position is filled, a new pick replaces the last rank instead
						// of growing the array.
						IChoice[] cAns = response.getSelectedChoices();
						IChoice c = getSelectedChoiceAnswer(selection);
						cAns[cAns.length-1] = c;
						response.setSelectedChoices(cAns);
						if ( question.isAddchoiceallowed() && tf != null )
						{
							response.setResponseText(tf.getString());
						}
					}
				} // eof user has changed cg
				else if ( item == tools ) {

					qaI.toolsAction(item);

				} else if (item == resetItem) {
					
					// Remove the text field, the CG, a information msg item and the reset item
					removeTF();
					removeCG();
					if (answerChoosenMsgIdx != -1) {
						delete(answerChoosenMsgIdx);						
					}
					// The reset item has the lowest index, so it is deleted after the items that
					// follow it.
					delete(resetItemIdx);
										
					// build the screen again and don't reuse choices only the remaining
					initRanking(true);						
				}
			} // eof run
		}; // eof backend adapter code
		ba.start();
	} // eof itemStateChanged event
	
	private IChoice getSelectedChoiceAnswer(int selection)
	{
		// get the ca index via the hashtables mappings
		int caIdx = ((Integer)cgIdxTocaIdx.get(new Integer(selection))).intValue();
		// select the gained index and return it
		choiceAnswers[caIdx].setSelected(true);
		return choiceAnswers[caIdx];
	}
	
	/**
	 * Returns a new array one longer with newCa last, treating null as empty. For example, [A,B]
	 * plus C gives [A,B,C].
	 */
	private IChoice[] rebuildCa(IChoice[] currentCas, IChoice newCa)
	{
		IChoice[] newCas = null;
		int calength = 0;
		if ( currentCas == null ) {
			newCas = new IChoice[1]; // add the new choice answer only!
		} else {
    		calength = currentCas.length;
    		newCas = new IChoice[calength+1];
    		// copy already selected choice answers
    		for (int i = 0; i < calength; i++)
    		{
    			newCas[i] = currentCas[i];
    		}
		}
		// add the new choice answer
		newCas[calength] = newCa;			    			
		return newCas;
	}
	
	private void removeTF()
	{
		if ( tf != null )
		{
			delete(tfIdx); // remove the text entry
			tfIdx = -1;
			tf = null;
		}
	}
	
	private void removeCG()
	{
		if ( cg != null )
		{
			delete(caIdx); // remove the choice group
			caIdx = -1;
			cg = null;
		}
	}
			
	/**
	 * @param c the choice answer
	 * @return the original text of the choice answer
	 */
	private String getCaOriginalText(IChoiceAnswer c) {
		for (int i=0 ; i<this.choiceAnswers.length ; i++) {
			if (this.choiceAnswers[i].getChoiceId() == c.getChoiceId() && this.choiceAnswers[i].getSurveyElementId() == c.getSurveyElementId()){
				return this.choiceAnswers[i].getText();
			}
		}

		throw new IllegalStateException();
	}
	
	public IChoice[] getChoiceAnswers() {
		return this.choiceAnswers;
	}

	public void setTools(XChoiceGroup tools) {
		this.tools = tools;
	}

}
