/*
 * Manages classification attributes in the schema through MQL: it creates them from a form's
 * parameter map, edits their defaults, ranges and labels, deletes them, and serves values and
 * picklists to form and table fields. Creation validates the name and the type-specific inputs,
 * then builds one parameterized "add attribute" command with positional $n arguments. That command
 * runs in a transaction together with the symbolic-name registration; an index entry is written
 * next, and the attribute is then added to an interface, gets a history entry and gets a label. A
 * classification attribute is one whose configurable marker property holds "true", and both
 * deletion and the name checks rely on that marker. Create, delete and edit each end by rebuilding
 * the shared classification cache, and create and delete first pass a license and role check.
 */
package com.calnera.apps.classification;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.LibraryUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds only static methods; callers pass the database Context, and the JPO-style entry points
 * also pass packed program arguments, which each method unpacks itself.
 */
public class ClassificationAttributesCreationUtil {
    /**
     * Prefix of property keys for named picklist ranges; getRangeList and getI18NRangeValue both
     * build keys from it, e.g. range "Wood" reads the property emxLibraryCentral.Range.Wood.
     */
    private static final String LIBRARY_CENTRAL_RANGE_PREFIX = "emxLibraryCentral.Range.";
    /**
     * Used only to log the cache reloads after create, delete and edit.
     */
    private static final XLogger _LOG = XLoggerFactory
            .getXLogger(ClassificationAttributesCreationUtil.class);

