/*
 * Streams XML to an output stream by feeding SAX events to a JAXP identity TransformerHandler,
 * which serialises them as indented UTF-8 XML with four-space indentation. The document is started
 * lazily on the first startElement, so encoding and doctype can be changed only before that call.
 * Elements are written with no namespace, and every checked SAX or transformer exception is
 * rethrown unchecked. Callers end with closeDocument and, if they own the stream, closeStream.
 */
package de.dalvorio.mQuest.server.qnnaireResultExport;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SimpleXMLWriter {

    /**
     * Set by the first startElement; it blocks later changes to the output settings and makes sure
     * startDocument is sent at most once.
     */
    private boolean outputAlreadyStarted = false;
    private OutputStream outStream;
    private TransformerHandler th;
    private Transformer serializer;

    public SimpleXMLWriter(OutputStream outStream) {
        try {
            this.outStream = outStream;
            StreamResult streamResult;
            streamResult = new StreamResult(outStream);
            // get a transformer handler factory
            SAXTransformerFactory tf = (SAXTransformerFactory) TransformerFactory.newInstance();
            // create a transformer handler
            this.th = tf.newTransformerHandler();
            this.serializer = th.getTransformer();
            // The output properties go to the handler's transformer, which serialises the incoming
            // events unchanged to the stream.
            this.serializer.setOutputProperty(OutputKeys.METHOD, "xml");
            this.serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            this.serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // This is an implementation-specific key; the standard INDENT property alone sets no
            // indent width.
            this.serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            this.th.setResult(streamResult);
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setEncoding(String encoding) {
        if (this.outputAlreadyStarted) {
            throw new RuntimeException("Set encoding before starting the output!");
        }
        this.serializer.setOutputProperty(OutputKeys.ENCODING, encoding);
    }

    public void setDoctypeSystem(String doctypeSystem) {
        if (this.outputAlreadyStarted) {
            throw new RuntimeException("Set DOCTYPE_SYSTEM before starting the output!");
        }
        this.serializer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystem);
    }

    public void startElement(String elementName, Attributes attributes) {
        checkForStart();
        try {
            this.th.startElement(XMLConstants.NULL_NS_URI, XMLConstants.NULL_NS_URI, elementName, attributes);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    public void startElement(String elementName) {
        this.startElement(elementName, null);
    }

    public void endElement(String elementName) {
        try {
            this.th.endElement(XMLConstants.NULL_NS_URI, XMLConstants.NULL_NS_URI, elementName);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeContent(String content) {
        try {
            // The content must not be null; characters that are special in XML are escaped by the
            // serializer, not here.
            char[] charContent = content.toCharArray();
            this.th.characters(charContent, 0, charContent.length);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeElementAndContent(String elementName, Attributes attributes, String content) {
        startElement(elementName, attributes);
        writeContent(content);
        endElement(elementName);
    }

    public void writeElementWithoutContent(String elementName, Attributes attributes) {
        startElement(elementName, attributes);
        endElement(elementName);
    }

    public void writeElementAndContent(String elementName, String content) {
        writeElementAndContent(elementName, null, content);
    }

    public Attributes createSimpleAttribute(String attributeName, String attributeValue) {
        AttributesImpl attr = new AttributesImpl();
        // CDATA is the SAX attribute type for plain string values; the value is passed on
        // unchecked.
        attr.addAttribute(XMLConstants.NULL_NS_URI, XMLConstants.NULL_NS_URI, attributeName, "CDATA", attributeValue);
        return attr;
    }

    public Attributes createAttributes(Map<String, String> namesAndValues) {
        AttributesImpl attr = new AttributesImpl();
        // Attributes are added in the map's iteration order, so only a sorted map gives a fixed
        // order in the output.
        for (String currentAttributeName : namesAndValues.keySet()) {
            String value = namesAndValues.get(currentAttributeName);
            attr.addAttribute(XMLConstants.NULL_NS_URI, XMLConstants.NULL_NS_URI, currentAttributeName, "CDATA", value);
        }
        return attr;

    }

    public void closeDocument() {
        try {
            // Only ends the SAX document; the underlying stream stays open until closeStream.
            this.th.endDocument();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void closeStream() {
        // closeQuietly swallows IOExceptions raised on close, so a failing close is not reported
        // to the caller.
        IOUtils.closeQuietly(outStream);
    }

    private void checkForStart() {
        if (!this.outputAlreadyStarted) {
            this.outputAlreadyStarted = true;
            try {
                this.th.startDocument();
            } catch (SAXException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
