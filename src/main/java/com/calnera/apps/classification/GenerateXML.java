/*
 * Builds a JDOM element that contains one "Attribute" child per classification attribute, filled
 * with that attribute's metadata. For each list entry, the "id" value is used as an attribute
 * name. getClassificationAttributeData reads the type, default, choices, dimension and range
 * through AttributeType and MQL into a map of strings, and setAttributesFromMap turns that map
 * into the XML attributes of a new child. One addContents also sets this element's name and
 * description and returns it; the other skips ids already recorded in a list the caller passes in
 * and keeps across calls.
 */
package com.calnera.apps.classification;

import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.LibraryUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.output.XMLOutputter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.util.StringList;

/**
 * Preparing Library Central Resource XML
 */
public class GenerateXML extends Element implements LibraryCentralConstants {
    /**
     * Uses the same "xsi" prefix and URI as XSI_NAMESPACE.
     */
    public static final Namespace LBC_NAMESPACE = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    public static final Namespace XSI_NAMESPACE = Namespace.getNamespace("xsi",
                                                                    "http://www.w3.org/2001/XMLSchema-instance");

    public GenerateXML(final String elementName) {
        super(elementName);
    }

    public GenerateXML(final String elementName, final Namespace namespace) {
        super(elementName, namespace);
    }

    public GenerateXML(final String elementName, final String prefix, final String uri) {
        super(elementName, prefix, uri);
    }

