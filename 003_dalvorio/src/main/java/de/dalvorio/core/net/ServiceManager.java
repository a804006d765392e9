package de.dalvorio.core.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Connects to the ServiceServlet of the core application.
 * Executes the synchron request for ServiceXML.
 *
 */
public class ServiceManager {
  /**
   * Logging category.
   */
  private static Category cat = Category.getInstance(ServiceManager.class.getName());

  protected String url = null;
  protected String serviceIdentifier = null;
  protected String username = null;
  protected String password = null;
  /**
   * One connection manager per instance, so requests on the same ServiceManager must not overlap.
   */
  protected BaseConnectionManager manager = new BaseConnectionManager();

  /**
   * Consturctor.
   * Just remembers parameters.
   * @param url The URL of the service servlet.
   * @param serviceIdentifier The service identifier to tell the servlet.
   * @param username The username for the used coresystem, can be used for restriction within the requested service.
   * @param password The password for the used coresystem to verify the user.
   */
  public ServiceManager(String url, String serviceIdentifier, String username, String password) {
	if (null == url || url.length() < 1) throw new IllegalArgumentException("Not a valid url");
	if (null == serviceIdentifier || serviceIdentifier.length() < 1) throw new IllegalArgumentException("Not a valid serviceIdentifier");
	this.url = url;
	this.serviceIdentifier = serviceIdentifier;
	this.username = username;
	this.password = password;
  }

  /**
   * The three parameter methods differ only in the serviceMethod value sent.
   */
  public Hashtable getStreamIOParameter() {
 	Hashtable additionalHeaderFields = new Hashtable();
	additionalHeaderFields.put("serviceMethod", "StreamIO");
	additionalHeaderFields.put("serviceIdentifier", serviceIdentifier);
    return addUserAndPwd(additionalHeaderFields);
  }

  public Hashtable getStreamParameter() {
 	Hashtable additionalHeaderFields = new Hashtable();
	additionalHeaderFields.put("serviceMethod", "Stream");
	additionalHeaderFields.put("serviceIdentifier", serviceIdentifier);
    return addUserAndPwd(additionalHeaderFields);
  }

  public Hashtable getStringParameter() {
 	Hashtable additionalHeaderFields = new Hashtable();
	additionalHeaderFields.put("serviceMethod", "String");
	additionalHeaderFields.put("serviceIdentifier", serviceIdentifier);
    return addUserAndPwd(additionalHeaderFields);
  }

  /**
   * Null credentials are left out of the headers rather than sent empty.
   */
  private Hashtable addUserAndPwd(Hashtable additionalHeaderFields) {
    if (null != username) additionalHeaderFields.put("username", username);
	if (null != password) additionalHeaderFields.put("password", password);
	return additionalHeaderFields;
  }

  /**
   * Sends the given serviceXML request to the servlet and returns it's reponse servcieXML.
   * Adds serviceMethod, serviceIdentifier to the request.
   * @param data Request serviceXML document.
   * @throws CXNetException .
   * @return Reponse serviceXML document.
   */
  public String doStringService(String data) throws CXNetException {
    String result = null;
    try {
      OutputStream out = manager.getRequestStream(url, getStringParameter());
      if (null != data && data.length() > 0) {
        // Encoded with the platform default charset; the response is decoded the same way.
        out.write(data.getBytes());
      }
      InputStream in = manager.getResponseStream();
      // An empty body yields ""; an unknown length (-1) is read up to the end of the stream.
      if(manager.getContentLength() < 0) {
        result = new String(in.readAllBytes());
      } else if(manager.getContentLength() > 0) {
        byte[] resultByteArray = new byte[manager.getContentLength()];
		// a single read may return fewer bytes than requested
		int offset = 0;
		// E.g. length 120 may arrive as reads of 50 and 70; a premature end of stream keeps only
		// the bytes received.
		while (offset < resultByteArray.length) {
		  int count = in.read(resultByteArray, offset, resultByteArray.length - offset);
		  if (count < 0) break;
		  offset += count;
		}
		result = new String(resultByteArray, 0, offset);
	  } else {
		result = "";
	  }
    } catch (IOException ioEx) {
      cat.error(ioEx);
      throw new CXNetException(ioEx, CXNetException.CXEX_CONNECTION_BROKEN);
	} catch (CXNetException ex) {
      throw ex;
	} finally {
	  // Closed on every path, so the connection never outlives this call.
	  manager.close();
	}
    return result;
  }

  /**
   * Sends the given serviceXML request to the servlet and returns a stream for reading the reponse serviceXML.
   * Adds serviceMethod, serviceIdentifier to the sent serviceXML Document.
   * @param data Request serviceXML document.
   * @throws CXNetException .
   * @return Stream to read the reponse serviceXML document from.
   */
  public InputStream doStreamService(String data) throws CXNetException {
    // On success the connection stays open for reading; the caller must call close when done with
    // the stream.
    InputStream in = null;
    try {
	  OutputStream out = manager.getRequestStream(url, getStreamParameter());
	  if (null != data && data.length() > 0) {
        out.write(data.getBytes());
      }
      in = manager.getResponseStream();
      return in;
	} catch (IOException ioEx) {
	  cat.error(ioEx);
      manager.close();
      throw new CXNetException(ioEx, CXNetException.CXEX_CONNECTION_BROKEN);
    } catch (CXNetException ex) {
      manager.close();
      throw ex;
    }
  }

  /**
   * Free up manager ressources.
   * Must be called by the using class on every case.
   */
  public void close() {
	// Needed after doStreamService; harmless after doStringService, which already closed.
	manager.close();
  }
}
