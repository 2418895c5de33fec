/*
 * Builds an initial markup XML for one SUC material cost object and checks it into a markup object
 * linked to that cost. The public create method drives the flow. It reads every needed value in
 * one getData call and gets a reference display string. It then finds or creates and connects the
 * markup object, builds a trackchanges DOM holding one businessobject element, writes it to a
 * workspace file named after the markup id, and checks that file in. The select lists are static
 * and shared by all instances. markupId is per-instance state that must be set before the
 * file-name and check-in steps read it.
 */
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
 * Each instance serves one SUC material cost id; markupId is filled during
 * createCMTSUCAltMaterialCostInitialMarkup and read afterwards by getTempFileName and
 * checkinMarkup.
 */
public class CMTSUCAltMaterialCostInitialMarkup {
    /**
     * Seconds precision with a literal T between date and time and no time zone offset, so the
     * timestamp is in the JVM's default zone.
     */
    private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Appended to markupId in getTempFileName, so the markup file name is the markup id plus this
     * extension.
     */
    private static final String MARKUP_TEMP_FILE_EXT = ".xml";

    /**
     * Resolved once at class load from the schema property and passed as the store for every
     * check-in done here.
     */
    private static final String STORE_STORE = PropertyUtil.getSchemaProperty("store_STORE");

    /**
     * A schema property key, resolved against the running context at object creation rather than
     * used as the vault name itself.
     */
    private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";

    private static final String BUSOID = "busoid";

    private static final String BUSINESS_OBJECT = "businessobject";

    /**
     * Set to an empty value on every businessobject and attribute element this class writes.
     */
    private static final String CHANGE_TYPE = "changetype";

    private String sucMaterialCostId = null;

    /**
     * Null until createCMTSUCAltMaterialCostInitialMarkup(SurrogateObject) returns;
     * getTempFileName and checkinMarkup both read it, so they must run after that call.
     */
    private String markupId = null;

    private static List<String> selectCMTBusMarkupStatements;

    /**
     * Relationship-side selects passed to getRelatedObjects when looking up an existing markup.
     */
    private static List<String> selectCMTRelMarkupStatements;

    /**
     * Object-side selects for that lookup; only the id is read back from the first row.
     */
    private static List<String> selectCMTObjMarkupStatements;

