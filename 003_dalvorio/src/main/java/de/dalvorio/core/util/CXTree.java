package de.dalvorio.core.util;

import java.io.NotSerializableException;
import java.io.Serializable;

/**
 * Tree is a non-static inner class, so it is created through an instance: new CXTree().new Tree().
 */
public class CXTree implements Serializable {	
	/**
	 * The tree data class stores all the data inside one node. This model
	 * is conform with the java standard model for tree objects. 
	 */
	public class Tree implements Serializable
	{
		/**
		 * This property points to the root node of this Tree object.
		 */
		protected CXTreeNode	rootNode;								

    /**
      * The tree constructor creates a new tree element.
      * The storable rootKey object
      * should be a String or a Integer object. In the rare
      * case of any type of object the objects toString() method should return
      * a simple string well formated for printing inside a monospaced font.
      */
		public Tree()
		{		
			rootNode	= null;
			
			try
			{
				rootNode = new CXTreeNode("rootKey");
			}
			catch (NotSerializableException e) 
			{
				System.out.println("added a not serializable object as rootNode");
			}
		}
    /**
      * Method to get the root node of the tree.
      * @return The tree's root node.
      */
		public CXTreeNode getRootNode()
		{
			CXTreeNode node = rootNode;
			return node;
		}
    /**
      * Method to get the node identified by its key. If the node is not present,
      * a null will be returned. Otherwise the requested node is returned.
      * @return Tree node for the requested key, if present. Otherwise null.
      */
		public CXTreeNode getNode(String key)
		{
			CXTreeNode result   = null;
			CXTreeNode searchNode = null;

			try
			{
				// The node only carries the key, and a null key becomes "no key defined". Matching
				// compares toString values, so Integer 5 and "5" match.
				searchNode = new CXTreeNode(key);
			}
			catch (NotSerializableException e)
			{
				System.out.println("added a not serializable object as searchNode");
			}

			result = getNode(searchNode);

			return result;
		}
    /**
      * Method to get the node which is identified by the given node.
      * @return Tree node which is identified by the given node.
      */
		public CXTreeNode getNode(CXTreeNode searchNode)
		{
			// The root itself is never compared. The search starts at its children, so "rootKey"
			// is found only if a descendant carries it.
			CXTreeNode result = getNodeDeepFirstSearch(searchNode, rootNode);

			return result;
		}
    /**
      * Method to do a deep search for the requested node and returning
      * it, if present. Otherwise null.
      * @return Requested tree node, if present in the tree. Otherwise 
      * null.
      */
		protected CXTreeNode getNodeDeepFirstSearch(CXTreeNode searchNode,
															   CXTreeNode node)
		{
			CXTreeNode result = null;
			CXTreeNode subNode = null;

			if ((node == null) || (searchNode == null))
				return result;

			// Iteration uses the sub node cursor stored in node. The recursive call moves only the
			// child's cursor, so this loop keeps its position. Two walks over the same node at
			// once disturb each other.
			subNode = node.getFirstSubNode();

			while (subNode != null)
			{
				// When keys repeat, the first match in depth-first pre-order wins.
				if ((subNode.getKey().toString()).equals(searchNode.getKey().toString()))
				{
					result = subNode;

					return result;
				}

				result = getNodeDeepFirstSearch(searchNode, subNode);

				if (result != null)
					return result;

				subNode = node.getNextSubNode();
			}

			return result;
		}
    /**
      * Prints a graphical representation of the tree to a string. If
      * the verbose flag is set to true, a textual representation is returned.
      * Otherwise a normal dump will be returned.
      * @param verbose Flag, which indicates which return value is wanted. True
      * for a textual representation. False for a normal dump.
      * @return Tree information, depending on the verbose flag.
      */
		public String toString(boolean verbose)
		{
			CXTreeNode node = getRootNode();
			String strReturn = null;
			if (verbose)
				strReturn = "\n" + node.toString("|   ", true);
			else
				strReturn = toString();
			return strReturn;
		}
    /**
      * Method to return a html representation of the tree.
      * @return HTML representation of the tree.
      */
		public String toHtml()
		{
			String strReturn = this.toHtml(this.getRootNode(), "");
			return strReturn;
		}
    /**
      * Method to return a html representation of a certain part of the tree identified
      * by its node and a header String.
      * @param node Tree node, from which the HTML model is requested. Every sub branch of this
      * node will be included.
      * @param header Text, which is put in front of the item of the node. For each level
      * of sub nodes it is extended.
      * @return Representation of some part of the tree.
      */
		protected String toHtml(CXTreeNode node, String header)
		{
			String strReturn = header + node.getItem().toString() + "<br>\n";
			CXTreeNode subNode = node.getFirstSubNode();
			while (subNode != null)
			{
				// Each level adds "|    " in front, so a grandchild line starts with two of them.
				strReturn += this.toHtml(subNode, header + "|    ");
				subNode = node.getNextSubNode();
			}
			return strReturn;
		}
	}
}
