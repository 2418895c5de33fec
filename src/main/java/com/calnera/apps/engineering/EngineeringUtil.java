/*
 * Static helpers for engineering parts on the matrix database. They cover revision and
 * release-state checks, MQL lookups of vaults, ids, policies and attribute ranges, and
 * resource-bundle lookups that fall back up the type hierarchy. They also render HTML input fields
 * for attributes, map units of measure from an XML page object, and build where clauses for part,
 * change and document searches. The class keeps no mutable state, and every call works only
 * through the Context and arguments passed in. The release-state checks all go through
 * getReleaseState, and type-property lookups climb parents through getProperty and
 * getParentTypeProperty. displayField combines attributeHasChoicesOnly, getRangeI18NString and
 * encodeHtml to build its markup.
 */
package com.calnera.apps.engineering;

import com.lanvebex.enovia.bom.ReleasePhase;
import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeAction;
import com.lanvebex.enovia.changeaction.interfaces.IProposedChanges;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeOrder;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeRequest;
import com.lanvebex.enovia.enterprisechangemgt.util.ChangeUtil;
import com.lanvebex.enovia.partmanagement.modeler.util.ECMUtil;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.json.JsonArray;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import matrix.db.AttributeItr;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessType;
import matrix.db.Command;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Apart from SELECT_CURRENT_DURATION there are no fields, so no method depends on an earlier call.
 * typeFNRDRequiredStatusMap is the only synchronized method, and it locks on the class object.
 */
public class EngineeringUtil
{
    /** Select to establish "current state duration".  */
    public static final String SELECT_CURRENT_DURATION = "current.duration";

    /**
     * Determines if object is a new revision of a part.
     *
     * The algorithm is as follows: If object has a previous revision, then it is a revised part.
     * Otherwise, if object has no previous revision, then it is a new part.
     *
     * @param ctx The ematrix context of the request.
     * @param bo The business object in question.
     * @return Returns true if object is a new revision of a part, false otherwise.
     */
    public static boolean isNewPart(Context ctx, BusinessObject bo) throws FrameworkException
    {
        try
            {
                // An empty type name on the returned previous-revision object is taken to mean
                // there is no earlier revision. For a first revision this comparison is therefore
                // true, and isRevisedPart returns the exact opposite from the same value.
                String prevRevision = bo.getPreviousRevision(ctx).getTypeName();
                return prevRevision.equals("");
            }
        catch (MatrixException ex)
            {
                // Every MatrixException from the revision lookup is wrapped, so callers only deal
                // with FrameworkException.
                throw new FrameworkException(ex);
            }
    }

    public static boolean isMBOMInstalled(Context context) throws FrameworkException
    {
        // Returns whatever the framework reports for this suite name. getManuPartPolicy and
        // isManuPartPolicy use it as a gate, and both return empty or false when this is false.
        return FrameworkUtil.isSuiteRegistered(context, "appVersionX-BOMManufacturing", false, null, null);
    }

    /**
     * To Check whether DEC is installed or not
     *
     * @param context
     * @return true if DEC is installed
     * @throws FrameworkException
     */
    public static boolean isDECInstalled(Context context) throws FrameworkException
    {
        return FrameworkUtil.isSuiteRegistered(context, "appVersionDesignerCentral", false, null, null);
    }

    /**
     * Determines if object is a revised part.
     *
     * The algorithm is as follows: If object has a previous revision, then it is a revised part.
     * Otherwise, if object has no previous revision, then it is a new part.
     *
     * @param ctx The ematrix context of the request.
     * @param bo The business object in question.
     * @return Returns true if object is a revised part, false otherwise.
     */
    public static boolean isRevisedPart(Context ctx, BusinessObject bo) throws FrameworkException
    {
        try
            {
                String prevRevision = bo.getPreviousRevision(ctx).getTypeName();
                // This is the negation of isNewPart's test. For any object, exactly one of the two
                // methods returns true unless the lookup throws.
                return !prevRevision.equals("");
            }
        catch (MatrixException ex)
            {
                throw new FrameworkException(ex);
            }
    }

    /**
     * Given the business type and name for the a Person object, returns it's vault.
     *
     * @param ctx The ematrix context of the request.
     * @return The persons vault.
     * @exception Throws FrameworkException.
     */
    public static String getPersonObjVault(Context ctx, String personName, String type) throws FrameworkException
    {
        // The placeholders $1 to $4 are filled from the array below, so type, name and the select
        // are passed as values rather than spliced into the command text. A single dash is passed
        // as the revision argument.
        final String CMD_TEMPLATE = "print bus $1 $2 $3 select $4 dump";

        MQLCommand _mql = new MQLCommand();

        try
            {
                _mql.executeCommand(ctx, CMD_TEMPLATE, new String[]{type, personName, "-", "vault"});
            }
        catch (MatrixException ex)
            {
                throw new FrameworkException(ex);
            }

        // With dump only the selected value is printed, so the trimmed result is the vault name
        // itself. An empty result is turned into an exception, so this method never returns an
        // empty vault.
        String vault = _mql.getResult().trim();

        if (vault.length() == 0)
            {
                throw new FrameworkException("Could not get Vault for '" + personName + "'.");
            }

        return vault;
    }

    /**
     * Given the BusinessObject this api will return the effectivity-date of Next Revision Object if it exist in released state otherwise it will
     * return an empty string
     *
     * @param ctx The Context of the request.
     * @param boPart
     * @return of type String The Next Revision Object effictivity date if exist otherwise an empty string
     * @exception Throws FrameworkException.
     */
    public static String getEffectivityDateForNextRevObj(Context context, BusinessObject boPart) throws FrameworkException
    {
        String sEffectivityDate = "";
        Policy policy = null;
        try
            {
                BusinessObject boNextRev = boPart.getNextRevision(context);
                boNextRev.open(context);

                if (boNextRev != null)
                    {
                        boNextRev.open(context);
                        policy = boNextRev.getPolicy(context);
                        boNextRev.close(context);

                        // Only a next revision whose current state name equals the release state
                        // configured for its policy contributes a date. That date is the actual
                        // date of the current state, and any other state leaves the result empty.
                        if (getReleaseState(context, policy.getName()).equals(FrameworkUtil.getCurrentState(context, boNextRev).getName()))
                            {
                                sEffectivityDate = FrameworkUtil.getCurrentState(context, boNextRev).getActualDate();
                            }
                        else
                            {
                                sEffectivityDate = "";
                            }
                    }
            }
        catch (MatrixException mx)
            {
                // A MatrixException whose message starts with this 31-character text maps to an
                // empty string, the same result as having no dated next revision. Every other
                // MatrixException maps to the literal ERROR, so callers must test for both values
                // rather than expecting an exception.
                if (mx.toString().substring(0, 31).equals("business type '' does not exist"))
                    {
                        return "";
                    }

                return "ERROR";
            }

        return sEffectivityDate;
    }

    /**
     * Gets "current state" effectivity date of the given object.
     *
     * @param ctx The ematrix context of the request.
     * @param object Object whose actual date is in question.
     * @return Returns "current state" effectivity date of the given object.
     */
    public static String getEffectivityDate(Context ctx, BusinessObject object) throws FrameworkException
    {
        String sEffectivityDate = "";

        // The object is opened before its current state is read and closed again on both the
        // success and the failure path. Open and close failures are thrown as FrameworkException.
        try
            {
                object.open(ctx);
            }
        catch (MatrixException ex)
            {
                throw new FrameworkException(ex);
            }

        try
            {
                sEffectivityDate = FrameworkUtil.getCurrentState(ctx, object).getActualDate();
            }
        catch (MatrixException ex)
            {
                try
                    {
                        object.close(ctx);
                    }
                catch (MatrixException mx)
                    {
                        throw new FrameworkException(mx);
                    }

                // A failure to read the state is reported as the literal ERROR, not as an
                // exception. getEfffectiveObjRev relies on this, because a non-date string fails
                // to parse there and the revision does not qualify.
                return "ERROR";
            }

        try
            {
                object.close(ctx);
            }
        catch (MatrixException ex)
            {
                throw new FrameworkException(ex);
            }

        return sEffectivityDate;
    }

    /**
     * Gets back all the releas state revisions of a part.
     *
     * @param ctx The ematrix context of the request.
     * @param bo The business object in question.
     * @return recList List of business objects in an integral revision series.
     */
    public static BusinessObjectList getAllRevsInReleaseState(Context context, BusinessObject bo) throws FrameworkException
    {
        BusinessObjectList recList = new BusinessObjectList();
        BusinessObjectList recList1 = new BusinessObjectList();

        try
            {
                // getRevisions returns the revision series of bo, and each element is checked on
                // its own.
                recList1 = bo.getRevisions(context);
                BusinessObjectItr boItr = new BusinessObjectItr(recList1);

                while (boItr.next())
                    {
                        BusinessObject rev = boItr.obj();
                        // Each revision is opened only long enough to read its policy and is
                        // closed before the state comparison.
                        rev.open(context);
                        Policy policy = rev.getPolicy(context);
                        rev.close(context);
                        String polName = policy.getName();

                        // Revisions under the development part policy are skipped even when they
                        // sit in their policy's release state. The symbolic name is resolved again
                        // on every pass.
                        if (polName.equals(PropertyUtil.getSchemaProperty(context, "policy_DevelopmentPart")))
                            {
                                continue;
                            }

                        // A revision is kept only when its current state name equals the release
                        // state name configured for its policy by getReleaseState.
                        if (getReleaseState(context, polName).equals(FrameworkUtil.getCurrentState(context, rev).getName()))
                            {
                                recList.addElement(rev);
                            }
                    }
            }
        catch (MatrixException ex)
            {
                // On a MatrixException the partly built list is dropped and null is returned. An
                // empty list therefore means the lookup succeeded but no revision qualified, while
                // null means it failed.
                recList = null;
            }

        return recList;
    }

    /**
     * Gets back all the later revisions of a part that are in release state.
     *
     * @param ctx The ematrix context of the request.
     * @param bo The business object in question.
     * @param revision
     */
    public static BusinessObjectList getAllFutureRevsInReleaseState(Context context, BusinessObject bo, String revision) throws FrameworkException
    {
        BusinessObjectList recList = new BusinessObjectList();
        BusinessObjectList recList1 = new BusinessObjectList();

        try
            {
                recList1 = bo.getRevisions(context);
                BusinessObjectItr boItr = new BusinessObjectItr(recList1);

                while (boItr.next())
                    {
                        BusinessObject rev = boItr.obj();
                        // Revision labels are compared with plain String ordering. With revision
                        // B, for example, labels A and B are skipped and C is examined. The skip
                        // happens before the object is opened, so earlier revisions cost no policy
                        // lookup.
                        if (rev.getRevision().compareTo(revision) <= 0)
                            {

                                continue;

                            }

                        rev.open(context);
                        Policy policy = rev.getPolicy(context);
                        rev.close(context);
                        String polName = policy.getName();

                        // The same development-policy exclusion and release-state test as
                        // getAllRevsInReleaseState apply to the remaining later revisions.
                        if (polName.equals(PropertyUtil.getSchemaProperty(context, "policy_DevelopmentPart")))
                            {
                                continue;
                            }

                        if (getReleaseState(context, polName).equals(FrameworkUtil.getCurrentState(context, rev).getName()))
                            {
                                recList.addElement(rev);
                            }
                    }
            }
        catch (MatrixException ex)
            {

                // As in getAllRevsInReleaseState, null signals a failed lookup and an empty list
                // signals that no later revision qualified.
                recList = null;
            }

        return recList;
    }

    /**
     * Picks, among released revisions not under the development part policy, one whose effectivity
     * date is at or before custDate. Revisions are visited in the order getRevisions returns them,
     * and each qualifying one replaces the previous pick, so the last qualifying revision in that
     * order wins. Null means none qualified.
     */
    public static BusinessObject getEfffectiveObjRev(Context context, BusinessObject busPart, String custDate) throws FrameworkException
    {
        BusinessObjectList recList = new BusinessObjectList();
        BusinessObject effObj = null;
        BusinessObjectList recList1 = new BusinessObjectList();

        try
            {
                recList1 = busPart.getRevisions(context);
            }
        catch (MatrixException ex)
            {
                throw new FrameworkException(ex);
            }

        BusinessObjectItr boItr = new BusinessObjectItr(recList1);

        // Unlike the two list methods above, any MatrixException here, whether in getRevisions or
        // in reading a policy, is rethrown rather than turned into a null result.
        while (boItr.next())
            {
                BusinessObject rev = boItr.obj();
                Policy policy = null;
                try
                    {
                        rev.open(context);
                        policy = rev.getPolicy(context);
                        rev.close(context);
                    }
                catch (MatrixException ex)
                    {
                        throw new FrameworkException(ex);
                    }
                String polName = policy.getName();

                if (polName.equals(PropertyUtil.getSchemaProperty(context, "policy_DevelopmentPart")))
                    {
                        continue;
                    }

                if (getReleaseState(context, polName).equals(FrameworkUtil.getCurrentState(context, rev).getName()))
                    {
                        // This returns the actual date of the current state, an empty string, or
                        // the ERROR sentinel when the state cannot be read.
                        String effDate = getEffectivityDate(context, rev);

                        if ("ERROR".equals(effDate))
                            {
                            }

                        // d1 stays null when the effectivity date is empty or cannot be parsed,
                        // and the null check below then excludes that revision.
                        Date d1 = null;
                        Date d2 = null;
                        if (!"".equals(effDate))
                            {
                                try
                                    {
                                        d1 = eMatrixDateFormat.getJavaDate(effDate);
                                    }
                                catch (Exception e)
                                    {
                                    }
                            }
                        // custDate is parsed again on every pass. If it cannot be parsed, d2 stays
                        // null and no revision can qualify, so the method returns null.
                        try
                            {
                                d2 = eMatrixDateFormat.getJavaDate(custDate);
                            }
                        catch (Exception e)
                            {
                            }
                        // A non-negative compareTo means custDate is at or after the effectivity
                        // instant. With effectivity at time T, a custDate of T or T plus one day
                        // selects the revision, while T minus one day does not.
                        if (d1 != null && d2 != null && d2.compareTo(d1) >= 0)
                            {
                                effObj = rev;
                            }
                    }
            }
        return effObj;
    }

    /**
     * Gets business id with type, name and revision of a part.
     *
     * @param ctx The ematrix context of the request.
     * @return Returns business object id.
     * @exception Throws FrameworkException.
     */
    public static String getBusIdForTNR(Context context, String type, String name, String revision) throws FrameworkException
    {
        final String select = "id";
        final String CMD_TEMPLATE = "print bus $1 $2 $3 select $4";

        MQLCommand mql = new MQLCommand();

        try
            {
                // Unlike getPersonObjVault, this print has no dump, so the output carries a label
                // before the value and is split on the equals sign below.
                mql.executeCommand(context, CMD_TEMPLATE, new String[]{type, name, revision, select});
            }
        catch (MatrixException mx)
            {
                throw new FrameworkException(mx);

            }

        String id = mql.getResult().trim();

        // An empty result is reported as a FrameworkException naming the type, name and revision,
        // so callers never receive an empty id.
        if (id.length() == 0)
            {
                throw new FrameworkException("Business Object Of Type - " + type + " and Name " + name + " " + revision + " Does not Exist");
            }

        // The text before the first equals sign is discarded and the second token is the value
        // with its leading space. For a result such as id = 123, the tokens are "id " and " 123",
        // and substring(1) returns 123.
        StringTokenizer st = new StringTokenizer(id, "=", false);
        st.nextToken();
        id = st.nextToken();

        return id.substring(1);
    }

