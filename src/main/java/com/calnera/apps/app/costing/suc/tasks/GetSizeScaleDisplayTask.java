/*
 * Works out which size scale name to show for a field, starting from the request's values and
 * falling back to object lookups. A candidate object id comes from one of three sources, tried in
 * order. The first is the text before '~' in the request's actual value. The next is an mcId. The
 * last is an object id: a supplier-unit-cost object is followed to its measurement chart or its
 * product set, and a product-set object is used as it is. The product-sizes relationship then
 * gives the name, and any path that finds nothing returns an empty string.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The <code>GetSizeScaleDisplayTask</code> class represents the Get Size Scale Display
 * task.
 */
public class GetSizeScaleDisplayTask implements Task<String> {

	private static final String VALUE_KEY  = "fieldValueActual";
	private static final String DISPLAY_KEY  = "fieldValueDisplay";
	private static final String MC_KEY  = "mcId";
	private ProgramMap programMap = null;
	
	/**
	 * Constructs a new <code>GetSizeScaleDisplayTask</code> object.
	 * 
	 * @param programMap The program parameters.
	 */
	public GetSizeScaleDisplayTask(ProgramMap programMap) {
		
		this.programMap = programMap;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public String execute() {

		// Stays empty until a lookup succeeds, so each early return below yields an empty string.
		String scaleName  = "";
		String scaleActualValue  = "";
		String scaleDisplayValue  = "";
		String actualValue  = "";
		String productSetId  = "";
		String objeceId = "";
		SurrogateObject productSet  = null;
		boolean productSetFound  = false;
		int delimiterIndex = -1;
		
		// A missing request map is allowed; the request reads are then skipped and only
		// program-map keys are used.
		Map requestValues = (Map)programMap.get("requestMap");
		
		if ( requestValues != null ) {
			scaleActualValue = (String) requestValues.get(VALUE_KEY);
			scaleDisplayValue = (String) requestValues.get(DISPLAY_KEY);
			
			// A wildcard actual value counts as no value, so the fallbacks below take over.
			if ("*".equals(scaleActualValue)) {
                scaleActualValue = "";
			}
		}
		if ( scaleActualValue != null && scaleActualValue.length() > 0 ) {
			// Only the part before the first '~' is kept, for example "abc~Medium" gives "abc"; a
			// prefix that trims to one character or less is dropped.
			delimiterIndex = scaleActualValue.indexOf('~');
			if ( delimiterIndex >= 0 ) {
				actualValue = scaleActualValue.substring(0, delimiterIndex);
				if (actualValue.trim().length() <= 1) {
					actualValue = "";
				}
			} else {
				actualValue = scaleActualValue.trim();
			}
		}

		// Any candidate that trims to one character or less, such as " x", is treated as absent.
		if (actualValue == null || actualValue.trim().length() <= 1) {
			actualValue = "";
		}

		if ( actualValue == null || actualValue.length() == 0 ) {
			String mcId = (String) programMap.get(MC_KEY);
			if ( mcId == null || mcId.length() == 0 ) {
				// The mcId of the request map is read only when the program map holds none.
				if ( requestValues != null ) {
					mcId = (String) requestValues.get(MC_KEY);
				}
			}
			if (mcId != null && mcId.length() > 0 ) {
				actualValue = mcId;
			}
		}
		
		// Last fallback: objectId from the program map, else from the request map; with neither,
		// the empty name is returned.
		if ( actualValue == null || actualValue.length() == 0 ) {
			objeceId = (String)programMap.get("objectId");
			if ( objeceId == null || objeceId.length() == 0 ) {
				if ( requestValues != null ) {
					objeceId = (String) requestValues.get("objectId");
				}
				if ( objeceId == null || objeceId.length() == 0 ) {
					return scaleName;
				}
			}

			SurrogateObject currentCostingObject = new SurrogateObject(objeceId);
			// For a supplier-unit-cost object all expressions are read in one getData call. The
			// measurement chart id reached through the selected size is preferred. The related
			// product is used only when that id is empty, and only if it is a product set.
			if ( currentCostingObject.isKindOf(SUCConstants.TYPE_SUPPLIER_UNIT_COST)) {
				ExpressionBuilder builder = new ExpressionBuilder();
				String expProductSet = builder.from(SUCConstants.REL_SELECTED_SIZE).to()
		               .from(SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART).to()
		               .id().toString();
				
				builder = new ExpressionBuilder();
				String expSizes = builder.from(SUCConstants.REL_SELECTED_SIZE).to()
									.attribute(SUCConstants.ATTR_CURRENT_SIZES);

				builder = new ExpressionBuilder();
				String expProductSetByProduct = builder.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from()
									.id().toString();

				List<String> attrList = new ArrayList<String>();
				attrList.add(expProductSetByProduct);
				attrList.add(expProductSet);
				attrList.add(expSizes);

				Map result = currentCostingObject.getData(attrList);
				actualValue = (String) result.get(expProductSet);
				if ( actualValue == null || actualValue.length() == 0 ) {
					productSetId = (String) result.get(expProductSetByProduct);
					if ( productSetId == null || productSetId.length() == 0 ) {
						return scaleName;
					}
					productSet = new SurrogateObject(productSetId);
					productSetFound = productSet.isKindOf(SUCConstants.TYPE_PRODUCT_SET);
				}
			} else {
				// Any other object counts only if it is itself a product set; otherwise
				// productSetFound stays false and actualValue stays empty.
				productSetFound = currentCostingObject.isKindOf(SUCConstants.TYPE_PRODUCT_SET);
				if ( productSetFound ) {
					productSet = currentCostingObject;
				}
			}
		}

		// Without a product set, actualValue is looked up only if the request carried an actual or
		// a display scale value; otherwise an empty name is returned even when the measurement
		// chart gave an id.
		if ( !productSetFound ) {
			 //Not product set
			if (((scaleActualValue == null || scaleActualValue.length() == 0) && (scaleDisplayValue == null || scaleDisplayValue.length() == 0))) {
				return scaleName;
			} else {
				if ( actualValue != null && actualValue.length() > 0 ) {
					SurrogateObject productSetObject = new SurrogateObject(actualValue);
					ExpressionBuilder builder = new ExpressionBuilder();
					String expSizeScale  = builder.from(SUCConstants.REL_PRODUCT_SIZES).to()
												.name().toString();
					scaleName = productSetObject.getData(expSizeScale);
					// Turns a null name into an empty string, so this path never returns null.
					if ( scaleName == null ) {
						scaleName = "";
					}
				}
			}
		} else {
			//Product set
			if ( productSet == null ) {
				return scaleName;
			}
			ExpressionBuilder builder = new ExpressionBuilder();
			String expSizeScale  = builder.from(SUCConstants.REL_PRODUCT_SIZES).to()
										.name().toString();
			scaleName = productSet.getData(expSizeScale);
			if ( scaleName == null ) {
				scaleName = "";
			}
		}
		return scaleName;
	}
}
