package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helper class for Assortment
 */
public class GetActiveBMCAssortmentLineData {

	/**
	 * Set from the id argument or from the detail's object id; the empty default is always
	 * replaced by either constructor.
	 */
	private String assortmentBMCDetailID = "";

	private List<String> objSelect;

	private AssortmentBMCDetail objAssortmentBMCDetail = null;

	private String bmcAssortmentLineId;
	private Map<String,String> bmcAssortmentLineMap;

	/**
	 * @return the objSelect
	 */
	public List<String> getObjSelect() {
		return objSelect;
	}

	/**
	 * @return the bMCAssortmentLineMap
	 */
	public Map<String, String> getBMCAssortmentLineMap() {
		return bmcAssortmentLineMap;
	}
	
	/**
	 * Constructor
	 * @param id
	 * 			The id of the AssortmentDetail object
	 * @param objSelect
	 * 			The list of selects to be applied
	 */
	public GetActiveBMCAssortmentLineData(String id, List<String> objSelect) {
		assortmentBMCDetailID = id;
		objAssortmentBMCDetail = new AssortmentBMCDetail(assortmentBMCDetailID);
		this.objSelect = objSelect;
		// Data is fetched eagerly, so the map reflects the line as it stood when this object was
		// built.
		getData();
	}


	/**
	 * Constructor
	 * @param assortmentBMCDetail
	 * 			The Assortment BMC Detail object
	 * @param objSelect
	 * 			The list of selects to be applied 
	 */
	public GetActiveBMCAssortmentLineData(AssortmentBMCDetail assortmentBMCDetail, List<String> objSelect) {
		objAssortmentBMCDetail = assortmentBMCDetail;
		assortmentBMCDetailID = assortmentBMCDetail.getObjectId();
		this.objSelect = objSelect;
		getData();
	}
	
	/**
	 * Returns the AssortmentBMCDetail ID
	 * @return
	 * 			The AssortmentBMCDetailID
	 */
	public String getAssortmentBMCDetailID() {
		return assortmentBMCDetailID;
	}

	/**
	 * Set the ID of the AssortmentBMCDetail
	 * @param assortmentBMCDetailID
	 * 			The ID to be set
	 */
	public void setAssortmentBMCDetailID(String assortmentBMCDetailID) {
		// Changing the id afterwards does not refetch data or replace objAssortmentBMCDetail.
		this.assortmentBMCDetailID = assortmentBMCDetailID;
	}

	private void getData() {
		// With null selects only "id" is fetched. A caller-supplied list without "id" leaves
		// bmcAssortmentLineId null.
		if (objSelect == null) {
			objSelect = new ArrayList<String>();
			objSelect.add("id");
		}

		bmcAssortmentLineMap = objAssortmentBMCDetail.getBMCAssortmentLine(objSelect, null);

		// A null map leaves bmcAssortmentLineId null as well.
		if (bmcAssortmentLineMap != null) {
			bmcAssortmentLineId = bmcAssortmentLineMap.get("id");
		}

	}

	/**
	 * @return the bmcAssortmentLineId
	 */
	public String getBmcAssortmentLineId() {
		return bmcAssortmentLineId;
	}
}
