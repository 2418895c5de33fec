package com.calnera.apps.program;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class Experiment extends ProjectSpace{

    public static final String SELECT_PROJECT_SOURCE_ID = ProgramCentralConstants.SELECT_PROJECT_OBJECT + "."
			+ ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	
	/**
	 * Selects, through outgoing Dependency connections, the source id of each predecessor task.
	 * Entries line up by position with the relationship ids, dependency types and lag times
	 * selected from the same connections.
	 */
	public static final String SELECT_PREDECESSOR_SID = "from[" + RELATIONSHIP_DEPENDENCY + "].to."
			+ ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID;
	
	public static final String SELECT_PREDECESSOR_REL_IDS = "from[" + RELATIONSHIP_DEPENDENCY + "].id";
	
	private void syncDependency(Context context, Map<String, Object> info, Map<String, Object> projectInfoMap,
			StringList idList) throws Exception {

		DebugUtil.debug("New task Dependency sync start... ");
		long startTime = System.currentTimeMillis();
		int size = idList.size();
		for (int j = 0; j < size; j++) {

			Map mpInfo = (Map) info.get((String) idList.get(j));
			String taskSid = (String) mpInfo.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

			String projectSid = (String) mpInfo.get(SELECT_PROJECT_SOURCE_ID);

			StringList predSids = (StringList) mpInfo.get(SELECT_PREDECESSOR_SID);
			StringList depTypes = (StringList) mpInfo.get(SELECT_PREDECESSOR_TYPES);
			StringList lagTimes = (StringList) mpInfo.get(SELECT_PREDECESSOR_LAG_TIMES);
			// A task with no predecessors gets three empty lists. If the successor already has
			// dependencies, the connect loop then does nothing and the positional pass below
			// disconnects every existing one.
			if(predSids == null){
				predSids = new StringList();
				depTypes = new StringList();
				lagTimes = new StringList();
			}

			// projectInfoMap is keyed by project source id. Its "SIDMap" maps a task source id to
			// that task's info, including its "id" and current dependency selects.
			Map mpProjectInfo = (Map) projectInfoMap.get(projectSid);
			MapList sLMpList = (MapList) mpProjectInfo.get("objectList");
			Map mpSIDTaskMap = (Map) mpProjectInfo.get("SIDMap");

			Map mpSuccessorInfo = (Map) mpSIDTaskMap.get(taskSid);
			//If task is not synced successfully move to next
			if (mpSuccessorInfo != null && !mpSuccessorInfo.isEmpty()) {
				String successorId = (String) mpSuccessorInfo.get("id");
				Object objPredecessorSids = mpSuccessorInfo.get(SELECT_PREDECESSOR_SID);
				Object objConstraintRelIds = mpSuccessorInfo.get(SELECT_PREDECESSOR_REL_IDS);
				Object objDependencyTypes = mpSuccessorInfo.get(SELECT_PREDECESSOR_TYPES);
				Object objLagTimes = mpSuccessorInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				StringList existingPredSids = new StringList();
				StringList existingConstraintRelIds = new StringList();
				StringList existingDependencyTypes = new StringList();
				StringList existingLagTimes = new StringList();

				// When a select yields one value, it can arrive as a plain String rather than a
				// StringList. Both shapes are normalised into parallel lists so that index i
				// refers to the same connection in all four.
				if (objPredecessorSids != null && (objPredecessorSids instanceof StringList)) {
					existingPredSids = (StringList) objPredecessorSids;
					existingConstraintRelIds = (StringList) objConstraintRelIds;
					existingDependencyTypes = (StringList) objDependencyTypes;
					existingLagTimes = (StringList) objLagTimes;
				} else if (objPredecessorSids != null && objPredecessorSids instanceof String) {
					existingPredSids.addElement((String) objPredecessorSids);
					existingConstraintRelIds.addElement((String) objConstraintRelIds);
					existingDependencyTypes.addElement((String) objDependencyTypes);
					existingLagTimes.addElement((String) objLagTimes);
				}

				// Comparison is by position, not by set. For index i, the incoming predecessor is
				// matched only against the existing predecessor at index i. For example, existing
				// [A, B] and incoming [B, A] match at no position, so B and A are connected again
				// and both old connections are disconnected in the pass below.
				if (existingPredSids.isEmpty()) {

					int cPredecessorConstraints = predSids.size();

					for (int i = 0; i < cPredecessorConstraints; i++) {

						// A predecessor whose source id is missing from this project's SIDMap is
						// skipped, and no connection is made for it.
						Map mpMap = (Map) mpSIDTaskMap.get((String) predSids.get(i));

						if (mpMap != null) {
							String predId = (String) mpMap.get("id");
							String sDependencyType = (String) depTypes.get(i);
							String sLagTime = (String) lagTimes.get(i);

							MqlUtil.mqlCommand(context, "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", successorId,
									RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
									DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
						}

					}

				} else {

					int cPredecessorConstraints = predSids.size();

					for (int i = 0; i < cPredecessorConstraints; i++) {

						String sPredecessorSId = (String) predSids.get(i);
						String sDependencyType = (String) depTypes.get(i);
						String sLagTime = (String) lagTimes.get(i);
						String existingSid = "";
						String existingDType = "";
						String existingLagTime = "";
						String existingConstraintId = "";
						// When there are more incoming predecessors than existing ones, the extra
						// positions compare against empty strings and fall through to the connect
						// branch.
						try {
							existingSid = (String) existingPredSids.get(i);
							existingDType = (String) existingDependencyTypes.get(i);
							existingLagTime = (String) existingLagTimes.get(i);
							existingConstraintId = (String) existingConstraintRelIds.get(i);

						} catch (ArrayIndexOutOfBoundsException oe) {
							existingSid = "";
							existingDType = "";
							existingLagTime = "";
							existingConstraintId = "";
						}

						//Check with existing connections
						if (sPredecessorSId.equalsIgnoreCase(existingSid)) {

							//Modify Case
							int cIndex = 0;
							StringBuilder sbMQLCommand = new StringBuilder();
							// $1 is always the connection id. Each changed attribute adds a name
							// and value placeholder pair, so changing both attributes gives
							// "modify connection $1 $2 $3 $4 $5" with five arguments.
							sbMQLCommand.append("modify connection " + ("$" + ++cIndex));//id
							List lstArgs = new ArrayList<String>();
							lstArgs.add(existingConstraintId);

							if (!sDependencyType.equalsIgnoreCase(existingDType)) {
								sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
								lstArgs.add(ATTRIBUTE_DEPENDENCY_TYPE);
								lstArgs.add(sDependencyType);
							}

							if (!sLagTime.equalsIgnoreCase(existingLagTime)) {
								sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
								lstArgs.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
								lstArgs.add(sLagTime);
							}
							// A size of one means only the connection id is present and neither
							// attribute differs, so no command is sent.
							if (lstArgs.size() > 1) {
								String sArgs[] = new String[lstArgs.size()];
								lstArgs.toArray(sArgs);

								MqlUtil.mqlCommand(context, true, true, sbMQLCommand.toString(), true, sArgs);
							}

						} else {

							Map mpMap = (Map) mpSIDTaskMap.get(sPredecessorSId);
							if (mpMap != null) {
								String predId = (String) mpMap.get("id");
								sDependencyType = (String) depTypes.get(i);
								sLagTime = (String) lagTimes.get(i);

								MqlUtil.mqlCommand(context,
										"connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", successorId,
										RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
										DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
							}
						}
					}

					// Disconnect dependencies which are no longer present at the same position
					int eCount = existingPredSids.size();
					// This pass disconnects every existing connection whose predecessor differs
					// from the incoming one at the same index. Positions beyond the incoming list
					// compare against an empty string and are always disconnected.
					for (int i = 0; i < eCount; i++) {

						String existingSid = (String) existingPredSids.get(i);
						String existingConstraintId = (String) existingConstraintRelIds.get(i);
						String sPredecessorSId = "";

						try {
							sPredecessorSId = (String) predSids.get(i);
						} catch (ArrayIndexOutOfBoundsException oe) {
							sPredecessorSId = "";
						}

						if (!existingSid.equalsIgnoreCase(sPredecessorSId)) {
							DomainRelationship.disconnect(context, existingConstraintId);
						}
					}

				}
			}
		}

		DebugUtil.debug("New task Dependency sync ends...:- " + (System.currentTimeMillis() - startTime));
	}

	/**
	 * For each changed task, this copies dependencies from the side named by "syncDir" onto the
	 * matching task on the other side. "right" reads the right project and writes into the left
	 * one. Any other value reads the left project and writes into the right one. It returns the
	 * project ids touched along the way.
	 */
	private StringList syncExistingDependency(Context context, Map<String, Object> mpChangeInfo, Map<String, Object> rightProjectInfoMap,
			Map<String, Object> leftProjectInfoMap, StringList slExistingObjectIds) throws Exception {

		DebugUtil.debug("Existing Dependency sync start... ");
		long startTime = System.currentTimeMillis();
		StringList slProjectIds = new StringList();
		
		int size = slExistingObjectIds.size();
		for (int j = 0; j < size; j++) {

			Map mpChanges = (Map) mpChangeInfo.get((String) slExistingObjectIds.get(j));
			String syncDirection = (String) mpChanges.get("syncDir");
			String sourceId = (String) mpChanges.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
			String projectSourceId = (String) mpChanges.get(SELECT_PROJECT_SOURCE_ID);

			StringList predSids = new StringList();
			StringList depTypes = new StringList();
			StringList lagTimes = new StringList();

			Map mpSIDTaskMapLeftProject = new HashMap();
			Map mpSIDTaskMapRightProject = new HashMap();

			Map existingAttrTaskInfo = null;
			Object objPredecessorSids = null;
			Object objConstraintRelIds = null;
			Object objDependencyTypes = null;
			Object objLagTimes = null;

			String projectSpaceFlag = "";
			String projectId = "";
			
			if ("right".equalsIgnoreCase(syncDirection)) {

				projectSpaceFlag = (String) mpChanges.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
				Map mpRightProjectInfoMap = (Map) rightProjectInfoMap.get(projectSourceId);

				if (mpRightProjectInfoMap != null && !mpRightProjectInfoMap.isEmpty()) {
					mpSIDTaskMapRightProject = (Map) mpRightProjectInfoMap.get("SIDMap");
				}

				existingAttrTaskInfo = (Map) mpSIDTaskMapRightProject.get(sourceId);

				objPredecessorSids = existingAttrTaskInfo.get(SELECT_PREDECESSOR_SID);
				objDependencyTypes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_TYPES);
				objLagTimes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				if (objPredecessorSids != null) {
					if (objPredecessorSids instanceof StringList) {
						predSids = (StringList) objPredecessorSids;
						depTypes = (StringList) objDependencyTypes;
						lagTimes = (StringList) objLagTimes;
					} else {
						predSids.addElement((String) objPredecessorSids);
						depTypes.addElement((String) objDependencyTypes);
						lagTimes.addElement((String) objLagTimes);
					}
				}

				Map mpLeftProjectInfoMap = (Map) leftProjectInfoMap.get(projectSourceId);
				mpSIDTaskMapLeftProject = (Map) mpLeftProjectInfoMap.get("SIDMap");

				// From here on, existingAttrTaskInfo is the target-side task. predSids, depTypes
				// and lagTimes still hold the source side's values.
				existingAttrTaskInfo = (Map) mpSIDTaskMapLeftProject.get(sourceId);

			} else {

				Map mpLeftProjectInfoMap = (Map) leftProjectInfoMap.get(projectSourceId);
				if (mpLeftProjectInfoMap != null && !mpLeftProjectInfoMap.isEmpty()) {
					mpSIDTaskMapLeftProject = (Map) mpLeftProjectInfoMap.get("SIDMap");
				}

				existingAttrTaskInfo = (Map) mpSIDTaskMapLeftProject.get(sourceId);

				objPredecessorSids = existingAttrTaskInfo.get(SELECT_PREDECESSOR_SID);
				objDependencyTypes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_TYPES);
				objLagTimes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				if (objPredecessorSids != null) {
					if (objPredecessorSids instanceof StringList) {
						predSids = (StringList) objPredecessorSids;
						depTypes = (StringList) objDependencyTypes;
						lagTimes = (StringList) objLagTimes;
					} else {
						predSids.addElement((String) objPredecessorSids);
						depTypes.addElement((String) objDependencyTypes);
						lagTimes.addElement((String) objLagTimes);
					}
				}

				Map mpRightProjectInfoMap = (Map) rightProjectInfoMap.get(projectSourceId);
				mpSIDTaskMapRightProject = (Map) mpRightProjectInfoMap.get("SIDMap");

				existingAttrTaskInfo = (Map) mpSIDTaskMapRightProject.get(sourceId);
			}

			//If task is not synced successfully move to next
			if (existingAttrTaskInfo != null && !existingAttrTaskInfo.isEmpty()) {
				String taskId = (String) existingAttrTaskInfo.get("id");
				projectId = (String) existingAttrTaskInfo.get(ProgramCentralConstants.SELECT_PROJECT_ID);
				objPredecessorSids = existingAttrTaskInfo.get(SELECT_PREDECESSOR_SID);
				objConstraintRelIds = existingAttrTaskInfo.get(SELECT_PREDECESSOR_REL_IDS);
				objDependencyTypes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_TYPES);
				objLagTimes = existingAttrTaskInfo.get(SELECT_PREDECESSOR_LAG_TIMES);

				// The target has no dependencies yet, so every source predecessor that exists on
				// the target side is connected.
				if (objPredecessorSids == null) {

					int iSize = predSids.size();
					for (int i = 0; i < iSize; i++) {
						String predSid = (String) predSids.get(i);
						Map mpMap = null;
						// Predecessors are resolved in the target project's SIDMap, the opposite
						// side to the one the values were read from.
						if ("right".equalsIgnoreCase(syncDirection)) {
							mpMap = (Map) mpSIDTaskMapLeftProject.get(predSid);
						} else {
							mpMap = (Map) mpSIDTaskMapRightProject.get(predSid);
						}
						if (mpMap != null) {
							String predId = (String) mpMap.get("id");
							String sDependencyType = (String) depTypes.get(i);
							String sLagTime = (String) lagTimes.get(i);

							MqlUtil.mqlCommand(context, "connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", taskId,
									RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
									DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);

								// A project id is recorded when a connection is created or
								// modified, or when all connections are removed. The positional
								// disconnect pass below does not record it.
								if (!slProjectIds.contains(projectId)) {
									slProjectIds.addElement(projectId);
								}
							
						}
					}
				} else {

					StringList existingPredSids = new StringList();
					StringList existingConstraintRelIds = new StringList();
					StringList existingDependencyTypes = new StringList();
					StringList existingLagTimes = new StringList();

					if (objPredecessorSids instanceof StringList) {
						existingPredSids = (StringList) objPredecessorSids;
						existingConstraintRelIds = (StringList) objConstraintRelIds;
						existingDependencyTypes = (StringList) objDependencyTypes;
						existingLagTimes = (StringList) objLagTimes;
					} else {
						existingPredSids.add((String) objPredecessorSids);
						existingConstraintRelIds.add((String) objConstraintRelIds);
						existingDependencyTypes.add((String) objDependencyTypes);
						existingLagTimes.add((String) objLagTimes);
					}

					// The source has no predecessors left, so all of the target's existing
					// dependency connections are removed.
					if (predSids.isEmpty() && objPredecessorSids != null) {

						int cPredecessorConstraints = existingPredSids.size();

						for (int i = 0; i < cPredecessorConstraints; i++) {
							String existingConstraintId = (String) existingConstraintRelIds.get(i);
							DomainRelationship.disconnect(context, existingConstraintId);
						}
						if (!slProjectIds.contains(projectId)) {
							slProjectIds.addElement(projectId);
						}
					}

					else{

						int cPredecessorConstraints = predSids.size();

						for (int i = 0; i < cPredecessorConstraints; i++) {

							String sPredecessorSId = (String) predSids.get(i);
							String sDependencyType = (String) depTypes.get(i);
							String sLagTime = (String) lagTimes.get(i);
							String existingSid = "";
							String existingDType = "";
							String existingLagTime = "";
							String existingConstraintId = "";
							// When the index is past the existing list, the existing values stay
							// as the empty strings set above. The entry is then treated as a new
							// connection.
							try {
								existingSid = (String) existingPredSids.get(i);
								existingDType = (String) existingDependencyTypes.get(i);
								existingLagTime = (String) existingLagTimes.get(i);
								existingConstraintId = (String) existingConstraintRelIds.get(i);

							} catch (ArrayIndexOutOfBoundsException oe) {
								//Not to do anything, just proceed further
							}

							//Check with existing connections
							if (sPredecessorSId.equalsIgnoreCase(existingSid)) {

								//Modify Case
								int cIndex = 0;
								StringBuilder sbMQLCommand = new StringBuilder();
								sbMQLCommand.append("modify connection " + ("$" + ++cIndex));//id
								List<String> lstArgs = new ArrayList<String>();
								lstArgs.add(existingConstraintId);

								if (!sDependencyType.equalsIgnoreCase(existingDType)) {
									sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
									lstArgs.add(ATTRIBUTE_DEPENDENCY_TYPE);
									lstArgs.add(sDependencyType);
								}

								if (!sLagTime.equalsIgnoreCase(existingLagTime)) {
									sbMQLCommand.append(" " + ("$" + ++cIndex) + " " + ("$" + ++cIndex));
									lstArgs.add(DependencyRelationship.ATTRIBUTE_LAG_TIME);
									lstArgs.add(sLagTime);
								}
								if (lstArgs.size() > 1) {
									String sArgs[] = new String[lstArgs.size()];
									lstArgs.toArray(sArgs);

									MqlUtil.mqlCommand(context, true, true, sbMQLCommand.toString(), true, sArgs);
									if (!slProjectIds.contains(projectId)) {
										slProjectIds.addElement(projectId);
									}
								}

							} else {

								Map mpMap = null;
								if ("right".equalsIgnoreCase(syncDirection)) {
									mpMap = (Map) mpSIDTaskMapLeftProject.get(sPredecessorSId);
								} else {
									mpMap = (Map) mpSIDTaskMapRightProject.get(sPredecessorSId);
								}

								if (mpMap != null) {
									String predId = (String) mpMap.get("id");
									sDependencyType = (String) depTypes.get(i);
									sLagTime = (String) lagTimes.get(i);

									MqlUtil.mqlCommand(context,
											"connect businessobject $1 relationship $2 to $3 $4 $5 $6 $7", taskId,
											RELATIONSHIP_DEPENDENCY, predId, ATTRIBUTE_DEPENDENCY_TYPE, sDependencyType,
											DependencyRelationship.ATTRIBUTE_LAG_TIME, sLagTime);
									if (!slProjectIds.contains(projectId)) {
										slProjectIds.addElement(projectId);
									}
								}
							}
						}

						// Disconnect dependencies which are no longer present at the same position
						int eCount = existingPredSids.size();
						// Same positional rule as in syncDependency. Existing connections whose
						// predecessor no longer sits at the same index are disconnected.
						for (int i = 0; i < eCount; i++) {

							String existingSid = (String) existingPredSids.get(i);
							String existingConstraintId = (String) existingConstraintRelIds.get(i);
							String sPredecessorSId = "";

							try {
								sPredecessorSId = (String) predSids.get(i);
							} catch (IndexOutOfBoundsException oe) {
								sPredecessorSId = "";
							}

							if (!existingSid.equalsIgnoreCase(sPredecessorSId)) {
								DomainRelationship.disconnect(context, existingConstraintId);
							}
						}
					}
				}
			}
		}

		DebugUtil.debug("Existing Dependency sync ends...:-" + (System.currentTimeMillis() - startTime));
		return slProjectIds;

	}
	
	
	/**
	 * Each entry of initialObjList supplies "objectId", "relId", the requested sequence id under
	 * "ID", and "syncDir".
	 */
	private StringList reSequenceStructure(Context context, MapList initialObjList, Map<String, Object> rightProjectInfoMap,
			Map<String, Object> leftProjectInfoMap) throws Exception {

		DebugUtil.debug("Update Seq Id operation start......");
		long startTime = System.currentTimeMillis();
		StringList slProjectIds = new StringList();

		int nObjects = initialObjList.size();

		String[] ioids = new String[nObjects];//initialObjects ids
		for (int i = 0; i < nObjects; i++) {
			Map objMap = (Map) initialObjList.get(i);
			String objId = (String) objMap.get("objectId");
			ioids[i] = objId;
		}

		StringList slSelects = new StringList(4);
		slSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);
		slSelects.addElement(SELECT_PROJECT_SOURCE_ID);
		slSelects.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
		slSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
		slSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);
		slSelects.addElement(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
		slSelects.addElement("physicalid");

		MapList mlobjVals = null;

		// The info read runs under the pushed user context. The pop is in finally so the context
		// is restored even when getInfo throws.
		try {
			ProgramCentralUtil.pushUserContext(context);
			mlobjVals = DomainObject.getInfo(context, ioids, slSelects);

		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		for (int i = 0; i < nObjects; i++) {

			Map objMap = (Map) initialObjList.get(i);
			String objId = (String) objMap.get("objectId");
			String relId = (String) objMap.get("relId");
			String newSeq = (String) objMap.get("ID");

			String syncDirection = (String) objMap.get("syncDir");

			// This relies on getInfo returning one map per id in the order of ioids, so entry i
			// describes initialObjList entry i.
			Map mpObjInfoMap = (Map) mlobjVals.get(i);
			String sourceId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_SOURCE_ID);

			String projectId = (String) mpObjInfoMap.get(SELECT_PROJECT_SOURCE_ID);
			String projectSpaceId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_PROJECT_ID);
			String projectSpaceFlag = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			String physicalId = (String) mpObjInfoMap.get("physicalid");
			String physicalProjectId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT);

			// When the project-side physical id select is empty, the one reached from the task
			// side is used instead.
			if (ProgramCentralUtil.isNullString(physicalProjectId)) {
				physicalProjectId = (String) mpObjInfoMap.get(ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK);
			}

			ProjectSequence pSeq = new ProjectSequence(context, physicalProjectId);
			pSeq.startUpdateSession(context);

			Map seqData = pSeq.getSequenceData(context);
			// Sequence data is keyed by physical id, so this is the node being moved.
			Dataobject targetDataObject = (Dataobject) seqData.get(physicalId);

			List<Dataobject> dataList = new ArrayList<>();
			seqData.keySet().forEach(key -> {
				dataList.add((Dataobject) seqData.get(key));
			});

			// Object currently holding the requested sequence id
			Dataobject selDataObject = (Dataobject) dataList.stream().filter(obj -> {
				return newSeq.equalsIgnoreCase((String) obj.getDataelements().get("seqId"));
			}).findAny().orElse(null);

			if (selDataObject != null) {

				Dataobject parent = targetDataObject.getParent();

				String newParentId = parent.getId();
				Dataobject selParent = selDataObject.getParent();
				String selParentId = selParent.getId();

				// A move happens only when the target and the holder of the sequence id share a
				// parent.
				if (newParentId.equals(selParentId)) {

					List children = selParent.getChildren();
					int cChildren = children.size();

					int index = 0;

					Iterator iterObj = children.iterator();
					Object obj;
					Dataobject chObj;

					// Finds the position, among the shared parent's children, of the child that
					// carries the requested sequence id. If no child matches, index ends equal to
					// cChildren.
					while (iterObj.hasNext()) {
						obj = iterObj.next();
						chObj = (Dataobject) obj;

						if (((String) chObj.getDataelements().get("seqId")).equals(newSeq)) {
							break;
						}
						++index;
					}

					String successorId = null;
					// Parent and selParent have the same id here, so the index found in one
					// children list is used in the other. When no child matched, successorId stays
					// null.
					if (index < cChildren) {
						successorId =  ((Dataobject) parent.getChildren().get(index)).getId();
					}

					pSeq.moveSequence(context, selParentId, targetDataObject, null, successorId, null);
					pSeq.finishUpdateSession(context);
				}
			}
		}

		DebugUtil.debug("Update Seq Id operation end......:-" + (System.currentTimeMillis() - startTime));
		return slProjectIds;
	}
}
