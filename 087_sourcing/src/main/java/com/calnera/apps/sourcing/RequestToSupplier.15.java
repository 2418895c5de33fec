package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.AccessList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>RequestToSupplier</code> class represents the Request to Supplier
 * business
 * object type on the ENOVIA Matrix system.
 *
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {

    public static final String ATTRIBUTE_COUNT = PropertyUtil.getSchemaProperty("attribute_Count");

    public static final String SELECT_EXPECTED_LINE_ITEM_COUNT = getAttributeSelect(
            RequestToSupplier.ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT);

    public static final String SELECT_EXPECTED_SUPPLIER_LINE_ITEM_COUNT = getAttributeSelect(
            RequestToSupplier.ATTRIBUTE_EXPECTED_SUPPLIER_LINE_ITEM_COUNT);

    public static final String RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER = PropertyUtil
            .getSchemaProperty("relationship_SupplierLineItemHolder");

    public static final String RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER = PropertyUtil
            .getSchemaProperty("relationship_AttributeGroupHolder");

    public static final String SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID = "from[" + RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER
            + "].to.id";

    public static final String SELECT_SUPPLIER_LINE_ITEM_HOLDER_COUNT = "from[" + RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER
            + "].to." + getAttributeSelect(ATTRIBUTE_COUNT);

    public static final String SELECT_ATTRIBUTE_GROUP_HOLDER_COUNT = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER
            + "].to." + getAttributeSelect(ATTRIBUTE_COUNT);

    public static final String SELECT_ATTRIBUTE_GROUP_HOLDER_ID = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER + "].to.id";

    public static final String SELECT_CO_OWNER = getAttributeSelect(ATTRIBUTE_CO_OWNER);

    public static final String SELECT_RTS_QUOTATION_IDS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";

    public static final String SELECT_SUPPLIER_IDS = "from[" + RELATIONSHIP_RTS_SUPPLIER + "].to.id";

    public static final String SELECT_RTS_TEMPLATE_ID = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.id";

    public static String PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = null;


    private MapList _rtsList = null; // Contains the list of RTSs

    /**
     * This method returns the Request To Suppliers for a given context and
     * criteria.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param currentUserOnly
     *            if true only return requests that are owned or co-owned by
     *            the current user; false returns all
     * @param namePattern
     *            set of names or partial names of request to suppliers to
     *            return
     * @param fromDate
     *            starting originated date
     * @param toDate
     *            ending originated date
     * @param selects
     *            the list of selectable attributes
     * @param typePattern
     *            an additional where clause combined with the search;
     *            may be null
     * @param refresh
     *            if true, a previously found list is returned when present
     * @param vaults
     *            a comma separated list of vaults to search on
     * @param maxResults
     *            the maximum number of returned results
     * @return Return a list of Map objects representing each RTS returned
     * @throws FrameworkException
     *             If an error occurs.
     */
    public MapList getRTSs(Context context, boolean currentUserOnly, String namePattern, String fromDate, String toDate,
            StringList selects, String typePattern, boolean refresh, String vaults, String maxResults)
            throws FrameworkException {
        try {
            ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");
            if (refresh == false || _rtsList == null) {
                Person person = Person.getPerson(context);
                if ("null".equals(vaults) || "".equals(vaults) || vaults == null) {
                    vaults = person.getCompany(context).getAllVaults(context, true);
                }

                if (maxResults == null || maxResults.equals("null") || maxResults.equals("")) {
                    maxResults = "0";
                }

                person = Person.getPerson(context);
                person.getInfo(context, Person.SELECT_COMPANY_NAME);

                String whereExpression = null;
                String includeCancelledRTSs = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.SearchIncludesCancelledRTSs");
                if (includeCancelledRTSs != null && "true".equalsIgnoreCase(includeCancelledRTSs)) {
                    if (typePattern == null) {
                        // latest revisions, including cancelled RTSs
                        whereExpression = "(revision == last) && ((policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')"
                                + " || (policy == '" + POLICY_RTS_CANCELLED + "'))";
                    } else {
                        // latest revisions, including cancelled RTSs, within the given clause
                        whereExpression = typePattern + " && " + "(revision == last)" + " && ((policy == '"
                                + POLICY_REQUEST_TO_SUPPLIER + "') || (policy == '" + POLICY_RTS_CANCELLED + "'))";
                    }
                } else {
                    if (typePattern != null) {
                        whereExpression = typePattern + " && ";
                    } else {
                        whereExpression = "";
                    }

                    whereExpression += "(revision == last) && (policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')";
                }

                if ((namePattern == null) || (namePattern.equals("")) || namePattern.equals("null")) {
                    namePattern = "*";
                }

                if (currentUserOnly) {
                    // show only requests owned or co-owned by the current user
                    if (whereExpression.length() > 0) {
                        whereExpression += " && ";
                    }

                    String user = context.getUser();
                    whereExpression += "( (owner == \"" + user + "\") || (" + SELECT_CO_OWNER + " ~~ \"*" + user
                            + "*\") )";
                }

                if (fromDate != null) {
                    // showing all requests from
                    if (whereExpression.length() > 0) {
                        whereExpression += " && ";
                    }

                    whereExpression += "(originated >= \"" + fromDate + "\")";
                }

                if (toDate != null) {
                    // showing all requests up to
                    if (whereExpression.length() > 0) {
                        whereExpression += " && ";
                    }

                    whereExpression += "(originated <= \"" + toDate + "\")";
                }

                // leave out RFQs connected to a company
                whereExpression += " && (!to[" + RELATIONSHIP_COMPANY_RFQ + "]) ";

                _rtsList = findObjects(context, TYPE_RFQ, namePattern, null, null, vaults, whereExpression,
                        null, true, selects, Short.parseShort(maxResults), null, null);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return (_rtsList);
    }

    /**
     * This method is executed before the create method is deployed. It
     * connects and creates needed holder objects.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */
    public void preCreate(Context context) throws FrameworkException {
        try {
            // The property is needed more than once; make sure it is cached
            if (PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS == null) {
                PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.PreCreateSupplierLineItemAttributeGroups");
            }

            if ("true".equalsIgnoreCase(PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS)) {

                StringList selects = new StringList(10);
                selects.add(SELECT_RTS_TEMPLATE_ID);
                selects.add(SELECT_EXPECTED_SUPPLIER_LINE_ITEM_COUNT);
                selects.add(SELECT_EXPECTED_LINE_ITEM_COUNT);
                selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_COUNT);
                selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_COUNT);
                selects.add("vault");
                selects.add("id");
                selects.add("current");

                Map cmap = getInfo(context, selects);
                String currentState = (String) cmap.get("current");
                if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_STARTED)
                        || currentState.equals(STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW)) {
                    String rtsId = (String) cmap.get("id");
                    String rtsTemplateId = (String) cmap.get(SELECT_RTS_TEMPLATE_ID);
                    String expectedSuppliersAsString = (String) cmap.get(SELECT_EXPECTED_SUPPLIER_LINE_ITEM_COUNT);
                    int expectedSuppliers = new Integer(expectedSuppliersAsString).intValue();
                    String expectedLineItemsAsString = (String) cmap.get(SELECT_EXPECTED_LINE_ITEM_COUNT);
                    int expectedLineItems = new Integer(expectedLineItemsAsString).intValue();
                    String attrGrpHolderId = (String) cmap.get(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);

                    String supplierLineItemHolderId = (String) cmap.get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                    String existingSupplierLineItemHolderCountAsString = (String) cmap
                            .get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_COUNT);
                    if (existingSupplierLineItemHolderCountAsString == null
                            || "".equals(existingSupplierLineItemHolderCountAsString)
                            || "null".equals(existingSupplierLineItemHolderCountAsString)) {
                        existingSupplierLineItemHolderCountAsString = "0";
                    }

                    int existingSupplierLineItemHolderCount = new Integer(
                            existingSupplierLineItemHolderCountAsString).intValue();
                    Map interObjectIdMap = new HashMap();
                    int diff = 0;
                    if (supplierLineItemHolderId == null || "".equals(supplierLineItemHolderId)
                            || "null".equals(supplierLineItemHolderId)) {
                        supplierLineItemHolderId = createSupplierLineItemHolder(context, rtsId);
                        interObjectIdMap.put("Supplier Line Item Holder Id", supplierLineItemHolderId);
                        diff = expectedSuppliers;
                    } else {
                        diff = expectedSuppliers - existingSupplierLineItemHolderCount;
                    }

                    if (attrGrpHolderId == null || "".equals(attrGrpHolderId) || "null".equals(attrGrpHolderId)) {
                        attrGrpHolderId = createAttributeGroupHolder(context, rtsId);
                        interObjectIdMap.put("Attribute Group Holder Id", attrGrpHolderId);
                        // create a Attribute Group Holder and connect to
                        // Request To Supplier
                    }

                    String vault = (String) cmap.get("vault");
                    DomainObject domainObject = DomainObject.newInstance(context, supplierLineItemHolderId);

                    // record the expected supplier count on both holders
                    domainObject.setAttributeValue(context, ATTRIBUTE_COUNT, (String.valueOf(expectedSuppliers)));

                    domainObject.setId(attrGrpHolderId);
                    domainObject.setAttributeValue(context, ATTRIBUTE_COUNT, (String.valueOf(expectedSuppliers)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method creates a Line Item Holder object and connects it to the
     * Request To Supplier.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rtsId
     *            the id of the RequestToSupplier
     * @return string
     *         the id of the newly created object
     * @throws FrameworkException
     *             if the operation fails
     */
    private synchronized String createSupplierLineItemHolder(Context context, String rtsId) throws FrameworkException {
        String id = "";
        try {
            RequestToSupplier domainObject = (RequestToSupplier) newInstance(context, rtsId, "Sourcing");

            StringList selects = new StringList(2);
            selects.add(SELECT_PRIMARY_KEY);
            selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
            selects.add("vault");

            Map cmap = domainObject.getInfo(context, selects);
            String supplierLineItemHolderId = (String) cmap.get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
            if (supplierLineItemHolderId == null) {
                String vault = (String) cmap.get("vault");
                String guid = (String) cmap.get(SELECT_PRIMARY_KEY);

                createAndConnect(context, TYPE_HOLDER, null, guid, POLICY_HOLDER, vault,
                        RELATIONSHIP_SUPPLIER_LINE_ITEM_HOLDER, domainObject, true);
                supplierLineItemHolderId = getObjectId();
            }

            return supplierLineItemHolderId;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method creates an Attribute Group Holder object and connects it to
     * the
     * Request To Supplier.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rtsId
     *            the id of the RequestToSupplier
     * @return a <code>String</code> containing the id of the newly created
     *         object
     * @throws FrameworkException
     *             if the operation fails
     */
    private synchronized String createAttributeGroupHolder(Context context, String rtsId) throws FrameworkException {
        String id = "";
        try {
            RequestToSupplier domainObject = (RequestToSupplier) DomainObject.newInstance(context, rtsId,
                    "Sourcing");
            StringList selects = new StringList(2);
            selects.add(SELECT_PRIMARY_KEY);
            selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
            selects.add("vault");

            Map cmap = domainObject.getInfo(context, selects);
            String attributeGroupHolderId = (String) cmap.get(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);

            DomainObject attributeGroupHolder = DomainObject.newInstance(context, TYPE_HOLDER);
            if (attributeGroupHolderId == null) {
                String vault = (String) cmap.get("vault");
                String guid = (String) cmap.get(SELECT_PRIMARY_KEY);

                attributeGroupHolder.createAndConnect(context, TYPE_HOLDER, null, guid, POLICY_HOLDER, vault,
                        RELATIONSHIP_ATTRIBUTE_GROUP_HOLDER, domainObject, true);
                attributeGroupHolderId = attributeGroupHolder.getObjectId();
            }

            return attributeGroupHolderId;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns the access list that is specific to the role, creating the
     * shared access lists first if needed
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the <code>AccessList</code> for the role
     * @throws FrameworkException
     *             if the operation fails
     */
    public static AccessList getAccessList(Context context, String accessName, String role) throws FrameworkException {

        if (AttributeGroup.BUYER_PUBLIC_ACCESS_LIST.size() == 0) {
            AttributeGroup.createAccessList(context);
        }

        if (role.equals("role_Buyer") && accessName.indexOf("Public") >= 0) {
            return AttributeGroup.BUYER_PUBLIC_ACCESS_LIST;
        } else {
            if (role.equals("role_Buyer")) {
                return AttributeGroup.BUYER_PRIVATE_ACCESS_LIST;
            } else {
                if (role.equals("role_Supplier")) {
                    return AttributeGroup.SUPPLIER_PRIVATE_ACCESS_LIST;
                } else {
                    return new AccessList();
                }
            }
        }
    }

    /**
     * This method is used to retrieve a pool of attribute groups associated
     * with the
     * RequestToSupplier.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a <code>Map</code> object containing the organized attribute
     *         group
     *         pool
     * @throws FrameworkException
     *             if the operation fails
     */
    public Map getAttributeGroupFromPool(Context context) throws FrameworkException {
        try {
            if (PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS == null) {
                PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.PreCreateSupplierLineItemAttributeGroups");
            }

            Map map = new HashMap();
            if ("true".equalsIgnoreCase(PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS)) {
                String attributeGroupHolderId = getInfo(context, SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                if (attributeGroupHolderId != null && !"".equals(attributeGroupHolderId)) {
                    Map attributeGroupMap = new HashMap();
                    DomainObject attributeGroupHolder = DomainObject.newInstance(context, attributeGroupHolderId);

                    StringList selects = new StringList(2);
                    selects.add(SELECT_ID);
                    selects.add(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_ID);

                    StringList relSelects = new StringList(2);
                    relSelects.add("id[connection]");
                    String locked = attributeGroupHolder.getInfo(context, "locked");
                    if ("false".equalsIgnoreCase(locked)) {
                        attributeGroupHolder.lock(context);

                        map.put("Attribute Group Holder Id", attributeGroupHolderId);

                        MapList attributeGroupList = attributeGroupHolder.getRelatedObjects(context,
                                RELATIONSHIP_ATTRIBUTE_GROUP, TYPE_ATTRIBUTE_GROUP, selects, relSelects, false, true,
                                (short) 1, null, "");
                        Map attributeGroupIds = new HashMap();
                        StringList attributeGroupIdList = new StringList();
                        StringList attributeGroupRelIdList = new StringList();
                        for (Iterator i = attributeGroupList.iterator(); i.hasNext();) {
                            Map m = (Map) i.next();
                            String attributeGroupId = (String) m.get(SELECT_ID);
                            String relId = (String) m.get("id[connection]");
                            String lineItemTemplateId = (String) m.get(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_ID);
                            Map temp = (Map) map.get(lineItemTemplateId);
                            StringList existing = null;
                            StringList existingRels = null;
                            if (temp != null) {
                                existing = (StringList) temp.get("ATTRIBUTE_GROUP_IDS");
                                existingRels = (StringList) temp.get("ATTRIBUTE_GROUP_RELATIONSHIP_IDS");
                            } else {
                                temp = new HashMap();
                                existingRels = new StringList();
                                existing = new StringList();
                                temp.put("ATTRIBUTE_GROUP_IDS", existing);
                                temp.put("ATTRIBUTE_GROUP_RELATIONSHIP_IDS", existingRels);
                                map.put(lineItemTemplateId, temp);
                            }

                            existing.add(attributeGroupId);
                            existingRels.add(relId);
                        }
                    }
                }
            }
            return map;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method cleans up non-referenced objects or unneeded objects (ex.
     * Holder objects) .
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             If an error occurs.
     */
    public void cleanupHolderObject(Context context) throws FrameworkException {
        try {


            if (PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS == null) {
                PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.PreCreateSupplierLineItemAttributeGroups");
            }

            if ("true".equalsIgnoreCase(PRECREATE_SUPPLIER_LINE_ITEM_ATTRIBUTE_GROUPS)) {
                StringList selects = new StringList(2);
                selects.add(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                selects.add(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                selects.add(SELECT_CURRENT);
                selects.add(SELECT_RTS_QUOTATION_IDS);
				StringList ids = new StringList();
                Map map = getInfo(context, selects);
                String currentState = (String) map.get(SELECT_CURRENT);
                if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_COMPLETE)
                        || currentState.equals(STATE_REQUEST_TO_SUPPLIER_FINAL_REVIEW)) {
                    // remove the Holders together with their Supplier Line Items
                    // and Attribute Groups from the database
                    StringList subList = new StringList(1);
                    subList.add(SELECT_ID);
                    MapList connectedObjects;
                    DomainObject d = DomainObject.newInstance(context, TYPE_HOLDER);
                    String sliHolder = (String) map.get(SELECT_SUPPLIER_LINE_ITEM_HOLDER_ID);
                    if (sliHolder != null) {
                        // Add the holder to the delete list
                        ids.add(sliHolder);

                        // find all the supplier line items
                        d.setId(sliHolder);
                        connectedObjects = d.getRelatedObjects(context, RELATIONSHIP_SUPPLIER_LINE_ITEM,
                                TYPE_SUPPLIER_LINE_ITEM, subList, new StringList(), false, true, (short) 1, null, null);
                        for (int i = 0; i < connectedObjects.size(); i++) {
                            ids.add((String) ((Map) connectedObjects.get(i)).get(SELECT_ID));
                        } // end for
                    }
                    String attrHolder = (String) map.get(SELECT_ATTRIBUTE_GROUP_HOLDER_ID);
                    if (attrHolder != null) {
                        // Add to delete list
                        ids.add(attrHolder);
                        // find all the attributeGroups
                        d.setId(attrHolder);
                        connectedObjects = d.getRelatedObjects(context, RELATIONSHIP_ATTRIBUTE_GROUP,
                                TYPE_ATTRIBUTE_GROUP, subList, new StringList(), false, true, (short) 1, null, null);
                        for (int i = 0; i < connectedObjects.size(); i++) {
                            ids.add((String) ((Map) connectedObjects.get(i)).get(SELECT_ID));
                        } // end for
                    }
                    // delete all the objects that are marked
                    int griefCount = ids.size();
                    String mqlString = "";
                    String command = "delete bus $1 ;";
					for (int i = 0; i < griefCount; i++) {
                        mqlString = (String) ids.get(i);
                        MqlUtil.mqlCommand(context, command, new String[] { mqlString });
                    }
                    // the quotation ids come back as a list or as a single value
                    StringList quotationIds = new StringList();
                    try {
                        quotationIds = (StringList) map.get(SELECT_RTS_QUOTATION_IDS);
                    } catch (ClassCastException e) {
                        quotationIds.add((String) map.get(SELECT_RTS_QUOTATION_IDS));
                    }

                    Iterator it = quotationIds.iterator();
                    subList.add(SELECT_TYPE);
                    subList.add(AttributeGroup.SELECT_ATTRIBUTE_GROUP_SUPPLIER_RELATIONSHIP_ID);

                    StringList connectionIds = new StringList();
                    while (it.hasNext()) {
                        String quoteId = (String) it.next();
                        d.setId(quoteId);
                        MapList bgList = d.getRelatedObjects(context,
                                RELATIONSHIP_SUPPLIER_LINE_ITEM + "," + RELATIONSHIP_ATTRIBUTE_GROUP,
                                TYPE_SUPPLIER_LINE_ITEM + "," + TYPE_ATTRIBUTE_GROUP, false, true, 2, subList,
                                new StringList(), null, null, null, TYPE_ATTRIBUTE_GROUP, null);

                        for (Iterator iter = bgList.iterator(); iter.hasNext();) {
                            Map bgMapObject = (Map) iter.next();
                            String type = (String) bgMapObject.get(SELECT_TYPE);
                            if (TYPE_ATTRIBUTE_GROUP.equals(type)) {
                                String relId = (String) bgMapObject
                                        .get(AttributeGroup.SELECT_ATTRIBUTE_GROUP_SUPPLIER_RELATIONSHIP_ID);
                                if (relId != null && !"".equals(relId)) {
                                    connectionIds.add(relId);
                                }
                            }
                        }
                    }
                    // disconnect the supplier relationships of the quotations' attribute groups
                    String[] ids2 = (String[]) connectionIds.toArray(new String[connectionIds.size()]);
                    DomainRelationship.disconnect(context, ids2);
                    cleanupHigherRevisionAttributeGroups(context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } // end try-catch
    }

    public void cleanupHigherRevisionAttributeGroups(Context context) throws FrameworkException {
        // delete attribute groups of next revisions that are not connected,
        // for all line items of the RTS
        try {
            MapList lines = getAllLineItems(context, null, null, false);

            Iterator it = lines.iterator();
            LineItem lineItem = (LineItem) LineItem.newInstance(context, TYPE_LINE_ITEM, "Sourcing");

            StringList qElements = new StringList();
            String nextToLine = "next.to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "]";
            String nextId = "next.id";
            qElements.add(nextId);
            qElements.add(nextToLine);

            StringList ids = new StringList();
            while (it.hasNext()) {
                Map m = (Map) it.next();
                lineItem.setId((String) m.get(SELECT_ID));
                MapList nextAttributeGroupInfos = lineItem.getAttributeGroups(context, qElements, null, null, null,
                        false);
                Iterator nextIt = nextAttributeGroupInfos.iterator();
                while (nextIt.hasNext()) {
                    Map nextAttributeGroupInfo = (Map) nextIt.next();
                    String nextAttributeGroupId = (String) nextAttributeGroupInfo.get(nextId);
                    String isAttributeGroupConnected = (String) nextAttributeGroupInfo.get(nextToLine);
                    // the next.to[ ] column may return null or an empty string
                    if (isAttributeGroupConnected == null || "".equals(isAttributeGroupConnected)) {
                        isAttributeGroupConnected = "false";
                    }

                    if ("false".equalsIgnoreCase(isAttributeGroupConnected) && nextAttributeGroupId != null
                            && !"".equals(nextAttributeGroupId) && !"null".equals(nextAttributeGroupId)) {
                        // mark the unconnected next revision for deletion
                        ids.add(nextAttributeGroupId);
                    }
                }
            }

            // delete all the objects that are marked
            int id = ids.size();
            String mqlString = "";
            String command = "delete bus $1 ;";
            for (int i = 0; i < id; i++) {
                mqlString = (String) ids.get(i);
                MqlUtil.mqlCommand(context, command, new String[] { mqlString });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        } // end try-catch
    }

    public boolean isLargeRFQ(Context context) throws FrameworkException {
        boolean isLargeRFQ = false;
        try {
            // an RFQ is large when line items times suppliers exceed the
            // configured background size
            int rtsSize = rfqSize(context);
            // read from property file
            String bgSizeAsString = EnoviaResourceBundle.getProperty(context,"emxSourcing.BackGroundRFQSize");
            int bgSize = 0;
            if(bgSizeAsString != null && !"".equals(bgSizeAsString) && !"null".equals(bgSizeAsString)){
                bgSize = new Integer(bgSizeAsString).intValue();
            }

            // compare rtsSize
            if (rtsSize > bgSize) {
                isLargeRFQ = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return isLargeRFQ;
    }

    public int rfqSize(Context context) throws FrameworkException {
        int rfqSize = 0;
        try {

            MapList lineItemList = getAllLineItems(context, null, null,
                    false);
            StringList supplierList = getInfoList(context,
                    RequestToSupplier.SELECT_SUPPLIER_IDS);
            // number of line items times number of suppliers
            if (lineItemList != null && supplierList != null) {
                rfqSize = lineItemList.size() * supplierList.size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return rfqSize;
    }
}
