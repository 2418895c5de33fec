/*
 * Builds two parallel JSON arrays for a search result table: the index aliases of its columns and
 * their localized display labels. The constructor first fills a map from basic column names to
 * aliases, then walks the table's columns from the UI cache, keeping only those that pass the
 * per-column access check. After that it appends any extra columns named in the comma-separated
 * inclusion list. Every branch that adds an alias adds its label in the same step, so a column's
 * alias and label share an index, and the two getters build the arrays from the builders.
 */
package com.calnera.enovia.bps.search;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SearchNextGenTableConfig {

    /**
     * Holds the aliases; each entry has its display label at the same index in columnsDispVals.
     */
    private JsonArrayBuilder columns        = Json.createArrayBuilder();
    private JsonArrayBuilder columnsDispVals= Json.createArrayBuilder();
    /**
     * Keys are upper case and lookups upper-case the column name, so the match ignores case;
     * several names share one alias, e.g. CREATEDDATE, CREATIONDATE and DATE all map to
     * ds6w:created.
     */
    private HashMap<String, String> basicColumns = new HashMap<String, String>();
    protected final static String   LANG_RESOURCE_FILE         =
            "emxFrameworkStringResource";
    protected final static String   FTS_RES_KEY_PREFIX         =
                                                               "emxFramework.FullTextSearch.";
    
    /**
     * Constructor.
     * 
     * @param context
     *            The context for the request
     * @param jpoParam
     *            Map of program parameters.
     */
    @SuppressWarnings({})
    public SearchNextGenTableConfig(Context context, Map jpoParam) throws MatrixException {
        // The basic map must be filled before the columns are read, otherwise every column would
        // take the index-config branch and names like OWNER would get no alias.
        setBasicColumns();
        setColumns(context, jpoParam);
    }
    
    
    /**
     * Sets the basic column in hashmap.
     * 
     */
    private void setBasicColumns() {
        basicColumns.put("OWNER", "ds6w:responsible");
        basicColumns.put("POLICY", "ds6w:policy");
        basicColumns.put("REVISION", "ds6wg:revision");
        basicColumns.put("CURRENT", "ds6w:status");
        basicColumns.put("ORIGINATED", "ds6w:created");
        basicColumns.put("MODIFIED", "ds6w:modified");
        basicColumns.put("RESERVEDBY", "ds6w:reservedBy");
        basicColumns.put("TYPE", "ds6w:type");
        basicColumns.put("NAME", "ds6w:identifier");
        basicColumns.put("CREATEDDATE", "ds6w:created");
        basicColumns.put("CREATIONDATE", "ds6w:created");
        basicColumns.put("MODIFIEDDATE", "ds6w:modified");
        basicColumns.put("CREATOR", "ds6w:responsible");
        basicColumns.put("DATE", "ds6w:created");
    } 
    
    /**
     * Sets the Coulmns in jsonarraybuilder.
     * 
     * @param context, jpoParam
     */
    private void setColumns(Context  context, Map jpoParam)
      throws MatrixException {
        String strTableName= (String)jpoParam.get("table");
        HashMap tableData = UICache.getTable(context, strTableName);
          DataModelConfig dataModelConfig = (DataModelConfig)Config.getInstance(context,
                  Config.ConfigType.DataModelConfig);
          MapList tableColumns = (MapList) tableData.get("columns");
          // Columns are visited in table order, so the output arrays follow the table definition.
          for (Iterator i = tableColumns.iterator(); i.hasNext();) {
            HashMap colMap = (HashMap)i.next();
            HashMap colSettings = (HashMap)colMap.get("settings");
            // A column that fails the access check adds nothing to either array.
            boolean accessCheck = UINavigatorUtil.checkAccessForSettings(context,
                                                         PersonUtil.getPersonObject(context),
                                                         (HashMap)jpoParam,
                                                         colSettings);

            
            if (accessCheck) {
            String colName    = (String)colMap.get("name");
            // For example, a column named "owner" upper-cases to OWNER and yields
            // ds6w:responsible, with its label resolved from the registered suite's string
            // resource file using the column's label as the key.
            if(basicColumns.containsKey(colName.toUpperCase())){
                columns.add(basicColumns.get(colName.toUpperCase()));
              //to get column name from properties file
              String ColNameTmp = (String)colMap.get("label");
              String strSuiteKey = UIComponent.getSetting(colMap, "Registered Suite");
              String strPropFile = UINavigatorUtil.getStringResourceFileId(context, strSuiteKey);
              
              String columnValue = EnoviaResourceBundle.getProperty(context, strPropFile, context
                      .getSession().getLocale(), ColNameTmp);
              columnsDispVals.add(columnValue);
                
            }else{
                // Any other column is looked up by its name as it stands in the index
                // configuration, and only a field with a non-null "sixw" attribute is added.
                Field field = dataModelConfig.indexedBOField(colName);
                if (field != null) {
                    if(field.getAttributes().containsKey("sixw") && field.getAttributes().get("sixw") !=null ){
                        columns.add(String.valueOf(field.getAttributes().get("sixw")));
                      String ColNameTmp = (String)colMap.get("label");
                      String strSuiteKey = UIComponent.getSetting(colMap, "Registered Suite");
                      String strPropFile = UINavigatorUtil.getStringResourceFileId(context, strSuiteKey);
                      
                      String columnValue = EnoviaResourceBundle.getProperty(context, strPropFile, context
                              .getSession().getLocale(), ColNameTmp);
                      columnsDispVals.add(columnValue);
                    }
                }
            }
          }
        }
           // Inclusion entries skip the access check and the basic map; they are matched only
           // through the index configuration.
           String tableInclusionList = (String)jpoParam.get("tableInclusionList");
          if (UIUtil.isNotNullAndNotEmpty(tableInclusionList)) {
              // Entries are not trimmed, so in "a, b" the second name is looked up with its
              // leading space.
              String includeColList[] = tableInclusionList.split(",");
              for (int i = 0; i < includeColList.length; i++) {
                  String colName = includeColList[i];
                  Field field = dataModelConfig.indexedBOField(colName);
                  if (field != null) {
                      if(field.getAttributes().containsKey("sixw") && field.getAttributes().get("sixw") !=null ){
                          columns.add(String.valueOf(field.getAttributes().get("sixw")));
                          // The label key is the prefix plus the raw name, e.g. "Weight" gives
                          // emxFramework.FullTextSearch.Weight, read from the framework resource
                          // file rather than a suite file.
                          String strlabelKey = FTS_RES_KEY_PREFIX+colName;
                          String columnValue = EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, context
                                  .getSession().getLocale(), strlabelKey);
                          columnsDispVals.add(columnValue);
                      }

                  }
                  }
          }
      }
    
    /**
     * Gets the coulmns for table configuratins.
     * 
     * @return JsonArray
     */
    public JsonArray getCoulmns() {
        return columns.build();
    }
    
    /**
     * Gets the coulmns display for table configuratins.
     * 
     * @return JsonArray
     */
    public JsonArray getCoulmnsDispVals() {
        return columnsDispVals.build();
    }
}
