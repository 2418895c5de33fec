/*
 * Builds a material type column for a table of assortment rows: each row of the Assortment BMC
 * detail type shows the localized name of its component's type, and every other row shows empty
 * text. prepareResultList first calls getBatchBMCResults, which gathers the ids of the detail rows
 * only and fetches their id and three type selects in a single call, keyed by id. It then walks
 * columnRowInfos in order, so the returned list has one map per row in the same positions. The
 * type shown is chosen from the derived, direct and base selects by the rules traced in
 * prepareResultList.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentBMCDetailMaterialType extends
		RetrieveTableColumnDataResultQuery {
	/**
	 * Select expressions for calculating the material type.
	 */
	private static final ExpressionBuilder SELECT_MATERIAL_TYPE = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type();

	/**
	 * Same path with ".derived" appended; used both as a select and as the key that reads its
	 * value back from each row map.
	 */
	private static final String SELECT_MATERIL_TYPE_DERIVED = new ExpressionBuilder(SELECT_MATERIAL_TYPE).
			toString().concat(".derived");

	/**
	 * Goes from the component's object back along the product EBOM relationship to the object on
	 * its from side and takes that object's type; only read when the direct type is the Part type.
	 */
	private static final String SELECT_MATERIL_TYPE_BASE = new ExpressionBuilder().
			from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().
			to(ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM).from().
			type().toString();


	/**
	 * Keys of each row's result map; in this class DISPLAY_TYPE is always set to TEXT.
	 */
	public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

	public static final String DISPLAY_TYPE = "DISPLAY_TYPE";

	public static final String TEXT = "TEXT";

	public static final String HTML = "HTML";

	/**
	 * Returns exactly one map per entry of columnRowInfos, in the same order, so each result lines
	 * up with its table row.
	 */
	protected List<Map<String, ?>> prepareResultList() {
		Map<String, Map<String, ?>> rawData = getBatchBMCResults();
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

		for (TableColumnRowInfo rowInfo : columnRowInfos) {
			String rowTypeName = rowInfo.getTypeName();
			String objectId = rowInfo.getObjectId();
			Map<String, String> map = new HashMap<String, String>();
			
			
			// Rows with no type or another type still get an entry with empty text, which keeps
			// the positions of later rows correct.
			if (rowTypeName == null
					|| !rowTypeName
							.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				map.put(DISPLAY_TYPE, TEXT);
				map.put(DISPLAY_VALUE, "");
				resultList.add(map);
				continue;
			}

			
			// Every detail-type row was put in the batch request, so its data is looked up here by
			// object id.
			Map<String, String> objMap = (Map<String, String>) rawData
					.get(objectId);

			String materialType = objMap.get(SELECT_MATERIL_TYPE_DERIVED);
			String details = objMap.get(SELECT_MATERIAL_TYPE + "");
			// Example: if the direct type equals the Part type, ignoring case, the derived type is
			// dropped and the base type found through the product EBOM path is used instead.
			if(!UIUtil.isNullOrEmpty(details) && details.equalsIgnoreCase(DomainConstants.TYPE_PART)){
				materialType = objMap.get(SELECT_MATERIL_TYPE_BASE + "");
				
			}

			// Language for the localized type name, read from the running context.
			String language = ArgsExtractHelper.getLanguageStr(RunningState
					.getContext());

			String type = "";
			try {

				// Trace: a derived type other than the documents type is kept; a derived type
				// equal to it is replaced by the direct type; an empty or null one falls back to
				// the direct type if that is present.
				if (materialType != null && materialType.length() > 0) {
					if(LUCConstants.TYPE_DOCUMENTS.equals(materialType)){
						materialType = details;
					}
				}else{
					if (details != null && details.length() > 0) {
						materialType = details;
					}
				}
				if (materialType != null && materialType.length() > 0) {
					// A null result from the lookup becomes an empty string, so DISPLAY_VALUE is
					// never null.
					type = UtilHelper.getI18nTypeStringResource(materialType,language);
				
					if (type == null) {
						type = "";
					}
				} else {
					type = "";
				}

				map.put(DISPLAY_TYPE, TEXT);
				map.put(DISPLAY_VALUE, type);
			} catch (RuntimeException ex) {
				LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
			} catch (Exception ex) {
				LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
			}
			resultList.add(map);

		}

		return resultList;
	}

	/**
	 * Fetches data only for detail-type rows and indexes each returned map by its "id" value; if
	 * an id appears twice, the later map replaces the earlier one.
	 */
	public Map<String, Map<String, ?>> getBatchBMCResults() {
		Map<String, Map<String, ?>> allRawRealtedData = new HashMap<String, Map<String, ?>>();
		List<String> busSelects = new ArrayList<String>();
		// "id" must be selected because it is the key the returned maps are stored under.
		busSelects.add("id");

		busSelects.add(SELECT_MATERIAL_TYPE.toString());
		busSelects.add(SELECT_MATERIL_TYPE_DERIVED);
		busSelects.add(SELECT_MATERIL_TYPE_BASE);
		List<String> selectedObjectIds = new ArrayList<String>();

		for (TableColumnRowInfo rowInfo : columnRowInfos) {
			String rowTypeName = rowInfo.getTypeName();
			String objectId = rowInfo.getObjectId();
			Map<String, String> map = new HashMap<String, String>();

			if (rowTypeName == null
					|| !rowTypeName
							.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				continue;
			}

			selectedObjectIds.add(objectId);

		}

		ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(selectedObjectIds
				.toArray(new String[0]));

		List<Map<String, String>> rawDataList = objInfoRetriever
					.getData(busSelects.toArray(new String[0]));

		for (Map<String, String> dataMap : rawDataList) {
			String objectId = dataMap.get("id");
			allRawRealtedData.put(objectId, dataMap);
		}
		return allRawRealtedData;

	}

}
