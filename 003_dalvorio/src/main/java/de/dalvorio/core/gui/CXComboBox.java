package de.dalvorio.core.gui;

import de.dalvorio.core.exception.CXValidationException;
import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;
import de.dalvorio.core.gui.plaf.CXComboBoxUIFactory;
import de.dalvorio.core.gui.plaf.CXMetalComboBoxUI;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.MutableComboBoxModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListDataEvent;

import org.apache.log4j.Logger;

/**
 * CXComboBox adds some functionality and behavior to the normal
 * JComboBox
 */
public class CXComboBox extends JComboBox implements Validateable, CXFontInterface {
  /**
   * Shared by every CXComboBox, since the field is static.
   */
  static Logger cat = Logger.getLogger(CXComboBox.class);
  // internal Stuff


  private CXComponentMetaData metaData = null;
  private String propertyFileName = "";
  protected String globalPropertyFileName = null;
  private String nullableSign = "< ------ >";
  private CXResourceBundle choicesRes = null;
  public boolean nullable = true;
  private boolean sorted = true;
  /**
   * One border instance per component. this_itemStateChanged applies it and nothing here resets
   * it.
   */
  private final Border editedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.red, new Color(178, 178, 178));
  protected int popupWidth = 0;
  private boolean selectingItem = false;
  private boolean highlightEdited = false;
  private boolean neverChangingModel = false;
  /**
   * Set only by init() when metaData is present. setModel(ComboBoxModel) adds the null entry only
   * while this is true.
   */
  private boolean init = false;

  public static final int SORT_BY_VALUES = 0;
  public static final int SORT_BY_KEYS = 1;
  private int sortBy = 0;


  /**
   * JComboBox.DefaultConstructor
   */
  public CXComboBox() {

    // metaData is still null here, so init() leaves init false and the default model gets no null
    // entry.
    init();

    // look and feel
    this.setUI(CXComboBoxUIFactory.createCXComboBoxUI((String) UIManager.get("ComboBoxUI")));

    this.setModel(new CXComboBoxModel());
    this.setInputVerifier(new CXInputVerifier());
    this.setEditor(new CXComboBoxEditor(metaData));
    initListeners();
  }

  /**
   * JComboBox.constructor
   *
   * @param metaData
   */
  public CXComboBox(CXComponentMetaData metaData) {
    this.metaData = metaData;

    // Runs before setModel so that nullable and the init flag from metaData already apply when the
    // first model is set.
    init();

    // look and feel
    this.setUI(CXComboBoxUIFactory.createCXComboBoxUI((String) UIManager.get("ComboBoxUI")));

    this.setModel(new CXComboBoxModel());
    this.setInputVerifier(new CXInputVerifier());
    this.setEditor(new CXComboBoxEditor(metaData));
    initListeners();
  }

  /**
   * JComboBox.constructor
   *
   * @param model
   * @param metaData
   */
  public CXComboBox(HashMap model, CXComponentMetaData metaData) {
    this.metaData = metaData;

    init();

    // look and feel
    this.setUI(new CXMetalComboBoxUI());

    // Resolves to setModel(HashMap), which builds the ordered key/value model and adds its own
    // null entry when nullable.
    this.setModel(model);
    this.setInputVerifier(new CXInputVerifier());
    this.setEditor(new CXComboBoxEditor(metaData));

    initListeners();
  }

  /**
   * JComboBox.getPropertyFileName
   *
   * @return property file name
   */
  public String getPropertyFileName() {
    return propertyFileName;
  }

  /**
   * JComboBox.setPropertyFileName
   *
   * @param propFileName
   */
  public void setPropertyFileName(String propFileName) {
    if (!propertyFileName.equals(propFileName)) {
      // Dropping the cached bundle makes getAllChoices look the bundle up again under the new
      // name.
      choicesRes = null;
      propertyFileName = propFileName;

      // the model is only reloaded if it is allowed to change
      if (!neverChangingModel)
        setModel(getAllChoices());

    }

  }

  /**
   * JComboBox.getNullableSign
   *
   * @return nullable sign
   */
  public String getNullableSign() {
    return nullableSign;
  }

  /**
   * JComboBox.setNullableSign
   *
   * @param nullableSign
   */
  public void setNullableSign(String nullableSign) {
    if (!this.nullableSign.equals(nullableSign)) {
      if (nullable) {
        this.nullableSign = nullableSign;
        // the model is only reloaded if it is allowed to change
        if (!neverChangingModel)
          setModel(getAllChoices());
      }
    }
    // Stored in every case. The model above is rebuilt only when the component is nullable.
    this.nullableSign = nullableSign;
  }

  /**
   * JComboBox.isSorted
   *
   * @return is sorted
   */
  public boolean isSorted() {
    return sorted;
  }

  /**
   * JComboBox.setSorted
   *
   * @param sorted
   */
  public void setSorted(boolean sorted) {
    setSorted(sorted, sortBy);
  }

  /**
   * JComboBox.setSorted
   *
   * @param sorted
   * @param sortBy
   */
  public void setSorted(boolean sorted, int sortBy) {
    // Only stores the settings. The current model keeps its order until the next
    // setModel(HashMap).
    this.sorted = sorted;
    this.sortBy = sortBy;
  }

  /**
   * JComboBox.getCXResourceBundle
   *
   * @return cx resource bundle
   */
  public CXResourceBundle getCXResourceBundle() {
    return choicesRes;
  }

  /**
   * JComboBox.setCXResourceBundle
   *
   * @param bundle
   */
  public void setCXResourceBundle(CXResourceBundle bundle) {
    // Compared by reference, so passing the same bundle again does not reload the model.
    if (choicesRes != bundle) {
      choicesRes = bundle;
      // the model is only reloaded if it is allowed to change
      if (!neverChangingModel)
        setModel(getAllChoices());
    }
  }


  /**
   * Sets the model. If the component was initialized with meta data and is
   * nullable, a null entry is inserted at the first position of the model.
   * Please use <code>setModel(HashMap)</code> and the <code>setSorted(...)</code>
   * method to configure the components content.
   *
   * @param aModel The aModel to set
   */
  @Override
  public void setModel(ComboBoxModel aModel) {
    if (init) {
      if (nullable) {
        if (aModel instanceof CXComboBoxModel) {
          // getKeyAt(0) returns null both for an empty model and for one that already starts with
          // the null key. In either case nothing is inserted, which keeps the null entry from
          // being added twice.
          if (((CXComboBoxModel) aModel).getKeyAt(0) != null) {
            ((CXComboBoxModel) aModel).insertElementAt(null, 0);
          }
        } else if (aModel instanceof MutableComboBoxModel) {
          ((MutableComboBoxModel) aModel).insertElementAt(null, 0);
        }
      }
    }
    super.setModel(aModel);
  }


  /**
   * JComboBox.getMetaData
   *
   * @return meta data
   */
  public CXComponentMetaData getMetaData() {
    try {
      // Returns a clone. A null metaData or a failing clone ends in the catch and yields null.
      return (CXComponentMetaData) metaData.clone();
    }
    catch (Exception e) {
    }
    return null;

  }

  /**
   * Here we pass a HashMap with entries key=value where
   * <ul>
   *  <li>key could be an object and is the selectable item itself as long
   *  as no setSelectedValue(...) is used</li>
   *  <li>value is the object to be used to represent the selectable object in the ComboBox list.</li>
   * </ul>
   * <p>
   * The order (by default comparing values in their natural order)
   * is configured with the <code>setSorted()</code> method.
   * </p>
   *
   * @param aModel The aModel to set
   */
  public void setModel(HashMap aModel) {
    Vector orderedKeys = null;
    Vector orderedValues = null;
    // Any exception in here leaves the previous model in place. A null map also changes nothing.
    try {
      if (null != aModel) {
        // no sorting at all ?
        if (!sorted) {
          orderedKeys = new Vector(aModel.size());
          orderedValues = new Vector(aModel.size());
          // HashMap iteration order is unspecified, so unsorted means the reverse of whatever
          // order keySet() returns.
          List list = Arrays.asList(aModel.keySet().toArray());
          Collections.reverse(list);
          orderedKeys.addAll(list);
          for (int i = 0; i < orderedKeys.size(); i++)
            orderedValues.add(aModel.get(orderedKeys.get(i)));
        } else
        // sort them by keys (compared as integers) ?
        if (sortBy == SORT_BY_KEYS) {
          orderedKeys = new Vector(aModel.size());
          orderedKeys.addAll(aModel.keySet());
          orderedValues = new Vector(aModel.size());
          try {
            // Keys are compared as integers parsed from toString(). For "10", "9", "2" the order
            // is 2, 9, 10, not the string order "10", "2", "9". A key that is not an integer
            // throws NumberFormatException, which only the outer catch stops, so the old model
            // stays.
            Collections.sort(orderedKeys, new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                Integer i1 = Integer.valueOf(o1.toString());
                Integer i2 = Integer.valueOf(o2.toString());
                return i1.compareTo(i2);
              }
            });
          }
          catch (ClassCastException ex) {
            ex.printStackTrace();
          }
          // Now collect the values in the order of the keys
          for (int i = 0; i < orderedKeys.size(); i++)
            orderedValues.add(aModel.get(orderedKeys.get(i)));
          // sort them by values
        } else {
          // Values become the keys here. Entries with equal values collapse into one: {a=X, b=X}
          // yields a single X, and its key is the one put last.
          HashMap reversedHash = new HashMap(aModel.size());
          // reverse the hash map for values to be key
          Iterator iter = aModel.keySet().iterator();
          while (iter.hasNext()) {
            Object key = iter.next();
            reversedHash.put(aModel.get(key), key);
          }
          orderedKeys = new Vector(reversedHash.size());
          orderedValues = new Vector(reversedHash.size());
          orderedValues.addAll(reversedHash.keySet());
          try {
            // Values that cannot be compared with each other stay in the order reversedHash
            // iterates them.
            Collections.sort(orderedValues);
          }
          catch (ClassCastException ex) {
          }
          for (int i = 0; i < orderedValues.size(); i++)
            orderedKeys.add(reversedHash.get(orderedValues.get(i)));
        }
        // The null entry goes first, displayed with the nullableSign.
        if (nullable) {
          orderedValues.add(0, nullableSign);
          orderedKeys.add(0, null);
        }
        // Calling super bypasses this class's setModel(ComboBoxModel), so no second null entry is
        // inserted.
        super.setModel(new CXComboBoxModel(orderedKeys, orderedValues));
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * JComboBox.addOrSelectKey
   *
   * @param key
   * @throws java.lang.Exception
   */
  public void addOrSelectKey(String key) throws Exception {
    addOrSelectKey(key, true);
  }

  /**
   * JComboBox.addOrSelectKey
   *
   * @param key
   * @param add
   * @throws Exception
   */
  public void addOrSelectKey(String key, boolean add) throws Exception {
    // Key and value handling exists only on CXComboBoxModel, so any other model is rejected.
    if (!(getModel() instanceof CXComboBoxModel))
      throw new IllegalArgumentException(
          "CXComboBox could only use Models of Class CXComboBoxModel. Tried to set ComboBoxModel '" + getModel().toString());
    ((CXComboBoxModel) getModel()).addOrSelectKey(key, add);
  }

  /**
   * JComboBox.addOrSelectValue
   *
   * @param value
   * @throws java.lang.Exception
   */
  public void addOrSelectValue(String value) throws Exception {
    addOrSelectValue(value, true);
  }

  /**
   * JComboBox.addOrSelectValue
   *
   * @param value
   * @param add
   * @throws java.lang.Exception
   */
  public void addOrSelectValue(String value, boolean add) throws Exception {
    if (!(getModel() instanceof CXComboBoxModel))
      throw new IllegalArgumentException(
          "CXComboBox could only use Models of Class CXComboBoxModel. Tried to set ComboBoxModel '" + getModel().toString());
    ((CXComboBoxModel) getModel()).addOrSelectValue(value, add);
  }

  // internal Stuff

  /**
   * JComboBox.getAllChoices
   *
   * @return all choices
   */
  private HashMap getAllChoices() {
    HashMap choices = new HashMap();
    // no propertyFileName specified
    if (null == (propertyFileName)) return choices;

    if (null == choicesRes) {
      // First try the given PropertyFileName
      try {
        choicesRes = CXResourceBundle.getBundleWithException(propertyFileName);
        if (cat.isDebugEnabled()) {
          cat.debug("ComboBox values read from " + propertyFileName);
        }
      }
      catch (MissingResourceException ex) {
        // next try the global property file name
        choicesRes = CXResourceBundle.getBundle(globalPropertyFileName);
        if (cat.isDebugEnabled()) {
          cat.debug("ComboBox values read from " + globalPropertyFileName);
        }
      }
    }
    try {
      Enumeration e = choicesRes.getKeys();

      String key;
      while (e.hasMoreElements()) {
        key = (String) e.nextElement();
        try {
          // Keys whose string lookup fails are left out of the choices.
          choices.put(key, choicesRes.getStringWithException(key, true));
        }
        catch (Exception ex) {}
      }
    }
    catch (Exception e) {}

    return choices;
  }

  /**
   * inits the component with the metaData
   */
  protected void init() {
    if (null != metaData) {
      // If the "editable" property is missing or not a Boolean, the current editable state is
      // kept. A missing "nullable" keeps the current nullable value.
      boolean e = isEditable;
      try {
        e = ((Boolean) metaData.properties.get("editable")).booleanValue();
      }
      catch (Exception ex) {
      }

      this.setEditable(e);

      try {
        nullable = ((Boolean) metaData.properties.get("nullable")).booleanValue();
      }
      catch (Exception ex) {}

      init = true;
    }
  }

  /**
   * JComboBox.setMetaData
   *
   * @param metaData
   */
  public void setMetaData(CXComponentMetaData metaData) {
    this.metaData = metaData;
    init();
  }

  // Overwrites

  /**
   * JComboBox.getEditorComponent
   *
   * @return CXTextField
   */
  public CXTextField getEditorComponent() {
    if (getEditor() instanceof CXComboBoxEditor) {
      CXComboBoxEditor editor = (CXComboBoxEditor) getEditor();
      return editor.getEditor();
    }
    return null;
  }

  /**
   * Sets the selected item in the combo box by selecting the the corresponding key.
   * To select a value (the word shown on the screen ...) use <code>addOrSelectValue("the value"...)</code>
   * <p/>
   *
   * @param key The object in the data model to select; objects are
   *            compared using the <CODE>equals()</CODE> method
   */
  @Override
  public void setSelectedItem(Object key) {
    if (!(getModel() instanceof CXComboBoxModel))
      throw new IllegalArgumentException("CXComboBox could only use Models of Class CXComboBoxModel. Tried to set ComboBoxModel '" + getModel().toString());
    // selectedItemReminder holds the last displayed selection. With a CXComboBoxModel that is a
    // value, so a key argument usually differs from it and the selection gets set again.
    Object oldSelection = selectedItemReminder;
    if ((oldSelection != null && !oldSelection.equals(key)) ||
        oldSelection == null) {
      // A non-editable box accepts only an object that equals an existing key or displayed value.
      // Anything else returns early without firing an action event.
      if (key != null && !isEditable()) {
        // Must find the given item
        boolean found = false;
        for (int i = 0; i < dataModel.getSize(); i++) {
          // the given object may match either a key or a displayed value
          if (key.equals(((CXComboBoxModel) dataModel).getKeyAt(i)) || key.equals(((CXComboBoxModel) dataModel).getElementAt(i))) {
            found = true;
            break;
          }
        }
        if (!found) {
          return;
        }
      }
      // Actually set the item
      selectingItem = true;
      dataModel.setSelectedItem(key);
      selectingItem = false;
      // Compared by reference.
      if (selectedItemReminder != dataModel.getSelectedItem()) {
        selectedItemChanged();
      }
    }
    // Fired even when the selection did not change.
    fireActionEvent();
  }


  /**
   * This method is public as an implementation side effect.
   * do not call directly
   *
   * @param e
   * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
   */
  @Override
  public void contentsChanged(ListDataEvent e) {
    Object oldSelection = selectedItemReminder;
    Object newSelection = dataModel.getSelectedItem();
    // A null old selection always counts as a change.
    if (oldSelection == null || !oldSelection.equals(newSelection)) {
      selectedItemChanged();
      if (!selectingItem) {
        fireActionEvent();
      }
    }
  }

  /**
   * Gets the selected key
   *
   * @return
   */
  public Object getSelectedKey() {
    if (!(getModel() instanceof CXComboBoxModel))
      throw new IllegalArgumentException("CXComboBox could only use Models of Class CXComboBoxModel. Tried to set ComboBoxModel '" + getModel().toString());
    return (((CXComboBoxModel) getModel()).getSelectedKey());
  }

  private void initListeners() {
    this.addItemListener(
        new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
            this_itemStateChanged(e);
          }
        });
  }

  /**
   * the component will highlight the border if true and the
   * content has been changed
   */
  public void setHighlightEdited(boolean highlight) {
    highlightEdited = highlight;
  }

  /**
   * JComboBox.setPopupWidth
   *
   * @param width
   */
  public void setPopupWidth(int width) {
    popupWidth = width;
  }

  /**
   * JComboBox.getPopupSize
   *
   * @return component size
   */
  public Dimension getPopupSize() {
    Dimension size = getSize();
    // The popup is never narrower than the combo box. The widened width is stored back: with
    // popupWidth 0 and width 120 it becomes 120, and it stays 120 if the box later shrinks to 100.
    if (popupWidth < 1 || popupWidth < size.width) {
      popupWidth = size.width;
    }
    return new Dimension(popupWidth, size.height);
  }

  /**
   * Returns the selected item as determined by JComboBox itself.
   *
   * @return Object
   */
  protected Object superGetSelectedItem() {
    return super.getSelectedItem();
  }

  /**
   * JComboBox.this_itemStateChanged
   *
   * @param e
   */
  protected void this_itemStateChanged(ItemEvent e) {
    if (highlightEdited) {
      this.setBorder(editedBorder);
    }
  }

  /***
   * Here we check, if there is a selection made
   * for a not nullable component
   */
  @Override
  public Object validate2ndLevel() throws Exception {
    // check for mandatory entries
    if (!nullable && (null == this.getSelectedKey() || this.getSelectedKey().toString().length() == 0)) {
      throw new CXValidationException(7002, new String[0]);
    }

    return this.getSelectedKey();
  }

  @Override
  public Validateable getValidationComponent() {
    if (isEditable && null != this.getEditor()) {
      try {
        ((CXComboBoxEditor) this.getEditor()).getEditor();
      }
      catch (Exception ex) {}
    }
    return this;
  }

  /**
   * If true is passed, changing the property file name, the nullable sign
   * or the resource bundle no longer reloads the model.
   *
   * @param neverChanging
   */
  public void isNeverChangingModel(boolean neverChanging) {
    neverChangingModel = neverChanging;
  }

  /**
   * Scalefaktors for the components font size (0 = widthScale,1 = heightScale)
   */
  protected double[] scaleFactor = new double[]{1.0, 1.0};
  private CXFontInterfaceWorker fontSizeWorker;

  @Override
  public void setText(String text) {
    try {
      // Adds the text as key and value if it is missing, then selects it. Exceptions are dropped.
      this.addOrSelectKey(text, true);
    }
    catch (Exception ex) {}
  }

  @Override
  public String getText() {
    // Returns the displayed value, not the key, or empty text when nothing is selected.
    Object item = this.getSelectedItem();
    return item == null ? "" : item.toString();
  }

  @Override
  public void setFont(Font font) {
    // Fonts go through the worker. superSetFont is the path to JComboBox's own setFont.
    this.getCXFontInterfaceWorker().setFont(font);
  }

  public void setScaleFactorWidthHeight(double wFac, double hFac) {
    scaleFactor[0] = wFac;
    scaleFactor[1] = hFac;
    // Scale factors must be stored before the font is rescaled, since the rescale works from them.
    CXFontFactory.scaleFontSizeForComponent(this);
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // The worker gets the new size after the component has taken it.
    this.getCXFontInterfaceWorker().setBounds(width, height);
  }

  @Override
  public void superSetFont(Font f) {
    super.setFont(f);
  }

  @Override
  public CXFontInterfaceWorker getCXFontInterfaceWorker() {
    // Created on first use and then reused.
    if (fontSizeWorker == null) {
      fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this, null);
    }
    return fontSizeWorker;
  }
}
