package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants
{
	/**
	 * Select expression that follows the RTS Quotation relationship back to the id of the object
	 * on its from side.
	 */
	public static final String SELECT_RTS_ID = "to[" + RTSQuotation.RELATIONSHIP_RTS_QUOTATION + "].from.id";
	/**
	 * Exports the given supplier line items of this quotation to an xls or CSV file and returns
	 * the created file name. mDelimiter is only used for CSV.
	 */
	public String exportLineItems(Context context, StringList sliList,String outputType,String mDelimiter) throws FrameworkException
	{
		boolean connected=openObject(context);
		String outXLSFileName = null;
		String outCSVFileName = null;
		StringList tempAttrList = new StringList();
		StringList tempAttrTypeList = new StringList();
		StringList tempLinkedAttrNameList = new StringList();
		StringList tempHeaderValuesList = new StringList();
		StringList tempHeaderInfoList = new StringList();
		StringList tempHidenValuesList = new StringList();

		Vector finalRowValuesList = new Vector();
		Vector finalRowAtrrTypeList = new Vector();
		String sheetName = "RFQ_Quotation";
		try{
			String strLanguage=context.getSession().getLanguage();
			sheetName=EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Command.RTSQuotation");
			tempAttrList.add(SELECT_NAME);
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.Name"));
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add(SELECT_NAME);
			tempAttrList.add("RefLi:Description");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.Description"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Description");
			tempAttrList.add("RefLi:Annual Part Quantity");
			tempAttrTypeList.add("integer");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.RequiredQuantity"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Annual Part Quantity");
			tempAttrList.add("RefLi:Unit of Measure");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.RequiredUofM"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Unit of Measure");
			tempAttrList.add("RefLi:Receiving Plant");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.ReceivingPlant"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("RefLi:Receiving Plant");
			tempAttrList.add("quantity");
			tempAttrTypeList.add("integer");
			// The "::(R)" suffix marks a required column and is matched by "mandatory" at the same
			// index in tempHeaderInfoList.
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItemDetails.LineItemQuotedQuantity")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("quantity");
			tempAttrList.add("uom");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.LineItem.UofM"));
			tempHeaderInfoList.add("optional");
			tempHidenValuesList.add("uom");
			tempAttrList.add("unitprice");
			tempAttrTypeList.add("real");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.BidReviewQuoteDialog.UnitPrice")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("unitprice");
			tempAttrList.add("currency");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.Currency")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("currency");
			tempAttrList.add("effectivitydate");
			tempAttrTypeList.add("String");
			tempHeaderValuesList.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),"emxSourcing.Common.EffectivityDate")+"::(R)");
			tempHeaderInfoList.add("mandatory");
			tempHidenValuesList.add("effectivitydate");

			StringList alreadyAddedAttrList = new StringList(); // will be used to store the groupkey:attrKey

			Document supplierLineItemDataDocument = getSupplierLineItemDataDocument(context);
			Element rootSLI = supplierLineItemDataDocument.getRootElement();
			StringList objSelects=new StringList(1);
			objSelects.addElement(SELECT_RTS_ID);
			Map getInfo = (Map) getInfo(context,objSelects);
			String strRfqID = (String) getInfo.get(SELECT_RTS_ID);
			// The parent RTS's RFQ header document supplies the attribute groups and flags read
			// below.
			RequestToSupplier rts = (RequestToSupplier) DomainObject.newInstance(context,DomainConstants.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
			rts.setId(strRfqID);
			Document doc = rts.getRFQHeaderDataDocument(context);
			Element eExSLI = doc.getRootElement();
			HashMap refLiInfo = getLineItemInfo(context);

			String udaRecurrCostInternalName =  EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Recurring_Cost");
			String udaNonRecurrCostInternalName =  EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Non-recurring_Cost");
			String udaMiscInternalName =  EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Miscellaneous");
			DebugUtil.debug("udaRecurrCostInternalName = "  + udaRecurrCostInternalName);
			DebugUtil.debug("udaNonRecurrCostInternalName = "  + udaNonRecurrCostInternalName);
			DebugUtil.debug("udaMiscInternalName = "  + udaMiscInternalName);
			// First pass: collects the union of columns over all selected SLIs, so that every row
			// built in the second pass has the same width and order as the header.
			for (Iterator iter = sliList.iterator(); iter.hasNext(); ) {
				String sliId = (String) iter.next();
				MapList infoList = getSLIInfo(context,sliId,rootSLI);
				MapList udaInfoList = getSLIUDAInfo(context,sliId,rootSLI);

				// An SLI that does not resolve to exactly one entry adds no columns here and gets
				// no row in the second pass.
				if (infoList.size() == 1)
				{
					HashMap infoMap = (HashMap) infoList.get(0);
					//The attribute refli provides the reference of the Line Item
					String refLiKey = "";
					refLiKey = (String) infoMap.get("refli");
					DebugUtil.debug("RefLiKey = "  + refLiKey);

					// refLiInfo is keyed by the SLI's refli value. A key with no entry fails here
					// and surfaces as a FrameworkException.
					Map liRefInfo = (Map) refLiInfo.get(refLiKey);
					LineItem lineItem = (LineItem) newInstance(context,(String) liRefInfo.get("id") ,"Sourcing");
					// extract all the attributes that needs to be exported for the AG
					// Function getAllAttributeGroups() will return the Attr Group Name, Key  and the Attr Names, Key of the selected items
					MapList selectedAGInfo = lineItem.getAllAttributeGroups( context, eExSLI);

					Document liDoc = lineItem.getLineItemDataDocument(context);
					Element liRoot = liDoc.getRootElement();
					// Iterate through the AG information from the RTS
					for (Iterator iter1 = selectedAGInfo.iterator(); iter1.hasNext(); )
					{
						Map AGMap = (Map) iter1.next();
						String agKey = AGMap.get("key").toString();
						String AGName = AGMap.get("name").toString();
						String AGRole = AGMap.get("role").toString();
						String AGScope = AGMap.get("scope").toString();

						DebugUtil.debug("-->The AGName is " + AGName + " The AttrGroupRole is " + AGRole + " The AttrGroupScope is " + AGScope );
						// Only private, line-item-specific groups with the supplier role become
						// export columns.
						if(AGScope.equals("Private - Specific Line Item") && AGRole.equals("role_Supplier")) {
							// retreive the flag information for all the attributes that belongs to this AG
							MapList attrFlagDetails = lineItem.getAttributeFlags(context,liRoot,agKey,eExSLI);

							for (Iterator iter2 = attrFlagDetails.iterator(); iter2.hasNext(); )
							{
								Map atrrFlagsMap = (Map) iter2.next();
								String attrKey  = atrrFlagsMap.get("key").toString();
								String attrName = atrrFlagsMap.get("name").toString();
								String isRequired = atrrFlagsMap.get("req").toString();
								String attrLabelVal = "";
								attrLabelVal = PropertyUtil.getSchemaProperty(context,attrName);
								DebugUtil.debug("AG Name is "  + AGName + " AG Attr Name is  " + attrName);
								DebugUtil.debug("AG Key is "  + agKey  + " AG Attr Key is  " + attrKey);
								if (isRequired.equalsIgnoreCase("YES"))
								{
									// The duplicate check on "agKey:attrKey" spans all SLIs. A
									// group attribute shared by several SLIs yields one column,
									// whose required flag comes from the first SLI that listed it.
									if(!alreadyAddedAttrList.contains(agKey+":"+attrKey)) {
									tempHeaderValuesList.add(AGName + "::" + attrLabelVal + "::(R)");
									tempHeaderInfoList.add("mandatory");
									tempHidenValuesList.add(AGName + "::"+ attrName + "::(R)");
									tempAttrList.add(agKey + ":" +  attrKey);
									alreadyAddedAttrList.add(agKey+":"+attrKey);
									}
								}
								else
								{
									if(!alreadyAddedAttrList.contains(agKey+":"+attrKey)) {
									tempHeaderValuesList.add(AGName + "::" + attrLabelVal);
									tempHeaderInfoList.add("optional");
									tempHidenValuesList.add(AGName + "::" + attrName);
									tempAttrList.add(agKey + ":" + attrKey);
									alreadyAddedAttrList.add(agKey+":"+attrKey);
								}
							}
						}
						}
					}

					// Iterate over all the UDAs existing in the SLI
					for (int ii = 0; ii < udaInfoList.size(); ii++ ) {
						int isMisc = 0;
						HashMap udaInfoMap = (HashMap) udaInfoList.get(ii);
						String udaName = (String) udaInfoMap.get("name");
						String udaType = (String) udaInfoMap.get("type");
						String udaDisplay = "";
						String udaTypeInternalValue = null;
						if (udaType.equals("R")) {
							udaDisplay = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(strLanguage),"emxFramework.Relationship.UDA_Recurring_Cost") ;
							udaTypeInternalValue = udaRecurrCostInternalName;
						} else if (udaType.equals("NR")) {
							udaDisplay = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(strLanguage),"emxFramework.Relationship.UDA_Non-recurring_Cost") ;
							udaTypeInternalValue = udaNonRecurrCostInternalName;
						} else if (udaType.equals("Misc")) {
							udaDisplay =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale(strLanguage),"emxFramework.Relationship.UDA_Miscellaneous");
							isMisc = 1;
							udaTypeInternalValue = udaMiscInternalName;
						}
						udaDisplay = udaDisplay + "::" + udaName;
						String temphiddenvalue = udaTypeInternalValue + "::" + udaName;
						// UDAs are deduplicated by their display header. A cost UDA (R or NR) gets
						// an extra currency column directly after its value column; a Misc UDA
						// does not.
						if (!tempHeaderValuesList.contains(udaDisplay)) {
							tempHeaderValuesList.add(udaDisplay);
							tempHidenValuesList.add(temphiddenvalue);
							tempAttrList.add("~UDA#" + temphiddenvalue);
							tempHeaderInfoList.add("optional");
							if(isMisc == 0){
								tempAttrList.add("~UDA#" + temphiddenvalue + " " + "Currency");
								tempHeaderValuesList.add(udaDisplay + " " + "Currency");
								tempHidenValuesList.add(temphiddenvalue + " " + "Currency");
								tempHeaderInfoList.add("optional");
							}
						}
					}
				}
			}
