package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.State;
import matrix.db.StateBranch;
import matrix.db.StateBranchItr;
import matrix.db.StateBranchList;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
  * Collects the state and branch details of an object's policy for the lifecycle display.
  */
public class LifeCyclePolicyDetails
{
   
   /**
    * Returns a StringList of the hidden states of the given policy.
    * @param context - Matrix Context object.
    * @param policy - String representing policy.
    * @return StringList.
    * @throws MatrixException
    */
    
   public static StringList getHiddenStatesName(Context context,String policy)throws MatrixException{
		 // Copies the cached hidden-state names for this policy into a new StringList, so callers
		 // get the Matrix list type rather than the cached List.
		 List<String> hiddenStateList = (List<String>) CacheManager.getInstance().getValue(context, CacheManager._entityNames.HIDDEN_STATES, new String[] { policy });
		StringList hiddenStatesList = new StringList();
		for (String state : hiddenStateList) {
			hiddenStatesList.addElement(state);
		}
		return hiddenStatesList;
	   }

   /**
    * Returns the StateList of the object without the hidden states that are not current.
    * @param context - Matrix Context object.
    * @param busObj - Business Object.
    * @param policy - String representing policy.
    * @return StateList.
    * @throws MatrixException
    */
   public static StateList getStateList(Context context,DomainObject busObj,String policy)throws MatrixException{
        // States come back in policy order; removal below keeps that order for the rest of the
        // list.
        StateList stateList = busObj.getStates(context);
        StringList hideStateNames = getHiddenStatesName(context,policy);
        // A hidden state is dropped only when it is not current, so the object's current state
        // always stays visible. Removal goes through the iterator so the list can change during
        // the walk.
        if(hideStateNames.size()>0){
            Iterator stateItr = stateList.iterator();

            while (stateItr.hasNext()) {
                State stateObj = (State)stateItr.next();
                if(hideStateNames.contains(stateObj.getName())){
                    if(!(stateObj.isCurrent()))
                    stateItr.remove();
                }
            }
        }
        return stateList;
   }
	   
   	
    /**
     * Retrurns HashMap of PolicyDetails. The keys and corresponding Values are:<br>
	 *	 'STATEDETAILS'  -- (ArrayList) of 'InfoState' objects for States,<br>
	 *	 'TOTALROWS'     -- (Integer)  represents Total number of Rows in Main Table, <br>
	 *	 'TOTALCOLUMNS'  -- (Integer)  represents Total number of Columns in Main Table, <br>
	 *	 'TOPBRANCHES'   -- (ArrayList) of 'InfoBranch' objects for Top Branches, <br>
	 *	 'BOTTOMBRANCHES -- (ArrayList) of 'InfoBranch' objects for Bottom Branches, <br>
	 *	 'TOPSELFBRANCHES'  -- (Integer) represents number of Top Self Branches, <br>
	 *	 'BOTTOMSELFBRANCHES'  -- (Integer) represents number of Bottom Self Branches, <br>
	 *
     * @param context  -  Context
     * @param objectId        - ID of the business object.
     * @param strRouteId      - ID of the route under consideration.
     * @param language        - language string representing for which language current policy to be displayed in the UI.
     * @return HashMap
     * @throws MatrixException
     * @throws Exception
     */


