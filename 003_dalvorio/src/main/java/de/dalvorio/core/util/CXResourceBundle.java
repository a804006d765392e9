package de.dalvorio.core.util;

import de.dalvorio.core.logging.CXLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The class CXResourceBundle encapsulates the resource bundle, which is 
 * responsible for the operating system based translation. To make this class
 * easy to use all methods provide exception safety or data buffering.
 * There are two types of bundles - internal and external bundles.
 * Internal bundles are bundles directly handled by this class. They just
 * use methods of this class, which makes internal bundles easier to use.
 * External bundles are those bundles imported by method parameters.
 */
public class CXResourceBundle
{
	/**
	 * Logging mechanism.
	 */
  protected static Logger log4j =
    CXLogger.getInstance(CXResourceBundle.class);
  /**
   * This is the encapsulated bundle.
   */
  protected ResourceBundle theResourceBundle = null;
  /**
   * This is the bundle name.
   */
  protected String bundleName = "";
  /**
   * The internal bundle storage. It holds the buffered bundles by their
   * bundle names.
   */
	private static Hashtable allBundles = null;
  /**
   * This method sets the encapsulated bundle and the bundle name for the 
   * current instance. This constructor has been protected to use it only by
   * the factory methods of this class.
   * @param bundle Java method oriented bundle.
   * @param bundleName Name of the bundle to be used within this class.
   */
  protected CXResourceBundle(ResourceBundle bundle,
    String bundleName)
  {
    // The bundle may be null. Every lookup then throws MissingResourceException, which the
    // non-throwing variants turn into the key or null.
    this.theResourceBundle = bundle;
    this.bundleName = bundleName;
  }
  /**
   * Factory method to receive a bundle by the given name.
   * @param bundleName Name of the bundle to be received.
   * @return Internal bundle representation based on the java.util representation
   * of the resource bundle. The created bundle has a maximum safety.
   */
  public final static CXResourceBundle getBundle(
    String bundleName)
  {
    // A missing bundle does not fail here. The wrapper holds a null bundle, so later lookups fall
    // back to the key.
    ResourceBundle resBundle = null;
    try
    {
      resBundle = ResourceBundle.getBundle(bundleName);
    }
    catch(MissingResourceException e) 
    { 
      return new CXResourceBundle(null, bundleName);
    }
    return new CXResourceBundle(resBundle, bundleName);
  }
  /**
   * This factory method transforms a given java resource bundle to an
   * internal resource bundle. 
   * @param bundle Bundle in java format.
   * @return Internal resource bundle constructed by the given input parameter.
   */
  public final static CXResourceBundle getBundle(ResourceBundle bundle)
  {
    // "EXTERN" only serves as the bundle name in log and exception messages.
    return new CXResourceBundle(bundle, "EXTERN");
  }
  /**
   * This factory method loads the resource bundle on the given name and encapsulates
   * it as internal bundle. If the resource can't be found, an exception is thrown.
   * @param bundleName bundle name for which the resource bundle has to be loaded.
   * @return Returns the resource bundle in internal format.
   * @throws MissingResourceException
   */
  public final static CXResourceBundle getBundleWithException(
    String bundleName) throws MissingResourceException
  {
    ResourceBundle resBundle = ResourceBundle.getBundle(bundleName);
    return new CXResourceBundle(resBundle, bundleName);
  }
  /**
   * This factory method tries to load the given resource bundle into the
   * internal and buffered resource bundle. They are treated for later use
   * only once.
   * @param bundleName Bundle name of the requested bundle.
   * @return Bundle in internal format.
   */
  public final static CXResourceBundle
    getBufferedBundle(String bundleName)
  {
    // Entries are never removed. getBundle always returns an instance, so a missing bundle is
    // cached as an empty wrapper too and stays missing under this name.
    if (allBundles == null)
      allBundles = new Hashtable();
    CXResourceBundle returnValue;
    if (allBundles.containsKey(bundleName))
      returnValue = (CXResourceBundle) allBundles.get(bundleName);
    else
    {
      returnValue = CXResourceBundle.getBundle(bundleName);      
      if (returnValue != null)
        allBundles.put(bundleName, returnValue);
    }
    return returnValue;
  }
  /**
   * This method returns the first char of a given key, which should be
   * a string with only one character. If the key does not exists or
   * the data has not been provided as a string, the first digit of the key
   * name is return. That is okay, because in the most cases editors are
   * easy to handle via keyboard, which is one of our determining factors
   * in these cases. 
   * @param key Name of the element.
   * @return First char found or the first char of the key name.
   */
  public char getChar(String key) {
    /* In case of a missing resource a major failure will occur. So
    the first digit of the key is returned */
    try {
      // The first character is returned even when the value is longer; that case is only warned. A
      // missing key comes back as the key itself, and an empty value throws
      // StringIndexOutOfBoundsException. Both end in the key's first character.
      String value = getString(key, true);
      if (value.length() != 1)
        log4j.warn(key + " = " + value + " is not a valid char");
      return value.charAt(0);
    } catch (MissingResourceException ex) {
      log4j.error(ex.getMessage());
    }
    catch (ClassCastException cce)
    {
      // ClassCastException arises when the bundle holds a non-string object for the key.
      log4j.error(cce.getMessage());
    }
    catch (StringIndexOutOfBoundsException sie)
    {
      log4j.error(sie.getMessage());
    }
    return key.charAt(0);
  }
  /**
   * This method tries to translate a keyname to an int value. In the case the
   * key could not be determined or the value from a given key was not an int
   * value the given, parameter will be used.
   * @param key Keyname to be translated to an int value.
   * @param defaultValue Default value to be used if the regular way does
   * not deliver any result.
   * @return A valid int value.
   */
  public int getIntOrDefaultWithoutException(String key,
    int defaultValue)
  {
    int back;
    try
    {
      // Any failure falls back to the default: a null bundle, a missing key, non-numeric text or a
      // non-string value. logNA is false, so an "n/a" value is not logged and simply fails to
      // parse.
      String str = getStringWithException(key, false);
      back = Integer.parseInt(str);
    }
    catch (Exception ex)
    {
      back = defaultValue;
    }
    return back;
  }
  /**
   * This methods returns a String from the resource bundle. It returns the
   * keyname string in case of any failure.
   * @param key Name of the requested string data.
   * @return String value from the bundle or the key name string.
   */
	public String getString(String key)
	{
    return getString(key, true);
	}
  /**
   * This methods returns a String from the resource bundle. It returns the
   * keyname string in case of any failure.
   * @param key Name of the requested string data.
   * @return String value from the bundle or the key name string.
   */
  public String getString(String key, String[] parameter)
  {
    return getString(key, true, parameter);
  }
  /**
   * This method returns a string from the resource bundle. If the bundle
   * has not been loaded success fully or the key is missing, the key name
   * is returned.
   * @param key Key name of the requested element.
   * @param logNA If true, an error is logged if the found data are marked with n/a.
   * @return String value from the bundle or the key name string.
   */
	public String getString(String key, boolean logNA)
	{
    /* In case of a missing resource the key is returned */
    try {
      // Only MissingResourceException is caught, so a non-string value still throws
      // ClassCastException.
      return getStringWithException(key, logNA);
    } catch (MissingResourceException ex) {
			return key;
    }
	}
  /**
   * This method returns the requested string from the resource bundle
   * and logs it if the resource is marked for not being used (n/a).
   * The resource text will be parametrized in this method.
   * After the parametrization the data is returned as a normal
   * text.
   * HINT: If the data should be used in a result fully translated before
   * and afterwards, use the regular methods without prefixing "StringArray".
   * @param key Search key to look for.
   * @param logNA If true, an error is logged if the found data are marked with n/a.
   * @param parameters List of string parameters, which will be used to exchange
   * special string string tokens within the text. The usage of a % prefixed number
   * request the parameter with the number -1. If 2 tokens, as an example, 
   * are available %3 and %1, 2 parameter are expected.
   * @return A filled textual string.
   */
  public String getString(String key, boolean logNA, String[] parameters)
  {
    try
    {
      return getStringWithException(key, logNA, parameters);
    } catch (MissingResourceException ex)
    { 
      return key; 
    }
  }
  /**
   * Returns the requested string from the resource bundle or
   * null as fast as possible.
   * HINT: If the data should be used in a result fully translated before
   * and afterwards, use the regular methods without prefixing "StringArray".
   * @param key Key of the resource text to be returned.
   * @param logNA If true, an error is logged if the found data are marked with n/a.
   * @return String in case of success; null otherwise.
   */
  public String getStringOrNullWithoutException(String key, boolean logNA)
  {
    try
    {
      return getStringWithException(key, logNA);
    } catch (MissingResourceException ex)
    { 
      return null;
    }
  }  
  /**
   * Returns the requested string from the resource bundle or
   * null as fast as possible. The resource text will be parametrized in this method.
   * After the parametrization the data is returned as a normal
   * text.
   * HINT: If the data should be used in a result fully translated before
   * and afterwards, use the regular methods without prefixing "StringArray".
   * @param key Key of the resource text to be returned.
   * @param logNA If true, an error is logged if the found data are marked with n/a.
   * @param parametrization An array of String items needed for parametrization of the bundle text.
   * @return String in case of success; null otherwise.
   */  
  public String getStringOrNullWithoutException(String key, boolean logNA, String[] parametrization)
  {
    try
    {
      String parmTxt = getStringWithException(key, logNA);              
      return getParametrizedString(parmTxt, parametrization);
    } catch (MissingResourceException mre)
    { 
      return null;
    }
  }  
  /**
   * This method returns the requested string from the resource bundle
   * and logs it if the resource is marked for not being used (n/a).
   * The resource text will be parametrized in this method.
   * After the parametrization the data is returned as a normal
   * text.
   * HINT: If the data should be used in a result fully translated before
   * and afterwards, use the regular methods without prefixing "StringArray".
   * @param key Key of the resource data.
   * @param logNA If true, an error is logged if the found data are marked with n/a.
   * @param parametrization List of string parameters, which will be used to exchange
   * special string parts within the text. The usage of a % prefixed number
   * request the parameter with the number -1. If 2 tokens, as an example, 
   * are available %3 and %1, 2 parameter are expected.
   * @return Originally resource text parametrized with the given parameter.
   * @throws MissingResourceException If bundle can not be determined or the key could
   * not be found.
   */  
  public String getStringWithException(String key, boolean logNA,
                                       String[] parametrization)
                                throws MissingResourceException
  {
    // The exception carries the bundle name and the key, so log lines show which lookup failed.
    if (null == theResourceBundle)
      throw new MissingResourceException(
          "ResourceBundle could not be found",
          this.bundleName, key);
      
    String value = theResourceBundle.getString(key);
    
    // This is a substring test. Any value containing "n/a" is logged, e.g. "min/avg", and the
    // value is still returned.
    if (logNA)
      if (value.indexOf("n/a") != -1)
        log4j.error(
          "The requested key '" + key + "' in '" + this.bundleName
          + "' was marked as not used, but it is used!");
    // With null parameters the text comes back unchanged.
    return getParametrizedString(value, parametrization);
  }
  /**
   * Returns the requested string from the resource bundle.
   * HINT: If the data should be used in a result fully translated before
   * and afterwards, use the regular methods without prefixing "StringArray".
   * @param key Search key to look for.
   * @param logNA If true, an error is logged if the found data are marked with n/a.
   * @return A filled textual string.
   */
	public String getStringWithException(String key, boolean logNA) 
  {
    return getStringWithException(key, logNA, null);
	}
	/**
	 * This method searches the resource data for a given key and returns
	 * an array representation of the devised data. The selected devide
	 * is named by the parameter. If delim is null, the default whitespace
	 * delimiters are used.
	 * HINT: If the data should be used in a result fully translated before
	 * and afterwards, use the regular methods without prefixing "StringArray".
	 * @param key Key of the bundle data.
	 * @param delim Devide char inside the bundle data.
	 * @return Array representation of the bundle data.
	 * @throws MissingResourceException If no bundle is available or the requested
	 * key was not found.
	 */
  public String[] getStringArrayWithException(String key, String delim)
		throws MissingResourceException
  {
    /* A proper null value for the resource bundle has to be checked for the
       correct expected behaviour */
    if (null == theResourceBundle)
      throw new MissingResourceException("The resource bundle is null!",
		                                     this.getClass().getName(), key);
		String value = theResourceBundle.getString(key);
    StringTokenizer strTok;
		// A null delim means StringTokenizer's whitespace set. Runs of delimiters produce no empty
		// entries: "a,,b" with "," gives {"a", "b"}.
		if (null == delim)
		  strTok = new StringTokenizer(value);
		else
      strTok = new StringTokenizer(value, delim);
    Vector strVec = new Vector();
    while (strTok.hasMoreElements())
      strVec.add(strTok.nextElement());
    String[] result = new String[strVec.size()];
    for (int ii = 0; ii < strVec.size(); ii++)
      result[ii] = (String) strVec.get(ii);
		return result;
  }
	/**
	 * Calls the above getStringArrayWithException with fix delim=null.
	 * @param key Name of the resource to be given back.
	 * @return Array of string object for the devised resource string.
	 */
	public String[] getStringArrayWithException(String key)
		throws MissingResourceException
	{
			return getStringArrayWithException(key, null);
	}
	/**
	 * Returns the devised array representation of the keys string or
	 * null as fast as possible.
	 * @param key Name of the resource to be returned.
	 * @return String array representation of the resource string; null otherwise.
	 */
	public String[] getStringArrayOrNullWithoutException(String key)
	{
		try
		{
			return getStringArrayWithException(key);
		}
		catch (MissingResourceException ex)
		{
			// A missing bundle and a missing key are both logged as errors before null is
			// returned.
			log4j.error(ex.getMessage());
		}
		return null;
	}
  /**
   * This method searches the devised resource bundle for a given key name.
   * If the key could not be found, an empty string is returned. Otherwise
   * the value asigned to this key is returned.
   * @param key Name of the resource.
   * @return Internal string representation of the resource.
   */
  public static String getPropertyValues(ResourceBundle resBund,
                                               String key)
  {
    // This is a linear scan over every key, parent bundles included. An absent key gives ""
    // instead of an exception.
    for (Enumeration en = resBund.getKeys(); en.hasMoreElements();)
    {
      Object obj = en.nextElement();
      if (obj.equals(key))
        return resBund.getString(key);
    }
    return "";
  }
  /**
   * This method returns an internal resource bundle to look for
   * the given key name and to transform it into a string object.
   * @param key Key of the resource data.
   * @return String object version of the requested key.
   */
  public static String getPropertyValues(CXResourceBundle resBund, String key)
  {
    // This needs a wrapper with a loaded bundle; a null bundle reaches the scan as
    // NullPointerException.
    return getPropertyValues(resBund.theResourceBundle, key);
  }
  /**
   * Retrun the embedded bundle name of this class.
   * @return Name of the bundle.
   */
  public String getBundleName()
  {
    return this.bundleName;
  }
  /**
   * Searches the embedded bundle for a certain key name.
   * This method is just foward able for the request of
   * the embedded bundle.
   * @param key Name of the key within the embedded bundle.
   * @return True in case of the existence of the requested key; false otherwise.
   */
  public boolean containsKey(String key)
  {
    if (null != this.theResourceBundle)
    {
      try
      {
        // The value is discarded; the call is made only for its exception.
        this.theResourceBundle.getString(key);
      }
      catch (MissingResourceException e)
      {
        return false;
      }
      return true;
    }
    return false;
  }
  /**
   * This method parametrizes the given text string with the given parameter vector.
   * It returns the modified String or the original text, if any parameter have been
   * set falsely. The allowed parameter text of the given text are sub strings
   * with a % sign followed by a digit number. !!number's less than 1 aren't allowed!!
   * @param theString The string to be modified.
   * @param parameters The string parameter set, which will be used to replace errorneous
   * parameter texts of the string of the parameter theString.
   * @return The given string modified in case of succeeded parameterization. In case of
   * any problem, the original string text is returned.
   */
  public static String getParametrizedString(String theString,
                                             String[] parameters)
  {
    String rawString = theString;
    if ((rawString == null) || (rawString.length() == 0))
      return theString;
    if ((parameters == null) || (parameters.length == 0))
      return theString;
    StringBuffer parametrizedString = new StringBuffer(rawString);
    // Scanning from the end means a replacement never shifts positions still to be visited, and
    // inserted text is not scanned again. Only one digit follows %, so "%12" is parameter 1
    // followed by "2". "%2 of %1" with {"a", "b"} gives "b of a".
    for (int i = parametrizedString.length() - 1; i >= 0; i--)
    {
      if (parametrizedString.charAt(i) != '%')
        continue;
      try
      {
        // A %0, a % at the end, a non-digit after % or a number beyond the array throws here. The
        // exception is swallowed and that % stays in the text as is.
        String parameter = parameters[
           Integer.parseInt(
               String.valueOf(
                  parametrizedString.charAt(i + 1))) - 1];
        parametrizedString.replace(i, i + 2, parameter);
      }
      catch (Exception ex){;}
    }
    return parametrizedString.toString();
  }
  /**
   * Makes the enumerator of the bundle's keys public. 
   * @return Keys of the inner bundle.
   */
  public Enumeration getKeys() throws MissingResourceException
  {
    if (null == this.theResourceBundle)
      throw new MissingResourceException("The resource bundle is null!",
                                         this.bundleName, "all keys");
    // The enumeration includes the keys of parent bundles.
    return this.theResourceBundle.getKeys();
  }
  /**
   * This method fills a hash map with data inside the bundle. Each entry in the
   * map consists of the key of the bundle data as key and the string value
   * of that key as value.
   * @return HashMap representation of the bundle instance data.
   */
  public HashMap getHashMap()
  {
    HashMap choices = new HashMap();
    // A null bundle gives an empty map. A key whose lookup fails is skipped on its own, and values
    // marked "n/a" are logged while filling.
    if (null == this.theResourceBundle)
      return choices;
    try
    {
      Enumeration e = this.getKeys();
      while (e.hasMoreElements())
      {
        String key = (String) e.nextElement();
        try {
					choices.put(key, this.getStringWithException(key, true));
        } catch (Exception e2){}
      }
    } catch (Exception e){}
    return choices;
  }
  
