package de.dalvorio.core.gui;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import org.apache.log4j.Logger;

/**
 * CXComboBoxModel: Versteckt die keys hinter der swing-ComboBox
 */

public class CXComboBoxModel extends AbstractListModel implements MutableComboBoxModel, Serializable {
  static Logger cat = Logger.getLogger(CXComboBoxModel.class);
  // internal variables
  private Vector internalKeys = null;
  private Vector internalValues = null;
  /**
   * Holds a key. getSelectedItem maps it to its displayed value.
   */
  private Object selectedObject = null;

  // constructors

  /**
   * CXComboBoxModel.DefaultConstructor
   */
  public CXComboBoxModel() {
    super();
    internalKeys = new Vector();
    internalValues = new Vector();
  }


  //----- set the internal values -----//

  /**
   * Constructs a CxComboBoxModel abject initialized with an array
   * of keys and and array of values or items. Both arrays must have the
   * same length; their elements are copied into the internal Vectors.
   * The first key in a model becomes the selected item.
   *
   * @param keys   an array of Objects
   * @param items  an array of Objects
   */
  public CXComboBoxModel(Object keys[], Object items[]) throws IllegalArgumentException {
    // Keys and items must pair up one to one.
    if (keys.length != items.length) throw new IllegalArgumentException();

    internalKeys = new Vector();
    internalValues = new Vector();

    internalKeys.ensureCapacity(items.length);
    internalValues.ensureCapacity(items.length);

    int c = items.length;
    for (int i = 0; i < c; i++) {
      internalKeys.addElement(keys[i]);
      internalValues.addElement(items[i]);
    }

    if (getSize() > 0) {
      selectedObject = getKeyAt(0);
    }
  }

  /**
   * Constructs a CXComboBoxModel object initialized with keys and values.
   * This Model connects two Vectors. It does not create a new Vector and fill
   * it with the given Vectors. Please keep in mind, that it also does not
   * sort your given Vector. So you have to sort it manually (by using the sort methods)
   * if want your values in a displayable order.
   * <p/>
   *
   * @param keys  A Vector of keys
   * @param items A Vector of values
   */
  public CXComboBoxModel(Vector keys, Vector items) {
    // The caller's vectors are shared. Changing them later alters this model without firing any
    // list events.
    internalKeys = keys;
    internalValues = items;
    if (getSize() > 0) {
      // In a nullable model the first key is null, so nothing ends up selected.
      selectedObject = getKeyAt(0);
    }
  }


  // implements javax.swing.ComboBoxModel

  /**
   * Set the value of the selected item. The selected item may be null.
   * <p>
   *
   * @param anObject The combo box value or null for no selection.
   */
  @Override
  public void setSelectedItem(Object anObject) {
    // Accepts a key or a value. A value is translated to the key of its first match, and keys are
    // checked first. Unknown non-empty text is appended as both key and value. Unknown null or ""
    // is not added.
    if (!internalKeys.contains(anObject)) {
      if (internalValues.contains(anObject)) {
        anObject = getKey(anObject);
      }
      else if (null != anObject && anObject.toString().length() > 0) {
        addElement(anObject);
      }
    }

    if ((selectedObject != null && !selectedObject.equals(anObject)) ||
        (selectedObject == null && anObject != null)) {
      selectedObject = anObject;
      // An index range of -1,-1 signals a change of selection rather than of contents.
      fireContentsChanged(this, -1, -1);
    }
  }

