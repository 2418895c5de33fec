package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>UpdateTnATemplateBrand</code> class updates the Brands a Template is
 * associated with.
 *
 */
public class UpdateTnATemplateBrand extends AbstractSuperUserBusinessProcessAction
 {
	/** Symbolic value representing the separator (,) for Brand(s) Ids string. */
	private String separator = ",";

	/** The Business Object for which the action is performed. */
	private SurrogateObject businessObject = null;

	/** Old Brand Ids. */
	private String oldBrandIds = null;

	/** New Brand Ids. */
	private String newBrandIds = null;

	/**
	 * Getter for the Business Object
	 *
	 * @return Business Object.
	 */
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	/**
	 * Sets the business object.
	 *
	 * @param businessObject
	 *            The Business Object for which the action is performed.
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * Getter for the old Brand Ids.
	 *
	 * @return the old BrandIds - Brand Ids (,) separated.
	 */
	public String getOldBrandIds() {
		return oldBrandIds;
	}

	/**
	 * Sets the old Brand Ids.
	 *
	 * @param oldBrandIds
	 *            the Brand Ids (,) separated.
	 */
	public void setOldBrandIds(String oldBrandIds) {
		this.oldBrandIds = oldBrandIds;
	}

	/**
	 * Getter for the New Brand Ids.
	 *
	 * @return the New BrandIds - Brand Ids(,) separated.
	 */
	public String getNewBrandIds() {
		return newBrandIds;
	}

	/**
	 * Sets the New Brand Ids.
	 *
	 * @param newBrandIds
	 *            the New Brand Ids - Brand Ids(,) separated.
	 */
	public void setNewBrandIds(String newBrandIds) {
		this.newBrandIds = newBrandIds;
	}

	/**
	 *
	 * Updates the Brand(s) associated with the Template
	 *
	 * @return Response for success, so that Business Process component can
	 *         proceed further.
	 */
	@Override
	public Response doAction() {

		// Nothing to do when no new id string was given, or when both are non-empty and identical.
		// An empty string on either side, or null old ids, still runs the sync below.
		if (getNewBrandIds() == null
				|| (oldBrandIds != null && newBrandIds.length() > 0 && oldBrandIds.length() > 0 && newBrandIds.equals(oldBrandIds))) {
			return Response.SUCCESS;
		}

		// The new ids are split on the comma separator, so "a,b" gives ["a","b"]. An empty string
		// gives [""].
		String[] ids = getNewBrandIds().split(separator);

		List<String> newList = new ArrayList<String>(Arrays.asList(ids));

		List<String> busSel = new ArrayList<String>();
		busSel.add("id");

		List<String> relSel = new ArrayList<String>();
		relSel.add("id[connection]");

		// Reads the companies already connected through the template brand relationship, one level
		// deep. Each row carries the company id and the id of the connection itself.
		List connectedCo = getBusinessObject().getRelatedObjects(TnAConsts.REL_TNA_TEMPLATE_BRAND,
				TnAConstants.TYPE_COMPANY, false, true, 1, busSel, relSel, "", "");
		Iterator itr = connectedCo.iterator();
		List temp = new ArrayList<String>();
		List relIds = new ArrayList<String>();
		Map map;
		String id;
		while (itr.hasNext()) {
			map = (Map) itr.next();
			id = (String) map.get("id");
			// A connected company that is also in the new list is kept. For any other connected
			// company, its connection id is collected for removal.
			if (newList.contains(id))
				temp.add(id);
			else
				relIds.add((String) map.get("id[connection]"));
		}

		if (temp.size() > 0) {
			// After this, newList holds only the ids that still need a new connection.
			newList.removeAll(temp);
		}

		if (relIds.size() > 0) {
			SurrogateRelationship.disconnect((String[]) relIds.toArray(new String[] {}));
		}

		if (newList.size() > 0) {
			String firstId = newList.get(0);
			// An empty first id means the new-ids string was empty, giving [""]. In that case
			// nothing is connected, and only the disconnects above take effect.
			if (firstId.length() > 0) {
				getBusinessObject().connectTo(TnAConsts.REL_TNA_TEMPLATE_BRAND, newList.toArray(new String[] {}));
			}
		}

		return Response.SUCCESS;
	}
}
