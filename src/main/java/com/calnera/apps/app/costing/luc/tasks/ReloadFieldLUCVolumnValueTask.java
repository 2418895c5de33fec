/*
 * Shows the product volume computed from the length, width and height fields of a landed unit cost
 * form. When all three fields are non-empty plain decimals, their product is rounded by the Volume
 * setting. The result is followed by a translated cubic label and the dimension unit. In every
 * other case the field is left blank.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.ReloadFieldValue;
import com.calnera.apps.app.core.map.ReloadMapContainer;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.MathHelper;

import matrix.db.Context;

public class ReloadFieldLUCVolumnValueTask extends ReloadFieldValue implements Task<ReloadMapContainer> {

	/**
	 * The field names reuse attribute and dimension constants, so the form fields must carry
	 * exactly those names.
	 */
	protected static final String FILED_VALUE_LENGTH = ApparelSourcingDomainConstants.DIMN_LENGTH;
	protected static final String FILED_VALUE_WIDTH = ApparelSourcingDomainConstants.ATTR_WIDTH;
	protected static final String FILED_VALUE_HEIGHT = ApparelSourcingDomainConstants.ATTR_HEIGHT;
	protected static final String FILED_VALUE_PRODUCT_DIMENSION_UOM = "ProductDimensionUOM";
	/**
	 * Accepts digits with an optional dot and trailing digits, or a leading dot with digits: "12",
	 * "12.5", "12." and ".5" match, while "-1", "1e3" and "1,5" do not.
	 */
	protected static final String REGEX_NUMERIC = "((^\\d+[\\.]?[\\d+]*$)|(^[\\.]?[\\d+]+$))";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.actions.ui.ReloadFieldValue#execute()
	 */
	public ReloadMapContainer execute() {
		ReloadMapContainer mapContainer = new ReloadMapContainer("", "");
		Context context = RunningState.getContext();

		String length = getFieldValue(FILED_VALUE_LENGTH);
		String width = getFieldValue(FILED_VALUE_WIDTH);
		String height = getFieldValue(FILED_VALUE_HEIGHT);
		String productDimensionUom = getFieldValue(FILED_VALUE_PRODUCT_DIMENSION_UOM);

		if (length != null && length.length() > 0 && width != null && width.length() > 0 && height != null
				&& height.length() > 0 && length.matches(REGEX_NUMERIC) && width.matches(REGEX_NUMERIC)
				&& height.matches(REGEX_NUMERIC)) {
			// For example, 2 × 3 × 4 gives 24, which is rounded per the Volume setting and shown
			// as "24 <cubic label> cm" when the unit is cm.
			String volume = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.Volume",
					MathHelper.multiply(MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost"), length,
							new String[] { width, height })).toPlainString();

			String volumeText = "";
			// With no unit, the bare number is shown. A failure fetching the label is logged and
			// leaves volumeText empty, so the field is cleared.
			if (volume != null && volume.length() > 0 && productDimensionUom != null
					&& productDimensionUom.length() > 0) {
				try {
					volumeText = volume
							+ " "
							+ ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.VolumeUOMCubic")
							+ " " + productDimensionUom;
				} catch (Exception e) {
					LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
				}
			} else {
				volumeText = volume;
			}
			mapContainer = new ReloadMapContainer(volumeText, volumeText);
		}

		return mapContainer;
	}

}
