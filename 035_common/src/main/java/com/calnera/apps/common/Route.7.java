/*
 * Works with routes through DomainObject queries and MQL: most methods fetch connected objects
 * with getRelatedObjects, then reshape the returned maps into lists, maps keyed by person, or
 * changes to connections and grants. The static helpers take the object they act on as an
 * argument, while getRouteTemplate reads the route instance's own connection. removeRouteMembers
 * and addGroupsToRoute change route membership. addGroupsToRoute first normalises a ";"-separated
 * selection with formatRoleAndGroupParamValue, drops entries already present, then adds members
 * and grants read access. Grants that are copied run under a pushed context, which is popped in a
 * finally block.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.emxGrantAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;


public class Route extends DomainObject implements Subscribable , MessageHolder
{
	/**
	 * Select expressions built once when the class loads; they are also the keys under which
	 * getInfo returns the route status and task user values.
	 */
	public static final String SELECT_ROUTE_STATUS    = getAttributeSelect(ATTRIBUTE_ROUTE_STATUS);
	public static final String SELECT_ROUTE_TASK_USER = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);

	// Gives the new assignee the same access that the old assignee was granted on the object and its connected objects
	public static void grantAccessToNewAssignee(Context context,
			DomainObject domainObject,
			String oldAssignee,
			String newAssignee)
	throws FrameworkException
	{
		// Grant data comes back as parallel grantor, grantee and access entries, one set per grant
		// on each object.
		StringList selects = new StringList();
		selects.add("id");
		selects.add("grantor");
		selects.add("grantee");
		selects.add("granteeaccess");
		selects.add("owner");
		String strLeadGrantor = PropertyUtil.getSchemaProperty(context, "person_WorkspaceLeadGrantor");
		// Objects that reach this one through Object Route, one level deep, with no object or
		// relationship filter.
		MapList objectList = domainObject.getRelatedObjects(context,
				RELATIONSHIP_OBJECT_ROUTE,
				"*",
				selects,
				EMPTY_STRINGLIST,
				true,
				false,
				(short)1,
				"",
				"",
				0);
		Map objectInfo = domainObject.getInfo(context, selects);
		// The object itself is put first in the list so that its own grants are copied as well as
		// those on its connected objects.
		objectList.add(0, objectInfo);
		for (Iterator iterator = objectList.iterator(); iterator.hasNext();)
		{
			Map objectMap = (Map) iterator.next();
			Object grantor = objectMap.get("grantor");
			List grantorList;
			List granteeList;
			List accessList;
			// Several grants on one object come back as Lists, and a single grant comes back as a
			// String; index i lines up grantor, grantee and access across the three lists.
			if (!(grantor instanceof String) && grantor != null)
			{
				// several grants come back as lists
				grantorList = (List) objectMap.get("grantor");
				granteeList = (List) objectMap.get("grantee");
				accessList = (List) objectMap.get("granteeaccess");
			}
			else
			{
				// An object with no grant at all has nothing to copy.
				if (grantor == null || "".equals(grantor))
				{
					continue;
				}
				grantorList = new ArrayList(1);
				granteeList = new ArrayList(1);
				accessList = new ArrayList(1);
				grantorList.add(grantor);
				granteeList.add(objectMap.get("grantee"));
				accessList.add(objectMap.get("granteeaccess"));
			}
			String objectId = (String) objectMap.get("id");
			for (int i = 0; i < grantorList.size(); i++)
			{
				// Only grants held by oldAssignee are copied. A grant made by the workspace lead
				// grantor is skipped only when the map's type is Route; on any other type the same
				// grant is copied.
				if (((String) granteeList.get(i)).equals(oldAssignee)
						&& (!((String) grantorList.get(i)).equals(strLeadGrantor) || !TYPE_ROUTE.equals(objectMap.get("type"))))
				{
					String access = (String) accessList.get(i);
					// The flag ensures that popContext runs only after a successful push, so a
					// failed push never pops the caller's own context.
					boolean isContextPushed = false;
					try
					{
						ContextUtil.pushContext(context, PERSON_ROUTE_DELEGATION_GRANTOR, null, null);
						isContextPushed = true;
						// The new grant is issued while the delegation grantor's context is
						// pushed, with the same access string the old assignee held.
						MqlUtil.mqlCommand(context, "modify bus $1 grant $2 access $3", objectId, newAssignee, access);
					}
					finally
					{
						if (isContextPushed)
						{
							ContextUtil.popContext(context);
						}
					}
				}
			}
		}
	}

	/**
	 * Follows Initiating Route Template from this route and wraps the connected object's id in a
	 * RouteTemplate. It returns null when no template is connected, and rethrows any failure as
	 * FrameworkException.
	 */
	public RouteTemplate getRouteTemplate(Context context)
	throws FrameworkException {

		try
		{
			RouteTemplate routeTemplateBase;
			StringList objectSelects = new StringList(SELECT_ID);

			Map mp = getRelatedObject(context,
					RELATIONSHIP_INITIATING_ROUTE_TEMPLATE,
					true,
					objectSelects,
					new StringList() );

			if(mp != null && !mp.isEmpty())
			{
				String routeTemplateId = (String)mp.get(SELECT_ID);
				routeTemplateBase = new RouteTemplate(routeTemplateId);
			}
			else
				routeTemplateBase =  null;

			return routeTemplateBase;
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}
	}

	/**
	 * Collects the distinct assignees of inbox tasks connected through Route Task in either
	 * direction. Each task can contribute a role or group name taken from its route task user
	 * attribute, and the id of the object at the far end of Project Task. The result therefore
	 * mixes names and ids, in order of first appearance.
	 */
	public static StringList getPersonsWithInboxTask(Context context, DomainObject domainObject) throws Exception
	{
		String strProjectTaskPerson = "from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].to.id";
		String strRouteTaskUser = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_TASK_USER + "]";
		StringList objSelects = new StringList();
		objSelects.addElement("name");
		objSelects.addElement("id");
		objSelects.addElement("type");
		objSelects.addElement(strProjectTaskPerson);
		objSelects.addElement(strRouteTaskUser);
		Pattern relPattern = new Pattern(DomainConstants.RELATIONSHIP_ROUTE_TASK);
		Pattern typePattern = new Pattern(DomainConstants.TYPE_INBOX_TASK);
		Pattern includeTypePattern = new Pattern(DomainConstants.TYPE_INBOX_TASK);
		Iterator iterator = domainObject.getRelatedObjects(context,
				relPattern.getPattern(),
				typePattern.getPattern(),
				objSelects,
				null,
				true,
				true,
				(short)1,
				null,
				null,
				includeTypePattern,
				null,
				null).iterator();
		StringList personList = new StringList();
		while (iterator.hasNext())
		{
			Map taskMap = (Map) iterator.next();
			String personId = (String) taskMap.get(strProjectTaskPerson);
			String routeTaskUser = (String) taskMap.get(strRouteTaskUser);
			if (routeTaskUser != null && !"".equals(routeTaskUser))
			{
				// The attribute holds a symbolic name. It is resolved before the duplicate check,
				// so two tasks naming the same role add it only once.
				String routeTaskUserName = PropertyUtil.getSchemaProperty(context, routeTaskUser);
				if (!personList.contains(routeTaskUserName))
				{
					personList.add(routeTaskUserName);
				}
			}
			if (personId != null && !"".equals(personId) && !personList.contains(personId))
			{
				personList.add(personId);
			}
		}
		return personList;
	}

	// Maps each person name to its Route Node connection ids, joined with "~"
	public static HashMap getPersonRouteNodeIds(Context context, DomainObject domainObject) throws Exception
	{
		StringList objSelects = new StringList();
		StringList relSelects = new StringList();
		objSelects.addElement("name");
		relSelects.addElement("id[connection]");
		Iterator iterator = domainObject.getRelatedObjects(context,
				DomainConstants.RELATIONSHIP_ROUTE_NODE,
				DomainConstants.TYPE_PERSON,
				objSelects,
				relSelects,
				false,
				true,
				(short)1,
				null,
				null).iterator();
		// Records the names already seen, so the first sighting stores a bare connection id and
		// later sightings append to it.
		StringList personNames = new StringList();
		HashMap routeNodeIds = new HashMap();
		while (iterator.hasNext())
		{
			Map personMap = (Map) iterator.next();
			String personName = (String) personMap.get("name");
			String connectionId = (String) personMap.get("id[connection]");
			if (personName != null && !"".equals(personName) && !personNames.contains(personName))
			{
				personNames.add(personName);
				routeNodeIds.put(personName, connectionId);
				// Skipping the append branch keeps the first id from being added twice. For
				// example, a person connected through c1 and then c2 ends up mapped to "c1~c2".
				continue;
			}
			if (personName != null && !"".equals(personName) && personNames.contains(personName))
			{
				String existingIds = (String) routeNodeIds.get(personName);
				routeNodeIds.put(personName, existingIds + "~" + connectionId);
			}
		}
		return routeNodeIds;
	}

	/**
	 * The caller's selects and where clause are passed in the relationship positions, so they read
	 * and filter the Route Node connections, not the connected objects.
	 */
	public static MapList getRouteStartOffsetTaskList(matrix.db.Context context, DomainObject routeObj, StringList busSelect, String sBusWhereClause)throws Exception
	{
		MapList objectMapList = routeObj.getRelatedObjects(context,
				DomainObject.RELATIONSHIP_ROUTE_NODE,
				"*",
				null,
				busSelect,
				false,
				true,
				(short)1,
				"",
				sBusWhereClause,
				null,
				null,
				null);

		return objectMapList;
	}

	/**
	 * Runs the same one-level Route Node query as getRouteStartOffsetTaskList, with the selects
	 * and where clause applied to the connections.
	 */
	public static MapList getFirstOrderOffsetTasks(matrix.db.Context context, DomainObject domObj
			, StringList SelectList, String sWhereExp)throws Exception
	{
		MapList objectMapList = domObj.getRelatedObjects(context,
				RELATIONSHIP_ROUTE_NODE,
				"*",
				null,
				SelectList,
				false,
				true,
				(short)1,
				"",
				sWhereExp,
				null,
				null,
				null);

		return objectMapList;
	}

	/**
	 * Detaches members from a route without deleting its Route Node connections. A role or group
	 * member has its task user attribute cleared. A person's connections are moved onto a Route
	 * Task User object and then have that attribute cleared.
	 */
	public static void removeRouteMembers(Context context,
			String[] memberIDs,
			DomainObject domainObject)
	throws FrameworkException {

		try
		{
			// Table row ids are split down to plain ids before they are matched against the keys
			// built below.
			memberIDs = ComponentsUIUtil.getSplitTableRowIds(memberIDs);
			StringList busSelects = new StringList(3);
			StringList relSelects = new StringList();
			busSelects.add(SELECT_ID);
			busSelects.add(SELECT_NAME);
			busSelects.add(SELECT_TYPE);
			relSelects.add(SELECT_ROUTE_TASK_USER);
			relSelects.add(SELECT_RELATIONSHIP_ID);

			Pattern typePattern = new Pattern(TYPE_PERSON);
			typePattern.addPattern(TYPE_ROUTE_TASK_USER);
			MapList routeNodeList= domainObject.getRelatedObjects(context,
					RELATIONSHIP_ROUTE_NODE,
					typePattern.getPattern(),
					busSelects,
					relSelects,
					false,
					true,
					(short)1,
					"",
					"",
					0);

			// The key is the person's object id for Person nodes, or the role or group name from
			// the connection attribute for Route Task User nodes. Each key maps to all of that
			// member's Route Node connection ids.
			Map tempMemberMap = new HashMap(routeNodeList.size());
			String routeTaskUserID = null;
			for(int i=0; i < routeNodeList.size(); i++)
			{
				Map MemberObjectMap = (Map) routeNodeList.get(i);

				String type = (String)MemberObjectMap.get(SELECT_TYPE);
				String id = (String)MemberObjectMap.get(SELECT_ID);
				String conId = (String)MemberObjectMap.get(SELECT_RELATIONSHIP_ID);
				String userName = null;
				if(type.equals(TYPE_PERSON)){
					userName = id;
				}
				else {
					String personName = (String) MemberObjectMap.get(SELECT_ROUTE_TASK_USER);
					// Only the first Route Task User id found is kept, so every moved connection
					// points at one shared object.
					routeTaskUserID = UIUtil.isNullOrEmpty(routeTaskUserID) ? id : routeTaskUserID;
					// A Route Task User node with no name assigned is not keyed, because no member
					// id can match it.
					if(UIUtil.isNullOrEmpty(personName)) continue;
					userName = personName;
				}
				StringList conIdList = (StringList) tempMemberMap.get(userName);
				conIdList = conIdList == null ? new StringList() : conIdList;
				conIdList.add(conId);
				tempMemberMap.put(userName, conIdList);
			}

			DomainObject routeTaskUser = routeTaskUserID == null ? null : new DomainObject(routeTaskUserID);
			for(int i=0; i < memberIDs.length; i++)
			{
				StringList conIdList = (StringList) tempMemberMap.get(memberIDs[i]);
				// role and group members are given by name, persons by object id
				boolean isRoleOrGroup = !FrameworkUtil.isObjectId(context,memberIDs[i]);
				if(isRoleOrGroup)
				{
					for(int j=0; j<conIdList.size(); j++){
						DomainRelationship.setAttributeValue(context,(String) conIdList.get(j) , ATTRIBUTE_ROUTE_TASK_USER , "");
					}
				}
				else {
					if(routeTaskUser == null){
						// A Route Task User object is created only when a person is removed and
						// the route has none. It is created in the context's vault and reused for
						// the rest of the loop.
						routeTaskUser = DomainObject.newInstance(context);
						routeTaskUser.createObject(context,
								TYPE_ROUTE_TASK_USER,
								null,
								null,
								POLICY_ROUTE_TASK_USER,
								context.getVault().getName());
					}
					for(int j=0; j<conIdList.size(); j++)
					{
						DomainRelationship.setToObject(context,(String) conIdList.get(j), routeTaskUser);
						DomainRelationship.setAttributeValue(context,(String) conIdList.get(j), ATTRIBUTE_ROUTE_TASK_USER, "");
					}
				}
			}
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex);
		}
	}


	/**
	 * Runs the number generator program through MQL with the type, an empty name, the revision and
	 * 'Null' as quoted arguments. It expects a result of the form "flag|name": a flag of "1" or an
	 * empty result throws, and otherwise the second token is returned, so "0|NAME1" yields
	 * "NAME1".
	 */
	public static String routeName(Context context,
			String routeType,
			String routeName,
			String routeRev )
	throws MatrixException{
		MQLCommand mql = new MQLCommand();

		mql.open(context);
		String mqlCommand = "execute program eServicecommonNumberGenerator.tcl " +
		"'" + routeType + "'" + " " +
		"''" + " " +
		"'" +routeRev  + "'" + " " +
		"'Null'" + " " ;
		mql.executeCommand(context,mqlCommand);

		mql.getError();
		String result = mql.getResult().trim();

		// The MQL session is closed before parsing, so the exceptions thrown below leave no
		// session open.
		mql.close(context);

		if (result.length() == 0) {
			throw new MatrixException("No results returned");
		}

		StringTokenizer st=new StringTokenizer(result, "|", false);
		String flagStatus=st.nextToken().trim();

		if (flagStatus.equals("1")) {
			throw new MatrixException("Error creating object of type " +
					routeType);
		}
		String NameGeneratorName=st.nextToken().trim();
		return NameGeneratorName;
	}

	// Tells whether a stopped route was stopped by a rejected task at its current level
	public static final boolean isRouteStoppedDueToRejection(matrix.db.Context context ,
			String sRouteId)
	throws Exception
	{
		if(context == null)
		{
			throw new Exception("Invalid context");
		}
		// The literal text "null" is treated as a missing id, along with null and empty.
		if(sRouteId == null  || "".equals(sRouteId)  || "null".equals(sRouteId))
		{
			throw new Exception("Invalid route id");
		}
		boolean isRejectedTask = true;
		// The route's current node attribute holds the sequence level the route is running; it is
		// used below to pick the Route Node connections at that level.
		String sFROREJStr = PropertyUtil.getSchemaProperty(context,"attribute_CurrentRouteNode");
		String sFORREJ = "attribute[" + sFROREJStr +"]";
		String sFORREJ_ID = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]";
		Route route = (Route)DomainObject.newInstance(context,DomainConstants.TYPE_ROUTE);
		route.setId(sRouteId);
		StringList busSelects = new StringList();
		busSelects.add(SELECT_ROUTE_STATUS);
		busSelects.add(sFORREJ);

		Map mapInfo = route.getInfo(context,busSelects);
		String sRouteStatus = (String)mapInfo.get(SELECT_ROUTE_STATUS);
		String sRouteNumber = (String)mapInfo.get(sFORREJ);
		// A route that is not stopped throws instead of returning false.
		if("Stopped".equals(sRouteStatus))
		{
			StringList objectList = new StringList();
			StringList sFilter = new StringList();
			sFilter.add(sFORREJ_ID);

			MapList objectMapList = route.getRelatedObjects(context,DomainObject.RELATIONSHIP_ROUTE_NODE,
					"*",
					objectList,
					sFilter,
					false,
					true,
					(short)1,
					"",
					"attribute[" + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]==" + sRouteNumber);
			// Having no connections at the current level is treated as an error, not as "not
			// rejected".
			if(objectMapList == null || objectMapList.size() == 0)
			{
				throw new Exception("No tasks at level" + sRouteNumber + " are found.");
			}
			StringBuffer sNodeIds = new StringBuffer(64);
			Map mapTask = null;
			for (Iterator iteratorNodes = objectMapList.iterator(); iteratorNodes.hasNext();)
			{
				mapTask  = (Map) iteratorNodes.next();
				if(sNodeIds.length() > 0)
				{
					sNodeIds.append(",");
				}
				// The Route Node ID values at that level are joined with commas; for example, n1
				// and n2 give "n1,n2".
				sNodeIds.append(mapTask.get(sFORREJ_ID));
			}
			StringList  tempStrList = new StringList("id");
			StringList  tempStrList1 = new StringList();
			// Inbox tasks whose approval status is Reject and whose Route Node ID appears in that
			// comma list, using "," as the matchlist separator. Any single match leaves the result
			// true.
			objectMapList = route.getRelatedObjects(context,
					DomainObject.RELATIONSHIP_ROUTE_TASK,
					DomainObject.TYPE_INBOX_TASK,
					tempStrList,
					tempStrList1,
					true,
					false,
					(short)1,
					"attribute[" + DomainObject.ATTRIBUTE_APPROVAL_STATUS + "]==\"Reject\" && attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "] matchlist \"" + sNodeIds.toString() + "\" \",\"", "");

			if(objectMapList == null || objectMapList.size() == 0)
			{
				isRejectedTask = false;
			}
		}
		else
		{
			throw new Exception("Route is not stopped");
		}
		return isRejectedTask ;
	}
	/**
	 * Trims the value, then removes at most one trailing and then one leading ";". It returns null
	 * for null input or when nothing is left. For example, " ;a;b; " becomes "a;b", ";" gives
	 * null, and ";;a" keeps one separator as ";a".
	 */
	public static String formatRoleAndGroupParamValue(String val)
	{
		if(val == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(val.trim());
		if(sb.length() == 0)
		{
			return null;
		}
		if(sb.charAt(sb.length() - 1) == ';')
		{
			sb.deleteCharAt(sb.length() - 1);
		}
		if(sb.length() == 0)
		{
			return null;
		}
		if(sb.charAt(0) == ';')
		{
			sb.deleteCharAt(0);
		}
		if(sb.length() == 0)
		{
			return null;
		}
		return sb.toString();
	}

	/**
	 * Adds roles or groups to a route or route template and grants them read access. A non-null
	 * memberId takes precedence over the table rows selected in the request.
	 */
	public final static void addGroupsToRoute(Context ctx,
			HttpSession session,
			HttpServletRequest request,
			Route route,
			RouteTemplate routeTemplate,
			String objectType,
			String objectId,String memberId,StringList prevGroupList) throws matrix.util.MatrixException, Exception
			{

		String language = request.getHeader("Accept-Language");

		String[] arRowIds = null;
		arRowIds = ComponentsUIUtil.getSplitTableRowIds(Request.getParameterValues(request, "emxTableRowId"));
		StringList newGroupList = new StringList();
		String refineGrp = memberId != null ? memberId : ComponentsUIUtil.arrayToString(arRowIds, ";");
		String errorMessage = "";

		String formattedString = formatRoleAndGroupParamValue(refineGrp);
		if(formattedString != null)
		{	
			newGroupList = FrameworkUtil.split(formattedString, ";");
		}
		// Entries already in prevGroupList are removed through the iterator, so existing members
		// are neither added nor granted twice.
		for(Iterator i = newGroupList.iterator(); i.hasNext();)
		{
			String str = i.next().toString();
			if(prevGroupList.contains(str))
			{
				i.remove();
			}
		}
		if(newGroupList != null && newGroupList.size() > 0){
			try{
				if(objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE))
				{
					routeTemplate.addGroupAsRouteMember(ctx,newGroupList); 
				}
				else
				{
					route.addGroupAsRouteMember(ctx,newGroupList);  
					// After the groups are added, the route is pointed at objectId before
					// adjustSequenceNumber runs, so the renumbering applies to that object.
					route.setId(objectId);
					route.adjustSequenceNumber(ctx);
				}
				Set refinedSet = new HashSet();
				// Each group gets read access with "Route Access Grantor" as the grantor. The set
				// drops repeated names before they are passed on as an array.
				emxGrantAccess grantacess = new emxGrantAccess(DomainObject.newInstance(ctx,objectId));
				AccessUtil newGrantAccess = null;
				for(int e=0; e < (newGroupList.size()); e++){
					newGrantAccess = new AccessUtil();
					newGrantAccess.setAccess((String)newGroupList.get(e),"Route Access Grantor",newGrantAccess.getReadAccess());
					grantacess.grantAccess(ctx,newGrantAccess);
					refinedSet.add((String)newGroupList.get(e));
				}

				String[] groupArgs=(String[])refinedSet.toArray(new String[0]);
				// Grants on route content are given only for routes, never for route templates.
				if( !(objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)))
				{
					route.grantAccessOnContent(ctx,groupArgs);
				}            
			}
			catch (Exception ex) {
				// A failure is not rethrown. Instead, the exception message is used as a resource
				// key, localised with the Accept-Language header, and stored in the session.
				session.putValue("error.message", i18nNow.getI18nString("emxComponentsStringResource", ex.getMessage(), language));
			}
		}

		if(!errorMessage.equals(""))
			session.putValue("error.message", errorMessage);

}


}
