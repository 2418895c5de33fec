/*
 * Reads, adds and removes the attributes that classification classes carry, and serves them as
 * maps for widget requests. fetchClassificationAttributes lists every classification attribute
 * with one MQL list command and parses the indented text through parseMqlOutput. The add and
 * remove methods edit a per-class attribute group named "Generated" plus the class physical id;
 * adding creates and attaches that group on first use. getClassAttributesForWidget loads a class's
 * attributes through the emxLibraryCentralClassificationAttributes JPO and tags each with an
 * origin from fetchClassAttributesOriginData. The class-move helpers compare attribute name lists
 * from the same JPO.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classification.AttributeGroup;
import com.calnera.apps.classification.Classification;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.LibraryUtil;
import com.calnera.apps.library.resource.LibraryCentralResourceConstants;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.ws.rs.core.Response;

import matrix.db.Access;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>ClassificationAttributeUtil</code> class provides a set of
 * utility methods for classification attributes.
 *
 */

public class ClassificationAttributeUtil
{
    /**
     * Framework bundle used for attribute display labels, looked up under the key prefix
     * "emxFramework.Attribute.".
     */
    private static final String EMX_FRAMEWORK_STRING_RESOURCE = "emxFrameworkStringResource";

    /**
     * Library bundle holding the "emxLibraryCentral.Range.LbcAttrParametric.*" yes/no display
     * texts, which are always read in English.
     */
    private static final String LIBRARY_STRING_RESOURCE = "emxLibraryCentralStringResource";

    /**
     * Origin tags are appended to attribute names to build keys in the map from
     * fetchClassAttributesOriginData, and are also written as the "origin" value; this one marks
     * attributes that come from the parent class.
     */
    private static final String ATTRIBUTE_ORIGIN_INHERITED = "Inherited";

    /**
     * Tag for attributes held in the class's own "Generated" + physical id group.
     */
    private static final String ATTRIBUTE_ORIGIN_CLASS_OWNED = "ClassOwned";

    /**
     * Tag for attributes held in any other group the class derives from.
     */
    private static final String ATTRIBUTE_ORIGIN_USER_AG_OWNED = "UserAG";

    /**
     * Parses the output of MQL command and returns the result as a MapList
     *
     * @param mqlOutput The output of MQL command.
     * @return MapList containing parsed data.
     * @throws Exception
     */
    private static MapList parseMqlOutput(String mqlOutput) throws Exception {
        // Each line without '=' opens a new attribute map, and each "key = value" line under it
        // adds to that map. Example: "attribute Weight", "type = real", "range = >= 0" gives one
        // map {type=real, range=[{operator=">=", value="0"}]}. The output is expected to begin
        // with such a header line, because key lines write into the map that the last header
        // opened.
        BufferedReader reader = new BufferedReader(new StringReader(mqlOutput));
        String line;
        MapList attriList = new MapList();
        MapList valueList = null;
        Map attributePlusValues = null;

        while ((line = reader.readLine()) != null) {
            String trimmedLine = line.trim();

            // Find the position of the equality sign
            int equalsIndex = trimmedLine.indexOf('=');

            if (equalsIndex != -1) {
                String[] parts = trimmedLine.split("=");

                // Extract the left-hand side (name) and right-hand side (value)
                String key = trimmedLine.substring(0, equalsIndex).trim();
                // The line is split at the first '=' only, so a value that contains '=', such as
                // ">= 0", stays whole. Keys are the select expressions exactly as MQL prints them,
                // which is why callers look values up by strings like "property[predicate].value".
                String value = trimmedLine.substring(equalsIndex + 1).trim();

                // An attribute can have several range lines, so they are collected in order in the
                // current attribute's value list. The text before the first space becomes the
                // operator and the rest becomes the value.
                if ("range".equals(key)) {
                    Map<String, String> individualValue = new HashMap<>();
                    individualValue.put("operator", value.substring(0, value.indexOf(" ")).trim());
                    individualValue.put("value", value.substring(value.indexOf(" ") + 1).trim());
                    valueList.add(individualValue);
                    attributePlusValues.put("range", valueList);
                } else {
                    attributePlusValues.put(key, value);
                }

            } else {
                // A line without '=' starts a new attribute entry
                valueList = new MapList();
                // The list and the map are both replaced here, so range entries never carry over
                // from one attribute to the next.
                attributePlusValues = new HashMap<>();
                attriList.add(attributePlusValues);
            }
        }
        return attriList;
    }

