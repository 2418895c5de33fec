/*
 * Lists administration objects, policy states, formats and viewer programs as HTML option tags,
 * and runs MQL commands that change their registration properties. A registration is a property on
 * the program eServiceSchemaVariableMapping.tcl that points to an admin object, together with five
 * descriptive properties (application, version, installer, installed date, original name) on the
 * object itself. The list methods query through MqlUtil, collect names as TreeMap keys or sort a
 * StringList, and escape quotes before writing each option. The change methods read form values
 * from a request map, run their commands in one transaction, and wrap any failure in
 * FrameworkException. Two instance fields carry results between calls, so getRegisteredList must
 * run before getUnRegisteredList, and getAssignedViewers before getUnAssignedViewers, on the same
 * instance.
 */
package com.calnera.apps.domain.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>RegistrationUtil.java</code> file contains vairous methods
 * to perfrom registration operation.
 */

public class RegistrationUtil
{
    /**
     * Maps each registered admin name (without its type word) to its symbolic name; rebuilt by
     * every getRegisteredList call and read by getUnRegisteredList, which fails if this is still
     * null.
     */
    private Map registeredAdminsMap = null;
    /**
     * Holds the viewer program names assigned to the last format passed to getAssignedViewers;
     * getUnAssignedViewers excludes these names, so it depends on that earlier call on the same
     * instance.
     */
    private Map assignedViewersMap = null;

