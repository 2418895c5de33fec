package com.calnera.apps.metrics;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import matrix.db.Context;
import matrix.db.ExpressionList;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.db.WebReportSummary;
import matrix.db.WebReportSummaryList;
import matrix.util.IntItr;
import matrix.util.IntList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MetricsReports
{

    /**
     * Builds the where clause of an advanced search from the request parameters.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param paramMap
     *            the request parameters
     * @return the where expression
     * @throws FrameworkException
     */
    public String getAdvanceSearchWhereExpression(Context context,
            HashMap paramMap)
            throws FrameworkException {
        StringBuffer expressionBuf = new StringBuffer(256);

        try {

            StringList attrList = new StringList();
            double timeZone = 0;
            Locale locale = null;
            final String SYMB_DQUOTE = "\"";
            final String SYMB_ASTERISK = "*";
            final String STR_OPEN_PARENTHESIS = "(";
            final String STR_CLOSE_PARENTHESIS = ")";
            final String STR_ATTRIBUTE = "attribute";
            final String STR_OPEN_BRACE = "[";
            final String STR_CLOSE_BRACE = "]";
            final String SYMB_AND = " &&";
            final String SYMB_EQUALS = " == const";
            final String SYMB_NOTEQUALS = " != const";
            final String SYMB_GREATERTHAN = " > const";
            final String SYMB_LESSTHAN = " < const";
            final String SYMB_GREATERTHANEQUALS = " >= const";
            final String SYMB_LESSTHANEQUALS = " <= const";
            final String SYMB_TILDEEQUALS = " ~= const";

            String attrListValue = (String) paramMap.get("attrList");
            if (attrListValue != null && !"".equals(attrListValue)) {
                if (attrListValue.endsWith(","))
                    attrListValue = attrListValue.substring(0, attrListValue
                            .length() - 1);
                attrList = FrameworkUtil.split(attrListValue, ",");
                timeZone = (new Double((String) paramMap.get("timeZone")))
                        .doubleValue();
                locale = new Locale((String) paramMap.get("reqLocaleLang"),
                        (String) paramMap.get("reqLocaleCty"), (String) paramMap
                                .get("reqLocaleVar"));
            }

            for (int pCount = 0; pCount < attrList.size(); pCount++) {
                String textFrom = "";
                String textTo = "";
                String textValue = "";
                String nameValue = "";
                String attributeNameRegEx = (String) attrList.elementAt(pCount);
                Pattern regExPatternAttrName = new Pattern(attributeNameRegEx);
                String comboValue = (String) paramMap
                        .get("comboDescriptor_" + attributeNameRegEx);
                if (!"*".equals(comboValue)) {
                    Pattern comboValuePat = new Pattern(comboValue);

                    String txtFromHtmlPrefix = "txt_" + attributeNameRegEx + "From";
                    String txtToHtmlPrefix = "txt_" + attributeNameRegEx + "To";
                    String txtHtmlPrefix = "txt_" + attributeNameRegEx;

                    if (paramMap.containsKey(txtFromHtmlPrefix)) {
                        textFrom = (String) paramMap.get(txtFromHtmlPrefix);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (paramMap.containsKey(txtToHtmlPrefix)) {
                        textTo = (String) paramMap.get(txtToHtmlPrefix);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (paramMap.containsKey(txtHtmlPrefix)) {
                        textFrom = (String) paramMap.get(txtHtmlPrefix);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (paramMap.containsKey(attributeNameRegEx)
                            && textFrom.length() == 0 && nameValue.length() == 0) {
                        textFrom = (String) paramMap.get(attributeNameRegEx);
                        nameValue = (String) paramMap.get(attributeNameRegEx);
                    }

                    if (textFrom != null && !textFrom.equals("")
                            && !textFrom.equals("*")) {
                        textValue = textFrom.trim();
                        textTo = textTo.trim();
                    } else if (nameValue != null) {
                        textValue = nameValue;
                    }
                    if (!textValue.equals("") && !textValue.equals("*")) {
                        if (expressionBuf.length() > 0) {
                            String selector = (String) paramMap
                                    .get("andOrField");
                            if ("and".equals(selector)) {
                                expressionBuf.append(" &&");
                            } else {
                                expressionBuf.append("||");
                            }
                        }

                        expressionBuf.append("(");
                        // Basic properties are selected directly, everything else as an attribute
                        if (regExPatternAttrName.match("Type")
                                || regExPatternAttrName
                                        .match("Name")
                                || regExPatternAttrName
                                        .match("Revision")
                                || regExPatternAttrName
                                        .match("Owner")
                                || regExPatternAttrName
                                        .match("Vault")
                                || regExPatternAttrName
                                        .match("Description")
                                || regExPatternAttrName
                                        .match("Current")
                                || regExPatternAttrName
                                        .match("Modified")
                                || regExPatternAttrName
                                        .match("Originated")
                                || regExPatternAttrName
                                        .match("Grantor")
                                || regExPatternAttrName
                                        .match("Grantee")
                                || regExPatternAttrName
                                        .match("Policy")
                                || attributeNameRegEx
                                        .equals("State")) {
                            expressionBuf.append(attributeNameRegEx);
                        } else {
                            expressionBuf.append(STR_ATTRIBUTE);
                            expressionBuf.append(STR_OPEN_BRACE);
                            expressionBuf.append(attributeNameRegEx);
                            expressionBuf.append(STR_CLOSE_BRACE);
                        }

                        // Includes = "~= *const*"
                        if (comboValuePat
                                .match("Includes")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Exactly = "==const"
                        else if (comboValuePat
                                .match("IsExactly")) {
                            expressionBuf.append(SYMB_EQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Not = "!=const"
                        else if (comboValuePat
                                .match("IsNot")) {
                            expressionBuf.append(SYMB_NOTEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Matches = "~=const"
                        else if (comboValuePat
                                .match("Matches")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Begins With = "~= const*"
                        else if (comboValuePat
                                .match("BeginsWith")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Ends With = "~= *const"
                        else if (comboValuePat
                                .match("EndsWith")) {
                            expressionBuf.append(SYMB_TILDEEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_ASTERISK);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Equals = "==const"
                        else if (comboValuePat
                                .match("Equals")) {
                            expressionBuf.append(SYMB_EQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Does Not Equal = "!=const"
                        else if (comboValuePat
                                .match("DoesNotEqual")) {
                            expressionBuf
                                    .append(SYMB_NOTEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Between = ">=const1" && "<=const2"
                        else if (comboValuePat
                                .match("IsBetween")) {
                            textValue = textValue.trim();
                            int loc = textValue.indexOf(" ");
                            String Low = "";
                            String High = "";

                            if (loc == -1) {
                                Low = textValue;
                                High = textValue;
                            } else {
                                Low = textValue.substring(0, loc);
                                High = textValue.substring(Low.length() + 1,
                                        textValue.length());
                                int loc2 = High.indexOf(" ");
                                if (loc2 != -1) {
                                    High = High.substring(0, loc2);
                                }
                            }

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(STR_CLOSE_PARENTHESIS);
                            expressionBuf.append(SYMB_AND);
                            expressionBuf.append(STR_OPEN_PARENTHESIS);

                            if (regExPatternAttrName
                                    .match("Description")
                                    || regExPatternAttrName
                                            .match("Current")
                                    || regExPatternAttrName
                                            .match("Modified")
                                    || regExPatternAttrName
                                            .match("Originated")
                                    || regExPatternAttrName
                                            .match("Grantor")
                                    || regExPatternAttrName
                                            .match("Grantee")
                                    || regExPatternAttrName
                                            .match("Policy")) {
                                expressionBuf.append(attributeNameRegEx);
                            } else {
                                expressionBuf.append(STR_ATTRIBUTE);
                                expressionBuf.append(STR_OPEN_BRACE);
                                expressionBuf.append(attributeNameRegEx);
                                expressionBuf.append(STR_CLOSE_BRACE);
                            }

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is At Most = "<=const"
                        else if (comboValuePat
                                .match("IsAtMost")) {
                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is At Least = ">=const"
                        else if (comboValuePat
                                .match("IsAtLeast")) {
                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // IsMoreThan = ">const"
                        else if (comboValuePat
                                .match("IsMoreThan")) {
                            expressionBuf.append(SYMB_GREATERTHAN);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is Less Than = "<const"
                        else if (comboValuePat
                                .match("IsLessThan")) {
                            expressionBuf.append(SYMB_LESSTHAN);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(textValue);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is On = "<=end of day" && ">=start of day"
                        else if (comboValuePat
                                .match("IsOn")) {

                            String Low = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "12:00:00 AM", timeZone,
                                            locale);
                            String High = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "11:59:59 PM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_AND + " ");

                            if (regExPatternAttrName
                                    .match("Type")
                                    || regExPatternAttrName
                                            .match("Name")
                                    || regExPatternAttrName
                                            .match("Revision")
                                    || regExPatternAttrName
                                            .match("Owner")
                                    || regExPatternAttrName
                                            .match("Vault")
                                    || regExPatternAttrName
                                            .match("Description")
                                    || regExPatternAttrName
                                            .match("Current")
                                    || regExPatternAttrName
                                            .match("Modified")
                                    || regExPatternAttrName
                                            .match("Originated")
                                    || regExPatternAttrName
                                            .match("Grantor")
                                    || regExPatternAttrName
                                            .match("Grantee")
                                    || regExPatternAttrName
                                            .match("Policy")
                                    || attributeNameRegEx
                                            .equals("State")) {
                                expressionBuf.append(attributeNameRegEx);
                            } else {
                                expressionBuf.append(STR_ATTRIBUTE);
                                expressionBuf.append(STR_OPEN_BRACE);
                                expressionBuf.append(attributeNameRegEx);
                                expressionBuf.append(STR_CLOSE_BRACE);
                            }

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is On Or Before = "<=const"
                        else if (comboValuePat
                                .match("IsOnOrBefore")) {
                            String High = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "11:59:59 PM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Is On Or After = ">=const"
                        else if (comboValuePat
                                .match("IsOnOrAfter")) {
                            String Low = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "12:00:00 AM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);

                        }
                        // In Between = "<=const2" && ">=const1"
                        else if (comboValuePat
                                .match("InBetween")) {
                            String Low = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textValue, "12:00:00 AM", timeZone,
                                            locale);
                            String High = eMatrixDateFormat
                                    .getFormattedInputDateTime(context,
                                            textTo, "11:59:59 PM", timeZone,
                                            locale);

                            expressionBuf
                                    .append(SYMB_LESSTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(High);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(SYMB_AND + " ");

                            if (regExPatternAttrName
                                    .match("Type")
                                    || regExPatternAttrName
                                            .match("Name")
                                    || regExPatternAttrName
                                            .match("Revision")
                                    || regExPatternAttrName
                                            .match("Owner")
                                    || regExPatternAttrName
                                            .match("Vault")
                                    || regExPatternAttrName
                                            .match("Description")
                                    || regExPatternAttrName
                                            .match("Current")
                                    || regExPatternAttrName
                                            .match("Modified")
                                    || regExPatternAttrName
                                            .match("Originated")
                                    || regExPatternAttrName
                                            .match("Grantor")
                                    || regExPatternAttrName
                                            .match("Grantee")
                                    || regExPatternAttrName
                                            .match("Policy")
                                    || attributeNameRegEx
                                            .equals("State")) {
                                expressionBuf.append(attributeNameRegEx);
                            } else {
                                expressionBuf.append(STR_ATTRIBUTE);
                                expressionBuf.append(STR_OPEN_BRACE);
                                expressionBuf.append(attributeNameRegEx);
                                expressionBuf.append(STR_CLOSE_BRACE);
                            }

                            expressionBuf
                                    .append(SYMB_GREATERTHANEQUALS);
                            expressionBuf.append(SYMB_DQUOTE);
                            expressionBuf.append(Low);
                            expressionBuf.append(SYMB_DQUOTE);
                        }
                        // Close Parenthesis in expressionBuf for each
                        // expression part
                        expressionBuf.append(STR_CLOSE_PARENTHESIS);
                    }
                }
            }
        } catch (Exception ex) {
            if ((ex.toString() != null) && (ex.toString().trim().length() > 0))
                throw new FrameworkException(
                        "MetricsReports.java method getAdvanceSearchWhereExpression(), exception while building the where clause:"
                                + ex.toString().trim());
        }
        return expressionBuf.toString();
    }



    /**
     * Save the Report Results
     *
     * @param context
     *            :the eMatrix <code>Context</code> object.
     * @param reportBeingSaved
     *            :Name of the report
     * @param NameofOwner
     *            :Owner of the report
     * @param reportTitle
     *            :Title of the Report
     * @param typeofReport
     *            :Type of the Report
     * @param operation
     *            :Operation on the report
     * @param isActionFromCreation
     *            :suffix of the archive label
     * @param formfieldName
     *            :form field to set in the notes
     * @param applyCheckBoxValue
     *            :"true" to set the form field
     * @throws Exception
     */

    public void saveReportResults(Context context, String reportBeingSaved,
            String NameofOwner, String reportTitle, String typeofReport,
            String operation, String isActionFromCreation, String formfieldName,
            String applyCheckBoxValue) throws Exception {
        String inUse = getWebReportProperty(context, reportBeingSaved,
                NameofOwner, "metrics_InUse");
        String errorKeyValue = EnoviaResourceBundle.getProperty(context,
                "emxMetricsStringResource", context.getLocale(),
                "emxMetrics.AlertMsg.ReportInUse");

        if (inUse != null && "true".equalsIgnoreCase(inUse)) {
            throw new FrameworkException(errorKeyValue);
        }
        WebReport oWebReport = null;
        int archiveId = 0;
        String loggedInUser = context.getUser();
        StringBuffer archName = new StringBuffer();
        archName.append(".emx");
        archName.append(typeofReport);
        archName.append(isActionFromCreation);

        IntList intList = null;
        ExpressionList expression = null;

        WebReportSummary colSum = new WebReportSummary("Column Summary");
        WebReportSummary rowSum = new WebReportSummary("Row Summary");
        WebReportSummary totSum = new WebReportSummary("Total Summary");

        IntList rowGroupList = new IntList();
        rowGroupList.addElement(new Integer("1"));
        rowSum.setGroupbyList(rowGroupList);


        IntList colGroupList = new IntList();
        WebReportSummaryList webReportSummarys = new WebReportSummaryList();
        try {
            if (reportBeingSaved != null && !reportBeingSaved.equals("")) {
                if (operation != null && operation.equals("update")) {
                    ContextUtil.startTransaction(context, true);
                    oWebReport = new WebReport(reportBeingSaved, NameofOwner);

                    oWebReport.open(context);
                    Integer indexInteger;
                    String strReportNotes = "";
                    intList = oWebReport.getArchivesByLabel(context, ".emx"
                            + isActionFromCreation, true);
                    if (intList.size() == 0) {
                        strReportNotes = oWebReport.getNotes();
                    } else {
                        indexInteger = (Integer) intList.get(0);
                        archiveId = indexInteger.intValue();
                        strReportNotes = oWebReport.getArchiveDescription(
                                context, archiveId);
                    }

                    // if logged in user is owner then overwrite the result...
                    if (loggedInUser.equalsIgnoreCase(NameofOwner)) {
                        if (strReportNotes != null
                                && !"".equals(strReportNotes)) {
                            if (intList.size() != 0) {

                                strReportNotes = setParamDataToNotesXML(
                                        strReportNotes, "webReportOwner",
                                        context.getUser());
                                strReportNotes = modifyReportNameAndGetNotes(
                                        strReportNotes, reportBeingSaved);
                                strReportNotes = modifyResultsTitleAndGetNotes(
                                        strReportNotes, reportTitle);

                                oWebReport.setNotes(strReportNotes);
                                oWebReport.copyArchiveToResult(context,
                                        archiveId);
                            }
                        }

                        if ((formfieldName != null)
                                && (formfieldName.length() != 0)
                                && "true".equals(applyCheckBoxValue)) {
                            strReportNotes = setFormFieldValue(oWebReport
                                    .getNotes(), formfieldName);

                            oWebReport.setNotes(strReportNotes);
                        }
                        expression = oWebReport.getGroupbyList();
                        if (expression != null && expression.size() > 1) {
                            colGroupList.addElement(new Integer("2"));
                            colSum.setGroupbyList(colGroupList);
                            webReportSummarys.addElement(rowSum);
                            webReportSummarys.addElement(colSum);
                        } else {
                            webReportSummarys.addElement(rowSum);
                        }

                        webReportSummarys.addElement(totSum);
                        oWebReport.setSummaryList(webReportSummarys);


                        oWebReport.update(context);
                    }

                    // else if the user is not owner, copy the archive to the
                    // result only if the archive's definition still matches
                    // the report's definition
                    else if (!loggedInUser.equalsIgnoreCase(NameofOwner)) {

                        if (intList.size() > 0) {
                            if (!compareArchiveDefToWebReportDef(context,
                                    reportBeingSaved, NameofOwner,
                                    strReportNotes)) {
                                errorKeyValue = EnoviaResourceBundle
                                        .getProperty(context,
                                                "emxMetricsStringResource", context
                                                        .getLocale(),
                                                "emxMetrics.ErrorMsg.OwnerModified");

                                throw new FrameworkException(errorKeyValue);
                            } else {
                                oWebReport.copyArchiveToResult(context,
                                        archiveId);
                            }
                        }
                    }
                    oWebReport.close(context);
                    ContextUtil.commitTransaction(context);
                } else {
                    oWebReport = new WebReport(archName.toString(),
                            loggedInUser);
                    oWebReport.open(context);
                    intList = oWebReport.getArchivesByLabel(context, ".emx"
                            + isActionFromCreation, true);
                    if (intList.size() != 0) {
                        for (IntItr itr = new IntItr(intList); itr.next();) {
                            archiveId = itr.value();
                        }
                    }
                    oWebReport.close(context);
                    ContextUtil.startTransaction(context, true);
                    oWebReport.rename(context, reportBeingSaved);
                    ContextUtil.commitTransaction(context);

                    // save column and row settings in that report here..
                    ContextUtil.startTransaction(context, true);
                    oWebReport = new WebReport(reportBeingSaved, loggedInUser);
                    oWebReport.open(context);
                    String strReportNotes = oWebReport.getNotes();
                    if (!"".equals(strReportNotes) && strReportNotes != null) {

                        strReportNotes = modifyReportNameAndGetNotes(
                                strReportNotes, reportBeingSaved);

                        strReportNotes = modifyResultsTitleAndGetNotes(
                                strReportNotes, reportTitle);

                        strReportNotes = setParamDataToNotesXML(
                                strReportNotes, "webReportOwner", context
                                        .getUser());
                        oWebReport.setNotes(strReportNotes);

                    }

                    if ((formfieldName != null)
                            && (formfieldName.length() != 0)
                            && "true".equals(applyCheckBoxValue)) {
                        strReportNotes = setFormFieldValue(oWebReport
                                .getNotes(), formfieldName);
                        oWebReport.setNotes(strReportNotes);
                    }

                    expression = oWebReport.getGroupbyList();
                    if (expression != null && expression.size() > 1) {
                        colGroupList.addElement(new Integer("2"));
                        colSum.setGroupbyList(colGroupList);
                        webReportSummarys.addElement(rowSum);
                        webReportSummarys.addElement(colSum);
                    } else {
                        webReportSummarys.addElement(rowSum);
                    }


                    webReportSummarys.addElement(totSum);
                    oWebReport.setSummaryList(webReportSummarys);

                    oWebReport.copyArchiveToResult(context, archiveId);


                    oWebReport.setCheckAccess(false);
                    oWebReport.update(context);
                    makeWebReportNotHidden (context, reportBeingSaved);
                    oWebReport.close(context);
                    ContextUtil.commitTransaction(context);
                }
            }
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(
                    "Unable to Save Report in saveReportResults() : "
                            + e.toString());
        }
    }

    /**
     * makeWebReportNotHidden
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param reportName
     *            name of the web report
     * @throws FrameworkException
     *
     */
    public static void makeWebReportNotHidden(Context context, String reportName)
    throws FrameworkException {
        try {
            new MQLCommand().executeCommand(context,
                    "modify webreport $1 nothidden", new String[] { reportName });
        } catch (Exception ex) {
            throw (new FrameworkException(
                    "Unable to make the webreport not hidden: " + ex.toString()));
        }
    }

    /**
     * Save the Report Results
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param reportBeingSaved
     *            name of the report
     * @param reportTitle
     *            title of the report
     * @param typeofReport
     *            type of the report
     * @param operation
     *            operation on the report
     * @throws FrameworkException
     */
    public void saveReportResults(Context context, String reportBeingSaved,
            String reportTitle, String typeofReport, String operation)
    throws FrameworkException {
        WebReport oWebReport = null;
        try {
            if (operation != null && operation.equals("update")) {
                oWebReport = new WebReport();
                oWebReport.setOwner(context.getUser());
                oWebReport.setReportType(typeofReport);
                oWebReport.setName(reportBeingSaved);
                String strReportNotes = oWebReport.getNotes();
                if (!"".equals(strReportNotes) && strReportNotes != null) {

                    strReportNotes = modifyReportNameAndGetNotes(
                            strReportNotes, reportBeingSaved);
                    strReportNotes = modifyResultsTitleAndGetNotes(
                            strReportNotes, reportTitle);

                    strReportNotes = setParamDataToNotesXML(
                            strReportNotes, "webReportOwner", context
                                    .getUser());
                    oWebReport.setNotes(strReportNotes);

                }
                oWebReport.update(context);
            }
        } catch (MatrixException e) {
            throw new FrameworkException(
                    "Unable to Save Report in saveReportResults() : "
                            + e.toString());
        }
    }



    public static String getCorrectedFormat(String date)
    throws FrameworkException {
        Date oDate = new Date();
        String strCorrectedFormat = "";

        try {
            int sec = Integer.parseInt(date);
            oDate.setHours(00);
            oDate.setMinutes(00);
            oDate.setSeconds(675);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 00);
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.SECOND, sec);

            StringBuffer timeHour = new StringBuffer("");
            StringBuffer timeMin = new StringBuffer("");
            StringBuffer timeSec = new StringBuffer("");

            if (cal.get(Calendar.HOUR) < 10) {
                timeHour.append("0");
                timeHour.append(cal.get(Calendar.HOUR));
            } else {
                timeHour.append(cal.get(Calendar.HOUR));
            }

            if (cal.get(Calendar.MINUTE) < 10) {
                timeMin.append("0");
                timeMin.append(cal.get(Calendar.MINUTE));
            } else {
                timeMin.append(cal.get(Calendar.MINUTE));
            }

            if (cal.get(Calendar.SECOND) < 10) {
                timeSec.append("0");
                timeSec.append(cal.get(Calendar.SECOND));
            } else {
                timeSec.append(cal.get(Calendar.SECOND));
            }
            strCorrectedFormat = timeHour + ":" + timeMin + ":" + timeSec;
        } catch (Exception e) {
            throw new FrameworkException(
                    "Unable to get the completed in value in correct format : "
                            + e.toString());
        }
        return strCorrectedFormat;
    }


}
