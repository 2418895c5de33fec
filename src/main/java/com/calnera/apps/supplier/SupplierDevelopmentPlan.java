package com.calnera.apps.supplier;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Notes - What development plan refers to OR expects from any prospective
 * source in this case.
 */

public class SupplierDevelopmentPlan extends Plan
{


    public SupplierDevelopmentPlan() {}
    public SupplierDevelopmentPlan(String id) throws Exception {super(id);}
    public SupplierDevelopmentPlan(BusinessObject obj) throws Exception {super(obj);}
    public SupplierDevelopmentPlan(DecoratedOid oid) throws Exception {
                                        super(oid.getOID());
                                  }

   /**
    * Creates a new Source plan object.
    *
    * @param context     The <code>Context</code> object.
    * @param planId	 A planId is either a source plan or a template plan
    */
    public void create(Context context, String name, String planId
        , String partId, String orgnId, String locationId)
            throws FrameworkException
    {

        try {

            // The license check runs first; a failure is rethrown as FrameworkException before any
            // object is created.
            ComponentsUtil.checkLicenseReserved(context, "ENO_SUP_TP");

            ContextUtil.startTransaction(context, true);

            // Get all the deliverables in the containing and iterate through
            // them and clone and connect them
            DomainObject plan = newInstance(context, planId);

            // Get all the plan deliverables
            String filterDescDev1 = PropertyUtil.getSchemaProperty(context,
                                        "type_Deliverable1" );
            // The three deliverable types are joined into one comma-separated type pattern for the
            // query below.
            String filterDescDev2 = PropertyUtil.getSchemaProperty(context,
                                        "type_Deliverable2" );
            String filterDescDev3 = PropertyUtil.getSchemaProperty(context,
                                        "type_Deliverable3" );

            StringList objectSelects = new StringList();
            objectSelects.addElement(SELECT_ID);
            // The source deliverables are read before cloning, one level from the plan, so the
            // list holds only the template's own deliverables.
            MapList relBOList = plan.getRelatedObjects(context,
                RELATIONSHIP_PLAN_DELIVERABLE,
                filterDescDev1 + "," + filterDescDev2 + "," + filterDescDev3,
                objectSelects, null, false, true, (short)1, null, null);

            //Cloning and creating a new plan
            String cloneId = plan.cloneObject(context, name).getObjectId();

            DomainObject clonedPlan = newInstance(context, cloneId);

             // Clone and connect all the deliverables
            BusinessObject bo = null;
            Deliverable dev = null;
            if(relBOList != null)
            {
                Hashtable map = null;
                for (int i = 0; i < relBOList.size(); i++) {
                    // Get the business object id
                    map = (Hashtable)relBOList.get(i);
                    bo = new BusinessObject((String)map.get(SELECT_ID));

                    // get the name
                    bo.open(context);
                    // The source name is needed to build each clone's name.
                    String devName = bo.getName();
                    bo.close(context);

                    // clone the deliverable and connect
                    dev = new Deliverable(bo.clone(context,
                        name+devName, REVISION_DELIVERABLE,
                        getDefaultVault(context, bo)));
                    // Each clone is named plan name plus source name, for example "P1" and "D1"
                    // give "P1D1". It has revision "-". A null plan name is not replaced in this
                    // variant, and Java concatenation then gives "nullD1".
                    clonedPlan.addToObject(context,
                        new RelationshipType(RELATIONSHIP_PLAN_DELIVERABLE),
                            dev.getId());
                }
            }

            // connect the part
            clonedPlan.addToObject(context,
                new RelationshipType(RELATIONSHIP_QUALITY_PLAN_PART), partId);

            // connect the organization
            clonedPlan.addToObject(context,
                new RelationshipType(RELATIONSHIP_PLAN_FOCUS), orgnId);

            // connect the location
            clonedPlan.addToObject(context,
                new RelationshipType(RELATIONSHIP_PLAN_LOCATION), locationId);

            // Whether this holds depends on the class newInstance returns for the cloned type;
            // only then is the current person made plan manager.
            if(clonedPlan instanceof PartQualityPlan) {
                clonedPlan.addFromObject(context, new RelationshipType(
                 RELATIONSHIP_PLAN_MANAGER)
                , ((DomainObject)Person.getPerson(context)).getId());
            }

            // This instance takes the clone's id, so later calls act on the new plan, not the
            // template.
            setId(clonedPlan.getObjectId(context));
            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


   /**
    * Gets the list of SourcePlans that are available in the database which
    * can be used as templates for plans
    *
    * @param context The context object of the user.
    * @param vaultId The vault pattern to search in.
    * @throws	FrameworkException If there is a problem in obtaining the plans.
    */

    @Override
    public MapList getPlanTemplates(Context context, String vaultId
                , StringList objSelects)
                    throws FrameworkException
    {

        // Every Supplier Development Plan in the vault pattern qualifies as a template; name,
        // revision and owner are wildcards.
        return findObjects(context, TYPE_SUPPLIER_DEVELOPMENT_PLAN
            , vaultId, "*", "*", "*", null, false, objSelects);
    }

   /**
    * Creates a new plan object.
    *
    * @param context     The <code>Context</code> object.
    * @param planId	A planId is either a source plan or a template plan
    */
    public void create(Context context, String name, String planId
                            , String orgnId)
                            throws FrameworkException
    {

        try {

            ComponentsUtil.checkLicenseReserved(context, "ENO_SUP_TP");

            ContextUtil.startTransaction(context, true);

            // Unlike the six-argument create, a null name is replaced here before it prefixes the
            // deliverable clone names.
            if(name == null)
            {
                name = super.getUniqueName();
            }
            // Get all the deliverables in the containing and iterate through
            // them and clone and connect them
            DomainObject plan = newInstance(context, planId);

            // Get all the plan deliverables
            String filterDescDev1 = PropertyUtil.getSchemaProperty(context,
                                        "type_Deliverable1" );
            String filterDescDev2 = PropertyUtil.getSchemaProperty(context,
                                        "type_Deliverable2" );
            String filterDescDev3 = PropertyUtil.getSchemaProperty(context,
                                        "type_Deliverable3" );

            StringList objectSelects = new StringList();
            objectSelects.addElement(SELECT_ID);

            StringList relSelects = new StringList();
            // The sequence order lives on the relationship, so it must be selected as a
            // relationship select in order to carry it over.
            relSelects.addElement(SEQUENCE_ORDER);

            MapList relBOList = plan.getRelatedObjects(context,
                RELATIONSHIP_PLAN_DELIVERABLE,
                filterDescDev1 + "," + filterDescDev2
                + "," + filterDescDev3,
                objectSelects, relSelects,
                false, true, (short)1, null, null);

            //Cloning and creating a new plan
            String cloneId = plan.cloneObject(context, name).getObjectId();

            DomainObject clonedPlan = newInstance(context, cloneId);

             // Clone and connect all the deliverables
            BusinessObject bo = null;
            DomainRelationship domRel = null;
            Deliverable dev = null;
            if(relBOList != null)
            {
                Hashtable map = null;
                for (int i = 0; i < relBOList.size(); i++) {
                    // Get the business object id
                    map = (Hashtable)relBOList.get(i);
                    bo = new BusinessObject((String)map.get(SELECT_ID));

                    // get the name
                    bo.open(context);
                    String devName = bo.getName();
                    bo.close(context);

                    // clone the deliverable and connect
                    dev = new Deliverable(bo.clone(context,
                        name+devName, REVISION_DELIVERABLE,
                        getDefaultVault(context, bo)));
                    domRel = clonedPlan.addToObject(context,
                        new RelationshipType(RELATIONSHIP_PLAN_DELIVERABLE),
                            dev.getId());

                    // The template's order is copied to the new connection; order 3 on the
                    // template gives order 3 on the clone.
                    domRel.setAttributeValue(context, ATTRIBUTE_SEQUENCE_ORDER
                            , (String)map.get(SEQUENCE_ORDER));
                }
            }

            // This variant connects only the organization, with no part or location. The plan
            // manager is set unconditionally.
            clonedPlan.addToObject(context,
                new RelationshipType(RELATIONSHIP_PLAN_FOCUS), orgnId);

            // Set the owner
            clonedPlan.addFromObject(context, new RelationshipType(
                RELATIONSHIP_PLAN_MANAGER)
                , ((DomainObject)Person.getPerson(context)).getId());

            // set the object id of the cloned object for future use
            setId(clonedPlan.getObjectId(context));
            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


}
