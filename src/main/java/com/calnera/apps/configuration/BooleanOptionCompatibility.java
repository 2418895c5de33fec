/*
 * Supports creating, editing, deleting and displaying PCR rule objects whose left and right
 * expressions are space-separated token strings. Each operand in those strings is a one-letter
 * prefix plus an id, and the other tokens are the operators AND, OR, NOT and parentheses.
 * formatExpression and formatExpressionForPCR turn a picked object or connection into a display
 * string, a prefixed actual value and a relationship token. createPCR and editPCR each run in one
 * transaction: they widen the right expression with other revisions through
 * getRightExpressionOnCompType, connect each operand through the left or right expression
 * relationship, and store the token strings as attributes. getRightExpressionOnCompType relies on
 * getAllRevisions to number the revisions and on getHigherLowerRevisions to pick the revisions
 * after or before an operand.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * BooleanOptionCompatibility is the java bean methods class query the database and store into
 * JAVA. 
 * 
 */
public class BooleanOptionCompatibility extends ProductLineCommon
{
    public static final String CMD_SETTING_BASICS = "Basics";

    /**
     * Also the key under which requestValuesMap carries the comparison operator in createPCR and
     * editPCR.
     */
    public static final String CMD_SETTING_COMPARISON_OPERATOR = "Comparison Operator";

    public static final String CMD_SETTING_COMPLETED_RULE = "Completed Rule";

    public static final String CMD_SETTING_FEATURE_SELECTOR = "Feature Selector";

    public static final String CMD_SETTING_LEFT_EXPRESSION = "Left Expression";

    public static final String CMD_SETTING_RIGHT_EXPRESSION = "Right Expression";

    public static final String CMD_SETTING_STRUCTURE_BROWSER = "Structure Browser";

    /**
     * Select key for physicalid, used in getInfo selects, in the relationship data read, in the
     * revision maps and in the where clause that finds a connection to remove.
     */
    public static final String SELECT_PHYSICALID = "physicalid";

    /**
     * ACTUAL_VALUE, DISPLAY_VALUE and RELATIONSHIP_TYPE are the three keys of the map that
     * formatExpression and formatExpressionForPCR return.
     */
    public static final String ACTUAL_VALUE = "actualValue";

    public static final String DISPLAY_VALUE = "displayValue";

    public static final String RELATIONSHIP_TYPE = "relationshipType";
    
    private static final String SPACE = " ";
    /**
     * Key that getAllRevisions adds to each revision map, holding its position in the list;
     * getRevisions and getHigherLowerRevisions compare these positions.
     */
    private static final String STR_INDEX = "index";
    /**
     * Joins type, name and revision into one string in getRevisions, so a result looks like
     * type::name::revision.
     */
    private static final String FEATURE_TNR_DELIMITER = "::";
    /**
     * Key under which getRevisions stores the joined type::name::revision string next to the id.
     */
    private static final String STR_TNR = "ProductTNR";

    /**
     * Constructs a new BooleanOptionCompatibility JPO object.
     * 
     * @throws Exception
     *             the exception
     */
    public BooleanOptionCompatibility() throws Exception
    {
    }

    /**
     * Constructs a new BooleanOptionCompatibility JPO object.
     * 
     * @param objectId
     *            a String that contains the object id
     * @throws Exception
     *             if the operation fails
     */
    public BooleanOptionCompatibility(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new BooleanOptionCompatibility JPO object.
     * 
     * @param businessObject
     *            a BusinessObject object
     * @throws Exception
     *             if the operation fails
     */
    public BooleanOptionCompatibility(BusinessObject businessObject) throws Exception
    {
        super(businessObject);
    }

    /**
     * Constructs a new BooleanOptionCompatibility JPO object.
     * 
     * @param oid
     *            a DecoratedOid object
     * @throws Exception
     *             if the operation fails
     */
    public BooleanOptionCompatibility(DecoratedOid oid) throws Exception
    {
        // Passes only the OID string from the DecoratedOid to the superclass's String-id
        // constructor.
        super(oid.getOID());
    }

    /**
     * Finds the later or earlier revisions of an object and returns their type::name::revision and id.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param objectId
     *            a String object id
     * @param revisionList
     *            a List Object with all ID's revision imformation
     * @param printNextLowerLevel
     *            true for the later revisions, false for the earlier ones
     * @return List of Objects Object
     */
    public List getRevisions(matrix.db.Context context, String objectId, List revisionList, boolean printNextLowerLevel)
            throws Exception
    {
        // The first pass finds the list position of objectId by matching it against each map's
        // "id" value. If objectId is not in the list, selectedIndex stays empty, and
        // Integer.parseInt in the second loop throws NumberFormatException unless the list is
        // empty.
        String selectedIndex = "";
        String id = "";

        for (int i = 0; i < revisionList.size(); i++)
        {
            id = (String) ((Map) revisionList.get(i)).get("id");
            if (objectId.equals(id))
            {
                selectedIndex = ((Map) revisionList.get(i)).get(STR_INDEX).toString();
                break;
            }

        }

        String revision = "";
        StringBuffer slash = new StringBuffer();
        DomainObject OptionCompatibility = null;
        // Type, name and revision are read for each chosen revision to build its
        // type::name::revision label.
        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_REVISION);
        objectSelects.add(DomainConstants.SELECT_NAME);
        objectSelects.add(DomainConstants.SELECT_TYPE);
        Map info = null;
        String type = "";
        MapList revisions = new MapList();
        for (int i = 0; i < revisionList.size(); i++)
        {
            String nextIndex = ((Map) revisionList.get(i)).get(STR_INDEX).toString();
            // The flag picks the direction. True keeps entries whose index is greater than the
            // selected one, and false keeps those whose index is smaller. The selected entry
            // itself is never included.
            if (printNextLowerLevel)
            {
                // Example: with indexes 0, 1 and 2 and objectId at index 1, true yields only the
                // entry at 2, and false yields only the entry at 0.
                if (Integer.parseInt(selectedIndex) < Integer.parseInt(nextIndex)) 
                {
                    id = (String) ((Map) revisionList.get(i)).get("id");
                    OptionCompatibility = newInstance(context, id);
                    info = OptionCompatibility.getInfo(context, objectSelects);
                    // The one buffer is cleared before each label is built, so every label holds
                    // one revision only.
                    slash.delete(0, slash.length());
                    slash = slash.append((String) info.get(DomainConstants.SELECT_TYPE)).append(FEATURE_TNR_DELIMITER)
                    .append((String) info.get(DomainConstants.SELECT_NAME)).append(FEATURE_TNR_DELIMITER)
                    .append((String) info.get(DomainConstants.SELECT_REVISION));

                    // Each result map holds the label under STR_TNR and the object id under "id",
                    // in the same order as revisionList.
                    Map revMap = new HashMap();
                    revMap.put(STR_TNR, slash.toString());
                    revMap.put("id", id);
                    revisions.add(revMap);

                }

            } else
            {

                if (Integer.parseInt(selectedIndex) > Integer.parseInt(nextIndex))
                {
                    id = (String) ((Map) revisionList.get(i)).get("id");
                    OptionCompatibility = newInstance(context, id);
                    info = OptionCompatibility.getInfo(context, objectSelects);
                    slash.delete(0, slash.length());
                    slash = slash.append((String) info.get(DomainConstants.SELECT_TYPE)).append(FEATURE_TNR_DELIMITER)
                    .append((String) info.get(DomainConstants.SELECT_NAME)).append(FEATURE_TNR_DELIMITER)
                    .append((String) info.get(DomainConstants.SELECT_REVISION));
                    Map revMap = new HashMap();
                    revMap.put(STR_TNR, slash.toString());
                    revMap.put("id", id);
                    revisions.add(revMap);
                }

            }
        }
        // An empty revisionList, or a revision with no neighbour in the asked direction, gives an
        // empty MapList.
        return revisions;
    }

