package com.calnera.apps.engineering;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>RelToRelUtil</code> class contains API for accessing
 * Relationship to Relationship Connection (Referred to as a connection by
 * MQL) functionality as defined by its base relationship,
 * Relationship to Relationship. This functionality is enabled via MQL Add
 * / Print / Delete Connection commands. There are also several additional
 * utility API in this class as well.
 */
public class RelToRelUtil extends DomainRelationship {

    public RelToRelUtil(String id) throws Exception {
        super(id);
    }

    public RelToRelUtil() {
        super();
    }
    /**
     * Close DomainRelationship
     *
     * @param context the eMatrix <code>Context</code> object
     * @param closeRel true if need close DomainRelationship
     * @return nothing
     * @throws none
     */
    public void closeRelationship(Context context, boolean closeRel) {
        // Pass the value returned by openRelationship here, so a relationship gets closed only by
        // the caller that opened it. A MatrixException from close is discarded and never reaches
        // the caller.
        if (closeRel) {
            try {
                close(context);
            } catch (MatrixException me) {
            }
        }
    }
    /**
     * Open DomainRelationship
     *
     * @param context the eMatrix <code>Context</code> object
     * @return needClosed true if DomainRelationship need be closed
     * @throws FrameworkException
     */
    public boolean openRelationship(Context context) throws FrameworkException {
        // True only when this call does the opening. A relationship that was already open is left
        // alone and reported as not needing a close.
        boolean needClosed = !isOpen();
        if (needClosed) {
            try {
                // The open runs under a pushed context, and the pop restores the caller's context
                // once the open is done.
                ContextUtil.pushContext(context);
                try {
                    open(context);
                } finally {
                    ContextUtil.popContext(context);
                }
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            }
        }
        return needClosed;
    }
    /**
     * Use MQL ADD CONNECTION command to connect specific Relationship & Relationship objects by
     * connectionid
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @param fromrelid the <code>String</code> Relationship objectId
     * @param torelid the <code>String</code> Relationship objectId
     * @param fromconnect true if the from end is a business object, false if it is a relationship
     * @param toconnect true if the to end is a business object, false if it is a relationship
     * @return mqlreturn the <code>String</code> MQL execute result
     * @throws FrameworkException
     */
    public String connect(Context context, String connectionid, String fromrelid, String torelid, boolean fromconnect, boolean toconnect) throws FrameworkException {
        String mqlreturn = "";
        // Every MQL helper below follows the same order: start an update transaction, push the
        // context, run the command, then commit or abort. The pop sits in finally, so it runs
        // whether the work succeeds or fails.
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            // True means the end is a business object and uses the MQL keyword from. False means
            // the end is a relationship and uses fromrel. The to end below follows the same rule.
            String from = (fromconnect ? "from" : "fromrel");
            String to = (toconnect ? "to" : "torel");
            String [] cmdArray = new String []{connectionid,from,fromrelid,to,torelid,"id"};
            // The select id dump clause makes the command return the id of the new connection, and
            // that id is the return value.
            mqlreturn = MqlUtil.mqlCommand(context, "add connection $1 $2 $3 $4 $5 select $6 dump",cmdArray);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return mqlreturn;
    }
    /**
     * get frommid value
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @return StringList the <code>StringList</code> from side object's relid
     * @throws FrameworkException
     */
    public StringList getFrommids(Context context, String connectionid) throws FrameworkException {
        StringList sl = null;
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            // A connection can have several from mids, so their ids are dumped with a pipe between
            // them. For example, the output a|b splits into a list of two entries.
            String mqlreturn = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "frommid.id", "|"});
            sl = FrameworkUtil.split(mqlreturn, "|");
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return sl;
    }
    /**
     * get tomid value
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @return StringList the <code>StringList</code> to side object's relid
     * @throws FrameworkException
     */
    public StringList getTomids(Context context, String connectionid) throws FrameworkException {
        StringList sl = null;
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            String mqlreturn = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "tomid.id", "|"});
            sl = FrameworkUtil.split(mqlreturn, "|");
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return sl;
    }
    /**
     * get From or To side objectid value
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @param side boolean value
     * @param ui true if need get name of objectid
     * @return str the <code>String</code> A string MQL Command results
     * @throws FrameworkException
     */
    public String getFromTomidsTo(Context context, String connectionid, boolean side, boolean ui) throws FrameworkException {
        String str = "";
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            // side true reads the from mids and side false reads the to mids.
            StringList sl = (side ? getFrommids(context, connectionid) : getTomids(context, connectionid));
            // Each pass overwrites str, so the result is the value for the last mid in the list.
            // If there are no mids, the result is an empty string.
            for (Iterator fromItr = sl.iterator(); fromItr.hasNext();) {

                String relid = (String) fromItr.next();
                SelectList selectList = new SelectList(1);
                // ui true selects the name of the to end, and false selects its id. The map lookup
                // below must use the same select key.
                if (ui) {
                    selectList.add("to.name");
                } else {
                    selectList.add("to.id");
                }

                Map frommap = (Map) DomainRelationship.getInfo(context, new String[] {relid}, selectList).iterator().next();
                str = (ui ? (String) frommap.get("to.name") : (String) frommap.get("to.id"));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return str;
    }
    /**
     * get From or To side Fromrelid value
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @param side boolean value
     * @param ui true to get the fromrel id, false to get the torel id
     * @return StringList the <code>StringList</code> from side relationship's id
     * @throws FrameworkException
     */
    public StringList getFromTomidsToFromRelid(Context context, String connectionid, boolean side, boolean ui) throws FrameworkException {
        String str = "";
        StringList stringlist = new StringList();
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            StringList sl = (side ? getFrommids(context, connectionid) : getTomids(context, connectionid));
            for (Iterator fromItr = sl.iterator(); fromItr.hasNext();) {
                fromItr.next();
                String mqlexe = "";
                // ui true reads the fromrel ids of the to mids, and false reads their torel ids.
                // The result is the split output of the last command run. If there are no mids,
                // the result is an empty list.
                if (ui) {
                    mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "tomid.fromrel.id", "|"});
                } else {
                    mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select  $2 dump $3", new String[] {connectionid, "tomid.torel.id", "|"});
                }
                StringList mqlsplit = FrameworkUtil.split(mqlexe, "|");
                stringlist = mqlsplit;
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return stringlist;
    }
    /**
     * get From or To side Fromobjid value
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @param side boolean value
     * @param ui true if need get id of Fromobject
     * @return StringList the <code>StringList</code> from side object id
     * @throws FrameworkException
     */
    public StringList getFromTomidsToFromObjid(Context context, String connectionid, boolean side, boolean ui) throws FrameworkException {
        String str = "";
        StringList stringlist = new StringList();
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);

                String mqlexe = "";
                // side picks frommid or tomid. ui then picks the from end or the to end of that
                // mid. This gives four possible selects, each dumped with pipes between values.
                if (side) {
                    if (ui) {
                        mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "frommid.from.id", "|"});
                    } else {
                        mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "frommid.to.id", "|"});
                    }
                } else {
                    if (ui) {
                        mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "tomid.from.id", "|"});
                    } else {
                        mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "tomid.to.id", "|"});
                    }
                }

                stringlist = FrameworkUtil.split(mqlexe, "|");

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return stringlist;
    }
    /**
     * Disconnect specific connection by MQL Delete Connection command
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @return nothing
     * @throws FrameworkException
     */
    public static void disconnect(Context context, String connectionid) throws FrameworkException {
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            // Only the connection is deleted. The relationships at its two ends are not touched by
            // this command.
            MqlUtil.mqlCommand(context, "delete connection $1", new String[] {connectionid});
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }
    /**
     * Disconnect more connection by MQL Delete Connection command
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @return nothing
     * @throws FrameworkException
     */
    public static void disconnect(Context context, String[] connectionid) throws FrameworkException {
        // All deletes share one transaction, so one failing delete aborts the whole batch. An
        // empty array commits with nothing deleted. A null array fails inside the try, is wrapped,
        // and aborts.
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            Iterator connectionItr = (Arrays.asList(connectionid)).iterator();
            String connectionstr = "";
            while (connectionItr.hasNext()) {
                connectionstr = (String) connectionItr.next();
                MqlUtil.mqlCommand(context, "delete connection $1", new String[] {connectionstr});
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }
    /**
     * get frommid use Mid Index
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @param index the <code>String</code>
     * @return StringList the <code>StringList</code> from side object's relid
     * @throws FrameworkException
     */
    public StringList getFrommids(Context context, String connectionid, String index) throws FrameworkException {
        StringList sl = null;
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
            // index is inserted into the select as it stands, as frommid[index].id. For example,
            // index 0 gives frommid[0].id.
            String mqlreturn = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "frommid[" + index + "].id", "|"});

            sl = FrameworkUtil.split(mqlreturn, "|");
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return sl;
    }
    /**
     * get From or To side fromrelid  or torelid
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @param side boolean value
     * @return relationshipid
     * @throws FrameworkException
     */
    public String getFromToRelId(Context context, String connectionid, boolean side) throws FrameworkException {
        String relationshipid = "";
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);
             // side true returns the fromrel id and false returns the torel id. The dump output is
             // returned raw and is not split.
             if (side) {
            relationshipid = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "fromrel.id", "|"});
            }else{
            relationshipid = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "torel.id", "|"});
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return relationshipid;
    }
    /**
     * get attribute value for current relationship
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeName attribute name
     * @return attributeValue String value
     * @throws FrameworkException
     */
    @Override
    public String getAttributeValue(Context context, String attributeName) throws FrameworkException {
        String attributeValue = null;
        try {
            ContextUtil.pushContext(context);
            String[] id = { getName() };
            String attributeSelect = DomainObject.getAttributeSelect(attributeName);

            StringList selectStmts= new StringList();
            selectStmts.add(attributeSelect);

            // The select may come back as a StringList for a multi-valued attribute or as a plain
            // String. The cast below tries the list form first.
            RelationshipWithSelectList rwsl = Relationship.getSelectRelationshipData(context, id, selectStmts);
            RelationshipWithSelectItr rwsi = new RelationshipWithSelectItr(rwsl);

            while (rwsi.next()) {
                RelationshipWithSelect rws = rwsi.obj();
                Hashtable data = rws.getRelationshipData();
                // Reset on every row, so the value from the last row wins. If no rows come back,
                // the result is null.
                attributeValue = null;
                try {
                    StringList stringListValue = (StringList) data.get(attributeSelect);
                    // An empty list leaves the value null. A non-empty list is returned through
                    // its toString form, not joined with pipes.
                    if (stringListValue.size() != 0) {
                        attributeValue = stringListValue.toString();
                    }
                } catch (Exception ex) {
                    // This is reached when the value is a plain String, which makes the cast fail.
                    // It is also reached when the key is absent, which makes the size call fail;
                    // in that case the result is null.
                    attributeValue = (String) data.get(attributeSelect);
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return attributeValue;
    }
    /**
     * get attribute value in relationship type
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId relationship Id
     * @param attributeName attribute name
     * @return relationship attribute value
     * @throws FrameworkException
     */
    public static String getAttributeValue(Context context, String relationshipId, String attributeName) throws FrameworkException {
        // This runs on a plain DomainRelationship, so the pushed-context override in this class is
        // not applied.
        return (new DomainRelationship(relationshipId)).getAttributeValue(context, attributeName);
    }
    /**
     * set attribute value for current relationship
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeName attribute name
     * @param value the <code>String</code> attribute value
     * @return nothing
     * @throws FrameworkException
     */
    @Override
    public void setAttributeValue(Context context, String attributeName, String value) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            AttributeList attrvalues = new AttributeList(1);
            // Wraps the single name and value in a one-element list, so one setAttributes call
            // covers both the single and the multi-value setters.
            attrvalues.addElement(new Attribute(new AttributeType(attributeName), value));
            setAttributes(context, attrvalues);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }
    /**
     * set attribute value for relationship
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId relationship Id
     * @param attributeName attribute name
     * @param value the <code>String</code> attribute value
     * @return nothing
     * @throws FrameworkException
     */
    public static void setAttributeValue(Context context, String relationshipId, String attributeName, String value) throws FrameworkException {
        (new DomainRelationship(relationshipId)).setAttributeValue(context, attributeName, value);
    }
    /**
     * set attribute value for relationship in given context
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId relationship Id
     * @param attributeName attribute name
     * @param value the <code>String</code> attribute value
     * @param isPushContext true if the context needs to be pushed while setting the value
     * @return nothing
     * @throws FrameworkException
     */
    public static void setAttributeValue(Context context, String relationshipId, String attributeName, String value, boolean isPushContext) throws FrameworkException {
        try {  
            // The context is pushed only when asked. The finally block checks the same flag, so it
            // pops only what was pushed.
            if (isPushContext){
                ContextUtil.pushContext(context);
                (new DomainRelationship(relationshipId)).setAttributeValue(context, attributeName, value);
            }else{
                (new DomainRelationship(relationshipId)).setAttributeValue(context, attributeName, value);
            }
        }catch (Exception ex) {
            throw new FrameworkException(ex);
        }finally{
            if (isPushContext){
                 ContextUtil.popContext(context);
            }
        }
    }
    /**
     * set attribute value for current relationship by Map arguments
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributemap attribute name & value pair
     * @return nothing
     * @throws FrameworkException
     */
    @Override
    public void setAttributeValues(Context context, Map attributemap) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            // Each map entry becomes one attribute, and all of them are written in a single
            // setAttributes call.
            AttributeList attrvalues = FrameworkUtil.toAttributeList(attributemap);
            setAttributes(context, attrvalues);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }
    /**
     * set attribute value for current relationship by Attribute list arguments
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attrvalues attribute name & value pair list
     * @return nothing
     * @throws FrameworkException
     */
    public void setAttributeValues(Context context, AttributeList attrvalues) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            setAttributes(context, attrvalues);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }
    /**
     * set attribute value for relationship by Map arguments
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId relationship Id
     * @param attributemap attribute name & value pair
     * @return nothing
     * @throws FrameworkException
     */
    public static void setAttributeValues(Context context, String relationshipId, Map attributemap) throws FrameworkException {
        (new DomainRelationship(relationshipId)).setAttributeValues(context, attributemap);
    }
    /**
     * disconnect connection
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connection id
     * @param local true if using local disconnect
     * @return nothing
     * @throws FrameworkException
     */
    public static void disconnect(Context context, String[] connectionid, boolean local) throws FrameworkException {
        // Unlike the other helpers, this one pushes before starting its transaction. Both delete
        // paths then run inside this outer transaction, and a failure in either aborts it.
        ContextUtil.pushContext(context);
        ContextUtil.startTransaction(context, true);
        try {
            // local true deletes through this class's MQL delete connection loop. false hands the
            // ids to DomainRelationship.disconnect instead.
            if (local) {
                disconnect(context, connectionid);
            } else {
                DomainRelationship.disconnect(context, connectionid);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }
    /**
     * get From or To side Fromrelid  or torelid use Mid Index
     *
     * @param context the eMatrix <code>Context</code> object
     * @param connectionid connectionid
     * @param index the <code>String</code>
     * @param side boolean value
     * @return relationshipid
     * @throws FrameworkException
     */
    public StringList getFromTomidsToFromRelid(Context context, String connectionid, String index, boolean side) throws FrameworkException {
        String str = "";

        StringList stringlist = new StringList();
        ContextUtil.startTransaction(context, true);
        try {
            ContextUtil.pushContext(context);

            String mqlexe = "";
            // side true reads the fromrel id of the indexed to mid, and false reads its torel id.
            // index is inserted as it stands, so 2 gives tomid[2].
            if (side) {
                mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {connectionid, "tomid[" + index + "].fromrel.id", "|"});
            } else {
                mqlexe = MqlUtil.mqlCommand(context, "print connection $1 select  $2 dump $3", new String[] {connectionid, "tomid[" + index + "].torel.id", "|"});
            }

            StringList mqlsplit = FrameworkUtil.split(mqlexe, "|");
            stringlist = mqlsplit;

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
        return stringlist;
    }
}
