/*
 * Creates and maintains the BOM holder of an assortment allocation or order, either by copying the
 * product's BOM or by copying another assortment's holder, then checks in a markup snapshot of the
 * result. Callers set `object` and the select expressions, and initBOMBase loads the product,
 * holder and source ids into fields. processCreateBOM then uses copyBomSource to choose
 * cloneProductBOMComponent or cloneAssortmentBOMComponent, connects the resulting holder and
 * checks in markup built by setupMarkupElementContents. Both copy paths call the inherited copy
 * methods, which read the parent id set by setParentId and fill the new-root-id map, with copy
 * rules taken from getRootNode. Create, refresh and delete run through ImpersonateRunner actions.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bom.BOM;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.copy.NodeContent;
import com.calnera.apps.app.core.data.copy.config.NodeCopyConfigFactory;
import com.calnera.apps.app.core.markup.BusElement;
import com.calnera.apps.app.core.markup.MarkupCheckin;
import com.calnera.apps.app.core.markup.MarkupCheckout;
import com.calnera.apps.app.core.markup.MarkupView;
import com.calnera.apps.app.core.markup.config.MarkupColumn;
import com.calnera.apps.app.core.markup.config.MarkupConfigFactory;
import com.calnera.apps.app.core.markup.config.MarkupType;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.app.product.BOMVariant;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The node copying itself is done by the inherited BOM methods copyEBOM, copyBOM, setParentId and
 * getNewBOMRootIds. This class supplies the product BOM rows, the copy configuration key and the
 * assortment-specific relationships around each copy.
 */
public class AssortmentBOM extends BOM {

	protected boolean releasingAssortment = false;

	public boolean isReleasingAssortment() {
		return releasingAssortment;
	}

	public void setReleasingAssortment(boolean releasingAssortment) {
		this.releasingAssortment = releasingAssortment;
	}

	/**
	 * Empty, so the base initialization hook does nothing here; product, holder and source ids are
	 * loaded by initBOMBase instead.
	 */
	@Override
	protected void processInitBOM() {
	}

	@Override
	public void processRefreshBOM() {
	}

	@Override
	public void processSyncBOM() {
	}

	/**
	 * Stored into the inherited moduleCode by initBOMBase; getRootNode upper-cases it to pick the
	 * node copy configuration.
	 */
	private static final String MODULE_CODE = "AA";
	private static final String CONFIG_KEY = "bom";
	private static final int SELECT_TWO_LEVEL = 2;

	public static final String COMMA_DELIMITER = ",";
	public static final String SPACE_DELIMITER = " ";
	public static final String EQUAL_DELIMITER = "=";

	private static final String COMPONENT_ID = "comp_id";
	private static final String ASSORTMENT_TYPE = "assortmenttype";
	private static final String COMPONENT_TYPE = "componenttype";
	private static final String COMPONENT_OID = "componentoid";
	private static final String CHANGE_TYPE = "changetype";
	private static final String FROM_REL = "fromrelationship";
	private static final String BUS_OID = "busoid";
	private static final String BUS_CUSTOMER_CHOICE = "businessobjectcustomerchoice";

	private static final String LABEL_BMC_TYPE = "BMC Type";
	private static final String LABEL_BMC_APPROVAL_STATUS = "BMC Approval Status";
	private static final String LABEL_SHIP_MODE = ApparelSourcingDomainConstants.ATTRIBUTE_SHIP_MODE;
	private static final String LABEL_GREIGE_COMMIT_DUE = "Greige Commit Due";
	private static final String LABEL_COLOR_COMMIT_DUE = "Color Commit Due";
	private static final String LABEL_MATERIAL_ACDATE = "Material AC Date";
	private static final String LABEL_UOM = "UOM";
	private static final String LABEL_MATERIAL_FOB_COST = "Material FOB Cost";
	/**
	 * Maps markup column names from the configuration to the attribute label written into each
	 * BusElement. It is filled in the constructor, so each instance holds its own copy.
	 */
	private final Map<String, String> LABEL_MAP = new HashMap<String, String>();
	private static final String LABEL_ORG_NAME = "Supplier";
	private static final String LABEL_ARTICLE_NO = "Article";
	private static final String LABEL_NET_USAGE = "Usage";
	private static final String LABEL_CUSTOMER_CHOICE = "Customer Choice";
	private static final String LABEL_LOCATION = "Location";
	private static final String LABEL_SIZE = "Size";

	private static final String LABEL_MATERIAL_QTY_SUPPLIER = "Material Qty(Supplier)";

	/**
	 * Number of decimal places kept for the supplier material quantity column, rounded half up;
	 * for example 2.71828 becomes 2.7183.
	 */
	private static final int QTY_SCALE = 4;

	/**
	 * Cached on first use by isVersionRemovedComponent and kept for the life of the instance.
	 */
	protected List<String> productVersionRemovedComponentList;

	/**
	 * When non-empty, setupMarkupElementContents compares rows against the previously updated BOM.
	 * Keys are clone-source relationship ids and values are the ids the resulting change map is
	 * keyed by.
	 */
	protected Map<String, String> newComponentIdsMap = null;
	/**
	 * Column names whose values, when the holder query did not return them, are read from the BMC
	 * component relationship of the row's BMC detail.
	 */
	private final List<String> BMC_VALUE_EXP_LIST = new ArrayList<String>();

	/**
	 * The assortment this BOM belongs to. It is the source of every select in initBOMBase and the
	 * from-side for BOM holder and BMC detail connections.
	 */
	protected SurrogateObject object = null;
	/**
	 * Resolved in initBOMBase from selectCaaExpr. getCustomrChoiceElement and
	 * getComponentWithChangeTypeMap read the allocated customer choice from it, so it must be set
	 * before markup is built.
	 */
	protected SurrogateObject caaObject = null;

	protected String originalAssortmentId = "";
	protected String objectType = "";
	/**
	 * Refresh timestamp of the holder already connected to the assortment, read in initBOMBase
	 * when one exists.
	 */
	protected String strHolderTimestamp = "";
	protected String markupConfigModule = "aa";

	protected static final String COPY_BOM_SOURCE_PRODUCT = "product";
	protected static final String COPY_BOM_SOURCE_ASSORTMENT = "assortment";
	protected static final String COPY_REMOVED_ITEM_BMC_DETAIL = "removed_bmc_detail";

	protected String sourceAssortmentId = "";
	protected String oldBOMHolderId = "";
	protected String clonedBOMHolderId = "";
	/**
	 * The select expressions in this group are evaluated against `object` in initBOMBase, so they
	 * must be set before that call.
	 */
	protected String selectProduct = "";
	protected String selectSourceHolder = "";
	protected String selectCaaExpr = "";
	protected String selectClonedHolder = "";
	protected String selectCorrespondAssrotment = "";
	protected String sourceHolderId = "";
	protected String currentUserName = "";

