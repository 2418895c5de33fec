/*
 * Gathers the static helpers the navigator pages share; each call stands alone except for the
 * cached type hierarchy. Suite settings are read through getSuiteProperty and readProperty, and
 * these feed both the string bundle lookups and the directory macros of resolveHREF. parseHeader
 * chains a bundle lookup, parseStringMacro, resolveHREF and UIExpression, in that order. The type
 * helpers read the hierarchy held in _treeNodes, which is refreshed whenever a call passes a
 * context. Link formatting runs two regex passes, and the access check applies the settings one
 * after another and stops at the first one that fails.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.cache.TypeTreeNode;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Static helpers of the navigator pages: string resources, registered suite directories and
 * hrefs, header and macro parsing, type icons and the type hierarchy, request parameter maps and
 * the access check driven by component settings.
 */
public class UINavigatorUtil
{
    private static final String SUITE_PREFIX = "eServiceSuite";
    private static final String DEFAULT_BUNDLE = "emxFrameworkStringResource";
    private static final String ICON_PREFIX = "emxFramework.smallIcon.";
    private static final String DEFAULT_ICON = "iconSmallDefault.gif";
    /**
     * Matches references such as mxLink:type_Part|P-100|A, with optional surrounding quotes. Group
     * 1 is the type and may not contain a bar, a quote or whitespace. Group 2 is the name and may
     * hold spaces. Group 3 is the revision.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("\"?mxLink:([^|\"\\s]+)\\|([^|\"]*)\\|([^|\"\\s]*)\"?");
    /**
     * The lookbehind skips a URL that directly follows a quote, an apostrophe, '=' or '>'. URLs
     * that already sit inside an attribute or an anchor's text are therefore not wrapped a second
     * time.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?<![\"'=>])\\b((?:https?|ftp)://[^\\s<>\"']+|mailto:[^\\s<>\"']+)");

    /** The type hierarchy last read with a context; the context-free lookups use it. */
    private static HashMap _treeNodes = null;

    // ---- string resources ---------------------------------------------------------------

    /**
     * Gives the string of the key in the bundle for the language; the key itself when missing.
     */
    public static String getI18nString(String key, String bundle, String language)
    {
        try {
            return i18nNow.getI18nString(key, bundle, language);
        } catch (Exception ex) {
            // Any failure of the lookup, not only a missing key, returns the key, so a page shows
            // the raw key instead of failing.
            return key;
        }
    }

    /**
     * The overloads without a Context go through i18nNow, while those taking a Context go through
     * EnoviaResourceBundle.
     */
    public static String getAdminI18NString(String adminType, String name, String language) throws MatrixException
    {
        return i18nNow.getAdminI18NString(adminType, name, language);
    }

    public static String getAdminI18NString(Context context, String adminType, String name, String language) throws MatrixException
    {
        return EnoviaResourceBundle.getAdminI18NString(context, adminType, name, language);
    }

    public static StringList getAdminI18NStringList(String adminType, StringList names, String language) throws MatrixException
    {
        return i18nNow.getAdminI18NStringList(adminType, names, language);
    }

    public static StringList getAdminI18NStringList(Context context, String adminType, StringList names, String language) throws MatrixException
    {
        return EnoviaResourceBundle.getAdminI18NStringList(context, adminType, names, language);
    }

    public static StringList getAttrRangeI18NStringList(String attribute, StringList values, String language) throws MatrixException
    {
        return i18nNow.getAttrRangeI18NStringList(attribute, values, language);
    }

    /** Looks up emxFramework.State.&lt;policy&gt;.&lt;state&gt;. */
    public static String getStateI18NString(String policy, String state, String language) throws MatrixException
    {
        return i18nNow.getStateI18NString(policy, state, language);
    }

    /** One translated state per entry; policies and states go pairwise. */
    public static StringList getStateI18NStringList(StringList policies, StringList states, String language) throws MatrixException
    {
        return i18nNow.getStateI18NStringList(policies, states, language);
    }

    public static String getMXI18NString(String value, String keyName, String language, String inter) throws MatrixException
    {
        return i18nNow.getMXI18NString(value, keyName, language, inter);
    }

