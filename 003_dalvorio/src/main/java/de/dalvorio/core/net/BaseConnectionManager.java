package de.dalvorio.core.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.log4j.Category;

/**
 * Manages all low level HTTP connections.
 * Wraps a HttpURLConnection in streams to read and write to it.
 *
 */
public class BaseConnectionManager {

  /**
   * Logging category.
   */
  private static Category cat = Category.getInstance(BaseConnectionManager.class.getName());

  protected HttpURLConnection con = null;
  protected InputStream in = null;
  protected OutputStream out = null;
  private boolean getResponseStreamCalled = false;
  /**
   * -1 means chunked mode is not set; any value of 0 or more is passed to the connection.
   */
  private int chunkedStreamingMode = -1;
  /**
   * Incremented per request stream and decremented on close; used only for debug output.
   */
  private int debugCounter = 0;

  /**
   * Sends ServiceXML Requests and aditional headerfields.
   * This method can ne only used on time.
   * After the data is written on the stream the close method must be
   * called.
   * @param url The URL to connect to.
   * @param additionalHeaderFields Headerfields to send.
   * @throws CXNetException .
   * @return Stream to send message data to.
   */
  public OutputStream getRequestStream(String url, Hashtable additionalHeaderFields) throws CXNetException {
    // Open one request at a time and call close before the next, since the connection and streams
    // are held in fields.
    if (null == url || url.length() < 1) throw new IllegalArgumentException("Not a valid URL");
	try {
	  String ua = BaseConnectionManager.class.getName();

	  // Debug check
	  debugCounter++;
	  if (debugCounter > 1) {
		if (cat.isDebugEnabled()) cat.debug("Warning: It seems that more than one connection is opened!");
	  }
	  if (cat.isDebugEnabled()) cat.debug("Debug: Connections incremented to: "+debugCounter);

	  con = (HttpURLConnection)new URL(url).openConnection();
	  con.setRequestMethod("POST");
	  con.setRequestProperty("User-Agent", ua);
	  // Sent in Java locale form, e.g. "de_DE" for Germany, not the hyphenated HTTP form.
	  String locale = Locale.getDefault().toString();
	  con.setRequestProperty("Accept-Language", locale);
	  con.setRequestProperty("Content-Type", "text/plain");
	  con.setRequestProperty("Accept", "text/plain");
	  if (chunkedStreamingMode > -1) {
         con.setChunkedStreamingMode(chunkedStreamingMode);
	  }
	  if (null != additionalHeaderFields) {
	    for (Enumeration e = additionalHeaderFields.keys(); e.hasMoreElements();) {
		  String key = (String)e.nextElement();
		  // Values that are not Strings are skipped without notice.
		  if (additionalHeaderFields.get(key) instanceof String) {
            con.setRequestProperty(key, (String)additionalHeaderFields.get(key));
          }
        }
	  }
	  con.setDoOutput(true);
	  out = con.getOutputStream();
	  return out;
	} catch (java.io.IOException ioEx) {
	  cat.error("getRequestStream", ioEx);
	  // Releases whatever was opened before the failure so the manager can be reused.
	  close();
	  throw new CXNetException(ioEx, CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION);
	}
  }

  /**
   * Must be set before getRequestStream to take effect on the next connection.
   */
  public void setChunkedStreamingMode(int chunklen) {
    this.chunkedStreamingMode = chunklen;
  }

  /**
   * Get a stream to read a response from.
   * @throws CXNetException .
   * @return Stream to read response data from.
   */
  public InputStream getResponseStream() throws CXNetException {
	if (cat.isDebugEnabled()) cat.debug("getResponseStream()");
	if (null == con) throw new IllegalStateException("No connection");
	// Allowed once per connection; close resets the flag.
	if (getResponseStreamCalled) throw new IllegalStateException("method already called, close BaseConnectionManager first");
	int responseCode;
	int errorId = 0;
	String errorMsg = "";
	String errorDetail = "";
	// Set before the request so every exit path, including the close calls below, leaves a
	// consistent state.
	getResponseStreamCalled = true;
	try {
	  responseCode = con.getResponseCode();
	  if (responseCode != 200) {
		String responseMessage = con.getResponseMessage();
		cat.error("HTTP response code is: "+responseCode+", "+responseMessage);
		close();
		throw new CXNetException(CXNetException.CXEX_RESPONSE_CODE_INDICATING_ERROR, responseMessage);
	  }
	  // The server signals a service failure with header error=1 while still answering 200; an
	  // absent header reads as -1 and is not an error.
	  if (1 == con.getHeaderFieldInt("error", -1)) {
		// Absent errorId gives -1 as the server-side exception number.
		errorId = con.getHeaderFieldInt("errorId", -1);
		errorMsg = con.getHeaderField("errorMsg");
		errorDetail = con.getHeaderField("errorDetail");
		cat.error("Error information in header: "+errorMsg+", "+errorDetail+", "+errorId);
		close();
		CXNetException netEx = new CXNetException(CXNetException.CXEX_SERVICE_FAILED, errorDetail);
		netEx.setServerSideExceptionNumber(errorId);
		throw netEx;
	  }
	  in = con.getInputStream();
	  return in;
	} catch (java.io.IOException ioEx) {
	  cat.error("getResponseStream", ioEx);
	  close();
	  throw new CXNetException(ioEx, CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION);
	}
  }

  public int getContentLength() {
    if (con == null)
       throw new IllegalStateException("No connection");
    return con.getContentLength();
  }

  /**
   * Close open connection.
   * Must be called after every operation with this BaseConnectionManager.
   */
  public void close() {
	// Resetting first lets a new connection call getResponseStream again even if closing the
	// streams fails.
	getResponseStreamCalled = false;
	if (null != out) {
	  try {
		out.close();
	  } catch (IOException ioEx) {
		cat.error("Ignoring: ", ioEx);
	  }
	  out = null;
	}
    if (null != in) {
	  try {
		in.close();
	  } catch (IOException ioEx) {
	    cat.error("Ignoring: ", ioEx);
	  }
	  in = null;
	}
	if (null != con) {
	  try {
	    // Debug check
	    debugCounter--;
	    if (cat.isDebugEnabled()) cat.debug("close connection, remaining connections: "+debugCounter);
        // Errors here are logged and ignored so the fields are always cleared.
        con.disconnect();
	  } catch (Exception ioEx) {
	    cat.error("Ignoring: ", ioEx);
	  }
	  con = null;
	}
  }
}
