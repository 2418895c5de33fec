package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.servlet.Framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.ExpansionWithSelect;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.Query;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.UserItr;
import matrix.db.UserList;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>JSPUtil.java</code> class contains methods to get Business Object
 * relationship information and operations on Business Objects.
 *
 *
 */
public class JSPUtil
{

    // constants for central object names
    static final String PERSON_OBJECT = "person.object";
    static final String PERSON_VAULT = "person.vault";
    static final String COMPANY_HASHTABLE = "company.hashtable";

    /** Wild card string. */
    private static final String wildStr = "*";
    /** Where clause string. */
    private static final String whereStr = "";

    private static final String ROLE_LIST = "role.list";

    private static String escapeMqlArg(String value, char quote)
    {
        return value == null ? null : value.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote);
    }

    /**
     * Encode a URL so that we always get the session
     *
     * @param request
     *            the servlet's request information
     * @param regURL
     *            the URL we want to encode
     * @return String the encoded URL
     */
    public static String encodeHref(HttpServletRequest request, String regURL)
    {
        return FrameworkUtil.encodeHref(request, regURL);
    }

    /**
     * Remove the named parameters from the query string in the request
     *
     * @param request
     *            the servlet's request information
     * @param paramsToRemove
     *            the parameters you want removed
     * @return String the modified query string
     */
    public static String removeParametersFromQueryString(HttpServletRequest request, StringList paramsToRemove)
    {

        Enumeration enumerator = request.getParameterNames();
        StringBuffer queryString = new StringBuffer();

        while (enumerator.hasMoreElements())
        {

            String paramName = (String) enumerator.nextElement();
            String paramValue = request.getParameter(paramName);

            if (!paramsToRemove.contains(paramName))
            {
                queryString.append(paramName)
                           .append("=")
                           .append(paramValue)
                           .append("&");
            }
        }

        String stringBufferString = queryString.toString();

        if (stringBufferString != null && !stringBufferString.equalsIgnoreCase("null") && !stringBufferString.equals(""))
        {
            return stringBufferString.substring(0, queryString.length() - 1);
        }
        else
        {
            return null;
        }
    }

    /**
     * Store the information for when the error page is shown in the session
     * variables errParams, errReturnPage, errTargetFrame
     */
    public static void setupErrInfo(HttpServletRequest request, String errReturnPage, String errTargetFrame)
    {
        HttpSession session = request.getSession();
        session.removeAttribute("errReturnPage");
        session.removeAttribute("errParams");
        session.removeAttribute("errTargetFrame");

        session.setAttribute("errReturnPage", (errReturnPage == null ? "eServiceBlank.jsp" : errReturnPage));
        Hashtable h = new Hashtable();
        Enumeration e = emxGetParameterNames(request);
        String key = null;
        String[] value = null;

        while (e.hasMoreElements())
        {
            key = (String) e.nextElement();
            value = emxGetParameterValues(request, key);
            h.put(key, value);
        }

        session.setAttribute("errParams", h);
        session.setAttribute("errTargetFrame", (errTargetFrame == null ? "" : errTargetFrame));
    }

    /* Utility Methods */

    public static Enumeration emxGetParameterNames(HttpServletRequest request)
    {
        return request.getParameterNames();
    }

    public static String[] emxGetParameterValues(HttpServletRequest request, String name)
    {
        return request.getParameterValues(name);
    }

    /**
     * Save the user's preferences in the Preferences attribute of the user's
     * Person object. The preferences are built by getPreferences().
     *
     * @param context
     *            the user's context for database access
     * @param session
     *            the session in which the preferences were modified
     */
    public static void savePreferences(Context context, HttpSession session) throws FrameworkException
    {
        try
        {
            // get the preferences
            BusinessObject person = getPerson(context, session);
            if (person == null)
            {
                return;
            }
            String prefStr = getPreferences(session);
            // update the database
            person.open(context);
            AttributeList attrList = new AttributeList();
            String attrName = Framework.getPropertyValue(session, "attribute_Preferences");
            attrList.addElement(new Attribute(new AttributeType(attrName), prefStr));
            person.setAttributes(context, attrList);
            person.close(context);
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the user's preferences as a comma separated string. Each entry of
     * the "mytasks.list" session table is written as:
     *
     * mytasks,<key>,<value>,
     *
     * This method should be called from savePreferences()
     *
     * @param session
     *            the session in which the preferences were modified
     * @return String the preferences
     */
    public static String getPreferences(HttpSession session) throws FrameworkException
    {
        String str = "";
        try
        {
            String preferenceString = "";
            // currently, mytasks is the only saved preference
            Hashtable htMyTasks;

            htMyTasks = (Hashtable) session.getAttribute("mytasks.list");
            Enumeration e = htMyTasks.keys();
            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                preferenceString += "mytasks," + key + "," + htMyTasks.get(key) + ",";
            }
            str = preferenceString;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return str;
    }

    /**
     * Get the Person object associated with MatrixOne login
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            The session context for database access
     * @param dump
     *            The user's type to be dumped for sure or not
     * @return person object for MatrixOne login
     */
    public static BusinessObject getPerson(Context context, HttpSession session, boolean dump) throws FrameworkException
    {
        BusinessObjectItr boItr;
        try
        {
            // check for the object in the session
            BusinessObject person = (BusinessObject) session.getAttribute(PERSON_OBJECT);
            if (person != null)
            {
                return new BusinessObject(person);
            }
            Query query = new Query("");
            query.setBusinessObjectType(Framework.getPropertyValue(session, "type_Person"));
            query.setBusinessObjectName(context.getUser());
            query.setBusinessObjectRevision(wildStr);
            query.setOwnerPattern(wildStr);
            query.setVaultPattern(wildStr);
            query.setSearchText("");
            query.setWhereExpression(whereStr);
            query.setExpandType(dump);

            // set limit
            if (session.getAttribute("queryLimit") != null)
            {
                try
                {
                    query.setObjectLimit(Short.parseShort((String) session.getAttribute("queryLimit")));
                }
                catch (Exception e)
                {
                }
            }

            boItr = new BusinessObjectItr(query.evaluate(context));
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }
        boItr.next();
        // store it in the session
        session.setAttribute(PERSON_OBJECT, boItr.obj());
        return boItr.obj();
    }

    /**
     * Get the Person object associated with MatrixOne login
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            The session context for database access
     * @return person object for MatrixOne login
     */
    public static BusinessObject getPerson(Context context, HttpSession session) throws FrameworkException
    {
        return getPerson(context, session, false);
    }

    /**
     * Load role person is assigned into central hash table.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @exception FrameworkException
     *                if operation fails.
     */

    public static void loadRoles(Context context, HttpSession session) throws FrameworkException
    {
        if (session.getAttribute("ROLE_LIST") == null)
        {
            UserItr userItr;
            try
            {
                // Load roles person is assigned
                Person person = new Person(context.getUser());

                person.open(context);

                userItr = new UserItr(person.getAssignments(context));

                person.close(context);
            }
            catch (Exception e)
            {
                throw new FrameworkException(e);
            }

            // Build hash table of roles and load into session
            Hashtable assignments = new Hashtable();

            while (userItr.next())
            {
                assignments.put(userItr.obj().getName(), userItr.obj());
            }

            session.setAttribute("ROLE_LIST", assignments);
        }
    }

    /**
     * Verify if a particular role person is assigned.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @exception FrameworkException
     *                if operation fails.
     */
    public static boolean hasRole(Context context, HttpSession session, String role) throws FrameworkException
    {
        // Assure loaded
        loadRoles(context, session);

        Hashtable assignedRoles = (Hashtable) session.getAttribute("ROLE_LIST");

        return (assignedRoles.containsKey(role));
    }

    /**
     * Get all roles person is assigned.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @return UserList representing all assigned roles
     * @exception FrameworkException
     *                if operation fails.
     */
    public static UserList getRoles(Context context, HttpSession session) throws FrameworkException
    {
        // Assure loaded
        loadRoles(context, session);

        UserList userList = new UserList();

        Enumeration assignments = ((Hashtable) session.getAttribute("ROLE_LIST")).elements();

        while (assignments.hasMoreElements())
        {
            userList.addElement((matrix.db.User) assignments.nextElement());
        }

        return userList;
    }

    /**
     * Query the central hash table to determine if this person is a buyer
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @return True if person assigned to the <code>Buyer</code> or
     *         <code>Design Engineer</code> role
     * @exception FrameworkException
     *                if operation fails.
     */
    public static boolean isBuyer(Context context, HttpSession session) throws FrameworkException
    {
        return hasRole(context, session, Framework.getPropertyValue(session, "role_Buyer")) || hasRole(context, session, Framework.getPropertyValue(session, "role_DesignEngineer"));
    }

    /**
     * Query the central hash table to determine if this person is a supplier
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @return True if person assigned to the <code>Supplier Engineer</code> or
     *         <code>Supplier Representative</code> role
     * @exception FrameworkException
     *                if operation fails.
     */
    public static boolean isSupplier(Context context, HttpSession session) throws FrameworkException
    {
        return hasRole(context, session, Framework.getPropertyValue(session, "role_SupplierEngineer")) || hasRole(context, session, Framework.getPropertyValue(session, "role_SupplierRepresentative"));
    }

    /**
     * Create a Person in the eService Sample vault with access level 100.
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            The session context for database access
     * @param userId
     *            The userId for the Person Object
     * @param personName
     *            The name for the Person Object
     * @param password
     *            The password for this user
     * @param companyName
     *            The companyName the user belongs to
     * @return String id of the created Person object
     */
    public static String createPerson(Context context, HttpSession session, String userId, String personName, String password, String companyName)
    {
        session.setAttribute("Error", "");
        String encPassword = "{" + password + "}";
        String encAccessLevel = "100";
        String retVal = "";
        String err = null;
        String cmd = "";
        try
        {
            MQLCommand mqlcmd = new MQLCommand();
            mqlcmd.open(context);
            cmd = "execute program eServicecommonCreatePerson.tcl  '";
            cmd += escapeMqlArg(userId, '\'');
            cmd += "' ";
            cmd += " '";
            cmd += escapeMqlArg(personName, '\'');
            cmd += "' ";
            cmd += encPassword;
            cmd += " '";
            cmd += encAccessLevel;
            cmd += "' '";
            cmd += Framework.getPropertyValue(session, "vault_eServiceSample");
            cmd += "' '";
            cmd += escapeMqlArg(companyName, '\'');
            cmd += "'";

            mqlcmd.executeCommand(context, cmd);
            retVal = mqlcmd.getResult();
            err = mqlcmd.getError();
            mqlcmd.close(context);
        }
        catch (Exception ex)
        {
            session.setAttribute("error.message", ex.getMessage());
            session.setAttribute("Error", ex.getMessage());
        }
        if (retVal.equals(""))
        {
            session.setAttribute("error.message", err);
            return "";
        }
        StringTokenizer stMsg = new StringTokenizer(retVal, "|", false);
        if ((stMsg.nextToken().trim()).equals("1"))
        {
            session.setAttribute("error.message", stMsg.nextToken().trim());
            return "";
        }
        else
        {
            return stMsg.nextToken().trim();
        }
    }

    /**
     * Set the email address for the selected user. The Person should not be already enabled
     * if passing no emailAddress
     *
     * @param context The user's context in which the command is performed
     * @param session The session context for database access
     * @param userId       The person's userId to change
     * @param setEnable   "enable" to enable the person and set the email address
     * @param emailAddress  An optional email address, null means no change, "" means
     *                    delete current value
     */
    public static boolean setEmail(Context context, HttpSession session, String userId, String setEnable, String emailAddress)
    {
        session.setAttribute("Error", "");
        String retVal = "";
        String err = null;
        String cmd = "";
        try
        {
            MQLCommand mqlcmd = new MQLCommand();
            mqlcmd.open(context);
            cmd = "execute program eServiceprofileEditPersonEmail.tcl  '";
            cmd += escapeMqlArg(userId, '\'');
            cmd += "' ";
            if (setEnable.equals("enable"))
            {
                cmd = "execute program eServicecommonEditPersonEmail.tcl  '";
                cmd += escapeMqlArg(userId, '\'');
                cmd += "' ";
                cmd += " '";
                cmd += setEnable;
                cmd += "'";
                if (emailAddress != null)
                {
                    cmd += " '";
                    cmd += escapeMqlArg(emailAddress, '\'');
                    cmd += "'";
                }

            }
            mqlcmd.executeCommand(context, cmd);
            retVal = mqlcmd.getResult();
            err = mqlcmd.getError();
            mqlcmd.close(context);
        }
        catch (Exception ex)
        {
            session.setAttribute("error.message", ex.getMessage());
            session.setAttribute("Error", ex.getMessage());
        }
        if (retVal.equals(""))
        {
            session.setAttribute("error.message", err);
            return false;
        }
        StringTokenizer stMsg = new StringTokenizer(retVal, "|", false);
        if ((stMsg.nextToken().trim()).equals("1"))
        {
            session.setAttribute("error.message", stMsg.nextToken().trim());
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Delete the list of person objects
     *
     * @param context
     *            The user's context in which the command is performed
     * @param session
     *            The session context for database access
     * @param delArr
     *            The array of strings to be deleted
     */
    public static void deletePerson(Context context, HttpSession session, String delArr)
    {
        String retVal = "";
        String err = "";
        String cmd = "";
        try
        {
            MQLCommand mqlcmd = new MQLCommand();
            mqlcmd.open(context);
            String[] persons = delArr.trim().split("\\s+");
            cmd = "execute program eServicecommonDeletePersons.tcl";
            for (int i = 1; i <= persons.length; i++)
            {
                cmd += " $" + i;
            }
            mqlcmd.executeCommand(context, cmd, persons);
            retVal = mqlcmd.getResult();
            err = mqlcmd.getError();
            mqlcmd.close(context);
        }
        catch (Exception ex)
        {
            session.setAttribute("error.message", ex.getMessage());
        }
        if (retVal.equals(""))
        {
            session.setAttribute("error.message", err);
        }
        else
        {
            StringTokenizer stMsg = new StringTokenizer(retVal, "|", false);
            if ((stMsg.nextToken().trim()).equals("1"))
            {
                session.setAttribute("error.message", stMsg.nextToken().trim());
            }
        }
    }

    /**
     * Get the <code>Vault</code> associated with MatrixOne login
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @return String representing what the vault is set to
     * @exception FrameworkException
     *                if operation fails.
     */
    public static String getVault(Context context, HttpSession session) throws FrameworkException
    {
        String strVault = (String) session.getAttribute(PERSON_VAULT);
        if (strVault != null)
        {
            return strVault;
        }
        try
        {
            MQLCommand mqlcmd = new MQLCommand();
            mqlcmd.open(context);
            String pName = getPerson(context, session).getName();
            mqlcmd.executeCommand(context, "print person \"" + pName + "\" select vault dump ");
            strVault = mqlcmd.getResult().trim();
            mqlcmd.close(context);
            if (strVault.length() == 0)
            {
                try
                {
                    throw new FrameworkException(ComponentsUIUtil.getI18NString(context, "emxComponents.JspUtil.NoValue", new String[] { pName }));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }

        session.setAttribute(PERSON_VAULT, strVault);
        return strVault;
    }

    /*
     * Get the route node data of the persons connected to a route, sorted by
     * route sequence.
     *
     * @param context the eMatrix <code>Context</code> object
     *
     * @param session is a <code>HttpSession</code> session.
     *
     * @param routeObj the route object
     *
     * @return Vector[] holding route sequence, relationship id,
     * responsibility, approval status, route instructions and comments
     *
     * @exception FrameworkException if the operation fails.
     */
    public static Vector[] getPersonsConnectedToRoute(Context context, HttpSession session, BusinessObject routeObj) throws FrameworkException
    {

        String PERSON_TYPE = Framework.getPropertyValue(session, "type_Person");
        String ROUTE_NODE_REL = Framework.getPropertyValue(session, "relationship_RouteNode");
        String ATTR_ROUTE_SEQUENCE = Framework.getPropertyValue(session, "attribute_RouteSequence");
        String ATTR_RESPONSIBILITY = Framework.getPropertyValue(session, "attribute_ApproversResponsibility");
        String ATTR_APPROVAL_STATUS = Framework.getPropertyValue(session, "attribute_ApprovalStatus");
        String ATTR_ROUTE_INSTRUCTIONS = Framework.getPropertyValue(session, "attribute_RouteInstructions");
        String ATTR_COMMENTS = Framework.getPropertyValue(session, "attribute_Comments");

        final int ROUTE_SEQUENCE = 0;
        final int ID = 1;
        final int RESPONSIBILITY = 2;
        final int APPROVAL_STATUS = 3;
        final int ROUTE_INSTRUCTIONS = 4;
        final int COMMENTS = 5;

        SelectList selectTypeStmts = null;
        ExpansionIterator itrExp = null;
        Vector[] vecs = new Vector[6];

        selectTypeStmts = new SelectList();

        SelectList selectRelStmts = new SelectList();
        selectRelStmts.addAttribute(ATTR_ROUTE_SEQUENCE);
        selectRelStmts.addAttribute(ATTR_RESPONSIBILITY);
        selectRelStmts.addAttribute(ATTR_APPROVAL_STATUS);
        selectRelStmts.addAttribute(ATTR_ROUTE_INSTRUCTIONS);
        selectRelStmts.addAttribute(ATTR_COMMENTS);
        selectRelStmts.addId();

        try
        {
            ContextUtil.startTransaction(context, false);
            itrExp = routeObj.getExpansionIterator(context, ROUTE_NODE_REL, PERSON_TYPE, selectTypeStmts, selectRelStmts, false, true, (short) 1, null, null, (short) 0, false, false, (short) 100, false);

            Hashtable tmpTbl = new Hashtable();

            vecs[ROUTE_SEQUENCE] = new Vector();
            vecs[ID] = new Vector();
            vecs[RESPONSIBILITY] = new Vector();
            vecs[APPROVAL_STATUS] = new Vector();
            vecs[ROUTE_INSTRUCTIONS] = new Vector();
            vecs[COMMENTS] = new Vector();
            int routeSequence = 0;

            while (itrExp.hasNext())
            {
                RelationshipWithSelect rws = (RelationshipWithSelect) itrExp.next();
                if (((String) rws.getTypeName()).equals(ROUTE_NODE_REL))
                {
                    Hashtable relTbl = rws.getRelationshipData();
                    String sRouteSeq = (String) relTbl.get("attribute[" + ATTR_ROUTE_SEQUENCE + "]");
                    String id = (String) relTbl.get("id");
                    String responsibility = (String) relTbl.get("attribute[" + ATTR_RESPONSIBILITY + "]");
                    String approvalStatus = (String) relTbl.get("attribute[" + ATTR_APPROVAL_STATUS + "]");
                    String routeInstructions = (String) relTbl.get("attribute[" + ATTR_ROUTE_INSTRUCTIONS + "]");
                    String comments = (String) relTbl.get("attribute[" + ATTR_COMMENTS + "]");

                    // sRouteSeq maybe null --- set routeSequence to 20 so that
                    // it will be added as last element
                    try
                    {
                        routeSequence = Integer.parseInt(sRouteSeq);
                    }
                    catch (NumberFormatException e)
                    {
                        routeSequence = 20;
                    }

                    boolean isAdded = false;

                    if ((vecs[ROUTE_SEQUENCE] != null) && (vecs[ROUTE_SEQUENCE].size() > 0))
                    {
                        for (int ii = 0; ii < vecs[ROUTE_SEQUENCE].size(); ii++)
                        {
                            String sRouteSequence = (String) vecs[ROUTE_SEQUENCE].elementAt(ii);

                            int loopVar = 0;
                            try
                            {
                                loopVar = Integer.parseInt(sRouteSequence);
                            }
                            catch (NumberFormatException e)
                            {
                                loopVar = 20;
                            }

                            if (routeSequence < loopVar)
                            {
                                vecs[ROUTE_SEQUENCE].insertElementAt(sRouteSeq, ii);
                                vecs[ID].insertElementAt(id, ii);
                                vecs[RESPONSIBILITY].insertElementAt(responsibility, ii);
                                vecs[APPROVAL_STATUS].insertElementAt(approvalStatus, ii);
                                vecs[ROUTE_INSTRUCTIONS].insertElementAt(routeInstructions, ii);
                                vecs[COMMENTS].insertElementAt(comments, ii);
                                isAdded = true;
                                break;
                            }
                        }

                        if (!isAdded)
                        {
                            vecs[ROUTE_SEQUENCE].addElement(sRouteSeq);
                            vecs[ID].addElement(id);
                            vecs[RESPONSIBILITY].addElement(responsibility);
                            vecs[APPROVAL_STATUS].addElement(approvalStatus);
                            vecs[ROUTE_INSTRUCTIONS].addElement(routeInstructions);
                            vecs[COMMENTS].addElement(comments);
                        }
                    }
                    else
                    {
                        vecs[ROUTE_SEQUENCE].addElement(sRouteSeq);
                        vecs[ID].addElement(id);
                        vecs[RESPONSIBILITY].addElement(responsibility);
                        vecs[APPROVAL_STATUS].addElement(approvalStatus);
                        vecs[ROUTE_INSTRUCTIONS].addElement(routeInstructions);
                        vecs[COMMENTS].addElement(comments);
                    }
                }
            }
            ContextUtil.commitTransaction(context);
        }
        catch (MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            if (itrExp != null)
            {
                itrExp.close();
            }
        }
        return vecs;
    }

    /**
     * Expands the given objects and returns the tree information in parallel
     * vectors: flag, node type, direction, object id, type, name, revision,
     * link and icon. The link and icon paths per type are cached in the
     * session with the variables 'cachedLinks' and 'cachedIcons'.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @param servletContext
     *            is a <code>ServletContext</code> servletContext.
     * @param topConns
     *            the root of the tree built
     * @param doExpandFrom
     *            expand from the bus objs in the vector
     * @param doExpandTo
     *            expand to the bus objs in the vector
     * @param levels
     *            the number of levels to expand
     * @return Vector[] holding Business Object tree information
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static Vector[] getBusinessObjectTree(Context context, ServletContext servletContext, HttpSession session, BusinessObjectList topConns, boolean doExpandFrom, boolean doExpandTo,
            short levels) throws FrameworkException
    {
        try
        {

            Hashtable cachedLinks = (Hashtable) session.getAttribute("cachedLinks");
            if (cachedLinks == null)
            {
                cachedLinks = new Hashtable();
                session.setAttribute("cachedLinks", cachedLinks);
            }
            Hashtable cachedIcons = (Hashtable) session.getAttribute("cachedIcons");
            if (cachedIcons == null)
            {
                cachedIcons = new Hashtable();
                session.setAttribute("cachedIcons", cachedIcons);
            }

            final int FLAG = 0;
            final int NODE_TYPE = 1;
            final int DIRECTION = 2;
            final int OBJECT_ID = 3;
            final int TYPE_STR = 4;
            final int NAME_STR = 5;
            final int REVISION_STR = 6;
            final int LINK = 7;
            final int ICON = 8;

            final String NODE_STR = "node";
            final String LEAF_STR = "leaf";
            final String FROM_STR = "from";
            final String TO_STR = "to";

            // parallel vectors
            Vector[] subobj = new Vector[9];
            String filter = "*";
            subobj[FLAG] = new Vector();
            subobj[NODE_TYPE] = new Vector();
            subobj[DIRECTION] = new Vector();
            subobj[OBJECT_ID] = new Vector();
            subobj[TYPE_STR] = new Vector();
            subobj[NAME_STR] = new Vector();
            subobj[REVISION_STR] = new Vector();
            subobj[LINK] = new Vector();
            subobj[ICON] = new Vector();

            // pre-fetch defaults so we don't have to do it for every type
            String DEFAULT_ICON = getCentralProperty(servletContext, session, "type_Default", "SmallIcon");
            String DEFAULT_LINK = getCentralProperty(servletContext, session, "type_Default", "Link");

            BusinessObjectItr topConnsItr = new BusinessObjectItr(topConns);
            while (topConnsItr.next())
            {
                // get the properties for this bus obj
                BusinessObject currentObject = topConnsItr.obj();
                String objectId = null;
                String filterType = null;
                // open it to get the data
                try
                {
                    currentObject.open(context);
                    // indicate that this is not part of a 'folder'
                    subobj[FLAG].addElement("0");
                    // indicate the direction from master
                    subobj[DIRECTION].addElement(null);
                    // get the data

                    objectId = currentObject.getObjectId();
                    String type = currentObject.getTypeName();
                    String name = currentObject.getName();
                    String revision = currentObject.getRevision();

                    subobj[OBJECT_ID].addElement(objectId);
                    subobj[TYPE_STR].addElement(type);
                    subobj[NAME_STR].addElement(name);
                    subobj[REVISION_STR].addElement(revision);

                    String linkPath = (String) cachedLinks.get(type);
                    String iconPath = (String) cachedIcons.get(type);
                    try
                    {
                        // get the link path for this type
                        if ((linkPath == null) || linkPath.equals(""))
                        {
                            // try to resolve string for super types
                            linkPath = getTypeProperty(context, session, servletContext, type, "Link");
                            // just use the default type
                            if ((linkPath == null) || linkPath.equals(""))
                            {
                                linkPath = DEFAULT_LINK;
                            }
                            cachedLinks.put(type, linkPath);
                        }
                        // get the icon path for this type
                        if ((iconPath == null) || iconPath.equals(""))
                        {
                            // try to resolve string for super types
                            iconPath = getTypeProperty(context, session, servletContext, type, "SmallIcon");
                            // just use the default type
                            if ((iconPath == null) || iconPath.equals(""))
                            {
                                iconPath = DEFAULT_ICON;
                            }
                            cachedIcons.put(type, iconPath);
                        }
                    }
                    catch (Exception e)
                    {
                        linkPath = "";
                        iconPath = "";
                    }

                    subobj[LINK].addElement(linkPath);
                    subobj[ICON].addElement(iconPath);
                    // the type filter is the list of eServiceEngineeringCentral types
                    filterType = "*";
                    StringList types = getCentralProperties(servletContext, session, "eServiceEngineeringCentral", "Types");
                    // construct a type filter string
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < types.size(); i++)
                    {
                        buf.append(Framework.getPropertyValue(session, (String) types.get(i)));
                        if (i < (types.size() - 1))
                        {
                            buf.append(",");
                        }
                    }
                    filterType = buf.toString();
                    // close the object
                    currentObject.close(context);
                }
                catch (MatrixException e)
                {
                    throw new FrameworkException(e);
                }
                // do the connection expansion
                Vector connectedTypes[] = null;
                int connectedLen = 0;

                if ((doExpandFrom) || (doExpandTo))
                {
                    // do the connection
                    try
                    {
                        currentObject.open(context);
                        connectedTypes = FrameworkUtil.getConnectionsFromObj(context, currentObject, filter, filterType, doExpandFrom, doExpandTo, levels);
                        currentObject.close(context);
                        // store the connections in the parallel vector
                        connectedLen = connectedTypes[0].size();
                    }
                    catch (MatrixException e)
                    {
                        throw new FrameworkException(e);
                    }
                }
                // determine this objects table row is a node or a leaf
                if (connectedLen > 0)
                {
                    subobj[NODE_TYPE].addElement(NODE_STR);
                }
                else
                {
                    subobj[NODE_TYPE].addElement(LEAF_STR);
                }

                final int ID = 0;
                final int TYPE = 1;
                final int NAME = 2;
                final int REVISION = 3;

                final int OTHER_ID = 6;
                final int OTHER_TYPE = 7;
                final int OTHER_NAME = 8;
                final int OTHER_REVISION = 9;

                // construct the elements of the connection vector

                for (int i = 0; i < connectedLen; i++)
                {
                    // when the first end is the expanded object itself,
                    // take the data of the other end of the connection
                    String fromId = (String) connectedTypes[ID].elementAt(i);
                    subobj[FLAG].addElement("1");
                    subobj[NODE_TYPE].addElement(LEAF_STR);
                    if (!fromId.equals(objectId))
                    {
                        subobj[OBJECT_ID].addElement(connectedTypes[ID].elementAt(i));
                        subobj[TYPE_STR].addElement(connectedTypes[TYPE].elementAt(i));
                        subobj[NAME_STR].addElement(connectedTypes[NAME].elementAt(i));
                        subobj[REVISION_STR].addElement(connectedTypes[REVISION].elementAt(i));
                        subobj[DIRECTION].addElement(FROM_STR);

                        String type = (String) connectedTypes[TYPE].elementAt(i);

                        String linkPath = null;
                        String iconPath = null;
                        try
                        {
                            // get the link path for this type
                            if ((linkPath == null) || linkPath.equals(""))
                            {
                                // try to resolve string for super types
                                linkPath = getTypeProperty(context, session, servletContext, type, "Link");
                                // just use the default type
                                if ((linkPath == null) || linkPath.equals(""))
                                {
                                    linkPath = DEFAULT_LINK;
                                }
                                // cache the link path
                                cachedLinks.put(type, linkPath);
                            }
                            // get the icon path for this type
                            if ((iconPath == null) || iconPath.equals(""))
                            {
                                // try to resolve string for super types
                                iconPath = getTypeProperty(context, session, servletContext, type, "SmallIcon");
                                // just use the default type
                                if ((iconPath == null) || iconPath.equals(""))
                                {
                                    iconPath = DEFAULT_ICON;
                                }
                                // cache the icon path
                                cachedIcons.put(type, iconPath);
                            }
                        }
                        catch (Exception e)
                        {
                            linkPath = "";
                            iconPath = "";
                        }
                        subobj[LINK].addElement(linkPath);
                        subobj[ICON].addElement(iconPath);
                    }
                    else
                    {
                        subobj[OBJECT_ID].addElement(connectedTypes[OTHER_ID].elementAt(i));
                        subobj[TYPE_STR].addElement(connectedTypes[OTHER_TYPE].elementAt(i));
                        subobj[NAME_STR].addElement(connectedTypes[OTHER_NAME].elementAt(i));
                        subobj[REVISION_STR].addElement(connectedTypes[OTHER_REVISION].elementAt(i));
                        subobj[DIRECTION].addElement(TO_STR);
                        String type = (String) connectedTypes[OTHER_TYPE].elementAt(i);

                        String linkPath = null;
                        String iconPath = null;
                        try
                        {
                            // get the link path for this type
                            if ((linkPath == null) || linkPath.equals(""))
                            {
                                // try to resolve string for super types
                                linkPath = getTypeProperty(context, session, servletContext, type, "Link");
                                // just use the default type
                                if ((linkPath == null) || linkPath.equals(""))
                                {
                                    linkPath = DEFAULT_LINK;
                                }
                                cachedLinks.put(type, linkPath);
                            }
                            // get the icon path for this type
                            if ((iconPath == null) || iconPath.equals(""))
                            {
                                // try to resolve string for super types
                                iconPath = getTypeProperty(context, session, servletContext, type, "SmallIcon");
                                // just use the default type
                                if ((iconPath == null) || iconPath.equals(""))
                                {
                                    iconPath = DEFAULT_ICON;
                                }
                                cachedIcons.put(type, iconPath);
                            }
                        }
                        catch (Exception e)
                        {
                            linkPath = "";
                            iconPath = "";
                        }
                        subobj[LINK].addElement(linkPath);
                        subobj[ICON].addElement(iconPath);
                    }
                }
            }

            return subobj;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex.getMessage());
        }
    }

    /**
     * Get the value of a property for a type, looking up the type hierarchy
     * and falling back to the default type.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @param servletContext
     *            is a <code>ServletContext</code> servletContext.
     * @param type
     *            the type whose properties are needed
     * @param property
     *            the name of the property
     * @return String representing the property
     * @exception Exception
     *                if the operation fails.
     */
    public static String getTypeProperty(Context context, HttpSession session, ServletContext servletContext, String type, String property) throws Exception
    {
        String propertyFile = FrameworkUtil.getTypeRegistrationName(context, type, servletContext);
        String rProperty = null;
        try
        {
            // find the type in this database
            String strVault = getVault(context, session);
            Vault v = new Vault(strVault);
            BusinessType bt = new BusinessType(type, v);
            // read the central properties
            String pVal = getCentralProperty(servletContext, session, propertyFile, property);
            if (pVal != null && pVal.length() != 0)
            {
                rProperty = pVal;
            }
            else
            {
                // open the bussiness type and get the values
                bt.open(context);
                String pType = bt.getParent(context);
                pType = pType.trim();
                // close the type
                bt.close(context);
                // if the parent is null, default to the default type
                if ((pType == null) || pType.equals(""))
                {
                    // find central properties for the default type
                    rProperty = getCentralProperty(servletContext, session, "type_Default", property);
                }
                else
                {
                    // try for the values of the parent type
                    rProperty = getTypeProperty(context, session, servletContext, pType, property);
                }
            }
        }
        catch (Exception e)
        {
            // just use the default type
            rProperty = getCentralProperty(servletContext, session, "type_Default", property);
        }
        return rProperty;
    }

    /**
     * Get the value of a property for a type, type hierachy, central property
     * value, return the results in StringList
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @param servletContext
     *            is a <code>ServletContext</code> servletContext.
     * @param type
     *            the type whose properties are needed
     * @param property
     *            the name of the property
     * @return StringList representing the property
     * @exception Exception
     *                if the operation fails.
     */
    public static StringList getTypeProperties(Context context, HttpSession session, ServletContext servletContext, String type, String property) throws Exception
    {
        String result = getTypeProperty(context, session, servletContext, type, property);
        //  convert the result to a StringList
        StringList extraAttribs = new StringList();
        StringTokenizer tok = new StringTokenizer(result, ",");

        while (tok.hasMoreTokens())
        {
            String data = tok.nextToken();
            if (data == null)
            {
                data = "";
            }
            extraAttribs.addElement(data.trim());
        }

        return extraAttribs;
    }

    /**
     * Get the value of a central property, return the comma separated results
     * in a StringList
     *
     * @param servletContext
     *            is a <code>ServletContext</code> servletContext.
     * @param session
     *            is a <code>HttpSession</code> session.
     * @param propertyFile
     *            the name of the registrant
     * @param property
     *            the name of the property
     * @return StringList representing the property, or null if it has no value
     * @exception Exception
     *                if the operation fails.
     */
    public static StringList getCentralProperties(ServletContext servletContext, HttpSession session, String propertyFile, String property) throws Exception
    {
        String result = getCentralProperty(servletContext, session, propertyFile, property);
        // convert the result to a StringList
        StringList extraAttribs = null;
        if ((result != null) && !result.equals(""))
        {
            extraAttribs = new StringList();
            StringTokenizer tok = new StringTokenizer(result, ",");

            while (tok.hasMoreTokens())
            {
                String data = tok.nextToken();
                if (data == null)
                {
                    data = "";
                }
                extraAttribs.addElement(data.trim());
            }
        }
        return extraAttribs;
    }

    /**
     * Get the value of some property from the central repository if a property
     * name is passed in, then return the value directed toward that property if
     * not then the filePrefix is interpreted as the property name
     *
     * @param servletContext
     *            is a <code>ServletContext</code> servletContext.
     * @param session
     *            is a <code>HttpSession</code> session.
     * @param filePrefix
     *            the name of the registrant
     * @param propertyName
     *            optional, name of the property to get.
     * @return String value representing the property
     * @exception Exception
     *                if the operation fails.
     */
    public static String getCentralProperty(ServletContext servletContext, HttpSession session, String filePrefix, String propertyName) throws Exception
    {
        String filePropertyName = null;
        try
        {
            Context context = Framework.getFrameContext(session);
            try
            {
                filePropertyName = "";
                if ((filePrefix == null) || filePrefix.equals(""))
                {
                    // File prefix not passed in
                    if ((propertyName == null) || propertyName.equals(""))
                    {
                        // Neither is property name
                        filePropertyName = "";
                    }
                    else
                    {
                        // Only property name passed in
                        filePropertyName = propertyName;
                    }
                }
                else
                {
                    // File prefix passed in
                    if ((propertyName == null) || propertyName.equals(""))
                    {
                        // Only filePrefix passed in
                        filePropertyName = filePrefix;
                    }
                    else
                    {
                        // Both filePrefix and propertyName passed in
                        filePropertyName = filePrefix + "." + propertyName;
                    }
                }
                filePropertyName = FrameworkProperties.getProperty(context, filePropertyName);
                if ("".equals(filePropertyName))
                {
                    filePropertyName = null;
                }
            }
            finally
            {
                context.shutdown();
            }
        }
        catch (Exception e)
        {
            filePropertyName = null;
        }
        return filePropertyName;
    }

    /**
     * Get the value of some property from the central repository.
     *
     * @param servletContext
     *            is a <code>ServletContext</code> servletContext.
     * @param session
     *            is a <code>HttpSession</code> session.
     * @param filePrefix
     *            is the prefix of the Registrant that holds the property
     * @param propertyName
     *            the name of the property
     * @return String value representing the property
     * @exception Exception
     *                if the operation fails.
     */
    public static String getFeatureProperty(ServletContext servletContext, HttpSession session, String filePrefix, String propertyName) throws Exception
    {
        String filePropertyName = null;
        try
        {
            Context context = Framework.getFrameContext(session);
            try
            {
                filePropertyName = FrameworkProperties.getProperty(context, propertyName);
            }
            finally
            {
                context.shutdown();
            }
        }
        catch (Exception e)
        {
            filePropertyName = null;
        }
        if (filePropertyName == null)
        {
            return getCentralProperty(servletContext, session, propertyName, "");
        }
        else
        {
            return filePropertyName;
        }
    }

    /**
     * Create a Person.
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            The session context for database access
     * @param userId
     *            The userId for the Person Object
     * @param personName
     *            The name for the Person Object
     * @param password
     *            The password for this user
     * @param companyName
     *            The companyName the user belongs to
     * @param accessLevel
     *            The access level for this user
     * @param vaultName
     *            The vault the user belongs to
     * @return String id of the created Person object
     */
    public static String createPerson(Context context, HttpSession session, String userId, String personName, String password, String companyName, String accessLevel, String vaultName)
            throws FrameworkException
    {
        session.setAttribute("Error", "");
        String encPassword = "{" + password + "}";
        String encAccessLevel = accessLevel;
        String retVal = "";
        String err = null;
        String cmd = "";
        try
        {
            MQLCommand mqlcmd = new MQLCommand();
            mqlcmd.open(context);
            cmd = "execute program eServicecommonCreatePerson.tcl  '";
            cmd += escapeMqlArg(userId, '\'');
            cmd += "' ";
            cmd += " '";
            cmd += escapeMqlArg(personName, '\'');
            cmd += "' ";
            cmd += encPassword;
            cmd += " '";
            cmd += encAccessLevel;
            cmd += "' '";
            cmd += escapeMqlArg(vaultName, '\'');
            cmd += "' '";
            cmd += escapeMqlArg(companyName, '\'');
            cmd += "'";

            mqlcmd.executeCommand(context, cmd);
            retVal = mqlcmd.getResult();
            err = mqlcmd.getError();
            mqlcmd.close(context);
        }
        catch (Exception ex)
        {
            session.setAttribute("error.message", ex.getMessage());
            session.setAttribute("Error", ex.getMessage());
        }
        if (retVal.equals(""))
        {
            session.setAttribute("error.message", err);
            return "";
        }
        else
        {
            StringTokenizer stMsg = new StringTokenizer(retVal, "|", false);
            if ((stMsg.nextToken().trim()).equals("1"))
            {
                session.setAttribute("error.message", stMsg.nextToken().trim());
                return "";
            }
            else
            {
                return stMsg.nextToken().trim();
            }
        }
    }

    /**
     * Build the program select used to determine the status of the build
     *
     * @param session
     *            The session context for property lookup
     * @param strMode
     *            The mode - "Total" or "Percent"
     */
    public static String getStatusMethod(HttpSession session, String strMode)
    {
        return "program[emxServiceUtils -method getBuildStatus ${OBJECTID} '${TYPE}' " + strMode + " '" + Framework.getPropertyValue(session, "type_ECR") + "'" + " '"
                + Framework.getPropertyValue(session, "type_ECO") + "'" + " '" + Framework.getPropertyValue(session, "type_Part") + "'" + " '"
                + Framework.getPropertyValue(session, "type_DrawingPrint") + "'" + " '" + Framework.getPropertyValue(session, "type_ProductLine") + "'" + " '"
                + Framework.getPropertyValue(session, "type_Sketch") + "'" + " '" + Framework.getPropertyValue(session, "type_Markup") + "'" + " '"
                + Framework.getPropertyValue(session, "type_CADModel") + "'" + " '" + Framework.getPropertyValue(session, "type_CADDrawing") + "'" + " '"
                + Framework.getPropertyValue(session, "type_EBOMMarkup") + "'" + " '" + Framework.getPropertyValue(session, "relationship_ECRMainProductAffected") + "'" + " '"
                + Framework.getPropertyValue(session, "relationship_ECRSupportingDocument") + "'" + " '" + Framework.getPropertyValue(session, "relationship_ECOChangeRequestInput") + "'"
                + "]";
    }

    /**
     * Get the value of a property from the framework properties
     *
     * @param servletContext
     *            is a <code>ServletContext</code> servletContext.
     * @param propertyName
     *            the name of the property
     * @return String value representing the property, or null on failure
     */
    public static String getApplicationProperty(ServletContext servletContext, String propertyName)
    {
        String filePropertyName = null;
        try
        {
            filePropertyName = FrameworkProperties.getProperty(propertyName);
        }
        catch (Exception e)
        {
            filePropertyName = null;
        }
        return filePropertyName;
    }

    public static String getApplicationProperty(Context context, ServletContext servletContext, String propertyName)
    {
        String filePropertyName = null;
        try
        {
            filePropertyName = FrameworkProperties.getProperty(context, propertyName);
        }
        catch (Exception e)
        {
            filePropertyName = null;
        }
        return filePropertyName;
    }

    public static String getApplicationProperty(ServletContext servletContext, String propName, String defaultValue)
    {
        String filePropertyName = null;
        try
        {
            filePropertyName = FrameworkProperties.getProperty(propName);
        }
        catch (Exception e)
        {
            filePropertyName = null;
        }
        return filePropertyName == null ? defaultValue : filePropertyName;
    }

    public static String getApplicationProperty(Context context, ServletContext servletContext, String propName, String defaultValue)
    {
        String filePropertyName = null;
        try
        {
            filePropertyName = FrameworkProperties.getProperty(context, propName);
        }
        catch (Exception e)
        {
            filePropertyName = null;
        }
        return filePropertyName == null ? defaultValue : filePropertyName;
    }

    /**
     * Returns a BusinessObjectList of the ObjectIds connected from the object
     * identified by the ID.
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            the session context
     * @param parentID
     *            the id of the parent object
     * @param relName
     *            the relationship to expand
     * @param type
     *            the object type of the connected object
     * @param name
     *            the name of the connected object
     * @param preState
     *            the prestate for the case where
     *            revisionsToReturn=HIGHEST_AND_PRESTATE_REVS or
     *            LATER_REVISIONS
     * @param revisionsToReturn
     *            (one of: HIGHEST_REVISION, HIGHEST_AND_PRESTATE_REVS,
     *            ALL_REVISIONS, LATER_REVISIONS)
     * @param revision
     *            the revision of the connected object
     * @param vault
     *            the vault of the connected object
     * @return BusinessObjectList list of connected objects that satisfy the
     *         selection criteria
     */
    public static BusinessObjectList getConnectedBusObjectRevsWithRelationship(Context context, HttpSession session, String parentID, String relName, String type, String name, String preState,
            String revisionsToReturn, String revision, String vault) throws FrameworkException
    {
        // construct a vector to hold the ids of all matching objects
        Vector revObjApplHash = new Vector();
        //Get all the objects that match the data
        BusinessObjectItr allObjItr = FrameworkUtil.getAllBusinessObjects(context, type, name, revision, vault);

        if (allObjItr != null)
        {
            while (allObjItr.next())
            {
                revObjApplHash.add(allObjItr.obj().getObjectId());
            }
        }

        // determine the appropriate relationship name based on
        // the value of relName
        relName = Framework.getPropertyValue(session, relName);
        //
        // Get the Objects connected to the parent object
        //
        Vector obj = null;
        Vector objs = null;

        try
        {
            BusinessObject parentBO = new BusinessObject(parentID);
            parentBO.open(context);
            String relWhere = "to[" + relName + "].businessobject.id";
            StringList objectSelects = new StringList();
            objectSelects.addElement(relWhere);
            BusinessObjectWithSelect bows = parentBO.select(context, objectSelects);
            if (bows != null)
            {
                Hashtable h = bows.getHashtable();
                objs = (Vector) h.get(relWhere);
            }
            parentBO.close(context);
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }

        //Do the Intersection
        Vector intersection = null;
        if (objs != null && revObjApplHash != null)
        {
            intersection = FrameworkUtil.getIntersection(objs, revObjApplHash);
        }

        //
        // Create BusinessObjectList which will be returned and which will contain
        // the IDs of Current or PreState revision
        //
        BusinessObjectList resultsList = new BusinessObjectList();
        BusinessObject busObj = null;

        if (intersection != null)
        {
            for (int i = 0; i < intersection.size(); i++)
            {
                try
                {
                    busObj = new BusinessObject((String) intersection.get(i));
                    resultsList.addElement(busObj);
                }
                catch (Exception e)
                {
                    throw new FrameworkException(e);
                }
            }
        }

        //
        // Get the list of the revisions that satisfy the selction criteria
        //
        BusinessObjectItr objItr = null;
        if (resultsList != null)
        {
            objItr = new BusinessObjectItr(resultsList);
        }
        if (revisionsToReturn.equalsIgnoreCase("ALL_REVISIONS"))
        {
            // return all of the object revisions of all the objects
            BusinessObjectList returnList = new BusinessObjectList();

            while (objItr.next())
            {
                try
                {
                    BusinessObject thisObj = objItr.obj();
                    thisObj.open(context);
                    returnList.addElement(thisObj);
                    thisObj.close(context);
                }
                catch (MatrixException e)
                {
                    throw new FrameworkException(e);
                }
            }
            return returnList;
        }
        else
        {
            BusinessObjectList returnList = new BusinessObjectList();
            while (objItr.next())
            {
                try
                {
                    // get the next object
                    BusinessObject thisObj = objItr.obj();
                    // open it
                    thisObj.open(context);
                    StateItr stateItr = new StateItr(thisObj.getStates(context));
                    int currState = 0;
                    int requestedState = 0;
                    int nState = 0;

                    while (stateItr.next())
                    {
                        nState++;
                        State nextState = stateItr.obj();
                        if (nextState.isCurrent())
                        {
                            String s = nextState.getName();
                            currState = nState;
                        }
                        if (nextState.getName().equals(preState))
                        {
                            requestedState = nState;
                        }
                    }

                    boolean currentPState = false;
                    boolean highestRevision = false;

                    if (currState == requestedState)
                    {
                        currentPState = true;
                    }

                    BusinessObject nextRev = thisObj.getNextRevision(context);
                    if (nextRev.getName().length() > 0)
                    {
                        do
                        {
                            try
                            {
                                nextRev.open(context);
                            }
                            catch (MatrixException e)
                            {
                                break;
                            }
                            int nstate = FrameworkUtil.getCurrentStateOfBusObj(context, nextRev);
                            if (nstate >= requestedState)
                            {
                                // there is a later revision of this object that
                                // has reached the requested state
                                highestRevision = true;
                                break;
                            }
                            nextRev = nextRev.getNextRevision(context);
                        }
                        while (nextRev.getName().length() != 0);
                    }

                    // skip objects that do not meet the requested revision criteria
                    if ((revisionsToReturn.equalsIgnoreCase("HIGHEST_REVISION") && (!currentPState || highestRevision))
                            || (revisionsToReturn.equalsIgnoreCase("HIGHEST_AND_PRESTATE_REVS") && (!currentPState || highestRevision) && currState >= requestedState)
                            || (revisionsToReturn.equalsIgnoreCase("LATER_REVISIONS") && currState <= requestedState))
                    {
                        continue;
                    }

                    returnList.addElement(thisObj);
                    thisObj.close(context);
                }
                catch (MatrixException e)
                {
                    throw new FrameworkException(e);
                }
            }
            return returnList;
        }
    }

    /**
     * Returns the vault name of the organization of the Context's Person
     * object.
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            the session context
     * @return String the company's vault
     */
    public static String getCompanyVault(Context context, HttpSession session) throws FrameworkException
    {
        String strCompanyVault = (String) session.getAttribute("companyVault");
        if (strCompanyVault == null)
        {
            try
            {
                strCompanyVault = (getOrganization(context, session, getPerson(context, session))).getVault();
                session.setAttribute("companyVault", strCompanyVault);
            }
            catch (MatrixException e)
            {
                throw new FrameworkException(e);
            }
        }
        return strCompanyVault;
    }

    /*
     * Returns an organization object connected to attachObj via the
     * relationship_Employee relationship.
     *
     * @return BusinessObject - null if none found
     */
    public static BusinessObject getOrganization(Context context, HttpSession session, BusinessObject attachObj) throws FrameworkException
    {
        // try to get it from the session which may be null
        Hashtable companyObjtbl = (Hashtable) session.getAttribute(COMPANY_HASHTABLE);

        // need to determine if the object was opened or
        // closed to determine to open and close it
        boolean needOpenAndClose = false;
        BusinessObject companyObj = null;

        try
        {
            // open the object
            if (!attachObj.isOpen())
            {
                // flag required for closing
                needOpenAndClose = true;
                // open if not already open
                attachObj.open(context);
            }
            // see if we have already looked for this company and
            // on a hit actually found a company
            if (companyObjtbl != null)
            {
                BusinessObject cachedCompanyObj = (BusinessObject) companyObjtbl.get(attachObj.getObjectId());
                // on a successfull lookup close and return
                if (cachedCompanyObj != null)
                {
                    if (needOpenAndClose)
                    {
                        // the user had a companyObj cached
                        attachObj.close(context);
                    }
                    return cachedCompanyObj;
                }
            }
            else
            {
                // new table now
                companyObjtbl = new Hashtable();
                session.setAttribute(COMPANY_HASHTABLE, companyObjtbl);
            }
            String relationToFind = PropertyUtil.getSchemaProperty(context, "relationship_Employee");
            String relWhere = "to[" + relationToFind + "].from.id";
            SelectList objectSelects = new SelectList();
            objectSelects.addElement(relWhere);
            // do the select
            BusinessObjectWithSelect bows = attachObj.select(context, objectSelects);
            String selectedData = bows.getSelectData(relWhere);
            // if something was found then create a business object
            // otherwise, just set the company object to null
            if ((selectedData == null) || selectedData.equals(""))
            {
                companyObj = null;
            }
            else
            {
                // get the company obj
                companyObj = new BusinessObject(selectedData);
                companyObj.open(context);
                companyObj.close(context);
                // add to the hashtable
                companyObjtbl.put(attachObj.getObjectId(), companyObj);
            }
            // close the obj
            if (needOpenAndClose)
            {
                attachObj.close(context);
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return companyObj;
    }

    /**
     * Returns the collaboration relationships on Business Object passed in.
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            the session context
     * @param bo
     *            BusinessObject used to get data from
     * @param other
     *            BusinessObject we are intersted in
     * @return ArrayList holding collaboration relationship ids
     */
    public static ArrayList getCollaborationRels(Context context, HttpSession session, BusinessObject bo, BusinessObject other) throws FrameworkException
    {
        ArrayList relIdArr = new ArrayList();
        try
        {
            ContextUtil.startTransaction(context, false);
            // define variables for relationship patterns
            String relspattern = Framework.getPropertyValue(session, "relationship_CollaborationRequest");
            Pattern relPattern = new Pattern(relspattern);
            relPattern.addPattern(Framework.getPropertyValue(session, "relationship_CollaborationPartner"));
            String typepattern = other.getTypeName();
            boolean needOpenAndClose = false;

            // open the object
            if (!bo.isOpen())
            {
                // flag required for closing
                needOpenAndClose = true;
                // open if not already open
                bo.open(context);
            }

            // construct select statements and execute als query
            SelectList busSelects = new SelectList(1);
            busSelects.addId();
            SelectList relSelects = new SelectList(1);
            relSelects.addId();
            ExpansionIterator iter = bo.getExpansionIterator(context, relPattern.getPattern(), typepattern, busSelects, relSelects, true, true, (short) 1, null, null, (short) 0, false, false, (short) 100,
                    false);

            try
            {
                while (iter.hasNext())
                {
                    RelationshipWithSelect rws = (RelationshipWithSelect) iter.next();
                    // keep only relationships to the other object
                    if ((rws.getTargetSelectData("id")).equals(other.getObjectId()))
                    {
                        Hashtable relTbl = rws.getRelationshipData();
                        String relid = (String) relTbl.get("id");
                        relIdArr.add(relid);
                    }
                }
                if (needOpenAndClose)
                {
                    bo.close(context);
                }
            }
            finally
            {
                iter.close();
            }
            // commit
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

        return relIdArr;
    }

    /**
     * Given company, perform an expansion for all employees of the company
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            is a <code>HttpSession</code> session.
     * @param bo
     *            BusinessObject to be expanded
     * @param sort
     *            Boolean to indicate the list should be sorted
     * @return Object[] representing all employees for given company
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static Object[] getEmployeeData(Context context, HttpSession session, BusinessObject bo, boolean sort) throws FrameworkException
    {

        try
        {

            String BUSUNIT_TYPE = Framework.getPropertyValue(session, "type_BusinessUnit");
            String PERSON_TYPE = Framework.getPropertyValue(session, "type_Person");
            String EMPLOYEE_REL = Framework.getPropertyValue(session, "relationship_Employee");
            String ATTRIBUTE_WORK_PHONE = Framework.getPropertyValue(session, "attribute_WorkPhoneNumber");
            String ATTRIBUTE_EMAIL = Framework.getPropertyValue(session, "attribute_EmailAddress");
            String ATTRIBUTE_FIRST_NAME = Framework.getPropertyValue(session, "attribute_FirstName");
            String ATTRIBUTE_LAST_NAME = Framework.getPropertyValue(session, "attribute_LastName");

            // Returned object
            Object employees[] = null;
            BusinessObject company = null;

            // Open object
            boolean needOpenAndClose = false;

            // open the object
            if (!bo.isOpen())
            {
                // flag required for closing
                needOpenAndClose = true;
                // open if not already open
                bo.open(context);
            }
            // If the type is Business Unit then we want to get the company
            // this is what we will expand from
            if (bo.getTypeName().equals(BUSUNIT_TYPE))
            {
                company = getCompany(context, session, bo);
                // close the obj
                if (needOpenAndClose)
                {
                    bo.close(context);
                }
                // reopen the company for expansion
                company.open(context);
            }
            else
            {
                company = bo;
            }
            // construct select statements and execute als query
            SelectList busSelects = new SelectList(8);
            busSelects.addId();
            busSelects.addName();
            busSelects.addCurrentState();
            busSelects.addDescription();
            busSelects.addAttribute(ATTRIBUTE_WORK_PHONE);
            busSelects.addAttribute(ATTRIBUTE_EMAIL);
            busSelects.addAttribute(ATTRIBUTE_FIRST_NAME);
            busSelects.addAttribute(ATTRIBUTE_LAST_NAME);

            StringList relSelects = new StringList(0);

            boolean expandFrom = true;
            short pLevel = 1;
            if (sort)
            {
                pLevel = 2;
                // do the expansion
                employees = expandSelectIntoArrayList(company, context, EMPLOYEE_REL, PERSON_TYPE, busSelects, relSelects, false, expandFrom, pLevel).toArray();
                // close the obj
                if (needOpenAndClose)
                {
                    company.close(context);
                }
                Arrays.sort(employees, new ComparatorImpl("attribute[" + ATTRIBUTE_LAST_NAME + "]", "attribute[" + ATTRIBUTE_FIRST_NAME + "]"));
            }
            else
            {
                // do the expansion
                employees = expandSelectIntoArrayList(company, context, EMPLOYEE_REL, PERSON_TYPE, busSelects, relSelects, false, expandFrom, pLevel).toArray();
                // close the obj
                if (needOpenAndClose)
                {
                    company.close(context);
                }
            }

            return employees;

        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Return all Company objects.
     *
     * @param ctx
     *            the eMatrix <code>Context</code> object
     * @param session
     *            a <code>HttpSession</code> session.
     * @return List with Company objects
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static BusinessObjectList getAllCompanies(Context ctx, HttpSession session) throws FrameworkException
    {
        try
        {
            Query query = new Query();
            query.setBusinessObjectType(Framework.getPropertyValue(session, "type_Company"));
            query.setBusinessObjectName("*");
            query.setBusinessObjectRevision("*");
            query.setVaultPattern("*");
            query.setOwnerPattern("*");

            query.setWhereExpression("");
            return query.evaluate(ctx);
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }
    }

    /*
     * Get the Company associated with a given BusinessUnit
     *
     * @param context the eMatrix <code>Context</code> object
     *
     * @param bo BusinessObject to look for
     *
     * @return BusinessObject holding Company
     *
     * @exception FrameworkException if operation fails.
     */
    public static BusinessObject getCompany(Context context, HttpSession session, BusinessObject bo) throws FrameworkException
    {
        BusinessObject company = null;
        try
        {
            String DIVISION_REL = Framework.getPropertyValue(session, "relationship_Division");

            boolean needOpenAndClose = false;
            // open the object
            if (!bo.isOpen())
            {
                // flag required for closing
                needOpenAndClose = true;
                // open if not already open
                bo.open(context);
            }

            RelationshipItr relItr = new RelationshipItr(bo.getToRelationship(context));

            while (relItr.next())
            {
                Relationship nextRel = relItr.obj();
                String s = nextRel.getTypeName();
                if (s.equals(DIVISION_REL))
                {
                    // found correct relationship
                    company = nextRel.getFrom();
                    break;
                }
            }

            // close the obj
            if (needOpenAndClose)
            {
                bo.close(context);
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }

        return company;
    }

    /**
     * Complete an expand select and return A ArrayList of objects. Search for
     * objects connected to bus object with connection rel rel. The expanded
     * objects must be of type type! The items in the ArrayList are Hashtables
     * that hold all data requested through the expansion.
     *
     * @param bo
     *            the Business Object to be 'From'/'To'
     * @param context
     *            the DBs context
     * @param rel
     *            the rel connecting the objects
     * @param type
     *            the object types to search among
     * @param selectObjs
     *            the object data to select
     * @param selectRels
     *            the relationship data to select
     * @param toIt
     *            expand the object to relationship rel
     * @param fromIt
     *            expand the object from relationship rel
     * @param levels
     *            number of levels to expand
     * @return ArrayList List of hash tables holding attrs.
     */
    public static ArrayList expandSelectIntoArrayList(BusinessObject bo, Context context, String rel, String type, StringList selectObjs, StringList selectRels, boolean toIt, boolean fromIt,
            short levels) throws Exception
    {
        boolean needOpenAndClose = false;

        if (!bo.isOpen())
        {
            // flag required for closing
            needOpenAndClose = true;
            // open if not already open
            bo.open(context);
        }
        ExpansionIterator expItr = null;

        ArrayList conns = new ArrayList();
        ContextUtil.startTransaction(context, false);

        expItr = bo.getExpansionIterator(context, rel, type, selectObjs, selectRels, toIt, fromIt, levels, null, null, (short) 0, false, false, (short) 100, false);

        try
        {
            while (expItr.hasNext())
            {
                RelationshipWithSelect rws = (RelationshipWithSelect) expItr.next();
                // build a hashtable that will hold all the attributes
                Hashtable hr = rws.getTargetData();
                conns.add(hr);
            }
        }
        finally
        {
            expItr.close();
        }
        // commit
        ContextUtil.commitTransaction(context);
        // close the obj
        if (needOpenAndClose)
        {
            bo.close(context);
        }

        return conns;
    }

    /**
     * Complete an expand select and return A Hashmap of Selectable info topped
     * on keyval. Search for objects connected to bus object with connection rel
     * rel. The expanded objects must be of type type! The items in the Hashmap
     * are Hashtables that hold all data requested through the expansion.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param bo
     *            the Business Object to be 'From'/'To'
     * @param relName
     *            the rel connecting the objects
     * @param typeName
     *            the object types to search among
     * @param toIt
     *            expand the object to relationship rel
     * @param fromIt
     *            expand the object from relationship rel
     * @param levels
     *            number of levels to expand
     * @param objectSelect
     *            the objects to select
     * @param relationshipSelect
     *            the relationships to select
     * @param keyVal
     *            String key.
     * @return HashMap List of hash tables holding attrs topped on the keys
     *         requested Hashtables that hold all data requested through th
     *         expansion
     */

    public static HashMap expandIntoHashMap(Context context, BusinessObject bo, String relName, String typeName, boolean toIt, boolean fromIt, int levels, StringList objectSelect,
            StringList relationshipSelect, String keyVal) throws Exception
    {
        boolean needOpenAndClose = false;

        if (!bo.isOpen())
        {
            // flag required for closing
            needOpenAndClose = true;
            // open if not already open
            bo.open(context);
        }

        ExpansionIterator expItr = null;

        HashMap conns = new HashMap();
        // iterate through the data
        try
        {

            ContextUtil.startTransaction(context, false);
            // construct select statements and execute als query

            expItr = bo.getExpansionIterator(context, relName, typeName, objectSelect, relationshipSelect, toIt, fromIt, (short) levels, null, null, (short) 0, false, false, (short) 100,
                    false);

            try
            {
                while (expItr.hasNext())
                {
                    // obtain a single result
                    RelationshipWithSelect rws = (RelationshipWithSelect) expItr.next();
                    // build a hashtable that will hold all the attributes
                    Hashtable hr = rws.getTargetData();
                    Hashtable hrr = rws.getRelationshipData();
                    // add all the relationship data to the hashtable
                    Set keys = hrr.keySet();
                    Iterator itr = keys.iterator();
                    while (itr.hasNext())
                    {
                        // get the key
                        String currKey = (String) itr.next();
                        // get the next data value and add it
                        String currData = (String) hrr.get(currKey);
                        hr.put("rel-" + currKey, currData);
                    }
                    // add this table to the map of attribute hashtables
                    conns.put((String) hr.get(keyVal), hr);
                }
            }
            finally
            {
                expItr.close();
            }
            // close the obj
            if (needOpenAndClose)
            {
                bo.close(context);
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new Exception(e.toString());
        }
        return conns;
    }

    /**
     * Complete an expand select and return A Hashmap of Selectable info topped
     * on object name. Search for objects connected to bus object with
     * connection rel rel. The expanded objects must be of type type! All
     * selectable data is default.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param bo
     *            the Business Object to be 'From'/'To'
     * @param relName
     *            the rel connecting the objects
     * @param typeName
     *            the object types to search among
     * @param toIt
     *            expand the object to relationship rel
     * @param fromIt
     *            expand the object from relationship rel
     * @param levels
     *            number of levels to expand
     * @return HashMap List of names key with id as value
     */

    public static HashMap expandIntoHashMap(Context context, BusinessObject bo, String relName, String typeName, boolean toIt, boolean fromIt, int levels) throws Exception
    {
        boolean needOpenAndClose = false;

        if (!bo.isOpen())
        {
            // flag required for closing
            needOpenAndClose = true;
            // open if not already open
            bo.open(context);
        }
        ExpansionIterator expItr = null;
        HashMap conns = new HashMap();
        // iterate through the data
        SelectList busSelects = new SelectList();
        busSelects.addId();
        busSelects.addName();
        try
        {
            ContextUtil.startTransaction(context, false);
            expItr = bo.getExpansionIterator(context, relName, typeName, busSelects, new StringList(), toIt, fromIt, (short) levels, null, null, (short) 0, false, false, (short) 100, false);
            try
            {
                while (expItr.hasNext())
                {
                    // obtain a single result
                    RelationshipWithSelect rws = (RelationshipWithSelect) expItr.next();
                    String name = (String) rws.getTargetSelectData("name");
                    String id = (String) rws.getTargetSelectData("id");
                    conns.put(name, id);
                }
                // close the obj
                if (needOpenAndClose)
                {
                    bo.close(context);
                }
            }
            finally
            {
                expItr.close();
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new Exception(e.toString());
        }
        return conns;
    }

    /**
     * Create a Person under the given Company, with access level 100 and not
     * activated.
     *
     * @param context
     *            The user's context in which the query is performed
     * @param session
     *            The session context for database access
     * @param userId
     *            The userId for the Person Object
     * @param personName
     *            The name for the Person Object
     * @param password
     *            The password for this user
     * @param accessLevel
     *            The access level for this user
     * @param companyName
     *            The companyName the user belongs to
     * @param vaultName
     *            The vault the user belongs to
     * @return String id of the created Person object
     */
    public static String createPersonInCompanyVault(Context context, HttpSession session, String userId, String personName, String password, String accessLevel, String companyName, String vaultName)
    {
        session.setAttribute("Error", "");
        String encPassword = "{" + password + "}";
        String encAccessLevel = "{" + accessLevel + "}";
        String defaultAccessLevel = "100";
        String retVal = "";
        String err = null;
        String cmd = "";
        try
        {
            MQLCommand mqlcmd = new MQLCommand();
            mqlcmd.open(context);
            cmd = "execute program eServicecommonCreatePerson.tcl  \"";
            cmd += escapeMqlArg(userId, '"');
            cmd += "\" \"";
            cmd += escapeMqlArg(personName, '"');
            cmd += "\" ";
            cmd += encPassword;
            cmd += " \"";
            cmd += defaultAccessLevel;
            cmd += "\" \"";
            cmd += escapeMqlArg(vaultName, '"');
            cmd += "\" \"";
            cmd += escapeMqlArg(companyName, '"');
            cmd += "\" \"";
            cmd += "FALSE"; // Activate
            cmd += "\" ";
            cmd += encAccessLevel;

            mqlcmd.executeCommand(context, cmd);
            retVal = mqlcmd.getResult();
            err = mqlcmd.getError();
            mqlcmd.close(context);
        }
        catch (Exception ex)
        {
            session.setAttribute("error.message", ex.getMessage());
            session.setAttribute("Error", ex.getMessage());
        }
        if (retVal.equals(""))
        {
            session.setAttribute("error.message", err);
            return "";
        }
        StringTokenizer stMsg = new StringTokenizer(retVal, "|", false);
        if ((stMsg.nextToken().trim()).equals("1"))
        {
            session.setAttribute("error.message", stMsg.nextToken().trim());
            return "";
        }
        else
        {
            return stMsg.nextToken().trim();
        }
    }

    /**
     * Get the organization that the given location belongs to.
     *
     * @param objLocation
     *            The LOCATION Object
     * @return BusinessObject Organization that Location belongs to
     */
    public static final BusinessObject getLocationOrganization(Context context, HttpSession session, BusinessObject objLocation) throws Exception
    {
        String LOCATION_REL = Framework.getPropertyValue(session, "relationship_OrganizationLocation");
        // need to determine if the object was opened or
        // closed to determine to open and close it
        boolean needOpenAndClose = false;

        // open the object
        if (!objLocation.isOpen())
        {
            // flag required for closing
            needOpenAndClose = true;
            // open if not already open
            objLocation.open(context);
        }

        BusinessObject organization = null;
        RelationshipItr relItr = new RelationshipItr(objLocation.getToRelationship(context));

        while (relItr.next())
        {
            Relationship nextRel = relItr.obj();
            String s = nextRel.getTypeName();
            if (s.equals(LOCATION_REL))
            {
                // found correct relationship
                organization = nextRel.getFrom();
                break;
            }
        }
        // close the obj
        if (needOpenAndClose)
        {
            objLocation.close(context);
        }
        return organization;
    }

    /**
     * Helper method to obtain specific resource from a ServletContext. The
     * resource is first looked up by its path in the servlet context, then by
     * its page path URL, and finally on the file system using the real path of
     * the page path URL.
     *
     * @param context
     *            The ServletContext object to use to search for the resource
     * @param path
     *            The absolute resource path to look for, relative to file system
     *            or context path
     * @return InputStream The resource as an InputStream object
     * @exception MatrixException
     *                if the resource can not be found
     */
    public static InputStream getResourceAsStream(ServletContext context, String path) throws MatrixException
    {
        InputStream resourceAsStream = context.getResourceAsStream(path);
        if (resourceAsStream == null)
        {
            resourceAsStream = context.getResourceAsStream(Framework.getPagePathURL(path));
            if (resourceAsStream == null)
            {
                try
                {
                    resourceAsStream = new FileInputStream(context.getRealPath(Framework.getPagePathURL(path)));
                }
                catch (FileNotFoundException e)
                {
                    throw new FrameworkException(e.getMessage());
                }
            }
        }
        return resourceAsStream;
    }

    /**
     * Utility inner class for the sorting
     */
    private static final class ComparatorImpl implements Comparator
    {
        Hashtable obj1 = null;
        Hashtable obj2 = null;
        String val1 = null;
        String val2 = null;
        String key1 = null;
        String key2 = null;

        public ComparatorImpl(String key1)
        {
            this.key1 = key1;
        }

        public ComparatorImpl(String key1, String key2)
        {
            this.key1 = key1;
            this.key2 = key2;
        }

        public int compare(Object o1, Object o2)
        {
            obj1 = (Hashtable) o1;
            obj2 = (Hashtable) o2;
            val1 = (String) obj1.get(key1);
            val2 = (String) obj2.get(key1);
            int ret = val1.compareToIgnoreCase(val2);
            if (key2 != null && ret == 0)
            {
                val1 = (String) obj1.get(key2);
                val2 = (String) obj2.get(key2);
                ret = val1.compareToIgnoreCase(val2);
            }
            return ret;
        }
    }

    public static String getResourceProperty(Context context, String symbolicType, String vault, String prefix, String suffix) throws Exception
    {
        String filePropertyValue = null;
        try
        {
            filePropertyValue = FrameworkProperties.getProperty(context, prefix + symbolicType + suffix);
        }
        catch (FrameworkException e)
        {
            if ((symbolicType == null) || "".equals(symbolicType))
            {
                throw new FrameworkException("JSPUtil.getResourceProperty(context, " + "symbolicType, vault, prefix, suffix): " + "symbolicType is null or ''");
            }
            // if there is no property by that name, let's check the parent
            String strType = PropertyUtil.getSchemaProperty(context, symbolicType);
            BusinessType type = new BusinessType(strType, new Vault(vault));

            if (context == null)
            {
                throw new FrameworkException("JSPUtil.getResourceProperty(" + "context, symbolicType, vault, prefix, suffix): " + "context is null");
            }

            String parentType = type.getParent(context);
            if (!"".equals(parentType))
            {
                parentType = FrameworkUtil.getAliasForAdmin(context, "type", parentType, true);
                filePropertyValue = getResourceProperty(context, parentType, vault, prefix, suffix);
            }
        }

        return filePropertyValue;
    }

    public static BusinessObject getProjectMember(Context context, HttpSession session, String personId, BusinessObject securityContext) throws MatrixException
    {
        StringList empty = new StringList(0);

        final String PROJECTMEMBER_HASHTABLE = "projectMember.hashtable";
        Hashtable projMemberObjtbl = (Hashtable) session.getAttribute(PROJECTMEMBER_HASHTABLE);
        Hashtable _projMemberObjtbl;
        BusinessObject projectMemberObj = null;
        if (projMemberObjtbl != null)
        {
            _projMemberObjtbl = (Hashtable) projMemberObjtbl.get(securityContext.getObjectId());
            if (_projMemberObjtbl != null)
            {
                projectMemberObj = (BusinessObject) _projMemberObjtbl.get(personId);
                if (projectMemberObj != null)
                {
                    return new BusinessObject(projectMemberObj);
                }
            }
            else
            {
                _projMemberObjtbl = new Hashtable();
                projMemberObjtbl.put(securityContext.getObjectId(), _projMemberObjtbl);
            }
        }
        else
        {
            projMemberObjtbl = new Hashtable();
            _projMemberObjtbl = new Hashtable();
            projMemberObjtbl.put(securityContext.getObjectId(), _projMemberObjtbl);
            session.setAttribute(PROJECTMEMBER_HASHTABLE, projMemberObjtbl);
        }

        ExpansionWithSelect expand;

        String relationshipProjectMembership = PropertyUtil.getSchemaProperty(context, "relationship_ProjectMembership");
        String relationshipProjectMembers = PropertyUtil.getSchemaProperty(context, "relationship_ProjectMembers");
        String typeProjectMember = PropertyUtil.getSchemaProperty(context, "type_ProjectMember");
        String typeProject = PropertyUtil.getSchemaProperty(context, "type_Project");

        expand = securityContext.expandSelect(context, relationshipProjectMembership, typeProjectMember, empty, empty, false, true, (short) 1, "to[" + relationshipProjectMembers + "].from.id =="
                + personId, null);

        projectMemberObj = null;
        RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(expand.getRelationships());

        if (relItr.next())
        {
            projectMemberObj = relItr.obj().getTo();
        }

        if (projectMemberObj != null)
        {
            _projMemberObjtbl.put(personId, projectMemberObj);
        }
        return projectMemberObj;
    }

    /**
     * Returns an Array List object.
     *
     * @param context
     *            The ematrix context
     * @param type
     *            type patttern for query
     * @param name
     *            name pattern for query
     * @param revision
     *            revision pattern for query
     * @param owner
     *            owner pattern for query
     * @param vault
     *            vault pattern for query
     * @param whereExpression
     *            where expression for qurey
     * @param objectSelects
     *            select statament list
     * @param nLimit
     *            The maxmum number of output result
     * @return ArrayList, returns the result which was searched out.
     * @throws matrix.util.MatrixException
     */

    public static final java.util.ArrayList queryIntoArrayList(Context context, String type, String name, String revision, String owner, String vault, String whereExpression,
            StringList objectSelects, short nLimit) throws MatrixException
    {

        BusinessObjectWithSelectList resultList = null;
        BusinessObjectWithSelectItr itr = null;
        BusinessObjectWithSelect busSel = null;
        String eachkey = null;
        Query query = null;
        java.util.ArrayList result = new java.util.ArrayList();

        query = new Query();
        query.open(context);
        query.setBusinessObjectType(type);
        query.setBusinessObjectName(name);
        query.setBusinessObjectRevision(revision);
        query.setOwnerPattern(owner);
        query.setVaultPattern(vault);
        query.setWhereExpression(whereExpression);
        query.setObjectLimit(nLimit);
        resultList = query.selectTmp(context, objectSelects);
        itr = new BusinessObjectWithSelectItr(resultList);
        query.close(context);
        while (itr.next())
        {
            busSel = itr.obj();
            java.util.Map mapResult = new java.util.HashMap();
            Iterator it = busSel.getHashtable().keySet().iterator();
            while (it.hasNext())
            {
                eachkey = (String) it.next();
                mapResult.put(eachkey, busSel.getSelectData(eachkey));
            }
            result.add(mapResult);
        }
        return result;
    }

    /**
     * Returns an Array List object.
     *
     * @param context
     *            The ematrix context
     * @param type
     *            type patttern for query
     * @param name
     *            name pattern for query
     * @param revision
     *            revision pattern for query
     * @param owner
     *            owner pattern for query
     * @param vault
     *            vault pattern for query
     * @param whereExpression
     *            where expression for qurey
     * @param objectSelects
     *            select statament list
     * @return ArrayList, returns the result which was searched out.
     * @throws matrix.util.MatrixException
     */

    public static final java.util.ArrayList queryIntoArrayList(Context context, String type, String name, String revision, String owner, String vault, String whereExpression,
            StringList objectSelects) throws MatrixException
    {

        return queryIntoArrayList(context, type, name, revision, owner, vault, whereExpression, objectSelects, (short) 0);

    }

    /**
     * Reads the specified file and writes it to the response as a plain text
     * attachment. The response output stream is closed when done.
     *
     * @param f
     *            file to get read contents
     * @param response
     *            the response to write the file to
     * @throws IOException
     *             if the operation fails
     */
    public static final void writeFileToClient(File f, HttpServletResponse response) throws IOException
    {
        FileInputStream in = new FileInputStream(f);
        response.setHeader("Content-Disposition", "attachment;filename=\"" + f.getName() + "\"");
        response.setHeader("Content-Type", "text/plain");
        ServletOutputStream os = response.getOutputStream();
        try
        {
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = in.read(buffer)) != -1)
            {
                os.write(buffer, 0, count);
            }
            os.flush();
        }
        finally
        {
            try
            {
                os.close();
            }
            finally
            {
                in.close();
            }
        }
    }

}
