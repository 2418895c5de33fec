package com.calnera.apps.team;

import com.calnera.apps.common.Message;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.servlet.Framework;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.ExpansionWithSelect;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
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
 * <code>TeamUtil</code> is a utility class used in the Team component.
 */
public class TeamUtil
{
  /**
   * Session key of the person object cached by getPerson.
   */
  static final String PERSON_OBJECT    = "person.object";
  static final String COMPANY_HASHTABLE = "company.hashtable";
  /**
   * Wildcard pattern for revision, owner and, in the fallback search, vault.
   */
  private static final String wildStr       = "*";
  private static final String whereStr      = "";
  private static final String ROLE_LIST     = "role.list"; 

/**
 * Constructs a new default <code>TeamUtil</code> object.
 */
  private TeamUtil() 
  {}

/**
 * Returns the vault of the current person's company.
 *
 * @param context  the matrix <code>Context</code> object
 * @param session  the <code>HttpSession</code> object
 * @return String  the vault of the current person's company
 */
  public static String getCompanyVault(Context context, HttpSession session)
    throws MatrixException
  {
    // Cached for the session after the first call, so a later change of the person's company vault
    // is not seen until a new session. autoRevision without a vault argument uses this value.
    String companyVault = (String) session.getAttribute("companyVault");
    if (companyVault == null)
    {
      companyVault = Person.getPerson(context).getCompany(context).getVault();
      session.setAttribute("companyVault", companyVault);
    }
    return companyVault;
  }

/**
 * Creates a new person object in a given company vault.
 *
 * @param context     the matrix <code>Context</code> object
 * @param session     the <code>HttpSession</code> object
 * @param personName  the name of the person to create
 * @param userName    the user name
 * @param companyName the company name
 * @param vaultName   the vault to which to add the person 
 * @param personType  the type of the person to create
 * @return String     the object ID of the new person
 */
  public static String createPersonInCompanyVault(Context context,
                                                  HttpSession session,
                                                  String personName,
                                                  String userName,
                                                  String companyName,
                                                  String vaultName,
                                                  String personType)
  {
    // "Error" is cleared first so a message from an earlier call is not left in the session. A
    // failure below sets it again.
    session.setAttribute("Error", "");
    String company = "{" + companyName + "}";
    String active = "1";
    String mqlCaptured = "";
    String error = null;
    String strOutput = "";
    StringTokenizer st = null;
    MQLCommand mql = null;


    try{
        mql = new MQLCommand();
        mql.open(context);
         mql.executeCommand(context,"execute program $1  $2 $3 $4 $5 $6 $7",
            new String[] {"eServicecommonCreatePerson.tcl", personName , userName, company, active,personType,vaultName });
         
         strOutput =  mql.getResult();   
         
         error= mql.getError(); 
                                                              
         mql.close(context);
       }catch(Exception e)
       {
        session.setAttribute("error.message", e.getMessage());
        session.setAttribute("Error", e.getMessage());
       }

    // Empty output means the program produced nothing. The command's error text becomes
    // error.message, or null if the call threw before it was read, and "" is returned.
    if(strOutput.equals("")) {            
        session.setAttribute("error.message", error);
    }else {           
           // Non-empty output is "status|text". With status "1" the text is an error message,
           // which is stored in error.message and also returned. Otherwise the text is returned as
           // the result. Output without a '|' makes nextToken throw NoSuchElementException, which
           // is not caught here.
           st = new StringTokenizer(strOutput, "|", false);          
           String status = st.nextToken().trim();
           if(status.equals("1")) {
                        mqlCaptured = st.nextToken().trim();
                        session.setAttribute("error.message",mqlCaptured);
                        return mqlCaptured;
            }      
           else
           {
                mqlCaptured = st.nextToken().trim();
           }
     } 
    
    return mqlCaptured;
  }

/**
 * Gets the last revision of a given object ID.
 *
 * @param context  the matrix <code>Context</code> object
 * @param session  the <code>HttpSession</code> object
 * @param objectID the object ID of the object
 * @return String  the last revision id of the object
 */
  public static String getLastRevision(Context context,
                                       HttpSession session,
                                       String objectID)
  {
    String id = "";
    try
    {
      // On failure this returns "" and leaves the message in error.message.
      id = DomainObject.newInstance(context, objectID).getLastRevision(context).getObjectId();
    }
    catch (MatrixException e)
    {
      session.setAttribute("error.message", e.getMessage());
    }
    return id;
  }

/**
 * Gets the site ranges of an attribute type.
 *
 * @param context    the matrix <code>Context</code> object
 * @param session    the <code>HttpSession</code> object
 * @param attrType   the name of the attribute type
 * @return StringList  the list of the attribute range name(s)
 */
  public static StringList getRanges(Context context,
                                     HttpSession session,
                                     String attrType)
  {
    AttributeType at = new AttributeType(attrType);
    StringList range = null;
    try
    {
      at.open(context);
      // Returns null when the attribute type cannot be opened, with the message left in
      // error.message.
      range =  at.getChoices();
      at.close(context);
    }
    catch (MatrixException e)
    {
      session.setAttribute("error.message", e.getMessage());
    }
    return range;
  }

/**
 * Gets the alias name of a given state property in a policy.
 *
 * @param context    the matrix <code>Context</code> object
 * @param session    the <code>HttpSession</code> object
 * @param policy     the name of the policy
 * @param state      the state property to get
 * @return String    the name of the state
 * @throws MatrixException if operation fails
 */
  public static String lookupStateName(Context context,
                                       HttpSession session,
                                       String policy,
                                       String state)
    throws MatrixException
  {
    // Reads the value of the policy property named by state. Only the text before the first '|' or
    // newline is returned, and empty output makes nextToken throw NoSuchElementException.
    String results = MqlUtil.mqlCommand(context,  "print policy $1 select $2 dump $3", new String[] {policy, "property[" + state + "].value" , "|"});
    StringTokenizer tokenizer = new StringTokenizer(results, "|\n");
    return tokenizer.nextToken();
  }

/**
 * Gets the state value of a given state alias in a policy.
 *
 * @param context     the matrix <code>Context</code> object
 * @param session     the <code>HttpSession</code> object
 * @param policy      the name of the policy
 * @param stateName    the name of the state property to get
 * @return String     the state value of the state
 */
  public static String reverseLookupStateName(Context context,
                                              HttpSession session,
                                              String policy,
                                              String stateName)
    throws MatrixException
  {
    StringTokenizer tokenizer = null;
    // Selects every property name and then every property value of the policy. The parsing below
    // assumes the dump lists all names before any value, so the first half of the tokens are names
    // and the second half are the values in the same order. With an odd token count the last token
    // is never read.
    String results = MqlUtil.mqlCommand(context,  "print policy $1 select $2 $3 dump $4", new String[] {policy, "property.name", "property.value", "|"}); 
    tokenizer = new StringTokenizer(results, "|\n");
    // For example, "state_Review|state_Done|Checked|Closed" gives 2 entries: names state_Review
    // and state_Done, values Checked and Closed.
    int numEntries = tokenizer.countTokens() / 2;
    String[] names = new String[numEntries];
    for (int i = 0; i < numEntries; i++)
    {
      names[i] = tokenizer.nextToken();
    }
    String[] values = new String[numEntries];
    for (int i = 0; i < numEntries; i++)
    {
      values[i] = tokenizer.nextToken();
    }
    for (int i = 0; i < numEntries; i++)
    {
      if (names[i].startsWith("state_"))
      {
        if (values[i].equals (stateName))
        {
          // Strips the six-character "state_" prefix, so a match on "state_Review" returns
          // "Review". Only property names with that prefix are considered, and "" is returned when
          // none has the given value.
          return names[i].substring(6);
        }
      }
    }
    return "";
  }

/**
 * Gets the company related to a given business object.
 *
 * @param context        the matrix <code>Context</code> object
 * @param session        the <code>HttpSession</code> object
 * @param businessObject the given business object ot get the company from
 * @return BusinessObject  the company business object
 */
  public static BusinessObject getOrganization(Context context,
                                               HttpSession session,
                                               BusinessObject businessObject)
    throws MatrixException
  {
    String sPersonId = businessObject.getObjectId();
    // The cast assumes the given object is a person.
    Person boPerson = (Person)DomainObject.newInstance(context,sPersonId,"Team");
    return boPerson.getCompany(context);
  }

/**
 * Gets the current state of a given business object.
 *
 * @param context        the matrix <code>Context</code> object
 * @param session        the <code>HttpSession</code> object
 * @param businessObject the given business object
 * @return State         the current state of the business object
 */
  public static State getCurrentState(Context context,
                                      HttpSession session,
                                      BusinessObject businessObject)
    throws MatrixException
  {
    StateItr stateItr = null;
    try
    {
      // Reading without opening succeeds when the caller already has the object open. Otherwise
      // the object is opened, read and closed again.
      stateItr = new StateItr(businessObject.getStates(context));
    }
    catch (MatrixException e)
    {
      businessObject.open(context);
      stateItr = new StateItr(businessObject.getStates(context));
      businessObject.close(context);
    }
    finally
    {
      // advance to the current state
      while (stateItr.next() && !stateItr.obj().isCurrent())
      {
      }
      return stateItr.obj();
    }
  }

/**
 * Gets the value of a given attribute of a given relationship.
 *
 * @param context      the matrix <code>Context</code> object
 * @param session      the <code>HttpSession</code> object
 * @param relationship the given relationship
 * @param attribute    the name of the attribute
 * @return String      the value of the attribute specified
 */
  public static String getRelAttribute(Context context,
                                       HttpSession session,
                                       Relationship relationship,
                                       String attribute)
    throws MatrixException
  {
    AttributeList attrList = null;
    try
    {
      // Same open-on-demand retry as getCurrentState, applied to the relationship.
      attrList = relationship.getAttributes(context);
    }
    catch (MatrixException e)
    {
      relationship.open(context);
      attrList = relationship.getAttributes(context);
      relationship.close(context);
    }
    finally
    {
      String value = "";
      AttributeItr attrItr = new AttributeItr(attrList);
      // Names are compared exactly, and "" is returned when the relationship has no such
      // attribute.
      while (attrItr.next())
      {
        if (attrItr.obj().getName().equals(attribute))
        {
          value = attrItr.obj().getValue();
          break;
        }
      }
      return value;
    }
  }

/**
 * Generates the list of roles for the current user
 *
 * @param context  the matrix <code>Context</code> object
 * @param session  the <code>HttpSession</code> object
 * @throws MatrixException if operation fails
 */
  public static void loadRoles(Context context, HttpSession session)
    throws  MatrixException
  {
    // Roles are loaded once per session and never refreshed. The session key is the literal
    // "ROLE_LIST"; hasRole and getRoles read the same literal, so all three must change together.
    if (session.getAttribute("ROLE_LIST") == null)
    {
      matrix.db.Person person = new matrix.db.Person(context.getUser());
      person.open(context);
      UserItr roleItr = new UserItr(person.getAssignments(context));
      person.close(context);
      Hashtable roles = new Hashtable();
      while(roleItr.next())
      {
        // Keyed by assignment name, so a name that appears twice keeps only the last object.
        roles.put(roleItr.obj().getName(), roleItr.obj());
      }
      session.setAttribute("ROLE_LIST", roles);
    }
  }

/**
 * Checks whether the user has a given role.
 *
 * @param context  the matrix <code>Context</code> object
 * @param session  the <code>HttpSession</code> object
 * @param roleName the name of the role to get
 * @return boolean return true if the current user has the given role, otherwise return false
 * @throws MatrixException if operation fails
 */
  public static boolean hasRole(Context context,
                                HttpSession session,
                                String roleName)
    throws  MatrixException
  {
    loadRoles(context, session);
    Hashtable roles = (Hashtable)session.getAttribute("ROLE_LIST");
    // Exact, case-sensitive match on the assignment name.
    return roles.containsKey(roleName);
  }

/**
 * Gets the list of roles of the current user.
 *
 * @param context  the matrix <code>Context</code> object
 * @param session  the <code>HttpSession</code> object
 * @return Userlist  the list of roles of the current user
 * @throws MatrixException if operation fails
 */
  public static UserList getRoles(Context context, HttpSession session)
    throws  MatrixException
  {
    loadRoles(context, session);
    Hashtable roles = (Hashtable)session.getAttribute("ROLE_LIST");
    // Hashtable enumeration order is unspecified, so the returned list has no defined order.
    Enumeration e = roles.elements();
    UserList list = new UserList();
    while (e.hasMoreElements())
    {
      list.addElement(e.nextElement());
    }
    return list;
  }

/**
  * Generates a name for a new object of a given type.
  *
  * @param context   the matrix <code>Context</code> object
  * @param session   the <code>HttpSession</code> object
  * @param objType   the object type
  * @param userName  the user name
  * @param revision  the object revision
  * @return String   the generated name
  * @throws MatrixException if no name is returned
  */
public static String routeName(Context context,HttpSession session,String objType,String userName,String revision)
     throws MatrixException
{

 String results = MqlUtil.mqlCommand(context,  "execute program $1 $2 $3 $4", new String[] {"eServicecommonNameGenerator.tcl",objType,userName,revision});
 
 results = results.trim();
 
 // Blank output is treated as an error rather than as an empty name.
 if (results.length()==0) throw new MatrixException("No results returned");
  
 // Output is "status|name", and the name is the second token. Single-token output makes the final
 // nextToken throw NoSuchElementException.
 StringTokenizer st = new StringTokenizer(results, "|", false); 
           
 String status = st.nextToken().trim();      
           
 if(status.equals("1")) {
     try {
         String errorcode = "emxTeamCentral.TeamUtil.ErrorCreatingObjectType";
         String local_language = context.getSession().getLanguage();
         String [] errorcodes={objType};
         String sAlert = ComponentsUIUtil.getI18NString(context, local_language, "emxTeamCentralStringResource", errorcode, errorcodes);
        
         throw new MatrixException(sAlert);
     }catch(Exception e) {
         e.printStackTrace();
         throw new MatrixException(e.getMessage());
     }
 } 
           
          
 return st.nextToken().trim();
}

/**
  * Generates a name for a new object of a given type.
  *
  * @param context     the matrix <code>Context</code> object
  * @param session     the <code>HttpSession</code> object
  * @param objType     the object type
  * @param objVault    the object vault
  * @param objPolicy   the object policy
  * @param objRevision the object revision
  * @return String     the generated name
  * @throws MatrixException if no name is returned
  */
public static String autoName(Context context,HttpSession session,String objType,String objVault,String objPolicy,String objRevision)
     throws MatrixException
{

 String results = MqlUtil.mqlCommand(context,  "execute program $1 $2 $3 $4 $5 $6", new String[] {"eServicecommonNumberGenerator.tcl",objType,objVault,objPolicy,"Null",objRevision});
 
    results = results.trim();
    
    if (results.length()==0) throw new MatrixException("No results returned");
     
    // Same "status|value" output format as routeName.
    StringTokenizer st = new StringTokenizer(results, "|", false); 
              
    String status = st.nextToken().trim();      
              
    if(status.equals("1")) {
        try {
            String errorcode = "emxTeamCentral.TeamUtil.ErrorCreatingObjectType";
            String local_language = context.getSession().getLanguage();
            String [] errorcodes={objType};
            String sAlert = ComponentsUIUtil.getI18NString(context, local_language, "emxTeamCentralStringResource", errorcode, errorcodes);
              
            throw new MatrixException(sAlert);
        }catch(Exception e) {
            e.printStackTrace();
            throw new MatrixException(e.getMessage());
        }
    } 
              
       
    return st.nextToken().trim();
}

/**
 * Invoke the rev generator program to generate next revision id for a given business object.
 *
 * @param context     the matrix <code>Context</code> object
 * @param session     the <code>HttpSession</code> object
 * @param objType     Obeject  Type
 * @param objName     Obeject  Name
 * @param objRev      Object Revision
 * @return String   Generated revision Name
 */
 public static String autoRevision(Context context,HttpSession session,String objType,String objName,String objRev)
     throws MatrixException
 {

  // Uses the session-cached company vault; the overload below takes the vault from the caller.
  String vaultName = getCompanyVault(context, session);
  String results = MqlUtil.mqlCommand(context,  "execute program $1 $2 $3 $4 $5", new String[] {"eServicecommonRevisionGenerator.tcl",objType,objName,objRev,vaultName});
  
     results = results.trim();
     
     if (results.length()==0) throw new MatrixException("No results returned");
      
     StringTokenizer st = new StringTokenizer(results, "|", false); 
               
     String status = st.nextToken().trim();      
               
     if(status.equals("1")) {
         try {
             String errorcode = "emxTeamCentral.TeamUtil.ErrorCreatingObjectType";
             
             String local_language = context.getSession().getLanguage();
             String [] errorcodes={objType};
                  
             String sAlert = ComponentsUIUtil.getI18NString(context, local_language, "emxTeamCentralStringResource", errorcode, errorcodes);
              
             throw new MatrixException(sAlert);
         }catch(Exception e) {
             e.printStackTrace();
             throw new MatrixException(e.getMessage());
         }
     } 
               
        
     return st.nextToken().trim();
   
 }
 
