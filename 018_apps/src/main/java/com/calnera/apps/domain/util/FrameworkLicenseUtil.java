/*
 * Checks whether the session user holds product licenses, and assigns or removes product licenses
 * for persons, by running MQL commands on the given Context. The single-trigram check caches its
 * results in the context's custom data under passedTrigrams and failedTrigrams. Each of these is a
 * list of trigrams, each followed by a comma, so later checks in the same context skip the MQL
 * call. isCPFUser turns that check into a boolean. The array check builds one parameterized
 * command for all modules and composes a localized error from the per-module true/false results.
 * assignLicenses and removeLicenses each run inside one transaction, which is committed at the end
 * or aborted on any exception.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.LicenseUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** 
 * The <code>FrameworkLicenseUtil</code> class contains all license related utility method.
*/

public final class FrameworkLicenseUtil {
    /**
         * Name of the property for where framework message strings are stored.
         */
        private static final String FRAMEWORK_STRING_RESOURCE = "emxFrameworkStringResource";

    /**
     * Returns true only when checkLicenseReserved passes for the CPF trigram; any exception it
     * throws, whether a license failure or something else, yields false.
     */
    public static boolean isCPFUser(Context context)
    {
        boolean isCPFUser = false;
        try
        {
            FrameworkLicenseUtil.checkLicenseReserved(context, "CPF");
            isCPFUser = true;
        }
        catch(Exception e)
        {
            //do nothing , presumably this is cpf licence error
        }
        return isCPFUser;
    }


    /**
     * checkLicenseReserved for given module.
     * @param trigram a String trigram
     */
    public static void checkLicenseReserved(Context context, String trigram)
            throws MatrixException {
        // An empty language makes the three-argument form fall back to the session language.
        checkLicenseReserved(context, trigram, "");
    }  

    /**
     * checkLicenseReserved for given module.
     * @param trigram a String trigram
     * @param language an option Language of Matrix client.
     */
    public static void checkLicenseReserved(Context context, String trigram,
            String language) throws MatrixException {
        try {
            String validLicense = null;

            // The literal string "null" is treated like a missing language, as are null and the
            // empty string.
            if (null == language || "null".equals(language)
                    || "".equals(language)) {                
                language = context.getSession().getLanguage();
            }
            // An empty trigram is rejected before the cache lookups, since indexOf of an empty
            // string returns 0 for any cached list.
            if ((trigram == null) || ("".equals(trigram)))
            {
               MatrixException MEx = new MatrixException(
                           i18nNow.getI18nString(
                                       "emxFramework.Common.License.ApplicationNameEmpty",
                            FRAMEWORK_STRING_RESOURCE, language));
                // The localized message is wrapped in a second MatrixException, and the outer
                // catch wraps it once more.
                throw new MatrixException(MEx);                   
            }
            // Both lists live on the Context, so cached results last as long as that context
            // object; after checks for ABC and then DEF pass, passedTrigrams holds "ABC,DEF,".
            String passedTri = (String) context.getCustomData("passedTrigrams");
            String failedTri = (String) context.getCustomData("failedTrigrams");
            boolean previousFail = false;
            // A trigram already passed returns at once, without running MQL or touching either
            // list.
            if (passedTri != null && passedTri.indexOf(trigram) != -1) {
                return;
            }
            // A trigram that already failed skips MQL but still throws below, without being
            // appended again.
            if (failedTri != null && failedTri.indexOf(trigram) != -1) {
                previousFail = true;
            } else {
                String command = "check product license " + trigram + " dump |";
                // The result must equal "true", ignoring case, to pass; null, empty or any other
                // text fails.
                validLicense = MqlUtil.mqlCommand(context, command);
            }
            if (previousFail
                    || (validLicense == null || "".equals(validLicense) || !(validLicense
                            .equalsIgnoreCase("true")))) {
                // Only a fresh failure is recorded, so failedTrigrams does not grow on repeated
                // failures of the same trigram.
                if (!previousFail)
                    context.setCustomData("failedTrigrams",
                            (failedTri == null ? trigram + ","
                                    : failedTri + trigram + ","));
                // The trigram is appended directly after the localized text, with no separator.
                MatrixException MEx = new MatrixException(
                        i18nNow.getI18nString(
                                "emxFramework.Common.License.ApplicationError",
                                FRAMEWORK_STRING_RESOURCE, language)
                                + trigram);
                throw new MatrixException(MEx);                        
            }
            // Reached only on a fresh pass, since a cached pass returned earlier and a cached
            // failure threw.
            context.setCustomData("passedTrigrams",
                    (passedTri == null ? trigram + "," : passedTri + trigram
                            + ","));

            return;
        } catch (Exception e) {
            // Every exception, including the MatrixExceptions thrown above, leaves wrapped in a
            // new MatrixException.
            throw new MatrixException(e);
        }
    }  

