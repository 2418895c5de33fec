package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.List;
import java.util.Map;

/**
 * Massage link for date icon click
 */
public class MassageTnAEventColumns implements DataMassagist<List<Map<String, ?>>> {

	private static final String MATCH_WITH_CLOSING_DAY_KEY = new ExpressionBuilder()
			.attribute(TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY).toString();
	private static final String NO_MATERIAL_FILTER = "*";

	private String linkHref;
	private boolean modMd;
	private String materialFilter;

	/**
	 * Get the link HREF
	 * 
	 * @return the linkHref
	 */
	public String getLinkHref() {
		return linkHref;
	}

	/**
	 * Sets the link HREF
	 * 
	 * @param linkHref
	 *            the linkHref to set
	 */
	public void setLinkHref(String linkHref) {
		this.linkHref = linkHref;
	}

	/**
	 * Gets the modMd flag
	 * 
	 * @return the modMd
	 */
	public boolean isModMd() {
		return modMd;
	}

	/**
	 * Sets the modMd flag
	 * 
	 * @param modMd
	 *            the modMd to set
	 */
	public void setModMd(boolean modMd) {
		this.modMd = modMd;
	}

	public String getMaterialFilter() {
		return materialFilter;
	}

	public void setMaterialFilter(String materialFilter) {
		this.materialFilter = materialFilter;
	}

	/**
	 * A row gets a link only when its match-with-closing-day attribute is the string "true" in any
	 * case. A missing or other value sets href to "". A null list counts as empty.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void massage(List<Map<String, ?>> data) {
		// massage href for each row
		for (int i = (data != null ? data.size() : 0) - 1; i >= 0; i--) {
			Map<String, ?> dataMap = data.get(i);
			boolean matchClosingDay = Boolean.parseBoolean((String) dataMap.get(MATCH_WITH_CLOSING_DAY_KEY));
			String objId = (String) dataMap.get("id");
			// linkHref is a format string that takes the row id first and the modMd flag second.
			// For example, "page?id=%s&md=%s" with id 1.2.3 gives "page?id=1.2.3&md=true".
			if (matchClosingDay) {
				((Map<String, String>) dataMap).put("href", String.format(linkHref, objId, modMd));
			} else {
				((Map<String, String>) dataMap).put("href", "");
			}
		}
	}
}