DebugUtil.debug("AtttributeNameList = " + tempAttrList.toString());
DebugUtil.debug("HeaderRowValuesList = " + tempHeaderValuesList.toString());
DebugUtil.debug("HeaderRowInfoList = " + tempHeaderInfoList.toString());
DebugUtil.debug("HiddenRowValuesList = " + tempHidenValuesList.toString());
			// Need to Iterate through again
			for (Iterator iter = sliList.iterator(); iter.hasNext(); ) {
				String sliId = (String) iter.next();
				StringList tempRowValuesList = new StringList();
				StringList tempRowAtrrTypeList = new StringList();
				String attrTypeName = "" ;
				String attrValue = "";
				LineItem lineItem = new LineItem();
				Map liRefInfo = new HashMap();


				MapList infoList = getSLIInfo(context,sliId,rootSLI);
				MapList udaInfoList = getSLIUDAInfo(context,sliId,rootSLI);


				if (infoList.size() == 1)
				{
					Iterator m_iterator = infoList.iterator();
					String sliName    = "";
					String sliKey     = "";
					String sliRefLi   = "";
					HashMap infoMap = (HashMap) m_iterator.next();
					sliKey     = (String) infoMap.get("key");
					sliName   =  (String) infoMap.get("name");
					sliRefLi   = (String) infoMap.get("refli");
					DebugUtil.debug("RefLiKey = "  + sliRefLi);

					liRefInfo = (Map) refLiInfo.get(sliRefLi);
					lineItem = (LineItem) newInstance(context,(String) liRefInfo.get("id") ,"Sourcing");

					Document liDoc = lineItem.getLineItemDataDocument(context);
					Element liRoot = liDoc.getRootElement();

					// The first ten entries of tempAttrList and tempAttrTypeList are always the
					// fixed columns added before the first pass, so their types come straight from
					// tempAttrTypeList. Adding or removing a fixed column means changing this
					// bound and the start index of the next loop together.
					for (int i = 0; i<10; i++) {
						String ccName = (String) tempAttrList.get(i);
						tempRowAtrrTypeList.add((String) tempAttrTypeList.get(i));
						if (ccName.contains("RefLi:")){
							// Drops the six-character "RefLi:" prefix, e.g. "RefLi:Receiving
							// Plant" becomes "Receiving Plant". That value is then read from the
							// referenced line item, not from the SLI.
							String refagName = ccName.substring(6);
							if (refagName.equals("Description")) {
								tempRowValuesList.add(lineItem.getDescription(context));
							} else if (refagName.equalsIgnoreCase(DomainObject.ATTRIBUTE_UNIT_OF_MEASURE))
							{
								tempRowValuesList.add(i18nNow.getRangeI18NString(ATTRIBUTE_UNIT_OF_MEASURE ,lineItem.getAttributeValue(context, refagName), strLanguage));
							}
							else {
								tempRowValuesList.add(lineItem.getAttributeValue(context, refagName));
							}
						} else if (ccName.equals(DomainConstants.SELECT_NAME) && tempLinkedAttrNameList.contains(sliName)) {
							String tmpDisplayName = (String) infoMap.get(ccName);
							tmpDisplayName = tmpDisplayName + "--" + sliKey;
							tempRowValuesList.add(tmpDisplayName);
						} else if (ccName.equals("uom")){
							String tempUom = (String) infoMap.get(ccName);
							tempRowValuesList.add(i18nNow.getRangeI18NString(ATTRIBUTE_UNIT_OF_MEASURE ,tempUom,strLanguage));
						} else if (ccName.equals("currency")){
							String attrValueTmpCurrency = (String) infoMap.get(ccName);
							tempRowValuesList.add(i18nNow.getRangeI18NString(CurrencyConversion.ATTRIBUTE_CURRENCY,attrValueTmpCurrency,strLanguage));
						} else {
							tempRowValuesList.add((String) infoMap.get(ccName));
						}
					}
					// Columns from index 10 on are attribute-group and UDA columns. Each group
					// column and each Misc UDA column adds exactly one value and one type. A cost
					// UDA adds two, its value and its currency, at its value column and none at
					// its currency column, which keeps rows in line with the header.
					for (int j = 10; j < tempAttrList.size(); j++) {
						DebugUtil.debug("AtttributeNameList=> " + tempAttrList.get(j));
						String ccName = (String) tempAttrList.get(j);
						// This check will validate for UDA
						if (ccName.startsWith("~UDA#")) {
							boolean udaFlag = false;
							// List approach to go through all the UDA related to the SLI
							for (int jj = 0; jj < udaInfoList.size(); jj++) {
								int isMisc = 0;
								HashMap udaInfoLoopMap = (HashMap) udaInfoList.get(jj);
								String udaName = (String) udaInfoLoopMap.get("name");
								String udaValue = (String) udaInfoLoopMap.get("value");
								String udaType  = (String) udaInfoLoopMap.get("type");
								String udaCurrency = (String) udaInfoLoopMap.get("currency");
								String udaInternalName = "";
								if (udaType.equals("R")) {
									udaInternalName =  udaRecurrCostInternalName;
								} else if (udaType.equals("NR")) {
									udaInternalName =  udaNonRecurrCostInternalName;
								} else if (udaType.equals("Misc")) {
									udaInternalName =  udaMiscInternalName;
									isMisc = 1;
								}
								udaInternalName = "~UDA#" + udaInternalName + "::" + udaName;
								// A currency column adds nothing of its own. When the UDA exists,
								// its currency cell was already appended together with the value
								// cell, because the currency column always directly follows its
								// value column.
								if (ccName.equals(udaInternalName + " " + "Currency")) {
									udaFlag = true;
									break;
								} else if (ccName.equals(udaInternalName)) {
									// For a cost UDA the value is typed "real" and its currency
									// cell is appended right after it, filling the next column
									// ahead of time. A Misc UDA has no currency column and is
									// typed "String".
									tempRowValuesList.add(udaValue);
									if (isMisc == 0)
										tempRowAtrrTypeList.add("real");
									else
										tempRowAtrrTypeList.add("String");
									if (isMisc == 0){
										tempRowAtrrTypeList.add("String");
										tempRowValuesList.add(udaCurrency);
									}
									udaFlag = true;
									break;
								}
							}
							// if the given UDA does not exist then need to enter an empty string
							if (udaFlag == false) {
								tempRowAtrrTypeList.add("String");
								tempRowValuesList.add("");
							}
						} else {
							String keyHash = "";
							int snumAG = 0;
							int enumAG = 0;
							int snumAttr = 0;
							int enumAttr = 0;
							String strAgName = "";
							// Added to support display type in export
							String attributeType = "";

							snumAG = 0;
							// Splits "agKey:attrKey" at the first ':', so "12:5" gives group key
							// "12" and attribute key "5".
							enumAG = ccName.indexOf(":");
							String strAgkey = ccName.substring(snumAG,enumAG);

							snumAttr = ccName.indexOf(":") + 1;
							enumAttr = ccName.length();
							String strAttrkey = ccName.substring(snumAttr,enumAttr);

							// Header and attribute lists are index-aligned, so the header at j
							// belongs to this column. For a group column it reads "AGName::label"
							// or "AGName::label::(R)".
							strAgName = (String) tempHeaderValuesList.get(j);

							// Tokenize to get the attribute name that follows the AG name
							StringTokenizer strtknr = new StringTokenizer(strAgName, "::");
							int numTokens = strtknr.countTokens();
							if(numTokens >= 2)
							{
								strtknr.nextToken();
								attributeType = (String)AttributeMaster.getAttributeInfo(context,strtknr.nextToken(),false).get("type");
							}
							DebugUtil.debug("Agkey is  " + strAgkey  + " AttrKey is  " + strAttrkey);

							List AGAttrNodeList = XMLHelper.findSliAGAttrValue(rootSLI,sliKey,strAgkey,strAttrkey);

							// If there is data given by the Supplier for this  attribute there will be only one entry in the list
							if(AGAttrNodeList.size() == 1)
							{
								Attribute attr = (Attribute) AGAttrNodeList.get(0);
								attrValue = attr.getValue();
							} else {
								// If the attribute value is given by the Buyer then there will be only one entry
								AGAttrNodeList = XMLHelper.findAGAttrValue(liRoot,strAgkey,strAttrkey,null);
								if (AGAttrNodeList.size() == 1) {
									Attribute attr = (Attribute) AGAttrNodeList.get(0);
									attrValue = attr.getValue();
								} else {
								attrValue = " ";
							}
							}
							tempRowValuesList.add(attrValue);
							tempRowAtrrTypeList.add(attributeType);
							if(null==attributeType || attributeType.equals(""))
								tempAttrTypeList.add("String");
							else
								tempAttrTypeList.add(attributeType);
						}
					}
					if (!tempLinkedAttrNameList.contains(sliName)) {
						// Recorded after the row is built, so only later SLIs with this name get
						// the key suffix.
						tempLinkedAttrNameList.add(sliName);
					}
					finalRowValuesList.add(tempRowValuesList);
					finalRowAtrrTypeList.add(tempRowAtrrTypeList);
				}
				else
				{
					DebugUtil.debug("There was an error to get the SLIInfo for the SLI " + sliId);
				}
			}


		}catch(Exception ex){
			throw new FrameworkException(ex);
		}finally{
			// Closes the object only if openObject opened it here, also when an exception was
			// thrown.
			closeObject(context,connected);
		}
		// The .xls format holds at most 256 columns, so a header wider than 255 switches to CSV
		// whatever the caller asked for.
		if (tempHeaderValuesList.size()>255)
		{
			outputType="csv";
		}
			// Any output type other than "xls" (case-insensitive) produces CSV. outputType must
			// not be null when the header has 255 columns or fewer.
			if (outputType.equalsIgnoreCase("xls"))
			{
				outXLSFileName = SourcingUtil.createExcelFile(context,tempHeaderValuesList,tempHeaderInfoList,tempHidenValuesList,finalRowValuesList,finalRowAtrrTypeList,sheetName);
				return outXLSFileName;
			} else {
				outCSVFileName = SourcingUtil.createCSVFile(context,tempHeaderValuesList,finalRowValuesList,mDelimiter,sheetName);
				return outCSVFileName;
			}

	}


	/**
	 * Returns the value on the first relationship of the given UDA type whose UDA Name equals
	 * attributeName, or "-" when there is none. Misc UDAs read the string value; recurring and
	 * non-recurring cost UDAs read the real value.
	 */
	public static String getUDAAttributeValue(Context context,
			String parentObjectId,
			String relatioshipPattern,
			String attributeName) throws
				FrameworkException
		{
			DomainObject object = null;
			StringList relSelects = new StringList(1);
			StringList objectSelects = new StringList(0);
			MapList objectList = new MapList();
			String objectWhereClause = null;
			String relationshipWhereClause = null;
			String postRelPattern = null;
			String postTypePattern = null;
			String typePattern = "*";
			boolean getTo = true ;
			short recurseToLevel = 1;
			String	selectedAttribute = "";
			String valueSelect	=   "";
			if(relatioshipPattern.equals(RELATIONSHIP_UDA_MISCELLANEOUS))
			   valueSelect	=   "attribute[Value (String)]";
			if(relatioshipPattern.equals(RELATIONSHIP_UDA_RECURRING_COST)
				|| relatioshipPattern.equals(RELATIONSHIP_UDA_NON_RECURRING_COST))
			   valueSelect	=   "attribute[Value (Real)]";

			String nameSelect = "attribute[UDA Name]";
			relSelects.addElement(valueSelect);
			relSelects.addElement(nameSelect);
			relationshipWhereClause = nameSelect + " == '" + attributeName +"'";
			try
			{
				object = new DomainObject(parentObjectId);
				objectList = object.getRelatedObjects(context,
													  relatioshipPattern,
													  typePattern,
													  getTo, //getTo
													  !getTo,// getFrom
													  recurseToLevel, //recurse level
													  objectSelects, //object selects
													  relSelects,// relationship selects
													  objectWhereClause,
													  relationshipWhereClause,
													  postRelPattern,
													  postTypePattern,
													  null);
				if(!objectList.isEmpty()){
				  Map tempMap = (Map) objectList.get(0);
				  selectedAttribute = (String) tempMap.get(valueSelect);
				}
				else
				  selectedAttribute = "-";
			}catch (Exception ex){
				throw new FrameworkException(ex);
			}

			return selectedAttribute;
		}

		/**
		 * Works like getUDAAttributeValue but returns the whole selected map of the first match,
		 * keyed by the select strings. For cost UDAs the map includes the currency; it is null
		 * when nothing matches.
		 */
		public static Map getUDAAttributeDetails(Context context,
				String parentObjectId,
				String relatioshipPattern,
				String attributeName) throws
					FrameworkException
			{
				DomainObject object = null;
				StringList relSelects = new StringList(1);
				StringList objectSelects = new StringList(0);
				MapList objectList = new MapList();
				String objectWhereClause = null;
				String relationshipWhereClause = null;
				String postRelPattern = null;
				String postTypePattern = null;
				String typePattern = "*";
				boolean getTo = true ;
				short recurseToLevel = 1;
				String	selectedAttribute = "";
				String valueSelect	=   "";
				Map map = null;
				String currencyValue = "";
				if(relatioshipPattern.equals(RELATIONSHIP_UDA_MISCELLANEOUS))
				   valueSelect	=   "attribute[Value (String)]";
				if(relatioshipPattern.equals(RELATIONSHIP_UDA_RECURRING_COST)
					|| relatioshipPattern.equals(RELATIONSHIP_UDA_NON_RECURRING_COST)){
				   valueSelect	=   "attribute[Value (Real)]";
				   relSelects.addElement("attribute[Currency].value");
				}
				String nameSelect = "attribute[UDA Name]";
				relSelects.addElement(valueSelect);
				relSelects.addElement(nameSelect);
				relationshipWhereClause = nameSelect + " == '" + attributeName +"'";
				try
				{
					object = new DomainObject(parentObjectId);
					objectList = object.getRelatedObjects(context,
														  relatioshipPattern,
														  typePattern,
														  getTo, //getTo
														  !getTo,// getFrom
														  recurseToLevel, //recurse level
														  objectSelects, //object selects
														  relSelects,// relationship selects
														  objectWhereClause,
														  relationshipWhereClause,
														  postRelPattern,
														  postTypePattern,
														  null);
					if(!objectList.isEmpty()){
					   map = (Map) objectList.get(0);
					}
				}catch (Exception ex){
					throw new FrameworkException(ex);
				}

				return map;
			}

			/**
			 * True only if every attribute with status "R" has a non-empty value, and so does
			 * every system attribute except ATTRIBUTE_CO_OWNER and ATTRIBUTE_ALLOW_USER_EDIT. Only
			 * the empty string counts as unfilled.
			 */
			public boolean isMandatoryAttributesFilled(Context context) throws FrameworkException
	    {

	        boolean mandatoryAttributeFilled = true;
	      	StringList selectedAttrName = new StringList();
			String tmpAttrName = "";
			String tmpAttrValue = "";

	        try{
	            Map tmpMap = (Map)getAttributeDetails(context);

	            MapList attributeData = (MapList)getFilteredAttributeData(context);
	            for(Iterator itr = attributeData.iterator(); itr.hasNext();)
	            {
	                Map temp = (Map) itr.next();
	                String stAttName = (String) temp.get("attr-name");
	                if(temp.get("status").equals( "R") && (!ATTRIBUTE_ALLOW_USER_EDIT.equals(stAttName)))
	                {
						// Every "R" attribute must have an entry in the attribute details map; a
						// missing one fails with an exception.
						Map tmpginfo = (Map)tmpMap.get((String)temp.get("attr-name"));
						tmpAttrValue = (String) tmpginfo.get("value");

						if ("".equals(tmpAttrValue))
						{
		                    mandatoryAttributeFilled = false;
							break;
						}
					}
	            }
	            // System attributes are checked only when the group attributes passed, and the
	            // first empty value found ends the check.
	            if(mandatoryAttributeFilled)
	            {
	                StringList systemAttributeNames = getSystemAttributeNames(context,false);
					for(int i=0;i<systemAttributeNames.size();i++){
						tmpAttrName =  (String)systemAttributeNames.elementAt(i);
						tmpAttrValue = (String)((Map)tmpMap.get(tmpAttrName)).get("value");
						if(!tmpAttrName.equals(ATTRIBUTE_CO_OWNER) && !ATTRIBUTE_ALLOW_USER_EDIT.equals(tmpAttrName) && "".equals(tmpAttrValue)){
							mandatoryAttributeFilled = false;
	            	    	break;
		                }
					}
	            }
	        }catch(Exception e){
	            throw new FrameworkException(e);
	        }
	        return mandatoryAttributeFilled;
	    }


	      	/**
	      	 * Adds to attNameList, in place, each attribute with status "R" or "M" from the
	      	 * selected attributes of every group in attGroupList. Names already present are
	      	 * skipped.
	      	 */
	      	public void getMandatoryAttributeNames(Context context,StringList attNameList, MapList attGroupList) throws FrameworkException
			{
        MapList attributeData = new MapList();
				AttributeGroup attrGroup =  null;
				String agStatus = "";
    		attrGroup = (AttributeGroup) newInstance(context,TYPE_ATTRIBUTE_GROUP,"Sourcing");
				Map obj = null;
				String supplierName = "";
				String tmpHeaderValue = "";
				String tempAttrName = "";
				String groupId = "";

     		try {
	  for(Iterator m_i = attGroupList.iterator();m_i.hasNext(); ) {
	  	obj = (Map)m_i.next();
	  	groupId = (String)obj.get(SELECT_ID);

			supplierName = (String)obj.get(AttributeGroup.SELECT_SUPPLIER_NAME);
			if (supplierName == null || "".equals(supplierName))
			{
				supplierName = (String)obj.get(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_SUPPLIER_NAME);
			}
			if (supplierName == null || "".equals(supplierName))
			{
				tmpHeaderValue = "RFQ";
			}
			else
			{
				tmpHeaderValue = supplierName + " Quotation";
			}

	  	// One AttributeGroup instance is reused and pointed at each group id in turn.
	  	attrGroup.setId(groupId);
	  	// Get all the attributes that has been selected for the AttributeGroup
				attributeData = (MapList)attrGroup.getSelectedAttributeData(context);


			   	for ( Iterator itr = attributeData.iterator(); itr.hasNext();)
				    {
				       Map tempMap = (Map) itr.next();
					 	 agStatus = (String)tempMap.get("status");
				       tempAttrName = (String)tempMap.get("attr-name");
					 	 if (agStatus != null && (agStatus.equals("R") || agStatus.equals("M")) && !(attNameList.contains(tempAttrName))) attNameList.add(tempAttrName);
				     }
			    }
     		}catch (Exception ex) {
     			throw new FrameworkException(ex);
     		}
}

        /**
         * Same as isOwnerCoOwner(context, false).
         */
        public boolean isOwnerCoOwner(Context context) throws FrameworkException
    {
        return isOwnerCoOwner(context, false);
    }
}
