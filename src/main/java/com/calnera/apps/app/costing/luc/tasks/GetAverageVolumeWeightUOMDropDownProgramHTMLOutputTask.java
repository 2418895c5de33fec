/*
 * Produces the display value for an average volume or weight unit-of-measure form field. The
 * field's settings and the surrogate object's calculation method decide which UOM attribute
 * applies. In edit mode, for a field marked editable, the HTML comes from
 * RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask; otherwise the stored unit is shown as
 * text. Any exception is rethrown as FrameworkException.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.AccessProgramHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.Map;

import matrix.db.Context;

public class GetAverageVolumeWeightUOMDropDownProgramHTMLOutputTask implements
		Task<String> {

	private ProgramMap programMap = null;
	/**
	 * The args are passed to AccessProgramHelper.isEditingForm to detect edit mode.
	 */
	private String[] args;

	public GetAverageVolumeWeightUOMDropDownProgramHTMLOutputTask(String[] args,
			ProgramMap programMap) {
		this.args = args;
		this.programMap = programMap;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String execute() {
		try {
			ParamMap paramMap = programMap.getParamMap();
			FieldMap fieldMap = programMap.getFieldMap();
			Map settings = null;
			String uom = "";
			String target = null;
			String id = null;
			// A field without settings renders as an empty string; otherwise its name becomes the
			// dropdown target and the object id comes from the param map.
			if (fieldMap.containsKey("settings")) {
				target = (String) fieldMap.get("name");
				settings = (Map) fieldMap.get("settings");
				id = (String) paramMap.get("objectId");
			} else {
				// Just return empty string if the field has no settings.
				return "";
			}
			// Check if to render UOM label or UOM drop down
			boolean editable = Boolean.parseBoolean((String) settings.get("Editable"));
			SurrogateObject sucObj = new SurrogateObject(id);
			Map attrMap = sucObj.getAttributeValues(new String[] {LUCConstants.ATTR_CALCULATION_METHOD, LUCConstants.ATTR_AVG_VOLUME_UOM, LUCConstants.ATTR_AVG_WEIGHT_UOM});
			String calculationMethod = (String) attrMap.get(LUCConstants.ATTR_CALCULATION_METHOD);
			String uomAttr = "";
			// The match ignores case. Any other calculation method, or none, leaves uom and
			// uomAttr empty.
			if (calculationMethod != null && calculationMethod.equalsIgnoreCase("By Volume")) {
				uom = (String) attrMap.get(LUCConstants.ATTR_AVG_VOLUME_UOM);
				uomAttr = LUCConstants.ATTR_AVG_VOLUME_UOM;
			} else if (calculationMethod != null && calculationMethod.equalsIgnoreCase("By Weight")) {
				uom = (String) attrMap.get(LUCConstants.ATTR_AVG_WEIGHT_UOM);
				uomAttr = LUCConstants.ATTR_AVG_WEIGHT_UOM;
			}
			// Check if form in edit mode
			Context context = RunningState.getContext();
			boolean isEditing = AccessProgramHelper.isEditingForm(context, args);
			// Form in edit mode and field is marked as editable
			String strDropDownHTML;
			if (editable && isEditing) {
				RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask renderAvgVolumeWeightUOMDropdownTask = new RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask(target,uom);
				renderAvgVolumeWeightUOMDropdownTask.setAttributeName(uomAttr);
				renderAvgVolumeWeightUOMDropdownTask.setDefaultBlank(false);
				strDropDownHTML = renderAvgVolumeWeightUOMDropdownTask.execute();
			} else {
				// Form in view mode or field not marked as editable
				if (uom != null && uom.length() > 0) {
					String prefix = "";
					// The localized prefix is added only when uomAttr equals the literal
					// "attribute_AvgVolumeUOM"; a weight unit is shown as stored.
					if (uomAttr.equals("attribute_AvgVolumeUOM")){
						String volumeUOM = ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.VolumeUOMDropdownCubic");
						prefix = volumeUOM + " ";
					}
					else{
						prefix = "";
					}
					strDropDownHTML = prefix + uom;
				} else {
					strDropDownHTML = "";
				}
			}
			return strDropDownHTML;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

}
