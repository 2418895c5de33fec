package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Provides utility methods for general communication, delegating to the emxMailUtil JPO.
 */
public final class MailUtil
{


    // String Resource file
    public static final String         RESOURCE_BUNDLE_COMPONENTS_STR             = "emxFrameworkStringResource";
    /*
     * This method sets the Base URL of the notification messages
     */
    public static void setBaseURL(Context context, String baseURL) throws FrameworkException
    {
        // Any exception from the JPO call, runtime ones included, is rethrown wrapped in
        // FrameworkException. Every accessor below follows the same pattern.
        try
        {
            JPO.invoke(context,"emxMailUtil",null,"setBaseURL",new String[]  {baseURL});
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /*
     * This method gets the Base URL of the notification messages
     */
    public static String getBaseURL(Context context) throws FrameworkException
    {
        try
        {
            return (String)JPO.invoke(context,"emxMailUtil",null,"getBaseURL",null, String.class  );

        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /*
     * This method sets the Agent Name
     */
    public static void setAgentName(Context context, String agentName) throws FrameworkException
    {
        try
        {
            JPO.invoke(context,"emxMailUtil",null,"setAgentName",new String[]  {agentName});
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /*
     * This method sets the Tree Menu Name to be used
     */
    public static void setTreeMenuName(Context context, String treeMenuName) throws FrameworkException
    {
        try
        {
            JPO.invoke(context,"emxMailUtil",null,"setTreeMenuName",new String[]  {treeMenuName});
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /*
     * This method unsets the Tree Menu Name.
     * @return String
     */
    public static String unsetTreeMenuName(Context context) throws FrameworkException
    {
        String treeMenuName = "";

        try
        {
            treeMenuName = (String) JPO.invoke(context,"emxMailUtil",null,"unsetTreeMenuName",null,String.class);
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }

        return treeMenuName;
    }

    /*
     * This method gets the Agent Name
     */
    public static String getAgentName(Context context) throws FrameworkException
    {
        try
        {
            return (String)JPO.invoke(context,"emxMailUtil",null,"getAgentName",null, String.class  );

        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /*
     * This method gets the Tree Menu Name
     */
    public static String getTreeMenuName(Context context) throws FrameworkException
    {
        try
        {
            return (String)JPO.invoke(context,"emxMailUtil",null,"getTreeMenuName",null, String.class  );

        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }


    /*
     * This method sets the Languages
     */
    public static void setLanguages(Context context,String languages) throws FrameworkException
    {
        try
        {
            JPO.invoke(context,"emxMailUtil",null,"setLanguages",new String[]  {languages});

        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /*
     * This method gets the Languages
     */
    public static String getLanguages(Context context) throws FrameworkException
    {
        try
        {
            return (String)JPO.invoke(context,"emxMailUtil",null,"getLanguages",null,String.class);

        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }





    /* Method to send mail to intended users, with the mentioned subject and message from application context */
    public static void sendMessage(Context context, StringList to, StringList cc, StringList bcc,
            String subject, String message, StringList objectIdList) throws FrameworkException {
        // Delegates with emailAlso set to true.
        sendMessage(context, to, cc, bcc, subject, message, objectIdList, true);
    }

    // Method to send a message, with a flag to determine if EMail notification is sent in addition to In-Product Message.
    public static void sendMessage(Context context, StringList to, StringList cc, StringList bcc,
            String subject, String message, StringList objectIdList, boolean emailAlso) throws FrameworkException
    {
        try
        {


            // The JPO call runs under the context pushed here. popContext in the finally block
            // restores the caller's context whether the invoke succeeds or throws.
            ContextUtil.pushContext(context);

            Map programMap = new HashMap();

            programMap.put("toList", to);
            programMap.put("ccList", cc);
            programMap.put("bccList", bcc);
            programMap.put("subject", subject);
            programMap.put("message", message);
            programMap.put("objectIdList", objectIdList);
            // emailAlso is autoboxed to a Boolean. These key names are the only link between the
            // map and emxMailUtil.sendMessage, so they must match the names it reads.
            programMap.put("emailAlso", emailAlso);


            // Call emxMailUtil.sendMessage method to send the message.
            JPO.invoke(context, "emxMailUtil", null, "sendMessage", JPO.packArgs(programMap));
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }


    // Method to send a notification to intended users, built from the given subject and message keys
    // and the AEF keys and values to substitute into them.
    public static void sendNotification(Context context, StringList to, StringList cc, StringList bcc,
            String subjectKey, String[] subjectKeys, String[] subjectValues, String messageKey, String[] messageKeys,
            String[] messageValues, StringList objectIdList, String companyName)
    throws FrameworkException
    {
        // Delegates with emailAlso set to true.
        sendNotification(context, to, cc, bcc, subjectKey, subjectKeys, subjectValues, messageKey, messageKeys,
                messageValues, objectIdList, companyName, true);
    }

    // Method to send a notification (and an EMail if "emailAlso" is set to true) to intended users,
    // built from the given subject and message keys and the AEF keys and values to substitute into them.
    public static void sendNotification(Context context, StringList to, StringList cc, StringList bcc,
            String subjectKey, String[] subjectKeys, String[] subjectValues, String messageKey, String[] messageKeys,
            String[] messageValues, StringList objectIdList, String companyName, boolean emailAlso)
    throws FrameworkException
    {
        // Unlike sendMessage, no context is pushed here, so the JPO runs with the caller's own
        // context.
        try
        {

            Map programMap = new HashMap();

            programMap.put("toList", to);
            programMap.put("ccList", cc);
            programMap.put("bccList", bcc);
            programMap.put("subjectKey", subjectKey);
            programMap.put("subjectKeys", subjectKeys);
            programMap.put("subjectValues", subjectValues);
            programMap.put("messageKey", messageKey);
            programMap.put("messageKeys", messageKeys);
            programMap.put("messageValues", messageValues);
            programMap.put("objectIdList", objectIdList);
            programMap.put("companyName", companyName);
            programMap.put("emailAlso", emailAlso);
            // Call emxMailUtil.sendNotification method to send the message.
            JPO.invoke(context, "emxMailUtil", null, "sendNotification", JPO.packArgs(programMap));
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Method to send a notification to intended users, built from the given subject and message keys
     * and the AEF keys and values to substitute into them.
     * Specify the prefix of the string resource property file name.
     */
    public static void sendNotification(Context context, StringList to, StringList cc, StringList bcc,
            String subjectKey, String[] subjectKeys, String[] subjectValues, String messageKey, String[] messageKeys,
            String[] messageValues, StringList objectIdList, String companyName, String propFileName)
    throws FrameworkException
    {
        try
        {
            Map programMap = new HashMap();

            programMap.put("toList", to);
            programMap.put("ccList", cc);
            programMap.put("bccList", bcc);
            programMap.put("subjectKey", subjectKey);
            programMap.put("subjectKeys", subjectKeys);
            programMap.put("subjectValues", subjectValues);
            programMap.put("messageKey", messageKey);
            programMap.put("messageKeys", messageKeys);
            programMap.put("messageValues", messageValues);
            programMap.put("objectIdList", objectIdList);
            programMap.put("companyName", companyName);
            // This is the only variant whose map names a property file. It puts no "emailAlso"
            // entry, so the JPO receives no email flag from it.
            programMap.put("basePropFileName", propFileName);


            // Call emxMailUtil.sendNotification method to send the message.
            JPO.invoke(context, "emxMailUtil", null, "sendNotification", JPO.packArgs(programMap));
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }

    }



    /*
     * This method sets mail configurations
     */
    public static void setMailConfigurations(Context context,String mailHostName,String authUser,
            String authenticator) throws FrameworkException
    {
        try
        {

            // The settings are passed by position, so the order must stay host name, user,
            // authenticator.
            JPO.invoke(context,"emxMailUtil",null,"setMailConfigurations",new String[] {mailHostName, authUser, authenticator});

        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }
    /**
     * Appends objectId and tenant as query parameters, joining with "?" or "&" depending on
     * whether the URI already has a query. For prefix "P", objectId "1.2.3" and tenant "T1" the
     * result is "P?objectId=1.2.3&tenant=T1". With neither value set, the prefix is returned as
     * is.
     */
    public static String getObjectLinkURI(Context context, String URIPrefix,String objectId) throws Exception
    {
        String strTenant =  context.getTenant();
        String URI = URIPrefix;
        if (UIUtil.isNotNullAndNotEmpty(objectId)) {
            URI += "?" + "objectId=" + objectId;
        }
        if (UIUtil.isNotNullAndNotEmpty(strTenant)) {
            // This is also true when URIPrefix itself carried a query string, so the tenant is
            // then joined with "&" even if no objectId was added.
            if (URI.contains("?")) {
                URI += "&" + "tenant=" + strTenant;
            } else {
                URI += "?" + "tenant=" + strTenant;
            }
        }
        return URI;
    }
    /**
     * The StartFailed text is always raised as an MQL warning, and the owner is mailed only when
     * bIsSendEmailAlso is true. Failures while reading the object or the base URL propagate to the
     * caller. Failures while setting the agent or sending are only logged.
     */
    public static void sendNotificationWhenObjectBlockedFromPromoting(Context context, String sObjectId, boolean bIsSendEmailAlso) throws Exception {
        // Notification in Warning Box
        String sNotification = EnoviaResourceBundle.getProperty(context,RESOURCE_BUNDLE_COMPONENTS_STR,context.getLocale(), "emxFramework.Routes.StartFailed");
        MqlUtil.mqlCommand(context,"warning $1",new String[] {sNotification});

        if (bIsSendEmailAlso) {
            DomainObject _object = new DomainObject(sObjectId);
            _object.open(context);

            // Determine owner of the Object
            StringList slSelects = new StringList();
            slSelects.add("owner");
            slSelects.add("name");
            // One getInfo call reads both values. The owner becomes the only To recipient, and the
            // name fills the "Name" placeholder.
            Map mapPerson = _object.getInfo(context, slSelects);

            String strOwner = (String) mapPerson.get("owner");
            String strObjectName = (String) mapPerson.get("name");

            // Prepare Message before sending it to user
            String sSubject = EnoviaResourceBundle.getProperty(context,RESOURCE_BUNDLE_COMPONENTS_STR,context.getLocale(), "emxFramework.Routes.Mail.Subject");
            String sMessage = EnoviaResourceBundle.getProperty(context,RESOURCE_BUNDLE_COMPONENTS_STR,context.getLocale(), "emxFramework.Routes.Mail.Body");

            // Parameters for sending Mail
            StringList slSendToList = new StringList(strOwner);
            StringList slCCList = new StringList();
            StringList slObjectIdList = new StringList(sObjectId);

            // Subject and message each get the single key "Name", paired by index with the object
            // name.
            String[] strArraySubjectKeys = { "Name" };
            String[] strArraySubjectValues = { strObjectName };

            String[] strArrayMessageKeys = { "Name" };
            String[] strArrayMessageValues = { strObjectName };

            String sBaseURL = getBaseURL(context);
            setBaseURL(context, sBaseURL);

            String sObjectLink = getObjectLinkURI(context, sBaseURL, sObjectId);

            // Sending failures are caught and only written through DebugUtil.debug, so a mail
            // problem neither undoes the warning already issued nor fails the caller. The agent is
            // set from the person_UserAgent schema property inside the same try, so a failure
            // there is only logged too.
            try {
                setAgentName(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"));
                // bcc is null and companyName is empty. This overload passes emailAlso as true.
                sendNotification(context, slSendToList, slCCList, null, sSubject,
                        strArraySubjectKeys, strArraySubjectValues, sMessage,
                        strArrayMessageKeys, strArrayMessageValues, slObjectIdList,"");
            } catch (Exception ex) {
                DebugUtil.debug("Person(s) could not be notified through Email. Please check your Email settings.");
            }
        }
    }

}
