/*
 * Swing tree showing a questionnaire's chapters and questions under a hidden root named after the
 * questionnaire. createAllNodesOutOfModel builds the nodes by following each element's nextelement
 * link from the start question, nests each node under its parent, and numbers the questions in the
 * model's id-to-position map. After edits, reindex walks the tree in preorder to rewrite the
 * nextelement and parent links and renumber the questions. The expansion listener stores each
 * chapter's expanded flag in its Chapter object, and expandAllNodes replays those flags. The
 * selection listener asks the save-back callback before accepting a new selection and restores the
 * old one if the callback refuses.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.ImageLoader;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class QuestionNavigationTree extends AbstractQuestionNavigationTree {
	private static final long serialVersionUID = 6418478467825118816L;
	
  private static final Logger LOGGER = Logger.getLogger(QuestionNavigationTree.class);
  
  /**
   * Used by selectNodeOfUserObject when it is given null. Because the root is hidden, row 0 is the
   * first visible node.
   */
  private static final int QUESTIONNAIRE_ROOT_NODE_INDEX = 0;

  /**
   * Kept as a single instance so expandAllNodes can remove and later re-add exactly this listener.
   */
  private final ExpansionListener expansionListener=new ExpansionListener();
  /**
   * Kept as a single instance so the selection listener can remove and re-add itself while it
   * reverts a selection.
   */
  private final TreeSelectionListener selectionListener = new SelectionListener();

	private final ITextLengthListener textLengthListener;
	
	private final IValidateAndSaveBackCallback validateAndSaveBackCallback;
	
	/**
	 * Created by createAllNodesOutOfModel; expandAllNodes, selectNodeOfUserObject and
	 * getNodeOfUserObject need that method to have run first.
	 */
	private DefaultMutableTreeNode top;
	/**
	 * Null until setNewLanguage is called; it is passed to newly created nodes and used for
	 * tooltip text.
	 */
	private String language ;
	private MQFModel model;
	private final AbstractMainPanel mainPanel;
	
	public QuestionNavigationTree(AbstractMainPanel mainPanel, ITextLengthListener textLengthListener, IValidateAndSaveBackCallback validateAndSaveBackCallback, MQFModel model) {
		this.mainPanel = mainPanel;
		this.textLengthListener=textLengthListener;
		this.validateAndSaveBackCallback=validateAndSaveBackCallback;
		this.model = model;
		
		
 		QuestionTreeCellRenderer renderer = new QuestionTreeCellRenderer();
 		renderer.setLeafIcon(ImageLoader.getImageIcon("quest_kl.gif"));
 		// An alpha of 0 makes unselected cells transparent, so the background of the non-opaque
 		// tree shows through.
 		renderer.setBackgroundNonSelectionColor( new Color(0, 0, 0, 0) );
		setCellRenderer( renderer );
		this.setOpaque(false);
		setRootVisible(false);
		addTreeExpansionListener(expansionListener);
		// The no-argument override registers selectionListener.
		addTreeSelectionListener();
		
		
	}

	//Refreshes the previously selected node before changing the selection.
	@Override
  public void setSelectionPath(TreePath path) {
		((DefaultTreeModel)getModel()).nodeChanged((DefaultMutableTreeNode)getLastSelectedPathComponent());
		super.setSelectionPath(path);
	}
	
	//Returns the tool tip text for the given event
	@Override
  public String getToolTipText(MouseEvent e)
	{
	    TreePath path = getPathForLocation (e.getX (), e.getY ());
	    if (path == null) return null;
	    
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
	    if (node == null) return null;
	    
	    String toolTipText = null;
	    
	    Question tooltipQuestion = null;
	    
      // Only question nodes get a tooltip; chapter, loop and root nodes return null.
      if (node.getUserObject() instanceof Question){
        tooltipQuestion = (Question)node.getUserObject();
        if(tooltipQuestion==null) return null;
      }
      else{
        return null;
      }
	    
	    if (tooltipQuestion!=null){
	      toolTipText = I18NXMLHelper.getStringOutofI18NText(tooltipQuestion.getText().getI18Ntext(), language);
	      // Ids in the question text are rewritten using the model's id and answer position maps
	      // before the text is wrapped.
	      toolTipText = ExpressionHelper.replaceIdsInText( toolTipText, model.getIdPositionMap(), model.getAnswIdPositionMap(), false, false );
	      toolTipText = convertToMultiLineToolTip(toolTipText);
	    }
	    return toolTipText;
	}
	
	/**
	 * Example: "Hi. Age?" is split by sentenceWrapText into "Hi.\nAge?\n", and each newline
	 * becomes a paragraph tag, giving "<html>Hi.<p>Age?<p></html>".
	 */
	private String convertToMultiLineToolTip(String text){
	  if (text == null){
	    return null;
	  }
	  String toolTip = text;
	  toolTip = sentenceWrapText(toolTip);
	  toolTip = toolTip.replaceAll("\n", "<p>");
	  return new String("<html>"+toolTip+"</html>");
	}
	
	private String sentenceWrapText (String text){
	  if (text == null){
      return null;
    }
	  String wrappedText = new String();
	  // Create a boundary instance for sentence text
	  BreakIterator boundary = BreakIterator.getSentenceInstance();
	  // Tell the Break iterator which String to use
	  boundary.setText(text);
	  // Initialize the scan
	  int start = boundary.first();
	  
	  // Each span between consecutive sentence boundaries is trimmed and ends with a newline.
	  // Empty text yields "" because the first next() already returns DONE.
	  int end = 0;
	  //Start going through the text:
	  for (end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
	    wrappedText += text.substring(start,end).trim() + "\n";
	  }
	  return wrappedText;
	}
	
	/**
	 * call to reload the selected node in the treemodel
	 */
	@Override
	public void updateSelectedNode(){
		// Does nothing when there is no selection or when the selected node is not a
		// QuestionnaireTreeNode.
		TreePath selectedPath = getSelectionPath();
		if(null != selectedPath){
      Object node = selectedPath.getLastPathComponent();
      if (node instanceof QuestionnaireTreeNode){
        updateNode((DefaultMutableTreeNode)node);
      }
		}
		
	}
  /**
   * call to reload all the nodes in the treemodel
   */
  @Override
  public void updateAllNodes(){
    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
    Enumeration e = rootNode.preorderEnumeration();
    while(e.hasMoreElements()){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      updateNode(node);
    }
  }
	/**
	 * update the given node in the treemodel displayed by the tree
	 * @param node the node to display after update in the tree. 
	 */
	private void updateNode(DefaultMutableTreeNode node){
		//redisplay the selected node in the tree
		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		treeModel.nodeChanged(node);
	}
	/**
	 * Calls reload on each node of the tree, after language changes
	 * @param language
	 */
	@Override
	public void setNewLanguage(String language){
		// Stored before the refresh so tooltips and later nodes use the new language. The root
		// node is a plain DefaultMutableTreeNode, so it is skipped.
		this.language=language;
	    DefaultTreeModel treeModel=(DefaultTreeModel)getModel();
	    DefaultMutableTreeNode rootNode=(DefaultMutableTreeNode)treeModel.getRoot();
	    Enumeration e = rootNode.preorderEnumeration();
        while (e.hasMoreElements()){
        	DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();
     	    
			if(node instanceof QuestionnaireTreeNode){
				((QuestionnaireTreeNode)node).setLang(language);
				updateNode(node);
			}
        }
	}
	
	@Override
	public void reindex(Hashtable idPositionMap){

		DefaultTreeModel treeModel=(DefaultTreeModel)getModel();
	    DefaultMutableTreeNode rootNode=(DefaultMutableTreeNode)treeModel.getRoot();
	    QuestionnaireElement actElement=null;
	    // Preorder visits the root first, so each visited element, the root included, is set as
	    // the nextelement of the element before it, and the chain follows the displayed tree
	    // order.
	    QuestionnaireElement lastElement= new QuestionnaireElement(rootNode.getUserObject());
	    
	    // ExternId of the actual Question
	    int actualQuestionPosition=1; 
	    
	    // The map is cleared and reseeded with -1, -2 and -3 mapped to themselves, the same seed
	    // createAllNodesOutOfModel uses. Keys and values are Strings.
	    idPositionMap.clear();
	    
	    idPositionMap.put(String.valueOf(-1), String.valueOf(-1));
	    idPositionMap.put(String.valueOf(-2), String.valueOf(-2));
	    idPositionMap.put(String.valueOf(-3), String.valueOf(-3));
	    
	    Enumeration e = rootNode.preorderEnumeration();
        while (e.hasMoreElements()) {
        	DefaultMutableTreeNode actualNode = (DefaultMutableTreeNode)e.nextElement();
        	Object userObject=actualNode.getUserObject();
        		actElement=new QuestionnaireElement(userObject);
        		lastElement.setNextelement(actElement.getId());
        	
        	// Each element's parent is taken from its tree parent; a parent node without a user
        	// object leaves the parent unchanged.
        	if (actualNode.getParent() != null) {
        		Object parentUserObject = ((DefaultMutableTreeNode)actualNode.getParent()).getUserObject();
        		if (parentUserObject !=null) {
        			int parentId = new QuestionnaireElement(parentUserObject).getId();
        			actElement.setParent(parentId);
        		}
        	}
        	
        	// Only questions are numbered, 1-based in preorder. For a chapter followed by two
        	// questions, the questions get positions 1 and 2.
        	if (actElement.getType()==1) {
        		
        		idPositionMap.put(String.valueOf(actElement.getId()), String.valueOf(actualQuestionPosition));
        		actualQuestionPosition++;        		
        	}
        	lastElement=actElement;
        }
        // The last visited element loses its nextelement, so the chain ends there. Preorder always
        // contains the root, so actElement is not null here.
        actElement.deleteNextelement();
        // All labels are redrawn because question positions may have changed.
        updateAllNodes();
	}	
	
	@Override
	public void expandAllNodes() {
	  
	  // The listener is removed so replaying the saved state doesn't trigger it, which would write
	  // the flags back and force the chapter with id 0 open again.
	  removeTreeExpansionListener(expansionListener);
	  
	  //Walk the tree enumeration and restore the saved expansion state of the chapters:
      Enumeration e = top.depthFirstEnumeration();
	  while (e.hasMoreElements()){
		DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();
		TreePath treePath = new TreePath(node.getPath());
		Object userObject = node.getUserObject();
	  
		// Expand or collapse to the state saved in the object
		if (userObject != null && userObject instanceof Chapter ) {
			
			Chapter chapter = (Chapter) userObject;
			
			// A chapter with no stored flag is treated as expanded.
			boolean expanded = true;
			if (chapter.getExpanded()!=null)
			  expanded = chapter.getExpanded().booleanValue();
		  
			if ( expanded )
				expandPath(treePath);
			else
				collapsePath(treePath);
		}
	  }

	  addTreeExpansionListener(expansionListener);
	}
	
	
	@Override
	public void selectNodeOfUserObject(Object userObject) {
		if (userObject!=null) {
			// The loop does not stop at the first match, so if several nodes hold equal user
			// objects, the last match stays selected.
			Enumeration<DefaultMutableTreeNode> nodeEnum=(Enumeration) top.preorderEnumeration();
			while (nodeEnum.hasMoreElements()){
				DefaultMutableTreeNode actNode=nodeEnum.nextElement();
				
				if (actNode.getUserObject().equals(userObject)){
					TreePath path = new TreePath(actNode.getPath());
					setSelectionPath(path);
					scrollPathToVisible(path);
				}  
			}	
		} else {
			//select the first row, when the given object == null
			setSelectionRow(QUESTIONNAIRE_ROOT_NODE_INDEX);
		}
	}
	
	@Override
	public TreeNode getNodeOfUserObject(Object userObject) {
		if (userObject!=null) {
			// Unlike selectNodeOfUserObject, the first match in preorder is returned; null is
			// returned for a null argument or when nothing matches.
			Enumeration<DefaultMutableTreeNode> nodeEnum=(Enumeration) top.preorderEnumeration();
			while (nodeEnum.hasMoreElements()){
				DefaultMutableTreeNode actNode=nodeEnum.nextElement();
				if (actNode.getUserObject().equals(userObject)){
					return actNode;
				}
			}
		}
		return null;
	}
	
	/**
	 * Creates the tree nodes and all underlying data structures out of the given
	 * model.
	 * 
	 * @param mqfModel the model, that is read
	 * @param questioningName the name of the questionnaire
	 */
	@Override
	public void createAllNodesOutOfModel(MQFModel mqfModel, String questioningName) {
	  Hashtable<Integer, QuestionnaireTreeNode> treeNodes;
	  QuestionnaireTreeNode actNode;
	  QuestioningWrapper qw;
	    int nextElementId;
	    int actElementId;
	    QuestionnaireElement actElement;
	    int actualQuestionPosition;
	    int parentid;
	    
	    // reset the top node & the treeModel
      top = new DefaultMutableTreeNode(questioningName);
      DefaultTreeModel treeModel = new DefaultTreeModel(top);
      // The new root and model replace the whole previous tree.
      setModel(treeModel);
      // isLeaf is then answered from each node's getAllowsChildren rather than from its child
      // count.
      treeModel.setAsksAllowsChildren(true);
	    mqfModel.getIdPositionMap().clear();
      mqfModel.getIdPositionMap().put(String.valueOf(-1), String.valueOf(-1));
        mqfModel.getIdPositionMap().put(String.valueOf(-2), String.valueOf(-2));
        mqfModel.getIdPositionMap().put(String.valueOf(-3), String.valueOf(-3));
        // The id factory is reset here, each element id and loop id is marked as used while the
        // chain is walked, and updateMaxId runs at the end.
        mqfModel.getIdFactory().reset();
        
        qw=new QuestioningWrapper(mqfModel.getQuestioning());
        
        actElement = null;
        
        // Startquest
        nextElementId = mqfModel.getQuestioning().getStartquest();
        
        //counter for external id of the actual Question
        actualQuestionPosition=0; 
 
        // Value for parent is unset at first...
        parentid = -1;
        actNode=null;

        treeNodes=new Hashtable<Integer, QuestionnaireTreeNode>();
        
        // Follows the linked list until an element has no next. Example: the start question 5
        // points to 7 and 7 has no next, so nodes for 5 and 7 are created and the loop stops.
        while (nextElementId!=-1) {
  
          actElementId=nextElementId;
          // Reset first so an element without a nextelement ends the loop.
          nextElementId=-1;
          
          // Every id in the chain must be present in the wrapper's element table.
          actElement=qw.getElementHashtable().get(actElementId);
          
          mqfModel.getIdFactory().setIdAlreadyInUse(actElementId);
          for (Loop loop : actElement.getLoop()) {
              mqfModel.getIdFactory().setIdAlreadyInUse(loop.getId());
          }
                
          // Depending on the Element-Type (2 = chapter, 1 = question), a new Tree-Node is created 
          if (actElement.getType() == 2) {
            
            actNode =
               new QuestionnaireTreeNode(
                       actElement.getUserObject(),language, textLengthListener, true,
                       mqfModel.getIdPositionMap(), mqfModel.getAnswIdPositionMap());
           
            
          } else if (actElement.getType() == 1) {
            
            // Incremented before it is stored, so the first question gets position 1.
            actualQuestionPosition++;
            
            actNode =
                new QuestionnaireTreeNode(
                        actElement.getUserObject(),language, textLengthListener, 
                       mqfModel.getIdPositionMap(), mqfModel.getAnswIdPositionMap());
            mqfModel.getIdPositionMap().put(String.valueOf(actElementId), String.valueOf(actualQuestionPosition));
            
          }
          
          
          // The nearest parent ignoring loops; -1 means the node is placed directly under top.
          parentid =  actElement.getDirectParentWithOutLoops();
          // Is there another question to get?
          if (actElement.hasNextelement()) 
              nextElementId=actElement.getNextelement();

          
          // Each new node becomes a child of it's parent...
          treeNodes.put(actElementId,actNode);
          
                 
          // A parent must appear earlier in the chain than its children, because treeNodes only
          // holds nodes that have already been created.
          if (parentid!=-1)
              
             treeNodes.get(parentid).add(actNode);
          else
            top.add(actNode);
          
        } // WHILE nextElementID!=-1
       
        mqfModel.getIdFactory().updateMaxId();
	  }
	
	
	/**
	 * This listens for when the questionnaire nodes expand or collapse.
	 */
	
	private class ExpansionListener implements TreeExpansionListener{
		
		@Override
		public void treeCollapsed(TreeExpansionEvent event){
		  
			try {
			
			  TreePath path = event.getPath();
				
			  Object userObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
			  
			  // The chapter with id 0 is re-expanded at once, so it cannot stay collapsed. Nodes
			  // whose user object is not a Chapter throw ClassCastException, which the empty catch
			  // ignores.
			  if (((Chapter)userObject).getId()==0) {
			    // The root-element can't be collapsed
			    expandPath(path);
			  } else {
			    ((Chapter)userObject).setExpanded(false);
			  }
			
			} catch (Exception e) {
			}
		}
		
		@Override
		public void treeExpanded(TreeExpansionEvent event){
			try {
			  TreePath path = event.getPath();
			
			  // The flag stored here is what expandAllNodes later reads back.
			  Object userObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
			
			  ((Chapter)userObject).setExpanded(true);
			
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void addTreeSelectionListener() {
		addTreeSelectionListener(selectionListener);
	}
	@Override
	public void removeTreeSelectionListener() {
		removeTreeSelectionListener(selectionListener);
	}
	private class SelectionListener implements TreeSelectionListener {

    @Override
    public void valueChanged(TreeSelectionEvent e) {
      // The callback decides whether leaving the current node is allowed; only then is the main
      // panel updated for the new selection.
      if (validateAndSaveBackCallback.validateAndSaveBack()) {
        if (LOGGER.isDebugEnabled())
          LOGGER.debug("TreeSelectionListener: valueChanged");
        
        mainPanel.updateMainPanel();
        
      } else {
        // restore the previous selection without notifying this listener again
        removeTreeSelectionListener();
        try {
          setSelectionPath(e.getOldLeadSelectionPath());
        }
        finally {
          addTreeSelectionListener();
        }
      }
    }  
  }
}
