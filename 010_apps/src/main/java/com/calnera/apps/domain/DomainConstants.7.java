package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * Every field here is implicitly public static final. Those that call PropertyUtil run once, when
 * the interface is first initialized, and all share the context1 lookup. Fields initialize in
 * textual order. A select built from an alias must stay below that alias, or the simple-name
 * forward reference will not compile.
 */
public interface DomainConstants extends MultiValueSelects
{

    // Anonymous context.
    Context context1 = PropertyUtil.getAnonymousContext();

    // Aliases for relationships
    /**
    * relationship_Alternate Alias Name
    */
    public static final String RELATIONSHIP_ALTERNATE = PropertyUtil.getSchemaProperty(context1, "relationship_Alternate");

    /**
     * relationship_ComponentSubstitution Alias Name
     */

    public static final String RELATIONSHIP_COMPONENT_SUBSTITUTION= PropertyUtil.getSchemaProperty(context1, "relationship_ComponentSubstitution");

    /**
     * relationship_EBOM Alias Name
     */

    public static final String RELATIONSHIP_EBOM= PropertyUtil.getSchemaProperty(context1, "relationship_EBOM");

    /**EBOMMark up*/

    public static final String RELATIONSHIP_EBOM_MARKUP= PropertyUtil.getSchemaProperty(context1, "relationship_EBOMMarkup");

    /**
     * relationship_Employee Alias Declaration
     */
    public static final String RELATIONSHIP_EMPLOYEE= PropertyUtil.getSchemaProperty(context1, "relationship_Employee");

    /**
     * relationship_DesignResponsibility Alias Declaration
     */
    public static final String RELATIONSHIP_DESIGN_RESPONSIBILITY= PropertyUtil.getSchemaProperty(context1, "relationship_DesignResponsibility");

    /**
     * This alias is resolved once at interface initialization and stays fixed for the life of the
     * loaded class.
     */
    public static final String RELATIONSHIP_STANDARD_COMPONENT = PropertyUtil.getSchemaProperty(context1,"relationship_StandardComponent");

    public static final String RELATIONSHIP_SUBSTITUTED_COMPONENT = PropertyUtil.getSchemaProperty(context1,"relationship_SubstitutedComponent");

    public static final String RELATIONSHIP_AFFECTED_ITEM = PropertyUtil.getSchemaProperty(context1,"relationship_AffectedItem");

    /**
     * attribute_DefaultUserAccess Alias Declaration
     */
    public static final String ATTRIBUTE_DEFAULT_USER_ACCESS= PropertyUtil.getSchemaProperty(context1, "attribute_DefaultUserAccess");

    /**
     * attribute_SpecificDescriptionofChange Alias Declaration
     */
    public static final String ATTRIBUTE_DESCRIPTION_OF_CHANGE= PropertyUtil.getSchemaProperty(context1, "attribute_SpecificDescriptionofChange");

    /**
     * attribute_EffectivityDate Alias Declaration
     */
    public static final String ATTRIBUTE_EFFECTIVITY_DATE= PropertyUtil.getSchemaProperty(context1, "attribute_EffectivityDate");

    /**
     * attribute_DispositionFieldReturn Alias Declaration
     */
    public static final String ATTRIBUTE_FIELD_RETURN= PropertyUtil.getSchemaProperty(context1, "attribute_DispositionFieldReturn");


   /**
     * attribute_FileStoreSymbolicName Alias Declaration
     */
    public static final String ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME= PropertyUtil.getSchemaProperty(context1, "attribute_FileStoreSymbolicName");


    /**
    * attribute_FindNumber Alias Declaration
    */
    public static final String ATTRIBUTE_FIND_NUMBER= PropertyUtil.getSchemaProperty(context1, "attribute_FindNumber");

    /**
    * attribute_FirstName Alias Name
    */
    public static final String ATTRIBUTE_FIRST_NAME= PropertyUtil.getSchemaProperty(context1, "attribute_FirstName");

    /**
    * attribute_LicensedHours Alias Name
    */
    public static final String ATTRIBUTE_LICENSED_HOURS = PropertyUtil.getSchemaProperty(context1, "attribute_LicensedHours");

