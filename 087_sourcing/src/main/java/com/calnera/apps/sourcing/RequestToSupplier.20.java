package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ListUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Element;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.StringList;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A sourcing request object. It exports line items to an .xls workbook, maps line-item quantities,
 * and moves document connections between a base and a draft.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {

    /**
     * The "to." prefix reads the entered name of the connected object when used as a relationship
     * select.
     */
    public static final String SELECT_LINE_ITEM_ENTERED_NAME = "to." + getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
    public static final String SELECT_ANNUAL_QUANTITY = getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);
    public static final String RELATIONSHIP_SOURCING_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_SourcingDocument");

    /**
     * Ids of the documents connected from this object through the Sourcing Document relationship.
     */
    public static final String SELECT_DOCUMENT_IDS = "from[" + RELATIONSHIP_SOURCING_DOCUMENT + "].to.id";

    public static final String SELECT_RECEIVING_PLANT = getAttributeSelect(ATTRIBUTE_RECEIVING_PLANT);

    public HSSFWorkbook getLineItemsFromDatabase(Context context, StringList ids) throws FrameworkException {
        MapList exportList = new MapList();
        boolean contextPushed = false;
        boolean startSessionTemp = openObject(context);

        String type = null;
        StringList oidList = new StringList();
        StringList max = new StringList();
        Map<String, String> columnTypeMap = new HashMap<String, String>();

        MapList subSuppliermaplist = new MapList();
        String language = context.getSession().getLanguage();

        // This parse runs outside the try block. A missing or non-numeric property throws directly
        // instead of being wrapped.
        int exportStringBufferSize = Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxSourcing.ExportStringBufferSize"));

        HSSFWorkbook workbook = new HSSFWorkbook();

        try {
            Person person = Person.getPerson(context);
            String person_id = person.getName();
            String eiDel = person.getExportImportDelimiter(context, person_id);
            String dateFormat = person.getExportImportDateFormat(context, person_id).trim();

            // Create a workbook with a single worksheet
            HSSFSheet worksheet = workbook.createSheet("RFQ Line Items");

            // The second row is hidden and holds the internal key of each column
            HSSFRow row0 = worksheet.createRow(0);
            // Row 1 holds each column's internal key. A height of 0 keeps it in the file but out
            // of sight.
            HSSFRow rowInternal = worksheet.createRow(1);
            rowInternal.setHeightInPoints(15);
            rowInternal.setHeight((short) 0);

            Map subMap = new HashMap();
            StringList sList1 = new StringList();
            StringList sList2 = new StringList();

            // Attribute columns already written to the header
            StringList colList = new StringList();

            String agGroupAttrAslevelSel = getAttributeSelect(ATTRIBUTE_ATTRIBUTE_FILTER);
            String LASelect = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].to.name";

            String strOwner = "";
            int count = 0;
            boolean isFirstPageLine = false;
            String jsTreeID = "";
            String language2 = context.getSession().getLanguage();

            // Build the header rows
            for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
                jsTreeID = (String) iterator.next();
                LineItem objLineItem = new LineItem(jsTreeID);
                String lineItemId = this.getId();
                Element lineItemsAG = objLineItem.getLineItemDataDocument(context).getRootElement();

                HSSFCellStyle redStyle = workbook.createCellStyle();
                HSSFFont font = workbook.createFont();
                font.setColor(HSSFFont.COLOR_RED);
                redStyle.setFont(font);
                // Palette slot 40 is redefined for the whole workbook, so every style filled with
                // index 40 shows this colour. Red-font styles mark required columns.
                workbook.getCustomPalette().setColorAtIndex((short) 40, (byte) 178, (byte) 161, (byte) 199);
                redStyle.setFillForegroundColor((short) 40);
                redStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

                HSSFCellStyle styleColor = workbook.createCellStyle();
                styleColor.setFillForegroundColor((short) 40);
                styleColor.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);


                // The seven standard columns are written once, for the first id, which leaves
                // count at 7 before any attribute column.
                if (isFirstPageLine == false) {
// Add the Standard Columns

                    sList1.add("Entered Name");
                    row0.createCell((short) 0).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Name"));
                    row0.getCell((short) 0).setCellType(HSSFCell.CELL_TYPE_STRING);
                    row0.getCell((short) 0).setCellStyle(redStyle);
                    rowInternal.createCell((short) 0).setCellValue("Entered Name");

                    columnTypeMap.put("Entered Name", "string");

                    count = count + 1;

                    sList1.add("Description");
                    row0.createCell((short) 1).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Description"));
                    row0.getCell((short) 1).setCellType(HSSFCell.CELL_TYPE_STRING);
                    rowInternal.createCell((short) 1).setCellValue("Description");
                    row0.getCell((short) 1).setCellStyle(styleColor);

                    columnTypeMap.put("Description", "string");
                    count = count + 1;

                    sList1.add("Annual Part Quantity");
                    row0.createCell((short) 2).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.LineItem.RequiredQuantity"));
                    row0.getCell((short) 2).setCellType(HSSFCell.CELL_TYPE_STRING);
                    row0.getCell((short) 2).setCellStyle(redStyle);
                    rowInternal.createCell((short) 2).setCellValue("Annual Part Quantity");

                    columnTypeMap.put("Annual Part Quantity", "integer");
                    count = count + 1;

                    sList1.add("Unit of Measure");
                    row0.createCell((short) 3).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.UnitOfMeasure"));
                    row0.getCell((short) 3).setCellType(HSSFCell.CELL_TYPE_STRING);
                    rowInternal.createCell((short) 3).setCellValue("Unit of Measure");
                    row0.getCell((short) 3).setCellStyle(styleColor);

                    columnTypeMap.put("Unit of Measure", "string");
                    count = count + 1;

                    sList1.add("Required Availability");
                    row0.createCell((short) 4).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.LineItem.RequiredAvailability"));
                    row0.getCell((short) 4).setCellType(HSSFCell.CELL_TYPE_STRING);
                    rowInternal.createCell((short) 4).setCellValue("Required Availability");
                    row0.getCell((short) 4).setCellStyle(styleColor);

                    columnTypeMap.put("Required Availability", "Date");
                    count = count + 1;

                    sList1.add("Receiving Plant");
                    row0.createCell((short) 5).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.LineItem.ReceivingPlant"));
                    row0.getCell((short) 5).setCellType(HSSFCell.CELL_TYPE_STRING);
                    rowInternal.createCell((short) 5).setCellValue("Receiving Plant");
                    row0.getCell((short) 5).setCellStyle(styleColor);
                    columnTypeMap.put("Receiving Plant", "String");
                    count = count + 1;

                    sList1.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Splits"));
                    row0.createCell((short) 6).setCellValue(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Splits"));
                    row0.getCell((short) 6).setCellType(HSSFCell.CELL_TYPE_STRING);
                    // The Splits column has an empty hidden key, and its list entry is the
                    // localized label. The data loop finds it through the same resource lookup, so
                    // both must use the same key.
                    rowInternal.createCell((short) 6).setCellValue("");
                    row0.getCell((short) 6).setCellStyle(styleColor);

                    columnTypeMap.put(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                            new Locale(language), "emxSourcing.Common.Splits"), "String");

                    count = count + 1;
                    isFirstPageLine = true;
                }


