/*
 * Provides Java entry points for mail settings and sending; each one packs its arguments and calls
 * the method of the same name in the emxMailUtil JPO. Setters pass a single string as a
 * one-element String array, and getters call the JPO with no arguments and cast its result to
 * String. The two send paths put every field into a map passed through JPO.packArgs. The base URL,
 * agent name, tree menu name and languages are held by the JPO, not by this class, so what a
 * getter returns depends on that program. Every failure is rethrown as a FrameworkException
 * carrying the cause's toString text.
 */
package com.calnera.apps.domain.util;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class contains various utility methods such as sending mail to users.
 */

public class MailUtil {

    /**
     * Sets the base URL.
     *
     * @param context the eMatrix Context object for the request
     * @param baseURL  a String containing the URL on which user will connect
     * @exception FrameworkException if the operation fails
     */
    public static void setBaseURL(Context context, String baseURL) throws FrameworkException {
        try {
            String[] varArgs = new String[1];
            varArgs[0] = baseURL;
            // The URL reaches the JPO as its first argument.
            JPO.invoke(context, "emxMailUtil", null, "setBaseURL", varArgs);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets the base URL.
     *
     * @param context the eMatrix Context object for the request
     * @return a String containing the URL
     * @exception FrameworkException if the operation fails
     */
    public static String getBaseURL(Context context) throws FrameworkException {
        try {
            // Passes a null argument array and asks JPO.invoke for a String result, which is then
            // cast.
            return (String) JPO.invoke(context, "emxMailUtil", null, "getBaseURL", null, String.class);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the agent name.
     *
     * @param context the eMatrix Context object for the request
     * @param agentName a String containing the agent name.
     * @exception FrameworkException if the operation fails
     */
    public static void setAgentName(Context context, String agentName) throws FrameworkException {
        try {
            String[] varArgs = new String[1];
            varArgs[0] = agentName;
            // The agent name reaches the JPO as its first argument.
            JPO.invoke(context, "emxMailUtil", null, "setAgentName", varArgs);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Set the name of the tree menu.
     * @param context the eMatrix Context object for the request
     * @param treeMenuName a String containing the name of the tree menu that needs
     *        to be set.
     * @exception FrameworkException if the operation fails
     */
    public static void setTreeMenuName(Context context, String treeMenuName) throws FrameworkException {
        try {
            String[] varArgs = new String[1];
            varArgs[0] = treeMenuName;
            // The menu name reaches the JPO as its first argument.
            JPO.invoke(context, "emxMailUtil", null, "setTreeMenuName", varArgs);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
    * Unsets the name of the tree menu.
    * @param context the eMatrix Context object for the request
    * @return a String containing the name of the tree menu
    * @exception FrameworkException if the operation fails
    */
    public static String unsetTreeMenuName(Context context) throws FrameworkException {
        try {
            // Unlike the setters, this returns the JPO's String result; what is cleared is decided
            // inside the JPO.
            return (String) JPO.invoke(context, "emxMailUtil", null, "unsetTreeMenuName", null, String.class);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
    * Gets the agent name.
    * @param context the eMatrix Context object for the request
    * @return a String containing the agent name
    * @exception FrameworkException if the operation fails
    */
    public static String getAgentName(Context context) throws FrameworkException {
        try {
            // Returns whatever the JPO currently holds; no value is cached on the Java side.
            return (String) JPO.invoke(context, "emxMailUtil", null, "getAgentName", null, String.class);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
    * Gets the name of the tree menu.
    * @param context the eMatrix Context object for the request
    * @return a String containing the name of the tree menu
    * @exception FrameworkException if the operation fails
    */
    public static String getTreeMenuName(Context context) throws FrameworkException {
        try {
            // Returns whatever the JPO currently holds; no value is cached on the Java side.
            return (String) JPO.invoke(context, "emxMailUtil", null, "getTreeMenuName", null, String.class);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
    * Sets the applications languages.
    * @param context the eMatrix Context object for the request
    * @param languages a String containing the list of languages to set
    * @exception FrameworkException if the operation fails
    */
    public static void setLanguages(Context context, String languages) throws FrameworkException {
        try {
            String[] varArgs = new String[1];
            varArgs[0] = languages;
            // The languages are passed as one string; any separator inside it is interpreted by
            // the JPO.
            JPO.invoke(context, "emxMailUtil", null, "setLanguages", varArgs);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
    * Gets the application languages.
    * @param context the eMatrix Context object for the request
    * @return a String containing the languages
    * @exception FrameworkException if the operation fails
    */
    public static String getLanguages(Context context) throws FrameworkException {
        try {
            // Returns the JPO's current value as a String.
            return (String) JPO.invoke(context, "emxMailUtil", null, "getLanguages", null, String.class);
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
    * Sends a mail message.
    * @param context the eMatrix Context object for the request
    * @param toList the User Names for the the "To" field
    * @param ccList the User Names for the the "CC" field
    * @param bccList the User Names for the the "BCC" field
    * @param subject a String containing subject of the mail to be sent
    * @param message a String containing the alert message contents
    * @param objectIdList a StringList containing the associated business object identifiers
    * @exception FrameworkException if the operation fails
    */
    public static void sendMessage(Context context, StringList toList, StringList ccList, StringList bccList, String subject, String message, StringList objectIdList) throws FrameworkException {
        try {
            // Only sendMessage pushes a context; the finally pops it even when building the
            // arguments or the JPO call fails.
            ContextUtil.pushContext(context);
            // The map keys must match the names the JPO's sendMessage unpacks; the lists and texts
            // are passed as given, null included.
            Map progMap = new HashMap();
            progMap.put("toList", toList);
            progMap.put("ccList", ccList);
            progMap.put("bccList", bccList);
            progMap.put("subject", subject);
            progMap.put("message", message);
            progMap.put("objectIdList", objectIdList);

            // packArgs turns the map into the argument-array form that JPO.invoke takes.
            JPO.invoke(context, "emxMailUtil", null, "sendMessage", JPO.packArgs(progMap));
        }catch(Exception e) {
            throw new FrameworkException(e);
        }finally{
            ContextUtil.popContext(context);
        }
    }

    /**
     * Sends a mail message, using keys from a properties file.
     * @param context the eMatrix Context object for the request
     * @param toList sends To list of persons for mail
     * @param ccList sends CC list of persons for mail
     * @param bccList sends Bcc list of persons for mail
     * @param subjectKey   property key used for mail subject in resource bundle
     * @param subjectKeys  an array of string containing subject message keys
     *                      into the Message property file
     * @param subjectValues array of values which will be used to replace the
     *                      values in the subjectKeys property
     * @param messageKey    property key used for mail text in resource bundle
     * @param messageKeys  an array of string containing message keys into
     *                      the Message property file
     * @param messageValues array of values which will be used to replace the
     *                      values in the messageKeys property
     * @param objectIdList  an array of Strings of the ids of an objects used
     *                      to get the alert mail text and subject
     * @param companyName name of company
     * @exception FrameworkException if the operation fails
     */
    public static void sendNotification(Context context, StringList toList,
                    StringList ccList, StringList bccList, String subjectKey,
                    String[] subjectKeys, String[] subjectValues, String messageKey,
                    String[] messageKeys, String[] messageValues,
                    StringList objectIdList, String companyName)
                    throws FrameworkException {
         try {
             // Runs in the caller's own context, unlike sendMessage; the subject and body come
             // from property keys, with the key and value arrays as parallel substitution lists.
             Map progMap = new HashMap();
             progMap.put("toList", toList);
             progMap.put("ccList", ccList);
             progMap.put("bccList", bccList);
             progMap.put("subjectKey", subjectKey);
             progMap.put("subjectKeys", subjectKeys);
             progMap.put("subjectValues", subjectValues);
             progMap.put("messageKey", messageKey);
             progMap.put("messageKeys", messageKeys);
             progMap.put("messageValues", messageValues);
             progMap.put("objectIdList", objectIdList);
             progMap.put("companyName", companyName);
             // Calls the same JPO method as the overload below.
             JPO.invoke(context, "emxMailUtil", null, "sendNotification", JPO.packArgs(progMap));
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Sends a mail message, using keys from a properties file.
     * @param context the eMatrix Context object for the request
     * @param toList sends To list of persons for mail
     * @param ccList sends CC list of persons for mail
     * @param bccList sends Bcc list of persons for mail
     * @param subjectKey   property key used for mail subject in resource bundle
     * @param subjectKeys  an array of string containing subject message keys
     *                      into the Message property file
     * @param subjectValues array of values which will be used to replace the
     *                      values in the subjectKeys property
     * @param messageKey    property key used for mail text in resource bundle
     * @param messageKeys  an array of string containing message keys into
     *                      the Message property file
     * @param messageValues array of values which will be used to replace the
     *                      values in the messageKeys property
     * @param objectIdList  an array of Strings of the ids of an objects used
     *                      to get the alert mail text and subject
     * @param companyName name of company
     * @param basePropFileName name of the base property file
     * @exception FrameworkException if the operation fails
     */
    public static void sendNotification(Context context, StringList toList,
    StringList ccList, StringList bccList, String subjectKey,
    String[] subjectKeys, String[] subjectValues, String messageKey,
    String[] messageKeys, String[] messageValues, StringList objectIdList,
    String companyName, String basePropFileName)
    throws FrameworkException {
 try {
     // Differs from the other overload only by the extra basePropFileName entry.
     Map progMap = new HashMap();
     progMap.put("toList", toList);
     progMap.put("ccList", ccList);
     progMap.put("bccList", bccList);
     progMap.put("subjectKey", subjectKey);
     progMap.put("subjectKeys", subjectKeys);
     progMap.put("subjectValues", subjectValues);
     progMap.put("messageKey", messageKey);
     progMap.put("messageKeys", messageKeys);
     progMap.put("messageValues", messageValues);
     progMap.put("objectIdList", objectIdList);
     progMap.put("companyName", companyName);
     progMap.put("basePropFileName", basePropFileName);
     // Both overloads call the JPO's sendNotification method.
     JPO.invoke(context, "emxMailUtil", null, "sendNotification", JPO.packArgs(progMap));
}catch(Exception e) {
    throw new FrameworkException(e);
}
}
}
