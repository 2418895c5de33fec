/*
 * Builds the XML for an indented table: a JDOM tree of row and cell elements, under a new
 * mxRoot/rows document or added to row elements the caller passes in. getXML reads table state and
 * request settings, may narrow or add an image column for export, and fetches the data of all rows
 * at once through getColumnValuesMapWithAccess. It loops over columns outside and rows inside: the
 * first column pass creates or adopts each row element, and each pass adds one cell per row with
 * its value, display text, icon, edit mask and style. Cells with HTML or URL markup are gathered
 * per column as spn fragments, parsed after the rows, and moved into their cells.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.IllegalDataException;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.Text;
import com.calnera.jdom.Verifier;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Helpers such as getTableData, getRequestMap, getColumns, getSetting, getValue and
 * getSelectableValues are called without a qualifier, so they come from this class or from
 * UITableCustom.
 */
public class UITableIndented extends UITableCustom  {
  /**
   * Builds the row and cell elements of the indented table for the given objects.
   * Each cell gets its value, icon, edit access, style and link data.
   * When existingRows is given, the cells are added to those rows and no new
   * document is created, so null is returned.
   */
  protected Document getXML(Context context, MapList objectList, String tableName, String strLocale, ArrayList existingRows) throws FrameworkException {
      // Only assigned when a fresh mxRoot document is built below, so a call that passes
      // existingRows returns null even on success.
      Document doc = null;
      // Separator character used when the link HTML has to be split per cell
      int intialan = 8;
      // One parser serves the whole call: it parses each column's combined link HTML, and in the
      // fallback path it also parses single cells one at a time.
      SAXBuilder builder = new SAXBuilder();
      
      // The table state stored under tableName supplies both the request map and the column list
      // read below.
      HashMap tableData = getTableData(tableName);
      
      try {
          // The request map carries the switches used later: languageStr, sbImages,
          // thumbnailFormat, userTable, freezePane or customFreezePane, isIndentedView and
          // dataStatus.
          HashMap tableControlMap = getRequestMap(tableData);
          
          String languageStr = (String)getValue(tableControlMap, "languageStr");
          // Localized no-access text. It replaces cell values of unreadable rows and any single
          // value equal to "#DENIED!".
          String accessErrorMsg = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", languageStr);
          
          // Each column map holds its settings under "settings". The list may be replaced below
          // when only the image column is exported.
          MapList columns = getColumns(tableData);
          
          // Dynamic Column Creation for Export(images)
          String sbImages = (String) tableControlMap.get("sbImages");
          // Any non-null sbImages value triggers the image column search. Only the value
          // "ImageOnly" changes which columns are exported.
          if (sbImages != null) {
              HashMap imgColumnMap = null;
              // There is no break, so with several Image columns the last one found is kept.
              for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
                  HashMap columnSettings = (HashMap) iterator.next();
                  String ctype = (String) getSetting(columnSettings, "Column Type");
                  // The column type is compared ignoring case, so "image" and "IMAGE" match too.
                  if ("Image".equalsIgnoreCase(ctype)) {
                      imgColumnMap = (HashMap) columnSettings.clone();
                  }
              }
  
              // If column does not exist add it dynamically
              if (imgColumnMap == null) {
                  // Synthesized image column: popup target, not editable, dynamic URL disabled,
                  // blank cell and no modal popup. It is marked as accessible with the label
                  // "Image". The map is only put into use when sbImages is "ImageOnly"; otherwise
                  // the column list stays as it was.
                  imgColumnMap = new HashMap();
                  HashMap imageColumnSettings = new HashMap();
                  imageColumnSettings.put("Column Type", "Image");
                  imageColumnSettings.put("Target Location", "popup");
                  imageColumnSettings.put("Editable", "false");
                  imageColumnSettings.put("Dynamic URL", "disable");
                  imageColumnSettings.put("BlankCell", "true");
                  imageColumnSettings.put("Popup Modal", "false");
                  // The thumbnail size requested for the export goes into the synthesized column
                  // under "Image Size".
                  imageColumnSettings.put("Image Size", tableControlMap.get("thumbnailFormat"));
                  imgColumnMap.put("hasAccess", "true");
                  imgColumnMap.put("label", "Image");
                  imgColumnMap.put("settings", imageColumnSettings);
              } else {
                  // If exists update the size
                  HashMap imageColumnSettings = (HashMap) imgColumnMap.get("settings");
                  if (imageColumnSettings != null) {
                      // HashMap.clone is a shallow copy, so this settings map is the same object
                      // as the original column's settings. The thumbnailFormat entry is therefore
                      // also visible through the unmodified column list. Here the value is stored
                      // under the key "thumbnailFormat", not "Image Size".
                      imageColumnSettings.put("thumbnailFormat", tableControlMap.get("thumbnailFormat"));
                  }
  
              }
  
              // Example: with five configured columns and sbImages="ImageOnly", columns becomes a
              // one-element list holding the image column. With any other sbImages value all five
              // stay.
              if ("ImageOnly".equalsIgnoreCase(sbImages)) {
                  MapList imageColumn = new MapList();
                  imageColumn.add(imgColumnMap);
                  // Do Not Export Other Columns
                  columns = imageColumn;
              }
  
          }
  
          // Filled from columnValues further down. They stay null when objectList is empty, in
          // which case the row loop never runs and they are never read.
          RelationshipWithSelectList relationshipWSelectList = null;
          BusinessObjectWithSelectList busObjWSelectList = null;
  
          // Each array is indexed by the column position nColNo. Each Vector in it is indexed by
          // the running per-column counter iObjCount.
          Vector columnValues_PROGRAM[] = null;
          Vector columnValues_IMAGE[] = null;
          Vector columnValues_FILE[] = null;
          MapList columnValues_ICON[] = null;
          Vector columnValues_CHECKBOX[] = null;
          Vector columnValues_STYLE_CELL[] = null;
          Vector columnValues_STYLE_COLUMN[] = null;
          // Bulk result keyed by "Businessobject", "Relationship", "Program", "Image", "Checkbox",
          // "StyleCell", "File", "StyleColumn", "Icons" and, with show access,
          // "refinedObjWithAccessList".
          HashMap columnValues = null;
          
          //First, check if we are getting the root here. If so, check for root column settings
          String rootNodeFromObjectList = objectList != null && objectList.size() > 0 ? (String)((Map)objectList.get(0)).get("Root Node") : null;
          // True only when the first row's value is "true" in any letter case. It later marks the
          // first freeze-column cell with FPRootCol.
          boolean isRootNode = rootNodeFromObjectList != null && "true".equalsIgnoreCase(rootNodeFromObjectList) ? true : false;
          
          // Get the displayed data for the columns
          if (objectList != null && objectList.size() > 0) {
              // Modify columns to accommodate access column for show access
              columnValues = getColumnValuesMapWithAccess(context, columns, objectList, tableData, true);
          }
          
          // For standard tables the freeze column comes from "freezePane". For user-defined
          // tables, where userTable is TRUE, it comes from "customFreezePane".
          String freezePaneIndex = "";
          // userTable is unboxed directly. If the entry is missing, the NullPointerException
          // reaches the outer catch and leaves the method as a FrameworkException.
          if(!(Boolean)tableControlMap.get("userTable"))
          {
            freezePaneIndex = (String)getValue(tableControlMap, "freezePane");
          }
          else
          {
            freezePaneIndex = (String)getValue(tableControlMap, "customFreezePane");
          }
          // Retrieves the freeze column for color-coding of most outer
          // levels (rows)
          HashMap freezePaneColumn = null;
          // A null or empty index falls back to the first column. An empty column list makes
          // columns.get(0) throw, which ends the call in FrameworkException.
          if (freezePaneIndex != null && freezePaneIndex.length() > 0) {
              // Set freezePane if defined in table settings
              freezePaneColumn = getColumn(context, columns, freezePaneIndex);
          } else {
              // If freezePane not defined in table settings set it as the first
              // column
              freezePaneColumn = (HashMap) columns.get(0);
          }
  
          // Null only when objectList was null or empty. Every per-column array then stays null.
          if (columnValues != null) {
              // Both select lists are indexed by row position nRowNo, in the same order as
              // objectList.
              busObjWSelectList = (BusinessObjectWithSelectList) columnValues.get("Businessobject");
              relationshipWSelectList = (RelationshipWithSelectList) columnValues.get("Relationship");
              columnValues_PROGRAM = (Vector[]) columnValues.get("Program");
              columnValues_IMAGE = (Vector[]) columnValues.get("Image");
              columnValues_CHECKBOX = (Vector[]) columnValues.get("Checkbox");
              columnValues_STYLE_CELL = (Vector[]) columnValues.get("StyleCell");
              columnValues_FILE = (Vector[]) columnValues.get("File");
              columnValues_STYLE_COLUMN = (Vector[]) columnValues.get("StyleColumn");
              columnValues_ICON = (MapList[]) columnValues.get("Icons");
              
              //For showAccess, get the object list and remove it from columnValues
              if (isShowAccessEnabled(context)) {
                  objectList = (MapList)columnValues.get("refinedObjWithAccessList");
                  columnValues.remove("refinedObjWithAccessList");
              }
          }

          // rowsElem is the parent for newly created row elements. When existingRows is used, no
          // rows are created, so it is only looked up for completeness.
          Element rowsElem = null;
          if(existingRows == null)
          {
            // A fresh document is mxRoot > rows, with one r element per row added later in the
            // first column pass.
            Element rootElem = new Element("mxRoot");
            doc = new Document(rootElem);
              
            rowsElem = new Element("rows");
            rootElem.addContent(rowsElem);
  
            Element elem = new Element("r");
            elem.setAttribute("t", "" +  System.currentTimeMillis());
            // total is the row count after any show-access refinement. Example: 12 refined rows
            // give total="12".
            rowsElem.setAttribute("total", Integer.toString(objectList.size()));
          }
          else
          {
            //existingRows not null, so do not create all the elements above, but get the parent of one of the rows
            Element elem = (Element)existingRows.get(0);
            if(elem != null)
            {
              rowsElem = elem.getParentElement();
            }
          }

          
          // htmlString holds the raw cell value written to attribute "a". displayHtmlString holds
          // the localized or formatted text that becomes the cell content. Both are cleared for
          // each cell and reused.
          StringBuffer htmlString = new StringBuffer(120);
          StringBuffer displayHtmlString = new StringBuffer(120);
          
          // The column loop walks processedColumns, while the value arrays were fetched with the
          // columns list. nColNo therefore indexes both, and the two lists are expected to share
          // positions.
          MapList processedColumns = UITableIndentedUtil.configureForMergedCells(columns, false,freezePaneIndex,null);
          
          String isDynamicUrlEnabled = FrameworkProperties.getProperty(context, "emxFramework.DynamicURLEnabled");
          // Dynamic URLs stay on unless the property is exactly "false". A missing property leaves
          // them enabled.
          boolean dynamicURLEnabled = "false".equals(isDynamicUrlEnabled) ? false : true;
          
          // Indented related Info
          String isIndentedView = (String) getValue(tableControlMap,"isIndentedView");
  
          // With dataStatus "pending", new rows get parent, pid, level and selection attributes,
          // and relationship attribute cells skip two edit restrictions. isIndentedView "false"
          // treats every freeze-column cell as a root cell.
          String dataStatus = (String) tableControlMap.get("dataStatus");
          
          // Scratch lists shared by all cells. Each is cleared before a cell uses it, and some are
          // passed to getSelectableValues as the list to fill, so a returned list may be the same
          // object.
          StringList sIconList = new StringList();
          StringList sAccessObjList = new StringList();
          StringList sDisplayValueList = new StringList();
          StringList sdObjList = new StringList();
          StringList sAltOidValueList = new StringList();
          StringList sdAdminList = new StringList();
          StringList sdtypeList = new StringList();
  
          // Collected link HTML of the cells of one column and the cells it belongs to
          StringBuffer linkHTML = new StringBuffer(objectList.size() * 10);
          // Holds the cell elements whose spn fragments are in linkHTML, in the same order. After
          // the row loop, the i-th parsed spn is moved into the i-th element here.
          ArrayList columnElements = new ArrayList(objectList.size());
  
          // Matches "mailTo" followed by optional whitespace and a colon, or
          // ":openDynamicURLWindow". Cells matching it get their display HTML parsed after the row
          // loop inside an mxLink wrapper.
          String openDynamicURLWindowExp = "(mailTo\\s*:|:openDynamicURLWindow)";
          MxPattern urlPatternRegex = MxPattern.compile(openDynamicURLWindowExp, 66);
          
          // Row elements, created for the first column and reused for the others
          ArrayList rowElements = new ArrayList(objectList.size());
  
          // Columns form the outer loop, so one pass creates a cell in every row before the next
          // column starts. Cells in a row therefore appear in column order.
          for (int nColNo = 0; nColNo < processedColumns.size(); nColNo++) {
              HashMap columnMap = (HashMap) processedColumns.get(nColNo);
  
              // START: Access related check for column
              String editAccessProgram = (String) getSetting(columnMap, "Edit Access Program");
              // The edit access program is called once per column with the whole row list. It must
              // return a StringList of Boolean values, one per row, read at the edit mask step.
              String editAccessFunction = (String) getSetting(columnMap, "Edit Access Function");
              StringList editAccessList = null;

              // Both the program and the function must be set. If either is missing,
              // editAccessList stays null and only the other edit rules apply.
              if (!UIUtil.isNullOrEmpty(editAccessProgram) && !UIUtil.isNullOrEmpty(editAccessFunction)) {
                  try {
                      HashMap accessMap = new HashMap();
                      accessMap.put("columnMap", columnMap);
                      accessMap.put("requestMap", tableControlMap);
                      accessMap.put("objectList", objectList);
                      // JPO.invoke runs the named program method with the packed map, which holds
                      // columnMap, requestMap and objectList.
                      editAccessList = (StringList) JPO.invoke(context, editAccessProgram, null, editAccessFunction, JPO.packArgs(accessMap), StringList.class);
                  } catch (Exception ex) {
                      // A failing access program is only logged. The column then keeps
                      // editAccessList null, so its cells are not masked by this rule.
                      System.err.println("From UITableIndented.getXML: Problem retrieving Edit Access settings from program: " + editAccessProgram + ", method: "
                              + editAccessFunction);
                  }
              }
          
              // END: Access related check for column
          
              String columnTypeStr = getSetting(columnMap, "Column Type");
              // When set, adminType makes values be localized as admin names, state names or
              // attribute ranges in the admin display branch.
              String adminType = getSetting(columnMap, "Admin Type");
              // Get field type for bus attribute or relationship attribute columns
              String fieldType = getSetting(columnMap, "Field Type");
              // A format of "date" adds date and msValue attributes. A format of "user" shows the
              // person's full name instead of the stored value.
              String exportFormat = getSetting(columnMap, "format");
              String ignoreTimeZone = getSetting(columnMap, "IgnoreTimeZone");
              
              // Together with the overridden icon property, these decide whether icons come from
              // the precomputed per-row icon maps or from type names.
              String typeIconProgram = getSetting(columnMap, "Type Icon Program");
              String typeIconFunction = getSetting(columnMap, "Type Icon Function");
              // Read once per column. A non-empty value enables the icon-map path even when the
              // column sets no icon program or function.
              String overriddenTypeIconProgram = FrameworkProperties.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");
              
              // Empty settings are turned into null so that later checks only need "!= null" to
              // mean "configured".
              String editAccessMask = (String) getSetting(columnMap, "Edit Access Mask");
              // An empty mask therefore means no role check. A comma-separated role list is
              // checked row by row further down.
              if (editAccessMask != null && editAccessMask.length() == 0) {
                  editAccessMask = null;
              }

              // A non-null alternate policy marks the column as an alternate column, which never
              // gets a link.
              String alternatePolicy = (String) getSetting(columnMap, "Alternate Policy expression");
              if (alternatePolicy != null && alternatePolicy.length() == 0) {
                  alternatePolicy = null;
              }

              // The alternate OID expression supplies per-cell object ids for altOID and for the
              // alternate column HTML. It also turns off links.
              String alternateOid = (String) getSetting(columnMap, "Alternate OID expression");
              if (alternateOid != null && alternateOid.length() == 0) {
                  alternateOid = null;
              }

              // The type icon wins: the alternate icon setting is only consulted when showTypeIcon
              // is false.
              boolean showTypeIcon = "true".equalsIgnoreCase((String) getSetting(columnMap, "Show Type Icon"));
              boolean showAlternateIcon = "true".equalsIgnoreCase((String) getSetting(columnMap, "Show Alternate Icon"));
              
              // Set the Dynamic URL Property
              String dynamicURLSetting = (String)getSetting(columnMap, "Dynamic URL");
              // Dynamic URL formatting applies unless the setting is "disable" in any case. A
              // missing setting enables it.
              boolean isDynamicUrl = false;
              // Example: "Disable" gives false, while null or "enable" gives true.
              if(!"disable".equalsIgnoreCase(dynamicURLSetting)) {
                  isDynamicUrl = true;
              }
              
              // Determine whether numeric by retrieving data type (string,
              // numeric, etc) from column settings
              boolean isNumeric = "numeric".equalsIgnoreCase((String) getSetting(columnMap, "Data Type"));
              // flag to indicate whether the column being parsed is the freeze
              // column or not
              boolean isFreezeColumn = false;
              // HashMap.equals compares entries, so the freeze column is recognized by equal
              // content, not by being the same object. This matters because freezePaneColumn came
              // from columns and columnMap from processedColumns.
              if (columnMap.equals(freezePaneColumn)) {
            	isFreezeColumn = true;
              }
  
              // Object and Relationship type columns will have possiblity of an href/target
              String hRef = getHRef(columnMap);

              // 'UOM System Select' and 'UOM Input Select' give the values
              // displayed in As Stored or User Preferred units.
              String userPrefsUOMValue = null;
              // These are set only for businessobject and relationship columns. For other column
              // types they stay null or false.
              String uomSystemSelect = null;
              String uomUserSelect = null;
              String attrTypeExpression = null;
              String expression = null;
              boolean isUomEnabled = false;
              boolean isProgramHTML = false;
              boolean isImage = false;
              boolean isFile = false;
              boolean isBusObject = false;
              boolean isRelationship = false;
              boolean isTextArea = false;
              boolean isAttribute = false;
              boolean tnrExpression = false;
              boolean typeExpression = false;
              // Column types are matched case-sensitively except Image. Types such as "program" or
              // "checkbox" leave all flags false here and are handled by name later.
              if (!columnTypeStr.equals("businessobject") && !columnTypeStr.equals("relationship")) {
                  // programHTMLOutput columns take their values from the program vectors and are
                  // never linked.
                  if (columnTypeStr.equals("programHTMLOutput")) {
                      isProgramHTML = true;
                  } else if (columnTypeStr.equalsIgnoreCase("Image")) {
                      isImage = true;
                  } else if (columnTypeStr.equals("File")) {
                      isFile = true;
                  }
              } else {
                  // Read from the column map itself, not from its settings.
                  String associatedWithUOM = getValue(columnMap, "AssociatedWithUOM");
                  // Business object columns read values from the row's BusinessObjectWithSelect
                  // using the column's select expression.
                  if (columnTypeStr.equals("businessobject")) {
                      isBusObject = true;
                      expression = getBusinessObjectSelect(columnMap);
                      // A TNR (type, name, revision) expression keeps showing its value on rows
                      // without read access. Other columns show the no-access text instead.
                      tnrExpression = UIExpression.isTNRExpression(context, expression);
                      // For type expressions on unreadable rows, values are localized as admin
                      // names in the admin display branch.
                      typeExpression = UIExpression.isTypeExpression(context, expression);
                      // Only business object textarea columns check for a rich text variant of
                      // their attribute.
                      String inputType = getSetting(columnMap, "Input Type");
                      if("textarea".equals(inputType)){
                    	  isTextArea=true;  
                      }
                  } else {
                      // Relationship columns read from the row's relationship data table instead
                      // of the business object.
                      isRelationship = true;
                      // The relationship select is evaluated against the Hashtable returned by
                      // getRelationshipData for each row.
                      expression = getRelationshipSelect(columnMap);
                  }
  
                  // Only attribute fields get the attribute type check that can make a cell
                  // read-only.
                  if ("attribute".equalsIgnoreCase(fieldType)) {
                      isAttribute = true;
                  }
  
                  // UOM display needs all of these: AssociatedWithUOM "true", an attribute field,
                  // an attribute[ select, a non-alphanumeric field, and an expression that is not
                  // itself a UOM select.
                  isUomEnabled = "true".equalsIgnoreCase(associatedWithUOM) && isAttribute
                          && (expression.indexOf("attribute[") != -1) && (!isAlphanumericField(columnMap)) && (!(UOMUtil.isUOMAttributeExpression(expression)));
                  // The user's unit preference and the two UOM selects are read once per column
                  // and reused for each row.
                  if (isUomEnabled) {
                      userPrefsUOMValue = PersonUtil.getUnitOfMeasure(context);
                      uomSystemSelect = (String) getValue(columnMap, "UOM System Select");
                      uomUserSelect = (String) getValue(columnMap, "UOM Input Select");
                  }
                  
                  // Builds the select that reads the attribute's type, used to decide editability.
                  if (isAttribute)
                  {
                      // Extracting the attribute type information
                      int n1 = expression.indexOf("attribute[");
                      // Example: "attribute[Weight].value" gives n1=0, and n2 is the index of the
                      // first "]" after it.
                      if (n1 >= 0) {
                          int n2 = expression.indexOf("]", n1);
                          // Continuing the example, this produces "attribute[Weight].type.name".
                          // An empty result for a row later disables editing of that cell.
                          attrTypeExpression = expression.substring(n1, n2 + 1) + ".type.name";
                      }
                  }
              }
              
              // Clear linkHTML rows
              linkHTML.setLength(0);
              // clear values
              columnElements.clear();
              // Index into the per-column value vectors. It only advances when a row goes through
              // the checkbox, image, file or program branch.
              int iObjCount = 0;
              // Rows form the inner loop; nRowNo also indexes the select lists, the icon maps,
              // existingRows and editAccessList.
              for (int nRowNo = 0; nRowNo < objectList.size(); nRowNo++) {
                  boolean alternateSelectCol = false;
                  // The row map comes from objectList. Entries written into it, such as
                  // RowEditable, stay there for later columns and for the caller.
                  Map rowMap = (Map) objectList.get(nRowNo);
                  String level = (String) getValue(rowMap, "level");
                  String objOid = (String) getValue(rowMap, "id");
                  String styleRows = (String) getValue(rowMap, "styleRows");
                  // A missing objReadAccess counts as readable. Otherwise only the exact string
                  // "TRUE" grants read access.
                  boolean userReadAccess = "TRUE".equals(rowMap.get("objReadAccess") != null ? (String)rowMap.get("objReadAccess") : "TRUE");
                  //If it exists already, don't create (we only want certain columns)
                  //If does not exist yet, create the row and put it in the array for availability on subsequent columns
                  Element rowElem;
                  // Row elements are created or adopted only on the first column pass. Later
                  // passes find them at the same index.
                  if(rowElements.size() > nRowNo)
                  {
                    //exists already, so use the appropriate row
                    rowElem = (Element)rowElements.get(nRowNo);
                  }
                  else
                  {
                    // The caller's rows are matched by position. existingRows must have at least
                    // as many entries as objectList.
                    if( existingRows != null )
                    {
                        // Adopted rows still get the row attributes below, which overwrite any
                        // values of the same name already on them.
                        rowElem = (Element)existingRows.get(nRowNo);
                    }
                    else
                    {
                        // New rows are attached to the rows element in objectList order.
                        rowElem = new Element("r");
                        rowsElem.addContent(rowElem);
                    }
                    // Stored so that later column passes reuse this element instead of creating a
                    // second one.
                    rowElements.add(rowElem);
                    // The row's t attribute carries the current time in milliseconds at creation.
                    rowElem.setAttribute("t", "" +  System.currentTimeMillis());
                    // o, r and d carry the object id, connection id and direction of the row.
                    rowElem.setAttribute("o", (String) getValue(rowMap,"id"));
                    rowElem.setAttribute("r", (String) getValue(rowMap,"id[connection]"));
                    rowElem.setAttribute("d", (String) getValue(rowMap,"direction"));
                    // The id[level] value is written only when present and non-empty.
                    String idl = (String) getValue(rowMap,"id[level]");
                    if (idl != null && idl.length() > 0) {
                        rowElem.setAttribute("id", idl);
                    }
                    // add ids related to pending
                    if ("pending".equals(dataStatus)) {
                        // Pending rows also carry the parent id in p.
                        rowElem.setAttribute("p", (String) getValue(rowMap,"id[parent]"));
                        // pid, level and selection are each written only when non-empty.
                        String selection = (String) getValue(rowMap, "selection");
                        String pid = (String) getValue(rowMap, "pid");
                        if (pid != null && pid.length() > 0) {
                            rowElem.setAttribute("pid", pid);
                        }
                        if (level != null && level.length() > 0) {
                            rowElem.setAttribute("level", level);
                        }
                        if (selection != null && selection.length() > 0) {
                            // Only the first character of the selection is kept. Example: "add"
                            // becomes "a".
                            rowElem.setAttribute("s", selection.substring(0, 1));
                        }
                    }
                  }
                  // Written on every column pass. The value only depends on the row map, so it
                  // matches across passes unless that map changes between columns.
                  if(userReadAccess)
                  {
                    rowElem.setAttribute("ra", "t");
                  }
                  else
                  {
                    // Unreadable rows are flagged with ra="f" and cannot be selected.
                    rowElem.setAttribute("ra", "f");
                    rowElem.setAttribute("disableSelection", "true");
                    // Writing RowEditable into the shared row map makes every later column cell of
                    // this row non-editable through the RowEditable check.
                    rowMap.put("RowEditable", "false");
                  }
                  
                  // For root column settings
                  String rootActionLabel = "";
                  // Root cells are freeze-column cells at level "0", or every freeze-column cell
                  // when the view is not indented.
                  boolean doRootActionPerCell = false;
                  boolean hasRootLabel = false;
                  
                  // For root cells, a configured Root Label replaces the value; without one, empty
                  // values fall back to the root type, name and revision.
                  if(isFreezeColumn && ("0".equals(level) || "false".equalsIgnoreCase(isIndentedView))) {
                      doRootActionPerCell = true;
  
                      // The label and suite are read from freezePaneColumn, which equals columnMap
                      // here.
                      rootActionLabel = (String) getSetting(freezePaneColumn, "Root Label");
                      // A null or empty label leaves hasRootLabel false, so the normal value is
                      // shown and only empty values are replaced.
                      if (rootActionLabel != null && !"".equals(rootActionLabel)) {
                          hasRootLabel = true;
                          // The registered suite selects the string resource file used to
                          // translate the label.
                          String sRSuite = (String) getSetting(freezePaneColumn, "Registered Suite");
                          String registeredSuite = UINavigatorUtil.getStringResourceFileId(sRSuite);
  
                          try {
                              // The label is treated as a resource key and translated into the
                              // request language.
                              rootActionLabel = UINavigatorUtil.getI18nString(rootActionLabel, registeredSuite, languageStr);
                          } catch (Exception ex) {
                              // A translation failure is rethrown as FrameworkException, which the
                              // outer catch prints and rethrows.
                              throw new FrameworkException(ex.toString());
                          }
  
                          // check for any embedded value
                          if (rootActionLabel.indexOf("$<") >= 0) {
                              // Replace Dynamic Substitution
                              String objectId = (String) getValue(rowMap, "id");
                              // With an object id, $< macros are resolved against that object.
                              // Without one, they are resolved with no object.
                              if (objectId != null && objectId.length() > 0) {
                                  // UIExpression.substituteValues evaluates the embedded macros
                                  // against the row's object.
                                  rootActionLabel = UIExpression.substituteValues(context, rootActionLabel, objectId);
                              } else {
                                  // String at root level
                                  rootActionLabel = UIExpression.substituteValues(context, rootActionLabel);
                              }
                          }
  
                          // Final pass through getI18nNoAccessStringValue, which also receives the
                          // request language.
                          rootActionLabel = UIComponent.getI18nNoAccessStringValue(context, rootActionLabel, languageStr);
                      }
                  }
  
                  
                  // Clear html string before adding to it.
                  htmlString.setLength(0);
                  // Both buffers hold text from the previous cell until they are cleared here.
                  displayHtmlString.setLength(0);

                  // msValue is only set for date columns and is written as their msValue
                  // attribute.
                  String msValue = "";
                  // sActualValueList starts as the shared display list, emptied here. Branches
                  // below may rebind it to another list returned by a select call.
                  StringList sActualValueList = sDisplayValueList;
                  // Clearing also empties sDisplayValueList itself, because both names refer to
                  // the same list at this point.
                  sActualValueList.clear();

                  // If an Edit Access Mask is defined in the table settings then
                  // the selectable object values for these roles are retrieved
                  // using the expression "current.access[<RoleName>]".
                  // If one of them is false the cell is not editable.
                  boolean editable = true;
                  // Only program columns fill this map. Its DisplayValue is used as the cell's
                  // display text in the plain value branch.
                  HashMap programValueMap = new HashMap();
                  // RowEditable may have been set by the caller or by the read-access check above.
                  String rowEditable = (String) getValue(rowMap,"RowEditable");

                  // Any non-empty RowEditable other than "show" disables the cell. Example:
                  // "false" or "no" disables it, while "show" goes on to the role mask check.
                  if (rowEditable != null && !"".equals(rowEditable) && !"show".equalsIgnoreCase(rowEditable)) {
                      editable = false;
                  } else if (editAccessMask != null) {
                      // Each comma-separated role is checked in turn. The first role whose access
                      // select returns "false" makes the cell read-only and ends the loop.
                      StringTokenizer st1 = new StringTokenizer(editAccessMask, ",");
                      while (st1.hasMoreTokens()) {
                          // Convert roles comma seperated to
                          // current.access[role1],current.access[role2],...
                          StringBuffer editColMaskSelectExp = new StringBuffer(64);
                          // Example: a mask "Owner, Leader" gives the selects
                          // "current.access[Owner]" and "current.access[Leader]", each token
                          // trimmed.
                          editColMaskSelectExp.append("current.access[");
                          editColMaskSelectExp.append(st1.nextToken().trim());
                          editColMaskSelectExp.append("]");
                          // The access select is evaluated on this row's business object. The
                          // shared sAccessObjList is the list to fill.
                          StringList selectableEditColumnValuesList = getSelectableValues(busObjWSelectList.getElement(nRowNo), rowMap, editColMaskSelectExp.toString(), sAccessObjList);
                          // Only the first returned value is checked. A null result leaves the
                          // cell editable.
                          if (selectableEditColumnValuesList != null && "false".equalsIgnoreCase((String) selectableEditColumnValuesList.get(0))) {
                              editable = false;
                              break;
                          }
                      }
                  }

                  // Stays null when no business object select list was fetched. The select helpers
                  // then get null for this row.
                  BusinessObjectWithSelect busObjectWithSelect = null;

                  if (busObjWSelectList != null) {
                      // Rows and select results share positions, so element nRowNo belongs to this
                      // row.
                      busObjectWithSelect = (BusinessObjectWithSelect) busObjWSelectList.elementAt(nRowNo);
                  }

                  // For unreadable rows, only business object TNR columns keep their value. Every
                  // other column type shows the no-access text and skips its value branch.
                  if (!userReadAccess && !tnrExpression) {
                      // This path does not advance iObjCount, even for checkbox, image, file or
                      // program columns.
                      sActualValueList.add(accessErrorMsg);
                  }
                  // If columnType is object - setup business object selects
                  else if (isBusObject) {
                      // A root label overrides the select value for root cells.
                      if (doRootActionPerCell && hasRootLabel) {
                          sActualValueList.add(rootActionLabel);
                      } else if(isUomEnabled){
                          // The displayed UOM value is the input value in localized unit names,
                          // followed by the converted value in parentheses when one is available.
                          String convertedEEValue = "";
                          // Conversion is shown only when a system select exists and the user
                          // preference is set and is not "As Entered".
                          if(uomSystemSelect.length() > 0 && userPrefsUOMValue != null && !"".equals(userPrefsUOMValue) && !"As Entered".equalsIgnoreCase(userPrefsUOMValue)){
                              convertedEEValue = UOMUtil.convertToI18nUnitName(getSelectableValue(busObjectWithSelect, rowMap, uomSystemSelect),languageStr);
                          }
                          // The input select gives the value with its unit as entered.
                          String inputValue = getSelectableValue(busObjectWithSelect, rowMap, uomUserSelect);
                          if(inputValue != null && inputValue.trim().length() > 0 ){
                          	StringList unitList = FrameworkUtil.split(inputValue," ");
                          	String unitValue = (String)unitList.get(0);
                          	String unitName = (String)unitList.get(1);
                          }
                          // Example: an input "5 X" with a converted value "Y" becomes "5 X (Y)",
                          // after each part's unit name is localized.
                          String uomDisplayValue = UOMUtil.convertToI18nUnitName(inputValue,languageStr);
                          // Without a converted value, only the localized input value is shown.
                          if(convertedEEValue != null && convertedEEValue.length() > 0){
                              uomDisplayValue = uomDisplayValue + " ("+convertedEEValue+")";
                          }
                          // The UOM result is a single value, so the cell has no multi-value
                          // separators.
                          sActualValueList.add(uomDisplayValue);
                      }else if(isTextArea){
                      	// Starts from the plain select and is swapped for a rich text select when
                      	// the object's type has rich text enabled.
                      	String description_RTE_Select = expression; 
                      	// Any failure in the rich text lookup keeps the plain select.
                      	try{
                              // Rich text support is decided per business type, so it is checked
                              // for each row.
                              String businessType = getSelectableValue(busObjectWithSelect, rowMap, "type");
                              // The built-in description uses the description_RTE attribute. Other
                              // attributes go through getRTESelect.
                              if(expression.equals("description")){
                                  if(UIRTEUtil.isRTEEnabled(context, businessType, "description_RTE")){
                                      description_RTE_Select = "attribute[description_RTE].value";
                                      alternateSelectCol = true;
                                  }
                              }else{
                                  // The attribute name is taken from the select expression before
                                  // asking whether its rich text variant is enabled.
                                  if(UIRTEUtil.isRTEEnabled(context, businessType, UOMUtil.getAttrNameFromSelect(expression))){
                                      description_RTE_Select = getRTESelect(context, expression);
                                      alternateSelectCol = true;
                                  }
                              }
                      	}catch(Exception ex){
                      		// keep the regular select
                      	}
                      	// Values come from the rich text select when one applies.
                      	// alternateSelectCol then makes the cell carry rte="true".
                      	sActualValueList = getSelectableValues(busObjectWithSelect, rowMap, description_RTE_Select, sDisplayValueList);
                      	// A null result or an empty first value falls back to the plain select.
                      	if(sActualValueList==null || "".equalsIgnoreCase((String)sActualValueList.get(0))){
                      		//If RTE_select is not applicable or not present for this attribute. we will continue with regular select. 
                      		sActualValueList = getSelectableValues(busObjectWithSelect, rowMap, expression, sDisplayValueList);
                      	}
                      }else{	
                        // A plain select may return several values, which are joined later with
                        // separators.
                        sActualValueList = getSelectableValues(busObjectWithSelect, rowMap, expression, sDisplayValueList);
                      }

                      // The root fallback applies only to root cells without a label whose first
                      // value is empty.
                      if (sActualValueList != null && sActualValueList.size() > 0 && "".equals((String) sActualValueList.firstElement()) && doRootActionPerCell && !hasRootLabel) {
                          // Empty root values are replaced by the root type, name and revision
                          sActualValueList.clear();
                          sActualValueList.add(getRootTypeNameRevision(context, rowMap, languageStr));
                      }
  
                      // Attribute cells become read-only when the attribute type select gives
                      // nothing, for example when the object lacks that attribute.
                      if (isAttribute) {
                          // Reads the attribute type select built once per column for this row's
                          // object.
                          String isactValue = getSelectableValue(busObjectWithSelect, rowMap, attrTypeExpression);
                          if (isactValue == null || "".equals(isactValue.trim())) {
                              editable = false;
                          }
                      }
                  }

                  // If columnType is relationship - setup relationship selects
                  else if (isRelationship) {
                      // Relationship values are read from the connection data of the same row
                      // index.
                      Hashtable relationshipData;
                      // Any failure, such as a null list or no connection for this row, is
                      // absorbed here.
                      try {
                          // getRelationshipData gives the Hashtable that the select helpers read
                          // the column's values from.
                          relationshipData = ((RelationshipWithSelect) relationshipWSelectList.elementAt(nRowNo)).getRelationshipData();
                      } catch (Exception e) {
                          // An empty table makes the selects below return empty values.
                          relationshipData = new Hashtable();
                      }
                      // If reading a single value fails, the catch below reads the value list
                      // instead.
                      try {
                          // The label check is the same as for business object columns, except
                          // that it reads relationship data.
                          if (doRootActionPerCell && hasRootLabel) {
                              sActualValueList.add(rootActionLabel);
                          } else if(isUomEnabled){
                              String convertedEEValue = "";
                              if(uomSystemSelect.length() > 0 && userPrefsUOMValue != null && !"".equals(userPrefsUOMValue) && !"As Entered".equalsIgnoreCase(userPrefsUOMValue)){
                                  convertedEEValue = UOMUtil.convertToI18nUnitName(getSelectableValue(relationshipData, rowMap, uomSystemSelect),languageStr);
                              }
                              String inputValue = getSelectableValue(relationshipData, rowMap, uomUserSelect);
                              if(inputValue != null ){
                              	StringList unitList = FrameworkUtil.split(inputValue," ");
                              	String unitValue = (String)unitList.get(0);
                              	String unitName = (String)unitList.get(1);
                              }
                              String uomDisplayValue = UOMUtil.convertToI18nUnitName(inputValue,languageStr);
                              if(convertedEEValue != null && convertedEEValue.length() > 0){
                                  uomDisplayValue = uomDisplayValue + " ("+convertedEEValue+")";
                              }
                              sActualValueList.add(uomDisplayValue);
                          } else {
                              // The normal path reads one value from the relationship data.
                              sActualValueList.add(getSelectableValue(relationshipData, rowMap, expression));
                          }
                      } catch (Exception e) {
                          // The fallback may return a different list object and replace the shared
                          // one.
                          sActualValueList = getSelectableValues(relationshipData, rowMap, expression);
                      }
                      // The empty root value fallback is handled as for business object columns.
                      if (sActualValueList != null && sActualValueList.size() > 0 && "".equals((String) sActualValueList.firstElement()) && doRootActionPerCell && !hasRootLabel) {
                          // Empty root values are replaced by the root type, name and revision
                          sActualValueList.clear();
                          sActualValueList.add(getRootTypeNameRevision(context, rowMap, languageStr));
                      }
  
                      if (isAttribute) {
                          // Extracting the attribute type informaiton
                          String isactValue = getSelectableValue(relationshipData, rowMap, attrTypeExpression);
                          // In pending mode, a missing attribute type does not block editing.
                          if ((isactValue == null || "".equals(isactValue.trim())) && !"pending".equalsIgnoreCase(dataStatus)) {
                              editable = false;
                          }
                          // For pending mode if the connection to the object is not done
                          // then it will have no connection id saved
                          // So in this case relId value should be null so as not allow to edit.
                          String relId = (String) getValue(rowMap, "id[connection]");
                          // In pending mode, rows may not be connected yet, so a missing
                          // connection id does not block editing here.
                          if ((relId == null || "".equals(relId)) && !"pending".equalsIgnoreCase(dataStatus)) {
                              editable = false;
                          }
                      }
                  }

                  else if (!isProgramHTML && !columnTypeStr.equals("program")) {
                      // If columnType is checkbox
                      if (columnTypeStr.equalsIgnoreCase("checkbox")) {
                          // Checkbox values come from the precomputed vector, at the same counter
                          // position for every row of the column.
                          if (doRootActionPerCell && hasRootLabel) {
                              sActualValueList.add(rootActionLabel);
                          } else if(columnValues_CHECKBOX[nColNo] != null){
                              // iObjCount equals the count of rows that reached a counting branch
                              // before this one in this column.
                              sActualValueList.add((String) columnValues_CHECKBOX[nColNo].get(iObjCount));
                          } else {
                              sActualValueList.add("");
                          }
                          iObjCount++;
                      }
                      // If columnType is image
                      else if (isImage) {
                          // Image cells follow the same pattern, with the extra root fallback when
                          // no vector exists.
                          if (doRootActionPerCell && hasRootLabel) {
                              sActualValueList.add(rootActionLabel);
                          } else if (columnValues_IMAGE[nColNo] != null) {
                              // The vector value is added as delivered, with no further lookup.
                              sActualValueList.add((String) columnValues_IMAGE[nColNo].get(iObjCount));
                          } else if (columnValues_IMAGE[nColNo] == null && doRootActionPerCell && !hasRootLabel) {
                              sActualValueList.add(getRootTypeNameRevision(context, rowMap, languageStr));
                          } else {
                              sActualValueList.add("");
                          }
                          iObjCount++;
                      }
                      // If columnType is File
                      else if (isFile) {
                          if (doRootActionPerCell && hasRootLabel) {
                              sActualValueList.add(rootActionLabel);
                          } else if (columnValues_FILE[nColNo] != null) {
                              sActualValueList.add((String) columnValues_FILE[nColNo].get(iObjCount));
                          } else if (columnValues_FILE[nColNo] == null && doRootActionPerCell && !hasRootLabel) {
                              sActualValueList.add(getRootTypeNameRevision(context, rowMap, languageStr));
                          } else {
                              sActualValueList.add("");
                          }
                          iObjCount++;
                      }
                  }

                  // If column is program or program with output method of HTML
                  else {
                      // Program and programHTMLOutput columns share this branch.
                      if (doRootActionPerCell && hasRootLabel) {
                          sActualValueList.add(rootActionLabel);
                      } else {
                          // Failures reading the vector are handled below. Program columns simply
                          // keep an empty value list.
                          try {
                              // Without a vector for this column, the value list stays empty.
                              if (columnValues_PROGRAM[nColNo] != null) {
                                  // Plain program columns deliver a map with ActualValue and
                                  // DisplayValue.
                                  if (columnTypeStr.equals("program")) {
                                      // a program type of column will pass back a hashmap
                                      // of the display value and the actual value
                                      programValueMap = (HashMap) columnValues_PROGRAM[nColNo].get(iObjCount);
                                      // ActualValue becomes the raw cell value. DisplayValue is
                                      // shown in the plain value branch further down.
                                      sActualValueList.add((String) programValueMap.get("ActualValue"));
                                      // Program textarea columns with "Rich Text Editor" set to
                                      // true are marked as rich text cells.
                                      String inputType = getSetting(columnMap, "Input Type");
                                      if ("textarea".equals(inputType)) {
                                          String richtextEditorRequired = getSetting(columnMap, "Rich Text Editor");
                                          if(richtextEditorRequired != null && "true".equalsIgnoreCase(richtextEditorRequired))
                                            alternateSelectCol = true;
                                      }
                                  } else {
                                      sActualValueList.add((String) columnValues_PROGRAM[nColNo].get(iObjCount));
                                  }
                              }
                          } catch (Exception e) {
                              // When the element is not a String, the cast above fails. For
                              // programHTMLOutput columns the element is then taken as a
                              // StringList of values.
                              if (columnTypeStr.equals("programHTMLOutput")) {
                                  // This rebinds sActualValueList to the list held in the vector,
                                  // not to the shared list.
                                  sActualValueList = (StringList) columnValues_PROGRAM[nColNo].get(iObjCount);
                              }
                          }
                      }
                      // A root cell without a label whose first value is empty or the text "null"
                      // gets the root type, name and revision instead.
                      if (doRootActionPerCell && !hasRootLabel) {
                          String firstValue = "";
                          if (sActualValueList != null && sActualValueList.size() > 0) {
                              firstValue = (String) sActualValueList.firstElement();
                          }
                          if ("".equals(firstValue) || "null".equalsIgnoreCase(firstValue)) {
                              // Empty root values are replaced by the root type, name and revision
                              if (sActualValueList == null) {
                                  // A null list from the HTML program path is replaced by the
                                  // shared list, so the fallback value has somewhere to go.
                                  sActualValueList = sDisplayValueList;
                              }
                              // Clearing removes any empty or "null" entries before the single
                              // root value is added.
                              sActualValueList.clear();
                              // getRootTypeNameRevision builds the replacement text from the row
                              // map and the request language.
                              sActualValueList.add(getRootTypeNameRevision(context, rowMap, languageStr));
                          }
                      }
                      // Counts every program-branch row, including rows that used the root label,
                      // so the counter stays aligned with the vector.
                      iObjCount++;
                  }

                  // Alternate object ids of the cell
                  StringList altOidList = null;
                  // The first alternate OID becomes the cell's altOID when the column has an href.
                  String displayAltOidValue = "";
                  // Only readable rows with an alternate OID expression read alternate ids.
                  // Otherwise altOidList stays null.
                  if (userReadAccess && alternateOid != null) {
                      // Several ids are possible. They are passed to the alternate column HTML
                      // together with the values.
                      altOidList = getSelectableValues(busObjectWithSelect, rowMap, alternateOid, sAltOidValueList);
                      if (altOidList != null) {
                          displayAltOidValue = (String) altOidList.firstElement();
                      }
                  }

                  // Show type icon.
                  boolean showIcon = false;
                  // Icon and type scratch lists are emptied before each cell.
                  sIconList.clear();
                  // sTypeNameList starts as the shared type list but may be rebound by the
                  // alternate type select.
                  StringList sTypeNameList = sdtypeList;
                  // Clearing through this alias empties sdtypeList itself.
                  sTypeNameList.clear();
                  // sdObjList is filled by the alternate status select below.
                  sdObjList.clear();
              
                  // With type icons on, the icon comes either from the precomputed icon maps or
                  // from the row's type.
                  if (showTypeIcon) {
                      // && binds tighter than ||, so this reads (program and function set) or
                      // (overridden program set).
                      if (typeIconProgram.length() > 0 && typeIconFunction.length() > 0 || overriddenTypeIconProgram.length() > 0) {
                          // This Map will contain the Object Id as the key and with the
                          // icon details as the value used for the action program.
                          try {
                              // Each row has a map in the column's icon list, keyed by object id
                              // and giving an icon file name.
                              HashMap columnObjectIconMap = (HashMap) columnValues_ICON[nColNo].get(nRowNo);
                              // A row whose id is missing from its map gets no icon from this
                              // block.
                              if (columnObjectIconMap != null && columnObjectIconMap.containsKey(objOid)) {
                                  // The icon map stores a file name that gets the "images/"
                                  // prefix.
                                  String typeIcon = (String) columnObjectIconMap.get(objOid);
                                  // An empty file name falls back to a type-based icon.
                                  if (typeIcon != null && typeIcon.length() != 0) {
                                      sIconList.addElement("images/" + typeIcon);
                                  } else {
                                      // The row's type is queued for the type icon lookup below.
                                      sTypeNameList.addElement(getSelectableValue(busObjectWithSelect, rowMap, "type"));
                                  }
                              }
                          } catch (Exception e) {
                              // Any error in the icon map lookup is rethrown as FrameworkException
                              // and ends the call.
                              throw new FrameworkException(e);
                          }
                      } else if (busObjWSelectList != null) {
                          // Without an icon program, the type is read only when business object
                          // selects exist.
                          sTypeNameList.addElement(getSelectableValue(busObjectWithSelect, rowMap, "type"));
                      }
                      // showIcon lets the queued type names be turned into icon paths.
                      showIcon = true;
                  } else if (showAlternateIcon) {
                      // The alternate type expression gives the type used for the fallback icon of
                      // each alternate object.
                      String alternateTypeExpression = (String) getSetting(columnMap, "Alternate Type expression");
                      // The same program check as for type icons selects the icon-map path.
                      if (typeIconProgram.length() > 0 && typeIconFunction.length() > 0 || overriddenTypeIconProgram.length() > 0) {
                          // The alternate objects of the cell come from the Alternate OID
                          // expression setting.
                          StringList statusAlternateList = getSelectableValues(busObjectWithSelect, rowMap, (String) getSetting(columnMap, "Alternate OID expression"), sdObjList);
                          // Nothing is shown when no alternate objects are found.
                          if (statusAlternateList != null && statusAlternateList.size() > 0) {
                              // Here the row's icon entry is a nested map: object id to a map of
                              // alternate object id to icon file.
                              HashMap valueIconMap = (HashMap) ((HashMap) columnValues_ICON[nColNo].get(nRowNo)).get(objOid);
                              // Each alternate object with a non-empty icon name adds that icon.
                              // Objects found with an empty name queue their alternate type
                              // instead.
                              for (Iterator itr = statusAlternateList.iterator(); itr.hasNext();) {
                                  String objectID = (String) itr.next();
                                  if (valueIconMap != null && valueIconMap.containsKey(objectID)) {
                                      String value = (String) valueIconMap.get(objectID);
                                      if (value != null && value.length() != 0) {
                                          sIconList.addElement("images/" + value);
                                          continue;
                                      }
                                      sTypeNameList.addElement(getSelectableValue(busObjectWithSelect, rowMap, alternateTypeExpression));
                                  }
                              }
                          }
                      } else {
                          // Without an icon program, the alternate type values are read into the
                          // shared type list.
                          if (alternateTypeExpression != null) {
                              // The returned list replaces sTypeNameList, and its entries are
                              // resolved to icons below.
                              sTypeNameList = getSelectableValues(busObjectWithSelect, rowMap, alternateTypeExpression, sdtypeList);
                          }
                          // showIcon is set only on this path. On the icon-map path above, queued
                          // type names are not turned into icons.
                          showIcon = true;
                      }
                  }
  
                  // Each queued type name is mapped to its configured icon, or to the default
                  // small icon when none is configured.
                  if (showIcon && sTypeNameList != null && sTypeNameList.size() > 0) {
                      for (int i = 0; i < sTypeNameList.size(); i++) {
                          // getTypeIconProperty looks up the icon configured for the type name.
                          String typeIcon = UINavigatorUtil.getTypeIconProperty(context, (String) sTypeNameList.get(i));
                          String iconPath;
                          if (typeIcon != null && typeIcon.length() != 0) {
                              iconPath = "images/" + typeIcon;
                          } else {
                              iconPath = "images/iconSmallDefault.gif";
                          }
                          // Only the first icon path is written to the cell, as attribute i.
                          sIconList.addElement(iconPath);
                      }
                  }
                  // isMultiVal switches the separator between values from ", " to the "0x08 "
                  // token.
                  boolean isMultiVal = false;
                  // A failing or odd setting leaves the default false.
                  try {
                      // The isMultiVal setting is read for each row of the column.
                      String mVal = (String) getSetting(columnMap, "isMultiVal");
                      if (mVal != null && !"".equalsIgnoreCase(mVal)) {
                          // Boolean.valueOf gives true only for "true" in any case. Any other text
                          // gives false.
                          isMultiVal = Boolean.valueOf(mVal);
                      }
                  } catch (Exception ex) {
                      //default
                  }
                  // Loop the StringList and append to the html string.
                  if (doRootActionPerCell && hasRootLabel && sActualValueList != null && sActualValueList.size() > 0) {
                      // A root label is placed in both buffers as the complete cell text, ignoring
                      // any other values.
                      htmlString.setLength(0);
                      htmlString.append((String) sActualValueList.firstElement());
                      displayHtmlString.setLength(0);
                      displayHtmlString.append(htmlString.toString());
                  } else if (sActualValueList != null && sActualValueList.size() > 0 && (adminType != null && !"".equals(adminType))) {
                      // sAdminObjList is rebound by the state lookups below. Its first value is
                      // the policy used to localize state names.
                      StringList sAdminObjList = sdAdminList;
                      sAdminObjList.clear();
                      // Stays empty unless a State column has an alternate policy. A non-empty
                      // value triggers the alternate column HTML below.
                      String alternatePolicySelect = "";
                      // Values are joined in order. Example: "A" and "B" give "A, B", or "A0x08 B"
                      // when isMultiVal is set.
                      for (int nCount = 0; nCount < sActualValueList.size(); nCount++) {
                          String cellValue = (String) sActualValueList.get(nCount);
                          // Null values are skipped without a separator.
                          if (cellValue != null) {
                              // The first value never gets a separator.
                              if (isMultiVal && nCount > 0) {
                                  htmlString.append("0x08 ");
                                  displayHtmlString.append("0x08 ");
                              } else if (nCount > 0) {
                                  htmlString.append(", ");
                                  displayHtmlString.append(", ");
                              }
                              // "#DENIED!" is replaced in the raw value, while the display side
                              // gets the value localized as described below.
                              htmlString.append("#DENIED!".equals(cellValue)?accessErrorMsg:cellValue);
                              // For unreadable rows only type expressions on business object
                              // columns are localized. Other values are shown as is.
                              if (!userReadAccess) {
                                  // Type values are localized as admin names of the column's admin
                                  // type.
                                  if (isBusObject && typeExpression) {
                                      displayHtmlString.append(UINavigatorUtil.getAdminI18NString(adminType, cellValue, languageStr));
                                  } else {
                                      displayHtmlString.append(cellValue);
                                  }
                              } else if (adminType.equals("State")) {
                                  // States are localized against a policy, taken from the
                                  // alternate policy select or else from the object's own policy.
                                  alternatePolicySelect = (String) getSetting(columnMap, "Alternate Policy expression");
                                  // With an alternate policy set, that expression is evaluated on
                                  // the row's object to find the policy.
                                  if ((alternatePolicySelect != null) && (alternatePolicySelect.length() > 0)) {
                                      // The policy is looked up again for each value, and only its
                                      // first result is used.
                                      sAdminObjList = getSelectableValues(busObjectWithSelect, rowMap, alternatePolicySelect, sdAdminList);
                                      displayHtmlString.append(UINavigatorUtil.getStateI18NString((String) sAdminObjList.get(0), cellValue, languageStr));
                                  } else {
                                      // Without an alternate policy, the object's "policy" select
                                      // supplies the policy name.
                                      sAdminObjList = getSelectableValues(busObjectWithSelect, rowMap, "policy", sdAdminList);
                                      displayHtmlString.append(UINavigatorUtil.getStateI18NString((String) sAdminObjList.get(0), cellValue, languageStr));
                                  }
                              } else if (adminType.startsWith("attribute_")) {
                                  // Names starting with "attribute_" are symbolic. PropertyUtil
                                  // resolves them to the real attribute name before the range
                                  // value is localized.
                                  displayHtmlString.append(UINavigatorUtil.getMXI18NString(cellValue, PropertyUtil.getSchemaProperty(context, adminType), languageStr,
                                          "Range"));
                              } else {
                                  displayHtmlString.append(UINavigatorUtil.getAdminI18NString(adminType, cellValue, languageStr));
                              }
                          }
                      }
                      // Alternate policy columns rebuild the display as alternate column HTML, one
                      // entry per comma-separated display value.
                      if (alternatePolicySelect != null && !"".equals(alternatePolicySelect)) {
                          // Example: display "Approved, Review" splits into two entries.
                          StringList statusStrValueList = FrameworkUtil.split(displayHtmlString.toString(), ",");
                          // With no alternate ids, each entry is paired with the row's own object
                          // id, so two entries give [oid, oid].
                          StringList objectIDList = new StringList();
                          for (int nCount = 0; nCount < statusStrValueList.size(); nCount++) {
                              objectIDList.add(objOid);
                          }
                          // Alternate ids read earlier take precedence over the repeated row id.
                          if (altOidList == null || altOidList.size() <= 0) {
                              altOidList = objectIDList;
                          }
                          // The joined display text is replaced by the generated HTML.
                          displayHtmlString.setLength(0);
                          // getAlternateColumnHTML receives the values, icons, ids and policy list
                          // for the column at nColNo.
                          displayHtmlString.append(getAlternateColumnHTML(nColNo, columnMap, statusStrValueList, sIconList, altOidList, sAdminObjList, languageStr));
                      }
                  } else if (sActualValueList != null && sActualValueList.size() > 0) {
                      // Alternate OID columns keep a joined raw value but display generated HTML
                      // per value and id.
                      if (alternateOid != null) {
                          // Unreadable rows only get the no-access text in both buffers.
                          if (!userReadAccess) {
                              htmlString.append(accessErrorMsg);
                              displayHtmlString.append(accessErrorMsg);
                          } else {
                                  // nCount decides whether a separator goes before the next value.
                                  int nCount = 0;
                                  // StringItr walks the list with next() and obj().
                                  StringItr sActualValueListItr = new StringItr(sActualValueList);
                                  while (sActualValueListItr.next()) {
                                      // Separators follow the same rule as in the admin branch.
                                      if (nCount > 0 && isMultiVal) {
                                          htmlString.append("0x08 ");
                                          displayHtmlString.append("0x08 ");
                                      } else {
                                          if (nCount > 0) {
                                              htmlString.append(", ");
                                              displayHtmlString.append(", ");
                                          }
                                      }
                                      nCount++;
                                      String cellValue = sActualValueListItr.obj();
                                      // Values of "#DENIED!" show the no-access text.
                                      htmlString.append("#DENIED!".equals(cellValue)?accessErrorMsg:cellValue);
                                  } // ends while loop
                                  // The display text is rebuilt from the values, not from the
                                  // joined raw string.
                                  displayHtmlString.setLength(0);
                                  // No policy list is passed for these columns.
                                  displayHtmlString.append(getAlternateColumnHTML(nColNo, columnMap, sActualValueList, sIconList, altOidList, null, languageStr));
                          }
                      } else {
                          // Plain columns join their values. The display text equals the raw text
                          // except for program columns.
                          htmlString.setLength(0);
                          // Null values are skipped without adding a separator.
                          for (int ii = 0; ii < sActualValueList.size(); ii++) {
                              String cellValue = (String) sActualValueList.get(ii);
                              if (cellValue != null) {
                                  // Same separator rule as above.
                                  if (isMultiVal && ii > 0) {
                                      htmlString.append("0x08 ");
                                  } else {
                                      if (ii > 0) {
                                          htmlString.append(", ");
                                      }
                                  }
                                  htmlString.append(cellValue);
                              }
                          }
                          // The display buffer is rebuilt from scratch for plain columns.
                          displayHtmlString.setLength(0);
                          // Program columns show DisplayValue from their program map instead of
                          // the joined ActualValue.
                          if(columnTypeStr.equals("program")){
                              if(!userReadAccess){
                                  displayHtmlString.append(accessErrorMsg);
                              }else{
                                  // programValueMap is filled only when the program vector
                                  // existed. Otherwise the lookup on the empty map gives null.
                                  displayHtmlString.append((String)programValueMap.get("DisplayValue"));
                              }
                          }else{
                              displayHtmlString.append(htmlString.toString());
                          }
                      }
                  }
   
                  // One c element per row and column. It is added to the row at once, so column
                  // order is kept.
                  Element elem = new Element("c");
                  // Attaching the cell now places it after the cells of the earlier columns in
                  // this row.
                  rowElem.addContent(elem);
                  
                  // Set RTE if needed
                  if (alternateSelectCol) {   	  
                      // Rich text cells keep their whitespace through xml:space="preserve".
                      elem.setAttribute("rte","true");
                      // Namespace.XML_NAMESPACE qualifies the space attribute with the xml prefix.
                      elem.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
                  }
  
                  // Only the first row's freeze-column cell is marked, and only when the first row
                  // is the root node.
                  if (nRowNo == 0 && isFreezeColumn && isRootNode) {
                      elem.setAttribute("FPRootCol", "true");
                  }
  
                  // Unreadable rows of non-TNR business object columns get the no-access text in
                  // both buffers, and formatting is skipped.
                  if (!userReadAccess && isBusObject && !tnrExpression) {
                      htmlString.setLength(0);
                      displayHtmlString.setLength(0);
                      displayHtmlString.append(accessErrorMsg);
                      htmlString.append(accessErrorMsg);
                  } else {
                      // Date columns keep the raw value in "date" unless IgnoreTimeZone is set. In
                      // that case "date" shows the display text and msValue gets the raw value.
                      if ("date".equals(exportFormat)) {
                          // The raw stored value is written first; the IgnoreTimeZone case below
                          // overwrites it.
                          elem.setAttribute("date", htmlString.toString());
                          // IgnoreTimeZone "true" skips the localized date conversion.
                          if(("true".equalsIgnoreCase(ignoreTimeZone))){
                              // The raw value becomes msValue without conversion.
                              msValue =  htmlString.toString();
                              elem.setAttribute("date", displayHtmlString.toString());
                          } else {
                            // A failed date conversion blanks the display text and msValue but
                            // keeps the raw date attribute.
                            try {
                              // Empty values or the text "null" skip the conversion, so msValue
                              // stays empty.
                              if (htmlString != null && !"".equalsIgnoreCase(htmlString.toString()) && !"null".equalsIgnoreCase(htmlString.toString())) {
                                // getLzDate returns a map with the localized "value" and its
                                // "msValue".
                                HashMap resultMap = (HashMap) getLzDate(context, htmlString.toString(), columnMap, tableControlMap,strLocale);
                                displayHtmlString.setLength(0);
                                displayHtmlString.append((String) resultMap.get("value"));
                                // msValue from the conversion is written to the cell below.
                                msValue = (String) resultMap.get("msValue");
                              }
                            } catch (FrameworkException ex) {
                              // Only FrameworkException is caught here. Other exceptions reach the
                              // outer catch.
                              displayHtmlString.setLength(0);
                              msValue = "";
                            }
                          }
                          // Every date cell gets msValue, possibly empty.
                          elem.setAttribute("msValue", msValue);
                          
                      }
  
                      // Numeric columns with a decimal format have both buffers rewritten to the
                      // formatted number.
                      if (isNumeric) {
                          // UIForm.formDecimalFormat builds the DecimalFormat pattern from the
                          // column map.
                          String formatValue = UIForm.formDecimalFormat(columnMap);
                          // Empty values and missing formats are left unformatted.
                          if (!"".equalsIgnoreCase(htmlString.toString()) && (!"".equalsIgnoreCase(formatValue) && formatValue != null && formatValue != "null")) {
                              // Example: the pattern "#,##0.00" turns "1234.5" into "1,234.50". A
                              // non-numeric value throws NumberFormatException, which ends the
                              // whole call as a FrameworkException.
                              String finalValue = new DecimalFormat(formatValue).format(Double.parseDouble(htmlString.toString()));
                              htmlString.setLength(0);
                              displayHtmlString.setLength(0);
                              htmlString.append(finalValue);
                              displayHtmlString.append(finalValue);
                          }
                      }
                      // User format columns show the full name for the stored user value. The raw
                      // value stays in attribute a.
                      if ("user".equals(exportFormat)) {
                          displayHtmlString.setLength(0);
                          // PersonUtil.getFullName looks up the person named by the raw value.
                          displayHtmlString.append(PersonUtil.getFullName(context, htmlString.toString()));
                      }
                  }
                  // JDOM rejects characters that are not legal in XML with IllegalDataException.
                  try {
                      // Set the attribute value
                      elem.setAttribute("a", htmlString.toString());
  
                  } catch (IllegalDataException ex) {
                      // On rejection, every illegal character is written as a numeric character
                      // reference and legal ones are kept.
                      String invalidSting = htmlString.toString();
                      StringBuffer sb = new StringBuffer();
                      char ch;
                      displayHtmlString.setLength(0);
                      // The characters are checked one by one.
                      for (int ii = 0, len = invalidSting.length(); ii < len; ii++) {
                          ch = invalidSting.charAt(ii);
  
                          // Verifier.isXMLCharacter decides which characters may stay.
                          if (Verifier.isXMLCharacter(ch)) {
                              // Append the character into the output if it is legal
                              sb.append(invalidSting.charAt(ii));
                          } else {
                              // If invalid then write reference to character unicode
                              // instead.  e.g &#31;
                              sb.append("&#").append(Integer.toString(ch)).append(";");
                          }
                      }
                      // The display text is replaced by the escaped text, so any formatting done
                      // above is lost.
                      displayHtmlString.setLength(0);
                      displayHtmlString.append(sb);
                      // The escaped string contains only legal characters, so this second set
                      // succeeds.
                      elem.setAttribute("a", sb.toString());
                  }
  
                  // add edit mask flag if this cell should be disabled
                  if (!editable) {
                      // Cells disabled by RowEditable, the role mask or the attribute type check
                      // get editMask="false".
                      elem.setAttribute("editMask", "false");
                  } else if (editAccessList != null && !(Boolean) editAccessList.get(nRowNo)) {
                      // Otherwise the access program's Boolean for this row decides. The value
                      // must be a Boolean, or the cast throws.
                      elem.setAttribute("editMask", "false");
                  }
  
                  if (sIconList != null && sIconList.size() > 0) {
                      // Only the first icon path is written to the cell.
                      elem.setAttribute("i", (String) sIconList.firstElement());
                  }
  
                  // Setting OID to Cell if Alternate H Ref is defined
                  if ((hRef != null) && (displayAltOidValue != null && !"".equals(displayAltOidValue))) {
                      // altOID is written only for columns with an href and a non-empty first
                      // alternate id.
                      elem.setAttribute("altOID", displayAltOidValue);
                  }

                  // Applies cell and column styles from the precomputed arrays, using the row's
                  // styleRows value and whether the column is numeric.
                  setStyleToCellElement(elem, columnValues_STYLE_CELL, columnValues_STYLE_COLUMN, styleRows, nRowNo, nColNo, isNumeric);

                  // Alternate OID or policy columns never go through the link handling.
                  boolean applyLink = false;
                  
                  // Either alternate setting disables links for the whole column.
                  if(alternateOid != null || alternatePolicy != null) {
                      applyLink = true;
                  }

                  // weather link to be applied
                  boolean doesLinkRequired = true;
                  // The display string is what the rest of this step works on. displayHtmlString
                  // keeps the unformatted text.
                  String displayHtmlStr = displayHtmlString.toString();
                  // column type program HTML, File, Image and alternate columns never get link
                  if(isProgramHTML || isFile || applyLink || isImage)
                  {
                      // Such cells still get an spn fragment below but no iFH flag.
                      doesLinkRequired = false;
                  }

                  // Collapses a doubly escaped ampersand back to one level of escaping before the
                  // URL handling.
                  displayHtmlStr = FrameworkUtil.findAndReplace(displayHtmlStr,"&amp;amp;","&amp;");
                  // Embedded URL formatting needs dynamic URLs enabled globally and in the column,
                  // and a non-empty display text.
                  if (doesLinkRequired && dynamicURLEnabled && isDynamicUrl && displayHtmlString.length() > 0) {
                      // formatEmbeddedURL expands embedded URLs, and &quot; is turned back into
                      // plain quotes.
                      displayHtmlStr = FrameworkUtil.findAndReplace(UINavigatorUtil.formatEmbeddedURL(context, displayHtmlStr, true, languageStr), "&quot;", "\"");
                  }
                  
                  // Display text with no closing or self-closing tags is added directly as text,
                  // with no HTML parsing and no iFH flag.
                  if(doesLinkRequired && !displayHtmlStr.contains("</") && !displayHtmlStr.contains("/>"))
                  {
                    // The text is added as plain content, so any markup characters in it stay as
                    // text.
                    elem.addContent(displayHtmlStr.toString());
                    // Clearing the flag keeps iFH off this cell.
                    doesLinkRequired = false;
                  }
                  else
                  {
                      // Link cells and markup cells are queued for parsing after the row loop;
                      // this matcher tests for mailTo or openDynamicURLWindow links.
                      MxMatcher ruleMatcher = urlPatternRegex.matcher(displayHtmlStr);
                      // A matching link cell gets its HTML wrapped in an mxLink element inside
                      // spn.
                      if(doesLinkRequired && ruleMatcher.find()) {
                          // Do the link afterwards
                          columnElements.add(elem);
                          
                          // Find and Replace & with &amp;
                          // since encoding of ampersand(&) in url is not working in embedded urls
                          String escapedHtmlStr = FrameworkUtil.findAndReplace(displayHtmlStr, "&", "&amp;");
                          
                          // A single value also gets its formatted text added now. The parsed
                          // mxLink content is added after it later.
                          if(sActualValueList != null && sActualValueList.size() == 1)
                          {
                            // The escaped HTML goes between spn and mxLink tags so the later parse
                            // yields an mxLink element.
                            linkHTML.append("<spn><mxLink>" + escapedHtmlStr + "</mxLink></spn>");
                            // formatSymbolicToType receives the unformatted display text and the
                            // request language.
                            elem.addContent(UINavigatorUtil.formatSymbolicToType(context,displayHtmlString.toString(),languageStr));
                          }
                          else
                          {
                            // Several values each have their embedded URLs formatted separately
                            // inside one mxLink.
                            linkHTML.append("<spn><mxLink>");
                            // Append multiple values
                            for(int nCountValue = 0; nCountValue < sActualValueList.size(); nCountValue++)
                            {
                                // Each value is formatted as in the single-value path, with &quot;
                                // restored to quotes.
                                linkHTML.append(FrameworkUtil.findAndReplace(UINavigatorUtil.formatEmbeddedURL(context, (String)sActualValueList.get(nCountValue),true,languageStr),"&quot;", "\""));
                            }
                            // Closes the wrapper opened for the multi-value case.
                            linkHTML.append("</mxLink></spn>");
                          }
                          // Link cells do not get the iFH flag.
                          doesLinkRequired = false;
                      }
                      else
                      {
                          // Columns with an href keep their HTML raw, and their cells get no iFH
                          // flag.
                          if(!UIUtil.isNullOrEmpty(getHRef(columnMap)))
                          {
                            // The href check calls getHRef again instead of reusing hRef.
                            doesLinkRequired = false;
                          }
                          // Appending to link list
                          columnElements.add(elem);
                          // Only cells still flagged are HTML-encoded inside their spn. Other
                          // cells keep their markup so it is parsed into elements.
                          if(doesLinkRequired)
                            linkHTML.append("<spn>"+UIRTEUtil.htmlEncode(context, displayHtmlStr)+"</spn>");
                          else
                            linkHTML.append("<spn>"+displayHtmlStr+"</spn>");
                      }
                  }
                  
                  // iFH stays only on cells that reached the last branch in a column without an
                  // href.
                  if(doesLinkRequired)
                      elem.setAttribute("iFH","true"); // iFH : is form html element

              }
              // Move the parsed link HTML of this column into its cell elements
              if(columnElements.size() > 0)
              {
                // One parsed spn per queued cell, in queue order.
                List allSpans = null;
                // A parse failure of the whole column switches to parsing each cell on its own.
                try
                {
                  // makeWellFormedHTML repairs the joined fragments before the column is parsed as
                  // one document.
                  linkHTML = new StringBuffer(UINavigatorUtil.makeWellFormedHTML(context,linkHTML.toString()));
                  // Wrapping in a root element lets all spn fragments parse as one document. Their
                  // order matches columnElements.
                  allSpans = builder.build(new StringReader("<root>"+linkHTML+"</root>")).getRootElement().getChildren("spn");
                }
                catch(Exception ex){

                  // Parse each cell on its own and keep the text of cells that fail
                  StringList sLink = FrameworkUtil.split(FrameworkUtil.findAndReplace(linkHTML.toString(),"</spn><spn>",String.valueOf((char) intialan)),String.valueOf((char) intialan));
                  // The outer tags are stripped from the ends. Continuing the example, "A" and "B"
                  // remain.
                  if(sLink.size() > 0)
                  {
                    // The first piece loses its opening spn tag.
                    String removedStart = (String)sLink.remove(0);
                    sLink.add(0,FrameworkUtil.findAndReplace(removedStart,"<spn>",""));
                    // The last piece loses its closing spn tag.
                    String removedEnd = FrameworkUtil.findAndReplace((String)sLink.remove((sLink.size()-1)),"</spn>","");
                    sLink.add(sLink.size(),removedEnd);
                  }
                  // Rebuilt so that entry i still belongs to queued cell i.
                  allSpans = new ArrayList();
                  // Each piece is rewrapped in spn and parsed on its own.
                  for(int i = 0; i < sLink.size(); i++){
                    String strTmpLink = (String)sLink.get(i);
                    // Rewrapping gives each piece its own spn root element.
                    strTmpLink = "<spn>"+strTmpLink+"</spn>";
                    // A piece that still fails gets an empty spn placeholder, which keeps later
                    // indexes aligned.
                    try{
                      // The root of each parsed piece is the spn element itself.
                      allSpans.add(builder.build(new StringReader(strTmpLink)).getRootElement());
                    }
                    catch(Exception tmpEx)
                    {
                      // Add spn tag for generic representation
                      allSpans.add(builder.build(new StringReader("<spn/>")).getRootElement());
                      
                      // Original link to be sent back
                      Element tmp = (Element) columnElements.get(i);
                      // The failed piece is decoded and added to its cell as text, and the cell's
                      // iFH flag is removed.
                      tmp.addContent(UIRTEUtil.htmlDecode(context, (String)sLink.get(i)));
                      // Cells holding plain text therefore do not carry iFH.
                      tmp.removeAttribute("iFH");
                    }
                  }
                }
                
                // Moves each parsed spn's children into the matching queued cell.
                for(int i = 0; i < allSpans.size(); i++){
                  // The i-th parsed span belongs to the i-th queued cell.
                  Element tempElement = (Element)allSpans.get(i);
                  // Empty placeholder spans add nothing, so failed cells keep only their decoded
                  // text.
                  Element column = (Element)columnElements.get(i);
                  
                  // The iterator runs over the span's live content list, so removals through it
                  // detach the child.
                  Iterator iter = tempElement.getContent().iterator();
                  
                  // Children are moved one at a time in document order.
                  while (iter.hasNext()){
                      // Children can be elements or text nodes.
                      Object child = iter.next();
                      // JDOM content can have one parent only, so each child is detached from the
                      // parsed span before it is added to the cell.
                      iter.remove();
                      // Elements are added as elements. A failed cast falls back to adding the
                      // child as Text.
                      try{
                        // The cast fails for text nodes, which are handled by the catch.
                        column.addContent((Element)child);
                      } catch(Exception e){
                        // Any child that is neither Element nor Text throws again here, and the
                        // outer catch wraps it.
                        column.addContent((Text)child);
                      }
                  }
                }
              }
          }
          // With existingRows the cells were added to the caller's rows and doc is null.
          return doc;
      } catch (FrameworkException e) {
          // FrameworkException is printed and rethrown unchanged.
          e.printStackTrace();
          // The caller receives the same FrameworkException object.
          throw e;
      } catch (Exception e) {
          // Any other exception, including runtime ones from bad data, is printed and wrapped.
          e.printStackTrace();
          // Callers therefore see FrameworkException for every failure raised inside the try
          // block.
          throw new FrameworkException(e);
      }
  }
  
  }