    /**
     * Walks back over the material cost component relationship to the parent, then forward over
     * the selected material relationship. Each expression string here is both a select and the key
     * used to read its result from the getData map, so the two uses must stay identical.
     */
    private static final String GET_MATERIAL_TYPE_EXP = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).from().from(
            SUCConstants.REL_SELECTED_MATERIAL).to().type().toString();

    private static final String GET_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).from().from(
            SUCConstants.REL_SELECTED_MATERIAL).to().description().toString();

    private static final String GET_MATERIAL_QUALITY_DETAILS_EXP = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().attribute(
            SUCConstants.ATTRIBUTE_QUALITY_DETAILS);

    private static final String GET_MATERIAL_PURCHASE_COST_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_PURCHASE_COST);

    /**
     * Reads the description of the material reached directly from this cost over its own selected
     * material relationship, the alternative to the component's material.
     */
    private static final String GET_ALT_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().description().toString();
    private static final String GET_MATERIAL_QUATITY_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUANTITY);

    private static final String GET_MATERIAL_TOTAL_FABRCI_COST_EXP = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
    
    /**
     * This id and the next one are compared in appendBusinessObjectElement to decide whether the
     * alternative description is written.
     */
    private static final String GET_SELECTED_MATERIAL_ID_EXP = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).from().from(
    		SUCConstants.REL_SELECTED_MATERIAL).to().id().toString();

    private static final String GET_MATERIAL_SELECTED_MATERIAL_ID_EXP = new ExpressionBuilder().from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();

    /**
     * Type of the object this cost hangs from; the marketing name below is written only when that
     * type is the SUC sub product type.
     */
    private static final String GET_SUC_SUB_PRODUCT_TYPE_EXP = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().type().toString();

    private static final String GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST).from().from(
    		SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();
    
    
  

    /**
     * Constructor
     * 
     * @param sucMaterialCostId
     */
    public CMTSUCAltMaterialCostInitialMarkup(String sucMaterialCostId) {
        this.sucMaterialCostId = sucMaterialCostId;
        // The select lists are static and built once, by the first construction, for all
        // instances; their contents never change afterwards.
        initSelectStatements();
    }

    /**
     * Initialization of select statements
     */
    private void initSelectStatements() {
        // Locks on the class so two first constructions cannot both build the shared lists.
        synchronized (CMTSUCAltMaterialCostInitialMarkup.class) {
        // The bus list is assigned after the other two, so once it is non-null under the lock all
        // three lists exist.
        if (selectCMTBusMarkupStatements != null)
            return;
        selectCMTObjMarkupStatements = new ArrayList<String>();
        selectCMTObjMarkupStatements.add("id");

        selectCMTRelMarkupStatements = new ArrayList<String>();
        selectCMTRelMarkupStatements.add("id[connection]");
        selectCMTRelMarkupStatements.add("name[connection]");

        // Define and initialize the select statements for the Business Summary markup
        selectCMTBusMarkupStatements = new ArrayList<String>();
        // Order here does not matter to readers, since each value is fetched from the result map
        // by the same expression string.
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
     * Persist XML DOM into temp file
     * 
     * @param file
     *            file to be persisted to
     * @param document
     *            Dom to be persisted
     */
    private void persistToFile(File file, Document document) {

        // The inner finally closes the writers whether output succeeds or throws. The separate
        // FileWriter close covers the case where the BufferedWriter was never built.
        try {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                fileWriter = new FileWriter(file);
                bufferedWriter = new BufferedWriter(fileWriter);
                // Writes with XMLOutputter's default format.
                new XMLOutputter().output(document, bufferedWriter);
            }
            finally {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            }

        }
        catch (IOException e) {
            // Write failures are logged and rethrown as the app-level FrameworkException, so the
            // caller does not check in the file.
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }

    /**
     * Check in the initial markup file
     * 
     * @param file
     *            Markup file
     */
    private void checkinCMTSUCMaterialCostMarkup(File file) {
        // All markups created here use this one format and the store resolved at class load.
        checkinMarkup(file, SUCConstants.FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML, STORE_STORE);
    }
    
    /**
     * To checkin initial markup file
     * 
     * @param file markup file
     * @param fileType format
     * @param fileStore store
     */
    private void checkinMarkup(File file, String fileType, String fileStore) {
        // The markup object is opened before check-in and closed in the finally block even when
        // check-in throws.
        SurrogateObject markup = new SurrogateObject(markupId);
        try {
            markup.open();
            // Create list of files

            List<String> fileList = new ArrayList<String>();
            // Only the bare file name is listed, with no directory; the file itself was written
            // into the context workspace by getTempFile.
            fileList.add(file.getName());
            //  Check in the files created

            markup.checkinFile(false, false, fileType, fileStore, fileList);
        }
        finally {
            markup.close();
        }
    }

    /**
     * Creates a CMT SUC Alt Material Cost Initial Markup for the SUC Material
     * Cost and checks in the markup file
     */
    public void createCMTSUCAltMaterialCostInitialMarkup() {

        // Order matters below: markupId must be set before getTempFile, because the file name is
        // built from it.
        SurrogateObject sucMaterialCost = new SurrogateObject(sucMaterialCostId);

        // Keys of the returned map are the select expressions from initSelectStatements, which the
        // append methods use for lookups.
        Map selectedBusRow = sucMaterialCost.getData(selectCMTBusMarkupStatements);
        String sMaterialReference = getMaterialReference();
        // Create the CMT Initial markup object for CMT SUC Material Cost
        markupId = createCMTSUCAltMaterialCostInitialMarkup(sucMaterialCost);
        // Get temp file from context
        // Create the track changes DOM for this CMT initial markup
        // Add the business summary XML for SUC Material Cost to the DOM
        File tempFile = getTempFile();
        // The root's objectId is the material cost id, not the markup id.
        Document trackChangesDom = createTrackChangesXmlDom(sucMaterialCostId);
        appendBusinessObjectElement(trackChangesDom.getRootElement(), selectedBusRow, sMaterialReference);

        // Persist to file
        persistToFile(tempFile, trackChangesDom);

        // Checkin the Markup file
        checkinCMTSUCMaterialCostMarkup(tempFile);
    }

    /**
     * Appends an attribute element holding the selected value
     * 
     * @param busObj
     * @param root
     * @param formattedAttributeName
     * @param objPropertyPath
     * @param useParseBoolean
     */
    private void appendXMLElement(Map<String, String> busObj, Element root, String formattedAttributeName, String objPropertyPath, boolean useParseBoolean) {
        // Builds one attribute element named formattedAttributeName whose text is the map value
        // for objPropertyPath, and appends it under root.
        Element attributeElement = new Element("attribute");
        attributeElement.setAttribute("name", formattedAttributeName);
        attributeElement.setAttribute(CHANGE_TYPE, "");

        String sPurchaseCost = busObj.get(objPropertyPath);
        if (useParseBoolean) {
            // With the flag set, "1" becomes TRUE and any other value, including a missing one,
            // becomes FALSE.
            sPurchaseCost = (sPurchaseCost != null && sPurchaseCost.equals("1")) ? "TRUE" : "FALSE";
        }

        attributeElement.setText(sPurchaseCost);

        root.addContent(attributeElement);
    }

    /**
     * Same as the five-argument form with the flag off, so the raw selected value is written.
     */
    private void appendXMLElement(Map<String, String> busObj, Element root, String formattedAttributeName, String objPropertyPath) {
        appendXMLElement(busObj, root, formattedAttributeName, objPropertyPath, false);
    }

    /**
     * Appends the Business Object for SUC Material Cost
     * 
     * @param root
     * @param busObj
     * @param refMaterial
     */
    private void appendBusinessObjectElement(Element root, Map busObj, String refMaterial) {
        Element busElement = new Element(BUSINESS_OBJECT);
        busElement.setAttribute("componenttype", "TEST");
        // Both busoid and componentoid carry the material cost's own id.
        busElement.setAttribute(BUSOID, (String) busObj.get("id"));
        busElement.setAttribute("componentoid", (String) busObj.get("id"));
        busElement.setAttribute(CHANGE_TYPE, "");
        busElement.setAttribute("fromrelationship", SUCConstants.REL_SUC_MATERIAL_COST);
        busElement.setAttribute("name", (String) busObj.get("name"));
        busElement.setAttribute("revision", (String) busObj.get("revision"));

        // The element name is the sub product type constant itself, and its text is the product's
        // marketing name.
        if (SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(busObj.get(GET_SUC_SUB_PRODUCT_TYPE_EXP))) {
        	appendXMLElement(busObj, busElement, SUCConstants.TYPE_SUC_SUB_PRODUCT, GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP);
        }

		appendXMLElement(busObj, busElement, "type",
				GET_MATERIAL_TYPE_EXP);
		
		appendXMLElement(busObj, busElement,
				"description",
				GET_MATERIAL_DESCRIPTION_EXP);
		
		String selectedMaterialId = (String) busObj
				.get(GET_SELECTED_MATERIAL_ID_EXP);
		String materialSelectedMaterialId=(String) busObj
				.get(GET_MATERIAL_SELECTED_MATERIAL_ID_EXP);

		// An empty material description is written when the component has no selected material or
		// points to the same material as this cost. For example, ids A and A give an empty
		// element, while A and B give the alternative material's description.
		if (selectedMaterialId == null
				|| selectedMaterialId.equals(materialSelectedMaterialId)) {
			Element materialDescriptionElement = new Element("attribute");
			materialDescriptionElement.setAttribute("name",
					SUCConstants.ATTR_MATERIAL_DESCRIPTION);
			materialDescriptionElement.setAttribute(CHANGE_TYPE, "");

			materialDescriptionElement.setText("");
			busElement.addContent(materialDescriptionElement);
		} else {
			appendXMLElement(busObj, busElement,
					SUCConstants.ATTR_MATERIAL_DESCRIPTION,
					GET_ALT_MATERIAL_DESCRIPTION_EXP);
		}

		appendXMLElement(busObj, busElement,
				SUCConstants.ATTRIBUTE_QUALITY_DETAILS,
				GET_MATERIAL_QUALITY_DETAILS_EXP);

		appendXMLElement(busObj, busElement, SUCConstants.ATTR_QUANTITY,
				GET_MATERIAL_QUATITY_EXP);

		appendXMLElement(busObj, busElement, SUCConstants.ATTR_PURCHASE_COST,
				GET_MATERIAL_PURCHASE_COST_EXP);

		appendXMLElement(busObj, busElement,
				SUCConstants.ATTR_TOTAL_FABRIC_COST,
				GET_MATERIAL_TOTAL_FABRCI_COST_EXP);

		// Carries the display string from getMaterialReference, computed before the markup was
		// looked up.
		Element referenceAttributeElement = new Element("attribute");
		referenceAttributeElement.setAttribute("name", "Reference");
		referenceAttributeElement.setAttribute(CHANGE_TYPE, "");

		referenceAttributeElement.setText(refMaterial);

		busElement.addContent(referenceAttributeElement);
        
        // Yields trackchanges holding appliedchanges followed by this single businessobject
        // element.
        root.addContent(busElement);
    }

    /**
     * Returns the DateTime formatted string
     * 
     * @return a String
     */
    private String getTimeStampString() {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat timestampFormat = new SimpleDateFormat(DATETIME_FORMATTER_PATTERN);
        return timestampFormat.format(new Date());
    }

    /**
     * Creates the XML structure of the Track Changes
     */
    private Document createTrackChangesXmlDom(String busID) {

        // appliedchanges carries only the timestamp; the changes themselves are in the
        // businessobject element added later.
        Element changesElement = new Element("appliedchanges");
        changesElement.setAttribute("timeStamp", getTimeStampString());

        Element root = new Element("trackchanges");
        root.setAttribute("objectId", busID);
        root.addContent(changesElement);

        return new Document(root);
    }

    /**
     * Returns the existing CMT SUC Alt Material Cost Initial Markup or creates
     * and connects a new one
     * 
     * @param trackCMTSUCMaterialCostObj
     *            SUC Material Cost object
     * @return id Markup Object's ID
     */
    private String createCMTSUCAltMaterialCostInitialMarkup(SurrogateObject trackCMTSUCMaterialCostObj) {

        // If any markup of this type is already related, the first row's id is reused, so repeated
        // runs check in against the same markup object.
        List<Map<String, Object>> markupList = (List<Map<String, Object>>) (List) trackCMTSUCMaterialCostObj.getRelatedObjects(SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP,
                SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_INITIAL_MARKUP, false, true, 1, selectCMTObjMarkupStatements, selectCMTRelMarkupStatements, "", "", "", "", null);

        DomainObject domainObject = new DomainObject();

        com.calnera.apps.domain.DomainObject domObj = null;
        if (markupList != null && markupList.size() > 0) {
            Map<String, String> objectMap = (Map) markupList.get(0);
            return objectMap.get("id");
        }
        else {
            try {
                String vault = PropertyUtil.getSchemaProperty(RunningState.getContext(), VAULT_E_SERVICE_PRODUCTION);
                // The material cost's id and "1" are passed along with the markup type, policy and
                // resolved vault.
                domainObject.createObject(RunningState.getContext(), SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_INITIAL_MARKUP, trackCMTSUCMaterialCostObj.getId(), "1",
                        SUCConstants.POLICY_CMT_SUC_ALT_MATERIAL_COST_MARKUP, vault);

            }
            catch (FrameworkException e) {
                // The library exception is wrapped in the app-level FrameworkException, which this
                // method does not declare, so the wrapper is unchecked.
                throw new com.calnera.apps.app.core.FrameworkException(e);
            }
            String id = domainObject.getObjectId();
            // The new markup is connected only after creation succeeds, which lets later runs find
            // it through getRelatedObjects.
            trackCMTSUCMaterialCostObj.connectTo(SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP, new String[] { id });

            return id;

        }

    }

    /**
     * Returns a location to create the markup file
     * 
     * @return File
     */
    private File getTempFile() {

        try {
            // A workspace is requested from the running context on each call.
            String workspacePath = RunningState.getContext().createWorkspace();
            String fileName = getTempFileName();
            String fullPath = null;
            // Avoids a doubled separator; for example, "ws/" and "ws" both yield "ws/" + fileName.
            if (workspacePath.endsWith(File.separator)) {
                fullPath = workspacePath + fileName;
            }
            else {
                fullPath = workspacePath + File.separator + fileName;
            }
            return new File(fullPath);

        }
        catch (Exception e) {
            // Any failure, including a workspace creation error, is wrapped in the app-level
            // FrameworkException.
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }

    }

    /**
     * Generates a file name to create the markup file
     * 
     * @return A String
     */
    private String getTempFileName() {
        // A markup id of 42 gives the file name 42.xml.
        return markupId + MARKUP_TEMP_FILE_EXT;
    }
    
    /**
     * To get Material reference display
     *
     * @return
     */
    private String getMaterialReference()
    {
        // Create the command
        GetMaterialCostReferenceDisplay task = new GetMaterialCostReferenceDisplay(sucMaterialCostId, null, SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST);
        // The task runs synchronously for this cost, and its returned string becomes the Reference
        // attribute text.
        return task.execute();
    }
    
}