 /**
  * Invoke the rev generator program to generate next revision id for a given business obj.
  * Takes the vault as option param
  * @param context  the matrix <code>Context</code> object
  * @param session  the <code>HttpSession</code> object
  * @param objType  Obeject  Type
  * @param objName  Obeject  Name
  * @param objRev   Object Revision
  * @param vaultName  The vault
  * @return String  Generated revision Name
  */
  public static String autoRevision(Context context,HttpSession session,String objType,String objName,String objRev, String vaultName)
      throws MatrixException
  {

   String results = MqlUtil.mqlCommand(context,  "execute program $1 $2 $3 $4 $5", new String[] {"eServicecommonRevisionGenerator.tcl",objType,objName,objRev, vaultName});
   
      results = results.trim();
      
      if (results.length()==0) throw new MatrixException("No results returned");
       
      // Same "status|value" output format as routeName.
      StringTokenizer st = new StringTokenizer(results, "|", false); 
                
      String status = st.nextToken().trim();      
                
      if(status.equals("1")) {
          try {
              String errorcode = "emxTeamCentral.TeamUtil.ErrorCreatingObjectType";
              
              String local_language = context.getSession().getLanguage();
              String [] errorcodes={objType};
                   
              String sAlert = ComponentsUIUtil.getI18NString(context, local_language, "emxTeamCentralStringResource", errorcode, errorcodes);
               
              throw new MatrixException(sAlert);
          }catch(Exception e) {
              e.printStackTrace();
              throw new MatrixException(e.getMessage());
          }
      } 
                
         
      return st.nextToken().trim();
    
  }

/**
 * Deletes the person object.
 *
 * @param context   the matrix <code>Context</code> object
 * @param session   the <code>HttpSession</code> object
 * @param personName  the name of the person ot delete
 */
  public static void deletePerson(Context context,
                                  HttpSession session,
                                  String  personName)
  {
    String mqlCaptured = "";
    String error = "";
    String strOutput = "";
    StringTokenizer st = null;
    MQLCommand mql = null;

    try{
        mql = new MQLCommand();
        mql.open(context);
         mql.executeCommand(context,"execute program $1 $2",
            new String[] {"eServicecommonDeletePersons.tcl", personName});

         strOutput =  mql.getResult();

         error= mql.getError();

         mql.close(context);
       }catch(Exception e)
       {
        session.setAttribute("error.message", e.getMessage());
        error = e.getMessage();
       }
    // Failure is reported only through error.message. It holds the command's error text when the
    // output is empty, or the text after "1|" when the program reports status 1.
    if(strOutput.equals("")) {
        session.setAttribute("error.message", error);
    }else {
           st = new StringTokenizer(strOutput, "|", false);
           String status = st.nextToken().trim();
           if(status.equals("1")) {
                        mqlCaptured = st.nextToken().trim();
                        session.setAttribute("error.message",mqlCaptured);
            }
     }

  }

/**
 * Gets the person object of which the current user is associated with.
 *
 * @param context    the matrix <code>Context</code> object
 * @param session    the <code>HttpSession</code> object
 * @param expandType specifies whether to ignore the type or not
 * @return BusinessObject  the person the current user is associated with
 */
  public static BusinessObject getPerson(Context context,
                                         HttpSession session,
                                         boolean expandType)
    throws MatrixException
  {
    // The person is cached in the session after the first lookup. The cache does not record
    // expandType, so later calls get the first result whatever flag they pass. Callers receive a
    // new BusinessObject built from the cached one, not the cached instance.
    BusinessObject boPerson = (BusinessObject)session.getAttribute(PERSON_OBJECT);
    if (boPerson != null)
    {
      boPerson = new BusinessObject(boPerson);
      return boPerson;
    }

    // The first search covers only the context's vault, with revision and owner as wildcards.
    Query query = new Query();
    query.open(context);
    query.setBusinessObjectType(DomainConstants.TYPE_PERSON);
    query.setBusinessObjectName(context.getUser());
    query.setBusinessObjectRevision(wildStr);
    query.setOwnerPattern(wildStr);
    query.setVaultPattern(context.getVault().getName());
    query.setSearchText(whereStr);
    query.setWhereExpression(whereStr);
    query.setExpandType(expandType);
    BusinessObjectItr boItr = new BusinessObjectItr(query.evaluate(context));
    if (boItr.next())
    {
      query.close(context);
      session.setAttribute(PERSON_OBJECT, boItr.obj());
      return boItr.obj();
    }

    // With no match in the context vault, the same query is repeated across all vaults and the
    // first hit is cached.
    query.setBusinessObjectType(DomainConstants.TYPE_PERSON);
    query.setBusinessObjectName(context.getUser());
    query.setBusinessObjectRevision(wildStr);
    query.setOwnerPattern(wildStr);
    query.setVaultPattern(wildStr);
    query.setSearchText(whereStr);
    query.setWhereExpression(whereStr);
    query.setExpandType(expandType);
    boItr = new BusinessObjectItr(query.evaluate(context));
    query.close(context);
    boItr.next();
    session.setAttribute(PERSON_OBJECT, boItr.obj());
    return boItr.obj();
  }

/**
 * Gets the ignored-type person object of which the current user is associated with.
 *
 * @param context   the matrix <code>Context</code> object
 * @param session   the <code>HttpSession</code> object
 * @return BusinessObject  the person the current user is associated with
 * @throw MatrixException
 */
  public static BusinessObject getPerson(Context context,
                                         HttpSession session)
    throws MatrixException
  {
    return getPerson(context, session, false);
  }

/**
 * Returns the registered "type_" symbolic name of a given type, or null if there is none.
 * The lookup table is cached in the servlet context.
 */
  public static String getTypeRegistrationName(Context context,
                                               String type,
                                               ServletContext application,
                                               HttpSession session)
  {
    String name = null;
    // The table is kept in the servlet context, so it is built once and shared by all users until
    // the attribute is removed. Schema changes made after that are not seen.
    HashMap names = (HashMap)application.getAttribute("TypeLookup");
    if (names == null)
    {
      try
      {
        String mqlReturn = MqlUtil.mqlCommand(context, "execute program $1", new String[] {"eServiceListSchemaNames.tcl"});
        StringTokenizer tokenizer = new StringTokenizer(mqlReturn, "|");
        // create hash map to hold names.
        names = new HashMap();
        // tokens alternate between symbolic name and schema name
        boolean looking_for_key = true;
        String key = null;
        while (tokenizer.hasMoreTokens())
        {
          if (looking_for_key)
          {
             key=tokenizer.nextToken();
	     looking_for_key = false;
          } else {
          
          String value = tokenizer.nextToken();
          // Only "type_" symbolic names are kept, mapped from schema name to symbolic name. For
          // example, "type_Part|Part|attribute_X|X" stores Part -> type_Part. A trailing key
          // without a value is dropped.
          if ((key!=null) && (key.startsWith("type_")))
          {
            names.put(value, key);             
            } 
            looking_for_key=true;
          }
        }
        // Cache names.
        application.setAttribute("TypeLookup", names);
      }
      catch (Exception ex)
      {
        // Nothing is cached on failure, so the program runs again on the next call.
        System.out.println("Exception caught " + ex.toString());
        return null;
      }
    }

    if (names != null)
    {
      name = (String)names.get(type);
    }
    // An empty registration counts as none.
    if (name==null || name.equals(""))
    {
      return null;
    }
    else
    {
      return name;
    }
  }

/**
 * Returns the registered symbolic name of a given schema name under a given
 * symbolic prefix, or null if there is none.
 * The lookup table is cached in the servlet context.
 */
  public static String getTypeRegistrationName(Context context,
                                               String type,
                                               ServletContext application,
                                               HttpSession session,
                                               String symbolicPrefix)
  {
    String name = null;
    // This table is cached in the servlet context under its own key, separately from "TypeLookup",
    // and is shared by every session. It maps each prefix to a map from schema name to symbolic
    // name.
    HashMap names = (HashMap)application.getAttribute("SymbolicNameLookup");
    HashMap props  = null;
    String value = null;
    String key = null;
    if (names == null)
    {
      try
      {
        String mqlReturn = MqlUtil.mqlCommand(context, "execute program $1", new String[] {"eServiceListSchemaNames.tcl"});
        StringTokenizer tokenizer = new StringTokenizer(mqlReturn, "|");
        // create hash map to hold names.
        names = new HashMap();

        boolean looking_for_key = true;
        while (tokenizer.hasMoreTokens())
        {
          if (looking_for_key)
          {
             key=tokenizer.nextToken();

             //move on if no prefix
             if (key.indexOf("_")==-1)
             {
               looking_for_key=true;
               continue;
             }
             looking_for_key = false;
          } else {

          // cache only those names that have a prefix in the symbolic name
          value = tokenizer.nextToken();
          if (key!=null)
          {
            
            int firstIndex = key.indexOf("_");
            // These must have a prefix
            if (firstIndex==-1) {
			    looking_for_key=true;
				continue;
            }
            // The prefix is the text before the first underscore, so "type_Part" files under
            // "type" and "attribute_Part_Num" under "attribute". All names with one prefix share a
            // map, and a later duplicate schema name under that prefix overwrites the earlier one.
            String prefix = key.substring (0, firstIndex);

            props=(HashMap)names.get(prefix);

            if (props==null)
            {
              props = new HashMap();
              names.put(prefix,props);
              props.put(value,key);
            } else {
              props.put(value,key);
            }
            
          }
          looking_for_key=true;
        }

        }
        // Cache names.
        application.setAttribute("SymbolicNameLookup", names);
      }
      catch (Exception ex)
      {
        // Nothing is cached on failure, so the next call runs the program again.
        System.out.println("Exception caught " + ex.toString());
        return null;
      }
    }

    if (names != null)
    {
      // symbolicPrefix is given without the underscore, as in "type".
      HashMap prefixNames = (HashMap)names.get(symbolicPrefix);
      name = (prefixNames == null) ? null : (String)prefixNames.get(type);
    }
    if (name==null || name.equals(""))
    {
      return null;
    }
    else
    {
      return name;
    }
  }

/**
 * Returns the vault of the context, or the vault of the current person if the context has none.
 *
 * @param context
 * @param session
 * @return
 * @throws MatrixException
 */
  public static String getVault(Context context, HttpSession session)
    throws MatrixException
  {
    // Falls back to the person's own vault when the context has none.
    String vault = context.getVault().getName();
    if ( vault == null || "".equals(vault))
    {
        vault = MqlUtil.mqlCommand(context,"print Person $1 select vault dump ;", new String[] {context.getUser()}).trim();
    }
    return vault;
  }

/**
 * Returns the value of the specified property key for a type, searching its parent types
 * and finally the default type.
 *
 * @param context
 * @param session
 * @param application
 * @param type
 * @param property
 * @return 
 */
  public static String getTypeProperty(Context context, HttpSession session, ServletContext application, String type, String property)
  {
    // Looks for "<symbolic name>.<property>" on the type, then on each ancestor in turn, and
    // finally on "type_Default". Any exception, including a failed vault or parent lookup, goes
    // straight to the default.
    String name = getTypeRegistrationName(context, type, application, session);
    String key = null;
    try
    {

      String vault = getVault (context, session);

      // Get the immediate type of the system object and look for the property on it.
      BusinessType bustype = new BusinessType(type, new Vault(vault));

      // This is checked before the type is opened, so a type that has the property set needs no
      // database access. For an unregistered type the name is null, and the bare property key is
      // looked up.
      key = getCentralProperty(application, session, name, property);
      if (key != null && key.length()!=0)
      {
        return key;
      }
      
      bustype.open(context);
      String parent = bustype.getParent(context).trim();
      bustype.close(context);
      if (parent == null || parent.equals(""))
      {
        return getCentralProperty(application, session, "type_Default", property);
      }
      else
      {
        // Recurses on the parent; the chain ends at a type whose parent is empty.
        return getTypeProperty(context, session, application, parent, property);
      }
    }
    catch (Exception ex)
    {
      // Get value from system default
      return getCentralProperty(application, session, "type_Default", property);
    }
  }

/**
 * Returns the value of the specified property key.
 *
 * @param application
 * @param session
 * @param name
 * @param property
 * @return
 */
  public static String getCentralProperty(ServletContext application, HttpSession session, String name, String property)
  {
    String key = null;
    try
    {

      Context context = Framework.getFrameContext(session);
      String property1 = "";
              // Builds the key as "name.property", or as just the name or just the property when
              // the other is empty. For example, "type_X" with "icon" gives "type_X.icon".
              if ((name!=null) && (!name.equals("")))
            {
                if ((property!=null) && (!property.equals("")))
                {
                    property1 = name + "." + property;
                }
                else
                {
                    property1 = name;
                }
            }
            else
            {
                if ((property!=null) && (!property.equals("")))
                {
                    property1 = property;
                }
            }

            key = EnoviaResourceBundle.getProperty(context,property1);
            // An empty value is turned into null, as is any failure, so callers only need a null
            // check.
            if("".equals(key)){
              key = null;
            }
    }
    catch (Exception ex1)
    {
      key = null;
    }
    return key;
  }

/**
 * Returns a list of values for the specified property key.
 *
 * @param application
 * @param session
 * @param packageName
 * @param property
 * @return
 */
  public static StringList getCentralProperties(ServletContext application, HttpSession session, String packageName, String property)
  {
    String key = getCentralProperty(application, session, packageName, property);

    if (key != null && !key.equals(""))
    {
      StringList list = new StringList();
      // Comma-separated list. Each item is trimmed, and StringTokenizer skips empty items, so "a,
      // b,,c" gives [a, b, c]. null is returned when the property is missing or empty.
      StringTokenizer tokens = new StringTokenizer(key, ",");
      while (tokens.hasMoreTokens())
      {
        String langName = tokens.nextToken();
        if (langName == null)
          langName = "";
        list.addElement(langName.trim());
      }
      return list;
    }
    return null;
  }