    /**
     * Gets logical name for a state.
     *
     * @param context The ematrix context of the request.
     * @param policy the current policy
     * @param state the state to be retreieved.
     * @return the state name.
     */
    private static String lookupStateName(Context context, String policy, String state) throws FrameworkException

    {
        String lookup = null;

        try
            {
                // Resolves a symbolic state name such as state_Create to the actual state name on
                // the given policy. Any exception, checked or unchecked, becomes a
                // FrameworkException, which hasActiveECRECO then replaces with its own message.
                lookup = PropertyUtil.getSchemaProperty(context, "policy", policy, state);
            }
        catch (Exception ex)
            {
                throw new FrameworkException(ex);
            }

        return lookup;
    }

    /**
     * Gets attributevalue of a given object id.
     * @param context The ematrix context of the request.
     * @param bo Object id whose attribute value is in question.
     * @param attribute The name of the attribute in question.
     * @return Returns attribute value of given object.
     */
    public static String getAttribute(Context context, BusinessObject bo, String attribute) throws FrameworkException
    {
        StringList accessList = new StringList();
        accessList.addElement("attribute[" + attribute + "]");

        BusinessObjectWithSelect boSel = null;

        // The select is first attempted without opening the object. Only if that throws is the
        // object opened, selected and closed again.
        try
            {
                boSel = bo.select(context, accessList);
            }
        catch (MatrixException ex)
            {
                try
                    {
                        bo.open(context);
                        boSel = bo.select(context, accessList);
                        bo.close(context);
                    }
                catch (MatrixException ex1)
                    {
                        throw new FrameworkException(ex1);
                    }
            }
        finally
            {
                // The value is read under the same attribute[name] selectable that was requested
                // above.
                return boSel.getSelectData("attribute[" + attribute + "]");
            }
    }

    /**
     * Method to get Internationalised string of token for specified language //Parameters: ctx - Matrix context. token - eg., Range values.
     * language - User preferred language
     *
     * @param context
     * @param token
     * @param language
     */
    public static String i18nStringNow(Context context, String token, String language) throws Exception
    {
        // The language string becomes a Locale with no country, so "fr" gives the plain French
        // locale. The token is then looked up in the Engineering Central string resource bundle.
        Locale locale = new Locale(language);
        String I18NText = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", locale, token);
        return I18NText;
    }

    /**
     * Looks up the given token in the Engineering Central string resource for the given language.
     *
     * @param sToken the resource key
     * @param sLang the language
     */
    public static String i18nStringNow(String sToken, String sLang) throws Exception
    {
        String retString = "";
        // This overload goes through the i18nNow helper instead of EnoviaResourceBundle, and takes
        // its arguments in the order bundle, language, key.
        retString = new i18nNow().GetString("emxEngineeringCentralStringResource ", sLang, sToken);
        return retString;
    }

    /**
     * Gets a property from the Properties object stored in the servlet context under the given attribute name.
     *
     * @param context The servlet context
     * @param attribute name of the servlet context attribute holding the properties
     * @param cusContext first part of the property key
     * @param cusSyntax second part of the property key
     * @return the value of the property "cusContext.cusSyntax", or null
     */
    public static String getEngrProperty(ServletContext context, String attribute, String cusContext, String cusSyntax)
    {
        // The literal text null is treated like a missing or empty attribute name, and each of the
        // three returns null without touching the servlet context.
        if (attribute == null || attribute.equals("null") || attribute.equals(""))
            {
                return null;
            }

        // get the properties stored under the attribute name
        Properties p = (Properties) context.getAttribute(attribute);

        if (p == null)
            {
                return null;
            }

        // The key is cusContext, a dot, then cusSyntax, so A and B look up A.B.
        // Properties.getProperty returns null when that key is absent, and so does this method.
        return p.getProperty(cusContext + "." + cusSyntax);
    }

    /**
     * Gets policy classification value.
     *
     * @param context The ematrix context of the request.
     * @param policy
     * @return policy classification value.
     */
    public static String getPolicyClassification(Context context, String policy) throws FrameworkException
    {
        final String select = "property[PolicyClassification].value";
        final String CMD_TEMPLATE = "print policy $1 select $2 dump";

        MQLCommand mql = new MQLCommand();

        try
            {
                // With dump only the PolicyClassification property value is printed, and it is
                // trimmed before being returned.
                mql.executeCommand(context, CMD_TEMPLATE, new String[]{policy, select});
            }
        catch (MatrixException mx)
            {
                throw new FrameworkException(mx);

            }

        return mql.getResult().trim();
    }

    /**
     * Gets all development policies, which are associated to the type passed in argument.
     *
     * @param context The ematrix context of the request.
     * @return StringList containing Development Policies.
     */
    public static StringList getDevelopmentPolicies(Context context, String sType) throws FrameworkException
    {
        // The three wrappers differ only in the classification text. The match in
        // getPoliciesforTypeClassification ignores case, so a stored value of development also
        // counts here.
        return getPoliciesforTypeClassification(context, sType, "Development");
    }

    /**
     * Gets all production policies, which are associated to the type passed in argument.
     *
     * @param context The ematrix context of the request.
     * @return StringList containing Production Policies.
     */
    public static StringList getProductionPolicies(Context context, String sType) throws FrameworkException
    {
        return getPoliciesforTypeClassification(context, sType, "Production");
    }

    /**
     * Gets all Equivalent policies, which are associated to the type passed in argument.
     *
     * @param context The ematrix context of the request.
     * @return StringList containing Equivalent Policies.
     */
    public static StringList getEquivalentPolicies(Context context, String sType) throws FrameworkException
    {
        return getPoliciesforTypeClassification(context, sType, "Equivalent");
    }

    /**
     * Gets the policies for a given type and class. Class can be 'Development', 'Production' or 'Equivalent'
     *
     * @param context The ematrix context of the request.
     * @param strType Type name whose policies are to be populated in string list.
     * @param strClassification Policy classification type like as 'Development', 'Production' or 'Equivalent'.
     * @return StringList of the type's policy names having the given classification.
     */
    public static StringList getPoliciesforTypeClassification(Context context, String strType, String strClassification) throws FrameworkException
    {
        String sTypePolicy = "";
        try
            {
                // The type is opened in the context's vault to list every policy that governs it.
                Vault vault = context.getVault();
                BusinessType busType = new BusinessType(strType, vault);
                busType.open(context);
                PolicyList policyList = busType.getPolicies(context);

                PolicyItr policyItr = new PolicyItr(policyList);
                // boolFirst keeps a comma out of the first position, so policies P1 and P2 give
                // P1,P2. This string is used as the name pattern of the list command below.
                boolean boolFirst = true;

                while (policyItr.next())
                    {
                        if (!boolFirst)
                            {
                                sTypePolicy += ",";
                            }

                        sTypePolicy += policyItr.obj().getName();
                        boolFirst = false;
                    }

                busType.close(context);
            }
        catch (MatrixException mx)
            {
                throw new FrameworkException(mx);
            }

        final String select = "name";
        final String selectPropertyPolicyClassification = "property[PolicyClassification].value";
        // A single list command fetches the name and classification of every collected policy at
        // once. With dump each policy comes back as one line whose fields are separated by commas.
        final String CMD_TEMPLATE = "list policy $1 select $2 $3 dump";

        MQLCommand mql = new MQLCommand();

        try
            {
                mql.executeCommand(context, CMD_TEMPLATE, new String[]{sTypePolicy, select, selectPropertyPolicyClassification});
            }
        catch (MatrixException mx)
            {
                throw new FrameworkException(mx);
            }

        StringList slPolicies = new StringList();
        String tempResult = mql.getResult();
        // Each line is split on commas into policy name and classification, so P1,Production is
        // kept for Production and dropped for Development. A line with only a name, meaning no
        // classification, is skipped.
        StringTokenizer strTokenizerPropertyValue = new StringTokenizer(tempResult, "\n");
        String strTemp;

        while (strTokenizerPropertyValue.hasMoreTokens())
            { // loop thru each property value line
                strTemp = strTokenizerPropertyValue.nextToken();
                StringTokenizer strTokens = new StringTokenizer(strTemp, ",");

                // 1st token is name of policy
                if (strTokens.hasMoreTokens())
                    {
                        String strPolicyName = strTokens.nextToken();

                        // 2nd token is value of property "PolicyClassification"
                        if (strTokens.hasMoreTokens())
                            {
                                String strPropertyValue = strTokens.nextToken();

                                if (strPropertyValue.equalsIgnoreCase(strClassification))
                                    {
                                        slPolicies.addElement(strPolicyName);
                                    }
                            }
                    }
            }

        return slPolicies;
    }

    /**
     * Gets All the Attributes for the object passed and returns in a Hashmap
     *
     * @param context The matrix context
     * @param bo Business Object to fetch Attributes
     * @return HashMap of key value pairs where keys are the Attribute Name, values are the Attribute Values of the object
     */
    public final static HashMap getAttributesIntoHashMap(Context context, BusinessObject bo) throws FrameworkException
    {
        HashMap hpMap = new HashMap();

        try
            {
                // The object is opened only if it was closed, and closed only in that case, so an
                // object the caller already had open stays open.
                boolean isOpen = false;

                if (!bo.isOpen())
                    {
                        bo.open(context);
                        isOpen = true;
                    }

                // Each attribute's name becomes the map key and its current value the map value.
                AttributeItr aitrBo = new AttributeItr(bo.getAttributes(context).getAttributes());

                while (aitrBo.next())
                    {
                        // fill the hashmap
                        hpMap.put(aitrBo.obj().getName(), aitrBo.obj().getValue());
                    }

                if (isOpen)
                    {
                        bo.close(context);
                    }
            }
        catch (Exception ex)
            {
                // Any exception, unchecked ones included, is wrapped in a FrameworkException.
                throw new FrameworkException(ex);
            }

        return hpMap;
    }

    /**
     * Gets connected object
     *
     * @param context The ematrix context of the request.
     * @param bo Business object whose connected object is in question.
     * @param relPattern Relationship pattern.
     * @param objPattern Object pattern.
     * @param toFlag True if part is the "to" part of relationship. False if part is the "from" part of relationship.
     * @param fromFlag True if part is the "from" part of relationship. False if part is the "to" part of relationship.
     * @return BusinessObject Connected BusinessObject.
     * @exception Throws MatrixException
     */

    public static BusinessObject getConnectedObject(Context context, BusinessObject bo, String relPattern, String objPattern, boolean toFlag, boolean fromFlag) throws MatrixException
    {
        BusinessObject returnConnectedBO = null;
        boolean isOpen = false;

        // The open-if-closed pattern from getAttributesIntoHashMap is used, and the matching close
        // is further down.
        if (!bo.isOpen())
            {
                bo.open(context);
                isOpen = true;
            }

        SelectList selectStmts = new SelectList();
        // Only the id of each connected object is selected, and the relationship select list is
        // empty, since the id alone builds the returned BusinessObject.
        selectStmts.addId();
        boolean getTo = toFlag;
        boolean getFrom = fromFlag;

        // recurse 1 keeps the expansion to objects directly connected to bo.
        short recurse = 1;
        String businessSelect = null;
        String relationshipSelect = null;

        String objectId = null;
        ExpansionIterator expItr = null;

        try
            {
                objectId = bo.getObjectId();

                DomainObject dObj = new DomainObject();
                dObj.setId(objectId);

                // The null businessSelect and relationshipSelect take the positions that
                // hasActiveECRECO fills with a where clause. No filter beyond relPattern,
                // objPattern and the to and from flags is therefore applied.
                expItr = dObj.getExpansionIterator(context, relPattern, objPattern, selectStmts, new SelectList(), getTo, getFrom, recurse, businessSelect, relationshipSelect, (short) 0, false, false, (short) 0, false);

                while (expItr.hasNext())
                    {
                        // Only the first object the iterator yields is used, and the break ends
                        // the loop at once. When nothing matches, null is returned.
                        String id = (String) expItr.next().getTargetData().get("id");
                        returnConnectedBO = new BusinessObject(id);
                        break;
                    }
            }
        finally
            {
                // The expansion iterator is closed in finally, so it is released even when reading
                // a result throws.
                if (expItr != null)
                    {
                        expItr.close();
                    }
            }

        // bo is closed only on normal completion and only if this method opened it.
        if (isOpen)
            {
                bo.close(context);
            }

        return returnConnectedBO;
    }

    /**
     * Check if the attribute range has only choice values.
     *
     * @param context The ematrix context of the request
     * @param strAttributeName the attribute option
     * @return true/false
     * @exception Throws FrameworkException.
     */

    public static boolean attributeHasChoicesOnly(Context context, String strAttributeName) throws FrameworkException
    {
        boolean bHasChoicesOnly = false;
        String strTestToken = "=";
        String strUsesToken = "uses";

        final String CMD_TEMPLATE = "print attribute $1 select range dump $2";

        MQLCommand mql = new MQLCommand();

        try
            {
                // The tilde is the dump separator, so every range entry comes back as one token,
                // for example = A~= B for a two-choice attribute.
                mql.executeCommand(context, CMD_TEMPLATE, new String[]{strAttributeName, "~"});
            }
        catch (MatrixException mx)
            {
                throw new FrameworkException(mx);
            }

        String tempResult = mql.getResult();
        StringTokenizer strTokenizerIntRange = new StringTokenizer(tempResult, "~");

        // Any non-empty result starts out as choices-only, while an attribute without any range
        // entries is reported false.
        if (strTokenizerIntRange.hasMoreTokens())
            { // 1st token must be an equal sign char, if attribute
                // is a "read only & choices only" attribute
                bHasChoicesOnly = true;
            }
        else
            { // no range values
                bHasChoicesOnly = false;
            }

        // The first word of each entry is its operator, and only = and uses keep the flag. For
        // example, = A~= B gives true, while = A~> 5 stops at > and gives false.
        while (strTokenizerIntRange.hasMoreTokens() && bHasChoicesOnly)
            {
                StringTokenizer strTokens = new StringTokenizer(strTokenizerIntRange.nextToken(), " ");

                if (strTokens.hasMoreTokens())
                    {
                        String strType = strTokens.nextToken();

                        if (strType != null)
                            {
                                if (!strType.equals(strTestToken) && !strUsesToken.equals(strType))
                                    {
                                        bHasChoicesOnly = false;
                                        break;
                                    }
                            }
                    }
            }

        return bHasChoicesOnly;
    }

