/*
 * Collects the fabric and trim items from the full EBOM of the BOM holder linked to a given
 * object, and leaves out style-specific components. execute finds the holder id and fetches every
 * BOM row through StyleHelper.getEBOMAll. It keeps a row only when its object is of the fabric
 * type, or else the trim type, and its policy is not the style-specific component policy. Any
 * failure is logged under the package name and rethrown as FrameworkException.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class RetrieveFabricTrimBOMItemsTask implements
		Task<MapList> {
	
	protected static final String TYPE_DERIVED = "type.derived";
	private String objectId = null;
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public RetrieveFabricTrimBOMItemsTask(String objId) {
		setObjectId(objId);

	}

	public MapList execute() {

		try {
			
			MapList result = new MapList();

			Context context = RunningState.getContext();
			DomainObject domainObject = DomainObject.newInstance(context,getObjectId());
			String bomHolderOID = BOMHolder.getBOMHolderOID(context,domainObject);
			// With no holder there is no BOM, so an empty list is returned rather than null and
			// callers can iterate without a check.
			if(bomHolderOID==null|| bomHolderOID.length() == 0){
				return new MapList();
			}
			

			Map inputMap = new HashMap();
			inputMap.put("objectId", bomHolderOID);
			// Key for parent part to be passed to BOM
			inputMap.put("key_ProductId", bomHolderOID);

			// Both keys get the holder id, and the map is packed into JPO argument form because
			// getEBOMAll takes packed arguments.
			MapList productList = (MapList) StyleHelper.getEBOMAll(context,JPO.packArgs(inputMap));
			

			Iterator it = productList.iterator();

			while (it.hasNext()) {
				Map map = (Map) it.next();

				DomainObject tempObj = new DomainObject((String)map.get("id"));
				String tempPolicy = tempObj.getInfo(context,"policy");

				String productType = (String)map.get(TYPE_DERIVED);
				String objId = (String)map.get("id");
				boolean isFabric = false;
				boolean isTrim = false;
				boolean isSPC = false;
				isFabric = DomainObject.newInstance(context,objId).isKindOf(context, FabricConstants.TYPE_FABRIC);
				// The trim check runs only when the fabric test fails, which saves one lookup per
				// fabric row, and an object counted as fabric is never also flagged as trim.
				if (!isFabric)
				{
					isTrim = DomainObject.newInstance(context,objId).isKindOf(context, TrimConstants.TYPE_TRIM);
				}
				// The policy comparison ignores case, and a null or empty policy counts as not
				// style specific, so such items are kept.
				isSPC = (UIUtil.isNotNullAndNotEmpty(tempPolicy) && tempPolicy.equalsIgnoreCase(ApparelDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT));

				if (isFabric || isTrim) {
					if (!isSPC){
					// Keep Fabric and Trim items that are not style specific components
					result.add(map);
					}
				} // if (isFabric || isTrim)

			} // while (it.hasNext())
		
			return result;

		} catch (Exception exception) {
			// Checked and unchecked failures alike are logged with their stack and then wrapped,
			// so callers see only FrameworkException.
			LogUtil.error(this.getClass().getPackage().getName(), exception.toString(),exception);
			throw new FrameworkException(exception);
		}

	}

}