// Add the AGs and Attributes at the Line Item Level
                MapList agsList = objLineItem.getAttributeGroupsForExport(context, lineItemId);

                for (Iterator iterator2 = agsList.iterator(); iterator2.hasNext();) {
                    Map agMap = (Map) iterator2.next();
                    String attrGrpKey = agMap.get("key").toString();
                    String attrGrpName = agMap.get(DomainObject.SELECT_NAME).toString();
                    String role = agMap.get("role").toString();
                    String AGScope = agMap.get("scope").toString();
                    String agLevel = agMap.get("AGLevel").toString();
                    String requiredVal = "";
                    DebugUtil.debug("key = " + attrGrpKey + " <-> " + "name = " + attrGrpName + " <-> " + "role = " + role + " <-> " + "scope = " + AGScope);

                    String attrType = "";
// Get the Attribute groups for the buyer
                    if ("role_Buyer".equals(role)) {
                        // The scope is matched as a substring of the scope text.
                        if (AGScope.contains("- All Line Item")) {
                            strOwner = "Buyer";

                            for (Iterator iterator1 = objLineItem.getAttributeFlags(context, lineItemsAG, attrGrpKey , this.getId()).iterator(); iterator1.hasNext();) {
                                Map attrFlags = (Map) iterator1.next();
                                String attKey = attrFlags.get("key").toString();
                                String hasAttr = attrFlags.get("req").toString();
                                String attrName = attrFlags.get(DomainObject.SELECT_NAME).toString();

                                String attrSymName = PropertyUtil.getSchemaProperty(context, attrName);
                                HashMap attrMap = AttributeMaster.getAttributeInfo(context, attrSymName, true);
                                String attrInfo = "";

                                // A missing or empty type defaults to "string".
                                if (attrMap.size() > 0 && attrMap.containsKey("type"))
                                {
                                    attrType = (String) attrMap.get("type");
                                    if (attrType.equals("")) {
                                        attrType = "string";
                                    }
                                }
                                else {
                                    attrType = "string";
                                }

                                DebugUtil.debug("The Type of the attribute " + attrSymName + " is " + attrType);
                                // This string is both the column's identity for de-duplication and
                                // the recipe the data loop parses to fetch each value. Its field
                                // order must stay in step with the tokenizer there.
                                String strColumnInfo = attrGrpName + ";" + attrName + ";" + attKey + ";" + attrGrpKey + ";" + attrType +
                                               ";" + agLevel + ";" + strOwner;

                                // Columns are the union over all line items. The owner is part of
                                // the key, so the same attribute gets one column per supplier and
                                // another for the buyer.
                                if (!colList.contains(strColumnInfo)) {
                                    sList1.add(strColumnInfo);
                                    if (hasAttr.equalsIgnoreCase("yes")) {

                                        // Attributes flagged "yes" as required get the "(R)"
                                        // suffix and the red style.
                                        row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName + "::(R)");
                                        row0.getCell((short) count).setCellStyle(redStyle);
                                    } else {
                                        row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName);
                                        row0.getCell((short) count).setCellStyle(styleColor);
                                    }
                                    // The hidden key uses a different field order from the column
                                    // string and leaves out the owner. Columns for the same
                                    // attribute under different suppliers therefore share one
                                    // hidden key and differ only in their header label.
                                    rowInternal.createCell((short) count).setCellValue(attrGrpKey + ";" + attKey + ";" + agLevel + ";" + attrType + ";" + attrName + ";" + attrGrpName);

                                    colList.add(strColumnInfo);
                                    count = count + 1;
                                }
                            }
                        }
                        else if (AGScope.contains("- Specific Line Item")) {
                            // Add supplier name to each Cell header
                            List searchSupplierList = objLineItem.getSuppliersFromXML(context);

                            for (Iterator iter = searchSupplierList.iterator(); iter.hasNext();) {
                                HashMap tempMap = (HashMap) iter.next();
                                // For supplier-specific groups, the owner is each supplier's name.
                                // One column is added per supplier and attribute.
                                strOwner = (String) tempMap.get("name");
                                for (Iterator iterator1 = objLineItem.getAttributeFlags(context, lineItemsAG, attrGrpKey , this.getId()).iterator(); iterator1.hasNext();) {
                                    Map attrFlags = (Map) iterator1.next();
                                    String attKey = attrFlags.get("key").toString();
                                    String hasAttr = attrFlags.get("req").toString();
                                    String attrName = attrFlags.get(DomainObject.SELECT_NAME).toString();

                                    String attrSymName = PropertyUtil.getSchemaProperty(context, attrName);
                                    HashMap attrMap = AttributeMaster.getAttributeInfo(context, attrSymName, true);
                                    String attrInfo = "";

                                    if (attrMap.size() > 0 && attrMap.containsKey("type")) {
                                        attrType = (String) attrMap.get("type");
                                        if (attrType.equals("")) {
                                            attrType = "string";
                                        }
                                    } else {
                                        attrType = "string";
                                    }

                                    DebugUtil.debug("The Type of the attribute " + attrSymName + " is " + attrType);
                                    String strColumnInfo = attrGrpName + ";" + attrName + ";" + attKey + ";" + attrGrpKey + ";" + attrType +
                                                   ";" + agLevel + ";" + strOwner;
                                    if (!colList.contains(strColumnInfo)) {
                                        sList1.add(strColumnInfo);

                                        if (hasAttr.equalsIgnoreCase("yes")) {
                                            row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName + "::(R)");
                                            row0.getCell((short) count).setCellStyle(redStyle);
                                        } else {
                                            row0.createCell((short) count).setCellValue(strOwner + "::" + attrGrpName + "::" + attrSymName);
                                            row0.getCell((short) count).setCellStyle(styleColor);
                                        }
                                        rowInternal.createCell((short) count).setCellValue(attrGrpKey + ";" + attKey + ";" + agLevel + ";" + attrType + ";" + attrName + ";" + attrGrpName);

                                        count = count + 1;

                                        colList.add(strColumnInfo);

                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Data rows start at 2, below the label row and the hidden key row.
            int rowNumCnt = 2;
            StringList seenDocIds = new StringList();


            for (Iterator itrTxtLISheet = ids.iterator(); itrTxtLISheet.hasNext();) {
                jsTreeID = (String) itrTxtLISheet.next();
                LineItem liBusObj = new LineItem(jsTreeID);
                String lineItemId = this.getId();
                Element lineItemsAG = liBusObj.getLineItemDataDocument(context).getRootElement();

                StringBuffer sbRFQDetails = new StringBuffer();
                String strQuote = "\"";
                int sCount = 0;
                String enteredNamevalue = "";
                int isDuplicate = 0;


                enteredNamevalue = liBusObj.getAttributeValue(context, "Entered Name");

                if (seenDocIds.contains(enteredNamevalue)) {
                    isDuplicate = 1;
                }


                HSSFRow rowData_Txt1 = worksheet.createRow(rowNumCnt);

                for (Iterator sItr = sList1.iterator(); sItr.hasNext();) {
                    String strAttr = (String) sItr.next();
                    String value = null;
                    String attrType = "";
                    String symName = "";
                    String attrUnit = "";
                    // Only attribute columns contain ';'. Standard column names have none, so they
                    // take the branch below.
                    if (strAttr != null && strAttr.indexOf(";") > 0) {
                        // The seven tokens come back in the order they were joined in the header
                        // loop: group name, attribute name, attribute key, group key, type, level,
                        // owner. StringTokenizer skips empty tokens, so every field must be
                        // non-empty and free of ';', or the later tokens shift.
                        StringTokenizer st = new StringTokenizer(strAttr, ";");

                        String attrGrpName = st.nextToken();
                        String attName = st.nextToken();
                        String attKey = st.nextToken();
                        String attrGrpKey = st.nextToken();
                        attrType = st.nextToken();
                        String agLevel = st.nextToken();
                        String attOwner = st.nextToken();
                        // Buyer-wide values are looked up with a null owner. Supplier-specific
                        // columns pass the supplier name.
                        if (attOwner.equals("Buyer")) {
                            attOwner = null;
                        }
                        String attrSymName = PropertyUtil.getSchemaProperty(context, attName);

                        List<Attribute> valuesList = new ArrayList<Attribute>();
                        // At the "LI" level, group and attribute keys are looked up by name in
                        // each line item's own document, not taken from the header string.
                        if (agLevel.equals("LI")) {
                            String keyAG = LineItem.findAgKeyByName(lineItemsAG, attrGrpName);
                            String keyAttr = LineItem.findAGAttrKeyByName(lineItemsAG, attrGrpName, attName);
                            valuesList = XMLHelper.findAGAttrValue(lineItemsAG, keyAG, keyAttr, attOwner);
                            // A value is used only when exactly one attribute matches. No match or
                            // several matches leave the cell empty.
                            if (valuesList.size() == 1) {
                                String xmlAttrValue = valuesList.get(0).getValue();
                                value = (String) xmlAttrValue;
                            }
                        } else {
                            List<Attribute> valuesList1 = XMLHelper.findAGAttrValue(lineItemsAG,attrGrpKey,attKey, attOwner);
                            if (valuesList1.size() == 1) {
                                String xmlAttrValue = valuesList1.get(0).getValue();
                                value = (String) xmlAttrValue;
                            }

                        }

                    } else if (strAttr != null && strAttr.indexOf("::") <= 0) {

                        if (strAttr.equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                                new Locale(language), "emxSourcing.Common.Splits"))) {
                            MapList splitsList = liBusObj.getSplits(context, null, null, null, null);

                            if (splitsList.size() > 0) {
                                value = "Yes";
                            } else {
                                value = "No";
                            }
                            // Duplicate entered names get the line item id appended
                            if (isDuplicate == 1) {
                                String strLItem = liBusObj.getId();
                                String strOldName = rowData_Txt1.getCell((short) 0).getStringCellValue();
                                rowData_Txt1.getCell((short) 0).setCellValue(strOldName + "--" + strLItem);


                            }

                        }
                        else if (strAttr.equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                                new Locale(language), "emxSourcing.Company.Description"))) {
                            value = liBusObj.getDescription(context);

                        }
                        else {

                            value = liBusObj.getAttributeValue(context, strAttr);
                            DebugUtil.debug(" This is an LI attribute --> " + strAttr + " the value of the Attr is --> " + value);
                        }
                    }

                    if (value == null) {
                        value = "";
                    }
                    // Standard columns take their type from columnTypeMap. Every column name
                    // without ';' must have an entry there, or attrType becomes null and the
                    // checks below throw.
                    if (attrType.equals("") && !strAttr.contains(";")) {
                        attrType = columnTypeMap.get(strAttr);
                    }


// Numeric columns are written as numbers when they parse, everything else as text

                    if (attrType.equals("integer") || attrType.equals("real")) {

                        String strStringToConvert = value;
                        try {
                            Double convertedDouble = Double.parseDouble(strStringToConvert);
                            rowData_Txt1.createCell((short) sCount).setCellValue(convertedDouble);
                            rowData_Txt1.getCell((short) sCount).setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                        }
                        catch (NumberFormatException e) {
                            rowData_Txt1.createCell((short) sCount).setCellValue(strStringToConvert);
                             rowData_Txt1.getCell((short) sCount).setCellType(HSSFCell.CELL_TYPE_STRING);
                        }

                    } else if (attrType.contains("Date")) {
                        rowData_Txt1.createCell((short) sCount).setCellValue(value);
                        rowData_Txt1.getCell((short) sCount).setCellType(HSSFCell.CELL_TYPE_STRING);
                    } else {
                        rowData_Txt1.createCell((short) sCount).setCellValue(value);
                        rowData_Txt1.getCell((short) sCount).setCellType(HSSFCell.CELL_TYPE_STRING);
                    }
                    sbRFQDetails.append((value + eiDel).trim());
                    sCount = sCount + 1;
                }
                // The name is recorded only after its row is written, so the first row with a
                // given entered name is not marked as a duplicate.
                seenDocIds.add(enteredNamevalue);

                rowNumCnt = rowNumCnt + 1;
            }

            // The freeze pane keeps the label row visible while scrolling.
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                HSSFSheet loopWs = workbook.getSheetAt(i);
                loopWs.createFreezePane(0, 1);
                int lastRow = worksheet.getLastRowNum();
                int lastCell = worksheet.getRow(0).getLastCellNum();
            }

        }
        catch(Exception e)
        {
            // Any failure while building the sheet is rethrown as a FrameworkException.
            throw new FrameworkException(e);
        }
        finally {
            // The object opened at the start is closed even when building fails.
            closeObject(context, startSessionTemp);
            if (contextPushed) {
                popContext(context);
            }
        }
        return workbook;
    }




    /**
     * Groups quantities by line item. Each Line Item connection starts a new group, keyed by its
     * entered name, holding that name mapped to its quantity. Rows reached through other
     * relationships join the current group under "name:plant". For example, nested rows "A" at
     * plant P1 with 60 give the key "A:P1" with value "60".
     */
    public HashMap getLineItemMap (Context context, RequestToSupplier rfq) throws Exception {

        StringList RFQSelects = new StringList(1);
        RFQSelects.add(DomainConstants.SELECT_ID);

        StringList lineItemSelects = new StringList(3);
        lineItemSelects.add(SELECT_LINE_ITEM_ENTERED_NAME);
        lineItemSelects.add("id[connection]");
        lineItemSelects.add(LineItem.SELECT_RECEIVING_PLANT);
        lineItemSelects.add(SELECT_ANNUAL_QUANTITY);
        lineItemSelects.add("name[connection]");


        // Expands two levels out from rfq, following any relationship but returning only line-item
        // objects. The grouping requires each nested row to follow its parent's Line Item row.
        MapList liList = rfq.getRelatedObjects(context,"*",
                DomainConstants.TYPE_LINE_ITEM,false,true, 2, RFQSelects,lineItemSelects,null, null,null,null, null);


        HashMap map2 = new HashMap();
        HashMap map1 = new HashMap();

        String key1 = "";
        String key2 ="";
        String key3 = "";
        String value1 = "";
        String value2 = "";
        String oldKey = "";

        for(int j=0; j<liList.size(); j++){

            // Entries are cast to Hashtable, so the list must hold Hashtables.
            Hashtable liHashtable = (Hashtable) liList.get(j);
            String relName = liHashtable.get("name[connection]").toString();

            if(relName.equals(DomainConstants.RELATIONSHIP_LINE_ITEM)){

                key1 = liHashtable.get(SELECT_LINE_ITEM_ENTERED_NAME).toString();
                value1 = liHashtable.get(SELECT_ANNUAL_QUANTITY).toString();

                // Skips storing the initial empty map before the first group exists.
                if(map2.size() > 0 ){
                    map1.put(oldKey, map2);
                }

                map2 = new HashMap ();

                map2.put(key1, value1);
                oldKey = key1;

            }else{

                key1 = liHashtable.get(SELECT_LINE_ITEM_ENTERED_NAME).toString();
                String recevingPlant = liHashtable.get(LineItem.SELECT_RECEIVING_PLANT).toString();
                value1 = liHashtable.get(SELECT_ANNUAL_QUANTITY).toString();
                map2.put(key1 + ":" + recevingPlant, value1);
                oldKey = key1;
            }
        }
        // Stores the last group. With no rows, the result is one empty-name key mapped to an empty
        // map. A repeated entered name replaces the earlier group.
        map1.put(oldKey, map2);
        return map1;

    }

    /**
     * For each id in fileRemove, the connection from the base is removed. For each id in
     * fileAdditions that is connected to the draft, the connection is moved from the draft to the
     * base. Ids not connected to the draft are left alone.
     */
    public void updateAttachements(Context context,String baseRFQID,String draftRFQID,
                                   boolean isRequestToSupplier) throws FrameworkException {
        try{

            StringList sourceRFQFileList = null ;
            StringList destRFQFileList = null;

            StringList fileAdditions = new StringList();
            StringList fileRemove = new StringList();
            StringList stringList = new StringList();
            StringList fileId = new StringList();

            DomainObject source = null;
            DomainObject destination = null;

            // Both branches read the same document select. Only the expected class of the two
            // objects differs, and a mismatched id fails the cast.
            if(isRequestToSupplier)   {

                RequestToSupplier sourceRTS = (RequestToSupplier)DomainObject.newInstance(context, baseRFQID,"Sourcing");
                RequestToSupplier destRTS = (RequestToSupplier)DomainObject.newInstance(context,draftRFQID,"Sourcing");
                sourceRFQFileList = sourceRTS.getInfoList(context, SELECT_DOCUMENT_IDS);
                destRFQFileList = destRTS.getInfoList(context, SELECT_DOCUMENT_IDS);
            }
            else  {

                LineItem sourceLI = (LineItem)DomainObject.newInstance(context, baseRFQID,"Sourcing");
                LineItem destLI = (LineItem)DomainObject.newInstance(context, draftRFQID,"Sourcing");
                sourceRFQFileList = sourceLI.getInfoList(context, SELECT_DOCUMENT_IDS);
                destRFQFileList = destLI.getInfoList(context, SELECT_DOCUMENT_IDS);
            }
            ListUtil.compareLists(sourceRFQFileList,
                    destRFQFileList, fileAdditions,
                    fileRemove, fileId);

            String mqlcommand = "";
            String con = null;
            for (Iterator itr = fileRemove.iterator(); itr.hasNext(); )
            {
                String relDocFileId = (String)itr.next();
                // Ids are passed as $1 to $4 arguments instead of being joined into the command
                // text.
                mqlcommand =  "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
                con = MqlUtil.mqlCommand(context,mqlcommand,new String[]  {baseRFQID,
                        relDocFileId,
                        RELATIONSHIP_SOURCING_DOCUMENT,
                        DomainConstants.SELECT_ID});
                // An empty result means no such connection exists, and the id is skipped.
                if (con.length() > 0) {
                    DomainRelationship.disconnect(context,con);
                }
            }

            for (Iterator itr1 = fileAdditions.iterator(); itr1.hasNext(); )
            {

                String relDocFileId = (String)itr1.next();
                mqlcommand =  "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
                con = MqlUtil.mqlCommand(context,mqlcommand,new String[]  {draftRFQID,
                        relDocFileId,
                        RELATIONSHIP_SOURCING_DOCUMENT,
                DomainConstants.SELECT_ID});

                if (con.length() > 0)  {
                    DomainRelationship.disconnect(context,con);
                    DomainRelationship.connect(context,
                            new DomainObject(baseRFQID),
                            RELATIONSHIP_SOURCING_DOCUMENT,
                            new DomainObject(relDocFileId));
                }
            }
        }
        catch(Exception e)   {

            throw new FrameworkException(e);
        }
    }

}
