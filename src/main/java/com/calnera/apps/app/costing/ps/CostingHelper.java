/*
 * Checks whether shipping and import data was entered on both a set and its sub-products, and
 * builds a localized error text when it was. validateShippingImportInfo compares one
 * SetShippingImportInfo with the sub-product list over several passes and returns at the first
 * conflict, or an empty string when none applies. It uses each object's isFilledIn and
 * isAllFilledIn, which call isNotEmpty here, so all three classes share one emptiness rule.
 */
package com.calnera.apps.app.costing.ps;

import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.text.Message;

import java.util.HashMap;
import java.util.List;

public class CostingHelper {
	/**
	 * Each label is computed once, at class load, from Message.toString(); it serves both as a
	 * dataMap key and as text joined into errors, so two labels with equal text would share one
	 * map entry.
	 */
	public final static String FILED_QUOTA_CATEGORY = new Message("emxFramework.Attribute.QuotaCategory").toString();
	public final static String FILED_QUOTA_CHARGE = new Message("emxSourcingAccelerator.Common.QuotaCharge").toString();
	public final static String FILED_TARAFF_CODE = new Message("emxApparel.Attribute.HTSNumber").toString();
	public final static String FILED_GARMENT_WEIGHT = new Message("emxSourcingAccelerator.Attribute.GarmentWeight").toString();
	public final static String FILED_GARMENT_WEIGHT_UOM =new  Message("emxSourcingAccelerator.Landed_Unit_Cost.GarmentWeightUOM").toString();
	public final static String FILED_OTHER_ADDITIONAL_DUTY = new Message("emxFramework.Attribute.OtherAdditionalDuty").toString();
    public final static String FILED_DUTY_RATE = new Message("emxFramework.Attribute.DutyRate").toString();
	 
