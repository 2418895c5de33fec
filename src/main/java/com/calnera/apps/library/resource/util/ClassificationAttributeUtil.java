/*
 * Reads classification attribute definitions from the database, shapes them into maps for display,
 * and changes which attributes a class carries. The two listing methods run a list-attribute
 * command and turn its text output into one map per attribute with parseMqlOutput. They keep only
 * attributes that are not hidden and have no owner, then add localized labels, units and flags.
 * The class-level methods work on a per-class interface named "Generated" followed by the class
 * physical id: addClassAttributesForWidget creates or extends it, removeClassAttributesForWidget
 * strips attributes from it, and getClassAttributesForWidget reads every attribute reachable from
 * the class and tags each with its origin. The class-move helpers compare attribute name lists
 * gathered through the same attribute-details program call.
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
 * This class has apis that are frequently used by classification module.
 *
 */
public class ClassificationAttributeUtil
{
	/**
	 * Resource bundle holding attribute labels; a lookup result that still contains the
	 * "emxFramework.Attribute." key prefix is treated as a missing translation.
	 */
	private static final String EMX_FRAMEWORK_STRING_RESOURCE = "emxFrameworkStringResource";
	/**
	 * Resource bundle for the true/false display words used for the parametric, multi-value,
	 * multiline, has-default and dictionary flags.
	 */
	private static final String LIBRARY_STRING_RESOURCE = "emxLibraryCentralStringResource";
	/**
	 * Origin labels written into the "origin" entry by getClassAttributesForWidget; they are also
	 * appended to attribute names to form the keys of fetchClassAttributesOriginData's map, such
	 * as "WeightInherited".
	 */
	private static final String ATTRIBUTE_ORIGIN_INHERITED = "Inherited";
	private static final String ATTRIBUTE_ORIGIN_CLASS_OWNED = "ClassOwned";
	private static final String ATTRIBUTE_ORIGIN_USER_AG_OWNED = "UserAG";

	/**
	 * Splits the dump of a list-attribute command into one map per attribute. A line without '='
	 * starts a new record with a fresh map and a fresh range list. Every later "key = value" line
	 * is split at its first '=' and both sides are trimmed, so a value that itself contains '='
	 * stays whole. Each record must open with a line lacking '=' before any key line arrives. A
	 * repeated key keeps only its last value, except "range", which collects every range line of
	 * the record in order.
	 */
	@SuppressWarnings("unchecked")
	private static MapList parseMqlOutput(String mqlOutput) throws Exception
	{
		BufferedReader reader = new BufferedReader(new StringReader(mqlOutput));
		String line = "";
		MapList attributesList = new MapList();
		Map<String, Object> attributesMap = null;
		MapList ranges = null;
		Map<String, Object> rangemap = null;
		while ((line = reader.readLine()) != null)
		{
			String trimedLine = line.trim();
			int lineIndexEqualTo = trimedLine.indexOf('=');
			if (lineIndexEqualTo != -1)
			{
				String[] data = trimedLine.split("=");
				String key = trimedLine.substring(0, lineIndexEqualTo).trim();
				String value = trimedLine.substring(lineIndexEqualTo + 1).trim();

				if (!"range".equals(key))
				{
					attributesMap.put(key, value);
				}
				else
				{
					// Range lines, whatever their operator. The operator is the text up
					// to the first space and the rest is the operand. For example, the line "range
					// = = 5" gives operator "=" and value "5". The line "range = between 1
					// inclusive 10 inclusive" gives operator "between" and value "1 inclusive 10
					// inclusive".
					rangemap = new HashMap<String, Object>();
					rangemap.put("operator",
							value.substring(0, value.indexOf(" ")).trim());
					rangemap.put("value",
							value.substring(value.indexOf(" ") + 1).trim());
					// Every range line of a record goes into the same list, so re-storing it
					// leaves one "range" entry holding them all; an attribute with no range line
					// has no "range" key at all.
					ranges.add(rangemap);
					attributesMap.put("range", ranges);
				}
			}
			else
			{
				// A header line starts a new record, and its map joins the result before its keys
				// are filled, so records keep the order of the command output.
				attributesMap = new HashMap<String, Object>();
				ranges = new MapList();
				attributesList.add(attributesMap);
			}
		}
		return attributesList;
	}

	/**
	 * Reads a page object's content as a property file. Blank lines and lines starting with '#'
	 * are skipped, and every other line is split at its first '=', so "a=b=c" yields key "a" and
	 * value "b=c". A later duplicate key overwrites an earlier one. Null content gives an empty
	 * map, and a FrameworkException from the print command is printed and an empty map returned.
	 */
	private static Map<String, String> readPageObject(Context ctx, String PageObjName)
	{

		String content;
		String[] params;
		Map<String, String> propsMap = new HashMap<String, String>();

		try
		{
			content = MqlUtil.mqlCommand(ctx, "print page $1 select content dump", new String[] {PageObjName});
			if (content == null)
			{
				return propsMap;
			}

			String[] lines = content.split("\n");
			for (String line : lines)
			{

				String prop = line.trim();
				if (prop.isEmpty() || prop.startsWith("#"))
				{
					continue; //skip
				}

				params = prop.split("=", 2);
				propsMap.put(params[0], params[1]);
			}
		}
		catch (FrameworkException e)
		{
			e.printStackTrace();
		}
		return propsMap;
	}