    /**
     * Check if there are any active ECR's and ECO's related to the passed in Object ID.
     *
     * @param context The ematrix context of the request
     * @param strObjectId object ID of the object that you want to find related ECRs and ECOs.
     * @return true/false
     * @exception Throws FrameworkException.
     */
    public static boolean hasActiveECRECO(Context context, String strObjectId) throws FrameworkException
    {

        // The whole lookup runs in a transaction. Both return paths commit, and a MatrixException
        // aborts before being rethrown.
        ContextUtil.startTransaction(context, true);
        String activeECRStates = "";
        String activeECOStates = "";
        try
            {
                // A property that cannot be read is swallowed here, and the default lists below
                // then take its place.
                try
                    {
                        activeECRStates = FrameworkProperties.getProperty(context, "emxEngineeringCentral.ActiveECRStates");
                    }
                catch (Exception ex)
                    {

                    }

                try
                    {
                        activeECOStates = FrameworkProperties.getProperty(context, "emxEngineeringCentral.ActiveECOStates");
                    }
                catch (Exception ex)
                    {
                    }

                // Null, the literal text null and blank values all fall back to the built-in lists
                // of symbolic ECR and ECO states.
                if (activeECRStates == null || "null".equals(activeECRStates) || "".equals(activeECRStates.trim()))
                    {
                        activeECRStates = "state_Create,state_Submit,state_Evaluate,state_Review,state_PlanECO";
                    }

                if (activeECOStates == null || "null".equals(activeECOStates) || "".equals(activeECOStates.trim()))
                    {
                        activeECOStates = "state_Create,state_DefineComponents,state_DesignWork,state_Review";
                    }
                String activeECRStatesForRelatedObjects = null;
                String activeECOStatesForRelatedObjects = null;
                // Each symbolic ECR state is resolved to the real state name on the ECR policy and
                // OR-ed into one fragment. Two states S1 and S2 give current=="S1" ||
                // current=="S2".
                StringTokenizer strTokenECRs = new StringTokenizer(activeECRStates, ",");
                while (strTokenECRs.hasMoreTokens())
                    {
                        String stateECR = strTokenECRs.nextToken();
                        try
                            {
                                stateECR = lookupStateName(context, DomainObject.POLICY_ECR, stateECR.trim());
                            }
                        catch (Exception e)
                            {
                                throw new FrameworkException("ECR Properties");
                            }
                        if (activeECRStatesForRelatedObjects != null)
                            {
                                // A real state named Evaluate is written with the const form,
                                // current==const"Evaluate", and every other state uses the plain
                                // quoted form.
                                if ("Evaluate".equals(stateECR))
                                    {
                                        activeECRStatesForRelatedObjects = activeECRStatesForRelatedObjects + " || " + "current==const\"" + stateECR + "\"";
                                    }
                                else
                                    {
                                        activeECRStatesForRelatedObjects = activeECRStatesForRelatedObjects + " || " + "current==\"" + stateECR + "\"";
                                    }

                            }
                        else
                            {
                                if ("Evaluate".equals(stateECR))
                                    {
                                        activeECRStatesForRelatedObjects = "current==const\"" + stateECR + "\"";
                                    }
                                else
                                    {
                                        activeECRStatesForRelatedObjects = "current==\"" + stateECR + "\"";
                                    }

                            }
                    }

                // The ECO states are handled the same way against the ECO policy, without the
                // Evaluate special case.
                StringTokenizer strTokenECOs = new StringTokenizer(activeECOStates, ",");
                while (strTokenECOs.hasMoreTokens())
                    {
                        String stateECO = strTokenECOs.nextToken();
                        try
                            {

                                stateECO = lookupStateName(context, DomainObject.POLICY_ECO, stateECO.trim());
                            }
                        catch (Exception e)
                            {
                                throw new FrameworkException("ECO Properties");
                            }
                        if (activeECOStatesForRelatedObjects != null)
                            {
                                activeECOStatesForRelatedObjects = activeECOStatesForRelatedObjects + " || " + "current==\"" + stateECO + "\"";
                            }
                        else
                            {
                                activeECOStatesForRelatedObjects = "current==\"" + stateECO + "\"";
                            }

                    }

                /*
                 * Find all ECO's and ECR's related to this Object and filter them based on their states.
                 */
                String activeECRECOStates = "((type==\"" + DomainObject.TYPE_ECO + "\" && (" + activeECOStatesForRelatedObjects + "))" + " || (type == \"" + DomainObject.TYPE_ECR + "\" && (" + activeECRStatesForRelatedObjects + ")))";
                // The where clause built just above keeps an ECO only in one of the active ECO
                // states and an ECR only in one of the active ECR states. The type pattern here
                // limits the expansion to those two types.
                String typePattern = DomainObject.TYPE_ECO + "," + DomainObject.TYPE_ECR;
                DomainObject dObj = new DomainObject();
                dObj.setId(strObjectId);

                // Expands one level over any relationship, with the to flag true and the from flag
                // false in the same argument order as getConnectedObject. No selects are
                // requested, because only whether anything matches is used.
                ExpansionIterator expIt = dObj.getExpansionIterator(context, "*", typePattern, new StringList(), new StringList(), true, false, (short) 1, activeECRECOStates, null, (short) 0, false, false, (short) 0, false);
                MapList IDs = FrameworkUtil.toMapList(expIt, (short) 0, null, null, null, null);

                // Any single match means true, and the transaction is committed in both branches
                // before returning.
                if (IDs == null || IDs.size() < 1)
                    {
                        ContextUtil.commitTransaction(context);
                        return false;
                    }
                else
                    {
                        ContextUtil.commitTransaction(context);
                        return true;
                    }
            }
        catch (MatrixException ex)
            {
                // Only MatrixException aborts the transaction here. The FrameworkExceptions raised
                // during state lookup propagate directly.
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            }
    }

    /**
     * Checks if the "type" is inheriting from the "typeParent".
     *
     * The list of inherited types is processed until equivalent type is found.
     *
     * @param context The ematrix context of the request.
     * @param type The type whose type list is acquired.
     * @param typeparent The name of the parent type.
     * @return Returns true if type is inheriting from the "typeParent".
     */
    public static boolean isTypeOf(Context context, String type, String typeparent) throws MatrixException, FrameworkException
    {
        boolean retFlag = false;
        // typeList builds the chain as type|parent|grandparent| and starts with the type itself,
        // so isTypeOf(ctx, X, X) is true.
        String typeList = type + "|";
        String nextType = type;
        Vault vault = context.getVault();

        /*
         * The following is a simple algorithm to find the the types inheriting the the given type. The final list looks like: "type|parent|grandparent|"
         */

        while (true)
            {
                if ("".equals(nextType))
                    {
                        break;
                    }

                // Each type is opened to read its parent and closed before moving up. The loop
                // ends when getParent returns an empty string.
                BusinessType busType = new BusinessType(nextType, vault);
                busType.open(context);
                nextType = busType.getParent(context);

                if (!"".equals(nextType))
                    {
                        typeList += nextType;
                        typeList += "|";
                    }

                busType.close(context);

            }

        // Now we will process the list, searching for equivalent type to
        // typeparent.
        StringTokenizer strTokenTypes = new StringTokenizer(typeList, "|");

        // If an equivalent type token found, flag it.
        while (strTokenTypes.hasMoreTokens())
            {
                String tempType = strTokenTypes.nextToken();

                // The comparison is exact and case-sensitive on real type names, and the first hit
                // stops the scan.
                if (tempType.equals(typeparent))
                    {
                        retFlag = true;

                        break;

                    }
            }

        return retFlag;
    }

    /**
     * Walks upward from objectType's parent, not from objectType itself, until a resource property
     * alias.Property exists. It returns the first value found, or null when the top of the
     * hierarchy is passed.
     */
    public static String getParentTypeProperty(Context context, String objectType, String Property) throws Exception
    {
        String strValue = null;
        String parentObjectType = objectType;
        String strMql = "";
        String mqlStatement = "";
        // keep tracking of up trend. Exit when find out the first one.
        while (strValue == null && parentObjectType != null && !"".equals(parentObjectType))
            {
                try
                    {
                        // The first step already moves to the parent. getProperty reads the
                        // starting type's own key before calling this method.
                        parentObjectType = UICache.getParentTypeName(context, parentObjectType);
                        strMql = FrameworkUtil.getAliasForAdmin(context, "type", parentObjectType, true);
                        // The key is the type's symbolic alias, then a dot, then Property, for
                        // example type_X.FindNumberRequired.
                        strValue = EnoviaResourceBundle.getProperty(context, strMql + "." + Property);
                    }
                catch (Exception ex)
                    {
                        // A failed lookup resets the value to null so the loop climbs one more
                        // level. It stops once getParentTypeName gives null or an empty name.
                        strValue = null;
                    }
            }

        return strValue;
    }

    /**
     * Returns the small icon property for a type, falling back to ancestors and then to the
     * default icon. A null or empty type yields an empty string.
     */
    public static String getTypeIconProperty(Context context, String strType) throws FrameworkException
    {
        String strMql = "";
        String strValue = "";
        String mqlStatement = "";
        try
            {
                if (strType != null && strType.length() > 0)
                    {
                        String baseicon = "";
                        String typeIconPreFix = "emxFramework.smallIcon.";
                        String defaulticon = "emxFramework.smallIcon.defaultType";
                        // The property key uses the type's symbolic alias, so type X with alias
                        // type_X is looked up as emxFramework.smallIcon.type_X.
                        strMql = FrameworkUtil.getAliasForAdmin(context, "type", strType, true);
                        if (strMql != null && strMql.length() > 0)
                            {
                                baseicon = typeIconPreFix + strMql.trim();
                                try
                                    {
                                        strValue = EnoviaResourceBundle.getProperty(context, baseicon);
                                    }
                                catch (Exception e)
                                    {
                                        strValue = "";
                                    }

                                // A missing icon is resolved through the parent type by recursion.
                                // For C under B under A with no icons defined, the call for A gets
                                // an empty result for the empty parent name and substitutes the
                                // default icon, which then flows back to B and C.
                                if (strValue == null || strValue.length() == 0)
                                    {
                                        BusinessType busType = new BusinessType(strType, context.getVault());
                                        if (busType != null)
                                            {
                                                String parent = busType.getParent(context);
                                                if (parent != null)
                                                    {
                                                        strValue = getTypeIconProperty(context, parent);
                                                    }
                                            }
                                        // The default icon is applied at whichever level the
                                        // result is still blank, so every non-empty type ends with
                                        // some icon value.
                                        if (strValue == null || strValue.trim().length() == 0)
                                            {
                                                strValue = EnoviaResourceBundle.getProperty(context, defaulticon);
                                            }
                                    }
                            }
                    }
            }
        catch (MatrixException mx)
            {
                throw new FrameworkException(mx);
            }
        return strValue;
    }

    /**
     * Returns the logical name of the Release State for the given Active Policy
     *
     * @param context The ematrix context of the request.
     * @param polName
     * @return Returns Release state logical name.
     */
    public static String getReleaseState(Context context, String polName) throws FrameworkException
    {
        String relState = "";
        // Spaces in the policy name become underscores to form the key. A policy named My Policy
        // gives emxEngineeringCentral.ReleaseState.My_Policy.
        String property = "emxEngineeringCentral.ReleaseState." + polName.replace(' ', '_');

        try
            {
                // The property is read with the anonymous context rather than the caller's. If the
                // policy-specific key throws FrameworkException, the ReleaseState.Default value is
                // used for every such policy.
                relState = EnoviaResourceBundle.getProperty(ContextUtil.getAnonymousContext(), property);
            }
        catch (FrameworkException fe)
            {
                relState = EnoviaResourceBundle.getProperty(ContextUtil.getAnonymousContext(), "emxEngineeringCentral.ReleaseState.Default");
            }

        return relState;
    }

    public static Iterator sortAttributes(Iterator info )
    {
        // Drains the iterator into a list, sorts it and hands back a new iterator over the sorted
        // copy.
        ArrayList list = new ArrayList();
        for (; info.hasNext();)
            list.add(info.next());

        sortAttributes(list);
        return list.iterator();
    }

    public static void sortAttributes(List attributesList)
    {
        // Sorts in place by natural order, and the sort is stable. Elements must be mutually
        // comparable, or Collections.sort throws ClassCastException.
        Collections.sort(attributesList);
    }

    /**
     * Description : This method gets the value from properties file for Manufacturing policy classification
     *
     * @param 	context 	- Context : User's Context.
     * @return	 			- StringList : list of policies
     */
    public static StringList getManuPartPolicy(Context context) throws Exception
    {
        StringList policyMBOMList = new StringList();
        StringList manuPolicyList = new StringList();
        try
            {
                // An empty list is returned unless the manufacturing suite is registered.
                if (isMBOMInstalled(context))
                    {
                        String manuPartPoliciesProperty = FrameworkProperties.getProperty(context, "emxMBOM.MBOM_MANUFACTURING_PART_POLICIES");

                        if (manuPartPoliciesProperty != null && manuPartPoliciesProperty.length() >= 0)
                            {
                                // The property is a pipe-separated list of symbolic policy names.
                                // Each is resolved to its real name in the same order, so
                                // policy_A|policy_B gives the two real names of A and B.
                                policyMBOMList = FrameworkUtil.split(manuPartPoliciesProperty, "|");
                            }

                        if (policyMBOMList != null && policyMBOMList.size() > 0)
                            {
                                int sz = policyMBOMList.size();
                                manuPolicyList = new StringList(sz);
                                for (int j = 0; j < sz; j++)
                                    {
                                        String policySymbName = (String) policyMBOMList.get(j);
                                        String policyList = PropertyUtil.getSchemaProperty(context, policySymbName);
                                        manuPolicyList.add(policyList);
                                    }
                            }
                    }
            }
        catch (Exception exp)
            {
                // Any exception is swallowed, and whatever was resolved up to that point is
                // returned, which may be an empty list.
                exp = null;
            }
        return manuPolicyList;
    }

    /**
     * Description : This method gets the value from properties file for Manufacturing policy classification
     *
     * @param 	context 	- Context : User's Context.
     * @param	policy		- String : the current polycy where the part is.
     * @return	bValue		- boolean value
     */
    public static boolean isManuPartPolicy(Context context, String policy) throws Exception
    {
        StringList sList = new StringList();
        boolean bValue = false;
        // The registration check runs here and again inside getManuPartPolicy. The policy must
        // equal one of the resolved real names exactly.
        if (isMBOMInstalled(context))
            {
                sList = getManuPartPolicy(context);
                if (sList != null && sList.contains(policy))
                    {
                        bValue = true;
                    }
            }
        return bValue;
    }

