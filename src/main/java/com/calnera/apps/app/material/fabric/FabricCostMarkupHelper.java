package com.calnera.apps.app.material.fabric;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.app.material.trim.TrimExtConstants;
import com.calnera.apps.app.util.TrackChangesMarkupWriter;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jdom.xpath.XPath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Helper class to manage Fabric Cost Markup artifacts, to determine
 * Spec Upgrades and to log track changes.
 */
public final class FabricCostMarkupHelper
{
    /** Private Constructor -- Java Helper */
    private FabricCostMarkupHelper()
    {
    }
    
    /**
     * Rows fetched per page by the material cost expansion.
     */
    private static final int EXPAND_PAGE_SIZE = 128;

    private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /** Extension(.xml) of temp Markup file. */
    private static final String MARKUP_TEMP_FILE_EXT = ".xml";

    /********************************************************************************************
     * SECTION: Static members that are loaded on static initialization
     ********************************************************************************************/
    private static final String STORE_STORE = PropertyUtil
            .getSchemaProperty("store_STORE");

    private static final String REL_MATERIAL_COLOR_COST = PropertyUtil
            .getSchemaProperty("relationship_MaterialColorCost");

    private static final String REL_FABRIC_COST_MARKUP = PropertyUtil
            .getSchemaProperty("relationship_FabricCostMarkup");

    private static final String TYPE_FABRIC_COST_MARKUP = PropertyUtil
            .getSchemaProperty("type_FabricCostMarkup");

    private static final String POICY_FABRIC_COST_MARKUP = PropertyUtil
            .getSchemaProperty("policy_FabricCostMarkup");

    private static final String FORMAT_FABRIC_COST_MARKUP_XML = PropertyUtil
            .getSchemaProperty("format_FabricCostMarkupXML");

    /**
     * Currency attribute of the fabric. onFabricModified compares form field names against the
     * same value.
     */
    private static final String MATERIAL_CURRENCY = ApparelSourcingDomainConstants.ATTR_CURRENCY;

    /** Wildcard relationship pattern */
    private static final String WILDCARD_TYPE_PATTERN = "*";

    private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";

    /** Change Types - 'A' - Added, 'C' - Changed, 'D' - Deleted */
    private static final String CHANGE_TYPE_ADDED = "A";
    /**
     * "equal" marks an unchanged attribute, unlike the one-letter codes for added, changed and
     * deleted.
     */
    private static final String CHANGE_TYPE_CHANGED = "C";
    private static final String CHANGE_TYPE_DELETED = "D";
    private static final String CHANGE_TYPE_EQUAL = "equal";

    private static final String SYMBOLIC_ATTR_REFERENCE_COLOR_PRINT = "attribute_ReferenceColorPrint";

    public static final String ATTR_REFERENCE_COLOR_PRINT = PropertyUtil
            .getSchemaProperty("attribute_ReferenceColorPrint");

    private static final String SYMBOLIC_ATTR_REFERENCE_SIZE_FINISH = "attribute_referenceSizeFinish";
    
    public static final String ATTR_REFERENCE_SIZE_FINISH = PropertyUtil
            .getSchemaProperty(SYMBOLIC_ATTR_REFERENCE_SIZE_FINISH);


    public static StringList getSelectRelMarkupUpgradeCheckStatements(){
    	StringList props = new StringList(1);
    	props.add("id[connection]");
    	return props.unmodifiableCopy();
    }
    
    public static StringList getSelectBusMarkupUpgradeCheckStatements(){
    	StringList props = new StringList(1);
    	props.add("id");
    	props.add("revision");
    	return props.unmodifiableCopy();
    }
    
    public static StringList getSelectBusMarkupStatements(){
    	StringList props = new StringList(1);
    	props.add("id");
    	props.add("revision");
    	props.add("name");
    	props.add("vault");
    	props.add("type");
    	return props.unmodifiableCopy();
    }


    /**
     * Connection selects read by appendBusinessObjectElement. id[connection] becomes componentoid,
     * and each attribute here must match one the XML writer reads through getSelectData.
     */
    static public StringList getSelectRelStatements()
    {
        StringList selects = new StringList(1);
        // connection id
        selects.addElement("id[connection]");

        // level
        selects.addElement("level");

        // attribute mappings
        selects.addElement("attribute[" + FabricConstants.ATTR_PURCHASE_COST
                + "]");
        selects.addElement("attribute[" + FabricConstants.ATTR_COST_TYPE + "]");
        selects.addElement("attribute["
                + FabricConstants.ATTR_SHIPPING_TERMS + "]");
        selects.addElement("attribute["
                + FabricConstants.ATTR_POINT_OF_SHIPMENT + "]");
        selects.addElement("attribute["
                + FabricConstants.ATTR_SHIP_MODE + "]");

        return selects.unmodifiableCopy();
    }

    /**
     * Target object selects. id becomes busoid, name becomes the ReferenceColorPrint text, and
     * type and revision are copied as is.
     */
    static public StringList getSelectBusStatements()
    {
        StringList selects = new StringList(1);

        // id
        selects.addElement("id");

        // name
        selects.addElement("name");

        // attributes
        selects.addElement("revision");
        selects.addElement("description");

        selects.addElement("type");

        // follows attribute mappings to SUC
        selects.addElement("attribute[" + FabricConstants.ATTR_CURRENCY + "]");
        selects.addElement("attribute["
                + FabricConstants.ATTR_PURCHASE_COST_UOM + "]");

        return selects.unmodifiableCopy();
    }