	public HashMap getPolicyDetails(Context context,String objectId, String strRouteId, String language) throws Exception {

        DomainObject busObj     = null;
		StateItr                        stateItr     = null;
        StringList                      hiddenStateNames  = null;
		StateBranchList         stateBranchList = null;
        StateBranchItr          stateBranchItr  = null;
        StateList                       stateList       = null;
        State                           state           = null;
        InfoState                       infoState       = null;
        InfoBranch                      infoBranch      = null;

		MapList                         signatureList   = null;
		Map                             val             = null;
        String                          policyName      = null;
		String                          info            = null;
        String                          i18nStateName   = null;
		String                          stateName       = null;
		ArrayList                       stateColumn     = new ArrayList();
		String                          branchName      = null;
        boolean                         signReqd               = false;
        boolean                         hasSign = false;
		ArrayList                       columnTop       = new ArrayList();
		ArrayList                       columnBottom    = new ArrayList();
        HashMap                         returnMap       = new HashMap();
        int                             topSelfBranch   = 0;
		int                             bottomSelfBranch= 0;
		int                             totalRows       = 0;
		int                             takenagain      = 0;
		int                             stateNumberColIndex	= 1,index = 0;

        try{
			busObj  = new DomainObject(objectId);
            busObj.open(context);
         
            // The keys of this map are tested both against state names and against the route id in
            // the second loop.
            Map infoStateNames = busObj.getRouteInfoForStates(context, strRouteId);
            policyName = busObj.getPolicy(context).getName();
		
			// stateColumn is built from this filtered list in the same order, so position i in
			// stateList and position i in stateColumn always name the same state.
			stateList   = getStateList(context,busObj,policyName);
			stateItr = new StateItr(stateList);
			while(stateItr.next()){
			    state= (State)stateItr.obj();
                stateName	= ((State)state).getName();
                i18nStateName = EnoviaResourceBundle.getStateI18NString(context, policyName, stateName, language);
                infoState = new InfoState(state.getName());
                // Column indexes run 1, 4, 7, ... For example, the third state gets 1 + 2*3 = 7,
                // the same value as index*3+1 used for branch ends.
                infoState.setStateColumnIndex(stateNumberColIndex);
                infoState.setI18NStateName(i18nStateName);
                stateColumn.add(infoState);
                //State Numbers incremented by 3 as three columns are used for Each state
                stateNumberColIndex += 3;
            }
            // Used to skip branches whose target is a hidden state, including a hidden state kept
            // in the list because it is current.
            hiddenStateNames = getHiddenStatesName(context,policyName);
			for(int i=0;i<stateList.size();i++){
               boolean nextStateHasRouteId = false;
			   state 			= (State)stateList.elementAt(i);
			   stateName        = state.getName();
               // A state not in the route map still counts as having a route when it is current
               // and the map holds the route id itself as a key.
               nextStateHasRouteId = (Boolean)infoStateNames.containsKey(state.getName());
               if(!nextStateHasRouteId){
                   boolean isNextStateNameAvailable = infoStateNames.containsKey(strRouteId);
                   if(isNextStateNameAvailable && state.isCurrent()){
                    nextStateHasRouteId = true;
                   }
               }
               // Safe to index by i because of the matching order described above.
               infoState = (InfoState)stateColumn.get(i);
               infoState.setIsCurrent(state.isCurrent());
			   stateBranchList = state.getBranches();
               //Processing List of Branches from the Current State
                stateBranchItr = new StateBranchItr(stateBranchList);

                while(stateBranchItr.next()){
					branchName 	 = (String)((StateBranch)stateBranchItr.obj()).getName();

                    if(hiddenStateNames.contains(branchName)){
                        continue;
                    }

					// Matching is case-insensitive and takes the first match.
					index 		 = getIndexOf(stateColumn,branchName);
                    // Reset to the source state on every branch, because the non-adjacent path
                    // below repoints infoState at the target.
                    infoState = (InfoState)stateColumn.get(i);

                    // A branch to the immediately following state is drawn as the plain transition
                    // between neighbouring states, not as an arc.
                    if(i==index-1){
						infoState.setIsJumpToNextStateAllowed(true);
						((InfoState)stateColumn.get(index)).setIsJumpFromPrevStateAllowed(true);
						
						// Reset per branch, because both flags outlive this loop.
						signReqd = false;
						hasSign = false;
						signatureList = busObj.getSignaturesDetails(context, infoState.getName(), ((InfoState)stateColumn.get(index)).getName());
						if(signatureList!=null && signatureList.size()>0){
							for(Iterator ite1 = signatureList.iterator();ite1.hasNext();){
								val 			= (Map)ite1.next();
								info 			= (String)val.get("name");
								// Signatures whose name starts with "GoTo" are ignored. Any other
								// signature marks a signature as required. The first one that also
								// has approve, reject or ignore set to "TRUE" makes it hyperlinked
								// and ends the scan.
								if(info!=null && !info.startsWith("GoTo")){
									signReqd  	= true; //Signature is defined.
									
									String strHasApprove = (String)val.get("hasapprove");
									String strHasReject  = (String)val.get("hasreject");
									String strHasIgnore = (String)val.get("hasignore");
									if("TRUE".equals(strHasApprove) ||
										"TRUE".equals(strHasReject) ||
												"TRUE".equals(strHasIgnore) ){
										hasSign = true;
										break;
									}  
								}
							}
						}
							
						if(signReqd){
							((InfoState)stateColumn.get(index)).setIsSignReqdForJumpFromPrevState(true);
							((InfoState)stateColumn.get(i)).setIsSignReqdForJumpToNextState(true);
						}
						if(hasSign){
							((InfoState)stateColumn.get(index)).setIsSignHyperlinkedFromPrevState(true);
						}
						((InfoState)stateColumn.get(i)).setNextStateHasRoute(nextStateHasRouteId);
					}
					//Processing Multiple Branches
					else{
                        boolean signHyperlnked = false;
                        infoBranch = new InfoBranch();
                        // The branch spans from the source column to the target column. For
                        // example, state 0 to state 2 gives 1 to 7. A branch back into the same
                        // state gives equal start and end, which is counted below as a self
                        // branch.
                        infoBranch.setStartColumnIndex(infoState.getStateColumnIndex());
                        infoBranch.setEndColumnIndex((index*3+1));
                        // From here on, infoState is the branch target.
                        infoState = (InfoState)stateColumn.get(index);

                        infoState.setIsEndOfBranch(true);
						
						signatureList = busObj.getSignaturesDetails(context, ((InfoState)stateColumn.get(i)).getName(), infoState.getName());
						if(signatureList!=null && signatureList.size()>0){
							for(Iterator ite1 = signatureList.iterator();ite1.hasNext();){
								val 			= (Map)ite1.next();
								info 			= (String)val.get("name");
								if(info!=null && !info.startsWith("GoTo")){
									String strHasApprove = (String)val.get("hasapprove");
									String strHasReject  = (String)val.get("hasreject");
									String strHasIgnore = (String)val.get("hasignore");
									if("TRUE".equals(strHasApprove) ||
										"TRUE".equals(strHasReject) ||
												"TRUE".equals(strHasIgnore) ){
										signHyperlnked = true;
										break;
									}  
								}
							}
						}
						if(signHyperlnked){
							infoBranch.setHasSignatureRequirement(true);
						}

                        infoBranch.setHasRoute(nextStateHasRouteId);
						//Branches are placed alternately above and below the states
						if(takenagain%2==0){
							if((infoBranch.getStartColumnIndex())==(infoBranch.getEndColumnIndex())){
								topSelfBranch++;
                            }
                            columnTop.add(infoBranch);
						}
						else{
							if((infoBranch.getStartColumnIndex())==(infoBranch.getEndColumnIndex())){
							    bottomSelfBranch++;
                                
							}
							columnBottom.add(infoBranch);

						}
						takenagain++;
						}
				}
			}
			
			//Sort the branches by width, widest first
			columnTop   =	getSortedBranches(columnTop)  ;
			// The sort is in place and returns the same list instance.
			columnBottom=	getSortedBranches(columnBottom);
			// One row per branch plus 3 for the state rows. For example, 2 top and 1 bottom
			// branches give 6 rows.
			totalRows   =	(columnTop.size()+columnBottom.size()+3);
			
			if(topSelfBranch>0){
				// All self branches on one side share a single row. For example, 3 top branches
				// with 2 self branches give 3 - 2 + 1 = 2 rows for the top.
				totalRows=(totalRows-topSelfBranch)+1;
			}
			if(bottomSelfBranch>0){
				totalRows=(totalRows-bottomSelfBranch)+1;
			}
			// Three columns per state, matching the 1, 4, 7 column spacing.
			int totalColumns =( stateColumn.size()*3);

            returnMap.put("STATEDETAILS", stateColumn);
            returnMap.put("TOTALROWS",new Integer(totalRows));
            returnMap.put("TOTALCOLUMNS" ,new Integer(totalColumns));
            returnMap.put("TOPBRANCHES", columnTop);
            returnMap.put("BOTTOMBRANCHES", columnBottom);
            returnMap.put("TOPSELFBRANCHES",new Integer(topSelfBranch));
            returnMap.put("BOTTOMSELFBRANCHES",new Integer(bottomSelfBranch));
		}
		catch(MatrixException ex){
            throw ex;
        }
		catch(Exception ex){
            throw ex;
        }
		finally{
			// Closes the object opened above whether or not the build succeeded. A failure here
			// replaces any exception already being thrown.
			try{
				if(busObj.isOpen())
					busObj.close(context);
			}
			catch(MatrixException ex){
                throw ex;
            }

         }
         return returnMap;
       }
		
	
	/**
	   returns index of the given statename
	   
	   @param stateList
	   @param stateName
	   @return index of the state in the list, or -1 if not found
	   */
	public int getIndexOf(ArrayList stateList,String stateName){
		int index = -1;

		// Returns the first case-insensitive match, or -1 when no name matches.
		for(int i=0;i<stateList.size();i++){
			if(((InfoState)stateList.get(i)).getName().equalsIgnoreCase(stateName)){

			return i;
			}
		}
		return index;
	}
	

	

	/**
	   Sorts the branches in place by branch width, widest first.
	   
	   @param  testList ArrayList
	   @modify testList
	   */
	public ArrayList getSortedBranches(ArrayList testList){
		int pass, i;
		InfoBranch temp1,temp2;
		if(testList.size()>0){
			// Bubble sort over adjacent pairs. It swaps only when the left branch is strictly
			// narrower, so branches of equal width keep their relative order.
			for(pass=0;pass<testList.size()-1;pass++){
				for(i=0;i<testList.size()-1-pass;i++){
					temp1 = (InfoBranch)testList.get(i);
					temp2 = (InfoBranch)testList.get(i+1);
					if((temp1.getBranchWidth())<(temp2.getBranchWidth())){
						testList.set(i,temp2);
						testList.set(i+1,temp1);
					}
				}
			}
		}
		return testList;
	}

}
