package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Process series of vendor audit dates and return the next scheduled audit date.
 *
 * 1. If there is no any audit date is retrieved, then null will be returned.
 * 2. If no audit date from today on is retrieved, then null
 *    will be returned.
 * 3. Otherwise, then the next audit date will be returned.
 *
 */
public class ProcessVendorNextAuditDate {
    
    /**
     * Processes vendor audit dates and return the next audit date.
     * @param caVendorInfoList, the vendor audit date list.
     * @param fieldName, which field in the vendor audit date list Map is
     *                   the audit date field.
     * @return the next audit date.
     */
    public String getVendorNextAuditDate(List<Map> caVendorInfoList, String fieldName) {
        // Only a ParseException is caught. A null list, or a map value that is not a String, still
        // throws to the caller.
        try {
            MatrixDateFormat dateFormat = new MatrixDateFormat();
            //today's date without the time part.
            Date today = dateFormat.parse(dateFormat.formatCurrentDate());
            // The winning date is also held as a Date so later entries compare by time, not by
            // text.
            Date nextAuditdate = null;
            String result = null;
            for (Map vendorInfo : caVendorInfoList) {
                String auditDateStr = (String)vendorInfo.get(fieldName);
                // Missing or empty entries are skipped instead of being parsed, so they never
                // count as a parse failure.
                Date auditDate = (auditDateStr == null || auditDateStr.length() ==0) ? null : dateFormat.parse(auditDateStr);
                // Only dates before today are dropped. An audit dated today is still upcoming. For
                // example, with days today-1, today and today+5, the result is today.
                if (auditDate == null || auditDate.before(today)) {
                    continue;
                }
                // The strict before keeps the first of several equal dates. The original string is
                // returned as it was, not reformatted.
                if (nextAuditdate == null || auditDate.before(nextAuditdate)) {
                    nextAuditdate = auditDate;
                    result = auditDateStr;
                }
            }
            return result;
        } catch (ParseException ex) {
            // One bad entry abandons the whole scan, including any earlier date that already
            // matched.
            LogUtil.error(VCConstants.PACKAGE_NAME, ex.toString(), ex);
            //an unparsable date is logged and null is returned
            //so the caller is not blocked.
            return null;
        }
    }

}
