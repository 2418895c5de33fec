/*
 * Keeps the bill of materials of a current assortment allocation in step with its product's BOM.
 * processRefreshBOM runs doProceessRefreshBOM on each related current allocation under the same
 * assortment and product seasonal plan. Each run uses isBOMUpdated, which combines timestamp
 * checks in hasModifiedAttribute and color-choice checks in hasModifiedColor, to decide whether to
 * rebuild; it then copies product component attributes, demotes approved BMC details whose
 * material data changed, and reconnects or recreates BMC details in refreshBMCDetail.
 * processSyncBOM builds a fresh cloned holder under the live holder, and refreshBOMOnSizeChange
 * clones and deletes the components that differ between product and live BOM. Holder ids, product
 * id, object type and the allocation object are state inherited from AssortmentBOM that the
 * allocation constructor prepares through initBOM.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.xmodule.tna.UpdateDefaultValueToAssortmentBMCDataService;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bom.BOM;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class provides methods to manipulate BOM of current assortment.
 * 
 */
public class CurrentAABOM extends AssortmentBOM {
	/**
	 * Set true by doProceessRefreshBOM once a refresh actually runs; processRefreshBOM ORs the
	 * flag of every per-allocation instance into this one, so after a refresh a caller reads
	 * isNeedRefresh to learn whether any related allocation changed.
	 */
	private boolean needRefresh = false;

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * Rows of related current allocations, each holding its id under SELECT_ID, that
	 * processRefreshBOM walks; filled ahead of time by initRefreshCAAList or lazily on the first
	 * refresh, then reused unchanged by later refreshes of the same instance.
	 */
	private List<Map<String, String>> caaList;

	/**
	 * Constructor for current AA BOM class.
	 */
	public CurrentAABOM() {

	}

	/**
	 * Constructor for current AA BOM class with allocation ID.
	 * 
	 * @param allocationId - allocation ID
	 */
	public CurrentAABOM(String allocationId) {
		// The id is stored before initBOM because processInitBOM builds the allocation's surrogate
		// object from objectId.
		this.objectId = allocationId;
		this.currentUserName = RunningState.getUser().getUserName();
		initBOM();
	}

	/**
	 * Lets a caller load the related-allocation list ahead of a refresh; processRefreshBOM only
	 * queries when the list is still null.
	 */
	public void initRefreshCAAList() {
		caaList = getRelatedAllocationUnderSameProductSeasonalPlan();

	}

