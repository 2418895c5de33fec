/*
 * Wraps a database relationship and gathers static helpers that connect and disconnect objects,
 * move either end of a relationship, change its type, read and write its attributes, list the
 * types allowed on each end, and build instances of a class chosen at runtime. Most write helpers
 * follow one pattern: start a transaction through ContextUtil, do the work through the
 * DomainObject or Relationship API or a composed MQL string sent to MqlUtil, commit on success,
 * and on any exception abort and rethrow it wrapped in FrameworkException. Static helpers that
 * take a relationship id usually build a throwaway DomainRelationship for that id and call the
 * matching instance method. Throughout, getName() of a Relationship is what gets passed wherever a
 * relationship id is expected. All newInstance overloads end in the private four-argument
 * newInstance, which asks FrameworkUtil.lookupObject for a class and builds it by reflection.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class represents a MatrixOne Relationship. New DomainRelationship
 * instances can be created by using the static newInstance() methods. The
 * class that is instantiated is looked up at runtime for the relationship
 * type; the type name carried by a DecoratedOid is preferred over the type of
 * the relationship itself.
 */
public class DomainRelationship extends Relationship implements DomainConstants
{

    /**
     * Select expressions for relationship queries; they are plain string literals handed through
     * to select calls such as getInfo and getRelationshipData, and nothing in this class parses
     * them.
     */
    public static final String SELECT_DIRECTION = "to.id[direction]";

    public static final String SELECT_FROM = "from[connection]";

    public static final String SELECT_FROM_ID = "from.id[connection]";

    public static final String SELECT_HISTORY = "history[connection]";

    public static final String SELECT_ID = "id[connection]";

    public static final String SELECT_NAME = "name[connection]";

    public static final String SELECT_ORIGINATED = "originated[connection]";

    public static final String SELECT_TO = "to[connection]";

    public static final String SELECT_TO_ID = "to.id[connection]";

    public static final String SELECT_TYPE = "type[connection]";

    /**
     * Keys of the two-entry Map built by getAllowedTypes; callers read the comma-separated type
     * lists under these names.
     */
    public static final String KEY_INCLUDE = "include";
    public static final String KEY_EXCLUDE = "exclude";

    /**
     * Shared by all callers and filled lazily by getAllowedTypes from the property
     * emxFramework.Types.ExclusionList; once it holds a non-null value it is never read again from
     * the properties, and while the property is absent it stays null and the lookup repeats on
     * each call.
     */
    public static String EXCLUDE_LIST = null;

    /**
     * Default constructor. It should not be used explicitly, instead the static
     * <code>newInstance()</code> method should be used.
     */
    public DomainRelationship()
    {
    }

    /**
     * Used internally by the <code>newInstance()</code> methods, this method
     * instantiates a DomainRelationship instance that is associated with the
     * identified Relationship.
     *
     * @param id Relationship's Object ID.
     */
    public DomainRelationship(String id)
    {
        super(id);
    }

    /**
     * Wraps an existing Relationship; connect uses this to hand back the relationship it just
     * created as a DomainRelationship.
     */
    public DomainRelationship(Relationship relationship)
    {
        super(relationship);
    }

    /**
     * <code>closeRelationship()</code> closes a relationship connection to
     * the database
     *
     * @param context the eMatrix Context object
     * @param close if true then close relationship
     */
    public void closeRelationship(Context context, boolean close)
    {
        // Meant to take the flag returned by openRelationship, so only a relationship opened by
        // that call is closed; any MatrixException from close is caught and dropped, so this
        // method never throws and can sit in a finally block without hiding another exception.
        if (close)
        {
            try
            {
                close(context);
            }
            catch (MatrixException ex)
            {
            }
        }
    }

    /**
     * Connect the specified object to the supplied object using the supplied
     * relationship type name. This relationship will be started in the context
     * of the provide context's current user.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromObject DomainObject of the object that is to act as the "from" object in the new relationship
     * @param relationshipName the name of the Relationship type to use. This should be Relationship schema name.
     * @param toObject DomainObject of the object that is to act as the "to" object in the new relationship
     * @return The new relationship connected between these two objects
     *
     * @exception FrameworkException if an error occurs
     */
    public static DomainRelationship connect(
        Context context,
        DomainObject fromObject,
        String relationshipName,
        DomainObject toObject)
        throws FrameworkException
    {
        // Only wraps the name in a RelationshipType; the name is used as given, so it must already
        // be the schema name and is not resolved through getSchemaProperty.
        return connect(
            context,
            fromObject,
            new RelationshipType(relationshipName),
            toObject);
    }

