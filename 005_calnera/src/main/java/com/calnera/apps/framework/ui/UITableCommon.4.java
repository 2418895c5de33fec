/*
 * Collects, in one call, the data every column of a table or structure view needs for a list of
 * row maps. That covers database selects for business object and relationship columns, plus the
 * results of column, style, image, file, checkbox, edit-access and type-icon programs. A row
 * flagged as root node is taken out of the list, handled in its own pass after the other rows, and
 * its value is pushed onto the front of each column's vector so the root stays first. A first loop
 * builds the select lists and fetches the data, and a second loop calls programs through a shared
 * argument map whose objectList may be narrowed to readable rows. Results go into a map keyed by
 * column kind, with one slot per column index, and timing lines go to a log buffer when the
 * request asks for them.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Table data loading on top of UIComponent; the method below calls helpers on this instance such
 * as getSetting, getBusinessObjectSelect, executeJPO, getObjectWithReadAccess and
 * isShowAccessEnabled to read column settings, run programs and check access.
 */
public class UITableCommon extends UIComponent

{

  /**
   * Returns a map keyed by column kind. Program, Checkbox, Image, File, StyleCell, StyleColumn and
   * EditAccess (the last only with parallelLoading) hold arrays of vectors indexed like columns,
   * Icons holds MapLists, and Businessobject and Relationship hold the fetched select lists. Row
   * order follows objectList, with the root row first when it has one. objectList loses its root
   * row during the call and gets it back at the end, and column maps may gain UOM and RTE keys or
   * a rewritten icon setting.
   */
  public HashMap getColumnValuesMap(

          Context context,
          MapList columns,
          MapList objectList,
          HashMap bufferMap,
          boolean editMode) throws FrameworkException
  {

    // Filled only in the finally block, from the arrays and lists built below.
    HashMap columnData          = new HashMap();
    // Request parameters read in this method: uiType, languageStr, exportFormat, parallelLoading,
    // sbImages, cacheEditAccessProgram and logPerformance.
    HashMap requestMap          = getRequestMap(bufferMap);



    /* Log Performance of Business Objects, Relationships and Programs*/
    long busCBPTime                 = 0L;
    // Running totals in milliseconds per kind of work; together with the fetch total they form the
    // grand total written in the finally block.
    long programColCBPTimeTotal     = 0L;
    long programHTMLColCBPTimeTotal = 0L;
    long styleColCBPTimeTotal       = 0L;
    long fileColCBPTimeTotal        = 0L;
    long imageColCBPTimeTotal       = 0L;
    long checkboxColCBPTimeTotal    = 0L;
    long fetchCBPTimeTotal          = 0L;
    long logTime                    = 0L;
    // Counts of timed program calls per kind; a section of the report is written only for kinds
    // whose count is above zero.
    int programColCount       = 0;
    int programHTMLColCount   = 0;
    int styleProgramColCount  = 0;
    int fileColCount          = 0;
    int imageColCount         = 0;
    int checkboxColCount      = 0;
    // These buffers stay null unless logPerformance is present; every append is behind an
    // isLogPerformance check, so they are only touched once allocated.
    StringBuilder sbBuffer    = null;
    StringBuilder sbCBPTime   = null;
    StringBuilder progBuffer  = null;
    StringBuilder progHTMLBuffer = null;
    StringBuilder styleBuffer = null;
    StringBuilder imageBuffer = null;
    StringBuilder fileBuffer  = null;
    StringBuilder checkboxBuffer = null;
    boolean isLogPerformance  = false;


    // Only the presence of the key turns logging on; its value is never read.
    if(requestMap !=null && requestMap.containsKey("logPerformance"))
    {
      isLogPerformance     = true;
      sbBuffer             = new StringBuilder();
      sbCBPTime            = new StringBuilder();
      progBuffer           = new StringBuilder();
      progHTMLBuffer       = new StringBuilder();
      styleBuffer          = new StringBuilder();
      imageBuffer          = new StringBuilder();
      fileBuffer           = new StringBuilder();
      checkboxBuffer       = new StringBuilder();
    }

    // Passed on to addObjReadAccessInfo; true when uiType is "table" in any letter case.
    boolean TABLE_COMPONENT = "table".equalsIgnoreCase((String)requestMap.get("uiType"));

    int columnLength          = columns.size();
    // One slot per column index. A slot is later set to a Vector holding one entry per row of the
    // pass, or stays null for columns whose type never fills it, e.g. programVector for an image
    // column.
    Vector programVector[]    = new Vector[columnLength];
    Vector imageVector[]      = new Vector[columnLength];
    Vector checkboxVector[]   = new Vector[columnLength];
    Vector styleColumnVector[]= new Vector[columnLength];
    Vector styleCellVector[]  = new Vector[columnLength];
    Vector fileVector[]       = new Vector[columnLength];
    Vector editAccessVector[] = new Vector[columnLength];

    // Edit-access program results cached for this call only, used when cacheEditAccessProgram is
    // "true"; the key format is built at the lookup below.
    Map bufferedEditAccess= new HashMap();
    // Type icon results per column, kept as MapLists because the icon programs return MapList.
    MapList styleIconVector[] = new MapList[columnLength];
    // rlsList and busWSList receive the expanded rows' data and prevRlsList and prevBusWSList the
    // root row's; the two are merged into one list after the first loop.
    RelationshipWithSelectList rlsList     = null;
    BusinessObjectWithSelectList busWSList = null;
    RelationshipWithSelectList prevRlsList     = null;
    BusinessObjectWithSelectList prevBusWSList = null;

    // Row index, as a string, mapped to its connection id or to "BLANK" for rows without one; used
    // to put empty relationships back in place after the fetch.
    HashMap mapDeniedRels = new HashMap();
    String lang = (String)requestMap.get("languageStr");
    String noAccessMsg = (objectList.size()>0? (String)((Map)objectList.get(0)).get("id") : "");
    noAccessMsg = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", lang);

    try
    {
      // Stored as the string "true" or "false" in the request map, which the column programs
      // receive as paramList through uiMap.
      requestMap.put("editTableMode", editMode ? "true" : "false");
      // Build a map for reference by the the column program jpo's.
        // Contains column information, table Data Buffer, and context information
        HashMap uiMap = new HashMap( 3 );
        // Argument map for every program call. objectList, columnMap, format and href are
        // overwritten before each call, so what a program sees depends on the column and pass
        // being processed.
        uiMap.put("paramList", requestMap );

        // Only "CSV" and "Text" change behaviour below: with these, columns rejected by
        // isColumnExport are skipped.
        String exportFormat = (String)requestMap.get("exportFormat");

        if(exportFormat == null)
            exportFormat = "";

        MapList rootObjList = null;

        // Shared by all passes and never cleared between them, so the root pass fetches with the
        // selects gathered during the expanded pass plus any it adds itself.
        StringList busSelects     = new StringList();
        StringList relSelects     = new StringList();

        String rootNodeInfo = null;
        boolean hasRootNode = false;
        Map rootNodeMap = null;

        // Holds at most the single root row copy, so it always has one element whenever a root
        // pass runs.
        rootObjList = new MapList(1);

        // Check whether the first row is the root node
        if(objectList.size() > 0)
        {
            // Only the first row is checked; a "Root Node" value of "true" in any case marks it as
            // the root.
            rootNodeInfo = (String)((Map)objectList.get(0)).get("Root Node");
            hasRootNode = (rootNodeInfo != null && "true".equalsIgnoreCase(rootNodeInfo));
        }

        MapList mlObjList = null;

        // Number of passes: one for the remaining rows when there are any, one for the root.
        // Example: root plus 4 rows gives 2 (rows first, root second); root alone gives 1; 4 rows
        // without a root gives 1; an empty list gives 0, which leaves every vector null.
        int iterationToDo = 0;

        rootNodeMap = null;
        // The original map stays in rootNodeMap and is put back at index 0 at the end of the try
        // block; the passes work on the HashMap copy placed in rootObjList.
        if(hasRootNode)
        {
          // Move the root node out of the object list into its own list.

          rootNodeMap = (Map)objectList.remove(0);
          // Add the map to the list
          rootObjList.add(new HashMap(rootNodeMap));

          // 1 Root Node + 1 or more expanded level
          iterationToDo++;
        }

        if(objectList.size() > 0)
          //0 or more expanded level
          iterationToDo++;

        String objReadAccess = "";

        // Pass mapping: pass 0 handles objectList when it has rows, otherwise the root; pass 1 is
        // always the root. performsReadAccess marks the root pass, whose results are kept apart
        // and later prepended.
        for(int it=0; it< iterationToDo; it++)
        {
          boolean performsReadAccess = false;
          mlObjList = new MapList();

          if(it == 0)
          {
            if(iterationToDo == 2)
            {
              mlObjList = objectList;
            }
            else if(iterationToDo == 1 && hasRootNode == false)
            {
              mlObjList = objectList;
            }
            else
            {
              // Root-only case: with no other rows, the root is handled in pass 0.
              mlObjList = rootObjList;
              performsReadAccess = true;
              objReadAccess = (String)((Map)mlObjList.get(0)).get("objReadAccess");
            }
          }
          else
          {
            mlObjList = rootObjList;
            performsReadAccess = true;
            objReadAccess = (String)((Map)mlObjList.get(0)).get("objReadAccess");

          }


          // Builds busSelects and relSelects from the column settings. A failure here is rethrown
          // for the expanded rows, but for the root pass it only leaves placeholders in the result
          // vectors.
          for (int j=0; j<columnLength; j++)
          {

              HashMap column = (HashMap)columns.get(j);
              // Column types that add selects in this loop are program, businessobject,
              // relationship and icon; other types only go through the edit-mask and error
              // handling.
              String columnType = getSetting(column , "Column Type");

              try{

                  // pass in business object that this column refers to
                  String fieldType = getSetting(column , "Field Type");
                  String attrType = getSetting(column , "Dynamic Column");
                  String imgSize = getSetting(column , "Image Size");

                  String alternateOID = "";
                  String alternateType = "";
                  String alternatePolicy = "";

                  // Retrieve the bus value information for all programs form column settings
                  if (columnType.equals("program"))
                  {
                      // Program columns contribute only their alternate OID and type expressions,
                      // and they add them on every pass, not just the first.
                      alternateOID = getSetting(column, "Alternate OID expression");
                      alternateType = getSetting(column, "Alternate Type expression");


                      // Adds the alternate OID expression to data retrieval parameters.
                      if(alternateOID.length() > 0 )
                      {
                        // For a column tied to a dimension that is not alphanumeric, alternate
                        // expressions are left out of the select list.
                        if(!isAssociatedWithDimension(column) || isAlphanumericField(column))
                            busSelects.addElement( alternateOID );
                      }
                      // Adds the alternate Type expression to data retrieval parameters.
                      if(alternateType.length() > 0 )
                      {
                          if(!isAssociatedWithDimension(column) || isAlphanumericField(column))
                            busSelects.addElement( alternateType );
                      }

                  }
                  // Retrieve the bus value information for all fields from column settings
                  else if (columnType.equals("businessobject"))
                  {
                      // Object expressions are added on pass 0 only; the root pass reuses them
                      // because busSelects persists across passes.
                      if (it ==0)
                      {
                        // The column's own select is added as is; the extra selects below depend
                        // on it.
                        String expression = getBusinessObjectSelect(column);
                        String expressionWithUOM = "";
                        busSelects.addElement(expression);

                        // Unit-of-measure columns. For a plain attribute expression, the entered
                        // value is selected as text and recorded on the column as UOM Input
                        // Select. When the user's unit preference is set and is not "As Entered",
                        // the value converted to that system is also selected as UOM System
                        // Select. Example: attribute Length with preference "English" adds
                        // attribute[Length].inputvalue.tostring and
                        // attribute[Length].inputvalue.systemvalue[english].tostring.
                        if(isAssociatedWithDimension(column) && !isAlphanumericField(column)){
                              String attrName = UOMUtil.getAttrNameFromSelect(expression);
                              if(UOMUtil.isSimpleAttributeExpression(expression)){
                                  String isUnitOfMeasureEnabled = PersonUtil.getUnitOfMeasure(context);

                                  expressionWithUOM = "attribute["+attrName+"].inputvalue.tostring";
                                  column.put("UOM Input Select", expressionWithUOM);
                                  busSelects.addElement(expressionWithUOM);

                                  if(null != isUnitOfMeasureEnabled && !"As Entered".equalsIgnoreCase(isUnitOfMeasureEnabled) && !"".equals(isUnitOfMeasureEnabled)){
                                      expressionWithUOM ="attribute["+attrName+"].inputvalue.systemvalue["+isUnitOfMeasureEnabled.toLowerCase().trim()+"].tostring";
                                      column.put("UOM System Select", expressionWithUOM);
                                      busSelects.addElement(expressionWithUOM);
                                   }

                                  } else {
                                       // Other expressions select the raw attribute as UOM Db
                                       // Select, using the .value form when attribute[name].value
                                       // is already in busSelects.
                                       expressionWithUOM = "attribute["+attrName+"]";
                                       
                                       if(busSelects.contains(expressionWithUOM + ".value")){
                                          expressionWithUOM += ".value";
                                       }
                                       
                                       column.put("UOM Db Select", expressionWithUOM);
                                       busSelects.addElement(expressionWithUOM);
                                  }
                              }

                        // Attribute fields that are not dynamic columns also fetch the attribute's
                        // type name.
                        if(fieldType != null && "attribute".equalsIgnoreCase(fieldType) && UIUtil.isNullOrEmpty(attrType))
                        {
                            int attrIndex = expression.indexOf("attribute[");

                            if(attrIndex >= 0)
                            {
                                // Cuts from the first "attribute[" to its closing bracket; e.g.
                                // attribute[Weight].value becomes attribute[Weight], and
                                // attribute[Weight].type.name is selected.
                                String expAttrSelect  = expression.substring(attrIndex , (expression.indexOf("]", attrIndex) + 1));
                                busSelects.addElement( expAttrSelect + ".type.name");
                            }
                        }

                        alternateOID = getSetting(column, "Alternate OID expression");
                        alternateType = getSetting(column, "Alternate Type expression");


                        // Adds the alternate OID expression to data retrieval
                        if(alternateOID.length() > 0 )
                        {
                          /*This Condition is added for to Discard Alternate OID Expression when 
                            Dimension Expression Column has NonDimension Based Expression.*/
                          if(!isAssociatedWithDimension(column) || isAlphanumericField(column))
                            busSelects.addElement( alternateOID );
                        }
                        // Adds the alternate Type expression to data retrieval
                        if(alternateType.length() > 0 )
                        {
                          /*This Condition is added for to Discard Alternate Type Expression when 
                          Dimension Expression Column has NonDimension Based Expression.*/
                          if(!isAssociatedWithDimension(column) || isAlphanumericField(column))
                            busSelects.addElement( alternateType );
                        }

                        // State columns need a policy select: the Alternate Policy expression when
                        // it is set and allowed for the column, otherwise "policy", which is added
                        // only if it is not there yet.
                        if("State".equals(getSetting(column, "Admin Type")))
                        {
                          alternatePolicy = getSetting(column, "Alternate Policy expression");
                        // Adds the alternate Policy expression to data retrieval, unless a
                        // dimension column has a non dimension based expression
                        if(alternatePolicy.length() > 0 && (!isAssociatedWithDimension(column) || isAlphanumericField(column)))
                        {
                          busSelects.addElement( alternatePolicy );
                        }
                        else // default to policy attribute
                          if(!busSelects.contains("policy"))
                            busSelects.addElement( "policy" );
                        }

                        // An Image Size of "currency" marks currency columns, which also need
                        // their currency and effective-date expressions, each added only once.
                        if(imgSize.equalsIgnoreCase("currency")){
                            
                            String currencySelectable = getSetting(column , "Currency Expression");
                            String effectiveDate = getSetting(column , "Effective Date Expression");
                                                        
                            if(!busSelects.contains(currencySelectable)){
                                busSelects.addElement(currencySelectable);
                            }
                            
                            if(!busSelects.contains(effectiveDate)){
                                busSelects.addElement(effectiveDate);
                            }
                        }
                    }
                  }
                  else if (columnType.equals("relationship"))
                  {
                      if(it ==0)
                      {
                            // Relationship columns mirror the object branch: selects go to
                            // relSelects, on pass 0 only, with the same UOM and attribute-type
                            // extras.
                            String expression = getRelationshipSelect(column);
                            String attrName   = UOMUtil.getAttrNameFromSelect(expression);
                            String expressionWithUOM = "";
                            relSelects.addElement(expression);

                            if(isAssociatedWithDimension(column) && !isAlphanumericField(column)){

                              if(UOMUtil.isSimpleAttributeExpression(expression)){

                                String isUnitOfMeasureEnabled = PersonUtil.getUnitOfMeasure(context);

                                // Same UOM select keys as for object columns, so later code reads
                                // them from the column map regardless of the column type.
                                expressionWithUOM = "attribute["+attrName+"].inputvalue.tostring";
                                column.put("UOM Input Select", expressionWithUOM);
                                relSelects.addElement(expressionWithUOM);

                                if(null != isUnitOfMeasureEnabled && !"As Entered".equalsIgnoreCase(isUnitOfMeasureEnabled) && !"".equals(isUnitOfMeasureEnabled))
                                {
                                    expressionWithUOM ="attribute["+attrName+"].inputvalue.systemvalue["+isUnitOfMeasureEnabled.toLowerCase().trim()+"].tostring";
                                    column.put("UOM System Select", expressionWithUOM);
                                    relSelects.addElement(expressionWithUOM);
                                }

                              } else {
                                   expressionWithUOM = "attribute["+attrName+"]";
                                   
                                   if(busSelects.contains(expressionWithUOM + ".value")){
                                      expressionWithUOM += ".value";
                                   }
                                   
                                   column.put("UOM Db Select", expressionWithUOM);
                                   relSelects.addElement(expressionWithUOM);
                              }
                            }
                            if(fieldType != null && "attribute".equalsIgnoreCase(fieldType) && UIUtil.isNullOrEmpty(attrType))
                            {
                                int attrIndex = expression.indexOf("attribute[");

                                if(attrIndex >= 0)
                                {
                                    String expAttrSelect  = expression.substring(attrIndex , (expression.indexOf("]", attrIndex) + 1));
                                    relSelects.addElement( expAttrSelect + ".type.name");
                                }
                            }
                      }
                  }
                  else if (columnType.equals("icon"))
                  {
                      // Reset the icon to use the new window icon.
                      String columnIcon = getSetting(column, "Column Icon");

                      // A Column Icon containing iconNewWindow.gif is rewritten in the column map
                      // itself to the small PNG, so every later read of the setting sees the new
                      // path.
                      if(columnIcon != null && columnIcon.contains("iconNewWindow.gif"))
                      {
                          modifySetting(column, "Column Icon", "images/iconSmallNewWindow.png");
                      }
                        // The object select is optional for icon columns; null or empty adds
                        // nothing.
                        String expression = getBusinessObjectSelect(column);

                        if(expression != null && !expression.equals(""))
                        {
                            busSelects.addElement( expression );
                        }

                      // Adds the alternate OID expression to data retrieval
                      alternateOID = getSetting(column, "Alternate OID expression");
                      alternateType = getSetting(column, "Alternate Type expression");

                      // Adds the alternate OID expression to data retrieval does not support outerAlternateOID
                      if(alternateOID.length() > 0 )
                      {
                        if(!isAssociatedWithDimension(column) || isAlphanumericField(column))
                          busSelects.addElement( alternateOID );
                      }
                      // Adds the alternate Type expression to data retrieval does not support outerAlternateType
                      if(alternateType.length() > 0 )
                      {
                        if(!isAssociatedWithDimension(column) || isAlphanumericField(column))
                          busSelects.addElement( alternateType );
                      }

                  }

                  // Retrieve the implied detail access for the object from column settings
                  if(it ==0 && editMode)
                  {
                      // Edit mode, pass 0 only: each comma-separated mask token becomes an access
                      // select; e.g. "modify, delete" adds current.access[modify] and
                      // current.access[delete], skipping any already present.
                      String editAccessMask = getSetting(column , "Edit Access Mask");
                      if ( editAccessMask != null)
                      {
                          StringTokenizer accessMaskTokens = new StringTokenizer(editAccessMask,",");
                          String tempExpression;
                          while(accessMaskTokens.hasMoreTokens()){
                              tempExpression = "current.access[" + accessMaskTokens.nextToken().trim()+"]";
                              if(!busSelects.contains(tempExpression)){
                                  busSelects.addElement(tempExpression);
                              }
                          }
                      }

                  }

              }
              catch ( Exception e ) {

                // Failures for the expanded rows abort the call. For the root pass, a placeholder
                // becomes the column's vector or is inserted at index 0 of the existing one,
                // keeping the root row first.
                if (!performsReadAccess)
                    throw new FrameworkException (e.toString());

                Vector emptyVector = new Vector(1);
                emptyVector.add("");
                MapList mlEmptyVector = new MapList(1);
                mlEmptyVector.add("");

                if (columnType.equalsIgnoreCase("File"))
                {
                    if(fileVector[j] == null)
                        fileVector[j] = emptyVector;
                    else
                        fileVector[j].add(0,"");
                }
                else if (columnType.equals("program") || columnType.equals("programHTMLOutput"))
                {
                    if(programVector[j] == null)
                        programVector[j] = emptyVector;
                    else
                        programVector[j].add(0,"");
                }
                else if (columnType.equalsIgnoreCase("Image"))
                {
                    if(imageVector[j] == null)
                        imageVector[j] = emptyVector;
                    else
                        imageVector[j].add(0,"");
                }
                else if (columnType.equals("checkbox"))
                {
                    // Checkbox placeholders are "false" rather than empty strings.
                    emptyVector.clear();
                    emptyVector.add("false");
                    if(checkboxVector[j] == null)
                        checkboxVector[j] = emptyVector;
                    else
                        checkboxVector[j].add(0,"false");
                }
                String showIcon             = getSetting(column, "Show Type Icon");
                String showAlternateIcon    = getSetting(column, "Show Alternate Icon");
                String iconProg = getSetting(column,"Type Icon Program");
                String iconFunc = getSetting(column,"Type Icon Function");

                // An icon placeholder is added only when the column shows type icons, or shows
                // alternate icons with both icon program and function set.
                if((showIcon.equalsIgnoreCase("true")) || (showAlternateIcon.equalsIgnoreCase("true") && (iconProg.length() > 0) && (iconFunc.length()> 0)))
                {
                    if(styleIconVector[j] == null)
                        styleIconVector[j] = mlEmptyVector;
                    else
                        styleIconVector[j].add(0,"");
                }

            }
          }

          // Whenever any object select exists, "type" is added if it is missing.
          if(busSelects.size() > 0  && busSelects.contains("type") == false)
          {
              busSelects.addElement("type");
          }


          if(isLogPerformance)
            logTime = System.currentTimeMillis();

          if(busSelects.size() > 0)
          {
            // Ids in row order, so the fetched list lines up with mlObjList. Any "Alternate OID"
            // left on a row is removed here and rebuilt near the end of the second loop.
            String busObjIds[]= new String[mlObjList.size()];

            for(int p=0;p<mlObjList.size();p++)
            {
              Map tempMap = (Map)mlObjList.get(p);
              busObjIds[p] = (String)tempMap.get("id");
              if(tempMap.containsKey("Alternate OID"))
              {
                tempMap.remove("Alternate OID");
              }
            }

            String strCSC = "";
            String strBusType = "";
            String strIncludeChildDoc = "";
            HashMap dimensionBasedRTESelectsMap = new HashMap();
            if(mlObjList.size() > 0){
                String objId = (String)((Map)mlObjList.get(0)).get("id");
                HashMap basicRootInfo = new HashMap();
                try{
                    // Only the first row's object attributes decide whether a column counts as
                    // rich text; if reading them fails the map is empty and no column is marked.
                    basicRootInfo = (HashMap)FrameworkUtil.toMap(context, (new DomainObject(objId)).getAttributes(context, true).getAttributes());
                }catch(Exception exe){
                    basicRootInfo = new HashMap();
                }

                for(int p=0; p<columns.size(); p++)
                {
                  HashMap hmEachCol = (HashMap)columns.get(p);

                      if(getSetting(hmEachCol , "Column Type").equals("businessobject")){
                          String busColSelect = getBusinessObjectSelect(hmEachCol);
                          String bSelectBasedonDim = ""; 
                              // Rich text editor fields
                          if("textarea".equals(getSetting(hmEachCol , "Input Type"))){
                                  if(busColSelect.equals("description")){
                                    bSelectBasedonDim = "attribute[description_RTE].value";
                                    busSelects.addElement(bSelectBasedonDim);
                                    if(basicRootInfo.containsKey("description_RTE")){
                                        hmEachCol.put("RTE Expression",bSelectBasedonDim);
                                        hmEachCol.put("isRTEField","true");
                                    }
                                 }
                                   //This condition is added to handle following case:
                                   //Select is Empty(Blank) i.e "empty" and custom RTE is written.
                           else if(!"empty".equalsIgnoreCase(busColSelect)){
                              String rteColSelect = getRTESelect(context,busColSelect);
                                  try{
                                     String attrName = UOMUtil.getAttrNameFromSelect(busColSelect);
                                     if(basicRootInfo.containsKey(attrName + "_RTE")){
                                          hmEachCol.put("isRTEField","true");
                                          hmEachCol.put("RTE Expression",rteColSelect);
                                     }
                                    }catch(Exception ex){ }

                             busSelects.addElement(rteColSelect);
                        }
                          }
                      }
                }
           }

            {
              // Request read access when the user has Show Access privilege.
               if(isShowAccessEnabled(context))
               {
                // With Show Access enabled, read access is fetched together with the other selects
                // so rows can be filtered in the second loop.
                busSelects.add("current.access[read]");
               }
            }           
            if(isLogPerformance)
              busCBPTime = System.currentTimeMillis();
                // Rows of the expanded list go to busWSList, the root node row to prevBusWSList.
                if(performsReadAccess == false)
                {
                  // A non-empty parallelLoading parameter switches to the parallel query helper,
                  // passing 500 as its loaded-object count; otherwise one
                  // getSelectBusinessObjectData call fetches every id.
                  if(UIUtil.isNotNullAndNotEmpty((String)requestMap.get("parallelLoading"))){

                    int DBQUERY_PARALLEL_LOADED_OBJ_COUNT  = 500;

                    QueryParallelBusinessObject queryParallelBusinessObject;
                    queryParallelBusinessObject = new QueryParallelBusinessObject();
                    busWSList = queryParallelBusinessObject.getSelectBusinessObjectDataParallel(context,
                                                                                                   busObjIds,
                                                                                                   busSelects,
                                                                                                   DBQUERY_PARALLEL_LOADED_OBJ_COUNT);
                  }
                  else
                  {
                    busWSList = BusinessObject.getSelectBusinessObjectData(context, busObjIds, busSelects, false);
                  }
                }
                else
                {
                  // Root pass: same shared selects, result kept in prevBusWSList until the merge.
                  prevBusWSList = BusinessObject.getSelectBusinessObjectData(context, busObjIds, busSelects, false);
                }
            // Fetch times are timed only when the caller also supplied a logBuffer; object fetch
            // lines go to sbBuffer and relationship fetch lines to sbCBPTime.
            if(isLogPerformance && bufferMap.get("logBuffer") != null){
                long fetchTime = System.currentTimeMillis() - busCBPTime;
                fetchCBPTimeTotal += fetchTime;
                sbBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Time to fetch Business Expression Columns data : "+fetchTime+System.getProperty("line.separator"));
            }

          }

          if(relSelects.size() > 0)
          {
          Vector woUsed       = new Vector();

            String relIds[]= null;

            Map tempMap = null;
          String relId = "";
            // Only non-empty connection ids are fetched; mapDeniedRels records which row indexes
            // had none.
            for(int p=0;p<mlObjList.size();p++)
            {
              tempMap = (Map)mlObjList.get(p);
              relId =(String)tempMap.get("id[connection]");
              // The literal string "null" also counts as no connection.
              if(relId != null && !"".equals(relId) && !"null".equals(relId))
              {
                woUsed.add(relId);
                mapDeniedRels.put(String.valueOf(p),relId);
              }else{
                mapDeniedRels.put(String.valueOf(p),"BLANK");
              }
            }

            relIds = (String[]) woUsed.toArray(new String[]{});
            String execObjIds[];

            String rId = "";
            woUsed = new Vector();
           for(int p=0;p<mlObjList.size();p++)
            {
              tempMap = (Map)mlObjList.get(p);
              rId = (String)tempMap.get("id");
              // Separately collects the row ids that FrameworkUtil.isObjectId accepts, for the
              // read-access fetch further down.
              if(UIUtil.isNotNullAndNotEmpty(rId) && FrameworkUtil.isObjectId(context, rId)){
                woUsed.add((String)tempMap.get("id"));
              }
            }
            execObjIds = (String[]) woUsed.toArray(new String[]{});

            if(performsReadAccess == false){
                if(isLogPerformance)
                  busCBPTime = System.currentTimeMillis();

                // The result has one entry per fetched connection id, not per row, until the loop
                // below fills the gaps.
                rlsList = Relationship.getSelectRelationshipData(context, relIds, relSelects);

                if(isLogPerformance && bufferMap.get("logBuffer") != null){
                    long fetchTime = System.currentTimeMillis() - busCBPTime;
                    fetchCBPTimeTotal += fetchTime;
                    sbCBPTime.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Time to fetch Relationship Expression Columns data : "+fetchTime+System.getProperty("line.separator"));
                }

                // Keep one entry per row: rows without a connection get an empty relationship.
                for(int p=0;p<mapDeniedRels.size();p++)
                {
                   // Example: rows 0 to 2 where row 1 has no connection fetch [R0, R2]; inserting
                   // an empty RelationshipWithSelect at index 1 gives [R0, empty, R2], one entry
                   // per row.
                   String tFlag = (String)mapDeniedRels.get(String.valueOf(p));
                   if("BLANK".equals(tFlag)){
                      rlsList.insertElementAt(new RelationshipWithSelect(), p);
                    }
                }
                prevRlsList = null;
            }else{
                // Root pass: fetch only when the root has a connection; otherwise one empty
                // relationship is used so the merge after the loop still finds an element 0.
                if(relIds.length > 0){
                  if(isLogPerformance)
                    busCBPTime = System.currentTimeMillis();

                  prevRlsList = Relationship.getSelectRelationshipData(context, relIds, relSelects);

                  if(isLogPerformance && bufferMap.get("logBuffer") != null){
                    long fetchTime = System.currentTimeMillis() - busCBPTime;
                    fetchCBPTimeTotal += fetchTime;
                    sbCBPTime.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Time to fetch Relationship Expression Columns data : "+fetchTime+System.getProperty("line.separator"));
                  }
                }else{
                  Hashtable rltProgResult = new Hashtable();
                  prevRlsList= new RelationshipWithSelectList();
                  prevRlsList.addElement(new RelationshipWithSelect());
                }
            }

            // Check if the user has Show Access Privilege and if previously current.access[read]
            // is not added.
            if(isShowAccessEnabled(context) && busSelects.size() <=0 && execObjIds.length > 0)
            {

                // Reached only when relationship selects exist, busSelects is empty, Show Access
                // is enabled and some row id passes isObjectId; read access is requested unless
                // the first row already carries objReadAccess.
                if(mlObjList.size() > 0)
                {
                    Map tmpO = (Map)mlObjList.get(0);
                    if(!tmpO.containsKey("objReadAccess"))
                    {
                        busSelects.add("current.access[read]");
                    }
                }

              // The result goes to the pass's own list, as with the main object fetch.
              if(performsReadAccess == false){
                busWSList= BusinessObject.getSelectBusinessObjectData(context, execObjIds, busSelects);
              }else{
                prevBusWSList= BusinessObject.getSelectBusinessObjectData(context, execObjIds, busSelects);
              }
            }
          }

        // Records read access on this pass's rows from the list the pass filled.
        if(isShowAccessEnabled(context) && (busSelects.size() > 0 || relSelects.size() > 0) && (busWSList != null || prevBusWSList != null))
        {
          addObjReadAccessInfo(context, (performsReadAccess==false? busWSList: prevBusWSList), mlObjList, TABLE_COMPONENT, editMode);
        }
      }
      // Merges the passes: the root's single entry is put at index 0 in front of the expanded
      // rows, or the root list is used alone when there were no expanded rows. Example: rows A and
      // B with root R give [R, A, B].
      if(busWSList == null){
        busWSList = prevBusWSList;
      }else if(prevBusWSList != null){
        busWSList.add(0, prevBusWSList.getElement(0));
      }


      // Same merge for relationships, so index 0 is the root's relationship whenever a root pass
      // ran.
      if(rlsList == null){
        rlsList = prevRlsList;
      }else if(prevRlsList!= null){
        rlsList.add(0, prevRlsList.elementAt(0));
      }

      // Second loop, with the same pass mapping as the first: expanded rows first, root last.
      for(int it=0; it< iterationToDo; it++)
      {
        boolean performsReadAccess = false;
        MapList expandedObjects = new MapList();
        if(it == 0)
        {
          if(iterationToDo == 2)
          {
            mlObjList = objectList;
          }
          else if(iterationToDo == 1 && hasRootNode == false)
          {
            mlObjList = objectList;
          }
          else
          {
            mlObjList = rootObjList;
            performsReadAccess = true;
          }
        }
        else
        {
          mlObjList = rootObjList;
          performsReadAccess = true;
        }

        int listSize = 0;
        boolean allowCallProgram = false;
        // Set when the user cannot read some of the objects
        boolean isAccessFiltered = false;

        listSize = mlObjList.size();
        // With no rows in the pass, no column or style program is called.
        allowCallProgram = (listSize > 0)? true: false;

        // Objects passed to the column programs.
        uiMap.put("objectList" , mlObjList);

        // Example: with 10 rows of which 3 are readable, objectList in uiMap holds only those 3,
        // isAccessFiltered is true and programs still run; with 0 readable, allowCallProgram
        // becomes false.
        if (isShowAccessEnabled(context) && (busSelects.size() > 0 || relSelects.size() > 0))
        {
          expandedObjects = getObjectWithReadAccess(context, mlObjList);
          isAccessFiltered = ((expandedObjects.size() != mlObjList.size())? true : false );
          if( isAccessFiltered )
          {
            uiMap.put("objectList", expandedObjects);
          }
          allowCallProgram = ((isAccessFiltered == false) || (expandedObjects.size() > 0) ?  true : false);
        }

        String displayFormat = "";
        // loop through the columns and assemble the table data
        for (int j=0; j<columns.size(); j++)
        {
          HashMap column = (HashMap)columns.get(j);
          String columnType = getSetting(column , "Column Type");
          String columnName = (String)column.get("name");
          try
          {
            String columnFormat = getSetting(column , "Image Size");

              // Columns tied to a dimension that are not alphanumeric do not use Image Size as a
              // format.
              if(isAssociatedWithDimension(column) && isAlphanumericField(column) == false)
                  columnFormat = "";
              
              String mode = (String) requestMap.get("sbImages");  
              
              // With sbImages set to ImageOnly, thumbnailFormat is preferred and Image Size is the
              // fallback; a null, empty or "null" format then defaults to format_mxSmallImage.
              if("ImageOnly".equalsIgnoreCase(mode)){
                  columnFormat = UIUtil.isNotNullAndNotEmpty(getSetting(column , "thumbnailFormat"))? getSetting(column , "thumbnailFormat") : getSetting(column , "Image Size");
              }
              
            if (columnFormat == null || columnFormat.equals("null") || columnFormat.equals(""))
              columnFormat = "format_mxSmallImage";

              getSetting(column , "Field Type");

            // CSV and Text exports skip columns that isColumnExport rejects, so their slots keep
            // whatever they held before.
            if (exportFormat.equals("CSV") || exportFormat.equals("Text") )
            {
                if(isColumnExport(column) == false)
                    continue;
            }

            uiMap.put("columnMap" , column);
            // The resolved format and the re-parsed href are given to every program called for
            // this column.
            uiMap.put("format" , columnFormat);

            // Parsing the HRef Information and to re render the HRef With latest values.
            uiMap.put("href", (UINavigatorUtil.parseHREF(context, (String)getHRef(column),(String)getSetting(column , "Registered Suite"))));
            
            
            // Style for the whole column
            if(it == 0)
            {
              // The Style Column setting is stored from pass 0 only, as a one-element vector per
              // column, so it is never prepended to for the root.
              String stylePropgram = getSetting(column,"Style Column");
              Vector v = new Vector();
              if(stylePropgram!=null)
                v.add(0,stylePropgram);
              else
                v.add(0,"");

              styleColumnVector[j] = v;
            }
            //Getting CSS Details For Cells
            String styleProgramCB = getSetting(column , "Style Program");
            String styleFunctionCB = getSetting(column , "Style Function");

            StringList styleCellList = null;

            // Cell styles come from a program that returns a StringList. A "local:" prefix (6
            // characters) is stripped and the program is then run through invokeLocal instead of
            // invoke; any Throwable becomes a FrameworkException.
            if(allowCallProgram && styleProgramCB.length() > 0 && styleFunctionCB.length() > 0)
            {
              if(isLogPerformance)
                busCBPTime = System.currentTimeMillis();
              try{
                if(styleProgramCB.startsWith("local:")){
                  styleProgramCB = styleProgramCB.substring(6);
                  styleCellList = (StringList)JPO.invokeLocal( context, styleProgramCB, null, styleFunctionCB, JPO.packArgs(uiMap), StringList.class);
                }else{
                  styleCellList = (StringList)JPO.invoke( context, styleProgramCB, null, styleFunctionCB, JPO.packArgs(uiMap), StringList.class);
                }
              }catch(Throwable e){
                throw new FrameworkException (e.toString());
              }

              if(isLogPerformance){
                busCBPTime = System.currentTimeMillis() - busCBPTime;
                styleColCBPTimeTotal += busCBPTime;
                styleProgramColCount++;
                styleBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Column "+columnName+" : Program : "+styleProgramCB+" : Method : "+styleFunctionCB+" : "+busCBPTime+System.getProperty("line.separator"));
              }
            }

            Vector programValue = StringUtil.convertStringList2Vector(styleCellList);

            // Root pass after an expanded pass: the root's first value goes to the front of the
            // column's vector, or the root vector is taken when nothing is there yet; every other
            // case replaces the slot. Example: expanded styles [a, b] and root [r] give [r, a, b].
            // The same pattern follows for each column kind.
            if(performsReadAccess && iterationToDo != 1)
            {
              if(styleCellVector[j]!=null && !styleCellVector[j].isEmpty())
              {
                if(programValue != null)
                  styleCellVector[j].add(0,programValue.elementAt(0));
                else
                  styleCellVector[j].add(0,"");
              }
              else{
                styleCellVector[j] = programValue;
              }
            }else{

              styleCellVector[j] = programValue;
            }

            if (columnType.equalsIgnoreCase("File"))
            {
                if(isLogPerformance)
                    busCBPTime = System.currentTimeMillis();

                Vector busValue = null;
                if(allowCallProgram){
                  // File data is built by getQuickFileAccessData from uiMap, whose objectList may
                  // be the filtered one.
                  busValue = getQuickFileAccessData(context, uiMap);
                }
                if(isAccessFiltered){
                  // For filtered rows without a result an empty vector is used; the size argument
                  // only sets the initial capacity.
                  busValue = busValue == null ? new Vector(mlObjList.size()): busValue;
                }

                if(performsReadAccess && iterationToDo != 1)
                {
                  if(fileVector[j]!=null && !fileVector[j].isEmpty())
                  {
                      if(busValue != null)
                          fileVector[j].add(0,busValue.elementAt(0));
                      else
                          fileVector[j].add(0,"");
                  }else{
                      fileVector[j] = busValue;
                  }
                }else{
                  fileVector[j] = busValue;
                }
                if(isLogPerformance){
                    busCBPTime = System.currentTimeMillis() - busCBPTime;
                    fileColCBPTimeTotal += busCBPTime;
                    fileColCount++;
                    fileBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Column "+columnName+" : "+busCBPTime+System.getProperty("line.separator"));
                }
            }
            else if (columnType.equals("program") || columnType.equals("programHTMLOutput"))
            {
              String program = getSetting(column, "program");
              String function = getSetting(column , "function");
              // callProgramShowAccess set to "true" lets the program run even when every row was
              // filtered out, and hands it the full, unfiltered list.
              String callProgAccess = getSetting(column , "callProgramShowAccess");

              Vector busValue = null;

              if(program.length() > 0 && function.length() >0)
              {
                if(isLogPerformance)
                  busCBPTime = System.currentTimeMillis();

                try
                {
                  if(allowCallProgram || (callProgAccess != null && "true".equalsIgnoreCase(callProgAccess)))
                  {
                    if(callProgAccess != null && "true".equalsIgnoreCase(callProgAccess))
                    {
                        uiMap.put("objectList", mlObjList);
                    }

                    busValue = executeJPO(context, program, function, uiMap);
                  }
                    // Times are reported separately for plain program columns and
                    // programHTMLOutput columns.
                    if(isLogPerformance){
                      busCBPTime = System.currentTimeMillis() - busCBPTime;
                      if(columnType.equals("program") ){
                        programColCBPTimeTotal += busCBPTime;
                        programColCount++;
                        progBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Column "+columnName+" : Program : "+program+" : Method : "+function+" : "+busCBPTime+System.getProperty("line.separator"));
                      }else{
                        programHTMLColCBPTimeTotal += busCBPTime;
                        programHTMLColCount++;
                        progHTMLBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Column "+columnName+" : Program : "+program+" : Method : "+function+" : "+busCBPTime+System.getProperty("line.separator"));
                      }
                    }

                    // Plain values from a "program" column are wrapped as maps with ActualValue
                    // and DisplayValue both set to the value, with null becoming ""; map values
                    // are left untouched and programHTMLOutput results stay as returned.
                    if(columnType.equals("program"))
                    {
                      if(busValue != null )
                      {
                          // Wrap plain values into actual/display value maps
                        for(int pCount = 0; pCount < busValue.size(); pCount++){
                          Object p = busValue.get(pCount);
                          if(!(p instanceof HashMap)){
                            HashMap actualDisplayValue = new HashMap();
                            actualDisplayValue.put("ActualValue", p ==null ? "" : p);
                            actualDisplayValue.put("DisplayValue", p ==null ? "" : p);
                              busValue.set(pCount , actualDisplayValue);

                          }
                        }
                      }
                      else
                      {
                        // A null result from a program column is replaced by empty-value maps, one
                        // per row the program saw: the filtered count when filtered, otherwise the
                        // full count.
                        int numberOfObjects = 0;
                        if(isAccessFiltered)
                        {
                          numberOfObjects = expandedObjects.size();
                        }
                        else
                          numberOfObjects = mlObjList.size();

                        busValue = new Vector(numberOfObjects);
                        for(int size=0; size<numberOfObjects; size++)
                        {
                            if (columnType.equals("program"))
                            {
                                HashMap actualDisplayValue = new HashMap();
                                actualDisplayValue.put("ActualValue", "");
                                actualDisplayValue.put("DisplayValue", "");
                                busValue.add(actualDisplayValue);
                            }
                            else
                              busValue.add( "" );
                        }
                      }
                    }

                  }
                  catch ( Throwable e ) {
                      throw new FrameworkException (e.toString());

                  }
              }
              else
              {
                  // With no program or function set, the same placeholders are built: maps for
                  // "program" columns and empty strings for programHTMLOutput.
                  int numberOfObjects = 0;
                  if(isAccessFiltered)
                  {
                    numberOfObjects = expandedObjects.size();
                  }
                  else
                    numberOfObjects = mlObjList.size();
                  busValue = new Vector(numberOfObjects);
                  for(int size=0; size<numberOfObjects; size++)
                  {
                      if (columnType.equals("program"))
                      {
                          HashMap actualDisplayValue = new HashMap();
                          actualDisplayValue.put("ActualValue", "");
                          actualDisplayValue.put("DisplayValue", "");
                          busValue.add(actualDisplayValue);
                      }
                      else
                        busValue.add( "" );
                  }
                }
                if(performsReadAccess && iterationToDo != 1)
                {
                  if(programVector[j]!=null && !programVector[j].isEmpty())
                  {
                    if(busValue != null)
                      programVector[j].add(0,busValue.elementAt(0));
                    else
                      programVector[j].add(0,"");
                  }
                  else{
                    programVector[j] = busValue;
                  }
                }
                else
                  programVector[j] = busValue;

            }

            else if (columnType.equalsIgnoreCase("Image"))
            {
                Vector busValue = null;

                if(isLogPerformance)
                    busCBPTime = System.currentTimeMillis();

                // Image cells are built only when calls are allowed and the registered-suite check
                // for featureVersionCommonComponents succeeds; otherwise every row the program
                // would see gets an empty string.
                boolean isIMCInstalled = FrameworkUtil.isSuiteRegistered(context,"featureVersionCommonComponents",false,null,null);

                if(allowCallProgram && isIMCInstalled)
                {
                  busValue = setImageManagerColumnHTML(context, uiMap, column, busValue);
                }
                else
                {
                  int numberOfObjects = isAccessFiltered ? expandedObjects.size() : mlObjList.size();
                  busValue = new Vector(numberOfObjects);
                  for(int size=0; size<numberOfObjects; size++)
                  {
                    busValue.add("");
                  }
                }
                if(isLogPerformance){
                  busCBPTime = System.currentTimeMillis() - busCBPTime;
                  imageColCBPTimeTotal += busCBPTime;
                  imageColCount++;
                  imageBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Column "+columnName+" : Program : emxImageManager : Method : getImageURLs : "+busCBPTime+System.getProperty("line.separator"));
                }

                if(performsReadAccess && iterationToDo != 1)
                {
                  if(imageVector[j]!=null && !imageVector[j].isEmpty())
                  {
                    if(busValue != null)
                      imageVector[j].add(0,busValue.elementAt(0));
                    else
                      imageVector[j].add(0,"");
                  }
                  else{
                    imageVector[j] = busValue;
                  }
                }
                else{
                  imageVector[j] = busValue;
                }
            }
              else if(columnType.equals("checkbox"))
              {
                  String program = getSetting(column, "program");
                  String function = getSetting(column , "function");

                  Vector busValue = null;

                  if(isLogPerformance)
                      busCBPTime = System.currentTimeMillis();

                  // A checkbox program runs regardless of allowCallProgram; without one, every row
                  // gets "true".
                  if(program.length() > 0 && function.length() >0)
                  {
                      try
                      {
                          busValue = executeJPO(context, program, function, uiMap);
                      }
                      catch ( Exception e ) {
                          throw new FrameworkException (e.toString());

                      }
                  }
                  else
                  {
                      int numberOfObjects = isAccessFiltered ? expandedObjects.size() : mlObjList.size();
                      busValue = new Vector(numberOfObjects);
                      for(int size=0; size<numberOfObjects; size++)
                      {
                          busValue.add( "true" );
                      }
                  }

                  if(isLogPerformance){
                      busCBPTime = System.currentTimeMillis() - busCBPTime;
                      checkboxColCBPTimeTotal += busCBPTime;
                      checkboxColCount++;
                      checkboxBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Column "+columnName+" : Program : "+program+" : Method : "+function+" : "+busCBPTime+System.getProperty("line.separator"));
                  }


                  if(performsReadAccess && iterationToDo != 1)
                  {
                    if(checkboxVector[j]!=null && !checkboxVector[j].isEmpty())
                    {
                      if(busValue != null)
                        checkboxVector[j].add(0,busValue.elementAt(0));
                      else
                        checkboxVector[j].add(0,"");
                    }else{
                      checkboxVector[j] = busValue;
                    }
                  }else{
                    checkboxVector[j] = busValue;
                  }
              }



            // Edit-access programs run only with parallelLoading, and only for columns that set
            // both Edit Access Program and Edit Access Function.
            if(UIUtil.isNotNullAndNotEmpty((String)requestMap.get("parallelLoading"))){
              String editAccessProgram  = getSetting(column, "Edit Access Program");
              String editAccessFunction = getSetting(column , "Edit Access Function");

              if(!(UIUtil.isNullOrEmpty(editAccessProgram) ||
                UIUtil.isNullOrEmpty(editAccessFunction)))
              {
                  // Program name and function name is not null
                  Vector busValue = null;
                  String callProgAccess = getSetting(column , "callProgramShowAccess");
                  if(isLogPerformance)
                    busCBPTime = System.currentTimeMillis();

                  try
                  {
                    if(allowCallProgram || (callProgAccess != null && "true".equalsIgnoreCase(callProgAccess)))
                    {
                        // callProgramShowAccess set to "true" swaps in the unfiltered list;
                        // otherwise the column and request maps are added under columnMap and
                        // requestMap.
                        if(callProgAccess != null && "true".equalsIgnoreCase(callProgAccess))
                        {
                            uiMap.put("objectList",mlObjList);
                        }else{
                            uiMap.put("columnMap", column);
                            uiMap.put("requestMap", requestMap);
                        }
                          // The cache key joins root flag, program, function and row count, and
                          // the flag is read only when the pass has exactly one row. Example: 25
                          // rows with program P and function f give "false|P|f|25". On a hit a
                          // copy of the cached vector is used, so columns sharing a program and
                          // function call it once per call.
                          if("true".equalsIgnoreCase((String)requestMap.get("cacheEditAccessProgram"))){
                              String isRootNode = "false";
                              int listLength = mlObjList.size();
                              if(listLength == 1){
                                  isRootNode = (String)((Map)mlObjList.get(0)).get("Root Node");
                                  isRootNode = UIUtil.isNullOrEmpty(isRootNode)?"false":isRootNode;
                              }

                              String key = isRootNode+"|"+editAccessProgram+"|"+editAccessFunction+"|"+listLength;
                              if(bufferedEditAccess.containsKey(key)){
                                  Vector busV = (Vector)bufferedEditAccess.get(key);
                                  busValue = new Vector(busV);
                              }else{
                                  busValue = executeJPO(context, editAccessProgram, editAccessFunction, uiMap);
                                  bufferedEditAccess.put(key, busValue);
                              }
                          }else{
                              busValue = executeJPO(context, editAccessProgram, editAccessFunction, uiMap);
                          }
                          // Same merge as the other kinds; when the call is skipped,
                          // editAccessVector keeps its earlier value.
                          if(performsReadAccess && iterationToDo != 1)
                          {
                            if(editAccessVector[j]!=null && !editAccessVector[j].isEmpty())
                            {
                              if(busValue != null)
                                editAccessVector[j].add(0,busValue.elementAt(0));
                              else
                                editAccessVector[j].add(0,"");
                            }else{
                              editAccessVector[j] = busValue;
                            }
                          }
                          else
                            editAccessVector[j] = busValue;
                    }

                    if(isLogPerformance){
                      busCBPTime = System.currentTimeMillis() - busCBPTime;
                      programColCBPTimeTotal += busCBPTime;
                      programColCount++;
                      progBuffer.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;Column "+columnName+" : Edit Program : "+editAccessProgram+" : Method : "+editAccessFunction+" : "+busCBPTime+System.getProperty("line.separator"));
                    }
                  }
                  catch ( Throwable e ) {
                      throw new FrameworkException (e.toString());
                  }
              }
            }

          }
          catch ( Exception e ) {

            // Same handling as in the first loop: rethrow for the expanded rows, placeholders at
            // index 0 for the root pass.
            if (!performsReadAccess)
              throw new FrameworkException (e.toString());

            Vector emptyVector = new Vector(1);
            emptyVector.add("");
            MapList mlEmptyVector = new MapList(1);
            mlEmptyVector.add("");

            if (columnType.equalsIgnoreCase("File"))
            {
                if(fileVector[j] == null)
                    fileVector[j] = emptyVector;
                else
                    fileVector[j].add(0,"");
            }
            else if (columnType.equals("program") || columnType.equals("programHTMLOutput"))
            {
                if(programVector[j] == null)
                    programVector[j] = emptyVector;
                else
                    programVector[j].add(0,"");
            }
            else if (columnType.equalsIgnoreCase("Image"))
            {
                if(imageVector[j] == null)
                    imageVector[j] = emptyVector;
                else
                    imageVector[j].add(0,"");
            }
            else if (columnType.equals("checkbox"))
            {
                emptyVector.clear();
                emptyVector.add("false");
                if(checkboxVector[j] == null)
                    checkboxVector[j] = emptyVector;
                else
                    checkboxVector[j].add(0,"false");
            }
            String showIcon             = getSetting(column, "Show Type Icon");
            String showAlternateIcon    = getSetting(column, "Show Alternate Icon");
            String iconProg = getSetting(column,"Type Icon Program");
            String iconFunc = getSetting(column,"Type Icon Function");

            if((showIcon.equalsIgnoreCase("true")) || (showAlternateIcon.equalsIgnoreCase("true") && (iconProg.length() > 0) && (iconFunc.length()> 0)))
            {
                if(styleIconVector[j] == null)
                    styleIconVector[j] = mlEmptyVector;
                else
                    styleIconVector[j].add(0,"");
            }

          }

        }

        // Icon programs see the full pass list again, without any read-access filtering.
        uiMap.put("objectList",mlObjList);

        for(int i = 0; i < columns.size(); i++)
        {
          HashMap columnDetails = (HashMap)columns.get(i);
          String showAlternateIcon = getSetting(columnDetails , "Show Alternate Icon");
          String showTypeIcon = getSetting(columnDetails,"Show Type Icon");
          String alternateOIDExpression = getSetting(columnDetails,"Alternate OID expression");

          // Alternate OID lists are copied onto each row map of the pass. In the expanded pass,
          // busWSList already holds the root at index 0, hence the p + 1 shift when a root exists;
          // the root pass reads prevBusWSList directly. A missing select gives an empty
          // StringList.
          if(alternateOIDExpression != null && alternateOIDExpression.length() > 0){
            for(int p=0; p<mlObjList.size(); p++)
            {
              StringList slAltOidList = null;
              if(performsReadAccess == false){
                slAltOidList = ((BusinessObjectWithSelect)busWSList.getElement(hasRootNode ? p + 1 : p)).getSelectDataList(alternateOIDExpression);
              }else{
                slAltOidList = ((BusinessObjectWithSelect)prevBusWSList.getElement(p)).getSelectDataList(alternateOIDExpression);
              }
              if(slAltOidList == null)
                slAltOidList = new StringList();
              Map tempMap = (Map)mlObjList.get(p);
              tempMap.put("Alternate OID", slAltOidList);
            }
          }

          // Type icon columns: the icon program returns a MapList with one entry per row.
          if(showAlternateIcon.equalsIgnoreCase("true") || showTypeIcon.equals("true"))
          {
            String iconProg = getSetting(columnDetails,"Type Icon Program");
            String iconFunc = getSetting(columnDetails,"Type Icon Function");



            // If neither icon program nor icon function is set, use the default program
            if(!(iconProg.length() > 0) && !(iconFunc.length()> 0))
            {
              // With neither icon program nor function set, both come from the
              // emxFramework.UIComponents.OverriddenTypeIcon.Program property split on ":"; e.g.
              // "prog:method" gives program prog and function method. A failed lookup aborts the
              // call.
              try
              {
                String programDetails = EnoviaResourceBundle.getProperty(context,"emxFramework.UIComponents.OverriddenTypeIcon.Program");
                if(programDetails != null && programDetails.length() > 0)
                {
                  StringList programInfo = FrameworkUtil.split(programDetails, ":");
                  iconProg = (String)programInfo.get(0);
                  iconFunc = (String)programInfo.get(1);
                }
              }
              catch(Exception ex)
              {
                throw new FrameworkException(ex);
              }

            }
            MapList programList = null;
            if(iconProg.length() > 0  && iconFunc.length()> 0 ){
              try
              {
                // Execute the Program and get icons for all the objects.
                programList = (MapList)JPO.invoke( context, iconProg, null, iconFunc,JPO.packArgs(uiMap), MapList.class);
              }
              catch ( Exception e ) {
                throw new FrameworkException (e.toString());
              }

            }else{
              // Without an icon program, an empty string per row is used instead.
              int objectCount = mlObjList.size();
              programList = new MapList(objectCount);
              for(int z=0; z<objectCount; z++)
                programList.add( "" );

            }

            // Same merge as the other kinds, so the root's icon entry ends up first.
            if(performsReadAccess && iterationToDo != 1)
            {
              if(styleIconVector[i]!=null && !styleIconVector[i].isEmpty())
              {
                if(programList != null)
                  styleIconVector[i].add(0,programList.get(0));
                else
                  styleIconVector[i].add(0,"");
              }
              else{
                styleIconVector[i] = programList;
              }
            }
            else{
              styleIconVector[i] = programList;
            }

          }
        }

      }

      if(isLogPerformance)
        logTime = System.currentTimeMillis() - logTime;

      // Puts the original root map back at the front of the caller's list; this happens only when
      // no exception reached this point.
      if(hasRootNode)
        objectList.add(0, rootNodeMap);

    }
    catch ( Exception e ) {
      // Any failure, including the FrameworkExceptions thrown above, is rewrapped with the cause's
      // toString as its message.
      throw new FrameworkException (e.toString());
    }
    finally {

      // Runs on success and failure alike; on failure the map is filled but not returned, because
      // the exception propagates.
      columnData.put("Program",programVector);
      columnData.put("Checkbox",checkboxVector);
      columnData.put("Image", imageVector);
      columnData.put("Businessobject",busWSList);
      columnData.put("Relationship",rlsList);
      columnData.put("Icons", styleIconVector);
      columnData.put("File", fileVector);
      columnData.put("StyleCell",styleCellVector);
      columnData.put("StyleColumn",styleColumnVector);
      // EditAccess is added only when parallelLoading was requested, which is also the only case
      // in which editAccessVector is filled.
      if(UIUtil.isNotNullAndNotEmpty((String)requestMap.get("parallelLoading"))){
        columnData.put("EditAccess", editAccessVector);
      }
      // The report is written only when logging is on and the caller supplied a logBuffer: first
      // the grand total, then the fetch times for non-program columns, then one section per
      // program kind that actually ran, each with its per-column lines.
      if(isLogPerformance && bufferMap.get("logBuffer") != null){
        StringBuilder sbTotal = new StringBuilder();
        sbTotal.append("<b>&emsp;&emsp;Time taken to fetch the data : "+(fetchCBPTimeTotal+programColCBPTimeTotal+programHTMLColCBPTimeTotal+styleColCBPTimeTotal+fileColCBPTimeTotal+imageColCBPTimeTotal+checkboxColCBPTimeTotal)+"</b>"+System.getProperty("line.separator"));

        if(sbBuffer.length() > 0 || sbCBPTime.length() > 0){
            sbTotal.append("<b>&emsp;&emsp;&emsp;&emsp;Time taken to fetch the data for non program columns : "+fetchCBPTimeTotal+"</b>");
            sbTotal.append(System.getProperty("line.separator"));
        }
        if(sbBuffer.length() > 0)
          sbTotal.append(sbBuffer);

        if(sbCBPTime.length() > 0)
          sbTotal.append(sbCBPTime);

          if(programColCount > 0){
            sbTotal.append("<b>&emsp;&emsp;&emsp;&emsp;Time taken for "+programColCount+" Program columns : "+programColCBPTimeTotal+"</b>");
            sbTotal.append(System.getProperty("line.separator"));
            sbTotal.append(progBuffer);
          }
          if(programHTMLColCount > 0){
            sbTotal.append("<b>&emsp;&emsp;&emsp;&emsp;Time taken for "+programHTMLColCount+" ProgramHTML columns : "+programHTMLColCBPTimeTotal+"</b>");
            sbTotal.append(System.getProperty("line.separator"));
            sbTotal.append(progHTMLBuffer);
          }
          if(styleProgramColCount > 0){
            sbTotal.append("<b>&emsp;&emsp;&emsp;&emsp;Time taken for "+styleProgramColCount+" Style Programs : "+styleColCBPTimeTotal+"</b>");
            sbTotal.append(System.getProperty("line.separator"));
            sbTotal.append(styleBuffer);
          }
          if(fileColCount > 0){
              sbTotal.append("<b>&emsp;&emsp;&emsp;&emsp;Time taken for "+fileColCount+" File columns : "+fileColCBPTimeTotal+"</b>");
              sbTotal.append(System.getProperty("line.separator"));
              sbTotal.append(fileBuffer);
          }
          if(imageColCount > 0){
            sbTotal.append("<b>&emsp;&emsp;&emsp;&emsp;Time taken for "+imageColCount+" Image columns : "+imageColCBPTimeTotal+"</b>");
            sbTotal.append(System.getProperty("line.separator"));
            sbTotal.append(imageBuffer);
          }
          if(checkboxColCount > 0){
              sbTotal.append("<b>&emsp;&emsp;&emsp;&emsp;Time taken for "+checkboxColCount+" Checkbox columns : "+checkboxColCBPTimeTotal+"</b>");
              sbTotal.append(System.getProperty("line.separator"));
              sbTotal.append(checkboxBuffer);
          }
        // Also records the column count in bufferMap next to the log entry.
        bufferMap.put("logNoOfCols", columns.size());
        UITableIndentedUtil.sbLogEntry(context,(StringBuilder)bufferMap.get("logBuffer"), sbTotal.toString());
      }
    }
    return columnData;
  }

}
