package com.calnera.apps.app.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Streams SAX events to an XML file. Call setOutputFile before startDocument, balance each
 * startElement with endElement, and finish with endDocument.
 */
public class TrackChangesMarkupWriter
{
	/**
	 * Created in the field initializer, before the constructor body runs. The cast requires the
	 * configured TransformerFactory to support SAX.
	 */
	private TransformerHandler transformerHandler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance())
			.newTransformerHandler();
	/**
	 * Shared by all instances, so it must never have attributes added to it.
	 */
	private static final Attributes EMPTY_ATTRIBUTES = new AttributesImpl();
	private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	
	public TrackChangesMarkupWriter() throws Exception
	{
		initTransformerHandler(this.transformerHandler);
	}
	
	/**
	 * Initializes a transformer handler with default properties.
	 * @param handler	Handler to initialize properties on.
	 */
	private static void initTransformerHandler(TransformerHandler handler)
	{
		/* Set default properties */
		Transformer transformer = handler.getTransformer();
		
		/* Set the output method */
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		
		/* Set the encoding */
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		
		/* Set the indent (pretty print) attribute */
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	}
	
	/**
	 * Establishes the output file for the document.
	 * @param outputFile	Output file.
	 */
	public void setOutputFile(File outputFile)
	{
		// The absolute path is passed as the system ID the transformer writes to.
		StreamResult result = new StreamResult(outputFile.getAbsolutePath());
		this.transformerHandler.setResult(result);
	}
	
	/**
	 * Generates a temporary XML file to be used for a track changes markup file that is to be generated.
	 * @param context	Context.
	 * @param absoluteFilePath	Path (minus file) to be used for the generated file.
	 * @return	File object added to the location.
	 * @throws Exception
	 */
	public static File createTempXmlFile(Context context, String absoluteFilePath) throws Exception
	{
		String tempFileName = generateTempXmlFileName();
		String fullFileName;
		
		// Avoids a doubled separator when the path already ends with one.
		if (absoluteFilePath.endsWith(File.separator))
		{
			fullFileName = absoluteFilePath + tempFileName;
		}
		else
		{
			fullFileName = absoluteFilePath + File.separator + tempFileName;
		}

		// Only a File object is built. Nothing is created on disk here.
		File tempFile = new File(fullFileName);


		return tempFile;
	}
	
	/**
	 * Generates an XML markup file name.
	 * @return	File name generated.
	 */
	private static String generateTempXmlFileName()
	{
        // The name has the form "<millis>.xmlCompare.xml", so two calls in the same millisecond
        // with the same path give the same name.
        long currentTime = System.currentTimeMillis();
        return (currentTime + ".xmlCompare.xml");
	}
	
	public void startDocument()
		throws SAXException
	{
		this.transformerHandler.startDocument();
	}
	
	public void endDocument()
		throws SAXException
	{
		this.transformerHandler.endDocument();
	}
	
	public void startElement(String elementName, Attributes attributes)
		throws SAXException
	{
		// Namespace URI and local name are empty, so only the qualified name is written.
		this.transformerHandler.startElement("", "", elementName, attributes);
	}
	
	public void startElement(String elementName)
		throws SAXException
	{
		this.transformerHandler.startElement("", "", elementName, EMPTY_ATTRIBUTES);
	}
	
	public void endElement(String elementName)
		throws SAXException
	{
		this.transformerHandler.endElement("", "", elementName);
	}
	
	
	public void appendAppliedChangesElement()
		throws SAXException
	{
	    /* Get the date time string */
		String dateTimeString = getTimeStampString();
		
		/* Create attributes for appliedchanges element */
		AttributesImpl attributes = new AttributesImpl();
		// The time is local time without a zone, in the form yyyy-MM-ddTHH:mm:ss.
		attributes.addAttribute("", "", "time", "CDATA", dateTimeString);
		startElement("appliedchanges", attributes);
		endElement("appliedchanges");
	}
	
	/**
	 * Generates a timestamp string for the current datetime.
	 * @return	Current datetime formatted.
	 */
	private static String getTimeStampString()
	{
	    // A new formatter is created per call because SimpleDateFormat instances are not
	    // thread-safe.
	    SimpleDateFormat dateFormatter = new SimpleDateFormat(DATETIME_FORMATTER_PATTERN);
	    Date now = new Date();
	    return dateFormatter.format(now);
	}
	
	public void writeCharacters(String characters)
		throws SAXException
	{
		char[] chars = characters.toCharArray();
		// The serializer escapes markup characters in the text. A null argument throws
		// NullPointerException.
		this.transformerHandler.characters(chars, 0, chars.length);
	}
}
