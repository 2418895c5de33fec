/*
 * Builds the HTML and the jsPlumb connection script that draw a route as a left-to-right diagram:
 * start and end markers, rule nodes, and one box per route node. getRouteTaskNodes reads the
 * route's node relationships and its inbox tasks and sorts the nodes. getProcessionRuleNodesInfo
 * then walks the nodes once, writes layout keys (posLeft, phase, positionInOrder, itemsInOrder,
 * tasktobeConnected) into each node map, and collects rule nodes into a separate list.
 * putStartEndNode, putParallelRuleNode and putRouteTaskNode only read those keys, so the layout
 * pass runs first, and the node list must keep its order because list index i becomes the element
 * id "task"+i. Rows are spaced 120 pixels apart.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Inherits the relationship, type and select constants and the getRelatedObjects, getInfo and
 * getId calls from Route. The queries here read the route object that the String constructor hands
 * to Route.
 */
public class RouteWorkflow extends Route {

	/**
	 * Route Node ID attribute, read from both the route node relationships and the inbox tasks;
	 * putRouteTaskNode pairs a task with a node when the two values are equal.
	 */
	private static final String SELECT_ROUTE_NODE_ID                    = "attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";
	/**
	 * Resolved once when the class loads, with a null context; its value becomes the label of the
	 * rule node placed before a sequence with several plain nodes.
	 */
	private static final String SELECT_PARALLEL_NODE_PROCESSION_RULE    = "attribute[" + PropertyUtil.getSchemaProperty(null, "attribute_ParallelNodeProcessionRule") + "]";
	private static final long serialVersionUID                          = 1L;
	/**
	 * Name and id of the object at the far end of the Project Route relationship, shown as the
	 * assignee of a review task that is in Review state.
	 */
	private static final String SELECT_ROUTE_OWNER_NAME                 = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to.name";
	private static final String SELECT_ROUTE_OWNER_ID                   = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to.id";      
	/**
	 * Read from inbox tasks; the value "Yes" together with task state Review makes
	 * putRouteTaskNode show the route owner instead of the task assignee.
	 */
	private static final String SELECT_REVIEW_TASK                      = "attribute[" + ATTRIBUTE_REVIEW_TASK + "]";
   
    public RouteWorkflow()  {
    }

    /**
     * Passes the route id to Route so the queries in this class run against that route.
     */
    public RouteWorkflow(String objectId)  throws Exception {
        super(objectId);
    }

    /**
     * Orders two route node maps by their User Group Level Info strings, but only when both have
     * the same route sequence; nodes of different sequences compare as equal. Run after the
     * sequence sort, it groups nodes inside each sequence by level, and the stable
     * Collections.sort keeps sequences in their earlier order. Example: two nodes of sequence "2"
     * with levels "" and "1" give "".compareTo("1") < 0, so a node without a level goes ahead of
     * grouped nodes; getNodeCountNo and the layout pass rely on that.
     */
    Comparator<Object> comparatorForGroupInfo   = new Comparator<Object>() {
        public int compare(Object o1, Object o2) {
            Hashtable p1                        = (Hashtable)o1;
            Hashtable p2                        = (Hashtable)o2;
            String sLevelOrder1                 = (String) p1.get("attribute[User Group Level Info]");
            String sLevelOrder2                 = (String) p2.get("attribute[User Group Level Info]");
            String sPresentRouteSeq1            = (String) p1.get(SELECT_ROUTE_SEQUENCE);
            String sPresentRouteSeq2            = (String) p2.get(SELECT_ROUTE_SEQUENCE);            
            // The sequence check comes first so levels are never compared across sequences.
            if(sPresentRouteSeq1.equals(sPresentRouteSeq2)) {
                if("".equals(sLevelOrder1) && "".equals(sLevelOrder2)) {
                    return 0;
                } else {
                    return sLevelOrder1.compareTo(sLevelOrder2);
                }
            } else {
                return 0;
            }
        }
    };