    /**
     * Sets the name and description of this element and adds an Attribute
     * child for each id of the list.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param name
     *            LibraryCentral Resource Name
     * @param description
     *            LibraryCentral Resource Description
     * @param exportList
     *            List of ids
     * @throws FrameworkException
     *             if operation fails
     */
    public GenerateXML addContents(Context context, final String name, final String description,
            MapList exportList) throws FrameworkException {

        // Any failure is printed and swallowed, so children added before it stay and the element
        // is still returned.
        try {
            Map map = null;

            Map categoryMap = new HashMap();
            setAttribute("Name", name);
            setAttribute("description", description);
            String id = null;
            // Each map must hold the attribute name under "id"; a repeated id adds a repeated
            // child.
            for (int i = 0; i < exportList.size(); i++) {
                map = (Map) exportList.get(i);
                id = (String) map.get("id");
                categoryMap = getClassificationAttributeData(context, id);
                addContent(setAttributesFromMap(context, categoryMap));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Adds an Attribute child for each id of the list not yet contained in
     * the given id list, and records the id there.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param exportList
     *            List of ids
     * @param iterativeIdList
     *            ids already added
     * @throws FrameworkException
     *             if operation fails
     */
    public void addContents(Context context, MapList exportList, StringList iterativeIdList) throws FrameworkException {

        Map map = null;

        Map categoryMap = new HashMap();
        String id = null;
        for (int i = 0; i < exportList.size(); i++) {
            map = (Map) exportList.get(i);
            id = (String) map.get("id");
            // iterativeIdList is updated in place, so the same list passed to several calls adds
            // each id once across all of them.
            if (!iterativeIdList.contains(id)) {
                iterativeIdList.add(id);
                categoryMap = getClassificationAttributeData(context, id);
                addContent(setAttributesFromMap(context, categoryMap));
            }

        }
    }

    /**
     * Returns a map of strings. A value missing because a step failed is simply absent, since any
     * exception is printed and the map built so far is returned.
     */
    public HashMap getClassificationAttributeData(Context context, String id) {
        HashMap metaDataMap = new HashMap();
        try {
            AttributeType atType = new AttributeType(id);
            atType.open(context);
            String type = "";
            type = atType.getDataType(context);
            metaDataMap.put("Name", id);
            metaDataMap.put("type", type);
            metaDataMap.put("description", atType.getDescription(context));
            String defaultValue = atType.getDefaultValue();
            try {
                // Only timestamp defaults are reformatted; if formatting fails, the raw default is
                // kept.
                if ("timestamp".equals(type)) {
                    defaultValue = eMatrixDateFormat.getFormattedDisplayDate(defaultValue, 0);
                }
            } catch (Exception e) {

            }
            metaDataMap.put("default", defaultValue);
            StringList list = null;
            boolean fetchRange = false;

            // The dump output lists values in the order of these selectables: classification flag,
            // parametric, predicate, then the manipulation unit when $5 is added.
            StringBuilder command = new StringBuilder("print attribute $1 select $2 $3 $4");
            List args = new ArrayList<>();
            args.add(id);
            args.add("property[classificationAttributes].value");
            args.add("property[parametric].value");
            args.add("property[predicate].value");

            String dimension = "";
            if (atType.isMultiVal()) {
                metaDataMap.put("IsMultivalue", "true");
            }

            if (type.equals("string")) {
                if (atType.isMultiLine()) {
                    metaDataMap.put("MultilineString", "true");
                }
                list = atType.getChoices(context);

            } else if (type.equals("real")) {
                list = atType.getChoices(context);
                Dimension _dimension = atType.getDimension(context);
                if (_dimension != null) {
                    dimension = _dimension.getName();
                    String nlsValue = EnoviaResourceBundle.getMXI18NString(context, dimension, "", "en", "Dimension");
                    // A result containing "Dimension." is treated as a missing translation, and
                    // the raw dimension name is used instead.
                    if (nlsValue.contains("Dimension.")) {
                        nlsValue = dimension;
                    }
                    metaDataMap.put("Dimension", nlsValue);
                    // The manipulation unit is selected only for real attributes that have a
                    // dimension, so propStr[3] exists only in that case.
                    command.append(" $5");
                    args.add("property[ManipulationUnit].value");
                }
                // A range is looked up only for real and integer attributes without choices, as it
                // would be overridden by choices anyway.
                if (list == null || list.isEmpty()) {
                    fetchRange = true;
                }
            } else if (type.equals("integer")) {
                list = atType.getChoices(context);
                if (list == null || list.isEmpty()) {
                    fetchRange = true;
                }
            }
            atType.close(context);
            
            command.append(" dump");
            String attProperties = MqlUtil.mqlCommand(context, command.toString(), true, args);
            // String.split drops trailing empty fields, so empty trailing values shorten the
            // array, and the size checks below skip them.
            String[] propStr = attProperties.split(",");
            int attPropSize = propStr.length;
            if (attPropSize > 2) {
                metaDataMap.put("ClassificationAttribute", propStr[0]);
                String absPred = LibraryUtil.fetchPredicateDisplayValue(context, propStr[2], new Locale("en"));
                // Both the parametric display value and the predicate are set only when the
                // predicate resolves to a non-empty display value.
                if (!absPred.isEmpty()) {
                    metaDataMap.put("DisplayIn6WTags", fetchParametricNLS(context,propStr[1]));
                    metaDataMap.put("Predicate", absPred);
                }
            }
            if (!dimension.isEmpty() && attPropSize > 3) {
                metaDataMap.put("NativeAppDisplayUnit", fetchPreferredUnitNLS(context, propStr[3]));
            }
            if (list != null && !list.isEmpty()) {
                String status = list.toString();
                // Drops the first and last characters of the list's string form, for example "[a,
                // b]" becomes "a, b".
                metaDataMap.put("AuthorizedValues", status.substring(1, status.length() - 1));
            } else if (fetchRange) {
                String range = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump", true, new String[] { id, "range" });
                if (UIUtil.isNotNullAndNotEmpty(range)) {
                    // expects "between <min> inclusive <max> inclusive"
                    if (range.startsWith("between") && (range.indexOf("inclusive") != range.lastIndexOf("inclusive"))) {
                        // Example: "between 0.0 inclusive 10.0 inclusive" becomes "0.0 inclusive
                        // 10.0 inclusive" after cutting "between ", so Minimum is "0.0". Skipping
                        // "inclusive " leaves "10.0 inclusive", so Maximum is "10.0".
                        range = range.substring(8);
                        metaDataMap.put("Minimum", range.substring(0, range.indexOf("inclusive") - 1));
                        range = range.substring(range.indexOf("inclusive") + 10);
                        metaDataMap.put("Maximum", range.substring(0, range.indexOf("inclusive") - 1));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaDataMap;
    }

    /**
     * An empty unit is returned without a lookup. A result still starting with "emxFramework."
     * means the key has no translation, and the original unit is returned.
     */
    private String fetchPreferredUnitNLS(Context context, String orig) {
        String nls = orig;
        if (!nls.isEmpty()) {
            nls = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale("en"),
                    "emxFramework.Range.Dimension." + nls);
            if (nls.startsWith("emxFramework.")) {
                nls = orig;
            }
        }
        return nls;

    }
    
    /**
     * Like fetchPreferredUnitNLS but for the parametric value; null or empty is returned
     * unchanged, and a result starting with "emxLibraryCentral." falls back to the original.
     */
    private String fetchParametricNLS(Context context, String orig) {
    	String nls = orig;
    	if (UIUtil.isNotNullAndNotEmpty(nls)) {
    		nls = EnoviaResourceBundle.getProperty(context, "emxLibraryCentralStringResource", new Locale("en"), "emxLibraryCentral.Range.LbcAttrParametric."+nls);
    		if (nls.startsWith("emxLibraryCentral.")) {
    			nls = orig;
    		}
    	}
    	return nls;

    }
    /**
     * Set the attributes for a CommonElement from the info stored in a HashMap.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attrMap
     *            contains the attribute data key and value
     * @throws FrameworkException
     *             if operation fails
     */
    public CommonElement setAttributesFromMap(Context context, Map attrMap)
            throws FrameworkException {
        // Returns null if the element cannot be created, and whatever was set so far if a later
        // step fails.
        CommonElement created = null;
        try {
            created = new CommonElement("Attribute", Namespace.NO_NAMESPACE);
            Iterator itr = attrMap.keySet().iterator();
            String name = "";
            String value = "";
            while (itr.hasNext()) {
                name = (String) itr.next();
                // Values are cast to String; maps from getClassificationAttributeData hold only
                // strings.
                value = (String) attrMap.get(name);
                // Null or empty values are left out, so the XML has no empty attributes.
                if (value != null && !"".equals(value)) {
                    created.setAttribute(name, value);
                }
                XMLOutputter outputter = new XMLOutputter();
                outputter.outputString(created);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return created;
    }
}
