package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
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
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.servlet.Framework;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringItr;
import matrix.util.StringList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants {

    public static final String RELATIONSHIP_RFQ_PROJECT = PropertyUtil
            .getSchemaProperty("relationship_RFQProject");
    public static final String SELECT_ASSIGNED_RFQ_PROJECT_ID = "from["
            + RELATIONSHIP_RFQ_PROJECT + "].to.id";
    public static final String SELECT_ASSIGNED_RFQ_PROJECT_NAME = "from["
            + RELATIONSHIP_RFQ_PROJECT + "].to.name";

    /**
     * updates co-ownership accesses for the Request To Supplier Folders.
     * the userlists to be edited are assumed to be usernames.
     * username is same as Person name
     * 
     * @param context
     * @param rfqObjectid
     * @param revokeUsers -
     *            StringList
     * @param grantUsers -
     *            StringList
     */
    public void updateCoownerAcessForFolderAndDocuments(Context context,
            String rfqObjectid, StringList revokeUsers, StringList grantUsers)
            throws FrameworkException {
        try {
            StringList revokeList = null;
            StringList grantList = null;
            boolean flagForUpdate = false;
            // Working copies are made so that the removeAll calls below never alter the lists the
            // caller passed in.
            if (revokeUsers != null && revokeUsers.size() > 0) {
                revokeList = new StringList(revokeUsers.size());
                revokeList.addAll(revokeUsers);
            }
            if (grantUsers != null && grantUsers.size() > 0) {
                grantList = new StringList(grantUsers.size());
                grantList.addAll(grantUsers);
            }
            // if both revoke and grant users exist in the list...
            if (revokeList != null && revokeList.size() > 0 && grantList != null
                    && grantList.size() > 0) {
                // remove the grant users from revoke users and remove revoke
                // users from grant users
                revokeList.removeAll(grantUsers);
                // The original lists are subtracted, so a user named in both lists is neither
                // revoked nor granted. For example, revoke [a,b] and grant [b,c] become revoke [a]
                // and grant [c].
                grantList.removeAll(revokeUsers);
                // double check that after removal, there still exist users
                // to revoke or grant
                if (revokeList.size() > 0 || grantList.size() > 0)
                    flagForUpdate = true;
            }

            // flagForUpdate is set only inside the branch above, so nothing is updated unless both
            // lists were non-empty on entry.
            if (flagForUpdate) {
                StringList lstObjSelects = new StringList();
                lstObjSelects.addElement(DomainObject.SELECT_ID);
                lstObjSelects.addElement(DomainObject.SELECT_TYPE);

                RequestToSupplier obRequestToSupplier = (RequestToSupplier) DomainObject
                        .newInstance(context,
                                DomainConstants.TYPE_REQUEST_TO_SUPPLIER,
                                "Sourcing");
                obRequestToSupplier.setId(rfqObjectid);
                MapList foldersList = obRequestToSupplier
                        .getAllRFQFoldersAndContents(context, lstObjSelects);

                Iterator itr = foldersList.iterator();
                Map objMap = null;
                String objId = null;
                String objName = null;
                String objType = null;
                String userName = null;
                DomainObject domObject = null;
                boolean toClose = false;
                boolean toPop = false;
                Access acInstance = null;
                AccessList alGettingAccess = null;
                BusinessObjectList bbbList = new BusinessObjectList(1);
                while (itr.hasNext()) {
                    objMap = (Map) itr.next();
                    objId = (String) objMap.get(DomainObject.SELECT_ID);
                    objType = (String) objMap.get(DomainObject.SELECT_TYPE);
                    // The type must equal the workspace vault type exactly, ignoring case. Objects
                    // of any other type in the list are skipped.
                    boolean isVault = (objType != null && objType.length() > 0) ? objType
                            .equalsIgnoreCase(DomainObject.TYPE_WORKSPACE_VAULT)
                            : false;

                    // only folders that are not documents get their co-ownership updated
                    if (isVault && !objType.equalsIgnoreCase(DomainConstants.TYPE_DOCUMENT)) {
                        // Each folder gets its own transaction, so a failure aborts only the
                        // current folder and ends the loop. Folders already processed stay
                        // committed.
                        try {
                            domObject = new DomainObject(objId);
                            toClose = domObject.openObject(context);
                            ContextUtil.startTransaction(context, true);
                            // Revocations are issued with the owner named as the granter, before
                            // the context is pushed to that owner.
                            objName = domObject.getOwner(context).getName();
                            // first revoke access for the revoke users
                            if (revokeList != null && revokeList.size() > 0) {

                                StringItr strItr = new StringItr(revokeList);
                                while (strItr.next()) {
                                    userName = strItr.obj();
                                    domObject
                                            .revokeAccess(context, objName,
                                                    userName);
                                }
                            }
                            // then grant edit access to the grant users as the owner
                            acInstance = new Access();
                            alGettingAccess = new AccessList();
                            // Grants are made while running as the folder owner, whose name was
                            // read before the push. toPop makes sure the finally block pops only
                            // after a successful push.
                            ContextUtil.pushContext(context, objName, null,
                                    null);
                            toPop = true;

                            if (grantList != null && grantList.size() > 0) {
                                StringItr strItr = new StringItr(grantList);
                                while (strItr.next()) {
                                    userName = strItr.obj();
                                    // Each grant user gets a separate Access built from the
                                    // folder's vault. All of them go into one grantAccessRights
                                    // call for this folder.
                                    Access acc = AllowUserEditAttribute
                                            .getUserEditAccess(context,
                                                    domObject.getVault());
                                    acc.setUser(userName);
                                    alGettingAccess.add(acc);
                                }

                                bbbList = new BusinessObjectList(1);
                                bbbList.addElement((BusinessObject) domObject);

                                BusinessObject.grantAccessRights(context,
                                        bbbList, alGettingAccess);
                            }
                            ContextUtil.commitTransaction(context);
                        } catch (Exception e) {
                            ContextUtil.abortTransaction(context);
                            throw new FrameworkException(e);
                        } finally {
                            domObject.closeObject(context, toClose);
                            if (toPop)
                                ContextUtil.popContext(context);
                        }
                    } // end of if folder and not document

                } // end of while loop for the Map list in MapList

            } // end of if flagForUpdate
        } catch (Exception e) {
            DebugUtil.debug("updateCoownerAcessForFolderAndDocuments:" + "Exception: " + e);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used to connect request to supplier to the project 
     * rfqProjectId
     * 
     * @param context
     * @param rfqProjectId
     * @throws FrameworkException
     */
    public void connectToPRGProject(Context context, String rfqProjectId)
            throws FrameworkException {
        try {
            if (rfqProjectId == null)
                throw new IllegalArgumentException(" rfqProjectId is null");
            BusinessObject rfqObject = null;
            BusinessObject projObject = null;
            // projectId holds this object's own id. Without an id the method returns without doing
            // anything.
            String projectId = this.getId();
            if (projectId == null || projectId.length() <= 0) {
                return;
            }
            String newRfqProjectId = rfqProjectId;
            String tmpRFQProjId = getConnectedProjectId(context);
            String rfqProjectIdTemp = (tmpRFQProjId != null && tmpRFQProjId
                    .length() > 0) ? tmpRFQProjId : null;

            if (rfqProjectIdTemp != null && rfqProjectIdTemp.length() > 0) {
                // An empty new id counts as "no project". With an existing connection, this leads
                // to a disconnect, if allowed, and no new connection.
                if (newRfqProjectId.equals(""))
                    newRfqProjectId = null;

                // Ids are compared without regard to case. When the same project is already
                // connected, no transaction is started.
                if (newRfqProjectId != null
                        && rfqProjectIdTemp.equalsIgnoreCase(newRfqProjectId)) {
                    return; //nothing to be done. the required connection exists
                }
                else if (canChangeProject(context))       
                        disconnectPRGProject(context);
            }
            if (newRfqProjectId != null && newRfqProjectId.length() > 0) {
                try {
                    ContextUtil.startTransaction(context, true);
                    rfqObject = new BusinessObject(projectId);
                    rfqObject.open(context);
                    RelationshipType relType = new RelationshipType(

                    RELATIONSHIP_RFQ_PROJECT);
                    projObject = new BusinessObject(newRfqProjectId);
                    // The false flag puts the project on the to end and this object on the from
                    // end. That is the direction SELECT_ASSIGNED_RFQ_PROJECT_ID reads back with
                    // from[...].to.id.
                    projObject.connect(context, relType, false, rfqObject);

                    projObject.close(context);
                    rfqObject.close(context);
                    ContextUtil.commitTransaction(context);

                } catch (Exception e) {
                    DebugUtil.debug("connectToPRGProject:Exception: " + e);
                    ContextUtil.abortTransaction(context);
                    // The inner catch aborts the transaction once. The outer catch then only logs
                    // and wraps the exception.
                    throw e;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            DebugUtil.debug("connectToPRGProject:Exception: " + e);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used to disconnect the prg object from the project
     * 
     * @param context
     * @throws FrameworkException
     */
    public void disconnectPRGProject(Context context) throws FrameworkException {
        try {

            String tmpRFQProjId = getConnectedProjectId(context);

            String rfqProjectId = (tmpRFQProjId != null && tmpRFQProjId
                    .length() > 0) ? tmpRFQProjId : null;
            // With no connected project there is nothing to disconnect, and no transaction is
            // started.
            if (rfqProjectId == null || rfqProjectId.length() < 1) {
                return;
            }
            
            BusinessObject rfqObject = null;
            BusinessObject projObject = null;
            String projectId = this.getId();
            if (projectId != null && projectId.length() > 0) {
                if (rfqProjectId != null && rfqProjectId.length() > 0) {
                    try {
                        ContextUtil.startTransaction(context, true);
                        rfqObject = new BusinessObject(projectId);
                        rfqObject.open(context);
                        RelationshipType relType = new RelationshipType(

                        RELATIONSHIP_RFQ_PROJECT);
                        projObject = new BusinessObject(rfqProjectId);
                        projObject
                                .disconnect(context, relType, false, rfqObject);

                        projObject.close(context);
                        rfqObject.close(context);
                        ContextUtil.commitTransaction(context);

                    } catch (Exception e) {
                        ContextUtil.abortTransaction(context);
                        throw e;
                    }
                }
            }
        }
        catch (Exception e) {
            DebugUtil.debug("connectToPRGProject:Exception: " + e);
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the object id of the RFQ Project connected to this RTS.
     * 
     * @param context
     * @return String containing the id of the PRG Project.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public String getConnectedProjectId(Context context)
            throws FrameworkException {
        String rfqProjectId = null;
        try {
			StringList selectables = new StringList();
            selectables.add(SELECT_ID);
            selectables.add(SELECT_ASSIGNED_RFQ_PROJECT_ID);
            
            // getConnectedProjectId returns null when no project is connected; callers treat null
            // and "" alike.
            Map map = (Map) getInfo(context, selectables);
			
            rfqProjectId = (String) map.get(SELECT_ASSIGNED_RFQ_PROJECT_ID);
        } catch (Exception ex) {
            DebugUtil.debug("getConnectedProjectId:Exception: " + ex);
            throw new FrameworkException(ex);
        }
        return rfqProjectId;
    }

    /**
     * Returns the object name of the RFQ Project connected to this RTS.
     * 
     * @param context
     * @return String containing the name of the PRG Project.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public String getConnectedProjectName(Context context)
            throws FrameworkException {
        String rfqProjectName = null;
        try {
			StringList selectables = new StringList();
            selectables.add(SELECT_ID);
            selectables.add(SELECT_ASSIGNED_RFQ_PROJECT_NAME);
            
            Map map = (Map) getInfo(context, selectables);
			
            rfqProjectName = (String) map.get(SELECT_ASSIGNED_RFQ_PROJECT_NAME);
        } catch (Exception ex) {
            DebugUtil.debug("getConnectedProjectName:Exception: " + ex);
            throw new FrameworkException(ex);
        }
        return rfqProjectName;
    }

    /**
     * returns a boolean flag representing whether the RTS can Change or
     * disconnect the connected project. The method returns false if the project
     * cannot be changed (if tasks are associated with the line items)
     * otherwise, true. It is recommended to call this method where ever the
     * changing or disconnect functionality is expected before that actual
     * method to change or disconnect project exists.
     * 
     * @param context
     * @return boolean
     * @throws FrameworkException
     */
    public boolean canChangeProject(Context context) throws FrameworkException {
        boolean canChange = true;
        try {
            String rfqProjectId = getConnectedProjectId(context);
            // With no connected project the answer is always true. Otherwise it is false as soon
            // as any line item has at least one task.
            if (rfqProjectId != null && rfqProjectId.length() > 0) {
                List lineItems = getAllLineItems(context);
                int size = lineItems.size();


                StringList objSelects = new StringList(4);
                objSelects.add(SELECT_ID);
                MapList taskList = new MapList();
                for (int i = 0; i < size; i++) {
                    LineItem lineItem = (LineItem) lineItems.get(i);
                    taskList = (MapList) lineItem.getAllTasks(context,
                            objSelects);
                    if(taskList != null && taskList.size() > 0)
                    	return false;
                    else
                    	canChange = true;
                }
            }
        } catch (Exception e) {
            DebugUtil.debug("canChangeProject:Exception: " + e);
            throw new FrameworkException(e);
        }
        return canChange;
    }
    
    /**
     * Builds one .xls sheet with a row per supplier line item of the given quotations and a unit
     * price column per currency. It returns only the file name; the file is written in the context
     * workspace directory.
     */
    public String exportQuotationsForAllCurrencies(Context context, StringList  quotationIdsList, String exportQuotationCostSheet,String sObjectId)throws FrameworkException
	{
    	String costSheetFileName="";
    	try{
    		
    	StringList strListSelectedAttrsOrder = new StringList();
    	MapList columnMapList = new MapList();
		MapList objectInfo = new MapList();
		HashMap tmpLineItemInfo = new HashMap();
		
		HashMap supplierLineItemsInfo = new HashMap();
		HashMap keyTitleMap = new HashMap();
		
		String srowType = "";		
		// The session language drives every column title and every translated range value below.
		String language = context.getSession().getLanguage();
		
		RTSQuotation quotationObject = (RTSQuotation)	DomainObject.newInstance(context,DomainConstants.TYPE_RTS_QUOTATION,"Sourcing");
		StringList columnNames = new StringList();
		StringList columnTitles = new StringList();
		
		// add 'Line Item', 'Supplier', award quantity and award percentage columns
		columnNames.add("name");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.LineItem"));
    	keyTitleMap.put("name","name");
    	columnNames.add("companyName");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Supplier"));
    	keyTitleMap.put("companyName","companyName");
    	columnNames.add("quantity");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.AwardQuantity"));
    	keyTitleMap.put("quantity","quantity");
    	columnNames.add("awardpercentage");
    	columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.CompareandAward.Award")+ " %");
    	keyTitleMap.put("awardpercentage","awardpercentage");			
    	
    	// keyTitleMap maps a column name to the key under which its value is found in the data
    	// maps.
    	keyTitleMap.put("Description","description");
    	strListSelectedAttrsOrder.add("Description"); // to select attributes in right order
    		columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
    				new Locale(language),"emxSourcing.Common.Description"));
    	
    	// Titles for these attributes are added here, but their names reach columnNames only in
    	// the loop further down. Titles and names stay aligned by index only because both follow
    	// the same order.
    	keyTitleMap.put("Required Qty",SourcingConstants.SELECT_ANNUAL_PART_QUANTITY);
    	strListSelectedAttrsOrder.add("Required Qty");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.RequiredQuantity"));
    	keyTitleMap.put("Required U of M",SourcingConstants.SELECT_UNIT_OF_MEASURE);
    	strListSelectedAttrsOrder.add("Required U of M");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.RequiredUofM"));
    	keyTitleMap.put("Required Availability",SourcingConstants.SELECT_ATTRIBUTE_REQUIRED_AVAILABILITY);
    	strListSelectedAttrsOrder.add("Required Availability");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.RequiredAvailability"));
    	keyTitleMap.put("Receiving Plant",SourcingConstants.SELECT_RECEIVING_PLANT);
    	strListSelectedAttrsOrder.add("Receiving Plant");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",
					new Locale(language),"emxSourcing.LineItem.ReceivingPlant"));
    	keyTitleMap.put("Quoted Qty","quantity");
    	strListSelectedAttrsOrder.add("Quoted Qty");
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.QuoteCompare.QuotedQty"));
    	keyTitleMap.put("Quoted U of M","uom");
    	strListSelectedAttrsOrder.add("Quoted U of M");
    		
    		columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.QuoteCompare.QuotedUofM"));
    	
    		keyTitleMap.put("Quoted Currency","currency");		    		
	    		strListSelectedAttrsOrder.add("Quoted Currency");						
	    		columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Currency"));
    	
	    		keyTitleMap.put("Effective Date","effectivitydate");
                    strListSelectedAttrsOrder.add("Effective Date");					
                    columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.EffectivityDate"));
    	
    	keyTitleMap.put("Quoted Unit Price","unitprice");
    	strListSelectedAttrsOrder.add("Quoted Unit Price");					
			columnTitles.add(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.QuotationDetail.LineItemUnitPrice"));

    	// Get Selected Quotation Objects
    	if (quotationIdsList != null) {
    		for (Iterator quotationItr = quotationIdsList.iterator(); quotationItr.hasNext(); ) {
    			String quotationId = (String) quotationItr.next();
    			quotationObject.setId(quotationId);
    			// get of supplier line items information
    			MapList tmpSupplymaplist = quotationObject.getAllSupplierLineItems(context);
    			// get list of line items information
    			tmpLineItemInfo = quotationObject.getLineItemInfo(context, true);
    			DebugUtil.debug("<><><><><><tmpLineItemInfo<><><><><>"+tmpLineItemInfo);
    			//it gets the line item info on this supplier line item e.g name,UOM....
    			objectInfo.addAll(tmpSupplymaplist);
    			// putAll merges the line item info of all quotations. An entry with the same key
    			// from a later quotation replaces the earlier one.
    			supplierLineItemsInfo.putAll(tmpLineItemInfo);
    		}
    	}
    	DebugUtil.debug("strListSelectedAttrsOrder--------"+strListSelectedAttrsOrder);
    	// local attribute selects into the header list
    	for (Iterator itr = strListSelectedAttrsOrder.iterator(); itr.hasNext();) {
    		String mapKey = (String) itr.next();
			DebugUtil.debug("mapKey----<><><>"+mapKey);
    		if(mapKey.indexOf("::") > -1){
    			mapKey = mapKey.substring(mapKey.indexOf("::")+2, mapKey.length());
    		}
    		// Ignore duplicate column values
    		if(!columnNames.contains(mapKey)){
    			columnNames.add(mapKey);
    			if(mapKey.indexOf("::") > -1){
                	String attrName = mapKey.substring(0, mapKey.indexOf("::"));
                	String rel_i18nStr = mapKey.substring(mapKey.indexOf("::")+2, mapKey.length());
                	String relName = Framework.getPropertyValue(null,rel_i18nStr);
                	columnTitles.add(i18nNow.getAttributeI18NString(attrName,language)+"::"+i18nNow.getAttributeI18NString(relName,language));
                }
    		}
    	}
    	
    	
    	
    	AttributeType attrCurrencyList = new AttributeType("Currency");
    	attrCurrencyList.open(context);
    	
    	
    	// Each Currency range except "Unassigned" becomes a converted unit price column, in range
    	// order.
    	StringList showRanges = FrameworkUtil.getRanges(context,"Currency");
    	MapList ddlRange = new MapList();
    	
    	for(int i=0; i<showRanges.size();i++)
    	{
    		String sRange = (String) showRanges.get(i);
    		if(!sRange.equals("Unassigned")){
    			// The resource key uses an underscore in place of the space in this range name.
    			if (sRange.equals("Yuan Renminbi")) {
                    sRange = sRange.replace(" ", "_");
                }
    			
    			String displayRange = EnoviaResourceBundle.getProperty(context,
                    		"emxFrameworkStringResource",
                        new Locale(language),"emxFramework.Range.Dimension." + sRange);
    			
    			
						// Column name and title are the same text, so the header shows the
						// translated currency name.
						columnNames.add("Unit Price In "+displayRange);
						columnTitles.add("Unit Price In "+displayRange);
    			keyTitleMap.put("Unit Price In "+displayRange,"Unit Price In "+displayRange);
    		}
    	}
    	
    	
    	
    	
    	// =============================================================================
    	// create an excel sheet in excel format sheet name should be "RFQ Line Items"
    	
	    	
			StringList lstColumns = columnNames;
			MapList lineItems = objectInfo;
			
		    HSSFWorkbook workBook = null;
		    HSSFCell cell = null;
		    // create a new Excel workbook
		    workBook = new HSSFWorkbook();
		    
		    // create a new work sheet
		    HSSFSheet workSheet = null;
		    workSheet = workBook.createSheet();
		    
		    // rename the exported sheet 
		    workBook.setSheetName(0,"RFQ Line Items");
		
		    // the following statements create instances of cell styles to be used for the header row and data rows of the worksheet
		    HSSFCellStyle headerRowCellStyle = workBook.createCellStyle();
		
		    HSSFFont font = workBook.createFont();
		    font.setColor(HSSFFont.COLOR_RED);
		    headerRowCellStyle.setFont(font);
		    // Palette slot 40 is redefined for this workbook only as RGB 178/161/199. It is used
		    // as the fill color of both header styles.
		    workBook.getCustomPalette().setColorAtIndex((short) 40,(byte) 178,(byte) 161,(byte) 199);
		    headerRowCellStyle.setFillForegroundColor((short) 40);
		    headerRowCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		
		    HSSFCellStyle headerRowCellStyle1 = workBook.createCellStyle();
		    headerRowCellStyle1.setFillForegroundColor((short) 40);
		    headerRowCellStyle1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		
		    HSSFDataFormat df = null;
		    df = workBook.createDataFormat();
		    HSSFCellStyle textCellStyle = workBook.createCellStyle();
		    textCellStyle.setDataFormat(df.getFormat("text"));
		    HSSFDataFormat integersCells = null;
		    integersCells = workBook.createDataFormat();
		    HSSFCellStyle integerCellStyle = workBook.createCellStyle();
		    integerCellStyle.setDataFormat(integersCells.getFormat("0"));
		 
		    // create the header row to be the first row of the worksheet
		    HSSFRow headerRow = workSheet.createRow(0);
		    // populate the header row by creating the cells and setting the cell value to the list of column headers and setting the cell style to headerRowCellStyle1
		    for (short cellnum = 0; cellnum < columnTitles.size(); ++cellnum) {
				cell = headerRow.createCell(cellnum);
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell.setCellStyle(headerRowCellStyle1);
		
				String sValue = columnTitles.get(cellnum).toString();
				cell.setCellValue(sValue);
		    }
		
		    // start populating the data following the header row
		    int rowNumber = 1;
		    
		    for (Iterator itr = lineItems.iterator(); itr.hasNext();) {
		    	
		    	// create a row for the current element in the Map List of data
				HSSFRow row = workSheet.createRow(rowNumber++);
				// get the current element in the Map List of data
				Map mapLineItem = (Map) itr.next();
				
				String sRowRelTypeName = "";
				String sRelesType = "";
				
				String sValueRelID = null;
				String sRowAtributeName = null;
				String sValue="";
				String colName = null;
				DebugUtil.debug("keyTitleMap----<><><>"+keyTitleMap);
				// loop thru the column and extract the data for each column from the current data element and put it in the row
				for (int i = 0; i < lstColumns.size()-(showRanges.size()-1); i++) {
				
					sValue ="";
					sValueRelID = null;
					colName=(String) lstColumns.get(i);
					
					// The column name is replaced by its data key. Values come from the supplier
					// line item first, then from the line item info.
					colName = (String)keyTitleMap.get(colName);
					//Getting the data from MapLitem
					if(mapLineItem.containsKey(colName))
					{
						sValue = (String)mapLineItem.get(colName);
						
						// Unit of measure ranges are translated for display in both sources.
						if ("uom".equals(colName)) {
							sValue = i18nNow.getRangeI18NString(
		    						DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE, sValue, language);
						}
					}
					else
					{
						//getting data from supplierLineItemInfo
						sValue = (String)((Hashtable)supplierLineItemsInfo.get(
								(String) mapLineItem.get("refli"))).get(colName);
						
						if (SourcingConstants.SELECT_UNIT_OF_MEASURE.equals(colName)) {
							sValue = i18nNow
									.getRangeI18NString(
											DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,
											sValue, language);
						}
					}
					
					
					if(colName.indexOf("[") > -1)
					{
						sRelesType = colName.substring(colName.indexOf("[")+1, colName.indexOf("]"));
					}else
					{
						sRelesType = colName;	
					}
					
					
					// srowType is always "string" here, so every attribute cell is written as
					// text.
					srowType="string";
	
					row = workSheet.getRow(rowNumber-1);
					// A null value becomes an empty text cell.
					if(sValue==null)
					{
						if((sValue==null) || "".equals(sValue) || ("null".equals(sValue)))
						{
							sValue="";						
						}
					}
					
					cell = row.createCell(i);
					
			        if (sValue.equals("") || sValue.equals(" ") || sValue==null)
			        {
					    cell.setCellStyle(textCellStyle);
					    cell.setCellValue(sValue);
			        }
			        else
			        {
							if (srowType.equalsIgnoreCase("string")) {
								cell.setCellStyle(textCellStyle);
								cell.setCellValue(sValue);
							} else if (srowType.equalsIgnoreCase("integer")) {
							    cell.setCellStyle(integerCellStyle);
							    cell.setCellValue(Integer.valueOf(sValue).intValue());
							} else if (srowType.equalsIgnoreCase("real")) {
							    cell.setCellValue(Double.valueOf(sValue).doubleValue());
							} else if (srowType.equalsIgnoreCase("boolean")) {
							    cell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN );
							    cell.setCellStyle(textCellStyle);
							    cell.setCellValue(Boolean.valueOf(sValue).booleanValue());
							} else { // treat all other types as strings
							    cell.setCellStyle(textCellStyle);
							    cell.setCellValue(sValue);
							}
			        }
				}
				// Adding the currency Value.
				int k=lstColumns.size()-(showRanges.size()-1);
				
				for(int i=0; i<showRanges.size();i++)
		    	{ 
					String sRange = (String) showRanges.get(i);
					if(!sRange.equals("Unassigned"))
					{
						double d1;
	        			Date  date =null;
	        			String sOldValue = (String)mapLineItem.get("currency");
	        			String QEffectivityDate = (String)mapLineItem.get("effectivitydate");
	       
		        	    try{
		        	    	
		        	    	// A quotation without an effectivity date is converted at today's
		        	    	// rate.
		        	    	if(QEffectivityDate == null){
		        	    		date = new Date();

		        	    	}
		        	    	else{
		        	    		// If parsing fails, the stack trace is printed and date stays null
		        	    		// for the conversion.
		        	    		date = eMatrixDateFormat.getJavaDate(QEffectivityDate);
		        	    		
		        	    	}
		        	    }
		        	    catch(Exception e)
		                {
		        	    	e.printStackTrace();
		                }

					    // Converts from the quoted currency to this range's currency at the
					    // effectivity date. A comma is read as the decimal point, so "12,50" is
					    // parsed as 12.50. A missing "unitprice" fails the export.
					    d1 = CurrencyConversion.convertValue(context,null,sOldValue,sRange, date,
					    		Double.parseDouble(((String)mapLineItem.get("unitprice")).replace(',','.')), new HashMap());
					    DebugUtil.debug("d1---<>,"+ d1);				    
					    // The converted amount is stored as text from Double.toString; for
					    // example, 12.5 is written as "12.5".
					    String value = Double.toString(d1);
					    
					    srowType="real";
					    row = workSheet.getRow(rowNumber-1);
					    cell = row.createCell(k);
					    cell.setCellStyle(integerCellStyle);					    
			            cell.setCellValue(value);
			            k=k+1;
					}
		    	}
				
				
			}
		    
		    // Loop through the defined worksheets And add freeze pane settings
		    for (int iCount = 0; iCount < workBook.getNumberOfSheets(); iCount++) {
				HSSFSheet tempWorkSheet = workBook.getSheetAt(iCount);
				// Freezes the header row only (no columns), so the titles stay visible while
				// scrolling.
				tempWorkSheet.createFreezePane(0, 1);
			}
			
		    // create the export file
		    Date dt = new Date();
			// The file name is the current time in milliseconds plus ".xls", and only this name is
			// returned.
			String filename = (dt.getTime() + ".xls").trim();
			String outputPath = context.createWorkspace();
		    File outputFile = new File(outputPath, filename);
		    FileOutputStream outputStream = new FileOutputStream(outputFile);
		    // write the workbook to the output file and close the stream
		    workBook.write(outputStream);
		    outputStream.close();
		    
		    costSheetFileName=filename;
    	}
    	catch (FrameworkException e) {
			throw new FrameworkException(e);
		}
    	catch (Exception e) {
			throw new FrameworkException(e);
		}
    	return costSheetFileName;
	}
}
