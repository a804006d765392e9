/*
 * Draws the on-save check tree built by QuestioningOnSaveMessageCollector. Nodes holding an
 * I18nTreeNode are shown in bold. Message strings directly under such a node get a warning or info
 * icon, chosen by that node's isWarning(). Both icons are loaded once, into static fields, from
 * image names in the action description bundle.
 */
package de.dalvorio.mQuest.questEditor.onsave;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.qe.questCore.util.ImageLoader;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer for OnSave Message View
 *
 */
public class QuestioningOnSaveMessageTreeCellRenderer extends DefaultTreeCellRenderer {
	
    private static final long serialVersionUID = 1L;

	private static final CXResourceBundleEnumApp IMAGES_BUNDLE = CXResourceBundleEnumApp.actionDescImages;
    
    private static final ImageIcon IMAGE_ICON_INFO = ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("completionMessageInfoNodeIcon"));
    
    private static final ImageIcon IMAGE_ICON_WARNING = ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("completionMessageWarningNodeIcon"));
    
    /**
     * Constructor for QuestioningOnSaveMessageTreeCellRenderer
     */
    public QuestioningOnSaveMessageTreeCellRenderer() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // The superclass sets text, colours and the default icon first; the lines below then
        // override font and icon on the same returned component.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // The cast assumes every node is a DefaultMutableTreeNode, as in the tree the collector
        // builds.
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        final Object valueObject = node.getUserObject();

        // Font and icon are reset on every call because this one renderer draws all rows and would
        // otherwise keep the previous row's bold font or icon.
        setFont(this.getFont().deriveFont(Font.PLAIN));
        setIcon(null);
        if (valueObject instanceof QuestioningOnSaveMessageCollector.I18nTreeNode) {
            setFont(this.getFont().deriveFont(Font.BOLD));
        } else {
            // The root has no parent, so it gets neither bold nor an icon.
            final Object parent = node.getParent();
            if (parent != null) {
                final Object parentObject = ((DefaultMutableTreeNode) parent).getUserObject();
                if (parentObject instanceof QuestioningOnSaveMessageCollector.I18nTreeNode) {
                    QuestioningOnSaveMessageCollector.I18nTreeNode parentNode = (QuestioningOnSaveMessageCollector.I18nTreeNode) parentObject;
                    if (parentNode.isWarning()) {
                        setIcon(IMAGE_ICON_WARNING);
                    } else {
                        setIcon(IMAGE_ICON_INFO);
                    }
                }
            }

        }

        return this;
    }
}
