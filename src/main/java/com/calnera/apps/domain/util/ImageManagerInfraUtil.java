package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.fcs.mcs.Checkin;
import com.calnera.fcs.mcs.McsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Utility class used for checkin for all objects
 */
public final class ImageManagerInfraUtil
{

  /**
   * Set once, by the static block below, when the class loads. It decides both the job receipt
   * parameter name and whether checkinUpdate does anything.
   */
  static boolean isV10Server = false;

  // The V10 FCS server is detected by the presence of its pre-checkin class
  static
  {
      // Any failure to load the class is swallowed, so the flag keeps its default of false.
      try
      {
          Class.forName("com.calnera.fcs.http.HttpPreCheckin");
          isV10Server = true;
      }
      catch (Exception e)
      {
      }
  }

  /** Object's action parameter value for creating master object */
  public static final String OBJECT_ACTION_CREATE_MASTER = "create";

  /** Object's action parameter value for creating a master object per file */
  public static final String OBJECT_ACTION_CREATE_MASTER_PER_FILE = "createMasterPerFile";    

  /** Object's action parameter value for updating master object */
  public static final String OBJECT_ACTION_UPDATE_MASTER = "update";

  /** Object's action parameter value for versioning master and file */
  public static final String OBJECT_ACTION_VERSION_FILE = "versionFile";

  /** Object's action parameter value for updating holder */
  public static final String OBJECT_ACTION_UPDATE_HOLDER = "updateHolder";

  /** Object's action parameter value for checking in after versioning master */
  public static final String OBJECT_ACTION_CHECKIN_WITH_VERSION = "checkin";

  /** Object's action parameter value for checking in after creating master object */
  public static final String OBJECT_ACTION_CREATE_CHECKIN = "checkinCreate";

  /** Object's action parameter value for checking in without versioning master */
  public static final String OBJECT_ACTION_CHECKIN_WITHOUT_VERSION = "checkinWithoutVersion";

  /** Attribute Title */
  public static final String ATTRIBUTE_TITLE =      PropertyUtil.getSchemaProperty("attribute_Title");

  /** Select - Title */
  public static final String SELECT_TITLE =  DomainObject.getAttributeSelect(ATTRIBUTE_TITLE);

  /** Relationship - Active Version */
  public static final String RELATIONSHIP_ACTIVE_VERSION              = PropertyUtil.getSchemaProperty("relationship_ActiveVersion");

  /** Select - File name of active version */
  public static final String SELECT_FILE_NAMES_OF_ACTIVE_VERSION      = "from[" + RELATIONSHIP_ACTIVE_VERSION + "].to." + SELECT_TITLE;

  /** Attribute Move Files to Version */
  public static final String ATTRIBUTE_MOVE_FILES_TO_VERSION          = PropertyUtil.getSchemaProperty("attribute_MoveFilesToVersion");

  /** Select - Move Files to Version */
  public static final String SELECT_MOVE_FILES_TO_VERSION             = DomainObject.getAttributeSelect(ATTRIBUTE_MOVE_FILES_TO_VERSION);

  /** Type Document */
  public static String TYPE_DOCUMENT                                  = PropertyUtil.getSchemaProperty("type_Document");

  /**
   * Used by checkDuplicate to read the document's own file names and its current locker.
   */
  public static String SELECT_FILE_NAME                               = "format.file.name";
  public static String SELECT_LOCKER                                  = "locker";
  /**
   * Hook called after checkin; does nothing here
   *
   * @param context - Context in which checkin has to be done
   * @param paramMap - Map containing objectId of Object, mcsURL , current context - String types to be checked in
   * @param success - String list of the checked in object ids
   * @throws Exception If the operation fails
   *
   */
  public static void postCheckin(Context context,HashMap paramMap,StringList success)throws Exception
  {
  }

