// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.jaxb_ext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import java.util.HashMap;
import java.util.Map;

/**
 * A column of a table definition: the column's settings map (componentMap) and the values read
 * from it. A setting not given reads as "" (or false / 0).
 */
public class ENXSBTableColumn extends ENXSBColumn {
    public Map componentMap = new HashMap();
    public String columnType = "", expression = "", href = "", registeredSuite = "", fieldType = "", inputType = "";
    public ExpressionType expression_type = ExpressionType.BUS;
    public String alternateOIDExp = "", colWithStyleColumnSetting = "", columnIcon = "", displayFormat = "", displayView = "";
    public String draggable = "", droppable = "", dropAction = "", dropDirections = "", dropItems = "", dropRelationships = "", dropTypes = "";
    public String editAccessFunction = "", editAccessMask = "", editAccessProgram = "";
    public String popupModal = "", targetLocation = "", windowHeight = "", windowWidth = "";
    public String reloadFunction = "", reloadProgram = "", updateFunction = "", updateProgram = "";
    public String typeIconFunction = "", typeIconProgram = "", colWithStyleProgSetting = "";
    public boolean showAlternateIcon, showTypeIcon;
    private String text = "";

    public ENXSBTableColumn() { }

    /** A column from its settings map: name, label, expression, column type, "settings" (a map). */
    public ENXSBTableColumn(Map column) {
        componentMap = column;
        name = str(column.get("name"));
        text = str(column.get("label"));
        expression = str(column.get("expression_businessobject"));
        if (expression.isEmpty() && !str(column.get("expression_relationship")).isEmpty()) {
            expression = str(column.get("expression_relationship"));
            expression_type = ExpressionType.REL;
        }
        columnType = setting("Column Type");
        href = str(column.get("href"));
        registeredSuite = setting("Registered Suite");
        fieldType = setting("Field Type");
        inputType = setting("Input Type");
        displayFormat = setting("format");
        draggable = setting("Draggable");
        droppable = setting("Droppable");
        dropTypes = setting("Drop Types");
        reloadProgram = setting("Reload Program");
        reloadFunction = setting("Reload Function");
        updateProgram = setting("Update Program");
        updateFunction = setting("Update Function");
        showTypeIcon = "true".equalsIgnoreCase(setting("Show Type Icon"));
        showAlternateIcon = "true".equalsIgnoreCase(setting("Show Alternate Icon"));
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    public String setting(String key) {
        Object s = componentMap.get("settings");
        return s instanceof Map ? str(((Map) s).get(key)) : "";
    }

    public String getText() { return text; }
    public String getTypeRepresentation() { String t = setting("Type Representation"); return t.isEmpty() ? "string" : t; }
    public String getProgram() { return setting("program"); }
    public String getFunction() { return setting("function"); }
    public Format getFormat() { return "UTC".equalsIgnoreCase(setting("Format")) ? Format.UTC : Format.STRING; }
    public int getWidth() { try { return Integer.parseInt(setting("Width")); } catch (NumberFormatException e) { return 0; } }
    public String getCellHeight() { return setting("Cell Height"); }
    public Boolean getPinned() { String p = setting("Pinned"); return p.isEmpty() ? null : Boolean.valueOf(p); }
    public String getSortIndex() { return setting("Sort Index"); }
    public String getSortDirection() { return setting("Sort Direction"); }
    public String getSortColumn() { return setting("Sort Column"); }
    public String getGroupHeader() { return setting("Group Header"); }
    public String getTooltip() { return setting("Tooltip"); }
    public String getCellValueCallBack() { return setting("Cell Value CallBack"); }
    public String getOnChangeHandler() { return setting("On Change Handler"); }
    public String getValidateSetting() { return setting("Validate"); }
    public String getValidateTypeSetting() { return setting("Validate Type"); }
    public String getAlternateOIDKey() { return setting("Alternate OID expression"); }
    public String getAlternateTypeKey() { return setting("Alternate Type expression"); }
    public boolean hasTypeIcon() { return showTypeIcon; }
    public boolean hasProgrammedTypeIcon() { return !typeIconProgram.isEmpty(); }
    public boolean hasReloadProgram() { return !reloadProgram.isEmpty(); }
    public Boolean isFilterable() { return !"false".equalsIgnoreCase(setting("Filterable")); }
    public boolean isVisible() { return !"false".equalsIgnoreCase(setting("Visible")); }
    public boolean isSortable() { return !"false".equalsIgnoreCase(setting("Sortable")); }
    public boolean isResizable() { return !"false".equalsIgnoreCase(setting("Resizable")); }
    public boolean isExportable() { return !"false".equalsIgnoreCase(setting("Export")); }
    public boolean isEditable() { return "true".equalsIgnoreCase(setting("Editable")); }
    public boolean isLink() { return !href.isEmpty(); }
    public boolean isMassUpdatable() { return "true".equalsIgnoreCase(setting("Mass Update")); }
    public boolean isMultiValue() { return "true".equalsIgnoreCase(setting("Allow Multiple")); }
    public boolean isProgrammedValue() { return "program".equalsIgnoreCase(columnType) || "programHTMLOutput".equalsIgnoreCase(columnType); }
    public boolean isRangeColumn() { return !setting("Range Program").isEmpty(); }
    /** A column of type businessobject or relationship, or one with no column type and an expression. */
    public boolean isSelectableValue() { return "businessobject".equalsIgnoreCase(columnType) || "relationship".equalsIgnoreCase(columnType) || columnType.isEmpty() && !expression.isEmpty(); }
    public boolean isColumnValueRequired() { return "true".equalsIgnoreCase(setting("Required")); }
    public boolean isAutoRowHeightFlag() { return "true".equalsIgnoreCase(setting("Auto Row Height")); }
    public boolean isAlowUnsafeHTMLContent() { return "true".equalsIgnoreCase(setting("Allow Unsafe HTML")); }
}
