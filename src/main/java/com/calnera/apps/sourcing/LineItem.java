/*
 * Models a line item of a request to supplier (RTS) and keeps three things in step: its database
 * connections, an XML document stored in the RFQ line item data attribute, and the supplier line
 * item XML held by each related RTS quotation. Most editing methods read that XML with
 * getLineItemDataDocument, change elements in memory, and store the result with
 * setLineItemDataFromDocument or setLineItemDataFromRootElement. Quotation documents are read and
 * written back through RTSQuotation in the same way. Work usually runs inside ContextUtil
 * transactions, often after pushContext, with popContext in a finally block. Connection and
 * attribute changes end by notifying the owners of related quotations, and several methods add a
 * custom history record through the SourcingCustomHistory JPO.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Implementation class for LineItem
 */
public class LineItem extends DomainObject implements DocumentHolder, SourcingConstants {

	/** Serial ID */
	private static final long serialVersionUID = 1;

	/**
	 * Select expressions for getInfo and getRelatedObjects. getAttributeSelect wraps an attribute
	 * name. from[rel].to.x reads x on objects this one points to through rel, and to[rel].from.x
	 * reads x on objects that point at this one. Chained forms such as the split selects below
	 * walk several hops.
	 */
	public static final String SELECT_ANNUAL_QUANTITY         = getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);
	public static final String SELECT_ATTRIBUTE_GROUP_ID      = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].to.id";
	public static final String SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID      = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].id";
	public static final String SELECT_DEFAULT_SELECTION       = getAttributeSelect(ATTRIBUTE_DEFAULT_SELECTION);
	public static final String SELECT_ENTERED_NAME            = getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
	/**
	 * These three are not selects. SELECT_EXCLUDED and SELECT_INCLUDED are keys of the supplier
	 * rows built by getSuppliers, which hold localized Yes/No text. SELECT_DEFAULT is the
	 * include-all value that admits a supplier to that list.
	 */
	public static final String SELECT_EXCLUDED                                  = "No";
	public static final String SELECT_INCLUDED                                  = "LineItemInclusion";
	public static final String SELECT_DEFAULT                                  = "Yes";
	public static final String SELECT_EXCLUDE_RELATIONSHIP_ID                   = "";
	public static final String SELECT_EXCLUDED_SUPPLIER_ID                      = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id";
	public static final String SELECT_EXCLUDED_SUPPLIER_RELATIONSHIP_ID         = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].id";
	/**
	 * Non-empty when some request to supplier points at this object through the line item
	 * relationship.
	 */
	public static final String SELECT_HAS_RTS                 = "to[" + RELATIONSHIP_LINE_ITEM + "]";
	public static final String SELECT_HAS_REQUEST_TO_SUPPLIER = SELECT_HAS_RTS;
	public static final String SELECT_PENDING_LINE_ITEM_ATTRIBUTE_GROUP_ID      = "from[" + RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP + "].to.id";
	public static final String SELECT_PENDING_LINE_ITEM_ATTRIBUTE_GROUP_RELATIONSHIP_ID      = "from[" + RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP + "].id";
	public static final String SELECT_LINE_ITEM_OBJECT_ID     = "from[" + RELATIONSHIP_LINE_ITEM_OBJECT + "].to.id";
	public static final String SELECT_LINEITEM_PART_ID     = SELECT_LINE_ITEM_OBJECT_ID;
	/**
	 * For a split, this follows the split relationship back to the base line item and then the
	 * line item relationship back to its request to supplier. Several methods use it as the
	 * fallback when the direct RTS select returns null.
	 */
	public static final String SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID      = "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.id";
        public static final String SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_NAME      = "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.name";
        public static final String SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT      = "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
	/**
	 * Quotation ids reached through the line item quotation relationship. createSplit,
	 * updateUnitPriceForSupplierLineItems and updateRollupsForQuotes loop over these.
	 */
	public static final String SELECT_LINE_ITEM_TO_RTS_QUOTATION_ID     = "from[" + RTSQuotation.RELATIONSHIP_LINE_ITEM_QUOTATION + "].to.id";
	public static final String SELECT_LINE_ITEM_OBJECT_NAME   = "from[" + RELATIONSHIP_LINE_ITEM_OBJECT + "].to.name";
	public static final String SELECT_LINEITEM_PART_NAME     = SELECT_LINE_ITEM_OBJECT_NAME;
	public static final String SELECT_RTS_CURRENT                               = "to[" + RELATIONSHIP_LINE_ITEM + "].from.current";
	public static final String SELECT_LINEITEM_RTS_CURRENT                      = SELECT_RTS_CURRENT;
	public static final String SELECT_RTS_ID                                    = "to[" + RELATIONSHIP_LINE_ITEM + "].from.id";
	public static final String SELECT_LINEITEM_RTS_ID                             = SELECT_RTS_ID;
	public static final String SELECT_RTS_NAME                 = "to[" + RELATIONSHIP_LINE_ITEM + "].from.name";
	public static final String SELECT_LINEITEM_RTS_NAME     = SELECT_RTS_NAME;
	public static final String SELECT_LINE_ITEM_TEMPLATE_ID   = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.id";
	public static final String SELECT_RECEIVING_PLANT         = getAttributeSelect(ATTRIBUTE_RECEIVING_PLANT);
	public static final String SELECT_LINE_ITEM_OBJECT_RELATIONSHIP_ID        = "from[" + RELATIONSHIP_LINE_ITEM_OBJECT + "].id";
	public static final String SELECT_REL_LINEITEMOBJECT_ID         = SELECT_LINE_ITEM_OBJECT_RELATIONSHIP_ID;
	/**
	 * Same path as SELECT_RTS_ID. createUDA reads it and also treats the literal text null as
	 * missing.
	 */
	public static final String SELECT_REQUEST_TO_SUPPLIER_ID  = "to[" + RELATIONSHIP_LINE_ITEM + "].from.id";
	public static final String SELECT_REQUIRED_AVAILABILITY   = getAttributeSelect(ATTRIBUTE_REQUIRED_AVAILABILITY);
	public static final String SELECT_SUPPLIER_BUYER_LINE_ITEM_ID = "to[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].from.id";
	public static final String SELECT_LINEITEM_SUPPLIER_RESPONSE = "to[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].attribute[" + ATTRIBUTE_SUPPLIER_RESPONSE + "]";
	/**
	 * Both selects go back through the supplier buyer line item relationship to a supplier line
	 * item, then to the quotation that holds it. notifyRTSQuotationOwners reads the id and policy
	 * lists in one call and pairs them by position.
	 */
	public static final String SELECT_LINE_ITEM_RTS_QUOTATION_ID = "to[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.id";
        public static final String SELECT_LINE_ITEM_RTS_QUOTATION_POLICY = "to[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.policy";
       
	public static final String SELECT_UDA_NAME                = getAttributeSelect(ATTRIBUTE_UDA_NAME);
	public static final String SELECT_UNIT_OF_MEASURE         = getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);
	public static final String SELECT_USER_SYMBOLIC_NAME      = getAttributeSelect(ATTRIBUTE_USER_SYMBOLIC_NAME);

	/**
	 * Typed relationship handles passed to connect. The split type joins a base line item to its
	 * splits, and the supplier exception type marks a company excluded from this line item.
	 */
	protected static final RelationshipType RELATIONSHIPTYPE_ATTRIBUTE_GROUP  = new RelationshipType(RELATIONSHIP_ATTRIBUTE_GROUP);
	protected static final RelationshipType RELATIONSHIPTYPE_LINE_ITEM_OBJECT = new RelationshipType(RELATIONSHIP_LINE_ITEM_OBJECT);
	protected static final RelationshipType RELATIONSHIPTYPE_LINE_ITEM_SPLIT  = new RelationshipType(RELATIONSHIP_LINE_ITEM_SPLIT);
	public static final RelationshipType RELATIONSHIPTYPE_LINE_ITEM_SUPPLIER_EXCEPTION = new RelationshipType(RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION);
	public static final RelationshipType RELATIONSHIPTYPE_UDA_MISCELLANEOUS             = new RelationshipType(RELATIONSHIP_UDA_MISCELLANEOUS);
	public static final RelationshipType RELATIONSHIPTYPE_UDA_NON_RECURRING_COST        = new RelationshipType(RELATIONSHIP_UDA_NON_RECURRING_COST);
	public static final RelationshipType RELATIONSHIPTYPE_UDA_RECURRING_COST            = new RelationshipType(RELATIONSHIP_UDA_RECURRING_COST);

	/**
	 * Creation, cloning and splitting use this policy and revision. revise derives later revisions
	 * by adding one to the numeric revision, so 1 becomes 2.
	 */
	protected static final String DEFAULT_POLICY              = POLICY_LINE_ITEM;
	protected static final String DEFAULT_REVISION            = "1";
	/**
	 * Walks from an attribute group back to a supplier line item and on to the company named in
	 * its supplier response.
	 */
	public static final String SELECT_ATTRIBUTE_GROUP_SUPPLIER_COMPANY_ID      = "to[" + RELATIONSHIP_ATTRIBUTE_GROUP + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";

	public static final String SELECT_ATTRIBUTE_GROUP_ROLE = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to." + "attribute[" + ATTRIBUTE_USER_SYMBOLIC_NAME + "]";

	public static final String STATE_RTS_QUOTATION_OPEN = "Open";

	/**
	 * For a pass-through line item, this goes back to the quotation that connects it and then
	 * forward through the supplier buyer line item relationship. createPassThroughLineItems makes
	 * that pass-through connection from a quotation.
	 */
	public static final String SELECT_SOURCE_LINE_ITEM_ID         = "to[" + RELATIONSHIP_PASS_THROUGH_LINE_ITEM + "].from.from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.id";
	public static final String SELECT_SOURCE_LINE_ITEM_REL_ID     = "to[" + RELATIONSHIP_PASS_THROUGH_LINE_ITEM + "].from.from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to[" + RELATIONSHIP_LINE_ITEM + "].id";
	public static final String SELECT_SOURCE_SPLIT_LINE_ITEM_REL_ID     = "to[" + RELATIONSHIP_PASS_THROUGH_LINE_ITEM + "].from.from[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].id";
	public static final String HAS_ATTRIBUTE_GROUP_SUPPLIER = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "]";
	public static final String SELECT_LINE_ITEM_SPLIT_REL_ID      = "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].id";
	public static final String SELECT_LINE_ITEM_SPLIT_ID      = "from[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].to.id";
	public static final String SELECT_NEXT_ID                       = "next.id";
	public static final String SELECT_INCLUDE_ALL_LINEITEM = getAttributeSelect(ATTRIBUTE_INCLUDE_ALL_LINEITEM);
	public static final String SELECT_BASE_LINEITEM_ANNUAL_QUANTITY = "to[" + RELATIONSHIP_PASS_THROUGH_LINE_ITEM + "].from." + SELECT_ANNUAL_QUANTITY;
	/**
	 * Present only on a split line item. createPassThroughLineItems reads it from the quotation's
	 * line item info and treats a null value as a base line item.
	 */
	public static final String SELECT_BASE_LINE_ITEM_ID      = "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.id";
	public static final String SELECT_SUPPLIER_LINEITEM_KEY = "from[" + RELATIONSHIP_LINE_ITEM_QUOTATION + "]." +
			SELECT_LINE_ITEM_KEY;
	public static final String SELECT_SUPPLIER_NAME = "from[" + RELATIONSHIP_LINE_ITEM_QUOTATION + "]." +
			"to." + RTSQuotation.SELECT_FROM_COMPANY_NAME;

	static{
		// Runs once, when the class loads. It registers selects that can return one value per
		// connected object in the shared SourcingConstants list. notifyRTSQuotationOwners still
		// copes with such a select coming back as a single String.
		SourcingConstants.MULTI_VALUE_LIST.add( SELECT_LINE_ITEM_RTS_QUOTATION_ID );
	       SourcingConstants.MULTI_VALUE_LIST.add( SELECT_LINE_ITEM_RTS_QUOTATION_POLICY );
		SourcingConstants.MULTI_VALUE_LIST.add(SELECT_PENDING_LINE_ITEM_ATTRIBUTE_GROUP_RELATIONSHIP_ID);
		SourcingConstants.MULTI_VALUE_LIST.add(SELECT_EXCLUDED_SUPPLIER_RELATIONSHIP_ID);
		SourcingConstants.MULTI_VALUE_LIST.add(SELECT_EXCLUDED_SUPPLIER_ID);
	}


	/**
	 * Constructor
	 */
	public LineItem() {
		super();
	}

	/**
	 * Constructor
	 *
	 * @param id      a <code>String</code> of the object id
	 */
	public LineItem( String id )
			throws Exception
	{
		super(id);
	}

	/**
	 * Constructor using a Business Object
	 *
	 * @param busObject
	 */
	LineItem( BusinessObject busObject )
			throws Exception
	{
		// Package-private constructor that wraps an existing business object; revise uses it for
		// the new revision.
		super(busObject);
	}

	/**
	 * Standard Clone override
	 * @param context
	 * @return the clone
	 * @throws FrameworkException
	 */
    public LineItem clone(Context context)
			throws FrameworkException
	{
		// The public clone passes false for intendedForExplode, while triggerCloneAction(Context,
		// LineItem) passes true. The flag is handed on to the clones of the splits.
		return clone(context, false);
	}

    /**
     * Copies this line item under a new name, at revision 1, in the context user's vault, and then
     * clones its splits onto the copy. Any failure is rethrown wrapped in a FrameworkException.
     */
    public LineItem clone(Context context, boolean intendedForExplode)
			throws FrameworkException
	{
        // openObject reports whether this call opened the object. closeObject in the finally block
        // uses that flag, so an object the caller had open stays open.
        boolean bOpen = openObject(context);
		try{
			// An optional global clone name suffix replaces the unique name
		         String sMQLCommand  = "get env $1";
		         StringBuffer sbAttr = new StringBuffer(2);
		         sbAttr.append("global");
		         sbAttr.append("CLONE_NAME_SUFFIX");

		         // The variable name is bound to $1 rather than built into the command text. A
		         // null or empty result means no suffix is configured.
		         String sCloneNameSuffix = MqlUtil.mqlCommand(context, sMQLCommand, new String[] {sbAttr.toString()});

		         String sCloneName = "";
		   // With a suffix the clone takes this object's name plus the suffix, so LI-100 with
		   // suffix _copy becomes LI-100_copy. Without a suffix, getUniqueName supplies a fresh
		   // name.
		   if( sCloneNameSuffix!= null && !"".equals(sCloneNameSuffix) ) {
		           sCloneName  = getName()+sCloneNameSuffix;
		        } else {
		           sCloneName = getUniqueName();
		        }
			BusinessObject bo = this.cloneObject(context, sCloneName, DEFAULT_REVISION, context.getVault().getName());

			// newInstance with the Sourcing application returns the class registered for the
			// object's type. That class must be LineItem or a subclass for the cast to hold.
			LineItem cloneLineItem = (LineItem) LineItem.newInstance(context, bo, "Sourcing");

			// Clones the splits recursively. Each split is cloned with this same method, whose own
			// triggerCloneAction then clones that split's splits.
			triggerCloneAction( context, cloneLineItem, intendedForExplode );

			return cloneLineItem;
		} catch (Exception e ){
			throw new FrameworkException(e);
		} finally{
			closeObject(context, bOpen);
		}
	}

	/**
	 * Creates the LineItem
	 * 
	 * @param context
	 * @param name
	 * @param requestToSupplierId
	 * @param lineItemObjectId
	 * @throws FrameworkException
	 */
	public void create(Context context, String name, String requestToSupplierId, String lineItemObjectId)
			throws FrameworkException
	{
		create(context, name, requestToSupplierId, lineItemObjectId, null, false );
	}

	/**
	 * Creates the LineItem
	 * 
	 * @param context
	 * @param name
	 * @param requestToSupplierId
	 * @param lineItemObjectId
	 * @param attributes a <CODE>Map</CODE> containing attributes to set with corresponding values
	 * @param appendUnique
	 * @throws FrameworkException
	 */
	public void create(Context context, String name, String requestToSupplierId, String lineItemObjectId, Map attributes, boolean appendUnique )
			throws FrameworkException
	{
		create(context, name, requestToSupplierId, lineItemObjectId, attributes, appendUnique, null, null, null, null );
	}

	/**
	 * Creates the LineItem
	 * 
	 * @param context
	 * @param name
	 * @param requestToSupplierId
	 * @param lineItemObjectId
	 * @param attributes a <CODE>Map</CODE> containing attributes to set with corresponding values
	 * @param appendUnique
	 * @param exemptAttrGroups
	 * @param lineItemAttrs
	 * @param attrValMap
	 * @param hashAttrs
	 * @throws FrameworkException
	 */
	public void create(Context context, String name, String requestToSupplierId, String lineItemObjectId, Map attributes, boolean appendUnique, MapList exemptAttrGroups, StringList lineItemAttrs, Map attrValMap, Map hashAttrs )
			throws FrameworkException
	{
		// Check to see if the rfq id is passed
		if (requestToSupplierId == null)
			throw new IllegalArgumentException(this.getClass().toString() + " null requestToSupplierId in create method");

		// Records whether pushContext ran, so the finally block pops only a context it pushed. A
		// failure before the push must not pop the caller's context.
		boolean contextPushed = false;

		try {
			// The RTS is loaded before the transaction so its vault can be reused. The line item
			// is created in the same vault as its request to supplier.
			RequestToSupplier rts = (RequestToSupplier) RequestToSupplier.newInstance(context, requestToSupplierId, "Sourcing");
			// The user is captured now because pushContext later switches the context user, and
			// setOwner at the end must name the original user.
			String strContextUserName = context.getUser();
			String vaultName = rts.getInfo(context, "vault");
			
			ContextUtil.startTransaction(context, true);

			// Line Item name must be unique only within Request To Supplier
			createObject(context, TYPE_LINE_ITEM, appendUnique ? name+ "_" +getUniqueName():name, DEFAULT_REVISION, DEFAULT_POLICY, vaultName);
			// When a unique suffix is appended, the plain name is kept in Entered Name. For
			// example, Bolt becomes Bolt_ plus a unique part while Entered Name reads Bolt. Later
			// notifications prefer Entered Name and fall back to the object name when it is blank.
			if (appendUnique && name != null)
				setAttributeValue(context, ATTRIBUTE_ENTERED_NAME, name);
			// The same attribute map is applied to the new object here and to the new line item
			// relationship below. The shorter create overloads pass null for it.
			setAttributeValues(context, attributes);

			// Lock the Line Item to be only modified only by the Company Rep
			String companyKey = Person.getCompanyKey(context);
			// The key identifies the creating user's company. After the commit it is read back to
			// find the company name used in the notification.
			setAttributeValue(context, "Primary Key", companyKey);

			//Create line item to RTS Relationship
			Relationship lineItemRelationship = connect(context, LineItemRelationship.RELATIONSHIPTYPE_LINE_ITEM, false, new BusinessObject(requestToSupplierId));

			// The same map is also written onto the new RTS connection, addressed by the
			// relationship's name.
			if (attributes != null)
			{
				DomainRelationship.setAttributeValues(context, lineItemRelationship.getName(), attributes);
			}

			// Connect to the LineItemObject
			if (lineItemObjectId != null)
				connect(context, RELATIONSHIPTYPE_LINE_ITEM_OBJECT, true, new BusinessObject(lineItemObjectId));

			// The object is opened without keeping the returned flag, and the finally block closes
			// it unconditionally. The remaining steps run under the pushed context.
			openObject(context);
			ContextUtil.pushContext(context);
			contextPushed = true;

			
			// Visits each quotation of the RTS, then opens and closes that quotation's supplier
			// company. The quotation is closed in finally with its own open flag, even when the
			// company step fails. connectToRSTQuotation repeats the same loop.
			StringList rtsQuatationIds = rts.getInfoList(context, RequestToSupplier.SELECT_RTS_QUOTATION_IDS);
			Iterator<String> rtsQuatationIdItr = rtsQuatationIds.iterator();
			String strrtsQuatationId = null;
			while (rtsQuatationIdItr.hasNext()) {
				strrtsQuatationId = rtsQuatationIdItr.next();
				RTSQuotation rtsQuot = (RTSQuotation)RTSQuotation.newInstance(context, strrtsQuatationId, "Sourcing");
				boolean bRTSOpen = rtsQuot.openObject(context);
				try {
					Organization companyObj = (Organization) Organization.newInstance(context, rtsQuot.getInfo(context, RTSQuotation.SELECT_FROM_COMPANY_ID));

					companyObj.closeObject(context, companyObj.openObject(context));//adds supplier as new user
				} finally {
					rtsQuot.closeObject(context, bRTSOpen);
				}
			}

			// setOwner also gives the same owner to every attribute group object connected to this
			// line item.
			setOwner(context, strContextUserName);	

			// The commit comes before the notification, and notifyRTSQuotationOwners starts its
			// own transaction.
			ContextUtil.commitTransaction(context);

			StringList oSelects = new StringList(3);
			oSelects.addElement(SELECT_ENTERED_NAME);
			oSelects.addElement(SELECT_LINEITEM_RTS_NAME);
			oSelects.addElement(SELECT_PRIMARY_KEY);
			Map mapInfo = getInfo(context, oSelects);
			String strEnteredName = (String) mapInfo.get(SELECT_ENTERED_NAME);
			String strPrimaryKey = (String) mapInfo.get(SELECT_PRIMARY_KEY);
			Company strOwningCompanyName = Company.getCompanyForKey(context, strPrimaryKey);
			String companyName = strOwningCompanyName.getName();

			// A blank Entered Name falls back to the object name, so the message body still names
			// the line item.
			if(strEnteredName == null || strEnteredName.trim().equals("")){

				strEnteredName = getName(context);

			}

			// The subject carries the RTS name and the message carries the line item name. The
			// company name comes from the Primary Key set above.
			notifyRTSQuotationOwners(context, "emxFramework.Beans.LineItem.CreateSubject", new String[] { "name" }, new String[] { (String) mapInfo.get(SELECT_LINEITEM_RTS_NAME) },"emxFramework.Beans.LineItem.CreateMessage",new String[] { "name" }, new String[] { strEnteredName }, companyName );
		}
		catch (Exception e ){
			e.printStackTrace();
			// Any failure is printed, the transaction is aborted, and the exception is rethrown
			// wrapped in a FrameworkException.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			if (contextPushed) {
				ContextUtil.popContext(context);
			}
			// Closes with true, whatever the object's earlier open state was.
			closeObject(context, true);
		}
	}

	/**
	 * Creates a line item split, or updates the existing split when the map holds its relationship id
	 * 
	 * @param pContext
	 * @param iMap
	 * @return the id of the created split line item
	 * @throws FrameworkException
	 */
	public String createSplit(Context pContext, HashMap iMap) throws FrameworkException{

		// If the map holds relId, only the existing split's Receiving Plant and Annual Quantity
		// are updated and null is returned. Otherwise the line item is cloned, the copy gets a
		// fresh key in its XML and is connected as a split, each related quotation's XML gains it
		// through a JPO, and the new id is returned.
		RelationshipType relType = RELATIONSHIPTYPE_LINE_ITEM_SPLIT;
		String splitLineItemId = null;
		boolean pushed = false;

		try {

			// Captured before pushContext, so the clone is owned by the calling user rather than
			// the pushed one.
			String strContextUserName = pContext.getUser();

			ContextUtil.startTransaction(pContext, true);

			// The push follows startTransaction. On success it is popped before the commit, and
			// pushed is cleared at that point so the finally block does not pop a second time.
			ContextUtil.pushContext(pContext);
			pushed = true;

			// relId chooses the update path. The Receiving Plant and Annual Quantity attribute
			// names carry the new values as strings.
			String relid = (String) iMap.get("relId");
			String rPlant = (String) iMap.get(SourcingConstants.ATTRIBUTE_RECEIVING_PLANT);
			String qty = (String)iMap.get(SourcingConstants.ATTRIBUTE_ANNUAL_QUANTITY);

			if(relid != null){

				// Update the existing split
				DomainRelationship  relationship = new DomainRelationship(relid);
				relationship.open(pContext);
				// The split object is the to end of the given relationship. The values are written
				// to that object, not to the relationship.
				BusinessObject busSplitObject = relationship.getTo();
				busSplitObject.setAttributeValue(pContext, SourcingConstants.ATTRIBUTE_RECEIVING_PLANT,rPlant);
				busSplitObject.setAttributeValue(pContext, SourcingConstants.ATTRIBUTE_ANNUAL_QUANTITY, qty);
				relationship.close(pContext);
			}
			else {

				// Clone the  LineItem without any connections
				LineItem cloneLineItem = (LineItem)LineItem.newInstance(pContext, this.cloneObject(pContext, this.getUniqueName(), DEFAULT_REVISION, this.getVault()), "Sourcing");

				// setOwner also reassigns the clone's attribute groups to this user.
				cloneLineItem.setOwner(pContext, strContextUserName);
				// A new key with the li prefix replaces the copied root key. Supplier line items
				// in quotation XML refer to a line item by this key through refli, so the clone
				// needs a key of its own.
				String uid = XMLHelper.generateKey(cloneLineItem, "li");
				Document lineItemDataDoc = cloneLineItem.getLineItemDataDocument(pContext);
				Element root = lineItemDataDoc.getRootElement();

				root.setAttribute("key", uid);

				// set the key and split
				cloneLineItem.setLineItemDataFromDocument(pContext, lineItemDataDoc);

				splitLineItemId= cloneLineItem.getInfo(pContext, DomainObject.SELECT_ID);

				// Connect LineItem Split
				connect(pContext, relType, true, cloneLineItem);

				// The quotation entries for the split use this line item's RTS id, since the split
				// gets no line item relationship of its own.
				String strRTSId = getInfo(pContext,SELECT_RTS_ID);
				StringList relQuoSelectList = new StringList(2);
				relQuoSelectList.add(SELECT_RTS_ID);
				relQuoSelectList.add(SELECT_LINE_ITEM_TO_RTS_QUOTATION_ID);
				// A null list is replaced by an empty one. A line item without quotations then
				// just gets the split and its attributes.
				StringList allItemIds = getInfoList(pContext,SELECT_LINE_ITEM_TO_RTS_QUOTATION_ID);
				if(allItemIds == null) {
					allItemIds = new StringList();
				}
				// Add the split to the XML of every related quotation
				for (Iterator iterator = allItemIds.iterator(); iterator.hasNext();)
				{
					String quotId = (String) iterator.next();
					RTSQuotation quote = (RTSQuotation)RTSQuotation.newInstance(pContext, quotId, "Sourcing");
					boolean isOpen_quo = quote.openObject(pContext);
					try{
						Map iMap2 = new HashMap();
						iMap2.put("rtsId", strRTSId);
						StringList quatIds = new StringList();
						quatIds.add(splitLineItemId);
						iMap2.put("lineItemIds", quatIds);
						iMap2.put("quotId", quotId);
						// The JPO receives one split id per call. A result of 1 is treated as
						// failure: the localized CreateSplitsFailure message is thrown and the
						// whole transaction is aborted.
						if(((Integer)JPO.invoke(pContext, "SourcingRFQQuotation", null,"updateQuotationXMLWithLineItem", JPO.packArgs(iMap2))).intValue() == 1){
                            String sLanguage = pContext.getSession().getLanguage();
                            String sFailure  = EnoviaResourceBundle.getProperty(pContext,"emxSourcingStringResource", new Locale(sLanguage), "emxSourcing.Common.CreateSplitsFailure");
                            throw new FrameworkException(sFailure);
                        }
					} finally {
						quote.closeObject(pContext, isOpen_quo);
					}
				}

				// The clone starts with the source's attribute values from cloneObject. The
				// split's own plant and quantity overwrite them here.
				cloneLineItem.setAttributeValue(pContext, SourcingConstants.ATTRIBUTE_RECEIVING_PLANT, rPlant);
				cloneLineItem.setAttributeValue(pContext, SourcingConstants.ATTRIBUTE_ANNUAL_QUANTITY, qty);
			}

			ContextUtil.popContext(pContext);
			pushed = false;
			ContextUtil.commitTransaction(pContext);
		} catch (Exception e) {
			ContextUtil.abortTransaction(pContext);
			throw new FrameworkException(e);
		} finally {
			if (pushed)
			{
				ContextUtil.popContext(pContext);
			}
		}
		// Null when an existing split was updated.
		return splitLineItemId;
	}

	/**
	 * Adds a user defined attribute (UDA) element to this line item's XML. It also adds a matching
	 * UDA element to this line item's supplier line item in each related quotation, then records a
	 * history entry. If a UDA with the same name and type already exists on the line item or on
	 * the RFQ header, the call stops with a localized error.
	 */
	public void createUDA(Context context, String UDACost, String UDATypeKey, String UDAName, String lineItemId, Map customAttributes)
			throws FrameworkException {

		// Check to see if the line item id is passed
		if (lineItemId == null) {
			// Thrown before pushContext, so no context is left pushed.
			throw new IllegalArgumentException(this.getClass().toString() + " null lineItemId in create method");
		}

		// The push happens outside the try. The finally block pops it after closing the object.
		ContextUtil.pushContext(context);

		try {

			ContextUtil.startTransaction(context, true);

			// first check to see if a UDA by the same name has been created before or not
			Document UDADocument = getLineItemDataDocument(context);
			Element UDArootElement = UDADocument.getRootElement();

			// Matches by name only; the loop then also requires an equal type. The same name with
			// a different type, such as R and NR, is therefore allowed.
			List<Element> elemList = XMLHelper.findElement(UDArootElement, SourcingElement.UDA_ELEMENT_NAME, "name", UDAName);

			for (Element ele : elemList)
			{
				String existingUDAName = ele.getAttributeValue("name");
				String existingUDAType = ele.getAttributeValue("type");

				if (null != existingUDAName && existingUDAName.equals(UDAName) && null != existingUDAType && existingUDAType.equals(UDATypeKey))
				{

					String sLanguage = context.getSession().getLanguage();
					String sFailure  = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(sLanguage), "emxSourcing.UDA.UDACreationSameNameFailure");
					throw new FrameworkException(sFailure);
				}
			}

			// A split line item gets the RTS through its base line item
			String rtsId = getInfo(context,SELECT_REQUEST_TO_SUPPLIER_ID);

			// The text null is treated like a null reference. Both mean there is no direct RTS, so
			// the line item is handled as a split.
			if( rtsId == null || rtsId.equals("null") ){

				// This select returns the base line item found through the split relationship. The
				// object loaded next is that base line item, and the RTS is read from it.
				String splitId = getInfo(context, "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].from.id");
				LineItem splitLineItem = (LineItem)LineItem.newInstance(context, DomainConstants.TYPE_LINE_ITEM, "Sourcing");
				splitLineItem.setId(splitId);
				rtsId = splitLineItem.getInfo(context, SELECT_RTS_ID);
			}
			RequestToSupplier requestToSupplier = (RequestToSupplier) RequestToSupplier.newInstance(context, rtsId, "Sourcing");
			requestToSupplier.setId(rtsId);
			
			// We need to check for the existance of the UDA Name in the Parent RFQ
			Document rfqUDADocument = requestToSupplier.getRFQHeaderDataDocument(context);
			Element rfqRootElement = rfqUDADocument.getRootElement();
			// The same duplicate rule is applied to UDAs defined in the RFQ header of the request
			// to supplier.
			List<Element> rfqElemList = XMLHelper.findElement( rfqRootElement, SourcingElement.UDA_ELEMENT_NAME, "name", UDAName);

			for (Element ele : rfqElemList)
			{
				String existingUDAName = ele.getAttributeValue("name");
				String existingUDAType = ele.getAttributeValue("type");

				if (null != existingUDAName && existingUDAName.equals(UDAName) && null != existingUDAType && existingUDAType.equals(UDATypeKey))
				{

					String sLanguage = context.getSession().getLanguage();
					String sFailure  = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(sLanguage), "emxSourcing.UDA.UDACreationSameNameFailure");
					throw new FrameworkException(sFailure);
				}
			}

			// create the element to be added
			com.calnera.apps.sourcing.util.SourcingElement UDAElem = new com.calnera.apps.sourcing.util.SourcingElement(
					SourcingElement.UDA_ELEMENT_NAME);

			// One key, generated with the uda prefix, is shared by the line item element and every
			// quotation copy. deleteUDAs can therefore find both by that key.
			String key = XMLHelper.generateKey(this, "uda");
			UDAElem.setAttribute("key", key);

			// Only R, NR and Misc set a type; any other key leaves the element without one.
			if (UDATypeKey.equals("R"))
			{
				UDAElem.setAttribute("type", "R");
			}
			else if (UDATypeKey.equals("NR"))
			{
				UDAElem.setAttribute("type", "NR");
			}
			else if (UDATypeKey.equals("Misc"))
			{
				UDAElem.setAttribute("type", "Misc");
			}

			UDAElem.setAttribute("name", UDAName);

			UDAElem.setAttribute("isDefault", "No");
			// New UDAs are tagged with the supplier role and marked as not default.
			UDAElem.setAttribute(SourcingElement.ROLE_ATTRIBUTE_NAME, "role_Supplier");
			// Append new UDA element to UDA elements
			UDArootElement.addContent(UDAElem);

			// update LineItem with modified UDA document
			setLineItemDataFromDocument(context, UDADocument);

			// update SLI documents on all related RTS quotations
			StringList elems = new StringList();
			elems.add("id");

			// The root key ties this line item to its supplier line item elements (refli) in each
			// quotation.
			String lIkey = UDArootElement.getAttributeValue(SourcingElement.LINE_ITEM_KEY);

			// Gets one level of RTS quotations through the line item quotation relationship; each
			// one is updated and stored separately.
			MapList rtsQuotationList = getRelatedObjects(context, SourcingConstants.RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_RTS_QUOTATION, elems, null, false, true, (short) 1, "", "");

			Iterator itrTo = rtsQuotationList.iterator();

			while (itrTo.hasNext())
			{

				Map map = (Map) itrTo.next();

				String id = (String) map.get("id");

				RTSQuotation rtsQuotation = (RTSQuotation) RTSQuotation.newInstance(context, id, "Sourcing");
				rtsQuotation.setId(id);
				Document SliDataDocument = rtsQuotation.getSupplierLineItemDataDocument(context);
				Element sLiRootElement = SliDataDocument.getRootElement();

				// Takes the first supplier line item whose refli equals this line item's key. A
				// quotation with no such element makes get(0) throw, which aborts the whole call.
				Element lIElement = (Element) XMLHelper
						.findElement(sLiRootElement, SourcingElement.SUPPLIER_LINE_ITEM_ELEMENT_NAME, "refli", lIkey).get(0);

				SourcingElement UDAElem1 = new SourcingElement(SourcingElement.UDA_ELEMENT_NAME);

				UDAElem1.setAttribute("key", key);

				if (UDATypeKey.equals("R"))
				{
					UDAElem1.setAttribute("type", "R");
				}
				else if (UDATypeKey.equals("NR"))
				{
					UDAElem1.setAttribute("type", "NR");
				}
				else if (UDATypeKey.equals("Misc"))
				{
					UDAElem1.setAttribute("type", "Misc");
				}

				UDAElem1.setAttribute("name", UDAName);
				// Unlike the line item element, the quotation copy also carries empty currency and
				// value attributes.
				UDAElem1.setAttribute("currency", "");
				UDAElem1.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
				UDAElem1.setAttribute("isDefault", "No");
				UDAElem1.setAttribute(SourcingElement.ROLE_ATTRIBUTE_NAME, "role_Supplier");
				// Append UDA element to the parent element list
				lIElement.addContent(UDAElem1);

				// Now update sLIDocument with the new UDA for all RTS
				rtsQuotation.setSupplierLineItemDataDocument(context, SliDataDocument);

			}

			// History is written after the commit through the SourcingCustomHistory JPO. Its args
			// are the line item id, the localized action, a null third value and the text, for
			// example UDA [Freight] is added.
			ContextUtil.commitTransaction(context);

			String newValue = "UDA ["+UDAName+"] is added";
			String[] args = new String[4];
			String sLanguage = context.getSession().getLanguage();
			String i18History = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", new Locale(sLanguage), "emxFramework.History.create");
			args[0] = lineItemId;
			args[1] = i18History;
			args[2] = null;
			args[3] = newValue;

			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", args);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			// closeObject with true runs whether or not this method opened the object.
			closeObject(context, true);
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Standard delete override
	 * 
	 * @param context
	 * @throws FrameworkException
	 */
	public void delete(Context context)
			throws FrameworkException
	{
		// Delegates to deleteObject, which removes the splits before the line item.
		deleteObject(context);
	}

	/**
	 * Deletes the splits of the line item and then the line item itself
	 */
	@Override
	public void deleteObject(Context context)
			throws FrameworkException
	{
		// Each split, and then this line item, goes through triggerDeleteAction. That call removes
		// the object's supplier line items from related quotations before removing the object. The
		// object is closed afterwards with its original open flag.
		boolean bOpen = openObject(context);
		try{
			MapList mlSplits = getSplits(context,null,null,null,null);
			String lineItemId = null;
			for(Iterator it = mlSplits.iterator(); it.hasNext();)
			{
				Map mapInfo = (Map)it.next();
				lineItemId = (String)mapInfo.get(SELECT_ID);
				LineItem split = (LineItem)LineItem.newInstance(context,lineItemId, "Sourcing");
				split.triggerDeleteAction(context);
			}
			triggerDeleteAction(context);
		} catch(Exception e ) {
			throw new FrameworkException(e);
		} finally {
			closeObject(context, bOpen);
		}
	}

	/**
	 * Delete attribute group
	 * 
	 * @param context
	 * @param agKeys
	 * @throws FrameworkException
	 */
	public void deleteAttributeGroups(Context context, String[] agKeys)
			throws FrameworkException
	{
		// Removes the attribute groups with the given keys, and their values, from the line item
		// XML. If any of them has the supplier role, the same keys are also deleted from the
		// quotation of each supplier of the first RTS. A history record lists the removed names.
		// The push and open made here are undone in finally.
		ContextUtil.pushContext(context);
		boolean bOpen = openObject(context);
		try {
			Document docLineItem = getLineItemDataDocument(context);
			Document origDoc = new Document();
			// The clone is kept because removeAGandAGVal changes docLineItem, and the history text
			// below still needs the removed groups' names.
			origDoc = (Document)docLineItem.clone();

			// Checked before removal, while the groups are still in the document.
			boolean deleteUserAGRole = XMLHelper.hasSupplierRole(agKeys, docLineItem.getRootElement());

			ContextUtil.startTransaction(context, true);

			for (int i = 0; i < agKeys.length; i++)
			{
				XMLHelper.removeAGandAGVal(agKeys[i], docLineItem);
			}

			setLineItemDataFromDocument(context, docLineItem);	

			// Remove Supplier specific AG.
			if (deleteUserAGRole)
			{
				StringList objectSelects = new StringList(1);
				objectSelects.add(SELECT_ID);

				MapList rtsQuotIds  = getRequestToSupplier(context,objectSelects, null);

				Iterator iterator = rtsQuotIds.iterator();
				// Only the first RTS in the list is processed.
				if (iterator.hasNext())
				{
					Map amap = (Map) iterator.next();
					String rtsId = (String)amap.get("id");
					RequestToSupplier rtss = (RequestToSupplier) RequestToSupplier.newInstance(context, rtsId, "Sourcing");
					StringList suppIds = rtss.getSuppliersIds(context, this);
					// A null supplier list is treated as empty.
					if(suppIds == null){
						suppIds = new StringList();	
					}
					for(Iterator ite = suppIds.iterator(); ite.hasNext();){
						String suppId = (String)ite.next();
						String quotId = rtss.getQuotationBySupplierId(context, "id", suppId);
						// A supplier without a quotation is logged and skipped rather than failing
						// the delete.
						if(quotId == null){
							DebugUtil.debug("Quotation not found for this supplier "+suppId);
						}else{
							RTSQuotation rtsquot = (RTSQuotation)RTSQuotation.newInstance(context, quotId, "Sourcing");
							rtsquot.deleteAttributeGroup(context,  agKeys);
						}
					}
				}
			}

			// Names are joined with :: and no trailing separator. Keys for Color and Size give
			// Attribute Group(s) [Color::Size] removed.
			String agNameList="";
			Map temp = null;
			for(int i=0;i<agKeys.length;i++){
				temp = XMLHelper.getAttributeGroupInfo(origDoc,agKeys[i]);
				String agName = (String)temp.get("name");
				if( (i+1) < agKeys.length ){
					agNameList = agNameList+agName+"::";
				}else{
					agNameList = agNameList+agName;
				}
			}

			String newValue = "Attribute Group(s) ["+agNameList+"] removed";
			String[] args = new String[4];
			String sLanguage = context.getSession().getLanguage();
			String i18History = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", new Locale(sLanguage), "emxFramework.History.remove");
			args[0] = getId();
			args[1] = i18History;
			args[2] = null;
			args[3] = newValue;

			// The history record is added before the commit here, so a failure in the JPO aborts
			// the removal as well.
			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", args);

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			closeObject(context, bOpen);
			ContextUtil.popContext(context);
		}
	}

    /**
     * This method will be used to delete the line item splits created
     * 
     * @param context
     * @param objectIds
     * @throws FrameworkException
     */
    public void deleteSplits(Context context, StringList objectIds)
        throws FrameworkException
    {
        // Deletes all the given splits in one transaction under a pushed context. One failure
        // aborts the transaction and rethrows.
        ContextUtil.pushContext(context);

        try {
            ContextUtil.startTransaction(context, true);

            for (ListIterator itr = objectIds.listIterator(); itr.hasNext();) {
                String strSplitId = (String) itr.next();
                DomainObject doc = DomainObject.newInstance(context,strSplitId,"Sourcing");
                // The cast requires each id to resolve to a LineItem instance.
                LineItem split = (LineItem)doc;
                split.triggerDeleteAction(context);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally{
            ContextUtil.popContext(context);
        }
    }

    /**
     * Removes the UDA elements with the given keys from each related quotation's supplier line
     * item XML and from this line item's XML, then writes one history record naming them. The push
     * and the transaction start before the try; the catch aborts and the finally block pops.
     */
    public void deleteUDAs(Context context, StringList objectIds) throws FrameworkException {
		ArrayList<String> UDANames = new ArrayList<String>();
		ContextUtil.pushContext(context);

		ContextUtil.startTransaction(context, true);
		try {

			Document UDADocument = getLineItemDataDocument(context);
			Element rootNode = UDADocument.getRootElement();
			Element element = null;
			String strName = "";

			StringList elems = new StringList();
			elems.add("id");
			// A null relationship pattern takes RTS quotations connected through any relationship,
			// one level deep.
			MapList relatedQuotationList = getRelatedObjects(context, null, TYPE_RTS_QUOTATION, elems, null, false, true, (short)1, "", "");

			Iterator itrTo = relatedQuotationList.iterator();
			rootNode.getAttributeValue(SourcingElement.LINE_ITEM_KEY);
			// Remove the UDAs from the supplier line items of every related quotation
			while (itrTo.hasNext()){
				Map map = (Map) itrTo.next();
				String id = (String) map.get("id");
				RTSQuotation requestTo = (RTSQuotation)	RTSQuotation.newInstance(context, id, "Sourcing");
				requestTo.setId(id);

				Document SliDataDocument = requestTo.getSupplierLineItemDataDocument(context);
				Element sLiRootElement = SliDataDocument.getRootElement();

				// Each key must exist in each quotation document, because get(0) on an empty match
				// list throws and aborts the whole deletion. The document is stored after each key
				// is removed.
				for (Iterator itr1 = objectIds.iterator(); itr1.hasNext();)
				{
					String UDAKey = (String) itr1.next();
					XMLHelper.toXML("Quot root : ", sLiRootElement);
					element = (Element)XMLHelper.findElement(sLiRootElement, SourcingElement.UDA_ELEMENT_NAME,"key", UDAKey).get(0);
					element.getParentElement().removeContent(element);

					requestTo.setSupplierLineItemDataDocument(context, SliDataDocument);
				}
			}

			// The UDA name is read before the element is removed, so it can go into the history
			// text.
			for (Iterator itr1 = objectIds.iterator(); itr1.hasNext();)
			{
				String UDAKey = (String) itr1.next();
				element = (Element)XMLHelper.findElement(rootNode, SourcingElement.UDA_ELEMENT_NAME,"key", UDAKey).get(0);
				strName = element.getAttributeValue("name");
				UDANames.add(strName);
				rootNode.removeContent(element);

				// update LineItem with modified UDA document
				setLineItemDataFromDocument(context, UDADocument);
			}


			// Updating the comment entry with the deleted Uda name
			String newValue = "";
			// Names are joined with ::, using the key count to detect the last one. Keys naming
			// Freight and Tooling give UDA(s) [Freight::Tooling] removed.
			if (UDANames != null && UDANames.size() > 0)
			{
				newValue = "";
				for (int i = 0; i < UDANames.size(); i++)
				{
					String name = UDANames.get(i);

					if (i + 1 < objectIds.size())
					{
						newValue = newValue + name + "::";
					}
					else
					{
						newValue = newValue + name;
					}

				}
			}

			newValue = "UDA(s) [" + newValue + "] removed";

			String[] args = new String[4];
			String sLanguage = context.getSession().getLanguage();
			String i18History = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(sLanguage), "emxFramework.History.remove");
			args[0] = getId();
			args[1] = i18History;
			args[2] = null;
			args[3] = newValue;

			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", args);

			ContextUtil.commitTransaction(context);
		} catch (Exception e ) {
			 ContextUtil.abortTransaction(context);
			 throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Excludes one supplier company in three steps. It connects the company through the supplier
	 * exception relationship. triggerSupplierExclusion then disconnects that supplier's quotations
	 * and removes its supplier line items. Finally, include No is stored for the supplier in the
	 * line item XML. All of this runs in one transaction under a pushed context.
	 */
	public void excludeSuppliers(Context context, String companyId)
			throws FrameworkException
	{
		ContextUtil.pushContext(context);
		ContextUtil.startTransaction(context, true);
		try {
			// newInstance by type gives an empty Organization, and setId points it at the company.
			Organization company = (Organization) DomainObject.newInstance(context, TYPE_COMPANY);
			company.setId(companyId);

			connect(context, RELATIONSHIPTYPE_LINE_ITEM_SUPPLIER_EXCEPTION, true, company);
			triggerSupplierExclusion(context, companyId);
			includeExcludeSupplier(context, company.getInfo(context, "name"), false);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}
	}



	public MapList getAttributeGroups(Context context, StringList objectSelects,
			                                  String relationshipPattern, StringList relationshipSelects,
			                                  String attributePattern, boolean expand)
			throws FrameworkException
	{
		return new MapList();
	}
	
	/**
	 * Appends the name of every ag element found anywhere in doc, matched by namespace prefix, to
	 * agNameList. Elements without a name are skipped and duplicate names are kept.
	 */
	public void updateAGNameList(Context context,StringList agNameList,Document doc) throws Exception{
		List<Element> existingAGList = null;
		Element rootEle = doc.getRootElement();
		existingAGList = (List<Element>)CommonElement.findElems(rootEle, "//"+SourcingElement.NAMESPACE_PRE_FIX+":"+SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
		String name = "";
		for(Element ele:existingAGList){
			name = ele.getAttributeValue("name");
			if(name!=null)
				agNameList.add(name);
		}	

	}

	/**
	 * Returns the line item templates available for refName, minus those whose names already
	 * appear as attribute groups in the RFQ header or in this line item's XML.
	 */
	public MapList getAvailableAttributeGroups(Context context, StringList selectList,String refName )
			throws FrameworkException
	{
		// A split has no direct RTS, so the RTS is found through its base line item.
		String rtsId = getInfo(context,SELECT_RTS_ID);
		  if( rtsId == null ){
				rtsId = getInfo(context,SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);
			}
		  RequestToSupplier rfq = null;
			rfq = (RequestToSupplier) RequestToSupplier.newInstance(context, rtsId, "Sourcing");
		  Document rfqHeaderDoc = rfq.getRFQHeaderDataDocument(context);
		
		StringList agNameList = new StringList();
		try{
			updateAGNameList(context, agNameList, rfqHeaderDoc);
			Document liDoc = getLineItemDataDocument(context);
			updateAGNameList(context, agNameList, liDoc);
		} catch(FrameworkException fe){
			throw fe;
		} catch(Exception e){
			throw new FrameworkException(e);
		}

		// Obtain the Attribute Group Templates
		LineItemTemplate lineItemTemplate = (LineItemTemplate) LineItemTemplate.newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
		MapList availableAttrGroups = lineItemTemplate.getLineItemTemplates(context, true, selectList, null,refName, null, null);

		// Remove any existing Attribute Groups from the edit table
		Map templateAttrGroupMap;

		Iterator ag = agNameList.iterator();

		while( ag.hasNext() )
		{
			String agName = (String) ag.next();

			// Removes at most one template per name in the list. With templates Color, Size and
			// Weight and Size in the list, Color and Weight remain.
			for( int count = 0; count < availableAttrGroups.size(); count++ )
			{
				templateAttrGroupMap = (Map) availableAttrGroups.get(count);

				if( agName.equals( (String) templateAttrGroupMap.get( LineItemTemplate.SELECT_NAME ) ) )
				{
					availableAttrGroups.remove(count);
					break;
				}
			}
		}

		return availableAttrGroups;
	}

	public String getDefaultPolicy()
	{
		return DEFAULT_POLICY;
	}

	public MapList getLineItemObject(Context context, StringList objectSelects)
			throws FrameworkException
	{
		// Returns one level of objects of any type across the line item object relationship, with
		// no relationship selects.
		return getRelatedObjects(context, RELATIONSHIP_LINE_ITEM_OBJECT, "*", objectSelects, DomainConstants.EMPTY_STRINGLIST, true, false, (short) 1, "", "");
	}

	public MapList getPendingLineItemAttributeGroups(Context context, StringList objectSelects, String relationshipPattern, StringList relationshipSelects, String attributePattern, boolean expand )
			throws FrameworkException
	{
		// expand is ignored; the five-argument overload does the work.
		return getPendingLineItemAttributeGroups(context, objectSelects, relationshipPattern, relationshipSelects, attributePattern);
	}

	public MapList getPendingLineItemAttributeGroups(Context context, StringList objectSelects, String relationshipPattern, StringList relationshipSelects, String attributePattern)
			throws FrameworkException
	{
		// Returns all pending attribute groups one level out, filtered by the given patterns.
		return getRelatedObjects(context, RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP, "*", false, true, 1, objectSelects, relationshipSelects, relationshipPattern, attributePattern, null, null, null);
	}

	public Map getPendingLineItemAttributeGroups(Context context, String agId, StringList relSelect)
			throws FrameworkException
	{
		Map result = null;

		// The id is embedded in double quotes in the where clause. The first matching map is
		// returned, or null when none matches.
		String whereClause = "id ==\"" + agId + "\"";
		MapList agList =  getRelatedObjects(context, RELATIONSHIP_PENDING_LINE_ITEM_ATTRIBUTE_GROUP, "*", false, true, 1, null, relSelect, whereClause, null, null, null, null);

		Iterator agIter = agList.iterator();
		if (agIter.hasNext()) {
			result = (Map)agIter.next();
		}

		return result;
	}

	public MapList getRequestToSupplier(Context context, StringList objectSelects, StringList relationshipSelects)
			throws FrameworkException
	{
		return getRelatedObjects(context, RELATIONSHIP_LINE_ITEM, TYPE_REQUEST_TO_SUPPLIER, objectSelects, relationshipSelects, true, false, (short) 1, "", "");
	}

	public MapList getSplits(Context context, StringList objectSelects, String relationshipPattern, StringList relationshipSelects, String attributePattern, boolean expand )
			throws FrameworkException
	{
		// expand is ignored here as well.
		return getSplits(context, objectSelects, relationshipPattern, relationshipSelects, attributePattern);
	}

	public MapList getSplits(Context context, StringList objectSelects, String relationshipPattern, StringList relationshipSelects, String attributePattern)
			throws FrameworkException
	{
		// Returns line items one level away across the split relationship; for a base line item
		// these are its splits.
		return getRelatedObjects(context, RELATIONSHIP_LINE_ITEM_SPLIT, TYPE_LINE_ITEM, false, true, 1, objectSelects, relationshipSelects, relationshipPattern, attributePattern, null, null, null);
	}

	public MapList getUDAs(Context context, StringList objectSelects, String relationshipPattern, StringList relationshipSelects, String attributePattern, boolean expand )
			throws FrameworkException
	{
		return getUDAs(context, objectSelects, relationshipPattern, relationshipSelects, attributePattern);
	}


	public MapList getUDAs(Context context, StringList objectSelects, String relationshipPattern, StringList relationshipSelects, String attributePattern)
			throws FrameworkException
	{
		// The three UDA relationship names are combined into one pattern, so a single query
		// returns recurring, non-recurring and miscellaneous UDAs.
		Pattern relationship = new Pattern(RELATIONSHIP_UDA_RECURRING_COST);
		relationship.addPattern(RELATIONSHIP_UDA_MISCELLANEOUS);
		relationship.addPattern(RELATIONSHIP_UDA_NON_RECURRING_COST);

		return getRelatedObjects(context, relationship.getPattern(), "*", true, false, 1, objectSelects, relationshipSelects, relationshipPattern, attributePattern, null, null, null);
	}

	/**
	 * Includes a supplier that has been excluded from the line item
	 * @param context
	 * @param relId
	 * @throws FrameworkException
	 */
	public void includeSuppliers(Context context, String relId)
			throws FrameworkException
	{
		// Reverses an exclusion; relId is the supplier exception relationship. The company id is
		// read before disconnecting, because the relationship is gone afterwards.
		// triggerIncludeSupplier then puts this line item back into that supplier's quotation, and
		// the XML include flag is set to Yes.
		ContextUtil.pushContext(context);
		try {
			ContextUtil.startTransaction(context, true);
			DomainRelationship relationship = new DomainRelationship(relId);

			boolean open = relationship.openRelationship(context);
			String objectId = relationship.getTo().getObjectId();
			relationship.closeRelationship(context, open);

			DomainRelationship.disconnect(context, relId);
			triggerIncludeSupplier(context, objectId);

			Organization company = (Organization) DomainObject.newInstance(context, TYPE_COMPANY);
			company.setId(objectId);
			includeExcludeSupplier(context, company.getInfo(context, "name"), true );

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Notification of events via RTS Quotation owners
	 * 
	 * @param context
	 * @param subject
	 * @param message
	 * @throws FrameworkException
	 */
	public void notifyRTSQuotationOwners( Context context, String subject, String message)
			throws FrameworkException
	{
		// Sends subject and message to the owner of each related quotation under the RTS quotation
		// policy. When the property emxSourcing.RTSQuotationOptionalDemote is true, it also sets
		// that quotation back to Open. The object is opened before the push and closed after the
		// pop.
		boolean bOpen = openObject(context);

		ContextUtil.pushContext(context);

		try
		{
			ContextUtil.startTransaction(context, true);
			
			StringList selectList = new StringList(2);
			selectList.add(SELECT_LINE_ITEM_RTS_QUOTATION_ID);
            selectList.add(SELECT_LINE_ITEM_RTS_QUOTATION_POLICY);
            selectList.add(SELECT_PRIMARY_KEY);
			// Quotation ids and policies come back from one getInfo call, so their lists line up
			// by position.
			Map mapInfo = getInfo(context,selectList);
			String sPrimaryKey = (String) mapInfo.get(SELECT_PRIMARY_KEY);
			Company strOwningCompanyName = Company.getCompanyForKey(context, sPrimaryKey);
			String strCommaSeparatedCompanyNames = strOwningCompanyName.getName();

			String strOptionalDemote = EnoviaResourceBundle.getProperty(context, "emxSourcing.RTSQuotationOptionalDemote" );
			StringList idList = new StringList();
			StringList policyList = new StringList();
			// A single quotation comes back as a String instead of a StringList
			try{
			// If the id select returns a String, the cast throws. The catch rebuilds both lists
			// from the single values and leaves them empty when there is no id.
			policyList= (StringList) mapInfo.get(SELECT_LINE_ITEM_RTS_QUOTATION_POLICY);
            idList= (StringList) mapInfo.get(SELECT_LINE_ITEM_RTS_QUOTATION_ID);
            }catch(java.lang.ClassCastException e){
                String policy = (String) mapInfo.get(SELECT_LINE_ITEM_RTS_QUOTATION_POLICY);
                String id = (String) mapInfo.get(SELECT_LINE_ITEM_RTS_QUOTATION_ID);   
                if(id!=null){
                    idList.add(id);
                    policyList.add(policy);
                }
            }
            // The lists are null when no quotation is connected. A quotation whose policy differs
            // is neither notified nor demoted.
            if(idList!=null && policyList!=null){
            Iterator idItr = idList.iterator();
            Iterator policyItr =  policyList.iterator();
				while(idItr.hasNext() && policyItr.hasNext()){
				    String strPolicy = (String)policyItr.next();
				    String strID =  (String)idItr.next();
				    
				    if(strPolicy.equals(POLICY_RTS_QUOTATION)){
				        RTSQuotation rtsQuotation = (RTSQuotation)RTSQuotation.newInstance(context, strID, "Sourcing");
						rtsQuotation.notifyOwner(context, subject, message);

					// Compared case-insensitively, so True also enables the demote.
					if("true".equalsIgnoreCase(strOptionalDemote)){
					rtsQuotation.setState(context,STATE_RTS_QUOTATION_OPEN);
					}
					}
				}
				
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e ){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
			closeObject(context, bOpen);
		}
	}

	/**
	 * Same flow as the three-argument version. Here the subject and message are passed as property
	 * keys with their key and value arrays, and companyName is handed on to each quotation owner's
	 * notification.
	 */
	public void notifyRTSQuotationOwners( Context context, String createSubject, String [] subjMsgKeys, String [] subjMsgValues, String createMessage, String [] msgKeys, String [] msgValues, String companyName)
			throws FrameworkException {
		boolean bOpen = openObject(context);

		ContextUtil.pushContext(context);

		try
		{
			ContextUtil.startTransaction(context, true);

			String strOptionalDemote = EnoviaResourceBundle.getProperty(context, "emxSourcing.RTSQuotationOptionalDemote" );
			StringList strList = new StringList(2);
			strList.add(SELECT_LINE_ITEM_RTS_QUOTATION_ID);
            strList.add(SELECT_LINE_ITEM_RTS_QUOTATION_POLICY);
			Map rtsQuotationInfoMap = getInfo(context,strList);
			StringList policyList = new StringList();
	        StringList idList = new StringList();
	        // A single quotation comes back as a String instead of a StringList
	        try{
	        policyList= (StringList) rtsQuotationInfoMap.get(SELECT_LINE_ITEM_RTS_QUOTATION_POLICY);
	        idList= (StringList) rtsQuotationInfoMap.get(SELECT_LINE_ITEM_RTS_QUOTATION_ID);
	        }catch(java.lang.ClassCastException e){
	            String policy = (String) rtsQuotationInfoMap.get(SELECT_LINE_ITEM_RTS_QUOTATION_POLICY);
	            String id = (String) rtsQuotationInfoMap.get(SELECT_LINE_ITEM_RTS_QUOTATION_ID);   
	            if(id!=null){
	                idList.add(id);
	                policyList.add(policy);
	            }
	        }
	        if(idList!=null && policyList!=null){
	        Iterator idItr = idList.iterator();
	        Iterator policyItr =  policyList.iterator();
         while(idItr.hasNext() && policyItr.hasNext()){
				    String strPolicy = (String)policyItr.next();
				    String strID =  (String)idItr.next();
         
				    if(strPolicy.equals(POLICY_RTS_QUOTATION)){
         RTSQuotation rtsQuotation = (RTSQuotation)RTSQuotation.newInstance(context, strID, "Sourcing");

				    	rtsQuotation.notifyOwner(context, createSubject, subjMsgKeys, subjMsgValues, createMessage, msgKeys, msgValues, companyName);
         
					if("true".equalsIgnoreCase(strOptionalDemote)){
					rtsQuotation.setState(context,STATE_RTS_QUOTATION_OPEN);
					}
         
				    }
         }
	        }

			ContextUtil.commitTransaction(context);
		} catch (Exception e ){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
			closeObject(context, bOpen);
		}
	}

	/**
	 * Disconnects the object at the to end of relId and tells the quotation owners which object
	 * (type, name, revision) left which line item. The relationship and this object are opened
	 * first and closed in finally with their earlier states.
	 */
	public void removeLineItemObject(Context context, String relId)
			throws FrameworkException
	{
		DomainRelationship relationship = new DomainRelationship(relId);

		boolean relOpen = relationship.openRelationship(context);
		boolean objOpen = openObject(context);

		try {
			DomainObject domainObject = new DomainObject(relationship.getTo());
			domainObject.closeObject(context, domainObject.openObject(context));

			relationship.remove(context);

			StringList slSelect  = new StringList(2);  
			slSelect.add(SELECT_ENTERED_NAME);
			slSelect.add(SELECT_PRIMARY_KEY);

			Map mapInfo = domainObject.getInfo(context,slSelect);


			// The removed object's Entered Name is used, falling back to its object name when
			// blank. lineItemName below is this line item's own Entered Name.
			String strLineItemName = (String) mapInfo.get(SELECT_ENTERED_NAME); 
			String sPrimaryKey     = getInfo(context,SELECT_PRIMARY_KEY);    

			if(strLineItemName == null || strLineItemName.trim().equals("")){
				
				strLineItemName = domainObject.getName(context);
	        }

			String lineItemName  = getInfo(context,SELECT_ENTERED_NAME);

			Company strOwningCompanyName = Company.getCompanyForKey(context, sPrimaryKey);
			String strCommaSeparatedCompanyNames = strOwningCompanyName.getName();

			notifyRTSQuotationOwners(context, "emxFramework.Beans.LineItem.RemoveLineItemObjectSubject",new String[] { "name" }, new String[] { getInfo(context,SELECT_LINEITEM_RTS_NAME) },"emxFramework.Beans.LineItem.RemoveLineItemObjectMessage",new String[] {"type", "name", "revision", "lineItemName" }, new String[] { domainObject.getTypeName(), strLineItemName, domainObject.getRevision(), lineItemName }, strCommaSeparatedCompanyNames );

		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			relationship.closeRelationship(context, relOpen);
			closeObject(context, objOpen);
		}
	}

	/**
	 * Overrides revise option for revising 
	 */
	public LineItem revise(Context context)
			throws FrameworkException
	{
		boolean bOpen = openObject(context);

		LineItem lineItem = null;

		try {
			ContextUtil.startTransaction( context, true);

			// The new revision is the current one plus one as an integer, so 1 becomes 2. A
			// non-numeric revision throws NumberFormatException, which aborts the transaction.
			BusinessObject revisedBusObject = revise(context, String.valueOf(Integer.parseInt(getRevision(context))+1), getVault() );
			lineItem = new LineItem(revisedBusObject);

			// Revises the previous revision's splits and connects the new split revisions to this
			// new line item.
			lineItem.triggerReviseAction(context);


			ContextUtil.commitTransaction(context);
		} catch (Exception e ){
			ContextUtil.abortTransaction( context);
			throw new FrameworkException(e);
		} finally {
			closeObject(context, bOpen);
		}

		return lineItem;
	}

	/**
	 * Update line item to line item object  and notification
	 */
	public void setLineItemObject(Context context, String id)
			throws FrameworkException
	{
		// Connects the given object to this line item through the line item object relationship
		// and notifies the quotation owners. The message names the object by type, Entered Name
		// (or name when blank) and revision, and names this line item by its object name.
		boolean bOpen  = openObject(context);

		try{
			DomainObject object = new DomainObject(id);

			connect(context, RELATIONSHIPTYPE_LINE_ITEM_OBJECT, true, object);

			object.closeObject(context, object.openObject(context));

			StringList slSelect = new StringList(2);
			slSelect.add(SELECT_ENTERED_NAME);
			slSelect.add(SELECT_PRIMARY_KEY);

			Map mapInfo = object.getInfo(context, slSelect);

			String strLineItemName = (String) mapInfo.get(SELECT_ENTERED_NAME); 
			String sPrimaryKey     = getInfo(context, SELECT_PRIMARY_KEY);

		
			if(strLineItemName == null || strLineItemName.trim().equals("")){
				
				strLineItemName = object.getName(context);
	        }
			
			Company strOwningCompanyName = Company.getCompanyForKey(context, sPrimaryKey);
			String strCommaSeparatedCompanyNames = strOwningCompanyName.getName();

			notifyRTSQuotationOwners(context, "emxFramework.Beans.LineItem.ConnectObjectSubject",new String[] { "name" }, new String[] { getInfo(context,SELECT_LINEITEM_RTS_NAME) },"emxFramework.Beans.LineItem.ConnectObjectMessage",new String[] {"type", "name", "revision", "lineItemName" }, new String[] { object.getTypeName(), strLineItemName, object.getRevision(), getName() }, strCommaSeparatedCompanyNames );
		
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			closeObject(context, bOpen);
		}
	}

	/**
	 * Changed the Unit of Measure Attribute to effect on the relationship
	 * 
	 * @param context
	 * @param relationshipId
	 * @param relationshipAttributes
	 * @throws FrameworkException
	 */
	public void setLineItemRelationshipAttributes(Context context, String relationshipId, Map relationshipAttributes)
			throws FrameworkException
	{
		// Writes relationshipAttributes onto relationshipId after checking Annual Quantity. The
		// quantity must be a whole number no smaller than the sum of the split quantities. Along
		// the way, the unit of measure is copied to each split relationship. A PartId entry only
		// selects which notification text is sent.
		boolean bOpen = openObject(context);

		try {
			ContextUtil.startTransaction(context, true);

			String sLI =   (String) relationshipAttributes.get(SourcingConstants.ATTRIBUTE_ANNUAL_QUANTITY);
			int iNewli;

			// 12 parses. 12.5 fails as an int but parses as a double below Integer.MAX_VALUE,
			// giving IntegerValueOnly. 5e10 exceeds that limit, giving IntegerAlert. Text such as
			// abc fails both parses and is rethrown wrapped.
			try{
				iNewli  = Integer.parseInt(sLI);	        	   
			} catch (NumberFormatException e){
				double dblval = Double.parseDouble(sLI);
				if(dblval > Integer.MAX_VALUE)
				{
					String  strContextLocale = context.getSession().getLanguage();
					String sInteger = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strContextLocale), "emxSourcing.EditLineItemsList.IntegerAlert");

					throw new FrameworkException(sInteger);
				}
				String  strContextLocale = context.getSession().getLanguage();
				String sIntegerVal = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strContextLocale), "emxSourcing.LineItem.IntegerValueOnly");

				throw new FrameworkException(sIntegerVal);	
			}
			String uomNMod ="";

			uomNMod  = (String)relationshipAttributes.get(SourcingConstants.ATTRIBUTE_UNIT_OF_MEASURE);

			boolean objChnaged = false;

			String partId = (String)relationshipAttributes.get("PartId");
			String pName = "";
			String pRevision = "";
			String pType = "";
			// PartId is removed from the map so it is not written as a relationship attribute. The
			// part's type, name and revision go into the notification.
			if(partId != null && partId.trim().length()>0){
				objChnaged = true;
				relationshipAttributes.remove("PartId");
				DomainObject doc = DomainObject.newInstance(context);
				doc.setId(partId);
				doc.open(context);
				pType = doc.getTypeName();
				pName = doc.getInfo(context, DomainObject.SELECT_NAME);
				pRevision = doc.getRevision();
				doc.close(context);
			}

			StringList splitSelect = new StringList(2);
			splitSelect.add(SELECT_ANNUAL_QUANTITY);
			splitSelect.add(SELECT_ID);

			// splitSelect is passed as the relationship select list, so the id and Annual Quantity
			// come from each split relationship. The unit of measure is written to that
			// relationship.
			MapList mlSplits = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM_SPLIT, TYPE_LINE_ITEM, null, splitSelect, false, true, (short)1, null,null);

			Iterator it = mlSplits.iterator();
			Map mapInfo = null;
			int totalSplitValue = 0;
			while(it.hasNext())
			{
				mapInfo = (Map)it.next();
				// Each split quantity must parse as an int; a blank or decimal value throws and
				// aborts.
				totalSplitValue += Integer.parseInt((String)mapInfo.get(SELECT_ANNUAL_QUANTITY));
				DomainRelationship.setAttributeValue(context, (String)mapInfo.get(SELECT_ID), ATTRIBUTE_UNIT_OF_MEASURE, uomNMod);
			}

			// Splits of 40 and 50 with a new quantity of 80 fail, since 90 exceeds 80. The abort
			// in the catch also covers the unit-of-measure writes made above.
			if(totalSplitValue > iNewli){
				throw new FrameworkException("Error: Line Item Quantity cannot be less than the sum of the quantities for Line Item Splits. Please change the quantity");
			}

			DomainRelationship.setAttributeValues(context, relationshipId, relationshipAttributes);

			StringList slSelect = new StringList(2);
			slSelect.add(SELECT_ENTERED_NAME);
			slSelect.add(SELECT_PRIMARY_KEY);

			Map mapInfo1 = getInfo(context, slSelect);

			String strLineItemName = (String) mapInfo1.get(SELECT_ENTERED_NAME);
			String sPrimaryKey     = (String) mapInfo1.get(SELECT_PRIMARY_KEY);
			
			if(strLineItemName == null || strLineItemName.trim().equals("")){
				
				strLineItemName = getName(context);
	        }
			
			String[] subjItems = new String[] { getInfo(context,SELECT_LINEITEM_RTS_NAME) }; 
			Company strOwningCompanyName = Company.getCompanyForKey(context, sPrimaryKey);
			String strCommaSeparatedCompanyNames = strOwningCompanyName.getName();
			// With a part change the message lists the part; otherwise it names only the line
			// item.
			if (objChnaged) {

			notifyRTSQuotationOwners(context, "emxFramework.Beans.LineItem.ChangeAttributeSubject", new String[] {
					"name" }, subjItems,
					"emxFramework.Beans.LineItem.ChangeAttributeConnectObjectMessage",
					new String[] { "lineItemName", "type", "name", "revision", "lineItemName" },
					new String[] { strLineItemName, pType, pName, pRevision, strLineItemName }, strCommaSeparatedCompanyNames );
			}
			else 
			{
				notifyRTSQuotationOwners(context, "emxFramework.Beans.LineItem.ChangeAttributeSubject", new String[] {
						"name" }, subjItems,
						"emxFramework.Beans.LineItem.ChangeAttributeMessage", new String[] { "name"},

						new String[] {strLineItemName}, strCommaSeparatedCompanyNames );
				
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			closeObject(context, bOpen);
		}
	}

	/**
	 * Sets the owner of the line item and of its attribute groups
	 */
	@Override
	public void setOwner(Context context, String userName)
			throws FrameworkException
	{
		// Sets the owner on this object, then on each attribute group object one level out. Each
		// group is opened and closed around its change.
		boolean bOpen = openObject(context);

		try {
			// The owner is set on the opened object and persisted by update before the groups are
			// visited.
			super.setOwner(userName);
			update(context);

			StringList objectSelects = new StringList(1);
			objectSelects.add(SELECT_ID);

			Iterator itr = getRelatedObjects(context, RELATIONSHIP_ATTRIBUTE_GROUP, "*", objectSelects, null, false, true, (short) 1, null, null).iterator();

			while( itr.hasNext() )
			{
				Map map = (Map) itr.next();
				AttributeGroup attributeGroup = new AttributeGroup((String) map.get(SELECT_ID));

				boolean childAgOpen = attributeGroup.openObject(context);
				attributeGroup.setOwner(userName);
				attributeGroup.update(context);
				attributeGroup.closeObject(context, childAgOpen);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			closeObject(context,bOpen);
		}
	}

	/**
	 * Standard trigger for clone
	 * @param cloneLineItem
	 */
	public void triggerCloneAction(Context context, LineItem cloneLineItem)
			throws FrameworkException
	{
		// Defaults intendedForExplode to true.
		triggerCloneAction( context, cloneLineItem, true );
	}

	/**
	 * For each split of this line item, clones the split, which in turn clones its own splits. The
	 * copy is connected to cloneLineItem under the same relationship name with the same
	 * relationship attributes. Everything runs in one transaction under a pushed context.
	 */
	public void triggerCloneAction(Context context, LineItem cloneLineItem, boolean intendedForExplode)
			throws FrameworkException
	{
		try{
			ContextUtil.pushContext(context);
			ContextUtil.startTransaction(context, true);

			StringList objectSelects = getRelationshipSelectList(2);
			// The connection name and id are selected so the copy gets the same relationship type
			// and attribute values.
			objectSelects.addElement("name[connection]");
			objectSelects.addElement("id[connection]");

			Iterator itr = this.getSplits(context, null, null,objectSelects, null).iterator();
			Map liSplitMap = null;
			String cloneSplitRelationshipId = null;
			String cloneSplitRelationshipName = null;

			// Clone every split and connect the clone to the cloned line item
			while( itr.hasNext() )
			{
				liSplitMap = (Map) itr.next();

				LineItem sourceSplitLineItem = (LineItem) LineItem.newInstance( context, (String) liSplitMap.get( SELECT_ID ), "Sourcing" );
				cloneSplitRelationshipId = (String) liSplitMap.get("id[connection]");
				cloneSplitRelationshipName = (String) liSplitMap.get("name[connection]");
				Map relAttrMap = DomainRelationship.getAttributeMap(context, cloneSplitRelationshipId);

				cloneLineItem.addToObjects( context, cloneSplitRelationshipName, sourceSplitLineItem.clone(context, intendedForExplode) ).setAttributeValues(context, relAttrMap);
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			e.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Trigger check
	 * @param id
	 * @return true when the line item has UDA connections
	 * @throws FrameworkException
	 */
	public boolean triggerDeleteCheck(Context context, String id)
			throws FrameworkException
	{
		// Returns true when the object with the given id has at least one recurring, miscellaneous
		// or non-recurring UDA relationship, and false when it has none. The id argument is
		// checked, not this object.
		try{
			DomainObject lineItemObj = new DomainObject(id);

			//Check to see if lineItem has UDAs connected
			boolean hasRecurringCost = lineItemObj.hasRelatedObjects(context, RELATIONSHIP_UDA_RECURRING_COST, true);
			boolean hasMisc = lineItemObj.hasRelatedObjects(context, RELATIONSHIP_UDA_MISCELLANEOUS, true);
			boolean hasNonRecurringCost = lineItemObj.hasRelatedObjects(context, RELATIONSHIP_UDA_NON_RECURRING_COST, true);

			boolean canDelete = false;
			if (hasRecurringCost || hasMisc || hasNonRecurringCost)
			{
				canDelete = true;
			}
			return canDelete;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Trigger for when a line item is deleted
	 * @param context
	 * @throws FrameworkException
	 */
	public void triggerDeleteAction(Context context)
			throws FrameworkException
	{
		// Removes the supplier line items keyed to this line item from each related quotation,
		// then removes this object, under a pushed context. A failure on one quotation is printed
		// and skipped, so the remaining quotations and the removal still run.
		ContextUtil.pushContext(context);

		try{
			RTSQuotation rtsQuotationObj = (RTSQuotation) RTSQuotation.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");

			Document lidDoc = getLineItemDataDocument(context);
			//Fetch Key value of line item by which slis are attached to supplier in xml
			String lIkey = lidDoc.getRootElement().getAttributeValue("key");

			SelectList slist = new SelectList();
			slist.add(DomainConstants.SELECT_ID);
			Iterator itrTo = getRelatedObjects(context, RTSQuotation.RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_RTS_QUOTATION, slist, null, false, true, (short)1, null, null).iterator();
			while(itrTo.hasNext()){
				Map map = (Map) itrTo.next();
				String id = (String) map.get("id");
				try{
					// One RTSQuotation instance is retargeted with setId for each quotation.
					rtsQuotationObj.setId(id);
					rtsQuotationObj.deleteSupplierLineItems(context, lIkey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.remove(context);         
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Trigger for when a line item is disconnect action
	 * @param context
	 * @throws FrameworkException
	 */
	public void triggerDisconnectAction(Context context, String toDisconnectId)
			throws FrameworkException
	{
	}

	/**
	 * Trigger revise for cloning line item from previous line item
	 * @param context
	 * @throws FrameworkException
	 */
	public void triggerReviseAction(Context context)
			throws FrameworkException
	{
		// Runs on the new revision. It reads the previous revision's splits and revises each one;
		// each split's own revise handles deeper splits. The revised split is connected to this
		// revision with the original relationship name and attributes. No transaction is started
		// here; on failure an abort is issued and the exception is rethrown wrapped.
		try {
			LineItem sourceLineItem = (LineItem) LineItem.newInstance(context, getInfo(context, "previous.id"), "Sourcing");

			StringList relStringList = getRelationshipSelectList(2);
			relStringList.addElement("name[connection]");
			relStringList.addElement("id[connection]");
			Iterator itr = sourceLineItem.getSplits(context, null, null, relStringList, null).iterator();
			Map liSplitMap = null;

			String cloneSplitRelationshipId = null;
			String cloneSplitRelationshipName = null;

			while( itr.hasNext() )
			{
				liSplitMap = (Map) itr.next();
				LineItem sourceSplitLineItem = (LineItem) LineItem.newInstance( context, (String) liSplitMap.get( SELECT_ID ), "Sourcing" );
				cloneSplitRelationshipId = (String) liSplitMap.get("id[connection]");
				cloneSplitRelationshipName = (String) liSplitMap.get("name[connection]");
				Map relAttrMap = DomainRelationship.getAttributeMap(context, cloneSplitRelationshipId);
				addToObjects(context, cloneSplitRelationshipName, sourceSplitLineItem.revise(context)).setAttributeValues(context, relAttrMap);

			}
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Disconnects from this line item each quotation whose supplier response points at companyId.
	 * It then deletes this line item's supplier line items from the first such quotation and marks
	 * the supplier include No in a parsed copy of the XML. If the RTS is in the Sent state, that
	 * quotation's owner is notified. When no quotation matches, nothing further happens.
	 */
	protected void triggerSupplierExclusion(Context context, String companyId)
			throws FrameworkException
	{
		try {
			ContextUtil.pushContext(context);

			StringList objectSelects = new StringList();
			objectSelects.add(SELECT_ID);
			MapList requestToSuppliers = getRequestToSupplier(context, objectSelects, null);
			String requestToSupplierId = null;

			// An empty list means a split line item, so the RTS comes from the base line item.
			if( ( requestToSuppliers == null ) || ( requestToSuppliers.size() == 0 ) ){
				requestToSupplierId = getInfo(context, SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);
			}else{
				requestToSupplierId = (String)((Map)requestToSuppliers.get(0)).get("id");
			}

			// Matches quotations whose supplier response relationship leads to the given company
			// id, written in single quotes.
			String where = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "]." + "to." + "id" + "== '" +companyId+ "'";

			StringList rtsQuotationRelArgs = new StringList();
			rtsQuotationRelArgs.addElement("id[connection]");

			String selectStmt = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name";
			objectSelects.add( selectStmt );

			MapList rtsQuotationList = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_RTS_QUOTATION, objectSelects, rtsQuotationRelArgs, false, true, (short) 1, where, null);
			String rtsQuotationId = null;
			String companyName = null;

			if(rtsQuotationList != null && rtsQuotationList.size() > 0)
			{

				// The first row supplies the quotation id and supplier name used below.
				Hashtable slinfo = (Hashtable) rtsQuotationList.get(0);

				rtsQuotationId = (String) slinfo.get(SELECT_ID);
				companyName = (String) slinfo.get(selectStmt);

				Iterator rtsQIterator = rtsQuotationList.iterator();
				Hashtable rtsQuotationMap = null;

				String rtsQuotRelId = null;

				// disconnect the quotations of the excluded supplier
				while(rtsQIterator.hasNext()){
					rtsQuotationMap = (Hashtable)rtsQIterator.next();					
					rtsQuotRelId = (String)rtsQuotationMap.get("id[connection]");					
					DomainRelationship.disconnect(context, rtsQuotRelId);
				}

				RTSQuotation rtsQuotation = (RTSQuotation)DomainObject.newInstance(context,DomainConstants.TYPE_RTS_QUOTATION,"Sourcing");
				rtsQuotation.setId(rtsQuotationId);

				Document doc = getLineItemDataDocument(context);
				Element rootNode2 = doc.getRootElement();

				//Fetch Key value of line item by which slis are attached to supplier in xml
				String lIkey = rootNode2.getAttributeValue("key");

				//Delete key value slis of specific supplier
				rtsQuotation.deleteSupplierLineItems(context,lIkey);

				//In Line Item , set the specific supplier's include as "No".
				List requestedSuppliers = XMLHelper.findElement( rootNode2, SourcingElement.SUPPLIER_ELEMENT_NAME, "name", companyName );
				if( ( requestedSuppliers != null ) && ( !requestedSuppliers.isEmpty() ) )
				{
					Element supplierElement = (Element)  requestedSuppliers.get( 0 );
					supplierElement.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "No");
				}

				StringList slElements;
				slElements = new StringList(4) ;

				slElements.add(SELECT_LINEITEM_RTS_CURRENT) ;
				slElements.add(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT) ;   
				slElements.add(SELECT_ENTERED_NAME);
				slElements.add(SELECT_PRIMARY_KEY);
				Map mapInfo2 = getInfo(context, slElements);

				String enteredName = (String) mapInfo2.get(SELECT_ENTERED_NAME);
				String primaryKey  = (String) mapInfo2.get(SELECT_PRIMARY_KEY);      
				String rtsState = (String)mapInfo2.get(SELECT_LINEITEM_RTS_CURRENT);
				if(rtsState == null){
					rtsState = (String) mapInfo2.get(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT);
				}

				// Only an RTS in the Sent state triggers the exclusion notice.
				if(rtsState != null && rtsState.equals(STATE_REQUEST_TO_SUPPLIER_SENT))
				{
					Company strOwningCompanyName = Company.getCompanyForKey(context, primaryKey);
					String strCommaSeparatedCompanyNames = strOwningCompanyName.getName();

					rtsQuotation.notifyOwner(context, "emxFramework.Beans.LineItem.SupplierExclusionSubject",new String[] { "type", "name" }, new String[] { TYPE_LINE_ITEM, enteredName },"emxFramework.Beans.LineItem.SupplierExclusionMessage",new String[] { "type", "name" }, new String[] { TYPE_LINE_ITEM, enteredName }, strCommaSeparatedCompanyNames);
				}

			}            
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Puts this line item back into the quotation of supplier objectId: the SourcingRFQQuotation
	 * JPO adds it to the quotation XML. If the RTS is Sent, the quotation owner is notified. A
	 * quotation under another policy is then moved to the RTS quotation policy and given a new
	 * owner.
	 */
	protected void triggerIncludeSupplier(Context context, String objectId)
			throws FrameworkException
	{
		// Default owner when no recipient person is found: the supplier representative role name.
		final String Owner = ROLE_SUPPLIER_REPRESENTATIVE;

		try {
			StringList slSelect = new StringList(8);

			slSelect.add(SELECT_LINEITEM_RTS_CURRENT) ;
			slSelect.add(SELECT_LINEITEM_RTS_NAME);
			slSelect.add(SELECT_LINEITEM_RTS_ID);
			slSelect.add(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT) ;   
			slSelect.add(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_NAME);
			slSelect.add(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);
			slSelect.add(SELECT_ENTERED_NAME);
			slSelect.add(SELECT_PRIMARY_KEY);
			Map mapInfo = getInfo(context, slSelect);
			String strRTSState  = (String) mapInfo.get(SELECT_LINEITEM_RTS_CURRENT);
			String strRTSName   = (String) mapInfo.get(SELECT_LINEITEM_RTS_NAME);
			String strRTSId     = (String) mapInfo.get(SELECT_LINEITEM_RTS_ID);
			String strEnteredName = (String) mapInfo.get(SELECT_ENTERED_NAME);
			String sPrimaryKey     = (String) mapInfo.get(SELECT_PRIMARY_KEY);

			String strCommaSeparatedCompanyNames="";
			Company strOwningCompanyName = Company.getCompanyForKey(context, sPrimaryKey);
			strCommaSeparatedCompanyNames += strOwningCompanyName.getName();

			// A split has no direct RTS, so the state, name and id come from the base line item's
			// RTS instead.
			if(strRTSId == null){
				strRTSState = (String) mapInfo.get(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_CURRENT);
				strRTSName = (String) mapInfo.get(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_NAME);
				strRTSId = (String) mapInfo.get(SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);

			}

			RequestToSupplier requestToSupplier = (RequestToSupplier)RequestToSupplier.newInstance(context, strRTSId, "Sourcing");
			String rtsQuotationId = requestToSupplier.getQuotationBySupplierId(context, "id", objectId);
			StringList listID=new StringList();

			listID.add(getId());
			Map hm=new HashMap();
			hm.put("rtsId", strRTSId);
			hm.put("quotId", rtsQuotationId);
			hm.put("lineItemIds", listID);
			// One line item id per call. A result of 1 is treated as failure and raises the
			// localized IncludeSupplierFailure message.
			if(((Integer)JPO.invoke(context, "SourcingRFQQuotation", null,"updateQuotationXMLWithLineItem", JPO.packArgs(hm))).intValue() == 1){
                String sLanguage = context.getSession().getLanguage();
                String sFailure  = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(sLanguage), "emxSourcing.Common.IncludeSupplierFailure");
                throw new FrameworkException(sFailure);
            }

			RTSQuotation rtsQuotation = (RTSQuotation)RTSQuotation.newInstance(context, rtsQuotationId, "Sourcing");
			// rtsQSate holds the quotation's policy, not its state.
			String rtsQSate = rtsQuotation.getInfo(context, "policy");
			rtsQuotation.open(context);

			if(strRTSState != null && strRTSState.equals(STATE_REQUEST_TO_SUPPLIER_SENT))
			{

				rtsQuotation.notifyOwner(context, "emxFramework.Beans.LineItem.SupplierInclusionSubject",new String[] { "type", "name" }, new String[] { TYPE_LINE_ITEM, strEnteredName },"emxFramework.Beans.LineItem.SupplierInclusionMessage",new String[] { "type", "name" }, new String[] { TYPE_LINE_ITEM, strEnteredName }, strCommaSeparatedCompanyNames);

				if(!rtsQSate.equals(POLICY_RTS_QUOTATION)){

					String contactName = Owner;

					// The recipient of the supplier connection becomes the quotation owner
					StringList relSelect = new StringList(1);
					relSelect.add("attribute[" + ATTRIBUTE_RECIPIENT + "]");


					Organization org = (Organization) Organization.newInstance(context, objectId);
					// Reads the Recipient attribute on the RTS supplier relationship between the
					// company and this RTS, filtered by the RTS id.
					Iterator supplierContactItr = org.getRelatedObjects(context, RELATIONSHIP_RTS_SUPPLIER, "*", EMPTY_STRINGLIST, relSelect, true, false, (short)1, "id == " + requestToSupplier.getId(), "").iterator();

					if(supplierContactItr.hasNext()) {
						String recipient = (String) ((Map)supplierContactItr.next()).get("attribute[" + ATTRIBUTE_RECIPIENT + "]");
						// The recipient becomes the owner only if a Person with that name and
						// revision - exists in the quotation's vault. Otherwise the role name set
						// above is used.
						if(recipient != null && !"".equals(recipient)) {
							// Check to see if person currently exist in the vault of the object
							if(new BusinessObject(TYPE_PERSON, recipient, "-", rtsQuotation.getVault()).exists(context)) {
								contactName = recipient;
							}
						}
					}


					// The policy and owner are changed while the quotation is open; it is closed
					// at the end of the normal path whether or not this branch ran.
					rtsQuotation.setPolicy(context, POLICY_RTS_QUOTATION);
					rtsQuotation.setOwner(contactName);
				}

			}
			rtsQuotation.close(context);

		} catch (Exception ex) { 
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Get the Line Item List
	 */

	public MapList getSupplierLineItemList(Context context, StringList objectSelects,String relationshipPattern, StringList relationshipSelects, String attributePattern)
			throws FrameworkException
	{
		try{
			// Returns supplier line items one level across the supplier buyer line item
			// relationship; exceptions are wrapped.
			return getRelatedObjects(context, RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM, TYPE_SUPPLIER_LINE_ITEM, objectSelects, relationshipSelects, true, false, (short) 1, relationshipPattern, attributePattern);

		}catch(Exception e){
			throw new FrameworkException(e);
		}
	}


	/*
	 * Recalculates the unit price of this line item's SLIs in all the related Quotes
	 * from the unit price formula of the Request To Supplier.
	 */

	public void updateUnitPriceForSupplierLineItems(Context context,String requestToSupplierId) throws FrameworkException {
		// For each quotation of this line item, finds the supplier line item whose refli equals
		// the line item key. It evaluates the RTS unit price formula for that quotation and line
		// item and stores the result as unitprice. All quotations are updated in one transaction.
		try{
			ContextUtil.startTransaction(context, true);

			Document document = getLineItemDataDocument(context);
			double unitPrice = 0.0;
			List listSLI = null;
			String key = null;

			Element rootNode = document.getRootElement();
			String lIObjId = getObjectId();
			String lIkey = rootNode.getAttributeValue("key");
			key = lIkey;
			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			Element firstElement = null;
			
			requestToSupplier.setId(requestToSupplierId);
			String unitCostFormula = requestToSupplier.getUnitPriceFormula(context, false);
			
			StringList allItemIds = getInfoList(context,SELECT_LINE_ITEM_TO_RTS_QUOTATION_ID);
			if(allItemIds == null) {
				allItemIds = new StringList();
			}
			for (Iterator iterator = allItemIds.iterator(); iterator.hasNext();)
			{
			 RTSQuotation quote = (RTSQuotation)RTSQuotation.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
			 String id = (String) iterator.next();
			 quote.setId(id);
				
		     Document docSLI = quote.getSupplierLineItemDataDocument(context);
				
    			Element rootNodeSLI = docSLI.getRootElement();
				//Get Respective SLI of LineItem
				listSLI = XMLHelper.findElement(rootNodeSLI, "sli", "refli", key);
				// A quotation lacking a matching sli makes get(0) throw, which aborts the update
				// for every quotation.
				firstElement = (Element)listSLI.get(0);
				
				unitPrice = Calculator.CalculateExpression(context, id, lIObjId, unitCostFormula ,null);
				// Infinite, NaN and negative results are stored as 0, so -3.5 is written as 0.0. A
				// result of 12 is written as 12.0 by String.valueOf.
				if(Double.isInfinite(unitPrice) || Double.toString(unitPrice).equals("NaN") || unitPrice < 0){   		   			   
					unitPrice = 0;
				}
				//Setting unitPrice in SLI document
				firstElement.setAttribute("unitprice", String.valueOf(unitPrice));
				quote.setSupplierLineItemDataDocument(context, docSLI);
			}
			
			ContextUtil.commitTransaction(context);

		}catch(Exception e){			
			e.printStackTrace();
			ContextUtil.abortTransaction(context);		
			throw new FrameworkException(e);
		}
	}

	/*
	 * Updates the roll-up attributes of all the related Quotes.
	 */

	public void updateRollupsForQuotes(Context context) throws FrameworkException{
		// Asks each quotation of this line item to recompute its roll-up attributes under a pushed
		// context. No transaction is started here, and the pop runs only if the push succeeded.
		boolean bOpen = openObject(context);
		boolean contextPushed = false;
		try {
			ContextUtil.pushContext(context);
			contextPushed = true;

			StringList allItemIds = getInfoList(context,SELECT_LINE_ITEM_TO_RTS_QUOTATION_ID);
			if(allItemIds == null) {
				allItemIds = new StringList();
			}
			for (Iterator iterator = allItemIds.iterator(); iterator.hasNext();)
			{
			RTSQuotation quotation = (RTSQuotation)RTSQuotation.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
			String quotId = (String) iterator.next();
			quotation.setId(quotId);
				quotation.updateRollUpAttributes(context);
			}

		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			closeObject(context, bOpen);
			if (contextPushed) {
				ContextUtil.popContext(context);
			}
		}
	}

	/**
	 * Processes each requested base line item in the quotation's line item info. A new line item
	 * is created under rtsId with the same quantity, unit of measure, required availability,
	 * entered name and description. The quotation links to it through the pass-through
	 * relationship carrying the original line item key. Requested splits of that base are
	 * recreated on it, and attachments are copied.
	 */
	public void createPassThroughLineItems(Context context, String[] lineItemIds, String rtsId, String[] FieldList, String quotationId) throws FrameworkException,Exception{
		RTSQuotation quotParent = (RTSQuotation)DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
		quotParent.setId(quotationId);
		StringList lineItemIdsVec =new StringList();
		// Maps an entry key to a Hashtable of one line item's info; split line items have entries
		// of their own.
		Map liMap = quotParent.getLineItemInfo(context, false);
		DebugUtil.debug("The line ItemInfo map: "+liMap);

		
		for (int i = 0; i < lineItemIds.length; i++) {
			lineItemIdsVec.add(lineItemIds[i]);	
		}
		DebugUtil.debug("liIds---<><>: "+lineItemIdsVec);
		try{
			// Attributes of the line item to be created
			Map hm = new HashMap();
			HashMap lMap = new HashMap();
			HashMap splitLIDetails = new HashMap();
			// Line item id to its key in the line item info map
			HashMap splitHash = new HashMap();
			String i18ReceivingPlant = null;
			String i18EnteredName = null;
			String i18LineItemKey = null;
			String i18Description = null;
			Set keysSet =  null;
			Iterator keysIterator;
			Hashtable liHash;
			Hashtable splitLiHash;
			String nLiId = null;

			// splitHash maps each line item id to its entry key, so a split found by id below can
			// be looked up in liMap.
			keysSet = liMap.keySet();
			for (Iterator iterator = keysSet.iterator(); iterator.hasNext();)
			{
				String key3  = (String) iterator.next();
				splitLiHash = (Hashtable) liMap.get(key3);
				splitHash.put((String) splitLiHash.get("id"), key3);
			}
			DebugUtil.debug("keysSet---<><>: "+keysSet);
			keysIterator = keysSet.iterator();
			while (keysIterator.hasNext())
			{
				// splitLIDetails is cleared for each entry. hm keeps the same map, and its three
				// values are overwritten for each copied line item.
				splitLIDetails.clear();
				liHash = (Hashtable) liMap.get(keysIterator.next());
				DebugUtil.debug("liHash---<><>: "+liHash);
				String id = (String)liHash.get("id");
				// is a base LI not a split
				if((lineItemIdsVec.contains(id)) && (( liHash.get(SELECT_BASE_LINE_ITEM_ID)) == null)){
				hm.put(ATTRIBUTE_ANNUAL_QUANTITY, liHash.get(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY));
				hm.put(ATTRIBUTE_UNIT_OF_MEASURE , liHash.get(SourcingConstants.SELECT_UNIT_OF_MEASURE));
				hm.put(ATTRIBUTE_REQUIRED_AVAILABILITY , liHash.get( SourcingConstants.SELECT_ATTRIBUTE_REQUIRED_AVAILABILITY));
				i18EnteredName  = (String) liHash.get(SourcingConstants.SELECT_ATTRIBUTE_ENTERED_NAME);
				i18LineItemKey  = (String) liHash.get(SourcingConstants.SELECT_LINE_ITEM_KEY);
				i18Description  = (String) liHash.get("description");
				i18ReceivingPlant  = (String) liHash.get(SourcingConstants.SELECT_RECEIVING_PLANT);

					//Create LI
					RequestToSupplier requestToSupplier = (RequestToSupplier) RequestToSupplier.newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
					requestToSupplier.setId(rtsId);
					// lMap is passed empty, while hm carries the quantity, unit of measure and
					// availability attributes.
					nLiId = requestToSupplier.createLineItem(context, i18EnteredName, null, rtsId, lMap, hm, true);

					// Connect the quotation to the new line item
					StringBuffer oQuery1= new StringBuffer(10);
					oQuery1.append("connect " + "bus");
					oQuery1.append(" $1 relationship '");
					oQuery1.append("$2' to ");
					oQuery1.append("$3");
					oQuery1.append(" '");
					oQuery1.append("$4' ");
					oQuery1.append("$5;");
					// Placeholders $1 to $5 are bound to the quotation id, the pass-through
					// relationship, the new line item id, the Line Item Key attribute name and the
					// original key. The new connection therefore records which line item it came
					// from.
					MqlUtil.mqlCommand(context, true, oQuery1.toString(),true,new String[] {quotationId.toString(),RELATIONSHIP_PASS_THROUGH_LINE_ITEM,nLiId,ATTRIBUTE_LINE_ITEM_KEY,i18LineItemKey});

					LineItem newLi = (LineItem) LineItem.newInstance(context, TYPE_LINE_ITEM, "Sourcing") ;
						newLi.setId(nLiId);
						newLi.setDescription(context, i18Description);
						/*--Creation of a new Split and connections--*/
						StringList slinfo = new StringList();
						
						// The split id select yields a StringList for several splits and a String
						// for one; both cases end up in slinfo.
						if (liHash.get(SELECT_LINE_ITEM_SPLIT_ID) instanceof StringList) { 
								slinfo =  ( StringList ) liHash.get(SELECT_LINE_ITEM_SPLIT_ID);
						}
						else if (liHash.get(SELECT_LINE_ITEM_SPLIT_ID) instanceof String) { 
								slinfo.add((String) liHash.get(SELECT_LINE_ITEM_SPLIT_ID));
						}
						if(slinfo!=null && slinfo.size()>0)  {
								 for ( Iterator slInfo = slinfo.iterator(); slInfo.hasNext();) {
								String objSplitLiId = ( String ) slInfo.next();
								
								if (lineItemIdsVec.contains(objSplitLiId)) {
									String key1 = (String) splitHash.get(objSplitLiId);
									Hashtable liHash1 = (Hashtable) liMap.get(key1);
									DebugUtil.debug("key---<><>: "+key1);
									DebugUtil.debug("splitLiHash---<><>: "+liHash1);
									// A null relId sends createSplit down the clone path, creating
									// a new split on newLi with the source split's quantity and
									// plant.
									splitLIDetails.put("relId", null);
				                    splitLIDetails.put(ATTRIBUTE_ANNUAL_QUANTITY, liHash1.get(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY));
				                    splitLIDetails.put(ATTRIBUTE_RECEIVING_PLANT , liHash1.get(SourcingConstants.SELECT_RECEIVING_PLANT));
				                    DebugUtil.debug("The LI is Split:splitLIDetails 12 "+splitLIDetails);
					                    
					                    newLi.createSplit(context, splitLIDetails);
					                    // The base attributes in hm are written onto newLi again
					                    // after each split.
					                    newLi.setAttributeValues(context, hm);
								}
								
							}
						}
				
						DebugUtil.debug("before splitLI: "+splitLIDetails.size());
						// Attachments of the source line item id are synced to the new line item.
						RequestToSupplier.syncAttachments(context, id, nLiId);
					}
			}
		}catch(Exception e){
					e.printStackTrace();
					throw new FrameworkException(e);
				}
	}

	//*** Opens the supplier company of each RTS Quotation of the given Request To Supplier
	public void connectToRSTQuotation(Context context, RequestToSupplier requestToSupplier ) throws Exception {
		// Opens and closes the supplier company of each quotation of the RTS, the same loop create
		// runs. No connection is made here.
		Iterator rtsQuotationItr = requestToSupplier.getInfoList( context, RequestToSupplier.SELECT_RTS_QUOTATION_IDS ).iterator();
		String rtsQuot = null;
		
		while( rtsQuotationItr.hasNext() ){
			rtsQuot = (String) rtsQuotationItr.next();
			RTSQuotation rtsQuotation = (RTSQuotation)RTSQuotation.newInstance(context, rtsQuot, "Sourcing");

			boolean bRTSOpen = rtsQuotation.openObject(context);
			try {
				Organization companyObj = (Organization) Organization.newInstance(context, rtsQuotation.getInfo(context, RTSQuotation.SELECT_FROM_COMPANY_ID));

				companyObj.closeObject(context, companyObj.openObject(context));//adds supplier as new user

			} finally {
				rtsQuotation.closeObject(context, bRTSOpen);
			}
		}

	}

	//*** Connects this line item to each RTS Quotation of the given Request To Supplier
	public void connectToRTSQuotation( Context context, RequestToSupplier requestToSupplier) throws Exception
	{
		// Connects this line item to each quotation of the RTS through the line item quotation
		// relationship. Each quotation is closed in finally with its own open flag.
		Iterator rtsQuotationItr = requestToSupplier.getInfoList( context, RequestToSupplier.SELECT_RTS_QUOTATION_IDS ).iterator();
		String rtsQuot = null;

		while( rtsQuotationItr.hasNext() ){
			rtsQuot = (String) rtsQuotationItr.next();

			RTSQuotation rtsQuotation =(RTSQuotation) RTSQuotation.newInstance(context, rtsQuot, "Sourcing");

			boolean bRTSOpen = rtsQuotation.openObject(context);
			try {
				DomainRelationship.connect(context, this, RELATIONSHIP_LINE_ITEM_QUOTATION, rtsQuotation);
			} finally {
				rtsQuotation.closeObject(context, bRTSOpen);
			}
		}

	}

	/**
	 * Saves the document as the line item data
	 * @throws FrameworkException
	 */
	public void setLineItemDataFromDocument( Context context, Document doc )
			throws FrameworkException
	{
		// Stores the whole document through its root element.
		setLineItemDataFromRootElement( context, doc.getRootElement() );
	}

	/**
	 * @return Document
	 * @throws FrameworkException
	 */
	public Document getLineItemDataDocument( Context context )
			throws FrameworkException
	{
		// Reads the stored XML under a pushed context and parses it. A missing or empty value
		// yields a new document whose root is an empty RFQ_ELEMENT_NAME element, so callers get a
		// root element either way. The returned document is a freshly parsed object; changes take
		// effect only when written back with one of the set methods.
		boolean contextPushed = false;
		try {
			// Push context to super user
			ContextUtil.pushContext(context);
			contextPushed = true;
			String data = getInfo(context, SELECT_ATTRIBUTE_RFQ_LINE_ITEM_DATA);

			Document docRoot = null;
			// Null and empty values both take the first branch.
			if( !( ( data != null ) && ( !"".equals( data ) ) ) ){
				SourcingElement rootElem = new SourcingElement(SourcingElement.RFQ_ELEMENT_NAME);
				docRoot = new Document().setRootElement( rootElem );
			}
			else {
				StringReader reader = new StringReader( data );

				SAXBuilder builder =  new SAXBuilder();
				// External entities are not resolved
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				docRoot = builder.build(reader);
			}

			return docRoot;
		} catch (Exception e ){
			throw new FrameworkException(e);
		} finally {
			if (contextPushed) ContextUtil.popContext(context);
		}
	}

	/**
	 * Adds one split per map entry to a single document in one transaction. Each key names a line
	 * item element, each value holds the split's attributes, and the document is stored once at
	 * the end.
	 */
	public void createSplits(Context pContext,Map iMap) throws FrameworkException {
		try {
			ContextUtil.startTransaction(pContext, true);
			//Get line item data
			Document lineItemDataDoc = getLineItemDataDocument(pContext);
			Element liRoot = lineItemDataDoc.getRootElement();

			String key = null;
			Set lineItemKeys = iMap.keySet();
			Iterator liIterator = lineItemKeys.iterator();
			while (liIterator.hasNext()) {
				key = (String) liIterator.next();
				createSplit(pContext,key,(Map) iMap.get(key),liRoot);
			}

			setLineItemDataFromRootElement(pContext, liRoot);
			ContextUtil.commitTransaction(pContext);
		} catch (Exception e) {
			ContextUtil.abortTransaction(pContext);
			throw new FrameworkException(e);
		}
	}


	/**
	 * Creates a split of the line item element with the given key
	 * 
	 * @param pContext
	 * @param key
	 * @param iMap
	 * @throws FrameworkException
	 */
	public void createSplit(Context pContext,String key,Map iMap) throws FrameworkException {
		// Single-key version: reads the document, adds the split, and stores the document in its
		// own transaction.
		try {
			ContextUtil.startTransaction(pContext, true);

			//Get line item data
			Document lineItemDataDoc = getLineItemDataDocument(pContext);
			Element liRoot = lineItemDataDoc.getRootElement();
			createSplit(pContext,key,iMap,liRoot);
			setLineItemDataFromRootElement(pContext, liRoot);
			ContextUtil.commitTransaction(pContext);
		} catch (Exception e) {
			ContextUtil.abortTransaction(pContext);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Adds a copy of the line item element with the given key, with the map's attributes set, as its child
	 * 
	 * @param pContext
	 * @param key
	 * @param iMap
	 * @param liRoot
	 * @throws FrameworkException
	 */
	private void createSplit(Context pContext,String key,Map iMap,Element liRoot) throws FrameworkException {
		// Builds a path of the form prefix:LINE_ITEM_ELEMENT_NAME[@key=...], with the key passed
		// through CommonElement.dquote. The prefix and colon are left out when the root namespace
		// has none. The found element is cloned, the copy takes the map's attributes, and it is
		// added as a child of the original, so the split sits inside its base element.
		try {
			ContextUtil.startTransaction(pContext, true);

			Namespace ns = liRoot.getNamespace();
			String nsName = ns.getPrefix();
			StringBuffer buff = new StringBuffer(50);
			buff.append(nsName);
			if(!"".equals(nsName)){
				buff.append(":");
			}
			buff.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
			buff.append("[@");
			buff.append("key");
			buff.append("=");
			buff.append(CommonElement.dquote(key));
			buff.append("]");
			CommonElement element = (CommonElement) CommonElement.deref(liRoot,   buff.toString(),  ns);
			SourcingElement split = (SourcingElement) element.clone();
			split.setAttributeFromMap(iMap);
			element.addContent(split);
			ContextUtil.commitTransaction(pContext);
		} catch (Exception e) {
			ContextUtil.abortTransaction(pContext);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Take a root element and save it to the LI xml coulmn
	 * @param context
	 * @param element
	 * @throws FrameworkException
	 */
	public void setLineItemDataFromRootElement( Context context, Element element ) throws FrameworkException
	{
		// Serializes the element and stores it in the RFQ line item data attribute within a
		// transaction.
		try {
			ContextUtil.startTransaction(context, true);
			// History is switched off for the XML write and switched back on in finally, even when
			// the write fails.
			MqlUtil.mqlCommand(context,"history off;",true);

			String data = new XMLOutputter().outputString(element);
			XMLHelper.toXML("LI XML:", element);
			setAttributeValue(context, ATTRIBUTE_RFQ_LINE_ITEM_DATA, data);
		
			ContextUtil.commitTransaction(context);
		} catch (Exception e ){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			
			MqlUtil.mqlCommand(context,"history on;",true);
		}

	}

	/**
	 * This method creates and inserts AG and AGAttr elements in the LineItem document
	 * @param context
	 * @param lineItemTemplateId
	 * @throws FrameworkException
	 */
	public void createAttributeGroup(Context context, String lineItemTemplateId)
			throws FrameworkException
	{
		// Adds the attribute group defined by the template to this line item's XML and stores it.
		// It then writes a history record naming the template, for example Attribute Group
		// [Dimensions] is added; no transaction is started here.
		if (lineItemTemplateId == null){
			throw new IllegalArgumentException(this.getClass().toString() + " null lineItemTemplateId in createAttributeGroup method");
		}

		try {
			Document docLineItem = getLineItemDataDocument(context);
			createAttributeGroup(context, docLineItem, lineItemTemplateId);
			setLineItemDataFromDocument(context, docLineItem);	

			LineItemTemplate priLineItemTemplate = (LineItemTemplate) LineItemTemplate.newInstance(context, DomainConstants.TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
			priLineItemTemplate.setId(lineItemTemplateId);
			String agName = priLineItemTemplate.getInfo(context, LineItemTemplate.SELECT_NAME);
			String newValue = "Attribute Group ["+agName+"] is added";

			String[] args = new String[4];
			String sLanguage = context.getSession().getLanguage();
			String i18History = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", new Locale(sLanguage), "emxFramework.History.create");
			args[0] = getId();
			args[1] = i18History;
			args[2] = null;
			args[3] = newValue;

			JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", args);
		} catch (FrameworkException fe) {
			throw fe;
		} catch (Exception e){
			throw new FrameworkException(e);
		}

	}

	/**
	 * 
	 * This method is useful to call from subclasses. Please avoid calling directly.
	 * 
	 * This method creates and inserts AG and AGAttr elements to the LineItem document
	 * @param lineItemDoc
	 * @param lineItemTemplateId
	 * @throws FrameworkException
	 */
	public void createAttributeGroup(Context context, Document lineItemDoc, String lineItemTemplateId)
			throws FrameworkException
	{
		// Builds the group element from the template and adds it to lineItemDoc's root without
		// storing the document. A group name already present raises an error. For a buyer role,
		// addAGVal places the empty value element; for a supplier role, the RTS places it for
		// supplier scope. The group element itself is added to the root whatever the role.
		if (lineItemTemplateId == null){
			throw new IllegalArgumentException(this.getClass().toString() + " null lineItemTemplateId in createAttributeGroup method");
		}

		try {
			LineItemTemplate priLineItemTemplate = (LineItemTemplate) LineItemTemplate.newInstance(context, DomainConstants.TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
			priLineItemTemplate.setId(lineItemTemplateId);
			String scope = priLineItemTemplate.getInfo(context, LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);
			String role = priLineItemTemplate.getInfo(context, LineItemTemplate.SELECT_USER_SYMBOLIC_NAME);

			Element rootElement = lineItemDoc.getRootElement();
			Namespace ns = rootElement.getNamespace();

			SourcingElement valElement = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, ns);
			SourcingElement agElement = XMLHelper.generateAGElem(this, context, lineItemTemplateId, valElement, ns);
			String newAgName = agElement.getAttributeValue("name");
			List agList = XMLHelper.findAGElement(rootElement, "name", newAgName);

			if (agList != null && agList.size() >0)
			{
				throw new FrameworkException("Attribute Group already exists in this Line Item");
			}
			XMLHelper.toXML("LI XML", rootElement);
			String agKey = (String) rootElement.getAttributeValue("key");

			// The role text is searched, not compared. A role containing Buyer takes the first
			// branch even if it also contains Supplier, and a null role throws and is wrapped.
			if( role.indexOf("Buyer") != -1 ){
				addAGVal(context, rootElement, scope, ns, valElement, newAgName);
			}else if( role.indexOf("Supplier") != -1 ){
				String rtsId = getInfo(context,SELECT_RTS_ID);
				if( rtsId == null ){
					rtsId = getInfo(context,SELECT_LINE_ITEM_SPLIT_REQUEST_TO_SUPPLIER_ID);
				}
				RequestToSupplier requestToSupplier = (RequestToSupplier) RequestToSupplier.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
				requestToSupplier.setId(rtsId);
				requestToSupplier.createAttributeGroupForSupplierScope(context, ns, valElement, agElement, null, agKey, null);
			}

			rootElement.addContent(agElement);

		} catch (FrameworkException fe) {
			throw fe;
		} catch (Exception e){
			throw new FrameworkException(e);
		}
	}

	/**
	 * 
	 * This method will addAGVal to the root element of the lineitem document
	 * @param agScope
	 * @param ns
	 * @param agElement
	 * @param newAgName
	 * @throws FrameworkException
	 */
	public void addAGVal(Context context, String agScope, Namespace ns, Element agElement, String newAgName)
			throws FrameworkException
	{
		// Reads the stored document and adds the values to its root through the six-argument
		// overload.
		addAGVal(context, getLineItemDataDocument(context).getRootElement(), agScope, ns, agElement, newAgName);
	}

	/**
	 * 
	 * This method removes AG from lineitem
	 * @param rootElement
	 * @param origAgName name of the AG to be removed
	 * @param origAgType type of the AG to be removed
	 * @param newAgKey AG key to be referenced instead
	 * @param oldAGAtrrMap to map all old attribute values from ag element
	 * @param newAGAtrrMap to build from attr values from old ag
	 * @return the key of the removed AG, or null if none was removed
	 * @throws FrameworkException
	 */
	public String detachAGFromLineItem(Context context, Element rootElement, String origAgName, String origAgType, String newAgKey, HashMap oldAGAtrrMap , HashMap newAGAtrrMap) throws FrameworkException
	{
		// Removes every attribute group element named origAgName whose type equals origAgType or
		// is absent. Returns the key of the last one removed, or null if none matched. Before
		// removal, each child attribute with a name, a key and an entry in oldAGAtrrMap is
		// recorded in newAGAtrrMap under the child's key. Afterwards, value elements that
		// referenced the old group key are pointed at newAgKey, and their attribute references are
		// replaced through newAGAtrrMap.
		try {
			String LIOldAGKey = null;

			boolean bAGremoved = false;
			//If AG exists then remove AG and get all old value and attribute values
			List LIAgValList = XMLHelper.findElement(rootElement, SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME, "name", origAgName);
			if (LIAgValList != null && LIAgValList.size() >0)
			{
				Iterator agValItr = LIAgValList.iterator();
				while(agValItr.hasNext())
				{
					Element agVal = (Element)agValItr.next();
					
					String agType = agVal.getAttributeValue( SourcingElement.TYPE_ATTRIBUTE_NAME );
					  
					List children = agVal.getChildren();
					Element childElement = null;
					String agAttrName = null, agAttrKey, agAttrval;

					if (agType != null && !agType.equals(origAgType)) {continue;}
					
					bAGremoved = true;
					LIOldAGKey = agVal.getAttributeValue("key");

					Iterator childIter = children.iterator();

					while( childIter.hasNext() )
					{
						childElement = (Element) childIter.next();

						agAttrName = childElement.getAttributeValue( "name" );
						agAttrKey = childElement.getAttributeValue( "key" );
						if(agAttrName!=null && agAttrKey !=null){
							// Example: a child named Weight with key k7 and oldAGAtrrMap
							// {Weight=n3} puts k7=n3. A value child referencing k7 is then
							// rewritten to reference n3.
							agAttrval = (String)oldAGAtrrMap.get(agAttrName);
							if(agAttrval==null)
								continue;
							newAGAtrrMap.put(agAttrKey, agAttrval);
						}
					}
					rootElement.removeContent(agVal);
				}

			}
			if(bAGremoved){
				if(LIOldAGKey!=null){
					//to  over ride all old AGKey with new AGKey
					List LIAgAGValList = XMLHelper.findAGValElement(rootElement, SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, LIOldAGKey);
					if(LIAgAGValList != null){
						for(int i1=0; ((LIAgAGValList!=null) && (i1 < LIAgAGValList.size())); i1++ ){
							Element liagAgValList = (Element)LIAgAGValList.get(i1);
							liagAgValList.setAttribute( SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME , newAgKey );

							List LIAgAgValAttList = liagAgValList.getChildren();
							Element  LIAgAgValAtt = null;

							for (Iterator i2 = LIAgAgValAttList.iterator(); i2.hasNext(); )
							{
								LIAgAgValAtt = (Element) i2.next();

								Attribute agAttrKey = LIAgAgValAtt.getAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
								if (agAttrKey == null) continue;

								String newAgAttrVal = (String)newAGAtrrMap.get(agAttrKey.getValue());
								if(newAgAttrVal==null) continue;
								LIAgAgValAtt.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, newAgAttrVal);
							}
						}

					}
				}
			}else{
				LIOldAGKey = null;
			}
			return LIOldAGKey;
		} catch (Exception ex){
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}
	}

	/**
	 * 
	 * This method is useful to call from subclasses. Please use
	 * rootElement object in subclasses
	 * 
	 * This method will addAGVal to lineitem, or to each of its suppliers for a supplier specific scope
	 * @param rootElement
	 * @param agScope
	 * @param agElement
	 * @param newAgName
	 * @throws FrameworkException
	 */
	public void addAGVal(Context context, Element rootElement, String agScope, Namespace ns, Element agElement, String newAgName)
			throws FrameworkException {
		// A scope containing Specific puts a copy of the value element under each line item
		// supplier element, and adds none when there are no suppliers. Any other scope puts one
		// copy under the root. A null scope throws and is wrapped.
		try {

			List lineItemSupplierList = null;

			DebugUtil.debug("lineItem agScope "+agScope);
			if(agScope.indexOf("Specific")!=-1) {


				lineItemSupplierList = XMLHelper.findAllLISupplierElements(ns.getPrefix(), rootElement);
				Iterator lIter = lineItemSupplierList.iterator();
				DebugUtil.debug("lineItem list"+lineItemSupplierList.size());
				while( lIter.hasNext() )
				{
					Element liSuppResp = (Element) lIter.next();
					liSuppResp.addContent((Element) agElement.clone());
				}
			}else{           
				rootElement.addContent((Element) agElement.clone());
			}
		} catch (Exception ex){
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}
	}


	/**
	 * Lists the attribute groups of the RFQ header and of this line item, with RFQ groups first.
	 * Each map carries the group's XML attributes, IS_DEFAULT, a filled/total STATUS, and AGLevel
	 * set to RFQ or LI. rtsOrQuotId is used as a request to supplier id.
	 */
	public MapList getAttributeGroupsForExport(Context context,String rtsOrQuotId)
	throws FrameworkException{

		MapList attrGrpList =  new MapList();
		MapList quotAttrGrpList =  new MapList();
		try{
			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			requestToSupplier.setId(rtsOrQuotId);
			Document docRfq = requestToSupplier.getRFQHeaderDataDocument(context);
			Element rootNodeRfq = docRfq.getRootElement();
			Document liDoc = getLineItemDataDocument(context);
			Element rootElementLi = liDoc.getRootElement();
			// //sc:ag finds group elements at any depth, using the sc prefix.
			List<Element> agListRFQ = CommonElement.findElems(rootNodeRfq, "//sc:ag");
			List<Element> agListLI = CommonElement.findElems(rootElementLi, "//sc:ag");
			
			MapList agListRFQMap  =  new MapList();
			MapList agListLIMap  =  new MapList();
			checkForAttributeGroups(context,agListRFQ,agListRFQMap,rootElementLi,true,null,null);
			checkForAttributeGroups(context,agListLI,agListLIMap,rootElementLi,false,null,null);

			for( int count = 0; count < agListRFQMap.size(); count++ ) {
				Map templateAttrGroupMap  = (Map) agListRFQMap.get(count);           
				templateAttrGroupMap.put("AGLevel","RFQ");
				agListRFQMap.set(count,templateAttrGroupMap);
			}

			for( int count = 0; count < agListLIMap.size(); count++ ) {
				Map templateAttrGroupMap  = (Map) agListLIMap.get(count);           
				templateAttrGroupMap.put("AGLevel","LI");
				agListLIMap.set(count,templateAttrGroupMap);
			}
			quotAttrGrpList.addAll(agListRFQMap);
			quotAttrGrpList.addAll(agListLIMap);

			DebugUtil.debug("RFQList -> "+agListRFQMap.toString());
			DebugUtil.debug("LIMapList -> "+agListLIMap.toString());
			attrGrpList = quotAttrGrpList;
		}catch(FrameworkException fe){
			throw fe;
		}catch(Exception e){
			throw new FrameworkException(e);
		}

		return attrGrpList;
	}

	/**
	 * Reads the RFQ header of the given RTS and delegates.
	 */
	public MapList getAllAttributeGroups( Context context, String requestToSupplierId)
	throws FrameworkException
	{
		try {
			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			requestToSupplier.setId(requestToSupplierId);
			Document rfqDoc = requestToSupplier.getRFQHeaderDataDocument(context);

			return getAllAttributeGroups( context, rfqDoc.getRootElement());
		} catch (Exception e ){
			e.printStackTrace();
			throw new FrameworkException(e);
		}

	}

	/**
	 * Returns the status of the header groups and then this line item's groups. Both are counted
	 * against values held in the line item XML.
	 */
	public MapList getAllAttributeGroups( Context context, Element rootRfqElement)
	throws FrameworkException
	{
		MapList lineItemAttrGrp = null;
		try{
			lineItemAttrGrp = new MapList();
			Document docLineItem = getLineItemDataDocument(context); 
			Element rootElementLi = docLineItem.getRootElement();

			//Fetch all the Attribute group elements, the xpath will fetch the AG from any level of the XML
			List<Element> agListRFQ = CommonElement.findElems(rootRfqElement, "//sc:ag");
			List<Element> agListLI = CommonElement.findElems(rootElementLi, "//sc:ag");
			checkForAttributeGroups(context,agListRFQ,lineItemAttrGrp,rootElementLi,true,null,null);
			checkForAttributeGroups(context,agListLI,lineItemAttrGrp,rootElementLi,false,null,null);
		} catch (FrameworkException fe) {
			fe.printStackTrace();
			throw fe;
		} catch (Exception e ){
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return lineItemAttrGrp;
	}

	/**
	 * Collects what a supplier can see: groups with the supplier role, plus buyer groups whose
	 * scope is set and not Private, from the RFQ header and the line item. Status is counted
	 * against the supplier's quotation. Header groups are matched to the supplier by name; line
	 * item groups are not.
	 */
	public MapList getSupplierValidAttributeGroups( Context context, String requestToSupplierId, String rtsQuotationId)
	throws FrameworkException
	{
		MapList lineItemAttrGrp = null;
		try{
			lineItemAttrGrp = new MapList();

			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			requestToSupplier.setId(requestToSupplierId);
			Document rfqDoc = requestToSupplier.getRFQHeaderDataDocument(context);

			Element rootElementRfq = rfqDoc.getRootElement();
			List<Element> roleAgSupplier = null;

			//Fetch all the Role based attribute group elements
			roleAgSupplier = XMLHelper.findAGElement(rootElementRfq, "role", "role_Supplier");
			updateBuyerScopeAGForSupplier( roleAgSupplier, XMLHelper.findAGElement(rootElementRfq, "role", "role_Buyer") );

			Document docLineItem = getLineItemDataDocument(context);
			Element rootElementLi = docLineItem.getRootElement();
			List<Element> roleLIAgSupplier = null;

			roleLIAgSupplier = XMLHelper.findAGElement(rootElementLi, "role", "role_Supplier");
			updateBuyerScopeAGForSupplier( roleLIAgSupplier, XMLHelper.findAGElement(rootElementLi, "role", "role_Buyer") );

			//Find out supplier name from quotation ID
			RTSQuotation rfqQuotation = (RTSQuotation)  DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
			rfqQuotation.setId(rtsQuotationId);

			String supplierName = rfqQuotation.getSupplierNameforQuotation(context);

			//Fetch proposal/quotation elements from supplier line item
			Element sLiElem = rfqQuotation.getSupplierLineItemElement(context, "refli", rootElementLi.getAttributeValue("key"));

			checkForAttributeGroups(context,roleAgSupplier,lineItemAttrGrp,rootElementLi,true,sLiElem,supplierName);
			checkForAttributeGroups(context,roleLIAgSupplier,lineItemAttrGrp,rootElementLi,false,sLiElem,null);


		}catch (FrameworkException fe) {
			throw fe;
		} catch (Exception e){
			throw new FrameworkException(e);
		}
		return lineItemAttrGrp;

	}
	/**
	 * Appends to roleAgSupplier each buyer group whose scope attribute is present and does not
	 * contain Private. Groups without a scope are left out.
	 */
	private void  updateBuyerScopeAGForSupplier(List roleAgSupplier,List buyerAGList)
	{
		Iterator agItr = buyerAGList.iterator();
		while( agItr.hasNext() )
		{
			Element el = (Element) agItr.next();

			String scope = el.getAttributeValue(SourcingElement.SCOPE_ATTRIBUTE_NAME);

			if ((scope == null) || (scope.indexOf("Private") != -1)) 
				continue;
			roleAgSupplier.add(el);
		}
	}

	/**
	 * @param context: eMatrix Context is passed.
	 * @param roleAgSupplier: List of the AG elements whose details and fill status are collected
	 * @param lineItemAttrGrp: The MapList the details are added to.
	 * @param rootElementLi: The root element of the LineItem document
	 * @param IsRFQ: Whether the AGs come from the RFQ document
	 * @param sLiElem : The sli element of the Supplier, used for AGs of a role other than Buyer
	 * @param supplierName : For specific Scope, the supplier whose AG values are counted
	 */

	private void checkForAttributeGroups(Context context, List roleAgSupplier, MapList lineItemAttrGrp, Element rootElementLi, boolean IsRFQ, Element sLiElem,String supplierName)
	throws FrameworkException
	{
		// Adds one map to lineItemAttrGrp for each group element. The map holds the group's XML
		// attributes, IS_DEFAULT (Yes for RFQ groups) and STATUS as filled/total over the value
		// children found. Where the values are read depends on the role, sLiElem and supplierName,
		// as the branches below show.
		Iterator agItr = null;
		Element el = null;
		String refid = null;
		String name = null;
		String role = null;
		String type = null;
		String scope = null;
		String key = null;

		int filledCount = 0;
		int totalCount = 0;
		HashMap hMap = null;
		// typeInfoMap collects attribute key to data type across all groups in the list. It is
		// filled from each group's children before that group's values are counted.
		HashMap<String,String> typeInfoMap = new HashMap<String,String>();
		agItr = roleAgSupplier.iterator();
		while( agItr.hasNext() )
		{
			hMap = new HashMap();
			el = (Element) agItr.next();

			refid = el.getAttributeValue("key");
			role = el.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME);
			scope = el.getAttributeValue(SourcingElement.SCOPE_ATTRIBUTE_NAME);
			XMLHelper.getXMLAttributeValues(el, hMap);

			// Get the data types of the AG attributes
			List children = el.getChildren();
			if (children != null && !children.isEmpty())
			{
				ListIterator agattribListIter = children.listIterator();
				type = null;
				while( agattribListIter.hasNext() )
				{
					el = (Element) agattribListIter.next();
					name = el.getAttributeValue("name");
					key = el.getAttributeValue("key");
					// The attribute name goes through the schema property lookup before its
					// definition is read. A null result leaves that key without a type, so its
					// values are counted like text.
					Map typeInfoList = AttributeMaster.getAttributeInfo( context, PropertyUtil.getSchemaProperty(context,name) );

					if( typeInfoList != null){
						type = (String) typeInfoList.get( "type" );
						typeInfoMap.put(key , type);
					}
				}
			}
			
			if( IsRFQ ){
				hMap.put( "IS_DEFAULT" , "Yes");
			}else{
				hMap.put( "IS_DEFAULT" , "No");
			}
			DebugUtil.debug("hMap---"+hMap);
			DebugUtil.debug("sliElement---"+sLiElem);
			DebugUtil.debug("role---"+role);
			try{
				List agValList = null;
				// A non-buyer group with a supplier line item reads its values from the quotation.
				// Otherwise, when a supplier name is given, a Specific or unscoped group reads
				// that supplier's values in the line item. Any other case reads the line item's
				// own values.
				if((sLiElem!=null) && ((role!=null)  && (role.indexOf("Buyer")==-1))){
					//Find out the LI's AG data of the supplier Quotation
					agValList = XMLHelper.findAGValElement(sLiElem, SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, refid);
				} else if (( supplierName != null ) && (!supplierName.equals(""))) {

					if ((scope == null) || (scope.indexOf("Specific") != -1)) {
						//Find out the RFQ's AG data for the specific supplier
						agValList = XMLHelper.findSupplierSpecificAgElement(rootElementLi, SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, refid, supplierName);	
					}
					else {
						agValList = XMLHelper.findAGValElement(rootElementLi, SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, refid);
					}
				}else {
					//Find out the RFQ's AG data for the Supplier at the Header/RFQ.
					agValList = XMLHelper.findAGValElement(rootElementLi, SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, refid);
				}
				DebugUtil.debug("agValList---"+agValList);
			    
				Iterator childItr2 = null;

				String attrValue = null;
				String keyref = null;
				totalCount = 0;
				filledCount = 0;
				if(agValList!=null && agValList.size()>0){
					for(Iterator agValItr = agValList.iterator();agValItr.hasNext();){
						Element agValElement = (Element)agValItr.next();
						Element parentNode  = agValElement.getParentElement();
						
						// Skip the values of excluded suppliers
						if( ( SourcingElement.SUPPLIER_ELEMENT_NAME.equals( parentNode.getName() ) ) &&  ! ("Yes".equals( parentNode.getAttributeValue( SourcingElement.INCLUDE_ATTRIBUTE_NAME ) ) )  )
						{
							continue;
						}
						List agValChilds = agValElement.getChildren();
						// Every child counts toward the total, filled or not.
						totalCount = totalCount + (agValChilds.size());
						childItr2 = agValChilds.iterator();
						while (childItr2.hasNext())
						{
							Element agValChildEle =(Element)childItr2.next();
							attrValue = agValChildEle.getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);
							keyref = agValChildEle.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
							// Blank values are not filled. For integer and real attributes, -1 is
							// not filled and an unparsable value is. For example, values 5, blank
							// and -1 in an integer group give STATUS 1/3.
							if(attrValue!=null && !("".equals(attrValue.trim()))){
								//An integer or real value of -1 counts as not filled
									if(("integer".equals(typeInfoMap.get(keyref))) || ("real".equals(typeInfoMap.get(keyref))))
									{
										try{
											float checker = Float.parseFloat(attrValue);
												if(checker!=-1)
												{
													filledCount++;
												}
										}catch(Exception e){
											filledCount++;
										}	
									}else
									{
										filledCount++;
									}
							}
						}
					}
				}
				
				hMap.put("STATUS",String.valueOf(filledCount+"/"+totalCount));


			}catch (Exception excep){
				throw new FrameworkException(excep);
			}

			lineItemAttrGrp.add( hMap );
		}

	}


	/**
	 * This method will return a map list of the UDAs of the LineItem's SLI in the given quotation.
	 * @param context
	 * @param requestToSupplierId
	 * @param rtsQuotationId
	 * @return MapList
	 * @throws FrameworkException
	 */
	public MapList getSLIUDAs( Context context, String requestToSupplierId, String rtsQuotationId)
	throws FrameworkException
	{
		// Finds this line item's supplier line item in the quotation by the line item key and
		// summarizes its UDAs.
		MapList lineItemUDAs = null;


		try{
			lineItemUDAs = new MapList();

			Document docLineItem = getLineItemDataDocument(context);
			Element rootElementLi = docLineItem.getRootElement();

			String lIkey = rootElementLi.getAttributeValue("key");

			RTSQuotation rfqQuotation = (RTSQuotation)  DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
			rfqQuotation.setId(rtsQuotationId);
			//Fetch proposal/quotation elements from supplier line item
			Element sLiElem = rfqQuotation.getSupplierLineItemElement(context, "refli", lIkey);
			checkForUDAs( context, lineItemUDAs, sLiElem );
		} catch (FrameworkException fe) {
			throw fe;
		}catch (Exception e){
			throw new FrameworkException(e);
		}

		return lineItemUDAs;
	}

	/**
	 *  This method will check for the all the UDAs of the SLI and then put on the maplist
	 *  To display in the UI the same.
	 * @param context
	 * @param lineItemAttrGrp
	 * @param sliElem
	 * @throws FrameworkException
	 */
	public void checkForUDAs(Context context, MapList lineItemAttrGrp, Element sliElem )
	throws FrameworkException
	{
		// Counts the direct uda children of sliElem by type and adds one map per type present, in
		// the order R, NR, Misc. Each map holds the key, STATUS as filled/total, the supplier role
		// name and the localized description. R and NR values count as filled unless empty or 0.0,
		// so 0.0 and 12.5 give 1/2. Misc counts any non-empty value, including 0.0.
		try {
			Element uda = null;
			int reccount = 0;
			int recfilledCount = 0;
			int nreccount = 0;
			int nrecfilledCount = 0;
			int misccount = 0;
			int miscfilledCount = 0;
			String owner = null;
			HashMap hMap = null;

			String language  = context.getSession().getLanguage();
			String i18Amt =  EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language), "emxSourcing.AdditionalAttributes.UserDefinedAttributes");

			// Count the UDAs of each type and how many of them are filled
			Iterator childList  = (Iterator) sliElem.getChildren("uda", sliElem.getNamespace()).iterator();
			String udaTrackType = "";
			String  value1 = "";
			while (childList.hasNext()) {
				uda = (Element) childList.next();

				udaTrackType = uda.getAttributeValue("type");
				if(udaTrackType!=null && udaTrackType.equals("R")){
					reccount++;
					value1 = uda.getAttributeValue("value");
					if((value1!=null) && (!value1.equals("")) && (!value1.equals("0.0"))){
						recfilledCount++;
					}
				}

				if(udaTrackType!=null && udaTrackType.equals("NR")){
					nreccount++;
					value1 = uda.getAttributeValue("value");
					if((value1!=null) && (!value1.equals("")) && (!value1.equals("0.0"))){
						nrecfilledCount++;
					}
				}

				if(udaTrackType!=null && udaTrackType.equals("Misc")){
					misccount++;
					value1 = uda.getAttributeValue("value");
					if((value1!=null) && (!value1.equals(""))){
						miscfilledCount++;
					}
				}
			}

			hMap = new HashMap();
			// role_Supplier is resolved once through getSchemaProperty and shared by all maps.
			owner = PropertyUtil.getSchemaProperty(context, "role_Supplier");
			if(reccount>0){
				hMap.put("key", "R");
				hMap.put("STATUS",String.valueOf(recfilledCount+"/"+reccount));
				hMap.put("role", owner);
				hMap.put("description", i18Amt);
				lineItemAttrGrp.add(hMap);
			}
			if(nreccount>0){
				hMap = new HashMap();
				hMap.put("key", "NR");
				hMap.put("STATUS",String.valueOf(nrecfilledCount+"/"+nreccount));
				hMap.put("role", owner);
				hMap.put("description", i18Amt);
				lineItemAttrGrp.add(hMap);
			}
			if(misccount>0){
				hMap = new HashMap();
				hMap.put("key", "Misc");
				hMap.put("STATUS",String.valueOf(miscfilledCount+"/"+misccount));
				hMap.put("role", owner);
				hMap.put("description", i18Amt);
				lineItemAttrGrp.add(hMap);
			}
		} catch (Exception e){
			throw new FrameworkException(e);
		}

	}

	/**
	 * This returns the attribute group information based on AG key
	 * @param context
	 * @param requestToSupplierId
	 * @param agKey
	 * @return
	 * @throws FrameworkException
	 */
	public HashMap getAttributeGroupInfo( Context context, String requestToSupplierId, String agKey)
	throws FrameworkException
	{
		// Looks the key up in this line item's XML first, and falls back to the RTS header when
		// the result is null or empty.
		HashMap agMap = null;

		Document lineItemDoc = getLineItemDataDocument(context);
		agMap = XMLHelper.getAttributeGroupInfo(lineItemDoc, agKey);

		if((agMap == null) || (agMap.isEmpty())){
			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			requestToSupplier.setId(requestToSupplierId);
			agMap = requestToSupplier.getAttributeGroupInfo(context, agKey);
		}

		return agMap;
	}

	/**
	 * Sets the AG attribute values in the LI document and logs the change in the history
	 * @param context
	 * @param agScope
	 * @param agName
	 * @param rtsQotId
	 * @param choiceValueMap
	 */
	public void setAGAttributeValues(Context context, String agScope, String agName, String rtsQotId, HashMap choiceValueMap)
	throws FrameworkException
	{

		// Applies choiceValueMap to the group's values and stores the line item XML, all in one
		// transaction. It then passes the old and new documents, plus the RFQ header, to
		// SourcingUtil.logHistory. The clone taken first serves as the before-image.
		try {
			ContextUtil.startTransaction(context, true);
			RequestToSupplier rts = (RequestToSupplier) DomainObject.newInstance( context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
			rts.setId(rtsQotId);	
			Document rtsDoc = rts.getRFQHeaderDataDocument(context);
			Document liDoc = getLineItemDataDocument(context);

			Document  old_LIDoc = null;
			old_LIDoc = new Document();
			old_LIDoc = (Document)liDoc.clone();

			setAGAttributeValues(liDoc,agScope,agName,rtsQotId,choiceValueMap);

			Document  newLIXML = liDoc;
			setLineItemDataFromDocument(context,liDoc );	
			if(SourcingUtil.logHistory(context, old_LIDoc,newLIXML, rtsDoc, agScope, getId(),agName)){
				DebugUtil.debug("Line item history log update for agKey:"+agScope);
			}

			ContextUtil.commitTransaction(context);

		} catch( FrameworkException fe ) {
			ContextUtil.abortTransaction(context);
			throw fe;
		} catch( Exception e ) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}


	public void  setAGAttributeValues(Document liDoc, String agScope, String agName, String rtsQotId, HashMap choiceValueMap)
	throws FrameworkException
	{
		// Only the first matching value element is changed. Each child whose attribute reference
		// is a key of choiceValueMap with a non-null value takes that value, so {k1=Red} sets the
		// k1 child to Red. Other children keep their values.
		try {
			List<Element> agList = XMLHelper.findAGVal(liDoc.getRootElement(), agScope,agName);

			if(agList.size()>0)
			{
				Element agElem = agList.get(0);
				List<Element> ageList = agElem.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME,liDoc.getRootElement().getNamespace());
				Iterator agItr = ageList.iterator();
				Element agElementVal = null;
				String attrKey = null;
				while( agItr.hasNext() )	
				{
					agElementVal = (Element) agItr.next();
					attrKey = null;
					attrKey = agElementVal.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
					if(attrKey!=null && choiceValueMap.get(attrKey)!=null )
					{
						agElementVal.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, (String)choiceValueMap.get(attrKey));
					}
				}

			}

		}catch(Exception e){
			e.printStackTrace();
			throw new FrameworkException(e);
		}


	}

	/**
	 * Get the attribute details from the setup
	 * @param context
	 * @param agKey
	 * @param requestToSupplierId
	 * @param quotationId
	 * @return
	 * @throws FrameworkException
	 */
	public MapList getAttributeDetails( Context context, String agKey, String requestToSupplierId, String quotationId) throws FrameworkException
	{
		// Returns the attribute definitions of group agKey, each with its current value added. The
		// group is looked up in the RFQ header, then in the line item; if it is in neither, an
		// empty list is returned.
		MapList attrDetails = null;

		try{
			attrDetails = new MapList();
			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			requestToSupplier.setId(requestToSupplierId);
			Document rfqDoc = requestToSupplier.getRFQHeaderDataDocument(context);

			Document docLineItem = getLineItemDataDocument(context);
			//Find Attribute Group out of RFQ
			List  agNode = XMLHelper.findAGElement(rfqDoc.getRootElement(),"key",agKey);
			if(agNode.isEmpty())
			{
				//Could be from Line Item xml
				agNode = XMLHelper.findAGElement(docLineItem.getRootElement(),"key",agKey);
				if(agNode.isEmpty())
				{
					DebugUtil.debug("AG key not found neither in header nor in LineItem");
					return attrDetails;
				}

			}
			// Get attribute Group
			Element ageEle = (Element) agNode.get(0);

			String roleName = ageEle.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME);
			String agScope = ageEle.getAttributeValue(SourcingElement.SCOPE_ATTRIBUTE_NAME);
			HashMap<String, String> agMap = new HashMap<String, String>();
			List<Element> refAgList = null;
			//Determine the role attribute of the attribute group.
			if("role_Buyer".equals(roleName))
			{
				XMLHelper.toXML("getAttributeDetails liXML:", docLineItem.getRootElement() );
				//If scope is other than "Specific" then the XML element will be under LineItem
				//else under the Supplier
				if((agScope !=null) && (agScope.indexOf("Specific") == -1)){
					refAgList = XMLHelper.findAGVal(docLineItem.getRootElement(),agKey,null);
				} else {
					refAgList = XMLHelper.findAGVal(docLineItem.getRootElement(),agKey,quotationId);
				}
			}
			else if ("role_Supplier".equals(roleName))
			{
				RTSQuotation rfqQuotation = requestToSupplier.getQuotation( context, quotationId);
				if(rfqQuotation!=null){
					String liKey  = docLineItem.getRootElement().getAttributeValue("key");

					Document sliDoc = rfqQuotation.getSupplierLineItemDataDocument(context);
					refAgList = XMLHelper.findAGVal(sliDoc.getRootElement(),agKey,null,liKey,true);
				}
			}

			DebugUtil.debug("getAttributeDetails refAg Match count:"+(refAgList == null ? 0 : refAgList.size()));

			List<Element> ageVal = null;
			Element ageElermentVal = null;
			Element agEleVal = null;
			Iterator agValItr = null;
			Namespace ns = null;

			String attrValue = null;
			// agMap maps attribute key to value, taken from the first matching value element.
			if((refAgList!=null) && (refAgList.size() > 0)){
				ageElermentVal  = refAgList.get(0);
				ns = docLineItem.getRootElement().getNamespace();
				ageVal = ageElermentVal.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME,ns);
				for(int count=0; count<ageVal.size(); count++)
				{
					agEleVal  = ageVal.get(count);
					attrValue = agEleVal.getAttributeValue(SourcingElement.VALUE_ATTRIBUTE_NAME);
					agMap.put(agEleVal.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME), attrValue);
				}
			}

			// Check for LI attribute group info
			boolean foundAttrs = false;
			// Definitions come from the RFQ header if found there, else from the line item. Each
			// then gets its value by key, or null when no value was found.
			foundAttrs  = XMLHelper.getAttributeDetails(rfqDoc, agKey, attrDetails);
			if(!foundAttrs){
				foundAttrs  = XMLHelper.getAttributeDetails(docLineItem, agKey, attrDetails);
			}

			if(!foundAttrs){
				return attrDetails;
			}
			for(agValItr = attrDetails.iterator(); agValItr.hasNext();){
				HashMap choiceMap = (HashMap)agValItr.next();
				String attrKeyValue = agMap.get((String)choiceMap.get("key"));
				choiceMap.put(SourcingElement.VALUE_ATTRIBUTE_NAME,attrKeyValue);
			}


		}catch(FrameworkException e){
			e.printStackTrace();

			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new FrameworkException(e);
		}

		return attrDetails;
	}

	public MapList getAttributeFlags(Context context,String agKey) throws FrameworkException {

		// Uses the stored line item XML.
		return getAttributeFlags(context, getLineItemDataDocument(context).getRootElement(), agKey);

	}
	public MapList getAttributeFlags(Context context,Element lineItemElement,String agKey) throws FrameworkException {
		MapList attrList = new MapList();

		HashMap alMap = null;

		try{
			// Each attribute child of the first group with that key becomes a map of its XML
			// attributes; an unknown key gives an empty list.
			List aag = XMLHelper.findAGElement(lineItemElement, "key", agKey);

			//To get the set of AG Attributes as applicable name, flag
			if(aag.size()>0)
			{
				String aatElement1 = SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME;
				List aatList = ((Element)aag.get(0)).getChildren(aatElement1,lineItemElement.getNamespace());

				for(int ac=0;ac<aatList.size();ac++){
					alMap = new HashMap();
					XMLHelper.getXMLAttributeValues( (Element)aatList.get(ac), alMap );
					attrList.add( alMap );
				}
			}
		}catch (Exception e){
			throw new FrameworkException(e);
		}
		return attrList;
	}

	public MapList getAttributeFlags(Context context,Element lineItemElement,String agKey,String requestToSupplierId) throws Exception {
		try {
			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			requestToSupplier.setId(requestToSupplierId);
			Document rfqDoc = requestToSupplier.getRFQHeaderDataDocument(context);
			return getAttributeFlags(context,lineItemElement,agKey,rfqDoc.getRootElement());
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

    /**
     * Line item flags take precedence. When the line item has none for agKey, the group in
     * rootElement is used instead, and each map then carries only name, the required flag and key.
     */
    public MapList getAttributeFlags(Context context,Element lineItemElement,String agKey,Element rootElement) throws Exception {
        MapList attrList = null;

        try{
            MapList lineItemFlags = getAttributeFlags(context,lineItemElement,agKey);

            if(lineItemFlags.size()==0){
                // Fall back to the attribute group of the given root element
                MapList rootFlags = new MapList();
                List aag = XMLHelper.findAGElement(rootElement, "key", agKey);
                if(aag.size()>0)
                {
                    String aatElement1 = SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME;
                    List aatList = ((Element)aag.get(0)).getChildren(aatElement1,rootElement.getNamespace());
                    for(int ac=0;ac<aatList.size();ac++){
                        HashMap attrArr = new HashMap();
                        Element element2 = (Element)aatList.get(ac);
                        attrArr.put("name",element2.getAttributeValue("name"));
                        String isRequired = element2.getAttributeValue(SourcingElement.REQUIRED_ATTRIBUTE_NAME);
                        attrArr.put(SourcingElement.REQUIRED_ATTRIBUTE_NAME, isRequired);
                        attrArr.put("key",element2.getAttributeValue("key"));
                        rootFlags.add(attrArr);
                    }
                }
                attrList = rootFlags;
            } else {
                attrList = lineItemFlags;
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return attrList;
    }

	/**
	 * Finds the key of an attribute of an attribute group of the line item.
	 * 
	 * @param lineItem the root element of the line item document
	 * @param agKey the name of the attribute group
	 * @param agattrname the name of the attribute
	 * @return the key of the attribute, or an empty string if it is not found once
	 */
	public static String findAGAttrKeyByName( Element lineItem,String agKey, String agattrname) throws Exception {

		// Builds //p:LI/p:AG[@NAME='group']/p:AGA[@NAME='attr']/@key from the SourcingElement
		// constants, leaving out the prefix and colon when there is none. The key is returned only
		// when exactly one attribute matches; no match or several matches give an empty string.
		String result = "";
		String prefix = lineItem.getNamespace().getPrefix();
		//build up the xpath expression
		StringBuffer buff = new StringBuffer(100);
		buff.append("//");
		buff.append(prefix);
		if (!"".equals(prefix)){
			buff.append(":");
		}
		buff.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
		buff.append("/");
		buff.append(prefix);
		if (!"".equals(prefix)){
			buff.append(":");
		}
		buff.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
		buff.append("[@");
		buff.append(SourcingElement.LINE_ITEM_NAME);
		buff.append("='");
		buff.append(agKey);
		buff.append("']");
		buff.append("/");
		buff.append(prefix);
		if (!"".equals(prefix)){
			buff.append(":");
		}
		buff.append(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME);
		buff.append("[@");
		buff.append(SourcingElement.LINE_ITEM_NAME);
		buff.append("='");
		buff.append(agattrname);
		buff.append("']");
		buff.append("/");
		buff.append("@");
		buff.append("key");
		DebugUtil.debug("Inside the findElement: Xpath"+buff.toString());
		java.util.List  list = CommonElement.findElems(lineItem,buff.toString());
		if (list.size() == 1){
			Attribute attr = (Attribute)list.get(0);
			result = attr.getValue();

		} else {
			DebugUtil.debug("Could not find the Attribute Key at the Line Item  Level. "+agKey+"::"+agattrname);
		}

		return result;
	}



	public static String findAgKeyByName( Element lineItem,String agKey) throws Exception {

		// Same path one level shorter: returns the key of the single attribute group whose name
		// attribute equals agKey, or an empty string.
		String result = "";
		String prefix = lineItem.getNamespace().getPrefix();
		//build up the xpath expression
		StringBuffer buff = new StringBuffer(100);
		buff.append("//");
		buff.append(prefix);
		if (!"".equals(prefix)){
			buff.append(":");
		}
		buff.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);
		buff.append("/");
		buff.append(prefix);
		if (!"".equals(prefix)){
			buff.append(":");
		}
		buff.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
		buff.append("[@");
		buff.append(SourcingElement.LINE_ITEM_NAME);
		buff.append("='");
		buff.append(agKey);
		buff.append("']");
		buff.append("/");
		buff.append("@");
		buff.append("key");
		DebugUtil.debug("Inside the findElement: Xpath"+buff.toString());
		java.util.List  list = CommonElement.findElems(lineItem,buff.toString());
		if (list.size() == 1){
			Attribute attr = (Attribute)list.get(0);
			result = attr.getValue();
		} else {
			DebugUtil.debug("Could not find the Attribute Key at the Line Item  Level. "+agKey);
		}
		return result;
	}

	/**
	 * Lists the RTS's supplier companies that take part in this line item. A company is listed if
	 * its RTS supplier connection has include-all Yes, or if this line item has an inclusion
	 * connection to it. Each row holds id, name, description, the include-all value, and localized
	 * Yes/No for excluded and included. An exclusion marks a row but does not remove it.
	 */
	public MapList getSuppliers(Context context) throws FrameworkException {

		MapList target = new MapList();

		ContextUtil.pushContext(context);
		try {
			ContextUtil.startTransaction(context, true);
			StringList objectSelect = new SelectList(2);
			objectSelect.add( DomainObject.SELECT_ID );
			objectSelect.add( DomainObject.SELECT_TYPE );			

			// A base line item reaches its RTS through the line item relationship. When none is
			// found, the split relationship leads to the base line item, and that line item's RTS
			// is used.
			MapList relatedObjects = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM, "*",objectSelect,null,true, false, (short)1, null, null);

			if( relatedObjects.size() == 0 )
			{
				relatedObjects = getRelatedObjects(context, RELATIONSHIP_LINE_ITEM_SPLIT, "*", objectSelect, null, true, false, (short)1, null, null);
			}

			Map mp = null;
			ListIterator itr = relatedObjects.listIterator();

			String objectId = null;
			String objectType = null;
			String requestToSupplierId = null;

			// Only the last related object is kept for the type test below.
			while( itr.hasNext() )
			{
				mp = (Map) itr.next();
				objectId = (String) mp.get( DomainObject.SELECT_ID );
				objectType = (String) mp.get( DomainObject.SELECT_TYPE );
			}
			if ( objectType.equals(TYPE_REQUEST_TO_SUPPLIER) )
			{
				requestToSupplierId = objectId;
			} else if ( objectType.equals(TYPE_LINE_ITEM) )
			{
				LineItem l = (LineItem)LineItem.newInstance(context, objectId, "Sourcing");
				requestToSupplierId = l.getInfo(context, SELECT_LINEITEM_RTS_ID );       
			}
			RequestToSupplier requestToSupplier = (RequestToSupplier) DomainObject.newInstance(context,requestToSupplierId, "Sourcing");
			MapList rtsSupplierInclusionMapList = null;
			MapList rtsSupplierExceptionMapList = null;

			Pattern objectPattern = null;
			Pattern relationshipPattern = null;

			objectPattern = new Pattern(TYPE_ORGANIZATION);
			StringList objectSelects = new SelectList(1);

			{             	
				objectSelects.addElement(SELECT_ID);
				objectSelects.addElement(SELECT_EXCLUDED_SUPPLIER_RELATIONSHIP_ID);

				// Finds the companies this line item excludes (supplier exception), and below,
				// with the same selects, those it includes.
				rtsSupplierExceptionMapList =
					getRelatedObjects( context,
							RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION,
							"*",
							false,
							true,
							1,
							objectSelects,
							null,
							null,
							null,
							null,
							null,
							null);
			}

			{             	
				rtsSupplierInclusionMapList =
					getRelatedObjects( context,
							RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,
							"*",
							false,
							true,
							1,
							objectSelects,
							null,
							null,
							null,
							null,
							null,
							null);
			}

			relationshipPattern = new Pattern(RELATIONSHIP_RTS_SUPPLIER);

			objectSelects = new SelectList(3);
			objectSelects.addElement( SELECT_ID );
			objectSelects.addElement( SELECT_NAME );
			objectSelects.addElement( SELECT_DESCRIPTION );

			StringList relationshipSelects = new SelectList(1);
			relationshipSelects.addElement( SELECT_INCLUDE_ALL_LINEITEM );

			ListIterator objectList =  requestToSupplier.getRelatedObjects( context,
					relationshipPattern.getPattern(),
					objectPattern.getPattern(),
					objectSelects,
					relationshipSelects,
					false,
					true,
					(short) 1,
					"",
					"").listIterator();

			Map supplierExceptionMap = null;
			String supplierId = null;

			String relId = null;
			Map supplierMap = null;
			HashMap stringTable = null;
			String supplName = "";
			String supplDescription = "";
			String supplIncludeAll = "";
			relId = "";

			// Yes and No are localized once and reused as cell values in every row.
			String i18Yes = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(((String) context.getSession().getLanguage())), "emxSourcing.SupplierList.Yes");
			String i18No = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(((String) context.getSession().getLanguage())), "emxSourcing.SupplierList.No");

			while (objectList.hasNext()) {

				supplierMap = (Map) objectList.next();
				supplierId = (String) supplierMap.get( SELECT_ID );
				supplDescription = (String) supplierMap.get( SELECT_DESCRIPTION );
				supplName = (String) supplierMap.get(SELECT_NAME);

				stringTable = new HashMap();
				supplierExceptionMap = null;

				stringTable.put( "id", supplierId );
				stringTable.put( "description", supplDescription );
				stringTable.put( "name", supplName );
				stringTable.put( SELECT_EXCLUDE_RELATIONSHIP_ID, SELECT_EXCLUDE_RELATIONSHIP_ID );
				stringTable.put( SELECT_EXCLUDED, i18No );
				stringTable.put( SELECT_INCLUDED, i18No );
				stringTable.put(SELECT_INCLUDE_ALL_LINEITEM,(String) supplierMap.get(SELECT_INCLUDE_ALL_LINEITEM));

				supplIncludeAll = (String) supplierMap.get(SELECT_INCLUDE_ALL_LINEITEM);
				// Suppliers that include all line items are listed
				int n=0;
				// Example: include-all Yes with an exception row is listed with excluded Yes.
				// Include-all No with an inclusion row is listed with included Yes. Include-all No
				// without an inclusion row is not listed.
				if( SELECT_DEFAULT.equals(supplIncludeAll) ){
					n=1;
				}
				ListIterator supplierExceptionMapListIt = rtsSupplierExceptionMapList.listIterator();
				while( supplierExceptionMapListIt.hasNext() )
				{
					supplierExceptionMap = (Map) supplierExceptionMapListIt.next();
					supplierId = (String) supplierExceptionMap.get( SELECT_ID );
					relId = (String) supplierExceptionMap.get( "id[connection]" );

					if( supplierId.equals((String) supplierMap.get( SELECT_ID )) && relId != null )
					{
						stringTable.put( SELECT_EXCLUDE_RELATIONSHIP_ID, relId );
						stringTable.put( SELECT_EXCLUDED, i18Yes );
						break;
					}
				}

				supplierExceptionMapListIt = rtsSupplierInclusionMapList.listIterator();
				while( supplierExceptionMapListIt.hasNext() )
				{
					supplierExceptionMap = (Map) supplierExceptionMapListIt.next();
					supplierId = (String) supplierExceptionMap.get( SELECT_ID );
					relId = (String) supplierExceptionMap.get( "id[connection]" );

					if( supplierId.equals((String) supplierMap.get( SELECT_ID )) && relId != null )
					{
						stringTable.put( SELECT_INCLUDED, i18Yes );
						n=1;
						break;
					}
				}

				if(n==1){
					target.add(stringTable);
				}
			}

			ContextUtil.commitTransaction(context);

		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			ContextUtil.popContext(context);
		}

		return target;
	}


	public MapList getSuppliersFromXML(Context context)  throws FrameworkException {


		// Returns one map of XML attributes per supplier element found anywhere in the line item
		// XML.
		MapList list = new MapList();
		try
		{
			DebugUtil.debug("getSuppliers list");
			Document lineItemDataDoc = null;

			lineItemDataDoc = getLineItemDataDocument(context);
			Element lineItemRoot = lineItemDataDoc.getRootElement();
			XMLHelper.toXML("getSupplier LineItem:",lineItemRoot);
			String prefix = lineItemRoot.getNamespace().getPrefix();
			DebugUtil.debug("getSupplier LineItem ://"+prefix+":"+SourcingElement.SUPPLIER_ELEMENT_NAME);
			List resultList = CommonElement.findElems(lineItemRoot, "//"+prefix+":"+SourcingElement.SUPPLIER_ELEMENT_NAME);
			Iterator listIter = resultList.iterator();
			Element result = null;
			DebugUtil.debug("getSuppliers list:"+resultList.size());
			HashMap suppliers = null;
			while(listIter.hasNext()){
				result = (Element)listIter.next();
				suppliers = new HashMap();
				XMLHelper.getXMLAttributeValues(result, suppliers);
				list.add(suppliers);
			}


		}
		catch (FrameworkException fe) {
			fe.printStackTrace();
			throw fe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		return list;
	}


	public void setAttributeFlags(Context context, StringList agKeys, StringList flags)
	throws FrameworkException
	{
		// agKeys and flags are parallel lists: the attribute element whose key is agKeys[i] gets
		// required flag flags[i]. Keys with no element are skipped, and flags must have at least
		// as many entries as agKeys. The document is stored once, after the loop.
		Document liDocument = getLineItemDataDocument(context);
		Element rootLiElement = liDocument.getRootElement();
		String xpath = SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME;
		java.util.List results = null;
		Element result = null;
		try{
			for(int i=0;i<agKeys.size();i++){
				results = XMLHelper.findElement(rootLiElement,xpath,"key", (String)agKeys.get(i) );
				if(results!=null && results.size()>0){
					DebugUtil.debug("Setting attribute flags");
					result =  (Element)results.get(0);
					result.setAttribute(SourcingElement.REQUIRED_ATTRIBUTE_NAME,(String)flags.get(i));
				}
			}
			setLineItemDataFromDocument(context, liDocument);
		} catch(Exception e){
			throw new FrameworkException(e);
		}
	}

	/**
	 * Include or exclude Supplier for Line Item 
	 * @param context
	 * @param companyName
	 * @param toInclude
	 * @throws FrameworkException
	 */
	public void includeExcludeSupplier( Context context, String companyName, boolean toInclude ) throws FrameworkException
	{
		// Sets include Yes or No on the first supplier element with that name and stores the XML.
		// If no such element exists, nothing is written.
		try{
			
			Document lineItemDataDoc = getLineItemDataDocument(context);
			Element root = lineItemDataDoc.getRootElement();
			boolean include = false;
			List result = XMLHelper.findElement( root, SourcingElement.SUPPLIER_ELEMENT_NAME, "name", companyName );		
			if( ( result == null ) || ( result.size() <= 0 ) )
			{
				return;	 
			}

			Element supplier = (Element) result.get( 0 );

			String incldValue = "No";
			include = toInclude;
			if( include )
			{
				incldValue = "Yes";
			}
			supplier.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, incldValue);
			setLineItemDataFromRootElement( context, root );
		} catch (FrameworkException fe) {
			fe.printStackTrace();
			throw fe;
		} catch (Exception e){
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}




	/**
	 * Excludes the given suppliers in the line item XML, or removes them when not excluding
	 * @param context
	 * @param companyList
	 * @param excludeFlag
	 */
	public void removeSupplierFromXML(Context context, MapList companyList, boolean excludeFlag) throws FrameworkException
	{
		// Reads each company's name from its to.name entry. With excludeFlag, every matching
		// supplier element gets include No; otherwise the matching elements are removed. The
		// document is written once, after all companies.
		try{
			Document lineItemDataDoc = getLineItemDataDocument(context);
			Element root = lineItemDataDoc.getRootElement();
			Iterator itr = companyList.iterator();
			Map mp = null;
			String objectId = null;
			String companyName = null;
			Iterator result = null;
			while( itr.hasNext() )
			{
				mp = (Map) itr.next();
				objectId = (String) mp.get( "id" );
				companyName = (String) mp.get( "to.name" );
				result = XMLHelper.findElement( root, SourcingElement.SUPPLIER_ELEMENT_NAME, "name", companyName ).iterator();					
				if (excludeFlag) {
					while( result.hasNext() )	
					{
						Element element =(Element) result.next();
						element.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "No");

					}
				} else {
					while( result.hasNext() )
					{
						Element element =(Element) result.next();
						element.getParentElement().removeContent(element);
					}
				} 
			}
			setLineItemDataFromRootElement( context, root );
		} catch (FrameworkException fe) {
			fe.printStackTrace();
			throw fe;
		} catch (Exception e){
			e.printStackTrace();
			throw new FrameworkException(e);
		}

	}

	/**
	 * Creates line items for the EBOM parts of the specified object.
	 * @param context
	 * @param objectId
	 * @param levelType
	 * @param quantity
	 * @param rtsId
	 * @return StringList of the parts skipped because a line item already exists for them
	 * @throws FrameworkException
	 */
	public StringList addPartsfromEBOM(Context context, String objectId,String levelType, String quantity, String rtsId) throws FrameworkException,Exception
	{
		// Creates a line item under rtsId for each part in the EBOM of objectId, named by part
		// name and revision. Returns the name-revision strings skipped because the RTS already has
		// a line item with that entered name. All creation runs in one transaction; errors abort
		// it and are rethrown unchanged.
		StringList skippedPart = new StringList();
		try {
			ContextUtil.startTransaction(context, true);
			DebugUtil.debug("Inside the addPartsfromEBOM:"+objectId);

			DebugUtil.debug("Inside the addPartsfromEBOM:rtsId "+rtsId);
			DomainObject eBOMObject = new DomainObject(objectId);
			String lineItemName;

			RequestToSupplier requestToSupplier = (RequestToSupplier)RequestToSupplier.newInstance(context, rtsId, "Sourcing");
			StringList sListPrtSelects = new StringList(1);
			sListPrtSelects.addElement(DomainObject.SELECT_ID);
			sListPrtSelects.addElement(DomainObject.SELECT_REVISION);
			sListPrtSelects.addElement(DomainObject.SELECT_TYPE);
			sListPrtSelects.addElement(DomainObject.SELECT_NAME);
			sListPrtSelects.addElement(DomainObject.SELECT_DESCRIPTION);
			sListPrtSelects.addElement(LineItem.SELECT_UNIT_OF_MEASURE);

			// Entered names of the RTS's current line items, checked against name, a space and
			// revision, for example P-100 B.
			StringList existingLIs = requestToSupplier.getInfoList(context,"from["+RELATIONSHIP_LINE_ITEM+"].to.attribute["+ATTRIBUTE_ENTERED_NAME+"]");

			StringList sListRelPrtSelects = new StringList(6);
			sListRelPrtSelects.addElement(SELECT_ATTRIBUTE_QUANTITY);
			short nLevel;
			// level1 gives recursion level 1, levelleaf gives -1, and manual or any other value
			// gives 0.
			if (levelType.equals("level1")){
				nLevel=1;
			}else{
				nLevel=0;
			}

			if (levelType.equals("levelleaf"))
			{
				nLevel=-1;
			}
			else if(levelType.equals("manual"))
			{
				nLevel=0;
			}

			MapList mapList = eBOMObject.getRelatedObjects(context,                            // Context
					DomainConstants.RELATIONSHIP_EBOM,    // relationship pattern
					DomainConstants.TYPE_PART,            // object pattern
					sListPrtSelects,        // object selects
					sListRelPrtSelects,           // relationship selects
					false,                          // to direction
					true,                           // from direction
					nLevel,                            // recursion level
					null,                            // object where clause
					null);

			DebugUtil.debug("Inside the addParts: mapLIst "+mapList);
			DebugUtil.debug("Inside the addParts: mapLIst size "+mapList.size());

			// A part without EBOM children raises the localized NoSubComponents message.
			if (mapList.size()==0)
			{
				String sLanguage = context.getSession().getLanguage();
				String sFailure = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(sLanguage), "emxSourcing.BOMImport.NoSubComponents");
				throw new FrameworkException(sFailure);
			}

			Hashtable partHash = null;
			String i18PartId = null;
			// Line item id per part name and revision
			HashMap mapListMap = new HashMap();
			boolean cflag = false;
			int finalQ ;
			String nameRev ="";
			
			for ( int i=0; i<mapList.size(); i++)
			{
				partHash = (Hashtable)mapList.get(i);
				lineItemName = (String) partHash.get(DomainConstants.SELECT_NAME);
				i18PartId = (String) partHash.get(DomainConstants.SELECT_ID);
				nameRev = lineItemName +" "+ (String) partHash.get(LineItem.SELECT_REVISION);
				// Parts already on the RTS are collected and skipped. A part repeated within this
				// import is not in existingLIs and is merged below instead.
				if(existingLIs.contains(nameRev)){
					skippedPart.add(nameRev);}
				else
				 {
					DebugUtil.debug("The parthash: "+ partHash);

			
					HashMap attrMap = new HashMap();
					Map mapCreateMap = new HashMap();
					DebugUtil.debug("SELECT_ATTRIBUTE_QUANTITY:"+(String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY));
					DebugUtil.debug("quantity:"+quantity);
					// The product is computed in full and then rounded up to a whole number.
					// BOM quantity "1.9" with multiplier "3" gives 5.7, stored as 6. A result of
					// zero or less stops the whole import, and so does one
					// reaching Integer.MAX_VALUE; the message ends with the part's "name
					// revision".
					double dFinalQ = Double.parseDouble((String) partHash.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY))*Double.parseDouble(quantity);
					if(dFinalQ>=Integer.MAX_VALUE || dFinalQ <= 0 ){
						 String sLanguage = context.getSession().getLanguage();
						 String sFailure = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(sLanguage), "emxSourcing.BOMImport.ComputedQtyExceedMaxLimit");
						 throw new FrameworkException(sFailure + nameRev);		
					}
					finalQ = (int)Math.ceil(dFinalQ);
					DebugUtil.debug("The multipled: finalQ"+finalQ);
					mapCreateMap.put(DomainConstants.ATTRIBUTE_ANNUAL_QUANTITY, String.valueOf(finalQ));
					mapCreateMap.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, (String)partHash.get(DomainConstants.SELECT_ATTRIBUTE_UNITOFMEASURE));
					String liId  = null;

					// The first occurrence of a name-revision creates the line item; later
					// occurrences reuse its id from mapListMap.
					if((liId = (String)mapListMap.get(nameRev))==null){
						cflag=false;
						liId = requestToSupplier.createLineItem(context, nameRev, i18PartId, rtsId, attrMap, mapCreateMap, true);
					}
					else{
						cflag =true;
					}
					// setId repoints this LineItem at the line item just created or reused, so the
					// description and quantity below apply to it. After the call, this instance
					// refers to the last processed part's line item.
					setId(liId);

					mapListMap.put(nameRev, liId);
					
					setDescription(context,(String) partHash.get("description"));
					// A part that occurs again adds its quantity to the existing line item
					if(cflag){
						String StrSelectAnnualQuantity = getInfo(context,SELECT_ANNUAL_QUANTITY);
						if(!(StrSelectAnnualQuantity==null)&&!(StrSelectAnnualQuantity.equals("")))
						{
							int nStrSelectAnnualQuantity=0;
							try{
								nStrSelectAnnualQuantity = Integer.parseInt(StrSelectAnnualQuantity);
							}
							catch (Exception e) {}
							long currQty = (long)nStrSelectAnnualQuantity+finalQ;
							if(currQty>=Integer.MAX_VALUE) {
								String sLanguage = context.getSession().getLanguage();
								String sFailure = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(sLanguage), "emxSourcing.BOMImport.ComputedQtyExceedMaxLimit");
								throw new FrameworkException(sFailure+ nameRev);
							}
							setAttributeValue(context, ATTRIBUTE_ANNUAL_QUANTITY,String.valueOf(currQty));
						}
					}
				}
			}

			ContextUtil.commitTransaction(context);

		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw e;
		}

		return skippedPart;
	}

	public String getDocumentRelationshipType(){
		return null;
	}

	public MapList getAllTasks(Context context, StringList objectSelects) throws FrameworkException 
	{
		// Returns the objects across the line item object relationship whose type is the task
		// management type or, ignoring case, Task. A null select list is rejected. If the id
		// select is missing, id and type are added to the caller's list.
		MapList result = new MapList();
		MapList companyTypelist = new MapList();
		try
		{
			if(objectSelects == null)
				throw new IllegalArgumentException(" objectSelects is null");
			if(!objectSelects.contains(DomainObject.SELECT_ID))
			{
				objectSelects.add(SELECT_ID);
				objectSelects.add(SELECT_TYPE);
			}

			result = getRelatedObjects(context, 
					RELATIONSHIP_LINE_ITEM_OBJECT, 
                    "*", 
                    objectSelects, 
                    new StringList(), 
                    false, 
                    true, 
                    (short)1, 
					null, 
					null);

            // One DomainObject is reused for the type lookups by resetting its id.
            DomainObject domObject = DomainObject.newInstance(context);
            if(result != null && result.size() > 0)
			{
            	Map map = null;
            	String id = null;
            	String type = null;
            	for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            		
            		map = (Map) iterator.next();
            		id = (String) map.get(SELECT_ID);
					domObject.setId(id);
					type = domObject.getType(context);
					if(type.equalsIgnoreCase(DomainObject.TYPE_TASK_MANAGEMENT) || type.equalsIgnoreCase("Task"))
						companyTypelist.add(map);
					}
				}
		}
		catch(Exception e)
		{
			DebugUtil.debug("getAllTasks:Exception: "+e);
			throw new FrameworkException(e);
		}
		return companyTypelist;
	}


	/**
	 * adds the relationship between this LineItem and Task objects
	 * @param taskList
	 */

	public void addTasks(Context context, StringList taskList) throws FrameworkException {
		// Connects each non-blank task id to this line item through the line item object
		// relationship, with a separate transaction per task. A failure aborts that task's
		// transaction and stops the loop, while tasks connected earlier stay committed.
		try
		{
			if(taskList == null && taskList.size()<1)
				throw new IllegalArgumentException(" taskIds is null");

			String id = getId();
			for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
				String taskId = (String) iterator.next();
				if(taskId == null || taskId.length() <= 0)
					continue;
				try
				{	
					ContextUtil.startTransaction(context, true);	
					
					BusinessObject lineitemBO = new BusinessObject(id);
					lineitemBO.open(context);
				    RelationshipType rType = new RelationshipType(RELATIONSHIP_LINE_ITEM_OBJECT);
				    BusinessObject taskBo=new BusinessObject(taskId);
					taskBo.connect(context,rType,false,lineitemBO);								
					taskBo.close(context);
					lineitemBO.close(context);
					
					ContextUtil.commitTransaction(context);						
				}
				catch(Exception ex)
				{  
					ContextUtil.abortTransaction(context);
					throw ex;
				}
			}
		}     
        catch(Exception e)
		{
			DebugUtil.debug("isFolderExists:Exception: "+e);
			throw new FrameworkException(e);
		}
	}

	/**
	 * removes the relationships between this LineItem and Task objects
	 * @param taskList
	 */

	public void removeTasks(Context context, StringList taskList) throws FrameworkException {
		// Disconnects each non-blank task id from this line item, using the same per-task
		// transaction pattern as addTasks.
		try
		{
			if(taskList == null && taskList.size()<1)
				throw new IllegalArgumentException(" taskIds is null");

			String id = getId();
			for (Iterator iterator = taskList.iterator(); iterator.hasNext();) {
				String taskId = (String) iterator.next();
				if(taskId == null || taskId.length() <= 0)
					continue;
				try
				{
					
					ContextUtil.startTransaction(context, true);
					
					BusinessObject lineitemBO = new BusinessObject(id);
					lineitemBO.open(context);
				    RelationshipType rType = new RelationshipType(RELATIONSHIP_LINE_ITEM_OBJECT);
				    BusinessObject taskBo=new BusinessObject(taskId);
					taskBo.disconnect(context,rType,false,lineitemBO);								
					taskBo.close(context);
					lineitemBO.close(context);
					ContextUtil.commitTransaction(context);						
				}
				catch(Exception ex)
				{  
					ContextUtil.abortTransaction(context);
					throw ex;
				}
				
			}			
			
		}     
        catch(Exception e)
		{
			DebugUtil.debug("isFolderExists:Exception: "+e);
			throw new FrameworkException(e);
		} 
	}
	
}