    /*
     * Returns the attributes, description, name, design responsibility and vault of the given object.
     * On failure the map as filled so far is returned.
     */
    public Map getBooleanCompatibilityDetails(Context context, String id) throws FrameworkException
    {
        // Stays null if the exception comes from setId or getAttributeMap, because the catch
        // returns whatever map holds.
        Map map = null;
        try
        {

            // Re-points this bean at the given id before the reads, so later calls on the same
            // instance also act on that object.
            this.setId(id); 
            map = this.getAttributeMap(context);

            String attValueDescription = (String) this.getDescription(context);
            map.put(DomainConstants.ATTRIBUTE_DESCRIPTION, attValueDescription);
            String attValueName = this.getName(context);
            map.put(DomainConstants.SELECT_NAME, attValueName);
            // Reads the name of the object on the from side of the design-responsibility
            // relationship that points at this object.
            String responsibility = this.getInfo(context, "to["
                    + ConfigurationConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.name");
            map.put(DomainConstants.SELECT_RELATIONSHIP_DESIGN_RESPONSIBILITY_FROM_NAME, responsibility);
            String vault = this.getInfo(context, "vault");
            map.put("vault", vault);
        } catch (Exception exp)
        {

        }
        return map;
    }

    /**
     * This method will format expressions for Create/Edit/View/Reorder(logical Feature Methods).
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param col_ConnId
     *            a String object id
     * @param col_FromId
     *            a String object
     * @param col_ToId
     *            a String object
     * @param fromConnection
     *            the String to indicate if Connect
     * @return a Map object contains the display value, the actual value and the relationship type of the expression.
     */
    public Map formatExpression(Context context, String col_ConnId, String col_FromId, String col_ToId, String fromConnection)
            throws Exception
    {
        // Builds the three result values. The display and actual values stay empty strings unless
        // one of the fromConnection branches below fills them.
        Map map = new HashMap();
        StringBuffer displayExpression = new StringBuffer(100);
        StringBuffer actualValue = new StringBuffer(100);
        StringList objectSelects = new StringList(6);
        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement(SELECT_NAME);
        objectSelects.addElement(SELECT_TYPE);
        objectSelects.addElement(SELECT_REVISION);
        objectSelects.addElement(SELECT_PHYSICALID);
        objectSelects.addElement(DomainConstants.SELECT_ID);
        objectSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
        objectSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
        // The to object, col_ToId, is always read. Its type drives the branch choices, and its
        // physicalid becomes the B-prefixed actual value.
        DomainObject dom = DomainObject.newInstance(context, col_ToId);
        Map attributeObjectMap = dom.getInfo(context, objectSelects);
        String objectId = "";
        String objectType = (String) attributeObjectMap.get(SELECT_TYPE);
        String objectPhysicalId = (String) attributeObjectMap.get(SELECT_PHYSICALID);
        String typeName = "";
        String relType = "";
        String col_ToId_FromId = "";
        Hashtable dataRelationship = new Hashtable();
        // The connection data is read only when both col_FromId and col_ConnId are non-blank. Each
        // value comes back as a StringList, and only its first element is used; otherwise
        // dataRelationship stays empty and relType stays "" until the mapping below.
        if (col_FromId != null && !col_FromId.trim().isEmpty() && col_ConnId != null && !col_ConnId.trim().isEmpty())
        {
            StringList busSelects = new StringList(5);
            busSelects.addElement("id[connection]");
            busSelects.addElement("from.id[connection]");
            busSelects.addElement("from.type");
            busSelects.addElement("to.id[connection]");
            busSelects.addElement("to.type");
            busSelects.addElement("type[connection]");
            busSelects.addElement(SELECT_PHYSICALID);
            DomainRelationship domRel = new DomainRelationship(col_ConnId);
            dataRelationship = domRel.getRelationshipData(context, busSelects);

            // typeName is still "" here, and both branches take relType from the first
            // type[connection] value of the relationship.
            if (mxType.isOfParentType(context, typeName, ConfigurationConstants.TYPE_PRODUCT_LINE)
                    || mxType.isOfParentType(context, typeName, ConfigurationConstants.TYPE_MODEL))
            {
                relType = (String) ((StringList) dataRelationship.get("type[connection]")).get(0);
            }
            else
            {
                relType = (String) ((StringList) dataRelationship.get("type[connection]")).get(0);
            }
        }
        // fromConnection is compared case-insensitively with "true" and "false". Null or any other
        // value skips both branches and leaves the display and actual values empty.
        if (fromConnection != null && fromConnection.equalsIgnoreCase("true"))
        {
            if (col_FromId != null && !col_FromId.trim().isEmpty() && col_ConnId != null && !col_ConnId.trim().isEmpty())
            {

                DomainObject dom1 = DomainObject.newInstance(context, col_FromId);
                Map attributeObjectMap1 = dom1.getInfo(context, objectSelects);
                String colTypeName = (String) attributeObjectMap1.get(SELECT_TYPE);
                // When the from object is neither a Product Line nor a Model kind, the expression
                // points at the connection. The display is built from both the from and to
                // objects, and the actual value is R plus the relationship's physicalid.
                if (!mxType.isOfParentType(context, colTypeName, ConfigurationConstants.TYPE_PRODUCT_LINE)
                        && !mxType.isOfParentType(context, colTypeName, ConfigurationConstants.TYPE_MODEL))
                {
                    // Reads the physicalid from the relationship data, not from either object;
                    // this relies on the connection data read above.
                    String collectionPhysicalId = (String) ((StringList) dataRelationship.get(SELECT_PHYSICALID)).get(0);
                    displayExpression = RuleProcess.getDisplayExpression(context, attributeObjectMap1, attributeObjectMap);
                    actualValue.append("R" + collectionPhysicalId);
                }
                else
                {

                    // A Product Line or Model from object yields an expression on the to object
                    // alone, with actual value B plus its physicalid.
                    displayExpression = RuleProcess.getDisplayExpression(context, attributeObjectMap, null);
                    actualValue.append("B" + objectPhysicalId);
                }
            }
            else if (!mxType.isOfParentType(context, objectType, ConfigurationConstants.TYPE_PRODUCT_LINE)
                    && !mxType.isOfParentType(context, objectType, ConfigurationConstants.TYPE_MODEL))
            {
                // Without a connection, only a to object that is neither a Product Line nor a
                // Model kind gets an expression. For a Product Line or Model, both values stay
                // empty.
                displayExpression = RuleProcess.getDisplayExpression(context, attributeObjectMap, null);
                actualValue.append("B" + objectPhysicalId);
            }
        }
        else if (fromConnection != null && fromConnection.equalsIgnoreCase("false"))
        {
            // The "false" case follows the same rule as the no-connection path of "true": B plus
            // the to object's physicalid, unless the to object is a Product Line or Model kind.
            if (!mxType.isOfParentType(context, objectType, ConfigurationConstants.TYPE_PRODUCT_LINE)
                    && !mxType.isOfParentType(context, objectType, ConfigurationConstants.TYPE_MODEL))
            {
                displayExpression = RuleProcess.getDisplayExpression(context, attributeObjectMap, null);
                actualValue.append("B" + objectPhysicalId);
            }
        }
        map.put(DISPLAY_VALUE, displayExpression.toString());
        map.put(ACTUAL_VALUE, actualValue.toString());
        // With a connection id, relType is replaced by one of two fixed tokens when it is a kind
        // of the configuration or logical structures relationship. Any other type name is returned
        // unchanged, and it is "" when col_FromId was blank.
        if (col_ConnId != null && !col_ConnId.trim().isEmpty() && !col_ConnId.equalsIgnoreCase(""))
        {
            if (isKindOfRel(context, relType, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES))
            {
                relType = "relationship_CONFIGURATIONSTRUCTURES";
            } else if (isKindOfRel(context, relType, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES))
            {
                relType = "relationship_LOGICALSTRUCTURES";
            }

        } else
        {
            // Without a connection id, the token comes from the to object's type. Products are
            // checked first, then configuration features, then logical structures; any other type
            // leaves relType as "". Example: a type derived from Products yields
            // relationship_LOGICALSTRUCTURES.
            if (mxType.isOfParentType(context, objectType, ConfigurationConstants.TYPE_PRODUCTS))
            {
                relType = "relationship_LOGICALSTRUCTURES";
            } else if (mxType.isOfParentType(context, objectType, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES))
            {
                relType = "relationship_CONFIGURATIONSTRUCTURES";
            }

            else if (mxType.isOfParentType(context, objectType, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES))
            {
                relType = "relationship_LOGICALSTRUCTURES";
            }
        }
        map.put(RELATIONSHIP_TYPE, relType);

        return map;
    }

    /**
     * This method will format expressions for Create/Edit/View/Reorder(logical Feature Methods) while doing single Create  .
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param col_ConnId
     *            a String object id
     * @param col_FromId
     *            a String object
     * @param col_ToId
     *            a String object
     * @return a Map object contains the display value, the actual value and the relationship type of the expression.
     */
    public Map formatExpressionForPCR(Context context, String col_ConnId, String col_FromId, String col_ToId) throws Exception
    {
        // Unlike formatExpression, this always builds the expression from the to object alone. The
        // actual value is always B plus its physicalid, whatever the connection.
        Map map = new HashMap();
        StringBuffer displayExpression = new StringBuffer(100);
        StringBuffer actualValue = new StringBuffer(100);
        DomainObject dom = DomainObject.newInstance(context, col_ToId);
        StringList objectSelects = new StringList(3);
        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement(SELECT_NAME);
        objectSelects.addElement(SELECT_TYPE);
        objectSelects.addElement(SELECT_REVISION);
        objectSelects.addElement(SELECT_PHYSICALID);
        objectSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
        objectSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);

        Map attributeObjectMap = dom.getInfo(context, objectSelects);

        String typeName = "";
        String relType = "";
        Hashtable dataRelationship = new Hashtable();
        // The connection is read only when both ids are non-blank, and relType takes the first
        // type[connection] value; typeName is "" here.
        if (col_FromId != null && !col_FromId.trim().isEmpty() && col_ConnId != null && !col_ConnId.trim().isEmpty())
        {
            StringList busSelects = new StringList(5);
            busSelects.addElement("id[connection]");
            busSelects.addElement("from.id[connection]");
            busSelects.addElement("from.type");
            busSelects.addElement("to.id[connection]");
            busSelects.addElement("to.type");
            busSelects.addElement("type[connection]");
            busSelects.addElement(SELECT_PHYSICALID);
            DomainRelationship domRel = new DomainRelationship(col_ConnId);
            dataRelationship = domRel.getRelationshipData(context, busSelects);

            if (mxType.isOfParentType(context, typeName, ConfigurationConstants.TYPE_PRODUCT_LINE)
                    || mxType.isOfParentType(context, typeName, ConfigurationConstants.TYPE_MODEL))
            {
                relType = (String) ((StringList) dataRelationship.get("type[connection]")).get(0);
            }
            else
            {
                relType = (String) ((StringList) dataRelationship.get("type[connection]")).get(0);
            }
        }

        String typeValue = (String) attributeObjectMap.get(SELECT_TYPE);
        String idValue = (String) attributeObjectMap.get(SELECT_PHYSICALID);
        // Uses the same mapping as formatExpression: a connection's relationship type wins, and
        // without a connection the to object's type decides, checking Products first.
        if (col_ConnId != null && !col_ConnId.trim().isEmpty() && !col_ConnId.equalsIgnoreCase(""))
        {
            if (isKindOfRel(context, relType, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES))
            {
                relType = "relationship_CONFIGURATIONSTRUCTURES";
            } else if (isKindOfRel(context, relType, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES))
            {
                relType = "relationship_LOGICALSTRUCTURES";
            }

        } else
        {
            if (mxType.isOfParentType(context, typeValue, ConfigurationConstants.TYPE_PRODUCTS))
            {
                relType = "relationship_LOGICALSTRUCTURES";
            } else if (mxType.isOfParentType(context, typeValue, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES))
            {
                relType = "relationship_CONFIGURATIONSTRUCTURES";
            }

            else if (mxType.isOfParentType(context, typeValue, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES))
            {
                relType = "relationship_LOGICALSTRUCTURES";
            }
        }

        // getDisplayExpression gets only the to object's info map, with null for the second map.
        displayExpression = RuleProcess.getDisplayExpression(context, attributeObjectMap, null);
        actualValue.append("B" + idValue);

        map.put(RELATIONSHIP_TYPE, relType);
        map.put(DISPLAY_VALUE, displayExpression.toString());
        map.put(ACTUAL_VALUE, actualValue.toString());
        return map;
    }

