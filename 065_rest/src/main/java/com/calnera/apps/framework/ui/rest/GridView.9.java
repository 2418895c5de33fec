package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTableColumn;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.jdom.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.db.JPO;

public class GridView implements ENXSBComponentConstants, ENXSBGrid, ENXSBJsonProvider {

	private Context context;
	private ArgMap queryMap;
	private String postProcessJPO;
	private String objectId;
	private MapList rowsML;
    private Map<String, ENXSBColumn> tableColumnsMap;
    private Datacollection rows;

    public Datacollection postProcessData(ServiceParameters params) throws Exception {
        Datacollection outputDc = new Datacollection();

        Datacollection rowDataDC = params.getDatacollection();
        Dataobject obj = new Dataobject();
        DataelementMapAdapter.setDataelementValue(obj, "action", "continue");

        // The post-process program runs only when one is configured and at least one row was
        // submitted. Otherwise only the status object is returned.
        if (ENXSBUtil.isNotNullAndNotEmpty(postProcessJPO) && rowDataDC != null &&
                rowDataDC.getDataobjects() != null && !rowDataDC.getDataobjects().isEmpty()) {

            Map paramMap = new HashMap();
            paramMap.put("objectId", objectId);

            Map programMap = new HashMap();
            Map requestMap = (Map) queryMap.clone();
            programMap.put("requestMap", requestMap);
            programMap.put("columnsMap", tableColumnsMap);
            Datacollection changedDataDC = new Datacollection();

            rowDataDC.getDataobjects().forEach(aRow -> {
                // Only rows that carry a structure-change operation or markup are collected as
                // changed rows. Other rows reach the program only through rowData.
                if (ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(aRow, "dgvStructChangesOperation"))
                        || ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(aRow, "markup"))) {
                    Iterator it = aRow.getDataelements().keySet().iterator();
                    while (it.hasNext()) {
                        String attrName = (String) it.next();
                        // Identity and markup keys are never reformatted. Every other key is
                        // checked against the column map for UTC conversion.
                        if (!"relId".equals(attrName) && !"markup".equals(attrName) && !"parentId".equals(attrName) &&
                            !"rowId".equals(attrName)) {
                            String attrVal = "";
                            // A data element holds either a String or a List of Strings. For a
                            // list, the first entry is used, and an empty list gives "".
                            try {
                                attrVal = (String) aRow.getDataelements().get(attrName);
                            } catch (ClassCastException cce) {
                                List<String> attrValList = (List<String>) aRow.getDataelements().get(attrName);
                                if (!attrValList.isEmpty()) {
                                    attrVal = attrValList.get(0);
                                } else {
                                    attrVal = "";
                                }
                            } catch (Exception  ex) {
                                FoundationUtil.debug("Casting Exception: ");
                                ex.printStackTrace();
                            }
                            ENXSBTableColumn tableColumn = (ENXSBTableColumn) tableColumnsMap.get(attrName);
                            // UTC columns are converted to the server format using the request's
                            // timeZone and written back into the row. If parsing fails, the
                            // submitted value stays unchanged.
                            if (tableColumn != null && Format.UTC.equals(tableColumn.getFormat())) {
                                try {
                                    attrVal = GridViewUtil.formatUTCtoMx(context, tableColumn, attrVal, (String) queryMap.get("timeZone"));
                                    DataelementMapAdapter.setDataelementValue(aRow, attrName, attrVal);
                                } catch (FrameworkException e) {
                                    FoundationUtil.debug("error while parsing date in PostProcess" + tableColumn + ": column " + attrVal + ":value");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    changedDataDC.getDataobjects().add(aRow);
                }
            });
            List<Dataobject> dataobjectList = changedDataDC.getDataobjects();
            Document XMLDocument = null;
            // The XML document is built only when rows changed. Otherwise XMLDoc is still put into
            // both maps, with a null value.
            if (dataobjectList != null && dataobjectList.size() > 0) {
                XMLDocument = GridViewUtil.createXMLDocument(context, programMap, dataobjectList);
            }
            requestMap.put("XMLDoc", XMLDocument);
            programMap.put("XMLDoc", XMLDocument);

            // With updateInPostProcess, the program gets only the changed rows plus
            // EditAction=apply, and it must return "updatedObjects". Without it, the program gets
            // every submitted row.
            if (Boolean.parseBoolean((String) queryMap.get("updateInPostProcess"))) {
                paramMap.put("EditAction", "apply");
                programMap.put("dgvStructureChangedRows", changedDataDC);
            } else {
                programMap.put("rowData", rowDataDC);
            }
            programMap.put("paramMap", paramMap);

            // postProcessJPO is expected as "ClassName:methodName". The part before the first
            // colon is the class, and the part after it is the method.
            String jpoClassName = this.postProcessJPO.split(":")[0];
            String jpoMethodName = this.postProcessJPO.split(":")[1];

            Map response = null;

            String[] packedArgs = JPO.packArgs(programMap);
            response = (Map) JPO.invoke(context, jpoClassName, null, jpoMethodName, packedArgs, Map.class);

            if (null != response) {
                DataelementMapAdapter.setDataelementValue(obj, "action", (String) response.get("Action"));
                String msgKey = (String) response.get("Message");
                if (ENXSBUtil.isNotNullAndNotEmpty(msgKey)) { //if message key found then translate and set.
                    String emxKeyFile = (String) queryMap.get("suiteKey");
                    if (ENXSBUtil.isNotNullAndNotEmpty(emxKeyFile) && emxKeyFile.startsWith("eServiceSuite")) {
                        // The 13-character "eServiceSuite" prefix is removed before the resource
                        // file is looked up, so "eServiceSuiteFramework" becomes "Framework".
                        emxKeyFile = emxKeyFile.substring(13);
                    }
                    String stringResFileId = UINavigatorUtil.getStringResourceFileId(context, emxKeyFile);
                    if (ENXSBUtil.isNullOrEmpty(stringResFileId))
                        stringResFileId = "emxFrameworkStringResource";
                    Locale localeObj = new Locale((String) queryMap.get("languageStr"));
                    String msg = EnoviaResourceBundle.getProperty(context, stringResFileId, localeObj, msgKey);
                    // If the key has no translation for the requested language, the program's
                    // Message text is shown as it is.
                    if (ENXSBUtil.isNullOrEmpty(msg)){
                        msg = (String) response.get("Message");
                    }
                    DataelementMapAdapter.setDataelementValue(obj, "message", msg);
                }

                if (Boolean.parseBoolean((String) queryMap.get("updateInPostProcess"))) {
                    Datacollection dc = (Datacollection) response.get("updatedObjects");
                    // Updated objects are appended after the status object, which is inserted at
                    // index 0 further down.
                    outputDc.getDataobjects().addAll(dc.getDataobjects());
                }
            }

        }
        // The status object goes in at index 0, so it always comes first, ahead of any updated
        // rows. Its action stays "continue" when no post-process program runs.
        outputDc.getDataobjects().add(0, obj);
        return outputDc;
    }

    private HashMap getFirstChildFromMenu(String menuName) {
        // Only the first child of the menu is used. A child that is itself a menu is resolved as a
        // menu, and any other child as a command.
        HashMap oTarget = (HashMap) ((MapList)UIMenu.getMenu(context, menuName).get("children")).get(0);
        return UIMenu.isMenu(oTarget)?UIMenu.getMenu(context, UIComponent.getName(oTarget)):UIMenu.getCommand(context, UIComponent.getName(oTarget));
    }

    /**
     * Handles the "getRelName" and "getPossibleRelsNames" actions. Any other action, or a missing
     * id, gives an empty collection.
     */
    public Datacollection getBusOrRelInfo() throws FoundationException {
        Datacollection dc = new Datacollection();
        Dataobject obj = new Dataobject();
        try {
            String action = (String) queryMap.get("action");
            if ("getRelName".equals(action)) {
                String relId = (String) queryMap.get("relId");
                if (ENXSBUtil.isNotNullAndNotEmpty(relId)) {
                    String relName = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{relId, "name"});
                    obj.setRelId(relId);
                    // The relationship name is returned as its admin alias, not its raw database
                    // name.
                    DataelementMapAdapter.setDataelementValue(obj, "relname", FrameworkUtil.getAliasForAdmin(context, "relationship", relName, true));
                    dc.getDataobjects().add(obj);
                }
            } else if ("getPossibleRelsNames".equals(action)) {
                String parentObjId = (String) queryMap.get("parentObjId");
                String childObjId = (String) queryMap.get("childObjId");
                if (ENXSBUtil.isNotNullAndNotEmpty(parentObjId) && ENXSBUtil.isNotNullAndNotEmpty(childObjId)) {
                    String parentType = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{parentObjId, "type"});
                    String childType = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{childObjId, "type"});
                    String fromRelationships = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{parentType, "fromrel", "|"});
                    String toRelationships = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{childType, "torel", "|"});
                    List<String> relList = new ArrayList<>();
                    // A relationship fits only if the parent type allows it outward and the child
                    // type allows it inward. Names with an empty alias are dropped, and the result
                    // is comma-joined.
                    Set<String> fromRelSet = new HashSet<>(Arrays.asList(fromRelationships.split("\\|")));
                    Set<String> secondSet = new HashSet<>(Arrays.asList(toRelationships.split("\\|")));

                    // relationships allowed both from the parent type and to the child type
                    for (String relName : secondSet) {
                        if (fromRelSet.contains(relName)) {
                            String adminName = FrameworkUtil.getAliasForAdmin(context, "relationship", relName, true);
                            if (ENXSBUtil.isNotNullAndNotEmpty(adminName)) {
                                relList.add(adminName);
                            }
                        }
                    }
                    DataelementMapAdapter.setDataelementValue(obj, "parentObjId", parentObjId);
                    DataelementMapAdapter.setDataelementValue(obj, "childObjId", childObjId);
                    DataelementMapAdapter.setDataelementValue(obj, "possibleRelNames", String.join(",", relList));
                    dc.getDataobjects().add(obj);
                }
            }
            return dc;
        } catch ( FrameworkException exp) {
            throw new FoundationException(exp);
        }
    }

    @Override
    public List<ENXSBColumn> getColumns() {
        return null;
    }

    @Override
    public void setColumns(List<ENXSBColumn> columns){

    }

    @Override
    public ENXSBColumn getColumn(String columnName) {
        return null;
    }

    @Override
    public int getColumnIndex(String columnName) {
        return 0;
    }

    @Override
    public Datacollection getRowIds(){
        return null;
    }

    @Override
    public void setRowIds(Datacollection rowIds){

    }

    /**
     * Keeps the submitted row ids and their map form on the instance before building the row data
     * from them.
     */
    @Override
    public Datacollection getRows(Datacollection rowIds){
        rows = rowIds;
        rowsML = getRowsMapList(rows);
        return getRowData();
    }

    @Override
    public Datacollection getRows(Datacollection rowIds, List<String> requestedAttributes){
        return null;
    }

    @Override
    public void modifyRows(Datacollection rowData){

    }

    /**
     * Each map holds id, relId only when present, and type, followed by every data element. A data
     * element with the same key replaces these earlier entries.
     */
    private MapList getRowsMapList(Datacollection rows){
        Iterator it = rows.getDataobjects().iterator();
        MapList rowMapList = new MapList();
        while (it.hasNext()){
            HashMap hm = new HashMap();
            Dataobject obj =  (Dataobject)it.next();
            hm.put("id", obj.getId());
            if(obj.getRelId() != null){
                hm.put("relId", obj.getRelId());
            }
            if (ENXSBUtil.isNotNullAndNotEmpty(obj.getType())){
                hm.put("type", obj.getType());
            }else{
                try {
                    // A row without a type is given one from the database, and the type is also
                    // written back onto the Dataobject. If the lookup fails, the row is left
                    // without a type.
                    DomainObject domObj = DomainObject.newInstance(context, obj.getId());
                    hm.put("type", domObj.getInfo(context, "type"));
                    obj.setType(domObj.getInfo(context, "type"));
                } catch (FrameworkException e) {
                    FoundationUtil.debug("---- object type not found ----");
                    e.printStackTrace();
                }
            }
            if (obj.getDataelements() != null) {
                hm.putAll(obj.getDataelements());
            }
            rowMapList.add(hm);
        }
        return rowMapList;
    }

}
