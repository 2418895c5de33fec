/*
 * Stores a discussion message and links it into a thread structure hanging off some parent object.
 * A message posted on another message becomes a reply through the Reply relationship. On any other
 * object it is connected through the Message relationship to a Thread object under that parent,
 * which getThread finds or creates. create then raises the Count attribute of whichever object it
 * connected to, and deleteReply lowers it again. getMessages and list read back through the same
 * thread lookup and return an empty MapList when the parent has no thread yet. Attachment checks,
 * subscription events and upward navigation to the root thread or the owning project complete the
 * class.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class Message extends DomainObject implements Subscribable, MessageHolder, DocumentHolder {
    private static final long serialVersionUID = 1L;

    /**
     * Select for the Count attribute, which create reads on the reply target or thread before
     * writing the incremented value back.
     */
    public static final String SELECT_MESSAGE_COUNT = DomainObject.getAttributeSelect(ATTRIBUTE_COUNT);

    public static final String SELECT_MESSAGE_RELATIONSHIP_ID = "to[" + RELATIONSHIP_MESSAGE + "].id";
    public static final String SELECT_MESSAGE_SUBJECT = DomainObject.getAttributeSelect(ATTRIBUTE_SUBJECT);
    /**
     * Followed from a non-message parent to find its thread id; getThread and list treat a null or
     * empty result as meaning no thread exists yet.
     */
    protected static final String SELECT_THREAD_ID = "from[" + RELATIONSHIP_THREAD + "]." + "to.id";

    // Event related strings
    public static final String EVENT_NEW_REPLY = "New Reply";

    public static final String STRING_PRIVATE = "Private";

    public static final String STRING_PUBLIC = "Public";

    /**
     * Resolved once at class load from the schema property and chosen by create when visibility is
     * "Private".
     */
    public static final String POLICY_PRIVATE_MESSAGE = PropertyUtil.getSchemaProperty("policy_PrivateMessage");

    public Message() {
        super();
    }

    public Message(BusinessObject busObject) throws Exception {
        super(busObject);
    }

    public Message(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * @return relationship type for attahment.
     */
    @Override
    public String getDocumentRelationshipType() {
        // isDocumentExists searches this same relationship, so attachments must be connected with
        // it to be found.
        return RELATIONSHIP_MESSAGE_ATTACHMENTS;
    }

    /**
     * Hook used to create a Message.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param subject subject of the message
     * @param text body text of the message
     * @param parent the object that should become the parent of this message
     * @exception Exception if the operation fails
     */
    public void create(Context context, String subject, String text, MessageHolder parent) throws FrameworkException {
        // Defaults visibility to "Public". The cast means parent must also be a DomainObject, or a
        // ClassCastException is thrown before any transaction starts.
        create(context, subject, text, "Public", (DomainObject) parent);
    }

    /**
     * Hook used to create a Message.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param subject subject of the message
     * @param text body text of the message
     * @param parent the object that should become the parent of this message
     * @exception Exception if the operation fails
     */
    public void create(Context context,
                       String subject,
                       String text,
                       DomainObject parent) throws FrameworkException {

        create(context, subject, text, "Public", parent);
    }

    /**
     * Hook used to create a Message.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param subject subject of the message
     * @param text body text of the message
     * @param visibility public/ private
     * @param parent the object that should become the parent of this message
     * @exception Exception if the operation fails
     */
    public void create(Context context,
                       String subject,
                       String text,
                       String visibility,
                       DomainObject parent) throws FrameworkException {

        // Everything from thread lookup to the state change runs in one transaction; any exception
        // aborts it and is rethrown wrapped, so no half-linked message or thread is left.
        try {
            ContextUtil.startTransaction(context, true);
            String relationshipType = null;
            // When replying to this very instance, parent is rewrapped in its own DomainObject,
            // because createObject below turns this instance into the new message and parent must
            // keep naming the original.
            if (this == parent) {
                parent = new DomainObject(this);
            }
            String parentType = parent.getInfo(context, DomainConstants.SELECT_TYPE);
            // A Message parent takes the new object as a direct reply. Any other type gets it
            // through the Message relationship on its thread, created here if missing, and the
            // thread then becomes the object whose count is raised.
            if (parentType.equals(DomainConstants.TYPE_MESSAGE)) {
                relationshipType = DomainConstants.RELATIONSHIP_REPLY;
            } else {
                relationshipType = DomainConstants.RELATIONSHIP_MESSAGE;
                // Get or create a thread object
                DomainObject thread = getThread(context, parent, true);
                parent = thread;
            }

            String strPolicyName = null;

            // The match is exact and case-sensitive: "public" or any other text throws, which
            // aborts the transaction through the catch below.
            if (visibility.equals("Public")) {
                strPolicyName = POLICY_MESSAGE;
            } else if (visibility.equals("Private")) {
                strPolicyName = POLICY_PRIVATE_MESSAGE;
            } else {
                throw new Exception("No Visibility Parameter");
            }

            // The name is made unique from the "MSG-" prefix, the revision is empty and the vault
            // is taken from the parent, which by now may be the thread.
            createObject(context,
                    DomainConstants.TYPE_MESSAGE,
                    getUniqueName("MSG-"),
                    "",
                    strPolicyName,
                    getDefaultVault(context, parent));
            setAttributeValue(context, ATTRIBUTE_SUBJECT, subject);
            setDescription(context, text);
            connect(context, relationshipType, parent, true);

            // The count is read after the connect and must parse as an integer: "4" is stored as
            // "5", while an empty or non-numeric value throws and aborts the whole creation.
            String counter = parent.getInfo(context, SELECT_MESSAGE_COUNT);
            int count = Integer.parseInt(counter);
            parent.setAttributeValue(context, DomainConstants.ATTRIBUTE_COUNT, Integer.toString(count + 1));

            setState(context, DomainConstants.STATE_MESSAGE_ACTIVE);

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Hook used to delete a Message.
     *
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException if the operation fails.
     */
    @Override
    public void delete(Context context) throws FrameworkException {
        try {
            // Failures from the base deletion are rethrown wrapped, so callers only see
            // FrameworkException.
            super.deleteObject(context);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Hook used to delete Message(s) for a <code>MessageHolder</code> object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param parent the object
     * @exception FrameworkException if the operation fails
     */
    public static void deleteMessages(Context context, MessageHolder parent) throws FrameworkException {
        try {
            // Casts to DomainObject, so a holder that is not one fails with a ClassCastException,
            // wrapped like any other error.
            deleteMessages(context, (DomainObject) parent);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Hook used to delete Message(s) for a <code>MessageHolder</code> object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param parent the object
     * @exception FrameworkException if the operation fails
     */
    public static void deleteMessages(Context context, DomainObject parent) throws FrameworkException {
        try {
            // The pushed context is popped in finally on every path.
            ContextUtil.pushContext(context);
            StringList objectList = new StringList();
            objectList.add(DomainConstants.SELECT_ID);

            // Thread, Message and Reply together cover the parent's thread, its top-level messages
            // and their replies.
            String relationshipPattern = RELATIONSHIP_THREAD + "," + RELATIONSHIP_MESSAGE + "," + RELATIONSHIP_REPLY;

            // Expands from the parent with recursion level 0, so every depth is collected before
            // anything is removed; the thread object itself is among the rows and is removed too.
            MapList messageList = parent.getRelatedObjects(context,
                    relationshipPattern,
                    DomainConstants.QUERY_WILDCARD,
                    objectList,
                    null,
                    false,
                    true,
                    (short) 0,
                    null,
                    null);

            // One DomainObject is reused for every row by resetting its id before each removal.
            DomainObject object = new DomainObject();
            Map<String, String> messageMap;

            for (Iterator itr = messageList.iterator(); itr.hasNext();) {
                messageMap = (Map<String, String>) itr.next();
                object.setId(messageMap.get(DomainConstants.SELECT_ID));
                object.remove(context);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Returns the default policy for this business object type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type the type of this object
     * @return the default policy for this object
     */
    @Override
    public String getDefaultPolicy(Context context, String type) {
        // Every type gets the public message policy here; create picks the private policy
        // explicitly instead.
        return POLICY_MESSAGE;
    }

    /**
     * Hook used to get Message(s) for a <code>MessageHolder</code> object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param parent the object
     * @exception FrameworkException if the operation fails
     */

    public static MapList getMessages(Context context,
                                      MessageHolder parent,
                                      StringList objectSelectable,
                                      String strObjectWhere,
                                      int iRecurseLevel) throws FrameworkException {
        return getMessages(context, (DomainObject) parent, objectSelectable, strObjectWhere, iRecurseLevel);
    }

    /**
     * Hook used to get Message(s) for a <code>MessageHolder</code> object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param parent the object
     * @exception FrameworkException if the operation fails
     */
    public static MapList getMessages(Context context,
                                      DomainObject parent,
                                      StringList objectSelectable,
                                      String strObjectWhere,
                                      int iRecurseLevel) throws FrameworkException {
        // Getting a message's replies follows Reply only. For any other parent, Reply is added
        // whenever the level is not 1, so level 1 returns only top-level messages and level 2 also
        // returns their direct replies.
        String parentType = parent.getInfo(context, DomainConstants.SELECT_TYPE);
        String relationshipType = null;
        if (parentType.equals(DomainConstants.TYPE_MESSAGE)) {
            relationshipType = DomainConstants.RELATIONSHIP_REPLY;
        } else {
            // Get the existing thread object, if any
            relationshipType = DomainConstants.RELATIONSHIP_MESSAGE;
            if (iRecurseLevel != 1) {
                relationshipType = relationshipType + "," + DomainConstants.RELATIONSHIP_REPLY;
            }
            // The thread is looked up without creating it, so reading never changes the data; no
            // thread gives an empty list.
            DomainObject thread = getThread(context, parent, false);

            if (thread == null) {
                return new MapList();
            }
            parent = thread;
        }

        // Expands from the parent or thread in the from direction. The level is cast to short, so
        // 65536 becomes 0.
        return parent.getRelatedObjects(context,
                relationshipType,
                QUERY_WILDCARD,
                objectSelectable,
                null,
                false,
                true,
                (short) iRecurseLevel,
                strObjectWhere,
                null);
    }

    /**
     * Returns the subscription manager for this object.
     *
     * @return the eMatrix <code>SubscriptionManager</code> object for this object
     */
    @Override
    public SubscriptionManager getSubscriptionManager() {
        // A new manager wrapping this object is built on every call.
        return new SubscriptionManager(this);
    }

    // ///////////////////////////////////////////////////////
    // /////////// PROTECTED METHODS ///////////
    // ///////////////////////////////////////////////////////

    protected static DomainObject getThread(Context context, DomainObject parent, boolean isCreate) throws FrameworkException {

        // With no thread id and isCreate false the method returns null, which getMessages turns
        // into an empty list. An existing id only yields a DomainObject with that id set, without
        // reading the object.
        String threadId = parent.getInfo(context, SELECT_THREAD_ID);

        DomainObject thread = null;
        if (threadId == null || "".equals(threadId)) {
            if (isCreate) {
                // Create a thread object
                thread = new DomainObject();
                try {
                    // The thread, named with the "THREAD-" prefix, is created and connected to the
                    // parent under a pushed context that is popped in finally.
                    ContextUtil.pushContext(context);
                    thread.createAndConnect(context,
                            DomainConstants.TYPE_THREAD,
                            thread.getUniqueName("THREAD-"),
                            "",
                            POLICY_THREAD,
                            null,
                            DomainConstants.RELATIONSHIP_THREAD,
                            parent,
                            true);
                } catch (Exception ex) {
                    // Only the message text of the cause is carried into the new exception.
                    throw new FrameworkException(ex.getMessage());
                } finally {
                    ContextUtil.popContext(context);
                }
            }
        } else {
            thread = new DomainObject();
            thread.setId(threadId);
        }
        return thread;
    }

    // ///////////////////////////////////////////////////////
    // /////////// SUBSCRIPTION IMPLEMENTATION ///////////
    // ///////////////////////////////////////////////////////
    @Override
    public StringList getSubscribableEvents() {
        // Both overloads return a new one-element list holding "New Reply"; the context is not
        // consulted.
        StringList slSusbcriptionList = new StringList(1);
        slSusbcriptionList.addElement(EVENT_NEW_REPLY);
        return slSusbcriptionList;
    }

    @Override
    public StringList getSubscribableEvents(Context context) {
        StringList slSusbcriptionList = new StringList(1);
        slSusbcriptionList.addElement(EVENT_NEW_REPLY);
        return slSusbcriptionList;
    }

    // Method created to remove a reply and decrement the Message attribute
    // 'Count' by 1
    public static void deleteReply(Context context, DomainObject replyObject) throws FrameworkException {
        try {
            // On the reply, the incoming Reply relationship gives both the connection to remove
            // and, through its from end, the message whose Count must fall.
            String SELECT_DELETE_ON_REPLY_ID = "to[" + DomainConstants.RELATIONSHIP_REPLY + "].id";
            String SELECT_DELETE_ON_REPLY_MESSAGE_ID = "to[" + DomainConstants.RELATIONSHIP_REPLY + "].from.id";

            String messageId, relationshipId;
            messageId = replyObject.getInfo(context, SELECT_DELETE_ON_REPLY_MESSAGE_ID);
            relationshipId = replyObject.getInfo(context, SELECT_DELETE_ON_REPLY_ID);
            DomainObject relObj;
            int count = 0;
            relObj = new DomainObject(messageId);
            // The context is pushed only after both ids are read; the finally block pops it.
            ContextUtil.pushContext(context);
            DomainRelationship.disconnect(context, relationshipId);
            replyObject.remove(context);
            try {
                count = Integer.parseInt(relObj.getAttributeValue(context, ATTRIBUTE_COUNT));
                count = count - 1;
                // The count never drops below zero: "0" becomes -1 and is stored as "0". A
                // non-numeric count throws after the reply has already been removed.
                if (count <= 0) {
                    count = 0;
                }
            } catch (NumberFormatException ex) {
                throw new FrameworkException(ex);
            }
            relObj.setAttributeValue(context, ATTRIBUTE_COUNT, Integer.toString(count));
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * This method will verify whether an attachment with the given title exists.
     *
     * @param context the ematrix <code>Context</code> object
     * @param sTitle the title to look for
     * @return true if an attached document has this title
     * @exception FrameworkException if the operation fails
     */
    public boolean isDocumentExists(Context context, String sTitle) throws FrameworkException {
        boolean retVal = false;
        try {
            // A null title is rejected inside the try, so callers receive it wrapped in
            // FrameworkException.
            ContextUtil.pushContext(context);

            // check to see if the user pass in some params
            if (sTitle == null) {
                throw new IllegalArgumentException("File Name Name is null");
            }

            String selectTitle = DomainObject.getAttributeSelect(ATTRIBUTE_TITLE);
            StringList objectSelects = new StringList(1);
            objectSelects.add(selectTitle);
            // Looks one level from this message, from side, at Document objects over the
            // attachment relationship and reads only their Title attribute.
            MapList fileObjects = getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_MESSAGE_ATTACHMENTS,
                    DomainConstants.TYPE_DOCUMENT,
                    objectSelects,
                    null,
                    false,
                    true,
                    (short) 1,
                    null,
                    "");

            if (fileObjects != null) {
                for (Iterator itr = fileObjects.iterator(); itr.hasNext();) {
                    Map fileMap = (Map) itr.next();
                    // The comparison is exact and case-sensitive; the first match ends the search.
                    if (sTitle.equals(fileMap.get(selectTitle))) {
                        retVal = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return retVal;
    }

    public String getRootThreadId(Context context) throws FrameworkException {
        try {
            String rtId = "";
            // relationship pattern
            matrix.util.Pattern relationshipPattern = new matrix.util.Pattern(RELATIONSHIP_MESSAGE);
            relationshipPattern.addPattern(RELATIONSHIP_REPLY);
            // type Pattern
            matrix.util.Pattern type = new matrix.util.Pattern(TYPE_MESSAGE);
            type.addPattern(TYPE_THREAD);

            matrix.util.Pattern rootThreadType = new matrix.util.Pattern(TYPE_THREAD);

            StringList selectList = new StringList();
            selectList.add(DomainConstants.SELECT_ID);
            selectList.add(DomainConstants.SELECT_TYPE);

            // Walks upward (to direction only) through Message and Reply connections at any depth,
            // and the extra Thread pattern keeps only Thread rows in the result.
            MapList result = getRelatedObjects(context,
                    relationshipPattern.getPattern(),
                    type.getPattern(),
                    selectList,
                    null,
                    true,
                    false,
                    (short) 0,
                    null,
                    null,
                    rootThreadType,
                    null,
                    null);

            // An id is returned only when exactly one row comes back. For a reply under a message
            // under a thread that row is the thread; zero or several rows give "".
            if (result != null && result.size() == 1) {
                Iterator itr = result.iterator();
                while (itr.hasNext()) {
                    Map tempMap = (Map) itr.next();
                    String tmpType = (String) tempMap.get(SELECT_TYPE);
                    if (tmpType != null && tmpType.equals(TYPE_THREAD)) {
                        rtId = (String) tempMap.get(SELECT_ID);
                        break;
                    }
                }
            }
            return rtId;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    public static String getWorkspaceId(Context context, String messageId) throws FrameworkException {
        try {
            // messageId is expected to name a message; the climb starts from it.
            DomainObject message = newInstance(context, messageId);
            String workspaceId = "";
            matrix.util.Pattern relationshipPattern = new matrix.util.Pattern(RELATIONSHIP_THREAD);
            relationshipPattern.addPattern(RELATIONSHIP_VAULTED_OBJECTS);
            relationshipPattern.addPattern(RELATIONSHIP_SUB_VAULTS);
            relationshipPattern.addPattern(RELATIONSHIP_WORKSPACE_VAULTS);
            relationshipPattern.addPattern(RELATIONSHIP_MEETING_ATTACHMENTS);
            relationshipPattern.addPattern(RELATIONSHIP_MEETING_CONTEXT);
            relationshipPattern.addPattern(RELATIONSHIP_PROJECT_MEMBERS);

            matrix.util.Pattern type = new matrix.util.Pattern(TYPE_MESSAGE);
            type.addPattern(TYPE_THREAD);

            matrix.util.Pattern rootThreadType = new matrix.util.Pattern(TYPE_PROJECT);

            StringList selectList = new StringList();
            selectList.add(DomainConstants.SELECT_ID);
            selectList.add(DomainConstants.SELECT_TYPE);

            // Climbs upward through the thread, folder, meeting and project-member relationships
            // at any depth, keeping Project rows; the first Project id is returned, or "" when
            // none is reached.
            MapList result = message.getRelatedObjects(context,
                    relationshipPattern.getPattern(),
                    QUERY_WILDCARD,
                    selectList,
                    null,
                    true,
                    false,
                    (short) 0,
                    null,
                    null,
                    rootThreadType,
                    null,
                    null);

            if (result != null) {
                Iterator itr = result.iterator();
                while (itr.hasNext()) {
                    Map tempMap = (Map) itr.next();
                    String tmpType = (String) tempMap.get(SELECT_TYPE);
                    if (tmpType != null && tmpType.equals(TYPE_PROJECT)) {
                        workspaceId = (String) tempMap.get(SELECT_ID);
                        break;
                    }
                }
            }

            return workspaceId;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    public MapList list(Context context,
                        StringList busSelects,
                        StringList relSelects,
                        String strObjectWhere,
                        DomainObject parent) throws MatrixException {

        String strObjectPattern = "";
        // Null select lists are replaced by empty ones so the expansions below always get a list.
        if (busSelects == null) {
            busSelects = EMPTY_STRINGLIST;
        }
        if (relSelects == null) {
            relSelects = EMPTY_STRINGLIST;
        }

        // The argument is a policy name, not a where clause: "Private Message" becomes "policy ==
        // 'Private Message'". Null, empty or "null" in any case adds no filter.
        if (strObjectWhere != null && !"".equals(strObjectWhere) && !"null".equalsIgnoreCase(strObjectWhere)) {
            strObjectPattern = DomainConstants.SELECT_POLICY + " == '" + strObjectWhere + "'";
        }

        // The parent is opened and closed so that its type name is loaded for getTypeName.
        parent.closeObject(context, parent.openObject(context));
        String parentType = parent.getTypeName();
        MapList messageList = new MapList();
        if (parentType.equals(DomainConstants.TYPE_MESSAGE)) {
            // A read transaction wraps the one-level Reply expansion and its conversion to a
            // MapList, fetched in pages of 100.
            ContextUtil.startTransaction(context, false);
            messageList = FrameworkUtil.toMapList(parent.getExpansionIterator(context,
                    DomainConstants.RELATIONSHIP_REPLY,
                    DomainConstants.TYPE_MESSAGE,
                    busSelects,
                    relSelects,
                    false,
                    true,
                    (short) 1,
                    strObjectPattern,
                    "",
                    (short) 0,
                    false,
                    false,
                    (short) 100,
                    false), (short) 0, null, null, null, null);
            ContextUtil.commitTransaction(context);
        } else {
            // No thread means an empty list is returned before any transaction is started.
            String threadId = parent.getInfo(context, SELECT_THREAD_ID);
            if (threadId == null || "".equals(threadId)) {
                return new MapList();
            }
            ContextUtil.startTransaction(context, false);
            // The caller's parent object is repointed to the thread and keeps that id after this
            // method returns.
            parent.setId(threadId);
            messageList = FrameworkUtil.toMapList(parent.getExpansionIterator(context,
                    DomainConstants.RELATIONSHIP_MESSAGE,
                    DomainConstants.TYPE_MESSAGE,
                    busSelects,
                    relSelects,
                    false,
                    true,
                    (short) 1,
                    strObjectPattern,
                    "",
                    (short) 0,
                    false,
                    false,
                    (short) 100,
                    false), (short) 0, null, null, null, null);
            ContextUtil.commitTransaction(context);
        }
        return messageList;
    }

}
