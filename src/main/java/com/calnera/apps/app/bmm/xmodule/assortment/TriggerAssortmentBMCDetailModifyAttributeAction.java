/*
 * Stamps an assortment BMC detail's refresh timestamp with the current time when one of its
 * attributes changes. This happens only when the object on the from side of the assortment BMC
 * detail relationship is a current or released assortment allocation. The changed attribute's name
 * comes in through setAttributeName, and a null name makes the action do nothing. Any exception is
 * logged and rethrown as a FrameworkException.
 */
package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserUpdateBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.Locale;

public class TriggerAssortmentBMCDetailModifyAttributeAction extends
		AbstractSuperUserUpdateBusinessProcessAction {

	private String attributeName = null;

	public String getAttributeName() {
		return attributeName;
	}
	/**
	 * Accessor for setting attributeName
	 */
	public void setAttributeName(String attribute) {
		this.attributeName = attribute;
	}

	public Response doAction() {
		try {
			SurrogateObject bmcDetailObj = null;
			bmcDetailObj = this.getBusinessObject();

			if (bmcDetailObj != null) {

				// Type of the object linked to this detail from the from side; empty when no such
				// parent is found.
				String parentBmcAgentType = bmcDetailObj.getData(new ExpressionBuilder()
						.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().type().toString());

				if (parentBmcAgentType != null && parentBmcAgentType.length() > 0) {
					String attrName = getAttributeName();

					// Only current and released allocations qualify; other parent types leave the
					// timestamp unchanged.
					if ((parentBmcAgentType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION) 
							|| parentBmcAgentType.equals(AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION)) 
							&& getAttributeName() != null ) {

						// Changes to the refresh timestamp itself or to the component change type
						// do not update the refresh timestamp.
						if (!attrName.equals(AOConsts.ATTR_REFRESH_TIMESTAMP)
								&& !attrName.equals(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE) ) {

							// Locale.US fixes the formatting locale of the stored timestamp.
							MatrixDateFormat dateFormat = new MatrixDateFormat(Locale.US);

							bmcDetailObj.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, dateFormat.formatCurrentTime());
						}
					}
				}
			}
		} catch (Exception e) {
			// Logged under the package name, then wrapped and rethrown, so the triggering change
			// fails rather than silently skipping the stamp.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}

		return Response.SUCCESS;
	}
}
