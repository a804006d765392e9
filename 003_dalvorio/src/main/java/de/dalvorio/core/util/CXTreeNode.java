package de.dalvorio.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
  * This class defines a node under a parent node (the super node). The
  * node has a list of child node (sub nodes), which may be handled with
  * an index.
  * This node has a key to access its data, the so called item. Each
  * node may carry a status information, which could be read and set by a method
  * of this class.
  * Each constructor calls for a checkObject() call to ensure that the stored objects
  * within a node are serializable.
  */
public class CXTreeNode implements Serializable 
{
	/**
	 * This is the super node of this node. If this pointer is null,
	 * this node must be the root node of a tree.
	 */
	protected CXTreeNode	superNode;						
	/**
	 * The normal key of this tree node. The key should be a normal data object
	 * representing a key for every sub node.
	 */
	protected Object		key;							
	/**
	 * The item or data object stored by this node. This method is intentionally left
	 * unclear to give the class the features to store many kind of data inside this
	 * tree.
	 */
	protected Object		item;							
	/**
	 * Flag to indicate, whether this node has some subnodes or not.
	 * The flag can be set with the <b>hasSubNodes(boolean)</b> method of this class and returned
	 * with <b>hasSubNodes()</b>.
	 */
	protected Boolean		hasSubNodes;					
	/**
	 * The Vector object stores all sub nodes available under this node. The getSubNodeCount()
	 * will return the number of elements in this vector.
	 */
	protected Vector  		subNodeList;					
	/**
	 * Optional status information for this tree node, which can be set with <b>setStatus</b>
	 * and read with <b>getStatus</b>. If no data has been set there any request will 
	 * return <code>null</code>.
	 */
	protected Object		status;							
	/**
	 * A stored index, which is used to iterate over the sub nodes of this node.
	 * This property may have any integer value. Values inside
	 * the vector <b>subNodeList</b> storing the sub nodes of this node are only valid as
	 * long as no operations like an inner index based request or such a services have set this
	 * to any posibly unvalid value. So it's useful to use the services provided by this class
	 * to read or change the sub nodes of this node.
	 */
	protected int			index;
    
	/**
      * Constructor of the tree node. A tree node at least has
      * a key object. The key object should be a String or a Integer object. 
      * In the rare case of any type of object the objects toString() method should 
      * return a simple string well formatted for printing inside a monospaced font.
      * The one parameter constructor calls to set the item property. 
	  */
	public CXTreeNode(Object key) throws NotSerializableException
	{
		// With one argument the key doubles as the item.
		if (key != null) 
		{
			// setKey and setItem already check serializability, so a non-serializable key throws
			// here, before the sub node list exists.
			setKey(key);
			setItem(key);
		}
		else
		{
			setKey("no key defined");
			setItem("no key defined");
		}		
		// This flag is independent of subNodeList. addSubNode leaves it unchanged, so callers must
		// keep it in step.
		hasSubNodes = new Boolean(false);
		subNodeList = new Vector();
		status = null;

		checkObject(key);
	}

	/**
      * Consturctor for the CXTreeNode class with a key and an item object.
      * The referenced key object should be a String or a Integer object. 
      * If no item is given, instead of the provided parameter
      * "no item defined" will be stored. If no key is given, "no key defined"
      * will be stored.
      * In the rare case of any type of object the objects toString() method should 
      * return a simple string well formated for printing inside a monospaced font.
      */
	public CXTreeNode(Object key, Object item) throws NotSerializableException
	{
		if (key != null)
			setKey(key);		
		else
			setKey("no key defined");

		if (item != null)
			setItem(item);		
		else
			setItem("no item defined");

		hasSubNodes = new Boolean(false); 
		subNodeList = new Vector();
		status = null;

		checkObject(key);
		checkObject(item);
	}

	/**
	 * This method cleans up the model after its definite end of life.
	 * Normally the garbadge collector of java is responsible to clean this model.
	 */
	protected void finalize()
	{
		// This only empties the list; the children keep their superNode reference.
		removeSubNodeList();
	}

	/**
      * Method to add a sub node object to this node.
      */
	public void addSubNode(CXTreeNode node)
	{
		// The previous parent is not updated. Adding a node under a second parent leaves it in
		// both lists, with superNode pointing at the last one.
		subNodeList.addElement(node);
		node.setSuperNode(this);
	}

	/**
      * Method to set the super node of this node.
      */
	public void setSuperNode(CXTreeNode node)
	{
		superNode = node;
	}

	/**
      * Method to get the super node of this node, if there are some super
      * nodes.
      * @return Super node of this node, if available; null otherwise.
      */
	public CXTreeNode getSuperNode()
	{
		CXTreeNode node = superNode;

		return node;
	}
	/**
	  * Returns the item object of this node.
	  */
	public Object getItem()
	{
		return item;
	}
	/**
	  * Get the key of this node.
	  * @return The requested key object.
	  */
	public Object getKey()
	{
		return key;
	}
	/**
	  * Gets the status object of this node.
	  * @return Null, if no status has been set. Otherwise the status object.
	  */
	public Object getStatus()
	{
		return status;
	}
	/**
	  * Returns the flag set by <b>hasSubNodes(boolean)</b>.
	  * @return True, if the flag for sub nodes has been set; false otherwise.
	  */
	public boolean hasSubNodes()
	{
		boolean bReturn = hasSubNodes.booleanValue();
		
		return bReturn;
	}
   
