package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Part business object with EBOM, markup and effectivity queries. The four MapList fields each
 * hold the result of the last uncached call on this instance, and a cached call returns that same
 * list whatever its arguments.
 */
public class Part extends DomainObject implements DocumentHolder,IOtbParameter {

	/**
	 * Select expressions for the effectivity date attributes, used to build the where clause in
	 * getEffectivityBOMReport.
	 */
	public static final String SELECT_ATTRIBUTE_START_EFFECTIVITY_DATE = "attribute["
			+ DomainConstants.ATTRIBUTE_START_EFFECTIVITY_DATE + "]";
	public static final String SELECT_ATTRIBUTE_END_EFFECTIVITY_DATE = "attribute["
			+ DomainConstants.ATTRIBUTE_END_EFFECTIVITY_DATE + "]";
	/**
	 * Each cache stays null until the first uncached call of its method and is replaced on every
	 * later uncached call.
	 */
	private MapList _engEffRevDataList = null;
	private MapList _engEffBOMList = null;
	private MapList _ebomMarkupList = null;
	private MapList _ebomList = null;
	
	/**
	 * getEBOMs - This method returns the list connectable EBOM objects to the
	 * business object for which this method is called.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param objectSelects
	 *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param checkForAlternateAndSubstitute
	 *            If this flag is set, we check for existence of alternate
	 *            and/or substitute and update the data accordingly. The
	 *            expected performance penalty occurs because whenever this is
	 *            set, we will be calling the - getAlternatePart and
	 *            getSubstituteParts - methods on each of the children found
	 *            thro this method.
	 * @param levels
	 *            number of levels to expand.
	 * @param useCache
	 *            return cached data from the previous call.
	 * @return MapList - map containing ebom data
	 * @throws MatrixException 
	 * @throws FrameworkException 
	 * @throws Exception
	 */
	public MapList getEBOMs(Context context, StringList objectSelects,
			StringList relationshipSelects,
			boolean checkForAlternateAndSubstitute, short levels,
			boolean useCache) throws Exception, FrameworkException, MatrixException {
		// An empty relationship pattern makes the called method expand over the EBOM relationship.
		return getEBOMs(context, objectSelects, relationshipSelects, "", checkForAlternateAndSubstitute, levels, useCache);
	}