    /**
     * The method validates the list of module licenses passed in parameter, and
     * throws an exception if the licenses are not available. By default, the method
     * uses user's language to report the error message.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param modules
     *            an array of strings containing the module names
     * @throws Exception
     *             if the operation fails
     */
        public static void checkLicenseReserved(
                Context context, String[] modules)
            throws Exception {
            // Delegates with an empty language so the session language is used.
            checkLicenseReserved(context, modules, "");

        } 


    public static void checkLicenseReserved(Context context, String[] modules, String language) throws MatrixException {
        String module = "";
        try{
            if (null == language || "null".equals(language)
                    || "".equals(language)) {                
                language = context.getSession().getLanguage();
            }  
            // An empty array returns without checking anything; a null array throws
            // NullPointerException here, which the catch wraps.
            if (modules.length <= 0) {
                return;
            }
            String errorMessage = "";
            StringBuffer sBuffer = new StringBuffer();
            boolean fnFailed   = false;
            StringList moduleList = new StringList();
            // Blank entries are dropped, and module ends as the last non-blank entry, which the
            // messages below name; for ["ABC"," ","DEF"] moduleList is [ABC, DEF] and module is
            // DEF.
            for (int i = 0; i < modules.length; i++) {
                if (modules[i].trim().length() > 0) {
                    module = modules[i];
                    moduleList.addElement(modules[i]);
                }
            }

            // check that modules vector is not empty
            if (moduleList!=null&&moduleList.size()!=0) {
                StringBuffer cmd = new StringBuffer();
                cmd.append("check product license ");

                int count=0;
                // One slot more than the module count holds the dump separator; for two modules
                // the command becomes "check product license $1 $2 dump $3;" with arguments {ABC,
                // DEF, |}.
                String[] moduleList1 = new String[moduleList.size()+1 ];
                int b =0;
                String EOL = "|"; 

                if (moduleList!=null && moduleList.size()>0)
                {
                    for (int index = 0; index<moduleList.size(); index++)
                    {


                        if (index == 0) {

                            moduleList1[index] = (String)moduleList.get(index);
                            cmd.append("$"+ ++count + " ");
                        }
                        else {

                            cmd.append("$"+ ++count + " ");
                            moduleList1[index] = (String)moduleList.get(index);

                        }
                        // b ends as the module count, which is the index of the extra slot that
                        // receives the separator.
                        b = index +1;
                    }
                }
                cmd.append("dump ");
                cmd.append("$"+ ++count );
                moduleList1[b] =  EOL;

                cmd.append(";");
                // Execute Matrix command to check the licenses
                errorMessage = MqlUtil.mqlCommand(context, cmd.toString(), true, moduleList1);

                // Error reporting runs only when the output contains no "true" at all.
                int loc = errorMessage.indexOf("true");
                if (loc == -1)
                {
                    // Statuses are matched to moduleList by position; for output false|false with
                    // modules ABC and DEF, both are appended, giving "ABC,DEF,".
                    StringList errMesList = FrameworkUtil.split(errorMessage, "|");

                    for (int i=0; i<errMesList.size(); i++)
                    {
                        String statusProd = (String)errMesList.get(i);                                       
                        if ("false".equals(statusProd))
                        {
                            fnFailed = true;
                            // errorMessage is reused to hold the last failed module name, which
                            // the branch test below reads.
                            errorMessage = ((String) moduleList.get(i)).trim();
                            sBuffer.append(errorMessage+",");

                        }                    
                    }
                    if(!fnFailed&&errorMessage.length()!=0){ // All these products log is off.
                    //  Currently logged off for the Module - 'ModuleName'. Please contact Matrix Support.
                       sBuffer.append(" ");
                       sBuffer.append(i18nNow.getI18nString(
                       "emxFramework.Common.License.InvalidProduct",
                        FRAMEWORK_STRING_RESOURCE, language));
                       sBuffer.append(" ");
                       sBuffer.append(module);
                       sBuffer.append(" ");
                       sBuffer.append(i18nNow.getI18nString(
                       "emxFramework.Common.License.ContactSupport",
                        FRAMEWORK_STRING_RESOURCE, language));
                    } else { // Product license for the 'Module Name'  is not assigned to the user [context.getUser()].
                                                    // Please contact the Administrator                         
                       if(errorMessage.length()==0) // if this is last product of list and no other product failed
                          sBuffer.append(module);
                       // Only the final comma is removed, so "ABC,DEF," becomes "ABC,DEF" before
                       // the unassigned-license text and the user name are appended.
                       int i = sBuffer.toString().lastIndexOf(",");

                       if (i!=-1)
                           sBuffer.deleteCharAt(i);

                       sBuffer.append(" ");
                       sBuffer.append(i18nNow.getI18nString(
                       "emxFramework.Common.License.ProductLicenseUnAssigned",
                        FRAMEWORK_STRING_RESOURCE, language));
                       sBuffer.append(" ");
                       sBuffer.append(context.getUser());
                       sBuffer.append(" ");
                       sBuffer.append(i18nNow.getI18nString(
                       "emxFramework.Common.License.ContactAdministrator",
                        FRAMEWORK_STRING_RESOURCE, language));
                    }
                  }//for invalid product status


              }

              // A non-empty buffer means some failure text was built; it becomes the exception
              // message, which the catch below wraps again.
              if (sBuffer!=null && sBuffer.length()>0)
               {
                  MatrixException MEx = new MatrixException(sBuffer.toString());
                  throw new MatrixException(MEx);

                }

            } catch (Exception e) { //throw out any other exceptions raised
            throw new MatrixException(e);
       }

    }



