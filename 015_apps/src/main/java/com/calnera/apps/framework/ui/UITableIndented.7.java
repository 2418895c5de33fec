package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UITableIndented extends UITableCustom {

    /**
     * Gets the initial rows.
     *
     * @param context   the eMatrix <code>Context</code> object
     * @param rootNode  a reference to the root <code>Element</code> node
     * @param fileName  the table data key
     * @param objectId  the root business object id
     * @return boolean - If true, more data is available
     * @throws FrameworkException if the operation fails.
     */
    public boolean getRows(Context context, Element rootNode, String fileName, String objectId) throws FrameworkException
    {
        // Nothing in this method sets hasMore to true, so it always returns false.
        boolean hasMore = false;

        try
        {
            // get the table definition
            HashMap tableData = getTableData(fileName);

            getValue(getRequestMap(tableData), "languageStr");
            MapList objectList = getFilteredObjectList(tableData);
            MapList columns = getColumns(tableData);
            BusinessObjectWithSelectList columnObjMap;
            RelationshipWithSelectList columnRelMap;
            Vector[] columnProgramMap = null;
            Vector[] columnMap = null;
            HashMap columnValuesMap = null;

            if (objectList != null && objectList.size() > 0)
            {
                // Column values are fetched only when rows exist. With an empty or null list the
                // map stays null and the column lookups below are skipped.
                columnValuesMap = getColumnValuesMapWithAccess(context, columns, objectList, tableData, true);
            }

            if (columnValuesMap != null)
            {
                columnObjMap = (BusinessObjectWithSelectList)columnValuesMap.get("Businessobject");
                columnRelMap = (RelationshipWithSelectList)columnValuesMap.get("Relationship");
                columnProgramMap = (Vector[])columnValuesMap.get("Program");
                columnMap = (Vector[])columnValuesMap.get("Checkbox");
            }

            // Root XML Node
            Element rowsNode = new Element("rows");
            rootNode.addContent(rowsNode);

            Element directiveNode = new Element("r");
            directiveNode.setAttribute("t", ""+System.currentTimeMillis());
            // The "total" attribute is the number of filtered rows. It is written before any row
            // elements are added.
            rowsNode.setAttribute("total", Integer.toString(objectList == null ? 0 : objectList.size()));

            StringBuffer xCell = new StringBuffer(120);
            StringBuffer resultString = new StringBuffer(120);

            Map map = new HashMap();

            Element rowNode;

            for (int i=0; objectList != null && i < objectList.size() ; i++)
            {
                Map objectMap = (Map)objectList.get(i);
                String level = (String)getValue(objectMap, "level");

                // Row Data - Attributes
                rowNode = new Element("r");
                // Each row is stamped with the current time in milliseconds under "t".
                rowNode.setAttribute("t", ""+System.currentTimeMillis());
                // The "o", "r" and "d" attributes carry the object id, the connection id and the
                // direction of the row's map entry.
                rowNode.setAttribute("o", (String)getValue(objectMap, "id"));
                rowNode.setAttribute("r", (String)getValue(objectMap, "id[connection]"));
                rowNode.setAttribute("d", (String)getValue(objectMap, "direction"));

                String selection = (String)getValue(objectMap, "selection");
                if(selection != null && selection.length() > 0)
                {
                    // Only the first character of a non-empty selection value is kept. An empty or
                    // null selection adds no "s" attribute.
                    rowNode.setAttribute("s",selection.substring(0,1));
                }
                // Add to the root node
                rowsNode.addContent(rowNode);
            }
        }
        catch(FrameworkException ex)
        {
            // A FrameworkException is rethrown unchanged.
            throw ex;
        }
        catch(MatrixException ex)
        {
            // Any other MatrixException is wrapped in a FrameworkException, so callers only see
            // FrameworkException.
            throw new FrameworkException(ex);
        }

        return hasMore;
    }
    /**
     * Gets the edit mask of one column for the given rows.
     *
     * @param context    the eMatrix <code>Context</code> object
     * @param fileName   the table data key
     * @param columnName the column to check
     * @param objectList the MapList
     * @return XML Document
     * @throws FrameworkException if the operation fails.
     */

    public Document getXML(Context context, String fileName, String columnName, MapList objectList)
            throws FrameworkException
    {
        Document rowsDomDoc = null;
        try
        {
            // get the table definition
            HashMap tableData = getTableData(fileName);
            MapList columns = getColumns(tableData);
            HashMap tableColumnMap = getColumn(context, columns, columnName);
            String editAccessMask = getSetting(tableColumnMap, "Edit Access Mask");
            // Order matters here. When an edit access mask is set, its select is always at index 0
            // and the attribute type select, if any, is at index 1. Without a mask, the attribute
            // type select is at index 0. The checks below read the selects by these positions.
            StringList objectSelects = new StringList();

            if (editAccessMask != null && editAccessMask.length() > 0)
            {
                objectSelects.addElement("current.access[" + editAccessMask + "]");
            }

            String cType = getSetting(tableColumnMap, "Column Type");
            if (cType.equals("businessobject") || cType.equals("relationship"))
            {
                String renderType = getSetting(tableColumnMap, "Field Type");
                if (renderType != null && "attribute".equalsIgnoreCase(renderType))
                {
                    String columnBOSelect = getBusinessObjectSelect(tableColumnMap);
                    boolean attrType = columnBOSelect.indexOf("attribute[") >=0;
                    if (attrType)
                    {
                        // This cuts from the first "attribute[" to the next "]", inclusive, and
                        // appends ".type.name". For example, "attribute[Weight].value" becomes
                        // "attribute[Weight].type.name".
                        String attrSelect = columnBOSelect.substring(columnBOSelect.indexOf("attribute["), columnBOSelect.indexOf("]", columnBOSelect.indexOf("attribute["))+1) + ".type.name";
                        objectSelects.addElement(attrSelect);
                    }
                }
            }

            BusinessObjectWithSelectList objectList2 = null;

            if (objectSelects.size() > 0)
            {
                // retrieve the data
                String[] objectIds = new String[objectList.size()];
                for (int i = 0; i < objectList.size(); i++)
                {
                    Map objectMap = (Map) objectList.get(i);
                    objectIds[i] = (String) getValue(objectMap, "id");
                }
                // The ids are passed in row order, so element i of the result is read as row i
                // below.
                objectList2 = BusinessObject.getSelectBusinessObjectData(context, objectIds, objectSelects);
            }

            // create the document
            Element rootNode = new Element("mxRoot");
            rowsDomDoc = new Document(rootNode);

            // Root XML Node
            Element rowsNode = new Element("rows");
            rootNode.addContent(rowsNode);
            for (int i = 0; i < objectList.size(); i++)
            {
                Map objectMap = (Map) objectList.get(i);
                Element rowNode = new Element("r");
                rowNode.setAttribute("id", (String) getValue(objectMap, "id[level]"));
                rowsNode.addContent(rowNode);

                Element cellNode = new Element("c");
                rowNode.addContent(cellNode);

                // get the cell editable value
                boolean editable = true;
                String rowEdit = (String) getValue(objectMap, "RowEditable");

                // A non-empty RowEditable value other than "show" (case-insensitive) marks the row
                // read-only. In that case the database results are not consulted.
                if (rowEdit != null && rowEdit.length() > 0 && !"show".equalsIgnoreCase(rowEdit))
                {
                    editable = false;
                }
                else if (objectSelects.size() > 0)
                {
                    BusinessObjectWithSelect objectWithSelect = objectList2.getElement(i);
                    String objectSelect = null;

                    // check the edit access of the object
                    if (editAccessMask != null && editAccessMask.length() > 0)
                    {
                        // The access select returns the text "true" or "false". Only "false" (any
                        // case) clears the edit flag.
                        if (objectWithSelect.getSelectData((String)objectSelects.get(0)).equalsIgnoreCase("false"))
                        {
                            editable = false;
                        }
                        if (objectSelects.size() > 1)
                        {
                            objectSelect = (String) objectSelects.get(1);
                        }
                    }
                    else
                    {
                        objectSelect = (String) objectSelects.get(0);
                    }

                    // the cell is not editable when the attribute type is empty
                    if (objectSelect != null && editable)
                    {
                        String value = objectWithSelect.getSelectData(objectSelect);
                        if (value == null || value.length() == 0)
                        {
                            editable = false;
                        }
                    }
                }

                if (!editable)
                {
                    // editMask is written only as "false". A cell without the attribute is
                    // editable.
                    cellNode.setAttribute("editMask", "false");
                }
            }
        }
        catch (FrameworkException ex)
        {
            throw ex;
        }
        catch (MatrixException ex)
        {
            // As in getRows, MatrixException is wrapped in a FrameworkException.
            throw new FrameworkException(ex);
        }

        return rowsDomDoc;
    }

    /**
     * Gets the single selectable value.
     *
     * @param objectWithSelect   the BusinessObjectWithSelect instance.
     * @param tableData the HashMap containing Table data
     * @param columnKey the String object
     * @return String
     */
    protected static String getSelectableValue
        (BusinessObjectWithSelect objectWithSelect,
         Map tableData,
         String columnKey)
    {
        return objectWithSelect.getSelectData(columnKey);
    }

    /**
     * Gets the multiple selectable values, split at the BEL character.
     *
     * @param objectWithSelect   the BusinessObjectWithSelect instance.
     * @param tableData the HashMap containing Table data
     * @param columnKey the String object
     * @param valueList the StringList object
     * @return StringList
     */
    protected static StringList getSelectableValues
        (BusinessObjectWithSelect objectWithSelect,
         Map tableData,
         String columnKey,
         StringList valueList)
    {
        String value = objectWithSelect.getSelectData(columnKey);
        String[] multiValues = value.split(String.valueOf((char)7));
        if (valueList == null)
        {
            valueList = new StringList(1);
        }
        // A list supplied by the caller is cleared and refilled, and that same list is returned.
        // Its earlier contents are lost.
        valueList.clear();
        for (int i=0; i<multiValues.length; i++)
        {
            valueList.add(multiValues[i]);
        }
        return valueList;
    }

    /**
     * Gets the single selectable value.
     *
     * @param relDataMap   the Hashtable instance.
     * @param tableData the HashMap containing Table data
     * @param columnKey the String object
     * @return String
     */
    protected static String getSelectableValue
        (Hashtable relDataMap,
         Map tableData,
         String columnKey)
        throws FrameworkException
    {
        // This returns null when the key is absent from the map.
        return (String)relDataMap.get(columnKey);
    }

    /**
     * Gets the multiple selectable values.
     *
     * @param relDataMap   the Hashtable instance.
     * @param tableData the HashMap containing Table data
     * @param columnKey the String object
     * @return StringList
     */
    protected static StringList getSelectableValues
        (Hashtable relDataMap,
         Map tableData,
         String columnKey)
        throws FrameworkException
    {
        // The stored value must be a StringList, or the cast throws ClassCastException.
        return (StringList)relDataMap.get(columnKey);
    }

    /**
     * Gets the structure browser information.
     *
     * @param context    the eMatrix <code>Context</code> object
     * @param objectList the MapList
     * @param fileName   the table file name
     * @param objectId   the root business object id
     * @return XML Document
     * @throws Exception if the operation fails.
     */
    public synchronized Document getXML(Context context, MapList objectList, String fileName, String objectId) throws Exception
    {
        // This delegates to the five-argument overload with null as the last argument. It is
        // synchronized on this instance.
        return this.getXML(context, objectList, fileName, objectId, null);
    }
}
