/*
 * Reads a comma-separated import file into rows and checks each row of a Risk or Quality import.
 * loadAndValidateImport is the entry point. It calls loadImport, which splits every non-empty,
 * non-comment line into a Map of fields keyed "key_0", "key_1" and so on. It then passes those
 * rows to riskValidator or qualityValidator, chosen by object type. Each validator renames the
 * fields with the column names from loadHeaderList and checks them with dateValidator,
 * intValidator, realValidator and attribute choice lists. It appends every message for a row to
 * that row's "Error" entry. Row order matters: RPN rows are counted against the Risk row above
 * them, and metric rows are checked against the Quality row above them.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Holds only static methods and no fields, so calls share no state and can be made in any order.
 */
public final class ImportUtil {

    // ----------------------------------------------------------------------------------------------
    /**
     * Financial item imports are no longer validated.
     * @return an empty MapList.
     * @throws MatrixException never thrown.
     */
    @Deprecated    
    public static MapList financialValidator(MapList projectImport, String language, Context context) throws MatrixException
    {                        
        // The arguments are never read, so loadAndValidateImport hands back no rows and no
        // messages for a Financial Item file, however many lines it has.
        MapList financialImport = new MapList(); 
        return financialImport;
    }

    /**
     * Validates the rows of a Risk import. Each Risk or RPN row is returned as a Map keyed by
     * its header names, with an "Error" entry holding the validation messages of that row.
     * The last Map in the returned MapList holds the number of RPN rows of each Risk under the
     * keys "Risk0", "Risk1", etc.
     * @param projectImport the rows read by loadImport.
     * @param language the language of the messages.
     * @param context the user context.
     * @return MapList of the translated rows.
     * @throws MatrixException if a row is neither a Risk nor an RPN.
     */
    public static MapList riskValidator(MapList projectImport, String language, Context context) throws MatrixException
    {
        // This object has two main functions:
        // 1) Build the Translated Data Structure (MapList) from the one built by the Import
        // Utility (MapList), keyed by the header names.
        // 2) Error Checking of every row.
        MapList translatedProjectImport = new MapList();
        String componentName = "emxProgramCentral";

        // Risk
        String riskType = PropertyUtil.getSchemaProperty(context, "type_Risk");
        // A row counts as a Risk row only when its first field is exactly one of these type names
        // (case-sensitive), while the RPN test below ignores case.
        StringList riskSubTypes = ProgramCentralUtil.getSubTypesList(context, riskType);
        String riskImportBundle = "eServiceProgramCentral.Import." + riskType;
        i18nNow loc = new i18nNow();
        StringList riskHeaders = new StringList();
        // The header names are in column order: the i-th name labels field "key_i" of a Risk row,
        // so the first name labels the type column itself.
        riskHeaders = loadHeaderList(riskType, language, context);

        // RPN
        String rpnType = PropertyUtil.getSchemaProperty(context, "type_RPN");
        String rpnImportBundle = EnoviaResourceBundle.getProperty(context,
                "ProgramCentral", "eServiceProgramCentral.Import." + rpnType, language);
        StringList rpnHeaders = new StringList();
        // Same column-order rule as the Risk headers, applied to RPN rows.
        rpnHeaders = loadHeaderList(rpnType, language, context);
        HashMap riskRPN;
        Risk.getTypeAttributes(context);
        riskRPN =  new HashMap();
        // Number of RPN rows of each Risk, stored under "Risk" + index.
        int riskCount = 0;
        // Counts the RPN rows seen since the latest Risk row; each new Risk row stores this count
        // and resets it to zero.
        int rpnCount = 0;
        // Stays false until the first Risk row is read, so that row stores no count (no Risk comes
        // before it). Trace for rows Risk, RPN, RPN, Risk, RPN: the second Risk stores "Risk0" =
        // "2", and the code after the loop stores "Risk1" = "1".
        boolean firstRPN = false;
        // Each entry describes one Risk attribute through its "name" and "choices" keys. The
        // choices of Risk Type, Visibility, Impact and Probability become the lists of allowed
        // values that the row checks below test with contains.
        Iterator ita = Risk.getTypeAttributes(context).iterator();
        StringList typeAhead = new StringList();
        StringList visibilityAhead = new StringList();
        StringList impactAhead = new StringList();
        StringList probabilityAhead = new StringList();
        while (ita.hasNext()) {
            Map attrs = (Map)ita.next();
            if ((attrs.get("name")).equals(Risk.ATTRIBUTE_RISK_TYPE)) {
                Iterator itb = ((StringList)attrs.get("choices")).iterator();
                while (itb.hasNext()) {
                    String attr_RiskType = (String)itb.next();
                    typeAhead.add(attr_RiskType);
                }
            } else if ((attrs.get("name")).equals(Risk.ATTRIBUTE_RISK_VISIBILITY)) {
                Iterator itb = ((StringList)attrs.get("choices")).iterator();
                while (itb.hasNext()) {
                    String attr_Visibility = (String)itb.next();
                    visibilityAhead.add(attr_Visibility);
                }
            } else if ((attrs.get("name")).equals(Risk.ATTRIBUTE_RISK_IMPACT)) {
                Iterator itb = ((StringList)attrs.get("choices")).iterator();
                while (itb.hasNext()) {
                    String attr_Impact = (String)itb.next();
                    impactAhead.add(attr_Impact);
                }
            } else if ((attrs.get("name")).equals(Risk.ATTRIBUTE_RISK_PROBABILITY)) {
                Iterator itb = ((StringList)attrs.get("choices")).iterator();
                while (itb.hasNext()) {
                    String attr_Probability = (String)itb.next();
                    probabilityAhead.add(attr_Probability);
                }
            }
        }

        // There are errors that apply to both Risk & RPN - collect these:
        String isRequieredError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.IsRequiredField", language) + ".  ";
        // Each message ends with a period and two spaces, so several messages can be concatenated
        // into one readable "Error" string for a row.
        String notRangedError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.NotInRange", language) + ".  ";
        String isDateError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.InvalidDate", language) + ".  ";
        // Unlike the other messages this one ends with a single space after the period.
        String moreThanOneErrorError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.MultileRPNError", language) + ". ";

        // Labels of the Risk attributes used in the messages
        String attr_Name                    = loc.getAttributeI18NString( "Name", language);
        String attr_Description          = loc.getAttributeI18NString( "Description", language);
        String attr_Visibility               = loc.getAttributeI18NString( "Risk Visibility", language);
        String attr_RiskEstStartDate  = loc.getAttributeI18NString( "Estimated Start Date", language);
        String attr_RiskEstEndDate       = loc.getAttributeI18NString( "Estimated End Date", language);
        String attr_RiskActualStartDate        = loc.getAttributeI18NString( "Actual Start Date", language);
        String attr_RiskActualEndDate        = loc.getAttributeI18NString( "Actual End Date", language);
        String attr_RiskType                 = loc.getAttributeI18NString( "Risk Category", language);
        String attr_MeasureOfSuccess  = loc.getAttributeI18NString( "Measure of Success", language);
        String attr_AbatementPlan      = loc.getAttributeI18NString( "Abatement Plan", language);
        
        // These variables hold only the latest message of each check; the text that reaches the
        // output is what gets appended to risk_Error.
        String rpnError;
        String nameError;
        String descError;
        String visibileError;
        String startDateError;
        String endDateError;
        String categoryError;
        String measureError;
        String plannedError;       

        // Labels of the RPN attributes used in the messages
        String attr_EffectiveDate       = loc.getAttributeI18NString( "Effective Date", language);
        String attr_Status                   = loc.getAttributeI18NString( "Status", language);
        String attr_Impact                 = loc.getAttributeI18NString( "Risk Impact", language);
        String attr_Probability             = loc.getAttributeI18NString( "Risk Probability", language);
        String attr_RPNValue               = loc.getAttributeI18NString( "Risk RPN Value", language);

        String probError;
        String impError; 
        // Each input row produces exactly one output Map, added in input order, whether or not it
        // has errors.
        Iterator it = projectImport.iterator();
        while (it.hasNext()) {
            Map record = (Map) it.next();
            // Starts from any message loadImport already put on the row, such as the empty-type
            // message, so that message is kept and later messages are appended to it.
            String risk_Error = "";
            if (record.get("Error") != null) {
                risk_Error = (String) record.get("Error");
            } else {
            	risk_Error = "";
            }
            // Column index into the raw row; it starts at 0 so that the first header name labels
            // the type field.
            int counter = 0;
            Map tempMap = new HashMap();  // A collector for whatever needs to go into the Risk Map.
            String keyName = "key_" + counter;  // The type of the row.
            String keyValue = (String) record.get(keyName);
            String parseTypes = "";
            // One row of unknown type aborts the whole validation and discards the rows already
            // translated. A row whose first field is empty or absent fails here too, because
            // neither test matches an empty or null value.
            if (!rpnType.equalsIgnoreCase(keyValue) && !riskSubTypes.contains(keyValue)) {
                throw new MatrixException(ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.NotValidFormat", language) + ".");
            }
            if (riskSubTypes.contains(keyValue)) {
                Iterator itHeaders = riskHeaders.iterator();
                // Only Risk rows after the first close off the RPN count of the Risk before them,
                // under "Risk" followed by that Risk's index.
                if (!firstRPN) {
                    firstRPN = true;
                } else {
                    String xyz = riskCount + "";
                    String tempRPN = rpnCount + "";
                    riskRPN.put("Risk" + xyz, tempRPN);
                    rpnCount = 0;
                    riskCount++;
                }
                // Pairs headers with fields by position. If the row has fewer fields than headers,
                // the extra headers map to null, which the required-field checks treat like empty
                // text. Fields beyond the last header are dropped.
                while (itHeaders.hasNext()) {
                    String tempKey = (String)itHeaders.next();
                    tempMap.put(tempKey, (String) record.get("key_" + counter++));
                }
                nameError = "";
                String tempError = (String)tempMap.get("Name");
                if (tempError == null || tempError.equals("")) {
                    nameError = attr_Name + " " + isRequieredError;
              	    risk_Error = risk_Error + nameError;
                }
                descError = "";
                tempError = (String)tempMap.get("Description");
                if (tempError == null || tempError.equals("")) {
                	descError = attr_Description + " " + isRequieredError;
              	    risk_Error = risk_Error + descError;
                }
                // A filled-in value must be one of the attribute's choices. The message appends
                // the whole choice list as printed by StringList, so the user sees the allowed
                // values.
                visibileError = "";
                tempError = (String)tempMap.get("Risk Visibility");
                if (tempError != null && !tempError.equals("")) {
                    if (!visibilityAhead.contains(tempError)) {
                        visibileError = attr_Visibility + " " + notRangedError + " " + visibilityAhead;
                        risk_Error = risk_Error + visibileError;
                     }
                } else {
                    visibileError = attr_Visibility + " " + isRequieredError;
                    risk_Error = risk_Error + visibileError;
                }
                startDateError = "";
                // A valid date replaces the raw text with dateValidator's month/day/year form. For
                // example, "05-Mar-24" is stored as "03/05/24".
                tempError = (String)tempMap.get("Estimated Start Date");
                if (tempError != null && !tempError.equals("")) {
                    String date = dateValidator("dd-MMM-yy", tempError, language,context);
                    if (null == date) {
                        startDateError = attr_RiskEstStartDate + " " + isDateError;
                        risk_Error = risk_Error + startDateError;
                    } else {
                        tempMap.put("Estimated Start Date", date);
                    }
                } else {
                    startDateError = attr_RiskEstStartDate + " " + isRequieredError;
                    risk_Error = risk_Error + startDateError;
                }
                endDateError = "";
                tempError = (String)tempMap.get("Estimated End Date");
                if (tempError != null && !tempError.equals("")) {
                    String date = dateValidator("dd-MMM-yy", tempError, language,context);
                    if (null == date) {
                        endDateError = attr_RiskEstEndDate + " " + isDateError;
                        risk_Error = risk_Error + endDateError;
                    } else {
                        tempMap.put("Estimated End Date", date);
                    }
                } else {
                    endDateError = attr_RiskEstEndDate + " " + isRequieredError;
                    risk_Error = risk_Error + endDateError;
                }
                // The actual dates are cleared for every Risk row, whatever the file held in those
                // columns.
                tempMap.put("Actual Start Date", "");
                tempMap.put("Actual End Date", "");

                categoryError = "";
                // The value is read from the "Risk Type" column but reported under the translated
                // "Risk Category" label. It must be one of the Risk Type attribute choices.
                tempError = (String)tempMap.get("Risk Type");
                if (tempError != null && !tempError.equals("")) {
                    if (!typeAhead.contains(tempError)) {
                        categoryError = attr_RiskType + " " + notRangedError + " " + typeAhead;
                        risk_Error = risk_Error + categoryError;
                    }
                } else {
                    categoryError = attr_RiskType + " " + isRequieredError;
                    risk_Error = risk_Error + categoryError;
                }
                measureError = "";
                tempError = (String)tempMap.get("Measure of Success");
                if (tempError == null || tempError.equals("")) {
                	measureError = attr_MeasureOfSuccess + " " + isRequieredError;
                	risk_Error = risk_Error + measureError;                }
                plannedError = "";
                tempError = (String)tempMap.get("Abatement Plan");
                if (tempError == null || tempError.equals("")) {
                	plannedError = attr_AbatementPlan + " " + isRequieredError;
                	risk_Error = risk_Error + plannedError;
                }
            } else if (rpnType.equalsIgnoreCase(keyValue)) {
                Iterator itHeaders = rpnHeaders.iterator();
                while (itHeaders.hasNext()) {
                    String tempKey = (String)itHeaders.next();
                    tempMap.put(tempKey, (String) record.get("key_" + counter++));
                }
                // The first RPN row under a Risk passes this check. Every later one under the same
                // Risk gets the multiple-RPN message: for rows Risk, RPN, RPN, only the second RPN
                // row is flagged.
                rpnCount++;
                if (rpnCount > 1) {
                    rpnError = moreThanOneErrorError + "";
                    risk_Error = risk_Error + rpnError;
                }
                nameError = "";
                String tempError = (String)tempMap.get("Name");
                if (tempError == null || tempError.equals("")) {
                    nameError = attr_Name + " " + isRequieredError;
                    risk_Error = risk_Error + nameError;
                }
                nameError = "";
                // Checked the same way as the Risk dates: a valid "dd-MMM-yy" value is rewritten
                // in month/day/year form, and an empty value is reported as required.
                tempError = (String)tempMap.get("Effective Date");
                if (tempError != null && !tempError.equals("")) {
                    String date = dateValidator("dd-MMM-yy", tempError, language,context);
                    if (null == date) {
                        endDateError = attr_EffectiveDate + " " + isDateError;
                        risk_Error = risk_Error + endDateError;
                    } else {
                        tempMap.put("Effective Date", date);
                    }
                } else {
                    endDateError = attr_EffectiveDate + " " + isRequieredError;
                    risk_Error = risk_Error + endDateError;
                }
                tempError = (String)tempMap.get("Status");
                impError = "";
                tempError = (String)tempMap.get("Risk Impact");
                // Impact and Probability must each be one of their attribute's choices, or be
                // reported as required when empty.
                if (tempError != null && !tempError.equals("")) {
                    if (!impactAhead.contains(tempError)) {
                        impError = attr_Impact + " " + notRangedError + " " + impactAhead;
                        risk_Error = risk_Error + impError;
                    }
                } else {
                    impError = attr_Impact + " " + isRequieredError;
                    risk_Error = risk_Error + impError;
                }
                probError = "";
                tempError = (String)tempMap.get("Risk Probability");
                if (tempError != null && !tempError.equals("")) {
                    if (!probabilityAhead.contains(tempError)) {
                        probError = attr_Probability + " " + notRangedError + " " + probabilityAhead;
                        risk_Error = risk_Error + probError;
                    }
                } else {
                    probError = attr_Probability + " " + isRequieredError;
                    risk_Error = risk_Error + probError;
                }
                tempError = (String)tempMap.get("Risk RPN Value");
                if (tempError != null && !tempError.equals("")) {
                    boolean a = (tempMap.get("Risk Impact").equals(""))||(tempMap.get("Risk Impact").equals(null));
                    boolean b = (tempMap.get("Risk Probability").equals(""))||(tempMap.get("Risk Impact").equals(null));
                    boolean c = (tempMap.get("Risk RPN Value").equals(""))||(tempMap.get("Risk Impact").equals(null));
                    // The product check runs only when Impact, Probability and the RPN value are
                    // all non-empty. An empty one has already received its own required-field
                    // message above.
                    boolean d = !(a || b || c);
                    if (d) {
                        // The RPN value must equal Probability times Impact exactly, as doubles
                        // from Task.parseToDouble. For example, Probability "3" and Impact "4"
                        // need an RPN of 12, and "11" adds the out-of-range message with the
                        // formula.
                        double prod = Task.parseToDouble(tempError);
                        if (prod != Task.parseToDouble((String)tempMap.get("Risk Probability")) * Task.parseToDouble((String)tempMap.get("Risk Impact"))) {
                            rpnError = attr_RPNValue + " " + notRangedError + " " + attr_RPNValue + " = " + attr_Probability + "*" + attr_Impact;
                            risk_Error = risk_Error + rpnError;
                        }
                    }
                } else {
                    rpnError = attr_RPNValue + " " + isRequieredError;
                    risk_Error = risk_Error + rpnError;
                }
            }
            // The "Error" key is added only when there is text to report, so a row that passed
            // every check has no "Error" entry at all.
            if (risk_Error != null && !risk_Error.equals("")) {
                tempMap.put("Error", risk_Error);
            }
            translatedProjectImport.add(tempMap);
        }  // end while (it.hasNext())
        // close final RPN:
        String xyz = riskCount + "";
        String tempRPN = rpnCount + "";
        riskRPN.put("Risk" + xyz, tempRPN);
        // The count Map is always the final element, so callers must treat the last entry
        // differently from the row Maps before it.
        translatedProjectImport.add(riskRPN);
        return translatedProjectImport;
    } 

    /**
     * Returns the allowed choices of the named attribute type. It opens the type in the given
     * context, reads its choices, closes it, and copies them one by one into a new StringList for
     * the caller. A MatrixException from any step is rethrown unchanged.
     */
    public static StringList getAttrRangeList(Context context, String attrName)
    throws MatrixException {
        try {
            AttributeType attr = new AttributeType(attrName);
            String rangeName = null;
            StringList rangeList = null;
            rangeList = new StringList();
            attr.open(context);
            rangeList = attr.getChoices();
            attr.close(context);
            StringItr sitr = new StringItr(rangeList);
            rangeList = new StringList();
            while (sitr.next()) {
                rangeList.add(sitr.obj());
            }
            return rangeList;
        } catch (MatrixException e) {
            throw e;
        }
    }

    /**
     * Each row becomes a Map keyed by the Quality, DiscreteMetric or ContinuousMetric header
     * names, with "Error" added when checks fail. Unlike riskValidator, no summary Map is appended
     * at the end.
     */
    public static MapList qualityValidator(MapList projectImport, String language, Context context) throws MatrixException
    {
        // Quality rows are followed by their Discrete or Continuous metric rows; every metric row
        // must match the Quality Type of the Quality row before it.
        MapList translatedProjectImport = new MapList();
        String componentName = "emxProgramCentral";

        String qualityType = PropertyUtil.getSchemaProperty(context, "type_Quality");
        String qualityImportBundle = "eServiceProgramCentral.Import." + qualityType;
        StringList qualityHeaders = new StringList();
        qualityHeaders = loadHeaderList(qualityType, language, context);

        // The two metric type names are fixed text and are matched exactly, including case,
        // against the first field of a row.
        String discreteType = "DiscreteMetric";
        String discreteImportBundle = "eServiceProgramCentral.Import." + discreteType;
        StringList discreteHeaders = new StringList();
        discreteHeaders = loadHeaderList(discreteType, language, context);

        String continuousType = "ContinuousMetric";
        String continuousImportBundle = "eServiceProgramCentral.Import." + continuousType;
        StringList continuousHeaders = new StringList();
        continuousHeaders = loadHeaderList(continuousType, language, context);

        String headerList = "emxProgramCentralStringResource";
        i18nNow loc = new i18nNow();
        // Read with the fixed language "en-us", not the caller's language. The same text labels
        // the missing-Goal message and is the Metric Source value required of the first metric
        // after each Quality row.
        String goalError = EnoviaResourceBundle.getProperty(context, "ProgramCentral",
                "emxProgramCentral.Common.Goal", "en-us");

        StringList rangeList = new StringList();
        // Metric Source included in Quality Metric:
        rangeList = getAttrRangeList(context, PropertyUtil
                .getSchemaProperty(context, "attribute_MetricSource"));
        // Quality Type included in Quality Metric:
        getAttrRangeList(context, PropertyUtil
                .getSchemaProperty(context, "attribute_QualityType"));

        String isRequieredError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.IsRequiredField", language) + ".  ";
        String notRangedError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.NotInRange", language) + ".  ";
        String isDateError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.InvalidDate", language) + ".  ";
        String isRealError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.MustBeARealNumber", language) + ".  ";
        String isIntegerError = ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.MustBeAnInteger", language) + ".  ";

        // metricCount holds the number of metric rows since the last Quality row. metricType holds
        // the metric row type expected from that Quality row's Quality Type. It stays null until a
        // Quality row sets it, so a metric row before any Quality row gets the mixed-types
        // message.
        int metricCount = 0;
        String metricType = null;
        Iterator it = projectImport.iterator();
        while (it.hasNext()) {
            Map record = (Map) it.next();
            String metric_Error = "";
            if (record.get("Error") != null) {
                metric_Error = (String) record.get("Error");
            } else {
            	metric_Error = "";
            }
            int counter = 0;
            Map tempMap = new HashMap();  // A collector for whatever needs to go into the Metric Map.
            String keyName = "key_" + counter;  // The type of the row.
            String keyValue = (String) record.get(keyName);
            // Any other type, including an empty or absent first field, aborts the whole
            // validation with a format error.
            if (!qualityType.equals(keyValue) && !discreteType.equals(keyValue)  && !continuousType.equals(keyValue)) {
                throw new MatrixException(ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.NotValidFormat", language) + ".");
            }
            // This labeled loop always runs exactly once: every path reaches the break at its end
            // after adding the row.
            nextKey:
            while (true) {
                if (keyValue.equals(qualityType)) {
                    Iterator itt = qualityHeaders.iterator();
                    while(itt.hasNext()) {
                        String tempKey = (String)itt.next();
                        tempMap.put(tempKey, (String) record.get("key_" + counter++));
                    } 

                    // An empty Name is stored as null rather than reported, so Name is not
                    // required on Quality rows.
                    String tempError = (String)tempMap.get("Name");
                    if (tempError != null) {
                        if (tempError.equals("")) {
                            tempMap.put("Name", null);
                        }
                    }

                    // Locate if Discrete or Continuous:
                    String tempType = (String)tempMap.get("Quality Type");
                    // Only the exact values "Discrete" and "Continuous" change the expected metric
                    // type. Any other non-empty value leaves the type from the previous Quality
                    // row in place and adds no message.
                    if (tempType != null && !tempType.equals("")) {
                        if ("Discrete".equals(tempType)) {
                            metricType = discreteType;
                        } else if ("Continuous".equals(tempType)) {
                            metricType = continuousType;
                        }
                    } else {
                        metric_Error = metric_Error + "Quality Type " + isRequieredError;
                    }

                    tempError = (String)tempMap.get("Problem Statement");
                    if (tempError == null || "".equals(tempError)) {
                        metric_Error = metric_Error + "Problem Statement " + isRequieredError;
                    }
                    tempError = (String)tempMap.get("Operational Definition");
                    if (tempError == null || "".equals(tempError)) {
                        metric_Error = metric_Error + "Operational Definition " + isRequieredError;
                    }
                    tempError = (String)tempMap.get("Defect Definition");
                    if (tempError == null || "".equals(tempError)) {
                    	metric_Error = metric_Error + "Defect Definition " + isRequieredError;
                    }
                    tempError = (String)tempMap.get("Goal");
                    if (tempError == null || "".equals(tempError)) {
                    	metric_Error = metric_Error + goalError + isRequieredError;
                    }
                    tempError = (String)tempMap.get("Opportunity");
                    if (tempError == null || "".equals(tempError)) {
                        metric_Error = metric_Error + "Opportunity " + isRequieredError;
                    }
                    tempError = (String)tempMap.get("Out Of Bounds");
                    if (tempError == null || "".equals(tempError)) {
                        metric_Error = metric_Error + "Out Of Bounds " + isRequieredError;
                    }
                    tempError = (String)tempMap.get("Constraints");
                    if (tempError == null || "".equals(tempError)) {
                        metric_Error = metric_Error + "Constraints " + isRequieredError;
                    }
                    // Resets the metric count so the next metric row is again held to the Goal
                    // rule.
                    metricCount = 0;

                } else if (keyValue.equals(discreteType)) {

                    // A Discrete row is accepted only after a Quality row whose Quality Type was
                    // "Discrete".
                    if (!keyValue.equals(metricType)) {
                        metric_Error = metric_Error + ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.MixedMetricTypes", language) + " .  ";
                    }
                    Iterator itt = discreteHeaders.iterator();
                    while(itt.hasNext()) {
                        String tempKey = (String)itt.next();
                        tempMap.put(tempKey, (String) record.get("key_" + counter++));
                    } 

                    // The source must be one of the attribute choices. In addition, the first
                    // metric row after a Quality row (count 0) must use the Goal text, so with
                    // choices Goal and Actual, a first row of "Actual" gets the
                    // FirstMetricMustBeGoal message.
                    String tempError = (String)tempMap.get("Metric Source");
                    if (tempError != null && !tempError.equals("")) {
                        if (!rangeList.contains(tempError)){
                        	metric_Error = metric_Error + "Metric Source " + notRangedError + " " + rangeList;
                        } else {
                            if (metricCount < 1) {
                                if (!tempError.equals(goalError)) {
                                    metric_Error = metric_Error + ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.FirstMetricMustBeGoal", language) + " .  ";
                                }
                            }
                        }
                    } else {
                        metric_Error = metric_Error + "Metric Source " + isRequieredError;
                    }
                    // Incremented even when the source was empty or invalid, so only the first
                    // metric row is held to the Goal rule.
                    metricCount++;

                    // Must be plain digits with at most one decimal point, as realValidator
                    // defines; for example, "2.5" passes and "-2" or "1e3" fails.
                    tempError = (String)tempMap.get("Defects Per Million Opportunities");
                    if (tempError != null && !tempError.equals("")) {
                        if (!realValidator(tempError, context)) {
                            metric_Error = metric_Error + "Defects Per Million Opportunities " + isRealError;
                        }
                    } else {
                        metric_Error = metric_Error + "Defects Per Million Opportunities " + isRequieredError;
                    }

                    // Must be digits only, so "3" passes and "3.0" fails.
                    tempError = (String)tempMap.get("Defects Per Unit");
                    if (tempError != null && !tempError.equals("")) {
                        if (!intValidator(tempError, context)) {
                            metric_Error = metric_Error + "Defects Per Unit " + isIntegerError;
                        }
                    } else {
                        metric_Error = metric_Error + "Defects Per Unit " + isRequieredError;
                    }

                    tempError = (String)tempMap.get("Sigma");
                    if (tempError != null && !tempError.equals("")) {
                        if (!realValidator(tempError, context)) {
                            metric_Error = metric_Error + "Sigma " + isRealError;
                        }
                    } else {
                        metric_Error = metric_Error + "Sigma " + isRequieredError;
                    }

                } else if (keyValue.equals(continuousType)) {
                    // Same type-match rule as for Discrete rows, against a Quality Type of
                    // "Continuous".
                    if (!keyValue.equals(metricType)) {
                        metric_Error = metric_Error + ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.MixedMetricTypes", language) + " .  ";
                    }
                    Iterator itt = continuousHeaders.iterator();
                    while(itt.hasNext()) {
                        String tempKey = (String)itt.next();
                        tempMap.put(tempKey, (String) record.get("key_" + counter++));
                    } 

                    String tempError = (String)tempMap.get("Metric Source");
                    if (tempError != null && !tempError.equals("")) {
                        if (!rangeList.contains(tempError)){
                        	metric_Error = metric_Error + "Metric Source " + notRangedError + " " + rangeList;
                        } else {
                            if (metricCount < 1) {
                                if (!tempError.equals(goalError)) {
                                    metric_Error = metric_Error + ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.FirstMetricMustBeGoal", language) + " .  ";
                                }
                            }
                        }
                    } else {
                        metric_Error = metric_Error + "Metric Source " + isRequieredError;
                    }
                    metricCount++;

                    tempError = (String)tempMap.get("Mean");
                    if (tempError != null && !tempError.equals("")) {
                        if (!realValidator(tempError, context)) {
                            metric_Error = metric_Error + "Mean " + isRealError;
                        }
                    } else {
                        metric_Error = metric_Error + "Mean " + isRequieredError;
                    }

                    tempError = (String)tempMap.get("Standard Deviation");
                    if (tempError != null && !tempError.equals("")) {
                        if (!realValidator(tempError, context)) {
                            metric_Error = metric_Error + "Standard Deviation " + isRealError;
                        }
                    } else {
                        metric_Error = metric_Error + "Standard Deviation " + isRequieredError;
                    }

                    tempError = (String)tempMap.get("Upper Specification Limit");
                    if (tempError != null && !tempError.equals("")) {
                        if (!realValidator(tempError, context)) {
                            metric_Error = metric_Error + "Upper Specification Limit " + isRealError;
                        }
                    } else {
                        metric_Error = metric_Error + "Upper Specification Limit " + isRequieredError;
                    }

                    tempError = (String)tempMap.get("Lower Specification Limit");
                    if (tempError != null && !tempError.equals("")) {
                        if (!realValidator(tempError, context)) {
                            metric_Error = metric_Error + "Lower Specification Limit " + isRealError;
                        }
                    } else {
                        metric_Error = metric_Error + "Lower Specification Limit " + isRequieredError;
                    }

                    // On Continuous rows Sigma is only required to be non-empty; unlike the
                    // Discrete case it is not checked as a number.
                    tempError = (String)tempMap.get("Sigma");
                    if (tempError == null || "".equals(tempError)) {
                        metric_Error = metric_Error + "Sigma " + isRequieredError;
                    }

                } else {
                    metric_Error = keyValue + " " + ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.NotValidQualityType", language) + ".  ";
                }
                if (metric_Error != null && !metric_Error.equals("")) {
                    tempMap.put("Error", metric_Error);
                }
                // Added in input order, with or without "Error", as in riskValidator.
                translatedProjectImport.add(tempMap);
                break nextKey;
            } // end nextKey: while (true)
        }  // end while (it.hasNext())
        return translatedProjectImport;
    }
    
    /**
     * Returns true when every character passes Character.isDigit, so signs, spaces and points
     * fail. An empty string returns true because the loop never runs.
     */
    public static boolean intValidator(String str, Context context)
    throws MatrixException {
        char[] chars = str.toCharArray();
        boolean isInt = true;
        int j = 0;
        while (j < chars.length) {
            if (!(Character.isDigit(chars[j]))) {
                // Pushing j past the end stops the loop at the first non-digit; for "4a2" the loop
                // stops at 'a' and returns false.
                j = chars.length + 1;
                isInt = false;
            }
            j++;
        }
        return isInt;
    }
    
    /**
     * Accepts digits with at most one '.' anywhere. For example, "3.14" and "7." pass, while
     * "1.2.3", "-1" and "1e5" fail. An empty string or a lone "." returns true, since no character
     * is rejected.
     */
    public static boolean realValidator(String str, Context context)
    throws MatrixException {
        char[] chars = str.toCharArray();
        boolean isReal = true;
        int point = 0;
        int j = 0;
        while (j < chars.length) {
            if (!(Character.isDigit(chars[j]))) {
                if (chars[j] == '.' && point == 0) {
                    point = 1;
                } else {
                    // Setting j to the end and then incrementing it ends the loop at the first
                    // rejected character.
                    j = chars.length;
                    isReal = false;
                }
            }
            j++;
        } 
        return isReal;
    }
    
    /**
     * Checks a date string against one of two formats and returns it in month/day/year form, or
     * null when it is empty, malformed, out of range, or the format name is not recognised.
     * Callers test only for null.
     */
    public static String dateValidator( String dateFormat,
            String sDue,
            String language,
            Context context) throws MatrixException {
        if (sDue == null || sDue.equals("")) {
            return null;
        }
        try {
            if (dateFormat.equals("dd-MMM-yy")) {
                // "dd-MMM-yy" must be exactly nine characters, such as "05-Mar-24": two day
                // digits, a dash, a three-letter month, a dash and a two-digit year.
                if (sDue.length() != 9) {
                    return null;
                } else {
                    // Month abbreviations are grouped by their longest day: the first map holds
                    // 31-day months, the second 30-day months, and the third February. The keys
                    // are case-sensitive, so "mar" is rejected.
                    HashMap h1 = new HashMap(7, 1);
                    h1.put("Jan", "01");
                    h1.put("Mar", "03");
                    h1.put("May", "05");
                    h1.put("Jul", "07");
                    h1.put("Aug", "08");
                    h1.put("Oct", "10");
                    h1.put("Dec", "12");
                    HashMap h2 = new HashMap(4, 1);
                    h2.put("Apr", "04");
                    h2.put("Jun", "06");
                    h2.put("Sep", "09");
                    h2.put("Nov", "11");
                    HashMap h3 = new HashMap(1, 1);
                    h3.put("Feb", "02");
                    String myMonth;
                    String myDay  = sDue.substring(0, 2);

                    String myD1 = sDue.substring(2, 3);
                    String myG1 = sDue.substring(3, 6);
                    String myD2 = sDue.substring(6, 7);
                    String myYear = sDue.substring(7, 9);
                    if (myD1.equals("-") && myD2.equals("-")) {
                        // The day is parsed as a number, so text such as "ab" throws
                        // NumberFormatException and returns null through the catch below.
                        double myD = Double.valueOf(myDay).intValue();
                        if (h1.containsKey(myG1)) {
                            if (myD > 31 || myD < 1)
                                return null;
                            myMonth = (String) h1.get(myG1);
                        } else if (h2.containsKey(myG1)) {
                            if (myD > 30 || myD < 1)
                                return null;
                            myMonth = (String) h2.get(myG1);
                        } else if (h3.containsKey(myG1)) {
                            // February accepts up to day 29 in every year, since the year is not
                            // used for the day limit.
                            if (myD > 29 || myD < 1)
                                return null;
                            myMonth = (String) h3.get(myG1);
                        } else {
                            return null;
                        }
                        // Parsing the year makes a non-numeric year throw NumberFormatException,
                        // which the catch turns into null.
                        int Year = Double.valueOf(myYear).intValue();
                        // Rebuilds the date from the original text. For example, "05-Mar-24"
                        // becomes "03/05/24", keeping the day's leading zero as typed.
                        return (myMonth + '/' + myDay + '/' + myYear);
                    } else {
                        return null;
                    }
                }
            } else if (dateFormat.equals("mm/dd/yy")) {
                // Keeps only the text after the last space, so "Due 3/7/24" is checked as
                // "3/7/24".
                sDue = sDue.substring(sDue.lastIndexOf(" ") + 1, sDue.length());
                int length = sDue.length();
                // Lengths from 5 to 10 pass this test; a 10-character date still fails later
                // because the year must be two digits.
                if (length != 10 && (length < 5 || length > 9)) 
                {
                    return null;
                }
                // Splits at the first two slashes into month, day and year. Text without a slash
                // makes substring throw, which the catch turns into null.
                String mo = sDue.substring(0, sDue.indexOf("/"));
                String da = sDue.substring(sDue.indexOf("/") + 1);
                if (!intValidator(mo, context)) {
                    return null;
                }
                String ye = da.substring(da.indexOf("/") + 1);
                da = da.substring(0, da.indexOf("/"));
                if (!intValidator(da, context)) {
                    return null;
                }
                // The year must be exactly two digits. Month and day are only checked as digit
                // strings, not as calendar ranges, so "13/45/24" is returned as it is.
                if (!((ye.length() == 2) && intValidator(ye, context))) {
                    return null;
                }
                return sDue;
            } else {
                return null;
            }
        } catch (NumberFormatException nfe) {
            return null;
        } catch (StringIndexOutOfBoundsException sioe) {
            return null;
        }
    }
  
    /**
     * Loads the file and sends its rows to the validator for the object type, comparing exactly
     * against the schema names of Risk, Quality and Financial Item. When the file yields no rows,
     * the type is never checked and an empty list is returned.
     */
    public static MapList loadAndValidateImport(File filename, String objectType, String language, Context context) throws MatrixException {
        
        MapList projectImport = new MapList(0);
        MapList totalErrors = new MapList(0);
        // loadImport throws for a missing or empty file before any validation starts.
        projectImport = loadImport(filename,objectType, language, context);
        if (!projectImport.isEmpty()) {
            if (objectType.equals(PropertyUtil.getSchemaProperty(
                    context, "type_Risk"))) {
                totalErrors = riskValidator(projectImport, language, context);
            } else if (objectType.equals(PropertyUtil.getSchemaProperty(
                    context, "type_Quality"))) {
                totalErrors = qualityValidator(projectImport, language, context);
            } else if (objectType.equals(PropertyUtil.getSchemaProperty(
                    context, "type_FinancialItem"))) {
                totalErrors = financialValidator(projectImport, language, context);
            } else {
                throw new MatrixException(objectType + " " +
                        ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.NotCurrentlySupportedImportType", language) + ".");
            }
        }
        return totalErrors;
    }

    /**
     * Splits each line of a .csv file into a Map keyed "key_0", "key_1" and so on, in column
     * order, and returns those Maps in line order.
     */
    public static MapList loadImport(File filename, String objectType, String language, Context context) throws MatrixException {
        MapList totalErrors = null;
        MapList projectImport = new MapList(0);
        if (filename == null) {
            throw new MatrixException(filename + ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.DoesNotExist", language) + ".");
        }

        String name = filename.getName();
        // File.length() returns 0 both for an empty file and for one that does not exist, so both
        // cases end here.
        if (filename.length() == 0) {
            throw new MatrixException(name + ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.DoesNotExitsOrEmpty", language) + ".");
        }
        // The extension is taken from the first dot in the name. So "risk.csv" passes, while
        // "risk.v2.csv" yields ".v2.csv" and is rejected, and the check is case-sensitive.
        String extension = name.substring(name.indexOf("."), name.length());
        if (!extension.equals(".csv")) {
            throw new MatrixException(name + " " +
                    ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.NotValidFormat",
                                language) + ".");
        }

        String s = "";
        StringBuffer field = new StringBuffer();

        // Parser states as the code uses them. START is at the beginning of a line, FIELD is
        // inside unquoted text, EAT_COMMA_SPACE is inside quotes (where commas are kept as text),
        // COMMA_OR_EOF is right after a comma that ended a field, and COMPLETE_CELL ignores the
        // rest of the line.
        final int START = 0, // Position before first character
        EAT_COMMA_SPACE = 1, // Inside a quoted string
        FIELD = 2, // Field is open
        COMMA_OR_EOF = 3, // Just after a comma
        COMPLETE_CELL = 4, // Line is rejected, the rest is ignored
        COMMA = (int) ',';

        int STATE = START;
        int recordNumber = 0;
        int lineNumber = 0;

        Map entry = null;
        BufferedReader bf;
        FileReader fr;
        try {
            fr = new FileReader(filename);
            bf = new BufferedReader(fr);
            while ((s = bf.readLine()) != null) {
                Map tempMap = new HashMap();
                // The state and field buffer are reset for every line, so no field ever continues
                // across a line break.
                STATE = START;
                int i = 0;
                field = new StringBuffer();
                int fieldCount = 0;
                String row = "";
                char[] ch = s.toCharArray();
                // Empty lines add no row to the result.
                if (ch.length == 0) {
                    recordNumber++;
                    continue;
                }
                entry = null;
                // Comment lines are skipped.
                if (ch[0] == '#') {
                    STATE = COMPLETE_CELL;
                    continue;
                }
                passCharacters:
                for (i = 0; i < ch.length; i++) {
                    switch (STATE) {
                        case START:
                            if (ch[i] == '\"') {
                                STATE = EAT_COMMA_SPACE;
                                break;
                            }
                            // A line that starts with a comma stores an empty first field together
                            // with an "Error" message and ignores the rest of the line. The
                            // validators then reject that row as having an unknown type.
                            if (ch[i] == COMMA) {
                                STATE = COMPLETE_CELL;
                                tempMap.put("key_" + fieldCount++, field.toString());
                                tempMap.put("Error", ProgramCentralUtil.i18nStringNow("emxProgramCentral.Import.TypeFieldIsNull", language) + ".");
                                break;
                            }
                            STATE = FIELD;
                            field = field.append(ch[i]);
                            break;
                        case EAT_COMMA_SPACE:
                            if (ch[i] == '\"') {
                                STATE = FIELD;
                                break;
                            }
                            field = field.append(ch[i]);
                            break;
                        case FIELD:
                            // A quote in the middle of unquoted text is kept in the field and
                            // starts a quoted part. For example, ab"c,d" gives the single field
                            // ab"c,d.
                            if (ch[i] == '\"') {
                                STATE = EAT_COMMA_SPACE;
                                field = field.append(ch[i]);
                                break;
                            }
                            if (ch[i] == COMMA) {
                                STATE = COMMA_OR_EOF;
                                tempMap.put("key_" + fieldCount++, field.toString());
                                field = new StringBuffer();
                                break;
                            }
                            // Take any other character.
                            field = field.append(ch[i]);
                            break;
                        case COMMA_OR_EOF:
                            if (ch[i] == '\"') {
                                STATE = EAT_COMMA_SPACE;
                                break;
                            }
                            // Two commas in a row store an empty field, so "a,,b" gives key_0 "a",
                            // key_1 "" and key_2 "b".
                            if (ch[i] == COMMA) {
                                tempMap.put("key_" + fieldCount++, field.toString());
                                field = new StringBuffer();
                                break;
                            }
                            STATE = FIELD;
                            field = field.append(ch[i]);
                            break;
                        case COMPLETE_CELL:
                            break;
                        default:
                            STATE = COMPLETE_CELL;
                            field = field.append(ch[i]);
                            break;
                    }
                }
                // A line ending in a comma gets one more empty field, so "a," gives key_0 "a" and
                // key_1 "".
                if (STATE == COMMA_OR_EOF) {
                    tempMap.put("key_" + fieldCount++, field.toString());
                    field = new StringBuffer();
                }
                // Close the last open field:
                if (STATE == FIELD) {
                    tempMap.put("key_" + fieldCount++, field.toString());
                    field = new StringBuffer();
                } else if (STATE == EAT_COMMA_SPACE) {
                    STATE = COMPLETE_CELL;
                    tempMap.put("GeneralError", ProgramCentralUtil.i18nStringNow("emxProgramCentral.ProjectImport.QuotedStringNotClosed", language) + ".");
                }
                // Every non-empty line that does not start with '#' adds one Map, including lines
                // whose rest was ignored.
                projectImport.add(tempMap);
                if (STATE == COMPLETE_CELL)
                    recordNumber++;
            }  // close while-loop
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } 
        return projectImport;
    }

    /**
     * Reads the property "eServiceProgramCentral.Import." plus the key, and splits it into trimmed
     * column names. For example, "Type, Name ,Description" gives Type, Name and Description.
     * StringTokenizer skips empty tokens, so ",," adds nothing.
     */
    public static StringList loadHeaderList(String key, String language, Context context) throws MatrixException {
        String strHeaderList = "";
        StringList headerList = null;            
        strHeaderList = EnoviaResourceBundle.getProperty(context, "eServiceProgramCentral.Import." + key);
        headerList = new StringList();
        StringTokenizer st = new StringTokenizer(strHeaderList, ",");
        while (st.hasMoreTokens()) {
            headerList.add(st.nextToken().trim());	     
        }
        return headerList;
    }

    /**
     * Returns one display label for each header, in the same order as the input. The resource key
     * is the header with spaces replaced by underscores, prefixed according to which list the
     * header belongs to.
     */
    public static StringList translateHeaderList(String headerListType, StringList translatedHeaderList, Locale locale, String language, Context context)
    throws MatrixException {
        String stringResource = "";
        String transString = "";
        StringList stringList = new StringList();
        StringList coreList = new StringList(12);
        coreList.add("Current");
        coreList.add("Description");
        coreList.add("Grantee");
        coreList.add("Grantor");
        coreList.add("Name");
        coreList.add("Originated");
        coreList.add("Modified");
        coreList.add("Owner");
        coreList.add("Policy");
        coreList.add("Revision");
        coreList.add("Type");
        coreList.add("Vault");
        StringList agentList = new StringList(3);
        agentList.add("Planned Spread Option");
        agentList.add("Estimated Spread Option");
        agentList.add("Actual Spread Option");
        StringList administrationList = new StringList(3);
        administrationList.add("RPN");
        administrationList.add("DiscreteMetric");
        administrationList.add("ContinuousMetric");
        StringList relAttributeList = new StringList(1);
        relAttributeList.add("Comments");
        relAttributeList.add("Risk Impact");
        relAttributeList.add("Risk Probability");
        relAttributeList.add("Risk RPN Value");
        relAttributeList.add("Effective Date");
        relAttributeList.add("Status");
        // The order of the tests matters. Agent-list headers go first, to the ProgramCentral
        // import keys, and core headers such as Name go to emxFramework.Basic. Headers of RPN and
        // metric lists that are not in relAttributeList go to emxFramework.Relationship, and all
        // others go to emxFramework.Attribute. For example, "Risk Impact" on an RPN list gives
        // emxFramework.Attribute.Risk_Impact.
        Iterator it = translatedHeaderList.iterator();
        while (it.hasNext()) {
            transString = "";
            String tempKey = (String) it.next();
            if (agentList.contains(tempKey)) {
                stringResource = "emxProgramCentral.Import." + tempKey.replace(' ', '_');
                transString = ProgramCentralUtil.i18nStringNow(stringResource, language);
            } else if (coreList.contains(tempKey)) {
                stringResource = "emxFramework.Basic." + tempKey.replace(' ', '_');
                transString = FrameworkStringResource.getString(
                        stringResource, locale) ;
            } else if (administrationList.contains(headerListType) && !relAttributeList.contains(tempKey)) {
                stringResource = "emxFramework.Relationship." + tempKey.replace(' ', '_');
                transString = FrameworkStringResource.getString(
                        stringResource, locale) ;
            } else {
                stringResource = "emxFramework.Attribute." + tempKey.replace(' ', '_');
                transString = FrameworkStringResource.getString(
                        stringResource, locale) ;
            }            
            stringList.add(transString);  
        }
        return stringList;
    }

}
