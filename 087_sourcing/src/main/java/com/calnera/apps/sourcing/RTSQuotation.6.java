package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * A quotation whose supplier line item data is kept as one XML document in a single attribute,
 * stored either plainly or compressed with an "ENC:" prefix.
 */
public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants {

    //query selectables
    public static final String ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA   = PropertyUtil.getSchemaProperty("attribute_SupplierLineItemXML");
    /**
     * Selects the XML text of the supplier line item data; an empty value means no line items yet.
     */
    public static final String SELECT_SUPPLIER_LINE_ITEM_DATA      = "attribute[" + ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA + "]";

    /**
     * parse the string with given delimiter to ArraList
     * @param src
     * @param delimiter
     * @return
     */
    private static ArrayList parseExpand(String src, String delimiter)
    {
        int afterPos  = 0;
        int index = src.indexOf(delimiter);
        ArrayList r = new ArrayList();
        while ((index = src.indexOf(delimiter, afterPos)) != -1)
        {
            if(afterPos != index)
                r.add(src.substring(afterPos, index));
            else
                r.add("");
            afterPos = index + delimiter.length();
        }
        r.add(src.substring(afterPos));
        return r;
    }

    /**
     * Selects the name of the supplier company of this quotation.
     */
    public static final String SELECT_FROM_COMPANY_NAME =  "from[" + RELATIONSHIP_SUPPLIER_RESPONSE +"].to.name";

    /**
     * Selects the id of the request to supplier of this quotation.
     */
    public static final String SELECT_RTS_ID =  "to[" + RELATIONSHIP_RTS_QUOTATION +"].from.id";

    /**
     * This holder reports no document relationship type.
     */
    public String getDocumentRelationshipType()
    {
        return null;
    }

    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a String denoting the UNIT_PRICE_FORMULA
     * @throws FrameworkException if operation fails
     */
    public String getUnitPriceFormula(Context context, boolean project)
    throws FrameworkException
    {
        boolean isTxtActive = false;
        try {
            ContextUtil.pushContext(context);
            // Set only after the push succeeds, so the finally block pops only a context that was
            // pushed.
            isTxtActive = true;

            StringList selectStmtList = new StringList(2);
            selectStmtList.add(SELECT_RTS_ID);
            selectStmtList.add(SELECT_ID);
            Map rtsMap = (Map) getInfo(context, selectStmtList);
            String rtsId = (String) rtsMap.get(SELECT_RTS_ID);
            // Falls back to this object's own id when no request to supplier is connected.
            if (rtsId == null) {
                rtsId = (String) rtsMap.get(SELECT_ID);
            }

            RequestToSupplier rts =
                (RequestToSupplier) newInstance(context, rtsId, "Sourcing");

            String unitPriceFormula = rts.getUnitPriceFormula(context, project);
            return unitPriceFormula;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (isTxtActive)
                ContextUtil.popContext(context);
        }
    }

    /**
     * Adds a copy of the given attribute group element to the supplier line items.
     * @param context  the eMatrix <code>Context</code> object
     * @param ns  the <code>Namespace</code> used to find the supplier line item elements.
     * @param newSLIAGElement the attribute group xml element to add
     * @param copyExcludeAttr not used
     * @param delta names of attribute groups whose value elements are renamed to the new attribute group; line items already holding the new group are then skipped
     * @param putExcludeLineItem the line item key to restrict the update to, or null for all supplier line items
     * @param whhateverNewAGChangedToFakeAttr maps old attribute names to the new ones in the renamed attribute group values
     */
    public void createSupplierLineItemAttributeGroup(Context context, Namespace ns, Element newSLIAGElement, Element copyExcludeAttr, StringList delta, String putExcludeLineItem, HashMap whhateverNewAGChangedToFakeAttr)
    throws FrameworkException {
        try {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            if (doc == null) {
                return;
            }
            Element rootElement = doc.getRootElement();
            List eleList = null;
            String agname = newSLIAGElement.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
            boolean haveDelta = false;

            String fakeAttrName = null;

            // Value elements of every group named in delta are moved to the new group name, and
            // their attributes are renamed through the map. Children without a reference attribute
            // name, or whose name is not in the map, keep their name.
            if (delta != null && delta.size() > 0 ) {
                for (int i = 0; i < delta.size(); i++) {
                    eleList = XMLHelper.findAGValElement(rootElement, SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, (String) delta.get(i));
                    for (int k = 0; eleList != null && k < eleList.size(); k++) {
                        Element eleSLIAG = (Element) eleList.get(k);
                        eleSLIAG.setAttribute(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, agname);
                        List agAttrValEleList = eleSLIAG.getChildren();
                        for (Iterator iterator = agAttrValEleList.iterator(); iterator.hasNext(); ) {
                            Element ele = (Element) iterator.next();
                            // change attrribute to fake
                            String refatt = ele.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
                            if (refatt == null) {
                                continue;
                            }
                            fakeAttrName = null;
                            if (whhateverNewAGChangedToFakeAttr != null) {
                                fakeAttrName = (String) whhateverNewAGChangedToFakeAttr.get(refatt);
                            }
                            if (fakeAttrName == null) {
                                continue;
                            }
                            ele.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, fakeAttrName);
                        }
                        // Set only when at least one value element was found for a name in delta,
                        // not merely when delta is non-empty.
                        haveDelta = true;
                    }
                }
            }

            StringBuffer xObj = getXPathForSupplierLineItem(ns.getPrefix(), putExcludeLineItem);
            eleList = CommonElement.findElems(rootElement, xObj.toString(), ns);
            boolean containted = false;
            for (Iterator iterator = eleList.iterator(); iterator.hasNext(); ) {
                Element parentele = (Element) iterator.next();
                // After a rename, line items that already hold a value element for the new group,
                // including one renamed above, are skipped so the group is not added twice.
                // Without a rename every matched line item gets the new group.
                if (haveDelta) {
                    containted = false;
                    List foundchild = parentele.getChildren(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, parentele.getNamespace());
                    for (Iterator it = foundchild.iterator(); it.hasNext(); ) {
                        Element aele = (Element) it.next();
                        String refagname = aele.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
                        if (agname.equals(refagname)) {
                            containted = true;
                            break;
                        }
                    }
                    if (!containted ) {
                        // A JDOM element can have only one parent, so each line item gets its own
                        // clone; adding the same instance twice would fail.
                        parentele.addContent((Element) newSLIAGElement.clone());
                    }
                }
                else
                {
                    parentele.addContent((Element) newSLIAGElement.clone());
                }
            }


            // The whole document is written back only here, so a failure earlier leaves the stored
            // data unchanged.
            setSupplierLineItemDataDocument(context, doc);
        } catch (FrameworkException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    private StringBuffer getXPathForSupplierLineItem(String namespaceName, String refli)
    {
        StringBuffer xPathObj = new StringBuffer(30);

        xPathObj.append("//");
        xPathObj.append(namespaceName);
        if (!"".equals(namespaceName)) {
            xPathObj.append(":");
        }
        xPathObj.append(SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME);
        if (refli != null) {
            xPathObj.append("[@refli='" + refli + "']");
        }
        return xPathObj;
    }



    /**
     * @return a <code>com.calnera.jdom.Document</code> object which contains Supplier Line Item data.
     *         if there is no data, it always returns an empty document, i.e. it won't return null.
     */
    public com.calnera.jdom.Document getSupplierLineItemDataDocument(Context context)
    throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            ContextUtil.pushContext(context);
            DebugUtil.debug("Push Context done");

            String docText = (String) getInfo(context, SELECT_SUPPLIER_LINE_ITEM_DATA);
            com.calnera.jdom.Document result = null;
            Element root = new Element(SourcingElement.QUOTATION_ELEMENT_NAME);
            result = new com.calnera.jdom.Document(root);
            // A missing or empty attribute yields a document with only an empty quotation root.
            if (docText == null || "".equals(docText)) {
                result.setRootElement(new SourcingElement(SourcingElement.QUOTATION_ELEMENT_NAME));
            } else {
                // The "ENC:" prefix marks text written compressed by
                // setSupplierLineItemDataDocument; substring(4) strips those four characters.
                // Detection goes by prefix alone, so compressed values are still read after
                // compression is turned off.
                if (docText.startsWith("ENC:"))
                    docText = SourcingUtil.decodeAndUncompress(docText.substring(4));
                StringReader r = new StringReader(docText);
                SAXBuilder saxB = new SAXBuilder();
                // no DOCTYPE, so no external entities are resolved
                saxB.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                result = saxB.build(r);
            }
            XMLHelper.toXML("SLI", result);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * sets the Supplier Line Item Data Document.
     */
    public void setSupplierLineItemDataDocument(Context context, com.calnera.jdom.Document doc)
    throws FrameworkException {
        try
        {
            ContextUtil.startTransaction(context, true);
            ContextUtil.pushContext(context);
            // Turns history off around the attribute write; the finally block turns it back on
            // whether the save succeeds or fails.
            MqlUtil.mqlCommand(context, "history off;", true);
            String docXMLString = new XMLOutputter().outputString(doc);
            String compressXML = EnoviaResourceBundle.getProperty(context, "emxSourcing.EnableXMLCompression");
            // Only the exact string "true" turns compression on; any other value, or none, stores
            // plain XML.
            if ("true".equals(compressXML))
            {
                docXMLString = SourcingUtil.compressAndEncode(docXMLString);
                docXMLString = "ENC:" + docXMLString;
            }
            // The limit applies to the stored form, after any compression, counted in bytes of the
            // platform default charset: 2*1024*1024 = 2,097,152 bytes, and a string of exactly
            // that size is already rejected. The throw comes before setAttributeValue, so the
            // stored value stays as it was and the transaction is aborted.
            if (docXMLString.getBytes().length >= ((2*1024)*1024) ) {
                String language = context.getSession().getLanguage();
                String docSizeExceed = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.Common.QuotXMLExceedLimit");
                throw new FrameworkException(docSizeExceed);
            }
            setAttributeValue(context, ATTRIBUTE_SUPPLIER_LINE_ITEM_DATA, docXMLString);
            String updatedQuotation = "updatedQuotation";
            DebugUtil.debug(updatedQuotation + "- Saved");
            ContextUtil.commitTransaction(context);
            ContextUtil.popContext(context);
            doc = null;
            docXMLString = null;
        }
        catch (FrameworkException ex)
        {
            ContextUtil.abortTransaction(context);
            throw ex;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally {
            MqlUtil.mqlCommand(context, "history on;", true);
        }
    }

    /**
     * Returns the supplier line items of this quotation.
     * @return a <code>MapList</code> object representing the list of Supplier Line Item.
     * @throws FrameworkException
     */
    public MapList getAllSupplierLineItems(Context context)
    throws FrameworkException {
        MapList masterList = new MapList();

        HashMap sliInfoMap = null;
        try
        {
            com.calnera.jdom.Document quotationXML = getSupplierLineItemDataDocument(context);
            // get the selected attributes of a quotation
            String companySelectable = getSupplierNameforQuotation(context);
            Element root = quotationXML.getRootElement();
            // Find for the required Quotations
            List sliElementList = XMLHelper.findAllSLIElements(SourcingElement.NAMESPACE_PRE_FIX, root);
            if (null != sliElementList)
            {
                Element sliElement = null;
                sliInfoMap = null;
                for (int i = 0; i < sliElementList.size(); i++)
                {
                    sliElement = (Element) sliElementList.get(i);
                    sliInfoMap = new HashMap();
                    XMLHelper.getXMLAttributeValues(sliElement,sliInfoMap);
                    sliInfoMap.put("companyName",companySelectable); // add selectable key and value
                    sliInfoMap.put(SELECT_ID,getInfo(context, SELECT_ID)); // add Quoatation Id
                    XMLHelper.getAttrValForLineItem(sliElement,sliInfoMap);
                    masterList.add(sliInfoMap);
                }
            }

        } catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        return masterList;
    }

    /**
     * Returns the supplier line items whose line item id is contained in the given string,
     * with the line item id, annual quantity, company name and quotation id added.
     * @throws FrameworkException
     */
    public MapList getSelectedSupplierLineItem(Context context,String quoteLineId) throws FrameworkException {
        MapList masterList = new MapList();
        HashMap sliInfoMap = null;
        try
        {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            Element root = doc.getRootElement();

            String companySelectable = getSupplierNameforQuotation(context); //Pass context to the method.
            List sliList = XMLHelper.findAllSLIElements(SourcingElement.NAMESPACE_PRE_FIX, root);
            Hashtable li;
            HashMap liMap = getLineItemInfo(context);// liMap consists of key as line item key, value is lineitem info
            if (null != sliList)
            {
                Element sliElement = null;
                sliInfoMap = null;
                for (int i = 0; i < sliList.size(); i++)
                {
                    sliElement = (Element) sliList.get(i);
                    li = (Hashtable)liMap.get(sliElement.getAttributeValue("refli")); // sliElement.getAttributeValue("refli") is line item key
                    // Selection is a substring test on quoteLineId, not an exact match, and
                    // quoteLineId must not be null. Each sli's refli is expected to match the key
                    // of a connected line item.
                    if (quoteLineId.contains((String)li.get(SELECT_ID))) // this line item is selected
                    {
                        sliInfoMap = new HashMap();
                        XMLHelper.getXMLAttributeValues(sliElement,sliInfoMap);
                        sliInfoMap.put(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY,li.get(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY));
                        // Here SELECT_ID holds the line item id and the quotation id goes under
                        // "quotation", unlike getAllSupplierLineItems, where SELECT_ID is the
                        // quotation id.
                        sliInfoMap.put(SELECT_ID, li.get(SELECT_ID)); // add line item Id
                        sliInfoMap.put("companyName",companySelectable); // add companySelectable key and value
                        sliInfoMap.put("quotation", getId()); // add Quoatation Id
                        XMLHelper.getAttrValForLineItem(sliElement,sliInfoMap);
                        // add number map to the master list
                        masterList.add(sliInfoMap);
                    }
                }
            }
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        return masterList;
    }


    /** Gets Line Item Information
     * @return HashMap containing "li key" - key, li object info - value
     */
    public HashMap getLineItemInfo(Context context) throws FrameworkException, Exception
    {
        return getLineItemInfo(context, false);
    }

    /**
     *
     * @param includeAttributes whether to add the attribute values of each line item
     * @return HashMap containing "li key" - key, li object info - value
     * @exception Exception
     * @throws FrameworkException
     */
    public HashMap getLineItemInfo(Context context, boolean includeAttributes) throws FrameworkException, Exception
    {
        MapList liMapInfo = getLineItemInfo(context, null);
        DebugUtil.debug("getLineItemInfo liMapInfo :"+liMapInfo);
        Iterator liIter = liMapInfo.iterator();
        Hashtable lihash = null;
        HashMap lineItemMap = new HashMap();
        String lineItemKey = null;
        String lineItemId = null;
        List attrList;
        while(liIter.hasNext())
        {
            lihash = (Hashtable) liIter.next();
            lineItemKey = (String) lihash.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
            lineItemId  = (String) lihash.get(SELECT_ID);
            lihash.put(SELECT_ID, lineItemId);
            // Reads each line item's own data document, one more read per line item.
            if(includeAttributes) {
                XMLHelper.getAttrValForLineItem(((LineItem)newInstance(context, lineItemId, "Sourcing"))
                                                        .getLineItemDataDocument(context).getRootElement(), lihash);
                attrList = null;
            }
            lineItemMap.put(lineItemKey, lihash);
            lineItemKey = null;
            lineItemId = null;
        }
        return lineItemMap;
    }

    /**
     *
     * @param whereExpression not used
     * @return
     * @throws FrameworkException
     */
    public MapList getLineItemInfo(Context context, String whereExpression)
    throws FrameworkException
    {
        ContextUtil.startTransaction(context, true);
        ContextUtil.pushContext(context);
        StringList SLECT_FROM_OBJECS = new StringList();
        SLECT_FROM_OBJECS.add(SELECT_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_BASE_LINE_ITEM_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_ENTERED_NAME);
        SLECT_FROM_OBJECS.add(DomainConstants.SELECT_DESCRIPTION);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_REQUIRED_AVAILABILITY);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_ANNUAL_QUANTITY);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_RECEIVING_PLANT);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_UNIT_OF_MEASURE);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINE_ITEM_SPLIT_REL_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINE_ITEM_SPLIT_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINEITEM_PART_ID);
        SLECT_FROM_OBJECS.add(LineItem.SELECT_LINEITEM_PART_NAME);
        StringList SLECT_FROM_RELATIONSHIP = new StringList();
        SLECT_FROM_RELATIONSHIP.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
        SLECT_FROM_RELATIONSHIP.add("id[connection]");
        MapList objectList = getRelatedObjects(context,
                RELATIONSHIP_LINE_ITEM_QUOTATION,  //pattern to match relationships
                TYPE_LINE_ITEM, //pattern to match types
                SLECT_FROM_OBJECS, //the eMatrix StringList object that holds the list of select type statements for the objects.
                SLECT_FROM_RELATIONSHIP, //the eMatrix StringList object that holds the list of select type statements for the relationships.
                true,        //get To relationships
                false,       //get From relationships
                (short) 1,   //the number of levels to expand, 0 equals expand all.
                null,              //where clause to apply to objects, can be empty ""
                null);              //where clause to apply to relationship, can be empty ""
        DebugUtil.debug("getLineItemInfo:"+objectList);
        // Pop and commit happen only on the normal path.
        ContextUtil.popContext(context);
        ContextUtil.commitTransaction(context);
        return objectList;
    }

    public MapList getSLIInfo(Context context, String key) throws FrameworkException {
        try {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            Element root = doc.getRootElement();
            MapList sliInfoList = getSLIInfo(context, key, root);
            doc = null;
            root = null;
            return sliInfoList;

        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     *
     * @param key
     * @param root
     * @return
     * @throws FrameworkException
     */
    public MapList getSLIInfo(Context context, String key, Element root) throws FrameworkException {
        try {
            MapList sliInfoList = new MapList();
            // Find for the required Quotations
            List sliElementList = XMLHelper.findElement(root, "sli", "key", key);
            if(sliElementList.isEmpty())
                return sliInfoList;
            Element sliElement = (Element) sliElementList.get(0);
            HashMap sliInfoMap = new HashMap();
            XMLHelper.getXMLAttributeValues(sliElement, sliInfoMap);
            sliInfoList.add(sliInfoMap);
            return sliInfoList;

        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Maps line item key to line item id, read under the caller's context without a push; a
     * duplicate key keeps the last id.
     */
    public Map getLiKeyToLineIdMapping(Context context) throws FrameworkException {
        StringList SLECT_FROM_OBJECS = new StringList();
        SLECT_FROM_OBJECS.add(SELECT_ID);
        StringList SLECT_FROM_RELATIONSHIP = new StringList();
        SLECT_FROM_RELATIONSHIP.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
        MapList objectList = getRelatedObjects(context,
                RELATIONSHIP_LINE_ITEM_QUOTATION,//pattern to match relationships
                TYPE_LINE_ITEM, //pattern to match types
                SLECT_FROM_OBJECS, //the eMatrix StringList object that holds the list of select type statements for the objects.
                SLECT_FROM_RELATIONSHIP, //the eMatrix StringList object that holds the list of select type statements for the relationships.
                true,        //get To relationships
                false,       //get From relationships
                (short)1,   //the number of levels to expand, 0 equals expand all.
                null,              //where clause to apply to objects, can be empty ""
                null);              //where clause to apply to relationship, can be empty ""
        DebugUtil.debug("getLineItem:"+objectList);
        Iterator liIter = objectList.iterator();
        Hashtable lihash = null;
        String lineItemId = null;
        String lineItemKey = null;
        HashMap lineItemMap = new HashMap();
        while(liIter.hasNext())
        {
            lihash = (Hashtable) liIter.next();
            lineItemId = (String) lihash.get(SELECT_ID);
            lineItemKey = (String) lihash.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
            DebugUtil.debug("lineItemId:"+lineItemId);
            lineItemMap.put(lineItemKey, lineItemId);
            lineItemId = null;
            lineItemKey = null;
        }
        return lineItemMap;
    }

    /**
     * Returns the attribute values of the UDA elements of the supplier line item with the given key.
     * @param key
     * @param root
     * @return
     * @throws FrameworkException
     */
    public MapList getSLIUDAInfo(Context context, String key, Element root) throws FrameworkException {
        try {
            MapList udaInfoList = new MapList();
            List sliElementList = XMLHelper.findElement(root, "sli", "key", key);
            if(sliElementList.isEmpty())
                return udaInfoList;
            Element sliElement = (Element) sliElementList.get(0);
            HashMap udaInfoMap = null;
            StringBuffer xPathObj = new StringBuffer(30);
            xPathObj.append(".//");
            String namespacePrefix = "sc";
            xPathObj.append(namespacePrefix);
            if (!"".equals(namespacePrefix)) {
                xPathObj.append(":");
            }
            xPathObj.append(SourcingElement.UDA_ELEMENT_NAME);
            List udaEleList = CommonElement.findElems(sliElement, xPathObj.toString());
            for(int i=0; i<udaEleList.size();i++)
            {
                udaInfoMap = new HashMap();
                XMLHelper.getXMLAttributeValues((Element)udaEleList.get(i), udaInfoMap);
                udaInfoList.add(udaInfoMap);
            }
            return udaInfoList;
        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public LineItem getLineItem(Context context, String lineItemKey) throws FrameworkException
    {
        StringList SLECT_FROM_OBJECS = new StringList();
        SLECT_FROM_OBJECS.add(SELECT_ID);
        StringList SLECT_FROM_RELATIONSHIP = new StringList();
        // The key is put into the relationship where clause without quotes.
        String whereExpression = RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY+"=="+lineItemKey;
        MapList objectList = getRelatedObjects(context,
                RELATIONSHIP_LINE_ITEM_QUOTATION,//pattern to match relationships
                TYPE_LINE_ITEM, //pattern to match types
                SLECT_FROM_OBJECS, //the eMatrix StringList object that holds the list of select type statements for the objects.
                SLECT_FROM_RELATIONSHIP, //the eMatrix StringList object that holds the list of select type statements for the relationships.
                true,        //get To relationships
                false,       //get From relationships
                (short)1,   //the number of levels to expand, 0 equals expand all.
                null,              //where clause to apply to objects, can be empty ""
                whereExpression);              //where clause to apply to relationship, can be empty ""
        DebugUtil.debug("getLineItem:"+objectList);
        Iterator liIter = objectList.iterator();
        Hashtable lihash = null;
        String lineItemId = null;
        LineItem lineItem = null;
        // Returns null when no line item has the key, and only the first one when several do.
        if(liIter.hasNext())
        {
            lihash = (Hashtable) liIter.next();
            lineItemId = (String) lihash.get(SELECT_ID);
            DebugUtil.debug("lineItemId:"+lineItemId);
            lineItem = (LineItem) newInstance(context,DomainConstants.TYPE_LINE_ITEM,"Sourcing");
            lineItem.setId(lineItemId);
        }
        DebugUtil.debug("LI lineItem:"+lineItem);
        return lineItem;
    }

    /**
     * Sets the given attribute values on the supplier line items and saves the document.
     * @param attrMap
     * @throws FrameworkException
     */
    public void setXMLAttributeValues(Context context, HashMap attrMap) throws FrameworkException
    {
        try
        {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            setXMLAttributeValues(context, doc, attrMap);
            setSupplierLineItemDataDocument(context,doc);
        }
        catch(FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the given attribute values on the supplier line items of the document
     * and records the changed attributes in the history.
     *
     * @param doc
     * @param attrMap
     * @throws FrameworkException
     */
    public void setXMLAttributeValues(Context context, com.calnera.jdom.Document doc, HashMap attrMap) throws FrameworkException {
        try {
            // The license check comes first, so without it nothing in the document is changed.
            ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");

            Element root = doc.getRootElement();
            List matchingElements = null;
            Element element = null;
            String key=null;
            for(Iterator i = attrMap.keySet().iterator(); i.hasNext();)
            {
                key = (String) i.next();
                matchingElements = XMLHelper.findElement(root, "sli", "key", key);
                if(matchingElements.isEmpty())
                    continue;
                element = (Element) matchingElements.get(0);
                // The clone keeps the values from before the change so they can be compared
                // afterwards.
                Element oldElement = (Element)element.clone();
                XMLHelper.setXMLAttributeValues(element, (HashMap) attrMap.get(key));
                // get old headerInfo before set call
                HashMap headerAttributes = new HashMap();
                // headerAttributes holds the old values and bodyAttributes the new ones, despite
                // the names.
                XMLHelper.getXMLAttributeValues(oldElement,headerAttributes);
                //get new headerInfo post set call
                HashMap bodyAttributes = new HashMap();
                XMLHelper.getXMLAttributeValues(element,bodyAttributes);
                List comparinglist = compareSLIattributesforSLIElem(headerAttributes, bodyAttributes);
                if(comparinglist.size()>0){
                    Iterator comitr = comparinglist.iterator();
                    StringBuffer sbHistBody = new StringBuffer();
                    StringBuffer sbHistHeader = new StringBuffer();
                    while(comitr.hasNext()){
                        String compareKey = (String)comitr.next();
                        // For a price changed from 10 to 12 the header becomes "price->12||" and
                        // the body "10||"; each changed attribute adds one such entry in the same
                        // order to both.
                        sbHistHeader.append(compareKey+"->");
                        sbHistHeader.append(bodyAttributes.get(compareKey)+"||");
                        sbHistBody.append(headerAttributes.get(compareKey)+"||");
                    }
                    String language = context.getSession().getLanguage();
                    String history              = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(language),"emxFramework.History.modify_attribute");
                    String []obj = new String[4];
                    obj[0] = getId();
                    obj[1] = history;
                    obj[2] = sbHistBody.toString();
                    obj[3] = sbHistHeader.toString();
                    JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", obj);
                }
            } //End for
        } catch(FrameworkException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     *
     * @param attrName
     * @param attrValue
     * @return
     * @throws FrameworkException
     */
    public Element getSupplierLineItemElement(Context context, String attrName, String attrValue) throws FrameworkException
    {
        Element elem = null;
        try
        {
            com.calnera.jdom.Document doc = getSupplierLineItemDataDocument(context);
            Element root = doc.getRootElement();
            List findElem = XMLHelper.findElement(root, SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME, attrName, attrValue);
            if (findElem == null || findElem.isEmpty())
                return null;
            elem = (Element) findElem.get(0);
            return elem;
        } catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method will Get the Company Name for a Quotation
     * @param context
     * @return companyName - Supplier Company Name
     * @throws FrameworkException
     */
    public String getSupplierNameforQuotation(Context context) throws FrameworkException {
        // Reads the supplier name a second time for the return value; the debug call does not save
        // it.
        DebugUtil.debug("Inside the getSupplierNameforQuotation: ");
        DebugUtil.debug("The Companay Name: " + getInfo(context, SELECT_FROM_COMPANY_NAME));
        return getInfo(context, SELECT_FROM_COMPANY_NAME);
    }
}
