package com.calnera.apps.program;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>Quality</code> class represent the Quality item.
 * It contains methods specific to quality operations.
 *
 */

public class Quality extends DomainObject implements URLHolder, DocumentHolder {

    public static final String SELECT_COMMENTS              =
        getAttributeSelect(ATTRIBUTE_COMMENTS);

    public static final String SELECT_CONSTRAINTS           =
        getAttributeSelect(ATTRIBUTE_CONSTRAINTS);

    public static final String SELECT_DEFECT_DEFINITION     =
        getAttributeSelect(ATTRIBUTE_DEFECT_DEFINITION);

    public static final String SELECT_GOAL                  =
        getAttributeSelect(ATTRIBUTE_GOAL);

    /**
     * This is the id of the metric object reached from this item through the quality metric
     * relationship. It reads as null when none is connected.
     */
    public static final String SELECT_METRIC_ID             =
        "from[" + RELATIONSHIP_QUALITY_METRIC + "].to.id";

    public static final String SELECT_METRIC_NAME           =
        "from[" + RELATIONSHIP_QUALITY_METRIC + "].to.name";

    public static final String SELECT_OPERATIONAL_DEFINITION=
        getAttributeSelect(ATTRIBUTE_OPERATIONAL_DEFINITION);

    public static final String SELECT_OPPORTUNITY           =
        getAttributeSelect(ATTRIBUTE_OPPORTUNITY);

    public static final String SELECT_OUT_OF_BOUNDS         =
        getAttributeSelect(ATTRIBUTE_OUT_OF_BOUNDS);

    public static final String SELECT_PROBLEM_STATEMENT     =
        getAttributeSelect(ATTRIBUTE_PROBLEM_STATEMENT);

    public static final String SELECT_QUALITY_TYPE          =
        getAttributeSelect(ATTRIBUTE_QUALITY_TYPE);

    /**
     * Sigma and title are read from the relationship, not from the metric object. Each connection
     * can therefore carry its own values.
     */
    public static final String SELECT_QUALITY_METRIC_SIGMA  =
        "from[" + DomainConstants.RELATIONSHIP_QUALITY_METRIC + "]." +
        QualityMetricRelationship.SELECT_SIGMA;

    public static final String SELECT_QUALITY_METRIC_TITLE =
        "from[" + DomainConstants.RELATIONSHIP_QUALITY_METRIC + "]." +
        QualityMetricRelationship.SELECT_TITLE;

    /**
     * This is the creation date of each quality metric connection, not of the metric object.
     */
    public static final String SELECT_QUALITY_METRIC_ORIGINATED=
        "from[" + DomainConstants.RELATIONSHIP_QUALITY_METRIC + "]."+
        "originated[connection]";

    /**
     * State names are resolved from the policy's symbolic names once, when the class loads.
     */
    public static final String STATE_QUALITY_CONTROLLED     =
        PropertyUtil.getSchemaProperty("policy", POLICY_QUALITY,
                                       "state_Controlled");

    /**
     * This is resolved from the symbolic name state_Initiated.
     */
    public static final String STATE_QUALITY_ACTIVE            =
        PropertyUtil.getSchemaProperty("policy", POLICY_QUALITY,
                                       "state_Initiated");

    // quality metric selects return one value per connected metric
    static {
        MULTI_VALUE_LIST.add(SELECT_QUALITY_METRIC_SIGMA);
        MULTI_VALUE_LIST.add(SELECT_QUALITY_METRIC_TITLE);
        MULTI_VALUE_LIST.add(SELECT_QUALITY_METRIC_ORIGINATED);
    }

    /**
     * Constructs a new <code>Quality</code> object.
     */
    public Quality() {
        super();
    }

    /**
     * Constructs a new <code>Quality</code> object, with the
     * specified ID.
     *
     * @param qualityId
     *            quality item ID
     * @throws Exception
     *             if the operation fails
     */
    public Quality(String qualityId) throws Exception {
        super(qualityId);
    }

    /**
     * Constructs a new <code>Quality</code> object, from the
     * specified business object.
     *
     * @param object
     *            the <code>BusinessObject</code> instance
     * @throws Exception
     *             if the operation fails
     */
    public Quality(BusinessObject object) throws Exception {
        super(object);
    }

    /**
     * Constructs a new <code>Quality</code> object, from the
     * specified <code>DecoratedOid</code> object.
     *
     * @param decoratedOid
     *            the decorated object ID
     * @throws Exception
     *             if the operation fails
     */
    public Quality(DecoratedOid decoratedOid) throws Exception {
        // Only the plain object id is taken from the decorated id.
        super(decoratedOid.getOID());
    }

