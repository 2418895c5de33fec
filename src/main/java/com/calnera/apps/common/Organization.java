/*
 * Models an organization business object on top of DomainObject. Schema names are resolved once
 * into constants, and select expressions are built from them when the class loads. Instance
 * methods read and change the organization's links to business units, departments, members,
 * employees, development managers and suppliers. Each multi-step write opens a transaction,
 * commits it, and on any exception aborts it and rethrows the cause wrapped in a
 * FrameworkException. Lead-role and resource-manager work is packed into argument maps and handed
 * to the emxOrganization program, and static helpers convert between an organization's name and
 * its title attribute.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.AttributeUtil;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * A single instance can be pointed at different objects; clear resets both the inherited state and
 * the cached business-unit list held in _bu.
 */
public class Organization extends DomainObject implements PurchaseClassHolder, CertificationHolder, FileFormatHolder
{
  /**
   * Holds the list from the most recent getBusinessUnits call. Each call overwrites it, and clear
   * sets it back to null.
   */
  private MapList _bu = null;
  
  /**
   * Each constant is resolved from a symbolic schema key into the real admin name once, at class
   * load, so later schema property changes are not seen until the class reloads.
   */
  public static final String ROLE_ORGANIZATION_MANAGER    = PropertyUtil.getSchemaProperty("role_OrganizationManager");
  public static final String ROLE_COMPANY_REPRESENTATIVE  = PropertyUtil.getSchemaProperty("role_CompanyRepresentative");

  public static final String ATTRIBUTE_ADDRESS = PropertyUtil.getSchemaProperty("attribute_Address");
  public static final String ATTRIBUTE_CAGE_CODE = PropertyUtil.getSchemaProperty("attribute_CageCode");
  public static final String ATTRIBUTE_CITY = PropertyUtil.getSchemaProperty("attribute_City");
  public static final String ATTRIBUTE_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");
  public static final String ATTRIBUTE_DIVISION = PropertyUtil.getSchemaProperty("attribute_Division");
  public static final String ATTRIBUTE_DUNS_NUMBER = PropertyUtil.getSchemaProperty("attribute_DUNSNumber");
  public static final String ATTRIBUTE_FTP_DIRECTORY = PropertyUtil.getSchemaProperty("attribute_FTPDirectory");
  public static final String ATTRIBUTE_FTP_HOST = PropertyUtil.getSchemaProperty("attribute_FTPHost");
  public static final String ATTRIBUTE_ORGANIZATION_FAX_NUMBER = PropertyUtil.getSchemaProperty("attribute_OrganizationFaxNumber");

  public static final String ATTRIBUTE_ORGANIZATION_ID;
  public static final String ATTRIBUTE_ORGANIZATION_NAME;
  public static final String ATTRIBUTE_ORGANIZATION_PHONE_NUMBER;
  public static final String ATTRIBUTE_POSTAL_CODE;
  public static final String ATTRIBUTE_STATE_REGION;
  public static final String ATTRIBUTE_WEB_SITE;
  public static final String ATTRIBUTE_LOGIN_TYPE;
  public static final String POLICY_ORGANIZATION  = PropertyUtil.getSchemaProperty("policy_Organization");
  public static final String RELATIONSHIP_COLLABORATION_PARTNER   = PropertyUtil.getSchemaProperty("relationship_CollaborationPartner");
  public static final String RELATIONSHIP_COLLABORATION_REQUEST   = PropertyUtil.getSchemaProperty("relationship_CollaborationRequest");
  public static final String RELATIONSHIP_COMPANY_DEPARTMENT = PropertyUtil.getSchemaProperty("relationship_CompanyDepartment");
  public static final String RELATIONSHIP_DIVISION = PropertyUtil.getSchemaProperty("relationship_Division");
  public static final String RELATIONSHIP_DEPARTMENT_EMPLOYEE = PropertyUtil.getSchemaProperty("relationship_DepartmentEmployee");
  public static final String RELATIONSHIP_COMPANY_REPRESENTATIVE = PropertyUtil.getSchemaProperty("relationship_CompanyRepresentative");
  public static final String TYPE_DEPARTMENT = PropertyUtil.getSchemaProperty("type_Department");

  /**
   * Each SELECT_ constant is the select expression for the attribute named just above it, ready to
   * pass in object select lists.
   */
  public static final String SELECT_ADDRESS = getAttributeSelect(ATTRIBUTE_ADDRESS);
  public static final String SELECT_CAGE_CODE = getAttributeSelect(ATTRIBUTE_CAGE_CODE);
  public static final String SELECT_CITY = getAttributeSelect(ATTRIBUTE_CITY);
  public static final String SELECT_COUNTRY = getAttributeSelect(ATTRIBUTE_COUNTRY);
  public static final String SELECT_DIVISION = getAttributeSelect(ATTRIBUTE_DIVISION);
  public static final String SELECT_DUNS_NUMBER = getAttributeSelect(ATTRIBUTE_DUNS_NUMBER);
  public static final String SELECT_FTP_DIRECTORY = getAttributeSelect(ATTRIBUTE_FTP_DIRECTORY);
  public static final String SELECT_FTP_HOST = getAttributeSelect(ATTRIBUTE_FTP_HOST);
  public static final String SELECT_MEETING_SITE_ID = null;
  public static final String SELECT_MEETING_SITE_NAME = null;

