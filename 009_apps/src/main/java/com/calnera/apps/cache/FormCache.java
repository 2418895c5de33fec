/*
 * Builds a cached description of a web form from the text that the print-form command produces.
 * populateCache first checks the form's web flag, then prints the form and hands the text to
 * parseForm. parseForm walks the text line by line and groups settings, roles, expressions and UOM
 * data under each field# block. The result is a map holding the description, the properties, an
 * ordered list of field maps, the form name and a load time, stored under the node key.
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
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class FormCache implements EntityDescriptor<Map<String, Object>> {
    private static final String ALT = "alt";
    private static final String BUSINESSOBJECT = "businessobject";
    private static final String DESCRIPTION = "description";
    private static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";
    private static final String EXPRESSION_RELATIONSHIP = "expression_relationship";
    private static final String FIELDS = "fields";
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
    private static final String USER = "user";
    private static final String TIMESTAMP = "timestamp";
    private static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";
    private static final String DB_UNIT = "DB Unit";
    private static final String UOM_UNIT_LIST = "DB UnitList";
    /**
     * Name of the one setting whose value is stored without expression substitution.
     */
    private static final String SETTING_URL = "Url";

    /**
     * Parses printed form text into a map. The current field, its settings and its roles persist
     * across lines and are attached to the field only when the next field# line or the end of
     * input closes it. An exception inside the loop is printed and ends parsing, but the fields
     * gathered so far are still closed and returned.
     */
    private Map<String, Object> parseForm(Context context, String output) {

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> properties = new HashMap<String, String>();
        Map<String, String> settings = new HashMap<String, String>();
        Map<String, Object> field = null;
        MapList fields = new MapList();
        StringList roles = new StringList();
        String selectExpression = "";
        // Counts only unnamed fields, so the first field without a name becomes unnamed1 and the
        // next unnamed2, wherever they sit in the list.
        int counter = 1;

        BufferedReader reader = new BufferedReader(new StringReader(output));
        String line;

        try {
            String keyword;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The keyword is the trimmed text after the first space, so "label Part Name"
                // gives "Part Name". A line with no space, or nothing after it, gives an empty
                // keyword.
                int index = line.indexOf(' ');
                keyword = "";
                if (index != -1 && (line.length() > index + 1)) {
                    keyword = line.substring(index+1).trim();
                }

                // Branches are tried in order with startsWith, so the first matching prefix wins.
                // Keys such as name and label match only at the start of the trimmed line.
                if (line.startsWith(DESCRIPTION)) {
                    map.put(DESCRIPTION, keyword);
                } else if (line.startsWith(PROPERTY)) {
                    StringList parts = UITypeUtil.parseNameAndValue( keyword);
                    if (parts.size() == 2) {
                        properties.put((String) parts.elementAt(0), (String) parts.elementAt(1));
                    }
                } else if (line.startsWith("field#")) {
                    // A field# line closes the previous field and opens a new one. The select
                    // expression is cleared so that a field without select text does not inherit
                    // the previous field's expression.
                    selectExpression = "";
                    if (field != null) {
                        // Settings and roles are handed to the field and then replaced, not
                        // cleared, because the field keeps the old objects. Any seen before the
                        // first field# line are not flushed here, so they end up on the first
                        // field.
                        if (settings.size() > 0) {
                            field.put(SETTINGS, settings);
                            settings = new HashMap<String, String>();
                        }
                        if (roles.size() > 0) {
                            field.put(ROLES, roles);
                            roles = new StringList();
                        }
                        // fields without a name get a generated one
                        String name = (String) field.get(NAME);
                        if (name == null || name.length() == 0) {
                            field.put(NAME, "unnamed" + counter);
                            counter = counter + 1;
                        }
                        fields.add(field);
                    }
                    field = new HashMap<String, Object>();
                   
                    // Only text after "select " on the field# line becomes the expression. If
                    // substitution throws, the raw text is kept.
                    int idx = line.indexOf("select ");
                    if (idx > 0) {
                        keyword = line.substring(idx + "select ".length());
                        try {
                            keyword = UIExpression.substituteValues(context, keyword);
                            
                        } catch (Exception e) {}
                        selectExpression = keyword;
                    }
                } else if (line.startsWith("expressiontype")) {

                    // The expression type picks the key for the select expression. businessobject
                    // also needs a non-empty expression other than the text null, while
                    // relationship stores the expression whenever it matches, even if it is empty.
                    if (((keyword != null) && (!"null".equals(keyword)) && (!"".equals(keyword))) && (((selectExpression != null) && (!"null".equals(selectExpression)) && (!"".equals(selectExpression))) && keyword.equalsIgnoreCase(BUSINESSOBJECT))) {
                        field.put(EXPRESSION_BUSINESSOBJECT, selectExpression);
                    } else {
                        if ((keyword != null) && (selectExpression != null) && (keyword.equalsIgnoreCase(RELATIONSHIP))) {
                            field.put(EXPRESSION_RELATIONSHIP, selectExpression);
                        }
                    }

                    // When the select names an attribute that exists, the field also gets UOM
                    // data: whether the attribute has a dimension (as a string), its system unit
                    // and its list of units.
                    String selectParamAttr = "";
                    if ((keyword != null) && (selectExpression != null)) {
                        selectParamAttr = UOMUtil.getAttrNameFromSelect(selectExpression);
                        if (!"".equals(selectParamAttr)) {
                            if (UITypeUtil.isAttrExists(context, selectParamAttr)) {
                                field.put(UOM_ASSOCIATEDWITHUOM, UOMUtil.isAssociatedWithDimension(context, selectParamAttr) + "");
                                field.put(DB_UNIT, UOMUtil.getSystemunit(context, null, selectParamAttr, null));
                                field.put(UOM_UNIT_LIST, UOMUtil.getDimensionUnits(context, selectParamAttr));
                            }
                        }
                    }
                } else if (line.startsWith(LABEL)) {
                    // These per-field branches write into field, which is set only once a field#
                    // line has been read. A write before that throws, and the outer catch ends
                    // parsing.
                    field.put(LABEL, keyword);
                } else if (line.startsWith(NAME)) {
                    field.put(NAME, keyword);
                } else if (line.startsWith(HREF)) {
                    field.put(HREF, keyword);
                } else if (line.startsWith(ALT)) {
                    field.put(ALT, keyword);
                } else if (line.startsWith(ORDER)) {
                    field.put(ORDER, keyword);
                } else if (line.startsWith(RANGE)) {
                    field.put(RANGE, keyword);
                } else if (line.startsWith(PROGRAM)) {
                    field.put(PROGRAM, keyword);
                } else if (line.startsWith(SCALE)) {
                    field.put(SCALE, keyword);
                } else if (line.startsWith(BUSINESSOBJECT)) {
                    field.put(EXPRESSION_BUSINESSOBJECT, keyword);
                } else if (line.startsWith(RELATIONSHIP)) {
                    field.put(EXPRESSION_RELATIONSHIP, keyword);
                } else if (line.startsWith(USER)) {
                    // Adds the user's child users first and then the user itself to the current
                    // field's roles. Empty values are skipped.
                    if (keyword.length() > 0) {
                        StringList childUsers = PersonUtil.getChildrenUser(context, keyword);
                        if (childUsers != null && childUsers.size() > 0) {
                            roles.addAll(childUsers);
                        }
                        roles.addElement(keyword);
                    }
                } else if (line.startsWith(SETTING)) {
                    StringList parts = UITypeUtil.parseNameAndValue(keyword);
                    if (parts.size() == 2) {
                        String name = (String) parts.elementAt(0);
                        String value = (String) parts.elementAt(1);
                        // Every setting value except Url goes through expression substitution. If
                        // substitution fails, the unsubstituted value is stored.
                        if(!SETTING_URL.equals(name.trim())){
                            try {
                                value = UIExpression.substituteValues(context, value);
                            } catch (Exception e) {}                            
                        }
                        settings.put(name, value);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The last field has no following field# line, so it is closed here with the same steps as
        // in the loop.
        if (field != null) {
            if (settings.size() > 0) {
                field.put(SETTINGS, settings);
            }

            if (roles.size() > 0) {
                field.put(ROLES, roles);
            }
            String name = (String) field.get(NAME);
            if (name == null || name.length() == 0) {
                field.put(NAME, "unnamed" + counter);
                counter = counter + 1;
            }

            fields.add(field);
        }

        // The properties and fields keys appear only when non-empty, so readers of the map must
        // allow for them being absent.
        if (properties.size() > 0) {
            map.put(PROPERTIES, properties);
        }

        if (fields.size() > 0) {
            map.put(FIELDS, fields);
        }

        return map;
    }

    /**
     * Entries are written outside any finally block, so an exception propagates and writes
     * nothing.
     */
    @Override
    public void populateCache(Context context, Cache<Map<String, Object>> cacheData, String... node) throws FrameworkException {

        // node[0] is the form name, while the whole node array is the cache key used below.
        String name = node[0];
        String output = "";
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // Only output starting with TRUE leads to the full print. Otherwise, as when the print
            // is empty, an empty map is cached for this node.
            output = MqlUtil.mqlCommand(context, "print form $1 select $2 dump", new String[] {
                 name, "web"
            });
            if (output!=null && output.startsWith("TRUE"))
            {
                output = MqlUtil.mqlCommand(context, "print form $1", new String[] {
                     name
                });
                if (output != null && output.length() > 0) {
                    map = parseForm(context, output);
                    map.put(NAME, name);
                    map.put(TIMESTAMP, new Date());
                }
            }

        } catch (FrameworkException e) {
            e.printStackTrace();
            throw e;
        }
        
        cacheData.put(map, node);
    }

    /**
     * Returns false unconditionally. Entries are built one node per populateCache call.
     */
    @Override
    public boolean isFullCache() {
        return false;
    }
}
