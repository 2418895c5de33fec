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
            Relationship newRel = thisObject.connect(context, relType, false, childPart);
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
                    // so if reading fails before the pop below, the finally block at the end of
                    // the method pops it.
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
                    partFam.close(context);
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

}