    /**
     * This method returns a MapList containing all the classification Attributes
     *
     * @param context - the eMatrix <code>Context<code> object
     * @param locale - Locale in which the strings has to be converted
     * @param timeZone - String timeZone
     * @param isBriefAttriInfNeed - true to return only brief attribute information
     * @return - MapList
     * @throws MatrixException - if operation fails
     * @throws Exception - if operation fails
     */

    public static MapList fetchClassificationAttributes(Context context, Locale locale, String timeZone, boolean isBriefAttriInfNeed) throws MatrixException, Exception
    {
        // Returns one map per visible global attribute that is flagged as a classification
        // attribute. The brief mode leaves out schema lookups and translated texts apart from the
        // label.
        MapList classificationAttributesList = new MapList();

        String interfaceName = "classificationAttributes";
        String propertyForUnit = "property[ManipulationUnit].value";
        String propertyForParametric = "property[parametric].value";
        String propertyForPredicate = "property[predicate].value";
        String propertyForMKSUnit = "dimension.property[MKSUnit].value";

        try {
            // A configured property name replaces the "classificationAttributes" default in the
            // where clause. If the key is missing, empty or throws, the default stays.
            String newPropertyName = EnoviaResourceBundle.getProperty(context,
                "emxLibraryCentral.Attribute.ClassificationAttributePropertyName");

            if (UIUtil.isNotNullAndNotEmpty(newPropertyName)) {
                interfaceName = newPropertyName;
            }
        } catch (FrameworkException e) {
            // do nothing, fallback interfaceName will be used
        }

        // Schema name of the interface that marks an attribute as being in the referential. It is
        // selected in full mode and reported as "isInDico".
        String appropertyName = PropertyUtil.getSchemaProperty(context, "interface_ClassificationAttributes");

        String mqlCommand;
        String[] mqlArgs;
        // The select lists differ by mode, and the placeholders run $3 to $11 in brief mode and $3
        // to $15 in full mode, each matching an array entry in order. Adding a select means adding
        // both a placeholder and an array entry.
        if (isBriefAttriInfNeed) {
            mqlCommand = "list attribute $1 where $2 select $3 $4 $5 $6 $7 $8 $9 $10 $11";
            mqlArgs = new String[] { "*", "property[" + interfaceName + "].value == true", "name", "type", "owner", "hidden", "dimension",
                propertyForUnit, "range", propertyForPredicate, "valuetype" };
        } else {
            mqlCommand = "list attribute $1 where $2 select $3 $4 $5 $6 $7 $8 $9 $10 $11 $12 $13 $14 $15";
            mqlArgs = new String[] { "*", "property[" + interfaceName + "].value == true", "name", "type", "owner", "hidden", "valuetype", "dimension",
                propertyForUnit, propertyForParametric, "range", propertyForMKSUnit, propertyForPredicate, "hasdefault",
                "interface[" + appropertyName + "]" };
        }
        String output = MqlUtil.mqlCommand(context, mqlCommand, true, mqlArgs);

        // Trimming removes leading and trailing blank lines, so the parser starts on the first
        // header line.
        output = output.trim();

        MapList parsedOutput = parseMqlOutput(output);
        Iterator<Map<String, Object>> iterator = parsedOutput.iterator();

        while (iterator.hasNext()) {
            Map<String, Object> attributeObj = iterator.next();

            String name = (String) attributeObj.get("name");
            String type = (String) attributeObj.get("type");
            String owner = (String) attributeObj.get("owner");
            String hidden = (String) attributeObj.get("hidden");

            String propertyAppValue = (String) attributeObj.get("interface[" + appropertyName + "]");

            // Hidden attributes and attributes with an owner (local to a type or relationship) are
            // skipped; only hidden global ones and owned ones are dropped.
            if (hidden.equalsIgnoreCase("TRUE") || UIUtil.isNotNullAndNotEmpty(owner))
                continue;

            // The attribute name is used as both "id" and "name".
            HashMap<String, Object> returnDetail = new HashMap<String, Object>();

            returnDetail.put("id", name);
            returnDetail.put("name", name);
            returnDetail.put("type", type);

            // Provide range object as it is, and value will be formatted in webapp
            returnDetail.put("range", attributeObj.get("range"));
            String predicate = (String) attributeObj.get(propertyForPredicate);
            // Brief mode returns the raw predicate and value type; full mode adds translated texts
            // and schema details instead.
            if (isBriefAttriInfNeed) {
                returnDetail.put("predicate", predicate);
                returnDetail.put("valuetype", (String) attributeObj.get("valuetype"));
            } else {

                // Get predicate display name
                if (UIUtil.isNotNullAndNotEmpty(predicate) && locale != null) {
                    String predicateDisplay = LibraryUtil.fetchPredicateDisplayValue(context, predicate, locale);
                    returnDetail.put("nls_predicate", predicateDisplay);
                }
                String isParametric = (String) attributeObj.get(propertyForParametric);
                if (UIUtil.isNotNullAndNotEmpty(isParametric)) {
                    // The lookup returns text starting with the key prefix when no entry exists,
                    // so such results are ignored. Example: parametric "TRUE" looks up
                    // "emxLibraryCentral.Range.LbcAttrParametric.TRUE"; unlike hasDefault below,
                    // this value is not lower-cased.
                    String v = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
                        "emxLibraryCentral.Range.LbcAttrParametric." + isParametric);
                    if (v != null && !v.isEmpty() && !v.startsWith("emxLibraryCentral.")) {
                        returnDetail.put("nls_isParametric", v);
                    }
                }
                returnDetail.put("valuetype", (String) attributeObj.get("valuetype"));
                String hasDefault = (String) attributeObj.get("hasdefault");
                returnDetail.put("hasDefault", hasDefault);
                if (UIUtil.isNotNullAndNotEmpty(hasDefault)) {
                    String v = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
                        "emxLibraryCentral.Range.LbcAttrParametric." + hasDefault.toLowerCase());
                    if (v != null && !v.isEmpty() && !v.startsWith("emxLibraryCentral.")) {
                        returnDetail.put("nls_hasDefault", v);
                    }
                }

                // Stays "No" unless the referential interface exists, the attribute carries it,
                // and a yes/no text is found for the lower-cased selected value.
                String appResult = "No";
                if (UIUtil.isNotNullAndNotEmpty(appropertyName) && UIUtil.isNotNullAndNotEmpty(propertyAppValue)) {
                    String v = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
                        "emxLibraryCentral.Range.LbcAttrParametric." + propertyAppValue.toLowerCase());
                    if (v != null && !v.isEmpty() && !v.startsWith("emxLibraryCentral.")) {
                        appResult = v;
                    }
                }
                returnDetail.put("isInDico", appResult);

