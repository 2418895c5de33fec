package com.calnera.apps.common;

import com.calnera.apps.common.util.RelationshipUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>Document</code> class represents the Document type and base class
 * Document implementation on the Matrix Business Object.
 */
public class Document extends CommonDocument implements MessageHolder, Subscribable
{
    private static final long serialVersionUID = 1L;

    /**
     * Initialize static final fields.
     */
    protected static final String DELIMITER = " :: ";
    public static final String SELECT_CHECKIN_REASON = getAttributeSelect(ATTRIBUTE_CHECKIN_REASON);
    public static final String SELECT_FILE_VERSION = getAttributeSelect(ATTRIBUTE_FILE_VERSION);
    public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);
    public static final String SELECT_VERSION_DATE = getAttributeSelect(ATTRIBUTE_VERSION_DATE);

    // Related Objects Selectables.
    public static final String SELECT_FOLDER_ID = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.id";
    public static final String SELECT_FOLDER_NAME = "to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.name";

    // Static initializers.
    static
    {
        // A document can be vaulted in more than one folder, so both folder selects can return
        // several values.
        MULTI_VALUE_LIST.add(SELECT_FOLDER_ID);
        MULTI_VALUE_LIST.add(SELECT_FOLDER_NAME);
    }

    /**
     * Constructs a new Document object.
     */
    public Document()
    {
        super();
    }

    /**
     * Constructs a new Document object from a business object.
     * 
     * @param bo
     *            a business object class containing the document info
     * @throws Exception
     *             if the operation fails
     */
    public Document(BusinessObject bo) throws Exception
    {
        super(bo);
    }

    /**
     * Constructs a new Document object from the Object ID.
     * 
     * @param objectId
     *            the Object ID
     * @throws Exception
     *             if the operation fails
     */
    public Document(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * Check in the file provided, creating a version of the current file first.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param file
     *            the <file> for this Document
     * @param checkinFromClient
     *            true if a client workstation is the source of the file.
     * @param fromServer
     *            true to check the file in from the server workspace, false to check it in from its path.
     * @exception FrameworkException
     *                if the operation fails
     */
    public void checkin(Context context, File file, boolean checkinFromClient, boolean fromServer) throws FrameworkException
    {
        // The current file is archived as a version object before the new one is checked in.
        checkin(context, file, null, null, checkinFromClient, fromServer, true);
    }

    /**
     * Check in the file provided.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param file
     *            the <file> for this Document
     * @param format
     *            the file format ( generic, native, or an actual external format ).
     * @param comment
     *            the checkin reason for the version notes.
     * @param checkinFromClient
     *            true if a client workstation is the source of the file.
     * @param fromServer
     *            true to check the file in from the server workspace, false to check it in from its path.
     * @exception FrameworkException
     *                if the operation fails
     */
    public void checkin(Context context, File file, String format, String comment, boolean checkinFromClient, boolean fromServer)
            throws FrameworkException
    {
        checkin(context, file, format, comment, checkinFromClient, fromServer, true);
    }

    /**
     * Check in the file provided.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param file
     *            the <file> for this Document
     * @param format
     *            the file format ( generic, native, or an actual external format ).
     * @param comment
     *            the checkin reason for the version notes.
     * @param checkinFromClient
     *            true if a client workstation is the source of the file.
     * @param fromServer
     *            true to check the file in from the server workspace, false to check it in from its path.
     * @param createVersion
     *            true if we execute the clone/version creation.
     * @exception FrameworkException
     *                if the operation fails
     */
    protected void checkin(Context context, File file, String format, String comment, boolean checkinFromClient, boolean fromServer,
            boolean createVersion) throws FrameworkException
    {
        try
        {
            // The clone, the Version connection, the attribute updates and the file checkin all
            // share this transaction. Any failure aborts all of them, and the cause is rethrown
            // wrapped in FrameworkException.
            ContextUtil.startTransaction(context, true);

            if (createVersion)
            {
                StringList bosl = new StringList(4);
                bosl.add(SELECT_NAME);
                bosl.add(SELECT_REVISION);
                bosl.add(SELECT_FILE_VERSION);
                bosl.add(SELECT_VAULT);
                Map boMap = getInfo(context, bosl);

                // The version object's name is this document's name, " :: " and the current File
                // Version, and it keeps this document's revision and vault. For example, "Spec" at
                // File Version "3" gives a version named "Spec :: 3".
                String alternateIdentifier = (String) boMap.get(SELECT_NAME) + " :: " + (String) boMap.get(SELECT_FILE_VERSION);
                String originalRevision = (String) boMap.get(SELECT_REVISION);
                String vaultId = (String) boMap.get(SELECT_VAULT);

                // The clone is taken before the new file is checked in, so it holds the file being
                // replaced. It is then moved to the version document type and policy under the
                // same name, revision and vault.
                BusinessObject bo = clone(context, alternateIdentifier, originalRevision, vaultId);
                bo.change(context, TYPE_VERSION_DOCUMENT, bo.getName(), bo.getRevision(), bo.getVault(), POLICY_VERSION_DOCUMENT);

                DomainObject documentVersion = new DomainObject(bo);
                DomainRelationship.connect(context, this, RELATIONSHIP_VERSION, documentVersion);

                String originationDate = documentVersion.getInfo(context, SELECT_ORIGINATED);
                // File Version must parse as an integer. Any other value throws
                // NumberFormatException, and the catch below aborts the whole transaction, clone
                // included. From "3" the document moves to "4".
                String fileVersion = String.valueOf(Integer.parseInt((String) boMap.get(SELECT_FILE_VERSION)) + 1);

                Map attributes = new HashMap(3);
                attributes.put(ATTRIBUTE_FILE_VERSION, fileVersion);
                attributes.put(ATTRIBUTE_VERSION_DATE, originationDate);
                // The version date is the clone's origination date, the moment the replaced file
                // was archived. The originator becomes the user doing the checkin.
                attributes.put(ATTRIBUTE_ORIGINATOR, context.getUser());

                setAttributeValues(context, attributes);
            }
            if (fromServer)
            {
                StringList formats = new StringList(1);
                // This list holds only the file name. It goes where the other callers of
                // checkinFromServer pass their format list.
                formats.add(file.getName());

                checkinFromServer(context, checkinFromClient, false, format, comment, formats);
            }
            else
            {
                // The file is checked in from its own name and parent directory.
                checkinFile(context, checkinFromClient, false, null, format, comment, file.getName(), file.getParent());
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(ex);
        }
    }

    /**
     * Check in the document to the top of the tree. This makes the file available to be related to a project or container, so that it
     * can be accessed by the file location ( or in addition, ).
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param formatList
     *            the <code>StringList</code> of formats and their associated file names
     * @param objectName
     *            the object name for the document
     * @param title
     *            the title for this document ( can differ from object name )
     * @param description
     *            the desctiption for this document
     * @param comment
     *            the checkin reason for the version notes
     * @param checkOutAfterUpload
     *            true if the checkin is performed from the client
     * @param format
     *            the file format ( generic, native, or an actual external format )
     * @param checkInFromClient
     *            true if a client workstation is the source of the file
     * @param language
     *            the language that this document contains
     * @param holder
     *            the connecting object from the document
     * @exception FrameworkException
     *                if the operation fails
     */
    public Document checkinCreate(Context context, StringList formatList, String objectName, String title, String description, String comment,
            boolean checkOutAfterUpload, String format, boolean checkInFromClient, String language, DocumentHolder holder)
            throws FrameworkException
    {
        try
        {
            if (format == null)
            {
                format = FORMAT_GENERIC;
            }
            if (comment == null)
            {
                comment = "";
            }
            if (title == null)
            {
                // A null title falls back to the object name, so the title check below fails only
                // when both are null.
                title = objectName;
            }
            ContextUtil.startTransaction(context, true);

            // holder must be a DomainObject as well as a DocumentHolder. The cast and the
            // relationship type lookup run inside the transaction, so a null or unsuitable holder
            // aborts it.
            createAndConnect(context, Document.TYPE_DOCUMENT, objectName, null, null, null, holder.getDocumentRelationshipType(),
                    (DomainObject) holder, true);

            checkinFromServer(context, checkInFromClient, checkOutAfterUpload, format, comment, formatList);

            if (title != null)
            {
                setAttributeValue(context, ATTRIBUTE_TITLE, title);
            }
            if (language != null)
            {
                setAttributeValue(context, ATTRIBUTE_LANGUAGE, language);
            }
            if (description != null)
            {
                setDescription(context, description);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(ex);
        }
        return this;
    }

    /**
     * Check in the document to the top of the tree. This makes the file available to be related to a project or container, so that it
     * can be accessed by the file location ( or in addition, ).
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param formatList
     *            the <code>StringList</code> of formats and their associated file names
     * @param objectName
     *            the object name for the document
     * @param title
     *            the title for this document ( can differ from object name )
     * @param description
     *            the desctiption for this document
     * @param comment
     *            the checkin reason for the version notes
     * @param checkOutAfterUpload
     *            true if the checkin is performed from the client
     * @param format
     *            the file format ( generic, native, or an actual external format )
     * @param checkInFromClient
     *            true if a client workstation is the source of the file
     * @param language
     *            the language that this document contains
     * @exception FrameworkException
     *                if the operation fails
     */
    public Document checkinCreate(Context context, StringList formatList, String objectName, String title, String description, String comment,
            boolean checkOutAfterUpload, String format, boolean checkInFromClient, String language) throws FrameworkException
    {
        try
        {
            if (format == null)
            {
                format = FORMAT_GENERIC;
            }
            if (comment == null)
            {
                comment = "";
            }
            if (title == null)
            {
                title = objectName;
            }
            ContextUtil.startTransaction(context, true);

            createObject(context, TYPE_DOCUMENT, objectName, null, null, null);

            checkinFromServer(context, checkInFromClient, checkOutAfterUpload, format, comment, formatList);

            if (title != null)
            {
                setAttributeValue(context, ATTRIBUTE_TITLE, title);
            }
            if (language != null)
            {
                setAttributeValue(context, ATTRIBUTE_LANGUAGE, language);
            }
            if (description != null)
            {
                setDescription(context, description);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(ex);
        }
        return this;
    }

    /**
     * Revise the document and check the files in to the new revision.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param formatList
     *            the <code>StringList</code> of formats and their associated file names
     * @param description
     *            the description for the new revision
     * @param comment
     *            the checkin reason for the version notes
     * @param checkOutAfterUpload
     *            true if the checkin is performed from the client
     * @param fileFormat
     *            the file format ( generic, native or an actual external format )
     * @param fromServer
     *            true if a client workstation is the source of the file
     * @param language
     *            the language that this document contains
     * @exception FrameworkException
     *                if the operation fails
     */
    public Document checkinRevise(Context context, StringList formatList, String description, String comment, boolean checkOutAfterUpload,
            String fileFormat, boolean fromServer, String language) throws FrameworkException
    {
        boolean reviseFromHere = openObject(context);

        try
        {
            if (fileFormat == null)
            {
                fileFormat = FORMAT_GENERIC;
            }
            if (comment == null)
            {
                comment = "";
            }

            ContextUtil.startTransaction(context, true);

            // This revision is unlocked before it is revised. The files, description and language
            // then go to the new revision, not to this object.
            unlock(context);
            Document revision = revise(context);

            revision.checkinFromServer(context, fromServer, checkOutAfterUpload, fileFormat, comment, formatList);

            if (description != null)
            {
                revision.setDescription(context, description);
            }
            if (language != null)
            {
                revision.setAttributeValue(context, ATTRIBUTE_LANGUAGE, language);
            }

            ContextUtil.commitTransaction(context);

            return revision;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(ex);
        }
        finally
        {
            // closeObject runs after commit or abort, so the object is closed on every path.
            closeObject(context, reviseFromHere);
        }
    }

    /**
     * Checkout the file from the server to the workstation cache.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    public void checkout(Context context) throws FrameworkException
    {
        try
        {
            // Checkout here only locks the object, and undoCheckout only unlocks it.
            lock(context);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This clones the structure of documents from one holder to target object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param sourceHolder
     *            the <code>DocumentHolder</code> of the source holder of this document
     * @param targetHolder
     *            the <code>DocumentHolder</code> of the target holder of this document
     * @exception FrameworkException
     *                if the operation fails
     */
    protected static void cloneStructure(Context context, DocumentHolder sourceHolder, DocumentHolder targetHolder, Map documentMap)
            throws FrameworkException
    {
        // Get list of documents of the source object which have files.

        if (documentMap == null)
        {
            // Without a map from the caller, a fresh one is shared only by the clones made in this
            // call.
            documentMap = new HashMap();
        }

        DomainObject targetObject = (DomainObject) targetHolder;
        StringList objSelects = new StringList(1);
        objSelects.add(SELECT_ID);
        // Only documents that carry at least one file are cloned.
        MapList contents = getDocuments(context, sourceHolder, objSelects, null, "format.hasfile == true", null);

        // if the source does not have files i.e Documents below it,
        // then directly return.
        int contentSize = contents.size();

        // The source has nothing to clone, so the target is left unchanged.
        if (contentSize <= 0)
        {
            return;
        }

        // One Document instance is reused for every entry through setId. The same documentMap is
        // passed to every clone call.
        Document document = new Document();
        for (Iterator iterator = contents.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();
            String docId = (String) map.get(SELECT_ID);
            String relName = (String) map.get("relationship");

            // Each clone is connected to the target with the same relationship name that linked
            // the source document to the source holder.
            document.setId(docId);

            // connect the target cloned objects with the destination holder.
            DomainRelationship.connect(context, targetObject, relName, document.clone(context, targetHolder, documentMap));
        }
    }

    /**
     * Create the file location.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param file
     *            the <file> for this Document
     * @param vaultId
     *            the vault that this document will be stored in
     * @param fromServer
     *            true to check the file in from the server workspace, false to check it in from its path
     * @param holder
     *            the connecting object from the document
     * @exception FrameworkException
     *                if the operation fails
     */
    public void create(Context context, File file, String vaultId, boolean fromServer, DocumentHolder holder) throws FrameworkException
    {
        create(context, null, file, vaultId, fromServer, holder);
    }

    /**
     * Create the file location.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param docType
     *            the type of the document being created
     * @param file
     *            the <file> for this Document
     * @param vaultId
     *            the vault that this document will be stored in
     * @param fromServer
     *            true to check the file in from the server workspace, false to check it in from its path
     * @param holder
     *            the connecting object from the document
     * @exception FrameworkException
     *                if the operation fails
     */
    public void create(Context context, String docType, File file, String vaultId, boolean fromServer, DocumentHolder holder)
            throws FrameworkException
    {
        create(context, docType, file, vaultId, null, null, fromServer, holder);
    }

    /**
     * Create the file location.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param docType
     *            the type of the document being created
     * @param file
     *            the <file> for this Document
     * @param vaultId
     *            the vault that this document will be stored in
     * @param format
     *            the file format ( generic, native or an actual external format )
     * @param comment
     *            the checkin reason for the version notes
     * @param fromServer
     *            true to check the file in from the server workspace, false to check it in from its path
     * @param holder
     *            the connecting object from the document
     * @exception FrameworkException
     *                if the operation fails
     */
    public void create(Context context, String docType, File file, String vaultId, String format, String comment, boolean fromServer,
            DocumentHolder holder) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);

            String relationshipName = holder.getDocumentRelationshipType();
            if (docType == null)
            {
                docType = TYPE_DOCUMENT;
            }

            // The object name is the file name, " :: " and a generated unique name. For example,
            // "report.pdf" becomes "report.pdf :: " followed by that name, so several documents
            // can hold files with the same name.
            createAndConnect(context, docType, file.getName() + " :: " + getUniqueName(""), null, vaultId, null, relationshipName,
                    (DomainObject) holder, true);

            // This sets File Version 1 before the first checkin. The checkin below passes
            // createVersion false because there is no earlier file to archive, and it passes false
            // as the client-source flag.
            triggerCreateAction(context, null);

            checkin(context, file, format, comment, false, fromServer, false);

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(ex);
        }
    }

    /**
     * Create the shell ( unlocked, locked, or compressed ) file location.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param docType
     *            the type of the document being created
     * @param objectName
     *            the object name for the document
     * @param vaultId
     *            the vault that this document will be stored in
     * @param description
     *            the desctiption for this document
     * @param title
     *            the title for this document ( can differ from object name )
     * @param language
     *            the language that this document contains
     * @param holder
     *            the connecting object from the document
     * @exception FrameworkException
     *                if the operation fails
     */
    public Document create(Context context, String docType, String objectName, String vaultId, String description, String title,
            String language, DocumentHolder holder) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            String relationshipName = holder.getDocumentRelationshipType();
            if (docType == null)
            {
                docType = TYPE_DOCUMENT;
            }
            if (objectName == null)
            {
                objectName = getUniqueName("");
            }
            createAndConnect(context, docType, objectName, null, vaultId, null, relationshipName, (DomainObject) holder, true);

            Map mapAttributes = new HashMap();
            if (title != null)
            {
                mapAttributes.put(ATTRIBUTE_TITLE, title);
            }
            if (language != null)
            {
                mapAttributes.put(ATTRIBUTE_LANGUAGE, language);
            }

            // When title and language are both null, an empty map is passed.
            this.setAttributeValues(context, mapAttributes);

            if (description != null)
            {
                this.setDescription(context, description);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(ex);
        }
        return this;
    }

    /**
     * Create the shell ( unlocked, locked, or compressed ) file location.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param docType
     *            the type of the document being created
     * @param objectName
     *            the object name for the document
     * @param vaultId
     *            the vault that this document will be stored in
     * @param description
     *            the desctiption for this document
     * @param title
     *            the title for this document ( can differ from object name )
     * @param language
     *            the language that this document contains
     * @exception FrameworkException
     *                if the operation fails
     */
    public Document create(Context context, String docType, String objectName, String vaultId, String description, String title,
            String language) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);

            if (docType == null)
            {
                docType = TYPE_DOCUMENT;
            }
            if (objectName == null)
            {
                objectName = getUniqueName(context);
            }

            createObject(context, docType, objectName, null, vaultId, null);

            Map mapAttributes = new HashMap();
            if (title != null)
            {
                mapAttributes.put(ATTRIBUTE_TITLE, title);
            }
            if (language != null)
            {
                mapAttributes.put(ATTRIBUTE_LANGUAGE, language);
            }

            this.setAttributeValues(context, mapAttributes);

            if (description != null)
            {
                this.setDescription(context, description);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(ex);
        }
        return this;
    }

    @Override
    public String getDefaultPolicy(Context context, String typeName)
    {
        // typeName is ignored; every type created here gets POLICY_DOCUMENT by default.
        return POLICY_DOCUMENT;
    }

    /**
     * Returns a list of SELECT information about the documents related to the passed <code>objectId</code>.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            the id of the object to get the related Documents
     * @param objectSelects
     *            the StringList of information to get on the Document
     * @param relationshipSelects
     *            the Stringlist of information to get on the Relationship
     * @param objectWhere
     *            the where conditions on the related Document
     * @param relationshipWhere
     *            the where conditions on the relationship
     * @return a <code>MapList</code> of object information
     * @exception FrameworkException
     *                if the operation fails
     */
    public static MapList getDocuments(Context context, String objectId, StringList objectSelects, StringList relationshipSelects,
            String objectWhere, String relationshipWhere) throws FrameworkException
    {
        // "*" matches any relationship. Only Documents one level away, in the from direction of
        // objectId, are returned.
        return DomainObject.newInstance(context, objectId).getRelatedObjects(context, "*",
                TYPE_DOCUMENT, objectSelects, relationshipSelects, false, true, (short) 1, objectWhere, relationshipWhere);
    }

    /**
     * Get the revision history for this object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busSelects
     *            the <code>StringList</code> of business object type formats to include
     * @return a <code>MapList</code> of the revision history
     * @exception FrameworkException
     *                if an error occurs while querying the Document
     */
    public MapList getRevisionHistory(Context context, StringList busSelects) throws FrameworkException
    {
        try
        {
            BusinessObjectList documents = getRevisions(context);
            BusinessObjectItr documentsItr = new BusinessObjectItr(documents);

            String[] oids = new String[documents.size()];
            int index = 0;

            while (documentsItr.next())
            {
                BusinessObject document = documentsItr.obj();
                oids[index++] = document.getObjectId();
            }

            // All revision ids are read in a single getInfo call. The array is sized from the
            // revision list, so every slot is filled.
            return getInfo(context, oids, busSelects);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get this object's version history.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busSelects
     *            the <code>StringList</code> of business object type formats to include
     * @param versionWhere
     *            the <code>String</code> defining the SELECT where condition for the result Maps
     * @return a <code>MapList</code> of the version history
     * @exception FrameworkException
     *                if an error occurs while querying the Document
     */
    public MapList getVersionHistory(Context context, StringList busSelects, String versionWhere) throws FrameworkException
    {
        // Version objects are the clones that checkin connects from this document over
        // RELATIONSHIP_VERSION. Only one level is read.
        return getRelatedObjects(context, RELATIONSHIP_VERSION, "*", busSelects, null, false, true,
                (short) 1, versionWhere, null);
    }

    /**
     * Removes this object and its previous revisions, unless it has a next revision or incoming connections.
     * 
     * @param context
     *            the context object.
     * @throws FrameworkException
     *             if the operation fails
     */
    @Override
    public void remove(Context context) throws FrameworkException
    {

        boolean objectFound = false;

        try
        {
            // The whole removal, including the recursive removal of earlier revisions, runs under
            // the pushed context. The finally block pops it on every path.
            ContextUtil.pushContext(context);
            objectFound = openObject(context);

            StringList objectSelects = new StringList(3);
            objectSelects.add("previous.id");
            objectSelects.add("next.id");
            objectSelects.add("to");

            Map objectMap = getInfo(context, objectSelects);

            String previousId = (String) objectMap.get("previous.id");
            String nextId = (String) objectMap.get("next.id");
            String markUp = (String) objectMap.get("to");

            // Removal goes ahead only when there is no next revision and no incoming connection.
            // Otherwise the call returns without removing anything and without an error.
            if (nextId == null && markUp == null)
            {
                // Call the super class remove.
                super.remove(context);

                if (previousId != null)
                {
                    Document document = new Document(previousId);
                    // Once this object is gone, the previous revision no longer has a next
                    // revision, so the recursive call can remove it as well. The chain walks back
                    // through earlier revisions until it meets one with an incoming connection.
                    document.remove(context);
                }
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            // closeObject runs before popContext, so it uses the same context that opened the
            // object.
            closeObject(context, objectFound);
            ContextUtil.popContext(context);
        }
    }

    /**
     * Removes the given documents.
     * 
     * @param documents
     *            the ids of the documents to remove
     * @throws FrameworkException
     *             if the operation fails
     */
    public static void removeDocuments(Context context, String[] documents) throws FrameworkException
    {
        removeDocuments(context, documents, false);
    }

    /**
     * Revises this document.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     */
    public Document revise(Context context) throws FrameworkException
    {
        return revise(context, (String) null);
    }

    /**
     * Revises this document.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relPattern
     *            the <code>String</code> pattern of relationships to clone
     * @throws FrameworkException
     */
    public Document revise(Context context, String relPattern) throws FrameworkException
    {
        boolean reviseFromHere = openObject(context);

        try
        {
            // get the next revision sequence.
            String sequence = getNextSequence(context);

            // revise the object.
            BusinessObject revisedDocument = revise(context, sequence, getVault());
            Document newDocument = new Document(revisedDocument);

            // connect the new object with the same reference documents using '<pattern>' relationship.
            try
            {
                ContextUtil.pushContext(context);
                RelationshipUtil.connected(context, newDocument.getObjectId(), RELATIONSHIP_REFERENCE_DOCUMENT, "*", "to",
                        relPattern);
            }
            finally
            {
                ContextUtil.popContext(context);
            }

            return newDocument;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            closeObject(context, reviseFromHere);
        }
    }

    /**
     * Revises this document and connects the new revision to the holder.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param holder
     *            the object the new revision is connected to
     * @throws FrameworkException
     */
    public Document revise(Context context, DocumentHolder holder) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);

            boolean openedObject = openObject(context);
            // The revision takes the next sequence and stays in the same vault as this object.
            BusinessObject revisedBO = revise(context, getNextSequence(context), getVault());
            closeObject(context, openedObject);
            Document revisedDocument = new Document(revisedBO);
            String relName = holder.getDocumentRelationshipType();
            // The new revision is connected to the holder with the holder's document relationship
            // type. The previous revision's connections to the holder are left as they are.
            DomainRelationship.connect(context, (DomainObject) holder, relName, revisedDocument);

            String origination = revisedDocument.getCreated(context);
            Map attributeMap = new HashMap(2);
            // The new revision restarts at File Version 1, dated at its own creation. This matches
            // what triggerCreateAction sets on a new document.
            attributeMap.put(ATTRIBUTE_FILE_VERSION, "1");
            attributeMap.put(ATTRIBUTE_VERSION_DATE, origination);
            revisedDocument.setAttributeValues(context, attributeMap);

            ContextUtil.commitTransaction(context);
            return revisedDocument;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Unlock the document from the server cache.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    public void undoCheckout(Context context) throws FrameworkException
    {
        try
        {
            unlock(context);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Clean up the workspace cache areas on the server.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param fileList
     *            the <code>StringList</code> of files to clear from the server
     * @exception FrameworkException
     *                if the operation fails
     */
    public static void workspaceCleanUp(Context context, StringList fileList) throws FrameworkException
    {
        try
        {
            for (Iterator iterator = fileList.iterator(); iterator.hasNext();)
            {
                String fileName = (String) iterator.next();

                try
                {
                    // A file that cannot be deleted is skipped so the rest of the list is still
                    // processed. A null list fails in the outer catch.
                    context.deleteWorkspaceFile(fileName);
                }
                catch (Exception ex2)
                {
                    // ignore
                }
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    // ////////////////////////// Subscribable Interface Implemented Methods /////////////////////

    /**
     * Create an instance of SubscriptionManager for this object.
     * 
     * @return the instance of the SubscriptionManager
     */
    @Override
    public SubscriptionManager getSubscriptionManager()
    {
        // A new manager is built on every call; nothing is cached.
        return new SubscriptionManager(this);
    }

    // ///////////Document Access Management ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Revoke access to the given documents, except for the users who get it from a parent object.
     * 
     * @param context
     *            - The context Object
     * @param documents
     *            - The BusinessObjectList of documents
     * @param userList
     *            - List of users whose access is revoked.
     */

    public static void revokeDocumentAccess(Context context, BusinessObjectList documents, StringList userList) throws FrameworkException
    {
        try
        {
            BusinessObjectItr it = new BusinessObjectItr(documents);
            while (it.next())
            {
                BusinessObject document = new BusinessObject(it.obj());
                // Grab parent document grantee list
                Document docObj = new Document(document);
                StringList parentDocumentGranteeList = docObj.getParentGranteeList(context);

                BusinessObjectList documentList = new BusinessObjectList();
                documentList.addElement(document);
                StringList granteeList = new StringList();

                granteeList.addAll(userList);
                if (userList != null)
                {
                    // Users who own or are granted a parent of this document keep their access;
                    // only the rest are revoked. Each document gets its own revoke call because
                    // the parent list differs per document.
                    granteeList.removeAll(parentDocumentGranteeList);
                }

                // perform revoke access through core.
                AccessUtil.revokeAccess(context, documentList, granteeList);
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns the owners and grantees of this document's parent objects.
     * 
     * @param context
     *            - The context Object
     */
    public StringList getParentGranteeList(Context context) throws FrameworkException
    {
        try
        {

            String strRelationshipPattern = RELATIONSHIP_REFERENCE_DOCUMENT + "," + RELATIONSHIP_LINE_ITEM + ","
                    + RELATIONSHIP_SUPPLIER_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT + ","
                    + RELATIONSHIP_ECR_REFERENCE;
            String strTypePattern = TYPE_LINE_ITEM + "," + TYPE_SUPPLIER_LINE_ITEM + ","
                    + TYPE_REQUEST_TO_SUPPLIER + "," + TYPE_RTS_QUOTATION + "," + TYPE_PACKAGE + "," + TYPE_RTS_TEMPLATE
                    + "," + TYPE_ECR;

            // Despite its name, this pattern lists types, and it is passed as the object filter.
            // Only TYPE_REQUEST_TO_SUPPLIER, TYPE_RTS_QUOTATION, TYPE_PACKAGE and
            // TYPE_RTS_TEMPLATE objects are returned. Line items, supplier line items and ECRs in
            // strTypePattern are only walked through.
            Pattern relationPattern = new Pattern(TYPE_REQUEST_TO_SUPPLIER);
            relationPattern.addPattern(TYPE_RTS_QUOTATION);
            relationPattern.addPattern(TYPE_PACKAGE);
            relationPattern.addPattern(TYPE_RTS_TEMPLATE);

            StringList objectSelectList = new StringList(4);
            objectSelectList.add(SELECT_ID);
            objectSelectList.add(SELECT_TYPE);
            objectSelectList.add("owner");
            objectSelectList.add("grantee");

            // The traversal walks both directions, up to three levels, and keeps only the last
            // revision of each parent.
            MapList relatedParentObjectList = getRelatedObjects(context, strRelationshipPattern, strTypePattern, // object
                                                                                                                // pattern
                    objectSelectList, // object selects
                    EMPTY_STRINGLIST, // relationship selects
                    true, // to direction
                    true, // from direction
                    (short) 3, // recursion level
                    "revision==last", // object where clause
                    "", // relationship where clause
                    relationPattern, // object Filter
                    null, null);

            StringList parentDocumentGranteeList = new StringList();

            for (Iterator i = relatedParentObjectList.iterator(); i.hasNext();)
            {
                Map tempMap = (Map) i.next();
                // The grantee is a String for one grantee and a StringList for several.
                try
                {
                    // The grantee cast fails before anything is added. So for a StringList the try
                    // adds nothing, and the catch adds the whole list plus the owner. Duplicates
                    // across parents are kept.
                    parentDocumentGranteeList.addElement((String) tempMap.get("grantee"));
                    parentDocumentGranteeList.addElement((String) tempMap.get("owner"));
                }
                catch (ClassCastException ex)
                {
                    parentDocumentGranteeList.addAll((StringList) tempMap.get("grantee"));
                    parentDocumentGranteeList.addElement((String) tempMap.get("owner"));
                }
            }
            return parentDocumentGranteeList;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /* GET DOCUMENTS */

    /**
     * Get the documents, with all their revisions, attached to the given object and not placed in a folder.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            the Object Id to which the documents are attached
     * @return the documents for this object
     * @exception FrameworkException
     *                if the operation fails
     */
    public static BusinessObjectList getDocuments(Context context, String objectId) throws FrameworkException
    {
        boolean isObjectOpen = false;
        DomainObject workOnObject = new DomainObject();
        String matrixDocumentRel = PropertyUtil.getSchemaProperty(context, "relationship_SourcingDocument");

        try
        {
            workOnObject.setId(objectId);
            isObjectOpen = workOnObject.openObject(context);

            // This method only reads, so the transaction is started with false, unlike the update
            // paths in this class, which pass true.
            ContextUtil.startTransaction(context, false);

            BusinessObjectList relatedDocuments = new BusinessObjectList();

            String strRelationshipPattern = matrixDocumentRel + "," + RELATIONSHIP_LINE_ITEM + "," + RELATIONSHIP_LINE_ITEM_SPLIT
                    + "," + RELATIONSHIP_ECR_REFERENCE;
            String strTypePattern = TYPE_LINE_ITEM + "," + TYPE_SUPPLIER_LINE_ITEM + "," + TYPE_DOCUMENT + "," + TYPE_ECR;

            // The relationship filter and typePattern return only TYPE_DOCUMENT objects reached
            // through the relationship_SourcingDocument relationship. The line item, split and ECR
            // relationships and types are only walked through to reach them.
            Pattern relationPattern = new Pattern(matrixDocumentRel);

            Pattern typePattern = new Pattern(TYPE_DOCUMENT);

            StringList objectSelectList = new StringList(2);
            objectSelectList.add(SELECT_ID);
            objectSelectList.add(SELECT_TYPE);
            objectSelectList.add(SELECT_FOLDER_ID);

            MapList relatedParentObjectList = workOnObject.getRelatedObjects(context, strRelationshipPattern, strTypePattern, // object
                                                                                                                              // pattern
                    objectSelectList, // object selects
                    EMPTY_STRINGLIST, // relationship selects
                    true, // to direction
                    true, // from direction
                    (short) 3, // recursion level
                    "", // object where clause
                    "", // relationship where clause
                    typePattern, // object Filter
                    relationPattern, null);

            Hashtable uniqueObjectList = new Hashtable();

            for (Iterator i = relatedParentObjectList.iterator(); i.hasNext();)
            {
                Map tempMap = (Map) i.next();
                String strParentId = (String) tempMap.get(SELECT_ID);
                String strFolderId = "";

                // The folder id is a StringList when the document is in several folders.
                try
                {
                    // The catch keeps only the first folder id. Below, only whether any folder id
                    // exists matters.
                    strFolderId = (String) tempMap.get(SELECT_FOLDER_ID);
                }
                catch (ClassCastException ex)
                {
                    StringList strList = (StringList) tempMap.get(SELECT_FOLDER_ID);
                    if (strList != null && strList.size() > 0)
                    {
                        strFolderId = (String) strList.get(0);
                    }
                }
                // Take each document that is not in a folder only once.
                if (!uniqueObjectList.containsKey(strParentId) && ((strFolderId == null) || "".equals(strFolderId)))
                {
                    // Only documents in no folder are taken. uniqueObjectList keeps a document
                    // from being taken twice when the traversal reaches it along several paths.
                    uniqueObjectList.put(strParentId, strParentId);
                    BusinessObject partObject = new BusinessObject(strParentId);
                    // Every revision of the document is added, not only the revision the traversal
                    // reached.
                    relatedDocuments.addAll(partObject.getRevisions(context));
                }
            }
            ContextUtil.commitTransaction(context);
            return relatedDocuments;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally
        {
            workOnObject.closeObject(context, isObjectOpen);
        }
    }

    protected void triggerCreateAction(Context context, String[] args) throws FrameworkException
    {
        // The version date is the origination date, so a new document's first file version is
        // dated at its creation.
        String strOriginationDate = getInfo(context, SELECT_ORIGINATED);

        Map attributeMap = new HashMap(3);
        attributeMap.put(ATTRIBUTE_FILE_VERSION, "1");
        attributeMap.put(ATTRIBUTE_VERSION_DATE, strOriginationDate);
        attributeMap.put(ATTRIBUTE_ORIGINATOR, context.getUser());

        setAttributeValues(context, attributeMap);
    }

    protected void triggerDeleteOverride(Context context, String[] args) throws Exception
    {
        StringList objectSelects = new StringList(1);
        objectSelects.add(SELECT_ID);

        MapList versionExists = getVersionHistory(context, objectSelects, null);
        DomainObject oid = new DomainObject();
        for (Iterator it = versionExists.iterator(); it.hasNext();)
        {
            Map rev = (Map) it.next();
            // One DomainObject is reused, and every version object connected to this document is
            // removed one at a time.
            oid.setId((String) rev.get(SELECT_ID));
            oid.remove(context);
        }
    }

    /**
     * Delete the given document bus objects, each with its first markup.
     * 
     * @param context
     *            The ematrix context of the user.
     * @param oids
     *            An array with business object IDs.
     * @throws FrameworkException
     *             if operation fails.
     */
    public static void deleteDocuments(Context context, String[] oids) throws FrameworkException
    {
        // The push happens before the try, so the pop in finally runs only after a successful
        // push.
        ContextUtil.pushContext(context);

        try
        {
            // All ids are deleted in one transaction under the pushed context. A failure on any id
            // rolls back the whole batch, and a null array fails inside the try.
            ContextUtil.startTransaction(context, true);

            for (Iterator it = Arrays.asList(oids).iterator(); it.hasNext();)
            {
                DomainObject document = new DomainObject((String) it.next());

                Iterator markups = document.getInfoList(context, "from[" + RELATIONSHIP_MARKUP + "].to.id").iterator();
                // Only the first markup found is deleted; any further markups are left in place.
                if (markups.hasNext())
                {
                    new DomainObject((String) markups.next()).deleteObject(context, true);
                }

                document.deleteObject(context, true);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * This method returns the Vault ID to which given document is vaulted.
     * 
     * @param context
     * @return Vault ID
     * @throws FrameworkException
     */
    public String getWorkspaceVaultId(Context context) throws FrameworkException
    {
        try
        {
            ContextUtil.pushContext(context);
            // SELECT_FOLDER_ID reads the from side of the vaulted objects connection, under the
            // pushed context.
            return this.getInfo(context, SELECT_FOLDER_ID);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Returns the id of the workspace or workspace folder this document is attached to through a meeting or a message.
     * 
     * @param context
     * @return ID, or an empty string
     * @throws FrameworkException
     */
    public String getWorkspaceId(Context context) throws FrameworkException
    {
        // This stays empty when the document has neither a meeting nor a message attachment.
        String smallVaultId = "";
        try
        {
            DomainObject domObj = DomainObject.newInstance(context);
            StringBuffer strb = new StringBuffer();

            String SELECT = strb.append("to[").append(RELATIONSHIP_MEETING_ATTACHMENTS).append("].from.id").toString();
            String selectId = this.getInfo(context, SELECT);

            if (selectId != null && !"".equals(selectId))
            {
                domObj.setId(selectId);

                strb = new StringBuffer();

                SELECT = strb.append("to[").append(RELATIONSHIP_MEETING_CONTEXT).append("].from.to[").append(
                        RELATIONSHIP_PROJECT_MEMBERS).append("].from.id").toString();
                // The workspace is read through the meeting's context object and its
                // RELATIONSHIP_PROJECT_MEMBERS connection.
                smallVaultId = domObj.getInfo(context, SELECT);
            }

            strb = new StringBuffer();

            // A message attachment found here replaces any result from the meeting path.
            SELECT = strb.append("to[").append(RELATIONSHIP_MESSAGE_ATTACHMENTS).append("].from.id").toString();
            selectId = (this.getInfo(context, SELECT));

            if (selectId != null && !"".equals(selectId))
            {
                domObj.setId(selectId);

                String messageId = selectId;
                String threadId;
                boolean IS_ROOTNODE = false;
                // Walk up the replies to the first message.
                while (!IS_ROOTNODE)
                {
                    strb = new StringBuffer();
                    SELECT = strb.append("to[").append(RELATIONSHIP_REPLY).append("].from.id").toString();
                    // Each step follows RELATIONSHIP_REPLY to the parent message. The loop ends at
                    // the message that has no parent.
                    selectId = domObj.getInfo(context, SELECT);
                    if (selectId != null && !"".equals(selectId))
                    {
                        messageId = selectId;
                        domObj.setId(messageId);
                    }
                    else
                    {
                        IS_ROOTNODE = true;
                    }
                }

                strb = new StringBuffer();
                // The thread is looked up from the root message, not from the message the document
                // is attached to.
                SELECT = strb.append("to[").append(RELATIONSHIP_MESSAGE).append("].from.to[").append(RELATIONSHIP_THREAD).append(
                        "].from.id").toString();
                threadId = domObj.getInfo(context, SELECT);
                domObj.setId(threadId);

                String threadType = domObj.getInfo(context, SELECT_TYPE);

                if (TYPE_WORKSPACE.equals(threadType))
                {
                    smallVaultId = threadId;
                }
                else if (TYPE_WORKSPACE_VAULT.equals(threadType))
                {
                    WorkspaceVault vaultObj = (WorkspaceVault) DomainObject.newInstance(context, threadId, "Team");
                    StringList listSelectable = new StringList();
                    listSelectable.add(SELECT_ID);
                    Map topLevelVault = vaultObj.getTopLevelVault(context, listSelectable);
                    vaultObj.setId((String) topLevelVault.get(SELECT_ID));
                    smallVaultId = threadId;
                }
                else if (TYPE_DOCUMENT.equals(threadType))
                {
                    StringList objectSelects = new StringList();
                    objectSelects.add(SELECT_ID);
                    objectSelects.add(SELECT_TYPE);

                    Pattern objectPattern = new Pattern(TYPE_WORKSPACE_VAULT);
                    objectPattern.addPattern(TYPE_WORKSPACE);
                    objectPattern.addPattern(TYPE_DOCUMENT);
                    objectPattern.addPattern(TYPE_MESSAGE);
                    objectPattern.addPattern(TYPE_THREAD);
                    objectPattern.addPattern(TYPE_MEETING);
                    objectPattern.addPattern(TYPE_PROJECT_MEMBER);

                    Pattern relPattern = new Pattern(RELATIONSHIP_MESSAGE_ATTACHMENTS);
                    relPattern.addPattern(RELATIONSHIP_MESSAGE);
                    relPattern.addPattern(RELATIONSHIP_REPLY);
                    relPattern.addPattern(RELATIONSHIP_THREAD);
                    relPattern.addPattern(RELATIONSHIP_VAULTED_OBJECTS);
                    relPattern.addPattern(RELATIONSHIP_MEETING_ATTACHMENTS);
                    relPattern.addPattern(RELATIONSHIP_MEETING_CONTEXT);
                    relPattern.addPattern(RELATIONSHIP_PROJECT_MEMBERS);

                    Pattern nodeFilter = new Pattern(TYPE_WORKSPACE);
                    nodeFilter.addPattern(TYPE_WORKSPACE_VAULT);

                    // Recursion level 0 walks all levels. nodeFilter keeps only TYPE_WORKSPACE and
                    // TYPE_WORKSPACE_VAULT objects in the result.
                    MapList relatedObjectList = domObj.getRelatedObjects(context, relPattern.getPattern(), objectPattern.getPattern(),
                            objectSelects, // object select
                            new StringList(), // relationship select
                            true, // to direction
                            true, // from direction
                            (short) 0, // recursion level
                            "", // object where clause
                            "", // relationship where clause
                            nodeFilter, null, null);

                    for (Iterator i = relatedObjectList.iterator(); i.hasNext();)
                    {
                        Map map = (Map) i.next();
                        String typeID = (String) map.get(SELECT_ID);
                        String type = (String) map.get(SELECT_TYPE);
                        // Each result overwrites smallVaultId, and the loop stops at the first
                        // workspace vault. Otherwise the last result is returned, and an empty
                        // result keeps the earlier value.
                        smallVaultId = typeID;

                        if (type != null && !"".equals(type))
                        {
                            if (TYPE_WORKSPACE_VAULT.equals(type))
                            {
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return smallVaultId;
    }

    /**
     * Returns true if given type is a super type i.e. No other type is parent of the type.
     * 
     * @param context
     * @param type
     * @return
     * @throws FrameworkException
     */
    public static boolean isSuperType(Context context, String type) throws FrameworkException
    {
        boolean superType = false;
        // This prints the type's kindof value. A type is its own kindof only when nothing is above
        // it, so a type X whose kindof prints X returns true.
        String kindofType = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", type, "kindof", "|");
        if (kindofType.equals(type))
        {
            superType = true;
        }
        return superType;
    }
}