    public static StringList getUsageDispVals(Context context, boolean new1, boolean open) throws Exception
    {
        StringList defaultList = null;
        // Neither flag set gives Standard and Reference-Eng. open alone gives only Reference-Mfg,
        // and new1 gives Standard and Reference-Mfg whether or not open is set.
        if (!new1 && !open)
            {
                defaultList = new StringList(2);
                defaultList.add(0, "Standard");
                defaultList.add(1, "Reference-Eng");
            }
        else if (!new1 && open)
            {
                defaultList = new StringList(1);
                defaultList.add(0, "Reference-Mfg");
            }
        else if (new1 && !open)
            {
                defaultList = new StringList(2);
                defaultList.add(0, "Standard");
                defaultList.add(1, "Reference-Mfg");
            }
        else if (new1 && open)
            {
                defaultList = new StringList(2);
                defaultList.add(0, "Standard");
                defaultList.add(1, "Reference-Mfg");
            }
        if (defaultList == null)
            {
                defaultList = new StringList(3);
                defaultList.add(0, "Standard");
                defaultList.add(1, "Reference-Eng");
                defaultList.add(2, "Reference-Mfg");
            }
        return defaultList;
    }

    /**This method will return the Map having key as name of the Type and
     * value as corresponding FindNumberRequired and ReferenceDesignatorRequired properties
     * This will take care to pick up hierarchy properties.
     * @param context.
     * @return the Map.
     * @throws Exception.
     */
    public static synchronized Map typeFNRDRequiredStatusMap(final Context context) throws Exception
    {	    	
        // The real name of the Part type is what the derivative select below expands.
        String typePartSymName = PropertyUtil.getSchemaProperty(context, "type_Part");
        String typeIconPreFix = "";
        String defaulticon = "";
        String strValue = "";
        Map mapOfTypeFNRDRequiredStatus = new HashMap();
        StringList propertyList = null;
        MQLCommand slCommand = new MQLCommand();
        // With dump and a pipe separator, all types derived from Part come back on one line, such
        // as A|B|C, and are split below.
        slCommand.executeCommand(context, "print type $1 select $2 dump $3", new String[] { typePartSymName, "derivative", "|" });
        String widgetList[];
        String FNProperty;
        String RDProperty;
        
        	widgetList = (String[]) FrameworkUtil.split(slCommand.getResult(), "|").toArray(new String[0]);
		
       
        // Each derived type maps to a two-element list holding the FindNumberRequired and
        // ReferenceDesignatorRequired values. getProperty falls back to the nearest ancestor that
        // defines each one.
        for (final String strType : widgetList) {
            final String sType = strType.trim();
            final String alias = FrameworkUtil.getAliasForAdmin(context, "type", sType, true);
            FNProperty = getProperty(context, alias, sType, "FindNumberRequired");
            RDProperty = getProperty(context, alias, sType, "ReferenceDesignatorRequired");
            propertyList = new StringList(FNProperty);   
            propertyList.addElement(RDProperty);
            mapOfTypeFNRDRequiredStatus.put(sType, propertyList);
        }
        // The base Part type is added last with the same two-element list, so it is always present
        // as a key.
        if (mapOfTypeFNRDRequiredStatus != null) {
            final String strTypeforProperty = typePartSymName;
            final String alias = FrameworkUtil.getAliasForAdmin(context, "type", strTypeforProperty, true);
            FNProperty = getProperty(context, alias, strTypeforProperty, "FindNumberRequired");
            RDProperty = getProperty(context, alias, strTypeforProperty, "ReferenceDesignatorRequired");
            propertyList = new StringList(FNProperty);
            propertyList.addElement(RDProperty);
            mapOfTypeFNRDRequiredStatus.put(strTypeforProperty, propertyList);
        }
 
        
        
        // The returned map is read-only, and callers must copy it before making changes. Because
        // the method is synchronized on the class, overlapping callers run these queries one after
        // another.
        return Collections.unmodifiableMap(mapOfTypeFNRDRequiredStatus);
    }

    /**
     * Reads alias.propertyName for the type itself. When that value is null, empty, or the lookup
     * throws, it uses the nearest ancestor's value from getParentTypeProperty, and returns null if
     * no level defines the property.
     */
    private static String getProperty(final Context context, final String alias, final String type, final String propertyName) throws Exception {
        String value = null;
        try {
            value = EnoviaResourceBundle.getProperty(context, alias + "." + propertyName);
            if (value == null || "".equals(value)) {
                value = getParentTypeProperty(context, type, propertyName);
            }
        }
        catch (Exception ex) {
            value = getParentTypeProperty(context, type, propertyName);
        }
        return value;
    }

    public static boolean isENGSMBInstalled(Context context) throws Exception
    {
        // Registration alone decides the result here, because the role check is switched off.
        return isENGSMBInstalled(context, false);
    }
    public static boolean isENGSMBInstalled(Context context,boolean isContextAssignment) throws Exception
    {
        boolean isENGSMBInst = FrameworkUtil.isSuiteRegistered(context,"appVersionEngineeringSMB",false,null,null);

        // With isContextAssignment true, a registered suite still reports false when the context's
        // role is an empty string.
        if(isContextAssignment)
        {
            if(isENGSMBInst)
            {
                String Role = context.getRole();
                if("".equals(Role))
                {
                    isENGSMBInst = false;
                }
            }
        }

        return isENGSMBInst;
    }
    public static String getAltOwnerFilterString(final Context context)throws Exception
    {
        String altOwnerFilter = "";

        // The filter stays empty unless the SMB suite is registered and a role is assigned, which
        // is the same test made with the flag set to true.
        if(EngineeringUtil.isENGSMBInstalled(context,true))
        {
            String Role = context.getRole();
            // The project is everything after the last dot, and the organization is everything
            // between the first and last dots. R.OrgA.Proj1 gives
            // :ORGANIZATION=OrgA:PROJECT=Proj1, and R.Org.Sub.Proj1 gives organization Org.Sub.
            String Project = Role.substring(Role.lastIndexOf('.')+1);
            String Organization = Role.substring(Role.indexOf('.')+1,Role.lastIndexOf('.'));
            altOwnerFilter = (":ORGANIZATION="+Organization)+(":PROJECT="+Project);
        }

        return altOwnerFilter.trim();
    }

    /**
    * This method will check the Pre req to Go to Production
    * @param contextObject
    * @return
    * @throws Exception
    */
    public static String checkForBOMGoToProductionPreReqs(Context context, String contextObject) throws Exception
    {
        String errorMessage = "";
        DomainObject contextDOObject = new DomainObject(contextObject);
        
        String language = context.getSession().getLanguage();
        // Only the latest revision may proceed. An older revision throws with a localized message
        // instead of returning error text.
        if(!contextDOObject.isLastRevision(context))
        {
            throw new FrameworkException(i18nStringNow(context, "emxEngineeringCentral.Common.LatestRevCheck",language));
        }

        Map objectMap = null;
        StringList objectSelects = new StringList("id");
        // Collects the id of each EBOM part related on the side chosen by the false and true
        // flags. These ids become the JPO arguments below.
        MapList objectList = contextDOObject.getRelatedObjects(context,
                EngineeringConstants.RELATIONSHIP_EBOM,
                EngineeringConstants.TYPE_PART,
                objectSelects,
                null, false, true,
                (short)0,
                null,null,0);

        // The array is sized to the related-object list and filled in list order.
        String[] arguments = new String[objectList.size()];

        objectMap = null;
        Iterator objectListItr = objectList.iterator();
        int loopCount = 0;
        while(objectListItr.hasNext())
        {
            objectMap = (Map)objectListItr.next();
            arguments[loopCount] = (String) objectMap.get("id");
            loopCount = loopCount + 1;
        }

        objectMap = null;
        
        
         // When ReleasePhase.isECPartWithDevMode is false, only the child ids are sent. Otherwise
         // the JPO receives BOMPreReqs, then the context object id, then the child ids, so for two
         // children it is BOMPreReqs, id, c1, c2.
         if(!ReleasePhase.isECPartWithDevMode(context, contextDOObject)) {
        objectMap = (Map) JPO.invoke( context,
                "emxENCActionLinkAccessBase",
                null,
                "hasAccessForGoToProduction",
                arguments,
                Map.class);
         } else {
        	 String[] argCtxObj = new String[arguments.length + 2];
             //Checking whether JPO is being called for Part
        	 argCtxObj[0] = "BOMPreReqs";
             argCtxObj[1] = contextObject;
             for(int i =0; i < arguments.length; i++) {
            	 argCtxObj[i+2] = arguments[i];
             }
        	 
             objectMap = (Map) JPO.invoke( context,
                     "emxENCActionLinkAccessBase",
                     null,
                     "hasAccessForGoToProduction",
                     argCtxObj,
                     Map.class);
         }
       
        // The JPO's map must report hasRequiredAccess as the string true, and any other value,
        // null included, builds an error message.
        String strHasAccess = (String) objectMap.get("hasRequiredAccess");
        if((!"true".equals(strHasAccess)))
        {
            String strNoAccessObjs    = (String) objectMap.get("hasNoAccesObjs");
            String strIncorrectStates = (String) objectMap.get("incorrectStateObjs");
            errorMessage = i18nStringNow(context, "emxEngineeringCentral.Common.ErrorMsg",language);
            // Each non-empty list from the JPO is appended after its localized label.
            // Incorrect-state objects P1,P2 give ErrorMsg + NotInRequiredState + P1,P2.
            if(!"".equals(strIncorrectStates))
            {
                String notInRequiredState = i18nStringNow(context, "emxEngineeringCentral.Common.NotInRequiredState",language);
                errorMessage += notInRequiredState +strIncorrectStates;
            }
            if(!"".equals(strNoAccessObjs))
            {
                String accessPrivileges = i18nStringNow(context, "emxEngineeringCentral.Common.NoAccessPrivileges",language);
                errorMessage += accessPrivileges +strNoAccessObjs;
            }
               
        }
       
        // An empty string means every prerequisite passed.
        return errorMessage;
    }

    /**
     * This method returns the Context object details such as Distribution list ,Changecontrol List,Originator,DRO
     *
     * @param Context
     * @param pid
     *            Context Object Id
     * @return Map containing the details .
     * @exception Exception
     *                if the operation fails
     */
    public static Map getContextObjectDetailsOnECOCreate(Context context, String objId) throws Exception
    {

        Map whereUsedMap = new HashMap();
        DomainObject contextObj = null;

        StringList infoList = new StringList();
        infoList.addElement(DomainConstants.SELECT_NAME);
        infoList.addElement(DomainConstants.SELECT_ID);
        // Each selectable follows one relationship from the object, and the id and name of the
        // same related objects are fetched together in one getInfo call.
        String toRC = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_ReportedAgainstChange") + "].to";

        String fromDL = "from[" + EngineeringConstants.RELATIONSHIP_EC_DISTRIBUTION_LIST + "].to";

        // The pipe inside from[...] filters the route relationship to route templates whose base
        // purpose is Review, and only the matching targets are selected.
        String reviewerListSelect = "from[" + EngineeringConstants.RELATIONSHIP_OBJECT_ROUTE +
                "|to.type==\"" + EngineeringConstants.TYPE_ROUTE_TEMPLATE +
                "\" && attribute[" + EngineeringConstants.ATTRIBUTE_ROUTE_BASE_PURPOSE +"]==Review].to.id";

        String reviewerListSelectName = "from[" + EngineeringConstants.RELATIONSHIP_OBJECT_ROUTE +
                "|to.type==\"" + EngineeringConstants.TYPE_ROUTE_TEMPLATE +
                "\" && attribute[" + EngineeringConstants.ATTRIBUTE_ROUTE_BASE_PURPOSE +"]==Review].to.name";

        // The approval variant filters on base purpose Approval, and .id and .name are appended
        // when the MQL below runs.
        String approvalListSelect = "from[" + EngineeringConstants.RELATIONSHIP_OBJECT_ROUTE +
                "|to.type==\"" + EngineeringConstants.TYPE_ROUTE_TEMPLATE +
                "\" && attribute[" + EngineeringConstants.ATTRIBUTE_ROUTE_BASE_PURPOSE +"]==Approval].to";

        String fromRDO = "to[" + EngineeringConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from";

        String fromDROName = fromRDO + ".name";
        String fromDROId = fromRDO + ".id";
        String fromDLName = fromDL + ".name";
        String fromDLId = fromDL + ".id";