    /**
     * Creates PCR , here we are also setting Left and Right Expression.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            a String   type
     * @param name
     *            a String Name
     * @param revision
     *            a String revision 
     * @param policy
     *            a String policy 
     * @param vault
     *            a String vault
     * @param from
     *            a String from  
     * @param description
     *            a String description
     * @param requestMap
     *            a Map Object consist ExpressionIds
     * @param requestValuesMap
     *            a Map Object consist Description and ComparisonOperator .
     * @param backMap
     *            a Map Object 
     * @return PCRId ID of PCR created.
     */
    public String createPCR(Context context, String type, String name, String revision, String policy, String vault, String from,
            String description, Map requestMap, Map requestValuesMap, Map backMap) throws FrameworkException
    {
        try
        {
            // Checks the listed license key before anything is read or created; a failure is
            // wrapped in FrameworkException and nothing is written.
            FrameworkLicenseUtil.checkLicenseReserved(context, new String[]
            { "ENO_FTR_TP" });

        } catch (Exception e)
        {
            throw (new FrameworkException(e));
        }

        try
        {

            // Passed to create as its last argument, together with the from id.
            boolean parentFrom = true;
            String leftExpObjectIds = (String) requestMap.get("leftExpObjectIds");
            String rightExpObjectIds = (String) requestMap.get("rightExpObjectIds");
            // The stored description comes from requestValuesMap under "Description", with the
            // comparison operator and compatibility option read from the same map.
            String description_New = (String) requestValuesMap.get("Description");
            String comparisonOperator = (String) requestValuesMap.get(CMD_SETTING_COMPARISON_OPERATOR);
            String compatibilityOption = (String) requestValuesMap.get("Include Other Feature Revisions");

            HashMap attrMap = new HashMap();
            attrMap.put(ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR, comparisonOperator);
            attrMap.put(ConfigurationConstants.ATTRIBUTE_COMPATIBILITY_OPTION, compatibilityOption);
            // A new PCR always starts with validation status "Not Validated", next to the given
            // comparison operator and compatibility option.
            attrMap.put(ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Not Validated");
            // Starts the transaction that covers the create, every connect and both attribute
            // writes, so the catch below can abort them all together.
            ContextUtil.startTransaction(context, true);
            ProductLineCommon proLinCommon = new ProductLineCommon();
            String strPCRId = proLinCommon.create(context, type, name, revision, description_New, policy, vault, attrMap, from, null, null,
                    parentFrom);
            DomainObject domPCR = new DomainObject(strPCRId);
            DomainObject domLeftExp = null;
            DomainObject domRightExp = null;
            String setValue_LE = "";
            String setValue_RE = "";
            StringBuffer displayExpression_LE = new StringBuffer();
            StringBuffer displayExpression_RE = new StringBuffer();
            StringList compTypeObjlist = new StringList();
            // Only OR tokens are dropped, so the right expression is expected to be a flat list of
            // operands joined by OR. Each kept operand still has its one-letter prefix, which
            // getRightExpressionOnCompType strips.
            StringTokenizer st = new StringTokenizer(rightExpObjectIds, " ");

            //If comp option is applied then on applied object we need 1st find out all the relative objects.
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                if (!token.equalsIgnoreCase("OR"))
                {
                    compTypeObjlist.add(token);
                }
            }
            // May add other revisions of each right operand, depending on the compatibility
            // option. Example: with "Upward", "Bp2" becomes "Bp3 OR Bp2" when p3 is a later
            // revision.
            String rightExpressionObjectIds = getRightExpressionOnCompType(context, compTypeObjlist, compatibilityOption);
            String ExpIds = "";
            String relationshiptype = "";
            // CONNECTING SELECTED EXPRESSION AND ALSO FORMING EXPRESSIONS.
            MapList expIdsMapList = new MapList(2);
            // Pairs each expression string with its relationship type, so one loop handles the
            // left side and then the right side.
            HashMap exIds_Relationship = new HashMap();
            exIds_Relationship.put("ExpIds", leftExpObjectIds);
            exIds_Relationship.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);
            HashMap exIds_Relationship1 = new HashMap();
            exIds_Relationship1.put("ExpIds", rightExpressionObjectIds);
            exIds_Relationship1.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
            expIdsMapList.add(exIds_Relationship);
            expIdsMapList.add(exIds_Relationship1);
            for (int i = 0; i < expIdsMapList.size(); i++)
            {
                HashMap exIds_Relationship2 = new HashMap();
                exIds_Relationship2 = (HashMap) expIdsMapList.get(i);
                ExpIds = (String) exIds_Relationship2.get("ExpIds");
                relationshiptype = (String) exIds_Relationship2.get("Relationshiptype");
                // Splits on single spaces; the stored expression is rebuilt token by token in the
                // same order.
                StringTokenizer st2 = new StringTokenizer(ExpIds, " ");
                while (st2.hasMoreTokens())
                {
                    String token = st2.nextToken();
                    // Any token other than AND, OR, NOT or a parenthesis is an operand. Its first
                    // character is the prefix, and the rest is the id of the object to connect.
                    if (!token.equalsIgnoreCase("AND") && !token.equalsIgnoreCase("OR") && !token.equalsIgnoreCase("NOT")
                            && !token.equals("(") && !token.equals(")"))
                    {
                        // Creates a new left or right expression connection from the new PCR to
                        // the operand's object for each operand token, so an operand listed twice
                        // is connected twice.
                        DomainRelationship.connect(context, new DomainObject(strPCRId), relationshiptype, new DomainObject(token.substring(1)));

                        if (relationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
                        {
                            // Every token, operand or operator, is appended with a trailing space.
                            // Example: "Bx AND ( By OR Bz )" connects x, y and z, and is stored as
                            // "Bx AND ( By OR Bz ) ".
                            setValue_LE = displayExpression_LE.append(token).append(" ").toString();
                        } else if (relationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
                        {
                            setValue_RE = displayExpression_RE.append(token).append(" ").toString();
                        }
                    } else
                    {
                        // Operators and parentheses are not connected but are kept in the stored
                        // string, so grouping survives.
                        if (relationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
                        {
                            setValue_LE = displayExpression_LE.append(token).append(" ").toString();
                        } else if (relationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
                        {
                            setValue_RE = displayExpression_RE.append(token).append(" ").toString();
                        }
                    }
                }

            }
            // Both expression attributes are written only after every connect has succeeded; then
            // the transaction commits.
            domPCR.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION, setValue_LE);
            domPCR.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION, setValue_RE);
            ContextUtil.commitTransaction(context);

            return strPCRId;

        } catch (Exception e)
        {
            // Any failure after the license check aborts the transaction and rethrows with only
            // the original message.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }

    }

    /**
     * Works out the compatibility option to store when a PCR is edited.
     *
     * @param compOption
     *            the current compatibility option of the PCR
     * @param includeOtherFeatures
     *            "No" to exclude other feature revisions, anything else to include them
     *            
     * @return the new compatibility option, or an empty string if includeOtherFeatures is empty
     */
    private String getCompatiblityOptionForEdit(String compOption, String includeOtherFeatures)
    {
        // Maps the stored option and the "Include Other Feature Revisions" answer to the new
        // option. An answer of "No" gives None, except from Downward, which stays Downward. Any
        // other answer gives Upward, except from All, which stays All.
        String strResult = "";
        if (includeOtherFeatures != null && !includeOtherFeatures.equalsIgnoreCase("") && compOption != null
                && !compOption.equalsIgnoreCase(""))
        {

            // Example: "Downward" with "Yes" gives "Upward", and "Upward" with "No" gives "None".
            // A stored option other than these four leaves the result as "".
            if (compOption.equals("Upward"))
            {
                if (includeOtherFeatures.equalsIgnoreCase("No"))
                {
                    strResult = "None";
                } else
                {
                    strResult = "Upward";
                }
            } else if (compOption.equals("Downward"))
            {
                if (includeOtherFeatures.equalsIgnoreCase("No"))
                {
                    strResult = "Downward";
                } else
                {
                    strResult = "Upward";
                }
            } else if (compOption.equals("All"))
            {
                if (includeOtherFeatures.equalsIgnoreCase("No"))
                {
                    strResult = "None";
                } else
                {
                    strResult = "All";
                }
            } else if (compOption.equals("None"))
            {
                if (includeOtherFeatures.equalsIgnoreCase("No"))
                {
                    strResult = "None";
                } else
                {
                    strResult = "Upward";
                }
            }
        } else if (includeOtherFeatures != null && !includeOtherFeatures.equalsIgnoreCase("") && strResult.equalsIgnoreCase(""))
        {
            // Reached when there is no stored option but there is an answer: "No" gives "None",
            // and any other answer gives "Upward".
            if (includeOtherFeatures.equalsIgnoreCase("No"))
            {
                strResult = "None";
            } else
            {
                strResult = "Upward";
            }
        }

        // editPCR stores this value as the new compatibility option and compares it with the
        // stored one.
        return strResult;
    }

    /**
     * Edits the PCR.
     * here You can edit Description, Vault  , Left Expression, Right Expression, and Comparison Operato and Basics.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param PCRId
     *            a String  PCR ID
     * @param from
     *            a String from
     * @param PCRName
     *            a String PCRName
     * @param policy
     *            a String policy
     * @param type
     *            a String type
     * @param vault
     *            a String vault
     * @param comment
     *            a String comment
     * @param description
     *            a String description
     * @param requestMap
     *            a Map Object
     * @param requestValuesMap
     *            a Map Object
     * @param backMap
     *            a Map Object
     * @return PCRId ID of the edited PCR.
     */
    public String editPCR(Context context, String PCRId, String from, String PCRName, String policy, String type, String vault,
            String comment, String description, Map requestMap, Map requestValuesMap, Map backMap) throws FrameworkException
    {
        try
        {

            String strResult = "";
            String leftExpObjectIds = (String) requestMap.get("leftExpObjectIds");
            String rightExpObjectIds = (String) requestMap.get("rightExpObjectIds");
            String compatibilityOption = (String) requestValuesMap.get("Include Other Feature Revisions");
            String relationShipValue = "";
            DomainObject domPCR = new DomainObject(PCRId);  
            strResult = "";
            // The stored option is read before any change, so it can be compared with the option
            // this edit will store.
            String compOption = domPCR.getAttributeValue(context, ConfigurationConstants.ATTRIBUTE_COMPATIBILITY_OPTION); 
            // Example: stored "None" and answer "Yes" give "Upward", which differs from the stored
            // value and triggers the widening below.
            String changeCompOption = getCompatiblityOptionForEdit(compOption, compatibilityOption);
            
            //If comp option is applied then on applied object we need 1st find out all the relative objects.
            String rightExpressionObjectIds = rightExpObjectIds;
            // The right expression is widened again only when the option changes and the new
            // option is "Upward". Every other case uses rightExpObjectIds as given.
            if (!compOption.equalsIgnoreCase(changeCompOption))
            {
                if (changeCompOption.equalsIgnoreCase("Upward"))
                {
                    StringList compTypeObjlist = new StringList();  
                    StringTokenizer st = new StringTokenizer(rightExpObjectIds, " ");
                    while (st.hasMoreTokens())
                    {
                        String token = st.nextToken();
                        if (!token.equalsIgnoreCase("OR"))
                        {
                            compTypeObjlist.add(token);
                        }
                    }
                    // Expects the same OR-joined operand list as createPCR; only OR tokens are
                    // dropped before the revisions are added.
                    rightExpressionObjectIds = getRightExpressionOnCompType(context, compTypeObjlist, "Upward");
                }
            }
            // The previous left and right expressions come from the request. A null value makes
            // the StringTokenizer below throw, which aborts the transaction.
            String oldLeftExpressoins = (String) requestMap.get("OldLEId");

            String oldRightExpressions = (String) requestMap.get("OldREId");

            // The transaction starts after the revision lookups, so it covers only the writes,
            // connects and disconnects.
            ContextUtil.startTransaction(context, true);
            Map attrMap = new HashMap();  
            attrMap.put(ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR, (String) requestValuesMap
                    .get(CMD_SETTING_COMPARISON_OPERATOR));
            attrMap.put(ConfigurationConstants.ATTRIBUTE_COMPATIBILITY_OPTION, changeCompOption);
            DomainObject domPCR_new = new DomainObject(PCRId);  
            // A null name or vault keeps the current value. The description and the two option
            // attributes are always written.
            if (PCRName != null)
            {
                domPCR_new.setName(context, PCRName);
            }
            if (vault != null)
            {
                domPCR_new.setVault(context, vault);
            }
            domPCR_new.setAttributeValues(context, attrMap);
            domPCR_new.setDescription(context, description);
            DomainObject domLeftExp = null;
            DomainObject domRightExp = null;
            String setValue_LE = "";
            String setValue_RE = "";
            StringBuffer displayExpression_LE = new StringBuffer();
            StringBuffer displayExpression_RE = new StringBuffer();
            MapList expIds = new MapList(2);
            HashMap exIds_Relationship = new HashMap();
            exIds_Relationship.put("OldExpIds", oldLeftExpressoins);
            exIds_Relationship.put("NewExpIds", leftExpObjectIds);
            exIds_Relationship.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);
            HashMap exIds_Relationship1 = new HashMap();
            exIds_Relationship1.put("OldExpIds", oldRightExpressions);
            exIds_Relationship1.put("NewExpIds", rightExpressionObjectIds);
            exIds_Relationship1.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
            expIds.add(exIds_Relationship);
            expIds.add(exIds_Relationship1);
            for (int i = 0; i < expIds.size(); i++)
            {
                HashMap exIds_Relationship2 = new HashMap();
                exIds_Relationship2 = (HashMap) expIds.get(i);
                String oldExpIds = (String) exIds_Relationship2.get("OldExpIds");
                String newExpIds = (String) exIds_Relationship2.get("NewExpIds");
                relationShipValue = (String) exIds_Relationship2.get("Relationshiptype");
                StringList RemExpList = new StringList();
                // Each side is handled by diffing old and new operand ids. RemExpList starts with
                // every old id, and each id that the new expression still uses is removed from it.
                StringTokenizer st1 = new StringTokenizer(oldExpIds, " ");
                StringTokenizer st2 = new StringTokenizer(newExpIds, " ");
                while (st1.hasMoreTokens())
                {
                    String token = st1.nextToken();
                    if (!token.equalsIgnoreCase("AND") && !token.equalsIgnoreCase("OR") && !token.equalsIgnoreCase("NOT")
                            && !token.equals("(") && !token.equals(")"))
                    {
                        // Drops the one-letter prefix, so old and new operands are compared by id
                        // alone.
                        RemExpList.add(token.substring(1));
                    }
                }
                while (st2.hasMoreTokens())
                {
                    String token = st2.nextToken();
                    if (!token.equalsIgnoreCase("AND") && !token.equalsIgnoreCase("OR") && !token.equalsIgnoreCase("NOT")
                            && !token.equals("(") && !token.equals(")"))
                    {
                        String token_new = token.substring(1);
                        // Only ids that are not in the old expression are connected. Example: old
                        // "Ba OR Bb" and new "Bb OR Bc" connect only c, keep b, and leave a in
                        // RemExpList for removal.
                        if (!RemExpList.contains(token_new))
                        {
                            DomainRelationship.connect(context, new DomainObject(PCRId), relationShipValue, new DomainObject(token_new));
                            if (relationShipValue.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
                            {
                                // Operands are always stored with a B prefix, whatever prefix they
                                // had in the request.
                                setValue_LE = displayExpression_LE.append("B").append(token_new).append(" ").toString();
                            } else if (relationShipValue.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
                            {
                                setValue_RE = displayExpression_RE.append("B").append(token_new).append(" ").toString();
                            }
                        } else
                        {
                            // Removing a matched id keeps its existing connection. A second use of
                            // the same id in the new expression is then not found in the list and
                            // gets connected again.
                            RemExpList.remove(token_new);
                            if (relationShipValue.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
                            {
                                setValue_LE = displayExpression_LE.append("B").append(token_new).append(" ").toString();
                            } else if (relationShipValue.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
                            {
                                setValue_RE = displayExpression_RE.append("B").append(token_new).append(" ").toString();
                            }
                        }
                    } else
                    {
                        // Operators and parentheses pass through into the stored string unchanged,
                        // each followed by a space.
                        if (relationShipValue.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
                        {
                            setValue_LE = displayExpression_LE.append(token).append(" ").toString();
                        } else if (relationShipValue.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
                        {
                            setValue_RE = displayExpression_RE.append(token).append(" ").toString();
                        }

                    }
                }

                // Disconnect the old expression objects that are no longer in the new expression
                DomainObject domPCR_newRem = new DomainObject(PCRId);
                // The lookup for a connection to remove is limited to this type pattern and to the
                // side's relationship type.
                StringBuffer sbType = new StringBuffer(ConfigurationConstants.TYPE_PRODUCTS);
                StringList objectSelect = new StringList(SELECT_PHYSICALID);
                StringList pcrObjectSelOnRel = new StringList("id[connection]");
                for (int j = 0; j < RemExpList.size(); j++)
                {
                    String relId = "";
                    String physicalIdRel = (String) RemExpList.get(j);
                    MapList relatedObjects = new MapList();
                    StringBuffer sbRelationship = new StringBuffer(relationShipValue);
                    String pcrObjectWhere = SELECT_PHYSICALID + "==" + physicalIdRel;
                    // Looks one level along the side's relationship for an object whose physicalid
                    // equals the removed id, selecting the connection id.
                    relatedObjects = domPCR_newRem.getRelatedObjects(context, sbRelationship.toString(), sbType.toString(), objectSelect,
                            pcrObjectSelOnRel, false, true, (short) 1, pcrObjectWhere, "", 0);
                    // When several connections match, the id of the last one is kept; when none
                    // match, relId stays "" and that empty id is passed to disconnect.
                    for (int k = 0; k < relatedObjects.size(); k++)
                    {
                        Map relRemMap = (Map) relatedObjects.get(k);
                        relId = (String) relRemMap.get("id[connection]");
                    }
                    DomainRelationship.disconnect(context, relId);
                }

            }

            // Reads the expressions straight from the buffers, so a side whose new expression has
            // no tokens is stored as an empty string.
            setValue_LE = displayExpression_LE.toString();
            setValue_RE = displayExpression_RE.toString();
            domPCR_new.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION, setValue_LE);
            domPCR_new.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION, setValue_RE);
            ContextUtil.commitTransaction(context);
            return PCRId;
        } catch (Exception e)
        {
            // Any failure in the edit aborts the transaction and rethrows with only the message.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e.getMessage());
        }

    }

    /**
     * Deletes the PCR.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectIds
     *            a StringList of Object Id's
     * @return true if deletion success
     */
    public static boolean delete(Context context, StringList objectIds) throws FrameworkException
    {
        int i = 0;

        try
        {
            ProductLineCommon proLinCommon = new ProductLineCommon();
            // Copies the ids into an array and passes them, with the true flag, to deleteObjects.
            // Its result is returned as is, and any exception is wrapped.
            return proLinCommon.deleteObjects(context, (String[]) objectIds.toArray(new String[objectIds.size()]), true);
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /*
     * Builds the right expression as an OR list of "B"-prefixed physical ids, adding other revisions
     * of each object according to the compatibility option.
     */
    private String getRightExpressionOnCompType(Context context, StringList rightExpList, String compOption) throws FrameworkException
    {
        String rightExpressionObjectsString = "";
        try
        {

            MapList expIdsMapList = new MapList();
            StringBuffer rightExpressionObjects = new StringBuffer();
            rightExpressionObjectsString = "";
            // Null, empty or the literal string "null" all keep the operands as given, with no
            // revisions added. Example: ["Bp2", "Xp5"] becomes "Bp2 OR Bp5", because the original
            // prefix is always replaced by B.
            if (compOption == null || "".equals(compOption) || "null".equals(compOption))
            {
                for (int y = 0; y < rightExpList.size(); y++)
                {
                    String token = ((String) rightExpList.get(y)).toString().trim().substring(1);
                    rightExpressionObjects.append("B" + token);
                    rightExpressionObjects.append(" OR ");
                }
                rightExpressionObjectsString = rightExpressionObjects.toString();
                if (rightExpressionObjectsString.endsWith(" OR "))
                {
                    rightExpressionObjectsString = rightExpressionObjectsString.substring(0, rightExpressionObjectsString
                            .lastIndexOf(" OR "));
                }
            } else
            {
                // Example: for an operand p2 among revisions p1, p2 and p3 at indexes 0 to 2,
                // Upward gives "Bp3 OR Bp2", Downward gives "Bp1 OR Bp2" and All gives "Bp1 OR Bp2
                // OR Bp3".
                if (compOption.equals("Upward"))
                {

                    for (int y = 0; y < rightExpList.size(); y++)
                    {
                        String token = ((String) rightExpList.get(y)).toString().trim().substring(1);
                        // The id after the prefix must be a physicalid, because
                        // getHigherLowerRevisions matches it against the physicalid values of its
                        // revisions.
                        List revisionsList = getAllRevisions(context, token);
                        List revMapforList = getHigherLowerRevisions(context, token, revisionsList, true);
                        // The operand itself is added after its later revisions, so it comes last
                        // within its group.
                        revMapforList.add(token);
                        for (int x = 0; x < revMapforList.size(); x++)
                        {
                            String rightExpList_New = "";
                            rightExpList_New = (String) revMapforList.get(x);
                            // expIdsMapList records every id already written, so a revision shared
                            // by two operands appears only once in the result.
                            if (!expIdsMapList.contains(rightExpList_New))
                            {
                                expIdsMapList.add(rightExpList_New);
                                rightExpressionObjects.append("B" + rightExpList_New);
                                rightExpressionObjects.append(" OR ");
                            } else
                            {
                                continue;
                            }
                        }
                        // The trailing " OR " is trimmed after each operand, and the next
                        // operand's output is appended to the untrimmed buffer, so the final
                        // string has exactly one trailing separator removed.
                        rightExpressionObjectsString = rightExpressionObjects.toString();
                        if (rightExpressionObjectsString.endsWith(" OR "))
                        {
                            rightExpressionObjectsString = rightExpressionObjectsString.substring(0, rightExpressionObjectsString
                                    .lastIndexOf(" OR "));
                        }

                    }

                }
                // Same as Upward, but collects the earlier revisions before the operand itself.
                if (compOption.equals("Downward"))
                {
                    for (int y = 0; y < rightExpList.size(); y++)
                    {
                        String token = ((String) rightExpList.get(y)).toString().trim().substring(1);
                        List revisionsList = getAllRevisions(context, token);
                        List revMapforList = getHigherLowerRevisions(context, token, revisionsList, false);
                        revMapforList.add(token);
                        for (int x = 0; x < revMapforList.size(); x++)
                        {
                            String rightExpList_New = "";
                            rightExpList_New = (String) revMapforList.get(x);
                            if (!expIdsMapList.contains(rightExpList_New))
                            {
                                expIdsMapList.add(rightExpList_New);
                                rightExpressionObjects.append("B" + rightExpList_New);
                                rightExpressionObjects.append(" OR ");
                            } else
                            {
                                continue;
                            }
                        }
                        rightExpressionObjectsString = rightExpressionObjects.toString();
                        if (rightExpressionObjectsString.endsWith(" OR "))
                        {
                            rightExpressionObjectsString = rightExpressionObjectsString.substring(0, rightExpressionObjectsString
                                    .lastIndexOf(" OR "));
                        }
                    }

                }
                // Takes every revision in getAllRevisions order, including the operand itself,
                // with no index comparison, so an operand missing from its own revision list
                // cannot cause a parse error here.
                if (compOption.equals("All"))
                {
                    for (int y = 0; y < rightExpList.size(); y++)
                    {
                        String token = ((String) rightExpList.get(y)).toString().trim().substring(1);
                        List revisionsList = getAllRevisions(context, token);
                        for (int x = 0; x < revisionsList.size(); x++)
                        {
                            String rightExpList_New = "";
                            // The id comes from each revision map's physicalid, not from the
                            // operand token.
                            rightExpList_New = ((Map) revisionsList.get(x)).get(SELECT_PHYSICALID).toString().trim();
                            if (!expIdsMapList.contains(rightExpList_New))
                            {
                                expIdsMapList.add(rightExpList_New);
                                rightExpressionObjects.append("B" + rightExpList_New);
                                rightExpressionObjects.append(" OR ");
                            } else
                            {
                                continue;
                            }
                        }
                        rightExpressionObjectsString = rightExpressionObjects.toString();
                        if (rightExpressionObjectsString.endsWith(" OR "))
                        {
                            rightExpressionObjectsString = rightExpressionObjectsString.substring(0, rightExpressionObjectsString
                                    .lastIndexOf(" OR "));
                        }
                    }
                }
                // Like the null case, but through its own branch. No de-duplication is done in
                // either, so a repeated operand appears twice.
                if (compOption.equals("None"))
                {
                    for (int y = 0; y < rightExpList.size(); y++)
                    {
                        String token = ((String) rightExpList.get(y)).toString().trim().substring(1);
                        rightExpressionObjects.append("B" + token);
                        rightExpressionObjects.append(" OR ");
                    }
                    rightExpressionObjectsString = rightExpressionObjects.toString();
                    if (rightExpressionObjectsString.endsWith(" OR "))
                    {
                        rightExpressionObjectsString = rightExpressionObjectsString.substring(0, rightExpressionObjectsString
                                .lastIndexOf(" OR "));
                    }
                }
            }

        } catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }

        // An option other than the four names and the null forms matches no branch, so the result
        // is an empty string.
        return rightExpressionObjectsString.toString();
    }

    /*
     * Filtering Higher /Lower revisions from Physical Id list and rev map(collection of physicalid, id, index).
     * This list's are comming from rightExpressionObjectIds.
     */
    public List getHigherLowerRevisions(Context context, String token, List revisionsList, boolean printNextLowerLevel) throws Exception
    {
        // Mirrors getRevisions, but matches the token against physicalid and returns plain
        // physicalid strings instead of labelled maps. If the token is not found, the empty
        // selectedIndex makes Integer.parseInt throw NumberFormatException.
        String selectedIndex = "";
        String physical_Id = "";
        String nextIndex = "";
        String token_1 = "";
        for (int i = 0; i < revisionsList.size(); i++)
        {
            physical_Id = (String) ((Map) revisionsList.get(i)).get(SELECT_PHYSICALID);
            if (token.equals(physical_Id))
            {
                selectedIndex = ((Map) revisionsList.get(i)).get(STR_INDEX).toString();
                break;
            }
        }
        String revision = "";
        StringList higherlowerRev = new StringList();
        // True keeps entries with a greater index, which are the next revisions, and false keeps
        // those with a smaller one. The token's own entry is never returned.
        for (int i = 0; i < revisionsList.size(); i++)
        {
            nextIndex = ((Map) revisionsList.get(i)).get(STR_INDEX).toString();
            if (printNextLowerLevel)
            {
                if (Integer.parseInt(selectedIndex) < Integer.parseInt(nextIndex)) // Next Revisions  
                {
                    token_1 = (String) ((Map) revisionsList.get(i)).get(SELECT_PHYSICALID);
                    higherlowerRev.add(token_1);
                }
            } else
            {

                if (Integer.parseInt(selectedIndex) > Integer.parseInt(nextIndex)) // Previous Revisions
                {
                    token_1 = (String) ((Map) revisionsList.get(i)).get(SELECT_PHYSICALID);
                    higherlowerRev.add(token_1);
                }
            }
        }
        return higherlowerRev;
    }

    /*
     * Returns all revisions of the given object, each map holding its id, physicalid and position index.
     */
    public List getAllRevisions(Context context, String token) throws Exception
    {
        // The token is used as the object id to open, and the object's full revision list is read
        // with its id and physicalid.
        List revisionList = new MapList();
        DomainObject revisionObject = newInstance(context, token);
        StringList objectSelects = new StringList(SELECT_ID);
        objectSelects.add(SELECT_PHYSICALID);
        StringList relSelects = new StringList();
        List revisionInfoList = revisionObject.getRevisionsInfo(context, objectSelects, relSelects);
        for (int i = 0; i < revisionInfoList.size(); i++)
        {
            Map revisionMap = (Map) revisionInfoList.get(i);
            // The index is the map's position in the getRevisionsInfo result, so all the before
            // and after comparisons treat that list order as revision order. The maps returned by
            // getRevisionsInfo are changed in place.
            revisionMap.put(STR_INDEX, new Integer(i));

            revisionList.add(revisionMap);
        }
        return revisionList;
    }

    /*
     * Validating Expressions Actual Collections Id's.(All though if collection id's differente but have same expression) So only compairing left expression and right expression Id's
     */
    public static boolean validatePCRExpression(String linkedExpression, String lastExpression)
    {
        // Splits both strings on spaces and drops OR tokens. The comparison is case-sensitive, and
        // any AND, NOT or parenthesis tokens are counted as entries.
        boolean status = false;
        StringList rightExpList_New = new StringList();
        StringTokenizer st = new StringTokenizer(lastExpression, " ");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (!token.equalsIgnoreCase("OR"))
            {
                rightExpList_New.add(token);
            }
        }
        StringList compTypeObjlist_New = new StringList();
        StringTokenizer st_Data = new StringTokenizer(linkedExpression, " ");
        while (st_Data.hasMoreTokens())
        {
            String token_1 = st_Data.nextToken();
            if (!token_1.equalsIgnoreCase("OR"))
            {
                compTypeObjlist_New.add(token_1);
            }
        }
        // True needs equal counts and every linked token to be found in the last expression, so
        // order does not matter. Example: "Ba OR Bb" against "Bb OR Ba" is true. Duplicates can
        // also pass: linked "Ba OR Ba" against last "Ba OR Bb" is true.
        if (rightExpList_New.size() == compTypeObjlist_New.size() && rightExpList_New.containsAll(compTypeObjlist_New))
        {
            status = true;
        }
        return status;
    }

    /**
     * get BCR native Expression
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param left
     *            a String object left
     * @param right
     *            a String object right
     * @param type
     *            a String object type
     * @return rightlabel a String object
     */
    public static String getBCRI18Expression(Context context, String left, String right, String type) throws FrameworkException
    {
        String rightlabel = "";
        try
        {
            String[] params = new String[2];
            params[0] = left;
            params[1] = right;
            // The type is matched case-insensitively against three names. Any other type returns
            // "", and a null type throws inside the try and comes out as FrameworkException.
            if (type.equalsIgnoreCase("Requires"))
            {
                // Looks up the key in the configuration string resource for the context's locale,
                // with left and right as the two message parameters.
                rightlabel = MessageUtil.getMessage(context, null, "emxProduct.Label.BCRrequires", params, null, context.getLocale(),
                        "emxConfigurationStringResource");
            } else if (type.equalsIgnoreCase("Co-Dependent"))
            {

                rightlabel = MessageUtil.getMessage(context, null, "emxProduct.Label.BCRIsCoDepWith", params, null, context.getLocale(),
                        "emxConfigurationStringResource");
            } else if (type.equalsIgnoreCase("Incompatible"))
            {
                rightlabel = MessageUtil.getMessage(context, null, "emxProduct.Label.BCRIsIncompWith", params, null, context.getLocale(),
                        "emxConfigurationStringResource");
            }
        } catch (Exception exp)
        {
            throw new FrameworkException(exp.getMessage());
        }
        return rightlabel;
    }

    /**
     * get PCR native Expression
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param left
     *            a String object left
     * @param right
     *            a String object right
     * @param type
     *            a String object type
     * @return rightlabel a String object
     */
    public static String getPCRI18Expression(Context context, String left, String right, String type) throws FrameworkException
    {
        String rightlabel = "";
        try
        {
            String[] params = new String[2];
            params[0] = left;
            params[1] = right;
            // The same lookup as getBCRI18Expression, but with PCR keys and a fourth type,
            // "Compatible".
            if (type.equalsIgnoreCase("Requires"))
            {
                rightlabel = MessageUtil.getMessage(context, null, "emxProduct.Label.PCRrequires", params, null, context.getLocale(),
                        "emxConfigurationStringResource");
            } else if (type.equalsIgnoreCase("Co-Dependent"))
            {

                rightlabel = MessageUtil.getMessage(context, null, "emxProduct.Label.PCRIsCoDepWith", params, null, context.getLocale(),
                        "emxConfigurationStringResource");
            } else if (type.equalsIgnoreCase("Incompatible"))
            {
                rightlabel = MessageUtil.getMessage(context, null, "emxProduct.Label.PCRIsIncompWith", params, null, context.getLocale(),
                        "emxConfigurationStringResource");
            } else if (type.equalsIgnoreCase("Compatible"))
            {
                // Only this method handles "Compatible"; getBCRI18Expression returns "" for it.
                rightlabel = MessageUtil.getMessage(context, null, "emxProduct.Label.PCRIsCompWith", params, null, context.getLocale(),
                        "emxConfigurationStringResource");
            }
        } catch (Exception exp)
        {
            throw new FrameworkException(exp.getMessage());
        }
        // Returns "" when the type matches none of the four names.
        return rightlabel;
    }

}