  /**
   * Method for Checkin for non-edit version
   *
   * @param context - Context in which checkin has to be done
   * @param objectId1List - String list of objectIds on which checkin has to be done
   * @param mcsUrl - String containing the mcsURL
   * @param format1List - String list of formats to be checked in
   * @param name1List - String list having the file names to be checked in
   * @throws Exception If the operation fails
   *
   */

  public static void multiFileCheckinFromServer(Context context, StringList objectId1List, String mcsUrl, StringList format1List, StringList name1List) throws Exception
  {
      // Groups the rows by object id and then by format, so each object/format pair gets one
      // checkinFromServer call carrying all of its file names. For example, ids [A,A,B], formats
      // [generic,generic,generic] and names [x,y,z] give A→generic→[x,y] and B→generic→[z], which
      // is two calls.
      try
      {
          Map objectIdMap = new HashMap();
          // The three lists must be the same length. If they are not, nothing is checked in and no
          // exception is raised.
          if(objectId1List.size() == format1List.size() && objectId1List.size() == name1List.size())
          {
              String format1 = ""; String objectId1 = "";
              StringList names = new StringList(name1List.size());
              for(int i=0;i< objectId1List.size(); i++)
              {
                  objectId1 = (String)objectId1List.get(i);
                  format1 = (String)format1List.get(i);
                  if(objectIdMap.containsKey(objectId1))
                  {
                      Map formatMap = (Map)objectIdMap.get(objectId1);
                      if(formatMap.containsKey(format1))
                      {
                          StringList fileNames = (StringList)formatMap.get(format1);
                          fileNames.addElement((String)name1List.get(i));
                      }
                      else
                      {
                          StringList fileNames = new StringList();
                          fileNames.addElement((String)name1List.get(i));
                          formatMap.put(format1,fileNames);
                      }
                  }
                  else
                  {
                      Map formatMap = new HashMap();
                      StringList fileNames = new StringList();
                      fileNames.addElement((String)name1List.get(i));
                      formatMap.put(format1,fileNames);
                      objectIdMap.put(objectId1,formatMap);
                  }
              }
              DomainObject document = null;
              Map formatMap = null;
              // Iterates over HashMap keys, so objects are not checked in in input order.
              for(Iterator iter = objectIdMap.keySet().iterator();iter.hasNext();)
              {
                  objectId1 = (String)iter.next();
                  document = DomainObject.newInstance(context,objectId1);
                  formatMap = (Map)objectIdMap.get(objectId1);
                  for(Iterator iter1 = formatMap.keySet().iterator();iter1.hasNext();)
                  {
                      format1 = (String)iter1.next();
                      document.checkinFromServer(context,true,true,format1,mcsUrl,(StringList)formatMap.get(format1));
                  }
              }
          }
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          throw ex;
      }

  }
  /**
   * Method for Checkin for isVersionFile; the append and compress flag lists are not used
   *
   * @param context - Context in which checkin has to be done
   * @param objectId1List - String list of objectIds on which checkin has to be done
   * @param mcsUrl - String containing the mcsURL
   * @param format1List - String list of formats to be checked in
   * @param name1List - String list having the file names to be checked in
   * @param appendFlag1List - String list of append flag values
   * @param compressFlag1List - String list of compress flag values
   * @throws Exception If the operation fails
   *
   */

  public static void multiFileCheckinFromServer(Context context, StringList objectId1List, String mcsUrl, StringList format1List, StringList name1List, StringList appendFlag1List, StringList compressFlag1List) throws Exception
  {
      try
      {
          multiFileCheckinFromServer( context, objectId1List, mcsUrl, format1List, name1List);
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          throw ex;
      }
  }

  /**
   * Method for Checkin for non-edit version
   *
   * @param context - Context in which checkin has to be done
   * @param objectId1List - String list of objectIds on which checkin has to be done
   * @param mcsUrl - String containing the mcsURL
   * @param format1List - String list of formats to be checked in
   * @param name1List - String list having the file names to be checked in
   * @param jobReceiptVal - String having the current context
   * @throws Exception If the operation fails
   *
   */
  public static void multiFileCheckinUpdate(Context context, StringList objectId1List,String mcsUrl,StringList format1List,StringList name1List, String jobReceiptVal) throws Exception
  {
      try
      {
          // Empty flag lists with checkFlag true make every item use index=true and append=true.
          // The flag lists are never read.
          checkinUpdate(context, objectId1List, mcsUrl, format1List, name1List, jobReceiptVal, new StringList(),new StringList(), true);
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          throw ex;
      }
  }

