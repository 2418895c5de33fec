/*
 * Helpers for sourcing screens: relationship queries from a business object (suppliers, their
 * capabilities and locations, EBOM parts, project vaults, supplier companies), import and export
 * of line items as CSV and Excel files, and history records for attribute group edits held in XML
 * data documents. On import, readExcelFile, readExcelMacroFile, readCSVFile or readAllLineItems
 * turn a file into rows, and validateExcelData then checks annual and variant quantities with
 * addSplitQuantity and getDoubleFromString. History logging chains getKeyToAttributeNameMapping,
 * getAttributesNValues and compareAttributeValues before a history JPO is invoked. Exports are
 * written into the context workspace and only the file name is returned. The class has no fields,
 * so nothing is shared between calls.
 */
package com.calnera.apps.sourcing.util;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.sourcing.LineItem;
import com.calnera.apps.sourcing.RTSQuotation;
import com.calnera.apps.sourcing.RequestToSupplier;
import com.calnera.apps.sourcing.XMLHelper;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.servlet.Framework;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

import org.apache.axis.encoding.Base64;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Holds only methods; both the static and the instance methods work solely on their arguments and
 * the database context, so a fresh instance is enough for the instance ones.
 */
public class SourcingUtil  {

    /**
     * Finds the related suppliers to a given object, based on the relationship and type filters
     * @param context
     * @param session
     * @param obj
     * @param relPattern
     * @param typePattern
     * @return List of suppliers
     * @exception MatrixException
     */

    public static BusinessObjectList getSuppliers (Context context, HttpSession session, BusinessObject obj, String relPattern, String typePattern)
            throws MatrixException {

        Pattern rel = new Pattern(relPattern);
        Pattern type = new Pattern(typePattern);

        // The object must be open before it is wrapped in a DomainObject for the query, so it is
        // opened here when the caller has not already done so.
        boolean openedObject = false;
        if (!obj.isOpen()) {
            obj.open(context);
            openedObject	= true;
        }

        // Only related objects whose current state is Active are returned; the object select asks
        // for the id alone, because each match is rebuilt as a BusinessObject from that id.
        String whereClause = "current ==\"Active\"";

        StringList objectSelect = new StringList();
        objectSelect.add("id");
        StringList relSelect = new StringList();
        String relWhere = "";

        DomainObject dobj = new DomainObject(obj);
        // Expands in the from direction only, one level deep, with no relationship selects and a
        // limit of 100 results.
        Iterator rels = dobj.getRelatedObjects(context, rel.getPattern(), type.getPattern(), objectSelect, relSelect, false, true, (short) 1, whereClause, relWhere, (short) 0, false, false, (short) 100, null, null, null, null).iterator();

        Map m = null;
        Map rd = null;

        BusinessObjectList boList = new BusinessObjectList();

        while (rels.hasNext()) 
        {
            m = (Map) rels.next();     

            String id = (String) m.get(DomainConstants.SELECT_ID);
            // Result rows with a null or empty id are skipped, so the returned list can be shorter
            // than the query result.
            if ((id!=null) && (id.length() > 0)) 
            {
                BusinessObject bo = new BusinessObject(id);
                boList.addElement(bo);
            }
        }

        return boList;
    }

    /**
     * Collects the capabilities and locations of the given suppliers that match the search criteria
     * @param context
     * @param session
     * @param boList
     * @param qualStatus
     * @param mCap
     * @param tCap
     * @param dCap
     * @return capability and location details keyed by object id
     * @exception MatrixException
     */
    public static Hashtable getSearchResult (Context context, HttpSession session, BusinessObjectList boList, String qualStatus, String mCap, String tCap, String dCap)
            throws MatrixException {

        // Each supplier in boList gets one table entry keyed by its object id, unless a search
        // filter is narrower than "*" and none of its capabilities matched.
        BusinessObjectItr bItr = new BusinessObjectItr(boList);
        BusinessObject bo = null;
        Hashtable cmhTable = new Hashtable();

        String rel = null;
        String attrCapStatus = null;
        String attrProQualStatus = null;
        String attrCity = null;
        String attrCountry = null;
        String type1 = null;
        String type2 = null;
        String type3 = null;
        String type4 = null;
        String type5 = null;

        String rel2 = null;

        while (bItr.next()) 
        {
            // Symbolic names are resolved through the session's properties; they give the same
            // values for every supplier in the loop.
            rel = Framework.getPropertyValue(session,"relationship_Capability");
            attrCapStatus = Framework.getPropertyValue(session, "attribute_CapabilityStatus");
            attrProQualStatus = Framework.getPropertyValue(session,"attribute_ProcessQualificationStatus");
            attrCity = Framework.getPropertyValue(session,"attribute_City");
            attrCountry = Framework.getPropertyValue(session,"attribute_Country");

            type1 = Framework.getPropertyValue(session,"type_ManufacturingProcess");
            type2 = Framework.getPropertyValue(session,"type_TestingProcess");
            type3 = Framework.getPropertyValue(session,"type_DesignProcess");
            type4 = Framework.getPropertyValue(session,"type_Process");
            type5 = Framework.getPropertyValue(session,"type_Location");

            rel2 = Framework.getPropertyValue(session,"relationship_OrganizationLocation");

            Pattern rel1Pattern = new Pattern(rel);
            Pattern type4Pattern = new Pattern(type4);

            SelectList capSelectAttrList = new SelectList();

            capSelectAttrList.addAttribute(attrProQualStatus);
            capSelectAttrList.addAttribute(attrCapStatus);

            SelectList capSelectStmtsList = new SelectList();

            capSelectStmtsList.addName();
            capSelectStmtsList.addType();

            Vector capList = new Vector();

            bo = (BusinessObject) bItr.obj();

            if (!bo.isOpen()) {
                bo.open(context);
            }

            DomainObject dobj = new DomainObject(bo);
            // Capabilities are objects of the process type one level out over the capability
            // relationship; name and type are object selects, while the two status attributes are
            // read from the relationship.
            MapList results = dobj.getRelatedObjects(context, rel1Pattern.getPattern(), type4Pattern.getPattern(), capSelectStmtsList, capSelectAttrList, false, true, (short)1, null, null, (short) 0, true, true, (short) 100, null, null, null, null);

            Iterator e = results.iterator();

            Set groupTypes = new HashSet();

            while (e.hasNext()) 
            {
                Map m = (Map) e.next();
                String capStatus = (String) m.get("attribute[" + attrProQualStatus + "]");
                String capStatus2 = (String) m.get("attribute[" + attrCapStatus + "]");
                String pType = (String) m.get("type");
                String capability = (String) m.get("name");
                // Only the first matching capability of each process type is kept; later
                // capabilities of the same type are skipped.
                boolean added = !groupTypes.contains(pType);
                // sizeBefore lets the end of the loop see whether this row added an entry, so a
                // process type is marked as taken only after one of its capabilities passed the
                // filters; a capability that fails does not block a later one of the same type.
                int sizeBefore = capList.size();
                if (added) 
                {
                    // A filter value of "*" matches anything; otherwise the qualification status,
                    // or the capability name for the matching process type, must be equal, case
                    // included. Capabilities whose type is none of the three named process types
                    // are never added.
                    if (qualStatus.equals("*") || (capStatus.equals(qualStatus))) 
                    {
                        Hashtable procHT = new Hashtable();
                        if (pType.equals(type1)) 
                        {
                            if (mCap.equals("*") || mCap.equals(capability)) 
                            {
                                procHT.put("process", pType);
                                procHT.put("capability", capability);
                                procHT.put("qualificationStatus", capStatus);
                                procHT.put("capabilityStatus", capStatus2);
                                capList.addElement(procHT);
                            }
                        }
                        else if (pType.equals(type2)) 
                        {
                            if (tCap.equals("*") || tCap.equals(capability))
                            {
                                procHT.put("process", pType);
                                procHT.put("capability", capability);
                                procHT.put("qualificationStatus", capStatus);
                                procHT.put("capabilityStatus", capStatus2);
                                capList.addElement(procHT);
                            }
                        }
                        else if (pType.equals(type3)) 
                        {
                            if (dCap.equals("*") || dCap.equals(capability)) 
                            {
                                procHT.put("process", pType);
                                procHT.put("capability", capability);
                                procHT.put("qualificationStatus", capStatus);
                                procHT.put("capabilityStatus", capStatus2);
                                capList.addElement(procHT);
                            }
                        }
                    }
                }
                if (capList.size() > sizeBefore)
                    groupTypes.add(pType);
            }

            // When any filter is narrower than "*", a supplier without a matching capability is
            // left out of the table; with every filter at "*" each supplier is kept even when it
            // has no capabilities.
            if (!qualStatus.equals("*") || !mCap.equals("*") || (!tCap.equals("*")) || (!dCap.equals("*"))) 
            {
                if (capList.size() <= 0) 
                    continue;
            }

            Pattern rel2Pattern = new Pattern(rel2);
            Pattern type5Pattern = new Pattern(type5);

            SelectList locationSelectAttrList = new SelectList();
            locationSelectAttrList.addAttribute(attrCity);
            locationSelectAttrList.addAttribute(attrCountry);

            dobj = null;
            dobj = new DomainObject(bo);
            // Locations are objects one level out over the organization location relationship;
            // city and country are read as object attributes.
            results = dobj.getRelatedObjects(context, rel2Pattern.getPattern(), type5Pattern.getPattern(), locationSelectAttrList, new StringList(), false, true, (short) 1, null, null,(short) 0, true, true, (short) 100, null, null, null, null);

            e = results.iterator();

            Vector cityList = new Vector();
            Vector countryList = new Vector();

            Set cityAtt = new HashSet();
            Set countryAtt = new HashSet();

            String city = "";
            String country = "";

            while (e.hasNext()) 
            {
                Map m = (Map) e.next();

                // The sets drop repeated values, so each city and each country is appended once,
                // in the order met. Example: locations Paris/France and Lyon/France build "Paris,
                // Lyon, " and "France, ".
                if (cityAtt.add((String) m.get("attribute[" + attrCity + "]")))
                {
                    city = city + (String) m.get("attribute[" + attrCity + "]") + ", ";
                }

                if (countryAtt.add((String) m.get("attribute[" + attrCountry + "]"))) 
                {
                    country = country + (String) m.get("attribute[" + attrCountry + "]") + ", ";
                }
            }

            // The trailing separator is cut at the last comma, so "Paris, Lyon, " becomes "Paris,
            // Lyon"; with no locations the vector stays empty.
            if (city.length() > 0)
            {
                city = city.substring(0, city.lastIndexOf(","));
                cityList.add(city);
            }

            if (country.length() > 0)
            {
                country = country.substring(0, country.lastIndexOf(","));
                countryList.add(country);
            }

            // The city vector goes to index 0 and the country vector to index 1, which pushes the
            // capability tables to index 2 onward.
            capList.add(0, cityList);
            capList.add(1, countryList);

            cmhTable.put(bo.getObjectId(), capList);
        }

        return cmhTable;
    }

