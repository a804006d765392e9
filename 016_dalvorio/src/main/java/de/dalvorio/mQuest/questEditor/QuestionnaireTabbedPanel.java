/*
 * Shows the questionnaire info and its properties as two tabs that share one Questioning object. A
 * custom selection model lets a tab switch happen only when the tab being left passes
 * validate3rdLevel. That outgoing tab is then saved back into the questioning, and the incoming
 * tab is filled from it. Every tab must implement ValidateableQuestioningPanel, because the
 * selected component is cast to that type.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.Dimension;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JTabbedPane;

/**
 * JTabbedPane containing a tab with the questionnaire info and a tab with the properties.
 * 
 */
public class QuestionnaireTabbedPanel extends JTabbedPane implements ValidateablePanel
{

  private static final long serialVersionUID = -6125427895744608589L;
  
  private static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
  
  private QuestionnaireInfoPanel     infoPanel;

  private FBPropertiesPanel propertiesPanel;
  
  private final MainPanel     mainPanel;

  private Questioning qning;

  /**
   * create a QuestionnaireTabbedPane
   */
  public QuestionnaireTabbedPanel(MainPanel mainPanel, Questioning qning)
  {
    this.mainPanel = mainPanel;
    this.qning = qning;
    initComponents();
  }

  private void initComponents()
  {
    setMinimumSize(new Dimension(50, 5));
    setPreferredSize(new Dimension(350, 5));
    // Inside setSelectedIndex, getSelectedComponent still returns the outgoing tab until
    // super.setSelectedIndex runs, so validation and saveBack apply to the old tab and fill
    // applies to the new one. If validation fails, the index is left unchanged and the user stays
    // on the current tab.
    setModel(new DefaultSingleSelectionModel() {
      public void setSelectedIndex(int index)
      {
        if (validate3rdLevel(0))
        {
          saveBack();
          super.setSelectedIndex(index);
          if (getSelectedComponent() != null)
          {
            ((ValidateableQuestioningPanel)getSelectedComponent()).fill(qning);
          }
        }
      }
    });

    infoPanel = new QuestionnaireInfoPanel(mainPanel, qning);
    addTab(bundle.getString("questionnaire"), infoPanel);
    propertiesPanel = new FBPropertiesPanel(mainPanel);
    addTab(bundle.getString("Properties"), propertiesPanel);
  }
  
  public void saveBack()
  {
    if (getSelectedComponent() != null)
    {
      ((ValidateableQuestioningPanel)getSelectedComponent()).saveBack();
    }    
  }
  
  public boolean validate3rdLevel(int reason)
  {
    if (getSelectedComponent() != null)
    {
      return ((ValidateableQuestioningPanel)getSelectedComponent()).validate3rdLevel(reason);
    }
    return true;
  }


  /**
   * The new questioning is stored so that later tab switches fill from it. Only the visible tab is
   * refreshed now; the other tab is filled when it gets selected.
   */
  public void fill(Questioning qning)
  {
    this.qning = qning;
    if (getSelectedComponent() != null)
    {
      ((ValidateableQuestioningPanel)getSelectedComponent()).fill(qning);
    }    
  }
}
