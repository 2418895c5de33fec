package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.Policy;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;
import com.calnera.apps.domain.DomainRelationship;
import java.util.HashMap;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessType;
import matrix.db.Vault;
import matrix.util.SelectList;
import matrix.util.StringItr;
import com.calnera.apps.domain.util.FrameworkProperties;
import java.util.ArrayList;
import java.util.StringTokenizer;
import matrix.util.Pattern;
import com.calnera.apps.common.util.SubscriptionUtil;
import com.calnera.apps.domain.util.i18nNow;
import java.lang.reflect.Method;
import matrix.db.JPO;
import matrix.db.Person;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.StateRequirement;
import matrix.db.StateRequirementList;
import matrix.db.User;
import matrix.db.UserList;
import matrix.db.BusinessObjectWithSelect;
import matrix.util.List;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.lanvebex.enovia.bom.ReleasePhase;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIForm;
import java.util.Locale;
import matrix.db.MQLCommand;

public class Part extends DomainObject implements DocumentHolder,IOtbParameter
{
    // -------------------------------------------------------------------
    // STATIC MEMBERS - Static member variables such as schema names etc.
    // -------------------------------------------------------------------

    public static final String SELECT_ATTRIBUTE_START_EFFECTIVITY_DATE = "attribute[" + DomainConstants.ATTRIBUTE_START_EFFECTIVITY_DATE + "]";
    public static final String SELECT_ATTRIBUTE_END_EFFECTIVITY_DATE = "attribute[" + DomainConstants.ATTRIBUTE_END_EFFECTIVITY_DATE + "]";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_ID = "from[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].to.id";
    /**
     * Ends with "." so that a suffix completes the select. For example, adding "from.id" gives
     * from[...].to.to[EBOM].from.id.
     */
    public static final String SELECT_STANDARD_COMPONENT_EBOM_STRING = "from[" + RELATIONSHIP_STANDARD_COMPONENT + "].to.to[" + RELATIONSHIP_EBOM + "].";
    public static final String SELECT_STANDARD_COMPONENT_EBOM_FROM_ID = SELECT_STANDARD_COMPONENT_EBOM_STRING + "from.id";
    public static final String SELECT_STANDARD_COMPONENT_EBOM_QUANTITY = SELECT_STANDARD_COMPONENT_EBOM_STRING + "attribute[" + ATTRIBUTE_QUANTITY + "]";
    public static final String RELATIONSHIP_GBOM = PropertyUtil.getSchemaProperty("relationship_GBOM");

    // -------------------------------------------------------------------
    // MEMBERS - Member variables such as this Part object's cached lists and expansion state.
    // -------------------------------------------------------------------

    private MapList _engEffRevDataList = null;
    private MapList _engEffBOMList = null;
    private MapList _engEffSpecList = null;
    private MapList _alternatePartList = null;
    private MapList _sparePartList = null;
    private MapList _substitutePartList = null;
    private MapList _whereUsedList = null;
    private MapList _ebomMarkupList = null;
    private MapList _ebomList = null;
    private MapList _specList = null;
    private Vector _EBOMAttrDisplayList = null;
    private Company _RDO = null;

    /**
     * Set by doRollup. _levelsTraversed is the deepest level actually rolled up, and
     * _levelsExpanded is the deepest level seen, counting the one extra level fetched. With levels
     * 2 on a structure four deep, traversed is 2 and expanded is 3, which shows more levels exist.
     * On a structure only two deep, both are 2.
     */
    private short _levelsExpanded;
    private short _levelsTraversed;
    private MapList _ECRList = null;


    public static final String TYPE_SUBSTITUTE = PropertyUtil.getSchemaProperty("type_Substitute");

    // Parameters for expand levels method
    public static final short HIGHEST_LEVEL = -1;
    /**
     * Passed as levels, 0 makes doRollup expand all levels without skipping any row.
     */
    public static final short ALL_LEVELS = 0;

    // Parameters for Rev Expansion
    public static final short LATEST_RELEASED_REV = 0;
    public static final short ALL_REVISIONS = 1;
    public static final short LAST_REVISION = 2;
    public static final short UPTOHIGHEST_LEVEL = -1;
    public static final String RELATIONSHIP_GBOM_TO = PropertyUtil.getSchemaProperty("relationship_GBOMTo");
    public static final String RELATIONSHIP_GBOM_FROM= PropertyUtil.getSchemaProperty("relationship_GBOMFrom");
    public static final String RELATIONSHIP_ASSIGNED_PART  = PropertyUtil.getSchemaProperty("relationship_AssignedPart");
    public static final String RELATIONSHIP_PRECISE_BOM      = PropertyUtil.getSchemaProperty("relationship_PreciseBOM");
    public static final String RELATIONSHIP_EBOM_SUBSTITUTE      = PropertyUtil.getSchemaProperty("relationship_EBOMSubstitute");
    public static final String RELATIONSHIP_LOGICAL_FEATURES = PropertyUtil.getSchemaProperty("relationship_LogicalFeatures");
    public static final String RELATIONSHIP_MANUFACTURING_FEATURES      = PropertyUtil.getSchemaProperty("relationship_ManufacturingFeatures");

    public static final String SELECT_SUBSTITUTE_ID            = "relationship[" + RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id";
    public static final String TYPE_GBOM = PropertyUtil.getSchemaProperty("type_GBOM");
    public static final String ALL_PRODUCTS = "All";
    public static final String PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
    public static final String LOGICAL_STRUCTURES = PropertyUtil.getSchemaProperty("type_LOGICALSTRUCTURES");
    public static final String CONFIGURATION_FEATURES  = PropertyUtil.getSchemaProperty("type_CONFIGURATIONFEATURES");

    public static final String BUILDS                = PropertyUtil.getSchemaProperty("type_Builds");
    public static final String PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty("type_ProductConfiguration");

    private static final String DEFAULT_ARGUMENT = "Argument";
    public static final short MAX_PART_NUMBER_COUNT_VALUE = 100;
    public static final short MAX_CLONE_PART_NUMBER_COUNT_VALUE = 10;

    //constants
    public static final String POLICY_CONFIGURED = PropertyUtil.getSchemaProperty("policy_ConfiguredPart");

    private static final String[][] DEFAULT_SEQUENCE_IDS_AND_VALUES = {
        {"AlphabeticalRev", "A,B,C,..."},
        {"NumericalRev", "1,2,3,..."}
    };

    // -------------------------------------------------------------------
    // MEMBER METHODS - Constructors and methods.
    // -------------------------------------------------------------------
    /**
     * Construct a new Part object (default).
     * 
     */
    public Part()
    {
        super();
    }

    /**
     * Construct a new Part object from an id.
     * 
     *
     * @param partId The object ID to initialize with
     */
    public Part(String partId) 
        throws Exception
    {
        super(partId);
    }

    /**
     * Construct a new Part object from a business object.
     * 
     *
     * @param partBus The object to initialize with
     */
    public Part(BusinessObject partBus) throws Exception{
        super(partBus);
    }

    /**
     * Clean out cached values, such as lists etc
     * 
     *
     */
    public void clear() throws FrameworkException{
        super.clear();

        // Every cached list is dropped, so nothing read for an earlier state of the object is
        // returned after clear.
        _engEffRevDataList = null;
        _engEffBOMList = null;
        _engEffSpecList = null;
        _alternatePartList = null;
        _sparePartList = null;
        _substitutePartList = null;
        _whereUsedList = null;
        _ebomMarkupList = null;
        _ebomList = null;
        _specList = null;
        _EBOMAttrDisplayList = null;
        _RDO = null;
    }

    /**
     * Add an existing part to this part's bill of materials as an EBOM relationship.
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param childObjectId The child part's ID
     * @param findNumber The find number
     * @param quantity The quantity
     * @param usage The usage
     * @param refDesg The reference designator
     * @param compLoc The component location
     */
    public void addEBOM(Context context, String childObjectId, String findNumber,
                        String quantity, String usage, String refDesg, String compLoc)
        throws FrameworkException, Exception {
        BusinessObject thisObject = null;
        BusinessObject childPart = null;
        RelationshipType relType = null;

        try {
            ContextUtil.startTransaction(context, true);
            thisObject = new BusinessObject(getId());
            childPart = new BusinessObject(childObjectId);
            thisObject.open(context);
            childPart.open(context);

            relType = new RelationshipType(RELATIONSHIP_EBOM);
            Relationship newRel = thisObject.connect(context, relType, true, childPart);
            newRel.open(context);
            AttributeList updateAttributeList = new AttributeList();
            AttributeList attrLst = newRel.getAttributes(context);
            AttributeItr attItr = new AttributeItr(attrLst);
            String attrFindNumber = ATTRIBUTE_FIND_NUMBER;
            String attrQuantity = ATTRIBUTE_QUANTITY;
            String attrUsage = ATTRIBUTE_USAGE ;
            String attrRefDesg = ATTRIBUTE_REFERENCE_DESIGNATOR ;
            String attrCompLoc =ATTRIBUTE_COMPONENT_LOCATION ;
            // Every attribute of the new connection is written back. Only the five named ones get
            // the passed values, and the rest keep what the connection already had.
            while (attItr.next()) {
                Attribute nextAttr = attItr.obj();
                if (nextAttr.getName().equals(attrFindNumber))
                    nextAttr.setValue(findNumber);
                if (nextAttr.getName().equals(attrQuantity))
                    nextAttr.setValue(quantity);
                if (nextAttr.getName().equals(attrUsage))
                    nextAttr.setValue(usage);
                if (nextAttr.getName().equals(attrRefDesg))
                    nextAttr.setValue(refDesg);
                if (nextAttr.getName().equals(attrCompLoc))
                    nextAttr.setValue(compLoc);
                updateAttributeList.addElement(nextAttr);
            }
            newRel.setAttributes(context, updateAttributeList);
            newRel.update(context);
            relType.close(context);
            childPart.close(context);
            thisObject.close(context);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            // Aborting undoes the connection made above, so no EBOM line is left without its
            // attributes.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            // This is reached with the objects still open only when a step failed before the
            // closes in the try block. thisObject is opened only after childPart is built, so
            // childPart is non-null here.
            if (thisObject != null && thisObject.isOpen()) {
                if (relType != null)
                    relType.close(context);
                childPart.close(context);
                thisObject.close(context);
            }
        }
    }