    /**
     * Adds product licenses to persons
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param products
     *            Names of the product licenses which is to be assigned
     * @param persons
     *            Names of the persons for whom the license is to be assigned
     * @exception FrameworkException
     *                if operation fails
     */
    public static void assignLicenses(Context context,
            String[] products, String[] persons) throws FrameworkException {
        try {
            // Everything runs in one update transaction, so a failed command aborts all
            // assignments made by this call.
            ContextUtil.startTransaction(context, true);
            for (int itrProduct = 0; itrProduct < products.length; itrProduct++) {
                String product = products[itrProduct];
                String command = "print product $1 select $2 dump $3";
                // The current persons are read once per product, as a pipe-separated list.
                String personAssigned = MqlUtil.mqlCommand(context,
                        command, true, new String[] { product, "person", "|" });

                for (int itrPerson = 0; itrPerson < persons.length; itrPerson++) {
                    // A person is added when the product has no persons, or when the name does not
                    // occur within that list as a substring.
                    if (UIUtil.isNullOrEmpty(personAssigned)
                            || personAssigned.indexOf(persons[itrPerson]) == -1) {
                        command = "modify product $1 add person $2";
                        MqlUtil.mqlCommand(context, command,
                                true, new String[] { product, persons[itrPerson] });
                    }
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            // The transaction is aborted before rethrowing, so it is not left open.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
    * Remove product licenses assigned to people.
    *
    * @param context
    *            the eMatrix <code>Context</code> object
    * @param referenceIds
    *            an array of string containing the reference Ids of the product
    *            assigned to person
    * @param language
    *            the language for error messages; the session language if empty
    * @exception FrameworkException
    *                if operation fails
    */
  
        public static void removeLicenses(Context context, String[] referenceIds, String language) throws FrameworkException {
    try {
        // The transaction spans both loops, so a validation failure in the first loop aborts
        // before any license is touched.
        ContextUtil.startTransaction(context, true);
        if(UIUtil.isNullOrEmpty(language)){
            language = context.getSession().getLanguage();
        }
        String person = null;
        // This first pass checks every reference id, split on |, before any change; an id without
        // a second field makes get(1) throw, which also aborts.
        for (int i = 0; i < referenceIds.length; i++) {
           StringList slProduct2Persons = FrameworkUtil.split(
                    referenceIds[i], "|");
            person = (String) slProduct2Persons.get(1);
            if (UIUtil.isNullOrEmpty(person)) {
                throw new FrameworkException(i18nNow.getI18nString(
                        "emxFramework.Common.PleaseSelectPerson",
                        FRAMEWORK_STRING_RESOURCE, language));
            }
        }
        String command = null;
        String product = null;
        // Holds, per product name, the user names currently using that product's license, so
        // LicenseUtil.getLicenseUsage runs once per distinct product.
        HashMap productLicense = new HashMap();
        boolean isObject = false;
        String productName = null;
        String personId = null;
        StringList productLicensers = null;
        String personName = null;
        for (int itrProduct = 0; itrProduct < referenceIds.length; itrProduct++) {
            StringList slProduct2Persons = FrameworkUtil.split(
                    referenceIds[itrProduct], "|");
            personId = (String) slProduct2Persons.get(0);
            // A first field that contains a dot and is an object id is resolved to the person's
            // name and marks the entry as an object; any other first field is used as the name
            // itself.
            if (personId.indexOf(".") != -1 && FrameworkUtil.isObjectId(context, personId)) {
                DomainObject domainObject = new DomainObject(personId);
                personName = domainObject.getInfo(context, "name");
                isObject = true;
            } else {
                personName = personId;
                isObject = false;
            }
            product = (String) slProduct2Persons.get(1);
            try {
                productName = product;
                productLicensers = (StringList) productLicense
                        .get(productName);
               if (productLicensers == null) {
                    productLicensers = new StringList();
                    List licenseUsage = LicenseUtil.getLicenseUsage(context, productName, null);
                    for(int idx = 0 ; idx < licenseUsage.size() ; idx++) {
                        productLicensers.add(((HashMap)licenseUsage.get(idx)).get("username"));
                    }
                    productLicense.put(productName, productLicensers);
                }
                // A license currently in use is released for the person before the assignment is
                // removed.
                if (productLicensers.contains(personName))
                    LicenseUtil.releaseLicenses(context,personName,new String[]{productName},null);
                // Only object-id entries also have the person removed from the product's person
                // list, and only when the person is listed there.
                if (isObject) {
                    command = "print product $1 select $2 dump $3";
                    String persons = MqlUtil.mqlCommand(context,
                            command, true, new String[] { productName, "person", "|" });
                    StringList personsList = FrameworkUtil.split(
                            persons, "|");
                    if (personsList.contains(personName)) {
                        command = "modify product $1 remove person $2";
                        MqlUtil.mqlCommand(context, command,
                                true, new String[] { productName, personName });
                    }
                }
            } catch (Exception ex) {
                String excep = ex.getMessage();
                // A message containing "is not releasable" is replaced with a localized one naming
                // the product and the person; other messages pass through unchanged.
                if (excep.indexOf("is not releasable") != -1) {
                    excep = MessageUtil.getMessage(context, null,
                            "emxFramework.Common.LicenseError.NotReleasable",
                            new String[] { productName, personName }, null,
                            MessageUtil.getLocale(context),
                            FRAMEWORK_STRING_RESOURCE);
                }
                // This FrameworkException reaches the outer catch, which aborts the transaction
                // and wraps it again.
                throw new FrameworkException(excep);
            }
        }
        ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(ex);
    }
    }
       
}
