/*
 * Renders a sample material order as the XML value of a report cell. The cell holds a primary
 * image, the material details in groups of five key and value pairs, and a table of order lines
 * with a header row taken from the first line. It also provides getFormatedStringForReport, which
 * CostingReportHandler and RFQReportHandler call too, so a change to its output affects all three
 * reports. The framework creates a StringCell via createCell and fills it with one string in
 * populateCell; prepareEvaluation does nothing.
 */
package com.calnera.apps.app.reporting;

import com.calnera.apps.apr.rpt.RPTUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import matrix.util.StringList;

@SuppressWarnings("rawtypes")
public class SampleMaterialOrderDRCHandler implements DataHandler
{
    /**
     * Shared by all instances and never reset; it keeps colHeader1 values distinct within one
     * millisecond.
     */
    public static int counter = 0;

    public Cell createCell(Column column, EvaluatedData evdata)
    {
        return (Cell) new  StringCell(column);
    }

    public void populateCell(Cell cell, EvaluatedData data)
    {
    	final StringWriter sw = new StringWriter();
        final XMLWriter xw = XMLWriterFactory.newWriter(sw);
        
        // image, matDetails and orderDetails are used without null checks, so the entry must
        // supply them.
        final String colName = (String) data.getEntry().get("colName");
        final LinkedHashMap<String,String> matDetails = (LinkedHashMap<String,String>) data.getEntry().get("matDetails");
        final HashMap<String,String> sImage =  (HashMap<String,String>) data.getEntry().get("image");
        final MapList orderDetails =(MapList) data.getEntry().get("orderDetails");
        xw.startElement("Details");
        RPTUtil.addText(xw, "colHeader1",  System.currentTimeMillis()+counter++ +"");
        RPTUtil.addText(xw, "colHeader", colName);
        xw.startElement("primaryImage");
        // The image map is keyed by column name and holds "objectId,imageName"; a null or blank
        // value writes both elements empty.
        String image = sImage.get(colName);
        if(image != null && !image.trim().equals("")){
        	 String[] str = image.split(",");
        	 RPTUtil.addText(xw, "objectId", str[0] != null ?str[0] : "");
        	 RPTUtil.addText(xw, "primaryImageName", str.length > 1 && str[1] != null ?str[1] : "");
        }else{
        	RPTUtil.addText(xw, "objectId", "");
       	    RPTUtil.addText(xw, "primaryImageName", "");
        }
        xw.endElement();
        xw.startElement("prodDetails");
        // tagPerLine is true while an Item is open, so the check after the loop can close a last
        // group of fewer than five entries.
        int i=0;boolean tagPerLine = false;
        for (Iterator iterator = matDetails.keySet().iterator(); iterator.hasNext(); i++) {
        	// With 7 entries, Items open at i = 0 and 5 and the first closes at i = 4. The second
        	// is still open after the loop, and the flag closes it there; with exactly 5 entries
        	// the flag is already false.
        	if(i%5 == 0){
				xw.startElement("Item");
				tagPerLine  = true;
			}
			String key = (String) iterator.next();
			RPTUtil.addText(xw, "prodHeader", key);
			RPTUtil.addText(xw, "prodHeader", getFormatedStringForReport(matDetails.get(key)));
			if(i % 5 == 4){
				xw.endElement();
				tagPerLine  = false;
			}
		}
        if(tagPerLine)
			xw.endElement();
        xw.endElement();
        
        
        xw.startElement("soliDetails");
          i = 0;
        for (Iterator it = orderDetails.iterator(); it.hasNext();) {
			 Map map = (Map) it.next();
			 // Only the first order line writes the soliHeaders row; i then becomes 1.
			 if(i == 0){
				 xw.startElement("soliHeaders"); 
				 for (Iterator i21 = map.keySet().iterator(); i21.hasNext();)
					RPTUtil.addText(xw, "soliHeader", getFormatedStringForReport((String)i21.next()));
				 xw.endElement(); i++; 
			 }
			 xw.startElement("soliValues");
			 // Values follow each row's own key order, so they line up under the headers only if
			 // every row iterates keys in the same order as the first.
			 for (final Object key: map.keySet())
				 RPTUtil.addText(xw, "soliValue", getFormatedStringForReport((String) map.get(key)));
			 xw.endElement();
		}
        
        xw.endElement();
        xw.endElement();

        // All elements are closed, so the fragment is complete when stored.
        cell.addValue(sw.toString());
    }
    
    
    
    
    /**
     * Returns the value formatted for the report view: words longer than
     * ten characters are broken up with zero-width spaces.
     * 
     * @param value the text to format
     * @return the formatted text, or a single zero-width space for empty input
     */
    public static String getFormatedStringForReport(String value) {
    	
    	// Words longer than LIMIT are cut into chunks joined by zero-width spaces, which lets a
    	// renderer wrap long words.
    	StringBuilder sbKeyValuePair = new StringBuilder();
    	char joiningChar = '\u200b';
		final int LIMIT = 10;
		CharSequence limitText = null;
		
		// Null or empty input, as UIUtil.isNullOrEmpty judges it, skips all splitting.
		if(!UIUtil.isNullOrEmpty(value)){
			
			 final StringList sl = FrameworkUtil.split(value, " "); 	
	         String text = null;                 

	         // The value is split on spaces, and each word is handled on its own.
	         for (int j = 0; j < sl.size(); j++) { 	            
                 text = (String)sl.get(j); 

                 // For a 23-character word, the first pass writes 10 characters plus a zero-width
                 // space and keeps 13. The second writes 10 more plus one, keeps 3, and appends
                 // another zero-width space, those 3 characters and a space. The result is chunk,
                 // ZWSP, chunk, ZWSP, ZWSP, tail, space.
                 if(text.length() > LIMIT ){  	                	 
                	 do{
                		 limitText = text.substring(0, LIMIT);
                		 sbKeyValuePair.append(limitText).append(joiningChar);                		 
                		 // The literal 10 here is the same width as LIMIT, so changing one
                		 // requires changing the other.
                		 text = text.substring(10);                		 
                		 // The remainder always has at least one character here, because the word
                		 // was longer than LIMIT when it was cut.
                		 if (text.length() <= LIMIT){ 
	                		 sbKeyValuePair.append(joiningChar);
	                		 sbKeyValuePair.append(text); 
	                		 sbKeyValuePair.append(" ");
                		 }
                	 }while(text.length() > LIMIT);
                	 
                 }else{
                	 // Every word, short or chunked, ends with a space, so non-empty output always
                	 // has a trailing space.
                	 sbKeyValuePair.append(text).append(" "); 
                 }
	         }
		}else{
			sbKeyValuePair.append(joiningChar);
		}            
	    return sbKeyValuePair.toString();

    }

    /**
     * Nothing is prepared; all input comes from each entry in populateCell.
     */
    public void prepareEvaluation(Column col, EvaluationInput evinput)
    {
    	
    }
}
