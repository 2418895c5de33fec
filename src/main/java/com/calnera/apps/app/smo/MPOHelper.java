/*
 * Static helpers with no shared state. One walks from a material to the sample material orders
 * linked to it through the ordered-sample-material relationship. The other two build localized
 * text that ends with a closing quote and an img end tag.
 */
package com.calnera.apps.app.smo;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Helpers for sample material orders (material purchase orders).
 */
public class MPOHelper {

	/**
	 * The sample material orders that ordered the given material (alternate sources for it).
	 *
	 * @param context the user context
	 * @param materialId id of the material (fabric or trim)
	 * @param objectSelects selects of each order
	 * @param objectWhere where clause on the orders, may be null or empty
	 * @return one map per order
	 */
	public static MapList getMaterialAlternateSourceSMO(Context context, String materialId, StringList objectSelects,
			String objectWhere) throws Exception {
		DomainObject material = DomainObject.newInstance(context, materialId);
		// The two booleans choose which end of the relationship is followed, and the 1 limits the
		// walk to orders directly connected to the material. A null where clause is passed as an
		// empty string.
		return material.getRelatedObjects(context, MPOConstants.REL_ORDERED_SAMPLE_MATERIAL,
				MPOConstants.TYPE_MATERIAL_PURCHASE_ORDER, true, false, 1, objectSelects, null,
				objectWhere == null ? "" : objectWhere, "", null, null, null);
	}

	/** Title of the green status icon, closing its img tag. */
	public static String getGreenImageAltText(Context context) throws Exception {
		// The text ends with a quote and an img end tag, so the caller's markup must already have
		// opened an img element and left an attribute quote open for it.
		return (new StringBuilder(EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(),
				"emxApparel.Common.True"))).append("\"></img>").toString();
	}

	/** Title of the red status icon, closing its img tag. */
	public static String getRedImageAltText(Context context) throws Exception {
		// Built the same way as the green text, but from the False resource key.
		return (new StringBuilder(EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(),
				"emxApparel.Common.False"))).append("\"></img>").toString();
	}
}
