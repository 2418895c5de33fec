/*
 * Manages a supplier unit cost record and its child cost groups: material, CMT, miscellaneous and
 * shipping/import groups, each reached through its own relationship. Edits flow through the
 * postProcessEdit methods. Each one runs the stored cost formula on the changed groups, rebuilds
 * the per-category totals on this object, and then calls generateTotalCosts for the grand totals.
 * A per-instance list of booleans records whether any step changed totals that related landed cost
 * records depend on; createSUCTotalCostMarkup reads it later. Other methods copy the record with
 * its groups, delete its groups, check mandatory attributes before a state change, and sum cost
 * values for reporting.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.ps.tasks.BringCostDetailsFromRFQPackStyle;
import com.calnera.apps.app.costing.suc.ps.tasks.BringCostDetailsFromRFQSetStyle;
import com.calnera.apps.app.costing.suc.tasks.BringCostDetailsFromSelectedStyle;
import com.calnera.apps.app.costing.suc.tasks.BringSUCDefaultCostItemsTask;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds no cached attribute values, so every getter reads the database and every setter writes at
 * once. The only in-memory state is the markup flag list, so one instance should serve the whole
 * edit sequence whose markup must be tracked.
 */
public class SupplierUnitCost extends AbstractWrapperObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Each bring-cost task appends its boolean result here, and generateTotalCosts appends true
	 * when asked to. needGenerateTotalCostMarkup is true if any entry is true. Nothing shown
	 * removes entries, so once true is added the flag stays set for this instance.
	 */
	protected List<Boolean> needGenerateTotalCostMarkupList = new ArrayList<Boolean>();

	/**
	 * Constructs a new SupplierUnitCost object.
	 * @param context
	 * @throws FrameworkException
	 */
	public SupplierUnitCost(Context context) throws FrameworkException {
		super(context);
	}

	/**
	 * Constructs a new SupplierUnitCost object.
	 * @param context
	 * @throws FrameworkException
	 */
	public SupplierUnitCost(Context context, String objectId) throws FrameworkException {
		super(context,objectId);
	}
	
	/**
	 * Constructs a new SupplierUnitCost object.
	 * @param context
	 * @throws FrameworkException
	 */
	public SupplierUnitCost(Context context, BusinessObject object) throws FrameworkException {
		super(context,object);
	}

	/**
	 * Returns the symbolic type key rather than the resolved type name; PropertyUtil-style lookups
	 * elsewhere turn such keys into real names.
	 */
	public String getTypeName() {
		return "type_SupplierUnitCost";
	}
	
	public String getDefaultPolicyName() {
		return "policy_SupplierUnitCost";
	}
	
	/**
	 * Finds the style linked through the product relationship. The boolean passed is false here,
	 * while the supplier, factory and FGPO lookups pass true. Callers must handle a null result,
	 * as bringDetailFromSelectedStyle and checkMandatoryAttributes do.
	 */
	public Map getSelectedProduct(Context context, StringList selectables, StringList relSelectables) throws Exception {
		return getRelatedObject(context, SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST, false, selectables, relSelectables);
	}
	
	public MapList getRelatedLUC(Context context, StringList selectables, StringList relSelectables)throws Exception {
		// Expands one level over the landed unit cost relationship, limited to the resolved
		// LandedUnitCost type, with no object or relationship where clause.
		return getRelatedObjects(context,LUCConstants.REL_LANDED_UNIT_COST,PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost"),selectables,relSelectables,true,false,(short)1,"","");
	}
	
	public Map getSelectedSupplier(Context context, StringList selectables, StringList relSelectables) throws Exception {
		return getRelatedObject(context, SUCConstants.REL_FG_SUPPLIER, true, selectables, relSelectables);
	}
	
	public Map getSelectedFactory(Context context, StringList selectables, StringList relSelectables) throws Exception {
		return getRelatedObject(context, SUCConstants.REL_FG_FACILITY, true, selectables, relSelectables);
	}
	
	public Map getSelectedFGPO(Context context, StringList selectables, StringList relSelectables) throws Exception {
		return getRelatedObject(context, SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE, true, selectables, relSelectables);
	}
	
	/**
	 * Returns the factory's shipping info records. If no factory is connected, the result is an
	 * empty list, not null.
	 */
	public MapList getFactoryShippingInfo(Context context, StringList selectables, StringList relSelectables,String objWhere) throws Exception{
		MapList factoryShippingInfolist=new MapList();
		StringList objecSelectable = new StringList();
		StringList relSelectble = new StringList();
		objecSelectable.add(DomainObject.SELECT_ID);
		relSelectble.add("id[connection]");	
		// Only the factory id is needed here; the caller's selectables are applied later, to the
		// shipping info expansion.
		Map selectedFactory=getRelatedObject(context, SUCConstants.REL_FG_FACILITY, true, objecSelectable, relSelectble);
	
		if(selectedFactory!=null && !selectedFactory.isEmpty()){
			String factoryId=(String) selectedFactory.get(DomainObject.SELECT_ID);
			DomainObject factoryObj=DomainObject.newInstance(context, factoryId);	
			// Expands from the factory object, not from this record, one level along the factory
			// shipping info relationship, with the caller's where clause.
			factoryShippingInfolist = factoryObj.getRelatedObjects(context,
					SupplierConstants.REL_FACTORY_SHIPPING_INF,
					SupplierConstants.TYPE_FACTORY_SHIPPING_INFO,
					selectables, relSelectables, false, true, (short) 1,
					objWhere, "");
		}		
		return factoryShippingInfolist;
	}
	
	/**
	 * Copies the style's package dimensions, volume, pack and fold/hang methods and length unit
	 * onto this record. It then fills the quota category and tariff code, but only where those are
	 * still blank.
	 */
	public void bringDetailFromSelectedStyle(Context context) throws Exception{
		Map style = getSelectedProduct(context, new StringList(DomainObject.SELECT_ID), new StringList());
		
		// With no connected style there is nothing to copy, so the record is left untouched.
		if (style == null) {
			return;
		}
		
		String styleId = (String)style.get(DomainObject.SELECT_ID);		
		DomainObject domStyle = DomainObject.newInstance(context, styleId);
		
		StringList attributeList = new StringList();
		attributeList.add(SUCConstants.ATTR_LENGTH);
		attributeList.add(SUCConstants.ATTR_WIDTH);
		attributeList.add(SUCConstants.ATTR_HEIGHT);
		attributeList.add(SUCConstants.ATTR_VOLUME);
		attributeList.add(SUCConstants.ATTR_PACK_METHOD);
		attributeList.add(SUCConstants.ATTR_FOLD_HANG_METHOD);

		// All six attributes are read in one call and written back as a list. An empty list skips
		// the write.
		AttributeList attrList = domStyle.getAttributes(context, attributeList);
		if (attrList.size() > 0) {
			setAttributeValues(context, attrList);
		}
		// The length unit is copied even when empty, so a blank unit on the style clears the unit
		// on this record.
		String lengthUOM = domStyle.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_LengthUnitofMeasure"));
		setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_LengthUnitofMeasure"), lengthUOM);
		
		// The HTS number and quota category depend on this record's own import and origin
		// countries. Those must be set before this call to get a country-specific result.
		HashMap hmHTSNumbernQuotaCategory=StyleHelper.getHTSNumAndQuotaCategory(context, styleId, getAttributeValue(context,SUCConstants.ATTR_COUNTRY_OF_IMPORT), getAttributeValue(context,SUCConstants.ATTR_COUNTRY_OF_ORIGIN));
		if(hmHTSNumbernQuotaCategory.containsKey(StyleConstants.ATTR_QUOTA_CATEGORY)){
			String sQuotaCategory = getAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY);
			// A value the user already entered is kept. Only a null or empty quota category is
			// overwritten from the style lookup.
			if (sQuotaCategory == null || sQuotaCategory.length() == 0) {
				setAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY, (String)hmHTSNumbernQuotaCategory.get(StyleConstants.ATTR_QUOTA_CATEGORY));
			}	
		}
		if(hmHTSNumbernQuotaCategory.containsKey(StyleConstants.ATTR_HTS_NUMBER)){
			String sHTSNumber = getAttributeValue(context, SUCConstants.ATTR_TARIFF_CODE);
			// The tariff code follows the same fill-only-if-blank rule, using the HTS number from
			// the lookup.
			if (sHTSNumber == null || sHTSNumber.length() == 0) {
				setAttributeValue(context, SUCConstants.ATTR_TARIFF_CODE, (String)hmHTSNumbernQuotaCategory.get(StyleConstants.ATTR_HTS_NUMBER));
			}	
		}	
		
	}
	
	/**
	 * Automatically bring default miscellaneous cost while select a factory
	 * which has a buying agent relationship with the selected supplier.
	 * 
	 * @param context
	 * @param supplierId
	 * @param factoryId
	 * @throws Exception
	 */
	public void bringMiscCostFromSelectedSupplierFactory(Context context, String supplierId, String factoryId) throws Exception {
		// The helper returns the markup percentage for the supplier and factory pair. A null or
		// empty value means no relationship applies, so nothing is created.
		String markupPercentage = OrganizationHelper.checkSupplierFactroyRelationshipStatus(context, supplierId, factoryId);

		if (markupPercentage != null && markupPercentage.length() > 0) {
			// A zero or negative percentage adds no cost, so no group is created. A non-numeric
			// string makes Double.valueOf throw NumberFormatException.
			if (Double.valueOf(markupPercentage) <= 0) {
				return;
			}
			HashMap<String, String> attrMap = new HashMap<String, String>();

			// The new group is marked dutiable and counted in PO value. It is costed by
			// percentage, so its amount comes from the formula, not from a fixed value.
			attrMap.put(SUCConstants.ATTR_DUTIABLE, "1");
			attrMap.put(SUCConstants.ATTR_PO_VALUE, "1");
			attrMap.put(SUCConstants.ATTR_MISC_COST_TYPE, "Buying Agent");
			attrMap.put(SUCConstants.ATTR_MISC_COST_BY, "%");
			attrMap.put(SUCConstants.ATTR_MISC_COST_PERCENTAGE, markupPercentage);

			// The group is created without a name and then attached to this record over the
			// miscellaneous cost relationship.
			DomainObject miscCost = ObjectHelper.create(context, "type_SUCMiscellaneousCostAttributeGroup", "policy_AttributeGroup", "", "", "", attrMap);

			connect(context, "relationship_SUCMiscellaneousCost", miscCost, false, null);

			// calculate costs
			StringList relList = new StringList();
			relList.add(miscCost.getObjectId());
			// Passing the new group with refresh set recomputes its net value, the miscellaneous
			// totals, any percentage-based costs and the grand totals in one pass.
			postProcessEditMiscCost(context, relList, true);
		}
	}
	
	/**
	 * Shorthand for the non-pack form of the three-argument overload.
	 */
	public void bringCostDetailFromSelectedStyle(Context context, boolean isInitiate) throws Exception{
		bringCostDetailFromSelectedStyle(context, isInitiate, false);
	}

	

	public void bringCostDetailFromSelectedStyle(Context context, boolean isInitiate, boolean isPackSUC) throws Exception{
		// RunningState.begin and end bracket the task so it can reach the current context; execute
		// must finish before end is called.
		RunningState.begin(context);
		BringCostDetailsFromSelectedStyle task = new BringCostDetailsFromSelectedStyle(this, isInitiate, isPackSUC);
		// The task's boolean result is recorded so a later createSUCTotalCostMarkup call knows
		// whether totals changed.
		this.needGenerateTotalCostMarkupList.add(task.execute());
		RunningState.end();
	}

	/**
	 * Same begin/execute/end pattern, bringing costs from a set style for one sub product.
	 */
	public void bringCostDetailFromRFQSelectedSetStyle(Context context, SUCSubProduct  subProduct)
			throws Exception {
		RunningState.begin(context);
		BringCostDetailsFromRFQSetStyle task = new BringCostDetailsFromRFQSetStyle(this, subProduct);
		this.needGenerateTotalCostMarkupList.add(task.execute());
		RunningState.end();
	}
	
	/**
	 * Same pattern, for a pack style sub product.
	 */
	public void bringCostDetailFromRFQSelectedPackStyle(Context context, SUCSubProduct  subProduct) throws Exception {
		RunningState.begin(context);
		BringCostDetailsFromRFQPackStyle task = new BringCostDetailsFromRFQPackStyle(this, subProduct);
		this.needGenerateTotalCostMarkupList.add(task.execute());
		RunningState.end();
	}
	
	/**
	 * Turns one component relationship into a CMT cost line. If attrGrpIDList already holds a
	 * group with the same CMT cost type, the cost is added to that group. Otherwise a new group is
	 * created and its id appended to the list. Repeated calls with the same list therefore merge
	 * lines by cost type.
	 */
	public void bringCMTCost(Context context, DomainRelationship relationShip, String typeValue, StringList attrGrpIDList) throws Exception{
		// The description and currency come from the attribute group hanging off the relationship
		// through frommid, not from the relationship itself.
		String descSelect = "frommid[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute[" + DomainObject.ATTRIBUTE_DESCRIPTION + "]";
		String currencySelect = "frommid[" + StyleConstants.REL_COMPONENT_ATTR_GROUP + "].to.attribute[" + DomainObject.ATTRIBUTE_CURRENCY + "]";
		String qBySizeSelect = "attribute[" + StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE + "]";
		StringList selectables = new StringList();
		selectables.add(descSelect);
		selectables.add(qBySizeSelect);
		selectables.add(currencySelect);
		String costSelect = new ExpressionBuilder().frommid(SUCConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().attribute(SUCConstants.ATTR_TOTAL_COST);
		selectables.add(costSelect);

		// Spaces become underscores to form the resource key. For example, a type value of Cut
		// Make looks up emxFramework.Type.1_Cut_Make.
		String newTypeValue = FrameworkUtil.findAndReplace(typeValue + "", " ", "_");
		String cost_type = EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", context.getLocale(), "emxFramework.Type.1_"
				+ newTypeValue);

		// Every select comes back as a StringList, so values are read through getValue, which
		// takes the first entry or an empty string.
		Map dataMap = relationShip.getRelationshipData(context, selectables);
		HashMap<String, String> attrMap = new HashMap<String, String>();
		attrMap.put(SUCConstants.ATTR_CMT_COST_TYPE, cost_type);

		// Read into a local but not written into the group's attributes.
		String quantityBySize = getValue((StringList)dataMap.get(qBySizeSelect)); // either true or false

		// The quantity is always one; the converted cost is the line's whole value.
		attrMap.put(SUCConstants.ATTR_QUANTITY, "1");

		String requestCurrency = null;
		String cost = getValue((StringList)dataMap.get(costSelect));
		MathContext roundContext = MathHelper.getContext("emxSourcingAccelerator.CMTCost");

		// An empty cost skips conversion and is stored as 0.0, so the line still exists with zero
		// cost.
		if (cost != null && cost.length() > 0) {
			requestCurrency = getValue((StringList)dataMap.get(currencySelect));

			// Conversion only happens when the source currency is known. With an empty currency,
			// the cost is stored as read, in whatever currency it had.
			if (requestCurrency != null && requestCurrency.length() > 0) {
				String company = Company.getHostCompany(context);
				// The rate converts from the component's currency into this record's currency,
				// using the host company's rate table.
				String exchangeRate = UtilHelper.getExchangeRate(context, company, requestCurrency, getAttributeValue(context, SUCConstants.ATTR_CURRENCY));

				// For example, a cost of 2.50 at a rate of 1.10 gives 2.750 under the CMTCost math
				// context; the next line then rounds it by the preference key.
				cost = new BigDecimal(cost).multiply(new BigDecimal(exchangeRate), roundContext).toPlainString();
				cost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.CMTCost",  new BigDecimal(cost)).toPlainString();
			  }
		} else {
			cost = "0.0";
		}

		attrMap.put(SUCConstants.ATTR_COST, cost);
		
		// Stays true unless an existing group of the same cost type is found and topped up.
		boolean toCreateNew = true;
		if (attrGrpIDList.size() > 0) {
			ExpressionBuilder eBuilder = new ExpressionBuilder();
			String costTypeSelect = eBuilder.attribute(SUCConstants.ATTR_CMT_COST_TYPE);
			StringList selectables1 = new StringList();
			selectables1.add(costTypeSelect);
			selectables1.add(DomainObject.SELECT_ID);
			// All candidate groups are fetched in one getInfo call, keyed by the ids gathered so
			// far.
			String[] ids = (String[])attrGrpIDList.toArray(new String[0]);
			MapList cmtCostList = DomainObject.getInfo(RunningState.getContext(), ids, selectables1);
			Iterator iter = cmtCostList.iterator();
			while (iter.hasNext()) {
				Map sucCMTCostInfo = (Map)iter.next();

				// The match uses the localized cost type string, so groups built under another
				// locale's label are not merged.
				if (cost_type.equals(sucCMTCostInfo.get(costTypeSelect))) {
					String sucCMTCostID = (String)sucCMTCostInfo.get(DomainObject.SELECT_ID);
					DomainObject sucCMTCost = DomainObject.newInstance(context, sucCMTCostID);
					String totalCostString = sucCMTCost.getAttributeValue(context, SUCConstants.ATTR_COST);

					// The existing group's cost and this line's cost are added. For example, 3.00
					// plus 2.75 gives 5.75.
					BigDecimal totalCost = new BigDecimal(totalCostString).add(new BigDecimal(cost), roundContext);
					sucCMTCost.setAttributeValue(context, SUCConstants.ATTR_COST, totalCost.toString());
					toCreateNew = false;
					// Only the first matching group is updated.
					break;
				}
			}
		}

		if (toCreateNew) {
			// The new group is named after the component description, and its id is appended so
			// later calls can merge into it.
			attrGrpIDList.add(createCMTCost(context, getValue((StringList)dataMap.get(descSelect)), attrMap));
		}
	}

	/**
	 * Returns the first element of a select result, or an empty string for null or empty lists.
	 * This keeps callers free of null checks.
	 */
	private String getValue(StringList list) {
		String value = "";
		if (list != null && list.size() > 0) {
			value = (String)list.get(0);
		}
		return value;
	}
	
	/**
	 * Creates a named CMT cost group and attaches it to this record; returns the new object's id.
	 */
	private String createCMTCost(Context context, String name, Map attributeMap) throws Exception{
		DomainObject obj = ObjectHelper.create(context, "type_SUCCMTCostAttributeGroup", "policy_AttributeGroup", "", "", name, attributeMap);
		connect(context, "relationship_SUCCMTCost", obj, false, null);
	
		return obj.getId();
	}

	/**
	 * Creates an unnamed material cost group and attaches it to this record. When a component
	 * relationship id is given, it also links the matching BOM component connection to the new
	 * group.
	 */
	public DomainObject createCMTMaterialCost(Context context, String compRelId, Map attributeMap) throws Exception{
		DomainObject domMaterialCost = ObjectHelper.create(context, "type_SUCMaterialCostAttributeGroup", "policy_AttributeGroup", "", "", "", attributeMap);
		connect(context, "relationship_SUCMaterialCost", domMaterialCost, false, null);
		if ( compRelId != null && compRelId.length() > 0) {
			ExpressionBuilder eBuilder = new ExpressionBuilder();
			// Selects the id of the relationship at the from end of the component clone connection
			// that points to compRelId.
			String compCloneSelect = eBuilder.tomid(StyleConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
	
			StringList selectList = new StringList();
			selectList.add(compCloneSelect);

			String materialComponentID = getValue((StringList)new DomainRelationship(compRelId).getRelationshipData(context, selectList).get(compCloneSelect));
			// Uses a raw MQL add connection with fromrel, because the link starts at a
			// relationship, not an object. An empty materialComponentID makes this command fail.
			MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 to $3", new String[]{StyleConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT, materialComponentID, domMaterialCost.getObjectId()});			
		}
		return domMaterialCost;
	}
	
	/**
	 * Writes attribute values onto the group by position; attrValueList must be at least as long
	 * as attrList. The result is true when anything was written or toUpdate was set.
	 */
	public boolean updateCMTMaterialCostAttributeValue(Context context, MaterialCostAttributeGroup attributeGroup, StringList attrList, StringList attrValueList, boolean toUpdate) throws Exception {
		// if toUpdate is true, then no need to compare the value of each attribute, it will be updated.
		boolean updated = toUpdate;

		int totalItem = attrList.size();
		for (int index = 0; index < totalItem; index++) {
			String attribute = (String)attrList.get(index);
			String value = (String)attrValueList.get(index);

			// The OR binds looser than the AND. Once one value differs, every later attribute is
			// written, even if unchanged. With A and B equal and C different, only C is written;
			// with A different, A, B and C are all written. Null values are skipped only while
			// nothing has changed yet.
			if (updated || value != null && !value.equals(attributeGroup.getAttributeValue(context, attribute))) {
				attributeGroup.setAttributeValue(context, attribute, value);
				updated = true;
			}
		}
		return updated;
	}

	/**
	 * Returns this record's miscellaneous cost groups one level down, filtered by the caller's
	 * where clause. An empty string means no filter.
	 */
	public MapList getSUCMiscCostAttributeGroup(Context context, StringList selectables, StringList relSelectables,String objWhere) throws Exception{
		return getRelatedObjects(context,SUCConstants.REL_SUC_MISC_COST,
				PropertyUtil.getSchemaProperty(context, "type_SUCMiscellaneousCostAttributeGroup"),selectables,
				relSelectables, false, true,(short)1,objWhere,"");
	}

	public MapList getSUCCMTCostAttributeGroup(Context context, StringList selectables, StringList relSelectables,String objWhere) throws Exception{
		return getRelatedObjects(context,SUCConstants.REL_SUC_CMT_COST,
				PropertyUtil.getSchemaProperty(context, "type_SUCCMTCostAttributeGroup"),selectables,
				relSelectables, false, true,(short)1,objWhere,"");
	}
	
	/**
	 * Uses the material cost base type, so both the CMT material groups and the full package
	 * material groups are returned.
	 */
	public MapList getSUCMaterialCostAttributeGroup(Context context, StringList selectables, StringList relSelectables,String objWhere) throws Exception{
		return getRelatedObjects(context,SUCConstants.REL_SUC_MATERIAL_COST,
				PropertyUtil.getSchemaProperty(context, "type_SUCMaterialCostAttributeGroupBase"),selectables,
				relSelectables, false, true,(short)1,objWhere,"");
	}
	
	public MapList getSUCShippingImportCostAttributeGroup(Context context, StringList selectables, StringList relSelectables,String objWhere) throws Exception{
		return getRelatedObjects(context,SUCConstants.REL_SUC_SHIP_IMPORT_COST,
				PropertyUtil.getSchemaProperty(context, "type_SUCShippingImportCostAttributeGroup"),selectables,
				relSelectables, false, true,(short)1,objWhere,"");
	}
	
	/**
	 * Returns customer choices linked through the product choices relationship.
	 */
	public MapList getSUCCustomerChoice(Context context, StringList selectables, StringList relSelectables,String objWhere) throws Exception{
		return getRelatedObjects(context,SUCConstants.RELATIONSHIP_PRODUCT_CHOICES,
				SUCConstants.TYPE_CUSTOMER_CHOICE,selectables,
				relSelectables, false, true,(short)1,objWhere,"");
	}
	
	/**
	 * Recomputes only the groups whose costs are percentages, since their values depend on totals
	 * that just changed. It then rebuilds both the miscellaneous and the shipping/import totals.
	 * Returns true when at least one such group existed.
	 */
	public boolean updateCostsByPercentage(Context context) throws Exception{
		StringList selectables = new StringList(DomainObject.SELECT_ID);
		StringList relSelectables = new StringList();
		// The where clause matches the literal percent sign that marks a group as costed by
		// percentage.
		String where = "attribute["  + SUCConstants.ATTR_MISC_COST_BY + "] == \"%\"";
		MapList list = getSUCMiscCostAttributeGroup(context,selectables,relSelectables,where);
		int size = list.size();
		if(size > 0){
			StringList attributeGroupIdList = new StringList();
			for(int i=0;i<size;i++){
				Map map = (Map)list.get(i);
				String id = (String)map.get(DomainObject.SELECT_ID);
				attributeGroupIdList.add(id);
			}
			// The formula runs once for all matching miscellaneous groups and writes each group's
			// computed values.
			UtilHelper.executeCostFormula(context, attributeGroupIdList, "SUCMiscCost", "", "emxSourcingAccelerator.SupplierUnitCost.SUCMiscCost");
		} 
			
		where = "attribute["  + SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY + "] == \"%\"";
		list = getSUCShippingImportCostAttributeGroup(context,selectables,relSelectables,where);
		int shippingSize = list.size();
		if(shippingSize > 0){
			StringList attributeGroupIdList = new StringList();
			for(int i=0;i<shippingSize;i++){
				Map map = (Map)list.get(i);
				String id = (String)map.get(DomainObject.SELECT_ID);
				attributeGroupIdList.add(id);
			}
			// Shipping/import percentage groups are recomputed the same way, under their own
			// formula and rounding key.
			UtilHelper.executeCostFormula(context, attributeGroupIdList, "SUCShippingImportCost" ,"", "emxSourcingAccelerator.LandedUnitCost.FreightCost");
		} 
		
		// When neither category has percentage groups, no totals change and nothing is
		// regenerated.
		int totalSize = shippingSize + size;
		// generate total costs
		if(totalSize > 0){
			generateTotalSUCMiscCosts(context);
			generateTotalSUCShippingImportCosts(context);
			return true;
		}
		return false;
	}
	
	/**
	 * Runs the grand total formula on this record, then the dutiable total formula. When
	 * needUpdateLUCMarkup is true, it also flags that markups must be regenerated.
	 */
	public void generateTotalCosts(Context context, boolean needUpdateLUCMarkup) throws Exception{
		String sucId = this.getObjectId();
		UtilHelper.executeCostFormula(context, new StringList(sucId), "SUCTotalCost", "", "emxSourcingAccelerator.SupplierUnitCost.Total");
		String totalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_COST);
		
		// A missing, empty, zero or negative total forces the dutiable total to 0 instead of
		// running its formula. Totals of 0 and -5 both give a dutiable total of 0.
		if(totalCost == null || totalCost.length() ==0 || Double.parseDouble(totalCost)<=0 ){
			setAttributeValue(context, SUCConstants.ATTR_TOTAL_DUTIABLE_COST, "0");
		} else{
			UtilHelper.executeCostFormula(context, new StringList(sucId), "SUCTotalDutiableCost", "", "emxSourcingAccelerator.SupplierUnitCost.ShippingImportCost");
		}
		// Appending true makes needGenerateTotalCostMarkup return true from now on for this
		// instance.
		if(needUpdateLUCMarkup == true){
			needGenerateTotalCostMarkupList.add(true);
		}
	}
	
	/**
	 * Does nothing unless an earlier step on this same instance flagged a change. Otherwise it
	 * builds the total cost markup and notifies owners of the connected landed unit cost records.
	 */
	public void createSUCTotalCostMarkup(Context context) throws Exception{
		if (needGenerateTotalCostMarkup()){
			SUCTotalCostMarkupHelper.createSUCTotalCostMarkup(context, this.getObjectId());
			DomainObject source = new DomainObject(this.getObjectId());
			SUCHelper.notifyRelatedRecordOwner(context,source,  "relationship_LandedUnitCost", "type_LandedUnitCost", false, "SUC attributes/costs have been updated", null, null, "LUC <TARGET_NAME>: Attributes or costs have been updated in SUC <SOURCE_NAME>",null, null);
		}
	}
	
	/**
	 * Sums all miscellaneous groups into this record's four miscellaneous totals. Fixed amounts go
	 * into the net total. Percentage-based values are added only to the overall miscellaneous
	 * total. Dutiable and PO value totals include every group.
	 */
	public void generateTotalSUCMiscCosts(Context context) throws Exception{
		String costByAtt = "attribute[" + SUCConstants.ATTR_MISC_COST_BY + "]";
		String costValueAtt = "attribute[" + SUCConstants.ATTR_MISC_COST_NET + "]";
		String dutyAtt = "attribute[" + SUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
		String poValueAtt = "attribute[" + SUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]";
		
		StringList selectables = new StringList(DomainObject.SELECT_ID);
		selectables.add(costByAtt);
		selectables.add(costValueAtt);
		selectables.add(dutyAtt);
		selectables.add(poValueAtt);
		
		MapList list = getSUCMiscCostAttributeGroup(context, selectables, new StringList(), "");
		
		BigDecimal dutyTotal = new BigDecimal("0");
		BigDecimal poValueTotal = new BigDecimal("0");
		BigDecimal percentageTotal = new BigDecimal("0");
		BigDecimal amountTotal = new BigDecimal("0");
		
		int size = list.size();
		
		for(int i=0; i<size; i++){
			Map map = (Map)list.get(i);
			String costBy = (String)map.get(costByAtt);
			String costValue = (String)map.get(costValueAtt);
			// A null, empty or non-numeric net value makes the BigDecimal constructor throw
			// NumberFormatException, so every group must carry numeric values.
			BigDecimal costValueDecimal = new BigDecimal(costValue);
			// For example, a fixed group with net 3.00 and a percentage group with net 5.00 give a
			// net total of 3.00 and an overall total of 8.00, before rounding.
			if(!"%".equals(costBy)){ // only add the cost value not calculate with %	
				amountTotal = amountTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Net", costValueDecimal));
			} else {
				percentageTotal = percentageTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Percentage", costValueDecimal));
			}
			
			
			
			// Dutiable and PO value amounts are taken as stored on each group, whatever its cost
			// basis.
			String dutyValue = (String)map.get(dutyAtt);
			dutyTotal = dutyTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Dutiable", new BigDecimal(dutyValue)));
			String poValue = (String)map.get(poValueAtt);
			poValueTotal = poValueTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.POValue", new BigDecimal(poValue)));
		}
		
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST, dutyTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_POVALUE_COST, poValueTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_NET_COST, amountTotal.toPlainString());
		// The overall total is the fixed amounts plus the percentage-derived amounts; the net
		// total above holds only the fixed part.
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_COST, amountTotal.add(percentageTotal).toPlainString());
	}
	
	/**
	 * calculate total amount / duty / pov for shipping and import  Cost
	 * for each attribute group	
	 * 
	 *  @param context
	 *  @throws Exception
	 */
	public void generateTotalSUCShippingImportCosts(Context context) throws Exception{
		// Mirrors generateTotalSUCMiscCosts, using the shipping/import attributes and writing to
		// the shipping/import totals.
		String costByAtt = "attribute[" + SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY + "]";
		String costValueAtt = "attribute[" + SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET + "]";
		String dutyAtt = "attribute[" + SUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
		String poValueAtt = "attribute[" + SUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]";
		
		StringList selectables = new StringList(DomainObject.SELECT_ID);
		selectables.add(costByAtt);
		selectables.add(costValueAtt);
		selectables.add(dutyAtt);
		selectables.add(poValueAtt);
		
		MapList list = getSUCShippingImportCostAttributeGroup(context, selectables, new StringList(), "");
		
		BigDecimal dutyTotal = new BigDecimal(0);
		BigDecimal poValueTotal = new BigDecimal(0);
		BigDecimal percentageTotal = new BigDecimal(0);
		BigDecimal amountTotal = new BigDecimal(0);
		
		
		
		int size = list.size();
		for(int i=0; i< size; i++){
			Map map = (Map)list.get(i);
			String costBy = (String)map.get(costByAtt);
			String costValue = (String)map.get(costValueAtt);
			BigDecimal costValueDecimal = new BigDecimal(costValue);
			// Fixed amounts go to the net total, while percentage-based ones appear only in the
			// overall shipping/import total.
			if(!"%".equals(costBy)){ // only add the cost value not calculate with %
				amountTotal = amountTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Net",  costValueDecimal));
			} else {
				percentageTotal = percentageTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Percentage", costValueDecimal));
			}
			
			String dutyValue = (String)map.get(dutyAtt);
			dutyTotal = dutyTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Dutiable",  new BigDecimal(dutyValue)));
			String poValue = (String)map.get(poValueAtt);
			poValueTotal = poValueTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.POValue",  new BigDecimal(poValue)));
		}

		setAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST, dutyTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_POVALUE_COST, poValueTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_NET_COST , amountTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST, amountTotal.add(percentageTotal).toPlainString());
		
	}
	
	/**
	 * Sums every material group's total into this record's fabric totals. For full package groups,
	 * the dutiable share is decided here from the group's dutiable flag.
	 */
	public void generateTotalSUCFabricCosts(Context context) throws Exception{
		String fabricCostAtt = "attribute[" + SUCConstants.ATTR_TOTAL_FABRIC_COST + "]";
		String dutyAtt = "attribute[" + SUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
		String poValueAtt = "attribute[" + SUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]";
		
		StringList selectables = new StringList(DomainObject.SELECT_ID);
		selectables.add(fabricCostAtt);
		selectables.add(DomainObject.SELECT_TYPE);
		selectables.add(dutyAtt);
		selectables.add(poValueAtt);
		
		MapList list = getSUCMaterialCostAttributeGroup(context, selectables, new StringList(), "");
		
		BigDecimal fabricCostTotal = new BigDecimal(0);
		BigDecimal poValueTotal = new BigDecimal(0);
		BigDecimal dutyTotal = new BigDecimal(0);
		
		String dutyValue = "";
		
		int size = list.size();
		for(int i=0; i<size; i++){
			Map map = (Map)list.get(i);
			String fabricCostValue = (String)map.get(fabricCostAtt);
			// Each group's fabric total is rounded before being added, so the result can differ
			// from rounding the plain sum.
			fabricCostTotal = fabricCostTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Total",  new BigDecimal(fabricCostValue)));
			String attGroupId = (String)map.get(DomainObject.SELECT_ID);
			String attGroupType = (String)map.get(DomainObject.SELECT_TYPE);
			// The exact type is compared, so only full package material groups use the dutiable
			// flag; CMT material groups use their stored dutiable cost.
			if(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP.equals(attGroupType)){
				SurrogateObject attGroup = new SurrogateObject(attGroupId);
				Boolean isDutiable = "1".equals(attGroup.getAttributeValue(SUCConstants.ATTR_DUTIABLE));
				// When the group is dutiable, its whole fabric cost counts as dutiable and is
				// written back to the group. For example, a fabric total of 12.40 becomes both the
				// group's dutiable cost and its share of the dutiable total.
				if(isDutiable){
					dutyValue = (String)map.get(fabricCostAtt);
					attGroup.setAttributeValue(SUCConstants.ATTR_TOTAL_DUTIABLE_COST, dutyValue);
				}else{
					// When the group is not dutiable, its stored dutiable cost is used unchanged.
					dutyValue = (String)map.get(dutyAtt);
				}
			}else{
				dutyValue = (String)map.get(dutyAtt);
			}
			dutyTotal = dutyTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Dutiable",  new BigDecimal(dutyValue)));
			
			String poValue = (String)map.get(poValueAtt);
			poValueTotal = poValueTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.POValue",  new BigDecimal(poValue)));
		}
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST, dutyTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_POVALUE_COST, poValueTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST, fabricCostTotal.toPlainString());
	}
	
	/**
	 * Sums the CMT groups' totals, dutiable and PO value amounts into this record's CMT totals.
	 * There is no split by cost basis.
	 */
	public void generateTotalSUCCMTCosts(Context context) throws Exception{
		String cmtCostAtt = "attribute[" + SUCConstants.ATTR_TOTAL_CMT_COST + "]";
		String dutyAtt = "attribute[" + SUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
		String poValueAtt = "attribute[" + SUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]";
		
		StringList selectables = new StringList(DomainObject.SELECT_ID);
		selectables.add(cmtCostAtt);
		selectables.add(dutyAtt);
		selectables.add(poValueAtt);
		
		MapList list = getSUCCMTCostAttributeGroup(context, selectables, new StringList(), "");
		
		BigDecimal cmtCostTotal = new BigDecimal(0);
		BigDecimal dutyTotal = new BigDecimal(0);
		BigDecimal poValueTotal = new BigDecimal(0);
		
		int size = list.size();
		for(int i=0; i<size; i++){
			Map map = (Map)list.get(i);
			String cmtCostValue = (String)map.get(cmtCostAtt);
			cmtCostTotal = cmtCostTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Total",  new BigDecimal(cmtCostValue)));
			
			String dutyValue = (String)map.get(dutyAtt);
			dutyTotal = dutyTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.Dutiable",  new BigDecimal(dutyValue)));
			String poValue = (String)map.get(poValueAtt);
			poValueTotal = poValueTotal.add(MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.POValue",  new BigDecimal(poValue)));
		}
		
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST, dutyTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_POVALUE_COST, poValueTotal.toPlainString());
		setAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST, cmtCostTotal.toPlainString());
	}
		
	/**
	 * Resolves the CMT type name and checks whether this object is of that kind, subtypes
	 * included.
	 */
	public boolean isCMTSUC(Context context) throws Exception {
		String typeCMTSUC = PropertyUtil.getSchemaProperty(context, "type_CMTSUC");
		return isKindOf(context, typeCMTSUC);
	}
	
	public boolean isFullPackageSUC(Context context) throws Exception {
		String typeFullPkgSUC = PropertyUtil.getSchemaProperty(context, "type_FullPackageSUC");
		return isKindOf(context, typeFullPkgSUC);
	}
	
	/**
	 * The CMT test runs first, so an object of both kinds reports CMT. An object of neither kind
	 * gets an empty string.
	 */
	public String getSUCCostTypeName(Context context) throws Exception {
		String costType = "";
		if (isCMTSUC(context)) {
			costType = "CMT";
		} else if (isFullPackageSUC(context)) {
			costType = "Full Package";
		}

		return costType;
	}
	
	/**
	 * When refresh is off and relList is empty, nothing is recomputed. Otherwise it recomputes the
	 * edited CMT groups, rebuilds the CMT totals, and decides from what changed whether the LUC
	 * markup needs regenerating.
	 */
	public void postProcessEditCMTCost(Context context, StringList relList, boolean needRefreshAllCosts) throws Exception{
		if(needRefreshAllCosts == true || relList.size() > 0){
			if(relList.size() >0){
				UtilHelper.executeCostFormula(context, relList, "SUCCMTCost", "", "emxSourcingAccelerator.SupplierUnitCost.CMTCost");
			}
			// Snapshot taken before regeneration, so the change check compares old and new stored
			// strings.
			String originalTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST);
			String originalDutiableCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST);

			generateTotalSUCCMTCosts(context);

			boolean needUpdateLUCMarkup = false;
			String updatedTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_COST);
			// The comparison is on strings, so 10.0 against 10.00 counts as a change even though
			// the amounts are equal.
			needUpdateLUCMarkup = !updatedTotalCost.equals(originalTotalCost);
			if (needUpdateLUCMarkup) {
				// A changed CMT total alters the base that percentage costs apply to, so those
				// groups and their totals are recomputed before the grand totals.
				updateCostsByPercentage(context);
			} else {
				// If the total is unchanged, a change in the dutiable total alone still requires
				// the markup.
				needUpdateLUCMarkup = !getAttributeValue(context, SUCConstants.ATTR_TOTAL_CMT_DUTIABLE_COST).equals(originalDutiableCost);
			}

			// Runs last so the grand totals include the refreshed CMT and percentage totals.
			generateTotalCosts(context, needUpdateLUCMarkup);
		}
		
	}
	
	/**
	 * Same flow as the CMT version, for full package material groups. Before the formula runs,
	 * each edited group gets a fresh currency rate and a temporary non-zero quantity.
	 */
	public void postProcessEditFullPackageMaterialCost(Context context, StringList relList, boolean needRefreshAllCosts) throws Exception{
		if(needRefreshAllCosts == true || relList.size() > 0){
			if(relList.size() >0 ){
				// quantities of zero are set to 1.0 for the formula and restored afterwards
				List<String> zeroQuntityAttributeGroups=new ArrayList<String>();
				
				String companyId = Company.getHostCompany(context);
				String subProductCurrency = getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
				for(Object relId : relList)
				{
					DomainObject relAG = DomainObject.newInstance(context, (String)relId);
					String materialCostCurrency=relAG.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
					String quantity=relAG.getAttributeValue(context, SUCConstants.ATTRIBUTE_QUANTITY);
					// Only the exact string 0.0 or an empty value is replaced; 0 or 0.00 is left
					// as is. A null quantity skips the check.
					if(quantity!=null && (quantity.equals("0.0") || quantity.length()==0))
					{
						relAG.setAttributeValue(context, SUCConstants.ATTRIBUTE_QUANTITY, "1.0");
						// The ids are kept so the quantity can be set back after the formula has
						// run.
						zeroQuntityAttributeGroups.add((String)relId);
					}
					// The rate converts the group's currency into this record's currency and is
					// stored on the group for the formula to use.
					String actualCurrencyRate=UtilHelper.getExchangeRate(context, companyId, materialCostCurrency, subProductCurrency);
					relAG.setAttributeValue(context, SUCConstants.ATTR_CURRENCY_RATE, actualCurrencyRate);
				}				
				UtilHelper.executeCostFormula(context, relList, "SUCFullPackageMaterialCost", "", "emxSourcingAccelerator.SupplierUnitCost.FabricCost");
				
				
				// Every substituted group is set back to 0.0, including ones that were empty
				// before.
				for(String relId : zeroQuntityAttributeGroups){
					DomainObject relAG= DomainObject.newInstance(context, relId);
					relAG.setAttributeValue(context, SUCConstants.ATTRIBUTE_QUANTITY, "0.0");
				}
			}
			String originalTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST);
			String originalDutiableCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
			generateTotalSUCFabricCosts(context);

			boolean needUpdateLUCMarkup = false;
			String updatedTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST);
			needUpdateLUCMarkup = !updatedTotalCost.equals(originalTotalCost);
			if (needUpdateLUCMarkup) {
				updateCostsByPercentage(context);
			} else {
				needUpdateLUCMarkup = !getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST).equals(originalDutiableCost);
			}

			generateTotalCosts(context, needUpdateLUCMarkup);
		}
		
	}
	
	/**
	 * Unlike the other postProcessEdit methods, totals are always rebuilt here, even with an empty
	 * relList. needUpdateMarkup only controls the fabric refresh stamp and the notification at the
	 * end.
	 */
	public void postProcessEditCMTMaterialCost(Context context, StringList relList, boolean needUpdateMarkup) throws Exception{
		if(relList.size() > 0){
			for(Object rel : relList){
				DomainObject dObj = DomainObject.newInstance(context, rel.toString());
				String costBy = dObj.getAttributeValue(context, SUCConstants.ATTR_FINANCE_CHARGE_BY);
				
				// Only one of the finance charge amount and percentage may be set. The one that
				// does not match the chosen basis is zeroed before the group's unit cost is
				// recalculated.
				if((costBy).equals("%")){
					dObj.setAttributeValue(context, SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT, "0");
				} else {
					dObj.setAttributeValue(context, SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE, "0");
				}
				// The unit cost is recalculated one group at a time, before the batch formula runs
				// over all edited groups.
				new MaterialCostAttributeGroup(context, (String)rel).recalculateMaterialUnitCost(context);
			}
			UtilHelper.executeCostFormula(context, relList, "SUCCMTMaterialCost", "", "emxSourcingAccelerator.SupplierUnitCost.FabricCost");
		}
		
		String originalTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST);
		String originalDutiableCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
		generateTotalSUCFabricCosts(context);

		
		boolean needUpdateLUCMarkup = false;
		String updatedTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST);
		needUpdateLUCMarkup = !updatedTotalCost.equals(originalTotalCost);
		if (needUpdateLUCMarkup) {
			updateCostsByPercentage(context);
		} else {
			needUpdateLUCMarkup = !getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST).equals(originalDutiableCost);
		}

		generateTotalCosts(context, needUpdateLUCMarkup);
		// The material cost markup is rebuilt only when the configuration turns on material
		// inspection cost display.
		if(SUCConfigurationValue.validateShowMaterialInspectionCost()){
			SUCMaterialCostMarkupHelper.createSUCMaterialCostMarkup(context, this.getObjectId());
			// For example, refreshFabricCost passes false here, so it updates the markup without
			// stamping a time or notifying owners.
			if (needUpdateMarkup) {
				String timeNow = UtilHelper.getServerCurrentTime();
				setAttributeValue(context, SUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP, timeNow);
				DomainObject source = new DomainObject(this.getObjectId());
				SUCHelper.notifyRelatedRecordOwner(context,source,  "relationship_LandedUnitCost", "type_LandedUnitCost", false, "SUC Fabric has been updated", null, null, "LUC <TARGET_NAME>: Fabrics have been updated in SUC <SOURCE_NAME>",null, null);	
			}		
		}
		
		
	}
	
	/**
	 * Zeroes the unused half of each edited miscellaneous group, either its amount or its
	 * percentage, then recomputes and rebuilds totals as the CMT version does.
	 */
	public void postProcessEditMiscCost(Context context, StringList relList, boolean needRefreshAllCosts) throws Exception{
		
		for(int i = 0; i < relList.size(); i++){
			String costBy = "";
			DomainObject dObj = DomainObject.newInstance(context, relList.get(i).toString());
			costBy = dObj.getAttributeValue(context, SUCConstants.ATTR_MISC_COST_BY);
			
			// A percentage group keeps its percentage and loses any fixed amount; a fixed group
			// keeps its amount and loses any percentage.
			if((costBy).equals("%")){
				dObj.setAttributeValue(context, SUCConstants.ATTR_MISC_COST_AMOUNT, "0");
				
			} else {
				dObj.setAttributeValue(context, SUCConstants.ATTR_MISC_COST_PERCENTAGE, "0");
				
			}
			
		}
		// The zeroing above always runs. The recalculation below runs only when refresh is asked
		// for or groups were edited.
		if(needRefreshAllCosts == true || relList.size() > 0){
			if(relList.size() > 0 ){
				UtilHelper.executeCostFormula(context, relList, "SUCMiscCost", "", "emxSourcingAccelerator.SupplierUnitCost.SUCMiscCost");
			}
			String originalTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_COST);
			String originalDutiableCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST);
			generateTotalSUCMiscCosts(context);

			boolean needUpdateLUCMarkup = false;
			String updatedTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_COST);
			needUpdateLUCMarkup = !updatedTotalCost.equals(originalTotalCost);
			if (needUpdateLUCMarkup) {
				updateCostsByPercentage(context);
			} else {
				needUpdateLUCMarkup = !getAttributeValue(context, SUCConstants.ATTR_TOTAL_MISC_DUTIABLE_COST).equals(originalDutiableCost);
			}

			generateTotalCosts(context, needUpdateLUCMarkup);
		}
		
	}

	
	
	/**
	 * Syncs the dutiable quota charge onto the total field, then recomputes percentage costs and
	 * grand totals. It always flags the markup, even if nothing changed.
	 */
	public void postProcessEditShippingAndImportCost( Context context )
            throws Exception {

		// sync the dutiable quota charge to the SUC total
        String isDutiable = getAttributeValue( context,
                SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE );
        // A non-dutiable quota charge contributes 0.0 to the dutiable total.
        String dutyValue = "0.0"; // total duty value
        // Only the exact value 1 marks the charge as dutiable.
        if ( isDutiable.equals( "1" )) {
        	dutyValue = getAttributeValue( context, 
        			SUCConstants.ATTR_QUOTA_CHARGE );
            
        }

        // total quota charge duty value on SUC
        String sucTotalDuty = getAttributeValue( context,
                SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE );
        
        // Writes only when the stored value differs or is missing, so an unchanged value causes no
        // update.
        if ( sucTotalDuty == null || !dutyValue.equals( sucTotalDuty )) {        
            setAttributeValue( context,
            		SUCConstants.ATTR_TOTAL_QUOTA_CHARGE_DUTIABLE,
                    dutyValue );
        }
        
        updateCostsByPercentage( context );
		generateTotalCosts(context, true);
	}
	
	
	
	/**
	 * Shipping/import counterpart of postProcessEditMiscCost: zeroes the unused amount or
	 * percentage, recomputes the edited groups, rebuilds totals and decides the markup flag.
	 */
	public void postProcessEditShippingImportCost(Context context, StringList relList, boolean needRefreshAllCosts) throws Exception{
		
		for(int i = 0; i < relList.size(); i++){
			String costBy = "";
			DomainObject dObj = DomainObject.newInstance(context, relList.get(i).toString());
			costBy = dObj.getAttributeValue(context, SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY);
			if((costBy).equals("%")){
				dObj.setAttributeValue(context, SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT, "0");
				
			} else {
				dObj.setAttributeValue(context, SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE, "0");
				
			}
		}
		if(needRefreshAllCosts == true || relList.size() > 0){
			if(relList.size() >0 ){
				UtilHelper.executeCostFormula(context, relList, "SUCShippingImportCost", "", "emxSourcingAccelerator.SupplierUnitCost.ShippingImportCost");
			}
			String originalTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
			String originalDutiableCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST);
			generateTotalSUCShippingImportCosts(context);

			boolean needUpdateLUCMarkup = false;
			String updatedTotalCost = getAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
			needUpdateLUCMarkup = !updatedTotalCost.equals(originalTotalCost);
			if (needUpdateLUCMarkup) {
				updateCostsByPercentage(context);
			} else {
				needUpdateLUCMarkup = !getAttributeValue(context, SUCConstants.ATTR_TOTAL_SHIPPING_IMPORT_DUTIABLE_COST).equals(originalDutiableCost);
			}

			generateTotalCosts(context, needUpdateLUCMarkup);
		}
		
	}
	
	/**
	 * Deletes every cost group of all four kinds, then the BOM holder. This runs in its own
	 * transaction only when no transaction is already open.
	 */
	public void deleteDetailCosts(Context context) throws Exception {
		// True means the caller owns the transaction, so this method neither starts nor commits
		// one.
		boolean isContextPushed = context.isTransactionActive();
		StringList selectables = new StringList(DomainObject.SELECT_ID);
		StringList relSelectables = new StringList();
		try {
			if(!isContextPushed){	
				ContextUtil.startTransaction(context, true);
			}
			// The four lists are merged into one so a single loop deletes every group.
			MapList materialCostAttrGrpList = getSUCMaterialCostAttributeGroup(context, selectables, relSelectables, "");
			materialCostAttrGrpList.addAll(getSUCMiscCostAttributeGroup(context, selectables, relSelectables, ""));
			materialCostAttrGrpList.addAll(getSUCShippingImportCostAttributeGroup(context, selectables, relSelectables, ""));
			materialCostAttrGrpList.addAll(getSUCCMTCostAttributeGroup(context, selectables, relSelectables, ""));

			int size = materialCostAttrGrpList.size();
			if (size > 0) {
				for (int index = 0; index < size; index++) {
					Map attrGrpMap = (Map)materialCostAttrGrpList.get(index);
					DomainObject attrGrp = DomainObject.newInstance(context, SelectsStringListHelper.getOID(attrGrpMap));
					attrGrp.deleteObject(context);
				}
			}
			// The BOM holder link is cleared first, then the holder object is deleted.
			String bomHolderId = BOMHolder.getBOMHolderOID(context, getDomainObject());

			if (bomHolderId != null && bomHolderId.length() > 0) {
				ConnectionHelper.updateConnection(context, getId(), "relationship_BOMHolder", "", true);
				BOMHolder bomHolder = new BOMHolder(context, bomHolderId);
				bomHolder.delete(context);
			}
			
			if(!isContextPushed){
				ContextUtil.commitTransaction(context);
			}
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			LogUtil.error(SUCConstants.PACKAGE_NAME , e.toString(), e);
			throw new FrameworkException(e);
		}
	}
	

	
	
	/**
	 * Builds a new record of the same type with copied attributes. It relinks the same style,
	 * supplier, factory and FGPO, clones the cost groups and their alternate material markups, and
	 * connects the same customer choices and reference documents without cloning them. It returns
	 * the new record.
	 */
	public SupplierUnitCost copy(Context context) throws Exception {
		// When a transaction is already open, the caller owns it and this method leaves commit and
		// abort to the caller.
		boolean isContextPushed = context.isTransactionActive();
		try {
			// Source data is read before the transaction starts; writes happen only inside it.
			Map attrValue = ObjectHelper.getAllValidAttributes(context, getObjectId());
			
			// copy the weight as input value plus input unit
			if( attrValue.containsKey(SUCConstants.ATTR_WEIGHT) ){
				// The weight is copied as input value and unit, for example 2.5 kg, so the new
				// record keeps the unit the user entered.
				String CacheWeight=getInfo(context, "attribute["+LUCConstants.ATTR_WEIGHT+"].inputvalue");
				String CacheWeightUnit=getInfo(context, "attribute["+LUCConstants.ATTR_WEIGHT+"].inputunit");
				attrValue.put(SUCConstants.ATTR_WEIGHT,CacheWeight + " " + CacheWeightUnit);
			}
			
			StringList selectables = new StringList(DomainObject.SELECT_ID);
			StringList relSelectables = new StringList();

			// Each id comes from one linked object read through the same selectables; the later
			// emptiness checks decide which links are recreated.
			String styleId, supplierId, factoryId, fgpoId;
			Map info = getSelectedProduct(context, selectables, relSelectables);
			styleId = SelectsStringListHelper.getOID(info);

			info = getSelectedSupplier(context, selectables, relSelectables);
			supplierId = SelectsStringListHelper.getOID(info);

			info = getSelectedFactory(context, selectables, relSelectables);
			factoryId = SelectsStringListHelper.getOID(info);

			info = getSelectedFGPO(context, selectables, relSelectables);
			fgpoId = SelectsStringListHelper.getOID(info);

			MapList referDocList = getSUCReferenceDocument(context, selectables, relSelectables, "");

			ExpressionBuilder eBuilder = new ExpressionBuilder();
			// Added to the shared selectables after the links were read, so only the cost group
			// and choice queries return the manufacturing responsibility source.
			String compCloneSelect = eBuilder.to(SUCConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
			selectables.add(compCloneSelect);

			MapList materialCostList = getSUCMaterialCostAttributeGroup(context, selectables, relSelectables, "");
			MapList miscCostList = getSUCMiscCostAttributeGroup(context, selectables, relSelectables, "");
			MapList shippingAndImportCostList = getSUCShippingImportCostAttributeGroup(context, selectables, relSelectables, "");
			MapList cmtCostList = getSUCCMTCostAttributeGroup(context, selectables, relSelectables, "");
			MapList sucCustChoiceList = getSUCCustomerChoice(context, selectables, relSelectables, "");

			// The type is turned into its symbolic alias so it can be compared with
			// type_FullPackageSUC and used for naming.
			String suc_type = FrameworkUtil.getAliasForAdmin(context, "type", getInfo(context, "type"), true);	
	
			if (!isContextPushed) {
				ContextUtil.startTransaction(context, true);
			}
			
			SupplierUnitCost suc = new SupplierUnitCost(context);

			String attributeType = "";
			// Full package records draw their autonamed name from the SupplierUnitCost series;
			// other types use their own.
			if(suc_type.equals("type_FullPackageSUC"))
			{
				attributeType = DomainObject.getAutoGeneratedName(context, "type_SupplierUnitCost", "");
			}
			else
			{
				attributeType = DomainObject.getAutoGeneratedName(context, suc_type, "");
			}
			// The copy always starts with a pack count of one and not issued, whatever the source
			// had.
			attrValue.put(SUCConstants.ATTR_PACK_COUNT, "1");
			attrValue.put(PropertyUtil.getSchemaProperty(context,"attribute_IsIssued"), "false");
			suc.create(context, suc_type, attributeType,
					getInfo(context, "description"), "", attrValue);
			
			// The user making the copy becomes its originator.
			suc.setAttributeValue(context, SUCConstants.ATTR_ORIGINATOR, context.getUser());

			try {
				// Links are made under an elevated context; popContext in finally restores it even
				// if a connect fails.
				SecurityHelper.pushContext(context);

				if (styleId != null && styleId.length() > 0) {
					DomainObject style = DomainObject.newInstance(context, styleId);
					suc.connect(context, "relationship_ProductSupplierUnitCost", style, true, null);

					// The BOM holder of the source record is shared with the copy, not cloned.
					String bomHolderId = BOMHolder.getBOMHolderOID(context, getDomainObject());
					if (bomHolderId != null && bomHolderId.length() > 0) {
						ConnectionHelper.updateConnection(context, suc.getObjectId(), "relationship_BOMHolder", bomHolderId, true);
					}
				}
				// Both selects walk from this record through the selected size object to the size
				// reference and measurement chart.
				String refId = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().from(
						SUCConstants.REL_SELECTED_SIZE_REFERENCE).to().id().toString();
				String chartId = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().from(
						SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART).to().id().toString();
				String styleSelect = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
				StringList objectSelectable = new StringList();
				objectSelectable.add(refId);
				objectSelectable.add(chartId);
				objectSelectable.add(styleSelect);
				Map styleInfo = getInfo(context, objectSelectable);

				String sizeRefId = (String)styleInfo.get(refId);
				String styleInfoId = (String)styleInfo.get(styleSelect);

				// Applies the size selection to the copy using the source's style and size
				// reference ids.
				SUCTaskManager.updateSelectedSize(context, suc.getObjectId(), styleInfoId, sizeRefId);

				if (!supplierId.equals("")) {
					DomainObject supplier = DomainObject.newInstance(context, supplierId);
					suc.connect(context, "relationship_FGSupplier", supplier, false, null);
				}

				if (!factoryId.equals("")) {
					DomainObject factory = DomainObject.newInstance(context, factoryId);
					suc.connect(context, "relationship_FGFacility", factory, false, null);
				}

				if (!fgpoId.equals("")) {
					DomainObject factory = DomainObject.newInstance(context, fgpoId);
					suc.connect(context, "relationship_FinishedGoodProductionOffice", factory, false, null);
				}
				SUCHelper.connectToBOMVariant(context,this.getObjectId() ,suc, styleInfoId);
			} finally {
				SecurityHelper.popContext(context);
			}

			Map map;
			String sourceAttrGrpId;
			int size;
			size = materialCostList.size();

			for (int index = 0; index < size; index++) {
				map = (Map)materialCostList.get(index);
				DomainObject sourceAttrGrp = DomainObject.newInstance(context, SelectsStringListHelper.getOID(map));
			
				// Each material group is cloned, so later edits to the copy do not touch the
				// source's groups.
				BusinessObject attributeGroup = sourceAttrGrp.cloneObject(context, null);
				sourceAttrGrpId = attributeGroup.getObjectId();
				MaterialCostAttributeGroup materialAttrGroup = new MaterialCostAttributeGroup(context, sourceAttrGrpId);
				
				suc.connect(context, "relationship_SUCMaterialCost", materialAttrGroup, false, null);
				// The clone is linked to the same manufacturing responsibility object as the
				// source group, if there was one.
				String manufacturingResponsibilityID = (String)map.get(compCloneSelect);
				if (manufacturingResponsibilityID != null && manufacturingResponsibilityID.length() > 0) {
					DomainObject responsibilityObject = DomainObject.newInstance(context,manufacturingResponsibilityID);
					materialAttrGroup.connect(context,"relationship_ManufacturingResponsibility", responsibilityObject, true, null);
				}
				// clone the alternate material cost markups with their files
				MapList relatedMarkups = sourceAttrGrp.getRelatedObjects(context, SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP, "*", selectables, relSelectables,
														   false, true, (short)1, "", "", 10);
				int totalMarkup = relatedMarkups.size();
				for(int index1 = 0; index1 < totalMarkup; index1++){
					DomainObject internalReportObject = DomainObject.newInstance(context, SelectsStringListHelper.getOID((Map)relatedMarkups.get(index1)));
					// Each alternate material markup is cloned, its files are copied from the
					// source markup, and the clone is attached to the new material group.
					BusinessObject trackingReportAttrGroup = internalReportObject.cloneObject(context, null, null, null, false); 
					materialAttrGroup.cloneFiles(context,DomainObject.newInstance(context, trackingReportAttrGroup),internalReportObject);					
					materialAttrGroup.connect(context, "relationship_CMTSUCAlternateMaterialCostMarkup", DomainObject.newInstance(context, trackingReportAttrGroup), false, null);
				}
			}
			size = miscCostList.size();
			for (int index = 0; index < size; index++) {
				map = (Map)miscCostList.get(index);
				DomainObject sourceAttrGrp = DomainObject.newInstance(context, SelectsStringListHelper.getOID(map));
				// Miscellaneous, shipping/import and CMT groups are cloned the same way, without
				// extra links.
				BusinessObject attributeGroup = sourceAttrGrp.cloneObject(context, null);
				DomainObject targetAttrGrp = DomainObject.newInstance(context, attributeGroup);
			

				suc.connect(context, "relationship_SUCMiscellaneousCost", targetAttrGrp, false, null);
			}
			size = shippingAndImportCostList.size();
			for (int index = 0; index < size; index++) {
				map = (Map)shippingAndImportCostList.get(index);
				DomainObject sourceAttrGrp = DomainObject.newInstance(context, SelectsStringListHelper.getOID(map));
				BusinessObject attributeGroup = sourceAttrGrp.cloneObject(context, null);
				DomainObject targetAttrGrp = DomainObject.newInstance(context, attributeGroup);

				suc.connect(context, "relationship_SUCShippingImportCost", targetAttrGrp, false, null);
			}
			size = cmtCostList.size();
			for (int index = 0; index < size; index++) {
				map = (Map)cmtCostList.get(index);
				DomainObject sourceAttrGrp = DomainObject.newInstance(context, SelectsStringListHelper.getOID(map));
				BusinessObject attributeGroup = sourceAttrGrp.cloneObject(context, null);
				DomainObject targetAttrGrp = DomainObject.newInstance(context, attributeGroup);

				suc.connect(context, "relationship_SUCCMTCost", targetAttrGrp, false, null);
			}
			size = sucCustChoiceList.size();
			for (int index = 0; index < size; index++) {
				map = (Map)sucCustChoiceList.get(index);
				DomainObject sourceAttrGrp = DomainObject.newInstance(context, SelectsStringListHelper.getOID(map));
				
				// Customer choices are shared: the copy connects to the source's own choice
				// objects.
				suc.connect(context, "relationship_ProductChoices", sourceAttrGrp, false, null);
			}
		
			size = referDocList.size();
			for (int index = 0; index < size; index++) {
				map = (Map)referDocList.get(index);
				DomainObject targetAttrGrp = DomainObject.newInstance(context, SelectsStringListHelper.getOID(map));
				// Reference documents are shared the same way, connected rather than cloned.
				suc.connect(context, "relationship_ReferenceDocument", targetAttrGrp, false, null);
			}
		
			if (!isContextPushed) {
				ContextUtil.commitTransaction(context);
			}
			return suc;
		} catch (Exception ex) {
			// Rolls back only a transaction this method started; failures are logged and rethrown
			// as FrameworkException.
			if (!isContextPushed) {
				ContextUtil.abortTransaction(context);
			}
			LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex);
			throw new FrameworkException(ex);
		}
	}
	
	/**
	 * When demoting from this policy's Final state, returns the LUC Final state name if any
	 * related LUC is in it; otherwise returns an empty string.
	 */
	public String checkRelatedLUCStatusOnDemote(Context context, String fromState) throws Exception {
		// isProductComponentChanged returns false in this class, so this early return is skipped
		// unless an override returns true.
		if(isProductComponentChanged()){
			return "";
		}
		
		if (fromState.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_SupplierUnitCost", "state_Final"))) {
			StringList selectable = new StringList(DomainObject.SELECT_CURRENT);
			MapList lucList = getRelatedLUC(context, selectable, null);

			String lucDemoteState = UtilHelper.getStateName(context, "policy_LandedUnitCost", "state_Final");
			int size = lucList.size();
			for (int index = 0; index < size; index++) {
				Map map = (Map)lucList.get(index);
				// The first LUC found in Final ends the loop.
				if (lucDemoteState.equals((String)map.get(DomainObject.SELECT_CURRENT))) {
					return lucDemoteState;
				}
			}
		}
		return "";
	}
	
	/**
	 * Returns a map whose isValid entry is false when something is missing, and whose attributes
	 * entry lists the localized labels of what is missing. Final and SupplierQuoted targets get
	 * the full promotion checks; any other target gets a shorter list.
	 */
	public Map checkMandatoryAttributes(Context context, String targetState) throws Exception {
		Map map = new HashMap();
		boolean allAttributesValid = true;
		ArrayList attributeArrayList = new ArrayList();
		// States are matched ignoring case, against names resolved from the policy's symbolic
		// state keys.
		boolean isFinalState = targetState.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_SupplierUnitCost", "state_Final"));
		boolean toValidateEarly = false;
		if (isFinalState
				|| (targetState.equalsIgnoreCase(UtilHelper.getStateName(context, "policy_SupplierUnitCost", "state_SupplierQuoted")))) {
			toValidateEarly = true;
		}

		// The short check covers the trade term, the import country for certain trade terms, and
		// the origin country.
		if (!toValidateEarly) {
			String sAttributeValue = getAttributeValue(context, SUCConstants.ATTR_TRADE_TERM);
			if (sAttributeValue == null || sAttributeValue.length() == 0) {
				allAttributesValid = false;
				attributeArrayList.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Landed_Unit_Cost.TradeTerms"));
			} else if (sAttributeValue.equalsIgnoreCase("LDP") || sAttributeValue.equalsIgnoreCase("DDP") || sAttributeValue.equalsIgnoreCase("CIF")) {
				// Under LDP, DDP or CIF, the goods are delivered into the import country, so that
				// country must be set.
				StringList attributeList = new StringList();
				attributeList.add(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
				
				// An attribute fails when it is null or its value is exactly Unassigned.
				Map resultMap = isAllAttributeValid(getAttributeValues(context, attributeList), new StringList("Unassigned"));
				boolean isValid = (Boolean)resultMap.get("isAllAttributeValid");
				if (!(Boolean.valueOf(isValid).toString())
						.equalsIgnoreCase("true")) {
					allAttributesValid = false;
					ArrayList invalidAttrList = (ArrayList) resultMap.get("attributes");
					// Raw attribute names are swapped in place for their localized labels before
					// being added to the result.
					if (invalidAttrList.contains(LUCConstants.ATTR_COUNTRY_OF_IMPORT)) {
						int index = invalidAttrList.indexOf(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
						invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxFramework.Attribute.CountryofImport"));
					}
					attributeArrayList.addAll(invalidAttrList);
				}
			}

			// Origin must be set; an unassigned value is rejected in any case and with surrounding
			// spaces.
			sAttributeValue = getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
			if (sAttributeValue == null || sAttributeValue.length() == 0 || sAttributeValue.trim().equalsIgnoreCase("unassigned")) {
				allAttributesValid = false;
				attributeArrayList.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.CMT_SUC.CountryofOrigin"));
			}

		} else {			
			// The promotion checks start with the linked objects. A missing supplier or FGPO
			// always fails; a missing factory fails only when configured.
			StringList objectSelect = SelectsStringListHelper.getOIDObjectSelectList();
			StringList relSelectables = SelectsStringListHelper.getEmptySelectList();
			
			Map supplierMap = getSelectedSupplier(context, objectSelect, relSelectables);
			if (supplierMap == null) {
				allAttributesValid = false;
				attributeArrayList.add(ResourceManager.getI18nString(context, "emxFramework.Common.Supplier"));
			}
			// Read from the resource bundle on each call. Any value other than true, ignoring
			// case, makes the factory optional.
			boolean isFactoryMandatory=Boolean.parseBoolean(EnoviaResourceBundle.getProperty(context,"emxSourcingAccelerator.RFQQuotation.FactoryMandatoryForPromotion").trim());
			Map factoryMap = getSelectedFactory(context, objectSelect, relSelectables);
			if (factoryMap == null && isFactoryMandatory) {
				allAttributesValid = false;
				attributeArrayList.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.StyleTesting.Factory"));
			}

			Map responsibilityMap = getSelectedFGPO(context, objectSelect, relSelectables);
			if (responsibilityMap == null) {
				allAttributesValid = false;
				attributeArrayList.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.POA"));
			}

			String sAttributeValue = getAttributeValue(context, SUCConstants.ATTR_TRADE_TERM);
			if (sAttributeValue == null || sAttributeValue.length() == 0) {
				allAttributesValid = false;
				attributeArrayList.add(ResourceManager.getI18nString(context, "emxSourcingAccelerator.Landed_Unit_Cost.TradeTerms"));
			} 
				
			// Origin and point of shipment are required for both Final and SupplierQuoted.
			StringList attributeList = new StringList();
			attributeList.add(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
			attributeList.add(LUCConstants.ATTR_POINT_OF_SHIPMENT);
			
			// Payment term and method are required only for Final.
			if (isFinalState) {	
				attributeList.add(SUCConstants.ATTR_PAYMENT_TERM);
				attributeList.add(SUCConstants.ATTR_PAYMENT_METHOD);
			}

			// LDP, DDP and CIF also require the pack method, import country and ship mode.
			if (sAttributeValue.equalsIgnoreCase("LDP") || sAttributeValue.equalsIgnoreCase("DDP")
					|| sAttributeValue.equalsIgnoreCase("CIF")) {
				attributeList.add(LUCConstants.ATTR_PACK_METHOD);
				attributeList.add(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
				attributeList.add(LUCConstants.ATTR_SHIP_MODE);
			}

			Map resultMap = isAllAttributeValid(getAttributeValues(context, attributeList), new StringList("Unassigned"));
			boolean isValid = (Boolean)resultMap.get("isAllAttributeValid");
			if (!(Boolean.valueOf(isValid).toString())
					.equalsIgnoreCase("true")) {
				allAttributesValid = false;
				ArrayList invalidAttrList = (ArrayList) resultMap.get("attributes");

				// Each known attribute name is mapped to its label. An unknown name would stay as
				// its raw attribute name in the result.
				if (invalidAttrList.contains(SUCConstants.ATTR_COUNTRY_OF_ORIGIN)) {
					int index = invalidAttrList.indexOf(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
					invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxFramework.Attribute.CountryOfOrigin"));

				}
				if (invalidAttrList.contains(LUCConstants.ATTR_POINT_OF_SHIPMENT)) {
					int index = invalidAttrList.indexOf(LUCConstants.ATTR_POINT_OF_SHIPMENT);
					invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxSourcingAccelerator.Landed_Unit_Cost.TradePoint"));

				}

				if (invalidAttrList.contains(SUCConstants.ATTR_PAYMENT_TERM)) {
					int index = invalidAttrList.indexOf(SUCConstants.ATTR_PAYMENT_TERM);
					invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxFramework.Attribute.PaymentTerms"));

				}

				if (invalidAttrList.contains(SUCConstants.ATTR_PAYMENT_METHOD)) {
					int index = invalidAttrList.indexOf(SUCConstants.ATTR_PAYMENT_METHOD);
					invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxFramework.Attribute.PaymentMethod"));

				}

				if (invalidAttrList.contains(LUCConstants.ATTR_PACK_METHOD)) {
					int index = invalidAttrList.indexOf(LUCConstants.ATTR_PACK_METHOD);
					invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxSourcing.SUCViewChange.PackMethod"));

				}

				if (invalidAttrList.contains(LUCConstants.ATTR_COUNTRY_OF_IMPORT)) {
					int index = invalidAttrList.indexOf(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
					invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxFramework.Attribute.CountryofImport"));

				}

				if (invalidAttrList.contains(LUCConstants.ATTR_SHIP_MODE)) {
					int index = invalidAttrList.indexOf(LUCConstants.ATTR_SHIP_MODE);
					invalidAttrList.set(index, ResourceManager.getI18nString(context, "emxFramework.Attribute.ShipMode"));

				}

				attributeArrayList.addAll(invalidAttrList);
			}
		}

		map.put("isValid", Boolean.valueOf(allAttributesValid));
		map.put("attributes", attributeArrayList);

		return map;
	}
	
	/**
	 * Returns false only when moving to Final or SupplierQuoted while the total and negotiated
	 * costs are both positive and differ. For example, 10.00 against 9.50 gives false, while 10.00
	 * against 0 or an empty value gives true.
	 */
	public boolean checkNegotiatedTotalSUC(Context context,
			String targetState) throws Exception {

		boolean isNegotiatedFinalCostMatch = true;
		if (targetState.equalsIgnoreCase(UtilHelper.getStateName(context,
				"policy_SupplierUnitCost",
				"state_Final"))
				|| targetState
						.equalsIgnoreCase(UtilHelper.getStateName(context,
								"policy_SupplierUnitCost",
								"state_SupplierQuoted"))) {

			String totalSUCCost = getAttributeValue(context,
					SUCConstants.ATTR_TOTAL_COST);
			String totalNegotiatedSUCCost = getAttributeValue(context,
					SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
			if (totalSUCCost != null && totalSUCCost.length() > 0) {

				if (totalNegotiatedSUCCost != null
						&& totalNegotiatedSUCCost.length() > 0) {
					BigDecimal value_big_0 = new BigDecimal(0);
					BigDecimal big_totalSUCCost = new BigDecimal(
							totalSUCCost);
					BigDecimal big_totalNegotiatedSUCCost = new BigDecimal(
							totalNegotiatedSUCCost);

					// compareTo returns 1 here only for values above zero, so a zero or negative
					// cost skips the check.
					if (big_totalSUCCost != null
							&& big_totalSUCCost
									.compareTo(value_big_0) == 1) {
						if (big_totalNegotiatedSUCCost != null
								&& big_totalNegotiatedSUCCost
										.compareTo(value_big_0) == 1) {
							// compareTo ignores scale, so 10.0 and 10.00 count as a match.
							if (big_totalSUCCost
									.compareTo(big_totalNegotiatedSUCCost) != 0) {
								isNegotiatedFinalCostMatch = false;
			
							}
						}

					}

				}

			}

		}

		return isNegotiatedFinalCostMatch;
	}
	
	
	
	/**
	 * Refreshes every CMT material group and then reruns the material post-processing. The markup
	 * is rebuilt, but no refresh stamp is set and no notification is sent.
	 */
	public void refreshFabricCost(Context context) throws Exception {

		// An exact type match excludes the full package material groups, which the base type would
		// include.
		String materialCosttypWhere = new FilterCondition("type",
				ConditionOperator.EQUAL,
				SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP)
				.toString();

		MapList sucMaterialCostList = getSUCMaterialCostAttributeGroup(context,
				SelectsStringListHelper.getOIDObjectSelectList(),
				SelectsStringListHelper.getEmptySelectList(),
				materialCosttypWhere);
		int size = sucMaterialCostList.size();
		StringList modifiedMaterialCostIdList = new StringList();

		for (int index = 0; index < size; index++) {
			Map sucMaterialCostAttrGrpMap = (Map) sucMaterialCostList
					.get(index);

			String mccOID = (String) sucMaterialCostAttrGrpMap
					.get(DomainObject.SELECT_ID);

			MaterialCostAttributeGroup mcc = new MaterialCostAttributeGroup(
					context, mccOID);
			// Each group recomputes its own material cost before the batch formula and totals run.
			mcc.refreshMaterialCost(context);
			modifiedMaterialCostIdList.add(mcc.getObjectId());
		}

		postProcessEditCMTMaterialCost(context, modifiedMaterialCostIdList,
				false);
	}
	

	/**
	 * Reruns the initiate form of the cost import from the selected style.
	 */
	public void refreshBOMChanges(Context context) throws Exception {
		bringCostDetailFromSelectedStyle(context, true);
	}
	
	/**
	 * Same as the initiate import, but passes isPackage to the task as a string.
	 */
	public void refreshBOMChanges(Context context, String isPackage) throws Exception {
		RunningState.begin(context);
		BringCostDetailsFromSelectedStyle task = new BringCostDetailsFromSelectedStyle(this, true, isPackage);
		this.needGenerateTotalCostMarkupList.add(task.execute());
		RunningState.end();
	}
	
	public String getSUCCurrency(Context context) throws Exception{
		
		String SUCCurrency =  getAttributeValue(context,SUCConstants.ATTR_CURRENCY);
		return SUCCurrency;
		
	}
	
	/**
	 * Returns isAllAttributeValid, false if any attribute is null or has a value from valueList,
	 * and attributes, the names of those that failed. Each name appears once, since the null check
	 * skips the value check.
	 */
	private Map isAllAttributeValid(AttributeList attributeList,
			StringList valueList) {
		Map returnMap = new HashMap();
		boolean isAllAttributeValid = true;
		ArrayList invalidAttributeList = new ArrayList();

		Iterator attributeIterator = attributeList.iterator();
		while (attributeIterator.hasNext()) {
			Attribute attr = (Attribute) attributeIterator.next();
			if (AttributeHelper.isNull(attr)) {
				isAllAttributeValid = false;
				invalidAttributeList.add(attr.getName());
				continue;
			}
			if (valueList.contains(attr.getValue())) {
				isAllAttributeValid = false;
				invalidAttributeList.add(attr.getName());
			}

		}

		returnMap.put("isAllAttributeValid",
				Boolean.valueOf(isAllAttributeValid));
		returnMap.put("attributes", invalidAttributeList);

		return returnMap;
	}

	public MapList getSUCReferenceDocument(Context context,
			StringList objectSelects, StringList relationshipSelects,
			String objWhere) throws Exception {
		return getRelatedObjects(context,
				LUCConstants.REL_REFERENCE_DOCUMENT,
				LUCConstants.TYPE_DOCUMENTS, objectSelects,
				relationshipSelects, false, true, (short) 1, objWhere, "");
	}
	
	/**
	 * Places no limit on any state change in this class.
	 */
	public boolean isActivationAllowed(String fromstate, String tostate) {
		return true;
	}

	public boolean isProductComponentChanged() {
		return false;
	}
	

	/**
	 * Runs the default cost items task between begin and end. Its result is not recorded in the
	 * markup flag list.
	 */
	public void bringSUCDefaultCostItems(Context context, String prodType) throws Exception{
		RunningState.begin(context);
		BringSUCDefaultCostItemsTask task = new BringSUCDefaultCostItemsTask(this, prodType);
		task.execute();
		RunningState.end();
	}

	/**
	 * Full form of the style import, with separate material and trim switches and per-component
	 * colour data; its result is recorded like the other imports.
	 */
	public void bringCostDetailFromSelectedStyle(Context context, boolean isInitiate, boolean bringMaterial, boolean bringTrim, boolean isPackSUC, Map<String, Map<String, String>> compColorHashMap) throws Exception{		
	
		RunningState.begin(context);
		BringCostDetailsFromSelectedStyle task = new BringCostDetailsFromSelectedStyle(this, isInitiate, bringMaterial, bringTrim, isPackSUC, compColorHashMap);
		this.needGenerateTotalCostMarkupList.add(task.execute());
		RunningState.end();
	}
	
	/**
	 * Sums the net value of every shipping/import group whose description equals the quota charge
	 * constant. For a product set, it also sums those of each sub product. Empty values are
	 * skipped, so groups 1.20, empty and 0.80 give 2.00.
	 */
	public String getQuotaCharge(Context context) throws Exception {
		RunningState.begin(context);
		String costValueAtt = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
		String quotaChargeAtt = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);

		// The where clause matches the description text exactly, so groups labelled otherwise are
		// not counted.
		String busWhere = new FilterCondition(quotaChargeAtt, ConditionOperator.EQUAL, ApparelDomainConstants.ATTRIBUTE_QUOTA_CHARGE).toString();

		StringList objectSelects = new StringList();
		objectSelects.add(costValueAtt);

		List<String> objectSelectsForPackageSUC = new ArrayList<String>();
		objectSelectsForPackageSUC.add(costValueAtt);

		MapList list = getSUCShippingImportCostAttributeGroup(context, objectSelects, null, busWhere);
		SurrogateObject surrogate = new SurrogateObject(this.getObjectId());
		// The product set flag is parsed with Boolean.parseBoolean, so only the text true, in any
		// case, turns on the sub product pass.
		boolean isPS = Boolean.parseBoolean(surrogate.getAttributeValue(SUCConstants.ATTR_IS_PRODUCT_SET));
		if (isPS) {
			List<Map> subProList = (List<Map>) (List) surrogate.getRelatedObjects(SUCConstants.REL_SUC_SUB_PRODUCT,
					SUCConstants.TYPE_SUC_SUB_PRODUCT, false, true, 1, SelectableList.SELECT_OBJECT, null, "", "", "", "", null);

			for (Map subProMap : subProList) {

				String subSUC = (String)subProMap.get(DomainObject.SELECT_ID);
				// Each sub product's groups go into the same list, so the loop below sums across
				// all of them.
				list.addAll(new SurrogateObject(subSUC).getRelatedObjects(SUCConstants.REL_SUC_SHIP_IMPORT_COST,
						SUCConstants.TYPE_SUC_SHIP_IMPORT_COST_ATTRIBUTE_GROUP, false, true, 1,
						objectSelectsForPackageSUC, null, busWhere, "", "", "", null));
			}
		}

		// The database work ends here; the summing below needs no context.
		RunningState.end();
		Iterator iter = list.iterator();
		BigDecimal quotaCharge = new BigDecimal("0.0");
		while (iter.hasNext()) {
			Map map = (Map)iter.next();
			String value = (String)map.get(costValueAtt);
			if (value != null && value.length() > 0) {
				quotaCharge = quotaCharge.add(new BigDecimal(value));
			}
		}
		
		return quotaCharge.toPlainString();
	}
	
	/**
	 * Expands two levels through sub products and material groups. It returns a list holding at
	 * most the first map whose attributeName entry equals attributeValue, or an empty list.
	 */
	public MapList getPackSetSUCMaterialCostAttributeGroup(Context context, StringList objectSelectable, StringList relSelectable, String attributeName,
			String attributeValue) throws Exception {

		String relpattern = SUCConstants.REL_SUC_SUB_PRODUCT + "," + SUCConstants.REL_SUC_MATERIAL_COST;
		String typepattern = PropertyUtil.getSchemaProperty(context, "type_SUCMaterialCostAttributeGroupBase");
		
		MapList fullList = getRelatedObjects(context, relpattern, SUCConstants.TYPE_SUC_SUB_PRODUCT + "," + typepattern, objectSelectable,
				relSelectable, true, true, (short)2, "", "");
		
		MapList list = new MapList();
		
		int size = fullList.size();
		for (int index = 0; index < size; index++) {
			Map sucMaterialCostAttrGrpMap = (Map)fullList.get(index);

			String mapValue = (String)sucMaterialCostAttrGrpMap.get(attributeName);

			// attributeValue must not be null. The break keeps only the first match, even if
			// several groups match.
			if (attributeValue.equals(mapValue)) {
				list.add(sucMaterialCostAttrGrpMap);
				break;
			}
		}
		return list;
	}
	
	/**
	 * Returns only the material groups that hang under sub products, at level two. Groups attached
	 * directly to this record, at level one, are dropped.
	 */
	public MapList getSucSubProMaterialCostAttributeGroup(Context context, StringList objectSelectable, StringList relSelectable) throws Exception {

		String relpattern = SUCConstants.REL_SUC_SUB_PRODUCT + "," + SUCConstants.REL_SUC_MATERIAL_COST;
		String typepattern = PropertyUtil.getSchemaProperty(context, "type_SUCMaterialCostAttributeGroupBase");
		// The caller's selectable list gains a type entry, because the filter below needs it.
		objectSelectable.add("type");
		MapList fullList = getRelatedObjects(context, relpattern, SUCConstants.TYPE_SUC_SUB_PRODUCT + "," + typepattern, objectSelectable,
				relSelectable, true, true, (short)2, "", "");
		MapList list = new MapList();
		int size = fullList.size();
		
		for (int index = 0; index < size; index++) {
			Map sucMaterialCostAttrGrpMap = (Map)fullList.get(index);
			String level = (String)sucMaterialCostAttrGrpMap.get("level");
			String relType = (String)sucMaterialCostAttrGrpMap.get("type");
			// Both CMT and full package material types pass the filter. Sub product rows at level
			// one are skipped by the level test.
			if ((SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(relType) || SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP.equals(relType)) 
					&& level.equals("2")) {
				list.add(sucMaterialCostAttrGrpMap);				
			}
		}
		return list;
	}
	
	/**
	 * Sums the net values of shipping/import groups described as Duty. If none exist, it returns
	 * -1 when markMissing is set, or an empty string otherwise. With no object id, it returns 0.
	 */
	public String getQuotedDuty(boolean markMissing) throws FrameworkException {
		BigDecimal totalDuty = BigDecimal.ZERO;

		// Generate where expression
		String costValueAtt = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
		String quotaChargeAtt = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
		FilterCondition condition = new FilterCondition(quotaChargeAtt, ConditionOperator.EQUAL, "Duty");
		String objectId = getId();

		String where = condition.toString();

		if (objectId != null && objectId.length() > 0) {
			SurrogateObject sucObj = new SurrogateObject(objectId);

			List<String> selectables = new ArrayList<String>();
			selectables.add(DomainObject.SELECT_ID);
			selectables.add(costValueAtt);
			
            ArrayList relSelects = new ArrayList();

			List shipingImportCostGroup = sucObj.getRelatedObjects(SUCConstants.REL_SUC_SHIP_IMPORT_COST, SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, false, true,
					1, selectables, relSelects, where, null);
			
			// The -1 marker lets callers tell no duty group apart from a duty of zero.
			if(shipingImportCostGroup==null || shipingImportCostGroup.size() == 0){
				if (markMissing) {
					return "-1";
				}
				return "";
			}

	
			for (Map map: (List<Map>) shipingImportCostGroup) {
				String value = (String)map.get(costValueAtt);

				BigDecimal duty = BigDecimal.ZERO;

				// An empty net value counts as zero instead of failing.
				if (value != null && value.length() > 0) {
					duty = new BigDecimal(value);
				}
				totalDuty = totalDuty.add(duty);
			}
		}
		return totalDuty.toPlainString();
	}
	
	/**
	 * True once any import task or generateTotalCosts call on this instance has reported a change.
	 */
	public boolean needGenerateTotalCostMarkup(){
		return this.needGenerateTotalCostMarkupList != null && this.needGenerateTotalCostMarkupList.contains(true);
	}
	
	public BigDecimal getTotalMaterialCost(Context context) throws Exception{
		return getTotalMaterialCostValues(context, SUCConstants.ATTR_TOTAL_FABRIC_COST);
	}
	
	public BigDecimal getTotalMaterialCostDutiable(Context context) throws Exception{
		return getTotalMaterialCostValues(context, SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
	}
	
	/**
	 * Sums one attribute across all material groups of the base type. The values go to
	 * MathHelper.sum with 0 as the starting amount, and an empty result returns zero.
	 */
	private BigDecimal getTotalMaterialCostValues(Context context, String attributeName) throws Exception{
		ExpressionBuilder eBuilder = new ExpressionBuilder();
		String totalCostSelect = eBuilder.attribute(attributeName);
		StringList selectables = new StringList();
		selectables.add(totalCostSelect);
		
		// Uses the List-returning getRelatedObjects form with no relationship selects.
		List materialCosts = getSUCMaterialCost(context, selectables, null);
		BigDecimal totalCost = BigDecimal.ZERO;
		if(materialCosts != null && materialCosts.size() > 0){
			int count = materialCosts.size();
			String[] costs = new String[count];
			
			for(int index = 0; index < count; index++){
				Map map = (Map)materialCosts.get(index);
				String cost = (String)map.get(totalCostSelect);
				costs[index] = cost;
			}
			
			String roundingPref = "emxSourcingAccelerator.SupplierUnitCost";
			totalCost = MathHelper.sum(MathHelper.getContext(roundingPref), BigDecimal.ZERO.toPlainString(), costs);
		}
		return totalCost;
		
	}
	
	public BigDecimal getTotalCMTCost(Context context) throws Exception{
		return getTotalCMTCostValues(context, SUCConstants.ATTR_TOTAL_CMT_COST);
	}
	
	public BigDecimal getTotalCMTCostDutiable(Context context) throws Exception{
		return getTotalCMTCostValues(context, SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
	}
	
	/**
	 * Same summing pattern as for material costs, over CMT groups.
	 */
	private BigDecimal getTotalCMTCostValues(Context context, String attributeName) throws Exception{
		
		ExpressionBuilder eBuilder = new ExpressionBuilder();
		String totalCostSelect = eBuilder.attribute(attributeName);
		StringList selectables = new StringList();
		selectables.add(totalCostSelect);
		
		List cmtCosts = getSUCCMTCost(context, selectables, null);
		BigDecimal totalCost = BigDecimal.ZERO;
		if(cmtCosts != null && cmtCosts.size() > 0){
			int count = cmtCosts.size();
			String[] costs = new String[count];
			
			for(int index = 0; index < count; index++){
				Map map = (Map)cmtCosts.get(index);
				String cost = (String)map.get(totalCostSelect);
				costs[index] = cost;
			}
			
			String roundingPref = "emxSourcingAccelerator.SupplierUnitCost";
			totalCost = MathHelper.sum(MathHelper.getContext(roundingPref), BigDecimal.ZERO.toPlainString(), costs);
		}
		return totalCost;
	}
	
	public BigDecimal getTotalMiscellaneousCost(Context context) throws Exception{
		return getTotalMiscellaneousCostValues(context, SUCConstants.ATTR_MISC_COST_NET);
	}
	
	public BigDecimal getTotalMiscellaneousCostDutiable(Context context) throws Exception{
		return getTotalMiscellaneousCostValues(context, SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
	}
	
	/**
	 * Same summing pattern over miscellaneous groups. For the net variant, fixed and
	 * percentage-derived values are added together, unlike in generateTotalSUCMiscCosts.
	 */
	private BigDecimal getTotalMiscellaneousCostValues(Context context, String attributeName) throws Exception{
		ExpressionBuilder eBuilder = new ExpressionBuilder();
		String totalCostSelect = eBuilder.attribute(attributeName);
		StringList selectables = new StringList();
		selectables.add(totalCostSelect);
		
		List miscellaneousCosts = getSUCMiscellaneousCost(context, selectables, null);
		BigDecimal totalCost = BigDecimal.ZERO;
		if(miscellaneousCosts != null && miscellaneousCosts.size() > 0){
			int count = miscellaneousCosts.size();
			String[] costs = new String[count];
			
			for(int index = 0; index < count; index++){
				Map map = (Map)miscellaneousCosts.get(index);
				String cost = (String)map.get(totalCostSelect);
				costs[index] = cost;
			}
			
			String roundingPref = "emxSourcingAccelerator.SupplierUnitCost";
			totalCost = MathHelper.sum(MathHelper.getContext(roundingPref), BigDecimal.ZERO.toPlainString(), costs);
		}
		return totalCost;	
	}
	
	public BigDecimal getTotalShippingImportCost(Context context) throws Exception{
		return getTotalShippingImportCostValues(context, SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
	}
	
	public BigDecimal getTotalShippingImportCostDutiable(Context context) throws Exception{
		return getTotalShippingImportCostValues(context, SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
	}
	
	/**
	 * Same summing pattern over shipping/import groups.
	 */
	private BigDecimal getTotalShippingImportCostValues(Context context, String attributeName) throws Exception{
		ExpressionBuilder eBuilder = new ExpressionBuilder();
		String totalCostSelect = eBuilder.attribute(attributeName);
		StringList selectables = new StringList();
		selectables.add(totalCostSelect);
		
		List shippingImportCosts = getSUCShippingImportCost(context, selectables, null);
		BigDecimal totalCost = BigDecimal.ZERO;
		if(shippingImportCosts != null && shippingImportCosts.size() > 0){
			int count = shippingImportCosts.size();
			String[] costs = new String[count];
			
			for(int index = 0; index < count; index++){
				Map map = (Map)shippingImportCosts.get(index);
				String cost = (String)map.get(totalCostSelect);
				costs[index] = cost;
			}
			
			String roundingPref = "emxSourcingAccelerator.SupplierUnitCost";
			totalCost = MathHelper.sum(MathHelper.getContext(roundingPref), BigDecimal.ZERO.toPlainString(), costs);
		}
		return totalCost;
		
	}
	
	/**
	 * One level down, with no where clause. These helpers feed the summing methods above.
	 */
	public List<Map> getSUCMiscellaneousCost(Context context, StringList objectSelectable, StringList relSelectable) throws Exception{
		return getRelatedObjects(context, SUCConstants.REL_SUC_MISC_COST, SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP, true, true, 1, objectSelectable, relSelectable, null, "", "", "", null);
	}
	
	public List<Map> getSUCShippingImportCost(Context context, StringList objectSelectable, StringList relSelectable) throws Exception{
		return getRelatedObjects(context, SUCConstants.REL_SUC_SHIP_IMPORT_COST, SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP, true, true, 1, objectSelectable, relSelectable, null, "", "", "", null);
	}
	
	public List<Map> getSUCCMTCost(Context context, StringList objectSelectable, StringList relSelectable) throws Exception{
		return getRelatedObjects(context, SUCConstants.REL_SUC_CMT_COST, SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP, true, true, 1, objectSelectable, relSelectable, null, "", "", "", null);
	}
	
	public List<Map> getSUCMaterialCost(Context context, StringList objectSelectable, StringList relSelectable) throws Exception{
		return getRelatedObjects(context, SUCConstants.REL_SUC_MATERIAL_COST, SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE, true, true, 1, objectSelectable, relSelectable, null, "", "", "", null);
	}	
	
	/**
	 * Wraps the single quota charge value in an array so it goes through the same rounding sum as
	 * the other totals.
	 */
	public BigDecimal getSUCQuotaCharge(Context context) throws Exception{
		BigDecimal quotaCharge = BigDecimal.ZERO; 
		String[] quotaChargeArray = {getAttributeValue(context,SUCConstants.ATTR_QUOTA_CHARGE)};
		
		String roundingPref = "emxSourcingAccelerator.SupplierUnitCost";
		quotaCharge = MathHelper.sum(MathHelper.getContext(roundingPref), BigDecimal.ZERO.toPlainString(), quotaChargeArray);
		return quotaCharge;
	}
	
	public BigDecimal getSUCQuotaChargeDutiable(Context context) throws Exception{
		BigDecimal quotaChargeDutiable = BigDecimal.ZERO; 
		
		// A quota charge counts as dutiable only when its flag is 1; otherwise the dutiable amount
		// is zero.
		if("1".equalsIgnoreCase(getAttributeValue(context,SUCConstants.ATTR_QUOTA_CHARGE_DUTIABLE))){
			quotaChargeDutiable = getSUCQuotaCharge(context);
		}
		
		return quotaChargeDutiable;
	}
	
	/**
	* Checks is that SUC is variant
	* 
	* @param context Matrix context
	* 
	* @return boolean is this variant SUC
	* @throws Exception 
	*/ 
	public boolean isVariantSUC(Context context) throws Exception{
		boolean isVariant = false;
		String varaintSucRelToExp = new ExpressionBuilder().to(SUCConstants.REL_VARIANT_SUC).toString();
		DomainObject supDomainObj = new DomainObject(this.getObjectId());
		// Reads whether a variant relationship points to this record. True only when the select
		// returns the text True, in any case.
		isVariant = "True".equalsIgnoreCase(supDomainObj.getInfo(context,varaintSucRelToExp));
		
		return isVariant;
	}
	
	/**
	* @return ID of the variant
	* @throws Exception 
	*/
	public String getVariantId(Context context) throws Exception{
		DomainObject supDomainObj;
		String variantId = "";
		// Returns the id of the object at the from end of the variant relationship pointing to
		// this record.
		String variantIdRelToExp = new ExpressionBuilder().to(SUCConstants.REL_VARIANT_SUC).from().id().toString();
		supDomainObj = new DomainObject(this.getObjectId());
		variantId = supDomainObj.getInfo(context,variantIdRelToExp);
		
		return variantId;
	}
	
	/**
	* @return Name of the variant
	* @throws Exception 
	*/
	public String getVariantName(Context context) throws Exception{
		DomainObject supDomainObj;
		String variantName = "";
		// Same path as getVariantId, but selects the name.
		String variantNameRelToExp = new ExpressionBuilder().to(SUCConstants.REL_VARIANT_SUC).from().name().toString();
		supDomainObj = new DomainObject(this.getObjectId());
		variantName = supDomainObj.getInfo(context,variantNameRelToExp);
		
		return variantName;
	}
	
	/**
	* @return IDs of the connected Customer Choices
	* @throws Exception 
	*/
	public StringList getCustomerChoice(Context context) throws Exception{
		StringList values = new StringList();
		String variantNameRelToExp = new ExpressionBuilder().to(SUCConstants.REL_VARIANT_SUC).from().name().toString();
		DomainObject supDomainObj = new DomainObject(this.getObjectId());
		StringList objSelectable = new StringList();
		objSelectable.add(DomainObject.SELECT_ID);
		objSelectable.add(DomainObject.SELECT_NAME);
		// Expands one level over product choices to customer choices and collects only their ids.
		MapList variants = supDomainObj.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES, ApparelDomainConstants.TYPE_CUSTOMER_CHOICE, false, true, 1, objSelectable, null, "", "", 0, null, "", null); 
		for(int i = 0; i< variants.size(); i++){
			values.add(((Map)variants.get(i)).get("id"));
		}
		return values;
	}
	
	/**
	* @return ID of the parent Style
	* @throws Exception 
	*/
	public String getProductId(Context context) throws Exception{
		DomainObject supDomainObj;
		String productId = "";
		// Walks back over the product relationship to the style and returns its id.
		String prodctIdRelToExp = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
		supDomainObj = new DomainObject(this.getObjectId());
		productId = supDomainObj.getInfo(context,prodctIdRelToExp);
		
		return productId;
	}
}
