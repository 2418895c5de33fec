package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The upper-case public fields are per-instance mutable state, not constants. Each instance starts
 * with empty strings, null collections and false flags.
 */
public class ComponentFeature extends ProductLineCommon implements Component {

	public String FEATURE_LIST_OBJ_ID = "";
	public StringList FTR_ATT_NAME_LIST = null;
	public StringList FTR_LIST_ATT_NAME_LIST = null;
	public Map FL_REL_ATT_NAME_MAP = null;
	public Map PFL_REL_ATT_NAME_MAP = null;
	public StringList PRODUCT_FEATURE_LIST_REL_IDS = null;
	public MapList CHILD_DESIGN_VARIANT_LIST = null;
	public MapList PARENT_DESIGN_VARIANT_LIST = null;
	public boolean REMOVE_DESIGN_VARIANT_ON_PARENT = false;
	public String EFFECTIVITY_CONDITION = "";
	public boolean MAKE_DESIGN_VARIANT_ACTIVE_ON_PARENT = false;
	public boolean MAKE_DESIGN_VARIANT_INACTIVE_ON_PARENT = false;
	public String PARENT_DESIGN_VARIANT_REL_ID = "";

	/**
	 * Default constructor.
	 *
	 * @throws Exception
	 *             if the operation fails
	 */
	public ComponentFeature() throws Exception {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param busObj
	 *            a matrix.db.BusinessObject object
	 * @throws FrameworkException
	 *             if the operation fails
	 */
	public ComponentFeature(final BusinessObject busObj) throws FrameworkException {
		super(busObj);
	}

	/**
	 * Constructor.
	 *
	 * @param oid
	 *            DecoratedOid
	 * @throws Exception
	 *             if the operation fails
	 */
	public ComponentFeature(final DecoratedOid oid) throws Exception {
		super(oid);
	}

	/**
	 * Constructor.
	 *
	 * @param oid
	 *            String that represents object id
	 * @throws Exception
	 *             if the operation fails
	 */
	public ComponentFeature(final String oid) throws Exception {
		super(oid);
	}

	/**
	 * Returns the logical feature structure of this object, defaulting the type and relationship patterns to logical
	 * features when they are empty.
	 */
	public MapList getLogicalFeatureStructure(Context context, String strObjectPattern, String strRelationshipPattern,
			StringList strListObjSelects, StringList strListRelSelects, boolean blnGetTo, boolean blnGetFrom,
			int nRecurseToLevel, int nObjectLimit, String strBusWhere, String strRelWhere, short rtnType, String filter)
			throws FrameworkException {
		MapList mapList = null;
		try {
			// The expansion starts from this object's id, which is handed to a new
			// ConfigurationUtil rather than traversed through this instance.
			String strObjectId = this.getId();
			// A null or empty pattern falls back to logical features. Any other pattern passes
			// through unchanged, so callers can widen or narrow the expansion.
			if (strObjectPattern == null || strObjectPattern.equals("")) {
				strObjectPattern = ConfigurationConstants.TYPE_LOGICAL_FEATURE;
			}

			if (strRelationshipPattern == null || strRelationshipPattern.equals("")) {
				strRelationshipPattern = ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES;
			}

			ConfigurationUtil obConfigUtil = new ConfigurationUtil(strObjectId);
			mapList = obConfigUtil.getObjectStructure(context, strObjectPattern, strRelationshipPattern, strListObjSelects,
					strListRelSelects, blnGetTo, blnGetFrom, nRecurseToLevel, nObjectLimit, strBusWhere, strRelWhere,
					rtnType, filter);
		} catch (Exception exp) {
			// Any failure, including in the id lookup, is rethrown as a FrameworkException
			// carrying only the message. The cause and its stack trace are not kept.
			throw new FrameworkException(exp.getMessage());
		}
		return mapList;
	}
}