    /**
     * Returns a map with two buffers. "sbTasks" holds the positioned div elements for start, end,
     * rule nodes and tasks; "sbConnections" holds the jsPlumb.connect calls that link them by
     * element id. compactView swaps the task link and the assignee link for short plain text, and
     * timeZone is parsed as a number when dates are formatted.
     */
    public HashMap<String,StringBuffer> getRouteTaskNodes(Context context, boolean compactView, String timeZone) 
    														throws FrameworkException, ParseException {

        StringBuffer sbTasks                                   = new StringBuffer();
        StringBuffer sbConnections                             = new StringBuffer();
        HashMap<String,StringBuffer> hmReturn                  = new HashMap<String, StringBuffer>();
        // The buffers go into the map before they are filled; the methods below append to these
        // same objects, so the returned map holds everything they write.
        hmReturn.put("sbConnections", sbConnections);
        hmReturn.put("sbTasks", sbTasks);
        MapList mlRouteNodeList     = getRouteNodesInfo(context);
        // With no route nodes only a "no tasks" message is written and sbConnections stays empty;
        // the helpers below read the last element of the node list, so they need at least one
        // node.
        if(mlRouteNodeList.size() > 0) {
            MapList mlTaskList                                     = getRouteTasksInfo(context);//fetched all route tasks
            // Sorted by scheduled date, then by route sequence, then grouped by level inside each
            // sequence. getProcessionRuleNodesInfo opens a new column whenever a node's key
            // differs from the previous node's key, so nodes sharing a sequence or a level must be
            // adjacent.
            mlRouteNodeList.sort(SELECT_SCHEDULED_COMPLETION_DATE, "ascending", "date" );
            mlRouteNodeList.sort(SELECT_ROUTE_SEQUENCE, "ascending", "integer");
            Collections.sort(mlRouteNodeList, comparatorForGroupInfo);
            // Task list order only decides which inbox task is found first when putRouteTaskNode
            // searches it by route node id.
            mlTaskList.sort(SELECT_SCHEDULED_COMPLETION_DATE, "ascending", "date" );
            // getNodeCountByOrder also writes "1" into any node map with an empty sequence, which
            // getNodeCountNo and the layout pass need because they parse or compare the sequence.
            HashMap<String,Integer> hmUserGroupCount                = getNodeCountByOrder(mlRouteNodeList);
            HashMap<String,StringList> hmUserGroupNo                = getNodeCountNo(mlRouteNodeList);
            MapList mlProcessionRuleNodesList                       = new MapList();
            // Fills mlProcessionRuleNodesList with rule and group node maps and writes layout keys
            // into each map of mlRouteNodeList; returns the row count, the last phase number and
            // the left position of the last column.
            HashMap<String,Integer> mlProcessionRuleInfo            = getProcessionRuleNodesInfo(mlProcessionRuleNodesList,mlRouteNodeList,hmUserGroupCount,hmUserGroupNo);

            int iCountPhase                                        = mlProcessionRuleInfo.get("iCountPhase");
            int iEndRightPosition                                  = mlProcessionRuleInfo.get("iPosLeft");
            int iMaxVisits                                         = mlProcessionRuleInfo.get("iMaxRows");
            // Diagram height in pixels: the largest number of nodes in one sequence times the
            // 120-pixel row height, e.g. 3 rows give 360. The draw methods receive this height
            // under the parameter name iMaxVisits.
            int iMaxUserShown								       = iMaxVisits * 120;

            // Route state, owner name and id, and the current route node attribute are read in one
            // getInfo call.
            StringList busSelect                                   = new StringList(2);
            busSelect.add("current");
            busSelect.add(SELECT_ROUTE_OWNER_NAME);
            busSelect.add(SELECT_ROUTE_OWNER_ID);
            String ATTRIBUTE_CURRENT_ROUTE_NODE                    = PropertyUtil.getSchemaProperty(context,"attribute_CurrentRouteNode");
            busSelect.add("attribute[" + ATTRIBUTE_CURRENT_ROUTE_NODE +"]");
            // mInfo drives the start and end colouring (state), the review-task assignee (owner)
            // and which nodes get status styles (current route node).
            Map mInfo                                       = getInfo(context, busSelect);

            //HTML to show nodes for start and end
            putStartEndNode(sbTasks, mInfo, iMaxUserShown, iEndRightPosition);

            //HTML to show rule nodes between tasks and their connections to the tasks
            putParallelRuleNode(context, mlProcessionRuleNodesList, mlRouteNodeList, sbTasks, sbConnections, iMaxUserShown);

            //HTML to show tasks and their connections with start and end
            putRouteTaskNode(context,mlRouteNodeList,mlTaskList,mInfo,sbTasks,sbConnections,iMaxUserShown, iCountPhase, hmUserGroupNo, hmUserGroupCount, compactView, timeZone);

        } else {
            // Message text comes from the component string resource in the user's locale.
            sbTasks.append("<table width=\"100%\"><tr>");
            sbTasks.append("<td align=\"center\"><b><i>" +
            EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", context.getLocale(), "emxComponents.TaskSummary.NoTasksFound") + "</i></b></td>");
            sbTasks.append("</tr></table>");
        }
        return hmReturn;
    }

    /**This method is used to get map list of all route node details
     * 
     * @param context
     * @return MapList containing the route node info
     * @throws FrameworkException
     */
    private MapList  getRouteNodesInfo(Context context) throws FrameworkException {
        // Reads one map per Route Node relationship leading from this route to a person, route
        // task user or group proxy, one level deep. By the argument order, relSelect supplies the
        // selects on the connected object (its name and id) and busSelect the selects on the
        // relationship, where the "to." entries reach the connected object's title and whether its
        // type is a kind of group proxy. The later methods read values back under exactly these
        // keys.
        String sWithTitle = "to." + SELECT_ATTRIBUTE_TITLE;
        StringList relSelect                = new StringList();
        relSelect.add(SELECT_NAME);
        relSelect.add(SELECT_ID);
        relSelect.add("attribute[User Group Level Info]");
        relSelect.add("attribute[User Group Action]");
        StringList busSelect                        = new StringList();
        busSelect.add(SELECT_TITLE);
        busSelect.add(SELECT_ROUTE_ACTION);
        busSelect.add(SELECT_ROUTE_SEQUENCE);
        busSelect.add(SELECT_SCHEDULED_COMPLETION_DATE);
        busSelect.add(SELECT_ACTUAL_COMPLETION_DATE);
        busSelect.add(SELECT_PARALLEL_NODE_PROCESSION_RULE);
        busSelect.add(SELECT_ROUTE_NODE_ID);
        busSelect.add(SELECT_COMMENTS);
        busSelect.add(SELECT_APPROVAL_STATUS);
        busSelect.add(SELECT_ROUTE_TASK_USER);
        busSelect.add("attribute[User Group Level Info]");
        busSelect.add("attribute[User Group Action]");
        busSelect.add(sWithTitle);
        String GROUP_PROXY = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
        // putRouteTaskNode compares this value with "true", ignoring case, to choose between the
        // connected object's title and its name as assignee text.
        busSelect.add("to.type.kindof[" +GROUP_PROXY + "]");

        // Type pattern limiting the far end to persons, route task users and group proxies.
        Pattern pttObjectPattern    = new Pattern(TYPE_PERSON); 
        pttObjectPattern.addPattern(TYPE_ROUTE_TASK_USER);
        pttObjectPattern.addPattern(GROUP_PROXY);
        MapList mlRouteNodeList = getRelatedObjects(context,
        		RELATIONSHIP_ROUTE_NODE,     //relationship pattern
                pttObjectPattern.getPattern(),                               //object pattern
                relSelect,              //object selects
                busSelect,              //relationship selects
                false,                   //to direction
                true,                   //from direction
                (short)1,               //recursion level
                "",                     //object where clause
                "",                     //relationship where clause
                0);	
        return mlRouteNodeList;

    }

    /**This method is used to get maplist containing the details of all route tasks of this route
     * @param context
     * @return mapList containing the task details
     * @throws FrameworkException
     */
    private MapList  getRouteTasksInfo(Context context)  throws FrameworkException {
        // Reads the inbox tasks connected to this route through the Route Task relationship, with
        // state, dates, approval status, review flag, assignee and route node id. The Project Task
        // selects give the title and group-proxy flag of the object the task is assigned to.
        // putRouteTaskNode pairs each task with a route node on the route node id.
        StringList selectList = new StringList();
        selectList.add(SELECT_NAME);
        selectList.add("attribute[User Group Level Info]");
        selectList.add("attribute[User Group Action]");
        selectList.add(SELECT_ID);
        selectList.add(SELECT_CURRENT);
        selectList.add(SELECT_SCHEDULED_COMPLETION_DATE);
        selectList.add(SELECT_ACTUAL_COMPLETION_DATE);
        selectList.add(SELECT_REVIEW_TASK);
        selectList.add(SELECT_TASK_ASSIGNEE);
        selectList.add(SELECT_ROUTE_NODE_ID);
        selectList.add(SELECT_APPROVAL_STATUS);
        // For a task assigned to a group proxy, putRouteTaskNode shows this title instead of the
        // assignee name.
        String sWithTitle = "from["+RELATIONSHIP_PROJECT_TASK+"].to." + SELECT_ATTRIBUTE_TITLE;
        selectList.add(sWithTitle);
        String GROUP_PROXY = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
        selectList.add("from["+RELATIONSHIP_PROJECT_TASK+"].to.type.kindof["+GROUP_PROXY+"]");
        MapList mlTaskList        = getRelatedObjects(context,
        		RELATIONSHIP_ROUTE_TASK,     //relationship pattern
                TYPE_INBOX_TASK,             //object pattern
                selectList,                  //obect selects
                null,                        //relationship selects
                true,                        //to direction
                false,                       //from direction
                (short)1,                    //recursion level
                "",                          //object where clause
                "",                          //relationship where clause
                0);
        return mlTaskList;
    }

    /**This method is used to get the number of visits at each order (no of nodes with same sequence)
     * @param mlRouteNodes
     * @return hmNodesCount
     */
    private HashMap<String, Integer> getNodeCountByOrder(MapList mlRouteNodes) {
        // Counts nodes per key, where the key is the node's group level when it has one and its
        // route sequence otherwise. Example: sequences "1","2","2" without levels give
        // {"1":1,"2":2}; two nodes of sequence "3" with level "A" give "A":2.
        // getProcessionRuleNodesInfo sums these counts to size each column.
        HashMap<String,Integer> hmNodesCount    = new HashMap<String,Integer>();
        // Needs at least one element; the last map's empty sequence is set to "1" here as well as
        // in the loop below.
        Map maxOrderMap                         = (Map)mlRouteNodes.get(mlRouteNodes.size()-1);//last route sequence
        String sAnother = null;
        if (UIUtil.isNullOrEmpty((String)maxOrderMap.get(SELECT_ROUTE_SEQUENCE))){
        	maxOrderMap.put(SELECT_ROUTE_SEQUENCE, "1"); 
        	sAnother = "1";
        }
        for (Iterator iterator = mlRouteNodes.iterator(); iterator.hasNext();) {//calculating the no of nodes in same sequence position
            Map map              = (Map) iterator.next();
            String sOldSequence  = (String)map.get(SELECT_ROUTE_SEQUENCE);
            String sBefore       = (String)map.get("attribute[User Group Level Info]");
            
            // An empty sequence is written back into the node map as "1", so later code that
            // parses or compares the sequence sees a number; a non-numeric sequence makes the
            // parse below throw NumberFormatException.
            if (UIUtil.isNullOrEmpty(sOldSequence)){
            	map.put(SELECT_ROUTE_SEQUENCE, "1"); 
            	sOldSequence = "1";
            }
            
            int iOldSequence     = Integer.parseInt(sOldSequence);

            // A node with a level is counted under the level, so a sequence holding several levels
            // gets one count per level.
            if (UIUtil.isNotNullAndNotEmpty(sBefore) ) {
                if((hmNodesCount.containsKey(sBefore))) {
                    int iTemp = hmNodesCount.get(sBefore);
                    iTemp = iTemp+1;
                    hmNodesCount.put(sBefore, iTemp);
                } else {
                    hmNodesCount.put(sBefore, 1);
                }
            } else {
                if(hmNodesCount.containsKey(sOldSequence)) {
                    int iTemp = hmNodesCount.get(sOldSequence);
                    iTemp = iTemp+1;
                    hmNodesCount.put(sOldSequence, iTemp);
                } else {
                    hmNodesCount.put(sOldSequence, 1);
                }
            }
        }
        return hmNodesCount;
    }

	/**This method is used to get the user group levels (or the sequence itself) for each route sequence
	 * @param mlTaskList
	 * @return hmnodesNo
	 */
	private HashMap<String,StringList> getNodeCountNo(MapList mlTaskList) {
		// Maps each route sequence to the distinct group levels used by its nodes, or to a list
		// holding the sequence itself for nodes without a level. It runs after getNodeCountByOrder
		// has replaced empty sequences with "1". Example: sequence "2" with levels "1","1","2"
		// gives {"2":["1","2"]}; sequence "4" with no levels gives {"4":["4"]}.
		HashMap<String,StringList> hmnodesNo    = new HashMap<String,StringList>();
		Map maxOrderMap                           = (Map)mlTaskList.get(mlTaskList.size()-1);//last route sequence

		for (Iterator iterator = mlTaskList.iterator(); iterator.hasNext();) {//collecting the user group levels for same route sequence position
			Map map              = (Map) iterator.next();
			String sOldSequence  = (String)map.get(SELECT_ROUTE_SEQUENCE);
			String sBefore       = (String)map.get("attribute[User Group Level Info]");

			// Throws NumberFormatException for a non-numeric sequence.
			int iOldSequence         = Integer.parseInt(sOldSequence);
			if (UIUtil.isNotNullAndNotEmpty(sBefore) ) {
				// Repeated levels are skipped, so the list size is the number of distinct levels
				// in the sequence, which getProcessionRuleNodesInfo uses as iTotalNodes.
				if((hmnodesNo.containsKey(sOldSequence))) {
					StringList sl = hmnodesNo.get(sOldSequence);
					if(!sl.contains(sBefore))
					{
						sl.add(sBefore);
						hmnodesNo.put(sOldSequence,sl);
					} 
				} else {
					StringList sl = new StringList(sBefore);
					hmnodesNo.put(sOldSequence,sl);
				} 
			} else {
				// A node without a level replaces the whole list with the sequence alone. Because
				// the comparator puts level-less nodes first within a sequence, levels found
				// afterwards are appended, giving mixed lists such as ["3","1"]. A list that
				// contains its own sequence marks a sequence holding both plain and grouped nodes.
				hmnodesNo.put(sOldSequence,new StringList(sOldSequence));
				
			}
		}
		return hmnodesNo;
	}

    /**This method is used to get the details of parallel rule nodes
     * @param mlProcessionRuleList
     * @param mlRouteNodes
     * @param hmUserGroupCount
     * @param hmUserGroupNo
     * @return hmReturn
     */
    private HashMap<String, Integer>getProcessionRuleNodesInfo(MapList mlProcessionRuleList, MapList mlRouteNodes, HashMap<String,Integer> hmUserGroupCount, HashMap<String, StringList> hmUserGroupNo) {

        // Walks the sorted nodes once and lays them out in columns. A node opens a new column when
        // its key (its level if set, otherwise its sequence) differs from the previous node's key,
        // held in sBefore; otherwise it is stacked under the previous node. Each column raises
        // iPos, the phase counter, and a rule node or group node takes a phase of its own, so its
        // tasks carry the next phase. Results go into the node maps, mlProcessionRuleList and the
        // returned map.
        HashMap<String,Integer> hmReturn                = new HashMap<String,Integer>();
        // Start value that matches no real key, so the first node always opens a column.
        String sBefore                                  = "dummy";
        // Row of the current node within its sequence, starting at 1; it becomes positionInOrder,
        // and its maximum becomes iMaxRows.
        int iCountVisits                                = 1;
        int iMaxVisitsPerUser                           = 1;
        // Left pixel position of the current task column; after the loop it is the last column,
        // which putStartEndNode uses to place the end marker.
        int iPosLeft                                    = 0;
        int iPos                                        = 0;
        String sPhaseKey                        = null;
        // Sequence of the last column opened; the grouped branch compares against it to tell a new
        // sequence from another level inside the same one.
        String sPhaseRouteSeq                                  = "";
        int iNoOfNodesInSameSeq                         = 0;

        int rightValue                                  = 0;
        int downValue                                   = 0;

        int iConnectedFromNode                          = 0;
        int connectedToNode                             = 0;

        // Phase number a task should link to next; addRouteTaskNodeHTML links to the end marker
        // when it exceeds the last phase.
        int tasktobeConnected                           = 0;

        Map mMap                                        = null;

        for(int j=0; j<mlRouteNodes.size(); j++)//calculating the connetion value and position for each node
        {
            mMap                                        = (Map)mlRouteNodes.get(j);
            String sRouteSeq                            = (String) mMap.get(SELECT_ROUTE_SEQUENCE);//route sequence
            String sGroupOrder                          = (String) mMap.get("attribute[User Group Level Info]");//user group order
            // With an empty level the node is new when its sequence differs from sBefore; with a
            // level it is new when that level differs from sBefore. Example: keys "1","2","2" open
            // columns for the first two nodes only, and the third is stacked under the second.
            if(!(UIUtil.isNullOrEmpty(sGroupOrder) && sRouteSeq.equals(sBefore)) && !(sGroupOrder.equals(sBefore))) {//check for route node which has diferent value than before

                iPos                                    = iPos+1;
                StringList sl                           = hmUserGroupNo.get(sRouteSeq);//gets the group levels of this route sequence
                String sRuleAttr                        = (String) mMap.get(SELECT_PARALLEL_NODE_PROCESSION_RULE);
                int iMaxUserShown                       = 0;
                // Summing the counts of every entry in the sequence's list gives the total number
                // of nodes in the sequence; e.g. list ["3","1"] with counts "3":1 and "1":2 gives
                // 3.
                for(Iterator  itr = sl.iterator(); itr.hasNext();) {
                    String sTemp                        = (String) itr.next();
                    iMaxUserShown                       += hmUserGroupCount.get(sTemp);//sums the number of nodes in this route sequence
                }
                iNoOfNodesInSameSeq                     = iMaxUserShown;
                int iTotalNodes                         = sl.size();
                // A plain node opens a column; if its sequence holds more than one node, a rule
                // node is placed first and the tasks sit 130 pixels to its right.
                if(UIUtil.isNullOrEmpty(sGroupOrder)) //when no parallel node is there
                {
                    rightValue                          = iPosLeft;
                    if(iNoOfNodesInSameSeq > 1)//This rule node is required because more than 1 with same route sequence number
                    {
                        // The first column starts 130 pixels in; later ones start 220 pixels after
                        // the previous column.
                        if(j>0) {
                            rightValue                  = rightValue + 220;
                        } else {
                            rightValue                  = rightValue + 130;
                        }
                        HashMap<String,Object> hmRuleNode = new HashMap<String,Object>();
                        hmRuleNode.put("id", "node" + iPos);
                        hmRuleNode.put("posLeft",rightValue);
                        hmRuleNode.put("phase",iPos);
                        hmRuleNode.put("rule",sRuleAttr);
                        hmRuleNode.put("noOfTask",iNoOfNodesInSameSeq);
                        hmRuleNode.put("positionInOrder",iCountVisits);
                        // hasSplitTask marks a sequence mixing plain and grouped nodes;
                        // putParallelRuleNode passes it into the connect call.
                        if(sl.size()>1)
                            if(sl.contains(sRouteSeq))
                            {
                            hmRuleNode.put("hasSplitTask",true);
                            }
                        mlProcessionRuleList.add(hmRuleNode);
                        //set the right position for first task 
                        iPosLeft                    = rightValue+130;
                        rightValue                  = rightValue+220;
                        if(sl.size()>1) {
                            // When the sequence also has grouped nodes, the plain tasks move one
                            // more step right, and their link target is set 2*iTotalNodes phases
                            // ahead to skip the group nodes and group tasks; iConnectedFromNode
                            // keeps the rule node's phase.
                            tasktobeConnected       = iPos+2*iTotalNodes;//node number to be connected with the last node in this phase
                            iConnectedFromNode      = iPos;
                            iPosLeft                = rightValue+130;
                        } else {
                            tasktobeConnected       = iPos+2;//node number to be connected with in this phase
                        }
                        // Taking one more phase here makes the rule node's phase one less than its
                        // tasks' phase, which is how putParallelRuleNode finds the tasks it links
                        // to.
                        iPos=iPos+1;
                    } else {
                        // A single plain node needs no rule node and links to the very next phase.
                        if(j==0) {
                            iPosLeft                = iPosLeft+150;
                            rightValue              = iPosLeft+130;
                        } else {
                            iPosLeft                = iPosLeft+220;
                            rightValue              = iPosLeft+220;
                        }

                        tasktobeConnected           = iPos+1;
                    }

                    // Both keys become the sequence, and the row count restarts at 1 for the new
                    // column.
                    sPhaseKey               = sRouteSeq;
                    sPhaseRouteSeq                         = sRouteSeq;
                    iCountVisits                    = 1;
                } else {
                	// Grouped node: a group node is placed and the group's tasks sit 130 pixels to
                	// its right; iGroupCount is how many nodes share the level.
                	int iGroupCount                 = hmUserGroupCount.get(sGroupOrder);
                	HashMap<String,Object> hmGroupNode = new HashMap<String,Object>();

                	if(UIUtil.isNullOrEmpty(sPhaseRouteSeq))
                	{
                		iConnectedFromNode          = 0;
                	}

                	// First level of a new sequence: rows restart and iConnectedFromNode becomes
                	// -1, which addRouteTaskNodeHTML treats as no node-to-node link, unless a
                	// dummy rule node below takes its place.
                	if(!sRouteSeq.equals(sPhaseRouteSeq)) {//to check for first node in new sequence and set the value to build the node link
                		iCountVisits                = 1;
                		iConnectedFromNode          = -1;

                		if(!sl.contains(sRouteSeq) && sl.size()>1)//when several nodes share this sequence and none of them is without a group level
                		{
                			int temp            = iPosLeft;
                			if(j>0) {
                				rightValue          = iPosLeft+220;
                			} else {
                				rightValue          = iPosLeft+130;
                			}

                			int rightvalue      = rightValue+130;

                			// The dummy rule node carries dummyNode "Yes", so putParallelRuleNode
                			// draws it but links no tasks from it; each group node of the sequence
                			// is linked from it through connectedfromNode instead.
                			HashMap<String,Object> hmTemp = new HashMap<String,Object>();
                			hmTemp.put("posLeft",rightValue);
                			hmTemp.put("id", "node" + iPos);
                			hmTemp.put("phase",iPos);
                			hmTemp.put("itemsInOrder",iNoOfNodesInSameSeq);
                			hmTemp.put("rule",sRuleAttr);
                			hmTemp.put("dummyNode","Yes");
                			mlProcessionRuleList.add(hmTemp);
                			iConnectedFromNode          = iPos;
                			String sUserAction          = (String) mMap.get("attribute[User Group Action]");
                			iPos                        = iPos+1;
                			rightValue                  = rightValue+130;
                			iPosLeft                    = rightValue+130;
                		} else {
                			if(j>0) {
                				rightValue              = iPosLeft+220;
                			} else {
                				rightValue              = iPosLeft+130;
                			}
                			iPosLeft                    = rightValue+130;
                		}
                		// All tasks of the sequence link to the phase right after the sequence;
                		// each level uses a group node phase and a task phase, hence
                		// 2*iTotalNodes. Example: iPos 2 and two levels put group nodes at 2 and 4
                		// and tasks at 3 and 5, so the target is 6.
                		tasktobeConnected               = iPos+2*iTotalNodes;
                	} else {
                		// Another level inside the same sequence continues the row count, so its
                		// group node and tasks sit below the previous level's rows.
                		iCountVisits                    = iCountVisits + 1;
                	}
                	String sUserAction                  = (String) mMap.get("attribute[User Group Action]");

                	hmGroupNode.put("posLeft",rightValue);
                	hmGroupNode.put("id", "node" + iPos);
                	hmGroupNode.put("phase",iPos);
                	hmGroupNode.put("noOfTaskInGroup",iGroupCount);
                	hmGroupNode.put("itemsInOrder",iNoOfNodesInSameSeq);
                	hmGroupNode.put("positionInOrder",iCountVisits);
                	// connectedToNode is the group node's own phase, which forms the element id
                	// "node"+phase that addRouteTaskNodeHTML links to.
                	connectedToNode                     = iPos;
                	hmGroupNode.put("rule",sUserAction);
                	mlProcessionRuleList.add(hmGroupNode);
                	// As with rule nodes, the group node keeps this phase and its tasks get the
                	// next one.
                	iPos                                = iPos+1;
                	sPhaseKey                   = sGroupOrder;
                	sPhaseRouteSeq                             = sRouteSeq;
                	// Only the first node of each level gets these keys; addRouteTaskNodeHTML
                	// checks for them before drawing a node-to-node or start-to-node link.
                	mMap.put("connectedfromNode",iConnectedFromNode);
                	mMap.put("connectedToNode",connectedToNode);
                	mMap.put("noOfTaskInGroup",iGroupCount);
                }
            } else {
                // Same key as the previous node: the node is stacked one row lower in the same
                // column and keeps that column's position and phase.
                iCountVisits                            = iCountVisits + 1;
            }

            //for Task mapping
            if(iCountVisits > iMaxVisitsPerUser) //current visits count is gerater than that exsiting then change the max visits count 
            {
                iMaxVisitsPerUser                       = iCountVisits;
            }
            // Every node map gets these keys, stacked or not; the draw methods cast them to
            // Integer.
            mMap.put("itemsInOrder",iNoOfNodesInSameSeq);
            mMap.put("positionInOrder",iCountVisits);
            mMap.put("posLeft",iPosLeft);
            mMap.put("phase",iPos);
            mMap.put("tasktobeConnected",tasktobeConnected);
            // sBefore becomes the key of the column just handled, and the next node is compared
            // against it.
            sBefore                                     = sPhaseKey;
        }

        // iMaxRows is the largest row count in any sequence, iCountPhase the last phase number,
        // and iPosLeft the left edge of the last task column.
        hmReturn.put("iMaxRows",iMaxVisitsPerUser);
        hmReturn.put("iCountPhase",iPos);
        hmReturn.put("iPosLeft",iPosLeft);
        return hmReturn;
    }

    /** Method to draw the special html tags for run-time image preparation - start and end
     * 
     * @param sbTasks
     * @param mInfo
     * @param iMaxVisits
     * @param iNodeRightPosition
     */
    private void putStartEndNode(StringBuffer sbTasks, Map mInfo, int iMaxVisits,int iNodeRightPosition) {
        // Writes the start and end marker divs, both centered vertically; the iMaxVisits parameter
        // is the diagram height in pixels. The start marker is marked completed once the route has
        // left Define, the end marker once the route is Complete or Archive. Example: height 360
        // and last column 500 put both markers at top 135 and the end marker at left 720.
        int iEndPositionTop                                    = 0;
        int iArChivePositionTop                                = 0;
        int iStartCompleteRightPosition                        = 150;

        String sCurrent                                        = (String) mInfo.get("current");//current state of the route
        String sStartClass                                     = "";
        String sEndClass                                       = "";		
        int iStartEndSize                                      = 45;
        int iCompleteArchiveSize                               = 45;

        if(!"Define".equals(sCurrent)) {
            sStartClass                                        = " completed";
        }
        if("Complete".equals(sCurrent) || "Archive".equals(sCurrent)) {
            sEndClass                                          = " completed";
        }

        // The end marker sits one column step (220 pixels) after the last task column.
        iNodeRightPosition                                     = iNodeRightPosition + 220;
        int temp                                               = iMaxVisits /2;
        int iStartPositionTop                                  = temp - iStartEndSize;
        iEndPositionTop                                        = temp - iCompleteArchiveSize;
        iArChivePositionTop                                    = temp - iCompleteArchiveSize;
        
        // The start marker has no left value in its style, so its horizontal place comes from the
        // stylesheet.
        sbTasks.append("<div class=\"start"+sStartClass+"\" id=\"start\" style=\"top:" + iStartPositionTop+ "px\"></div>");
        sbTasks.append("<div class=\"end"+sEndClass+"\" id=\"end\" style=\"top:" + iEndPositionTop+ "px;left:" +iNodeRightPosition+ "px;\"></div>");
    }

    /** Method to draw the special html tags for run-time image preparation - rule nodes
     * 
     * @param context
     * @param mlProcessionRuleList
     * @param mlRouteNodeList
     * @param sbTasks
     * @param sbConnections
     * @param iMaxVisits
     */
    private void putParallelRuleNode(Context context, MapList mlProcessionRuleList, MapList mlRouteNodeList, StringBuffer sbTasks, StringBuffer sbConnections, int iMaxVisits) {

        // Writes one div per rule or group node and, for each one, the connect calls to the route
        // nodes in the following phase. iMaxVisits is the diagram height in pixels; rule nodes sit
        // at height/2 - 30, while group nodes are centered against their own rows.
        for(int i =0; i<mlProcessionRuleList.size(); i++)//calculation values for rule nodes
        {
            int iTopValue                                  = iMaxVisits/2-30;
            Map map                                        = (Map) mlProcessionRuleList.get(i);
            String sNodeId                                 = (String) map.get("id");
            Integer iLeftValue                             = (Integer) map.get("posLeft");
            Integer iPhase                                 = (Integer) map.get("phase");
            Integer iNoOfTaskInGroup                       = (Integer) map.get("noOfTaskInGroup");
            Integer iPosition                              = (Integer) map.get("positionInOrder");
            Integer iMaxOrder                              = (Integer) map.get("itemsInOrder");
            int     iDummyNode                             = 0;
            boolean  iHasSplitTask                         = false;
            if(map.containsKey("dummyNode"))
            {
                iDummyNode                                 = 1;
            }
            if(map.containsKey("hasSplitTask"))
            {
            	iHasSplitTask                              = true;
            }
            // Only group nodes carry noOfTaskInGroup. If the sequence fills the full height (its
            // node count equals height/120), rows are 120 apart; otherwise the height is split
            // evenly. Example: height 360, a group of 2 starting at row 3 of a 3-node sequence
            // gives 120*2 + 2*120/2 - 30 = 330; in a 2-node sequence rows are 180 apart, so a
            // 1-node group at row 2 gives 240.
            if(null !=iNoOfTaskInGroup) {//So that  next task node is displayed nicely in front of the align to first line of two similar group node
                if(iMaxVisits/120 == iMaxOrder) {
            		int iSpaceBetweenTask = 120;
                    iTopValue                              = iSpaceBetweenTask*(iPosition-1) + (iNoOfTaskInGroup)*iSpaceBetweenTask/2 - 30;
                } else {
                    int iDivideValue                       = iMaxVisits/iMaxOrder;
                    iTopValue                              = iDivideValue*(iPosition-1) + (iNoOfTaskInGroup)*iDivideValue/2 - 30;
                }
            }
            String sUserAction                             = (String)map.get("rule");
            sbTasks.append("<div class=\"node\" id=\""+sNodeId+"\" style=\"top:" +iTopValue+ "px; left:" +iLeftValue+ "px;\">");//create individual nodes
            // An empty rule shows the localized "All" label; otherwise the rule value is appended
            // to the resource key, so each rule value needs a matching entry in the component
            // string resource.
            if(UIUtil.isNullOrEmpty(sUserAction)) {
                String sAll = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", context.getLocale(), "emxComponents.ActionRequiredDialog.All");
                sbTasks.append("<label title=\""+sAll+"\">"+sAll+"</label>");
            } else {
                String sAction = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", context.getLocale(), "emxComponents.ActionRequiredDialog." + sUserAction);
                sbTasks.append("<label>"+sAction+"</label>");
            }
            sbTasks.append("</div>");
            // Tasks fed by this node have a phase one higher; list index j is the same index
            // putRouteTaskNode uses for the "task"+j element id.
            iPhase                                         = iPhase + 1;
            for(int j=0;j< mlRouteNodeList.size();j++) {
                // Dummy rule nodes are skipped here; they are linked to group nodes through
                // connectedfromNode in addRouteTaskNodeHTML instead.
                if(iPhase.intValue()==(Integer)((Map)mlRouteNodeList.get(j)).get("phase") && iDummyNode==0) {
                    sbConnections.append("jsPlumb.connect({ source:'"+sNodeId+"', target:'task"+j+"',hasSplitTask:"+iHasSplitTask+" });");
                }
            }
        }
    }

    /** Method to draw the special html tags for run-time image preparation - Tasks
     * 
     * @param context
     * @param mlRouteNodeList
     * @param mlTaskList
     * @param mInfo
     * @param sbTasks
     * @param sbConnections
     * @param iMaxVisits
     * @param iPhase
     * @param hmUserGroupNo
     * @param hmUserGroupCount
     * @throws FrameworkException
     * @throws ParseException
     */
    private void putRouteTaskNode(Context context, MapList mlRouteNodeList, MapList mlTaskList, Map mInfo,StringBuffer sbTasks, StringBuffer sbConnections,int iMaxVisits,int iPhase, HashMap<String,StringList> hmUserGroupNo, HashMap<String,Integer> hmUserGroupCount, boolean compactView, String timeZone)
                                                                                            throws FrameworkException, ParseException {

        // Draws one task box per route node in list order. For each node it works out the assignee
        // text, merges in the matching inbox task if one exists, gets the status styling from
        // getTaskImageAndStyle, and hands everything to addRouteTaskNodeHTML, passing isFirstTask
        // from one call to the next. The base yellow delay is one day in milliseconds.
        long iYellowDelay                                      = 1000*60*60*24;
        String SELECT_TO_TASK_ASSIGNEE                         = "to." + SELECT_ATTRIBUTE_TITLE;
        String sWithTitle                                      = "from["+RELATIONSHIP_PROJECT_TASK+"].to." + SELECT_ATTRIBUTE_TITLE;
        String GROUP_PROXY                                     = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");


        try {
            // The property gives the warning window in days, so "2" makes 172,800,000
            // milliseconds; if the property is missing or not a number, the exception is ignored
            // and the window stays one day.
            iYellowDelay                                       = iYellowDelay * Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxTeamCentral.InBoxTask.YellowDelay"));
        } catch (Exception e) {
        }
        // Current route node of the route; getTaskImageAndStyle styles only nodes whose sequence
        // it has reached.
        String sCurrentPosition                                = (String) mInfo.get("attribute["+PropertyUtil.getSchemaProperty(context,"attribute_CurrentRouteNode")+"]");

        boolean isFirstTask                                     = true;
        for (int i = 0; i < mlRouteNodeList.size(); i++) {
            Map mRouteNode                                      = (Map) mlRouteNodeList.get(i);
            String sRouteNodeId                                 = (String) mRouteNode.get(SELECT_ROUTE_NODE_ID);//Node Id
            String sTitle                                       = (String) mRouteNode.get(SELECT_TITLE);//Title
            String sAssignee                                    = "";
            // For a group proxy the title of the connected object is shown, otherwise its name.
            if("true".equalsIgnoreCase((String)mRouteNode.get("to.type.kindof["+GROUP_PROXY+"]")))//gets the assignee name of person or role or group
            {
                sAssignee                                       = (String) mRouteNode.get(SELECT_TO_TASK_ASSIGNEE);
            } else {
                sAssignee                                       = (String) mRouteNode.get(SELECT_NAME);
            }

            String sAssigneeId                                  = (String) mRouteNode.get(SELECT_ID);//Assignee ID

            String sType                                        = (String) mRouteNode.get(SELECT_TYPE);

            String sTaskUser                                    = (String)mRouteNode.get(SELECT_ROUTE_TASK_USER);
            String inboxTask = "";

            // The first inbox task with a matching route node id is taken; its values override the
            // node's assignee and dates.
            for (Iterator iterator = mlTaskList.iterator(); iterator.hasNext();) {//iterate over tasklist
                Map mTask             = (Map) iterator.next();
                String sTaskRouteNodeId=(String)mTask.get(SELECT_ROUTE_NODE_ID);
                if(sRouteNodeId.equals(sTaskRouteNodeId))//when task present for the node
                {
                    if("true".equalsIgnoreCase((String)mTask.get("from["+RELATIONSHIP_PROJECT_TASK+"].to.type.kindof["+GROUP_PROXY+"]"))) {
                        sAssignee                               = (String) mTask.get(sWithTitle);
                    } else {
                        sAssignee                               = (String) mTask.get(SELECT_TASK_ASSIGNEE);
                    }
                    String sReview                              = (String)mTask.get(SELECT_REVIEW_TASK);
                    String sTaskCurrent                         = (String) mTask.get(SELECT_CURRENT);
                    // A review task waiting in Review state is shown as owned by the route owner,
                    // with the action "Review".
                    if(("Yes").equals(sReview) && ("Review").equals(sTaskCurrent)) {
                        sAssignee                               = (String) mInfo.get(SELECT_ROUTE_OWNER_NAME);
                        sAssigneeId                             = (String) mInfo.get(SELECT_ROUTE_OWNER_ID);
                        mRouteNode.put(SELECT_ROUTE_ACTION,"Review");
                    }
                    // Copying the task's dates into the node map makes the styling and the
                    // due-date text use the task's due and completion dates.
                    mRouteNode.put(SELECT_ACTUAL_COMPLETION_DATE,(String) mTask.get(SELECT_ACTUAL_COMPLETION_DATE));
                    mRouteNode.put(SELECT_SCHEDULED_COMPLETION_DATE,(String) mTask.get(SELECT_SCHEDULED_COMPLETION_DATE));
                    inboxTask                                   = "yes";
                    // From here the id is the inbox task's object id, which getTaskNodeURL puts
                    // into the task's tree link.
                    sRouteNodeId                                = (String) mTask.get(SELECT_ID);
                    if(UIUtil.isNullOrEmpty(sAssignee))
                    {
                        if("true".equalsIgnoreCase((String)mRouteNode.get("from["+RELATIONSHIP_PROJECT_TASK+"].to.type.kindof["+PropertyUtil.getSchemaProperty(context,"type_GroupProxy")+"]"))) {
                            sAssignee                           = (String) mRouteNode.get(SELECT_TO_TASK_ASSIGNEE);
                        } else {
                            sAssignee                           = (String) mRouteNode.get(SELECT_NAME);
                        }
                    }
                    // Removing the matched task shortens later searches and keeps one task from
                    // being paired with a second node.
                    iterator.remove();
                    break;
                }
            }
            // inboxTask "yes" tells the styling that an inbox task exists, which the active,
            // past-due and approaching-due styles require.
            HashMap<String,String> map                          = getTaskImageAndStyle(context, mRouteNode, sAssignee, inboxTask.equals("yes")?true:false,iYellowDelay, sCurrentPosition);
            String sTaskAssigneeURL                             = "";
            String sURL                                         = "";

            // Compact view shows at most 17 characters of the title plus "...", HTML-encoded and
            // without a link; e.g. a 20-character title keeps its first 17.
            if(compactView) {
                String temp = sTitle;
                if(sTitle.length() > 17) {
                    temp = sTitle.substring(0, 17) + "...";
                }
                sURL                                            = XSSUtil.encodeForHTML(context, temp);
            } else {
                sURL                                            = getTaskNodeURL(context, inboxTask.equals("yes")?true:false,sTitle, sRouteNodeId);//gets the url for the title name link
            }
            // Compact view shows the assignee's full name, cut to 17 characters, without a link.
            if(compactView && !TYPE_ROUTE_TASK_USER.equalsIgnoreCase(sType))
            {
                String temp                                     = "";
                sAssignee = PersonUtil.getFullName(context, sAssignee);
                if(sAssignee.length() > 17) {
                    temp                                        = sAssignee.substring(0, 17) + "..."; 
                } else {
                    temp                                        = sAssignee;
                }
                sTaskAssigneeURL                                = "<span class=\"assignee\">"+XSSUtil.encodeForHTML(context, temp)+"</span>";   
            } else if (TYPE_ROUTE_TASK_USER.equalsIgnoreCase(sType)) {
                if(UIUtil.isNullOrEmpty(sTaskUser)) {
                    sTaskAssigneeURL                            = "<span >"+ EnoviaResourceBundle.getProperty(context,
                                                                        "emxComponentsStringResource", context.getLocale(), "emxComponents.Task.Unassigned") +"</span>";
                }
                else {
                    sTaskAssigneeURL                            = "<span >"+ EnoviaResourceBundle.getProperty(context,
                                                                        "emxComponentsStringResource", context.getLocale(), "emxComponents.Task.AwaitingAcceptance") +"</span>";
                }
            } else {
                // Otherwise the assignee is shown as a link that opens the assignee's object tree.
                sTaskAssigneeURL                                = getTaskOwnerURL(context,sAssignee, sAssigneeId);
            }
            // Each call returns isFirstTask, so once a phase-1 task has been drawn, later calls no
            // longer add the start-to-node1 link.
            isFirstTask                                         = addRouteTaskNodeHTML(context, mRouteNode, i, sbTasks, sbConnections, sURL, sTaskAssigneeURL, map, iMaxVisits, iPhase, isFirstTask, hmUserGroupNo, hmUserGroupCount, timeZone, mlRouteNodeList);//add node with specified css class name
        }
    }

    /** Method to get Task Image and styles
     * 
     * @param context
     * @param mRouteNode
     * @param sAssignee
     * @param isInboxTaskExists
     * @param iYellowDelay
     * @param sCurrentPosition
     * @return
     * @throws FrameworkException
     * @throws ParseException
     */
    private HashMap<String, String> getTaskImageAndStyle(Context context, Map mRouteNode, String sAssignee, boolean isInboxTaskExists, long iYellowDelay, String sCurrentPosition)
                                                                                                                        throws FrameworkException, ParseException {
        // Returns the CSS class suffix and badge HTML for one task box, under "sStyleTask" and
        // "sImage". Nodes the route has not reached, or any node when the route has no current
        // node value, get empty strings. Reached nodes with an actual completion date get
        // "completed" plus "approved" or "rejected". Reached nodes with an inbox task get
        // "active", "my-task" for the logged-in user's own task, and a due-date class.
        HashMap<String,String> hmInfo                       = new HashMap<String,String>();
        String strContextUser                               = context.getUser();
        String sImage                                       = "";
        String sStyleTask                                   = "";

        String scheduledDate                                = (String) mRouteNode.get(SELECT_SCHEDULED_COMPLETION_DATE);
        String completeDate                                 = (String) mRouteNode.get(SELECT_ACTUAL_COMPLETION_DATE);      
        String sApprovalStatus                              = (String) mRouteNode.get(SELECT_APPROVAL_STATUS);
        String sNodeComment                                 = (String) mRouteNode.get(SELECT_COMMENTS);
        String sPresentRouteSeq                             = (String) mRouteNode.get("attribute[Route Sequence]");
        // Both values are parsed as integers: current node "3" styles sequences 1 to 3 and leaves
        // sequence 4 plain. A non-numeric value throws NumberFormatException.
        if(UIUtil.isNotNullAndNotEmpty(sCurrentPosition) && (Integer.parseInt(sCurrentPosition) >= Integer.parseInt(sPresentRouteSeq)))//current position has reached present task.
        {
            if(UIUtil.isNotNullAndNotEmpty(completeDate)) {//completed task has images
                sStyleTask                                  = " completed";
                // The badge tooltip is the node's comment, HTML-encoded.
                sImage                                      = "<span class=\"badge\" title=\""+XSSUtil.encodeForHTML(context,sNodeComment)+"\"></span>";

                if("Approve".equals(sApprovalStatus)) {
                   sStyleTask                               = sStyleTask + " approved";
                } else if("Reject".equals(sApprovalStatus))
                {
                   sStyleTask                               = sStyleTask + " rejected";
                }
            } else if (isInboxTaskExists) {
                // The assignee is the name resolved in putRouteTaskNode, compared exactly with the
                // context user's name.
                if(strContextUser.equals(sAssignee)) {
                    sStyleTask                              = " active my-task";
                } else {
                    sStyleTask                              = " active";
                }
                if(UIUtil.isNotNullAndNotEmpty(scheduledDate)) {

                    String category                         = "";

                    Date baseDate                           = new Date();
                    // Due dates in the past get the "past-due" class and the localized late text
                    // as tooltip.
                    Date time                               = eMatrixDateFormat.getJavaDate(scheduledDate);

                    if(time.before(baseDate)) {
                        category                            = EnoviaResourceBundle.getProperty(context,
                                                                         "emxComponentsStringResource", context.getLocale(), "emxComponents.Channel.Tasks.Status.Late");
                        sImage                              = "<span class=\"badge\" title=\""+category+"\"></span>";
                        sStyleTask                          = sStyleTask + " past-due";

                    } else {
                        // Milliseconds left until the due date; below the yellow delay the task is
                        // "approaching-due". Example: with a one-day delay, a task due in 5 hours
                        // is flagged and one due in 2 days is not.
                        long iElapsed                       = time.getTime() - baseDate.getTime();
                        if(iElapsed < iYellowDelay)
                        {
                            category                        = EnoviaResourceBundle.getProperty(context,
                                                                        "emxComponentsStringResource", context.getLocale(), "emxComponents.Channel.Tasks.Status.Due");
                            sImage                          = "<span class=\"badge\" title=\""+category+"\"></span>";
                            sStyleTask                      = sStyleTask + " approaching-due";
                        }
                    }
                }
            }
        }
        hmInfo.put("sImage", sImage);//final image to be shown on the task node
        hmInfo.put("sStyleTask", sStyleTask);//finlal css name to be applied on the task node
        return hmInfo;
    }

    /** Method add the special html for runtime picture prepration of task node
     * 
     * @param context
     * @param mInfo
     * @param i
     * @param sbTasks
     * @param sbConnections
     * @param sTaskURL
     * @param sOwnerURL
     * @param hmInfo
     * @param iMaxVisits
     * @param iPhase
     * @param isFirstTask
     * @param hmUserGroupNo
     * @param hmUserGroupCount
     * @param timeZone
     * @param mlRouteNodeList
     * @return
     * @throws FrameworkException
     */

    private boolean  addRouteTaskNodeHTML(Context context, Map mInfo, int i, StringBuffer sbTasks, StringBuffer sbConnections, String sTaskURL, String sOwnerURL, HashMap<String, String> hmInfo,int iMaxVisits,int iPhase, boolean isFirstTask, HashMap<String,StringList> hmUserGroupNo, HashMap<String,Integer>  hmUserGroupCount, String timeZone, MapList mlRouteNodeList) 
            																throws FrameworkException {

        // Writes one task div with id "task"+i and appends its connect calls. The vertical place
        // comes from positionInOrder and itemsInOrder and the horizontal place from posLeft, all
        // set by getProcessionRuleNodesInfo. Links go from start to phase-1 tasks; to the end
        // marker from tasks in the last phase or targeting a phase past it; otherwise to the first
        // task or rule node of the target phase.
        Integer iLeftValue                                  = 0;
        Integer iPositionInVisit                            = 0;
        Integer iNoOfTaskInGroup                            = 0;
        Integer iPhaskask			                        = 0;
        Integer iTaskToConnet	                            = 0;
        Integer iTopValue			                        = 0;    
        Integer spaceseperator                              = 0;

        String sTaskImage                                   = "";
        String sClass                                       = "";

        iLeftValue                                          = (Integer) mInfo.get("posLeft");
        iPositionInVisit                                    = (Integer)mInfo.get("positionInOrder");
        iNoOfTaskInGroup                                    = (Integer)mInfo.get("itemsInOrder");
        iPhaskask                                           = (Integer)mInfo.get("phase");
        iTaskToConnet                                       = (Integer)mInfo.get("tasktobeConnected");

        // Row spacing is the diagram height divided among the sequence's nodes, with each 120-high
        // box centered in its slot. Example: height 360 and 2 nodes give spacing 180 and tops 30
        // and 210; with 3 nodes the tops are 0, 120 and 240.
        spaceseperator                                      = iMaxVisits/iNoOfTaskInGroup;
        iTopValue                                           = (spaceseperator-120)/2 + spaceseperator*(iPositionInVisit-1);
        String sUserAction                                  = (String)mInfo.get(SELECT_ROUTE_ACTION);
        // Spaces in the action become underscores to form the resource key; e.g. "Approve" gives
        // "emxFramework.Range.Route_Action.Approve".
        String sActionText                                  = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Range.Route_Action."+sUserAction.replace(" ","_"));
        String sScheduledDate                               = (String) mInfo.get(SELECT_SCHEDULED_COMPLETION_DATE);
        String sTemp                                        = hmInfo.get("sStyleTask");
        // Completed tasks show their actual completion date instead of the due date.
        if(UIUtil.isNotNullAndNotEmpty(sTemp) && sTemp.contains("completed"))//actual date will come
        {
            sScheduledDate                                  = (String) mInfo.get(SELECT_ACTUAL_COMPLETION_DATE);
        } 
        if(UIUtil.isNotNullAndNotEmpty(sScheduledDate)) {
            // timeZone is parsed as a double offset, so a non-numeric value throws
            // NumberFormatException.
            sScheduledDate                                  = eMatrixDateFormat.getFormattedDisplayDateTime(context, sScheduledDate, false, eMatrixDateFormat.getEMatrixDisplayDateFormat(), Double.parseDouble(timeZone), context.getLocale());
        }
        sTaskImage                                          = hmInfo.get("sImage");
        sClass                                              = hmInfo.get("sStyleTask");
        sbTasks.append("<div class=\"task"+sClass+"\" id=\"task" + i + "\" style=\"top:" +iTopValue+ "px; left:" +iLeftValue+ "px;\">");
        sbTasks.append("<span class=\"action\">" + sActionText + "</span>");
        sbTasks.append(sTaskURL);
        sbTasks.append(sOwnerURL);
        sbTasks.append("<span class=\"due-date\">" + sScheduledDate + "</span>");
        sbTasks.append(sTaskImage);
        sbTasks.append("</div>");

        // Links the rule node in connectedfromNode to this group node; only the first node of each
        // level carries these keys, so the link is drawn once per group node.
        if(mInfo.containsKey("connectedfromNode") && ((Integer)mInfo.get("connectedfromNode")).intValue()>0)
        {
            sbConnections.append("jsPlumb.connect({ source:'node"+mInfo.get("connectedfromNode")+"', target:'node"+mInfo.get("connectedToNode")+"' });");
        }
        // Phase 1 is the first column. A grouped first node whose connectedfromNode is 0 gets a
        // link from start to its group node; every other phase-1 task is linked straight from
        // start.
        if(iPhaskask.intValue() == 1)
        {
            isFirstTask = false;
            if(mInfo.containsKey("connectedfromNode") && ((Integer)mInfo.get("connectedfromNode")).intValue() ==  0)//for the first group/ condition rule node
            {
                sbConnections.append("jsPlumb.connect({ source:'start', target:'node"+mInfo.get("connectedToNode")+"' });");
            } else {
                sbConnections.append("jsPlumb.connect({ source:'start', target:'task" + i + "' });");
            }
        }
        // A task in the last phase, or one whose target phase lies past it, has nothing after it
        // and links to the end marker. Example: with 4 phases, a task targeting phase 5 links to
        // end, and one targeting 4 does not.
        if(iPhaskask.intValue() == iPhase || iTaskToConnet.intValue()>iPhase)
        {
            sbConnections.append("jsPlumb.connect({ source:'task" + i + "', target:'end' });");
        } else {
            int iCount = 0;
            Boolean iNext = false;
            int j=i+1;
            // Scans the nodes after i for one in the target phase. When one is found, the link
            // goes to index i+1+(itemsInOrder-positionInOrder), the node right after the last row
            // of this task's sequence. Example: task1 in row 1 of a 2-node sequence links to
            // task3, and task2 in row 2 also links to task3.
            while(true)
            {
                if(iTaskToConnet.intValue()==(Integer)((Map)mlRouteNodeList.get(j)).get("phase"))
                {
                    j=i+1+(iNoOfTaskInGroup-iPositionInVisit);
                    sbConnections.append("jsPlumb.connect({ source:'task" + i + "', target:'task" + j + "' });");
                    iNext = true;
                    break;
                } else {
                    j++;
                    if(j>=mlRouteNodeList.size())
                    {
                        break;
                    }
                }
            }
            // No node has the target phase, so the target is a rule or group node and the link
            // goes to "node"+target. Example: a single first node targeting 2, followed by rule
            // node node2, links task0 to node2.
            if(iNext==false)
            {
                sbConnections.append("jsPlumb.connect({ source:'task" + i + "', target:'node"+iTaskToConnet+"' });");
            }   
        }
        // While isFirstTask is still true, the start marker is linked to node1. When the first
        // column begins with a rule or group node, its tasks have phase 2, no call clears the
        // flag, and this link is appended once per task.
        if(isFirstTask)
        {
            sbConnections.append("jsPlumb.connect({ source:'start', target:'node1' });");
        }
        return isFirstTask;
    }

    /** get Bus Link
     * @param context
     * @param bAssigneeIsParent
     * @param sTitle
     * @param sRelId
     * @return
     * @throws FrameworkException
     **/
    private String getTaskNodeURL(Context context, boolean bAssigneeIsParent, String sTitle, String sRelId)
    																		throws FrameworkException {
        // Builds the clickable title label. The tooltip keeps the full title; the visible text is
        // cut to 17 characters plus "...", and an empty title falls back to the localized
        // blank-title text. Both texts are HTML-encoded.
        String sTaskNameURL                             = "";
        String sFullName                                = sTitle;
        if(sTitle.length() > 17) {
            sTitle = sTitle.substring(0, 17) + "...";
        }
        if(UIUtil.isNullOrEmpty(sTitle)) {
            sTitle = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", context.getLocale(), "emxComponents.Task.Title.Blank");
        }
        // With an inbox task, sRelId is the task's object id and the label opens its tree page;
        // without one, the label opens the route node task form, with sRelId as relId and this
        // route's id as objectId.
        if(bAssigneeIsParent)//true when an inbox task exists
        {
            sTaskNameURL += "<label class=\"object\" title=\""+XSSUtil.encodeForHTML(context, sFullName)+"\" onClick=\"showModalDialog('";
            sTaskNameURL += "../common/emxTree.jsp?objectId="+sRelId+"')\">";
            sTaskNameURL += XSSUtil.encodeForHTML(context,sTitle);
            sTaskNameURL += "</label>";
        }else {
			sTaskNameURL += "<label class=\"object\" title=\"" + XSSUtil.encodeForHTML(context, sFullName) + "\" onClick=\"showModalDialog('";
			sTaskNameURL += "../common/emxForm.jsp?form=APPRouteNodeTask&toolbar=APPRoleNodeTaskActionsToolBar&relId=";
			sTaskNameURL += sRelId + "&objectId=" + this.getId(context) + "')\">";
			sTaskNameURL += XSSUtil.encodeForHTML(context, sTitle);
			sTaskNameURL += "</label>";
        }
        return sTaskNameURL;
    }
    
    /** get Person Link
     * @param context
     * @param sAssigneeFull
     * @param sAssigneeId
     * @return
     * @throws FrameworkException
     **/
    private String getTaskOwnerURL(Context context, String sAssigneeFull, String sAssigneeId) throws FrameworkException {
        String sTaskOwnerURL    = "";
        // The assignee is turned into a full name. The visible text is cut to 17 characters plus
        // "...", the tooltip keeps the full name, and clicking opens the assignee's tree page by
        // id.
        String sAssignee        = PersonUtil.getFullName(context, sAssigneeFull);
        String sFullName        = sAssignee;
        if(sAssignee.length() > 17) {
            sAssignee           = sAssignee.substring(0, 17) + "...";
        }
        sTaskOwnerURL           = "";
        sTaskOwnerURL           += "<span class=\"assignee\" title=\""+XSSUtil.encodeForHTML(context,sFullName)+"\"";
        sTaskOwnerURL           += "onClick=\"showModalDialog('";
        sTaskOwnerURL           += "../common/emxTree.jsp?objectId="+sAssigneeId+"')\">";
        sTaskOwnerURL           += XSSUtil.encodeForHTML(context, sAssignee);
        sTaskOwnerURL           += "</span>";
        return sTaskOwnerURL;
    }    
}