    /**
     * The <code>getRegisteredList</code> method returns the list of regsitered administrations
     * and symbolic names of given type.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param String adminType is the admin object of which we need list of registered objects. It can be'table,
     *                policy, role etc.
     * @return String of HTML options listing the objects with their symbolic names.
     * @throws FrameworkException if the operation fails.
     */
    public String getRegisteredList(Context context, String adminType)
        throws FrameworkException
    {
        StringBuffer sbtoDisplay = new StringBuffer(300);
        try
        {
            //get the registered list of admin objects.
            String output = MqlUtil.mqlCommand(context, "print program eServiceSchemaVariableMapping.tcl select property[] dump |");
            StringTokenizer strToken = new StringTokenizer(output, "|");
            //Use TreeMap so that keys would be sorted automatically.
            registeredAdminsMap = new TreeMap();
            while (strToken.hasMoreTokens())
            {
                String property = strToken.nextToken();
                // For a token such as "type_Alpha to type Alpha", " to " is found at index 10, so
                // svn becomes "type_Alpha" and admin becomes "type Alpha"; tokens without " to "
                // are skipped.
                int idx = property.indexOf(" to ");
                if (idx > -1)
                {
                    String svn = property.substring(0, idx);
                    String admin = property.substring((idx+4), property.length());
                    // Only the first word of the target is compared with adminType, ignoring case,
                    // so entries that point to other kinds of objects are skipped.
                    if (admin == null || !adminType.equalsIgnoreCase(admin.substring(0, admin.indexOf(" "))))
                    {
                        continue;
                    }
                    // Drops the type word and its space, leaving the bare name ("Alpha" in the
                    // example) as the key; a second token for the same name replaces the first
                    // symbolic name.
                    admin = admin.substring((admin.indexOf(" ") + 1), admin.length());
                    registeredAdminsMap.put(admin, svn);
                }
            }

            //sort the list by keys
            Set adminKeys = registeredAdminsMap.keySet();
            // TreeMap keys come back in ascending string order, which gives the sorted option
            // list.
            for (Iterator itr = adminKeys.iterator(); itr.hasNext(); )
            {
                String adminkey = (String)itr.next();
                // The option value is the symbolic name with single quotes turned into &#39; and
                // double quotes into &quot;, so it cannot end the attribute early; the visible
                // text only has single quotes replaced.
                String adminVal = FrameworkUtil.findAndReplace(FrameworkUtil.findAndReplace((String)registeredAdminsMap.get(adminkey), "'", "&#39;"), "\"", "&quot;");
                sbtoDisplay.append("<option value=\"");
                sbtoDisplay.append(adminVal);
                sbtoDisplay.append("\">");
                sbtoDisplay.append(FrameworkUtil.findAndReplace(adminkey, "'", "&#39;"));
                sbtoDisplay.append("</option>");
            }
        }
        catch (Exception ex)
        {
            // Any failure, including one from parsing, is printed and rethrown wrapped, so the
            // caller never gets a partial list from this method.
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return sbtoDisplay.toString();
    }

    /**
     * The <code>getUnRegisteredList</code> method returns the list of administartion objects that are not registered yet.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param String adminType is admin object name that we want. It can be 'table', 'policy','role',etc.
     * @return String of HTML options listing unregistered admins of given type.
     * @throws FrameworkException if the operation fails.
     */
    public String getUnRegisteredList(Context context, String adminType)
        throws FrameworkException
    {
        StringBuffer sbtoDisplay = new StringBuffer(300);
        Map unRegisteredAdminsMap = new TreeMap();
        try
        {
            // adminKey1 is reassigned for each name in the output loop; adminKey2 holds the suffix
            // added for tables.
            String adminKey1, adminKey2;
            adminKey2 = "";
            if (adminType.equals("table"))
            {
                // For tables the word system is added after the type, giving "list table system";
                // the same suffix appears in every table command in this class.
                adminKey2 = " system";
            }
            String output = MqlUtil.mqlCommand(context, "list $1" + adminKey2, adminType);
            // The list output has one admin name per line, so the names are split on newline.
            StringTokenizer strToken = new StringTokenizer(output, "\n");
            while (strToken.hasMoreTokens())
            {
                String adminName = strToken.nextToken();
                // Compares against the bare names stored by getRegisteredList; the match is exact
                // and case-sensitive, and the comparison is only meaningful if that call used the
                // same adminType.
                if (!registeredAdminsMap.containsKey(adminName))
                {
                    // Keys in a TreeMap come out sorted and repeated names collapse to one entry.
                    unRegisteredAdminsMap.put(adminName, adminName);
                }
            }

           //sort list by keys
           Set adminKeys = unRegisteredAdminsMap.keySet();
           for (Iterator itr = adminKeys.iterator(); itr.hasNext(); )
           {
                String adminkey = (String)itr.next();
                // The visible text gets single quotes replaced by &#39;; the attribute value below
                // also gets double quotes replaced by &quot;, and its second single-quote
                // replacement finds nothing left to change.
                adminKey1 = FrameworkUtil.findAndReplace(adminkey, "'", "&#39;");
                String adminVal = FrameworkUtil.findAndReplace(FrameworkUtil.findAndReplace(adminKey1, "'", "&#39;"), "\"", "&quot;");
                sbtoDisplay.append("<option value=\"");
                sbtoDisplay.append(adminVal);
                sbtoDisplay.append("\">");
                sbtoDisplay.append(adminKey1);
                sbtoDisplay.append("</option>");
           }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return sbtoDisplay.toString();
    }

    /**
     * The <code>getAdminProperties</code> method returns the properties of the given
     * administration object.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param String adminType is the admin object which we are interesting in like 'table',
     *                'policy',role etc.
     * @param String adminName is Aadmin object name which must be one of the <code>String</code> from 
     *                the return list of <code>getUnRegisterd</code> 
     *                or <code>getRegisterdList</code> method.
     * @return Hashtable object of property names and values of the given administration object.
     * @throws FrameworkException if the operation fails.
     */
    public Hashtable getAdminProperties(Context context, String adminType, String adminName)
        throws FrameworkException
    {
        Hashtable adminPropertiesMap = new Hashtable();
        try
        {
            // propertiesMap is created here but the results go into adminPropertiesMap, which is
            // what the method returns.
            Map propertiesMap = new Hashtable();
            String output = "";
            StringBuffer sbuff = new StringBuffer(200);
            // Tables need the system suffix after the name, and associations are printed with the
            // user command and take only the name as an argument; every other type is printed by
            // type and name.
            if (adminType.equals("table"))
            {
                sbuff.append("print $1 $2 system select property[] dump |");
                output = MqlUtil.mqlCommand(context, sbuff.toString(), adminType, adminName);
            }
            else if (adminType.equals("association"))
            {
                sbuff.append("print user $1 select property[] dump |");
                output = MqlUtil.mqlCommand(context, sbuff.toString(), adminName);
            }
            else
            {
                sbuff.append("print $1 $2 select property[] dump |");
                output = MqlUtil.mqlCommand(context, sbuff.toString(), adminType, adminName);
            }
            // The dump puts "|" between properties, and each token reads as a property name, the
            // word value, and its value.
            StringTokenizer strToken = new StringTokenizer(output, "|");
            while (strToken.hasMoreTokens())
            {
                String property = strToken.nextToken();
                // For "version value 10", " value " starts at index 7, so attr is "version" and
                // the value starts at 7 + 7 = 14, giving "10"; tokens without " value " are left
                // out.
                int idx = property.indexOf(" value ");
                if (idx > -1)
                {
                    String attr = property.substring(0, idx);
                    String value = property.substring((idx + 7), property.length());
                    if (value == null || value == "null")
                    {
                        value = "";
                    }
                    // A repeated property name keeps only its last value; the keys match the names
                    // that transferRegistration looks up.
                    adminPropertiesMap.put(attr, value);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return adminPropertiesMap;
    }

    /**
     * The <code>createRegistration</code> method creates registration information
     * for an unregistered security object.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param HashMap object contain the registration values.
     * @return none.
     * @throws FrameworkException if the operation fails.
     */
    public void createRegistration(Context context, HashMap requestMap)
        throws FrameworkException
    {
        try
        {
            // lstunregisteredadmins names the object to register and lstAdminType its type;
            // txtSymbolicName gives the new symbolic name.
            String adminName = (String)requestMap.get("lstunregisteredadmins");
            String adminType = (String)requestMap.get("lstAdminType");
            // Both commands below run in this transaction, so a failure in either aborts the pair.
            ContextUtil.startTransaction(context, true);
            String adminKey = "";
            if (adminType.equals("table"))
            {
                adminKey = " system";
            }
            StringBuffer mqlCommand = new StringBuffer(200);
            // Adds the symbolic name as a property on the mapping program pointing to the object,
            // which is the entry getRegisteredList later reads back.
            mqlCommand.append("add property $1 on program eServiceSchemaVariableMapping.tcl to $2 $3");
            mqlCommand.append(adminKey);
            MqlUtil.mqlCommand(context, mqlCommand.toString(), (String)requestMap.get("txtSymbolicName"), adminType, adminName);

            StringBuffer mqlSubCommand = new StringBuffer(150);
            // The type and name take $1 and $2, so modifyMQL numbers the first value it adds as
            // $3.
            StringList mqlArgs = StringList.create(adminType, adminName);
            mqlSubCommand.append("modify $1 $2");
            mqlSubCommand.append(adminKey);
            mqlSubCommand.append(modifyMQL(requestMap, mqlArgs));
            // One modify command sets all five descriptive properties; any field left blank in the
            // request is written as an empty value.
            MqlUtil.mqlCommand(context, mqlSubCommand.toString(), mqlArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On any failure the transaction is aborted and the exception is rethrown wrapped.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * The <code>transferRegistration</code> method transfers registration information 
     * from one security object to another security object.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param HashMap object contain the regsitration values.
     * @return none.
     * @throws FrameworkException if the operation fails.
     */
    public void transferRegistration(Context context, HashMap requestMap)
        throws FrameworkException
    {
        try
        {
            // hdnregisteredadmins is the object that loses the registration, lstunregisteredadmins
            // the one that gains it, and lstregisteredadmins (used below) is the symbolic name it
            // currently has.
            String fromRegAdminName = (String)requestMap.get("hdnregisteredadmins");
            String toUnregAdminName = (String)requestMap.get("lstunregisteredadmins");
            String adminType = (String)requestMap.get("lstAdminType");
            ContextUtil.startTransaction(context, true);
            String adminKey = "";
            if (adminType.equals("table"))
            {
                adminKey = " system";
            }
            // When the symbolic name field is edited, the new symbolic name and
            // the request values are used; otherwise the else part executes
            if (((String)requestMap.get("txtSymbolicName")).length() > 0)
            {
                StringBuffer mqlCommand = new StringBuffer(200);
                mqlCommand.append("delete property $1 on program eServiceSchemaVariableMapping.tcl to $2 $3");
                mqlCommand.append(adminKey);
                // Removes the existing mapping property, named by the old symbolic name, from the
                // old object.
                MqlUtil.mqlCommand(context, mqlCommand.toString(), (String)requestMap.get("lstregisteredadmins"), adminType, fromRegAdminName);

                StringBuffer mqlSubCommand = new StringBuffer(200);
                mqlSubCommand.append("modify program eServiceSchemaVariableMapping.tcl property $1 to $2 $3");
                mqlSubCommand.append(adminKey);
                // Points the new symbolic name from txtSymbolicName at the target object.
                MqlUtil.mqlCommand(context, mqlSubCommand.toString(), (String)requestMap.get("txtSymbolicName"), adminType, toUnregAdminName);

                StringBuffer mqlSubSubCommand = new StringBuffer(200);
                // This and the next four commands remove the five descriptive properties from the
                // old object, so only the target carries them afterwards.
                mqlSubSubCommand.append("delete property \"application\" on $1 $2");
                mqlSubSubCommand.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand1 = new StringBuffer(200);
                mqlSubSubCommand1.append("delete property \"version\" on $1 $2");
                mqlSubSubCommand1.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand1.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand2 = new StringBuffer(200);
                mqlSubSubCommand2.append("delete property \"installer\" on $1 $2");
                mqlSubSubCommand2.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand2.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand3 = new StringBuffer(200);
                mqlSubSubCommand3.append("delete property \"installed date\" on $1 $2");
                mqlSubSubCommand3.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand3.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand4 = new StringBuffer(200);
                mqlSubSubCommand4.append("delete property \"original name\" on $1 $2");
                mqlSubSubCommand4.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand4.toString(), adminType, fromRegAdminName);

                StringBuffer mqlAdminCommand = new StringBuffer(200);
                // Type and name are $1 and $2, so the request values added by modifyMQL start at
                // $3.
                StringList mqlArgs = StringList.create(adminType, toUnregAdminName);
                mqlAdminCommand.append("modify $1 $2");
                mqlAdminCommand.append(adminKey);
                mqlAdminCommand.append(modifyMQL(requestMap, mqlArgs));
                // Writes the five descriptive properties on the target from the form fields rather
                // than from the old object.
                MqlUtil.mqlCommand(context, mqlAdminCommand.toString(), mqlArgs);
            }
            else
            {
                //If sym name is n't edited
                // get the propertys value first
                Hashtable adminPropertiesTable = getAdminProperties(context, adminType, fromRegAdminName);

                StringBuffer mqlCommand = new StringBuffer(200);
                mqlCommand.append("delete property $1 on program eServiceSchemaVariableMapping.tcl to $2 $3");
                mqlCommand.append(adminKey);
                // Removes the mapping from the old object under its current symbolic name.
                MqlUtil.mqlCommand(context, mqlCommand.toString(), (String)requestMap.get("lstregisteredadmins"), adminType, fromRegAdminName);

                StringBuffer mqlSubCommand = new StringBuffer(200);
                mqlSubCommand.append("modify program eServiceSchemaVariableMapping.tcl property $1 to $2 $3");
                mqlSubCommand.append(adminKey);
                // The same symbolic name, from lstregisteredadmins, is now pointed at the target
                // object, so the name itself does not change.
                MqlUtil.mqlCommand(context, mqlSubCommand.toString(), (String)requestMap.get("lstregisteredadmins"), adminType, toUnregAdminName);

                StringBuffer mqlSubSubCommand = new StringBuffer(200);
                mqlSubSubCommand.append("delete property \"application\" on $1 $2");
                mqlSubSubCommand.append(adminKey);
                // The five deletes match those in the edited branch, clearing the descriptive
                // properties on the old object.
                MqlUtil.mqlCommand(context, mqlSubSubCommand.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand1 = new StringBuffer(200);
                mqlSubSubCommand1.append("delete property \"version\" on $1 $2");
                mqlSubSubCommand1.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand1.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand2 = new StringBuffer(200);
                mqlSubSubCommand2.append("delete property \"installer\" on $1 $2");
                mqlSubSubCommand2.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand2.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand3 = new StringBuffer(200);
                mqlSubSubCommand3.append("delete property \"installed date\" on $1 $2");
                mqlSubSubCommand3.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand3.toString(), adminType, fromRegAdminName);

                StringBuffer mqlSubSubCommand4 = new StringBuffer(200);
                mqlSubSubCommand4.append("delete property \"original name\" on $1 $2");
                mqlSubSubCommand4.append(adminKey);
                MqlUtil.mqlCommand(context, mqlSubSubCommand4.toString(), adminType, fromRegAdminName);

                StringBuffer mqlAdminCommand = new StringBuffer(300);
                // Starts the argument list at $1 and $2; each copied value is appended and
                // numbered by the list size right after it is added.
                StringList mqlArgs = StringList.create(adminType, toUnregAdminName);
                mqlAdminCommand.append("modify $1 $2");
                mqlAdminCommand.append(adminKey);

                // Missing or empty values are written as empty strings
                if (adminPropertiesTable.get("application") != null &&
                    ((String)adminPropertiesTable.get("application")).length() > 0)
                {
                    // With both application and installer present, application becomes $3 and
                    // installer $4, because a missing version adds no argument.
                    mqlAdminCommand.append(" property \"application\" value $");
                    mqlArgs.add((String)adminPropertiesTable.get("application"));
                    mqlAdminCommand.append(mqlArgs.size());
                }
                else
                {
                    mqlAdminCommand.append(" property \"application\" value \"\"");
                }
 
                // The keys read here are the property names parsed by getAdminProperties, with the
                // text before " value " as the key.
                if (adminPropertiesTable.get("version") != null &&
                    ((String)adminPropertiesTable.get("version")).length() > 0)
                {
                    mqlAdminCommand.append(" property \"version\" value $");
                    mqlArgs.add((String)adminPropertiesTable.get("version"));
                    mqlAdminCommand.append(mqlArgs.size());
                }
                else
                {
                    mqlAdminCommand.append(" property \"version\" value \"\"");
                }
 
                if (adminPropertiesTable.get("installer") != null &&
                    ((String)adminPropertiesTable.get("installer")).length() > 0)
                {
                    mqlAdminCommand.append(" property \"installer\" value $");
                    mqlArgs.add((String)adminPropertiesTable.get("installer"));
                    mqlAdminCommand.append(mqlArgs.size());
                }
                else
                {
                    mqlAdminCommand.append(" property \"installer\" value \"\"");
                }
 
                if (adminPropertiesTable.get("installed date") != null &&
                    ((String)adminPropertiesTable.get("installed date")).length() > 0)
                {
                    mqlAdminCommand.append(" property \"installed date\" value $");
                    mqlArgs.add((String)adminPropertiesTable.get("installed date"));
                    mqlAdminCommand.append(mqlArgs.size());
                }
                else
                {
                    mqlAdminCommand.append(" property \"installed date\" value \"\"");
                }
 
                if (adminPropertiesTable.get("original name") != null &&
                    ((String)adminPropertiesTable.get("original name")).length() > 0)
                {
                    mqlAdminCommand.append(" property \"original name\" value $");
                    mqlArgs.add((String)adminPropertiesTable.get("original name"));
                    mqlAdminCommand.append(mqlArgs.size());
                }
                else
                {
                    mqlAdminCommand.append(" property \"original name\" value \"\"");
                }
 
                // One command writes all five properties on the target, using the values read from
                // the old object before it was cleared.
                MqlUtil.mqlCommand(context, mqlAdminCommand.toString(), mqlArgs);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * The <code>deleteRegistration</code> method deletes registration information
     * of a security object.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param HashMap object contain values of the registered properties.
     * @return void.
     * @throws FrameworkException if the operation fails.
     */
    public void deleteRegistration(Context context, HashMap requestMap)
        throws FrameworkException
    {
        try
        {
            // hdnregisteredadmins is the registered object and lstregisteredadmins its symbolic
            // name, which names the mapping property to remove.
            String adminName = (String)requestMap.get("hdnregisteredadmins");
            String adminType = (String)requestMap.get("lstAdminType");
            ContextUtil.startTransaction(context, true);
            String adminKey = "";
            if (adminType.equals("table"))
            {
                adminKey = " system";
            }
            StringBuffer mqlDelCommand = new StringBuffer(250);
            mqlDelCommand.append("delete property $1 on program eServiceSchemaVariableMapping.tcl to $2 $3");
            mqlDelCommand.append(adminKey);
            // Removing the mapping property first takes the object out of getRegisteredList
            // results.
            MqlUtil.mqlCommand(context, mqlDelCommand.toString(), (String)requestMap.get("lstregisteredadmins"), adminType, adminName);

            StringBuffer mqlSubDelCommand3 = new StringBuffer(200);
            // This and the next four commands clear the five descriptive properties, all inside
            // the same transaction as the mapping delete.
            mqlSubDelCommand3.append("delete property \"application\" on $1 $2");
            mqlSubDelCommand3.append(adminKey);
            MqlUtil.mqlCommand(context, mqlSubDelCommand3.toString(), adminType, adminName);

            StringBuffer mqlSubDelCommand = new StringBuffer(200);
            mqlSubDelCommand.append("delete property \"version\" on $1 $2");
            mqlSubDelCommand.append(adminKey);
            MqlUtil.mqlCommand(context, mqlSubDelCommand.toString(), adminType, adminName);

            StringBuffer mqlSubDelCommand1 = new StringBuffer(200);
            mqlSubDelCommand1.append("delete property \"installer\" on $1 $2");
            mqlSubDelCommand1.append(adminKey);
            MqlUtil.mqlCommand(context, mqlSubDelCommand1.toString(), adminType, adminName);

            StringBuffer mqlSubDelCommand2 = new StringBuffer(200);
            mqlSubDelCommand2.append("delete property \"installed date\" on $1 $2");
            mqlSubDelCommand2.append(adminKey);
            MqlUtil.mqlCommand(context, mqlSubDelCommand2.toString(), adminType, adminName);

            StringBuffer mqlSubDelCommand4 = new StringBuffer(200);
            mqlSubDelCommand4.append("delete property \"original name\" on $1 $2");
            mqlSubDelCommand4.append(adminKey);
            MqlUtil.mqlCommand(context, mqlSubDelCommand4.toString(), adminType, adminName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.commitTransaction(context);
        }
    }


    /**
     * The <code>updateRegistration</code> method updates registration of an adminstrative object.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param HashMap object contain values of registered properties to be updated.
     * @return none.
     * @throws FrameworkException if the operation fails.
     */
    public void updateRegistration(Context context, HashMap requestMap)
        throws FrameworkException
    {
        try
        {
            // The object keeps its name; only its symbolic name and descriptive properties can
            // change.
            String adminName = (String)requestMap.get("hdnregisteredadmins");
            String adminType = (String)requestMap.get("lstAdminType");
            ContextUtil.startTransaction(context, true);

            String adminKey = "";
            if (adminType.equals("table"))
            {
                adminKey = " system";
            }
            StringBuffer mqlDelCommand = new StringBuffer(200);
            mqlDelCommand.append("delete property $1 on program eServiceSchemaVariableMapping.tcl to $2 $3");
            mqlDelCommand.append(adminKey);

            // The old mapping, named by lstregisteredadmins, is deleted before the new one is
            // added, so a renamed entry does not leave the old name pointing at the object.
            MqlUtil.mqlCommand(context, mqlDelCommand.toString(), (String)requestMap.get("lstregisteredadmins"), adminType, adminName);
            StringBuffer mqlProgPropCommand = new StringBuffer(200);
            mqlProgPropCommand.append("modify program eServiceSchemaVariableMapping.tcl property $1 to $2 $3");
            mqlProgPropCommand.append(adminKey);
            // Re-adds the mapping under txtSymbolicName; when the name is unchanged this simply
            // restores the same entry.
            MqlUtil.mqlCommand(context, mqlProgPropCommand.toString(), (String)requestMap.get("txtSymbolicName"), adminType, adminName);

            StringBuffer mqlProgPropCommand1 = new StringBuffer(250);
            // Type and name occupy $1 and $2 ahead of the values that modifyMQL appends.
            StringList mqlArgs = StringList.create(adminType, adminName);
            mqlProgPropCommand1.append("modify $1 $2");
            mqlProgPropCommand1.append(adminKey);
            mqlProgPropCommand1.append(modifyMQL(requestMap, mqlArgs));
            // Rewrites all five descriptive properties; blank fields become empty values rather
            // than being left as they were.
            MqlUtil.mqlCommand(context, mqlProgPropCommand1.toString(), mqlArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * Builds the MQL property clauses for application, version, installer,
     * installed date and original name from the request values. Each value
     * given is added to args and named in the clauses by its $ number.
     */
    public String modifyMQL(HashMap requestMap, StringList args)
        throws FrameworkException
    {
        StringBuffer sbuff = new StringBuffer(200);
        try
        {
            // With args holding two entries and only txtApplication and txtInstaller filled in,
            // the result sets application to $3, version to an empty string, installer to $4, and
            // both later properties to empty strings.
            if (requestMap.get("txtApplication") != null && ((String)requestMap.get("txtApplication")).length() > 0)
            {   
                sbuff.append(" property \"application\" value $");
                // The value is added before the size is read, so the number printed is the new
                // value's own position in args.
                args.add((String)requestMap.get("txtApplication"));
                sbuff.append(args.size());
            }
            else
            {   
                sbuff.append(" property \"application\" value \"\"");
            }
            // Each of the five checks is independent; the order of the blocks fixes which value
            // gets which $ number.
            if (requestMap.get("txtVersion") != null && ((String)requestMap.get("txtVersion")).length() > 0)
            {   
                sbuff.append(" property \"version\" value $");
                args.add((String)requestMap.get("txtVersion"));
                sbuff.append(args.size());
            }
            else
            {   
                sbuff.append(" property \"version\" value \"\"");
            }
            if (requestMap.get("txtInstaller") != null && ((String)requestMap.get("txtInstaller")).length() > 0)
            {   
                sbuff.append(" property \"installer\" value $");
                args.add((String)requestMap.get("txtInstaller"));
                sbuff.append(args.size());
            }
            else
            {   
                sbuff.append(" property \"installer\" value \"\"");
            }
            if (requestMap.get("txtInstalledDate") != null && ((String)requestMap.get("txtInstalledDate")).length() > 0)
            {   
                sbuff.append(" property \"installed date\" value $");
                args.add((String)requestMap.get("txtInstalledDate"));
                sbuff.append(args.size());
            }
            else
            {   
                sbuff.append(" property \"installed date\" value \"\"");
            }
            if (requestMap.get("txtOriginalName") != null && ((String)requestMap.get("txtOriginalName")).length() > 0)
            {   
                sbuff.append(" property \"original name\" value $");
                args.add((String)requestMap.get("txtOriginalName"));
                sbuff.append(args.size());
            }
            else
            {   
                sbuff.append(" property \"original name\" value \"\"");
            }
        }
        catch (Exception e)
        {
            // A failure, such as a non-String value causing a ClassCastException, is only printed,
            // and the clauses built so far are returned.
            e.printStackTrace();
        }
        return sbuff.toString();
    }

    /**
     * The <code>getPolicyList</code> method returns the list of policies.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return String contains the list policy values.
     * @throws FrameworkException if the operation fails.
     */
    public String getPolicyList(Context context)
        throws FrameworkException
    {
        StringBuffer sbResult = new StringBuffer(150);
        try
        {
            // The list output has one policy name per line.
            String output = MqlUtil.mqlCommand(context, "list policy");
            StringTokenizer strToken = new StringTokenizer(output, "\n");
            StringList policyList = new StringList();
            while (strToken.hasMoreTokens())
            {
                String policy = strToken.nextToken();
                policyList.addElement(policy);
            }
            // Names are sorted with StringList.sort before the options are written.
            policyList.sort();
            for (int i = 0; i < policyList.size(); i++)
            {
                // Each policy name is both the value and the text of its option, with no quote
                // replacement.
                sbResult.append("<option value=\"");
                sbResult.append(policyList.get(i));
                sbResult.append("\">");
                sbResult.append(policyList.get(i));
                sbResult.append("</option>");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        return sbResult.toString();
    }

    /**
     * The <code>getPropertyStates</code> method displays the Property/state list  
     * Multi-select list box.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param policyName String contains a policy Name.
     * @return String list.
     * @throws FrameworkException if the operation fails.
     */
    public String getPropertyStates(Context context, String policyName)
        throws FrameworkException
    {
      StringBuffer sbtoDisplay = new StringBuffer(200);
        try
        {
            // Prints the policy's properties with "|" between them, each as a name, the word
            // value, and its value.
            String output = MqlUtil.mqlCommand(context, "print policy $1 select property[] dump |", policyName);
            StringTokenizer strToken = new StringTokenizer(output, "|");
            //sort keys
            Map propStatesMap = new TreeMap();
            while (strToken.hasMoreTokens())
            {
                String property = strToken.nextToken();
                // For "state_A value Alpha", " value " starts at index 7, so attr is "state_A" and
                // the value starts at 14, giving "Alpha".
                int idx = property.indexOf(" value ");
                if (idx > -1)
                {
                    String attr = property.substring(0, idx);
                    // Only properties whose name begins with state_ are kept; all others on the
                    // policy are skipped.
                    if (attr.indexOf("state_")  == 0)
                    {
                        String value = property.substring((idx + 7), property.length());
                        if (value == null || value == "null")
                        {
                            value = "";
                        }
                        // Keys are property names, so the options come out sorted by name and a
                        // repeated name keeps its last value.
                        propStatesMap.put(attr, value); 
                     }
                 }
            }

            Set propStateKeys = propStatesMap.keySet();
            for (Iterator itr = propStateKeys.iterator(); itr.hasNext(); )
            {
                String key = (String)itr.next();
                // Single quotes become backslash-quote in both the value and the name, and the
                // option value additionally has double quotes turned into &quot;.
                String stringchange = FrameworkUtil.findAndReplace((String)propStatesMap.get(key), "'", "\\'");
                key = FrameworkUtil.findAndReplace(key, "'", "\\'");
                String keyValue = FrameworkUtil.findAndReplace(key, "\"", "&quot;");
                // The text shows name and value separated by a bar with non-breaking spaces, for
                // example "state_A&nbsp;|&nbsp;Alpha".
                String keyDisplay = key + "&nbsp;|&nbsp;";
                sbtoDisplay.append("<option value=\"");
                sbtoDisplay.append(keyValue);
                sbtoDisplay.append("\">");
                sbtoDisplay.append(keyDisplay);
                sbtoDisplay.append(stringchange);
                sbtoDisplay.append("</option>");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return sbtoDisplay.toString();
    }

    /**
     * The <code>getStateNames</code> method displays a list of state names  of a policy 
     * for Multi-select list box.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param policyName String contains a policy Name.
     * @return String list contains a list of state names.
     * @throws FrameworkException declared; errors are printed and an empty or partial list is returned.
     */
    public String getStateNames(Context context, String policyName)
        throws FrameworkException
    {
      StringBuffer sbtoDisplay = new StringBuffer(300);
        try
        {
            // Prints every state of the policy with "|" between names.
            String output = MqlUtil.mqlCommand(context, "print policy $1 select state dump |", policyName);
            StringTokenizer strToken = new StringTokenizer(output, "|");
            //sort keys.
            Map stateNamesMap = new TreeMap();
            while (strToken.hasMoreTokens())
            {
                String state = strToken.nextToken();
                // Storing each state as its own key sorts the names and merges repeats.
                stateNamesMap.put(state, state);
            }
            Set stateNames = stateNamesMap.keySet();
            for (Iterator itr = stateNames.iterator(); itr.hasNext(); )
            {
                String state = (String)itr.next();
                // Single quotes become backslash-quote in both value and text, and the value also
                // has double quotes turned into &quot;.
                state = FrameworkUtil.findAndReplace(state, "'", "\\'");
                String stateValue = FrameworkUtil.findAndReplace(state, "\"", "&quot;");
                sbtoDisplay.append("<option value=\"");
                sbtoDisplay.append(stateValue);
                sbtoDisplay.append("\">");
                sbtoDisplay.append(state);
                sbtoDisplay.append("</option>");
            }
        }
        catch (Exception e)
        {
            // Errors are only printed here, so the caller receives whatever options were built
            // before the failure, possibly none.
            e.printStackTrace();
        }
        return sbtoDisplay.toString();
    }

    /**
     * The <code>registerProcess</code> method creates/updates/deletes property/states
     * of the given policy from an adminstrative object.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param HashMap object contain values of registered properties to be updated.
     * @return none.
     * @throws FrameworkException if the operation fails.
     */
    public void registerProcess(Context context, HashMap requestMap)
        throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            // hdnMode selects the command; only create, update and delete put anything into the
            // command and its arguments.
            String strmode = (String)requestMap.get("hdnMode");
            StringBuffer mqlCommand = new StringBuffer(200);
            StringList mqlArgs = new StringList();
            if (strmode.equals("create"))
            {
                // create adds a property named by txtSymbolicName to policy lstpolicy, with the
                // chosen state from lststatenames as its value.
                mqlCommand.append("add property $1 on policy $2 value $3");
                mqlArgs.add((String)requestMap.get("txtSymbolicName"));
                mqlArgs.add((String)requestMap.get("lstpolicy"));
                mqlArgs.add((String)requestMap.get("lststatenames"));
            }
            else if (strmode.equals("update"))
            {
                // update changes the value of the existing property named by lstpropertystates
                // instead of using a new symbolic name.
                mqlCommand.append("modify property $1 on policy $2 value $3");
                mqlArgs.add((String)requestMap.get("lstpropertystates"));
                mqlArgs.add((String)requestMap.get("lstpolicy"));
                mqlArgs.add((String)requestMap.get("lststatenames"));
            }
            else if (strmode.equals("delete"))
            {
                // delete needs only the property name and the policy, so just $1 and $2 are
                // filled.
                mqlCommand.append("delete property $1 on policy $2");
                mqlArgs.add((String)requestMap.get("lstpropertystates"));
                mqlArgs.add((String)requestMap.get("lstpolicy"));
            }
            // The arguments fill $1, $2 and $3 in the order they were added above.
            MqlUtil.mqlCommand(context, mqlCommand.toString(), mqlArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.commitTransaction(context);
        }
    }
         
    /**
     * The <code>getFormatsList</code> method displays a list of formats
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return String list contains a list of formats.
     * @throws FrameworkException if the operation fails.
     */
    public String getFormatsList(Context context)
        throws FrameworkException
    {
      StringBuffer sbtoDisplay = new StringBuffer(300);
        try
        {
            // The list output has one format name per line.
            String output = MqlUtil.mqlCommand(context, "list format");
            StringTokenizer strToken = new StringTokenizer(output, "\n");
            StringList formatsList = new StringList();
            while (strToken.hasMoreTokens())
            {
                formatsList.addElement(strToken.nextToken());
            }
            // Names are sorted with StringList.sort, and each name is written unchanged as both
            // the value and the text of an option.
            formatsList.sort();
            for (int i = 0; i < formatsList.size(); i++)
            {
                sbtoDisplay.append("<option value=\"");
                sbtoDisplay.append(formatsList.get(i));
                sbtoDisplay.append("\">");
                sbtoDisplay.append(formatsList.get(i));
                sbtoDisplay.append("</option>");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        return sbtoDisplay.toString();
    }

    /**
     * The <code>getViewerServlets</code> method gives viewer servlets which have property 
     * to display 
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return String List contains viewer servlet which have property.
     * @throws FrameworkException declared; errors are printed and an empty or partial list is returned.
     */
    public String getViewerServlets(Context context)
        throws FrameworkException
    {
      StringBuffer sbtoDisplay = new StringBuffer(300);
        try
        {
            // Prints the target of each installedViewer property on the registration program, with
            // "|" between them.
            String output = MqlUtil.mqlCommand(context, "print program emxViewerRegistration select property[installedViewer].to dump |");
            StringTokenizer strToken = new StringTokenizer(output, "|");
            Map procServlets = new TreeMap();
            while (strToken.hasMoreTokens())
            {
                String property = strToken.nextToken();
                // For a token such as "program V1", the first space is at index 7, so the name
                // taken is "V1"; tokens without a space are skipped.
                int idx = property.indexOf(" ");
                if (idx > -1)
                {
                    String pguserProgName = property.substring((idx+1),property.length());
                    if (pguserProgName != null)
                    {
                        // Program names become TreeMap keys, sorting them and merging repeats.
                        procServlets.put(pguserProgName, pguserProgName );
                    }
                }
            }

            Set procServletKeys = procServlets.keySet();
            for (Iterator itr=procServletKeys.iterator(); itr.hasNext(); )
            {
                String key = (String)itr.next();
                // Runs one extra query per program to read its viewerTip property.
                output = MqlUtil.mqlCommand(context, "print program $1 select property[viewerTip]", key);
                // The tip is the text after " value "; when the program has no such property, the
                // tip stays empty.
                int idx = output.indexOf(" value ");
                String strToolTip = "";
                if (idx > -1)
                {
                    String pgToolTip = output.substring((idx + 7), output.length());
                    // Single quotes in the tip become backslash-quote and double quotes become
                    // &quot;.
                    if (pgToolTip != null && pgToolTip != "null")
                    {
                        strToolTip = FrameworkUtil.findAndReplace(pgToolTip, "'", "\\'");
                        strToolTip = FrameworkUtil.findAndReplace(strToolTip, "\"", "&quot;");
                    }
                    else
                    {
                        strToolTip = "";
                    }
                }
                key = FrameworkUtil.findAndReplace(key, "'", "\\'");
                key = FrameworkUtil.findAndReplace(key, "\"", "&quot;");
                // The option value carries the tip and the visible text carries the program name,
                // so two programs with the same tip give the same value.
                sbtoDisplay.append("<option value=\"");
                sbtoDisplay.append(strToolTip);
                sbtoDisplay.append("\">");
                sbtoDisplay.append(key);
                sbtoDisplay.append("</option>");
            }
        }
        catch (Exception ex)
        {
            // Errors are only printed, so a partial or empty option list is returned.
            ex.printStackTrace();
        }
        return sbtoDisplay.toString();
    }

    /**
     * The <code>getAssignedViewers</code> method gives Assigned viewer servlets for a format.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param format String contains a formt name.
     * @return String List cantains Assigned viewer servlets for a format.
     * @throws FrameworkException if the operation fails.
     */
    public String getAssignedViewers(Context context, String format)
        throws FrameworkException
    {
      StringBuffer sbtoDisplay = new StringBuffer(300);
        try
        {
            //sort by keys
            assignedViewersMap = new TreeMap();
            if (format != null && format.length() > 0)
            {
                // Prints the targets of the format's supportedViewer properties, with "|" between
                // them.
                String output = MqlUtil.mqlCommand(context, "print format $1 select property[supportedViewer].to dump |", format);
                StringTokenizer strToken = new StringTokenizer(output, "|");
                while (strToken.hasMoreTokens())
                {
                    String property = strToken.nextToken();
                    int idx = property.indexOf(" ");
                    if (idx > -1)
                    {
                        // Keeps the text after the first space, the program name, which is stored
                        // unescaped so getUnAssignedViewers can compare raw names.
                        String pguserProgName = property.substring((idx+1),property.length());
                        if (pguserProgName != null)
                        {
                            assignedViewersMap.put(pguserProgName, pguserProgName );
                        }
                    }
                }
                Set assignedViewKeys = assignedViewersMap.keySet();
                for (Iterator itr=assignedViewKeys.iterator(); itr.hasNext(); )
                {
                    String fmtProgram = (String)itr.next();
                    // Escaping is applied only to the copy written into the option, not to the
                    // stored key.
                    fmtProgram = FrameworkUtil.findAndReplace(fmtProgram, "'", "\\'");
                    fmtProgram = FrameworkUtil.findAndReplace(fmtProgram, "\"", "&quot;");
                    sbtoDisplay.append("<option value=\"");
                    sbtoDisplay.append(fmtProgram);
                    sbtoDisplay.append("\">");
                    sbtoDisplay.append(fmtProgram);
                    sbtoDisplay.append("</option>");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        return sbtoDisplay.toString();
    }


    /**
     * The <code>getUnAssignedViewers</code> method gives Un Assigned viewer servlets for a 
     * given format.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return String List cantains Un Assigned viewer servlets for a format .
     * @throws FrameworkException declared; errors are printed and an empty or partial list is returned.
     */
    public String getUnAssignedViewers(Context context)
        throws FrameworkException
    {
      StringBuffer sbtoDisplay = new StringBuffer(400);
        try
        {
            // Same query as getViewerServlets: every program linked through installedViewer on the
            // registration program.
            String output = MqlUtil.mqlCommand(context, "print program emxViewerRegistration select property[installedViewer].to dump |");
            StringTokenizer strToken = new StringTokenizer(output, "|");
            //sort by keys
            Map unAssngviewerMap = new TreeMap();
            while (strToken.hasMoreTokens())
            {
                String property = strToken.nextToken();
                int idx = property.indexOf(" ");
                if (idx > -1)
                {
                    String pguserProgName = property.substring((idx+1),property.length());
                    // Skips programs already in assignedViewersMap, so this must follow
                    // getAssignedViewers on the same instance or the field is still null.
                    if ( pguserProgName != null && !assignedViewersMap.containsKey( pguserProgName ))
                    {
                        unAssngviewerMap.put(pguserProgName, pguserProgName );
                    }
                }
            }
            Set unAssngviewerKeys = unAssngviewerMap.keySet();
            for (Iterator itr=unAssngviewerKeys.iterator(); itr.hasNext(); )
            {
                String key = (String)itr.next();
                // Single quotes become backslash-quote and double quotes &quot;, and the same
                // escaped name is used for both value and text.
                key = FrameworkUtil.findAndReplace(key, "'", "\\'");
                key = FrameworkUtil.findAndReplace(key, "\"", "&quot;");
                sbtoDisplay.append("<option value=\"");
                sbtoDisplay.append(key);
                sbtoDisplay.append("\">");
                sbtoDisplay.append(key);
                sbtoDisplay.append("</option>");
            }
        }
        catch (Exception ex)
        {
            // Errors are only printed, and the options built so far are returned.
            ex.printStackTrace();
        }
        return sbtoDisplay.toString();
    }

    /**
     * The <code>registerViewerProcess</code> method creates/updates/delete
     * program of adminstrative object for given program.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param HashMap object contain values of program(viewer servlet),type of operation.
     * @return none.
     * @throws FrameworkException if the operation fails.
     */
    public void registerViewerProcess(Context context, HashMap requestMap)
        throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            // hdnViewerServlet names the viewer program and txtViewerTip the tip text stored on
            // it.
            String strmode = (String)requestMap.get("hdnMode");
            String strViwerServletName = (String)requestMap.get("hdnViewerServlet");
            String strTip = (String)requestMap.get("txtViewerTip");
            if (strmode.equals("create"))
            {
                // create runs two commands: the program is added with its viewerTip, then linked
                // from emxViewerRegistration so that getViewerServlets lists it.
                MqlUtil.mqlCommand(context, "add program $1 property viewerTip value $2", strViwerServletName, strTip);
                MqlUtil.mqlCommand(context, "add property installedViewer on program emxViewerRegistration to program $1",
                    strViwerServletName);
            }
            else if (strmode.equals("update"))
            {
                // update changes only the tip; the installedViewer link is left as it is.
                MqlUtil.mqlCommand(context, "modify  program $1 property viewerTip value $2", strViwerServletName, strTip);
            }
            else if (strmode.equals("delete"))
            {
                // delete removes the program itself; no separate command removes the
                // installedViewer property.
                MqlUtil.mqlCommand(context, "delete program $1", strViwerServletName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * The <code>assignProcess</code> method assigns/revokes viewer servlets to the given 
     * format.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param HashMap  object contain values of format, assign/revoke option, selected 
     *                 viewer servlets.
     * @return none.
     * @throws FrameworkException if the operation fails.
     */
    public void assignProcess(Context context, HashMap requestMap)
        throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            String strmode = (String)requestMap.get("hdnMode");
            // lstformats names the format and hdnAssignedValues holds the selected program names
            // separated by "|".
            String strformat = (String)requestMap.get("lstformats");
            String strPrograms =(String)requestMap.get("hdnAssignedValues");
            String mqlCommand = "";
            // For "V1|V2" the loop runs two commands, one per program, for the same format.
            StringTokenizer strToken = new StringTokenizer(strPrograms, "|");
            while (strToken.hasMoreTokens())
            {
                String property = strToken.nextToken();
                if (property != null && property.length() > 0)
                {
                    // Any mode other than assign removes the supportedViewer property instead of
                    // adding it.
                    if (strmode.equals("assign"))
                    {
                        mqlCommand= "add property supportedViewer on format $1 to program $2";
                    }
                    else
                    {
                        mqlCommand = "delete property supportedViewer on format $1 to program $2";
                    }
                    // All commands share one transaction, so a failure on any program aborts the
                    // changes for every program in the list.
                    MqlUtil.mqlCommand(context, mqlCommand, strformat, property);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * The <code>checkAccess</code> method checks whether the context user is a business administrator.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return boolean, false if the check fails.
     * @throws FrameworkException declared; errors are printed and false is returned.
     */
    public boolean checkAccess(Context context)
        throws FrameworkException
    {
        boolean validAccess = false;
        try
        {
            // The user name from the context is placed in quotes directly in the command text
            // instead of being passed as an argument.
            String user = (context.getUser()).toString().trim();
            String equalTrue = MqlUtil.mqlCommand(context, "print person \"" + user + "\" select business");
            // For output ending in "business = TRUE", " = " is found and the text after it,
            // "TRUE", is checked.
            int idx = equalTrue.indexOf(" = ");
            String isBusiness = "";
            if (idx > -1)
            {
                isBusiness = equalTrue.substring((idx + 3), equalTrue.length());
                // The match ignores case; any other text, or output without " = ", leaves access
                // false.
                if (isBusiness.equalsIgnoreCase("TRUE"))
                {
                    validAccess = true;
                }
            }
        }
        catch (Exception e)
        {
            // A failed query is only printed, so the method returns false rather than throwing.
            e.printStackTrace();
        }
        return validAccess;
    }
}
