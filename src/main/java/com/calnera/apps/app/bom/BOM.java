/*
 * Abstract base for copying, cloning and reading bill-of-materials structures in the Matrix
 * database. Subclasses supply the root node and the process hooks. createBOM and initBOM wrap
 * those hooks in BOMActionBySuperUser, whose doAction picks one hook by BOMActionType. copyBOM
 * runs preCopyBOM, concreteCopyBOM and postCopyBOM in that order and stores the old-to-new id map
 * in newBOMRootIds; copyEBOM and cloneComponent add more entries to that map. concreteCopyBOM and
 * copyEBOM both read parentIds, so it must be filled through setParentId, addParentId or
 * setParentIds before either runs.
 */
package com.calnera.apps.app.bom;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.copy.NodeContent;
import com.calnera.apps.app.core.data.copy.NodeCopier;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.ApparelBOM;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.apache.commons.lang.StringUtils;

public abstract class BOM {

	protected static final String DEFAULT_PROPERTIES_FILE = "emxSourcingAccelerator";
	/**
	 * Format pattern whose %1$s takes a module code: with module ABC it yields
	 * emxSourcingAccelerator.ABC.XMLDirectory.
	 */
	protected static final String MODULE_PROPERTIES_KEY = DEFAULT_PROPERTIES_FILE + ".%1$s.XMLDirectory";
	protected static final String RESOURCE_SEPARATOR = "/";
	protected static final String COMPONENT_ID = "comp_id";
	private static final String OBJ_ID = "objectId";
	/**
	 * JPO program and method used by getProductBOM(String) and getSubProducts; both pass a map
	 * holding objectId and mode set to read.
	 */
	private static final String PRODUCT_JPO = "zymStyle";
	private static final String GET_BOM_METHOD = "getBaseBOMDetails";

