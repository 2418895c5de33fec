/*
 * Builds and edits the ownership (access) entries of business objects through MQL commands, and
 * shows their access in logical terms read from the XML page named DomainAccess. The public
 * getAccessSummaryList loads the cached policy settings first. It then reads one object's
 * ownership rows, follows the objects it inherits ownership from recursively, and nests rows that
 * share a name and overlapping access. readXMLPolicyDomainAccessSettings parses the page once and
 * stores one settings map in CacheUtil. getLogicalName, getPhysicalAccessMasks,
 * getAccessMasksInheritanceLimit and getObjectLogicalAccessRange all read that map. The create and
 * delete methods send modify bus commands, mapping logical masks to physical ones where needed.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Access;
import matrix.db.Context;
import matrix.util.IntList;
import matrix.util.StringList;

/**
 * Utility class for handling <b>Ownerships/Access</b> related methods.
 *
 */
public class DomainAccess {

  public static final String        KEY_ACCESS_ID           = "id";

  public static final String        KEY_ACCESS_NAME         = "name";

  public static final String        KEY_ACCESS_ORG          = "org";

  public static final String        KEY_ACCESS_PROJECT      = "project";

  public static final String        KEY_ACCESS_GRANTED      = "access";

  /**
   * Holds the access flag built by getAccessFlag, as a decimal string; getAccessSummaryList parses
   * it back to a long to test overlap between rows.
   */
  protected static final String     KEY_ACCESS_GRANTED_ID   = "accessId";

  /**
   * Secondary sort key: "1000" for all, "0" for none, otherwise the character length of the raw
   * mask list, so broader grants usually sort first within a name.
   */
  protected static final String     KEY_ACCESS_GRANTED_LENGTH   = "accessLen";

  public static final String        KEY_ACCESS_COMMENT      = "comment";

  public static final String        KEY_ACCESS_INHERITED_ID     = "inheritedId";

  public static final String        KEY_ACCESS_INHERITED_NAME   = "inheritedName";

  public static final String        KEY_ACCESS_LEVEL        = "level";

  /**
   * Key under which the parsed policy settings map is stored through CacheUtil.
   */
  private static final String       KEY_CACHE_POLICY_LOGICAL_MAPPINGS = "policy_logical_mappings";

  /**
   * A control character used both as the dump separator and the split delimiter, so
   * comma-separated access lists inside one field stay in one piece.
   */
  protected static final char       cFieldSep               = (char) 7;

  // maps access name to access bit
  private static Map                _accessMasksConstMapping    = new HashMap( 35 );