  public static final String SELECT_ORGANIZATION_FAX_NUMBER = getAttributeSelect(ATTRIBUTE_ORGANIZATION_FAX_NUMBER);

  public static final String SELECT_ORGANIZATION_ID;
  public static final String SELECT_ORGANIZATION_NAME;
  public static final String SELECT_ORGANIZATION_PHONE_NUMBER;
  public static final String SELECT_POSTAL_CODE;
  public static final String SELECT_STATE_REGION;
  public static final String SELECT_WEB_SITE;
  /**
   * Builds a navigation select that reads the id of the object on the from side of the named
   * relationship pointing at this object. For example, SELECT_DEPARTMENT_ID becomes to[ + the
   * Department Employee name + ].from.id.
   */
  public static final String SELECT_BUSINESS_UNIT_ID              = (new StringBuilder()).append("to[").append(RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE).append("].from.id").toString();
  public static final String SELECT_RTSTEMPLATE_ORGANIZATION_ID   = (new StringBuilder()).append("to[").append(RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE).append("].from.id").toString();
  public static final String SELECT_RTSTEMPLATE_ORGANIZATION_NAME = (new StringBuilder()).append("to[").append(RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE).append("].from.name").toString();
  public static final String SELECT_ATTRIBUTE_GROUP_SUPPLIER_ID   = (new StringBuilder()).append("to[").append(RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER).append("].from.id").toString();
  public static final String SELECT_DEPARTMENT_ID                 = (new StringBuilder()).append("to[").append(RELATIONSHIP_DEPARTMENT_EMPLOYEE).append("].from.id").toString();

  /**
   * Static initializers run in text order, so these blank finals are set before any select built
   * from them. SELECT_LOGIN_TYPE below the block depends on this; moved above it, it would not
   * compile.
   */
  static 
  {
   ATTRIBUTE_ORGANIZATION_ID = PropertyUtil.getSchemaProperty("attribute_OrganizationID");
   ATTRIBUTE_ORGANIZATION_NAME = PropertyUtil.getSchemaProperty("attribute_OrganizationName");
   ATTRIBUTE_ORGANIZATION_PHONE_NUMBER = PropertyUtil.getSchemaProperty("attribute_OrganizationPhoneNumber");
   ATTRIBUTE_POSTAL_CODE = PropertyUtil.getSchemaProperty("attribute_PostalCode");
   ATTRIBUTE_STATE_REGION = PropertyUtil.getSchemaProperty("attribute_StateRegion");
   ATTRIBUTE_WEB_SITE = PropertyUtil.getSchemaProperty("attribute_WebSite");
   ATTRIBUTE_LOGIN_TYPE = PropertyUtil.getSchemaProperty("attribute_LoginType");

   SELECT_ORGANIZATION_ID = getAttributeSelect(ATTRIBUTE_ORGANIZATION_ID);
   SELECT_ORGANIZATION_NAME = getAttributeSelect(ATTRIBUTE_ORGANIZATION_NAME);
   SELECT_ORGANIZATION_PHONE_NUMBER = getAttributeSelect(ATTRIBUTE_ORGANIZATION_PHONE_NUMBER);
   SELECT_POSTAL_CODE = getAttributeSelect(ATTRIBUTE_POSTAL_CODE);
   SELECT_STATE_REGION = getAttributeSelect(ATTRIBUTE_STATE_REGION);
   SELECT_WEB_SITE = getAttributeSelect(ATTRIBUTE_WEB_SITE);
  }
  public static final String SELECT_LOGIN_TYPE = getAttributeSelect(ATTRIBUTE_LOGIN_TYPE);
  public Organization()
  {
  }

  public Organization(String id) throws Exception
  {
    super(id);
  }

  public Organization(DecoratedOid oid) throws Exception
  {
    super(oid.getOID());
  }

  public Organization(BusinessObject object) throws Exception
  {
    super(object);
  }