    /**
     * Connect the specified object to the supplied object using the supplied
     * relationship type name. This relationship will be started in the context
     * of the provide context's current user.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromObject DomainObject of the object that is to act as the "from" object in the new relationship
     * @param relationshipType the type of Relationship to use.
     * @param toObject DomainObject of the object that is to act as the "to" object in the new relationship
     * @return The new relationship connected between these two objects
     *
     * @exception FrameworkException if an error occurs
     */
    public static DomainRelationship connect(
        Context context,
        DomainObject fromObject,
        RelationshipType relationshipType,
        DomainObject toObject)
        throws FrameworkException
    {
        // Stays null only if the connect call throws, and in that case the catch rethrows, so the
        // wrap at the end always receives the created relationship.
        Relationship relationship = null;
        // be sure that they are opened
        boolean fromOpen = fromObject.openObject(context);
        // Both flags are handed back to closeObject in the finally block, so each object is closed
        // there whether the transaction commits or aborts.
        boolean toOpen = toObject.openObject(context);
        try
        {
            // start a transaction
            ContextUtil.startTransaction(context, true);
            // connect the objects
            relationship = fromObject.connect(
                context,
                relationshipType,
                true,
                toObject);

            // Commit runs only after the connect call returned; any exception skips it and goes to
            // the abort below.
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            // Every Exception, including runtime ones, aborts the transaction before being
            // wrapped, so no partial connection is left committed.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally
        {
            fromObject.closeObject(context, fromOpen);
            toObject.closeObject(context, toOpen);
        }

        // The finally block has already run by this point, so the end objects are back in the open
        // state they had on entry.
        return new DomainRelationship(relationship);
    }

    /**
     * Connect the specified object to the supplied objects using the supplied
     * relationship type name. This relationship will be started in the context
     * of the provide context's current user.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromObject DomainObject of the object that is to act as the "from" object in the new relationship
     * @param relationshipName the name of the Relationship type to use.
     * @param isTo : if true, the toObjects are connected on the "to" side, else on the "from" side
     * @param toObjects Object Ids of the objects for which the new connection is to be created.
     * @param startTransaction : if true, all connections are made with a single MQL command inside a transaction
     *
     * @exception FrameworkException if an error occurs
     */
    public static void connect(Context context,
                               DomainObject fromObject,
                               String relationshipName,
                               boolean isTo,
                               String[] toObjects,
                               boolean startTransaction)
    throws FrameworkException {
        // With startTransaction true all connections go to the database as one composed MQL string
        // in one transaction; with false the work is delegated to the Map-returning overload,
        // which runs its own transaction, and its id-to-name Map is discarded.
        if(startTransaction) {
            ContextUtil.startTransaction(context, true);
            try {
                // Capacity is a guess of 50 characters per target id; the buffer grows if the real
                // commands are longer.
                StringBuffer buffer = new StringBuffer(toObjects.length*50);
                String toFrom = null;
                // isTo only chooses the keyword placed before each target id; fromObject always
                // follows "connect bus".
                if(isTo) {
                    toFrom = " to ";
                } else {
                    toFrom = " from ";
                }
                // Each command is prefixed with a semicolon. Example: fromObject id F,
                // relationship R, ids {A, B}, isTo true gives ;connect bus F preserve relationship
                // "R" to A;connect bus F preserve relationship "R" to B. The name is wrapped in
                // double quotes so names with spaces stay one token; ids are appended unquoted. An
                // empty array leaves the command string empty.
                for (int i = 0; i < toObjects.length; i++) {
                    String objectId = toObjects[i];
                    buffer.append(";connect bus ");
                    buffer.append(fromObject.getObjectId());
                    buffer.append(" preserve relationship \"");
                    buffer.append(relationshipName).append("\"");
                    buffer.append(toFrom);
                    buffer.append(objectId);
                }
                // One call carries every connection, so a failure in any of them aborts the
                // transaction and none of the connections is kept.
                MqlUtil.mqlCommand(context, buffer.toString());
                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            }
        } else {
            connect(context, fromObject, relationshipName, isTo, toObjects);
        }
    }

    /**
     * This method is used to connect the specified object to the supplied objects using the supplied
     * relationship type name.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromObject DomainObject of the object that is to act as the "from" object in the new relationship
     * @param relationshipName the name of the Relationship type to be used.
     * @param isTo : if true, the toObjects are connected on the "to" side, else on the "from" side
     * @param toObjects Object Ids of the objects for which the new connection is to be created.
     * @return Map of the object ids to the names of the new relationships
     * @exception FrameworkException if an error occurs
     */
    public static Map connect(
        Context context,
        DomainObject fromObject,
        String relationshipName,
        boolean isTo,
        String[] toObjects)
        throws FrameworkException
    {
        // Only wraps the name in a RelationshipType and passes isTo through unchanged.
        return connect(context, fromObject, new RelationshipType(relationshipName), isTo, toObjects);
    }

    /**
     * Connect the specified object to the supplied objects using the supplied
     * relationship type name. This relationship will be started in the context
     * of the provide context's current user.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromObject DomainObject of the object that is to act as the "from" object in the new relationship
     * @param relationshipType the type of Relationship to use.
     * @param isTo : if true, the toObjects are connected on the "to" side, else on the "from" side
     * @param toObjects Object Ids of the objects for which the new connection is to be created.
     * @return Map of the object ids to the names of the new relationships
     *
     * @exception FrameworkException if an error occurs
     */
    public static Map connect(
        Context context,
        DomainObject fromObject,
        RelationshipType relationshipType,
        boolean isTo,
        String[] toObjects)
        throws FrameworkException
    {
        // Assigned inside the try; every failure path rethrows, so the return at the end always
        // sees the filled Map.
        Map relationshipIDs;
        
        DomainObject toObject = null;
        Relationship relationship = null;
        try
        {
            ContextUtil.startTransaction(context, true);
            // One DomainObject is reused for all targets; setId re-points it before each connect
            // instead of creating one instance per id.
            toObject = new DomainObject();
            // Sized to the number of targets, one entry per distinct id.
            relationshipIDs = new HashMap(toObjects.length);

            // connect the objects
            for (int i = 0; i < toObjects.length; i++)
            {
                toObject.setId(toObjects[i]);
                relationship =
                    fromObject.connect(
                        context,
                        relationshipType,
                        isTo,
                        toObject);
                // Keyed by target id with the new relationship's getName() as value. If the same
                // id appears twice in toObjects, both connections are made but the Map keeps only
                // the name of the later one.
                relationshipIDs.put(toObjects[i], relationship.getName());
            }
            // Commits only after every target connected; the first failure jumps to the abort,
            // which drops all connections made so far.
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        return relationshipIDs;
    }

    /** This method is used to leverage save point concept to connect objects irrespective of whether other specified objects fail to connect
     * <p>Without save points the first failing connection aborts the whole operation.</p>
     * @param context
     * @param parentObject Parent object connection for which the connect operation is to be performed
     * @param relationship Relationship type to be used in the connect operation
     * @param toward If the parent objects are at the To side of the connection, then toward is true</br>
     *                        else toward is false (parent objects are at the From side of the connection)
     * @param childObjects Objects for which the connect operation is to be performed
     * @param savePointRequired if true, save point is used and a failing connection is recorded instead of thrown
     * @return Map of the child object ids to the new relationship names, or to the exception for failed connections
     * @throws FrameworkException
     */
    public static Map connect(Context context,
                                    DomainObject parentObject,
                                    RelationshipType relationship,
                                    boolean toward,
                                    String[] childObjects,
                                    boolean savePointRequired)
    throws FrameworkException
    {
        // Everything runs in one outer transaction; with savePointRequired true a failing child is
        // rolled back on its own and recorded, with false the first failure aborts the whole
        // transaction.
        try {
            ContextUtil.startTransaction(context, true);
            // One DomainObject is reused and re-pointed with setId for each child.
            DomainObject toObject = new DomainObject();
            // Despite its name this Map holds both outcomes: a successful child maps to the new
            // relationship's getName(), a failed child (only in save point mode) maps to the
            // Exception itself, so callers must check the value type.
            Map failedChildToConnectionObject = new HashMap(childObjects.length);
            for(int i=0 ; i < childObjects.length; i++) {
                toObject.setId(childObjects[i]);

                // The save point is set before each attempt, so aborting it undoes only that
                // child's partial work and keeps the connections already made earlier in the outer
                // transaction.
                if (savePointRequired)
                    ContextUtil.setSavePoint(context, "CONNECTION");

                try {
                    Relationship rel = parentObject.connect(context, relationship, toward, toObject);
                    failedChildToConnectionObject.put(childObjects[i], rel.getName());
                } catch(Exception partialFaliure) {
                    // The failure is logged in both modes before deciding whether to continue or
                    // rethrow.
                    DebugUtil.debug(partialFaliure.getMessage());
                    if (savePointRequired) {
                        // The same save point name is reused on every iteration; each setSavePoint
                        // above marks the state just before the current child.
                        ContextUtil.abortSavePoint(context, "CONNECTION");
                        failedChildToConnectionObject.put(childObjects[i], partialFaliure);
                    } else {
                        // Rethrown to the outer catch, which aborts the whole transaction; no
                        // connection from this call survives and the caller gets a
                        // FrameworkException.
                        throw partialFaliure;
                    }
                }
            }
            // Commits every child that connected, including when some children were recorded as
            // failures.
            ContextUtil.commitTransaction(context);
            return failedChildToConnectionObject;
        } catch (Exception ex) {
            // Reached on a failure without save points, or when the transaction or save point
            // calls themselves fail.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connect the specified object to the supplied object using the supplied
     * relationship type name. This relationship will be started in the context
     * of the provide context's current user.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fromObject the object to act as the "from" side of the new
     *            relationship
     * @param relType the relationship type to use
     * @param toObject the object to act as the "to" side of the new
     *            relationship
     * @param preserve True, if the Preserve key word should be used; False,
     *            otherwise
     * @exception FrameworkException
     */
    public static void connect(
        matrix.db.Context context,
        String fromObject,
        String relType,
        String toObject,
        boolean preserve)
        throws FrameworkException
    {
        try
        {
            // start a transaction
            ContextUtil.startTransaction(context, true);
            // 80 characters is an initial capacity only; longer ids or type names make the buffer
            // grow.
            StringBuffer command = new StringBuffer(80);

            // Both branches build the same command apart from the preserve keyword, which the
            // preserve form adds both before relationship and at the end. Example: fromObject A,
            // relType R, toObject B, preserve false gives connect businessobject A relationship
            // "R" to B; with preserve true it gives connect businessobject A preserve relationship
            // "R" to B preserve. relType is quoted, the ids are not.
            if (preserve == false)
            {
                command.append("connect businessobject ");
                command.append(fromObject);
                command.append(" relationship \"");
                command.append(relType);
                command.append("\" to ");
                command.append(toObject);
            }
            else
            {
                command.append("connect businessobject ");
                command.append(fromObject);
                command.append(" preserve relationship \"");
                command.append(relType);
                command.append("\" to ");
                command.append(toObject);
                command.append(" preserve");
            }
            // Logs the exact command text before it is sent.
            DebugUtil.debug("connect Command = " + command.toString());
            com.calnera.apps.domain.util.MqlUtil.mqlCommand(
                context,
                null,
                command.toString());
            // Reached only if the MQL command returned without throwing.
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

    }

    /**
     * Disconnect the relationship from the system.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipID Relationship id to disconnect from the system.
     * @exception FrameworkException
     */
    public static void disconnect(Context context, String relationshipID)
        throws FrameworkException
    {
        // attempt to disconnect both objects
        DomainRelationship relationship = new DomainRelationship(relationshipID);
        // Starts no transaction of its own, so the removal belongs to whatever transaction the
        // caller has open; any failure is wrapped in FrameworkException.
        try
        {
            relationship.remove(context);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Disconnect the relationship from the system.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipID Relationship id to disconnect from the system.
     * @param preserve True, if the Preserve key word should be used; False,
     *            otherwise
     * @exception FrameworkException
     */
    public static void disconnect(
        Context context,
        String relationshipID,
        boolean preserve)
        throws FrameworkException
    {
        // attempt to disconnect both objects
        try
        {
            // Example: id R1 with preserve true gives disconnect connection R1 preserve. Unlike
            // the array overloads, this one starts no transaction.
            String cmd = "disconnect connection " + relationshipID;
            if (preserve == true)
            {
                cmd += " preserve";
            }
            DebugUtil.debug("disconnect Command = " + cmd);
            com.calnera.apps.domain.util.MqlUtil.mqlCommand(
                context,
                null,
                cmd);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Disconnect the list of relationship from the system.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipID List of Relationship ids to disconnect from the system.
     * @exception FrameworkException
     */
    public static void disconnect(Context context, String relationshipID[])
        throws FrameworkException
    {
        // One transaction covers every id, so either all relationships are removed or, on the
        // first failure, none are. A null array fails inside the try, so the transaction is
        // aborted and a FrameworkException is thrown.
        ContextUtil.startTransaction(context, true);
        try
        {
        // Arrays.asList only gives the array a List view for the for-each; the ids are removed in
        // array order.
        for (String relId:Arrays.asList(relationshipID)){
                    DomainRelationship relationship = new DomainRelationship(relId);
                    relationship.remove(context);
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
     * Disconnect the list of relationship from the system.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipID List of Relationship ids to disconnect from the system.
     * @param preserve True, if the Preserve key word should be used; False,
     *            otherwise
     * @exception FrameworkException
     */
    public static void disconnect(
        Context context,
        String relationshipID[],
        boolean preserve)
        throws FrameworkException
    {
        // Same all-or-nothing transaction as the overload above, but each removal is a separate
        // MQL command so the preserve keyword can be added.
        ContextUtil.startTransaction(context, true);
        try
        {
            for (String relId:Arrays.asList(relationshipID)){
                // Example: ids {R1, R2} with preserve true send disconnect connection R1 preserve,
                // then disconnect connection R2 preserve.
                String cmd = "disconnect connection " + relId;
                if (preserve == true)
                {
                    cmd += " preserve";
                }
                DebugUtil.debug("disconnect Command = " + cmd);
                com.calnera.apps.domain.util.MqlUtil.mqlCommand(
                    context,
                    null, 
                    cmd);
            }
            // Commits only after every command succeeded; the first failing id aborts the removals
            // before it too.
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method gets the relationship attribute values and puts in a table
     * with (Name, Value) pair. WARNING: The name returned here is the Actual
     * Attribute Type Name, it is not the Attribute Alias Friendly name. This is
     * also true of the Map keys as well. The Map keys are just the schema name
     * and the Attribute Actual Type names.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipID String rel id
     * @return it returns the Map containing name, value pair
     */
    public static Map getAttributeMap(Context context, String relationshipID)
        throws FrameworkException
    {
        // Builds a throwaway instance for the id and returns its attributes without hidden ones.
        return new DomainRelationship(relationshipID).getAttributeMap(context);
    }

    /**
     * This method gets the relationship attribute values and puts in a table
     * with (Name, Value) pair. WARNING: The name returned here is the Actual
     * Attribute Type Name, it is not the Attribute Alias Friendly name. This is
     * also true of the Map keys as well. The Map keys are just the schema name
     * and the Attribute Actual Type names.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return it returns the Map containing name, value pair
     */
    public Map getAttributeMap(Context context) throws FrameworkException
    {
        // Defaults withDetails to false, so hidden attributes are left out when the two-argument
        // reader exists.
        return getAttributeMap(context, false);
    }

    /**
     * This method gets the relationship attribute values and puts in a table
     * with (Name, Value) pair. WARNING: The name returned here is the Actual
     * Attribute Type Name, it is not the Attribute Alias Friendly name. This is
     * also true of the Map keys as well. The Map keys are just the schema name
     * and the Attribute Actual Type names.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param withDetails Return Hidden Attributes
     * @return it returns the Map containing name, value pair
     */
    public Map getAttributeMap(Context context, boolean withDetails)
        throws FrameworkException
    {
        AttributeList attrList = null;

        try
        {
            // Use getAttributeValues(Context, boolean) only if Relationship provides it
            try
            {
                // Reflection checks whether Relationship has a public getAttributeValues taking
                // the context class and a boolean; getMethod matches parameter types exactly, and
                // the runtime class of context is used, so a Context subclass fails the lookup and
                // takes the fallback.
                Class c = Class.forName("matrix.db.Relationship");
                Class[] params = new Class[2];
                params[0] = context.getClass();
                params[1] = boolean.class;

                c.getMethod("getAttributeValues", params);
                attrList = this.getAttributeValues(context, withDetails);
            }
            catch (NoSuchMethodException nse)
            {
                // The fallback reads attributes with getAttributes and does not use withDetails.
                attrList = this.getAttributes(context);
            }

            // Sized to the attribute count; keys are attribute names and values their string
            // values.
            Map attrMap = new HashMap(attrList.size());
            AttributeItr attrItr = new AttributeItr(attrList);
            while (attrItr.next())
            {
                // If two attributes share a name, the later one overwrites the earlier in the Map.
                attrMap.put(attrItr.obj().getName(), attrItr.obj().getValue());
            }
            return attrMap;
        }
        catch (Exception ex)
        {
            // Any failure, including the reflection lookup throwing something other than
            // NoSuchMethodException, is wrapped.
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method converts the Attribute Type Alias friendly based attribute
     * name into the schema based attribute name select string used in
     * expandTree expression parameter.
     *
     * @param attrName String
     * @return String
     */
    public static String getAttributeSelect(String attrName)
    {

        // A null name returns a marker string instead of throwing, so callers get a select that
        // will not match any attribute.
        if (attrName == null)
        {
            return "ERROR: NULL ATTRIBUTE";
        }

        // 17 is the exact length of the fixed text: "attribute[" is 10 characters and "].value" is
        // 7. Example: Weight gives attribute[Weight].value, 6 + 17 = 23 characters.
        StringBuffer buf = new StringBuffer(17 + attrName.length());
        buf.append("attribute[");
        buf.append(attrName);
        buf.append("].value");

        return buf.toString();
    }

    /**
     * convenience method
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attrName
     * @return attribute string value
     * @throws FrameworkException
     */
    public String getAttributeString(Context context, String attrName)
        throws FrameworkException
    {
        // Same as getAttributeValue.
        return getAttributeValue(context, attrName);
    }

    /**
     * convenience method
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attrName
     * @return attribute string value
     * @throws FrameworkException if an error occurs
     */
    public String getAttributeValue(Context context, String attrName)
        throws FrameworkException
    {
        StringList sellist;
        String attriValue = null;
        try
        {
            // The relationship's getName() serves as its id in a one-element array for the batch
            // select call.
            String[] relId = new String[1];
            relId[0] = getName();
            // Uses DomainObject's select builder, not the getAttributeSelect defined in this
            // class.
            String attributeSelect = DomainObject.getAttributeSelect(attrName);
            StringList slSelect = new StringList();
            slSelect.add(attributeSelect);
            RelationshipWithSelectList rwsList =
                Relationship.getSelectRelationshipData(context, relId, slSelect);
            RelationshipWithSelectItr itr =
                new RelationshipWithSelectItr(rwsList);
            // With one id at most one row comes back; if none comes back, the method returns null.
            while (itr.next())
            {
                Hashtable result = itr.obj().getRelationshipData();
                // Reset per row so a row whose value cannot be read does not keep the previous
                // row's value.
                attriValue = null;
                try
                {
                    // The value may come back as a StringList or as a String. A StringList with
                    // elements is returned through its toString; an empty one leaves null. A
                    // String value makes the cast throw ClassCastException, and the catch then
                    // reads it as a String; a missing key ends with null the same way.
                    sellist = (StringList) result.get(attributeSelect);
                    if (sellist.size() != 0)
                    {
                        attriValue = sellist.toString();
                    }
                }
                catch (Exception ex)
                {
                    attriValue = (String) result.get(attributeSelect);
                }
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        return attriValue;
    }

    /**
     * Alias of the static getAttributeValue that takes relId.
     */
    public static String getAttributeString(
        Context context,
        String relId,
        String attrName)
        throws FrameworkException
    {
        return getAttributeValue(context, relId, attrName);
    }

    /**
     * convenience method
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId
     * @param attrName
     * @return attribute string value
     * @throws FrameworkException
     */
    public static String getAttributeValue(
        Context context,
        String relId,
        String attrName)
        throws FrameworkException
    {
        // Builds a throwaway instance for relId; the value is read through a select on that id, so
        // the instance is never opened.
        return new DomainRelationship(relId).getAttributeValue(
            context,
            attrName);
    }

    /**
     * convenience method, same as <code>getAttributeDetails</code>
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId not used
     * @return Map of the attribute details
     * @throws FrameworkException
     */
    public Map getAttributeTypeMap(Context context, String relId)
        throws FrameworkException
    {
        // Reads the attributes of the relationship this instance was built for; the relId argument
        // plays no part in the lookup.
        return getAttributeDetails(context);
    }

    /**
     * convenience method
     *
     * @param context the eMatrix <code>Context</code> object
     * @return Map of the attribute details
     * @throws FrameworkException if an error occurs
     */
    public Map getAttributeDetails(Context context) throws FrameworkException
    {
        try
        {
            // Calls the two-argument form with false.
            return getAttributeDetails(context, false);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * convenience method
     *
     * @param context the eMatrix <code>Context</code> object
     * @param withDescription
     * @return Map of the attribute details
     * @throws FrameworkException if an error occurs
     */
    public Map getAttributeDetails(Context context, boolean withDescription)
        throws FrameworkException
    {
        try
        {
            // Converts the relationship's current AttributeList to a Map through
            // FrameworkUtil.toMap, which decides the shape of each entry.
            return FrameworkUtil.toMap(context, getAttributes(context));
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method gets the Map with the attribute type values for the specified
     * relationship type name. This method returns a Java Map who's keys are the
     * Attribute Type Alias friendly names and the associated values are
     * MatrixOne schema based Attribute Type names. It can be used to get the
     * schema name for an attribute type by specifying the alias friendly Name
     * of the attribute type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relTypeName Relationship type name
     * @return it returns the Map containing name, value pair
     */
    public static Map getAttributeTypeMapFromRelType(
        Context context,
        String relTypeName)
        throws FrameworkException
    {
        // Same as getTypeAttributes without hidden attributes.
        return getTypeAttributes(context, relTypeName);
    }

    /**
     * This method gets the Map with the attribute type values for the specified
     * relationship type name. This method returns a Java Map who's keys are the
     * Attribute Type Alias friendly names and the associated values are
     * MatrixOne schema based Attribute Type names. It can be used to get the
     * schema name for an attribute type by specifying the alias friendly Name
     * of the attribute type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relTypeName Relationship type name
     * @return it returns the Map containing name, value pair
     */
    public static Map getTypeAttributes(Context context, String relTypeName)
        throws FrameworkException
    {
        // hidden defaults to false, so attributes that FrameworkUtil.isAttributeHidden reports are
        // left out.
        return getTypeAttributes(context, relTypeName, false);
    }

    /**
     * This method gets the Map with the attribute type values for the specified
     * relationship type name. This method returns a Java Map who's keys are the
     * Attribute Type Alias friendly names and the associated values are
     * MatrixOne schema based Attribute Type names. It can be used to get the
     * schema name for an attribute type by specifying the alias friendly Name
     * of the attribute type.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relTypeName Relationship type name
     * @param hidden If you want the hidden attribute types returned as well, use "true". The default is "false".
     * @return it returns the Map containing name, value pair
     */
    public static Map getTypeAttributes(
        Context context,
        String relTypeName,
        boolean hidden)
        throws FrameworkException
    {
        // Filled below with one AttributeType per attribute name listed for the relationship type.
        AttributeTypeList attrTypeList = new AttributeTypeList();

        try
        {
            // The type name is wrapped in single quotes; the output is split on "|" below, so the
            // separator in this command and the tokenizer delimiter must stay the same.
            String mqlCmd =
                "list relationship '"
                    + relTypeName
                    + "' select attribute dump |; ";

            String returnedString =
                     MqlUtil.mqlCommand(context, null, mqlCmd);

            // With returnDelims false the separators are dropped, and StringTokenizer skips empty
            // pieces, so "A||B" yields A and B; an empty result gives an empty Map.
            StringTokenizer rRToken =
                new StringTokenizer(returnedString.trim(), "|", false);
            String attrName;

            while (rRToken.hasMoreTokens())
            {
                // Trims each token so spaces and line breaks around names are not part of the
                // attribute name.
                attrName = rRToken.nextToken().trim();
                // In the default case each name costs one isAttributeHidden call and hidden ones
                // are skipped.
                if (hidden == false)
                {
                    if (!FrameworkUtil.isAttributeHidden(context, attrName))
                    {
                        attrTypeList.addElement(
                            new AttributeType(attrName));
                    }
                }
                else
                { // get all hidden and non-hidden attributes
                    attrTypeList.addElement(new AttributeType(attrName));
                }
            }
            // The Map keys and values come from FrameworkUtil.toMap, as described in the Javadoc.
            return FrameworkUtil.toMap(context, attrTypeList);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Not implemented; always throws.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return never returns normally
     * @throws FrameworkException always
     */
    public DecoratedOid getDecoratedOid(Context context)
        throws FrameworkException
    {
        // Always throws; a relationship instance cannot give back a DecoratedOid through this
        // class.
        throw new FrameworkException(
            "getDecoratedOid() method is not implemented yet");
    }

    /**
     * Get the selected information of the given relationships.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param oids String Array of OID's of the relationship.
     * @param selectables StringList of symbolic keys to be retrieved
     * @return MapList containing key-value pair of Maps one Map per
     *         relationship.
     * @throws FrameworkException
     */
    public static MapList getInfo(
        Context context,
        String[] oids,
        StringList selectables)
        throws FrameworkException
    {
        // A null list is replaced by EMPTY_STRINGLIST from DomainConstants before the select call.
        if (selectables == null)
        {
            selectables = EMPTY_STRINGLIST;
        }
        try
        {
            // One Map per relationship id, built by FrameworkUtil.toMapList from the select
            // result.
            return FrameworkUtil.toMapList(
                Relationship.getSelectRelationshipData(
                    context,
                    oids,
                    selectables));
        }
        catch (Exception ex)
        {
            // Only the exception's text is passed on here, whereas the other methods pass the
            // exception itself.
            throw new FrameworkException(ex.toString());
        }
    }

    /**
     * This is a convenience method that allows the aliased amx.define symbolic
     * key name to schema name.
     *
     * @param symbolicName symbolic names
     * @return schema name
     */
    public static String getSchemaProperty(String symbolicName)
    {
        // Pure delegation to PropertyUtil; validateSelectedAttributes relies on it to turn
        // symbolic names into schema names.
        return PropertyUtil.getSchemaProperty(symbolicName);
    }

    /**
     * Modify connection from: command, Modification for Relationship Object
     * Generation.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relID The relationship ID
     * @param objectToBeConnected The business object to be connected.
     * @exception MatrixException
     */
    public static void modifyFrom(
        Context context,
        String relID,
        DomainObject objectToBeConnected)
        throws MatrixException
    {
        // Same as setFromObject.
        setFromObject(context, relID, objectToBeConnected);
    }

    /**
     * Set connection from: command, Modification for Relationship Object
     * Generation.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relID The relationship ID
     * @param objectToBeConnected The business object to be connected.
     * @exception MatrixException
     */
    public static void setFromObject(
        Context context,
        String relID,
        DomainObject objectToBeConnected)
        throws MatrixException
    {
        // true selects the from end.
        setFromToObject(context, relID, true, objectToBeConnected);
    }

    /**
     * Modify connection with the to/from args.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relID The relationship ID
     * @param fromSide connect side from else to
     * @param objectToBeConnected The business object to be connected.
     * @exception MatrixException
     */
    protected static void modifyFromTo(
        Context context,
        String relID,
        boolean fromSide,
        DomainObject objectToBeConnected)
        throws MatrixException
    {
        // Same as setFromToObject, kept protected for subclasses.
        setFromToObject(context, relID, fromSide, objectToBeConnected);
    }

    /**
     * Wrap the set from and set to commands.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relID The relationship ID
     * @param fromSide connect side from else to
     * @param objectToBeConnected The business object to be connected.
     * @exception MatrixException
     */
    protected static void setFromToObject(
        Context context,
        String relID,
        boolean fromSide,
        DomainObject objectToBeConnected)
        throws MatrixException
    {
        String relationshipSide = null;
        String connectionTypeAndName = "";

        // Example: relID R1, fromSide true, object id O1 gives modify connection R1 from O1; with
        // fromSide false it gives modify connection R1 to O1.
        relationshipSide = fromSide ? " from " : " to ";
        connectionTypeAndName +=
            "modify connection " + relID + relationshipSide + objectToBeConnected.getObjectId();

        String command = connectionTypeAndName;

        // Starts no transaction of its own; callers that need this change together with others
        // must open one.
        MqlUtil.mqlCommand(context, null, command);
    }

    /**
     * Modify connection to: command, Modification for Relationship Object
     * Generation.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relID The relationship ID
     * @param objectToBeConnected The business object to be connected.
     * @exception MatrixException
     */
    public static void modifyTo(
        Context context,
        String relID,
        DomainObject objectToBeConnected)
        throws MatrixException
    {
        // Same as setToObject.
        setToObject(context, relID, objectToBeConnected);
    }

    /**
     * Set connection to: command, Modification for Relationship Object
     * Generation.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relID The relationship ID
     * @param objectToBeConnected The business object to be connected.
     * @exception MatrixException
     */
    public static void setToObject(
        Context context,
        String relID,
        DomainObject objectToBeConnected)
        throws MatrixException
    {
        // false selects the to end.
        setFromToObject(context, relID, false, objectToBeConnected);
    }

    /**
     * <code>openRelationship()</code> Opens a connection to the relationship
     *
     * @param context the eMatrix Context object
     * @return returns true if the relationship was opened by this call
     * @throws FrameworkException if the operation fails
     */
    public boolean openRelationship(Context context)
        throws FrameworkException
    {
        // Despite its name, the flag is true when the relationship was closed on entry; that is
        // the case in which this call opens it.
        boolean alreadyOpen = !isOpen();
        if (alreadyOpen)
        {
            try
            {
                open(context);
            }
            catch (Exception e)
            {
                throw new FrameworkException(e);
            }
        }
        // Callers pass this value to closeRelationship so only a relationship opened here gets
        // closed again.
        return alreadyOpen;
    }

    /**
     * This method sets the relationship attribute values and with the specified
     * attribute name, value pair.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attrName
     * @param attrValue
     * @throws FrameworkException
     */
    public void setAttributeValue(
        Context context,
        String attrName,
        String attrValue)
        throws FrameworkException
    {
        try
        {
            // A list of capacity 1 since exactly one attribute is written.
            AttributeList attributeList = new AttributeList(1);

            // attrName is used as given, with no lookup through getSchemaProperty, so it must
            // already be the schema attribute name.
            attributeList.addElement(
                new Attribute(new AttributeType(attrName), attrValue));
            setAttributes(context, attributeList);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method sets the attribute value of the given relationship.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId
     * @param attrName
     * @param attrValue
     * @throws FrameworkException
     */
    public static void setAttributeValue(
        Context context,
        String relId,
        String attrName,
        String attrValue)
        throws FrameworkException
    {
        // Builds a throwaway instance for relId; the write goes through setAttributes on that id.
        new DomainRelationship(relId).setAttributeValue(
            context,
            attrName,
            attrValue);
    }

    /**
     * This method sets the relationship attribute's values using the specified
     * map containing the attribute name, value pair.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attrMap
     * @throws FrameworkException
     */
    public void setAttributeValues(Context context, Map attrMap)
        throws FrameworkException
    {
        try
        {
            // FrameworkUtil.toAttributeList turns each name-value pair into an Attribute, then all
            // are written with one setAttributes call.
            AttributeList attrList = FrameworkUtil.toAttributeList(attrMap);
            setAttributes(context, attrList);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method sets the relationship attribute's values using the specified
     * attribute list.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attrList
     * @throws FrameworkException if the operation fails
     */
    public void setAttributeValues(Context context, AttributeList attrList)
        throws FrameworkException
    {
        try
        {
            // Only wraps any failure in FrameworkException.
            setAttributes(context, attrList);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method sets the attribute values of the given relationship using the
     * specified map containing the attribute name, value pair.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId
     * @param attrMap
     * @throws FrameworkException
     */
    public static void setAttributeValues(
        Context context,
        String relId,
        Map attrMap)
        throws FrameworkException
    {
        // Builds a throwaway instance for relId and writes the whole Map in one call.
        new DomainRelationship(relId).setAttributeValues(context, attrMap);
    }

    /**
     * Specifies a new type of the relationship instance.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId The id of the relationship instance.
     * @param newTypeName  The new Type name of the relationship instance.
     * @exception FrameworkException
     */
    public static void setType(
        Context context,
        String relId,
        String newTypeName)
        throws FrameworkException
    {
        // Example: relId R1 and name New Type give modify connection R1 type "New Type"; the
        // quotes keep names with spaces together. No transaction is started here.
        String command =
            "modify connection " + relId + " type \"" + newTypeName + "\"";
        MqlUtil.mqlCommand(context, null, command);
    }

    /**
     * This method is used to get updated select list after performing nested attributes validation
     * against relationship Type.
     * @param context
     * @param slSelectables - List of all selected values including nested attributes
     * @param connectionId - On Which attributes will be updated
     * @param relationshipName -  Name of the Relationship attributes belong to.
     * @return List of updated selected values
     * @throws FrameworkException
     */
    public List validateSelectedAttributes(Context context, List slSelectables,String connectionId, String relationshipName) throws FrameworkException{
        boolean isContextPushed = false;
        try{
            // Each entry of slSelectables is expected to be a List of strings whose first element
            // is a symbolic attribute name; entries of another class make the loop throw
            // ClassCastException, which is wrapped.
            List<List<String>> validSelects = new ArrayList<List<String>>();
            // The attribute names defined on relationshipName, used as the allowed set.
            StringList slAttibutes = DomainObject.getTypeAttributeNames(context, relationshipName);
            Iterator<List<String>> itr = slSelectables.iterator();
            while(itr.hasNext()){
                List<String> vSelect = itr.next();
                // An entry is kept only if it is non-null, has at least two elements and its first
                // element, after getSchemaProperty, is one of the type's attributes. Example:
                // [attr_X, 5] is kept when getSchemaProperty("attr_X") is in that set; [attr_X]
                // alone is dropped for its size.
                if(vSelect!=null && vSelect.size() > 1 && slAttibutes.contains(getSchemaProperty(vSelect.get(0)))){
                    validSelects.add(vSelect);
                }
            }
            // The flag is set only after pushContext returns, so the finally block pops only a
            // context that was actually pushed.
            ContextUtil.pushContext(context);
            isContextPushed  = true;
            // The write below runs only when at least one entry was dropped; if every entry
            // passed, nothing is written.
            if(validSelects.size() !=  slSelectables.size()){
                setAttributeValue(context, connectionId, FrameworkUtil.join(validSelects, null, null));
            }
            // Returns the kept entries in their original order; the inner Lists are the same
            // objects the caller passed in.
            return validSelects;
        }catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        finally{
            if(isContextPushed) ContextUtil.popContext(context);
        }
    }
    /**
     * Creates a new DomainRelationship instance. The actual type instantiated
     * will be determined at runtime according to the RGO concepts.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return Object type of DomainRelationship. This method creates the type
     *         based on the rgo defined at the code level or through property
     *         file.
     * @throws FrameworkException if the operation fails
     */
    public static DomainRelationship newInstance(Context context)
            throws FrameworkException {
            // All nulls reach the private newInstance, which, with no id, uses the class's
            // no-argument constructor.
            return newInstance(context, null, null, null);
        }

    /**
     * Creates a new DomainRelationship instance. This method will get the type
     * and OID from the decorated oid for creating RGO.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param oid DecoratedOid Basically a relationship ID
     * @return Object type of DomainRelationship. This method creates the type
     *         based on the rgo defined at the code level or through property
     *         file.
     * @throws FrameworkException if the operation fails
     */
    public static DomainRelationship newInstance(Context context,DecoratedOid oid) 
    throws FrameworkException {
    // Passes a null type through to the three-argument form.
    return newInstance(context, oid, null);
}

    /**
     * Creates a new DomainRelationship instance. This method will get the type
     * from the decorated oid.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param oid DecoratedOid Basically a relationship ID
     * @param type Type of the Relationship.
     * @return Object type of DomainRelationship. This method creates the type
     *         based on the rgo defined at the code level or through property
     *         file.
     * @throws FrameworkException if the operation fails
     */
    public static DomainRelationship newInstance(Context context, DecoratedOid oid, String type) throws FrameworkException {
        // Splits the DecoratedOid into its id and its type name; a null oid fails with
        // NullPointerException before any lookup.
        return newInstance(context, oid.getOID(), oid.getTypeName(), type);
    }

    /**
     * Creates a new DomainRelationship instance. The actual type instantiated
     * will be determined at runtime according to the RGO concepts. This method
     * will determine the RGO type, by first checking to see of the id is a
     * DecoratedOid, if not, if the id is an Object ID, the relationship is
     * opened and the name of its Type is used to determine the RGO. If the id
     * is not an OID, it will be treated as a type name.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id id which can be an OID or type name depending on other data
     * @return Object type of DomainRelationship. This method creates the type
     *         based on the rgo defined at the code level or through property
     *         file.
     * @throws FrameworkException if the operation fails
     */
    public static DomainRelationship newInstance(Context context, String id)
            throws FrameworkException {
            // A type name carried inside the decorated id takes priority over any lookup in the
            // database.
            DecoratedOid oid = new DecoratedOid(id);
            if (oid.getTypeName() != null) {
                return newInstance(context, oid);
            }
            try {
                // For a real id the relationship is opened only to read its type name, which then
                // drives the class lookup.
                if (FrameworkUtil.isObjectId(context, id)) {
                    Relationship relationshipobject = new Relationship(id);
                    relationshipobject.open(context);
                    return newInstance(context, id, relationshipobject
                                    .getRelationshipType().getName(), null);
                } else {
                    // A string that is not an object id is taken as a type name, so the instance
                    // is built with no id.
                    return newInstance(context, null, id, null);
                }
            } catch (MatrixException me) {
                // Only MatrixException is wrapped here; the private newInstance already throws
                // FrameworkException itself.
                throw new FrameworkException(me);
            }
        }


    /**
     * Creates a new DomainRelationship instance. The actual type instantiated
     * will be determined at runtime according to the RGO concepts. This method
     * will determine the RGO type, by first checking to see of the id is a
     * DecoratedOid, if not, if the id is an Object ID, the relationship is
     * opened and the name of its Type is used to determine the RGO. If the id
     * is not an OID, it will be treated as a type name.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id id which can be an OID or type name depending on other data
     * @param type Type of the Relationship.
     * @return Object type of DomainRelationship. This method creates the type
     *         based on the rgo defined at the code level or through property
     *         file.
     * @throws FrameworkException if the operation fails
     */
    public static DomainRelationship newInstance(Context context, String id, String type)
            throws FrameworkException {
            // Same resolution as the two-argument form, with the caller's type passed through to
            // the class lookup.
            DecoratedOid oid = new DecoratedOid(id);
            if (oid.getTypeName() != null) {
                return newInstance(context, oid, type);
            }
            try {
                // For a real id the type name is read from the opened relationship; otherwise id
                // is taken as the type name.
                if (FrameworkUtil.isObjectId(context, id)) {
                    Relationship relationshipobject = new Relationship(id);
                    relationshipobject.open(context);
                    return newInstance(context, id, relationshipobject.getRelationshipType().getName(), type);
                } else {
                    return newInstance(context, null, id, type);
                }
            } catch (MatrixException me) {
                throw new FrameworkException(me);
            }
        }

    /**
     * This is similar to the <code>newInstance()</code> method that
     * instantiates a new DomainRelationship instance. This method takes in the
     * instance of the relationship object.
     * <i>WARNING: If the relationship instance is not open, it will be opened
     * and closed during this method's execution.</i>
     *
     * @param context the eMatrix <code>Context</code> object
     * @return Object type of DomainRelationship. This method creates the type
     *         based on the rgo defined at the code level or through property
     *         file.
     * @throws FrameworkException if the operation fails
     */
    public static DomainRelationship newInstance(
            Context context,
            Relationship relationship)
            throws FrameworkException {
            // Despite its name, the flag is true when the relationship was closed on entry; only
            // then is it opened here and closed in the finally block.
            boolean wasOpen = !relationship.isOpen();
            try {
                try {
                    if (wasOpen) {
                        relationship.open(context);
                    }
                    // getName() is used as the new instance's id and the relationship's type name
                    // chooses the class.
                    return newInstance(
                                    context,
                                    relationship.getName(),
                                    relationship.getRelationshipType().getName(),
                                    null);
                } catch (MatrixException me) {
                    throw new FrameworkException(me);
                }
            } finally {
                // Runs after the return value is built, so the new instance is created while the
                // relationship is open; a failure to close is wrapped and thrown instead of the
                // result.
                try {
                    if (wasOpen) {
                        relationship.close(context);
                    }
                } catch (Exception e) {
                    throw new FrameworkException(e);
                }
            }
        }

    /**
     * This is similar to the <code>newInstance()</code> method that
     * instantiates a new DomainRelationship instance. This method takes in the
     * instance of the relationship object.
     * <i>WARNING: If the relationship instance is not open, it will be opened
     * and closed during this method's execution.</i>
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type Type of the Relationship.
     * @return Object type of DomainRelationship. This method creates the type
     *         based on the rgo defined at the code level or through property
     *         file.
     * @throws FrameworkException if the operation fails
     */
    public static DomainRelationship newInstance(
        Context context,
        Relationship relationship,
        String type)
        throws FrameworkException {
        // Same open-and-close handling as the two-argument form, with type passed to the class
        // lookup.
        boolean wasOpen = !relationship.isOpen();
        try {
            try {
                if (wasOpen) {
                    relationship.open(context);
                }
                return newInstance(
                                context,
                                relationship.getName(),
                                relationship.getRelationshipType().getName(),
                                type);
            } catch (MatrixException me) {
                throw new FrameworkException(me);
            }
        } finally {
            try {
                if (wasOpen) {
                    relationship.close(context);
                }
            } catch (Exception e) {
                throw new FrameworkException(e);
            }
        }
    }

    /**
     * Instantiates the class looked up for the relationship type, using the
     * String constructor when an id is given.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id relationship ID, may be null
     * @param relType Type of the relationship
     * @param type relationship type
     * @return Object type of DomainRelationship. This method creates the type based
     *         on the rgo defined at the code level or through property file.
     * @throws FrameworkException if the operation fails
     */
    private static DomainRelationship newInstance(
            Context context,
            String id,
            String relType,
            String type)
            throws FrameworkException {

            // FrameworkUtil.lookupObject picks the class for this relationship type in the
            // relationship category, given DomainRelationship as base class and the optional type
            // hint.
            Class classType =
                FrameworkUtil.lookupObject(
                                context,
                                "relationship",
                                relType,
                                DomainRelationship.class,
                                type);

                        // Parameter list for the one-argument String constructor, matching
                        // DomainRelationship(String).
                        Class[] constructorType = new Class[1];
            try {
                // With an id the chosen class must declare a public String constructor; a missing
                // one throws NoSuchMethodException, which is wrapped below.
                if (id != null) {
                    constructorType[0] = Class.forName("java.lang.String");
                    Constructor cons =
                    classType.getConstructor(constructorType);
                          // If the chosen class is not a DomainRelationship, the cast throws
                          // ClassCastException, also wrapped.
                          return (
                                    DomainRelationship)
                                    cons.newInstance(new Object[] { id });
                } else {
                    // Without an id the class's public no-argument constructor is used.
                    return (DomainRelationship) classType.newInstance();
                }
            } catch (Exception ex) {
                throw new FrameworkException(ex);
            }

        }

    /**
     * This method obtains a Map containing two strings which contain a
     * comma-separated list of the allowed type names of the given
     * Relationship type. The Map that is returned has two keys: include and
     * exclude. If no allowed types are defined, include is empty and exclude
     * holds EXCLUDE_LIST; otherwise include holds the allowed types and
     * exclude is empty.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param typeName name of the Relationship type
     * @param isTo if true, the types allowed on the To side, else on the From side
     * @return java.util.Map.
     * @throws FrameworkException
     */
    public static Map getAllowedTypes(
        Context context,
        String typeName,
        boolean isTo)
        throws FrameworkException
    {
        // Always ends up with exactly the two keys include and exclude.
        Map allowedTypesMap = new HashMap(2);
        // 1024 is an initial capacity for the comma-separated alias list; it grows if needed.
        StringBuffer includeList = new StringBuffer(1024);
        String type = null;

        // Reads the exclusion list only while the shared field is still null.
        if (EXCLUDE_LIST == null){
            EXCLUDE_LIST = (FrameworkProperties.getProperty("emxFramework.Types.ExclusionList"));

        }
        try
        {
            RelationshipType relType = new RelationshipType(typeName);
            // The type must be opened before its allowed end types can be read.
            relType.open(context);

            BusinessTypeList businessTypes = null;
            // isTo picks which end's allowed types are listed.
            if (isTo)
            {
                businessTypes = relType.getToTypes(context, false);
            }
            else
            {
                businessTypes = relType.getFromTypes(context, false);
            }

            BusinessType businessType = null;
            BusinessTypeItr itr = new BusinessTypeItr(businessTypes);

            // The flag keeps a comma from going before the first alias. Example: allowed types T1
            // and T2 with aliases a1 and a2 give a1,a2.
            boolean first = true;
            while (itr.next())
            {
                businessType = itr.obj();
                if (first)
                {
                    first = false;
                }
                else
                {
                    includeList.append(",");
                }
                // Each allowed type is written as its alias from getAliasForAdmin for the Type
                // admin kind, not as its schema name.
                type =
                    FrameworkUtil.getAliasForAdmin(
                        context,
                        "Type",
                        businessType.getName(),
                        true);

                includeList.append(type);
            }
                       // Trimmed so an alias list made only of spaces counts as empty.
                       String includeTypes = includeList.toString().trim();

                       // if empty then add in zero length values
                       if (includeTypes.length() == 0)
                       {
                           // No allowed types on this end: include is empty and exclude carries
                           // the shared exclusion list, which may be null if the property is
                           // absent.
                           allowedTypesMap.put(KEY_INCLUDE,"");
                           allowedTypesMap.put(KEY_EXCLUDE,EXCLUDE_LIST);

                       } // if not empty then only the include list is filled
                       else
                       {
                           // With allowed types present only include is filled and exclude is
                           // empty, so callers read one list or the other, never both.
                           allowedTypesMap.put(KEY_INCLUDE,includeTypes);
                           allowedTypesMap.put(KEY_EXCLUDE,"");
                       }
            // Nothing closes the opened type before returning.
            return allowedTypesMap;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }
    /**
     * Get the data of this relationship for the given selectables.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selects StringList of selectables.
     * @return Hashtable of data.
     */
    public Hashtable getRelationshipData(Context context, StringList selects)
           throws Exception {
               // Uses getName() as the relationship id and passes the selects through to
               // FrameworkUtil.getSelectData, which builds the Hashtable.
               return FrameworkUtil.getSelectData(context, getName(), selects, true);
       }

}
