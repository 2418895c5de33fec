/*
 * Builds the XML cell content for a quotation report. The quotation detail map is written in
 * groups of five key and value pairs. The optional line-item list becomes a header row plus one
 * row of values per item, where the image column is written as a nested element instead of text.
 * The result is one string added to the StringCell made by createCell. Text goes through
 * SampleMaterialOrderDRCHandler.getFormatedStringForReport, and a static counter makes the
 * colHeader1 number differ between calls in the same millisecond.
 */
package com.calnera.apps.app.reporting;

import com.calnera.apps.apr.rpt.RPTUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;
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

public class RFQReportHandler implements DataHandler
{
    /**
     * Separate from the counters of the other handlers; shared by all instances of this class and
     * never reset.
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
        
        // quotationDetails is iterated without a null check and must be present, whereas
        // lineItemDetails may be null.
        final String colName = (String) data.getEntry().get("colName");
        final LinkedHashMap<String,String> quotationDetails = (LinkedHashMap<String,String>) data.getEntry().get("quotationDetails");
        final HashMap<String,String> sImage =  (HashMap<String,String>) data.getEntry().get("image");
        final MapList lineItemDetails = (MapList) data.getEntry().get("lineItemDetails");
        xw.startElement("Details");
        // The current time in milliseconds plus the counter, incremented per call.
        RPTUtil.addText(xw, "colHeader1",  System.currentTimeMillis()+counter++ +"");
        RPTUtil.addText(xw, "colHeader", colName);
	
        xw.startElement("prodDetails");
        int i=0;
	     // Items open at indexes 0, 5, 10 and so on, and close at 4, 9, 14 and so on, or after the last entry.
	     for (Iterator iterator = quotationDetails.keySet().iterator(); iterator.hasNext(); i++) {
				if( i % 5 == 0)
					xw.startElement("Item");
				String key = (String) iterator.next();
				RPTUtil.addText(xw, "prodHeader", key);
				RPTUtil.addText(xw, "prodHeader", 
						SampleMaterialOrderDRCHandler.getFormatedStringForReport(quotationDetails.get(key)));
				// With 7 entries, Items open at i = 0 and 5 and close at i = 4 and, since the
				// iterator is then empty, at i = 6. An empty map writes no Item at all.
				if(i % 5 == 4 || !iterator.hasNext())
					xw.endElement();
			}
	    xw.endElement();
	     
	    // Without line items the soliDetails element is left out entirely.
	    if(lineItemDetails != null){
	    
		     xw.startElement("soliDetails"); i=0;
		     for (Iterator it = lineItemDetails.iterator(); it.hasNext();) 
			 {
				Map map = (Map) it.next();
				 // The first line item's keys become the one soliHeaders row; setting i to 1 keeps
				 // later items from repeating it.
				 if(i == 0){
					 xw.startElement("soliHeaders"); 
					 for (Iterator i21 = map.keySet().iterator(); i21.hasNext();) {
						RPTUtil.addText(xw, "soliHeader",
								SampleMaterialOrderDRCHandler.getFormatedStringForReport((String)i21.next()));
					 }
					 xw.endElement(); i++; 
				 } 
					 xw.startElement("soliValues");
					 for (Iterator i22 = map.keySet().iterator(); i22.hasNext();){
						 String key = (String) i22.next();
						 // The key match ignores case, so any spelling of the image key gets the
						 // image layout and every other column is written as formatted text.
						 if(!key.equalsIgnoreCase(DomainConstants.TYPE_IMAGE)){
							 
						 String value = (String)map.get(key);
							 RPTUtil.addText(xw, "soliValue", 
									SampleMaterialOrderDRCHandler.getFormatedStringForReport(value));
						 }else{
							 // The image value is a comma-separated pair: the first part becomes
							 // objectId and the second, if any, primaryImageName, both nested in
							 // primaryImage inside soliValue. A null or blank value writes both
							 // empty.
							 xw.startElement("soliValue");
							 xw.startElement("primaryImage");
							 String image = (String)map.get(key);
							 if(image != null && !image.trim().equals("")){
								 String[] str = image.split(",");
								 RPTUtil.addText(xw, "objectId", str[0] != null ?str[0] : "");
								 RPTUtil.addText(xw, "primaryImageName", str.length > 1 && str[1] != null ?str[1] : "");
							}else{
								RPTUtil.addText(xw, "objectId", "");
								RPTUtil.addText(xw, "primaryImageName", "");
							}
			        		// Closes primaryImage and then soliValue, keeping the row's elements
			        		// nested correctly.
			        		xw.endElement();
			        		xw.endElement();
						 }
					 }
					 xw.endElement();
			 }
		     xw.endElement();
	    }
        // Closes Details; prodDetails and soliDetails were closed earlier.
        xw.endElement();
        cell.addValue(sw.toString());
    }

    public void prepareEvaluation(Column col, EvaluationInput evinput)
    {
    	
    }
}