    /**
     * builds the UDA MapList from the document element.
     * @param dElem - dElem
     * @param udaMaps - udaMaps
     * @param includeDefault - whether to include the isDefault value
     * @throws Exception
     */
    public static void buildUDAMap(Element dElem, MapList udaMaps, boolean includeDefault) throws Exception {
        // Each UDA element found under dElem appends one map to the caller's udaMaps: id, name and
        // type come from the key, name and type attributes, and isDefault is added only when
        // includeDefault is true.
        Map udaMap = null;

        List uelems = XMLHelper.findUDAElems(dElem.getNamespacePrefix(), dElem);

        for (Iterator it = uelems.iterator(); it.hasNext();) {
            Element elem = (Element)it.next();
            udaMap = new HashMap();
            udaMap.put(DomainObject.SELECT_ID,elem.getAttributeValue("key"));
            udaMap.put(DomainObject.SELECT_NAME,elem.getAttributeValue("name"));
            if(includeDefault)
                udaMap.put("isDefault", elem.getAttributeValue("isDefault"));
            udaMap.put(DomainObject.SELECT_TYPE, elem.getAttributeValue("type"));
            udaMaps.add(udaMap);
        }
    }
    /**
     * Compares the attribute group values for agKey between newDoc and oldDoc and, when any
     * changed, adds a custom history record on objectId through the SourcingCustomHistory JPO.
     * updateAttribute selects which group value element is read from each document.
     */
    public static boolean logHistory(Context context,Document newDoc,Document oldDoc,Document headerDoc,String agKey,String objectId,String updateAttribute) throws Exception {

        boolean isChanged = true;
        boolean isHeaderAg = true;
        String info = null;
        // The group name shown in the history comes from headerDoc when the group is defined
        // there, else from oldDoc; the same choice picks the document used for the key-to-name
        // mapping.
        List attElem = XMLHelper.findElement(headerDoc.getRootElement(), "ag","key",agKey);
        if(attElem.size() == 0) {
            isHeaderAg = false;
            attElem = XMLHelper.findElement(oldDoc.getRootElement(), "ag","key",agKey);
        }
        if(attElem.size() > 0) {
            info = ((Element)attElem.get(0)).getAttributeValue("name");
        }
        Map attrAndName = null;
        if(isHeaderAg){
            attrAndName = getKeyToAttributeNameMapping(context,headerDoc.getRootElement(),agKey);
        }else{
            attrAndName = getKeyToAttributeNameMapping(context,oldDoc.getRootElement(),agKey);
        }

        HashMap attrAndValNew = null;
        HashMap attrAndValOld = null;


        // With isSuppSpecific false, updateAttribute is matched against the parent's name
        // attribute; when updateAttribute is null the first group value element in each document
        // is used.
        attrAndValNew = getAttributesNValues(newDoc, agKey,updateAttribute,false);
        attrAndValOld = getAttributesNValues(oldDoc, agKey,updateAttribute,false);

        List attrChange = null;

        attrChange = compareAttributeValues(attrAndValNew,attrAndValOld);

        StringBuffer infoBuff = new StringBuffer(50);

        StringBuffer newAttrValue = new StringBuffer(50);

        int changeSize = attrChange.size();

        String lAttr = null;

        // Each changed key appends "[new]" to one buffer and "[group->attribute:old]" to the
        // other. Example: key k1 named Color in group Finish going from Red to Blue gives "[Blue]"
        // and "[Finish->Color:Red]".
        for (int i = 0;i < changeSize;i++){
            lAttr = (String) attrChange.get(i);
            newAttrValue.append("["+attrAndValNew.get(lAttr)+"]");
            infoBuff.append("["+info+"->"+attrAndName.get(lAttr)+":"+attrAndValOld.get(lAttr)+"]");

        }
        // No record is written when nothing changed; the four JPO arguments are the object id, the
        // localized modify-attribute label, the new values and the old-value details.
        if(changeSize > 0){
            String key = "emxFramework.History.modify_attribute";
            String resourceBundle = "emxFrameworkStringResource";
            Locale context_locale = new Locale(context.getSession().getLanguage());
            String proposedAct = EnoviaResourceBundle.getProperty(context, resourceBundle, context_locale, key);
            String[] sMessageArray = new String[4];
            sMessageArray[0] = objectId;
            sMessageArray[1] = proposedAct;
            sMessageArray[2] = newAttrValue.toString();
            sMessageArray[3] = infoBuff.toString();
            JPO.invoke(context,"SourcingCustomHistory",null,"addCustomHistoryRecordForChangeName",sMessageArray);

        }

        // isChanged is never reassigned, so the result is true in every case.
        return isChanged;
    }