    /**
     * Method to Connect Specification to a Part
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param sPartId The Part object ID to be connected
     * @param sSpecificationId The Specification object ID to be connected
     */
    public void connectRelatedSpecification(Context context, String sPartId, String sSpecificationId) throws FrameworkException, Exception {

        try {


            // This works on sPartId, not on this object's id, and runs without its own
            // transaction.
            BusinessObject thisObject = new BusinessObject(sPartId);
            BusinessObject relObject = new BusinessObject(sSpecificationId);

            // open BusinessObject

            relObject.open(context);
            thisObject.open(context);

            String relName = RELATIONSHIP_PART_SPECIFICATION;
            RelationshipType relType = new RelationshipType(relName);

            thisObject.connect(context, relType, true, relObject);
            thisObject.close(context);
            relObject.close(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Create a part object.
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param type The type of part
     * @param partName The name of the Part (Optional)
     * @param revision The revision of the Part (Optional)
     * @param policy The policy name
     * @param vaultName The attached vault name (Optional)
     * @param description The description (Optional)
     * @param attrMap attribute map
     * @param partOwner The owner of the part (Optional)
     * @param ecoId The ECOID to associate with part (Optional)
     * @param userId The userId of Design Responsibility (Optional)
     */
    public void create(Context context,
                       String type,
                       String partName,
                       String revision,
                       String policy,
                       String vaultName,
                       String description,
                       Map attrMap,
                       String partOwner,
                       String ecoId,
                       String userId,
                       String partFamilyId,
                       String autoNameCount,
                       boolean isAutoName) 
        throws FrameworkException, Exception , MatrixException  {

        //Check if Appropriate license exist on create
        int createBOSContext = 0;
        try{
            String policyClassification = "";
            // The license check depends on the policy's PolicyClassification. It runs before an
            // empty policy is replaced by the default, so an empty policy, or one with any other
            // classification, reserves no license.
            if( policy != null && !"".equals(policy) )
                policyClassification = PropertyUtil
                .getAdminProperty(context,
                                  "policy", policy,
                                  "PolicyClassification");
            if("Production".equalsIgnoreCase(policyClassification)||
               "Development".equalsIgnoreCase(policyClassification)){
                // Under Production or Development, the manufacturing part policy needs its own
                // license. Every other policy needs one of the three listed ones.
                if (policy
                    .equals(PropertyUtil
                            .getSchemaProperty(context,
                                               "policy_ManufacturingPart"))){
                    ComponentsUtil.checkLicenseReserved(
                                                        context,
                                                        "ENO_MFG_TP"
                    );
                }else{
                    ComponentsUtil.checkLicenseReserved(
                                                        context,
                                                        new String[]{
                                                            "ENO_PRT_TP",
                                                            "ENO_LIB_TP",
                                                            "ENO_LBC_TP"
                                                        }
                    );
                }
            }
            else if("Unresolved".equalsIgnoreCase(
                                                  policyClassification
            )){
                ComponentsUtil
                .checkLicenseReserved(
                                      context,
                                      "ENO_XCE_TP"
                );
            }
        }
        catch (Exception e){
            throw new FrameworkException(e);
        }

        try {
            ContextUtil.startTransaction(context, true);
            String defaultPolicy = POLICY_EC_PART;
            String ecoRel = RELATIONSHIP_AFFECTED_ITEM;
            String designResponsibilityRel = RELATIONSHIP_DESIGN_RESPONSIBILITY;
            String partFamilyClassifiedItemRel = RELATIONSHIP_CLASSIFIED_ITEM;
            String autoNamedPartFamilyAttr = ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON;
            boolean partFamilyExists = false;
            String policyName = "";

            if (policy == null || "".equals(policy)) {
                policy = defaultPolicy;
            }

            // if revision is not passed in, the first revision of FIRST
            // sequence defined on policy will be used.
            if (revision == null || revision.equals("") || revision.equals("None")) {
                Policy revPolicy = new Policy(policy);
                revPolicy.open(context);
                if (revPolicy.hasSequence()) {
                    revision = revPolicy.getFirstInSequence();
                } else {
                    revision = "";
                }
            }

            String autoNamedOnStr = "false";
            PartFamily partFam = null;

            if (partFamilyId != null && !partFamilyId.equals("null") && partFamilyId.length() > 0) {
                try {
                    // The part family is read under a pushed context. The flag records the push,
                    // so if reading fails before the pop below, the catch block pops it.
                    ContextUtil.pushContext(context);
                    createBOSContext = 1;
                    partFam = new PartFamily(partFamilyId);
                    partFam.open(context);
                    if (partFam.exists(context)) {
                        partFamilyExists = true;
                        autoNamedOnStr = partFam.
                                         getAttributeValue(context,
                                                           autoNamedPartFamilyAttr);
                        // When the family generates names, its member name replaces any partName
                        // passed in.
                        if (autoNamedOnStr.equalsIgnoreCase("TRUE"))
                            partName = partFam.
                                       getPartFamilyMemberName(context);
                    } else {
                        partFamilyExists = false;
                        autoNamedOnStr = "false";
                        partFam.close(context);
                    }

                    ContextUtil.popContext(context);
                    createBOSContext = 0;
                } catch (Exception ex) {
                    // the part family could not be read; continue without it
                    if (partFam != null && partFam.isOpen())
                        partFam.close(context);
                    if (createBOSContext == 1) {
                        ContextUtil.popContext(context);
                        createBOSContext = 0;
                    }
                    partFamilyExists = false;
                    autoNamedOnStr = "false";
                }
            }

            // auto name here
            if (autoNamedOnStr.equalsIgnoreCase("TRUE") || !isAutoName) {
                createObject(context, type, partName, revision, policy, context.getVault().getName());
            } else
            {
                BusinessObject tempPart = null;
                String typeAlias = FrameworkUtil.getAliasForAdmin(context, "type", type, true);

                policyName = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);

                String tempPartId = FrameworkUtil.autoName(context,
                                                           typeAlias,
                                                           revision,
                                                           policyName,
                                                           context.getVault().getName(),
                                                           autoNameCount,
                                                           false,
                                                           false
                );
                tempPart = new BusinessObject(tempPartId);
                tempPart.open(context);
                // Name, revision and vault are kept from the generated object, while type and
                // policy are set to the ones requested.
                tempPart.change(context, type, tempPart.getName(), tempPart.getRevision(), tempPart.getVault(), policy);
                tempPart.close(context);
                // Binding this object to the new id makes the description, owner, ECO, Design
                // Responsibility, family and attribute steps below act on the new part.
                setId(tempPartId);
            }

            if (description != null) {
                setDescription(context, description);
            }

            if (partOwner != null) {
                setOwner(context, partOwner);
            }

            // connect the part to ECO
            if (ecoId != null && !ecoId.equals("null") && ecoId.length() > 0) {
                BusinessObject ecoNSA = null;
                String ecoNSAPAttrValue = "";
                boolean ecoNSAExists = false;
                try {
                    ecoNSA = new BusinessObject(ecoId);
                    ecoNSA.open(context);
                    ecoNSAExists = ecoNSA.exists(context);
                } catch (Exception ex) {
                    ecoNSAExists = false;
                }
                if (ecoNSAExists) {
                    if (ecoNSA != null && ecoRel != null) {

                        ECO thisECO = new ECO(ecoNSA);
                        thisECO.connectAffectedItems(context, new String[] { getObjectId(context) });

                        // connect a Design Responsibility to the ECO only if it has none yet
                        String designResponsibilityId = "";
                        StringList objectSelects = new StringList(1);
                        objectSelects.add("to[" + DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.id");
                        // A Design Responsibility is connected to the ECO only when the ECO has
                        // none yet and a userId was given.
                        ecoNSAPAttrValue = thisECO.getInfo(context, "to[" + DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.id");
                        if ((ecoNSAPAttrValue == null || ecoNSAPAttrValue.equals(""))
                            && (userId != null && !"".equals(userId))) {
                            BusinessObject responsiblePerson = null;
                            responsiblePerson = new BusinessObject(userId);
                            thisECO.connect(context,
                                            new RelationshipType(designResponsibilityRel),
                                            false,
                                            responsiblePerson);
                        }

                        ecoNSA.close(context);
                    }
                }
            }

            // connect Design responsibility to Part
            if (userId != null && !userId.equals("null") && userId.length() > 0) {
                BusinessObject ecoNSA = null;
                boolean ecoNSAExists = false;
                // userId may hold several ids separated by commas, and each one that opens is
                // connected to the part. Ids that fail to open are skipped.
                StringList userIdCol = FrameworkUtil.split(userId, ",");
                for (Iterator iterator = userIdCol.iterator(); iterator.hasNext();) {
                    String userId1 = (String) iterator.next();
                    String ecoNSAPAttrValue = "";
                    try {
                        ecoNSA = new BusinessObject(userId1);
                        ecoNSA.open(context);
                        ecoNSAExists = ecoNSA.exists(context);
                    } catch (Exception ex) {
                        ecoNSAExists = false;
                    }
                    if (ecoNSAExists) {
                        if (ecoNSA != null && designResponsibilityRel != null) {
                            connect(context,
                                    new RelationshipType(designResponsibilityRel),
                                    false,
                                    ecoNSA);
                        }
                        ecoNSA.close(context);
                    }
                }
            }

            // part is connected to partFamily
            if (partFamilyId != null && !partFamilyId.equals("null") && partFamilyId.length() > 0 && partFamilyExists) {
                if (partFam != null && partFamilyClassifiedItemRel != null) {
                    try {
                        // The Classified Item connection is made under a pushed context. A failure
                        // here is ignored, and the part is still created.
                        ContextUtil.pushContext(context);
                        connect(context,
                                new RelationshipType(partFamilyClassifiedItemRel),
                                false,
                                partFam);
                    } catch (Exception ex) {
                        //do-nothing
                    } finally {
                        ContextUtil.popContext(context);
                    }
                }
                partFam.close(context);
            }

            // if attributes exist, set the attributes on part.
            if (attrMap != null) {
                // Attributes are set after every connection has been made, and all steps commit or
                // abort together.
                setAttributeValues(context, attrMap);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally{
            // Pops the part family context only if the pop inside the family block was not
            // reached.
            if (createBOSContext == 1) ContextUtil.popContext(context);
        }
    }


    /**
     * Create the list of alternate parts.
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param alternatePartId The ID of the Alternate Parts
     */
    public void createAlternateParts(Context context, String alternatePartId[])
        throws FrameworkException, Exception
    {
        // A null array does nothing. Each id goes through createAlternatePart on its own, so an
        // exception stops the loop at that id.
        if (alternatePartId != null)
            for (int i = 0; i < alternatePartId.length; i++)
                createAlternatePart(context, alternatePartId[i]);
    }


    /**
     * Create an Alternate Part relationship with another part.
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param alternatePartId The ID of the part to create as an Alternate Part
     */
    public void createAlternatePart(Context context, String alternatePartId)
        throws FrameworkException, Exception
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            // The alternate part is connected from this part as an Alternate relationship.
            addRelatedObjects(context, RELATIONSHIP_ALTERNATE, new DomainObject(alternatePartId),false);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Create an Substitute Part relationship with another part.
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param partId The ID of the part to which the part has to be added as a Substitute Part
     * @param ebomRelId The ID of the EBOM relationship between the Parent Part of the partId
     * @param substitutePartId The ID of the part to create as an Substitute Part
     * @throws Exception
     */
    public void createSubstitutePart(Context context, String partId, String ebomRelId, String substitutePartId)
        throws Exception
    {
        String EBOMSubstitutePartExists = "";
        String language  = context.getSession().getLanguage();
        // The message texts are looked up in the session language before the transaction starts,
        // so they are ready for the duplicate error.
        String Substitute_ALERT = EngineeringUtil.i18nStringNow(context, "emxEngineeringCentral.Substitute.SubstitutePart",language);
        String ALREADY_EXISTS_FOR = EngineeringUtil.i18nStringNow(context, "emxEngineeringCentral.Substitute.AlreadyExistsFor",language);
        String space = " ";
        try
        {
            ContextUtil.startTransaction(context, true);
            // get EBOM Attribute values
            Relationship ebomRel = new Relationship(ebomRelId);
            StringList objectSelects = new StringList(3);
            objectSelects.addElement(ATTRIBUTE_FIND_NUMBER);
            objectSelects.addElement(ATTRIBUTE_REFERENCE_DESIGNATOR);
            objectSelects.addElement(ATTRIBUTE_QUANTITY);
            objectSelects.addElement(ATTRIBUTE_COMPONENT_LOCATION);
            // The values are read by position, so they must come back in the order selected: find
            // number, reference designator, quantity, component location. Reordering the selects
            // requires reordering these reads.
            AttributeList attrList = ebomRel.getAttributeValues(context,objectSelects);
            AttributeItr attItr = new AttributeItr(attrList);
            attItr.next();
            String findNum = attItr.obj().getValue();
            attItr.next();
            String refDes = attItr.obj().getValue();
            attItr.next();
            String qty = attItr.obj().getValue();
            attItr.next();
            String compLoc = attItr.obj().getValue();

            // This dumps the ids of parts already attached as substitutes to this EBOM connection,
            // joined by "|". An empty result means none exist yet.
            EBOMSubstitutePartExists = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[]
                    {ebomRelId, "frommid[" + RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id", "|"});

            StringList EBOMSubStatusList = FrameworkUtil.split(EBOMSubstitutePartExists, "|");
            // Adding the same substitute twice to one EBOM connection is refused. The
            // MatrixException is caught below and rethrown as a FrameworkException.
            if (EBOMSubStatusList.contains(substitutePartId))
            {
                DomainObject partDO = new DomainObject(partId);
                DomainObject substitutePartDO = new DomainObject(substitutePartId);
                String errMsg = Substitute_ALERT + space + substitutePartDO.getName(context) + space + ALREADY_EXISTS_FOR + space + partDO.getName(context);
                ContextUtil.abortTransaction(context);
                throw new MatrixException(errMsg);
            }
            // The substitute connection runs from the EBOM relationship itself to the substitute
            // part. It copies that EBOM line's reference designator, find number, quantity and
            // component location.
            MqlUtil.mqlCommand(context,
                               "add connection $1 fromrel $2 to $3 $4 $5 $6 $7 $8 $9 $10 $11",
                               new String[]
                               {RELATIONSHIP_EBOM_SUBSTITUTE, ebomRelId, substitutePartId,
                                ATTRIBUTE_REFERENCE_DESIGNATOR, refDes, ATTRIBUTE_FIND_NUMBER, findNum,
                                ATTRIBUTE_QUANTITY, qty, ATTRIBUTE_COMPONENT_LOCATION, compLoc});

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Delete a part object.
     * 
     *
     * @param context The context within which the transaction is to be executed
     */
    public void delete(Context context) throws FrameworkException{
        // openObject reports whether it pushed a context, and closeObject uses that to undo the
        // push even when the delete fails.
        boolean contextPushed = openObject(context);

        try {
            ContextUtil.startTransaction(context, true);
            super.deleteObject(context, true);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, contextPushed);
        }

        return;
    }

    /**
     * Do a Where Used EBOM rollup on this part and return the results.
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param obj_selects StringList object type selectable for business object
     * @param constraint String relationship pattern to expand on
     * @param rel_selects StringList relationship pattern selectable for business object
     * @param levels levels to expand, 0 for all levels
     * @throws Exception
     * @return a MapList of the rolled up objects
     */
    public MapList doRollup(Context context, StringList obj_selects, String constraint, 
                            StringList rel_selects, int levels) throws Exception {

        StringList attributeSelects = new StringList(1);
        attributeSelects.addElement(SELECT_ATTRIBUTE_QUANTITY);

        boolean isTypeDefined = false;
        boolean isNameDefined = false;
        boolean isRevisionDefined = false;

        // The caller's list is extended in place with type, name and revision if it lacks them,
        // and a null list is replaced by a new one. Each of the three is added at most once.
        if(obj_selects!=null){
            Enumeration enumObjSelects = obj_selects.elements();
            while (enumObjSelects.hasMoreElements()) {
                String selString = (String) enumObjSelects.nextElement();
                if(selString==null)
                    continue;
                else if(SELECT_TYPE.equals(selString))
                    isTypeDefined = true;
                else if(SELECT_NAME.equals(selString))
                    isNameDefined = true;
                else if(SELECT_REVISION.equals(selString))
                    isRevisionDefined = true;
            }
        } else {
            obj_selects = new StringList(3);
        }
        if (!isTypeDefined)
            obj_selects.addElement(SELECT_TYPE);
        if (!isNameDefined)
            obj_selects.addElement(SELECT_NAME);
        if (!isRevisionDefined)
            obj_selects.addElement(SELECT_REVISION);

        // Reset on every call so that the depth counters describe only this rollup.
        _levelsExpanded = 0;
        _levelsTraversed = 0;

        Hashtable allItems = new Hashtable();

        short expansionLevels;

        // Levels 0 means all levels; expansion then uses 0, and no rows are skipped.
        expansionLevels = (short) levels;

        ExpansionIterator expItr=null;
        try{
            String busWhereClause = "*"; 
            // expand one level further than requested so that _levelsExpanded can tell whether more levels exist
            expItr = getExpansionIterator(context, constraint, busWhereClause, obj_selects, attributeSelects, false, true, expansionLevels > 0 ? (short) (levels + 1) : (short) 0, null, null, (short)0, false, false, (short)0, false);

        }
        catch(MatrixException ex){
            throw new FrameworkException(ex);
        }

        Stack quantityStack = new Stack();
        short currentLevel = 1;
        double runningQty2 = 1.0;
        double lineQuantity = 0.0;

        RelationshipWithSelect raw_path = null;

        // The person's decimal symbol is read once and handed to every quantity read and rollup
        // entry.
        char decimalSymbol = PersonUtil.getDecimalSymbol(context);

        try {
            while (expItr.hasNext()) {
                raw_path = (RelationshipWithSelect)expItr.next();
                // Rows deeper than the requested depth come only from the extra level fetched
                // above. They only raise _levelsExpanded and are never added to the rollup.
                if ((levels > 0) && (raw_path.getLevel() > levels))
                {
                        if (raw_path.getLevel() > _levelsExpanded)
                            _levelsExpanded = raw_path.getLevel();
                        continue;
                }

                //----- Procedure with Multiplication Stack -----
                if (raw_path.getLevel() == currentLevel + 1) //Going deeper level
                {
                        currentLevel++;
                        quantityStack.push(new Double(runningQty2));
                        runningQty2 = lineQuantity;
                }
                else if (raw_path.getLevel() < currentLevel && raw_path.getLevel() > 0) //Going back on level
                {
                        while (currentLevel > raw_path.getLevel()) {
                                runningQty2 = ((Double) quantityStack.pop()).doubleValue();
                                currentLevel--;
                        }
                }
                else if (raw_path.getLevel() != currentLevel) //Unexpected level
                {
                        // The expansion is expected to go at most one level deeper per row. A jump
                        // of two or more levels, or a level of 0 or less, ends the rollup with an
                        // exception.
                        throw new FrameworkException();
                }
                if (raw_path.getLevel() > _levelsTraversed)
                        _levelsTraversed = raw_path.getLevel();
                if (raw_path.getLevel() > _levelsExpanded)
                        _levelsExpanded = raw_path.getLevel();

                // The line quantity has to be computed after the level change. That way it is
                // multiplied by the product that belongs to this row's depth, and the next deeper
                // row can pick it up as its parent factor.
                lineQuantity = getQty(context, raw_path.getRelationshipData(), decimalSymbol) * runningQty2;

                //Building the hashtable
                addToRollup(context, allItems, raw_path.getTargetData(), lineQuantity, decimalSymbol);
            }
            //done building hashtable

        } catch (Exception ex) {
            throw ex;
        } finally {
            expItr.close();
        }

        //convert hashtable to maplist
        MapList resultList = buildMapList(allItems, rel_selects);
        return resultList;
    }


    /**
     * getAlternateParts method.
     * 
     *
     * @param context The context within which the transaction is to be executed
     * @param obj_selects StringList object type selectable for business object
     * @param rel_selects StringList relationship pattern selectable for business object
     * @param expandWhere flag passed on to the expansion
     * @return a MapList of the objects
     */
    public MapList getAlternateParts(Context context, StringList obj_selects, StringList rel_selects, boolean expandWhere)
        throws FrameworkException {

        String relPattern = RELATIONSHIP_ALTERNATE;
        String objPattern = "*";

        try {
            ContextUtil.startTransaction(context, false);

            // Only one level of Alternate relationships is expanded, and the result replaces the
            // cached _alternatePartList.
            _alternatePartList = FrameworkUtil.toMapList(getExpansionIterator(context, relPattern, objPattern, obj_selects, rel_selects, false, true, (short) 1, null, null, (short) 0, false, false, (short) 0,expandWhere), (short) 0, null, null, null, null);
            ContextUtil.commitTransaction(context);
        } catch (FrameworkException e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
        } catch (MatrixException e) {
            e.printStackTrace();
        }
        return _alternatePartList;
    }

	
	/**
	 * getEBOMs - This method returns the list connectable EBOM objects to the
	 * business object for which this method is called.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param objectSelects
	 *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param checkForAlternateAndSubstitute
	 *            If this flag is set, we check for existence of alternate
	 *            and/or substitute and update the data accordingly. The
	 *            expected performance penalty occurs because whenever this is
	 *            set, we will be calling the - getAlternatePart and
	 *            getSubstituteParts - methods on each of the children found
	 *            thro this method.
	 * @param levels
	 *            number of levels to expand.
	 * @param useCache
	 *            return cached data from the previous call.
	 * @return MapList - map containing ebom data
	 * @throws MatrixException 
	 * @throws FrameworkException 
	 * @throws Exception
	 */
	public MapList getEBOMs(Context context, StringList objectSelects,
			StringList relationshipSelects,
			boolean checkForAlternateAndSubstitute, short levels,
			boolean useCache) throws Exception, FrameworkException, MatrixException {
		// An empty relationship pattern makes the called method expand over the EBOM relationship.
		return getEBOMs(context, objectSelects, relationshipSelects, "", checkForAlternateAndSubstitute, levels, useCache);
	}


	/**
	 * getEBOMs - This method returns the list connectable EBOM objects to the
	 * business object for which this method is called.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param objectSelects
	 *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param relationshipPattern
	 *            relationship name for the get.
	 * @param checkForAlternateAndSubstitute
	 *            If this flag is set, we check for existence of alternate
	 *            and/or substitute and update the data accordingly. The
	 *            expected performance penalty occurs because whenever this is
	 *            set, we will be calling the - getAlternatePart and
	 *            getSubstituteParts - methods on each of the children found
	 *            thro this method.
	 * @param levels
	 *            number of levels to expand.
	 * @param useCache
	 *            return cached data from the previous call.
	 * @return MapList - map containing ebom data
	 * @throws MatrixException
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public MapList getEBOMs(Context context, StringList objectSelects,
			StringList relationshipSelects, String relationshipPattern,
			boolean checkForAlternateAndSubstitute, short levels,
			boolean useCache) throws Exception, FrameworkException, MatrixException {
		ExpansionIterator itr = null;
		// Cache rule: with useCache true and an earlier result, every other argument is ignored
		// and the earlier list is returned, even if selects, pattern or levels differ. The list
		// returned is the field itself, so changes a caller makes to it show up in later cached
		// calls.
		if (!useCache || _ebomList == null) {
			try {
				ContextUtil.startTransaction(context, false);

				String relPattern = DomainConstants.EMPTY_STRING;
				// Null, an empty string or the literal string "null" all fall back to the EBOM
				// relationship.
				if(relationshipPattern != null && !DomainConstants.EMPTY_STRING.equals(relationshipPattern) && !"null".equals(relationshipPattern)){
					relPattern = relationshipPattern;
				}else{
					relPattern = RELATIONSHIP_EBOM;
				}
				String objectPattern = TYPE_PART;
				// The select is appended to the caller's own list, which keeps the extra entry
				// after the call returns. The "status" value below reads it.
				objectSelects.addElement(SELECT_CURRENT);

				short orderby = (short) 0;
				itr = this.getExpansionIterator(context, relPattern,
						objectPattern, objectSelects, relationshipSelects,
						false, true, levels, null, null, orderby,
						false, false, (short) 0, false);

				StringItr strTokItr = new StringItr(objectSelects);
				StringItr strTokRelItr = new StringItr(relationshipSelects);
				_ebomList = new MapList();
				try {
					while (itr.hasNext()) {
						RelationshipWithSelect relWithSel = itr.next();

						Hashtable relData = relWithSel.getRelationshipData();
						// Relationship values are merged into the object's map, so a relationship
						// select with the same key as an object select overwrites the object
						// value.
						Map mSelect = relWithSel.getTargetData();

						mSelect.putAll(relData);
						// The first entry of objectSelects is used as the key for the child's id.
						// Both iterators are reset after every row, so each row reads that same
						// first select. Callers that ask for the alternate and substitute flags
						// must list the id select first, because partID builds the Part queried
						// below.
						strTokItr.next();
						String objIdKey = (String) strTokItr.obj();
						String partID = (String) mSelect.get(objIdKey);

						mSelect.put("status", (String) mSelect.get(SELECT_CURRENT));
						// The level is stored as a string, next to "status", which copies the
						// current state.
						mSelect.put("level", Integer.toString(relWithSel.getLevel()));

						strTokRelItr.reset();
						strTokItr.reset();

						// Each child costs two further queries. The flags are stored as the
						// strings "true" or "false".
						if (checkForAlternateAndSubstitute == true) {
							StringList alternateObjectSelects = new StringList(1);
							StringList alternateRelationshipSelects = new StringList();
							alternateObjectSelects.addElement(SELECT_ID);
							Part sdc = new Part(partID);
							MapList alternateMapList = sdc.getAlternateParts(
									context, alternateObjectSelects,
									alternateRelationshipSelects, false);
							String modeStr = "false";
							if (!alternateMapList.isEmpty()) {
								modeStr = "true";
							}
							mSelect.put("alternateAvailable", modeStr);

							StringList substituteObjectSelects = new StringList(1);
							StringList substituteRelationshipSelects = new StringList();
							substituteObjectSelects.addElement(SELECT_ID);
							MapList substituteMapList = sdc.getSubstituteParts(
									context, substituteObjectSelects,
									substituteRelationshipSelects, false);
							String modeStr2 = "false";
							if (!substituteMapList.isEmpty()) {
								modeStr2 = "true";
							}
							mSelect.put("substituteAvailable", modeStr2);
						}
						_ebomList.add(mSelect);
					}
				} catch (Exception e) {
					throw e;
				} finally {
					itr.close();
				}
				// The commit comes only after all rows, including the alternate and substitute
				// lookups, have been built. Any exception aborts the transaction instead and is
				// rethrown unchanged.
				ContextUtil.commitTransaction(context);
			} catch (Exception e) {
				ContextUtil.abortTransaction(context);
				throw e;
			} finally {

				if (itr != null) {
					itr.close();
					itr = null;
				}

			}
		}
		return _ebomList;
	}


	/**
	 * getEBOMs - This method returns the one level EBOM children of the
	 * business object, checking for alternate and substitute parts.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param objectSelects
	 *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param useCache
	 *            return cached data from the previous call.
	 * @return MapList - map containing ebom data
	 * @throws MatrixException
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public MapList getEBOMs(Context context, StringList objectSelects,
			StringList relationshipSelects, boolean useCache)
			throws Exception, FrameworkException, MatrixException {
		// Expands one level with the alternate and substitute flags, which costs two extra queries
		// per child.
		return getEBOMs(context, objectSelects, relationshipSelects, true, (short) 1, useCache);
	}



	/**
	 * removeEBOMs - This method removes the connected EBOM selected
     * for this method.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @throws FrameworkException
	 */
    public void removeEBOMs (Context context) throws
       FrameworkException {
        MapList childList = new MapList();
        SelectList obSelectList = new SelectList(1);
        obSelectList.add(SELECT_ID);

        StringList relSelectList =new StringList(1);
        relSelectList.addElement("id[connection]");
        try {
            ContextUtil.startTransaction(context, true);
            // useCache false forces a fresh one-level read of EBOM children only. Each row's
            // "id[connection]" is the relationship to disconnect. getEBOMs starts and commits its
            // own transaction inside this one.
            childList = getEBOMs(context, obSelectList, relSelectList, false, (short)1, false);
            Map childMap = null;
            // With no children, nothing is disconnected and the transaction still commits.
            // Afterwards _ebomList still lists the disconnected children, so a later getEBOMs call
            // with useCache true returns them.
            for(int i = 0; i < childList.size();i++){
                childMap = (Map) childList.get(i);
                DomainRelationship.disconnect(context,(String)childMap.get("id[connection]"));
            }
            ContextUtil.commitTransaction(context);
        } catch(Exception e){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    
    /**
     * getEBOMMarkups - This method returns the Markup data for all the children of
     * the parent business object.
     *
     * @param context
     *            the ENOVIA <code>Context</code> object 
     * @param objectSelects
     *            object select list for the get.
     * @param relationshipSelects
     *            relationship select list for the get.
     * @param useCache
     *            return cached data from the previous call.
     * @return MapList - markup data for children.
     * @throws FrameworkException
     * @throws MatrixException 
     * @throws Exception
     */
    public MapList getEBOMMarkups(Context context,
                              StringList objectSelects,
                              StringList relationshipSelects,
                              boolean useCache) throws
        Exception, FrameworkException, MatrixException {
        if (!useCache || _ebomMarkupList == null) {

            // A null select list is replaced by a new one. A non-null list gets the three markup
            // selects appended and keeps them after return.
            if(objectSelects == null) {
                objectSelects = new StringList();
            }

            objectSelects.add(SELECT_REL_EBOMMARKUP_ID);
            objectSelects.add(SELECT_REL_EBOMMARKUP_NAME);
            objectSelects.add(SELECT_REL_EBOMMARKUP_REV);

            // The markup expansion runs from every revision of this object, not only this one.
            // Results are concatenated in the order getRevisions returns the revisions.
            BusinessObjectList busList = this.getRevisions(context);
            int busListSize = busList.size();
            String relPattern = RELATIONSHIP_EBOM_MARKUP;
            String objectPattern = "*";
            short levels = (short)1;
            boolean getTo = false;
            boolean getFrom = true;
            String objectWhere = null;
            String relationshipWhere = null;
            boolean includeType = false;
            boolean includeRelationship = false;
            boolean expandRecurseToLevel = false;
            short orderby = (short)0;
            // rebuild the list instead of appending to the previous result
            _ebomMarkupList = null;
            ContextUtil.startTransaction(context, true);
            try {
                 for (int count=0; count<busListSize; count++) {
                    DomainObject sdc = new DomainObject(((BusinessObject)busList.getElement(count)));
                    sdc.open(context);
                    ExpansionIterator itr = sdc.getExpansionIterator(context, relPattern, objectPattern,
                                                                 objectSelects, relationshipSelects,
                                                                 getTo, getFrom, levels,
                                                                 objectWhere, relationshipWhere, orderby,
                                                                 includeType, includeRelationship, (short) 0,
                                                                 expandRecurseToLevel);
                    MapList mlItems = FrameworkUtil.toMapList(itr, (short) 0, null, null,
                                                              null, null);
                    // The first revision's list becomes the result itself, and later revisions'
                    // rows are appended to it. If getRevisions returns no revision, the loop never
                    // runs and null is returned.
                    if (_ebomMarkupList == null) {
                        _ebomMarkupList = mlItems;
                    } else {
                        for (int i = 0; i < mlItems.size(); i++) {
                            Map TempMap =
                                (Map)((mlItems.get(i)));
                            _ebomMarkupList.add(TempMap);
                        }

                    }
                    //close object
                    sdc.close(context);
                }
            } catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                throw (ex);
            }

            // The commit comes only after every revision has been expanded, so a failure on any
            // revision aborts the whole read.
            ContextUtil.commitTransaction(context);

        }
        return _ebomMarkupList;
    }


	
	/**
	 * getEBOMEffectivityRevisionData - This method is invoked to fetch all the future revisions for an EBOM 
	 *  Part object which are in 'Release' state
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param partId
	 *            the Part id for which future revisions,
	 *            which are 'Release' are to be fetched
	 * @param effDate
	 *      	  effectivity date (not used)
	 * @param strRelId
            	  the parent Part's child connection id 
	 * @return MapList - MapList containing future revisions
	 * @throws Exception
	 * @throws FrameworkException
	 * 
	 */
	private MapList
			getEBOMEffectivityRevisionData(Context context, String partId,String effDate,String strRelId)
					throws FrameworkException, Exception {
		BusinessObject busPartObj = null;
		BusinessObject busPartOldObj = null;
		BusinessObjectList busFuturePartList = new BusinessObjectList();
		MapList mlRevData = null;
		BusinessType busType = null;
		String revEffectivityFromDate = "";
		String revEffectivityToDate = "";
		try {
			ContextUtil.startTransaction(context, true);
			// An empty partId means starting from this object. Its first released revision becomes
			// the current part, and only released revisions after it are listed. partId must not
			// be null.
			if (partId.length() == 0) {
				busPartOldObj = new BusinessObject(getId());
				busFuturePartList = EngineeringUtil.getAllRevsInReleaseState(
						context, busPartOldObj);
				if (busFuturePartList.size() > 0) {
					busPartObj = (BusinessObject) busFuturePartList
							.firstElement();
					// The starting point is the first released revision. Later released revisions
					// after it become the future rows.
					busFuturePartList = EngineeringUtil
							.getAllFutureRevsInReleaseState(context, busPartObj,
									busPartObj.getRevision());
				}
			} else {
				busPartObj = new BusinessObject(partId);
				busPartObj.open(context);
				// Only when partId is given are the rows' effectivity dates read from the
				// connection strRelId. In the other branch they stay empty.
				DomainRelationship domRel = new DomainRelationship(strRelId);
		         Map mapAttributes = domRel.getAttributeMap(context, true);
		         revEffectivityFromDate = (String) mapAttributes.get(DomainConstants.ATTRIBUTE_START_EFFECTIVITY_DATE);
		         revEffectivityToDate = (String) mapAttributes.get(DomainConstants.ATTRIBUTE_END_EFFECTIVITY_DATE);
		         
				busFuturePartList = EngineeringUtil
						.getAllFutureRevsInReleaseState(context, busPartObj,
								busPartObj.getRevision());
				busPartObj.close(context);
			}

			BusinessObjectItr busPartObjItr = new BusinessObjectItr(
					busFuturePartList);

			String strFutureEffectivityFromDate = "";
			String strFutureEffectivityToDate = "";
			String busPartObjName = "";
			String partType = "";
			String partObjRev = "";
			String partObjectId = "";
			String strFuturePartObjName = "";
			String strFuturePartType = "";
			String strFuturePartID = "";
			String strFuturePartRevision = "";

			if (partId.length() == 0) {
				if (busFuturePartList.size() > 0) {
					busPartObj.open(context);
					busPartObjName = busPartObj.getName();
					partType = busPartObj.getTypeName();
					partObjRev = busPartObj.getRevision();
					partObjectId = busPartObj.getObjectId();
					busPartObj.close(context);
				} else {
					busPartOldObj.open(context);
					busPartObjName = busPartOldObj.getName();
					partType = busPartOldObj.getTypeName();
					partObjectId = busPartOldObj.getObjectId();
					// No released revision exists, so the row shows this object with revision "-".
					partObjRev = "-";
					busPartOldObj.close(context);
				}
			} else {
				busPartObj.open(context);
				busPartObjName = busPartObj.getName();
				partType = busPartObj.getTypeName();
				partObjRev = busPartObj.getRevision();
				partObjectId = busPartObj.getObjectId();
				// busType is set only when partId is given, so "currentType" is empty in the other
				// branch.
				Vault vault2 = new Vault(busPartObj.getVault());
				busType = new BusinessType(busPartObj.getTypeName(), vault2);
				busPartObj.close(context);
			}

			// Sized for one row per future revision; the single row for the no-future case fits
			// the same list.
			mlRevData = new MapList(busFuturePartList.size());
			// With no released future revision, one row still describes the part itself. That row
			// has empty future fields and no futureEffectivityFromDate or futureEffectivityToDate
			// keys, so readers must allow those keys to be absent.
			if(busFuturePartList.size() == 0){
				Map mapFutureRevData = new HashMap(14);
				mapFutureRevData.put("name", busPartObjName);
				mapFutureRevData.put("type", partType);
				mapFutureRevData.put("revision", partObjRev);
				mapFutureRevData.put("id", partObjectId);
				if (busType == null) {
					mapFutureRevData.put("currentType", "");
				} else {
					mapFutureRevData.put("currentType", busType.getName());
				}
				mapFutureRevData.put("effectivityFromDate", revEffectivityFromDate);
				mapFutureRevData.put("effectivityToDate", revEffectivityToDate);
				mapFutureRevData.put("futureName", strFuturePartObjName);
				mapFutureRevData.put("futureType", strFuturePartType);
				mapFutureRevData.put("futureId", strFuturePartID);
				mapFutureRevData.put("futureRevision", strFuturePartRevision);
				mapFutureRevData.put("futureCurType", "");
				mlRevData.add(mapFutureRevData);
			}
			while (busPartObjItr.next()) {
				Map mapFutureRevData = new HashMap(14);
				mapFutureRevData.put("name", busPartObjName);
				mapFutureRevData.put("type", partType);
				mapFutureRevData.put("revision", partObjRev);
				mapFutureRevData.put("id", partObjectId);
				if (busType == null) {
					mapFutureRevData.put("currentType", "");
				} else {
					mapFutureRevData.put("currentType", busType.getName());
				}
				mapFutureRevData.put("effectivityFromDate", revEffectivityFromDate);
				mapFutureRevData.put("effectivityToDate", revEffectivityToDate);
				BusinessObject busFuturePartObj = busPartObjItr.obj();
				
				strFutureEffectivityFromDate = EngineeringUtil
						.getEffectivityDate(context,busFuturePartObj);
				strFutureEffectivityToDate = EngineeringUtil
						.getEffectivityDateForNextRevObj(context, busFuturePartObj);
					
				Vault vault = new Vault(busFuturePartObj.getVault());
				BusinessType busTypeFuturePart = new BusinessType(
						busFuturePartObj.getTypeName(), vault);
				strFuturePartObjName = busFuturePartObj.getName();
				strFuturePartType = busFuturePartObj.getTypeName();
				strFuturePartID = busFuturePartObj.getObjectId();
				strFuturePartRevision = busFuturePartObj.getRevision();
				mapFutureRevData.put("futureName", strFuturePartObjName);
				mapFutureRevData.put("futureType", strFuturePartType);
				mapFutureRevData.put("futureId", strFuturePartID);
				mapFutureRevData.put("futureRevision", strFuturePartRevision);
				
				
				if (busTypeFuturePart == null) {
					mapFutureRevData.put("futureCurType", "");
				} else {
					mapFutureRevData.put("futureCurType", busTypeFuturePart
							.getName());
				}
				mapFutureRevData.put("futureEffectivityFromDate",
						strFutureEffectivityFromDate);
				mapFutureRevData.put("futureEffectivityToDate",
						strFutureEffectivityToDate);
				mlRevData.add(mapFutureRevData);

				// After the first row, the current part's name, type, revision, current type and
				// connection dates are blanked, so only the first row carries them. "id" is not
				// blanked and repeats on every row. For example, two future revisions give two
				// rows; the second has an empty name and effectivityFromDate but the same id.
				busPartObjName = "";
				partType = "";
				partObjRev = "";
				busType = null;
				revEffectivityFromDate = "";
				revEffectivityToDate = "";
			}
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw e;
		} finally {
			// This commit runs after the try finishes and also after the catch block has aborted.
			ContextUtil.commitTransaction(context);
			if (busPartOldObj != null && busPartOldObj.isOpen()) {
				busPartOldObj.close(context);
			}
			if (busPartObj != null && busPartObj.isOpen()) {
				busPartObj.close(context);
			}
		}
		return mlRevData;
	}


	/**
	 * getEffectivityBOMReport - This method returns a maplist containing expanded records to one level.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object 
	 * @param parentObjectId
	 *            the parent business object id.
     * @param objectSelects
     *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param effDate
	 *            effectivity date for the query against BOM data.

	 * @return MapList - effectivity data for children occuring at first level.
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public MapList getEffectivityBOMReport(Context context, String parentObjectId,
                    StringList objectSelects, StringList relationshipSelects,
                    String effDate) throws
        FrameworkException, Exception {
	    MapList effBOMList = new MapList();
	    // Appended to the caller's list, which must not be null, so that each child's connection
	    // id can be passed on below.
	    relationshipSelects.addElement("id[connection]");
        // An empty parent id returns an empty list without any query.
        if (parentObjectId.length() > 0) {
			Part sdc = new Part(parentObjectId);
			// Both EBOM and EBOM History connections are expanded, one level down, from
			// parentObjectId rather than from this object.
			String relPattern = DomainConstants.RELATIONSHIP_EBOM + "," +
			DomainConstants.RELATIONSHIP_EBOM_HISTORY;
			String objectPattern = "*";
        	StringBuffer strWhereClause = new StringBuffer();
        	// Keeps connections effective on effDate: either started on or before it and ending on
        	// or after it, or started on or before it with an empty end date. A connection
        	// starting after effDate fails both branches.
        	strWhereClause.append("((");
        	strWhereClause.append(SELECT_ATTRIBUTE_START_EFFECTIVITY_DATE);
        	strWhereClause.append(" <= '");
        	strWhereClause.append(effDate);
        	strWhereClause.append("') && (");
        	strWhereClause.append(SELECT_ATTRIBUTE_END_EFFECTIVITY_DATE);
        	strWhereClause.append(" >= '");
        	strWhereClause.append(effDate);
        	strWhereClause.append("')) || ((");
        	strWhereClause.append(SELECT_ATTRIBUTE_END_EFFECTIVITY_DATE);
        	strWhereClause.append(" == '') && (");
        	strWhereClause.append(SELECT_ATTRIBUTE_START_EFFECTIVITY_DATE);
        	strWhereClause.append(" <= '");
        	strWhereClause.append(effDate);
        	strWhereClause.append("'))");
        	String whereClause = strWhereClause.toString();
			short levels = (short) 1;
	
			try {
				ContextUtil.startTransaction(context, true);
				
				MapList childList = sdc.getRelatedObjects(context,
			                                              relPattern,
			                                              objectPattern,
			                                              objectSelects,
			                                              relationshipSelects,
			                                              false,
			                                              true,
			                                              levels,
			                                              null,
			                                              whereClause);
		        
		        Map childMap = null;
		        String currentId = "";
		        String strRelId = "";
		        
		        for (Iterator iterator = childList.iterator(); iterator.hasNext();) {
		            childMap = (Map) iterator.next();
		            // The child id is read under the key "id", so objectSelects must include that
		            // select.
		            currentId= (String) childMap.get("id");
		            strRelId= (String) childMap.get("id[connection]");
		            Part part = new Part(currentId);
		            // With a non-empty child id and connection id, each child's rows carry that
		            // connection's start and end effectivity dates. The call opens and commits its
		            // own transaction inside this one.
		            MapList mapList =part.getEBOMEffectivityRevisionData(context, currentId,effDate,strRelId);
		            effBOMList.addAll(mapList);
		        }
			    ContextUtil.commitTransaction(context);
			} catch (Exception e) {
			    ContextUtil.abortTransaction(context);
			    throw e;
			}
        }
		return effBOMList;
    }

	  /**
		 * getEngEffectivityBOMReport - This method returns a maplist containing expanded records to one level.
		 *
		 * @param context
		 *            the ENOVIA <code>Context</code> object 
		 * @param parentObjectId
		 *            the parent business object id.
	     * @param objectSelects
	     *            object select list for the get.
		 * @param relationshipSelects
		 *            relationship select list for the get.
		 * @param effDate
		 *            effectivity date for the query against BOM data.
		 * @param useCache
                    return cached data from the previous call.
		 * @return MapList - engineering effectivity data for children occuring at first level.
		 * @throws FrameworkException
		 * @throws Exception
		 */
	public MapList getEngEffectivityBOMReport(Context context, String parentObjectId,
            StringList objectSelects, StringList relationshipSelects,
            String effDate, boolean useCache) throws
    		FrameworkException, Exception {
		// Same cache rule as getEBOMs. The field is reset before the id check, so an empty
		// parentObjectId caches an empty list.
		if (!useCache || _engEffBOMList == null) {
		    DomainObject sdc = null;
		    _engEffBOMList = new MapList();		    
		    if (parentObjectId.length() > 0) {
		    	sdc = new DomainObject(parentObjectId);
		        String relPattern = RELATIONSHIP_EBOM;
		        String objectPattern = TYPE_PART;
			    try {
			        ContextUtil.startTransaction(context, false);
			        sdc.open(context);			    
			        short orderby = (short) 0;
			        ExpansionIterator eItr = sdc.getExpansionIterator(context,
			                                                                              relPattern,
			                                                                              objectPattern,
			                                                                              objectSelects,
			                                                                              relationshipSelects,
			                                                                              false,
			                                                                              true,
			                                                                              (short)1,
			                                                                              null,
			                                                                              null,
			                                                                              orderby,
			                                                                              false,
			                                                                              false,
			                                                                              (short) 0,
			                                                                              false);
			        // The parent is closed as soon as the iterator is obtained; the iterator stays
			        // open until the finally below.
			        sdc.close(context);			    	
			    	StringItr selItrs = new StringItr(objectSelects);
			        StringItr relItrs = new StringItr(relationshipSelects);
			        try {
			            if (eItr.hasNext()) {
							while (eItr.hasNext()) {
								Hashtable mapData = eItr.next().getTargetData();
			                    // The first object select is read as the child's id, so it must be
			                    // the id select. The later next() calls only advance the
			                    // iterators, their values are never read, and both iterators are
			                    // reset after each child.
			                    selItrs.next();
			                    String obIdKey = selItrs.obj();
			                    String currentId = (String) mapData.get(obIdKey);
			                    BusinessObject bo = new BusinessObject(currentId);
			                    bo.open(context);
			                    relItrs.next();
			                    selItrs.next();
			                    selItrs.next();
			                    // When no revision is effective at effDate, an empty id makes the
			                    // child's own released revisions the starting point. Otherwise
			                    // listing starts from the effective revision. Each child gets a
			                    // new Part and useCache false, so its rows are always computed
			                    // fresh.
			                    BusinessObject effectiveRev = EngineeringUtil.getEfffectiveObjRev(context,bo,effDate);
			                    MapList mapList = null;
			                    Part part = new Part(currentId);
			                    if(effectiveRev == null){
				                    mapList =part.getEngEffectivityRevisionData(context, "",null,null, effDate, false);					                
			                    } else {
				                    mapList =part.getEngEffectivityRevisionData(context, effectiveRev.getObjectId(),null,null, effDate, false);
			                    }
			                    _engEffBOMList.addAll(mapList);
			                    relItrs.reset();
			                    selItrs.reset();
			                    bo.close(context);
			                }
			            }
			        } catch (Exception e) {
			            throw e;
			        } finally {
			            eItr.close();
			        }
			        // commit the transaction
			        ContextUtil.commitTransaction(context);
			    } catch (Exception e) {
			        ContextUtil.abortTransaction(context);
			        throw e;
			    } finally {
			        if(sdc != null && sdc.isOpen()){
				        sdc.close(context);			    	
			        }
			    }
		    }
		}
		return _engEffBOMList;
    }

	 /**
		 * getEngEffectivityRevisionData - This method resturns all the future physical Parts (Revision objects) which are in Release state 
		 * @param context
		 *            the ENOVIA <code>Context</code> object 
		 * @param strPartId
		 *             the Part id for which future revisions,
		 *            which are 'Release' are to be fetched
		 * @param parentId
		 *            not used.
		 * @param strRelId
		 *            not used.
		 * @param strEffectivityDate
		 *            not used.
		 * @param useCache
		 *            return cached data from the previous call.
		 * @return MapList - engineering effectivity data for the Part and its future revisions.
		 * @throws FrameworkException
		 * @throws Exception
		 */
	public MapList getEngEffectivityRevisionData(Context context, String strPartId,String parentId,String strRelId,String strEffectivityDate,boolean useCache)
    		throws FrameworkException, Exception {
		// Same cache rule as getEBOMs. parentId, strRelId and strEffectivityDate are never read.
		if (!useCache || _engEffRevDataList == null) {
			BusinessObject busPartObj = null;
			BusinessObject busPartOldObj = null;
			BusinessObjectList busFuturePartList = new BusinessObjectList();
			BusinessType busType = null;
		    String strFutureEffectivityFromDate = "";
		    String strFutureEffectivityToDate = "";
		    try {
		    	ContextUtil.startTransaction(context, false);
		    	if(strPartId.length() == 0){
					busPartOldObj = new BusinessObject(getId());
					busFuturePartList = EngineeringUtil
							.getAllRevsInReleaseState(context, busPartOldObj);
					if(busFuturePartList.size() > 0){
						busPartObj = (BusinessObject)busFuturePartList.firstElement();
						busFuturePartList = EngineeringUtil.getAllFutureRevsInReleaseState(context,
								busPartObj, busPartObj.getRevision());
					}
					
		    	}  else {
		    		busPartObj = new BusinessObject(strPartId);
		    		// With an explicit id, the first row's dates are that revision's own
		    		// effectivity dates, not a connection's attributes as in
		    		// getEBOMEffectivityRevisionData.
		    		strFutureEffectivityFromDate = EngineeringUtil.getEffectivityDate(context,busPartObj);
		    		strFutureEffectivityToDate = EngineeringUtil.getEffectivityDateForNextRevObj(context,busPartObj);
					busFuturePartList = EngineeringUtil.getAllFutureRevsInReleaseState(context,
							busPartObj, busPartObj.getRevision());
			    	}
		
		    	BusinessObjectItr busPartObjItr = new BusinessObjectItr(busFuturePartList);
		    	
				String strFuturePartObjName = "";
				String strFuturePartType = "";
				String strFuturePartID = "";
				String strFuturePartRevision = "";
				
				String busPartObjName = "";
				String partType = "";
				String partObjRev = "";
				String partObjectId = "";
				
				
		    	if(strPartId.length() == 0){
					if(busFuturePartList.size() > 0){
						busPartObj.open(context);
						busPartObjName = busPartObj.getName();
						partType = busPartObj.getTypeName();
						partObjRev = busPartObj.getRevision();
						partObjectId = busPartObj.getObjectId();
						busPartObj.close(context);
					}  else {
						busPartOldObj.open(context);
						busPartObjName = busPartOldObj.getName();
						partType = busPartOldObj.getTypeName();
						partObjectId = busPartOldObj.getObjectId();
						partObjRev =  "-";
						busPartOldObj.close(context);
					}
		    	} else {
		    		busPartObj.open(context);
					busPartObjName = busPartObj.getName();
					partType = busPartObj.getTypeName();
					partObjRev = busPartObj.getRevision();
					partObjectId = busPartObj.getObjectId();
					Vault vault2 = new Vault(busPartObj.getVault());
					busType = new BusinessType(busPartObj.getTypeName(),vault2);									
					busPartObj.close(context);
		    	}
		    	
		    	_engEffRevDataList = new MapList(busFuturePartList.size());
		    	// With no released future revision, one row still describes the part. It has
		    	// twelve keys instead of fourteen: both futureEffectivity dates are missing.
		    	if(busFuturePartList.size() == 0){
			    	Map mapFutureRevData = new HashMap(14);
					mapFutureRevData.put("name", busPartObjName);
					mapFutureRevData.put("type", partType);
					mapFutureRevData.put("revision", partObjRev);
					mapFutureRevData.put("id",partObjectId);
					if(busType == null ){
						mapFutureRevData.put("currentType","");
					}  else {
						mapFutureRevData.put("currentType",busType.getName());						
					}
					mapFutureRevData.put("effectivityFromDate",strFutureEffectivityFromDate);
					mapFutureRevData.put("effectivityToDate",strFutureEffectivityToDate);
					mapFutureRevData.put("futureName", strFuturePartObjName);
					mapFutureRevData.put("futureType", strFuturePartType);
					mapFutureRevData.put("futureId", strFuturePartID);
					mapFutureRevData.put("futureRevision", strFuturePartRevision);
					mapFutureRevData.put("futureCurType","");
					_engEffRevDataList.add(mapFutureRevData);
		    	}
		        while (busPartObjItr.next()) {
			    	Map mapFutureRevData = new HashMap(14);
					mapFutureRevData.put("name", busPartObjName);
					mapFutureRevData.put("type", partType);
					mapFutureRevData.put("revision", partObjRev);
					mapFutureRevData.put("id",partObjectId);
					if(busType == null ){
						mapFutureRevData.put("currentType","");
					}  else {
						mapFutureRevData.put("currentType",busType.getName());						
					}
					mapFutureRevData.put("effectivityFromDate",strFutureEffectivityFromDate);
					mapFutureRevData.put("effectivityToDate",strFutureEffectivityToDate);
					   					    	
					BusinessObject busFuturePartObj = (BusinessObject) busPartObjItr.obj();
					strFutureEffectivityFromDate = EngineeringUtil.getEffectivityDate(context, busFuturePartObj);
					strFutureEffectivityToDate = EngineeringUtil.getEffectivityDateForNextRevObj(context, busFuturePartObj);
					strFuturePartObjName = busFuturePartObj.getName();
					strFuturePartType = busFuturePartObj.getTypeName();
					strFuturePartID = busFuturePartObj.getObjectId();
					strFuturePartRevision = busFuturePartObj.getRevision();
					Vault vault = new Vault(busFuturePartObj.getVault());
					BusinessType busTypeFuturePart = new BusinessType(
							busFuturePartObj.getTypeName(), vault);
					
					mapFutureRevData.put("futureName", strFuturePartObjName);
					mapFutureRevData.put("futureType", strFuturePartType);
					mapFutureRevData.put("futureId", strFuturePartID);
					mapFutureRevData.put("futureRevision", strFuturePartRevision);
					if (busTypeFuturePart == null) {
						mapFutureRevData.put("futureCurType", "");
					} else {
						mapFutureRevData.put("futureCurType", busTypeFuturePart
								.getName());
					}
					mapFutureRevData.put("futureEffectivityFromDate",
							strFutureEffectivityFromDate);
					mapFutureRevData.put("futureEffectivityToDate",
							strFutureEffectivityToDate);
					_engEffRevDataList.add(mapFutureRevData);
					// As in the private variant, only the first row keeps the current part's name,
					// type, revision, current type and dates; later rows have them empty, while
					// "id" repeats. The dates blanked here are the values the next row writes as
					// effectivityFromDate and effectivityToDate.
					busPartObjName = "";
					partType = "";
					partObjRev = "";
					busType = null;
					strFutureEffectivityFromDate = "";
					strFutureEffectivityToDate = "";
				}
	    		ContextUtil.commitTransaction(context);
			} catch (Exception e) {
				ContextUtil.abortTransaction(context);
				// After the rollback, the cause is rethrown wrapped in FrameworkException.
				throw new FrameworkException(e);
			}  finally {
				if(busPartOldObj != null && busPartOldObj.isOpen()){
					busPartOldObj.close(context);
				}

				if(busPartObj != null && busPartObj.isOpen()){
					busPartObj.close(context);
				}

	    	}	 	    	
		}
		return _engEffRevDataList;
	}


    /******************************************************************************
     * Expands the Part Specification relationship of the given object and collects
     * the engineering effectivity revision data of each specification.
     * @param context the eMatrix Context object
     * @param objectId id of the object to expand
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param effectivityDate filter by date
     * @param refresh <code>true</code> returns the cached result if there is one, <code>false</code> queries the db
     * @return a maplist with business objects and attributes
     * @throws FrameworkException
     * @throws Exception
     ******************************************************************************/
    public MapList getEngEffectivitySpecReport(Context context,
            String objectId, StringList objSelects, StringList relSelects,
            String effectivityDate, boolean refresh) throws FrameworkException,
            Exception {

        // Same cache rule as the other getters: only refresh true with a filled cache skips the
        // query. Each query replaces the cached list.
        if (refresh == false || _engEffSpecList == null) {

            ExpansionIterator iterator = null;
            String id = null;
            _engEffSpecList = new MapList(1);

            // An empty id caches and returns an empty list without opening a transaction.
            if (objectId.length() == 0)
                return _engEffSpecList;


            
            DomainObject pobject = new DomainObject(objectId);
            String relPattern = RELATIONSHIP_PART_SPECIFICATION;
            String objPattern="*";

            try {
                ContextUtil.startTransaction(context, false);
                pobject.open(context);
                boolean getTo = false;
                boolean getFrom = true;
                short recurseToLevel = 0;

                
                // Outgoing Part Specification connections only (getTo false, getFrom true).
                iterator = pobject.getExpansionIterator(context,relPattern, objPattern, objSelects, relSelects, getTo, getFrom, recurseToLevel, null, null, (short) 0, false, false, (short) 0, false);
                pobject.close(context);
                StringItr relSelItrItr = new StringItr(relSelects);
                StringItr objSelItr = new StringItr(objSelects);
                try {
                    // With no rows, the transaction is committed here because the early return
                    // skips the commit below.
                    if (!iterator.hasNext()) {
                        ContextUtil.commitTransaction(context);
                        return _engEffSpecList;
                    }

                    while (iterator.hasNext()) {
                        RelationshipWithSelect relSelect = (RelationshipWithSelect) iterator.next();
                        Hashtable map = relSelect.getTargetData();

                        // The value is read under the first object select, so objSelects must
                        // begin with the selectable that yields the specification id. The
                        // iterators are reset at the end of each row.
                        objSelItr.next();
                        id = (String) map.get(objSelItr.obj());
                        BusinessObject specification = new BusinessObject(id);
                        specification.open(context);

                        // skip the relationship select of this row
                        relSelItrItr.next();
                        // skip the remaining object selects of this row
                        objSelItr.next();
                        objSelItr.next();
                        BusinessObject effectiveSpec = EngineeringUtil.getEfffectiveObjRev(context, specification, effectivityDate);

                        Object objToAddRel = null;
                        Part part = new Part(id);

                        if (effectiveSpec == null) {
                            objToAddRel = part.getEngEffectivityRevisionData(context, "", null, null, effectivityDate, false);
                        } else {
                            objToAddRel = part.getEngEffectivityRevisionData(context, id, null, null, effectivityDate, false);
                        }

                        // Results of every specification are appended into one list; the list is
                        // rebuilt from empty on each query.
                        _engEffSpecList.addAll((MapList)objToAddRel);
                        relSelItrItr.reset();
                        objSelItr.reset();
                        specification.close(context);
                        id = null;

                    }
                } catch (Exception e7) {
                    throw e7;
                } finally {
                    // The iterator is closed whether or not the loop throws, before the
                    // transaction is committed or aborted.
                    iterator.close();
                }
                ContextUtil.commitTransaction(context);
            } catch (Exception e5) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e5);
            } finally {
                // Covers a failure between open and the close after the expansion.
                if ((pobject != null) && (pobject.isOpen()))
                    pobject.close(context);
            }

        }
        return _engEffSpecList;
    }


    /******************************************************************************
     * Fetches all levels of the EBOM.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to getEBOMs
     * @return a maplist with business objects and attributes
     * @throws Exception
     * @throws FrameworkException
     * @throws MatrixException
     * @category EBOM report
     ******************************************************************************/
    public MapList getMultiLevelBomReport(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws Exception, FrameworkException, MatrixException {
        // Depth 0 is passed to getEBOMs for all levels, against 1 for the single-level report.
        return getEBOMs(context, objSelects, relSelects, false, (short) 0, refresh);
    }


    /**
     * Fetches only single level EBOM objects of the EBOM
     * 
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to getEBOMs
     * @return a maplist with business objects of EBOM
     * @throws Exception
     * @throws FrameworkException
     * @throws MatrixException
     */
    public MapList getSingleLevelBomReport(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws Exception, FrameworkException, MatrixException {

        return getEBOMs(context, objSelects, relSelects, false, (short) 1, refresh);

    }


    /******************************************************************************
     * Returns the objects connected to this part by the Part Specification
     * relationship, one level deep.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to the expansion
     * @return a maplist with business objects and attributes
     ******************************************************************************/
    public MapList getSpecifications(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws FrameworkException,
            MatrixException {

        String relPattern = RELATIONSHIP_PART_SPECIFICATION;
        String objPattern = "*";

        ContextUtil.startTransaction(context, true);
        try {
            // Outgoing Part Specification connections, one level deep. Each call replaces the
            // cached list.
            ExpansionIterator expansionWS = getExpansionIterator(context,relPattern, objPattern, objSelects, relSelects, false, true, (short) 1, null, null, (short) 0, false,
                                                                   false, (short) 0, refresh);
            _specList = com.calnera.apps.domain.util.FrameworkUtil.toMapList(expansionWS, (short) 0, null, null, null, null);
        } catch (FrameworkException e6) {
            ContextUtil.abortTransaction(context);
            throw e6;
        }
        ContextUtil.commitTransaction(context);
        return _specList;
    }


    /****************************************************************************
     * Returns the Substitute objects connected to this part by the Component
     * Substitution relationship. If relSelects contains "ebomQuantity", each row
     * gets the matching EBOM quantity under that key.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh <code>true</code> returns the cached result if there is one, <code>false</code> queries the db;
     * also passed on to the expansion
     * @return a maplist with business objects and attributes
     ****************************************************************************/
    public MapList getSubstituteParts(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws FrameworkException, MatrixException {

        try {
            ContextUtil.startTransaction(context, false);

            // A cached list is returned only when refresh is true and an earlier call filled it.
            // Any other call queries again and replaces the cache.
            if (refresh == false || _substitutePartList == null) {

                final String EBOM_UNIQUENESS = "emxEngineeringCentral.EBOMUniqueness";
                ArrayList<String> listOfEBOMUniquenessAttribute = new ArrayList<String>();
                ArrayList<String> listOfEBOMUniquenessSelectable = new ArrayList<String>();
                boolean isQTYRequested = relSelects.contains("ebomQuantity");

                // The caller's objSelects list is extended in place with the EBOM parent id, the
                // quantity and one selectable per uniqueness attribute.
                if (isQTYRequested) { // select the EBOM data through the standard component

                    objSelects.addElement(SELECT_STANDARD_COMPONENT_EBOM_FROM_ID);
                    objSelects.addElement(SELECT_STANDARD_COMPONENT_EBOM_QUANTITY);
                    final String SELECT_MAIN_PART_FUZZY_ATTR_STRING = "|";

                    // The property lists schema names separated by "|". For example
                    // "attribute_FindNumber|attribute_X" yields two uniqueness selectables. An
                    // empty or missing value falls back to Find Number alone.
                    String attributeUniqueness = FrameworkProperties.getProperty(context, EBOM_UNIQUENESS);

                    if (attributeUniqueness == null || attributeUniqueness.length() == 0) {

                        attributeUniqueness = "attribute_FindNumber";
                    }

                    StringTokenizer st = new StringTokenizer(attributeUniqueness, SELECT_MAIN_PART_FUZZY_ATTR_STRING);
                    if (st.countTokens() > 0) {
                        while (st.hasMoreTokens()) {
                            String attrName = PropertyUtil.getSchemaProperty(context, st.nextToken().trim());
                            listOfEBOMUniquenessAttribute.add("attribute[" + attrName + "]");
                        }
                    }

                    for (int numberEBOMAttr = 0; numberEBOMAttr < listOfEBOMUniquenessAttribute.size(); ++numberEBOMAttr) {
                        String selectable = SELECT_STANDARD_COMPONENT_EBOM_STRING + listOfEBOMUniquenessAttribute.get(numberEBOMAttr);
                        objSelects.addElement(selectable);
                        listOfEBOMUniquenessSelectable.add(selectable);
                    }
                }

                /*
                 * Expand outgoing Component Substitution relationships to Substitute objects
                 */
                Pattern searchPattern = new Pattern(RELATIONSHIP_COMPONENT_SUBSTITUTION);
                String relPattern = searchPattern.getPattern();
                String objPattern = TYPE_SUBSTITUTE;
                boolean getTo = false;
                boolean getFrom = true;
                ExpansionIterator expandWS = null;
                // Only Substitute objects reached by outgoing Component Substitution connections,
                // one level deep.
                expandWS = getExpansionIterator(context, relPattern, objPattern, objSelects, relSelects, getTo, getFrom, (short) 1, null, null, (short) 0, false, false, (short) 0, refresh);
                _substitutePartList = com.calnera.apps.domain.util.FrameworkUtil.toMapList(expandWS, (short) 0, null, null, null, null);

                if (_substitutePartList != null && _substitutePartList.size() > 0) {
                    if (isQTYRequested) {
                        StringList eItrList = null;
                        StringList qItrList = null;

                        String id = getId();

                        boolean eItrListFlag = false;
                        boolean retVal;
                        String tempEItr = "";
                        String lpatternEBOM = "";

                        for (int i = 0; i < _substitutePartList.size(); i++) {
                            Map rowMap = (Map) _substitutePartList.get(i);

                            eItrList = new StringList(1);
                            qItrList = new StringList(1);
                            // A multi-valued select comes back as a StringList and a single value
                            // as a String. The cast fails for a String, and the catch wraps that
                            // single value into a one-element list.
                            Object eItr = rowMap.get(SELECT_STANDARD_COMPONENT_EBOM_FROM_ID);
                            try {
                                eItrList = (StringList) eItr;
                                qItrList = (StringList) rowMap.get(SELECT_STANDARD_COMPONENT_EBOM_QUANTITY);
                            } catch (Exception e) {
                                eItrList.addElement((String) eItr);
                                qItrList.addElement((String) rowMap.get(SELECT_STANDARD_COMPONENT_EBOM_QUANTITY));
                            }

                            retVal = false;

                            // A row takes the quantity of the first EBOM whose parent id is this
                            // part and whose uniqueness attributes all match. If none matches, it
                            // gets an empty string.
                            for (int j = 0; j < eItrList.size(); j++) {
                                tempEItr = (String) eItrList.elementAt(j);

                                // Only EBOM connections whose parent is this part count. The same
                                // standard component may be used under other parents with other
                                // quantities.
                                if (tempEItr.equals(id)) {

                                    retVal = true;

                                    for (int j1 = 0; j1 < listOfEBOMUniquenessSelectable.size(); j1++) {

                                        eItrListFlag = false;

                                        StringList uItrList = new StringList(1);
                                        eItr = rowMap.get(listOfEBOMUniquenessSelectable.get(j1));
                                        try {
                                            uItrList = (StringList) eItr;
                                        } catch (Exception e) {

                                            uItrList.addElement((String) eItr);
                                        }

                                        lpatternEBOM = (String) rowMap.get(listOfEBOMUniquenessAttribute.get(j1));

                                        // The EBOM values and from-ids are parallel lists, so
                                        // index j picks this EBOM's value. It must equal the
                                        // substitute row's own value for the same attribute, read
                                        // under the plain attribute key.
                                        if (!((String) uItrList.elementAt(j)).equals(lpatternEBOM)) {
                                            eItrListFlag = true;
                                        }

                                        if (eItrListFlag)
                                            retVal = false;
                                    }

                                    if (retVal) {
                                        rowMap.put("ebomQuantity", (String) qItrList.elementAt(j));
                                        break;
                                    }
                                }

                            }

                            // Every row gets the "ebomQuantity" key, so callers can read it
                            // without a null check.
                            if (!retVal)
                                rowMap.put("ebomQuantity", "");
                        }

                    }
                }

            }
            ContextUtil.commitTransaction(context);

        } catch (Exception e7) {
            // Any failure, including a bad cast in the matching loop, aborts the transaction and
            // is rethrown as a FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e7);
        }
        return _substitutePartList;
    }


    /****************************************************************************
     * Returns the objects that use this part through the EBOM, Alternate,
     * Spare Part or Substituted Component relationships, one level up.
     * @param context the eMatrix Context object
     * @param objSelects business objects attributes
     * @param relSelects relationship attributes
     * @param refresh passed on to the expansion
     * @return a maplist with business objects and attributes
     ******************************************************************************/
    public MapList getWhereUsed(Context context, StringList objSelects, StringList relSelects, boolean refresh) throws FrameworkException, MatrixException {

        String objPattern = "*";

        Pattern searchPattern = new Pattern(RELATIONSHIP_EBOM);
        searchPattern.addPattern(RELATIONSHIP_ALTERNATE);
        searchPattern.addPattern(RELATIONSHIP_SPARE_PART);
        searchPattern.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);

        String relPattern = searchPattern.getPattern();

        ContextUtil.startTransaction(context, true);

        try {
            // Incoming connections only (getTo true, getFrom false), one level up, over the four
            // relationship types combined into one pattern.
            ExpansionIterator expansionWS = getExpansionIterator(context, relPattern, objPattern, objSelects, relSelects, true, false, (short) 1, null, null, (short) 0, false, false,
                                                                   (short) 0, refresh);
            _whereUsedList = com.calnera.apps.domain.util.FrameworkUtil.toMapList(expansionWS, (short) 0, null, null, null, null);
        } catch (FrameworkException e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }

        ContextUtil.commitTransaction(context);

        return _whereUsedList;
    }


    /**
     * True when more levels were expanded than were traversed.
     */
    public boolean isPartialRollup() {
        return _levelsExpanded > _levelsTraversed;
    }


    /**
     * Reads the Quantity attribute from relationship data. Null data or a missing quantity is
     * reported as a FrameworkException, not as zero.
     */
    private double getQty(Context context, Hashtable relData, char locale_delimiter) throws FrameworkException {
        if (relData == null)
            throw new FrameworkException("relData == null");

        String sQty = (String) relData.get(SELECT_ATTRIBUTE_QUANTITY);
        if (sQty == null)
            throw new FrameworkException("sQty == null");

        try {
            // Stored quantities use the locale decimal delimiter. It is turned into '.' before
            // parsing, e.g. "2,5" with ',' parses as 2.5.
            if (locale_delimiter != '.')
                sQty = sQty.replace(locale_delimiter, '.');

            // A value that is not a number after the delimiter swap is rethrown as a
            // FrameworkException.
            Double qty = new Double(Double.parseDouble(sQty));
            return qty.doubleValue();
        } catch (NumberFormatException e) {
            throw new FrameworkException(e);
        }

    }


    /**
     * Rolls up quantities per type, name and revision. The first occurrence stores the given map
     * itself with its quantity overwritten. Later ones add to the stored value, e.g. stored "2,5"
     * plus 1.5 gives "4,0" with a ',' delimiter.
     */
    private void addToRollup(Context context, Map rollup, Map ht, double dqty, char locale_delimiter) throws FrameworkException {
        String type = (String) ht.get("type");
        String name = (String) ht.get("name");
        String rev = (String) ht.get("revision");
        String key = type + "_" + name + "_" + rev;
        Map elem = (Map) rollup.get(key);

        try {
            if (elem == null) {
                String qty = Double.toString(dqty);
                if (locale_delimiter != '.')
                    qty = qty.replace('.', locale_delimiter);

                ht.put(SELECT_ATTRIBUTE_QUANTITY, qty);
                rollup.put(key, ht);
            } else { // exists
                // The stored value was written with the locale delimiter, so it is converted back
                // to '.' before parsing.
                Double l = new Double(((String) elem.get(SELECT_ATTRIBUTE_QUANTITY)).replace(locale_delimiter, '.'));
                dqty += l.doubleValue();
                String qty = Double.toString(dqty);
                if (locale_delimiter != '.')
                    qty = qty.replace('.', locale_delimiter);
                elem.put(SELECT_ATTRIBUTE_QUANTITY, qty);
                rollup.put(key, elem);
            }
        } catch (NumberFormatException e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * Collects the map values of the table into a list and sorts it ascending as strings. Null
     * sort keys are skipped. A null key list means the default type, name, rev order.
     */
    private MapList buildMapList(Hashtable h, StringList SORT_KEYS) {
        MapList maplist = new MapList(h.size());

        Enumeration e = h.elements();
        while (e.hasMoreElements()) {
            Map mTemp = (Map) e.nextElement();
            maplist.add(mTemp);
        }

        if (SORT_KEYS == null) {
            maplist.addSortKey("type", "ascending", "String");
            maplist.addSortKey("name", "ascending", "String");
            maplist.addSortKey("rev", "ascending", "String");
        } else {
            // user defined sort
            Enumeration env = SORT_KEYS.elements();
            while (env.hasMoreElements()) {
                String sort_key = (String) env.nextElement();
                if (sort_key != null) // sanity check
                    maplist.addSortKey(sort_key, "ascending", "String");
            }
        }

        maplist.sort();

        return maplist;
    }


    /******************************************************************************
     * Modifes EBOM.
     * @param context the eMatrix Context object
     * @param relationshipId id of relationship
     * @param findNumberAttr find number
     * @param quantityAttr quantity
     * @param usageAttr usage
     * @param refDesignatorAttr reference Designator
     * @param locationAttr location
     * @throws FrameworkException
     * @throws Exception
     ******************************************************************************/
    public void modifyEBOM(Context context, String relationshipId, String findNumberAttr, String quantityAttr, String usageAttr, String refDesignatorAttr, String locationAttr) throws FrameworkException,
            Exception {
        Relationship rel = null;

        try {
            ContextUtil.startTransaction(context, true);

            rel = new Relationship(relationshipId);
            rel.open(context);

            AttributeList retatts = new AttributeList();
            AttributeList atts = rel.getAttributes(context);
            AttributeItr attItr = new AttributeItr(atts);

            String FIND_NUMBER = ATTRIBUTE_FIND_NUMBER;
            String QUANTITY = ATTRIBUTE_QUANTITY;
            String USAGE = ATTRIBUTE_USAGE;
            String LOCATION = ATTRIBUTE_COMPONENT_LOCATION;
            String REF_DESIGNATOR = ATTRIBUTE_REFERENCE_DESIGNATOR;

            // Every attribute of the relationship is written back. Only the five named ones take
            // new values; the rest keep their current values.
            while (attItr.next()) {
                Attribute att = (Attribute) attItr.obj();
                if (att.getName().equals(FIND_NUMBER)) {
                    att.setValue(findNumberAttr);
                }
                if (att.getName().equals(QUANTITY)) {
                    att.setValue(quantityAttr);
                }
                if (att.getName().equals(USAGE)) {
                    att.setValue(usageAttr);
                }
                if (att.getName().equals(REF_DESIGNATOR)) {
                    att.setValue(refDesignatorAttr);
                }
                if (att.getName().equals(LOCATION)) {
                    att.setValue(locationAttr);
                }

                retatts.addElement(att);
            }

            // The attribute change and the update run inside one transaction, which is aborted on
            // any failure.
            rel.setAttributes(context, retatts);
            rel.update(context);
            rel.close(context);

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            if (rel != null && rel.isOpen()) {
                rel.close(context);
            }
        }
    }


    /******************************************************************************
     * Removes relationship to EBOM with relid, deletes relationship, not the
     * objects.
     * @param context the eMatrix Context object
     * @param relationshipId id of relationship
     * @throws FrameworkException
     * @throws Exception
     ******************************************************************************/
    public void removeEBOM(Context context, String relationshipId) throws FrameworkException, Exception {
        // Only the relationship is disconnected from this part; neither end object is deleted.
        Relationship rel = new Relationship(relationshipId);
        BusinessObject parent = new BusinessObject(getId());

        try {
            ContextUtil.startTransaction(context, true);
            parent.open(context);
            parent.disconnect(context, rel);
            parent.close(context);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            if (parent != null && parent.isOpen()) {
                parent.close(context);
            }
        }
    }


    /******************************************************************************
     * Fetch list of the non-hidden attributes of the EBOM relationship
     * @param context the eMatrix Context object
     * @param refresh <code>true</code> returns the cached result if there is one, <code>false</code> queries the db
     * @return a vector with attributes
     ******************************************************************************/
    public Vector getEBOMAttributes(Context context, boolean refresh) throws FrameworkException, Exception {

        if (refresh == false || _EBOMAttrDisplayList == null) {
            final String SEPARATOR = "|";

            String relTypename = RELATIONSHIP_EBOM;

            String dumpResult = MqlUtil.mqlCommand(context, "Print Rel $1 select $2 $3 dump $4", new String[] { relTypename, "attribute", "attribute.hidden", SEPARATOR });
            StringTokenizer multiSelectStrtok = new StringTokenizer(dumpResult, SEPARATOR);

            int numberOfTokens = multiSelectStrtok.countTokens();
            String s = null;
            // On an empty result the cache is left as it was, so a first call with no tokens
            // returns null.
            if (numberOfTokens > 0) {

                // first half of the tokens are the attribute names, second half their hidden flags
                int numberOfAttributes = numberOfTokens / 2;
                int tokenCount = 0;

                Vector attributesVector = new Vector();
                Vector attributesisHiddenVector = new Vector();
                while (multiSelectStrtok.hasMoreTokens()) {
                    tokenCount++;
                    s = multiSelectStrtok.nextToken().trim();
                    if (tokenCount <= numberOfAttributes) {
                        attributesVector.addElement(s);
                    } else if (tokenCount > numberOfAttributes) {
                        attributesisHiddenVector.addElement(s);
                    }
                }

                _EBOMAttrDisplayList = new Vector();

                for (int i = 0; i < attributesVector.size(); i++) {
                    // An attribute is kept only when its hidden flag reads FALSE in any case.
                    if (((String) attributesisHiddenVector.get(i)).equalsIgnoreCase("FALSE")) {
                        _EBOMAttrDisplayList.addElement((String) attributesVector.get(i));
                    }
                }
            }

        }

        return _EBOMAttrDisplayList;
    }


    /**
     * Returns the Id of the Company that is defined as the RDO.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @return id of Company with Responsibility.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOId(Context context, boolean refresh) throws FrameworkException, Exception {

        // An empty string is returned when the part has no RDO.
        String id = "";

        Company RDO = getRDO(context, refresh);
        if (RDO != null) {
            id = RDO.getId();
        }

        return id;
    }


    /**
     * Returns the Id of the Company that is the RDO.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @param pushContext whether to push or pop the context. If context is already pushed, then set pushContext to false
     * @return id of Company with Responsibility.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOId(Context context, boolean refresh, boolean pushContext) throws FrameworkException, Exception {

        String rdoId = "";

        boolean contextPushed = false;
        try {
            if (pushContext) {
                ContextUtil.pushContext(context);
            }
            // contextPushed stays true until the pop below succeeds, so a failure in between still
            // pops in the finally block.
            contextPushed = true;
            rdoId = getRDOId(context, refresh);
            if (pushContext) {
                ContextUtil.popContext(context);
            }
            contextPushed = false;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);
            }
        }
        return rdoId;
    }


    /**
     * Returns the Name of the Company that is the RDO.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @param pushContext whether to push or pop the context. If context is already pushed, then set pushContext to false
     * @return Name of Company with Responsibility.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOName(Context context, boolean refresh, boolean pushContext) throws FrameworkException, Exception {

        String name = "";
        boolean contextPushed = false;

        try {
            if (pushContext) {
                ContextUtil.pushContext(context);
            }
            // The flag stays true while the RDO is read, so an exception there still pops the
            // context in the finally block.
            contextPushed = true;
            Company company = getRDO(context, refresh);
            if (company != null) {
                name = company.getName();
            }
            if (pushContext) {
                ContextUtil.popContext(context);
            }
            contextPushed = false;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);

            }
        }
        return name;
    }


    /**
     * Returns the Company(RDO) of the Part.
     * @param context the eMatrix <code>Context</code> object
     * @param refresh <code>true</code> returns the cached Company if there is one,
     * <code>false</code> queries the db
     * @return Company object which is a RDO.
     * @throws Exception if the operation fails.
     * @category public
     */
    public Company getRDO(Context context, boolean refresh) throws FrameworkException, Exception {

        // Only refresh true with a cached Company skips the query.
        if (refresh == false || _RDO == null) {

            SelectList selectStmts = new SelectList(1);
            selectStmts.addElement(SELECT_COMPANY_ID);
            boolean isOpen = openObject(context);

            try {
                String RDOID = select(context, selectStmts).getSelectData(SELECT_COMPANY_ID);
                // An empty or null company id leaves _RDO as it was, and that value is returned.
                if (RDOID != null && !RDOID.equals("")) {
                    _RDO = new Company(RDOID);
                    // The company is opened and closed straight away. closeObject gets the flag
                    // returned by openObject.
                    boolean iscompanyObjectOpen = _RDO.openObject(context);
                    _RDO.closeObject(context, iscompanyObjectOpen);
                }
            } finally {
                // Closes this part using the flag returned by openObject.
                closeObject(context, isOpen);
            }
        }
        return _RDO;
    }


    /**
     * Return Status of the Relationship between the Company and the Part.
     * @param context the eMatrix <code>Context</code> object
     * @return Status of the Relationship.
     * @throws Exception if the operation fails.
     * @category public
     */
    public String getRDOStatus(Context context) throws FrameworkException, Exception {

        SelectList selectStmts = new SelectList(1);
        selectStmts.addElement(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);
        // Returns the raw select value of the Design Responsibility status; the part is closed
        // again even if the select throws.
        boolean isOpen = openObject(context);
        String RDOStatus = "";
        try {
            RDOStatus = select(context, selectStmts).getSelectData(SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS);
        } finally {
            closeObject(context, isOpen);
        }
        return RDOStatus;
    }


    /**
     * Setting of a Company will result into:
     * <li> disconnect from current RDO and
     * <li> connect with new RDO
     * @param context the eMatrix <code>Context</code> object
     * @param orgId object id of organization in which we would like to set the responsibility
     * @throws Exception if the operation fails.
     * @category public
     */
    public void setRDO(Context context, String orgId) throws FrameworkException, Exception {
        // get the current owning organization
        Company orgObject = getRDO(context, false);

        try {
            ContextUtil.startTransaction(context, true);
            DomainObject orgSpecification = null;
            String newOrgName = "";
            String relName = RELATIONSHIP_DESIGN_RESPONSIBILITY;

            // A null or empty orgId leaves newOrgName empty. With a current RDO this disconnects
            // it and connects nothing.
            if (orgId != null && !orgId.equals("")) {
                orgSpecification = new DomainObject(orgId);
                newOrgName = orgSpecification.getName(context);
            }
            if (orgObject != null) {
                String currentOrgName = orgObject.getName();
                // The current and new organizations are compared by name, not id. A matching name
                // leaves the connection unchanged.
                if (!currentOrgName.equals(newOrgName)) {
                    // if the current organization is not the same as the new organization,
                    // we disconnect the current organization and connect the new organization.
                    disconnect(context, new RelationshipType(relName), false, orgObject);
                    if (orgSpecification != null) {
                        addRelatedObjects(context, relName, orgSpecification, true);
                    }
                }
            } else {
                if (orgSpecification != null) {
                    addRelatedObjects(context, relName, orgSpecification, true);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }


    /**
     * Setting of a Company will result into:
     * <li> disconnect from current RDO and
     * <li> connect with new RDO
     * @param context the eMatrix <code>Context</code> object
     * @param orgId object id of organization in which we would like to set the responsibility
     * @param pushContext whether to push or pop the context. If context is already pushed, then set pushContext to false
     * @throws Exception if the operation fails.
     * @category public
     */
    public void setRDO(Context context, String orgId, boolean pushContext) throws FrameworkException, Exception {

        boolean contextPushed = false;
        try {
            if (pushContext) {
                ContextUtil.pushContext(context);
            }
            // The flag covers setRDO, so a failure there still pops the context in the finally
            // block.
            contextPushed = true;
            setRDO(context, orgId);
            if (pushContext) {
                ContextUtil.popContext(context);
            }
            contextPushed = false;
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);

            }
        }
    }


    /**
     * Get the unique EBOM parts of this part whose name and revision match
     * the given patterns and whose type is the given type or derived from it.
     * @param type - the type the parts must be of or derive from
     * @param name - name pattern
     * @param rev - revision pattern
     * @param pList - a list of attributes to retrieve from database
     * @param displayExtColumns - whether extended columns are returned
     * @return MapList containing the matching parts.
     * @exception FrameworkException if operation fails.
     */
    public MapList getSparePartChoices(Context context,
                                   String type,
                                   String name,
                                   String rev,
                                   StringList pList,
                                   boolean displayExtColumns)
        throws FrameworkException {
        MapList modifiedList = null;
        try {
            // Opened with false here, unlike the methods below that write, which pass true.
            ContextUtil.startTransaction(context, false);
            boolean type_Found=false;
            boolean name_Found=false;
            boolean rev_Found=false;

            // The filter below reads type, name and revision from each map, so these selects are
            // added when absent. A caller's non-null list is extended in place and keeps the added
            // entries.
            if ( pList != null ) {
                Enumeration es = pList.elements();
                while ( es.hasMoreElements() ) {
                    String value = (String )es.nextElement();
                    if ( value == null )
                        continue;
                    if ( SELECT_TYPE.equals(value) )
                        type_Found = true;
                    else if ( SELECT_NAME.equals(value) )
                        name_Found = true;
                    else if ( "rev".equals(value) )
                        rev_Found = true;
                }
            } else {
                pList = new StringList(3);
            }

            if ( type_Found == false )
                pList.addElement( SELECT_TYPE );
            if ( name_Found == false )
                pList.addElement( SELECT_NAME );
            if ( rev_Found == false )
                pList.addElement( "rev" );

            StringList busSelects = new StringList();

            MapList objectList = null;
            try {
                objectList = getEBOMs( context,
                                    pList,
                                    busSelects,
                                    false,
                                    (short)0,
                                    displayExtColumns );
            } catch (Exception se) {
                throw new FrameworkException(se);
            }

            // A null expansion commits and returns null rather than an empty list. Callers must
            // handle both.
            if ( objectList == null ) {
                ContextUtil.commitTransaction(context);
                return null;
            }

            Pattern namePattern = new Pattern(name);
            Pattern revPattern = new Pattern(rev);
            Hashtable uniqueHash = new Hashtable();
            String query = "";
            // Get the derivative types
            Vector derivedTypes = new Vector();
            // The requested type is listed first, so exact matches pass even when the type has no
            // derivatives.
            derivedTypes.addElement(type);
            // The type print runs only when there are parts to filter. With an empty expansion,
            // the result is an empty list.
            if ( objectList.size() > 0 ) {
                try {
                   query = MqlUtil.mqlCommand(context,
                                           "Print type $1 select $2 dump $3",
                                           new String[] {
                       type,
                       "derivative",
                       "|"
                   });
                } catch (MatrixException me) {
                   throw new FrameworkException(me);
                }

                // The dump output is split on "|" and each name is trimmed before matching. Empty
                // output adds nothing.
                StringTokenizer derivatives = new StringTokenizer(query,"|");
                while ( derivatives.hasMoreTokens() ) {
                    String dType = derivatives.nextToken();
                    derivedTypes.addElement( dType.trim() );
                }
            }

            for (int i = 0; i < objectList.size(); i++) {
                Map temp = (Map)objectList.get(i);

                String tobjType = (String)temp.get(SELECT_TYPE);
                String tobjPart = (String)temp.get(SELECT_NAME);
                String tobjRev = (String)temp.get(SELECT_REVISION);

                if ( namePattern.match(tobjPart) &&
                     revPattern.match(tobjRev) ) {

                    // Check that type is equal to or derived from this type
                    if ( derivedTypes.contains(tobjType) ) {
                        // The key joins type, name and revision with "_", e.g. "Part", "P-100",
                        // "A" gives "Part_P-100_A". The first map seen for a key is kept, so a
                        // part reached at several EBOM depths appears once.
                        String key = tobjType + "_" + tobjPart + "_" + tobjRev;
                        if ( uniqueHash.get(key) == null ) {
                            // The depth entry is dropped from the kept map because the same part
                            // may have been reached at several depths.
                            temp.remove("level");
                            uniqueHash.put(key, temp);
                        }
                    }
                }
            }

            // Result order follows Hashtable enumeration, not the order of the EBOM expansion.
            modifiedList = new MapList(uniqueHash.size());
            for (Enumeration e = uniqueHash.elements(); e.hasMoreElements();) {
                modifiedList.add((Map)e.nextElement());
            }
            ContextUtil.commitTransaction(context);
            return modifiedList;
        } catch (Exception exp) {
           // Every failure, including a FrameworkException raised above, aborts the transaction
           // and is wrapped again.
           ContextUtil.abortTransaction(context);
           throw new FrameworkException(exp);
        }
    }


    /**
     * Returns the list of spare parts connected to this part.
     * @param pList - A list of attributes to retrieve from the database.
     * @param lList - A list of relationship selects.
     * @param displayExtColumns a boolean which return extended columns
     * @throws FrameworkException if operation fails.
     */
    public MapList getSpareParts(Context context,
                                 StringList pList,
                                 StringList lList,
                                 boolean displayExtColumns) throws FrameworkException {

        String relName = RELATIONSHIP_SPARE_PART;
        // "*" places no restriction on the spare part's type.
        String objType = "*";
        ContextUtil.startTransaction(context, true);
        try {
            // The result is stored in the instance field and returned from it.
            _sparePartList =
                FrameworkUtil.toMapList(getExpansionIterator( context,
                                                              relName,
                                                              objType,
                                                              pList,
                                                              lList,
                                                              false,
                                                              true,
                                                              (short)1,
                                                              null,
                                                              null,
                                                              (short)0,
                                                              false,
                                                              false,
                                                              (short)0,
                                                              displayExtColumns),
                                        (short)0, null,
                                        null, null, null);
        } catch (FrameworkException fe) {
            // Errors are printed, not thrown. The method then goes on to commit and returns the
            // field's previous value, which is null on the first call.
            ContextUtil.abortTransaction(context);
            fe.printStackTrace();
        } catch (MatrixException me) {
            ContextUtil.abortTransaction(context);
            me.printStackTrace();
        }

        ContextUtil.commitTransaction(context);
        return _sparePartList;

    }


    /**
     * Allows the addition of a single spare part
     * @param childId Identifies the spare part to be added.
     * @param quantity Quantity to assign the new spare part
     * @param strStartEffectivityDate Start effectivity date for spare part
     * @param strEndEffectivityDate End effectivity date for spare part
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    public void addSparePart(Context context,
                             String childId,
                             String quantity,
                             String strStartEffectivityDate,
                             String strEndEffectivityDate)
        throws FrameworkException, Exception {

        RelationshipType sparePartType = null;
        Relationship newSparePartRel = null;
        BusinessObject childObject = null;
        AttributeList finalAttributeList=null;

        try {
            ContextUtil.startTransaction(context, true);
            childObject = new BusinessObject(childId);

            // open this part and its child
            this.open(context);

            childObject.open(context);

            // do the relationship
            sparePartType = new RelationshipType(RELATIONSHIP_SPARE_PART);
            newSparePartRel = connect(context, sparePartType, true, childObject);

            // open the relationship
            newSparePartRel.open(context);

            finalAttributeList = new AttributeList();

            // get the attributes of the new relationship
            AttributeList newAttributeList = newSparePartRel.getAttributes(context);
            AttributeItr newAttributeItr = new AttributeItr(newAttributeList);

            // set up names for symbolic name access later
            String quantityAttributeName = ATTRIBUTE_QUANTITY;
            String startEffAttributeName = ATTRIBUTE_START_EFFECTIVITY;
            String endEffAttributeName = ATTRIBUTE_END_EFFECTIVITY;

            // Every attribute of the new relationship goes into the list, changed or not. The
            // three matching ones take the given values as passed.
            while (newAttributeItr.next()) {
                Attribute thisAttr = newAttributeItr.obj();
                if (thisAttr.getName().equals(quantityAttributeName)) {
                    thisAttr.setValue(quantity);
                }
                if (thisAttr.getName().equals(startEffAttributeName)) {
                    thisAttr.setValue(strStartEffectivityDate);
                }
                if (thisAttr.getName().equals(endEffAttributeName)) {
                    thisAttr.setValue(strEndEffectivityDate);
                }
                finalAttributeList.addElement(thisAttr);
            }

            // set all the attributes
            newSparePartRel.setAttributes(context, finalAttributeList);

            // commit the changes
            newSparePartRel.update(context);

            // close relationship type
            sparePartType.close(context);

            // close this part and child
            this.close(context);
            childObject.close(context);

            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

        } finally {
            // After a normal run the child is already closed, so this block only runs when a
            // failure left it open.
            if ((childObject != null) && childObject.isOpen()) {
                sparePartType.close(context);
                // be sure to close this part and child
                this.close(context);
                childObject.close(context);
            }
        }
    }


    /**
     * Allows editing of a single spare part's attribute values
     * @param strRelID The relationship ID of the spare part.
     * @param strQuantity Quantity to assign the spare part
     * @param strStartEffectivityDate Start effectivity date for child
     * @param strEndEffectivityDate End effectivity date for child
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */
    public void editSparePart(Context context,
                              String strRelID,
                              String strQuantity,
                              String strStartEffectivityDate,
                              String strEndEffectivityDate)
        throws FrameworkException, Exception {

        Relationship sparePartRel = null;

        try {
            ContextUtil.startTransaction(context, true);

            sparePartRel = new Relationship(strRelID);
            sparePartRel.open(context);

            // Only the attributes with a non-null value are updated

            AttributeList specifiedAttributeList = new AttributeList();
            AttributeList relAttributeList = sparePartRel.getAttributes(context);
            AttributeItr relAttributeItr = new AttributeItr(relAttributeList);

            // set up names for symbolic name access later
            String quantityAttributeName = ATTRIBUTE_QUANTITY;
            String startEffAttributeName = ATTRIBUTE_START_EFFECTIVITY;
            String endEffAttributeName = ATTRIBUTE_END_EFFECTIVITY;

            // Only non-null arguments are written, so null keeps the stored value. An empty string
            // is still written.
            while (relAttributeItr.next()) {
                Attribute thisAttr = relAttributeItr.obj();
                if (strQuantity != null && thisAttr.getName().equals(quantityAttributeName)) {
                    thisAttr.setValue(strQuantity);
                    specifiedAttributeList.addElement(thisAttr);
                }
                if (strStartEffectivityDate != null && thisAttr.getName().equals(startEffAttributeName)) {
                    thisAttr.setValue(strStartEffectivityDate);
                    specifiedAttributeList.addElement(thisAttr);
                }
                if (strEndEffectivityDate != null && thisAttr.getName().equals(endEffAttributeName)) {
                    thisAttr.setValue(strEndEffectivityDate);
                    specifiedAttributeList.addElement(thisAttr);
                }
            }

            // set all the attributes
            sparePartRel.setAttributes(context, specifiedAttributeList);

            // commit the changes
            sparePartRel.update(context);

            sparePartRel.close(context);

            ContextUtil.commitTransaction(context);

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

        } finally {
            // be sure to close this relationship
            if ((sparePartRel != null) && sparePartRel.isOpen()) {
                sparePartRel.close(context);
            }
        }
    }


    /**
     * Revises this part into the given policy, revision and vault, carrying
     * over its subscriptions to the new revision.
     */
    public String triggerPolicyDevelopmentPartStateReviewPromoteAction(Context context,
                                                                       String policyName,
                                                                       String revision,
                                                                       String targetVault)
        throws FrameworkException {
        DomainObject newObj = null;

        try {
        	
            ContextUtil.startTransaction(context, true);
            // A null or empty vault falls back to the default vault.
            if (targetVault == null || targetVault.equals("")) {
                targetVault = getDefaultVault(context, null);
            }
            // Make sure there is a policy to target
            if (policyName == null || policyName.equals("")) {
                // If a policy is not specified, default to Production
                policyName = POLICY_PRODUCTION;
            }
            // Next, make sure there is a revision
            if (revision == null || revision.equals("")) {
                // A policy with no sequence leaves the revision as it was passed, null or empty,
                // when revisePart is called.
                Policy policy = new Policy(policyName);
                policy.open(context);
                if (policy.hasSequence()) {
                    revision = policy.getFirstInSequence();
                }
            }

            // The id is read before revising, so the subscriptions copied below come from this
            // revision.
            String id = getId(context);
            // The license check runs before the revise, so a failed check aborts before any new
            // revision exists.
            ComponentsUtil.checkLicenseReserved(context,new String[] {"ENO_PRT_TP"});

            // Seems like everything is good; revise the part
            newObj = revisePart(context, revision, targetVault);

            String newId = newObj.getId(context);

            // Role Based Subscriptions
            StringList roleBasedSubscriptionEntries =
                SubscriptionUtil.getSubscribersListByObject(context,
                                                            id,
                                                            "Part moved to Production",
                                                            false,
                                                            "object");
            int idx1 =  roleBasedSubscriptionEntries.size();
            String subIds[] = null;
            if (roleBasedSubscriptionEntries != null && idx1 > 0) {
                subIds = new String[idx1];
                for (int i=0;i<idx1;i++) {
                    String subEntry = (((String)roleBasedSubscriptionEntries.get(i))).toString();
                    // Each entry is cut at its first '|', and the text before it is used as a
                    // person name. An entry without '|' throws, and the whole revise is aborted.
                    subEntry = subEntry.substring(0,subEntry.indexOf('|'));
                    // The person is looked up with revision "-" in the vault named by this
                    // symbolic property.
                    subIds[i] = new BusinessObject(DomainConstants.TYPE_PERSON, subEntry,
                                                   "-", PropertyUtil.getSchemaProperty(context,"vault_eServiceProduction")).
                        getObjectId(context);
                }
                String subEvent = "Part moved to Production";
                // Subscribers found on the old revision are pushed onto the new revision for the
                // same event.
                SubscriptionUtil.createPushSubscription(context,
                                                        newId,
                                                        subEvent,
                                                        subIds,
                                                        "");
            }

            // User Based Subscriptions
            String subEvent2      = "Part moved to Production";

            MapList userBasedSubscriptionEntries = SubscriptionUtil.getPushSubscribersListByObject(context,
                                                                                                   id,
                                                                                                   subEvent2);
            int idx =  userBasedSubscriptionEntries.size();
            String userSubIds[] = null;
            if (userBasedSubscriptionEntries != null && idx > 0) {
                userSubIds = new String[idx];
                for (int i=0;i<idx;i++) {
                    // Each entry's "id" value is taken as the subscriber id for the push
                    // subscription.
                    userSubIds[i] = ((Map)userBasedSubscriptionEntries.get(i)).get("id").toString();
                }
                String subEvent1 = "Part moved to Production";
                SubscriptionUtil.createPushSubscription(context,
                                                        newId,
                                                        subEvent1,
                                                        userSubIds,
                                                        "");
            }

            // The policy is set only after the revise and the subscription copies. Any failure
            // before commit rolls back all of them.
            newObj.setPolicy(context, policyName);

            ContextUtil.commitTransaction(context);
            return newId;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }


    /**
     * Returns a boolean indicating whether an ECR can be attached to this part:
     * either it is the last revision and in the release state, or it is the
     * highest revision found by the release state check.
     * @param context the eMatrix Context object
     * @return boolean
     * @throws FrameworkException if operation fails
     */
   public boolean canAttachECR(Context context) throws FrameworkException {
        boolean canAttachECRFlag = false;
        try {

            String revisions = "";
            DomainObject lastRevision = new DomainObject(getLastRevision(context));
            String lastRev = lastRevision.getObjectId();
            Policy policy = getPolicy(context);
            String policyName = policy.toString();
            String releaseState = EngineeringUtil.getReleaseState(context,policyName);

            // The where expression runs a program with the release state of this part's policy. It
            // keeps only the revisions for which the program returns true.
            String expression = "program[emxServiceUtils -method checkRevisions ${OBJECTID} "+ releaseState.trim() + " HIGHEST_REVISION] == true";
            SelectList selectStmts = getObjectSelectList(6);
            selectStmts.addElement(SELECT_ID);
            selectStmts.addElement(SELECT_TYPE);
            selectStmts.addElement(SELECT_NAME);
            selectStmts.addElement(SELECT_REVISION);

            // Searches every revision and vault of objects with this part's type and name.
            MapList revList = DomainObject.findObjects( context, getType(context), getName(context),"*", "*", "*", expression, true, selectStmts);

            String curObjId = getId();

            String highestRevId = "";
            if (revList.size() > 0) {
                // The first found object is taken as the highest revision. If nothing is found,
                // the id stays empty, and a part that is not the last revision cannot attach an
                // ECR.
                highestRevId = (String) ((Map) revList.get(0)).get(DomainConstants.SELECT_ID);
            }
            // The last revision may attach only when its current state equals the release state.
            // Any other revision must be the one the check returned.
            if (curObjId.equalsIgnoreCase(lastRev)) {
                DomainObject lastRevObj = new DomainObject(lastRev);
                String curState = lastRevObj.getInfo(context,"current");
                if (releaseState.equals(curState))
                    canAttachECRFlag = true;
            } else {
                if (highestRevId.equalsIgnoreCase(curObjId))
                    canAttachECRFlag = true;
            }
            return canAttachECRFlag;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * Returns the objects connected through component substitution whose
     * standard component id is the given base part, each with its id and
     * standard component relationship id.
     * @param basePartId - Base part id.
     * @param pList - List of attributes to return.
     * @param lList - List of relationship selects.
     * @return MapList with "id" and "id[connection]" entries.
     * @throws FrameworkException if operation fails.
     *
     */
    public MapList getStandardComponents(Context context,
                                         String basePartId,
                                         StringList pList,
                                         StringList lList)
        throws FrameworkException, MatrixException {
        MapList standardComponentList = new MapList();
        ContextUtil.startTransaction(context, true);

        try {
            Pattern RelPattern = new Pattern(RELATIONSHIP_COMPONENT_SUBSTITUTION);
            String ObjPattern = "*";

            //set the where condition to filter from and to side of standard components
            String strWhereExp="("+SELECT_STANDARD_COMPONENT_ID+ " == \"" + basePartId + "\")";

            MapList whereUsedTree =
                FrameworkUtil.toMapList(getExpansionIterator(context,
                                                             RelPattern.getPattern(),
                                                             ObjPattern,
                                                             pList,
                                                             lList,
                                                             true,
                                                             true,
                                                             (short)0,
                                                             strWhereExp,
                                                             null,
                                                             (short)0,
                                                             false,
                                                             false,
                                                             (short)0,
                                                             false),
                                        (short)0, null,
                                        null, null, null);
            // create a map and put all the values required in it
            // finally put that Map in MapList to return it
            Map tempMap;
            for (int i = 0; i < whereUsedTree.size(); i++) {
                tempMap = (Map)whereUsedTree.get(i);
                HashMap tMap = new HashMap();
                String objectId = (String)tempMap.get("id");
                tMap.put("id", objectId);
                DomainObject childObj = new DomainObject(objectId);
                // Each row opens its object and issues a separate read, so cost grows with the
                // number of rows.
                childObj.open(context);
                String stdCompId =
                    childObj.getInfo(context, DomainConstants.SELECT_STANDARD_COMPONENT_REL_ID);
                // "id[connection]" holds the standard component relationship id read from the
                // object, not the connection id of the expansion row.
                tMap.put("id[connection]", stdCompId);
                standardComponentList.add(tMap);
            }
        } catch (Exception e) {
            // The commit below runs only on the success path, because this branch rethrows.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

        }
        ContextUtil.commitTransaction(context);
        return standardComponentList;
    }


    /**
     * Returns where-used information for this part, passing null for the
     * third filter of the general where-used lookup.
     *
     * @param context The context in which to execute the EMxQL statement
     * @throws FrameworkException
     *             if operation fails
     */
    public MapList getWhereUsed(Context context,
                                String pattern,
                                String type,
                                StringList pList,
                                StringList lList,
                                boolean displayExtColumns)

        throws FrameworkException, MatrixException {

        // Delegates to the general where-used lookup with null as the third filter.
        return getWhereUsed(context,
                            pattern,
                            type,
                            null,
                            pList,
                            lList,
                            displayExtColumns);
    }


    /**
     * Runs querySelect with "*" after the object where clause, passing in the list held from the
     * previous call. The returned list replaces the field.
     */
    public MapList getObjects(Context context,
                              String symbolicType,
                              String relPattern,
                              String objectPattern,
                              String objectWhere,
                              String revPattern,
                              boolean recurse,
                              StringList objectSelects,
                              boolean getTo) throws FrameworkException {
        try {

            _ECRList =
                querySelect(context, symbolicType, relPattern, objectPattern,
                            objectWhere, "*", revPattern, recurse, objectSelects,
                            _ECRList, getTo);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return _ECRList;
    }


    /**
     * Lists the parents of this part over EBOM, then adds Alternate, Spare Part and Substituted
     * Component users, and optionally GBOM To and Assigned Part users.
     */
    public MapList getWhereUsed(Context context, String recurseToLevel, String recurse, String showRelationship, StringList busSelects, StringList relSelects, boolean polymorphic ) throws FrameworkException, MatrixException    {
        // All steps share one transaction. It is committed on success. On any exception it is
        // aborted and the exception is rethrown wrapped in a FrameworkException.
        ContextUtil.startTransaction(context, true);
        try {
    final String strObjectId= getId();
    DomainObject domObj = new DomainObject(strObjectId);
    String strSupersededState = FrameworkUtil.lookupStateName(context, POLICY_CONFIGURED,
            "state_Superseded");
    String strSuperseded = "current!=" + strSupersededState;
    String releaseState = EngineeringUtil.getReleaseState(context, POLICY_EC_PART);
    String state_Complete = FrameworkUtil.lookupStateName(context, POLICY_APPLICATION_PART, "state_Complete");
    short recurseLevel = 0;
    // A null, "null" or empty level becomes 0, which the expansion takes as all levels. -1 is
    // handled further down. Text that is not a number makes parseShort throw, and the call fails
    // through the outer catch.
    if (recurseToLevel == null || "null".equalsIgnoreCase(recurseToLevel) || "".equalsIgnoreCase(recurseToLevel)) {
        recurseLevel = 0;
    } else {
        recurseLevel = Short.parseShort(recurseToLevel);
    }
    short reqdRecurse = 1;
    // The mode defaults to 1. Mode 0 keeps only the highest revision in the complete or release
    // state, and mode 2 keeps revision chain ends. Any other value only leaves out the Superseded
    // state of the Configured Part policy.
    if (recurse == null || "null".equalsIgnoreCase(recurse) || "".equalsIgnoreCase(recurse)) {
        reqdRecurse = 1;
    } else {
        reqdRecurse = Short.parseShort(recurse);
    }
    String objPattern = "*";
    // The first expansion walks EBOM toward parents, since getTo is true and getFrom is false.
    Pattern relPatternObj = new Pattern(RELATIONSHIP_EBOM);
    MapList relnexpnLst;
    // -1 is sent to the expansion as 0, all levels. After the expansion it also triggers the
    // top-level filter.
    if(reqdRecurse == 0){
        short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
        domObj.open(context);
        // The object is opened only to read its policy name. Development policies are checked
        // against the Complete state and all others against the EC Part release state.
        String classification = EngineeringUtil.getPolicyClassification(context, domObj.getPolicy().getName());
        String pattern;
        if(classification.equalsIgnoreCase("Development")) {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + state_Complete.trim() + " HIGHEST_REVISION] == true";
        }
        else {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + releaseState.trim() + " HIGHEST_REVISION] == true";
        }
        domObj.close(context);
        // The program expression is evaluated for each object found, so only objects for which
        // checkRevisions returns true are kept.
        relnexpnLst = FrameworkUtil.toMapList(getExpansionIterator(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, pattern, null, (short)0, false, false, (short)0, polymorphic), (short) 0, null, null, null, null);
        }
        
    	else if(reqdRecurse == 2){
            // Mode 2 expands like the default mode and then keeps only rows that are a chain end,
            // as worked out below.
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
        	MapList relnObjList = FrameworkUtil.toMapList(getExpansionIterator(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, strSuperseded, null, (short)0, false, false, (short)0, polymorphic), (short) 0, null, null, null, null);
    		MapList relnObjListTemp = new MapList();

            // Each row needs a "last.id" value, so the caller's busSelects must ask for it.
            if (relnObjList.size() > 0) {
            try {
            String chainEnd = "";
            String previousObjId = "";
            final String RELATION_EBOM = DomainConstants.RELATIONSHIP_EBOM;
            String mqlQuery = "print bus $1 select $2 dump ;";
            // collect, per result, the latest revision that still has an EBOM connection
            Map map_RelNFixedObj = new HashMap();
            // For each row, start at its last revision. If that revision has EBOM to-ids, it is
            // the chain end. If not, step back through previous.id until a revision has them. If
            // no earlier revision exists, the last revision checked is the chain end. Example:
            // revisions A, B, C where only A and B have EBOM children. C fails and B succeeds, so
            // B is the chain end, and a row for A or C is dropped.
            for (int i = 0; i < relnObjList.size(); i++) {
            	String lastId = (String)((Map)relnObjList.get(i)).get("last.id");
            	// The ids go in as $1 and $2 parameters instead of being built into the command
            	// text.
            	String nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { lastId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
            	 if (nextId == null || nextId.equals("")) {
    			 		while("".equals(nextId) ) {
                    previousObjId = MqlUtil.mqlCommand(context, mqlQuery, new String[] {lastId,"previous.id"});
    				previousObjId = previousObjId.trim();
    				if("".equals(previousObjId)){
    	            	chainEnd = lastId;
    	            	break;
    	            }
    				nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { previousObjId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
    			    if("".equals(nextId)) {
    			    	lastId = previousObjId;
    			    }
    				chainEnd = previousObjId;
    			 	}
            	}
            	else {
            		chainEnd = lastId;
            	}
            	// The map keys act as a set, so rows that lead to the same chain end add only one
            	// key.
            	if (!map_RelNFixedObj.containsKey(chainEnd))
            		 map_RelNFixedObj.put(chainEnd,"");
            }
            int indx = 0;
    		// A row is kept only if its own "id" is a chain end. If several rows share that id,
    		// all of them stay.
    		while(indx < relnObjList.size()) {
    			Map tempValueMapList = (Map) relnObjList.get(indx);
    			String id = (String) tempValueMapList.get("id");
    			if(map_RelNFixedObj.containsKey(id))
    				relnObjListTemp.add(tempValueMapList);
    			indx = indx + 1;
    		}
            }
            catch (FrameworkException e) {
            	// If an MQL lookup fails, the error is only printed. Rows already copied stay in
            	// the result, and the call goes on.
            	e.printStackTrace();
            }
        	}
    		relnexpnLst = relnObjListTemp;
    	} else { 
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    		relnexpnLst = FrameworkUtil.toMapList(getExpansionIterator(context,
                relPatternObj.getPattern(),
                objPattern,
                busSelects,
                relSelects,
                true,
                false,
                expandLevel, strSuperseded, null, (short)0, false, false, (short)0, polymorphic), (short) 0, null, null, null, null);
    	}

        // For -1, only rows whose "to[EBOM]" is False are kept, meaning parents that are not
        // themselves EBOM children. A row without that key is dropped, so busSelects must include
        // "to[EBOM]" or the list comes back empty.
        if(recurseLevel == -1) {
            Map mapData;
        	MapList filteredList = new MapList(relnexpnLst.size());
            for (int i = 0; i < relnexpnLst.size(); i++) {
                mapData = (Map) relnexpnLst.get(i);
                boolean flag = false;

                if(mapData.containsKey("to[EBOM]") && mapData.get("to[EBOM]").toString().equalsIgnoreCase("False"))
                {
                    flag = true;
                }

                if(flag)
                    filteredList.add(mapData);
            }

            relnexpnLst = filteredList;
        }
        // The EBOM list becomes the result. Everything found below is appended to this same list.
        _whereUsedList = relnexpnLst;
        // The pattern stays null, with no object filter, unless the mode is 0.
        String pattern = null;
        relPatternObj = new Pattern(RELATIONSHIP_ALTERNATE);
        relPatternObj.addPattern(RELATIONSHIP_SPARE_PART);
        relPatternObj.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);
        // GBOM To and Assigned Part are followed only when Variant Configuration is registered and
        // showRelationship is not null. "All" adds both. The feature, structure, product and
        // configuration types add GBOM To, and Builds adds Assigned Part.
        if(FrameworkUtil.isSuiteRegistered(context, "appVersionVariantConfiguration", false, null, null)){
        	 if (showRelationship != null ){
		          if ( showRelationship.equalsIgnoreCase("All") ) {
		        	  relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
		          else if (showRelationship.equalsIgnoreCase(CONFIGURATION_FEATURES) || 
		        		showRelationship.equalsIgnoreCase(LOGICAL_STRUCTURES) || 
		        		showRelationship.equalsIgnoreCase(PRODUCTS) || 
		        		showRelationship.equalsIgnoreCase(PRODUCT_CONFIGURATION)) {
		              relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		          }
		          else if(showRelationship.equalsIgnoreCase(BUILDS)){
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
        	 }
        }
        domObj.open(context);
        String classification = EngineeringUtil.getPolicyClassification(context, domObj.getPolicy().getName());
        if(reqdRecurse==0){
            if(classification.equalsIgnoreCase("Development")) {
                pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + state_Complete.trim() + " HIGHEST_REVISION] == true";
            }
            else {
                pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + releaseState.trim() + " HIGHEST_REVISION] == true";
            }
        }

        domObj.close(context);
    	// This second expansion covers all levels, whatever recurseToLevel says.
    	MapList list = FrameworkUtil.toMapList( getExpansionIterator(
                context, relPatternObj.getPattern(), objPattern,
                busSelects, relSelects, true, false, (short) 0, pattern, null, (short)0, false, false, (short)0,polymorphic), (short) 0,
                null, null, null, null);
        if ( list.size() > 0 ) {
            String type = ""; 
            Map map = null;
            Iterator objectItr = list.iterator();
            DomainObject domGBOMObj = new DomainObject();
            Pattern pattern_gbom = new Pattern(RELATIONSHIP_GBOM_FROM);
            pattern_gbom.addPattern(RELATIONSHIP_PRECISE_BOM);
            String types = "";
            
            StringList selectList = new StringList(2);
            selectList.addElement("id[connection]");
            selectList.addElement("name[connection]");
          
            StringList selectObjectList = new StringList(6);
            selectObjectList.addElement("id");
            selectObjectList.addElement("type");
            selectObjectList.addElement("name");
            selectObjectList.addElement("revision");
            selectObjectList.addElement("current");
            selectObjectList.addElement("description");
            selectObjectList.addElement("policy");
            while (objectItr.hasNext()) {
                map = (Map) objectItr.next();
                type = (String) map.get(SELECT_TYPE);
                // A Substitute row is not added itself. In its place come the objects one level
                // away on either side over Standard Component or Component Substitution.
                if(type.equalsIgnoreCase(TYPE_SUBSTITUTE)) {
                    Part partObject = new Part((String) map.get(SELECT_ID));
                    final String PATTERN_CREATE_GENERIC = RELATIONSHIP_STANDARD_COMPONENT + "," + RELATIONSHIP_COMPONENT_SUBSTITUTION;
                    // Rows added here and below carry only the fixed selects above, not the
                    // caller's busSelects and relSelects.
                    MapList compSubtList = partObject.expandSelect(context, PATTERN_CREATE_GENERIC, "*", selectObjectList, selectList, true, true, (short) 1, null, null, null, false);
                    _whereUsedList.addAll(compSubtList);
                    
                }
                else if(type.equalsIgnoreCase(TYPE_GBOM)) {
                	// A GBOM row can only be reached over GBOM To, which is added only when
                	// showRelationship is not null.
                	if (showRelationship.equals("All")){
                		types = LOGICAL_STRUCTURES + "," + CONFIGURATION_FEATURES + "," + PRODUCTS + "," + PRODUCT_CONFIGURATION;
                	}
                	else {
                		types = showRelationship;
                	}
                	
                    domGBOMObj.setId((String) map.get(SELECT_ID));
                    // Only related objects whose type is named in types are added. For anything
                    // other than "All", that is the showRelationship value itself.
                    MapList mlist = domGBOMObj.getRelatedObjects(context, pattern_gbom.getPattern(), types, selectObjectList, selectList, true, false, (short) 1, "", "");
                    _whereUsedList.addAll(mlist);
                } else {
                	// Alternate, Spare Part and other rows are added as the expansion returned
                	// them.
                	_whereUsedList.add(map);
                    
                }
            }
        }
            ContextUtil.commitTransaction(context);
        return _whereUsedList;
        }
        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


    
    
    /**
     * Works like the other getWhereUsed, but strRelationshipPattern is passed to every EBOM query.
     * Connection rows also get "level", and GBOM expansion runs to all levels.
     */
    public MapList getWhereUsed(Context context, 
                                String recurseToLevel, 
                                String recurse, 
                                String showRelationship, 
                                StringList busSelects, 
                                StringList relSelects, 
                                boolean polymorphic,
                                String strRelationshipPattern) throws FrameworkException, MatrixException    {
        // The EBOM part runs outside a transaction. Every exception is wrapped in a
        // FrameworkException.
        try {
    final String strObjectId= getId();
    DomainObject domObj = new DomainObject(strObjectId);
    String strSupersededState = FrameworkUtil.lookupStateName(context, POLICY_CONFIGURED,
            "state_Superseded");
    String strSuperseded = "current!=" + strSupersededState;

    short recurseLevel = 0;
    if (recurseToLevel == null || "null".equalsIgnoreCase(recurseToLevel) || "".equalsIgnoreCase(recurseToLevel)) {
        recurseLevel = 0;
    } else {
        recurseLevel = Short.parseShort(recurseToLevel);
    }
    short reqdRecurse = 1;
    if (recurse == null || "null".equalsIgnoreCase(recurse) || "".equalsIgnoreCase(recurse)) {
        reqdRecurse = 1;
    } else {
        reqdRecurse = Short.parseShort(recurse);
    }
    String objPattern = "*";
    Pattern relPatternObj = new Pattern(RELATIONSHIP_EBOM);
    MapList relnexpnLst;
    if(reqdRecurse == 0){
        short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    	// The state names are looked up only for mode 0, the only mode that uses them.
    	String releaseState = EngineeringUtil.getReleaseState(context, POLICY_EC_PART);
        String state_Complete = FrameworkUtil.lookupStateName(context, POLICY_APPLICATION_PART, "state_Complete");
        domObj.open(context);
        String classification = EngineeringUtil.getPolicyClassification(context, domObj.getPolicy().getName());
        String pattern;
        if(classification.equalsIgnoreCase("Development")) {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + state_Complete.trim() + " HIGHEST_REVISION] == true";
        }
        else {
            pattern = "program[emxServiceUtils -method checkRevisions ${OBJECTID} " + releaseState.trim() + " HIGHEST_REVISION] == true";
        }
        domObj.close(context);
        relnexpnLst = domObj.getRelatedObjects(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, pattern, null, (short)0, false, false, (short)0, null, null, null, null, strRelationshipPattern);
        }
        
    	else if(reqdRecurse == 2){
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    		MapList relnObjList = domObj.getRelatedObjects(context, relPatternObj.getPattern(), objPattern, busSelects, relSelects, true, false, expandLevel, strSuperseded, null, (short)0, false, false, (short)0, null, null, null, null, strRelationshipPattern);
    		MapList relnObjListTemp = new MapList();

            if (relnObjList.size() > 0) {
            try {
            String chainEnd = "";
            String previousObjId = "";
            final String RELATION_EBOM = DomainConstants.RELATIONSHIP_EBOM;
            String mqlQuery = "print bus $1 select $2 dump ;";
            // collect, per result, the latest revision that still has an EBOM connection
            Map map_RelNFixedObj = new HashMap();
            for (int i = 0; i < relnObjList.size(); i++) {
            	String lastId = (String)((Map)relnObjList.get(i)).get("last.id");
            	String nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { lastId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
            	 if (nextId == null || nextId.equals("")) {
    			 	while("".equals(nextId) ) {
    			 		previousObjId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { lastId, "previous.id" });
    			 		previousObjId = previousObjId.trim();
    			 		if("".equals(previousObjId)){
    			 			chainEnd = lastId;
    			 			break;
    			 		}
    			 		nextId = MqlUtil.mqlCommand(context, mqlQuery, new String[] { previousObjId, "relationship[" + RELATION_EBOM + "].to.id" }).trim();
    			 		if("".equals(nextId)) {
    			 			lastId = previousObjId;
    			 		}
    			 		chainEnd = previousObjId;
    			 	}
            	}
            	else {
            		chainEnd = lastId;
            	}
            	if (!map_RelNFixedObj.containsKey(chainEnd))
            		 map_RelNFixedObj.put(chainEnd,"");
            }
            int indx = 0;
    		while(indx < relnObjList.size()) {
    			Map tempValueMapList = (Map) relnObjList.get(indx);
    			String id = (String) tempValueMapList.get("id");
    			if(map_RelNFixedObj.containsKey(id))
    				relnObjListTemp.add(tempValueMapList);
    			indx = indx + 1;
    		}
            }
            catch (FrameworkException e) {
            	e.printStackTrace();
            }
        	}
    		relnexpnLst = relnObjListTemp;
    	} else { 
            short expandLevel = recurseLevel == -1 ? (short) 0 : recurseLevel;
    		relnexpnLst = domObj.getRelatedObjects(context,
                relPatternObj.getPattern(),
                objPattern,
                busSelects,
                relSelects,
                true,
                false,
                expandLevel, strSuperseded, null, (short)0, false, false, (short)0, null, null, null, null, strRelationshipPattern);
    	}

        if(recurseLevel == -1) {
            Map mapData;
        	MapList filteredList = new MapList(relnexpnLst.size());
            for (int i = 0; i < relnexpnLst.size(); i++) {
                mapData = (Map) relnexpnLst.get(i);
                boolean flag = false;

                if(mapData.containsKey("to[EBOM]") && mapData.get("to[EBOM]").toString().equalsIgnoreCase("False"))
                {
                    flag = true;
                }

                if(flag)
                    filteredList.add(mapData);
            }

            relnexpnLst = filteredList;
        }
        _whereUsedList = relnexpnLst;
        relPatternObj = new Pattern(RELATIONSHIP_ALTERNATE);
        relPatternObj.addPattern(RELATIONSHIP_SPARE_PART);
        relPatternObj.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);
        if(FrameworkUtil.isSuiteRegistered(context, "appVersionVariantConfiguration", false, null, null)){
        	 if (showRelationship != null ){
		          if ( showRelationship.equalsIgnoreCase("All") ) {
		        	  relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
		          else if (showRelationship.equalsIgnoreCase(CONFIGURATION_FEATURES) || 
		        		showRelationship.equalsIgnoreCase(LOGICAL_STRUCTURES) || 
		        		showRelationship.equalsIgnoreCase(PRODUCTS) || 
		        		showRelationship.equalsIgnoreCase(PRODUCT_CONFIGURATION)) {
		              relPatternObj.addPattern(RELATIONSHIP_GBOM_TO);
		          }
		          else if(showRelationship.equalsIgnoreCase(BUILDS)){
		        	  relPatternObj.addPattern(RELATIONSHIP_ASSIGNED_PART);
		          }
        	 }
        }
		// The transaction covers only the second expansion and is committed before the
		// sub-expansions run.
		ContextUtil.startTransaction(context, true);
	    MapList list;
		try {
	    	// recurseLevel is passed through unchanged here, including -1.
	    	list = FrameworkUtil.toMapList( getExpansionIterator(
	                context, relPatternObj.getPattern(), objPattern,
	                busSelects, relSelects, true, false, recurseLevel, null, null, (short)0, false, false, (short)0, polymorphic), (short) 0,
	                null, null, null, null);
		}
		catch (FrameworkException e) {
			// The abort comes before the rethrow. The outer catch then wraps the exception once
			// more.
			ContextUtil.abortTransaction(context);
			throw e;
		}

        ContextUtil.commitTransaction(context);
        if ( list.size() > 0 ) {
            String type = ""; 
            Map map = null;
            Iterator objectItr = list.iterator();
            DomainObject domGBOMObj = new DomainObject();
            Pattern pattern_gbom = new Pattern(RELATIONSHIP_GBOM_FROM);
            pattern_gbom.addPattern(RELATIONSHIP_PRECISE_BOM);
            String types = "";
            
            StringList selectList = new StringList(2);
            selectList.addElement("id[connection]");
            selectList.addElement("name[connection]");
            selectList.addElement("level");
          
            StringList selectObjectList = new StringList(6);
            selectObjectList.addElement("id");
            selectObjectList.addElement("type");
            selectObjectList.addElement("name");
            selectObjectList.addElement("revision");
            selectObjectList.addElement("current");
            selectObjectList.addElement("description");
            selectObjectList.addElement("policy");
            while (objectItr.hasNext()) {
                map = (Map) objectItr.next();
                type = (String) map.get(SELECT_TYPE);
                if(type.equalsIgnoreCase(TYPE_SUBSTITUTE)) {
                    Part partObject = new Part((String) map.get(SELECT_ID));
                    final String PATTERN_CREATE_GENERIC = RELATIONSHIP_STANDARD_COMPONENT + "," + RELATIONSHIP_COMPONENT_SUBSTITUTION;
                    MapList compSubtList = partObject.expandSelect(context, PATTERN_CREATE_GENERIC, "*", selectObjectList, selectList, true, true, (short) 1, null, null, null, false);
                    _whereUsedList.addAll(compSubtList);
                    
                }
                else if(type.equalsIgnoreCase(TYPE_GBOM)) {
                	if (showRelationship.equals("All")){
                		types = LOGICAL_STRUCTURES + "," + CONFIGURATION_FEATURES + "," + PRODUCTS + "," + PRODUCT_CONFIGURATION;
                	}
                	else {
                		types = showRelationship;
                	}
                	
                    domGBOMObj.setId((String) map.get(SELECT_ID));
                    // Level 0 here follows GBOM From and Precise BOM through all levels, not just
                    // one.
                    MapList mlist = domGBOMObj.getRelatedObjects(context, pattern_gbom.getPattern(), types, selectObjectList, selectList, true, false, (short) 0, "", "");
                    _whereUsedList.addAll(mlist);
                } else {
                	_whereUsedList.add(map);
                    
                }
            }
        }
        return _whereUsedList;
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }


    /**
     * Each args entry is "partId|names". The result keeps only the EBOM rows whose object id shows
     * up in the expansion of every listed part. Each row gets "whereUsed" set to "true" or
     * "false". Empty args return an empty list, and any failure comes back as a
     * FrameworkException.
     */
    public static MapList getCommonParts(Context context, String[] args, StringList objectSelects, StringList relSelects, short recurse) throws FrameworkException {
        MapList listCommonParts = new MapList();

        try {
            int argsSize = args.length;
            for (int i = 0; i < argsSize; i++) {
                StringTokenizer strTok = new StringTokenizer(args[i], "|");
                // The part id is the first token. An empty entry, or one made only of separators,
                // makes nextToken throw, and the catch below wraps that.
                String strPartOID = strTok.nextToken().trim();
                String commonPartNames = "";
                if (strTok.hasMoreTokens()) {
                    commonPartNames = strTok.nextToken().trim();
                }

                // get the EBOM paths
                Part part = new Part(strPartOID);
                part.open(context);
                MapList listEBOM = part.getEBOMs(context, objectSelects, relSelects, false, recurse, false);
                Iterator EBOMItr;
                Map curMap;

                // The first part seeds the list. There is nothing to intersect with yet.
                if (i == 0) {
                    // Initially we just want to add each expanded structure
                    // that is requested into the result list. Note that no
                    // comparison is needed here since there are no scopes to compare
                    // against.
                    for (EBOMItr = listEBOM.iterator(); EBOMItr.hasNext();) {
                        curMap = (Map) EBOMItr.next();
                        if (commonPartNames.indexOf((String) curMap.get(DomainObject.SELECT_NAME)) >= 0) {
                            curMap.put("whereUsed", "true");
                        } else {
                            curMap.put("whereUsed", "false");
                        }
                        listCommonParts.add(curMap);
                    }
                } else {
                    // Each subsequent expanded structure that is requested needs to be
                    // compared against the master scope list. If the part does not
                    // currently exist in the master scope list, then it is
                    // removed.
                    MapList resultList = new MapList();
                    // From the second part on, a row survives only if its id is already in the
                    // list. Rows are matched by a linear scan, so the cost grows with the product
                    // of the two list sizes.
                    for (EBOMItr = listEBOM.iterator(); EBOMItr.hasNext();) {
                        curMap = (Map) EBOMItr.next();
                        if (commonPartNames.indexOf((String) curMap.get(DomainObject.SELECT_NAME)) >= 0) {
                            curMap.put("whereUsed", "true");
                        } else {
                            curMap.put("whereUsed", "false");
                        }
                        boolean found = false;
                        String oid = (String) curMap.get(DomainObject.SELECT_ID);
                        for (Iterator curItr = listCommonParts.iterator(); curItr.hasNext();) {
                            Map resultMap = (Map) curItr.next();
                            String resultsOID = (String) resultMap.get(DomainObject.SELECT_ID);
                            if (resultsOID.equals(oid)) {
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            // The kept map comes from this expansion, so its "whereUsed" flag
                            // reflects the names given with this part.
                            resultList.add(curMap);
                        }
                    }
                    // Later rounds compare only against the survivors. Once the list is empty it
                    // stays empty.
                    listCommonParts = resultList;
                }
            }

        } catch (Exception e) {
            FrameworkException fe = new FrameworkException(e);
            throw fe;
        }

        return (listCommonParts);
    }


    /**
     * For each root (first "|" token of each entry), expands the EBOM down to recurseToLevel.
     * Every row whose child is strPartsToDisconnect is then replaced. With bConnectStandardComp,
     * the existing connection and its standard components are redirected to strPartToConnectRel.
     * Otherwise the connection is removed and, if a replacement is given, a new EBOM connection
     * with the same attributes is made. All of this runs in one transaction.
     */
    public static void updateEBOM(Context context, String[] strEBOMRels, String strPartsToDisconnect, String strPartToConnectRel, boolean bConnectStandardComp, short recurseToLevel) throws FrameworkException {
        // Without a replacement part there is nothing to redirect to, so the standard-component
        // path is turned off.
        if ((strPartToConnectRel == null) || (strPartToConnectRel.equalsIgnoreCase("null")) || (strPartToConnectRel.equals(""))) {
            bConnectStandardComp = false;
        }
        StringList objectSelectList = new StringList(1);
        StringList relselects = new StringList(1);
        objectSelectList.addElement(SELECT_ID);

        // "id[connection]" yields the relationship id of each expanded row; the disconnect and
        // redirect steps need it.
        relselects.addElement("id[connection]");
        try {
            ContextUtil.startTransaction(context, true);
            // iterate through the root parts
            for (int iCount = 0; iCount < strEBOMRels.length; iCount++) {

                StringTokenizer st = new StringTokenizer(strEBOMRels[iCount], "|");
                String strPartContainingEBOM = st.nextToken().trim();
                Part partContainingEBOM = new Part(strPartContainingEBOM);
                partContainingEBOM.open(context);
                MapList listEBOMs = partContainingEBOM.getEBOMs(context, objectSelectList, relselects, false, recurseToLevel, false);

                // iterate through the 'relationships' to disconnect
                for (Iterator i = listEBOMs.iterator(); i.hasNext();) {
                    Map curMap = (Map) i.next();
                    String curPartID = (String) curMap.get(SELECT_ID);
                    // Only rows whose child is the part being replaced are touched, matched by id.
                    if (!curPartID.equals(strPartsToDisconnect)) {
                        continue;
                    }
                    String con_id = (String) curMap.get("id[connection]");
                    DomainRelationship relationshipToDisconnect = new DomainRelationship(con_id);
                    relationshipToDisconnect.open(context);
                    // Read before removeEBOM so the attributes can be copied onto the new
                    // connection below.
                    Map tAttrMap = relationshipToDisconnect.getAttributeMap(context, true);
                    MapList stdComps = new MapList();

                    if (bConnectStandardComp) {
                        Part SrcPart = new Part(strPartsToDisconnect);
                        SrcPart.open(context);
                        // Looked up against the old part id before its relationship is redirected
                        // away from it.
                        stdComps = partContainingEBOM.getStandardComponents(context, strPartsToDisconnect, objectSelectList, relselects);
                        // setToObject keeps the same relationship id and its attributes; only the
                        // to-end changes.
                        DomainRelationship.setToObject(context, con_id, new Part(strPartToConnectRel));
                    } else {
                        partContainingEBOM.removeEBOM(context, con_id);
                    }
                    // Same null / "null" / empty test as at the top. Without a replacement,
                    // matching rows are only removed.
                    if ((strPartToConnectRel != null) && (!strPartToConnectRel.equalsIgnoreCase("null")) && (!strPartToConnectRel.equals(""))) {
                        Part connectedPart = new Part(strPartToConnectRel);
                        connectedPart.open(context);
                        if (bConnectStandardComp) {
                            for (Iterator k = stdComps.iterator(); k.hasNext();) {
                                Map curStdCompMap = (Map) k.next();
                                DomainObject stdCompPart = new DomainObject((String) curStdCompMap.get(SELECT_ID));
                                stdCompPart.open(context);
                                String stdCompRel = (String) curStdCompMap.get("id[connection]");
                                DomainRelationship.setToObject(context, stdCompRel, connectedPart);
                            }
                        } else {
                            // New EBOM connection from the root to the replacement, carrying the
                            // attributes read from the removed one.
                            DomainRelationship rel = DomainRelationship.connect(context, partContainingEBOM, RELATIONSHIP_EBOM, connectedPart);
                            rel.setAttributeValues(context, tAttrMap);
                        }
                    }
                }
            }

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            ContextUtil.commitTransaction(context);
        }
    }


    /**
     * "HIGHEST_AND_RELEASED" (any case) is checked locally. It is true only when this object is
     * the last revision and its current state is the release state. Any other value is passed to
     * the checkRevisions JPO, where exit status 0 means true.
     */
    public boolean checkRevisionStateAndCriteria(Context context, String objectIds, String requiredState) throws FrameworkException, MatrixException {
        String strObjectId = getObjectId(context);
        int exitStatus = 1;

        if (requiredState.equalsIgnoreCase("HIGHEST_AND_RELEASED")) {
            // This object's id is compared with the last revision's id.
            if (getLastRevision(context).getObjectId(context).equals(strObjectId) && getInfo(context, "current").equals(Part.STATE_PART_RELEASE))
                exitStatus = 0;
        } else {
            exitStatus = JPO.invoke(context, "emxServiceUtils", null, "checkRevisions", new String[] { strObjectId, objectIds, requiredState });
        }

        return (exitStatus == 0) ? true : false;
    }


    /**
     * Finds parts governed by any equivalent policy whose current state is neither the release nor
     * the obsolete state of the manufacturer equivalent policy. With policies P1 and P2 the clause
     * reads: policy matchlist 'P1,P2' ',' && (current != R && current != O).
     */
    public MapList getInProcessManufacturerEquivalents(Context context, StringList selectables, String whereExpression) throws FrameworkException {
        StringList listTypes = EngineeringUtil.getEquivalentPolicies(context, Part.TYPE_PART);
        String equivPoliciesWhere = "policy matchlist '";
        for (int i = 0; i < listTypes.size(); i++) {
            if (i != 0)
                equivPoliciesWhere += ",";
            equivPoliciesWhere += (String) listTypes.get(i);
        }
        // Closes the policy list and supplies "," as the matchlist separator.
        equivPoliciesWhere += "' ',' ";
        String releaseState = EngineeringUtil.getReleaseState(context, Part.POLICY_MANUFACTURER_EQUIVALENT);
        String obsoleteState = FrameworkUtil.lookupStateName(context, Part.POLICY_MANUFACTURER_EQUIVALENT, "state_Obsolete");
        equivPoliciesWhere += " && (current != " + releaseState + " && current != " + obsoleteState + ")";
        return DomainObject.findObjects(context, Part.TYPE_PART, "*", "*", "*", "*", equivPoliciesWhere, true, selectables);
    }


    /**
     * Combines two sources. The first is level-2 rows of the two-level expansion, reached through
     * a location equivalent object. The second is the direct manufacturer equivalents from the
     * one-level query. Level-1 rows of the first expansion are dropped, so direct equivalents are
     * not counted twice.
     */
    public MapList getManufacturerEquivalents(Context context, StringList objectSelect, StringList relSelect) throws FrameworkException {
        MapList tObjectList = new MapList();

        MapList relList = new MapList();
        MapList manufList = new MapList();
        try {

            StringBuffer RelTypes = new StringBuffer(RELATIONSHIP_LOCATION_EQUIVALENT);
            RelTypes.append(',');
            RelTypes.append(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
            StringBuffer objectTypes = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
            objectTypes.append(',');
            objectTypes.append(TYPE_PART);
            relList = getRelatedObjects(context, RelTypes.toString(), objectTypes.toString(), objectSelect, relSelect, false, true, (short) 2, null, null);
            manufList = getRelatedObjects(context, RELATIONSHIP_MANUFACTURER_EQUIVALENT, TYPE_PART, objectSelect, relSelect, false, true, (short) 1, null, null);
            for (int index = 0; index < relList.size(); index++) {
                Map listMap = (Map) relList.get(index);
                String objLevel = (String) listMap.get("level");
                if ("2".equals(objLevel)) {
                    tObjectList.add(listMap);
                }
            }
            for (int index = 0; index < manufList.size(); index++) {
                Map listMap = (Map) manufList.get(index);
                tObjectList.add(listMap);
            }

        } catch (FrameworkException ex) {
            throw ex;
        }

        return tObjectList;
    }


    /**
     * Runs the full fetch of getManufacturerEquivalents and only tests for a non-empty result.
     */
    public boolean hasManufacturerEquivalents(Context context, StringList objectSelect, StringList relSelect) throws FrameworkException {
        boolean hasEquivalents = false;
        try {
            MapList tCPList = getManufacturerEquivalents(context, objectSelect, relSelect);
            if (tCPList.size() > 0) {
                hasEquivalents = true;
            }
        } catch (FrameworkException ex) {
            throw ex;
        }
        return hasEquivalents;
    }


    /**
     * Connects each given id to this part as a manufacturer equivalent, skipping ids that are
     * already connected. Null or empty input just commits an empty transaction. Any failure aborts
     * the transaction and is rethrown as a FrameworkException.
     */
    public void addManufacturerEquivalentParts(Context context, String[] partsToAdd) throws FrameworkException {

        MapList relList = null;
        MapList manufactList = null;
        StringList existingIds = null;
        String thisIdString = getInfo(context, "id");
        try {
            ContextUtil.startTransaction(context, true);

            // Need to deal with the case where 1 or more parts selected are already manufact equiv.
            if (partsToAdd != null && partsToAdd.length > 0) {
                existingIds = new StringList();
                StringList objectSelect = new StringList(3);
                objectSelect.addElement(SELECT_ID);
                objectSelect.addElement(SELECT_TYPE);
                objectSelect.addElement(SELECT_NAME);
                StringList relSelect = new StringList(1);
                objectSelect.addElement("id[connection]");
                relList = getRelatedObjects(context, RELATIONSHIP_LOCATION_EQUIVALENT + "," + RELATIONSHIP_MANUFACTURER_EQUIVALENT,
                        TYPE_LOCATION_EQUIVALENT_OBJECT + "," + TYPE_PART, objectSelect, null, false, true, (short) 2, null, null);
                manufactList = getRelatedObjects(context, "Manufacturer Equivalent", TYPE_PART, objectSelect, relSelect, false, true, (short) 1, null, null);
                DomainObject tPart = null;
                // Already-connected ids are collected the same way getManufacturerEquivalents
                // builds its list.
                for (int index = 0; index < relList.size(); index++) {
                    Map listMap = (Map) relList.get(index);
                    String objLevel = (String) listMap.get("level");
                    if ("2".equals(objLevel)) {
                        existingIds.add((String) listMap.get("id"));
                    }
                }
                for (int index = 0; index < manufactList.size(); index++) {
                    Map listMap = (Map) manufactList.get(index);
                    existingIds.add((String) listMap.get("id"));
                }
                Vector newIds = new Vector(partsToAdd.length);
                for (int index = 0; index < partsToAdd.length; index++) {
                    newIds.addElement(partsToAdd[index]);
                }
                // warn about incoming parts that are already connected and
                // drop them from the list of parts to connect
                for (int index = 0; index < existingIds.size(); index++) {
                    String id = (String) existingIds.elementAt(index);
                    if (newIds.contains(id)) {
                        DomainObject object = new DomainObject(id);
                        String objType = i18nNow.getTypeI18NString(object.getType(context), context.getSession().getLanguage());
                        String objName = object.getName(context);
                        String revName = object.getRevision(context);
                        String alreadyConnStr = EngineeringUtil.i18nStringNow(context, "emxEngineeringCentral.Common.AlreadyConnected", context.getSession().getLanguage());
                        String finalStr = objType + " " + objName + " " + revName + " " + alreadyConnStr;
                        // The warning is shown to the user; processing goes on with the remaining
                        // ids.
                        MqlUtil.mqlCommand(context, "warning $1", new String[] { finalStr });
                        newIds.remove(id);
                    }
                }
                String strRoleCompEngg = PropertyUtil.getSchemaProperty(context, "role_ComponentEngineer");
                for (int index = 0; index < newIds.size(); index++) {
                    String newManufPartId = (String) newIds.elementAt(index);
                    DomainObject manufPart = DomainObject.newInstance(context);
                    // Component engineers connect under the pushed context with history off.
                    // History on both ends is then written by hand under their own context. The
                    // real user name is kept in the RPE while the context is pushed.
                    if (context.isAssigned(strRoleCompEngg)) {
                        String connectString = "connect bus $1 relationship $2 to $3;";

                        PropertyUtil.setGlobalRPEValue(context, "MX_Previous_Context_Username", "\"" + context.getUser() + "\"");
                        ContextUtil.pushContext(context);
                        MqlUtil.mqlCommand(context, "history off;");
                        try {
                            MqlUtil.mqlCommand(context, connectString, new String[] { thisIdString, Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT, newManufPartId });
                        } finally {
                            MqlUtil.mqlCommand(context, "history on;");
                            ContextUtil.popContext(context);
                            PropertyUtil.setGlobalRPEValue(context, "MX_Previous_Context_Username", "");
                        }

                        // manufPart first points at the new part to build the "to" entry on this
                        // part. At 335 it points at this part to build the "from" entry on the new
                        // part. An entry reads "connect <rel> to <type> <name> <rev>".
                        manufPart.setId(newManufPartId);
                        StringBuffer strBuf = new StringBuffer(64);
                        strBuf.append("modify bus ");
                        strBuf.append("$1");
                        strBuf.append(" add history connect comment $2");
                        MqlUtil.mqlCommand(context, strBuf.toString(), new String[] { thisIdString,
                                "connect " + Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT + " to " + manufPart.getInfo(context, DomainConstants.SELECT_TYPE) + " " + manufPart.getInfo(context, DomainConstants.SELECT_NAME) + " " + manufPart.getInfo(context, DomainConstants.SELECT_REVISION) });

                        manufPart.setId(thisIdString);
                        StringBuffer strBuf2 = new StringBuffer(64);
                        strBuf2.append("modify bus ");
                        strBuf2.append("$1");
                        strBuf2.append(" add history connect comment $2");
                        MqlUtil.mqlCommand(context, strBuf2.toString(), new String[] { newManufPartId,
                                "connect " + Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT + " from " + manufPart.getInfo(context, DomainConstants.SELECT_TYPE) + " " + manufPart.getInfo(context, DomainConstants.SELECT_NAME) + " " + manufPart.getInfo(context, DomainConstants.SELECT_REVISION) });

                    } else {
                        // Other users connect under their own context, so the normal history is
                        // recorded.
                        manufPart.setId(newManufPartId);
                        connect(context, Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT, manufPart, false);
                    }
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            if (existingIds != null) {
                existingIds.clear();
            }
            existingIds = null;
        }
    }


    /**
     * Replaces any existing Manufacturing Responsibility connection with one to mfgPlantId, inside
     * one transaction. A null, "null" or empty id is rejected with the property key as the
     * message.
     */
    public void connectManufacturerResponsibility(Context context, String mfgPlantId) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            SelectList sList = new SelectList(1);
            sList.addElement(SELECT_MANUFACTURING_RESPONSIBILITY_ID);

            boolean dontClose = openObject(context);
            if (mfgPlantId == null || mfgPlantId.equals("null") || mfgPlantId.equals("")) {
                throw new MatrixException("emxEngineeringCentral.Part.InvalidManufacturer");
            }
            DomainObject manuPlantObj = new DomainObject(mfgPlantId);
            try {
                // The selectable yields the existing connection id. An empty value means there is
                // nothing to disconnect.
                String curVal = select(context, sList).getSelectData(SELECT_MANUFACTURING_RESPONSIBILITY_ID);
                if (curVal == null || curVal.equals("")) {
                    // nothing to disconnect
                    connect(context, RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, manuPlantObj, true);
                } else {
                    // disconnect old manu responsibility
                    DomainRelationship.disconnect(context, curVal);
                    connect(context, RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, manuPlantObj, true);
                }
            } catch (Exception dw) {
                throw new FrameworkException(dw);
            } finally {
                // Closes the object only if openObject opened it here.
                closeObject(context, dontClose);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }


    /**
     * Each entry is "connId|docId"; a missing token throws and is rethrown as a
     * FrameworkException. All entries run under one pushed context, which is popped in finally.
     */
    public void removeReferenceDocuments(Context context, String[] Ids) throws FrameworkException {
        // Captured before pushContext, because after the push the context reports the pushed user.
        String contextUser = context.getUser();
        DomainObject dom = new DomainObject();
        try {
            ContextUtil.pushContext(context);

            for (int i = 0; i < Ids.length; i++) {
                StringTokenizer st = new StringTokenizer(Ids[i], "|");
                String connId = st.nextToken();
                String docId = st.nextToken();

                // The document's type, name and revision are read before the disconnect for the
                // history comments.
                dom.setId(docId);
                SelectList s = dom.getObjectSelectList(3);
                s.addName();
                s.addType();
                s.addRevision();
                Map m = dom.getInfo(context, s);

                // History is turned off for the disconnect itself, so it is not
                // recorded under the pushed context; a history entry naming the
                // actual user is added manually afterwards.
                MqlUtil.mqlCommand(context, "history off;");
                try {
                    MqlUtil.mqlCommand(context, "disconnect connection $1;", new String[] { connId });
                } finally {
                    MqlUtil.mqlCommand(context, "history on;");
                }

                String selfCommand = "modify bus $1 add history $2 comment $3";
                String toOrFromCommand = "modify bus $1 add history $2 comment $3";
                // Both ends get an entry naming the real user: "to" the document on this part, and
                // "from" this part on the document.
                MqlUtil.mqlCommand(context, selfCommand, new String[] { this.getObjectId(), "disconnect by " + contextUser, "disconnect " + Part.RELATIONSHIP_REFERENCE_DOCUMENT + " to " + m.get(SELECT_TYPE) + " " + m.get(SELECT_NAME) + " " + m.get(SELECT_REVISION) });
                MqlUtil.mqlCommand(context, toOrFromCommand, new String[] { docId, "disconnect by " + contextUser, "disconnect " + Part.RELATIONSHIP_REFERENCE_DOCUMENT + " from " + this.getType(context) + " " + this.getName() + " " + this.getRevision() });
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }


    /**
     * The target class is loaded by name at run time. A missing class throws
     * ClassNotFoundException, and it needs a public no-argument constructor. Errors from the
     * target method arrive wrapped in InvocationTargetException.
     */
    public void deleteMEPs(Context context, String[] Ids) throws FrameworkException, Exception {
        Class cl = Class.forName("com.calnera.apps.manufacturerequivalentpart.Part");
        Object partObj = cl.newInstance();
        Method m = cl.getMethod("deleteMEPs", new Class[] { Context.class, String[].class });
        m.invoke(partObj, new Object[] { context, Ids });
    }


    /**
     * Same run-time lookup as deleteMEPs, calling disconnectMEPs instead.
     */
    public void disconnectMEPs(Context context, String[] Ids) throws FrameworkException, Exception {
        Class cl = Class.forName("com.calnera.apps.manufacturerequivalentpart.Part");
        Object partObj = cl.newInstance();
        Method m = cl.getMethod("disconnectMEPs", new Class[] { Context.class, String[].class });
        m.invoke(partObj, new Object[] { context, Ids });
    }


    /**
     * Get list of editable policies. If the part is in the last state of a development policy
     * and its revision matches the given value, all policies are returned; otherwise
     * Production policies other than the current one are left out.
     * @param context
     * @param partObjectInfo, All select criteria from the part
     * @param objectId, value compared with the part's revision
     * @return list of policies
     * @throws FrameworkException
     */
    public Hashtable getEditablePolicies(Context context, Map partObjectInfo, String objectId) throws FrameworkException, MatrixException {
        Hashtable returnTable = new Hashtable();
        BusinessType typePart = null;
        PolicyItr polItr = null;

        String partType = (String) partObjectInfo.get(SELECT_TYPE);
        String partState = (String) partObjectInfo.get(SELECT_CURRENT);
        String partRevision = (String) partObjectInfo.get(SELECT_REVISION);
        String currentPolicy = (String) partObjectInfo.get(SELECT_POLICY);

        try {
            typePart = new BusinessType(partType, context.getVault());
            typePart.open(context);
            PolicyList pl1 = typePart.getPolicies(context);
            // we get the actual list of policies
            polItr = new PolicyItr(pl1);
            // The type is closed right after reading its policies; the iterator already holds the
            // list.
            typePart.close(context);

            String lastStateOfPolicy;
            String policyClassification;
            String policyName;
            boolean bIsLastRevision = false;

            while (polItr.next()) {
                Policy pol = (Policy) polItr.obj();
                policyClassification = EngineeringUtil.getPolicyClassification(context, pol.getName());
                StateRequirementList stl = pol.getStateRequirements(context);
                // The last state requirement is taken as the policy's final state.
                lastStateOfPolicy = ((StateRequirement) stl.elementAt(stl.size() - 1)).getName();
                // The first pass only decides whether any development policy matches; it stops at
                // the first hit.
                if (policyClassification.equalsIgnoreCase("Development") && partState.equalsIgnoreCase(lastStateOfPolicy) && partRevision.equalsIgnoreCase(objectId)) {
                    bIsLastRevision = true;
                    break;
                }
            }
            // The iterator is rewound so the same policy list can be walked again.
            polItr.reset();
            while (polItr.next()) {
                policyName = polItr.obj().getName();
                policyClassification = EngineeringUtil.getPolicyClassification(context, policyName);
                // The current policy and every non-Production policy are always kept. Production
                // policies are kept only when bIsLastRevision is set. With Dev, Prod1 and Prod2,
                // current policy Prod1 and no match, the result is Dev and Prod1.
                if (currentPolicy.equals(policyName) || !policyClassification.equalsIgnoreCase("Production") || bIsLastRevision) {
                    returnTable.put(policyName, policyName);
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (typePart != null && typePart.isOpen()) {
                typePart.close(context);
            }
        }
        return returnTable;
    }


    /**
     * Returns a list of policies filtered according to the classification.
     * The list will be populated with policies from both Development and Production classes if the
     * current policy classification is Production.
     * @param context
     * @param partObjectInfo, All select criteria from the part
     * @return list of policies
     * @throws FrameworkException
     */
    public Hashtable getPolicyClassificationPolicies(Context context, Map partObjectInfo) throws FrameworkException, MatrixException {
        BusinessType typePart = null;
        Hashtable returnTable = new Hashtable();
        PolicyItr polItr = null;
        Policy pol = null;
        String partType = (String) partObjectInfo.get(SELECT_TYPE);
        String currentPolicy = (String) partObjectInfo.get(SELECT_POLICY);
        String currentPolicyClass = EngineeringUtil.getPolicyClassification(context, currentPolicy);

        try {
            typePart = new BusinessType(partType, context.getVault());
            typePart.open(context);
            // we get the actual list of policies
            PolicyList pl1 = typePart.getPolicies(context);
            polItr = new PolicyItr(pl1);
            String tryPolicy;
            String tryPolicyClass;
            typePart.close(context);
            while (polItr.next()) {
                pol = (Policy) polItr.obj();
                tryPolicy = pol.getName();
                tryPolicyClass = EngineeringUtil.getPolicyClassification(context, tryPolicy);
                // A Production part gets Production and Development policies. A part of any other
                // class gets only policies of its own class.
                if (tryPolicyClass.equalsIgnoreCase(currentPolicyClass) || ("Production".equals(currentPolicyClass) && "Development".equals(tryPolicyClass))) {
                    returnTable.put(tryPolicy, tryPolicy);
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (typePart != null && typePart.isOpen()) {
                typePart.close(context);
            }
        }
        return returnTable;

    }


    /**
     * Decides whether to show the policy's attribute as modifiable or not
     * @param context
     * @param state Current state of part
     * @param policyName Current policy name of part
     * @return boolean
     * @throws FrameworkException
     */
    public boolean canEditPolicy(Context context, String state, String policyName) throws FrameworkException, MatrixException {
        boolean returnVal = false;

        // Policy editing is only available when this property turns it on
        String featureOn = FrameworkProperties.getProperty(context, "emxEngineeringCentral.Policy.EnablePartPolicyEditing");
        // Policy editing is only available when this property is "TRUE", in any case.
        if (!featureOn.equalsIgnoreCase("TRUE"))
            return false;

        Person personLogin = null;
        try {
            Vector validAccess = new Vector();
            // the user has to be assigned to one of the following roles
            // to be able to edit the policy and state
            personLogin = new Person(context.getUser());
            personLogin.open(context);
            UserList userList = personLogin.getAssignments(context);
            personLogin.close(context);

            // first check if the user is assigned to one of the configured
            // MX roles
            String temp = FrameworkProperties.getProperty(context, "emxEngineeringCentral.Role.PartPolicyEditingRoles");
            // The property holds "|"-separated symbolic role names. Names that do not resolve to a
            // schema role are left out.
            StringTokenizer st = new StringTokenizer(temp, "|");
            while (st.hasMoreTokens()) {
                String role = PropertyUtil.getSchemaProperty(context, st.nextToken());
                if (role != null) {
                    validAccess.addElement(role);
                }
            }
            // Only the first assignment that matches a configured role is checked. The break below
            // ends the loop whatever that role's access turns out to be.
            for (int i = 0; i < userList.size(); i++) {
                String ruserName = ((User) userList.elementAt(i)).toString();
                if (validAccess.contains(ruserName)) {
                    // we check the role's access in the policy state
                    String tempAcc = FrameworkProperties.getProperty(context, "emxEngineeringCentral.Access.ChangePolicy");
                    String mql = "print policy $1 select $2 dump;";
                    // The result is that role's comma-separated access list in the given state,
                    // for example "read,modify,changepolicy". A token equal to the configured
                    // access, in any case, grants editing.
                    String result = MqlUtil.mqlCommand(context, mql, new String[] { policyName, "state[" + state + "].access[" + ruserName + "]" });
                    StringTokenizer temp2 = new StringTokenizer(result, ",");
                    while (temp2.hasMoreTokens()) {
                        String temp3 = temp2.nextToken();
                        if (temp3.equalsIgnoreCase(tempAcc)) {
                            returnVal = true;
                            break;
                        }
                    }
                    break;
                }
            }

        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (personLogin != null && personLogin.isOpen()) {
                personLogin.close(context);
            }
        }
        return returnVal;
    }



	/**
	 * Creates this part as a clone of the given part and copies the connections
	 * of the given relationship types. Files are moved or backed up when the
	 * file format type is requested, and substitutes are copied onto the new
	 * EBOM connections when component substitution is requested.
	 * 
	 * @param context
	 * @param objectId
	 *            - String object id of the part that is cloned.
	 * @param relTypes
	 *            - comma separated relationship types to copy
	 * @throws FrameworkException
	 */
	public void cloneWithStructure(Context context, String type, String name,
			String revision, String vault, String policy, String description,
			Map attributeMap, String originator,
			String project, String organization, String collabSpace,
			String comment, boolean autoRevision, String objectId, String relTypes)
			throws FrameworkException, Exception, MatrixException {

		String relationshipEBOMSubstitute = PropertyUtil.getSchemaProperty(context,
		"relationship_EBOMSubstitute");
		PropertyUtil.getSchemaProperty(context,
		"relationship_EBOMSubstitute");
		
		String SELECT_FIND_NUMBER =  PropertyUtil.getSchemaProperty(context,"attribute_FindNumber");
		String SELECT_REFERENCE_DESIGNATOR =  PropertyUtil.getSchemaProperty(context,"attribute_ReferenceDesignator");

		String strTypeBehavior = "";
		StringList mlRelInfo = new StringList();
		MapList mlConnEBOMRel = new MapList();
		new MapList();

		try {

			Part GenericPart = new Part(objectId);
			int relTypeSubstitute = 0;
			int relTypeFileFormant = 0;
			String strRels = "";
			if (relTypes != null && (relTypes.length() != 0)) {
				StringTokenizer strTokenizer = new StringTokenizer(relTypes,
				",");
				if (strTokenizer.countTokens() > 0) {
					while (strTokenizer.hasMoreTokens()) {
						String RelTypeAttr = strTokenizer.nextToken();
						// A component substitution token is never expanded under its own name. It
						// sets the substitute flag and adds EBOM to the expansion list, so
						// substitutes can be matched against the new EBOM connections. For
						// example, "A,X,B", with X equal to RELATIONSHIP_COMPONENT_SUBSTITUTION,
						// gives strRels "A,<EBOM>,B" and relTypeSubstitute 1.
						if (!RelTypeAttr.equals(RELATIONSHIP_COMPONENT_SUBSTITUTION)) {
							// A file format token only sets the file flag and is left out of
							// strRels, so it causes no expansion.
							if (RelTypeAttr.equals(TYPE_FILE_FORMAT)) {
								relTypeFileFormant = 1;
							}
							else {
								if (!"".equals(strRels)) {
									strRels += ",";
								}
								strRels += RelTypeAttr;
							}
						}
						else {
							relTypeSubstitute = 1;
							if (!"".equals(strRels)) {
								strRels += ",";
							}
							strRels += RELATIONSHIP_EBOM;
						}
					}
				}
			}
			// Every path after this either reaches the commit at the end of the method or the
			// abort in the outer catch.
			ContextUtil.startTransaction(context, true);
			if (relTypeFileFormant != 0) {

				int flag = 0;
				try {
					// Whether this class loads decides how files reach the new part. If it loads,
					// the files are moved with MQL. Otherwise the backup path is taken.
					Class.forName("com.calnera.fcs.http.HttpPreCheckin");
					flag = 1;
				}

				catch (Exception e) {
				}

				// The part must exist before the move below, because the move targets this
				// object's id. Part.create takes the policy before the vault, and no ECO, design
				// responsibility or family is connected to a clone.
				create(context, type, name, revision, policy, vault,
						description, attributeMap, originator, null,
						null, null, null, false);

				String newFile = null;

				if (flag == 0) {
					GenericPart.backupFile(context, this, newFile);
				} else {
					// Moves all files from the source part onto the newly created part.
					MqlUtil
					.mqlCommand(context,
							"modify businessobject $1 move from $2 all",
							new String[] { this.getId(), GenericPart.getId() });
				}
			} else {
				create(context, type, name, revision, policy, vault,
						description, attributeMap, originator, null,
						null, null, null, false);
			}

			String strClone = "cloned from: " + GenericPart.getType(context)
			+ " " + GenericPart.getName(context) + " "
			+ GenericPart.getRevision();
			MqlUtil.mqlCommand(context,
					"modify bus $1 add history clone comment $2",
					new String[] { this.getId(), strClone });
			// The expansion is skipped when only the file format token was given, or when relTypes
			// was null or empty.
			if ((strRels != null) && (strRels.length() != 0)) {

				StringList relTypeSelects = new StringList(1);
				relTypeSelects.addElement("id[connection]");
				relTypeSelects.addElement("type[connection]");

				StringList objectSelects = new StringList(1);
				objectSelects.addElement("id");
				objectSelects.addElement("type");

				ContextUtil.startTransaction(context, true);
				MapList RELGenericPartList;

				try {
					// Expands one level from the source part over the collected relationship
					// types. Each row carries the child id and type and the connection id and
					// type.
					RELGenericPartList = FrameworkUtil.toMapList(GenericPart
							.getExpansionIterator(context, strRels, "*",
									objectSelects, relTypeSelects, false,
									true, (short) 1, null, null, (short) 0,
									false, false, (short) 0, false),
							(short) 0, null, null, null, null);
				}

				catch (FrameworkException m) {
					// The exception is rethrown, so the outer catch also runs.
					ContextUtil.abortTransaction(context);
					throw m;
				}

				ContextUtil.commitTransaction(context);
				Map relGenericPartInfo = null;
				for (int i = 0; i < RELGenericPartList.size(); i++) {
					relGenericPartInfo = (Map) RELGenericPartList.get(i);
					String strRelGenericPartId = (String) relGenericPartInfo
					.get("id");
					DomainObject relGenericPart = new DomainObject(
							strRelGenericPartId);
					String RelGenericPartType = (String) relGenericPartInfo
					.get("type[connection]");
					String connectionId = (String) relGenericPartInfo
					.get("id[connection]");
					// Each connection is recreated from this part to the same child with the same
					// relationship type. The attributes of the original connection are then copied
					// onto it.
					DomainRelationship relationship = connectTo(context,
							RelGenericPartType, relGenericPart);
					Map attrmap = DomainRelationship
					.getAttributeMap(context, connectionId);
					relationship.setAttributeValues(context, attrmap);

					String[] oid = new String[1];
					oid[0] = relationship.toString();

					StringList selectRelStmts = new StringList();
					selectRelStmts.add("name[connection]");
					selectRelStmts.add("id[connection]");
					selectRelStmts.add("attribute[" + SELECT_FIND_NUMBER + "]");
					selectRelStmts.add("attribute[" + SELECT_REFERENCE_DESIGNATOR + "]");
					// The new connection is read back so that only EBOM connections, with their
					// find number and reference designator, are kept for substitute matching. Only
					// the first returned row is used.
					MapList relStmtList = DomainRelationship.getInfo(context,
							oid, selectRelStmts);
					Map attributes = (Map) relStmtList.iterator().next();
					if (((String) attributes.get("name[connection]"))
							.equals(RELATIONSHIP_EBOM)) {
						mlConnEBOMRel.add(attributes);
						strTypeBehavior = relationship.toString();
						mlRelInfo.add(strTypeBehavior);
					}

				}
				if (relTypeSubstitute != 0) {

					StringList objectBusSelects = new StringList(1);

					objectBusSelects.addElement("id[connection]");

					StringList relSelects = new StringList(5);
					relSelects.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER);
					relSelects.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR);

					// These are substitutes of the source part. Each row gives the substitute part
					// id, its connection id, and under "EBOM ID" the EBOM connection it belongs
					// to.
					MapList mlSublist = getSubstitutePartsForClone(
							context, relSelects, objectBusSelects, 	objectId); 

					String EBOMRelID = "";
					String findNumber = "";
					String refID = "";

					String SubEBOMRelID = "";
					String SubPartId = "";
					String SubPartRelId = "";

					Iterator secondList;
					// Copy each substitute onto the new EBOM connection with the same find number and reference designator
					for (Iterator mlConnEBOMRelIt = mlConnEBOMRel.iterator(); mlConnEBOMRelIt
					.hasNext();) {
						// The substitute list is walked again for every new EBOM connection, so
						// the work grows with the product of both list sizes.
						secondList = mlSublist.iterator();
						Map attrlistInfo = (Map) mlConnEBOMRelIt.next();
						EBOMRelID = (String) attrlistInfo.get("id[connection]");
						findNumber = (String) attrlistInfo
						.get("attribute[" + SELECT_FIND_NUMBER + "]");
						refID = (String) attrlistInfo
						.get("attribute[" + SELECT_REFERENCE_DESIGNATOR + "]");
						while (secondList.hasNext()) {
							Map sublistInfo = (Map) secondList.next();
							SubEBOMRelID = (String) sublistInfo.get("EBOM ID");
							SubPartId = (String) sublistInfo.get("id");
							SubPartRelId = (String) sublistInfo
							.get("id[connection]");
							DomainRelationship newEBOMRel = new DomainRelationship(
									SubEBOMRelID);
							Map mapSubstituteRelAttrs = newEBOMRel
							.getAttributeMap(context, SubPartRelId);
							String strSubFindNumber = (String) mapSubstituteRelAttrs
							.get(SELECT_FIND_NUMBER);
							String strSubRefDesi = (String) mapSubstituteRelAttrs
							.get(SELECT_REFERENCE_DESIGNATOR);

							DomainRelationship subObj = new DomainRelationship(
									SubPartRelId);
							Map mapSubstituteAttrs = subObj
							.getAttributeMap(context, SubPartRelId);
							// A substitute is copied only when both the find number and the
							// reference designator equal those of the new EBOM connection.
							if (findNumber.equals(strSubFindNumber)
									&& refID.equals(strSubRefDesi)) {
								RelToRelUtil id = new RelToRelUtil();
								// Connects the substitute part to the new EBOM relationship
								// itself, not to a business object. The new connection then
								// receives the attributes of the original substitute connection.
								String idCon = id.connect(context,
										relationshipEBOMSubstitute, EBOMRelID,
										SubPartId, false, true);
								DomainRelationship relationshipMapToSubstitute = new DomainRelationship(
										idCon);
								relationshipMapToSubstitute
								.setAttributeValues(context,
										mapSubstituteAttrs);

							}
						}
					}
				}
			}
			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex) {

			// Any failure, including one rethrown from the expansion, is rolled back and surfaced
			// as a FrameworkException.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

	
	/**
	 * This mehtod gets the corporate mfg responsibility data for the ME part Ids passed into the function.
	 * The data of each ME part is put into its map under "AVLData".
	 * @param context
	 * @param mePartList - MapList containing the Ids of the ME Plant parts
	 * @param BUid
	 * @param isLocContextMapping
	 * @param relDataPartId - String representing the assembly id used to look up application parts
	 * @throws Exception
	 */
	public MapList getCorporateMEPData(Context context, MapList mePartList, String BUid, boolean isLocContextMapping, String relDataPartId) throws Exception {
		String strAMLDataType= "";
		MapList mPartList= new MapList();
		// Declared outside the loop. Because relDataPartId is the same for every row, this is
		// either looked up again for each row or stays empty for all of them.
		String appPartId = "";
		MapList contextData = new MapList();

		Iterator itr = mePartList.iterator();

		while(itr.hasNext())
		{
			Map inputMap = (Map)itr.next();
			String mePartID = (String)inputMap.get(SELECT_ID);
			//Check for the element that has been cut pasted into the structure browser. 
			String mePartIdFromRelID =  relDataPartId;
			// A null relDataPartId still runs the lookup. No assembly id equals null, so it yields
			// an empty string.
			if(!"".equals(mePartIdFromRelID)){
				appPartId = checkApplicationPart(context, mePartID, mePartIdFromRelID);
			}

			MapList mfgAssemblyData;

			if(!"".equals(appPartId))
			{
				// The row's "id" is replaced so it points to the application part, not the ME
				// part.
				inputMap.put("id", appPartId);
				mfgAssemblyData = getApplicationPartData(context, BUid, appPartId);

			} else {
				mfgAssemblyData = getMEPartData(context, mePartID, BUid, isLocContextMapping);
			}
			if(mfgAssemblyData!= null)
			{
				inputMap.put("AVLData", mfgAssemblyData);
				// "AVLData" is set on the row even when empty, but only rows with at least one
				// entry are returned.
				if(mfgAssemblyData.size() > 0){
					mPartList.add(inputMap);
				}
			}

		}
		return mPartList;
	}


	public MapList getMEPartData(Context context, String mePartId, String BUid, boolean isLocContextMapping) throws Exception
	{
		MapList avlDataList = new MapList();
		MapList mfgAssemblyData= new MapList();

		DomainObject dobMPart= null;
		StringList alternatePartMgrs = new StringList();
		StringList technicalPartsMgrs = new StringList();
		StringList mfgReSelects= new StringList();
		mfgReSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
		StringList locationSelects = new StringList(1);
		locationSelects.addElement(SELECT_LOCATION_EQUIVALENT_TO_ID);
		StringList fromList = null;
		StringList relList = new StringList();


		HashMap avlMap = new HashMap();

		dobMPart = new DomainObject();
		dobMPart.setId(mePartId);

		StringList mepRpMfgIdList= null;
		StringList mepMfgIdList= null;
		mepRpMfgIdList= dobMPart.select(context, locationSelects).getSelectDataList(SELECT_LOCATION_EQUIVALENT_TO_ID);


		mepMfgIdList= dobMPart.select(context, mfgReSelects).getSelectDataList(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
		// With neither location nor manufacturer equivalents, one all-empty row is returned. Its
		// size of 1 keeps the part in the caller's result.
		if(mepMfgIdList== null && mepRpMfgIdList== null)
		{
			avlMap = new HashMap();
			avlMap.put("mePartId", "");
			avlMap.put("ManufacturerId","");
			avlMap.put("Location Id","");
			avlMap.put("Allocation Responsibility Id","");
			mfgAssemblyData.add(avlMap);
		} else {
			if(mepMfgIdList!= null)
			{
				int mepMfgIdSize = mepMfgIdList.size();
				for(int mt=0;mt<mepMfgIdSize; mt++)
				{
					// The same object is reused, with its id reset to each manufacturer equivalent
					// in turn.
					dobMPart.setId(((String)mepMfgIdList.elementAt(mt)).toString());
					avlDataList= getAVLDataList(context, dobMPart, BUid);
					mfgAssemblyData.addAll(avlDataList);
				}
			}

			if(isLocContextMapping)
			{
				mfgAssemblyData = getLocationContextMEPData(context, mePartId, mfgAssemblyData, BUid, true);
			}
			else
			{
				mfgAssemblyData = getLocationContextMEPData(context, mePartId, mfgAssemblyData, BUid, false);
			}
		}
		return mfgAssemblyData;
	}


	/**
	 * This method extracts manufacturer equivalency connections of the reference plant under a BU and  and manufacturer equivalency for
	 * the plants under that particular reference plant.
	 * Example: Loc. Ref Plant A is connected to a BU A
	 * 										Loc. Plant A1
	 * 										Loc. Plant A2
	 * 									  Loc. Ref Plant B is connected to a BU A
	 * 										Loc. Plant B1
	 * For the above context, if we pass BU A and a a reference plant 'Loc. Ref Plant A', all the loc. plants (Plant A1 and Plant A2) list along
	 * with their manufacturer equivalents(mfg mappings). 
	 * @param context
	 * @param mePartId - String reperesenting ME Plant
	 * @param avlDataList - MapList containing data of the ME Plant
	 * @param BUId - String representing the BU id for the reference plant specification 
	 * @param isLocContextMapping - Boolean flag to read the allocation responsibilities through the manufacturer equivalents.
	 * @return - avlDataList with the location data added
	 * @throws Exception
	 */
	public MapList getLocationContextMEPData(Context context, String mePartId, MapList avlDataList, String BUId, boolean isLocContextMapping) throws Exception 
	{
		boolean isAlloAdded = false;
		String strMEPlantLabel = "mePartId";
		String strManufacturerIDLabel = "ManufacturerId";
		String strAllocatdIDLable = "Allocation Responsibility Id";
		String strLocationIDLabel = "Location Id";
		String strRelIDLabel = "";
		StringList fromAllList = new StringList();
		StringList relList = new StringList();
		StringList avlList = new StringList();
		StringList referencePartIdList=null;
		DomainObject mPart = new DomainObject();
		StringList mepAMList = new StringList();
		StringList mepRelList = new StringList();

		DomainObject DocumentObject = DomainObject.newInstance(context, 
				TYPE_PART, "Engineering");

		StringList referenceSelects = new StringList(1);
		referenceSelects.addElement(SELECT_LOCATION_EQUIVALENT_TO_ID);
		StringList mePartSelects = new StringList(6);
		StringList relIdList = new StringList();
		mePartSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
		// Reaches from the reference part through its manufacturer equivalent to the object on the
		// from side of that part's manufacturing responsibility.
		String Rp2Mp2MfgSelectble= "relationship[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].to.relationship[" + 
		RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";

		mePartSelects.addElement(Rp2Mp2MfgSelectble);

		String allocRspId="relationship[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +
		"].to.relationship[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "]";

		String Rp2Mp2Selectble= allocRspId  + ".from.id";
		String Rp2Mp2RelSelectble= allocRspId  + ".id";
		// With location context mapping, allocations are read through the manufacturer
		// equivalents. Otherwise the reference part's own allocations are read, and "All" adds the
		// equivalents' allocations as well.
		if(isLocContextMapping)
		{
			mePartSelects.addElement(Rp2Mp2Selectble);
			mePartSelects.addElement(Rp2Mp2RelSelectble);
		}
		else {
			mePartSelects.addElement(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
			mePartSelects.addElement(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);

			if ("All".equals(BUId)) {
				mePartSelects.addElement(Rp2Mp2Selectble);
				mePartSelects.addElement(Rp2Mp2RelSelectble);
			}
		}


		HashMap avlMap = null;

		DomainObject mePart = new DomainObject();
		mePart.setId(mePartId);
		BusinessObjectWithSelect bo = null;		
		referencePartIdList= mePart.select(context, referenceSelects).getSelectDataList(SELECT_LOCATION_EQUIVALENT_TO_ID);
		if(referencePartIdList!= null)
		{
			for(int k=0; k<referencePartIdList.size(); k++)
			{
				boolean isFound= false;
				mPart.setId(((String)referencePartIdList.elementAt(k)).toString());
				bo = mPart.select(context, mePartSelects);			
				if(isLocContextMapping)
				{
					fromAllList = bo.getSelectDataList(Rp2Mp2Selectble);
					relIdList = bo.getSelectDataList(Rp2Mp2RelSelectble);
				}
				else
				{
					fromAllList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
					relIdList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);
					if ("All".equals(BUId)) {

						StringList fromAllList1 = bo.getSelectDataList(Rp2Mp2Selectble);
						StringList relIdList1 = bo.getSelectDataList(Rp2Mp2RelSelectble);
						if(fromAllList1!= null){
							// Allocation source ids are paired with relationship ids by index
							// below, so both lists must be appended in the same order.
							fromAllList.addAll((List) fromAllList1);
						}
						if(relIdList1!= null){
							relIdList.addAll((List) relIdList1);
						}
					}
				}
				if(fromAllList!= null)
				{
					for(int m=0; m<fromAllList.size(); m++)
					{
						avlMap = new HashMap();
						String fromId = ((String)fromAllList.elementAt(m)).toString();
						if (fromId.equals(BUId) || "All".equals(BUId)) {
							// Within one reference part, only the first matching allocation
							// carries the ME part and manufacturer. Later rows leave them blank.
							// isFound starts over for each reference part.
							if (isFound) {
								avlMap.put(strMEPlantLabel, "");
								avlMap.put(strManufacturerIDLabel, "");
							} else {
								avlMap.put(strMEPlantLabel, bo.getSelectData(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID));
								avlMap.put(strManufacturerIDLabel, bo.getSelectData(Rp2Mp2MfgSelectble));

							}
							avlMap.put(strLocationIDLabel, fromId);
							avlMap.put(strAllocatdIDLable, ((String)relIdList.elementAt(m)).toString());
							avlDataList.add(avlMap);
							if (!isFound) {
								isFound = true;
							}
						}
						else
						{
							// An allocation for another BU still adds an all-empty row instead of
							// being skipped.
							avlMap = new HashMap();
							avlMap.put(strMEPlantLabel, "");
							avlMap.put(strManufacturerIDLabel, "");
							avlMap.put(strLocationIDLabel, "");
							avlMap.put(strAllocatdIDLable, "");
							avlDataList.add(avlMap);
						}
					}
				}
			}
		}
		return avlDataList;
	}



	/**
	 * This method checks if application part starting from an ME part is present under a specific assembly
	 * @param context
	 * @param mePartId - String representing the ME part id
	 * @param mBOMId - String representing the assembly id where the ME Part (contained by mePartID) is placed
	 * @return - id of the application part placed under the assembly, or an empty string
	 * @throws Exception
	 */
	public String checkApplicationPart(Context context, String mePartId, String mBOMId)throws Exception 
	{		
		String appPartMePartToId= "";
		String assemblyId= "";
		String appPartRelId= "";
		StringList applicationPartFromMEPIdlist = new StringList();
		StringList applicationPartAFromAllList = new StringList();
		DomainObject mePart = null;
		DomainObject contextAssembly = null;

		StringList applicationPartSelects = new StringList(1);
		applicationPartSelects.addElement(SELECT_RELATIONSHIP_APPLICATION_PART_FROM_ID);

		StringList contextSelects = new StringList(1);
		contextSelects.addElement(SELECT_RELATIONSHIP_CONTEXT_ASSEMBLY_FROM_ID);

		// The same object is reused, with its id reset to each application part in turn.
		mePart = new DomainObject(mePartId);		
		mePart.setId(mePartId);

		// Fetching the application parts connected to the ME part
		applicationPartFromMEPIdlist= mePart.select(context, applicationPartSelects).getSelectDataList(SELECT_RELATIONSHIP_APPLICATION_PART_FROM_ID);
		if(applicationPartFromMEPIdlist!= null)
		{
			for(int ma=0; ma<applicationPartFromMEPIdlist.size(); ma++)
			{
				String appPartId= ((String)applicationPartFromMEPIdlist.elementAt(ma)).toString();
				mePart.setId(appPartId);
				applicationPartAFromAllList=mePart.select(context, contextSelects).getSelectDataList(SELECT_RELATIONSHIP_CONTEXT_ASSEMBLY_FROM_ID);
				if(applicationPartAFromAllList!= null)
				{
					for(int mb=0; mb<applicationPartAFromAllList.size(); mb++)
					{
						assemblyId= ((String)applicationPartAFromAllList.elementAt(mb)).toString();
						if(assemblyId.equals(mBOMId))
						{
							appPartMePartToId = appPartId;
							// This leaves only the inner loop. The outer loop goes on, so when
							// several application parts sit under the assembly, the last one found
							// is returned.
							break;
						}
					}
				}
			}
		}


		// Empty when no application part of this ME part is placed under mBOMId.
		return appPartMePartToId;


	}





	/**
	 * This method returns a MapList containing the line manufacturer data for an application part.
	 * @param context
	 * @param BUId - String representing the BU Id
	 * @param appPartID - String representing the application part Id
	 * @return - MapList containing line manufacturer data
	 * @throws Exception
	 */
	public MapList getApplicationPartData(Context context, String BUId, String appPartID) throws Exception {
		int size = 0;
		MapList avlDataList = new MapList();
		MapList mfgAssemblyData= new MapList();
		DomainObject dobAPartId=null;
		StringList avlList = new StringList();		
		StringList relList = new StringList();
		String appPartId = "";


		StringList relSelectList = new StringList(1);
		relSelectList.addElement(SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_ID);

		dobAPartId = new DomainObject();
		dobAPartId.setId(appPartID);
		BusinessObjectWithSelect relSelects = dobAPartId.select(context, relSelectList);
		relList = relSelects.getSelectDataList(SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_ID);
		if (relList != null) 
		{
			size = relList.size();
			for (int i = 0; i < size; i++) 
			{
				// Each object reached through allocation responsibility is read for line
				// manufacturer data. A null result adds nothing.
				appPartId = ((String)relList.elementAt(i)).toString();
				dobAPartId.setId(appPartId);
				avlDataList = getAVLDataList(context, dobAPartId, BUId);
				if(avlDataList!= null)
				{
					mfgAssemblyData.addAll(avlDataList);
				}

			}
		}
		return mfgAssemblyData;
	}


	/**
	 * This method checks the type of the given object against the application part type.
	 * @param context
	 * @param appPartID - String representing the object Id
	 * @return -  false if the object is of type application part, otherwise true.
	 * @throws Exception
	 */
	public boolean isApplicationPart(Context context, String appPartID) throws Exception
	{
		boolean isAppPart= true;
		String strAPType="";
		DomainObject dobAPartId=null;

		dobAPartId = new DomainObject();
		dobAPartId.setId(appPartID);
		strAPType= dobAPartId.getType(context);
		//Checking if the part is of type application part
		if(strAPType.equals(TYPE_APPLICATION_PART))
		{
			// The result is inverted against the name. True means the object is not of the
			// application part type.
			isAppPart= false;
		}
		return isAppPart;
	}


	

	/**
	 * This method return the line manufacturer data for the application part/part passed
	 * into this method.
	 * @param context
	 * @param dObj - DomainObject of application part  
	 * @param BUId - String representing the BU Id for which data needs to be shown
	 * @return - MapList containing line manufacturer data
	 * @throws Exception
	 */
	public MapList getAVLDataList(Context context ,DomainObject dObj, String BUId) throws Exception {
		int size = 0;
		MapList mfgAssemblyData= new MapList();
		String appPartId = "";
		boolean isAllocAdded = false;
		BusinessObjectWithSelect bo = null;
		String sAllocId = "";
		StringList avlList = new StringList();
		StringList relList = new StringList();

		// Setting up select params
		StringList avlRelSelectList = new StringList(3);
		avlRelSelectList.addElement(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
		avlRelSelectList.addElement(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);
		avlRelSelectList.addElement(SELECT_MANUFACTURING_RESPONSIBILITY_FROM_ID);

		// Fetching the allocation and manufacturing responsibility data
		bo = dObj.select(context, avlRelSelectList);		
		relList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
		if (relList != null) 
		{
			// Paired with relList by index, so the same position gives the allocation's source and
			// its relationship id.
			StringList allocIdList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);
			size = relList.size();
			for (int i = 0; i < size; i++) 
			{
				boolean isEnopt= true;
				HashMap avlMap = new HashMap();
				String avlId = ((String)relList.elementAt(i)).toString();
				// Allocations whose from-object is of the application part type are dropped, with
				// no placeholder row.
				isEnopt = isApplicationPart(context, avlId);
				//Checking either the part is of type application part or not
				if(isEnopt)
				{
					if(avlId.equals(BUId) || "All".equals(BUId))
					{
						// Only the first matching allocation carries the part id and manufacturer.
						// Later ones show only location and allocation ids.
						if (isAllocAdded) {
							avlMap.put("mePartId", "");
							avlMap.put("ManufacturerId", "");

						} else {

							avlMap.put("mePartId", dObj.getObjectId(context));
							avlMap.put("ManufacturerId", bo.getSelectData(SELECT_MANUFACTURING_RESPONSIBILITY_FROM_ID));
						}
						avlMap.put("Location Id", avlId);
						avlMap.put("Allocation Responsibility Id", ((String)allocIdList.elementAt(i)).toString());
						mfgAssemblyData.add(avlMap);
						if (!isAllocAdded) {
							isAllocAdded = true;
						}
					}
					else
					{
						// A non-matching BU adds an all-empty row, so rows stay one per
						// non-application-part allocation.
						avlMap = new HashMap();
						avlMap.put("mePartId", "");
						avlMap.put("ManufacturerId", "");
						avlMap.put("Location Id", "");
						avlMap.put("Allocation Responsibility Id", "");
						mfgAssemblyData.add(avlMap);
					}
				}
			}
		}
		return mfgAssemblyData;
	}


	/**
	 * Creates an Application Part and connects it to the given assembly part
	 * and to this part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param selPartParentOId
	 *            , the id of the context assembly part
	 * @param name
	 *            , the name of the object to be created
	 * @param revision
	 *            , the revision of the object to be created
	 * @param description
	 *            , the description of the object
	 * @param owner
	 *            , the owner of this object
	 * @param rdo
	 *            , responsible design organization
	 * @param strOrgId
	 *            , the context organization
	 * @param alDepartmentId
	 *            , ids of departments to establish Allocation Responsibility
	 * @param mpAttributes
	 *            , attribute values to set
	 * @param autoNameFlag
	 *            , whether the name is generated when none is given
	 * @param strNumSeriesName
	 *            , the number series used for the generated name
	 * @throws Exception
	 *             if operation fails
	 * @throws FrameworkException
	 *             if operation fails in framework area
	 */
	public void createApplicationPart(Context context, String selPartParentOId, String selPartRelId, String name,
			String revision, String policy, String description, String owner, String vaultvalue, String rdo,
			String strOrgId, Vector alDepartmentId, HashMap mpAttributes, boolean autoNameFlag, String strNumSeriesName)
			throws FrameworkException, Exception {

		// Creation and every connection below run in one transaction. Any failure, including the
		// validation throws, aborts it and reaches the caller as a FrameworkException, so no
		// half-built application part is left behind.
		try {

			// start Transaction
			ContextUtil.startTransaction(context, true);
			Part partObj = (Part) DomainObject.newInstance(context,
					DomainConstants.TYPE_PART,
					"Engineering");
			
			DomainObject domSelPartParentOIdObj = null;
			String appPartObjectId = null;
			Object domUtilObjHolder = null;

			DomainObject domUtilObj = null;
			if (UIUtil.isNullOrEmpty(selPartParentOId)) {
				throw new Exception("Assembly Part Id is null");
			}

			boolean isContextRelExists = false;
			StringBuffer bufContextRelExists = new StringBuffer(
					RELATIONSHIP_APPLICATION_PART);
			bufContextRelExists.append(',');
			bufContextRelExists.append(RELATIONSHIP_CONTEXT_ASSEMBLY);

			StringBuffer bufContextTypeExists = new StringBuffer(
					TYPE_APPLICATION_PART);
			bufContextTypeExists.append(',');
			bufContextTypeExists.append(TYPE_PART);

			StringList selectStmts = new StringList(2);
			selectStmts.addElement(SELECT_ID);
			selectStmts.addElement(SELECT_TYPE);

			// This expands from this part over two levels. Level "1" rows are objects linked to it
			// by Application Part, and level "2" rows are objects reached one step further by
			// Context Assembly. A level-2 match on the assembly id means this part already has an
			// application part in that assembly's context.
			MapList applicationPartList = getRelatedObjects(context,
					bufContextRelExists.toString(),
					bufContextTypeExists.toString(), selectStmts, null, true,
					false, (short) 2, null, null);

			if (applicationPartList != null) {
				for (int i = 0; i < applicationPartList.size(); i++) {
					Map applicationPartMap = (Map) applicationPartList.get(i);
					String level = (String) applicationPartMap.get(SELECT_LEVEL);
					String objectId = (String) applicationPartMap.get(SELECT_ID);

					if ("2".equals(level)) {
						if (selPartParentOId.equals(objectId)) {
							isContextRelExists = true;
							break;
						}
					}
				}

				if (isContextRelExists) {
					String strContextExistsMsg = "Already Context Application Part Exists";
					throw new Exception(strContextExistsMsg);
				}
			}

			// A name of null with autoNameFlag set lets autoName create the object and return its
			// id. If a name is given, autoNameFlag is ignored.
			if (name == null && autoNameFlag) {
				appPartObjectId = FrameworkUtil
						.autoName(context, "type_ApplicationPart",
								revision, "policy_ApplicationPart",
								context.getVault().getName(),
								strNumSeriesName, false, false);
			} else if (name == null && !autoNameFlag) {
				throw new Exception(
						"Application Part Name cannot be null or Check autoname");
			}

			// A null id here means a name was supplied, so the object is created explicitly with
			// that name and revision in the context's vault.
			if (appPartObjectId == null) {
				BusinessObject busTObj = new BusinessObject(
						TYPE_APPLICATION_PART, name, revision, context
								.getVault().getName());
				busTObj.create(context, POLICY_APPLICATION_PART);
				domUtilObj = DomainObject.newInstance(context, busTObj);

			} else if (appPartObjectId != null
					&& !"".equals(appPartObjectId)
					&& (!"null".equals(appPartObjectId))) {
				domUtilObj = DomainObject.newInstance(context,
						appPartObjectId);
			}

			// An id spelled "null" leaves domSelPartParentOIdObj null, so neither the Context
			// Assembly nor the Application Part connection is made.
			if (selPartParentOId != null && !selPartParentOId.equals("null")
					&& selPartParentOId.length() > 0) {
				domSelPartParentOIdObj = DomainObject.newInstance(context,
						selPartParentOId);
			}

			// set Id of newly created Application Part in the Part object
			partObj.setId(domUtilObj.getInfo(context, SELECT_ID));

			// The role is looked up from its symbolic name. Holders of that role get the two
			// connections made through MQL under a pushed context with history suspended. Everyone
			// else goes through the plain connect API.
			String sessionRole = "role_ComponentEngineer";
			sessionRole = PropertyUtil.getSchemaProperty(context, sessionRole);

			if (domSelPartParentOIdObj != null) {
				StringList objSelectables = new StringList(3);
				objSelectables.addElement(SELECT_TYPE);
				objSelectables.addElement(SELECT_NAME);
				objSelectables.addElement(SELECT_REVISION);

				if (context.isAssigned(sessionRole)) {

					if (selPartParentOId != null
							&& !"null".equalsIgnoreCase(selPartParentOId)
							&& (!"".equalsIgnoreCase(selPartParentOId))) {
						// Create Context Assembly relation
						String toCmdGlbl = "connect bus $1 relationship $2 from $3;";
						String strHistoryCmd = "modify bus $1 add history $2 comment $3";

						// Connect the created part with given Part under context
						// of application part
						String interfaceCmd = "connect bus $1 relationship $2 to $3;";

						String interfaceCmdhistory = "modify bus $1 add history $2 comment $3";

						ContextUtil.pushContext(context);
						try {

						// History is switched off only around each single connect, and the finally
						// turns it back on even if the connect fails.
						MqlUtil.mqlCommand(context, "history off;");
						try {
							// "from $3" puts the assembly part on the from side and the new
							// application part on the to side of Context Assembly.
							MqlUtil.mqlCommand(context, toCmdGlbl,
									new String[] {
											domUtilObj.getInfo(context, SELECT_ID),
											"Context Assembly",
											selPartParentOId });
						} finally {
							MqlUtil.mqlCommand(context, "history on;");
						}
						MqlUtil.mqlCommand(context, "history off;");
						try {
							// "to $3" puts the new application part on the from side and this part
							// on the to side of Application Part.
							MqlUtil.mqlCommand(context, interfaceCmd,
									new String[] {
											domUtilObj.getInfo(context, SELECT_ID),
											RELATIONSHIP_APPLICATION_PART,
											this.getInfo(context, SELECT_ID) });
						} finally {
							MqlUtil.mqlCommand(context, "history on;");
						}
						} finally {
							ContextUtil.popContext(context);
						}

						// These history entries are written after popContext, so they run under
						// the caller's own context. One entry goes on the assembly part and one on
						// this part, each naming the new application part.
						MqlUtil.mqlCommand(context, strHistoryCmd, new String[] {
								selPartParentOId,
								"connect",
								"connect Context Assembly  to "
										+ domUtilObj.getInfo(context, SELECT_NAME) });

						MqlUtil.mqlCommand(context, interfaceCmdhistory,
								new String[] {
										this.getInfo(context, SELECT_ID),
										"connect",
										"connect Application Part  from "
												+ domUtilObj.getInfo(context,
														SELECT_NAME) });
					}

				}

				else {
					// These are the same two connections as in the MQL branch, made without a
					// pushed context and with history left on.
					domSelPartParentOIdObj.connect(context,
							RELATIONSHIP_CONTEXT_ASSEMBLY, domUtilObj, false);

					// Connect the created part with given Part under context of
					// application part

					this.connect(context, RELATIONSHIP_APPLICATION_PART,
							domUtilObj, true);

				}

			}

			if (description != null) {
				domUtilObj.setDescription(context, description);
			}

			if (owner != null) {
				domUtilObj.setOwner(context, owner);
			}

			if (alDepartmentId != null && !alDepartmentId.isEmpty()) {
				// Create Allocation Responsibility for each department defined
				int i = 0;
				while (i < alDepartmentId.size()) {
					DomainObject domAcctZnObj = DomainObject.newInstance(
							context, (String) alDepartmentId.elementAt(i));
					// create "Allocation Responsibility" relation between
					// the Application Part and the Department
					domUtilObj.connect(context,
							RELATIONSHIP_ALLOCATION_RESPONSIBILITY,
							domAcctZnObj, false);
					i++;
				}
			}

			// connect the Organization passed as Context Organization of the Part
			if (strOrgId != null && !"null".equalsIgnoreCase(strOrgId)
					&& (strOrgId.length() > 0)) {
				DomainObject toorgObj = DomainObject.newInstance(context,
						strOrgId);

				toorgObj.connect(context, RELATIONSHIP_CONTEXT_ORGANIZATION,
						domUtilObj, false);

			}

			// Set the RDO for the part.

			if (rdo != null && (!"null".equalsIgnoreCase(rdo))
					&& (rdo.length() > 0)) {
				// partObj's id was set to the new application part above, so the two-argument
				// setRDO acts on the application part, not on this part.
				partObj.setRDO(context, rdo);
			}

			// set the attributes
			if (mpAttributes != null) {
				// Attributes are set only after the object and all its connections exist.
				domUtilObj.setAttributeValues(context, mpAttributes);
			}

			// commit Transaction
			ContextUtil.commitTransaction(context);
		}

		catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}


	/**
	 * This method returns the manufacturer Locations for this part
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return MapList with one map per location
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getMEPLocations(Context context) throws Exception {

		// The select Statements for the Destination Objects(Location) for Manuf.Equivalent.
		StringList objSelectStmts = new StringList(3);
		objSelectStmts.addElement(SELECT_ID);
		objSelectStmts.addElement(SELECT_NAME);
		objSelectStmts.addElement(SELECT_TYPE);
		
		//The organization types accepted for Allocation Responsibility
		StringList expandTypes = new StringList(5);
		expandTypes.addElement(TYPE_ORGANIZATION);
		expandTypes.addElement(TYPE_COMPANY);
		expandTypes.addElement(TYPE_BUSINESS_UNIT);
		expandTypes.addElement(TYPE_DEPARTMENT);
		expandTypes.addElement(TYPE_LOCATION);

		// The select Statements for the Connection Objects(Equivalent Object).
		StringList relSelectStmts = new StringList(1);
		relSelectStmts.addElement("id[connection]");

		// The Comma Relationship .
		StringBuffer busRelPatStrBuf = new StringBuffer(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
		busRelPatStrBuf.append(',');
		busRelPatStrBuf.append(RELATIONSHIP_ALLOCATION_RESPONSIBILITY);
		
		//The Comma Separated Object Types.
		StringBuffer busObjPatStrBuf = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
		busObjPatStrBuf.append(',');
		busObjPatStrBuf.append(TYPE_LOCATION);
		busObjPatStrBuf.append(',');
		busObjPatStrBuf.append(TYPE_ORGANIZATION);
		
		//The Pattern for getting the Allocation Responsibility
		StringBuffer allocRespObjPatStrBuf = new StringBuffer(TYPE_LOCATION);
		allocRespObjPatStrBuf.append(',');
		allocRespObjPatStrBuf.append(TYPE_ORGANIZATION);
		
		// MapList containing relationships with the full information on each of them
		MapList locationEquivalentList = new MapList();
		MapList allLocationList = new MapList();
		MapList locationMapList = new MapList();

		Vector allDestId = new Vector();
		Vector allDestName = new Vector();
		Vector allRelId = new Vector();
		Vector allIdConn = new Vector();
		Vector vLabelVector = new Vector();

		// Two levels over Manufacturer Equivalent and Allocation Responsibility. Level-2 rows are
		// locations or organizations allocated to an equivalent, and level-1 rows only contribute
		// their connection id.
		locationEquivalentList = getRelatedObjects(context, busRelPatStrBuf.toString(),
				busObjPatStrBuf.toString(), objSelectStmts, relSelectStmts,
				true, false, (short)2, null, null);
		
		// This covers only the locations and organizations allocated directly to this part, one
		// level deep.
		allLocationList = getRelatedObjects(context,RELATIONSHIP_ALLOCATION_RESPONSIBILITY,
				allocRespObjPatStrBuf.toString(), objSelectStmts, relSelectStmts,
				true, false, (short)1, null, null);
		
		Map tempMap = null;
		String destType = null;

		// The five vectors are parallel and are joined by index below. Rows at any level other
		// than 1 or 2 are ignored.
		Object levelOneConnId = null;
		for (int i = 0; i < locationEquivalentList.size(); i++) {
			tempMap = (Map) locationEquivalentList.get(i);
			destType = (String) tempMap.get(SELECT_TYPE);
			if ("2".equals((String)tempMap.get(SELECT_LEVEL))) {
				allDestId.addElement(tempMap.get(SELECT_ID));
				allDestName.addElement(tempMap.get(SELECT_NAME));
				allRelId.addElement(tempMap.get("id[connection]"));
				allIdConn.addElement(levelOneConnId);
				vLabelVector.addElement("(equiv)");
			}
			// Level one - keeping the connection id
			if ("1".equals((String)tempMap.get(SELECT_LEVEL))) {
				levelOneConnId = tempMap.get("id[connection]");
			}
		}
		
		// A direct allocation appends to all five vectors at once, with its own connection id used
		// for both AllocRespRelId and id[connection].
		for (int i = 0; i < allLocationList.size(); i++) {
			tempMap = (Map) allLocationList.get(i);
			destType = (String) tempMap.get(SELECT_TYPE);
			// Rows whose type is not one of expandTypes are dropped and get no entry.
			if (expandTypes.contains(destType)) {
				allDestId.addElement(tempMap.get(SELECT_ID));
				allDestName.addElement(tempMap.get(SELECT_NAME));
				allRelId.addElement(tempMap.get("id[connection]"));
				allIdConn.addElement(tempMap.get("id[connection]"));
				vLabelVector.addElement(" ");
			}
		}
		
		
		//Concatenating them All      
		Map dataMap = null;
		String destId = null;
		// One map per destination. labelLocEquiv is "(equiv)" for a location reached through an
		// equivalent and a blank for a direct allocation.
		for (int i = 0; i < allDestId.size(); i++) {
			dataMap = new HashMap();
			dataMap.put(SELECT_ID, (String) allDestId.elementAt(i));
			dataMap.put(SELECT_NAME, (String) allDestName.elementAt(i));
			dataMap.put("AllocRespRelId", (String) allRelId.elementAt(i));
			dataMap.put("id[connection]", (String) allIdConn.elementAt(i));
			dataMap.put("labelLocEquiv", (String) vLabelVector.elementAt(i));
			locationMapList.add(dataMap);
		}

		// Entries reached through equivalents come first, then direct allocations.
		return locationMapList;
	}


	/**
	 * This method returns the manufacturer Equivalent Parts for this part
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 *@return Vector containing the View links of all the Enterprise Equivalent Parts
	 * @throws Exception
	 *             if the operation fails
	 */
	public Vector getMEPEnterpriseParts(Context context) throws Exception {
		Vector vManufacturerEquivalentEBOMList = new Vector();

		//The Comma Relationship .
		StringBuffer busRelPatStrBuf = new StringBuffer(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
		busRelPatStrBuf.append(',');
		busRelPatStrBuf.append(RELATIONSHIP_LOCATION_EQUIVALENT);
		
		//The Comma Separated Object Types.
		StringBuffer busObjPatStrBuf = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
		busObjPatStrBuf.append(',');
		busObjPatStrBuf.append(TYPE_PART);

		//The select Statements for the Destination Objects(Location) for Manuf.Equivalent.
		StringList objectSelectStmts = new StringList(4);
		objectSelectStmts.addElement(SELECT_ID);
		objectSelectStmts.addElement(SELECT_TYPE);
		objectSelectStmts.addElement(SELECT_NAME);
		objectSelectStmts.addElement(SELECT_REVISION);

		//The select Statements for the Connection Objects(Equivalent Object).
		StringList relSelectStmts = new StringList(2);
		relSelectStmts.addElement("id[connection]");
		relSelectStmts.addElement("name[connection]");

		//Get the MapList containing the list of Connected Ids 
		MapList equivalentPartList = getRelatedObjects(context, busRelPatStrBuf.toString(),
				busObjPatStrBuf.toString(), objectSelectStmts,
				relSelectStmts, true, false, (short)2, null, null);

		Map tempMap = null;
		String destType = null;
		String destStr = null;
		String destURL = null;
		String destRevision = null;

		//Run through the list and construct String and the Vector 
		for (int i = 0; i < equivalentPartList.size(); i++) {
			tempMap = (Map) equivalentPartList.get(i);

			if ("2".equals((String) tempMap.get(SELECT_LEVEL))) {
				destStr = (String) tempMap.get(SELECT_NAME);
				destRevision = (String) tempMap.get(SELECT_REVISION);
				destURL = "../common/emxTree.jsp"
						+ "?objectId=" + (String) tempMap.get(SELECT_ID);
				vManufacturerEquivalentEBOMList.addElement(destStr + " " + destRevision  + "|" + destURL);
			}

			if ("1".equals((String) tempMap.get(SELECT_LEVEL))) {

				destType = (String) tempMap.get(SELECT_TYPE);
				String connName = (String) tempMap.get("name[connection]");

				// At level 1, only Parts linked directly by Manufacturer Equivalent are listed.
				// Location equivalent objects at that level are skipped.
				if (TYPE_PART.equals(destType) && RELATIONSHIP_MANUFACTURER_EQUIVALENT.equals(connName)) {

					destStr = (String) tempMap.get(SELECT_NAME);
					destRevision = (String) tempMap.get(SELECT_REVISION);
					destURL = "../common/emxTree.jsp"
							+ "?objectId=" + (String) tempMap.get(SELECT_ID);
					vManufacturerEquivalentEBOMList.addElement(destStr + " " + destRevision + "|" + destURL);
				}
			}

		}

		return vManufacturerEquivalentEBOMList;

	}


	/**
	 * This method Disconnects the list of Location objects from this part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objDeleteList
	 *            the Vector containing Names(Equivalent) / rel id(allocation).
	 * @throws Exception
	 *             if the operation fails
	 */
	public void disconnectMEPLocations(Context context, Vector objDeleteList)
			throws FrameworkException, Exception {

		String[] strArr = new String[objDeleteList.size()];
		int objDeleteCount = objDeleteList.size();

		for (int i = 0; i < objDeleteCount; i++) {
			String objDelete = (String) objDeleteList.elementAt(i);
			// The text before the first '|' is taken as the relationship id. For example,
			// "1.2.3|abc" gives "1.2.3". An entry without '|' makes indexOf return -1 and
			// substring throw StringIndexOutOfBoundsException before anything is disconnected.
			strArr[i] = objDelete.substring(0, objDelete.indexOf('|'));
		}

		// All collected relationships are disconnected in a single call.
		DomainRelationship.disconnect(context, strArr);

	}


	/**
	 * This method sets the state of selected locations to Preferred from others
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objPreferredList
	 *            the Vector containing Names(Equivalent) / rel id(allocation).
	 * @throws Exception
	 *             if the operation fails
	 */
	public void setPreferredLocations(Context context, Vector objPreferredList)
			throws FrameworkException, Exception {

		int objPreferredCount = objPreferredList.size();
		String objRelId = null;

		for (int i = 0; i < objPreferredCount; i++) {
			objRelId = (String) objPreferredList.elementAt(i);
			// Each entry is split at its first '|' and the text after it is used as the
			// relationship id. For example, "abc|1.2.3" gives "1.2.3". An entry without '|' gives
			// indexOf -1, so the whole string is used.
			DomainRelationship.newInstance(context, objRelId.substring(objRelId
					.indexOf('|') + 1)).setAttributeValue(context,
					ATTRIBUTE_LOCATION_PREFERENCE, "Preferred");
		}
	}


	/**
	 * This method connects all the selected Locations with this Part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param locIds
	 *            the String containing id Names for each of the Location(Selected in the UI)
	 * @param symbChar
	 *            the Symbolic Character to split locIds to get id for individual
	 *            Locations.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void addLocations(Context context, String locIds, String symbChar)
			throws FrameworkException, Exception {

		DomainObject domLocation = null;
		StringList existMepLocList = null;

		// StringTokenizer treats every character of symbChar as a separator and drops empty
		// tokens. For example, "a||b" with "|" gives "a" and "b".
		StringTokenizer stk = new StringTokenizer(locIds, symbChar);
		StringList incomingLocIdList = new StringList();
		
		//Split locids based on symbolic speacial character
		while (stk.hasMoreTokens()) {
			incomingLocIdList.addElement(stk.nextToken());
		}
		
		// The existing list includes locations reached through equivalents, so those also count as
		// already connected.
		MapList mlResultList = getMEPLocations(context);
		// One DomainObject is reused, with setId moving it from location to location.
		domLocation = DomainObject.newInstance(context);
		Map mTempMap = null;
		String locId = null;

		//Warn about and skip the locations that are already connected
		for (int i = 0; i < mlResultList.size(); i++) {
			mTempMap = (Map) mlResultList.get(i);
			locId = (String) mTempMap.get(SELECT_ID);

			if (incomingLocIdList.contains(locId)) {
				//Displaying Message that the Location is Already Connected.
				domLocation.setId(locId);
				String objType = domLocation.getType(context);
				String objName = domLocation.getName(context);
				String objRevision = domLocation.getRevision(context);
				String msgAlreadyTxt = EngineeringUtil.i18nStringNow(context, "emxEngineeringCentral.Common.AlreadyConnected", context.getSession().getLanguage());
				String warningMsg = objType+" "+objName+" "+objRevision+" "+msgAlreadyTxt;
				// The warning is shown through MQL and does not stop the method. The location is
				// simply left out of the connect loop.
				MqlUtil.mqlCommand(context, "warning $1", new String[] {warningMsg});
			
				incomingLocIdList.remove(locId);
			}
		}
		
		// Each remaining location becomes the from side of Allocation Responsibility to this part,
		// and is marked Required and Preferred.
		for (int i = 0; i < incomingLocIdList.size(); i++) {
			domLocation.setId((String) incomingLocIdList.elementAt(i));
			DomainRelationship domAllocRelationshipId = DomainRelationship.connect(
					context, domLocation,
					new RelationshipType(RELATIONSHIP_ALLOCATION_RESPONSIBILITY), this);
			domAllocRelationshipId.setAttributeValue(context, ATTRIBUTE_LOCATION_STATUS, "Required");
			domAllocRelationshipId.setAttributeValue(context, ATTRIBUTE_LOCATION_PREFERENCE, "Preferred");
		}
	}

	
	/**
	 * This method is executed to filter the manufacturer Equivalent in addlocation Dialog Page.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getManufacturerEquivalents(Context context, StringList objSelects, String pattern, String where) throws FrameworkException {
		//Restrict the where condition to the equivalent policies of Part
		StringList policyStringList = EngineeringUtil.getEquivalentPolicies(context, TYPE_PART);
		// This builds a matchlist clause with ',' as the separator. For example, policies P1 and
		// P2 with where "current==Release" give "policy matchlist 'P1,P2' ','  &&
		// current==Release". An empty policy list leaves the quoted list empty.
		StringBuffer modifiedWhereBuffer = new StringBuffer("policy matchlist '");
		for (int i = 0; i < policyStringList.size(); i++) {
			if (i != 0)
				modifiedWhereBuffer.append(',');
			modifiedWhereBuffer.append((String) policyStringList.get(i));
		}
		modifiedWhereBuffer.append("' ',' ");
		if (where != null && (!"".equals(where))){
			modifiedWhereBuffer.append(" && ");
			modifiedWhereBuffer.append(where);
		}
		// Name, revision, owner and vault are all wildcards, and subtypes of Part are included.
		return DomainObject.findObjects(context, TYPE_PART, "*", "*", "*","*",modifiedWhereBuffer.toString(),true,objSelects);
	}

	
	
	/**
	 * This method is executed to form selects for the managed Equivalent Parts.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @throws Exception
	 *             if the operation fails
	 */
	public StringList getMEPSelectList(Context context) throws FrameworkException {

		//Preparing the Select for the Relationship ALLOCATION_RESPONSIBILITY
		StringList objectSelects = new StringList(1);
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_TYPE);
		objectSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
		objectSelects.addElement(DomainConstants.SELECT_NAME);
		objectSelects.addElement(DomainConstants.SELECT_POLICY);
		objectSelects.addElement(DomainConstants.SELECT_CURRENT);

		// This selects the name of the object on the from side of Manufacturing Responsibility.
		objectSelects.addElement("to[" + RELATIONSHIP_MANUFACTURING_RESPONSIBILITY
				+ "].from.name");

		//Equivalent /AllocationResponsibility
		//LOCATION_STATUS
		String str1 = "to[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT 
		+ "].from.to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_STATUS + "].value";
		String str2 = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_STATUS + "].value";
		// Location Status is selected twice: once through the manufacturer equivalent's own
		// allocation and once from this part's direct Allocation Responsibility.
		objectSelects.addElement(str1);
		objectSelects.addElement(str2);

		//LOCATION_PREFRENCE
		str1 = "to[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT 
		+ "].from.to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_PREFERENCE + "].value";
		str2 = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_PREFERENCE + "].value";
		// Location Preference is selected through the same two paths as Location Status.
		objectSelects.addElement(str1);
		objectSelects.addElement(str2);

		return objectSelects;
	}

	
	/**
	 * This method is executed to disconnect/connect the existing and new RDO
	 * without bring a popup window for confirmation
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectid
	 *            the id of the object to connect the new RDO to
	 * @param strNewOrgId
	 *            the id of the new organization
	 * @param oldOrgRelIds
	 *            comma separated ids of the existing RDO relationships
	 * @param existingOrgIds
	 *            comma separated ids of the existing organizations
	 * @throws Exception
	 *             if the operation fails
	 */
	public void setRDO(Context context, String objectid, String strNewOrgId,
			String oldOrgRelIds, String existingOrgIds)
			throws FrameworkException, Exception {
		try {
			int index = -1;

			// In case the selected new organization is one of the existing
			// organizations we
			// do nothing and exit
			if (!existingOrgIds.equals(strNewOrgId)) {
				// Convert the organizations ids into a list
				StringList listOfOrg = FrameworkUtil.split(existingOrgIds, ",");
				// Convert the relationships ids into a list
				StringList listOfRel = FrameworkUtil.split(oldOrgRelIds, ",");
				// Find in the list the unique id for the new organization
				index = listOfOrg.indexOf(strNewOrgId);
				int siz = listOfOrg.size();
				// Loop through the organizations list and disconnect all the
				// organizations relations except the one that was just
				// selected.
				for (int i = 0; i < siz; i++) {
					// listOfOrg and listOfRel are read as parallel lists, so the relationship at
					// position i must belong to the organization at position i. For example, with
					// orgs "o1,o2,o3", rels "r1,r2,r3" and new id "o2", index is 1, so r1 and r3
					// are disconnected and nothing new is connected. An empty new id disconnects
					// every one.
					if (i != index || "".equals(strNewOrgId))
						DomainRelationship.disconnect(context, (String) listOfRel.get(i));
				}

				// Only an organization not already in the list gets a new connection. With new id
				// "o4" in the example above, r1, r2 and r3 are all dropped and o4 is connected.
				if (index == -1 && !"".equals(strNewOrgId)) {
					// setId repoints this Part instance at the new organization. From here on the
					// instance no longer refers to the part it was loaded for, and the Design
					// Responsibility connection runs from the organization to objectid.
					setId(strNewOrgId);
					DomainRelationship.connect(context, this,
							RELATIONSHIP_DESIGN_RESPONSIBILITY, new DomainObject(objectid));
				}
			}

		}catch (Exception e){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}


	/**
	 * This method is executed when the Change order is created with the Parts.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strcmdTxt
	 *            the object id passed as ObjectID.
	 * @param parentPart
	 *          the production part id.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void floatEBOMrelationship(Context context, String strcmdTxt, String parentPart) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("ObjectID", strcmdTxt);
		requestMap.put("ProductionId", parentPart);
		// The map keys are the argument names handed to the invoked JPO method. Renaming one here
		// breaks that hand-off.
		JPO.invoke(context, "emxPart", new String[] {}, "floatEBOMrelationship",
				JPO.packArgs(requestMap));
	}


	/**
	 * This method is executed for customization of Part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param originalPartID
	 *            Id of the Original Part Object.
	 * @param newPartID
	 *            Id of the New Part Object.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void connectClonedObject(Context context, String originalPartID, String newPartID) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("SourcePartID", originalPartID);
		requestMap.put("ClonedPartID", newPartID);
		// As above, SourcePartID and ClonedPartID are the names the JPO receives.
		JPO.invoke(context, "emxCommonPart", new String[] {}, "connectClonedObject",
				JPO.packArgs(requestMap));
	}

	
	/**
	 * This method is executed to generate mapList.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strJPOName
	 *            name of the JPO to invoke
	 * @param strMethodName
	 *            name of the method to invoke
	 * @param packedArgs
	 *            contains the String array of arguments 
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getBOMComparison(Context context, String strJPOName, String strMethodName, String[] packedArgs) throws Exception{
		// packedArgs must already be packed by the caller, because it is passed through unchanged.
		return (MapList) JPO.invoke(context,strJPOName,new String[] {},
				strMethodName, packedArgs, MapList.class);
	}

	
	/**
	 * This method is executed to resequence the BOM.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param relId
	 *            String containing
	 * @param objectId
	 *            String containing
	 * @param parentOID
	 *            String containing
	 * @throws Exception
	 *             if the operation fails
	 */
	public void resequenceBeanMethod(Context context, String relId, String objectId, String parentOID) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("relId", relId);
		requestMap.put("objectId", objectId);
		requestMap.put("parentOID", parentOID);
		// The MapList the JPO returns is discarded.
		JPO.invoke(context, "emxPart", null, "resequenceBOM",
				JPO.packArgs(requestMap), MapList.class);
	}

	
	/**
	 * This method is executed for the Change Position BOM Part Menu.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @throws Exception
	 *             if the operation fails
	 */
	public void changePositionBeanMethod(Context context, String relId, String objectId, String parentOID, String radioPartObjectId) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("relId", relId);
		requestMap.put("objectId", objectId);
		requestMap.put("parentOID", parentOID);
		requestMap.put("radioPartObjectId", radioPartObjectId); 
		JPO.invoke(context, "emxPart", null, "changeBOMPartPosition",JPO.packArgs(requestMap), MapList.class);
	}

	
	/**
	 * This method is executed when the creation of part of BOM.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param programVal
	 *            executed the selected method.
	 * @param methodName
	 *            Name of the Method to be executed.
	 * @param requestMap
	 *          Map of the Attributes,attribute values and etc.
	 * @throws Exception
	 *             if the operation fails
	 */
	
	public void createPartVersionObject(Context context, String programVal,String methodName,HashMap requestMap)throws Exception {
		
		// The method is invoked with Void.TYPE, so no result is expected.
		JPO.invoke(context, programVal, null, methodName,JPO.packArgs(requestMap),Void.TYPE);  
	}


	/**
	 * This method is executed when the creation of Part in Bill of Materials Bean page.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param fromObject
	 *            Object Id of the Bean .
	 * @param toObject
	 *            Object Id of the New Part Object.
	 * @param relType
	 *          execute the method with given Object.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void connectPartToBOMBean(Context context, String fromObject, String toObject,String relType) throws Exception 
	{
		
		HashMap requestMap = new HashMap();
		requestMap.put("fromObject", fromObject);
		requestMap.put("toObject", toObject);
		requestMap.put("relType", relType);
		JPO.invoke(context, "emxPart", null, "connectPartToBOM", JPO.packArgs(requestMap), MapList.class);
	}

	
	/**
	 * This method is executed when the replace the parts in Bill of materials in Bill of Materials Bean page.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param relId
	 *            relationship Id
	 * @param selPartObjectId
	 *           objectId of selected Part .
	 * @param createdPartObjId
	 *          Created objectId of New Part Object Id.
	 * @param parentOID
	 *         Part Object Id.
	 * @param partFamilyContextId
	 *        This is a PartFamily which is created by Context Parts.
	 * @param radioOption
	 *        Radio option to which Replacement will take place.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void replacePartinBOM(Context context, String relId, String selPartObjectId, String createdPartObjId
									, String parentOID, String partFamilyContextId, String radioOption) throws Exception
									
	{
		// Packing a HashMap with all the arguments 
        HashMap	programMap = new HashMap();
        programMap.put("relId", relId);
        programMap.put("selPartObjectId", selPartObjectId);
        programMap.put("createdPartObjId", createdPartObjId);
        programMap.put("parentOID", parentOID);
        programMap.put("partFamilyContextId", partFamilyContextId);
        programMap.put("radioOption",radioOption);
                
        String[] methodargs = JPO.packArgs(programMap);
		JPO.invoke(context, "emxPart", null, "replacePartinBOM",methodargs, MapList.class);
	}

	
	/**
	 * This method returns the Substitution Part for Selected Quantity.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectSelectStmts
	 *            the StringList containing the select statements for Substitutes
	 * @param relSelectStmts
	 *            the StringList containing the select statements for Clone
	 *            relationship
	 * @param inputObjId
	 *            the String containing the ObjectId
	 * @return the MapList containing the Cloned Substitute Objects with
	 *         substitute, clone objects and connection
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getSubstitutePartsForClone(Context context,
			StringList objectSelectStmts, StringList relSelectStmts, String inputObjId)throws FrameworkException, MatrixException 
			{
		 try{
			 						
				HashMap requestMap = new HashMap();
				Object domObjInputId = null;
				requestMap.put("objectId", inputObjId);
				
				// Only objectId is placed in the packed map for getSubstitutePart.
				return (MapList) JPO.invoke(context, "emxPart",null, "getSubstitutePart", JPO
							.packArgs(requestMap),MapList.class);
				
		 }catch(Exception e){
				ContextUtil.abortTransaction(context);
				throw new FrameworkException(e);
			}
	}



	/*
	 * This method is executed to add the selected parts as a BOM Of the Context
	 * Parts.
	 * 
	 * @param context
	 * the eMatrix <code>Context</code> object
	 * 
	 * @param vSelIds
	 * Vector value containing the selected Parts.
	 * 
	 * @param selObjectId
	 * Selected Object Id.
	 * 
	 * @param selPartRelId
	 * Relationship Id of the selected Part
	 * 
	 * @param selPartObjectId
	 * Selected Part Object Id.
	 * 
	 * @param selPartParentOId
	 * Selected Parent Object Id.
	 * 
	 * @param objectId
	 * Object Id here.
	 * 
	 * @throws Exception
	 * if the operation fails
	 */

	public void addNextPartinBOM(Context context, Vector vSelIds,
			String selObjectId, String selPartRelId, String selPartObjectId,
			String selPartParentOId, String objectId) throws Exception {
		
		HashMap requestMap = new HashMap();
		// The Vector goes into the map as it is and is packed together with the string arguments.
		requestMap.put("vSelIds",vSelIds);
		requestMap.put("selObjectId",selObjectId);
		requestMap.put("selPartRelId",selPartRelId);
		requestMap.put("selPartObjectId",selPartObjectId);
		requestMap.put("selPartParentOId",selPartParentOId);
		requestMap.put("objectId",objectId);
		JPO.invoke(context, "emxPart",null,"addNextinBOM",JPO.packArgs(requestMap),MapList.class);
		
	}

	
	public String getDocumentRelationshipType() {
		return null;
	}


  /**
   * Expands the part named by objectId over the types in strLocationRel and links this part's
   * matching substitutes to its EBOM connections.
   */
  public void cloneECPartStructure(Context context, String language, String objectId, String strLocationRel)  throws FrameworkException {

    boolean contextPushed = false;
    String ATTRIBUTE_FIND_NUMBER = PropertyUtil.getSchemaProperty(context,"attribute_FindNumber");
    String ATTRIBUTE_REFERENCE_DES = PropertyUtil.getSchemaProperty(context,"attribute_ReferenceDesignator");
    String RELATIONSHIP_EBOM_SUBSTITUTE = PropertyUtil.getSchemaProperty(context,"relationship_EBOMSubstitute");

    MapList parentEBOMList = new MapList();
    MapList substituteDetailsList = new MapList();
    try {

      // Get the object id and  relationship select clause for EBOM of the part 
      String relTypes = "";
      boolean selectSubstitutes = false; // false by default we add this type if we detect it in the input relationship types.

      DomainObject partObject = new Part(objectId);

      if(null != strLocationRel && strLocationRel.length() != 0){
        StringTokenizer strTokenizer = new StringTokenizer(strLocationRel,",");
        int size = strTokenizer.countTokens();
        if(size > 0) {
          while(strTokenizer.hasMoreTokens()) {
            String strRel =  strTokenizer.nextToken();
            // The substitution type is never expanded directly. It is replaced by EBOM in the
            // expansion list and only switches on the substitute lookup. If the input names both
            // EBOM and the substitution type, EBOM appears twice in relTypes.
            if (!strRel.equals (RELATIONSHIP_COMPONENT_SUBSTITUTION)){
              if (!"".equals(relTypes)){
                relTypes += ",";
              }
              relTypes += strRel;
            }else{
              selectSubstitutes = true;
              if (!"".equals(relTypes)){
                relTypes += ",";
              }
              relTypes += RELATIONSHIP_EBOM;
            }
          }
        }
      }

      // With a null or empty location list nothing is expanded or connected, and only the final
      // commit runs.
      if (relTypes.length() != 0) {

        StringList relSelectList = new StringList(1);
        relSelectList.addElement("id[connection]");
        relSelectList.addElement("type[connection]");

        StringList busSelectList = new StringList(1);
        busSelectList.addElement("id");
        busSelectList.addElement("type");

        ContextUtil.startTransaction(context, true);
        MapList parentMap;
        try{
        // The expansion goes one level deep and runs in its own transaction, which is aborted on
        // failure and committed before the per-connection reads below.
        parentMap = FrameworkUtil.toMapList(partObject.getExpansionIterator(context,
                                                               relTypes, "*", busSelectList, relSelectList, 
                                                               false, true, (short)1, null, null, (short)0, false, false, (short)0, false), (short)0, null, null, null, null);
         } catch(FrameworkException e) {
            ContextUtil.abortTransaction(context);
            throw e;
           }
        ContextUtil.commitTransaction(context);

        StringList derivativeRelationships = EngineeringUtil.getDerivativeRelationships(context, RELATIONSHIP_EBOM, true);

        for (int i=0;i<parentMap.size();i++) {
          String connectionId = (String) ((Map) parentMap.get(i)).get("id[connection]");
          String[] objectIds = new String[1];
          objectIds[0] = connectionId;
          StringList objectSelects = new StringList();
          objectSelects.add("name[connection]");
          objectSelects.add("id[connection]");
          objectSelects.add("attribute[" + ATTRIBUTE_FIND_NUMBER + "]");
          objectSelects.add("attribute[" + ATTRIBUTE_REFERENCE_DES + "]");

          Map connMap = (Map) DomainRelationship.getInfo(context, objectIds, objectSelects).iterator().next();
          // Only connections whose relationship name is among those returned by
          // getDerivativeRelationships are kept. Other types named in strLocationRel are expanded
          // but dropped here.
          if (derivativeRelationships.contains((String) connMap.get("name[connection]"))) {
            parentEBOMList.add(connMap);

          }

        }

        // Substitutes are fetched only when the substitution type was requested. Otherwise the
        // list stays empty and the matching loop links nothing.
        if ( selectSubstitutes ) {
          StringList relSelectList1 = new StringList(1);
          relSelectList1.addElement("id[connection]");

          StringList busSelectList1 = new StringList(5);
          busSelectList1.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER);
          busSelectList1.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR);
          substituteDetailsList = getSubstitutePartsForClone(context, busSelectList1, relSelectList1, objectId);
        }

        // Every kept EBOM connection is compared with every substitute, so the work grows as their
        // product, with two attribute reads per pair.
        Iterator itr  = parentEBOMList.iterator();
        while (itr.hasNext()) {
          Iterator itrSub = substituteDetailsList.iterator();
          Map parentEBOMMap = (Map) itr.next();
          String parentEBOMConnId = (String)parentEBOMMap.get("id[connection]");
          String parentFindNumber = (String)parentEBOMMap.get("attribute[" + ATTRIBUTE_FIND_NUMBER +"]");
          String parentRefDesg    = (String)parentEBOMMap.get("attribute[" + ATTRIBUTE_REFERENCE_DES +"]");

          while(itrSub.hasNext()){
            Map substituteMap = (Map) itrSub.next();
            String substituteObjId = (String)substituteMap.get("EBOM ID");
            String toID = (String)substituteMap.get("id");
            String SubEBOMConnId = (String)substituteMap.get("id[connection]");
            DomainRelationship domRel = new DomainRelationship(substituteObjId);

            Map returnMap = DomainRelationship.getAttributeMap(context, SubEBOMConnId);
            String subFindNumber = (String)returnMap.get(ATTRIBUTE_FIND_NUMBER);
            String subRefDesg    = (String)returnMap.get(ATTRIBUTE_REFERENCE_DES);

            domRel = new DomainRelationship(SubEBOMConnId);
            Map returnAttributeMap = DomainRelationship.getAttributeMap(context, SubEBOMConnId);

            // A substitute is linked to an EBOM connection only when both find number and
            // reference designator match exactly. A null find number on the EBOM side throws and
            // ends in the abort below.
            if (parentFindNumber.equals(subFindNumber) && parentRefDesg.equals(subRefDesg)){
              ContextUtil.commitTransaction(context);
              String connectObjID = new RelToRelUtil().connect(context, RELATIONSHIP_EBOM_SUBSTITUTE, parentEBOMConnId, toID, false, true);
              DomainRelationship subConObj = new DomainRelationship(connectObjID);
              // The context is pushed once, after the first substitute connection is made, and
              // stays pushed for every later connect and attribute write until the finally block
              // pops it. So the first connect runs as the caller and later ones under the pushed
              // context.
              if(!contextPushed) {
                ContextUtil.pushContext(context);
                contextPushed = true;
              }
              // All attributes read from the substitute's own connection are copied onto the new
              // connection, so it carries the same find number, reference designator and other
              // values.
              subConObj.setAttributeValues(context, returnAttributeMap);
            }
          }
        }//while
      }
      ContextUtil.commitTransaction(context);

    }catch (Exception e){
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    } finally {
      if(contextPushed)
        ContextUtil.popContext(context);
    }
  }



  public String getPartMaster(Context context, String strPartId) throws Exception
  {
    String strPartMasterId = "";
    DomainObject domObj = DomainObject.newInstance(context);
    domObj.setId(strPartId);
    String relPartRevision = PropertyUtil.getSchemaProperty(context,"relationship_PartRevision");
    // Reads the id at the from end of Part Revision into the given part.
    String strPartMasterInfo = domObj.getInfo(context, "to["+relPartRevision+"].from.id");
    strPartMasterId  = strPartMasterInfo;

    return strPartMasterId;
  }



  public void setPartModeAttribute(Context context, String strPartMode) throws FrameworkException {
    try {
      ContextUtil.pushContext(context);
      String ATTRIBUTE_PART_MODE = PropertyUtil.getSchemaProperty(context,"attribute_PartMode");
      BusinessObject busObj;
      String relPartRevision = PropertyUtil.getSchemaProperty(context,"relationship_PartRevision");
      String strPartRevisionId = this.getInfo(context, "to["+relPartRevision+"].from.id");

      // Part Mode is set on the object at the from end of Part Revision, not on this part. With no
      // such connection nothing is written.
      if(null != strPartRevisionId && !"".equals(strPartRevisionId)) {
        busObj = new BusinessObject(strPartRevisionId);
        busObj.open(context);
        busObj.setAttributeValue(context, ATTRIBUTE_PART_MODE, strPartMode);
        busObj.close(context);
      }
    }catch (Exception e){
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    } finally {
      ContextUtil.popContext(context);
    }
  }



  public void setEndItem(Context context) throws Exception
  {
    try
    {
      ContextUtil.pushContext(context);

      // The override flag is the inverse of End Item: "Yes" gives "No", and any other value,
      // including empty, gives "Yes".
      if("Yes".equals(getAttributeValue(context,  EngineeringConstants.ATTRIBUTE_END_ITEM)))
      {
        setAttributeValue(context,EngineeringConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED,"No");
      }
      else
      {
        setAttributeValue(context,EngineeringConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED,"Yes");
      }
    }
    catch(Exception ex)
    {
      throw new FrameworkException(ex.getMessage());
    }
    finally
    {
      ContextUtil.popContext(context);
    }
  }



  public void setPlanningReq(Context context,String planningReq) throws Exception
  {
    String sCommand;
    String sToken;
    StringList slInterfaces;

    try
    {
      ContextUtil.pushContext(context);

      // Despite its name, this holds the End Item value.
      String strEndItemOverride = getAttributeValue(context,  EngineeringConstants.ATTRIBUTE_END_ITEM);


      sCommand = "print bus $1 select interface dump";
      sToken = MqlUtil.mqlCommand(context, sCommand, new String[]{getId(context)});

      // The print output is split on commas, and interface names are compared exactly.
      slInterfaces = FrameworkUtil.split(sToken, ",");

      if("Yes".equals(strEndItemOverride))
      {
        if(!slInterfaces.contains(EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA))
        {
          sCommand = "mod bus $1 add interface $2";
          MqlUtil.mqlCommand(context, sCommand, new String[]{getId(context),EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA});
        }

        // The attribute is written only after the interface is made present.
        setAttributeValue(context, EngineeringConstants.ATTRIBUTE_PLANNING_REQUIRED,planningReq);
      }
      else
      {
        // When End Item is not "Yes", planningReq is ignored and the interface is removed if
        // present.
        if(slInterfaces.contains(EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA))
        {//we will delete interface.
          sCommand = "mod bus $1 remove interface $2";
          MqlUtil.mqlCommand(context,sCommand, new String[]{getId(context),EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA});
        }
      }
    }//try
    catch(Exception ex)
    {
      throw new FrameworkException(ex.getMessage());
    }
    finally
    {
      ContextUtil.popContext(context);
    }
  }
   

  /**
   * To connect Product with Assigned Part.
   * @param context the eMatrix Context object.
   * @param objectId object Id of Product.
   * @param tolevelpartId objectid of part.
   * @throws FrameworkException if the operation fails
   * @throws Exception if the operation fails.
   * @throws MatrixException if the operation fails.
   */
  public void ConnectProductWithTopLevelPart(Context context,String objectId,String tolevelpartId) throws FrameworkException,Exception, MatrixException
  {
    try {
      String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty(context,"relationship_AssignedPart");
      DomainObject toObject = new DomainObject(objectId);
      DomainObject fromObject = new DomainObject(tolevelpartId);
      // The part is the from end and the product the to end of Assigned Part.
      DomainRelationship.connect(context,fromObject,RELATIONSHIP_ASSIGNED_PART,toObject);
    } catch (Exception exp) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(exp);
    }
  }
   
  /**
   * This method is used to create a Part.
   *
   * @param context the eMatrix Context object
   * @param type String
   * @param name String
   * @param revision String
   * @param policy String
   * @param vaultName String
   * @param isAutoNameCheckEnabled whether the name is generated by autoname
   * @return String
   * @throws FrameworkException if the operation fails
   * @throws java.lang.Exception if the operation fails
   * @throws matrix.util.MatrixException
   */
  public String createPart(Context context, String type, String name, String revision, String policy, String vaultName, boolean isAutoNameCheckEnabled) throws FrameworkException,java.lang.Exception, matrix.util.MatrixException 
  {
    String objectId = "";
    // The license is checked with the policy as passed, before the default is applied. An empty
    // policy has no classification, so no license is checked. A failure here is not wrapped, and
    // no transaction is open yet.
    checkPartCreateLicense(context,policy);
    try 
    {
      ContextUtil.startTransaction(context, true);
      String strDefaultPolicy = POLICY_EC_PART;

      if (policy == null || "".equals(policy)) 
      {
        policy = strDefaultPolicy;
      }

      // Only "" and "None" are replaced by the first revision in the policy sequence, or by ""
      // when the policy has none. A null revision passes through unchanged.
      if ("".equals(revision) || "None".equals(revision)) 
      {
        Policy policyObj = new Policy(policy);
        policyObj.open(context);
        if (policyObj.hasSequence()) 
        {
          revision = policyObj.getFirstInSequence();
        } 
        else 
        {
          revision = "";
        }
      }
      if (isAutoNameCheckEnabled) 
      {
        String typeAdminName = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
        String policyAdminName = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
        Vault vault = new Vault(vaultName);
        String baseType = FrameworkUtil.getBaseType(context, type, vault);
        String baseTypeAdminName = FrameworkUtil.getAliasForAdmin(context, "type", baseType, true);

        String strObjID = FrameworkUtil.autoName(context, typeAdminName, name, policyAdminName, context.getVault().getName(), revision, false, true);
        
        BusinessObject obj = new BusinessObject(strObjID );
        obj.open(context);
        // autoName creates the object under the admin aliases in the context vault. change then
        // sets the requested type and policy while keeping the generated name, revision and vault.
        obj.change(context, type, obj.getName(), obj.getRevision(), obj.getVault(), policy);
        obj.close(context);
        setId(strObjID);
        objectId = strObjID;
      } 
      else 
      {
        // The object is always created in the context vault; vaultName is only used to look up the
        // base type.
        createObject(context, type, name, revision, policy, context.getVault().getName());
        objectId = getObjectId(context);
      }

      ContextUtil.commitTransaction(context);
    } 
    catch (Exception e) 
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
        return objectId;
  }


  /**
   * This method is used to create a Part.
   *
   * @param context the eMatrix Context object
   * @param strType the Type
   * @param strName the Name
   * @param strRevision the revision
   * @param strPolicy the Policy
   * @param strVault the vault in which to create the object
   * @param strAttributeNames contains additional attribute filters string 
   * @param autoNameFlag a String value true or false 
   * @param partFamilyId - Part family related to created part
   * @param nameSeries - series name 
   * @return String
   * @throws FrameworkException if the operation fails
   * @throws Exception if the operation fails
   * @throws MatrixException if the operation fails
   */
  public String createPart(Context context,
                           String strType,
                           String strName,                        
                           String strRevision,
                           String strPolicy,
                           String strVault,
                           String strAttributeNames,
                           String autoNameFlag,
                           String partFamilyId,
                           String nameSeries) throws FrameworkException,java.lang.Exception, matrix.util.MatrixException
  {
    String objectId = "";
    try 
    {
      // Here the license check is inside the try, so a failure is wrapped in FrameworkException.
      checkPartCreateLicense(context,strPolicy);
      //openTransaction
      ContextUtil.startTransaction(context, true);
      String strDefaultPolicy = POLICY_EC_PART;
      boolean isAutoName = false;
      boolean usePartFamily = false;

      if (null != partFamilyId && partFamilyId.length() > 0) {
          PartFamily partfmly = new PartFamily(partFamilyId);
          isAutoName = partfmly.isAutoNameOn(context);
          if(isAutoName == true)
          usePartFamily = true;
      }

      if (strPolicy == null || "".equals(strPolicy)) 
      {
        strPolicy = strDefaultPolicy;
      }

      String strDefaultRevision = "";
      Policy defaultPolicy = new Policy(strPolicy);
      if (defaultPolicy.hasSequence(context)) 
      {
        strDefaultRevision = defaultPolicy.getFirstInSequence(context);
      }

      if (nameSeries == null) 
      {
        nameSeries = "";
      } 
      // "None" becomes the policy's first revision, or "" when the policy has no sequence.
      if ("None".equals(nameSeries)) 
      {
        nameSeries = strDefaultRevision;
      }

      // Only null is defaulted here. An empty revision stays empty, unlike in the other overload.
      if (strRevision == null) 
      {
        strRevision = strDefaultRevision;
      }

      if(strVault == null) 
      {
        strVault = context.getVault().getName();
      }

      // The part family path is taken only when a family id is given and its autonaming is on. The
      // family's member name then replaces strName.
      if(usePartFamily) 
      {
        objectId = createPartFromPartFamily(context,partFamilyId,strType,strName,strRevision,strPolicy,context.getVault().getName());
      } 
      else if (null != autoNameFlag && autoNameFlag.equals("true") && !nameSeries.equals("Part Family")) 
      {          
        String typeAdminName = FrameworkUtil.getAliasForAdmin(context, "type", strType, true);
        String policyAdminName = FrameworkUtil.getAliasForAdmin(context, "policy", strPolicy, true);
        
        String strObjID = FrameworkUtil.autoName(context, typeAdminName, nameSeries, policyAdminName, context.getVault().getName(), strRevision, false, false);
        
        BusinessObject obj = new BusinessObject(strObjID );
        obj.open(context);
        obj.change(context, strType, obj.getName(), obj.getRevision(), obj.getVault(), strPolicy);
        obj.close(context);
        setId(strObjID);
        objectId = strObjID;
      } 
      else 
      {
        // Creation always uses the context vault, whatever strVault holds.
        createObject(context, strType, strName, strRevision, strPolicy, context.getVault().getName());
        objectId = getObjectId(context);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) 
    {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    }
        return objectId;
  }



    /**
     * This method is used to create a Part and connect with RDOs.
     *
     * @param context the eMatrix Context object
     * @param strType the Type
     * @param strName the Name
     * @param strRevision the revision
     * @param strPolicy the Policy
     * @param strVault the vault in which to create the object
     * @param strAttributeNames contains additional attribute filters string 
     * @param autoNameFlag a String value true or false 
     * @param partFamilyId - Part family related to created part
     * @param nameSeries - series name
     * @param rdoName string - name of the RDO organization
     * @return String
     * @throws FrameworkException if the operation fails
     * @throws Exception if the operation fails
     * @throws MatrixException if the operation fails
     */
    public String createPartAndConnectRDO(Context context,
                             String strType,
                             String strName,
                             String strRevision,
                             String strPolicy,
                             String strVault,
                             String strAttributeNames,
                             String autoNameFlag,
                             String partFamilyId,
                             String nameSeries,
                             String rdoName) throws FrameworkException,java.lang.Exception, matrix.util.MatrixException {
        String objectId = "";
        try {
                //openTransaction
            ContextUtil.startTransaction(context, true);
            objectId = createPart(context,strType,strName,strRevision,strPolicy,strVault,strAttributeNames,autoNameFlag,partFamilyId,nameSeries);
            // A null or empty RDO name falls back to the default organization, which is then also
            // set as primary owner below.
            if(UIUtil.isNullOrEmpty(rdoName)) {
                rdoName = EngineeringUtil.getDefaultOrganization(context);
            }
            String mqlOut = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5", new String[]{DomainConstants.TYPE_ORGANIZATION,rdoName,"*","id","|"});
            // The query dumps type|name|revision|id for each match, so the text after the last bar
            // is the id of the last row. For example, "Organization|Org1|-|1234.5678.90.12" gives
            // "1234.5678.90.12". With no bar, lastIndexOf gives -1 and the whole output is taken
            // as the id.
            String objId = mqlOut.substring(mqlOut.lastIndexOf('|') + 1);
            DomainObject part = DomainObject.newInstance(context,objectId);
            // The connection runs from the organization to the new part.
            DomainRelationship.connect(context,DomainObject.newInstance(context,objId),DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,part);
            part.setPrimaryOwnership(context,EngineeringUtil.getDefaultProject(context),rdoName);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        return objectId;
    }



    /**
    * Checks if Part Create Licenses are satisfied.
    * The license checked depends on the policy classification:
    * Production checks ENO_MFG_TP for manufacturer part policies, else ENO_PRT_TP|ENO_LIB_TP|ENO_LBC_TP;
    * Unresolved checks ENO_XCE_TP; Development checks ENO_TBE_TP|ENO_LIB_TP|ENO_LBC_TP.
    * @param context
    * @param strPolicy
    * @throws FrameworkException
    * @throws Exception
    */
    public void checkPartCreateLicense(Context context,String strPolicy) throws FrameworkException,Exception{
        try{
            String policyClassification = "";
            if(strPolicy != null && !"".equals(strPolicy)){
                policyClassification = PropertyUtil.getAdminProperty(context, "policy", strPolicy, "PolicyClassification");
            }
            // A null or empty policy, or a classification other than the three listed, reserves no
            // license and returns normally. The comparison ignores case.
            if("Production".equalsIgnoreCase(policyClassification)){
                StringList manuPartPolicyList = EngineeringUtil.getManuPartPolicy(context);
                if (manuPartPolicyList.contains(strPolicy)){
                    ComponentsUtil.checkLicenseReserved(context,"ENO_MFG_TP");
                }else{
                    ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_PRT_TP", "ENO_LIB_TP", "ENO_LBC_TP"});
                }
            }else if("Unresolved".equalsIgnoreCase(policyClassification)){
                ComponentsUtil.checkLicenseReserved(context,"ENO_XCE_TP");
            }else if("Development".equalsIgnoreCase(policyClassification)){
                ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_TBE_TP", "ENO_LIB_TP", "ENO_LBC_TP"});
            }
        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }


    public String createPartFromPartFamily(Context context,String partFamilyObjectId,String defaultType,String defaultName,String revision,String defaultPolicy,String vaultName) throws Exception {
        String objectId = "";
        PartFamily partFamilyObject = null;
        String partFamilyMemberName = "";
        String partFamilyMemberType = defaultType;
        String partFamilyMemberPolicy = defaultPolicy;
        // The literal string "null" counts as missing. With no usable id, or a family that does
        // not exist, nothing is created and "" is returned.
        if(partFamilyObjectId!=null && !partFamilyObjectId.equals("null") && partFamilyObjectId.length()>0) {
                try {
                    partFamilyObject = new PartFamily(partFamilyObjectId);
                    //Check if PartFamily object exists to proceed with creating PartFamily Member.

                    if (partFamilyObject.exists(context)) {
                        try{
                            // Only the member name lookup runs under the pushed context. It is
                            // popped before createObject, so the part is created as the caller,
                            // with the family's name rather than defaultName.
                            ContextUtil.pushContext(context);
                            partFamilyMemberName = partFamilyObject.getPartFamilyMemberName(context);
                    } finally{
                        ContextUtil.popContext(context);
                    }
                    //Create the Part Family member
                        createObject(context,partFamilyMemberType,partFamilyMemberName,revision,partFamilyMemberPolicy,context.getVault().getName());
                        objectId = getObjectId(context);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        return objectId;
    }
 


  public DomainObject revisePart(Context context, String newRevision, String revisionMethod) throws Exception {
    Object response = null;
    // Both flags default to true, so files are included and dimensioned attributes are copied.
    return revisePart(context, newRevision, revisionMethod,true,true);
  }


  public DomainObject revisePart(Context context, String newRevision, String revisionMethod, boolean isIncludeFiles) throws Exception {
    return revisePart(context, newRevision, revisionMethod,isIncludeFiles,true);
  }


  /**
   * The license is checked against this part's current policy before revising.
   */
  public DomainObject revisePart(Context context, String newRevision, String revisionMethod, boolean isIncludeFiles, boolean isReviseToRevive) throws Exception {
    String policy = getPolicy(context).getName();
    checkPartCreateLicense(context,policy);
    BusinessObject lastRevision = getLastRevision(context);
    if(newRevision == null){
      // A null revision takes the next sequence after the last revision, not after this object, so
      // revising an older revision still continues the sequence.
      newRevision = lastRevision.getNextSequence(context);
    }
    String newRevisionId = revise(context, null, newRevision, revisionMethod,isIncludeFiles).getObjectId();

    DomainObject newRevisedPart = new DomainObject(newRevisionId);
    if(isReviseToRevive){
      String attributeName = PropertyUtil.getSchemaProperty(context,"attribute_Weight");
      String defaultValue = "";
      try{
        Map PartAttributeDetails = newRevisedPart.getAttributeDetails(context);
        for(Iterator mapItr = PartAttributeDetails.keySet().iterator(); mapItr.hasNext();){
          String name = (String) mapItr.next();
          Map attributeDetails = (Map)PartAttributeDetails.get(name);
          String sAttributeName = (String) attributeDetails.get("name");
          if (UOMUtil.isAssociatedWithDimension(context,sAttributeName)){
            // Values are read from this object, the old revision, and written to the new one.
            defaultValue = UOMUtil.getInputValue(context,getId(),sAttributeName);
            String sInputUnit = UOMUtil.getInputunit(context,getId(),sAttributeName);
            if (sInputUnit == null){
              sInputUnit = UOMUtil.getDBunit(context,sAttributeName);
            }
            // Weight entered in grams is not copied to the new revision
            if("g".equalsIgnoreCase(sInputUnit) && sAttributeName.equals(attributeName)){
              defaultValue ="";
              continue;
            }

            // An empty value is written as "0", and then the unit is appended. For example, "2.5"
            // in "kg" gives "2.5 kg", and an empty value in "mm" gives "0 mm". With no unit the
            // bare number is written.
            if (defaultValue == null || "null".equalsIgnoreCase(defaultValue) || "".equals(defaultValue) ){
              defaultValue = "0";
            }
            if( sInputUnit != null && !"null".equalsIgnoreCase(sInputUnit) && !"".equals(sInputUnit) ) {
              defaultValue +=" "+sInputUnit;
            }
            newRevisedPart.setAttributeValue(context,sAttributeName, defaultValue);
          }
        }
      } catch (Exception exp) {
            // A failure here is wrapped after the new revision already exists, and that revision
            // is not removed here.
            throw new FrameworkException(exp);
      }
    }

    return newRevisedPart;
  }

	
	/**
	 * Returns the specifications, products, features, builds and product configurations
	 * where this part is used, depending on the filter.
	 * @param context - user context
	 * @param filter - where used filter option
	 * @param busSelectStmts - A string list of the busSelectStmts
	 * @param relSelectStmts - A string list of the relSelectStmts
	 * @param objectId - object id that is being viewed 
	 * @return MapList
	 * @throws Exception if the operation fails
	 */
	 public MapList getWhereUsedProductList(Context context,
             String filter,
             StringList busSelectStmts,
             StringList relSelectStmts,
             String objectId) throws Exception {
		String strType = "*";
		String strRelPattern = "";
		// The option labels are read in English, so filter must carry the English label whatever
		// the user's language.
		String specifications = EnoviaResourceBundle.getProperty(context,
            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Related.Specification");
		String allWhereUsedOption = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsAll");
		String whereusedFeatures = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsFeatures");
		String whereusedProducts = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsProducts");
		String whereusedBuilds = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsBuilds");
		String whereusedProductConfiguration = EnoviaResourceBundle.getProperty(context,
	            "emxEngineeringCentralStringResource",new Locale("en"), "emxEngineeringCentral.Part.WhereUsedProductsProductConfiguration");
		MapList resultList = new MapList();

		if(allWhereUsedOption.equals(filter) || specifications.equals(filter)) {

			MapList specificationsList = getRelatedObjects(context,
				/* String */ RELATIONSHIP_PART_SPECIFICATION,
				/* String */ strType,
				/* StringList */ busSelectStmts,
				/* StringList */ relSelectStmts,
				/* boolean */ false,
				/* boolean */ true,
				/* short */     (short) 1,
				/* String */    null,
				/* String */    null,
				/* short */ (short) 0,
				false,false,
				/* short */ (short)0,
				null, null, null, null, null);

			// resultList becomes this same list, so the later rows are appended to the
			// specification results.
			resultList = specificationsList;
		}

		// Runs for All and for every filter except Product Configuration and Specification. That
		// includes Features, Products, Builds and any unrecognised value, which keeps the full
		// four-relationship pattern and type "*".
		if(allWhereUsedOption.equals(filter) || (!whereusedProductConfiguration.equals(filter) && !specifications.equals(filter))) {
			 strRelPattern = RELATIONSHIP_GBOM+","+RELATIONSHIP_ASSIGNED_PART+","+
					 RELATIONSHIP_LOGICAL_FEATURES+","+RELATIONSHIP_MANUFACTURING_FEATURES;
			 if(whereusedFeatures.equals(filter)){
				 strRelPattern = RELATIONSHIP_GBOM+","+RELATIONSHIP_LOGICAL_FEATURES+","+RELATIONSHIP_MANUFACTURING_FEATURES;
				 strType       = PropertyUtil.getSchemaProperty(context,"type_LOGICALSTRUCTURES");

			 }else if(whereusedProducts.equals(filter)){
				  strRelPattern = RELATIONSHIP_GBOM;
				  strType       = PRODUCTS;
			 }else if(whereusedBuilds.equals(filter)){
				 strRelPattern = RELATIONSHIP_ASSIGNED_PART;
			 }

			// getTo is true here, unlike the specification query, so this finds objects whose
			// connections point into this part, one level deep.
			MapList whereusedList = getRelatedObjects(context,
				/* String */ strRelPattern,
				/* String */ strType,
				/* StringList */ busSelectStmts,
				/* StringList */ relSelectStmts,
				/* boolean */ true,
				/* boolean */ false,
				/* short */     (short) 1,
				/* String */    null,
				/* String */    null,
				/* short */ (short) 0,
				false,false,
				/* short */ (short)0,
				null, null, null, null, null);

				int size = whereusedList.size();

				for (int i = 0; i < size; i++) {
					Map tempMap = (Map) whereusedList.get(i);
					// Where-used and product configuration rows carry disableSelection.
					// Specification rows never do, so only they stay selectable.
					tempMap.put("disableSelection", "true");
					resultList.add(tempMap);
				}
		}

		if(allWhereUsedOption.equals(filter) || whereusedProductConfiguration.equals(filter)) {
			// This path walks GBOM connections into this object, then the Precise BOM
			// relationships attached to those connections, and yields the ids on their from side.
			String strRelWhereExp = "to["+RELATIONSHIP_GBOM+"].tomid["+RELATIONSHIP_PRECISE_BOM+"].from.id";
			// This query reads objectId, while the other queries expand this instance, so both
			// must name the same part. The dump joins ids with "|", so "11|22" gives two rows.
			String output = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3", new String[]{objectId,strRelWhereExp,"|"});	  
			StringList productConfigList = FrameworkUtil.split(output, "|");
			int outSize = productConfigList.size();
			for(int k=0;k<outSize;k++){
				Map productConfigMap = new HashMap();
				productConfigMap.put("id", productConfigList.get(k));
				productConfigMap.put("relationship", RELATIONSHIP_PRECISE_BOM);
				productConfigMap.put("disableSelection", "true");
				resultList.add(productConfigMap);
			}
		}
		return resultList;

	}

	
	/**
     * Creates multiple Parts using Part's AutoName and AutoRevision Names Services
	 * 
     * @param context
     *            user context
     * @param uiForm
     *            This is used to check the uniqueness of Part object
     * @param vaultInfo
     *            — creates Part in user vault if argument null otherwise creates
     *            Part in select vault
     * @param createParams
     *            Object of the parameters entered in create HTML form
     * @param CIMRelId
     * 			   — if any object connected to convert it to "Part Specification" relationship.
     * @param noOfTimes
     *            — Number of parts need to be created of same configurations.
     * @return oids of the created part objects separated by '~'
     * @throws Exception
     *             if the operation fails
     */
	public static String createMultipleParts(Context paramContext, UIForm uiForm,
    		 			HashMap vaultInfo, MapList createParams, String CIMRelId, int noOfTimes)
    		 			throws Exception {
		
    	String mode = vaultInfo.get("mode").toString();
    	final String mode_part="clonedPartOpenInEditMode";
    	int loopToCreate = 0;
    	// Creation is capped: at most 10 in clone-and-edit mode, otherwise at most 100. For
    	// example, noOfTimes 250 gives 100.
    	if((mode!=null? mode:"").equalsIgnoreCase(mode_part))
    	    loopToCreate = (noOfTimes > 10) ? 10 : noOfTimes;
    	else loopToCreate = (noOfTimes > 100) ? 100 : noOfTimes;
    	StringBuffer strBufObjectId = new StringBuffer();
    	String strObjectId = null;
    	for(int i=0; i<loopToCreate; i++){
    		 strObjectId = uiForm
    	            .createObject(paramContext, vaultInfo, createParams, CIMRelId);
    		 // Ids are joined with '~' with no leading or trailing separator.
    		 if (strBufObjectId.length() > 0) {
    			 strBufObjectId.append('~');
    	        }
    	        strBufObjectId.append(strObjectId);
    	}
    	return strBufObjectId.toString();
    }


    private boolean isNullOrEmpty(String aValue)
    {
        // A null, the text "null" and whitespace-only strings all count as empty.
        return (aValue != null && !"null".equals(aValue)) ? (aValue.trim().length() == 0)
             : true;
    }

    private boolean isNotNullAndNotEmpty(String aValue)
    {
        // This is the exact negation of isNullOrEmpty.
        return (aValue != null && !"null".equals(aValue)) ? (aValue.trim().length() > 0)
             : false;
    }


    /**
     * Method to get Name from parents(Part Family) Naming Service
     * @param context
     * @throws Exception
     */
    public String getObjNameFromPartFamily(Context context, String partFamilyId) throws Exception
    {
        String nameFromPartFamily = null;
        // A blank id returns null without reading anything. Otherwise the family is read as the
        // super user.
        if (isNotNullAndNotEmpty(partFamilyId)) {
            //Push context to do the operation as the super user
            ContextUtil.pushContext(context);
            PartFamily partFamily = null;
            try {
                partFamily = new PartFamily(partFamilyId);
                partFamily.open(context);
                if (partFamily.exists(context)) {
                    String autoNameGenerator = partFamily.getAttributeValue(context,
                    		DomainConstants.ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON);
                    // A name is produced only when the family's name generator attribute is
                    // "TRUE", case-insensitive. Otherwise null is returned and the caller keeps
                    // its own name.
                    if("TRUE".equalsIgnoreCase(autoNameGenerator)) {
                        nameFromPartFamily = partFamily.getPartFamilyMemberName(context);
                    }
                }
            }
            catch (Exception ex){
                throw ex;
            }
            finally {
                if(partFamily!= null && partFamily.isOpen())
                    partFamily.close(context);
                // The pop in finally keeps the push above balanced even when reading the family
                // fails.
                ContextUtil.popContext(context);
            }
        }
        return nameFromPartFamily;
    }


	/**
     * Method to clone Part as Revised or Derived
     * @param context
     * @param cloneAsRevisionParams
     * @throws Exception
     */
	 public String clonePart(Context context, Map cloneAsRevisionParams) throws Exception
    {
        String copyObjectId = (String) cloneAsRevisionParams.get("copyObjectId");

        StringList slSelectable = new StringList(3);
        slSelectable.add(DomainConstants.SELECT_TYPE);
        slSelectable.add(DomainConstants.SELECT_POLICY);
        slSelectable.add(DomainConstants.SELECT_VAULT);
        DomainObject objPart = DomainObject.newInstance(context, copyObjectId);
        Map infoMap = objPart.getInfo(context, slSelectable);

        // The license check runs against the source policy before anything is cloned.
        checkPartCreateLicense(context,(String) infoMap.get(DomainConstants.SELECT_POLICY));

    	String autoName = (String)cloneAsRevisionParams.get("nameField");
    	boolean isAutoName = "autoname".equalsIgnoreCase(autoName);
        String partType = UICache.getSymbolicName(context, (String) infoMap.get(DomainConstants.SELECT_TYPE), "type");
        String vaultName = (String) infoMap.get(DomainConstants.SELECT_VAULT);
        // With autoname the Name field does not name the part. It is reused as the series below.
        String partName = isAutoName ? null : (String) cloneAsRevisionParams.get("Name");
        String customerRevisionLevelField = (String) cloneAsRevisionParams.get("CustomRevisionLevel");
        String partFamilyHeaderRCO        = (String) cloneAsRevisionParams.get("PartFamily");
        String strReleaseProcessField     = (String) cloneAsRevisionParams.get("ReleaseProcess");

      //check whether partFamilyHeaderRCO exist or not,if exist then we need to check attribute value of PartFamily
        if (isNotNullAndNotEmpty(partFamilyHeaderRCO)){
            //'PartFamilyOID' parameter holds the Part Family id; fall back to 'partFamilyID'
        	String partFamilyName             = (String) cloneAsRevisionParams.get("PartFamilyOID");
        	// PartFamilyOID wins; partFamilyID is read only when it is blank.
        	if (isNullOrEmpty(partFamilyName)){
        		partFamilyName = (String) cloneAsRevisionParams.get("partFamilyID");
        	}
            String objNameFromPartFamily = getObjNameFromPartFamily(context, partFamilyName);
            // A name from the family's generator overrides the typed name.
            if (objNameFromPartFamily != null){
                partName = objNameFromPartFamily;
            }
        }

		// With no custom revision on a Development release, the first entry of the development
		// policy's minor sequence is used. For example, "A,B,C" gives "A".
		if (isNullOrEmpty(customerRevisionLevelField) && "Development".equals(strReleaseProcessField)) {
    		String cmd = MqlUtil.mqlCommand(context,"print policy $1 select $2 dump"
    				,new String[]{EngineeringConstants.POLICY_DEVELOPMENT_PART,"minorsequence"});
    		StringList minorNamesList = FrameworkUtil.split(cmd, ",");
    		customerRevisionLevelField = (String)minorNamesList.get(0);
        }

		// This is reached when autoname is chosen, or when no family name was produced and Name
		// was blank.
		if (isNullOrEmpty(partName)) {
			String strSeriesValue    = isAutoName ? (String)cloneAsRevisionParams.get("Name") : (String)cloneAsRevisionParams.get("AutoNameSeries");
            partName = getAutoGeneratedName(context, UICache.getObjectGenerator(context,partType,strSeriesValue),strSeriesValue);
        }

        //CLONING WITH PART NAME AND CUSTOMER REVISION LEVEL FIELD
        BusinessObject busPart = objPart.cloneObject(context, partName, customerRevisionLevelField, vaultName);
        // The originator is set to the current user, not kept from the source.
        busPart.setAttributeValue(context, DomainConstants.ATTRIBUTE_ORIGINATOR, context.getUser());
        DomainObject domPart = new DomainObject(busPart);

        String currentPolicy = (String) infoMap.get(DomainConstants.SELECT_POLICY);
        // Parts under the Manufacturing Part policy keep their policy. Others take the policy
        // ReleasePhase gives for the type and release process.
        if(!EngineeringConstants.POLICY_MANUFACTURING_PART.equalsIgnoreCase(currentPolicy)) {
            String policyToSet = ReleasePhase.getPolicy(context, (String) infoMap.get(DomainConstants.SELECT_TYPE), strReleaseProcessField);
            // The policy is changed only when a non-blank policy differs from the source's,
            // compared case-insensitively.
            if (policyToSet != null && policyToSet.trim().length() > 0 && !((String) infoMap.get(DomainConstants.SELECT_POLICY)).equalsIgnoreCase(policyToSet)) {
                 domPart.setPolicy(context, policyToSet);
            }
        }
        return domPart.getObjectId(context);
    }


	/**
    * This method checks whether the given part object is connected to a VPLM
    * VPMReference through the Part Specification relationship.
    * 
    * @param context
    *            Context : User's Context.
    * @return boolean
    * @throws Exception
    */
	public boolean isPartFromVPLMSync(Context context) throws Exception {
		boolean isPartFromVPLMSync = false;
		String relationshipName = DomainConstants.RELATIONSHIP_PART_SPECIFICATION;
		PropertyUtil.getSchemaProperty(context, "type_VPMReference");
		try {
			// This selectable yields the type of a VPMReference reached through Part
			// Specification. Any non-null value means such a link exists.
			String TO_ID = "from[" + relationshipName + "].to["
					+ EngineeringConstants.TYPE_VPLM_VPMREFERENCE + "].type";
			final String SELECT_VPLM_OBJECT_TYPE = TO_ID;
			Map partInfoMap = null;
			StringList selectStmts = new StringList(2);

			String vplmType = null;
			selectStmts.add(DomainConstants.SELECT_TYPE);
			selectStmts.add(SELECT_VPLM_OBJECT_TYPE);
			partInfoMap = getInfo(context, selectStmts);
			vplmType = (String) partInfoMap.get(SELECT_VPLM_OBJECT_TYPE);

			if (vplmType != null) {
				isPartFromVPLMSync = true;
			}
		} catch (Exception ex) {
			// Any failure while reading counts as not synchronised.
			isPartFromVPLMSync = false;
		}
		return isPartFromVPLMSync;
	}


	/**
	 * This method creates the root Manufacturing Plan for the Part object when it is an End Item and returns its id
	 * @param context
	 * @param objectId
	 * @return
	 * @throws Exception
	 */
	public static String createAndConnectManufacturingPlan(Context context, String objectId) throws Exception{
		
		DomainObject dObj = DomainObject.newInstance(context);
		dObj.setId(objectId);
		String enditem = "";
		String mpId = null;
		try {
			String SELECT_END_ITEM_VALUE = EngineeringConstants.SELECT_END_ITEM;
			enditem = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
            new Locale("en"), "emxFramework.Range.End_Item.Yes");

			String attrEndItemValue = dObj.getInfo	(context, SELECT_END_ITEM_VALUE);
			if (attrEndItemValue.equals(enditem)){//end item is yes?
				if(objectId != null && !objectId.equals("")){
					// PLBOMEffectivity is loaded by name, so this class has no compile-time
					// dependency on it. A missing class or failing reflection surfaces as an
					// exception to the caller.
					Class plBomInstance = Class
							.forName("com.calnera.apps.mbom.PLBOMEffectivity");
					Object pLBOMEffectivity = plBomInstance.newInstance();
					mpId = (String) (plBomInstance
							.getMethod("createRootNodeMP",
									new Class[] { Context.class, String.class })
							.invoke(pLBOMEffectivity, new Object[] {context, objectId}));
				}
			}
			// mpId stays null when the part is not an end item.
			return mpId;
		}
		
		catch (FrameworkException e) {
			// Only FrameworkException is caught here, and it is logged and rethrown. Other
			// exceptions pass through unlogged.
			e.printStackTrace();
			throw e;
		}
	}

	
    /**
	 * This method creates a derived Manufacturing Plan for the given object as the super user
	 * @param context
	 * @param objectId
	 * @throws Exception
	 */
	public static void createDerivedManufacturingPlan(Context context, String objectId) throws Exception{
		// The derived plan is created as the super user. The finally block pops the context again
		// on every path.
		ContextUtil.pushContext(context);
		try {
			if(objectId != null && !objectId.equals("")){
				Class plBomInstance = Class
						.forName("com.calnera.apps.mbom.PLBOMEffectivity");
				Object pLBOMEffectivity = plBomInstance.newInstance();
				plBomInstance
						.getMethod("createDerivedNodeMP",
								new Class[] { Context.class, String.class })
						.invoke(pLBOMEffectivity, new Object[] {context, objectId});
			}
		}catch (Exception e) {
			throw e;
		}finally{
			ContextUtil.popContext(context);
		}
	}

	
		
	/**
	 * @param context - MQL Context
	 * 
	 * add Manufacturing Plan to the part when it is an End Item
	 */
	public void addManufacturingPlan(Context context) throws Exception{
		String strMPObject = "";
		// This compares the stored value with the literal "Yes". The creating method instead
		// compares with the English range label from the framework resources.
		if ("Yes".equals(getAttributeValue(context, EngineeringConstants.ATTRIBUTE_END_ITEM))) {
			StringList slSelectable = new StringList();
			slSelectable.addElement(DomainConstants.SELECT_ID);
			slSelectable.addElement(DomainConstants.SELECT_FROM_ID);
			
			// A plan is created only when no Associated Manufacturing Plans connection reaches
			// this part on the to side, so repeated calls don't add a second plan.
			Map mpObject = getRelatedObject(context,EngineeringConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS,true,null,slSelectable); 
			//If Manufacturing Plan does not exist then create Manufacturing Plan.
			if(mpObject==null) {
				String strMPId = Part.createAndConnectManufacturingPlan(context, getInfo(context, DomainConstants.SELECT_ID));
				connectAssociatedPlantsToMP(context, strMPId);
			}
		}
	}


	/**
	 * Connects the Manufacturing Responsibility connections of the related plants to the given Manufacturing Plan.
	 * @param context
	 * @param strMPId
	 * @throws FrameworkException
	 */
	public void connectAssociatedPlantsToMP(Context context, String strMPId) throws FrameworkException {
		String strRelationshipName = DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;
		StringList slBusSelect = new StringList("id");
		StringList slRelSelect = new StringList("id[connection]");
		String typePattern = EngineeringConstants.TYPE_PLANT;
		String relationshipPattern = strRelationshipName;
		String objectWhere = ""; 
		String relationshipWhere = "";
		// A blank id connects nothing, which covers a null returned for a part that is not an end
		// item.
		if (UIUtil.isNotNullAndNotEmpty(strMPId))	{
			// Plants are found on the to side, one level deep. The connection id comes back under
			// id[connection].
			MapList mlRelatedPlants = getRelatedObjects(context,relationshipPattern,typePattern,slBusSelect,slRelSelect,true,false,(short) 1, objectWhere, relationshipWhere,0);
	
			Iterator itrExceptions = mlRelatedPlants.iterator();
			while (itrExceptions.hasNext()) {
	
				Map mpRelatedPlant = (Map) itrExceptions.next();
				String strRelId = (String)mpRelatedPlant.get("id[connection]");
				// The Manufacturing Plan is connected to each Manufacturing Responsibility
				// connection itself (torel), not to the plant object, so one Associated Plants
				// link is made per connection.
				MqlUtil.mqlCommand(context,"add connection $1 from $2 torel $3", new String[]{EngineeringConstants.RELATIONSHIP_ASSOCIATED_PLANTS,strMPId,strRelId});
				
			}
		}
	}

	
	/**
	 * Returns the single argument name. If the argument name was not passed
	 * by the session some argument is automatically set up by the process itself.
	 * Ex: - If no argument for a conversion trigger
	 * 		 - In that case "Argument" is returned.
	 * @param args
	 * @param originalSingleArgumentName returned when no first argument name is set.
	 * @return Returns the single argument name.
	 */
	final protected String getMonoArgumentName(IOtbParameterArgs args, String originalSingleArgumentName)
	{
		// The default is returned when there are no argument names or the first is null. An empty
		// first name is returned unchanged.
		final String[] argumentsNames = args.getArgumentsNames();
		if (argumentsNames.length > 0)
		{
            if (argumentsNames[0] != null)
            {
                originalSingleArgumentName = argumentsNames[0];
            }
		}
		return originalSingleArgumentName;
	}

	
	// Reads the ResetRevision property of the policy into the parameter
    @Override
	public int initParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		final String singleArgumentName = getMonoArgumentName(args, "Argument");
		
		// check if first argument name is null or an empty string.
		if (singleArgumentName == null || "".equals(singleArgumentName)) {
			return -1;
		}
		final String[] used_const = args.getConstantsNames();
		// Only the first constant is read. It holds the policy name.
		String CONSTANT = args.getConstant(used_const[0]);

		// A blank policy leaves the checkbox as it was, and 0 is still returned.
		if (UIUtil.isNotNullAndNotEmpty(CONSTANT)) {
			String resetRevision = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[]{CONSTANT,"property[ResetRevision].value"});
			// Only a ResetRevision value of "True", in any case, checks the box. A missing or
			// other value unchecks it.
			if (UIUtil.isNotNullAndNotEmpty(resetRevision) && resetRevision.equalsIgnoreCase("True")){
				args.setChecked(singleArgumentName, true);
			} else {
				args.setChecked(singleArgumentName, false);
			}
		}
		return 0;
	}


	@Override
	public int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		// Get current set values
		final String[] used_const = args.getConstantsNames();
		String CONSTANT = args.getConstant(used_const[0]);

		final String singleArgumentName = getMonoArgumentName(args, "Argument");

		debug("::deployParameter::Version Naming::" + singleArgumentName);

		// check if first argument name is null or an empty string.
		if (singleArgumentName == null || "".equals(singleArgumentName)) {
			return -1;
		}

		if (UIUtil.isNotNullAndNotEmpty(CONSTANT)) {
			if( args.isChecked(singleArgumentName) ) {
			    // "True" and "False" are the exact values initParameter reads back.
			    MqlUtil.mqlCommand(context, "mod policy $1  property $2 value $3;", new String[]{CONSTANT,"ResetRevision","True"});
			} else {
			    MqlUtil.mqlCommand(context, "mod policy $1  property $2 value $3;", new String[]{CONSTANT,"ResetRevision","False"});
			}
		}
		return 0;
	}


	/** Clones the specified relationships based upon the patterns specified
     * @param context - ematrix session context
     * @param sSourceId id of the part to clone from
     * @param sDestId id of the cloned object
     * @param sRelationshipList list of relationships (comma separated) to be copied
     * @throws FrameworkException if operation fails
     */
    public void cloneCommonPartStructure(Context context,
    		String sSourceId,
    		String sDestId,
			String sRelationshipList)
    		throws FrameworkException
    {
    	Part doSource = null;
    	DomainObject doDest = null;
    	try
    	{
    		// All copying runs in one transaction. Any exception aborts it and is rethrown wrapped
    		// in FrameworkException.
    		ContextUtil.startTransaction(context, true);
    		doSource = new Part(sSourceId);
    		doDest = new DomainObject(sDestId);

    		boolean bfileformat=false;
    		boolean bcustomerPart=false;
    		boolean bubElemVal=false;
    		String sEBomRelPattern ="";
    		String sSubstitutionRel=PropertyUtil.getSchemaProperty(context, "relationship_CustomerEquivalent");
    		String sEBOMRel         =PropertyUtil.getSchemaProperty(context,"relationship_EBOM");
    		if (sRelationshipList != null && sRelationshipList.length() != 0)
    		{
    			StringTokenizer stSubstitution = new StringTokenizer(sRelationshipList,",");
    			if (stSubstitution.countTokens() > 0)
    			{
    				while (stSubstitution.hasMoreTokens())
    				{
    					String curToken = stSubstitution.nextToken();
    					// A Component Substitution token is not copied itself. It adds EBOM to the
    					// pattern, so EBOM links are cloned.
    					if(curToken.equals(RELATIONSHIP_COMPONENT_SUBSTITUTION))
    					{
    						bubElemVal = true;
    						if (!sEBomRelPattern.equals(""))
        	    			{
        						sEBomRelPattern += ",";
        	    			}
    						sEBomRelPattern += sEBOMRel;
    					}
    					else if(curToken.equals(TYPE_FILE_FORMAT))// files
    					{
    						// File Format is not a relationship. It only switches on the file copy
    						// below.
    						bfileformat = true;
    					}
    					else if(curToken.equals(sSubstitutionRel))
    					{
    						// Customer Equivalent links are not cloned as-is. A new Customer Part
    						// Number is made for each one further down.
    						bcustomerPart = true;
    					}
    					else
    					{
        					// Any other token goes into the expansion pattern verbatim.
        					if (!sEBomRelPattern.equals(""))
    		    			{
        						sEBomRelPattern += ",";
    		    			}
    						sEBomRelPattern += curToken;
    					}
    				}
    			}
    		}
    		if(bfileformat){
    			boolean isOnline = false;
    			try {
    				// test for checkout presence
    				Class.forName("com.calnera.fcs.http.HttpPreCheckin");
    				// The presence of this FCS class decides how files reach the clone. Without it
    				// the files are backed up into the destination; with it the MQL move form is
    				// used.
    				isOnline=true;
    			}catch (Exception e) {
    				isOnline=false;
    			}
    			String exceptionList=null;
    			if(isOnline == false) {
    					doSource.backupFile(context, doDest,exceptionList);
    			} else {
    					MqlUtil.mqlCommand(context, "modify businessobject $1 move from $2 all", new String[]{sDestId,doSource.getId(context)});
    			}
    		}
    		MQLCommand mqlCommand = new MQLCommand();
    		String sClonedFrom = "cloned from: " + doSource.getType(context) + " " + doSource.getName(context) + " " + doSource.getRevision();
    		String sCommand="modify bus $1 add history clone comment $2";
    		// The history entry records the source type, name and revision on the clone.
    		mqlCommand.executeCommand(context,sCommand, new String[]{sDestId,sClonedFrom});

    		//Check whether there are relationships to copy or not
    		if (sEBomRelPattern.length() != 0){
        		StringList slBusSelect = new StringList(1);
        		slBusSelect.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
        		slBusSelect.addElement(DomainObject.SELECT_RELATIONSHIP_TYPE);
        		StringList slObjSelect = new StringList(1);
        		slObjSelect.addElement(DomainObject.SELECT_ID);
        		slObjSelect.addElement(DomainObject.SELECT_TYPE);
        		String sObjWhere = null;
        		String sRelWhere = null;

        		// The expansion goes one level from the source, following only sEBomRelPattern,
        		// with any type on the far end.
        		ExpansionIterator itr = doSource.getExpansionIterator(context, sEBomRelPattern, "*",
        		slObjSelect, slBusSelect, false, true,
        		(short) 1, sObjWhere, sRelWhere, (short) 0, false, false,
        		(short) 100, false);

        		MapList mlEBOM=null;
        		try{
        			mlEBOM = FrameworkUtil.toMapList(itr, (short) 0, null, null, null, null);//its is an internal iterator
        		} finally{
        			// The iterator is closed even when the conversion throws.
        			itr.close();
        		}
        		for(int nCount = 0; nCount < mlEBOM.size(); nCount++){
        			Map component = (Map) mlEBOM.get(nCount);
        			String sCompId = (String) component.get(DomainObject.SELECT_ID);

        			String sCompType = (String) component.get(DomainObject.SELECT_TYPE);
        			DomainObject doCompId = new DomainObject(sCompId);
        			String sConnType = (String) component.get(DomainObject.SELECT_RELATIONSHIP_TYPE);
        			String sConnId = (String) component.get(DomainObject.SELECT_RELATIONSHIP_ID);
        			// Part Specification links to VPMReference objects are not copied. Every other
        			// connection is recreated on the clone with the same type and a copy of the
        			// source connection's attributes.
        			if (!(sConnType.equals(DomainConstants.RELATIONSHIP_PART_SPECIFICATION) &&
        					sCompType.equals(EngineeringConstants.TYPE_VPLM_VPMREFERENCE))){
	    				DomainRelationship newConnection = doDest.addToObject(context, new RelationshipType(sConnType), sCompId);
	    				newConnection.setAttributeValues(context, DomainRelationship.getAttributeMap(context,sConnId));
        			}
        		}
    		}

    		if(bcustomerPart)
    		{
    			String sCustomPartid = "";
    			String newPartNumberObjectID = "";
    			String relCustomerPart=PropertyUtil.getSchemaProperty(context, "relationship_CustomerPart");
    			String customerPartNumberType=PropertyUtil.getSchemaProperty(context, "type_CustomerPartNumber");
    			StringList objSelects = new StringList();
    			objSelects.add(DomainConstants.SELECT_NAME);
    			objSelects.add(DomainConstants.SELECT_ID);
    			MapList mapList = doSource.getRelatedObjects(context,sSubstitutionRel,customerPartNumberType,objSelects,new StringList(),false,
						true,(short)1,"","",0);
    			for(int j=0; j<mapList.size(); j++)
    			{
    				Map map = (Map) mapList.get(j);
    				String customerPartID = (String) map.get("id");
    				DomainObject doCustomPart = new DomainObject(customerPartID);
    				String objList=doCustomPart.getInfo(context,"to["+relCustomerPart+"].from.id");
    				// Each source customer part number gets a fresh auto-named Customer Part
    				// Number. It is tied to the clone and to the object on the from side of the
    				// original's Customer Part link.
    				newPartNumberObjectID = FrameworkUtil.autoName(context,"type_CustomerPartNumber","1","policy_CustomerPartNumber");
    				DomainRelationship.connect(context, new DomainObject(sDestId), sSubstitutionRel, new DomainObject(newPartNumberObjectID));
    				DomainRelationship.connect(context,new DomainObject(objList), relCustomerPart, new DomainObject(newPartNumberObjectID));
    			}
    		}
    		ContextUtil.commitTransaction(context);
    	}
    	catch (Exception Ex)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(Ex);
		}
    }

    
    /**
     *  This method will pass the required licensing and will
     *       proceed with Deletion.
     * @param context
     * @param policy
     * @throws FrameworkException if operation fails
     * @throws Exception if operation fails
     */

    public void deleteLicenseCheck(Context context,String policy) throws FrameworkException, Exception
    {
       String ConfiguredPart = PropertyUtil.getSchemaProperty(context, "policy_ConfiguredPart");
       String PartSpecification = PropertyUtil.getSchemaProperty(context, "policy_PartSpecification");

        // Policies are matched case-insensitively. A policy in none of these groups needs no
        // license here.
        if(DomainConstants.POLICY_EC_PART.equalsIgnoreCase(policy) || DomainConstants.POLICY_DEVELOPMENT_PART.equalsIgnoreCase(policy))
        {
              ComponentsUtil.checkLicenseReserved(context, new String[] {"ENO_PRT_TP" , "ENO_LBC_TP" , "ENO_MCC_TP" });
        }
        else if(ConfiguredPart.equalsIgnoreCase(policy))
        {
               ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_XCE_TP" });
        }
        else if(DomainConstants.POLICY_CADMODEL.equalsIgnoreCase(policy) || DomainConstants.POLICY_CADDRAWING.equalsIgnoreCase(policy) || DomainConstants.POLICY_DRAWINGPRINT.equalsIgnoreCase(policy) || PartSpecification.equalsIgnoreCase(policy) || DomainConstants.POLICY_ECR_SUPPORTING_DOCUMENT.equalsIgnoreCase(policy))
        {
              ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_ENG_TP"});
        }
     }


	/**
	 * @param context
     * @return Map
     * @throws FrameworkException
     * @throws Exception
	 * This function returns the Map containing the object id, physical id and type of the first connected specification
	 */
	public Map getInfoMap(Context context) throws FrameworkException, Exception
	{
		Map retMap = new HashMap();
		StringList selectables = new StringList();
		selectables.add(DomainConstants.SELECT_ID);
		selectables.add("physicalid");
		selectables.add(DomainConstants.SELECT_TYPE);
		StringList relSelects = new StringList();
		StringList objectSelects = selectables;
		//get connected spec between the part and spec
		MapList mapList = getRelatedObjects(context,PropertyUtil.getSchemaProperty(context, "relationship_PartSpecification"),
											"*",
											objectSelects,
                            				relSelects,
                            				false,
                            				true,
                            				(short)0,
                            				null,null,0);
		// An empty map is returned when no specification is connected. Otherwise only the first
		// row is returned, and the shown code sets no order.
		if (mapList != null && mapList.size() > 0){
			retMap = (Map)mapList.get(0);
		}
		return retMap;
	}

}