    /**
     * The string resource bundle of a registered suite, read from the property
     * eServiceSuite&lt;suite&gt;.StringResourceFileId; emxFrameworkStringResource when unset.
     */
    public static String getStringResourceFileId(String suiteKey)
    {
        // A default is passed here, so an unset property yields emxFrameworkStringResource rather
        // than the lower-cased suite name.
        return getSuiteProperty(null, suiteKey, ".StringResourceFileId", DEFAULT_BUNDLE);
    }

    public static String getStringResourceFileId(Context context, String suiteKey)
    {
        return getSuiteProperty(context, suiteKey, ".StringResourceFileId", DEFAULT_BUNDLE);
    }

    /**
     * The directory of a registered suite, read from eServiceSuite&lt;suite&gt;.Directory; the
     * suite name in lower case when unset.
     */
    public static String getRegisteredDirectory(String suiteKey)
    {
        // With a null default, getSuiteProperty falls back to the lower-cased suite name.
        return getSuiteProperty(null, suiteKey, ".Directory", null);
    }

    public static String getRegisteredDirectory(Context context, String suiteKey)
    {
        return getSuiteProperty(context, suiteKey, ".Directory", null);
    }

    private static String getSuiteProperty(Context context, String suiteKey, String suffix, String defaultValue)
    {
        // A null or blank suite key is treated as the Framework suite.
        if (suiteKey == null || suiteKey.trim().length() == 0) {
            suiteKey = "Framework";
        }
        suiteKey = suiteKey.trim();
        // The key may come with or without the prefix. For example, "eServiceSuiteEngineering" and
        // "Engineering" both read eServiceSuiteEngineering.Directory, and both default to
        // "engineering".
        String suite = suiteKey.startsWith(SUITE_PREFIX) ? suiteKey.substring(SUITE_PREFIX.length()) : suiteKey;
        String value = readProperty(context, SUITE_PREFIX + suite + suffix);
        if (value == null || value.trim().length() == 0) {
            value = defaultValue != null ? defaultValue : suite.toLowerCase();
        }
        // The result is always trimmed, whether it came from the property or from a default.
        return value.trim();
    }

    private static String readProperty(Context context, String key)
    {
        try {
            // A null context selects the context-free property read.
            return context != null ? FrameworkProperties.getProperty(context, key) : FrameworkProperties.getProperty(key);
        } catch (Exception ex) {
            // A failed read counts as unset, so callers fall back to their defaults instead of
            // failing.
            return null;
        }
    }

    /** A system property of the application; the servlet context's init parameter when unset. */
    public static String getSystemProperty(Object servletContext, String key)
    {
        String value = readProperty(null, key);
        // The application property wins, and the init parameter is consulted only when that
        // property is null or empty. The parameter is typed Object so that both the javax and the
        // jakarta servlet APIs can be passed in.
        if ((value == null || value.length() == 0) && servletContext != null) {
            if (servletContext instanceof javax.servlet.ServletContext) {
                value = ((javax.servlet.ServletContext) servletContext).getInitParameter(key);
            } else if (servletContext instanceof jakarta.servlet.ServletContext) {
                value = ((jakarta.servlet.ServletContext) servletContext).getInitParameter(key);
            }
        }
        return value;
    }

    // ---- hrefs, images and macros -------------------------------------------------------

    /**
     * Resolves the directory macros of an href: ${COMMON_DIR} to ../common, ${ROOT_DIR} to ..,
     * ${SUITE_DIR} to the suite's registered directory and any ${X_DIR} to ../x.
     */
    public static String parseHREF(String href, String suiteKey)
    {
        return resolveHREF(null, href, suiteKey);
    }

    public static String parseHREF(javax.servlet.ServletContext application, String href, String suiteKey)
    {
        return resolveHREF(null, href, suiteKey);
    }

    public static String parseHREF(Context context, String href, String suiteKey) throws FrameworkException
    {
        return resolveHREF(context, href, suiteKey);
    }

