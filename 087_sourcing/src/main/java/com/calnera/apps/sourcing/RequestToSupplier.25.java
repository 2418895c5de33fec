package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.servlet.Framework;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Domain object for a request to suppliers. The method below builds the quotation award export
 * from its line items and the quotations passed in.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants
{

	/**
	 * Exports the supplier line items of the given quotations as an Excel or CSV file
	 * and returns the name of the created file.
	 */
	public String exportQuotations(Context context, StringList lsISelected, String strExportType, String strCsvSeparator) throws FrameworkException {
		try {
			String strAttributeKeyPair	= "";
			String strKey				= "";
			String strSuppAttrKeyPair 	= "";
			String strSuppKey 			= "";
			
			StringList strListAttributeKeyPair 		= new StringList();
			StringList strListKey 					= new StringList();
			StringList strListExtraColumns 			= new StringList();
			StringList strListSelectedAttrsOrder 	= new StringList();
			
			HashMap hmAttrName 						= new HashMap();
			HashMap KeyAttributeMap 				= new HashMap();
			
			strListExtraColumns.add("Description");
			strListExtraColumns.add("Required Qty");
			strListExtraColumns.add("Required U of M");
			strListExtraColumns.add("Required Availability");
			strListExtraColumns.add("Receiving Plant");
			strListExtraColumns.add("Quoted Qty");
			strListExtraColumns.add("Quoted U of M");
			strListExtraColumns.add("Quoted Currency");
			strListExtraColumns.add("Effective Date");
			strListExtraColumns.add("Quoted Unit Price");
			strListExtraColumns.add("Converted Unit Price");
			
			MapList quoteCompareList 				= new MapList();
			HashMap lineItemInfoMap 				= new HashMap();
			StringList colHeaderReqdList 			= new StringList();
			StringList strListExtraHeaders 			= new StringList();
			StringList strListRows 					= new StringList();
			StringList strListType 					= new StringList();
			HashMap hmTitle 						= new HashMap();
			
			String strLanguage = context.getSession().getLanguage();
			RTSQuotation rtsquote = (RTSQuotation)DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");	
			
			String strRequiredAvailability = ATTRIBUTE_REQUIRED_AVAILABILITY;
	   		String strReceivingPlant	= "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].attribute[" + ATTRIBUTE_RECEIVING_PLANT + "]";
			String strAnnualQuantity	= "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].attribute[" + ATTRIBUTE_ANNUAL_QUANTITY + "]";
			String strLineItemQuantity	= "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM + "].attribute["
					+ ATTRIBUTE_ANNUAL_QUANTITY + "]";
			String strSupplierResponse   = "to[" + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].from.to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM
					+ "].attribute[" + ATTRIBUTE_SUPPLIER_RESPONSE + "]";
	
			SelectList  selectStmtsLineItem			= new SelectList();
			selectStmtsLineItem.add(SELECT_NAME);
			selectStmtsLineItem.add(SELECT_ID);
			selectStmtsLineItem.add(SELECT_DESCRIPTION);
			selectStmtsLineItem.add(LineItem.SELECT_ENTERED_NAME);
			selectStmtsLineItem.add(strAnnualQuantity);
			selectStmtsLineItem.add(strReceivingPlant);
			selectStmtsLineItem.add(strLineItemQuantity);
			selectStmtsLineItem.add(strSupplierResponse);
			
			SelectList  selectStmtsLineItemRelationship			= new SelectList();
			selectStmtsLineItemRelationship.add(LineItemRelationship.SELECT_ANNUAL_QUANTITY);
			selectStmtsLineItemRelationship.add(LineItemRelationship.SELECT_UNIT_OF_MEASURE);
			selectStmtsLineItemRelationship.add(strRequiredAvailability);
			selectStmtsLineItemRelationship.add("id[connection]");

			//      Get company name 
			Person.getPerson(context).getCompany(context).getName();
			
			String strSelectedLineItems = "";
			MapList liMapList = null;
			// Line items come from this object, not from the selected quotations.
			MapList lineItemslist = getAllLineItems(context, null, null, false);

			StringList strobjIdList = new StringList();
			
			for(Iterator itr = lineItemslist.iterator();itr.hasNext();) {

				Hashtable ht = (Hashtable) itr.next();
				String strObjId = (String) ht.get(SELECT_ID);

				// The list is joined with a leading comma, for example ",id1,id2".
				strSelectedLineItems = strSelectedLineItems+ (",")+strObjId;
					
				strobjIdList.add(strObjId);
			}
			
			MapList lineItemInfoMapList = getLineItemAttributeGroupData	(context,strSelectedLineItems,false);
			// The three maps are read by position: 0 holds line-item-level key to attribute lists,
			// 1 holds supplier-level ones, and 2 is passed on to the summary update.
			HashMap lineItemCommonAttributeHashMap = (HashMap)lineItemInfoMapList.get(0);
			HashMap lineItemSupplierAttributeHashMap = (HashMap)lineItemInfoMapList.get(1);
			HashMap lineItemAttributeHashMap = (HashMap)lineItemInfoMapList.get(2);

			Set hMSet = lineItemCommonAttributeHashMap.entrySet();
			Set hMSuppSet = lineItemSupplierAttributeHashMap.entrySet();

			//To create Key ~ Attribute Pair
			DebugUtil.debug("HMSet----<><"+hMSet);
			for (Iterator it = hMSet.iterator(); it.hasNext();)
			{
				Map.Entry mapEntry = (Map.Entry)it.next();
				String strKey1 = (String)mapEntry.getKey();			      
				// Builds ",K1,K2" and ",A~K1,B~K1". The tokenizers at 170 and 181 drop the empty
				// piece before the leading comma.
				strKey = strKey + ","+ strKey1;				
				StringList strAttrList = (StringList)mapEntry.getValue();
				for (Iterator itr=strAttrList.iterator(); itr.hasNext();)
				{
					String strAttr1 = (String)itr.next();
					// The attribute filter attribute is never exported as a column.
					if(!strAttr1.equals(ATTRIBUTE_ATTRIBUTE_FILTER)){
					
						strAttributeKeyPair = strAttributeKeyPair + "," + strAttr1 + "~" + strKey1; 
					}
				}
			}

			//To create Key ~ Attribute Pair for Supplier Level
			DebugUtil.debug("HMSuppSet----<><"+hMSuppSet);
			for (Iterator itm = hMSuppSet.iterator(); itm.hasNext();)
			{
				Map.Entry mapSuppEntry = (Map.Entry)itm.next();
				String strSuppKey1 = (String)mapSuppEntry.getKey();
				strSuppKey = strSuppKey + ","+ strSuppKey1;

				StringList strSuppAttrList = (StringList)mapSuppEntry.getValue();
				for (Iterator itr1=strSuppAttrList.iterator(); itr1.hasNext();)
				{
					String strSuppAttr1 = (String)itr1.next();
					if(!strSuppAttr1.equals(ATTRIBUTE_ATTRIBUTE_FILTER)){
					
						strSuppAttrKeyPair = strSuppAttrKeyPair + "," + strSuppAttr1 + "~" + strSuppKey1; 
					}
				}
			}
			// The key strings start with a comma (",K1,K2"), so the split can return an empty
			// first element. The loop at 208 skips blank entries.
			StringList lsSuppKey = FrameworkUtil.split(strSuppKey, (","));
			StringList lsSuppAttrKeyPair = FrameworkUtil.split(strSuppAttrKeyPair, (","));

			//To split comma separated string to list for Key ~ Attribute Pair(Line Item Level)
			if(strAttributeKeyPair!= null)
			{
				StringTokenizer stringTokenizer = new StringTokenizer(strAttributeKeyPair, ",");
				while (stringTokenizer.hasMoreTokens())
				{
					strListAttributeKeyPair.add(stringTokenizer.nextToken().trim());
				}
			}

			int pairSize = strListAttributeKeyPair.size();
			//To split comma separated string to list for Key Name(Line Item Level)
			if(strKey!= null)
			{
				StringTokenizer stringTokenizer = new StringTokenizer(strKey, ",");
				while (stringTokenizer.hasMoreTokens()){
					strListKey.add(stringTokenizer.nextToken().trim());}
			}

			int keyAttrListSize = strListKey.size();

			//To create Key ~ Attribute List/Map
			for (int i=0; i<keyAttrListSize; i++)
			{
				StringList tempAttrList = new StringList();
				String Key = (String)strListKey.elementAt(i);
				for (int pairCount=0; pairCount<pairSize; pairCount++){
					String tempKeyStr = (String)strListAttributeKeyPair.elementAt(pairCount);
					// The split is at the last "~", so everything before it is the attribute name.
					// The loop at 214 splits at the first "~" instead.
					int tempInt = tempKeyStr.lastIndexOf("~");
					if (tempKeyStr.substring(tempInt+1).equals(Key))
					{						
						tempAttrList.add(tempKeyStr.substring(0,tempInt));
					}
				}
				// Every key gets an entry, even when no attribute pairs with it.
				KeyAttributeMap.put(Key,tempAttrList);
			}

			StringList tempAttrList = null;
			String tempKeyStr = null;
			//Map storing Attrname -- KeyName
			for(int i=0; i <lsSuppAttrKeyPair.size(); i++)
			{
				tempKeyStr = (String) lsSuppAttrKeyPair.elementAt(i);
				if(tempKeyStr == null ||  tempKeyStr.trim().length() <= 0)
				{
					continue;
				}
				int tempInt = tempKeyStr.indexOf("~");
				if (tempInt != -1){
					String strAttrName = tempKeyStr.substring(0,tempInt);
					String strKeyValue = tempKeyStr.substring(tempInt+1);

					tempAttrList = (StringList) hmAttrName.get(strKeyValue);
					if (tempAttrList == null)
					{
						tempAttrList = new StringList();
						hmAttrName.put(strKeyValue,tempAttrList);
					}					
					tempAttrList.add(strAttrName);
				}
			}
			
			//Header keys and their localized column titles
			StringList strListName = new StringList();
			StringList strColumnHeadersList = new StringList();
			strListName.add("Line Item");
            strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.LineItem"));
            colHeaderReqdList.add("optional");

			strListName.add("Supplier");
			strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.Supplier"));	
			colHeaderReqdList.add("optional");
			String strAwardQuantity = "Award Quantity";
			String strAwardQuantityI18N = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.AwardQuantity");            
			strListName.add(strAwardQuantity);
			strColumnHeadersList.add(strAwardQuantityI18N);
			colHeaderReqdList.add("optional");
			String strAward = "Award %";
			String strAwardI18N =	EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.CompareandAward.Award") + " %";           
			strListName.add(strAward);
			strColumnHeadersList.add(strAwardI18N);
			colHeaderReqdList.add("optional");
			

			// Every name below is in the list built at 54–64, so all these branches run. Taking a
			// name out of that list drops its column. "Converted Unit Price" is added at 367
			// whatever the list holds.
			if(strListExtraColumns.contains("Description"))
			{
				hmTitle.put("Description", SELECT_DESCRIPTION);
				strListSelectedAttrsOrder.add("Description");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.Description"));
			    colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Required Qty"))
			{
			    hmTitle.put("Required Qty", SourcingConstants.SELECT_ANNUAL_PART_QUANTITY);
                strListSelectedAttrsOrder.add("Required Qty");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.RequiredQuantity"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Required U of M"))
			{
			    hmTitle.put("Required U of M", SourcingConstants.SELECT_UNIT_OF_MEASURE);
                strListSelectedAttrsOrder.add("Required U of M");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.RequiredUofM"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Required Availability"))
			{
			    hmTitle.put("Required Availability",SourcingConstants.SELECT_ATTRIBUTE_REQUIRED_AVAILABILITY);
                strListSelectedAttrsOrder.add("Required Availability");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.RequiredAvailability"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Receiving Plant"))
			{
			    hmTitle.put("Receiving Plant", SourcingConstants.SELECT_RECEIVING_PLANT);
                strListSelectedAttrsOrder.add("Receiving Plant");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.LineItem.ReceivingPlant"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted Qty"))
			{
			    hmTitle.put("Quoted Qty", "quantity");
                strListSelectedAttrsOrder.add("Quoted Qty");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.QuoteCompare.QuotedQty"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted U of M"))
			{
			    hmTitle.put("Quoted U of M", "uom");
                strListSelectedAttrsOrder.add("Quoted U of M");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.QuoteCompare.QuotedUofM"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted Currency"))
			{
			    hmTitle.put("Quoted Currency", "currency");
                strListSelectedAttrsOrder.add("Quoted Currency");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.Currency"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Effective Date"))
			{
			    hmTitle.put("Effective Date", "effectivitydate");
                strListSelectedAttrsOrder.add("Effective Date");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.Common.EffectivityDate"));
				colHeaderReqdList.add("optional");
 			}
			if(strListExtraColumns.contains("Quoted Unit Price"))
			{
			    hmTitle.put("Quoted Unit Price", "unitprice");
                strListSelectedAttrsOrder.add("Quoted Unit Price");
                strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.QuotationDetail.LineItemUnitPrice"));
				colHeaderReqdList.add("optional");
 			}
 			Iterator mapIterator = hmTitle.keySet().iterator ();
			// With a null selection no rows are built, and the file holds only headers.
			if (lsISelected != null){
				for (Iterator itrQuotes = lsISelected.iterator(); itrQuotes.hasNext();){
					String strQuoteId = (String) itrQuotes.next();
					rtsquote.setId(strQuoteId);
					MapList tmpSuppLineItemMapList = rtsquote.getAllSupplierLineItems(context);
					HashMap tmpLineItemInfoMap = rtsquote.getLineItemInfo(context, true);
					
					DebugUtil.debug("<><><><><><tmpLineItemInfo<><><><><>"+tmpLineItemInfoMap);
					
					quoteCompareList.addAll(tmpSuppLineItemMapList);
					// When two quotations share a line item key, the info from the later one wins.
					lineItemInfoMap.putAll(tmpLineItemInfoMap);
					
					DebugUtil.debug("<><><><><><lineItemInfoMap<><><><><>"+lineItemInfoMap);
					DebugUtil.debug("<><><><><><tmpquoteCompareMap<><><><><>"+tmpSuppLineItemMapList);
					DebugUtil.debug("<><><><><><quoteCompareMap<><><><><>"+quoteCompareList);
				}
			}
			// hmTitle is read again at 503–511 under keys of the form "id::column". Values for
			// those columns come only from entries present in it after this call.
			updateQuotationCompareSummary(context,strobjIdList, KeyAttributeMap,hmAttrName, hmTitle, strListSelectedAttrsOrder,quoteCompareList,lineItemInfoMap,lineItemAttributeHashMap);
			DebugUtil.debug("strListSelectedAttrsOrder--------" + strListSelectedAttrsOrder);

			for (Iterator iterator = strListSelectedAttrsOrder.iterator();iterator.hasNext();) {
							
				String mapKey = (String) iterator.next();
				DebugUtil.debug("mapKey----<><><>"+mapKey);

				// Anything up to and including the first "::" is dropped. Only keys that still
				// hold a "::" after that get a localized header here: "x::Attr::K" becomes
				// "Attr::K", shown as the localized Attr, then "::", then the localized property
				// value of K. Plain names such as "Description" join strListName with no new
				// header, because their header was already added at 251–319.
				if(mapKey.indexOf("::")  >-1)
				{
					mapKey = mapKey.substring(mapKey.indexOf("::")+2,mapKey.length());
				}
				
				if (!strListName.contains(mapKey)) {
					strListName.add(mapKey);
					colHeaderReqdList.add("optional");
					if(mapKey.indexOf("::") >-1){
						String attrName = mapKey.substring(0,mapKey.indexOf("::"));
						String sKey = mapKey.substring(mapKey.indexOf("::")+2,mapKey.length());
						sKey = Framework.getPropertyValue(null,sKey);						
						
	                	attrName =  i18nNow.getAttributeI18NString(attrName, strLanguage);	
	                	sKey =  i18nNow.getAttributeI18NString(sKey,strLanguage);
						attrName = attrName+"::" +sKey;
						strColumnHeadersList.add(attrName);   		
					}
				}
			}
			// Converted Unit Price is always the last column. Its cell is computed by name at 473,
			// not through the hmTitle value.
			strListName.add("Converted Unit Price");
			strColumnHeadersList.add(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.ExportQuotations.ConvertedUnitPrice"));
			hmTitle.put("Converted Unit Price","Converted Unit Price");
			 colHeaderReqdList.add("optional");
			Iterator itrQuoteCompareList = quoteCompareList.iterator();

			Map tempMapQuotation2 = null;
			String dataField = null;
			String strRefLId = null;
			RTSQuotation rfqObj1 = new RTSQuotation();


				DebugUtil.debug("quoteCompareMap----<><><>"+quoteCompareList);
				DebugUtil.debug("lineItemInfoMap----<><><>"+lineItemInfoMap);
				DebugUtil.debug("HeaderRowValuesList--------"+strListName);
			
				// One row is written per supplier line item, across all selected quotations. Each
				// cell added to a row is paired with a type entry in strListTypeList.
				while(itrQuoteCompareList.hasNext()){
				StringList strListForOneRowContent = new StringList();
				StringList strListTypeList = new StringList();
				tempMapQuotation2 = (Map) itrQuoteCompareList.next();
				String key = "";
				String strNameOfQuote	=  (String)tempMapQuotation2.get("name");
				strRefLId  =   (String)tempMapQuotation2.get("refli");
				rfqObj1.setId((String)tempMapQuotation2.get("id"));
				key = (String)tempMapQuotation2.get("key");

				LineItem liObj = (LineItem)rfqObj1.getLineItem(context,strRefLId);
				String strSupplierName	= (String)tempMapQuotation2.get("companyName");
				String strResponse	= (String)tempMapQuotation2.get("response");
				String strLineId = liObj.getInfo(context, "id");
				String strNoBid = "("	+ EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage), "emxSourcing.CompareandAward.NoBid") + ")";
				
				String selectedQuote = (String)tempMapQuotation2.get("id");
				strListForOneRowContent.add(strNameOfQuote);//Quote
				strListTypeList.add("String");
				strListForOneRowContent.add(tempMapQuotation2.get("companyName"));//Company
				strListTypeList.add("String");
				
				String strLiPercentageAward = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_PERCENTAGE + "]";
				String strLiAwardStatus = "to[" + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_AWARD_STATUS + "]";
				
				String lineItemObjId = liObj.getInfo(context, "to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].id");			
				// The award percentage is read twice. strPercentage keeps the raw value for the
				// check at 434, while sPercentage is rewritten by the status rules below.
				String strPercentage =  rfqObj1.getInfo(context, strLiPercentageAward);
				String sPercentage =  rfqObj1.getInfo(context, strLiPercentageAward);
				String strAwardStatus =  rfqObj1.getInfo(context, strLiAwardStatus);
				//To check Award Status Starts
				String tempKey = (String)tempMapQuotation2.get("key");
				String tempQuantity = (String)tempMapQuotation2.get("quantity");
				String AwardQty =  ""; 			
					if(strAwardStatus != null){
						if(strAwardStatus.equals("Awarded")&& sPercentage.equals("0.0")){
							// An awarded quotation with "0.0" on the connection takes its
							// percentage from the supplier line item found through the row key
							// instead.
							sPercentage = rfqObj1.getAwardPercentageFromSLI(context, tempKey);
						}
						else if(strAwardStatus.equals("")){
							sPercentage = "";
						}

					}
					if(strAwardStatus ==null && "null".equals(strAwardStatus) && sPercentage.equals("0.0"))
					{
						sPercentage = "";
					}
					if(strAwardStatus.equals("None"))
					{
						sPercentage = "";
					}

					// When the line item has a split connection and the quotation is awarded with
					// a positive percentage, the award percent and award quantity cells are left
					// blank.
					if(lineItemObjId!=null && Float.parseFloat(strPercentage)>0 && "Awarded".equals(strAwardStatus))
					{
						sPercentage = "";
					}
					if(!sPercentage.equals("")){
						if(tempQuantity == null || tempQuantity.trim().equals(""))
							tempQuantity = "0";
						// Award quantity is quantity times percent over 100, cut toward zero: 250
						// at 33.3 gives 83.25, written as 83. The quantity must be a whole number,
						// since "12.5" makes Integer.parseInt throw and the export then fails as a
						// FrameworkException. An empty quantity counts as 0.
						AwardQty = String.valueOf(new Double((Integer.parseInt(tempQuantity)) * (Double.parseDouble(sPercentage)/100)).intValue());


					}
				//To check Award Status Ends
				strListForOneRowContent.add(AwardQty);
				// An empty award quantity is typed as a string so it does not become a numeric
				// cell.
				if(AwardQty.equals(""))
				{
					strListTypeList.add("string");
				}
				else
				{
					strListTypeList.add("integer");
				}
				if(sPercentage!=null && !sPercentage.equals("")){
					strListForOneRowContent.add(sPercentage);
					strListTypeList.add("real");
					}
				else{
					strListForOneRowContent.add("");
					strListTypeList.add("string");
				}
				
			 DebugUtil.debug("keyTitleMap----<><><>"+hmTitle);
				// The first four cells (quote name, company, award quantity, award percent) are
				// filled above by hand, so this loop starts at index 4. strListName from index 4
				// on must stay in step with the header order, or values land under the wrong
				// headers.
				for (int i = 4; i < strListName.size(); i++) {
					key = (String)strListName.get(i);
					dataField = (String)hmTitle.get(key);
					String name = "";
					String attributeType = "";
				DebugUtil.debug("attrSelect----<><>"+dataField+"____><>----key---<><>_____"+key);
				String attrValue = null;

						if("Converted Unit Price".equals(key)){

							// Only a submitted response gets a converted price. Every other
							// response shows the localized "(No Bid)" text as a string cell.
							if(strResponse.equals("Submit"))
							{
								Date date = null;
								String unitPriceCurrency	= (String)tempMapQuotation2.get("currency");
								String userCurrency = PersonUtil.getCurrency(context);
								String strEffectivityDate = (String)tempMapQuotation2.get("effectivitydate");
								try {
									// A missing effectivity date uses the current time. A date
									// that fails to parse leaves date null, and the error is only
									// printed.
									if (strEffectivityDate == null)
									date = new Date();
									else 
									date = eMatrixDateFormat.getJavaDate(strEffectivityDate);
									} 
								catch (Exception e) {
									e.printStackTrace();
								}
								
								// Commas become dots before parsing, so a price stored as "12,50"
								// converts as 12.50. The amount is converted from the quoted
								// currency into the user's currency at the effectivity date.
								double d = CurrencyConversion.convertValue(context, null, unitPriceCurrency, userCurrency, date, Double.parseDouble(((String)tempMapQuotation2.get("unitprice")).replace(',', '.')), new HashMap());
								DebugUtil.debug("d1---<>,"+d);
								attrValue = Double.toString(d);
								attributeType = "real";
							}else{
								attributeType = "string";
								attrValue = strNoBid;
							}

						}else{
						// Keys that have no select in hmTitle are looked up there in this order:
						// by row key, then by line item id, then by line item id plus supplier
						// name. Newlines are turned into spaces so a value stays on one line.
						if(dataField==null&& key.indexOf("::")!=-1)
						{
							attrValue = (String)hmTitle.get(tempKey+"::"+key);
							if(attrValue == null){
								attrValue = (String)hmTitle.get(strLineId+"::"+key);
								if(attrValue != null){
									attrValue = attrValue.replace("\n", " ");
								}
							}
							if(attrValue == null){
								attrValue = (String)hmTitle.get(strLineId+"::"+key+"::"+strSupplierName);
								if(attrValue != null){
									attrValue = attrValue.replace("\n", " ");
								}
							}
							name = Framework.getPropertyValue(null,key.substring(key.indexOf("::")+2,key.length()));							
							DebugUtil.debug("attrValue----<><>"+attrValue);
						}
						else
						{
							attrValue = "";
							// A value in the quotation row takes precedence. Otherwise it is taken
							// from the line item info of the row's referenced line item. Units of
							// measure are shown as localized range values.
							if(tempMapQuotation2.containsKey(dataField)){
								attrValue = (String)tempMapQuotation2.get(dataField);
								if("uom".equals(dataField))
								{
									attrValue = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, attrValue, strLanguage); //dataField is UOM
								}
								
							}
							else{
									attrValue = (String)(((Hashtable)lineItemInfoMap.get((String)tempMapQuotation2.get("refli") ))).get(dataField);
									if(SourcingConstants.SELECT_UNIT_OF_MEASURE.equals(dataField))
										attrValue = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, attrValue, strLanguage);
								 }
							// For a select such as "attribute[Quantity]" the name between the
							// first brackets is used, here "Quantity".
							if(dataField.indexOf("[")>-1){
								name = dataField.substring(dataField.indexOf("[")+1,dataField.indexOf("]"));
							}else{
								name = dataField;
							}
							DebugUtil.debug("attrValue---<><>"+attrValue);
						}

						HashMap attrInfo = new HashMap();
						String tempAttrname = "";
						// The fixed field names map to their attribute names for the type lookup.
						// With response "None" these quoted fields show "(No Bid)".
						if(name.equals("description")){
							tempAttrname = ATTRIBUTE_DESCRIPTION;
						}else if (name.equals("quantity")){
							tempAttrname = DomainConstants.ATTRIBUTE_QUANTITY;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("uom")){
							tempAttrname = ATTRIBUTE_UNIT_OF_MEASURE;							
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("currency")){
							tempAttrname = ATTRIBUTE_CURRENCY;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("effectivitydate")){
							tempAttrname = ATTRIBUTE_EFFECTIVITY_DATE;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else if (name.equals("unitprice")){
							tempAttrname = ATTRIBUTE_UNIT_PRICE;
							if(strResponse.equals("None")){
								attrValue = strNoBid;
							}
						}else{
							tempAttrname = name;
						}
						DebugUtil.debug("attributeName<><><><>"+name+"<><><><>tempAttrname<><><><>"+tempAttrname);
						if(tempAttrname != null && !tempAttrname.equals("")){
							//Get the Attribute Type
							attrInfo = AttributeMaster.getAttributeInfo(context,tempAttrname,true);
						}
						// When the attribute lookup gives no type, or an empty one, the cell is
						// typed as a string.
						if(attrInfo.size()>0 && attrInfo.containsKey("type")){
							attributeType = (String)attrInfo.get("type");
							if  (attributeType.equals("")) attributeType = "string";
						}else{
							attributeType="string";
						}
						}
					
					DebugUtil.debug("attributeName<><><><>"+name+"<><><><>attributeType<><><><>"+attributeType);
					// A null value becomes an empty cell.
					if (attrValue == null && (attrValue == null || ("").equals(attrValue) || "null".equals(attrValue)))
					{
						attrValue = "";
					}
					// The "(No Bid)" text forces a string cell even on a numeric attribute.
					if(attrValue.equals(strNoBid))
					{
							attributeType = "string";
					}
					strListForOneRowContent.add(attrValue);
					strListTypeList.add(attributeType);
				}
				strListRows.add(strListForOneRowContent);
				strListType.add(strListTypeList);

			}
			DebugUtil.debug("lineItemInfoMap--------"+lineItemInfoMap);			
			DebugUtil.debug("quoteCompareMap--------"+quoteCompareList);					
			DebugUtil.debug("liMapList--------"+liMapList);			
			
			// With more than 255 headers the export always switches to CSV, which keeps it within
			// the column limit of the .xls format.
			int iExcelLimit = 255;
				String strTempFileName = null;
					if(strColumnHeadersList.size()>iExcelLimit){
						strExportType = "csv";
					}
					DebugUtil.debug("localizedColumnHeaders--------"+strColumnHeadersList);
					DebugUtil.debug("AttrCellValuesList--------"+strListRows);
					DebugUtil.debug("AttrCellInfoList--------"+strListType);
			// Any export type other than "xls", compared without case, produces CSV. The separator
			// is used only in that case.
			if(strExportType.equalsIgnoreCase("xls"))
			{
			strTempFileName = SourcingUtil.createExcelFile(context,strColumnHeadersList,colHeaderReqdList,strListExtraHeaders,strListRows,strListType,"RFQ_Quotation_Award");
			}
			else			
			{
				strTempFileName = SourcingUtil.createCSVFile(context,strColumnHeadersList,strListRows,strCsvSeparator,"RFQ_Quotation_Award");
			}
			return strTempFileName;
		} catch (FrameworkException e) {
			// Every failure, including number parsing errors, leaves the method as a
			// FrameworkException.
			throw new FrameworkException(e);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

}
