/*
 * Applies a requested change of allocation office, finished-good production office and their two
 * sourcing division/department links to a batch of assortment allocation lines. When a production
 * office id is given, execute first resolves the allocating production office linked to it, that
 * office's state and its matching agent processes. It then reads six selects for every line in one
 * retrieval. Lines that are released or split from another are copied and the original is moved
 * towards cancellation, while the others are edited in place. Each copy is recorded as an
 * ItemEntry, which getNewAARows returns after execute has run.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.poa.POAConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class EditChangeAllocationOfficePOAProcess extends BaseUpdateDataService {

	/**
	 * Select expressions read once per line in execute; each string also serves as the key for its
	 * value in the retrieved maps.
	 */
	public static final String CURRENT_SELECT_EXP = new ExpressionBuilder().current().toString();
	/**
	 * A non-empty value under this select marks the line as split from another, which sends it to
	 * the copy branch in execute.
	 */
	public static final String SPLIT_FROM_SELECT_EXP = new ExpressionBuilder().relationship(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).to().id().toString();

	public static final String ALLOCATION_OFFICE_SELECT_EXP = new ExpressionBuilder().relationship(AAConsts.REL_SELECTED_ALLOCATION_OFFICE).to().id().toString();
	public static final String ALLOCATION_OFFICE_DIVDEPT_SELECT_EXP = new ExpressionBuilder().relationship(AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT).to().id().toString();

	public static final String FG_POA_SELECT_EXP = new ExpressionBuilder().relationship(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();
	public static final String FGPOA_DIVDEPT_SELECT_EXP = new ExpressionBuilder().relationship(AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).to().id().toString();

	/**
	 * Ids of the lines to edit; execute reads the retrieved data by position in this array, so it
	 * expects one result map per id in the same order.
	 */
	private String[] objectIds = new String[0];

	/**
	 * Requested target ids. In execute, null leaves a link untouched, an empty string removes the
	 * existing link, and any other value replaces the link when it differs from the current one.
	 */
	private String sAllocationOffice = "";
	private String sAllocationOfficeSourcingDivDept = "";
	private String sFGPOA = "";
	private String sFGPOASourcingDivDept = "";

	/**
	 * Filled only for lines that were copied, with one entry per copy; it stays empty when every
	 * line is edited in place.
	 */
	private List<ItemEntry> newAARows = new ArrayList<ItemEntry>();

	public EditChangeAllocationOfficePOAProcess(String[] objectIds,
			String sAllocationOffice,
			String sAllocationOfficeSourcingDivDept,
			String sFGPOA,
			String sFGPOASourcingDivDept) {
		super();

		this.objectIds = objectIds;
		this.sAllocationOffice = sAllocationOffice;
		this.sAllocationOfficeSourcingDivDept = sAllocationOfficeSourcingDivDept;
		this.sFGPOA = sFGPOA;
		this.sFGPOASourcingDivDept = sFGPOASourcingDivDept;
	}

	@Override
	public void execute() {
		String sAllocationOffice_D = "";
		String sAllocationOfficeSourcingDivDept_D = "";

		String sFGPOA_D = "";
		String sFGPOASourcingDivDept_D = "";

		String sRelationship = "";
		SurrogateObject assortmentAllocationObj=null;


		StringList busSelects = new StringList() ;

		ExpressionBuilder releasedAssortmentEB;
    	List<String> relPatterns = new ArrayList<String>();

		Map obj = null;

        String fgPOASoucingDivDeptCurrentState = "";

        List<String> fgPOASoucingDivDeptDflt = null;

		List<Map> fgPoaDepartmentData = null;

		String sRelationshipAdministrationInstance = "";
		String sSourcingDivisionRel = "";

		// This lookup runs once for the whole batch and outside the try block, so a failure here
		// is not logged or wrapped in FrameworkException.
		if(sFGPOA != null && sFGPOA.length() > 0) {
			SurrogateObject finishedGoodProductionObj = new SurrogateObject(sFGPOA);



			// Id of the allocating production office reached from the production office. It stays
			// empty when no production office id is given or none is linked, and the fallback
			// connection of an allocation office further down is then skipped.
			sRelationshipAdministrationInstance = finishedGoodProductionObj.getData(new ExpressionBuilder().from(POAConstants.REL_ALLOCATING_PRODUCTION_OFFICE).to().id().toString());
			if( sRelationshipAdministrationInstance != null && sRelationshipAdministrationInstance.length() > 0 ) {
				SurrogateObject oProductionOffice = new SurrogateObject(sRelationshipAdministrationInstance);

				fgPOASoucingDivDeptCurrentState  = oProductionOffice.getData("current");

				//filter selection parameter for the agent process
		        FilterCondition fgPOASoucingDivDeptFilterObj = new FilterCondition("name",ConditionOperator.EQUAL, OrganizationConstants.initAgentProcessMapping().get("AllocationPOA"));

                fgPOASoucingDivDeptDflt = new ArrayList<String>();

                fgPOASoucingDivDeptDflt.add("id");

		        // Agent processes one level away over the capability relationship whose name
		        // matches the AllocationPOA mapping; later code only checks whether this list is
		        // non-empty.
		        fgPoaDepartmentData = oProductionOffice.getRelatedObjects(AAConstants.REL_CAPABILITY, AAConstants.TYPE_AGENT_PROCESS, true, true, 1, fgPOASoucingDivDeptDflt, null, fgPOASoucingDivDeptFilterObj.toString(), "", "", "", null);

			}


		}


		try {
		String[] alPrerequisiteSelects = {CURRENT_SELECT_EXP, SPLIT_FROM_SELECT_EXP, ALLOCATION_OFFICE_SELECT_EXP,
				ALLOCATION_OFFICE_DIVDEPT_SELECT_EXP, FG_POA_SELECT_EXP, FGPOA_DIVDEPT_SELECT_EXP};


		ObjectInfoRetriever iretriever = new ObjectInfoRetriever(objectIds);

			List<Map> assortmentAllocationObjectList = (List)iretriever.getData(alPrerequisiteSelects);

			for(int j = 0; j < objectIds.length; ++j) {
				obj = assortmentAllocationObjectList.get(j);
				CurrentAssortmentAllocation currentAA = new CurrentAssortmentAllocation(objectIds[j]);

				String sState = (String)obj.get(CURRENT_SELECT_EXP);

				String sSplitFrom = (String)obj.get(SPLIT_FROM_SELECT_EXP);
				boolean isSplitFrom = sSplitFrom != null && sSplitFrom.length() > 0;

				assortmentAllocationObj = null;
				CurrentAssortmentAllocation editAA;
				// A line is edited in place only when it is neither split from another nor
				// released. For example, a released line with no split link takes the copy branch,
				// and so does any line that has a split link.
				if(!isSplitFrom && !sState.equals(AAStates.RELEASED.getState()) ) {
					editAA = currentAA;
				} else {
					// released or split lines are edited on a copy, the original is cancelled
					editAA = currentAA.copyAllocationLine();
				String sNewAssortmentAllocationId = editAA.getObjectId();


				// An already cancelled original keeps its policy and state; any other original is
				// switched to the cancelled policy, set to pending cancel and flagged as promoted.
				if(!sState.equals(AAStates.CANCELLED.getState())) {
					currentAA.setPolicy(AAConsts.POLICY_CANCELLED_ASSORTMENT_ALLOCATION);
					currentAA.setState(AAStates.PENDING_CANCEL.getState());
					currentAA.setAttributeValue(AAConsts.ATTR_HAS_PROMOTED, "true");
                }
				assortmentAllocationObj = new SurrogateObject(sNewAssortmentAllocationId);
				busSelects.add("id");
				releasedAssortmentEB = new ExpressionBuilder();


				releasedAssortmentEB.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
				relPatterns.add(releasedAssortmentEB.toString());

		    	// Reads from the copy the id of the object reached over the assortment allocation
		    	// relationship, then the id of that connection. The entry holds, in order, the
		    	// copy id, the connection id and the related object id.
		    	Map selectedAssortmentAllocationIdInfo = assortmentAllocationObj.getData(relPatterns);
				String newAssortmentAllocationId = (String)selectedAssortmentAllocationIdInfo.get(releasedAssortmentEB.toString());
				SurrogateObject melObject = new SurrogateObject(newAssortmentAllocationId);

				sRelationship = melObject.getRelationshipId(assortmentAllocationObj, AAConsts.REL_ASSORTMENT_ALLOCATION, false);
				newAARows.add(new ItemEntry(sNewAssortmentAllocationId, sRelationship, newAssortmentAllocationId));


				}

				if(editAA != null) {



				// The current link values come from data read before any copy was made, so for a
				// copied line they describe the original line.
				sRelationship = (String)obj.get(ALLOCATION_OFFICE_SELECT_EXP);



				sAllocationOffice_D = sRelationship != null?sRelationship:"";
				// Worked cases: requested A with current A changes nothing, and requested B with
				// current A disconnects A and connects B. Requested empty with current A only
				// disconnects, and requested null skips the block. The three links below follow
				// the same pattern.
				if(sAllocationOffice!=null && !sAllocationOffice.equals(sAllocationOffice_D)) {
					if(sAllocationOffice_D != null && sAllocationOffice_D.length() > 0) {
						editAA.disconnectSelectedAllocationOffice();
					}

					if(sAllocationOffice.length() > 0) {
						SurrogateObject selectedAllocationOfficeObj = new SurrogateObject(sAllocationOffice);
						if( selectedAllocationOfficeObj != null) {
							editAA.connectSelectedAllocationOffice(selectedAllocationOfficeObj);
						}
					}

				}



				sSourcingDivisionRel = (String)obj.get(ALLOCATION_OFFICE_DIVDEPT_SELECT_EXP);



				sAllocationOfficeSourcingDivDept_D = sSourcingDivisionRel != null?sSourcingDivisionRel:"";
				if(sAllocationOfficeSourcingDivDept != null && !sAllocationOfficeSourcingDivDept.equals(sAllocationOfficeSourcingDivDept_D)) {

					if(sAllocationOfficeSourcingDivDept_D != null && sAllocationOfficeSourcingDivDept_D.length() > 0) {
						editAA.disconnectSelectedAllocationOfficeSourcingDivisionDepartment();


					}

					if(sAllocationOfficeSourcingDivDept.length() > 0) {
						SurrogateObject poaAllocationSourcingDivisionDepartmentObj = new SurrogateObject(sAllocationOfficeSourcingDivDept);
						if( poaAllocationSourcingDivisionDepartmentObj != null) {
							editAA.connectSelectedAllocationOfficeSourcingDivisionDepartment(poaAllocationSourcingDivisionDepartmentObj);
						}
					}




				}				
				
				sRelationship = (String)obj.get(FG_POA_SELECT_EXP);



				sFGPOA_D = sRelationship != null?sRelationship:"";
				// This block runs after the allocation office block, so any disconnect of the
				// allocation office requested above has already happened by the time the fallback
				// below connects one.
				if(sFGPOA!=null && !sFGPOA.equals(sFGPOA_D)) {
					if(sFGPOA_D != null && sFGPOA_D.length() > 0) {
						editAA.disconnectFinishedGoodProductionOffice();
					}

					if(sFGPOA.length() > 0) {
						SurrogateObject finishedGoodProductionOfficeObj = new SurrogateObject(sFGPOA);
						if( finishedGoodProductionOfficeObj != null) {
							editAA.connectFinishedGoodProductionOffice(finishedGoodProductionOfficeObj);
						}

						// no allocation office given: use the active allocating production office of the FG POA
						if((sAllocationOffice == null || sAllocationOffice.length() == 0)
							&& sRelationshipAdministrationInstance != null && sRelationshipAdministrationInstance.length() > 0) {


							SurrogateObject ApparelProductionOfficeObj = new SurrogateObject(sRelationshipAdministrationInstance);
							// The fallback connects the allocating production office only when at
							// least one matching agent process was found and that office's state
							// is exactly Active.
							if( ApparelProductionOfficeObj != null && fgPoaDepartmentData.size()>0 && "Active".equals(fgPOASoucingDivDeptCurrentState)) {
								editAA.connectSelectedAllocationOffice(ApparelProductionOfficeObj);
							}
						}
					}
				}



				sSourcingDivisionRel = (String)obj.get(FGPOA_DIVDEPT_SELECT_EXP);



				sFGPOASourcingDivDept_D = sSourcingDivisionRel != null?sSourcingDivisionRel:"";
				if(sFGPOASourcingDivDept != null && !sFGPOASourcingDivDept.equals(sFGPOASourcingDivDept_D)) {
					if(sFGPOASourcingDivDept_D != null && sFGPOASourcingDivDept_D.length() > 0) {
						editAA.disconnectSelectedPOASourcingDivisionDepartment();
					}

					if(sFGPOASourcingDivDept.length() > 0) {
						SurrogateObject selectedPOASourcingDivisionDepartmentObj = new SurrogateObject(sFGPOASourcingDivDept);
						if( selectedPOASourcingDivisionDepartmentObj != null) {
							editAA.connectSelectedPOASourcingDivisionDepartment(selectedPOASourcingDivisionDepartmentObj);
						}
					}
				}
				}
			}

		} catch (Exception e) {
			// A failure inside the loop stops processing of the remaining lines; it is logged
			// under the package name and rethrown as FrameworkException.
			LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Meaningful only after execute; returns the list of entries for copied lines, which is empty
	 * if no line was copied.
	 */
	public List<ItemEntry> getNewAARows() {
		return newAARows;
	}
}