  static {
    // Each name maps to the int handed to Access.processIntList; getAccessFlag looks names up
    // trimmed and lower-cased, and names missing here are dropped.
    _accessMasksConstMapping.put( "read", new Integer( 0 ) );
    _accessMasksConstMapping.put( "modify", new Integer( 1 ) );
    _accessMasksConstMapping.put( "delete", new Integer( 2 ) );
    _accessMasksConstMapping.put( "checkout", new Integer( 3 ) );
    _accessMasksConstMapping.put( "checkin", new Integer( 4 ) );
    _accessMasksConstMapping.put( "lock", new Integer( 5 ) );
    _accessMasksConstMapping.put( "unlock", new Integer( 6 ) );
    _accessMasksConstMapping.put( "grant", new Integer( 7 ) );
    _accessMasksConstMapping.put( "revoke", new Integer( 8 ) );
    _accessMasksConstMapping.put( "changeowner", new Integer( 9 ) );
    _accessMasksConstMapping.put( "create", new Integer( 10 ) );
    _accessMasksConstMapping.put( "promote", new Integer( 11 ) );
    _accessMasksConstMapping.put( "demote", new Integer( 12 ) );
    _accessMasksConstMapping.put( "enable", new Integer( 13 ) );
    _accessMasksConstMapping.put( "disable", new Integer( 14 ) );
    _accessMasksConstMapping.put( "override", new Integer( 15 ) );
    _accessMasksConstMapping.put( "schedule", new Integer( 16 ) );
    _accessMasksConstMapping.put( "revise", new Integer( 17 ) );
    _accessMasksConstMapping.put( "changevault", new Integer( 18 ) );
    _accessMasksConstMapping.put( "changename", new Integer( 19 ) );
    _accessMasksConstMapping.put( "changepolicy", new Integer( 20 ) );
    _accessMasksConstMapping.put( "changetype", new Integer( 21 ) );
    _accessMasksConstMapping.put( "fromconnect", new Integer( 22 ) );
    _accessMasksConstMapping.put( "toconnect", new Integer( 23 ) );
    _accessMasksConstMapping.put( "fromdisconnect", new Integer( 24 ) );
    _accessMasksConstMapping.put( "todisconnect", new Integer( 25 ) );
    _accessMasksConstMapping.put( "freeze", new Integer( 26 ) );
    _accessMasksConstMapping.put( "thaw", new Integer( 27 ) );
    _accessMasksConstMapping.put( "execute", new Integer( 28 ) );
    _accessMasksConstMapping.put( "modifyform", new Integer( 29 ) );
    _accessMasksConstMapping.put( "viewform", new Integer( 30 ) );
    _accessMasksConstMapping.put( "show", new Integer( 31 ) );
    _accessMasksConstMapping.put( "majorrevise", new Integer( 32 ) );
    _accessMasksConstMapping.put( "all", new Integer( 33 ) );
    _accessMasksConstMapping.put( "none", new Integer( 34 ) );
  }

