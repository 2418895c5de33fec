package com.calnera.apps.app.assortment.ordering.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.data.RetrieveQuantityBySizeList;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveObjectsQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationPostEditQtyBySize implements ValidationAction {
    //rule name
    private static final String RULE_NAME = "checkPostEditQtyBySize";

    protected ProgramMap programMap = null;

    public ProgramMap getProgramMap() {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Result execute() {

        try {
            Result rsltValidation = new Result();

            Message msg = null;

            RetrieveQuantityBySizeList task = new RetrieveQuantityBySizeList();
            task.setObjectId(programMap.getRequestMap().getObjectId());

            boolean valid = true;
            List<Map> sizeList = (List<Map>)task.execute();
            if(sizeList != null) {
                int length = sizeList.size();
                if(length > 2) {
                    String[] sizeArr = new String[length];
                    int i = 0;
                    for(Map size: sizeList) {
                        sizeArr[i] = (String)size.get("id");
                        i++;
                    }
                    String expSizeId = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).to().id().toString();
                    String expSizeName = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).to().name().toString();
                    String expSizeQty = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).attribute(AAConstants.ATTR_QTY_BY_SIZE);
                    String expAllocatedQty = new ExpressionBuilder().attribute(AOConsts.ATTR_ALLOCATED_QTY);
                    String expAllocationQty = new ExpressionBuilder().attribute(AAConsts.ATTR_ALLOCATION_QTY);

                    //query all objects
                    RetrieveObjectsQuery query = new RetrieveObjectsQuery(sizeArr);
                    query.setSelectObjItems(new String[] {expSizeId, expSizeName, expSizeQty, "type", "id", expAllocatedQty, expAllocationQty});
                    List<Map> queryResults = (List<Map>)query.execute();

                    Map<String, Integer> mapAllocatedQtyOfCurrentAO = new HashMap<String, Integer>();
                    //contain sub total of sizes per current order
                    Map<String, Integer> subTotalMap = new HashMap<String, Integer>();
                    //contain total qty of each size over the current orders
                    Map<String, Integer> currentMap = new HashMap<String, Integer>();

                    //keep qty of each size of the objects which are not current orders
                    Map<String, Integer> totalMap = new HashMap<String, Integer>();
                    //iterate the queryResults and collect the qty of each size
                    for(Map map: queryResults) {
                        String sizeIdsStr = (String)map.get(expSizeId);

                        if(sizeIdsStr != null && sizeIdsStr.length() > 0) {
                            String sizeQtys = (String)map.get(expSizeQty);
                            String sizeNamesStr = (String)map.get(expSizeName);

                            List<String> sizeIds = Arrays.asList(sizeIdsStr.split("\u0007"));
                            List<String> sizeNames = Arrays.asList(sizeNamesStr.split("\u0007"));

                            List<String> qtyList = Arrays.asList(sizeQtys.split("\u0007"));
                            String type = (String)map.get("type");
                            boolean isCurrentAO = AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(type);
                            String aoId = (String)map.get("id");
                            int cnt = 0;
                            int subTotal = 0;
                            for(String sizeId: sizeIds) {
                                String key = sizeId + "," +  sizeNames.get(cnt);
                                String qty = qtyList.get(cnt);
                                int qtyI = 0;
                                if(qty != null && qty.length() != 0)
                                    qtyI = Integer.parseInt(qty);
                                subTotal += qtyI;
                                if(isCurrentAO) {
                                    if(currentMap.containsKey(key)) {
                                        qtyI += currentMap.get(key);
                                    }
                                    currentMap.put(key, qtyI);
                                }
                                else {
                                    totalMap.put(key, qtyI);
                                }
                                cnt++;
                            }

                            if(isCurrentAO) {
                                subTotalMap.put(aoId, subTotal);

                                String temp = (String)map.get(expAllocatedQty);
                                int i1 = 0;
                                if(temp != null && temp.length() != 0)
                                    i1 = Integer.parseInt(temp);
                                mapAllocatedQtyOfCurrentAO.put(aoId, i1);
                            }
                        }
                    }

                    for(String key: currentMap.keySet()) {
                        if(currentMap.get(key) > (totalMap.containsKey(key) ? totalMap.get(key) : 0)) {
                            valid = false;
                            msg = new Message("E0104", Message.MessageType.ERROR);
                            String sizeName = key.split(",")[1];
                            msg.setParameter(0, sizeName);
                            msg.setParameter(1, sizeName);
                            msg.setParameter(2, sizeName);
                            break;
                        }
                    }

                    if(valid) {
                        for(String aoId: subTotalMap.keySet()) {
                            if(subTotalMap.get(aoId).intValue() != mapAllocatedQtyOfCurrentAO.get(aoId).intValue())  {
                                valid = false;
                                msg = new Message("E0050", Message.MessageType.ERROR);
                                Message subTotal = new Message("emxSourcingAccelerator.Common.SubTotal");
                                Message allocatedQty = new Message("emxSourcingAccelerator.Common.AllocatedQty");
                                Message assortmentOrder = new Message("emxSourcingAccelerator.Module.AssortmentOrder");
                                msg.setParameter(0, subTotal.toString());
                                msg.setParameter(1, allocatedQty.toString());
                                msg.setParameter(2, assortmentOrder.toString());
                                break;
                            }
                        }
                    }

                    queryResults = null;
                    mapAllocatedQtyOfCurrentAO = null;
                    subTotalMap = null;
                    currentMap = null;
                }

            }

            if(valid) { //valid
                rsltValidation.merge(RULE_NAME, true);
            }
            else {
                rsltValidation.merge(RULE_NAME, false, msg);
            }

            return rsltValidation;

        } catch (RuntimeException e) {
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
        catch (Exception e) {
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }
}