  /**
   * Returns the selected item
   *
   * @return The selected item or null if there is no selection
   */
  @Override
  public Object getSelectedItem() {
    // the value at the position of the selected key
    try {
      // An unknown key gives index -1, so the get throws and null is returned.
      Object o = internalValues.get(this.internalKeys.indexOf(selectedObject));
      return o;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Gets the selected key
   *
   * @return Object
   */
  public Object getSelectedKey() {
    return selectedObject;
  }

  //
  // implements javax.swing.ListModel
  //

  /**
   * Returns the length of the list.
   *
   * @return int the length of the list
   */
  @Override
  public int getSize() {
    return internalKeys.size();
  }

  /**
   * Returns the value at the specified index.
   *
   * @param index Indicates the position in the list.
   * @return The value
   */
  @Override
  public Object getElementAt(int index) {
    if (index >= 0 && index < internalValues.size())
      return internalValues.elementAt(index);
    else
      return null;
  }

  /**
   * Returns the index-position of the specified object in the list.
   *
   * @param anObject
   * @return an int representing the index position, where 0 is
   * the first position, or -1 if the object is not found.
   */
  public int getIndexOf(Object anObject) {
    // Searches keys, not the displayed values.
    return internalKeys.indexOf(anObject);
  }

  //
  // implements javax.swing.MutableComboBoxModel
  //

  /**
   * Adds anObject at the end of the ComboBox's list.
   *
   * @param anObject The object to add to the ComboBox
   */
  @Override
  public void addElement(Object anObject) {
    addElement(anObject, anObject);
  }

  public void addElement(Object key, Object value) {
    internalKeys.addElement(key);
    internalValues.addElement(value);
    fireIntervalAdded(this, internalKeys.size() - 1, internalKeys.size() - 1);
    // Only the very first element is auto-selected, and only when its key is non-null.
    if (internalKeys.size() == 1 && selectedObject == null && key != null) {
      setSelectedItem(key);
    }
  }

  /**
   * Adds an object to the model at an index-position.
   *
   * @param anObject The object
   * @param index    Position of the Object
   * @see javax.swing.MutableComboBoxModel
   */
  @Override
  public void insertElementAt(Object anObject, int index) {
    insertElementAt(anObject, anObject, index);
  }

  /**
   * Key is inserted at given index
   *
   * @param key
   * @param value
   * @param index
   */
  public void insertElementAt(Object key, Object value, int index) {
    // Selection is stored by key, so inserting leaves the same entry selected.
    internalKeys.insertElementAt(key, index);
    internalValues.insertElementAt(value, index);
    fireIntervalAdded(this, index, index);
  }

  /**
   * Removes the object at index-position from the model.
   *
   * @param index The position of the object.
   */
  @Override
  public void removeElementAt(int index) {
    // The neighbouring value becomes the selection and is turned back into its key. For values [A,
    // B, C], removing a selected A selects B and removing a selected C selects B. Removing the
    // only element clears the selection.
    if (getElementAt(index) == getSelectedItem()) {
      if (index == 0) {
        setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));
      }
      else {
        setSelectedItem(getElementAt(index - 1));
      }
    }
    internalKeys.removeElementAt(index);
    internalValues.removeElementAt(index);
    fireIntervalRemoved(this, index, index);
  }

  /**
   * Removes the first occurrence of anObject from the model.
   *
   * @param anObject The object to remove
   */
  @Override
  public void removeElement(Object anObject) {
    int index = internalKeys.indexOf(anObject);
    if (index != -1) {
      removeElementAt(index);
    }
  }

  /**
   * Empties the list.
   */
  public void removeAllElements() {
    if (internalKeys.size() > 0) {
      int firstIndex = 0;
      int lastIndex = internalKeys.size() - 1;
      internalKeys.removeAllElements();
      internalValues.removeAllElements();
      // Cleared directly, without a contents-changed event.
      selectedObject = null;
      fireIntervalRemoved(this, firstIndex, lastIndex);
    }
  }


  // Keys Stuff

  /**
   * Key is added if necessary
   *
   * @param key
   * @param add
   * @throws Exception
   */
  public void addOrSelectKey(Object key, boolean add) throws Exception {
    if (add && !internalKeys.contains(key)) {
      addElement(key);
    }
    setSelectedItem(key);
  }

  /**
   * Value is added if necessary
   *
   * @param value
   * @param add
   * @throws Exception
   */
  public void addOrSelectValue(String value, boolean add) throws Exception {
    if (add && !internalValues.contains(value)) {
      // The value also serves as its own key.
      addElement(value, value);
    }
    setSelectedItem(value);
  }

  /**
   * Gets the key Object for an value
   *
   * @param value
   * @return Object
   */
  public Object getKey(Object value) {
    try {
      // Uses the first entry with that value. A missing value gives null.
      return internalKeys.get(this.internalValues.indexOf(value));
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Gets the value Object for a key
   *
   * @param key
   * @return Object
   */
  public Object getValue(Object key) {
    try {
      return internalValues.get(this.internalKeys.indexOf(key));
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * get key at index
   *
   * @param index
   * @return the key or null if the index is out of range
   */
  public Object getKeyAt(int index) {
    if (index >= 0 && index < internalKeys.size()) {
      return internalKeys.elementAt(index);
    }
    else {
      return null;
    }
  }

  /**
   * Copy of all keys
   *
   * @return Vector
   */
  public Vector getAllKeys() {
    // Only the vector is copied. The key objects are shared.
    return (Vector) internalKeys.clone();
  }

  /**
   * Copy of all Values
   *
   * @return Vector
   */
  public Vector getAllValues() {
    return (Vector) internalValues.clone();
  }
}