    /**
     * Creates a new revision of the Fabric Cost Markup holding the material
     * costs connected to the Fabric and, if requested, notifies the owners of
     * the SUCs that use one of the changed material costs.
     * 
     * @param context
     * @param fabricCostId
     *            - The Object ID of the Fabric Cost
     * @param notifyOwners
     *            - true to notify the owners of the related SUCs
     * @param changedMaterialCosts
     *            - connection ids of the changed material costs
     * @throws Exception
     */
    public static void createFabricCostMarkup(Context context,
            String fabricCostId, boolean notifyOwners,
            StringList changedMaterialCosts) throws Exception
    {
        // A fabric with no markup first gets an empty zeroth markup. The markup built below is
        // then always a revision of an existing one, so an older file exists to compare against.
        // Against that empty first file, every material cost shows up as added.
        DomainObject domFabricCost = DomainObject.newInstance(context,
                fabricCostId);
        if (!hasFabricCostMarkup(context, domFabricCost))
        {
            createZerothMarkup(context, domFabricCost);
        }

        String fabricName = domFabricCost.getName();
        String fabricDescription = domFabricCost.getDescription(context);
        String currency = domFabricCost.getAttributeValue(context,
                MATERIAL_CURRENCY);
        String purchaseCostUom = domFabricCost.getAttributeValue(context,
                FabricConstants.ATTR_PURCHASE_COST_UOM);

        // Follows the material color cost connections from the fabric, one level deep and at most
        // 32767 rows. Rows are fetched in pages of EXPAND_PAGE_SIZE. The selects must cover
        // everything appendBusinessObjectElement reads.
        ExpansionIterator materialCostIter = domFabricCost.getExpansionIterator(
                context, REL_MATERIAL_COLOR_COST, WILDCARD_TYPE_PATTERN,
                getSelectBusStatements(), getSelectRelStatements(), false,
                true, (short) 1, "", "", (short) 32767, true, false,
                (short) EXPAND_PAGE_SIZE);

        String fabricCostMarkupId;
        File fileTempMarkup;
        Document docChanges;
        // The iterator is closed in finally even when creating the markup revision or its document
        // fails.
        try
        {
            fabricCostMarkupId = createFabricCostMarkup(context, domFabricCost);
            fileTempMarkup = getTempFile(context, fabricCostMarkupId);
            docChanges = createTrackChangesXmlDom(context, fabricCostId);

            while (materialCostIter.hasNext())
            {
                appendBusinessObjectElement(context, fabricName,
                        fabricDescription, currency, purchaseCostUom,
                        docChanges.getRootElement(), materialCostIter.next());
            }
        } finally
        {
            materialCostIter.close();
        }

        // Written and checked in only after the iterator is closed and every material cost row has
        // been added.
        persistToFile(fileTempMarkup, docChanges);
        checkinFabricCostMarkup(context, fileTempMarkup, fabricCostMarkupId);

        // Owners are notified only when asked and when at least one changed connection id is
        // passed. changedMaterialCosts may be null only when notifyOwners is false.
        if (notifyOwners && changedMaterialCosts.size() > 0)
        {
            StringList busSelects = new StringList();
            busSelects.add("to[" + MaterialExtConstants.REL_SUC_MATERIAL_COST
                    + "].from.id");
            busSelects.add("from["
                    + MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST
                    + "].torel.id");

            String typeCMTSUC = PropertyUtil.getSchemaProperty(context,
                    "type_CMTSUC");
            String attrEffectiveDateTo = PropertyUtil.getSchemaProperty(
                    context, "attribute_EffectiveDateTo");

            // SUC selects
            String selSucType = "to[" + TrimExtConstants.REL_SUC_MATERIAL_COST
                    + "].from.type";
            String selSucCurrent = "to["
                    + TrimExtConstants.REL_SUC_MATERIAL_COST + "].from.current";
            String selSucEffectiveDateTo = "to["
                    + TrimExtConstants.REL_SUC_MATERIAL_COST
                    + "].from.attribute[" + attrEffectiveDateTo + "]";
            busSelects.add(selSucType);
            busSelects.add(selSucCurrent);
            busSelects.add(selSucEffectiveDateTo);

            // parent product selects of the SUC
            String selParent = "to[" + TrimExtConstants.REL_SUC_MATERIAL_COST
                    + "].from.to[" + MaterialExtConstants.REL_SUC_SUB_PRODUCT
                    + "].from";
            String selParentType = selParent + ".type";
            String selParentId = selParent + ".id";
            String selParentEffectiveDateTo = selParent + ".attribute["
                    + attrEffectiveDateTo + "]";
            String selParentCurrent = selParent + ".current";
            busSelects.add(selParentType);
            busSelects.add(selParentId);
            busSelects.add(selParentEffectiveDateTo);
            busSelects.add(selParentCurrent);

            // The lookup runs with the pushed context, so SUCs are found regardless of the current
            // user's access. Each push is matched by the pop that follows its block.
            SecurityHelper.pushContext(context);
            // Walks to the SUC material cost attribute groups on the to side, one level, with no
            // row limit.
            MapList sucList;
            try
            {
            sucList = domFabricCost.getRelatedObjects(context,
                    MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL,
                    MaterialExtConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP,
                    busSelects, SelectsStringListHelper.getEmptySelectList(),
                    true, false, (short) 1, "", "", 0);
            } finally
            {
                SecurityHelper.popContext(context);
            }

            if (sucList != null && sucList.size() > 0)
            {
                String companyName = Person.getPerson(context)
                        .getCompany(context).getName();
                // Only the <SOURCE_NAME> placeholder is replaced here. The same text is sent for
                // every notified record.
                String message = "SUC <TARGET_NAME>: Material Cost has been updated in fabric <SOURCE_NAME>"
                        .replace("<SOURCE_NAME>",
                                domFabricCost.getInfo(context, "name"));

                int sucSize = sucList.size();
                for (int i = 0; i < sucSize; i++)
                {
                    Map sucMap = (Map) sucList.get(i);
                    String selectedMaterialCostId = (String) sucMap.get("from["
                            + MaterialExtConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST
                            + "].torel.id");
                    // Only SUC entries whose selected material cost connection is among the
                    // changed ids lead to a notification. An entry without a selected connection
                    // id is skipped unless the list itself holds null.
                    if (changedMaterialCosts.indexOf(selectedMaterialCostId) >= 0)
                    {
                        SecurityHelper.pushContext(context);
                        try
                        {
                        String sucId = (String) sucMap.get("to["
                                + MaterialExtConstants.REL_SUC_MATERIAL_COST
                                + "].from.id");
                        String sucType = (String) sucMap.get(selSucType);
                        // The SUC itself is notified only if it is of the CMTSUC type, not
                        // Inactive, and still effective. An empty effective-to date counts as
                        // having no end.
                        if (sucType != null && sucType.equals(typeCMTSUC))
                        {
                            String sucCurrent = (String) sucMap.get(selSucCurrent);
                            boolean isEffective = true;
                            String effectiveDateTo = (String) sucMap
                                    .get(selSucEffectiveDateTo);
                            if (effectiveDateTo != null
                                    && effectiveDateTo.length() > 0)
                            {
                                Date currentDate = UtilHelper.getCurrentDate();
                                // An effective-to date earlier than the current date ends the
                                // SUC's effectiveness, and no notification is sent.
                                if (UtilHelper.getDate(effectiveDateTo)
                                        .before(currentDate))
                                {
                                    isEffective = false;
                                }
                            }
                            if (isEffective && !sucCurrent.equals("Inactive"))
                            {
                                UtilHelper.notifyRelatedRecordOwner(context,
                                        sucId, "Material Cost has been updated",
                                        null, null, message, null, null,
                                        companyName);
                            }
                        }

                        // The parent product is checked on its own, with the same type, state and
                        // date rules. For one entry, the SUC, its parent, both or neither may be
                        // notified. A missing parent type never equals the CMTSUC type, so such
                        // entries are skipped.
                        if (typeCMTSUC.equals((String) sucMap.get(selParentType))
                                && !"Inactive".equals((String) sucMap
                                        .get(selParentCurrent)))
                        {
                            boolean isEffective = true;
                            String effectiveDateTo = (String) sucMap
                                    .get(selParentEffectiveDateTo);
                            if (effectiveDateTo != null
                                    && effectiveDateTo.length() > 0)
                            {
                                Date currentDate = UtilHelper.getCurrentDate();
                                if (UtilHelper.getDate(effectiveDateTo)
                                        .before(currentDate))
                                {
                                    isEffective = false;
                                }
                            }
                            if (isEffective)
                            {
                                UtilHelper.notifyRelatedRecordOwner(context,
                                        (String) sucMap.get(selParentId),
                                        "Material Cost has been updated", null,
                                        null, message, null, null, companyName);
                            }
                        }
                        } finally
                        {
                            SecurityHelper.popContext(context);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a zeroth revision of the Fabric Cost Markup and checks in an
     * empty track changes XML document for the Fabric.
     * 
     * @param context
     * @param domFabricCost
     *            DomainObject instance of the Fabric Cost
     */
    private static void createZerothMarkup(Context context,
            DomainObject domFabricCost) throws Exception
    {
        String fabricCostId = domFabricCost.getId();

        String fabricCostMarkupId = createFabricCostMarkup(context, domFabricCost);
        File fileTempMarkup = getTempFile(context, fabricCostMarkupId);

        Document docChanges = createTrackChangesXmlDom(context, fabricCostId);
        persistToFile(fileTempMarkup, docChanges);
        checkinFabricCostMarkup(context, fileTempMarkup, fabricCostMarkupId);
    }

    /**
     * Creates an instance of the FabricCostMarkup artifacts
     * 
     * @param context
     * @param objFabricCost
     *            - DomainObject instance of the Fabric Cost
     * @return the ObjectId of the Fabric Cost Markup (latest revision)
     * @throws Exception
     */
    private static String createFabricCostMarkup(Context context,
            DomainObject objFabricCost) throws Exception
    {
        
        // Looks up the markup connected from the fabric. A null result means none exists yet.
        Map fabricCostMarkupMap = objFabricCost.getRelatedObject(context, REL_FABRIC_COST_MARKUP, true,
                getSelectBusMarkupStatements(), null);
        BusinessObject markupObj = null;

        // The first markup is named after the fabric's object id, with revision "1". Later markups
        // are revisions of it.
        if (fabricCostMarkupMap == null)
        {
            String vault = PropertyUtil.getSchemaProperty(context,
                    VAULT_E_SERVICE_PRODUCTION);

            markupObj = new BusinessObject(TYPE_FABRIC_COST_MARKUP,
                    objFabricCost.getObjectId(), "1", vault);

            RelationshipType rel = new RelationshipType(REL_FABRIC_COST_MARKUP);

            markupObj.create(context, POICY_FABRIC_COST_MARKUP);
            // The fabric is the from side of this connection, which matches the from[...] check in
            // hasFabricCostMarkup.
            markupObj.connect(context, rel, false, objFabricCost);
        }
        else
        {
        	DomainObject domMarkupObj = DomainObject.newInstance(context,(String)fabricCostMarkupMap.get("id"));
        	// Revises the currently connected markup, and the new revision's id is returned.
        	markupObj = domMarkupObj.reviseObject(context, false);
        }
        return markupObj.getObjectId();
    }

    /**
     * Checks the markup file into the passed Fabric Cost Markup object.
     * 
     * @param context
     * @param markupFile
     * @param markupName
     *            - the Object Id of the Fabric Cost Markup
     * @throws Exception
     */
    private static void checkinFabricCostMarkup(Context context,
            File markupFile, String markupName) throws Exception
    {

        checkinMarkup(context, markupFile, markupName,
                FORMAT_FABRIC_COST_MARKUP_XML, STORE_STORE);
    }

    /**
     * Checks in the artifact.
     * 
     * @param context
     *            ServerContext used to establish a connection to the server to
     *            perform the check in.
     * @param markupFile
     *            the file to check into the specified business object.
     * @param markupName
     *            - the Object Id to check into
     * @param format
     *            - the format of the object
     * @param store
     *            - the store name
     * @throws Exception
     */
    private static void checkinMarkup(Context context, File markupFile,
            String markupName, String format, String store) throws Exception
    {
        // The markup is opened by object id before check-in, and closed in finally even when
        // check-in fails.
        BusinessObject business = new BusinessObject(markupName);

        try
        {
            business.open(context);

            matrix.db.File file = new matrix.db.File(markupFile
                    .getAbsolutePath(), format);

            FileList fileList = new FileList();
            fileList.addElement(file);

            business.checkinFromServer(context, false, false, format, store,
                    fileList);
        } finally
        {
            business.close(context);
        }
    }

    /**
     * Creates the XML Document dom to hold the trackchange information.
     * 
     * @param context
     * @param fabricCostId
     *            - The Object ID of the Fabric Cost
     * @return Document
     */
    private static Document createTrackChangesXmlDom(Context context,
            String fabricCostId) throws Exception
    {
        // Layout: a trackchanges root holding the fabric id, one appliedchanges element with the
        // creation time, and businessobject elements appended as siblings of appliedchanges. The
        // compare code reads businessobject elements from this root.
        Element elemAppliedChanges = new Element("appliedchanges");

        elemAppliedChanges.setAttribute("timeStamp", getTimeStampString());

        Element elemTrackChanges = new Element("trackchanges");
        elemTrackChanges.setAttribute("objectId", fabricCostId);
        elemTrackChanges.addContent(elemAppliedChanges);

        Document docChanges = new Document(elemTrackChanges);
        return docChanges;
    }

    /**
     * Creates a new "businessobject" JDOM element and appends it to the passed
     * parent element.
     * 
     * @param context
     * @param fabricName
     * @param fabricDescription
     * @param currency
     * @param purchaseCostUom
     * @param elemParent
     * @param materialCostChange
     *            - RelationshipWithSelect instance of the material cost
     */
    private static void appendBusinessObjectElement(Context context, String fabricName,
            String fabricDescription, String currency, String purchaseCostUom,
            Element elemParent, RelationshipWithSelect materialCostChange)
    {
        // businessobject
        Element elemBusObj = new Element("businessobject");

        
        // cat - component type
        elemBusObj.setAttribute("componenttype", "TEST");
        elemBusObj.setAttribute("componentoid", materialCostChange
                .getSelectData("id[connection]"));
        elemBusObj.setAttribute("changetype", "");

        elemBusObj.setAttribute("fromrelationship", materialCostChange
                .getTypeName());

        elemBusObj.setAttribute("type", materialCostChange
                .getTargetSelectData("type"));
        // The business object name is the fabric name. The material cost object's own name is
        // stored as the ReferenceColorPrint text below.
        elemBusObj.setAttribute("name", fabricName);
        elemBusObj.setAttribute("revision", materialCostChange
                .getTargetSelectData("revision"));
        elemBusObj.setAttribute("description", fabricDescription);
        elemBusObj.setAttribute("busoid", materialCostChange
                .getTargetSelectData("id"));

        materialCostChange.getTargetSelectData("type");
        // attribute - ReferenceColorPrint
        Element elemRefColorPrint = new Element("attribute");
        // The order of the attribute children written here is a contract with compareBusObjs,
        // which pairs old and new children by position. Insert, remove or reorder attributes only
        // together with a plan for markups already checked in with the old layout.
        elemRefColorPrint.setAttribute("name", ATTR_REFERENCE_COLOR_PRINT);
        elemRefColorPrint.setAttribute("changetype", "");
        elemRefColorPrint.setText(materialCostChange
                .getTargetSelectData("name"));
        elemBusObj.addContent(elemRefColorPrint);

        // attribute - ReferenceSizeFinish
        Element elemRefSizeFinish = new Element("attribute");
        elemRefSizeFinish.setAttribute("name", ATTR_REFERENCE_SIZE_FINISH);
        elemRefSizeFinish.setAttribute("changetype", "");
        // ReferenceSizeFinish is always written empty, so it always compares equal between
        // revisions.
        elemRefSizeFinish.setText("");
        elemBusObj.addContent(elemRefSizeFinish);

        // Added Purchase cost
        Element elemPurCost = new Element("attribute");
        elemPurCost.setAttribute("name", FabricConstants.ATTR_PURCHASE_COST);
        elemPurCost.setAttribute("changetype", "");
        elemPurCost.setText(materialCostChange
                .getSelectData(new ExpressionBuilder()
                        .attribute(FabricConstants.ATTR_PURCHASE_COST)));
        elemBusObj.addContent(elemPurCost);

        Element elemPurchaseCostUom = new Element("attribute");
        elemPurchaseCostUom.setAttribute("name",
                FabricConstants.ATTR_PURCHASE_COST_UOM);
        elemPurchaseCostUom.setAttribute("changetype", "");
        // Purchase UOM and currency come from the fabric, not from the connection, so every row in
        // one markup carries the same values. A change of either on the fabric therefore appears
        // as changed on every material cost row.
        elemPurchaseCostUom.setText(purchaseCostUom);
        elemBusObj.addContent(elemPurchaseCostUom);

        Element elemCurrency = new Element("attribute");
        elemCurrency.setAttribute("name", FabricConstants.ATTR_CURRENCY);
        elemCurrency.setAttribute("changetype", "");
        elemCurrency.setText(currency);
        elemBusObj.addContent(elemCurrency);

        // The element is attached before its last four attribute children are added. This still
        // yields all nine children, because the same element instance keeps receiving content.
        elemParent.addContent(elemBusObj);

        // Added Cost Type
        Element elemCostType = new Element("attribute");
        elemCostType.setAttribute("name", FabricConstants.ATTR_COST_TYPE);
        elemCostType.setAttribute("changetype", "");
        elemCostType.setText(materialCostChange
                .getSelectData(new ExpressionBuilder()
                        .attribute(FabricConstants.ATTR_COST_TYPE).toString()));
        elemBusObj.addContent(elemCostType);

        // Added ShippingTerms
        Element elemShippingTerms = new Element("attribute");
        elemShippingTerms.setAttribute("name",
                FabricConstants.ATTR_SHIPPING_TERMS);
        elemShippingTerms.setAttribute("changetype", "");
        elemShippingTerms.setText(materialCostChange
                .getSelectData(new ExpressionBuilder()
                        .attribute(FabricConstants.ATTR_SHIPPING_TERMS)
                        .toString()));
        elemBusObj.addContent(elemShippingTerms);

        // Added PointOfShipment
        Element elemPointOfShipment = new Element("attribute");
        elemPointOfShipment.setAttribute("name",
                FabricConstants.ATTR_POINT_OF_SHIPMENT);
        elemPointOfShipment.setAttribute("changetype", "");
        elemPointOfShipment.setText(materialCostChange
                .getSelectData(new ExpressionBuilder()
                        .attribute(FabricConstants.ATTR_POINT_OF_SHIPMENT)
                        .toString()));
        elemBusObj.addContent(elemPointOfShipment);

        // Added Ship Mode
        Element elemShipMode = new Element("attribute");
        elemShipMode.setAttribute("name", FabricConstants.ATTR_SHIP_MODE);
        elemShipMode.setAttribute("changetype", "");
        elemShipMode.setText(materialCostChange
                .getSelectData(new ExpressionBuilder()
                        .attribute(FabricConstants.ATTR_SHIP_MODE).toString()));
        elemBusObj.addContent(elemShipMode);
    }

    /**
     * Writes the document to the target file.
     * 
     * @param fileTarget
     * @param docTarget
     * @throws IOException
     */
    private static void persistToFile(File fileTarget, Document docTarget)
            throws IOException
    {
        FileWriter out = null;
        BufferedWriter bufferedWriter = null;
        
        try
        {
            out = new FileWriter(fileTarget);
            bufferedWriter = new BufferedWriter(out);
            XMLOutputter xmlOutputter = new XMLOutputter();
            xmlOutputter.output(docTarget, bufferedWriter);
        } finally
        {
            if (bufferedWriter != null)
            {
                bufferedWriter.close();
            }

            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * Indicates if a Markup exists for the passed Fabric Cost
     * 
     * @param context
     * @param domFabricCost
     * @return <B>true</B> - if a Markup exists. <B>false</B> - if a Markup does
     *         not exist
     * @throws Exception
     */
    private static boolean hasFabricCostMarkup(Context context, DomainObject domFabricCost) throws Exception
    {
    	// getInfo yields "True" or "False" for this select. parseBoolean ignores case, and treats
    	// null or an empty value as false.
    	return Boolean.parseBoolean(domFabricCost.getInfo(context, "from["+REL_FABRIC_COST_MARKUP+"]"));
    }

    /**
     * Creates a new Fabric Cost Markup when the purchase UOM or the currency
     * of a Fabric with material costs was changed in the edit form.
     * 
     * @param context
     * @param args
     * @throws Exception
     */
	public static void onFabricModified(Context context, String[] args) throws Exception {
		Map progMap = (Map) JPO.unpackArgs(args);

		Map requestMap = (Map) progMap.get("requestMap");
		String objectId = (String) requestMap.get("objectId");
		DomainObject domFabricCost = DomainObject.newInstance(context, objectId);

		// A fabric without material color costs never gets a markup from a form edit.
		boolean isMaterialCostExists = Boolean.parseBoolean(
				domFabricCost.getInfo(context, "from[" + REL_MATERIAL_COLOR_COST + "]"));
		if (isMaterialCostExists) {
			Map formMap = (Map) progMap.get("formMap");
			MapList fieldList = (MapList) formMap.get("fields");
			int mlSize = fieldList.size();
			String newPurchaseUOM = "";
			String newCurrency = "";

			for (int i = 0; i < mlSize; i++) {
				Map mp = (Map) fieldList.get(i);
				String strFieldName = (String) mp.get("name");
				// The UOM field is found by the name "PurchaseUOM", and the currency field by the
				// currency attribute name, both ignoring case. A missing or empty field_value
				// counts as "".
				if ("PurchaseUOM".equalsIgnoreCase(strFieldName)) {
					StringList sl = (StringList) mp.get("field_value");
					if (sl != null && sl.size() != 0) {
						newPurchaseUOM = sl.get(0).toString();
					} else
						newPurchaseUOM = "";
				} else if (ApparelSourcingDomainConstants.ATTR_CURRENCY.equalsIgnoreCase(strFieldName)) {
					StringList sl = (StringList) mp.get("field_value");
					if (sl != null && sl.size() != 0) {
						newCurrency = sl.get(0).toString();
					} else
						newCurrency = "";
				}
			}
			// The new values are never null here, so a markup is created whenever a new value
			// differs from the old one. For example, "Yard" to "Meter" triggers it. A key missing
			// from requestMap also counts as a change.
			String oldPurchaseUOM = (String) requestMap.get("PurchaseUOM");
			String oldCurrency = (String) requestMap.get("Currency");
			// if value is changed then only create markup
			if ((newPurchaseUOM != null && !newPurchaseUOM.equals(oldPurchaseUOM))
					|| (newCurrency != null && !newCurrency.equals(oldCurrency))) {
				StringList newMaterialColorCosts = new StringList();
				MapList materialCostList = domFabricCost.getRelatedObjects(context, REL_MATERIAL_COLOR_COST,// relPattern
						WILDCARD_TYPE_PATTERN, // objPattern
						SelectsStringListHelper.getOIDObjectSelectList(), // objSelects
						SelectsStringListHelper.getRIDRelSelectList(), // relSelects
						false, // get To
						true, // get From
						(short) 1, // recurse level
						"", // objWhere
						"", // relWhere
						0); // limit

				int mcSize = materialCostList.size();
				
				for (int i = 0; i < mcSize; i++) {
					Map matMap = (Map) materialCostList.get(i);
					String strRelId = (String) matMap.get("id[connection]");
					DomainRelationship domRel = DomainRelationship.newInstance(context, strRelId);
					// Every material color cost connection is stamped and listed as changed. SUCs
					// selecting any of them are then notified by the markup call below.
					domRel.setAttributeValue(context, FabricConstants.ATTR_REVISED_TIMESTAMP,
							UtilHelper.getServerCurrentTime());
					newMaterialColorCosts.add(strRelId);
				}
				
				createFabricCostMarkup(context, objectId, true, newMaterialColorCosts);				
			}
		}
	} 
	
    /**
     * Builds the temp markup file in the context workspace.
     * 
     * @param context
     * @param markupObjectId
     *            - the Object Id of the Fabric Cost Markup
     * @return - A File instance of the 'Track Changes' file
     * @throws Exception
     */
    private static File getTempFile(Context context, String markupObjectId)
            throws Exception
    {
        // The markup file goes into the context workspace, and only one separator is added between
        // the two parts. For example, "/ws" and "/ws/" both become "/ws/" followed by the id and
        // ".xml".
        String workspacePath = context.createWorkspace();
        String fileName = getTempFileName(markupObjectId);

        // Use this temp file as the changes file
        File fileTempMarkup = null;
        if (workspacePath.endsWith(File.separator))
        {
            fileTempMarkup = new File(workspacePath + fileName);
        } else
        {
            fileTempMarkup = new File(workspacePath + File.separator + fileName);
        }
        return fileTempMarkup;
    }

    private static String getTempFileName(String markupObjectId)
    {
        // The file name is the markup object id plus ".xml". checkoutMarkupFiles relies on this to
        // find the file checked into each revision.
        return markupObjectId + MARKUP_TEMP_FILE_EXT;
    }

    private static String getTimeStampString()
    {
        // A formatter is made per call because SimpleDateFormat instances are not thread safe. The
        // time is local, with no zone, to the second.
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMATTER_PATTERN);
        return sdf.format(new Date());
    }

    /**
     * JPO Method: Checkout the changed files for the fabric object.
     * 
     * @param context
     * @param args
     *            - old markup object id, new markup object id
     * @return - List of strings: oldFileName, newFileName, tmpDirPath
     * @throws Exception
     */
    public static StringList checkoutFabricCostMarkupFiles(Context context,
            String args[]) throws Exception
    {
        // args must hold the old markup id first and the new one second.
        String markupObjectIdOld = args[0];
        String markupObjectIdNew = args[1];

        StringList listTempFileNames = checkoutMarkupFiles(context,
                markupObjectIdOld, markupObjectIdNew,
                FORMAT_FABRIC_COST_MARKUP_XML);
        return listTempFileNames;
    }

    /**
     * Checksout the files.
     * 
     * @param context
     * @param markupObjectIdOld
     * @param markupObjectIdNew
     * @param strFormat
     * @return
     * @throws Exception
     */
    private static StringList checkoutMarkupFiles(Context context,
            String markupObjectIdOld, String markupObjectIdNew,
            String strFormat) throws Exception
    {
        String oldFileName = getTempFileName(markupObjectIdOld);
        String newFileName = getTempFileName(markupObjectIdNew);

        StringList listTempFileNames = new StringList();
        // The returned list is always old file name, new file name, then the directory both are
        // checked out to.
        listTempFileNames.add(oldFileName);
        listTempFileNames.add(newFileName);

        DomainObject objOldFabricCostMarkup = DomainObject.newInstance(context,
                markupObjectIdOld);
        DomainObject objNewFabricCostMarkup = DomainObject.newInstance(context,
                markupObjectIdNew);

        // Auto create the temp folder - if it doesnt exist
        String tmpDirPath = getTempWorkspacePath(context);

        objOldFabricCostMarkup.checkoutFile(context, false, strFormat,
                oldFileName, tmpDirPath);
        objNewFabricCostMarkup.checkoutFile(context, false, strFormat,
                newFileName, tmpDirPath);

        listTempFileNames.add(tmpDirPath);
        return listTempFileNames;
    }

    private static String getTempWorkspacePath(Context context) throws Exception
    {
        String tmpDir = context.createWorkspace();
        // Normalized to forward slashes with a trailing slash, so file names can be appended
        // directly. For example, "C:\ws" becomes "C:/ws/".
        tmpDir = tmpDir.replace("\\", "/");
        tmpDir += "/";
        return tmpDir;
    }

    /**
     * Compare the 2 XML files.
     * 
     * @param context
     * @param args
     *            - packed map with workspacePath and xmlListMap
     * @return
     * @throws Exception
     */
    public static File compareXmlDoms(Context context, String args[])
            throws Exception
    {
        Map programMap = (Map) JPO.unpackArgs(args);
        // The workspace path is joined to each file name without a separator, so it must end with
        // one, as getTempWorkspacePath guarantees. Each map holds the old file under key "1", the
        // new file under key "2", plus the selected connection id, object id and material cost
        // type.
        String strWSPath = (String) programMap.get("workspacePath");
        ArrayList listXmlMapList = (ArrayList) programMap.get("xmlListMap");
        
        // Create an XML File for writing.
        File outputFile = TrackChangesMarkupWriter.createTempXmlFile(context,
                strWSPath);

        // Steup the Writer.
        TrackChangesMarkupWriter trackChangesMarkupWriter = new TrackChangesMarkupWriter();
        trackChangesMarkupWriter.setOutputFile(outputFile);

        // Start the document in the output file.
        trackChangesMarkupWriter.startDocument();
        // Start the root element.
        trackChangesMarkupWriter.startElement("trackchanges");
        // Write the new updated appliedChanges element to the output file.
        trackChangesMarkupWriter.appendAppliedChangesElement();
               
        // All pairs write into one output document, under a single trackchanges root with a single
        // appliedchanges element.
        for (HashMap xmlListMap : (ArrayList<HashMap>) listXmlMapList)
        {
        	String fromRelId = (String)xmlListMap.get("selectedMaterialCostRelId");
        	String busOid = (String)xmlListMap.get("selectedMaterialCostObjectId");
        	// new material costs are only shown if it is not a trim
        	String materialCostType = (String)xmlListMap.get("materialCostType");
        	File orgXmlFile  = (File)xmlListMap.get("1");
        	File modXmlFile = (File)xmlListMap.get("2");
            
	        // Building the path to each file based on the input parameters.
	        String fullpathOrg = strWSPath + orgXmlFile.toString();;
	
	        String fullpathMod = strWSPath + modXmlFile.toString();;
	
	        // Create the Builder for reading the old changes XML file into a JDOM
	        // Document for easy walking.
	        SAXBuilder builder = new SAXBuilder();
	
	        // Create a Document instance from the old changes XML file.
	        Document docOrg = builder.build(fullpathOrg);
	
	        // Create a Document instance from the modified changes XML file.
	        Document docMod = builder.build(fullpathMod);
	
	        boolean isNewAdded=false;
	        // Start walking the JDOM Document.
	        for (Element eBus : (List<Element>) docOrg.getRootElement()
	                .getChildren("businessobject"))
	        {
	        	// only the selected material cost is compared, if one is given
	        	if(null != fromRelId && fromRelId.length() > 0 && !fromRelId.equals(eBus.getAttributeValue("componentoid"))) {
	        		// When a connection id is given, every business object of another component is
	        		// skipped. That component is neither compared nor reported deleted.
	        		continue;
	        	}
	            // The business objects from the old changes XML need to exist in
	            // the
	            // modified changes XML for there to have been no changes.
	            // Parameters: eOrg is the original Element to check and docMod is
	            // the modified document to look for the equivalent element in.
	            // Pass the trackChangesMarkupWriter in because the compare method
	            // will
	            // write new nodes based on whether or not the element has
	            // changed
	            // and if it has then what attributes and text have changed.
	            compareBusinessObjectElements(context, eBus, docMod,
	                    trackChangesMarkupWriter);
	            
	            // If material type is trim then mark added object as isNewAdded
	            if(TrimExtConstants.TYPE_TRIM.equals(materialCostType)){
	            	// The flag is set only when at least one old business object passed the filter
	            	// above. For a trim whose selected cost is missing from the old file, the
	            	// added element is still written.
	            	isNewAdded=true;
	            }
	        }
	        
	        // When a material cost connection is selected, only that component can be reported as
	        // added. Otherwise every new business object without a match in the old file is
	        // reported as added.
	        if(null != fromRelId && fromRelId.length() != 0) {	        	        	
	        	// If material type is Trim then don't show any newly added objects
	        	if(isNewAdded==false && null != fromRelId && fromRelId.length() > 0){
	        		appendSelectedNewBusinessObjectElements(fromRelId, busOid, docOrg, docMod, trackChangesMarkupWriter);
	        	}
	        } else {
	        	// Walk through the new changes XML file appending new nodes and
	        	// attributes, etc., as necessary.
	        	appendNewBusinessObjectElements(docOrg, docMod, trackChangesMarkupWriter);
	        }
        }

        // Close the XML root element.
        trackChangesMarkupWriter.endElement("trackchanges");

        // Close the Document.
        trackChangesMarkupWriter.endDocument();

        return outputFile;
    }

    /**
     * The XPATH through the old XML document to properly fetch the current node.
     * 
     * @param eOrg
     *            Original Element
     * @param docMod
     *            Modified document
     * @param trackChangesMarkupWriter
     *            Builder for this feature.
     * @throws Exception
     */
    private static void compareBusinessObjectElements(Context context,
            Element eOrg, Document docMod,
            TrackChangesMarkupWriter trackChangesMarkupWriter) throws Exception
    {
        // XML File path against which to compare two XML files.
        // Using the busoid and the componentoid to uniquely identify
        // the component in question.
        String xmlFilePath = "//businessobject";

        // Here we gather up our attribute from the element and put it in an
        // AttributesImpl object. These go into a new
        // element that the trackChangesMarkupWriter will write to the new XML
        // file.
        AttributesImpl attributes = new AttributesImpl();
        for (Attribute attribute : (List<Attribute>) eOrg.getAttributes())
        {
            String attn = attribute.getName();
            String atvl = attribute.getValue();

            if (attn.equalsIgnoreCase("busoid") || attn.equalsIgnoreCase("componentoid"))
            {
                xmlFilePath += "[@" + attn + "='" + atvl + "']";
            }
            // Do not include changetype it will be overwritten anyway.
            if (!attn.equalsIgnoreCase("changetype"))
            {
                // "element", "attribute", "qName", "CDATA", "value"
                attributes.addAttribute("", "", attn, "CDATA", atvl);
            }
        }

        // Business objects are matched across the two files by both busoid and componentoid. If a
        // connection now points to a different target object, it is reported as one deleted and
        // one added business object, not as changed. A matched element is written with the literal
        // changetype "null", and its attribute children carry the real status.
        XPath xpaCostAssemblyBus = XPath.newInstance(xmlFilePath);
        Element eModCostAssemblyBus = (Element) xpaCostAssemblyBus
                .selectSingleNode(docMod);

        // For the current business object, match it to the business object
        // in the modified document.

        // If this element does not exist in the modified document
        // then it must be deleted for the component to be tagged
        // to show that.
        if (eModCostAssemblyBus == null)
        {
            // This indicates a deleted business object to the
            // trackChangesMarkupWriter.
            attributes.addAttribute(
                    "", "", "changetype", "CDATA", CHANGE_TYPE_DELETED);
            // A business object missing from the new file is written with changetype D, as are all
            // its attributes.
            trackChangesMarkupWriter.startElement("businessobject", attributes);
            expandBusObj(eOrg, trackChangesMarkupWriter, CHANGE_TYPE_DELETED);
            trackChangesMarkupWriter.endElement("businessobject");
        } else
        {
            // If this business object does exist in the modified document
            // then start looking at more specifics.

            // Start writing the element to the new XML file
            attributes
                    .addAttribute("", "", "changetype", "CDATA", "null");
            // Update the business object attribute information.
            trackChangesMarkupWriter.startElement("businessobject", attributes);
            // Compare two periods of the business objects.
            compareBusObjs(eOrg, eModCostAssemblyBus, trackChangesMarkupWriter);
            trackChangesMarkupWriter.endElement("businessobject");
        }
    }

    private static void expandBusObj(Element eOrg,
            TrackChangesMarkupWriter trackChangesMarkupWriter, String changeType)
            throws Exception
    {
        // Copies the child attribute elements to the new XML file,
        // each marked with the passed changetype.
        AttributesImpl attributes = new AttributesImpl();
        // Each attribute child is copied with its changetype replaced by the passed one. The
        // attribute holder is cleared after every child.
        for (Element eAttr : (List<Element>) eOrg.getChildren("attribute"))
        {
            for (Attribute attribute : (List<Attribute>) eAttr
                    .getAttributes())
            {
                String attn = attribute.getName();
                String atvl = attribute.getValue();

                // Do not include changetype it will be overwritten anyway.
                if (!attn.equalsIgnoreCase("changetype"))
                {
                    // "element", "attribute", "qName", "CDATA", "value"
                    attributes.addAttribute("", "", attn, "CDATA", atvl);
                }
            }
            // This is a new version of the attribute element but everything
            // is the same as the exiting one except for the changetype
            // attribute.

            attributes.addAttribute("", "", "changetype", "CDATA",
                    changeType);

            // Write this new attribute element to the new XML file.
            trackChangesMarkupWriter.startElement("attribute", attributes);
            String eleTextNodeValue = eAttr.getText();

            // Update the text information of the attribute element writing
            // it to the new XML file.
            trackChangesMarkupWriter.writeCharacters(eleTextNodeValue);

            // Close the attribute element.
            trackChangesMarkupWriter.endElement("attribute");
            // here again we clear the attributes so we can use them for the next
            // attribute element we write.
            attributes.clear();
        }
    }

    /**
     * Attribute children are paired strictly by position, not by name. Both business objects must
     * list the same attributes in the same order. If the new one has fewer children, next() on the
     * second iterator throws NoSuchElementException, and extra children in the new one are never
     * looked at.
     */
    private static void compareBusObjs(Element eOrg, Element eNew,
            TrackChangesMarkupWriter trackChangesMarkupWriter) throws Exception
    {
        // Pairs the attribute elements of both business objects in order
        // and writes them marked as equal or changed.

        AttributesImpl attributes = new AttributesImpl();
        List<Element> childListOrg = (List<Element>) eOrg
                .getChildren("attribute");
        List<Element> childListMod = (List<Element>) eNew
                .getChildren("attribute");

        // Pairing the nodes from the old changes XML file to the modified
        // changes XML file. Start walking the old changes XML file attributes
        // elements.
        // and the new XML file.
        Iterator<Element> attributeListOrg = childListOrg.iterator();
        Iterator<Element> attributeListNew = childListMod.iterator();
        while (attributeListOrg.hasNext())
        {
            Element eOrgA = attributeListOrg.next();
            Element eModA = attributeListNew.next();

            for (Attribute attribute : (List<Attribute>) eOrgA
                    .getAttributes())
            {
                String attn = attribute.getName();
                String atvl = attribute.getValue();

                // Do not include changetype it will be overwritten anyway.
                if (!attn.equalsIgnoreCase("changetype"))
                {
                    // "element", "attribute", "qName", "CDATA", "value"
                    attributes.addAttribute("", "", attn, "CDATA", atvl);
                }
            }

            // Values are compared ignoring case, so "usd" against "USD" counts as equal, and the
            // new text is the one written. For example, an old text "10.5" and a new text "12"
            // give changetype C, previousval "10.5" and the text "12".
            String attNameOrig = eOrgA.getText();
            String attValueMod = eModA.getText();

            // Name
            if (attNameOrig.equalsIgnoreCase(attValueMod))
            {
                attributes.addAttribute("", "", "changetype", "CDATA", CHANGE_TYPE_EQUAL);
            } else
            {
                attributes.addAttribute("", "", "changetype", "CDATA",
                        CHANGE_TYPE_CHANGED);
                attributes.addAttribute("", "", "previousval", "CDATA",
                        attNameOrig);
            }

            trackChangesMarkupWriter.startElement("attribute", attributes);
            // Update the text information of the attribute element writing
            // it to the new XML file.
            trackChangesMarkupWriter.writeCharacters(attValueMod);
            // Close the element.
            trackChangesMarkupWriter.endElement("attribute");
            // Clea the node attributes for the next element through the loop.
            attributes.clear();
        }
    }

    private static void appendNewBusinessObjectElements(Document docOrg,
            Document docMod, TrackChangesMarkupWriter trackChangesMarkupWriter)
            throws Exception
    {
        // Walks the new changes XML file and writes every business object
        // that has no match in the old changes XML file as added.
        AttributesImpl attributes = new AttributesImpl();
        // Attributes are cleared per business object so that values from the previous element do
        // not leak in.
        for (Element eMod : (List<Element>) docMod.getRootElement()
                .getChildren("businessobject"))
        {
            attributes.clear();
            String xmlFilePath = "//businessobject";
            // Build up XPATH Query for this businessobject, composed of
            // busoid and componentoid.
            for (Attribute attribute : (List<Attribute>) eMod.getAttributes())
            {
                String attn = attribute.getName();
                String atvl = attribute.getValue();

                if (attn.equalsIgnoreCase("busoid") || attn.equalsIgnoreCase("componentoid"))
                {
                    xmlFilePath += "[@" + attn + "='" + atvl + "']";
                }

                // Do not include changetype it will be overwritten anyway.
                if (!attn.equalsIgnoreCase("changetype"))
                {
                    attributes.addAttribute("", "", attn, "CDATA", atvl);
                }
            }
            // This is the actual XPath query to try and fetch the match
            // corresponding to this xmlFilePath.
            Element eOrgCostAssemblyBus = (Element) XPath.newInstance(
                    xmlFilePath).selectSingleNode(docOrg);

            // If we found no match for this element in the old changes file
            // then this is a new component.
            if (eOrgCostAssemblyBus == null)
            {
                // No match by busoid and componentoid in the old file means the business object
                // was added.
                attributes.addAttribute("", "", "changetype", "CDATA", CHANGE_TYPE_ADDED);
                trackChangesMarkupWriter.startElement("businessobject", attributes);
                expandBusObj(eMod, trackChangesMarkupWriter, CHANGE_TYPE_ADDED);
                trackChangesMarkupWriter.endElement("businessobject");
            }
        }
    }

    /**
     * This method is for JDOM parsing. It creates a new Document over the old
     * one, but adds a new attribute SortType and the column header elements.
     * 
     * @param context
     * @param args
     * @throws Exception
     */
    public static void parseJDOM(Context context, String[] args)
            throws Exception
    {

        // sorttype must be present. Any value other than the four handled below leaves strSortAttr
        // null.
        Map programMap = (Map) JPO.unpackArgs(args);
        String strSortType = "";
        String strSortAttr = null;
        strSortType = (String) programMap.get("sorttype");

        if (strSortType.equalsIgnoreCase("SortOrder"))
        {
            strSortAttr = PropertyUtil.getSchemaProperty(context, "attribute_SortOrder");
        } else if (strSortType.equalsIgnoreCase("PurchaseCost"))
        {
            strSortAttr = PropertyUtil.getSchemaProperty(context,
                    "attribute_PurchaseCost");
        } else if (strSortType.equalsIgnoreCase("PurchaseCostUOM"))
        {
            strSortAttr = PropertyUtil.getSchemaProperty(context,
                    "attribute_PurchaseCostUnitofMeasure");
        } else if (strSortType.equalsIgnoreCase(ApparelSourcingDomainConstants.ATTR_CURRENCY))
        {
            strSortAttr = PropertyUtil.getSchemaProperty(context, "attribute_Currency");
        }
        
        File fileXML = (File) programMap.get("XMLFile");
        
        // The file is read, extended and then rewritten in place. The column header elements go
        // after the existing children of the root.
        Document doc = new SAXBuilder().build(fileXML);
        Element root = doc.getRootElement();
        root.setAttribute("SortType", strSortAttr);
        
        Locale locale = context.getLocale();
        
        XMLOutputter outputter = new XMLOutputter();
        
        // Add header strings for column headers in track changes page
        String strHeader = EnoviaResourceBundle.getProperty(context,
                "emxApparelAcceleratorStringResource", locale,
                "emxApparel.SUCMaterialCostViewChange.ChangeType");
        Element eleChangeType = new Element("colHeaderChangeType");
        eleChangeType.setText(strHeader);
        root.addContent(eleChangeType);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxApparelAcceleratorStringResource", locale,
                "emxFramework.Basic.Name");
        Element eleName = new Element("colHeaderName");
        eleName.setText(strHeader);
        root.addContent(eleName);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxApparelAcceleratorStringResource", locale,
                "emxFramework.Basic.Description");
        Element eleDesc = new Element("colHeaderDescription");
        eleDesc.setText(strHeader);
        root.addContent(eleDesc);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxApparelAcceleratorStringResource", locale,
                "emxFramework.Basic.Type");
        Element eleType = new Element("colHeaderType");
        eleType.setText(strHeader);
        root.addContent(eleType);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxSourcingAcceleratorStringResource", locale,
                "emxSourcingAccelerator.SUCMaterialCostViewChange.ReferenceColorPrint");
        Element eleRefColorPrint = new Element("colReferenceColorPrint");
        eleRefColorPrint.setText(strHeader);
        root.addContent(eleRefColorPrint);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxSourcingAcceleratorStringResource", locale,
                "emxSourcingAccelerator.SUCMaterialCostViewChange.ReferenceSizeFinish");
        Element eleRefSizeFinish = new Element("colReferenceSizeFinish");
        eleRefSizeFinish.setText(strHeader);
        root.addContent(eleRefSizeFinish);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxApparelAcceleratorStringResource", locale,
                "emxApparel.SUCMaterialCostViewChange.PurchaseCost");
        Element elePurCost = new Element("colPurchaseCost");
        elePurCost.setText(strHeader);
        root.addContent(elePurCost);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxApparelAcceleratorStringResource", locale,
                "emxApparel.SUCMaterialCostViewChange.PurchaseCostUOM");
        Element elePurcostUOM = new Element("colPurchaseCostUOM");
        elePurcostUOM.setText(strHeader);
        root.addContent(elePurcostUOM);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxApparelAcceleratorStringResource", locale,
                "emxApparel.SUCMaterialCostViewChange.Currency");
        Element eleCurrency = new Element("colCurrency");
        eleCurrency.setText(strHeader);
        root.addContent(eleCurrency);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxSourcingAcceleratorStringResource", locale,
                "emxSourcingAccelerator.SUCMaterialCostViewChange.CostType");
        Element eleCostType = new Element("colCostType");
        eleCostType.setText(strHeader);
        root.addContent(eleCostType);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxSourcingAcceleratorStringResource", locale,
                "emxSourcingAccelerator.SUCMaterialCostViewChange.TradeTerms");
        Element eleTradeTerms = new Element("colTradeTerms");
        eleTradeTerms.setText(strHeader);
        root.addContent(eleTradeTerms);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxSourcingAcceleratorStringResource", locale,
                "emxSourcingAccelerator.SUCMaterialCostViewChange.TradePoint");
        Element eleTradePoint = new Element("colTradePoint");
        eleTradePoint.setText(strHeader);
        root.addContent(eleTradePoint);

        strHeader = EnoviaResourceBundle.getProperty(context,
                "emxSourcingAcceleratorStringResource", locale,
                "emxSourcingAccelerator.SUCMaterialCostViewChange.ShipMode");
        Element eleShipMode = new Element("colShipMode");
        eleShipMode.setText(strHeader);
        root.addContent(eleShipMode);

        outputter.output(doc, new FileOutputStream(fileXML));
    }

    /**
     * Appends only selected new element if available.
     * @param componentOid
     * @param busOid
     * @param docOrg
     * @param docMod
     * @param trackChangesMarkupWriter
     * @throws Exception
     */
    private static void appendSelectedNewBusinessObjectElements(String componentOid,
    		String busOid, Document docOrg, Document docMod, 
            TrackChangesMarkupWriter trackChangesMarkupWriter)
            throws Exception
    {
    	//XPATH to get the selected component only
    	StringBuilder sbXMLFilePath = new StringBuilder("//businessobject");
    	sbXMLFilePath.append("[@busoid='").append(busOid).append("']");
    	sbXMLFilePath.append("[@componentoid='").append(componentOid).append("']");
		
    	XPath xPath = XPath.newInstance(sbXMLFilePath.toString());
		// The selected component is looked up by both ids in both files. It is written as added
		// only when it appears in the new file and not in the old one.
		Element eOrg = (Element) xPath.selectSingleNode(docOrg);
		Element eMod = (Element) xPath.selectSingleNode(docMod);

		// The selected component is written as added only if it exists in
		// the new changes XML file but not in the old one.
		if (eOrg == null && eMod != null) {
			AttributesImpl attributes = new AttributesImpl();
			// Do not include changetype it will be overwritten anyway.
			for (Attribute attribute : (List<Attribute>) eMod.getAttributes()) {
				String attn = attribute.getName();
				String atvl = attribute.getValue();
				
				if (!attn.equalsIgnoreCase("changetype")) {
					attributes.addAttribute("", "", attn, "CDATA", atvl);
				}
			}
			attributes.addAttribute("", "", "changetype", "CDATA", CHANGE_TYPE_ADDED);
			trackChangesMarkupWriter.startElement("businessobject", attributes);
			expandBusObj(eMod, trackChangesMarkupWriter, CHANGE_TYPE_ADDED);
			trackChangesMarkupWriter.endElement("businessobject");
		}
    }
}
