/*
 * Turns the filled rows of an edited delivery table into delivery-line maps and adds the same list
 * to every selected object id. Each row i is read from paramMap under the field names with i
 * appended. Rows with all six fields blank are skipped, entered dates are converted using the
 * client time zone and locale, and blank fields get defaults. The result holds Action Continue
 * with an empty message on success and Action Stop with the exception message on failure. It stays
 * empty when there is nothing to add.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.DeliveryTracking;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Task class for handling the 'Add Delivery Lines' command
 * 
 * 
 */
public class AddDeliveryLinesTask implements Task<HashMap> {
    /**
     * Keys for pulling the table data, the request map inside it, the parameter map, the row list
     * and the comma-separated selected ids out of the program map.
     */
    private static final String DATA_KEY = "tableData";
    private static final String PARAM_KEY = "paramMap";
    private static final String REQUEST_KEY = "RequestMap";
    private static final String LIST_KEY = "ObjectList";
    private static final String SELECTED_KEY = "selectedRowObjectId";

    /**
     * Base names of the per-row form fields. Row i is read under the base name followed by i, for
     * example ShipQty2 for the third row.
     */
    private static final String DELIVERY_FIELD_SHIPDATE = "ShipDate";
    private static final String DELIVERY_FIELD_SHIPQTY = "ShipQty";
    private static final String DELIVERY_FIELD_RECVDATE = "ReceiptDate";
    private static final String DELIVERY_FIELD_RECVQTY = "ReceiptQty";
    private static final String DELIVERY_FIELD_CARRIER = ApparelSourcingDomainConstants.ATTR_CARRIER;
    private static final String DELIVERY_FIELD_REFNO = "WarehouseReferenceNo";



    /**
     * Input map from the caller, read by execute and by the date conversion.
     */
    private ProgramMap programMap = null;

    public AddDeliveryLinesTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public HashMap execute() {
        HashMap resultMap = new HashMap();

        String objectId = programMap.getObjectId();
        if (objectId == null || objectId.length() == 0) {
            Map reqMap = (Map) programMap.get("requestMap");
            if (reqMap != null) {
                objectId = (String) reqMap.get("objectId");
            }
        }

        // tableData, its RequestMap entry, paramMap and the selectedRowObjectId value are expected
        // to be present. Nothing below guards them against null.
        Map tableData = (Map) programMap.get(DATA_KEY);
        Map requestMap = (Map) tableData.get(REQUEST_KEY);
        Map paramMap = (Map) programMap.get(PARAM_KEY);
        List objectList = (List) tableData.get(LIST_KEY);
        String selIdString = (String) (requestMap.get(SELECTED_KEY));
        // For example, "id1,id2" yields two ids, and each of them receives every delivery line
        // built below.
        String[] selIdArray = selIdString.split(",");

        // With no rows or no ids, the map is returned empty, without an Action entry.
        if (objectList.size() == 0 || selIdArray.length == 0) {
            return resultMap;
        }

        //
        // If a row has all blanks, then it won't be added
        //
        ArrayList validIndexList = new ArrayList();
        List deliveryLineList = new ArrayList();

        // objectList only supplies the row count. Every field value is read from paramMap.
        for (int i = 0; i < objectList.size(); ++i) {
            String sD = (String) (paramMap.get(DELIVERY_FIELD_SHIPDATE + i));
            String sQ = (String) (paramMap.get(DELIVERY_FIELD_SHIPQTY + i));
            String rD = (String) (paramMap.get(DELIVERY_FIELD_RECVDATE + i));
            String rQ = (String) (paramMap.get(DELIVERY_FIELD_RECVQTY + i));
            String cr = (String) (paramMap.get(DELIVERY_FIELD_CARRIER + i));
            String rn = (String) (paramMap.get(DELIVERY_FIELD_REFNO + i));

            boolean bSD = ((sD != null) && (sD.length() > 0));
            boolean bSQ = ((sQ != null) && (sQ.length() > 0));
            boolean bRD = ((rD != null) && (rD.length() > 0));
            boolean bRQ = ((rQ != null) && (rQ.length() > 0));
            boolean bCR = ((cr != null) && (cr.length() > 0));
            boolean bRN = ((rn != null) && (rn.length() > 0));

            // A row is kept if any one of its six fields is non-empty.
            if (!(bSD || bSQ || bRD || bRQ || bCR || bRN)) {
                continue;
            }

            Map oneDeliveryLine = new HashMap();
            //
            // Change date format to internal
            //
            if (bSD) {
                // Only non-empty dates are converted. Blank dates are stored as empty strings
                // below.
                sD = getValidDatetimeValue(sD, programMap, requestMap);
            }

            if (bRD) {
                rD = getValidDatetimeValue(rD, programMap, requestMap);
            }

            // Blank quantities default to "0" and other blank fields to "", so every stored map
            // has all six keys.
            oneDeliveryLine.put(DELIVERY_FIELD_SHIPDATE, (bSD ? sD : ""));
            oneDeliveryLine.put(DELIVERY_FIELD_SHIPQTY, (bSQ ? sQ : "0"));
            oneDeliveryLine.put(DELIVERY_FIELD_RECVDATE, (bRD ? rD : ""));
            oneDeliveryLine.put(DELIVERY_FIELD_RECVQTY, (bRQ ? rQ : "0"));
            oneDeliveryLine.put(DELIVERY_FIELD_CARRIER, (bCR ? cr : ""));
            oneDeliveryLine.put(DELIVERY_FIELD_REFNO, (bRN ? rn : ""));
            deliveryLineList.add(oneDeliveryLine);
            // validIndexList records which table rows produced lines. Here it is used to detect
            // that none did.
            validIndexList.add(i);
        }

        // If every row was blank, the map is returned empty, the same as when there are no rows at
        // all.
        if (validIndexList.size() == 0) {
            return resultMap;
        }

        try {
            // Each selected id gets the full list of lines. If one call throws, ids earlier in the
            // array are already updated, the later ones are not, and the result is Stop.
            for (String selectedId : selIdArray) {
                DeliveryTracking.addDeliveryLines(RunningState.getContext(), selectedId, (ArrayList) deliveryLineList);
            }
            resultMap.put("Action", "Continue");
            resultMap.put(StringConstants.MESSAGE_KEY, "");
        } catch (Exception eee) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, eee.toString(), eee);
            resultMap.put("Action", "Stop");
            resultMap.put(StringConstants.MESSAGE_KEY, eee.getMessage());
        }
        return resultMap;
    }

    /**
     * Converts a user-entered date to the internal format. It uses the timeZone request value as
     * the client offset and localeObj from the request map as the locale. timeZone must parse as a
     * double, or the exception leaves this method and execute. If only the conversion fails, it is
     * logged and the original untrimmed text is returned.
     */
    private String getValidDatetimeValue(String dtString, Map paramMap, Map reqMap) {
        String convertedDateString = dtString;

        String timeZone = ArgsExtractHelper.getRequestValue(paramMap, "timeZone");
        Locale locale = (Locale) reqMap.get("localeObj");

        if ((dtString != null) && (dtString.length() > 0)) {
            dtString = dtString.trim();
            double clientTO = (new Double(timeZone)).doubleValue();
            try {
                convertedDateString = eMatrixDateFormat
                        .getFormattedInputDate(RunningState.getContext(), dtString, clientTO, locale);
            } catch (Exception eee) {
                LogUtil.error(SampleOrderConstants.PACKAGE_NAME, eee.toString(), eee);
            }
        }

        return convertedDateString;
    }
}