	/**
	 * Builds the full attribute list for the class attributes tab. It covers every attribute whose
	 * classification property is true, that is not hidden and that has no owner, and records its
	 * range, flags, description, default, dimension and unit, a label in the caller's locale and
	 * labels in seven fixed languages. A null locale is replaced by English after the predicate
	 * step, so only the predicate display value is lost. strZoneOffset must parse as a double for
	 * timestamp defaults to be reformatted; otherwise the raw default is kept.
	 */
	public static MapList fetchDataForClassAttributesTab(Context context, Locale locale, String strZoneOffset) throws MatrixException,
		Exception
	{
		MapList attributeMapList = new MapList();

		String manipulationUnitProp = "property[ManipulationUnit].value";
		String parametricProp = "property[parametric].value";
		String predicateProp = "property[predicate].value";
		String mksUnitProp = "dimension.property[MKSUnit].value";
		String classAttributes = "classificationAttributes";
		// The property name that marks classification attributes can be overridden by
		// configuration; an empty result or a failed lookup keeps "classificationAttributes".
		try
		{
			String propName = EnoviaResourceBundle.getProperty(context, "emxLibraryCentral.Attribute.ClassificationAttributePropertyName");
			if (UIUtil.isNotNullAndNotEmpty(propName))
			{
				classAttributes = propName;
			}
		}
		catch (FrameworkException Ex)
		{
		}
		String propName_interface = PropertyUtil.getSchemaProperty(context, "interface_ClassificationAttributes");
		// The code reads this selectable's result back from the parsed map under the same
		// selectable text, as it does for the property selectables.
		String mqlselectable = "interface[" + propName_interface + "]";

		// The sixteen placeholders match the sixteen entries of args in order: $1 is the name
		// pattern, $2 the where clause, and $3 to $16 the selectables. Adding a selectable means
		// adding both a placeholder and an argument.
		String attributeMQL = "list attribute $1 where $2 select $3 $4 $5 $6 $7 $8 $9 $10 $11 $12 $13 $14 $15 $16";
		String[] args = new String[] {"*", "property[" + classAttributes + "].value == true", "name", "type", "owner", "hidden", "valuetype",
				"dimension", manipulationUnitProp, parametricProp, "range", mksUnitProp, predicateProp, "hasdefault", "multiline", mqlselectable};
		String mqlOutput = MqlUtil.mqlCommand(context, attributeMQL, true, args);
		mqlOutput = mqlOutput.trim();
		MapList attributesList = parseMqlOutput(mqlOutput);
		for(Iterator i = attributesList.iterator(); i.hasNext();) {

			Map<String, Object> attributesMap =  (Map) i.next();

			String name =(String)attributesMap.get("name");
			String type =(String)attributesMap.get("type");
			String owner =(String)attributesMap.get("owner");
			String hidden =(String)attributesMap.get("hidden");
			String inDico = (String)attributesMap.get(mqlselectable);
			//if a class attribute, not system hidden and not defined out of class
			if(!hidden.equalsIgnoreCase("TRUE") && !UIUtil.isNotNullAndNotEmpty(owner)) {

				HashMap attributeInfo = new HashMap();

				attributeInfo.put("id", name);
				attributeInfo.put("name", name);
				attributeInfo.put("type", type);

				//various properties of ranges
				attributeInfo.put("range", attributesMap.get("range"));

				String predicateValue = (String) attributesMap.get(predicateProp);
				// The predicate display value is fetched only while locale is still the caller's;
				// a call with a null locale never gets nls_predicate.
				if (UIUtil.isNotNullAndNotEmpty(predicateValue)  && (locale != null)) {
					attributeInfo.put("nls_predicate", LibraryUtil.fetchPredicateDisplayValue(context, predicateValue, locale));
				}

				// From here on locale is non-null, so the later locale.getLanguage() calls have a
				// locale to read.
				if(locale == null)
					locale = new Locale("en");

				// trueString and falseString are looked up once per attribute and reused for all
				// four flags. A result starting with "emxLibraryCentral." counts as missing, and
				// the nls_ entry is then left out instead of showing the key.
				String trueString = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, locale, "emxLibraryCentral.Range.LbcAttrParametric.true");

				String falseString = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, locale, "emxLibraryCentral.Range.LbcAttrParametric.false");

				String parametric = (String) attributesMap.get(parametricProp);
				if (UIUtil.isNotNullAndNotEmpty(parametric)) {
					// The flag is true only for "True" in any case; any other non-empty value maps
					// to falseString.
					String parametricVal = "True".equalsIgnoreCase(parametric) ? trueString : falseString;
					if(parametricVal != null && !parametricVal.isEmpty() && !parametricVal.startsWith("emxLibraryCentral.")){
					    attributeInfo.put("nls_isParametric", parametricVal);
					}
				}

				String valueType = (String)attributesMap.get("valuetype");
				attributeInfo.put("valuetype", valueType);
				if (UIUtil.isNotNullAndNotEmpty(valueType)) {
					// For valuetype the flag is true only when the value is "multival" in any
					// case; any other value gives falseString.
					String valueTypeVal = "multival".equalsIgnoreCase(valueType) ? trueString : falseString;
					if(valueTypeVal != null && !valueTypeVal.isEmpty() && !valueTypeVal.startsWith("emxLibraryCentral.")){
						attributeInfo.put("nls_valuetype", valueTypeVal);
					}
				}

				String multiline = (String)attributesMap.get("multiline");
				attributeInfo.put("multiline", multiline);
				if (UIUtil.isNotNullAndNotEmpty(multiline)) {
					String multilineVal = "True".equalsIgnoreCase(multiline) ? trueString : falseString;
					if(multilineVal != null && !multilineVal.isEmpty() && !multilineVal.startsWith("emxLibraryCentral.")){
					    attributeInfo.put("nls_multiline", multilineVal);
					}
				}

				String hasDefault = (String)attributesMap.get("hasdefault");
				attributeInfo.put("hasDefault", hasDefault);
				if (UIUtil.isNotNullAndNotEmpty(hasDefault)) {
					String hasDefaultVal = "True".equalsIgnoreCase(hasDefault) ? trueString : falseString;
					if(hasDefaultVal != null && !hasDefaultVal.isEmpty() && !hasDefaultVal.startsWith("emxLibraryCentral.")){
					    attributeInfo.put("nls_hasDefault", hasDefaultVal);
					}
				}

				// isInDico is always present in the result. It is "No" when the interface schema
				// name or the selected value is empty, or when the true/false translation is
				// missing.
				String inDicoVal;
				if (UIUtil.isNotNullAndNotEmpty(propName_interface) && UIUtil.isNotNullAndNotEmpty(inDico)) {
					inDicoVal = "True".equalsIgnoreCase(inDico) ? trueString : falseString;
					if(inDicoVal == null || inDicoVal.isEmpty() || inDicoVal.startsWith("emxLibraryCentral.")){
						inDicoVal = "No";
					}
				} else
					inDicoVal = "No";
				attributeInfo.put("isInDico", inDicoVal);

				// Description and default come from the attribute type itself, not from the list
				// output; the type is opened with the context and closed once both are read.
				AttributeType  attributeType = new AttributeType(name);
				attributeType.open(context);
				attributeInfo.put("description", attributeType.getDescription());
				String defaultVal = attributeType.getDefaultValue();
				// Only "timestamp" defaults are reformatted with the zone offset and locale; on a
				// failure the exception is printed and the default stays as read.
				if("timestamp".equals(type))
				{
					try {
						defaultVal = eMatrixDateFormat.getFormattedDisplayDate(defaultVal, new Double(strZoneOffset), locale);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				attributeInfo.put("default", defaultVal);
				attributeType.close(context);

				//various properties of dimension
				String dimension = (String)attributesMap.get("dimension");
				// dimension is null only when no dimension line was parsed, and then no dimension,
				// nls_dimension or manipulationUnit entries are added. The unit shown is the
				// attribute's manipulation unit if set, otherwise the dimension's MKS unit.
				if(dimension != null){
					attributeInfo.put("dimension", dimension);
					String manipulationUnit = (String)attributesMap.get(manipulationUnitProp);
					attributeInfo.put("nls_dimension", EnoviaResourceBundle.getMXI18NString(context, dimension, "", locale.getLanguage(), "Dimension"));
					if(UIUtil.isNotNullAndNotEmpty(manipulationUnit)) {
						attributeInfo.put("manipulationUnit", EnoviaResourceBundle.getDimensionI18NString(context, manipulationUnit, locale.getLanguage()));
					}else {
						String mksUnit = (String)attributesMap.get(mksUnitProp);
						if(UIUtil.isNotNullAndNotEmpty(mksUnit)) {
							attributeInfo.put("manipulationUnit", EnoviaResourceBundle.getDimensionI18NString(context, mksUnit, locale.getLanguage()));
						}
					}
				}

				//If NLS label is missing, we provide physical name to ui
				String labelRef = "emxFramework.Attribute." + name.replaceAll(" ", "_");
				String attrLabel = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, locale, labelRef);
				if (attrLabel.contains("emxFramework.Attribute.")) {
					attrLabel = name;
				}
				attributeInfo.put("nls_label", attrLabel);

				// nls_type is the translated attribute type text looked up by this attribute name.
				attributeInfo.put("nls_type", EnoviaResourceBundle.getAttributeTypeI18NString(context, name, locale.getLanguage()));

				// nls of attributes added for NLS Table
				// Fetching NLS values for attributes of English Language
				String label_en = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, new Locale("en"), labelRef);
				if (label_en == null || label_en.contains("emxFramework.Attribute.")) {
					label_en = "";
				}
				attributeInfo.put("attr_nls_en", label_en);

				// Fetching NLS values for attributes of French(France) Language
				String label_fr = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, new Locale("fr"), labelRef);
				if (label_fr == null || label_fr.contains("emxFramework.Attribute.")) {
					label_fr = "";
				}
				attributeInfo.put("attr_nls_fr", label_fr);

