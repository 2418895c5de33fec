package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * A DomainObject of type URL, attached to holder objects through the Link URL relationship.
 * Holders are passed as URLHolder and cast to DomainObject throughout.
 */
public class URL extends DomainObject {
    /**
     * Select for the Link URL of the Link Object.
     */
    public static final String SELECT_LINK_URL = getAttributeSelect(ATTRIBUTE_LINK_URL);

    /**
     * Default constructor.
     */
    public URL() {
        super();
    }

    /**
     * Constructs a new URL object.
     * 
     * @param strId
     *            a String object
     * @throws Exception
     *             if the operation fails
     */
    public URL(String strId) throws Exception {
        super(strId);
    }

    /**
     * Constructs a new URL object.
     * 
     * @param url
     *            The Business Object representing a URL.
     */
    public URL(BusinessObject url) {
        super(url);
    }

    /**
     * Clears the data in this object.
     * 
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
    public void clear() throws FrameworkException {
        super.clear();
    }

    /**
     * Adds URLs to an object.
     * 
     * @param context
     *            the eMatrix Context object
     * @param urlIds
     *            a String array of ids of the URLs to connect
     * @param urlHolder
     *            the object to which the URLs are connected
     * @throws FrameworkException
     *             if the operation fails
     */
    public static void addURLs(Context context, String[] urlIds, URLHolder urlHolder) throws FrameworkException {
        boolean connect = true;
        // The holder is cast to DomainObject, so it must be one.
        DomainRelationship.connect(context, (DomainObject) urlHolder, DomainConstants.RELATIONSHIP_LINK_URL, connect, urlIds, connect);
    }

    /**
     * Copies URLs from one object to another.
     * 
     * @param context
     *            the eMatrix Context object
     * @param urlIds
     *            a String array of identification strings representing the URLs.
     * @param urlHolder
     *            the target of the URLs.
     * @exception Exception
     *                if the operation fails
     */
    public static void copyURLs(Context context, String[] urlIds, URLHolder urlHolder) throws FrameworkException, Exception {
        DebugUtil.debug("URL.copyURLs() Enter");
        for (int i = 0; i < urlIds.length; i++) {
            // Values are read from the source URL before create, because create repoints this
            // instance to the new object. The attribute and description below are then written to
            // the copy, not the source.
            URL url = new URL(urlIds[i]);
            SelectList selects = new SelectList(4);
            selects.add(SELECT_NAME);
            selects.add(SELECT_DESCRIPTION);
            selects.add(SELECT_POLICY);
            selects.add("attribute[" + ATTRIBUTE_LINK_URL + "]");
            Map urlMap = url.getInfo(context, selects);
            String name = (String) urlMap.get(SELECT_NAME);
            String policy = (String) urlMap.get(SELECT_POLICY);
            // An empty source name makes create generate one.
            url.create(context, name, policy, urlHolder);
            // This key must match the select added above.
            url.setAttributeValue(context, ATTRIBUTE_LINK_URL, (String) urlMap.get("attribute[" + ATTRIBUTE_LINK_URL + "]"));
            url.setDescription(context, (String) urlMap.get(SELECT_DESCRIPTION));
        }

        DebugUtil.debug("URL.copyURLs() Exit");
    }

