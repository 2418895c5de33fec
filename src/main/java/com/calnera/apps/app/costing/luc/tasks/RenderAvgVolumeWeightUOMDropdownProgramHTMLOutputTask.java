/*
 * Builds the HTML for a select control that lists the allowed values of an average volume or
 * average weight unit attribute, with the current unit pre-selected. The caller passes the column
 * name and current unit to the constructor, then sets the attribute name, and optionally the
 * blank-default flag, before calling execute. The choices come from GetAttributeRange, and the
 * attribute type's default value stands in when no current unit was given. Any other attribute
 * name yields a select with one empty, selected option.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.GetAttributeRange;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.HashMap;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

public class RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask implements
		Task<String> {
	/**
	 * Used both as the element name and, with "Id" appended, as its id: colName "AvgUOM" gives
	 * id="AvgUOMId" name="AvgUOM".
	 */
	private String colName = null;
	private String avgUOM = null;
	private String attributeName = null;
	/**
	 * Forwarded to GetAttributeRange; it stays true unless setDefaultBlank changes it.
	 */
	private boolean isDefaultBlank = true;

	public RenderAvgVolumeWeightUOMDropdownProgramHTMLOutputTask(
			final String colName, final String avgUOM) {
		this.colName = colName;
		this.avgUOM = avgUOM;
	}

	@Override
	public String execute() {
		try {

			Context context = RunningState.getContext();
			String volumeUOMDropdownCubic = ResourceManager.getI18nString(
					context,
					"emxSourcingAccelerator.Common.VolumeUOMDropdownCubic");

			StringBuilder html = new StringBuilder();
			// setAttributeName must be called first, since a null name throws here and the catch
			// below rethrows it as FrameworkException.
			if(attributeName.equals(LUCConstants.ATTR_AVG_VOLUME_UOM)
					|| attributeName.equals(LUCConstants.ATTR_AVG_WEIGHT_UOM)){

			GetAttributeRange getAttributeRange = new GetAttributeRange();
			getAttributeRange.setAttributeName(this.attributeName);
			getAttributeRange.setDefaultBlank(this.isDefaultBlank);

			HashMap rangeMap = (HashMap) getAttributeRange.execute();
			// The value and label lists are read by the same index, so choice i is shown with
			// display choice i.
			StringList fieldChoices = (StringList) rangeMap.get(FIELD_CHOICES);
			StringList fieldDisplayChoices = (StringList) rangeMap
					.get(FIELD_DISPLAY_CHOICES);
			if (attributeName.equals(LUCConstants.ATTR_AVG_VOLUME_UOM)) {
				html.append(volumeUOMDropdownCubic).append(" ");
			}
			// The default is stored back into the field, so later calls on the same instance
			// pre-select it without a lookup.
			if (this.avgUOM == null || this.avgUOM.length() == 0) {
				AttributeType attributeType = new AttributeType(this.attributeName);
				attributeType.open(context);
				this.avgUOM = attributeType.getDefaultValue();
				attributeType.close(context);
			}
			html.append("<select id=\"").append(this.colName).append("Id\" name=\"").append(this.colName)
				.append("\" onChange=\"").append("zymLUCFreightEditFormAvgVolumeUOMOnChangeEvent();")
				.append("\">");
			int size = fieldChoices.size();
			for (int i = 0; i < size; i++) {
				html.append("<option ");
				// Matching is exact and case-sensitive, so an option is marked only when the unit
				// equals its stored value, not its label.
				if (this.avgUOM != null && this.avgUOM.length() > 0) {
					if (this.avgUOM.equals((String) fieldChoices.get(i))) {
						html.append("selected=\"\" ");
					}
				}
				html.append("value=\"" + (String) fieldChoices.get(i) + "\">"
						+ (String) fieldDisplayChoices.get(i) + "</option>");
			}
			html.append("</select>");
			}else{
			  html.append("<select id=\"").append(this.colName).append("Id\" name=\"").append(this.colName)
			 .append("\">");
			  html.append("<option ");
			  html.append("selected=\"\" ");
			  html.append("value=\"\"></option>");
			  html.append("</select>");
			}
			return html.toString();
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public void setDefaultBlank(boolean isDefaultBlank) {
		this.isDefaultBlank = isDefaultBlank;
	}
	
	public void setAttributeName (String attrName){
		this.attributeName = attrName;
	}
	/**
	 * Keys under which the range map returned by GetAttributeRange holds the stored values and the
	 * display labels.
	 */
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
}
