/*
 * Compares a set of business objects against one chosen base object, producing rows of selected
 * basics and attribute values together with cell styles that flag differences from the base, and a
 * delimited text export of the same rows. Callers first resolve ids with setObjectIDS, name the
 * base with setBaseObjectID and choose columns with setSelectedAttributes. getCompareReport then
 * fetches every object in one query with the base queued first, and fills compareReport and
 * userExportReport, which exportReport reads. The pivot flag only changes the export layout,
 * turning columns into rows and objects into columns.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Business Object Comparison Class.
 */

public class ObjectCompare
{

    /**
     * Id of the object every other object is compared against; getCompareReport queues it first in
     * its query.
     */
    private String              baseObjectID   = ""; // Parent Object
    /**
     * Resolved ids filled by setObjectIDS; isObjectsComparable and getCompareReport both read it,
     * so setObjectIDS must be called before either.
     */
    private String[]            objectID;

    /**
     * Column layout set by setSelectedAttributes: slot 0 holds baseAttributesSize as text, slots 1
     * up to baseAttributesSize-1 hold name, type, revision and the base selects, and the remaining
     * slots hold plain attribute names.
     */
    private String[]            selectedAttributes;

    /**
     * One map per attribute of the base object, each with the single key attrName, in sorted name
     * order.
     */
    private MapList             attrList;

    /**
     * Index of the first attribute-name slot in selectedAttributes; it equals 4 plus the number of
     * base selects.
     */
    private int                 baseAttributesSize = 0;

    /**
     * Two entries per object in order: its value map, then a map of CSS class names under the same
     * keys.
     */
    private MapList             compareReport;

    /**
     * Only the value maps, in the same object order, so the export can walk objects without
     * skipping style maps.
     */
    private MapList             userExportReport; //used to support "Pivot" option

    private StringBuffer        exportReport;

    /**
     * Raw query results from setObjectIDS, returned unchanged by getObjectsDetails.
     */
    private MapList             objectMapList;
    /**
     * Rebuilt on each report: maps an attribute select such as attribute[X] to its one or two
     * unit-of-measure selectables, the input value first and the system value in the user's unit
     * second.
     */
    private HashMap             UOMSelectablesMap;
    /**
     * When true, exportReport writes one row per selected column with one value per object;
     * otherwise one row per object.
     */
    public boolean pivot = false;

    /**
     * Returns true only when every object in objectID reports both read and show access on its
     * current state as TRUE; a failing query counts as not comparable, and an empty result counts
     * as comparable.
     */
    public boolean isObjectsComparable(matrix.db.Context context)
    {
        boolean isComparable = true;
        String[] objectIDS = objectID;

        StringList selectList = new StringList(2);
        selectList.addElement("current.access[read]");
        selectList.addElement("current.access[show]");

        MapList getObjectList = null;

        try {

            getObjectList = DomainObject.getInfo(context, objectIDS, selectList);

        } catch (Exception ex){
            isComparable = false;
        }

        if ( isComparable ) {
            for(int i = 0; i < getObjectList.size(); i++){
                Map objectMap = (Map)getObjectList.get(i);
                String curAccessRead = (String)objectMap.get("current.access[read]");
                String curAccessShow = (String)objectMap.get("current.access[show]");
                if(("TRUE".equalsIgnoreCase(curAccessRead)) && ("TRUE".equalsIgnoreCase(curAccessShow))){
                    //Do nothing, continue
                } else {
                    // The first object lacking either access ends the check, so later objects are
                    // not examined.
                    return false;
                }
            }
        }
        return isComparable;
    }

