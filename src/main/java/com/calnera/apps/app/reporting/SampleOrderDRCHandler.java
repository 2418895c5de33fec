/*
 * Renders one table cell as an XML fragment built from four entries of the evaluated row: a column
 * name, an image map, ordered product details and a list of order-line maps. createCell supplies
 * an empty string cell, and populateCell then writes the XML string into it as the cell's value.
 * The XML holds a unique-ish header value, the primary image reference for the column, product
 * pairs grouped into items, and a header row plus value rows for the order lines.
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

public class SampleOrderDRCHandler implements DataHandler
{

  /**
   * Shared by every instance and bumped once per populated cell.
   */
  public static int counter=0;
  
  /**
   * Every column gets a plain string cell that populateCell fills later.
   */
  @Override
  public Cell createCell(Column column, EvaluatedData data)
  {
    return new StringCell(column);
  }

  @Override
  public void populateCell(Cell cell, EvaluatedData data)
  {
    StringWriter sw = new StringWriter(); 
    XMLWriter w = XMLWriterFactory.newWriter(sw);
    String colName = (String)data.getEntry().get("colName");
    LinkedHashMap prodDetails = (LinkedHashMap)data.getEntry().get("productDetails");
    HashMap primaryImage = (HashMap)data.getEntry().get("image");
    MapList soliDetails = (MapList)data.getEntry().get("soliDetails");
    w.startElement("Details");
    // Current milliseconds plus the counter, with the counter incremented afterwards; millis 1000
    // and counter 3 give "1003" and leave the counter at 4.
    RPTUtil.addText(w,"colHeader1",System.currentTimeMillis()+counter+++"");
    RPTUtil.addText(w,"colHeader",colName);
    w.startElement("primaryImage");
    // The image map is keyed by column name; "a,b" gives objectId a and name b, and a value
    // without a comma leaves the name empty.
    String objId = (String)primaryImage.get(colName);
    if(objId!=null && !objId.trim().equals("")) {
      String objIdArr[] = objId.split(",");
      RPTUtil.addText(w,"objectId",objIdArr[0]!=null?objIdArr[0]:"");
      RPTUtil.addText(w,"primaryImageName",objIdArr.length>1 && objIdArr[1]!=null?objIdArr[1]:"");
    } else {
      RPTUtil.addText(w,"objectId","");
      RPTUtil.addText(w,"primaryImageName","");
    }
    w.endElement();
    w.startElement("prodDetails");
    int index =0;
    // product details are grouped into items of five entries each
    for(Iterator prdItr = prodDetails.keySet().iterator();prdItr.hasNext();) {
      // Seven keys give one Item with entries 0 to 4 and a second with 5 and 6.
      if(index%5==0) {
        w.startElement("Item");
      }
      String key = (String)prdItr.next();
      RPTUtil.addText(w,"prodHeader",key);
      RPTUtil.addText(w,"prodHeader",SampleMaterialOrderDRCHandler.getFormatedStringForReport((String)prodDetails.get(key)));
      // Closes each group after its fifth entry, or after the last entry.
      if(index%5==4 || !prdItr.hasNext()){
      w.endElement();
      }
      index++;
    }
    w.endElement();
    w.startElement("soliDetails");
    index = 0;
    for(Iterator sDItr = soliDetails.iterator();sDItr.hasNext();) {
      Map currentSoliMap = (Map)sDItr.next();
      // Headers come only from the first map's keys; each values row follows its own map's key
      // order.
      if(index==0){
        w.startElement("soliHeaders");
        for(Iterator soliHItr = currentSoliMap.keySet().iterator(); soliHItr.hasNext(); ) {
          String key = (String)soliHItr.next();
          RPTUtil.addText(w,"soliHeader",SampleMaterialOrderDRCHandler.getFormatedStringForReport(key));
        }
        w.endElement();
        index++;
      }
      w.startElement("soliValues");
      for(Iterator soliVItr = currentSoliMap.keySet().iterator(); soliVItr.hasNext(); ) {
        Object key = soliVItr.next();
        RPTUtil.addText(w,"soliValue",SampleMaterialOrderDRCHandler.getFormatedStringForReport((String)currentSoliMap.get(key)));
      }
     
      w.endElement();
    }
    w.endElement();
    w.endElement();
    // The whole XML text becomes the cell's single value.
    cell.addValue(sw.toString());
  }

  /**
   * No per-column setup is needed because populateCell reads everything from the row entry.
   */
  @Override
  public void prepareEvaluation(Column column, EvaluationInput input)
  {
    // nothing to do
  }

  
  
}