                // The attribute type is opened only to read its description and default value, and
                // it is closed once the default is stored.
                AttributeType attrType = new AttributeType(name);
                attrType.open(context);
                returnDetail.put("description", attrType.getDescription());
                String defaultVal = attrType.getDefaultValue();

                // Timestamp defaults are formatted for display with the numeric time zone offset
                // parsed from timeZone. If parsing or formatting fails, the stack trace is printed
                // and the raw default is kept.
                if ("timestamp".equals(type)) {
                    try {
                        defaultVal = eMatrixDateFormat.getFormattedDisplayDate(defaultVal, new Double(timeZone), locale);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                returnDetail.put("default", defaultVal);
                attrType.close(context);
            }

            String dimension = (String) attributeObj.get("dimension");

            // Unit details are added only when a locale is given. Brief mode returns the raw
            // manipulation unit; full mode translates it, or falls back to the dimension's MKS
            // unit when the attribute has no manipulation unit.
            if (dimension != null) {
                returnDetail.put("dimension", dimension);
                if (locale != null) {
                    String manipulationUnit = (String) attributeObj.get(propertyForUnit);
                    if (isBriefAttriInfNeed) {
                        returnDetail.put("manipulationUnit", manipulationUnit);
                    } else {
                        returnDetail.put("nls_dimension",
                            EnoviaResourceBundle.getMXI18NString(context, dimension, "", locale.getLanguage(), "Dimension"));
                        if (UIUtil.isNotNullAndNotEmpty(manipulationUnit))
                            returnDetail.put("manipulationUnit",
                                EnoviaResourceBundle.getDimensionI18NString(context, manipulationUnit, locale.getLanguage()));
                        else {
                            manipulationUnit = (String) attributeObj.get(propertyForMKSUnit);
                            if (UIUtil.isNotNullAndNotEmpty(manipulationUnit))
                                returnDetail.put("manipulationUnit",
                                    EnoviaResourceBundle.getDimensionI18NString(context, manipulationUnit, locale.getLanguage()));
                        }
                    }
                }
            }
            if (locale != null) {
                // Spaces in the name become underscores for the key, so "Max Weight" looks up
                // "emxFramework.Attribute.Max_Weight". If the result still contains the key
                // prefix, no translation exists and the plain name is used.
                String attrLabelNLS = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, locale,
                    "emxFramework.Attribute." + name.replaceAll(" ", "_"));
                if (attrLabelNLS.contains("emxFramework.Attribute."))
                    attrLabelNLS = name;

                returnDetail.put("nls_label", attrLabelNLS);
                if (!isBriefAttriInfNeed)
                    returnDetail.put("nls_type", EnoviaResourceBundle.getAttributeTypeI18NString(context, name, locale.getLanguage()));
            }

