/*
 * Runs after rows of a demand line cost table are saved. For each row whose object was modified
 * after the table's RetrieveTimestamp, it recalculates the total FOB and invoice costs. When the
 * adjusted invoice cost now differs from the value shown in the table, it also sends a
 * notification about the new cost to the assortment-side object of the current BMC detail. If any
 * row changed, the color level from the request has its demand line summary attributes updated
 * once at the end, and a REFRESH response is returned.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mail.Notification;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>UpdateBMCCostDetailPostProcess</code> class performs the
 * Post-processing once the Bulk Material Commit Cost Details are updated.
 * 
 * 
 */
public class UpdateBMCCostDetailPostProcess 
extends TableBusinessProcess {

    protected Response response
    = new Response(Response.Status.REFRESH);

    @SuppressWarnings("unchecked")
    public Response execute() {
      
        boolean isTotalFOBCostChanged = false;
        // This request object id is later used as the color level whose summary attributes are
        // updated.
        String idColorLevel = this.getProgramMap()
                .getTableData().getRequestMap().getObjectId();
        List results = this.getProgramMap().getTableData().getObjectList();
        
        MatrixDateFormat mdf = new MatrixDateFormat();
        String adjustedInvoiceCostExpr
            = new ExpressionBuilder()
                .attribute(BMMConsts.ATTR_ADJUSTED_INVOICE_COST)
                .toString();     
        int index = 0;
        // These are read through getCurrentAssortmentBMCDetail and lead to the from side of the
        // assortment BMC detail relation. The id found there receives the notification, and the
        // name goes into the message.
        String idFromItem = new ExpressionBuilder()
            .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
            .from().id().toString();
        String nameFromItem = new ExpressionBuilder()
            .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
            .from().name().toString();  
        // Currency of the color level the demand line belongs to, used as parameter 0 of the
        // message.
        String currencyExpr 
        = new ExpressionBuilder()
            .to(BMMConsts.REL_BMC_DEMAND_LINE)
            .from().to(BMMConsts.REL_BMC_COLOR_LEVEL)
            .from().attribute(BMMConsts.ATTR_CURRENCY)
            .toString();
        
        // Fetches the modified date, adjusted invoice cost and currency for all rows in one query
        // rather than one query per row.
        String[] busIDs = Collections.valuesFromMaps(results, "id", new String[] {});
        String[] attrs = new String[] { 
                "modified", 
                adjustedInvoiceCostExpr,       
                currencyExpr};
        ObjectInfoRetriever oir = new ObjectInfoRetriever(busIDs);        
        List lineData = oir.getData(attrs);        
        // Collect necessary data for all rows at once.
                 
        for (Iterator itrTableRows = results.iterator(); itrTableRows.hasNext();) {
            Map objDataMap = (Map) itrTableRows.next();
            // Read by position, so it relies on lineData listing objects in the same order as
            // busIDs, which follows the order of results.
            Map objLineData = (Map) lineData.get(index);
            
            String objectId = objDataMap.get("id").toString();
            BMCDemandLine objDemandLine = (BMCDemandLine) SurrogateObjectFactory.getInstance().newInstance(objectId);
            String lastValue = (String) objDataMap.get("RetrieveTimestamp");
            // Rows without a RetrieveTimestamp are skipped entirely.
            if(lastValue != null && lastValue.length() > 0){
                String newValue = (String) objLineData.get("modified");
                boolean attributeIsModified = false;
                // If either date fails to parse, the error is logged and the row is treated as
                // unmodified.
                try {
                    Date validateTime = mdf.parse(lastValue);
                    Date modifiedTime = mdf.parse(newValue);
                    // For example, a row retrieved at 10:00 and modified at 10:05 counts as
                    // modified; equal times do not.
                    attributeIsModified = modifiedTime.after(validateTime);
                } catch (ParseException ex) {
                    LogUtil.error(BMMConstants.PACKAGE_NAME, ex.toString(), ex);
                    
                }
                if (attributeIsModified) {
                    objDemandLine.calculateTotalFOBCost();
                    objDemandLine.calculateTotalInvoiceCost();
                    isTotalFOBCostChanged = true;
                    String invoiceCost = (String) objDataMap.get(adjustedInvoiceCostExpr);
                    String invoiceCostNew = (String) objLineData.get(adjustedInvoiceCostExpr);
                    // Compares the value now stored with the one the table row held, so a
                    // notification goes out only when the adjusted invoice cost is not empty and
                    // has actually changed.
                    if (invoiceCostNew != null && invoiceCostNew.length() > 0 
                            && !invoiceCostNew.equals(invoiceCost)) {
                        String currencyStr = (String) objLineData.get(currencyExpr);
                        // The cast throws ClassCastException unless the surrogate factory returned
                        // a BMCAssortmentLine for this id.
                        BMCAssortmentLine objAssortmentLine = (BMCAssortmentLine) objDemandLine;
                        Map mapBMCDetail = objAssortmentLine.getCurrentAssortmentBMCDetail()
                                .getAssortmentData(idFromItem, nameFromItem);
                         String subject = (new Message("emxSourcingAccelerator.BMM.BMCInvoiceCostUpdateSubject")).toString();
                         Message objMessage
                            = new Message("emxSourcingAccelerator.BMM.BMCInvoiceCostUpdateMessage");
                        objMessage.setParameter(0, currencyStr);
                        objMessage.setParameter(1, invoiceCostNew);
                        objMessage.setParameter(2, mapBMCDetail.get(nameFromItem));
                        // The notification is sent from inside NotificationTask, which the
                        // ImpersonatedExecutor runs.
                        ImpersonatedExecutor executor = new ImpersonatedExecutor();
                        executor.execute(new NotificationTask(new Notification((String)mapBMCDetail.get(idFromItem), subject,
                                objMessage.toString())));
                    }                    
                }
            }           
            index++;
        }  

        if(isTotalFOBCostChanged){
            BMCColorLevel objBMCColorLevel = new BMCColorLevel(idColorLevel);
            objBMCColorLevel.updateDemandLineSummaryAttributes();
        }
        return response;
    }
    
    /**
     * Wraps Notification.send in a Runnable so the executor can run it.
     */
    private static final class NotificationTask implements Runnable{
        private Notification notification;
        public NotificationTask(Notification notification){
            this.notification = notification;
        }
        public void run(){
            notification.send();
        }
    }
}