    /**
     * Maps each attribute key of the first attribute group whose key equals agKey to the schema
     * name resolved from the element's symbolic name; returns an empty map when no group matches,
     * and a repeated key keeps the last name.
     */
    public static HashMap getKeyToAttributeNameMapping (Context context, Element rootElement, String agKey)throws Exception {

        HashMap resMap = new HashMap();
        List agElements = XMLHelper.findAGElement(rootElement, "key", agKey);
        if (agElements.size() > 0){
            Element agElement = (Element) agElements.get(0);
            List attElements = agElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME,rootElement.getNamespace());

            Element attElement = null;
            for (int i=0;i<attElements.size();i++){
                attElement = (Element)attElements.get(i);
                String attName = attElement.getAttributeValue("name");

                String newAttName = PropertyUtil.getSchemaProperty(context,attName);

                resMap.put(attElement.getAttributeValue("key"), newAttName);
            }
        }
        return resMap;
    }

    /**
     * Returns refattr-to-value pairs from one attribute group value element that refers to agKey.
     * With isSuppSpecific false oId is compared with the parent's name attribute, with it true
     * with the parent's key attribute. With oId null and isSuppSpecific false the first element is
     * taken, so at least one must exist.
     */
    public static HashMap getAttributesNValues(Document doc,String agKey,String oId,boolean isSuppSpecific) throws Exception{
        HashMap attrVal = new HashMap();

        List agVal = XMLHelper.findAGValElement(doc.getRootElement(), "refag",agKey);

        Element agValElement = null;
        if(null != oId || isSuppSpecific){
            // without a match the last element is used
            for(int i=0;i<agVal.size();i++){
                agValElement = (Element) agVal.get(i);
                Element agParent = agValElement.getParentElement();

                boolean isMatch = false;

                if(!isSuppSpecific){
                    isMatch = oId.equals(agParent.getAttributeValue("name"));
                }else{
                    isMatch = oId.equals(agParent.getAttributeValue("key"));
                }

                if(isMatch){
                    break;
                }
            }
        }else{
            agValElement = (Element) agVal.get(0);
        }

        // agValElement stays null only when the search found no elements at all; an empty map is
        // then returned.
        if(null != agValElement){
            List agValUdas = agValElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME,agValElement.getNamespace());
            for(int i=0;i<agValUdas.size();i++){
                Element agvaluda = (Element) agValUdas.get(i);
                attrVal.put(agvaluda.getAttributeValue("refattr"),agvaluda.getAttributeValue("value"));
            }
        }

        return attrVal;
    }

    /**
     * Returns the keys of the new map whose value is non-null and differs from the old map's
     * value, including keys absent from the old map. Keys only in the old map, or null in the new
     * one, are not reported. Example: new {a=1, b=2} against old {a=1, b=3, c=4} gives [b].
     */
    public static List compareAttributeValues(HashMap attrAndValNew,HashMap attrAndValOld)throws Exception{
        ArrayList at = new ArrayList();
        Set set = null;
        Iterator itr = null;
        String attName = null;
        String tempVal = null;
        String tempVal1 = null;
        set = attrAndValNew.keySet();
        itr = set.iterator();
        while(itr.hasNext()){
            attName = (String) itr.next();

            tempVal = (String) attrAndValNew.get(attName);
            tempVal1 = (String) attrAndValOld.get(attName);

            if(null != tempVal && !tempVal.equals(tempVal1)){
                at.add(attName);
            }
        }

        return at;

    }

    /**
     * Supplier-specific form of logHistory: objectId is the RFQ, quoteId the quotation that
     * receives the history record, and supplier selects group values by the parent's key
     * attribute. The group is looked up first in the RFQ header document, then in the line item's
     * data document. The result is true in every case.
     */
    public static boolean logSLIHistory(Context context,Document newDoc,Document oldDoc,String supplier,String agKey,String objectId,String quoteId) throws Exception {

        boolean isChanged = true;

        // The line item key is read from the refli attribute on the parent of the first matching
        // group value in newDoc; it stays null when nothing matches and is passed on as null.
        List agValElement = XMLHelper.findAGVal(newDoc.getRootElement(), agKey,null,supplier,false);
        String lineItemKey = null;

        if(agValElement.size() > 0){
            lineItemKey = ((Element)agValElement.get(0)).getParentElement().getAttributeValue("refli");
        }

        RequestToSupplier rfqObj = (RequestToSupplier) DomainObject.newInstance(context,DomainConstants.TYPE_RFQ,"Sourcing");
        rfqObj.setId(objectId);
        Document rfqHeaderDoc = rfqObj.getRFQHeaderDataDocument(context);

        RTSQuotation rtsQuotationObj = (RTSQuotation) DomainObject.newInstance(context,DomainConstants.TYPE_RTS_QUOTATION,"Sourcing");
        rtsQuotationObj.setId(quoteId);

        // The entered name labels the history message, and the line item's data document is the
        // fallback source for the group definition.
        LineItem lineItemObj = rtsQuotationObj.getLineItem(context,lineItemKey);
        String lineItemName = lineItemObj.getInfo(context, LineItem.SELECT_ENTERED_NAME);
        Document lineItemDocument = lineItemObj.getLineItemDataDocument(context);

        String info = null;
        boolean isHeaderAg = true;
        List attElem = XMLHelper.findElement(rfqHeaderDoc.getRootElement(), "ag","key",agKey);
        if(attElem.size() == 0) {
            isHeaderAg = false;
            attElem = XMLHelper.findElement(lineItemDocument.getRootElement(), "ag","key",agKey);
        }

        if(attElem.size() > 0) {
            info = ((Element)attElem.get(0)).getAttributeValue("name");
        }

        Map attrAndName = null;
        if(isHeaderAg){
            attrAndName = getKeyToAttributeNameMapping(context,rfqHeaderDoc.getRootElement(),agKey);
        }else{
            attrAndName = getKeyToAttributeNameMapping(context,lineItemDocument.getRootElement(),agKey);
        }

        HashMap attrAndValNew = null;
        HashMap attrAndValOld = null;

        attrAndValNew = getAttributesNValues(newDoc, agKey,supplier,true);
        attrAndValOld = getAttributesNValues(oldDoc, agKey,supplier,true);

        List attrChange = null;

        attrChange = compareAttributeValues(attrAndValNew,attrAndValOld);

        StringBuffer infoBuff = new StringBuffer(50);

        StringBuffer newAttrValue = new StringBuffer(50);

        int changeSize = attrChange.size();

        String lAttr = null;

        for (int i = 0;i < changeSize;i++){
            lAttr = (String) attrChange.get(i);
            newAttrValue.append("["+attrAndValNew.get(lAttr)+"]");
            infoBuff.append("["+info+"->"+attrAndName.get(lAttr)+":"+attrAndValOld.get(lAttr)+"]");

        }

        // Unlike logHistory, the fourth history argument is a sentence naming the line item,
        // followed by the bracketed old-value details.
        String logMessage = "For Supplier Line Item: "+lineItemName+", modified Attribute Group values "+infoBuff.toString();
        if(changeSize > 0){
            String key = "emxFramework.History.modify_attribute";
            String resourceBundle = "emxFrameworkStringResource";
            Locale context_locale = new Locale(context.getSession().getLanguage());
            String proposedAct = EnoviaResourceBundle.getProperty(context, resourceBundle, context_locale, key);
            String[] sMessageArray = new String[4];
            sMessageArray[0] = quoteId;
            sMessageArray[1] = proposedAct;
            sMessageArray[2] = newAttrValue.toString();
            sMessageArray[3] = logMessage;
            JPO.invoke(context,"SourcingCustomHistory",null,"addCustomHistoryRecordForChangeName",sMessageArray);

        }

        return isChanged;
    }

    /**
     * Reads the first sheet of an .xls workbook into a list of string rows. Row 0 fixes the width:
     * reading stops at the first blank header cell, and later rows are read up to that column. Any
     * failure is rethrown as a FrameworkException carrying a localized message.
     */
    public static MapList readExcelFile(Context context, File excelFile) throws FrameworkException,Exception {
        MapList lineList = new MapList();
        try {
            FileInputStream file = new FileInputStream(excelFile);

            // Create a POIFSFileSystem object
            POIFSFileSystem fs = new POIFSFileSystem(file);

            // Create a workbook using the File System
            HSSFWorkbook workbook = new HSSFWorkbook(fs);

            // Get the first sheet from the workbook
            HSSFSheet sheet = workbook.getSheetAt(0);

            // Create a DataFormatter to format and get each cell's value as String
            HSSFDataFormatter formatter = new HSSFDataFormatter();

            // getLastRowNum is the zero-based index of the last row, which is why the loop runs up
            // to and including it.
            int rows = sheet.getLastRowNum(); // No of rows
            int colLast = 0; // Cols on row
            //iterate through the rows
            for (int r = 0; r <= rows; r++) {
                StringList line = new StringList();
                HSSFRow row = sheet.getRow(r);
                if (row != null) {
                    // getLastCellNum is one past the last cell index, so for the header colLast
                    // starts one column beyond the data and the branch for a null last cell
                    // absorbs that extra column. Example: three header cells give 3.
                    short cols = row.getLastCellNum(); // No of columns
                    int loopCount = 0;
                    // We need to dump records only from the cells which have
                    // data
                    if (r == 0) {
                        colLast = cols;
                    }
                    for (short c = 0; c <= colLast; c++) {
                        String val = "";
                        HSSFCell cell = row.getCell(c);
                        if (cell == null && colLast == c) {
                            DebugUtil.debug("This is the last cell and it is null so ignoring it.");
                            loopCount++;
                            continue;
                        } else if (cell == null) {
                            DebugUtil.debug("The Cell " + c + " at Row " + r + " is Null. Ignoring this Cell.");
                            loopCount++;
                            line.addElement("");
                        } else {
                            switch (cell.getCellType()) {
                                case BOOLEAN:
                                    val = String.valueOf(cell.getBooleanCellValue());
                                    break;
                                // A formula cell is read as its string result; when that read
                                // fails, its cached numeric result is used instead.
                                case FORMULA:
                                    try{
                                    val = cell.getStringCellValue();
                                    }catch(Exception e){
                                        val=String.valueOf(cell.getNumericCellValue());
                                    }

                                    break;
                                // Numeric cells are formatted as Excel displays them, so formatted
                                // numbers and dates keep their shown text.
                                case NUMERIC:
                                    val = formatter.formatCellValue(cell).toString();
                                    break;
                                case STRING:
                                    val = cell.getStringCellValue();
                                    break;
                                default:
                                    val = cell.getStringCellValue();
                            }
                            if (val.equals("")) {
                                loopCount++;
                            }

                            DebugUtil.debug("The Value of the cell is  -" + val + "-    size--" + val.length());
                            // A blank header cell ends the header: colLast becomes the previous
                            // index, so the loop stops and later rows are cut to the same width.
                            // Example: headers A, B and a blank cell turn colLast from 3 into 1.
                            if (r == 0 && val.equals("")) {
                                colLast = c - 1;
                                continue;
                            } else {
                                line.addElement(val);
                            }
                        }
                    }
                    // loopCount counts absent or blank cells; a row is kept only when that count
                    // differs from colLast + 1, so a fully blank row is dropped. Example: with
                    // colLast 1, a row of two blank cells counts 2 and is skipped.
                    if (loopCount != colLast + 1) {
                        DebugUtil.debug("The number of Rows and Columns in the sheet are " + rows + " & " + cols);
                        if (line.size() > 0) {
                            DebugUtil.debug("The Dump of line " + r + " is " + line.toString());
                            lineList.add(line);
                        }
                    }
                }

            }
        } catch (Exception e) {
            DebugUtil.debug(e.toString());
            String language = context.getSession().getLanguage();
            String strError = "";
            strError = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.Import.CanNotReadExcel");
            throw new FrameworkException(strError);
        }
        return lineList;
    }

    /**
     * Follows the same row and column rules as readExcelFile, but WorkbookFactory accepts both
     * .xls and .xlsx input and loopCount is reset for every row. On failure the error is printed
     * and logged, and the rows read so far are returned instead of an exception.
     */
    public static MapList readExcelMacroFile(Context context, File excelFile) throws FrameworkException,Exception {
        MapList lineList = new MapList();
        String strErrorMsg="";
        Workbook workbook=null;
        try {

            // Create a workbook using the File System
            workbook = WorkbookFactory.create(new FileInputStream(excelFile));

            // Create a DataFormatter to format and get each cell's value as String
            HSSFDataFormatter formatter = new HSSFDataFormatter();


            Sheet sheet = workbook.getSheetAt(0);
            int rows = sheet.getLastRowNum(); // No of rows
            int colLast = 0; // Cols on row
            int loopCount=0;
            //iterate through the rows
            for (int rowNumber = 0; rowNumber <= rows; rowNumber++) {
                StringList line = new StringList();
                Row row = sheet.getRow(rowNumber);
                loopCount=0;
                if (row != null) {

                    int cols = row.getLastCellNum(); // No of columns

                    // We need to dump records only from the cells which have
                    // data
                    if (rowNumber == 0) {
                        colLast = cols;
                    }
                    for (short c = 0; c <= colLast; c++) {
                        String val = "";
                        Cell cell = row.getCell(c);
                        if (cell == null && colLast == c) {
                            DebugUtil.debug("This is the last cell and it is null so ignoring it.");
                            loopCount++;
                            continue;
                        } else if (cell == null) {
                            DebugUtil.debug("The Cell " + c + " at Row " + rowNumber + " is Null. Ignoring this Cell.");
                            loopCount++;
                            line.addElement("");
                        } else {
                            switch (cell.getCellType()) {
                                case BOOLEAN:
                                    val = String.valueOf(cell.getBooleanCellValue());
                                    break;
                                case FORMULA:
                                    try{
                                    val = cell.getStringCellValue();
                                    }catch(Exception e){
                                        val=String.valueOf(cell.getNumericCellValue());
                                    }

                                    break;
                                case NUMERIC:
                                    val = formatter.formatCellValue(cell).toString();
                                    break;
                                case STRING:
                                    val = cell.getStringCellValue();
                                    break;
                                default:
                                    val = cell.getStringCellValue();
                            }
                            if (val.equals("")) {
                                loopCount++;
                            }

                            DebugUtil.debug("The Value of the cell is  -" + val + "-    size--" + val.length());
                            if (rowNumber == 0 && val.equals("")) {
                                colLast = c - 1;
                                continue;
                            } else 
                                line.addElement(val);
                        }
                    }
                    if (loopCount != colLast + 1) {
                        if (line.size() > 0) {
                            DebugUtil.debug("The Dump of line " + rowNumber + " is " + line.toString());
                            lineList.add(line);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugUtil.debug(e.toString());

            String language = context.getSession().getLanguage();
            strErrorMsg ="";
            strErrorMsg = i18nNow.getI18nString("emxSourcing.Import.CanNotReadExcel","emxSourcingStringResource",language);
            System.out.println(e);
        }
        return lineList;
    }

    /**
     * Reads the file in the given encoding and splits each physical line with parseLine, which
     * always splits on commas; a failure is logged and the lines read so far are returned.
     */
    public static MapList readCSVFile(Context context, File csvFile, String csvFileEncoding) throws FrameworkException {

        MapList lineList = new MapList();
        try {
            FileInputStream fstreamIn = new FileInputStream(csvFile);

            // Read the file with the given encoding
            InputStreamReader in = new InputStreamReader(fstreamIn, csvFileEncoding);
            BufferedReader bre = null;

            bre = new BufferedReader(in);

            String strLine = null;
            while ((strLine = bre.readLine()) != null) {
                StringList line = new StringList();
                line = parseLine(strLine);
                lineList.add(line);
            }

        } catch (Exception e) {
            DebugUtil.debug(e.toString());
        }
        return lineList;
    }

    /**
     * Splits one line on commas outside double quotes and drops the enclosing quotes, turning a
     * doubled quote inside a quoted field into one quote. Example: a,"b,c",d gives [a, b,c, d],
     * and "x""y" gives x"y. The last field is always added, so an empty line gives one empty
     * string and null gives null.
     */
    public static StringList parseLine(String inputLine) {
        if (inputLine == null)
            return null;
        final int DQUOTE = '"';
        final int COMMA_CHAR = ',';

        StringList outArray = new StringList();
        StringBuffer internalBuffer = new StringBuffer();
        int len = inputLine.length();
        boolean insideString = false;
        int i;
        // an unbalanced quote makes the line be scanned again
        do {
            for (i = 0; i < len; i++) {
                char ch = inputLine.charAt(i);
                if (ch == DQUOTE) {
                    if (insideString && inputLine.length() > i + 1 && inputLine.charAt(i + 1) == DQUOTE) {
                        // Quote itself is escaped like this: ""
                        internalBuffer.append(inputLine.charAt(i + 1));
                        i++;
                    } else {
                        // A quote that opens or closes a field is dropped, but one at index 3 or
                        // later with no comma on either side and not at the line end is kept as
                        // text.
                        insideString = !insideString;
                        // Save extra quotes such as 359"""" inside cell but not as first or last 
                        if(i>2 && inputLine.charAt(i-1) != COMMA_CHAR && inputLine.length() > i + 1 && inputLine.charAt(i + 1) != COMMA_CHAR )
                            internalBuffer.append(ch);
                    }

                } else {
                    if (ch == COMMA_CHAR && !insideString) {
                        outArray.add(internalBuffer.toString());
                        internalBuffer = new StringBuffer();
                    } else {
                        internalBuffer.append(ch);
                    }
                }
            }
        } while (insideString);
        outArray.add(internalBuffer.toString());
        return outArray;
    }

    /**
     * Checks imported rows so that, for each part name, the variant quantities never add up to
     * more than its annual quantity, throwing a FrameworkException that starts with the part name
     * otherwise. Each mLine entry is a list whose first element is a whole line, split with the
     * user's import delimiter; fields 0, 2 and 4 are name, quantity and variant. The caller's
     * mainHashMap is read and updated: it maps each name to an inner map of name to annual
     * quantity and name:variant to split quantity.
     */
    public void validateExcelData(Context context,MapList mLine,HashMap mainHashMap) throws Exception{
        String strDelimiter = ",";
        Person p = Person.getPerson(context);
        strDelimiter = p.getExportImportDelimiter(context, p.getName());
        String strName="";
        String parentObject="";
        String quantity=null;
        String variant=null;
        int totalQuantitySplit = 0;
        int annualQuantity = 0;
        int annualQuantityIgnore = 0;
        int annualQuantityInserted = 0;

        HashMap inplaceMap=null;
        ArrayList strArray;

        String language = context.getSession().getLanguage();

        for (int i = 0; i < mLine.size(); i++) {
            strArray = ((ArrayList) mLine.get(i));
            StringList lineData = FrameworkUtil.split((String)strArray.get(0), strDelimiter);
            Iterator splt = lineData.iterator();
            // A four-field line has no variant, so two empty fields are added to make index 4
            // readable.
            if(lineData.size() == 4) {
                lineData.add("");
                lineData.add("");
            }
            strName= (lineData.elementAt(0)).toString().trim();
            quantity= (lineData.elementAt(2)).toString().trim();
            variant= (lineData.elementAt(4)).toString().trim();

            // A name already in mainHashMap starts from its stored annual quantity; a new name
            // stores this row's quantity, or "0" when the row is a variant row.
            if(mainHashMap.containsKey(strName)) {
                inplaceMap=(HashMap)mainHashMap.get(strName);
                if(inplaceMap.containsKey(strName)){
                    annualQuantityIgnore = Integer.parseInt((String)inplaceMap.get(strName));
                    annualQuantity = annualQuantityIgnore;
                }
            }else{
                annualQuantity = 0;
                inplaceMap =new HashMap();
                if(variant.equals("")){
                    inplaceMap.put(strName, quantity);
                }else{
                    inplaceMap.put(strName, "0");
                }
                mainHashMap.put(strName, inplaceMap);
            }

            // A row with an empty variant is the parent row; a row with a variant adds its
            // quantity to the running split total of the current parent.
            if(variant.equals("")){
                // On a change of name the previous parent is checked: its running split total plus
                // stored name:variant entries must not exceed the quantity recorded for it.
                // Example: P1 with 100 followed by variants of 60 and 50 gives 110 and throws.
                if(!parentObject.equals(strName)){
                    if(mainHashMap.containsKey(parentObject)){
                        totalQuantitySplit=addSplitQuantity((HashMap)mainHashMap.get(parentObject),totalQuantitySplit);
                    }
                    if(totalQuantitySplit > annualQuantityInserted){
                        String strErrorMsg = parentObject+" "+i18nNow.getI18nString("emxSourcing.LineItemImport.InValidTotalAnnualQuantity", "emxSourcingStringResource", language);
                        throw new FrameworkException(strErrorMsg);
                    }
                    annualQuantityIgnore = inplaceMap.containsKey(strName) ? Integer.parseInt((String)inplaceMap.get(strName)) : 0;
                    totalQuantitySplit=0;
                    annualQuantityInserted=0;
                }

                // Text that is not a number or is negative is rejected with a localized message
                // before the integer parse.
                getDoubleFromString(quantity, strName, language);
                int tempQuant=Integer.parseInt(quantity);

                // The larger of the stored and the new annual quantity becomes this parent's
                // limit. Example: stored 120 and row 100 give 120.
                if(annualQuantityIgnore > tempQuant){
                    annualQuantity=annualQuantityIgnore;
                }else{
                    annualQuantity=tempQuant;
                }
                parentObject= strName;
                annualQuantityInserted = annualQuantity;
            }else{
                if(!parentObject.equals(strName)){
                    if(mainHashMap.containsKey(parentObject)){
                        totalQuantitySplit=addSplitQuantity((HashMap)mainHashMap.get(parentObject),totalQuantitySplit);
                    }
                    if(totalQuantitySplit > annualQuantityInserted){
                        String strErrorMsg = parentObject+" "+i18nNow.getI18nString("emxSourcing.LineItemImport.InValidTotalAnnualQuantity", "emxSourcingStringResource", language);
                        throw new FrameworkException(strErrorMsg);
                    }
                    annualQuantityIgnore=0;
                    totalQuantitySplit=0;
                    annualQuantityInserted=0;
                }

                if(mainHashMap.containsKey(strName)){
                    inplaceMap=(HashMap)mainHashMap.get(strName);
                    // A stored entry for the same name:variant is removed so that this row's
                    // quantity is not counted twice when stored splits are added.
                    if(inplaceMap.containsKey(strName+":"+variant)){
                        inplaceMap.remove(strName+":"+variant);
                    }
                }
                getDoubleFromString(quantity, strName, language);
                int tempQuant=Integer.parseInt(quantity);
                totalQuantitySplit = totalQuantitySplit + tempQuant;
                parentObject = strName;
                annualQuantityInserted = annualQuantity;
            }
        }
        // The last parent is checked after the loop, since no change of name follows it.
        if(mainHashMap.containsKey(parentObject)){
            totalQuantitySplit=addSplitQuantity((HashMap)mainHashMap.get(parentObject),totalQuantitySplit);
        }
        if(totalQuantitySplit > annualQuantityInserted){
            String strErrorMsg = parentObject+" "+i18nNow.getI18nString("emxSourcing.LineItemImport.InValidTotalAnnualQuantity", "emxSourcingStringResource", language);
            throw new FrameworkException(strErrorMsg);
        }
    }
    /**
     * Adds to totalQuantity the values of keys that contain a colon after their first character,
     * which are the name:variant entries, skipping the plain name key that holds the annual
     * quantity. Example: {P1=100, P1:V1=30} with a total of 20 gives 50.
     */
    public int addSplitQuantity(HashMap splitParent,int totalQuantity){
        if(splitParent.size() > 0){
            Iterator itr=splitParent.keySet().iterator();
            String addSplit="";
            while(itr.hasNext()){
                addSplit=itr.next().toString();
                if(addSplit.indexOf(":") > 0){
                    totalQuantity= totalQuantity + Integer.parseInt((String)splitParent.get(addSplit));
                }
            }
        }
        return totalQuantity;
    }
    /**
     * Validates only: throws a FrameworkException prefixed with checkPart when value does not
     * parse as a double or is below zero; zero passes and nothing is returned.
     */
    public void getDoubleFromString(String value, String checkPart, String language) throws Exception{
        String strErrorMsg = "";
        try{
            @SuppressWarnings("unused")
            double d=Double.parseDouble(value);
        }catch(Exception e){
            strErrorMsg = checkPart+" "+i18nNow.getI18nString("emxSourcing.ImportLineItems.InvalidAnnualQuantity", "emxSourcingStringResource", language);
            throw new FrameworkException(strErrorMsg);
        }
        if(Double.parseDouble(value) < 0){
            strErrorMsg = checkPart+" "+i18nNow.getI18nString("emxSourcing.ImportLineItems.InvalidAnnualQuantity", "emxSourcingStringResource", language);
            throw new FrameworkException(strErrorMsg);
        }
    }
    /**
     * To create CSV file from Supplier data
     * @param context
     * @param objectHeading
     * @param objectData
     * @param contentType
     * @param strIdCNTP
     * @return name of the created file
     */
    public static String createCSVFile(Context context, StringList objectHeading, Vector objectData, String contentType, String strIdCNTP) {

        String fileName = null;
        Writer fw = null;
        try {
            String newline = "\n";
            String quote = "\"";
            String cQuote = "\"\"\"";
            BusinessObject boObj = null;
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            String todaysDate = sdf.format(new Date());
            // The file is named after the current time in milliseconds and created in the context
            // workspace; only the name, not the path, is returned, and any failure turns the
            // result into null.
            fileName = new Date().getTime() + ".csv";
            fileName = fileName.trim();
            String exportPath = context.createWorkspace();

            File fileTest = new File(exportPath, fileName);

            FileOutputStream fileOut = new FileOutputStream(fileTest);
            // contentType is used as the character encoding of the writer.
            fw = new BufferedWriter(new OutputStreamWriter(fileOut, contentType));
            Person p = Person.getPerson(context);
            // Columns are separated by the user's own export/import delimiter, for the heading row
            // and for data rows.
            String strDelimiter = p.getExportImportDelimiter(context, p.getName());
            for (int j = 0; j < objectHeading.size(); j++) {
                fw.append(objectHeading.get(j).toString());
                if (j != objectHeading.size() - 1) {
                    fw.append(strDelimiter);
                }
            }
            fw.write(newline);
            for (short i = 0; i < objectData.size(); i++) {
                StringList boInfo = (StringList) objectData.get(i);
                for (short j = 0; j < boInfo.size(); j++) {
                    String data = boInfo.get(j).toString();
                    if (data != null) {
                        // Quoting is triggered by a comma or a quote in the value, not by the
                        // chosen delimiter; each quote is doubled and the field wrapped in quotes.
                        // Example: ab"c is written as "ab""c".
                        if (data.indexOf(",") >= 0 || data.indexOf(quote) >= 0) {
                            String temp = data;
                            String aString = "";
                            while (temp.indexOf(quote) >= 0) {
                                int stloc = temp.indexOf(quote);
                                aString = aString + temp.substring(0, stloc + 1) + quote;
                                temp = temp.substring(stloc + 1, temp.length());
                                data = aString + temp;
                            }
                            data = quote + data + quote;
                        }
                    }
                    if (data == null) {
                        data = "";
                    }
                    fw.write(data);
                    if (j != boInfo.size() - 1) {
                        fw.write(strDelimiter);
                    }
                }
                fw.write(newline);
            }
            fw.close();
            fileOut.close();
        } catch (Exception ex) {
            DebugUtil.debug(ex.toString());
            fileName = null;
        }
        return fileName;
    }

    /**
     * Reads the file in the given encoding, treats the first line as a header, and returns each
     * later line whole as a one-element list, the shape validateExcelData splits with the user's
     * delimiter. Failures are logged and the lines read so far are returned.
     */
    public MapList readAllLineItems(Context context, File csvFile, String csvFileEncoding) {

        MapList lineList = new MapList();
        HashMap attrList = new HashMap();
        try {
            Person p = Person.getPerson(context);
            String strDelimiter = p.getExportImportDelimiter(context, p.getName());
            FileInputStream fstreamIn = new FileInputStream(csvFile);
            InputStreamReader in = new InputStreamReader(fstreamIn, csvFileEncoding);
            BufferedReader bre = null;
            bre = new BufferedReader(in);
            String strLine = null;
            int iDone = 0;
            int hdrLen = 0; //reset schema had per imported element
            int sIdx = 0;//line idx of imported element
            int ilen = 0;
            int lIdx=0;
            while ((strLine = bre.readLine()) != null) {
                ArrayList line = new ArrayList();
                // the first line is the header
                if (iDone == 0){
                    // Each "(R)" in the header is deleted from a buffer; ridx is moved back by the
                    // characters already deleted so positions found in the unchanged line still
                    // fit the shortened buffer. Example: A(R),B(R) becomes A,B.
                    int rCrc = strLine.indexOf("(R)");
                    int ridx=rCrc;
                    sIdx=0;
                    ilen=0;
                    if(rCrc> -1){//removed '(R)'
                        StringBuffer sb =new StringBuffer(strLine);
                        while(rCrc> -1){
                            int fIdx=rCrc+3;
                            sb.delete(ridx,ridx+3);
                            rCrc = strLine.indexOf("(R)",fIdx+1);
                            ilen += 3;
                            ridx=rCrc-ilen;
                        }
                        strLine=sb.toString();
                    }
                    StringTokenizer st = new StringTokenizer(strLine, strDelimiter); 
                    String [] tArray = new String [st.countTokens()+2];
                    int i = 1;
                    while (st.hasMoreTokens())
                        tArray[i++] = st.nextToken();
                    iDone++;
                    continue;
                }
                line.add(strLine);
                lineList.add(line);
            }
        } catch (Exception e) {
            DebugUtil.debug(e.toString());
        }
        return lineList;
    }

    /**
     * With no fileName, writes the workbook to a new type_<millis>.xls in the context workspace;
     * otherwise the workbook is written over the content of fileName. The name used is returned,
     * and the incoming xlxsReport value is not used.
     */
    public String writeRTSLineItems (Context context, HSSFWorkbook hssfWorkbook, String xlxsReport, String fileName, String posFix,String type) throws Exception {
        FileOutputStream fs = null;
        if(fileName==null){
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            String todaysDate = sdf.format(new Date());
            fileName = type+"_"+new Date().getTime() + ".xls";
            xlxsReport = fileName;
            String exportPath = context.createWorkspace();
            File fileTest = new File(exportPath, fileName);
            fs = new FileOutputStream(fileTest);
        }else{
            fs = new FileOutputStream(fileName);
            xlxsReport = fileName;

        }
        hssfWorkbook.write(fs);
        fs.close();
        return xlxsReport;
    }
    /**
     * To export RFQ Quote tabular data information to Excel format
     * @param  context
     * @param  objectHeading : object's Header name information
     * @param  objectRequired : whether each column is optional or mandatory
     * @param  objectTemplate : template header row, written hidden
     * @param  objectData : object's information
     * @param  objDesc : object's data type information
     * @param  objType : object's Type information
     * @return String: Excel File name
     */
    public static String createExcelFile(Context context, StringList objectHeading, StringList objectRequired, StringList objectTemplate, Vector objectData, Vector objDesc, String objType) {
        String fileName = null;
        HSSFWorkbook wb = null;
        try {
            wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet();
            // The single sheet is named after objType followed by " Line Items".
            wb.setSheetName(0, objType + " Line Items");
            HSSFCellStyle headerCellStyle = wb.createCellStyle();
            HSSFFont fontObj = wb.createFont();
            fontObj.setColor(HSSFFont.COLOR_RED);
            headerCellStyle.setFont(fontObj);
            //RGB (178, 161, 199)
            wb.getCustomPalette().setColorAtIndex((short) 40, (byte) 178, (byte) 161, (byte) 199);
            // Palette index 40 is redefined for the whole workbook, so both header styles fill
            // with that color; mandatory headers also get a red font.
            headerCellStyle.setFillForegroundColor((short) 40);
            headerCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            HSSFCellStyle midHeaderCellStyle = wb.createCellStyle();
            midHeaderCellStyle.setFillForegroundColor((short) 40);
            midHeaderCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            HSSFDataFormat format = wb.createDataFormat();
            HSSFCellStyle textStyle = wb.createCellStyle();
            // The "text" format keeps values as typed text, and "0" shows whole numbers with no
            // decimals.
            textStyle.setDataFormat(format.getFormat("text"));
            HSSFDataFormat format1 = wb.createDataFormat();
            HSSFCellStyle numberStyle = wb.createCellStyle();
            numberStyle.setDataFormat(format1.getFormat("0"));
            int rowIdx = 0;
            HSSFRow row = sheet.createRow(rowIdx);
            objectHeading.iterator();
            HSSFCell celAtNameheader = null;
            for (short j = 0; j < objectHeading.size(); j++) {
                celAtNameheader = row.createCell(j);
                celAtNameheader.setCellType(CellType.STRING);
                celAtNameheader.setCellValue(objectHeading.get(j).toString());
                // objectRequired runs parallel to objectHeading and needs at least as many
                // entries; any value other than optional or Mandatory, ignoring case, leaves the
                // header cell unstyled.
                if (objectRequired.get(j).toString().equalsIgnoreCase("optional")) {
                    celAtNameheader.setCellStyle(midHeaderCellStyle);
                }else if (objectRequired.get(j).toString().equalsIgnoreCase("Mandatory")) {
                    celAtNameheader.setCellStyle(headerCellStyle);
                }
            }

            rowIdx = 1;

            // With a template, row 1 holds it at zero height, so it exists but stays hidden, and
            // data starts at row 2; otherwise data starts at row 1.
            if(objectTemplate.size()>0){
                rowIdx =2;

                row = sheet.createRow(1);
                row.setHeightInPoints(15);
                row.setHeight((short) 0);
                HSSFCell celAtTemplateheader = null;

                for (short j = 0; j < objectTemplate.size(); j++) {
                    celAtTemplateheader = row.createCell(j);
                    celAtTemplateheader.setCellValue(objectTemplate.get(j).toString());
                    row.getCell(j).setCellType(CellType.STRING);

                }
            }
            String type = null;

            // objDesc runs parallel to objectData and gives each cell a type name that decides how
            // its text is stored.
            for (short i = 0; i < objectData.size(); i++) {
                row = sheet.createRow(i+rowIdx);
                StringList boInfo = (StringList) objectData.get(i);
                StringList boDesc = (StringList) objDesc.get(i);

                for (short j = 0; j < boInfo.size(); j++) {
                    type = boDesc.get(j).toString();
                    String value = boInfo.get(j).toString();
                    HSSFCell cell = row.createCell(j);
                    // Empty and single-space values are written as text before any type is
                    // checked, so the number parsing below never sees them.
                    if (value.equals("") || value.equals(" ") || value == null) {
                        cell.setCellStyle(textStyle);
                        cell.setCellValue(value);
                    } else if (type.equalsIgnoreCase("string")) {
                        cell.setCellStyle(textStyle);
                        cell.setCellValue(value);
                    } else if (type.equalsIgnoreCase("integer")) {
                        cell.setCellStyle(numberStyle);
                        cell.setCellValue(Integer.valueOf(value).intValue());
                    } else if (type.equalsIgnoreCase("real")) {
                        cell.setCellValue(Double.valueOf(value).doubleValue());
                    } else if (type.equalsIgnoreCase("boolean")) {
                        cell.setCellType(CellType.BOOLEAN);
                        cell.setCellStyle(textStyle);
                        cell.setCellValue(Boolean.valueOf(value).booleanValue());
                    } else {
                        cell.setCellStyle(textStyle);
                        cell.setCellValue(value);
                    }

                }
            }
            // Freezing below row 0 keeps the heading row visible while scrolling.
            for (int intCount = 0; intCount < wb.getNumberOfSheets(); intCount++) 
            {
                HSSFSheet hssfSheet = wb.getSheetAt(intCount);
                hssfSheet.createFreezePane(0, 1);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy", Locale.US);
            String todaysDate = sdf.format(new Date());
            // fileName is set only here, so a failure before this point leaves the result null.
            fileName = new Date().getTime() + ".xls";
            fileName = fileName.trim();
            String exportPath = context.createWorkspace();

            File fileTest = new File(exportPath, fileName);
            FileOutputStream fileOut = new FileOutputStream(fileTest);

            wb.write(fileOut);
            fileOut.close();
        } catch (Exception e) {
            DebugUtil.debug(e.toString());
        }
        return fileName;
    }
    /**
     * Compresses the text's bytes, taken in the platform default charset, with GZIP and encodes
     * the result as Base64; null or empty input gives null. decodeAndUncompress reverses it with
     * the same default charset, so both ends need the same one.
     */
    public static String compressAndEncode(String unCompressedData) throws Exception{
        if(null == unCompressedData || unCompressedData.equals("")){
            return null;
        }else{
            try{
                byte[] bynGZipString = unCompressedData.getBytes();

                ByteArrayOutputStream obj = new ByteArrayOutputStream();

                GZIPOutputStream gzip = new GZIPOutputStream(obj);

                gzip.write(bynGZipString, 0, bynGZipString.length);

                gzip.close();

                String compressedAndEncodedData = Base64.encode(obj.toByteArray());

                return compressedAndEncodedData;
            }catch (Exception e){
                throw e;
            }
        }

    }

    /**
     * Decodes the Base64 text and inflates the GZIP stream in 2048-byte chunks into one byte
     * buffer before building the string, so a multi-byte character split across chunks stays
     * whole; null or empty input gives null.
     */
    public static String decodeAndUncompress(String compressedAndEncodedData) throws Exception{

        if(null == compressedAndEncodedData || compressedAndEncodedData.equals("")){
            return null;
        }else{
            try{
                byte[] b = Base64.decode(compressedAndEncodedData);

                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);

                GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);


                byte[] uncompressedData = new byte [2048];

                int byteReadFromData = 0;

                int byteRead = -1;

                StringBuffer stringBuffer = new StringBuffer();

                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                while ((byteReadFromData = gZIPInputStream.read(uncompressedData, 0, 2048)) != -1){
                    byteOut.write(uncompressedData,0,byteReadFromData);
                }
                stringBuffer.append(new String(byteOut.toByteArray()));

                gZIPInputStream.close();

                String uncompressedData1 = stringBuffer.toString();

                return uncompressedData1;
            }catch (Exception e){
                throw e;
            }
        }

    }
    /**
     * Checks a BOM import without creating anything: it expands the EBOM of the portfolio part,
     * fails when no parts come back, and fails when a part's computed quantity falls outside 1 to
     * Integer.MAX_VALUE - 1. Parts whose name and revision match an entered name already on the
     * request are only recorded. rtsId may be null, and then no part counts as already present.
     */
    public static void validateBOMImport(Context context,String portfolioObjectId ,String menu ,String bomQty,String rtsId)throws FrameworkException,Exception{
        DebugUtil.debug("Inside the addPartsfromEBOM:" + portfolioObjectId);
        DebugUtil.debug("Inside the addPartsfromEBOM:rtsId " + rtsId);
        DomainObject portfolioObject = new DomainObject(portfolioObjectId);
        RequestToSupplier rtsObj = (RequestToSupplier) DomainObject.newInstance(context, LineItem.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
        if(rtsId!=null){
            rtsObj.setId(rtsId);
        }
        StringList objectSelects = new StringList(1);
        objectSelects.addElement(DomainConstants.SELECT_ID);
        objectSelects.addElement(DomainConstants.SELECT_REVISION);
        objectSelects.addElement(DomainConstants.SELECT_TYPE);
        objectSelects.addElement(DomainConstants.SELECT_NAME);
        objectSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
        objectSelects.addElement(LineItem.SELECT_UNIT_OF_MEASURE);
        // Entered names of the request's line items are compared with a part's name, a space and
        // its revision, such as P-100 A.
        String SELECT_ENTERED_NAME = "from["+LineItem.RELATIONSHIP_LINE_ITEM+"].to.attribute["+LineItem.ATTRIBUTE_ENTERED_NAME+"]";
        StringList rtsObjectList;
        if(rtsId!=null){
            rtsObjectList = rtsObj.getInfoList(context, SELECT_ENTERED_NAME);
        }else{
            rtsObjectList = new StringList();
        }
        StringList relationshipSelects = new StringList(6);
        relationshipSelects.addElement(LineItem.SELECT_ATTRIBUTE_QUANTITY);
        // menu picks the recurseToLevel passed to the expansion: level1 gives 1, levelleaf gives
        // -1, and manual or any other value gives 0.
        int iExpand = 0;
        if (menu.equals("level1"))
            iExpand = 1;
        if (menu.equals("levelleaf"))
            iExpand = -1;
        else if (menu.equals("manual"))
            iExpand = 0;
        MapList mapLIst = portfolioObject.getRelatedObjects(context, //Context
                DomainConstants.RELATIONSHIP_EBOM, //relationshipPattern
                DomainConstants.TYPE_PART, //objectPattern
                objectSelects, //objectSelects
                relationshipSelects, //relationshipSelects
                false, //expandToDirection
                true, //expandFromDirection
                (short) iExpand, //recurseToLevel
                null, //objectWhere
                null); //relationshipWhere

        DebugUtil.debug("Inside the addParts: mapLIst " + mapLIst);
        DebugUtil.debug("Inside the addParts: mapLIst size " + mapLIst.size());
        if(mapLIst.size() == 0){
            throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",  new Locale(context.getSession().getLanguage()),"emxSourcing.BOMImport.NoSubComponents"));
        }

        StringList totalQt = new StringList();
        Map temMap = new HashMap();
        for(int iterator =0 ; iterator < mapLIst.size(); iterator++){
            Hashtable table = (Hashtable) mapLIst.get(iterator);
            String partName = (String) table.get(DomainObject.SELECT_NAME);
            String namePlusRevision = partName+" "+(String) table.get(DomainObject.SELECT_REVISION);

            if(rtsObjectList.contains(namePlusRevision)){
                totalQt.add(namePlusRevision);
            }else{
                // The BOM quantity times bomQty is rounded up to a whole number, and repeats of
                // the same name and revision are summed. Example: quantity 2.5 with bomQty 3
                // gives 8; a second occurrence of 2.0 brings the total to 14.
                double finalQ = Math.ceil(Double.parseDouble((String)table.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY)) * Double.parseDouble(bomQty));
                DebugUtil.debug("The multipled: finalQ"+finalQ);
                Integer tempQ = (Integer)temMap.get(namePlusRevision);
                if(tempQ!=null){
                    finalQ = tempQ.intValue() + finalQ;
                }
                if (finalQ >= Integer.MAX_VALUE || finalQ <= 0){
                    throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",  new Locale(context.getSession().getLanguage()),"emxSourcing.BOMImport.ComputedQtyExceedMaxLimit")+namePlusRevision);
                }
                temMap.put(namePlusRevision,new Integer((int)finalQ));
            }
        }
    }
    /**
     * Inverts a map of key to StringList of values into value to StringList of keys, adding to
     * whatever convertedMap already holds; null value lists are skipped. Example: {A=[x, y],
     * B=[x]} yields x mapped to [A, B] and y to [A], key order following reference's iteration.
     */
    public static void convertHashMaps(HashMap reference ,HashMap convertedMap){
        Set keySet = reference.keySet();
        Iterator itr = keySet.iterator();
        while(itr.hasNext()){
            String key = (String) itr.next();
            StringList values = (StringList)reference.get(key);
            if(values == null){
                continue;
            }
            for(int i =0; i < values.size() ; i ++){
                String value  = (String)values.get(i);
                StringList tempList = null;
                if((tempList = (StringList)convertedMap.get(value))!= null  ){
                    tempList.add(key);
                }else{
                    tempList = new StringList();
                    tempList.add(key);
                }
                convertedMap.put(value,tempList);
            }
        }
    }

    
    public static String getLineItemAttributeInfoForAG(Element root,String agName,String agId,String supplier, String sAttribute)
            throws Exception {
        // Builds an XPath to the sAttribute attribute of the line item elements, or of their
        // supplier child with the given name, and returns the first value found or null. Example:
        // prefix ns and supplier Acme give //ns:<line item>/ns:<supplier>[@name='Acme']/@ followed
        // by sAttribute.
        String prefix = root.getNamespace().getPrefix();

        StringBuffer exp = new StringBuffer(100);
        exp.append("//");
        exp.append(prefix);
        // The prefix and its colon are written only when the root's namespace prefix is not empty.
        if(!"".equals(prefix))
            exp.append(":");
        exp.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);



        if(supplier != null){
            exp.append("/");
            exp.append(prefix);
            if(!"".equals(prefix))
                exp.append(":");

            // quote the supplier name with a delimiter it does not contain
            String quoteChar = supplier.indexOf('\'') >= 0 ? "\"" : "'";
            exp = exp.append(SourcingElement.SUPPLIER_ELEMENT_NAME).append("[@").
                    append("name").append("=").append(quoteChar)
                    .append(supplier).append(quoteChar).append("]");
        }
        exp.append("/@").append(sAttribute);


        Iterator text = CommonElement.findElems(root,exp.toString()).iterator();

        String expAttr = null;
        if(text.hasNext()){
            Attribute attr = (Attribute) text.next();
            expAttr = attr.getValue();

        }
        return expAttr;
    }
    public static String parseHREF (Context context, String href)
            throws FrameworkException {
        // Delegates to UINavigatorUtil.parseHREF with Sourcing as the application name.
        return UINavigatorUtil.parseHREF(context, href, "Sourcing");
    }

    public static boolean isAutonomySearchEnabled(Context context) throws Exception {

        Map inputMap = new HashMap();
        Boolean value = new Boolean(false);
        String[] methodArgs = JPO.packArgs(inputMap);
        // Asks the SourcingSearch JPO, passing an empty packed argument map, and returns its
        // Boolean answer.
        value = (Boolean)JPO.invoke(context, "SourcingSearch",null, "isAutonomySearchEnabled", methodArgs, Boolean.class);

        return value.booleanValue();
    }
    public static MapList getMapForDynamicTabs(Context context,String commandName,String objectId) throws FrameworkException,Exception{
        // Reads a comma-separated list of command names from the property named commandName and
        // returns one command map per name, in that order, each with a label localized through the
        // sourcing string resource.
        StringList tabNames = FrameworkUtil.split(
                EnoviaResourceBundle.getProperty(context, commandName), ",");
        MapList mapFinal = new MapList();
        String HREF_SEP_CHAR = "&";
        for (Iterator iterator = tabNames.iterator(); iterator.hasNext();)
        {
            String tabName = (String) iterator.next();
            Map commandMap = (Map) UIMenu.getCommand(context, tabName);
            commandMap.put("label",EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(context.getSession().getLanguage()),(String)commandMap.get("label")));
            String href = parseHREF(context, (String)commandMap.get("href"));
            // The added parameters start with '?' when the parsed href has no query yet, else with
            // '&'. Example: tab.jsp becomes tab.jsp?objectId=123&portalMode=true.
            char sep = HREF_SEP_CHAR.charAt(0);
            if (href != null) {
                if (href.indexOf('?') == -1) {
                    sep = '?';
                }

            }
            StringBuffer sb = new StringBuffer(255);
            sb.append(sep).append("objectId=").append(objectId).append("&").append("portalMode=true");
            href = href + sb;
            commandMap.put("href", href);
            commandMap.put("type", (String)commandMap.get("type"));
            commandMap.put("name", (String)commandMap.get("name"));
            commandMap.put("settings", commandMap.get("settings"));
            commandMap.put("roles", commandMap.get("roles"));
            mapFinal.add(commandMap);
        }
        return mapFinal;
    }

    /** This method will return the projectId of the given object Id.
     * @param    context         the matrix Context object
     * @param    session         the matrix session
     * @param    oId             BusinessObject Id
     * @return   projectId       the id of parent project.
     * @exception MatrixException
     */

    public static String getProjectId (Context context, HttpSession session, String oId)
            throws MatrixException {
        String relationship_ProjectVaults = Framework.getPropertyValue(session, "relationship_ProjectVaults");
        String type_Project = Framework.getPropertyValue(session, "type_Project");
        String relationship_SubVaults = Framework.getPropertyValue(session, "relationship_SubVaults");
        String type_ProjectVault = Framework.getPropertyValue(session, "type_ProjectVault");
        BusinessObject boProjectVault = null;
        BusinessObject obj = null;
        obj = new BusinessObject(oId);
        obj.open(context);
        Pattern relStructurePattern = new Pattern(relationship_ProjectVaults);
        Pattern typeStructurePattern = new Pattern(type_Project);
        SelectList attributeSelects = new SelectList();
        attributeSelects.addName();
        attributeSelects.addDescription();
        //get 1st level below vault folder
        DomainObject dobj = new DomainObject(obj);
        // Looks one level up the ProjectVaults relationship, in the to direction only, for a
        // project; the first result with a non-empty id is returned at once.
        MapList results = dobj.getRelatedObjects(context,
                relStructurePattern.getPattern(),
                typeStructurePattern.getPattern(),
                new StringList(DomainConstants.SELECT_ID),
                new SelectList(),
                true,
                false,
                (short) 1,
                null,
                null,
                (short) 0,
                false,
                false,
                (short) 100,
                null,
                null,
                null, null);
        Map m = null;
        for (Iterator results_Itr = results.iterator(); results_Itr.hasNext();){
            m = (Map)results_Itr.next();

            String id = (String)m.get(DomainConstants.SELECT_ID);
            if (id != null && id.length() > 0){
                boProjectVault = new BusinessObject(id);
                break;
            }
        }
        String vaultId = null;
        if (boProjectVault != null){
            vaultId = boProjectVault.getObjectId();
            obj.close(context);
            return vaultId;
        }
        // Otherwise climbs one level up SubVaults to the parent folder and repeats the search from
        // there, so recursion ends at a project or at a folder with no parent, which gives null.
        relStructurePattern = new Pattern(relationship_SubVaults);
        typeStructurePattern = new Pattern(type_ProjectVault);
        results = dobj.getRelatedObjects(context,
                relStructurePattern.getPattern(),
                typeStructurePattern.getPattern(),
                new StringList(DomainConstants.SELECT_ID),
                new SelectList(),
                true,
                false,
                (short) 1,
                null,
                null,
                (short) 0,
                false,
                false,
                (short) 100,
                null,
                null,
                null, null);
        for (Iterator results_Itr = results.iterator(); results_Itr.hasNext();){
            m = (Map)results_Itr.next();

            String id = (String)m.get(DomainConstants.SELECT_ID);
            if (id != null && id.length() > 0){
                boProjectVault = new BusinessObject(id);
                break;
            }
        }
        if (boProjectVault == null){
            obj.close(context);
            return null;
        }
        return getProjectId(context, session, boProjectVault.getObjectId());
    }
    public static BusinessObjectList getSubComponents(Context context,HttpSession session, BusinessObject boAffObject)throws MatrixException
    {
        // Returns the parts one level below boAffObject over EBOM, from direction only, up to 1000
        // results, skipping rows with a blank id; the object is opened first when it is closed.
        Pattern partSuppPattern = new Pattern(Framework.getPropertyValue(session, "relationship_EBOM"));
        Pattern typePattern = new Pattern(Framework.getPropertyValue(session, "type_Part"));
        boolean openedObject = false;
        if(!boAffObject.isOpen())
        {
            boAffObject.open(context);
            openedObject = true;
        }
        StringList objectSelects=new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);

        DomainObject dobj = new DomainObject(boAffObject);
        Iterator partSupps=dobj.getRelatedObjects(context,
                partSuppPattern.getPattern(),
                typePattern.getPattern(),
                objectSelects,
                new StringList(),
                false,
                true,
                (short)1,
                null,
                null,
                (short)0,
                false,
                false,
                (short)1000,
                null,
                null,
                null, null).iterator();

        Map m = null;
        Map rd = null;

        BusinessObjectList boList = new BusinessObjectList();

        while (partSupps.hasNext())
        {
            m = (Map)partSupps.next();

            String id = (String)m.get(DomainConstants.SELECT_ID);

            if (id != null && id.length() > 0)
            {
                BusinessObject bo = new BusinessObject(id);
                boList.addElement(bo);
            }
        }
        return  boList;
    }

    /**
     * Gets the list of Company names that can be used for General Quote Search
     * @param ctx The ematrix Context object.
     * @param affectedObject
     * @return StringList List of Company names
     * @exception Exception
     */
    public static StringList getCompanyNamesForGenQutSearch(Context ctx,BusinessObject affectedObject)throws Exception
    {
        boolean openedObject = false;
        MapList results = null;
        int rowSize = 0;
        String strSupplierrel = PropertyUtil.getSchemaProperty(ctx, "relationship_Supplier");
        String strCompanytype = PropertyUtil.getSchemaProperty(ctx, "type_Company");
        // A null object is rejected with a FrameworkException before any query runs.
        if(affectedObject == null)
        {
            throw  new FrameworkException("Not able to retreive the Company Business Object");
        }
        Pattern supplierPattern = new Pattern(strSupplierrel);
        Pattern suppierPattern = new Pattern(strCompanytype);
        SelectList objectSelects = new SelectList();
        objectSelects.addName();
        DomainObject dobj = new DomainObject(affectedObject);
        // Expands the supplier relationship in both directions, one level, up to 1000 companies;
        // names are added in result order without removing duplicates, and empty names are
        // skipped.
        Iterator suppliers = dobj.getRelatedObjects(ctx,
                supplierPattern.getPattern(),
                suppierPattern.getPattern(),
                objectSelects,
                new StringList(),
                true,
                true,
                (short)1,
                null,
                null,
                (short)0,
                false,
                false,
                (short)1000,
                null,
                null,
                null, null).iterator();

        Map m = null;
        Map rd = null;
        StringList slSet=new StringList();
        while (suppliers.hasNext())
        {
            m = (Map)suppliers.next();

            String strName = (String) m.get("name");

            if (strName != null && strName.length() > 0)
            {
                slSet.addElement(strName);
            }
        }
        return slSet;
    }

}