  /**
   * Each call runs findTilde again, so getGUIText and getMnemonic look the string up separately.
   */
  public String getGUIText(String key)
  {
  	String guitext = "";
  	
  	guitext = (String) findTilde(key)[0];
  	
  	return guitext;
  }
  
  /**
   * The mnemonic is the character code after a single tilde. It is 0 when the text has no tilde
   * and -1 when the key itself is used as text.
   */
  public int getMnemonic(String key)
  {
  	int mnemonic = 0;
  	
  	mnemonic = ((Integer) findTilde(key)[1]).intValue();
  	
  	return mnemonic;
  }

  /**
   * Splits the resource text into the GUI text and the mnemonic. A single
   * tilde marks the following character as mnemonic, a double tilde stands
   * for a literal tilde.
   */
  private Object[] findTilde(String key)
  {
  	// A missing key comes back as the key, which then hits the key fallback below with mnemonic
  	// -1.
  	String value = getString(key);
  	String token;
  	String guitext = "";
  	int mnemonic = 0;
  	int serialtilde = 0;
  	
  	// returnDelims is true, so each tilde arrives as its own token and runs of tildes can be
  	// counted.
  	StringTokenizer st = new StringTokenizer(value, "~", true);
  	while (st.hasMoreTokens())
  	{
  		token = st.nextToken();
  		// Two tildes in a row add one literal tilde: "A~~B" gives "A~B" with mnemonic 0.
  		if (token.equals("~"))
  		{
  			serialtilde++;
  			if (serialtilde == 2)
  			{
  				serialtilde = 0;
  				guitext += '~';
  			}
  		}
  		else
  		{
				// Text after a single tilde is accepted only while no mnemonic has been set. "Save
				// ~As" gives "Save As" with mnemonic 'A'. A second single tilde, as in "~Open
				// ~New", stops the loop with serialtilde still 1.
				if (mnemonic == 0 || serialtilde != 1)
  			{
  				if (mnemonic == 0 && serialtilde == 1)
  					mnemonic = token.charAt(0);
   				serialtilde = 0;
  				guitext += token;
  			}
  			else
  				break;
  		}
  	}
  	
  	// A single tilde left open, after a trailing "~" or a second marker, discards the text: the
  	// key is shown and the mnemonic is -1.
  	if (serialtilde == 1)
  	{
  		guitext = key;
  		mnemonic = -1;
  	}
  	
  	// An empty result or one equal to the key also means no usable translation, so the mnemonic is
  	// -1.
  	if (guitext.length() == 0 || guitext.equals(key))
  	{
  		guitext = key;
			mnemonic = -1;
  	}
  	
  	Object[] result = new Object[2];
  	result[0] = guitext;
  	result[1] = new Integer(mnemonic);
  	return result;
  }  
}
