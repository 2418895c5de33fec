package com.calnera.apps.common;

import com.calnera.apps.common.util.AttributeUtil;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.OrganizationUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.ExpansionWithSelect;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.db.Role;
import matrix.db.ServerVersion;
import matrix.db.UserItr;
import matrix.db.UserList;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * This JPO class has some methods which helps in managing Company specific data.
 */
public class Company extends Organization
{
    public static final String DEFAULT_REVISION               = "-";
    public static final String SELECT_SUPPLIERS               = "from[" + RELATIONSHIP_SUPPLIER + "].to.id";
    public static final String RELATIONSHIP_CUSTOMER          = PropertyUtil.getSchemaProperty("relationship_Customer");
    public static final String SELECT_IS_SUPPLIER             = "to[" + RELATIONSHIP_SUPPLIER + "]";
    public static final String SELECT_IS_CUSTOMER             = "to[" + RELATIONSHIP_CUSTOMER + "]";
    public static final String SELECT_EMPLOYEE_VAULT          = "from[" + RELATIONSHIP_EMPLOYEE + "].to.vault";
    public static final String SELECT_USED                    = "used";
    private MapList            _budept                        = null;
    public static final String SELECT_RFQ_HOLDER_ID           = "from["
                                                              + RELATIONSHIP_RFQ_HOLDER + "].to.id";
    public static final String SELECT_CURRENCY_CONVERSION_HOLDER_ID = "from["
                                                              + RELATIONSHIP_CURRENCY_CONVERSION_HOLDER + "].to.id";
    public static final String SELECT_ECR_HOLDER_ID           = "from["
                                                              + RELATIONSHIP_ECR_HOLDER + "].to.id";
    public static final String SELECT_PACKAGE_HOLDER_ID       = "from["
                                                              + RELATIONSHIP_PACKAGE_HOLDER + "].to.id";
    public static final String RELATIONSHIP_ORGANIZATION_REGION  = PropertyUtil.getSchemaProperty("relationship_OrganizationRegion");
    public static final String TYPE_REGION                       = PropertyUtil.getSchemaProperty("type_Region");
    /**
     * Simple creator
     */
    public Company()
    {
    }

    /**
     * Create a Company for the given name
     *
     * @param name is String of the Company name value
     * @throws Exception if failed to retrieve the Company object on the
     *         database
     */
    public Company(String name) throws Exception
    {
        super(name);
    }