	/**
	 * Path from a BMC detail across its clone relationship to the assortment owning each cloned
	 * detail. copyRemoveItemBMCDetail compares these ids with objectId to find details already
	 * cloned into this assortment.
	 */
	protected String SELECT_CLONED_BMC_DETAIL_ASSORTMENT = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_CLONE).to().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().id().toString();

	public String getCurrentUserName() {
		return currentUserName;
	}

	/**
	 * Null or empty names are ignored and the previous value is kept. A non-empty name becomes the
	 * owner of newly created holders and markup objects.
	 */
	public void setCurrentUserName(String currentUserName) {
		if (currentUserName != null && currentUserName.length() > 0) {
			this.currentUserName = currentUserName;
		}
	}

	/**
	 * Fills the per-instance label map and the list of columns that are read from the BMC
	 * component relationship.
	 */
	protected AssortmentBOM() {
		LABEL_MAP.put("colHeaderAssortmentType", ASSORTMENT_TYPE);
		LABEL_MAP.put("colHeaderComponentType", COMPONENT_TYPE);
		LABEL_MAP.put("colHeaderComponentOid", COMPONENT_OID);
		LABEL_MAP.put("colHeaderType", "type");
		LABEL_MAP.put("colHeaderName", "name");
		LABEL_MAP.put("colHeaderIsPrimaryMaterial", ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL);
		LABEL_MAP.put("colHeaderIsDyeToMatch", AAConstants.ATTR_IS_DYE_TO_MATCH);
		LABEL_MAP.put("colHeaderDescription", AAConstants.ATTR_DESCRIPTION);
		LABEL_MAP.put("colHeaderQualityDetails", AAConstants.ATTR_QUALITY_DETAILS);
		LABEL_MAP.put("colHeaderTrimSize", LABEL_SIZE);
		LABEL_MAP.put("colHeaderSupplier", LABEL_ORG_NAME);
		LABEL_MAP.put("colHeaderArticleNumber", LABEL_ARTICLE_NO);
		LABEL_MAP.put("colHeaderQuantity", StyleConstants.ATTRIBUTE_QUANTITY);
		LABEL_MAP.put("colHeaderUsage", LABEL_NET_USAGE);
		LABEL_MAP.put("colHeaderLocation", LABEL_LOCATION);
		LABEL_MAP.put("colHeaderSortOrder", AAConstants.ATTR_SORT_ORDER);
		LABEL_MAP.put("colHeaderChangeType", CHANGE_TYPE);
		LABEL_MAP.put("colHeaderMtrlId", BUS_OID);
		LABEL_MAP.put("colHeaderBMCType", LABEL_BMC_TYPE);
		LABEL_MAP.put("colHeaderBMCApprovalStatus", LABEL_BMC_APPROVAL_STATUS);
		LABEL_MAP.put("colHeaderShipMode", LABEL_SHIP_MODE);
		LABEL_MAP.put("colHeaderGreigeCommitDue", LABEL_GREIGE_COMMIT_DUE);
		LABEL_MAP.put("colHeaderColorCommitDue", LABEL_COLOR_COMMIT_DUE);
		LABEL_MAP.put("colHeaderMaterialACDate", LABEL_MATERIAL_ACDATE);
		LABEL_MAP.put("colHeaderMaterialQtySupplier", LABEL_MATERIAL_QTY_SUPPLIER);
		LABEL_MAP.put("colHeaderUOM", LABEL_UOM);
		LABEL_MAP.put("colHeaderMaterialFOBCost", LABEL_MATERIAL_FOB_COST);

		BMC_VALUE_EXP_LIST.add("colHeaderBMCType");
		BMC_VALUE_EXP_LIST.add("colHeaderBMCApprovalStatus");
		BMC_VALUE_EXP_LIST.add("colHeaderShipMode");
		BMC_VALUE_EXP_LIST.add("colHeaderGreigeCommitDue");
		BMC_VALUE_EXP_LIST.add("colHeaderColorCommitDue");
		BMC_VALUE_EXP_LIST.add("colHeaderMaterialACDate");
		BMC_VALUE_EXP_LIST.add("colHeaderUOM");
		BMC_VALUE_EXP_LIST.add("colHeaderMaterialFOBCost");
	}

	/**
	 * Loads the assortment's type, its product, its current, source and cloned holder ids, and the
	 * corresponding source assortment id into fields. It also sets moduleCode, which getRootNode
	 * needs before any copy.
	 */
	protected void initBOMBase() {
		if (object != null) {
			objectType = object.getData("type");

			// When a caa expression is configured but resolves to nothing, the method returns
			// early, leaving productId, the holder ids and moduleCode unchanged.
			if (selectCaaExpr.length() != 0) {
				String caaData = object.getData(selectCaaExpr);
				if (caaData != null && caaData.length() != 0) {
					caaObject = new SurrogateObject(caaData);
				} else {
					return;
				}
			}

			// initialize selection
			String selectHolder = new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).to().id().toString();
			// All selects are sent in a single getData call and their results are read back keyed
			// by the same expression strings.
			List<String> select = new ArrayList<String>();
			select.add(selectProduct);
			select.add(selectHolder);
			select.add(selectSourceHolder);
			select.add(selectCorrespondAssrotment);
			// The cloned-holder select is optional; without it, clonedBOMHolderId keeps its
			// previous value.
			if (selectClonedHolder != null && selectClonedHolder.length() > 0) {
				select.add(selectClonedHolder);
			}
			// retrieve data
			Map map = object.getData(select);

			// set values
			productId = (String) map.get(selectProduct);
			// containsKey guards keep the previous field values, initially empty strings, when a
			// select returns nothing.
			if (map.containsKey(selectSourceHolder)) {
				sourceHolderId = (String) map.get(selectSourceHolder);
			}
			if (map.containsKey(selectHolder)) {
				oldBOMHolderId = (String) map.get(selectHolder);
			}
			if (map.containsKey(selectClonedHolder)) {
				clonedBOMHolderId = (String) map.get(selectClonedHolder);
			}
			// The refresh timestamp is read only when a holder is connected, so strHolderTimestamp
			// stays empty for an assortment without a BOM yet.
			if (oldBOMHolderId != null && oldBOMHolderId.length() > 0) {
				strHolderTimestamp = new SurrogateObject(oldBOMHolderId).getAttributeValue(BMCConstants.ATTRIBUTE_REFRESH_TIMESTAMP);
			}
			sourceAssortmentId = (String) map.get(selectCorrespondAssrotment);
			moduleCode = MODULE_CODE;
		}
	}

	private SurrogateObject cloneProductBOMComponent(SurrogateObject oldHolderObject_Defunct) {
		return cloneProductBOMComponent(oldHolderObject_Defunct, null);
	}

	/**
	 * Copies each product BOM row into the holder and records, per source connection id, the new
	 * root relationship id in newRootIds. It links each copy to its source with a component clone
	 * relationship and creates a component attribute group for it. When the product BOM is null or
	 * empty, the given object is returned untouched, possibly null.
	 */
	protected SurrogateObject cloneProductBOMComponent(SurrogateObject object, Map<String, String> newRootIds) {
		List<Map> parents = getProductBOM();
		if (newRootIds == null) {
			newRootIds = new HashMap<String, String>();
		}

		if (parents != null && parents.size() > 0) {
			// With no holder given, a new BOM holder is created and owned by currentUserName when
			// that is set.
			if (object == null) {
				object = SurrogateObjectFactory.getInstance().create("type_BOMHolder", "policy_BOMHolder", null, null, null, null, null);
				if (currentUserName != null && currentUserName.length() > 0) {
					object.setOwner(currentUserName);
				}
			}

			MatrixDateFormat formatter = new MatrixDateFormat();
			String currentTime = formatter.formatCurrentTime();
			// Stamps the holder with the current time, which marks when the product BOM was
			// copied.
			object.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, currentTime);

			try {
				Context context = RunningState.getContext();
				for (Map map : parents) {
					String kindOfExpr = new ExpressionBuilder().kindof(AAConstants.TYPE_PRODUCTS).toString();
					String connectionId = (String) map.get("id[connection]");
					String newRootId = "";
					String componentId = (String) map.get("id");

					// For rows whose component is a kind of products, the component id is replaced
					// by the id reached over the product EBOM relationship.
					if (Boolean.parseBoolean((String) map.get(kindOfExpr))) {
						String relEBOMExpr = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).to().id().toString();
						DomainObject productVersion = new DomainObject(componentId);
						componentId = productVersion.getInfo(context, relEBOMExpr);
					}

					DomainRelationship productRelationship = new DomainRelationship(connectionId);
					productRelationship.getAttributeMap(context);

					// make a component copy
					DomainObject.newInstance(context, componentId);
					// The inherited copy reads the parent id set here and writes the new root
					// under the same connection id, which the next line reads back.
					setParentId(connectionId);
					super.copyEBOM(object.getObjectId());
					newRootId = super.getNewBOMRootIds().get(connectionId);
					newRootIds.put(connectionId, newRootId);

					// Create relationship
					String relClone = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
					// The clone relationship goes from the product relationship to the new root
					// relationship; the placeholders are filled in order by the argument array.
					MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[] { relClone, productRelationship.toString(), newRootId });

					ComponentAttributeGroup componentAttributeGroup = new ComponentAttributeGroup();
					componentAttributeGroup.createFromComponent(map, newRootId);
				}

				ExpressionBuilder builder = new ExpressionBuilder();
				builder.from(AAConstants.REL_BOM_HOLDER_PRODUCT);
				// Connects the holder to the product only once, so repeated copies do not add
				// duplicate connections.
				boolean isConnected = Boolean.parseBoolean(object.getData(builder.toString()));
				if (!isConnected) {
					object.connectTo(AAConstants.REL_BOM_HOLDER_PRODUCT, new String[] { productId });
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
				throw new FrameworkException(e);
			}
		}

		return object;
	}

	/**
	 * For each relationship id, walks the component clone chain back to the product EBOM
	 * relationship. It copies that relationship's attributes onto the given one and replaces its
	 * attribute group with one built from the matching product BOM row. The product-to-target pair
	 * is recorded in prodRelIdToRNDRelIdMap.
	 */
	protected void copyProductEBOMAttributeMap(List<String> prodRelIds, Map<String, String> prodRelIdToRNDRelIdMap) {
		try {
			for (String prodRelId : prodRelIds) {
				String ebomProdRelId = "";
				String tempProdRelId = prodRelId;
				String relComAtrGroupSelect = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();
				String cloneRel = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
				String cloneRelType = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().type().toString();
				StringList selects = new StringList();
				selects.add("type");
				selects.add(cloneRel);
				selects.add(cloneRelType);

				Hashtable prodRelHash = null;
				List<Map> prodBOMList = getProductBOM();
				Map prodComponentRNDMap = new HashMap<>();

				int count = 0;
				String relType = "";
				// follow the clone chain back to the product EBOM relationship
				while (UIUtil.isNullOrEmpty(ebomProdRelId)) {
					prodRelHash = new DomainRelationship(tempProdRelId).getRelationshipData(RunningState.getContext(), selects);
					if (getValue(prodRelHash.get("type")).equals(DomainConstants.RELATIONSHIP_EBOM)) {
						ebomProdRelId = tempProdRelId;
						continue;
					}
					relType = getValue(prodRelHash.get(cloneRelType));
					if (relType.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) {
						tempProdRelId = getValue(prodRelHash.get(cloneRel));
						continue;
					}

					if (relType == null || !relType.equals(DomainConstants.RELATIONSHIP_EBOM)) {
						break;
					}
					ebomProdRelId = getValue(prodRelHash.get(cloneRel));

					// retrieve product component related parameter
					for (Map prodComponentRNDMap2 : prodBOMList) {
						String connectionId = (String) prodComponentRNDMap2.get("id[connection]");
						if (connectionId != null && connectionId.equals(ebomProdRelId)) {
							prodComponentRNDMap = prodComponentRNDMap2;
						}
					}
				}

				// Attributes are copied only when a product EBOM relationship was found.
				if (ebomProdRelId != null && !ebomProdRelId.trim().isEmpty()) {
					DomainRelationship prodEbomRelationship = new DomainRelationship(ebomProdRelId);
					// copy attributes from the product EBOM relationship
					DomainRelationship targetRelationship = new DomainRelationship(prodRelId);
					targetRelationship.setAttributeValues(RunningState.getContext(), prodEbomRelationship.getAttributeMap(RunningState.getContext()));

					if (prodComponentRNDMap != null) {
						StringList copySelects = new StringList();
						copySelects.add(relComAtrGroupSelect);
						Hashtable globalData = targetRelationship.getRelationshipData(RunningState.getContext(), copySelects);
						String clonedRelAttrGroupId = getValue(globalData.get(relComAtrGroupSelect));

						// Deletes the attribute group object already attached to the target before
						// creating a fresh one from the product row, so the target ends with a
						// single group.
						if (!UIUtil.isNullOrEmpty(clonedRelAttrGroupId)) {
							SurrogateObject.deleteObjects(new String[] { clonedRelAttrGroupId });
						}

						new ComponentAttributeGroup().createFromComponent(prodComponentRNDMap, prodRelId);
					}
				}

				prodRelIdToRNDRelIdMap.put(ebomProdRelId, prodRelId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the holder of the given source assortment into this assortment's holder, reusing the
	 * connected holder or creating one. For each copied row it rebuilds the BMC detail, assortment
	 * BMC clone and component clone links. Returns null when the source has no holder, in which
	 * case processCreateBOM creates an empty one.
	 */
	private SurrogateObject cloneAssortmentBOMComponent(String assortmentId) {
		SurrogateObject oldObj = new SurrogateObject(assortmentId);
		Map<String, String> assortMapComProduct = new HashMap<String, String>();
		// Removed-item BMC details are copied first; that call afterwards clears the parent ids
		// and the new-root map, so the component copies below start clean.
		copyRemoveItemBMCDetail(oldObj);

		String assortmentType = oldObj.getData("type");

		String selectHolder = new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).to().id().toString();

		String oldHolderId = oldObj.getData(selectHolder);
		if (oldHolderId == null || oldHolderId.length() == 0) {
			return null;
		}

		String BMCRelSelect = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();

		String RNDComAtrGroupSelect = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();

		String componentOIDSelect = new ExpressionBuilder().to().id().toString();
		List<String> selects = new ArrayList<String>();
		selects.add(componentOIDSelect);
		selects.add(RNDComAtrGroupSelect);
		selects.add(BMCRelSelect);
		List<Map> oldBOMList = getHolderBOM(oldHolderId, selects);

		String cloneRel = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();

		SurrogateObject holder = null;
		String holderTsValue;
		holderTsValue = null;
		String oldRelDetailId;
		oldRelDetailId = null;

		String strHolderId = object.getData(selectHolder);

		if (strHolderId != null && strHolderId.length() > 0) {
			holder = new SurrogateObject(strHolderId);
		} else {
			holder = SurrogateObjectFactory.getInstance().create("type_BOMHolder", "policy_BOMHolder", null, null, null, null, null);
		}
		// The new holder takes the source holder's refresh timestamp rather than the current time,
		// so it appears as current as the source.
		holderTsValue = new SurrogateObject(oldHolderId).getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP);
		holder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, holderTsValue);

		List<String> newRootIdList = new ArrayList<String>();

		try {
			Context context = RunningState.getContext();

			for (Map map : oldBOMList) {
				String oldRelComponentId = getValue(map.get("id"));
				oldRelDetailId = "";
				if (map.containsKey(BMCRelSelect)) {
					oldRelDetailId = getValue(map.get(BMCRelSelect));
				}
				String oldComAtrGroupRelId = "";
				if (map.containsKey(RNDComAtrGroupSelect)) {
					oldComAtrGroupRelId = getValue(map.get(RNDComAtrGroupSelect));
				}
				// Each row is copied separately: the parent id is the source relationship, and the
				// new root id is read back from the inherited map under that same id.
				setParentId(oldRelComponentId);
				// directly copy related Objects
				String idSelect = new ExpressionBuilder().to().id().toString();
				// The select variable is reused to hold the row's component object id.
				componentOIDSelect = getValue(map.get(idSelect));
				System.out.println("rawMaterialId : " + componentOIDSelect);
				DomainObject newObject = DomainObject.newInstance(context, componentOIDSelect);
				DomainRelationship oldRel = new DomainRelationship(oldRelComponentId);
				oldRel.getAttributeMap(context);
				System.out.println("bomHolder Id : " + holder.getObjectId());
				super.copyEBOM(holder.getObjectId());
				Map localBOMRootIds = super.getNewBOMRootIds();
				String newRootCloneId = "";
				String newRootId = (String) localBOMRootIds.get(oldRelComponentId);

				// When the source row has a BMC detail, the copy also produced a new detail, found
				// in the root map under the old detail id, and that new detail is connected to
				// this assortment.
				if (oldRelDetailId != null && oldRelDetailId.length() > 0) {
					String newRootBMCRelID = (String) localBOMRootIds.get(oldRelDetailId);
					this.object.connectTo(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, new String[] { newRootBMCRelID });
					SurrogateObject object = new SurrogateObject(oldRelDetailId);
					if (!objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
						AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(newRootBMCRelID);
						// For a source of the same type, the new detail is linked from the detail
						// the source itself was cloned from, so all copies trace back to one
						// origin. Otherwise it is linked from the source detail, and for a current
						// assortment order the change type is cleared.
						if (objectType.equals(assortmentType)) {
							// source is of the same type
							String releaseBMCDetailId = oldRelDetailId;
							String oldAssortmentDetailSelect = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().id().toString();
							String oldAssortmentDetailRelId = new SurrogateObject(releaseBMCDetailId).getData(oldAssortmentDetailSelect);
							if (oldAssortmentDetailRelId != null && oldAssortmentDetailRelId.length() > 0) {
								SurrogateObject oldSurRel = new SurrogateObject(oldAssortmentDetailRelId);
								oldSurRel.connectTo(AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[] { newRootBMCRelID });
							}
						} else {
							object.connectTo(AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[] { newRootBMCRelID });
							if (objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
								bmcDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "");
							}
						}
						bmcDetail.bringStateFromSpecialBMCDetail(oldRelDetailId);

						// For orders, the lead time is cleared on details connected to a fabric or
						// trim whose BMC may still be generated.
						if (AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(objectType) || AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER.equals(objectType)) {
							if (bmcDetail.isConnectedFabricTrim() && bmcDetail.allowGenerateBMC()) {
								bmcDetail.setLeadTime(null);
							}
						}
					}
					// Current allocations sync the supplier office and responsibility here; other
					// types do it through a ReleasedAABOM bound to this assortment.
					if (objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
						syncSupplierNPOA(newRootBMCRelID);
					} else {
						ReleasedAABOM releasedAABOM = new ReleasedAABOM(objectId);
						releasedAABOM.syncSupplierNPOA(newRootBMCRelID);
					}
				}

				DomainRelationship oldClonedRelationship = null;
				// Same rule as for details: a same-type source passes on its own clone source.
				// Example: product relationship P was cloned to source relationship S; copying S
				// into this same-type assortment links P, not S, to the new root.
				if (objectType.equals(assortmentType)) {
					StringList selectCopySecRela = new StringList();
					selectCopySecRela.add(cloneRel);
					Hashtable str = oldRel.getRelationshipData(context, selectCopySecRela);
					String clonedOldRelationshipId = getValue(str.get(cloneRel));
					if (clonedOldRelationshipId != null && clonedOldRelationshipId.length() > 0) {
						oldClonedRelationship = new DomainRelationship(clonedOldRelationshipId);
					}
				}

				if (oldClonedRelationship == null) {
					oldClonedRelationship = new DomainRelationship(oldRelComponentId);
				}
				String relClone = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
				// The relationship name is quoted and the placeholders are filled in order by
				// mqlCommand's argument array.
				StringBuffer cmd = new StringBuffer();
				cmd.append("add connection '");
				cmd.append("$1");
				cmd.append("' fromrel ");
				cmd.append("$2");
				cmd.append(" torel ");
				cmd.append("$3");

				MqlUtil.mqlCommand(context, cmd.toString(), new String[] { relClone, oldClonedRelationship.toString(), newRootId });

				newRootIdList.add(newRootId);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			LogUtil.error(Constants.PACKAGE_NAME, exception.toString(), exception);
			throw new FrameworkException(exception);
		}
		return holder;
	}

	/**
	 * Clones the object under a random numeric name in the same vault and returns the clone's id;
	 * the object is opened around the clone call.
	 */
	private String revise(SurrogateObject object) {
		SurrogateObject holder = null;
		Random random = new Random();

		object.open();
		holder = object.clone(object.getObjectId(), Long.toString(random.nextLong()), object.getVault(), false);
		object.close();

		return holder.getObjectId();
	}

	/**
	 * For assortments other than current allocations, handles the source's removed-item BMC
	 * details. A detail already cloned into this assortment only passes its state to that clone.
	 * Any other detail is copied, linked by clone relationships and connected to this assortment
	 * with its change type cleared. copyBomSource is switched so getRootNode picks the
	 * removed-detail copy rules, then restored.
	 */
	protected void copyRemoveItemBMCDetail(SurrogateObject object) {
		String assortmentType = object.getData("type");

		if (!objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
			String selectAssortmentToAssortmentBMC = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();

			String oldAssortmentDetailSelect = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_CLONE).to().id().toString();

			// set copy source
			String oldCopyBomSource = this.copyBomSource;
			this.copyBomSource = COPY_REMOVED_ITEM_BMC_DETAIL;

			List<Map> removedBMCList = getRemovedItemBMCDetailList(object);
			for (Map map : removedBMCList) {
				String bmcDetailId = (String) map.get("id");

				SurrogateObject detailObject = new SurrogateObject(bmcDetailId);

				// Details never cloned into any assortment carry no value for this select and are
				// skipped.
				Object oldObj = map.get(SELECT_CLONED_BMC_DETAIL_ASSORTMENT);
				if (oldObj == null) {
					continue;
				}
				boolean isClonedHere = false;
				int clonedDetailIndex = 0;

				// A multi-valued select comes back as a StringList; the index of this assortment's
				// id picks the matching entry from the parallel list of cloned details. Example:
				// owners [X, objectId] give index 1, the second cloned detail.
				if (!(oldObj instanceof String)) {
					String oldAssortmentId = null;
					StringList oldAsssortmentIds = (StringList) oldObj;
					for (int i = 0; i < oldAsssortmentIds.size(); i++) {
						oldAssortmentId = (String) oldAsssortmentIds.get(i);
						if (oldAssortmentId != null && oldAssortmentId.equals(objectId)) {
							isClonedHere = true;
							clonedDetailIndex = i;
							break;
						}
					}
				} else {
					isClonedHere = objectId.equals(oldObj);
				}

				String oldBMCDetailObjectId = "";

				Object clonedDetailObject = map.get(oldAssortmentDetailSelect);
				// Falls back to querying the detail directly when the related-objects query did
				// not return the cloned-detail select.
				if (clonedDetailObject == null) {
					clonedDetailObject = detailObject.getData(oldAssortmentDetailSelect);
				}

				if (clonedDetailObject instanceof String) {
					oldBMCDetailObjectId = (String) clonedDetailObject;
				} else {
					oldBMCDetailObjectId = (String) ((StringList) clonedDetailObject).get(clonedDetailIndex);
				}

				if (isClonedHere) {
					AssortmentBMCDetail releaseBMCDetail = new AssortmentBMCDetail(oldBMCDetailObjectId);
					releaseBMCDetail.bringStateFromSpecialBMCDetail(bmcDetailId);
					continue;
				}

				String newBMCDetailRootId = "";
				// Uses copyBOM rather than copyEBOM, under the removed-detail copy rules set
				// above; the new detail id is read back under the source detail id.
				setParentId(bmcDetailId);
				super.copyBOM();
				newBMCDetailRootId = getNewBOMRootIds().get(bmcDetailId);

				try {
					AssortmentBMCDetail newBMCDetailObject = null;
					if (newBMCDetailRootId != null && newBMCDetailRootId.length() > 0) {
						newBMCDetailObject = new AssortmentBMCDetail(newBMCDetailRootId);
						// Reads the new detail's component relationship before copying state,
						// because it is the target of the clone relationship made below.
						String assortmentToCloneMiddleBMCRelObjectId = newBMCDetailObject.getData(selectAssortmentToAssortmentBMC);
						newBMCDetailObject.bringStateFromSpecialBMCDetail(bmcDetailId);
						// A same-type source links the new detail and its component relationship
						// from the source's own clone origin; otherwise they are linked from the
						// source detail itself.
						if (objectType.equals(assortmentType)) {
							if (oldBMCDetailObjectId != null && oldBMCDetailObjectId.length() > 0) {
								String originAssortmentToAssortmentBMCRel = new SurrogateObject(oldBMCDetailObjectId).getData(selectAssortmentToAssortmentBMC);
								new SurrogateObject(oldBMCDetailObjectId).connectTo(AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[] { newBMCDetailRootId });
								String cloneRel = AAConstants.REL_COMPONENT_CLONE;
								StringBuffer cmd = new StringBuffer();
								cmd.append("add connection '");
								cmd.append("$1");
								cmd.append("' fromrel ");
								cmd.append("$2");
								cmd.append(" torel ");
								cmd.append("$3");
								MqlUtil.mqlCommand(RunningState.getContext(), cmd.toString(), new String[] { cloneRel, originAssortmentToAssortmentBMCRel, assortmentToCloneMiddleBMCRelObjectId });
							}
						} else {
							detailObject.connectTo(AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[] { newBMCDetailRootId });
							String originAssortmentToAssortmentBMCRel = detailObject.getData(selectAssortmentToAssortmentBMC);
							String clone = AAConstants.REL_COMPONENT_CLONE;
							StringBuffer cmd = new StringBuffer();
							cmd.append("add connection '");
							cmd.append("$1");
							cmd.append("' fromrel ");
							cmd.append("$2");
							cmd.append(" torel ");
							cmd.append("$3");
							MqlUtil.mqlCommand(RunningState.getContext(), cmd.toString(), new String[] { clone, originAssortmentToAssortmentBMCRel, assortmentToCloneMiddleBMCRelObjectId });
						}

						this.object.connectTo(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, newBMCDetailObject);

						newBMCDetailObject.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "");
					}
				} catch (com.calnera.apps.domain.util.FrameworkException e) {
					e.printStackTrace();
					throw new FrameworkException(e);
				}
			}

			// reset copy source
			this.copyBomSource = oldCopyBomSource;

			// Clearing the parent ids and the root map keeps entries from this pass out of the
			// component copies that follow.
			super.setParentIds(null);
			super.setNewBOMRootIds(new HashMap<String, String>());
		}
	}

	/**
	 * Returns the removed-item BMC details connected to the given object.
	 */
	public List<Map> getRemovedItemBMCDetailList(SurrogateObject object) {
		String removedItem = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);

		String componentHolderExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().from().toString();

		String oldAssortmentDetailSelect = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_CLONE).to().id().toString();

		String componentIdExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();

		// Matches details whose removed-item flag is TRUE, ANDed with the holder select compared
		// with the literal False.
		FilterCondition removedItemCondition = new FilterCondition(removedItem, ConditionOperator.EQUAL, Boolean.TRUE.toString().toUpperCase());
		FilterCondition holderCondition = new FilterCondition(componentHolderExpr, ConditionOperator.EQUAL, "False");

		FilterCondition whereClause = new FilterCondition();
		whereClause.addCondition(LogicalOperator.NONE, removedItemCondition);
		whereClause.addCondition(LogicalOperator.AND, holderCondition);

		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id");
		relSelects.add(componentIdExpr);
		relSelects.add(SELECT_CLONED_BMC_DETAIL_ASSORTMENT);
		relSelects.add(oldAssortmentDetailSelect);
		// The returned rows are keyed by these same expression strings, which
		// copyRemoveItemBMCDetail reads back.
		List<Map> removedItemDetailList = object.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, relSelects, null, whereClause.toString(), null,
				null, null, null);

		return removedItemDetailList;
	}

	/**
	 * Same as the three-argument form with no relationships excluded.
	 */
	public static List<Map> getHolderBOM(String holderId, List<String> selects) {
		return getHolderBOM(holderId, selects, new StringList());
	}

	/**
	 * Reads the holder's BOM holder EBOM relationship ids, drops any listed as removed, then
	 * fetches id, connection id, type and the extra selects for each remaining relationship. On
	 * any error it logs and returns the rows gathered so far, usually an empty list.
	 */
	public static List<Map> getHolderBOM(String holderId, List<String> selects, StringList removedItemIds) {
		SurrogateObject holderObject = new SurrogateObject(holderId);

		MapList parents = new MapList();
		try {
			StringList list = new StringList();
			list.add("id");
			list.add("id[connection]");
			list.add("type");
			if (selects != null) {
				list.addAll(selects);
			}
			String[] busSelects = (String[]) list.toArray(new String[0]);

			StringList holderRelIds = new DomainObject(holderId).getInfoList(RunningState.getContext(), new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_BOM_HOLDER_EBOM).id().toString());
			List<String> newList = new ArrayList<String>();
			for (Iterator iterator = holderRelIds.iterator(); iterator.hasNext();) {
				String string = (String) iterator.next();
				newList.add(string);
			}

			for (Iterator iterator = removedItemIds.iterator(); iterator.hasNext();) {
				String removedItemId = (String) iterator.next();
				// List.remove(Object) drops one occurrence per removed id; ids not present are
				// ignored.
				if (UIUtil.isNotNullAndNotEmpty(removedItemId) && newList.contains(removedItemId)) {
					newList.remove(removedItemId);
				}
			}

			String[] relIds = newList.toArray(new String[0]);

			DomainRelationship domainRalationsihp = new DomainRelationship();
			parents.addAll(DomainRelationship.getInfo(RunningState.getContext(), relIds, list));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
		}

		return parents;
	}

	/**
	 * Builds one markup element per BOM row from the configured markup columns, then appends a
	 * customer choice element. Returns null when the holder id is empty or the holder has no rows.
	 */
	private List<BusElement> setupMarkupElementContents(String bomHolderId) {
		if (bomHolderId == null || bomHolderId.length() == 0) {
			return null;
		}

		List<MarkupType> markupTypes = MarkupConfigFactory.getInstance().getConfig(this.markupConfigModule, CONFIG_KEY).getMarkupType();
		List<MarkupColumn> columns = new ArrayList<MarkupColumn>();

		List<String> select = new ArrayList<String>();
		// Expressions from every markup type are selected, but columns ends up holding the last
		// type's column list, and the row loop below uses that list.
		for (MarkupType markupType : markupTypes) {
			columns = markupType.getMarkupColumns();
			for (MarkupColumn column : columns) {
				String columnExpr = column.getExpression();
				if (columnExpr != null && columnExpr.length() > 0) {
					Expression expr = new Expression(columnExpr);
					String acExpr = expr.toActualExpression();
					select.add(acExpr);
				}
			}
		}

		String selType = new ExpressionBuilder().to().type().toString();
		select.add(selType);

		List<Map> bomList = getHolderBOM(bomHolderId, select);
		if (bomList == null || bomList.size() == 0) {
			return null;
		}

		List<BusElement> markupElementContents = new ArrayList<BusElement>();
		try {
			String BMCRelSelect = BMCConsts.REL_ASSORTMENT_BMC_COMPONENT;

			for (Map map : bomList) {
				BusElement element = new BusElement();
				for (MarkupColumn column : columns) {
					MarkupColumn.MarkupAttributeType xmlType = column.getMarkupAttributeType();

					String colName = column.getColumnName();
					String exprStr = column.getExpression();

					Expression expr = new Expression(exprStr);
					String acExpr = expr.toActualExpression();
					// The row id is the BOM holder EBOM relationship id, which is also the key for
					// BMC detail and customer choice lookups.
					String componentId = getValue(map.get("id")).toString();
					getValue(map.get("type")).toString();
					String componentType2 = getValue(map.get(selType)).toString();
					String bmcDetailId = getBMCDetailObjId(bomHolderId, componentId);
					String value = "";
					if (acExpr != null && acExpr.length() > 0) {
						if (map.containsKey(acExpr)) {
							value = getValue(map.get(acExpr));

							// An empty quantity is shown as 0.0.
							if (colName.equals("colHeaderQuantity") && value.length() == 0) {
								value = "0.0";
							} else if ((colName.equals("colHeaderGreigeCommitDue") || colName.equals("colHeaderColorCommitDue") || colName.equals("colHeaderMaterialACDate")) && value.length() > 0) {
								MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
								value = matrixDateFormat.formatDateToDisplayFormat(value);
							} else if (colName.equals("colHeaderBMCApprovalStatus")) {
								Object bmcTypeValue = map.get(new ExpressionBuilder().tomid(BMCRelSelect).from().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE));
								String bmcType = getValue(bmcTypeValue);
								if (("No Commit").equals(bmcType)) {
									value = "";
								}
							} else if (colName.equals("colHeaderMaterialQtySupplier")) {
								Object bmcTypeValue = map.get(new ExpressionBuilder().tomid(BMCRelSelect).from().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE));
								String bmcType = getValue(bmcTypeValue);
								if (!("Early Commit").equals(bmcType)) {
									value = "";
								} else {
									if (value.indexOf(EQUAL_DELIMITER) < 0) {
										if (!UIUtil.isNullOrEmpty(value)) {
											BigDecimal b = new BigDecimal(value);
											value = b.setScale(QTY_SCALE, RoundingMode.HALF_UP).toPlainString();
										}
									}
								}
							}
						} else {
							// When comparing with an updated BOM, a row marked REMOVE shows its
							// own relationship id. Raw material, document and finishing rows show
							// their origin component id, and other rows show their BMC detail id.
							// With no comparison or an empty result, the same type rule falls back
							// to the row's own id.
							if (colName.equals("colHeaderComponentOid")) {
								if (newComponentIdsMap != null && newComponentIdsMap.size() > 0) {
									Map<String, BOM.ChangeType> changeMap = getComponentWithChangeTypeMap(bomHolderId, newComponentIdsMap);
									if (changeMap != null && changeMap.containsKey(componentId) && changeMap.get(componentId).equals(BOM.ChangeType.REMOVE)) {
										value = componentId;
									} else {
										if (componentType2.equals(AAConstants.TYPE_RAW_MATERIAL) || componentType2.equals(AAConstants.TYPE_DOCUMENT) || componentType2.equals(AAConstants.TYPE_FINISHING)) {
											value = getOriginComponentId(componentId);
										} else {
											value = bmcDetailId;
										}
									}
								}

								if (value == null || value.length() == 0) {
									if (componentType2.equals(AAConstants.TYPE_RAW_MATERIAL) || componentType2.equals(AAConstants.TYPE_DOCUMENT) || componentType2.equals(AAConstants.TYPE_FINISHING)) {
										value = getOriginComponentId(componentId);
									} else {
										value = componentId;
									}
								}
							} else if (BMC_VALUE_EXP_LIST.contains(colName)) {
								// BMC columns are read from the component relationship linked to
								// the row's BMC detail; rows without a detail keep an empty value.
								if (bmcDetailId != null && bmcDetailId.length() > 0) {
									String componentRelId = new SurrogateObject(bmcDetailId).getData(new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString());
									if (componentRelId != null && componentRelId.length() > 0) {
										DomainRelationship selectRelationship = new DomainRelationship(componentRelId);
										StringList hashSelect = new StringList();
										hashSelect.add(acExpr);
										Hashtable hash = selectRelationship.getRelationshipData(RunningState.getContext(), hashSelect);
										value = getValue(hash.get(acExpr));
									}
								}
							}

						}
					}

					// A row element is added to the result only when the trim size column is
					// processed, together with its customer choice value, so each row is added at
					// most once.
					if (xmlType.equals(MarkupColumn.MarkupAttributeType.ADD_CUSTOM)) {
						element.addCustomAttribute(LABEL_MAP.get(colName), value);

						if (colName.equals("colHeaderTrimSize")) {
							String customerChoiceValue = getCustomerChoiceValue(getValue(map.get("id")));
							element.addCustomAttribute(LABEL_CUSTOMER_CHOICE, customerChoiceValue);
							markupElementContents.add(element);
						}
					} else if (xmlType.equals(MarkupColumn.MarkupAttributeType.SET_ELEMENT)) {
						element.setElementAttribute(LABEL_MAP.get(colName), value);
					}
				}

			}

			// The customer choice element of the allocation is always last; errors in the loop are
			// logged and the rows built so far are returned.
			markupElementContents.add(getCustomrChoiceElement());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
		}

		return markupElementContents;
	}

	/**
	 * Normalizes a select result: null or an empty StringList gives an empty string, a StringList
	 * gives its first entry, and anything else is cast to String.
	 */
	private String getValue(Object obj) {
		String value = "";
		if (obj != null) {
			if (obj instanceof StringList) {
				StringList list = (StringList) obj;
				if (list.size() > 0) {
					value = (String) list.get(0);
				}
			} else {
				value = (String) obj;
			}
		}

		return value;
	}

	/**
	 * Follows the component clone link one step back from the given relationship; for released
	 * allocations it takes a second step when possible. Example: released relationship R was
	 * cloned from current relationship C, which was cloned from product relationship P, so the
	 * result is P. With no clone link the result is empty.
	 */
	public String getOriginComponentId(String clondRelId) throws Exception {
		DomainRelationship clondRel = new DomainRelationship(clondRelId);
		String value = "";
		String cloneRel = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
		StringList selectCopyRel = new StringList();
		selectCopyRel.add(cloneRel);
		Hashtable str = clondRel.getRelationshipData(RunningState.getContext(), selectCopyRel);
		value = getValue(str.get(cloneRel));

		if (objectType.equals(AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION) && value != null && value.length() > 0) {
			DomainRelationship oldCloneRel = new DomainRelationship(value);
			selectCopyRel = new StringList();
			selectCopyRel.add(cloneRel);
			str = oldCloneRel.getRelationshipData(RunningState.getContext(), selectCopyRel);
			String origenRelId = getValue(str.get(cloneRel));
			if (origenRelId != null && origenRelId.length() > 0) {
				value = origenRelId;
			}
		}

		return value != null ? value : clondRelId;
	}

	/**
	 * Returns the id on the from side of the relationship's Assortment BMC Component connection,
	 * or an empty string when there is none or the query fails.
	 */
	private String getBMCDetailObjId(String bomHolderId, String componentRelId) {
		try {
			DomainRelationship clondRel = new DomainRelationship(componentRelId);
			StringList selectCopyRel = new StringList();
			selectCopyRel.add("tomid[Assortment BMC Component].from.id");
			Hashtable str = clondRel.getRelationshipData(RunningState.getContext(), selectCopyRel);

			String value = getValue(str.get("tomid[Assortment BMC Component].from.id"));

			if (value == null || value.trim().isEmpty()) {
				return "";
			}

			return value;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);

			return "";
		}
	}

	/**
	 * The source id must be stored before the COPY_BOM action runs, since the copy reads it from
	 * this field.
	 */
	public void createBOMFromAssortment(String originalAssortmentId) {
		// set first.
		this.originalAssortmentId = originalAssortmentId;

		ImpersonateRunner runner = new BOM.BOMActionBySuperUser(BOM.BOMActionType.COPY_BOM);
		runner.execute();
	}

	/**
	 * Runs with triggers turned off and turns them back on in the finally block, including on the
	 * early return. Without a usable clone, an empty holder is created instead, so the assortment
	 * always ends with a connected holder.
	 */
	protected void processCreateBOM() {
		try {
			turnOffTrigger();
			SurrogateObject holder = null;
			// The product path passes a null holder, so a new holder is created when the product
			// BOM has rows; any other copyBomSource value leaves holder null and takes the
			// empty-holder branch.
			if (copyBomSource.equals(COPY_BOM_SOURCE_PRODUCT)) {
				holder = cloneProductBOMComponent(holder);
			} else if (copyBomSource.equals(COPY_BOM_SOURCE_ASSORTMENT)) {
				if (originalAssortmentId == null || originalAssortmentId.length() == 0) {
					return;
				}

				holder = cloneAssortmentBOMComponent(originalAssortmentId);
			}

			if (holder != null) {
				holder.connectFrom(AAConstants.REL_BOM_HOLDER, this.object);
				// Current allocations then get their BMC details created from the assortment.
				if (objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
					AssortmentBMCDetail bomDetail = new AssortmentBMCDetail();
					bomDetail.createFromAssortment(objectId);
				}
				if (objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
					SurrogateObject oldObj = new SurrogateObject(originalAssortmentId);
					String sourceType = oldObj.getData("type");
					// A current order copied from an assortment of a different type takes the
					// holder's refresh timestamp as its BOM refresh timestamp.
					if (!objectType.equals(sourceType)) {
						this.object.setAttributeValue(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, holder.getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP));
					}
				}

				ExpressionBuilder builder = new ExpressionBuilder();
				builder.from(AAConstants.REL_BOM_HOLDER_PRODUCT);
				boolean isConnected = Boolean.parseBoolean(holder.getData(builder.toString()));
				if (!isConnected) {
					holder.connectTo(AAConstants.REL_BOM_HOLDER_PRODUCT, new String[] { productId });
				}

				String bomObjectId = holder.getObjectId();

				// Orders get no markup at creation; other types check in zeroth-flow markup of the
				// new holder.
				if (!objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER) && !objectType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER)) {
					CurrentAssortmentAllocation assortmentObject = new CurrentAssortmentAllocation(this.objectId);

					markupCheckin(bomObjectId, true);
				}
			} else {
				// no holder was cloned, so create an empty one and
				// connect it to the Product if not yet connected.
				holder = SurrogateObjectFactory.getInstance().create("type_BOMHolder", "policy_BOMHolder", null, null, null, null, null);
				if (currentUserName != null && currentUserName.length() > 0) {
					holder.setOwner(currentUserName);
				}

				holder.connectFrom(AAConstants.REL_BOM_HOLDER, this.object);

				MatrixDateFormat formatter = new MatrixDateFormat();
				String currentTime = formatter.formatCurrentTime();
				// The empty holder is stamped with the current time, as in the product copy.
				holder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, currentTime);

				ExpressionBuilder builder = new ExpressionBuilder();
				builder.from(AAConstants.REL_BOM_HOLDER_PRODUCT);
				boolean isConnected = Boolean.parseBoolean(holder.getData(builder.toString()));
				if (!isConnected) {
					holder.connectTo(AAConstants.REL_BOM_HOLDER_PRODUCT, new String[] { productId });
				}

				if (!objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER) && !objectType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER)) {
					String bomObjectId = holder.getObjectId();
					CurrentAssortmentAllocation assortmentObject = new CurrentAssortmentAllocation(this.objectId);

					markupCheckin(bomObjectId, true);
				}
			}
		} catch (FrameworkException fe) {
			throw fe;
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			turnOnTrigger();
		}
	}

	/**
	 * Checks in BOM markup for the holder using the markup format, relationship, type, policy and
	 * date attribute, with elements from setupMarkupElementContents. New markups are reassigned to
	 * currentUserName when it is set. Failures are only printed, so a failed checkin does not stop
	 * BOM creation.
	 */
	protected void markupCheckin(String bomObjectId, boolean isZerothFlow) {
		try {
			MarkupCheckin checkin = new MarkupCheckin(bomObjectId);
			checkin.setFromRel(true);

			String format = AAConstants.FORMAT_BOM_MARKUP_XML;
			String markupRel = AAConstants.REL_BOM_HOLDER_MARKUP;

			String synType = "type_BOMMarkup";
			String synPolicy = "policy_BOMMarkup";
			String attrMarkupDate = AAConstants.ATTR_MARKUP_DATE;

			checkin.setMarkupFormat(format);
			checkin.setRelMarkup(markupRel);
			checkin.setSymPolicyMarkup(synPolicy);
			checkin.setSymTypeMarkup(synType);
			// check in zeroth flow.
			checkin.setZerothMarkupFlow(isZerothFlow);
			checkin.setMarkupDateName(attrMarkupDate);
			checkin.setBusElement(setupMarkupElementContents(bomObjectId));

			checkin.create();
			List<String> markupIds = checkin.getNewMarkupIds();

			if (currentUserName != null && currentUserName.length() > 0) {
				for (String markupId : markupIds) {
					SurrogateObject markup = new SurrogateObject(markupId);
					markup.setOwner(currentUserName);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the holder has no previously updated BOM. Otherwise each row of that BOM
	 * is compared with its current clone-source relationship, and changed rows are marked REMOVE
	 * under the id newComponentIdsMap gives for that relationship.
	 */
	private Map<String, BOM.ChangeType> getComponentWithChangeTypeMap(String holderId, Map<String, String> newComponentIdsMap) {
		SurrogateObject holder = new SurrogateObject(holderId);

		String entireExpr = new ExpressionBuilder().to(AAConstants.REL_UPDATED_BOM).from().id().toString();

		String oldUpdatedBOMId = holder.getData(entireExpr);
		if (oldUpdatedBOMId != null && oldUpdatedBOMId.length() > 0) {
			// compare against the previously updated BOM.
			String relComponentId = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();

			String selectedRelComponentId = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).id().toString();

			String selectCheckedTime = new ExpressionBuilder().attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP).toString();

			String oldBOMTimeStamp = new SurrogateObject(oldUpdatedBOMId).getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP);

			String selectedCustomerChoice = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).to().id().toString();

			// get relation data
			String masterCustomerChoiceId = caaObject.getData(new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id().toString());

			// This filter is built from the master customer choice but is not passed to the holder
			// query below.
			FilterCondition whereClause = new FilterCondition(selectedCustomerChoice, ConditionOperator.EQUAL, masterCustomerChoiceId);

			String selectSizeInterval = new ExpressionBuilder().attribute(AAConstants.ATTR_TRIM_SISE);

			List<String> selects = new ArrayList<String>();
			selects.add(relComponentId);
			selects.add(selectedRelComponentId);
			selects.add(selectSizeInterval);

			List<Map> componentList = getHolderBOM(oldUpdatedBOMId, selects);

			Map changeTypeMap = new HashMap();
			String timeStamp = "";

			MatrixDateFormat f = new MatrixDateFormat(Locale.US);
			Date newDate, oldDate;

			// traversal the related components
			try {
				for (Map map : componentList) {

					// skip components without a clone source and version removed components.
					if (!map.containsKey(relComponentId) || isVersionRemovedComponent((String) map.get(relComponentId))) {
						continue;
					}

					String componentRelId = (getValue(map.get(relComponentId).toString()));
					// check whether the size or the selected customer choices differ.
					DomainRelationship componentRel = new DomainRelationship(componentRelId);
					StringList selectCopySecRela = new StringList();
					selectCopySecRela.add(AAConstants.ATTR_TRIM_SISE);
					selectCopySecRela.add("id");
					selectCopySecRela.add(selectCheckedTime);
					selectCopySecRela.add(selectedCustomerChoice);
					Hashtable str = componentRel.getRelationshipData(RunningState.getContext(), selectCopySecRela);
					String attr = getValue(str.get(AAConstants.ATTR_TRIM_SISE));

					// A trim size differing from the old BOM's value marks the row REMOVE.
					if (!attr.equals(getValue(map.get(selectSizeInterval)))) {
						changeTypeMap.put(newComponentIdsMap.get(componentRelId), BOM.ChangeType.REMOVE);
					} else {
						StringList customerChoiceId = (StringList) str.get(selectedCustomerChoice);
						int length = 0;
						if (customerChoiceId != null) {
							length = customerChoiceId.size();
						}
						// If the old row had a selected choice and the current one has none, the
						// row is removed. If both have choices, the master choice's selection
						// timestamp is compared with the old BOM's refresh timestamp. If the old
						// row had none and the current one has some, the row is removed.
						if (map.containsKey(selectedRelComponentId)) {
							if (length == 0) {
								changeTypeMap.put(newComponentIdsMap.get(componentRelId), BOM.ChangeType.REMOVE);
							} else {
								// Choice ids and their timestamps come back as parallel lists, so
								// the same index pairs them; for example a selection at 10:05
								// against a BOM refreshed at 10:00 marks REMOVE.
								StringList selectedChoiceTimeStamp = (StringList) str.get(selectCheckedTime);
								for (int i = 0; i < customerChoiceId.size(); i++) {
									String strTemp1 = (String) customerChoiceId.get(i);
									if (strTemp1.equals(masterCustomerChoiceId)) {
										timeStamp = (String) selectedChoiceTimeStamp.get(i);

										try {
											newDate = f.parse(timeStamp);
											oldDate = f.parse(oldBOMTimeStamp);
											if (newDate.after(oldDate)) {
												changeTypeMap.put(newComponentIdsMap.get(componentRelId), BOM.ChangeType.REMOVE);
											}
										} catch (ParseException e) {
											LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
										}
									}
								}
							}
						} else if (length > 0) {
							changeTypeMap.put(newComponentIdsMap.get(componentRelId), BOM.ChangeType.REMOVE);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}

			return changeTypeMap;
		}

		return null;
	}

	public boolean isBOMUpdated() {
		return false;
	}

	/**
	 * Writes the holder's markup files in the BOM markup format into the given directory.
	 */
	public static void checkoutBOM(String holderId, String assortmentDirPath) {
		String format = AAConstants.FORMAT_BOM_MARKUP_XML;

		MarkupCheckout checkout = new MarkupCheckout(format, holderId, assortmentDirPath);
		checkout.checkoutMarkupFiles();
	}

	public static void parseViewChangesResult(File file, String viewName, String assortmentId, String materialDirectoryPath) {
		SurrogateObject obj = new SurrogateObject(assortmentId);

		List<String> ignoredAttrs = new ArrayList<String>();

		// For apparel products, the primary material and dye-to-match columns are ignored when
		// parsing view changes.
		if (obj != null && obj.isKindOf(AAConstants.TYPE_APPAREL_PRODUCTS)) {
			ignoredAttrs.add("colHeaderIsPrimaryMaterial");
			ignoredAttrs.add("colHeaderIsDyeToMatch");
		}

		MarkupView markupView = new MarkupView(viewName, file, materialDirectoryPath, CONFIG_KEY);
		markupView.parseJDOM(ignoredAttrs);
	}

	/**
	 * Builds the markup element describing the allocation's customer choice, read from caaObject,
	 * which therefore must have been set by initBOMBase.
	 */
	private BusElement getCustomrChoiceElement() {
		String selectId = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id().toString();

		String selectName = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().name().toString();

		String selectMarketingName = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_MARKETING_NAME).toString();

		String selection = new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_CUSTOMER_CHOICE_NUMBER).toString();

		List<String> selects = new ArrayList<String>();
		selects.add(selectId);
		selects.add(selectName);
		selects.add(selectMarketingName);
		selects.add(selection);

		Map map = caaObject.getData(selects);
		String customerChoiceOid = (String) map.get(selectId);
		String customerChoiceValue = (String) map.get(selectName);
		String customerMarketing = (String) map.get(selectMarketingName);
		String customerChoiceNumber = (String) map.get(selection);

		Element element = new Element(BUS_CUSTOMER_CHOICE);
		BusElement busElement = new BusElement(element);
		busElement.setElementAttribute("name", customerChoiceValue);
		busElement.setElementAttribute("type", AAConstants.TYPE_CUSTOMER_CHOICE);
		busElement.setElementAttribute(FROM_REL, AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE);
		busElement.setElementAttribute("custchoiceoid", customerChoiceOid);
		busElement.setElementAttribute("marketingname", customerMarketing);
		busElement.setElementAttribute("custchoicenumber", customerChoiceNumber);

		return busElement;
	}

	/**
	 * Follows the clone link to the source relationship and reads its selected customer choice. A
	 * choice flagged as other returns the ATTR_OTHER constant; otherwise the name of the first
	 * precise choice on the selected choice relationship is returned. Missing links or errors give
	 * an empty string.
	 */
	private String getCustomerChoiceValue(String componentRelId) {
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id");
		relSelects.add("name");
		relSelects.add("type");
		relSelects.add("revision");

		List<String> relintionshipSelect = new ArrayList<String>();
		relintionshipSelect.add("id[connection]");

		String selectToRel = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).to().id().toString();

		String selectId = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).id().toString();

		DomainRelationship rel = new DomainRelationship(componentRelId);
		try {
			StringList selectCopySecRela = new StringList();
			String relComponentId = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
			selectCopySecRela.add(relComponentId);
			componentRelId = getValue(rel.getRelationshipData(RunningState.getContext(), selectCopySecRela).get(relComponentId));

			if (componentRelId == null || componentRelId.trim().isEmpty()) {
				return "";
			}

			rel = new DomainRelationship(componentRelId);
			selectCopySecRela = new StringList();
			selectCopySecRela.add("id");
			selectCopySecRela.add(selectToRel);
			selectCopySecRela.add(selectId);
			Hashtable str = rel.getRelationshipData(RunningState.getContext(), selectCopySecRela);

			String toId = "";
			if (str.containsKey(selectToRel)) {
				toId = getValue(str.get(selectToRel));
			}

			String selectRelId = "";

			if (str.containsKey(selectToRel)) {
				selectRelId = getValue(str.get(selectId));
			}

			if (toId != null && toId.length() > 0) {
				SurrogateObject choiceObj = new SurrogateObject(toId);
				boolean isOther = Boolean.parseBoolean(choiceObj.getAttributeValue(AAConstants.ATTR_OTHER));
				if (isOther) {
					return AAConstants.ATTR_OTHER;
				}
			} else {
				return "";
			}

			// Only the first row of the precise choice query is used.
			QueryConnection queryConnection = new QueryConnection(new String[] { "name" });
			Collection fromRelationship = queryConnection.getRelationDetails(null, null, null, selectRelId, AAConstants.REL_PRECISE_CHOICE);

			Iterator fromItr = fromRelationship.iterator();
			while (fromItr.hasNext()) {
				String name = ((Map) fromItr.next()).get("name").toString();
				return name;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	public void refreshBOM() {
		ImpersonateRunner runner = new BOM.BOMActionBySuperUser(BOM.BOMActionType.REFRESH_BOM);
		runner.execute();
	}

	/**
	 * True only for released allocations and released orders; a null type counts as not released.
	 */
	public boolean isReleased() {
		return objectType != null && (objectType.equals(AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION) || objectType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER));
	}

	/**
	 * Deletes the component attribute group objects on the holder's BOM holder EBOM relationships
	 * that match the filter, then deletes the holder itself when asked. No delete call is made
	 * when no relationship matches.
	 */
	protected void deleteBOMRelatedObjects(String delHolderId, boolean needRemoveHolder) {
		SurrogateObject fromObj = new SurrogateObject(delHolderId);
		String relComponentId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).toString();

		FilterCondition whereClause = new FilterCondition(relComponentId, ConditionOperator.EQUAL, "False");

		String selectToComponent = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).toString();

		FilterCondition whereClause2 = new FilterCondition(selectToComponent, ConditionOperator.EQUAL, "False");

		FilterCondition bothCondition = new FilterCondition();
		bothCondition.addCondition(LogicalOperator.NONE, whereClause);
		bothCondition.addCondition(LogicalOperator.OR, whereClause2);

		String relComAtrGroupSelect = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();

		String relTypeComponentAttributeGroup = AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP;
		String objTypeComponentAttributeGroup = AAConstants.TYPE_COMPONENT_ATTRIBUTE_GROUP;

		QueryConnection connection = new QueryConnection(new String[] { relComAtrGroupSelect });
		System.out.println("xxx===" + fromObj.getData("from[BOMHolder EBOM].tomid[Assortment BMC Component].id"));
		List bomHolderEBOM = (List) connection.getRelationDetails(null, delHolderId, null, null, ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM, bothCondition.toString());

		int size = bomHolderEBOM.size();
		String clonedRelAttrGroupIds[] = new String[size];
		for (int i = 0; i < size; i++) {
			Map relattributesData = (Map) bomHolderEBOM.get(i);
			String clonedRelAttrGroupId = (String) relattributesData.get(relComAtrGroupSelect);
			clonedRelAttrGroupIds[i] = clonedRelAttrGroupId;
		}
		if (size > 0) {
			SurrogateObject.deleteObjects(clonedRelAttrGroupIds);
		}

		if (needRemoveHolder) {
			SurrogateObject.deleteObjects(new String[] { delHolderId });
		}
	}

	/**
	 * Wraps deleteBOMRelatedObjects so that it can run through an ImpersonateRunner; an empty or
	 * null holder id makes it do nothing.
	 */
	class DeleteBOMRelatedObjectBySuperData extends AbstractSuperUserOperation {
		String delHolderId = null;
		boolean needRemoveHolder = false;

		public DeleteBOMRelatedObjectBySuperData(String delHolderId, boolean needRemoveHolder) {
			this.delHolderId = delHolderId;
			this.needRemoveHolder = needRemoveHolder;
		}

		@Override
		public Object doAction() {
			if (delHolderId != null && delHolderId.length() > 0) {
				deleteBOMRelatedObjects(delHolderId, needRemoveHolder);
			}

			return null;
		}

	}

	protected void processDeleteBOMRelatedObject(String delHolderId, boolean needRemoveHolder) {
		ImpersonateRunner runner = new DeleteBOMRelatedObjectBySuperData(delHolderId, needRemoveHolder);
		runner.execute();
	}

	/**
	 * Returns the connection id of each row from getProductBOM, in the same order.
	 */
	protected List<String> getComponentsByProduct(SurrogateObject productObject) {
		List<Map> productBOM = getProductBOM();
		List<String> relList = new ArrayList<String>();
		for (Map map : productBOM) {
			relList.add((String) map.get("id[connection]"));
		}

		return relList;
	}

	/**
	 * Variant allocations take their BOM from the upstream variant, others from the product;
	 * errors are printed and null is returned.
	 */
	@Override
	protected List<Map> getProductBOM() {
		List<Map> bom = null;
		try {
			Context context = RunningState.getContext();
			boolean isVar = isVariantAllocation(context);
			if (isVar) {
				String variantId = getVariantFromAssortment(context);
				BOMVariant variant = new BOMVariant(variantId);
				bom = variant.getBOM(context);
			} else {
				bom = super.getProductBOM(productId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bom;
	}

	/**
	 * Connects every markup of the first holder to the second holder as well and copies each
	 * connection's markup date. The new relationship ids are looked up by markup id.
	 */
	protected void syncBOMMarkup(SurrogateObject surrogateObject, SurrogateObject object2) {
		String attrMarkupDate = new ExpressionBuilder().attribute(AAConstants.ATTR_MARKUP_DATE).toString();

		List<String> selects = new ArrayList<String>();
		selects.add("id");

		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");
		relSelects.add(attrMarkupDate);

		List<Map> markups = surrogateObject.getRelatedObjects(AAConstants.REL_BOM_HOLDER_MARKUP, AAConstants.TYPE_BOM_MARKUP, false, true, 1, selects, relSelects, "", "", null, null, null);

		int size = markups.size();
		String[] ids = new String[size];
		String[] relIds = new String[size];
		String[] dates = new String[size];
		for (int i = 0; i < size; i++) {
			Map map = markups.get(i);
			ids[i] = (String) map.get("id");
			relIds[i] = (String) map.get("id[connection]");
			dates[i] = (String) map.get(attrMarkupDate);
		}

		if (size > 0) {
			Map newRelIds = object2.connectTo(AAConstants.REL_BOM_HOLDER_MARKUP, ids);
			for (int i = 0; i < size; i++) {
				String newRelId = (String) newRelIds.get(ids[i]);
				if (newRelId != null && newRelId.length() > 0) {
					SurrogateRelationship rel = new SurrogateRelationship(newRelId);
					rel.setAttributeValue(AAConstants.ATTR_MARKUP_DATE, dates[i]);
				}
			}
		}
	}

	/**
	 * Aligns the BMC detail's material production office and manufacturing responsibility with
	 * those reached through its component. The office is adjusted only while no BMC has been
	 * created, while the responsibility is always adjusted. A missing source value disconnects the
	 * existing link, and an unchanged value is left alone.
	 */
	protected void syncSupplierNPOA(String bmcDetailId) {
		AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(bmcDetailId);

		String selOrg = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id().toString();
		String selNPOA = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
		String manuId = new ExpressionBuilder().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
		String orgSelect = new ExpressionBuilder().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id().toString();

		List<String> selects = new ArrayList<String>();
		selects.add(selOrg);
		selects.add(selNPOA);
		selects.add(manuId);
		selects.add(orgSelect);

		Map data = bmcDetail.getData(selects);

		if (!bmcDetail.hasBeenCreateBMC()) {
			if (data.containsKey(selOrg)) {
				String orgId = (String) data.get(selOrg);
				if (data.containsKey(orgSelect)) {
					String oldOrgId = (String) data.get(orgSelect);
					if (!orgId.equals(oldOrgId)) {
						bmcDetail.disconnectMaterialProductionOffice();
						bmcDetail.connectMaterialProductionOffice(new SurrogateObject(orgId));
					}
				} else {
					bmcDetail.connectMaterialProductionOffice(new SurrogateObject(orgId));
				}
			} else {
				bmcDetail.disconnectMaterialProductionOffice();
			}
		}

		if (data.containsKey(selNPOA)) {
			String npoaId = (String) data.get(selNPOA);
			if (data.containsKey(manuId)) {
				String oldNPOAId = (String) data.get(manuId);
				if (!npoaId.equals(oldNPOAId)) {
					bmcDetail.disconnectManufacturingResponsibility();
					bmcDetail.connectManufacturingResponsibility(new SurrogateObject(npoaId));
				}
			} else {
				bmcDetail.connectManufacturingResponsibility(new SurrogateObject(npoaId));
			}
		} else {
			bmcDetail.disconnectManufacturingResponsibility();
		}
	}

	@Override
	protected Node<NodeContent> getRootNode() {
		// The key follows the copy source; for example the product source gives copy-product-bom,
		// looked up under module AA after initBOMBase.
		String key = "copy-" + copyBomSource + "-bom";
		return NodeCopyConfigFactory.getInstance().getObject(moduleCode.toUpperCase(), key);
	}

	/**
	 * Only product versions have removed components; the set removes duplicates before the list is
	 * returned.
	 */
	private List<String> getProductVersionRemovedComponentList() {
		SurrogateObject productObj = new SurrogateObject(productId);
		String isVersionStr = productObj.getAttributeValue(AAConstants.ATTR_IS_VERSION);
		boolean isVersion = Boolean.parseBoolean(isVersionStr);
		Set<String> componentIdSet = new HashSet<String>();
		if (isVersion) {
			List<String> selects = new ArrayList<String>();
			selects.add("id");
			List<Map> components = productObj.getRelatedObjects(AAConstants.REL_PRODUCT_VERSION_REMOVE, AAConstants.TYPE_COMPONENT, false, true, 1, selects, null, "", "", null, null, null);
			for (Map map : components) {
				String id = (String) map.get("id");
				componentIdSet.add(id);
			}
		}

		List<String> componentIdList = new ArrayList<String>(componentIdSet);
		return componentIdList;
	}

	protected boolean isVersionRemovedComponent(String componentId) {
		if (productVersionRemovedComponentList == null) {
			productVersionRemovedComponentList = getProductVersionRemovedComponentList();
		}
		return productVersionRemovedComponentList.contains(componentId);
	}

	/*
	 * 判断当前矩阵是否为Variant矩阵
	 */
	public boolean isVariantAllocation(Context paramContext) throws Exception {
		// The from-relationship select returns True when a variant assortment relationship exists;
		// any other value, including empty, gives false.
		String relationship = new ExpressionBuilder().from(AAConstants.REL_VARIANT_ASSORTMENT).toString();
		String info = (new DomainObject(objectId)).getInfo(paramContext, relationship);
		return "True".equalsIgnoreCase(info);
	}

	/**
	 * VariantAllocation的时候使用
	 * 
	 * 根据供应商矩阵找到其上游Variant
	 */
	public String getVariantFromAssortment(Context paramContext) throws Exception {
		// Returns the id at the other end of the variant assortment relationship, which
		// getProductBOM uses as the BOM source.
		String relationship = new ExpressionBuilder().from(AAConstants.REL_VARIANT_ASSORTMENT).to().id().toString();
		return (new DomainObject(objectId)).getInfo(paramContext, relationship);
	}

}
