/*
 * Returns a 64 by 64 image icon string for a product, or "" when no image holder is found or
 * rendering fails. Both selects are read through relationshipName from objectId. The primary-image
 * target is tried first, and the image holder on the other side is the fallback.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.material.MaterialHelper;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetProductPrimaryImage implements Task<String>
{
	private String objectId = null;
	private String relationshipName = null;
	private HashMap imageData = null;

	public GetProductPrimaryImage(String objectId, String relationshipName, HashMap imageData)
	{
		this.objectId = objectId;
		this.relationshipName = relationshipName;
		this.imageData = imageData;
	}

	@Override
	public String execute()
	{
		String retValue = "";
 
		// get surrogate object
		SurrogateObject suroObject = new SurrogateObject(objectId);

		// get primary image
		String srcPrimaryImageId = this.relationshipName + ".from[" + CostingConstants.REL_PRIMARY_IMAGE + "].to.id";
		// The fallback path follows the image holder relationship backward, to the object on its
		// from side.
		String trgImageHolderId = this.relationshipName  + ".to[" + CostingConstants.REL_IMAGE_HOLDER + "].from.id";
		List selects = new ArrayList();
		selects.add(srcPrimaryImageId);
		selects.add(trgImageHolderId);
		Map mapProductImage = suroObject.getData(selects);
		String imageHolderId = (String)mapProductImage.get(srcPrimaryImageId);
		// An empty value counts as missing too, so the fallback is used whenever the primary image
		// gives no id.
		if (imageHolderId == null || imageHolderId.length() == 0) {
			imageHolderId = (String)mapProductImage.get(trgImageHolderId);
		}

		// get image icon
		if(imageHolderId != null && imageHolderId.length() > 0) {
			try {
				// imageData is passed through unchanged; the fixed 64 by 64 size is the only
				// sizing applied.
				retValue = MaterialHelper.getImageIconBySize(RunningState.getContext(), imageHolderId, null, null, 64, 64, imageData);
			}
			catch (Exception e) {
				LogUtil.error(CostingConstants.PACKAGE_NAME, e.toString(), e);
			}
		}

		return retValue;
	}
}