    /**
     * Returns null when the attribute was removed and otherwise a localized message. Lookup
     * failures in the first block are mapped to the DoesNotExist message rather than thrown. The
     * steps run in this order: the access check, a refusal for attributes listed under
     * ClassificationAttributes, the classification-marker check, and then index removal, schema
     * delete and label removal.
     */
    public static String deleteClassificationAttribute(Context context, String attrName, String StringResourceFile, Locale locale, boolean isForceDelete) throws FrameworkException {
        String licenseAndRoleCheckStatus = licenseAndRoleCheck(context, StringResourceFile, locale);
        if (licenseAndRoleCheckStatus != null) {
            return (licenseAndRoleCheckStatus);
        }
        boolean isDimensionedAttribute = false;
        try {
            // The dump lists the interfaces the attribute belongs to; a match on
            // ClassificationAttributes returns the deleteFromWidgetOnly message, and nothing is
            // changed here.
            String interfaceOfAttr = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", new String[] { attrName, "interface" });
            if (UIUtil.isNotNullAndNotEmpty(interfaceOfAttr) && interfaceOfAttr.contains("ClassificationAttributes")) {
                String errorMsg = EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.deleteFromWidgetOnly");
                return (errorMsg);
            }

            // A non-empty dimension marks the attribute as dimensioned, and that flag is passed on
            // to the index removal.
            String dimension = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", new String[] { attrName, "dimension" });
            if (UIUtil.isNotNullAndNotEmpty(dimension)) {
                isDimensionedAttribute = true;
            }
            // Only attributes whose marker property reads "true" may be deleted here; any other
            // attribute gets the NonClassificationAttribute message.
            if (!isClassificationAttribute(context, attrName)) {
                return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.NonClassificationAttribute");
            }
        } catch (Exception ex) {
            // Any failure above, including a name that matches no attribute, yields the
            // DoesNotExist message with {0} replaced by the name.
            ex.printStackTrace();
            return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.DoesNotExist").replace("{0}", attrName);
        }
        String status = null;
        try {

            // Removes the index entry first; postProcessAttribute then deletes the schema
            // attribute with errorOnException true, so a failed delete returns the MQL message
            // instead of "OK", and that message is appended below the localized error.
            ClassificationAttributesIndexManager.remove(context, attrName, isDimensionedAttribute, isForceDelete);
            status = postProcessAttribute(context, attrName, true);
            if (!"OK".equals(status)) {
                return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.ErrorWhileDeletingAttribute") + "\n" + status;
            }
            // Passing null removes the label key from both string resource pages written by
            // updateAttributeNLS.
            updateAttributeNLS(context, attrName, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.ErrorWhileDeletingAttribute");
        }
        return null;
    }

    /**
     * Returns null when the user may proceed and otherwise the message to show. A failed license
     * reservation for the Library Central trigram gives the framework's NotAssigned message. If
     * hasAnyAssignment rejects the comma-separated pair of roles, the result is UserIsNotLeader.
     */
    private static String licenseAndRoleCheck(Context context, String StringResourceFile, Locale locale) throws FrameworkException {
        String licenseAndRoleCheckStatus = null;
        try {
            FrameworkLicenseUtil.checkLicenseReserved(context, LibraryCentralConstants.LC_PRODUCT_TRIGRAM);
        } catch (Exception ex) {
            return EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.Common.LicenseError.NotAssigned");
        }
        if (!PersonUtil.hasAnyAssignment(context, "role_VPLMProjectLeader,role_3DSRestrictedLeader")) {
            licenseAndRoleCheckStatus = EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.UserIsNotLeader");
        }
        return licenseAndRoleCheckStatus;
    }

    /**
     *
     * @param context
     *            - the eMatrix Context object
     * @param paramMap
     *            - map containing following entries:
     *            {
     *            "localeObject" : java.util.Locale object
     *            "timeZone" : String object corresponding to the timezone offset
     *            "Name" : String object
     *            "Type" : String object
     *            "Default" : String object corresponding to default, unless type is timestamp or boolean.
     *            "Description" : String object
     *            "Choices" : String object, with each range value separated by newline '\n'. Valid only if type is integer/real/string
     *            "Minimum" : String object, valid only if type is integer/real
     *            "Maximum : String object, valid only if type is integer/real
     *            "Dimensions" : String object, valid only if real type
     *            "PreferredUnit" : String object, valid only if real type
     *            "IsMultivalue" : String object
     *            "objectName" : object's name
     *            "Label" : String object corresponding to attribute's display value in NLS of user's locale
     *            "StringResourceFileId" : String object corresponding to emxLibraryCentralStringResource string resource
     *            }
     * @return null if success, or error message if error occurs
     * @throws FrameworkException
     */
    public static String createClassificationAttribute(Context context, Map paramMap) throws FrameworkException {
        // Besides the documented keys, also reads BossPredicate, Parametric, HasDefault and
        // forODT; for timestamp and boolean types the default is taken from DefaultDate or
        // DefaultBoolean instead of Default.
        String title = (String) paramMap.get("Name");
        String type = (String) paramMap.get("Type");
        String multivalue = (String) paramMap.get("IsMultivalue");
        String description = (String) paramMap.get("Description");
        String defaultValue = (String) paramMap.get("Default");
        String choices = (String) paramMap.get("Choices");
        String min = (String) paramMap.get("Minimum");
        String max = (String) paramMap.get("Maximum");
        String dimension = (String) paramMap.get("Dimensions");
        String manipulationUnit = (String) paramMap.get("PreferredUnit");
        String predicateValue = (String) paramMap.get("BossPredicate");
        String parametric = (String) paramMap.get("Parametric");
        String groupName = (String) paramMap.get("objectName");
        String label = (String) paramMap.get("Label");
        String hasDefault = (String) paramMap.get("HasDefault");
        // forODT counts only when the map holds exactly the String "true"; any other value,
        // including Boolean.TRUE, leaves it false.
        boolean forOdt = "true".equals(paramMap.get("forODT"));
        // A missing type falls back to string.
        if (UIUtil.isNullOrEmpty(type)) {
            type = "string";
        }
        if ("timestamp".equals(type)) {
            defaultValue = (String) paramMap.get("DefaultDate");
        } else if ("boolean".equals(type)) {
            defaultValue = (String) paramMap.get("DefaultBoolean");
        }

        // Locale, time zone and resource file are read before the access check so that every later
        // message can be localized.
        Locale locale = (Locale) paramMap.get("localeObject");
        String timeZone = (String) paramMap.get("timeZone");
        String StringResourceFile = (String) paramMap.get("StringResourceFileId");
        String licenseAndRoleCheckStatus = licenseAndRoleCheck(context, StringResourceFile, locale);
        if (licenseAndRoleCheckStatus != null) {
            return (licenseAndRoleCheckStatus);
        }
        // Single value unless IsMultivalue is given and differs from "false" in any case; null, ""
        // and "FALSE" are single value, while "true" is multivalue.
        boolean isSingleValue = UIUtil.isNullOrEmpty(multivalue) || multivalue.equalsIgnoreCase("false");
        // BLANK_UNIT is the placeholder choice that getDimensionUnits puts first, so selecting it
        // counts as no unit.
        boolean isPreferredUnitSet = ((UIUtil.isNotNullAndNotEmpty(manipulationUnit) && !manipulationUnit.equals("BLANK_UNIT"))) ? true : false;

        // Has a default unless HasDefault is "false" in any case; a null or empty value means the
        // attribute has a default.
        boolean isHasDefault = !((UIUtil.isNotNullAndNotEmpty(hasDefault)) && (hasDefault.equalsIgnoreCase("false")));
        // Validation runs on the raw title before spaces are collapsed, and it returns a resource
        // key, not text.
        String errLabel = validateAttributeName(title);
        if (errLabel != null) {
            return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, errLabel);
        }
        StringBuilder newName = new StringBuilder();
        // Collapses runs of spaces: "Max   Load" splits into "Max", "", "", "Load" and is rebuilt
        // as "Max Load", so the stored name, symbolic name and predicate all use single spaces.
        String strs[] = title.split(" ");
        for (int ii = 0; ii < strs.length; ii++) {
            if (strs[ii].length() > 0) {
                // Add a space only if it is not the first word
                if (newName.length() > 0) {
                    newName.append(" ");
                }
                newName.append(strs[ii]);
            }
        }
        title = newName.toString().trim();
        String attributeWithTitle = null;
        // checkIfAttributeExists returns "" when the name is free. A "Classification Attribute:"
        // prefix selects the classification message, whose {0} is the text after the colon;
        // anything else is reported as a system attribute.
        if (!(attributeWithTitle = checkIfAttributeExists(context, title)).isEmpty()) {
            if (attributeWithTitle.startsWith("Classification Attribute:")) {
                return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.NonUniqueClassAttribute").replace("{0}", attributeWithTitle.split(":")[1]);
            } else {
                return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.NonUniqueSystemAttribute").replace("{0}", attributeWithTitle);
            }
        }
        // Builds one parameterized command: each value is added to stringArgList and referenced as
        // $i, with i incremented on use, so the argument order must follow the placeholder order.
        // For an integer "Max Load" with range 1 to 10 and no description, the command is "add
        // attribute $1 type $2 range between $3 inclusive $4 inclusive property $5 value $6
        // property $7 value $8 property $9 value $10".
        StringBuilder mqlCommand = new StringBuilder();
        int i = 1;
        List stringArgList = new ArrayList();
        mqlCommand.append("add attribute $").append(i++);
        stringArgList.add(title);

        // multiline is sent as type string plus the multiline keyword, and the multivalue flag is
        // not applied to it.
        if ("multiline".equals(type)) {
            mqlCommand.append(" type $").append(i++).append(" multiline");
            stringArgList.add("string");
        } else {
            mqlCommand.append(" type $").append(i++);
            stringArgList.add(type);
            if (!isSingleValue) {
                mqlCommand.append(" multivalue ");
            }
        }
        // nothasdefault is sent when HasDefault is "false", and the type cases below then skip
        // their default clauses.
        if (!isHasDefault) {
            mqlCommand.append(" nothasdefault ");
        }
        if (UIUtil.isNotNullAndNotEmpty(description)) {
            mqlCommand.append(" description $").append(i++);
            stringArgList.add(description.trim());
        }

        // The switch uses the form's type, so "multiline" reaches its own case even though MQL
        // received string. Any other type returns TypeNotSupported before anything is created.
        switch (type) {
        case "string":
            // Only a single-valued string with a non-empty default gets a default clause, and that
            // value is trimmed.
            if (isSingleValue && isHasDefault && UIUtil.isNotNullAndNotEmpty(defaultValue)) {
                mqlCommand.append(" default $").append(i++);
                stringArgList.add(defaultValue.trim());
            }
            // Choices are validated first; string choices may hold only letters, digits,
            // underscores and spaces. Each non-empty trimmed line then becomes its own "range ="
            // clause.
            String errString = validateAttributeChoices(context, type, defaultValue, choices);
            if (UIUtil.isNotNullAndNotEmpty(errString)) {
                return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, errString);
            } else if (UIUtil.isNotNullAndNotEmpty(choices)) {
                // The whole text is trimmed before splitting, so a trailing newline adds no
                // clause, and blank lines in the middle are skipped.
                String ranges[] = choices.trim().split("\n");
                for (int j = 0; j < ranges.length; j++) {
                    String range = ranges[j].trim();
                    if (!range.isEmpty()) {
                        mqlCommand.append(" range = $").append(i++);
                        stringArgList.add(range);
                    }
                }
            }
            break;

        case "multiline":
            if (isHasDefault && UIUtil.isNotNullAndNotEmpty(defaultValue)) {
                mqlCommand.append(" default $").append(i++);
                stringArgList.add(defaultValue.trim());
            }
            break;

        case "boolean":
            // A single-valued boolean with a default always gets a default clause, with "" when no
            // DefaultBoolean value was given.
            if ((isHasDefault) && isSingleValue) {
                mqlCommand.append(" default $").append(i++);
                stringArgList.add(UIUtil.isNullOrEmpty(defaultValue) ? "" : defaultValue);
            }
            break;

        case "integer":
        case "real":
            // Numeric validation runs first; it also rejects a lone minimum or maximum when no
            // choices are given.
            errString = validateAttributeMinMaxDefault(type, defaultValue, min, max, choices, isSingleValue, isHasDefault);
            if (UIUtil.isNotNullAndNotEmpty(errString)) {
                return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, errString);
            }
            if (isHasDefault && isSingleValue && UIUtil.isNotNullAndNotEmpty(defaultValue)) {
                mqlCommand.append(" default $").append(i++);
                stringArgList.add(defaultValue);
            }
            // Choices take precedence: when present, the min/max pair is not written. A between
            // range is written only when both bounds are set and there are no choices.
            errString = validateAttributeChoices(context, type, defaultValue, choices);
            if (UIUtil.isNotNullAndNotEmpty(errString)) {
                return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, errString);
            } else if (UIUtil.isNotNullAndNotEmpty(choices)) {
                String ranges[] = choices.trim().split("\n");
                for (int j = 0; j < ranges.length; j++) {
                    String range = ranges[j].trim();
                    if (!range.isEmpty()) {
                        mqlCommand.append(" range = $").append(i++);
                        stringArgList.add(range);
                    }
                }
            } else if (UIUtil.isNotNullAndNotEmpty(min) && UIUtil.isNotNullAndNotEmpty(max)) {
                // Both bounds are inclusive, so min 1 and max 10 allow every value from 1 through
                // 10.
                mqlCommand.append(" range between $").append(i++).append(" inclusive ");
                stringArgList.add(min.trim());
                mqlCommand.append("$").append(i++).append(" inclusive ");
                stringArgList.add(max.trim());
            }
            break;

        case "timestamp":
            if (isHasDefault && isSingleValue && UIUtil.isNotNullAndNotEmpty(defaultValue)) {
                try {
                    // The time zone string is parsed as a Double offset, and the input date is
                    // formatted and then converted to the generic pattern with a ":GMT" suffix. If
                    // the conversion returns null, the formatted date is sent; if formatting
                    // throws, the raw default is sent unchanged.
                    String formattedDate = eMatrixDateFormat.getFormattedInputDate(context, defaultValue, new Double(timeZone), locale);
                    if (UIUtil.isNotNullAndNotEmpty(formattedDate)) {
                        String genericDate = getDateInGenericFormat(formattedDate);
                        if (genericDate != null) {
                            defaultValue = genericDate + ":GMT";
                        } else {
                            defaultValue = formattedDate;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mqlCommand.append(" default $").append(i++);
                stringArgList.add(defaultValue);
            }
            break;

        default:
            return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.TypeNotSupported");
        }
        boolean isDimensionedAttribute = false;
        // Dimension and preferred unit apply only to real attributes; for other types both inputs
        // are ignored.
        if ("real".equals(type)) {
            if ((UIUtil.isNotNullAndNotEmpty(dimension)) && !dimension.equals("BLANK_DIMENSION")) {
                String dimensionName = null;
                // The DSDim_ prefixed name is tried before the bare name; if neither exists,
                // creation stops with DimensionNotFound.
                if (isDimensionExists(context, "DSDim_" + dimension)) {
                    dimensionName = "DSDim_" + dimension;
                } else if (isDimensionExists(context, dimension)) {
                    dimensionName = dimension;
                } else {
                    return EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.DimensionNotFound");
                }
                mqlCommand.append(" dimension $").append(i++);
                stringArgList.add(dimensionName);
                isDimensionedAttribute = true;
            }
            if ((isPreferredUnitSet)) {
                // The property name for the unit is read from configuration and defaults to
                // ManipulationUnit; its value is the selected unit name.
                String propName = getProperty(context, "emxLibraryCentral.Attribute.PreferredUnitPropertyName");
                if (UIUtil.isNullOrEmpty(propName)) {
                    propName = "ManipulationUnit";
                }
                mqlCommand.append(" property $").append(i++);
                stringArgList.add(propName);
                mqlCommand.append(" value $").append(i++);
                stringArgList.add(manipulationUnit);
            }
        }
        // This marker property with value "true" is what isClassificationAttribute tests later;
        // both read the same configuration key and default, so their names match.
        String attrPropertyName = getProperty(context, "emxLibraryCentral.Attribute.ClassificationAttributePropertyName");
        if (UIUtil.isNullOrEmpty(attrPropertyName)) {
            attrPropertyName = "classificationAttributes";
        }
        mqlCommand.append(" property $").append(i++);
        stringArgList.add(attrPropertyName);

        mqlCommand.append(" value $").append(i++);
        stringArgList.add("true");

        // With no predicate supplied, a generated one is used, "ds6wg:" plus the name with
        // underscores, and parametric is forced to "false"; e.g. "Max Load" gets "ds6wg:Max_Load".
        if (UIUtil.isNullOrEmpty(predicateValue)) {
            predicateValue = "ds6wg:" + title.replaceAll(" ", "_");
            parametric = "false";
        }
        String predicatePropertyName = getProperty(context, "emxLibraryCentral.Attribute.PredicatePropertyName");
        if (UIUtil.isNullOrEmpty(predicatePropertyName)) {
            predicatePropertyName = "predicate";
        }
        mqlCommand.append(" property $").append(i++);
        stringArgList.add(predicatePropertyName);

        mqlCommand.append(" value $").append(i++);
        stringArgList.add(predicateValue);

        // A supplied predicate with no parametric value also defaults to "false".
        if (UIUtil.isNullOrEmpty(parametric)) {
            parametric = "false";
        }
        String parametricPropertyName = getProperty(context, "emxLibraryCentral.Attribute.ParametricPropertyName");
        if (UIUtil.isNullOrEmpty(parametricPropertyName)) {
            parametricPropertyName = "parametric";
        }
        mqlCommand.append(" property $").append(i++);
        stringArgList.add(parametricPropertyName);

        mqlCommand.append(" value $").append(i++);
        stringArgList.add(parametric);

        // The array order matches the $1..$n placeholders one to one.
        String[] stringArgs = (String[]) (stringArgList.toArray(new String[stringArgList.size()]));
        try {
            // Creating the attribute and registering its symbolic name run in one transaction, so
            // a failure in either step aborts both.
            ContextUtil.startTransaction(context, true);
            MqlUtil.mqlCommand(context, mqlCommand.toString(), true, stringArgs);
            createRegistrationforAttribute(context, title, getSymbolicName(title));
            ContextUtil.commitTransaction(context);
        } catch (FrameworkException ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            // Rebuilds the error text: for each line that contains "Error: #", it drops those
            // eight characters and everything up to the next colon. E.g. "Error: #<code>: <text>"
            // adds " <text>" on a new line under the localized header.
            String tempStr = ex.getMessage();
            StringBuilder err = new StringBuilder();
            err.append(EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.ErrorInAttributeCreation"));
            if (tempStr != null) {
                String errStr[] = tempStr.split("\n");
                for (int index = 0; index < errStr.length; index++) {
                    int errIndx = errStr[index].indexOf("Error: #");
                    if (errIndx != -1) {
                        String errorWoErrorToken = errStr[index].substring(errIndx + 8);
                        err.append("\n").append(errorWoErrorToken.substring(errorWoErrorToken.indexOf(":") + 1));
                    }
                }
            }
            throw new FrameworkException(err.toString());
        }
        try {
            // The index entry is written after the commit. If writing fails, the attribute is
            // deleted again with delete errors ignored, and the failure is rethrown with the
            // localized index message.
            writeAttributeFieldToCustoConfigXML(context, title, type, predicateValue, parametric, forOdt, isDimensionedAttribute);
        } catch (Exception e2) {
            e2.printStackTrace();
            postProcessAttribute(context, title, false);
            String errMsg = EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, "emxLibraryCentral.Attribute.ErrorInWritingToIndexFile");
            throw new FrameworkException(errMsg + "\n" + e2.getLocalizedMessage());
        }
        // Adds the attribute to the interface named by objectName; a failure returns the localized
        // text of the resource key that addAttributeToAttributeGroup reports.
        String errorLabel = addAttributeToAttributeGroup(context, groupName, title);
        if (errorLabel != null) {
            return (EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, errorLabel));
        }
        String userName = null;
        try {
            userName = context.getUser();
            // Records the creating user in the attribute history; any failure here is ignored.
            MqlUtil.mqlCommand(context, "mod attribute $1 history $2", true, new String[] { title, "this attribute is created by " + userName });
        } catch (Exception ex1) {
        }

        // A label is stored only when one is given; otherwise no NLS key is written.
        if (UIUtil.isNotNullAndNotEmpty(label)) {
            updateAttributeNLS(context, title, label);
        }
        try{
            _LOG.info(String.format("Reloading Tenant Cache after creating classification attributes from webapp"));
            // Rebuilds the classification cache after creation; failures are printed, and the
            // method still returns null.
            ClassificationCacheManager.getInstance(context).rebuildCache(context);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keys are "emxFramework.Attribute." plus the name with spaces as underscores, e.g. "Max Load"
     * uses emxFramework.Attribute.Max_Load. The same value is written to the default page and to
     * the "en" page. With a null value, the key is removed from each page that holds it, and only
     * those pages are saved.
     */
    public static void updateAttributeNLS(Context context, String name, String value) throws FrameworkException {
        String nlsKey = "emxFramework.Attribute." + name.replaceAll(" ", "_");
        ClassificationPageProperties prop = ClassificationPageProperties.getNLSProperties(context,
                "emxFrameworkStringResource", null);
        ClassificationPageProperties prop_en = ClassificationPageProperties.getNLSProperties(context,
                "emxFrameworkStringResource", "en");
        if (value != null) {
            prop.setProperty(nlsKey, value);
            prop.savePage();

            prop_en.setProperty(nlsKey, value);
            prop_en.savePage();
        } else {
            if (prop.getProperty(nlsKey) != null) {
                prop.removeProperty(nlsKey);
                prop.savePage();
            }
            if (prop_en.getProperty(nlsKey) != null) {
                prop_en.removeProperty(nlsKey);
                prop_en.savePage();
            }
        }
    }

    /**
     * True only when the marker property value, compared ignoring case, is "true"; the property
     * name comes from configuration with the default classificationAttributes, the same one
     * written at creation.
     */
    public static boolean isClassificationAttribute(Context context, String attrName) throws FrameworkException {
        String attrPropName = getProperty(context, "emxLibraryCentral.Attribute.ClassificationAttributePropertyName");
        if (UIUtil.isNullOrEmpty(attrPropName)) {
            attrPropName = "classificationAttributes";
        }
        return "true".equalsIgnoreCase(
                MqlUtil.mqlCommand(context, "list attribute $1 select $2 dump", new String[] { attrName, "property[" + attrPropName + "].value" }));
    }

    /**
     * Returns "" when no attribute name or symbolic name matches. A direct name match returns the
     * name, prefixed with "Classification Attribute:" for classification attributes. Otherwise the
     * symbolic-name lookup decides, and since names differing only in case share a symbolic name
     * such as attribute_MAX_LOAD, that lookup covers them too.
     */
    public static String checkIfAttributeExists(Context context, String attrName) throws FrameworkException {
        String result = MqlUtil.mqlCommand(context, "list attribute $1", new String[] { attrName });
        if (result.length() > 0) {
            if (isClassificationAttribute(context, attrName)) {
                return "Classification Attribute:" + attrName;
            } else {
                return attrName;
            }
        }
        return symbolicNameExists(context, getSymbolicName(attrName), attrName.length());
    }

    /**
     * Registers the symbolic name as a property on the eServiceSchemaVariableMapping.tcl program
     * pointing to the attribute; symbolicNameExists searches these property names.
     */
    private static void createRegistrationforAttribute(Context context, String title, String symbolicName) throws FrameworkException {
        MqlUtil.mqlCommand(context, "add property $1 on program $2 to attribute $3", true,
                new String[] { symbolicName, "eServiceSchemaVariableMapping.tcl", title });
    }

    /**
     * True only when "list dimension" echoes exactly the requested name after trimming; empty
     * input or an MQL error gives false.
     */
    private static boolean isDimensionExists(Context context, String dimensionName) {
        if (UIUtil.isNullOrEmpty(dimensionName)) {
            return false;
        }
        try {
            String output = MqlUtil.mqlCommand(context, "list dimension $1", true, new String[] { dimensionName });
            if (output != null && output.trim().equals(dimensionName)) {
                return true;
            } else {
                return false;
            }
        } catch (MatrixException e) {
            return false;
        }
    }

    // private methods
    private static String validateAttributeName(String title) {

        // Returns the resource key of the first failed rule, or null. After trimming, the title
        // must be at most 127 characters, must not start with a digit, and may contain only ASCII
        // letters, digits and spaces; e.g. "2nd Load" fails FirstLetterNumeric and "Load-Max"
        // fails TitleBadChars.
        if (UIUtil.isNullOrEmpty(title)) {
            // no "title" parameter
            return "emxLibraryCentral.Attribute.NoName";
        }
        title = title.trim();
        if (title.length() > 127) {
            // length > 127
            return "emxLibraryCentral.Attribute.TitleTooLong";
        }
        if (Character.isDigit(title.charAt(0))) {
            // first letter is a number digit
            return "emxLibraryCentral.Attribute.FirstLetterNumeric";
        }
        if (!(title.replaceAll(" ", "").matches("^[a-zA-Z0-9]*$"))) {
            // invalid characters like @#$%#^ etc.
            return "emxLibraryCentral.Attribute.TitleBadChars";
        }
        return null;
    }

    /**
     * Trims, upper-cases and replaces spaces with underscores: " Max Load" gives
     * attribute_MAX_LOAD.
     */
    private static String getSymbolicName(String attrName) {
        return "attribute_" + attrName.trim().toUpperCase().replaceAll(" ", "_");
    }

    /**
     * Lists property names matching the symbolic name. When the output contains it, the last
     * length characters of the output are taken as the attribute name, where length is that of the
     * name being checked, and the result is prefixed as in checkIfAttributeExists. No match gives
     * "".
     */
    private static String symbolicNameExists(Context context, String symbolicName, int length) throws FrameworkException {

        String reslt = MqlUtil.mqlCommand(context, "list property name $1", new String[] { symbolicName });

        if (reslt != null && reslt.contains(symbolicName)) {
            String attributeName = reslt.substring(reslt.length() - length);

            if (isClassificationAttribute(context, attributeName.trim())) {
                return "Classification Attribute:" + attributeName;
            } else {
                return attributeName;
            }
        } else
            return "";
    }

    /**
     * Null or empty input passes. Otherwise, ignoring spaces, only letters, digits and underscores
     * are allowed, and the error key is built from fieldName; e.g. "Choices" gives
     * emxLibraryCentral.Attribute.ChoicesContainsSpecialChar.
     */
    private static String checkForSpecialChars(String value, String fieldName) {
        if (UIUtil.isNotNullAndNotEmpty(value) && !value.replaceAll(" ", "").matches("^[a-zA-Z0-9_]*$")) {
            return "emxLibraryCentral.Attribute." + fieldName + "ContainsSpecialChar";
        }
        return null;
    }

    /**
     * Returns the first error key, or null. Integers use Integer.parseInt and reals
     * Double.parseDouble, and the default is parsed only for single-valued input that has one.
     * When a bound is given for a single-valued attribute with a default, that default must be
     * present and within the bound. E.g. min 1, max 10 and default 12 gives
     * DefaultGreaterThanMaximum, and min 10 with max 5 gives MinimumGreaterThanMaximum; other
     * types skip straight to the pairing rule below.
     */
    private static String validateAttributeMinMaxDefault(String type, String defaultString, String min, String max,
            String choices, boolean isSingleValue, boolean isHasDefault) {
        boolean isMinSet = false;
        boolean isMaxSet = false;
        boolean isDefaultEmpty = UIUtil.isNullOrEmpty(defaultString);
        /** Validate default value **/
        if ("integer".equals(type)) {
            int defaultInteger = 0;
            if ((isSingleValue) && (!(isDefaultEmpty))) {
                try {
                    defaultInteger = Integer.parseInt(defaultString);
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.DefaultNotAnInteger";
                }
            }
            int minInteger = 0;
            if (UIUtil.isNotNullAndNotEmpty(min)) {
                try {
                    minInteger = Integer.parseInt(min);
                    isMinSet = true;
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.MinimumNotAnInteger";
                }
                if ((isSingleValue) && (isHasDefault)) {
                    if (isDefaultEmpty) {
                        return "emxLibraryCentral.Attribute.DefaultNotSet";
                    } else if (defaultInteger < minInteger) {
                        return "emxLibraryCentral.Attribute.DefaultLessThanMinimum";
                    }
                }
            }
            int maxInteger = 0;
            if (UIUtil.isNotNullAndNotEmpty(max)) {
                try {
                    maxInteger = Integer.parseInt(max);
                    isMaxSet = true;
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.MaximumNotAnInteger";
                }
                if ((isSingleValue) && (isHasDefault)) {
                    if (isDefaultEmpty) {
                        return "emxLibraryCentral.Attribute.DefaultNotSet";
                    } else if (defaultInteger > maxInteger) {
                        return "emxLibraryCentral.Attribute.DefaultGreaterThanMaximum";
                    }
                }

                // This comparison sits inside the maximum block, so the minimum it uses stays 0
                // when none was given.
                if (maxInteger < minInteger) {
                    return "emxLibraryCentral.Attribute.MinimumGreaterThanMaximum";
                }
            }
        } else if ("real".equals(type)) {
            double defaultReal = 0.0;
            if ((isSingleValue) && (!(isDefaultEmpty))) {
                try {
                    defaultReal = Double.parseDouble(defaultString);
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.DefaultNotNumber";
                }
            }

            double minReal = 0.0;
            if (UIUtil.isNotNullAndNotEmpty(min)) {
                try {
                    minReal = Double.parseDouble(min);
                    isMinSet = true;
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.MinimumNotNumber";
                }
                if ((isSingleValue) && (isHasDefault)) {
                    if (isDefaultEmpty) {
                        return "emxLibraryCentral.Attribute.DefaultNotSet";
                    } else if (defaultReal < minReal) {
                        return "emxLibraryCentral.Attribute.DefaultLessThanMinimum";
                    }
                }
            }
            double maxReal = 0.0;
            if (UIUtil.isNotNullAndNotEmpty(max)) {
                try {
                    maxReal = Double.parseDouble(max);
                    isMaxSet = true;
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.MaximumNotNumber";
                }
                if ((isSingleValue) && (isHasDefault)) {
                    if (isDefaultEmpty) {
                        return "emxLibraryCentral.Attribute.DefaultNotSet";
                    } else if (defaultReal > maxReal) {
                        return "emxLibraryCentral.Attribute.DefaultGreaterThanMaximum";
                    }
                }
                if (minReal > maxReal) {
                    return "emxLibraryCentral.Attribute.MinimumGreaterThanMaximum";
                }
            }
        }

        // Without choices, bounds must come in pairs: a minimum alone gives MaximumCannotBeEmpty
        // and a maximum alone gives MinimumCannotBeEmpty. With choices, a single bound passes,
        // since the choices are written instead of a range.
        if (UIUtil.isNullOrEmpty(choices)) {
            if (isMinSet && !isMaxSet) {
                return "emxLibraryCentral.Attribute.MaximumCannotBeEmpty";
            }
            if (!isMinSet && isMaxSet) {
                return "emxLibraryCentral.Attribute.MinimumCannotBeEmpty";
            }
        }
        return null;
    }

    /**
     * Returns null when choices are empty or valid. Lines are split on "\n" and trimmed, and blank
     * lines are skipped; each line must parse as the type, and a non-empty default must equal one
     * of them. Types other than integer, real and string are not checked.
     */
    private static String validateAttributeChoices(Context context, String type, String defaultString,
            String choices) {
        String errString = null;
        if (UIUtil.isNullOrEmpty(choices)) {
            return errString;
        }
        // choiceListStr collects the string choices and choiceList the parsed numbers.
        String choiceArray[] = choices.trim().split("\n");
        StringList choiceListStr = new StringList(choiceArray.length);
        List choiceList = new ArrayList(choiceArray.length);
        switch (type) {
        case "integer":
            int ival = 0;
            for (int i = 0; i < choiceArray.length; i++) {
                String str = choiceArray[i].trim();
                if (str.length() > 0) {
                    try {
                        ival = Integer.parseInt(str);
                    } catch (Exception e) {
                        return "emxLibraryCentral.Attribute.ChoicesNotInteger";
                    }
                    choiceList.add(ival);
                }
            }

            if (UIUtil.isNotNullAndNotEmpty(defaultString)) {
                try {
                    ival = Integer.parseInt(defaultString);
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.DefaultNotAnInteger";
                }
                // contains compares boxed values, so a default of "7" against choices "1\n2\n3"
                // gives DefaultNotAmongChoices.
                if (!(choiceList.contains(ival))) {
                    return "emxLibraryCentral.Attribute.DefaultNotAmongChoices";
                }
            }
            break;
        case "real":
            double dval = 0;
            for (int i = 0; i < choiceArray.length; i++) {
                String str = choiceArray[i].trim();
                if (str.length() > 0) {
                    try {
                        dval = Double.parseDouble(str);
                    } catch (Exception e) {

                        return "emxLibraryCentral.Attribute.ChoicesNotNumber";
                    }
                    choiceList.add(dval);
                }
            }
            if (UIUtil.isNotNullAndNotEmpty(defaultString)) {
                try {
                    dval = Double.parseDouble(defaultString);
                } catch (Exception e) {
                    return "emxLibraryCentral.Attribute.DefaultNotNumber";
                }
                // Comparison is by parsed value, so a default of "2.0" matches a choice of "2".
                if (!(choiceList.contains(dval))) {
                    return "emxLibraryCentral.Attribute.DefaultNotAmongChoices";
                }
            }
            break;

        case "string":
            for (int i = 0; i < choiceArray.length; i++) {
                String str = choiceArray[i].trim();
                if (str.length() > 0) {
                    // Check for special chars here
                    errString = checkForSpecialChars(str, "Choices");
                    if (UIUtil.isNotNullAndNotEmpty(errString)) {
                        return errString;
                    }
                    choiceListStr.add(str);
                }
            }
            if (UIUtil.isNotNullAndNotEmpty(defaultString)) {
                // The trimmed default is compared, case-sensitively, with the trimmed choices.
                if (!(choiceListStr.contains(defaultString.trim()))) {
                    return "emxLibraryCentral.Attribute.DefaultNotAmongChoices";
                }
            }
        }
        return errString;
    }

    /**
     * Picklist provider: reads the "Range Name" setting of the form field, or of the table column
     * when no fieldMap is present. It loads the comma-separated stored values for that range and
     * pairs them, index by index, with localized display strings under field_choices and
     * field_display_choices.
     */
    public static HashMap getRange(Context context, String programArgs[]) throws Exception {
        HashMap result = new HashMap();
        HashMap programMap = (HashMap) JPO.unpackArgs(programArgs);
        HashMap requestMap = (HashMap) programMap.get("paramMap");
        String languageStr = (String) requestMap.get("languageStr");

        Map fieldMap = (Map) programMap.get("fieldMap");
        if (null == fieldMap) {
            fieldMap = (Map) programMap.get("columnMap");
        }
        String StringResourceFile = (String) fieldMap.get("StringResourceFileId");
        Map fieldSettings = (Map) fieldMap.get("settings");
        String rangeName = (String) fieldSettings.get("Range Name");

        StringList choicesList = getRangeList(context, rangeName);
        StringList dispChoicesList = getI18NRangeList(context, choicesList, rangeName, languageStr,
                StringResourceFile);

        result.put("field_choices", choicesList);
        result.put("field_display_choices", dispChoicesList);
        return result;
    }

    /**
     * This function returns list of Dimension names to be displayed
     *
     * @param context
     *            eMatrix <code>Context</code> object
     * @param programArgs
     *            Holds a packed HashMap containing a <code>HashMap</code> of
     *            the settings for a picklist
     * @return HashMap
     * @throws Exception
     */
    public static HashMap getDimensionList(Context context, String programArgs[]) throws Exception {
        // Lists every magnitude from the knowledge dictionary as a choice, localized through its
        // DSDim_ prefixed key. The BLANK_DIMENSION placeholder is appended last, with "--Select a
        // Dimension--" as the fallback label. The locale comes from the first comma-separated
        // entry of languageStr.
        HashMap programMap = (HashMap) JPO.unpackArgs(programArgs);
        HashMap requestMap = (HashMap) programMap.get("paramMap");
        String languageStr = (String) requestMap.get("languageStr");
        Locale locale = new Locale(languageStr.split("\\,")[0]);
        HashMap fieldMap = (HashMap) programMap.get("fieldMap");

        StringList choicesList = new StringList();
        StringList dispChoicesList = new StringList();

        IKweDictionary oPLMKweDictionary = KweInterfacesServices.getKweDictionary();
        Map ht = oPLMKweDictionary.getMagnitudes(context);

        Iterator itr = ht.entrySet().iterator();
        Map.Entry mapentry = null;
        IKweMagnitude plmKweMagnitude = null;

        String mag = null;
        String I18NMaganitude = null;
        while (itr.hasNext()) {
            mapentry = (Map.Entry) itr.next();
            plmKweMagnitude = (IKweMagnitude) mapentry.getValue();
            mag = plmKweMagnitude.getName();
            I18NMaganitude = (EnoviaResourceBundle.getMXI18NString(context, "DSDim_" + mag, "", languageStr,
                    "Dimension"));
            // A result that still contains "Dimension." counts as an untranslated key, so the
            // plain magnitude name is shown.
            if (I18NMaganitude.contains("Dimension.")) {
                I18NMaganitude = mag;
            }
            choicesList.add(mag);
            dispChoicesList.add(I18NMaganitude);
        }
        String StringResourceFile = (String) fieldMap.get("StringResourceFileId");

        choicesList.add("BLANK_DIMENSION");
        String selectDimensionString = EnoviaResourceBundle.getProperty(context, StringResourceFile, locale,
                "emxLibraryCentral.Attributes.DimensionsSelect");
        // An unresolved key, echoed back with its prefix, or an empty text falls back to the
        // built-in prompt.
        if (selectDimensionString.startsWith("emxLibraryCentral.Attributes.") || selectDimensionString.isEmpty()) {
            selectDimensionString = "--Select a Dimension--";
        }
        dispChoicesList.add(selectDimensionString);

        HashMap tableColumnMap;

        tableColumnMap = new HashMap(2);
        tableColumnMap.put("field_choices", choicesList);
        tableColumnMap.put("field_display_choices", dispChoicesList);
        return tableColumnMap;
    }

    /**
     * This function returns list of Unit names for the specific dimension
     *
     * @param context
     *            eMatrix <code>Context</code> object
     * @param programArgs
     *            Holds a packed HashMap containing a <code>HashMap</code> of
     *            the settings for a picklist
     * @return HashMap
     * @throws Exception
     */
    public static HashMap getDimensionUnits(Context context, String programArgs[]) throws Exception {
        // The choices always start with BLANK_UNIT and its prompt. When a real dimension is
        // selected, every unit of that magnitude is added, and the MKS unit is returned as
        // SelectedValues and SelectedDisplayValues. With no Dimensions field value at all the
        // lists go under field_choices and field_display_choices; any value, even BLANK_DIMENSION,
        // puts them under RangeValues and RangeDisplayValues.
        String dimensions = null;
        HashMap result = new HashMap(4);
        HashMap programMap = (HashMap) JPO.unpackArgs(programArgs);
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        HashMap fieldMap = (HashMap) programMap.get("fieldMap");
        HashMap fieldValueMap = (HashMap) programMap.get("fieldValues");
        if (fieldValueMap != null) {
            dimensions = (String) fieldValueMap.get("Dimensions");
        }
        String languageStr = (String) requestMap.get("languageStr");
        Locale locale = new Locale(languageStr.split("\\,")[0]);
        // Sets the context locale to the first language of the request; the unit NLS lookups below
        // receive this context.
        context.setLocale(locale);
        StringList choicesList = new StringList();
        StringList dispChoicesList = new StringList();

        String StringResourceFile = (String) fieldMap.get("StringResourceFileId");
        String selectUnitString = EnoviaResourceBundle.getProperty(context, StringResourceFile, locale,
                "emxLibraryCentral.Attributes.PreferredUnitSelect");
        if (selectUnitString.startsWith("emxLibraryCentral.Attributes.") || selectUnitString.isEmpty()) {
            selectUnitString = "--Select a Unit--";
        }

        choicesList.add("BLANK_UNIT");
        dispChoicesList.add(selectUnitString);

        if ((UIUtil.isNotNullAndNotEmpty(dimensions)) && !dimensions.equals("BLANK_DIMENSION")) {

            IKweMagnitude magnitude = KweInterfacesServices.getKweDictionary().findMagnitude(context, dimensions);
            String defSelectedValue = magnitude.getMKSUnit().getName();
            String dispSelectedValue = defSelectedValue;

            for (IKweUnit unit : magnitude.getUnits()) {
                String unitName = unit.getName();
                String unitSymbol = unit.getSymbol();
                String unitNLSName = unit.getNLSName(context);
                // A name that still starts with emxFramework is an unresolved key, so the unit
                // symbol is shown; an empty result falls back to the unit name.
                if (unitNLSName.startsWith("emxFramework")) {
                    unitNLSName = unitSymbol;
                }
                if (unitNLSName.isEmpty()) {
                    unitNLSName = unitName;
                }

                choicesList.add(unitName);
                dispChoicesList.add(unitNLSName);

                // Finds the display string of the MKS unit so that the preselected value is shown
                // with its localized name.
                if (defSelectedValue.equals(unitName)) {
                    dispSelectedValue = unitNLSName;
                }
            }
            result.put("SelectedValues", defSelectedValue);
            result.put("SelectedDisplayValues", dispSelectedValue);

        }

        if (dimensions == null) {
            result.put("field_choices", choicesList);
            result.put("field_display_choices", dispChoicesList);
        } else {
            result.put("RangeValues", choicesList);
            result.put("RangeDisplayValues", dispChoicesList);
        }

        return result;
    }

    /**
     * Parses the 12-hour pattern with AM/PM and reformats it as yyyy/MM/dd@HH:mm:ss in 24-hour
     * time, so a "02:30:00 PM" time becomes "14:30:00". Any parse failure gives null, and the
     * caller then keeps the formatted date.
     */
    private static String getDateInGenericFormat(String apiDate) {
        try {
            Date tmpDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")
                    .parse(apiDate);
            return new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss").format(tmpDate);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null when the key lookup throws; callers treat null like an empty value and replace
     * it with their default.
     */
    private static String getProperty(Context context, String key) {
        String retVal = null;
        try {
            retVal = EnoviaResourceBundle.getProperty(context, key);
        } catch (FrameworkException e) {
        }
        return retVal;
    }

    /**
     * Splits a comma-separated property into trimmed entries; a missing property yields an empty
     * list.
     */
    private static StringList getPropertyList(Context context, String key) {
        StringList result = new StringList();
        String temp = getProperty(context, key);
        if (temp != null) {
            String tempArray[] = temp.split(",");
            for (int j = 0; j < tempArray.length; j++) {
                result.add(tempArray[j].trim());
            }
        }
        return result;
    }

    /**
     * e.g. range "Wood" reads the property emxLibraryCentral.Range.Wood.
     */
    private static StringList getRangeList(Context context, String range) {
        StringBuilder rangeName = new StringBuilder();
        rangeName.append(LIBRARY_CENTRAL_RANGE_PREFIX);
        rangeName.append(range);
        return getPropertyList(context, rangeName.toString());
    }

    private static String getI18NRangeValue(Context context, String value, String rangeName, String languageStr,
            String StringResourceFile) {
        // Null or empty values are returned unchanged, with no lookup.
        if ((value == null) || (value.length() == 0)) {
            return value;
        }

        // map a value of type "This is a value" to "This_is_a_value"
        String queryValue = value.replace(' ', '_');
        // With a range name the key gains the range prefix: "Red Oak" in range "Wood" looks up
        // emxLibraryCentral.Range.Wood.Red_Oak; without one, the underscored value alone is the
        // key.
        if ((rangeName != null) && (rangeName.length() > 0)) {
            StringBuilder tmp = new StringBuilder();
            tmp.append(LIBRARY_CENTRAL_RANGE_PREFIX);
            tmp.append(rangeName).append(".").append(queryValue);
            queryValue = tmp.toString();
        }

        // Only the first comma-separated entry of languageStr selects the locale.
        Locale locale = new Locale(languageStr.split("\\,")[0]);
        String i18nvalue = EnoviaResourceBundle.getProperty(context, StringResourceFile, locale, queryValue);

        // getProperty returns the same constructed key
        // if it fails to locate an entry in the properties file...
        if (i18nvalue.equals(queryValue)) {
            i18nvalue = value;
        }

        return i18nvalue;
    }

    /**
     * Maps each stored choice to its display string in the same order, so both lists line up index
     * by index; a null list gives an empty result.
     */
    private static StringList getI18NRangeList(Context context, StringList choicesList, String rangeName, String languageStr, String StringResourceFile) {
        StringList remappedChoices = new StringList();

        int nchoices = (choicesList != null) ? choicesList.size() : 0;

        for (int ii = 0; ii < nchoices; ii++) {
            String choice = (String) choicesList.get(ii);
            remappedChoices.add(getI18NRangeValue(context, choice, rangeName, languageStr, StringResourceFile));
        }

        return remappedChoices;
    }

    /**
     * returns the HTML of the attribute Predicate picklist hidden field.
     *
     * @param context
     *            - ematrix context
     * @param args
     *            - does not have any arguments.
     * @return - String containing HTML of the hidden field.
     */
    public static String getAttributePredicateHTML(Context context, String args[]) {
        // The hidden input is named BossPredicate, the key createClassificationAttribute reads for
        // a chosen predicate. It starts empty, and an empty value makes creation generate the
        // predicate.
        String retVal = "<input id=\"BossPredicate\" name=\"BossPredicate\" value=\"\" type=\"hidden\">";
        return new StringBuilder(retVal).toString();
    }

    private static void writeAttributeFieldToCustoConfigXML(Context context, String attributeName, String type,
            String predValue, String parametric, boolean forOdt, boolean isDimensionedAttribute) throws Exception {
        // Builds a one-entry map from the attribute name to its Type, SixWTag (the predicate) and
        // Parametric values, and hands it to the index manager with the ODT and dimension flags.
        HashMap attributeFieldValues = new HashMap();
        HashMap attributeFieldData = new HashMap();
        attributeFieldValues.put("Type", type);
        attributeFieldValues.put("SixWTag", predValue);
        attributeFieldValues.put("Parametric", parametric);
        attributeFieldData.put(attributeName, attributeFieldValues);
        ClassificationAttributesIndexManager.update(context, attributeFieldData, forOdt, isDimensionedAttribute);
    }

    /**
     * Deletes the attribute and rebuilds the cache. With errorOnException true, a failed delete
     * returns the MQL message and skips the rebuild; with false, the failure is ignored and the
     * method carries on. Returns "OK" otherwise.
     */
    private static String postProcessAttribute(Context context, String name, boolean errorOnException) {

        try {
            MqlUtil.mqlCommand(context, "delete attribute $1", true, new String[] { name });
        } catch (Exception ex1) {
            if (errorOnException) {
                ex1.printStackTrace();
                return ex1.getMessage();
            }
        }
        try{
            _LOG.info(String.format("Reloading Tenant Cache after deleting classification attributes from webapp"));
            ClassificationCacheManager.getInstance(context).rebuildCache(context);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "OK";
    }

    /**
     * Returns null on success or a resource key. AttributeGroupMissing means "list interface" did
     * not echo exactly the group name; ExceptionWhileAddingToAG means an MQL call failed. After
     * the attribute is added, the catalogue cache is invalidated.
     */
    private static String addAttributeToAttributeGroup(Context context, String groupName, String attrName) {
        try {
            String resultTemp = MqlUtil.mqlCommand(context, "list interface $1", new String[] { groupName });
            if (!resultTemp.equals(groupName)) {
                return "emxLibraryCentral.Attribute.AttributeGroupMissing";
            } else {
                MqlUtil.mqlCommand(context, "modify interface $1 add attribute $2", true, new String[] { groupName, attrName });
                LibraryUtil.invalidateVPLMCatalogueCache(context);
            }
        } catch (FrameworkException e) {
            return "emxLibraryCentral.Attribute.ExceptionWhileAddingToAG";
        }
        return null;
    }

    /**
     * Value provider for a form field: the field's "Select Data" setting chooses which property of
     * the attribute named by objectName is returned as display text. An unknown setting gives
     * "#INVALID", and any exception gives "#ERROR".
     */
    public static String getAttributeData(Context context, String[] args) {
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap requestMap = (HashMap) programMap.get("requestMap");
            HashMap settings = (HashMap) ((HashMap) programMap.get("fieldMap")).get("settings");
            String attributeName = (String) requestMap.get("objectName");
            String langStr = (String) requestMap.get("languageStr");
            String toDisplay = (String) settings.get("Select Data");
            String StringResourceFileID = "emxLibraryCentralStringResource";
            // The whole languageStr is used as the locale here, unlike the picklist methods, which
            // take only its first comma-separated entry.
            Locale locale = new Locale(langStr);

            switch (toDisplay) {
            case "Name":
                return attributeName;
            case "DisplayName":
                String displayName = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.Attribute." + attributeName.replaceAll(" ", "_"));
                // An unresolved key comes back as the key itself, detected by the
                // emxFramework.Attribute. prefix, so the raw name is shown.
                if (displayName.contains("emxFramework.Attribute.")) {
                    displayName = attributeName;
                }
                return displayName;
            case "Type":
                String type = "";
                boolean isMultiLine = false;
                // Each branch opens the attribute type, reads what it needs and closes it before
                // building the display text.
                AttributeType atType = new AttributeType(attributeName);
                atType.open(context);
                type = atType.getDataType();
                isMultiLine = atType.isMultiLine();
                atType.close(context);
                // Multiline is checked before the data type, since a multiline attribute is stored
                // as string. The five known types map to LbcAttrType range labels, and any other
                // type is shown raw.
                if (isMultiLine) {
                    return EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale, "emxLibraryCentral.Range.LbcAttrType.multiline");
                } else if (StringList.create(new String[] { "boolean", "string", "timestamp", "integer", "real" }).contains(type)) {
                    return EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale, "emxLibraryCentral.Range.LbcAttrType." + type);
                } else {
                    return type;
                }
            case "Dimension":
                String s = "";
                AttributeType atTypeDimension = new AttributeType(attributeName);
                atTypeDimension.open(context);
                s = atTypeDimension.getDimension(context).getName();
                atTypeDimension.close(context);
                String dispName = "";
                // A result that still contains "Dimension." counts as untranslated, so the
                // dimension name is shown; no dimension gives "".
                if ((null != s) && (!s.isEmpty())) {
                    dispName = (EnoviaResourceBundle.getMXI18NString(context, s, "", langStr, "Dimension"));
                    if (dispName.contains("Dimension.")) {
                        dispName = s;
                    }
                    return dispName;
                } else {
                    return "";
                }
            case "PreferredUnit":
                // Reads the fixed ManipulationUnit property and localizes it through
                // emxFramework.Range.Dimension.<unit>; an unresolved key keeps the unit name.
                String ManipulationUnit = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true, new String[] { attributeName, "property[ManipulationUnit].value" });
                if (!(ManipulationUnit.isEmpty())) {
                    String I18NString = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                            locale, "emxFramework.Range.Dimension." + ManipulationUnit);
                    if (!I18NString.startsWith("emxFramework.")) {
                        ManipulationUnit = I18NString;
                    }
                    return ManipulationUnit;
                } else {
                    return "";
                }
            case "IsMultivalue":
                AttributeType atTypeIsMultiValue = new AttributeType(attributeName);
                atTypeIsMultiValue.open(context);
                String val = (atTypeIsMultiValue.isMultiVal()) ? "true" : "false";
                atTypeIsMultiValue.close(context);
                if (val.equals("true")) {
                    return EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale, "emxLibraryCentral.Range.LbcAttrIsMultivalue.true");
                } else {
                    return EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale, "emxLibraryCentral.Range.LbcAttrIsMultivalue.false");
                }
            case "Predicate":
                String predicateVal = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true,
                        new String[] { attributeName, "property[predicate].value" });
                if (!(predicateVal.isEmpty())) {
                    // A stored predicate is turned into its display value by LibraryUtil; an empty
                    // one stays empty.
                    predicateVal = LibraryUtil.fetchPredicateDisplayValue(context, predicateVal, locale);
                }
                return predicateVal;
            case "Parametric":
                String choiceRange = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true,
                        new String[] { attributeName, "property[parametric].value" });
                if (!(choiceRange.isEmpty())) {
                    // The stored value, "true" or "false" as written at creation, selects the
                    // LbcAttrParametric.<value> label.
                    choiceRange = EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale, "emxLibraryCentral.Range.LbcAttrParametric." + choiceRange);
                }
                return choiceRange;
            case "Description":
                String myDesc = "";
                AttributeType atTypeDesc = new AttributeType(attributeName);
                atTypeDesc.open(context);
                myDesc = atTypeDesc.getDescription();
                atTypeDesc.close(context);
                return myDesc;
            case "HasDefault":
                // A hasdefault dump of "TRUE" gives Yes; "FALSE", empty or any other text gives
                // No.
                String hasDefault = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true, new String[] { attributeName, "hasdefault" });
                if (!(hasDefault.isEmpty())) {
                    if (hasDefault.equals("FALSE")) {
                        return "No";
                    } else if (hasDefault.equals("TRUE")) {
                        return "Yes";
                    }
                }

                return "No";
            case "Default":
                AttributeType atTypeDefault = new AttributeType(attributeName);
                atTypeDefault.open(context);
                String defaultString = atTypeDefault.getDefaultValue();
                try {
                    // Timestamp defaults are converted for display with the request's time zone
                    // offset; a conversion failure leaves the stored text.
                    if (atTypeDefault.getDataType().equals("timestamp")) {
                        String timeZone = (String) requestMap.get("timeZone");
                        defaultString = eMatrixDateFormat.getFormattedDisplayDate(defaultString,
                                new Double(timeZone), locale);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                atTypeDefault.close(context);
                return defaultString;
            case "Choices":
                AttributeType atTypeChoices = new AttributeType(attributeName);
                atTypeChoices.open(context);
                StringList choices = atTypeChoices.getChoices();
                String myType = atTypeChoices.getDataType();
                atTypeChoices.close(context);
                StringBuilder choicesStrVal = new StringBuilder();
                // Choices are returned one per line. Real and integer attributes are sorted by
                // numeric value, so "10" and "9" become "9\n10" instead of string order; other
                // types use string order. Real values print through Double, so a stored "2" shows
                // as "2.0".
                if ((choices != null) && (choices.size() > 0)) {
                    if ("real".equals(myType)) {
                        List dblChoices = new ArrayList();
                        choices.forEach((str) -> dblChoices.add(Double.valueOf((String) str)));
                        Collections.sort(dblChoices);
                        for (Iterator i = dblChoices.iterator(); i.hasNext();) {
                            Double dblChoice = (Double) i.next();
                            if (choicesStrVal.length() > 0) {
                                choicesStrVal.append("\n");
                            }
                            choicesStrVal.append(dblChoice);
                        }
                    } else if ("integer".equals(myType)) {
                        List intChoices = new ArrayList();
                        choices.forEach((str) -> intChoices.add(Integer.valueOf((String) str)));
                        Collections.sort(intChoices);
                        for (Iterator i = intChoices.iterator(); i.hasNext();) {
                            Integer intChoice = (Integer) i.next();
                            if (choicesStrVal.length() > 0) {
                                choicesStrVal.append("\n");
                            }
                            choicesStrVal.append(intChoice);
                        }
                    } else {
                        choices.sort();
                        for (Iterator i = choices.iterator(); i.hasNext();) {
                            String listEle = (String) i.next();
                            if (choicesStrVal.length() > 0) {
                                choicesStrVal.append("\n");
                            }
                            choicesStrVal.append(listEle);
                        }
                    }
                }
                return choicesStrVal.toString();

            case "Minimum":
                AttributeType atTypeMin = new AttributeType(attributeName);
                atTypeMin.open(context);
                StringList choicesList = (StringList) atTypeMin.getChoices(context);
                atTypeMin.close(context);
                String myMin = "";
                // Minimum and maximum apply only without choices, and they need two "inclusive"
                // words in the range dump, as in "between 1 inclusive 10 inclusive". substring(8)
                // drops "between ", and the text before the space ahead of the first "inclusive"
                // is the minimum, "1".
                if (choicesList != null && !choicesList.isEmpty()) {
                    return myMin;
                } else {
                    String rangeVal = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true,
                            new String[] { attributeName, "range" });
                    if (!(rangeVal.isEmpty()) && (rangeVal.startsWith("between"))
                            && (rangeVal.indexOf("inclusive") != rangeVal.lastIndexOf("inclusive"))) {
                        String subStr = rangeVal.substring(8);
                        myMin = subStr.substring(0, subStr.indexOf("inclusive") - 1);
                    }
                }
                return myMin;
            case "Maximum":
                AttributeType atTypeMax = new AttributeType(attributeName);
                atTypeMax.open(context);
                choicesList = (StringList) atTypeMax.getChoices(context);
                atTypeMax.close(context);
                String myMax = "";
                if (choicesList != null && !choicesList.isEmpty()) {
                    return myMax;
                } else {
                    String rangeVal = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true,
                            new String[] { attributeName, "range" });
                    if (!(rangeVal.isEmpty()) && (rangeVal.startsWith("between"))
                            && (rangeVal.indexOf("inclusive") != rangeVal.lastIndexOf("inclusive"))) {
                        // Skips past the first "inclusive " (ten characters) and takes the text
                        // before the next " inclusive", so "between 1 inclusive 10 inclusive"
                        // gives the maximum "10".
                        String subStr = rangeVal.substring(rangeVal.indexOf("inclusive") + 10);
                        myMax = subStr.substring(0, subStr.indexOf("inclusive") - 1);
                    }
                }
                return myMax;
            default:
                return "#INVALID";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "#ERROR";
        }
    }

    /**
     * Applies an edit form to an existing attribute and returns an empty map on success, or a map
     * whose "Message" entry holds the localized error. Label, default and choices are each changed
     * only when present in the request. The label is saved first, outside the transaction.
     */
    public static HashMap<String, String> updateAttributeData(Context context, String[] args) throws Exception {
        HashMap<String, String> msgMap = new HashMap<>();
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap requestMap = (HashMap) programMap.get("requestMap");
            String attributeName = (String) requestMap.get("objectName");

            String Default = (String) requestMap.get("Default");
            String label = (String) requestMap.get("Label");
            String myChoices = (String) requestMap.get("Choices");
            String langStr = (String) requestMap.get("languageStr");

            String StringResourceFileID = "emxLibraryCentralStringResource";
            Locale locale = new Locale(langStr);

            // An empty label resets the display name to the attribute name itself, while a missing
            // label leaves it untouched.
            if (null != label) {
                if (label.trim().isEmpty()) {
                    label = attributeName;
                }
                updateAttributeNLS(context, attributeName, label);
            }
            boolean isMulti = false;
            AttributeType atTypeUpdate = new AttributeType(attributeName);
            atTypeUpdate.open(context);
            isMulti = atTypeUpdate.isMultiVal();
            StringList oldStrList = (StringList) atTypeUpdate.getChoices();
            String oldDef = atTypeUpdate.getDefaultValue();
            // Type, old default and old choices are read before any change, because the clauses
            // below are built as differences from them.
            String myType = atTypeUpdate.getDataType();// dbl,str,int
            atTypeUpdate.close(context);

            String choiceRange = "";
            StringBuilder mqlCommand = new StringBuilder();
            int i = 1;
            List stringArgList = new ArrayList();
            mqlCommand.append("modify attribute $").append(i++);
            stringArgList.add(attributeName);
            // A default is sent only for single-valued attributes, and only when it differs from
            // the stored one after trimming; otherwise it becomes "" for the choices check below.
            if ((null != Default) && (!isMulti)) {
                Default = Default.trim();
                if (!(oldDef.equals(Default))) {
                    mqlCommand.append(" default $").append(i++);
                    stringArgList.add(Default);
                }
            } else {
                Default = "";
            }
            // Calculate choices
            StringList newStrList = new StringList();
            // Choices can only grow: new lines become "add range" clauses, and every old choice
            // must still be listed. E.g. old A,B with input "A\nB\nC" adds C; input "A\nC" leaves
            // newStrList holding only A, size 1 against 2, so IncorrectEdit is returned and no
            // modify command runs.
            if (UIUtil.isNotNullAndNotEmpty(myChoices)) {
                String errString = validateAttributeChoices(context, myType, Default, myChoices);
                if (UIUtil.isNotNullAndNotEmpty(errString)) {
                    msgMap = new HashMap();
                    msgMap.put("Message", EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale, errString));
                    return msgMap;
                } else {
                    String ranges[] = myChoices.trim().split("\n");
                    for (int j = 0; j < ranges.length; j++) {
                        String range = ranges[j].trim();
                        if (!range.isEmpty() && !(oldStrList.contains(range))) {
                            mqlCommand.append(" add range = $").append(i++);
                            stringArgList.add(range);
                        } else if (oldStrList.contains(range) && !newStrList.contains(range)) {
                            newStrList.add(range);
                        }
                    }
                    if (newStrList.size() != oldStrList.size()) {
                        msgMap = new HashMap();
                        msgMap.put("Message", EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale,
                                "emxLibraryCentral.Attribute.IncorrectEdit"));
                        return msgMap;
                    }
                }
            } else if (null != myChoices && myChoices.trim().isEmpty()) {
                // Input of only whitespace clears every existing choice with "remove range"
                // clauses; a null Choices entry leaves them alone.
                for (Iterator iterator = oldStrList.iterator(); iterator.hasNext();) {
                    String oldStr = (String) iterator.next();
                    mqlCommand.append(" remove range = $").append(i++);
                    stringArgList.add(oldStr);
                }
            }
            // The first argument is always the name, so more than one argument means a clause was
            // added; with no change the modify command is skipped, but the cache is still rebuilt.
            if (stringArgList.size() > 1) {
                String[] stringArgs = (String[]) (stringArgList.toArray(new String[stringArgList.size()]));
                try {
                    ContextUtil.startTransaction(context, true);
                    MqlUtil.mqlCommand(context, mqlCommand.toString(), true, stringArgs);
                    ContextUtil.commitTransaction(context);
                } catch (FrameworkException ex) {
                    ContextUtil.abortTransaction(context);
                    ex.printStackTrace();
                    // Uses the same error extraction as creation, but returns the text in the
                    // message map instead of throwing it.
                    String tempStr = ex.getMessage();
                    StringBuilder err = new StringBuilder();
                    err.append(EnoviaResourceBundle.getProperty(context, StringResourceFileID, locale,
                            "emxLibraryCentral.Attribute.ErrorInAttributeEdit"));
                    if (tempStr != null) {
                        String errStr[] = tempStr.split("\n");
                        for (int index = 0; index < errStr.length; index++) {
                            int errIndx = errStr[index].indexOf("Error: #");
                            if (errIndx != -1) {
                                String errorWoErrorToken = errStr[index].substring(errIndx + 8);
                                err.append("\n").append(errorWoErrorToken.substring(errorWoErrorToken.indexOf(":") + 1));
                            }
                        }
                    }
                    msgMap = new HashMap();
                    msgMap.put("Message", err.toString());
                    return msgMap;
                }
            }
            try{
                _LOG.info(String.format("Reloading Tenant Cache after modifying classification attributes from webapp"));
                // Rebuilds the classification cache after the edit; failures are printed and do
                // not change the result.
                ClassificationCacheManager.getInstance(context).rebuildCache(context);
            }catch(Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Other failures are printed and rethrown to the caller.
            e.printStackTrace();
            throw e;
        }

        return msgMap;
    }

    /**
     * Returns true exactly when the attribute named by objectName has at least one choice.
     */
    public static Boolean isAttributeChoicesEditable(Context context, String[] args) throws Exception {
        boolean retVal = false;
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String attrName = (String) programMap.get("objectName");
        AttributeType atTypeCheckChoices = new AttributeType(attrName);
        atTypeCheckChoices.open(context);
        StringList myChoices = (StringList) atTypeCheckChoices.getChoices(context);
        atTypeCheckChoices.close(context);
        if (myChoices != null && myChoices.size() > 0) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Returns true only for a single-valued attribute that has choices and whose hasdefault is not
     * "FALSE"; a multivalue attribute, one without choices, or one with the default turned off
     * gives false.
     */
    public static Boolean isAttributeDefaultEditable(Context context, String[] args) throws Exception {
        boolean retVal = false;
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String attrName = (String) programMap.get("objectName");
        AttributeType atTypeCheckDefault = new AttributeType(attrName);
        atTypeCheckDefault.open(context);
        StringList myChoices = atTypeCheckDefault.getChoices();
        boolean isMulti = atTypeCheckDefault.isMultiVal();
        String hasDefault = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true,
                new String[] { attrName, "hasdefault" });
        if (!(hasDefault.isEmpty()) && hasDefault.equals("FALSE")) {
            return false;
        }
        atTypeCheckDefault.close(context);
        if (!isMulti) {
            if (myChoices != null && myChoices.size() > 0) {
                retVal = true;
            }
        }
        return retVal;
    }
}
