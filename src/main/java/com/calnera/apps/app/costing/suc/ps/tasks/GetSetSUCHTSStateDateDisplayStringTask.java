/*
 * Builds, for each costing object, a display string holding the status and status date of its
 * matching HTS object, as "status / date" or as the status alone. execute takes its rows from the
 * program map, and reoadHTSStatusDate takes a caller's list and keeps only the first string. Both
 * pass an "id" select list and an empty relationship select list to getHTSStatusDate, which does
 * every lookup with the context held by RunningState. The HTS number comes from setHTS when one is
 * set, otherwise from each object's tariff code attribute. setHTS must therefore be called before
 * execute to take effect, and the value it sets applies to every object in the list.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This is a Supplier Costing Task to retrieve the HTS State and State Date for
 * the supplied objects
 */

public class GetSetSUCHTSStateDateDisplayStringTask implements Task<Vector<String>> {

	private ProgramMap programMap = null;

	/**
	 * Optional HTS number shared by every object processed; when null or empty, each object's own
	 * tariff code attribute is used instead.
	 */
	private String hTS = null;

	public GetSetSUCHTSStateDateDisplayStringTask(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Load Product HTS Status And Date 
	 * @param objects List 
	 * @return the display string of the first object, or null
	 */
	public String reoadHTSStatusDate (List<Map> objects){
		Vector<String> htsStatusDateVector = new Vector();
		String htsStatusDate = null;

		Context context = RunningState.getContext();
		StringList objectSelects = new StringList();
		objectSelects.add("id");
		StringList relationshipSelects = new StringList();
		htsStatusDateVector = getHTSStatusDate(objects, context, objectSelects, relationshipSelects);
		// Only the first entry is kept, and an empty or null vector gives null. For example, two
		// objects yielding "A" and "" return "A".
		if(htsStatusDateVector != null && htsStatusDateVector.size() >= 1){
			htsStatusDate = htsStatusDateVector.get(0);
		}
		return htsStatusDate;
	
	}

	@Override
	public Vector<String> execute() {
		Vector<String> htsStatusDateVector = new Vector();
		Context context = RunningState.getContext();
		List objectList = programMap.getObjectList();
		StringList objectSelects = new StringList();
		objectSelects.add("id");
		StringList relationshipSelects = new StringList();
		htsStatusDateVector = getHTSStatusDate(objectList, context, objectSelects, relationshipSelects);
		return htsStatusDateVector;
	}
	
	/**
	 * Builds HTS display strings for each object in order, one entry per object. An entry is
	 * empty when the product map is null, the country-of-import lookup returns null or no HTS
	 * object matches.
	 */
	private Vector<String> getHTSStatusDate(List<Map> objectList, Context context, StringList objectSelects, StringList relationshipSelects){

		Vector<String> htsStatusDateVector = new Vector();
		// Schema names are resolved once per call, before the loop, and reused for every object.
		String htsNumberAttribute = PropertyUtil.getSchemaProperty(context,
				"attribute_HTSNumber");
		String htsStatusAttribute = PropertyUtil.getSchemaProperty(context,
				"attribute_HTSStatus");
		String htsStatusDateAttribute = PropertyUtil.getSchemaProperty(context,
				"attribute_HTSStatusDate");
		String importCountryAttribute = PropertyUtil.getSchemaProperty(context,
				"attribute_CountryofImport");
		String originCountryAttribute = PropertyUtil.getSchemaProperty(context,
				"attribute_CountryofOrigin");

		String productCountryImport = PropertyUtil.getSchemaProperty(context,
				"type_ProductCountryOfImport");
		String productCountryImportRel = PropertyUtil.getSchemaProperty(
				context, "relationship_ProductCountryOfImport");
		String productHTS = PropertyUtil.getSchemaProperty(context,
				"type_ProductHTS");
		String productHTSRel = PropertyUtil.getSchemaProperty(context,
				"relationship_ProductHTS");

		try {

			// Each row's "id" entry names the costing object whose product and countries are
			// looked up.
			for (Map objectMap : objectList) {
				String objectId = (String) objectMap
						.get("id");

				SupplierUnitCost sucObject = new SupplierUnitCost(context,
						objectId);
				Map productMap = sucObject.getSelectedProduct(context,
						objectSelects, relationshipSelects);

				// The type decides both which product is searched and where the country of import
				// is read from.
				String objectType = sucObject.getInfo(context,
						"type");
				// For sub products, the product id is replaced by the id reached across the
				// product-to-sub-product relationship. A map is created when getSelectedProduct
				// returned none, so the search below still has a product.
				if (objectType.equals(SUCConstants.TYPE_SUC_SUB_PRODUCT)){
					if (productMap == null) {
						productMap = new HashMap();
					}
					productMap.put("id",
							sucObject.getInfo(context, new ExpressionBuilder()
									.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT)
									.to().id().toString()));
				}

				// These values are reset for each object, so one object's countries, status or
				// date never carry into the next entry.
				String importCountry = "";
				String originCountry = "";
				String htsStatus = "";
				String htsStatusDate = "";
				StringList selects = new StringList();
				// A sub product reads its country of import from the object at the from end of the
				// sub-product relationship, and its country of origin from its own attribute.
				if (objectType.equals(SUCConstants.TYPE_SUC_SUB_PRODUCT)) {
					String importAttribute = new ExpressionBuilder()
							.relationship(SUCConstants.REL_SUC_SUB_PRODUCT)
							.from()
							.attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT)
							.toString();
					String originAttribute = new ExpressionBuilder()
							.attribute(originCountryAttribute).toString();
					selects.add(importAttribute);
					selects.add(originAttribute);
					Map idSelectResultMap = sucObject.getInfo(context, selects);
					importCountry = (String) idSelectResultMap
							.get(importAttribute);
					originCountry = (String) idSelectResultMap
							.get(originAttribute);
				} else {
					// All other objects read both countries from their own attributes.
					String importAttribute = new ExpressionBuilder()
							.attribute(importCountryAttribute);
					String originAttribute = new ExpressionBuilder()
							.attribute(originCountryAttribute);
					selects.add(importAttribute);
					selects.add(originAttribute);
					Map idSelectResultMap = sucObject.getInfo(context, selects);
					importCountry = (String) idSelectResultMap
							.get(importAttribute);
					originCountry = (String) idSelectResultMap
							.get(originAttribute);
				}
				String htsNumber = getHTS();
				if (htsNumber == null || htsNumber.length() == 0) {
					htsNumber = sucObject.getAttributeValue(context,
							PropertyUtil.getSchemaProperty(context, "attribute_TariffCode"));
				}
				// With no HTS number from either source, no search runs and the entry is an empty
				// string.
				if (htsNumber != null && htsNumber.length() != 0) {
					String htsRelId = null;
					int count = 0;
					if (productMap != null) {
						MapList productHTSList = null;

						DomainObject productObject = DomainObject.newInstance(context,
								SelectsStringListHelper.getOID(productMap));

						// Finds the product's country-of-import objects, one level deep, whose
						// country of import equals the value read above.
						productHTSList = productObject.getRelatedObjects(
								context, productCountryImportRel,
								productCountryImport, objectSelects,
								relationshipSelects, false, true, (short) 1,
								"attribute[" + importCountryAttribute + "]==\"" + importCountry
										+ "\"", null, 0);
						if (productHTSList != null) {
							int productHTSListSize = productHTSList.size();

							for (int i = 0; i < productHTSListSize; i++) {
								Map<String, String> productHTSMap = (Map<String, String>) productHTSList
										.get(i);
								String productHTSRelId = productHTSMap
										.get("id");
								DomainObject productHTSObject = DomainObject.newInstance(
										context, productHTSRelId);

								// For each country-of-import object, finds HTS objects, one level
								// deep, whose country of origin and HTS number both match.
								MapList htsList = productHTSObject
										.getRelatedObjects(context,
												productHTSRel, productHTS,
												objectSelects,
												relationshipSelects, false,
												true, (short) 1,
												"attribute[" + originCountryAttribute + "]=="
														+ "\"" + originCountry
														+ "\" && attribute["
														+ htsNumberAttribute
														+ "]==" + "\""
														+ htsNumber + "\"",
												null, 0);

								if (htsList != null && htsList.size() > 0) {

									// Only the first matching HTS object across all
									// country-of-import objects supplies the status and date. Later
									// matches are skipped.
									if (count > 0) {
										continue;
									} else {
										Map<String, String> htsMap = (Map<String, String>) htsList
												.get(0);
										htsRelId = htsMap
												.get("id");
										DomainObject htsObject = DomainObject.newInstance(
												context, htsRelId);
										htsStatus = htsObject.getAttributeValue(
												context, htsStatusAttribute);
										// The language comes from the request arguments and falls
										// back to the session language when empty. It picks the
										// translated label for the stored status value.
										String language = ArgsExtractHelper.getLanguageStr(context);
										if (language == null || language.length() == 0) {
											language = context.getSession().getLanguage();
										}

										htsStatus = UtilHelper
												.getI18nRangeValueStringResource(htsStatusAttribute,
														htsStatus, language);

										htsStatusDate = htsObject
												.getAttributeValue(context,
														htsStatusDateAttribute);

										// The date is formatted only when present, so an empty
										// date leaves the entry as the status alone.
										if (htsStatusDate != null
												&& htsStatusDate.length() > 0) {
											htsStatusDate = UtilHelper
													.getDateFormattedDisplayValue(context,htsStatusDate);
										}
										count++;
									}
								}
							}
						}
					}
					// For example, status S with formatted date D gives "S / D", and status S
					// without a date gives "S". When nothing matched, both values stay empty and
					// the entry is an empty string.
					if (htsStatusDate != null
							&& htsStatusDate.length() > 0) {
						htsStatusDateVector.add(String.format(
								"%s / %s", htsStatus, htsStatusDate));
					} else {
						htsStatusDateVector.add(String.format("%s",
								htsStatus));
					}
				} else {
					htsStatusDateVector.add("");
				}

			}
		} catch (Exception e) {
			// Any failure stops the loop and returns the strings built so far, so the vector can
			// hold fewer entries than the list has rows.
			e.printStackTrace();
		}
		return htsStatusDateVector;
	
	}
	
	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * @return the hTS
	 */
	public String getHTS() {
		return hTS;
	}

	/**
	 * @param hTS the hTS to set
	 */
	public void setHTS(String hTS) {
		this.hTS = hTS;
	}

}
