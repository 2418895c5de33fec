/*
 * Brings a released assortment's BOM holder into line with its source assortment by walking each
 * BOM component's BMC detail and the clone detail linked to it. processRefreshBOM is the entry
 * point. It runs with triggers off and creates the BOM from the assortment when no old holder
 * exists. Otherwise it compares refresh timestamps and calls refreshBMCDetail either as a full
 * sync or, with genMarkup true, as an attribute-only pass. The full sync also re-copies component
 * sub-structure through syncComponentRelatedObj, re-links production office and manufacturing
 * responsibility through syncSupplierNPOA, and copies in source components not yet cloned.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.StringList;

public class ReleasedAABOM extends AssortmentBOM
{
	protected static final String MARKUP_CONFIG_MODULE_CODE = "ao";
	/**
	 * The no-argument constructor sets no fields and does not call initBOM, so objectId and the
	 * select expressions stay unset until assigned elsewhere.
	 */
	public ReleasedAABOM(){}
	/**
	 * Sets objectId and currentUserName before the inherited initBOM runs, so both are already in
	 * place during initialization.
	 */
	public ReleasedAABOM(String objectId)
	{
		this.objectId = objectId;
		currentUserName = RunningState.getUser().getUserName();
		initBOM();
	}

	protected void processInitBOM()
	{
		// The surrogate for this object is the one later used to read the TNA product info id, to
		// find linked BMC details and to connect newly added details.
		object = new SurrogateObject(objectId);
		// Walks back over Released Assortment Allocation to the object it came from, then forward
		// over Assortment Allocation to reach the product id.
		selectProduct = new ExpressionBuilder().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
		// The same expression is also stored in selectCorrespondAssrotment below; both resolve to
		// the id of the object this one was released from.
		selectCaaExpr = new ExpressionBuilder().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().id().toString();
		// The source holder is the BOM holder connected to that originating object;
		// refreshBMCDetail reads new components from sourceHolderId.
		selectSourceHolder = new ExpressionBuilder().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConstants.REL_BOM_HOLDER).to().id().toString();
		markupConfigModule = MARKUP_CONFIG_MODULE_CODE;
		copyBomSource = "assortment";
		selectCorrespondAssrotment = new ExpressionBuilder().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().id().toString();
		// initBOMBase is called last, after every select expression and the copy source have been
		// assigned.
		super.initBOMBase();
	}

	/**
	 * Chooses between a full sync, a markup-only sync or a first-time build, based on the source
	 * holder's refresh timestamp compared with the old holder's, and on
	 * needGenMarkupForBMCDetailModified.
	 */
	public void processRefreshBOM()
	{
		try
		{
			// Triggers stay off for the whole refresh, and the finally block turns them back on
			// even when a step throws.
			turnOffTrigger();
			// A non-empty oldBOMHolderId means a BOM already exists for this object; otherwise the
			// else branch builds one from the source assortment.
			if(oldBOMHolderId != null && oldBOMHolderId.length()>0)
			{
				SurrogateObject assortmentObj = new SurrogateObject(sourceAssortmentId);
				// Reads the refresh timestamp of the BOM holder connected to the source
				// assortment, not of the old holder.
				String assortmentTimestamp = assortmentObj.getData(new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).to().attribute(AOConsts.ATTR_REFRESH_TIMESTAMP).toString());
				MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);

				// With no source timestamp there is nothing to compare dates against, so only a
				// detected BMC detail difference triggers the markup-only pass.
				if(assortmentTimestamp == null || assortmentTimestamp.length() <= 0)
				{
				if(needGenMarkupForBMCDetailModified())
				{
					refreshBMCDetail(true);
					SurrogateObject oldHolderObj = new SurrogateObject(oldBOMHolderId);
					// assortmentTimestamp is empty here, so the holder keeps its own timestamp
					// only while the assortment is being released; otherwise it receives that
					// empty value.
					String lastTimestamp = getLastBOMHolderRefreshTimeStamp(oldHolderObj, assortmentTimestamp);
					oldHolderObj.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, lastTimestamp);
					// Assortment order types, current or released, skip the markup check-in after
					// the refresh.
					if(!objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER) && !objectType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER))
					{
						markupCheckin(oldBOMHolderId, false);
					}
				}
				}else
				{
					// strHolderTimestamp is the old holder's timestamp held by the base class,
					// compared here against the source holder's timestamp.
					String oldHolderTimestamp = strHolderTimestamp;
					try {
						Date oldDate = matrixDateFormat.parse(oldHolderTimestamp);
						Date assortmentDate = matrixDateFormat.parse(assortmentTimestamp);
						// Example: source holder at 10:05 and old holder at 09:30 gives compareTo
						// > 0 and a full sync with genMarkup false; equal or older source times
						// fall through to the markup check.
						if(assortmentDate.compareTo(oldDate)>0)
						{
							// genMarkup false makes refreshBMCDetail also resync components and
							// suppliers and add components that are new in the source.
							refreshBMCDetail(false);
							SurrogateObject oldHolderObj = new SurrogateObject(oldBOMHolderId);
							String lastTimestamp = getLastBOMHolderRefreshTimeStamp(oldHolderObj, assortmentTimestamp);
							oldHolderObj.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, lastTimestamp);
							if(!objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER) && !objectType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER))
							{
								markupCheckin(oldBOMHolderId, false);
							}
						}else if(needGenMarkupForBMCDetailModified())
						{
							// Timestamps show no newer source, but BMC detail values differ
							// between detail and clone, so only attributes are refreshed with
							// markup generation.
							refreshBMCDetail(true);
							SurrogateObject oldHolderObj = new SurrogateObject(oldBOMHolderId);
							String lastTimestamp = getLastBOMHolderRefreshTimeStamp(oldHolderObj, assortmentTimestamp);
							oldHolderObj.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, lastTimestamp);
							if(!objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER) && !objectType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER))
							{
								markupCheckin(oldBOMHolderId, false);
							}
						}
					} catch (ParseException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					}
				}
			}else
			{
				// No holder exists yet, so the whole BOM is built from the source assortment
				// instead of being compared.
				createBOMFromAssortment(sourceAssortmentId);
			}
		}catch(RuntimeException e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new FrameworkException(e);
		}finally{
			turnOnTrigger();
		}
	}

	//While the assortment is being released, keep the BOM Holder's refresh timestamp if it is later than the assortment's
	private String getLastBOMHolderRefreshTimeStamp(SurrogateObject oldHolderObj, String assortmentTimestamp)
	{
		// Example: while releasing, a holder timestamp of 10:00 against an assortment timestamp of
		// 09:00 keeps 10:00; when not releasing, assortmentTimestamp is returned as given, even if
		// empty.
		String lastTimestamp = assortmentTimestamp;
		try
		{
		MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);
		if(isReleasingAssortment())
		{
			String currentHolderTimestamp = oldHolderObj.getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP);
			if(currentHolderTimestamp != null && currentHolderTimestamp.length()>0)
			{
				if(assortmentTimestamp == null || assortmentTimestamp.length() == 0
					|| matrixDateFormat.parse(currentHolderTimestamp).after(matrixDateFormat.parse(assortmentTimestamp)))
				{
					lastTimestamp = currentHolderTimestamp;
				}
			}
		}

		}catch(ParseException e)
		{
			// Unlike the date checks in processRefreshBOM, a parse failure here is rethrown after
			// logging, which aborts the refresh.
			LogUtil.error(this.getClass().getPackage().getName(),e.toString());
			throw new FrameworkException(e);
		}
		return lastTimestamp;
	}

	//add/remove/replace bmc component for ABOM
	private void refreshBMCDetail(boolean genMarkup)
	{
		// Each select built below is evaluated per row of the old holder's BOM, where a row is a
		// component relationship and tomid reaches the BMC detail attached to that relationship.
		ExpressionBuilder build = new ExpressionBuilder();
		build.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id();
		String bmcComponentId = build.toString();

		build = new ExpressionBuilder();
		build.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().attribute(AOConsts.ATTR_REFRESH_TIMESTAMP);
		String bmcComponentTimestamp = build.toString();

		build = new ExpressionBuilder();
		build.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().id();
		String bmcCloneId = build.toString();

		build = new ExpressionBuilder();
		build.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().attribute(AOConsts.ATTR_REFRESH_TIMESTAMP);
		String bmcCloneTimestamp = build.toString();

		build = new ExpressionBuilder();
		// Used only as a select key; the id of the Component Clone relationship attached to the
		// row.
		build.tomid(AAConstants.REL_COMPONENT_CLONE);
		String componentCloneId = build.toString();

		String bmcCloneComponentId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();
		// From the row's Component Clone relationship to the source component relationship it was
		// cloned from; passed to syncComponentRelatedObj as the component to copy from.
		String componentCloneRelId = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
		String manufacturingResp = new ExpressionBuilder().to(BMCConsts.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();

		String attributeGroupId = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();
		// Follows detail, then clone detail, then the clone's own component relationship, to reach
		// the attribute group on the source side for comparison.
		String cloneAttributeGroupId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();
		String isPrimary = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
		String quantity = new ExpressionBuilder().attribute(DomainConstants.ATTRIBUTE_QUANTITY);

		// Primary flag and quantity of the source component relationship, compared
		// case-insensitively with the row's own values further down.
		String cloneIsPrimary = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(BMCConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
		String cloneQuantity = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(DomainConstants.ATTRIBUTE_QUANTITY);

		String tnaProductInfo = new ExpressionBuilder().to(AOConstants.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id().toString();

		List selects = new ArrayList();
		selects.add(bmcComponentId);
		selects.add(bmcComponentTimestamp);
		selects.add(bmcCloneId);
		selects.add(bmcCloneTimestamp);
		selects.add(componentCloneId);
		selects.add(componentCloneRelId);
		selects.add(attributeGroupId);
		selects.add(cloneAttributeGroupId);
		selects.add(isPrimary);
		selects.add(quantity);
		selects.add(cloneIsPrimary);
		selects.add(cloneQuantity);

		List bomList = this.getHolderBOM(oldBOMHolderId, selects);

		MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);
		// Attribute-group fields compared when the clone is not newer; a change in any of them
		// marks the detail Modified.
		List attributeGroupAttrList = new ArrayList();
		attributeGroupAttrList.add(AAConstants.ATTR_DESCRIPTION);
		attributeGroupAttrList.add(AAConstants.ATTR_QUALITY_DETAILS);
		attributeGroupAttrList.add(AAConstants.ATTR_TOTAL_COST);
		attributeGroupAttrList.add(PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_Currency"));
		attributeGroupAttrList.add(PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_IsFnW"));

		// Computed once, since every row consults it.
		boolean isReleasingAssortment = isReleasingAssortment();

		// Five values compared between detail and clone while releasing: BMC type, current state,
		// FOB cost, ship mode and quantity.
		String[] compareSelects = {new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE), "current", new ExpressionBuilder().attribute(BMCConsts.ATTR_MATERIAL_FOB_COST), new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE), new ExpressionBuilder().attribute(BMCConsts.ATTR_QUANTITY)};

		SurrogateObject oldHolder = new SurrogateObject(oldBOMHolderId);
		// updateBomHolderTimestamp stays true until the first row whose clone differs from its
		// detail, so the compare block below runs only up to and including that row.
		boolean updateBomHolderTimestamp = true;
		boolean updateTnaBMCFlag = false;
		// An empty TNA product info id suppresses the ship-mode handler call below.
		String tnaProductInfoId = this.object.getData(tnaProductInfo);
		for(Iterator iterator = bomList.iterator();iterator.hasNext();)
		{
			boolean isBmcComponentChanged = false;
			Map map = (Map)iterator.next();
			// Rows with no BMC detail on the component are skipped entirely.
			if(map.containsKey(bmcComponentId) && !UIUtil.isNullOrEmpty(map.get(bmcComponentId).toString()))
			{
				String detailId = map.get(bmcComponentId).toString();
				if(map.containsKey(bmcCloneId) && !UIUtil.isNullOrEmpty(map.get(bmcCloneId).toString()))
				{
					String bmcCloneObjId = map.get(bmcCloneId).toString();
					String detailTimestamp = map.get(bmcComponentTimestamp).toString();
					String cloneTimestamp = map.get(bmcCloneTimestamp).toString();
					Date detailAttributeDate = null;
					Date cloneAttributeDate = null;
					// An unparseable timestamp is logged and leaves its date null, which the
					// newer-than test further down treats as missing.
					try {
						if(detailTimestamp != null && detailTimestamp.length()>0)
						{
							detailAttributeDate = matrixDateFormat.parse(detailTimestamp);
						}
						if(cloneTimestamp != null && cloneTimestamp.length() > 0)
						{
							cloneAttributeDate = matrixDateFormat.parse(cloneTimestamp);
						}
					} catch (ParseException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					}

					AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(detailId);
					SurrogateObject bmcCloneObj = new SurrogateObject(bmcCloneObjId);

					//check if use AssortmentBMCDetailShipModeUpdateHandler to update TNA BMC's ship mode
					if(isReleasingAssortment && updateBomHolderTimestamp)
					{
						Map bmcCloneAttSets = bmcCloneObj.getData(compareSelects);
						// The id entry is removed from both maps so that the loop below compares
						// only the five compared values.
						bmcCloneAttSets.remove("id");

						Map bmcDeatilsAttSets = bmcDetail.getData(compareSelects);
						bmcDeatilsAttSets.remove("id");

						String detailBmcShipMode = (String) bmcDeatilsAttSets.get(new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE));
						String cloneShipMode = (String) bmcCloneAttSets.get(new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE));
						// A ship-mode difference with a TNA product info id present hands that id
						// to a handler class loaded by name.
						if(!cloneShipMode.equals(detailBmcShipMode) && !updateTnaBMCFlag && (tnaProductInfoId != null && tnaProductInfoId.length()>0))
						{
							try {
								Class c = Class.forName("com.calnera.apps.app.tna.xmodule.assortment.allocation.AssortmentBMCDetailShipModeUpdateHandler");
								AssortmentBomReflectHandler ao = (AssortmentBomReflectHandler) c.newInstance();
								ao.execute(tnaProductInfoId);
							} catch (ClassNotFoundException e) {
								LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
							} catch (SecurityException e) {
								LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
							} catch (IllegalAccessException e) {
								LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
							} catch (InstantiationException e) {
								LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
							}
						}

						Iterator compareSetItr = bmcCloneAttSets.keySet().iterator();
						String attName = null;
						String cloneAttValue = null;
						String detailAttValue = null;
						while(compareSetItr.hasNext())
						{
							attName = (String) compareSetItr.next();
							cloneAttValue = (String) bmcCloneAttSets.get(attName);
							detailAttValue = (String) bmcDeatilsAttSets.get(attName);
							// The first differing value stamps the old holder with the current
							// time and ends comparison for this and all later rows.
							if(!cloneAttValue.equals(detailAttValue))
							{
								//update bom holder refresh timestamp
								String timestamp = matrixDateFormat.formatCurrentTime();
								oldHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, timestamp);
								updateBomHolderTimestamp = false;
								updateTnaBMCFlag = false;
								break;
							}
						}
					}

					// The state is taken from the clone before the change-type and removed-item
					// values are compared.
					bmcDetail.bringStateFromSpecialBMCDetail(bmcCloneObjId);
					Map detailMap = bmcCloneObj.getAttributeValues(new String[]{BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, BMCConsts.ATTR_REMOVED_ITEM});
					String detailChangeType = (String)detailMap.get(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
					String detailRemoveItem = (String)detailMap.get(BMCConsts.ATTR_REMOVED_ITEM);

					Map bmcDetailMap = bmcDetail.getAttributeValues(new String[]{BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, BMCConsts.ATTR_REMOVED_ITEM});
					String bmcDetailChangeType = (String)bmcDetailMap.get(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
					String bmcDetailRemoveItem = (String)bmcDetailMap.get(BMCConsts.ATTR_REMOVED_ITEM);

					// Only a clone marked Removed is pushed to the detail; any other change-type
					// difference is left as it is.
					if(!detailChangeType.equals(bmcDetailChangeType))
					{
						if(detailChangeType.equals("Removed"))
						{
							bmcDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
							isBmcComponentChanged = true;
						}
					}
					// A differing removed-item flag is copied over and always forces the change
					// type to Removed.
					if(!detailRemoveItem.equals(bmcDetailRemoveItem))
					{
						bmcDetail.setAttributeValue(BMCConsts.ATTR_REMOVED_ITEM, detailRemoveItem);
						bmcDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
						isBmcComponentChanged = true;
					}

					boolean isShipModeChanged = false;
					boolean isResponsibilityChanged = false;
					// The clone counts as newer when it has a date and the detail has none, or
					// both have dates and the clone's is later, e.g. clone 11:00 against detail
					// 10:00.
					if((cloneAttributeDate != null && detailAttributeDate == null) || (cloneAttributeDate != null && detailAttributeDate != null && cloneAttributeDate.after(detailAttributeDate)))
					{
						Map attributeMap = null;
						// Released allocation and released order objects copy every clone
						// attribute, with no change-type handling or ship-mode and responsibility
						// checks.
						if(objectType.equals(AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION) || objectType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER))
						{
							attributeMap = bmcCloneObj.getAttributeValues();
							bmcDetail.setAttributeValues(attributeMap);
						}else
						{
							// Other types take only these five attributes, plus a Modified change
							// type when the detail was not already changed and the clone's removed
							// flag is not true.
							attributeMap = bmcCloneObj.getAttributeValues(new String[]{BMCConsts.ATTR_SHIP_MODE, BMCConsts.ATTR_QUANTITY, BMCConsts.ATTR_MATERIAL_FOB_COST, BMCConstants.ATTRIBUTE_BMC_TYPE, BMCConstants.ATTRIBUTE_HAS_APPROVED});
							if(!isBmcComponentChanged)
							{
								if(!Boolean.parseBoolean(detailRemoveItem))
								{
									attributeMap.put(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Modified");
								}
							}
							boolean isBmcCommit = false;

							if(objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER))
							{
								String cloneBmcType = (String) attributeMap.get(BMCConstants.ATTRIBUTE_BMC_TYPE);
								String bmcDetailBmcType = bmcDetail.getAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE);
								// A clone set to No Commit over a detail already Regular Commit
								// whose BMC has been created cancels the detail instead of
								// downgrading it, and the type and change type are dropped from
								// the map so the copy below cannot overwrite the cancel.
								if(cloneBmcType.equals("No Commit") && bmcDetailBmcType.equals("Regular Commit") && bmcDetail.hasBeenCreateBMC())
								{
									attributeMap.remove(BMCConstants.ATTRIBUTE_BMC_TYPE);
									attributeMap.remove(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
									bmcDetail.setPolicy(BMCStates.CANCEL.getPolicy());
									bmcDetail.setState(BMCStates.CANCEL.getState());
									bmcDetail.setAttributeValue(BMCConsts.ATTR_REMOVED_ITEM, "TRUE");
									bmcDetail.setAttributeValue(BMCConsts.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
								}
								String cloneShipMode = (String)attributeMap.get(BMCConsts.ATTR_SHIP_MODE);
								String bmcDetailShipMode = bmcDetail.getAttributeValue(BMCConsts.ATTR_SHIP_MODE);
								// isBmcCommit can only become true for a current assortment order,
								// so the ship-mode and responsibility checks apply to that type
								// alone.
								if("Regular Commit".equals(cloneBmcType) || "Early Commit".equals(cloneBmcType))
								{
									isBmcCommit = true;
								}
								if(isBmcCommit)
								{
									if(!cloneShipMode.equals(bmcDetailShipMode))
									{
										isShipModeChanged = true;
									}
								}

								//If BMC is early commit BMC, should copy acdate, color due date and greige due date to BMC details
								AssortmentBMCDetail bmcCloneObject = new AssortmentBMCDetail(bmcCloneObj);
								if("Early Commit".equals(bmcCloneObject.getAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE)))
								{
									attributeMap.putAll(bmcCloneObject.getAttributeValues(new String[]{BMCConsts.ATTR_ACDATE, BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE, BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE}));
								}
							}
							// Writes the collected clone values after any cancel above, so a
							// cancel keeps its Removed markings.
							bmcDetail.setAttributeValues(attributeMap);

							if(isShipModeChanged)
							{
								// The receiving port is recalculated only after the new ship mode
								// has been written.
								bmcDetail.setMaterialReceivingPort();
							}
							String bmcDetailResp = bmcDetail.getData(manufacturingResp);
							String bmcCloneResp = bmcCloneObj.getData(manufacturingResp);
							// A commit clone with a responsibility makes the change count when the
							// detail has none or a different one; a clone without one never does.
							if(bmcCloneResp != null && isBmcCommit)
							{
								if(bmcDetailResp != null)
								{
									if(!bmcDetailResp.equals(bmcCloneResp))
									{
										isResponsibilityChanged = true;
									}
								}else
								{
									isResponsibilityChanged = true;
								}
							}
						}
					}else
					{
						// When the clone is not newer, a detail that is not already changed or
						// removed is checked for edits made directly on the source side.
						if(!isBmcComponentChanged)
						{
							if(!Boolean.parseBoolean(detailRemoveItem))
							{
								String attributeGroupId2 = (String)map.get(attributeGroupId);
								String attributeGroupCloneId2 = (String)map.get(cloneAttributeGroupId);
								Map detailGroupAttrMap = new HashMap();
								Map cloneGroupAttrMap = new HashMap();
								// A missing attribute group leaves its map empty, so every
								// comparison for that side finds no value.
								if(attributeGroupId2 != null && attributeGroupId2.length() >0)
								{
									SurrogateObject attributeGroupObj = new SurrogateObject(attributeGroupId2);
									detailGroupAttrMap = attributeGroupObj.getAttributeValues();
								}
								if(attributeGroupCloneId2 != null && attributeGroupCloneId2.length() >0)
								{
									SurrogateObject cloneAttributeGroupObj = new SurrogateObject(attributeGroupCloneId2);
									cloneGroupAttrMap = cloneAttributeGroupObj.getAttributeValues();
								}

								boolean isGroupAttrChanged = false;
								if(detailGroupAttrMap != null && cloneGroupAttrMap != null)
								{
									String attributeName = null;
									String detailValue = null;
									String cloneValue = null;
									for(Iterator itr=attributeGroupAttrList.iterator();itr.hasNext();)
									{
										attributeName = (String) itr.next();
										detailValue = (String)detailGroupAttrMap.get(attributeName);
										cloneValue = (String)cloneGroupAttrMap.get(attributeName);
										// Attributes absent on the detail's group are not
										// compared, so a value present only on the clone is not a
										// change.
										if(detailValue == null)
										{
											continue;
										}
										if(!detailValue.equals(cloneValue))
										{
											isGroupAttrChanged = true;
											break;
										}
									}
								}
								boolean isComponentChanged = false;
								// Example: detail primary TRUE, clone true matches
								// case-insensitively, so quantity is compared next; quantity 5
								// against 6 sets isComponentChanged.
								if(!isGroupAttrChanged)
								{
									String isPrimaryDetail = (String)map.get(isPrimary);
									String isPrimaryClone = (String)map.get(cloneIsPrimary);
									String quantityDetail = (String)map.get(quantity);
									String quantityClone = (String)map.get(cloneQuantity);
									if(isPrimaryDetail != null && !isPrimaryDetail.equalsIgnoreCase(isPrimaryClone))
									{
										isComponentChanged = true;
									}else if(quantityDetail != null && !quantityDetail.equalsIgnoreCase(quantityClone))
									{
										isComponentChanged = true;
									}
								}
								if(isGroupAttrChanged || isComponentChanged)
								{
									bmcDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Modified");
								}
							}
						}
					}

					// Only the full sync re-copies the component sub-structure and re-links
					// production office and responsibility from the clone.
					if(!genMarkup)
					{
						syncComponentRelatedObj(map.get(componentCloneRelId).toString(), map.get("id").toString());
						syncSupplierNPOA(detailId);
					}

					// Runs after the sync above, so on a full sync the lading port is set once the
					// detail's manufacturing responsibility has been taken from the clone.
					if(isShipModeChanged || isResponsibilityChanged)
					{
						bmcDetail.setMaterialLadingPort();
					}
				}else
				{
					// A detail whose clone link is gone is cancelled and marked removed for a
					// current assortment order, and deleted along with objects connected to it for
					// any other type.
					AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(detailId);
					if(objectType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER))
					{
						bmcDetail.setPolicy(BMCStates.CANCEL.getPolicy());
						bmcDetail.setState(BMCStates.CANCEL.getState());
						bmcDetail.setAttributeValue(BMCConsts.ATTR_REMOVED_ITEM, "TRUE");
						bmcDetail.setAttributeValue(BMCConsts.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
					}else
					{
						bmcDetail.deleteObjectConnectToRemovedBMCDetail();
						bmcDetail.delete();
					}
				}
			}
		}
		if(sourceAssortmentId != null && sourceAssortmentId.length()>0)
		{
		}

		//add new component for ABOM part
		if(!genMarkup && (sourceAssortmentId != null && sourceAssortmentId.length()>0))
		{
			build = new ExpressionBuilder();
			build.frommid(AAConstants.REL_COMPONENT_CLONE);
			// Ids of source component relationships already cloned into this object's BMC details,
			// passed to the source holder query.
			StringList clonedComponentIdList = buildConditionToGetNewAddComponent();

			List queryList = new ArrayList();
			queryList.add(bmcCloneComponentId);
			// Each returned row carries the source component id as id and its source BMC detail id
			// under bmcCloneComponentId.
			List newCreatedComponent = getHolderBOM(sourceHolderId, queryList, clonedComponentIdList);
			SurrogateObject oldHolder2 = new SurrogateObject(oldBOMHolderId);

			for(Iterator iterator = newCreatedComponent.iterator();iterator.hasNext();)
			{
				try
				{
					// Reset for each row because copyEBOM reads the copy source.
					copyBomSource = "assortment";
					Map map = (Map)iterator.next();
					String newComponetId = (String)map.get("id");
					String bmcCloneId2 = (String)map.get(bmcCloneComponentId);
					setParentId(newComponetId);
					super.copyEBOM(oldBOMHolderId);
					// getNewBOMRootIds maps the source component id to the relationship copyEBOM
					// just created under the old holder.
					String newComponentCloneRelId = super.getNewBOMRootIds().get(newComponetId);
					DomainRelationship newCreateComponentCloneRel = new DomainRelationship(newComponentCloneRelId);
					// Links the new relationship to its source through Component Clone, so later
					// refreshes find this component through componentCloneRelId.
					ConnectionHelper.connect(RunningState.getContext(), newComponentCloneRelId, newComponetId, "relationship_ComponentClone", false, true, false, true);

					StringList bmcDetailSelectable = new StringList();
					bmcDetailSelectable.add(bmcCloneComponentId);
					Map idMap = newCreateComponentCloneRel.getRelationshipData(RunningState.getContext(), bmcDetailSelectable);
					String detailObjId = UtilHelper.getValue(idMap.get(bmcCloneComponentId));
					// A copied component without a BMC detail is only linked by Component Clone;
					// no detail is connected or synced.
					if(detailObjId != null && detailObjId.length()>0)
					{
						SurrogateObject oldDetailObj = new SurrogateObject(bmcCloneId2);
						// The source detail becomes the clone of the new detail, matching the
						// to-Assortment-BMC-Clone path that the update loop above reads.
						oldDetailObj.connectTo(AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[]{detailObjId});
						AssortmentBMCDetail assortmentBMCDetail = new AssortmentBMCDetail(detailObjId);
						assortmentBMCDetail.bringStateFromSpecialBMCDetail(bmcCloneId2);
						this.object.connectTo(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, new String[]{detailObjId});
				        syncSupplierNPOA(detailObjId);
				        AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(detailObjId);
				        // Ports, lead time and the Added change type are set only for details
				        // connected to fabric or trim, and ports only when BMC generation is
				        // allowed.
				        if (bmcDetail.isConnectedFabricTrim())
				        {
				          if (bmcDetail.allowGenerateBMC())
				          {
				            bmcDetail.setMaterialReceivingPort();
				            bmcDetail.setMaterialLadingPort();
				          }
				          bmcDetail.setLeadTime(null);
				          bmcDetail.setAttributeValue(BMCConsts.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Added");
				        }
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					throw new FrameworkException(e);
				}
			}
		}
	}

	/**
	 * Collects, for every BMC detail directly linked to this object, the id of the source
	 * component relationship its component was cloned from.
	 */
	private StringList buildConditionToGetNewAddComponent()
	{
		StringList newComponentIds = new StringList();
	      // From the detail to its component relationship, then over Component Clone to the source
	      // relationship's id.
	      String expression = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
	      List selects = new ArrayList();
	      selects.add("id");
	      selects.add(expression);
	      // Reads one level of Assortment BMC Detail objects linked from this object, selecting
	      // each one's id and the source component id.
	      List BOMDetails = this.object.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, (short) 1, selects, null, "", "", null, null, null);
	      Iterator i = BOMDetails.iterator();
	      while (i.hasNext())
	      {
	        Map map = (Map)i.next();
	      // Details whose component has no Component Clone link have no key here and add nothing
	      // to the list.
	      if (map.containsKey(expression))
		        {
	        		newComponentIds.add(map.get(expression).toString());
		        }
	      }
		int length = newComponentIds.size();
		FilterCondition newBmcComponentCondition = new FilterCondition();
		FilterCondition condtionDummy = null;
		for (int n = 0; n < length; n++) {
			String cloneOId = (String) newComponentIds.get(n);
			FilterCondition condLeft = new FilterCondition("id", ConditionOperator.NOT_EQUAL, cloneOId);
			if (n == 0) {
				newBmcComponentCondition.addCondition(LogicalOperator.NONE, condLeft);
			} else {
				newBmcComponentCondition.addCondition(LogicalOperator.AND, condLeft);
			}
		}

		// Returns the source component ids, one per linked detail that has one; duplicates are
		// kept as found.
		return newComponentIds;
	}

	/**
	* check the BMCDetail information modified in ABOM or EBOM
	*/
	protected boolean needGenMarkupForBMCDetailModified() {
		// Only the first row returned for the old holder is examined; the result is true when its
		// detail and clone differ in any attribute from getBMCDetailSelectExpr or in current
		// state.
		ExpressionBuilder build = new ExpressionBuilder();
		build.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from();
		ExpressionBuilder build2 = new ExpressionBuilder();
		build2.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from();
		String idExpr = new ExpressionBuilder(build).id().toString();
		String currentExpr = new ExpressionBuilder(build).current().toString();
		// Detail and clone expression lists come from the same attribute array, so entry i of each
		// refers to the same attribute.
		List<String> detailExprList = getBMCDetailSelectExpr(build);
		String cloneExpr = new ExpressionBuilder(build2).id().toString();
		String cloneCurrentExpr = new ExpressionBuilder(build2).current().toString();
		List<String> cloneDetailExprList = getBMCDetailSelectExpr(build2);
		List selectKeyList = new ArrayList();
		selectKeyList.add(idExpr);
		selectKeyList.add(cloneExpr);
		selectKeyList.add(currentExpr);
		selectKeyList.add(cloneCurrentExpr);
		selectKeyList.addAll(detailExprList);
		selectKeyList.addAll(cloneDetailExprList);
		List result = getHolderBOM(oldBOMHolderId, selectKeyList);
		Iterator itr =result.iterator();
		// An empty BOM, or a first row lacking a detail or a clone, yields false.
		if(itr.hasNext())
		{
			Map map = (Map) itr.next();
			String id = (String) map.get(idExpr);
			String cloneId = (String) map.get(cloneExpr);
			if(map.containsKey(cloneExpr) && (id != null && id.length() > 0) && (cloneId != null && cloneId.length()>0))
			{
				int attrSize = detailExprList.size();
				for(int i=0;i<attrSize;i++)
				{
					// Attributes are compared pairwise by index, e.g. entry 1 is ship mode on both
					// sides.
					if(!map.get(detailExprList.get(i)).toString().equals(map.get(cloneDetailExprList.get(i)).toString()))
					{
						return true;
					}
				}
				// State is compared only after all seven attributes match.
				if(!map.get(currentExpr).toString().equals(map.get(cloneCurrentExpr).toString()))
					{
						return true;
					}
				}
			return false;
		}
		return false;
	}

	/**
	 * Appends each of the seven BMC attributes to the given path; the array order sets the index
	 * pairing used in needGenMarkupForBMCDetailModified.
	 */
	private List<String> getBMCDetailSelectExpr(ExpressionBuilder build )
	{
		String[] bmcAttributeArray = {BMCConstants.ATTRIBUTE_BMC_TYPE, BMCConsts.ATTR_SHIP_MODE, BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE, BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE, BMCConsts.ATTR_ACDATE, BMCConsts.ATTR_MATERIAL_FOB_COST, FabricConstants.ATTR_UNIT_OF_MEASURE};
		List<String> exprList = new ArrayList<String>();
		for(int i=0;i<bmcAttributeArray.length;i++)
		{
			String attribute = bmcAttributeArray[i];
			String expr = new ExpressionBuilder(build).attribute(attribute).toString();
			exprList.add(expr);
		}
		return exprList;
	}

	/**
	 * sync ABOM BMCComponent's detail Component/component NPOA for updated
	 * component
	 * @param componentId
	 * @param oldComponentId
	 */
	protected void syncComponentRelatedObj(String componentId,
			String oldComponentId) {
		// Replaces the selected-choice links and attribute-group objects under the old component
		// relationship with a fresh copy from the source component, then resets the copy state.
		try {
			DomainRelationship oldRelationship = new DomainRelationship(oldComponentId);

			String typeSelectedChoiceAttributeGroup = AAConstants.REL_SELECTED_CHOICE
				+ "," + AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP;

			String typePattern = AAConstants.TYPE_COMPONENT_ATTRIBUTE_GROUP
				+ ","+ AAConstants.TYPE_CUSTOMER_CHOICE_ATTRIBUTES;

			String selectSelectedChoiceId = new ExpressionBuilder().frommid(
				ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE).id().toString();

			String selectAttributeGroupId =  new ExpressionBuilder().frommid(
				AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();


			StringList newSelectable = new StringList();
			newSelectable.add(selectSelectedChoiceId);
			newSelectable.add(selectAttributeGroupId);

			// Reads, from the old relationship, the ids of its Selected Choice relationships and
			// of its component attribute groups.
			Hashtable map = oldRelationship.getRelationshipData(RunningState.getContext(), newSelectable);
			StringList relIdList = (StringList) map.get(selectSelectedChoiceId);//Selected Choice rel
			for(Iterator i = relIdList.iterator();i.hasNext();){
				String objId = (String) i.next();
				// Triggers are turned off for each disconnect and left off: processRefreshBOM keeps
				// them off for the whole refresh and turns them back on at its end.
				MqlHelper.triggerOff();
				DomainRelationship.disconnect(RunningState.getContext(), objId);
			}
			// Attribute groups are deleted as objects, whereas selected choices are only
			// disconnected.
			relIdList = (StringList) map.get(selectAttributeGroupId);
			for(Iterator i = relIdList.iterator();i.hasNext();){
				String objId = (String) i.next();
				SurrogateObject.deleteObjects(new String[]{objId});
			}

			// The copy source is saved and restored so the caller's value survives the copy made
			// here.
			String oldCopySource = this.copyBomSource;
			this.copyBomSource = "assortment";
			setParentId(componentId);
			// Copies from componentId, set as parent just above, onto the old relationship id.
			copyEBOM(null, oldComponentId);
			this.copyBomSource = oldCopySource;
			//reset parent ids and new root ids
			super.setParentIds(null);
			super.setNewBOMRootIds(new HashMap());
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Makes the detail's production office and manufacturing responsibility match its clone's:
	 * connects when missing, replaces when different and disconnects when the clone has none.
	 */
	protected void syncSupplierNPOA(String bmcDetailId)
	{
		AssortmentBMCDetail bmcDetailObj = new AssortmentBMCDetail(bmcDetailId);

		ExpressionBuilder build = new ExpressionBuilder();
		build.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id();
		String productionOfficeCloneId = build.toString();

		build = new ExpressionBuilder();
		build.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id();
		String manufacturingRespCloneId = build.toString();

		build = new ExpressionBuilder();
		build.to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id();
		String manufacturingRespId = build.toString();

		build = new ExpressionBuilder();
		build.from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id();
		String productionOfficeId = build.toString();

		List selects = new ArrayList();
		selects.add(productionOfficeCloneId);
		selects.add(manufacturingRespCloneId);
		selects.add(manufacturingRespId);
		selects.add(productionOfficeId);


		// All four values come from one read; the first two follow the Assortment BMC Clone link
		// back to the clone.
		Map map = bmcDetailObj.getData(selects);

		// Key presence, not value, decides the case, e.g. a clone office present while the detail
		// has none leads to a connect without a disconnect.
		if(map.containsKey(productionOfficeCloneId))
		{
			String productionOfficeIdClone = (String) map.get(productionOfficeCloneId);
			if(!map.containsKey(productionOfficeId))
			{
				SurrogateObject productionOfficeObj = new SurrogateObject(productionOfficeIdClone);
				bmcDetailObj.connectMaterialProductionOffice(productionOfficeObj);
			}else
			{
				// Same office on both sides leaves the link as it is; a different one is
				// disconnected before the clone's office is connected.
				if(!productionOfficeIdClone.equals(map.get(productionOfficeId)))
				{
					bmcDetailObj.disconnectMaterialProductionOffice();
					SurrogateObject productionOfficeObj = new SurrogateObject(productionOfficeIdClone);
					bmcDetailObj.connectMaterialProductionOffice(productionOfficeObj);
				}
			}
		}else
		{
			// A clone without a production office removes the detail's office link as well.
			bmcDetailObj.disconnectMaterialProductionOffice();
		}

		// Manufacturing responsibility follows the same three cases as the production office
		// above.
		if(map.containsKey(manufacturingRespCloneId))
		{
			String manufacturingRespClone = (String) map.get(manufacturingRespCloneId);
			if(!map.containsKey(manufacturingRespId))
			{
				SurrogateObject manufacturingRespObj  = new SurrogateObject(manufacturingRespClone);
				bmcDetailObj.connectManufacturingResponsibility(manufacturingRespObj);
			}else
			{
				if(!manufacturingRespClone.equals(map.get(manufacturingRespId)))
				{
					bmcDetailObj.disconnectManufacturingResponsibility();
					SurrogateObject manufacturingRespObj = new SurrogateObject(manufacturingRespClone);
					bmcDetailObj.connectManufacturingResponsibility(manufacturingRespObj);
				}
			}
		}else
		{
			bmcDetailObj.disconnectManufacturingResponsibility();
		}
	}
}
