/*
 * Represents an OLE object in the document tree, holding its object class, its data string and a
 * picture, all set once by the package-private constructor. XML output works by double dispatch:
 * generate passes this object to the generator's rtfgenerate overload. Two byte helpers serve the
 * object data: one reads a four-byte unsigned value, and one strips a header whose length depends
 * on a type-name length stored in the bytes.
 */
package com.calnera.apps.requirements.convertor.engine.majix.rtf;

import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGenerator;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorContext;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

public class RtfOLE extends RtfObject {

	private final String _dataOLE;
	private RtfPicture _dataPictOLE;
	private String _objectClass;
    
	/**
	 * These byte widths matter only through their sum in deleteOLEHeader, 4+4+4+8+4 = 24, to which
	 * the type-name length is added.
	 */
	private final int OLE_VERSION = 4;
	private final int FORMAT = 4;
	private final int OBJECT_TYPE_NAME_LENGTH = 4;
	private final int EMPTY_BYTES = 8;
	private final int DATA_BLOCK_LENGTH = 4;

    RtfOLE(String objectClass, String dataOLE, RtfPicture dataPictOLE) {
        _objectClass = objectClass;
    	_dataOLE = dataOLE;
    	_dataPictOLE = dataPictOLE;
    }

    public String getData() {
        return _dataOLE;
    }

    void Dump(PrintWriter out) {
    }

    public void generate(XmlGenerator generator, XmlWriter out, XmlGeneratorContext context) {
        generator.rtfgenerate(this, out, context);
    }

   /**
    * Combines b[0..3] most significant byte first; the 0xFF masks stop sign extension, so
    * {0xFF,0,0,1} gives 4278190081 instead of a negative value. Needs at least four bytes.
    */
   public static final long unsignedIntToLong(byte[] b)
        {
            long l = 0;
            l |= b[0] & 0xFF;
            l <<= 8; 
            l |= b[1] & 0xFF;
            l <<= 8;
            l |= b[2] & 0xFF;
            l <<= 8;
            l |= b[3] & 0xFF;
            return l;
        }
   
   public byte[] deleteOLEHeader (byte[] original) throws Exception {
		
		int pointer = 0;
		int tnameLength = 0;
		String value = null;
	
		// ByteBuffer reads big-endian by default, and each field read is printed to standard
		// output; the reads advance to position 24, so inputs shorter than 24 bytes fail before
		// any bytes are copied.
		ByteBuffer buff = ByteBuffer.wrap(original, 0, original.length);
		System.out.println("VERSION " + buff.getShort());
		
		System.out.println("FORMAT " + buff.getShort());
		
		value = String.valueOf(buff.get());
		System.out.println(value);
		
		tnameLength = buff.getInt();
		System.out.println("NAME LENGTH " + tnameLength);

		
		System.out.println("tmp: "+ buff.position());
		value = String.valueOf(buff.get());
		System.out.println(value);
		
		value = String.valueOf(buff.get());
		System.out.println(value);
		
		value = String.valueOf(buff.get());
		System.out.println(value);
		
		value = new String(original, buff.position(), tnameLength);
		System.out.println("TYPE NAME " + value);
	    
		// this will move forward the buffer position onto the next set of bytes
		// and skip the empty bytes
	    value = String.valueOf(buff.getLong());
	    System.out.println("EMPTY BYTES " + value);
	    
	    value = String.valueOf(buff.getInt());
	    System.out.println("DATA LENGTH " + value);
	    
	    int sizeBuf = original.length;
	    System.out.println("SIZE BUF " + sizeBuf);
	    
	    System.out.println("POSITION " + buff.position());
	    
	    // header length: fixed fields, type name, empty bytes and data length
	    pointer = OLE_VERSION + FORMAT + OBJECT_TYPE_NAME_LENGTH + tnameLength + EMPTY_BYTES + DATA_BLOCK_LENGTH;
	    // With a type-name length of 8 and a 100-byte input, pointer is 24 + 8 = 32 and the result
	    // holds bytes 32..99, 68 in all; a pointer beyond the array length makes this allocation
	    // throw NegativeArraySizeException.
	    byte [] result = new byte[sizeBuf - pointer];
	    
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    stream.write(original, pointer, (sizeBuf - pointer));
	    result = stream.toByteArray();
	    stream.close();
	    
	    return result;
	}

	public RtfPicture getDataPictOLE() {
		return _dataPictOLE;
	}

	public String getObjectClass() {
		return _objectClass;
	}
	
}
