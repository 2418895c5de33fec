/*
 * Keeps the BOM of a released assortment sub-product in step with the assortment it came from. The
 * String constructor records the object id and the current user and then calls initBOM;
 * processInitBOM sets up the select paths and module settings and finishes with the base
 * initialisation. processCreateBOM clones a BOM holder from originalAssortmentId, or creates an
 * empty one, and connects it to this object. processRefreshBOM compares the refresh timestamps of
 * the source holder and this holder, then runs refreshBMCDetail, which brings each BMC Detail in
 * line with its clone and copies newly added components. Both process methods turn triggers off
 * first and back on in a finally block; they share inherited fields such as oldBOMHolderId,
 * sourceAssortmentId, sourceHolderId, assortmentType and copyBomSource.
 */
package com.calnera.apps.app.assortment.bom.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.AssortmentBomReflectHandler;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainRelationship;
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

/**
 * BOM handling for a released assortment sub-product, built on the assortment sub-product BOM base
 * class; it adds the refresh logic that syncs BMC Details from their clones.
 */
public class ReleasedAASubProductBOM extends AssortmentSubProductBOM
{
	/**
	 * Module code that processInitBOM stores in markupConfigModule; it selects the markup
	 * configuration used for this BOM.
	 */
	protected static final String MARKUP_CONFIG_MODULE_CODE = "ao";

    /**
     * Does no set-up: objectId and currentUserName stay unset and initBOM is not called, so the
     * caller must supply both before using the BOM.
     */
    public ReleasedAASubProductBOM()
    {

    }

    /**
     * Normal constructor.
     * @param boId the id of the released assortment sub-product.
     */
    public ReleasedAASubProductBOM(String boId)
    {
        // objectId and currentUserName are assigned before initBOM so that any init step reading
        // them sees the values; processInitBOM builds the surrogate object from objectId.
        this.objectId = boId;
        currentUserName = RunningState.getUser().getUserName();
        initBOM();
    }

    protected void processInitBOM()
    {
        // The surrogate object wraps objectId, so objectId must be set before this runs.
        object = new SurrogateObject(this.objectId);
        // Path from this sub-product along REL_ASSORTMENT_SUB_PRODUCT_PRODUCT to the id of the
        // product on its to side.
        selectProduct = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
        // Steps backwards along REL_RELEASED_ASSORTMENT_SUB_PRODUCT to the id of the object that
        // points at this sub-product; selectCorrespondAssrotment below is built from the same
        // path.
        selectCaaExpr = new ExpressionBuilder().to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from().id().toString();
        // Goes one step past that parent, to the id of the BOM holder connected from it through
        // REL_BOM_HOLDER.
        selectSourceHolder = new ExpressionBuilder().to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from()
                                                    .from(AAConstants.REL_BOM_HOLDER).to().id().toString();
        markupConfigModule = MARKUP_CONFIG_MODULE_CODE;
        // Marks copies as coming from an assortment; refreshBMCDetail and syncComponentRelatedObj
        // set this field again before they copy.
        copyBomSource = "assortment";
        selectCorrespondAssrotment = new ExpressionBuilder().to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from().id().toString();

        // Base initialisation runs last, so that it can use every select path and setting assigned
        // above.
        super.initBOMBase();
    }

