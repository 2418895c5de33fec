package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingUtil;
import com.calnera.jdom.Element;
import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.util.StringItr;
import matrix.util.StringList;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;

/**
 * A quotation object. It reaches its request to supplier through the RTS Quotation relationship
 * and its supplier data through the Supplier Response relationship.
 */
public class RTSQuotation extends DomainObject implements DocumentHolder,
        SourcingConstants
{
    public static final String SELECT_CO_OWNER       = getAttributeSelect(ATTRIBUTE_CO_OWNER);
    public static final String SELECT_ALLOW_USER_EDIT      = getAttributeSelect( ATTRIBUTE_ALLOW_USER_EDIT);
    public static final String SELECT_FROM_COMPANY_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    /**
     * The id of the request to supplier on the from side of the RTS Quotation relationship.
     */
    public static final String SELECT_RTS_ID = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.id";
    
    /**
     * Returns true for the owner or a listed co-owner. When ownerOnly is false, a user holding an
     * allowed edit role, or a child of one, also gets true. Any failure is rethrown as a
     * FrameworkException, and the object is always closed again.
     */
    public boolean isOwnerCoOwner(Context context, boolean ownerOnly)throws FrameworkException
    {
        boolean contextPushed = openObject(context);
        boolean coOwner = false;
        try
        {
            Person person = Person.getPerson(context);

            StringList slBusSelect = new StringList(4);
            slBusSelect.add(SELECT_CO_OWNER);
            slBusSelect.add(SELECT_PRIMARY_KEY);
            slBusSelect.add(SELECT_ALLOW_USER_EDIT);
            slBusSelect.add(SELECT_FROM_COMPANY_ID);
            
            Map rts = getInfo(context, slBusSelect);
            boolean isSupplierRep = person.hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE);
            boolean isSalesEngineer = person.hasRole(context, ROLE_SALES_ENGINEER);
            String assignedCompany = Person.getCompanyKey(context);
            
            // The object's primary key must equal the user's company key. Any other company gets
            // false before ownership is looked at.
            if(!((String)rts.get(SELECT_PRIMARY_KEY)).equals(assignedCompany))
            {
                return false;
            }

            String userName = context.getUser();

            // The owner may be a role name, which matches any user holding that role, or a user
            // name.
            if((getOwner().getName().equals(ROLE_SUPPLIER_REPRESENTATIVE) && isSupplierRep) ||
                    (getOwner().getName().equals(ROLE_SALES_ENGINEER) && isSalesEngineer) ||
                    getOwner().getName().equals(userName))
            {
                coOwner = true;
            }
            else
            {
                if (isListedCoOwner((String)rts.get(SELECT_CO_OWNER), userName))
                {
                    coOwner = true;
                }
                else
                {
                    // When ownerOnly is true, allowed edit roles are not consulted.
                    if(ownerOnly)
                    {
                        coOwner = false;
                    }
                    else
                    {
                        String strAllowUserEdit = (String) rts.get(SELECT_ALLOW_USER_EDIT);

                        coOwner = false;
                        StringItr itrAllowUserEdit = new StringItr(FrameworkUtil.split(strAllowUserEdit, ","));

                        while (itrAllowUserEdit.next())
                        {
                            String strRole = itrAllowUserEdit.obj();

                            // Each entry of the allowed edit list is a symbolic name, resolved
                            // here to the schema role name.
                            strRole = (String) PropertyUtil.getSchemaProperty(context, strRole);
                            if(person.hasRole(context,strRole))
                            {
                                coOwner = true;
                                break;
                            }
                            // Only the children returned by getChildren are checked. Each role is
                            // opened only long enough to read them.
                            RoleList children = new RoleList();
                            Role strRoleObj = new Role(strRole);
                            strRoleObj.open(context);
                            
                            if (strRoleObj.hasChildren()) {
                                children = strRoleObj.getChildren();
                            }
                            strRoleObj.close(context);

                            if (children != null) {

                                // a child role of an allowed role also grants edit access
                                RoleItr itrChildren = new RoleItr(children);

                                while(itrChildren.next())
                                {
                                    Role childRole = (Role)itrChildren.obj();
                                    String childRoleStr = childRole.getName();
                                    if (person.hasRole(context, childRoleStr))
                                    {
                                        coOwner = true;
                                        break;
                                    }
                                }//end of while loop
                                // Leaves the outer loop as soon as one child role matches.
                                if(coOwner == true)
                                    break;
                            }//end of if
                        }//end of while loop
                    }//end of if(ownerOnly)
                }
            }

        }//end of try
        catch(Exception e)
        {
            throw new FrameworkException (e);
        }
        finally
        {
            closeObject(context,contextPushed);
        }

        return coOwner;
    }

    /**
     * Co-owners are a comma-separated list of user names. Each entry is trimmed and compared
     * case-sensitively.
     */
    private static boolean isListedCoOwner(String coOwners, String userName)
    {
        StringItr itrCoOwners = new StringItr(FrameworkUtil.split(coOwners, ","));
        while (itrCoOwners.next())
        {
            if (itrCoOwners.obj().trim().equals(userName))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This method imports line items(Attributes,UDAs)for each SLI from
     * a csv or spreadsheet file.
     * @param context the eMatrix Context object
     * @param importedFile the file to be imported
     * @param fileType csv, xls, xlsm or xlsx; any other value is read as csv
     * @param csvDelimiter the delimiter used when reading a csv file
     * @throws FrameworkException If the operation fails
     */
    public void importLineItems(Context context, File importedFile,String fileType,String csvDelimiter) throws FrameworkException
    {
        // Collects the names of SLIs skipped for their no bid reason, separated by ", ".
        StringBuilder sbNoBidLineItems = new StringBuilder();
        try
        {    
            String sName = "";
            String sliKey = ""; 
            
            String noBidReason = "";
            
            String language    = context.getSession().getLanguage();
            
            // A file type other than csv, xls, xlsm or xlsx is read as csv.
            if (!fileType.equalsIgnoreCase("csv") && !fileType.equalsIgnoreCase("xls") &&
            		!fileType.equalsIgnoreCase("xlsm") && !fileType.equalsIgnoreCase("xlsx"))
            {
            	fileType = "csv"; //For any other fileType, change it to "csv"
            }
            
            MapList mlData = new MapList();

            //Read data from appropriate  file
            if (fileType.equalsIgnoreCase("xls"))
            {
                mlData = SourcingUtil.readExcelFile(context,importedFile);
            }
            else if (fileType.equalsIgnoreCase("xlsm") || fileType.equalsIgnoreCase("xlsx"))
            {
                // xlsm and xlsx use a reader separate from the one for xls.
                mlData = SourcingUtil.readExcelMacroFile(context,importedFile);
            }
            else 
            {
                mlData = SourcingUtil.readCSVFile(context, importedFile,csvDelimiter);             	
            }
            
            try
            {
                // The SLI document is read and written inside this transaction. Any exception in
                // this block aborts it.
                ContextUtil.startTransaction(context, true);                
                com.calnera.jdom.Document rfqLineItemDoc = getSupplierLineItemDataDocument(context);
                Element rfqLineItemRootElement = rfqLineItemDoc.getRootElement();
                StringList slImportTypeList   = new StringList();
                StringList columnList = new StringList();
               
                //The first row holds the column headers; spreadsheets carry a second header row
                if(fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsm") || fileType.equalsIgnoreCase("xlsx"))
                {
                    // For spreadsheets, row 0 holds the headers used for matching and row 1 is the
                    // second header row, which supplies the attribute names for xls. Both rows are
                    // removed so that only data rows remain. A file with fewer header rows fails
                    // here and the import is aborted.
                    slImportTypeList = (StringList) mlData.get(0);
                    columnList = (StringList) mlData.get(1);
                    mlData.remove(0);
                    mlData.remove(0);
                }
                else
                {
                    // A csv file has a single header row.
                    slImportTypeList = (StringList) mlData.get(0);
                    mlData.remove(0);
                }
                
                StringList slSelectables = new StringList(1);
                slSelectables.addElement(SELECT_RTS_ID);
                String strRTSId = (String)getInfo(context, slSelectables).get(SELECT_RTS_ID);
                
                // The RFQ is found through the relationship selected by SELECT_RTS_ID.
                RequestToSupplier rts = (RequestToSupplier)DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
                rts.setId(strRTSId);
                
                // The formulas are read before the rows are imported and are used only after the
                // commit.
                String strUPFormula = rts.getUnitPriceFormula(context,false);
                MapList lRollUpFormula = rts.getRTSTemplate(context,false).getRollUpFormulas(context,true,false);
                MapList attrRollupList = rts.getRTSTemplate(context,false).getRollUpFormulas(context,false,false);
                MapList ReversedattrRollupList = rts.getRollUpFormulas(context,false);
                boolean formulaExists = false;
                
                Element headerElement = rts.getRFQHeaderDataDocument(context).getRootElement();
                // Maps a reference line item key to its line item id. Keys missing from the map
                // are resolved through getLineItem.
                Map liIdMap = getLiKeyToLineIdMapping(context);
                
                HashMap attrMap = new HashMap();
                String recurringCostUDA = EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Recurring_Cost");
                String nonrecurringCostUDA = EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Non-recurring_Cost");
                String miscUDA = EnoviaResourceBundle.getProperty(context, "emxSourcing.UDA_Miscellaneous");
                String attrCurrency = PropertyUtil.getSchemaProperty(context, "attribute_Currency"); 
                HashMap attrCurrencyInfo = AttributeMaster.getAttributeInfo(context, attrCurrency,false);
                // These Currency range choices validate both column 8 and the UDA currency
                // columns.
                StringList currencyKeys = (StringList)attrCurrencyInfo.get("choices");

                for (Iterator dIter = mlData.iterator(); dIter.hasNext(); ) 
                {   
                	
                    //Find out the SLI for which the attributes and UDA's need to be populated
                    StringList slAttrList  = (StringList) dIter.next();
                    sliKey = "";
                    noBidReason = "";
                    HashMap attributeValues = new HashMap();
                    LineItem refLineItem = (LineItem) newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
                    LineItem slLineItem = (LineItem) newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
                    HashMap udaValues = new HashMap();
                    HashMap mSLIUDAsInfo = new HashMap();
                    Element refRootElement = null;
                    StringTokenizer stkUDA = null;
                    StringTokenizer strTokenizer = null;
                    String attributeName = "";
                    attrMap.clear();
                    String attrType = "";
                    String sliName = "";

                    columnLoop:
                    for (int j = 0;j < slAttrList.size();j++) 
                    {
                        
                    	String columnHeader;
                        
                    	// Columns 0 to 9 are identified by position, not by header text. Column 0
                    	// must come first, because later cases use the sliKey, sName and
                    	// refLineItem set there.
                    	switch (j) 
                        {
                            case 0: //0th column of the file stores the SLI name
                                sName = (String) slAttrList.get(0);
                                List value;

                                // check if SLI=key 
                                if( sName.contains("--")) 
                                {
                                    // this is just an SLI=key scenario                                      
                                    sliName = sName.substring( sName.indexOf("--") + 2);
                                    // Only the first "--" splits the value. "A--B--C" gives the
                                    // name "A" and the key "B--C", and the SLI is then looked up
                                    // by key only.
                                    sName = sName.substring(0,sName.indexOf("--"));                 
                               
                                    value = XMLHelper.findElement(rfqLineItemRootElement, "sli","key", sliName);
                                }
                                else
                                 value  = XMLHelper.findElement(rfqLineItemRootElement, "sli","name", sName);
                            
                                boolean foundSLI = false;
                                if (value.size() >= 1)
                                {
                                    foundSLI = true;
                                }
                                if (!foundSLI){
                                   
                                    throw new FrameworkException(sName +" "+ EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource",new Locale(language),
                                    "emxSourcing.QuotationImport.SLIDoesNotExist"));

                                }
                            
                                // among several SLIs of that name, take the first one whose line item was not split
                                Element slitmp = null;
                                if (value.size() > 1 ) {
                                
                                for( int i=0; i < value.size(); i++) 
                                 {
                                    Element slitmpTemp = (Element) value.get(i);
                                    sliKey =  (String) slitmpTemp.getAttributeValue("key");

                                    HashMap map = new HashMap();
                                    MapList eleInfo = getSLIInfo(context, sliKey);
                                    if(eleInfo.size()==1) {
                                        map = (HashMap)eleInfo.get(0);
                                    }

                                    String strRefLI =(String) map.get("refli");
                                    String strLineIdKey = (String) liIdMap.get(strRefLI);

                                    if (strLineIdKey != null) {

                                        slLineItem.setId(strLineIdKey);

                                    } else {

                                        slLineItem = getLineItem(context, strRefLI);
                             
                                    }

                                    String strSplitedFrom = slLineItem.getInfo(context, "to[" +
                                    RELATIONSHIP_LINE_ITEM_SPLIT + "].id");
                                   
                                    // A line item counts as unsplit when it has no Line Item Split
                                    // relationship pointing to it. If every candidate was split,
                                    // slitmp stays null and the row fails below.
                                    if( strSplitedFrom == null) {
                                        slitmp = slitmpTemp;
                                        break; 
                                    }
                                 }
                                } else {
                                 slitmp = (Element) value.get(0);    
                                }
                                if(slitmp != null) {
                                    sliKey =  (String) slitmp.getAttributeValue("key");
                            
                                    HashMap map = new HashMap();
                                    MapList eleInfo = getSLIInfo(context, sliKey, rfqLineItemRootElement);
                                    if(eleInfo.size()==1) {
                                        map = (HashMap)eleInfo.get(0);
                                    }
                                    
                                    String strRefLI =(String) map.get("refli");
                                    
                                    noBidReason = (String) map.get("nobidreason");
                                    
                                    //SLIs with a no bid reason are listed and their remaining columns are skipped
                                    if(!noBidReason.equals("")){
                                    	if(sbNoBidLineItems != null && !sbNoBidLineItems.toString().isEmpty()){
                                    		sbNoBidLineItems.append(", ");
                                        	sbNoBidLineItems.append(map.get("name"));
                                    	} else{
                                    		sbNoBidLineItems.append(map.get("name"));
                                    	}
                                    	break columnLoop;
                                    }

                                    DebugUtil.debug("RefLiKey = "+strRefLI);
                                    String strLineIdKey = (String) liIdMap.get(strRefLI);

                                    if (strLineIdKey != null) {

                                        refLineItem.setId(strLineIdKey);

                                    } else { 

                                        refLineItem = getLineItem(context, strRefLI);

                                    }
                                    
                                    refRootElement = refLineItem.getLineItemDataDocument(context).getRootElement();
                                } else { 
                                    // Reached when several SLIs share the name and all of their
                                    // line items were split.
                                    StringBuilder sbMessage = new StringBuilder();
                                    sbMessage.append(sName);
                                    sbMessage.append(" ");
                                    sbMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.ImportLineitems.ElementIsNull"));                        
                                    
                                    throw new FrameworkException(sbMessage.toString());
                                }                                                             
                            break;                                                   
                           
                            //columns 1 to 3 are not imported
                            case 1 :
                            case 2 :
                            case 3 :
                            	break;
                                            
                            case 4: //the no bid reason column is not imported
                            	String noBidColumn = (String) slAttrList.get(4);
                            	// The literal text "null" is read as empty.
                            	if( noBidColumn.equals("null"))
                            	 noBidColumn = "";             	
                            break;

                            case 5: //quoted quantity for the SLI
                            	String strQuotedQuantity = (String) slAttrList.get(5);
                            	
                            	double iQuotedQuantity = 0;
                            	try
                                {
                            		iQuotedQuantity = Double.parseDouble(strQuotedQuantity);
                                }
                                catch ( Exception nfe )
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.ImportLineItems.InvalidQuotedQuantity"));
                                    throw new FrameworkException(sbErrorMessage.toString());                            	
                                }  
                            	
                            	if(iQuotedQuantity < 0)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.ImportLineItems.InvalidQuotedQuantity"));
                                    throw new FrameworkException(sbErrorMessage.toString());
                                }
                            	
                                if(iQuotedQuantity == 0)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), 
                                    "emxSourcing.EditLineItemsList.QuotedQuantityPositiveValue"));
                                    throw new FrameworkException(sbErrorMessage.toString());                            	
                                }
                                else if(Double.parseDouble(refLineItem.getAttributeValue(context,"Annual Part Quantity")) < iQuotedQuantity)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append(" ");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), 
                                    "emxSourcing.BidEditResponsibilityDialog.AlertQuotedQuantityMessage"));
                                    throw new FrameworkException(sbErrorMessage.toString());  
                                }
                                else
                                {
                                	Double dQuotedQuantity = new Double(strQuotedQuantity);
                                    // intValue() of a double saturates at Integer.MAX_VALUE, so
                                    // this catches values too large for an int. For example
                                    // 3000000000 gives 2147483647 and is rejected.
                                    if (dQuotedQuantity.intValue() >= Integer.MAX_VALUE)
                                    {  
                                    	 StringBuilder sbErrorMessage = new StringBuilder();
                                    	 sbErrorMessage.append(sName);                            
                                         sbErrorMessage.append(" ");
                                         sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                                 "emxSourcingStringResource", new Locale(language),
                                                 "emxSourcing.EditLineItemsList.IntegerAlert"));
                                         throw new FrameworkException(sbErrorMessage.toString());                               
                                    }
                                    // The quantity is stored truncated, so "12.9" is stored as
                                    // "12". The range checks above used the untruncated 12.9.
                                    String dQuantity = String.valueOf(dQuotedQuantity.intValue());
                                    attrMap.put("quantity",dQuantity);
                                }

                            break;

                            case 6: //unit of measure for the SLI 
                                String sUOM = (String) slAttrList.get(6);                                
                              
                                StringList uomList            = (StringList) AttributeMaster.getAttributeInfo(context, 
                                    PropertyUtil.getSchemaProperty(context, "attribute_UnitofMeasure"),false).get("choices");
                                
                                // An exact range value is accepted first. Otherwise the value is
                                // matched against the translated display values and mapped back to
                                // its range value.
                                if (uomList.contains(sUOM)) {
                                attrMap.put("uom",sUOM);
                                break;
                                }

                                // the value may be given as a translated range value
                                Object translatedUOM = null;
                                columnHeader = (String) slImportTypeList.get(j);
                                if (uomList != null && uomList.size() > 0) {
                                Hashtable hashtableEnglish    = null;
                                Object uomEnglish = null;
                                hashtableEnglish = new Hashtable();
                                // Entries with an empty translation are left out. If two range
                                // values translate to the same text, the later one wins.
                                for (Iterator iterUOM = uomList.iterator(); iterUOM.hasNext(); ) {
                                 uomEnglish = iterUOM.next();
                                 translatedUOM = i18nNow.getRangeI18NString(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,(String)uomEnglish
                                    ,language);
                                 if (translatedUOM != null && ((String)translatedUOM).length() > 0
                                    && uomEnglish != null && ((String)uomEnglish).length() > 0) {
                                   hashtableEnglish.put(translatedUOM, uomEnglish);
                                   }
                                 }
                                translatedUOM = null;
                                        
                                if ((hashtableEnglish != null) && hashtableEnglish.containsKey(sUOM)) {
                                       translatedUOM = hashtableEnglish.get(sUOM);
                                }

                                if (translatedUOM != null && ((String)translatedUOM).length() > 0) {
                                 attrMap.put("uom",translatedUOM);
                                     break;
                                }                           
                                }
                                StringBuilder sbErrorMessageUOM = new StringBuilder(); 
                                sbErrorMessageUOM.append(sName);
                                sbErrorMessageUOM.append("- ");
                                sbErrorMessageUOM.append(columnHeader);
                                sbErrorMessageUOM.append(" -");
                                sbErrorMessageUOM.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),"emxSourcing.Common.UnitOfMeasure"));
                                sbErrorMessageUOM.append("-");
                                sbErrorMessageUOM.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),"emxSourcing.Common.AlertValidAttributeRange"));
                                sbErrorMessageUOM.append("\n");
                                sbErrorMessageUOM.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),
                                "emxSourcing.ImportLineItems.possibleRangeValues"));
                                sbErrorMessageUOM.append(" : ");
                                sbErrorMessageUOM.append(uomList);
                                throw new FrameworkException(sbErrorMessageUOM.toString());
                               

                            case 7: //cost of unit price for the SLI
                            	String strPrice = (String) slAttrList.get(7);
                            	
                            	double dPrice = 0;
                            	try
                                {
                            		dPrice = Double.parseDouble(strPrice);
                                }
                                catch ( Exception nfe )
                                {
                                		StringBuilder sbErrorMessage = new StringBuilder();                            		
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append("-");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                            "emxSourcingStringResource", new Locale(language),
                                            "emxSourcing.EditLineItemsList.AlertNumber"));
                                    throw new FrameworkException(sbErrorMessage.toString()); 
                                }  
                            	
                                // The price must parse as a number and must be greater than zero.
                                if(dPrice <= 0)
                                {
                                	StringBuilder sbErrorMessage = new StringBuilder();                                
                                    sbErrorMessage.append(sName);
                                    sbErrorMessage.append("-");
                                    sbErrorMessage.append(EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), 
                                    "emxSourcing.EditLineItemsList.UnitPricePositiveValue"));
                                    throw new FrameworkException(sbErrorMessage.toString());                            	
                                }
                                else
                                {
                                	Double dUnitPrice = new Double(strPrice);
                                    if (dUnitPrice.intValue() >= Integer.MAX_VALUE)
                                    {  
                                    	 StringBuilder sbErrorMessage = new StringBuilder();
                                    	 sbErrorMessage.append(sName);                            
                                         sbErrorMessage.append(" ");
                                         sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                                 "emxSourcingStringResource", new Locale(language),
                                                 "emxSourcing.EditQuoteDialog.UnitPrice"));
                                         sbErrorMessage.append(" ");
                                         sbErrorMessage.append(EnoviaResourceBundle.getProperty(context,
                                                 "emxSourcingStringResource", new Locale(language),
                                                 "emxSourcing.EditLineItemsList.IntegerAlert"));
                                         throw new FrameworkException(sbErrorMessage.toString());                               
                                    }
                                	
                                	 // The price is stored exactly as typed, so "0.50" stays
                                	 // "0.50". Only its integer part is bounded, in the same way
                                	 // as the quantity.
                                	 attrMap.put("unitprice",strPrice);
                                }
                            break;

                            case 8: //currency for the SLI 
                                String currency = (String) slAttrList.get(8);
                                
                                  // The currency is required. A null value, "" or " " falls
                                  // through to the error below.
                                  if (currency != null && !currency.equals("") && (!currency.equals(" "))) {

                                    // An exact currency key is accepted first. Otherwise a
                                    // translated display value is mapped back to its key.
                                    if (currencyKeys.contains(currency)) {

                                       attrMap.put("currency",currency);
                                        break;

                                     } else {
                                      // the value may be given as a translated range value
                                      Object translatedCurrency = null;
                                      columnHeader = (String) slImportTypeList.get(j);
                                      if (currencyKeys != null && currencyKeys.size() > 0) {
                                       Hashtable hashtableEnglish    = null;
                                       Object currencyEnglish = null;
                                       hashtableEnglish = new Hashtable();

                                       for (Iterator iterCurrency = currencyKeys.iterator(); iterCurrency.hasNext(); )
                                       {
                                           currencyEnglish = iterCurrency.next();
                                           translatedCurrency = i18nNow.getRangeI18NString(CurrencyConversion.ATTRIBUTE_CURRENCY,(String)currencyEnglish
                                          ,language);
                                           if (translatedCurrency != null && ((String)translatedCurrency).length() > 0
                                             && currencyEnglish != null && ((String)currencyEnglish).length() > 0) {
                                                 hashtableEnglish.put(translatedCurrency, currencyEnglish);
                                            }
                                        }
                                        translatedCurrency = null;

                                       if ((hashtableEnglish != null) && hashtableEnglish.containsKey(currency)) {
                                            translatedCurrency = hashtableEnglish.get(currency);
                                       }
                                       if (translatedCurrency != null && ((String)translatedCurrency).length() > 0) {
                                       
                                        attrMap.put("currency",translatedCurrency);
                                           break;
                                           }
                                      }

                                	StringBuilder sbErrorMessageCurr = new StringBuilder();                            
                                    sbErrorMessageCurr.append(sName);
                                    sbErrorMessageCurr.append("- ");
                                    sbErrorMessageCurr.append(columnHeader);
                                    sbErrorMessageCurr.append(" -");
                                    sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.QuotationImport.InvalidCurrency"));
                                    sbErrorMessageCurr.append("\n");
                                    sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),
                                    "emxSourcing.ImportLineItems.possibleRangeValues"));
                                    sbErrorMessageCurr.append(" : ");
                                    sbErrorMessageCurr.append(currencyKeys);
                                    throw new FrameworkException(sbErrorMessageCurr.toString());
                                 }
                              }                                   
                                StringBuilder sbErrorMessageCurr = new StringBuilder();                            
                                sbErrorMessageCurr.append(sName);
                                sbErrorMessageCurr.append("-");
                                sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),"emxSourcing.QuotationImport.InvalidCurrency"));
                                if ( currencyKeys != null ) {
                                sbErrorMessageCurr.append("\n");
                                sbErrorMessageCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                        new Locale(language),
                                "emxSourcing.ImportLineItems.possibleRangeValues"));
                                sbErrorMessageCurr.append(" : ");
                                sbErrorMessageCurr.append(currencyKeys);
                                }
                                throw new FrameworkException(sbErrorMessageCurr.toString());  

                            case 9: //effectivity date for the SLI
                                
                                String effectivityDateCell = (String) slAttrList.get(9);
                              
                                // The effectivity date is required, and a blank value fails the
                                // row.
                                if (effectivityDateCell.equals("") || effectivityDateCell == null || effectivityDateCell.equals(" ")) {
                                    StringBuilder sbErrorMessageEff = new StringBuilder();                            
                                    sbErrorMessageEff.append(sName);
                                    sbErrorMessageEff.append(" - ");
                                    sbErrorMessageEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.PricePeriodDialog.EffectiveDate"));
                                    sbErrorMessageEff.append(" - ");
                                    sbErrorMessageEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                     throw new FrameworkException(sbErrorMessageEff.toString());                            	
                                }
                             
                       
                                String inputDateFormat = (String) EnoviaResourceBundle.getProperty(context,"eServiceSuites.eMatrixInputDateFormat");
                                    try {
                                        // Convert date Cell value from String to java date format
                                        Date date = HSSFDateUtil.getJavaDate(Double.parseDouble(effectivityDateCell));
                                        // Convert date Cell value from java date format to local date format (inputDateFormat)
                                         effectivityDateCell = new SimpleDateFormat(inputDateFormat).format(date);

                                         DebugUtil.debug("Fromatted Date Cell value of "+effectivityDateCell);

                                    }
                                    catch (NumberFormatException nfe) {

                                        try {

                                            // parse with a ParsePosition stops at the first
                                            // character it cannot read and does not require the
                                            // whole string. Any text after a readable prefix is
                                            // dropped when the date is formatted again. A value
                                            // with no readable prefix gives null, and formatting
                                            // null throws the NullPointerException handled below.
                                            Date date   = new SimpleDateFormat(inputDateFormat).parse(effectivityDateCell,new ParsePosition(0));
                                            SimpleDateFormat formatter = new SimpleDateFormat(inputDateFormat);
                                            effectivityDateCell = formatter.format(date).trim();

                                            if(effectivityDateCell == null){
                                            	Date dateNow   = new Date();
                                            	SimpleDateFormat formatterNow = new SimpleDateFormat(inputDateFormat);
                                            	StringBuilder sbErrorMessageInvEff = new StringBuilder();                            
                                            	sbErrorMessageInvEff.append(sName);
                                            	sbErrorMessageInvEff.append(" - ");
                                                sbErrorMessageInvEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                        new Locale(language),"emxSourcing.QuotationImport.InvalidEffectiveDate"));
                                                sbErrorMessageInvEff.append("\"");
                                                sbErrorMessageInvEff.append(formatterNow.format(dateNow));
                                            	sbErrorMessageInvEff.append("\""); 
                                            	sbErrorMessageInvEff.append(" - ");
                                            	sbErrorMessageInvEff.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                        new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                                throw new FrameworkException(sbErrorMessageInvEff.toString());

                                            }
                                        }
                                        catch(NullPointerException npe) {
                                        	
                                        	// This applies only to csv files with the format
                                        	// "MM/dd/yyyy HH:mm:ss a". If the value does not end
                                        	// in AM or PM, ":00 PM" is appended, so a value ending
                                        	// in "10:30" becomes "10:30:00 PM". The result is
                                        	// stored without being parsed again. A value that
                                        	// already ends in AM or PM is kept as typed.
                                        	if( inputDateFormat.equalsIgnoreCase("MM/dd/yyyy HH:mm:ss a") && fileType.equalsIgnoreCase("csv")) //csv file and time format(AM/PM) is used
                                        	{
                                        		String newEffectivityDateCell = effectivityDateCell;
                                        		String meridian = newEffectivityDateCell.substring(newEffectivityDateCell.lastIndexOf(" ")+1);
                                        		if(!(meridian.equals("AM") || meridian.equals("PM")))
                                        			effectivityDateCell = newEffectivityDateCell+":00"+" "+"PM"; //Without AM/PM, seconds and PM are appended
                                        		
                                        	}
                                        	else
                                        	{
                                        		Date dateNow   = new Date();
                                        		SimpleDateFormat formatterNow = new SimpleDateFormat(inputDateFormat);
                                        		StringBuilder sbErrorMessageExc = new StringBuilder();                            
                                        		sbErrorMessageExc.append(sName);
                                        		sbErrorMessageExc.append(" - ");
                                        		sbErrorMessageExc.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", 
                                        				new Locale(language),"emxSourcing.QuotationImport.InvalidEffectiveDate"));
                                        		sbErrorMessageExc.append("\"");
                                        		sbErrorMessageExc.append(formatterNow.format(dateNow));
                                        		sbErrorMessageExc.append("\"");
                                        		sbErrorMessageExc.append(" - ");
                                        		sbErrorMessageExc.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", 
                                        				new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));
                                        		throw new FrameworkException(sbErrorMessageExc.toString());
                                        	}
                                        }

                                    }                            
                                     attrMap.put("effectivitydate",effectivityDateCell);
                                break;

                                default:
                                {
                                	String columnValue = (String) slAttrList.get(j); 
                                    // A blank cell becomes a single space, which is why the checks
                                    // below also test for " ".
                                    if (columnValue.equals("") || columnValue == null ) {
                                          columnValue = " ";
                                    }
                                    columnHeader = (String) slImportTypeList.get(j);

                                    //This condition checks if the column from excel is a UDA
                                    if(!columnHeader.startsWith("UDA")){ //Attribute
                                       
                                   boolean  isAttrRequired = false;
                                   String attrName = "";
                                   String attrReqInfo  = "";
                                   String attrLabel = "";

                                    // header format: <attribute group>::<attribute>[::(R)]
                                    strTokenizer = new StringTokenizer(columnHeader, "::");
                                    attrLabel    = strTokenizer.nextToken();

                                    attributeName       = strTokenizer.nextToken();

                                    if (strTokenizer.hasMoreTokens()) {
                                         attrReqInfo = strTokenizer.nextToken();
                                    }                                 

                                    //Check for Mandatory attributes      
                                    isAttrRequired = attrReqInfo.equalsIgnoreCase("(R)");

                                    if(fileType.equalsIgnoreCase("xls")) {
                                       // For xls, the second token of the second header row gives
                                       // the attribute name directly. Other file types resolve the
                                       // header's attribute name through getAliasForAdmin.
                                       String columnInfo = (String)columnList.get(j);
                                       StringTokenizer tempStrTokenizer = new StringTokenizer(columnInfo, "::");
                                       tempStrTokenizer.nextToken();
                                       attrName = tempStrTokenizer.nextToken();
                                    } else { 
                                       attrName = FrameworkUtil.getAliasForAdmin(context,"Attribute", attributeName,false);          
                                    } 

                                
                                    // The attribute group is looked up on the reference line item
                                    // first and then on the RFQ header. If neither has it, the
                                    // column is skipped without error, even when it is marked (R),
                                    // because the required check comes after the skip.
                                    String strAGKey = LineItem.findAgKeyByName(refRootElement, attrLabel);
                                    String strAttrKey = LineItem.findAGAttrKeyByName(refRootElement, attrLabel, attrName);

                                    if (strAGKey.equals("") || strAttrKey.equals("")) {
                                        strAGKey = XMLHelper.getAgKeyByName(headerElement, attrLabel);
                                        strAttrKey = XMLHelper.findAGAttrKeyByName(headerElement, attrLabel, attrName);

                                    }

                                    if (strAGKey.equals("") || strAttrKey.equals("") ) {
                                    DebugUtil.debug("Attribute does not exist at the SLI's Ref Line Item so skipping the Attribute.");
                                    break;
                                }

                                // A required attribute must not be blank. Because blank cells were
                                // turned into " ", that is the value caught here.
                                if(isAttrRequired && (columnValue.equals("") || columnValue == null || columnValue.equals( " ")) ) {
                                       StringBuilder sbErrorMessageMan = new StringBuilder();                            
                                       sbErrorMessageMan.append(sName);
                                       sbErrorMessageMan.append("-");
                                       sbErrorMessageMan.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                               new Locale(language),"emxSourcing.MandatoryAttributeDialog.TextMessage")); 
                                       sbErrorMessageMan.append(attributeName);
                                       throw new FrameworkException(sbErrorMessageMan.toString());                                    
                                }

                             HashMap current = AttributeMaster.getAttributeInfo(context, attributeName,false);

                             StringList valueList = (StringList) current.get("choices");
                             attrType            = (String)    current.get("type");

                            if (attrType.equals("integer")){
                                try {

                                  // parseInt runs before the decimal part is cut off. A value such
                                  // as "5.5" therefore fails here and is reported as not a number.
                                  // A negative value throws a plain Exception, which the second
                                  // handler reports with the positive integer message.
                                  if(null != columnValue && !columnValue.trim().isEmpty() && Integer.parseInt(columnValue) < 0){

                                    throw new Exception();

                                }

                                if (columnValue.contains(".")) {
                                    columnValue = columnValue.substring(0 , columnValue.indexOf("."));

                                }

                                if (isAttrRequired && !(columnValue.equals("") || columnValue == null || columnValue.equals(" "))  ){

                                    Integer.parseInt(columnValue);

                                       }

                                }catch ( NumberFormatException nfe ) {

                                    StringBuilder sbErrorMessageAttrb1 = new StringBuilder();                            
                                    sbErrorMessageAttrb1.append(sName);
                                    sbErrorMessageAttrb1.append("-");
                                    sbErrorMessageAttrb1.append(attrLabel);
                                    sbErrorMessageAttrb1.append("-");
                                    sbErrorMessageAttrb1.append(attributeName);       
                                    sbErrorMessageAttrb1.append("-");
                                    sbErrorMessageAttrb1.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                            new Locale(language),"emxSourcing.Common.AlertNumber"));
                                      throw new FrameworkException(sbErrorMessageAttrb1.toString());

                                }catch(Exception e){
                                   StringBuilder sbErrorMessageInteger = new StringBuilder();                            
                                   sbErrorMessageInteger.append(sName);
                                   sbErrorMessageInteger.append("-");
                                   sbErrorMessageInteger.append(attrLabel);
                                   sbErrorMessageInteger.append("-");
                                   sbErrorMessageInteger.append(attributeName);         
                                   sbErrorMessageInteger.append("-");
                                   sbErrorMessageInteger.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                           new Locale(language),"emxSourcing.EditLineItemsList.ValidPositiveIntegerValue"));
                                throw new FrameworkException(sbErrorMessageInteger.toString()); 
                                 }
                              }  else if (attrType.equals("real")){
                                    try {

                                        if(columnValue != null && !columnValue.trim().isEmpty() && Double.parseDouble(columnValue) < 0){
                                             throw new Exception();
                                        }


                                   if (isAttrRequired && !(columnValue.equals("") || columnValue == null || columnValue.equals(" "))){
                                      Double.parseDouble(columnValue);
                                   }


                                    }catch(NumberFormatException nfe ) {

                                         StringBuilder sbErrorMessageAttrb2 = new StringBuilder();                            
                                         sbErrorMessageAttrb2.append(sName);
                                         sbErrorMessageAttrb2.append("-");
                                         sbErrorMessageAttrb2.append(attrLabel);
                                         sbErrorMessageAttrb2.append("-");
                                         sbErrorMessageAttrb2.append(attributeName);       
                                         sbErrorMessageAttrb2.append("-");
                                         sbErrorMessageAttrb2.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                 new Locale(language),"emxSourcing.Common.AlertNumber"));
                                            throw new FrameworkException(sbErrorMessageAttrb2.toString());

                                }catch(Exception e){
                                   StringBuilder sbErrorMessageReal = new StringBuilder();                            
                                   sbErrorMessageReal.append(sName);
                                   sbErrorMessageReal.append("-");
                                   sbErrorMessageReal.append(attrLabel);
                                   sbErrorMessageReal.append("-");
                                   sbErrorMessageReal.append(attributeName);        
                                   sbErrorMessageReal.append("-");
                                   sbErrorMessageReal.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                           new Locale(language),"emxSourcing.EditLineItemsList.ValidRealValue"));
                                     throw new FrameworkException(sbErrorMessageReal.toString());                        	

                                      }
                               } else  if (attrType.contains("Date")) {

                                 inputDateFormat = (String) EnoviaResourceBundle.getProperty(context,"eServiceSuites.eMatrixInputDateFormat");

                                       try {

                                         if (!isAttrRequired && (columnValue.equals("") || columnValue == null || columnValue.equals(" "))){
                                               Date date   = HSSFDateUtil.getJavaDate(Double.parseDouble(columnValue));


                                               columnValue = new SimpleDateFormat(inputDateFormat).format(date);

                                               DebugUtil.debug("Fromatted Date Cell value of "+columnValue);
                                         }

                                        } catch (NumberFormatException nfe) { 

                                          try {

                                            Date date   = new SimpleDateFormat(inputDateFormat).parse(columnValue, new ParsePosition(0));

                                            columnValue = new SimpleDateFormat(inputDateFormat).format(date).trim();

                                            if(columnValue ==null){
                                                 StringBuilder sbErrorMessageInvAttrDate = new StringBuilder();                            
                                                 sbErrorMessageInvAttrDate.append(sName);
                                                 sbErrorMessageInvAttrDate.append(" - ");
                                                 sbErrorMessageInvAttrDate.append(attrLabel);
                                                 sbErrorMessageInvAttrDate.append(" - ");
                                                 sbErrorMessageInvAttrDate.append(attributeName);
                                                 sbErrorMessageInvAttrDate.append(" - ");
                                                 sbErrorMessageInvAttrDate.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                         new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                                 throw new FrameworkException(sbErrorMessageInvAttrDate.toString());

                                            } 

                                         }
                                        catch(NullPointerException npe) {
                                            StringBuilder sbErrorMessageEffDate = new StringBuilder();                            
                                            sbErrorMessageEffDate.append(sName);
                                            sbErrorMessageEffDate.append(" - ");
                                            sbErrorMessageEffDate.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                    new Locale(language),"emxSourcing.PricePeriodDialog.EffectiveDate"));
                                            sbErrorMessageEffDate.append(" - ");
                                            sbErrorMessageEffDate.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                    new Locale(language),"emxSourcing.QuotationImport.InvalidDate"));

                                            throw new FrameworkException(sbErrorMessageEffDate.toString());
                                        }
                                       }
                               } else if( attrType.equalsIgnoreCase("boolean") ) {

                                      // Only "true" or "false" in any case is accepted, and a
                                      // blank value passes. Boolean attributes are also left out
                                      // of the range check below.
                                      if(columnValue !=null && columnValue.length()>0 && !columnValue.equals(" ")){
                                        boolean validValue = columnValue.equalsIgnoreCase("true") || columnValue.equalsIgnoreCase("false");
                                        if(! validValue ){
                                             StringBuilder sbErrorMessageRangeBool = new StringBuilder();                            
                                             sbErrorMessageRangeBool.append(sName);
                                             sbErrorMessageRangeBool.append(" - ");
                                             sbErrorMessageRangeBool.append(columnHeader);
                                             sbErrorMessageRangeBool.append(" - ");
                                             sbErrorMessageRangeBool.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                     new Locale(language),"emxSourcing.Common.AlertValidAttributeRange"));

                                              throw new FrameworkException(sbErrorMessageRangeBool.toString());

                                       }
                                      }
                               }
                               // When the attribute has range choices, a non-blank value must be
                               // one of them. Integer values are cut at the decimal point before
                               // they are compared.
                               if (valueList != null && !valueList.isEmpty()){

                                      if (attrType.equals("integer") && columnValue.contains(".")) {

                                       columnValue = columnValue.substring(0 , columnValue.indexOf("."));

                                    }
                                       if (!valueList.contains(columnValue) && columnValue != null && columnValue.trim().length() >0 ) {                                   
                                       if (!attrType.equalsIgnoreCase("boolean")){
                                      StringBuilder sbErrorMessageRange = new StringBuilder();                            
                                      sbErrorMessageRange.append(sName);
                                      sbErrorMessageRange.append(" - ");
                                      sbErrorMessageRange.append(attrLabel);
                                      sbErrorMessageRange.append(" - ");
                                      sbErrorMessageRange.append(attributeName);
                                      sbErrorMessageRange.append(" - ");
                                      sbErrorMessageRange.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                              new Locale(language),"emxSourcing.Common.AlertValidAttributeRange"));
                                      sbErrorMessageRange.append("\n");
                                      sbErrorMessageRange.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                              new Locale(language),
                                      "emxSourcing.ImportLineItems.possibleRangeValues"));
                                      sbErrorMessageRange.append(" : ");
                                      sbErrorMessageRange.append(valueList);
                                    throw new FrameworkException(sbErrorMessageRange.toString());                                   
                                   }
                                 } 
                                }      

                                    // Values are grouped by attribute group key and then by
                                    // attribute key. After the row, setAGAttributeValues is called
                                    // once for each group.
                                    HashMap attributesEachAGHash = new HashMap();
                                        if (attributeValues.containsKey(strAGKey)){
                                           attributesEachAGHash = (HashMap) attributeValues.get(strAGKey);
                                           attributesEachAGHash.put(strAttrKey, columnValue);
                                        } else {
                                            attributesEachAGHash.put(strAttrKey, columnValue);
                                            }
                                            attributeValues.put(strAGKey, attributesEachAGHash);
                            
                                          } //end attribute
                                          else {
                                            //Entered here means that the current column is a UDA
                                            DebugUtil.debug("IS an UDA::"+columnHeader);
                                            stkUDA           = new StringTokenizer(columnHeader, "::");

                                            stkUDA.nextToken();
                                            stkUDA.nextToken();

                                            MapList mlSLIUDAsInfo = getSLIUDAInfo(context, sliKey, rfqLineItemRootElement);

                                            for (int x = 0;x < mlSLIUDAsInfo.size();x++) {

                                                boolean isMisc = false;

                                                mSLIUDAsInfo = (HashMap) mlSLIUDAsInfo.get(x);
                                                String sliUDAName       = (String) mSLIUDAsInfo.get("name");
                                                String sliUDAType       = (String) mSLIUDAsInfo.get("type");
                                                String sliUDAValue      = "";

                                                //The column header of a UDA is built from its cost category and its name
                                                String nonRecurringUDA = "";

                                                // Any type other than R, NR or Misc gives a label
                                                // that starts with "::". That label never matches a
                                                // header routed here, because those headers start
                                                // with "UDA".
                                                if (sliUDAType.equals("R")) {
                                                 nonRecurringUDA = recurringCostUDA;
                                                } else if (sliUDAType.equals("NR")) {
                                                 nonRecurringUDA = nonrecurringCostUDA;
                                                } else if (sliUDAType.equals("Misc")) {
                                                 nonRecurringUDA = miscUDA;
                                                 isMisc = true;
                                                }

                                                nonRecurringUDA             = nonRecurringUDA+"::"+sliUDAName;
                                                String nonRecurringCurrency    = nonRecurringUDA+" "+"Currency";
                                                
                                                // The whole header must equal the category label,
                                                // then "::", then the UDA name. A UDA column that
                                                // matches no UDA of this SLI is ignored.
                                                if (nonRecurringUDA.equals(columnHeader.trim())) {

                                                HashMap in = (HashMap)mSLIUDAsInfo.clone();

                                                // R and NR values must be blank or a number. Misc
                                                // values are free text and have no currency column.
                                                if (!isMisc) {
                                                //Validation for non-recurring cost values
                                                 try {
                                                     sliUDAValue = columnValue.trim();

                                                     if(!"".equals(sliUDAValue)){
                                                     Double.parseDouble(sliUDAValue);
                                                      }

                                                 }catch (Exception e) {
                                                     StringBuilder sbErrorMessageUda = new StringBuilder();                            
                                                     sbErrorMessageUda.append(sName);
                                                     sbErrorMessageUda.append("-");
                                                     sbErrorMessageUda.append(columnHeader);
                                                     sbErrorMessageUda.append("-");
                                                     sbErrorMessageUda.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                             new Locale(language),"emxSourcing.ImportLineitems.InvalidUDAValue"));
                                                    throw new FrameworkException(sbErrorMessageUda.toString());  
                                                 }
                                                }

                                                sliUDAValue   = columnValue.trim();
                                                mSLIUDAsInfo.put("value", sliUDAValue);                   
                                            
                                                String currencySymbol = null;
                                                if (!isMisc) {
                                                //UDA Currency Validations, the currency is in the next column
                                                String currencyColumnValue   = (String) slAttrList.get(j+1);
                                                String nonRecurringCurColHeader = (String) slImportTypeList.get(j+1);

                                                DebugUtil.debug("IS an UDA Currency::"+nonRecurringCurColHeader);

                                                // The currency is taken only when the next header
                                                // equals "<UDA header> Currency". Otherwise null is
                                                // stored as the currency.
                                                if (nonRecurringCurColHeader.equals(nonRecurringCurrency)) {
                                                      currencySymbol = currencyColumnValue;
                                                }

                                                // A UDA currency must be a range value exactly as
                                                // stored. Translated display values are not accepted
                                                // here, unlike in column 8. An empty value passes.
                                                if (currencyColumnValue != null && currencyColumnValue.length() > 0 && !currencyKeys.contains(currencyColumnValue)) {
                                                    StringBuilder sbErrorMessageInvCurr = new StringBuilder();                            
                                                    sbErrorMessageInvCurr.append(sName);
                                                    sbErrorMessageInvCurr.append("-");
                                                    sbErrorMessageInvCurr.append(nonRecurringCurColHeader);
                                                    sbErrorMessageInvCurr.append("-");
                                                    sbErrorMessageInvCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                            new Locale(language),"emxSourcing.QuotationImport.InvalidCurrency"));
                                                    sbErrorMessageInvCurr.append("\n");
                                                    sbErrorMessageInvCurr.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
                                                            new Locale(language),
                                                    "emxSourcing.ImportLineItems.possibleRangeValues"));
                                                    sbErrorMessageInvCurr.append(" : ");
                                                    sbErrorMessageInvCurr.append(currencyKeys);
                                              throw new FrameworkException(sbErrorMessageInvCurr.toString()); 
                                              }
                                                mSLIUDAsInfo.put("currency", currencySymbol);
                                                
                                                // Skips the currency column so that it is not
                                                // processed again as an attribute or UDA column.
                                                j++;
                                                 } 
                                                // compare the AttributeValues of UDA
                                                if (SourcingUtil.compareAttributeValues(in, mSLIUDAsInfo).size() > 0) {
                                                    DebugUtil.debug("IS an UDA, there are differences");
                                                   String actualUDAName      = (String) mSLIUDAsInfo.get("key");
                                                    udaValues.put(sliUDAType +"::"+ actualUDAName, mSLIUDAsInfo);
                                                }
                                            }
                                        }
                            
                                    }       
                       
                                    break;
                                } //default
                        } //switch(j) 

                    } //for each column of the row

                        for( String agKey : (Set<String>) attributeValues.keySet()) {
                            HashMap attMap = (HashMap) attributeValues.get(agKey);
                            setAGAttributeValues(rfqLineItemDoc, sliKey, agKey ,"","", attMap);
                        }
                     
                        for( String uda : (Set<String>) udaValues.keySet()) {
                            HashMap udaMap = (HashMap) udaValues.get(uda);
                            StringTokenizer temp = new StringTokenizer(uda ,"::");
                            String type = temp.nextToken().trim();
                            setImportUDAValues(context, udaMap, sliKey,type,rfqLineItemRootElement);
                        }//setting for each sli                      
                 
                        // A no bid row leaves the column loop at column 0, so it carries no
                        // attribute or UDA values. It still reaches this point, but its response
                        // is not set to Submit and it is written with an empty map.
                        if (noBidReason.equals("")) {
                             attrMap.put("response", "Submit");
                        }
                         HashMap sliHash= new HashMap();
                         // The same attrMap instance is passed for every row and is cleared at the
                         // start of the next one.
                         sliHash.put(sliKey,attrMap);
                         setXMLAttributeValues(context,rfqLineItemDoc,sliHash);
                } //for (Iterator dIter = mlData.iterator(); dIter.hasNext(); )                                

                //Once everything is loaded into the XML
                setSupplierLineItemDataDocument(context,rfqLineItemDoc);

                // The document was written back once for all rows before this commit.
                ContextUtil.commitTransaction(context);

                //Do the roll up if there are any formula
                if(!(strUPFormula==null || strUPFormula.equals("")))
                {
                    // Roll-ups run after the commit and outside the transaction, so a failure from
                    // here on does not undo the imported values.
                    updateUnitPriceForSupplierLineItems(context,strRTSId);
                }
                // A non-empty formula in any of the three lists triggers one roll-up update for
                // all quotes. The lists are the template roll-ups, the template attribute roll-ups
                // and the RFQ's own roll-ups.
                Iterator itrRollUpList = lRollUpFormula.iterator();
                while(itrRollUpList.hasNext()){
                     Map tempMap = (Map)itrRollUpList.next();
                     String formula = (String)tempMap.get("Formula");
                     if(formula!=null && !formula.equals("")){
                     formulaExists = true;
                     break;
                    }
                }
                if(!formulaExists){
                     itrRollUpList = attrRollupList.iterator();
                     while(itrRollUpList.hasNext()){
                     Map tempMap = (Map)itrRollUpList.next();
                     String formula = (String)tempMap.get("Formula");
                    if(formula!=null && !formula.equals("")){
                        formulaExists = true;
                        break;
                    }
                  }
                }
                if(!formulaExists){
                  itrRollUpList =ReversedattrRollupList.iterator();    
                   while(itrRollUpList.hasNext()){
                       Map tempMap = (Map)itrRollUpList.next();
                       String formula = (String)tempMap.get("Formula");
                       if(formula!=null&& !formula.equals("")){
                           formulaExists = true;
                           break;
                        }
                     }
                 }
                 if(formulaExists)
                {
                         rts.updateRollUpsForAllQuotes(context);
                }        
            }
            catch(Exception e) {
                DebugUtil.debug("Exception message: ", e.getMessage());
                DebugUtil.debug(e.toString());
                // The exception is wrapped and rethrown. The outer catch wraps it again and aborts
                // again.
                ContextUtil.abortTransaction(context);
                e.printStackTrace();
                throw new FrameworkException(e);
            }
            
            //report the SLIs that were skipped for their no bid reason
            if(sbNoBidLineItems != null && !sbNoBidLineItems.toString().isEmpty()){
            	// Reached only after the commit above, so every other row is already saved. This
            	// exception only reports the SLIs that were skipped for their no bid reason, and
            	// it still passes through the outer catch below.
            	String msg = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.LineItem.ImportNoBidLineItems");
                throw new FrameworkException(msg);
            }

         } //try
        catch(Exception e) 
         {
            DebugUtil.debug("importLineItems(): Exception message: ", e.getMessage());
            DebugUtil.debug(e.toString());
            // Also catches the no bid report above and any failure while reading the file.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
         }
    }
}