    public Company(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

    /**
     * Builds a Company around an existing business object.
     */
    Company(BusinessObject boCompany) throws Exception
    {
    		super(boCompany);
    }

    /**
     * @param context
     * @param name effectively is the location (site) name
     * @param description
     * @throws FrameworkException
     */
    public Location addLocation(Context context, String name, String description) throws FrameworkException
    {
        return createLocation(context, name, description);
    }
    
    /**
     * @param context
     * @param name effectively is the location (site) name
     * @param description
     * @throws FrameworkException
     */
    public Location createLocation(Context context,
                                     String name,
                                     String description) throws FrameworkException
    {
        boolean isOpen = openObject(context);
        try
        {
            startTransaction(context, true);
            Location location = new Location();
            location.create(context, name, description, Location.getParentRel(), this);
            commitTransaction(context);
            return(location);
        }
        catch (Exception e)
        {
            abortTransaction(context);
            throw(new FrameworkException(e));
        }
        finally
        {
            closeObject(context, isOpen);
        }
    }

    /**
     * Create a person under this company.
     *
     * @param context the context
     * @param name the name of the new person
     * @param description the description
     * @throws FrameworkException if operation fails
     */
    public Person addPerson(Context context,
                                 String name,
                                 String description
                                 ) throws FrameworkException
    {
        return(createPerson(context, name, description));
    }
    
    /**
     * Create a person under this company.
     *
     * @param context the context
     * @param name the name of the new person
     * @param description the description'
     * @param attributeMap the attributes to set on
     * @throws FrameworkException if operation fails
     */
    public Person createPerson(Context context,
                                    String name,
                                    String description,
                                    Map attributeMap
                                    ) throws FrameworkException
    {
        boolean isOpen = openObject(context);
        try
        {
            startTransaction(context, true);
            Person person = new Person();
            person.create(context,
                          name,
                          description,
                          Person.getParentRel(),
                          attributeMap,
                          this);
            commitTransaction(context);
            return(person);
        }
        catch (Exception e)
        {
            abortTransaction(context);
            throw(new FrameworkException(e));
        }
        finally
        {
            closeObject(context, isOpen);
        }
    }

    /**
     * Create a person under this company.
     *
     * @param context the context
     * @param name the name of the person
     * @param description the description
     * @throws FrameworkException if operation fails
     */
    public Person createPerson(Context context,
                                    String name,
                                    String description
                                   ) throws FrameworkException
    {
        return(createPerson(context, name, description, null));
    }
    
    /**
     * Clear the the object.
     *
     * @throws FrameworkException if operation fails
     */
    public void clear() throws FrameworkException
    {
        super.clear();
        _budept = null;
    }

    /**
     * Check to see if this Company object can be deleted.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param forceDelete apply no logic
     * @param objects a list of all the objects to be deleted. Includes the ones
     *      marked for deletion by this object 
     * @throws FrameworkException if the operation fails
     */
    public void confirmDelete(Context context, boolean forceDelete, BusinessObjectList objects) throws FrameworkException
    {
        // test for locations
        MapList b = getLocations(context, null, null, false);
        if (b.size() > 0 && forceDelete == false)
        {
            String message = ComponentsUtil.i18nStringNow("emxComponents.Company.ContainsLocations",
                                                              context.getSession().getLanguage());
            throw(new FrameworkException(message));
        }

        // test for members
        MapList members = getPersons(context, null, null, false);
        if (members.size() > 0 && forceDelete == false)
        {
            String message = ComponentsUtil.i18nStringNow("emxComponents.Company.ContainsMembers",
                                                              context.getSession().getLanguage());
            throw(new FrameworkException(message));
        }
        
        // test super class
        super.confirmDelete(context, forceDelete, objects);

        // add all the related locations
        if (b.size() > 0)
        {
            Location tmp = new Location();
            for (Iterator i = b.iterator(); i.hasNext();)
            {
                tmp.setId((String)(((Map)i.next()).get(DomainObject.SELECT_ID)));
                tmp.confirmDelete(context, forceDelete, objects);
            }
        }

        // add all the related persons
        if (members.size() > 0)
        {
            Person ptmp = new Person();
            for (Iterator i = members.iterator(); i.hasNext();)
            {
                ptmp.setId((String)(((Map)i.next()).get(DomainObject.SELECT_ID)));
                ptmp.confirmDelete(context, forceDelete, objects);
            }
        }
    }

    /**
     * Creates this Company object with the given arguments.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the new object
     * @param vault the vault for the new object
     * @param policy the policy for the new object
     * @throws Exception if operation fails
     */
    public void create(Context context,
                       String  name,
                       String  vault,
                       String  policy) throws Exception
    {
        create(context, name, vault, policy, false);
    }
    
    /**
     * Creates this Company object with the given arguments.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the new object
     * @param vault the vault for the new object
     * @param policy the policy for the new object
     * @param createGroup indicates if an administration group 
     *                    needs to be created for this compnay object
     * @throws Exception if operation fails
     */
    public void create(Context context,
                       String  name,
                       String  vault,
                       String  policy,
                       boolean createGroup) throws Exception
    {
        createObject(context, TYPE_COMPANY, name, DEFAULT_REVISION, vault, policy);
        /* Create Administration Group Object for this Company */
        if (createGroup && !isGroupExists(context, name))
        {     
            StringBuffer sbCreate = new StringBuffer(128);
            sbCreate.append("add group $1 description $2"); 
            MqlUtil.mqlCommand(context, sbCreate.toString(), true, name, "Administration Group Object for Company : " + name);

            String sGroupProp = "group_" + name;

            StringBuffer sbModProp = new StringBuffer();
            sbModProp.append("add property $1 on program eServiceSchemaVariableMapping.tcl to group $2");   

            ContextUtil.pushContext(context);
            MqlUtil.mqlCommand(context, sbModProp.toString(), sGroupProp, name);
 
            Date today = new Date();
            ServerVersion BO_server = new ServerVersion();
            BO_server.open(context);
            String sBOVersion = BO_server.getVersion(context);
            BO_server.close(context);
  
            sbCreate = new StringBuffer();      
            sbCreate = sbCreate.append("modify group $1 "); 
            sbCreate = sbCreate.append("property \"application\" value \"Framework\" "); 
            sbCreate = sbCreate.append("property \"version\" value $2 ");
            sbCreate = sbCreate.append("property \"installer\" value $3 ");
            sbCreate = sbCreate.append("property \"installed date\" value $4 ");
            sbCreate = sbCreate.append("property \"original name\" value $5");
            MqlUtil.mqlCommand(context, sbCreate.toString(), name, sBOVersion, context.getUser(), today.toString(), name);                
            ContextUtil.popContext(context);   
        }
    }            
    
    /** 
     * Check the group exists with given name
     *
     * @param context  a eMatrix <code>Context</code> object.
     * @return boolean value of true - group exists or false group does not exists
     * @throws Exception if the operation fails
     */
    public boolean isGroupExists(Context context,String name) throws Exception
    {
        StringBuffer sbList = new StringBuffer(64);
        sbList.append("list group $1"); 

        try
        {
            String sResult = MqlUtil.mqlCommand(context, sbList.toString(), true, name);
            if(!sResult.trim().equals(name))
            {
                return false;
            }
            else
            {
                return true;        
            }
        }           
        catch(Exception e)
        { 
             return false;
        }    
    }

    /**
     * Delete the given location
     *
     * @param context the eMatrix <code>Context</code> object
     * @param locationId of the location to be deleted
     * @param forceDelete force the delete
     * @throws FrameworkException if operation fails
     */
    public void deleteLocation(Context context,
                               String locationId,
                               boolean forceDelete) throws FrameworkException
    {
        try
        {
            startTransaction(context, true);
            Location location = new Location(locationId);
            Map parentInfo = location.getParentInfo(context, null);
            if (parentInfo == null)
            {
                String message = ComponentsUtil.i18nStringNow("emxComponents.Company.Location.NoParentInformation",
                                                                  context.getSession().getLanguage());
                throw(new FrameworkException(message));
            }
            if( !getId().equals((String)parentInfo.get(DomainObject.SELECT_ID)) )
            {
                debug("Parent id '" + getId() + "' does not match '" + (String)parentInfo.get(DomainObject.SELECT_ID) + "'");
                String message = null;
                try{
                	message = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf", new String[]{ (String)parentInfo.get(DomainObject.SELECT_TYPE), i18nNow.getAdminI18NString("Type", this.getType(context), context.getLocale().getLanguage())});
                }catch(Exception e)
                {
                	e.printStackTrace();
                }
                throw(new FrameworkException(message));
            }
            location.delete(context, forceDelete);
            commitTransaction(context);
        }
        catch (Exception e)
        {
            abortTransaction(context);
            throw(new FrameworkException(e));
        }
    }

    /**
     * Delete the given person
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personId of the person to be deleted
     * @param forceDelete force the delete
     * @throws FrameworkException if operation fails
     */
    public void deletePerson(Context context,
                             String personId,
                             boolean forceDelete) throws FrameworkException
    {
        try
        {
            startTransaction(context, true);
            Person person = new Person(personId);
            StringList ids = new StringList();
            ids.addElement(DomainObject.SELECT_ID);
            ids.addElement(DomainObject.SELECT_TYPE);
            Map parentInfo = person.getParentInfo(context, ids);
            if (parentInfo == null)
            {
                String message = ComponentsUtil.i18nStringNow("emxComponents.Company.Person.NoParentInformation",  
                                                                  context.getSession().getLanguage());
                throw(new FrameworkException(message));
            }
            if( !getId().equals((String)parentInfo.get(DomainObject.SELECT_ID))) 
            {
            	String[] args = { (String)parentInfo.get(DomainObject.SELECT_TYPE), i18nNow.getAdminI18NString("Type", this.getType(context), context.getLocale().getLanguage()) };
                debug("Parent id '" + getId() + "' does not match '" + (String)parentInfo.get(DomainObject.SELECT_ID) + "'");
                String message = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf", args);
                throw(new FrameworkException(message));
            }
            person.delete(context, forceDelete);
            commitTransaction(context);
        }
        catch (Exception e)
        {
            abortTransaction(context);
            throw(new FrameworkException(e));
        }
    }

    /**
     * return the list of all companies.  Result has been checked for accesss
     *
     * @param context the eMatrix <code>Context</code> object
     * @param where name pattern of the company objects to collect
     * @param select list of additional selectables when examining objects
     * @param WHERE expression to filter the list of objects
     * @throws FrameworkException if operation fails
     * @return MapList result of the find
     */
    public static MapList getCompanies(Context context,
                                      String where,
                                      StringList select,
                                      String WHERE) throws FrameworkException
    {
        if (select == null)
        {
            select = new StringList(2);
        }
        select.addElement(SELECT_ID);
        select.addElement(SELECT_TYPE);
        return(DomainObject.findObjects(context,
                                   DomainObject.TYPE_COMPANY,
                                   where,
                                   "*",
                                   "*",
                                   "*",
                                   WHERE,
                                   true,
                                   select));
    }

    /**
     * get the default company for the vaultname
     *
     * This basically uses the key to look for the company
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vaultname not used
     * @return Company for the vault
     * @throws FrameworkException if operation fails
     */
    public static Company getCompanyForVault(Context context,
                                             String vaultname) throws FrameworkException
    {
        try
        {
            String key = Person.getCompanyKey(context);
            return(getCompanyForKey(context, key));
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }
    
    /**
     * get the company for the given key
     *
     * This uses the passed key to look for the company
     *
     * @param context the eMatrix <code>Context</code> object
     * @param key the key to look for
     * @return Company that contains the key
     * @throws FrameworkException if operation fails
     */
    public static Company getCompanyForKey(Context context,
                                           String key) throws FrameworkException
    {
        try
        {
            if( key==null || key.equals("")){
                key = "''";
            }
            Map companyMap = CacheUtil.getCacheMap(context, "common.Company_keyCompanyMap");
            String companyId = (String)companyMap.get(key);

            if ( companyId == null )
            {
                StringList buSelects = new StringList(1);
                buSelects.addElement(SELECT_ID);
                MapList list = findObjects(context,
                                           TYPE_COMPANY,
                                           "*",
                                           "-",
                                           "*",
                                           "*",
                                           SELECT_PRIMARY_KEY + "==" + key,
                                           false,
                                           buSelects);
                if( list.size() != 1 )
                {
                    throw(new FrameworkException("Incorrect number (" +  list.size() + ") of Company objects with the given Key" + key));
                }
                Map data = (Map)list.get(0);   
                companyId = (String)data.get(SELECT_ID);
                
                companyMap.put(key, companyId);
                CacheUtil.setCacheMap(context, "common.Company_keyCompanyMap", companyMap);
            }
            Company company = new Company(companyId);
            // always open and close object
            company.open(context);
            company.close(context);

            return(company);
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }

    /**
     * get the type of this company relative to the host company
     *
     * @param context the eMatrix <code>Context</code> object
     * @return String type value, or null if the company is neither customer nor supplier of the host
     * @throws FrameworkException if operation fails
     */
    public String getCompanyType(Context context) throws FrameworkException
    {
        String relCustomer  	= "";
        String customCompType 	= null;

        //Types of supported Companies are:
        String host				= "Host";
        String customer			= "Customer";
        String supplier			= "Supplier";
        String customerSupplier	= "CustomerAndSupplier";

        boolean isCustomer = false;
        boolean isSupplier = false;

        try
        {
            // get Id of the Host company
            String hostcompanyId = getHostCompany(context);
            Company hostCompany = new Company(hostcompanyId);

            // check from Host Company whether the given company id is of its customer
            // or supplier

            // Check whether this company is host company itself
            if( hostcompanyId.equals( this.getObjectId() ) )
            {
                return host;
            }
            else
            {
                //Obtain Customer relationship
                relCustomer = PropertyUtil.getSchemaProperty(context, "relationship_Customer");
                //check whether this is a customer of Host
                StringList customerList = hostCompany.getInfoList( context, "from[" + relCustomer + "].to.id" );
                isCustomer = customerList.contains( this.getObjectId() );

                if( isCustomer )
                {
                    customCompType = customer;
                    isCustomer = true;
                }

                //check whether this is a supplier of Host
                StringList supplierList = hostCompany.getInfoList( context, SELECT_SUPPLIERS );
                isSupplier = supplierList.contains( this.getObjectId() );

                if( isSupplier )
                {
                    customCompType = supplier;
                    isSupplier = true;
                }
                //check whether both customer and Supplier are true.
                if( isSupplier && isCustomer )
                {
                    return customerSupplier;
                }

            }

        }
        catch( Exception e )
        {
            throw(new FrameworkException(e));
        }

        return customCompType;
    }


    // checks whether the given person represents the host company
    public static boolean isHostRep(Context context, BusinessObject person) throws FrameworkException
    {
        boolean personIsHostRep = false;
        BusinessObject company = getCompanyForRep(context, person);
        if (company != null)
        {
            boolean openIt = false;
            try
            {
                if (company.isOpen() == false)
                {
                    company.open(context);
                    openIt = true;
                }
                String companyName = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
                if (companyName.equals(company.getName()))
                {
                    personIsHostRep = true;
                }
                if (openIt)
                {
                    company.close(context);
                }
            }
            catch (MatrixException e)
            {
                throw(new FrameworkException(e));
            }
        }
        return(personIsHostRep);
    }

    /**
     * returns the company the person represents
     * or null if not found
     *
     * @param context the eMatrix <code>Context</code> object
     * @param person
     * @return the company business object
     * @throws FrameworkException if operation fails
     */
    public static BusinessObject getCompanyForRep(Context context, BusinessObject person) throws FrameworkException
    {
        BusinessObject company = null;
        try
        {
            ContextUtil.startTransaction(context, false);
            boolean openIt = false;

            if (person.isOpen() == false)
            {
                person.open(context);
                openIt = true;
            }

            SelectList sl = new SelectList();
            sl.addId();

            ExpansionIterator ei = person.getExpansionIterator(context,
                                                               RELATIONSHIP_COMPANY_REPRESENTATIVE,
                                                               "*",
                                                               sl,
                                                               new SelectList(),
                                                               true,
                                                               false,
                                                               (short)1,
                                                               null,
                                                               null,
                                                               (short)1,
                                                               false,
                                                               false,
                                                               (short)10,
                                                               false);
            try
            {
                if (ei.hasNext())
                {
                    RelationshipWithSelect rws = ei.next();
                    String id = rws.getTargetSelectData("id");
                    company = new BusinessObject(id);
                }
            }
            finally
            {
                ei.close();
            }

            ContextUtil.commitTransaction(context);
            if (openIt)
            {
                person.close(context);
            }
        }
        catch (MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw(new FrameworkException(e));
        }
        return(company);
    }

    /**
     * get the object Id of the Host company i.e. the company whose name
     * is specified under var role_CompanyName
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return String type value
     * @throws FrameworkException if operation fails
     */
    public static String getHostCompany(Context context) throws FrameworkException
    {
        String host = null;
        host = CacheUtil.getCacheString(context, "common.Company_companyRepId");

        if( host == null )
        {
            // get the company rep from the matrix schema
            String company_name = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
     
            // commas in the name are matched as wildcards
            String namePattern = company_name.replace(',','?');
            StringList busSelects = new StringList(1);
            busSelects.add(DomainObject.SELECT_ID);
            MapList list = findObjects(context,
               DomainConstants.TYPE_COMPANY,
               namePattern,
               "*",
               "*",
               "*",
               "",
               true,
               busSelects);
            if( list.size() != 1 )
            {
            	try
            	{
                String message = ComponentsUIUtil.getI18NString(context, 
                    "emxComponents.Company.NoHostCompanyObj", new String[]{company_name});
                throw(new FrameworkException(message));
            	}catch(Exception e)
            	{
            		e.printStackTrace();
            		throw(new FrameworkException(e));
            	}
            }

            Map companyMap = (Map)list.get(0);
            host = (String)companyMap.get(DomainObject.SELECT_ID);
            CacheUtil.setCacheObject(context, "common.Company_companyRepId", host);
        }

        return(host);
    }

    /**
     * Get all locations related to this object
     * .
     * @param context the eMatrix <code>Context</code> object
     * @param select list of additional selectables when examining objects
     * @param WHERE expression to filter the list of objects
     * @throws FrameworkException if operation fails
     * @return MapList of attributes
     */
     /* compatibility, switch to new method after usage is updated */
    public MapList getLocations(Context context, StringList select, String WHERE, boolean includeDisconnected) throws FrameworkException
    {
        return getLocations(context, select, WHERE);
    }

    /**
     * Get all the locations for this company
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of additional selectables when examining objects
     * @param WHERE expression to filter the list of objects
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getLocations(Context context, StringList select, String WHERE) throws FrameworkException
    {
        return(getRelatedObjects(context,
                                 Location.getParentRel(),
                                 "*",
                                 select,
                                 null,
                                 false,
                                 true,
                                 (short) 1,
                                 WHERE,
                                 ""));
    }

    
    /**
     * Get a hashmap of person names with the value the person objects that are members of the role
     *
     * @param context the eMatrix <code>Context</code> object
     * @param role of interest
     * @return Hashmap Map of user name (string) to the Person object
     * @throws FrameworkException if operation fails
     */
    protected HashMap getPersons(Context context, String role) throws FrameworkException
    {
        try
        {
            Role r = new Role(role);
            r.open(context);
            UserList users = r.getAssignments(context);
            HashMap personMap = new HashMap(users.size());
            UserItr itr = new UserItr(r.getAssignments(context));
            while(itr.next())
            {
                Object obj = itr.obj();
                if(obj instanceof matrix.db.Person)
                {
                    personMap.put(itr.obj().getName(), itr.obj());
                }
            }
            r.close(context);
            return(personMap);
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }

    /**
     * Get persons related to this company that are in the given role.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param role
     * @param select list of additional selectables when examining objects
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getPersons(Context context, String role, StringList select, boolean includeDisconnected) throws FrameworkException
    {
        return getPersons(context, role, select);
    }
    
    /**
     * Get persons related to this company that are in the given role.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param role
     * @param select list of additional selectables when examining objects
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getPersons(Context context, String role, StringList select) throws FrameworkException
    {
        // get all the persons
        return(getPersons(context, select, null, role));
    }
    
    /**
     * Get persons related to this company that are in the given role with the optional where filter
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param role
     * @param select list of additional selectables when examining objects
     * @param objectWhere expression to filter the list of objects
     * @param relationshipWhere expression to filter the list of relationships
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getPersons(Context context,
                              String role,
                              StringList select,
                              StringList relationshipSelect,
                              String objectWhere,
                              String relationshipWhere,
                              boolean includeDisconnected) throws FrameworkException
    {
        return getPersons(context, role, select, relationshipSelect, objectWhere, relationshipWhere);
    }
    
    /**
     * Get persons related to this company that are in the given role with the optional where filter
     * compatibility, switch to new method after usage is updated 
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param role
     * @param select list of additional selectables when examining objects
     * @param objectWhere expression to filter the list of objects
     * @param relationshipWhere expression to filter the list of relationships
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getPersons(Context context,
                              String role,
                              StringList select,
                              StringList relationshipSelect,
                              String objectWhere,
                              String relationshipWhere) throws FrameworkException
    {
        try
        {
            return(getPersons(context,
                              role,
                              select,
                              relationshipSelect,
                              objectWhere,
                              relationshipWhere,
                              "*",
                              "*",
                              "*"));
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }
    
    /**
     * Get persons related to this company that are in the given role with the optional where filter
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param role
     * @param select list of additional selectables when examining objects
     * @param relationshipSelect list of additional relationship selectables when examining objects
     * @param objectWhere expression to filter the list of objects
     * @param relationshipWhere expression to filter the list of relationships
     * @param firstName optional firstname filter
     * @param lastName optional last name filter
     * @param userName optional username filter
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getPersons(Context context,
                              String role,
                              StringList select,
                              StringList relationshipSelect,
                              String objectWhere,
                              String relationshipWhere,
                              String firstName,
                              String lastName,
                              String userName,
                              boolean includeDisconnected) throws FrameworkException
    {
        return getPersons(context, role, select, relationshipSelect, objectWhere, relationshipWhere, firstName, lastName, userName);
    }
    
    public MapList getPersons(Context context,
                              String role,
                              StringList select,
                              StringList relationshipSelect,
                              String objectWhere,
                              String relationshipWhere,
                              String firstName,
                              String lastName,
                              String userName) throws FrameworkException
    {
        MapList personList = null;
        try
        {
            if (select == null)
            {
                select = new StringList(1);
            }
            select.add(SELECT_NAME);
            if (relationshipSelect == null)
            {
                relationshipSelect = EMPTY_STRINGLIST;
            }

            if (! "*".equals(firstName))
            {
                select.add("attribute[" + ATTRIBUTE_FIRST_NAME + "]");
            }
            if (! "*".equals(lastName))
            {
                select.add("attribute[" + ATTRIBUTE_LAST_NAME + "]");
            }
            if (objectWhere == null)
            {
                objectWhere = "";
            }

            if (relationshipWhere == null)
            {
                relationshipWhere = "";
            }

            ExpansionWithSelect ews = expandSelect(context,
                                                   RELATIONSHIP_EMPLOYEE + "," + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE,
                                                   TYPE_PERSON,
                                                   select,
                                                   relationshipSelect,
                                                   false,
                                                   true,
                                                   (short)1,
                                                   objectWhere,
                                                   relationshipWhere);
						                          
						  
            if (ews.getRelationships().size() > 0)
            {
                // we now have all the persons
                // remove all the ones w/o role

                // get persons w/ role
                HashMap personMap = getPersons(context, role);

                RelationshipWithSelectList rws = new RelationshipWithSelectList(ews.getRelationships().size());
                RelationshipWithSelectItr itr = new RelationshipWithSelectItr(ews.getRelationships());
                while (itr.next())
                {
                    if (personMap.get(itr.obj().getTargetData().get(SELECT_NAME)) != null
                            && matchesNameFilters(itr.obj(), firstName, lastName, userName))
                    {
                        rws.add(itr.obj());
                    }
                }
                personList = FrameworkUtil.toMapList(rws);
            }
            return personList == null ? new MapList() : personList;
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }


    // compatibility, switch to new method after usage is updated
    public MapList getPersons(Context context,
                              StringList select,
                              String objectWhere) throws FrameworkException
    {
        return(getPersons(context, select, objectWhere, null));
    }

    public MapList getPersons(Context context,
                              StringList select,
                              String objectWhere,
                              String role) throws FrameworkException
    {
        if (select == null)
        {
            select = new StringList(1);
        }
        select.add(SELECT_NAME);
        MapList persons = getRelatedObjects(context,
                                            RELATIONSHIP_EMPLOYEE + "," + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE,
                                            "*", // object types
                                            select,
                                            null,
                                            false,
                                            true,
                                            (short) 1, // level
                                            objectWhere,
                                            null); // relationship where

        if (role != null && ! role.equals(""))
        {
            Map users = Person.getPersonsInRole(context, role);
            ListIterator li = persons.listIterator();
            while (li.hasNext())
            {
                Map dataMap = (Map)li.next();
                String name = (String)dataMap.get(SELECT_NAME);
                if (users.containsKey(name) == false)
                {
                    li.remove();
                }
            }
        }
        return(persons);
    }


    /**
     * Get all the suppliers for this Company
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of additional selectables when examining objects
     * @param includeDisconnected not used
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getSuppliers(Context context, StringList select, boolean includeDisconnected) throws FrameworkException
    {
    	return(getSuppliers(context, select, null, null, null));
    }
    
    /**
     * Get all the suppliers for this Company
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of additional selectables when examining objects
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getSuppliers(Context context, StringList select) throws FrameworkException
    {
        return(getSuppliers(context, select, null, null, null));
    }
    
    /**
     * Get all the suppliers for this Company
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of additional selectables when examining objects
     * @param relationshipSelect the relationship attributes of interest
     * @param objectWhere expression to filter the list of objects
     * @param relationshipWhere expression to filter the list of relationships
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getSuppliers(Context context,
                                StringList select,
                                StringList relationshipSelect,
                                String objectWhere,
                                String relationshipWhere,
                                boolean includeDisconnected) throws FrameworkException
    {
        return getSuppliers(context, select, relationshipSelect, objectWhere, relationshipWhere);
    }

    /**
     * Get all the suppliers for this Company
     * compatibility, switch to new method after usage is updated
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of additional selectables when examining objects
     * @param relationshipSelect the relationship attributes of interest
     * @param objectWhere expression to filter the list of objects
     * @param relationshipWhere expression to filter the list of relationships
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public MapList getSuppliers(Context context,
                                StringList select,
                                StringList relationshipSelect,
                                String objectWhere,
                                String relationshipWhere) throws FrameworkException
    {
        return(getRelatedObjects(context,
                                 RELATIONSHIP_SUPPLIER,
                                 DomainObject.TYPE_ORGANIZATION,
                                 select,
                                 relationshipSelect,
                                 false,
                                 true,
                                 (short)1,
                                 objectWhere,
                                 relationshipWhere));
    }

    
    /**
     * return the list of suppliers.  Result has been checked for accesss
     *
     * @param context the eMatrix <code>Context</code> object
     * @param where name pattern of the organization objects to collect
     * @param includeDisconnected not used
     * @param queryMap not used
     * @param select list of additional selectables when examining objects
     * @throws FrameworkException if operation fails
     * @return MapList result of the find
     */
    public static MapList getSuppliers(Context context,
                                       String where,
                                       boolean includeDisconnected,
                                       Map queryMap,
                                       StringList select) throws FrameworkException
    {
        return(DomainObject.findObjects(context,
                                   DomainObject.TYPE_ORGANIZATION,
                                   where,
                                   "*",
                                   "*",
                                   "*",
                                   "",
                                   true,
                                   select));
    }

    /**
     * Get all the possible attributes for this type. 
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException
    {
        return(getTypeAttributes(context, TYPE_COMPANY));
    }

    /**
     * get the Business Units and Departments of the company
     *
     * @param context the eMatrix <code>Context</code> object
     * @param level level of search list
     * @param select list of additional selectables when examining objects
     * @return MapList of expandSelect
     * @throws FrameworkException if operation fails
     */
    public MapList getBusinessUnitsAndDepartments(Context context, int level, StringList select, boolean includeDisconnected) throws FrameworkException
    {
        Pattern rel = new Pattern(RELATIONSHIP_DIVISION);
        rel.addPattern(RELATIONSHIP_COMPANY_DEPARTMENT);
        _budept = expandSelect(context,
                               rel.getPattern(),
                               "*",
                               select,
                               null,
                               false,
                               true,
                               (short)level,
                               "current=='Active'",
                               null,
                               _budept,
                               includeDisconnected);

        return(_budept);
    }

    /**
     * add the Business units to the list
     *
     * @param context the eMatrix <code>Context</code> object
     * @param ids the object ids (either BusinessUnit or Company)
     * @throws FrameworkException if operation fails
     */
    public void addDivisions(Context context, String[] ids) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);

            for (int i=0; i < ids.length; i++)
            {
                addToObjects(context, RELATIONSHIP_DIVISION, DomainObject.newInstance(context, ids[i]));
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
           ContextUtil.abortTransaction(context);
           throw(new FrameworkException(e));
        }
    }

    /**
     * add the Companies to the list of subsidiaries
     *
     * @param context the eMatrix <code>Context</code> object
     * @param ids the object ids (Company)
     * @throws FrameworkException if operation fails
     */
    public void addSubsidiaries(Context context, String[] ids) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);

            for (int i=0; i < ids.length; i++)
            {
                addToObjects(context, RELATIONSHIP_SUBSIDIARY, DomainObject.newInstance(context, ids[i]));
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
           ContextUtil.abortTransaction(context);
           throw(new FrameworkException(e));
        }
    }