    public static RelationshipWithSelectItr sortByName(RelationshipWithSelectItr itr, String name)
    {
        // Returns the relationships sorted case-insensitively by the given selectable, skipping those without a value

        TreeMap treeMap = new TreeMap();
        Vector instanceVector = null;
        RelationshipWithSelectList workingList = new RelationshipWithSelectList();


        while (itr.next())
        {
                RelationshipWithSelect rws = itr.obj();
                // Relationships whose target data has no value for the selectable are dropped. The
                // given iterator is used up by this loop.
                String objectName = (String)(itr.obj().getTargetData().get(name));
                if (objectName != null)
                {
                    // Keys are lower-cased, so the order is case-insensitive and names that differ
                    // only in case share a bucket. Within a bucket, relationships keep their input
                    // order.
                    objectName=objectName.toLowerCase();
                    if (treeMap.containsKey(objectName))
                {
                    instanceVector = (Vector)treeMap.get(objectName);
                        instanceVector.addElement(rws);
                }
                else
                {
                    instanceVector = new Vector();
                    instanceVector.addElement(rws);
                    treeMap.put(objectName,instanceVector);
                    }
                }
                }

        // TreeMap values come back in ascending key order, so flattening the buckets yields the
        // sorted list.
        ArrayList values = new ArrayList(treeMap.values());
        for (int i = 0; i < values.size(); i++)
          {
            Vector v = (Vector)values.get(i);
            for (int j=0; j < v.size(); j++)
            {
              workingList.addElement( (RelationshipWithSelect)v.elementAt(j));
            }
          }

        return new RelationshipWithSelectItr(workingList);
      }