  /**
   * Returns the list of Access Map for the given Business object.
   *
   * @param context The ematrix context of the request.
   * @param objectId The object ID.
   * @return Returns the Access Map for the given object.
   * @throws Exception If the operation fails.
   */
  public static MapList getAccessSummaryList( Context context, String objectId ) throws Exception {
    // The settings must be loaded before the recursion, which reads them for each row; the
    // recursion starts with an empty policy chain and isInherited false, so top-level rows carry
    // no inherited fields.
    try {
      long startTime = System.currentTimeMillis();
      // load the policy settings cache before the recursive walk
      readXMLPolicyDomainAccessSettings( context );
      MapList accessSummaryList = getAccessSummaryList( context, objectId, new ArrayList( 5 ), false );
      // Sorting by name, then by access length descending, puts each name's broadest grant first,
      // and the loop below uses that row as the reference for the rest of the group.
      accessSummaryList.addSortKey( KEY_ACCESS_NAME, "ascending", "string" );
      accessSummaryList.addSortKey( KEY_ACCESS_GRANTED_LENGTH, "descending", "integer" );
      accessSummaryList.sort();
      // here we do extra work to handle situation that logical name ownership
      // contained by other ownership.
      String loopChecker = null;
      Map previousMap = null;
      long previousAccessFlag = 0;

      // size is kept in a local so it can shrink as rows are moved to the end; moved rows then sit
      // past size and are not visited again, so they keep level "1".
      int size = accessSummaryList.size();
      for ( int i = 0; i < size; i++ ) {
        Map orgMap = ( Map ) accessSummaryList.get( i );
        String name = ( String ) orgMap.get( KEY_ACCESS_NAME );
        long accessFlag = Long.parseLong( ( String ) orgMap.get( KEY_ACCESS_GRANTED_ID ) );
        // if it has the same name, then we only need to care
        // that accessFlag is all, or contained
        if ( name.equals( loopChecker ) ) {
          // A row with flag 0, or one that shares any bit with the group's first row, is nested
          // under it. For example, with flags 6 and 2, 6 & 2 = 2, so the second row gets level 2
          // and the first row gets hasChildren true.
          if ( accessFlag == 0 || ( accessFlag & previousAccessFlag ) != 0 ) {
            orgMap.put( KEY_ACCESS_LEVEL, "2" );
            previousMap.put( "hasChildren", "true" );
          } else { // any other conflict: move this ownership
            // after the original one
            if ( i < size - 1 ) { // if it is not the last one
              // A row with no common bits is appended to the end; i is decremented to re-check the
              // row that slid into position i, and the last row is left where it is.
              accessSummaryList.remove( i );
              accessSummaryList.add( orgMap );
              i--;
              size--;
            }
          }
        } else {
          // The first row of a new name becomes the reference for later rows with the same name.
          loopChecker = name;
          previousMap = orgMap;
          previousAccessFlag = accessFlag;
        }
      }
      System.out.println( "total time for getAccessSummaryList: " + ( System.currentTimeMillis() - startTime ) );
      return accessSummaryList;
    } catch ( Exception ex ) {
      ex.printStackTrace();
      throw new Exception( ex );
    }
  }
  /**
   * Returns the list of Access Map for the given Business object. needed for recursive calling
   *
   * @param context The ematrix context of the request.
   * @param objectId The object ID.
   * @return Returns the Access Map for the given object.
   * @throws Exception If the operation fails.
   */
  private static MapList getAccessSummaryList( Context context, String objectId, List accessChain, boolean isInherited ) throws Exception {
    // The dump is parsed as: type, name, revision, policy, organization, project, then the ids of
    // the ownership source objects, then the object's own id, then four blocks holding the
    // ownership organizations, projects, access lists and comments.
    StringList buslst = FrameworkUtil.splitString( MqlUtil
                                                     .mqlCommand( context,
                                                                  "print bus "
                                                                  + objectId + " select"
                                                                  + " type" + " name" + " revision"
                                                                  + " policy" + " organization"
                                                                  + " project"
                                                                  + " ownership.businessobject"
                                                                  + " id" + " ownership.organization"
                                                                  + " ownership.project"
                                                                  + " ownership.access"
                                                                  + " ownership.comment"
                                                                  + " dump "
                                                                  + cFieldSep ),
                                                   String.valueOf( cFieldSep ) );

    // Fields are taken from the front in the same order as the select clause.
    String objectType = ( String ) buslst.remove( 0 );

    String objectName = ( String ) buslst.remove( 0 );
    String revision = ( String ) buslst.remove( 0 );
    // For example, a revision of "A" becomes " rev A"; a revision such as "123456" is dropped from
    // the inherited label.
    if ( revision.length() > 5 ) // only show revisions of up to 5 characters
      revision = "";
    else
      revision = " rev " + revision;

    String policy = ( String ) buslst.remove( 0 );
    String organoization = ( String ) buslst.remove( 0 );
    String projectValue = ( String ) buslst.remove( 0 );

    ArrayList relatedObj = new ArrayList( 5 );
    String tempString;
    // Source object ids are collected until the object's own id appears, which marks the end of
    // the ownership.businessobject values.
    while ( true ) {
      tempString = ( String ) buslst.remove( 0 );
      if ( objectId.equals( tempString ) ) {
        break;
      } else {
        relatedObj.add( tempString );
      }
    }

    //
    // ownership data
    //
    int index = buslst.size() / 4;
    StringList orgList = new StringList( index + 1 );
    StringList prjList = new StringList( index + 1 );
    StringList accessList = new StringList( index + 1 );
    StringList commentList = new StringList( index + 1 );
    orgList.addAll( buslst.subList( 0, index ) );
    prjList.addAll( buslst.subList( index, index * 2 ) );
    accessList.addAll( buslst.subList( index * 2, index * 3 ) );
    commentList.addAll( buslst.subList( index * 3, index * 4 ) );

    // if it has a "real" organization/project, add it as the primary ownership
    if ( !( "".equals( organoization ) && "".equals( projectValue ) ) ) {
      orgList.add( 0, organoization );
      prjList.add( 0, projectValue );
      accessList.add( 0, "all" );
      commentList.add( 0, "Primary" );
    }

    MapList returnMapList = new MapList( orgList.size() );

    // The display name is "org.project" when both parts are set, otherwise whichever part is set;
    // a row with both parts empty is skipped.
    for ( int i = 0; i < orgList.size(); i++ ) {
      String org = ( String ) orgList.get( i );
      String project = ( String ) prjList.get( i );
      String name = null;
      if ( !"".equals( org ) && !"".equals( project ) ) {
        name = org + "." + project;
      } else if ( "".equals( org ) && "".equals( project ) ) {
        continue;
      } else {
        name = org + project;
      }

      String access = ( String ) accessList.get( i );
      String comment = ( String ) commentList.get( i );
      // The id is built from the raw project and comment, before the _PRJ replacement and the
      // empty-comment default below. For example, "obj:OrgA:Proj1:" has an empty comment.
      String id = objectId + ":" + org + ":" + project + ":" + comment;

      // A project ending in _PRJ is looked up as a role; the person it selects is shown by full
      // name in the project field, while the name field keeps the role name.
      if ( project.endsWith( "_PRJ" ) ) {
        String personName = MqlUtil.mqlCommand( context, "print role $1 select person dump", project );
        project = PersonUtil.getFullName( context, personName );
      }

      // Rows without a comment are shown as Multi-Ownership.
      if ( "".equalsIgnoreCase( comment ) )
        comment = "Multi-Ownership";

      // we need use special access ID for inherit policy...
      Map accessIDnNamePair = getLogicalName( context, policy, access, accessChain );

      Map accountMap = new HashMap( 6 );
      // These defaults, level 1 with no children, are changed only by the grouping pass in the
      // public method.
      accountMap.put( KEY_ACCESS_LEVEL, "1" );
      accountMap.put( "hasChildren", "false" );
      accountMap.put( KEY_ACCESS_ID, id );
      accountMap.put( KEY_ACCESS_NAME, name );
      accountMap.put( KEY_ACCESS_ORG, org );
      accountMap.put( KEY_ACCESS_PROJECT, project );
      accountMap.putAll( accessIDnNamePair );
      if ( "all".equalsIgnoreCase( access ) )
        accountMap.put( KEY_ACCESS_GRANTED_LENGTH, "1000" );
      else if ( "none".equalsIgnoreCase( access ) )
        accountMap.put( KEY_ACCESS_GRANTED_LENGTH, "0" );
      else
        accountMap.put( KEY_ACCESS_GRANTED_LENGTH, String.valueOf( access.length() ) );
      accountMap.put( KEY_ACCESS_COMMENT, comment );
      // Inherited rows record the source object; with revision " rev A" the label reads "Part P1
      // rev A", with two spaces.
      if ( isInherited ) {
        accountMap.put( KEY_ACCESS_INHERITED_ID, objectId );
        accountMap.put( KEY_ACCESS_INHERITED_NAME, objectType + " " + objectName + " " + revision );
      }
      returnMapList.add( accountMap );
    }
    // end of organization

    accessChain.add( 0, policy );

    for ( int i = 0; i < relatedObj.size(); i++ ) {
      MapList relatedAccess = getAccessSummaryList( context, ( String ) relatedObj.get( i ),
                                                    accessChain, true );
      // Rows from inherited sources follow this object's own rows until the caller sorts them.
      returnMapList.addAll( relatedAccess );
    }

    accessChain.remove( 0 );
    return returnMapList;
  }