				// Fetching NLS values for attributes of German Language
				String label_de = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, new Locale("de"), labelRef);
				if (label_de == null || label_de.contains("emxFramework.Attribute.")) {
					label_de = "";
				}
				attributeInfo.put("attr_nls_de", label_de);

				// Fetching NLS values for attributes of Japanese Language
				String label_ja = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, new Locale("ja"), labelRef);
				if (label_ja == null || label_ja.contains("emxFramework.Attribute.")) {
					label_ja = "";
				}
				attributeInfo.put("attr_nls_ja", label_ja);

				// Fetching NLS values for attributes of Korean Language
				String label_ko = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, new Locale("ko"), labelRef);
				if (label_ko == null || label_ko.contains("emxFramework.Attribute.")) {
					label_ko = "";
				}
				attributeInfo.put("attr_nls_ko", label_ko);

				// Fetching NLS values for attributes of Russian Language
				String label_ru = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, new Locale("ru"), labelRef);
				if (label_ru == null || label_ru.contains("emxFramework.Attribute.")) {
					label_ru = "";
				}
				attributeInfo.put("attr_nls_ru", label_ru);

				// Fetching NLS values for attributes of Chinese Language
				String label_zn = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, new Locale("zh"), labelRef);
				if (label_zn == null || label_zn.contains("emxFramework.Attribute.")) {
					label_zn = "";
				}
				attributeInfo.put("attr_nls_zh", label_zn);

				attributeMapList.add(attributeInfo);

			}

		}

		System.out.println(" result =============================================");
		System.out.println(attributeMapList);
		return attributeMapList;
	}

	/**
	 *
	 * Gets attribute information
	 *
	 * @throws MatrixException
	 */

	@SuppressWarnings("unchecked")
	public static MapList fetchClassificationAttributes(Context context, Locale locale,String strZoneOffset, boolean isSummaryRequest) throws MatrixException,
			Exception {
		// isSummaryRequest picks a lighter select and fills only raw values: predicate, valuetype,
		// dimension and the stored manipulationUnit, plus nls_label. Full requests add translated
		// flags, description, default, translated dimension and unit, and nls_type, but not the
		// multiline flag or the per-language labels of fetchDataForClassAttributesTab. locale is
		// never replaced here. With a null locale every label, dimension translation and unit
		// entry is skipped, while the entry itself is still returned.
		MapList attributeMapList = new MapList();

		String manipulationUnitProp = "property[ManipulationUnit].value";
		String parametricProp = "property[parametric].value";
		String predicateProp = "property[predicate].value";
		String mksUnitProp = "dimension.property[MKSUnit].value";
		String classAttributes = "classificationAttributes";

		// Same configurable property name as in fetchDataForClassAttributesTab; an empty or
		// failing lookup keeps the default.
		try {
			String propertyName = EnoviaResourceBundle.getProperty(context,
					"emxLibraryCentral.Attribute.ClassificationAttributePropertyName");
			if (UIUtil.isNotNullAndNotEmpty(propertyName))
				classAttributes = propertyName;
		} catch (FrameworkException fe) {
			// Exception to be handled
		}
		String propName_interface = PropertyUtil.getSchemaProperty(context,
				"interface_ClassificationAttributes");
		String mqlselectable = "interface[" + propName_interface + "]";

		String attributeMQL = "";
		String[] args = null;
		// The summary placeholders $3 to $11 map to nine selectables, and the full branch's $3 to
		// $15 map to thirteen. The summary select omits the interface selectable, so inDico is
		// null there, but it is read only in the full branch.
		if (isSummaryRequest) {
			attributeMQL = "list attribute $1 where $2 select $3 $4 $5 $6 $7 $8 $9 $10 $11";
			args = new String[] { "*", "property[" + classAttributes + "].value == true", "name", "type", "owner",
					"hidden", "dimension", manipulationUnitProp, "range", predicateProp, "valuetype" };
		} else {
			attributeMQL = "list attribute $1 where $2 select $3 $4 $5 $6 $7 $8 $9 $10 $11 $12 $13 $14 $15";
			args = new String[] { "*", "property[" + classAttributes + "].value == true", "name", "type", "owner",
					"hidden", "valuetype", "dimension", manipulationUnitProp, parametricProp, "range", mksUnitProp,
					predicateProp, "hasdefault", mqlselectable };
		}
		String mqlOutput = MqlUtil.mqlCommand(context, attributeMQL, true, args);
		mqlOutput = mqlOutput.trim();
		MapList attributesList = parseMqlOutput(mqlOutput);
		Map<String, Object> attributesMap;

		// Flag translations in this method always use English, whatever locale was passed, unlike
		// the tab method, which uses the caller's locale.
		Locale enLocale = new Locale("en");

		for (Iterator i = attributesList.iterator(); i.hasNext();) {
			attributesMap = (Map) i.next();

			String name = (String) attributesMap.get("name");
			String type = (String) attributesMap.get("type");
			String owner = (String) attributesMap.get("owner");
			String hidden = (String) attributesMap.get("hidden");
			String inDico = (String) attributesMap.get(mqlselectable);
			// if a class attribute, not system hidden and not defined out of class
			if (!hidden.equalsIgnoreCase("TRUE") && !UIUtil.isNotNullAndNotEmpty(owner)) {

				HashMap attributeInfo = new HashMap();

				attributeInfo.put("id", name);
				attributeInfo.put("name", name);
				attributeInfo.put("type", type);

				// various properties of ranges
				attributeInfo.put("range", attributesMap.get("range"));
				String predicateValue = (String) attributesMap.get(predicateProp);
				if (isSummaryRequest) {
				    attributeInfo.put("predicate", predicateValue);
				    attributeInfo.put("valuetype", (String)attributesMap.get("valuetype"));
				} else {
					// various properties of ranges
					if (UIUtil.isNotNullAndNotEmpty(predicateValue) && locale != null) {
					    attributeInfo.put("nls_predicate", LibraryUtil.fetchPredicateDisplayValue(context, predicateValue, locale));
					}

					String parametric = (String) attributesMap.get(parametricProp);
					if (UIUtil.isNotNullAndNotEmpty(parametric)) {
						// The key ends with the raw parametric value, not lowercased, so "TRUE"
						// looks up "emxLibraryCentral.Range.LbcAttrParametric.TRUE", while
						// hasDefault and inDico are lowercased first. A key with no translation
						// leaves nls_isParametric out.
						String parametricVal = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE,
								enLocale, "emxLibraryCentral.Range.LbcAttrParametric." + parametric);
						if(parametricVal != null && !parametricVal.isEmpty() && !parametricVal.startsWith("emxLibraryCentral.")) {
							attributeInfo.put("nls_isParametric", parametricVal);
						}
					}

					attributeInfo.put("valuetype", (String)attributesMap.get("valuetype"));
					
					String hasDefault = (String)attributesMap.get("hasdefault");
					attributeInfo.put("hasDefault", hasDefault);
					if (UIUtil.isNotNullAndNotEmpty(hasDefault)) {
						String hasDefaultVal = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE,
								enLocale, "emxLibraryCentral.Range.LbcAttrParametric." + hasDefault.toLowerCase());
						if (hasDefaultVal != null && !hasDefaultVal.isEmpty() && !hasDefaultVal.startsWith("emxLibraryCentral.")) {
							attributeInfo.put("nls_hasDefault", hasDefaultVal);
						}
					}

					// Same "No" fallback as the tab method, but here the key suffix is the
					// interface selectable's own value lowercased, so "TRUE" becomes "true".
					String inDicoVal = "No";
					if (UIUtil.isNotNullAndNotEmpty(propName_interface) && UIUtil.isNotNullAndNotEmpty(inDico)) {
						inDicoVal = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE,
								enLocale, "emxLibraryCentral.Range.LbcAttrParametric." + inDico.toLowerCase());
						if (inDicoVal == null || inDicoVal.isEmpty() || inDicoVal.startsWith("emxLibraryCentral.")) {
							inDicoVal = "No";
						}
					}
					attributeInfo.put("isInDico", inDicoVal);

					AttributeType attributeType = new AttributeType(name);
					attributeType.open(context);
					attributeInfo.put("description", attributeType.getDescription());
					String defaultVal = attributeType.getDefaultValue();
					if ("timestamp".equals(type)) {
						try {
							defaultVal = eMatrixDateFormat.getFormattedDisplayDate(defaultVal, new Double(strZoneOffset), locale);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					attributeInfo.put("default", defaultVal);
					attributeType.close(context);
				}

				// various properties of dimension
				String dimension = (String) attributesMap.get("dimension");
				if (dimension != null) {
					attributeInfo.put("dimension", dimension);
					// Without a locale only the raw dimension is kept. With a locale, summary
					// requests store the manipulation unit untranslated, and full requests
					// translate dimension and unit, falling back to the MKS unit when no
					// manipulation unit is set.
					if (locale != null) {
						String manipulationUnit = (String) attributesMap.get(manipulationUnitProp);
						if (isSummaryRequest) {
							attributeInfo.put("manipulationUnit", manipulationUnit);
						} else {
							attributeInfo.put("nls_dimension", EnoviaResourceBundle.getMXI18NString(context, dimension,
									"", locale.getLanguage(), "Dimension"));

							if (UIUtil.isNotNullAndNotEmpty(manipulationUnit)) {
								attributeInfo.put("manipulationUnit",
										EnoviaResourceBundle.getDimensionI18NString(context, manipulationUnit,
												locale.getLanguage()));
							} else {
								String mksUnit = (String) attributesMap.get(mksUnitProp);
								if (UIUtil.isNotNullAndNotEmpty(mksUnit)) {
									attributeInfo.put("manipulationUnit",
											EnoviaResourceBundle.getDimensionI18NString(context, mksUnit,
													locale.getLanguage()));
								}
							}
						}
					}
				}

				if (locale != null) {
					// If NLS label is missing, we provide physical name to ui
					String labelRef = "emxFramework.Attribute." + name.replaceAll(" ", "_");
					String attrLabel;
					attrLabel = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, locale,
							labelRef);
					if (attrLabel.contains("emxFramework.Attribute.")) {
						attrLabel = name;
					}
					attributeInfo.put("nls_label", attrLabel);

					// nls_type is added only for full requests.
					if (!isSummaryRequest) {
						attributeInfo.put("nls_type",
								EnoviaResourceBundle.getAttributeTypeI18NString(context, name, locale.getLanguage()));
					}
				}

				attributeMapList.add(attributeInfo);
			}
		}

		return attributeMapList;
	}

	/**
	 * To add attribute to class.
	 * @param context
	 * @param classId 
	 * @param attributes 
	 * @param locale
	 * @throws Exception
	 */
	public static void addClassAttributesForWidget(Context context, String classId, List<String> attributes, Locale locale) throws Exception
	{
		// classId must name an object of the general class type, or NOT_A_CLASS is thrown; a
		// FrameworkException while checking or reading it becomes CLASS_NOT_EXIST. The physical id
		// read here names the class's generated interface.
		String classIdTemp = classId;
		String classGenAttrGrp = "";

		try
		{
			DomainObject classObj = new DomainObject(classId);
			if (!classObj.isKindOf(context, LibraryCentralResourceConstants.TYPE_GENERAL_CLASS))
			{
				throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "NOT_A_CLASS", EnoviaResourceBundle
						.getProperty(context, "emxLibraryCentralStringResource", locale,
								"emxLibraryCentral.Error.NotAClass"));
			}
			classGenAttrGrp = classObj.getInfo(context, "physicalid");
		}
		catch(FrameworkException obj)
		{
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "CLASS_NOT_EXIST", EnoviaResourceBundle
					.getProperty(context, "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.ClassNotExist"));
		}

		DomainObject classObj = new DomainObject(classIdTemp);
		// Adding needs from-connect access on the class; without it a BAD_REQUEST with
		// NO_ACCESS_2_CHANGE_CLASS_CA is thrown before anything is written.
		boolean hasAccesToAdd = classObj.getAccessMask(context).hasFromConnectAccess();
		if (!hasAccesToAdd)
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "NO_ACCESS_2_CHANGE_CLASS_CA", EnoviaResourceBundle
					.getProperty(context, "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.NoAccess2ChangeClassCA"));

		StringList attrToAdd = new StringList();
		attrToAdd.addAll(attributes);

		String classItfName = "Generated" + classGenAttrGrp;
		// The code treats an output equal to the interface name as meaning the interface exists,
		// and decides from that whether to extend it or create it.
		String message = MqlUtil.mqlCommand(context, "list interface $1", new String[] { classItfName });
		try
		{
			// Both branches run in one transaction, so creating the interface and linking it to
			// the class happen together or not at all; any exception aborts the transaction and is
			// rethrown unchanged.
			ContextUtil.startTransaction(context, true);
			if (message.equals(classItfName))
			{
				// For an existing interface the license reservation check runs first, then the
				// attributes are added by name without touching the class link.
				ComponentsUtil.checkLicenseReserved(context, LibraryCentralResourceConstants.LC_PRODUCT_TRIGRAM);
				AttributeGroup classItf = new AttributeGroup();
				classItf.setName(classItfName);
				classItf.addAttributes(context, attrToAdd);
			}
			else
			{
				// For a new interface, it is created with all requested attributes and a
				// description naming the physical id, then attached to the classification through
				// classId.
				AttributeGroup classItf = new AttributeGroup(classItfName, "[DO NOT USE] Generated for " + classGenAttrGrp, attrToAdd, true);
				classItf.create(context);
				Classification classItfClass = new Classification(classId);
				classItfClass.addAttributeGroup(context, classItfName);
			}
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}

	/**
	 * To remove attribute from class
	 * @param context
	 * @param classId 
	 * @param attributes 
	 * @param locale
	 * @return
	 * @throws Exception
	 */
	public static List<String> removeClassAttributesForWidget(Context context, String classId, List<String> attributes, Locale locale) throws Exception
	{
		String classAttrGenIntfName = "Generated" + classId;
		String classId_temp = "";

		// Removes from the class's generated interface those requested attributes it actually
		// carries, and returns the requested names that were not removed. The attributes list is
		// changed in place and is the object returned, so it must be modifiable when something is
		// removed. When the interface does not exist or has no attributes, the list comes back
		// untouched and nothing changes. Any exception while reading the physical id becomes
		// CLASS_NOT_EXIST.
		try
		{
			DomainObject classObj = new DomainObject(classId);
			classId_temp = classObj.getInfo(context, "physicalid");
		}
		catch(Exception obj)
		{
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "CLASS_NOT_EXIST", EnoviaResourceBundle
					.getProperty(context, "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.ClassNotExist"));
		}

		DomainObject classObj = new DomainObject(classId);
		// Removal needs from-disconnect access on the class, checked before the interface is
		// looked up.
		boolean hasAccesToRemove = classObj.getAccessMask(context).hasFromDisconnectAccess();
		if (!hasAccesToRemove)
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "NO_ACCESS_2_CHANGE_CLASS_CA", EnoviaResourceBundle
					.getProperty(context, "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.NoAccess2ChangeClassCA"));

		String classItfName = "Generated" + classId_temp;
		String message = MqlUtil.mqlCommand(context, "list interface $1", new String[] { classItfName });
		if (!message.equals(classItfName))
			return attributes;

		// The dump lists the interface's attribute names separated by commas.
		String physicalIdAttr = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump", new String[] { classItfName, "attribute" });

		if (null == physicalIdAttr || physicalIdAttr.isEmpty())
			return attributes;

		// One placeholder is added per matching attribute, numbered by the argument list's size
		// after each add, since $1 is the interface name. For example, requested [A, B] against
		// interface attributes "A,C,B" gives args [itf, A, B] and "modify interface $1 remove
		// attribute $2 remove attribute $3", and C stays.
		boolean modifyNeeded = false;
		StringBuilder strBuild = new StringBuilder();
		strBuild.append("modify interface $1");
		StringList argsList = new StringList();
		argsList.add(classItfName);
		StringList attrNameListForRemoval = new StringList();
		StringTokenizer strTokenizer = new StringTokenizer(physicalIdAttr.trim(), ",");
		String strToken = "";
		while (strTokenizer.hasMoreTokens())
		{
			strToken = strTokenizer.nextToken();
			if ((null == strToken) || strToken.isEmpty())
				continue;

			if (attributes.contains(strToken))
			{
				modifyNeeded = true;
				argsList.add(strToken);
				strBuild.append(" remove attribute $").append(argsList.size());
				attrNameListForRemoval.add(strToken);
			}
		}
		if (modifyNeeded)
		{
			// The license check and the single modify command run only when at least one attribute
			// matched; then the removed names leave the caller's list and the catalogue cache is
			// invalidated.
			ComponentsUtil.checkLicenseReserved(context, LibraryCentralResourceConstants.LC_PRODUCT_TRIGRAM);
			MqlUtil.mqlCommand(context, strBuild.toString(), true, argsList);
			attributes.removeAll(attrNameListForRemoval);

			LibraryUtil.invalidateVPLMCatalogueCache(context);
		}

		return attributes;
	}

	/**
	 * to get attribute details
	 * @param context
	 * @param classId
	 * @param locale
	 * @param strZoneOffset
	 * @return
	 * @throws Exception
	 */
	public static Map getClassAttributesForWidget(Context context, String classId, Locale locale, String strZoneOffset) throws Exception
	{

		// Returns a map with "access", a "connect,disconnect" pair of true/false, and
		// "AttriMapList", the class's attribute maps with labels, translated flags, units and an
		// origin. The class must exist and have an object above it over the subclass relationship;
		// otherwise CLASS_NOT_EXIST or INVALID_CLASS is thrown. The maps from the
		// attribute-details program are changed in place and returned.
		String manipulationUnitProp = "property[ManipulationUnit].value";
		String parametricProp = "property[parametric].value";
		String mksUnitProp = "dimension.property[MKSUnit].value";
		String propName_interface = PropertyUtil.getSchemaProperty(context, "interface_ClassificationAttributes");
		DomainObject classObj = null;
		String isDefinitionLayerId = null;

		String result = null;
		String parent = null;
		DomainObject dom2 = null;

		// construct select to retrieve subclass info
		StringList slParentDetails = new StringList();
		slParentDetails.add("physicalid");
		slParentDetails.add("to[" + LibraryCentralResourceConstants.RELATIONSHIP_SUBCLASS + "].from.physicalid");

		try
		{
			dom2 = new DomainObject(classId);
			Map m = dom2.getInfo(context, slParentDetails);
			parent = (String) m.get("physicalid");
			isDefinitionLayerId = (String) m.get("to[" + LibraryCentralResourceConstants.RELATIONSHIP_SUBCLASS + "].from.physicalid");

		}
		catch(Exception obj)
		{
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "CLASS_NOT_EXIST", EnoviaResourceBundle
					.getProperty(context, "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.ClassNotExist"));
		}

		if ((parent == null) || parent.trim().isEmpty() || (isDefinitionLayerId == null) || isDefinitionLayerId.trim().isEmpty())
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "INVALID_CLASS", EnoviaResourceBundle
					.getProperty(context, "emxLibraryCentralStringResource", locale, "emxLibraryCentral.Error.InvalidClass"));

		final String claPhysicalId = parent;
		Access access = dom2.getAccessMask(context);
		final StringBuilder accessBuilder = new StringBuilder();

		// For example, connect allowed and disconnect refused give "true,false".
		if (access.hasFromConnectAccess())
			accessBuilder.append("true");
		else
			accessBuilder.append("false");

		accessBuilder.append(',');

		if (access.hasFromDisconnectAccess())
			accessBuilder.append("true");
		else
			accessBuilder.append("false");

		final MapList resultMaplist = new MapList();
		Map resultMap = new HashMap();

		resultMap.put("access", accessBuilder.toString());
		StringList slSelect = new StringList();
		slSelect.add("type");
		slSelect.add("description");
		slSelect.add("default");
		slSelect.add("dimension");
		slSelect.add("hasdefault");
		slSelect.add("property[predicate].value");
		slSelect.add(manipulationUnitProp);
		slSelect.add(parametricProp);
		slSelect.add(mksUnitProp);
		slSelect.add("range");
		slSelect.add("valuetype");
		slSelect.add("interface.name");

		// To get the attribute details of the class interface
		Map getAllAttrInputParam = new HashMap();
		// The attribute-details program takes the class physical id as "classItf" plus the
		// selectables. Its entries are read below under keys such as "name", "interface",
		// "ManipulationUnit", "dimension.property", "predicate" and "parametric".
		getAllAttrInputParam.put("classItf", claPhysicalId);
		getAllAttrInputParam.put("selectData", slSelect);

		MapList attributesList = (MapList)JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null, "getAttributeDetailsOfClassItf",
				JPO.packArgs(getAllAttrInputParam), MapList.class);

		HashMap<String, Object> attributesMap;

		// With no attributes the origin lookup is skipped, and the map holds only access and an
		// empty list.
		if (attributesList.isEmpty())
		{
			resultMap.put("AttriMapList", resultMaplist);
			return resultMap;
		}

		// originDetails is keyed by attribute name plus origin label; see
		// fetchClassAttributesOriginData.
		Map<String, Boolean> originDetails = fetchClassAttributesOriginData(context, claPhysicalId, isDefinitionLayerId);

		for (int i = 0; i < attributesList.size(); i++)
		{
			attributesMap = (HashMap<String, Object>) attributesList.get(i);

			String name = (String) attributesMap.get("name");
			String type = (String) attributesMap.get("type");

			boolean isInInterface = false;
			try
			{
				// The "interface" entry can arrive either as a StringList or as a single String;
				// the cast failure routes the String form to a case-insensitive compare.
				StringList slInterface = (StringList) attributesMap.get("interface");
				if (slInterface != null)
					isInInterface = slInterface.contains(propName_interface);
			}
			catch(ClassCastException cce)
			{
				String inDico = (String) attributesMap.get("interface");
				if (inDico != null)
					isInInterface = inDico.equalsIgnoreCase(propName_interface);
			}

			// Also stores the value under "hasDefault", keeping the lowercase "hasdefault" entry.
			attributesMap.put("hasDefault", attributesMap.get("hasdefault"));

			if ("timestamp".equals(type))
			{
				String defaultvalue = (String) attributesMap.get("default");
				try
				{
					defaultvalue = eMatrixDateFormat.getFormattedDisplayDate(defaultvalue, new Double(strZoneOffset), locale);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				attributesMap.put("default", defaultvalue);
			}

			// Entries join the result only inside this block, so a null locale yields an empty
			// AttriMapList even though timestamp defaults were formatted.
			if (locale != null)
			{
				// If NLS label is missing, we provide physical name to ui
				String labelRef = "emxFramework.Attribute." + name.replaceAll(" ", "_");
				String attrLabel;
				attrLabel = EnoviaResourceBundle.getProperty(context, EMX_FRAMEWORK_STRING_RESOURCE, locale, labelRef);
				if (attrLabel.contains("emxFramework.Attribute."))
					attrLabel = name;
				attributesMap.put("nls_label", attrLabel);
				attributesMap.put("nls_type", EnoviaResourceBundle.getAttributeTypeI18NString(context, name, locale.getLanguage()));

				String dimension = (String) attributesMap.get("dimension");
				if (UIUtil.isNotNullAndNotEmpty(dimension))
				{
					attributesMap.put("nls_dimension",
							EnoviaResourceBundle.getMXI18NString(context, dimension, "", locale.getLanguage(), "Dimension"));
				}

				if (UIUtil.isNotNullAndNotEmpty(dimension))
				{
					// The unit shown is ManipulationUnit if set, otherwise the first value of
					// "dimension.property", trimmed.
					String manipulationUnit = (String) attributesMap.get("ManipulationUnit");
					if (UIUtil.isNotNullAndNotEmpty(manipulationUnit))
					{
						attributesMap.put("manipulationUnit",
								EnoviaResourceBundle.getDimensionI18NString(context, manipulationUnit, locale.getLanguage()));
					}
					else
					{
						StringList dimensionPropStringList = (StringList) attributesMap.get("dimension.property");
						if(null != dimensionPropStringList && !dimensionPropStringList.isEmpty())
						{
							attributesMap.put("manipulationUnit", EnoviaResourceBundle.getDimensionI18NString(context, ((String) dimensionPropStringList.get(0)).trim(), locale.getLanguage()));
						}
					}
				}

				String predicateNLSVal;
				String predicateVal = (String) attributesMap.get("predicate");

				if (UIUtil.isNotNullAndNotEmpty(predicateVal))
				{
					predicateNLSVal = LibraryUtil.fetchPredicateDisplayValue(context, predicateVal, locale);
					if (UIUtil.isNotNullAndNotEmpty(predicateNLSVal))
					{
						attributesMap.put("nls_predicate", predicateNLSVal);
					}
				}

				// Range values are read with the English locale.
				String attrVal;
				String parametric = (String) attributesMap.get("parametric");
				if (UIUtil.isNotNullAndNotEmpty(parametric))
				{
					attrVal = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
							"emxLibraryCentral.Range.LbcAttrParametric." + parametric);
					if (attrVal != null && !attrVal.isEmpty() && !attrVal.startsWith("emxLibraryCentral."))
					{
						attributesMap.put("nls_isParametric", attrVal);
					}
				}

				String hasDefault = (String) attributesMap.get("hasdefault");
				if (UIUtil.isNotNullAndNotEmpty(hasDefault))
				{
					attrVal = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
							"emxLibraryCentral.Range.LbcAttrParametric." + hasDefault.toLowerCase());
					if (attrVal != null && !attrVal.isEmpty() && !attrVal.startsWith("emxLibraryCentral."))
					{
						attributesMap.put("nls_hasDefault", attrVal);
					}
				}

				String inDico = "No";
				// The key suffix comes from isInInterface, so it is "true" or "false"; without a
				// translation, or without the interface schema name, "No" is stored.
				if (UIUtil.isNotNullAndNotEmpty(propName_interface))
				{
					attrVal = EnoviaResourceBundle.getProperty(context, LIBRARY_STRING_RESOURCE, new Locale("en"),
							"emxLibraryCentral.Range.LbcAttrParametric." + Boolean.toString(isInInterface).toLowerCase());
					if (attrVal != null && !attrVal.isEmpty() && !attrVal.startsWith("emxLibraryCentral."))
					{
						inDico = attrVal;
					}
				}
				attributesMap.put("isInDico", inDico);

				// Inherited wins over UserAG, which wins over ClassOwned, as one name can carry
				// several origin keys; an attribute with no matching key gets no origin entry.
				if (null != originDetails.get(name + ATTRIBUTE_ORIGIN_INHERITED) && originDetails.get(name + ATTRIBUTE_ORIGIN_INHERITED))
				{
					attributesMap.put("origin", ATTRIBUTE_ORIGIN_INHERITED);
				}
				else if (null != originDetails.get(name + ATTRIBUTE_ORIGIN_USER_AG_OWNED) && originDetails.get(name + ATTRIBUTE_ORIGIN_USER_AG_OWNED))
				{
					attributesMap.put("origin", ATTRIBUTE_ORIGIN_USER_AG_OWNED);
				}
				else if (null != originDetails.get(name + ATTRIBUTE_ORIGIN_CLASS_OWNED)
						&& originDetails.get(name + ATTRIBUTE_ORIGIN_CLASS_OWNED))
				{
					attributesMap.put("origin", ATTRIBUTE_ORIGIN_CLASS_OWNED);
				}

				resultMaplist.add(attributesMap);
			}

		}

		resultMap.put("AttriMapList", resultMaplist);

		return resultMap;
	}

	/**
	 * Reads the interfaces the class interface derives from, a comma-separated dump, and labels
	 * each one: the id equal to isDefinitionLayerId is Inherited, "Generated" plus the class id is
	 * ClassOwned, and any other is UserAG. Every attribute of each interface gets a key of its
	 * name plus that label, set to true, so "Weight" on the parent's interface yields
	 * "WeightInherited". Interfaces with an empty attribute dump add nothing, and every stored
	 * value is true.
	 */
	private static Map<String, Boolean> fetchClassAttributesOriginData(Context context, String claPhysicalId, String isDefinitionLayerId) throws FrameworkException
	{
		final Map<String, Boolean> attrOriginDetails = new HashMap<String, Boolean>();
		final String listOfGeneratedInterface = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump", true, new String[] { claPhysicalId, "derived" });

		final String[] allGenerateClassesId = listOfGeneratedInterface.split(",");

		String generatedInterfaceName = null;
		String strClassGenIntfty = null;
		for (String generatedInterfaceId : allGenerateClassesId)
		{
			String attributePhysicalId = null;
			if (generatedInterfaceId.equals(isDefinitionLayerId))
			{
				generatedInterfaceName = ATTRIBUTE_ORIGIN_INHERITED;
			}
			else if (generatedInterfaceId.equals("Generated" + claPhysicalId))
			{
				generatedInterfaceName = ATTRIBUTE_ORIGIN_CLASS_OWNED;
			}
			else
			{
				generatedInterfaceName = ATTRIBUTE_ORIGIN_USER_AG_OWNED;
			}
			strClassGenIntfty = MqlUtil.mqlCommand(context, "print interface $1 select $2 dump", true, new String[] { generatedInterfaceId, "attribute" });
			if (null == strClassGenIntfty || strClassGenIntfty.isEmpty())
				continue;

			StringTokenizer strTokenizer = new StringTokenizer(strClassGenIntfty.trim(), ",");
			String strToken = "";
			while (strTokenizer.hasMoreTokens())
			{
				strToken = strTokenizer.nextToken();
				if (null == strToken || strToken.isEmpty())
					continue;
				attrOriginDetails.put(strToken + generatedInterfaceName, true);
			}

		}

		return attrOriginDetails;
	}
	
	/**
	 * Returns the target parent's attribute names that the moved class does not already own
	 * directly through its attribute groups. For example, target [A, B, C] and direct [B] give [A,
	 * C]. When the target has none, or the class has no direct attributes, the target's own list
	 * object is returned.
	 */
	public static List<String> getInheritedAttributesOnClassMove(Context context, String physicalId, String targetPaarentClassPhysicalId) throws Exception {
		
		List<String> targetClassAttrList = getClassAttributeNamesList(context, targetPaarentClassPhysicalId);
		List<String> attributeNamesOfInheritedAttributes = null;

		if (targetClassAttrList.size() == 0)
		{
			return targetClassAttrList;
		}

		List<String> attributeNamesOfDirectAttrs = getDirectAttrs(context, physicalId);
		if (attributeNamesOfDirectAttrs.size() == 0)
		{
			attributeNamesOfInheritedAttributes = targetClassAttrList;
		}
		else
		{
			attributeNamesOfInheritedAttributes = new ArrayList<String>();
			for(String attrName : targetClassAttrList) {
				if (!attributeNamesOfDirectAttrs.contains(attrName)) {
					attributeNamesOfInheritedAttributes.add( attrName );
				}
			}

		}

		return attributeNamesOfInheritedAttributes;
	}


	/**
	 * Returns the names in attributesToBeRetained that the new parent does not provide; for
	 * example, retained [A, B, C] against parent [B] gives [A, C]. The input list itself is
	 * returned unchanged when it is empty, when the new parent is not a general class, or when the
	 * parent has no attributes.
	 */
	public static List<String> getLostAttributesOnClassMove(Context context, List<String> attributesToBeRetained, String newParentClassPhysicalId)
			throws Exception
	{

		// if there aren't attributes to be retained or newParentClassId is not a class then return directly 
		if (attributesToBeRetained.size() == 0 || !(new DomainObject(newParentClassPhysicalId).isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_CLASS)))
		{
			return attributesToBeRetained;
		}

		List<String> targetClassAttrList = getClassAttributeNamesList(context, newParentClassPhysicalId);
		if (targetClassAttrList.size() == 0)
		{
			return attributesToBeRetained;
		}

		List<String> AttributeNamesOfLostAttributes = new ArrayList<String>();
		for(String attrName : attributesToBeRetained)
		{
			if(!targetClassAttrList.contains(attrName))
				AttributeNamesOfLostAttributes.add(attrName);
		}
		return AttributeNamesOfLostAttributes;
	}

	
	@SuppressWarnings("unchecked")
	private static List<String> getClassAttributeNamesList(Context context, String classId) throws Exception
	{
		// Calls the attribute-details program with an empty select list, so only each entry's
		// "name" is used; order and duplicates from the program are kept.
		Map paramMap = new HashMap<>(); 
		paramMap.put("classItf", classId);
		paramMap.put("selectData", new StringList());
		MapList attributes = (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null, "getAttributeDetailsOfClassItf",
				JPO.packArgs(paramMap), MapList.class);

		List<String> attributeNames = new ArrayList<String>();
		for(int i=0; i<attributes.size(); ++i) {
			String attrName = (String) ((HashMap<String, Object>)attributes.get(i)).get("name");
			attributeNames.add(attrName);
		}
		return attributeNames;
	}
	
	private static List<String> getDirectAttrs(Context context, String physicalId) throws Exception {
		// Gathers the attribute names of every attribute group of the class, passing each group
		// name to getClassAttributeNamesList. A name found in several groups is kept once, at its
		// first position.
		Classification classInstance = new Classification(physicalId);
		StringList attributeGroups = classInstance.getAttributeGroups(context, false);
		Iterator<String> itrAttributeGroups = attributeGroups.iterator();
		List<String> directAttrs = new ArrayList<String>();
		while(itrAttributeGroups.hasNext())
		{
			List<String> attributeNames = getClassAttributeNamesList(context, itrAttributeGroups.next());
			for(String attrName : attributeNames )
				if (!directAttrs.contains(attrName))
					directAttrs.add(attrName);
		}
		return directAttrs;
	}

}