    public static RelationshipWithSelectList filterRoutes(ExpansionWithSelect usersList,ExpansionWithSelect rolesList)
    {
        // Returns the relationships of the first expansion whose target names do not appear in the second one, sorted by name

        TreeMap treeMap = new TreeMap();
        TreeMap filterTreeMap = new TreeMap();
        Vector instanceVector = null;
        RelationshipWithSelectList workingList = new RelationshipWithSelectList();

        RelationshipWithSelectList list1 = usersList.getRelationships();
        RelationshipWithSelectList list2 = rolesList.getRelationships();
        RelationshipWithSelectItr itrList1 = new RelationshipWithSelectItr(list1);
        RelationshipWithSelectItr itrList2 = new RelationshipWithSelectItr(list2);


        while (itrList2.next())
        {
            RelationshipWithSelect rws = itrList2.obj();
            String objectName = (String)(itrList2.obj().getTargetData().get("name"));
            if (objectName != null)
                  {
                // Only the names from the second list matter. A repeated name just overwrites the
                // stored entry.
                treeMap.put(objectName,rws);
            }
        }

        // make sure we do not repeat
        while (itrList1.next())
        {
            RelationshipWithSelect rws = itrList1.obj();
            String objectName = (String)(itrList1.obj().getTargetData().get("name"));
            if (objectName != null)
            {
                // A first-list entry is kept only if its name is not in the second list and no
                // earlier first-list entry had that name, so the first occurrence wins. Names are
                // compared case-sensitively.
                if (!filterTreeMap.containsKey(objectName) && !treeMap.containsKey(objectName))
                  {
                      filterTreeMap.put(objectName,rws);
                  }
        }
        }

        // The result is ordered by name in natural String order, not in expansion order.
        ArrayList values = new ArrayList(filterTreeMap.values());
        for (int i = 0; i < values.size(); i++)
          {
          workingList.addElement( (RelationshipWithSelect)(values.get(i)));
          }

        return workingList;
    }

