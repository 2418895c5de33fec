/*
 * Builds a cached description of a table from the text that the print-table command produces.
 * loadTable runs either the system print used by populateCache or the full print, and parseTable
 * turns the text into a map. In that map, the columns list holds one map per # block with its
 * label, expressions, UOM data, settings and roles. In full mode, a custom width found while
 * parsing is also copied to each column's Width setting. The map also records the table name and a
 * load time.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.framework.ui.UIExpression;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class TableCache implements EntityDescriptor<Map<String, Object>> {
    private static final String ALT = "alt";
    private static final String BUSINESSOBJECT = "businessobject";
    private static final String SET = "set";
    private static final String COLUMNS = "columns";
    private static final String DESCRIPTION = "description";
    private static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";
    private static final String EXPRESSION_RELATIONSHIP = "expression_relationship";
    private static final String HREF = "href";
    private static final String LABEL = "label";
    private static final String NAME = "name";
    private static final String ORDER = "order";
    private static final String PROGRAM = "program";
    private static final String PROPERTY = "property";
    private static final String PROPERTIES = "properties";
    private static final String RANGE = "range";
    private static final String RELATIONSHIP = "relationship";
    private static final String ROLES = "roles";
    private static final String SCALE = "scale";
    private static final String SETTING = "setting";
    private static final String SETTINGS = "settings";
    private static final String SORTTYPE = "sorttype";
    private static final String HIDDEN = "hidden";
    private static final String USER = "user";
    private static final String TIMESTAMP = "timestamp";
    private static final String SIZE = "size";
    /**
     * Setting key where parseTable keeps a column size other than 0, 1 or 1.0.
     */
    private static final String CUSTOMWIDTH = "customWidth";
    private static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";
    private static final String DB_UNIT = "DB Unit";
    private static final String UOM_UNIT_LIST = "DB UnitList";
    /**
     * Setting key that loadTable fills from customWidth, only for full prints.
     */
    private static final String WIDTH = "Width";

    /**
     * Static, so loadTable can call it without an instance. Column, settings and roles persist
     * across lines and are attached when a # line or the end of input closes the column. An
     * exception ends the loop, but the columns gathered so far are still returned.
     */
    private static Map<String, Object> parseTable(Context context, String output) {

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> properties = new HashMap<String, String>();
        Map<String, String> settings = new HashMap<String, String>();
        Map<String, Object> column = null;
        MapList columns = new MapList();
        StringList roles = new StringList();

        BufferedReader reader = new BufferedReader(new StringReader(output));
        String line;

        try {
            String keyword;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The keyword is the trimmed text after the first space, or empty when there is
                // none.
                int index = line.indexOf(' ');
                keyword = "";
                if (index != -1 && (line.length() > index + 1)) {
                    keyword = line.substring(index + 1).trim();
                }

                if (line.startsWith(DESCRIPTION)) {
                    map.put(DESCRIPTION, keyword);
                } else if (line.startsWith(PROPERTY)) {
                    StringList parts = UITypeUtil.parseNameAndValue(keyword);
                    if (parts.size() == 2) {
                        properties.put((String) parts.elementAt(0), (String) parts.elementAt(1));
                    }
                } else if (line.startsWith("#")) {
                    if (column != null) {
                        if (settings.size() > 0) {
                            column.put(SETTINGS, settings);
                            settings = new HashMap<String, String>();
                        }
                        if (roles.size() > 0) {
                            column.put(ROLES, roles);
                            roles = new StringList();
                        }
                        columns.add(column);
                    }
                    column = new HashMap<String, Object>();

                } else if (line.startsWith(LABEL)) {
                    // These branches write into column, which exists only after a # line. Before
                    // that the write throws, and the outer catch ends parsing.
                    column.put(LABEL, keyword);
                } else if (line.startsWith(NAME)) {
                    column.put(NAME, keyword);
                } else if (line.startsWith(HREF)) {
                    column.put(HREF, keyword);
                } else if (line.startsWith(ALT)) {
                    column.put(ALT, keyword);
                } else if (line.startsWith(ORDER)) {
                    column.put(ORDER, keyword);
                } else if (line.startsWith(RANGE)) {
                    column.put(RANGE, keyword);
                } else if (line.startsWith(PROGRAM)) {
                    column.put(PROGRAM, keyword);
                } else if (line.startsWith(SCALE)) {
                    column.put(SCALE, keyword);
                } else if (line.startsWith(SORTTYPE)) {
                    column.put(SORTTYPE, keyword);
                } else if (line.startsWith(HIDDEN)) {
                    column.put(HIDDEN, keyword);
                } else if (line.startsWith(SIZE)) {
                    // The width is the text before the first space of the value, so "size 150 20"
                    // gives "150". A value without a space makes substring throw and ends parsing.
                    // Widths 0, 1 and 1.0 are not recorded, and any other goes into the column's
                    // settings as customWidth.
                    String size = keyword.substring(0, keyword.indexOf(' '));
                    if (!"0".equals(size) && !"1.0".equals(size) && !"1".equals(size)) {
                        settings.put(CUSTOMWIDTH, size);
                    }
                } else if (line.startsWith(BUSINESSOBJECT) || line.equals(SET)) {
                    try {
                        keyword = UIExpression.substituteValues(context, keyword);
                    } catch (Exception e) {}
                    String selectParamAttr = "";
                    // For attribute selects, the column gets AssociatedWithUOM as the string true
                    // or false. Dimensioned attributes also get their DB unit and list of units.
                    // If substitution failed, the raw expression is what gets checked and stored.
                    if (UOMUtil.isAttributeExpression(keyword)) {
                        selectParamAttr = UOMUtil.getAttrNameFromSelect(keyword);
                        if (UOMUtil.isAssociatedWithDimension(context, selectParamAttr)) {
                            StringList uomUnitList = UOMUtil.getDimensionUnits(context, selectParamAttr);
                            String DBUnit = UOMUtil.getDBunit(context, selectParamAttr);
                            column.put(UOM_ASSOCIATEDWITHUOM, "true");
                            column.put(DB_UNIT, DBUnit);
                            column.put(UOM_UNIT_LIST, uomUnitList);
                        } else {
                            column.put(UOM_ASSOCIATEDWITHUOM, "false");
                        }
                    }
                    column.put(EXPRESSION_BUSINESSOBJECT, keyword);
                } else if (line.startsWith(RELATIONSHIP)) {
                    try {
                        keyword = UIExpression.substituteValues(context, keyword);
                    } catch (Exception e) {}
                    String selectParamAttr = "";
                    if (UOMUtil.isAttributeExpression(keyword)) {
                        selectParamAttr = UOMUtil.getAttrNameFromSelect(keyword);
                        if (UOMUtil.isAssociatedWithDimension(context, selectParamAttr)) {
                            StringList uomUnitList = UOMUtil.getDimensionUnits(context, selectParamAttr);
                            String DBUnit = UOMUtil.getDBunit(context, selectParamAttr);
                            column.put(UOM_ASSOCIATEDWITHUOM, "true");
                            column.put(DB_UNIT, DBUnit);
                            column.put(UOM_UNIT_LIST, uomUnitList);
                        } else {
                            column.put(UOM_ASSOCIATEDWITHUOM, "false");
                        }
                    }
                    column.put(EXPRESSION_RELATIONSHIP, keyword);
                } else if (line.startsWith(USER)) {
                    // Adds the user's child users first and then the user itself to the column's
                    // roles. Empty values are skipped.
                    if (keyword.length() > 0) {
                        StringList childUsers = PersonUtil.getChildrenUser(context, keyword);
                        if (childUsers != null && childUsers.size() > 0) {
                            roles.addAll(childUsers);
                        }
                        roles.addElement(keyword);
                    }
                } else if (line.startsWith(SETTING)) {
                    // Setting values are stored as parseNameAndValue returns them, with no
                    // separate substitution step here.
                    StringList parts = UITypeUtil.parseNameAndValue(context, keyword);
                    if (parts.size() == 2) {
                        settings.put((String) parts.elementAt(0), (String) parts.elementAt(1));
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The last column has no following # line, so it is closed here.
        if (column != null) {
            if (settings.size() > 0) {
                column.put(SETTINGS, settings);
            }

            if (roles.size() > 0) {
                column.put(ROLES, roles);
            }

            columns.add(column);
        }

        if (properties.size() > 0) {
            map.put(PROPERTIES, properties);
        }

        if (columns.size() > 0) {
            map.put(COLUMNS, columns);
        }

        return map;
    }

    @Override
    public void populateCache(Context context, Cache<Map<String, Object>> cacheData, String... node) throws FrameworkException {
        // Uses the system print. Whatever loadTable returns, including an empty map, is cached
        // under the node.
        String name = node[0];
        cacheData.put(loadTable(context, name, false), node);
    }

    /**
     * Public, so it can be called outside the cache with either print mode. A FrameworkException
     * from the query is printed and swallowed, and the caller then gets an empty map rather than
     * an error.
     */
    public static Map<String, Object> loadTable(Context context, String name, boolean isFullTable) {

        String output = "";
        Map<String, Object> map = new HashMap<String, Object>();
        try {

            if (isFullTable) {
                output = MqlUtil.mqlCommand(context, "print table $1", new String[] {
                     name
                });
            } else {
                output = MqlUtil.mqlCommand(context, "print table $1 system", new String[] {
                     name
                });
            }

            if (output != null && output.length() > 0) {
                map = parseTable(context, output);
                map.put(NAME, name);
                map.put(TIMESTAMP, new Date());

                if (isFullTable) {
                    // copy a custom column width into the Width setting
                    MapList columns = (MapList) map.get(COLUMNS);
                    // Columns without settings have no customWidth and are skipped. The check
                    // repeats the 0 and 1.0 exclusions made while parsing and also skips an empty
                    // value, so customWidth 150 becomes Width 150.
                    if (columns != null) {
                        for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
                            HashMap columnInfo = (HashMap) iterator.next();
                            HashMap configInfo = (HashMap) columnInfo.get(SETTINGS);
                            if (configInfo == null) {
                                continue;
                            }
                            String size = (String) configInfo.get(CUSTOMWIDTH);
                            if (size != null && !"".equals(size) && !"1.0".equals(size) && !"0".equals(size)) {
                                configInfo.put(WIDTH, size);
                            }
                        }
                    }
                }
            }

        } catch (FrameworkException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public boolean isFullCache() {
        // Returns false unconditionally. Entries are built one node per populateCache call.
        return false;
    }
}