	/**
	 * getEBOMs - This method returns the list connectable EBOM objects to the
	 * business object for which this method is called.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param objectSelects
	 *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param relationshipPattern
	 *            relationship name for the get.
	 * @param checkForAlternateAndSubstitute
	 *            If this flag is set, we check for existence of alternate
	 *            and/or substitute and update the data accordingly. The
	 *            expected performance penalty occurs because whenever this is
	 *            set, we will be calling the - getAlternatePart and
	 *            getSubstituteParts - methods on each of the children found
	 *            thro this method.
	 * @param levels
	 *            number of levels to expand.
	 * @param useCache
	 *            return cached data from the previous call.
	 * @return MapList - map containing ebom data
	 * @throws MatrixException
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public MapList getEBOMs(Context context, StringList objectSelects,
			StringList relationshipSelects, String relationshipPattern,
			boolean checkForAlternateAndSubstitute, short levels,
			boolean useCache) throws Exception, FrameworkException, MatrixException {
		ExpansionIterator itr = null;
		// Cache rule: with useCache true and an earlier result, every other argument is ignored
		// and the earlier list is returned, even if selects, pattern or levels differ. The list
		// returned is the field itself, so changes a caller makes to it show up in later cached
		// calls.
		if (!useCache || _ebomList == null) {
			try {
				ContextUtil.startTransaction(context, false);

				String relPattern = DomainConstants.EMPTY_STRING;
				// Null, an empty string or the literal string "null" all fall back to the EBOM
				// relationship.
				if(relationshipPattern != null && !DomainConstants.EMPTY_STRING.equals(relationshipPattern) && !"null".equals(relationshipPattern)){
					relPattern = relationshipPattern;
				}else{
					relPattern = RELATIONSHIP_EBOM;
				}
				String objectPattern = TYPE_PART;
				// The select is appended to the caller's own list, which keeps the extra entry
				// after the call returns. The "status" value below reads it.
				objectSelects.addElement(SELECT_CURRENT);

				short orderby = (short) 0;
				itr = this.getExpansionIterator(context, relPattern,
						objectPattern, objectSelects, relationshipSelects,
						false, true, levels, null, null, orderby,
						false, false, (short) 0, false);

				StringItr strTokItr = new StringItr(objectSelects);
				StringItr strTokRelItr = new StringItr(relationshipSelects);
				_ebomList = new MapList();
				try {
					while (itr.hasNext()) {
						RelationshipWithSelect relWithSel = itr.next();

						Hashtable relData = relWithSel.getRelationshipData();
						// Relationship values are merged into the object's map, so a relationship
						// select with the same key as an object select overwrites the object
						// value.
						Map mSelect = relWithSel.getTargetData();

						mSelect.putAll(relData);
						// The first entry of objectSelects is used as the key for the child's id.
						// Both iterators are reset after every row, so each row reads that same
						// first select. Callers that ask for the alternate and substitute flags
						// must list the id select first, because partID builds the Part queried
						// below.
						strTokItr.next();
						String objIdKey = (String) strTokItr.obj();
						String partID = (String) mSelect.get(objIdKey);

						mSelect.put("status", (String) mSelect.get(SELECT_CURRENT));
						// The level is stored as a string, next to "status", which copies the
						// current state.
						mSelect.put("level", Integer.toString(relWithSel.getLevel()));

						strTokRelItr.reset();
						strTokItr.reset();

						// Each child costs two further queries. The flags are stored as the
						// strings "true" or "false".
						if (checkForAlternateAndSubstitute == true) {
							StringList alternateObjectSelects = new StringList(1);
							StringList alternateRelationshipSelects = new StringList();
							alternateObjectSelects.addElement(SELECT_ID);
							Part sdc = new Part(partID);
							MapList alternateMapList = sdc.getAlternateParts(
									context, alternateObjectSelects,
									alternateRelationshipSelects, false);
							String modeStr = "false";
							if (!alternateMapList.isEmpty()) {
								modeStr = "true";
							}
							mSelect.put("alternateAvailable", modeStr);

							StringList substituteObjectSelects = new StringList(1);
							StringList substituteRelationshipSelects = new StringList();
							substituteObjectSelects.addElement(SELECT_ID);
							MapList substituteMapList = sdc.getSubstituteParts(
									context, substituteObjectSelects,
									substituteRelationshipSelects, false);
							String modeStr2 = "false";
							if (!substituteMapList.isEmpty()) {
								modeStr2 = "true";
							}
							mSelect.put("substituteAvailable", modeStr2);
						}
						_ebomList.add(mSelect);
					}
				} catch (Exception e) {
					throw e;
				} finally {
					itr.close();
				}
				// The commit comes only after all rows, including the alternate and substitute
				// lookups, have been built. Any exception aborts the transaction instead and is
				// rethrown unchanged.
				ContextUtil.commitTransaction(context);
			} catch (Exception e) {
				ContextUtil.abortTransaction(context);
				throw e;
			} finally {

				if (itr != null) {
					itr.close();
					itr = null;
				}

			}
		}
		return _ebomList;
	}

	/**
	 * getEBOMs - This method returns the one level EBOM children of the
	 * business object, checking for alternate and substitute parts.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param objectSelects
	 *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param useCache
	 *            return cached data from the previous call.
	 * @return MapList - map containing ebom data
	 * @throws MatrixException
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public MapList getEBOMs(Context context, StringList objectSelects,
			StringList relationshipSelects, boolean useCache)
			throws Exception, FrameworkException, MatrixException {
		// Expands one level with the alternate and substitute flags, which costs two extra queries
		// per child.
		return getEBOMs(context, objectSelects, relationshipSelects, true, (short) 1, useCache);
	}


	/**
	 * removeEBOMs - This method removes the connected EBOM selected
     * for this method.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @throws FrameworkException
	 */
    public void removeEBOMs (Context context) throws
       FrameworkException {
        MapList childList = new MapList();
        SelectList obSelectList = new SelectList(1);
        obSelectList.add(SELECT_ID);

        StringList relSelectList =new StringList(1);
        relSelectList.addElement("id[connection]");
        try {
            ContextUtil.startTransaction(context, true);
            // useCache false forces a fresh one-level read of EBOM children only. Each row's
            // "id[connection]" is the relationship to disconnect. getEBOMs starts and commits its
            // own transaction inside this one.
            childList = getEBOMs(context, obSelectList, relSelectList, false, (short)1, false);
            Map childMap = null;
            // With no children, nothing is disconnected and the transaction still commits.
            // Afterwards _ebomList still lists the disconnected children, so a later getEBOMs call
            // with useCache true returns them.
            for(int i = 0; i < childList.size();i++){
                childMap = (Map) childList.get(i);
                DomainRelationship.disconnect(context,(String)childMap.get("id[connection]"));
            }
            ContextUtil.commitTransaction(context);
        } catch(Exception e){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }
    
    /**
     * getEBOMMarkups - This method returns the Markup data for all the children of
     * the parent business object.
     *
     * @param context
     *            the ENOVIA <code>Context</code> object 
     * @param objectSelects
     *            object select list for the get.
     * @param relationshipSelects
     *            relationship select list for the get.
     * @param useCache
     *            return cached data from the previous call.
     * @return MapList - markup data for children.
     * @throws FrameworkException
     * @throws MatrixException 
     * @throws Exception
     */
    public MapList getEBOMMarkups(Context context,
                              StringList objectSelects,
                              StringList relationshipSelects,
                              boolean useCache) throws
        Exception, FrameworkException, MatrixException {
        if (!useCache || _ebomMarkupList == null) {

            // A null select list is replaced by a new one. A non-null list gets the three markup
            // selects appended and keeps them after return.
            if(objectSelects == null) {
                objectSelects = new StringList();
            }

            objectSelects.add(SELECT_REL_EBOMMARKUP_ID);
            objectSelects.add(SELECT_REL_EBOMMARKUP_NAME);
            objectSelects.add(SELECT_REL_EBOMMARKUP_REV);

            // The markup expansion runs from every revision of this object, not only this one.
            // Results are concatenated in the order getRevisions returns the revisions.
            BusinessObjectList busList = this.getRevisions(context);
            int busListSize = busList.size();
            String relPattern = RELATIONSHIP_EBOM_MARKUP;
            String objectPattern = "*";
            short levels = (short)1;
            boolean getTo = false;
            boolean getFrom = true;
            String objectWhere = null;
            String relationshipWhere = null;
            boolean includeType = false;
            boolean includeRelationship = false;
            boolean expandRecurseToLevel = false;
            short orderby = (short)0;
            // rebuild the list instead of appending to the previous result
            _ebomMarkupList = null;
            ContextUtil.startTransaction(context, true);
            try {
                 for (int count=0; count<busListSize; count++) {
                    DomainObject sdc = new DomainObject(((BusinessObject)busList.getElement(count)));
                    sdc.open(context);
                    ExpansionIterator itr = sdc.getExpansionIterator(context, relPattern, objectPattern,
                                                                 objectSelects, relationshipSelects,
                                                                 getTo, getFrom, levels,
                                                                 objectWhere, relationshipWhere, orderby,
                                                                 includeType, includeRelationship, (short) 0,
                                                                 expandRecurseToLevel);
                    MapList mlItems = FrameworkUtil.toMapList(itr, (short) 0, null, null,
                                                              null, null);
                    // The first revision's list becomes the result itself, and later revisions'
                    // rows are appended to it. If getRevisions returns no revision, the loop never
                    // runs and null is returned.
                    if (_ebomMarkupList == null) {
                        _ebomMarkupList = mlItems;
                    } else {
                        for (int i = 0; i < mlItems.size(); i++) {
                            Map TempMap =
                                (Map)((mlItems.get(i)));
                            _ebomMarkupList.add(TempMap);
                        }

                    }
                    //close object
                    sdc.close(context);
                }
            } catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                throw (ex);
            }

            // The commit comes only after every revision has been expanded, so a failure on any
            // revision aborts the whole read.
            ContextUtil.commitTransaction(context);

        }
        return _ebomMarkupList;
    }

	
	/**
	 * getEBOMEffectivityRevisionData - This method is invoked to fetch all the future revisions for an EBOM 
	 *  Part object which are in 'Release' state
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param partId
	 *            the Part id for which future revisions,
	 *            which are 'Release' are to be fetched
	 * @param effDate
	 *      	  effectivity date (not used)
	 * @param strRelId
            	  the parent Part's child connection id 
	 * @return MapList - MapList containing future revisions
	 * @throws Exception
	 * @throws FrameworkException
	 * 
	 */
	private MapList
			getEBOMEffectivityRevisionData(Context context, String partId,String effDate,String strRelId)
					throws FrameworkException, Exception {
		BusinessObject busPartObj = null;
		BusinessObject busPartOldObj = null;
		BusinessObjectList busFuturePartList = new BusinessObjectList();
		MapList mlRevData = null;
		BusinessType busType = null;
		String revEffectivityFromDate = "";
		String revEffectivityToDate = "";
		try {
			ContextUtil.startTransaction(context, true);
			// An empty partId means starting from this object. Its first released revision becomes
			// the current part, and only released revisions after it are listed. partId must not
			// be null.
			if (partId.length() == 0) {
				busPartOldObj = new BusinessObject(getId());
				busFuturePartList = EngineeringUtil.getAllRevsInReleaseState(
						context, busPartOldObj);
				if (busFuturePartList.size() > 0) {
					busPartObj = (BusinessObject) busFuturePartList
							.firstElement();
					// The starting point is the first released revision. Later released revisions
					// after it become the future rows.
					busFuturePartList = EngineeringUtil
							.getAllFutureRevsInReleaseState(context, busPartObj,
									busPartObj.getRevision());
				}
			} else {
				busPartObj = new BusinessObject(partId);
				busPartObj.open(context);
				// Only when partId is given are the rows' effectivity dates read from the
				// connection strRelId. In the other branch they stay empty.
				DomainRelationship domRel = new DomainRelationship(strRelId);
		         Map mapAttributes = domRel.getAttributeMap(context, true);
		         revEffectivityFromDate = (String) mapAttributes.get(DomainConstants.ATTRIBUTE_START_EFFECTIVITY_DATE);
		         revEffectivityToDate = (String) mapAttributes.get(DomainConstants.ATTRIBUTE_END_EFFECTIVITY_DATE);
		         
				busFuturePartList = EngineeringUtil
						.getAllFutureRevsInReleaseState(context, busPartObj,
								busPartObj.getRevision());
				busPartObj.close(context);
			}

			BusinessObjectItr busPartObjItr = new BusinessObjectItr(
					busFuturePartList);

			String strFutureEffectivityFromDate = "";
			String strFutureEffectivityToDate = "";
			String busPartObjName = "";
			String partType = "";
			String partObjRev = "";
			String partObjectId = "";
			String strFuturePartObjName = "";
			String strFuturePartType = "";
			String strFuturePartID = "";
			String strFuturePartRevision = "";

			if (partId.length() == 0) {
				if (busFuturePartList.size() > 0) {
					busPartObj.open(context);
					busPartObjName = busPartObj.getName();
					partType = busPartObj.getTypeName();
					partObjRev = busPartObj.getRevision();
					partObjectId = busPartObj.getObjectId();
					busPartObj.close(context);
				} else {
					busPartOldObj.open(context);
					busPartObjName = busPartOldObj.getName();
					partType = busPartOldObj.getTypeName();
					partObjectId = busPartOldObj.getObjectId();
					// No released revision exists, so the row shows this object with revision "-".
					partObjRev = "-";
					busPartOldObj.close(context);
				}
			} else {
				busPartObj.open(context);
				busPartObjName = busPartObj.getName();
				partType = busPartObj.getTypeName();
				partObjRev = busPartObj.getRevision();
				partObjectId = busPartObj.getObjectId();
				// busType is set only when partId is given, so "currentType" is empty in the other
				// branch.
				Vault vault2 = new Vault(busPartObj.getVault());
				busType = new BusinessType(busPartObj.getTypeName(), vault2);
				busPartObj.close(context);
			}

			// Sized for one row per future revision; the single row for the no-future case fits
			// the same list.
			mlRevData = new MapList(busFuturePartList.size());
			// With no released future revision, one row still describes the part itself. That row
			// has empty future fields and no futureEffectivityFromDate or futureEffectivityToDate
			// keys, so readers must allow those keys to be absent.
			if(busFuturePartList.size() == 0){
				Map mapFutureRevData = new HashMap(14);
				mapFutureRevData.put("name", busPartObjName);
				mapFutureRevData.put("type", partType);
				mapFutureRevData.put("revision", partObjRev);
				mapFutureRevData.put("id", partObjectId);
				if (busType == null) {
					mapFutureRevData.put("currentType", "");
				} else {
					mapFutureRevData.put("currentType", busType.getName());
				}
				mapFutureRevData.put("effectivityFromDate", revEffectivityFromDate);
				mapFutureRevData.put("effectivityToDate", revEffectivityToDate);
				mapFutureRevData.put("futureName", strFuturePartObjName);
				mapFutureRevData.put("futureType", strFuturePartType);
				mapFutureRevData.put("futureId", strFuturePartID);
				mapFutureRevData.put("futureRevision", strFuturePartRevision);
				mapFutureRevData.put("futureCurType", "");
				mlRevData.add(mapFutureRevData);
			}
			while (busPartObjItr.next()) {
				Map mapFutureRevData = new HashMap(14);
				mapFutureRevData.put("name", busPartObjName);
				mapFutureRevData.put("type", partType);
				mapFutureRevData.put("revision", partObjRev);
				mapFutureRevData.put("id", partObjectId);
				if (busType == null) {
					mapFutureRevData.put("currentType", "");
				} else {
					mapFutureRevData.put("currentType", busType.getName());
				}
				mapFutureRevData.put("effectivityFromDate", revEffectivityFromDate);
				mapFutureRevData.put("effectivityToDate", revEffectivityToDate);
				BusinessObject busFuturePartObj = busPartObjItr.obj();
				
				strFutureEffectivityFromDate = EngineeringUtil
						.getEffectivityDate(context,busFuturePartObj);
				strFutureEffectivityToDate = EngineeringUtil
						.getEffectivityDateForNextRevObj(context, busFuturePartObj);
					
				Vault vault = new Vault(busFuturePartObj.getVault());
				BusinessType busTypeFuturePart = new BusinessType(
						busFuturePartObj.getTypeName(), vault);
				strFuturePartObjName = busFuturePartObj.getName();
				strFuturePartType = busFuturePartObj.getTypeName();
				strFuturePartID = busFuturePartObj.getObjectId();
				strFuturePartRevision = busFuturePartObj.getRevision();
				mapFutureRevData.put("futureName", strFuturePartObjName);
				mapFutureRevData.put("futureType", strFuturePartType);
				mapFutureRevData.put("futureId", strFuturePartID);
				mapFutureRevData.put("futureRevision", strFuturePartRevision);
				
				
				if (busTypeFuturePart == null) {
					mapFutureRevData.put("futureCurType", "");
				} else {
					mapFutureRevData.put("futureCurType", busTypeFuturePart
							.getName());
				}
				mapFutureRevData.put("futureEffectivityFromDate",
						strFutureEffectivityFromDate);
				mapFutureRevData.put("futureEffectivityToDate",
						strFutureEffectivityToDate);
				mlRevData.add(mapFutureRevData);

				// After the first row, the current part's name, type, revision, current type and
				// connection dates are blanked, so only the first row carries them. "id" is not
				// blanked and repeats on every row. For example, two future revisions give two
				// rows; the second has an empty name and effectivityFromDate but the same id.
				busPartObjName = "";
				partType = "";
				partObjRev = "";
				busType = null;
				revEffectivityFromDate = "";
				revEffectivityToDate = "";
			}
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw e;
		} finally {
			// This commit runs after the try finishes and also after the catch block has aborted.
			ContextUtil.commitTransaction(context);
			if (busPartOldObj != null && busPartOldObj.isOpen()) {
				busPartOldObj.close(context);
			}
			if (busPartObj != null && busPartObj.isOpen()) {
				busPartObj.close(context);
			}
		}
		return mlRevData;
	}