    /**
     * Add a Quality Metric item to this quality item.
     * @param context the eMatrix <code>Context</code> object
     * @param attrValues - attribute map
     * @return DomainRelationship - the created relationship
     * @throws FrameworkException if the operation fails
     */
    public DomainRelationship addQualityMetric(Context context,
                                               Map attrValues)
        throws FrameworkException
    {
        DomainRelationship relationship = null;
        DomainObject qualityMetric = newInstance(context, TYPE_QUALITY_METRIC);

        // A null result means no metric is connected yet, and the item gets its first one.
        String metricId = this.getInfo(context, SELECT_METRIC_ID);
        String nextNumber = "";

        if (metricId == null) {
            // The metric name uses the last six characters of the unique name, for example
            // "...482913" gives "CTQ-482913". A unique name shorter than six characters would
            // throw StringIndexOutOfBoundsException.
            String uniqueName = getUniqueName(nextNumber);
            String name = "CTQ-" + uniqueName.substring(uniqueName.length() - 6);
            // The first connection always gets Title "0".
            nextNumber = "0";
            //If Quality Item is not associated with any Quality Metric item,
            //a new Quality Metric item is created and associated with this Quality item.
            String description = uniqueName;
            String policy = POLICY_QUALITY_METRIC;
            String vault = null;
            relationship = qualityMetric.createAndConnect(
                context,
                TYPE_QUALITY_METRIC,
                name,
                description,
                policy,
                vault,
                RELATIONSHIP_QUALITY_METRIC,
                this,
                true);

        } else {
            //Get quality metric items associated with this Quality item
            MapList metricList = getQualityMetrics(context, null, null);
            // The title is the count of existing connections as text. With connections "0" and "1"
            // already present, the size is 2, so the new title is "2".
            nextNumber = nextNumber + metricList.size();
            //An existing Quality Metric Item is retrieved and connected to this Quality item.
            qualityMetric.setId(metricId);
            // The same metric object is connected again, so one metric can have many connections,
            // each with its own attributes.
            relationship = DomainRelationship.connect(context, this, RELATIONSHIP_QUALITY_METRIC, qualityMetric);
        }

        // With a null map, the relationship is left without a Title. Otherwise any Title the
        // caller supplied is replaced by the sequence number, and the caller's map is changed.
        if (attrValues != null) {
            attrValues.remove(ATTRIBUTE_TITLE);
            attrValues.put(ATTRIBUTE_TITLE, nextNumber);
            relationship.setAttributeValues(context, attrValues);
        }
        return relationship;
    }