  /**
   * translate the physical access masks to long access flag
   */
  protected static Long getAccessFlag( String accessMasks ) throws Exception {
    // Mask names are split on commas, trimmed and lower-cased, so the same set of names in any
    // case gives the same int values; unknown names are skipped.
    StringList liststrMasks = FrameworkUtil.split( accessMasks, "," );
    IntList listintMasks = new IntList( liststrMasks.size() );
    Access access = new Access();
    Object checkMask;
    for ( int i = 0; i < liststrMasks.size(); i++ ) {
      String mask = ( ( String ) liststrMasks.get( i ) ).trim().toLowerCase();
      checkMask = _accessMasksConstMapping.get( mask );
      if ( checkMask != null )
        listintMasks.add( ( ( Integer ) checkMask ).intValue() );
    }
    access.processIntList( listintMasks );

    return access.getLongAccessFlag();
  }

  // returns null if not supported
  protected static String getAccessMasksInheritanceLimit( Context context, String objectId ) throws Exception {
    // much simpler to query policy name first!
    String policy = MqlUtil.mqlCommand( context, "print bus " + objectId + " select policy dump" );
    Map policyData = ( Map ) readXMLPolicyDomainAccessSettings( context ).get( policy );
    String result = null;
    if ( policyData != null ) {
      result = ( String ) policyData.get( "accessMasksInheritanceLimit" );
    }
    return result;
  }

