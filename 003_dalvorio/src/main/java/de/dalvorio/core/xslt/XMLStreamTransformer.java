package de.dalvorio.core.xslt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * transform reassigns shared fields on each call, and a Transformer must not be used by two
 * threads at once. One instance should therefore not run transforms concurrently.
 */
@SuppressWarnings("javadoc")
public class XMLStreamTransformer
{
  static Category cat = Category.getInstance(XMLStreamTransformer.class.getName());
  
  private InputStream xslIs;
  private DocumentBuilderFactory dbFactory;
  private TransformerFactory tFactory;
  private DocumentBuilder dBuilder;
  private Transformer transformer;
  private Document document;

  public XMLStreamTransformer()
  {
    // no implementation 
  }


  /**
   * Constructs a <code>XMLStreamTransformer</code> object.
   * 
   * @param xslIs
   *          InputStream of XSL-document to transform the the original
   *          XML-document to another XML-document
   * 
   * @throws CXResultTransformException
   *           if the transformer can't be built from the XSL-document.
   * 
   */
  public XMLStreamTransformer(InputStream xslIs) throws CXResultTransformException
  {
    // This constructor compiles the Transformer at once. After the no-arg constructor and
    // setXSLInputStream, transform compiles it from the stream set there.
    this.xslIs = xslIs;
    tFactory = TransformerFactory.newInstance();
    try
    {
      StreamSource styleSource = new StreamSource(xslIs);
      transformer = tFactory.newTransformer(styleSource);
    }
    catch (TransformerConfigurationException tce)
    {
      cat.error("Transformer with specified options can't be built.", tce);
      throw new CXResultTransformException(2053);
    }
  }
  
  /**
   * Transform the source XML-document using the defined XSL-document to the
   * target XML-document. The transformation is stored in os
   * 
   * @param xmlIs
   *          InputStream of XML-document to transform
   * 
   * @param os
   *            Stream to write out the transformation result
   *
   * @throws CXResultTransformException
   *           if source stream, target stream, xsl file is null or error is
   *           generated during transforming.
   * 
   */
  public void transform(InputStream xmlIs, OutputStream os) throws CXResultTransformException
  {
    // A fresh factory per call. Features must be set before newDocumentBuilder because a builder
    // keeps the settings it was created with.
    dbFactory = DocumentBuilderFactory.newInstance();
    dbFactory.setNamespaceAware(true);
    try
    {
      // external entities and DTDs are not resolved
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // setFeature throws ParserConfigurationException for a feature the parser does not support,
      // which ends in code 2051.
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dBuilder = dbFactory.newDocumentBuilder();
      // Without this handler recoverable errors are only reported and parsing goes on. Here they
      // abort the parse as SAXException, code 2052.
      dBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
      if (transformer == null)
      {
        transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslIs));
      }

      document = dBuilder.parse(xmlIs);
      DOMSource source = new DOMSource(document);
      StreamResult result = new StreamResult(os);
      transformer.transform(source, result);
    }
    catch (ParserConfigurationException pce)
    {
      cat.error("DocumentBuilder with specified options can't be built.", pce);
      throw new CXResultTransformException(2051);
    }
    catch (SAXException sxe)
    {
      cat.error("Error generated during creation of the DOM.", sxe);
      throw new CXResultTransformException(2052);
    }
    catch (IOException ioe)
    {
      cat.error("IO error during creation of DOM.", ioe);
      throw new CXResultTransformException(2052);
    }
    catch (IllegalArgumentException iae)
    {
      // DocumentBuilder.parse throws IllegalArgumentException for a null stream.
      cat.error("During creation of DOM: InputStream is null.", iae);
      throw new CXResultTransformException(2052);
    }
    catch (TransformerConfigurationException tce)
    {
      cat.error("Transformer with specified options can't be built.", tce);
      throw new CXResultTransformException(2053);
    }
    catch (TransformerException te)
    {
      cat.error("Error generated during transforming.", te);
      throw new CXResultTransformException(2054);
    }
    catch (NullPointerException npe)
    {
      cat.error(npe);
      throw new CXResultTransformException(2001);
    }
  }
    
  /* ******************************************************************** */
  /* *************************** protected methods ********************** */
  /* ******************************************************************** */

  protected void setXSLInputStream(InputStream xslIs)
  {
	this.xslIs = xslIs;
	// the next transform compiles the new stylesheet
	transformer = null;
  }

  
  
  /**
   * Gets the InputStream of XSL-document.
   * 
   * @return InputStream of XSL-document used
   */
  public InputStream getXSLInputStream()
  {
    return xslIs;
  }

  public Transformer getTransformer() {
    return transformer;
  }

  
  /* ******************************************************************** */
  /* *************************** inner classes ************************** */
  /* ******************************************************************** */

  /**
   * Rethrows recoverable parse errors so that parsing of an invalid
   * document is aborted.
   */
  class DocumentBuilderErrorHandler extends DefaultHandler
  {
    /**
     * Warnings keep DefaultHandler's default of being ignored; fatal errors already throw by
     * default.
     */
    @Override
    public void error(SAXParseException e) throws SAXParseException
    {
      throw e;
    }
  }
 
}
