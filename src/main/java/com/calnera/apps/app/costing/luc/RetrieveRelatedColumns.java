/*
 * Builds delimited refresh strings for the duty rows of a landed unit cost. refreshColumns takes
 * parallel comma-separated lists of per-row values and an update mode, reads quota category,
 * tariff code and countries from the database for each duty, fills gaps through the garment HTS
 * lookup in bringDefaultValue, and gets rates from queryDutyRate. The COI and import-item modes
 * join rows as "id,values|", while the QC mode returns one "qc,tariff,rate" triple. Callers set
 * needQueryDutyRate and projectedDateOfImport before refreshColumns: without the first every rate
 * is empty, and the import-item and COI modes split the second, so it must not be null there.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class RetrieveRelatedColumns

{
	/**
	 * Tariff codes and countries of origin as comma lists, one entry per duty row in the same
	 * order as dutyIds.
	 */
	private String htss = "";
	private String coos = "";
	/**
	 * Country of import as a single value passed unchanged for every row; it is never split.
	 */
	private String coi  = "";
	private String dutyRates = "";
	/**
	 * Per-row "true"/"false" flags read with Boolean.parseBoolean, so any other text counts as
	 * false.
	 */
	private String isParents = "";
	private String productIds = "";
	/**
	 * A comma list of duty object ids, except in the updateQC mode, where the whole string is used
	 * as one id.
	 */
	private String dutyIds = "";
	private Context context = null;
	/**
	 * Mode selector compared case-insensitively against updateCOI, updateQC,
	 * updateProjectedDateOfImport and ImportItem; any other value makes refreshColumns return an
	 * empty string.
	 */
	private String updateColumn = "";
	/**
	 * Quota categories as a comma list, but the updateProjectedDateOfImport and updateQC modes
	 * pass the whole string as one value.
	 */
	private String qcs = "";
	/**
	 * Read only by the updateCOI sub-product check, together with weightUOMs, otherAddDutys and
	 * dutyRates.
	 */
	private String garmentWeights="";
	private String weightUOMs="";
	private String otherAddDutys="";
	
	/**
	 * Set by updateCOI and never reset, so later calls on the same instance keep working at
	 * sub-product level.
	 */
	private boolean isSPLevel = false;
	
	/**
	 * When false, queryDutyRate returns "" without any database lookup.
	 */
	private boolean needQueryDutyRate = false;
	
	public boolean isNeedQueryDutyRate() {
		return needQueryDutyRate;
	}

	public void setNeedQueryDutyRate(boolean needQueryDutyRate) {
		this.needQueryDutyRate = needQueryDutyRate;
	}
	
	/**
	 * One date per row separated by "~" in the ImportItem and updateCOI modes, and a single date
	 * in the other modes.
	 */
	private String projectedDateOfImport = null;
	
	public String getProjectedDateOfImport() {
		return projectedDateOfImport;
	}
	
	public void setProjectedDateOfImport(String projectedDateOfImport) {
		this.projectedDateOfImport = projectedDateOfImport;
	}
	
	/**
	 * Only stores the arguments; no list is split or checked until refreshColumns runs.
	 */
	public RetrieveRelatedColumns(Context context,String dutyRates, String otherAddDutys,String garmentWeights,String weightUOMs,String qcs,String updateColumn, String htss, String coos, String coi, String isParents,String productIds,String dutyIds)
		throws FrameworkException
	{
		this.context = context;
		this.qcs = qcs;
		this.updateColumn = updateColumn;
		this.htss = htss;
		this.dutyRates = dutyRates;
		this.coos = coos;
		this.coi  = coi;
		this.isParents = isParents;
		this.productIds = productIds;
		this.dutyIds = dutyIds;
		
		this.garmentWeights = garmentWeights;
		this.weightUOMs = weightUOMs;
		this.otherAddDutys = otherAddDutys;
		
		
	}
	
	public String refreshColumns()
		throws Exception
	{
		StringBuilder builder = new StringBuilder();
		
		try
		{
			// With no duty ids there is nothing to refresh, in every mode.
			if(dutyIds == null || dutyIds.length() == 0)
			{
				return "";	
			}

			// Starting at the duty object, these selectables follow the duty relationship to its
			// landed unit cost and read that row's id, quota category, tariff code and countries.
			String sLUCId = new ExpressionBuilder()
									.to(LUCConstants.REL_LUC_DUTY)
									.from().from(LUCConstants.REL_LANDED_UNIT_COST)
									.to()
									.id()
									.toString();

			String sQuotaCategory = new ExpressionBuilder()
			.to(LUCConstants.REL_LUC_DUTY)
			.from().from(LUCConstants.REL_LANDED_UNIT_COST)
			.to()
			.attribute(LUCConstants.ATTR_QUOTA_CATEGORY);

			String sTariffCode    = new ExpressionBuilder()
			.to(LUCConstants.REL_LUC_DUTY)
			.from().from(LUCConstants.REL_LANDED_UNIT_COST)
			.to()
			.attribute(LUCConstants.ATTR_TARIFF_CODE);

			String sCountryOrigin    = new ExpressionBuilder()
			.to(LUCConstants.REL_LUC_DUTY)
			.from().from(LUCConstants.REL_LANDED_UNIT_COST)
			.to()
			.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);

			String sCountryImport    = new ExpressionBuilder()
			.to(LUCConstants.REL_LUC_DUTY)
			.from().from(LUCConstants.REL_LANDED_UNIT_COST)
			.to()
			.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);

			// The sub-product variants start from the sub-product above the duty instead of the
			// landed unit cost.
			String subProductRowId = new ExpressionBuilder()
										.to(LUCConstants.REL_LUC_DUTY)
										.from().to(LUCConstants.REL_LUC_SUB_PRODUCT)
										.from().from(LUCConstants.REL_LANDED_UNIT_COST)
										.to()
										.id()
										.toString();

			String sSubProductQC = new ExpressionBuilder()
										 .to(LUCConstants.REL_LUC_DUTY)
										 .from().from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
										 .to()
										 .attribute(LUCConstants.ATTR_QUOTA_CATEGORY);

			String sSubProductTariffCode = new ExpressionBuilder()
											  .to(LUCConstants.REL_LUC_DUTY)
											  .from().from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
											  .to()
											  .attribute(LUCConstants.ATTR_TARIFF_CODE);


			// Import country is taken from the landed unit cost that owns the sub-product, because
			// the other three sub-product values come from the sub-product object itself.
			String sSPCountryImport = new ExpressionBuilder()
										  .to(LUCConstants.REL_LUC_DUTY)
										  .from().to(LUCConstants.REL_LUC_SUB_PRODUCT)
										  .from().from(LUCConstants.REL_LANDED_UNIT_COST)
										  .to()
										  .attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);

			String sSPCountryOrigin = new ExpressionBuilder()
										  .to(LUCConstants.REL_LUC_DUTY)
										  .from().from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
										  .to()
										  .attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);


			StringList selectable = new StringList();
			selectable.add(sLUCId);
			selectable.add(sQuotaCategory);
			selectable.add(sTariffCode);
			selectable.add(sCountryOrigin);
			selectable.add(sCountryImport);

			StringList spSelectable = new StringList();
			spSelectable.add(subProductRowId);
			spSelectable.add(sSubProductQC);
			spSelectable.add(sSubProductTariffCode);
			spSelectable.add(sSPCountryImport);
			spSelectable.add(sSPCountryOrigin);
			
			// Grams count as the neutral weight unit; any other unit, including the "" used when a
			// row has no entry, marks that row as carrying its own values.
			String sGram="g";

			if(!"updateCOI".equalsIgnoreCase(updateColumn) && !"updateQC".equalsIgnoreCase(updateColumn))
			{
				// The lists go unsplit here, so the result is one rate with no row id.
				if ("updateProjectedDateOfImport".equalsIgnoreCase(updateColumn)) {
					builder.append(queryDutyRate(getProjectedDateOfImport(),
							htss, coos, coi, qcs));
				}else if ("ImportItem".equalsIgnoreCase(updateColumn)) {
					
					// String.split drops trailing empty entries, e.g. "a,b,,".split(",") has
					// length 2, which is why each read below checks the index and defaults to "".
					String[] duty = dutyIds.split(",");
					String[] coo = coos.split(",");
					String[] qc = qcs.split(",");
					String[] hts = htss.split(",");					
					String[] date = projectedDateOfImport.split("~");
					
					// Output per duty is "id,rate|", e.g. "d1,5.2|d2,|" when the second duty has
					// no rate.
					for(int k = 0; k< duty.length; k++) {
						
					String dutyId = "";
					String cooValue = "";
					String qcValue = "";
					String htsValue = "";			
					String projetedImportDate = "";

					dutyId = k < duty.length ? duty[k] : dutyId;
					cooValue = k < coo.length ? coo[k] : "";
					qcValue = k < qc.length ? qc[k] : "";
					projetedImportDate = k < date.length ? date[k]
							: projetedImportDate;
					htsValue = k < hts.length ? hts[k] : "";
					
					builder.append(dutyId);
					builder.append(",");
					builder.append(queryDutyRate(projetedImportDate, htsValue, cooValue, coi,
							qcValue));
					builder.append("|");
					}
				}

				return builder.toString();
			}
			else if("updateCOI".equalsIgnoreCase(updateColumn))
			{
		   	    // First pass decides isSPLevel; second pass builds one "id,qc,tariff,rate|" entry
		   	    // per duty.
		   	    String[] duties = dutyIds.split(",");
		   	    String[] productIdsArray = productIds.split(",");
			    String[] coosArr = coos.split(",");
			    
		   	    String[] garmentWeightsArr=garmentWeights.split(",");
			    String[] weightUOMsArr=weightUOMs.split(",");
			    String[] isParentsArr = isParents.split(",");
			    String[] qcsArr = qcs.split(",");
			    String[] htssArr = htss.split(",");
			    String[] dutyRatesArr = dutyRates.split(",");
			    String[] otherAddDutysArr=otherAddDutys.split(",");
			    String[] date = projectedDateOfImport.split("~"); 
		   	   
			    String isParent = "";
			    String isApplicable = "false";

			    // rows are handled at sub-product level once any non-parent row carries its own values
			    for(int k = 0; k < duties.length; k++)
			    {
			    	// Read without a bounds check, so isParents needs at least as many entries as
			    	// dutyIds; otherwise the index error surfaces wrapped in FrameworkException.
			    	isParent = isParentsArr[k];
			    	
			    	String qc = k < qcsArr.length ? qcsArr[k]:"";
			    	String hts = k < htssArr.length ? htssArr[k]:"";	    	
		    	
			    	// Missing numeric entries default to "0.0", which the isNotEmpty call with
			    	// true is given to test.
			    	String garmentWeight = k < garmentWeightsArr.length ? garmentWeightsArr[k]:"0.0";
			    	String weightUOM = k < weightUOMsArr.length ? weightUOMsArr[k]:"";
			    	String otherAddDuty = k < otherAddDutysArr.length ? otherAddDutysArr[k]:"0.0";
			    	String dutyRate = k < dutyRatesArr.length ? dutyRatesArr[k]:"0.0";
			    	
			    	// A row counts as applicable when it has a quota or tariff, a weight, an extra
			    	// duty or a duty rate, or a unit other than grams.
			    	isApplicable =( LUCHelper.isNotEmpty(qc, false) || LUCHelper.isNotEmpty(hts, false) || LUCHelper.isNotEmpty(garmentWeight, true) || LUCHelper.isNotEmpty(otherAddDuty, true) || ( !sGram.equals(weightUOM)) || LUCHelper.isNotEmpty(dutyRate, true) )? "true" : "false";
			    	
				    // The first applicable non-parent row decides the level, so the remaining rows
				    // are not checked.
				    if(isApplicable.equals("true") && !Boolean.parseBoolean(isParent))
				    {
				    	isSPLevel = true;
				    	break;
				    }
			    }
				// Rows not looked up keep columnValue ",", giving "id,,|"; looked-up rows get
				// bringDefaultValue's "qc,tariff,rate", giving "id,qc,tariff,rate|".
				for(int k = 0; k < duties.length; k++)
				{
					isParent = isParentsArr[k];
					String dutyId = k < duties.length ? duties[k] : "";
					String productId = k < productIdsArray.length ? productIdsArray[k] : "";
					String coo = k < coosArr.length ? coosArr[k] : "";
					String qc = k < qcsArr.length ? qcsArr[k] : "";
					String projetedImportDate = k < date.length ? date[k] : "";
					String columnValue = ","; 
					
					
					builder.append(dutyId);
					builder.append(",");
					
					// At sub-product level only non-parent rows are read, with the sub-product
					// selectables; otherwise only parent rows are read, with the landed unit cost
					// selectables.
					if(isSPLevel)
					{
						if(!Boolean.parseBoolean(isParent))
						{
							DomainObject doDuty = DomainObject.newInstance(context,dutyId);
						    Map info = doDuty.getInfo(context,spSelectable);
						    String quotaCategory = (String)info.get(sSubProductQC);
						    String tariff = (String)info.get(sSubProductTariffCode);
						    String countryOfOrigin = (String)info.get(sSPCountryOrigin);
						    String countryOfImport = (String)info.get(sSPCountryImport);
						   
						    columnValue = bringDefaultValue(countryOfOrigin,countryOfImport,quotaCategory,tariff,productId,coo, coi,qc, projetedImportDate);
						}
					}
					else if(Boolean.parseBoolean(isParent))
					{
						DomainObject doDuty = DomainObject.newInstance(context,dutyId);
					    Map info = doDuty.getInfo(context,selectable);
					    String quotaCategory = (String)info.get(sQuotaCategory);
					    String tariff = (String)info.get(sTariffCode);
					    String countryOfOrigin = (String)info.get(sCountryOrigin);
					    String countryOfImport = (String)info.get(sCountryImport);

					    columnValue= bringDefaultValue(countryOfOrigin,countryOfImport,quotaCategory,tariff,productId,coo, coi,qc, projetedImportDate);
					}
				
					builder.append(columnValue);
					builder.append("|");
				}
				return builder.toString();
			}
			else if("updateQC".equalsIgnoreCase(updateColumn))
			{
				// The whole dutyIds string is used as one object id in this mode.
				DomainObject doDuty = DomainObject.newInstance(context,dutyIds);
				StringList allSelectables = new StringList();
				allSelectables.add(sTariffCode);
				allSelectables.add(sSubProductTariffCode);
				allSelectables.add(sCountryOrigin);
				allSelectables.add(sSPCountryOrigin);
				allSelectables.add(sCountryImport);
				allSelectables.add(sSPCountryImport);
				allSelectables.add(sQuotaCategory);
				allSelectables.add(sSubProductQC);
				// Both levels are fetched in one call; below, a null sub-product value falls back
				// to the landed unit cost value.
				Map info = doDuty.getInfo(context,allSelectables);
				
				String tariff = (String)info.get(sSubProductTariffCode);
				
				if(tariff == null)
				    tariff = (String)info.get(sTariffCode);
				
				String countryOfOrigin = (String)info.get(sSPCountryOrigin);
				
				if(countryOfOrigin == null)
				    countryOfOrigin = (String)info.get(sCountryOrigin);

				String countryOfImport = (String)info.get(sSPCountryImport);
				
				if(countryOfImport == null)
				    countryOfImport = (String)info.get(sCountryImport);

				String quotaCategory = (String)info.get(sSubProductQC);
				
				if(quotaCategory == null)
				    quotaCategory = (String)info.get(sQuotaCategory);
				 
				
				// Result is "qcs,tariff,rate"; for an empty qcs it is ",,".
				builder.append(qcs);
				builder.append(",");
				String dutyRate="";
				if(qcs != null && qcs.length() > 0)
				{
					if(tariff != null && tariff.length() != 0)
					{
						// The stored tariff is kept only when its quota category equals the
						// requested one; otherwise the tariff field stays blank and the rate can
						// come only from the quota-category fallback in queryDutyRate.
						if(quotaCategory.equals(qcs))
						{
						  builder.append(tariff);
						  
						  dutyRate = queryDutyRate(getProjectedDateOfImport(), tariff, coos, coi, qcs);
						}
						else
						{
							builder.append("");
							dutyRate = queryDutyRate(getProjectedDateOfImport(), "", coos, coi, qcs);
						}
					}
					else
					{
						// With no stored tariff, the garment lookup runs for the requested quota
						// category; the tariff is written only if that lookup returns a quota
						// category.
						HashMap gmtMap = StyleHelper.getHTSNumAndQuotaCategory(context,productIds,coi,coos, qcs);
						quotaCategory = (String)gmtMap.get(StyleConstants.ATTR_QUOTA_CATEGORY);
						tariff = (String)gmtMap.get(StyleConstants.ATTR_HTS_NUMBER);
						if(quotaCategory == null || quotaCategory.length() <= 0) 
						{
							dutyRate = queryDutyRate(getProjectedDateOfImport(), "", coos, coi, qcs);
						}
						else 
					    {
						  builder.append(tariff);
						  
						  dutyRate = queryDutyRate(getProjectedDateOfImport(), tariff, coos, coi, qcs);
					    }
					}
				}
				else
				{
					 builder.append("");
				}
			    
			    builder.append(",");
			    builder.append(dutyRate);
			}
		}
		catch(Exception ex)
		{
			// Every failure, including split and index errors, leaves this method as a
			// FrameworkException.
			throw new FrameworkException(ex);
		}
		return builder.toString();
	}

	/**
	 * Returns "qc,tariff,rate" for one row, filling a missing quota category or tariff from the
	 * garment HTS lookup for the product, import country and origin; a missing rate or tariff
	 * leaves its field empty.
	 */
	private String bringDefaultValue(String countryOfOrigin, String countryOfImport,String quotaCategory,String tariff, String productId, String coo, String coi, String qc, String projectedImportDate)
	{
		StringBuilder builder = new StringBuilder();
		try
		{ 
			String defaultDutyRate = "";
			if(quotaCategory == null || quotaCategory.length() ==0)
			{
				//get the gmt tariff, quota for selected combination
			    HashMap gmtMap = StyleHelper.getHTSNumAndQuotaCategory(context,productId,coi,coo);
				  
			    // These looked-up values replace the database ones even when they are null, and
			    // they are the values passed to queryDutyRate.
			    quotaCategory = (String)gmtMap.get(StyleConstants.ATTR_QUOTA_CATEGORY);
			    tariff = (String)gmtMap.get(StyleConstants.ATTR_HTS_NUMBER);
			    
			    if(quotaCategory != null && quotaCategory.length() > 0) 
			    {
			    	builder.append(quotaCategory);
			    	builder.append(",");
			        builder.append(tariff);
				}
			    else 
			    {
			    	// With no quota category found, the quota and tariff fields stay empty but the
			    	// comma keeps the three-field layout.
			    	builder.append(",");
			    }
			    
			    defaultDutyRate = queryDutyRate(projectedImportDate, tariff, coo, coi, quotaCategory);
			  
			}
			else 
			{
  				builder.append(quotaCategory);
  			    builder.append(",");
			
			      // The quota category is known, so the lookup also filters on it to find a
			      // tariff.
			      if(tariff == null || tariff.length() ==0){
			    	  HashMap gmtMap = StyleHelper.getHTSNumAndQuotaCategory(context,productId,coi,coo,quotaCategory);
			    	  
			    	  String gmtQuotaCategory = (String)gmtMap.get(StyleConstants.ATTR_QUOTA_CATEGORY);
					  tariff = (String)gmtMap.get(StyleConstants.ATTR_HTS_NUMBER);
					// The tariff is written only when the lookup returned a quota category, but
					// the looked-up tariff is still used for the rate below.
					if(gmtQuotaCategory != null && gmtQuotaCategory.length() > 0) 
					{
					   builder.append(tariff);
					}
						
			      }
			      else {
			    	  builder.append(tariff);
			      }
			      
			      String dutyRate=queryDutyRate(projectedImportDate, tariff, coo, coi, quotaCategory);
				
				  defaultDutyRate = dutyRate;
			}
			builder.append(",");
			builder.append(defaultDutyRate);
		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		return builder.toString();
	}
	
	/**
	 * Returns the rate for one tariff, origin, import country and date, or "" when
	 * needQueryDutyRate is false or neither lookup finds a map.
	 */
	private String queryDutyRate(String projectedImportDate,String tariff, String coo, String coi,String quotaCategory) throws Exception
	{
		
		String strDutyRate = "";
		//get the duty rate
		if(needQueryDutyRate) {
		Map dutyRate = null;
		// The dated lookup needs both a date and a tariff; if either is missing, only the
		// quota-category lookup is tried.
		boolean bCheck = (projectedImportDate == null || projectedImportDate.length() <= 0)
				|| (tariff == null || tariff.length() <= 0);
		if (!bCheck) {
			dutyRate = UtilHelper.getDutyCostDetail(context, coo, coi,
					projectedImportDate, tariff);
		}
		
		// An empty or absent dated result falls back to the initial rate keyed by quota category,
		// provided one is given.
		if (dutyRate == null || dutyRate.isEmpty()) {
			if (quotaCategory != null && quotaCategory.length() > 0) {
				dutyRate = UtilHelper.getInitialDutyCostDetail(context, coo, coi, quotaCategory);
			}
		}
		if(dutyRate != null){
			// The returned string is whatever the found map holds under the rate attribute key.
			strDutyRate = (String)dutyRate.get(LUCConstants.ATTR_RATE);
		}
	    }
		return strDutyRate;
	}
}