  // returns the given logical name if no mapping is set
  protected static String getPhysicalAccessMasks( Context context, String objectId,
      String logicalName ) throws Exception {
    // much simpler to query policy name first!
    String policy = MqlUtil.mqlCommand( context, "print bus " + objectId + " select policy dump" );
    Map policyData = ( Map ) readXMLPolicyDomainAccessSettings( context ).get( policy );
    String result = null;
    if ( policyData != null ) {
      result = ( String ) policyData.get( logicalName );
    }
    if ( result == null ) // either not in XML setting, or not in
                          // policy/logicalDictionary
      result = logicalName;
    return result;
  }

  // accessChain holds the policies from the lowest parent to the root
  protected static Map getLogicalName( Context context, String policy, String aAccess,
      List accessChain ) throws Exception {
    // Looking up by flag, not by text, lets mask lists written in a different order or case match
    // the same logical name.
    Long accessFlag = getAccessFlag( aAccess );

    Map settings = readXMLPolicyDomainAccessSettings( context );
    Map policyMap = ( Map ) settings.get( policy );
    String result = null;
    if ( policyMap != null ) {
      // Flags are Long keys and cannot clash with the String keys stored in the same map.
      result = ( String ) policyMap.get( accessFlag );
    }
    if ( result == null ) // either not in XML setting, or not in
                          // policy/logicalDictionary
      result = aAccess.replaceAll( ",", ", " );
    else {
      String masterLogicName = result;
      // from lowest parent to root
      for ( int i = 0; i < accessChain.size(); i++ ) {
        Map settingForPolicy = ( Map ) settings.get( ( String ) accessChain.get( i ) );
        if ( settingForPolicy != null ) {
          Map inheritedLogicalMapping = ( Map ) settingForPolicy.get( "inheritedLogicalNames" );
          if ( inheritedLogicalMapping != null
               && inheritedLogicalMapping.containsKey( result ) ) {
            result = ( String ) inheritedLogicalMapping.get( result );
          }
        }
      }
      if ( !masterLogicName.equals( result ) ) { // inherited is different
        result = result + " (" + masterLogicName + ")";
      }
    }
    Map nameIdMap = new HashMap( 2 );
    nameIdMap.put( KEY_ACCESS_GRANTED, result );
    // The flag is stored as a string; getAccessSummaryList parses it with Long.parseLong.
    nameIdMap.put( KEY_ACCESS_GRANTED_ID, String.valueOf( accessFlag ) );
    return nameIdMap;
  }