            classificationAttributesList.add(returnDetail);
        }
        return classificationAttributesList;
    }

    /**
     * This method add attributes to one class at UI.
     *
     * @param context - the eMatrix <code>Context<code> object
     * @param classId - String class ID
     * @param attributeNameList - list of String attribute name
     * @param locale - Locale in which the strings has to be converted
     * @throws Exception - if operation fails
     */
    public static void addClassAttributesForWidget(Context context, String classId , List<String> attributeNameList , Locale locale) throws Exception
    {
        // Adds the given attribute names to the class's generated group, creating the group and
        // attaching it to the class the first time, all inside one update transaction.
        String physicalId = null;

        try {
            DomainObject clsDomObj = new DomainObject(classId);
            // Only objects of the general class type (or its subtypes) are accepted. A framework
            // failure while reading the object is reported as a class that does not exist.
            if (!clsDomObj.isKindOf(context, LibraryCentralResourceConstants.TYPE_GENERAL_CLASS)) {
                throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "NOT_A_CLASS", EnoviaResourceBundle.getProperty(context,
                    "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.NotAClass"));
            }
            physicalId = clsDomObj.getInfo(context, "physicalid");
        } catch (FrameworkException e) {
            throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "CLASS_NOT_EXIST", EnoviaResourceBundle.getProperty(context,
                "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.ClassNotExist"));
        }
        // Adding requires from-connect access on the class; the removal method checks
        // from-disconnect access instead.
        if (!new DomainObject(classId).getAccessMask(context).hasFromConnectAccess())
            // Insufficient Access rights to make changes to class Classification Attributes
            throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "NO_ACCESS_2_CHANGE_CLASS_CA", EnoviaResourceBundle.getProperty(context,
                "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.NoAccess2ChangeClassCA"));

        StringList newAttributeNameList = new StringList();
        newAttributeNameList.addAll(attributeNameList);

        AttributeGroup ag = null;

        // get AG name by rule Generated + class physical ID
        String agName = "Generated" + physicalId;
        // "list interface" prints the name only when an interface by that name exists, so an exact
        // match means the group is already there.
        String mql_output = MqlUtil.mqlCommand(context, "list interface $1", new String[] { agName });
        try {
            // The existence check runs before the transaction starts; everything from here on is
            // rolled back together if any step throws.
            ContextUtil.startTransaction(context, true);
            if (mql_output.equals(agName)) {
                // AG was created -> use it -> update with the attributes
                ComponentsUtil.checkLicenseReserved(context, LibraryCentralResourceConstants.LC_PRODUCT_TRIGRAM);
                // An existing group is only extended with the new names. It is not re-attached,
                // because the create branch below already attached it when it was first built.
                ag = new AttributeGroup();
                ag.setName(agName);
                ag.addAttributes(context, newAttributeNameList);

            } else {
                // AG was not yet created -> create it with the attributes name
                ag = new AttributeGroup(agName, "[DO NOT USE] Generated for " + physicalId, newAttributeNameList, true);
                ag.create(context);
                Classification cls = new Classification(classId);
                cls.addAttributeGroup(context, agName);
            }
            ContextUtil.commitTransaction(context);

        } catch (Exception e){
            // Any failure aborts the transaction, including a license or schema error, and the
            // original exception is rethrown to the caller.
            ContextUtil.abortTransaction(context);
            throw e;
        }
    }

    /**
     * This method remove attributes from one class at UI.
     *
     * @param context - the eMatrix <code>Context<code> object
     * @param classId - String class ID
     * @param attributeNameList - list of String attribute name
     * @param locale - Locale in which the strings has to be converted
     * @return - List of String attribute name
     * @throws Exception - if operation fails
     */
    public static List<String> removeClassAttributesForWidget(Context context, String classId , List<String> attributeNameList , Locale locale) throws Exception
    {
        // Get Absolute ag Name
        String physicalId;
        // The class id seeds the group name, but it is replaced by the physical id form once the
        // lookup succeeds; on failure the method throws instead.
        String agName = "Generated" + classId;
        try {
            DomainObject clsDomObj = new DomainObject(classId);
            physicalId = clsDomObj.getInfo(context, "physicalid");
            agName = "Generated" + physicalId;
        } catch (Exception e) {
            throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "CLASS_NOT_EXIST", EnoviaResourceBundle.getProperty(context,
                "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.ClassNotExist"));
        }

        DomainObject clas = new DomainObject(classId);

        // Removal requires from-disconnect access on the class.
        if (!clas.getAccessMask(context).hasFromDisconnectAccess())
            // Insufficient Access rights to make changes to class Classification Attributes
            throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "NO_ACCESS_2_CHANGE_CLASS_CA", EnoviaResourceBundle.getProperty(context,
                "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.NoAccess2ChangeClassCA"));

        // When the generated group does not exist or has no attributes, nothing can be removed
        // here and the requested list is returned unchanged.
        String mql_output = MqlUtil.mqlCommand(context, "list interface $1", new String[] { agName });

        if (!mql_output.equals(agName))
            return attributeNameList;
        String attributeName = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump", new String[] { agName, "attribute" });

        if (null == attributeName || attributeName.isEmpty())
            return attributeNameList;

        // it will get the attribute name and remove the attribute
        boolean removedFromAG = false;
        // One modify command removes all matches. Each matched name is appended to the argument
        // list before its placeholder is written, so the placeholder numbers follow the list size.
        // Example: group attributes "A,B,C" with request [B,D] build "modify interface $1 remove
        // attribute $2" with arguments [group, B].
        StringBuilder mqlStringBrd = new StringBuilder();
        mqlStringBrd.append("modify interface $1");
        StringList argumentList = new StringList();

        argumentList.add(agName);

        List<String> attri2remove = new StringList();

        StringTokenizer attributeItfiArry = new StringTokenizer(attributeName.trim(), ",");
        attributeName = "";
        while (attributeItfiArry.hasMoreTokens()) {
            attributeName = attributeItfiArry.nextToken();
            if (null == attributeName || attributeName.isEmpty())
                continue;

            // Only names present in both the group and the request are removed; requested names
            // that are not in the group are left out of the command.
            if (attributeNameList.contains(attributeName)) {
                argumentList.add(attributeName);
                mqlStringBrd.append(" remove attribute $").append(argumentList.size());
                removedFromAG = true;
                attri2remove.add(attributeName);
            }
        }

        // The license check and the command run only when at least one name matched, so a request
        // with no match changes nothing.
        if (removedFromAG == true) {

            ComponentsUtil.checkLicenseReserved(context, LibraryCentralResourceConstants.LC_PRODUCT_TRIGRAM);
            MqlUtil.mqlCommand(context, mqlStringBrd.toString(), true, argumentList);
            // The caller's list is modified in place and returned. After a removal it holds only
            // the names that were not in the generated group; in the example above it becomes [D].
            attributeNameList.removeAll(attri2remove);

            // Invalidate cache
            LibraryUtil.invalidateVPLMCatalogueCache(context);

        }
        return attributeNameList;
    }

    /**
     * This method return Class Attributes List to UI.
     *
     * @param context - the eMatrix <code>Context<code> object
     * @param classId - String class ID
     * @param locale - Locale in which the strings has to be converted
     * @param timeZone - String timeZone
     * @return - Map
     * @throws Exception - if operation fails
     */
    @SuppressWarnings("rawtypes")
    public static Map getClassAttributesForWidget(Context context, String classId , Locale locale , String timeZone) throws Exception
    {
        // Returns a map with "access" and "AttriMapList" for one class. "access" has the form
        // "connect,disconnect", for example "true,false".
        String propertyForUnit = "property[ManipulationUnit].value";
        String propertyForParametric = "property[parametric].value";
        String propertyForMKSUnit = "dimension.property[MKSUnit].value";

        String isInReferentialPropertyName = PropertyUtil.getSchemaProperty(context, "interface_ClassificationAttributes");

        String physicalId = null;
        String parentClassPhysicalID = null;

        DomainObject clas = null;
        try {
            clas = new DomainObject(classId);
            StringList selectable = new StringList();
            selectable.add("physicalid");
            // The parent's physical id is read through the subclass relationship pointing to this
            // class.
            selectable.add("to[" + LibraryCentralResourceConstants.RELATIONSHIP_SUBCLASS + "].from.physicalid");
            Map cM = (Map) clas.getInfo(context, selectable);
            physicalId = (String) cM.get("physicalid");
            parentClassPhysicalID = (String) cM.get("to[" + LibraryCentralResourceConstants.RELATIONSHIP_SUBCLASS + "].from.physicalid");

        } catch (Exception e) {
            throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "CLASS_NOT_EXIST", EnoviaResourceBundle.getProperty(context,
                "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.ClassNotExist"));
        }

        // A class without a parent class is rejected as invalid, as is one whose physical id or
        // parent id cannot be read.
        if(null == physicalId || physicalId.trim().isEmpty() || null == parentClassPhysicalID || parentClassPhysicalID.trim().isEmpty()){
            throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "INVALID_CLASS", EnoviaResourceBundle.getProperty(context,
                "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.InvalidClass"));
        }

        Access access = clas.getAccessMask(context);
        StringBuilder acces = new StringBuilder();

        if (access.hasFromConnectAccess())
            acces.append("true");
        else
            acces.append("false");

        acces.append(',');

        if (access.hasFromDisconnectAccess())
            acces.append("true");
        else
            acces.append("false");

        MapList attriMapList = new MapList();

        Map<String, Object> attriInfoMapList = new HashMap<String, Object>();
        attriInfoMapList.put("access", acces.toString());

        // These selects are passed to the JPO together with the class physical id as the interface
        // to query.
        StringList selectData = new StringList();

        selectData.add("type");
        selectData.add("description");
        selectData.add("default");
        selectData.add("dimension");
        selectData.add("hasdefault");
        selectData.add("property[predicate].value");
        selectData.add(propertyForUnit);
        selectData.add(propertyForParametric);
        selectData.add(propertyForMKSUnit);
        selectData.add("range");
        selectData.add("valuetype");
        selectData.add("interface.name");

        Map classicationItfMap = new HashMap();
        classicationItfMap.put("classItf", physicalId);
        classicationItfMap.put("selectData", selectData);
        MapList result = (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null,
            "getAttributeDetailsOfClassItf", JPO.packArgs(classicationItfMap), MapList.class);

        // When the class has no attributes, the result is returned early with an empty attribute
        // list and the origin lookup is skipped.
        if (result.isEmpty()) {
            attriInfoMapList.put("AttriMapList", attriMapList);
            return attriInfoMapList;
        }
        Map attriOrigninDetailMap = fetchClassAttributesOriginData(context, physicalId, parentClassPhysicalID);

        for (int i = 0; i < result.size(); i++) {

            HashMap<String, Object> attrContent = (HashMap<String, Object>) result.get(i);

            String name = (String) attrContent.get("name");
            String type = (String) attrContent.get("type");

            // The "interface" value may come back as a list or as a single string. The cast to a
            // list is tried first, and the string case is handled by catching the
            // ClassCastException.
            Boolean isInReferential = false;
            try{
                StringList tempAttrInterfaceList = (StringList) attrContent.get("interface");
                if (tempAttrInterfaceList != null)
                    isInReferential = tempAttrInterfaceList.contains(isInReferentialPropertyName);
            }catch (ClassCastException e1){
                String tempAttrInterface = (String) attrContent.get("interface");
                if ( tempAttrInterface != null)
                    isInReferential = tempAttrInterface.equalsIgnoreCase(isInReferentialPropertyName);
            }

            // The camel-case "hasDefault" key is added next to the raw "hasdefault" key returned
            // by the JPO.
            attrContent.put("hasDefault", attrContent.get("hasdefault"));

            // Formatting default value for Date attributes
            if ("timestamp".equals(type)) {
                String defaultVal = (String) attrContent.get("default");
                try {
                    defaultVal = eMatrixDateFormat.getFormattedDisplayDate(defaultVal, new Double(timeZone), locale);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                attrContent.put("default", defaultVal);
            }

            // Translation, unit, flag and origin details are added inside this block, and each
            // entry is added to the result list only here, so a null locale returns an empty
            // attribute list.
            if (locale != null) {
                String attrLabelNLS = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, locale,
                    "emxFramework.Attribute." + name.replaceAll(" ", "_"));
                if (attrLabelNLS.contains("emxFramework.Attribute."))
                    attrLabelNLS = name;

                attrContent.put("nls_label", attrLabelNLS);
                attrContent.put("nls_type", EnoviaResourceBundle.getAttributeTypeI18NString(context, name, locale.getLanguage()));

                String dimension = (String) attrContent.get("dimension");
                if (UIUtil.isNotNullAndNotEmpty(dimension))
                    attrContent.put("nls_dimension",
                        EnoviaResourceBundle.getMXI18NString(context, dimension, "", locale.getLanguage(), "Dimension"));

                if (UIUtil.isNotNullAndNotEmpty(dimension)) {
                    // When there is no manipulation unit, the first entry of the
                    // "dimension.property" list, trimmed, is used as the unit to translate.
                    String manipulationUnit = (String) attrContent.get("ManipulationUnit");
                    if (UIUtil.isNotNullAndNotEmpty(manipulationUnit))
                        attrContent.put("manipulationUnit",
                            EnoviaResourceBundle.getDimensionI18NString(context, manipulationUnit, locale.getLanguage()));
                    else {
                        StringList tempAttrDimensionList = (StringList) attrContent.get("dimension.property");
                        if (tempAttrDimensionList != null && !tempAttrDimensionList.isEmpty())
                            attrContent.put("manipulationUnit", EnoviaResourceBundle.getDimensionI18NString(context, tempAttrDimensionList.get(0).trim(),
                                locale.getLanguage()));
                    }
                }

                // Get predicate display name
                String predicate = (String) attrContent.get("predicate");
                if (UIUtil.isNotNullAndNotEmpty(predicate)) {
                    String predicateDisplay = LibraryUtil.fetchPredicateDisplayValue(context, predicate, locale);
                    if (UIUtil.isNotNullAndNotEmpty(predicateDisplay)) {
                        attrContent.put("nls_predicate", predicateDisplay);
                    }
                }
                String isParametric = (String) attrContent.get("parametric");
                if (UIUtil.isNotNullAndNotEmpty(isParametric)) {
                    String v = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
                        "emxLibraryCentral.Range.LbcAttrParametric." + isParametric);
                    if (v != null && !v.isEmpty() && !v.startsWith("emxLibraryCentral.")) {
                        attrContent.put("nls_isParametric", v);
                    }
                }

                String hasDefault = (String) attrContent.get("hasdefault");
                if (UIUtil.isNotNullAndNotEmpty(hasDefault)) {
                    String v = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
                        "emxLibraryCentral.Range.LbcAttrParametric." + hasDefault.toLowerCase());
                    if (v != null && !v.isEmpty() && !v.startsWith("emxLibraryCentral.")) {
                        attrContent.put("nls_hasDefault", v);
                    }
                }

                // The referential flag is computed from the interface list above, not from a
                // selected property. Its "true" or "false" text is looked up, and the value stays
                // "No" when the lookup fails.
                String appResult = "No";
                if (UIUtil.isNotNullAndNotEmpty(isInReferentialPropertyName)) {
                    String v = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
                        "emxLibraryCentral.Range.LbcAttrParametric." + (Boolean.toString(isInReferential)).toLowerCase());
                    if (v != null && !v.isEmpty() && !v.startsWith("emxLibraryCentral.")) {
                        appResult = v;
                    }
                }
                attrContent.put("isInDico", appResult);

                // When an attribute appears in several groups, the origin is chosen in a fixed
                // order: inherited first, then user group, then class owned. If none of the three
                // keys is true, no "origin" is set.
                if(null != attriOrigninDetailMap.get(name + ATTRIBUTE_ORIGIN_INHERITED) && (boolean)attriOrigninDetailMap.get(name + ATTRIBUTE_ORIGIN_INHERITED)) {
                    attrContent.put("origin", ATTRIBUTE_ORIGIN_INHERITED);
                } else if (null != attriOrigninDetailMap.get(name + ATTRIBUTE_ORIGIN_USER_AG_OWNED) && (boolean)attriOrigninDetailMap.get(name + ATTRIBUTE_ORIGIN_USER_AG_OWNED)) {
                    attrContent.put("origin", ATTRIBUTE_ORIGIN_USER_AG_OWNED);
                } else if (null != attriOrigninDetailMap.get(name + ATTRIBUTE_ORIGIN_CLASS_OWNED) && (boolean)attriOrigninDetailMap.get(name + ATTRIBUTE_ORIGIN_CLASS_OWNED)) {
                    attrContent.put("origin", ATTRIBUTE_ORIGIN_CLASS_OWNED);
                }

                attriMapList.add(attrContent);
            }
        }

        attriInfoMapList.put("AttriMapList", attriMapList);

        return attriInfoMapList;
    }

    /**
     * Maps attribute name plus origin tag to true for each group the class interface derives from.
     * The parent class id gives the inherited tag, "Generated" plus the class id gives the
     * class-owned tag, and any other group gives the user group tag. Example: "Weight" in the
     * parent's interface gives the key "WeightInherited".
     */
    private static Map<String,Boolean> fetchClassAttributesOriginData(Context context, String clsPhysicalID, String parentClassPhysicalID) throws FrameworkException {
        Map<String,Boolean> resultMap = new HashMap();

        // The "derived" select lists the class interface's direct parent interfaces, separated by
        // commas.
        String classDirivedItf = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump", true, new String[] { clsPhysicalID, "derived" });

        String interfaceItf = null;
        String[] classDirivedItfArry = classDirivedItf.split(",");

        for (String currDirivedItfStr : classDirivedItfArry) {
            interfaceItf = ATTRIBUTE_ORIGIN_USER_AG_OWNED;
            if (currDirivedItfStr.equals(parentClassPhysicalID)) {
                interfaceItf = ATTRIBUTE_ORIGIN_INHERITED;
            }else if (currDirivedItfStr.equals("Generated" + clsPhysicalID)) {
                interfaceItf = ATTRIBUTE_ORIGIN_CLASS_OWNED;
            }

            // Each derived interface is printed again to get its own comma-separated attribute
            // names. Interfaces with no attributes are skipped.
            String attributeItfiStr = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump", true, new String[] { currDirivedItfStr, "attribute" });

            if (null == attributeItfiStr || attributeItfiStr.isEmpty())
                continue;

            StringTokenizer attributeItfiArry = new StringTokenizer(attributeItfiStr.trim(), ",");
            attributeItfiStr = "";

            while (attributeItfiArry.hasMoreTokens()) {
                attributeItfiStr = attributeItfiArry.nextToken();

                if (null == attributeItfiStr || attributeItfiStr.isEmpty())
                    continue;
                // An attribute in two groups gets two keys, one per tag; the caller decides which
                // tag wins.
                resultMap.put(attributeItfiStr + interfaceItf, true);
            }
        }
        return resultMap;
    }

    /**
     * Returns the attributes of the new parent class that are not already on the child's own
     * groups. When the parent has none, or the child has no direct attributes, the parent's list
     * itself is returned rather than a copy.
     */
    public static List<String> getInheritedAttributesOnClassMove(Context context, String childClassId, String parentClassId) throws Exception {
        List<String> parentClassAttrList = getClassAttributeNamesList(context, parentClassId);
        if (parentClassAttrList.size() == 0) {
            return parentClassAttrList;
        }
        List<String> childClassAttrList = getDirectAttrs(context, childClassId);
        List<String> inheritedAttr = null;
        if (childClassAttrList.size() == 0) {
            inheritedAttr = parentClassAttrList;
        } else {
            inheritedAttr = new ArrayList();
            for (String attr : parentClassAttrList) {
                if (!childClassAttrList.contains(attr)) {
                    inheritedAttr.add(attr);
                }
            }
        }
        return inheritedAttr;
    }

    /**
     * Returns the names from prevList that the class with currentId does not have. Example:
     * prevList [A, B, C] and current attributes [B] give [A, C]. When the target is not a general
     * class or has no attributes, all of prevList is returned as lost.
     */
    public static List<String> getLostAttributesOnClassMove(Context context, List<String> prevList, String currentId) throws Exception {
        if (prevList.size() == 0) {
            return prevList;
        }
        if (!new DomainObject(currentId).isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
            return prevList;
        }
        List<String> currentClassAllAttributes = getClassAttributeNamesList(context, currentId);
        if (currentClassAllAttributes.size() == 0) {
            return prevList;
        }
        List<String> lostAttr = new ArrayList<String>();
        for (String preAttr : prevList) {
            if (!currentClassAllAttributes.contains(preAttr))
                lostAttr.add(preAttr);
        }
        return lostAttr;
    }

    /**
     * The JPO is called with an empty select list because only each entry's "name" is read; names
     * come back in the JPO's order.
     */
    private static List<String> getClassAttributeNamesList(Context context, String classItf) throws Exception {
        Map prgmMap = new HashMap();
        prgmMap.put("classItf", classItf);
        prgmMap.put("selectData", new StringList());

        MapList attrMapList = (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null, "getAttributeDetailsOfClassItf",
            JPO.packArgs(prgmMap), MapList.class);

        List<String> attrNameList = new ArrayList();
        for (int i = 0; i < attrMapList.size(); i++) {
            HashMap<String, String> attrContent = (HashMap<String, String>) attrMapList.get(i);
            attrNameList.add(attrContent.get("name"));
        }
        return attrNameList;
    }

    /**
     * Collects the attribute names of each group attached directly to the class, in order and
     * without duplicates. The false argument to getAttributeGroups is passed as given.
     */
    private static List<String> getDirectAttrs(Context context, String classId) throws Exception {
        StringList itfList = (new Classification(classId)).getAttributeGroups(context, false);
        List<String> attrNameList = new ArrayList();
        for (String itf : itfList) {
            List<String> allAObj = getClassAttributeNamesList(context, itf);
            for (String attrObj : allAObj) {
                if (!attrNameList.contains(attrObj)) {
                    attrNameList.add(attrObj);
                }
            }
        }
        return attrNameList;
    }
}