	/**
     * Returns the size of the sub nodes.
     * @return the size of the sub nodes.
     */
	public int getSubNodeCount()
	{
		return subNodeList.size();
	}
	/**
      * Returns the first sub node under the current node.
      * @return First sub node under this node; null otherwise.
      */
	public CXTreeNode getFirstSubNode()
	{
		// Iterate with getFirstSubNode, then getNextSubNode until null. The cursor belongs to the
		// node, so nested loops over the same node reset each other.
		index = 0;
		CXTreeNode node = getSubNode(index);
		return node;
	}
	/**
      * Returns the next sub node under the current node.
      * @return Next sub node under the current node; null otherwise.
      */
	public CXTreeNode getNextSubNode()
	{
		index++;
		CXTreeNode node = getSubNode(index);
		return node;
	}
	/**
      * Returns the predecessor sub node under the current node.
      * @return Previous sub node under the current node; null otherwise.
      */
	public CXTreeNode getPreviousSubNode()
	{
		// From index 0 this asks for -1 and returns null.
		index--;
		CXTreeNode node = getSubNode(index);
		return node;
	}
	/**
	  * Tries to get a sub node of the vector list on the index given.
	  * The given index is stored as the current index. If the index does
	  * not fit, a null object is returned.
	  * @param index The index of the vector <code>subNodeList</code> of this model.
	  * @return Null, in case of an invalid index; the sub node otherwise.
	  */  
	public CXTreeNode getSubNode(int index)
	{
		CXTreeNode node = null;
		
		// The requested index is stored even when it is out of range. After getNextSubNode has run
		// past the end, getPreviousSubNode returns the last sub node again.
		this.index = index;

		try
		{
			// Vector throws ArrayIndexOutOfBoundsException for negative indexes and for indexes at
			// or past the size; both end in null.
			node = (CXTreeNode)subNodeList.elementAt(index);
		}

		catch (ArrayIndexOutOfBoundsException ex) 
		{
			if (!subNodeList.isEmpty())
			{
				if (index <= 0) 
					index = 0;
				else if (index > subNodeList.size() - 1)
					index = subNodeList.size() - 1;
			}			
		}

		catch (Exception e) 
		{ 
		} 
	
		return node;
	}
	/**
	  * Remove all sub nodes of this node by removing all elements of the
	  * internal data management vector object.
	  */
	public void removeSubNodeList()
	{
		// Removed children keep their superNode reference.
		subNodeList.removeAllElements();
	}
	/**
	  * Setting the item object of this node to an arbitrary object.
	  * Due to an unclosed definition for point this object must be serializable.
	  * @throws NotSerializableException If a not serializable object is given.
	  */
	public void setItem(Object item) throws NotSerializableException
	{
		// The field is set before the check, so after NotSerializableException the node still
		// holds the rejected object.
		this.item = item;
		checkObject(item);
	}
	/**
	  * Set the key of a node to an given object.
	  * @param key Key object to be set.
	  * @throws NotSerializableException If a not serializable object is given.
	  */
	public void setKey(Object key) throws NotSerializableException
	{
		this.key = key;
		checkObject(key);
	}
	/**
	  * Sets the status object of this node. It should be relevant for
	  * processing of operations on the node data and not based on an processes
	  * base state machine. Due to an unclosed definition for point this 
	  * object must be serializable.
	  * @param status Status object, often an integer, to be set.
	  * @throws NotSerializableException If a not serializable object is given.
	  */
	public void setStatus(Object status) throws NotSerializableException
	{
		this.status = status;
		checkObject(status);
	}
	/**
      * Sets the flag to indicate, if a node has any sub node.
      * @param bool Any boolean value to be set.
      */
	public void hasSubNodes(boolean bool)
	{
		hasSubNodes = new Boolean(bool);
	}
	/**
	  * This method tries to serialize any object to prove its success. It lets the
	  * programmer know for true, which objects may be safed (by a reading process
	  * object serialization) or not. The method does nothing for a <b>null</b> object.
	  * This method marks an unallowed object with a <b>NotSerializableException</b>
	  * exception.
	  * @param object An objekt, which serialization should be tested.
	  * @throws NotSerializableException If the object could not be serialized.
	  */
	private void checkObject(Object object) throws NotSerializableException
	{
		if (object != null)
		{
			try
			{
				// This serializes the whole object graph into memory on every set call, so a large
				// item costs that much each time. Only NotSerializableException propagates; other
				// IOExceptions are ignored.
				ObjectOutputStream out = new ObjectOutputStream(
					new ByteArrayOutputStream());
				out.writeObject(object);
				out.close();
			}
			catch (NotSerializableException ex)
			{
				throw ex;
			}
			catch (IOException e)
			{}
		}
	}
	/**
      * Method to get this tree node and its sub nodes as a tree structure.
      * @param header String, which is put in front of the representation of this node
      * and extended for every level of sub nodes.
      * @param goDeep If true, every sub node of this node recursively gets parsed for getting
      * the same header string in front. Otherwise only the header and the representation
      * of this node is returned
      * @return Dump of the tree segment under this node.
      */
	public String toString(String header, boolean goDeep)
	{
		// Each level adds "|   ". The walk moves the cursors of every visited node.
		String strReturn = header + this.toString(true) + "\n";		
		if (goDeep)
		{
			CXTreeNode node = this.getFirstSubNode();
			while (node != null)
			{
				// Sub nodes are always dumped deep, whatever goDeep was at the top.
				strReturn += node.toString(header + "|   ", true);
				node = this.getNextSubNode();
			}
		}
		return strReturn;
	}
	/**
      * Method to get this node as a dump string.
      * @param verbose Flag, which indicates which representation of the node should be returned.
      * @return Dump of this node.
      */
	public String toString(boolean verbose)
	{
		String strReturn = null;
		if (verbose)
			strReturn = "node: @" + Integer.toHexString(this.hashCode()) + ", key: " + key + ", item: " + item;
		else
			strReturn = this.toString();
		return strReturn;
	}
}
