/*
 * Forwards change-process operations to server programs by name through JPO.invoke, packing Java
 * maps into the string-array form those programs take. The assignee methods wrap each call in a
 * transaction started with ContextUtil. On failure the void and list ones abort and rethrow, while
 * the boolean and String queries abort, print the error and return their starting value. Report
 * and checkout methods turn failures into an empty string or a status of 1, so callers must check
 * the result rather than catch.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class Change extends DomainObject {
  public Change() throws Exception {}

  /**
   * Expects four positional args: object id, reason and two flags. With fewer, an
   * ArrayIndexOutOfBoundsException is thrown before anything is invoked, and the flags are passed
   * on unparsed as strings.
   */
  public void cancelChangeProcess(Context context, String[] args) throws Exception {
    String objectId = args[0];
    String reason = args[1];
    String deleteAffectedItems = args[2];
    String disconnectECRs = args[3];
    HashMap<String, String> programMap = new HashMap();
    programMap.put("objectId", objectId);
    programMap.put("sReason", reason);
    programMap.put("sDeleteAffectedItems", deleteAffectedItems);
    programMap.put("sDisconnectECRs", disconnectECRs);
    JPO.invoke(context, "emxChange", (String[])null, "cancelChangeProcess", JPO.packArgs(programMap));

  }

  /**
   * Only the invoke runs inside the transaction; any exception aborts it and is rethrown, so a
   * caller never gets a result from a rolled-back call.
   */
  public StringList removeAssignee(Context context, Map param) throws Exception {
    StringList result = new StringList();

    try{
    ContextUtil.startTransaction(context, true);
    String[] packedArgs = JPO.packArgs(param);
    result = (StringList)JPO.invoke(context, "emxChange", new String[0], "removeAssignee", packedArgs, StringList.class);
    ContextUtil.commitTransaction(context);
    }
    catch(Exception E){
      ContextUtil.abortTransaction(context);
      throw E;
    }
    return result;
  }

  /**
   * Same transaction pattern as removeAssignee, but the string emxChange returns is discarded, so
   * failure is seen only as the rethrown exception.
   */
  public void delegateAssignees(Context context, Map param) throws Exception {
    String result = "";
    try{
      ContextUtil.startTransaction(context, true);
      String[] packedArgs = JPO.packArgs(param);
      result = (String)JPO.invoke(context, "emxChange", new String[0], "delegateAssignees", packedArgs, String.class);
      ContextUtil.commitTransaction(context);
    }
    catch(Exception E){
      ContextUtil.abortTransaction(context);
      throw E;
    }
    
  }

  /**
   * Runs whatever program and method the caller names and expects no return value; no transaction
   * is opened here.
   */
  public void createNewRevisionForAffectedItem(Context context, String programName, String methodName, HashMap  programMap) throws Exception {
      JPO.invoke(context, programName, new String[0], methodName, JPO.packArgs(programMap), void.class);
  }

  /**
   * Same body as createNewRevisionForAffectedItem; only the caller's program and method names
   * decide what runs.
   */
  public void removeAffectedItems(Context context, String programName, String methodName, HashMap  programMap) throws Exception {
      JPO.invoke(context, programName, new String[0], methodName, JPO.packArgs(programMap), void.class);
  }

  /**
   * The ECR built from args[0] sits outside the try, so an exception there propagates. A failure
   * inside the invoke is swallowed and leaves the empty string, so "" means no HTML report was
   * produced.
   */
  public String createECRHTMLReport(Context context, String[] args) throws Exception {

    String report = "";
    new ECR(args[0]);
    try {
      report = (String)JPO.invoke(context, "emxECR", new String[0], "generateHtmlSummaryReport", args, String.class);
    } catch (Exception e) {

    }
    return report;
  }

  /**
   * Mirrors createECRHTMLReport against the emxECO program.
   */
  public String createECOHTMLReport(Context context, String[] args) throws Exception {

    String report = "";
    new ECO(args[0]);
    try {
      report = (String)JPO.invoke(context, "emxECO", new String[0], "generateHtmlSummaryReport", args, String.class);
    } catch (Exception e) {

    }

    return report;
  }

  /**
   * Returns the status from emxECR's generatePDFSummaryReport, or 1 if the invoke throws, so a 0
   * comes from the program itself.
   */
  public int createECRPDFSummaryReport(Context context, String[] args) throws Exception {
    String unused = "";
    int status = 0;
    try {
      status = JPO.invoke(context, "emxECR", new String[0], "generatePDFSummaryReport", args);

    } catch (Exception e) {
      status = 1;
    }
    return status;
  }

  /**
   * Mirrors createECRPDFSummaryReport against the emxECO program.
   */
  public int createECOPDFSummaryReport(Context context, String[] args) throws Exception {
    String unused = "";
    int status = 0;
    try {
      status = JPO.invoke(context, "emxECO", new String[0], "generatePDFSummaryReport", args);

    } catch (Exception e) {
      status = 1;
    }
    return status;
  }

  /**
   * Checks out the object's generic-format file into args[1]/args[2]. For name P-100 and revision
   * B, the file is P-100-RevB.pdf. Any failure, including missing args, yields status 1 instead of
   * an exception.
   */
  public int checkOutPdf(Context context, String[] args) throws Exception {
    DomainObject object = null;
    int status = 0;
    try {
      object = DomainObject.newInstance(context, args[0]);
      StringList selects = new StringList();
      selects.addElement("name");
      selects.addElement("revision");
      Map info = object.getInfo(context, selects);
      String name = (String)info.get("name");
      String revision = (String)info.get("revision");
      String fileName = name + "-Rev" + revision + ".pdf";
      String directory = args[1] + File.separator + args[2];
      File dir = new File(directory);
      // mkdir creates only the last level, so args[1] is expected to exist already.
      if (!dir.exists()) {
        dir.mkdir();
      }

      object.checkoutFile(context, false, "generic", fileName, directory);
    } catch (Exception e) {
      status = 1;
    }

    return status;
  }

  /**
   * Same transaction and rethrow pattern as delegateAssignees.
   */
  public void splitDelegateAssignees(Context context, Map paramMap)
    throws Exception
  {
    String result = "";
    try {
      ContextUtil.startTransaction(context, true);
      String[] packedArgs = JPO.packArgs(paramMap);
      result = (String)JPO.invoke(context, "emxChange", new String[0], "splitDelegateAssignees", packedArgs, String.class);
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw e;
    }
  }

  /**
   * Any casing of "true" from the program counts as true. Anything else, or any failure, gives
   * false, because the exception is printed and not rethrown.
   */
  public boolean isContextPersonAssignee(Context context, Map paramMap)
  {
    boolean isAssignee = false;
    String result = "false";
    try {
      ContextUtil.startTransaction(context, true);
      String[] packedArgs = JPO.packArgs(paramMap);
      result = (String)JPO.invoke(context, "emxChange", new String[0], "isContextPersonAssignee", packedArgs, String.class);
      if ((result.equals("true")) || (result.equalsIgnoreCase("true")))
        isAssignee = true;
      else
        isAssignee = false;
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      System.out.println(e.toString());
    }

    return isAssignee;
  }

  public boolean isContextPersonOwner(Context context, Map paramMap)
  {
    boolean isOwner = false;
    String result = "false";
    try {
      ContextUtil.startTransaction(context, true);
      String[] packedArgs = JPO.packArgs(paramMap);
      result = (String)JPO.invoke(context, "emxChange", new String[0], "isContextPersonOwner", packedArgs, String.class);
      if ((result.equals("true")) || (result.equalsIgnoreCase("true")))
        isOwner = true;
      else
        isOwner = false;
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      System.out.println(e.toString());
    }

    return isOwner;
  }

  /**
   * If the invoke throws, the placeholder "AssigneeRelID" set here is returned in place of a
   * relationship id.
   */
  public String getContextPersonAssigneeRelID(Context context, Map paramMap)
  {
    String relId = "AssigneeRelID";
    try {
      ContextUtil.startTransaction(context, true);
      String[] packedArgs = JPO.packArgs(paramMap);
      relId = (String)JPO.invoke(context, "emxChange", new String[0], "getContextPersonAssigneeRelID", packedArgs, String.class);
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      System.out.println(e.toString());
    }

    return relId;
  }

}