        infoList.addElement(toRC+".id");
        infoList.addElement(toRC+".name");
        infoList.addElement(fromDL+".id");
        infoList.addElement(fromDL+".name");
        infoList.addElement("attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_ResponsibleDesignEngineer") + "].value");
        infoList.addElement(fromDROId);
        infoList.addElement(fromDROName);
        contextObj = new DomainObject(objId);

        // One getInfo call fetches every selectable collected in infoList.
        Map infomap  = contextObj.getInfo(context,infoList);

        // getInfoString keeps the first value when several objects are connected and turns an
        // absent value into an empty string.
        String rcObjId = getInfoString(infomap.get(toRC+".id"));
        String rcObjName=getInfoString(infomap.get(toRC+".name"));
        String dlObjId=getInfoString(infomap.get(fromDL+".id"));
        String dlObjName=getInfoString(infomap.get(fromDL+".name"));
        String droObjId=getInfoString(infomap.get(fromDROId));
        String droObjName=getInfoString(infomap.get(fromDROName));
        whereUsedMap.put("ReportedAgainstChangeOID",rcObjId);
        whereUsedMap.put("ReportedAgainstChangeName",rcObjName);
        whereUsedMap.put("DistributionListOID",dlObjId);
        whereUsedMap.put("DistributionListName",dlObjName);
        whereUsedMap.put("DesignRespOID",droObjId);
        whereUsedMap.put("DesignRespName",droObjName);
        String attrResponsibleDesignEngineer = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_ResponsibleDesignEngineer") + "].value";

        String rdeName = (String)infomap.get(attrResponsibleDesignEngineer);
        // An empty responsible-engineer value is shown as Unassigned.
        rdeName = "".equals(rdeName) ? "Unassigned" : rdeName;
        whereUsedMap.put("RDE",rdeName);
        StringList infoList1 = new StringList();

        String reviewListName = null;
        // The review template id and name are read with two separate print commands, and each
        // dumped string is stored unchanged.
        String reviewListId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { objId, reviewerListSelect });
        reviewListName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { objId, reviewerListSelectName });

        whereUsedMap.put("ReviewerListOID",reviewListId);
        whereUsedMap.put("ReviewerListName",reviewListName);

        infoList1.clear();

        // The id and name are dumped on one line separated by a pipe. Exactly two fields, such as
        // X|N, give OID X and name N, and any other field count leaves both empty.
        String alObjIDandName = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", new String[] { objId, approvalListSelect+".id", approvalListSelect+".name","|" });
        StringList slObjIDandName = null;
        String alObjID = "";
        String alObjName = "";
        slObjIDandName = FrameworkUtil.split(alObjIDandName,"|") ;

        if(slObjIDandName.isEmpty() || slObjIDandName.size() != 2)
            {
                alObjID = "";
                alObjName = "";
            }
        else
            {
                alObjID = (String)slObjIDandName.get(0);
                alObjName = (String)slObjIDandName.get(1);
            }
        whereUsedMap.put("ApprovalListOID", alObjID);
        whereUsedMap.put("ApprovalListName", alObjName);

        return whereUsedMap;

    }
    /**
     * Returns String from the object specified.
     *
     * @param infomap
     * @return String
     * @exception Exception if the operation fails
     */

    private static String getInfoString(final Object infomap) throws Exception
    {

        String strValue =  null ;
        // Null becomes an empty string, a StringList yields its first element, and any other value
        // is cast to String.
        if(infomap == null)return "";

        if(infomap instanceof StringList)
            {
                StringList list=(StringList)infomap;
                strValue = (String)list.get(0);
            }
        else
            {
                strValue = (String)infomap;
            }
        return strValue ;
    }

    /**
     * This method returns the RDO and OID
     * @param context
     *            for Matrix context
     * @param objid
     *            object id
     * @param strdestfield
     *            key prefix for the returned entries
     * @return Map containing RDO details.
     * @exception Exception
     *                if the operation fails
     */
    public static Map getRDODetails(final Context context,final String objid, final String strdestfield) throws Exception
    {
        Map mapReturn = new HashMap();
        DomainObject dobj=new DomainObject(objid);
        StringList infoselect=new StringList(2);
        // Both selectables walk the Design Responsibility relationship from its to side to the
        // object on its from side.
        infoselect.add("to["+DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.id");
        infoselect.add("to["+DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.name");
        Map mpInfo = dobj.getInfo(context,infoselect);
        String strRDOName = getInfoString(mpInfo.get("to["+DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.name"));
        String strRDOId = getInfoString(mpInfo.get("to["+DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.id"));
        // Three entries are keyed off strdestfield. For RDO the keys are RDO, RDOOID and
        // RDODisplay, and the name is stored under both RDO and RDODisplay.
        mapReturn.put(strdestfield, strRDOName);
        mapReturn.put(strdestfield+"OID", strRDOId);
        mapReturn.put(strdestfield+"Display", strRDOName);

        return mapReturn;

    }

    public static String displayField(Context context, Map attrInfo, String mode, String language, HttpSession session, String defaultAttrName) throws Exception
    {
        // Same as the full form with an empty form name and no change handlers.
        return displayField(context, attrInfo, mode, language, session, defaultAttrName,"");
    }

    public static String displayField(Context context, Map attrInfo, String mode, String language, HttpSession session, String defaultAttrName, String formName) throws Exception
    {
        return displayField(context, attrInfo, mode, language, session, defaultAttrName, formName, false);
    }

    public static String displayField(Context context, Map attrInfo, String mode, String language, HttpSession session, String defaultAttrName, String formName, boolean setOnChange) throws Exception
    {

        // Called before any date in this method is formatted for display.
        eMatrixDateFormat.setEMatrixDateFormat();

        // To get the correct AttributeInfo from HashMap
        String type = (String) attrInfo.get("type");
        String multiline = (String) attrInfo.get("multiline");
        String attrName = (String) attrInfo.get("name");

        // defaultAttrName replaces the field name unless it is null, empty or the text null. The
        // real attribute name is still used for range, multiline and translation lookups.
        String name = ("".equals(defaultAttrName) || null == defaultAttrName || "null".equals(defaultAttrName)) ? attrName : defaultAttrName;

        String value = (String) attrInfo.get("value");

        // uom feature
        String uomvalue = (String) attrInfo.get("uomvalue");
        String uomunit = (String) attrInfo.get("uomunit");

        StringList choices = (StringList) attrInfo.get("choices");

        String param = "";
        // A name like Qty|3 becomes field name Qty3 with param 3, while any other name uses its
        // last character as param, so Qty2 gives 2. param is what the change script receives.
        if (name.indexOf('|') != -1)
            {
                param = name.substring(name.indexOf('|') + 1);
                name = name.substring(0, name.indexOf('|')) + param;
            }
        else
            {
                param = name.substring(name.length() - 1);
            }
        StringBuffer outputBuffer = new StringBuffer(256);

        if ("edit".equalsIgnoreCase(mode))
            {
                boolean hasChoicesOnly = false;

                // The range is queried only when the caller supplied choices, and a drop-down is
                // drawn only if every range entry is an equality.
                if (choices != null && choices.size() > 0)
                    {
                        hasChoicesOnly = attributeHasChoicesOnly(context, attrName);
                    }

                if (hasChoicesOnly)
                    { // combo box
                        outputBuffer = new StringBuffer(350);

                        if(setOnChange)
                            {
                                outputBuffer.append(" <select name=\"").append(name).append("\" onChange = \"textBoxChangeCheck("+param+")\">");
                            }
                        else
                            {
                                outputBuffer.append(" <select name=\"").append(name).append("\">");
                            }
                        StringItr rangeStringItr = new StringItr(choices);

                        while (rangeStringItr.next())
                            {
                                String displayVal = getRangeI18NString(context, attrName, rangeStringItr.obj(), language);
                                // Real values are padded with zeros to the decimal length of the
                                // range value so the matching option can be selected. For value
                                // 1.5 against range 1.500 the value becomes 1.50, then 1.500, and
                                // then matches.
                                if (type.equalsIgnoreCase("real"))
                                    {
                                        // pad the value with zeros up to the range value's decimal places
                                        String rangevalue = rangeStringItr.obj();
                                        for (int i = 0; i < rangevalue.length(); i++)
                                            {
                                                if (rangeStringItr.obj().substring(rangeStringItr.obj().indexOf('.') + 1).length() > value.substring(value.indexOf('.') + 1).length())
                                                    {
                                                        value += "0";
                                                    }
                                                else
                                                    {
                                                        i--;
                                                        break;
                                                    }
                                            }
                                    }
                                // An exact string match marks the selected option. The option
                                // value is the raw range value, while the label is its localized
                                // text.
                                if (rangeStringItr.obj().equals(value))
                                    { // this range value matches current value
                                        outputBuffer.append("<option selected value=\"").append(rangeStringItr.obj()).append("\">");
                                        outputBuffer.append(displayVal).append("</option>");
                                    }
                                else
                                    {
                                        outputBuffer.append("<option value=\"").append(rangeStringItr.obj()).append("\">");
                                        outputBuffer.append(displayVal).append("</option>");
                                    }
                            }

                        outputBuffer.append("</select>");
                        return outputBuffer.toString();
                    }
                else if ("real".equals(type) || "integer".equals(type))
                    {
                        String specialFieldMarkup = "";
                        outputBuffer = new StringBuffer(60);
                        // For an attribute tied to a dimension, the box shows uomvalue and a unit
                        // combo is appended. A missing unit falls back to the database unit, and a
                        // missing uomvalue gives an empty box.
                        boolean dimBased = UOMUtil.isAssociatedWithDimension(context, name);
                        if (dimBased)
                            {
                                if (uomunit == null)
                                    {
                                        String dbUnitOfMeasure = UOMUtil.getDBunit(context, name);
                                        uomunit = dbUnitOfMeasure;
                                    }
                                if (uomvalue == null)
                                    {
                                        uomvalue = "";
                                    }
                                specialFieldMarkup = UIUtil.displayUOMComboField(context, name, uomunit, "units_" + name, language);
                                value = uomvalue;
                                if (!"".equals(specialFieldMarkup))
                                    {
                                        specialFieldMarkup = "&nbsp;" + specialFieldMarkup;
                                    }
                            }
                        if(setOnChange)
                            {
                                // The value is passed through encodeHtml, so a quote or angle
                                // bracket in stored data is written as an entity.
                                outputBuffer.append("<input type=\"text\" name=\"").append(name).append("\" value=\"").append(encodeHtml(value)).append("\" onChange = \"textBoxChangeCheck("+param+")\">").append(specialFieldMarkup);
                            }
                        else
                            {
                                outputBuffer.append("<input type=\"text\" name=\"").append(name).append("\" value=\"").append(encodeHtml(value)).append("\">").append(specialFieldMarkup);
                            }
                        return outputBuffer.toString();
                    }
                else if ("timestamp".equals(type))
                    {
                        // The time zone comes from the session's timeZone value when a session is
                        // given, otherwise from the context, and is parsed as a number. A
                        // non-numeric value throws NumberFormatException.
                        String timezone = session == null ? context.getTimezone() : (String) session.getValue("timeZone");
                        double clientTZOffset = (new Double(timezone)).doubleValue();
                        String formattedDate = "";
                        if (value != null && !"".equals(value))
                            {
                                formattedDate = eMatrixDateFormat.getFormattedDisplayDate(value, clientTZOffset, session == null ? context.getLocale() : (Locale) session.getValue("locale"));
                            }

                        outputBuffer = new StringBuffer(250);

                        // The date box is read-only, and it is filled through the calendar link
                        // written below.
                        if(setOnChange)
                            {
                                outputBuffer.append("<input type=\"text\" name=\"").append(name).append("\" value=\"").append(encodeHtml(formattedDate)).append("\"  readonly=\"readonly\" onBlur = \"dateChangeCheck('").append(param).append("','").append(name).append("')\"  >&nbsp;&nbsp;");
                            }
                        else
                            {
                                outputBuffer.append("<input type=\"text\" name=\"").append(name).append("\" value=\"").append(encodeHtml(formattedDate)).append("\" readonly=readonly >&nbsp;&nbsp;");
                            }

                        // The calendar script is given the form name, or editForm when none is
                        // supplied, and it receives the stored value rather than the formatted
                        // one.
                        if ((formName != null) && !"".equals(formName) && !"null".equals(formName))
                            {
                                outputBuffer
                                        .append("<a href=\"javascript:showCalendar('"
                                                + formName+"','")
                                                .append(name)
                                                .append("','")
                                                .append(value)
                                                .append("')\"><img src=\"../common/images/iconSmallCalendar.gif\" border=0></a>");
                            }
                        else
                            {
                                outputBuffer
                                        .append("<a href=\"javascript:showCalendar('editForm"
                                                + "','")
                                                .append(name)
                                                .append("','")
                                                .append(value)
                                                .append("')\"><img src=\"../common/images/iconSmallCalendar.gif\" border=0></a>");
                            }
                        return outputBuffer.toString();
                    }
                else
                    { // string (probably)
                        // When the caller gave no multiline flag, it is read from the attribute
                        // definition. A result of TRUE in any case means a textarea is shown.
                        if (multiline == null || "null".equalsIgnoreCase(multiline) || "".equals(multiline))
                            {
                                MQLCommand mql = new MQLCommand();
                                String result = "";

                                try
                                    {

                                        mql.open(context);
                                        mql.executeCommand(context,
                                                "print attribute $1 select $2 dump $3", new String[] { attrName,
                                                "multiline", "|" });
                                        result = mql.getResult();
                                        mql.close(context);

                                        if (result.trim().equalsIgnoreCase("TRUE"))
                                            {
                                                multiline = "true";
                                            }
                                        else
                                            {
                                                multiline = "false";
                                            }
                                    }
                                catch (Exception exception)
                                    {
                                        throw exception;
                                    }
                            }

                        // Multi-line strings get a five-row, 36-column textarea, and all other
                        // strings get a single-line text box.
                        if ("true".equals(multiline))
                            { // if string field is detected as multi-line, show HTML
                              // textarea

                                outputBuffer = new StringBuffer(150);
                                if(setOnChange)
                                    {
                                        outputBuffer.append("<textarea").append(" name=\"").append(name).append("\" rows=\"5\" cols=\"36\" wrap onChange = \"textBoxChangeCheck("+param+")\">").append(encodeHtml(value)).append("</textarea>");
                                    }
                                else
                                    {
                                        outputBuffer.append("<textarea").append(" name=\"").append(name).append("\" rows=\"5\" cols=\"36\" wrap>").append(encodeHtml(value)).append("</textarea>");
                                    }
                                return outputBuffer.toString();
                            }
                        else
                            { // return HTML input control
                                outputBuffer = new StringBuffer(100);
                                if(setOnChange)
                                    {
                                        outputBuffer.append("<input type=\"text\" name=\"").append(name).append("\" value=\"").append(encodeHtml(value)).append("\" onChange = \"textBoxChangeCheck("+param+")\">");
                                    }
                                else
                                    {
                                        outputBuffer.append("<input type=\"text\" name=\"").append(name).append("\" value=\"").append(encodeHtml(value)).append("\">");
                                    }
                                return outputBuffer.toString();
                            }
                    }
            }
        else
            { // view mode
                // View mode returns only the localized label for the value, with no surrounding
                // markup.
                return getRangeI18NString(context, attrName, value, language);
            }
    }

    private static String encodeHtml(String text)
    {
        // Null is passed through unchanged rather than turned into an empty string.
        if (text == null)
            {
                return text;
            }
        // The five characters &, <, >, double quote and single quote are replaced in one pass, so
        // a<b gives a&lt;b. Text that already holds entities is escaped again, so &lt; becomes
        // &amp;lt;.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                switch (c)
                    {
                        case '&': sb.append("&amp;"); break;
                        case '<': sb.append("&lt;"); break;
                        case '>': sb.append("&gt;"); break;
                        case '"': sb.append("&quot;"); break;
                        case '\'': sb.append("&#39;"); break;
                        default: sb.append(c);
                    }
            }
        return sb.toString();
    }

    /**
     * Return I18N'd Range value for a given Range, general attribute value. This method is for getting a single attribute value. For getting multiple
     * attribute values in one request, use the Context-specific version of this method. Parameters: ctx - Matrix Context. attr - Logical, symbolic
     * name of attribute. val - Range value of attribute. lang - String containing locale language - eg. "en" for English locale.
     */
    public static String getRangeI18NString(Context ctx, String attrName, String val, String lang) throws MatrixException
    {
        // getMXI18NString takes the value before the attribute name, so the arguments are
        // reordered here and the range prefix is fixed.
        return getMXI18NString(ctx, val, attrName, lang, "Range");
    }

    /**
     * Return I18N'd Range value for a given Range, general attribute value. This method is for getting a single attribute value. For getting multiple
     * attribute values in one request, use the Context-specific version of this method. Parameters: ctx - Matrix Context. attr - Logical, symbolic
     * name of attribute. val - Range value of attribute. lang - String containing locale language - eg. "en" for English locale. type - prefix type
     * to be used in the property key in UI string resource file
     */
    public static String getMXI18NString(Context context, String val, String attrName, String language, String type) throws MatrixException
    {
        String retVal = "";
        String property = "";
        String value = val;

        // Spaces become underscores in the key. Attribute Part Status with value In Work gives
        // emxFramework.Range.Part_Status.In_Work, and an empty attrName drops that segment.
        if (!"".equals(attrName))
            property = "emxFramework." + type + "." + attrName.replace(' ', '_')
                    + "." + value.replace(' ', '_');
        else
            property = "emxFramework." + type + "." + value.replace(' ', '_');

        // The raw value is the default, so a missing translation shows the value itself.
        retVal = value;

        try
            {
                String I18NText = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                        context.getLocale(), property);

                // An empty result, or a result that echoes the key back, counts as no translation.
                // Exceptions are ignored with the same effect, and the context's locale chooses
                // the language.
                if (UIUtil.isNotNullAndNotEmpty(I18NText)
                        && !I18NText.equalsIgnoreCase(property))
                    retVal = I18NText;
            }
        catch (Exception e)
            {
                // Do nothing
            }
        return retVal;
    }

    public static Boolean isENGInstalled(Context context, String []args) throws FrameworkException
    {
        // True when either of the two suite names is registered.
        return (FrameworkUtil.isSuiteRegistered(context, "appVersionX-BOMEngineering", false, null, null) ||
                FrameworkUtil.isSuiteRegistered(context, "featureVersionX-BOMEngineering", false, null, null));
    }

    public static Boolean isVPMInstalled(Context context, String []args) throws FrameworkException
    {
        return (FrameworkUtil.isSuiteRegistered(context, "appVersionENOVIA VPM Multi-discipline Collaboration Platform", false, null, null) ||
                FrameworkUtil.isSuiteRegistered(context, "appVersionENOVIA VPM Team Multi-discipline Collaboration Platform", false, null, null));	
    }

    public static Boolean checkForDECorVPMInstallation(Context context) throws FrameworkException
    {
        // Combines the two registrations checked by isVPMInstalled with the one checked by
        // isDECInstalled.
        return (FrameworkUtil.isSuiteRegistered(context, "appVersionENOVIA VPM Multi-discipline Collaboration Platform", false, null, null) ||
                FrameworkUtil.isSuiteRegistered(context, "appVersionENOVIA VPM Team Multi-discipline Collaboration Platform", false, null, null) ||
                FrameworkUtil.isSuiteRegistered(context, "appVersionDesignerCentral", false, null, null));	
    }
    
    /* Returns true unless the object is an ECO or ECR whose reported against item is not of type Part. */
    public static boolean isReportedAgainstItemPart(Context context, String[]args) throws Exception {
        
        // args is a packed JPO argument whose map must hold objectId.
        Map programMap = (Map) JPO.unpackArgs(args);
        String objectId = (String) programMap.get("objectId");
        DomainObject contextObject = new DomainObject(objectId);
        
        // Objects that are neither ECO nor ECR kinds always get true.
        if(contextObject.isKindOf(context, Part.TYPE_ECO) || contextObject.isKindOf(context, Part.TYPE_ECR))
        {
        // The type across Reported Against Change must equal the real Part type name exactly, so a
        // subtype of Part gives false.
        String typeOfReportedAgainstObject = contextObject.getInfo(context,"from["+PropertyUtil.getSchemaProperty(context,"relationship_ReportedAgainstChange")+"].to.type");
        
        if( typeOfReportedAgainstObject!=null && PropertyUtil.getSchemaProperty(context,"type_Part").equals(typeOfReportedAgainstObject))
            {
            return true;
            }
        
        else {
                return false;
            }
    }
        else {
        return true;
    }
    }
    
    public static StringList toStringList(Object value)
    {
    StringList stringList = new StringList(1);
        // A StringList argument is returned as the same instance. Any other value is cast to
        // String and placed in a new one-element list.
        if( value instanceof StringList)
        {
            stringList = (StringList) value;
        }
        else{
            stringList.addElement((String)value);
        }
        return stringList;
    }
    
    public static MapList getHighestRevs(Context context, ServletContext application, HttpSession session, String type,
          String name, String rev, String owner, String vault, SelectList objectSelects,
          String where, String limit)throws MatrixException
    {
        // policyList holds the release state name of the EC Part policy, which is used on both
        // sides of the condition below.
        MapList parts = new MapList();

        //Release state of the EC Part policy
        String policyList = getReleaseState(context, PropertyUtil.getSchemaProperty(context, "policy_ECPart"));

        //Part State is Release AND (is last revision OR next revision is not in Release state)
        String highestRevisionState = "(current==" + policyList +")&&(revision==last||next.current!="+policyList+")";
        // The condition built just above keeps a revision in release state R that is either the
        // last revision or whose next revision is not in R. With A and B released and C still in
        // work, B is kept and A is dropped.
        String overAllWhere = "";

        //include any additional conditions if they exist
        if (where != null && !where.equalsIgnoreCase("null") && where.length()>0)
        {
           // The caller's where clause is joined with && in front of the release condition, so
           // owner==X gives owner==X&& followed by that condition.
           overAllWhere = where+ "&&" + highestRevisionState;
        }
        else
        {
           overAllWhere = highestRevisionState;
        }

        Part partObj = (Part)DomainObject.newInstance(context, DomainConstants.TYPE_PART,"Engineering");
        // The search covers vault pattern *. limit is parsed as a short, so null or non-numeric
        // text throws NumberFormatException.
        parts = Part.findObjects(context, type, name, rev, owner, "*",overAllWhere, null,
                      true, objectSelects, Short.parseShort(limit));

        //sort by type, name, revision
        parts.addSortKey("type", "descending", "String");
        // Sorting type, name and revision in descending string order puts the highest revision
        // label of each part first.
        parts.addSortKey("name", "descending", "String");
        parts.addSortKey("revision", "descending", "String");
        parts.sort();


        //weed out duplicates if they made it through
        String priorObjType = "";
        MapList finalParts = new MapList();

        for (Iterator i = parts.iterator(); i.hasNext(); )
           {
                Map part = (Map) i.next();
                String objectType = (String) part.get("type") + (String) part.get("name");
                // Only the first map for each type-and-name pair is kept, which after the sort is
                // the highest revision. With A and C both released and B in work, only C remains.
                if (!objectType.equals(priorObjType))
                        {
                                finalParts.add(part);
                                priorObjType = objectType;
                        }
           }

        return finalParts;
      }
    
    /**Get the default project for the current user
    *
    * @param context The eMatrix <code>Context</code>
    * @return String of the default project
    * @throws Exception if the operation fails
    */
    
    
    public  static String getDefaultProject(Context context ) throws Exception
    {
	   String DefaultProject = "";	

	       // When the person has no default project, the Common.DefaultProject property is used
	       // instead.
	       DefaultProject  = PersonUtil.getDefaultProject(context, context.getUser());
	            
	       if(UIUtil.isNullOrEmpty(DefaultProject))
	       {
	           DefaultProject  = FrameworkProperties.getProperty(context,"emxEngineeringCentral.Common.DefaultProject");
	       }
	       return DefaultProject;
    }
    
    /**Get the default organization for the current user
    *
    * @param context The eMatrix <code>Context</code>
    * @return String of the default organization
    * @throws Exception if the operation fails
    */
    
    public static String getDefaultOrganization(Context context) throws Exception
    {
        String DefaultOrganization = "";    
            DefaultOrganization = PersonUtil.getDefaultOrganization(context, context.getUser());            
            // When the person has no default organization, the name of the host company is used.
            if(UIUtil.isNullOrEmpty(DefaultOrganization))
            {
                DomainObject domC = DomainObject.newInstance( context,Company.getHostCompany(context));
                DefaultOrganization = domC.getInfo(context,DomainConstants.SELECT_NAME);
            }
            return DefaultOrganization;
    }
    
  public static StringList getECOChangeList(Object value) throws Exception{
                        
  StringList stringList = new StringList();
    // Unlike toStringList, a value that is neither a StringList nor a String, null included, gives
    // an empty list.
    if( value instanceof StringList)
    {
            stringList = (StringList) value;
            return stringList;
        }
        else if( value instanceof String) 
        {
            stringList.addElement((String)value);
        }
        return stringList;
  }
  
  public static boolean isPartAuthorizedToHostCompany(Context context, String partId) throws Exception {

      boolean isAuthorized = false;
      String companyAllocResponsibilityName = "";

      // The comparison text is the English resource for the Authorized status. It is read outside
      // the try, so a failure here reaches the caller, while later failures give false.
      String authorized = EnoviaResourceBundle.getProperty(context,
              "emxEngineeringCentralStringResource", Locale.ENGLISH,
              "emxEngineeringCentral.Attribute.LocationStatus.Authorized");

      try {       
          String userName = context.getUser();

          // When the context user is empty or User Agent, the name held in the global RPE variable
          // MX_Previous_Context_Username is used instead.
          if (UIUtil.isNullOrEmpty(userName)
                  || "User Agent".equals(userName)) {
              userName = PropertyUtil.getGlobalRPEValue(context,
                      "MX_Previous_Context_Username");
          }

          if (!UIUtil.isNullOrEmpty(userName)) {
              String strCompanyId = Person.getPerson(context, userName)
                      .getCompanyId(context);

              // The select reads Location Status on the Allocation Responsibility relationship
              // whose from side is the user's company. The company id is wrapped in single quotes
              // inside the filter.
              companyAllocResponsibilityName = new StringBuilder("to[")
                      .append(DomainConstants.RELATIONSHIP_ALLOCATION_RESPONSIBILITY).append(
                              "|from.id=='" + strCompanyId + "'].attribute[")
                      .append(DomainConstants.ATTRIBUTE_LOCATION_STATUS).append("].value")
                      .toString();

              // Only an exact match with the Authorized text gives true, and every other value or
              // exception leaves false.
              isAuthorized = authorized.equals(MqlUtil.mqlCommand(context,
                      "print bus $1 select $2 dump", new String[]{partId,
                              companyAllocResponsibilityName}));
          }
      } catch (Exception e) {
          //do nothing
      }

      return isAuthorized;
  }

  /**
   * Method to get related objects for a given part object
   * @param Context ctx
   * @param String Object Id
   * @return MapList - Related Objects
   * @throws FrameworkException
   *             - If the operation fails
   */
  public static MapList getPartRelatedObjects(Context ctx, String oid, StringList relType) throws FrameworkException
  {
      MapList relatedObjects = new MapList();
      DomainObject domObj = DomainObject.newInstance(ctx,oid);
      // Each symbolic relationship name in relType is resolved to its real name and added to one
      // pattern.
      Pattern relPattern = new Pattern(null);
      for(int i = 0; i<relType.size(); i++) {
          relPattern.addPattern(PropertyUtil.getSchemaProperty(ctx,(String)relType.get(i)));
      }
      StringList objSelects = new StringList();
      objSelects.addElement(DomainConstants.SELECT_ID);
      StringList relSelects = new StringList();
      relSelects.addElement(DomainConstants.SELECT_ID+"[connection]");
      // Expands one level in both directions over any object type, selecting the object id and the
      // connection id under id[connection].
      relatedObjects = domObj.getRelatedObjects(ctx,relPattern.getPattern(),
              "*",
              objSelects,
              relSelects,
              true,
              true,
              (short)1,
              null,
              null);
      return relatedObjects;
  }
  
  /**
  * Retreives from the Part Specification relationship the list of
  * To types and removes from that list any To types that exist in
  * the exclude types list.
  *
  * @param context    The eMatrix <code>Context</code>
  * @exception        Exception if the operation fails
  */
  public static StringList getPartSpecificationTypes(Context context) throws Exception {

      String command = "print rel $1 select $2 dump";
      // The relationship's totype comes back as a comma-separated list of allowed target types.
      StringList types = FrameworkUtil.split(MqlUtil.mqlCommand(context, command, 
                                                                new String[]{EngineeringConstants.RELATIONSHIP_PART_SPECIFICATION, "totype"}), 
                                             ",");
      // ExcludeTypes holds symbolic names, and each one is resolved and removed from the list. A
      // FrameworkException is taken to mean no exclusions, and the full list is returned.
      try {
          // remove any types that have been listed as excluded
          String []excludeTypes = (String[]) FrameworkUtil.split(
                 EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.PartSpecifications.ExcludeTypes"), 
                                                           ",").toArray(new String[0]);

          for (String exclude : excludeTypes) {
              types.remove(PropertyUtil.getSchemaProperty(context, exclude));
          }
      } catch (FrameworkException ignore) {
          // This means that there are no types to be excluded
      }
      return types;
      
  }
  
  /**
   * Returns the list of all Units of Measure specified to the list of types specified.
   * @param Context ctx
   * @param StringList resPages - list of UOM type names.
   * @throws Exception 
   * 
   */
  public static Map getUOM(Context ctx,StringList resPages) throws Exception
  {      
      Map uomMap = new HashMap();
      // The per-type maps are merged, and a type named twice simply overwrites itself with the
      // same list.
      for(int i = 0 ; i < resPages.size() ; i++){
    	  uomMap.putAll(getUOM(ctx,(String)resPages.get(i),"all"));    	  	      	  	  
      }      
      return uomMap;
  }
  /**
   * Returns the list of all Units of Measure specified for the given UOM type.
   * @param Context ctx
   * @param String page - UOM type name.
   * @throws Exception 
   * 
   */
  public static Map getUOM(Context ctx, String page) throws Exception
  {
	  // All display categories are included for the one requested type.
	  return getUOM(ctx,page,"all");
	   
  }

  /**
   * Returns the Units of Measure of all UOM types.
   * @param Context ctx
   * @throws Exception 
   * 
   */
  public static Map getUOM(Context ctx) throws Exception
  {
	  // Every UOM type on the mapping page is returned with all of its units.
	  return getUOM(ctx,"all","all");
  }

  /**
   * Returns the list of all Units of Measure specified in the page object for the given UOM type.
   * @param Context ctx
   * @param String page- UOM type name, or 'all'.
   * @param String measureType- Whether the unit of measure is a Manufacturing or Engineering unit of measure.
   * the choices are 'both','all','manufacturing' or 'engineering'. Default is 'all'.
   * @throws Exception 
   * 
   */
  public static Map getUOM(Context ctx, String page,String measureType)throws Exception{
	  
	  String strAttrUOM = DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE;
      String command = "print attribute $1 select $2 dump ";
      // Range entries of the unit-of-measure attribute are kept with their operator, such as = EA,
      // and are matched in that form below.
      String UOMList = MqlUtil.mqlCommand(ctx, command, new String []{strAttrUOM,"range"});
      StringList UOMs = new StringList(UOMList.split(","));
      
      
      // SAX parse the page to see all the UOM's allowed for the
      // UOM type passed to this method
      
      String content = MqlUtil.mqlCommand(ctx, "print page $1 select $2 dump", new String [] {"BOMUOMTypeMapping","content"});
      
      String uomRespondType;
      String UOMType = "UOMType";
      String Unit = "Unit";
      String Name = "name";
      String defaultUnit = "default";
      String both="both";
      String displayCategory="display";
      
      StringList uomNamenList;
      Map UOMResourceBundleMap = new HashMap();
      Element root;
      SAXBuilder parser;
      boolean matchFound = false;
      boolean flag = true;
      
 // When the mapping page has no content, the map is returned empty.
 if (content != null && !content.isEmpty())
      {
        parser = new SAXBuilder();
        // External general and parameter entities are switched off before parsing, so entity
        // references in the page are not fetched from outside it.
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        com.calnera.jdom.Document pageObjContent = parser.build(new StringReader(content));
        root = pageObjContent.getRootElement();
        List uomTypeList = root.getChildren(UOMType);
         for (int i=0; i<uomTypeList.size(); i++)
          {
              matchFound = false;
              uomNamenList = new StringList();
              Element uomTypeElmnt = (Element)uomTypeList.get(i);
              uomRespondType = uomTypeElmnt.getAttributeValue(Name);
              
              // A UOMType element matches when its trimmed name equals page, or when page is all
              // in any letter case.
              if ((uomRespondType.trim().equals(page))|| ("all".equalsIgnoreCase(page))){
            	  matchFound=true;
              }
              else if(uomRespondType.trim().equals(page))
            	  flag=true;
              
              
              
              if (matchFound )
              {
                  List uomNamenList1 = uomTypeElmnt.getChildren(Unit);
                  for (int j=0; j<uomNamenList1.size(); j++)
                  {
                      Element UOMName = (Element) uomNamenList1.get(j);
                      String uomNameTrim=UOMName.getTextTrim();
                      
                      // A unit is kept only if the attribute range holds it as an equality entry,
                      // so unit KG needs the entry = KG.
                      if( UOMs.contains("= " + uomNameTrim) ){
                    	  String category=  UOMName.getAttributeValue(displayCategory);
                    	  
                    	  // A unit passes when its display category equals measureType ignoring
                    	  // case, when the category is both, or when measureType is all.
                    	  if(measureType.equalsIgnoreCase(category)||both.equalsIgnoreCase(category)||"all".equalsIgnoreCase(measureType) ){
                    		   
                    		  String defaultS=UOMName.getAttributeValue(defaultUnit);
                    		  // A unit marked default true is put at index 0, so units EA and then
                    		  // KG marked default give [KG, EA]. If several are marked, the last
                    		  // one ends up first.
                    		  if(UIUtil.isNotNullAndNotEmpty(defaultS) && defaultS.equals("true")){
                      		    uomNamenList.add(0, uomNameTrim);                    			
                      		  }
                      		  else{
                      		    uomNamenList.add(uomNameTrim);
                      		  }
                    	  }
                      }
                  }
                  // Each matching type maps to its unit list, which may be empty if none of its
                  // units passed the filters.
                  UOMResourceBundleMap.put(uomRespondType, uomNamenList);
              }
             
          } 
          
    }
      
      
      return UOMResourceBundleMap;
  }

  public static Map getUOMTypesForValues(Context ctx) throws Exception
  {
	  Map uomTypeValuesMap = new HashMap();
	  StringList uomNamenList;
	  
	  // The full map is inverted to unit then type. Mass mapped to [KG, G] gives KG to Mass and G
	  // to Mass, and a unit listed under two types keeps whichever type is visited last.
	  Map uomTypeMap= getUOM(ctx,"all","all");
	  Set set = uomTypeMap.keySet();
	  
	  Iterator it = set.iterator();
	  while (it.hasNext()) { 
		   
		   String uomtypeName=(String) it.next();
		   uomNamenList=(StringList)uomTypeMap.get(uomtypeName);
		   for (int j=0; j<uomNamenList.size(); j++)
           {
			   uomTypeValuesMap.put(uomNamenList.get(j), uomtypeName );
           }		   
		  
	     }
	  return uomTypeValuesMap;
  }
  
  public static Map getUOMTypesForValues(Context ctx, String page) throws Exception
  {
	Map uomtmptypeValuesMap = new HashMap();
	
	StringList uomNamenList;
	  
	// Keys remain UOM types, and each put replaces the previous value, so every type ends up
	// mapped to the last unit in its list. Mass mapped to [KG, G] gives Mass to G.
	Map uomMap= getUOM(ctx,"all","all");
	Set set = uomMap.keySet();
	
	Iterator it = set.iterator();
	while (it.hasNext()) { 
		   
		   String uomName=(String) it.next();
		   uomNamenList=(StringList)uomMap.get(uomName);
		   for (int j=0; j<uomNamenList.size(); j++)
           {
        	   uomtmptypeValuesMap.put(uomName,uomNamenList.get(j));                   
           }
	}
	return uomtmptypeValuesMap;
  }
  /**
   * Returns the policies from the given list whose schema property resolves in the database.
   * @param Context ctx
   * @param StringList policyList
   */
  private static StringList getPolicyExistsInDB(Context ctx, StringList policyList) {
      
      StringList validPolicyNameList = new StringList();
      for(int i= 0; i <policyList.size(); i++) {
          String policyName = (String) policyList.get(i);
          try
          {
              // A name is kept only when its schema property resolves to a non-empty value. The
              // original name is added, not the resolved one, and a lookup error drops the entry.
              String policySymbolicName = PropertyUtil.getSchemaProperty(ctx, policyName);
              if(UIUtil.isNotNullAndNotEmpty(policySymbolicName))
              {
                  validPolicyNameList.addElement(policyName);
              }
          }
          catch (Exception e)
          {
            //do nothing
          }
      }
      return validPolicyNameList;
  }
  

  /**
   * Method to get policy and state list in the configuration structure
   * @param Context ctx
   * @throws Exception 
   *             - If the operation fails
   */
  public static String getPolicyAndStateList(Context ctx, String objectId) throws Exception
  {
        // The production and development property holds a comma-separated list of policy names.
        String prodAndDevPolicies=EnoviaResourceBundle.getProperty(ctx,"eServiceEngineeringCentral.PolicyClassifications.ProductionAndDevelopment");
        //get the policy from object
        String policy= DomainObject.newInstance(ctx,objectId).getInfo(ctx, "policy");
        // Only the configured part policy, compared ignoring case, adds the configured-policy
        // list. Every other policy falls through to getProductAndDevelopmentPolicyList.
        if(EngineeringConstants.POLICY_CONFIGURED_PART.equalsIgnoreCase(policy)){
            String configuredMaturity = EnoviaResourceBundle.getProperty(ctx,"eServiceEngineeringCentral.PolicyClassifications.Configured");
            prodAndDevPolicies = prodAndDevPolicies+","+configuredMaturity;
            StringList policyNameValidList = getPolicyExistsInDB(ctx, FrameworkUtil.split(prodAndDevPolicies, ","));
            StringList policyStateList = new StringList();
            for(int i = 0; i < policyNameValidList.size(); i++) {
                String policyName = (String) policyNameValidList.get(i);
                try {
                    String statesForCPS = EnoviaResourceBundle.getProperty(ctx,
                            "eServiceEngineeringCentral.BOMOperationsAllowedStates."+policyName);
                    // Each allowed state becomes policy.state. A policy without a
                    // BOMOperationsAllowedStates entry contributes no states but is still listed
                    // under POLICY.
                    policyStateList.addAll(getPolicyStateFilter(policyName,FrameworkUtil.split(statesForCPS,",")));
                } catch (Exception e) {
                    //do nothing
                }
            }
            // The result looks like POLICY=P1,P2:CURRENT=P1.S1,P1.S2,P2.S1.
            return "POLICY="+FrameworkUtil.join(policyNameValidList,",")+":CURRENT="+FrameworkUtil.join(policyStateList, ",");
        }
        return getProductAndDevelopmentPolicyList(ctx);
  }
  
  /**
   * Method to get production and development policy and state list in the configuration structure
   * @param Context ctx
   * @throws Exception 
   *             - If the operation fails
   */
  public static String getProductAndDevelopmentPolicyList(Context ctx ) throws Exception {
      // Gives the same POLICY and CURRENT format as getPolicyAndStateList, for the production and
      // development policies only.
      String prodAndDevPolicies = EnoviaResourceBundle.getProperty(ctx,"eServiceEngineeringCentral.PolicyClassifications.ProductionAndDevelopment");
      
      StringList policyNameValidList = getPolicyExistsInDB(ctx, FrameworkUtil.split(prodAndDevPolicies, ","));
      StringList policyStateList = new StringList();
      for(int i = 0; i < policyNameValidList.size(); i++) {
          String policyName = (String) policyNameValidList.get(i);
          try {
              String statesForCPS = EnoviaResourceBundle.getProperty(ctx,
                                  "eServiceEngineeringCentral.BOMOperationsAllowedStates."+policyName);
              policyStateList.addAll(getPolicyStateFilter(policyName,FrameworkUtil.split(statesForCPS,",")));
          } catch (Exception e) {
              //do nothing
          }
      }
      return "POLICY="+FrameworkUtil.join(policyNameValidList,",")+":CURRENT="+FrameworkUtil.join(policyStateList, ",");
  }
  
  
  /**
   * Each state is prefixed with the policy name and a dot, so P with states A and B gives P.A and
   * P.B.
   */
  private static StringList getPolicyStateFilter(String policyName, StringList stateList){
      StringList policyStateFilter = new StringList();
      for(int i = 0; i < stateList.size(); i++) {
          policyStateFilter.add(policyName+"."+(String)stateList.get(i));
      }
      return policyStateFilter;
  }
  
  /**
   * Resolves an icon in three steps: first the emxFramework.smallIcon property for the type's
   * alias, then the navigator cache for the type, then the default icon read at the start.
   */
  public static String getDisplayPartIcon(Context ctx, String type) throws Exception
  {
    String icon = null;
    String defIcon = EnoviaResourceBundle.getProperty(ctx,"emxFramework.smallIcon.defaultType");
    String aliasName = FrameworkUtil.getAliasForAdmin(ctx,"type",type,true);
    if(UIUtil.isNotNullAndNotEmpty(aliasName))
      {
        try
          {
            icon = EnoviaResourceBundle.getProperty(ctx,"emxFramework.smallIcon."+aliasName);
          }
        catch(FrameworkException fe)
          {
            // A missing property key gives an empty value, so the cache fallback below runs.
            icon = "";
          }
      }
    if(UIUtil.isNullOrEmpty(icon))
      {
        String typeIcon = UINavigatorUtil.getTypeIconFromCache(type);
        icon = UIUtil.isNotNullAndNotEmpty(typeIcon)?typeIcon:defIcon;
      }
    return icon;
  }
  
  public static StringList getDerivativeRelationships(Context context, String symbolicRelationshipName, boolean includeSelfInStringList) throws Exception {

          String command = "print rel $1 select $2 dump $3";
          String delim = "|";
          // With a pipe as dump separator, every relationship derived from the given one comes
          // back on one line and is split on the pipe.
          StringList derivativeList = FrameworkUtil.split(MqlUtil.mqlCommand(context, command, new String []{symbolicRelationshipName, "derivative", delim}), delim);

          // When requested, the given name is appended after the derived ones.
          if(includeSelfInStringList) {
              derivativeList.addElement(symbolicRelationshipName);
          }
          return derivativeList;      
  }

  public static String getHasChildren(Map childrenMap, StringList checkRelationshipList) {
      String hasChildren = "False";
      for(int i=0;i<checkRelationshipList.size();i++)
      {
          // The value under the first from[rel] key present is returned as stored, in list order.
          // False is returned when no key is present.
          String key = "from["+(String)checkRelationshipList.get(i)+"]";
          if(childrenMap.containsKey(key))
          {
              hasChildren = (String)childrenMap.get(key);
              break;
          }
      }
      return hasChildren;
  }
  
  public static StringList getRelationshipToTypeList(Context context, String symbolicRelationshipName) throws Exception {

          String command = "print rel $1 select $2 dump";
          String delim = ",";
          // Runs the same totype query as getPartSpecificationTypes, without removing excluded
          // types.
          return FrameworkUtil.split(MqlUtil.mqlCommand(context, command, new String []{symbolicRelationshipName, "totype"}), delim);
  }
  
  public static StringList getRelToTypeListWithExcludeTypes(Context context, StringList relToTypeList, StringList allowedTypeList) throws Exception {
      
          StringList toTypeList = new StringList();
          try
          {
              for(int i= 0; i <relToTypeList.size(); i++) {
                  // Each real type is converted to its symbolic name, and names found in
                  // allowedTypeList are dropped while the rest are returned. Any exception stops
                  // the loop and returns what was collected so far.
                  String symbolicType = UICache.getSymbolicName(context,(String)relToTypeList.get(i),"type");
                  if(!allowedTypeList.contains(symbolicType)) {
                      toTypeList.add(symbolicType);
                  }
              }
          }
          catch (Exception e)
          {
              
          }
          return toTypeList;
  }
  
  public static StringList getSettingFromCommand(Context ctx,String cmdName, String settingName) throws Exception
  {                  
          // Reads the named setting of the UI command and splits its value on commas.
          Command cmd = new Command(ctx, cmdName);                  
          StringList settingList = FrameworkUtil.split(cmd.getSettings().getValue(settingName),",");                  
          return settingList; 
  }
  
  	/** 
     * Retreives the UOM for a list of parts.
     *
     * @param context    The eMatrix <code>Context</code>
     * @param objectIds  Object ids of the parts
     * @exception        Exception if the operation fails
     */

    public static HashMap getMappingUOMValues(Context context, String[] objectIds)  throws Exception 
    {
        String language = "";
        StringList strList = null;
        HashMap unitsRangeMap = new HashMap();
        String UOM = "";
        Map uomMap = null;

        for(int i=0;i<objectIds.length;i++)
        {
            
                DomainObject domObj = DomainObject.newInstance(context,objectIds[i]);
                // The part's UOM type is read, and getUOM for that type returns a map whose only
                // key is that type.
                UOM = domObj.getInfo(context,EngineeringConstants.SELECT_UOM_TYPE);
                        
                uomMap = getUOM(context,UOM,"all");  
                //from UOM and UOMTypeList
                strList = (StringList)uomMap.get(UOM);
                // The ordered unit list, default first, is stored under the part id. A part whose
                // UOM type is not on the mapping page gets null.
                unitsRangeMap.put(objectIds[i], strList);
                
           }

        return unitsRangeMap;
    	    	
    }
    
    public static StringList getOCDXStateMappingForDisplayStatePart(Context context, String displayState) throws Exception
    {
        StringList actualStatesList = new StringList();
        String key = null;
        
        StringList propValueList = null;
      StringList keyList = new StringList();
      String property = "emxEngineeringCentral.OCDX.StateMapping";
      // The property holds comma-separated pairs in the form display:state1|state2. For example,
      // Released:A|B queried with released returns [A, B].
      StringList platformStateNameList = FrameworkUtil.split(EnoviaResourceBundle.getProperty(context,property),",");
      for (int i=0; i<platformStateNameList.size(); i++)
      {
        propValueList = FrameworkUtil.split((String)platformStateNameList.get(i),":");
        
        key = (String)propValueList.get(0);
        // The key comparison ignores case. A later matching pair replaces an earlier one, and no
        // match leaves an empty list.
        if(displayState.equalsIgnoreCase(key))
        {
          actualStatesList =  FrameworkUtil.split((String)propValueList.get(1),"|");
        }
      }
        return actualStatesList;
    }
    
    /**
     * Mehtod to increase teh sequence for an object and his children
     *  @param Context context
     * @param Map objectData -Data of BOM Structure Features, object Data is a Map containing the following entries - 
     *        * <ol>
     *        * <li>"sequence" -The sequence of object in the structure</li>
     *        * <li>"name" -The name of Object</li>
     *        * <li>"id" - The unique object ID</li>
     *        * <li>"level" - The level of the object</li>
     *        * <li>"id[connection]" - the relationship id</li>
     *        * <li>"isVPMVisible" - Whether the object is visible in VPM</li>
     *        * <li>"type" - The business type of the object</li>
     **/
    public static void increaseSequenze(Context context, Map objectData, int minimumSequence) throws Exception
    {
        // sequence must be an integer string. It is raised by one, but never below minimumSequence
        // + 1, so 3 with minimum 5 becomes 6 and 3 with minimum 1 becomes 4.
        int ms = Integer.parseInt((String)objectData.get("sequence")); 
        if(minimumSequence >= ++ms )
        {
            ms = minimumSequence + 1;
        }
        objectData.put("sequence", Integer.toString(ms));
        
        // Children are updated recursively with the parent's new sequence as their minimum, so
        // every descendant ends strictly above its parent.
        if(hasChildren(context, objectData))     
        {
            MapList mapList = (MapList) objectData.get("children");
            int len = mapList.size(); 
            for (int i = 0; i < len; i++)
            {
                Map map = (Map) mapList.get(i);
                increaseSequenze(context, map, ms);
            }
        }
    } 
    
    
    private static boolean hasChildren(Context context, Map objectData) throws Exception 
    {
        // The presence of the children key is enough, even when its list is empty.
        return objectData.containsKey("children") ; 
        
    } 
    
    /**
     * Removes the "children" entry from the given map.
     * @param context
     */
    public static void removeChildren(Context context, Map objectMap) throws Exception 
    {
        // A null map is ignored, and a map without children is left unchanged.
        if (objectMap != null && hasChildren(context, objectMap)){
              objectMap.remove("children");
        }          
    }
  
    /**
     * Returns the Change Actions in which the given object is proposed.
     *
     * @param context
     *            Matrix context.
     * @param nodeId
     *            the object id.
     * @param strSelectObjectFields
     *            object selectables.
     * @return MapList of the Change Actions.
     */
    public static MapList getProposedChangeActions(Context context, String nodeId, String[] strSelectObjectFields) throws MatrixException {
        StringList objectSelects = new StringList(strSelectObjectFields);
        // The result map is keyed by object id, so only this node's MapList is taken.
        return (MapList) ChangeUtil.getChangeObjectsInProposed(context, objectSelects, new String[]{nodeId}, 4).get(nodeId);
    }

    /**
     * Returns the Change Actions in which the given object is realized.
     *
     * @param context
     *            Matrix context.
     * @param nodeID
     *            the object id.
     * @param sObjFldDB
     *            object selectables.
     * @return MapList of the Change Actions.
     */
    public static MapList getRealizedChangeActions(Context context, String nodeID, String[] sObjFldDB) throws MatrixException {
    	StringList objectSelects = new StringList(sObjFldDB);        
        // Realized change actions are read the same way as the proposed ones.
        return (MapList) ChangeUtil.getChangeObjectsInRealized(context, objectSelects, new String[]{nodeID}, 4).get(nodeID);
    }

    public static Map checkPartAlreadyConnectedToThisChange(Context context, String primaryObjId, String changeActionId) throws Exception
    {
        // Both ids are required, and an empty one throws before any lookup.
        if(UIUtil.isNullOrEmpty(primaryObjId) || UIUtil.isNullOrEmpty(changeActionId)){
          throw new FrameworkException("Invalid arguments passed to checkPartAlreadyConnectedToChange API, this API requires part and changed object ids mandatorily");
        }
        Map returnMap = new HashMap(2);
        // ALREADY_CONNECTED starts as the string FALSE, and relatedCAId is set only when a match
        // is found.
        returnMap.put("ALREADY_CONNECTED", "FALSE");
        // The ids of change actions in which the part is proposed and in which it is realized are
        // merged into one list.
        MapList proposedChanges = ECMUtil.getProposedChangeActions(context, primaryObjId, new String[]{"id"});
                proposedChanges.addAll(ECMUtil.getRealizedChangeActions(context, primaryObjId, new String[]{"id"}));

                StringList  alreadyConnectedChangeActions = PartMgtUtil.getSListForTheKey(proposedChanges,"id");
        if(alreadyConnectedChangeActions.size() > 0){
            StringList relatedChangeActionIds = new StringList();
            String  typeCA = DomainObject.newInstance(context, changeActionId).getType(context);
            // changeActionId is treated as a Change Order or a Change Request, and the change
            // actions under it are collected. For any other type the list stays empty, so the
            // result stays FALSE.
            if(ChangeConstants.TYPE_CHANGE_ORDER.equals(typeCA)) {
            ChangeOrder changeOrder = new ChangeOrder(changeActionId);
                relatedChangeActionIds = PartMgtUtil.getSListForTheKey(changeOrder.getChangeActions(context),"id");
            } else if(ChangeConstants.TYPE_CHANGE_REQUEST.equals(typeCA)) {
                ChangeRequest chageRequest = new ChangeRequest(changeActionId);
                relatedChangeActionIds = PartMgtUtil.getSListForTheKey(chageRequest.getChangeActions(context),"id");
            }
            for(int i=0;i< alreadyConnectedChangeActions.size();i++) {
                String alreadyConnectedId = (String) alreadyConnectedChangeActions.get(i);
                // The first of the part's change actions that is also under the given order or
                // request sets TRUE and relatedCAId, and the method returns at once.
                if(relatedChangeActionIds.size() > 0 && relatedChangeActionIds.contains(alreadyConnectedId))
                {
                    returnMap.put("ALREADY_CONNECTED","TRUE");
                    returnMap.put("relatedCAId",alreadyConnectedId);
                    return returnMap;
                }
            }
        }
        return returnMap;
    }
    
    public static boolean isCMMInstalled(Context context) throws FrameworkException
    {
        return FrameworkUtil.isSuiteRegistered(context, "appVersionEngineeringConfigurationCentral", false, null, null);
    }
    public static HashMap getContextUser(Context context) throws Exception {     
    	
        // ctx:: is stripped and the role is split on dots. ctx::R.OrgA.Proj1 gives organization
        // OrgA and project Proj1, while fewer than three parts give an empty map.
        StringList assignedOrgAndProj = FrameworkUtil.split(context.getRole().replaceAll("ctx::", ""),".");
        HashMap personContextInfo=new HashMap();
            if(assignedOrgAndProj!=null && assignedOrgAndProj.size()>2){
                personContextInfo.put("organization", assignedOrgAndProj.get(1));
                personContextInfo.put("project", assignedOrgAndProj.get(2));
            }
        return personContextInfo;
    }
    
   public static Object getWhereExpressionForPnO(Context context,HashMap organizationInfo) throws Exception {
        
        StringBuilder sb =new StringBuilder();
       String organization=(String)organizationInfo.get("organization");
       String project=(String)organizationInfo.get("project");
        
        // The ownership patterns are organization|project|* and, for the user's own public
        // ownership, -|user|*.
        String strOwnership = organization+"|"+project+"|*";
        String strOwnershipPublic = "-|"+context.getUser()+"|*";
        
        String objectListWhere = "";
        
        // The result reads: escape ((project=="\P" && organization=="O")|| (ownership ~= "O|P|*"||
        // ownership ~= "-|U|*")). Here P, O and U are the project, organization and context user,
        // and the backslash before the project is part of the text.
        sb.append("escape ((project==\"\\").append(project).append("\" && ").append("organization").append("==\"").append(organization).append("\")").append("|| (");
        sb.append("ownership");
                sb.append(" ~= \"").append(strOwnership).append("\"");
                sb.append("|| ");
                sb.append("ownership");
                sb.append(" ~= \"").append(strOwnershipPublic).append("\"").append("))");
                objectListWhere = sb.toString();
       return objectListWhere;
        
    }
   public static Object getPartWhereExpression(Context context, String manufacturingPartsWhere,String configuredRootsWhere) throws Exception{
	   // Appends a clause that excludes objects whose policy equals the manufacturing part
	   // constant, so W becomes W&&  policy!="..." with that constant inside the quotes.
	   return manufacturingPartsWhere +"&&  policy!=\""+EngineeringConstants.TYPE_MANUFACTURING_PART+"\"";
   }
   
   public static Object getChangeWhereExpression(Context context, String excludeChangeWhere,String changesWhere,String initialLastUpdateQueryValue) throws Exception{
	   // Builds (owner=='U'||originator =='U')&& modified>'T' && type!=MECO && type!=MCO &&
	   // type!=DCR, with U as the context user and T as initialLastUpdateQueryValue. The
	   // changesWhere passed in is replaced, not extended.
	   String ownerOrOriginatorCondition = "(";
       String owner=context.getUser();
       String originator=context.getUser();
       
	   ownerOrOriginatorCondition = ownerOrOriginatorCondition+
       "owner"          +"=='"+owner+"'"+"||";
       ownerOrOriginatorCondition = ownerOrOriginatorCondition + DomainConstants.SELECT_ORIGINATOR + " =='" + originator + "')";
         ownerOrOriginatorCondition +="&& modified>"+"\'"+initialLastUpdateQueryValue+"\'";
       changesWhere=ownerOrOriginatorCondition +" && type!="+EngineeringConstants.TYPE_MECO+" && type!="+EngineeringConstants.TYPE_MCO+ " && type!="+EngineeringConstants.TYPE_DCR;
         return changesWhere;
   }
   
   public static Object getReferenceDocumentWhereExpression(Context context, String documentWhereExp,String documentSelect) throws Exception{
	     String symbolicNameEdited =PropertyUtil.getSchemaProperty(context,("relationship_ReferenceDocument"));
	     String typeVersion = "Version";
	     // Appends that the object is on the to side of Reference Document and that its policy is
	     // not Version.
	     documentWhereExp = documentWhereExp +" && to["+ symbolicNameEdited +"]"+"==\"TRUE\""+ " && "+"policy"+"!=\""+typeVersion+"\"";
	     return documentWhereExp;
   }
    
    public static StringList getValueForKey(MapList partMapList,String key)
    {
        int loopCount=0;
      // A null list gives an empty result. Every map contributes its value for key in list order,
      // null values included.
      int partListSize = partMapList == null ? 0 : partMapList.size();
        StringList returnList = new StringList(partListSize); 
        loopCount=0;
        while(loopCount < partListSize)
        {
            Map partMap = (Map)partMapList.get(loopCount);
            String currentPartId =(String) partMap.get(key);
            returnList.addElement(currentPartId);
            loopCount = loopCount + 1;
        }//end of while
          return returnList;
      }
    
    public static StringList getValueForKey(JsonArray jsonArray,String key) throws MatrixException
    {
        int loopCount=0;
      int relatedCASize = jsonArray == null ? 0 : jsonArray.size();
    	StringList changeActionIds = new StringList(relatedCASize);
        
        loopCount=0;
    	while(loopCount < relatedCASize && null != jsonArray)
        {
            // JsonObject.getString throws when the key is missing or its value is not a JSON
            // string.
            String currentCAId = jsonArray.getJsonObject(loopCount).getString(key);
            changeActionIds.addElement(currentCAId);
            loopCount = loopCount + 1;
        }//end of while
      return changeActionIds;
      }
    
    
    
    /**
     * Retrieves the Change Action with the given id from the database.
     */
    public static IChangeAction getChangeAction(Context context,String changeActionId) throws MatrixException, Exception
    {
        // A new factory is created on every call to load the change action from the database.
        return ChangeActionFactory.CreateChangeActionFactory().retrieveChangeActionFromDatabase(context, changeActionId);
    }
    
    public static MapList getProposedItems(Context context,String changeObject,StringList objectSelects) throws Exception
    {
    	IChangeAction changeAction = getChangeAction(context, changeObject);
    		
    		Iterator<IProposedChanges> lsInChanges = changeAction.getProposedChanges(context).iterator();
    		MapList mlInChanges = new MapList();
    		IProposedChanges changes;
    		while(lsInChanges.hasNext()) {
    			changes = lsInChanges.next();
    			// getWhere gives the affected item, and entries without one are skipped.
    			BusinessObject affectedItem = changes.getWhere();
    			if( affectedItem != null){
    				Map changeMap = new HashMap();
    				String  stPartObjectId = "";
    				DomainObject partObject = new DomainObject(affectedItem.getObjectId());
    				// Each remaining item contributes one getInfo map holding the requested
    				// selects.
    				mlInChanges.add(partObject.getInfo(context, objectSelects));
    			}
    		}
        return mlInChanges;
        
    }
    
    /**
     * Checks if a given key exists in a given resource bundle for the given locale
     * @param key
     * @param bundle bundle containing name
     * @return 
     */
    public static boolean isKeyExist(Context ctx , String key, String bundle, Locale locale) throws MatrixException
    {

        boolean result=true;
        String value ="";
        // A key counts as present only when the lookup returns a non-empty value different from
        // the key itself, the same echo test getMXI18NString uses.
        value = EnoviaResourceBundle.getProperty(ctx,bundle, locale, key);
        if(UIUtil.isNullOrEmpty(value)){
            result = false;
        } else if(value != null && value.equals(key)) {
            result = false;
}
        return result;
    }
    
    public static int getHighestNumber(StringList faNumberList) throws FrameworkException{

        // The result starts at 0, so an empty list, or one holding only zero or negative numbers,
        // returns 0.
        int count = 0;
        int highestSequne = 0;
        int faLength = faNumberList.size();
        String value = null;
        int n = 0;
        
        while(count < faLength){
        value = (String)faNumberList.get(count);
        // Commas become dots and everything from the first dot onward is cut, so 12,5 and 12.5
        // both count as 12, and .5 becomes empty and is skipped.
        value = value.replace(",", ".");
        if(value.contains("."))
        {
            value = value.replaceAll("\\..*","");
        }
        if(UIUtil.isNotNullAndNotEmpty(value))
        {
            // Any remaining non-numeric text makes Integer.parseInt throw NumberFormatException.
            n =Integer.parseInt(value);
            if(n > highestSequne)
            {
                highestSequne = n;
            }
       }
        count++;
        }//while

            return highestSequne;
    }
    
    // Method to get the Related top level part for a product
    public static String getTopLevelPartForProduct(Context context, String definingId)throws Exception{
    DomainObject objDefining = new DomainObject(definingId);
      // First tries the part assigned to the object on the from side of Main Product, then the one
      // reached through Products.
      String realizedPart = objDefining.getInfo(context,"to["+ PropertyUtil.getSchemaProperty(context,("relationship_MainProduct"))+"].from.from["+PropertyUtil.getSchemaProperty(context,("relationship_AssignedPart"))+"].to.id");
      if(UIUtil.isNullOrEmpty(realizedPart)){
          realizedPart = objDefining.getInfo(context,"to["+ PropertyUtil.getSchemaProperty(context,("relationship_Products"))+"].from.from["+PropertyUtil.getSchemaProperty(context,("relationship_AssignedPart"))+"].to.id");
  }
      // When neither path yields a part, the defining id itself is returned.
      realizedPart = UIUtil.isNotNullAndNotEmpty(realizedPart)?realizedPart:definingId;
      return realizedPart;
    }
}
