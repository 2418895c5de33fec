/*
 * Manages attribute group objects, each holding a filter of selected attributes for a line item,
 * tied to a line item template and, in supplier-specific scopes, to a supplier or a supplier line
 * item. The create paths read the template's group type and scope, build a filter string either
 * from the request to supplier's default relationship or from the template's selected attributes,
 * then either update a matching existing group or create one, set its filter, connect it, grant
 * access and send notifications. Deletion removes one group, or every group of a template across a
 * line item and its supplier line items. triggerNotifySendChanges reads scope and user symbolic
 * name through the template relationship and may notify quotation owners and reset quotations.
 * Access grants come either from three shared static lists that are filled on first use or from a
 * list built for each object.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.Organization;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 *  AttributeGroup class handles filtering of attribute information on line items
 */
public class AttributeGroup extends DomainObject  {

    protected static final String DEFAULT_REVISION = "-";
    /**
     * Policy given to every group that the nine-argument createAndConnect calls in this class
     * create; each of those calls also passes the literal revision "-".
     */
    protected static final String DEFAULT_POLICY = DomainObject.POLICY_ATTRIBUTE_GROUP;

    //Selects
    public static final String SELECT_USER_SYMBOLIC_NAME        = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to." + getAttributeSelect(ATTRIBUTE_USER_SYMBOLIC_NAME);
    /**
     * The from-side selects go through the template relationship to the line item template, so
     * group type, scope, template name and template id are read from the connected template rather
     * than from the group. They resolve only while that relationship exists.
     */
    public static final String SELECT_ATTRIBUTE_GROUP_TYPE      = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to." + getAttributeSelect(ATTRIBUTE_ATTRIBUTE_GROUP_TYPE);
    public static final String SELECT_LINE_ITEM_TEMPLATE_SCOPE  = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to." + getAttributeSelect(ATTRIBUTE_LINE_ITEM_TEMPLATE_SCOPE);
    public static final String SELECT_LINE_ITEM_TEMPLATE_NAME   = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.name";
    public static final String SELECT_LINE_ITEM_TEMPLATE_ID     = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.id";
    /**
     * The to-side selects follow the attribute group relationship back to the object that owns the
     * group, which is the line item or a supplier line item. The owner sits on the from end and
     * the group on the to end.
     */
    public static final String SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID  = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].id";
    public static final String SELECT_LINE_ITEM_ID  = "to["  + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.id";
    public static final String SELECT_LINE_ITEM_NAME  = "to["  + RELATIONSHIP_ATTRIBUTE_GROUP + "].from." + getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
    /**
     * The supplier relationship runs from the group to the supplier, so a group tied to a supplier
     * exposes that supplier's id and name at from[...].to.
     */
    public static final String SELECT_ATTRIBUTE_GROUP_SUPPLIER_RELATIONSHIP_ID = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].id";
    /**
     * Supplier lookup when the group hangs off a supplier line item: from the owner it walks the
     * supplier line item relationship to its from end, then the supplier response relationship to
     * the supplier. getAttributeGroupObject builds the same path as a where clause.
     */
    public static final String SELECT_SUPPLIER_LINE_ITEM_SUPPLIER_ID = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    public static final String SELECT_SUPPLIER_ID = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].to.id";
    public static final String SELECT_SUPPLIER_LINE_ITEM_SUPPLIER_NAME = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name";
    public static final String SELECT_SUPPLIER_NAME = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].to.name";
    /**
     * Policy and id of the object at the from end of the supplier line item relationship.
     * triggerNotifySendChanges treats that object as a quotation and acts on it only when the
     * policy matches the RTS quotation policy.
     */
    public static final String SELECT_SUPPLIER_LINE_ITEM_QUOTATION_POLICY = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.policy";
    public static final String SELECT_SUPPLIER_LINE_ITEM_QUOTATION_ID = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.id";
    /**
     * For a group owned by a supplier line item, these hop across the supplier-buyer relationship
     * to the buyer's line item. triggerNotifySendChanges prefers them and falls back to the direct
     * line item selects when they yield null.
     */
    public static final String SELECT_LINE_ITEM_ID_FROM_SUPPLIER_LINE_ITEM = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.id";
    public static final String SELECT_LINE_ITEM_NAME_FROM_SUPPLIER_LINE_ITEM  = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to." + getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
    /**
     * Four routes to the current state of the request to supplier: from a supplier line item or a
     * plain line item, each either directly or through a line item split. Which one resolves
     * depends on how the group's owner is linked.
     */
    public static final String SELECT_REQUEST_TO_SUPPLIER_CURRENT_FROM_SUPPLIER_LINE_ITEM = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    public static final String SELECT_REQUEST_TO_SUPPLIER_CURRENT_FROM_LINE_ITEM = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    public static final String SELECT_REQUEST_TO_SUPPLIER_CURRENT_FROM_LINE_ITEM_SPLIT  = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    public static final String SELECT_REQUEST_TO_SUPPLIER_CURRENT_FROM_SUPPLIER_LINE_ITEM_SPLIT = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
    /**
     * Action strings that triggerNotifySendChanges compares against; modify and change filter
     * share the update message keys. Any other string leaves the subject and message keys empty.
     */
    public static final String NOTIFICATION_ACTIONS_CREATE = "create";
    public static final String NOTIFICATION_ACTIONS_MODIFY = "modify";
    public static final String NOTIFICATION_ACTIONS_DELETE = "delete";
    public static final String NOTIFICATION_ACTIONS_CHANGE_FILTER = "change filter";

    /**
     * Constructor.
     */
    public AttributeGroup()
    {
        super();
    }

    /**
     * Constructor.
     *
     * @param id - AttributeGroup Object id
     */
    public AttributeGroup(String id) throws Exception
    {
    	super(id);
    }

    /**
     * Constructor.
     *
     * @param bus - Business object that we need to create the AttributeGroup object on
     */
    public AttributeGroup(BusinessObject bus) throws Exception
    {
    	// Wraps an existing business object; delete uses it on the to end of a relationship once
    	// it has found that end is not a template.
    	super(bus);
    }


    /**
     * create AttributeGroup and relationship
     * @param context eMatrix Context object
     * @param lineItemId Line Item id
     * @param templateId line item template id
     * @param revision - not used
     * @param defaultSelection - string containing Attribute Group Default Selection
     */
    public void create(Context context,
                       String lineItemId,
                       String templateId,
                       String revision,
                       String defaultSelection) throws FrameworkException
    {
        long crTime = System.currentTimeMillis();
        // Both ids are required. Without them the method throws IllegalArgumentException before it
        // pushes a context or opens a transaction, so nothing is touched.
        if ((lineItemId != null) && (templateId != null))
        {
            // Pushes a context that the finally block pops, so success and failure both restore
            // it. The transaction below is opened after the push and so runs under the pushed
            // context.
            ContextUtil.pushContext(context);
            try
            {
                // Every read and write below runs in this one transaction. It is committed only
                // after all branches finish; any exception aborts it and is rethrown wrapped in
                // FrameworkException.
                ContextUtil.startTransaction(context, true);

                // newInstance resolves the domain class for the id through the "Sourcing"
                // application; the cast throws if the id is not a line item template, and the
                // catch block then aborts the transaction.
                LineItemTemplate lineTemplate = (LineItemTemplate)newInstance(context, templateId, "Sourcing");
                LineItem lineItem = (LineItem)newInstance(context, lineItemId, "Sourcing");

                StringList templateSelects = new StringList(2);
                templateSelects.add(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
                templateSelects.add(LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);

                // Group type becomes the business type of any new group, since it is the first
                // argument of createAndConnect. The scope string decides the branch taken further
                // down.
                Map templateMap = lineTemplate.getInfo(context, templateSelects);
                String groupType = (String)templateMap.get(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
                String lineItemTemplateScope = (String)templateMap.get(LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);

                StringList lineItemselects = new StringList(2);
                lineItemselects.add(LineItem.SELECT_REQUEST_TO_SUPPLIER_ID);
                lineItemselects.add(LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);

                // A line item reaches its request to supplier either directly or through a split.
                // The split select is consulted only when the direct one yields null.
                Map lineItemMap = lineItem.getInfo(context, lineItemselects);
                String requestToSupplierId = (String)lineItemMap.get(LineItem.SELECT_REQUEST_TO_SUPPLIER_ID);
                if(requestToSupplierId == null)
                    requestToSupplierId = (String)lineItemMap.get(LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);

                RequestToSupplier requestToSupplier = (RequestToSupplier)newInstance(context, requestToSupplierId, "Sourcing");
                // The request's current state matters only for specific-scope templates, where the
                // sent state routes creation to supplier line items instead of suppliers.
                String requestToSupplierCurrentState = requestToSupplier.getInfo(context, SELECT_CURRENT);

                // Stays null when defaultSelection is "Yes" and no default relationship exists for
                // this template; that null is then the filter value written to groups and
                // relationships.
                String attributeFilter = null;
                String defaultAttributeFilter = EMPTY_STRING;

                // defaultSelection must be non-null; it is compared case-sensitively with "Yes",
                // and any other value, such as "No" or "yes", takes the template branch.
                if(defaultSelection.equals("Yes"))
                {
                    // Object where clause that narrows the related templates to the one with this
                    // id, with the id in quotes.
                    String RTS_lineItemTemplateId = "id ==\"" + templateId + "\"";
                    StringList RTS_lineItemSelects = new SelectList(1);
                    // The filter select is passed as a relationship select in the call below, so
                    // the value comes from the default relationship's attribute, not from the
                    // template object.
                    RTS_lineItemSelects.addElement(RequestToSupplier.SELECT_ATTRIBUTE_FILTER);

                    // The false and true flags with depth 1 follow the default relationship one
                    // level outward from the request to supplier to line item templates. The
                    // selects are read from the relationship.
                    MapList attrGroupList = requestToSupplier.getRelatedObjects(context,
                                                                                RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                TYPE_LINE_ITEM_TEMPLATE,
                                                                                EMPTY_STRINGLIST,
                                                                                RTS_lineItemSelects,
                                                                                false,
                                                                                true,
                                                                                (short)1,
                                                                                RTS_lineItemTemplateId,
                                                                                EMPTY_STRING);

                    // Only the first matching default relationship is used; any further matches
                    // are ignored.
                    Iterator iterator1 = attrGroupList.iterator();
                    if (iterator1.hasNext()) {
                        Map relationShipMap = (Map) iterator1.next();
                        attributeFilter= (String)relationShipMap.get(RequestToSupplier.SELECT_ATTRIBUTE_FILTER);
                    }
                }
                else
                {
                    // Builds the filter from the template's own selected attributes. Each entry
                    // gives its symbolic name and a status of "R" when its status is "M",
                    // otherwise "NR". For example, entries (a, M) and (b, O) give names [a, b] and
                    // statuses [R, NR].
                    StringList tempAttributeNames = new StringList();
                    StringList tempAttributeStatus = new StringList();

                    MapList tempAttrList = lineTemplate.getSelectedAttributeData(context);
                    Iterator attrItr = tempAttrList.iterator();
                    String tempAttributeName;
                    String tempAttributeStatusMode; 
                    Map attrMap;
                    while (attrItr.hasNext()) {
                        attrMap = (Map) attrItr.next();
                        tempAttributeStatusMode = (String)attrMap.get("status");
                        tempAttributeName = (String)attrMap.get("symbolic-name");
                        tempAttributeNames.add(tempAttributeName);
                        if ("M".equals(tempAttributeStatusMode)) {
                            tempAttributeStatus.add("R");
                        } else {
                            tempAttributeStatus.add("NR");
                        }
                    }
                    // join pairs each name with its status in one string.
                    // getDefaultAttributeGroupFilteredAttributeNames splits it back with the same
                    // null arguments, so both sides must keep using them.
                    attributeFilter= FrameworkUtil.join(tempAttributeNames, tempAttributeStatus, null, null);
                }
                // Specific line item
                if(lineItemTemplateScope != null && lineItemTemplateScope.indexOf("Specific Line Item") != -1 )
                {
                    // Based on the Request To Supplier state create the attribute group for supplier line items
                    if(STATE_REQUEST_TO_SUPPLIER_SENT.equals(requestToSupplierCurrentState))
                    {
                        // get SLI based on RTS and line item
                        StringList supplierLineItemList = lineItem.getInfoList(context, LineItem.SELECT_SUPPLIER_BUYER_LINE_ITEM_ID);
                        // Reached only for a scope containing "Specific Line Item" while the
                        // request to supplier is in the sent state. Each supplier line item of
                        // this line item gets its own group, either reused or new.
                        Iterator stringIterator = supplierLineItemList.iterator();

                        while (stringIterator.hasNext())
                        {
                            String supplierLineItemId = (String)stringIterator.next();
                            // Each supplier line item is resolved to its domain class so that its
                            // related groups can be queried and a new group can be connected to
                            // it.
                            SupplierLineItem supplierLineItem = (SupplierLineItem)newInstance(context, supplierLineItemId, "Sourcing");
                            supplierLineItem.getInfo(context, SupplierLineItem.SELECT_SUPPLIER_ID);

                            // Set when an existing group for this template is reused, which skips
                            // creating a new group for this supplier line item.
                            boolean connected = false;
                            
                            // connect the filter to an existing attribute group if one is found
                            if(defaultSelection.equals("Yes"))
                            {
                                StringList attrGroupSelects = new StringList(3);
                                attrGroupSelects.add(SELECT_ID);
                                attrGroupSelects.add(SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID);

                                // Matches groups of this supplier line item whose connected
                                // template id equals templateId; the id is not quoted here, unlike
                                // the request to supplier query.
                                String whereClause = SELECT_LINE_ITEM_TEMPLATE_ID + "==" + templateId;
                                // Follows the attribute group relationship outward from the
                                // supplier line item, one level deep, returning each group's id
                                // and the id of the relationship connecting it.
                                MapList attrGroupList = supplierLineItem.getRelatedObjects(context,
                                                                                            RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                                            TYPE_ATTRIBUTE_GROUP,
                                                                                            attrGroupSelects,
                                                                                            EMPTY_STRINGLIST,
                                                                                            false,
                                                                                            true,
                                                                                            (short)1,
                                                                                            whereClause,
                                                                                            EMPTY_STRING);

                                Iterator iterator1 = attrGroupList.iterator();
                                // Only the first existing group is reused: its relationship gets
                                // the default selection, the group gets the new filter, and a
                                // create notification is sent as if it were new.
                                if (iterator1.hasNext()) {
                                    connected = true;
                                    Map relationShipMap = (Map) iterator1.next();
                                    AttributeGroup attrGroup = new AttributeGroup((String)relationShipMap.get(SELECT_ID));
                                    String attrGroupRelId = (String)relationShipMap.get(SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID);

                                    DomainRelationship domRelObj = new DomainRelationship(attrGroupRelId);
                                    // The flag returned by openRelationship is handed back to
                                    // closeRelationship at the end of this block.
                                    boolean relOpned = domRelObj.openRelationship(context);
                                  
                                    Map relMap = new HashMap();
                                    relMap.put(ATTRIBUTE_DEFAULT_SELECTION,	defaultSelection);
                                    domRelObj.setAttributeValues(context, relMap);
                                    Map attrMap = new HashMap();
                                    attrMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                    attrGroup.setAttributeValues(context, attrMap);
                                    attrGroup.triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_CREATE);

                                    domRelObj.closeRelationship(context, relOpned);
                                }
                            }
                            if(!connected)
                            {
                                // Creates a group of the template's group type with a unique name,
                                // revision "-", the default policy and the line item's vault,
                                // connected to the template. The calls on this object below act on
                                // the group just created, so in this loop the object is rebound on
                                // each pass.
                                createAndConnect(context,
                                                    groupType,
                                                    getUniqueName(),
                                                    "-",
                                                    DEFAULT_POLICY,
                                                    lineItem.getVault(),
                                                    RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE,
                                                    lineTemplate,
                                                    false);

                                
                                HashMap valueMap = new HashMap();
                                // Must run after creation, because the defaults come from this
                                // group's selected attribute data, which getSelectedAttributeData
                                // looks up by this object's id. The filter is added to the same
                                // map so both are written in one call.
                                setDefaultValueForIntegerAndRealAttributes(context,valueMap);
                                valueMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                setAttributeValues(context, valueMap);

                                // The true flag puts the group on the to end, which matches the
                                // to[...].from selects used to find the owner; here the owner is
                                // the supplier line item, not the line item.
                                DomainRelationship relSuppUser = addRelatedObjects(context,
                                                                                   RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                                   supplierLineItem,
                                                                                   true);
                                // set the attribute default selection to Yes if user selected that
                                relSuppUser.setAttributeValue(context, ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);

                                // Grant the access of the attribute groups to supplier specific
                                // and all if it is public
                                triggerCreateAction(context);

                                // The create notification follows the access grant and is sent
                                // once for each new group in this branch.
                                triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_CREATE);
                            }
                        }
                    }
                    else
                    {
                        // If the Request To Supplier is not yet sent, get all the suppliers and create
                        // attribute groups and connect to line item to store temp information
                        StringList suppliers = requestToSupplier.getInfoList(context, RequestToSupplier.SELECT_SUPPLIER_IDS);

                        // Not-yet-sent path: one group for each supplier on the request, owned by
                        // the line item itself and tied to the supplier by a separate
                        // relationship. A null supplier list creates nothing.
                        if(suppliers != null)
                        {
                            Iterator stringIterator = suppliers.iterator();

                            while (stringIterator.hasNext())
                            {
                                String supplierId = (String) stringIterator.next();
                                Organization supplier = new Organization(supplierId);

                                boolean connected = false;
                                
                                // connect the filter to an existing attribute group if one is found
                                if(defaultSelection.equals("Yes"))
                                {
                                    StringList attrGroupSelects = new StringList(3);
                                    attrGroupSelects.add(SELECT_ID);
                                    attrGroupSelects.add(SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID);

                                    // A reusable group must match both the template and this
                                    // supplier, because every supplier's group hangs off the same
                                    // line item.
                                    String whereClause = SELECT_LINE_ITEM_TEMPLATE_ID + "==" + templateId + " && " + 
                                    				SELECT_SUPPLIER_ID + "==" + supplierId;
                                    MapList attrGroupList = lineItem.getRelatedObjects(context,
                                                                                RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                                TYPE_ATTRIBUTE_GROUP,
                                                                                attrGroupSelects,
                                                                                EMPTY_STRINGLIST,
                                                                                false,
                                                                                true,
                                                                                (short)1,
                                                                                whereClause,
                                                                                EMPTY_STRING);

                                    Iterator iterator1 = attrGroupList.iterator();
                                    // Reuse in this branch updates the relationship and the filter
                                    // but sends no notification and does not open the relationship
                                    // first, unlike the sent-state branch.
                                    if (iterator1.hasNext()) {
                                        Map relationShipMap = (Map) iterator1.next();
                                        String attrGroupRelId = (String)relationShipMap.get(SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID);
                                        AttributeGroup attrGroup = new AttributeGroup((String)relationShipMap.get(SELECT_ID));
                                        DomainRelationship domRelObj = new DomainRelationship(attrGroupRelId);

                                        Map relMap = new HashMap();
                                        if(defaultSelection.equals("Yes"))
										{
											relMap.put(ATTRIBUTE_DEFAULT_SELECTION,	defaultSelection);
											domRelObj.setAttributeValues(context, relMap);
										}

                                        Map attrMap = new HashMap();
                                        attrMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                        attrGroup.setAttributeValues(context, attrMap);
                                        connected = true;
                                    }
                                }
                                // New groups in this branch are connected to the line item and the
                                // supplier and granted access, but no create notification is sent.
                                if(!connected)
                                {
                                createAndConnect(context,
                                                    groupType,
                                                    getUniqueName(),
                                                    "-",
                                                    DEFAULT_POLICY,
                                                    lineItem.getVault(),
                                                    RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE,
                                                    lineTemplate,
                                                    false);

                                
                                HashMap valueMap = new HashMap();
                                
                                setDefaultValueForIntegerAndRealAttributes(context,valueMap);
                                valueMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                setAttributeValues(context, valueMap);

                                DomainRelationship relSuppUser = addRelatedObjects(context,
                                                                                   RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                                      lineItem,
                                                                                   true);
                                relSuppUser.setAttributeValue(context, ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                // The false flag puts the group on the from end, which matches
                                // SELECT_SUPPLIER_ID reading from[...].to.id.
                                addRelatedObjects(context,
                                                         RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER,
                                                         supplier,
                                                         false);

                                // Grant the access of the attribute groups to supplier specific
                                // and all if it is public
                                triggerCreateAction(context);
                                }
                            }
                        }

                        // Create Pending Line Item Attribute Group Relationship with Line Item Template
                        if(defaultSelection.equals("Yes"))
                        {
                            // While the request is not sent, a pending relationship from the line
                            // item to the template also stores the filter and default selection.
                            // With "Yes", an existing pending relationship is updated in place,
                            // and a new one is added only when none exists.
                            Map lineItemAttributeGroup = lineItem.getPendingLineItemAttributeGroups(context, templateId, null);
                            boolean connected = false;
                            if(lineItemAttributeGroup != null)
                            {
                                connected = true;
                                // The map returned for the pending relationship carries the
                                // relationship id under "id[connection]".
                                DomainRelationship relLineTemplate = new DomainRelationship((String)lineItemAttributeGroup.get("id[connection]"));
                                boolean relOpened = relLineTemplate.openRelationship(context);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                                relLineTemplate.closeRelationship(context, relOpened);
                            }
                            if(!connected){
                                DomainRelationship relLineTemplate = lineItem.addRelatedObjects(context,
                                                                                             RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                             lineTemplate,
                                                                                             false);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                            }
                        }
                        else
                        {
                            // Without "Yes", a pending relationship is added only if the template
                            // is not already among the line item's pending ones; an existing one
                            // keeps its old filter and selection. A null list counts as none.
                            StringList pendingAttrGroup = lineItem.getInfoList(context, LineItem.SELECT_PENDING_LINE_ITEM_ATTRIBUTE_GROUP_ID);
                            if(pendingAttrGroup == null || (!pendingAttrGroup.contains(templateId)))
                            {
                                DomainRelationship relLineTemplate = lineItem.addRelatedObjects(context,
                                                                                             RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                             lineTemplate,
                                                                                             false);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                            }
                        }
                    }
                }
                else
                {
                	
                	// Any other scope, including a null one: a single group owned directly by the
                	// line item, reused by template match alone, with no supplier link.
                	boolean connected = false;
                	
                    // connect the filter to an existing attribute group if one is found
                    if(defaultSelection.equals("Yes")){
                        StringList attrGroupSelects = new StringList(3);
                        attrGroupSelects.add(SELECT_ID);
                        // This branch uses the LineItem select constants for the relationship id
                        // and template id, which the where clause below evaluates on the related
                        // groups.
                        attrGroupSelects.add(LineItem.SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID);

                        String whereClause = LineItem.SELECT_LINE_ITEM_TEMPLATE_ID + "==" + templateId;
                        MapList attrGroupList = lineItem.getRelatedObjects(context,
                                                                                    RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                                    TYPE_ATTRIBUTE_GROUP,
                                                                                    attrGroupSelects,
                                                                                    EMPTY_STRINGLIST,
                                                                                    false,
                                                                                    true,
                                                                                    (short)1,
                                                                                    whereClause,
                                                                                    EMPTY_STRING);

                        Iterator iterator1 = attrGroupList.iterator();
                        if (iterator1.hasNext()) {
                            Map relationShipMap = (Map) iterator1.next();

                            AttributeGroup attrGroup = new AttributeGroup((String)relationShipMap.get(SELECT_ID));
                            String attrGroupRelId = (String)relationShipMap.get(LineItem.SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID);

							DomainRelationship domRelObj = new DomainRelationship(attrGroupRelId);
							boolean relOpened = domRelObj.openRelationship(context);
                            Map relMap = new HashMap();
                            relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                            domRelObj.setAttributeValues(context, relMap);

                            Map attrMap = new HashMap();
                            attrMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                            attrGroup.setAttributeValues(context, attrMap);
                            
                            connected = true;

							domRelObj.closeRelationship(context, relOpened);
                        }
                    }
                    if(!connected){
                    createAndConnect(context,
                                        groupType,
                                        getUniqueName(),
                                        "-",
                                        DEFAULT_POLICY,
                                        lineItem.getVault(),
                                        RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE,
                                        lineTemplate,
                                        false);

                    HashMap valueMap = new HashMap();
                    setDefaultValueForIntegerAndRealAttributes(context,valueMap);
                    valueMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                    setAttributeValues(context, valueMap);

                    // For Line Item, it is always bidirectional
                    DomainRelationship relSuppUser = addRelatedObjects(context,
                                                                       RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                          lineItem,
                                                                       true);
                    // set the attribute default selection to Yes if user selected that
                    relSuppUser.setAttributeValue(context, ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);

                    // Grant the access of the attribute groups to supplier specific
                    // and all if it is public
                    triggerCreateAction(context);

                    triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_CREATE);
                    }
                }

                // Commit comes only after every branch, so a failure in any creation, connection
                // or notification rolls back all groups made in this call.
                ContextUtil.commitTransaction(context);

            }
            catch (Exception ex)
            {
                // Aborts the transaction before rethrowing; the finally block still pops the
                // pushed context afterwards.
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            }
            finally{
                ContextUtil.popContext(context);
            }
        }
        else
        {
            throw new IllegalArgumentException(this.getClass() + "lineItemTemplateId or lineItemId null in create method");
        }
    }

    /**
     * delete AttributeGroup and relationship to template and line item
     * @param context eMatrix Context object
     * @param attrGrpRelId relationship id to the attribute group or line item template
     */
    public void delete(Context context,
                    String attrGrpRelId ) throws FrameworkException
    {
        // Unlike create, no context is pushed, so deletion runs under the caller's context; the
        // work is still one transaction that is aborted on any exception.
        try
        {
            ContextUtil.startTransaction(context,true);
            // The relationship id may point at either a group or a template, and the type of its
            // to end decides which. Both ends are read while the relationship is open and used
            // after it is closed.
            DomainRelationship relAttrGrpTempSupp = new DomainRelationship(attrGrpRelId);
            boolean relOpen = relAttrGrpTempSupp.openRelationship(context);
            BusinessObject fromBusObject = relAttrGrpTempSupp.getFrom();
            BusinessObject toBusObject = relAttrGrpTempSupp.getTo();

            relAttrGrpTempSupp.closeRelationship(context, relOpen);
            // remove the given Attribute Groups
            if(!(toBusObject.getTypeName()).equals(TYPE_LINE_ITEM_TEMPLATE))
            {
                // Group case: the notification runs before remove because it reads line item,
                // template and quotation data through the group's relationships, which no longer
                // resolve once the group is gone.
                AttributeGroup attrGroup = new AttributeGroup(toBusObject);
                attrGroup.triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_DELETE);
                attrGroup.remove(context);
            }
            else
            {
                
			// Template case: the relationship runs from a line item to a template, so its from end
			// is cast to a line item and every group of that template owned by it or by its
			// supplier line items is removed.
			LineItem lineItem = (LineItem)newInstance(context, fromBusObject, "Sourcing");
			LineItemTemplate template = (LineItemTemplate)newInstance(context, toBusObject, "Sourcing");
			String lineItemTemplateId = template.getId();

              // If relationship is being removed for the given line item template,
              //  delete ALL attribute groups for the given line item template
              //   get SLI based on line item 
              Iterator iterator = lineItem.getInfoList(context, LineItem.SELECT_SUPPLIER_BUYER_LINE_ITEM_ID).iterator();

             StringList relationShipSelects = new StringList(1);
             relationShipSelects.add(SELECT_ID);

             // One where clause is shared by the supplier line item queries and the line item
             // query, matching groups by connected template id.
             String whereClause = SELECT_LINE_ITEM_TEMPLATE_ID + " == " + lineItemTemplateId;

              // delete attr groups for the above sli's
              while (iterator.hasNext())  
              {
                   String supplierLineItemId = (String)iterator.next();
                   SupplierLineItem supplierLineItem = (SupplierLineItem)newInstance(context, supplierLineItemId, "Sourcing");

                   // Both direction flags are true here, so groups on either end of the
                   // relationship to the supplier line item are returned.
                   MapList attrGroupList = supplierLineItem.getRelatedObjects(context,
                                                                              RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                              TYPE_ATTRIBUTE_GROUP,
                                                                              relationShipSelects,
                                                                              EMPTY_STRINGLIST,
                                                                              true,
                                                                              true,
                                                                              (short) 1,
                                                                              whereClause,
                                                                              "");

                   for (Iterator iterator1 = attrGroupList.iterator(); iterator1.hasNext();) {
                       Map relationShipMap = (Map) iterator1.next();

                       AttributeGroup attrGroup = new AttributeGroup((String)relationShipMap.get(SELECT_ID));

                       // As with a single group, each one is notified while still connected and
                       // then removed.
                       attrGroup.triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_DELETE);


                       attrGroup.remove(context);

                       
                   }

              }
              
              // remove the line item attr groups
              MapList attrGroupList = lineItem.getRelatedObjects(context,
                                                                 RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                 TYPE_ATTRIBUTE_GROUP,
                                                                 relationShipSelects,
                                                                 EMPTY_STRINGLIST,
                                                                 true,
                                                                 true,
                                                                 (short) 1,
                                                                 whereClause,
                                                                 "");

              // Then the line item's own groups for the template, notified and removed in the same
              // order.
              for (Iterator iterator1 = attrGroupList.iterator(); iterator1.hasNext();) {
                  Map relationShipMap = (Map) iterator1.next();
                  AttributeGroup attrGroup = new AttributeGroup((String)relationShipMap.get(SELECT_ID));

                  attrGroup.triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_DELETE);


                  attrGroup.remove(context);


              }
            // The template relationship is removed last and only in the template case; in the
            // group case, removing the group object is all that happens.
            relAttrGrpTempSupp.remove(context);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get Default Attribute Group's filtered attribute names for a particular Line Item and its
     * connection relationship
     * @param context eMatrix Context object
     * @param attrGrpRelId LineItem to line Item Template Rel id
     */
    public MapList getDefaultAttributeGroupFilteredAttributeNames(Context context, String attrGrpRelId) throws FrameworkException
    {
        try{
            // The relationship runs from a line item to a template and carries the filter as an
            // attribute, set by the pending relationship code in the create methods.
            DomainRelationship relLineTemplate = new DomainRelationship(attrGrpRelId);
            relLineTemplate.open(context);
            BusinessObject templateObj = relLineTemplate.getTo();
            String attributeFilter = relLineTemplate.getAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER);
            MapList attributeFilteredList = new MapList();
            // An empty filter returns an empty list. A non-empty one is split, validated against
            // the template's group type, and each valid pair becomes a map.
            if(!EMPTY_STRING.equals(attributeFilter))
            {
                // The template instance is created from the type name and then bound to the
                // relationship's to end with setId before its group type is read.
                LineItemTemplate lineItemTemplate = (LineItemTemplate)newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
                lineItemTemplate.setId(templateObj.getObjectId());
                String groupType = lineItemTemplate.getAttributeValue(context, DomainObject.ATTRIBUTE_ATTRIBUTE_GROUP_TYPE);
                // split undoes the join used when the filter was written.
                // validateSelectedAttributes returns one list per attribute, with the symbolic
                // name at index 0 and the status at index 1.
                List attrFilterList = FrameworkUtil.split(attributeFilter, null, null);
                List validAttributes = relLineTemplate.validateSelectedAttributes(context, attrFilterList, DomainObject.ATTRIBUTE_ATTRIBUTE_FILTER, groupType);
                relLineTemplate.close(context);
                Map nameStatusMap = null;

                for (Iterator itr = validAttributes.iterator(); itr.hasNext();) {
                    List attributes = (List)itr.next();
                    // Empty entries are skipped. For each other entry, the symbolic name is also
                    // resolved to the schema attribute name under "attr-name".
                    if (attributes.size() > 0) {
                        nameStatusMap = new HashMap(2);
                        // The keys "attr-name", "status" and "symbolic-name" match those read from
                        // selected attribute data elsewhere in this class.
                        nameStatusMap.put("attr-name", PropertyUtil.getSchemaProperty(context, (String)attributes.get(0)));
                        nameStatusMap.put("status", attributes.get(1));
                        nameStatusMap.put("symbolic-name", attributes.get(0));
                        attributeFilteredList.add(nameStatusMap);
                    }
                }
            }
            return attributeFilteredList;
        }  catch(Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Set the attribute filter on a default line item attribute group relationship
     * @param context eMatrix Context object
     * @param relationShipId default line item attribute group relationship id
     * @param attributeNames StringList containing attribute names
     * @param attributeStatus StringList containing attribute status
     */
    public void setDefaultAttributeGroupFilteredAttributeNames(Context context,
                                                               String relationShipId,
                                                               StringList attributeNames,
                                                               StringList attributeStatus) throws FrameworkException
    {
        // A null id is rejected before any transaction starts.
        if (relationShipId == null) {
            throw new IllegalArgumentException(this.getClass() + " DefaultLineItemAttributeGroup RelID can't be null");
        }

        try
        {
            ContextUtil.startTransaction(context,true);
            // Uses the same join format as the create methods, so split can later read the stored
            // value back in getDefaultAttributeGroupFilteredAttributeNames.
            String filteredAttributeNamesString = FrameworkUtil.join(attributeNames, attributeStatus, null, null);
            DomainRelationship domRelObj = new DomainRelationship(relationShipId);
            boolean relOpened = domRelObj.openRelationship(context);
            BusinessObject fromObj = domRelObj.getFrom();
            if (TYPE_REQUEST_TO_SUPPLIER.equals(fromObj.getTypeName())) {
				String requestToSupplierId = fromObj.getObjectId();
				BusinessObject lineItemTemplateObj = domRelObj.getTo();
				String lineItemTemplateId = lineItemTemplateObj.getObjectId();
				domRelObj.closeRelationship(context, relOpened);
				RequestToSupplier requestToSupplier = (RequestToSupplier)newInstance(context, requestToSupplierId, "Sourcing");
            }
            // The filter is written to the relationship whatever type its from end has.
            domRelObj.setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER, filteredAttributeNamesString);

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {

            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Sets the attribute filter of this attribute group and sends change notifications.
     */
    public void setFilteredAttributeNames(Context context, StringList attributeNames, StringList attributeStatus) throws FrameworkException
    {
        try{
        	ContextUtil.startTransaction(context,true);
            // Writes the joined filter on this group itself, not on a relationship, inside its own
            // transaction.
            this.setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER, FrameworkUtil.join(attributeNames, attributeStatus, null, null));

            // With the change filter action, triggerNotifySendChanges skips the request to
            // supplier owner mail and the buyer public-specific quotation step, but still notifies
            // and can reset the quotation of a supplier private-specific group.
            triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_CHANGE_FILTER);

            ContextUtil.commitTransaction(context);
        }catch(Exception exp){
        	ContextUtil.abortTransaction(context);
        	throw new FrameworkException(exp);
        }
   }
    /**
     * Gets the selected attribute data of this attribute group.
     */
    public MapList getSelectedAttributeData(Context context) throws FrameworkException {
        try {
            // Runs the server program method getSelectedAttributeData with this group's id as its
            // only argument and returns its result as a MapList. Failures are printed and rethrown
            // wrapped.
            return (MapList) JPO.invoke(context, "SourcingAttributeGroup", null, "getSelectedAttributeData", new String[]{getId()}, Class.forName("com.calnera.apps.domain.util.MapList"));
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new FrameworkException(exp);
        }
    }


    /**
     * Gets the filtered attribute names for attribute group or lineItemTemplates per supplier.
     */
    public StringList getFilteredAttributeNames(Context context) throws FrameworkException
    {
        MapList filteredAttributeDataList = null;
        // The object is opened if needed, and closeObject in the finally block receives the
        // returned flag.
        boolean doCheckIn = openObject(context);
        try {
            Map filteredAttrData = null;
            filteredAttributeDataList = getSelectedAttributeData(context);
            // Returns only the "attr-name" values, in the order the selected data lists them. An
            // empty list gives an empty result.
            StringList attributeNames = new StringList(filteredAttributeDataList.size());
            for (Iterator itr = filteredAttributeDataList.iterator(); itr.hasNext();) {
                filteredAttrData = (Map) itr.next();
                attributeNames.add((String) filteredAttrData.get("attr-name"));
            }
            return attributeNames;
        }finally{
            closeObject(context, doCheckIn);
        }
    }

    /**
     * Gets the Attribute Group object id for a line item, template and supplier
     * @param context eMatrix Context object
     * @param lineItemId line item id
     * @param lineItemTemplateId line item template id
     * @param supplierId supplier id
     * @return the attribute group id, or null if none is found
     */
    public String getAttributeGroupObject(Context context,
                                        String lineItemId,
                                        String lineItemTemplateId,
                                        String supplierId) throws FrameworkException
	{
        boolean isContextPushed = false;
        // The context is pushed inside the try, and isContextPushed records it so that the finally
        // block pops only when the normal path has not popped already.
        try {
            ContextUtil.pushContext(context);
            isContextPushed = true;
	        // Object where clause that keeps only supplier line items whose supplier response
	        // leads to the given supplier id, using the same path as
	        // SELECT_SUPPLIER_LINE_ITEM_SUPPLIER_ID.
	        String supplierWhereClause = "to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.from[";
	        supplierWhereClause += RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id ==\"" + supplierId + "\"";
	        StringList relationShipSelects = new SelectList(1);
	        relationShipSelects.addElement(SELECT_ID);
	        LineItem lineItem = (LineItem)newInstance(context, lineItemId, "Sourcing");
	        // Follows the supplier-buyer relationship into the line item (to side only, one
	        // level), since the supplier line item is on the from end of that relationship.
	        MapList slibtwtMapList = lineItem.getRelatedObjects( context,
										                RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM, // relationshipPattern
							                            "*",                                   // objectPattern
							                            relationShipSelects,                   // objectSelects
							                            EMPTY_STRINGLIST ,                     // relationshipSelects
							                            true,                                  // to direction
							                            false,                                 // from direction
							                            (short)1,                              // recursion level
							                            supplierWhereClause,                   // object where clause
							                            EMPTY_STRING);                         // relationship where clause
							                            String supplierLineItemId = null;
							                            // Only the first matching supplier line item is
							                            // taken.
							                            for (Iterator itr = slibtwtMapList.iterator(); itr.hasNext();)
							                            {
							   Map map = (Map)itr.next();
							   supplierLineItemId = (String)map.get(SELECT_ID);
							   break;
							                            }
							                            String attrGrpIdFinal = null;
							                            String whereClause = null;
							                            // If the supplier has a supplier line item, its
							                            // group for the template is returned. Otherwise the
							                            // group is looked up on the line item itself,
							                            // matching both the template and the supplier
							                            // relationship.
							                            if(supplierLineItemId != null){
							                                whereClause = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.id ==\"" + lineItemTemplateId + "\"";
							                                SupplierLineItem sli = (SupplierLineItem)newInstance(context, supplierLineItemId, "Sourcing");
							                                MapList attrGrpList = sli.getRelatedObjects(context,
									                  RELATIONSHIP_ATTRIBUTE_GROUP,
									                  "*",
									                  relationShipSelects,
									                  EMPTY_STRINGLIST,
									                  false,
									                  true,
									                  (short)1,
									                  whereClause,
									                  "");

										                // First match only; the method returns null when no
										                // group matches.
										                for (Iterator itr = attrGrpList.iterator(); itr.hasNext();)
										                {
										                    Map map = (Map)itr.next();
                                                            attrGrpIdFinal = (String)map.get(SELECT_ID);
                                                            break;
										                }
                    } else {
                        // The where clause spans two statements: this one opens the quoted
                        // template id, and the next closes it and adds the supplier condition.
                        whereClause = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.id ==\"" + lineItemTemplateId;
                        whereClause += "\" && from[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].to.id ==\"" + supplierId + "\"";

                        MapList attrGrpList = lineItem.getRelatedObjects(context,
                                                                             RELATIONSHIP_ATTRIBUTE_GROUP,
                                                                             "*",
                                                                             relationShipSelects,
                                                                             EMPTY_STRINGLIST,
                                                                             false,
                                                                             true,
                                                                             (short)1,
                                                                             whereClause,
                                                                             "");

                        for (Iterator itr = attrGrpList.iterator(); itr.hasNext();)
                        {
                            Map map = (Map)itr.next();
                            attrGrpIdFinal = (String)map.get(SELECT_ID);
                            break;
                        }
                    }
                    // Popped here and the flag cleared before returning, so the finally block does
                    // not pop a second time.
                    ContextUtil.popContext(context);
                    isContextPushed = false;
                    return attrGrpIdFinal;
       } catch (Exception ex) {
           throw new FrameworkException(ex);
       } finally {
           if (isContextPushed) {
               ContextUtil.popContext(context);
           }
       }
                            }
    /**
     * When an attribute group is created, deleted or its filter is changed, a notification is sent out to the affected objects.
     * @param context the eMatrix Context object
     * @param action String Action
     */
    public void triggerNotifySendChanges(Context context, String action)
            throws FrameworkException {
        //check whether the object is open or not, if not then open it
        boolean doCheckIn = openObject(context);
        // Pushed after openObject; in the finally block the object is closed first and the context
        // popped last. A null action opens and closes the object and does nothing else.
        ContextUtil.pushContext(context);
        try {
            if (action != null) {
                StringList selects = new StringList(7);
                selects.add(SELECT_TYPE);
                selects.add(SELECT_PRIMARY_KEY);
                selects.add(AttributeGroup.SELECT_LINE_ITEM_ID);
                selects.add(AttributeGroup.SELECT_LINE_ITEM_NAME);
                selects.add(AttributeGroup.SELECT_LINE_ITEM_ID_FROM_SUPPLIER_LINE_ITEM);
                selects.add(AttributeGroup.SELECT_LINE_ITEM_NAME_FROM_SUPPLIER_LINE_ITEM);
                selects.add(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_SCOPE);
                selects.add(AttributeGroup.SELECT_USER_SYMBOLIC_NAME);
                selects.add(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_QUOTATION_ID);
                selects.add(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_QUOTATION_POLICY);
                // A single read fetches everything needed. Most selects pass through the group's
                // relationships, so callers must notify before removing a group, as delete does.
                Map infoMap = getInfo(context, selects);

                String attrGrpBaseType = TYPE_ATTRIBUTE_GROUP;
                String attrGrpObjectType = (String) infoMap.get(SELECT_TYPE);
                // The primary key value is the lookup key for the company whose name goes into the
                // messages.
                String vendor = (String) infoMap.get(SELECT_PRIMARY_KEY);
                String attributeGroupScope = (String) infoMap.get(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_SCOPE);
                String attrGrpUserSymbolicName = (String) infoMap.get(AttributeGroup.SELECT_USER_SYMBOLIC_NAME);

                Company company = Company.getCompanyForKey(context, vendor);
                String companyName = company.getName();

                // Subject Message
                String notificationSubject = "";
                String notificationMessage = "";

                if (action.equals(NOTIFICATION_ACTIONS_MODIFY) || action.equals(NOTIFICATION_ACTIONS_CHANGE_FILTER))
                {
                    // The subject and message values are resource keys; modify and change filter
                    // share the update keys.
                    notificationSubject = "emxFramework.Beans.AttributeGroup.UpdateAttributeGroupSubject";
                    notificationMessage = "emxFramework.Beans.AttributeGroup.UpdateAttributeGroupMessage";
                }
                else if (action.equals(NOTIFICATION_ACTIONS_CREATE))
                {
                    notificationSubject = "emxFramework.Beans.AttributeGroup.AddAttributeGroupSubject";
                    notificationMessage = "emxFramework.Beans.AttributeGroup.AddAttributeGroupMessage";
                }
                else if (action.equals(NOTIFICATION_ACTIONS_DELETE))
                {
                    notificationSubject = "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupSubject";
                    notificationMessage = "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupMessage";
                }

                // A group owned by a supplier line item reports the buyer line item behind it; a
                // group owned by a line item falls back to the direct selects.
                String lineItemId = (String) infoMap.get(AttributeGroup.SELECT_LINE_ITEM_ID_FROM_SUPPLIER_LINE_ITEM);
                String lineItemName = (String) infoMap.get(AttributeGroup.SELECT_LINE_ITEM_NAME_FROM_SUPPLIER_LINE_ITEM);
                if(lineItemId == null)
                {
                    lineItemId = (String) infoMap.get(AttributeGroup.SELECT_LINE_ITEM_ID);
                    lineItemName = (String) infoMap.get(AttributeGroup.SELECT_LINE_ITEM_NAME);
                }

                //include type as link and name of line item
                String componentMessage[] = { "type", "name" };
                // The line item name is passed as the link value next to the line item type for
                // the "type" and "name" message components.
                String componentLinksOID[] = { TYPE_LINE_ITEM, lineItemName };
                String key[] = { "attrType", "attrName", "objType", "objName" };
                String value[] = { attrGrpBaseType, attrGrpObjectType, TYPE_LINE_ITEM, lineItemName };

                // Scope labels are read from resource properties and compared for exact equality
                // with the template's scope value below.
                String Scop_Public_All_Line_Item = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.Range.Line_Item_Template_Scope.Public_-_All_Line_Item");

                DebugUtil.debug("Scop_Public_All_Line_Item = " + Scop_Public_All_Line_Item);

                String Scop_Public_Specifi_Line_Item = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.Range.Line_Item_Template_Scope.Public_-_Specific_Line_Item");

                DebugUtil.debug("Scop_Public_Specifi_Line_Item = " + Scop_Public_Specifi_Line_Item);

                String Scop_Private_Specifi_Line_Item = EnoviaResourceBundle.getProperty(context,
                        "emxSourcing.Range.Line_Item_Template_Scope.Private_-_Specific_Line_Item");

                DebugUtil.debug("Scop_Private_Specifi_Line_Item = " + Scop_Private_Specifi_Line_Item);

                // Skips everything for buyer groups whose scope contains "Private". A supplier
                // group with a private scope, or a buyer group with a public one, goes on. Scope
                // and user symbolic name must be non-null, so the group must be connected to a
                // template that has both.
                if (attributeGroupScope.indexOf("Private")<0 || !attrGrpUserSymbolicName.equals("role_Buyer"))
                {
                    DebugUtil.debug("scope = " + attributeGroupScope);

                    // Request to supplier quotation owners are mailed only for a buyer group with
                    // the public all-line-item scope, a found line item, and an action other than
                    // change filter and create, for example delete or modify.
                    if(attrGrpUserSymbolicName.equals("role_Buyer") && attributeGroupScope.equals(Scop_Public_All_Line_Item) && !action.equals(NOTIFICATION_ACTIONS_CHANGE_FILTER) && !action.equals(NOTIFICATION_ACTIONS_CREATE) && lineItemId != null)
                    {
                        // the mail has to go to all sourced suppliers of the LI
                        LineItem lineItem = (LineItem)DomainObject.newInstance(context, lineItemId, "Sourcing");
                        lineItem.notifyRTSQuotationOwners(context, notificationSubject, componentMessage, componentLinksOID, notificationMessage, key, value, companyName);
                    }

                    // Read once for the block below; only the value "true", in any case, lets the
                    // quotation be moved back to the open state after the owner is notified.
                    String modifyPolicy = FrameworkProperties.getProperty(context, "emxSourcing.RTSQuotationOptionalDemote");

                    // demote quotation based on scope
                    if((attrGrpUserSymbolicName.equals("role_Buyer") && attributeGroupScope.equals(Scop_Public_Specifi_Line_Item) && !action.equals(NOTIFICATION_ACTIONS_CHANGE_FILTER)) || 
                            (attrGrpUserSymbolicName.equals("role_Supplier") && attributeGroupScope.equals(Scop_Private_Specifi_Line_Item) && !action.equals(NOTIFICATION_ACTIONS_MODIFY)))
                    {
                        // A buyer public-specific group acts on any action except change filter; a
                        // supplier private-specific group acts on any action except modify.
                        String quotationId = (String) infoMap.get(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_QUOTATION_ID);
                        String quotationPolicy = (String) infoMap.get(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_QUOTATION_POLICY);
                        // Acts only when a quotation id was found and its policy equals the RTS
                        // quotation policy; then its owner is notified and, if allowed, it is set
                        // to the open state.
                        if ((quotationId != null) && (quotationPolicy.equals(POLICY_RTS_QUOTATION))) {
                            RTSQuotation quotation = (RTSQuotation) DomainObject.newInstance(context, quotationId, "Sourcing");
                            quotation.notifyOwner(context, notificationSubject, componentMessage, componentLinksOID, notificationMessage, key, value, companyName);
                            if ("true".equalsIgnoreCase(modifyPolicy)) {
                                quotation.setState(context, STATE_RTS_QUOTATION_OPEN);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally{
            //close the object, if it was open
            closeObject(context, doCheckIn);
            ContextUtil.popContext(context);
        }
    }

    /**
     * Access lists granted to attribute groups
     *
     */
    public static AccessList BUYER_PUBLIC_ACCESS_LIST = new AccessList();
    /**
     * Shared static lists, filled on first use by createAccessList and reused by every instance.
     * Buyer private holds only buyer and customer full access, while buyer public also grants read
     * and show to supplier and sales engineer.
     */
    public static AccessList BUYER_PRIVATE_ACCESS_LIST = new AccessList();
    /**
     * Supplier private grants supplier and sales engineer full access without grant or revoke, and
     * buyer and customer read, modify and show.
     */
    public static AccessList SUPPLIER_PRIVATE_ACCESS_LIST = new AccessList();

    /**
     * Fills the buyer and supplier access lists.
     * @param context the eMatrix <code>Context</code> object
     */

    public static void createAccessList(Context context) throws FrameworkException
    {
            try {
                    // people with same role can see all private bond from that role
                    Access access = new Access();
                    // The same buyer and customer Access objects are added to both buyer lists.
                    access.setUser(ROLE_BUYER);
                    // All access is switched on and then grant and revoke are switched off, so
                    // holders can do everything except pass access on or take it away.
                    access.setAllAccess(true);
                    access.setGrantAccess(false);
                    access.setRevokeAccess(false);
                    BUYER_PRIVATE_ACCESS_LIST.add(access);
                    BUYER_PUBLIC_ACCESS_LIST.add(access);

                    access = new Access();
                    access.setUser(ROLE_CUSTOMER);
                    access.setAllAccess(true);
                    access.setGrantAccess(false);
                    access.setRevokeAccess(false);
                    BUYER_PRIVATE_ACCESS_LIST.add(access);
                    BUYER_PUBLIC_ACCESS_LIST.add(access);

                    // Grant all supplier read_show access to public line_item bond and buyer_specific bond of the suppliers
                    access = new Access();
                    // Supplier and sales engineer get only read and show, and only in the public
                    // list.
                    access.setUser(ROLE_SUPPLIER);
                    access.setReadAccess(true);
                    access.setShowAccess(true);
                    BUYER_PUBLIC_ACCESS_LIST.add(access);

                    // Grant all sales engineers read_show access to public line_item bond and buyer_specific bond of the suppliers
                    access = new Access();
                    access.setUser(ROLE_SALES_ENGINEER);
                    access.setReadAccess(true);
                    access.setShowAccess(true);
                    BUYER_PUBLIC_ACCESS_LIST.add(access);

                    // people with same role can see all private bond from that role
                    access = new Access();
                    // A fresh Access object is created for each entry of the supplier private
                    // list.
                    access.setUser(ROLE_SUPPLIER);
                    access.setAllAccess(true);
                    access.setGrantAccess(false);
                    access.setRevokeAccess(false);
                    SUPPLIER_PRIVATE_ACCESS_LIST.add(access);

                    access = new Access();
                    access.setUser(ROLE_SALES_ENGINEER);
                    access.setAllAccess(true);
                    access.setGrantAccess(false);
                    access.setRevokeAccess(false);
                    SUPPLIER_PRIVATE_ACCESS_LIST.add(access);

                    // Grant buyer read_modify_show access to supplier private bond
                    access = new Access();
                    access.setUser(ROLE_BUYER);
                    access.setReadAccess(true);
					access.setModifyAccess(true); // to change the status ..delete or modify
                    access.setShowAccess(true);
                    SUPPLIER_PRIVATE_ACCESS_LIST.add(access);

                    // Grant customer read_modify_show access to supplier private bond
                    access = new Access();
                    access.setUser(ROLE_CUSTOMER);
                    access.setReadAccess(true);
					access.setModifyAccess(true); // to change the status ..delete or modify
                    access.setShowAccess(true);
                    SUPPLIER_PRIVATE_ACCESS_LIST.add(access);
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
                throw new FrameworkException(exp);
            }
    }

    /**
    * method to trigger the create action at specified object.
    *
    * @param context Context User
    * @param scope String Public or Private
    * @param userSymbolicName userSymbolicName or roles
    * @throws FrameworkException
    */
    public void triggerCreateAction(Context context, String scope, String userSymbolicName) throws FrameworkException
    {
        try{
            ContextUtil.startTransaction(context,true);
            // The lists are filled only while the buyer public list is empty. createAccessList
            // itself appends on each call, so this guard is what keeps entries from being added
            // twice.
            if(BUYER_PUBLIC_ACCESS_LIST.size() == 0)
            {
                createAccessList(context);
            }
            BusinessObjectList objectList = new BusinessObjectList(1);
            objectList.addElement(this);
            // Buyer with a scope containing "Public" gets the public list, any other buyer scope
            // the buyer private list, and supplier the supplier private list. Any other name
            // grants nothing, but the transaction is still committed.
            if(userSymbolicName.equals("role_Buyer") && scope.indexOf("Public")>=0)
            {
                BusinessObject.grantAccessRights(context, objectList, BUYER_PUBLIC_ACCESS_LIST);
            }
            else if(userSymbolicName.equals("role_Buyer"))
            {
                BusinessObject.grantAccessRights(context, objectList, BUYER_PRIVATE_ACCESS_LIST);
            }
            else if(userSymbolicName.equals("role_Supplier"))
            {
                BusinessObject.grantAccessRights(context, objectList, SUPPLIER_PRIVATE_ACCESS_LIST);
            }

            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex){
            ex.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
   * method to trigger the create action at specified object.
   *
   * @param context Context User
   * @throws FrameworkException
   */
    public void triggerCreateAction(Context context) throws FrameworkException
    {
        // Builds a new access list for each call instead of the shared static ones; the grants are
        // the same, chosen by the template's user symbolic name and scope.
        boolean doCheckIn = openObject(context);
        try{
            ContextUtil.startTransaction(context,true);
            StringList slList = new StringList(2);
            slList.add(AttributeGroup.SELECT_USER_SYMBOLIC_NAME);
            slList.add(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_SCOPE);

            // Scope and user symbolic name are read through the template relationship, so this
            // works only after the group is connected to its template, which createAndConnect does
            // first.
            Map infoMap = getInfo(context, slList);
            String attrGrpUserSymbolicName = (String)infoMap.get(AttributeGroup.SELECT_USER_SYMBOLIC_NAME);
            String scope = (String)infoMap.get(AttributeGroup.SELECT_LINE_ITEM_TEMPLATE_SCOPE);
            BusinessObjectList objectList = new BusinessObjectList(1);
            objectList.addElement(this);

            AccessList accessList = new AccessList();

            // A user symbolic name other than the buyer or supplier role leaves the list empty,
            // and the grant call then receives an empty list.
            if(attrGrpUserSymbolicName.equals("role_Buyer")){
                // grant access to buyer roles and customer roles - all but grant and revoke
                Access access = new Access();
                access.setUser(ROLE_BUYER);
                access.setAllAccess(true);
                access.setGrantAccess(false);
                access.setRevokeAccess(false);
                accessList.add(access);

                access = new Access();
                access.setUser(ROLE_CUSTOMER);
                access.setAllAccess(true);
                access.setGrantAccess(false);
                access.setRevokeAccess(false);
                accessList.add(access);

                access = new Access();
                if(scope.indexOf("Public")>=0){
                    // grant access to supplier and sales engineers - read_show only
                    access.setUser(ROLE_SUPPLIER);
                    access.setReadAccess(true);
                    access.setShowAccess(true);
                    accessList.add(access);

                    access = new Access();
                    access.setUser(ROLE_SALES_ENGINEER);
                    access.setReadAccess(true);
                    access.setShowAccess(true);
                    accessList.add(access);

                }
            }
            else if(attrGrpUserSymbolicName.equals("role_Supplier"))
            {
                // grant access to Supplier and Sales Engineer roles - all but grant and revoke
                Access access = new Access();
                access.setUser(ROLE_SUPPLIER);
                access.setAllAccess(true);
                access.setGrantAccess(false);
                access.setRevokeAccess(false);
                accessList.add(access);

                access = new Access();
                access.setUser(ROLE_SALES_ENGINEER);
                access.setAllAccess(true);
                access.setGrantAccess(false);
                access.setRevokeAccess(false);
                accessList.add(access);

                access = new Access();
                access.setUser(ROLE_BUYER);
                access.setReadAccess(true);
                access.setModifyAccess(true);
                access.setShowAccess(true);
                accessList.add(access);

                access = new Access();
                access.setUser(ROLE_CUSTOMER);
                access.setReadAccess(true);
                access.setModifyAccess(true);
                access.setShowAccess(true);
                accessList.add(access);

            }

            // One grant call for this single object, inside its own transaction, which is aborted
            // on failure.
            BusinessObject.grantAccessRights(context, objectList, accessList);
            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally{
            closeObject(context, doCheckIn);
        }
    }
    /**
	 * Create Attribute Group Object
	 * @param context eMatrix Context object
	 * @param lineItemId line item id
	 * @param lineItemTemplateId line item template id
	 * @param connectPending connect the filter to pending template or not
	 * @param defaultSelection - default filter or not
	 */
    public void createAttributeGroup(Context context,
            						String lineItemId,
            						String lineItemTemplateId,
									boolean connectPending,
									String defaultSelection) throws Exception 
	{
    	// Passing a null supplier id makes the six-argument form create one group for each
    	// supplier on the request to supplier.
    	createAttributeGroup(context, lineItemId, lineItemTemplateId, null, connectPending, defaultSelection);
	}
	/**
     * Create Attribute Group Object
     * @param context eMatrix Context object
     * @param lineItemId line item id
     * @param lineItemTemplateId line item template id
     * @param supplierId supplier id
     * @param connectPending connect the filter to pending template or not
	 * @param defaultSelection - default filter or not
     */
    public void createAttributeGroup(Context context,
									String lineItemId,
									String lineItemTemplateId,
									String supplierId,
									boolean connectPending,
									String defaultSelection) throws Exception {

       // Same prologue as create, but there is no request state check and no reuse of existing
       // groups; the pending relationship is written only when connectPending is true.
       if ((lineItemId != null) && (lineItemTemplateId != null))
       {
           ContextUtil.pushContext(context);
           try {
               ContextUtil.startTransaction(context, true);
               LineItemTemplate lineTemplate = (LineItemTemplate)newInstance(context, lineItemTemplateId, "Sourcing");
	            LineItem lineItem = (LineItem)newInstance(context, lineItemId, "Sourcing");
	            StringList templateSelects = new StringList(2);
	            templateSelects.add(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
	            templateSelects.add(LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);

                Map templateMap = lineTemplate.getInfo(context, templateSelects);
                String groupType = (String)templateMap.get(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
                String lineItemTemplateScope = (String)templateMap.get(LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);

	            StringList lineItemselects = new StringList(2);
	            lineItemselects.add(LineItem.SELECT_REQUEST_TO_SUPPLIER_ID);
	            lineItemselects.add(LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);

	            Map lineItemMap = lineItem.getInfo(context, lineItemselects);
	            String requestToSupplierId = (String)lineItemMap.get(LineItem.SELECT_REQUEST_TO_SUPPLIER_ID);
	            if(requestToSupplierId == null)
	                requestToSupplierId = (String)lineItemMap.get(LineItem.SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);

                RequestToSupplier requestToSupplier = (RequestToSupplier)newInstance(context, requestToSupplierId, "Sourcing");
	            String attributeFilter = null;
	            String defaultAttributeFilter = EMPTY_STRING;

	            // The filter is derived exactly as in create: the default relationship's value for
	            // "Yes", otherwise the name and status pairs from the template's selected
	            // attributes.
	            if(defaultSelection.equals("Yes"))
	            {
	                String RTS_lineItemTemplateId = "id ==\"" + lineItemTemplateId + "\"";
                    StringList RTS_lineItemSelects = new SelectList(1);
                    RTS_lineItemSelects.addElement(RequestToSupplier.SELECT_ATTRIBUTE_FILTER);

	                MapList attrGroupList = requestToSupplier.getRelatedObjects(context,
	                                                                            RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                TYPE_LINE_ITEM_TEMPLATE,
	                                                                            EMPTY_STRINGLIST,
                                                                                RTS_lineItemSelects,
	                                                                            false,
	                                                                            true,
	                                                                            (short)1,
	                                                                            RTS_lineItemTemplateId,
	                                                                            EMPTY_STRING);

	                Iterator iterator1 = attrGroupList.iterator();
	                if (iterator1.hasNext()) {
	                    Map relationShipMap = (Map) iterator1.next();
	                    attributeFilter= (String)relationShipMap.get(RequestToSupplier.SELECT_ATTRIBUTE_FILTER);
                    }
	            }
	            else
	            {
	                StringList tempAttributeNames = new StringList();
	                StringList tempAttributeStatus = new StringList();

	                MapList tempAttrList = lineTemplate.getSelectedAttributeData(context);
	                Iterator attrItr = tempAttrList.iterator();
	                String tempAttributeName;
	                String tempAttributeStatusMode; 
	                Map attrMap;
	                while (attrItr.hasNext()) {
	                    attrMap = (Map) attrItr.next();
	                    tempAttributeStatusMode = (String)attrMap.get("status");
	                    tempAttributeName = (String)attrMap.get("symbolic-name");
	                    tempAttributeNames.add(tempAttributeName);
	                    if ("M".equals(tempAttributeStatusMode)) {
	                        tempAttributeStatus.add("R");
	                    } else {
	                        tempAttributeStatus.add("NR");
	                    }
	                }
	                attributeFilter= FrameworkUtil.join(tempAttributeNames, tempAttributeStatus, null, null);
	            }
	            // Specific line item
	            if(lineItemTemplateScope != null && lineItemTemplateScope.indexOf("Specific Line Item") != -1 )
	            {
	                // A given supplier id limits creation to that supplier; otherwise every
	                // supplier id on the request to supplier is used.
	                StringList suppliers = new StringList();
	                if (supplierId == null) {
	                    suppliers = requestToSupplier.getInfoList(context, RequestToSupplier.SELECT_SUPPLIER_IDS);
	                } else {
	                    suppliers.addElement(supplierId);
	                }
	                Iterator stringIterator = suppliers.iterator();
                    while (stringIterator.hasNext()) {
                        String supplier_Id = (String) stringIterator.next();
                        Organization supplier = new Organization(supplier_Id);
                        // Each pass creates a new group and rebinds this object to it, connects it
                        // to the line item and the supplier, and grants access. This branch sends
                        // no notification.
                        createAndConnect(context,
				                          groupType,
				                          getUniqueName(),
				                          "-",
				                          DEFAULT_POLICY,
				                          lineItem.getVault(),
				                          RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE,
				                          lineTemplate,
	                                    false);
	                         Map valueMap = new HashMap();
                         valueMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                         setAttributeValues(context, valueMap);
                            DomainRelationship relSuppUser = addRelatedObjects(context,
		                                                                   RELATIONSHIP_ATTRIBUTE_GROUP,
		                                                                   lineItem,
		                                                                   true);
		                    // set the attribute default selection to Yes if user selected that
		                    relSuppUser.setAttributeValue(context, ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                            
		                    addRelatedObjects(context, RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER, supplier, false);
                            // Grant the access of the attribute groups to supplier specific
	                    // and all if it is public
	                    triggerCreateAction(context);
	                    
	                    // Here the integer and real defaults are written after the access grant,
	                    // in a separate call from the filter; the attributes they target come from
	                    // the new group's selected data.
	                    HashMap attributeValueMap = new HashMap();
	                    setDefaultValueForIntegerAndRealAttributes(context, attributeValueMap);
	                    setAttributeValues(context, attributeValueMap);
	                }
                        
                        // Create Pending Line Item Attribute Group Relationship with Line Item Template
	                if(connectPending){
                        // connectPending must be true for the pending relationship logic below,
                        // which follows the same update-or-add rules as create.
                        if(defaultSelection.equals("Yes"))
                        {
                            Map lineItemAttributeGroup = lineItem.getPendingLineItemAttributeGroups(context, lineItemTemplateId, null);
                            boolean connected = false;
                            if(lineItemAttributeGroup != null)
                            {
                                connected = true;
                                DomainRelationship relLineTemplate = new DomainRelationship((String)lineItemAttributeGroup.get("id[connection]"));
                                boolean relOpened = relLineTemplate.openRelationship(context);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                                relLineTemplate.closeRelationship(context, relOpened);
                            }
                            if(!connected){
                                DomainRelationship relLineTemplate = lineItem.addRelatedObjects(context,
                                                                                             RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                             lineTemplate,
                                                                                             false);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                            }
                        }
                        else
                        {
                            StringList pendingAttrGroup = lineItem.getInfoList(context, LineItem.SELECT_PENDING_LINE_ITEM_ATTRIBUTE_GROUP_ID);
                            if(pendingAttrGroup == null || (!pendingAttrGroup.contains(lineItemTemplateId)))
                            {
                                DomainRelationship relLineTemplate = lineItem.addRelatedObjects(context,
                                                                                             RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                             lineTemplate,
                                                                                             false);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                            }
                        }
                    }
	                    
	            }
	            else
	            {
	                // Non-specific scope: a single group owned by the line item, created and
	                // notified exactly as in create's creation path.
	                createAndConnect(context,
	                						groupType ,
	                						getUniqueName(),
	                    					"-",
	                    					DEFAULT_POLICY,
	                    					lineItem.getVault(),
	                    					RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE,
	                    					lineTemplate,
	                    					false);

	                HashMap valueMap = new HashMap();
	                setDefaultValueForIntegerAndRealAttributes(context,valueMap);
	                valueMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
	                setAttributeValues(context, valueMap);

	                // For Line Item, it is always bidirectional
	                DomainRelationship relSuppUser = addRelatedObjects(context, RELATIONSHIP_ATTRIBUTE_GROUP, lineItem, true);
	                // set the attribute default selection to Yes if user selected that
	                relSuppUser.setAttributeValue(context, ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);

	                // Grant the access of the attribute groups to supplier specific
	                // and all if it is public
	                triggerCreateAction(context);

	                triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_CREATE);
	            }

               ContextUtil.commitTransaction(context);
           }
           catch (Exception ex)
           {
               ContextUtil.abortTransaction(context);
               throw new FrameworkException(ex);
           }
           finally
           {
               ContextUtil.popContext(context);
           }
        }
        else
        {
            throw new IllegalArgumentException(this.getClass() + "lineItemTemplateId or lineItemId null in create method");
        }

    }
    /**
     * Create Attribute Group Object
     * @param context eMatrix Context object
     * @param lineItemId line item id
     * @param lineItemTemplateId line item template id
     * @param supplierId supplier id
     * @param connectPending connect the filter to pending template or not
	 * @param defaultSelection - default filter or not
     * @param vault vault for a newly created attribute group
     * @param attributeInfo Attribute Information
     * @param mapKey Key in Default Attribute Information map
     * @param pendingRelationships Already Created Pending Relationships
     * @param supplierIds list of supplier Ids
     * @param groupMap Attribute Group Map
     * @throws Exception
     */
    public void createAttributeGroup(Context context,
									String lineItemId,
									String lineItemTemplateId,
									String supplierId,
									boolean connectPending,
									String defaultSelection,
                                    String vault,
                                    Map attributeInfo,
                                    String mapKey,
                                    Map pendingRelationships,
                                    StringList supplierIds,
                                    Map groupMap) throws Exception
    {
        // No context push and no transaction here, so the caller owns both; failures are printed
        // and rethrown wrapped, with nothing aborted.
        if ((lineItemId != null) && (lineItemTemplateId != null))
        {
            // pendingRelationships maps template ids to pending relationship ids. A null map
            // becomes empty, so with "Yes" a new pending relationship is always added and without
            // it one is added too.
            if (connectPending) {
                if (pendingRelationships == null) {
                    pendingRelationships = new HashMap();
                }
            }
            try
            {
                LineItem lineItem = (LineItem)newInstance(context, lineItemId, "Sourcing");
                LineItemTemplate lineTemplate = (LineItemTemplate)newInstance(context, lineItemTemplateId, "Sourcing");
                // Type, scope and user symbolic name come from the caller's attributeInfo map,
                // which avoids reading the template for each line item.
                String groupType = (String)attributeInfo.get(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
                String lineItemTemplateScope = (String)attributeInfo.get(LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);
                String userSymbolicName = (String)attributeInfo.get(LineItemTemplate.SELECT_USER_SYMBOLIC_NAME);
                String attributeFilter = null;

                // With "Yes", the filter is the attributeInfo value at mapKey; otherwise it is the
                // value stored under the request to supplier filter select key.
                if(defaultSelection.equals("Yes"))
                {
                    attributeFilter = (String)attributeInfo.get(mapKey);
                }
                else
                {
                    attributeFilter = (String)attributeInfo.get(RequestToSupplier.SELECT_ATTRIBUTE_FILTER);
                }
                // Specific line item
                if(lineItemTemplateScope != null && lineItemTemplateScope.indexOf("Specific Line Item") != -1 )
                {
                    // A null supplier list falls back to a one-element list holding supplierId.
                    if (supplierIds == null) {
                        supplierIds = new StringList();
                        supplierIds.addElement(supplierId);
                    }
                    Iterator stringIterator = supplierIds.iterator();
                    while (stringIterator.hasNext()) {
                        String supplier_Id = (String) stringIterator.next();
                        // Either reuses the next group listed in groupMap for this template or
                        // creates one; in both cases this object points to that group when the
                        // call returns.
                        createAndConnect(context,
                                         groupType,
                                         vault,
                                         lineTemplate,
                                         lineItem,
                                         attributeFilter,
                                         defaultSelection,
                                         groupMap,
                                         lineItemTemplateScope,
                                         userSymbolicName);
                        // Connects the group now bound to this object to the supplier by id, which
                        // gives a supplier relationship for each supplier in the list.
                        DomainRelationship.connect(context, this.getObjectId(context), RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER,supplier_Id , true);
                    }
                        
                    // Create Pending Line Item Attribute Group Relationship with Line Item Template
                        if(connectPending){
                        if(defaultSelection.equals("Yes"))
                        {
                            if (pendingRelationships.containsKey(lineItemTemplateId)) {
                                DomainRelationship relLineTemplate = new DomainRelationship((String) pendingRelationships.get(lineItemTemplateId));
                                boolean relOpened = relLineTemplate.openRelationship(context);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                                relLineTemplate.closeRelationship(context, relOpened);
                            } else {
                                DomainRelationship relLineTemplate = lineItem.addRelatedObjects(context,
                                                                                             RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                             lineTemplate,
                                                                                             false);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                            }
                        }
                        else
                        {
                            if (!pendingRelationships.containsKey(lineItemTemplateId)) {
                                DomainRelationship relLineTemplate = lineItem.addRelatedObjects(context,
                                                                                             RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP,
                                                                                             lineTemplate,
                                                                                             false);
                                Map relMap = new HashMap();
                                relMap.put(ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
                                relMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                                relLineTemplate.setAttributeValues(context, relMap);
                            }
                        }
                    }

                }
                else
                {
                	createAndConnect(context, 
                					  groupType,
                					  vault, 
                					  lineTemplate, 
                					  lineItem, 
                					  attributeFilter, 
                					  defaultSelection, 
                					  groupMap, 
                					  lineItemTemplateScope, 
                					  userSymbolicName);
                
                    // Only the non-specific branch sends a create notification; the specific
                    // branch never does.
                    triggerNotifySendChanges(context, NOTIFICATION_ACTIONS_CREATE);
               }

            }
          catch (Exception ex)
          {
              ex.printStackTrace();
              throw new FrameworkException(ex);
          }
        }
        else
        {
            throw new IllegalArgumentException(this.getClass() + "lineItemTemplateId or lineItemId null in create method");
        }

    }

    /**
     * Create Attribute Group Object, or reuse an existing one from the group map
     * @param context eMatrix Context object
     * @param groupType attribute group type attribute value
     * @param vault vault for a newly created attribute group
     * @param template Line Item Template object
     * @param item Line Item Object
     * @param attributeFilter filtered attribute names
     * @param defaultSelection default selection
     * @param groupMap Attribute Group Map keyed by template id
     * @param lineItemTemplateScope line item template scope
     * @param userSymbolicName user symbolic name
     * @throws FrameworkException
     */
	public void createAndConnect(Context context,
							String groupType,
							String vault,
							LineItemTemplate template,
							LineItem item,
							String attributeFilter,
							String defaultSelection,
							Map groupMap,
							String lineItemTemplateScope,
							String userSymbolicName) throws FrameworkException
	{
		try
		{
			String attributeGroupId = EMPTY_STRING;
			String attributeGroupRelId = EMPTY_STRING;
			boolean isConnected = false;
			// groupMap is keyed by template object id. Each value holds two parallel lists,
			// "ATTRIBUTE_GROUP_IDS" and "ATTRIBUTE_GROUP_RELATIONSHIP_IDS", whose entries at the
			// same index belong together.
			if (groupMap != null) {
				Map groupDetailsMap = (Map) groupMap.get(template.getObjectId());
				if (groupDetailsMap != null) {
					StringList groupIds = (StringList) groupDetailsMap.get("ATTRIBUTE_GROUP_IDS");
					StringList groupRels = (StringList) groupDetailsMap.get("ATTRIBUTE_GROUP_RELATIONSHIP_IDS");
                    if (groupIds != null && groupIds.size() > 0) {
						// Removing index 0 from both lists uses up one pair for each call, so the
						// caller's map changes. For example, ids [g1, g2] with relationships [r1,
						// r2]: the first call reuses g1 and r1, the second g2 and r2, and the
						// third finds an empty list and creates a group.
						attributeGroupId = (String) groupIds.remove(0);
						// The relationship list must be at least as long as the id list, because
						// an entry is taken from it whenever the id list is non-empty.
						attributeGroupRelId = (String) groupRels.remove(0);
						isConnected = true;
                    }
                }
            }
			if (isConnected) {
                // Rebinds this object to the reused group, so the writes that follow and the
                // caller's later calls act on it.
                setId(attributeGroupId);
                setAttributeValue(context, DomainObject.ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
                DomainRelationship attrTemplateRel = new DomainRelationship(attributeGroupRelId);
                // Moves the from end of the reused relationship to the given line item, then sets
                // its default selection. A reused group receives no new access grant and no
                // integer or real defaults.
                DomainRelationship.setFromObject(context, attributeGroupRelId, item);
                attrTemplateRel.setAttributeValue(context, ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);
            } else {
				// No reusable group: a new one is created in the given vault and connected to the
				// template.
				createAndConnect(context,
										groupType,
										getUniqueName(),
										"-",
										DEFAULT_POLICY,
										vault,
										RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE,
										template,
	                            false);

	                // set attribute filter for the attribute group
	                HashMap valueMap = new HashMap();
	                // Runs after creation because the defaults come from this group's selected
	                // attribute data, looked up by its id.
	                setDefaultValueForIntegerAndRealAttributes(context,valueMap);
	                valueMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, attributeFilter);
	                // Writes the defaults and the filter together in one call.
	                setAttributeValues(context, valueMap);

	                // For Line Item, it is always bidirectional
	                DomainRelationship relSuppUser = addRelatedObjects(context,
	                                                                   RELATIONSHIP_ATTRIBUTE_GROUP,
	                                                                    item,
	                                                                   true);
	                // set the attribute default selection to Yes if user selected that
	                relSuppUser.setAttributeValue(context, ATTRIBUTE_DEFAULT_SELECTION, defaultSelection);

	                // Grant the access of the attribute groups to supplier specific
	                // and all if it is public
	                triggerCreateAction(context, lineItemTemplateScope, userSymbolicName);
				}
            }
		catch (Exception ex)
		{
				ex.printStackTrace();
				throw new FrameworkException(ex);
			}

    }

    /**
     * Set the default values for attributes of Integer and Real types
     * @param context Matrix Context
     * @param attributeValueMap Map containing the attribute values
     * @throws Exception
     */
    public void setDefaultValueForIntegerAndRealAttributes(Context context, HashMap attributeValueMap) throws Exception{
		// Walks this group's selected attribute data and fills the caller's map in place, adding
		// entries only. Callers write the map with setAttributeValues afterwards.
		Iterator attribIt = getSelectedAttributeData(context).iterator();
		String costCentralDefault = EnoviaResourceBundle.getProperty(context,"emxSourcing.DefaultAttributeValue");
	    // A missing property falls back to the literal "-1"; whichever value results is used for
	    // every matching attribute.
	    if(costCentralDefault==null)costCentralDefault="-1";
	    String attributeName = "";
	    String  attrValue="";
	    String dataType = "";
		while(attribIt.hasNext()){
			// Each symbolic name is resolved to the schema attribute name, which becomes both the
			// type to open and the map key.
			attributeName = PropertyUtil.getSchemaProperty(context, (String)((Map) attribIt.next()).get("symbolic-name"));
			AttributeType attributeType = new AttributeType(attributeName);
		    // The attribute type is opened for each entry to read its data type, default value and
		    // choices, then closed.
		    attributeType.open(context);
		    dataType = attributeType.getDataType();
		    attrValue = attributeType.getDefaultValue();
		    StringList sl= attributeType.getChoices();
			attributeType.close(context);
		   
		    // Only integer or real attributes with no choices (null or empty) and an empty default
		    // get the fallback. For example, a real attribute with default "" and no choices is
		    // added, while an integer with default "0", or one with a choice list, is left out.
		    if((dataType.equalsIgnoreCase("integer")||dataType.equalsIgnoreCase("real")) && (sl==null||sl.size()==0)&&"".equals(attrValue)){
		    	attributeValueMap.put(attributeName, costCentralDefault);
		    }
		 }
	   } 
}
