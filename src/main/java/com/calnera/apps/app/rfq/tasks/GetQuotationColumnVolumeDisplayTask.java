/*
 * Produces the Volume column text for a quotation table, one entry per row of the program map's
 * object list, in the same order. Each row's connection id leads to its related quotation product
 * attributes object, whose volume and length unit are joined with a localized cubic label. Rows
 * without such an object give an empty string. setProgramMap must be called before execute.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * Get Value For Column "Volume" under Quotation
 */
public class GetQuotationColumnVolumeDisplayTask implements Task<Vector<String>> {
	private static final String VOLUME_MESSAGE_KEY = "emxSourcingAccelerator.Common.VolumeUOMCubic";
	public ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@SuppressWarnings("unchecked")
	public Vector<String> execute() {
		Vector<String> result = new Vector<String>();
		List<Map<String, String>> objectList = (List) programMap.getObjectList();
		for (int i = 0; i < objectList.size(); i++) {

			String relIDStr = objectList.get(i).get("id[connection]");
			SurrogateRelationship relObj = new SurrogateRelationship(relIDStr);
			List<Map<String, String>> attrRels = relObj.getToRelatedObjects(
					RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES,
					RFQConstants.TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);

			// Only the first related attributes object is read.
			if (attrRels != null && attrRels.size() > 0) {
				String attrID = attrRels.get(0).get("id");
				SurrogateObject attrObj = new SurrogateObject(attrID);
				String volumeStr = attrObj.getAttributeValue(RFQConstants.ATTR_VOLUME);
				String uomStr = attrObj.getAttributeValue(RFQConstants.ATTR_LENGTH_UOM);
				// Volume "12" with unit "cm" gives "12 <cubic label> cm". If either value is
				// missing, the raw volume is added, which may be null.
				if(volumeStr!=null && volumeStr.length() > 0 && uomStr!=null && uomStr.length()>0){
					Message message = new Message(VOLUME_MESSAGE_KEY);
					result.add(volumeStr + " " + message.toString() + " " + uomStr);
				}else{
					result.add(volumeStr);
				}
			} else {
				// add empty string if there is no volume data
				result.add("");
			}
		}
		return result;
	}

}