	/**
	 * getEffectivityBOMReport - This method returns a maplist containing expanded records to one level.
	 *
	 * @param context
	 *            the ENOVIA <code>Context</code> object 
	 * @param parentObjectId
	 *            the parent business object id.
     * @param objectSelects
     *            object select list for the get.
	 * @param relationshipSelects
	 *            relationship select list for the get.
	 * @param effDate
	 *            effectivity date for the query against BOM data.

	 * @return MapList - effectivity data for children occuring at first level.
	 * @throws FrameworkException
	 * @throws Exception
	 */
	public MapList getEffectivityBOMReport(Context context, String parentObjectId,
                    StringList objectSelects, StringList relationshipSelects,
                    String effDate) throws
        FrameworkException, Exception {
	    MapList effBOMList = new MapList();
	    // Appended to the caller's list, which must not be null, so that each child's connection
	    // id can be passed on below.
	    relationshipSelects.addElement("id[connection]");
        // An empty parent id returns an empty list without any query.
        if (parentObjectId.length() > 0) {
			Part sdc = new Part(parentObjectId);
			// Both EBOM and EBOM History connections are expanded, one level down, from
			// parentObjectId rather than from this object.
			String relPattern = DomainConstants.RELATIONSHIP_EBOM + "," +
			DomainConstants.RELATIONSHIP_EBOM_HISTORY;
			String objectPattern = "*";
        	StringBuffer strWhereClause = new StringBuffer();
        	// Keeps connections effective on effDate: either started on or before it and ending on
        	// or after it, or started on or before it with an empty end date. A connection
        	// starting after effDate fails both branches.
        	strWhereClause.append("((");
        	strWhereClause.append(SELECT_ATTRIBUTE_START_EFFECTIVITY_DATE);
        	strWhereClause.append(" <= '");
        	strWhereClause.append(effDate);
        	strWhereClause.append("') && (");
        	strWhereClause.append(SELECT_ATTRIBUTE_END_EFFECTIVITY_DATE);
        	strWhereClause.append(" >= '");
        	strWhereClause.append(effDate);
        	strWhereClause.append("')) || ((");
        	strWhereClause.append(SELECT_ATTRIBUTE_END_EFFECTIVITY_DATE);
        	strWhereClause.append(" == '') && (");
        	strWhereClause.append(SELECT_ATTRIBUTE_START_EFFECTIVITY_DATE);
        	strWhereClause.append(" <= '");
        	strWhereClause.append(effDate);
        	strWhereClause.append("'))");
        	String whereClause = strWhereClause.toString();
			short levels = (short) 1;
	
			try {
				ContextUtil.startTransaction(context, true);
				
				MapList childList = sdc.getRelatedObjects(context,
			                                              relPattern,
			                                              objectPattern,
			                                              objectSelects,
			                                              relationshipSelects,
			                                              false,
			                                              true,
			                                              levels,
			                                              null,
			                                              whereClause);
		        
		        Map childMap = null;
		        String currentId = "";
		        String strRelId = "";
		        
		        for (Iterator iterator = childList.iterator(); iterator.hasNext();) {
		            childMap = (Map) iterator.next();
		            // The child id is read under the key "id", so objectSelects must include that
		            // select.
		            currentId= (String) childMap.get("id");
		            strRelId= (String) childMap.get("id[connection]");
		            Part part = new Part(currentId);
		            // With a non-empty child id and connection id, each child's rows carry that
		            // connection's start and end effectivity dates. The call opens and commits its
		            // own transaction inside this one.
		            MapList mapList =part.getEBOMEffectivityRevisionData(context, currentId,effDate,strRelId);
		            effBOMList.addAll(mapList);
		        }
			    ContextUtil.commitTransaction(context);
			} catch (Exception e) {
			    ContextUtil.abortTransaction(context);
			    throw e;
			}
        }
		return effBOMList;
    }
	  /**
		 * getEngEffectivityBOMReport - This method returns a maplist containing expanded records to one level.
		 *
		 * @param context
		 *            the ENOVIA <code>Context</code> object 
		 * @param parentObjectId
		 *            the parent business object id.
	     * @param objectSelects
	     *            object select list for the get.
		 * @param relationshipSelects
		 *            relationship select list for the get.
		 * @param effDate
		 *            effectivity date for the query against BOM data.
		 * @param useCache
                    return cached data from the previous call.
		 * @return MapList - engineering effectivity data for children occuring at first level.
		 * @throws FrameworkException
		 * @throws Exception
		 */
	public MapList getEngEffectivityBOMReport(Context context, String parentObjectId,
            StringList objectSelects, StringList relationshipSelects,
            String effDate, boolean useCache) throws
    		FrameworkException, Exception {
		// Same cache rule as getEBOMs. The field is reset before the id check, so an empty
		// parentObjectId caches an empty list.
		if (!useCache || _engEffBOMList == null) {
		    DomainObject sdc = null;
		    _engEffBOMList = new MapList();		    
		    if (parentObjectId.length() > 0) {
		    	sdc = new DomainObject(parentObjectId);
		        String relPattern = RELATIONSHIP_EBOM;
		        String objectPattern = TYPE_PART;
			    try {
			        ContextUtil.startTransaction(context, false);
			        sdc.open(context);			    
			        short orderby = (short) 0;
			        ExpansionIterator eItr = sdc.getExpansionIterator(context,
			                                                                              relPattern,
			                                                                              objectPattern,
			                                                                              objectSelects,
			                                                                              relationshipSelects,
			                                                                              false,
			                                                                              true,
			                                                                              (short)1,
			                                                                              null,
			                                                                              null,
			                                                                              orderby,
			                                                                              false,
			                                                                              false,
			                                                                              (short) 0,
			                                                                              false);
			        // The parent is closed as soon as the iterator is obtained; the iterator stays
			        // open until the finally below.
			        sdc.close(context);			    	
			    	StringItr selItrs = new StringItr(objectSelects);
			        StringItr relItrs = new StringItr(relationshipSelects);
			        try {
			            if (eItr.hasNext()) {
							while (eItr.hasNext()) {
								Hashtable mapData = eItr.next().getTargetData();
			                    // The first object select is read as the child's id, so it must be
			                    // the id select. The later next() calls only advance the
			                    // iterators, their values are never read, and both iterators are
			                    // reset after each child.
			                    selItrs.next();
			                    String obIdKey = selItrs.obj();
			                    String currentId = (String) mapData.get(obIdKey);
			                    BusinessObject bo = new BusinessObject(currentId);
			                    bo.open(context);
			                    relItrs.next();
			                    selItrs.next();
			                    selItrs.next();
			                    // When no revision is effective at effDate, an empty id makes the
			                    // child's own released revisions the starting point. Otherwise
			                    // listing starts from the effective revision. Each child gets a
			                    // new Part and useCache false, so its rows are always computed
			                    // fresh.
			                    BusinessObject effectiveRev = EngineeringUtil.getEfffectiveObjRev(context,bo,effDate);
			                    MapList mapList = null;
			                    Part part = new Part(currentId);
			                    if(effectiveRev == null){
				                    mapList =part.getEngEffectivityRevisionData(context, "",null,null, effDate, false);					                
			                    } else {
				                    mapList =part.getEngEffectivityRevisionData(context, effectiveRev.getObjectId(),null,null, effDate, false);
			                    }
			                    _engEffBOMList.addAll(mapList);
			                    relItrs.reset();
			                    selItrs.reset();
			                    bo.close(context);
			                }
			            }
			        } catch (Exception e) {
			            throw e;
			        } finally {
			            eItr.close();
			        }
			        // commit the transaction
			        ContextUtil.commitTransaction(context);
			    } catch (Exception e) {
			        ContextUtil.abortTransaction(context);
			        throw e;
			    } finally {
			        if(sdc != null && sdc.isOpen()){
				        sdc.close(context);			    	
			        }
			    }
		    }
		}
		return _engEffBOMList;
    }
	 /**
		 * getEngEffectivityRevisionData - This method resturns all the future physical Parts (Revision objects) which are in Release state 
		 * @param context
		 *            the ENOVIA <code>Context</code> object 
		 * @param strPartId
		 *             the Part id for which future revisions,
		 *            which are 'Release' are to be fetched
		 * @param parentId
		 *            not used.
		 * @param strRelId
		 *            not used.
		 * @param strEffectivityDate
		 *            not used.
		 * @param useCache
		 *            return cached data from the previous call.
		 * @return MapList - engineering effectivity data for the Part and its future revisions.
		 * @throws FrameworkException
		 * @throws Exception
		 */
	public MapList getEngEffectivityRevisionData(Context context, String strPartId,String parentId,String strRelId,String strEffectivityDate,boolean useCache)
    		throws FrameworkException, Exception {
		// Same cache rule as getEBOMs. parentId, strRelId and strEffectivityDate are never read.
		if (!useCache || _engEffRevDataList == null) {
			BusinessObject busPartObj = null;
			BusinessObject busPartOldObj = null;
			BusinessObjectList busFuturePartList = new BusinessObjectList();
			BusinessType busType = null;
		    String strFutureEffectivityFromDate = "";
		    String strFutureEffectivityToDate = "";
		    try {
		    	ContextUtil.startTransaction(context, false);
		    	if(strPartId.length() == 0){
					busPartOldObj = new BusinessObject(getId());
					busFuturePartList = EngineeringUtil
							.getAllRevsInReleaseState(context, busPartOldObj);
					if(busFuturePartList.size() > 0){
						busPartObj = (BusinessObject)busFuturePartList.firstElement();
						busFuturePartList = EngineeringUtil.getAllFutureRevsInReleaseState(context,
								busPartObj, busPartObj.getRevision());
					}
					
		    	}  else {
		    		busPartObj = new BusinessObject(strPartId);
		    		// With an explicit id, the first row's dates are that revision's own
		    		// effectivity dates, not a connection's attributes as in
		    		// getEBOMEffectivityRevisionData.
		    		strFutureEffectivityFromDate = EngineeringUtil.getEffectivityDate(context,busPartObj);
		    		strFutureEffectivityToDate = EngineeringUtil.getEffectivityDateForNextRevObj(context,busPartObj);
					busFuturePartList = EngineeringUtil.getAllFutureRevsInReleaseState(context,
							busPartObj, busPartObj.getRevision());
			    	}
		
		    	BusinessObjectItr busPartObjItr = new BusinessObjectItr(busFuturePartList);
		    	
				String strFuturePartObjName = "";
				String strFuturePartType = "";
				String strFuturePartID = "";
				String strFuturePartRevision = "";
				
				String busPartObjName = "";
				String partType = "";
				String partObjRev = "";
				String partObjectId = "";
				
				
		    	if(strPartId.length() == 0){
					if(busFuturePartList.size() > 0){
						busPartObj.open(context);
						busPartObjName = busPartObj.getName();
						partType = busPartObj.getTypeName();
						partObjRev = busPartObj.getRevision();
						partObjectId = busPartObj.getObjectId();
						busPartObj.close(context);
					}  else {
						busPartOldObj.open(context);
						busPartObjName = busPartOldObj.getName();
						partType = busPartOldObj.getTypeName();
						partObjectId = busPartOldObj.getObjectId();
						partObjRev =  "-";
						busPartOldObj.close(context);
					}
		    	} else {
		    		busPartObj.open(context);
					busPartObjName = busPartObj.getName();
					partType = busPartObj.getTypeName();
					partObjRev = busPartObj.getRevision();
					partObjectId = busPartObj.getObjectId();
					Vault vault2 = new Vault(busPartObj.getVault());
					busType = new BusinessType(busPartObj.getTypeName(),vault2);									
					busPartObj.close(context);
		    	}
		    	
		    	_engEffRevDataList = new MapList(busFuturePartList.size());
		    	// With no released future revision, one row still describes the part. It has
		    	// twelve keys instead of fourteen: both futureEffectivity dates are missing.
		    	if(busFuturePartList.size() == 0){
			    	Map mapFutureRevData = new HashMap(14);
					mapFutureRevData.put("name", busPartObjName);
					mapFutureRevData.put("type", partType);
					mapFutureRevData.put("revision", partObjRev);
					mapFutureRevData.put("id",partObjectId);
					if(busType == null ){
						mapFutureRevData.put("currentType","");
					}  else {
						mapFutureRevData.put("currentType",busType.getName());						
					}
					mapFutureRevData.put("effectivityFromDate",strFutureEffectivityFromDate);
					mapFutureRevData.put("effectivityToDate",strFutureEffectivityToDate);
					mapFutureRevData.put("futureName", strFuturePartObjName);
					mapFutureRevData.put("futureType", strFuturePartType);
					mapFutureRevData.put("futureId", strFuturePartID);
					mapFutureRevData.put("futureRevision", strFuturePartRevision);
					mapFutureRevData.put("futureCurType","");
					_engEffRevDataList.add(mapFutureRevData);
		    	}
		        while (busPartObjItr.next()) {
			    	Map mapFutureRevData = new HashMap(14);
					mapFutureRevData.put("name", busPartObjName);
					mapFutureRevData.put("type", partType);
					mapFutureRevData.put("revision", partObjRev);
					mapFutureRevData.put("id",partObjectId);
					if(busType == null ){
						mapFutureRevData.put("currentType","");
					}  else {
						mapFutureRevData.put("currentType",busType.getName());						
					}
					mapFutureRevData.put("effectivityFromDate",strFutureEffectivityFromDate);
					mapFutureRevData.put("effectivityToDate",strFutureEffectivityToDate);
					   					    	
					BusinessObject busFuturePartObj = (BusinessObject) busPartObjItr.obj();
					strFutureEffectivityFromDate = EngineeringUtil.getEffectivityDate(context, busFuturePartObj);
					strFutureEffectivityToDate = EngineeringUtil.getEffectivityDateForNextRevObj(context, busFuturePartObj);
					strFuturePartObjName = busFuturePartObj.getName();
					strFuturePartType = busFuturePartObj.getTypeName();
					strFuturePartID = busFuturePartObj.getObjectId();
					strFuturePartRevision = busFuturePartObj.getRevision();
					Vault vault = new Vault(busFuturePartObj.getVault());
					BusinessType busTypeFuturePart = new BusinessType(
							busFuturePartObj.getTypeName(), vault);
					
					mapFutureRevData.put("futureName", strFuturePartObjName);
					mapFutureRevData.put("futureType", strFuturePartType);
					mapFutureRevData.put("futureId", strFuturePartID);
					mapFutureRevData.put("futureRevision", strFuturePartRevision);
					if (busTypeFuturePart == null) {
						mapFutureRevData.put("futureCurType", "");
					} else {
						mapFutureRevData.put("futureCurType", busTypeFuturePart
								.getName());
					}
					mapFutureRevData.put("futureEffectivityFromDate",
							strFutureEffectivityFromDate);
					mapFutureRevData.put("futureEffectivityToDate",
							strFutureEffectivityToDate);
					_engEffRevDataList.add(mapFutureRevData);
					// As in the private variant, only the first row keeps the current part's name,
					// type, revision, current type and dates; later rows have them empty, while
					// "id" repeats. The dates blanked here are the values the next row writes as
					// effectivityFromDate and effectivityToDate.
					busPartObjName = "";
					partType = "";
					partObjRev = "";
					busType = null;
					strFutureEffectivityFromDate = "";
					strFutureEffectivityToDate = "";
				}
	    		ContextUtil.commitTransaction(context);
			} catch (Exception e) {
				ContextUtil.abortTransaction(context);
				// After the rollback, the cause is rethrown wrapped in FrameworkException.
				throw new FrameworkException(e);
			}  finally {
				if(busPartOldObj != null && busPartOldObj.isOpen()){
					busPartOldObj.close(context);
				}

				if(busPartObj != null && busPartObj.isOpen()){
					busPartObj.close(context);
				}

	    	}	 	    	
		}
		return _engEffRevDataList;
	}

	 
}
