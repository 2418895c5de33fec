package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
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
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.SelectList;
import matrix.util.StringList;

public class RequestToSupplier extends DomainObject implements DocumentHolder,SourcingConstants
{
    /**
     * This select is used as a relationship select below; the "to." prefix reads the attribute
     * from the object at the to end.
     */
    public static final String SELECT_LINE_ITEM_ENTERED_NAME    = "to."       + getAttributeSelect(RequestToSupplier.ATTRIBUTE_ENTERED_NAME); 
    public static final String SELECT_ANNUAL_QUANTITY     = getAttributeSelect(RequestToSupplier.ATTRIBUTE_ANNUAL_QUANTITY);
    
  /**
   * Imports line items and their suppliers from a file into this request.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param importFile the import file to read
   * @param iFormat the format of the import file (csv, xls, xlsm or xlsx)
   * @param encoding the encoding of a csv import file
   * @param selectMode what to import: onlySUP, onlyLI or both
   * @param job the job to report progress to, or null
   * @throws FrameworkException if the operation fails
   */
  public void importLineItems(Context context, File importFile,String iFormat,String encoding, String selectMode, SourcingJob job) throws FrameworkException {
      // The result must go to closeObject in the finally block so the object is closed only by the
      // call that opened it.
      boolean isFirstCall = openObject(context);
      int prevPercent = 0;
      String fileName = null;
      String FILE_NAME = null;
      StringBuilder splitIdBuilder=new StringBuilder();
      // Every job log line starts with this tab-separated prefix: "1", the RFQ label, the RFQ
      // name, the import label and the success status.
      StringBuilder jobLogPrefix=new StringBuilder("1\t");
      String language = context.getSession().getLanguage();
   
       File formatedImportFile = null;
      try {
          jobLogPrefix.append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.AssignedRTSQuotation.RFQ"));
          jobLogPrefix.append("\t").append(this.getInfo(context, "name"));
          jobLogPrefix.append("\t").append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItemSummaryFS.Import"));
          jobLogPrefix.append("\t").append(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LogStatus.Success"));
          jobLogPrefix.append("\t");
         
          
          java.util.Map imputArgMap=new HashMap();
          imputArgMap.put("importFile",importFile);
          imputArgMap.put("importFileFormat",iFormat);
          imputArgMap.put("fileEncoding",encoding);
          imputArgMap.put("workspace",context.createWorkspace());
        // The preprocessor may return null; in that case the uploaded file is read as it is.
        formatedImportFile  = (File)JPO.invoke(context, "SourcingRFQ", null, "importPreProcessor", JPO.packArgs(imputArgMap),
                  File.class);
       
       } catch(Exception ex){
          ex.printStackTrace();
          throw new FrameworkException(ex);
       }
        
      DebugUtil.debug("formatedImportFile------<>"+formatedImportFile);

      if(formatedImportFile ==null)
          formatedImportFile=importFile;
      DebugUtil.debug("formatedImportFile------<>"+formatedImportFile);

      long curSystemTime = new Date().getTime();
      HashMap attrIds = new HashMap();
      HashMap newSuppliersList = new HashMap();
      try {

          // All row changes happen in this transaction. The inner catches abort and rethrow, and
          // commit happens only once every row and the split totals have passed.
          ContextUtil.startTransaction(context, true);

          com.calnera.jdom.Document dataDocument = getRFQHeaderDataDocument(context);
          String currData2 = "";
          String escQuotes = "\"", nString = "\n";
          char quote = escQuotes.charAt(0);

          String attributeName = "";
          String currData = "";
          String splitId = "";
          String suppName = "";
          String enteredName = "";
          String strSuppValue = "";
          String deliverTo = "";
          String supplierId = "";
          String addr1 = "";
          String addr2 = "";
          
          getSuppliersIds(context, null);
          HashMap suppliersIdsMap = new HashMap();
          Set suppliersIdSet = new HashSet();
          int suppnameIndex = 0;
          String suppIds = "";
          int attrNameIndex = 0;
          int attrValueIndex = 0;
          HashMap requestedLIHashMap = new HashMap();
          StringList attrSuppliers = new StringList();
          HashMap liSupplierMap = new HashMap();
          HashMap nonMatchingLISuppliers = new HashMap();
          StringList allSuppliersList = new StringList();
          StringList yesSupNameList = new StringList();
          StringList supplierIds = new StringList();
          BusinessObjectList orgList = new BusinessObjectList();
          HashMap suppRelMap=new HashMap();
          HashSet ignoredSupSet=new HashSet();
          Set uniqueLineItemName=new HashSet();
          String suppListStr = "";
          String displayQuotation = "";
          String logMessage = "";
          int ctr = 0;
          LineItem lineItem = new LineItem();
          Map newSplitLineItemsChildList= new HashMap();
          Map newSplitLineItemsSupplierMap= new HashMap();
          Map yesSupplierMap= new HashMap();
          Map rfqParentsSplitQtyMap=new HashMap();
          Map rfqChildSplitQtyMap=new HashMap();
          Map splitParChildMap= new HashMap();
          Person currentUser = Person.getPerson(context);
          String buyerName =  currentUser.getName();

          MapList fileAttrsList = null;
          if(iFormat.equalsIgnoreCase("xls")) {
              fileAttrsList = SourcingUtil.readExcelFile(context,formatedImportFile);
              
          }else if(iFormat.equalsIgnoreCase("xlsm") || iFormat.equalsIgnoreCase("xlsx")) {
              fileAttrsList = SourcingUtil.readExcelMacroFile(context,formatedImportFile);
              
          } else {
              fileAttrsList = SourcingUtil.readCSVFile(context,formatedImportFile,encoding);
             }
          // Supplier data is gathered only in onlySUP and both modes; in onlyLI mode these maps
          // and lists stay empty.
          if ("onlySUP".equals(selectMode)|| "both".equals(selectMode)){
              liSupplierMap = getAllLineItemSuppliersMap(context);
              SourcingUtil.convertHashMaps(liSupplierMap, nonMatchingLISuppliers);
              DebugUtil.debug("liSupMap----<>"+liSupplierMap);
              DebugUtil.debug("supLiMap----<>"+nonMatchingLISuppliers);

              StringList busSelects = new StringList();
              StringList relSelects =new StringList();
              
              busSelects.add(DomainObject.SELECT_NAME);
              busSelects.add(DomainObject.SELECT_ID);
             
              relSelects.add("id[connection]");
              
              // Only suppliers connected with Include All Line Item set to Yes are listed.
              // suppRelMap maps each supplier name to its connection id, and a repeated name keeps
              // the last id.
              String includeAllLI = "attribute["+ATTRIBUTE_INCLUDE_ALL_LINEITEM+"]==\"Yes\"";
              MapList allRelList = this.getRelatedObjects(context, RELATIONSHIP_RTS_SUPPLIER, TYPE_ORGANIZATION, busSelects, relSelects, false, true, (short)1, null, includeAllLI);
              DebugUtil.debug("map:"+allRelList);
              Iterator allRelItr = allRelList.iterator();
              while(allRelItr.hasNext()){
                  Hashtable suppTable =(Hashtable)allRelItr.next();
                  allSuppliersList.add(suppTable.get(DomainObject.SELECT_NAME));
                  suppRelMap.put(suppTable.get(DomainObject.SELECT_NAME),suppTable.get("id[connection]"));
              }
        
              BusinessObject parentBO = null;
              StringBuilder employeeParentRelSelect = new StringBuilder("to[");
              employeeParentRelSelect.append(RELATIONSHIP_EMPLOYEE).append("].from.id");
              SelectList employeeParentSelectStmts = new SelectList();
              employeeParentSelectStmts.addElement(employeeParentRelSelect.toString());
              // Suppliers are found through the current user's employer. If the user has none,
              // parentBO stays null for getSuppliers.
              String companyID =	currentUser.select(context, employeeParentSelectStmts).getSelectData(employeeParentRelSelect.toString());
              if (null != companyID && !"".equals(companyID)) {
                  parentBO =  new BusinessObject(companyID);
                  parentBO.open(context);
                  parentBO.close(context);
              }

              orgList = SourcingUtil.getSuppliers(context, null, parentBO, RELATIONSHIP_SUPPLIER, TYPE_ORGANIZATION);
                  BusinessObjectItr orgItr = new BusinessObjectItr(orgList);
                  String supplId = "";
                  while(orgItr.next()){
                          supplId = orgItr.obj().getObjectId();
                      supplierIds.add(supplId);
                  }
          }
          DebugUtil.debug("qualifiedSuppList----<><><"+supplierIds);
          //Get Line Item Names from this RFQ

          StringList lineItemAllSelectStmts = new StringList(1);
          lineItemAllSelectStmts.add(DomainConstants.SELECT_ID);
          lineItemAllSelectStmts.add(LineItem.SELECT_RECEIVING_PLANT);
          lineItemAllSelectStmts.add(SELECT_ANNUAL_QUANTITY);
          StringList lineItemAllRelStmts = new StringList(3);
          lineItemAllRelStmts.add(SELECT_LINE_ITEM_ENTERED_NAME);
          lineItemAllRelStmts.add("id[connection]");
          // This goes two levels down with any relationship, so it reaches split line items under
          // line items. Each result's "relationship" entry tells a split apart from a direct line
          // item.
          MapList lineItemAllList = this.getRelatedObjects(context, "*", DomainConstants.TYPE_LINE_ITEM, false, true, 2, lineItemAllSelectStmts, lineItemAllRelStmts,null,null,null, null,null);
          HashMap duplicateLiMap = new HashMap();
          DebugUtil.debug("relMapList----"+lineItemAllList);

          // Map each line item name and each name--plant pair to the line item id;
          // split line items are also kept by name--id and collected under their parent name
          Iterator lineItemAllItr = lineItemAllList.iterator();
          while(lineItemAllItr.hasNext())
          {
              Map lineItemMap = (Map)lineItemAllItr.next();
              String lineItemId = (String)lineItemMap.get(DomainConstants.SELECT_ID);
              String lineItemRelId = (String)lineItemMap.get("id[connection]");
              enteredName = (String)lineItemMap.get(SELECT_LINE_ITEM_ENTERED_NAME);
              String receivingPlant = (String)lineItemMap.get(LineItem.SELECT_RECEIVING_PLANT);
              String annualQty = (String)lineItemMap.get(SELECT_ANNUAL_QUANTITY);
              // A missing plant becomes "", so an item with no plant is still keyed as "Bolt--".
              if(receivingPlant == null){
                  receivingPlant = "";
              }
              String lineItemKey;
              if(((String)lineItemMap.get("relationship")).equals("Line Item Split"))
              {
                  LineItem splitLineItem = new LineItem((String)lineItemMap.get("id"));
                  String splitRelId = (String)lineItemMap.get("id[connection]");
                  String splitLineItemId = splitLineItem.getId();
                  lineItemKey = enteredName+"--"+splitLineItemId;
                  StringBuilder childKeyBuilder = new StringBuilder(enteredName);
                  childKeyBuilder.append("--");
                  childKeyBuilder.append(receivingPlant);
                  rfqChildSplitQtyMap.put(childKeyBuilder.toString(), annualQty);
                  if(splitParChildMap.get(enteredName) == null){
                      splitParChildMap.put(enteredName, childKeyBuilder.toString());
                  }else{
                      StringBuilder splitParChildIds = new StringBuilder((String)splitParChildMap.get(enteredName));
                      splitParChildIds.append(",");
                      splitParChildIds.append(childKeyBuilder.toString());
                      splitParChildMap.put(enteredName, splitParChildIds.toString());
                  }
              }else{
                  lineItemKey = enteredName;
              }
              String lineItemValue = lineItemId;
              // Each line item is found both by name and by name--plant; a split line item is
              // found by name--id instead of by plain name. For example, parent "Bolt" at plant P1
              // gives keys "Bolt" and "Bolt--P1". A split child of "Bolt" at P2 gives "Bolt--<id>"
              // and "Bolt--P2", and adds "Bolt--P2" to splitParChildMap["Bolt"].
              requestedLIHashMap.put(lineItemKey, lineItemValue);
              requestedLIHashMap.put(enteredName+"--"+receivingPlant, lineItemValue);
          }

          try {
              int rowCnt = 0;
              StringList attrNameList = new StringList();
              StringList calculateTotal = new StringList();
              // Any format other than the four known ones is handled as csv. A csv file has one
              // header row; an Excel file has a header row plus a second metadata row
              // (calculateTotal). rowCnt is the index of the first data row.
              if (!iFormat.equalsIgnoreCase("csv") && !iFormat.equalsIgnoreCase("xls") && !iFormat.equalsIgnoreCase("xlsm") && !iFormat.equalsIgnoreCase("xlsx")) {
                  iFormat = "csv";
              }
              if (!iFormat.equalsIgnoreCase("xls") && !iFormat.equalsIgnoreCase("xlsm") && !iFormat.equalsIgnoreCase("xlsx")) {
                  if(fileAttrsList.size() < 1) {
                      String messageInsufficientData = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileParsingError");
                      throw new FrameworkException(messageInsufficientData);
                  }
                  attrNameList = (StringList) fileAttrsList.get(0);
                  rowCnt = 1;
              } else {
                  if(fileAttrsList.size() < 2) { 
                      String messageInsufficientData = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileParsingError");
                      throw new FrameworkException(messageInsufficientData);
                  }
                  attrNameList = (StringList) fileAttrsList.get(0);
                  calculateTotal = (StringList) fileAttrsList.get(1);
                  rowCnt = 2;
              }
          // Maps each translated unit label back to its range value. If two choices translate to
          // the same label, the later one wins.
          HashMap uomI18Map = new HashMap();
          String strUoM=PropertyUtil.getSchemaProperty(context,"attribute_UnitofMeasure");
          HashMap lineItemUofM=AttributeMaster.getAttributeInfo(context,strUoM,false);
          StringList unitChoices= (StringList) lineItemUofM.get("choices");
          Iterator unitItr = unitChoices.iterator();
          while(unitItr.hasNext())
          {
              String i18val=(String)unitItr.next();
              String i18Node = i18nNow.getRangeI18NString(strUoM,i18val,language);
              uomI18Map.put(i18Node,i18val);
          }
          DebugUtil.debug("strUoM-----<><><"+strUoM);
          DebugUtil.debug("lineItemUofM-----<><><"+lineItemUofM);
          DebugUtil.debug("unitChoices-----<><><"+unitChoices);
          DebugUtil.debug("uomI18Map-----<><><"+uomI18Map);

          StringList lineItemIds = new StringList();
          StringList importedLineItemIds = new StringList();
          // onlySUP mode only updates suppliers of existing line items, so an RFQ with no line
          // items is an error.
          if ("onlySUP".equals(selectMode) && lineItemAllList.size()<=0 )  {
              
              throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.NoLineItems"));
          }
              
              if (job != null) {
                  job.checkForAbort(context);
                  String sMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.ImportFileParsed");
                  job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                  job.setProgressPercent(10);
              }
              int numRows = fileAttrsList.size();
              String strLineItemStatus = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.ProcessLineItem");
              StringList attrValSet = null;
              // Only the first data row is checked for at least 8 columns. Later rows also read
              // columns 7 and 8 directly, and a shorter row ends in an exception from get, which
              // aborts the whole import.
              if (rowCnt < fileAttrsList.size())
                      attrValSet = (StringList) fileAttrsList.get(rowCnt);

              if (null == attrValSet)
              {
              
                  String messageNoItems = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileNoLineItemsFound");
                  throw new FrameworkException(messageNoItems);
              }
              else if(attrValSet.size() < 8)
              {
                  //The row holds too few columns for line item processing
                      String messageInsufficientData = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.ImportFileParsingError");
                      throw new FrameworkException(messageInsufficientData);
              }
            for(int i=rowCnt; i<fileAttrsList.size();i++){
                // Progress is logged about ten times, whenever i*10/numRows reaches the next whole
                // step, while the percent runs up to 70. Example: with numRows 102 and rowCnt 2,
                // logs happen at i=2 (2%) and i=11 (8%).
                if (job != null && (double) i / numRows * 10 >= prevPercent) {
                        job.checkForAbort(context);
                        String sMsg = strLineItemStatus + " " + (i - rowCnt + 1) + "/"+(numRows - rowCnt);
                        job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                        job.setProgressPercent((i + 1) * 70 / numRows);
                        prevPercent += 1;
                }
                    // Columns 1 to 8 are fixed: name, description, suppliers, annual quantity,
                    // unit of measure, required availability, receiving plant and split flag.
                    // Column 9 onward is read against the header row in the default case.
                    int attrIndex = 1;
                    String suppliersName     = "";
                    String splitAnnualQty ="";
                    String strSplitflag="";
                    String localRFQAttrVal = "";
                    String localRFQAttrName = "";
                    String sSuppIds = "";
                    String rfqAttrVal = "";
                    String liEnteredName = "";
                    int count2=0;
                    HashMap attributeHashMap = new HashMap();
                    HashMap supplierAttributes = new HashMap();
                    String lineItemEnteredName = "";
                    StringList retSuppIds = new StringList();
                    StringList arrSupplierIds = new StringList();
                    StringList allLISuppliers = new StringList();
                    boolean isNamePresent=false;
                    lineItem = new LineItem();
                    StringList lineItemImportedArray=new StringList();
                    Map itemAttrsHashMap = new HashMap();
                    Map lineItemNameMap = new HashMap();
                    Map liDetailsMap = new HashMap();
                    getId();
                    attrValSet = (StringList) fileAttrsList.get(i);
                    Iterator attrValItr = attrValSet.iterator();
                    String attrAnnualQuantity = "Annual Part Quantity";
                    String attrRequiredAvailability = "Required Availability";
                    String attrUnitOfMeasure = "Unit of Measure";
                    Map RFQAttrGrpIdListMap = new HashMap();
                    HashMap supplirNamegroupId = new HashMap();
                    Map liAttrsMap = new HashMap();
                    Map RFQAttrSuppMap = new HashMap();
                    boolean newSplit = false;
                    boolean parSplit = false;
                    boolean childSplit = false;
                    String leadSplitLineItemName = "";
                    String splitChildSplitValue = "";
                    String leadSplitValueForChild = "";
                    // The restricted set is a backslash plus the framework's bad-name characters
                    // with backslashes removed, separated by spaces. The tokenizer is rebuilt for
                    // each row because column 1 uses it up.
                    String sRestrictedChars = "\\ " + EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars").replace("\\", "");
                    StringTokenizer localStrTokenNameBadChars = new StringTokenizer(sRestrictedChars, " ");
                    StringBuilder childSplitQtyBuilder = new StringBuilder();

                    while (attrValItr.hasNext()) {
                        String attrValLine = (String) attrValItr.next();
                      
                        if (attrValLine == null) {
                            attrValLine = "";
                        } else {
                            attrValLine = attrValLine.trim();
                        }
                                               
                        switch (attrIndex) {
                            case 1:
                            {
                                enteredName = attrValLine;
                                // Column 7, the plant, is read ahead of its turn so the
                                // name--plant key is ready while column 1 is being handled.
                                String splitSupplierFlag = (String)attrValSet.get(6);
                                  if(splitSupplierFlag == null){
                                      splitSupplierFlag = "";
                                  }
                                  childSplitQtyBuilder = new StringBuilder(enteredName);
                                  childSplitQtyBuilder.append("--");
                                  childSplitQtyBuilder.append(splitSupplierFlag);
                                  
                                  String lineItemIdentifier=enteredName+splitSupplierFlag;
                                  // Name plus plant must be unique within the file. This runs
                                  // before the empty-name check, so a repeated empty name with the
                                  // same plant is reported as not unique.
                                  if(!uniqueLineItemName.add(lineItemIdentifier)){
                                      String errorMessage = enteredName + "-"+splitSupplierFlag+" :: " +EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItemImport.LiNameNotUnique");
                                      throw new FrameworkException(errorMessage);
                                  }
                                  DebugUtil.debug("uniqueLi----------<><><"+uniqueLineItemName);
                                  String lineItemName = "";
                                  String fileLineItemName = "";
                                  if("".equals(enteredName))
                                  {
                                      String message = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language), "emxSourcing.LineItemImport.EmptyName");
                                      throw new FrameworkException(message);

                                  }

                                  DebugUtil.debug("------------------------>The Entered Name is "+enteredName);
                                  int nameIndex = i + 1;

                                  while (localStrTokenNameBadChars.hasMoreTokens())
                                  {
                                      if(enteredName.contains(localStrTokenNameBadChars.nextToken())){
                                          String messageNameGeneral = enteredName  + " "  + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidName").replace("\\", "");
                                          String message =   messageNameGeneral+sRestrictedChars;
                                          throw new FrameworkException(message);
                                      }
                                  }

                                  // A name with a line break is rejected with the same message as
                                  // one with a restricted character.
                                  if(enteredName.contains("\n"))
                                  {
                                      String messageNameGeneral = enteredName  + " "  + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidName").replace("\\", "");
                                      String message =   messageNameGeneral+sRestrictedChars;
                                      throw new FrameworkException(message);
                                  }

                                  String splitflag = (String)attrValSet.get(7);
                                  if(splitflag.equals(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Yes"))){
                                  yesSupNameList.add(enteredName);
                                  }
                                  // A name already on this RFQ marks an existing line item. With
                                  // the split flag set it is a split parent. Otherwise, if an
                                  // earlier row flagged this name, the row is either an existing
                                  // child found by its name--plant key or a new split child.
                                  // Because of this, parent rows must come before their child rows
                                  // in the file.
                                  if(requestedLIHashMap.containsKey(enteredName)){
                                      isNamePresent = true;
                                      lineItem = new LineItem((String)requestedLIHashMap.get(enteredName));
                                      // Check if Name is a Parent Split LI
                                      if ( splitflag.equals(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.Yes"))) {
                                          parSplit=true;
                                                 if (  splitParChildMap.get(enteredName) == null) {
                                                  splitParChildMap.put(enteredName, ""); 
                                                  }
                                             
                                      } else if (yesSupNameList.contains(enteredName))
                                      {
                                          String key1=enteredName+"--"+(String)attrValSet.get(6);
                                          // Check if Name is a Child Split LI
                                          if(requestedLIHashMap.containsKey(key1)){
                                              childSplit = true;
                                              lineItem = new LineItem((String)requestedLIHashMap.get(key1));
                                          }else
                                          {
                                          leadSplitLineItemName=enteredName;
                                          newSplit = true;
                                          isNamePresent=false;
                                             lineItem = new LineItem();                                        
                                          
                                          if ( splitParChildMap.get(enteredName) != null) {
                                          StringBuilder splitParChildIds= new StringBuilder((String)splitParChildMap.get(enteredName));
                                          splitParChildIds.append(",");
                                          splitParChildIds.append(childSplitQtyBuilder.toString());
                                          splitParChildMap.put(enteredName, splitParChildIds.toString()); 
                                          }
                                          }
                                          
                                      }

                                  // A row can address an existing split child directly as
                                  // name--plant, since that key was loaded above. The name is then
                                  // cut back to the part before "--", so "Bolt--P2" becomes
                                  // "Bolt".
                                  if(enteredName.contains("--")){
                                      childSplit=true;
                                      enteredName=enteredName.substring(0,enteredName.indexOf("--"));
                                       }
                                      // Existing names always stop here, so lineItemNameMap and
                                      // the Entered Name entry are only filled for new line items.
                                      break;
                                  }
                                  // An unknown name containing "--" is taken as a new split child,
                                  // and its full name becomes the lead name for column 7.
                                  if(enteredName.contains("--")){
                                      leadSplitLineItemName=enteredName;
                                      newSplit = true;
                                      break;
                                  }
                                  lineItemName = enteredName;
                                  lineItemNameMap.put("name", lineItemName);
                                  itemAttrsHashMap.put("Entered Name", attrValLine);

                                  break;
                            }
                              case 2:  
                                  if(!"onlySUP".equals(selectMode)) 
                                  {
                                      if(newSplit)
                                      {
                                          lineItemEnteredName = attrValLine;
                                          break;  
                                      }
                                      else if(isNamePresent) {
                                          lineItem.setDescription(context, attrValLine);
                                          break;
                                      }
                                      lineItemEnteredName = attrValLine;
                                  
                                  }
                                  break;
                                  
                            case 3:
                            {
                                  if(!"onlySUP".equals(selectMode) && !"both".equals(selectMode))
                                  {
                                      break;
                                  }
                                  // Supplier names are separated by "~" and trimmed. A name
                                  // repeated within one cell is kept once; the repeat goes to
                                  // ignoredSupSet, which is only reported after commit and never
                                  // fails the import.
                                  StringTokenizer endSuppAlias = new StringTokenizer(attrValLine, "~");
                                    HashSet singleSupp=new HashSet();
                                    
                                  while(endSuppAlias.hasMoreTokens()){
                                          String supplierName = (endSuppAlias.nextToken()).trim();
                                         if(singleSupp.add(supplierName)){
                                             allLISuppliers.add(supplierName);
                                         }else{
                                             ignoredSupSet.add(supplierName);
                                         }
                                  }

                                  // The same list instance is stored under several keys, so any
                                  // later change to it shows under all of them.
                                  if(newSplit && ("both".equals(selectMode))){
                                  newSplitLineItemsSupplierMap.put(leadSplitLineItemName,allLISuppliers);
                                  newSplitLineItemsSupplierMap.put(childSplitQtyBuilder.toString(),allLISuppliers);
                                     }
                                  if((attrValSet.get(7)).equals("Yes")){
                                  yesSupplierMap.put(enteredName,allLISuppliers);
                                  
                                  }
                                                               
                                  break;
                            }
                            case 4:
                                  if(!"onlySUP".equals(selectMode)) {
                              double annualQuantity;
                              try {
                                   annualQuantity = Double.parseDouble(attrValLine);
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  String errorMessage = enteredName + "-"   + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.alertRequriedQuantity");
                                  throw new FrameworkException(errorMessage);

                              }
                              // The quantity must be a whole number, above 0 and no larger than
                              // Integer.MAX_VALUE. This bound keeps the later Integer.parseInt
                              // calls on quantityValue valid.
                              if((annualQuantity%1 != 0)) {
                                 String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.LineItem.IntegerValueOnly");
                                 throw new FrameworkException(errorMessage);
                              }
                              if(annualQuantity <= 0)
                              {
                                  String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.alertRequriedQuantity");
                              throw new FrameworkException(errorMessage);
                          }
                              // Pattern "#" drops the fraction and exponent, so "12.0" becomes
                              // "12" and "1e3" becomes "1000".
                              DecimalFormat df = new DecimalFormat("#");
                              String quantityValue = df.format(annualQuantity);
                              
                              if (annualQuantity > 2147483647)
                              {
                                  String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.EditLineItemsList.IntegerAlert");
                                  throw new FrameworkException(errorMessage);

                              }

                              if(parSplit) {
                      rfqParentsSplitQtyMap.put(enteredName, quantityValue);
                  }
                  // A child's quantity is stored under its name--plant key, and a running total is
                  // kept under the bare name in the same map. The total is compared only when the
                  // parent's quantity is already known, that is, when the parent row came earlier.
                  // Example: parent 100, children 60 then 50 gives a total of 110, which is
                  // rejected.
                  if(childSplit){
                      rfqChildSplitQtyMap.put(childSplitQtyBuilder.toString(),quantityValue);
                      int totalChildQty;
                      if(rfqChildSplitQtyMap.containsKey(enteredName)){
                          totalChildQty = Integer.parseInt((String)rfqChildSplitQtyMap.get(enteredName)) + Integer.parseInt(quantityValue);
                      }else{
                          rfqChildSplitQtyMap.put(enteredName, quantityValue);
                          totalChildQty = Integer.parseInt(quantityValue);
                      }
                      if(rfqParentsSplitQtyMap.get(enteredName) != null && rfqParentsSplitQtyMap.get(enteredName).toString().length() > 0){
                          if(totalChildQty > Integer.parseInt((String)rfqParentsSplitQtyMap.get(enteredName))){
                              String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineitems.ImportSplitChildrenQtyGreaterThanParent");
                              throw new FrameworkException(errorMessage);
                          }
                          // The running total is written back only when a parent quantity exists.
                          // Without one, the bare-name entry keeps the first child's quantity.
                          rfqChildSplitQtyMap.put(enteredName, Integer.toString(totalChildQty));
                      }
                  }
                  if(newSplit){
                      splitChildSplitValue=quantityValue;
                      rfqChildSplitQtyMap.put(childSplitQtyBuilder.toString(),quantityValue);
                      break;
                  }

                  // Existing line items are updated at once inside the open transaction; new ones
                  // collect values in itemAttrsHashMap and liDetailsMap.
                  if(isNamePresent && !quantityValue.equals("")) {
                      lineItem.setAttributeValue(context,"Annual Part Quantity",quantityValue);
                      break;
                  }
                    splitAnnualQty = quantityValue;
                	  itemAttrsHashMap.put(attrAnnualQuantity, quantityValue);
                    liDetailsMap.put(attrAnnualQuantity, quantityValue);
                    }
                    break;
                    
                case 5:                                                               
                    if(!"onlySUP".equals(selectMode) && !newSplit && !attrValLine.equals("")){
                       // The file gives unit of measure as the translated label; uomI18Map turns
                       // it back into the stored range value. An unknown label yields null, which
                       // fails for new line items.
                       String comQuoteCurrency=(String) uomI18Map.get(attrValLine);
                       DebugUtil.debug("attrValue----<><><"+attrValLine);
                       DebugUtil.debug("uomI18Map----<><><"+uomI18Map);
                       DebugUtil.debug("liUnitOfMeasure----<><><"+comQuoteCurrency);
                       if(isNamePresent && !attrValLine.equals("")) {
                           lineItem.setAttributeValue(context,"Unit of Measure",comQuoteCurrency);
                           break;
                       }
                       if (comQuoteCurrency != null){
                           if(!unitChoices.contains(comQuoteCurrency) && comQuoteCurrency.trim().length() >= 1)
                           {
                               String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.UnitOfMeasure") + "-";
                            errorMessage+= EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                            throw new FrameworkException(errorMessage);
                           }
                           
                           itemAttrsHashMap.put(attrUnitOfMeasure, comQuoteCurrency);
                           liDetailsMap.put(attrUnitOfMeasure, comQuoteCurrency);
                           break;
                       }
                           String errorMessage = enteredName + "-" + EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.UnitOfMeasure") + "-";
                           errorMessage+= EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                           throw new FrameworkException(errorMessage);
              }
                        break;
                      case 6:
                          if(!"onlySUP".equals(selectMode) && !newSplit && !attrValLine.equals("")){
                              if(isNamePresent && !attrValLine.equals("")) {
                                      lineItem.setAttributeValue(context,"Required Availability",attrValLine);
                                      break;
                              }
                                  itemAttrsHashMap.put(attrRequiredAvailability, attrValLine);
                                  liDetailsMap.put(attrRequiredAvailability, attrValLine);
                          }
                          break;
                      case 7:
                      {
                          if(!"onlySUP".equals(selectMode)) {
                              if(attrValLine.equals("")){
                                  break;
                              }

                          if(newSplit || childSplit)
                          {
                              String entName = "";
                              if(enteredName.indexOf("--") > 0){
                                  entName = enteredName.substring(0,enteredName.indexOf("--"));
                              }
                              else{
                                  entName = enteredName;
                              }
                              // For split rows, name plus plant must be unique across the file.
                              // The key joins them with a single "-" and uses the name before any
                              // "--".
                              if(!suppliersIdSet.add(entName+"-"+attrValLine)){

                              String errorMessage = attrValLine + "-" + EnoviaResourceBundle.getProperty(
                                  context,
                                  "emxSourcingStringResource",
                                          new Locale(language),
                                  "emxSourcing.Import.PlantNotUnique");
                              errorMessage += "-" + entName;
                              throw new FrameworkException(errorMessage);
                          }
                          }
                          if(newSplit)
                          {
                               // Builds the child entry "lead--plant" with value
                               // "quantity::plant::split ids,". For example, "Bolt--P3" maps to
                               // "40::P3::r1,r2,null,", and this value is passed to
                               // importSplitLineItems.
                               String plant = attrValLine;
                              StringBuilder splitNameBuilder = new StringBuilder();
                              splitNameBuilder.append(leadSplitLineItemName);
                              splitNameBuilder.append("--");
                              splitNameBuilder.append(plant);
                              List plantList = new ArrayList();
                              Iterator tempListItr = lineItemAllList.iterator();
                              while(tempListItr.hasNext())
                              {
                                  Map ligures = (Map)tempListItr.next();
                                  String pl = (String) ligures.get(LineItem.SELECT_RECEIVING_PLANT);
                                  if( ((String)ligures.get("relationship")).equals("Line Item Split"))
                                  { 
                                      splitId = (String)ligures.get("id[connection]");
                                      }
                                  // splitIdBuilder belongs to the method, so split relationship
                                  // ids gather across all rows and are never reset.
                                  if(!splitId.isEmpty() && !splitIdBuilder.toString().contains(splitId)){
                                     splitIdBuilder.append(splitId +",");
                                  }
                                  if(!pl.isEmpty())
                                  {
                                      plantList.add(pl);
                                  }
                              }

                              if(plantList.contains(plant))
                              {
                                   newSplitLineItemsChildList.put(splitNameBuilder.toString(),splitChildSplitValue+"::"+plant+"::"+splitIdBuilder.toString());
                                   break;
                              }
                              // A plant not yet used on any RFQ line item adds "null," to the id
                              // list before the entry is stored.
                              splitIdBuilder.append("null,");
                              newSplitLineItemsChildList.put(splitNameBuilder.toString(),splitChildSplitValue+"::"+plant+"::"+splitIdBuilder.toString());
                              plantList.add(plant);
                              break;
                          }
                          if(isNamePresent && !attrValLine.equals("")) {
                              lineItem.setAttributeValue(context,"Receiving Plant",attrValLine);
                              break;
                          }
                          itemAttrsHashMap.put("Receiving Plant", attrValLine);
                          break;
                          }
                              // Reached only in onlySUP mode: the plant column is still written to
                              // an existing line item, or kept for a new one.
                              if(isNamePresent && !attrValLine.equals("")) {
                                  lineItem.setAttributeValue(context,"Receiving Plant",attrValLine);
                                  break;
                              }
                              itemAttrsHashMap.put("Receiving Plant", attrValLine);
                          break;
                      }
                      // Outside onlySUP mode, an empty split flag is an error, except on new split
                      // child rows.
                      case 8:
                          if(!"onlySUP".equals(selectMode) && !newSplit) {
                              if(attrValLine.equals("") || attrValLine.length() == 0 )
                              {
                                  throw
                                  new FrameworkException(enteredName  + " - "+EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.EmptySplitAttribute"));
                              }
                          }
                          break;
                  default:

                      if(!"onlySUP".equals(selectMode) ){
                      if (!attrNameList.isEmpty() && !attrNameList.equals("")) {
                      if(newSplit) {
                          break;
                      }
                      if (iFormat.equalsIgnoreCase("xls") && (calculateTotal.isEmpty() || calculateTotal.equals(""))) {
                          DebugUtil.debug("Title Cell For the Attribute is Empty"+attrIndex);
                          break;
                      }
                      
                      String invalidType = "not";  
                      // Header cells read "level::group::attribute::owner", split on ":". A header
                      // containing "::(R)" marks the value as required. Example:
                      // "L1::Pricing::Color::LI::(R)". A header with fewer than four parts throws
                      // and aborts the import.
                      String headerName = (String) attrNameList.get(attrIndex-1);
                      
                      StringTokenizer nameValueStrTok = new StringTokenizer(headerName, "::");
                      String attrLevel            = nameValueStrTok.nextToken();
                      String attrGroupName        = nameValueStrTok.nextToken();
                      String attribName           = nameValueStrTok.nextToken();
                      String attrOwner            = nameValueStrTok.nextToken();
                      String attrGroupId          = "";
                      String attributeValue       = "";
                      String deleteValue          = "";
                      String parentOidValue       = "";
                      String stringToCheck        = "";
                      boolean findGroupKey        = false;
                      boolean isAttrReq           = false;
                          if(headerName.contains("::(R)"))
                          {
                              isAttrReq = true;
                          }       
                            
                          if(isAttrReq == true && (attrValLine == null || (attrValLine != null && attrValLine.trim().length() < 1))) 
                            {
                              String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                              errorMessage += EnoviaResourceBundle.getProperty(
                                      context,
                                      "emxSourcingStringResource",
                                          new Locale(language),
                                      "emxSourcing.MandatoryAttributeDialog.TextMessage1");
                              throw new FrameworkException(errorMessage);

                          }
                          String atributeDataType;
                          String attributeAlias;
                          // For xls, the second row holds "groupId|x|owner|type|alias|x", and its
                          // owner replaces the one from the header. Other formats look up the
                          // alias and type instead, with "string" as the type when none is found.
                          if(iFormat.equalsIgnoreCase("xls"))
                          {
                          String concattedString = (String ) calculateTotal.get(attrIndex-1);
                          
                          if (null == concattedString || calculateTotal.equals("")) {
                              break;
                          }
                          StringTokenizer nameValueStrTok1 = new StringTokenizer(concattedString, "|");
                          attrGroupId      = nameValueStrTok1.nextToken();
                          nameValueStrTok1.nextToken();
                          attrOwner               = nameValueStrTok1.nextToken();
                          atributeDataType        = nameValueStrTok1.nextToken();
                          attributeAlias          = nameValueStrTok1.nextToken();
                          nameValueStrTok1.nextToken();

                      } else
                      {
                          findGroupKey = true;
                          attributeAlias          = FrameworkUtil.getAliasForAdmin(context, "Attribute", attribName, false);

                          HashMap attrI18NMap = AttributeMaster.getAttributeInfo(context, attribName, true);
                          
                          if(attrI18NMap.size() > 0 && attrI18NMap.containsKey("type"))
                          {
                              atributeDataType =(String) attrI18NMap.get("type");

                              if(atributeDataType.equals("")) {
                                  atributeDataType = "string";
                              }
                          }
                          else {
                              atributeDataType = "string";
                          }
                          
                      }
                      
                      // Boolean values must be true or false in any case. Integer and real values
                      // must parse and must not be negative.
                      if ( atributeDataType.equalsIgnoreCase("boolean")
                                && attrValLine != null
                             && attrValLine.length() > 0
                              && !(attrValLine.equalsIgnoreCase("true") || attrValLine.equalsIgnoreCase("false")))
                      {
                              String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                              errorMessage += EnoviaResourceBundle.getProperty(
                                      context,
                                      "emxSourcingStringResource",
                                          new Locale(language),
                                      "emxSourcing.ImportLineitems.InvalidBooleanValue");
                              throw new FrameworkException(errorMessage);
                      }
                          if ( attrValLine != null && attrValLine.length() > 0 && 
                          ( atributeDataType.equals("integer") || atributeDataType.equals("real") )){
                          try{
                              if( (atributeDataType.equals("integer") && Integer.parseInt(attrValLine)<0) || 
                                      (atributeDataType.equals("real") && Float.parseFloat(attrValLine)<0.0f)) {
                                  attrValLine = "INVALID";
                              }
                          }catch(NumberFormatException nfe){
                              attrValLine = "INVALID";
                          }
                      
                          if(attrValLine.equals("INVALID"))
                          {
                              String errorMessage;
                              if(atributeDataType.equals("integer")){
                                  errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                                  errorMessage += EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.ImportLineitems.InvalidUDAValue");
                                  errorMessage += ", "+ EnoviaResourceBundle.getProperty(
                                              context,
                                              "emxSourcingStringResource",
                                              new Locale(language),
                                              "emxSourcing.EditLineItemsList.ValidPositiveIntegerValue");
                              }
                              else if(atributeDataType.equals("real")){
                                  errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";
                                  errorMessage += EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.ImportLineitems.InvalidUDAValue");
                                  errorMessage += ", "+ EnoviaResourceBundle.getProperty(
                                              context,
                                              "emxSourcingStringResource",
                                              new Locale(language),
                                              "emxSourcing.EditLineItemsList.ValidRealValue");
                              }
                              else{
                                  errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + " - ";                                  
                                  errorMessage += EnoviaResourceBundle.getProperty(
                                          context,
                                          "emxSourcingStringResource",
                                          new Locale(language),
                                          "emxSourcing.ImportLineitems.InvalidUDAValue");
                                              
                                          }
                              throw new FrameworkException(errorMessage);
                                  }
                          }
                      if(atributeDataType.equals("integer") && attrValLine.contains(".")){
                          attrValLine = attrValLine.substring(0,attrValLine.indexOf("."));
                      }
                      StringList rangeList = null;
                      
                          HashMap attributeMap = AttributeMaster.getAttributeInfo(context, attribName, false);
                      rangeList = (StringList)attributeMap.get("choices");
                          // When the attribute has a range, the value must be one of its choices.
                          // Booleans are changed to the capitalised True or False range value
                          // first.
                          if(rangeList!=null && !attrValLine.equals("")){
                              if (atributeDataType.equalsIgnoreCase("boolean") ) {
                                  if((attrValLine.equalsIgnoreCase("true") && rangeList.contains("True")) 
                                        || attrValLine.equalsIgnoreCase("0"))
                                  {
                                      attrValLine = "True";
                                  }
                                  else if((attrValLine.equalsIgnoreCase("false") && rangeList.contains("False"))
                                          || attrValLine.equalsIgnoreCase("1"))
                                  {
                                      attrValLine = "False";
                                  }
                                  else
                                  {
                       
                                          String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + "-";
                                          errorMessage += EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                                          throw new FrameworkException(errorMessage);
                                  }
                                  
                              }
                              else if(!rangeList.contains(attrValLine) && attrValLine != null &&  
                                      attrValLine.trim().length() > 0){

                              String errorMessage = enteredName + "-" + attrGroupName + "-" + attribName + "-";
                              errorMessage += EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",new Locale(language),"emxSourcing.Common.AlertValidAttributeRange");
                              throw new FrameworkException(errorMessage);
                              }
                          }
                      
          HashMap attrGroupIdList = new HashMap();
          // RFQ-owned values are grouped by "group::level". A group found by id or by name goes to
          // RFQAttrGrpIdListMap; otherwise it goes to RFQAttrSuppMap. Owners other than RFQ and LI
          // are ignored.
          if( attrOwner.equals("RFQ") )
          {
              HashMap attributeGrpList = new HashMap();
              HashMap attributeGroupInfo = getAttributeGroupInfo(context, attrGroupId);
              if(attributeGroupInfo.isEmpty())
              {
                  findGroupKey = true;
              }
              HashMap attrGroupInfo;
              if(attributeGroupInfo.isEmpty())
              {
                  attrGroupInfo = getAttributeGroupInfoByName(context, attrGroupName);
                  if(!attrGroupInfo.isEmpty())
                  {
                      findGroupKey = true;
                  }
              }
              else
              {
                  attrGroupInfo = attributeGroupInfo;
              }
              if(attrGroupInfo.isEmpty())
              {
                  HashMap rfqAttrsList = new HashMap();
                  if(RFQAttrSuppMap.containsKey(attrGroupName+"::"+attrLevel)){
                      rfqAttrsList = (HashMap) RFQAttrSuppMap.get(attrGroupName+"::"+attrLevel);
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  } else {
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  }
                  RFQAttrSuppMap.put(attrGroupName+"::"+attrLevel,rfqAttrsList);
              }
              else
              {
                  if(findGroupKey)
                  {
                      String key = (String)attrGroupInfo.get("key");
                      XMLHelper.findAGAttrKeyByName(dataDocument.getRootElement(), attrGroupName, attributeAlias);
                  }
                  Map rfqAttrsList = new HashMap();
                  if(RFQAttrGrpIdListMap.containsKey(attrGroupName+"::"+attrLevel)){
                      rfqAttrsList = (HashMap) RFQAttrGrpIdListMap.get(attrGroupName+"::"+attrLevel);
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  } else {
                      rfqAttrsList.put(attributeAlias, attrValLine);
                  }
                  RFQAttrGrpIdListMap.put(attrGroupName+"::"+attrLevel,rfqAttrsList);
              }
          }
          HashMap liAttrsList = new HashMap();
          if( attrOwner.equals("LI") )
          {
              if(liAttrsMap.containsKey(attrGroupName+"::"+attrLevel)){
                  liAttrsList = (HashMap) liAttrsMap.get(attrGroupName+"::"+attrLevel);
                  liAttrsList.put(attributeAlias, attrValLine);
              }else{
                  liAttrsList.put(attributeAlias, attrValLine);
              }
              liAttrsMap.put(attrGroupName+"::"+attrLevel,liAttrsList);
          }
                      break;
                      }
                       DebugUtil.debug("Title Cell For the Attribute is Empty"+attrIndex);    
                  }
                  break;
                      }
                      // Every break in the switch leaves only the switch, never this loop, so
                      // attrIndex still advances. Each cell therefore keeps its 1-based column
                      // number even when a case stops early.
                      attrIndex++;

                }

                  DebugUtil.debug("Completed looping thru the attributes for the line -> " + i );
                  DebugUtil.debug("newSplitLineItemsSupplierMap----<><><><<>"+newSplitLineItemsSupplierMap);
                
                  com.calnera.jdom.Document lineItemDoc = new com.calnera.jdom.Document();
                  // A new LineItem has no object yet, so it gets an empty document.
                  if(lineItem.exists(context)) {
                      lineItemDoc = lineItem.getLineItemDataDocument(context);
                      lineItemDoc.getRootElement();
                  }

                  // In onlySUP mode a name not on the RFQ is skipped. New split rows arrive here
                  // with isNamePresent false and newSplit passed on.
                  if(isNamePresent){  //Existing LineItem Import
                
                    importExistingLineItemAndSuppliers(context,selectMode,RFQAttrSuppMap,lineItemIds,RFQAttrGrpIdListMap,lineItem,liAttrsMap,lineItemImportedArray,lineItemDoc,liSupplierMap,allLISuppliers,allSuppliersList,ignoredSupSet,nonMatchingLISuppliers,suppRelMap,dataDocument,newSplit,yesSupplierMap,enteredName,supplierIds);
                
                  }
                else if("both".equals(selectMode) || "onlyLI".equals(selectMode)){//NEW LINE ITEM Import
                      importNewLineItems(context,enteredName,itemAttrsHashMap,importedLineItemIds,RFQAttrSuppMap,lineItemIds,RFQAttrGrpIdListMap,lineItemDoc,liAttrsMap,ignoredSupSet,allLISuppliers,lineItemNameMap,lineItemImportedArray,allSuppliersList,liSupplierMap,liDetailsMap,requestedLIHashMap,nonMatchingLISuppliers,lineItemEnteredName,suppliersIdsMap,selectMode,newSplit,supplierIds);
                
                  }
            }//--END : for each line item                

        if (job != null) {
                    job.checkForAbort(context);
                    String sMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.ProcessLineItemSuccessfull");
                    job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                    job.setProgressPercent(75);
                }

        // Only line items created by this import are added to the quotation XML.
        updateQuotaionXMLWithImportedLineItems(context, importedLineItemIds ,job, jobLogPrefix.toString());

        if (job != null) {
                   job.checkForAbort(context);
                   String sMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Job.LineItem.LineItemImportQutUpdate");
                   job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
                   job.setProgressPercent(85);
        }
        // New split children are created only after every row has been read, so parent quantities
        // and supplier lists from all rows are known by then.
        if(!newSplitLineItemsChildList.isEmpty()){
        importSplitLineItems(context,newSplitLineItemsChildList,requestedLIHashMap,newSplitLineItemsSupplierMap,yesSupplierMap,enteredName,selectMode,allSuppliersList,ignoredSupSet,liSupplierMap,nonMatchingLISuppliers,supplierIds);
        }
        //Split Parent
        DebugUtil.debug("SplitParentChildMap------"+splitParChildMap);
        DebugUtil.debug("SplitParentQtyMap------"+rfqParentsSplitQtyMap);
        DebugUtil.debug("SplitChildQtyMap------"+rfqChildSplitQtyMap);
        // Each split parent's quantity is checked against the sum of all its children, counting
        // both children already on the RFQ and those in the file. A value from the file replaces
        // the loaded one for the same name--plant. Example: parent 100 with "Bolt--P1" 30 and
        // "Bolt--P2" 80 gives 110 > 100, and the whole import is rolled back.
        Iterator parItr = rfqParentsSplitQtyMap.keySet().iterator();
        while(parItr.hasNext())
        {
            String parentName = (String)parItr.next(); 
            
            int parentSplitQty = Integer.parseInt((String)rfqParentsSplitQtyMap.get(parentName));
            int totalSplitsQty = 0;
            StringList childNames = FrameworkUtil.split((String)splitParChildMap.get(parentName), ",");
            for(int jj=0; jj<childNames.size(); jj++)
            {
                String child  = (String)childNames.get(jj);
                DebugUtil.debug("child------"+child);
                // A child listed for a parent but missing a quantity makes parseInt fail, and the
                // transaction is aborted.
                totalSplitsQty += Integer.parseInt((String)rfqChildSplitQtyMap.get(child));
            }
            DebugUtil.debug("totalSplitsQty-----"+totalSplitsQty+"-----parentQty------"+parentSplitQty);

        if(totalSplitsQty>parentSplitQty)
        {
            String errorMessageTotalQuantity =  parentName+"-" + EnoviaResourceBundle.getProperty(
                                context,
                                "emxSourcingStringResource",
                                new Locale(language),
                        "emxSourcing.ImportLineitems.ImportSplitChildrenQtyGreaterThanParent");
                  throw new FrameworkException(errorMessageTotalQuantity);

        }

        }
        DebugUtil.debug("ignoredSupSet----<>"+ignoredSupSet);
                
      }catch(FrameworkException fe)
      {
            ContextUtil.abortTransaction(context);
          fe.printStackTrace();
            throw fe;
      }catch(Exception e)
      {
          e.printStackTrace();
          DebugUtil.debug(e.toString());
          ContextUtil.abortTransaction(context);
          throw new FrameworkException(e);
      }

      // The ignored-supplier message is logged after commit, so duplicated supplier names never
      // undo the import.
      ContextUtil.commitTransaction(context);
      
          if(ignoredSupSet.size()>0){
              setSupLIImportStatus( ignoredSupSet+"");
              if (job != null) {
              job.checkForAbort(context);
              String sMsg = getSupLIImportStatus()+EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.ImportLineItems.IgnoredSuppliersMessage");
              job.logEntry(context, "import_log.txt", sMsg, jobLogPrefix.toString() + sMsg);
              job.setProgressPercent(99);
          }
          }
      } 
      catch (FrameworkException fe)
      {
          ContextUtil.abortTransaction(context);
          fe.printStackTrace();
          throw fe;
      }
      catch (Exception e)
      {

          ContextUtil.abortTransaction(context);
          e.printStackTrace();

          throw new FrameworkException(e);

      } finally {
          closeObject(context, isFirstCall);
      }
  
  }
}