    /**
     * Create a Quality item and add it to the specified deliverable.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param typeName
     *            quality type
     * @param qualityName
     *            quality Name
     * @param policyName
     *            quality Policy
     * @param qualityInfo
     *            attribute value info
     * @param qualityMetricInfo
     *            Quality Metric attributes
     * @param deliverable
     *            deliverable to which Quality is added
     * @throws FrameworkException
     *             if the operation fails
     */
    public void create(Context context,
                       String typeName,
                       String qualityName,
                       String policyName,
                       Map qualityInfo,
                       Map qualityMetricInfo,
                       QualityHolder deliverable)
        throws FrameworkException
    {
        try {
            // Everything below, including the metric, commits or rolls back as one unit.
            ContextUtil.startTransaction(context, true);
            String inheritKey = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
            StringList selectables = new StringList (2);
            selectables.add(inheritKey);
            selectables.add(SELECT_VAULT);
            // The deliverable must be a DomainObject, or this cast throws a ClassCastException.
            Map info = ((DomainObject) deliverable).getInfo(context, selectables);
            String defaultVault = (String) info.get(SELECT_VAULT);

            String nextNumber = "";
            // One unique name supplies both the description and, when no name is given, the
            // default name. For example, "...004217" gives "Q-004217".
            String uniqueName = getUniqueName(nextNumber);

            if(qualityName == null || qualityName.equals("")){
                qualityName = "Q-" + uniqueName.substring(uniqueName.length() - 6);
            }

            if(typeName == null || typeName.equals("")){
                typeName = TYPE_QUALITY;
            }

            if(policyName == null || policyName.equals("")){
                policyName = POLICY_QUALITY;
            }

            // The vault comes from the context, not from the deliverable.
            createAndConnect(context,
                             typeName,
                             qualityName,
                             uniqueName,
                             policyName,
                             context.getVault().getName(),
                             RELATIONSHIP_QUALITY,
                             (DomainObject) deliverable,
                             true);


            String accessList = (String) info.get(inheritKey);

            // The new item is connected to the deliverable's project access list object. This is
            // skipped when the deliverable has none.
            if (accessList != null && !accessList.equals("")) {
                DomainObject accessObject = DomainObject.newInstance(context, accessList);
                DomainRelationship.connect(context, accessObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
            }

            // Attributes are set only after createAndConnect, because this object's id is assigned
            // by that call.
            if(qualityInfo != null) {
                this.setAttributeValues(context, qualityInfo);
            }

            // A failure while adding the metric also rolls back the creation above.
            if(qualityMetricInfo != null) {
                this.addQualityMetric(context, qualityMetricInfo);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connect a Quality item to the specified deliverable.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param qualityInfo
     *            attribute value info
     * @param qualityMetricInfo
     *            Quality Metric attributes
     * @param deliverable
     *            deliverable to which Quality is added
     * @throws FrameworkException
     *             if the operation fails
     */
    public void connectQuality(Context context,
                       Map qualityInfo,
                       Map qualityMetricInfo,
                       QualityHolder deliverable)
        throws FrameworkException
    {
        try {
            // This object must already have an id. The deliverable is read here only for its
            // access list.
            ContextUtil.startTransaction(context, true);
            String inheritKey = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
            StringList selectables = new StringList (2);
            selectables.add(inheritKey);
            selectables.add(SELECT_VAULT);
            Map info = ((DomainObject) deliverable).getInfo(context, selectables);
            String defaultVault = (String) info.get(SELECT_VAULT);

            String accessList = (String) info.get(inheritKey);

            // The access key is connected on every call. Calling this twice for the same item adds
            // a second connection.
            if (accessList != null && !accessList.equals("")) {
                DomainObject accessObject = DomainObject.newInstance(context, accessList);
                DomainRelationship.connect(context, accessObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
            }

            if(qualityInfo != null) {
                this.setAttributeValues(context, qualityInfo);
            }

            if(qualityMetricInfo != null) {
                this.addQualityMetric(context, qualityMetricInfo);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Disconnect a Quality Metric from this Quality item.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param qualityMetricRelId
     *            ID of the Quality Metric relationship to disconnect
     * @throws FrameworkException
     *             if the operation fails
     */
    public void deleteQualityMetric(Context context, String qualityMetricRelId) throws FrameworkException
    {
        // This takes a relationship id, not an object id. The metric object itself is left in
        // place.
        DomainRelationship.disconnect(context, qualityMetricRelId);
    }

    /**
     * Return the default policy to start with, when creating a Quality Item.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return String the name of the policy
     */
    public String getDefaultPolicy(Context context) {
        return POLICY_QUALITY;
    }

    /**
     * Return the relationship type that is used when creating a connection
     * between the document holder and document.
     *
     * @return String the relationship type as string
     */
    public String getDocumentRelationshipType() {
        return RELATIONSHIP_REFERENCE_DOCUMENT;
    }

    /**
     * Get info about parent of this Quality
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objSelects
     *            a <code>StringList</code> object specifying what information
     *            you want about the objects
     * @return the <code>Map</code> containing the parent info
     * @throws FrameworkException
     *             if the operation fails
     */
    public Map getParentInfo(Context context, StringList objSelects)
        throws FrameworkException
    {
        // This walks one level against the direction of the quality relationship to reach the
        // holder.
        MapList parents = getRelatedObjects(context,     // context
                                            RELATIONSHIP_QUALITY,      // relationship
                                            DomainConstants.QUERY_WILDCARD,       // object type
                                            objSelects,  // object selects
                                            null,        // relationship selects
                                            true,        // to?
                                            false,       // from?
                                            (short)1,    // recursion level
                                            "",         // object where clause
                                            ""          // relationship where clause
        );

        Map parent = null;
        // Returns null when there is no parent. When there are several, this code does not define
        // which one comes first.
        if(parents.size() != 0) {
            parent = (Map) parents.get(0);
        }
        return parent;
    }

    /**
     * Get Quality item associated with the specified deliverable.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param deliverable
     *            deliverable which holds info of quality items
     * @param objectSelects
     *            a string list specifying what data about the objects to return
     * @param objectWhere
     *            object where clause to filter the returned quality items
     * @return the maplist containing info of Quality items
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getQualityItems(Context context,
                                  QualityHolder deliverable,
                                  StringList objectSelects,
                                  String objectWhere)
        throws FrameworkException
    {
        // The deliverable must be a DomainObject.
        return ((DomainObject) deliverable).getRelatedObjects(context,  // context
                                                       Quality.RELATIONSHIP_QUALITY,    // relationship
                                                       DomainConstants.QUERY_WILDCARD,         // object type
                                                       objectSelects,    // object selects
                                                       null,             // relationship selects
                                                       false,            // to?
                                                       true,             // from?
                                                       (short)1,         // recursion level
                                                       objectWhere, // object where clause
                                                       DomainConstants.EMPTY_STRING);       // relationship where
                                                                    // clause
    }

    /**
     * Get quality metric items associated with this Quality item
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relationshipSelects
     *            relationship selects for the returned connections
     * @param relationshipWhere
     *            relationship where clause to filter the returned connections
     * @return the maplist containing info of Quality Metric connections
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getQualityMetrics(Context context,
                                  StringList relationshipSelects,
                                  String relationshipWhere)
        throws FrameworkException
    {
        // Each row describes one connection, which is why addQualityMetric can count rows to
        // number them.
        return getRelatedObjects(context,  // context
                                  Quality.RELATIONSHIP_QUALITY_METRIC,    // relationship
                                  DomainConstants.QUERY_WILDCARD,         // object type
                                  null,    // object selects
                                  relationshipSelects,             // relationship selects
                                  false,            // to?
                                  true,             // from?
                                  (short)1,         // recursion level
                                  "", // object where clause
                                  relationshipWhere);       // relationship where
                                                               // clause
    }

    /**
     * Gets the Quality Type Attributes.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return MapList of attribute types, names and allowable ranges
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getTypeAttributes(Context context)
        throws FrameworkException
    {
        // This reports the attributes of the base quality type only.
        return getTypeAttributes(context, TYPE_QUALITY);
    }

}
