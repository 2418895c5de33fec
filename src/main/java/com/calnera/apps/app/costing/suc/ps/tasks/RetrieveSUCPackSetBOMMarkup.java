/*
 * For a product pack or set, collects the BOM markup revision pair of each sub-product and of the
 * pack or set itself. execute first checks the object's kind and returns null for anything else.
 * It lists the components through RetrieveSUCPackSetProductComponent and skips Jewelry types and
 * versions. For each remaining product, findMarkupObjectIds picks the latest markup revision and
 * the one in effect at refreshTimestamp. Results are SUCPackSetBOMMarkupInfo entries, with the
 * pack or set's own entry added last.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RetrieveSUCPackSetBOMMarkup implements DataAction{
	
	/**
	 * Comma-joined so a single kindof select is true when the object is either a pack or a set.
	 */
	private static final String TYPE_PRODUCT_PS = 
			SUCConstants.TYPE_PRODUCT_PACK + "," + SUCConstants.TYPE_PRODUCT_SET;
	/**
	 * Answers whether the object is a pack or a set; the key below answers only for a pack.
	 */
	private static final String PRODUCT_TYPE_KINDOF_SELECT_KEY = 
			new ExpressionBuilder().kindof(TYPE_PRODUCT_PS);
	private static final String PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY = 
			new ExpressionBuilder().kindof(SUCConstants.TYPE_PRODUCT_PACK);
	/**
	 * Must match the sub-product key selected by RetrieveSUCPackSetProductComponent, since rows
	 * from that query are read with this key.
	 */
	private static final String SUB_PRODUCT_OID_SELECT_KEY = 
			new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id().toString();
	/**
	 * The type string compared against TYPE_JEWELRY to exclude jewelry sub-products.
	 */
	private static final String SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY = 
			new ExpressionBuilder().type().toString() + ".derived";
	private static final String PRODUCT_VERSION_CONNECTED_SELECT_KEY =
			new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_IS_VERSION).toString();
	private static final String SYMBOLIC_TYPE_BOM_MARKUP = "type_BOMMarkup";
	private static final String TYPE_BOM_MARKUP = 
			PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_MARKUP);
	private static final String SYMBOLIC_TYPE_JEWELRY = "type_Jewelry";
	private static final String TYPE_JEWELRY = PropertyUtil.getSchemaProperty("type_Jewelry");
	
	private String productPSObjectId = null;
	/**
	 * Cut-off for choosing the effective markup revision. It must be non-null whenever a product
	 * has markups, or the comparison in findMarkupObjectIds fails.
	 */
	private Date refreshTimestamp;
	
	public RetrieveSUCPackSetBOMMarkup(String productPSObjectId, Date refreshTimestamp) {
		this.productPSObjectId = productPSObjectId;
		this.refreshTimestamp = refreshTimestamp;
	}
	
	private List<String> getProductSelectList() {
		List<String> selectList = new ArrayList<String>();
		selectList.add("id");
		selectList.add(SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY);
		selectList.add(PRODUCT_VERSION_CONNECTED_SELECT_KEY);
		return selectList;
	}
	
	@Override
	public Serializable execute() {
		SurrogateObject surrogateObject = new SurrogateObject(productPSObjectId);
		List<String> selectKeyList = new ArrayList<String>();
		selectKeyList.add(PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY);
		selectKeyList.add(PRODUCT_TYPE_KINDOF_SELECT_KEY);
		Map<String,String> typeKindOfProductsetAndPackResult = 
				surrogateObject.getData(selectKeyList);
		
		// Boolean.parseBoolean yields false for null or any text other than "true", so a missing
		// answer is treated as not a pack or set, and null is returned.
		boolean isProductPS = Boolean.parseBoolean(
				typeKindOfProductsetAndPackResult.get(PRODUCT_TYPE_KINDOF_SELECT_KEY));
		boolean isPack = Boolean.parseBoolean(
				typeKindOfProductsetAndPackResult.get(PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY));
		if (isProductPS) {
			RetrieveSUCPackSetProductComponent retrieveSUCPackSetProductComponent = 
					new RetrieveSUCPackSetProductComponent(productPSObjectId);
			List<Map> styleProductComponentList = 
					(List<Map>)retrieveSUCPackSetProductComponent.execute();
			List<SUCPackSetBOMMarkupInfo> objectIdsList = new ArrayList<SUCPackSetBOMMarkupInfo>();
			HashSet<String> productIds = new HashSet<String>();
			for (Map map : styleProductComponentList) {
				String productObjectId = (String)map.get(SUB_PRODUCT_OID_SELECT_KEY);
				boolean addResult = true;
				// Duplicates are skipped only for packs. A set that lists the same product twice
				// gets two identical entries.
				if (isPack) {
					addResult = productIds.add(productObjectId);
				}
				if (!addResult) {
					continue;
				}
				SurrogateObject sub_surrogateObject = 
						new SurrogateObject(productObjectId);
				Map sub_map = sub_surrogateObject.getData(getProductSelectList());
				String productType = (String)sub_map.get(SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY);
				boolean isVersion = Boolean.parseBoolean((String)sub_map.get(PRODUCT_VERSION_CONNECTED_SELECT_KEY));
				//sub product does NOT have Bom Markup if the product is type of "Jewelry" or a version
				if (productType.equals(TYPE_JEWELRY) || isVersion) {
					continue;
				}
				// Null means the id was empty or no markup exists, and that product is left out of
				// the result.
				SUCPackSetBOMMarkupInfo subMarkupInfo = findMarkupObjectIds(productObjectId);
				if (subMarkupInfo != null) {
					objectIdsList.add(subMarkupInfo);
				}
			}
			// The pack or set's own markup is appended after all its sub-products.
			SUCPackSetBOMMarkupInfo markupInfo = findMarkupObjectIds(productPSObjectId);
			if (markupInfo != null) {
				objectIdsList.add(markupInfo);
			}
			return (Serializable) objectIdsList;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null for an empty id or a product without markups. Otherwise it pairs the
	 * first-ranked revision's id with the highest revision originated before refreshTimestamp.
	 */
	private SUCPackSetBOMMarkupInfo findMarkupObjectIds(String productObjectId) {
		if (productObjectId == null || productObjectId.length() <= 0) {
			return null;
		} else {
			List<Map<String, String>> list = getBOMMarkupList(productObjectId); 
			if (list == null || list.size() == 0) {
				return null;
			}else {
				TranslationFieldInfo translation = new TranslationFieldInfo();
				// Revisions are converted to integers before sorting so they compare numerically;
				// as text, "10" would sort before "9".
				translation.addColumns(Integer.class, new String[] {  "revision" });
				list = Collections.toTranslatedMapList(list, translation);
				// Index 0 is then taken as the latest revision, so this sort is relied on to put
				// the highest revision first.
				Collections.sort(list, false, new String[] { "revision" });
				list = Collections.toStringMapList(list);
				
				String latestRevisionMarkupObjectId = list.get(0).get("id");
				String purchaseRevisionMarkupObjId = "";
				// Each "originated" value must match the eMatrix date format in US locale. A
				// mismatch becomes a FrameworkException.
				final SimpleDateFormat DATE_FORMAT =
						new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);
				int size = list.size();
				Date originatedDate;
				try {
					// Walks from the highest revision down and stops at the first one originated
					// strictly before refreshTimestamp. Example: revisions 3, 2, 1 originated at
					// t3 > t2 > t1, with the timestamp between t2 and t3, pick revision 2.
					for(int i=0;i<size;i++) {
						Map markupMap = (Map) list.get(i);
						originatedDate = DATE_FORMAT.parse((String) markupMap.get("originated"));
						if(refreshTimestamp.after(originatedDate)) {
							purchaseRevisionMarkupObjId = (String) markupMap.get("id");
							break;
						}
					}
				} catch (ParseException e) {
					throw new FrameworkException(e);
				}
				// No revision predates the timestamp. With three or more markups the
				// second-to-last row is used; with two or one, the last row, which for two is also
				// index 1.
				if ((purchaseRevisionMarkupObjId == null) || (purchaseRevisionMarkupObjId.equals("")) || (purchaseRevisionMarkupObjId.equals("null"))) {
					if (list.size() > 2)
						purchaseRevisionMarkupObjId = (String) ((Map) list.get(size - 2)).get("id");
					else {
						purchaseRevisionMarkupObjId = (String) ((Map) list.get(size - 1)).get("id");
					}
				}
				return new SUCPackSetBOMMarkupInfo(productObjectId,purchaseRevisionMarkupObjId,latestRevisionMarkupObjectId);
			}
		}
	}
	
	/**
	 * Finds BOM markup objects whose BOM markup relationship comes from the given object,
	 * selecting the id, originated and revision keys read above.
	 */
	private List<Map<String,String>> getBOMMarkupList(String objectId) {
		ExpressionBuilder expBuilder = new ExpressionBuilder();
		expBuilder.to(StyleConstants.REL_BOM_MARKUP).from().id();
		FilterCondition condition = new FilterCondition(expBuilder.toString(),ConditionOperator.EQUAL,objectId);
		FindObject findFashionBOM = new FindObject();
		findFashionBOM.setType(TYPE_BOM_MARKUP);
		findFashionBOM.setSelectableItems(getMarkupSelectList());
		findFashionBOM.setWhereCondition(condition.toString());
		return findFashionBOM.getSelectableResults();
	}
	
	private String [] getMarkupSelectList() {
		return new String[] { 
				"id",
				"originated",
				"revision",
		};
	}
	
}
