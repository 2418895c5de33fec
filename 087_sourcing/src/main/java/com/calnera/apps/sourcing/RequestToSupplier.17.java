package com.calnera.apps.sourcing;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Element;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The object whose line items are exported and imported here. The relationship and type names used
 * unqualified below come from the implemented SourcingConstants.
 */
public class RequestToSupplier extends DomainObject implements  DocumentHolder,
        SourcingConstants {
    /**
     * Exports the given line items with their attribute group values through
     * SourcingUtil as an Excel or a CSV file. More than 255 columns always give
     * a CSV file.
     *
     * @throws FrameworkException
     * @see com.calnera.apps.sourcing.util.SourcingUtil
     */
    public String exportLineItems(Context context, StringList strList, String fileFormatType, String encoding, SourcingJob job)
            throws FrameworkException {
        // The flag returned here must reach closeObject in the finally block, so the object is
        // closed on every path, including failures.
        boolean contextPushed = openObject(context);
        boolean isTransactionActive = false;
        LineItem lineItemObj = null;
        String lineItemId = null;
        StringList headerRow = new StringList();
        // This holds the session language. It builds the Locale for every resource lookup and the
        // range translation below.
        String timezone = context.getSession().getLanguage();
        // fails early when the configured export buffer size is not a number
        Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxSourcing.ExportStringBufferSize"));
        // The log prefix is a tab-separated record that starts with "1". It becomes "1\t<RFQ
        // label>\t<this name>\t<export label>\t<success label>\t".
        String exportByBuyerMsg = "1" + "\t";
        StringList sLIAttrLabels = new StringList();
        StringList slColumnNames = new StringList();
        StringList coltypesList = new StringList();
        Vector headerRows = new Vector();
        Vector LIColumnData = new Vector();
        String logHeaderMessage = null;

        try {
            exportByBuyerMsg = exportByBuyerMsg
                    + EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.AssignedRTSQuotation.RFQ")
                    + "\t" + getInfo(context, DomainConstants.SELECT_NAME) + "\t"
                    + EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Job.LineItem.Export")
                    + "\t"
                    + EnoviaResourceBundle.getProperty(context,
                    "emxSourcingStringResource", new Locale(timezone),
                    "emxSourcing.Job.LogStatus.Success")
                    + "\t";
            StringList sgpNamePrefix = new StringList();
            Map colDataTypeMap = new HashMap();
            boolean attributesWritten = false;

            // First pass: collect the columns from every line item before any row is built.
            // Different line items can have different attribute groups, and each row must have a
            // cell for every column.
            Iterator liListIterator = strList.iterator();
            // With no job there is no abort check, no logging and no progress report.
            if (job != null) {
                job.checkForAbort(context);
                logHeaderMessage = EnoviaResourceBundle.getProperty(context,
                        "emxSourcingStringResource", new Locale(timezone),
                        "emxSourcing.Job.LineItem.LineItemExportHeader");
                job.logEntry(context, "export_log.txt",logHeaderMessage,exportByBuyerMsg + logHeaderMessage);

            }
            while (liListIterator.hasNext()) {
                lineItemId = (String) liListIterator.next();
                lineItemObj = new LineItem(lineItemId);
                // This is the id of this object, not of the current line item. It is passed on as
                // the owner when the attribute groups are read.
                String lineItemIdNew = getId();
                Element rootElement = lineItemObj.getLineItemDataDocument(context).getRootElement();
                // The fixed columns are written once, in this order. headerRow, sLIAttrLabels,
                // slColumnNames and coltypesList grow in step, so index i of each describes the
                // same column. "Entered Name" must stay first, because the Splits cell later edits
                // cell 0.
                if (!attributesWritten) {
                    headerRow.add("Entered Name");
                    String nameStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.Name");
                    // A label ending in "::(R)" marks a mandatory column in the exported file.
                    sLIAttrLabels.add(nameStr + "::(R)");
                    slColumnNames.add("Mandatory");
                    coltypesList.add("Entered Name");
                    // The row pass looks up a fixed column's data type in colDataTypeMap by its
                    // header name.
                    colDataTypeMap.put("Entered Name", "string");
                    headerRow.add("Description");
                    String descStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.Description");
                    sLIAttrLabels.add(descStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Description");
                    colDataTypeMap.put("Description", "string");
                    headerRow.add("Line Item Suppliers");
                    String suppliersStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.LineItemSuppliers");
                    sLIAttrLabels.add(suppliersStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Line Item Suppliers");
                    colDataTypeMap.put("Line Item Suppliers", "string");
                    headerRow.add("Annual Part Quantity");
                    String quantityStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.RequiredQuantity");
                    sLIAttrLabels.add(quantityStr + "::(R)");
                    slColumnNames.add("Mandatory");
                    coltypesList.add("Annual Part Quantity");
                    colDataTypeMap.put("Annual Part Quantity", "integer");
                    headerRow.add("Unit of Measure");
                    String uomStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.UnitOfMeasure");
                    sLIAttrLabels.add(uomStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Unit of Measure");
                    colDataTypeMap.put("Unit of Measure", "string");
                    headerRow.add("Required Availability");
                    String reqAvailStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.RequiredAvailability");
                    sLIAttrLabels.add(reqAvailStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Required Availability");
                    colDataTypeMap.put("Required Availability", "string");
                    headerRow.add("Receiving Plant");
                    String plantStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.LineItem.ReceivingPlant");
                    sLIAttrLabels.add(plantStr);
                    slColumnNames.add("optional");
                    coltypesList.add("Receiving Plant");
                    colDataTypeMap.put("Receiving Plant", "string");
                    headerRow.add("Splits");
                    String splitsStr = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(timezone),
                            "emxSourcing.Common.Splits");
                    sLIAttrLabels.add(splitsStr);
                    slColumnNames.add("optional");
                    // Splits has an empty type in coltypesList, but it is typed "string" in
                    // colDataTypeMap.
                    coltypesList.add("");
                    colDataTypeMap.put("Splits", "string");
                    attributesWritten = true;
                }

                Iterator agListIterator = lineItemObj.getAttributeGroupsForExport(context, lineItemIdNew).iterator();
                while (agListIterator.hasNext()) {
                    Map agMap = (Map) agListIterator.next();
                    String key = agMap.get("key").toString();
                    String agName = agMap.get("name").toString();
                    String agRole = agMap.get("role").toString();
                    String agScope = agMap.get("scope").toString();
                    String agLevel = agMap.get("AGLevel").toString();
                    DebugUtil.debug("key = " + key + " <-> " + "name = " + agName
                            + " <-> " + "role = " + agRole + " <-> " + "scope = "
                            + agScope);
                    String suppliersNameVal = "";
                    // Only buyer-role groups produce columns. "- All Line Item" scope gives one
                    // column per attribute, with "Buyer" as the supplier field. "- Specific Line
                    // Item" scope gives one column per supplier and attribute.
                    if ("role_Buyer".equals(agRole)) {
                        if (agScope.contains("- All Line Item")) {
                            suppliersNameVal = "Buyer";
                            List afList = lineItemObj.getAttributeFlags(context,
                                    rootElement, key, getId());
                            Iterator afListIterator = afList.iterator();
                            while (afListIterator.hasNext()) {
                                Map afMap = (Map) afListIterator.next();
                                String afKey = afMap.get("key").toString();
                                String afReq = afMap.get("req").toString();
                                String afName = afMap.get("name").toString();
                                String afNameSchemaProperty = PropertyUtil
                                        .getSchemaProperty(context, afName);
                                // The type falls back to "string" when the attribute info is
                                // empty, has no "type" entry, or has a blank type.
                                String attrColumnTypedb = "";
                                HashMap attrMap = AttributeMaster
                                        .getAttributeInfo(context,
                                                afNameSchemaProperty, true);
                                if (attrMap.size() > 0
                                        && attrMap.containsKey("type")) {
                                    attrColumnTypedb = (String) attrMap
                                            .get("type");
                                    if (attrColumnTypedb.equals("")) {
                                        attrColumnTypedb = "string";
                                    }
                                } else {
                                    attrColumnTypedb = "string";
                                }
                                DebugUtil.debug("The Type of the attribute "
                                        + afNameSchemaProperty + " is "
                                        + attrColumnTypedb);
                                // The header key has seven "|"-separated fields: group, attribute,
                                // attribute key, group key, type, level, supplier. An example is
                                // "Cost|Price|a1|g1|real|LI|Buyer". The row pass reads them back
                                // with StringTokenizer in this order. StringTokenizer skips empty
                                // fields, so every field must be non-empty and free of "|".
                                String colUniqueFinal = agName + "|" + afName
                                        + "|" + afKey + "|" + key + "|"
                                        + attrColumnTypedb + "|" + agLevel
                                        + "|" + suppliersNameVal;
                                // sgpNamePrefix keeps a column from being added twice when several
                                // line items carry the same group, attribute and supplier.
                                if (!sgpNamePrefix.contains(colUniqueFinal)) {
                                    headerRow.add(colUniqueFinal);
                                    // A flag of "yes" in any case makes the column mandatory.
                                    if (afReq.equalsIgnoreCase("yes")) {
                                        sLIAttrLabels.add(suppliersNameVal
                                                + "::" + agName + "::"
                                                + afNameSchemaProperty + "::"
                                                + agLevel + "::" + "(R)");
                                        slColumnNames.add("Mandatory");
                                    } else {
                                        sLIAttrLabels.add(suppliersNameVal
                                                + "::" + agName + "::"
                                                + afNameSchemaProperty + "::"
                                                + agLevel);
                                        slColumnNames.add("Optional");
                                    }

                                    // The type entry uses a different six-field order and has no
                                    // supplier: group key, attribute key, level, type, attribute
                                    // name, group name.
                                    coltypesList.add(key + "|"
                                            + afKey + "|" + agLevel + "|"
                                            + attrColumnTypedb + "|" + afName
                                            + "|" + agName);
                                    sgpNamePrefix.add(colUniqueFinal);
                                }
                            }

                        } else if (agScope.contains("- Specific Line Item")) {
                            // Suppliers come from the line item's XML. The supplier name becomes
                            // the last header field, so each supplier gets its own column.
                            List supplierNameList = lineItemObj
                                    .getSuppliersFromXML(context);
                            Iterator supplierNameListItr = supplierNameList
                                    .iterator();
                            while (supplierNameListItr.hasNext()) {
                                HashMap supplierMap = (HashMap) supplierNameListItr
                                        .next();
                                String name = (String) supplierMap.get("name");
                                suppliersNameVal = name;

                                List afList = lineItemObj.getAttributeFlags(
                                        context, rootElement, key, getId());
                                Iterator afListIterator = afList.iterator();
                                while (afListIterator.hasNext()) {
                                    Map afMap = (Map) afListIterator.next();
                                    String afKey = afMap.get("key").toString();
                                    String afReq = afMap.get("req").toString();
                                    String afName = afMap.get("name").toString();
                                    String afNameSchemaProperty = PropertyUtil
                                            .getSchemaProperty(context, afName);
                                    String attrColumnTypedb = "";
                                    HashMap attrMap = AttributeMaster
                                            .getAttributeInfo(context,
                                                    afNameSchemaProperty, true);

                                    if (attrMap.size() > 0
                                            && attrMap.containsKey("type")) {
                                        attrColumnTypedb = (String) attrMap
                                                .get("type");
                                        if (attrColumnTypedb.equals("")) {
                                            attrColumnTypedb = "string";
                                        }
                                    } else {
                                        attrColumnTypedb = "string";
                                    }
                                    DebugUtil
                                            .debug("The Type of the attribute "
                                                    + afNameSchemaProperty
                                                    + " is "
                                                    + attrColumnTypedb);

                                    String colUniqueFinal = agName + "|"
                                            + afName + "|" + afKey + "|" + key
                                            + "|" + attrColumnTypedb + "|"
                                            + agLevel + "|" + suppliersNameVal;

                                    if (!sgpNamePrefix.contains(colUniqueFinal)) {
                                        headerRow.add(colUniqueFinal);
                                        if (afReq.equalsIgnoreCase("yes")) {
                                            sLIAttrLabels.add(suppliersNameVal
                                                    + "::" + agName + "::"
                                                    + afNameSchemaProperty
                                                    + "::" + agLevel + "::"
                                                    + "(R)");
                                            slColumnNames.add("Mandatory");
                                        } else {
                                            sLIAttrLabels.add(suppliersNameVal
                                                    + "::" + agName + "::"
                                                    + afNameSchemaProperty
                                                    + "::" + agLevel);
                                            slColumnNames.add("Optional");
                                        }

                                        coltypesList.add(key
                                                + "|" + afKey + "|" + agLevel
                                                + "|" + attrColumnTypedb + "|"
                                                + afName + "|" + agName);
                                        sgpNamePrefix.add(colUniqueFinal);
                                    }
                                }
                            }
                        }
                    }

                } // End of Attr Group Iteration

            } // End Of Line Item Iteration
            // Supplier names for every line item and split are read once here, not once per row.
            HashMap liMap = getAllLineItemSuppliersMap(context);
            DebugUtil.debug("liMap----<><><" + liMap);
            Iterator headerListIterator = strList.iterator();
            int counter = 2;

            int len = strList.size();
            int incrementUnit = 1;
            int currentInc = 0;
            // Second pass: one row per id, in the order of strList, with cells in headerRow order.
            while (headerListIterator.hasNext()) {
                currentInc++;
                if (job != null) {
                    // to abort job
                    job.checkForAbort(context);
                    // progress is logged in steps of a tenth of the line items
                    double percentExp = ((double) currentInc / len) * 10;
                    if (percentExp > incrementUnit) {
                        String currLogMsg = logHeaderMessage + " "
                                + currentInc + "/" + len;

                        job.logEntry(context, "export_log.txt", currLogMsg,
                                exportByBuyerMsg + currLogMsg);

                        // This uses integer division and only goes up to about 70. For 20 items,
                        // item 3 gives 70*4/20 = 14, and the last gives 70*21/20 = 73.
                        int prg = (70 * (currentInc + 1)) / len;
                        job.setProgressPercent(prg);

                        incrementUnit++;

                    }
                }
                String strObjectId = (String) headerListIterator.next();

                lineItemObj = new LineItem(strObjectId);

                Element rootElement = lineItemObj.getLineItemDataDocument(context).getRootElement();

                // Build the selectables for a single getInfo call. Group columns (with "|") and
                // "Line Item Suppliers" are filled from the XML and liMap instead, so they are
                // skipped.
                Iterator sbHeaderIter = headerRow.iterator();

                // to add base line item splits info
                String sSplitsFrom = "from[" + RELATIONSHIP_LINE_ITEM_SPLIT
                        + "].to.id";
                String sSplitsTo = "to[" + RELATIONSHIP_LINE_ITEM_SPLIT
                        + "].from.id";
                StringList columnKeysList = new StringList();
                while (sbHeaderIter.hasNext()) {
                    String columnNameSyntax = (String) sbHeaderIter.next();
                    if (columnNameSyntax.indexOf("|") > -1
                            || (columnNameSyntax
                            .equalsIgnoreCase("Line Item Suppliers"))) {
                        continue;
                    }
                    if (columnNameSyntax.equalsIgnoreCase("Splits")) {
                        // The Splits column selects the splits made from this item.
                        columnKeysList.add(sSplitsFrom);
                        continue;
                    } else if (columnNameSyntax.equalsIgnoreCase("Description")) {
                        columnKeysList.add(columnNameSyntax);
                    } else {

                        columnKeysList
                                .add(getAttributeSelect(columnNameSyntax));

                    }
                }
                // This is always selected, so the Splits cell can tell whether this item is itself
                // a split.
                columnKeysList.add(sSplitsTo);

                Map infoMapWC = lineItemObj.getInfo(context, columnKeysList);
                StringList row = new StringList();
                StringList lIRowDataType = new StringList();

                String nameAttr = (String) infoMapWC.get("Entered Name");
                if (nameAttr == null) {
                    nameAttr = lineItemObj.getAttributeValue(context,
                            "Entered Name");
                }

                Iterator headerRowItr = headerRow.iterator();
                while (headerRowItr.hasNext()) {
                    String colUnique = (String) headerRowItr.next();
                    String infoAttrValue = null;
                    String attrColumnType = "";
                    String suppliersname = "";
                    // A "|" marks a group column. Its fields are read in the order they were
                    // built.
                    if (colUnique != null && colUnique.indexOf("|") > 0) {
                        StringTokenizer stCol = new StringTokenizer(colUnique,
                                "|");
                        String AGName = stCol.nextToken();
                        String AttrName = stCol.nextToken();
                        String AttrKey = stCol.nextToken();
                        String AGkey = stCol.nextToken();
                        attrColumnType = stCol.nextToken();
                        String AGLevel = stCol.nextToken();
                        suppliersname = stCol.nextToken();
                        if (suppliersname.equals("Buyer")) {
                            // buyer columns are not bound to a supplier
                            suppliersname = null;
                        }

                        // At "LI" level, the group and attribute keys are looked up by name in
                        // this line item's XML. The keys stored in the header are used only for
                        // other levels.
                        if (AGLevel.equals("LI")) {
                            List attrValuesList = XMLHelper
                                    .findAGAttrValue(
                                            rootElement,
                                            LineItem.findAgKeyByName(rootElement,
                                                    AGName),
                                            LineItem.findAGAttrKeyByName(
                                                    rootElement, AGName,
                                                    AttrName), suppliersname);
                            // Only exactly one matching value fills the cell. No match or several
                            // matches leave it empty.
                            if (attrValuesList.size() == 1) {
                                infoAttrValue = ((Attribute) attrValuesList
                                        .get(0)).getValue();
                            }
                        } else {
                            List attrValuesList = XMLHelper.findAGAttrValue(
                                    rootElement, AGkey, AttrKey, suppliersname);
                            if (attrValuesList.size() == 1) {
                                infoAttrValue = ((Attribute) attrValuesList
                                        .get(0)).getValue();
                            }
                        }

                    } else if (colUnique != null && colUnique.indexOf("::") <= 0) {
                        // The cell reads Yes when splits exist from this item, otherwise No.
                        if (colUnique.equalsIgnoreCase("Splits")) {
                            if (infoMapWC.get(sSplitsFrom) != null) {
                                infoAttrValue = EnoviaResourceBundle
                                        .getProperty(context,
                                                "emxSourcingStringResource",
                                                new Locale(timezone),
                                                "emxSourcing.Common.Yes");
                            } else {
                                infoAttrValue = EnoviaResourceBundle
                                        .getProperty(context,
                                                "emxSourcingStringResource",
                                                new Locale(timezone),
                                                "emxSourcing.Common.No");
                            }
                            // a line item that is itself a split gets its own id
                            // appended to the first cell
                            if (infoMapWC.get(sSplitsTo) != null) {
                                String lineitemIdNew = lineItemObj.getId();
                                // Cell 0 holds the entered name, so a split exports as
                                // "<name>--<id>".
                                String splitedLineItemIds = row.get(0).toString();
                                row.set(0, splitedLineItemIds + "--"
                                        + lineitemIdNew);
                            }
                        }
                        else if (colUnique.equalsIgnoreCase("Description")) {
                            infoAttrValue = (String) infoMapWC.get("Description");
                            if (infoAttrValue == null) {
                                infoAttrValue = lineItemObj.getDescription(context);
                            }
                        } else if (colUnique
                                .equalsIgnoreCase(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE)) {
                            // This branch applies when the header equals
                            // DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE. The range value is
                            // exported translated into the session language.
                            String uomValue = (String) infoMapWC.get(
                                    getAttributeSelect(colUnique));
                            if (uomValue == null) {
                                uomValue = lineItemObj.getAttributeValue(
                                        context, colUnique);
                            }
                            infoAttrValue = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, uomValue, timezone);

                        }else if (colUnique.equalsIgnoreCase("Line Item Suppliers")) {
                            // Names are joined with a trailing "~". For example, suppliers A and B
                            // give "A~B~", and an item with no suppliers gives "".
                            if (liMap.get(lineItemObj.getId()) != null) {
                                StringList testList = (StringList) liMap
                                        .get(lineItemObj.getId());
                                if (infoAttrValue == null) {
                                    infoAttrValue = "";
                                }
                                Iterator testListItr = testList.iterator();
                                while (testListItr.hasNext()) {
                                    String supplierName = (String) testListItr
                                            .next();
                                    infoAttrValue += supplierName + "~";
                                }
                            } else
                                infoAttrValue = "";

                        }  else {
                            // Other fixed columns are read through their attribute select. If the
                            // select returns nothing, the attribute is read directly.
                            infoAttrValue = (String) infoMapWC.get(
                                    getAttributeSelect(colUnique));
                            if (infoAttrValue == null) {
                                infoAttrValue = lineItemObj.getAttributeValue(
                                        context, colUnique);
                            }
                            DebugUtil.debug(" This is an LI attribute --> " + colUnique
                                    + " the value of the Attr is --> " + infoAttrValue);
                        }
                    }

                    // Every column yields exactly one cell, so the row stays aligned with the
                    // header.
                    if (infoAttrValue == null) {
                        infoAttrValue = "";
                    }
                    // Fixed columns take their type from colDataTypeMap. Group columns have
                    // already taken it from their header key.
                    if (attrColumnType.equals("")
                            && !colUnique.contains("|")) {
                        attrColumnType = (String) colDataTypeMap
                                .get(colUnique);
                    }
                    // integer and real values are checked for a number; the
                    // value is kept as text either way
                    if (attrColumnType.equals("integer")
                            || attrColumnType.equals("real")) {
                        try {
                            Double.parseDouble(infoAttrValue);
                            row.add(infoAttrValue);
                            lIRowDataType.add(attrColumnType);
                        } catch (NumberFormatException nfe) {
                            row.add(infoAttrValue);
                            lIRowDataType.add(attrColumnType);
                        }
                    } else {
                        row.add(infoAttrValue);
                        lIRowDataType.add(attrColumnType);
                    }
                }

                // Rows and their type lists are added in parallel. Index i of each belongs to the
                // same line item.
                headerRows.add(row);
                LIColumnData.add(lIRowDataType);
                counter++;
            }// end of while

        } catch (Exception ex) {
            // Any failure in either pass is rethrown as a FrameworkException, after the finally
            // block has closed the object.
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
            if (isTransactionActive) {
                popContext(context);
            }
        }
        // more than 255 columns do not fit an xls sheet, so csv is generated
        if (sLIAttrLabels.size() > 255) {
            // This overrides the format the caller asked for.
            fileFormatType = "csv";
        }
        if (job != null) {
            job.checkForAbort(context);
            // A failure while writing this log entry does not stop the file from being built.
            try {
                String currLogMsg = EnoviaResourceBundle.getProperty(context,
                        "emxSourcingStringResource", new Locale(
                        timezone),
                        "emxSourcing.Job.LineItem.LineItemExportProcessed");
                job.logEntry(context, "export_log.txt", currLogMsg,
                        exportByBuyerMsg + currLogMsg);
            } catch (Exception e1) {
            }

        }
        String strFileContent = "";
        // Only "xls", in any case, gives an Excel file, and that file carries the mandatory flags
        // and column types. Any other value gives CSV in the given encoding.
        if (fileFormatType.equalsIgnoreCase("xls")) {
            strFileContent = SourcingUtil.createExcelFile(context,
                    sLIAttrLabels, slColumnNames, coltypesList, headerRows, LIColumnData,
                    "RFQ");
        } else {
            strFileContent = SourcingUtil.createCSVFile(context, sLIAttrLabels,
                    headerRows, encoding, "RFQ");
        }
        return strFileContent;
    }

    /**
     * Maps the id of each line item and line item split of this RFQ to the
     * names of its included suppliers.
     */
    private HashMap getAllLineItemSuppliersMap(Context context) throws FrameworkException {
        StringList busSelects = new StringList();
        StringList busWhereExpressionWC = new StringList();
        HashMap liMap = new HashMap();

        busSelects.addElement(SELECT_ID);
        busSelects.addElement(SELECT_NAME);
        // These are the names of the suppliers reached through the inclusion relationship from
        // each line item.
        String selectPartsFrom = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION + "].to.name";
        busSelects.addElement(selectPartsFrom);

        try {
            // Two levels reach the line items and the splits made from them. Only the from side is
            // followed.
            short recursion = (short) 2;
            MapList lineItemIdMapEvent = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, TYPE_LINE_ITEM, busSelects, busWhereExpressionWC, false, true, recursion, null, null);
            Iterator mlItr = lineItemIdMapEvent.iterator();
            Map lineItemIdMap = null;
            while ((mlItr.hasNext())) {
                lineItemIdMap = (Map) mlItr.next();
                StringList list = null;
                // A single supplier comes back as a String, and several come back as a StringList.
                // Both become a StringList here.
                if ((lineItemIdMap.get(selectPartsFrom) instanceof String)) {
                    list = new StringList();
                    list.add((String) lineItemIdMap.get(selectPartsFrom));
                } else {
                    list = (StringList) lineItemIdMap.get(selectPartsFrom);
                }
                // Items without suppliers get no entry, and the export then writes an empty
                // suppliers cell for them.
                if (list != null)
                    liMap.put(lineItemIdMap.get(SELECT_ID), list);
            }
        } catch (FrameworkException e) {
            throw e;
        }
        return liMap;
    }

     /**
     * Adds the child ids to or removes them from both maps.
     * mode is either "add" or "remove".
     * @param mapParentToItem   This HashMap maintains the Parent to Item Mapping.
     * @param mapItemToParent   This HashMap maintains the Item to Parent Mapping.
     * @param listChildIds      Items Id.
     * @param parentId          Group Id.
     * @param mode              "add" or "remove"
     */
    private void updateMaps(HashMap mapParentToItem, HashMap mapItemToParent, StringList listChildIds, String parentId, String mode){
        // A mode other than "add" or "remove" changes nothing.
        if(mode.equals("add")){
            // Update Parent to Item map
            StringList listChildIdByParent = (StringList) mapParentToItem.get(parentId);
            // "add" merges into an existing parent entry only. A parent without an entry gets no
            // entry in mapParentToItem. The merge drops duplicates, and the list order is not
            // kept.
            if(listChildIdByParent != null){
                HashSet tempHashSet = new HashSet();
                tempHashSet.addAll(listChildIdByParent);
                tempHashSet.addAll(listChildIds);
                StringList sl = new StringList();
                sl.addAll(tempHashSet);
                mapParentToItem.put(parentId, sl);
            }
            // Update Item to Parent Map
            for(int i = 0; i < listChildIds.size(); i++){
                String childId = (String) listChildIds.get(i);
                StringList listParentIds = null;
                if(mapItemToParent.get(childId) != null){
                    listParentIds = (StringList) mapItemToParent.get(childId);
                    HashSet tempHashSet = new HashSet();
                    tempHashSet.addAll(listParentIds);
                    tempHashSet.add(parentId);
                    StringList sl = new StringList();
                    sl.addAll(tempHashSet);
                    mapItemToParent.put(childId, sl);
                }
                else{
                    listParentIds = new StringList();
                    listParentIds.add(parentId);
                    mapItemToParent.put(childId, listParentIds);
                }
            }
        }
        else if(mode.equals("remove")){
            // For "remove", parentId must already have an entry, or removeAll fails with a
            // NullPointerException.
            StringList listChildIdByParent = (StringList) mapParentToItem.get(parentId);
            listChildIdByParent.removeAll(listChildIds);
            // A parent or child left with no ids loses its key, so no key maps to an empty list.
            if(listChildIdByParent.size() > 0){
                mapParentToItem.put(parentId, listChildIdByParent);
            }
            else{
                mapParentToItem.remove(parentId);
            }
            for(int i = 0; i < listChildIds.size(); i++){
                String childId = (String) listChildIds.get(i);
                if(mapItemToParent.get(childId) != null){
                    // Update Item to Parent Mapping
                    StringList listParentIds = (StringList) mapItemToParent.get(childId);
                    // The stored list is changed in place before being put back.
                    listParentIds.remove(parentId);
                    if(listParentIds.size() > 0){
                        mapItemToParent.put(childId, listParentIds);
                    }
                    else{
                        mapItemToParent.remove(childId);
                    }
                }
            }
        }
    }

    /**
     * Imports only the line items from the given file, without a job.
     * @param context
     * @param fileToImport
     **/
    public void importLineItems(Context context, File fileToImport,String fileName,String timeZone)
            throws FrameworkException {
    	// "onlyLI" restricts the import to line items. The null job means no abort checks or
    	// progress.
    	importLineItems(context, fileToImport,fileName,timeZone, "onlyLI",null);

    }

}
