/*
 * Finds companies linked to a supplier as subsidiaries or subcontractors that can serve as
 * finished-goods factories for an assortment order. Callers set the order id and the supplier id
 * before calling execute. execute checks both ids, then asks the supplier object for related
 * companies, using the where clause that buildCondition builds from the order's data. It then
 * passes the rows to CurrentAssortmentOrder, which filters them by factory product type.
 * buildCondition reads the objectId field directly, so it relies on execute having checked that
 * the id is present.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.supplier.SupplierExtConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to retrieve Factory List
 */
public class RetrieveFactoryListForAOOverview extends RetrieveQuery
{
   /**
    * Id of the assortment order, read by both buildCondition and execute; execute returns null
    * while it is null or empty.
    */
   private String               objectId           = null;

   /**
    * Id of the supplier whose related companies are searched; execute returns null while it is
    * null or empty.
    */
   private String                opSupplierId;

   public String getSupplierId()
   {
      return opSupplierId;
   }

   public void setSupplierId(String supplierId)
   {
      this.opSupplierId = supplierId;
   }

   /**
    * Constructor
    */
   public RetrieveFactoryListForAOOverview()
   {

   }

   /**
    * Gets the id of the order object.
    * 
    * @return a String containing the id of the order object.
    */
   public String getObjectId()
   {
      return objectId;
   }

   /**
    * Sets the id of the order object.
    * 
    * @param objectId
    *            a String containing the id of the order object.
    */

   public void setObjectId(String objectId)
   {
      this.objectId = objectId;
   }

   /**
    * Gets the type of the landed unit cost.
    * 
    * @return a String containing the type of the landed unit cost.
    */
   public String getType()
   {
      return AAConstants.TYPE_LANDED_UNIT_COST;
   }

   /**
    * Builds the where condition for this query
    * 
    * @return where condition as String
    * 
    * @see com.calnera.apps.app.core.data.RetrieveQuery#buildCondition()
    */

   protected String buildCondition()
   {
      // building the filter condition
      FilterCondition filterCondition = new FilterCondition();

      SurrogateObject aoObj = new SurrogateObject(objectId);

      // Select path from the order to its assortment allocation and on to the id of the connected
      // company product. The same string is the select and the key used to read the value back
      // from the result map.
      String companyProduct = new ExpressionBuilder().from(
        AOConsts.REL_ASSORTMENT_ORDER).to().from(
        AAConsts.REL_ASSORTMENT_ALLOCATION).to().to(
        ApparelSourcingDomainConstants.REL_COMPANY_PRODUCT).from().id()
        .toString();


      ExpressionBuilder stateExpr = new ExpressionBuilder();
      stateExpr.current();

      // The where clause is the AND of four parts: state Active, a capability named FG Factory, an
      // active relationship status on either link, and a brand-facility id equal to the order's
      // company product id.
      FilterCondition stateCond = new FilterCondition(stateExpr.toString(),
        ConditionOperator.EQUAL, "Active");
      filterCondition.addCondition(LogicalOperator.NONE, stateCond);

      ExpressionBuilder capExpr = new ExpressionBuilder();
      capExpr.from(AOConstants.REL_CAPABILITY).to().name();

      FilterCondition capCond = new FilterCondition(capExpr.toString(),
         ConditionOperator.EQUAL, "FG Factory");
      filterCondition.addCondition(LogicalOperator.AND, capCond);

      // This group is marked composite further down, so the subsidiary and subcontractor status
      // checks stay together as one OR term inside the AND chain.
      FilterCondition relStatusCond = new FilterCondition();
      ExpressionBuilder statusExpr = new ExpressionBuilder();
      statusExpr
         .to(SupplierConstants.REL_SUBSIDIARY)
         .attribute(AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);

      FilterCondition statusCond = new FilterCondition(statusExpr.toString(),
         ConditionOperator.EQUAL, "Active");
      relStatusCond.addCondition(LogicalOperator.NONE, statusCond);

      ExpressionBuilder expr2 = new ExpressionBuilder();
      expr2
         .to(SupplierExtConstants.REL_SUBCONTRACTOR)
         .attribute(AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);

      FilterCondition statusCond2 = new FilterCondition(expr2.toString(),
         ConditionOperator.EQUAL, "Active");
      relStatusCond.addCondition(LogicalOperator.OR, statusCond2);
      relStatusCond.setComposite(true);
      filterCondition.addCondition(LogicalOperator.AND, relStatusCond);


      List<String> selects = new ArrayList<String>();
      selects.add(companyProduct);
      // Reads the company product id from the order. Whatever the map holds for that key, null
      // included, becomes the value compared in the brand-facility condition.
      Map aoDetails = aoObj.getData(selects);
      String cpId = (String) aoDetails.get(companyProduct);

      ExpressionBuilder cpExpr = new ExpressionBuilder();
      cpExpr.from(SupplierConstants.REL_BRAND_FACILITY).to().id();

      // The stateCond variable is reused for the brand-facility condition; the state condition was
      // already added, so reassigning the variable leaves that clause as it was.
      stateCond = new FilterCondition(cpExpr.toString(),
         ConditionOperator.EQUAL, cpId);
      filterCondition.addCondition(LogicalOperator.AND, stateCond);

      return filterCondition.toString();
   }

   /**
    * Retrieves the factories of the supplier
    * 
    * @return List, or null if the object id or the supplier id is missing
    * 
    * @see com.calnera.apps.app.core.data.RetrieveQuery#execute()
    */
   public Serializable execute()
   {
     List result = new ArrayList();

      // Both ids must be non-empty; otherwise the query is skipped and null is returned rather
      // than an empty list.
      if (objectId != null && objectId.length() != 0)
      {
         if (opSupplierId != null && opSupplierId.length() != 0)
         {

            SurrogateObject supplier = SurrogateObjectFactory.getInstance()
               .newInstance(opSupplierId);
            ArrayList<String> objSelects = new ArrayList<String>();
            objSelects.add("id");
            objSelects.add("name");

            String amsId = new ExpressionBuilder().from(
              AOConsts.REL_ASSORTMENT_ORDER).to().from(
              AAConsts.REL_ASSORTMENT_ALLOCATION).to()
               .type().toString();


            List<String> payloadSelects = new ArrayList<String>();

           payloadSelects.add(amsId);


           // The two relationship names are joined by a comma into one pattern, so companies
           // linked either way come back in one call. The results are limited to the company type
           // and narrowed by buildCondition's where clause, and each row carries only id and name.
           List objectList = supplier.getRelatedObjects(SupplierConstants.REL_SUBSIDIARY
                 + ',' + SupplierExtConstants.REL_SUBCONTRACTOR,
              SupplierConstants.TYPE_COMPANY, true, true, 0, objSelects,
              new ArrayList(), buildCondition().toString(), "",null,null,null);

            // A null related-object list leaves result as the empty list created at the top, so
            // the caller gets an empty list in that case.
            if (objectList != null)
            {
               CurrentAssortmentOrder amsObj = new CurrentAssortmentOrder();
               // The rows and the order id go to filterFactoryProductType, which decides which
               // companies stay; no relationship name is passed for this list.
               result = amsObj.filterFactoryProductType(objectList, null, objectId);
            }

            return (Serializable) result;
         }

      }

      return null;
      

   }

}