    public void setObjectIDS(matrix.db.Context context, String[] objectIds) throws FrameworkException{
        objectID = new String[objectIds.length];
        String[] resolvedObjectIDs = new String[objectIds.length];
        String baseID = null;
        String symRel = "";
        for(int i = 0; i < objectIds.length; i++)
        {
            String strToId = null;
            // A pipe-separated entry with exactly three parts yields its first part, any other
            // part count yields its second part; for example a|b|c gives a, while r|b gives b.
            if(objectIds[i].indexOf("|") != -1){
                StringList strList = FrameworkUtil.split(objectIds[i], "|");
                if(strList.size() == 3) {
                    strToId = (String)strList.get(0);
                }else {
                    strToId = (String)strList.get(1);
                }
            }else {
                strToId = objectIds[i];
            }
            resolvedObjectIDs[i] = strToId;
        }
        StringList selectList = new StringList();
        selectList.addElement("id");
        selectList.addElement("name");
        selectList.addElement("type");
        selectList.addElement("revision");
        selectList.addElement("description");

        selectList.addElement(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        selectList.addElement("type.kindof[" +  DomainConstants.TYPE_ORGANIZATION + "]");
        selectList.addElement("type.kindof[" +  DomainConstants.TYPE_WORKSPACE + "]");
        selectList.addElement("type.kindof[" +  DomainConstants.TYPE_WORKSPACE_VAULT + "]");

        // All resolved ids are fetched in one query; the kind-of flags and title fetched here are
        // the same selects the report uses for its name display rule.
        objectMapList =DomainObject.getInfo(context, resolvedObjectIDs,selectList);

        int i=0;
        // objectID is filled from the id values of the returned maps, in the order the query
        // returned them.
        for (Iterator itr = objectMapList.iterator(); itr.hasNext();){
            HashMap tempMap = (HashMap) itr.next();
            String tempObjectId = (String) tempMap.get("id");
            objectID[i] = tempObjectId;
            i++;
        }
    }


    /**
     * Returns the maps from the last setObjectIDS call, or null before any call.
     */
    public MapList getObjectsDetails() throws FrameworkException{
        return objectMapList;
    }


    /**
     * Records the base id and rebuilds attrList from the base object's attribute names; the object
     * is opened before its attribute map is read, and the names pass through a TreeSet so attrList
     * comes out sorted.
     */
    public void setBaseObjectID(matrix.db.Context context, String objectID)
        throws Exception
    {
        attrList = new MapList();

        this.baseObjectID = objectID;
        DomainObject domObj = DomainObject.newInstance(context);
        domObj.setId(this.baseObjectID);
        domObj.open(context);
        Map attributes = domObj.getAttributeMap(context);
        TreeSet treeSet = new TreeSet(attributes.keySet());
        Iterator iter = treeSet.iterator();
        String key = null;
        Map attrMap = null;
        while (iter.hasNext()) {
            attrMap = new HashMap();
            key = (String) iter.next();
            attrMap.put("attrName", key);
            attrList.add(attrMap);
        }
    }

    public String getBaseObjectID()
        throws FrameworkException
    {
        return baseObjectID;
    } // end method getBaseObjectID

    public MapList getAttrList()
      throws FrameworkException
    {
        return attrList;
    } // end method getAttrList


    /**
     * With baseSelects {current, description} and saName {Weight}, baseAttributesSize is 6 and the
     * array becomes [6, name, type, revision, current, description, Weight]; clearing exportReport
     * drops any export built from the previous column set.
     */
    public void setSelectedAttributes(matrix.db.Context context, String[] saName, String[] baseSelects)
    throws FrameworkException
    {
        // the export report is rebuilt by exportReport
        exportReport = null;
        baseAttributesSize = 4 + baseSelects.length;
        selectedAttributes = new String[baseAttributesSize + saName.length];
        selectedAttributes[0] = "" + baseAttributesSize;
        selectedAttributes[1] = "name";
        selectedAttributes[2] = "type";
        selectedAttributes[3] = "revision";

        int i;
        for (i = 0; i < baseSelects.length; i++)
        {
            selectedAttributes[i+4] = baseSelects[i];
        }

        for (i = 0; i < saName.length; i++)
        {
            selectedAttributes[baseAttributesSize+i] = saName[i];
        }
    }


    public String[] getselectedAttributes()
        throws FrameworkException
    {
        return selectedAttributes;
    } // end method getselectedAttributes


    /**
     * Same as the three-argument form with a null language.
     */
    public MapList getCompareReport(matrix.db.Context context, String timeZone)
    throws FrameworkException
    {
        return this.getCompareReport(context, timeZone, null);
    }

    /**
     * Each call starts fresh report, export and UOM maps. timeZone must parse as a number because
     * it is converted to a double for date formatting; any exception, including a bad time zone,
     * is rethrown as a FrameworkException carrying the original exception's text.
     */
    public MapList getCompareReport(matrix.db.Context context, String timeZone, String language)
        throws FrameworkException
    {
        compareReport = new MapList();
        // maintain a separate maplist here for userExport - needed for export to handle the "Pivot" option
        userExportReport = new MapList();
        UOMSelectablesMap = new HashMap();
        // Data type per select key: originated and modified are seeded as timestamps, and each
        // selected attribute adds its own type under attribute[Name].
        HashMap attributeTypeMap = new HashMap();
        // so that we don't have to repeatedly decide if a particular attribute
        // is of timestamp type - set up a Map containing default system attrs

        attributeTypeMap.put("originated", "timestamp");
        attributeTypeMap.put("modified", "timestamp");

        AttributeType attrType = null;
        try {
            String[] objectIds = new String[objectID.length];

            objectIds[0] = baseObjectID;

            // Puts the base id first and the other ids after it in their original order; the first
            // occurrence of the base id is skipped because slot 0 already holds it, while a
            // repeated base id is kept, so objectID {A, Base, B} becomes {Base, A, B}.
            int indx = 1, baseInstances = 0;
            for(int i = 0; i < objectID.length; i++){
                if(!baseObjectID.equals(objectID[i])){
                    objectIds[indx] = objectID[i];
                    indx++;
                }else{
                    if(baseInstances > 0){
                        objectIds[indx] = objectID[i];
                        indx++;
                    }
                    baseInstances++;
                }
            }

            String[] saName = null;
            StringList typeAndAttributes = new StringList();
            StringList attributeSelects = new StringList();

            // Without selected columns only id, policy and the fixed extras are fetched, so each
            // row carries no comparison values.
            if (selectedAttributes != null)
            {
                saName =  selectedAttributes;

                // 1st element contains baseAttributesSize
                //
                // the following elements up to baseAttributesSize contain
                // business object basics: name, type, revision and the base selects
                //
                // remaining elements contain selected attribute names
                // e.g. selectedAttributes[n+1] = "Approval Status"
                // selectedAttributes[n+2] = "Age/Gender"
                // ..., and so on


                for (int i=1; i<saName.length; i++)
                {
                    // Slots below baseAttributesSize are selected exactly as given; slot 0 is
                    // skipped because it only stores the size.
                    if (i < baseAttributesSize)
                    {
                        // i.e., an object basic (not attribute)
                        attributeSelects.addElement(saName[i]);
                    }

                    // From baseAttributesSize onward each name becomes an attribute[...] select,
                    // and its data type is recorded so timestamps and strings can be recognized
                    // per cell.
                    if(i >= baseAttributesSize)
                    {
                        // i.e., must be an attribute if its not a base attribute
                        ArrayList uomSelectableList = new ArrayList();
                        String attrSelect = "attribute[" +
                            saName[i] + "]";
                        attributeSelects.addElement(attrSelect);

                        //if the attribute has a dimension associated with it -
                        //then add its input value tostring to the selects
                        if(UOMUtil.isAssociatedWithDimension(context,saName[i])){
                            // For dimensioned attributes the input value is always selected, and a
                            // system value in the user's unit is added only when that unit is set,
                            // non-empty and not As Entered.
                            String uom = PersonUtil.getUnitOfMeasure(context);
                            String selectUnit = "attribute[" + saName[i] + "].inputvalue.tostring" ;
                            uomSelectableList.add(selectUnit);
                            typeAndAttributes.addElement(selectUnit);
                            if(null != uom && !"As Entered".equalsIgnoreCase(uom) && !"".equals(uom)){
                                String selectSystemUnit = "attribute[" + saName[i] + "]"
                                						  + ".inputvalue.systemvalue"
                                						  + "[" + uom.toLowerCase().trim() + "]" + ".tostring";
                                uomSelectableList.add(selectSystemUnit);
                                typeAndAttributes.addElement(selectSystemUnit);
                            }
                            UOMSelectablesMap.put(attrSelect, uomSelectableList);
                        }
                        attrType = new AttributeType(saName[i]);
                        attributeTypeMap.put("attribute[" + saName[i] + "]", attrType.getDataType(context));
                    }
                }
            }

            // always add id element.
            attributeSelects.addElement("id");

            //add policy element, needed for i18n
            attributeSelects.addElement("policy");

            // Selecting the field values for posting to the UI

            typeAndAttributes.addAll(0, attributeSelects);
            // The displayed selects were inserted at the front above; these extra selects, like
            // the UOM selectables, feed display rules and never become columns of their own.
            typeAndAttributes.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
            typeAndAttributes.add("type.kindof[" +  DomainConstants.TYPE_ORGANIZATION + "]");
            typeAndAttributes.add("type.kindof[" +  DomainConstants.TYPE_WORKSPACE + "]");
            typeAndAttributes.add("type.kindof[" +  DomainConstants.TYPE_WORKSPACE_VAULT + "]");

            // The first map the query returns is taken as the base row, and every later map is
            // compared with it.
            Iterator itrBusIds = DomainObject.getInfo(context, objectIds,typeAndAttributes).iterator();
            boolean isBase = true; // Base == Parent

            Map baseMap = null;
            Map objMap = null;

            Map cellStyles = null;
            String style;
            int attributeIndex;
            String cellValue = "";
            int column_Index = 0;
            String curssAttr1 = "";
            String curssAttr2 = "";
            String objectId = "";
            String curAttrValue = "";
            // to determine if a particular attribute is of a timestamp type
            String dataType;
            boolean isBinaryReq;
            // Parsed once and reused for every timestamp cell of every object.
            double dTimeZone = new Double(timeZone).doubleValue();

            while (itrBusIds.hasNext())
            {
                attributeIndex = 0;
                objMap = (HashMap) itrBusIds.next();
                Map tempMap = new HashMap();
                cellStyles = new HashMap();

                // if it is a non-basic type then name field must not be displayed as a link.
                // to check whether it is a basic type or not check for the kindOf relationship.
                final boolean kindOfOrg = "true".equalsIgnoreCase((String) objMap
                        .get("type.kindof[" + DomainConstants.TYPE_ORGANIZATION
                                + "]"));
                final boolean kindOfWorkspace = "true".equalsIgnoreCase((String) objMap
                        .get("type.kindof[" + DomainConstants.TYPE_WORKSPACE
                                + "]"));
                final boolean kindOfVault = "true".equalsIgnoreCase((String) objMap
                        .get("type.kindof[" + DomainConstants.TYPE_WORKSPACE_VAULT
                                + "]"));

                if (isBase)
                {
                    baseMap = objMap;
                }

                for (Iterator iter = attributeSelects.iterator(); iter.hasNext();)
                {
                    boolean isDiff = false;
                    curAttrValue = (String) iter.next();

                    // For organization, workspace and workspace vault kinds the name column shows
                    // the Title attribute instead of the name.
                    if((kindOfOrg || kindOfWorkspace || kindOfVault) &&  "name".equals(curAttrValue))
                    {
                        cellValue = (String)objMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
                    }
                    else
                    {
                        cellValue = (String) objMap.get(curAttrValue);
                    }
                    // Each value is compared with the base map's value under the same key; only
                    // non-base rows use the result.
                    if(!cellValue.equals((String) baseMap.get(curAttrValue))){
                        isDiff = true;
                    }
                    if (isBase)
                    {
                        style = "listCellArchetype";
                    }
                    else
                    {
                        // Indexes 0 to 2 are name, type and revision, so differences there are
                        // never highlighted; a differing fourth column, such as the first base
                        // select, gets listCellDiff.
                        if (isDiff && attributeIndex > 2)
                        {
                            // attributeIndex > 2, i.e. from the 4th select onwards
                            // since we don't compare names
                            style = "listCellDiff";
                        }
                        else
                        {
                            style = "listCell";
                        }
                    }
                    ++attributeIndex;

                    dataType = (String)attributeTypeMap.get(curAttrValue);
                    isBinaryReq = false;
                    // Basic selects other than originated and modified have no type entry, so only
                    // description and string attributes without a choice range are treated as free
                    // text for embedded-URL formatting.
                    if(dataType == null && "description".equals(curAttrValue)){
                        isBinaryReq = true;
                    }else if(dataType != null){  // dataType != null means it is an attribute
                        try{
                            attrType =  new AttributeType(curAttrValue);
                            if("string".equals(dataType) && attrType.getChoices() == null){
                                isBinaryReq = true;
                            }
                        }catch (Exception e) {
                            // If the attribute's choices cannot be read, the value is simply left
                            // unformatted.
                            isBinaryReq = false;
                        }
                     }

                //this check is used to disable formatting done for dynamic url.
                if(isBinaryReq && !"false".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.DynamicURLEnabled"))) {
                   // Embedded-URL formatting runs unless emxFramework.DynamicURLEnabled is exactly
                   // false, so an unset or other value keeps it on.
                   cellValue = UINavigatorUtil.formatEmbeddedURL(context, cellValue, false, language);
                }

                // Non-empty timestamp values, other than the literal text originated or modified,
                // become display date-times in the given time zone and the context locale.
                if (dataType != null && dataType.equals("timestamp") && !cellValue.equals("") &&
                      !cellValue.equals("originated") && !cellValue.equals("modified")) {
                      cellValue = eMatrixDateFormat.getFormattedDisplayDateTime(
                                                 cellValue, dTimeZone, context.getLocale());
                }

                // The style is stored under the raw select key so the UI can pair it with the
                // value stored under the same key.
                cellStyles.put(curAttrValue, style);
                //replace the value set, in case of UOM attributes
                if(UOMUtil.isAssociatedWithDimension(context,UOMUtil.getAttrNameFromSelect(curAttrValue))){
                    String cssSecondUnit = "";
                    // The UOM list from the selection step holds the input value select first and,
                    // when present, the system value select; the cell becomes the input value
                    // alone or the input followed by the system value in parentheses, so input X
                    // with system Y gives X (Y).
                    ArrayList baseUOMSelList = (ArrayList)UOMSelectablesMap.get(curAttrValue);
                    Iterator uomSelectables = baseUOMSelList.iterator();
                    String cssAttr = (String) uomSelectables.next();
                    String strAttrValue = UOMUtil.convertToI18nUnitName((String)objMap.get(cssAttr),
                    																 language);
                    if(uomSelectables.hasNext()){
                        cssAttr = (String) uomSelectables.next();
                        if(null != cssAttr && !"".equals(cssAttr)){
                            String strCSSAttributeValue = (String)objMap.get(cssAttr);
                            if(strCSSAttributeValue != null){
                                strCSSAttributeValue = UOMUtil.convertToI18nUnitName(strCSSAttributeValue,
                                																language);
                            }else {
                                // A missing system value counts as empty, so the cell then shows
                                // the input value alone.
                                strCSSAttributeValue = "";
                            }
                            cssSecondUnit = strCSSAttributeValue;
                        }
                    }
                    if("".equals(cssSecondUnit)){
                        cellValue = strAttrValue;
                    }else {
                        cellValue = strAttrValue + " (" + cssSecondUnit+")" ;
                    }
                }
                tempMap.put(curAttrValue, cellValue);
                }

                // Only the first map is the base; every later object is styled against it.
                isBase = false;
                // compareReport interleaves values and styles, while userExportReport receives the
                // same value map without its styles.
                compareReport.add(tempMap);
                userExportReport.add(tempMap);
                compareReport.add(cellStyles);
            }
        } catch (Exception exp) {
            throw new FrameworkException (exp.toString());
        } // end try catch

        return compareReport;
    }


    /**
     * Builds the export from the value maps of the last getCompareReport call and the current
     * selectedAttributes: a localized heading, a blank line, a header line in normal mode only,
     * then one line per row. Each value is quoted, and every value and label is followed by the
     * field separator, the last one on a line included.
     */
    public StringBuffer exportReport(matrix.db.Context context)
        throws Exception
    {
        Map tempMap = null;

        exportReport = new StringBuffer();
        StringBuffer tempStringBufferExportReport = new StringBuffer();
        StringBuffer tempStringBufferExportHeading = new StringBuffer();
        StringBuffer tempStringBufferRowData = new StringBuffer();

        String cellValue = "";
        String curAttrValue = "" ;
        String attr = "";

        String LAN_Field_Separator =  PersonUtil.getFieldSeparator(context);
        String LAN_Record_Separator =  PersonUtil.getRecordSeparator(context);
        String LAN_Export_Format = PersonUtil.getExportFormat(context);

        String EOL = "";

        // A missing, blank or New Line record separator gives CRLF; any other setting is used
        // literally.
        if(LAN_Record_Separator == null || LAN_Record_Separator.trim().length() == 0 || LAN_Record_Separator.equalsIgnoreCase("New Line")){
            EOL = "\r\n";
        }else {
            EOL = LAN_Record_Separator;
        }

        // Named separators are translated only for the Text format, where an unrecognized name is
        // kept as typed; a null separator or any other format falls back to a comma.
        if(LAN_Field_Separator != null && LAN_Export_Format.equals("Text") ){
            if(LAN_Field_Separator.equalsIgnoreCase("Pipe")){
                LAN_Field_Separator = "|";
            }else if(LAN_Field_Separator.equalsIgnoreCase("Comma")){
                LAN_Field_Separator = ",";
            }else if(LAN_Field_Separator.equalsIgnoreCase("Tab")){
                LAN_Field_Separator = "\t";
            }
        }else {
            LAN_Field_Separator = ",";
        }

        i18nNow i18nnow = new i18nNow();
        // append the report heading

        tempStringBufferExportReport.append(i18nnow.GetString(
            "emxFrameworkStringResource", context.getSession().getLanguage(),
            "emxFramework.ObjectCompare.PrinterFriendlyHeading"));
        tempStringBufferExportReport.append(EOL);
        tempStringBufferExportReport.append(EOL);

        // Holds selectedAttributes without slot 0, so position k here corresponds to slot k+1.
        Vector attrVector = new Vector ();
        for (int i = 1; i < selectedAttributes.length; i++) {
            attrVector.addElement(selectedAttributes[i]);
        }

        Iterator ebIter = attrVector.iterator();
        Iterator cbIter = userExportReport.iterator();

        // in "pivot" mode the rows are attributes instead of objects
        if (pivot) {
            cbIter = attrVector.iterator();

        } else {
            // append column headers (object attribute names)
            for (int i = 1; i < selectedAttributes.length; i++) {
                attr = selectedAttributes[i];
                // Basic columns are labelled from resource keys prefixed with
                // emxFramework.ObjectCompare., attribute columns by the admin translation for
                // Attribute.
                if (i < baseAttributesSize) {
                    attr = "emxFramework.ObjectCompare." + attr;
                    tempStringBufferExportHeading.append(i18nnow.GetString(
                            "emxFrameworkStringResource", context.getSession().getLanguage(), attr) + LAN_Field_Separator);
                } else {
                    String strAttr = "Attribute";
                    tempStringBufferExportHeading.append(i18nNow.getAdminI18NString(strAttr,attr,context.getSession().getLanguage()) +
                                LAN_Field_Separator);
                }
            }
        }

        // add an end-of-line and we're done with the header
        tempStringBufferExportHeading.append(EOL);


        // innerCount maps a position back to its selectedAttributes slot: in normal mode it
        // restarts for each object and counts columns, in pivot mode it counts rows across the
        // whole export; with baseAttributesSize 6, count 6 is the first attribute name, looked up
        // as attribute[Name].
        int innerCount = 0;
        while (cbIter.hasNext()) {
            Iterator cbIterInner = attrVector.iterator();

            // In pivot mode the outer loop yields one column name and writes its label as the
            // row's first cell, and the inner loop walks the objects.
            if (pivot) {
                cbIterInner = userExportReport.iterator();
                attr = (String) cbIter.next();
                innerCount++;
                if (innerCount < baseAttributesSize) {
                    String strAttr = "emxFramework.ObjectCompare." + attr;
                    tempStringBufferRowData.append(i18nnow.GetString(
                            "emxFrameworkStringResource", context.getSession().getLanguage(), strAttr) + LAN_Field_Separator);
                } else {
                    String strAttr = "Attribute";
                    tempStringBufferRowData.append(i18nNow.getAdminI18NString(strAttr,attr,context.getSession().getLanguage()) +
                                LAN_Field_Separator);
                }
                // prepend "attribute[" to the attribute name so we can look up its value
                if (innerCount >= baseAttributesSize) {
                    curAttrValue = attr;
                    attr = "attribute[" + attr + "]";
                }
            } else {
                // innerCount is counted per attribute in the inner loop
                innerCount = 0;
                // In normal mode the outer loop yields one object's value map, and the inner loop
                // walks the columns.
                tempMap = (HashMap)cbIter.next();
            }


            // add each value to the row of data
            while (cbIterInner.hasNext()) {
                if (pivot) {
                    tempMap = (HashMap) cbIterInner.next();
                } else {
                    innerCount++;
                    attr = (String) cbIterInner.next();
                    curAttrValue = attr;
                    if (innerCount >= baseAttributesSize) {
                        attr = "attribute[" + attr + "]";
                    }
                }

                // The value is read under the same key getCompareReport stored it with, so it is
                // already display-formatted; the steps below only translate it.
                cellValue = (String) tempMap.get(attr);
                String language = context.getSession().getLanguage();
                if(attr.startsWith("attribute[")){
                    // Attribute values are translated by kind: booleans through the
                    // BooleanAttribute range, values in the choice list through that attribute's
                    // range, and a value equal to a non-blank default through the default-value
                    // translation; anything else is written unchanged.
                    AttributeType atype =  new AttributeType(curAttrValue);
                    atype.open(context);
                    StringList choices = atype.getChoices();
                    String dataType = atype.getDataType();
                    String defValue = atype.getDefaultValue();
                    atype.close(context);
                    if ("boolean".equals(dataType)){
                    	 String strAttr = "BooleanAttribute";
                    	 cellValue = i18nNow.getRangeI18NString(strAttr,cellValue,language);
                    }else if(choices != null && choices.contains(cellValue)){
                         //this is a range/enum
                         cellValue = i18nNow.getRangeI18NString(curAttrValue,cellValue,language);
                    } else if(defValue !=null && !"".equals(defValue.trim()) && defValue.equals(cellValue))
                    {
                         cellValue = i18nNow.getDefaultAttributeValueI18NString(curAttrValue,language);
                    }

                }else if(attr.equals("type")){
                    String strAttr = "Type";
                    cellValue = i18nNow.getAdminI18NString(strAttr,cellValue,language);
                }else if(attr.equals("current")){
                    // State names are translated per policy, which is why getCompareReport always
                    // selects policy.
                    String policy = (String)tempMap.get("policy");
                    cellValue = i18nNow.getStateI18NString(policy,cellValue,language);
                }
                // Doubling embedded quotes keeps each value intact inside its surrounding quotes,
                // so a"b is written as "a""b".
                cellValue = FrameworkUtil.findAndReplace(cellValue,"\"","\"\"");
                tempStringBufferRowData.append("\""+cellValue+"\"");
                tempStringBufferRowData.append(LAN_Field_Separator);
            } // end while
            // end this row with an end-of-line
            tempStringBufferRowData.append(EOL);
        }


        // set the export report
        exportReport.append((tempStringBufferExportReport.toString()));
        // The parts are joined in order: report heading, column headers, then row data.
        exportReport.append((tempStringBufferExportHeading).toString());
        exportReport.append(tempStringBufferRowData.toString());

        // The same buffer stays in the exportReport field until setSelectedAttributes clears it.
        return exportReport;
    } // end method exportReport

}
