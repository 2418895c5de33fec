package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * ProductVariant answers the Manufacturing calls for a product variant. Breakdowns and where-used
 * are refused, and the plan lists are read through a ManufacturingPlan opened on this variant's
 * id.
 */
public class ProductVariant extends ProductLineCommon implements Manufacturing {
	private Manufacturing manufacturing;
	private ProductVariant productVariant;

	/**
	 * Constructor
	 * @throws Exception if operation fails
	 */
	public ProductVariant() throws Exception 
    {
        super();
    }

	 /**
     * Constructor
     * @throws Exception if operation fails
     */
    public ProductVariant(String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructor
     * @throws Exception if operation fails
     */
    public ProductVariant(BusinessObject obj) throws Exception
    {
        super(obj);
    }

    /**
     * Constructor
     * @param decoratedOIDParm decorated id of the Product Variant
     * @throws Exception if operation fails
     */
    public ProductVariant(DecoratedOid decoratedOIDParm) throws Exception
    {
        super(decoratedOIDParm.getOID());
    }

	/**
	 * Not supported for a Product Variant; breakdowns are only available
	 * in the context of a Manufacturing Plan.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param  objectSelects a StringList specifying the object selectables
	 * @param  relationshipSelects a StringList specifying the relationship selectables
	 * @param recurseLevel
	 *            depth to expand
	 * @param limit
	 *            limit of number of objects to be fetched
	 * @return never returns normally
	 * @throws Exception always
	 */
	@Override
	public MapList getManufacturingPlanBreakdowns(Context context, StringList objectSelects, StringList relationshipSelects,
			int recurseLevel, int limit) throws Exception {
		throw new FrameworkException(
				"Manufacturing Plan Breakdown can be done only in the context of Manufacturing Plan");
	}

	/**
	 * Not supported for a Product Variant; where used is only available
	 * in the context of a Manufacturing Plan.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param  objectSelects a StringList specifying the object selectables
	 * @param  relationshipSelects a StringList specifying the relationship selectables
	 * @param recurseLevel
	 *            depth to expand
	 * @param limit
	 *            limit of number of objects to be fetched
	 * @return never returns normally
	 * @throws Exception always
	 */
	@Override
	public MapList getManufacturingPlanWhereUsed(Context context, StringList objectSelects, StringList relationshipSelects,
			int recurseLevel, int limit) throws Exception {
		throw new FrameworkException(
				"Manufacturing Plan Where Used can be done only in the context of Manufacturing Plan");
	}

	/**
	 * Gets the list of all the manufacturing plans that are related to the product variant.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return MapList
	 * @throws Exception
	 */
	@Override
	public MapList getManufacturingPlans(Context context, StringList objectSelects, StringList relationshipSelects,
			int recurseLevel, int limit) throws Exception {
		// This variant's id is used to open the ManufacturingPlan. The caller's objectSelects,
		// relationshipSelects, recurseLevel and limit are all forwarded.
		ManufacturingPlan manufacturingPlan = new ManufacturingPlan(getId());
		MapList manufacturingPlanList = manufacturingPlan.getManufacturingPlans(context, objectSelects,
				relationshipSelects, recurseLevel, limit);
		return manufacturingPlanList;
	}

    @Override
    public MapList getArchivedManufacturingPlan(Context context, StringList objectSelects,
			StringList relationshipSelects, int recurseLevel, int limit) throws Exception {
		// As in getManufacturingPlans, the caller's selects, recurseLevel and limit are all
		// forwarded.
		ManufacturingPlan manufacturingPlan = new ManufacturingPlan(getId());
		MapList manufacturingPlanList = manufacturingPlan.getArchivedManufacturingPlan(context, objectSelects,
				relationshipSelects, recurseLevel, limit);
		return manufacturingPlanList;
	}
	
	/*
	 * Not implemented for a Product Variant; always returns null.
	 */
	@Override
	public String createManufacturingPlan(Context context, String defaultType, String name, String policy,
			String vault, String owner, String accessValue, String accessChecks, HashMap mplAttr, String id_2)
			throws Exception {
		return null;
	}


}
