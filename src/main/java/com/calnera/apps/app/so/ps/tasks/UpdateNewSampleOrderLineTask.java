package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Action class for triggering on connect of Product Sample Order
 * 
 * 
 */
public class UpdateNewSampleOrderLineTask implements Task<Integer> {

	private String soLineObjId = null;
	private String customChoiceId = null;

	public UpdateNewSampleOrderLineTask(String soLineObjId, String customChoiceId) {
		this.soLineObjId = soLineObjId;
		this.customChoiceId = customChoiceId;
	}

	/**
	 * This method is executed when the job runs.
	 */
	@Override
	public Integer execute() {
		// Runtime exceptions are logged and rethrown as they are; checked ones are logged and
		// wrapped in FrameworkException.
		try {
			SurrogateObject soObjCustomChoice = new SurrogateObject(this.customChoiceId);
			SurrogateObject surrogateObjSOLine = new SurrogateObject(this.soLineObjId);
			List<String> busSelect = new ArrayList<String>();
			busSelect.add("id");

			// Connect to put the prouct set and customer choice in reference
			// relationship that are being affected due to the change of
			// customer choices.
			ExpressionBuilder builderCat2 = new ExpressionBuilder();
			// Reads the type of the from-side object of Product Sample Order, reached through the
			// from-side object of the line's Sample Order Line relationship.
			builderCat2.to(SampleOrderConstants.REL_SAMPLE_ORDER_LINE).from().to(
					SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER).from().type();

			String currentType = surrogateObjSOLine.getData(builderCat2.toString());
			// Only a Product Set or Product Pack gets refresh references; for any other type the
			// task does nothing.
			if (SampleOrderConstants.TYPE_PRODUCT_SET.equals(currentType)
					|| SampleOrderConstants.TYPE_PRODUCT_PACK.equals(currentType)) {
				// connect the related objects to SO Line with reference relationship
				// to indicate that it needs refreshing provided that the Product
				// is a Product Set or Product Pack
				List<Map> relatedBltObjectsList = soObjCustomChoice.getRelatedObjects(
						StyleConstants.RELATIONSHIP_CHOICE_LIST + ","
								+ ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS,// relationship
																					// pattern
						StyleConstants.TYPE_CUSTOMER_CHOICE_ATTRIBUTES
								+ ","
								+ SampleOrderConstants.TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP,// object
																					// pattern
						true, // to direction
						true, // from direction
						2, // recursion level
						busSelect,// object selects
						null, // relationship selects
						"", // object where clause
						"", // relationship where
														// clause
						"", "", null);

				if (relatedBltObjectsList.size() > 0) {
					List<String> relatedBltObjectsIdsList = new ArrayList<String>();
					for (Iterator iterator = relatedBltObjectsList.iterator(); iterator.hasNext();) {
						Map m = (Map) iterator.next();
						String levelString = (String) m.get("level");
						// Only objects two levels from the customer choice are collected, each id
						// once.
						if ("2".equalsIgnoreCase(levelString)) {
							String objectId = (String) m.get("id");
							if (objectId != null && objectId.length() > 0
									&& !relatedBltObjectsIdsList.contains(objectId)){
								relatedBltObjectsIdsList.add(objectId);
							}
						}
					}

					// Each collected object is connected from the sample order line with Refresh
					// Reference, in one call.
					if(relatedBltObjectsIdsList!= null && relatedBltObjectsIdsList.size() > 0)
						surrogateObjSOLine.connectTo(
								SampleOrderConstants.REL_REFRESH_REFERENCE,
								relatedBltObjectsIdsList.toArray(new String[] {}));
				}
			}
		} catch (RuntimeException runtimeExp) {
			// Only the message is logged here, not the stack trace.
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, runtimeExp.getMessage());
			throw runtimeExp;
		} catch (Exception e) {
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.getMessage());
			throw new FrameworkException(e);
		}
		return 0;
	}
}
