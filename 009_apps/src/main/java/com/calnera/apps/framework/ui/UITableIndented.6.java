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

    public boolean getRows(Context context,
                           Element element,
                           String tableName,
                           String level)
            throws FrameworkException {
        boolean hasChildren = false;
        try {
            HashMap tableData = getTableData(tableName);
            HashMap request = getRequestMap(tableData);
            String strLanguage = getValue(request, "languageStr");
            MapList objectList = getFilteredObjectList(tableData);
            MapList columns = getColumns(tableData);
            HashMap datamap = null;
            if ((objectList != null) && (objectList.size() > 0)) {
                datamap = getColumnValuesMap(context,
                                                 columns,
                                                 objectList,
                                                 tableData,
                                                 true);
            }
            if (datamap != null) {
                BusinessObjectWithSelectList objectData = 
                    (BusinessObjectWithSelectList) datamap.
                    get("Businessobject");
                RelationshipWithSelectList relationData = 
                    (RelationshipWithSelectList) datamap.
                    get("Relationship");
                Vector programData[] = (Vector[]) (Vector[]) datamap.
                    get("Program");
                Vector checkBoxData[] = (Vector[]) (Vector[]) datamap.
                    get("Checkbox");
            }
            Element rowsList = new Element("rows");
            element.addContent(rowsList);
            new Element("r").setAttribute("t",
                                      Long.toString(System.currentTimeMillis()));
            rowsList.setAttribute("total",
                                      Integer.toString(
                                              objectList.size()));
            for (int k = 0; k < objectList.size(); k++) {
                Map relbusObjectPageList = (Map) objectList.get(k);
                String levelValue = getValue(relbusObjectPageList,
                                                          "level");
                Element row = new Element("r");
                row.setAttribute("t",
                                     Long.toString(System.currentTimeMillis()));
                row.setAttribute("o",(String) getValue(relbusObjectPageList,"id"));
                row.setAttribute("r",(String) getValue(relbusObjectPageList,"id[connection]"));
                row.setAttribute("d",(String) getValue(relbusObjectPageList,"direction"));
                String selection = (String)getValue(relbusObjectPageList,"selection");
                if (selection != null && selection.length() > 0) {
                    row.setAttribute("s",selection.substring(0, 1));
                }
                rowsList.addContent(row);
            }
            return hasChildren;
        }
        catch (FrameworkException fex) {
            // Rethrow FrameworkExceptions.
            throw fex;
        }
        catch (MatrixException ex) {
            // Convert Matrix exceptions to FrameworkExceptions.
            throw new FrameworkException(ex);
        }
    }

    public Document getXML(Context context, String tableBeanName, String columnName, MapList objectList)
            throws FrameworkException {
        Document xmlDocument = null;

        try {
            StringList selectables = null;

            HashMap tableData = getTableData(tableBeanName);
            MapList columns = getColumns(tableData);
            HashMap column = getColumn(context, columns, columnName);
            String editAccessMask = getSetting(column, "Edit Access Mask");

            if (editAccessMask != null && editAccessMask.length() > 0) {
                selectables = new StringList();
                selectables.addElement("current.access[" + editAccessMask + "]");
            }
            String columnType = getSetting(column, "Column Type");

            if (columnType.equals("businessobject") || columnType.equals("relationship")) {
                String fieldType = getSetting(column, "Field Type");

                if (fieldType != null && "attribute".equalsIgnoreCase(fieldType)) {
                    if (selectables == null) {
                        selectables = new StringList();
                    }
                    String select = getBusinessObjectSelect(column);
                    int startIndex = select.indexOf("attribute[");

                    if (startIndex >= 0) {
                        int endIndex = select.indexOf("]", startIndex) + 1;

                        String attrName = select.substring(startIndex, endIndex);

                        selectables.addElement(attrName + ".type.name");
                    }
                }
            }
            BusinessObjectWithSelectList objectWithSelectList = null;

            if (selectables != null && selectables.size() > 0) {
                String[] objectIds = new String[objectList.size()];

                for (int i = 0; i < objectList.size(); i++) {
                    objectIds[i] = getValue((Map) objectList.get(i), "id");
                }
                objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selectables);
            }
            Element root = new Element("mxRoot");
            xmlDocument = new Document(root);

            Element rowsList = new Element("rows");
            root.addContent(rowsList);

            for (int i = 0; i < objectList.size(); i++) {
                Map objectMap = (Map) objectList.get(i);
                Element rowmap = new Element("r");
                rowmap.setAttribute("id", getValue(objectMap, "id[level]"));
                rowsList.addContent(rowmap);

                boolean rowEditAccess = true;
                Element cellmap = new Element("c");
                rowmap.addContent(cellmap);

                String rowEditable = getValue(objectMap, "RowEditable");

                if (rowEditable != null && rowEditable.length() > 0 &&
                    !"show".equalsIgnoreCase(rowEditable)) {
                    rowEditAccess = false;
                } else {
                    if (selectables != null && selectables.size() > 0) {

                        BusinessObjectWithSelect objectWithSelect = objectWithSelectList.getElement(i);
                        String accessValue = null;

                        if (editAccessMask != null && editAccessMask.length() > 0) {
                            String selectedValue = getSelectableValue(objectWithSelect, objectMap, ((String) selectables.get(0)));

                            if (selectedValue.equalsIgnoreCase("false")) {
                                rowEditAccess = false;
                            }
                            if (selectables.size() > 1) {
                                accessValue = ((String) selectables.get(1));
                            }
                        } else {
                            accessValue = ((String) selectables.get(0));
                        }
                        if (accessValue != null && rowEditAccess) {
                            String selectedValue = getSelectableValue(objectWithSelect, objectMap, accessValue);

                            if (selectedValue == null || selectedValue.length() == 0) {
                                rowEditAccess = false;
                            }
                        }
                    }
                }
                if (!rowEditAccess) {
                    cellmap.setAttribute("editMask", "false");
                }
            }
        } catch (FrameworkException ex) {
            // Rethrow FrameworkExceptions.
            throw ex;
        } catch (MatrixException ex) {
            // Convert Matrix exceptions to FrameworkExceptions
            throw new FrameworkException(ex);
        }
        return xmlDocument;
    }

    protected static String getSelectableValue(BusinessObjectWithSelect objectWithSelect,
                                             Map objectMap, String select) {
        return objectWithSelect.getSelectData(select);
    }

    protected static StringList getSelectableValues(BusinessObjectWithSelect objectWithSelect,
                                                  Map objectMap, String select,
                                                  StringList list) {
        String result = objectWithSelect.getSelectData(select);
        // Multiple values are separated by the BEL character
        String[] values = result.split(String.valueOf('\u0007'));

        if (list == null) {
            list = new StringList(1);
        }
        list.clear();

        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }
        return list;
    }

    //
    // Access methods for non-business object related columns.
    //
    protected static String getSelectableValue(Hashtable data, Map objectMap,
                                             String select)
            throws FrameworkException {
        return (String) data.get(select);
    }

    protected static StringList getSelectableValues(Hashtable data,
                                                  Map objectMap,
                                                  String select)
            throws FrameworkException {
        return (StringList) data.get(select);
    }

    /**
     * Returns the table data for a list of objects in XML format.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectList a <code>MapList</code> of objects
     * @param id the parent object ID
     * @param tableBeanName the name of the table bean
     * @return the table data in XML format
     * @throws java.lang.Exception if the operation fails
     */
    public synchronized Document getXML(Context context, MapList objectList,
                                        String id, String tableBeanName)
            throws Exception {
        return getXML(context, objectList, id, tableBeanName, null);
    }
}