    /**
     * Init the assortment BOM.
     * After assortment created, it will be executed.
     */
    protected void processCreateBOM()
    {
        try
        {
        	// Triggers stay off while the holder is created and connected; the finally block turns
        	// them back on, even if a step fails.
        	turnOffTrigger();
            // Tries to clone the BOM holder from the original assortment; a null result means
            // nothing was cloned, and an empty holder is created instead.
            SurrogateObject boHolder = cloneAssortmentBOMComponent(originalAssortmentId);
            if(boHolder == null)
            {
            	boHolder = SurrogateObjectFactory.getInstance().create("type_BOMHolder", "policy_BOMHolder",
                                                    null,
                                                    null,
                                                    null,
                                                    null,
                                                    null);
                // The owner is changed only when a user name is known, so a null or empty name
                // keeps the factory default owner.
                if(currentUserName != null && currentUserName.length()>0)
                {
                	boHolder.setOwner(currentUserName);
                }
                // A new holder is stamped with the current time, so the timestamp comparison in
                // processRefreshBOM has a value to read.
                String current = new MatrixDateFormat().formatCurrentTime();
                boHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, current);
            }
            // The holder is connected from this object through REL_BOM_HOLDER for both a cloned
            // and a new holder, before the product link and the markup checkin run.
            boHolder.connectFrom(AAConstants.REL_BOM_HOLDER, this.object);
            connectBOMHOlderToProductAndCheckinMarkup(boHolder, true);
        }
        catch(RuntimeException e)
        {
        	throw e;
        }
        catch(Exception e)
        {
        	throw new FrameworkException(e);
        }
        finally
        {
        	turnOnTrigger();
        }

    }

    /**
     * Remove the out of date BMC Detail.
     */
    public void processRefreshBOM()
    {
        try
        {
        	// Triggers are switched off for the whole refresh; the finally block turns them back
        	// on, including after a failure.
        	turnOffTrigger();
        	// When this object has no BOM holder yet, the else branch builds one from the source
        	// assortment rather than refreshing.
        	if(oldBOMHolderId != null && oldBOMHolderId.length() >0)
        	{
        		SurrogateObject sourceAssortment = new SurrogateObject(sourceAssortmentId);
        		// Reads the refresh timestamp of the BOM holder connected from the source
        		// assortment.
        		String select = new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).to()
        		                                       .attribute(AOConsts.ATTR_REFRESH_TIMESTAMP).toString();

        		String sourceTimestamp = sourceAssortment.getData(select);
        		MatrixDateFormat format = new MatrixDateFormat(Locale.US);
        		// When the source holder has a timestamp, it is compared with strHolderTimestamp,
        		// the timestamp held for this object's holder.
        		if(sourceTimestamp != null && sourceTimestamp.length() > 0)
        		{
        			String holderCreateTimestamp = strHolderTimestamp;

        			try
        			{

						Date refreshTimestamp = format.parse(holderCreateTimestamp);
						// A strictly newer source gives a full refresh (isOnlyMarkup false). For
						// example, a source of 10:05 against a holder of 10:00 refreshes
						// everything; equal times take the else branch.
						if(format.parse(sourceTimestamp).compareTo(refreshTimestamp)>0)
						{
							// After refreshing, the holder's timestamp is set to the later of its
							// own value and the source's (see getLastBOMHolderRefreshTimeStamp),
							// and then the markup is checked in.
							refreshBMCDetail(false);
							SurrogateObject bomHolderOfThisAssortment = new SurrogateObject(oldBOMHolderId);
							String currentBOMHolderTimeStamp = getLastBOMHolderRefreshTimeStamp(bomHolderOfThisAssortment, sourceTimestamp);
							bomHolderOfThisAssortment.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, currentBOMHolderTimeStamp);
							markupCheckin(oldBOMHolderId, false);
						}
						else
						{
							// When the source is not newer, only a difference between the first
							// BMC Detail and its clone leads to a markup-only refresh; otherwise
							// nothing changes.
							if(needGenMarkupForBMCDetailModified())
							{
								refreshBMCDetail(true);
								SurrogateObject bomHolderOfThisAssortment = new SurrogateObject(oldBOMHolderId);
								String currentBOMHolderTimeStamp = getLastBOMHolderRefreshTimeStamp(bomHolderOfThisAssortment, sourceTimestamp);
								bomHolderOfThisAssortment.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, currentBOMHolderTimeStamp);
								markupCheckin(oldBOMHolderId, false);
							}
						}
					}
					catch (ParseException e)
					{
						// An unparseable timestamp from either side is only logged here, so the
						// refresh is skipped while the finally block still turns triggers back on.
						LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
					}
        		}
        		else
        		{
        			// With no source timestamp, only the clone check can start a markup-only
        			// refresh.
        			if(needGenMarkupForBMCDetailModified())
					{
						refreshBMCDetail(true);
						SurrogateObject bomHolderOfThisAssortment = new SurrogateObject(oldBOMHolderId);
						// Here sourceTimestamp is null or empty. When releasing, the holder keeps
						// its own stored timestamp; otherwise that empty source value is what gets
						// written.
						String currentBOMHolderTimeStamp = getLastBOMHolderRefreshTimeStamp(bomHolderOfThisAssortment, sourceTimestamp);
						bomHolderOfThisAssortment.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, currentBOMHolderTimeStamp);
						markupCheckin(oldBOMHolderId, false);
					}
        		}
        	}
        	else
        	{
        		// No existing holder: the whole BOM is built from the source assortment.
        		createBOMFromAssortment(sourceAssortmentId);
        	}
        }
        catch(RuntimeException e)
        {
        	throw e;
        }
        catch(Exception e)
        {
        	// The stack trace is printed before the checked exception is wrapped, so the original
        	// trace also shows in the console output.
        	e.printStackTrace();
        	throw new FrameworkException(e);
        }
        finally
        {
        	turnOnTrigger();
        }
    }

    /**
     * Returns the later of the holder's stored refresh timestamp and the given one, but only while
     * isReleasingAssortment() is true; in every other case the given value comes back unchanged.
     */
    private String getLastBOMHolderRefreshTimeStamp(SurrogateObject bomHolderOfThisAssortment, String currentBOMHolderTimeStamp)
    {
    	String lastBOMHolderRefreshTimeStamp = currentBOMHolderTimeStamp;
    	try
    	{
    		MatrixDateFormat format = new MatrixDateFormat(Locale.US);
			if(isReleasingAssortment())
			{
				String bomHolderTimeStamp = bomHolderOfThisAssortment.getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP);
				if(bomHolderTimeStamp != null && bomHolderTimeStamp.length() > 0)
				{
					// An empty given value gives way to any stored value. For example, stored
					// 10:30 and given 10:00 returns 10:30, and stored 10:00 and given 10:30
					// returns 10:30; equal times keep the given value, because after() is strict.
					if(currentBOMHolderTimeStamp == null || currentBOMHolderTimeStamp.length() == 0
						|| format.parse(bomHolderTimeStamp).after(format.parse(currentBOMHolderTimeStamp)))
					{
						lastBOMHolderRefreshTimeStamp = bomHolderTimeStamp;
					}
				}
			}
		}
		catch (ParseException e)
		{
			// Unlike the caller's own handler, this rethrows as an unchecked FrameworkException,
			// so a malformed timestamp here aborts processRefreshBOM instead of only being logged.
			LogUtil.error(getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}
		return lastBOMHolderRefreshTimeStamp;

    }

    /**
     * Walks every BMC Detail row under this object's BOM holder and syncs it with the object that
     * points at it through REL_ASSORTMENT_BMC_CLONE (its clone source). With isOnlyMarkup true,
     * component re-copying, supplier sync and the copying of newly added components are skipped;
     * the per-detail attribute and state sync and the removed-item copy run either way.
     */
    private void refreshBMCDetail(boolean isOnlyMarkup)
    {
    	// Each selector starts from a row of getHolderBOM and steps through
    	// REL_ASSORTMENT_BMC_COMPONENT to the BMC Detail on its from side. The clone selectors go
    	// one step further, to the object on the from side of REL_ASSORTMENT_BMC_CLONE.
    	String selectBMCId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();
    	String selectSourceBMCTimestamp = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
					    								.from().attribute(AOConsts.ATTR_REFRESH_TIMESTAMP).toString();

    	String selectBMCDetailId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().id().toString();

    	String selectBMCDetailTimestamp = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
									    								.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
									    								.attribute(AOConsts.ATTR_REFRESH_TIMESTAMP)
									    								.toString();
    	// Both this and selectComponentCloneRelId go through the REL_COMPONENT_CLONE relationship
    	// on the row; the relationship id is later passed to syncComponentRelatedObj as the source
    	// to copy from.
    	String selComponentCloneRel = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().from().id().toString();

    	String selectComponentId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();
    	String selectComponentCloneRelId = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
    	String selectMFGResponsibilityId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
    																.to(BMCConsts.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
    	String selectCloneChangeType = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
																.attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE)
																.toString();
    	String selectCloneRemoveItem = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
																.attribute(BMCConsts.ATTR_REMOVED_ITEM)
																.toString();
    	String selectCloneShipMode = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
																.attribute(BMCConsts.ATTR_SHIP_MODE)
																.toString();

    	String selectCloneQuantity =  new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
																.attribute(BMCConsts.ATTR_QUANTITY)
																.toString();
    	String selectCloneMaterialFOBCost =  new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
    																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
    																.attribute(BMCConsts.ATTR_MATERIAL_FOB_COST)
    																.toString();
    	String selectCloneBmcType = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
																.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE)
																.toString();
    	String selectCloneHasApproved = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																		.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
																		.attribute(BMCConstants.ATTRIBUTE_HAS_APPROVED)
																		.toString();
    	String selectCloneMfgResponsibility = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
																.to(BMCConsts.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
    	String selectComponentChangeType = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE)
    															.toString();
    	String selectComponentRemoveItem = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
    																.attribute(BMCConsts.ATTR_REMOVED_ITEM)
    																.toString();

    	String selectComponentBMCType = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
    																.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE)
    																.toString();

    	String selectComponentShipMode = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
																.attribute(BMCConsts.ATTR_SHIP_MODE)
																.toString();

    	// Id of the TNA product info linked to this sub-product's parent; it is used only to run
    	// the ship-mode handler further down.
    	String sltTNAProductInfo = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from()
    																	.to(AOConstants.REL_ASSORTMENT_TNA_PRODUCT_INFO).from()
    																	.id().toString();

        // Order does not matter: each row map is keyed by the selector string itself, which is why
        // the same strings are used again as lookup keys below.
        List lstSelector = new ArrayList();
        lstSelector.add("id");
        lstSelector.add(selectBMCId);
        lstSelector.add(selectSourceBMCTimestamp);
        lstSelector.add(selectBMCDetailId);
        lstSelector.add(selectBMCDetailTimestamp);
        lstSelector.add(selComponentCloneRel);
        lstSelector.add(selectComponentCloneRelId);
        lstSelector.add(selectCloneChangeType);
        lstSelector.add(selectCloneRemoveItem);
        lstSelector.add(selectComponentChangeType);
        lstSelector.add(selectComponentRemoveItem);

        lstSelector.add(selectCloneShipMode);
        lstSelector.add(selectCloneQuantity);
        lstSelector.add(selectCloneMaterialFOBCost);
        lstSelector.add(selectCloneBmcType);
        lstSelector.add(selectCloneHasApproved);
        lstSelector.add(selectCloneMfgResponsibility);
        lstSelector.add(selectComponentBMCType);
        lstSelector.add(selectComponentShipMode);
        lstSelector.add(selectMFGResponsibilityId);


        List lstBOM = getHolderBOM(oldBOMHolderId, lstSelector);

        MatrixDateFormat format = new MatrixDateFormat(Locale.US);
        // Read once before the loop, so the release check and the change detection use the same
        // answer for every row.
        boolean isReleased = isReleasingAssortment();
        boolean isShipModeInitialized = false;

        String selectBmcTypeAttr = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
        String selectCloneMaterialFOBCostAttr = new ExpressionBuilder().attribute(BMCConsts.ATTR_MATERIAL_FOB_COST).toString();
        String selectShipModeAttr = new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE).toString();
    	String selectQuantityAttr =  new ExpressionBuilder().attribute(BMCConsts.ATTR_QUANTITY).toString();

    	// Values compared between a BMC Detail and its clone source: four attributes plus the
    	// lifecycle state "current".
    	String[] attrToCompare = new String[]{ selectBmcTypeAttr, "current",
    					selectCloneMaterialFOBCostAttr,
    					selectShipModeAttr,
    					selectQuantityAttr};
    	SurrogateObject bomHolder = new SurrogateObject(oldBOMHolderId);
    	// Becomes false once any detail shows a change, so the holder is stamped only once and the
    	// later rows skip the comparison.
    	boolean shouldRefresh = true;
    	String tnaProductInfoId = object.getData(sltTNAProductInfo);
        for(Iterator iter = lstBOM.iterator(); iter.hasNext();)
        {
            Map BMCRelMap = (Map)iter.next();
            String bmcId = UtilHelper.getValue(BMCRelMap.get(selectBMCId));

            // Rows without a BMC Detail id have nothing to sync and are skipped.
            if(UIUtil.isNullOrEmpty(bmcId))
            {
            	continue;
            }

            String bmcDetailId = UtilHelper.getValue(BMCRelMap.get(selectBMCDetailId));

            if(UIUtil.isNullOrEmpty(bmcDetailId))
            {
            	// Without a source BMC Detail, cancel it for current orders, otherwise delete it.
            	AssortmentBMCDetail removedBMCDetail = new AssortmentBMCDetail(bmcId);
            	// Current assortment orders keep the detail as a cancelled, removed record. Every
            	// other type has the objects connected to it deleted first, while the detail still
            	// exists, and then the detail itself.
            	if(assortmentType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER))
            	{
            		removedBMCDetail.setPolicy(BMCStates.CANCEL.getPolicy());
            		removedBMCDetail.setState(BMCStates.CANCEL.getState());
            		removedBMCDetail.setAttributeValue(BMCConsts.ATTR_REMOVED_ITEM, "TRUE");
            		removedBMCDetail.setAttributeValue(BMCConsts.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
            		continue;
            	}
            	removedBMCDetail.deleteObjectConnectToRemovedBMCDetail();
            	removedBMCDetail.delete();
            	continue;
            }

            String bmcTimestamp = UtilHelper.getValue(BMCRelMap.get(selectSourceBMCTimestamp));
            String sourceBMCTimestamp = UtilHelper.getValue(BMCRelMap.get(selectBMCDetailTimestamp));

            // Despite the names, refreshTimestamp comes from this BMC Detail and sourceTimestamp
            // from its clone source; either stays null when missing or unparseable.
            Date sourceTimestamp = null;
            Date refreshTimestamp = null;
            try
			{
            	if(bmcTimestamp != null && bmcTimestamp.length() > 0)
            	{
            		refreshTimestamp = format.parse(bmcTimestamp);
            	}
            	if(sourceBMCTimestamp != null && sourceBMCTimestamp.length() > 0)
            	{
            		sourceTimestamp = format.parse(sourceBMCTimestamp);
            	}
			}
			catch (ParseException e)
			{
				// A parse failure is only logged. A null sourceTimestamp then blocks the attribute
				// copy below, while a null refreshTimestamp lets the copy happen.
				LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
			}

            AssortmentBMCDetail tempAssortmentBMCDetail = new AssortmentBMCDetail(bmcId);
            SurrogateObject bmcDetailSO = new SurrogateObject(bmcDetailId);

            boolean existChanged = false;

            if(isReleased && shouldRefresh)
        	{
            	// Any "id" entry is dropped from both maps, so the two different object ids are
            	// not counted as a changed value.
            	Map mapCloneAttributes = bmcDetailSO.getData(attrToCompare);
            	mapCloneAttributes.remove("id");
            	Map mapOfthisAttr = tempAssortmentBMCDetail.getData(attrToCompare);
            	mapOfthisAttr.remove("id");

            	String currentShipMode = (String)mapOfthisAttr.get(selectShipModeAttr);
            	// A ship-mode difference triggers the TNA update handler, which is loaded by class
            	// name through reflection and run with the TNA product info id; this happens only
            	// when that id is non-empty.
            	if(!((String)mapCloneAttributes.get(selectShipModeAttr)).equals(currentShipMode))
            	{
            		if(!isShipModeInitialized && tnaProductInfoId != null && tnaProductInfoId.length() > 0)
					{
            			 String className = "com.calnera.apps.app.tna.xmodule.assortment.allocation.AssortmentBMCDetailShipModeUpdateHandler";
            			 try
						{
							Class callsingle = Class.forName(className);
							AssortmentBomReflectHandler handle =  (AssortmentBomReflectHandler)callsingle.newInstance();
							handle.execute(tnaProductInfoId);
						}
						catch (ClassNotFoundException e)
						{
							// Reflection failures are logged and the refresh goes on without the
							// ship-mode update.
							LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
						}
						catch (SecurityException e)
						{
							LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
						}
						catch (IllegalAccessException e)
						{
							LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
						}
						catch (InstantiationException e)
						{
							LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
						}
					}
            	}
            	// The first differing value is enough. For example, a clone Quantity of "12"
            	// against "10" here sets existChanged and ends the scan.
            	for(Iterator attrIter = mapCloneAttributes.keySet().iterator(); attrIter.hasNext();)
            	{
            		String attrName = (String)attrIter.next();
            		if(!((String)mapCloneAttributes.get(attrName)).equals(mapOfthisAttr.get(attrName)))
            		{
            			existChanged = true;
            			break;
            		}
            	}
				// A change stamps the holder with the current time and stops further comparisons
				// for the remaining rows.
				if(existChanged)
				{
					String current = format.formatCurrentTime();
					bomHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, current);
					shouldRefresh = false;
				}
        	}
            // Runs for every row with a clone source, whatever the timestamps say.
            tempAssortmentBMCDetail.bringStateFromSpecialBMCDetail(bmcDetailId);

			String cloneChangeType = UtilHelper.getValue(BMCRelMap.get(selectCloneChangeType));
			String cloneRemoveItem = UtilHelper.getValue(BMCRelMap.get(selectCloneRemoveItem));
			String componentChangeType = UtilHelper.getValue(BMCRelMap.get(selectComponentChangeType));
			String componentRemoveItem = UtilHelper.getValue(BMCRelMap.get(selectComponentRemoveItem));
			boolean isModifyToRemoved = false;
			// A change type that differs is copied only when the clone's is "Removed"; other
			// differences in change type are left alone.
			if(!cloneChangeType.equals(componentChangeType))
			{
				if(cloneChangeType.equals("Removed"))
				{
					tempAssortmentBMCDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
					isModifyToRemoved = true;
				}
			}

			// The clone's removed-item flag is copied whenever it differs, and the change type
			// becomes "Removed". isModifyToRemoved then stops the "Modified" value below from
			// overwriting it.
			if(!cloneRemoveItem.equals(componentRemoveItem))
			{
				tempAssortmentBMCDetail.setAttributeValue(BMCConsts.ATTR_REMOVED_ITEM, cloneRemoveItem);
				tempAssortmentBMCDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
				isModifyToRemoved = true;
			}

            boolean setShipMode = false;
            boolean setResponsibility = false;
            // Because && binds tighter than ||, attributes are copied when the clone source has a
            // timestamp and this detail has none, or when the source timestamp is later. For
            // example, source 10:05 against this 10:00 copies; a missing source timestamp never
            // copies.
            if(sourceTimestamp != null && refreshTimestamp == null || sourceTimestamp != null && refreshTimestamp != null && sourceTimestamp.after(refreshTimestamp))
            {
            	Map hmAttr = new HashMap();
            	// Released allocations and released orders take every attribute of the clone
            	// source as a whole; other types take only the selected attributes, read from the
            	// row.
            	if(assortmentType.equals(AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION)
            		|| assortmentType.equals(AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER))
            	{
            		tempAssortmentBMCDetail.setAttributeValues(bmcDetailSO.getAttributeValues());
            	}
            	else
            	{
	            	String cloneShipMode = UtilHelper.getValue(BMCRelMap.get(selectCloneShipMode));
	            	String cloneQuantity = UtilHelper.getValue(BMCRelMap.get(selectCloneQuantity));
	            	String cloneMaterialFOBCost = UtilHelper.getValue(BMCRelMap.get(selectCloneMaterialFOBCost));
	            	String cloneBmcType = UtilHelper.getValue(BMCRelMap.get(selectCloneBmcType));
	            	String cloneHasApproved = UtilHelper.getValue(BMCRelMap.get(selectCloneHasApproved));

	            	hmAttr.put(BMCConsts.ATTR_SHIP_MODE, cloneShipMode);
	            	hmAttr.put(BMCConsts.ATTR_QUANTITY, cloneQuantity);
	            	hmAttr.put(BMCConsts.ATTR_MATERIAL_FOB_COST, cloneMaterialFOBCost);

	            	hmAttr.put(BMCConstants.ATTRIBUTE_BMC_TYPE, cloneBmcType);
	            	hmAttr.put(BMCConstants.ATTRIBUTE_HAS_APPROVED, cloneHasApproved);

	            	// Update the COMPONENT_CHANGE_TYPE for the item which is modified.
	            	if(!isModifyToRemoved && !Boolean.parseBoolean(cloneRemoveItem))
	            	{
	            		hmAttr.put(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Modified");
	            	}

	            	boolean isFirstCreateBMC = false;
	            	String strBMCType = "";
	            	// The cancel rule, the ship-mode check and the isFirstCreateBMC flag apply
	            	// only to current assortment orders, so setShipMode and setResponsibility stay
	            	// false for other types.
	            	if(assortmentType.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER))
					{
	            		// for change bmc type to cancel BMC.
	            		strBMCType = (String)hmAttr.get(BMCConstants.ATTRIBUTE_BMC_TYPE);
	            		String sourceBMCType = UtilHelper.getValue(BMCRelMap.get(selectComponentBMCType));
	            		// A switch from Regular Commit on the component to No Commit on the clone,
	            		// once a BMC has been created, cancels the detail. The type and
	            		// change-type keys are removed from hmAttr so that setAttributeValues
	            		// below cannot overwrite the cancellation values.
	            		if(strBMCType.equals("No Commit") && sourceBMCType.equals("Regular Commit")
	            			&& tempAssortmentBMCDetail.hasBeenCreateBMC())
	            		{
	            			hmAttr.remove(BMCConstants.ATTRIBUTE_BMC_TYPE);
	            			hmAttr.remove(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
	            			tempAssortmentBMCDetail.setPolicy(BMCStates.CANCEL.getPolicy());
	            			tempAssortmentBMCDetail.setState(BMCStates.CANCEL.getState());
	            			tempAssortmentBMCDetail.setAttributeValue(BMCConsts.ATTR_REMOVED_ITEM, "TRUE");
	            			tempAssortmentBMCDetail.setAttributeValue(BMCConsts.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Removed");
	            		}

	            		String strShipMode = (String)hmAttr.get(BMCConsts.ATTR_SHIP_MODE);
	            		String compShipMode = UtilHelper.getValue(BMCRelMap.get(selectComponentShipMode));
	            		// For example, a clone type of "Early Commit" with ship mode "Air" against
	            		// a component mode of "Ocean" sets setShipMode.
	            		isFirstCreateBMC = strBMCType.equals("Regular Commit") || strBMCType.equals("Early Commit");
	            		if(isFirstCreateBMC && !strShipMode.equals(compShipMode))
	            		{
	            			setShipMode = true;
	            		}
	            	}

            		// Wraps the clone source; when it is Early Commit, its three date attributes
            		// are added to the values written onto this detail.
            		AssortmentBMCDetail currentDetail = new AssortmentBMCDetail(bmcDetailSO);
            		boolean isEarlyCommit = "Early Commit".equals(currentDetail.getAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE));
            		if(isEarlyCommit)
            		{
            			String[] attr2Sync = new String[]{BMCConsts.ATTR_ACDATE, BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE, BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE};
            			Map adjustAD = currentDetail.getAttributeValues(attr2Sync);
            			hmAttr.putAll(adjustAD);
            		}
            		// The collected values are written in one call, after any cancellation above,
            		// which is why keys that would undo the cancellation were removed first.
            		tempAssortmentBMCDetail.setAttributeValues(hmAttr);

	            	if(setShipMode)
	            	{
	            		// The material receiving port is recalculated only after the new ship mode
	            		// has been written.
	            		tempAssortmentBMCDetail.setMaterialReceivingPort();
	            	}
	            	String compMFGResponsibility = UtilHelper.getValue(BMCRelMap.get(selectMFGResponsibilityId));
	            	String cloneMFGResponsibility = UtilHelper.getValue(BMCRelMap.get(selectCloneMfgResponsibility));
	            	// A responsibility update is flagged only for Regular or Early Commit, and
	            	// only when the component's responsibility is empty or differs from the
	            	// clone's.
	            	if(cloneMFGResponsibility != null && isFirstCreateBMC)
	            	{
	            		if(compMFGResponsibility == null || (compMFGResponsibility != null && !compMFGResponsibility.equals(cloneMFGResponsibility)))
	            		{
	            			setResponsibility = true;
	            		}
	            	}
            	}
            }

            // Full refresh only: the component's related objects are copied again from the
            // REL_COMPONENT_CLONE relationship onto this row's relationship, and then the office
            // and responsibility links are synced.
            if(!isOnlyMarkup)
            {
            	String changedComponentId = UtilHelper.getValue(BMCRelMap.get(selectComponentCloneRelId));
	            String changedBMCId = UtilHelper.getValue(BMCRelMap.get("id"));
	            syncComponentRelatedObj(changedComponentId, changedBMCId);

	            syncSupplierNPOA(bmcId);
            }

            // The lading port is recalculated once for either a ship-mode change or a
            // responsibility change, after the supplier sync when that ran.
            if(setShipMode || setResponsibility)
            {
            	tempAssortmentBMCDetail.setMaterialLadingPort();
            }

        }

        // Removed items are copied from the source assortment on every refresh, markup-only
        // included, whenever a source id is known.
        if(sourceAssortmentId != null && sourceAssortmentId.length()>0)
        {
            SurrogateObject sourceAssortment = new SurrogateObject(sourceAssortmentId);
            copyRemoveItemBMCDetail(sourceAssortment);
        }
        // Components added to the source since the last refresh are copied only on a full refresh.
        if(!isOnlyMarkup && sourceAssortmentId != null && sourceAssortmentId.length()>0)
        {
        		ExpressionBuilder expBldNewComp = new ExpressionBuilder();
        		expBldNewComp.frommid(AAConstants.REL_COMPONENT_CLONE);
        		String componentFilterWhereClause = "";
        		// Excludes components that already have a clone under this sub-product, so the
        		// same source component is not copied twice; an empty clause adds no filter.
        		componentFilterWhereClause = buildConditionToGetNewAddComponent();
             // add from base assortment the bmcdetail has classified for add
                List lstSelectorBase = new ArrayList();
                lstSelectorBase.add(selectComponentId);

                List lstCopyBmcDetail = getHolderBOM(sourceHolderId, lstSelectorBase, componentFilterWhereClause);

                SurrogateObject assortment = new SurrogateObject(oldBOMHolderId);
                for(Iterator iter = lstCopyBmcDetail.iterator(); iter.hasNext();)
                {
                    Map BMCRelMap = (Map)iter.next();
                    try
                    {
                         // Set before every copy so that copyEBOM always treats the copy as coming
                         // from the assortment.
                         copyBomSource = "assortment";
                         String bomRoot = UtilHelper.getStringListAsString(BMCRelMap.get("id"));
                         String componentId = UtilHelper.getStringListAsString(BMCRelMap.get(selectComponentId));
                         // copyEBOM copies the tree rooted at bomRoot under this object's holder;
                         // getNewBOMRootIds then maps each source root id to the id of its copy.
                         this.setParentId(bomRoot);
                         super.copyEBOM(oldBOMHolderId);
                         Map newIdMap = this.getNewBOMRootIds();
                         String newBomRootId = (String)newIdMap.get(bomRoot);
                         DomainRelationship rel = new DomainRelationship(newBomRootId);
                         // Links the new root to its source root with relationship_ComponentClone,
                         // so later refreshes can find the pair through selComponentCloneRel.
                         ConnectionHelper.connect(RunningState.getContext(),newBomRootId, bomRoot, "relationship_ComponentClone", false, true, false, true);

                         StringList relSelect = new StringList();
                         relSelect.add(selectComponentId);
                         // Reads the BMC Detail on the from side of the new relationship; an empty
                         // result skips the clone wiring for this row.
                         Hashtable hash = rel.getRelationshipData(RunningState.getContext(), relSelect);
                         String cloneBmcDetailId = UtilHelper.getValue(hash.get(selectComponentId));
                         if(cloneBmcDetailId != null && cloneBmcDetailId.length() > 0)
                         {
                        	 SurrogateObject bo = new SurrogateObject(componentId);
                        	 // The source BMC Detail is connected to the copy through
                        	 // REL_ASSORTMENT_BMC_CLONE. This makes it the clone source that later
                        	 // refreshes compare against.
                        	 bo.connectTo(AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[]{cloneBmcDetailId});

                        	 AssortmentBMCDetail copiedBMCDetail = new AssortmentBMCDetail(cloneBmcDetailId);
                        	 copiedBMCDetail.bringStateFromSpecialBMCDetail(componentId);
                             // add the cloned BMC Detail to the released assortment.
                             this.object.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, new String[]{cloneBmcDetailId});
                             syncSupplierNPOA(cloneBmcDetailId);
                             	AssortmentBMCDetail detail = new AssortmentBMCDetail(cloneBmcDetailId);
                                // Only details connected to a fabric or trim get port, lead-time
                                // and "Added" updates; ports are set only when generating a BMC is
                                // allowed.
                                if(detail.isConnectedFabricTrim())
                                {
	                               	if(detail.allowGenerateBMC())
	                                {
	                                	detail.setMaterialReceivingPort();
	                                	detail.setMaterialLadingPort();
	                                }
                                    detail.setLeadTime(null);
                                    detail.setAttributeValue(BMCConsts.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Added");
                                }
                             }
                          }
                         catch(Exception e)
                         {
                        	 // Any failure ends the loop and the method, so components after the
                        	 // failing one are not copied.
                        	 e.printStackTrace();
                        	 throw new FrameworkException(e);
                         }
                    }
        }
    }

    /**
     * Filter the component already connected in bmcdetail structure.
     * The new from base assortment should not have the repeated.
     * @return the where clause excluding those components, or an empty string if there are none
     */
    private String buildConditionToGetNewAddComponent()
    {
    	// Builds a filter that leaves out every component whose BMC Detail is already cloned under
    	// this sub-product.
    	List sourceComponentIds = new ArrayList();
// get component ids that already connected in the bmc detail structure and then filter these component from basic assortment.
    	String selectSourceComponentId = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
    															.torel()
    															.tomid(AAConstants.REL_COMPONENT_CLONE)
    															.fromrel().id().toString();

        List lstBmcSelector = new ArrayList();
        lstBmcSelector.add("id");
        lstBmcSelector.add(selectSourceComponentId);

        // Reads the BMC Details connected to this sub-product one level deep, along with the
        // source component each one came from.
        List lstBmcDetialRel = object.getRelatedObjects(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL,
        											BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
        											false,
        											true,
        											1,
        											lstBmcSelector, null, "", "", null, null, null);
        for(Iterator iter = lstBmcDetialRel.iterator(); iter.hasNext();)
        {
        	Map BMCRelMap = (Map)iter.next();
        	// Details without a source component add nothing to the filter.
        	if(BMCRelMap.containsKey(selectSourceComponentId))
        	{
        		String componentId = BMCRelMap.get(selectSourceComponentId).toString();
        		sourceComponentIds.add(componentId);
        	}
        }
        int sourceSize = sourceComponentIds.size();
        FilterCondition condition = new FilterCondition();
        for(int i = 0; i < sourceSize; i++)
        {
        	String sourceId = (String)sourceComponentIds.get(i);
        	FilterCondition innerCond = new FilterCondition("id", ConditionOperator.NOT_EQUAL, sourceId);
        	// The first condition takes no logical operator, so the clause does not start with
        	// one; each later id is joined with AND. For example, ids A and B give "id not equal A
        	// AND id not equal B".
        	if(i == 0)
        	{
        		condition.addCondition(LogicalOperator.NONE, innerCond);
        	}
        	else
        	{
        		condition.addCondition(LogicalOperator.AND, innerCond);
        	}
        }

        if(condition != null && condition.size() > 0)
        {
        	return condition.toString();
        }
        // With no ids the empty string is returned, and getHolderBOM then applies no filter, so
        // every source component is a candidate for copying.
        return "";
    }

    /**
     * Check if a new markup needs to be generated for the BMC Details of the BOM Holder.
     * The first BMC Detail is compared with its clone on attributes (BMC Type/Shipping Mode/FOB cost, etc.) and Current state,
     * and only a difference leads to a markup.
     * @return true if the first BMC Detail differs from its clone
     */
    protected boolean needGenMarkupForBMCDetailModified()
    {
    	// Only the first BMC Detail row from the holder is inspected; the other rows are never
    	// read.
    	String[] attrs = new String[]{BMCConstants.ATTRIBUTE_BMC_TYPE, BMCConsts.ATTR_SHIP_MODE,
                BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE,
                BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE,
                BMCConsts.ATTR_ACDATE,
                BMCConsts.ATTR_MATERIAL_FOB_COST,
                FabricConstants.ATTR_UNIT_OF_MEASURE};
    	String selectId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();
    	String selectCloneId = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
										    			.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().id().toString();
    	String selectCurrent = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
														    			.current().toString();
    	String selectCloneCurrent = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
											    			.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().current().toString();
    	List lstSelector = new ArrayList();
    	lstSelector.add(selectId);
    	lstSelector.add(selectCloneId);
    	// Each attribute adds two selectors, one for the detail and one for its clone source, and
    	// both are built again further down as lookup keys.
    	for(int i = 0; i < attrs.length; i++)
    	{
    		String sourceAttr = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
		    			.attribute(attrs[i]);
    		lstSelector.add(sourceAttr);
    		String CloneAttr = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
	    			.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
	    			.attribute(attrs[i]);
    		lstSelector.add(CloneAttr);
    	}
    	lstSelector.add(selectCurrent);
    	lstSelector.add(selectCloneCurrent);

    	List list = getHolderBOM(oldBOMHolderId, lstSelector);
        Iterator iter = list.iterator();
        if(iter.hasNext())
        {
            Map BMCRelMap = (Map)iter.next();

            String id = UtilHelper.getValue(BMCRelMap.get(selectId));
            String cloneId = UtilHelper.getValue(BMCRelMap.get(selectCloneId));
            // A row with no detail id or no clone source id counts as unchanged and returns false.
            if(BMCRelMap.containsKey(selectCloneId) && id != null && id.length()>0 && cloneId != null && cloneId.length()>0 )
            {
	            for(int i = 0; i < attrs.length; i++)
		    	{
		    		String sourceAttr = UtilHelper.getValue(BMCRelMap.get(new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
				    			.attribute(attrs[i])));
		    		String CloneAttr = UtilHelper.getValue(BMCRelMap.get(new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from()
			    			.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
			    			.attribute(attrs[i])));

		    		// The first differing attribute returns true; the lifecycle state is compared
		    		// only when all seven attributes match.
		    		if(!sourceAttr.equals(CloneAttr))
		    		{
		    			return true;
		    		}
		    	}
	            String currentSource = UtilHelper.getValue(BMCRelMap.get(selectCurrent));
	            String currentClone = UtilHelper.getValue(BMCRelMap.get(selectCloneCurrent));
	            if(!currentSource.equals(currentClone))
	            {
	            	return true;
	            }
            }
            return false;
        }

        // No rows also means no markup is needed.
        return false;
    }

    /**
     * targetComp is a relationship id. Its selected choices and component attribute groups are
     * removed, and then the structure is copied from sourceComp through copyEBOM.
     */
    protected void syncComponentRelatedObj(String sourceComp, String targetComp)
    {
        try
        {
            DomainRelationship rel = new DomainRelationship(targetComp);
            String relPattern = AAConstants.REL_SELECTED_CHOICE+","+AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP;
            String typePattern = AAConstants.TYPE_COMPONENT_ATTRIBUTE_GROUP + "," +AAConstants.TYPE_CUSTOMER_CHOICE_ATTRIBUTES;
            String selectedChoiceIdSelect = new ExpressionBuilder().frommid(ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE).id().toString();
        	String componentGroupIdSelect = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();
        	StringList objectSelects = new StringList();
        	objectSelects.add(selectedChoiceIdSelect);
        	objectSelects.add(componentGroupIdSelect);
        	Hashtable data = rel.getRelationshipData(RunningState.getContext(), objectSelects);

        	StringList componentGroupIds = (StringList)data.get(componentGroupIdSelect);
        	StringList selectedChoiceIds = (StringList)data.get(selectedChoiceIdSelect);

            for(Iterator ite = selectedChoiceIds.iterator(); ite.hasNext();)
        	{
        		String selectedChoiceId = (String)ite.next();
                // Triggers are switched off for each disconnect and left off; processRefreshBOM
                // turns them back on at its end.
                MqlHelper.triggerOff();
        		// Each selected-choice relationship is disconnected before the groups are deleted.
        		DomainRelationship.disconnect(RunningState.getContext(), selectedChoiceId);
        	}
        	for(Iterator ite = componentGroupIds.iterator(); ite.hasNext();)
        	{
        		String id = (String)ite.next();
        		// Component attribute group objects are deleted outright, not just disconnected.
        		SurrogateObject.deleteObjects(new String[]{id});
        	}

        	// copyBomSource is saved and restored around the copy. Afterwards the parent ids and
        	// the new-root map are cleared so that stale ids do not leak into the next copy made
        	// by refreshBMCDetail.
        	String copyBomSourceBack = copyBomSource;
        	copyBomSource = "assortment";
        	this.setParentId(sourceComp);
            this.copyEBOM(null, targetComp);
            copyBomSource = copyBomSourceBack;
            this.setParentIds(null);
            this.setNewBOMRootIds(new HashMap());
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	throw new FrameworkException(e);
        }
    }

    /**
     * Matches a BMC Detail's material production office and manufacturing responsibility to those
     * of its clone source. Each link is reconnected when it differs, connected when missing, and
     * disconnected when the clone source has none.
     */
    protected void syncSupplierNPOA(String bmcDetailId)
    {
    	AssortmentBMCDetail tempAssortmentBMCDetail = new AssortmentBMCDetail(bmcDetailId);

    	String selectManufacturingOffice = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_BMC_CLONE)
																	.from()
																	.from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE)
																	.to().id().toString();
    	String selectMfgResponsibility = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
    																.to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from()
    																.id().toString();
    	String selectBmcMfgResponsibility = new ExpressionBuilder().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY)
    																.from().id().toString();
    	String selectBmcMfgOffice = new ExpressionBuilder().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE)
																.to().id().toString();
    	List lstSelector = new ArrayList();
    	lstSelector.add(selectManufacturingOffice);
    	lstSelector.add(selectMfgResponsibility);
    	lstSelector.add(selectBmcMfgResponsibility);
    	lstSelector.add(selectBmcMfgOffice);

    	Map detailSelectedMap = tempAssortmentBMCDetail.getData(lstSelector);
        // Key presence is used as the test for a connected office. For example, source office X
        // against detail office Y disconnects Y and connects X; source office X with none on the
        // detail just connects X.
        if(detailSelectedMap.containsKey(selectManufacturingOffice))
        {
        	String manufacturingOfficeId = (String)detailSelectedMap.get(selectManufacturingOffice);
        	if(detailSelectedMap.containsKey(selectBmcMfgOffice))
        	{
        		String currentManufacturingId = (String)detailSelectedMap.get(selectBmcMfgOffice);
        		if(!manufacturingOfficeId.equals(currentManufacturingId))
        		{
        			tempAssortmentBMCDetail.disconnectMaterialProductionOffice();
        			SurrogateObject manufacturingOffice = new SurrogateObject(manufacturingOfficeId);
        			tempAssortmentBMCDetail.connectMaterialProductionOffice(manufacturingOffice);
        		}
        	}
        	else
        	{
        		SurrogateObject manufacturingOffice = new SurrogateObject(manufacturingOfficeId);
    			tempAssortmentBMCDetail.connectMaterialProductionOffice(manufacturingOffice);
        	}
        }
        else
        {
        	// The clone source has no office, so any office on this detail is disconnected.
        	tempAssortmentBMCDetail.disconnectMaterialProductionOffice();
        }
        // The responsibility follows the same three cases as the office above.
        if(detailSelectedMap.containsKey(selectMfgResponsibility))
        {
        	String mfgResponsibilityId = (String)detailSelectedMap.get(selectMfgResponsibility);
        	if(detailSelectedMap.containsKey(selectBmcMfgResponsibility))
        	{
        		String currentMfgRespId = (String)detailSelectedMap.get(selectBmcMfgResponsibility);
        		if(!mfgResponsibilityId.equals(currentMfgRespId))
        		{
        			tempAssortmentBMCDetail.disconnectManufacturingResponsibility();
        			SurrogateObject mfgResponsibilityObj = new SurrogateObject(mfgResponsibilityId);
        			tempAssortmentBMCDetail.connectManufacturingResponsibility(mfgResponsibilityObj);
        		}
        	}
        	else
        	{
        		SurrogateObject mfgResponsibilityObj = new SurrogateObject(mfgResponsibilityId);
    			tempAssortmentBMCDetail.connectManufacturingResponsibility(mfgResponsibilityObj);
        	}

        }
        else
        {
        	// The clone source has no responsibility, so the detail's own is disconnected.
        	tempAssortmentBMCDetail.disconnectManufacturingResponsibility();
        }
    }
}
