/*
 * Builds the cost column of a quotation cost summary table, with one cell per row of the program
 * map's object list. Each row id is split into a connection id, row type, cost type and item
 * index. Row type 0 marks a total row, read from the line item's product attributes object. Any
 * other row is a cost item, read from its row map, from a cost item object or from an id cached in
 * the running state's container. Every number passes through convertValueToCurrency, which either
 * trims it to four decimals or multiplies it by the exchange rate into the user's preferred
 * currency. Some totals become popup links to the cost edit dialogs, and HTML reports wrap each
 * cell in a div.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.util.EscapeChars;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

import org.apache.ecs.xhtml.div;

public class GetQuotationCostSummaryItemCostDisplayTask implements Task<Vector<String>>{
	private ProgramMap programMap;
	private String lineItemId;
	/**
	 * Math context from MathHelper, used when a value is multiplied by the exchange rate.
	 */
	private MathContext mc;
	/**
	 * Source currency of the stored costs, taken from the 'From Currency' request parameter.
	 */
	private String fromCurrency;
	/**
	 * True only when the 'convertCurrency' parameter parses as true. When it is false, values are
	 * only rounded and some totals become edit links.
	 */
	private boolean needConvertCurrency=false;
	/**
	 * Host company passed to the exchange rate lookup; it is set at the start of execute.
	 */
	private String hostCompanyId;
	/**
	 * User's preferred currency, set in execute; if that lookup fails, the field is left as it
	 * was.
	 */
	private String toCurrency;
	/**
	 * Set in execute from productType. Set products read item costs from the row map, and they get
	 * links on their CMT, shipping and miscellaneous totals.
	 */
	private boolean isSet=false;
	private boolean isPack=false;
	/**
	 * Product type from the column settings, compared against the product set type.
	 */
	private String  productType=null;
	private static final String HTML = "HTML"; 
	
	public GetQuotationCostSummaryItemCostDisplayTask(ProgramMap programMap){
		this.programMap = programMap;
        // The settings' 'id' value is the key under which each row map holds its line item
        // connection id; it is also part of the cost and cache keys.
        Map settingMap = (Map)((Map) this.programMap.get("columnMap")).get("settings");
        this.lineItemId = (String)settingMap.get("id");
        this.productType = (String)settingMap.get(RFQConstants.TYPE_PRODUCTS);
        this.mc = MathHelper.getContext();
        ParamList param =  this.programMap.getParamList();
        this.fromCurrency =(String) param.get("From Currency");
        // Boolean.parseBoolean yields false for a missing parameter or for any text other than
        // 'true' in any letter case.
        this.needConvertCurrency = Boolean.parseBoolean((String) param.get("convertCurrency"));
	}
	
	/**
	 * Returns one string per row, in object list order, so the column lines up with the table
	 * rows.
	 */
	@Override
	public Vector<String> execute() {
		this.isSet =  RFQConstants.TYPE_PRODUCT_SET.equals(this.productType) ;
		Vector<String> result = new Vector<String>();
        List objectList = (List)this.programMap.getObjectList();
        this.hostCompanyId = RunningState.getHostCompany();
        Context context = RunningState.getContext();
		try {
			// If the preference lookup throws, the error is logged and toCurrency keeps its
			// previous value, which the conversion later passes to the rate lookup.
			this.toCurrency = UtilHelper.getUserPreferenceCurrency(context);
		} catch (Exception e1) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e1.getMessage());
		}
        String reportFormat = (String)((Map) this.programMap.get("paramList")).get("reportFormat");
        for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
            String rowId = (String)objectMap.get("id");
            // Row ids have the form connId~rowType~costType~index, e.g. 'r1~0~2~0' is the total
            // row with cost type 2 for connection r1. Fewer than four parts, or a non-numeric
            // part, throws.
            String[] rowIdInfo = rowId.split("~");
            String connId = rowIdInfo[0];
            int rowType = Integer.valueOf(rowIdInfo[1]);
            int costType = Integer.valueOf(rowIdInfo[2]);
            int costItemIndex = Integer.valueOf(rowIdInfo[3]);
            // for calculate total cost
            if(rowType == 0){
            	// For a total row, the row map's value under the line item key is the parent
            	// connection used to find the product attributes object.
            	String parentConnId = (String)objectMap.get(this.lineItemId);
            	String cost = this.getTotalRowCost(this.lineItemId,parentConnId, connId,costType);
            	if(HTML.equals(reportFormat)){
            		div handler = new div();
                    handler.addElement(cost);
                    result.add(handler.toString());
            	}else{
            		result.add(cost);
            	}
            }else{
            	// removeTailZero is applied to whatever getCostItemRowCost returns, including its
            	// zero results.
            	String costValue = MathHelper.removeTailZero(this.getCostItemRowCost(objectMap, rowType, costType, costItemIndex));
            	if(HTML.equals(reportFormat)){
            		div handler = new div();
            		// For cost item cells, the div id is the displayed value itself.
            		handler.setID(costValue);
            		handler.addElement(costValue);
            		result.add(handler.toString());
            	}else{
            		result.add(costValue);
            	}
            }
		}
		return result;
	}

	
	/**
	 * Reads one total from the product attributes object linked to parentConnId, chosen by
	 * costType: 1 material, 2 CMT, 3 shipping and import, 4 miscellaneous, 11 the SUC total, 12
	 * package. Without currency conversion, the material total always returns as a popup link, and
	 * for set products so do the CMT, shipping and miscellaneous totals; the link text is the
	 * rounded value. Other cases return the plain converted value, and an unknown cost type yields
	 * the converted '0.0'.
	 */
	private String getTotalRowCost(String lineItemId, String parentConnId, String costItemConnId, int costType){
		String productAttributeId = "";
		Context context = RunningState.getContext();
		try {
			Map productAttributeMap = ConnectionHelper.getRelatedObjectFromRelToRel(context,
					parentConnId, "relationship_RFQQuotationProductAttributes",
					"type_RFQQuotationProductAttributes");
			productAttributeId = (String)productAttributeMap.get("id");
		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME,e.toString(),e);
		}
		SurrogateObject productAttributeObj = new SurrogateObject(productAttributeId);
		String costStr = "0.0";
		switch (costType) {
			case 1:
				costStr = productAttributeObj.getAttributeValue(RFQConstants.ATTR_TOTAL_MATERIAL_COSTS);
				if(!this.needConvertCurrency){
					return this.getMaterialCostLink(MathHelper.removeTailZero(this.convertValueToCurrency(costStr)),lineItemId,parentConnId,costItemConnId);
				}
				break;
			case 2:
				costStr = productAttributeObj.getAttributeValue(RFQConstants.ATTR_TOTAL_CMT_COST);
				if(!this.needConvertCurrency && this.isSet){
					return this.getOtherCostLink(MathHelper.removeTailZero(this.convertValueToCurrency(costStr)),lineItemId,parentConnId,costItemConnId, costType);
				}
				break;
			case 3: 
				costStr = productAttributeObj.getAttributeValue(RFQConstants.ATTR_TOTAL_SHIPPING_IMPORT_COST);
				if(!this.needConvertCurrency && this.isSet){
					return this.getOtherCostLink(MathHelper.removeTailZero(this.convertValueToCurrency(costStr)),lineItemId,parentConnId,costItemConnId, costType);
				}
				break;
				
			case 4:
				costStr = productAttributeObj.getAttributeValue(RFQConstants.ATTR_TOTAL_MISCELLANEOUS_COST);
				if(!this.needConvertCurrency && this.isSet){
					return this.getOtherCostLink(MathHelper.removeTailZero(this.convertValueToCurrency(costStr)),lineItemId,parentConnId,costItemConnId, costType);
				}
				break;
			case 11:
				costStr = productAttributeObj.getAttributeValue(RFQConstants.ATTR_TOTAL_SUC_COST);
				break;
			case 12:
				costStr = productAttributeObj.getAttributeValue(RFQConstants.ATTR_PACKAGE_COST);
				break;

			default:
				break;
		}
		return MathHelper.removeTailZero(this.convertValueToCurrency(costStr));	
	}
	
	/**
	 * Finds a cost item row's value. The row map's entry under the line item key is the cost item
	 * connection. For non-set products, the id is fetched from the running state container when
	 * that entry is empty and either the cost type is not 1 or the row is an Other item on a CMT
	 * RFQ. Returns the converted value, and a missing cost counts as zero.
	 */
	private String getCostItemRowCost(Map contactInfoMap, int rowType, int costType,int costItemIndex) {
		String costItemConnId = (String)contactInfoMap.get(this.lineItemId);
		String costItemName = (String)contactInfoMap.get("name");
		boolean isOtherCostItem = false;
		// isOtherCostItem is true only when the name contains the Other marker and the row's
		// isCMTRFQ flag parses as true.
		isOtherCostItem = costItemName.contains(ApparelSourcingDomainConstants.ATTR_OTHER)
				&& Boolean.parseBoolean((String) contactInfoMap.get("isCMTRFQ")) ? true
				: false;
		if (!isSet && (costType != 1 || isOtherCostItem) && (costItemConnId == null ||costItemConnId .length() == 0) ){
			// The cache key is the plain concatenation of rowType, costType, index and the line
			// item key, e.g. 1, 3, 2 and 'L9' give '132L9'.
			costItemConnId = (String) RunningState.getContainer().get(""+rowType + costType + costItemIndex + this.lineItemId);
			if(costItemConnId == null ||costItemConnId .length() == 0){
				// With nothing cached there is no cost item to read, so the cell shows zero.
				return this.convertValueToCurrency("0.0");
			}
		}
		String costStr = "0.00";
		String attributeName = "";
		// Row maps carry a precomputed cost under the line item key plus 'cost'.
		String key = this.lineItemId + "cost";
		switch (costType) {
			case 1:
				if(isOtherCostItem){
					attributeName = RFQConstants.ATTR_TOTAL_FABRIC_COST;
				}else{
				// Material items that are not Other items start from that precomputed cost.
				costStr = (String)contactInfoMap.get(key);
				}
				break;
			case 2:
				attributeName = RFQConstants.ATTR_TOTAL_CMT_COST;
				break;
			case 3:
				attributeName = RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET;
				break;
			case 4:
				attributeName = RFQConstants.ATTR_MISCELLANEOUS_COST_NET;
				break;
			default:
				// An unrecognised cost type shows zero: '0.00' converts to '0.0'.
				return this.convertValueToCurrency(costStr);
		}
		// Set products always take the row map's cost. Other products read the attribute chosen
		// above from the cost item object when a connection id is known.
		if(this.isSet){
			costStr = (String)contactInfoMap.get(key);
		}else if(costItemConnId !=null && costItemConnId.length() >0  ){
			SurrogateObject costItemObj = new SurrogateObject(costItemConnId);
			costStr = costItemObj.getAttributeValue(attributeName);
		}
		// Missing or empty values fall back to zero, so the conversion never receives an empty
		// string from here.
		if(costStr == null || costStr.length() == 0){
			costStr ="0.00";
		}
		return this.convertValueToCurrency(costStr);
	}

	/**
	 * Wraps the value in a table popup link to the material cost dialog URL built by getURLStr.
	 */
	private String getMaterialCostLink(String linkText, String lineItemConnId, String costItemConnId,String costItemObjId){
		String linkURL = getURLStr(lineItemConnId,costItemConnId,costItemObjId);
		PopupHrefSnippet linkTag = new TableLinkSnippet(linkURL, linkText,null,"");
		return linkTag.toString();
    }
	
	/**
	 * Builds the escaped dialog URL for a material total. costItemConnId is checked to see whether
	 * the quotation is CMT; if the check fails, the error is logged and the quotation is treated
	 * as not CMT. CMT quotations of set products open the material cost portal instead of the cost
	 * item dialog. CMT quotations add the CMT material action and a post-process JPO, while others
	 * use the full package action.
	 */
	private String getURLStr(String lineItemConnId, String costItemConnId,String costItemObjId){
		boolean isCMTQuation = false;
		try {
			isCMTQuation = RFQHelper.isCMTQuotation(RunningState.getContext(),costItemConnId);
		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME,e.toString(),e);
		}
		String jsp = "../zym/zymRFQQuotationCostItemDialogFS.jsp";
		if(isCMTQuation && this.isSet){
			jsp = "../common/emxPortal.jsp?portal=zymQuotationMaterialCostForSetPortal&header=emxSourcingAccelerator.Header.RFQQuotationMaterialSummary&showClipboard=false&Export=false";
		}
		URLBuilder urlBuilder = new URLBuilder(jsp);
		urlBuilder.addParameter("objectId", lineItemConnId);
		urlBuilder.addParameter("relId", costItemConnId);
        urlBuilder.addParameter("parentOID", costItemObjId);
        if(isCMTQuation){
        	urlBuilder.addParameter("action", "QuotationCMTMaterialCost");
        	urlBuilder.addPostProcessJPO("zymRFQ:postProcessEditCMTMtrlCost");
        }else{
        	urlBuilder.addParameter("action", "QuotationFullPackageMaterialCost");
        }
        urlBuilder.addSuiteKey("SourcingAccelerator");
        String urlStr = urlBuilder.toString();
        urlStr = EscapeChars.forURL(urlStr);
        return urlStr;
	}
	
	/**
	 * Builds a popup link to the cost item dialog. The action and post-process JPO follow the cost
	 * type passed in as rowType: 2 CMT, 3 shipping and import, 4 miscellaneous; any other value
	 * adds neither.
	 */
	private String getOtherCostLink(String linkText, String lineItemConnId, String costItemConnId,String costItemObjId, int rowType){
		URLBuilder urlBuilder = new URLBuilder("../zym/zymRFQQuotationCostItemDialogFS.jsp");
		
		switch(rowType)
	    {
			case 2:
				urlBuilder.addParameter("action", "QuotationCMTCost");
				urlBuilder.addPostProcessJPO("zymRFQ:postProcessEditCMTCost");
				break;
			case 3:
				urlBuilder.addParameter("action", "QuotationShippingImportCostDetail");
				urlBuilder.addPostProcessJPO("zymRFQ:postShippingAndImportEditCost");
				break;
			case 4:
				urlBuilder.addParameter("action", "QuotationMiscCost");
				urlBuilder.addPostProcessJPO("zymRFQ:postProcessEditMiscCost");
				break;
			default:
				break;
	    }
		urlBuilder.addSuiteKey("SourcingAccelerator");
		urlBuilder.addParameter("objectId", lineItemConnId);
		urlBuilder.addParameter("relId", costItemConnId);
		urlBuilder.addParameter("parentOID", costItemObjId);
		String urlStr = urlBuilder.toString();
		urlStr = EscapeChars.forURL(urlStr);
		PopupHrefSnippet linkTag = new TableLinkSnippet(urlStr, linkText,null,"");
		return linkTag.toString();
    }
	
	/**
	 * Returns '' for null or empty input. Without conversion, or for a zero value, zero becomes
	 * '0.0`. Other values keep their text unless they have more than four decimals, which round
	 * half up, e.g. '12.345678' gives '12.3457'. With conversion, the value is multiplied by the
	 * host company's rate from fromCurrency to toCurrency and rounded by MathHelper. Text that
	 * BigDecimal cannot parse throws NumberFormatException before the try block.
	 */
	private String convertValueToCurrency(String value){
		if(value != null && value.length() > 0){
			if( !this.needConvertCurrency  || new BigDecimal(value).compareTo(BigDecimal.ZERO) == 0){
				if(new BigDecimal(value).compareTo(BigDecimal.ZERO) == 0){
					value = "0.0";
				}else{
					int index = value.indexOf(".");
					// index > 0 skips text that has no dot or starts with one, and '5.12' stays as
					// it is.
					if(index > 0 && value.substring(index+1).length() > 4 ){
						value = new BigDecimal(value).setScale(4, RoundingMode.HALF_UP).toPlainString();
					}
				}
				
			}else{
				try{
					String exchangeRate = UtilHelper.getExchangeRate(RunningState.getContext(), this.hostCompanyId, this.fromCurrency, this.toCurrency);
					BigDecimal bigDecimalValue = new BigDecimal(value);
					BigDecimal bigDecimalRate = new BigDecimal(exchangeRate);
					BigDecimal costValue = bigDecimalValue.multiply(bigDecimalRate, this.mc);
					value = MathHelper.round("",costValue).toPlainString();
					// If rounding leaves no decimal point, the unrounded product is shown to one
					// place instead, e.g. 25 gives '25.0'.
					if(value.indexOf(".") == -1){
						value = costValue.setScale(1, RoundingMode.HALF_DOWN).toPlainString();
					}
				}catch (Exception e) {
					// If the rate lookup or parsing fails, the error is logged and value keeps the
					// unconverted input.
					LogUtil.error(RFQConstants.PACKAGE_NAME,e.getMessage());
				}
			}
			return value;
		}
		return "";
		
	}
}
