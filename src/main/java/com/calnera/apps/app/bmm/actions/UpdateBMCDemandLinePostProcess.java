/*
 * Runs after rows of a demand line table grouped under color levels are saved. Level-1 rows whose
 * demand line was modified after the table's retrieve timestamp are collected, along with their
 * parent row ids. Surplus lines among them are checked with CheckSurplusLineDemandBalance, and the
 * first failure stops processing with a STOP response holding that warning. Otherwise each parent
 * color level refreshes its demand line summary attributes. If anything changed, every row also
 * gets a fresh RetrieveTimestamp and parent rows get their child lists rebuilt.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMCSurplusLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>UpdateBMCDemandLinePostProcess</code> class performing the Post-processing
 * once the Bulk Material Commit Demand Lines are updated or edited.
 * 
 * 
 */
public class UpdateBMCDemandLinePostProcess 
extends TableBusinessProcess {

    protected Response response = new Response(Response.Status.REFRESH);

    @SuppressWarnings("unchecked")
    public Response execute() {
        // Ids of the parent rows of modified lines, used as color level ids. It is a set, so each
        // color level is updated once.
        Set<String> setId = new HashSet<String>();
        List<Map<String, Object>> results = (List)this.getProgramMap().getTableData().getObjectList();
        if(results != null && results.size() > 0){
            String retrieveTimestamp = "";
            // Keyed by the ids of rows that already carry a ChildRowMap; only these parents
            // collect level-1 rows in the second pass.
            Map<String, List<Map>> childMap = new HashMap<String, List<Map>>();
            List<Map<String, String>> idList = new ArrayList<Map<String, String>>();
            MatrixDateFormat mdf = new MatrixDateFormat();
            for (Iterator<Map<String,Object>> iter = results.iterator(); iter.hasNext();){
                Map<String, Object> map = iter.next();
                if(map.containsKey("ChildRowMap")){
                    String id = (String) map.get("id");
                    List<Map> mapChilds = childMap.get(id);
                    if(mapChilds == null){
                     childMap.put(id, new ArrayList<Map>());   
                    }
                }
            }

            for (Iterator<Map<String,Object>> iter = results.iterator(); iter.hasNext();){
                Map<String, Object> map = iter.next();
                if(map.containsKey("level")){
                    String levelValue = (String) map.get("level");
                    // Only the first non-empty RetrieveTimestamp among rows with a level is kept,
                    // and every line is compared against it.
                    if(retrieveTimestamp.length() == 0){
                        retrieveTimestamp = map.containsKey("RetrieveTimestamp") ? map.get("RetrieveTimestamp").toString() : "";
                    }
                    
                    // Integer.parseInt throws NumberFormatException if the level value is not a
                    // whole number.
                    int level = Integer.parseInt(levelValue);
                    if(level == 1){
                        // A missing parent id becomes the empty string.
                        String parentRowId = map.containsKey("id[parent]") ? map.get("id[parent]").toString() : "";
                        if (parentRowId != null && childMap.containsKey(parentRowId)){
                            // Every level-1 row under a known parent is collected, whether
                            // modified or not, so the rebuilt ChildRowMap lists all of them.
                            childMap.get(parentRowId).add(map);
                        }                      
                        String id = map.get("id").toString();
                        BMCDemandLine objDemandLine = new BMCDemandLine(id);
    
                        String modifiedDate = objDemandLine.getModified();
                        if(retrieveTimestamp != null && retrieveTimestamp.length() > 0) {
                            try {
                                Date validateTime = mdf.parse(retrieveTimestamp);
                                Date modifiedTime = mdf.parse(modifiedDate);
                                // For example, a line read at 10:00 and modified at 10:05 is
                                // queued, while one modified at 09:59 is not.
                                if(modifiedTime.after(validateTime)) {
                                    Map<String, String> objMap = new HashMap<String, String>();
                                    objMap.put("id", id);
                                    objMap.put("type", map.get("type").toString());
                                    setId.add(parentRowId);
                                    idList.add(objMap);
                                }
                            } catch (ParseException ex) {
                            	// A parse failure is logged, and the line is left out of the
                            	// update.
                            	LogUtil.error(BMMConstants.PACKAGE_NAME, ex.toString(), ex);
                            }
                        }
                    }
                }
            }
            // Surplus lines are validated before any summary update. A failure therefore returns
            // STOP with nothing refreshed and the old timestamps kept.
            for (Iterator<Map<String, String>> iter = idList.iterator(); iter.hasNext();){
                Map<String, String> objMap = iter.next();
                String id = objMap.get("id");
                String type = objMap.get("type");
                if (type.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)){
                    BMCSurplusLine objDemandLine = new BMCSurplusLine(id);
                    CheckSurplusLineDemandBalance objValidate = new CheckSurplusLineDemandBalance();
                    if (!objValidate.validate(objDemandLine)){
                        // createMessage builds the warning from a new empty Result and the failing
                        // line.
                        Result result = new Result();
                        Message message = objValidate.createMessage(result, objDemandLine);
                        List warnings = new ArrayList();
                        warnings.add(message);
                        return new Response(Response.Status.STOP, warnings);
                    }
                }
            }
            // update the summary attributes of the color levels holding modified demand lines.
            for (Iterator<String> iter = setId.iterator(); iter.hasNext();){
                String id = iter.next();
                BMCColorLevel objColorLevel = new BMCColorLevel(id);
                objColorLevel.updateDemandLineSummaryAttributes();
            }
            // When no line changed, rows keep their old timestamps and child lists.
            if (idList.size() > 0){
                String currentTime = mdf.formatCurrentTime();
                for (Iterator<Map<String,Object>> iter = results.iterator(); iter.hasNext();){
                    Map<String,Object> mapRow = iter.next();
                    // Every row gets the same current time, so the next save compares against this
                    // save rather than against the original load.
                    mapRow.put("RetrieveTimestamp", currentTime);
                    String id = (String) mapRow.get("id");

                    if(childMap.containsKey(id)){
                        List<Map> Lstchilds = childMap.get(id);
                        // Replaces the parent's ChildRowMap with the level-1 rows gathered above.
                        mapRow.put("ChildRowMap", Lstchilds);
                    }
                }
            }
        }
        return response;
    }

}
