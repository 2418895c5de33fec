/*
 * Produces one volume label for each object in the program map's object list. execute collects the
 * row ids and reads length unit, volume and the three dimensions for all of them in one
 * ObjectInfoRetriever call. It formats a label only when all three dimensions are present.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCVolumeVectorTask implements Task<Vector<String>>
{
	private ProgramMap programMap = null;
	
	public GetSUCVolumeVectorTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}
	
	@Override
	public Vector<String> execute()
	{
		Vector vResult = new Vector();
		
		List mapList  = programMap.getObjectList();
		
		String[] ids = new String[mapList.size()];
		int i = 0;
		for (Map m : (List<Map>) mapList)
		{			
			String objectId = (String)m.get("id");
			ids[i++] = objectId;			
		}
		
		// get data of those field which need show in row
		ObjectInfoRetriever r = new ObjectInfoRetriever(ids);
		String attr_uom = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH_UOM);
		String attr_volume = new ExpressionBuilder().attribute(SUCConstants.ATTR_VOLUME);
		String attr_length = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH);
		String attr_height = new ExpressionBuilder().attribute(SUCConstants.ATTR_HEIGHT);
		String attr_width = new ExpressionBuilder().attribute(SUCConstants.ATTR_WIDTH);
		List<Map> lstObjData = (List) r.getData(new String[]{attr_uom, attr_volume, attr_height, attr_length, attr_width});
		
		Message m = new Message("emxSourcingAccelerator.Common.VolumeUOMCubic");
		
		try
		{
			// The vector has one entry per row of lstObjData, in that order.
			for (Map objInfo : lstObjData)
			{
				String length = (String)objInfo.get(attr_length);
				String width = (String)objInfo.get(attr_width);
				String height = (String)objInfo.get(attr_height);
				
				// A null or empty length, width or height gives an empty cell instead of a volume.
				boolean bShowVolume = length != null && length.length() != 0 && width != null && width.length() != 0 && height != null && height.length() != 0;
				if (!bShowVolume) {
					vResult.add("");
					continue;
				}
				
				String volume = (String)objInfo.get(attr_volume);
				String uom = (String)objInfo.get(attr_uom);
				
				// Volume, the cubic unit message text and the length unit are joined by spaces;
				// for example, volume 2.5 with unit m gives "2.5 <message text> m".
				String value_uom = "%s %s %s";
				String value = String.format(value_uom, volume, m.toString(), uom);
				vResult.add(value);
			}			
		}
		catch (Exception e)
		{
			// Errors are logged under the package name, and the entries added so far are returned.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
		}
		
		return vResult;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
