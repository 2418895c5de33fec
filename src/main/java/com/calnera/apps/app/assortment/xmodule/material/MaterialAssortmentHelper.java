/*
 * Trigger entry points that stamp the current server time into the BOM refresh timestamp attribute
 * of relationships tied to a material, whenever the material is connected or disconnected,
 * re-described, or has one of a fixed set of attributes changed. Each public trigger reads the
 * material id from its args and hands it to one of two private updaters. Each updater queries
 * related objects with a filter, then opens every returned id as a relationship and writes the
 * same timestamp to it. Only the connect/disconnect trigger opens and commits its own transaction;
 * the other two run inside whatever transaction the caller holds.
 */
package com.calnera.apps.app.assortment.xmodule.material;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public final class MaterialAssortmentHelper {
	private MaterialAssortmentHelper() {

	}

	/**
	 * Expects args[0] to be the relationship name and args[1] the material id. Any other
	 * relationship, or an empty id, commits an empty transaction and returns 0. The updaters'
	 * return values are not passed on, so this method returns 0 or throws.
	 */
	public static int triggerMaterialConnectDisconnectAction(Context context, String[] args)
			throws Exception {
		String strMaterialId = args[1];
		String strRelationship = args[0];
		try {
			ContextUtil.startTransaction(context, true);
			if (strRelationship.equals(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY)
					&& strMaterialId.length() > 0) {
				updateMaterialCorrespondingComponentTimestamp(context, strMaterialId);
			} else if (strRelationship.equals(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE) && strMaterialId.length() > 0){
				updateMaterialCorrespondingComponentTimestampForNonDemandLine(context, strMaterialId);
			}
			ContextUtil.commitTransaction(context);

			return 0;
		} catch (Exception e) {
			// The abort is guarded because the failure may come after the commit, when no
			// transaction is left to abort; the exception is then rethrown to the trigger caller.
			if (context.isTransactionActive()) {
				ContextUtil.abortTransaction(context);
			}
			throw e;
		}
	}
	
	/**
	 * Used for the production office relationship. It finds BOM holder EBOM relationships and
	 * keeps only those whose path through the assortment BMC component to the BMC assortment line
	 * evaluates to the literal "False". A FrameworkException is not caught here, so it reaches the
	 * abort handler in the connect/disconnect trigger.
	 */
	private static int updateMaterialCorrespondingComponentTimestampForNonDemandLine(
			Context context, String materialID) throws FrameworkException{
		DomainObject dObjMaterial = DomainObject.newInstance(context, materialID);
		ExpressionBuilder expCompnentAsstRle = new ExpressionBuilder()
		.from(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)
		.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
		.from()
		.to(BMMConsts.REL_BMC_ASSORTMENT_LINE);
		FilterCondition filterCondition = new FilterCondition(expCompnentAsstRle.toString(),
				ConditionOperator.EQUAL, "False");
		StringList slOutput = new StringList();
		slOutput.add(DomainConstants.SELECT_ID);
		List relatedObjs = dObjMaterial.getRelatedObjects(context, 
				ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM, 
				AAConstants.TYPE_BOM_HOLDER, true, false, 0, 
				null, slOutput,
				filterCondition.toString(), "", null, null, null);
		
		// The time is read once before the loop, so every relationship updated in this call gets
		// the identical value.
		String strRefreshTimeStamp = UtilHelper.getServerCurrentTime();
		for (Object obj : relatedObjs) {
			Map map = (Map) obj;
			String relID = (String)map.get(DomainConstants.SELECT_ID);
			DomainRelationship dRelBOMHolderEBOM = DomainRelationship.newInstance(context, relID);
			dRelBOMHolderEBOM.setAttributeValue(context, AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, strRefreshTimeStamp);			
		}
		return 0;
	}

	/**
	 * args[1] is the object id, and there is no empty-id check. The updater's 0 or 1 is returned
	 * as is.
	 */
	public static int triggerMaterialModifyDescriptionAction(Context context, String[] args)
			throws Exception {
		String strObjectId = args[1];
		return updateMaterialCorrespondingComponentTimestamp(context, strObjectId);
	}

	/**
	 * The argument order is the reverse of the description trigger: args[0] is the object id and
	 * args[1] the attribute name. Changes to any other attribute, or an empty id, return 0 without
	 * querying.
	 */
	public static int triggerMaterialModifyAttributeAction(Context context, String[] args)
			throws Exception {
		String strObjectId = args[0];
		String strAttributeName = args[1];
		// If these attributes value change, then trigger for reflection.
		if (strAttributeName.equals(FabricConstants.ATTR_PURCHASE_COST)
				|| strAttributeName.equals(AAConstants.ATTR_QUALITY_DETAILS)
				|| strAttributeName.equals(FabricConstants.ATTR_ARTICLE_NUMBER)
				|| strAttributeName.equals(FabricConstants.ATTR_CURRENCY)
				|| strAttributeName.equals(FabricConstants.ATTR_IS_FISH_AND_WILD)
				|| strAttributeName.equals(FabricConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE)
				|| strAttributeName.equals(FabricConstants.ATTR_UNIT_OF_MEASURE)) {
			if (strObjectId.length() > 0) {
				return updateMaterialCorrespondingComponentTimestamp(context, strObjectId);
			}
		}
		return 0;
	}

	/**
	 * Stamps EBOM relationships whose connected object is a Part. A FrameworkException is logged
	 * and turned into a return of 1 instead of being thrown. Relationships already stamped before
	 * the failure keep their new value.
	 */
	private static int updateMaterialCorrespondingComponentTimestamp(Context context,
			String materialID) {
		try {
			// 1. Get corresponding component object
			DomainObject dObjMaterial = DomainObject.newInstance(context, materialID);
			new ExpressionBuilder().to(AAConstants.REL_COMPONENT_LIST).from().type();
			
			// The object filter compares each found object's type with Part, on top of the Part
			// type pattern passed to the query.
			String expPartType = new ExpressionBuilder().type().toString();
			FilterCondition filterCondition = new FilterCondition(
					expPartType, ConditionOperator.EQUAL,
					DomainConstants.TYPE_PART);
			StringList slOutput = new StringList();
			slOutput.add(DomainConstants.SELECT_ID);
			List idList = dObjMaterial
					.getRelatedObjects(context, DomainConstants.RELATIONSHIP_EBOM,
							DomainConstants.TYPE_PART, true, false, 0, 
							null, slOutput,
							filterCondition.toString(), "", null, null, null);

			// 2. Update corresponding components' timeStamp attributes
			// by setting the attribute as current Time.
			String refreshTimeStamp = UtilHelper.getServerCurrentTime();
			// Each map holds only the selected id, which is opened as a relationship rather than
			// as an object.
			for (Object obj : idList) {
				Map map = (Map) obj;
				String relID = (String)map.get(DomainConstants.SELECT_ID);
				DomainRelationship dRelComponentList = DomainRelationship.newInstance(context, relID);
				dRelComponentList.setAttributeValue(context, AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, refreshTimeStamp);
			}
		} catch (FrameworkException e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
			return 1;
		}
		return 0;
	}

}
