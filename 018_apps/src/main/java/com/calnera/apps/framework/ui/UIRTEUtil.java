/*
 * Converts text between HTML-escaped form and a limited rich-text form. In that form only a fixed
 * set of formatting tags (br, p, b, i, strong, em, u, s, strike, sup, sub) and the
 * non-breaking-space entities survive. It also reads and writes object attributes that may have a
 * companion "_RTE" attribute. initRTETagData builds every shared static table once from the tag
 * list, and each public text method calls it before reading those tables. htmlEncode escapes &, <,
 * > and /, and then, if the input held supported markup, restores the escaped supported tags
 * through decodeRTESupportedTags. isRTEEnabled decides, with a cache per type and attribute,
 * whether getAttributeDate and setAttributeValue use the "_RTE" attribute.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.owasp.esapi.ESAPI;

public final class UIRTEUtil
{
    /**
     * initRTETagData splits this comma list in order. br is treated as one tag with three
     * spellings, and every other name as an opening and closing pair. Adding a name here therefore
     * extends the encoded map, the detection pattern and the strip list in one step.
     */
    private static final String RTE_SUPPORTED_TAGS       = "br,p,b,i,strong,em,u,s,strike,sup,sub";

    /**
     * ESAPI HTML encodings of <, >, / and &. They are computed once under the lock in
     * initRTETagData and reused by the encode and decode methods and by the encoded-tag map.
     */
    private static String                ENCODED_LESS_THAN_CHAR    = null;
    private static String                ENCODED_GREATER_THAN_CHAR = null;
    private static String                ENCODED_SLASH_CHAR        = null;
    private static String                ENCODED_AMP_CHAR          = null;
    /**
     * Literal tag strings that getNonRTEString compiles one by one: the opening and closing tag,
     * plus the slash form for br. They are filled during the single initialization pass, because
     * later passes are skipped once RTE_ENCODED_MAP is set.
     */
    private static StringList            RTE_SUPPORTED_TAG_REG_EXPS  = new StringList();
    /**
     * Maps each encoded tag or entity to its raw form. It is assigned last in initRTETagData and
     * wrapped as unmodifiable, so a non-null value means the pattern and the strip list are
     * already built.
     */
    private static Map                   RTE_ENCODED_MAP             = null;
    /**
     * One alternation regex used by containsRTETags. For the default tag list it reads
     * (&nbsp;)|(&#160;)|(<br>)|(<br/>)|(<br />)|(<p>.*</p>)|... and continues for each remaining
     * tag.
     */
    private static String                regPatternForRTE            = null;

    public static String RTE_ENABLED_ATTRIBUTES = "ENOVIA_RTE_ENABLED_ATTRIBUTES";

    /**
     * Initializes RTE_ENCODED_MAP if it is null and returns it
     *
     * @param context ,the eMatrix Context object
     * @return Map
     * @throws FrameworkException if the operation fails
     */
    public static Map getRTE_ENCODED_MAP( matrix.db.Context context) throws FrameworkException {
        // This null check runs outside the lock. initRTETagData repeats it under synchronization,
        // so concurrent first calls build the map only once.
        if (RTE_ENCODED_MAP == null) {
            setRTE_ENCODED_MAP(context);
        }
        return RTE_ENCODED_MAP;
    }

    /**
     * Initializes RTE_ENCODED_MAP
     *
     * @param context ,the eMatrix Context object
     * @return void
     * @throws FrameworkException if the operation fails
     */
    private static void setRTE_ENCODED_MAP( matrix.db.Context context) throws FrameworkException {
        initRTETagData(context);
    }

    /**
     * Initializes regPatternForRTE if it is null and returns it
     *
     * @param context ,the eMatrix Context object
     * @return String
     * @throws FrameworkException if the operation fails
     */
    public static String getRegPatternForRTE( matrix.db.Context context) throws FrameworkException {
        // Tests RTE_ENCODED_MAP rather than the pattern itself. Both are assigned in the same
        // initRTETagData pass, with the map last, so a non-null map implies the pattern is set.
        if (RTE_ENCODED_MAP == null){
            setRegPatternForRTE(context);
        }
        return regPatternForRTE;
    }

    /**
     * Initializes regPatternForRTE
     *
     * @param context ,the eMatrix Context object
     * @return void
     * @throws FrameworkException if the operation fails
     */
    private static void setRegPatternForRTE( matrix.db.Context context) throws FrameworkException {
        initRTETagData(context);
    }

    /* Note that instantiation is not allowed.
     * This class has only a private constructor.
     */
    private UIRTEUtil() {
    }

    /**
     * Checks whether the given string contains RTE supported tags
     *
     * @param context ,eMatrix <code>Context</code> object
     * @param str ,String
     * @return boolean
     * @throws FrameworkException if the operation fails
     */
    public static boolean containsRTETags( matrix.db.Context context, String str) throws FrameworkException {
        // Must come first, because the pattern exists only after initialization. A paired tag
        // counts only when its closing tag follows it, so "<b>x" alone gives false. A lone <br> or
        // &nbsp; gives true.
        initRTETagData(context);
        MxPattern pattern =MxPattern.compile(regPatternForRTE, 66);
        MxMatcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Returns a string by removing RTE Supported tags
     *
     * @param context ,the eMatrix Context object
     * @param str ,String
     * @return String
     * @throws FrameworkException if the operation fails
     */
    public static String getNonRTEString( matrix.db.Context context, String str) throws FrameworkException {
        // Each literal tag is searched for in the original str, and every match is removed from
        // temp with String.replace, which drops all occurrences. For example, "<b>Hi</b><br/>"
        // becomes "Hi". The spelling <br /> is not in the strip list, so it is left in place.
        initRTETagData(context);
        String temp = str;
        for (int count = 0 ; count < RTE_SUPPORTED_TAG_REG_EXPS.size(); count++){
            MxPattern pattern =MxPattern.compile((String) RTE_SUPPORTED_TAG_REG_EXPS.get(count), 66);
            MxMatcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                String needToReplace = matcher.group();
                temp = temp.replace(needToReplace, "");
            }
        }
        return temp;
    }

    private static final synchronized void initRTETagData(Context context) throws FrameworkException {
        // The encodings are computed before the map block because the encoded tag keys are built
        // from them.
        if (ENCODED_LESS_THAN_CHAR == null) {
            ENCODED_LESS_THAN_CHAR = ESAPI.encoder().encodeForHTML("<");
            ENCODED_GREATER_THAN_CHAR = ESAPI.encoder().encodeForHTML(">");
            ENCODED_SLASH_CHAR = ESAPI.encoder().encodeForHTML("/");
            ENCODED_AMP_CHAR = ESAPI.encoder().encodeForHTML("&");
        }
        if (RTE_ENCODED_MAP == null) {
            String startTag = null;
            String endTag = null;
            StringBuffer regPattern = new StringBuffer(256);
            StringList rteSupportedTagList = FrameworkUtil.split(RTE_SUPPORTED_TAGS, ",");
            Map rteEncodedMap = new HashMap();

            // Both non-breaking-space entities count as rich text, so text holding only &nbsp;
            // still matches in containsRTETags.
            regPattern.append("(&nbsp;)|(&#160;)");

            for (int count = 0; count < rteSupportedTagList.size(); count++) {
                // Opens the group that updateRegExPattern closes for this tag.
                regPattern.append("|(");
                String tempName = (String)rteSupportedTagList.get(count);

                // br has no closing tag, so each of its three spellings, <br/>, <br> and <br />,
                // gets its own encoded key.
                if ("br".equals(tempName)) {
                    startTag  = "<" + tempName + "/>";
                    endTag = "<" + tempName + ">";
                    String extraEndTag = "<" + tempName + " />";
                    String encodedStartTag = (ENCODED_LESS_THAN_CHAR + tempName + ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR);
                    String encodedEndTag = ENCODED_LESS_THAN_CHAR + tempName + ENCODED_GREATER_THAN_CHAR;
                    String encodedExtraEndTag = ENCODED_LESS_THAN_CHAR + tempName + " " + ENCODED_SLASH_CHAR + ENCODED_GREATER_THAN_CHAR;
                    rteEncodedMap.put(encodedStartTag, startTag);
                    rteEncodedMap.put(encodedEndTag, endTag);
                    rteEncodedMap.put(encodedExtraEndTag, extraEndTag);
                } else {
                    // Paired tags get one key for the encoded opening tag and one for the encoded
                    // closing tag. The closing tag's slash is encoded too, matching the output of
                    // htmlEncode.
                    startTag = "<" + tempName + ">";
                    endTag = "</" + tempName + ">";
                    String encodedStartTag = getEncodedStartTagPattern(tempName);
                    String encodedEndTag = getEncodedEndTagPattern(tempName);
                    rteEncodedMap.put(encodedStartTag, startTag);
                    rteEncodedMap.put(encodedEndTag, endTag);
                }
                // The strip list holds raw tags only, so getNonRTEString never removes the nbsp
                // entities.
                RTE_SUPPORTED_TAG_REG_EXPS.addElement("<" + tempName + ">");
                RTE_SUPPORTED_TAG_REG_EXPS.addElement("</" + tempName + ">");
                if ("br".equals(tempName)) {
                    RTE_SUPPORTED_TAG_REG_EXPS.addElement("<" + tempName + "/>");
                }
                updateRegExPattern(context, regPattern, tempName);
            }

            // The first two keys cover an entity whose &, # and ; were all ESAPI-encoded. The last
            // two cover htmlEncode output, where only the ampersand was replaced.
            rteEncodedMap.put("&amp;nbsp&#x3b;", "&nbsp;");
            rteEncodedMap.put("&amp;&#x23;160&#x3b;", "&#160;");
            rteEncodedMap.put(ENCODED_AMP_CHAR + "nbsp;", "&nbsp;");
            rteEncodedMap.put(ENCODED_AMP_CHAR + "#160;", "&#160;");
            // The pattern is stored before the map because the map assignment is what marks
            // initialization as finished.
            regPatternForRTE = regPattern.toString();
            RTE_ENCODED_MAP = Collections.unmodifiableMap(rteEncodedMap);
        }
    }

    private static void updateRegExPattern(Context context, StringBuffer regPattern, String tempName) throws FrameworkException {
        if ("br".equalsIgnoreCase(tempName)){
            // Completes the group as (<br>)|(<br/>)|(<br />), so any one br spelling is enough for
            // a match.
            regPattern.append("<").append(tempName).append(">)|(").append("<").append(tempName).append("/>)|(").append("<").append(tempName).append(" />)");
        } else {
            // For b this gives (<b>.*</b>). The greedy .* lets one match span from the first
            // opening tag to the last closing tag.
            regPattern.append("<").append(tempName).append(">").append(".*").append("</").append(tempName).append(">)");
        }
    }

    private static String getEncodedStartTagPattern(String rteTagName) {
        return (ENCODED_LESS_THAN_CHAR + rteTagName + ENCODED_GREATER_THAN_CHAR);
    }

    private static String getEncodedEndTagPattern(String rteTagName) {
        return (ENCODED_LESS_THAN_CHAR + ENCODED_SLASH_CHAR + rteTagName + ENCODED_GREATER_THAN_CHAR);
    }

    /**
     * Decode the RTE supported tags in the given encoded string
     *
     * @param context a context object
     * @param desc the encoded string
     * @return String
     * @throws FrameworkException if the operation fails
     */
    public static String decodeRTESupportedTags( matrix.db.Context context, String desc) throws FrameworkException {
        // Keys are applied one after another in HashMap iteration order, and each is replaced
        // case-insensitively throughout the whole string.
        initRTETagData(context);
        String encodedString = desc;
        for (Iterator iterator = RTE_ENCODED_MAP.keySet().iterator(); iterator.hasNext();) {
            String encodedKey = (String) iterator.next();
            String rteSupportedKey = (String) RTE_ENCODED_MAP.get(encodedKey);
            encodedString = FrameworkUtil.findAndReplaceWithIgnoreCase(encodedString, encodedKey, rteSupportedKey);
        }

        return encodedString;
    }

    /**
     * Checks whether RTE is enabled for the give attribute
     *
     * @param context a context object
     * @param typeName name of the type
     * @param attributeName name of the attribute
     * @return boolean
     * @throws Exception if the operation fails
     */
    public static boolean isRTEEnabled(Context context, String typeName, String attributeName) throws Exception
    {
        // The cache key is type and attribute joined by an underscore, using the name as passed.
        // So "Comment" and "Comment_RTE" are cached separately even though both query the same
        // selectable.
        String result = (String) CacheUtil.getCacheString(context, typeName + "_" +attributeName);
        if(result == null)
        {
            String command       = "print type $1 select $2 dump";
            String selectable     ="attribute[" +attributeName  + "]";
            // The _RTE suffix is added unless it is already present, so the query always asks the
            // type about the companion attribute.
            if(!attributeName.endsWith("_RTE")){
                selectable     = "attribute[" + attributeName + "_RTE]";
            }
            try {
                result = MqlUtil.mqlCommand(context, command, true, new String[] {typeName, selectable});
                CacheUtil.setCacheObject(context, typeName +"_"+ attributeName,result);
            } catch (Exception e) {
                return false;
            }
        }
        // Only a cached or printed value of TRUE, in any letter case, enables RTE. Empty output or
        // any other text gives false.
        return "TRUE".equalsIgnoreCase(result);
    }

    /**
     * Get AttributeValue
     *
     * @param objectID, attributeName
     * @param context a context object
     * @return Map
     * @throws FrameworkException if the operation fails
     */
    public static Map getAttributeDate( matrix.db.Context context, String objectId, String attributeName) throws FrameworkException{
        try {
            Map objMap = new HashMap();
            DomainObject dObject = DomainObject.newInstance(context, objectId);

            // Type, plain value and _RTE value are fetched in one getInfo call. The type is needed
            // by isRTEEnabled, so choosing between the two values happens after this read.
            StringList oList = new StringList(3);
            oList.addElement("type");
            String attrDescSelect = "attribute["+ attributeName+ "]";
            // description is a basic property rather than an attribute, so it is selected by its
            // own name.
            if("description".equals(attributeName)) {
                attrDescSelect = "description";
            }
            oList.addElement(attrDescSelect);
            String attrDescRTESelect = "attribute["+ attributeName+ "_RTE]";
            oList.addElement(attrDescRTESelect);
            Map infoMap = dObject.getInfo(context, (StringList) oList);
            boolean isDescRTEEnabled = isRTEEnabled(context, (String) infoMap.get("type"), attributeName);
            String description = "";
            if(isDescRTEEnabled) {
                description = (String) infoMap.get(attrDescRTESelect);
            } else {
                description = (String) infoMap.get(attrDescSelect);
            }
            objMap.put("attributeValue", description);
            // The Boolean flag is returned alongside the value so callers know which of the two
            // values they received.
            objMap.put("isRTEEnabled", isDescRTEEnabled);

            return objMap;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Set AttributeValue
     *
     * @param objectID, attributeName, attributeValue
     * @param context a context object
     * @return void
     * @throws FrameworkException if the operation fails
     */
    public static void setAttributeValue( matrix.db.Context context, String objectId, String attributeName, String attributeValue) throws FrameworkException{
        try {
            DomainObject dObject = DomainObject.newInstance(context, objectId);
            String type = (String) dObject.getInfo(context, "type");
            boolean isDescRTEEnabled = isRTEEnabled(context, type, attributeName);
            // Mirrors getAttributeDate. With RTE enabled, the value goes to the _RTE attribute,
            // and description then goes to description_RTE. Otherwise description is written
            // through setDescription and any other name through its own attribute.
            if(isDescRTEEnabled){
                dObject.setAttributeValue(context, attributeName +"_RTE", attributeValue);
            } else {
                if("description".equals(attributeName)) {
                    dObject.setDescription(context, attributeValue);
                } else {
                    dObject.setAttributeValue(context, attributeName, attributeValue);
                }
            }
            return;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /*
     *This method replaces all the Special HTML characters to their encoded equivalent,
     * keeping the RTE supported tags
     */
    public static String htmlEncode( matrix.db.Context context, String strIn) throws FrameworkException {
        try {
            // Null or empty input is returned unchanged, before any initialization.
            if(UIUtil.isNullOrEmpty(strIn)) {
                return strIn;
            }
            String strOut = null;
            initRTETagData(context);
            // & is replaced first so the ampersands inside the later encodings are not escaped
            // again. / is encoded so that closing tags match the encoded end-tag keys.
            strOut = strIn.replaceAll("&", ENCODED_AMP_CHAR)
            .replaceAll("<", ENCODED_LESS_THAN_CHAR)
            .replaceAll(">", ENCODED_GREATER_THAN_CHAR)
            .replaceAll("/", ENCODED_SLASH_CHAR); //for the closing tags
            // This check runs on the unescaped input. For "<b>x</b><script>", the b tags are
            // restored while the script tag stays escaped. For a lone "<i>" with no closing tag,
            // nothing is restored because containsRTETags returns false.
            if(containsRTETags(context, strIn)) {
                strOut = decodeRTESupportedTags(context, strOut);
            }
            return strOut;
        } catch (Exception exec) {
            throw new FrameworkException(exec);
        }
    }

    /*
     *This method decodes all the HTML characters encoded by htmlEncode
     */
    public static String htmlDecode(matrix.db.Context context, String strIn) throws FrameworkException {
        try {
            if(UIUtil.isNullOrEmpty(strIn)) {
                return strIn;
            }
            String strOut = null;
            initRTETagData(context);
            // replaceAll treats the encoded strings as regular expressions, and the ampersand is
            // undone first. Any exception returns the input unchanged instead of throwing.
            strOut = strIn.replaceAll(ENCODED_AMP_CHAR, "&")
            .replaceAll(ENCODED_LESS_THAN_CHAR,"<")
            .replaceAll(ENCODED_GREATER_THAN_CHAR,">")
            .replaceAll(ENCODED_SLASH_CHAR,"/"); //for the closing tags
            return strOut;
        } catch (Exception exec) {
            return strIn;
        }
    }

}