    /**
     * Returns false as soon as one check finds something under the project: first a message, then
     * a route-scope connection, then a vaulted document. Each check runs in its own transaction.
     * true means none was found.
     */
    public static boolean canProjectDeleted(Context context,HttpSession session,String id)
    throws MatrixException
    {

        String REL_PROJECT_VAULTS       = DomainConstants.RELATIONSHIP_PROJECT_VAULTS;
        String REL_SUB_VAULTS           = DomainConstants.RELATIONSHIP_SUB_VAULTS;
        String REL_VAULTED_DOCUMENTS    = DomainConstants.RELATIONSHIP_VAULTED_DOCUMENTS;
        String REL_MESSAGE              = DomainConstants.RELATIONSHIP_MESSAGE;
        String REL_THREAD               = DomainConstants.RELATIONSHIP_THREAD;
        String REL_ROUTE_SCOPE          = DomainConstants.RELATIONSHIP_ROUTE_SCOPE ;

        String TYPE_PROJECT_VAULT       = DomainConstants.TYPE_PROJECT_VAULT;
        String TYPE_DOCUMENT            = DomainConstants.TYPE_DOCUMENT;
        String TYPE_ROUTE               = DomainConstants.TYPE_ROUTE;
        String TYPE_MESSAGE             = DomainConstants.TYPE_MESSAGE;
        String TYPE_THREAD              = DomainConstants.TYPE_THREAD;

        BusinessObject project = null;
        ExpansionIterator expItr = null;
        Relationship rel = null;

        Pattern relPattern = null;
        Pattern objPattern = null;
        SelectList selectStmts  = null;
        SelectList selectRelStmts = null;

        boolean canRemove = true;
        project = new BusinessObject(id);
        project.open (context);
        try {


        //Create Relationship pattern.  include messages for message test
        relPattern = new Pattern(REL_THREAD);
        relPattern.addPattern (REL_MESSAGE);
        objPattern = new Pattern(TYPE_THREAD);
        objPattern.addPattern (TYPE_MESSAGE);

        selectStmts = new SelectList();
        selectRelStmts = new SelectList();

        //start a transaction because all expansions must use a transaction
        ContextUtil.startTransaction (context, false);

        //Expand through the project
        expItr = project.getExpansionIterator(context,
                        relPattern.getPattern(),
                        objPattern.getPattern(),
                        selectStmts, selectRelStmts, false, true,
                        (short) 2, null, null, (short) 0, false, false, (short)100,false);

        //test to see if any threads and / or messages exist
        try {
            while (expItr.hasNext()) {
                rel = expItr.next();

                //flag if a message is found.
                if (rel.getTypeName().equals(REL_MESSAGE)) {
                    project.close (context);
                    canRemove = false;
                }
            }
        } finally {
            expItr.close ();
        }
        ContextUtil.commitTransaction(context);

        // if messages and threads exist then do not delete the object
        if (!canRemove) {
            return false;
        }

        //Create Relationship patern
        relPattern = new Pattern(REL_PROJECT_VAULTS);
        relPattern.addPattern (REL_SUB_VAULTS);
        relPattern.addPattern (REL_ROUTE_SCOPE);
        //Create Object pattern
        objPattern = new Pattern(TYPE_PROJECT_VAULT);
        objPattern.addPattern (TYPE_ROUTE);

        selectStmts = new SelectList();
        selectRelStmts = new SelectList();

        //start a transaction because all expansions must use a transaction
        ContextUtil.startTransaction (context, false);

        //Expand through the project
        expItr = project.getExpansionIterator(context,
                        relPattern.getPattern(),
                        objPattern.getPattern(),
                        selectStmts, selectRelStmts, false, true,
                        (short) 0, null, null, (short) 0, false, false, (short)100,false);

        //test to see if any routes exist
        try {
            while (expItr.hasNext()) {
                rel = expItr.next();

                //flag if a route is found.
                if (rel.getTypeName().equals(REL_ROUTE_SCOPE)) {
                    project.close (context);
                    canRemove = false;
                }
            }
        } finally {
            expItr.close ();
        }
        ContextUtil.commitTransaction(context);

        // if existing routes then do not delete the object
        if (!canRemove) {
            return false;
        }

        //Create Relationship patern
        relPattern = new Pattern(REL_PROJECT_VAULTS);
        relPattern.addPattern (REL_SUB_VAULTS);
        relPattern.addPattern (REL_VAULTED_DOCUMENTS);

        //Create Object pattern
        objPattern = new Pattern(TYPE_PROJECT_VAULT);
        objPattern.addPattern (TYPE_DOCUMENT);

        selectStmts = new SelectList();
        selectRelStmts = new SelectList();

        //start a transaction because all expansions must use a transaction
        ContextUtil.startTransaction (context, false);

        //Expand through the project
        expItr = project.getExpansionIterator(context,
                        relPattern.getPattern(),
                        objPattern.getPattern(),
                        selectStmts, selectRelStmts, false, true,
                        (short) 0, null, null, (short) 0, false, false, (short)100,false);

        //test to see if any vaulted documents exist
        try {
            while (expItr.hasNext()) {
                rel = expItr.next();

                //flag if a vaulted document is found.
                if (rel.getTypeName().equals(REL_VAULTED_DOCUMENTS)) {
                    project.close (context);
                    canRemove = false;
                }
            }
        } finally {
            expItr.close ();
        }
        ContextUtil.commitTransaction(context);

        // if existing documents then do not delete the object
        if (!canRemove) {
            return false;
        }

        project.close (context);
        } catch (MatrixException e) {
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            if (project.isOpen()) {
                project.close(context);
            }
            throw e;
        }
        return canRemove;
    }

