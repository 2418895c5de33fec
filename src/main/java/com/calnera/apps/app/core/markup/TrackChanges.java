/*
 * Streams an XML document through a SAX TransformerHandler as indented UTF-8 text, where callers
 * emit elements, text and timestamp markers one call at a time. The destination must be set with
 * setOutput before startDocument, and start and end calls must nest and balance before
 * endDocument. It also builds unique file paths inside a workspace directory for such output.
 * Every SAX checked exception is rethrown as FrameworkException.
 */
package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TrackChanges
{
    /**
     * Set once in the constructor; every write method forwards to it.
     */
    private TransformerHandler transformerHandler;
    /**
     * Base directory for createTempXmlFile; null after the no-arg constructor.
     */
    private String workspacePath = null;

    /**
     * Shared by every startElement(String) call; nothing ever adds attributes to it.
     */
    private static final Attributes EMPTY_ATTRIBUTES = new AttributesImpl();
    private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String APPLIED_CHANGES = "appliedchanges";
    private static final String XML_COMPARE_EXT = "xmlCompare.xml";

    public TrackChanges() {
        this(null);
    }

    public TrackChanges(String workspacePath) {

        try {
            // A configuration failure here makes construction fail with FrameworkException.
            SAXTransformerFactory saxTransformerFactory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
            this.transformerHandler = saxTransformerFactory.newTransformerHandler();
            initTransformerHandler(this.transformerHandler);
            this.workspacePath = workspacePath;
        } catch (TransformerConfigurationException tce) {
            throw new FrameworkException(tce);
        }

    }

    public void setWorkspacePath(String workspacePath) {
        this.workspacePath = workspacePath;
    }

    public String getWorkspacePath() {
        return this.workspacePath;
    }

    private void initTransformerHandler(TransformerHandler transformerHandler) {
        Transformer transformer = transformerHandler.getTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Output is XML, UTF-8 encoded and indented.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

    }

    @Deprecated
    public void setOutputFile(File file) {
        // Same effect as setOutput(File).
        StreamResult result = new StreamResult(file.getAbsolutePath());
        this.transformerHandler.setResult(result);
    }

    public void setOutput(OutputStream outputStream) {

        StreamResult result = new StreamResult(outputStream);
        this.transformerHandler.setResult(result);
    }

    public void setOutput(File file) {
        StreamResult result = new StreamResult(file.getAbsolutePath());
        this.transformerHandler.setResult(result);
    }

    /**
     * Requires workspacePath to be set. For workspace /tmp/ws this gives /tmp/ws/<name>, and a
     * trailing separator is not doubled. It only builds the path; no file is created on disk.
     */
    public File createTempXmlFile() {
        String fileName = generateTempXmlFileName();
        final String tempXmlFilePath;
        if (workspacePath.endsWith(File.separator)) {
            tempXmlFilePath = String.format("%1$s%2$s", workspacePath, fileName);
        } else {
            tempXmlFilePath = String.format("%1$s%2$s%3$s", workspacePath, File.separator, fileName);
        }

        return new File(tempXmlFilePath);
    }

    private String generateTempXmlFileName() {
        // Joins current millis and a random int, which may be negative, as in 1234 and -56 giving
        // 1234-56.xmlCompare.xml.
        return String.format("%1$s.%2$s",
                (System.currentTimeMillis() + Integer.toString(new Random().nextInt())), XML_COMPARE_EXT);
    }

    public void startDocument() {
        try {
            this.transformerHandler.startDocument();
        } catch (SAXException se) {
            throw new FrameworkException(se);
        }
    }

    public void endDocument() {
        try {
            this.transformerHandler.endDocument();
        } catch (SAXException se) {
            throw new FrameworkException(se);
        }
    }

    public void startElement(String elementName, Attributes atts) {
        try {
            // Namespace URI and local name are passed empty; only the qualified name is written.
            this.transformerHandler.startElement("", "", elementName, atts);
        } catch (SAXException se) {
            throw new FrameworkException(se);
        }
    }

    public void startElement(String elementName) {
        try {
            this.transformerHandler.startElement("", "", elementName, EMPTY_ATTRIBUTES);
        } catch (SAXException se) {
            throw new FrameworkException(se);
        }
    }

    public void endElement(String elementName) {
        try {
            this.transformerHandler.endElement("", "", elementName);
        } catch (SAXException se) {
            throw new FrameworkException(se);
        }
    }

    /**
     * Writes an empty <appliedchanges time="..."/> element, so it needs an open document and a
     * place where an element is allowed.
     */
    public void appendAppliedChangesElement() {
        String dateAndTime = getTimeStampString();
        AttributesImpl attrs = new AttributesImpl();
        attrs.addAttribute("", "", "time", "CDATA", dateAndTime);
        this.startElement(APPLIED_CHANGES, attrs);
        this.endElement(APPLIED_CHANGES);
    }

    private String getTimeStampString() {
        // Uses the JVM's local time with no zone offset; Locale.US keeps the digits ASCII.
        // Creating a formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(DATETIME_FORMATTER_PATTERN, Locale.US).format(new Date());
    }

    public void writeCharacters(String characters) {
        try {
            char[] charArray = characters.toCharArray();
            // The transformer escapes characters such as < and & on output.
            this.transformerHandler.characters(charArray, 0, charArray.length);
        } catch (SAXException se) {
            throw new FrameworkException(se);
        }
    }
}