    /**
     * Get list of divisions related by the Division relationship.  The only object type is business units.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of attributes to collect for the objects
     * @return MapList of the data as specified by select
     * @throws FrameworkException if operation fails
     */
    public MapList getDivisions(Context context, StringList select) throws FrameworkException
    {
        return(getRelatedObjects(context,
                                 RELATIONSHIP_DIVISION,
                                 TYPE_BUSINESS_UNIT,
                                 select,
                                 null,
                                 false,
                                 true,
                                 (short)1,
                                 null,
                                 null));
    }

    /**
     * Get list of sub companies related by the subsidiaries relationship.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of attributes to collect for the objects
     * @return MapList of the data as specified by select
     * @throws FrameworkException if operation fails
     */
    public MapList getSubsidiaries(Context context, StringList select) throws FrameworkException
    {
        return(getRelatedObjects(context,
                                 RELATIONSHIP_SUBSIDIARY,
                                 TYPE_COMPANY,
                                 select,
                                 null,
                                 false,
                                 true,
                                 (short)1,
                                 null,
                                 null));
    }


    /**
     * remove the Business units from the list
     *
     * @param context the eMatrix <code>Context</code> object
     * @param ids the object ids
     * @throws FrameworkException if operation fails
     */
    public void removeDivisions(Context context, String[] ids) throws FrameworkException
    {
        boolean isOpen = openObject(context);
        try
        {
            ContextUtil.startTransaction(context, true);

            for (int i=0; i < ids.length; i++)
            {
                disconnect(context, new RelationshipType(RELATIONSHIP_DIVISION), true, DomainObject.newInstance(context, ids[i]));
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
           ContextUtil.abortTransaction(context);

           throw(new FrameworkException(e));
        }
        finally
        {
            closeObject(context, isOpen);
        }
    }

    /**
     * remove the sub companies from the list
     *
     * @param context the eMatrix <code>Context</code> object
     * @param ids the object ids
     * @throws FrameworkException if operation fails
     */
    public void removeSubsidiaries(Context context, String[] ids) throws FrameworkException
    {
        boolean isOpen = openObject(context);
        try
        {
            ContextUtil.startTransaction(context, true);

            for (int i=0; i < ids.length; i++)
            {
                disconnect(context, new RelationshipType(RELATIONSHIP_SUBSIDIARY), true, DomainObject.newInstance(context, ids[i]));

            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
           ContextUtil.abortTransaction(context);

           throw(new FrameworkException(e));
        }
        finally
        {
            closeObject(context, isOpen);
        }
    }

    /**
     * get the vaults that are part of this company in a list
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails
     * @return StringList object
     */
    public StringList getExtendedVaults(Context context) throws FrameworkException
    {
        try
        {
            StringList s = new StringList();
            s.addElement(getInfo(context, "vault")); // add its own vault

            // collect the vaults of the suppliers and collaboration partners
            Pattern rel = new Pattern(DomainObject.TYPE_ORGANIZATION);

            // relationships to expand through
            Pattern rels = new Pattern(RELATIONSHIP_SUPPLIER);
            rels.addPattern(RELATIONSHIP_COLLABORATION_PARTNER);
            StringList sl = new StringList();
            sl.addElement(SELECT_VAULT);
            Iterator itr = getRelatedObjects(context,
                                             rels.getPattern(),
                                             rel.getPattern(),
                                             sl,
                                             null,
                                             true,
                                             true, // get from
                                             (short)1,
                                             null,
                                             null).iterator();
            while (itr.hasNext())
            {
                Map c = (Map)itr.next();
                String v = (String)c.get(SELECT_VAULT);
                if (! s.contains(v))
                {
                    s.addElement(v);
                }
            }
            return s;
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }

    /**
     * Add a person as an employee of the company
     *
     * @param context the eMatrix <code>Context</code> object
     * @param id of the person
     * @param representative is true if the person is the company representative
     * @throws FrameworkException if the operation fails
     */
    public void addEmployeePerson(Context context, String id, boolean representative) throws FrameworkException
    {
        try
        {
        	 Person p = (Person) newInstance(context, id);
             Map pInfo = p.getParentInfo(context,null);
             if (pInfo != null)
             {
            	//Already a employee of a company
            	 return;
             }

            /* Do this in the same transaction */
        	 ContextUtil.startTransaction(context, true);
            addToObject(context, new RelationshipType(DomainConstants.RELATIONSHIP_EMPLOYEE), id);
            if (representative)
            {
                addToObject(context, new RelationshipType(DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE), id);
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw(new FrameworkException(e));
        }
    }


    /**
     * Remove person(s) as an employee from this company
     *
     * @param context the eMatrix <code>Context</code> object
     * @param ids the objects
     * @throws FrameworkException if operation fails
     */
    public void removeEmployeePersons(Context context, String[] ids) throws FrameworkException
    {
        try
        {
            startTransaction(context, true);

            StringList sl = getObjectSelectList(1);
            sl.add("id[connection]");
            for (int i=0; i < ids.length; i++)
            {
                Person p = (Person)newInstance(context, ids[i]);
                String fromId = p.getInfo(context, "relationship[" + RELATIONSHIP_EMPLOYEE + "].from.id");

                // Only disconnect employees who are employed to the current context company.
                if(fromId != null && !fromId.equals("") && this.getId(context).equals(fromId))
                {
                    disconnect(context, new RelationshipType(RELATIONSHIP_EMPLOYEE), true, p);
                    
                    // Disconnect the employee's business unit, department and member relationships
              		MapList  relatedOrgList = p.getRelatedObjects(context,
                                                                   RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE+","+
                                                                    RELATIONSHIP_DEPARTMENT_EMPLOYEE+","+
                                                                   RELATIONSHIP_MEMBER,             
                                                                   TYPE_ORGANIZATION,                          
                                                                   EMPTY_STRINGLIST,                            
                                                                   sl,  
                                                                   true,                              
                                                                   false,                           
                                                                   (short)1,                             
                                                                   "",                             
                                                                   "",
                                                                   0);
                   Iterator itrOrgs     = relatedOrgList.iterator();
                   Map mapOrgInfo = null;
                   String strOrganization = null;
                   while(itrOrgs.hasNext())
                   {
                       mapOrgInfo   = (Map) itrOrgs.next();
                       strOrganization = (String) mapOrgInfo.get("id[connection]");
                       DomainRelationship.disconnect(context, strOrganization);
                   }
                } 
            }

            commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw(new FrameworkException(e));
        }
    }

    /**
     * gets the secondary vaults for the company object
     *
     * @param context the eMatrix <code>Context</code> object
     * @return The secondary vaults as a comma-separated list.
     *         Returns null if the company has no secondary vaults
     * @throws FrameworkException if operation fails
     */
    public String getSecondaryVaults(Context context) throws FrameworkException
    {
        try
        {
            boolean isOpen = openObject(context);
            Iterator itr = FrameworkUtil.split(getInfo(context, SELECT_SECONDARY_VAULTS), null).iterator();
            String result = null;
            while (itr.hasNext())
            {
                if (result == null)
                {
                    result = PropertyUtil.getSchemaProperty(context, (String)itr.next());
                }
                else
                {
                    result += "," + PropertyUtil.getSchemaProperty(context, (String)itr.next());
                }
            }
            closeObject(context, isOpen);
            return result;
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }

    /**
     * sets the secondary vaults for the company object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vaults The secondary vaults as a comma-separated list.
     *        Call this method with a null or empty string parameter
     *        to remove all secondary vaults
     * @throws FrameworkException if operation fails
     */
    public void setSecondaryVaults(Context context, String vaults) throws FrameworkException
    {
        try
        {
            boolean isOpen = openObject(context);
            StringList sl = FrameworkUtil.split(vaults, ",");
            StringItr itr = new StringItr(sl);
            StringList aliases = new StringList();
            while (itr.next())
            {
                aliases.add(FrameworkUtil.getAliasForAdmin(context, "vault", itr.obj(), true));
            }
            AttributeUtil.setAttributeList(context, this, ATTRIBUTE_SECONDARY_VAULTS, aliases, true, null);
            closeObject(context, isOpen);
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }

    /**
     * gets the current and all parents and all divisions and sub-companies and suppliers and any manufacturer vaults
     * for this company
     *
     * @param context the eMatrix <code>Context</code> object
     * @return The vaults as a comma-separated list
     * @throws FrameworkException if operation fails
     */
    public String getAllVaults(Context context) throws FrameworkException
    {
        return getAllVaults(context, true);
    }

    /**
     * gets the current and all parents and all divisions and sub-companies and suppliers and any manufacturer vaults
     * for this company
     *
     * @param context the eMatrix <code>Context</code> object
     * @param includeSuppliers include suppliers in the vault list
     * @return The vaults as a comma-separated list
     * @throws FrameworkException if operation fails
     */
    public String getAllVaults(Context context, boolean includeSuppliers) throws FrameworkException
    {
        try
        {
            return OrganizationUtil.getAllVaults(context, getObjectId(), includeSuppliers);
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }
    /**
     * gets the vault of this company and vaults of division companies under this company
     * for this company
     *
     * @param context the eMatrix <code>Context</code> object
     * @return The vaults as a comma-separated list
     * @throws FrameworkException if operation fails
     */
    public String getLocalVaults(Context context) throws FrameworkException
    {
        try
        {
            return OrganizationUtil.getLocalVaults(context, getObjectId());
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }

    /**
     * gets list of structured details of all vaults associated to a company
     * called from Product (and maybe form), therefore all vaults available to the company is the vaults available to be
     * used by products in this company
     * @param context the eMatrix <code>Context</code> object
     * @return MapList of vault details
     *  the returned MapList contains Map elements
     *  Map keys: name, description
     * @throws FrameworkException if operation fails
     */
    public MapList getAllVaultsDetails(Context context) throws FrameworkException
    {
        try
        {
            return getAllVaultsDetails(context, true);
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }

    /**
     * gets list of structured details of all vaults associated to a company
     * called from Product (and maybe form), therefore all vaults available to the company is the vaults available to be
     * used by products in this company
     * @param context the eMatrix <code>Context</code> object
     * @return MapList of vault details
     *  the returned MapList contains Map elements
     *  Map keys: name, description
     * @throws FrameworkException if operation fails
     */
    public MapList getAllVaultsDetails(Context context, boolean includeSuppliers) throws FrameworkException
    {
        MapList result = new MapList();
        try
        {
            Iterator itr = FrameworkUtil.split(getAllVaults(context, includeSuppliers), ",").iterator();
            HashMap map = new HashMap();
            Vault vault = null;
            while (itr.hasNext())
            {
                vault = new Vault((String)itr.next());
                vault.open(context);
                Map start = new HashMap();
                start.put("name", vault.getName());
                start.put("description", vault.getDescription(context));
                vault.close(context);
                result.add(start);
            }
        }
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
        return result;
    }
    
    /**
     * Get all the connected Regions for this company.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param whereClause expression to filter the list of objects.
     * @return MapList of attributes.
     * @throws FrameworkException if operation fails.
     */
    public MapList getRegions(Context context, String whereClause, StringList selectComponents) throws FrameworkException
    {
        String relPattern = null;
        relPattern = Company.RELATIONSHIP_ORGANIZATION_REGION;
        return(getRelatedObjects(context,
                                    relPattern,
                                    Company.TYPE_REGION,
                                    selectComponents,
                                    null,
                                    false,
                                    true,
                                    (short) 1,
                                    whereClause,
                                    null));
    }
           
    /**
     * Get all the connected Regions for this company.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param whereClause expression to filter the list of objects.
     * @param withSubRegions true to include the sub regions as well,
     *         false for only the connected Regions.
     * @return MapList of attributes.
     * @throws FrameworkException if operation fails.
     */
    public MapList getRegions(Context context, String whereClause, StringList selectComponents, boolean withSubRegions) throws FrameworkException
    {
        String relPattern = null;
        relPattern = Company.RELATIONSHIP_ORGANIZATION_REGION;
        if (withSubRegions)
        {
            relPattern += "," + DomainConstants.RELATIONSHIP_SUB_REGION;
        }
        return(getRelatedObjects(context,
                                    relPattern,
                                    Company.TYPE_REGION,
                                    selectComponents,
                                    null,
                                    false,
                                    true,
                                    (short) 0,
                                    whereClause,
                                    null));
    }
    
    /**
     * Get all the Customers for this Company
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of additional selectables when examining objects
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     * 
     **/
        public MapList getCustomers(Context context, StringList select) throws FrameworkException
        {
                return (getCustomers(context, select, null, null, null));
        }  
      /**
     * Get all the customers for this Company
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param select list of additional selectables when examining objects
     * @param relationshipSelect the relationship attributes of interest
     * @param objectWhere expression to filter the list of objects
     * @param relationshipWhere expression to filter the list of relationships
     * @return MapList of attributes
     * @throws FrameworkException if operation fails
     * 
     */
    public MapList getCustomers(Context context,
                                StringList select,
                                StringList relationshipSelect,
                                String objectWhere,
                                String relationshipWhere) throws FrameworkException
    {
        return (getRelatedObjects(context,RELATIONSHIP_SUPPLIER,TYPE_ORGANIZATION,select,relationshipSelect,true,false,(short) 1,objectWhere,relationshipWhere));
   }
    
    /**
	     * Get persons related to this company that are in the given role with the optional where filter
	     *
	     * @param context the eMatrix <code>Context</code> object.
	     * @param role
	     * @param select list of additional selectables when examining objects
	     * @param relationshipSelect list of additional relationship selectables when examining objects
	     * @param objectWhere expression to filter the list of objects
	     * @param relationshipWhere expression to filter the list of relationships
	     * @param objectLimit need to be used to find the objects
	     * @return MapList of attributes
	     * @throws FrameworkException if operation fails
	     * 
	     */
    public MapList getPersons(Context context,
            String role,
            StringList select,
            StringList relationshipSelect,
            String objectWhere,
            String relationshipWhere,
            String firstName,
            String lastName,
            String userName,
            String objectLimit) throws FrameworkException
    {
    	MapList personList = null;
    	MQLCommand mqlCmd = new MQLCommand();
    	try
    	{
    		if (select == null)
    		{
    			select = new StringList(1);
    		}
    		select.add(SELECT_NAME);
    		if (relationshipSelect == null)
    		{
    			relationshipSelect = EMPTY_STRINGLIST;
    		}

    		if (! "*".equals(firstName))
    		{
    			select.add("attribute[" + ATTRIBUTE_FIRST_NAME + "]");
    		}
    		if (! "*".equals(lastName))
    		{
    			select.add("attribute[" + ATTRIBUTE_LAST_NAME + "]");
    		}
    		if (objectWhere == null)
    		{
    			objectWhere = "";
    		}

    		if (relationshipWhere == null)
    		{
    			relationshipWhere = "";
    		}

    		ExpansionWithSelect ews = expandSelect(context,
    				RELATIONSHIP_EMPLOYEE + "," + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE,
    				TYPE_PERSON,
    				select,
    				relationshipSelect,
    				false,
    				true,
    				(short)1,
    				objectWhere,
    				relationshipWhere);

    		if (ews.getRelationships().size() > 0)
    		{
    			// we now have all the persons
    			// remove all the ones w/o role
    			// get persons w/ role
    			HashMap personMap = getPersons(context, role);

    			RelationshipWithSelectList rws = new RelationshipWithSelectList(ews.getRelationships().size());
    			RelationshipWithSelectItr itr = new RelationshipWithSelectItr(ews.getRelationships());
    			int intCount = 0;
    			while (itr.next())
    			{
    				if (personMap.get(itr.obj().getTargetData().get(SELECT_NAME)) != null
    						&& matchesNameFilters(itr.obj(), firstName, lastName, userName))
    				{
    					rws.add(itr.obj());
    					intCount = intCount + 1;
    					if (Integer.parseInt(objectLimit) == intCount)
    					{
    						mqlCmd.executeCommand(context,"warning 'Object Find Limit ("+objectLimit+") Reached'");
    						break;
    					}
    				}
    			}
    			personList = FrameworkUtil.toMapList(rws);
    		}
    		return personList == null ? new MapList() : personList;
    	}
        catch (Exception e)
        {
            throw(new FrameworkException(e));
        }
    }
    
    private boolean matchesNameFilters(RelationshipWithSelect rel, String firstName, String lastName, String userName) throws Exception
    {
        return matchesName(rel.getTargetData().get("attribute[" + ATTRIBUTE_FIRST_NAME + "]"), firstName)
            && matchesName(rel.getTargetData().get("attribute[" + ATTRIBUTE_LAST_NAME + "]"), lastName)
            && matchesName(rel.getTargetData().get(SELECT_NAME), userName);
    }

    private boolean matchesName(Object value, String filter)
    {
        if ("*".equals(filter))
        {
            return true;
        }
        String text = (value == null ? "" : value.toString());
        if (filter.indexOf("*") == -1)
        {
            return filter.equals(text);
        }
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < filter.length(); i++)
        {
            char c = filter.charAt(i);
            if (c == '*')
            {
                regex.append(".*");
            }
            else if (c == '?')
            {
                regex.append('.');
            }
            else
            {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return java.util.regex.Pattern.compile(regex.toString(),
                java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(text).matches();
    }

    /**
     * This method is use to check that this Company is supplier or customer company.
     *
     * @param context the ematrix context object
     * @return boolean.
     * @throws FrameworkException if the operation fails.
     */

    public boolean isSupplierOrCustomerCompany(Context context) throws FrameworkException
    {
    	boolean isSupplierOrCustomer = false;
		try
        {
			String strIsSupplier = null;
			String strIsCustomer = null;
        	StringList objectList = new StringList(2) ;
            objectList.add(SELECT_IS_CUSTOMER);
            objectList.add(SELECT_IS_SUPPLIER);
			Map organizationMap = getInfo(context, objectList);
            strIsCustomer = (String)organizationMap.get(SELECT_IS_CUSTOMER);
            strIsSupplier = (String)organizationMap.get(SELECT_IS_SUPPLIER);
            isSupplierOrCustomer = "true".equalsIgnoreCase(strIsCustomer);
			if (!isSupplierOrCustomer)
			{
				isSupplierOrCustomer = "true".equalsIgnoreCase(strIsSupplier);
			}
        }
        catch(Exception e)
        {
            throw new FrameworkException(e.toString());
        }
		return isSupplierOrCustomer;
    }
    
    /**
     * This method returns parent company id for given object
     * @param context
     * @param objectId
     * @return the company id, or null if none is found
     */
    
    public static String getCompanyIdForChildObjects(Context context, String objectId)
    {
	String companyId = null;
	MapList mapListTemp = null;
        StringList slSelect = new StringList();
        slSelect.add(SELECT_ID);
        slSelect.add(SELECT_TYPE);
	
	try
	{
	    DomainObject localObj = DomainObject.newInstance(context);
            localObj.setId(objectId);
	    mapListTemp = localObj.getRelatedObjects(context,
                            				    //pattern to match relationships
                            				    RELATIONSHIP_DIVISION+","+RELATIONSHIP_COMPANY_DEPARTMENT+","+RELATIONSHIP_ORGANIZATION_PLANT,
                            				    //pattern to match the objects
                            				    TYPE_ORGANIZATION,
                            				    //object selects
                            				    slSelect,
                            				    //relationship selects
                            				    null,
                            				    //get TO relationship
                            				    true,
                            				    //get FROM relationship
                            				    false,
                            				    //the number of levels to expand
                                                    (short) 0,
                            				    //object where clause
                            				    null,
                            				    //relationship where clause
                                                    null,
                                                    0);
	    if(mapListTemp != null && mapListTemp.size() > 0 )
	    {
		for(int i=0;i<mapListTemp.size();i++)
		{
		    Map tempMapObj = (Map)mapListTemp.get(i);
		    String typeVal = (String)tempMapObj.get(SELECT_TYPE);
		    if(TYPE_COMPANY.equals(typeVal))
		    {
			companyId = (String)tempMapObj.get(SELECT_ID);
			break;
		    } 
		}
	    }
	}catch(Exception e)
	{
	    //do nothing 	
	}

	 return companyId;
    }
}
