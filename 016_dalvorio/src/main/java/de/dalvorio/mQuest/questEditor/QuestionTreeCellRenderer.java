/*
 * Chooses the icon for each node in the questionnaire tree from the object the node holds.
 * Questions get an icon by the int code that QuestionType.matchType returns for their type.
 * Chapters get one by id, loop count, overview flag, dynamic flag and expanded state. All icons
 * are loaded once per renderer, in field initialisers and the constructor, and are reused on every
 * render call.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.ImageLoader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders questions and chapters of the questionnaire tree with type specific icons.
 */
public class QuestionTreeCellRenderer extends DefaultTreeCellRenderer {

	ImageIcon quest_multichoice_Icon = ImageLoader.getImageIcon("quest_multichoice.gif");
	ImageIcon quest_singlechoice_Icon = ImageLoader.getImageIcon("quest_singlechoice.gif");
	ImageIcon quest_zahlen_Icon = ImageLoader.getImageIcon("quest_zahlen.gif");
	ImageIcon quest_text_Icon = ImageLoader.getImageIcon("quest_text.gif");
	ImageIcon quest_nachricht_Icon = ImageLoader.getImageIcon("quest_nachricht.gif");
	ImageIcon quest_rank_Icon = ImageLoader.getImageIcon("quest_rank.gif");
	ImageIcon quest_default_Icon;
	ImageIcon quest_media_Icon = ImageLoader.getImageIcon("quest_media.gif");
	ImageIcon quest_heatmap_Icon = ImageLoader.getImageIcon("quest_heatmap.gif");
	ImageIcon quest_dragndrop_Icon = ImageLoader.getImageIcon("quest_dnd.gif");

	ImageIcon folder_Icon = ImageLoader.getImageIcon("folder.png");
	ImageIcon folder_closed_Icon;
	ImageIcon folder_into_Icon;
	ImageIcon folder_Qnnaire = ImageLoader.getImageIcon("clipboard.png");
	ImageIcon folder_loop;
	ImageIcon folder_overview_loop;
	ImageIcon folder_dynamic_chapter;

	public QuestionTreeCellRenderer() {
		/** image icons for tree nodes */
		folder_closed_Icon = ImageLoader.getImageIcon("folder_closed.png");
		folder_into_Icon = ImageLoader.getImageIcon("folder_into.png");
		folder_loop = ImageLoader.getImageIcon("folder_loop.png");
		folder_overview_loop = ImageLoader.getImageIcon("folder_overview_loop.png");
		folder_dynamic_chapter = ImageLoader.getImageIcon("folder_dynamic_chapter.png");
		quest_default_Icon = ImageLoader.getImageIcon("quest_kl.gif");
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

		// The superclass call must come first: it sets the text, the colours and a default icon,
		// and the branches below only replace the icon. A value that is not a
		// QuestionnaireTreeNode, or that holds neither a Question nor a Chapter, keeps the
		// superclass icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		if (value instanceof QuestionnaireTreeNode){
			QuestionnaireTreeNode node = (QuestionnaireTreeNode) value;

			if (node.getUserObject() instanceof Question) {
				Question actualQuestion = (Question) node.getUserObject();
		        // Any code without its own case, such as 6, 9 or an unmatched type, falls to the
		        // default question icon.
		        switch(QuestionType.matchType(actualQuestion.getType())) {
					case 1:
						setIcon(quest_singlechoice_Icon);
						break;
					case 2:
						setIcon(quest_multichoice_Icon);
						break;
					case 3:
						setIcon(quest_text_Icon);
						break;
					case 5:
						setIcon(quest_nachricht_Icon);
						break;
					case 7:
						setIcon(quest_rank_Icon);
						break;
					case 4:
						setIcon(quest_zahlen_Icon);
						break;
					case 8:
						setIcon(quest_media_Icon);
						break;
					case 10:
						setIcon(quest_heatmap_Icon);
						break;
					case 11:
						setIcon(quest_dragndrop_Icon);
						break;
					default:
						setIcon(quest_default_Icon);
						break;
		        }
			}
			else if (node.getUserObject() instanceof Chapter) {
				Chapter chapter = (Chapter) node.getUserObject();
				// A chapter with id 0 gets the questionnaire icon, whatever its loop or overview
				// settings.
				if (chapter.getId() == 0) {
					setIcon(folder_Qnnaire);
				}
				else {
					// A new wrapper is built on each render call to read the loop count and the
					// overview flag.
					ChapterWrapper chapterWrapper = new ChapterWrapper(chapter);
					// A loop count above zero wins over the dynamic flag. For example, a loop
					// count of 2 with the overview flag set gives folder_overview_loop, and a loop
					// count of 2 without it gives folder_loop.
					if ( chapterWrapper.getLoopCount() > 0) {
						if ( chapterWrapper.isChapterOverview())
							setIcon(folder_overview_loop);
						else
							setIcon(folder_loop);
					}
					else {
						// Without a loop, the overview flag wins over the dynamic flag.
						// getDynamicChapter is checked for null before it is compared, so an unset
						// flag counts as not dynamic.
						if ( chapterWrapper.isChapterOverview())
							setIcon(folder_into_Icon);
						else if (chapter.getDynamicChapter()!= null && chapter.getDynamicChapter()== true) {
							setIcon(folder_dynamic_chapter);
						}
						else {
						  // A plain chapter shows an open or closed folder depending on the
						  // expanded state.
						  if (expanded) 
							setIcon(folder_Icon);
						  else
							setIcon(folder_closed_Icon);
						}
					}
				}
			}
		}
		// The same label component is returned and reconfigured for every cell.
		return this;
	}
}
