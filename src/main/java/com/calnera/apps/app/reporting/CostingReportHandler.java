/*
 * Builds one XML fragment per table cell for a costing report and stores it as the cell's value.
 * populateCell reads a column name, an image map, product and material detail maps and a list of
 * order rows from the evaluated entry. It writes them under a Details element. The table framework
 * calls createCell, then populateCell for the same data; prepareEvaluation does nothing. Text
 * values pass through SampleMaterialOrderDRCHandler.getFormatedStringForReport, and a static
 * counter shared by all instances feeds the colHeader1 number.
 */
package com.calnera.apps.app.reporting;

import com.calnera.apps.apr.rpt.RPTUtil;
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

@SuppressWarnings("rawtypes")
public class CostingReportHandler implements DataHandler
{
    /**
     * Shared by every instance and every call of populateCell, and never reset.
     */
    public static int counter = 0;

    public Cell createCell(Column column, EvaluatedData evdata)
    {
        return (Cell) new  StringCell(column);
    }

    /**
     * The entry must supply image, prodDetails, matDetails and orderDetails, because the maps and
     * the list are used without null checks and a missing one ends the call with an exception.
     */
    public void populateCell(Cell cell, EvaluatedData data)
    {
    	final StringWriter sw = new StringWriter();
        final XMLWriter xw = XMLWriterFactory.newWriter(sw);
        
        final String colName = (String) data.getEntry().get("colName");
        final LinkedHashMap<String,String> matDetails = (LinkedHashMap<String,String>) data.getEntry().get("matDetails");
        final LinkedHashMap<String,String> prodDetails = (LinkedHashMap<String,String>) data.getEntry().get("prodDetails");
        final HashMap<String,String> sImage =  (HashMap<String,String>) data.getEntry().get("image");
        final MapList orderDetails =(MapList) data.getEntry().get("orderDetails");
        
        xw.startElement("Details");
        // Adds the counter, incremented on every call, to the current time in milliseconds, so two
        // cells populated in the same millisecond still get different numbers: with time t and
        // counter 4, the first gives t+4 and the next t+5.
        RPTUtil.addText(xw, "colHeader1",  System.currentTimeMillis()+counter++ +"");


        RPTUtil.addText(xw, "colHeader", colName);

        xw.startElement("primaryImage");
        // The image map is keyed by column name, and its value is split on commas. For example
        // "x,y.png" writes objectId x and primaryImageName y.png, while a null or blank value
        // writes both elements empty.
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
        // Only one Item is opened, at the first entry, and it is closed after the fourth (i == 3).
        // Each entry writes its key and then its formatted value as two prodHeader elements.
        int i=0;
        for (Iterator iterator = prodDetails.keySet().iterator(); iterator.hasNext(); i++) {
			if(i == 0)
				xw.startElement("Item");
			String key = (String) iterator.next();
			RPTUtil.addText(xw, "prodHeader", key);
			RPTUtil.addText(xw, "prodHeader", SampleMaterialOrderDRCHandler.getFormatedStringForReport(prodDetails.get(key)));
			if(i == 3)
				xw.endElement();
		}
        // After the loop i equals the entry count: with 1 to 3 entries the Item is still open and
        // is closed here, with 4 or more it was closed inside the loop, and with none it was never
        // opened.
        if(i > 0 && i < 4)
        	xw.endElement();
        xw.endElement();
        
        xw.startElement("sucDetails");
        i=0;
        for (Iterator iterator = matDetails.keySet().iterator(); iterator.hasNext(); i++) {
        
        	// Groups of six entries share one Item, opened at i = 0, 6, 12 and closed at i = 5,
        	// 11, 17.
        	if(i % 6 == 0)
				xw.startElement("Item");
			String key = (String) iterator.next();
			RPTUtil.addText(xw, "prodHeader", key);
			RPTUtil.addText(xw, "prodHeader", SampleMaterialOrderDRCHandler.getFormatedStringForReport(matDetails.get(key))+"");
			if(i % 6 == 5)
				xw.endElement();
		}
        // A count that is not a multiple of six leaves the last Item open. With 8 entries, 8 % 6
        // is 2, so the second Item is closed here, while with 0 or 12 entries nothing is left
        // open.
        if(i%6 != 0)
        	xw.endElement();
        xw.endElement();
        xw.startElement("soliDetails");
        i=0;
        for (Iterator it = orderDetails.iterator(); it.hasNext();)  
		 {
			Map map = (Map) it.next();
			 // i serves as a flag: the first row's keys become the single soliHeaders row and i
			 // becomes 1, so later rows write only values. Each row writes its values in its own
			 // key order, so the columns line up only if every row iterates its keys in the same
			 // order.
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
				 String value = (String)map.get(i22.next());
				 RPTUtil.addText(xw, "soliValue", SampleMaterialOrderDRCHandler.getFormatedStringForReport(value));
			 }
			 xw.endElement();
		 }
        xw.endElement();
        xw.endElement();

        // Every startElement above has been matched by now, so the whole Details fragment becomes
        // the cell's single value.
        cell.addValue(sw.toString());
    }

    /**
     * No preparation is done here; populateCell takes all of its input from each entry.
     */
    public void prepareEvaluation(Column col, EvaluationInput evinput)
    {
    	
    }
}
