package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.StringList;

public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {

    private MapList _lineItems = null;

    /**
     * This method is used to export Quotation comparison report as a CSV or an Excel file.
     * 
     * @param context contains Context.
     * @param out to write exported data; when null, a file in the workspace is written.
     * @param encoding is type of encoding.
     * @param quotationItemInfo which contains Expaned Quote Info.
     * @param partialHeaderMap which contains line item structure header.
     * @param supplierHeaders which contains supplier header.
     * @param summaryInfo which contains Summary Quote Info.
     * @param objectIds which contains line item object id.
     * @param exportFormat "csv" or "xls".
     * @return String which is the file name to which comparison data is exported.
     * @throws FrameworkException if operation fails.
     */
    public String exportQuotationCompareReport(Context context, OutputStreamWriter out, String encoding, com.calnera.apps.domain.util.MapList quotationItemInfo, java.util.HashMap partialHeaderMap, java.util.HashMap supplierHeaders, StringList summaryInfo,
            StringList objectIds, String exportFormat) throws FrameworkException {

        // closeObject runs in finally, so the object is closed on every exit, including failures.
        boolean isContextPushed = openObject(context);
        try {
            Person person = Person.getPerson(context);
            String personId = person.getName();
            String delimiter = person.getExportImportDelimiter(context, personId);
            String excelDelimiter = "~";
            // Excel rows separate their cells by "~", or by "#" when the user's delimiter is "~" or not set
            String cellDelimiter;
            if (delimiter != null && !delimiter.equalsIgnoreCase(excelDelimiter)) {
                cellDelimiter = excelDelimiter;
            }
            else {
                cellDelimiter = "#";
            }
            person.getExportImportDateFormat(context, personId).trim();

            String language = context.getSession().getLanguage();

            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            String dateStr = sdf.format(new Date());

            String filename = "";

            // Only CSV opens an output here. For "xls" the returned name comes from
            // SourcingUtil.createExcelFile and out is never written. Any other format writes
            // nothing and returns the empty string.
            if ("csv".equalsIgnoreCase(exportFormat)) {
                // Spaces in type, name or revision become underscores, so a name "RFQ 12" appears
                // as "RFQ_12". The date part is the eight digits of MMddyyyy in the JVM's default
                // time zone.
                String exportFileName = (getTypeName() + "_" + getName() + "_" + getRevision() + "_QuotationComparationExport" + dateStr + "." + exportFormat).replace(' ', '_');
                filename = exportFileName;

                // With no writer given, the file goes into a newly created workspace, and the
                // returned name is the workspace path plus the file name with backslashes turned
                // into forward slashes. With a writer given, only the bare file name is returned.
                if (out == null) {
                    File file;
                    FileOutputStream fos;
                    String tempFileDirectory = context.createWorkspace();
                    filename = ("/" + context.getWorkspacePath() + "/" + exportFileName).replace('\\', '/');
                    file = new File(tempFileDirectory, exportFileName);
                    fos = new FileOutputStream(file);
                    out = new OutputStreamWriter(fos, encoding);
                }
            }

            StringBuffer exportData = new StringBuffer();
            StringList exportList = new StringList();
            StringBuffer rowBuffer = new StringBuffer(); // current row under construction
            // Labels and attribute names are localized with the session language, while the date
            // in the file name always uses US formatting.
            String lineItemLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.LineItem");
            String supplierLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.Supplier");
            String percentageKey = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItem.AwardQuantity");
            String awardLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.CompareandAward.Award") + " "
                    + EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItemSplits.Percentage");

            String attributeKey = null;

            // Header row
            rowBuffer.append(lineItemLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(supplierLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(percentageKey);
            rowBuffer.append(delimiter);

            rowBuffer.append(awardLabel);
            rowBuffer.append(delimiter);

            // Header cells follow summaryInfo order. The data loop walks summaryInfo again so each
            // value lands under its header, and every row ends with a trailing delimiter.
            for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                attributeKey = (String) attrIter.next();

                attributeKey = i18nNow.getAttributeI18NString(attributeKey, language);

                rowBuffer.append(attributeKey);
                rowBuffer.append(delimiter);
            }

            if ("csv".equalsIgnoreCase(exportFormat)) {
                exportData.append(rowBuffer.toString()).append('\n');
            }
            else if ("xls".equalsIgnoreCase(exportFormat)) {
                exportList.add(rowBuffer.toString());
            }

            StringBuffer outputBuffer = null;
            String lineItemID = null;
            String sKey = null;
            RTSQuotation rts = new RTSQuotation();
            Map quoteInfoMap;
            Map modifyColumnInfoMap;
            Iterator qtIter = quotationItemInfo.iterator();
            while (qtIter.hasNext()) {

                quoteInfoMap = (Map) qtIter.next();

                String companyName = (String) quoteInfoMap.get("name");
                String refId = (String) quoteInfoMap.get("refli");
                rts.setId((String) quoteInfoMap.get("id"));
                sKey = (String) quoteInfoMap.get("key");
                // One RTSQuotation is reused for all rows. setId repoints it, so every getInfo
                // below reads the quotation of the current row.
                LineItem lineItem = rts.getLineItem(context, refId);
                String phName = (String) quoteInfoMap.get("companyName");
                lineItemID = lineItem.getInfo(context, DomainConstants.SELECT_ID);

                // Ignore the Line Items not in the supplied objectIDs
                if (!objectIds.contains(lineItemID)) {
                    continue;
                }

                // Each row is built twice: with the user's delimiter for CSV and with
                // cellDelimiter for Excel. Only the one matching exportFormat is kept.
                outputBuffer = new StringBuffer();
                StringBuffer outputBufferForExcel = new StringBuffer();
                outputBuffer.append(companyName).append(delimiter);
                outputBuffer.append(quoteInfoMap.get("companyName")).append(delimiter);
                outputBufferForExcel.append(companyName).append(cellDelimiter);
                outputBufferForExcel.append(quoteInfoMap.get("companyName")).append(cellDelimiter);

                String strPercentage = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_PERCENTAGE + "]";
                String strAwardStatus = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_AWARD_STATUS + "]";

                String exceptionRelatedObjectIds = new DomainObject(lineItemID).getInfo(context, "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].id");

                String strAwardStatus_onPage = rts.getInfo(context, strAwardStatus);
                String strPercentage_onPage = rts.getInfo(context, strPercentage);
                String awardPercentage = rts.getInfo(context, strPercentage);
                String awardStatus = rts.getInfo(context, strAwardStatus);

                sKey = (String) quoteInfoMap.get("key");

                // An Awarded quotation whose relationship percentage is still "0.0" takes its
                // percentage from the supplier line item found by sKey instead.
                if (awardStatus != null && awardStatus.equals("Awarded") && awardPercentage.equals("0.0")) {
                    awardPercentage = rts.getAwardPercentageFromSLI(context, sKey);
                }
                if (awardStatus == null && "null".equals(awardStatus) && awardPercentage.equals("0.0")) {
                    awardPercentage = "";
                }
                if (awardStatus.equals("None")) {
                    awardPercentage = "";
                }

                // Line item split with a non-zero percentage value and award status = Awarded
                if (exceptionRelatedObjectIds != null && Float.parseFloat(strPercentage_onPage) > 0.0f && "Awarded".equals(strAwardStatus_onPage)) {
                    awardPercentage = "";
                }
                // A zero percentage is shown as a blank cell. The blank also skips the quantity
                // calculation below, so both award cells stay empty.
                if (awardPercentage.equals("0.0")) {
                    awardPercentage = "";
                }

                // partialHeaderMap must hold an entry for every refId whose quantity or attributes
                // are missing from the quotation row. Otherwise the lookups below throw and the
                // whole export fails.
                modifyColumnInfoMap = (Map) partialHeaderMap.get(refId);
                String qtyAtt = "";
                if (quoteInfoMap.containsKey("quantity")) {
                    qtyAtt = (String) quoteInfoMap.get("quantity");
                    if (qtyAtt != null) {
                        qtyAtt = qtyAtt.replace("\n", " ");
                    }
                }
                else {
                    if (modifyColumnInfoMap.containsKey("quantity")) {
                        qtyAtt = (String) modifyColumnInfoMap.get("quantity");
                        if (qtyAtt != null) {
                            qtyAtt = qtyAtt.replace("\n", " ");
                        }
                    }

                }

                String sliValue = "";
                if (!awardPercentage.equals("")) {
                    // The quantity is truncated toward zero: quantity "250" at "33.3" percent
                    // gives 83.25, written as "83". qtyAtt must hold a plain integer string here,
                    // or Integer.parseInt throws and the export fails as a FrameworkException.
                    sliValue = String.valueOf(new Double(Integer.parseInt(qtyAtt) * (Double.parseDouble(awardPercentage) / 100)).intValue());
                }
                if (awardPercentage != null) {
                    outputBuffer.append(sliValue).append(delimiter);
                    outputBuffer.append(awardPercentage).append(delimiter);
                    outputBufferForExcel.append(sliValue).append(cellDelimiter);
                    outputBufferForExcel.append(awardPercentage).append(cellDelimiter);
                }
                else {
                    outputBuffer.append("-").append(delimiter);
                    outputBuffer.append("-").append(delimiter);
                    outputBufferForExcel.append("-").append(cellDelimiter);
                    outputBufferForExcel.append("-").append(cellDelimiter);
                }

                for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                    String headerKey = (String) attrIter.next();

                    // A header mapped in supplierHeaders names an attribute that is looked up
                    // first in the quotation row, then in the line item's partial header row. An
                    // unmapped header containing "::" is tried as sKey::header, then
                    // lineItemID::header, then lineItemID::header::phName, and the first non-null
                    // value wins.
                    attributeKey = (String) supplierHeaders.get(headerKey);
                    String attrval = null;

                    // Need to see if attribute is specific to a line item of a supplier.
                    if (attributeKey == null && headerKey.indexOf("::") != -1) {
                        // supplier and line item level
                        attrval = (String) supplierHeaders.get(sKey + "::" + headerKey);

                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }
                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey + "::" + phName);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }

                    }
                    else if (quoteInfoMap.containsKey(attributeKey)) {
                        attrval = (String) quoteInfoMap.get(attributeKey);
                        if (attrval != null) {
                            attrval = attrval.replace("\n", " ");
                        }
                    }
                    else if (modifyColumnInfoMap.containsKey(attributeKey)) {
                        attrval = (String) modifyColumnInfoMap.get(attributeKey);
                        if (attrval != null) {
                            attrval = attrval.replace("\n", " ");
                        }
                    }
                    if (attrval == null) {
                        attrval = "";
                    }

                    // Quoting follows CSV rules whatever the user's delimiter is: a value 5" bolt,
                    // M6 becomes "5"" bolt, M6". It also runs for the Excel row, so those cells
                    // keep the added quotes. Only attribute cells are quoted; the line item,
                    // supplier and award cells are written as they are.
                    if (null != attrval && (attrval.indexOf(",") >= 0 || attrval.indexOf("\"") >= 0)) {
                        // Add the quotes to make commas in values OK in the CSV
                        StringBuffer strBuf = new StringBuffer();
                        strBuf.append("\"");
                        strBuf.append(FrameworkUtil.findAndReplace(attrval, "\"", "\"\""));
                        strBuf.append("\"");
                        attrval = strBuf.toString();
                    }

                    if (attrval == null) {
                        attrval = "-";
                    }

                    outputBuffer.append(attrval).append(delimiter);
                    outputBufferForExcel.append(attrval).append(cellDelimiter);
                } // attributes

                if ("csv".equalsIgnoreCase(exportFormat)) {
                    exportData.append(outputBuffer.toString()).append('\n');
                }
                else if ("xls".equalsIgnoreCase(exportFormat)) {
                    exportList.add(outputBufferForExcel.toString());
                }
            }// line items

            if ("csv".equalsIgnoreCase(exportFormat)) {
                BufferedWriter writer = new BufferedWriter(out);
                writer.write(exportData.toString());
                writer.flush();
                writer.close();
            }
            else if ("xls".equalsIgnoreCase(exportFormat)) {

                StringList headerArray = new StringList();
                StringList headerTypeArray = new StringList();
                StringList cellContentsArray = new StringList();
                StringList cellTypeArray = new StringList();

                StringList nestedList = new StringList();

                for (int rowIndex = 0; rowIndex < exportList.size(); rowIndex++) {

                    // Header cells are split on commas. They come out one cell per label only when
                    // the user's delimiter is a comma.
                    if (rowIndex == 0) {
                        String header = (String) exportList.get(rowIndex);
                        StringTokenizer st = new StringTokenizer(header, ",");
                        while (st.hasMoreTokens()) {
                            String head = st.nextToken();
                            headerArray.add(head);
                            headerTypeArray.add("optional");
                        }
                    }
                    else {

                        // String.split takes a regular expression; "~" and "#" match literally,
                        // but a delimiter that is a regex metacharacter would not. Trailing empty
                        // strings are dropped, so a row "A~B~~" yields only two cells. A value
                        // that contains the cell delimiter shifts every later cell one column to
                        // the right.
                        String[] row = ((String) exportList.get(rowIndex)).split(cellDelimiter);
                        StringList rowStringList = new StringList();
                        StringList cellTypes = new StringList();
                        String cellType = "string";

                        for (int cellIndex = 0; cellIndex < row.length; cellIndex++) {

                            cellType = "";
                            String cellValue = row[cellIndex];

                            // Columns 0 to 3 are line item, supplier, quantity and award
                            // percentage. From column 4 on, the columns follow summaryInfo in
                            // order, so 5, 9, 13 and 14 are its 2nd, 6th, 10th and 11th entries.
                            // Reordering summaryInfo or the fixed columns changes which cells are
                            // typed as integers.
                            switch (cellIndex) {
                                case 2:
                                case 3:
                                case 5:
                                case 9:
                                case 13:
                                case 14:
                                    // Numeric columns keep only the integer part of the value
                                    if (cellValue.contains(".")) {
                                        cellValue = cellValue.substring(0, cellValue.indexOf("."));
                                    }
                                    boolean isInt = false;
                                    if (!cellValue.equals("") && !cellValue.equals("-")) {
                                        // test to see that data in cell can be converted to int
                                        try {
                                            int qtyValue = Integer.parseInt(cellValue);
                                            if (qtyValue >= 0) {
                                                isInt = true;
                                            }
                                        }
                                        catch (NumberFormatException nfe) {
                                        }
                                        if (isInt) {
                                            cellType = "integer";
                                        }
                                        else {
                                            cellType = "string";
                                        }
                                    }
                                    else {
                                        cellType = "string";

                                    }// cell value comparison
                                    break;

                                default:
                                    cellType = "string";
                            }// switch
                            rowStringList.add(cellValue);
                            cellTypes.add(cellType);
                        }
                        cellContentsArray.add(rowStringList);
                        cellTypeArray.add(cellTypes);
                    }// header or data row
                }// for exportList

                filename = SourcingUtil.createExcelFile(context, headerArray, headerTypeArray, nestedList, cellContentsArray, cellTypeArray, "RFQ_Quotation");

            }// xls export
            return filename;
        }
        catch (Exception e) {
            // Every failure, including I/O and parse errors, leaves this method as a
            // FrameworkException.
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        finally {
            closeObject(context, isContextPushed);
        }
    }

    /**
     * This method is used to export Quotation comparison data as CSV.
     *
     * @param context contains Context.
     * @param out to write exported data; when null, a file in the workspace is written.
     * @param encoding is type of encoding.
     * @param quotationItemInfo which contains Expaned Quote Info.
     * @param partialHeaderMap which contains line item structure header.
     * @param supplierHeaders which contains supplier header.
     * @param summaryInfo which contains Summary Quote Info.
     * @return String which is the file name to which comparison data is exported.
     * @throws FrameworkException if operation fails.
     */
    public String exportQuotationCompareReport(Context context, OutputStreamWriter out, String encoding, com.calnera.apps.domain.util.MapList quotationItemInfo, java.util.HashMap partialHeaderMap, java.util.HashMap supplierHeaders, StringList summaryInfo) throws FrameworkException {

        // Unlike the overload above, this version always writes CSV, keeps every quotation row
        // without filtering by line item, and has no quantity column. It shows a suppressed award
        // as "0.0" rather than blank.
        boolean isContextPushed = openObject(context);
        try {
            Person person = Person.getPerson(context);
            String personId = person.getName();
            String delimiter = person.getExportImportDelimiter(context, personId);
            person.getExportImportDateFormat(context, personId).trim();

            String language = context.getSession().getLanguage();

            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            String dateStr = sdf.format(new Date());

            String exportFileName = (getTypeName() + "_" + getName() + "_" + getRevision() + "_QuotationComparationExport" + dateStr + ".csv").replace(' ', '_');
            String filename = exportFileName;

            if (out == null) {
                File file;
                FileOutputStream fos;
                String tempFileDirectory = context.createWorkspace();
                filename = ("/" + context.getWorkspacePath() + "/" + exportFileName).replace('\\', '/');
                file = new File(tempFileDirectory, exportFileName);
                fos = new FileOutputStream(file);
                out = new OutputStreamWriter(fos, encoding);
            }

            StringBuffer exportData = new StringBuffer();
            String lineItemLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.LineItem");
            String supplierLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Common.Supplier");

            String awardLabel = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.CompareandAward.Award") + " "
                    + EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItemSplits.Percentage");

            String attributeKey = null;
            String sKey = null;

            // Header row
            StringBuffer rowBuffer = new StringBuffer(); // current row under construction
            rowBuffer.append(lineItemLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(supplierLabel);
            rowBuffer.append(delimiter);

            rowBuffer.append(awardLabel);
            rowBuffer.append(delimiter);

            for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                attributeKey = (String) attrIter.next();

                attributeKey = i18nNow.getAttributeI18NString(attributeKey, language);

                rowBuffer.append(attributeKey);
                rowBuffer.append(delimiter);
            }
            exportData.append(rowBuffer.toString()).append('\n');

            StringBuffer outputBuffer = null;
            String lineItemID = null;
            Map quoteInfoMap;
            Map modifyColumnInfoMap;
            RTSQuotation rts = new RTSQuotation();
            Iterator qtIter = quotationItemInfo.iterator();
            while (qtIter.hasNext()) {

                quoteInfoMap = (Map) qtIter.next();

                String companyName = (String) quoteInfoMap.get("name");
                String refId = (String) quoteInfoMap.get("refli");
                rts.setId((String) quoteInfoMap.get("id"));
                sKey = (String) quoteInfoMap.get("key");
                LineItem lineItem = rts.getLineItem(context, refId);
                String phName = (String) quoteInfoMap.get("companyName");
                lineItemID = lineItem.getInfo(context, DomainConstants.SELECT_ID);

                outputBuffer = new StringBuffer();
                outputBuffer.append(companyName).append(delimiter);
                outputBuffer.append(quoteInfoMap.get("companyName")).append(delimiter);

                String strPercentage = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_PERCENTAGE + "]";
                String strAwardStatus = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_AWARD_STATUS + "]";
                String exceptionRelatedObjectIds = new DomainObject(lineItemID).getInfo(context, "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].id");
                String strAwardStatus_onPage = rts.getInfo(context, strAwardStatus);
                String strPercentage_onPage = rts.getInfo(context, strPercentage);
                String awardPercentage = rts.getInfo(context, strPercentage);
                String awardStatus = rts.getInfo(context, strAwardStatus);

                sKey = (String) quoteInfoMap.get("key");

                if (awardStatus != null && awardStatus.equals("Awarded") && awardPercentage.equals("0.0")) {
                    awardPercentage = rts.getAwardPercentageFromSLI(context, sKey);
                }
                if (awardStatus == null && "null".equals(awardStatus) && awardPercentage.equals("0.0")) {
                    awardPercentage = "0.0";
                }
                if (awardStatus.equals("None")) {
                    awardPercentage = "0.0";
                }
                // Line item split with a non-zero percentage value and award status = Awarded
                if (exceptionRelatedObjectIds != null && Float.parseFloat(strPercentage_onPage) > 0.0f && "Awarded".equals(strAwardStatus_onPage)) {
                    awardPercentage = "0.0";
                }

                if (awardPercentage != null) {
                    outputBuffer.append(awardPercentage).append(delimiter);
                }
                else {
                    outputBuffer.append("-").append(delimiter);
                }
                modifyColumnInfoMap = (Map) partialHeaderMap.get(refId);

                for (Iterator attrIter = summaryInfo.iterator(); attrIter.hasNext();) {
                    String headerKey = (String) attrIter.next();

                    attributeKey = (String) supplierHeaders.get(headerKey);
                    String attrval = null;

                    // Need to see if attribute is specific to a line item of a supplier.
                    if (attributeKey == null && headerKey.indexOf("::") != -1) {
                        // supplier and line item level
                        attrval = (String) supplierHeaders.get(sKey + "::" + headerKey);

                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }
                        if (attrval == null) {
                            attrval = (String) supplierHeaders.get(lineItemID + "::" + headerKey + "::" + phName);
                            if (attrval != null) {
                                attrval = attrval.replace("\n", " ");
                            }
                        }

                    }
                    else if (quoteInfoMap.containsKey(attributeKey)) {
                        // A key that is present but has a null value throws here and ends the
                        // export as a FrameworkException.
                        attrval = ((String) quoteInfoMap.get(attributeKey)).replace("\n", " ");
                    }
                    else if (modifyColumnInfoMap.containsKey(attributeKey)) {
                        attrval = ((String) modifyColumnInfoMap.get(attributeKey)).replace("\n", " ");
                    }
                    if (attrval == null) {
                        attrval = "";
                    }

                    if (null != attrval && (attrval.indexOf(",") >= 0 || attrval.indexOf("\"") >= 0)) {
                        // Add the quotes to make commas in values OK in the CSV
                        StringBuffer strBuf = new StringBuffer();
                        strBuf.append("\"");
                        strBuf.append(FrameworkUtil.findAndReplace(attrval, "\"", "\"\""));
                        strBuf.append("\"");
                        attrval = strBuf.toString();

                    }

                    if (attrval == null) {
                        attrval = "-";
                    }
                    outputBuffer.append(attrval).append(delimiter);

                }

                exportData.append(outputBuffer.toString()).append('\n');

            }

            BufferedWriter writer = new BufferedWriter(out);
            writer.write(exportData.toString());
            writer.flush();
            writer.close();

            return filename;

        }
        catch (Exception e) {
            // Failures are rethrown wrapped; closeObject still runs in finally.
            throw new FrameworkException(e);
        }
        finally {
            closeObject(context, isContextPushed);
        }
    }

    /**
     * This method is used to get all RTS line items
     *
     * @param context contains Context.
     * @param selectables which contains selectables.
     * @param whereClause which contains whereClause .
     * @param refresh passed on to getObjects.
     * @return MapList which contains all Line items
     * @throws FrameworkException if operation fails.
     */

    public MapList getAllLineItems(Context context, StringList selectables, String whereClause, boolean refresh) throws FrameworkException {

        // Both relationships are followed from this object for two levels, so items under a split
        // are included. The result is stored in _lineItems and passed back in on the next call
        // together with refresh.
        _lineItems = this.getObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                "*", // object pattern
                false,
                true,
                2, // recursion level
                selectables, // object selects
                null, // relationship selects
                whereClause, // object where clause
                null, // relationship where clause
                null, null, null, _lineItems, refresh);

        return _lineItems;
    }

    /**
     * This is the same query as the overload above, with relationship selects and a relationship
     * where clause added. Both overloads share _lineItems.
     */
    public MapList getAllLineItems(Context context, StringList selectables, String whereClause, StringList sRelationshipSelectables, String sRelationshipWhereClause, boolean refresh) throws FrameworkException {

        _lineItems = this.getObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                "*", // object pattern
                false,
                true,
                2, // recursion level
                selectables, // object selects
                sRelationshipSelectables, // relationship selects
                whereClause, // object where clause
                sRelationshipWhereClause, // relationship where clause
                null, null, null, _lineItems, refresh);

        return _lineItems;
    }

    /**
     * This method always throws, so no caller can get a value from it.
     */
    public String getAttributeGroupAttributeValue(Context context, String strTemplateName, String appName, String strAttributeGroupSelector, String strAttributeSelector) throws FrameworkException {
        throw new FrameworkException("Not Supported");
    }

    /**
     * This method gets the line item templates that are not yet among the default line item attribute groups
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param selectable information needed about the objects
     * @param whereClause filter on the objects
     * @return MapList containing the <code>java.util.Map</code> of id's for the objects listed
     * @throws FrameworkException if the operation fails
     */
    public MapList getAvailableDefaultAttributeGroups(Context context, StringList selectables, String whereClause) throws FrameworkException

    {
        // Every default group map must carry an id, or strID1.equals throws. Only the first
        // template with a matching id is removed, so a template listed twice keeps one copy. The
        // break also keeps the index valid after the removal.
        MapList templateList = this.getDefaultLineItemAttributeGroups(context, selectables, whereClause, false);

        LineItemTemplate lineItemTemplate = (LineItemTemplate) DomainObject.newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");

        MapList lineItemTemplates = lineItemTemplate.getLineItemTemplates(context, true, selectables, null, whereClause, null, null);

        // dont add the ones already added

        int selectedSize = templateList.size();
        int iCount = 0;
        int iCount2 = 0;

        String strID1 = null;
        String strID2 = null;

        for (iCount = 0; iCount < selectedSize; iCount++) {
            Map item = (Map) templateList.get(iCount);
            strID1 = (String) item.get(SELECT_ID);

            for (iCount2 = 0; iCount2 < lineItemTemplates.size(); iCount2++) {
                Map item2 = (Map) lineItemTemplates.get(iCount2);
                strID2 = (String) item2.get(SELECT_ID);

                if (strID1.equals(strID2)) {
                    lineItemTemplates.remove(iCount2);
                    break;
                }
            }
        }
        return lineItemTemplates;
    }

    /**
     * This method gets the listing of all line items except those with a supplier exception for the given supplier
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strSupplier the supplier id whose excepted line items are left out
     * @param selectables information needed about the objects
     * @param relationshipSelects information needed about the relationship
     * @return MapList containing the <code>java.util.Map</code> of id's for the objects listed
     * @throws FrameworkException if the operation fails
     */

    public MapList getBidLineItems(Context context, String strSupplier, StringList selectables, StringList relationshipSelects) throws FrameworkException {

        try {
            // The caller's selectables list is changed: id, name and the supplier exception select
            // are appended to it on every call.
            selectables.addElement(SELECT_ID);
            selectables.addElement(SELECT_NAME);

            String lineItemSupplierexceptionSelect = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id";

            // Even with the select registered here, its value can come back as a String or a
            // StringList; both forms are handled below.
            MULTI_VALUE_LIST.add(lineItemSupplierexceptionSelect);
            // Supplier exception

            selectables.addElement(lineItemSupplierexceptionSelect);

            // Line items are reached through Line Item and Line Item Split relationships, up to
            // two levels down, in the from direction only.
            MapList lineItemList = this.getRelatedObjects(context, RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                    TYPE_LINE_ITEM, // object pattern
                    selectables, // object selects
                    relationshipSelects, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short) 2, // recursion level
                    null, // object where clause
                    null);

            Iterator lineItemIterator = lineItemList.iterator();

            StringList lineItemIDList = new StringList();
            MapList lineItems = new MapList();

            MapList newLineItems = new MapList();
            HashMap ssMap = new HashMap();
            HashMap lineItemStuff = new HashMap();
            // This loop builds two maps keyed by excepted supplier id: one maps to line item ids,
            // the other to the line item maps themselves. A line item excepted for several
            // suppliers appears under each of them.
            while (lineItemIterator.hasNext()) {
                Map lineItem = (Map) lineItemIterator.next();

                lineItemIDList.addElement((String) lineItem.get(DomainConstants.SELECT_ID));
                lineItems.add(lineItem);

                String lineItemSupplier = null;
                StringList lineItemSuppliers = new StringList();
                // A line item with one excepted supplier yields a String and one with several
                // yields a StringList, which the ClassCastException branch takes. With none,
                // lineItemSuppliers stays empty.
                try {
                    lineItemSupplier = (String) lineItem.get(lineItemSupplierexceptionSelect);

                    if (lineItemSupplier != null) {
                        lineItemSuppliers.addElement(lineItemSupplier);
                    }

                }
                catch (ClassCastException cce) {
                    lineItemSuppliers = (StringList) lineItem.get(lineItemSupplierexceptionSelect);
                }

                for (Iterator iterSupp = lineItemSuppliers.iterator(); iterSupp.hasNext();) {
                    lineItemSupplier = (String) iterSupp.next();
                    if (lineItemSupplier != null) {
                        if (ssMap.containsKey(lineItemSupplier)) {
                            StringList lineItemId = (StringList) ssMap.get(lineItemSupplier);
                            lineItemId.addElement((String) lineItem.get(DomainConstants.SELECT_ID));

                            newLineItems = (MapList) lineItemStuff.get(lineItemSupplier);
                            newLineItems.add(lineItem);
                        }
                        else {

                            StringList lineItemId = new StringList(1);
                            lineItemId.addElement((String) lineItem.get(DomainConstants.SELECT_ID));
                            ssMap.put(lineItemSupplier, lineItemId);

                            newLineItems = new MapList(1);
                            newLineItems.add(lineItem);
                            lineItemStuff.put(lineItemSupplier, newLineItems);
                        }
                    }
                }
            }

            // Items are removed by Map equality, so any line item map equal to an excepted one is
            // dropped. With no exception for strSupplier, the full list is returned in its
            // original order.
            MapList removeList = (MapList) lineItemStuff.get(strSupplier);
            MapList newLineItemList = new MapList(lineItemIDList.size());
            newLineItemList.addAll(lineItems);
            if (removeList != null) {
                newLineItemList.removeAll(removeList);
            }

            StringList removeList2 = (StringList) ssMap.get(strSupplier);

            StringList newLineItemIDList = new StringList(lineItemIDList.size());
            newLineItemIDList.addAll(lineItemIDList);
            if (removeList2 != null) {
                newLineItemIDList.removeAll(removeList2);
            }

            return newLineItemList;

        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

}
