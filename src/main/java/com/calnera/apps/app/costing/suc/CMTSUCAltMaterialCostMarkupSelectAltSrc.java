package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.tasks.GetMaterialCostReferenceDisplay;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.output.XMLOutputter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The <code>CMTSUCAltMaterialCostMarkupSelectAltSrc</code> extracts the SUC Material Cost
 * and export the information as the external file to the checked-in CMT SUC Material Cost
 * Alternative Markup Object.
 */
public class CMTSUCAltMaterialCostMarkupSelectAltSrc
{
    /**
     * Local time to the second with no zone offset; this is the timeStamp attribute of the
     * appliedchanges element.
     */
    private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String MARKUP_TEMP_FILE_EXT = ".xml";
    private static final String STORE_STORE = PropertyUtil.getSchemaProperty("store_STORE");
    private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";
    private static final String BUSOID = "busoid";
    private static final String BUSINESS_OBJECT = "businessobject";
    private static final String CHANGE_TYPE = "changetype";

    /**
     * These lists are static and built once, by the first constructor call, for all instances;
     * their contents never change afterwards.
     */
    private static List<String> selectCMTBusMarkupStatements;
    private static List<String> selectCMTRelMarkupStatements;
    private static List<String> selectCMTObjMarkupStatements;

    /**
     * Select expressions double as the keys of the map returned by getData, so the same constant
     * must be used both in the select list and in the lookup.
     */
    private static final String GET_MATERIAL_TYPE_EXP = new ExpressionBuilder()
    .to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT)
    .from()
    .from(SUCConstants.REL_SELECTED_MATERIAL)
    .to()
    .type()
    .toString();

    private static final String GET_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder()
    .to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT)
    .from()
    .from(SUCConstants.REL_SELECTED_MATERIAL)
    .to()
    .description()
    .toString();

    private static final String GET_MATERIAL_QUALITY_DETAILS_EXP = new ExpressionBuilder()
    .from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL)
    .to()
    .attribute(SUCConstants.ATTRIBUTE_QUALITY_DETAILS)
    .toString();

    private static final String GET_ALT_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder()
    .from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL)
    .to()
    .description()
    .toString();

    private static final String GET_MATERIAL_PURCHASE_COST_EXP = new ExpressionBuilder()
    .attribute(SUCConstants.ATTR_PURCHASE_COST)
    .toString();

    private static final String GET_MATERIAL_QUATITY_EXP = new ExpressionBuilder()
    .attribute(SUCConstants.ATTR_QUANTITY)
    .toString();

    private static final String GET_MATERIAL_TOTAL_FABRCI_COST_EXP = new ExpressionBuilder()
    .attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST)
    .toString();

    private static final String GET_SELECTED_MATERIAL_ID_EXP = new ExpressionBuilder()
    .to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT)
    .from()
    .from(SUCConstants.REL_SELECTED_MATERIAL)
    .to()
    .id()
    .toString();

    private static final String GET_MATERIAL_SELECTED_MATERIAL_ID_EXP = new ExpressionBuilder()
    .from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL)
    .to()
    .id()
    .toString();

    /**
     * Stays null until createCMTSUCAltMaterialCostMarkup() sets it; the temp file name and the
     * checkin both depend on it.
     */
    private String sucMaterialCostId = null;
    private String markupId = null;

    private static final String GET_SUC_SUB_PRODUCT_TYPE_EXP = new ExpressionBuilder()
    .to(SUCConstants.REL_SUC_MATERIAL_COST)
    .from()
    .type()
    .toString();

    private static final String GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP = new ExpressionBuilder()
    .to(SUCConstants.REL_SUC_MATERIAL_COST)
    .from()
    .from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT)
    .to()
    .attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME)
    .toString();

    /**
     * Constructs a new <code>CMTSUCAltMaterialCostMarkupSelectAltSrc</code>
     * type object.
     */
    public CMTSUCAltMaterialCostMarkupSelectAltSrc(String sucMaterialCostId)
    {
        this.sucMaterialCostId = sucMaterialCostId;
        // The select lists must exist before any getData or getRelatedObjects call made by this
        // instance.
        initSelectStatements();
    }

    /**
     * Initializes the business select statements
     */
    private void initSelectStatements()
    {
        synchronized (CMTSUCAltMaterialCostMarkupSelectAltSrc.class) {
        if (selectCMTBusMarkupStatements != null)
            return;
        selectCMTObjMarkupStatements = new ArrayList<String>();
        selectCMTObjMarkupStatements.add("id");

        selectCMTRelMarkupStatements = new ArrayList<String>();
        selectCMTRelMarkupStatements.add("id[connection]");
        selectCMTRelMarkupStatements.add("name[connection]");

        // Every expression read in appendBusinessObjectElement must be listed here, otherwise its
        // map lookup returns null.
        selectCMTBusMarkupStatements = new ArrayList<String>();
        selectCMTBusMarkupStatements.add("id");
        selectCMTBusMarkupStatements.add("name");
        selectCMTBusMarkupStatements.add("revision");
        selectCMTBusMarkupStatements.add(GET_ALT_MATERIAL_DESCRIPTION_EXP);
        selectCMTBusMarkupStatements.add(GET_MATERIAL_QUATITY_EXP);
        selectCMTBusMarkupStatements.add(GET_MATERIAL_TOTAL_FABRCI_COST_EXP);
        selectCMTBusMarkupStatements.add(GET_MATERIAL_TYPE_EXP);
        selectCMTBusMarkupStatements.add(GET_MATERIAL_DESCRIPTION_EXP);
        selectCMTBusMarkupStatements.add(GET_MATERIAL_QUALITY_DETAILS_EXP);
        selectCMTBusMarkupStatements.add(GET_MATERIAL_PURCHASE_COST_EXP);
        selectCMTBusMarkupStatements.add(GET_SELECTED_MATERIAL_ID_EXP);
        selectCMTBusMarkupStatements.add(GET_MATERIAL_SELECTED_MATERIAL_ID_EXP);
        selectCMTBusMarkupStatements.add(GET_SUC_SUB_PRODUCT_TYPE_EXP);
        selectCMTBusMarkupStatements.add(GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP);
        }
    }


    /**
     * Persist the constructed DOM's model to the target file
     * @param file target file
     * @param document DOM document to be persisted
     */
    private void persistToFile(File file, Document document)
    {
        try
        {
            FileWriter writer = null;
            BufferedWriter buffer = null;
            try
            {
                // construct file writer for the target file
                writer = new FileWriter(file);
                buffer = new BufferedWriter(writer);
                // export the model into the file
                XMLOutputter out = new XMLOutputter();
                out.output(document, buffer);
            }
            finally
            {
                // The buffer is closed first so its pending output is flushed into the writer
                // before the writer itself is closed.
                if(buffer != null)
                    buffer.close();
                if(writer != null)
                    writer.close();
            }
        }
        catch(IOException ex)
        {
            // Write failures are logged and rethrown, so the checkin step does not run.
            LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex);
            throw new com.calnera.apps.app.core.FrameworkException(ex);
        }
    }

    /**
     * Checks in the XML file to the markup object.
     * @param file
     */
    private void checkinCMTSUCMaterialCostMarkup(File file)
    {
        String format = SUCConstants.FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML;
        String store = STORE_STORE;
        checkinMarkup(file, format, store);
    }

    /**
     * Checks in the XML file to the markup object.
     * @param file XML file
     * @param format checkin format
     * @param store checkin store
     */
    private void checkinMarkup(File file, String format, String store)
    {
        // The markup object is opened for the checkin and closed in finally, even when checkinFile
        // throws.
        SurrogateObject markup = new SurrogateObject(markupId);
        try
        {
            markup.open();
            List<String> files = new ArrayList<String>();
            // Only the bare file name is passed; getTempFile creates the file in the context
            // workspace.
            files.add(file.getName());
            markup.checkinFile(false, false, format, store, files);
        }
        finally
        {
            markup.close();
        }
    }

    /**
     * Creates the CMT SUC Material Cost Alternative Markup document.
     */
    public void createCMTSUCAltMaterialCostMarkup()
    {
        // Order matters: markupId must be set before getTempFile(), because the file name is
        // markupId plus ".xml".
        SurrogateObject sucMaterialCost = new SurrogateObject(this.sucMaterialCostId);
        // Material data is read before the markup object is looked up or created.
        Map<String, String> selectedMtrlMap = sucMaterialCost.getData(selectCMTBusMarkupStatements);

        String reference = getMaterialReference();
        // step 1 - ensure CMT SUC Material Cost Markup object exists
        this.markupId = createCMTSUCAltMaterialCostMarkup(sucMaterialCost);

        // step 2 - construct the import/export file
        File file = getTempFile();

        // step 3 - construct the DOM model
        Document document = createTrackChangesXmlDom(this.sucMaterialCostId);
        Element appliedChanges = document.getRootElement();
        appendBusinessObjectElement(appliedChanges, selectedMtrlMap, reference);

        // step 4 - persist the model to the temporary file
        persistToFile(file, document);

        // step 5 - checkin the temporary file
        checkinCMTSUCMaterialCostMarkup(file);
    }

    /**
     * Creates the ATTRIBUTE node, which is the child node of the BUSINESSOBJECT tag.
     *
     * @param parent parent node
     * @param selectedMtrlMap selected material map
     * @param name name of the node
     * @param value
     * @param isOid translate the value to TRUE/FALSE if true
     */
    private void appendXMLElement(Map<String, String> selectedMtrlMap, Element parent, String name, String value, boolean isOid)
    {
        Element attribute = new Element("attribute");
        attribute.setAttribute("name", name);
        attribute.setAttribute(CHANGE_TYPE, "");
        // The value argument is a select expression used as a map key, not the text itself; a
        // missing key gives null.
        String newValue = selectedMtrlMap.get(value);
        // translate to the boolean presentation
        if(isOid)
            newValue = newValue != null && newValue.equals("1") ? "TRUE" : "FALSE";
        attribute.setText(newValue);
        parent.addContent(attribute);
    }

    /**
     * Creates the ATTRIBUTE node, which is the child node of the BUSINESSOBJECT tag.
     *
     * @param appliedChanges parent node
     * @param selectedMtrlMap selected material map
     * @param name name of the node
     * @param value
     */
    private void appendXMLElement(Map<String, String> selectedMtrlMap, Element appliedChanges, String name, String value)
    {
        // Same as the five-argument form with no TRUE/FALSE translation.
        appendXMLElement(selectedMtrlMap, appliedChanges, name, value, false);
    }

    /**
     * Creates a BUSINESSOBJECT node and append attributes.
     *
     * @param appliedChanges the appliedchanges node
     * @param map CMT SUC Material Cost stuff
     * @param reference the material reference
     */
    private void appendBusinessObjectElement(Element appliedChanges, Map map, String reference)
    {
        Element businessObject = new Element(BUSINESS_OBJECT);
        businessObject.setAttribute("componenttype", "TEST");
        // busoid and componentoid both carry the SUC Material Cost id.
        businessObject.setAttribute(BUSOID, (String)map.get("id"));
        businessObject.setAttribute("componentoid", (String)map.get("id"));
        businessObject.setAttribute(CHANGE_TYPE, "");
        businessObject.setAttribute("fromrelationship", SUCConstants.REL_SUC_MATERIAL_COST);
        businessObject.setAttribute("name", (String)map.get("name"));
        businessObject.setAttribute("revision",(String) map.get("revision"));

        // for SUC Sub Product
        if ( SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(map.get(GET_SUC_SUB_PRODUCT_TYPE_EXP)) )
            appendXMLElement(map, businessObject, SUCConstants.TYPE_SUC_SUB_PRODUCT, GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP);

        // type
        appendXMLElement(map, businessObject, "type", GET_MATERIAL_TYPE_EXP);
        // material description
        appendXMLElement(map, businessObject, "description", GET_MATERIAL_DESCRIPTION_EXP);
        // alternative material description
        String selectedMaterialId = (String)map.get(GET_SELECTED_MATERIAL_ID_EXP);
        String materialSelectedMaterialId = (String)map.get(GET_MATERIAL_SELECTED_MATERIAL_ID_EXP);

        // The alternative description is written only when a selected material id exists and
        // differs from the one on the selected-material relationship; otherwise an empty
        // MaterialDescription element is written, so the attribute is always present.
        if(selectedMaterialId != null && !selectedMaterialId.equals(materialSelectedMaterialId))
            appendXMLElement(map, businessObject, SUCConstants.ATTR_MATERIAL_DESCRIPTION, GET_ALT_MATERIAL_DESCRIPTION_EXP);
        else
        {
            Element attribute = new Element("attribute");
            attribute.setAttribute("name", SUCConstants.ATTR_MATERIAL_DESCRIPTION);
            attribute.setAttribute(CHANGE_TYPE, "");
            attribute.setText("");
            businessObject.addContent(attribute);
        }

        // material/fg description
        appendXMLElement(map, businessObject, SUCConstants.ATTRIBUTE_QUALITY_DETAILS, GET_MATERIAL_QUALITY_DETAILS_EXP);
        appendXMLElement(map, businessObject, SUCConstants.ATTR_QUANTITY, GET_MATERIAL_QUATITY_EXP);
        appendXMLElement(map, businessObject, SUCConstants.ATTR_PURCHASE_COST, GET_MATERIAL_PURCHASE_COST_EXP);
        appendXMLElement(map, businessObject, SUCConstants.ATTR_TOTAL_FABRIC_COST, GET_MATERIAL_TOTAL_FABRCI_COST_EXP);
        // Reference text comes from getMaterialReference(), not from the selected map.
        Element attribute = new Element("attribute");
        attribute.setAttribute("name", "Reference");
        attribute.setAttribute(CHANGE_TYPE, "");
        attribute.setText(reference);
        businessObject.addContent(attribute);

        appliedChanges.addContent(businessObject);
    }

    /**
     * Gets the current time stamp
     * @return formatted current time stamp
     */
    private String getTimeStampString()
    {
        // A new formatter per call, since SimpleDateFormat instances are not thread safe to share.
        SimpleDateFormat formatter = new SimpleDateFormat(DATETIME_FORMATTER_PATTERN);
        Date date = new Date();
        String timestamp = formatter.format(date);
        return timestamp;
    }

    /**
     * Creates the trackchanges node, which is the root node of the XML
     *
     * @param rootBusinessObjectId the root business object id
     * @return document with the created trackchanges node as root
     */
    private Document createTrackChangesXmlDom(String rootBusinessObjectId)
    {
        Element appliedChanges = new Element( "appliedchanges" );
        String timeStamp = getTimeStampString();
        appliedChanges.setAttribute("timeStamp", timeStamp);

        Element trackChanges = new Element( "trackchanges" );
        // objectId carries the SUC Material Cost id passed by the caller.
        trackChanges.setAttribute( "objectId", rootBusinessObjectId);
        // append applied changes into changes
        trackChanges.addContent(appliedChanges);

        // initialize document with the root element
        Document document   = new Document( trackChanges );
        return document;
    }

    /**
     * Create the CMT SUC Material Cost Alternative Markup object, if it is not created yet.
     *
     * @param surrogateObject the surrogate object wraps CMT SUC Material Cost
     * @return id of the CMT SUC Material Cost Alternative Markup object
     */
    private String createCMTSUCAltMaterialCostMarkup(SurrogateObject surrogateObject)
    {
        // Looks one level out for existing markup objects of the markup type over the markup
        // relationship.
        List<Map> relatedObjects = surrogateObject.getRelatedObjects(SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP, SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_MARKUP, false, true, (short)1, selectCMTObjMarkupStatements, selectCMTRelMarkupStatements, "", "", "", "", null);

        DomainObject object = new DomainObject();
        FrameworkException fe = null;

        // An existing markup is reused; if several are related, the first one returned wins.
        if( relatedObjects != null && relatedObjects.size() > 0 )
            return (String)relatedObjects.get(0).get("id");

        String vault = PropertyUtil.getSchemaProperty( RunningState.getContext(), VAULT_E_SERVICE_PRODUCTION );
        String type  = SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_MARKUP;
        String pol   = SUCConstants.POLICY_CMT_SUC_ALT_MATERIAL_COST_MARKUP;
        try {
         // The new markup is named after the SUC Material Cost id, with revision "1".
         object.createObject( RunningState.getContext(), type, surrogateObject.getId(), "1", pol, vault );
       } catch (FrameworkException e) {
         // Rethrown as the unchecked app-core FrameworkException, so callers need no throws
         // clause.
         throw new com.calnera.apps.app.core.FrameworkException(e);
       }
        String objectId = object.getObjectId();
        // Connecting right after creation lets the next run find and reuse this markup instead of
        // creating another.
        surrogateObject.connectTo(SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP, new String[]{objectId});

        return objectId;
    }

    /**
     * Gets the temporary file in the context workspace.
     *
     * @return temporary file
     */
    private File getTempFile()
    {
        try
        {
            String workspace = RunningState.getContext().createWorkspace();
            String name = getTempFileName();
            String path         = null;
            // Avoids a doubled separator when the workspace path already ends with one.
            if ( workspace.endsWith( File.separator ) )
                path = workspace + name;
            else
                path = workspace + File.separator + name;

            return new File(path);
        }
        catch ( Exception e )
        {
            // Any failure, including workspace creation, surfaces as the unchecked app-core
            // FrameworkException.
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }

    /**
     * Gets temporary file name.
     *
     * @return temporary file name
     */
    private String getTempFileName()
    {
        // Gives "null.xml" if called before markupId is set.
        return this.markupId + MARKUP_TEMP_FILE_EXT;
    }

    private String getMaterialReference()
    {
        GetMaterialCostReferenceDisplay materialCostReference = new GetMaterialCostReferenceDisplay(this.sucMaterialCostId, null, SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST);
        return materialCostReference.execute();
    }
}