    /**
     * Tells if the specified suite name has been registered with this store.
     **/
    public static boolean isThisSuiteRegistered(Context context,HttpSession session, String sSuiteName)
        throws matrix.util.MatrixException
    {
        // Cache the results in a hash table kept in the user's session.
       Hashtable userSuitesHash = new Hashtable();
       // Suite names are cached in the session on first use, and only the keys are checked.
       userSuitesHash = (Hashtable) session.getAttribute("_userSuitesHash");

       if (userSuitesHash == null) {
          userSuitesHash = new Hashtable();
          StringList slUserAbsSuites = getAbsUserSuites(context,session);
          for (int i=0; i < slUserAbsSuites.size(); i++)
             userSuitesHash.put((String) slUserAbsSuites.get(i),"");
          session.setAttribute("_userSuitesHash",userSuitesHash);
       }

        // check if this particular suite has been registered
        boolean bTemp = false;
        if (userSuitesHash.containsKey(sSuiteName) == true)
        bTemp = true;
        return bTemp;

    }  // isThisSuiteRegistered


    /**
    * Returns the names of the suites registered for the current user.
    * @return StringList
    *    the suite names, taken from every other token of the program output,
    *    or null if the program reports no suites.
    */
    public static StringList getAbsUserSuites(Context context,HttpSession session) throws matrix.util.MatrixException
   {
      MQLCommand mqlComm = null;
      try
      {
         mqlComm = new MQLCommand();

         mqlComm.executeCommand(context, "execute program 'eServiceGetUserAbsSuites.tcl'");
         String sUserSuites = mqlComm.getResult();
        StringList slReturn = new StringList();

        // The program output starts with a status character. "1|text" raises an error carrying the
        // text after the first '|'. A bare "0" means no suites and returns null. Otherwise "0|" is
        // followed by name/value pairs.
        if (sUserSuites.substring(0,1).equals("1"))
       {
           String sError = sUserSuites.substring(sUserSuites.indexOf("|") + 1);
           throw new matrix.util.MatrixException(sError);
        }
        if (sUserSuites.substring(0,1).equals("0") && sUserSuites.length() == 1) return null;
        // substring(2) drops the leading "0|", and only the first token of each pair is kept, so
        // "0|A|x|B|y" yields [A, B].
        StringTokenizer stTemp = new StringTokenizer(sUserSuites.substring(2),"|");
        boolean bToggle = true;
        while (stTemp.hasMoreTokens())
       {
           String sTemp = (String) stTemp.nextElement();
           if (bToggle)
           {
              slReturn.addElement(sTemp.trim());
              bToggle = false;
           }
           else bToggle = true;
        }
        return slReturn;
      }
      catch (Exception e)
      {
        // Every failure is rethrown as a new MatrixException whose message is the original
        // exception's toString text. This includes the status-"1" error thrown above and an empty
        // output that makes substring throw.
        throw new matrix.util.MatrixException (e.toString());
      }
   } // getAbsUserSuites