    private static String resolveHREF(Context context, String href, String suiteKey)
    {
        // Text without "${" is returned as is, which also covers null.
        if (href == null || href.indexOf("${") < 0) {
            return href;
        }
        StringBuffer result = new StringBuffer();
        // Only upper-case names ending in _DIR match; any other ${...} macro is left untouched.
        // The greedy group backtracks, so ${COMMON_DIR} gives "COMMON".
        Matcher matcher = Pattern.compile("\\$\\{([A-Z_]+)_DIR\\}").matcher(href);
        while (matcher.find()) {
            String dir = matcher.group(1);
            String replacement;
            if ("COMMON".equals(dir)) {
                replacement = "../common";
            } else if ("ROOT".equals(dir)) {
                replacement = "..";
            } else if ("SUITE".equals(dir)) {
                // For example, with an unset directory property ${SUITE_DIR}/emxPart.jsp becomes
                // ../engineering/emxPart.jsp for the Engineering suite, and
                // ../framework/emxPart.jsp when the suite key is null.
                replacement = "../" + getRegisteredDirectory(context, suiteKey);
            } else {
                // Any other name is lower-cased, so ${COMPONENTS_DIR} becomes ../components.
                replacement = "../" + dir.toLowerCase();
            }
            // quoteReplacement is needed because appendReplacement would otherwise read a '$' or
            // '\' in a directory name as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static String parseImageURL(Context context, String image, String suiteKey)
    {
        if (image == null || image.trim().length() == 0) {
            return image;
        }
        image = image.trim();
        // An image that contains a macro is resolved like an href. A bare file name such as
        // iconSmallPart.gif becomes ../common/images/iconSmallPart.gif. Any other path with a
        // slash is kept unchanged.
        if (image.indexOf("${") >= 0) {
            return resolveHREF(context, image, suiteKey);
        }
        if (image.indexOf('/') < 0) {
            return "../common/images/" + image;
        }
        return image;
    }

    /** Encodes a URL (or a URL parameter value) for use in a page. */
    public static String encodeURL(String url)
    {
        return url == null ? null : XSSUtil.encodeForURL(url);
    }

    public static String encodeURL(Context context, String url)
    {
        return encodeURL(url);
    }

    /** Encodes text for an HTML page. */
    public static String htmlEncode(String text)
    {
        // Handles the five characters that are significant in HTML text and attributes. A null
        // input stays null.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Makes a label or cell text well formed: an ampersand that does not start an entity is
     * escaped and a lone '&lt;' that opens no tag is escaped.
     */
    public static String makeWellFormedHTML(Context context, String html)
    {
        if (html == null) {
            return null;
        }
        // An entity that is already escaped is kept. For example, "A & B <3 &amp;" becomes "A
        // &amp; B &lt;3 &amp;", while a real tag such as <b> or </b> is left alone.
        String s = html.replaceAll("&(?![A-Za-z]+;|#[0-9]+;|#x[0-9A-Fa-f]+;)", "&amp;");
        return s.replaceAll("<(?![A-Za-z/!?])", "&lt;");
    }

    /**
     * Replaces the ${...} macros of a label: ${OBJECTID}, ${ID} and ${OID} by the object id,
     * ${TYPE}, ${NAME}, ${REVISION} by the object's values, the directory macros as parseHREF.
     */
    public static String parseStringMacro(Context context, Object session, String label, String objectId)
    {
        if (label == null || label.indexOf("${") < 0) {
            return label;
        }
        // A null object id substitutes an empty string for the id macros, and getObjectInfo then
        // returns empty values.
        String id = objectId == null ? "" : objectId;
        label = label.replace("${OBJECTID}", id).replace("${OID}", id).replace("${ID}", id);
        String[] infoMacros = {"TYPE", "NAME", "REVISION"};
        for (int i = 0; i < infoMacros.length; i++) {
            String macro = "${" + infoMacros[i] + "}";
            // Each of these macros costs a database query, so the query is made only when the
            // macro is present.
            if (label.indexOf(macro) >= 0) {
                label = label.replace(macro, getObjectInfo(context, id, infoMacros[i].toLowerCase()));
            }
        }
        // The suite key is null here, so ${SUITE_DIR} resolves to the Framework suite's directory.
        return resolveHREF(context, label, null);
    }

    private static String getObjectInfo(Context context, String objectId, String select)
    {
        // Without a context or an id there is nothing to query, and the macro becomes an empty
        // string.
        if (context == null || objectId == null || objectId.length() == 0) {
            return "";
        }
        try {
            // The dump form returns the bare selected value. Any failure also yields an empty
            // string, so a label is never broken by a lookup error.
            return MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", objectId, select);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * A page header: the header key is looked up in the suite's string resource (the text itself
     * when no string is found), then ${...} macros and $&lt;...&gt; select expressions are
     * evaluated on the object.
     */
    public static String parseHeader(Context context, Object pageContext, String header, String objectId, String suiteKey, String language) throws FrameworkException
    {
        if (header == null || header.trim().length() == 0) {
            return header;
        }
        String text = header.trim();
        // Only a single token that contains a dot after its first character is taken as a string
        // key. For example, emxEngineering.Header.Parts is looked up, but "Parts of ${NAME}" is
        // used as literal text.
        if (text.indexOf(' ') < 0 && text.indexOf('.') > 0) {
            text = getI18nString(text, getStringResourceFileId(context, suiteKey), language);
        }
        text = parseStringMacro(context, pageContext, text, objectId);
        // The $<...> selects are evaluated last, after the macros, and against the object whenever
        // an id is given.
        if (text.indexOf("$<") >= 0) {
            text = (objectId != null && objectId.length() > 0)
                    ? UIExpression.substituteValues(context, text, objectId)
                    : UIExpression.substituteValues(context, text);
        }
        return text;
    }

    public static String parseHeader(Context context, String header, String objectId, String suiteKey, String language) throws FrameworkException
    {
        return parseHeader(context, null, header, objectId, suiteKey, language);
    }

    /** A header format with $&lt;...&gt; selects evaluated on the object. */
    public static String getParsedHeaderWithMacros(Context context, String language, String format, String objectId) throws FrameworkException
    {
        // No suite key is passed, so the key is looked up in the Framework bundle.
        return parseHeader(context, null, format, objectId, null, language);
    }

    // ---- embedded links -------------------------------------------------------------------

    /**
     * Replaces the symbolic type of each "mxLink:type|name|revision" reference by the type's
     * display name in the language.
     */
    public static String formatSymbolicToType(Context context, String text, String language)
    {
        if (text == null || text.indexOf("mxLink:") < 0) {
            return text;
        }
        Matcher matcher = LINK_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String type = matcher.group(1);
            // A symbolic name such as type_Part is first resolved to the actual type name, and
            // that name is then translated.
            String actual = type.startsWith("type_") ? PropertyUtil.getSchemaProperty(context, type) : type;
            String display = actual;
            try {
                display = getAdminI18NString("Type", actual, language);
            } catch (Exception ex) {
                // keep the actual name
            }
            // When there is no translation, the actual name is used. Only the type part of the
            // match changes, and the quotes, name and revision stay as matched.
            String replaced = matcher.group().replace(type, display == null || display.length() == 0 ? actual : display);
            matcher.appendReplacement(result, Matcher.quoteReplacement(replaced));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Turns the links embedded in a text into anchors: URLs and mailto addresses, and
     * "mxLink:type|name|revision" object references (opened in the object's tree page). With
     * removeHref the references are given as plain "type name revision" text.
     */
    public static String formatEmbeddedURL(Context context, String text, boolean removeHref, String language)
    {
        return formatLinks(context, text, removeHref, false, language);
    }

    public static String formatEmbeddedURL(Context context, String text, String externalLink, String removeHref, String language)
    {
        // Only the string "yes", in any case, turns either option on.
        return formatLinks(context, text, "yes".equalsIgnoreCase(removeHref), "yes".equalsIgnoreCase(externalLink), language);
    }

    public static String formatEmbeddedURL(Context context, String text, String externalLink, String removeHref,
            String popup, boolean showTypeName, String language)
    {
        // A popup request also opens links in a new window. Type names are translated after the
        // anchors are built, so that the links still carry the actual type.
        String formatted = formatLinks(context, text, "yes".equalsIgnoreCase(removeHref),
                "yes".equalsIgnoreCase(externalLink) || "yes".equalsIgnoreCase(popup), language);
        return showTypeName ? formatSymbolicToType(context, formatted, language) : formatted;
    }

    private static String formatLinks(Context context, String text, boolean removeHref, boolean newWindow, String language)
    {
        if (text == null || text.length() == 0) {
            return text;
        }
        String target = newWindow ? " target=\"_blank\"" : "";
        Matcher matcher = LINK_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String type = matcher.group(1);
            String actualType = type.startsWith("type_") ? PropertyUtil.getSchemaProperty(context, type) : type;
            // The visible label joins type, name and revision with spaces. For example,
            // mxLink:type_Part|P-100|A shows as "Part P-100 A" once the schema property resolves
            // type_Part.
            String label = (actualType + " " + matcher.group(2) + " " + matcher.group(3)).trim();
            String replacement;
            if (removeHref) {
                replacement = label;
            } else {
                // Each parameter is URL encoded, and the label is HTML encoded because it comes
                // from the text.
                replacement = "<a href=\"../common/emxTree.jsp?type=" + encodeURL(actualType) + "&amp;name="
                        + encodeURL(matcher.group(2)) + "&amp;revision=" + encodeURL(matcher.group(3)) + "\"" + target
                        + ">" + htmlEncode(label) + "</a>";
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        // With removeHref the URL pass is skipped entirely, so web addresses stay plain text as
        // well.
        if (removeHref) {
            return result.toString();
        }
        // The second pass runs on the output of the first. The lookbehind of URL_PATTERN stops it
        // from linking URLs that are already inside anchors.
        matcher = URL_PATTERN.matcher(result.toString());
        StringBuffer linked = new StringBuffer();
        while (matcher.find()) {
            String url = matcher.group(1);
            // A mailto link shows only the address.
            String shown = url.startsWith("mailto:") ? url.substring("mailto:".length()) : url;
            matcher.appendReplacement(linked, Matcher.quoteReplacement("<a href=\"" + url + "\"" + target + ">" + shown + "</a>"));
        }
        matcher.appendTail(linked);
        return linked.toString();
    }

    // ---- type icons and the type hierarchy ------------------------------------------------

    private static HashMap getTreeNodes(Context context)
    {
        // Whenever a context is given the shared hierarchy is refreshed, and the context-free
        // overloads then reuse the last one read.
        if (context != null) {
            HashMap nodes = UICache.getTreeNode(context, false);
            if (nodes != null) {
                _treeNodes = nodes;
            }
        }
        if (_treeNodes == null) {
            // If nothing has been cached yet, the hierarchy is read with the anonymous context
            // instead.
            try {
                HashMap nodes = UICache.getTreeNode(ContextUtil.getAnonymousContext(), false);
                if (nodes != null) {
                    _treeNodes = nodes;
                }
            } catch (Exception ex) {
                // no context to read the hierarchy with
            }
        }
        // When no hierarchy could be read, an empty map is returned, so callers can index it
        // without a null check and simply find no node.
        return _treeNodes == null ? new HashMap() : _treeNodes;
    }

    private static TypeTreeNode getNode(Context context, String type)
    {
        if (type == null) {
            return null;
        }
        HashMap nodes = getTreeNodes(context);
        TypeTreeNode node = (TypeTreeNode) nodes.get(type);
        // When a symbolic name such as type_Part is not a key, it is retried under its actual
        // name.
        if (node == null && type.startsWith("type_")) {
            node = (TypeTreeNode) nodes.get(PropertyUtil.getSchemaProperty(context, type));
        }
        return node;
    }

    /**
     * The small icon of a type: the property emxFramework.smallIcon.&lt;symbolic type&gt;, else
     * that of the nearest parent type that has one, else the default type's.
     */
    public static String getTypeIconProperty(Context context, String type)
    {
        TypeTreeNode node = getNode(context, type);
        String symbolic = node != null ? node.getSymbolicName() : null;
        if (symbolic == null && type != null) {
            try {
                // Without a node, the symbolic name is either the given name (when it is already
                // symbolic) or the alias found for the actual type.
                symbolic = type.startsWith("type_") ? type : PropertyUtil.getAliasForAdmin(context, "type", type, true);
            } catch (Exception ex) {
                symbolic = null;
            }
        }
        // Walks up the parents, checking each one's emxFramework.smallIcon property. The walk is
        // capped at 50 levels, so a parent chain that loops cannot spin forever.
        for (int depth = 0; depth < 50; depth++) {
            if (symbolic != null && symbolic.length() > 0) {
                String icon = readProperty(context, ICON_PREFIX + symbolic);
                if (icon != null && icon.trim().length() > 0) {
                    return icon.trim();
                }
            }
            if (node == null || node.getParent() == null) {
                break;
            }
            node = node.getParent();
            symbolic = node.getSymbolicName();
        }
        // If no level has an icon, the defaultType property is used, and then
        // iconSmallDefault.gif.
        String icon = readProperty(context, ICON_PREFIX + "defaultType");
        return (icon == null || icon.trim().length() == 0) ? DEFAULT_ICON : icon.trim();
    }

    public static String getTypeIconFromCache(String type)
    {
        return getTypeIconFromCache(null, type);
    }

    public static String getTypeIconFromCache(Context context, String type)
    {
        TypeTreeNode node = getNode(context, type);
        String icon = null;
        if (node != null) {
            // The icon held on the cached node is preferred, and the property walk of
            // getTypeIconProperty runs only when that icon is empty.
            icon = context != null ? node.getIcon(context) : node.getIcon();
        }
        if (icon == null || icon.length() == 0) {
            icon = getTypeIconProperty(context, type);
        }
        return icon;
    }

    public static boolean isAbstract(String type)
    {
        return isAbstract(null, type);
    }

    public static boolean isAbstract(Context context, String type)
    {
        TypeTreeNode node = getNode(context, type);
        return node != null && node.isAbstract();
    }

    public static boolean isHidden(Context context, String type)
    {
        TypeTreeNode node = getNode(context, type);
        return node != null && node.isHidden();
    }

    /** The sub types of a type, all levels down, optionally leaving out hidden types. */
    public static StringList getChildrenTypeFromCache(String type, boolean checkAccess)
    {
        return getChildrenTypeFromCache(null, type, checkAccess);
    }

    public static StringList getChildrenTypeFromCache(Context context, String type, boolean checkAccess)
    {
        StringList children = new StringList();
        TypeTreeNode node = getNode(context, type);
        if (node != null) {
            addChildren(node, children, checkAccess, 0);
        }
        return children;
    }

    private static void addChildren(TypeTreeNode node, StringList children, boolean skipHidden, int depth)
    {
        ArrayList list = node.getChildren();
        // The recursion stops below 50 levels, which bounds the walk even if the child links loop.
        if (list == null || depth > 50) {
            return;
        }
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            TypeTreeNode child = (TypeTreeNode) it.next();
            // Names already collected are skipped so that a type reached twice is listed once. A
            // hidden child is left out, but its own children are still visited and may be listed.
            if (!(skipHidden && child.isHidden()) && !children.contains(child.getName())) {
                children.add(child.getName());
            }
            addChildren(child, children, skipHidden, depth + 1);
        }
    }

    /**
     * The types without a parent type, less the excluded ones and (when checkAccess) the hidden
     * ones; sorted by name, each mapped to its display name in the language.
     */
    public static TreeMap getTopLevelMatrixTypes(Context context, Vector excludedTypes, String language, boolean checkAccess)
    {
        TreeMap types = new TreeMap();
        for (Iterator it = getTreeNodes(context).values().iterator(); it.hasNext(); ) {
            TypeTreeNode node = (TypeTreeNode) it.next();
            String name = node.getName();
            // A type is left out if it has a parent, if it is excluded, or, with checkAccess, if
            // it is hidden.
            if (node.hasParent() || (excludedTypes != null && excludedTypes.contains(name)) || (checkAccess && node.isHidden())) {
                continue;
            }
            // Keys are actual type names, so the TreeMap sorts by them and not by the translated
            // values.
            types.put(name, getTypeDisplayName(name, language));
        }
        return types;
    }

    /**
     * The types named in a comma separated list (symbolic or actual names), sorted by name, each
     * mapped to its display name in the language; hidden ones left out when checkAccess.
     */
    public static TreeMap getInclusionListTypes(Context context, String typeList, String language, boolean checkAccess)
    {
        TreeMap types = new TreeMap();
        if (typeList == null) {
            return types;
        }
        StringTokenizer st = new StringTokenizer(typeList, ",");
        while (st.hasMoreTokens()) {
            String name = st.nextToken().trim();
            if (name.length() == 0) {
                continue;
            }
            // Both symbolic and actual names are accepted. If the schema lookup gives nothing, the
            // token itself is used as the actual name.
            String actual = PropertyUtil.getSchemaProperty(context, name);
            if (actual == null || actual.length() == 0) {
                actual = name;
            }
            if (checkAccess && isHidden(context, actual)) {
                continue;
            }
            // A type listed twice, or once under each of its names, ends up as a single entry.
            types.put(actual, getTypeDisplayName(actual, language));
        }
        return types;
    }

    private static String getTypeDisplayName(String type, String language)
    {
        try {
            return i18nNow.getTypeI18NString(type, language);
        } catch (Exception ex) {
            return type;
        }
    }

    // ---- requests, environment ------------------------------------------------------------

    /** The request parameters, each name mapped to its first value. */
    public static HashMap getRequestParameterMap(javax.servlet.ServletRequest request)
    {
        HashMap map = new HashMap();
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            // getParameter yields only the first value, so a multi-valued parameter loses the
            // others; getRequestParameterValuesMap keeps them all.
            map.put(name, request.getParameter(name));
        }
        return map;
    }

    public static HashMap getRequestParameterMap(jakarta.servlet.ServletRequest request)
    {
        HashMap map = new HashMap();
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            map.put(name, request.getParameter(name));
        }
        return map;
    }

    /** The request parameters, each name mapped to all of its values (String[]). */
    public static HashMap getRequestParameterValuesMap(javax.servlet.ServletRequest request)
    {
        HashMap map = new HashMap();
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            // Each value here is the full String[] of the parameter.
            map.put(name, request.getParameterValues(name));
        }
        return map;
    }

    /** The character encoding of the request, else emxFramework.FileEncoding, else UTF-8. */
    public static String getFileEncoding(Context context, Object request)
    {
        String encoding = null;
        if (request instanceof javax.servlet.ServletRequest) {
            encoding = ((javax.servlet.ServletRequest) request).getCharacterEncoding();
        } else if (request instanceof jakarta.servlet.ServletRequest) {
            encoding = ((jakarta.servlet.ServletRequest) request).getCharacterEncoding();
        }
        if (encoding == null || encoding.length() == 0) {
            encoding = readProperty(context, "emxFramework.FileEncoding");
        }
        // The fallback order is the request's encoding, then emxFramework.FileEncoding, then
        // UTF-8.
        return (encoding == null || encoding.length() == 0) ? "UTF-8" : encoding;
    }

    /** The data image pages need: MCSURL, the base URL of the application. */
    public static HashMap getImageData(Context context, Object pageContext)
    {
        HashMap data = new HashMap();
        String url = "";
        Object request = null;
        if (pageContext instanceof javax.servlet.jsp.PageContext) {
            request = ((javax.servlet.jsp.PageContext) pageContext).getRequest();
        } else if (pageContext instanceof jakarta.servlet.jsp.PageContext) {
            request = ((jakarta.servlet.jsp.PageContext) pageContext).getRequest();
        }
        if (request instanceof javax.servlet.http.HttpServletRequest) {
            javax.servlet.http.HttpServletRequest r = (javax.servlet.http.HttpServletRequest) request;
            url = r.getScheme() + "://" + r.getServerName() + ":" + r.getServerPort() + r.getContextPath();
        } else if (request instanceof jakarta.servlet.http.HttpServletRequest) {
            jakarta.servlet.http.HttpServletRequest r = (jakarta.servlet.http.HttpServletRequest) request;
            url = r.getScheme() + "://" + r.getServerName() + ":" + r.getServerPort() + r.getContextPath();
        }
        data.put("MCSURL", url);
        return data;
    }

    /** True when the session's client is a mobile device (context custom data "isMobile"). */
    public static boolean isMobile(Context context)
    {
        try {
            // A missing flag or a failed read counts as not mobile.
            return "true".equalsIgnoreCase(context.getCustomData("isMobile"));
        } catch (Exception ex) {
            return false;
        }
    }

    /** True when the application runs in a cloud deployment (not on premise, see FrameworkUtil.isOnPremise). */
    public static boolean isCloud(Context context)
    {
        try {
            return !FrameworkUtil.isOnPremise(context);
        } catch (Exception ex) {
            // If the check fails, the deployment is reported as not cloud.
            return false;
        }
    }

    /** The directory custom icons are written to: emxFramework.ImageUploadPath, else a temp folder. */
    public static String commonImageUploadPath(Context context)
    {
        String path = readProperty(context, "emxFramework.ImageUploadPath");
        if (path == null || path.trim().length() == 0) {
            // When the property is unset, the path is the JVM temp directory followed by
            // common/images.
            path = System.getProperty("java.io.tmpdir") + File.separator + "common" + File.separator + "images";
        }
        path = path.trim();
        // The directory is created on every call if it is missing.
        new File(path).mkdirs();
        // The result always ends with a separator, so callers can append a file name directly.
        return path.endsWith("/") || path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** Writes a Base64 encoded image to the file. */
    public static void convertStringToImage(String encodedImage, String filePath)
    {
        // Empty input writes no file at all.
        if (encodedImage == null || encodedImage.length() == 0) {
            return;
        }
        try (OutputStream out = new FileOutputStream(filePath)) {
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet, so wrapped encoded text decodes.
            out.write(Base64.getMimeDecoder().decode(encodedImage));
        } catch (Exception ex) {
            // Failures are printed rather than thrown, so the caller is not told whether the file
            // was written.
            System.out.println("UINavigatorUtil: image " + filePath + " not written: " + ex.getMessage());
        }
    }

    // ---- access ---------------------------------------------------------------------------

    /**
     * The access a component's settings ask for: "Access Mask" (access names the user must have
     * on the object, comma separated), "Access Expression" (evaluated on the object) and "Access
     * Program" with "Access Function" (a program method given the request map, answering a
     * Boolean). No such setting grants access.
     */
    public static boolean checkAccessForSettings(Context context, BusinessObject object, Map requestMap, Map settings) throws FrameworkException
    {
        // Without settings access is granted. Otherwise the mask, the expression and the program
        // are applied in that order, and the first one that fails denies access.
        if (settings == null || settings.isEmpty()) {
            return true;
        }
        String objectId = null;
        try {
            objectId = object != null ? object.getObjectId(context) : null;
        } catch (Exception ex) {
            objectId = null;
        }
        String accessMask = (String) settings.get("Access Mask");
        // The mask and the expression are skipped when there is no object id. For example,
        // "read,modify" runs two queries, current.access[read] and current.access[modify], and
        // each must print true.
        if (accessMask != null && accessMask.trim().length() > 0 && objectId != null) {
            StringTokenizer st = new StringTokenizer(accessMask, ",");
            while (st.hasMoreTokens()) {
                String access = st.nextToken().trim();
                if (access.length() > 0 && !"true".equalsIgnoreCase(
                        MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", objectId, "current.access[" + access + "]").trim())) {
                    return false;
                }
            }
        }
        String expression = (String) settings.get("Access Expression");
        if (expression != null && expression.trim().length() > 0 && objectId != null) {
            // The expression must evaluate to true on the object; any other output denies access.
            String result = MqlUtil.mqlCommand(context, "evaluate expression $1 on bus $2", expression, objectId);
            if (!"true".equalsIgnoreCase(result.trim())) {
                return false;
            }
        }
        String program = (String) settings.get("Access Program");
        String function = (String) settings.get("Access Function");
        if (program != null && function != null && program.trim().length() > 0 && function.trim().length() > 0) {
            // The request map is copied so that adding SETTINGS and objectId leaves the caller's
            // map unchanged. An objectId already in the request is kept.
            HashMap args = requestMap == null ? new HashMap() : new HashMap(requestMap);
            args.put("SETTINGS", settings);
            if (objectId != null && !args.containsKey("objectId")) {
                args.put("objectId", objectId);
            }
            try {
                Boolean granted = (Boolean) JPO.invoke(context, program.trim(), null, function.trim(), JPO.packArgs(args), Boolean.class);
                // A null result denies access just as false does.
                if (granted == null || !granted.booleanValue()) {
                    return false;
                }
            } catch (Exception ex) {
                // A failing program call is raised as a FrameworkException rather than treated as
                // a denial.
                throw new FrameworkException(ex);
            }
        }
        return true;
    }

    public static boolean checkAccessForSettings(Context context, BusinessObject object, javax.servlet.ServletRequest request, Map settings) throws FrameworkException
    {
        // The servlet overloads convert the request to its first-value parameter map and delegate.
        return checkAccessForSettings(context, object, request == null ? null : getRequestParameterMap(request), settings);
    }

    public static boolean checkAccessForSettings(Context context, BusinessObject object, jakarta.servlet.ServletRequest request, Map settings) throws FrameworkException
    {
        return checkAccessForSettings(context, object, request == null ? null : getRequestParameterMap(request), settings);
    }
}
