/*
 * Cell security check that returns one editable flag per row of the program map's object list, in
 * the same order. Object ids are read from each row and looked up in a single ObjectInfoRetriever
 * call for state, type and BMC type. Each result row is paired with the object at the same
 * position. A row is editable only when it is an assortment BMC detail that is not cancelled and
 * has a non-empty BMC type not named in the comma-separated notAccessBMCType list.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CheckEditAccessForTypeAssortmentOrderingBMCDetail implements CellSecurityCheckAction {
    
    protected ProgramMap programMap = null;
    /**
     * Comma-separated list of BMC type names whose rows are locked. It must be set before execute
     * sees a non-empty object list, because it is split there.
     */
    private String notAccessBMCType = null;
    private boolean checkSizeSensitive = false;

    public CheckEditAccessForTypeAssortmentOrderingBMCDetail() {
    }
    
    public ProgramMap getProgramMap() {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
    
    public String getNotAccessBMCType() {
        return notAccessBMCType;
    }

    public void setNotAccessBMCType(String notAccessBMCType) {
        this.notAccessBMCType = notAccessBMCType;
    }
    

    @Override
    public List<Boolean> execute() {
        String bmcTypeExpression = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
        List<Map> objects = programMap.getObjectList();
        List<Boolean> accessList = new ArrayList<Boolean>();
        String[] selects = new String[] { "current", "type", bmcTypeExpression };
        // A null or empty object list yields an empty flag list.
        if(objects != null && objects.size() > 0) {
            List<String> notAccessBMCTypeArray = Arrays.asList(notAccessBMCType.split(","));
            String[] ids = null;
            ids = new String[objects.size()];
            for (int i = 0, len = objects.size(); i < len; i++) {
                ids[i] = (String) objects.get(i).get("id");
            }
            List<Map<String, String>> infoList = new ObjectInfoRetriever(ids).getData(selects);
            // The retriever result is indexed by row position, so it must come back in the same
            // order as ids.
            for (int i = 0, len = objects.size(); i < len; i++) {
                String objectId = (String) objects.get(i).get("id");
                // A missing id, the text null, or an id containing a comma marks the row not
                // editable without reading its info.
                if (objectId == null || "null".equals(objectId) || (objectId.indexOf(",") >= 0)) {
                    accessList.add(false);
                } else {
                    Map map =  infoList.get(i);
    
                    String type = (String) map.get("type");
                    if (type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                        boolean isEditable = true;
                        
                        String current = (String) map.get("current");
                        String bmcType = (String) map.get(bmcTypeExpression);
                        if (current.equals(BMCStates.CANCEL.getState())) {
                            isEditable = false;
                        }
                        if (isEditable) {
                            // An empty BMC type locks the row. For example, with notAccessBMCType
                            // set to "Early Commit", a Regular Commit detail stays editable while
                            // an Early Commit one does not.
                            if (bmcType.length() == 0) {
                                isEditable = false;
                            } else {
                                if (notAccessBMCTypeArray.contains(bmcType)) {
                                    isEditable = false;
                                }
                            }
                        }
                        accessList.add(isEditable);
                    } else {
                        accessList.add(false);
                    }
                }
            }
        }
        return accessList;
    }

    public boolean isCheckSizeSensitive() {
        return checkSizeSensitive;
    }

    public void setCheckSizeSensitive(boolean checkSizeSensitive) {
        this.checkSizeSensitive = checkSizeSensitive;
    }
}