  /**
   * Method for Checkin for non-edit version
   *
   * @param context - Context in which checkin has to be done
   * @param objectId1List - String list of objectIds on which checkin has to be done
   * @param mcsUrl - String containing the mcsURL
   * @param format1List - String list of formats to be checked in
   * @param name1List - String list having the file names to be checked in
   * @param versionFlag1List - String list of version flag values
   * @param append1List - String list of append flag values
   * @param jobReceiptVal - String having the current context
   * @throws Exception If the operation fails
   *
   */
  public static void multiFileCheckinUpdate(Context context, StringList objectId1List,String mcsUrl,StringList format1List,StringList name1List, StringList versionFlag1List, StringList append1List, String jobReceiptVal) throws Exception
  {
      try
      {
          // A null versionFlag1List makes this a silent no-op.
          if(versionFlag1List != null)
          {
              checkinUpdate(context, objectId1List, mcsUrl, format1List, name1List, jobReceiptVal, versionFlag1List, append1List, false);
          }
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          throw ex;
      }
  }

  /**
   * Method to check if the file exist in the object
   *
   * @param context - Context in which checkin has to be done
   * @param paramMap - Map of Object action Id and objectId - Parameters of the Object
   * @param fname - String having the file to be checked
   * @param docId - Document Id in which the file has to be check
   * @return true if the file is already present
   * @throws Exception If the operation fails
   *
   */