    /**
    * attribute_DispositionInField Alias Name
    */
    public static final String ATTRIBUTE_IN_FIELD= PropertyUtil.getSchemaProperty(context1, "attribute_DispositionInField");

    /**
    * attribute_DispositionInProcess Alias Name
    */
    public static final String ATTRIBUTE_IN_PROCESS= PropertyUtil.getSchemaProperty(context1, "attribute_DispositionInProcess");

    /**
    * attribute_DispositionInStock Alias Name
    */
    public static final String ATTRIBUTE_IN_STOCK= PropertyUtil.getSchemaProperty(context1, "attribute_DispositionInStock");

    /**
    * attribute_LastName Alias Name
    */
    public static final String ATTRIBUTE_LAST_NAME= PropertyUtil.getSchemaProperty(context1, "attribute_LastName");


    /**
    * attribute_DispositionOnOrder Alias Name
    */
    public static final String ATTRIBUTE_ON_ORDER= PropertyUtil.getSchemaProperty(context1, "attribute_DispositionOnOrder");


    /**
    * attribute_Originator Alias Name
    */
    public static final String ATTRIBUTE_ORIGINATOR= PropertyUtil.getSchemaProperty(context1, "attribute_Originator");

    /**
    * attribute_PrimaryKey Alias Name
    */
    public static final String ATTRIBUTE_PRIMARY_KEY= PropertyUtil.getSchemaProperty(context1, "attribute_PrimaryKey");


     /**
    * attribute_Quantity Alias Name
    */
    public static final String ATTRIBUTE_QUANTITY= PropertyUtil.getSchemaProperty(context1, "attribute_Quantity");

     /**
    * attribute_SecondaryVaults Alias Name
    */
    public static final String ATTRIBUTE_SECONDARY_VAULTS= PropertyUtil.getSchemaProperty(context1, "attribute_SecondaryVaults");


    /**
    * attribute_SecondaryKeys Alias Name
    */
    public static final String ATTRIBUTE_SECONDARY_KEYS= PropertyUtil.getSchemaProperty(context1, "attribute_SecondaryKeys");

    /**
     * attribute_SequenceOrder Alias Name
     */
    public static final String ATTRIBUTE_SEQUENCE_ORDER = PropertyUtil.getSchemaProperty(context1, "attribute_SequenceOrder");


    /**
    * attribute_Usage Alias Name
    */
    public static final String ATTRIBUTE_USAGE= PropertyUtil.getSchemaProperty(context1, "attribute_Usage");


    /**
    * attribute_UnitofMeasure Alias Name
    */
    public static final String ATTRIBUTE_UNIT_OF_MEASURE= PropertyUtil.getSchemaProperty(context1, "attribute_UnitofMeasure");

    /**
    * attribute_EndEffectivity Alias Name
    */
    public static final String ATTRIBUTE_END_EFFECTIVITY= PropertyUtil.getSchemaProperty(context1, "attribute_EndEffectivity");

    /**
    * attribute_EBOMID Alias Name
    */
    public static final String ATTRIBUTE_EBOMID= PropertyUtil.getSchemaProperty(context1, "attribute_EBOMID");

    /**
     * attribute_ReferenceDesignator Alias Name
     */
    public static final String ATTRIBUTE_REFERENCE_DESIGNATOR= PropertyUtil.getSchemaProperty(context1,
    "attribute_ReferenceDesignator");
    
    /**
     * This is not a constant expression, so it cannot serve as a switch case label or annotation
     * value.
     */
    public static final String ATTRIBUTE_COMPONENT_LOCATION = PropertyUtil.getSchemaProperty(context1, "attribute_ComponentLocation");
	public static final String RELATIONSHIP_PART_FAMILY_MEMBER = PropertyUtil.getSchemaProperty(context1,"relationship_PartFamilyMember");
	public static final String ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON = PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyNameGeneratorOn");

