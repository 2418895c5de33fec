/*
 * Deletes a batch of RFQ objects as one all-or-nothing step after checking each one against the
 * current user. A sourcing manager who holds none of the listed designer roles passes only when
 * the RFQ's managing production office is an office the user is a member of. Any other user needs
 * DELETE access on the object. If any object fails, nothing is deleted and a FrameworkException
 * lists the failing names and revisions. Otherwise the deletion runs through ImpersonatedExecutor
 * using an inner Runnable.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.EvalExpressionCommand;
import com.calnera.apps.app.core.security.AccessRight;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteRFQTask implements Task<Map<String, String>> {

  private String[] objectIds = null;
  /**
   * Used both as the selectable for the promoted attribute and as the key for reading it back from
   * each result map.
   */
  private static final String SELECT_ATTR_IS_PROMOTED_EXPR = new ExpressionBuilder()
      .attribute(RFQConstants.ATTR_IS_PROMOTED);

  /**
   * @return the objectIds
   */
  public String[] getObjectIds() {
    return objectIds;
  }

  /**
   * @param objectIds the objectIds to set
   */
  public void setObjectIds(String[] objectIds) {
    this.objectIds = objectIds;
  }

  /**
   * @param objectIds
   */
  public DeleteRFQTask(String[] objectIds) {
    this.objectIds = objectIds;
  }

  @Override
  public Map<String, String> execute() {
    if (objectIds != null && objectIds.length > 0) {
      // Turns false as soon as one object fails, and stays false; the loop still runs on so that
      // every failing id is collected.
      boolean hasDeleteAccess = true;
      // objects in this list could not be deleted by the current user
      List<String> cantDeleteIds = new ArrayList<String>();
      for (int iCount = 0; iCount < objectIds.length; iCount++) {

        SurrogateObject rfq = new SurrogateObject(objectIds[iCount]);
        UserProfile user = RunningState.getUser();

        if (user.hasRole(RFQConstants.ROLE_SOURINCG_MANAGER)
            && !user.hasRole(RFQConstants.ROLE_APPAREL_DESIGNER)
            && !user.hasRole(RFQConstants.ROLE_SENIOR_APPAREL_DESIGNER)
            && !user.hasRole(RFQConstants.ROLE_FOOTWEAR_DESIGNER)
            && !user.hasRole(RFQConstants.ROLE_SENIOR_FOOTWEAR_DESIGNER)
            && !user.hasRole(RFQConstants.ROLE_TECHNICAL_DESIGNER)
            && !user.hasRole(RFQConstants.ROLE_SR_TECHNICAL_DESIGNER)) {

          ExpressionBuilder managinPOExpr = new ExpressionBuilder();
          managinPOExpr.from(RFQConstants.REL_MANAGING_PRODUCTION_OFFICE).to().id();

          String office = managinPOExpr.toString();
          String mo = "context.user.object.to[" + RFQConstants.REL_MEMBER + "].from.id";
          // The expression compares the RFQ's managing office id with the id of the office the
          // user's object is connected to through the member relationship; it is evaluated against
          // "bus <id>", and only the text "true" grants access.
          String accessExpr = office + " == " + mo;

          EvalExpressionCommand eec =
              new EvalExpressionCommand(accessExpr, " bus " + objectIds[iCount]);
          String canAccess = eec.execute();
          if (!Boolean.parseBoolean(canAccess)) {
            hasDeleteAccess = false;
            cantDeleteIds.add(objectIds[iCount]);
          }
        } else if (!rfq.checkAccess(AccessRight.DELETE)) {
          hasDeleteAccess = false;
          cantDeleteIds.add(objectIds[iCount]);
        }
      }
      if (!hasDeleteAccess) {
        String[] objIds = new String[cantDeleteIds.size()];
        objIds = cantDeleteIds.toArray(objIds);
        String[] selectableExpr = new String[] {
            "name", "revision",
            SELECT_ATTR_IS_PROMOTED_EXPR};
        ObjectInfoRetriever rfq = new ObjectInfoRetriever(objIds);
        List<Map<String, String>> rfqList = rfq.getData(selectableExpr);
        Message msg = null;
        StringBuilder sb = new StringBuilder();
        boolean isPromoted = false;
        // The loop stops at the first promoted RFQ, so the list only holds the failures read
        // before it; for example, with three failures where the second is promoted, only the first
        // is listed.
        for (Map<String, String> rfqMap : rfqList) {
          if (Boolean.parseBoolean(rfqMap.get(SELECT_ATTR_IS_PROMOTED_EXPR))) {
            isPromoted = true;
            break;
          }
          sb.append("\r\n");
          sb.append(rfqMap.get("name"));
          sb.append(" - ");
          sb.append(rfqMap.get("revision"));
        }
        // A promoted RFQ switches the error to the promoted-delete message; otherwise the general
        // no-access error is used.
        if (isPromoted) {
          msg = new Message("emxSourcingAccelerator.Common.RFQDeleteErrorMessage");
        } else {
          msg = new Message("NoRFQDeleteAccess", Message.MessageType.ERROR);
        }
        msg.setParameter(0, sb.toString());
        // Throwing here, before the executor runs, means a single failing id blocks the deletion
        // of every id in the batch.
        throw new FrameworkException(msg.toString());
      }
      InnerTask task = new InnerTask();
      // The access checks above run as the real user; only the deletion itself runs through the
      // impersonating executor.
      ImpersonatedExecutor executor = new ImpersonatedExecutor();
      executor.execute(task);
    }
    // null is returned whether or not anything was deleted; failure is reported only by the
    // exception.
    return null;
  }

  // Delete the RFQ objects
  private void deleteRFQObjs() {
    SurrogateObject.deleteObjects(objectIds);
  }

  /**
   * Wraps the deletion as a Runnable, the form ImpersonatedExecutor.execute accepts.
   */
  final private class InnerTask implements Runnable {
    @Override
    public void run() {
      deleteRFQObjs();
    }
  }
}
