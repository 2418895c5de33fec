package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to get Actual date of Demand lines.
 */
public class RetrieveBMCDemandLineActualDateQuery extends BaseObjectQuery
{
	/**
	 * TnA object whose related BMC line versions are looked up; execute() needs it set first.
	 */
	private String objectId;
	/**
	 * Maps a version's current state to the originated date of the version after it. The first
	 * entry for a state is kept.
	 */
	private Map<String,String> data = new HashMap<String,String>();

	public RetrieveBMCDemandLineActualDateQuery() {
		super();
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	* This method calculates actual date of all demand lines 
	* related to the TnA.
	* Related BMC line is got by using TnA.
	* All versions of that BMC line are got and ordered by revision.
	* For each version, the next version's originated date 
	* is stored as the actual date, keyed by the version's current state.
	*/
	protected Serializable execute()
	{
		List bmcList = new ArrayList();
		// get related BMC
		AssortmentTnAMaterialDetail assortTnA = new AssortmentTnAMaterialDetail(objectId);
		List relatedBMCs = assortTnA.getAssortmentTnABMCDetail(SelectableList.SELECT_OBJECT, null);
		// Only the first related BMC is used. With none, the empty list is returned and no actual
		// dates are recorded.
		if(relatedBMCs.size() >0) {
			Map bmcData = (Map)relatedBMCs.get(0);
			String bmcId= (String)bmcData.get("id");

			//get the BMC lines related to the BMC
			AssortmentBMCDetail bmc = new AssortmentBMCDetail(bmcId);
			bmcList = bmc.getRelatedObjects(BMMConsts.REL_BMC_ASSORTMENT_LINE, BMMConsts.TYPE_BMC_ASSORTMENT_LINE, true, false, 
								1,SelectableList.SELECT_OBJECT,null,"","");
			// get the first BMC line
			if(bmcList.size() > 0) {
				// Only the first line's name is used; every version of that line is then found by
				// that name.
				String lineName = (String)((Map)bmcList.get(0)).get("name");
				FindObject find = new FindObject();
				find.setName(lineName);
				find.setType(BMMConsts.TYPE_BMC_ASSORTMENT_LINE);
				find.setSelectableItems(new String[]{"current","revision","originated"});
				//get all the versions of the line using the bmc line name
				bmcList = find.getSelectableResults();
			}

			int size = bmcList.size();
			// Revisions are converted to Integer before sorting so that "10" sorts after "9"
			// rather than between "1" and "2".
			if(size > 1) {
				TranslationFieldInfo fInfo = new TranslationFieldInfo();
				fInfo.addColumns(Integer.class, new String[]{"revision"});
				//Convert revision to Integer
				List translatedBMCList = Collections.toTranslatedMapList(bmcList, fInfo);
				Collections.sort(translatedBMCList, true, new String[]{"revision"});
				bmcList = Collections.toStringMapList(translatedBMCList);
			}

			// The last version has no successor and never adds an entry.
			for(int i=0; i < size; i++) {
				String current= (String)((Map)bmcList.get(i)).get("current");
				// Once a state has an entry, later versions in the same state are skipped.
				if(data.containsKey(current) == false && (i < size -1)) {
					String originated = (String)((Map)bmcList.get(i+1)).get("originated");
					MatrixDateFormat df = new MatrixDateFormat();
					try {
						// Parsing and reformatting normalises the date. A parse failure is logged
						// and leaves that state without an entry; the loop still continues.
						Date originatedDate = df.parse(originated);
						String actualDate = df.formatDate(originatedDate);
						data.put(current,actualDate);
					}
					catch(java.text.ParseException e) {
						LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
					}					
				}
			}
		}
		// Returns the version list, not the dates; dates are read through getActualDate().
		return (Serializable)bmcList;
	}

	public String getActualDate(String bmcLineId) {
		return data.get(bmcLineId);
	}
}