    //selectables
    public static final String SELECT_ORIGINATOR = "attribute[" + ATTRIBUTE_ORIGINATOR + "]";
    /**
     * Two hops: back along Employee to the object at its from end, then that object's store
     * attribute. If the alias resolves to X, the text reads to[X].from.attribute[...].
     */
    public static final String SELECT_COMPANY_STORE = "to[" + RELATIONSHIP_EMPLOYEE + "].from.attribute[" + ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME + "]";
    /**
     * The attribute name Company ID is written literally, not resolved through PropertyUtil. A
     * schema rename is not followed here, unlike the ATTRIBUTE_ constants.
     */
    public static final String SELECT_ATTRIBUTE_COMPANY_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.attribute[Company ID]";

    /**
     * Selects are plain string concatenations of resolved names. If the alias resolves to X, this
     * reads attribute[X]. A null lookup result would become the literal text null.
     */
    public static final String SELECT_ATTRIBUTE_UNITOFMEASURE = "attribute[" + ATTRIBUTE_UNIT_OF_MEASURE + "]";

    public static final String SELECT_ATTRIBUTE_DEFAULT_USER_ACCESS = "attribute[" + ATTRIBUTE_DEFAULT_USER_ACCESS + "]";
    public static final String SELECT_FIND_NUMBER = "attribute[" + ATTRIBUTE_FIND_NUMBER + "]";
    public static final String SELECT_ATTRIBUTE_FIRSTNAME = "attribute[" + ATTRIBUTE_FIRST_NAME + "]";
    public static final String SELECT_ATTRIBUTE_LICENSED_HOURS = "attribute[" + ATTRIBUTE_LICENSED_HOURS + "]";

    public static final String SELECT_ATTRIBUTE_LASTNAME = "attribute[" + ATTRIBUTE_LAST_NAME + "]";

    /**
     * from[R].id names the connection itself, whereas the to[R].from.id form reaches the object at
     * the far end.
     */
    public static final String SELECT_REL_ALTERNATE_ID = "from[" + RELATIONSHIP_ALTERNATE + "].id";
    /**
     * Walks back along EBOMMarkup to the object that starts the connection. The name and revision
     * selects below use the same path.
     */
    public static final String SELECT_REL_EBOMMARKUP_ID = "to[" + RELATIONSHIP_EBOM_MARKUP + "].from.id";

    public static final String SELECT_REL_EBOMMARKUP_NAME = "to[" + RELATIONSHIP_EBOM_MARKUP + "].from.name";
    public static final String SELECT_REL_EBOMMARKUP_REV = "to[" + RELATIONSHIP_EBOM_MARKUP + "].from.revision";
    /**
     * With no trailing field, this selects the from-end object itself rather than one of its
     * properties such as id or name.
     */
    public static final String SELECT_REL_EBOM_FROM = "to[" + RELATIONSHIP_EBOM + "].from";
    public static final String SELECT_REL_EBOM_FROM_ID = "to[" + RELATIONSHIP_EBOM + "].from.id";


    /**
     * A literal key rather than an alias lookup. It holds no attribute[] or relationship path, so
     * schema names never alter it.
     */
    public final static String ALT_AVAILABLE = "alternateAvailable";

    /**
     * A literal key, inlined into callers. It holds no attribute[] wrapper.
     */
    public static final String SELECT_CURTYPE = "currentType";

    //Selects for Future Affected Mode Start Here
    public static final String SELECT_EFFECTIVITY_FROM_DATE = "effectivityFromDate";

    /**
     * A literal key with no schema path. It is inlined into callers at compile time, like the
     * other future-mode keys.
     */
    public static final String SELECT_EFFECTIVITY_TO_DATE = "effectivityToDate";
    
    public static final String SELECT_FUTURE_NAME = "futureName";

    public static final String SELECT_FUTURE_TYPE = "futureType";

    public static final String SELECT_FUTURE_REVISION = "futureRevision";

    public static final String SELECT_FUTURE_ID = "futureId";

    public static final String SELECT_FUTURE_CURTYPE = "futureCurType";

    public static final String SELECT_FUTURE_EFFECTIVITY_FROM_DATE = "futureEffectivityFromDate";

    public static final String SELECT_FUTURE_EFFECTIVITY_TO_DATE = "futureEffectivityToDate";


