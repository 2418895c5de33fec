/*
 * Static helpers for supplier and company objects, with no shared state between calls.
 * addSubcontractorFactoryForSupplier forwards its packed arguments to
 * addSelectObjNoSearchPageForObj, which connects each user-selected object to one target object
 * with a named relationship. triggerCompanyModifyAttributeCheck calls isFactory and then runs a
 * query under a pushed context to decide whether to reject an attribute change. It returns 1 after
 * posting a localized notice, or 0 to let the change pass.
 */
package com.calnera.apps.app.supplier;

import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.facility.FacilityConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;

public class SupplierExtHelper {

  /* Subcontractor Factory add on Supplier Page */
  public static String addSubcontractorFactoryForSupplier(Context context,
      String[] args) throws Exception {
    // Passing isTo as true makes every connection use addToObject on the target object.
    return addSelectObjNoSearchPageForObj(context, args,
        SupplierExtConstants.REL_SUBCONTRACTOR, true);
  }

  /*
   * Connects each selected object to the target object with the given
   * relationship, as "to" side when isTo is set, otherwise as "from" side.
   */
  public static String addSelectObjNoSearchPageForObj(Context context,
      String[] args, String strRelName, boolean isTo) throws Exception {

    try {
      // args must be a JPO-packed HashMap, and userSelectObjects must be a MapList whose entries
      // are maps holding "selectObjId".
      HashMap map = (HashMap) JPO.unpackArgs(args);
      MapList selectedObjs = (MapList) map.get("userSelectObjects");
      // A null or empty selection makes no connections and still returns "true".
      if ((selectedObjs != null) && (0 < selectedObjs.size())) {
        Iterator itr = selectedObjs.iterator();
        String strUserSelObj = null;
        String strId = (String) map.get("strId");
        String strSelectRowId = (String) map.get("strSelectRowId");
        // strSelectRowId wins when both ids are present: with row id "A" and strId "B", "A"
        // becomes the target.
        String strObjId = strSelectRowId;
        // Fall back to strId when no row id was passed
        if (strObjId == null && strId != null)
        {
          strObjId = strId;
        }
        // An empty target id skips all connections silently.
        if (strObjId != null && strObjId.length() > 0) {
          DomainObject dObj = DomainObject.newInstance(context,
              strObjId);
          // Each selected entry adds one connection, and this loop does not filter out repeated
          // ids.
          while (itr.hasNext()) {
            HashMap userObj = (HashMap) itr.next();
            strUserSelObj = (String) userObj.get("selectObjId");
            if (isTo) {
              dObj.addToObject(context, new RelationshipType(strRelName),
                  strUserSelObj);
            } else {
              dObj.addFromObject(context, new RelationshipType(strRelName),
                  strUserSelObj);
            }
          }
        }
      }
    } catch (Exception exception) {
      // Catcing all Exceptions Here
      ContextUtil.abortTransaction(context);
      // The transaction is aborted before the error is logged and rethrown, so the caller sees the
      // failure and the "true" result is returned only on success.
      LogUtil.error(SupplierExtConstants.PACKAGE_NAME, exception.toString(),
          exception);
      throw exception;
    }
    return Boolean.TRUE.toString();
  }

  // This function will block the modify access on the Country attribute for the
  // Company(Facility), if the company(Facility) has a released assortment order.
  public static int triggerCompanyModifyAttributeCheck(Context context,
      String[] args) throws Exception {
    // args[0] is the object id and args[1] is the name checked; any other name returns 0 before
    // isFactory is queried, because && short-circuits.
    String objectId = args[0];
    String relationshipName = args[1];
    if (relationshipName.equals(FacilityConstants.ATTR_COUNTRY)
        && isFactory(context, objectId)) {
      boolean booleanValue = false;
      if (objectId != null && objectId.length() > 0) {
        DomainObject companyobj = DomainObject.newInstance(context, objectId);
        // The finally block pairs popContext with this push even when getInfoList throws.
        SecurityHelper.pushContext(context);
        try {
        // contains matches only a list element equal to exactly "True", so a value such as "TRUE"
        // would not block the change.
        if (companyobj.getInfoList(context,
            new ExpressionBuilder().to(SupplierExtConstants.REL_FG_FACILITY)
                .from().from(
                    SupplierExtConstants.REL_RELEASED_ASSORTMENT_ORDER)
                .toString()).contains("True")) {
          booleanValue = true;
        }
        } finally {
          SecurityHelper.popContext(context);
        }
      }
      if (booleanValue) {
        MessageBuffer messageBuffer = new MessageBuffer();
        HashMap messageMap = new HashMap<>();
        // Fills the <Field>, <Module> and <Value> placeholders of message E0131 with localized
        // strings.
        messageMap.put("<Field>",
            ResourceManager.getI18nString(context,
                "emxSourcingAccelerator.Common.CountryOfOrigin"));
        messageMap.put("<Module>",
            ResourceManager.getI18nString(context,
                "emxSourcingAccelerator.Common.AssortmentOrdering"));
        messageMap.put("<Value>", ResourceManager.getI18nString(context,
            "emxSourcingAccelerator.Common.Released"));
        messageBuffer.append(context, "emxSourcingAcceleratorStringResource",
            "emxSourcingAccelerator.ErrorMessage.E0131", messageMap);
        MqlHelper.mqlNotice(context, messageBuffer.toString());
        // A non-zero result, together with the notice, reports the check as failed; the other
        // paths return 0.
        return 1;
      }
      return 0;
    }
    return 0;
  }

  // This API will check whether company(Supplier) is a Factory.
  public static Boolean isFactory(Context context, String companyid)
      throws Exception {
    MapList returnList;
    // The where clause combines an id match with an AND on the capability attribute, so at most
    // the object with this id can match.
    FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().id().toString(), 
        ConditionOperator.EQUAL, companyid);
    FilterCondition filterCondition1 = new FilterCondition(
        new ExpressionBuilder().from(SupplierConstants.REL_CAPABILITY).to()
            .attribute(SupplierConstants.ATTR_IS_FACILITY_PROCESS).toString(), 
            ConditionOperator.EQUAL,
        Boolean.TRUE.toString().toUpperCase());
    FilterCondition filterCondition2 = new FilterCondition();
    filterCondition2.addCondition(LogicalOperator.NONE, filterCondition);
    filterCondition2.addCondition(LogicalOperator.AND, filterCondition1);
    String where = filterCondition2.toString();
    // Searches company objects of any name; any result means the company counts as a factory.
    returnList = DomainObject.findObjects(context,
        SupplierConstants.TYPE_COMPANY, "*", where, null);
    if (returnList == null || returnList.size() <= 0) {
      return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }
}
