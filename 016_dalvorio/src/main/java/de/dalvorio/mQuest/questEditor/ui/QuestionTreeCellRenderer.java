/*
 * Sets the icon for each node of a Swing questionnaire tree. Question nodes get an icon picked by
 * the integer type code that QuestionType.matchType returns. Chapter nodes get a folder icon
 * chosen from their id, loop count, overview flag, dynamic flag and expanded state. The base
 * DefaultTreeCellRenderer prepares the label first, and this class then replaces only its icon.
 * Nodes that are not QuestionnaireTreeNode, or whose user object is neither a Question nor a
 * Chapter, keep the base renderer's icon. All icons are loaded once per renderer instance and
 * reused on every render call.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.qe.questCore.util.ImageLoader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class QuestionTreeCellRenderer
		extends DefaultTreeCellRenderer {

	ImageIcon quest_multichoice_Icon = ImageLoader.getImageIcon("quest_multichoice.gif");
	ImageIcon quest_singlechoice_Icon = ImageLoader.getImageIcon("quest_singlechoice.gif");
	ImageIcon quest_zahlen_Icon = ImageLoader.getImageIcon("quest_zahlen.gif");
	ImageIcon quest_text_Icon = ImageLoader.getImageIcon("quest_text.gif");
	ImageIcon quest_nachricht_Icon = ImageLoader.getImageIcon("quest_nachricht.gif");
	ImageIcon quest_rank_Icon = ImageLoader.getImageIcon("quest_rank.gif");
	/**
	 * Fallback icon for every type code without its own case below; it is assigned in the
	 * constructor rather than here.
	 */
	ImageIcon quest_default_Icon;
	ImageIcon quest_media_Icon = ImageLoader.getImageIcon("quest_media.gif");
	ImageIcon quest_heatmap_Icon = ImageLoader.getImageIcon("quest_heatmap.gif");
	ImageIcon quest_dragndrop_Icon = ImageLoader.getImageIcon("quest_dnd.gif");

	ImageIcon folder_Icon = ImageLoader.getImageIcon("tree-folder-open-16.png");
	ImageIcon folder_closed_Icon;
	ImageIcon folder_into_Icon;
	ImageIcon folder_Qnnaire =  ImageLoader.getImageIcon("clipboard.png");
	ImageIcon folder_loop;
	ImageIcon folder_overview_loop;
	ImageIcon folder_dynamic_chapter;

	/**
	 * Loads the icons left unset by the field initialisers. Initialisers run before this body, so
	 * every icon field is filled before the first render.
	 */
	public QuestionTreeCellRenderer() {
		folder_closed_Icon = ImageLoader.getImageIcon("tree-folder-closed-16.png");
		folder_into_Icon = ImageLoader.getImageIcon("tree-folder-navigation-16.png");
		folder_loop = ImageLoader.getImageIcon("tree-folder-loop-16.png");
		folder_overview_loop = ImageLoader.getImageIcon("tree-folder-navigation-loop-16.png");
		folder_dynamic_chapter = ImageLoader.getImageIcon("tree-folder-dynamic-16.png");

		quest_default_Icon = ImageLoader.getImageIcon("quest_kl.gif");
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {

		// This must run first. It sets text, selection colours and a default leaf or folder icon
		// on this same component, and the setIcon calls below then overwrite only the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		if (value instanceof QuestionnaireTreeNode) {
			QuestionnaireTreeNode node = (QuestionnaireTreeNode) value;
			if (node.getUserObject() instanceof Question) {
				Question actualQuestion = (Question) node.getUserObject();

				// icon chosen by the question type code
				switch (QuestionType.matchType(actualQuestion.getType())) {
					case 1 : {
						setIcon(quest_singlechoice_Icon);
						break;
					}
					case 2 : {
						setIcon(quest_multichoice_Icon);
						break;
					}
					case 3 : {
						setIcon(quest_text_Icon);
						break;
					}
					case 5 : {
						setIcon(quest_nachricht_Icon);
						break;
					}
					case 4 : {
						setIcon(quest_zahlen_Icon);
						break;
					}
					case 7 : {
						setIcon(quest_rank_Icon);
						break;
					}
					case 8 : {
						setIcon(quest_media_Icon);
						break;
					}
					case 10 : {
						setIcon(quest_heatmap_Icon);
						break;
					}
					case 11 : {
						setIcon(quest_dragndrop_Icon);
						break;
					}
					// Codes 6 and 9, and any other code not listed above, fall through to the
					// default question icon.
					default : {
						setIcon(quest_default_Icon);
						break;
					}
				}
			}
			else if (node.getUserObject() instanceof Chapter) {
				Chapter chapter = (Chapter)node.getUserObject();
				// The chapter with id 0 skips all the folder rules and always gets folder_Qnnaire.
				if(chapter.getId()==0){
					setIcon(folder_Qnnaire);
				} else{

					// A new wrapper is built on each render call to read the loop count and
					// overview flag.
					ChapterWrapper chapterWrapper = new ChapterWrapper(chapter);
					// The order of tests sets precedence: loop beats overview, overview beats
					// dynamic, and only a plain chapter looks at expanded. For example, a chapter
					// with loop count 2 that is also an overview shows folder_overview_loop, even
					// if it is dynamic.
					if (chapterWrapper.getLoopCount() > 0 ) {
						if (chapterWrapper.isChapterOverview()) {
							setIcon(folder_overview_loop);
						} else {
							setIcon(folder_loop);
						}
					} else if (chapterWrapper.isChapterOverview()) {
						setIcon(folder_into_Icon);
					} else if (chapter.getDynamicChapter() != null && chapter.getDynamicChapter()) {
						setIcon(folder_dynamic_chapter);
					} else if (expanded) {
						setIcon(folder_Icon);
					} else {
						setIcon(folder_closed_Icon);
					}
				}
			}
		}

		// The same component is returned and reconfigured on every call, as
		// DefaultTreeCellRenderer does.
		return this;
	}

}