  public static boolean checkDuplicate(Context context, HashMap paramMap, String fname,String docId) throws Exception
  {
      // When docId is set, paramMap must contain objectAction, because it is dereferenced below
      // without a null check.
      String objectAction = (String)paramMap.get("objectAction");
      // A null, empty or literal "null" id means there is no existing document, so nothing can be
      // a duplicate.
      if(docId == null || "".equals(docId) || "null".equals(docId))
      {
          return false;
      }

      boolean duplicateFound = false;
      // Only actions that work on an existing document are checked. Create actions never report a
      // duplicate.
      if(objectAction.equalsIgnoreCase(OBJECT_ACTION_UPDATE_MASTER)||
              objectAction.equalsIgnoreCase(OBJECT_ACTION_VERSION_FILE)||
              objectAction.equalsIgnoreCase(OBJECT_ACTION_CHECKIN_WITH_VERSION)||
              objectAction.equalsIgnoreCase(OBJECT_ACTION_UPDATE_HOLDER)||
              objectAction.equalsIgnoreCase(OBJECT_ACTION_CHECKIN_WITHOUT_VERSION))

      {
          DomainObject doc = DomainObject.newInstance(context,docId);

          StringList objSelects = new StringList(9);
          objSelects.add(SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
          objSelects.add(SELECT_MOVE_FILES_TO_VERSION);
          objSelects.add(SELECT_FILE_NAME);
          objSelects.add(SELECT_LOCKER);

          Map fileMap = doc.getInfo(context,objSelects);

          StringList fileNames = (StringList) fileMap.get(SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
          StringList currentFileNames = (StringList) fileMap.get(SELECT_FILE_NAME);
          String locker = (String) fileMap.get(SELECT_LOCKER);
          // A missing attribute value parses as false, which selects the branch that checks the
          // object's own files.
          boolean movefileValue = Boolean.valueOf((String)fileMap.get(SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
          // When Move Files to Version is true, the name is compared with the titles reached
          // through Active Version. Otherwise it is compared with the file names checked into this
          // object.
          if(movefileValue)
          {
              if(fileNames!=null && fileNames.contains(fname))
              {
                  duplicateFound = true;
              }
          }
          else
          {
              // A matching name is a duplicate unless the current user holds the lock. An unlocked
              // object also counts, because its locker does not equal the user.
              if(currentFileNames!=null && currentFileNames.contains(fname) && !locker.equals(context.getUser()))
              {
                  duplicateFound = true;
              }
          }

      }
      return duplicateFound;
  }

  /**
   * Method for doing checkin of the files described in the parameter map
   *
   * @param context - Context in which checkin has to be done
   * @param pParamMap1 - Map containing objectId of Object, mcsURL , current context - String types to be checked in
   * @param paramMapLogFileEntry - Map receiving the checked in formats, file names, object ids and error message
   * @return the map of checked in entries
   * @throws Exception If the operation fails
   *
   */
  public static Map objectCheckin(Context context, HashMap pParamMap1, HashMap paramMapLogFileEntry)throws Exception
  {
      Map resultMap = null;
      try
      {
          String docId=(String)pParamMap1.get("objectId");
          String objectAction = (String)pParamMap1.get("objectAction");
          boolean fcsEnabled = "true".equalsIgnoreCase((String)pParamMap1.get("fcsEnabled"));
          String jobReceiptVal = (String)pParamMap1.get(getJobReceiptParameterName(context));
          String mcsUrl = (String)pParamMap1.get("store");
          String listLength = (String)pParamMap1.get("noOfFiles");
          // noOfFiles must be present and numeric, or a NumberFormatException ends the checkin.
          int numFiles = (new Integer(listLength)).intValue();
          String fname="";
          StringList fileNames1List = new StringList(numFiles);
          StringList objectId1List = new StringList(numFiles);
          StringList format1List=new StringList(numFiles);
          StringList append1List=new StringList(numFiles);
          StringList versionFile1List=new StringList(numFiles);
          String errFileNames="";
          boolean masterActions = false;
          // Matching is case-sensitive here, unlike checkDuplicate. checkinWithoutVersion is not
          // listed, so it takes the per-file path below.
          if(objectAction.equals(OBJECT_ACTION_CREATE_MASTER) || objectAction.equals(OBJECT_ACTION_CREATE_MASTER_PER_FILE) || objectAction.equals(OBJECT_ACTION_UPDATE_MASTER) || objectAction.equals(OBJECT_ACTION_VERSION_FILE) || objectAction.equals(OBJECT_ACTION_UPDATE_HOLDER) || objectAction.equals(OBJECT_ACTION_CHECKIN_WITH_VERSION) || objectAction.equals(OBJECT_ACTION_CREATE_CHECKIN))
          {
              masterActions = true;
          }
          boolean createdDoc = false;
          // A Document instance used only as a holder. A real object is created only when a
          // duplicate is found with FCS enabled.
          DomainObject dobj = DomainObject.newInstance(context,TYPE_DOCUMENT);
          if(!masterActions && !(docId == null || "".equals(docId) || "null".equals(docId)))
          {
              // The caller may pass null on this path. The new map becomes the returned result.
              if(paramMapLogFileEntry == null)
              {
                  paramMapLogFileEntry = new HashMap();
              }
              // The map holds the same list instances that are filled below, so later additions
              // appear in it.
              paramMapLogFileEntry.put("format",format1List);
              paramMapLogFileEntry.put("fileName",fileNames1List);
              paramMapLogFileEntry.put("objectId",objectId1List);
              // Both flags default to true. The top-level unlock/append values override the
              // defaults, and per-index values override them again.
              boolean versionFile = true;
              boolean appendFile = true;
              String versionFileFlag = (String) pParamMap1.get("unlock");
              String appendFlagValue = (String) pParamMap1.get("append");
              if(!(versionFileFlag == null || "".equals(versionFileFlag) || "null".equals(versionFileFlag)))
              {
                  versionFile = "true".equalsIgnoreCase(versionFileFlag);
              }
              if(!(appendFlagValue == null || "".equals(appendFlagValue) || "null".equals(appendFlagValue)))
              {
                  appendFile = "true".equalsIgnoreCase(appendFlagValue);
              }


              for (int index =0;index<numFiles;index++)
              {
                  String format = (String)pParamMap1.get("format"+ index);
                  fname = (String)pParamMap1.get("fileName"+ index);
                  versionFileFlag = (String) pParamMap1.get("unlock"+ index);
                  appendFlagValue = (String) pParamMap1.get("append"+ index);
                  // A per-index value carries forward to later files because the flags are not
                  // reset. For example, unlock=false and unlock1=true give file0 false, file1 true
                  // and file2 true.
                  if(!(versionFileFlag == null || "".equals(versionFileFlag) || "null".equals(versionFileFlag)))
                  {
                      versionFile = "true".equalsIgnoreCase(versionFileFlag);
                  }
                  if(!(appendFlagValue == null || "".equals(appendFlagValue) || "null".equals(appendFlagValue)))
                  {
                      appendFile = "true".equalsIgnoreCase(appendFlagValue);
                  }

                  // Blank names are skipped, so the lists can end up shorter than numFiles.
                  if (!(fname == null || "".equals(fname) || "null".equals(fname)))
                  {
                      if(!checkDuplicate(context,pParamMap1,fname,docId))
                      {
                          format1List.addElement(format);
                          fileNames1List.addElement(fname);
                          objectId1List.addElement(docId);
                          append1List.addElement(Boolean.valueOf(appendFile).toString());
                          versionFile1List.addElement(Boolean.valueOf(versionFile).toString());
                      }
                      else
                      {
                          // One temporary Document is created, on the first duplicate only, and it
                          // is shared by all later duplicates. Names are joined as "a.txt, b.txt".
                          if(errFileNames.equals(""))
                          {
                              if(fcsEnabled)
                              {
                                  dobj.createObject(context, TYPE_DOCUMENT,null,null,null,null);
                                  createdDoc = true;
                              }
                          }
                          else
                          {
                              errFileNames = errFileNames+", ";
                          }
                          // With FCS, a duplicate is checked into the temporary document instead
                          // of being dropped. It adds no append or unlock entry, so the flag lists
                          // become shorter than objectId1List and the flag-less overload is chosen
                          // below. Without FCS, the file is left out and only reported.
                          if(fcsEnabled)
                          {
                              format1List.addElement(format);
                              fileNames1List.addElement(fname);
                              objectId1List.addElement(dobj.getObjectId());
                          }
                          errFileNames = errFileNames + fname;
                      }
                  }
              }
          }

          if(masterActions)
          {
              // Master actions require a caller-supplied map that already holds the objectId,
              // format, fileName, appends and unlocks lists.
              objectId1List = (StringList)paramMapLogFileEntry.get("objectId");
              format1List = (StringList)paramMapLogFileEntry.get("format");
              fileNames1List = (StringList)paramMapLogFileEntry.get("fileName");
              append1List =   (StringList)paramMapLogFileEntry.get("appends");
              versionFile1List= (StringList)paramMapLogFileEntry.get("unlocks");
          }

          // Any name of 255 characters or more aborts the whole call with a localized message
          // before anything is checked in.
          for(int i=0;i<fileNames1List.size();i++)
          {
              if(((String)fileNames1List.get(i)).length()>=255)
              {
                  throw new Exception(EnoviaResourceBundle.getProperty(context,"emxPersonOrgModelStringResource",context.getLocale(),"emxComponents.CommonDocumentBase.FileNameLength"));

              }
          }

          // The global MCSURL setting uses the "mcsUrl" parameter. The checkin calls below use the
          // "store" value read earlier.
          String mcsURL = (String)pParamMap1.get("mcsUrl");

          MqlUtil.mqlCommand(context, "set env global $1 $2", new String[]{"MCSURL",mcsURL});

          // The FCS path is used only when there is something to check in. An empty list falls
          // through to the server path, which makes no calls.
          if ("true".equalsIgnoreCase((String)pParamMap1.get("fcsEnabled")) && objectId1List.size()>0)
          {
              // Per-file flags are used only when there is one flag for every object id. Otherwise
              // every file is checked in with the default flags.
              if(append1List != null && append1List.size() == objectId1List.size())
              {
                  multiFileCheckinUpdate(context,objectId1List,mcsUrl,format1List,fileNames1List,versionFile1List, append1List, jobReceiptVal);
              }
              else
              {
                  multiFileCheckinUpdate(context,objectId1List,mcsUrl,format1List,fileNames1List,jobReceiptVal);
              }
          }
          else
          {
              if(append1List != null && append1List.size() == objectId1List.size())
              {
                  multiFileCheckinFromServer(context,objectId1List,mcsUrl,format1List,fileNames1List,append1List, versionFile1List);
              }
              else
              {
                  multiFileCheckinFromServer(context,objectId1List,mcsUrl,format1List,fileNames1List);
              }
          }

          // Here this is a no-op hook that receives the object ids actually checked in.
          postCheckin(context,pParamMap1,objectId1List);

          // The message is the comma-separated duplicate names, then a newline, then the localized
          // text. errFileNames stays empty on the master path, so the map is always non-null when
          // this runs.
          if(!errFileNames.equals(""))
          {
              String errMsg = errFileNames + "\n" + EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",context.getLocale(),"emxComponents.CommonDocument.DocumentsAreNotLockedByUser");
              paramMapLogFileEntry.put("errorMessage", errMsg);
          }
          // The temporary document is deleted only after checkin and postCheckin have run.
          if(createdDoc)
          {
              dobj.deleteObject(context,true);
          }

          // The caller's map, or the one created above, is returned as the result.
          resultMap = paramMapLogFileEntry;
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          throw ex;
      }
      return resultMap;
  }

  /**
   * V10 servers resolve the parameter name through McsBase. Other servers use the plain
   * "jobReceipt" name. Any failure is wrapped in a FrameworkException.
   */
  public static String getJobReceiptParameterName(Context context) throws FrameworkException
  {
      try
      {
          String jobReceiptParam = "jobReceipt";

          if (isV10Server == true)
          {
              jobReceiptParam = McsBase.resolveFcsParam("jobReceipt");
          }

          return jobReceiptParam;

      }
      catch (Exception e)
      {
          throw new FrameworkException(e);
      }
  }

  /**
   * Does nothing unless isV10Server is true. All items go to a single Checkin.doIt call.
   */
  public static void checkinUpdate(Context context, StringList objectId1List,String mcsUrl,StringList format1List,StringList name1List, String jobReceiptVal, StringList versionFile1List, StringList append1List, boolean checkFlag) throws FrameworkException
  {
      try
      {
          if (isV10Server == true)
          {
              boolean index = true, append = true;
              // When checkFlag is false, the two flag lists must have equal sizes and be at least
              // as long as objectId1List. A size mismatch skips the checkin silently.
              if(checkFlag || versionFile1List.size() == append1List.size())
              {
                  if (objectId1List.size() == format1List.size() && objectId1List.size() == name1List.size())
                  {
                      ArrayList itemList = new ArrayList();
                      for (int i=0; i<objectId1List.size(); i++)
                      {
                          if (!checkFlag)
                          {
                              // The comparison is case-sensitive, so only the exact value "true"
                              // enables a flag. The values are built with Boolean.toString, which
                              // produces lowercase.
                              index = ((String)versionFile1List.get(i)).equals("true");
                              append = ((String)append1List.get(i)).equals("true");
                          }
                          itemList.add(new BusinessObjectProxy((String)objectId1List.get(i), (String)format1List.get(i), (String)name1List.get(i), index, append));
                      }
                      Checkin.doIt(context, jobReceiptVal, mcsUrl, itemList);
                  }
              }
          }
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          throw new FrameworkException(ex);
      }
  }
}