    /**
     * Returns the id of the first object connected above the given message, or null if there is none.
     */
    public static String getThreadId(Context context,String sPersonId) throws MatrixException
{
    String threadId = null;
    try
    {
        // The given id is treated as a message. Its related objects are taken through message and
        // reply connections, and only the id of the first returned entry is used; the result is
        // null when nothing is found. Any failure is rethrown as a MatrixException carrying the
        // original text.
        Message msgObject = (Message)(Object)(DomainObject.newInstance(context,sPersonId,"Team"));
        Pattern relationshipPattern = new Pattern(DomainObject.RELATIONSHIP_MESSAGE);
        relationshipPattern.addPattern(DomainObject.RELATIONSHIP_REPLY);
        Pattern typePattern = new Pattern(DomainObject.TYPE_MESSAGE);
        typePattern.addPattern(DomainObject.TYPE_THREAD);
        Pattern relPattern = new Pattern(DomainObject.TYPE_THREAD);
        Pattern relNamePattern = new Pattern(DomainObject.RELATIONSHIP_MESSAGE);
        StringList selectStrl = new StringList();
        selectStrl.add("id");

        MapList objList = msgObject.getRelatedObjects(context,
                                                      relationshipPattern.getPattern(),
                                                      typePattern.getPattern(),
                                                      selectStrl,
                                                      null,
                                                      true,
                                                      false,
                                                      (short) 0,
                                                      "",
                                                      "",
                                                      null,
                                                      relNamePattern,
                                                      null);
        if (objList.size() != 0)
        {
            threadId = (String)((Hashtable)objList.get(0)).get("id");
        }
        return threadId;
    }
    catch (Exception e)
    {
        throw new MatrixException(e.toString());
    }
}

