package com.calnera.apps.app.core.xml;

import com.calnera.apps.app.core.FrameworkException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

/**
 * This class is a helper class, it is mainly used for converting an object to XML content or XML content to an object
 * The intention is to use JAXB for this purpose.
 */

public class XMLConvertHelper {

    // generate XML content for given object and class, zipped and base64 encoded
    public static String generateXML(Class clazz, Object obj){
        
        // Every caller gets the same cached marshaller for a class, hence the lock below. If it is
        // null, the synchronized statement throws NullPointerException, which is rethrown as
        // FrameworkException.
        Marshaller marshaller = JAXBContextFactory.getMarshaller(clazz);
        
        GZIPOutputStream outputStream = null;
        ByteArrayOutputStream byteStream = null;
        String ret = null;
         
        try
        {
            // should synchronize the marshaller to prevent call mulitple thread concurrently
            synchronized(marshaller){
                byteStream = new ByteArrayOutputStream();
                outputStream = new GZIPOutputStream(byteStream);
                // use the marshaller to generate the XML code and save the output to
                // our byteStream object.
                marshaller.marshal(obj, outputStream);
                
                // finish writes the gzip trailer. Without it the byte array is incomplete and
                // decompression fails.
                outputStream.finish();
                outputStream.flush();
                
                ret = Base64.encodeBytes(byteStream.toByteArray());
            }
        }
        catch (Exception pce)
        {
            throw new FrameworkException(pce);
        }
        return ret;

    }
    
    // create object instance from the given XML content
    // The given XML data should have been base64 encoded and zipped 
    public static Object getObjectInstance(Class clazz, String xmlData)
    {
    
    Unmarshaller unmarsaller = JAXBContextFactory.getUnmarshaller(clazz);
    Object obj = null;
    
    try
    {
      // The shared unmarshaller is locked the same way as the marshaller in generateXML.
      synchronized (unmarsaller) {
      // decode the base64 content, then unzip it
      InputStream scrInStream = new java.io.ByteArrayInputStream(xmlData.getBytes());
      InputStream base64Decoder = new Base64.InputStream(scrInStream);
      InputStream inStream = new GZIPInputStream(base64Decoder);
      // read without DTD processing so no external entities are resolved
      XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      obj = unmarsaller.unmarshal(inputFactory.createXMLStreamReader(inStream));
      }
    }
    catch (Exception pce)
    {
      throw new FrameworkException(pce);
    }
  return obj;
}
}