    /**
     * A literal key that is inlined into callers. It is independent of any alias lookup.
     */
    public static final String SELECT_STATUS = "status";

   //Selects for Future Affected Mode Ends Here



    public final static String SUB_AVAILABLE = "substituteAvailable";

    /**
     * Each disposition select wraps its own alias. The disposition attributes share no single
     * select.
     */
    public static final String SELECT_ATTRIBUTE_DESCRIPTION_OF_CHANGE = "attribute[" + ATTRIBUTE_DESCRIPTION_OF_CHANGE + "]";
    public static final String SELECT_ATTRIBUTE_FIELD_RETURN = "attribute[" + ATTRIBUTE_FIELD_RETURN + "]";
    public static final String SELECT_ATTRIBUTE_IN_FIELD = "attribute[" + ATTRIBUTE_IN_FIELD + "]";
    public static final String SELECT_ATTRIBUTE_IN_PROCESS = "attribute[" + ATTRIBUTE_IN_PROCESS + "]";
    public static final String SELECT_ATTRIBUTE_IN_STOCK = "attribute[" + ATTRIBUTE_IN_STOCK + "]";
    public static final String SELECT_ATTRIBUTE_ON_ORDER = "attribute[" + ATTRIBUTE_ON_ORDER + "]";
    public static final String SELECT_EFFECTIVITY_DATE = "attribute[" + ATTRIBUTE_EFFECTIVITY_DATE + "]";
    public static final String SELECT_ATTRIBUTE_COMPONENT_LOCATION = "attribute[" + ATTRIBUTE_COMPONENT_LOCATION + "]";
    /**
     * This is the same text as SELECT_FIND_NUMBER. Both resolve to one key in a result map.
     */
    public static final String SELECT_ATTRIBUTE_FIND_NUMBER = "attribute[" + ATTRIBUTE_FIND_NUMBER + "]";
    public static final String SELECT_SECONDARY_VAULTS = "attribute[" + ATTRIBUTE_SECONDARY_VAULTS + "]";
    public static final String SELECT_ATTRIBUTE_QUANTITY = "attribute[" + ATTRIBUTE_QUANTITY + "]";
    public static final String SELECT_SECONDARY_KEYS = "attribute[" + ATTRIBUTE_SECONDARY_KEYS + "]";
    public static final String SELECT_PRIMARY_KEY = "attribute[" + ATTRIBUTE_PRIMARY_KEY + "]";
    public static final String SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR = "attribute[" + ATTRIBUTE_REFERENCE_DESIGNATOR + "]";
    public static final String SELECT_ATTRIBUTE_USAGE = "attribute[" + ATTRIBUTE_USAGE + "]";
    public static final String SELECT_ATTRIBUTE_SEQUENCE_ORDER = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    /**selcet statments for substitution relationship*/
    public static final String SELECT_COMPONENT_SUBSTITUTION_DESCRIPTION = "to[" + RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.description";
    /**
     * The substitution selects read from the from end of an incoming connection. The substituted
     * and standard ones read the to end of an outgoing one.
     */
    public static final String SELECT_COMPONENT_SUBSTITUTION_ID="to["+RELATIONSHIP_COMPONENT_SUBSTITUTION+"].from.id";
    public static final String SELECT_COMPONENT_SUBSTITUTION_NAME = "to[" + RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.name";
    public static final String SELECT_COMPONENT_SUBSTITUTION_REVISION = "to[" + RELATIONSHIP_COMPONENT_SUBSTITUTION + "].from.revision";
    /**
     * This uses relationship[] rather than the to[] form of the other substitution selects. Its
     * result is the connection id, not an object id.
     */
    public static final String SELECT_COMPONENT_SUBSTITUTION_REL_ID="relationship["+RELATIONSHIP_COMPONENT_SUBSTITUTION+"].id";
    public static final String SELECT_COMPONENT_SUBSTITUTION_TYPE = "to["+RELATIONSHIP_COMPONENT_SUBSTITUTION+"].from.type";

    /**select statements for substituted relationship**/

