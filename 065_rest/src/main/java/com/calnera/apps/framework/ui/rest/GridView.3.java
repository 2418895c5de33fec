package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTable;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIExpression;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableCommon;
import com.calnera.apps.framework.ui.UITableCustom;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {
   private enum GridType {
      SINGLE_ROOT_NODE, MULTI_ROOT_NODE, NONE
   };

   private Context context;

   private ArgMap queryMap;

   private HttpServletRequest request;

   private HashMap<String, Object> programMap;

   private String programClass;

   private String programMethod;

   private String objectId;

   private String expandLevel;

   private GridType gType;

   /**
    * Shared by every instance; setRows copies it before use.
    */
   public static ArrayList basicColumns = new ArrayList();

   private Datacollection rows;

   private Datacollection columnDataForCustTable;

   private boolean isStructuredData;

   private ENXSBTable table;

   private List<ENXSBColumn> columns;

   private Dataobject columnDataForCustTableDO;

   private Map<String, Dataobject> performanceLogsMap;

   private MapList rowsML;

   public void setRows() throws FoundationException {

      long startTime = System.currentTimeMillis();
      // Shallow copy: keys added to inputArgs do not reach programMap, but nested values are
      // shared.
      HashMap inputArgs = (HashMap) programMap.clone();
      MapList ml = new MapList();
      MapList finalMl = null;

      try {
         // The JPO must return a MapList. Any MatrixException becomes a FoundationException with a
         // fixed message.
         finalMl = (MapList) JPO.invoke(context, programClass, new String[0], programMethod, JPO.packArgs(inputArgs),
               MapList.class);
      } catch (MatrixException e1) {
         e1.printStackTrace();
         throw new FoundationException("Error retrieving business object list");
      }
      // A root row is added only for a single-root grid with an objectId. It stands for the
      // right-clicked object.
      if (ENXSBUtil.isNotNullAndNotEmpty(objectId) && GridType.SINGLE_ROOT_NODE.equals(gType)) {
         // Add the right-clicked node as a parent node
         Map<String, String> parent = new HashMap<String, String>();

         String type = null;
         try {
            type = DomainObject.newInstance(context, objectId).getInfo(context, "type");
         } catch (FrameworkException e) {
            e.printStackTrace();
            throw new FoundationException(e);
         }

         setSafeMapValue(parent, "id", objectId);
         setSafeMapValue(parent, "type", type);
         if (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId"))) {
            setSafeMapValue(parent, "level", (String) queryMap.get("level"));
            // When an existing row is expanded, the root takes that row's path so its children
            // continue it.
            setSafeMapValue(parent, "id" + "[" + "level" + "]", (String) queryMap.get("rowId"));
            setSafeMapValue(parent, "rowId", (String) queryMap.get("rowId"));
            // Stored as a Boolean, not a String; the equals(true) test in the loop below depends
            // on that.
            setSafeMapValue(parent, "nodeToBeExpanded", true);

         } else {
            setSafeMapValue(parent, "level", "0");
            setSafeMapValue(parent, "id" + "[" + "level" + "]", "0");
         }
         setSafeMapValue(parent, "hasChildren", finalMl.size() > 0 ? "true" : "false");
         // mark this entry as the root node
         setSafeMapValue(parent, "Root Node", "true");
         // Put first so the loop files it as the level-0 parent before any child looks it up.
         // hasChildren above counts only the JPO rows.
         finalMl.add(0, parent);
      }
      /************
       * 
       * This logic structures the objects received from the JPO call *
       ************/
      Datacollection rows = new Datacollection();
      boolean rootNode = true;
      int rowIndex = 0;
      // Holds the most recent node seen at each level; a later sibling replaces an earlier one.
      Map<Integer, Dataobject> levelNodeMap = new HashMap<Integer, Dataobject>();
      // Entries must arrive depth-first: a node's parent is the most recent earlier node one level
      // above it. For levels 0,1,2,2,1, both level-2 nodes go under the first level-1 node, and
      // the last level-1 node goes under the level-0 node.
      for (Iterator iterator = finalMl.iterator(); iterator.hasNext();) {
         Map<String, Object> object = (Map<String, Object>) iterator.next();
         String objectId = (String) object.get("id");
         // Entries without an id are skipped, and that includes the expandMultiLevelsJPO marker.
         // They do not clear rootNode and do not advance rowIndex.
         if (objectId == null)
            continue;
         String objectType = (String) object.get("type");
         Dataobject dataobject = new Dataobject();
         DataelementMap datelement = getDataelementMap(object);
         String outRelId = (String) object.get("id[connection]");
         if (isStructuredData == true) {
            String relationship = (String) object.get("relationship");
            String direction = (String) object.get("direction");

            String level = (String) object.get("level");
            // A missing level counts as 1. Any other value must be a decimal integer for the
            // conversion below.
            if (ENXSBUtil.isNullOrEmpty(level)) {
               level = "1";
            }

            String rowId = (String) object.get("rowId");
            String isParentTrueOrFalse = (String) object.get("hasChildren");
            // A missing hasChildren means "true". Given values are lowercased.
            setSafeMapValue(object, "hasChildren", isParentTrueOrFalse == null ? "true" : isParentTrueOrFalse.toLowerCase());
            if (gType == GridType.SINGLE_ROOT_NODE) {
               setSafeMapValue(object, "expanded", "true");
            } else {
               setSafeMapValue(object, "expanded", "false");
            }
            dataobject.setRelId(outRelId);
            Integer nodeLevel = new Integer(level);
            Dataobject parentDataobject = new Dataobject();

            // Three ways to file a node. When a row is being expanded (rowId given), the entry
            // flagged nodeToBeExpanded is stored under level 0 whatever its own level, so children
            // that report level 1 find it as parent. Every other node replaces the latest node at
            // its level and takes the latest node one level up as its parent.
            if (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId")) && nodeLevel > 0
                  && !object.containsKey("nodeToBeExpanded")) {
               levelNodeMap.put(nodeLevel, dataobject);
               parentDataobject = levelNodeMap.get(nodeLevel - 1);
            } else if (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId")) && nodeLevel > 0
                  && (object.get("nodeToBeExpanded").equals(true))) {
               // The anchor lands in slot 0, and since it is the first entry it becomes a
               // top-level row.
               levelNodeMap.put(0, dataobject);
               parentDataobject = levelNodeMap.get(0);
            } else {
               levelNodeMap.put(nodeLevel, dataobject);
               parentDataobject = levelNodeMap.get(nodeLevel - 1);
            }

            // Decides nesting versus top-level row. With a single root and no rowId, every level
            // above 0 nests. With a rowId, every entry after the first nests. Otherwise only
            // levels above 1 nest, so level-1 nodes become top rows.
            if ((nodeLevel > 0 && gType.equals(GridType.SINGLE_ROOT_NODE) && ENXSBUtil.isNullOrEmpty((String) queryMap.get("rowId")))
                  || (ENXSBUtil.isNotNullAndNotEmpty((String) queryMap.get("rowId")) && !rootNode)
                  || (nodeLevel > 1 && !rootNode)) {
               String parentNodeLevel = (String) parentDataobject.getDataelements().get("id" + "[" + "level" + "]");
               if (parentNodeLevel == null) {
                  // Parents with no path of their own count as path "0".
                  parentNodeLevel = "0";
               }
               // The path is the parent's path plus the child's 0-based position, read before the
               // add below. A parent at "0,2" that already has 3 children gives "0,2,3".
               String currentNodeLevel = parentNodeLevel + "," + parentDataobject.getChildren().size();
               setSafeMapValue(datelement, "id" + "[" + "level" + "]", currentNodeLevel);
               // An expandLevel of "0" or "all" expands every nested node. A null value becomes
               // "1" and stays in the field for later calls. Otherwise a node is expanded only
               // below that depth: with "2", level-1 nodes are expanded and level-2 nodes are not.
               if (!"0".equals(expandLevel) && !"all".equalsIgnoreCase(expandLevel)) {
                  // Expanding the nodes for configured number of levels
                  if (expandLevel == null) {
                     expandLevel = "1";
                  }
                  if (Integer.parseInt(expandLevel) > nodeLevel) {
                     setSafeMapValue(datelement, "expanded", "true");
                  } else {
                     setSafeMapValue(datelement, "expanded", "false");
                  }
               } else {
                  setSafeMapValue(datelement, "expanded", "true");
               }
               setSafeMapValue(object, "id" + "[" + "level" + "]", currentNodeLevel);
               parentDataobject.getChildren().add(dataobject);
            } else {
               rows.getDataobjects().add(dataobject);
            }
            // Only the first structured entry with an id is treated as the root.
            rootNode = false;
         } else {
            // Unstructured data is added as flat top-level rows
            rows.getDataobjects().add(dataobject);
            // Flat rows get paths "0,0", "0,1", … numbered only over rows that have an id.
            setSafeMapValue(object, "id" + "[" + "level" + "]", "0" + "," + rowIndex);
            rowIndex++;
         }
         dataobject.setId(objectId);
         dataobject.setType(objectType);
         dataobject.setDataelements(datelement);
         // Structured rows already took relId above. Flat rows get it here, with parentOID taken
         // from the request's objectId.
         if (isStructuredData == false && ENXSBUtil.isNotNullAndNotEmpty(outRelId)) {
            dataobject.setRelId(outRelId);
            DataelementMapAdapter.setDataelementValue(dataobject, "parentOID", (String) queryMap.get("objectId"));
         }
         ml.add(object);
      }
      this.rows = rows;
      this.rowsML = ml;
      try {
         String tableName = (String) inputArgs.get("table");
         String selectedTable = (String) inputArgs.get("selectedTable");
         // A non-empty selectedTable always wins over table.
         if (UIUtil.isNullOrEmpty(tableName) && UIUtil.isNotNullAndNotEmpty(selectedTable)) {
            tableName = selectedTable;
         }
         if (UIUtil.isNotNullAndNotEmpty(selectedTable) && UIUtil.isNotNullAndNotEmpty(tableName) && !tableName.equals(selectedTable)) {
            tableName = selectedTable;
         }

         UITableCustom tableCustom = new UITableCustom();
         // All column data below is built from the last-viewed table for selectedTable.
         String tableName1 = tableCustom.getLastViewedTableName(context, selectedTable);
         HashMap table = UITableCustom.getTable(context, tableName1,
               UITableCommon.isUserTable(context, tableName1));
         HashMap tableData = new HashMap();
         MapList expressionVector = new MapList();
         MapList tableDataForExp = (MapList) table.get("columns");
         HashSet currentTableExpressionList = UITableCustom.getCurrentTableExpressionList(tableDataForExp);
         HashMap paramMap = UINavigatorUtil.getRequestParameterMap(request);
         // isGrid is added only when the request comes from neither the toolbar nor edit
         // customization.
         if (ENXSBUtil.isNullOrEmpty((String) paramMap.get("fromToolbar")) && ENXSBUtil.isNullOrEmpty((String) paramMap.get("fromEditCust"))) {
            paramMap.put("isGrid", "true");
         }
         MapList baseAttributes = new UITableCommon().processColumns(context, new HashMap<>(), tableDataForExp, paramMap);
         String freezePaneForCurrentTable = "";
         // Table names containing "~" take their freeze pane from the table properties; all others
         // take it from the request arguments.
         if (tableName1.indexOf("~") > -1) {
            HashMap tableProps = (HashMap) table.get("properties");
            freezePaneForCurrentTable = (String) tableProps.get("customFreezePane");
         } else {
            freezePaneForCurrentTable = (String) inputArgs.get("freezePane");
         }

         int iSplit = new UITableCommon().calculateSplitParameter(UINavigatorUtil.getRequestParameterMap(request), baseAttributes,
               freezePaneForCurrentTable);

         String language = context.getSession().getLanguage();

         HashSet availableColExp = new HashSet();
         HashMap hashMap = new HashMap();
         // With no rows, hashMap stays empty and the lookups below receive nulls.
         if (rowsML != null && rowsML.size() > 0) {
            List list = UITableCustom.getAttributeList(context, rowsML);
            HashSet relList = new HashSet();
            HashSet attributeList = new HashSet();
            HashSet typeList = new HashSet();
            attributeList = (HashSet) list.get(0);
            relList = (HashSet) list.get(1);
            typeList = (HashSet) list.get(2);
            hashMap.put("attributeList", attributeList);
            hashMap.put("relAttributeList", relList);
            hashMap.put("TypeList", typeList);
         }

         HashSet typeList = (HashSet) hashMap.get("TypeList");
         HashSet excludeAttributeList = new HashSet();
         if (typeList != null && typeList.size() > 0) {

            Iterator itr1 = typeList.iterator();
            while (itr1.hasNext()) {

               String type = (String) itr1.next();
               type = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
               StringBuilder sb = new StringBuilder(16);
               sb.append("emxFramework.UITable.Customization");
               sb.append(".");
               sb.append(type);
               sb.append(".SelectExpression.InclusionList");
               String inclusionKey = sb.toString();
               String inclusionList = null;
               // A type without an inclusion property adds no expression columns.
               try {
                  inclusionList = EnoviaResourceBundle.getProperty(context, inclusionKey);
               } catch (Exception ex) {
               }
               if (inclusionList != null) {
                  StringTokenizer inclusionTokens = new StringTokenizer(inclusionList, ",");
                  while (inclusionTokens.hasMoreTokens()) {
                     String expression = inclusionTokens.nextToken().trim();
                     String attName = expression;
                     if (UITableCustom.withInAttributeExclusionList(context, expression)) {
                        continue;
                     } else if (UITableCustom.hiddenAttributeSelectExpression(context, expression)) {
                        continue;
                     } else {
                        // A bare name is wrapped as $<name> for substitution. If substitution
                        // fails, attName keeps the bare name.
                        if (!expression.startsWith("$")) {
                           expression = "$<" + expression + ">";
                        }

                        try {
                           attName = UIExpression.substituteValues(context, expression);
                        } catch (Exception ex) {
                        }

                        // Expressions the current table already shows are not offered again.
                        boolean isDuplicate = UITableCustom.IsColumnExists(context, "BusinessObject", attName, currentTableExpressionList);
                        if (isDuplicate) {
                           continue;
                        } else {
                           availableColExp.add(attName);
                           String str1 = "";
                           // The expression always starts with "$" here, so str1 is the text
                           // between the first "<" and ">": "name" becomes "$<name>" and gives
                           // "name".
                           if (expression.startsWith("$")) {
                              str1 = expression.substring(expression.indexOf("<") + 1, expression.indexOf(">"));
                           } else {
                              str1 = expression;
                           }

                           // Duplicates are detected by str1 across all types, so a name already
                           // taken by an earlier type gets no second column. It is still recorded
                           // in availableColExp.
                           if (excludeAttributeList.contains(str1)) {
                              continue;
                           }
                           excludeAttributeList.add(str1);
                           sb.setLength(0);
                           sb.append("emxFramework.UITable.Customization");
                           sb.append(".");
                           sb.append(type);
                           sb.append(".");
                           sb.append(str1);
                           String labelKey = sb.toString();
                           // Spaces become underscores, so a name "Part Number" on type "Part"
                           // looks up emxFramework.UITable.Customization.Part.Part_Number.
                           labelKey = FrameworkUtil.findAndReplace(labelKey, " ", "_");
                           String com = "expression" + "@" + expression;
                           String resourceFileName = "emxFrameworkStringResource";
                           String label = "";
                           try {
                              label = EnoviaResourceBundle.getProperty(context, resourceFileName, new Locale(language), labelKey);
                           } catch (Exception ex) {
                           }
                           // Escaped so the label can sit in markup. A failed lookup leaves it
                           // empty.
                           label = FrameworkUtil.findAndReplace(label, "<", "&lt;");
                           label = FrameworkUtil.findAndReplace(label, ">", "&gt;");
                           tableData = new HashMap();
                           tableData.put("name", "expression" + "@" + str1);
                           tableData.put("displayLabel", label);
                           tableData.put("label", labelKey);
                           tableData.put("expression", com);
                           tableData.put("width", "default");
                           expressionVector.add(tableData);
                        }
                     }
                  }
               }
            }
         }
         String mode = "New";
         // Mode is "New" only when selectedTable is the last-viewed table and has no "~"; every
         // other case is "Edit".
         if (UIUtil.isNotNullAndNotEmpty(selectedTable) && tableName1.equals(selectedTable) && tableName1.indexOf("~") == -1) {
            mode = "New";
         } else {
            mode = "Edit";
         }
         MapList expressionListMl = expressionVector;
         expressionListMl.addSortKey("displayLabel", "ascending", "String");
         expressionListMl.sort();
         ArrayList tempBasic = new ArrayList();
         // getBasics gets a copy, so changes it makes do not reach the static list shared by every
         // instance.
         tempBasic.addAll(basicColumns);
         try {
            MapList basicAttributeML = getBasics(context, tempBasic, currentTableExpressionList, availableColExp);
            basicAttributeML.addSortKey("label", "ascending", "String");
            basicAttributeML.sort();
            MapList hiddenColList = getHiddenColumns(context, tableName1, mode, queryMap, hashMap);
            hiddenColList.addSortKey("displayLabel", "ascending", "String");
            hiddenColList.sort();
            getAvailableColumnsAttributes(context, currentTableExpressionList, availableColExp, hashMap);
            MapList currentAttributeML = getAvailableColumnsAttributes1(context, currentTableExpressionList, availableColExp, hashMap);
            currentAttributeML.addSortKey("displayLabel", "ascending", "String");
            currentAttributeML.sort();
            // Hidden columns are added after sorting, so they stay at the end instead of being
            // sorted in.
            currentAttributeML.addAll(hiddenColList);
            MapList currentAttributeML1 = currentAttributeML;
            JSONArray currentAttributeML1JsonArr = new JSONArray();
            // Keys must be Strings to go into the JSON object.
            for (int i = 0; i < currentAttributeML1.size(); i++) {
               Map siterowObj = (Map) currentAttributeML1.get(i);
               Set set = siterowObj.entrySet();
               Iterator iterator = set.iterator();
               JSONObject jsonObj = new JSONObject();
               while (iterator.hasNext()) {
                  Map.Entry mentry = (Map.Entry) iterator.next();
                  jsonObj.put((String) mentry.getKey(), mentry.getValue());
               }
               currentAttributeML1JsonArr.put(jsonObj);
            }
            MapList currentTableRelationshipAttrListMl = getRelationshipAttributes(context, currentTableExpressionList, hashMap);
            Boolean isUserTab = UITableCommon.isUserTable(context, tableName1);
            String strLanguage = context.getSession().getLanguage();
            MapList createPropertyTableDataML = (MapList) table.get("columns");
            if (table != null && table.size() > 0) {
               createPropertyTableDataML = (MapList) table.get("columns");
            }
            MapList availableColList = getCurrentTableVisibleColumns(context, mode, queryMap, isUserTab, strLanguage, tableName1,
                  baseAttributes, iSplit);
            JSONArray availableColListJsonArr = new JSONArray();
            for (int i = 0; i < availableColList.size(); i++) {
               Map siterowObj = (Map) availableColList.get(i);
               Set set = siterowObj.entrySet();
               Iterator iterator = set.iterator();
               JSONObject jsonObj = new JSONObject();
               while (iterator.hasNext()) {
                  Map.Entry mentry = (Map.Entry) iterator.next();
                  jsonObj.put((String) mentry.getKey(), mentry.getValue());
               }
               availableColListJsonArr.put(jsonObj);
            }
            HashMap columnMapData = new HashMap();
            columnMapData.put("hiddenColumn", hiddenColList);
            columnMapData.put("expressionList", expressionListMl);
            columnMapData.put("basicList", basicAttributeML);
            columnMapData.put("currenTableAttributeList", currentAttributeML);
            columnMapData.put("currentTableRelationshipAttributeList", currentTableRelationshipAttrListMl);
            columnDataForCustTable = new Datacollection();
            columnDataForCustTableDO = new Dataobject();
            columnDataForCustTableDO.setId("columnDataForCustTableDO");
            // These lists are stored in Map text form, while the current-table and
            // available-column lists below are stored as JSON.
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "hiddenColumn", hiddenColList.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "expressionList", expressionListMl.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "basicList", basicAttributeML.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "iSplit", Integer.toString(iSplit));
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "currenTableAttributeList",
                  currentAttributeML1JsonArr.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "availableColList", availableColListJsonArr.toString());
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "availableColumnMap", columnMapData.toString());
            // tableName is left unset when selectedTable is empty.
            if (UIUtil.isNotNullAndNotEmpty(tableName1) && UIUtil.isNotNullAndNotEmpty(selectedTable)
                  && tableName1.equalsIgnoreCase(selectedTable)) {
               DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "tableName", tableName1);
            } else if (UIUtil.isNotNullAndNotEmpty(selectedTable)) {
               DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "tableName", selectedTable);
            }
            DataelementMapAdapter.setDataelementValue(columnDataForCustTableDO, "LastViewedTable",
                  new UITableCustom().getLastViewedTableName(context, selectedTable));
            columnDataForCustTable.getDataobjects().add(columnDataForCustTableDO);
            // Each call replaces the session copy under this key.
            request.getSession().setAttribute("columnDataForCustTableDOsetRows", columnDataForCustTableDO);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (MatrixException e1) {
         e1.printStackTrace();
      }

      Dataobject ObjectIdPerformanceLog = new Dataobject();
      Dataobject visibleColMapPerformanceLog = new Dataobject();

      ObjectIdPerformanceLog.setId("generateObjectIds");

      // columns must be set before setRows is called.
      DataelementMapAdapter.setDataelementValue(visibleColMapPerformanceLog, "visibleColMap", columns.toString());
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "progClass", programClass);
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "progMethod", programMethod);
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "expandLevel", expandLevel);
      Map expandMap = new HashMap();
      expandMap.put("expandMultiLevelsJPO", "true");
      // The marker map holds only the expandMultiLevelsJPO key and is matched by map equality.
      // When it is found past index 0 it is left out of the row count. A prepended root node is
      // still counted.
      if (finalMl.indexOf(expandMap) > 0) {
         DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "noOfRows", String.valueOf(finalMl.size() - 1));
      } else {
         DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "noOfRows", String.valueOf(finalMl.size()));
      }
      // Measured from the start of setRows, so it includes the row and column work, not only the
      // JPO.
      long elapsedTime = System.currentTimeMillis() - startTime;
      FoundationUtil.debug("Time to run Object IDs JPO = " + elapsedTime);
      DataelementMapAdapter.setDataelementValue(ObjectIdPerformanceLog, "time", String.valueOf(elapsedTime));
      performanceLogsMap.put("generateObjectIds", ObjectIdPerformanceLog);
      request.getSession().setAttribute("generateObjectIds", ObjectIdPerformanceLog);
   }

}
