/*
 * Collects the active persons behind a business object's owner and sends them one notification
 * about it. notifyOwners opens the object and then fills a list of person names in one of three
 * ways, testing the isPerson, isRole and isGroup flags in that order. The person way takes the
 * owner plus the co-owners, the role way takes the role holders of the target company, and the
 * group way takes the members of a named group. The list goes to MailUtil.sendNotification with
 * this object's id as the sender id, and the object is closed in a finally block.
 */
package com.calnera.apps.app.core.mail;

import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Group;
import matrix.util.StringList;

/**
 * Inherits openObject, closeObject, getId and STATE_PERSON_ACTIVE from MultipleOwner, and
 * notifyOwners relies on all of them.
 */
public class MultipleOwnerUtil extends MultipleOwner {
	private static final long serialVersionUID = 20090408L;

    private static final String SYMBOLIC_TYPE_PERSON = "type_Person";
    private static final String TYPE_PERSON;
    static {
        // Resolved from the symbolic name once, when the class loads; the person existence search
        // and the company person scan both compare against it.
        TYPE_PERSON = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PERSON);
    }
    
    private static final String SYMBOLIC_TYPE_PRODUCTION_OFFICE = "type_ProductionOffice";
    private static final String TYPE_PRODUCTION_OFFICE; 
    static {
        // Used to tell whether the target company id names a production office, which changes how
        // role holders are found.
        TYPE_PRODUCTION_OFFICE = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_PRODUCTION_OFFICE);
    }
    
    public static final String SYMBOLIC__PERSON_USER_AGENT = "person_UserAgent";
    /**
     * When the owner is this user, the person branch is skipped and the role flag is tested
     * instead; the company person scan also drops it.
     */
    public static final String USER_AGENT = PropertyUtil.getSchemaProperty(SYMBOLIC__PERSON_USER_AGENT);

   
    /**
     * Constructor for MultipleOwnerUtil
     */
    public MultipleOwnerUtil() {
        super();
    }

    /**
     * Constructor for MultipleOwnerUtil
     * 
     * @param busobj
     *      Business object
     * @exception Exception
     *      if the operation fails
     */
    public MultipleOwnerUtil(BusinessObject busobj) throws Exception {
        super(busobj);
    }

    /**
     * Constructor for MultipleOwnerUtil
     * 
     * @param oid
     *      Decorated object id
     * @exception Exception
     *      if the operation fails
     */
    public MultipleOwnerUtil(DecoratedOid oid) throws Exception {
        super(oid);
    }

    /**
     * Constructor for MultipleOwnerUtil
     * 
     * @param busId
     *      Business object id
     * @exception Exception
     *      if the operation fails
     */
    public MultipleOwnerUtil(String busId) throws Exception {
        super(busId);
    }
    
    /**
     * 
     * @param context 
     * @param emailSubject
     * @param fileNames
     * @param filePaths
     * @param isManifestMsg
     * @param urls
     * @param urlNames
     * @param senderCompanyName
     * @param owner
     * @param coOwners
     * @param isPerson
     * @param isRole
     * @param isGroup
     * @param targetCompanyId
     * @throws FrameworkException
     */
    public void notifyOwners(Context context,
            String emailSubject, String[] fileNames, String[] filePaths,
            String isManifestMsg, String[] urls, String[] urlNames,
            String senderCompanyName, String owner, String coOwners,
            String isPerson, String isRole, String isGroup, String targetCompanyId) throws FrameworkException {

        Company targetCompany = null;
        boolean contextPushed = false;
        
        // The value returned by openObject is handed back to closeObject in the finally block, so
        // the object is closed the same way on every exit, including a thrown exception.
        contextPushed = openObject(context);
        try {
            // Holds person names, not object ids. Each branch appends to it, and when no flag
            // parses as true it stays empty but is still passed to sendNotification.
            StringList toIDs = new StringList();
            // Boolean.parseBoolean is true only for "true" in any letter case, so null or "False"
            // selects nothing here.
            if ((Boolean.parseBoolean(isPerson) && !USER_AGENT.equalsIgnoreCase(owner))) {
                Person person = Person.getPerson(context, owner);
                // Only a person whose current state equals STATE_PERSON_ACTIVE becomes a
                // recipient; the same test is applied to co-owners and to role and group members.
                if (STATE_PERSON_ACTIVE.equals(person.getInfo(context, DomainConstants.SELECT_CURRENT))) {
                    toIDs.add(owner);
                }
                if (null != coOwners && !"".equals(coOwners)) {
                    // Co-owners arrive as one string of object ids; an empty or null string skips
                    // this loop entirely.
                    StringList coownerIds = FrameworkUtil.split(coOwners, null);
                    Iterator objItr = coownerIds.iterator();
                    while (objItr.hasNext()) {
                        String coOwnerId = (String) objItr.next();
                        Person samplePerson = new Person(coOwnerId);
                        // Each id is turned into a name because Person.getPerson looks persons up
                        // by name, the same way the owner is looked up.
                        String coOwnerName = samplePerson.getName();
                        Person coOwner = Person.getPerson(context, coOwnerName);
                        if (STATE_PERSON_ACTIVE.equals(coOwner.getInfo(context, DomainConstants.SELECT_CURRENT))) {
                            toIDs.add(coOwnerName);
                        }
                    }
                }
            } else if (Boolean.parseBoolean(isRole)) {
                // In the role branch, targetCompanyId may name a company, a business unit or a
                // production office. Type, name and primary key are read in one call, and the same
                // select list is reused for the subsidiary query below.
                DomainObject obj = new DomainObject(targetCompanyId);
                StringList selectables = new StringList(5);
                selectables.add(DomainConstants.SELECT_TYPE);
                selectables.add(DomainConstants.SELECT_NAME);
                selectables.add(DomainConstants.SELECT_PRIMARY_KEY);
                Map map = obj.getInfo(context, selectables);
                String ownerType = (String)map.get(DomainConstants.SELECT_TYPE);
                String ownerCompanyName = (String)map.get(DomainConstants.SELECT_NAME);
                boolean isProductionOffice = ownerType.equals(TYPE_PRODUCTION_OFFICE) ? true : false;
                String editPersonRelWhereClause = null;
                
                if (ownerType.equals(DomainConstants.TYPE_BUSINESS_UNIT)) {
                    // A business unit is replaced by the company found for its primary key, so the
                    // group name is built from that company's name.
                    ownerCompanyName = Company.getCompanyForKey(context, (String)map.get(DomainConstants.SELECT_PRIMARY_KEY)).getInfo(context, DomainConstants.SELECT_NAME);
                }else if (isProductionOffice) { 
                    // Production office members are filtered from the host company's persons
                    editPersonRelWhereClause = "evaluate[to[" + DomainConstants.RELATIONSHIP_MEMBER + "].from.id == " + targetCompanyId +"]";
                    // From here targetCompanyId holds the host company id, which is used for the
                    // person scan and for assignGroupToPersons. The where-clause built above still
                    // holds the production office id.
                    targetCompanyId = Company.getHostCompany(context);
                    // A null company name skips the group lookup below, so a production office
                    // always takes the company person scan.
                    ownerCompanyName = null;
                }
                String ownerGroupName = "";
                
                boolean ownerGroupExists = false;
                if (ownerCompanyName != null) {
                    ownerGroupName = ownerCompanyName + "_" + owner;
                    // The group name joins the company name, an underscore and the role: company
                    // "North" with role "Buyer" gives "North_Buyer". The group counts as existing
                    // only when the MQL output equals that name exactly.
                    ownerGroupExists = MqlUtil.mqlCommand(context, "list group '$1'", new String[] { ownerGroupName }).equals(ownerGroupName);
                }
                if (ownerGroupExists) {
                    Group companyGroup = new Group(ownerGroupName);
                    companyGroup.open(context);

                    String personName = "";
                    // Each assignment is read as a platform Person when it is one and is otherwise
                    // cast to the application Person class; only its name is used either way.
                    for (Iterator iter = companyGroup.getAssignments(context).iterator(); iter.hasNext();) {
                        Object object = iter.next();
                        if (object instanceof matrix.db.Person) {
                            personName = ((matrix.db.Person)object).getName();
                        } else {
                            personName = ((Person)object).getName();
                        }

                        // The existence search comes first, so Person.getPerson is called only for
                        // names that match a Person business object.
                        if (isPersonExist(context, personName)) {
                            Person person = Person.getPerson(context, personName);
                            if (STATE_PERSON_ACTIVE.equals(person.getInfo(context, DomainConstants.SELECT_CURRENT))) {
                                toIDs.add(personName);
                            }
                        }
                    }
                } else {
                    // This fallback runs when no company-specific role group exists: it scans the
                    // persons of the target company and of its subsidiaries.
                    targetCompany = new Company(targetCompanyId);
                    StringList busSelects = new StringList();
                    busSelects.add(DomainConstants.SELECT_TYPE);
                    busSelects.add(DomainConstants.SELECT_CURRENT);
                    if (isProductionOffice) {
                        // The where-clause text itself is added as a select, so each returned
                        // person map carries the evaluated result under that same key, which is
                        // read back in the filter below.
                        busSelects.add(editPersonRelWhereClause);
                    }

                    // Passes the role name in owner, so only persons holding that role in the
                    // company are returned.
                    MapList personList = targetCompany.getPersons(context, owner, busSelects == null ? null : busSelects);
                    // Include the persons of the company's subsidiaries
                    Map m_map = null;
                    // Appends the persons of each subsidiary using the same selects; a subsidiary
                    // map without an "id" entry is skipped.
                    for (Iterator selIter = targetCompany.getSubsidiaries(context, selectables).iterator(); selIter.hasNext();) {
                        m_map = (Map)selIter.next();
                        String m_objId = (String)m_map.get("id");
                        if (m_objId == null) {
                            continue;
                        }
                        personList.addAll(new Company(m_objId).getPersons(context, owner, busSelects == null ? null : busSelects));
                    }
                    
                    for (Iterator iter = personList.iterator(); iter.hasNext();) {
                        m_map = (Map)iter.next();
                        String personName = (String)m_map.get(DomainConstants.SELECT_NAME);
                        
                        // For a production office, a person whose evaluated member test is not
                        // "true", including a missing value, is dropped. This keeps only
                        // host-company persons that are members of the office.
                        if (isProductionOffice && !Boolean.parseBoolean((String)m_map.get(editPersonRelWhereClause))) {
                            continue;
                        }

                        // A person is kept only if it is not the user agent, has exactly the
                        // Person type and is in the active state.
                        if (!USER_AGENT.equalsIgnoreCase(personName) && TYPE_PERSON.equals((String)m_map.get(DomainConstants.SELECT_TYPE))
                                && STATE_PERSON_ACTIVE.equals((String)m_map.get(DomainConstants.SELECT_CURRENT))) {
                            toIDs.add(personName);
                        }
                    }

                    // After the scan, the collected names are passed with the company id and role
                    // name to ComponentsUtil.assignGroupToPersons.
                    ComponentsUtil.assignGroupToPersons(context, targetCompanyId, owner, toIDs);
                }
            } else if (Boolean.parseBoolean(isGroup) ) {
                // In the group branch, owner is a group name, and each assignment is read as a
                // matrix.db.User to get its name.
                Group sendGroup = new Group(owner);
                sendGroup.open(context);

                for (Iterator iter2 = sendGroup.getAssignments(context).iterator(); iter2.hasNext();) {
                    String personName = ((matrix.db.User)iter2.next()).getName();
                    if (isPersonExist(context, personName)) {
                        Person nPerson = Person.getPerson(context, personName);
                        if (STATE_PERSON_ACTIVE.equals(nPerson.getInfo(context, DomainConstants.SELECT_CURRENT))) {
                            toIDs.add(personName);
                        }
                    }
                }
            }
            StringList fromIds = new StringList(1);
            // The sender id list holds exactly one entry, this object's id.
            fromIds.addElement(this.getId());            
            MailUtil.sendNotification(context, toIDs, null, null, emailSubject, fileNames, filePaths, isManifestMsg, urls, urlNames, fromIds, senderCompanyName);
            
        } catch (Exception e) {
            // Every failure in the lookups or the send, checked or unchecked, comes out as a
            // FrameworkException; the finally block still closes the object first.
            throw new FrameworkException(e);
        }finally{
        	closeObject(context, contextPushed);
        }
    }
        
    /**
     * Searches for Person-type objects with exactly this name and reports true when at least one
     * row comes back.
     */
    private boolean isPersonExist(Context context, String personName) {
        boolean isPersonExist = false;
        FindObject findObject = new FindObject();
        findObject.setType(TYPE_PERSON);
        findObject.setName(personName);

        MapList ml = findObject.getSelectableResults();
        if (ml.size() > 0) {
            isPersonExist = true;
        }
        return isPersonExist;
    }
    
    
}