  /**
   * The map is loaded lazily and checked a second time under the class lock, so concurrent first
   * calls parse the page only once; later edits to the page are not seen while the cache entry
   * exists.
   */
  private static Map readXMLPolicyDomainAccessSettings( Context context ) throws Exception {
    java.util.Map map = ( java.util.Map ) CacheUtil.getCacheObject( context,
                                        KEY_CACHE_POLICY_LOGICAL_MAPPINGS );
    if ( map == null ) {
      synchronized( DomainAccess.class ) {
        // check again under the lock
        map = ( java.util.Map ) CacheUtil.getCacheObject( context,
                                              KEY_CACHE_POLICY_LOGICAL_MAPPINGS );
        if ( map == null ) {
          // The settings XML is the content of the page object named DomainAccess.
          String xmlcontent = MqlUtil.mqlCommand( context,
                                        "print page DomainAccess select content dump" );
          SAXBuilder builder = new SAXBuilder();
          // External general entities, parameter entities and the external DTD are switched off
          // before the page content is parsed.
          builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
          builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
          builder.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
          // Each policy child of the root element describes one group of policies.
          List policyNodeList = builder.build( new StringReader( xmlcontent ) ).getRootElement()
                                                    .getChildren( "policy" );
          map = new HashMap( policyNodeList.size() );
          for ( int i = 0; i < policyNodeList.size(); i++ ) {
            Element policy = ( Element ) policyNodeList.get( i );
            // we map each policy to MAP(8), holding the one-to-one
            // physical/logical mapping and the inherited
            // physical-logical mapping

            // create the mapping for the policies feed from a single policy
            // value
            StringList aliasList = FrameworkUtil
                                     .splitString( policy.getTextTrim(), "," );
            Map eachPolicyMaps = new HashMap( 8 );
            // put the access mask mapping for each alias
            for ( int j = 0; j < aliasList.size(); j++ )
              map.put( ( String ) aliasList.get( j ), eachPolicyMaps );

            // Keys of the per-policy map: accessMasksInheritanceLimit to a string, each Long flag
            // to a logical name, each logical name to its physical masks, inheritedLogicalNames to
            // a map, and logicalNamesList to a list.
            eachPolicyMaps.put( "accessMasksInheritanceLimit", policy.getChildTextTrim( "accessMasksInheritanceLimit" ) );
            // this is physical-(logical&id) mapping, where values (map) bind
            // with policy directly
            // enumerate logical Mapping
            Element logicalMappings = policy.getChild( "logicalMappings" );
            if ( logicalMappings != null ) {
              List children = logicalMappings.getChildren( "logical" );
              List logicalNames = new ArrayList( children.size() );
              for ( int j = 0; j < children.size(); j++ ) {
                Element child = ( Element ) children.get( j );
                String physicalAccessMasks = child.getAttributeValue( "physical" );
                // A missing physical attribute becomes an empty mask list; spaces are removed so
                // the stored physical string can be used directly in MQL.
                if (physicalAccessMasks == null) {
                  physicalAccessMasks = "";
                } else {
                  physicalAccessMasks = physicalAccessMasks.replaceAll(" ", "");
                }
                Long flag = getAccessFlag( physicalAccessMasks );
                String logicalName = child.getTextTrim();
                // If two logical entries produce the same flag, the later one replaces the earlier
                // one for the flag lookup.
                eachPolicyMaps.put( flag , logicalName );
                eachPolicyMaps.put( logicalName, physicalAccessMasks);
                logicalNames.add( logicalName );

                // now handle inheritedLogicalName
                String inheritedLogicalNames = child
                                                 .getAttributeValue( "inheritedLogicalNames" );

                if ( inheritedLogicalNames != null
                     && !"".equals( inheritedLogicalNames ) ) {
                  StringList inheritList = FrameworkUtil.split(
                                               inheritedLogicalNames, "," );
                  // One inherit map is shared by all logical entries of the policy; it maps each
                  // listed inherited name, trimmed, to this entry's logical name, and a repeated
                  // inherited name keeps the last entry.
                  Map inheritMap = ( Map ) eachPolicyMaps.get( "inheritedLogicalNames" );
                  if ( inheritMap == null ) {
                    inheritMap = new HashMap( inheritList
                                                  .size() );
                    eachPolicyMaps
                      .put( "inheritedLogicalNames", inheritMap );
                  }
                  for ( int k = 0; k < inheritList.size(); k++ ) {
                    inheritMap
                      .put( ( ( String ) inheritList.get( k ) )
                              .trim(), child.getTextTrim() );
                  }
                }
              }
              // Logical names are kept in document order; getObjectLogicalAccessRange returns this
              // list.
              eachPolicyMaps.put( "logicalNamesList", logicalNames );
            }
          }
          CacheUtil.setCacheObject( context, KEY_CACHE_POLICY_LOGICAL_MAPPINGS,
                                    map );
        }
      }
    }
    return map;
  }