    /**
     * Creates the New URL object and connects it to the URLHolder.
     * 
     * @param context
     *            the eMatrix Context object
     * @param name
     *            the name of the URL.
     * @param policy
     *            The policy that the URL will be created with.
     * @param holder
     *            The Model/Plant Object to connect the URL to.
     * @throws FrameworkException
     *             if the operation fails
     */
    public void create(Context context, String name, String policy, URLHolder holder) throws FrameworkException {

        // The holder must be a DomainObject, or this cast throws.
        DomainObject dObj = (DomainObject) holder;

        try {
            String vault = getDefaultVault(context, dObj);
            String uniqueName = getUniqueName("");
            if (name == null || name.equals("")) {
                // Example: a unique name ending in "k3f9z" gives "URL-k3f9z". The unique name
                // needs at least five characters.
                name = "URL-" + uniqueName.substring(uniqueName.length() - 5);
            }

            // The unique name is used as the revision, so URLs with the same name stay distinct.
            super.create(context, DomainConstants.TYPE_URL, name, uniqueName, policy, vault);

            // The pop in finally restores the caller's context even when connect fails. Any
            // failure is wrapped in FrameworkException.
            ContextUtil.pushContext(context);
            try {
                // After create, getObjectId returns the new URL's id.
                String[] urlId = new String[] { getObjectId() };
                // connect the url to the holder
                DomainRelationship.connect(context, dObj, RELATIONSHIP_LINK_URL, true, urlId, true);
            } finally {
                ContextUtil.popContext(context);
            }
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * The context is not used; the result is always POLICY_URL.
     */
    public static String getDefaultPolicy(Context context) {
        return POLICY_URL;
    }

    /**
     * Gets the relationship used to connect URL to its parent object(s).
     * 
     * @return a String that represents the relationship.
     * @throws FrameworkException
     *             if the operation fails
     */
    protected static String getParentRel() throws FrameworkException {
        return RELATIONSHIP_LINK_URL;
    }

    /**
     * Returns all URLs for a Plant or a Model.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param holder
     *            the Holder of the URLs.
     * @param objectSelects
     *            a String List of objects to select on the URLs
     * @param objectWhere
     *            the where expression string.
     * @return a MapList object having the list of all the related objects to
     *         this URL.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getURLs(Context context, URLHolder holder, StringList objectSelects, String objectWhere) throws FrameworkException {
        return getURLs(context, holder, objectSelects, null, objectWhere, null);
    }

    /**
     * Returns all URLs for a Plant or a Model.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param holder
     *            the Holder of the URLs.
     * @param objectSelects
     *            a String List of objects to select on the URLs
     * @param relationshipSelects
     *            a String List of relationship selects for the related objects.
     * @param objectWhere
     *            the where expression string.
     * @param relationshipWhere
     *            the relationship where expression string.
     * @return a MapList object having the list of all the related objects to
     *         this URL.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getURLs(Context context, URLHolder holder, StringList objectSelects, StringList relationshipSelects, String objectWhere, String relationshipWhere) throws FrameworkException {
        // Only objects on the to end of Link URL connections from the holder are returned, one
        // level deep.
        boolean getTo = false;
        boolean getFrom = true;
        short recurseToLevel = 1;
        DomainObject dObj = (DomainObject) holder;
        // The wildcard type pattern returns every object type on this relationship, not only URLs.
        MapList urlsMapList = dObj.getRelatedObjects(context, RELATIONSHIP_LINK_URL, DomainConstants.QUERY_WILDCARD, getTo, getFrom, recurseToLevel, objectSelects, relationshipSelects, objectWhere, relationshipWhere, null, null, null);
        return urlsMapList;
    }

    /**
     * Removes URLs from an object.
     * 
     * @param context
     *            the eMatrix Context object.
     * @param relIds
     *            an array of relationship ids of the URLs to be disconnected.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static void removeURLs(Context context, String[] relIds) throws FrameworkException {
        try {
            // Disconnects are all-or-nothing: any failure aborts the transaction. A null array
            // fails in Arrays.asList and is wrapped the same way; an empty one commits with no
            // changes.
            ContextUtil.startTransaction(context, true);
            List relIdsList = Arrays.asList(relIds);
            for (Iterator iterator = relIdsList.iterator(); iterator.hasNext();) {
                String relId = (String) iterator.next();
                DomainRelationship.disconnect(context, relId);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception exe) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(exe);
        }
    }

    /**
     * Removes URLs from an object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relIds
     *            a String array of relationship ids of the URLs to remove
     * @param deleteBO
     *            a boolean flag set to true if the objects are to be deleted
     *            from the database
     * @throws FrameworkException
     *             if the operation fails
     */
    public static void removeURLs(Context context, String[] relIds, boolean deleteBO) throws FrameworkException {
        if (deleteBO) {
            ContextUtil.startTransaction(context, true);
            try {
                String objectId = "to.id";
                StringList objectSelects = new StringList(2);
                objectSelects.add(objectId);
                objectSelects.add("id");
                // First separate the relids into two list of relids--one for
                // which only rel will be disconnected and
                // other for which objects will be deleted.
                MapList mlISRelationshipInfo = DomainRelationship.getInfo(context, relIds, objectSelects);
                Iterator iISRelationshipItr = mlISRelationshipInfo.iterator();
                ArrayList deleteObjList = new ArrayList();
                ArrayList disconnectRelList = new ArrayList();
                // Connections are counted under the pushed context. The pop in finally restores
                // the caller's context before any disconnect or delete runs.
                ContextUtil.pushContext(context);
                try {
                    while (iISRelationshipItr.hasNext()) {
                        Map mapISRelId = (Map) iISRelationshipItr.next();
                        String toObjId = (String) mapISRelId.get(objectId);
                        String relId = (String) mapISRelId.get("id");
                        String outputStr = "";
                        String args[] = new String[2];
                        args[0] = toObjId;
                        args[1] = "2";
                        // Limit 2 is enough to tell a single connection on the URL's to side from
                        // several. The terse dump prints one connection per line, so a second line
                        // means another object also links this URL.
                        outputStr = MqlUtil.mqlCommand(context, "expand bus $1 terse to limit $2 dump", args);
                        // a single connection means the URL is used only here, so the object itself is deleted
                        if (outputStr.indexOf("\n") == -1 && !outputStr.equals("")) {
                            DebugUtil.debug("Deleting businessobject ", toObjId);
                            deleteObjList.add(toObjId);
                        } else {
                            DebugUtil.debug("Deleting connection ", relId);
                            disconnectRelList.add(relId);
                        }
                    }
                } catch (Exception ex) {
                    throw ex;
                } finally {
                    ContextUtil.popContext(context);
                }

                if (disconnectRelList.size() > 0) {
                    Iterator itr = disconnectRelList.iterator();
                    while (itr.hasNext()) {
                        DomainRelationship.disconnect(context, (String) itr.next());
                    }
                }

                // Deleting the object also drops its only connection, so its relationship id was
                // never put on the disconnect list. One DomainObject is reused by resetting its id
                // for each object.
                if (deleteObjList.size() > 0) {
                    DomainObject dObj = DomainObject.newInstance(context);
                    Iterator itr = deleteObjList.iterator();
                    while (itr.hasNext()) {
                        dObj.setId((String) itr.next());
                        dObj.remove(context);
                    }
                }

                // Disconnects and deletes share one transaction, so any failure aborts all of them
                // and is rethrown wrapped.
                ContextUtil.commitTransaction(context);
            } catch (Exception exe) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(exe);
            }
        } else {
            // Without deleteBO the connections are only removed, and no transaction is started
            // here.
            DomainRelationship.disconnect(context, relIds);
        }
    }

    public void updateBookmarkLinkUrl(Context context, String bookmarkId, String linkUrl) throws MatrixException {
        try {
            // Checked only when assertions are enabled.
            assert ProgramCentralUtil.isNotNullString(bookmarkId);
            if (ProgramCentralUtil.isNotNullString(linkUrl)) {
                // Only exact upper-case tags are removed, and only an upper-case "<A" anchor is
                // extracted below.
                linkUrl = linkUrl.replaceAll("<P>", "").replaceAll("</P>", "");
                // linkUrl may contain an anchor element whose text is the
                // actual link, e.g. <A href="...">...Product Name</A>
                int posAnchor = linkUrl.indexOf("<A");
                if (posAnchor != -1) {
                    // Example: <A href="x">Product</A> gives "Product". If no '>' follows, indexOf
                    // returns -1 and the whole remainder is kept.
                    linkUrl = linkUrl.substring(posAnchor + 1);
                    int posStartTag = linkUrl.indexOf(">");
                    // takes the text right after the opening tag
                    linkUrl = linkUrl.substring(posStartTag + 1);
                    int posEndTag = linkUrl.indexOf("<");
                    if (posEndTag != -1) {
                        linkUrl = linkUrl.substring(0, posEndTag);
                    }
                }
            }
            DomainObject urlObj = DomainObject.newInstance(context);
            urlObj.setId(bookmarkId);
            // An empty result, e.g. an anchor with no text, leaves the attribute unchanged.
            if (ProgramCentralUtil.isNotNullString(linkUrl)) {
                urlObj.setAttributeValue(context, ProgramCentralConstants.ATTRIBUTE_LINK_URL, linkUrl);
            }
        } catch (Exception e) {
            throw new MatrixException(e);
        }
    }

    /**
     * gets the Anchor Element for an Href
     * 
     * @param bookmarkHref a String
     * @return a String
     * @throws MatrixException if the operation fails
     */
    public static String getBookmarkAnchor(String bookmarkHref) throws MatrixException {

        // Only the opening tag is built; the caller adds the link text and the closing </a>.
        StringBuffer resBuff = new StringBuffer();
        resBuff.append("<a href=\"javascript:showNonModalDialog('" + encodeForJavaScriptString(bookmarkHref));
        resBuff.append("', '', '', '','','')\">");
        return resBuff.toString();
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string that
     * is itself placed in a double-quoted HTML attribute.
     * 
     * @param value a String
     * @return a String
     */
    private static String encodeForJavaScriptString(String value) {
        // Null is returned unchanged, and the caller's concatenation then appends the text "null".
        if (value == null) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * This method is used to extract the HREF from  string
     * 
     * @param strBookmarkUrlHref a String
     * @return a String
     */
    public static String parseBookMarkHref(String strBookmarkUrlHref) {
        String strHref = "";
        if (ProgramCentralUtil.isNotNullString(strBookmarkUrlHref)) {
            // e.g. <a href="javascript:showNonModalDialog('...')">
            if (strBookmarkUrlHref.contains("href=")) {
                // Example: <a href="javascript:f('id')"> splits into <a href and
                // "javascript:f('id')">. The value is the whole text after "href=", so an equals
                // sign inside the address does not cut it.
                StringList tokens = FrameworkUtil.split(strBookmarkUrlHref, "=");
                int size = null != tokens ? tokens.size() : 0;
                String strHrefTokenValue;
                int iHrefTokenIndex = 0;
                for (int i = 0; i < size; i++) {
                    strHrefTokenValue = (String) tokens.get(i);
                    if (strHrefTokenValue.contains("href")) {
                        iHrefTokenIndex = ++i; // next token
                        break;
                    }
                }

                if (iHrefTokenIndex < size) {
                    strHrefTokenValue = strBookmarkUrlHref.substring(strBookmarkUrlHref.indexOf("href=") + 5);
                    strHref = strHrefTokenValue;
                    int iEndIndex = strHrefTokenValue.indexOf(">");
                    if (iEndIndex > 1) {
                        // strip the surrounding quotes and the closing '>'
                        strHref = strHrefTokenValue.substring(1, iEndIndex - 1);
                    }
                }
            }
            else {
                // Input without "href=" is taken as the href itself. Null or empty input gives "".
                strHref = strBookmarkUrlHref;
            }

        }
        return strHref;
    }

    public void connectBookmark(Context context, String bookmarkurlId, String parentId, String linkName) throws MatrixException {
        try {
            boolean checkFrom = true;
            String[] objectId = new String[1];

            DomainObject parent = DomainObject.newInstance(context, parentId);
            // The parent's physical id becomes the bookmark's revision and linkName its name, so
            // the name and revision pair ties the bookmark to this parent.
            String revisionId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { parentId, "physicalid", "|" });

            // The rename runs under the caller's context; only the connect below runs under the
            // pushed one.
            MqlUtil.mqlCommand(context, "modify bus $1 name $2 revision $3", new String[] { bookmarkurlId, linkName, revisionId });

            // Create a connection between the Bookmark URL Object and
            // LinkedDocument Object
            ContextUtil.pushContext(context);
            try {
                objectId[0] = bookmarkurlId;
                DomainRelationship.connect(context, parent, DomainConstants.RELATIONSHIP_LINK_URL, checkFrom, objectId, true);
            } finally {
                ContextUtil.popContext(context);
            }
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }

}