	/**
	 * Checks in order: master data plus a fully filled sub-product, master data plus sub-product
	 * values, master data plus a sub-product quota-charge flag, sub-product data plus a master
	 * flag. Null arguments throw; an empty list returns the empty string.
	 */
	public static String validateShippingImportInfo(SetShippingImportInfo master,
			List<SubProductShippingImportInfo> subList) {

		String error = "";
		boolean hasDataInMaster = master.isFilledIn();
		// Both E0112 returns fill this one message: parameter 0 gets the joined labels, parameter
		// 1 the set/sub-product text.
		Message msg = new Message("E0112", Message.MessageType.ERROR);
		boolean hasDataInSub = false;

		for (SubProductShippingImportInfo sub : subList) {

			// Only the first fully filled sub-product matters, and only when the master has data;
			// the error then lists the master's own filled fields, so a master with category and
			// code but duty rate 0 lists two labels.
			if (sub.isAllFilledIn()) {
				StringBuilder sb = new StringBuilder();
				if (hasDataInMaster) {
					if (isNotEmpty(master.getQuotatCategory(), false)) {
						sb.append(FILED_QUOTA_CATEGORY);
					}
					if (isNotEmpty(master.getTariffCode(), false)) {
						if (sb != null && sb.length() > 0) {
							sb.append(", ");
						}
						sb.append(FILED_TARAFF_CODE);
					}
					if (isNotEmpty(master.getDutyRate(), true)) {
						if (sb != null && sb.length() > 0) {
							sb.append(", ");
						}
						sb.append(FILED_DUTY_RATE);
					}
					
					msg.setParameter(0, sb);
					msg.setParameter(1,
							new Message("emxSourcingAccelerator.Costing.SetAndSubProduct"));
					return msg.toString();
				}
			}

			// Tracked across all sub-products and read only by the last quota-charge check.
			if (sub.isFilledIn()) {
				hasDataInSub = true;
			}
		}

		if (hasDataInMaster) {
			// Keeps the first value found per label: master values win for quota category, tariff
			// code and duty rate, otherwise the earliest filled-in sub-product supplies them. Only
			// the keys are read later.
			HashMap<String,String> dataMap = new HashMap<String,String>();
			StringBuilder sb = new StringBuilder();
			for (SubProductShippingImportInfo subInfo : subList) {
				if (subInfo.isFilledIn()) {
					String  subIHTS = subInfo.getQuotatCategory() ;
					String  subDutyRate = subInfo.getDutyRate() ;
					String  subQuotaCatogory = subInfo.getTariffCode() ;
					String  subGarmentWeight = subInfo.getGarmentWeight();
					String  subGarmentWeightUOM = subInfo.getGarmentWeightUOM() ;
					String  subOtherAdditionalDuty = subInfo.getOtherAdditionalDuty();
					
					if(!dataMap.containsKey(FILED_QUOTA_CATEGORY))
					{					
						if(isNotEmpty(master.getQuotatCategory(), false) )
						{
							dataMap.put(FILED_QUOTA_CATEGORY, master.getQuotatCategory());
						}
						else if(isNotEmpty(subIHTS, false) )
						{
							dataMap.put(FILED_QUOTA_CATEGORY, subIHTS);
						}	
					}
					
					if(!dataMap.containsKey(FILED_GARMENT_WEIGHT))
					{					
						if(isNotEmpty(subGarmentWeight, true) )
						{
							dataMap.put(FILED_GARMENT_WEIGHT,subGarmentWeight);
						}	
					}
					
					if(!dataMap.containsKey(FILED_GARMENT_WEIGHT_UOM))
					{					
						// Any unit other than exactly g, null included, is stored, so a null unit
						// still adds the key.
						if(!"g".equals(subGarmentWeightUOM))
						{
							dataMap.put(FILED_GARMENT_WEIGHT_UOM, subGarmentWeightUOM);
						}	
					}					
					
					if(!dataMap.containsKey(FILED_TARAFF_CODE))
					{
						if(isNotEmpty(master.getTariffCode(), false) )
						{
							dataMap.put(FILED_TARAFF_CODE, master.getTariffCode());
						}
						else if(isNotEmpty(subQuotaCatogory, false) )
						{
							dataMap.put(FILED_TARAFF_CODE, subQuotaCatogory);
						}	
					}
					
					// Only sub-products whose validateFrom is LUC, in any case, add the duty rate,
					// even when the master has one.
					if (!dataMap.containsKey(FILED_DUTY_RATE)
							&& "LUC".equalsIgnoreCase(subInfo.getValidateFrom())) {
						if(isNotEmpty(master.getDutyRate(), true) )
						{
							dataMap.put(FILED_DUTY_RATE, master.getDutyRate());
						}
						else if(isNotEmpty(subDutyRate, true) )
						{
							dataMap.put(FILED_DUTY_RATE, subDutyRate);
						}	
					}
	
					if (!dataMap.containsKey(FILED_OTHER_ADDITIONAL_DUTY)) {
						if (isNotEmpty(subOtherAdditionalDuty, true)) {
							dataMap.put(FILED_OTHER_ADDITIONAL_DUTY, subOtherAdditionalDuty);
						}
					}
					
				}
			}

			// Labels join in a fixed order whatever their source: master tariff code plus a
			// sub-product with a non-zero weight and unit kg gives garment weight, unit, tariff
			// code.
			if (dataMap.size() > 0) {

				if(dataMap.containsKey(FILED_QUOTA_CATEGORY))
				{
					sb.append(FILED_QUOTA_CATEGORY);
				}
					
				if(dataMap.containsKey(FILED_QUOTA_CHARGE))
				{						
					if(sb != null &&  sb.length() > 0  ){ sb.append(", "); }
					sb.append(FILED_QUOTA_CHARGE);
				}
					
				if(dataMap.containsKey(FILED_OTHER_ADDITIONAL_DUTY))
				{
					if(sb != null &&  sb.length() > 0  ){ sb.append(", "); }
					sb.append(FILED_OTHER_ADDITIONAL_DUTY);
				}
				
				if(dataMap.containsKey(FILED_GARMENT_WEIGHT))
				{
					if(sb != null &&  sb.length() > 0  ){ sb.append(", "); }
					sb.append(FILED_GARMENT_WEIGHT);
				}				
			
				if(dataMap.containsKey(FILED_GARMENT_WEIGHT_UOM))
				{
					if(sb != null &&  sb.length() > 0  ){ sb.append(", "); }
					sb.append(FILED_GARMENT_WEIGHT_UOM);
				}
					
				if(dataMap.containsKey(FILED_TARAFF_CODE))
				{
					if(sb != null &&  sb.length() > 0  ){ sb.append(", "); }	
					sb.append(FILED_TARAFF_CODE);
				}
				
				if(dataMap.containsKey(FILED_DUTY_RATE))
				{
					if(sb != null &&  sb.length() > 0  ){ sb.append(", "); }	
						sb.append(FILED_DUTY_RATE);
				}
					
				
				Message dataMsg = new Message("emxSourcingAccelerator.Costing.SetAndSubProduct");
				msg.setParameter(0, sb);
				msg.setParameter(1, dataMsg);

				return msg.toString();
			}
		}

		// Reached with master data only when dataMap stayed empty; any flagged sub-product, filled
		// in or not, then gives E0202 with the set text before the sub-product text.
		if (hasDataInMaster) {
			for (SubProductShippingImportInfo sub : subList) {
				if (sub.isHasQuotaCharge()) {
					Message errormessage = new Message("E0202", Message.MessageType.ERROR);
					Message msgQCOrHTS = new Message("emxSourcingAccelerator.ErrorMessage.QCOrHTS");
					Message msgAll = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
					Message msgSub = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");

					errormessage.setParameter(0, msgQCOrHTS);
					errormessage.setParameter(1, msgAll);
					errormessage.setParameter(2, msgSub);
					return errormessage.toString();
				}
			}
		}

		// Same error with the two texts swapped, for sub-product data against a flagged master.
		if (hasDataInSub) {
			if (master.isHasQuotaCharge()) {
				Message errormessage = new Message("E0202", Message.MessageType.ERROR);
				Message msgQCOrHTS = new Message("emxSourcingAccelerator.ErrorMessage.QCOrHTS");
				Message msgAll = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
				Message msgSub = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");

				errormessage.setParameter(0, msgQCOrHTS);
				errormessage.setParameter(1, msgAll);
				errormessage.setParameter(2, msgSub);
				return errormessage.toString();
			}
		}

		return error;
	}

	/**
	 * Without the number flag any non-empty string counts, whitespace too; with it the text must
	 * match the numeric pattern and parse to non-zero, so a matching 0 or 0.0 counts as empty.
	 */
	public static boolean isNotEmpty(String str, boolean isNumber) {

		if (str != null && str.length() > 0) {
			if (isNumber) {
				if (str.matches(CommonPatterns.numericPattern())) {
					double nValue = Double.parseDouble(str);
					if (nValue != 0) {
						return true;
					}
				}
			} else {
				return true;
			}
		}
		return false;
	}

}