  /**
   * Creates a business unit in this organization's vault and links it with the relationship from
   * BusinessUnit.getChildRel, using this object as the parent. The flag from openObject goes back
   * to closeObject in finally, so the open state is restored on success and on failure.
   */
  public BusinessUnit addBusinessUnit(Context context, String name, String description)
    throws FrameworkException
  {
    boolean needsClose = openObject(context);
    try
    {
      ContextUtil.startTransaction(context, true);
      BusinessUnit businessUnit = new BusinessUnit();
      businessUnit.create(context, name, description, getVault(), BusinessUnit.getChildRel(), this);
      ContextUtil.commitTransaction(context);
      return businessUnit;
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);
      // The original exception becomes the cause, so callers only ever see FrameworkException from
      // this method.
      throw new FrameworkException(e);
    }
    finally
    {
      closeObject(context, needsClose);
    }
  }

  /**
   * Drops the cached business units together with the inherited state, so a reused instance does
   * not report units of the object it held before.
   */
  public void clear()
    throws FrameworkException
  {
    super.clear();
    _bu = null;
  }

  /**
   * Refuses deletion when active first-level business units exist and deletionModel is false,
   * throwing the localized message instead. Otherwise it runs the inherited check and then repeats
   * the check on each child unit.
   */
  public void confirmDelete(Context context, boolean deletionModel, BusinessObjectList deletedObjects)
    throws FrameworkException
  {
    MapList bus = getBusinessUnits(context, 1, null, false);
    // With deletionModel true, child units do not block deletion; they are each confirmed in turn
    // below.
    if ((bus.size() > 0) && (!(deletionModel)))
    {
      String language = context.getSession().getLanguage();
      String exMsg = "emxComponents.Organisation.Request.BusinessUnitContainsBusinessUnits";
      String i18nExMsg = EnoviaResourceBundle.getProperty(context, "emxPersonOrgModelStringResource", new Locale(language), exMsg);
      throw new FrameworkException(i18nExMsg);
    }

    super.confirmDelete(context, deletionModel, deletedObjects);
    if (bus.size() > 0)
    {
      // One BusinessUnit instance is reused, and only its id is changed per row, so each child's
      // own confirmDelete sees its own object.
      BusinessUnit bu = new BusinessUnit();
      Iterator itr = bus.iterator();
      while (itr.hasNext())
      {
        Map data = (Map)itr.next();
        bu.setId((String)data.get("id"));
        bu.confirmDelete(context, deletionModel, deletedObjects);
      }
    }
  }

  /**
   * Deletes a business unit only if this organization is its first recorded parent. A unit with no
   * parent info, or whose first parent id differs from getId, causes an exception and an aborted
   * transaction, and nothing is deleted.
   */
  public void deleteBusinessUnit(Context context, String buId, boolean deletionModel)
    throws FrameworkException
  {
    try
    {
      ContextUtil.startTransaction(context, true);
      BusinessUnit bu = new BusinessUnit(buId);
      ArrayList parentInfo = bu.getParentInfo(context, 1, null);
      if (parentInfo.size() == 0)
      {
        String language = context.getSession().getLanguage();
        String exMsg = "emxComponents.Organisation.Request.BusinessUnit.NoParentInfo";
        String i18nExMsg = EnoviaResourceBundle.getProperty(context, "emxPersonOrgModelStringResource", new Locale(language), exMsg);
        throw new FrameworkException(i18nExMsg);
      }

      // Only the first parent entry is compared. For example, if parentInfo holds ids B then A and
      // this id is A, the check fails.
      Map data = (Map)parentInfo.get(0);
      if (!(getId(context).equals((String)data.get("id"))))
      {
        DebugUtil.debug("Parent id '" + getId(context), new StringBuilder().append("' does not match '").append((String)data.get("id")).toString(), "'");
        String exMsg = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf", new String[] { (String)data.get("type"), i18nNow.getAdminI18NString("Type", getInfo(context, "type"), context.getLocale().getLanguage()) });

        throw new FrameworkException(exMsg);
      }

      bu.deleteObject(context, deletionModel);
      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Walks the Division relationship to the given depth, keeps objects of any type whose current
   * state is Active, and caches the result in _bu. For example, level 1 returns only direct child
   * units.
   */
  public MapList getBusinessUnits(Context context, int level, StringList objectSelects, boolean objectwhere)
    throws FrameworkException
  {
    _bu = getRelatedObjects(context, RELATIONSHIP_DIVISION, "*", objectSelects, null, false, true, (short)level, "current=='Active'", null, 0);

    return _bu;
  }

  public MapList getCollaborationPartners(Context context, StringList objectSelects, StringList relationshipSelects, String objectWhere, String relationshipWhere)
    throws FrameworkException
  {
    // Reads one level of collaboration partners, applying the caller's object and relationship
    // where clauses.
    return getRelatedObjects(context, RELATIONSHIP_COLLABORATION_PARTNER, "*", objectSelects, relationshipSelects, false, true, (short)1, objectWhere, relationshipWhere, 0);
  }

  public static String getDefaultPolicy(Context context)
  {
    return POLICY_ORGANIZATION;
  }

  public MapList getDepartments(Context context, int level, StringList objectSelects)
    throws FrameworkException
  {
    // Same walk as getBusinessUnits but over Company Department links, again keeping only Active
    // objects.
    return getRelatedObjects(context, new Pattern(RELATIONSHIP_COMPANY_DEPARTMENT).getPattern(), "*", objectSelects, null, false, true, (short)level, "current=='Active'", null, 0);
  }

  /**
   * Searches every organization-type object owned by ownerPattern. id and type are appended to the
   * caller's select list, which is changed in place, and a new list is created when null is
   * passed.
   */
  public static MapList getOrganizations(Context context, String ownerPattern, StringList objectSelects, String where)
    throws FrameworkException
  {
    if (objectSelects == null)
    {
      objectSelects = new StringList(2);
    }
    objectSelects.addElement("id");
    objectSelects.addElement("type");

    return findObjects(context, TYPE_ORGANIZATION, ownerPattern, "*", "*", "*", where, true, objectSelects);
  }

  public static MapList getCompanies(Context context, String ownerPattern, StringList objectSelects, String where)
    throws FrameworkException
  {
    if (objectSelects == null)
    {
      objectSelects = new StringList(2);
    }
    objectSelects.addElement("id");
    objectSelects.addElement("type");

    // The type pattern is a comma-joined pair, so companies and business units come back in one
    // search.
    return findObjects(context, (new StringBuilder()).append(TYPE_COMPANY).append(",").append(TYPE_BUSINESS_UNIT).toString(), ownerPattern, "*", "*", "*", where, true, objectSelects);
  }

  /**
   * Connects every given person id with the Development Manager relationship inside one
   * transaction. If any connection fails, the whole batch is rolled back.
   */
  public void addDevelopmentManagers(Context context, String[] developmentManagers)
    throws FrameworkException
  {
    try
    {
      ContextUtil.startTransaction(context, true);
      for (int i = 0; i < developmentManagers.length; ++i)
      {
        addFromObject(context, new RelationshipType(RELATIONSHIP_DEVELOPMENT_MANAGER), developmentManagers[i]);
      }

      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Connects one company id with the Supplier relationship, outside any explicit transaction.
   */
  public void addSupplier(Context context, String companyId) throws FrameworkException
  {
    addFromObject(context, new RelationshipType(RELATIONSHIP_SUPPLIER), companyId);
  }

  public MapList getDevelopmentManagers(Context context, StringList objectSelects)
    throws FrameworkException
  {
    return getRelatedObjects(context, RELATIONSHIP_DEVELOPMENT_MANAGER, TYPE_PERSON, objectSelects, null, false, true, (short)1, null, null, 0);
  }

  /**
   * Disconnects each listed manager inside one transaction, with the object opened and closed
   * around the loop as in addBusinessUnit.
   */
  public void removeDevelopmentManagers(Context context, String[] developmentManagers)
    throws FrameworkException
  {
    boolean needsClose = openObject(context);
    try
    {
      ContextUtil.startTransaction(context, true);
      for (int i = 0; i < developmentManagers.length; ++i)
      {
        disconnect(context, new RelationshipType(RELATIONSHIP_DEVELOPMENT_MANAGER), false, newInstance(context, developmentManagers[i]));
      }

      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);

      throw new FrameworkException(e); } finally {
      closeObject(context, needsClose);
    }
  }

  /**
   * Finds an existing Member connection between the person and this organization by filtering the
   * person's related objects to this id. That connection is reused if found; otherwise a new
   * Member link is created. The roles are then written into the Project Role attribute of that
   * connection, joined with the tilde delimiter.
   */
  public void addMemberPerson(Context context, String personId, StringList roles) throws FrameworkException
  {
    try
    {
      DomainRelationship relId = null;
      Person person = (Person)newInstance(context, personId);

      StringList relSelectables = new StringList(1);
      relSelectables.add("id[connection]");
      String busWhere = (new StringBuilder()).append("id == ").append(getId(context)).toString();

      String memberRel = PropertyUtil.getSchemaProperty(context, "relationship_Member");
      // The lookup runs before the transaction starts; only the connect and attribute write fall
      // inside it.
      MapList resultList = person.getRelatedObjects(context, memberRel, "*", null, relSelectables, true, false, (short)1, busWhere, null, 0, null, null, null);

      ContextUtil.startTransaction(context, true);

      if ((resultList != null) && (resultList.size() > 0))
      {
        // If several Member connections match, only the first is updated.
        Map m = (Map)resultList.get(0);
        String relValue = (String)m.get("id[connection]");
        relId = new DomainRelationship(relValue);
      }
      else
      {
        relId = addToObject(context, new RelationshipType(memberRel), personId);
      }
      // A null role list leaves any roles already on the connection untouched.
      if (roles != null)
      {
        AttributeUtil.setAttributeList(context, relId, PropertyUtil.getSchemaProperty(context, "attribute_ProjectRole"), roles, false, "~");
      }
      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Same flow as the StringList overload, but the relationship and attribute names come from the
   * preloaded constants rather than being resolved through the context at call time.
   */
  public void addMemberPerson(Context context, String personId, String[] roles) throws FrameworkException
  {
    try
    {
      DomainRelationship relId = null;

      Person person = (Person)newInstance(context, personId);

      StringList relSelectables = new StringList(1);
      relSelectables.add("id[connection]");
      String busWhere = (new StringBuilder()).append("id == ").append(getId(context)).toString();

      MapList resultList = person.getRelatedObjects(context, RELATIONSHIP_MEMBER, "*", null, relSelectables, true, false, (short)1, busWhere, null, 0, null, null, null);

      ContextUtil.startTransaction(context, true);

      if ((resultList != null) && (resultList.size() > 0))
      {
        Map m = (Map)resultList.get(0);
        String relValue = (String)m.get("id[connection]");
        relId = new DomainRelationship(relValue);
      }
      else
      {
        relId = addToObject(context, new RelationshipType(RELATIONSHIP_MEMBER), personId);
      }
      if (roles != null)
      {
        AttributeUtil.setAttributeList(context, relId, ATTRIBUTE_PROJECT_ROLE, roles, false, "~");
      }
      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Removes the Member link to each listed person in one transaction; a failure on any id rolls
   * back all of them.
   */
  public void removeMemberPersons(Context context, String[] personIds)
    throws FrameworkException
  {
    try
    {
      ContextUtil.startTransaction(context, true);
      for (int i = 0; i < personIds.length; ++i)
      {
        disconnect(context, new RelationshipType(RELATIONSHIP_MEMBER), true, newInstance(context, personIds[i]));
      }

      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);

      throw new FrameworkException(e);
    }
  }

  /**
   * Returns members reached over relPattern, each row carrying its name and the connection id.
   * When role is non-empty, rows whose name is not a key of Person.getPersonsInRole are removed in
   * place. For example, members A, B, C with only B in the role yield just B. The caller's select
   * list gains name as a side effect.
   */
  public MapList getMemberPersons(Context context, StringList objectSelects, String objectWhere, String relPattern, String role)
    throws FrameworkException
  {
    if (objectSelects == null)
    {
      objectSelects = new StringList(1);
    }

    objectSelects.add("name");
    StringList relSelects = new StringList(1);
    relSelects.add("id[connection]");
    MapList list = getRelatedObjects(context, relPattern, "*", objectSelects, relSelects, false, true, (short)1, objectWhere, null, 0);

    // Null and empty string both mean no role filter.
    if ((role != null) && (!(role.equals(""))))
    {
      Map persons = Person.getPersonsInRole(context, role);
      ListIterator itr = list.listIterator();
      while (itr.hasNext())
      {
        Map data = (Map)itr.next();
        if (persons.containsKey((String)data.get("name")))
          continue;
        itr.remove();
      }
    }

    return list;
  }

  public MapList getMemberPersons(Context context, StringList objectSelects, String objectWhere, String role)
    throws FrameworkException
  {
    return getMemberPersons(context, objectSelects, objectWhere, RELATIONSHIP_MEMBER, role);
  }

  /**
   * id is a relationship id. A null array is turned into one empty string, so the Project Role
   * attribute is overwritten with an empty list rather than left alone.
   */
  public static void setMemberRoles(Context context, String id, String[] roles)
    throws FrameworkException
  {
    try
    {
      if (roles == null)
      {
        roles = new String[1];
        roles[0] = "";
      }
      ContextUtil.startTransaction(context, true);
      DomainRelationship relId = DomainRelationship.newInstance(context, id);
      AttributeUtil.setAttributeList(context, relId, ATTRIBUTE_PROJECT_ROLE, roles, false, "~");
      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);

      throw new FrameworkException(e);
    }
  }

  /**
   * Splits the Project Role attribute of the given connection on tilde into a list.
   */
  public static StringList getMemberRoles(Context context, String id) throws FrameworkException
  {
    DomainRelationship relId = null;
    try
    {
      relId = DomainRelationship.newInstance(context, id);
      return AttributeUtil.getAttributeListValueList(context, relId, ATTRIBUTE_PROJECT_ROLE, "~");
    }
    catch (Exception e)
    {
      throw new FrameworkException(e);
    }
  }

  /**
   * Resolves each stored role key to its admin name, then looks up its translation for the session
   * language, falling back to the admin name when the translation is null or empty. Entries are
   * joined with a comma and a space; for example, two roles give Role1, Role2. An empty or null
   * attribute list returns an empty string.
   */
  public static String getMemberRolesAsString(Context context, String id)
    throws FrameworkException
  {
    StringBuilder sb = new StringBuilder();
    DomainRelationship relId = null;
    String projectRole = null;
    String i18nRole = null;
    try
    {
      relId = DomainRelationship.newInstance(context, id);
      StringList roles = AttributeUtil.getAttributeListValueList(context, relId, ATTRIBUTE_PROJECT_ROLE, "~");
      if (roles != null)
      {
        ListIterator itr = roles.listIterator();
        while (itr.hasNext())
        {
          projectRole = PropertyUtil.getSchemaProperty(context, (String)itr.next());
          // The separator is added only once the buffer holds text, so there is no leading comma.
          if (sb.toString().length() > 0)
          {
            sb.append(", ");
          }
          i18nRole = i18nNow.getRoleI18NString(projectRole, context.getSession().getLanguage());

          if ((i18nRole != null) && (i18nRole.length() > 0))
          {
            sb.append(i18nRole);
          }
          else
          {
            sb.append(projectRole);
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new FrameworkException(e);
    }
    return sb.toString();
  }

  /**
   * The person id travels under the key objectId and the second id under relId, and the map is
   * packed as the argument array for the program method of the same name.
   */
  public static int checkOrganizationRole(Context context, String strPersonId, String objecId, String[] strLeadRole)
    throws Exception
  {
    HashMap programMap = new HashMap();
    programMap.put("leadRoles", strLeadRole);
    programMap.put("objectId", strPersonId);
    programMap.put("relId", objecId);

    return JPO.invoke(context, "emxOrganization", null, "checkOrganizationRole", JPO.packArgs(programMap));
  }

  /**
   * Uses the session language of the context for the localized result.
   */
  public static String checkLeadRoleAssign(Context context, String strPersonId, String objecId, String[] strLeadRole)
    throws Exception
  {
    return checkLeadRoleAssign(context, strPersonId, objecId, context.getSession().getLanguage(), strLeadRole);
  }

  public static int setLeadRoles(Context context, String objectId, String relId, String[] strLeadRole)
    throws Exception
  {
    HashMap programMap = new HashMap();
    programMap.put("leadRoles", strLeadRole);
    programMap.put("objectId", objectId);
    programMap.put("relId", relId);
    return JPO.invoke(context, "emxOrganization", null, "setLeadRoles", JPO.packArgs(programMap));
  }

  /**
   * The company id is passed under relId. The program's return is cast to String and returned as
   * is.
   */
  public static String getPersonLeadRoles(Context context, String strPersonId, String strCompanyId)
    throws Exception
  {
    HashMap programMap = new HashMap();
    programMap.put("objectId", strPersonId);
    programMap.put("relId", strCompanyId);
    String[] args = JPO.packArgs(programMap);
    String roleString = "";
    roleString = (String)JPO.invoke(context, "emxOrganization", null, "getPersonLeadRoles", args, String.class);
    return roleString;
  }

  //	===============================================================
  //  Description: Gets the roles with which a person is associated with a company
  //  Parameters: context - matrix context object
  //              strPersonId - person id for whom roles are to be obtained
  //              strCompanyId -  Company id for which roles are to be obtained.
  //  Returns: Roles with which a person is associated with a company
  //  Throws: Exception
  //	===============================================================
  public static String getAssignedLeadRoles(Context context, String strPersonId, String strCompanyId)
    throws Exception
  {
    String roleString = "";
    roleString = Organization.getPersonLeadRoles(context, strPersonId, strCompanyId);
    return roleString;
  }

  /**
   * Passes this object's id as the program's constructor argument and the selects as method
   * arguments; a null select list is sent as an empty array.
   */
  public void assignResourceManagers(Context context, StringList selects)
    throws MatrixException
  {
    if (context == null) {
      throw new MatrixException("Null context");
    }
    if (selects == null)
      selects = new StringList();
    JPO.invoke(context, "emxOrganization", new String[] { getId(context) }, "assignResourceManagers", (String[])selects.toArray(new String[selects.size()]));
  }

  /**
   * Rejects a null context and a null or empty select list before calling the program, so it never
   * issues an empty query.
   */
  public MapList getResourceManagers(Context context, StringList selects)
    throws MatrixException
  {
    if (context == null) {
      throw new MatrixException("Null context");
    }
    if ((selects == null) || (selects.size() == 0)) {
      throw new MatrixException("empty selectables");
    }

    return (MapList)JPO.invoke(context, "emxOrganization", new String[] { getId(context) }, "getResourceManagers", (String[])selects.toArray(new String[selects.size()]), MapList.class);
  }

  public static Map getCurrencyRangeForStandardCost(Context context)
    throws Exception
  {
    return (HashMap)JPO.invoke(context, "emxOrganization", null, "getCurrencyRangeForStandardCost", null, Map.class);
  }

  /**
   * The MQL list command returns the role name only when that role matches the isanorg clause. The
   * result is true only when the output equals the given name exactly.
   */
  public static boolean hasAdminUserRole(Context context, String role) throws Exception
  {
    return role.equals(MqlUtil.mqlCommand(context, "list role $1 where $2", true, new String[] { role, "isanorg" }));
  }

  /**
   * Like the overload above, but the caller chooses the language, which is passed under
   * languageStr.
   */
  public static String checkLeadRoleAssign(Context context, String strPersonId, String objecId, String languageStr, String[] strLeadRole)
    throws Exception
  {
    HashMap programMap = new HashMap();
    programMap.put("leadRoles", strLeadRole);
    programMap.put("objectId", strPersonId);
    programMap.put("relId", objecId);
    programMap.put("languageStr", languageStr);
    return ((String)JPO.invoke(context, "emxOrganization", null, "checkLeadRoleAssign", JPO.packArgs(programMap), String.class));
  }

  /**
   * Reads the ids of persons linked to this organization by Employee and disconnects only the
   * requested ids found in that list; any other id is skipped without error. Everything runs in
   * one transaction.
   */
  public void removeEmployeePersons(Context context, String[] employeePersonIds)
    throws FrameworkException
  {
    try
    {
      ContextUtil.startTransaction(context, true);
      StringList employeeList = getInfoList(context, (new StringBuilder()).append("from[").append(RELATIONSHIP_EMPLOYEE).append("].to.id").toString());

      for (int i = 0; i < employeePersonIds.length; ++i)
      {
        if (!(employeeList.contains(employeePersonIds[i])))
          continue;
        disconnect(context, new RelationshipType(RELATIONSHIP_EMPLOYEE), true, newInstance(context, employeePersonIds[i]));
      }

      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);

      throw new FrameworkException(e);
    }
  }

  /**
   * Reads the company's name, type and revision, then scans the person's old context assignments.
   * For each one tied to this organization, it creates or obtains the matching security context
   * for the new company. It connects the person to that context and assigns the ctx:: role only
   * when these are not already present.
   */
  public void createAndAssignSecurityContextToPerson(Context context, String objId, String companyId, String newPersonId, StringList oldAssignmentsList, Map personDetailsMap) throws Exception {
    DomainObject companyObj = DomainObject.newInstance(context, companyId);

    StringList objSelects = new StringList(2);
    objSelects.addElement("name");
    objSelects.addElement("type");
    objSelects.addElement("revision");
    Map companyMap = companyObj.getInfo(context, objSelects);

    String companyName = (String)companyMap.get("name");
    String companyType = (String)companyMap.get("type");
    String companyRev = (String)companyMap.get("revision");
    String assignedSecurityContext = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");

    // The connected security-context ids come from the caller's map, so personDetailsMap must hold
    // this from[...].to.id key as a StringList.
    StringList secConObjectIdList = (StringList)personDetailsMap.get((new StringBuilder()).append("from[").append(assignedSecurityContext).append("].to.id").toString());
    String personName = (String)personDetailsMap.get("name");

    Iterator it = oldAssignmentsList.iterator();
    StringList tmpAssignments = null;
    String role = null;
    String company = null;
    String ctx = null;
    String secCtxName = null;
    String secContextId = null;
    while (it.hasNext()) {
      String tempAssign = (String)it.next();

      // Each assignment is split on dots into role, company and context. For example,
      // ctx::Lead.OrgA.Common gives role Lead, company OrgA and context Common once the ctx::
      // prefix is stripped. A string with no dot is skipped.
      tmpAssignments = FrameworkUtil.split(tempAssign, ".");
      if (tmpAssignments.size() == 1)
      {
        continue;
      }

      ctx = (String)tmpAssignments.get(2);
      company = (String)tmpAssignments.get(1);
      role = (String)tmpAssignments.get(0);
      role = role.replace("ctx::", "");

      if ("Grant".equals(role)) {
        continue;
      }

      // objId is matched against the company part, so it must be an organization name;
      // changePersonsOrg passes this object's name.
      if (!(objId.equals(company)))
        continue;
      secContextId = DomainAccess.createSecurityContext(context, ctx, FrameworkUtil.getAliasForAdmin(context, "role", role, true), companyName, companyType, companyRev);

      secCtxName = DomainObject.newInstance(context, secContextId).getInfo(context, "name");

      // When the person's map has no security-context list, or the list already holds the new id,
      // the assignment is skipped entirely.
      if ((secConObjectIdList == null) || (secConObjectIdList.contains(secContextId)))
        continue;
      DomainRelationship.connect(context, newPersonId, assignedSecurityContext, secContextId, true);
      // The role is assigned only when the person's assignment dump does not yet mention the new
      // context name, which avoids a duplicate assignment.
      String assignmentDump = MqlUtil.mqlCommand(context, "print person $1 select assignment dump", true, new String[] { personName });
      if (assignmentDump.indexOf(secCtxName) >= 0)
        continue;
      MqlUtil.mqlCommand(context, "mod person $1 assign role $2", true, new String[] { personName, (new StringBuilder()).append("ctx::").append(secCtxName).toString() });
    }
  }

  /**
   * Moves each person only when their employer id is non-empty, equals oldCompanyId, and
   * oldCompanyId is also among their Member parents. The Employee link removed is the one from
   * this object, after which the person becomes an employee of the new company and their security
   * contexts are recreated for it. No transaction is opened here, so steps already done for
   * earlier persons stay in place if a later one throws.
   */
  public void changePersonsOrg(Context context, String[] newEmployeePersonIds, String oldCompanyId, String newCompanyId)
    throws FrameworkException
  {
    try
    {
      Company comp = new Company(newCompanyId);
      String objId = getInfo(context, "name");
      for (int i = 0; i < newEmployeePersonIds.length; ++i)
      {
        DomainObject personObj = DomainObject.newInstance(context, newEmployeePersonIds[i]);

        String assignedSecurityContext = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
        StringList selectables = new StringList();
        selectables.add("name");
        selectables.add((new StringBuilder()).append("from[").append(assignedSecurityContext).append("].to.id").toString());
        selectables.add((new StringBuilder()).append("to[").append(RELATIONSHIP_MEMBER).append("].from.id").toString());
        selectables.add((new StringBuilder()).append("to[").append(RELATIONSHIP_EMPLOYEE).append("].from.id").toString());

        StringList rels = new StringList();
        rels.add((new StringBuilder()).append("from[").append(assignedSecurityContext).append("].to.id").toString());
        rels.add((new StringBuilder()).append("to[").append(RELATIONSHIP_MEMBER).append("].from.id").toString());
        // The second list marks the selects expected to come back as multiple values, which is why
        // those two entries are cast to StringList below.
        Map personDetailsMap = personObj.getInfo(context, selectables, rels);

        String personName = (String)personDetailsMap.get("name");
        StringList memberOrganizationIds = (StringList)personDetailsMap.get((new StringBuilder()).append("from[").append(assignedSecurityContext).append("].to.id").toString());
        StringList memberOfcompanyIdList = (StringList)personDetailsMap.get((new StringBuilder()).append("to[").append(RELATIONSHIP_MEMBER).append("].from.id").toString());
        String employeeCompanyId = (String)personDetailsMap.get((new StringBuilder()).append("to[").append(RELATIONSHIP_EMPLOYEE).append("].from.id").toString());

        // The assignment dump is requested with a pipe separator and then split on it, giving one
        // entry per assignment.
        StringList personContextAssignments = StringUtil.split(MqlUtil.mqlCommand(context, "print person $1 select assignment dump $2", new String[] { personName, "|" }), "|");

        if ((UIUtil.isNotNullAndNotEmpty(employeeCompanyId)) && (memberOfcompanyIdList != null) && (memberOfcompanyIdList.contains(oldCompanyId)) && (oldCompanyId.equals(employeeCompanyId)))
        {
          disconnect(context, new RelationshipType(RELATIONSHIP_EMPLOYEE), true, newInstance(context, newEmployeePersonIds[i]));
          comp.addEmployeePerson(context, newEmployeePersonIds[i], false);
          createAndAssignSecurityContextToPerson(context, objId, newCompanyId, newEmployeePersonIds[i], personContextAssignments, personDetailsMap);
        }
      }
    }
    catch (Exception e)
    {
      throw new FrameworkException(e);
    }
  }

  /**
   * Returns null when every person either has no employer or works for orgId. Otherwise it returns
   * a localized alert naming the others and this organization. For example, if person A works for
   * orgId and B for another company, only B's full name is listed.
   */
  public String isPersonEmployee(Context context, String[] personIds, String orgId) throws Exception
{
    String objId = getInfo(context, "name");
    boolean isPersonEmp = true;
    StringList personsNotEmp = new StringList();
    StringList objSelects = new StringList();
    objSelects.add("name");
    objSelects.add((new StringBuilder()).append("to[").append(RELATIONSHIP_EMPLOYEE).append("].from.id").toString());
    MapList personMapList = DomainObject.getInfo(context, personIds, objSelects);
    System.out.println((new StringBuilder()).append("personMaps : ").append(personMapList).toString());
    Iterator itr = personMapList.iterator();
    String personName = null;
    String employeeCompId = null;
    Map personObj = null;
    while (itr.hasNext())
    {
      personObj = (Map)itr.next();
      personName = (String)personObj.get("name");
      employeeCompId = (String)personObj.get((new StringBuilder()).append("to[").append(RELATIONSHIP_EMPLOYEE).append("].from.id").toString());
      System.out.println((new StringBuilder()).append("personName : ").append(personName).append(" employeeOrgId : ").append(employeeCompId).toString());
      if ((UIUtil.isNotNullAndNotEmpty(employeeCompId)) && (!(orgId.equals(employeeCompId))))
      {
        personsNotEmp.add(PersonUtil.getFullName(context, personName));
        isPersonEmp = false;
      }
    }
    // Full names are joined with commas and no spaces, in the order the persons were read.
    String returnPersonsNotInEmpList = "";
    itr = personsNotEmp.iterator();
    while (itr.hasNext())
    {
      String persons = (String)itr.next();
      if (UIUtil.isNullOrEmpty(returnPersonsNotInEmpList))
        returnPersonsNotInEmpList = persons;
      else
        returnPersonsNotInEmpList = (new StringBuilder()).append(returnPersonsNotInEmpList).append(",").append(persons).toString();
    }
    String message = null;
    if (!(isPersonEmp))
    {
      message = MessageUtil.getMessage(context, null, "emxComponents.MovePerson.Alert.NotEmployee", new String[] { returnPersonsNotInEmpList, objId }, null, context.getLocale(), "emxPersonOrgModelStringResource");
    }
    return message;
  }
  
  /**
   * Searches organizations whose name matches companyName as a name pattern and returns the title
   * of the first match. It falls back to companyName when nothing matches or the title is empty.
   */
  public static String getCompanyTitleFromName(Context context, String companyName)
	throws Exception {
	String tempAttr="";
	String ORG_TYPE = PropertyUtil.getSchemaProperty(context, "type_Organization");
	StringList slOrgSelects = new StringList();
	slOrgSelects.add(SELECT_ATTRIBUTE_TITLE);
	MapList mlOrg = DomainObject.findObjects(context, ORG_TYPE, companyName, "*", "*","*",null, null,true, slOrgSelects, (short) 0);
	if (mlOrg != null && mlOrg.size() > 0 ){
		tempAttr = (String)((Map)mlOrg.get(0)).get(SELECT_ATTRIBUTE_TITLE);
		if(UIUtil.isNullOrEmpty(tempAttr)){
			tempAttr = companyName;
		}
	}
	if(UIUtil.isNullOrEmpty(tempAttr)){
		tempAttr = companyName; 
	}
	return tempAttr;
  }
  
  /**
   * Loads every organization with its name and title and returns the name of the first one whose
   * title equals companyTitle exactly. It returns an empty string when there is no match. A null
   * title is turned into the text null by String.valueOf before comparing.
   */
  public static String getCompanyNameFromTitle(Context context, String companyTitle)
	throws Exception {
	String companyName="";
	String ORG_TYPE = PropertyUtil.getSchemaProperty(context, "type_Organization");
	StringList slOrgSelects = new StringList();
	slOrgSelects.add("name");
	slOrgSelects.add(SELECT_ATTRIBUTE_TITLE);
	MapList mlOrg = DomainObject.findObjects(context, ORG_TYPE, "*","*","*","*", null, null,true, slOrgSelects, (short) 0);
	if (mlOrg != null && mlOrg.size() > 0 ){
		String title = String.valueOf(companyTitle);
		Iterator itr = mlOrg.iterator();
		while (itr.hasNext()) {
			Map orgMap = (Map)itr.next();
			if (title.equals(orgMap.get(SELECT_ATTRIBUTE_TITLE))) {
				companyName = (String)orgMap.get("name");
				if(UIUtil.isNullOrEmpty(companyName)){
					companyName = "";
				}
				break;
			}
		}
	}
	return companyName;
  }
}