	private static final String SYMBOLIC_ATTR_REFRESH_TIMESTAMP = "attribute_RefreshTimestamp";
	/**
	 * Resolved once, when the class loads, from its symbolic name through PropertyUtil, as are the
	 * other schema-name constants here.
	 */
	protected static final String ATTR_REFRESH_TIMESTAMP = PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_REFRESH_TIMESTAMP);

	private static final String SYMBOLIC_REL_SELECTED_MATERIAL = "relationship_SelectedMaterial";
	protected static final String REL_SELECTED_MATERIAL = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SELECTED_MATERIAL);
	protected static final String REL_COMPONENT_LIST = PropertyUtil.getSchemaProperty("relationship_ComponentList");
	protected static final String SYMBOLIC_REL_COMPONENT_LIST = "relationship_ComponentList";

	/**
	 * Prefixes of the per-size interface names added in cloneComponent; the size name, with
	 * whitespace removed, is appended to each.
	 */
	private static final String KEY_QBS_TRIMSIZE = "QntyBySize_TrimSize_";
	private static final String KEY_QBS_QUANTITY = "QntyBySize_Quantity_";

	/**
	 * Owner who invoked the API and not necessarily the logged in
	 * user
	 */
	public String objectId = "";

	/**
	 * List of ids getting copied.
	 */
	private List<String> parentIds = null;

	// Module code.
	protected String moduleCode = "";

	// To indicate BOM is created from Assortment, BOM Holder Or
	// Product.
	protected String copyBomSource = "";

	// Id of the old Root Objects vs. Id of the new root objects
	protected Map<String, String> newBOMRootIds = new HashMap<>();

	/**
	 * Product id, to be used for creating a BOM.
	 */
	protected String productId = "";

	/**
	 * Sub product id, to be used for creating a BOM.
	 */
	protected String subProductId = "";

	protected String bomHolderId = "";
	protected String bomVarientId = "";

	public abstract void processSyncBOM();

	/**
	 * Creates the BOM as super user.
	 */
	public void createBOM() {
		// COPY_BOM is mapped to processCreateBOM in BOMActionBySuperUser.doAction, so this runs
		// the subclass's create hook, not copyBOM.
		BOMActionBySuperUser bom = new BOMActionBySuperUser(BOMActionType.COPY_BOM);
		bom.execute();
	}

	/**
	 * The three steps run in this fixed order. newBOMRootIds is replaced by the copier's result
	 * before postCopyBOM runs. An exception from concreteCopyBOM ends the sequence, so postCopyBOM
	 * is then skipped.
	 */
	public void copyBOM() {

		// Pre-copy BOM.
		this.preCopyBOM();

		// Copy BOM.
		this.newBOMRootIds = this.concreteCopyBOM();

		// Post-copy BOM.
		this.postCopyBOM();

	}

	public void syncBOM() {

	}

	protected Map<String, String> concreteCopyBOM() {

		try {
			NodeCopier copier = new NodeCopier();
			// The copier works on the ids in parentIds and is given objectId as the caller;
			// getNewObjectIds later returns its old-to-new id map.
			copier.setObjectIds(this.getParentIds());
			copier.setCallerId(this.objectId);

			Node root = this.getRootNode();
			// The root's own children are passed to setList before traverse hands the tree to the
			// copier.
			root.setList(root.getChilds());
			root.traverse(copier);


			return copier.getNewObjectIds();

		}
		catch (Exception exp) {
			// Any failure, checked or unchecked, is logged under the framework package name and
			// rethrown wrapped in FrameworkException.
			LogUtil.error(Constants.PACKAGE_NAME, exp.toString(), exp);
			throw new FrameworkException(exp);
		}
	}

	/**
	 * May be overridden, to be called before copy the BOM.
	 */
	protected void preCopyBOM() {

	}

	/**
	 * May be overridden, to be called after the BOM.
	 */
	protected void postCopyBOM() {

	}

	/**
	 * Get the root object to be used to copy BOM.
	 */
	protected abstract Node<NodeContent> getRootNode();

	/**
	 * This used to return the object Ids used for creating newer
	 * object Ids.
	 */
	public List<String> getParentIds() {
		return this.parentIds;
	}

	/**
	 * This can be called to set only one distinct object id and
	 * clears the existing objects from the list.
	 * 
	 * @param parentId
	 */
	public void setParentId(String parentId) {
		// Creates the list on first use and otherwise empties it, so exactly one id remains. If
		// the list came from setParentIds, the list that gets cleared is the caller's own.
		if (this.parentIds == null) {
			this.parentIds = new ArrayList<>();
		}
		else {
			this.parentIds.clear();
		}
		this.parentIds.add(parentId);
	}

	/**
	 * Adds an object id to the existing list.
	 * 
	 * @param parentId
	 */
	public void addParentId(String parentId) {
		// Appends after any ids already present; duplicates are kept.
		if (this.parentIds == null) {
			this.parentIds = new ArrayList<>();
		}
		this.parentIds.add(parentId);
	}

	/**
	 * This used to set a list of object ids.
	 */
	public void setParentIds(List<String> parentIds) {
		// Stores the given list itself, so later setParentId or addParentId calls change that
		// caller-owned list.
		this.parentIds = parentIds;
	}

	/**
	 * Returns the live map, so callers share it with copyEBOM and cloneComponent, which keep
	 * adding entries.
	 */
	public Map<String, String> getNewBOMRootIds() {
		return this.newBOMRootIds;
	}

	public void setNewBOMRootIds(Map<String, String> newBOMRootIds) {
		this.newBOMRootIds = newBOMRootIds;
	}

	/**
	 * @return the subProductId
	 */
	public String getSubProductId() {
		return this.subProductId;
	}

	/**
	 * @param subProductId
	 *            the subProductId to set
	 */
	public void setSubProductId(String subProductId) {
		this.subProductId = subProductId;
	}

	/**
	 * Process BOM action.
	 */
	protected abstract void processInitBOM();

	/**
	 * Process BOM action.
	 */
	public abstract void processRefreshBOM();

	/**
	 * Process BOM action.
	 */
	protected abstract void processCreateBOM();

	/**
	 * Common init BOM.
	 */
	protected void initBOM() {
		// INIT_BOM is routed to processInitBOM by BOMActionBySuperUser.doAction.
		BOMActionBySuperUser bom = new BOMActionBySuperUser(BOMActionType.INIT_BOM);
		bom.execute();
	}


	/**
	 * Execute BOM action as super user. This is used for executing
	 * the process as super user.
	 */
	protected class BOMActionBySuperUser extends AbstractSuperUserOperation {

		private BOMActionType actionType;

		/**
		 * As an inner class, each instance calls the hooks of the enclosing BOM object that
		 * created it.
		 */
		public BOMActionBySuperUser(BOMActionType type) {
			this.actionType = type;
		}

		@Override
		public Object doAction() {
			// Each action type maps to one abstract hook: COPY_BOM to processCreateBOM, SYNC_BOM
			// to processSyncBOM, REFRESH_BOM to processRefreshBOM and INIT_BOM to processInitBOM.
			// The result is always null.
			if (this.actionType.equals(BOMActionType.COPY_BOM)) {
				processCreateBOM();
			}
			else if (this.actionType.equals(BOMActionType.SYNC_BOM)) {
				processSyncBOM();
			}
			else if (this.actionType.equals(BOMActionType.REFRESH_BOM)) {
				processRefreshBOM();
			}

			else if (this.actionType.equals(BOMActionType.INIT_BOM)) {
				processInitBOM();
			}
			return null;
		}

	}

	/**
	 * BOM Actions
	 */
	protected enum BOMActionType {
		COPY_BOM,
		SYNC_BOM,
		REFRESH_BOM,
		INIT_BOM
	}

	/**
	 * Type of change for processing BOM.
	 */
	protected enum ChangeType {

		MODIFY,
		NONE,
		REMOVE;

	}

	/**
	 * Get the product BOM.
	 */
	@SuppressWarnings("unchecked")
	protected List<Map> getProductBOM() {

		return this.getProductBOM(this.productId);
	}

	/**
	 * Get the product BOM.
	 */
	@SuppressWarnings("unchecked")
	protected List<Map> getProductBOM(String productId) {
		// Products of kind type_Jewelry get an empty list without any JPO call.
		if (new SurrogateObject(productId).isKindOf(PropertyUtil.getSchemaProperty("type_Jewelry"))) {
			return new ArrayList<>();
		}
		Map m = new HashMap<>();
		m.put(BOM.OBJ_ID, productId);
		m.put("mode", "read");
		// The JPO result is cast, unchecked, to a list of row maps.
		return (List<Map>) new JPOInvoker(BOM.PRODUCT_JPO, BOM.GET_BOM_METHOD).invoke(m);

	}

	/**
	 * Get the product BOM.
	 */
	@SuppressWarnings("unchecked")
	protected MapList getProductBOM(String productId, Map<String, String> m) throws Exception {

		// Delegates to ApparelBOM with the running context, passing the caller's map through.
		return new ApparelBOM().getBOMForProduct(RunningState.getContext(), productId, m);
	}

	@SuppressWarnings("unchecked")
	public List<Map> getSubProducts(String id) throws Exception {
		// Rows are the JPO's own maps, added as they are, without copying.
		List<Map> subProductsList = new MapList();
		SurrogateObject so = null;

		try {
			boolean isVariantObj = false;
			String objId = id;
			// The original id is kept so that a BOM variant's own id can still be sent as
			// variantId after objId switches to its parent.
			String VarientId = objId;

			so = new SurrogateObject(objId);
			if (so.isKindOf(ApparelDomainConstants.TYPE_BOM_VARIANT)) {
				isVariantObj = true;
				// For a BOM variant, the BOM variant relationship is followed back to its
				// from-side object, whose BOM the JPO then reads.
				objId = so.getData(
						"to[" + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");
				if (objId != null && objId.length() > 0) {
					so = new SurrogateObject(objId);

				}
			}

			MapList objectList = new MapList();

			Map m = new HashMap();
			m.put(BOM.OBJ_ID , objId);
			m.put("mode", "read");

			MapList tmpList;
			try {
				// Non-variant ids use getBaseBOMDetails. Variants use getVariantBOMDetails, with
				// the extra variantId entry in the packed arguments.
				if (!isVariantObj) {
					String[] methodArgs = JPO.packArgs(m);
					tmpList = (MapList) JPO.invoke(
						RunningState.getContext(), BOM.PRODUCT_JPO, null, BOM.GET_BOM_METHOD, methodArgs, MapList.class);
				}
				else {
					m.put("variantId", VarientId);
					String[] methodArgs = JPO.packArgs(m);
					tmpList = (MapList) JPO.invoke(
						RunningState.getContext(), BOM.PRODUCT_JPO, null, "getVariantBOMDetails", methodArgs, MapList.class);
				}

			}
			catch (Exception e1) {
				throw new FrameworkException(e1);
			}
			Iterator<Map> itr = tmpList.iterator();
			while (itr.hasNext()) {
				Map tmpMap = itr.next();
				// Keeps only rows whose id points at an object of kind TYPE_PRODUCTS and drops
				// every other BOM row; an empty JPO result gives an empty list.
				DomainObject fromObject = new DomainObject((String) tmpMap.get("id"));

				if (fromObject.isKindOf(RunningState.getContext(), ApparelDomainConstants.TYPE_PRODUCTS)) {
					subProductsList.add(tmpMap);
				}

			}

		}
		catch (FrameworkException ex) {
			// Both catch branches log, print the stack trace and wrap the exception in a new
			// FrameworkException, so callers only ever see FrameworkException from this method.
			LogUtil.error(this.getClass().getPackage().getName(), ex + "");
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}
		catch (Exception exp) {
			LogUtil.error(this.getClass().getPackage().getName(), exp + "");
			exp.printStackTrace();
			throw new FrameworkException(exp);
		}
		return subProductsList;
	}


	/**
	 * Suspends the MQL triggers.
	 */
	public void turnOffTrigger() {
		MqlHelper.triggerOff();
	}

	/**
	 * Resumes the MQL triggers.
	 */
	public void turnOnTrigger() {
		MqlHelper.triggerOn();
	}

	/**
	 * Copies the EBOM connections to the given BOM holder.
	 */
	public void copyEBOM(String newBuyerHoderId) {
		// Passing null as the EBOM id makes copyEBOM create fresh BOMHolderEBOM connections.
		this.copyEBOM(newBuyerHoderId, null);
	}
	    
	/**
	 * Check for the conditions to create new node in new EBOM.
	 */           
	public boolean checkNode(String... args) {
		// Arguments are positional: component id first, related object id second, relationship or
		// type name third. copyEBOM passes the selected choice target, objectId and the source
		// connection's type.
		String componentId = args[0];
		String relationship = args[2];
		String relatedId = args[1];
		// A missing component or relationship means the node is not created.
		if (UIUtil.isNullOrEmpty(componentId) || UIUtil.isNullOrEmpty(relationship)) {
			return false;
		}
		SurrogateObject componentSo = new SurrogateObject(componentId);
		List<String> eBOMRelatedObjectSelect = new ArrayList<>();
		eBOMRelatedObjectSelect.add("id");

		// Only EBOM connections to a customer choice with a known related object are filtered;
		// every other case returns true.
		if (relationship.equalsIgnoreCase(DomainConstants.RELATIONSHIP_EBOM)
				&& componentSo.isKindOf(UtilConstants.TYPE_CUSTOMER_CHOICE)
				&& !UIUtil.isNullOrEmpty(relatedId)) {
			SurrogateObject relatedItemSo = new SurrogateObject(relatedId);
			String relatedItemType = relatedItemSo.getTypeName();
			// The relationship followed depends on the related object's type. Assortment sub
			// products use the assortment sub product customer choice relationship; all other
			// types use the allocation customer choice one.
			String relatedId1 = UtilConstants.REL_ALLOCATION_CUSTOMER_CHOICE;
			if (UtilConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(relatedItemType)) {
				relatedId1 = UtilConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE;
			}
			ExpressionBuilder expbuild = new ExpressionBuilder().relationship(relatedId1).to().id();
			String parentProductId = relatedItemSo.getData(expbuild.toString());
			// Example: if the related object's relationship leads to id A and componentId is A,
			// the choice is kept. If it leads to B, or to nothing, it is skipped. The comparison
			// ignores case.
			if (UIUtil.isNullOrEmpty(parentProductId)) {
				return false;
			}
			else if (parentProductId.equalsIgnoreCase(componentId)) {
				return true;
			}
			else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Copies the EBOM connections to the given BOM holder, or onto an
	 * existing EBOM connection when one is given.
	 */
	public void copyEBOM(String newBuyerHoderId, String newEBOMId) {

		Context ctx = RunningState.getContext();
		List<String> copyIds = this.getParentIds();
		String srcId = this.objectId;

		String destId = newBuyerHoderId;

		// Selectables read from each source connection: its target, its attribute group, its
		// selected choices and its assortment BMC component. toId and selectedId are the same
		// expression, read on different connections.
		String toId = new ExpressionBuilder().to().id().toString();
		String attrGroupId = new ExpressionBuilder().frommid(UtilConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();
		String selectedChoice = new ExpressionBuilder().frommid(UtilConstants.REL_SELECTED_CHOICE).id().toString();
		String selectedId = new ExpressionBuilder().to().id().toString();
		String preciseId = new ExpressionBuilder().frommid(UtilConstants.REL_PRECISE_CHOICE).id().toString();
		String preciseToId = new ExpressionBuilder().frommid(UtilConstants.REL_PRECISE_CHOICE).to().id().toString();
		String assortmentId = new ExpressionBuilder().tomid(UtilConstants.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();

		StringList eBOMRelectables = new StringList();
		eBOMRelectables.add("id");
		eBOMRelectables.add("type");

		eBOMRelectables.add(attrGroupId);
		eBOMRelectables.add(toId);
		eBOMRelectables.add(selectedChoice);
		eBOMRelectables.add(assortmentId);

		try {

			for (String relationshipId : copyIds) {
				// Each id in parentIds is read as an EBOM connection id. getValue reduces each
				// selectable to one string, taking the first entry when several come back.
				Hashtable currentEBOMObjectData = new DomainRelationship(relationshipId).getRelationshipData(ctx, eBOMRelectables);

				Object oIds = currentEBOMObjectData.get(toId);
				String newCompId = this.getValue(oIds);
				Object oId = currentEBOMObjectData.get("id");
				String currentRelId = this.getValue(oId);
				Object oSrcType = currentEBOMObjectData.get("type");
				String srcType = this.getValue(oSrcType);
				// Connections with no target object are skipped and get no entry in newBOMRootIds.
				if (newCompId != null && !newCompId.trim().isEmpty()) {
					// This local refers to the same map as the field, so each put below updates
					// newBOMRootIds.
					Map<String, String> newBOMRootIds = this.getNewBOMRootIds();
					DomainRelationship currentEBOM = new DomainRelationship(currentRelId);
					Map<String, String> attrMap = currentEBOM.getAttributeMap(ctx);
					DomainObject dunObj = DomainObject.newInstance(ctx, newCompId);
					DomainRelationship newEBOM = null;
					// With no existing EBOM id, a new BOMHolderEBOM connection is made from the
					// holder to the same component.
					if (UIUtil.isNullOrEmpty(newEBOMId)) {
						newEBOM = ConnectionHelper.connect(ctx, "relationship_BOMHolderEBOM", new DomainObject(destId), dunObj, null);
						StringList interfaceList = new StringList();
						interfaceList.add("interface");
						Hashtable interfaceTable = currentEBOM.getRelationshipData(ctx, interfaceList);
						StringList interFaceResult = (StringList) interfaceTable.get("interface");
						// Interfaces are added before setAttributeValues, so the attributes they
						// contribute already exist on the new connection when the map is written.
						for (Iterator itr = interFaceResult.iterator(); itr.hasNext();) {
							String interfaceName = (String) itr.next();
							MqlUtil.mqlCommand(ctx, "modify connection \"$1\" add interface \"$2\";",
								new String[] { newEBOM.toString(), interfaceName });
						}
						newEBOM.setAttributeValues(ctx, attrMap);
					}
					else {
						// When an existing connection is reused, only the attribute group object
						// is cloned, with its description and attributes, and linked to that
						// connection. The old-to-new group id is then recorded.
						newEBOM = new DomainRelationship(newEBOMId);
						String attrId = this.getValue(currentEBOMObjectData.get(attrGroupId));
						if (attrId != null && !attrId.trim().isEmpty()) {
							DomainObject attrDObj = new DomainObject(attrId);
							String targetDescription = attrDObj.getDescription(ctx);
							Map attributeMap = attrDObj.getAttributeMap(ctx);
							SurrogateObject attrGroup = SurrogateObjectFactory.getInstance().create(
								"type_ComponentAttributeGroup", "policy_AttributeGroup", "", null, "",
								targetDescription, attributeMap);
							ConnectionHelper.connect(ctx, newEBOM.toString(),
								attrGroup.getObjectId(), "relationship_ComponentAttributeGroup", false, true, true, false);
							newBOMRootIds.put(attrId, attrGroup.getObjectId());
						}
					}
					Object tmpSelectedChoice = currentEBOMObjectData.get(selectedChoice);
					List<String> selectedChoices = (StringList) tmpSelectedChoice;
					// Each selected choice connection is recreated on the new EBOM when checkNode
					// allows it, along with its precise choice if it has one, and its attributes
					// are copied over.
					for (Iterator itr = selectedChoices.iterator(); itr.hasNext();) {
						String selectedChoiceObjectID = (String) itr.next();
						if (selectedChoiceObjectID != null && !selectedChoiceObjectID.trim().isEmpty()) {
							DomainRelationship schoiceRel = new DomainRelationship(selectedChoiceObjectID);
							StringList selectedChoiceList = new StringList();
							selectedChoiceList.add(selectedId);
							selectedChoiceList.add(preciseId);
							selectedChoiceList.add(preciseToId);
							Hashtable schoiceResults = schoiceRel.getRelationshipData(ctx, selectedChoiceList);
							String sId = this.getValue(schoiceResults.get(selectedId));
							String preciseId1 = this.getValue(schoiceResults.get(preciseId));
							String preciseToId1 = this.getValue(schoiceResults.get(preciseToId));
							String selectedChoiceConnectionId = "";
							// checkNode receives the choice target, objectId and the source
							// connection's type, in the order it reads them.
							boolean isCreatedNode = checkNode(sId, this.objectId, srcType);
							if (isCreatedNode) {
								selectedChoiceConnectionId = ConnectionHelper.connect(ctx, newEBOM.toString(), sId,
									"relationship_SelectedChoice", false, true, true, false);
								// A precise choice is connected only when both its target and the
								// new selected choice connection id are non-empty; its attributes
								// come from the old precise choice connection.
								if (preciseToId1 != null && !preciseToId1.trim().isEmpty()
										&& selectedChoiceConnectionId != null && !selectedChoiceConnectionId.trim().isEmpty()) {
									String preciseChoiceConnectionId = ConnectionHelper.connect(ctx, selectedChoiceConnectionId,
										preciseToId1, "relationship_PreciseChoice", false, true, true, false);
									DomainRelationship precisechoiceRel = new DomainRelationship(preciseChoiceConnectionId);
									precisechoiceRel.setAttributeValues(ctx, new DomainRelationship(preciseId1).getAttributeMap(ctx));
								}
								DomainRelationship sChoiceRel = new DomainRelationship(selectedChoiceConnectionId);
								Map<String, String> attributeMap = new DomainRelationship(selectedChoiceObjectID).getAttributeMap(ctx, true);
								sChoiceRel.setAttributeValues(ctx, attributeMap);
							}
						}
					}
					// Copies from an assortment that made a new connection also clone the
					// assortment BMC detail and the attribute group. When newEBOMId is given, the
					// group was already cloned above, so each group is cloned at most once per
					// connection.
					if (copyBomSource.equals("assortment")
							&& UIUtil.isNullOrEmpty(newEBOMId)) {
						String assortmentComponent = this.getValue(currentEBOMObjectData.get(assortmentId));
						String attributeGroup = this.getValue(currentEBOMObjectData.get(attrGroupId));
						if (assortmentComponent != null && !assortmentComponent.trim().isEmpty()) {
							DomainObject assortmentObject = new DomainObject(assortmentComponent);
							String assortmentDescription = assortmentObject.getDescription(ctx);
							Map assortmentAttributeMap = assortmentObject.getAttributeMap(ctx);
							SurrogateObject assortmentComponentBMC = SurrogateObjectFactory.getInstance().create(
								"type_AssortmentBMCDetail", "policy_AssortmentBMCDetail", "", null, "",
								assortmentDescription, assortmentAttributeMap);
							// The source connection found the BMC component through tomid and
							// from, so the clone is passed first and the new EBOM connection
							// second, the reverse of the attribute group call.
							ConnectionHelper.connect(
								ctx, assortmentComponentBMC.getObjectId(), newEBOM.toString(),
								"relationship_AssortmentBMCComponent", true, false,
								false, true);
							newBOMRootIds.put(assortmentComponent, assortmentComponentBMC.getObjectId());
						}
						if (attributeGroup != null && !attributeGroup.trim().isEmpty()) {
							DomainObject attrDObj = new DomainObject(attributeGroup);
							String targetDescription = attrDObj.getDescription(ctx);
							Map attributeMap = attrDObj.getAttributeMap(ctx);
							SurrogateObject attrGroup = SurrogateObjectFactory.getInstance().create(
								"type_ComponentAttributeGroup",
								"policy_AttributeGroup", "", null, "",
								targetDescription, attributeMap);
							ConnectionHelper.connect(ctx,
								newEBOM.toString(), attrGroup.getObjectId(),
								"relationship_ComponentAttributeGroup", false, true, true, false);
							newBOMRootIds.put(attributeGroup, attrGroup.getObjectId());
						}
					}
					// Maps the source EBOM connection id to the new or reused connection id.
					newBOMRootIds.put(currentRelId, newEBOM.toString());
				}
			}
		}
		catch (com.calnera.apps.domain.util.FrameworkException e) {
			// The platform's FrameworkException and any other exception are both printed and
			// wrapped in the app's FrameworkException.
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Null gives an empty string. A StringList gives its first element, or an empty string when
	 * the list is empty. Any other value is cast to String. Example: a list of ids X and Y yields
	 * X.
	 */
	private String getValue(Object o) {
		String attrIDValue = "";
		if (o != null) {
			Object oId = o;
			if (oId instanceof StringList) {
				StringList attrIDList = (StringList) oId;
				if (attrIDList.size() > 0) {
					attrIDValue = (String) attrIDList.get(0);
				}
			}
			else {
				attrIDValue = (String) oId;
			}
		}
		return attrIDValue;
	}


	/**
	 * Clones one EBOM connection under parentId, adds per-size interfaces, copies the selected and
	 * precise choices, then links old to new with a ComponentClone connection. Exceptions are
	 * printed, then rethrown.
	 */
	protected String cloneComponent(Context context, String oldEbomId, String parentId) {
		DomainRelationship clonedEbomRel = null;

		try {

			String EBOMContainerId = parentId;

			String toId = new ExpressionBuilder().to().id().toString();
			String attrGroupId = new ExpressionBuilder().frommid(UtilConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();
			String selectedChoice = new ExpressionBuilder().frommid(UtilConstants.REL_SELECTED_CHOICE).id().toString();
			String selectedId = new ExpressionBuilder().to().id().toString();
			String preciseId = new ExpressionBuilder().frommid(UtilConstants.REL_PRECISE_CHOICE).id().toString();
			String preciseToId = new ExpressionBuilder().frommid(UtilConstants.REL_PRECISE_CHOICE).to().id().toString();

			// Only the attribute group, target and selected choices are read. Unlike copyEBOM, no
			// type or assortment data is fetched.
			StringList eBOMRelectables = new StringList();
			eBOMRelectables.add(attrGroupId);
			eBOMRelectables.add(toId);
			eBOMRelectables.add(selectedChoice);

			DomainRelationship currentEBOM = new DomainRelationship(oldEbomId);
			Hashtable currentEBOMObjectData = currentEBOM.getRelationshipData(context, eBOMRelectables);

			Object oIds = currentEBOMObjectData.get(toId);
			String compId = this.getValue(oIds);

			if (compId != null && !compId.trim().isEmpty()) {
				Map<String, String> newBOMRootIds = this.getNewBOMRootIds();

				DomainRelationship currentRel = new DomainRelationship(oldEbomId);
				Map<String, String> attrMap = currentRel.getAttributeMap(context);
				DomainObject dunObj = DomainObject.newInstance(context, compId);

				// Always creates a new BOMHolderEBOM connection from parentId to the same
				// component, whether or not one exists.
				clonedEbomRel = ConnectionHelper.connect(context, "relationship_BOMHolderEBOM", new DomainObject(EBOMContainerId),
					dunObj, null);
				// Getting the size.
				DomainObject dmProdObject = new DomainObject(this.productId);
				// The size comes from the product in the productId field, not from parentId, so
				// productId must be set before cloning.
				String sizeName = dmProdObject.getInfo(context,
					"from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES + "].to.name");
				if (sizeName != null && !"".equals(sizeName)
						&& !"unassigned".equals(sizeName)) {
					// Example: size "X Large" becomes XLarge, giving interfaces
					// QntyBySize_Quantity_XLarge and QntyBySize_TrimSize_XLarge. An empty size or
					// "unassigned" adds no interface.
					String sizeKey = StringUtils.deleteWhitespace(sizeName);
					String qtyKey = KEY_QBS_QUANTITY.concat(sizeKey);
					String trimSizeKey = KEY_QBS_TRIMSIZE.concat(sizeKey);
					MqlUtil.mqlCommand(context, "modify connection \"$1\" add interface \"$2\";",
						new String[] { clonedEbomRel.toString(), qtyKey });
					MqlUtil.mqlCommand(context, "modify connection \"$1\" add interface \"$2\";",
						new String[] { clonedEbomRel.toString(), trimSizeKey });
				}
				// Attributes are written after the interfaces, so the per-size attributes exist
				// when the copied map is applied.
				clonedEbomRel.setAttributeValues(context, attrMap);

				Object tmpSelectedChoice = currentEBOMObjectData.get(selectedChoice);
				List<String> selectedChoices = (StringList) tmpSelectedChoice;
				for (Iterator itr = selectedChoices.iterator(); itr.hasNext();) {
					String selectedChoiceObjectID = (String) itr.next();
					if (selectedChoiceObjectID != null && !selectedChoiceObjectID.trim().isEmpty()) {
						DomainRelationship schoiceRel = new DomainRelationship(selectedChoiceObjectID);
						StringList selectedChoiceList = new StringList();
						selectedChoiceList.add(selectedId);
						selectedChoiceList.add(preciseId);
						selectedChoiceList.add(preciseToId);
						Hashtable schoiceResults = schoiceRel.getRelationshipData(context, selectedChoiceList);
						String sId = this.getValue(schoiceResults.get(selectedId));
						String preciseId1 = this.getValue(schoiceResults.get(preciseId));
						String preciseToId1 = this.getValue(schoiceResults.get(preciseToId));
						String selectedChoiceConnectionId = "";

						// Unlike copyEBOM, every non-empty selected choice is copied without a
						// checkNode filter.
						selectedChoiceConnectionId = ConnectionHelper.connect(context, clonedEbomRel.toString(), sId,
							"relationship_SelectedChoice", false, true, true, false);
						if (preciseToId1 != null && !preciseToId1.trim().isEmpty()
								&& selectedChoiceConnectionId != null && !selectedChoiceConnectionId.trim().isEmpty()) {
							String preciseChoiceConnectionId = ConnectionHelper.connect(context, selectedChoiceConnectionId,
								preciseToId1, "relationship_PreciseChoice", false, true, true, false);
							DomainRelationship precisechoiceRel = new DomainRelationship(preciseChoiceConnectionId);
							precisechoiceRel.setAttributeValues(context, new DomainRelationship(preciseId1).getAttributeMap(context));
						}
						DomainRelationship sChoiceRel = new DomainRelationship(selectedChoiceConnectionId);
						Map<String, String> attributeMap = new DomainRelationship(selectedChoiceObjectID).getAttributeMap(context, true);
						sChoiceRel.setAttributeValues(context, attributeMap);
					}
				}

			}
			// Records the clone as a ComponentClone connection from the old EBOM connection to the
			// new one; both are given as connection ids through fromrel and torel.
			String relationshipEBOMCloneId = PropertyUtil.getSchemaProperty(context, "relationship_ComponentClone");
			MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[] { relationshipEBOMCloneId, oldEbomId, clonedEbomRel.toString() });

		}
		catch (com.calnera.apps.domain.util.FrameworkException e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		catch (MatrixException e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}

		return clonedEbomRel.toString();
	}
}
