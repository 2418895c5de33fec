package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.IPartMaster;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{


	/******************************************************************************************************
	 * This method is used to get the highest sequence number associated with Part Master.
	 *
	 * @param context
	 * @param object :Parent Object Id
	 * @param HashMap:  relationship based attributes values
	 * @return int
	 * @throws Exception
	 */
	public int getHighestSequence(Context context,
                                          DomainObject object, HashMap relDataMap) throws Exception
	{
		int highestSequence = MBOMUtil.getSequenceAttrDefValue(context) - 1;
		MapList partMasterAttrList = null;

		StringBuffer whereClause = new StringBuffer();
		try
		{
			StringList objectSelects = new StringList();
			objectSelects.add(SELECT_ID);
			StringList relationshipSelects = new StringList();
			relationshipSelects.add(MBOMConstants.SELECT_SEQUENCE);

			StringBuffer relPattern = new StringBuffer();
			relPattern.append(MBOMConstants.RELATIONSHIP_MBOM);

			whereClause.append(getMBOMUniqAttrWhereCond(context,relDataMap));

			String strAttributePlantId = (String) relDataMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			if(strAttributePlantId != null && strAttributePlantId.length() > 0 )
			{
				if(whereClause.length() > 0 ){
					whereClause.append(" && ");
				}
				whereClause.append(MBOMConstants.SELECT_PLANT_ID + " == '" +strAttributePlantId+"'");
			}


			partMasterAttrList = object.getRelatedObjects(context,relPattern.toString(),MBOMConstants.TYPE_PART_MASTER,objectSelects,relationshipSelects,
					false,true,(short) 1,"",whereClause.toString());
			int size = 0;
			if(partMasterAttrList != null){
				size = partMasterAttrList.size();
			}
			if (size > 0) {


		                partMasterAttrList.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
		                Map partMasterAttrMap = (Map)partMasterAttrList.get(0);
	                    highestSequence = getIntSequence((String) partMasterAttrMap.get(MBOMConstants.SELECT_SEQUENCE));
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		return highestSequence;
	}
	/**************************************************************************
	 * This method is used to convert a string value to integer
	 *
	 * @param sValue : A string to convert
	 * @returns An integer, 0 if the string is not a number
	 **************************************************************************/
	public int getIntSequence(String sValue)
	{
		int nIntSequence = 0;
		try
		{
			nIntSequence = Integer.parseInt(sValue);
		}
		catch (Exception e)
		{
			nIntSequence = 0;
		}
		return nIntSequence;
	}

	/**
	 * Generate sb clause for relationship attributes
	 *
	 * @param context
	 * @param String status of the relationship
	 * @param String plant id, the person's default plant when empty
	 * @return StringBuffer
	 * @throws Exception
	 */
     
	public  static StringBuffer getRelationships(Context context,String status,String sPlantId)throws Exception
	{
		StringBuffer sbRelExp = new StringBuffer();

    	String sTodayDate = MBOMUtil.getToday();

    	    try
    	    {
    	    	if (null != status && status.trim().length() != 0)
				{
    	    		//Display all the objects, no date condition
    				if( status.equalsIgnoreCase("All"))
    				{
    					sbRelExp.append("");
    				}
    				//Display all the objects with the relationship attribute Start Date <= Today's Date <= End Date
    				else if( status.equalsIgnoreCase("Current"))
    				{
    					sbRelExp.append(MBOMConstants.SELECT_START_DATE+" <= '"+sTodayDate+"' ");
    					sbRelExp.append(" && " + MBOMConstants.SELECT_END_DATE+" >= '"+sTodayDate+"' ");
    				}
    				//Display all the objects with the relationship attribute Start Date > Today's Date
    				else if( status.equalsIgnoreCase("Pending"))
    				{
    					sbRelExp.append(MBOMConstants.SELECT_START_DATE+" > '"+sTodayDate+"' ");
    				}
    				//Display all the objects with the relationship attribute End Date < Today's Date
    				else if( status.equalsIgnoreCase("History"))
    				{
    					sbRelExp.append(MBOMConstants.SELECT_END_DATE+" < '"+sTodayDate+"' ");
    				}
    				//Display all the objects with the relationship attribute Current,Pending = End Date >= Today's Date
    				else if( status.equalsIgnoreCase("Current,Pending")){
    					sbRelExp.append(MBOMConstants.SELECT_END_DATE + " >= '"+sTodayDate+"' ");
    				}
					else
					{
						sbRelExp.append(MBOMConstants.SELECT_START_DATE+" <= '"+sTodayDate+"' ");
					}
				}
    	    	else
    	    	{
					sbRelExp.append(MBOMConstants.SELECT_END_DATE + " >= '"+sTodayDate+"' ");
    	    	}

            	if (sbRelExp.length() != 0)
				{
					sbRelExp.append(" && ");
				}

                if(null != sPlantId && sPlantId.trim().length() >0){
                	sbRelExp.append(MBOMConstants.SELECT_PLANT_ID+" == '"+sPlantId+"' ");
                }else{
                	sbRelExp.append(MBOMConstants.SELECT_PLANT_ID+" == '"+getPersonDefaultPlantName(context)+"'");
                }

    	    }
    	    catch (Exception ex)
    	    {

    	    }

    	    return sbRelExp;

	}
	/**
     * Takes a String relationshipId as the argument.
     * Method will return a boolean: true if relationship is
     * Current, false otherwise.
     *
     * @param String relationship id
     * @return boolean
     */

	public boolean isCurrentRelationship(String strRelID) {

		boolean isCurrent = false;
		String strDisplayStatus = null;

		try {
			strDisplayStatus = getMBOMDisplayStatus(strRelID);

			if (strDisplayStatus.equalsIgnoreCase("Current")) {
				isCurrent = true;
			}
		} catch (Exception ex) {
			isCurrent = false;
		}

		return isCurrent;
	}

	/**
     * Takess a String relationshipId as the argument.
     * Method will return a boolean: true if relationship is
     * Pending, false if relationship is not Pending.
     *
     * @param String relationship id
     * @return boolean
     */
   	public boolean isPendingRelationship(String strRelID) {
        String strDisplayStatus = null;
		boolean isPending = false;

		try {
			strDisplayStatus = getMBOMDisplayStatus(strRelID);

			if (strDisplayStatus.equalsIgnoreCase("Pending")) {
				isPending = true;
			}
		} catch (Exception ex) {
			isPending = false;
		}

		return isPending;
	}

    /**
     * Takes a String relationshipId as the argument.
     * Method will return a boolean: true if relationship is
     * history, false if relationship is not history.
     *
     * @param String relationship id
     * @return boolean
     */
	public boolean isHistoryRelationship(String strRelID) {

		boolean isHistory = false;
		String  strDisplayStatus = null;

		try {
			strDisplayStatus = getMBOMDisplayStatus(strRelID);

			if (strDisplayStatus.equalsIgnoreCase("History")) {
				isHistory = true;
			}
		} catch (Exception ex) {
			isHistory = false;
		}

		return isHistory;
	}

    /**
     * Returns a boolean: true if relationship is
     * Released, false if relationship is not Released.
     *
     * @param String , String relationship id
     * @throws Exception
     * @return boolean
     */
         public boolean isMBOMReleased(Context context, String strRelID) throws Exception {

   		boolean isMBOMReleased = true;
   		String strMBOMStatus = null;

   		try {

   			strMBOMStatus = DomainRelationship.getAttributeValue(context, strRelID, MBOMConstants.ATTRIBUTE_MBOM_STATUS);

   			if (strMBOMStatus.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE)) {
   				isMBOMReleased = false;
   			}
   		} catch (Exception ex) {
        	isMBOMReleased = false;
   		}

   		return isMBOMReleased;
   	}



    /**************************************************************************
	 * This method will parse the string array coming from the client and
	 * convert to an array of String tokens and pass it back to the client
	 *
	 * @param String sCSVString
	 * @return String []
	 **************************************************************************/
	public String[][] getPartIdsArray(String sCSVString)
	{
		// tokenize them OR declare multiple vectors(not preferred as the
		// code for looping would be too complex)
		StringTokenizer tokensKey = new StringTokenizer(sCSVString, "#");
		StringTokenizer tokensMapElement = null;
		String tok = null;
		String newTok = null;
		// define the dimention for the array.Important!!!!
		String[][] sArray = new String[tokensKey.countTokens()][3];
		int index = 0;
		while (tokensKey.hasMoreTokens())
		{
			tok = tokensKey.nextToken();
			tokensMapElement = new StringTokenizer(tok, "|");
			int index1 = 0;
			while (tokensMapElement.hasMoreTokens())
			{
				newTok = tokensMapElement.nextToken();
				sArray[index][index1] = newTok;
				index1++;
			}
			index++;
		}
		return sArray;
	}

	/**
	 * This method retrieves the next find number
	 *
	 * @param StringList , list of find numbers to reserve
	 * @return String, next find number available
	 */
	public String getNextFindNumber(StringList slFindNumber) throws Exception
	{
		String strFindNumber = null;
		int[] nFindNumber = null;
		int nHighestFindNumber = 0;

		try
		{

			int nMinFindNumber = Integer.parseInt(FrameworkProperties.getProperty("emxMBOM.MBOM.MinMBOMFindNumber"));

			strFindNumber = FrameworkProperties.getProperty("emxMBOM.MBOM.DefaultFindNumber");

			int nFindNumberlistSize = slFindNumber.size();

			int nNextFindNumber = 0;

			if (nFindNumberlistSize > 0)
			{
				nHighestFindNumber = Integer.parseInt((String)slFindNumber.get(0));

				nFindNumber = new int[nFindNumberlistSize];

				for(int i = 0; i < nFindNumberlistSize; i++)
				{
					nFindNumber[i] = Integer.parseInt((String)slFindNumber.get(i));
				}

			}

			if(nFindNumberlistSize > 1)
			{

			    //Finding the highest Find Number
			    for (int i = 0; i < nFindNumberlistSize; i++)
			    {
			      if (nFindNumber[i]>nHighestFindNumber)
			      {
			        nHighestFindNumber = nFindNumber[i];
			      }
			    }

			    nNextFindNumber = nHighestFindNumber +1;
			    //Finding the gap in numbers(if any) in Find Numbers.
			    for (int nCurrentNumber = Integer.parseInt(strFindNumber); nCurrentNumber <= nHighestFindNumber; nCurrentNumber++) {
			      boolean isUsedFindNumber = false;
			      for (int nIterator = 0;  nIterator< nFindNumberlistSize; nIterator++) {
			        if (nCurrentNumber==nFindNumber[nIterator]) {
			          isUsedFindNumber = true;
			          break;
			        }
			      }
			      if (!isUsedFindNumber) {
			        if (nCurrentNumber>0) {
			          if (nCurrentNumber<nNextFindNumber) {
			            nNextFindNumber = nCurrentNumber;
			          }
			        }
			      }
			    }
			}

			if (nNextFindNumber == 0 && nHighestFindNumber > nMinFindNumber)
			{
				nNextFindNumber = nHighestFindNumber + 1;
			}

			if (nNextFindNumber > nMinFindNumber)
			{
				strFindNumber = String.valueOf(nNextFindNumber);
			}

		}
		catch (Exception ex)
		{
			throw ex;
		}

		return strFindNumber;
	}



	 /**
   	 * This method returns the parts pointing from the specified Part master and the relationship pattern specified as argument.
   	 * Note: the object specified is 'from' side object.
   	 *
   	 * @param Context
   	 * @param DomainObject parentObject its a Part Master object ( from side )
   	 * @param relationshipPattern
   	 * @param relationship where clause.
   	 * @throws Exception
   	 */

       public MapList getPMRelatedParts(Context context, DomainObject parentObject, String relationshipPattern, String relationshipWhere) throws Exception
       {

           StringList busSelects = new StringList(7); //Specify the "To" side parts info to get back from the selectable method.
           StringList relSelects = new StringList(1); // Specify the relationship info to get back.

           // Define the default busSelect and relSelect attributes
           busSelects.add(SELECT_ID);
           busSelects.add(SELECT_DESCRIPTION);
           busSelects.add(SELECT_TYPE);
           busSelects.add(SELECT_POLICY);
           busSelects.add(SELECT_NAME);
           busSelects.add(SELECT_REVISION);

           relSelects.add("id[connection]");
           relSelects.add(MBOMConstants.SELECT_SEQUENCE);
           relSelects.add("type[connection]");
           relSelects.add(MBOMConstants.SELECT_END_DATE);
           relSelects.add(MBOMConstants.SELECT_START_DATE);
           relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
           relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
           relSelects.add(MBOMConstants.SELECT_SEQUENCE);
           relSelects.add(MBOMConstants.SELECT_MCO_OUT);
           relSelects.add(MBOMConstants.SELECT_MCO_IN);
           relSelects.add(MBOMConstants.SELECT_PLANT_ID);
           relSelects.add(MBOMConstants.SELECT_MBOM_STATUS);


           // Get the list of parts from Part Master object .
           MapList partMasterPartList =  parentObject.getRelatedObjects(context,
                                                                  relationshipPattern,       // relationship pattern
                                                                  DomainConstants.TYPE_PART,   // object pattern
                                                                  busSelects,                 // object selects
                                                                  relSelects,                 // relationship selects
                                                                  false,                      // to direction
                                                                  true,                       // from direction
                                                                  (short) 1,                  // recursion level
                                                                  "",                         // object where clause
                                                                  relationshipWhere);         // relationship where clause
           return partMasterPartList;

       }

       /**
     	* Compare two dates
    	* @param s1
     	* @param s2
     	* @param op one of GE, GT, LE, EQ
     	*/
     	public boolean compareDates(String s1, String s2, String op)throws Exception {
     		boolean b = false;
     		try {
     			Date d1= new Date(s1);

     			Date d2= new Date(s2);
     			int result = d1.compareTo(d2);
     			if (op.equals("GE") && result>=0)
     				b = true;
     			else if (op.equals("GT") && result>0)
     				b = true;
     			else if (op.equals("LE") && result<=0)
     				b = true;
     			else if (op.equals("EQ") && result==0)
     				b = true;
     		}
     		catch (Exception ex) {
     		}
     		return b;
     	}

      	 /**
         * This method return revison list for Part Master having passed sequence no
         * Note: the object id specified is 'from' side object.
         *
         * @param context
         * @param sObjectId
         * @param relationshipPattern
         * @param sCurrentSequence
         * @param relationshipWhere
         * @param strMode current, previous, next, previous all, next all or all
         * @return MapList, null on any failure
         * @throws Exception
         */
         public MapList getRevision(Context context, String sObjectId, String relationshipPattern, String sCurrentSequence, String relationshipWhere, String strMode) throws Exception
         {
				MapList revisionList = null;
				int iSequence = 0;
				DomainObject domainObject = DomainObject.newInstance(context);
				StringBuffer sbWhereClause = new StringBuffer();

	         	try
	         	{
	         		if((sObjectId == null || sObjectId.equals("")))
	         		{
	                  throw new Exception();
	         		}

	         		domainObject.setId(sObjectId);
	         		StringList objectSelects = new StringList();
	         		StringList relSelects = new StringList();

	         		objectSelects.add(SELECT_ID);
	         		objectSelects.add(SELECT_NAME);
	         		objectSelects.add(SELECT_POLICY);
	         		objectSelects.add(SELECT_DESCRIPTION);
	         		objectSelects.add(SELECT_REVISION);

	         		relSelects.add("id[connection]");
	         		relSelects.add("type[connection]");
	         		relSelects.add(MBOMConstants.SELECT_END_DATE);
	         		relSelects.add(MBOMConstants.SELECT_START_DATE);
	         		relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
	         		relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
	         		relSelects.add(MBOMConstants.SELECT_SEQUENCE);
	         		relSelects.add(MBOMConstants.SELECT_MCO_OUT);
	         		relSelects.add(MBOMConstants.SELECT_MCO_IN);
	         		relSelects.add(MBOMConstants.SELECT_PLANT_ID);

	         		Pattern relPattern = new Pattern(relationshipPattern);

	         		if((sCurrentSequence != null && !sCurrentSequence.equals("")))
	         		{
	                  iSequence = Integer.parseInt(sCurrentSequence);
	         		}

	                if((strMode == null || strMode.equals("")))
	 				{
	 					strMode = "current";
	 				}

	         		if(strMode.equalsIgnoreCase("current"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " == '" + iSequence + "'");
	         		}
	         		else if(strMode.equalsIgnoreCase("previous"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence - 1) + "'");
	         		}
	         		else if(strMode.equalsIgnoreCase("next"))
	         		{
						sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence + 1) + "'");
	         		}
	         		else if(strMode.equalsIgnoreCase("previous all"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " < '" + (++iSequence) +"'");
	         		}
	         		else if(strMode.equalsIgnoreCase("next all"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " > '" + (++iSequence) +"'");
	         		}
	         		else if(strMode.equalsIgnoreCase("all"))
	         		{
	         			sbWhereClause.append("");
	         		}
	         		else
	         		{
	         			// unknown mode: no revision list
	         			throw new Exception();
	         		}

	         		String sTodayDate = MBOMUtil.getToday();
                 	if( sbWhereClause.length() != 0 ) {
						sbWhereClause.append(" && ");
					}

	         		sbWhereClause.append("(" + MBOMConstants.SELECT_END_DATE + " >= '" + sTodayDate + "')");
	         		sbWhereClause.append(" && (" + relationshipWhere + ")");

	         		revisionList = domainObject.getRelatedObjects(context,
	         				                                      relPattern.getPattern(),
	         				                                      "*",
	         				                                      objectSelects,
	         				                                      relSelects,
	         				                                      false,
	         				                                      true,
	         				                                      (short) 1,
	         				                                      "",
	         				                                      sbWhereClause.toString());
	         	}
	         	catch(Exception e)
	         	{
	         	}

				return revisionList;
         }

             /**
             * This method return revison list for Part Master having passed sequence no
             * Note: the object id specified is 'from' side object.
             *
             * @param context
             * @param sObjectId
             * @param sCurrentSequence
             * @param businessWhere
             * @param strMode current, previous or next
             * @return MapList, null on any failure
             * @throws Exception
             */
             public MapList getMBOMRevision(Context context, String sObjectId, String sCurrentSequence, String businessWhere, String strMode) throws Exception
             {
    			MapList revisionList = null;
    			int iSequence = 0;
    			DomainObject domainObject = DomainObject.newInstance(context);
    			String sWhereClause = null;

             	try
             	{
             		if((sObjectId == null || sObjectId.equals("")))
             		{
                         throw new Exception();
             		}

             		domainObject.setId(sObjectId);
             		StringList objectSelects = new StringList();
             		StringList relSelects = new StringList();

             		objectSelects.add(SELECT_ID);
             		objectSelects.add(SELECT_NAME);
             		objectSelects.add(SELECT_POLICY);
             		objectSelects.add(SELECT_DESCRIPTION);
             		objectSelects.add(SELECT_REVISION);

             		relSelects.add("id[connection]");
             		relSelects.add("type[connection]");
             		relSelects.add(MBOMConstants.SELECT_END_DATE);
             		relSelects.add(MBOMConstants.SELECT_START_DATE);
             		relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
             		relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
             		relSelects.add(MBOMConstants.SELECT_SEQUENCE);
             		relSelects.add(MBOMConstants.SELECT_MCO_OUT);
             		relSelects.add(MBOMConstants.SELECT_MCO_IN);
             		relSelects.add(MBOMConstants.SELECT_PLANT_ID);

             		Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);

             		if((sCurrentSequence != null && !sCurrentSequence.equals("")))
             		{
                         iSequence = Integer.parseInt(sCurrentSequence);
             		}

                 	if((strMode == null || strMode.equals("")))
                 	{
                 		strMode = "current";
                 	}

             		if(strMode.equals("current"))
                 	{
                 		sWhereClause = MBOMConstants.SELECT_SEQUENCE + " == '" + iSequence + "'";
                 	}
                 	else if(strMode.equals("previous"))
                 	{
                 		sWhereClause = MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence-1) + "'";
                 	}
                 	else if(strMode.equals("next"))
                 	{
                 		sWhereClause = MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence+1) + "'";
                 	}

                 	if((businessWhere != null && !businessWhere.equals("")))
                 	{
                 		sWhereClause = sWhereClause + " && " + businessWhere;
                 	}

             		String sTodayDate = MBOMUtil.getToday();
                   sWhereClause += " && " + MBOMConstants.SELECT_END_DATE + " >= '" + sTodayDate + "'";

             		revisionList = domainObject.getRelatedObjects(context,
             				                                      relPattern.getPattern(),
             				                                      MBOMConstants.TYPE_PART_MASTER,
             				                                      objectSelects,
             				                                      relSelects,
             				                                      false,
             				                                      true,
             				                                      (short) 1,
             				                                      "",
             				                                      sWhereClause);
             	}
             	catch(Exception e)
             	{
             	}

				return revisionList;
             }

             /**
        	 * remove phantom instance: reconnects the children of the phantom to the assembly with a
        	 * new sequence, sets their effectivity and disconnects the phantom, its MR and its MCO.
        	 * @param context
        	 * @param odPartParms : parameters
    		 * @throws Exception
        	 */

            public void removePhantom(Context context, HashMap odPartParms) throws Exception
            {
                try
                {

                    ContextUtil.startTransaction(context, true);
                    DomainObject domMcoObject =  DomainObject.newInstance(context);
                    MCO mcoObj = new MCO();

                    String sAction        = (String) odPartParms.get("objectId");
                    String strLanguage   = (String)odPartParms.get("SelPartIds");
					String sPlantId = (String) odPartParms.get("plantId");

                    DomainObject domObj = new DomainObject(sAction);
                    StringList assemblyList      = (StringList) domObj.getInfoList(context,"from["+MBOMConstants.RELATIONSHIP_MBOM_PENDING+"].to.id");
                    StringList relIdList = (StringList) domObj.getInfoList(context,"from["+MBOMConstants.RELATIONSHIP_MBOM_PENDING+"].id");

                    String parentId  = null;
                    int iRowSize    = 0;
                    String [][] sFields = null;
                    sFields       = getPartIdsArray(strLanguage);
                    iRowSize =  sFields.length;

                   // get the childId of the phantom to attach to new parent
                    String addAssemblyId = null; //The same Assembly Id in all the cases

                    addAssemblyId = domObj.getInfo(context,"to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].from.id");
                    String sMCONAme = domObj.getInfo(context,"to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].id");
                    String sMRID = domObj.getInfo(context,"to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id");
                    StringList paramList = FrameworkUtil.split(strLanguage,"|");
                    String sEffDate = (String)EnoviaResourceBundle.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
                    ContextUtil.pushContext(context);
                    for (int i = 0; i < assemblyList.size(); i++)   // List of mult rows and columns
                    {
                          //get the connection id now
                            parentId = (String) assemblyList.get(i);
							String sRelIds=(String)relIdList.get(i);
							String[] sArray = sFields[0];
							String pid=sArray[2];
							Map attrMap = (new DomainRelationship(sRelIds)).getAttributeMap(context);
							DomainRelationship strNewAddedRelId = connectChildPartToParent(context, (String)paramList.get(1), parentId, addAssemblyId, attrMap);

                            EffectivityFramework effFrmWrk=new EffectivityFramework();
							effFrmWrk.setEffectivityOnChange(context, addAssemblyId, "@EF_DT("+sEffDate+"-^)");
				            effFrmWrk.updateRelProposedExpression(context, strNewAddedRelId.toString(), addAssemblyId, "add");  //pass effectiviy expression here

							disconnectChildFromPhantom(context, sRelIds);
			                if (i == 0)
			                {
	                        disconnectPhantomFromParent(context, pid);
	                        disConnectMR(context, sMRID);
							disConnectMCO(context, sMCONAme);

                        }

                    } //End for loop

                    ContextUtil.popContext(context);


					ContextUtil.commitTransaction(context);

                }//End try
                catch(Exception e)
                {

                    ContextUtil.abortTransaction(context);
                    throw e;
                }

            }

         /**
        	 * disconnect child from phantom
        	 *
        	 * @param context, relId
    		 * @throws Exception
    		 */
        	private void disconnectChildFromPhantom(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();
                domRel.disconnect(context, sRelId);
            }

        	/**
        	 * disconnect MR
        	 *
        	 * @param context, relId
    		 * @throws Exception
    		 */
        	private void disConnectMR(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();
                domRel.disconnect(context, sRelId);
    		}

            /**
        	 * disconnect MCO
        	 *
        	 * @param context, relId
    		 * @throws Exception
    		 */
        	private void disConnectMCO(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();
                domRel.disconnect(context, sRelId);

        	}

        	   /**
        	 * connect child to parent Assembly with new Sequence
        	 *
        	 * @param context,PhantomChildId new parent Id, new child id, attribute values
    		 * @throws Exception
    		 */
        	private DomainRelationship connectChildPartToParent(Context context, String PhantomChildId, String parentId,	String relationshipPattern, Map attributeMap) throws Exception {

        		return addNewSeqMBOMRev(context, PhantomChildId, parentId, relationshipPattern, attributeMap);
        	}

        	/**
        	 * disconnect Phantom from comman Assembly
        	 *
        	 * @param context, relID
    		 * @throws Exception
    		 */
        	private void disconnectPhantomFromParent(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();

                domRel.disconnect(context, sRelId);
            }

        /**
         * Disconnects the MCO from the given object when no pending relationship of that MCO remains.
         * Errors are ignored.
         *
         * @param context
         * @param fromObj
         * @param toObj
         * @throws Exception
         */
        public void disconnectMCOtoAssembly(Context context,DomainObject fromObj,DomainObject toObj) throws Exception
        {
			String mcoPlantId       = "";

            try
            {
                String mcoName          = toObj.getInfo(context,SELECT_NAME);
                mcoPlantId              = toObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
                StringList partMasterObjsList = new StringList();
                StringList partMasterRelList  = new StringList();

                partMasterObjsList.add(SELECT_ID);
                partMasterRelList.add("id[connection]");
                partMasterRelList.add(MBOMConstants.SELECT_MCO_OUT);
                partMasterRelList.add(MBOMConstants.SELECT_MCO_IN);
                partMasterRelList.add(MBOMConstants.SELECT_MBOM_STATUS);

                Pattern MBOMPartMasterRel = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION);
                MBOMPartMasterRel.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

                String busWhere = "(" + MBOMConstants.SELECT_MCO_IN+"=='"+mcoName+"' || "+MBOMConstants.SELECT_MCO_OUT+"=='"+mcoName+"') ";

                if( mcoPlantId != null && mcoPlantId.trim().length() > 0 )
                {
                    busWhere = busWhere + " && (" + MBOMConstants.SELECT_PLANT_ID + " == '" + mcoPlantId + "' )";
                }

                MapList partMasterList = fromObj.getRelatedObjects(context,                   // Context
                                                                     MBOMPartMasterRel.getPattern(),       // relationship pattern
                                                                     "*",                 // object pattern
                                                                     partMasterObjsList,  // object selects
                                                                     partMasterRelList,   // relationship selects
                                                                     false,               // to direction
                                                                     true,                // from direction
                                                                     (short)1,            // recursion level
                                                                     "",                  // object where clause
                                                                     busWhere,null,null,null);

                if( partMasterList != null )
                {
                    // Get all the 'From' Rel with pending state
                    partMasterList = getObjListOnStatus(context,partMasterList,"Pending");
                }
                MapList mcoInfoList = getMCODetailsConnectedToPartMaster(context,fromObj,mcoName);
                if( mcoInfoList != null )
                {
                    if( mcoInfoList.size() != 0 )
                    {
                        int listSize = mcoInfoList.size();
                        if( partMasterList == null || partMasterList.size() == 0 )
                        {
                            for( int n = 0 ; n < listSize; n++ )
                            {
                                String relId = (String)((Map)mcoInfoList.get(n)).get("id[connection]");
                                if( relId != null && !relId.equals(""))
                                {
                                    DomainRelationship.disconnect(context,relId);
                                }
                            }
                        }

                    }

                }

                }

            catch(Exception e)
            {
            }
            }

        public MapList getMCODetailsConnectedToPartMaster(Context context,DomainObject fromObj,String mcoName) throws Exception
        {
            MapList relList = null;
            try
            {
                StringList busSelectList = new StringList();
                StringList relSelectList = new StringList();
                busSelectList.add(SELECT_ID);
                relSelectList.add("id[connection]");

                String strRelPattern = MBOMConstants.RELATIONSHIP_MBOM_CHANGE;
                String strObjPattern = MBOMConstants.TYPE_MCO;

                String strObjWhere = "name=='"+mcoName+"'";
                String strRelWhere = "";

                relList = fromObj.getRelatedObjects(context,                                   // Context
                                                                                         strRelPattern,           // relationship pattern
                                                                                         strObjPattern,           // object pattern
                                                                                         busSelectList,           // object selects
                                                                                         relSelectList,           // relationship selects
                                                                                         true,                    // to direction
                                                                                         false,                   // from direction
                                                                                         (short)1,                // recursion level
                                                                                         strObjWhere,             // object where clause
                                                                                         strRelWhere,null,null,null);
            }



            catch(FrameworkException e)
            {
            }
            catch(Exception e)
            {
            }

            return relList;
        }
	/**
     * Method to remove the pending MBOM relationships of the Phantom part.
     *
     * @param context        Context for the transaction
     * @param busPhantom     Domain object for the Phantom part
     * @param relPattern     relationship pattern, not used
     * @param sPlantId       plant id
     * @throws Exception
     */
    public void removePhantomToPartsPMConn(Context context,DomainObject busPhantom, String relPattern, String sPlantId) throws Exception
    {
        try
        {
            String phantomId = busPhantom.getInfo(context,"id");
            MapList mlMBOMList = getMBOM(context,phantomId,sPlantId,"Pending","");
            Iterator relIt = mlMBOMList.iterator();
            Map tempMap = null;
            while(relIt.hasNext())
            {
                tempMap = (Map)relIt.next();
                DomainRelationship.disconnect(context,(String) tempMap.get("id[connection]")) ;

            }


        }
        catch(FrameworkException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw e;
        }
    }
}
