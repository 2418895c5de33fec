package com.calnera.apps.team;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.Workspace;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>TeamUtil</code> class contains common functions used in TeamCentral
 * components.
 *
 *
 */
public final class TeamUtil
{
    private static final String EMPTY = "";
    
    private TeamUtil() {
	// Not used
    }

    /**
     * This function is used to get revision number for any object type based on revision policy
     * It internaly calls eServicecommonRevisionGenerator.tcl for getting data
     * @param context the eMatrix <code>Context</code> object
     * @param session the HTTP session
     * @param objType type of object
     * @param objName name of object
     * @param objRev revision of object
     * @param policy policy of object
     * @return the generated revision
     * @throws MatrixException if operation fails
     */
    @Deprecated
    public static String autoRevision(Context context, HttpSession session, String objType, String objName, String objRev, String policy) throws MatrixException {
    // The program is expected to reply as "status|value" with fields separated by "|". Trimming
    // makes an all-whitespace reply count as empty below.
    String output = MqlUtil.mqlCommand(context, "execute program $1 $2 $3 $4 $5", new String[] {"eServicecommonRevisionGenerator.tcl",objType, objName,objRev,policy}).trim();

        // An empty reply would make the first nextToken throw, so it is reported as a
        // MatrixException instead.
        if (output.length() == 0) {
            throw new MatrixException("No results returned");
        }
        StringTokenizer strTokens = new StringTokenizer(output, "|", false);
        String status = strTokens.nextToken().trim();
        // Status "1" means failure and any other status is taken as success. For example, "0|2"
        // returns "2", and "1|text" throws the localized message followed by a newline and "text".
        if (status.equals("1"))
        {
            String str[] = {objType};
            String strLocale = context.getSession().getLanguage();
            String errormsg = "";
            try {
                String error = strTokens.hasMoreTokens() ?
                        strTokens.nextToken() : "" ;
                errormsg = ComponentsUIUtil.getI18NString(context,strLocale , "emxTeamCentralStringResource", "emxTeamCentral.TeamUtil.ErrorCreatingObjectType", str )
                                   + "\n" + error;
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new MatrixException(errormsg);
        }
        // On success the second field is the revision. A reply holding only a status has no second
        // token, so nextToken throws NoSuchElementException here.
        return strTokens.nextToken().trim();
    }
    
    /**
    * This method is used for checking whether a project can be deleted or not.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param session of type {@link HttpSession}
    * @param ProjectId the project ID
    * @return true if there are no messages, routes or documents connected within the vault objects of that project.
    * @throws MatrixException if the operation fails.
    * @exclude
    */
    @Deprecated
    public static boolean canProjectDeleted(Context context, HttpSession session, String ProjectId) throws MatrixException
    {
      // Three expansions run in turn, each in its own read transaction. The first one that finds a
      // blocking relationship returns false, and the later, deeper walks are skipped.
      boolean delete = true;
      BusinessObject busObjId = new BusinessObject(ProjectId);
      busObjId.open(context);      
      try {
      Pattern relPattern = new Pattern(DomainConstants.RELATIONSHIP_PROJECT_VAULTS);
      relPattern.addPattern(DomainConstants.RELATIONSHIP_MESSAGE);
      Pattern typePattern = new Pattern(DomainConstants.TYPE_THREAD);
      typePattern.addPattern(DomainConstants.TYPE_MESSAGE);
      ExpansionIterator expansionItr = null;
      // This walk passes 2 as its level, while the later walks pass 0. That bounds it to the
      // project vaults and the threads and messages under them.
      ContextUtil.startTransaction(context, false);
      expansionItr = busObjId.getExpansionIterator(
              context,
              relPattern.getPattern(),
              typePattern.getPattern(),
              new SelectList(),
              new SelectList(),
              false,
              true, (short)2, null, null, (short)0, false, false,
              (short)100, false);
      // The iterator is closed in finally, so it is released even if iteration throws.
      try {
          while (expansionItr.hasNext()) {
              RelationshipWithSelect rwsObj = (RelationshipWithSelect) expansionItr.next();
              // Only the relationship name decides. The loop does not stop on a match; delete
              // simply stays false.
              if(rwsObj.getTypeName().equals(DomainConstants.RELATIONSHIP_MESSAGE))
              {
              busObjId.close(context);
              delete = false;
              }
          }
      } finally {
          if (expansionItr != null) {
              expansionItr.close();
          }
      }
      ContextUtil.commitTransaction(context);
      if (!delete) {
          return false;
      }
      
      // Second walk: it follows sub-vaults, and any Route Scope relationship to a route blocks
      // deletion.
      Pattern relPattern2 = new Pattern(DomainConstants.RELATIONSHIP_PROJECT_VAULTS);
      relPattern2.addPattern(DomainConstants.RELATIONSHIP_SUB_VAULTS);
      relPattern2.addPattern(DomainConstants.RELATIONSHIP_ROUTE_SCOPE);
      Pattern typePattern2 = new Pattern(DomainConstants.TYPE_PROJECT_VAULT);
      typePattern2.addPattern(DomainConstants.TYPE_ROUTE);
      
      ContextUtil.startTransaction(context, false);
      expansionItr = busObjId.getExpansionIterator(
              context,
              relPattern2.getPattern(),
              typePattern2.getPattern(),
              new SelectList(),
              new SelectList(),
              false,
              true, (short)0, null, null, (short)0, false, false,
              (short)100, false);
      try {
          while (expansionItr.hasNext()) {
              RelationshipWithSelect rwsObj = (RelationshipWithSelect) expansionItr.next();
              if(rwsObj.getTypeName().equals(DomainConstants.RELATIONSHIP_ROUTE_SCOPE))
              {
              busObjId.close(context);
              delete = false;
              }
          }
      } finally {
          if (expansionItr != null) {
              expansionItr.close();
          }
      }
        ContextUtil.commitTransaction(context);
        if (!delete) {
            return false;
        }
        
        // Third walk: any document vaulted in any folder blocks deletion.
        Pattern relPattern3 = new Pattern(DomainConstants.RELATIONSHIP_PROJECT_VAULTS);
        relPattern3.addPattern(DomainConstants.RELATIONSHIP_SUB_VAULTS);
        relPattern3.addPattern(DomainConstants.RELATIONSHIP_VAULTED_DOCUMENTS);
        Pattern typePattern3 = new Pattern(DomainConstants.TYPE_PROJECT_VAULT);
        typePattern3.addPattern(DomainConstants.TYPE_DOCUMENT);
        ContextUtil.startTransaction(context, false);
        
        expansionItr = busObjId.getExpansionIterator(
                context,
                relPattern3.getPattern(),
                typePattern3.getPattern(),
                new SelectList(),
                new SelectList(),
                false,
                true, (short)0, null, null, (short)0, false, false,
                (short)100, false);
        try {
            while (expansionItr.hasNext()) {
                RelationshipWithSelect rwsObj = (RelationshipWithSelect) expansionItr.next();
                if(rwsObj.getTypeName().equals(DomainConstants.RELATIONSHIP_VAULTED_DOCUMENTS))
                {
                busObjId.close(context);
                delete = false;
                }
            }
        } finally {
            if (expansionItr != null) {
                expansionItr.close();
            }
        }
          ContextUtil.commitTransaction(context);
          if (!delete) {
              return false;
          }
          // Reached only when none of the three walks found blocking content.
          busObjId.close(context);
      } catch (MatrixException e) {
          if (context.isTransactionActive()) {
              ContextUtil.abortTransaction(context);
          }
          if (busObjId.isOpen()) {
              busObjId.close(context);
          }
          throw e;
      }
    return delete;
    }
    
    
    /**
     * This function is used to return I18N value of a user type. This goes to
     * laguages with property keys uniquely derived from type name.
     * @param request the request from which we can construct i18n string for user type
     * @param userType is of type <code>String</code>.
     * @return the translated user type
     * @throws Exception
     *             if the operation fails
     * @exclude
     */
    public static String i18NUserType(HttpServletRequest request, String userType) throws MatrixException,Exception{
        String _userType = "";
        // Spaces are removed to build the lookup key, so "Company Representative" becomes
        // "CompanyRepresentative".
        StringTokenizer strTokens = new StringTokenizer(userType, " ", false);
        while(strTokens.hasMoreTokens()) {
        	_userType += strTokens.nextToken();
        }

        // The raw Accept-Language header value is passed on as the locale.
        String language = request.getHeader("Accept-Language");
        String type=i18nNow.getTypeI18NString(_userType, language);
        // In a non-English locale, getting the key back unchanged means no type translation
        // exists. The TeamCentral resource is then tried with "emxTeamCentral.Common.<key>".
        // English locales keep the result of the first lookup.
        if (!language.startsWith("en") && type.equals(_userType)) {
            type = i18nNow.getI18nString("emxTeamCentral.Common." + type, "emxTeamCentralStringResource", language);
         }

        return type;
    }

    /**
     * This method checks if the Access is available for current user to delete
     * the Workspace Content,Folders .
     *
     * @param context ,
     *            the eMatrix <code>Context</code> object
     * @param objList ,
     *            list of object ids to check
     * @param workspace
     *            the workspace
     * @param mode
     *            String
     * @return true if current user has access
     * @throws Exception
     *             if the operation fails.
     * @exclude
     */
    @Deprecated
    public static boolean hasRemoveAccess(Context context, StringList objList, Workspace workspace, String mode) throws Exception {
    	// A null relName selects the owner, project-lead and access-mask check rather than the
    	// disconnect-only check.
    	return hasRemoveAccess(context, objList, workspace, mode, null);
    }
    
    /**
     * This method checks if the Access is available for current user to delete
     * the Workspace Content,Folders .
     * @param context, the eMatrix <code>Context</code> object
     * @param objList, list of object ids to check
     * @param workspace Workspace
     * @param mode String
     * @param relName "leaveIn" checks disconnect access only
     * @return true if current user has access
     * @throws Exception if the operation fails.
     * @exclude
     */
    
    @Deprecated
    public static boolean hasRemoveAccess(Context context,StringList objList, Workspace workspace, String mode, String relName) throws Exception {

        boolean hasaccess = true;
        Person person = Person.getPerson(context);
        boolean isProjectLead = workspace.isProjectLead(context, person);

        // One DomainObject is reused by resetting its id for each entry, so each owner and title
        // read applies to the current id.
        DomainObject domainObject = DomainObject.newInstance(context);
        StringList sNotallowedObjects = new StringList();

        Access memberAccess;
        for (Object objId : objList) {
        	domainObject.setId(objId.toString());
        	memberAccess  = domainObject.getAccessMask(context);	
			 // "leaveIn" is matched ignoring case and checks only disconnect access. Ownership and
			 // the project-lead role do not count in this mode.
			 if (UIUtil.isNotNullAndNotEmpty(relName) && "leaveIn".equalsIgnoreCase(relName)) {
					if (!memberAccess.hasToDisconnectAccess()) {
						sNotallowedObjects.add(domainObject.getInfo(context, "attribute[" + DomainConstants.ATTRIBUTE_TITLE +"]"));
					}
			 }else {
        		// Otherwise any one of these is enough: the user owns the object, the user is a
        		// project lead of the workspace, or the access mask grants content removal.
        		if (!(domainObject.getOwner(context)).getName().equals(context.getUser()) && !isProjectLead && !AccessUtil.hasContentRemoveAccess(memberAccess)) {
        			sNotallowedObjects.add(domainObject.getInfo(context, "attribute[" + DomainConstants.ATTRIBUTE_TITLE +"]"));
        		}
        	}
        	
        }
        // A single disallowed object returns false. An empty objList returns true.
        if (sNotallowedObjects.size() > 0) {
        	StringUtil.join(sNotallowedObjects, ",");
        	hasaccess = false;
        }
        return hasaccess;

    }
}