    public static final String SELECT_SUBSTITUTED_COMPONENT_DESCRIPTION = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.description";
    /**
     * Outgoing direction: the to end of SubstitutedComponent. This is the reverse of the
     * ComponentSubstitution selects above.
     */
    public static final String SELECT_SUBSTITUTED_COMPONENT_ID="from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_NAME = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.name";
    public static final String SELECT_SUBSTITUTED_COMPONENT_REVISION = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.revision";
    /**
     * This uses relationship[] rather than the from[] form of the other substituted selects. Its
     * result is the connection id.
     */
    public static final String SELECT_SUBSTITUTED_COMPONENT_REL_ID="relationship["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].id";
    public static final String SELECT_SUBSTITUTED_COMPONENT_TYPE = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.type";

    //Selects for Find Number, Reference Designator and Quantity Attributes.
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER = "attribute[" + ATTRIBUTE_FIND_NUMBER + "]";
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR = "attribute[" + ATTRIBUTE_REFERENCE_DESIGNATOR + "]";
    public static final String SELECT_SUBSTITUTE_ATTRIBUTE_QUANTITY = "attribute[" + ATTRIBUTE_QUANTITY + "]";
    /**select statements for standard relationship**/

    public static final String SELECT_STANDARD_COMPONENT_DESCRIPTION = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.description";
    public static final String SELECT_STANDARD_COMPONENT_ID="from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.id";
    public static final String SELECT_STANDARD_COMPONENT_NAME = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.name";
    public static final String SELECT_STANDARD_COMPONENT_REVISION = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.revision";
    /**
     * This uses relationship[] rather than the from[] form of the other standard component
     * selects. Its result is the connection id.
     */
    public static final String SELECT_STANDARD_COMPONENT_REL_ID="relationship["+RELATIONSHIP_STANDARD_COMPONENT+"].id";
    public static final String SELECT_STANDARD_COMPONENT_TYPE = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.type";
    /**
     * This uses relationship[] with .to.current, unlike the from[] form of its neighbours.
     */
    public static final String SELECT_STANDARD_COMPONENT_STATE = "relationship["+RELATIONSHIP_STANDARD_COMPONENT+"].to.current";
    //End of select statments for substituted component,substitution component,standard component
    public static final String SELECT_RELATIONSHIP_DESIGN_RESPONSIBILITY_FROM_NAME = "to["+RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.name";

    /**
     * This follows DesignResponsibility, not Employee as SELECT_ATTRIBUTE_COMPANY_ID does. The two
     * company selects can give different objects.
     */
    public static final String SELECT_COMPANY_ID = "to["+RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.id";
    /**
     * Status is a literal attribute name on the connection itself, not an alias lookup. It is read
     * from the to[] connection, not from the object at its far end.
     */
    public static final String SELECT_RELATIONSHIP_DESIGN_REPSONSIBILITY_STATUS = "to["+RELATIONSHIP_DESIGN_RESPONSIBILITY+"].attribute[Status]";

    //Selects for EBOM ids
    public static final String SELECT_ATTRIBUTE_EBOMID = "attribute[" + ATTRIBUTE_EBOMID + "]";
    /**
     * This is the same text as SELECT_STANDARD_COMPONENT_ID. Both resolve to one key in a result
     * map.
     */
    public static final String SELECT_STANDARD_COMPONENT_EBOM_ID = "from["+RELATIONSHIP_STANDARD_COMPONENT+"].to.id";
    /**
     * This is the same text as SELECT_SUBSTITUTED_COMPONENT_ID. Both resolve to one key in a
     * result map.
     */
    public static final String SELECT_SUBSTITUTED_COMPONENT_SUB_ID = "from["+RELATIONSHIP_SUBSTITUTED_COMPONENT+"].to.id";
    
    /**
     * Like the other literal keys here, this is a compile-time constant that callers copy into
     * their own class files. Changing the text needs those callers recompiled. Reading it also
     * does not trigger the schema lookups above.
     */
    public static final String SELECT_EBOM_QUANTITY = "ebomQuantity";
    
    /**
     * This yields the current state of each object that has this one as an affected item.
     */
    public static final String SELECT_AFFECTED_ITEM_STATE = "to["+RELATIONSHIP_AFFECTED_ITEM+"].from.current";
	/**
	 * These part family attributes have no select built from them here. Any select added later
	 * must be declared below them.
	 */
	public static final String ATTRIBUTE_PART_FAMILY_BASE_NUMBER		  	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyBaseNumber");
	public static final String ATTRIBUTE_PART_FAMILY_PREFIX_PATTERN		= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyPrefixPattern");
	public static final String ATTRIBUTE_PART_FAMILY_SUFFIX_PATTERN		= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilySuffixPattern");
	public static final String ATTRIBUTE_PART_FAMILY_LAST_USED_SEQUENCE  	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyLastUsedSequence");
	public static final String ATTRIBUTE_PART_FAMILY_PATTERN_SEPARATOR   	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilyPatternSeparator");
	public static final String ATTRIBUTE_PART_FAMILY_SEQUENCE_PATTERN	 	= PropertyUtil.getSchemaProperty(context1,"attribute_PartFamilySequencePattern");

	/**
	 * The select on the next line depends on this field being declared first.
	 */
	public static final String ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE	= PropertyUtil.getSchemaProperty(context1, "attribute_WhereUsedComponentReference");
	public static final String SELECT_ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE = "attribute[" + ATTRIBUTE_WHERE_USED_COMPONENT_REFERENCE + "]";

    /**
     * Both relationship aliases must stay above the selects that concatenate them.
     */
    public static final String RELATIONSHIP_MANUFACTURING_RESPONSIBILITY = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturingResponsibility");
    public static final String RELATIONSHIP_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaProperty(context1, "relationship_ManufacturerEquivalent");

    /**
     * This gives ids of the incoming connections, not of the objects that start them.
     * SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_ID reaches those objects.
     */
    public static final String SELECT_MANUFACTURER_EQUIVALENT_TO_ID = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].id";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_TYPE = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].type";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_NAME = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].name";
    public static final String SELECT_MANUFACTURER_EQUIVALENT_REVISION = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].revision";
    /**
     * Despite the ENTERPRISE name, this reads the outgoing ManufacturerEquivalent connection's own
     * id.
     */
    public static final String SELECT_ENTERPRISE_ID = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].id";
    public static final String SELECT_ENTERPRISE_TYPE = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].type";
    public static final String SELECT_ENTERPRISE_NAME = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].name";
    public static final String SELECT_ENTERPRISE_REVISION = "from["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].revision";
    /**
     * This reaches the object at the from end of the incoming connection, unlike
     * SELECT_MANUFACTURER_EQUIVALENT_TO_ID, which stops at the connection.
     */
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_ID = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.id";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_TYPE= "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.type";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_NAME = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.name";
    public static final String SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_FROM_REV = "to["+RELATIONSHIP_MANUFACTURER_EQUIVALENT+"].from.revision";
    public static final String SELECT_MANUFACTURING_RESPONSIBILITY_ID = "to["+RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].id";

   	/**
   	 * The select on the next line depends on this field being declared first.
   	 */
   	public static final String ATTRIBUTE_SHARE_TYPES = PropertyUtil.getSchemaProperty(context1, "attribute_ShareTypes");
   	public static final String SELECT_SHARE_TYPES = "attribute[" + ATTRIBUTE_SHARE_TYPES + "]";

	/**
	 * No select is derived from these location attributes here.
	 */
	public static final String ATTRIBUTE_LOCATION_PREFERENCE		= PropertyUtil.getSchemaProperty(context1,"attribute_LocationPreference");
	public static final String ATTRIBUTE_LOCATION_STATUS			= PropertyUtil.getSchemaProperty(context1,"attribute_LocationStatus");


	/**
	 * No select is derived from these address attributes here.
	 */
	public static final String ATTRIBUTE_CITY						= PropertyUtil.getSchemaProperty(context1,"attribute_City");
	public static final String ATTRIBUTE_STATE_REGION				= PropertyUtil.getSchemaProperty(context1,"attribute_StateRegion");
	
	
}