  /**
   * @param organization If 'null' or empty, will default to a single dash (-)
   * @param project If 'null' or empty, will default to a single dash (-)
   * @param accessMask The logical access masks to be granted (mapped to the physical
   *            masks of the object's policy)
   * @param grantee If 'null', an empty comment is used.
   */
  public static void createObjectOwnership( Context context, String objectId, String organization, String project,
                                            String accessMask, String grantee ) throws Exception {
    // An empty organization or project is sent as "-"; the logical mask is mapped to physical
    // masks through the object's policy first.
    organization = ( ( organization == null || "".equals( organization ) ) ? "-" : organization );
    project = ( ( project == null || "".equals( project ) ) ? "-" : project );
    grantee = ( ( grantee == null ) ? "" : grantee );
    accessMask = getPhysicalAccessMasks( context, objectId, accessMask );

    MqlUtil.mqlCommand( context, "modify bus $1 add ownership $2 $3 for $4 as $5",
                        objectId, organization, project, grantee, accessMask );
  }

  /**
   * @param grantee If 'null', an empty comment is used.
   */
  public static void createObjectOwnership( Context context, String objectId, String sourceId, String grantee ) throws Exception {
    // Adds an ownership inherited from another business object; the "as" clause with the policy's
    // inheritance limit is added only when that limit is non-empty.
    grantee = ( ( grantee == null ) ? "" : grantee );

    // this is inheritedLimitation for physical
    String limitMask = getAccessMasksInheritanceLimit( context, objectId );

    String mql = "modify bus $1 add ownership bus $2 for $3";
    if ( limitMask != null && !"".equals( limitMask ) ) {
      mql = mql + " as $4";
    }
    MqlUtil.mqlCommand( context, mql, objectId, sourceId, grantee, limitMask );
  }

  /**
   * Uses the same "-" and empty-comment defaults as createObjectOwnership, so it matches the
   * entries that method creates.
   */
  public static void deleteObjectOwnership( Context context, String objectId, String organization, String project,
                                            String grantee ) throws Exception {

    organization = ( ( organization == null || "".equals( organization ) ) ? "-" : organization );
    project = ( ( project == null || "".equals( project ) ) ? "-" : project );
    grantee = ( ( grantee == null ) ? "" : grantee );
    MqlUtil.mqlCommand( context, "modify bus $1 remove ownership $2 $3 for $4",
                        objectId, organization, project, grantee );
  }
  /**
   * Removes an inherited ownership that createObjectOwnership added from sourceId for the same
   * grantee comment.
   */
  public static void deleteObjectOwnership( Context context, String objectId, String sourceId, String grantee ) throws Exception {

    grantee = ( ( grantee == null ) ? "" : grantee );
    MqlUtil.mqlCommand( context, "modify bus $1 remove ownership bus $2 for $3", objectId, sourceId, grantee );
  }

  /**
   * Returns the logical names configured for the object's policy in XML order, or a new empty
   * list; a non-empty result is the list held in the cached settings, so changes to it persist in
   * the cache.
   */
  public static List getObjectLogicalAccessRange( Context context, String objectId ) throws Exception {
    // much simpler to query policy name first!
    String policy = MqlUtil.mqlCommand( context, "print bus " + objectId + " select policy dump" );
    Map policyData = ( Map ) readXMLPolicyDomainAccessSettings( context ).get( policy );
    List result = null;
    if ( policyData != null ) {
      result = ( List ) policyData.get( "logicalNamesList" );
    }
    if ( result == null ) // either not in XML setting
      result = new ArrayList( 0 );
    return result;
  }

}