  /**
   * Checks that the context user can read and show a given object.
   *
   * @param context   the matrix <code>Context</code> object
   * @param objectId  the object ID to check
   * @param language  the language of the error message
   * @throws Exception if access is denied
   */
  public static void userIsAuthenticated(Context context, String objectId, String language)
    throws Exception
  {
    String access;
    try
    {
      DomainObject domainObject = DomainObject.newInstance(context, objectId);
      domainObject.setId(objectId);
      // Anything other than the exact string "TRUE" for read and show access, including a failed
      // lookup, raises the same access-denied error.
      access = domainObject.getInfo(context, "current.access[read,show]");
    }
    catch (Exception e)
    {
      throw new MatrixException(i18nNow.getI18nString("emxTeamCentral.Common.PageAccessDenied", "emxTeamCentralStringResource", language));
    }
    if (!access.equals("TRUE"))
    {
      throw new MatrixException(i18nNow.getI18nString("emxTeamCentral.Common.PageAccessDenied", "emxTeamCentralStringResource", language));
    }
  }

  /**
   * Sets the scheduled completion date of each given connection from its due date offset,
   * counted in days from now in the session's time zone.
   *
   * @param context      the matrix <code>Context</code> object
   * @param application  the <code>ServletContext</code> object
   * @param session      the <code>HttpSession</code> object
   * @param list         the connections, with "id[connection]" and the due date offset attribute
   */
  public static void setDueDatesFromOffset(Context context,
                                           ServletContext application,
                                           HttpSession session,
                                           MapList list)
  {
    String dueDateOffset = Framework.getPropertyValue(session, "attribute_DueDateOffset");
    String selDueDateOffset = "attribute[" + dueDateOffset + "]";
    AttributeList attrList = new AttributeList();
    GregorianCalendar cal = new GregorianCalendar();
    new GregorianCalendar();
    // Due dates are written in the database's input date format.
    SimpleDateFormat formatter = new SimpleDateFormat(eMatrixDateFormat.getInputDateFormat());
    // The session must hold "timeZone" as a numeric string. A missing value makes the Double
    // constructor throw NullPointerException, and a non-numeric one throws NumberFormatException,
    // before any connection is processed.
    double clientTZOffset = new Double((String) session.getAttribute("timeZone"));
    Iterator itr = list.iterator();
    // shift the current time by the client time zone offset in hours
    cal.setTime(new Date(cal.getTime().getTime() + new Double(clientTZOffset * 3.6E06).intValue()));
    while (itr.hasNext())
    {
      // Each connection starts from a fresh copy of the shifted time, so day offsets do not pile
      // up from one connection to the next. An offset of "3" gives three days after the shifted
      // time.
      GregorianCalendar dueCal = (GregorianCalendar) cal.clone();
      Map map = (Map) itr.next();
      String relId = (String) map.get("id[connection]");
      String offset = (String) map.get(selDueDateOffset);
      Relationship relationship = new Relationship(relId);
      // The offset must be an integer string. A missing or non-numeric offset throws outside the
      // try below and stops the remaining connections.
      dueCal.add(GregorianCalendar.DATE, Integer.parseInt(offset));
      String dueDate = formatter.format(dueCal.getTime());
      attrList = new AttributeList();
      attrList.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE), dueDate));
      try
      {
        // Each write runs in a pushed context that popContext then restores. Only failures of the
        // write itself are caught; they are recorded in error.message and the loop moves on.
        ContextUtil.pushContext(context, null, null, null);
        try
        {
          relationship.setAttributes(context, attrList);
        }
        finally
        {
          ContextUtil.popContext(context);
        }
      }
      catch (Exception e)
      {
        session.setAttribute("error.message", e.toString());
      }
    }
  }

  /**
   * Gets the value of a given attribute of a given business object.
   *
   * @param context        the matrix <code>Context</code> object
   * @param session        the <code>HttpSession</code> object
   * @param businessObject the given business object
   * @param attribute      the name of the attribute
   * @return String        the attribute value, or "" if the object is null
   */
  public static String getAttribute(Context context,
                                    HttpSession session,
                                    BusinessObject businessObject,
                                    String attribute)
    throws MatrixException
  {
    if (businessObject == null)
    {
      return "";
    }
    StringList selects = new StringList();
    selects.addElement("attribute[" + attribute + "]");
    BusinessObjectWithSelect bows = null;
    try
    {
      // The select is tried first as is, then again with the object opened and closed around it.
      bows = businessObject.select(context, selects);
    }
    catch (MatrixException e)
    {
      businessObject.open(context);
      bows = businessObject.select(context, selects);
      businessObject.close(context);
    }
    finally
    {
      return bows.getSelectData("attribute[" + attribute + "]");
    }
  }

  /**
   * Returns the translated name of a user type in the request's language.
   *
   * @param request   the <code>HttpServletRequest</code> object
   * @param userType  the user type name
   * @return String   the translated name
   */
  public static String i18NUserType(HttpServletRequest request, String userType)
    throws MatrixException, Exception
  {
    String typeName = "";
    // Spaces are removed before lookup, so "Route Owner" is looked up as "RouteOwner".
    StringTokenizer tokenizer = new StringTokenizer(userType, " ", false);
    while (tokenizer.hasMoreTokens())
    {
      typeName = typeName + tokenizer.nextToken();
    }
    String languageStr = request.getHeader("Accept-Language");
    String i18nType = i18nNow.getTypeI18NString(typeName, languageStr);
    // For a language other than English, an unchanged result means no type translation was found,
    // so the "emxTeamCentral.Common.<name>" resource key is tried instead. The request must carry
    // an Accept-Language header.
    if (!languageStr.startsWith("en") && i18nType.equals(typeName))
    {
      i18nType = i18nNow.getI18nString("emxTeamCentral.Common." + i18nType, "emxTeamCentralStringResource", languageStr);
    }
    return i18nType;
  }
}