	/**
	 * initialize BOM class.
	 */
	@Override
	protected void processInitBOM() {
		this.object = new SurrogateObject(objectId);
		// selectProduct reads the id at the far end of the assortment-allocation relationship, and
		// selectClonedHolder goes two hops: from this allocation's BOM holder, then along the
		// updated-BOM relationship to the cloned holder's id.
		this.selectProduct = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
		this.selectClonedHolder = new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).to()
				.from(AAConstants.REL_UPDATED_BOM).to().id().toString();
		this.copyBomSource = "product";
		// caaObject and object are the same surrogate here, so the allocation's own data, such as
		// its customer choice, is read through either.
		this.caaObject = this.object;
		// Called after the selectables and the copy source above are set.
		super.initBOMBase();
	}

	/**
	 * Create a clone of BOM holder and related BOM holder under BOM to current
	 * assortment.
	 */
	@Override
	public void copyBOM() {
		((ImpersonateRunner) (new BOM.BOMActionBySuperUser(BOM.BOMActionType.COPY_BOM))).execute();
	}

	/**
	 * Sync BOM holder according to corresponding allocation under product seasonal plan.
	 */
	public void syncBOM() {
		((ImpersonateRunner) (new BOM.BOMActionBySuperUser(BOM.BOMActionType.SYNC_BOM))).execute();
	}

	/**
	 * Refresh BOM holder and related BOM holder under BOM to current assortment
	 * allocation according to original BOM holder.
	 */
	@Override
	public void processRefreshBOM() {
		try {
			// Triggers stay off for the whole loop and are turned back on in the finally block
			// even when one allocation fails.
			turnOffTrigger();
			if (this.caaList == null)
				this.caaList = getRelatedAllocationUnderSameProductSeasonalPlan();
			// The query does not exclude this allocation, so it is refreshed through a new
			// instance of its own like the others.
			for (Map map : this.caaList) {

				String id = (String) map.get(DomainConstants.SELECT_ID);
				CurrentAABOM bom = new CurrentAABOM(id);
				bom.doProceessRefreshBOM();
				// ORs the per-allocation flags: one changed allocation is enough to report that a
				// refresh happened.
				if (!this.isNeedRefresh() && bom.isNeedRefresh()) {
					this.setNeedRefresh(true);
				}
			}
		} catch (RuntimeException re) {
			// Runtime exceptions pass through unchanged; checked ones are wrapped in
			// FrameworkException.
			throw re;
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			turnOnTrigger();
		}
	}

	public void doProceessRefreshBOM() throws com.calnera.apps.domain.util.FrameworkException {
		// Only current assortment allocations are refreshed; any other object type returns with
		// nothing changed.
		if (objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {

			if (!isBOMUpdated()) // If no attributes are modified, it will do nothing.
				return;
			else
				setNeedRefresh(true);
			// If original holder is NULL, re-create the BOM.
			if (oldBOMHolderId == null || oldBOMHolderId.length() == 0) {

				// With no live holder there is nothing to compare, so the whole BOM is copied
				// again and every detail that createFromAssortment returns is marked Added.
				copyBOM();
				
				List<AssortmentBMCDetail> detailList = new AssortmentBMCDetail().createFromAssortment(objectId);
				for(AssortmentBMCDetail detail : detailList) {
					detail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Added");
				}
				return;
			}

			// If original BOM holder is not NULL, remove the objects related to the
			// cloned BOM holder.
			if (clonedBOMHolderId != null && clonedBOMHolderId.length() > 0) {
				String removeBOMHolderId = clonedBOMHolderId;
				if (removeBOMHolderId != null && removeBOMHolderId.length() > 0) {
					deleteBOMRelatedObjects(removeBOMHolderId, true);
				}
			}

			// Filled by copyProductEBOMAttributeMap and read by refreshBMCDetail, so the copy must
			// run before the BMC refresh below.
			Map<String, String> newComponentIdsMap = new HashMap<String, String>();

			// The live holder's related objects are cleared with the flag false, unlike the cloned
			// holder above, which is cleared with true.
			deleteBOMRelatedObjects(oldBOMHolderId, false);
			// Passing null selects gives one row per EBOM relationship of the live holder; only
			// their ids are collected into linkIds for the attribute copy.
			List<Map<String, Object>> originalBOM = (List)getHolderBOM(oldBOMHolderId, null);

			int count = originalBOM.size();
			List<String> linkIds = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				String id = getValue(((Map) originalBOM.get(i)).get(DomainConstants.SELECT_ID));
				linkIds.add(id);
			}

			SurrogateObject oldBOMHolder = new SurrogateObject(oldBOMHolderId);

			copyProductEBOMAttributeMap(linkIds, newComponentIdsMap);

			// Runs before refreshBMCDetail, so approved details whose material data changed are
			// already in Review when the BMC links are reworked.
			demoteBMCDetailToReviewForMaterialAttributeModify();

			// refreshBMCDetail compares each component's timestamps with the holder's previous
			// refresh timestamp, so it must run before the new timestamp is stamped below;
			// stamping first would make every component look older than the holder.
			refreshBMCDetail(newComponentIdsMap);

			// Update the refresh time stamp to the old assortment BOM
			if (oldBOMHolder != null) {
				MatrixDateFormat df = new MatrixDateFormat();
				String timestamp = df.formatCurrentTime();
				oldBOMHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, timestamp);
				// createFromAssortment creates and returns details only for components that have
				// none yet, so only those are marked "Added"; the marks set above stay.
				List<AssortmentBMCDetail> detailList = new AssortmentBMCDetail().createFromAssortment(objectId);
				for(AssortmentBMCDetail detail : detailList) {
					detail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Added");
				}

				// Checks in the markup of the live holder with the flag false once the refresh is
				// complete.
				markupCheckin(oldBOMHolderId, false);
			} else {
				markupCheckin(oldBOMHolderId, true);
				MatrixDateFormat df = new MatrixDateFormat();
				String timestamp = df.formatCurrentTime();
				oldBOMHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, timestamp);
			}
		}
	}

	/**
	 * Update BMC detail of component according to the refresh timestamp of original
	 * BOM holder and related BOM holder.
	 * 
	 * @param newComponentIdsMap - Map whose key is the component rel id a clone was
	 *                           made from and value is the rel id the BMC detail
	 *                           gets connected to
	 */
	protected void refreshBMCDetail(Map<String, String> newComponentIdsMap)
			throws com.calnera.apps.domain.util.FrameworkException {
		// Get original BOM holder data
		SurrogateObject oldBOMHolder = new SurrogateObject(oldBOMHolderId);
		// The holder's refresh timestamp is read once, before this refresh stamps a new one, and
		// serves as the baseline for every component below.
		String oldBOMHolderIdValue = oldBOMHolder.getObjectId();
		String oldBOMHolderTimestamp = oldBOMHolder.getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP);

		// Builds the select expressions read for each EBOM row of the live holder; each one is
		// evaluated relative to that live relationship.
		ExpressionBuilder eb = new ExpressionBuilder();
		eb.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id();
		String cloneComponentIdSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id();
		String bmcComponentFROMIdSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).id();
		String bmcComponentIdSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
		String componentTimestampSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.frommid(AAConstants.REL_SELECTED_CHOICE).id();
		String selectedChoiceIdSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.frommid(AAConstants.REL_COMPONENT_CLONE).torel().id();
		String clondeComponentRelIdSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.frommid(AAConstants.REL_COMPONENT_CLONE).id();
		String clondeComponentIdSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
		String cloneTimestampSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.attribute(AAConstants.ATTR_TRIM_SISE);
		String trimSizeSelect = eb.toString();
		eb = new ExpressionBuilder();
		eb.to().type(); // use to get type;
		String selectType = eb.toString();
		List<String> selectFields = new ArrayList<String>();
		selectFields.add(cloneComponentIdSelect); // Select value is rel id used to connect current AA BOM
												// holder and product BOM holder
		selectFields.add(selectType);
		selectFields.add(bmcComponentFROMIdSelect); // Select value is the related BMC detail id
		selectFields.add(selectedChoiceIdSelect); // If BOM holder has this id, then the BOM holder is
												// related to customer color set.

		selectFields.add(bmcComponentIdSelect); // Select value is rel id used to connect current AA BOM holder and
		// BOM BMC detail
		selectFields.add(clondeComponentRelIdSelect); // Select value is the cloned component rel id.
		selectFields.add(clondeComponentIdSelect); // Select value is the cloned component rel id. Only
													// needed when delete the REL_COMPONENT_CLONE
		selectFields.add(cloneTimestampSelect);
		selectFields.add(trimSizeSelect);

		// One map per live EBOM relationship; a key is absent when its expression has no value,
		// which the containsKey checks below rely on.
		List<Map<String, Object>> oldBOMHolderReleatedBOM = (List)getHolderBOM(oldBOMHolderIdValue, selectFields);
		// Compare related BOM holder's timestamp to the original BOM holder's.
		// If it is modified after the BOM holder, it means the att is modifed on
		// product or its components.
		// Then delete the old BMC component
		// re-create a new one.
		MatrixDateFormat df = new MatrixDateFormat(Locale.US);
		// This allocation's customer choice; only selected-choice links pointing to it matter when
		// comparing components.
		String customerChoiceId = caaObject
				.getData(new ExpressionBuilder().from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id().toString());
		// Three flags drive each row: removed marks the existing detail Removed, added creates a
		// new detail (if removed) or marks it Modified (if not), and removeFormRoot demotes an
		// approved detail to Review. A row with no clone link gets removed only; a trim-size
		// mismatch, or a selected-choice mismatch between live and product, gets removed and
		// added; otherwise a newer clone timestamp gets added only.
		for (Map map : oldBOMHolderReleatedBOM) {
			boolean removed = false;
			boolean added = false;
			boolean removeFormRoot = false;
			String clondeComponentRelId = "";
			String cloneTimestamp = "";
			String cloneId = getValue(map.get(cloneComponentIdSelect));
			// getValue turns a missing key into an empty id, so a row without a clone link is
			// treated as a component taken away from the product.
			if (!map.containsKey(cloneComponentIdSelect) || isVersionRemovedComponent(cloneId)) {
				removed = true;
				removeFormRoot = true;
			} else {
				// The product-side relationship this live component was cloned from; its trim size
				// is compared with the live one below.
				clondeComponentRelId = getValue(map.get(cloneComponentIdSelect)).toString();
				DomainRelationship relObj = new DomainRelationship(clondeComponentRelId);
				cloneTimestamp = getValue(map.get(cloneTimestampSelect));
				if (!relObj.getAttributeValue(RunningState.getContext(), AAConstants.ATTR_TRIM_SISE)
						.equals(getValue(map.get(trimSizeSelect)))) {
					removed = true;
					added = true;
					removeFormRoot = true;
				} else {
					ExpressionBuilder fromBuilder = new ExpressionBuilder();
					fromBuilder.to().id();
					FilterCondition fromCondition = new FilterCondition(fromBuilder.toString(),
							ConditionOperator.EQUAL, customerChoiceId);
					// Looks for selected-choice links on the product relationship that point to
					// this allocation's customer choice.
					List<Map<String, String>> selectCustomerChoiceList = new QueryConnection(
							new String[] { DomainConstants.SELECT_ID, componentTimestampSelect }).getRelationDetails(
									null, null, null, clondeComponentRelId,
									AAConstants.REL_SELECTED_CHOICE, fromCondition.toString());

					int selectCount = selectCustomerChoiceList.size();
					// The live component carries a selected choice but the product component no
					// longer has one for this customer choice, so the detail is replaced.
					if (map.containsKey(selectedChoiceIdSelect) && selectCount == 0) {
						removed = true;
						added = true;
						removeFormRoot = true;
					} else if (map.containsKey(selectedChoiceIdSelect) && selectCount > 0) {
						// Only the first matching link's timestamp is used. Example: holder
						// stamped at 10:00 and link stamped at 11:00 makes the link newer, so the
						// detail is replaced; with the link at 9:00 and the clone relationship at
						// 10:30, only added is set and the detail is marked Modified.
						String componentTimestamp = selectCustomerChoiceList.get(0)
								.get(componentTimestampSelect).toString();
						try {
							Date componentTimestampDate = df.parse(componentTimestamp);
							Date holderTimestampDate = df.parse(oldBOMHolderTimestamp);
							if (componentTimestampDate.after(holderTimestampDate)) {
								removed = true;
								added = true;
								removeFormRoot = true;
							} else {
								if (cloneTimestamp.length() > 0) {
									try {
										Date cloneTimestampDate = df.parse(cloneTimestamp);
										if (cloneTimestampDate.after(holderTimestampDate))
											added = true;
									} catch (ParseException e) {
										LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
									}
								}
							}

						} catch (ParseException e) {
							LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
						}
					} else if (!map.containsKey(selectedChoiceIdSelect) && selectCount > 0) {
						removed = true;
						added = true;
						removeFormRoot = true;
					} else {
						// Neither side has a selected choice for this customer choice: only a
						// clone timestamp newer than the holder marks the detail Modified, and an
						// empty clone timestamp leaves it untouched.
						if (cloneTimestamp.length() > 0) {
							try {
								Date cloneTimestampDate = df.parse(cloneTimestamp);
								Date holderTimestampDate = df.parse(oldBOMHolderTimestamp);
								if (cloneTimestampDate.after(holderTimestampDate))
									added = true;
							} catch (ParseException e) {
								LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
							}
						}
					}
				}
			}

			if (removed) {
				Map<String, String> attributMap = new HashMap<String, String>();
				// Rows without a BMC detail skip the marking, but can still get a new detail in
				// the added branch below.
				if (map.containsKey(bmcComponentFROMIdSelect)) {
					String detailId = getValue(map.get(bmcComponentFROMIdSelect)).toString();

					if (!UIUtil.isNullOrEmpty(detailId)) {
						AssortmentBMCDetail detail = new AssortmentBMCDetail(detailId);
						Map<String, String> attMap = new HashMap<String, String>();
						attMap.put(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
						// The removed-item flag is set only when hasBeenCreateBMC reports true for
						// the detail.
						if(detail.hasBeenCreateBMC())
							attMap.put(BMCConsts.ATTR_REMOVED_ITEM, Boolean.TRUE.toString());
						detail.setAttributeValues(attMap);

						String currentState = detail.getData(DomainConstants.SELECT_CURRENT);
						if (removeFormRoot && currentState.equals(BMCStates.APPROVE.getState())) {
							detail.setState(BMCStates.REVIEW.getState());
						}
					}
				}
				if (added) {
					// Keyed by the product relationship id; the value is the new live relationship
					// the replacement detail is linked to.
					String newClondeComponentRelId = newComponentIdsMap.get(clondeComponentRelId);
					String typeValue = getValue(map.get(selectType));
					// Components whose target is a Part get no replacement detail.
					if (!DomainConstants.TYPE_PART.equals(typeValue)) {
						String objectType = "type_AssortmentBMCDetail";
						String objectPolicy = "policy_AssortmentBMCDetail";

						attributMap.put(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Added");
						// The new detail is first connected to the allocation, then linked to the
						// new live relationship by an MQL connection that goes from an object to a
						// relationship, with the relationship type, detail id and relationship id
						// bound as $1, $2 and $3.
						SurrogateObject detail = SurrogateObjectFactory.getInstance().create(objectType, objectPolicy,
								"", "", "", "", attributMap);
						this.object.connectTo(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, detail);

						StringBuffer sQueryBuffer = new StringBuffer();
						sQueryBuffer.append("add connection '");
						sQueryBuffer.append("$1");
						sQueryBuffer.append("' from ");
						sQueryBuffer.append("$2");
						sQueryBuffer.append(" torel ");
						sQueryBuffer.append("$3");
						MqlUtil.mqlCommand(RunningState.getContext(), sQueryBuffer.toString(),
								new String[] { BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, detail.getObjectId(),
										newClondeComponentRelId });

						syncSupplierNPOA(detail.getObjectId());
						AssortmentBMCDetail assortmentBMCDetail = new AssortmentBMCDetail(detail);
						if (assortmentBMCDetail.isConnectedFabricTrim()) {
							assortmentBMCDetail.setLeadTime(null);
						}
					}
				}
			} else {
				// A kept row without a BMC detail needs no update, and also skips the supplier
				// sync at the end.
				if (!map.containsKey(bmcComponentFROMIdSelect))
					continue;

				String bmcDetailId = getValue(map.get(bmcComponentFROMIdSelect)).toString();
				if (UIUtil.isNullOrEmpty(bmcDetailId))
					continue;

				if (added) {
					SurrogateObject detailObjectValue = new SurrogateObject(bmcDetailId);
					detailObjectValue.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Modified");
					String currentState = detailObjectValue.getData(DomainConstants.SELECT_CURRENT);

					if (removeFormRoot && currentState.equals(BMCStates.APPROVE.getState())) {
						detailObjectValue.setState(BMCStates.REVIEW.getState());
					}
				}
				// When the component was recloned, the detail's BMC component link is moved: the
				// old link is disconnected and a new one runs from the same detail to the new live
				// relationship.
				if (newComponentIdsMap.containsKey(clondeComponentRelId)) {
					String newClondeComponentRelId = newComponentIdsMap.get(clondeComponentRelId);
					String bmcComponentRelId = getValue(map.get(bmcComponentIdSelect)).toString();
					SurrogateRelationship.disconnect(new String[] { bmcComponentRelId });
					StringBuffer sQueryBuffer = new StringBuffer();
					sQueryBuffer.append("add connection '");
					sQueryBuffer.append("$1");
					sQueryBuffer.append("' from ");
					sQueryBuffer.append("$2");
					sQueryBuffer.append(" torel ");
					sQueryBuffer.append("$3");
					MqlUtil.mqlCommand(RunningState.getContext(), sQueryBuffer.toString(),
							new String[] { BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, bmcDetailId,
									newClondeComponentRelId });

					// The component-clone link is moved the same way: the old link, identified by
					// its own id, is disconnected, and a new one is added from the new live
					// relationship to the same relationship the old link ended at.
					if (map.containsKey(clondeComponentRelIdSelect)) {
						String cloneLinkId = getValue(map.get(clondeComponentIdSelect)).toString();
						if (cloneLinkId != null && !cloneLinkId.trim().isEmpty()) {
							SurrogateRelationship.disconnect(new String[] { cloneLinkId });
						}
						String cloneRelId = getValue(map.get(clondeComponentRelIdSelect)).toString();
						if (cloneRelId != null && !cloneRelId.trim().isEmpty()) {
							sQueryBuffer = new StringBuffer();
							sQueryBuffer.append("add connection '");
							sQueryBuffer.append("$1");
							sQueryBuffer.append("' fromrel ");
							sQueryBuffer.append("$2");
							sQueryBuffer.append(" torel ");
							sQueryBuffer.append("$3");
							MqlUtil.mqlCommand(RunningState.getContext(), sQueryBuffer.toString(),
									new String[] { AAConstants.REL_COMPONENT_CLONE, newClondeComponentRelId,
											cloneRelId });
						}
					}
				}

				// Every kept row with a detail is synced, whether or not it was marked Modified or
				// relinked.
				syncSupplierNPOA(bmcDetailId);

			}
		}

	}

	/**
	 * Demote BMC detail to state "Review" if a modification has been done to one of
	 * the following attributes: Article ID, Organization/Plant, Quantity, Quantity
	 * for size.
	 */
	private void demoteBMCDetailToReviewForMaterialAttributeModify() {
		// Reads the same four values from two sides of each live row: the product side (the
		// material's article number, the organization reached through manufacturing
		// responsibility, and the quantities on the product relationship through the
		// component-clone link) and the live side (the attribute group's article number and
		// organization id, and the quantities on the live relationship itself).
		String materialArticleIdSelectAtt = new ExpressionBuilder().to()
				.attribute(FabricConstants.ATTR_ARTICLE_NUMBER).toString();
		String materialOrganizationIdSelectAtt = new ExpressionBuilder().to()
				.to(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY).from().id().toString();
		String componentQuantitySelectAtt = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel()
				.attribute(StyleConstants.ATTRIBUTE_QUANTITY).toString();
		String componentQuantityOfSizeSelectAtt = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE)
				.fromrel().attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();

		String clonedMaterialArticleIdSelectAtt = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
				.attribute(FabricConstants.ATTR_ARTICLE_NUMBER).toString();
		String clonedMaterialOrganizationIdSelectAtt = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
				.attribute(StyleConstants.ATTRIBUTE_ORGANIZATION_ID).toString();

		String clonedComponentQuantitySelectAtt = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY).toString();
		String clonedComponentQuantityOfSizeSelectAtt = new ExpressionBuilder()
				.attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();

		String bmcComponentIdSelect = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id()
				.toString();
		String bmcComponentStateSelect = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
				.from().current().toString();

		List<String> selectFields = new ArrayList<String>();
		selectFields.add(materialArticleIdSelectAtt);
		selectFields.add(materialOrganizationIdSelectAtt);
		selectFields.add(componentQuantitySelectAtt);
		selectFields.add(componentQuantityOfSizeSelectAtt);
		selectFields.add(clonedMaterialArticleIdSelectAtt);
		selectFields.add(clonedMaterialOrganizationIdSelectAtt);
		selectFields.add(clonedComponentQuantitySelectAtt);
		selectFields.add(clonedComponentQuantityOfSizeSelectAtt);
		selectFields.add(bmcComponentIdSelect);
		selectFields.add(bmcComponentStateSelect);
		

		List<Map<String, Object>> bomList = (List)getHolderBOM(oldBOMHolderId, selectFields);

		for (Map<String, Object> map : bomList) {
			boolean modified = false;
			// Only details in the Approve state are checked; the others are already open for
			// editing.
			if (map.containsKey(bmcComponentStateSelect)
					&& map.get(bmcComponentStateSelect).toString().equals(BMCStates.APPROVE.getState())) {
				// The article number is always compared; the organization and quantities are
				// compared only when the product relationship reports a quantity.
				if (!((String) map.get(materialArticleIdSelectAtt))
						.equals((String) map.get(clonedMaterialArticleIdSelectAtt)))
					modified = true;
				if (map.containsKey(componentQuantitySelectAtt)) {
					if (!modified && !((String) map.get(materialOrganizationIdSelectAtt))
							.equals((String) map.get(clonedMaterialOrganizationIdSelectAtt)))
						modified = true;
					// Each later check runs only while modified is still false, so the first
					// difference found decides.
					if (!modified && isComponentMaterialQtyChanged((String) map.get(clonedComponentQuantityOfSizeSelectAtt),
							(String) map.get(componentQuantityOfSizeSelectAtt),
							(String) map.get(clonedComponentQuantitySelectAtt),
							(String) map.get(componentQuantitySelectAtt)))
						modified = true;

				}
				if (modified) {
					// This id is the BMC detail at the from side of the BMC component link, so the
					// detail, not the component, is demoted.
					String componentId = (String) map.get(bmcComponentIdSelect);
					SurrogateObject detail = new SurrogateObject(componentId);
					detail.setState(BMCStates.REVIEW.getState());
				}
			}
		}
	}

	/**
	 * Create a clone of BOM holder and related BOM holder under BOM to current
	 * assortment.
	 */
	@Override
	public void processSyncBOM() {
		try {
			// Triggers stay off for the whole sync and are turned back on by the finally block,
			// including on the early return below.
			this.turnOffTrigger();

			// With isClone true, the checks compare against the cloned holder when one exists
			// rather than the live holder.
			if (this.objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION) && this.isBOMUpdated(true)) {

				// With no live holder, the full BOM is created instead. The method returns here;
				// the finally block below turns triggers back on.
				if (oldBOMHolderId == null || oldBOMHolderId.length() == 0) {
					processCreateBOM();
					return;
				}

				SurrogateObject oldBOMHolder = new SurrogateObject(oldBOMHolderId);

				ExpressionBuilder eb = new ExpressionBuilder();

				eb.from(AAConstants.REL_BOM_HOLDER_PRODUCT);
				// The from selectable answers True or False for whether the holder already has a
				// product link, so the link is only added when missing and never duplicated.
				if (!Boolean.parseBoolean(oldBOMHolder.getData(eb.toString())))
					oldBOMHolder.connectTo(AAConstants.REL_BOM_HOLDER_PRODUCT, new String[] { productId } );

				// delete old cloned BOM holder
				if (clonedBOMHolderId != null && clonedBOMHolderId.length() > 0)
					processDeleteBOMRelatedObject(clonedBOMHolderId, true);

				// Assigned to the inherited map, not a local, and filled by
				// cloneProductBOMComponent with the relationship ids of the new clones.
				newComponentIdsMap = new HashMap<>();
				SurrogateObject rclonedBOMHolder = cloneProductBOMComponent(null, newComponentIdsMap);
				// When nothing was cloned an empty BOM holder is created, so the updated-BOM link
				// always has a target.
				if (rclonedBOMHolder == null)
					rclonedBOMHolder = SurrogateObjectFactory.getInstance().create("type_BOMHolder",
							"policy_BOMHolder", null, null, null, null, null);

				String newClonedBOMHolderId = rclonedBOMHolder.getObjectId();
				oldBOMHolder.connectTo(AAConstants.REL_UPDATED_BOM, new String[] { newClonedBOMHolderId } );
				syncBOMMarkup(oldBOMHolder, rclonedBOMHolder);

				markupCheckin(newClonedBOMHolderId, false);
			}
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			this.turnOnTrigger();
		}

	}

	/**
	 * Check if product or fabric component is modified after any update of product
	 * BOM or BOM holder.
	 * 
	 * @return boolean - true if product or any fabric component is modified
	 */
	private boolean hasModifiedAttribute(boolean isClone) {
		// Returns true as soon as one source is newer than the holder's refresh timestamp, checked
		// in order: the product (or its version), the product's component relationships, then the
		// live holder's EBOM relationships whose BMC detail has no assortment line. Other object
		// types, or an empty product or holder timestamp, give false.
		if (objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
			try {
				SurrogateObject product = new SurrogateObject(productId);
				String productRefreshTimestamp = product
						.getAttributeValue(AAConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
				ExpressionBuilder eb = new ExpressionBuilder();
				eb.to(StyleConstants.RELATIONSHIP_PRODUCT_VERSION).from().id();
				// The id at the from side of the product-version relationship, reached from the
				// product's to side.
				String versionId = product.getData(eb.toString());
				MatrixDateFormat df = new MatrixDateFormat(Locale.US);
				if (versionId != null && versionId.length() > 0) {
					SurrogateObject productVersion = new SurrogateObject(versionId);
					String productVersionTimestamp = productVersion
							.getAttributeValue(AAConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
					boolean versionHasTimestamp = false;
					boolean productHasTimestamp = false;
					if (productVersionTimestamp != null && productVersionTimestamp.length() > 0)
						versionHasTimestamp = true;
					if (productRefreshTimestamp != null && productRefreshTimestamp.length() > 0)
						productHasTimestamp = true;
					// The later of the two fabric refresh timestamps is kept. Example: product at
					// 10:00 and version at 12:00 gives 12:00; when either value is empty or fails
					// to parse, the product's own value stays.
					try {
						Date productVersionTimeStampDate = df.parse(productVersionTimestamp);
						Date productTimeStampDate = df.parse(productRefreshTimestamp);

						if (versionHasTimestamp && productHasTimestamp) {
							if (productVersionTimeStampDate.after(productTimeStampDate)) {
								productRefreshTimestamp = productVersionTimestamp;
							}
						}
					} catch (Exception ex) { }
				}

				if (productRefreshTimestamp != null && productRefreshTimestamp.length() != 0) {
					Date productRefreshTimestampDate = df.parse(productRefreshTimestamp);
					String refreshBOMHolderId = oldBOMHolderId;
					// With isClone true and a cloned holder present, the clone's timestamp is the
					// baseline instead of the live holder's.
					if (isClone && clonedBOMHolderId != null && clonedBOMHolderId.length() > 0)
						refreshBOMHolderId = clonedBOMHolderId;
					SurrogateObject refreshBOMHolder = new SurrogateObject(refreshBOMHolderId);
					String holderTimestamp = "";
					holderTimestamp = refreshBOMHolder.getAttributeValue(BMCConstants.ATTRIBUTE_REFRESH_TIMESTAMP);
					if (holderTimestamp.length() > 0) {
						Date holderTimestampDate = df.parse(holderTimestamp);
						eb = new ExpressionBuilder();
						eb.attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
						String componentTimestamp = eb.toString();

						if (productRefreshTimestampDate.after(holderTimestampDate)) {
							return true;
						}

						// Component relationships of the product, read in one batch for their BOM
						// refresh timestamps; empty timestamps are skipped.
						List<String> selectList = getComponentsByProduct(product);
						String[] componentIds = selectList.toArray(new String[selectList.size()]);
						if (componentIds != null && componentIds.length > 0) {
							StringList selectBusStmts = new StringList();
							selectBusStmts.add(componentTimestamp);
							DomainRelationship reltionship = new DomainRelationship();
							Iterator it = DomainRelationship.getInfo(RunningState.getContext(), componentIds,
									selectBusStmts).iterator();
							while (it.hasNext()) {
								Map map = (Map) it.next();
								String timeStamp = getValue(map.get(componentTimestamp));
								if (timeStamp.length() > 0) {
									Date timeStampDate = df.parse(timeStamp);
									if (timeStampDate.after(holderTimestampDate)) {
										return true;
									}
								}
							}
						}

						List<String> select = new ArrayList<String>();
						select.add(DomainConstants.SELECT_ID);
						select.add(componentTimestamp);

						ExpressionBuilder eb1 = new ExpressionBuilder();
						eb1.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
								.to(BMMConsts.REL_BMC_ASSORTMENT_LINE);
						String selectPrice = eb1.toString();
						// Restricts the live rows to those whose BMC detail is not linked to an
						// assortment line.
						FilterCondition conditionAA = new FilterCondition(selectPrice, ConditionOperator.EQUAL, "False");
						List<Map<String, String>> bomDatas = new QueryConnection(
								new String[] { DomainConstants.SELECT_ID, componentTimestamp })
										.getRelationDetails(null, refreshBOMHolder.getObjectId(), null, null,
												ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM,
												conditionAA.toString());
						for (Iterator<Map<String, String>> iter = bomDatas.iterator(); iter.hasNext();) {
							Map<String, String> map = iter.next();
							String timeStamp = map.get(componentTimestamp).toString();
							if (timeStamp != null && timeStamp.length() > 0) {
								Date timeStampDate = df.parse(timeStamp);
								if (timeStampDate.after(holderTimestampDate)) {
									return true;
								}
							}
						}
					}
				}
			} catch (ParseException e) {
				LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
				throw new FrameworkException(e);
			} catch (com.calnera.apps.domain.util.FrameworkException e) {
				e.printStackTrace();
				LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
				throw new FrameworkException(e);
			}
		}
		return false;
	}

	@Override
	public boolean isBOMUpdated() {
		// Short-circuits, so hasModifiedColor is not evaluated once an attribute change is found;
		// isBOMUpdated(boolean) below always evaluates both.
		return hasModifiedAttribute(false) || hasModifiedColor(false);
	}

	/**
	 * Check if current AA is modified. If an attribute is modified, or the
	 * allocated color (single size or size choice) is modified, the method
	 * returns true.
	 */
	public boolean isBOMUpdated(boolean isClone) {
		boolean isAttributeModfied = hasModifiedAttribute(isClone);
		boolean isColorModified = hasModifiedColor(isClone);
		return isAttributeModfied || isColorModified;
	}

	/**
	 * Check if the allocated color (single size or size choice) is modified.
	 * 
	 * @return boolean - true if color is modified
	 */
	private boolean hasModifiedColor(boolean isClone) {
		if (objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
			MatrixDateFormat df = new MatrixDateFormat(Locale.US);
			ExpressionBuilder eb = new ExpressionBuilder();
			eb.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id();
			ExpressionBuilder eb1 = new ExpressionBuilder();
			eb1.to(AAConstants.REL_CHOICE_LIST).from().id();

			// This allocation's customer choice; the selected-choice links of each component are
			// compared against it.
			String customerChoiceId = this.object.getData(eb.toString());

			final SurrogateObject objectWrapper = new SurrogateObject(customerChoiceId);

			List<String> finalSelectList = new ArrayList<String>();
			finalSelectList.add(DomainConstants.SELECT_ID);

			ExpressionBuilder colorChoiceExp = new ExpressionBuilder();
			colorChoiceExp.from(AAConstants.REL_BOM_HOLDER).to().id();

			ExpressionBuilder bomHolderRefreshTimestamp = new ExpressionBuilder();
			// Walks from the live relationship's holder back through the BOM holder and
			// assortment-allocation relationships to the fabric component refresh timestamp; used
			// for rows that have no clone link.
			bomHolderRefreshTimestamp.from().to(AAConstants.REL_BOM_HOLDER).from().from(AAConsts.REL_ASSORTMENT_ALLOCATION)
					.to().attribute(AAConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
			String bomHolderRefreshTimestampSelect = bomHolderRefreshTimestamp.toString();

			String rootBOMHolderId = oldBOMHolderId;
			if (isClone && clonedBOMHolderId != null && clonedBOMHolderId.length() > 0)
				rootBOMHolderId = clonedBOMHolderId;

			// Without a holder there are no components to compare, so color is reported unchanged.
			if (rootBOMHolderId == null || rootBOMHolderId.length() == 0)
				return false;

			List<Map<String, String>> bomRelList = new QueryConnection(new String[] { DomainConstants.SELECT_ID })
					.getRelationDetails(null, rootBOMHolderId, ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM);

			String[] holdeRelIds = null;
			if (bomRelList != null) {
				List selectList = new ArrayList();
				for (Map<String, String> map : bomRelList)
					selectList.add((String) map.get(DomainConstants.SELECT_ID));

				if (selectList.size() > 0)
					holdeRelIds = (String[]) selectList.toArray(new String[selectList.size()]);
				else
					holdeRelIds = new String[0];
			}

			ExpressionBuilder cloneRelIdSelectExp = new ExpressionBuilder();
			cloneRelIdSelectExp.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id();
			String cloneRelIdSelect = cloneRelIdSelectExp.toString();

			ExpressionBuilder selectedChoiceRefreshTimestamp = new ExpressionBuilder();
			selectedChoiceRefreshTimestamp.frommid(AAConstants.REL_SELECTED_CHOICE)
					.attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
			String selectedChoiceRefreshTimestampSelect = selectedChoiceRefreshTimestamp.toString();

			ExpressionBuilder isSelectedChoiceSelectExp = new ExpressionBuilder();
			isSelectedChoiceSelectExp.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel()
					.frommid(AAConstants.REL_SELECTED_CHOICE).toString();
			String isSelectedChoiceTimestampSelect = isSelectedChoiceSelectExp.toString();

			ExpressionBuilder selectedChoiceIdSelectExp = new ExpressionBuilder();
			selectedChoiceIdSelectExp.frommid(AAConstants.REL_SELECTED_CHOICE).to().id();
			String selectedChoiceIdSelect = selectedChoiceIdSelectExp.toString();
			FilterCondition condition = new FilterCondition(selectedChoiceIdSelect, ConditionOperator.EQUAL,
					customerChoiceId);
			// Evaluated per live relationship: true when its selected-choice link points to this
			// allocation's customer choice.
			String evaluateExpression = String.format("evaluate[%s]", condition.toString());

			List<Hashtable> relInfoList = new ArrayList<Hashtable>();
			// All live relationships are read in one batch call; a failure there is wrapped and
			// ends the check.
			if (holdeRelIds != null && holdeRelIds.length > 0) {
				try {
					StringList busStmts = new StringList();
					busStmts.add(cloneRelIdSelectExp.toString());
					busStmts.add(selectedChoiceRefreshTimestamp.toString());
					busStmts.add(bomHolderRefreshTimestampSelect);
					busStmts.add(isSelectedChoiceTimestampSelect);
					busStmts.add(selectedChoiceIdSelect);
					busStmts.add(evaluateExpression);
					DomainRelationship relObj = new DomainRelationship();
					Iterator it = relObj.getInfo(RunningState.getContext(), holdeRelIds, busStmts).iterator();
					while (it.hasNext()) {
						Hashtable table = (Hashtable) it.next();
						relInfoList.add(table);
					}
				} catch (com.calnera.apps.domain.util.FrameworkException e) {
					e.printStackTrace();
					throw new FrameworkException(e);
				}

			}
			if (relInfoList != null && relInfoList.size() > 0) {
				ExpressionBuilder eb4 = new ExpressionBuilder();
				eb4.attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
				String customerChoiceRefreshTimestamp = eb4.toString();

				ExpressionBuilder eb5 = new ExpressionBuilder();
				eb5.fromrel().id();
				String selectRel = eb5.toString();

				List<String> selectList = new ArrayList();
				selectList.add(customerChoiceRefreshTimestamp);

				Iterator it = relInfoList.iterator();
				// Checks each live relationship in turn and returns true on the first change
				// found; a row whose timestamp fails to parse is logged and skipped.
				while (it.hasNext()) {
					Map map = (Map) it.next();
					String relId = getValue(map.get(cloneRelIdSelect));
					String timestamp = getValue(map.get(selectedChoiceRefreshTimestampSelect));
					boolean isSelected = Boolean.parseBoolean(getValue(map.get(isSelectedChoiceTimestampSelect)));
					try {
						// A row with no clone link compares the timestamp reached through the
						// holder path with the inherited strHolderTimestamp.
						if (relId.length() == 0) {
							String refreshTimestamp = getValue(map.get(bomHolderRefreshTimestampSelect));
							Date holderTimestampDate = df.parse(strHolderTimestamp);

							if (refreshTimestamp == null)
								return false;

							if (df.parse(refreshTimestamp).after(holderTimestampDate))
								return true;

						} else {
							// Finds selected-choice links of this customer choice whose
							// from-relationship is the product relationship this row was cloned
							// from.
							FilterCondition condition1 = new FilterCondition(selectRel, ConditionOperator.EQUAL, relId);
							List<Map<String, String>> listMap = new QueryConnection(new String[] { customerChoiceRefreshTimestamp })
									.getRelationDetails(customerChoiceId, null, AAConstants.REL_SELECTED_CHOICE, condition1.toString());
							boolean isRelMissing = true;
							isRelMissing = listMap == null || listMap.size() == 0;
							// The product relationship has no selected choice: the row counts as
							// changed if the live relationship still points to this customer
							// choice or such a link was found.
							if (!isSelected) {
								boolean isSelectedValue = false;
								if (map.containsKey(evaluateExpression))
									isSelectedValue = Boolean.parseBoolean(getValue(map.get(evaluateExpression)));
								if (isSelectedValue || !isRelMissing)
									return true;
								else
									continue;
							} else {
								// The product relationship has a selected choice: a missing link
								// to this customer choice counts as changed; otherwise the link's
								// timestamp is compared with the live selected-choice timestamp.
								// Example: live at 10:00 and link at 11:00 gives true; an empty
								// live timestamp with any link timestamp also gives true.
								if (isRelMissing) {
									return true;
								} else {
									String linkTimestamp = listMap.get(0)
											.get(customerChoiceRefreshTimestamp);
									if (timestamp != null && timestamp.length() > 0) {
										Date timestampDate = df.parse(timestamp);
										if (linkTimestamp != null && linkTimestamp.length() > 0) {
											Date linkTimestampDate = df.parse(linkTimestamp);
											if (linkTimestampDate.after(timestampDate))
												return true;
										}
									} else {
										if (linkTimestamp != null && linkTimestamp.length() > 0) {
											return true;
										}
									}
								}
							}
						}
					} catch (ParseException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Get string from object.
	 * 
	 * @param valueObject - generic Object
	 */
	private String getValue(Object valueObject) {
		// Multi-valued selects come back as StringList, of which only the first element is used;
		// null or an empty list gives an empty string, and any other value must be a String or the
		// cast throws.
		String value = "";
		if (valueObject != null) {
			if ((valueObject instanceof StringList)) {
				StringList strList = (StringList) valueObject;
				if (strList.size() > 0)
					return (String) strList.get(0);
			} else {
				value = (String) valueObject;
			}
		}
		return value;
	}

	/**
	 * Get all related current AAs under same product seasonal plan.
	 * 
	 * @return List of related allocation ids
	 */
	private List<Map<String, String>> getRelatedAllocationUnderSameProductSeasonalPlan() {
		// filter the status not CANCELLED, current can access to modify
		FilterCondition filterCondition1 = new FilterCondition(new ExpressionBuilder().current().toString(),
				ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
		// Keeps only allocations whose current state the running user may modify, besides
		// excluding cancelled ones.
		FilterCondition filterCondition2 = new FilterCondition(
				new ExpressionBuilder().current().toString() + ".access[modify]", ConditionOperator.EQUAL, Boolean.TRUE.toString());

		FilterCondition filterCondition = new FilterCondition();
		filterCondition.addCondition(LogicalOperator.NONE, filterCondition1);
		filterCondition.addCondition(LogicalOperator.AND, filterCondition2);

		return getAAUnderSameProductSeasonalPlan(filterCondition);
	}

	/**
	 * Per-size quantities, when both exist, are compared as exact strings; when neither exists the
	 * plain quantities are compared as BigDecimal, so "2" equals "2.00", and both must then be
	 * numeric strings or the constructor throws; when only one side has per-size quantities the
	 * quantity counts as changed.
	 */
	private boolean isComponentMaterialQtyChanged(String cloneCompQtyOfSize, String newComponentIdsMapCompQtyOfSizeAtt, String cloneCompQty,
			String newComponentIdsMapCompQty) {
		boolean modified = false;
		boolean cloneCompQtyOfSizeExist = cloneCompQtyOfSize != null && cloneCompQtyOfSize.length() > 0;
		boolean newComponentIdsMapCompQtyOfSizeExist = newComponentIdsMapCompQtyOfSizeAtt != null
				&& newComponentIdsMapCompQtyOfSizeAtt.length() > 0;

		if (cloneCompQtyOfSizeExist && newComponentIdsMapCompQtyOfSizeExist) {
			modified = !cloneCompQtyOfSize.equals(newComponentIdsMapCompQtyOfSizeAtt);
		} else if (!cloneCompQtyOfSizeExist && !newComponentIdsMapCompQtyOfSizeExist) {
			modified = new BigDecimal(cloneCompQty).compareTo(new BigDecimal(newComponentIdsMapCompQty)) != 0;
		} else {
			modified = true;
		}

		return modified;
	}

	public List<Map<String, String>> getAAUnderSameProductSeasonalPlanForCostTypeEditable() {

		// Selects allocations that have a released assortment allocation link, or whose BMC detail
		// is linked to an assortment line; the two conditions are joined by OR.
		String assortment_allocation_rel = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).toString();
		String ORDER_RELEASED_SELECTABLE = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).to()
				.to(BMCConsts.REL_BMC_ASSORTMENT_LINE).toString();
		FilterCondition filterCondition1 = new FilterCondition();
		filterCondition1.setColumn(new FilterColumn(assortment_allocation_rel));
		filterCondition1.setConditionOperator(ConditionOperator.EQUAL);
		filterCondition1.setValue("True");
		FilterCondition filterCondition2 = new FilterCondition();
		filterCondition2.setColumn(new FilterColumn(ORDER_RELEASED_SELECTABLE));
		filterCondition2.setConditionOperator(ConditionOperator.EQUAL);
		filterCondition2.setValue("True");

		FilterCondition filterCondition = new FilterCondition();
		filterCondition.addCondition(LogicalOperator.NONE, filterCondition1);
		filterCondition.addCondition(LogicalOperator.OR, filterCondition2);
		return getAAUnderSameProductSeasonalPlan(filterCondition);

	}

	/**
	 * Finds current allocations that share both this allocation's assortment and its project-space
	 * object, narrowed by the given filter; other object types get an empty list.
	 */
	private List<Map<String, String>> getAAUnderSameProductSeasonalPlan(FilterCondition filterCondition) {
		List<Map<String, String>> returnList = new ArrayList<Map<String, String>>();
		if (objectType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)) {
			String assortment_rel = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
			String product_seasonal_plan = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
					.to().id().toString();

			ArrayList<String> select = new ArrayList<String>();
			select.add(assortment_rel);
			select.add(product_seasonal_plan);

			Map returnMap = this.object.getData(select);
			String assortmentId = (String) returnMap.get(assortment_rel);
			// This local productId holds the project-space id and shadows the inherited product
			// id.
			String productId = (String) returnMap.get(product_seasonal_plan);

			FilterCondition filterCondition1 = new FilterCondition();
			FilterCondition filterCondition2 = new FilterCondition(assortment_rel, ConditionOperator.EQUAL,
					assortmentId);
			FilterCondition filterCondition3 = new FilterCondition(product_seasonal_plan, ConditionOperator.EQUAL,
					productId);

			filterCondition1.addCondition(LogicalOperator.NONE, filterCondition2);
			filterCondition1.addCondition(LogicalOperator.AND, filterCondition3);
			// An empty filter is left out; otherwise it is marked composite and ANDed onto the
			// assortment and plan match.
			if (filterCondition.toString().length() > 0) {
				filterCondition.setComposite(true);
				filterCondition1.addCondition(LogicalOperator.AND, filterCondition);
			}

			String wildCard = "*";
			// Searches all names and revisions of the current allocation type in the production
			// vault and returns only the ids.
			FindObject findObj = new FindObject(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION, wildCard,
					wildCard, Vaults.E_SERVICE_PRODUCTION, filterCondition1.toString(),
					new String[] { DomainObject.SELECT_ID });
			returnList = findObj.getSelectableResults();

		}
		return returnList;

	}

	public void refreshBOMOnSizeChange() {
		Context ctx = RunningState.getContext();
		List<String> componentIds = new ArrayList<String>();
		List<String> bmcDetailIds = new ArrayList<String>();
		Map<String, Map> productComponentsIdMap = new HashMap<String, Map>();
		
		// Product rows are keyed by their connection id, the product component relationship; live
		// rows are keyed by the live EBOM relationship id.
		List<Map<String, Object>> productBOM = (List)getProductBOM();
		
		List<Map<String, Object>> liveBOM = (List)getHolderBOM(oldBOMHolderId, null);
		
		for (Map map : productBOM) {
			componentIds.add((String) map.get("id[connection]"));
			productComponentsIdMap.put((String) map.get("id[connection]"), map);
		}
		for (Map<String, Object> map : liveBOM) {
			// Despite its name this list holds live EBOM relationship ids; whichever remain after
			// matching are deleted.
			bmcDetailIds.add(getValue(map.get(DomainConstants.SELECT_ID)));
		}		
		
		// Live rows and product rows are matched by target object id, stopping at the first
		// product row with that id not yet matched. Product rows left unmatched are cloned. Live rows left
		// unmatched are deleted.
		for (Map<String, Object> map : liveBOM) {
			// Here productId is the target object id of the live row, matched against each product
			// row's object id.
			String productId = getValue(map.get(new ExpressionBuilder().to().id().toString()));
			String compId = getValue(map.get(DomainConstants.SELECT_ID));
			
			for (Map map1 : productBOM) {
				String connectId = (String) map1.get("id[connection]");
				String productComponentId = (String) map1.get(DomainConstants.SELECT_ID);
				if (productComponentId != null && productComponentId.equals(productId)
						&& componentIds.contains(connectId)) {
					componentIds.remove(connectId);
					bmcDetailIds.remove(compId);
					break;		
				}
			}
		}
		
		try {
			// Example: product rows for materials A, B, C and live rows for A, B, D leave D's
			// relationship to delete and C's product relationship to clone. For each live
			// relationship to delete, its BMC detail and attribute group objects are deleted
			// first, then all relationships are disconnected in one call.
			if(bmcDetailIds.size() > 0) {
				String[] bomRels = new String[bmcDetailIds.size()];
				for (int index = 0; index < bmcDetailIds.size(); index++) {
					String reverseCloneExpr = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();
					String detailExpr = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();
					StringList selectables = new StringList();
					selectables.add(detailExpr);
					selectables.add(reverseCloneExpr);
					DomainRelationship relObj = new DomainRelationship(bmcDetailIds.get(index));
					Hashtable table = relObj.getRelationshipData(ctx, selectables);
					String cloneIdDelete = getValue(table.get(detailExpr));
					String cloneAttrGroupIdDelete = getValue(table.get(reverseCloneExpr));
					DomainObject.deleteObjects(ctx, new String[] {cloneIdDelete, cloneAttrGroupIdDelete});
					bomRels[index] = bmcDetailIds.get(index);
				}
				// Triggers are off only around the disconnect call.
				MqlHelper.triggerOff();
				DomainRelationship.disconnect(ctx, bomRels);
				MqlHelper.triggerOn();
			}
			if (componentIds.size() > 0) {
				for(String connectionId : componentIds) {
					// Each unmatched product relationship is cloned into the live holder, gets an
					// attribute group built from its product row, and then a new BMC detail
					// through createBMCLine.
					String newCloneId = cloneComponent(ctx, connectionId, oldBOMHolderId);
					ComponentAttributeGroup attrGroup = new ComponentAttributeGroup();
					Map componentMap = productComponentsIdMap.get(connectionId);
					attrGroup.createFromComponent(componentMap, newCloneId);
					createBMCLine(ctx, connectionId, newCloneId);
				}
				
			}
			// The markup is checked in with the flag true and the live holder's refresh timestamp
			// is set to now, after all deletes and clones.
			markupCheckin(oldBOMHolderId, true);
			
			DomainObject obj = new DomainObject(oldBOMHolderId);
			MatrixDateFormat df = new MatrixDateFormat();
			String timestamp = df.formatCurrentTime();
			obj.setAttributeValue(ctx, AOConsts.ATTR_REFRESH_TIMESTAMP, timestamp);
			return;		
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}


	}
	
	private void createBMCLine(Context ctx, String connectionID, String newCloneId) {
		String tnaId = "";
		try {
			
			// The id reached through the allocation's early TNA relationship, passed to the
			// default-value service at the end.
			String tnaExpr = new ExpressionBuilder().from(AAConstants.REL_EARLY_TNA_ASSORTMENT_ALLOCATION).to().id().toString();
			List<String> tna = new ArrayList<String>();
			tna.add(tnaExpr);
			tnaId = (String) ((Map) this.object.getData(tna)).get(tnaExpr);
			ExpressionBuilder toBuilder = new ExpressionBuilder();
			toBuilder.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT);
			ExpressionBuilder toID = new ExpressionBuilder();
			toID.to().id();
			String manufacturingResponsibilitySelect = new ExpressionBuilder().to().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
			String materialProductionOfficeSelect = new ExpressionBuilder().to().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id().toString();
			String attrGroupIdSelect = new ExpressionBuilder().tomid(UtilConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
		
			StringList selectables = new StringList();
			selectables.add(toBuilder.toString());
			selectables.add(toID.toString());
			selectables.add(attrGroupIdSelect);
			selectables.add(manufacturingResponsibilitySelect);
			selectables.add(materialProductionOfficeSelect);
			
			// All values below are read from the product relationship the clone was made from.
			DomainRelationship relObj = new DomainRelationship(connectionID);
			Map relData = relObj.getRelationshipData(ctx, selectables);
			String toObjectIdValue = getValue(relData.get(toID.toString()));
	
			String objectType = "type_AssortmentBMCDetail";
			String objectPolicy = "policy_AssortmentBMCDetail";
	
			Map<String, String> bmcAttributeMap = new HashMap<String, String>();
			// The new detail starts with no attributes, is connected to the allocation, then
			// linked to the new clone relationship by an object-to-relationship MQL connection.
			SurrogateObject detail = SurrogateObjectFactory.getInstance().create(objectType, objectPolicy, "", "",
					"", "", bmcAttributeMap);
			this.object.connectTo(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, detail);
			StringBuffer sQueryBuffer = new StringBuffer();
			sQueryBuffer.append("add connection '");
			sQueryBuffer.append("$1");
			sQueryBuffer.append("' from ");
			sQueryBuffer.append("$2");
			sQueryBuffer.append(" torel ");
			sQueryBuffer.append("$3");
			MqlUtil.mqlCommand(RunningState.getContext(), sQueryBuffer.toString(),
					new String[] { BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, detail.getObjectId(),
							newCloneId });
			AssortmentBMCDetail detailClass = new AssortmentBMCDetail(detail.getObjectId());
			// Manufacturing responsibility and material production office are connected only when
			// the product relationship has a target and each id is non-empty.
			if (toObjectIdValue != null && toObjectIdValue.length() > 0) {
				String manufacturingResponsibilityId = getValue(relData.get(manufacturingResponsibilitySelect));
				String materialProductionOfficeId = getValue(relData.get(materialProductionOfficeSelect));
				if (manufacturingResponsibilityId != null && manufacturingResponsibilityId.length() > 0) {
					SurrogateObject rObject = new SurrogateObject(manufacturingResponsibilityId);
					detailClass.connectManufacturingResponsibility(rObject);
				}
				if (materialProductionOfficeId != null && materialProductionOfficeId.length() > 0) {
					SurrogateObject rObject = new SurrogateObject(materialProductionOfficeId);
					detailClass.connectMaterialProductionOffice(rObject);
				}
			}
			// Receives the TNA id, the new detail id and the string form of relObj.
			UpdateDefaultValueToAssortmentBMCDataService cmd = new UpdateDefaultValueToAssortmentBMCDataService(tnaId, detailClass.getObjectId(), relObj.toString());
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
