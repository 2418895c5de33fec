/*
 * Serves the organization expense screens. It lists expense connections from the host company to
 * companies and business units, checks whether a request's object is the host, creates expense
 * connections from a form for one or more divisions or brands, and normalizes edited rows. Methods
 * that take String[] args unpack a JPO-packed HashMap, so callers must pass packed arrays. Each
 * expense connection holds a rate and an amount, of which only one is meaningful. A cost-by of the
 * percent sign selects the rate, any other value selects the amount, and the unused one is forced
 * to "0".
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class OrganizationExtHelper
{
  /**
   * This cost-by value selects the rate; the comparison is exact, so surrounding spaces make a
   * value miss.
   */
  public static final String VALUE_PERCENTAGE_SIGN = "%";
  /**
   * Any cost-by other than VALUE_PERCENTAGE_SIGN, this one included, selects the amount.
   */
  public static final String VALUE_DOLLAR_SIGN     = "$";

  /**
   * args is not read. The host company id comes from Company, and connections are followed outward
   * one level, using the object and connection selects from SelectsStringListHelper.
   */
  public static MapList getOrganizationExpenses(Context context, String[] args) throws Exception
  {
    DomainObject host = DomainObject.newInstance(context, Company.getHostCompany(context));
    return host.getRelatedObjects(context, 
                                  PropertyUtil.getSchemaProperty(context, "relationship_OrganizationExpense"), 
                                  DomainObject.TYPE_COMPANY + "," + DomainObject.TYPE_BUSINESS_UNIT, 
                                  SelectsStringListHelper.getOIDObjectSelectList(), 
                                  SelectsStringListHelper.getRIDRelSelectList(), 
                                  false, 
                                  true,
                                  (short) 1, 
                                  "", 
                                  "",
                                  0);
  }

  public static boolean isHostCompany(Context context, String[] args) throws Exception
  {
    String company = (String) ((HashMap) JPO.unpackArgs(args)).get("objectId");
    // Compares the host id with the request's objectId; a missing objectId gives false.
    return Company.getHostCompany(context).equals(company);
  }

  public static int createOrganizationalExpense(Context context, String[] args) throws Exception
  {
    HashMap paramMap = (HashMap) JPO.unpackArgs(args);
    // Everything below runs inside this transaction. The catch aborts it and rethrows, so
    // connections already added in the loop are rolled back.
    ContextUtil.startTransaction(context, true);
    try
    {
      String company = ArgsExtractHelper.getObjectId(paramMap);

      DomainObject organization = DomainObject.newInstance(context, company);
      
      String rateKey = PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostRate");
      String amountKey = PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostAmount");
      
      
      // Setup values to set.
      StringList attributeList = new StringList();
      attributeList.add(PropertyUtil.getSchemaProperty(context, "attribute_Season"));
      attributeList.add(PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostType"));
      attributeList.add(PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostBy"));
      Map attributesMap = ArgsExtractHelper.getRequestValues(paramMap, attributeList);
      
      
      // The single "Organization Cost" form value goes to either the rate or the amount. For
      // example, cost-by "%" with 12 gives rate 12 and amount 0, while "$" with 500 gives rate 0
      // and amount 500.
      String amountOrRate = ArgsExtractHelper.getRequestValue(paramMap, "Organization Cost");
      if(  ArgsExtractHelper.getRequestValue(paramMap, PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostBy")).equals(VALUE_PERCENTAGE_SIGN))
      {
        attributesMap.put(rateKey, amountOrRate);
        attributesMap.put(amountKey, "0");
      }
      else
      {
        attributesMap.put(rateKey, "0");
        attributesMap.put(amountKey, amountOrRate);
      }
      
      Map programMap = (Map) paramMap.get("requestMap");
      
      //Get Division/Brand value - May be 1 or more
      String divisionId = null; 
      String brandId = null; 
      String divisionBrandId = null;
      
      // A divisionOption of "select", in any case, takes the Division field; any other value takes
      // the Brand field.
      if((((String) programMap.get("divisionOption")).equalsIgnoreCase("select")))
      {
       divisionId = (String) programMap.get(ApparelDomainConstants.ATTRIBUTE_DIVISION);
       divisionBrandId =  divisionId;
      }
      else
      {
       brandId = (String) programMap.get(ApparelDomainConstants.ATTRIBUTE_BRAND);
       divisionBrandId = brandId;
      }
      
      // With several comma-joined ids, one expense connection is made per id, each with the same
      // attribute map; "a,b" makes two connections. The parts are not trimmed.
      if(divisionBrandId != null && divisionBrandId.indexOf(",") > -1)
      {
        String[] selectedBrands = divisionBrandId.split(",");
        for(int i = 0; i < selectedBrands.length; i++)
        {
          DomainRelationship brand = organization.addToObject(context, 
                                                        new RelationshipType(
                                                            PropertyUtil.getSchemaProperty(context, "relationship_OrganizationExpense")), 
                                                                               selectedBrands[i]);
          brand.setAttributeValues(context, attributesMap);
        }
      }
      else 
      {
        // A blank or missing id falls back to the Brand field, so a form that chose division but
        // left it empty still connects to the brand.
        if(divisionBrandId == null || divisionBrandId.trim().length() < 1){
           divisionBrandId = (String)programMap.get(ApparelDomainConstants.ATTRIBUTE_BRAND);
        }
        DomainRelationship brand = organization.addToObject(context, 
                                                      new RelationshipType(
                                                          PropertyUtil.getSchemaProperty(context, "relationship_OrganizationExpense")), 
                                                                             divisionBrandId);
        brand.setAttributeValues(context, attributesMap);
      }
      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      ContextUtil.abortTransaction(context);
      LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
      throw e;
    }
    // 0 is returned only on success; failures throw instead.
    return 0;
  }

  public static MapList getDivisionOrganizationExpensesForBrands(Context context, String[] args) throws Exception
  {
    // Keeps only business units whose division relationship comes from the given object, through
    // the where clause "to[<division relationship>].from.id == <objectId>".
    String division = (String) ((HashMap) JPO.unpackArgs(args)).get("objectId");
    String whereClause = "to[" + DomainObject.RELATIONSHIP_DIVISION + "].from.id == " + division;
    DomainObject host = DomainObject.newInstance(context, Company.getHostCompany(context));
    return host.getRelatedObjects(context, 
                                  PropertyUtil.getSchemaProperty(context, "relationship_OrganizationExpense"), 
                                  DomainObject.TYPE_BUSINESS_UNIT, 
                                  SelectsStringListHelper.getOIDObjectSelectList(), 
                                  SelectsStringListHelper.getRIDRelSelectList(), 
                                  false, 
                                  true, 
                                  (short) 1, 
                                  whereClause,
                                  "",
                                  0);
  }

  /**
   * After a table edit, reads cost-by back from each row's connection and zeroes the unused side:
   * amount 0 for percent rows and rate 0 for all others.
   */
  public static HashMap postProcessEditOrganizationalExpenses(Context context, String[] args) throws Exception
  {
    HashMap returnHash = new HashMap();
    try
    {
      HashMap programMap = (HashMap)JPO.unpackArgs(args);
      HashMap tableData = (HashMap)programMap.get("tableData");
      // Without tableData nothing changes, and an empty map is returned.
      if (tableData != null) 
      {
        MapList objectList = (MapList)tableData.get("ObjectList");
        Iterator itr = objectList.iterator();
        while (itr.hasNext())
        {
          Map rowMap = (Map) itr.next();
          // Rows are located by their connection id, so this only applies to tables whose rows are
          // relationships.
          String connectionId = (String) rowMap.get("id[connection]");
          String costBy = DomainRelationship.getAttributeValue(context, 
                                                               connectionId, 
                                                               PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostBy"));
          if (costBy.equals(VALUE_PERCENTAGE_SIGN))
          {
            DomainRelationship.setAttributeValue(context, 
                                                 connectionId, 
                                                 PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostAmount"), 
                                                 "0");
          }
          else
          {
            DomainRelationship.setAttributeValue(context, 
                                                 connectionId, 
                                                 PropertyUtil.getSchemaProperty(context, "attribute_OrganizationCostRate"), 
                                                 "0");
          }
        }
      } 
    }
    catch (Exception e)
    {
      returnHash.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, e.getMessage());
      // The rethrown exception is a plain Exception carrying only the message.
      throw new Exception(e.getMessage());
    }
    return returnHash;
  }

}
