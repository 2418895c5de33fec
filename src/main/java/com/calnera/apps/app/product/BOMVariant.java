package com.calnera.apps.app.product;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.ApparelBOM;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Wraps one BOM variant object. The variant object, product id, variation info and variant flag
 * are each looked up once and cached on this instance, so one instance should not be reused after
 * the variant's connections change.
 */
public class BOMVariant {
	
	/*
	 * Keys of the variant info map
	 */
	public static final String CHANNEL_LIST = "channelList";
	public static final String CC_LIST = "ccList";
	public static final String SIZE_LIST = "sizeList";
	
	
	/**
	 * Selects the id of the object on the from side of the BOM Variant relationship that points to
	 * the variant. That object is the product the variant belongs to.
	 */
	private static final String SELECT_PRODUCT_ID = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT)
																			.from().id().toString();

	/**
	 * Until this holds an id, getVariantId, getVariantObj and everything built on them throw
	 * FrameworkException.
	 */
	private String variantId = null;
	private String productId = null;
	private Map<String, List<String>> variantInfoMap = null;
	private DomainObject variantObj = null;
	/**
	 * Only a true result is cached. A false result is queried again on every call to
	 * isVariant(Context).
	 */
	private boolean isVariant = false;

	/**
	 * A variant known by the id of its object.
	 * @param variantId id of the variant object
	 */
	public BOMVariant(String variantId) {
		this.variantId = variantId;
	}

	//Setter and Getter for the variantObject
	/**
	 * Returns the variant object, creating it from the variant id on first use
	 * @param context matrix context
	 * @return DomainObject of the variant
	 * @throws Exception
	 * @throws FrameworkException when the variant id is null
	 */
	public DomainObject getVariantObj(Context context) throws FrameworkException, Exception {
		// Built once from the variant id and then reused. A null id makes getVariantId throw
		// before any DomainObject is created.
		if (variantObj == null) {
			setVariantObj(context, new DomainObject(getVariantId(context)));
		}
		return variantObj;
	}

	/**
	 * sets the variant object
	 * @param variantObj
	 */
	private void setVariantObj(Context context, DomainObject variantObj) {
		this.variantObj = variantObj;
	}

	//Setter and Getter for the variantId
	/**
	 * Method gets the variantId
	 * @param context matrix context
	 * @return String variant id
	 */
	public String getVariantId(Context context) throws FrameworkException {
		if (variantId == null) {
			throw new FrameworkException("Variant id can not be null");
		}
		return variantId;
	}

	//Setter and Getter for the productId

	/**
	 * Returns the productid associated to the variant
	 * @param context matrix context
	 * @return String product id
	 * @throws Exception
	 * @throws FrameworkException when the variant id is null
	 */
	public String getProductId(Context context) throws FrameworkException, Exception {
		// A null result from getInfo is not cached, so the lookup repeats on the next call.
		if (productId == null) {
			//Read the product id from the product the variant is connected to
			setProductId(context, getVariantObj(context).getInfo(context, SELECT_PRODUCT_ID));
		}
		return productId;
	}

	/**
	 * sets the productId attribute
	 * @param productId
	 */
	private void setProductId(Context context, String productId) {
		this.productId = productId;

	}

	/**
	 * returns the map containing variation info
	 * @param context matrix context
	 * @return List of ids whose are part of variation
	 */
	public Map<String, List<String>> getVariantInfoMap(Context context) throws FrameworkException, Exception {

		// Built only on the first call. Later calls return the same map and the same mutable
		// lists.
		if (variantInfoMap == null) {
			Map<String, List<String>> variantMap = new HashMap<String, List<String>>();
			List<String> chlList = new ArrayList<String>();
			List<String> ccList = new ArrayList<String>();
			List<String> sizeList = new ArrayList<String>();

			StringList selectRelList = new StringList(4);
			selectRelList.add(DomainConstants.SELECT_ID);
			selectRelList.add(DomainConstants.SELECT_NAME);
			selectRelList.add(DomainConstants.SELECT_TYPE);
			selectRelList.add(DomainConstants.SELECT_REVISION);


			// The comma-separated type pattern matches any of the four types in one expansion.
			StringBuilder objectSelect = new StringBuilder(ApparelDomainConstants.TYPE_CHANNEL);
			objectSelect.append(",").append(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE);
			objectSelect.append(",").append(ApparelDomainConstants.TYPE_SIZE);
			objectSelect.append(",").append(ApparelDomainConstants.TYPE_DIMENSION_OPTION);

			StringBuilder relSelect = new StringBuilder(ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION);

			//get the Channel, Customer Choice, Size and Dimension Option information for the bom variant
			MapList mapList = getVariantObj(context).getRelatedObjects(context, relSelect.toString(), objectSelect.toString(), 
					selectRelList, null, false, true, (short) 1, null, null, 0);

			// Each related object goes into a list by its type. Types other than the four listed
			// add nothing. Lists are not de-duplicated, so an id can appear twice when it is
			// connected directly and also reached through a dimension option.
			for (int k = 0; k < mapList.size(); k++) {
				Map relMap = (Map) mapList.get(k);

				String objType = (String) relMap.get(DomainConstants.SELECT_TYPE);

				if (ApparelDomainConstants.TYPE_CHANNEL.equals(objType)) {
					chlList.add((String) relMap.get(DomainConstants.SELECT_ID));
				}else if (ApparelDomainConstants.TYPE_CUSTOMER_CHOICE.equals(objType)) {
					ccList.add((String) relMap.get(DomainConstants.SELECT_ID));
				}else if (ApparelDomainConstants.TYPE_SIZE.equals(objType)) {
					sizeList.add((String) relMap.get(DomainConstants.SELECT_ID));
				}else if (ApparelDomainConstants.TYPE_DIMENSION_OPTION.equals(objType)) {
					// for specific dimension options get all the corresponding ids of the associated values.
					// for e.g., for Channel -> all channel ids for the product connected to the Variant,
					// for CustomerChoice -> ids of all Customer Choices related to the product through Product Choices
					// for Size -> All the size ids defined on the product (Product Sizes / Defined Sizes)
					String productId = getProductId(context);
					// getProductId queries only once even though it is called inside the loop.
					DomainObject productObject = new DomainObject(productId);
					String dimensionElementName = (String)relMap.get(DomainConstants.SELECT_NAME);
					// Names are compared exactly and case-sensitively. A dimension option with any
					// other name adds no ids.
					if ("Channel".equals(dimensionElementName)) {
						//Get all channels that are associated to the product
						MapList channelList = productObject.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_CHANNEL_STYLES,
								ApparelDomainConstants.TYPE_CHANNEL, selectRelList, null, true, false, (short) 1, null,
								null, 0);

						// Collects the Channels found on the from side of Channel Styles
						// relationships to the product.
						Iterator itr =  channelList.iterator();
						Hashtable ht = null;
						while(itr.hasNext()) {
							ht = (Hashtable)itr.next();
							chlList.add((String)ht.get(DomainConstants.SELECT_ID));
						}


					} else if ("CustomerChoice".equals(dimensionElementName)) {
						//Get all the Customer Choices that are associated to the product
						MapList customerChoiceList = productObject.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES,
								ApparelDomainConstants.TYPE_CUSTOMER_CHOICE, selectRelList, null, false, true, (short)1,
								null, null, 0);

						// Collects the Customer Choices reached from the product through Product
						// Choices.
						Iterator itr =  customerChoiceList.iterator();
						Hashtable ht = null;
						while(itr.hasNext()) {
							ht = (Hashtable)itr.next();
							ccList.add((String)ht.get(DomainConstants.SELECT_ID));
						}	

					} else if ("Size".equals(dimensionElementName)) {
						// Expanding two levels through both relationships reaches Sizes held under
						// a Size Scale. The Size post type pattern keeps only Size objects in the
						// result.
						StringBuilder relName = new StringBuilder(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES).append(",").append(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES);
						StringBuilder typeName = new StringBuilder(ApparelDomainConstants.TYPE_SIZE_SCALE).append(",").append(ApparelDomainConstants.TYPE_SIZE);

						MapList sizeMapList = productObject.getRelatedObjects(context, relName.toString(), 
								typeName.toString(), false, true, 2, selectRelList,
								null, DomainConstants.EMPTY_STRING, DomainConstants.EMPTY_STRING, 0, null, ApparelDomainConstants.TYPE_SIZE, null);

						Iterator itr = sizeMapList.iterator();
						Hashtable ht = null;
						while (itr.hasNext())
						{
							ht = (Hashtable) itr.next();
							sizeList.add((String)ht.get(DomainConstants.SELECT_ID));
						}

					}
				}
			}

			// This reads the type of the product the variant hangs from, not the variant's own
			// type. variantId is non-null here because getVariantObj would already have thrown.
			String strVariantType = 	new DomainObject(variantId).getInfo(context,
					new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().type().toString());

			// The match ignores case.
			if (ApparelDomainConstants.TYPE_PRODUCT_PACK.equalsIgnoreCase(strVariantType)) {
				// For a Product Pack the sizes are read from the style reached through
				// the pack's EBOM, then expanded to its Size Scales and Sizes

				String strVariantId = new DomainObject(variantId).getInfo(context, 
						new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().id().toString());
				DomainObject variantObject = new DomainObject(strVariantId);
				strVariantId = variantObject.getInfo(context, new ExpressionBuilder().from(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).to().from(DomainConstants.RELATIONSHIP_EBOM).to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().id().toString());

				//Expand the style to get its sizes
				
				if (!UIUtil.isNullOrEmpty(strVariantId)) {
					DomainObject productObject = new DomainObject(strVariantId);
					
					String strSelect = new StringBuilder(ApparelDomainConstants.TYPE_SIZE_SCALE).append(",").append(ApparelDomainConstants.TYPE_SIZE) .toString();
					// The expansion runs in both directions up to five levels with no post type
					// filter. Size Scales come back too, so the loop below keeps only Size rows.
					MapList sizeMapList = productObject.getRelatedObjects(context, 
							new StringBuilder(ApparelDomainConstants.RELATIONSHIP_PRODUCT_SIZES).append(",").append(ApparelDomainConstants.RELATIONSHIP_DEFINED_SIZES)
											.toString(), strSelect,
											true, true, 5, selectRelList,
											null, DomainConstants.EMPTY_STRING, DomainConstants.EMPTY_STRING, 0,
											null, DomainConstants.EMPTY_STRING, null);
					for (int i = 0; i< sizeMapList.size(); i++) {
						Map tempMap = (Map) sizeMapList.get(i);
						if (tempMap.get(DomainConstants.SELECT_TYPE).equals(ApparelDomainConstants.TYPE_SIZE)) {
							sizeList.add((String)tempMap.get(DomainConstants.SELECT_ID));       
						}						
					}
				}			
			}			
			// All three keys are always present. A list may be empty but is never null.
			variantMap.put(CHANNEL_LIST, chlList);
			variantMap.put(CC_LIST, ccList);
			variantMap.put(SIZE_LIST, sizeList);
			setVariantInfoMap(variantMap);
		}
		return variantInfoMap;
	}

	/**
	 * sets the bom variant info
	 * @param variantInfoMap
	 */
	private void setVariantInfoMap(Map<String, List<String>> variantInfoMap) {
		this.variantInfoMap = variantInfoMap;

	}

	/**
	 * This method will verify if the variant type is of BOMVariant type or one of its subType.
	 * @param context
	 * @return true if it is variant object else false
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public boolean isVariant(Context context) throws FrameworkException, Exception {
		// The first true result is kept. Later calls then skip the type check.
		if(!isVariant) {
			setVariant(context, getVariantObj(context).isKindOf(context, ApparelDomainConstants.TYPE_BOM_VARIANT));
		}
		return isVariant;

	}
	/**
	 * sets the variant flag
	 * @param isVariant
	 */
	private void setVariant(Context context, boolean isVariant) {
		this.isVariant = isVariant;

	}

	/**
	 * STATIC UTILITY METHOD - NOT Associated to Object
	 * @param context
	 * @param objectId will be a BOMVariantId
	 * @return true - if the object is of type BOMVariant
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public static boolean isVariant(Context context, String objectId) throws FrameworkException, Exception {
		// Nothing is cached here, so every call queries the object's type.
		return new DomainObject(objectId).isKindOf(context, ApparelDomainConstants.TYPE_BOM_VARIANT);
	}

	/**
	 * STATIC UTILITY METHOD - NOT Associated to Object
	 * @param context
	 * @param objectId will be a BOMVariantId
	 * @return Product ID 
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public static String getProductId(Context context, String objectId)
			throws FrameworkException, Exception {
		// A non-variant id is returned unchanged, so callers may pass either a product id or a
		// variant id.
		if (!isVariant(context, objectId)) {
			return objectId;
		}
		// select the product of the variant
		return new DomainObject(objectId).getInfo(context, SELECT_PRODUCT_ID);
	}

	public List<Map> getBOM(Context context)
			throws Exception 
	{

		// The filter map comes from StyleHelper, not from getFilterMap on this instance.
		HashMap filterMap = StyleHelper.getFilterMap(context, this.getVariantId(context));
		
		return new ApparelBOM().getBOMForProduct(context, this.getProductId(context), filterMap);
	}

	/**
	 * Return the filter map for Filtering the BOM
	 * @param context
	 * @return map of dimension filter name to comma separated ids
	 * @throws Exception
	 */
	public HashMap<String, String> getFilterMap(Context context) throws Exception {
		// Only filters that have at least one id are added, so the map can be empty.
		HashMap<String, String> filterMap = new HashMap<String, String>();
		
		try {
			StringList shortSelectList = new StringList(3);
			shortSelectList.addElement(DomainConstants.SELECT_ID);
			shortSelectList.addElement(DomainConstants.SELECT_TYPE);
			shortSelectList.addElement(DomainConstants.SELECT_NAME);

			StringBuilder objSelects = new StringBuilder(
					ApparelDomainConstants.TYPE_CUSTOMER_CHOICE);
			objSelects.append(",").append(ApparelDomainConstants.TYPE_SIZE).append(",").append(
					ApparelDomainConstants.TYPE_CHANNEL);
			objSelects.append(",").append(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT);

			// Expands one level from the variant over Variant Definition to Customer Choice, Size,
			// Channel or Dimension Element objects.
			MapList connectedObjectList = this.getVariantObj(context)
			.getRelatedObjects(context,
					ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION,
					objSelects.toString(), shortSelectList, new StringList(),
					false, true, (short) 1, "", "", 0);

			String ccValue = "";
			String sizeValue = "";
			String channelValue = "";

			String dimensionElementValue = "";

			StringList ccValueList = new StringList();
			StringList sizeValueList = new StringList();
			StringList channelValueList = new StringList();

			StringList dimensionElementValueList = new StringList();

			String COMMA = ",";
			for (int i = 0; i < connectedObjectList.size(); i++) {
				Map objTempMap = (Map) connectedObjectList.get(i);
				String type = objTempMap.get(DomainConstants.SELECT_TYPE).toString();
				String id = objTempMap.get(DomainConstants.SELECT_ID).toString();

				if (type.equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE)) {
					ccValueList.add(id);
				}

				else if (type.equals(ApparelDomainConstants.TYPE_SIZE)) {
					sizeValueList.add(id);
				}

				else if (type.equals(ApparelDomainConstants.TYPE_CHANNEL)) {
					channelValueList.add(id);
				}
				else if (type
						.equals(ApparelDomainConstants.TYPE_DIMENSION_ELEMENT)) {
					dimensionElementValueList.add(id);
				}

			}

			// Joins ids with commas and no trailing comma. For example, ids a, b, c give "a,b,c",
			// one id gives "a", and none gives "".
			for (int i = 0; i < ccValueList.size(); i++) {
				if (i == ccValueList.size() - 1) {
					ccValue = ccValue + ccValueList.get(i);
				} else {
					ccValue = ccValue + ccValueList.get(i) + COMMA;
				}
			}
			for (int i = 0; i < sizeValueList.size(); i++) {
				if (i == sizeValueList.size() - 1) {
					sizeValue = sizeValue + sizeValueList.get(i);
				} else {
					sizeValue = sizeValue + sizeValueList.get(i) + COMMA;
				}
			}
			for (int i = 0; i < channelValueList.size(); i++) {
				if (i == channelValueList.size() - 1) {
					channelValue = channelValue + channelValueList.get(i);
				} else {
					channelValue = channelValue + channelValueList.get(i)
					+ COMMA;
				}
			}
			for (int i = 0; i < dimensionElementValueList.size(); i++) {
				if (i == dimensionElementValueList.size() - 1) {
					dimensionElementValue = dimensionElementValue
					+ dimensionElementValueList.get(i);
				} else {
					dimensionElementValue = dimensionElementValue
					+ dimensionElementValueList.get(i) + COMMA;
				}
			}

			// Only the dimension filters the variant's product defines are filled in. Dimension
			// Element ids are stored under the "SizeCategory" filter name.
			StringList filterNamesList = CFFUtil.getAllDimensionFilters(context,
					this.getVariantObj(context)
					.getInfo(context,
							"to["
							+ ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT
							+ "].from.id"));
			for (int i = 0; i < filterNamesList.size(); i++) {
				String filterName = (String) filterNamesList.get(i);

				if (filterName.equals("CustomerChoice")) {
					// An empty joined value means no ids, so that filter is left out of the map.
					if (!"".equals(ccValue.trim())) {
						filterMap.put(filterName, ccValue);
					}
				} else if (filterName.equals("Size")) {
					if (!"".equals(sizeValue.trim())) {
						filterMap.put(filterName, sizeValue);
					}
				} else if (filterName.equals("Channel")) {
					if (!"".equals(channelValue.trim())) {
						filterMap.put(filterName, channelValue);
					}
				} else if (filterName.equals("SizeCategory")) {
					if (!"".equals(dimensionElementValue.trim())) {
						filterMap.put(filterName, dimensionElementValue);
					}
				}

			}
		} catch (Exception e) {
			// Every failure is logged and rethrown as a FrameworkException, so a partly built map
			// is never returned.
			e.printStackTrace();
			LogUtil.error(ApparelSourcingDomainConstants.PACKAGE_NAME, e.toString(),e);
			throw new FrameworkException(e);
		}
		return filterMap;
	}	

}
