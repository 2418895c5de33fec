/*
 * Expands each root object down its subclass relationships. It returns, per root physical id, a
 * list whose first entry is the root (level "0") followed by its related objects. Raw rows from
 * getInfo and getRelatedObjects are gathered in one list so icons are fetched in a single call.
 * Each row is then rebuilt into a map of requested predicate values, level, a library or class
 * flag and optional icon URLs.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.ExpandParam;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ExpandUtil {
	public static final String SELECT_PHYSICALID = "physicalid";
	private static final String LEVEL = "level";

	public static Map<String, MapList> expandContents(Context context, ExpandParam param, String strPerson) throws MatrixException {
		Map<String, MapList> expandResults = new HashMap<>();

		try {
			//Set the requested select_predicates
			StringList slBusSelect = new StringList();


			// Icon attributes are selected only when icons are requested, and slBusSelect is later
			// handed to IconFetchUtil.getIcons together with the same rows.
			if (!param.getIcons().isEmpty()) {
				slBusSelect.addAll(IconFetchUtil.getIconAttributes(context));
			}

			slBusSelect.addAll(PredicateAttrManager.getDBAttributes(param.getSelect_predicate()));
			
			//Set the relationship where clause for filter query
			String strFilter = "*";

			// An empty or missing filter falls back to "*", and an expand_iter of zero or less
			// becomes 0.
			if (null != param.getFilter_query_bo() && !param.getFilter_query_bo().isEmpty()) {
				strFilter = param.getFilter_query_bo();
			}

			//Set the iterations
			int iterations = (param.getExpand_iter() > 0) ? param.getExpand_iter() : 0;
			String [] physicalids = new String [param.getRoot_physicalids().size()];
			
			physicalids = param.getRoot_physicalids().toArray(physicalids);
			
			MapList contents = new MapList();
			MapList objInfo = DomainObject.getInfo(context, physicalids, slBusSelect);
			contents.addAll(objInfo);
			
			// Roots whose getInfo row has no physicalid get no entry in the result map, so their
			// expansion below feeds only the icon lookup.
			for (int idx = 0, size = objInfo.size(); idx < size; idx++) {
				Map obj = (Map) objInfo.get(idx);
				String physicalID = "";

				if (null != obj.get(SELECT_PHYSICALID)) {
					physicalID = obj.get(SELECT_PHYSICALID).toString();
				}

				if (!physicalID.isEmpty()) {
					obj.put(LEVEL, "0");
					MapList list = new MapList();
					list.add(obj);
					expandResults.put(physicalID, list);
				}
			}
			
			//Do the expand
			for (int idx = 0; idx < param.getRoot_physicalids().size(); idx++) {
				String root_physicalid = physicalids[idx];
				
				if (null != root_physicalid && !root_physicalid.isEmpty()) {
					DomainObject libraryObj = new DomainObject(root_physicalid);
					// Only subclass relationships are followed, using strFilter and up to
					// `iterations` levels. The rows go both into contents for the icon lookup and
					// onto the root's own list.
					MapList mapList = libraryObj.getRelatedObjects(context, LibraryCentralConstants.RELATIONSHIP_SUBCLASS, strFilter, slBusSelect, new StringList(), false, true, (short) iterations, null, null, 0);
					contents.addAll(mapList);
					
					if (expandResults.containsKey(root_physicalid)) {
						MapList list = expandResults.get(root_physicalid);
						list.addAll(mapList);
					}
				}
			}
			
			//Now that we have all the objects in one list, get the icons
			HashMap iconValues = null;
			
			// getIcons is skipped when there are no rows or no icons are wanted, which leaves
			// iconValues null.
			if (!contents.isEmpty() && !param.getIcons().isEmpty()) {
				iconValues = IconFetchUtil.getIcons(context, strPerson, slBusSelect, contents);
			}
			
			for (Map.Entry<String, MapList> pair : expandResults.entrySet()) {
				MapList list = pair.getValue();
				MapList resultObjs = new MapList();
				
				for (int idx = 0, size = list.size(); idx < size; idx++) {	// Fill up the map with the results
					Map objectResult = (Map) list.get(idx);
					
					// Empty rows and rows without a physicalid are dropped, which is why the
					// rebuilt list can be shorter and is stored back with setValue.
					if (objectResult.isEmpty()) {
						continue;
					}

					String physicalID = "";
					if (null != objectResult.get(SELECT_PHYSICALID)) {
						physicalID = objectResult.get(SELECT_PHYSICALID).toString();
					}

					if (physicalID.isEmpty()) {
						continue;
					}
					
					Map contentsMap = new HashMap();

					for (int idx2 = 0, size2 = param.getSelect_predicate().size(); idx2 < size2; idx2++) {
						String strSelectPredicate = param.getSelect_predicate().get(idx2);

						if (strSelectPredicate.isEmpty()) {
							continue;
						}
						
						// Do special case check for person predicates and build the predicate
						String predicateValue = PredicateAttrManager.getAttributeValue(context, objectResult, strSelectPredicate, param.getPerson_predicate());
						
						// PredicateAttrManager resolves each predicate, applying the person
						// predicates, and a null result omits that key.
						if (predicateValue != null) {
							contentsMap.put(strSelectPredicate, predicateValue);
						}
					}
					
					//output level information.
					if (objectResult.containsKey(LEVEL) && null != objectResult.get(LEVEL)) {
						contentsMap.put(LEVEL, objectResult.get(LEVEL).toString());
					}
					
					//Add isLibrary and isClass
					DomainObject tempObject = new DomainObject(physicalID);

					// The flag key is the type name itself, which LibrarySearchService tests with
					// containsKey. The library check wins, so an object never gets both flags.
					if (tempObject.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_LIBRARY)) {
						contentsMap.put(LibraryCentralConstants.TYPE_GENERAL_LIBRARY, true);
						
					} else if (tempObject.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
						contentsMap.put(LibraryCentralConstants.TYPE_GENERAL_CLASS, true);							
					}
					
					//Add icons if requested
					if (!param.getIcons().isEmpty()) {
						HashMap iconMap = IconFetchUtil.getIconsValue(iconValues, physicalID);
						String icon = (String)iconMap.get("icon");
						String largeIcon = (String)iconMap.get("largeicon");
						
						if (null != icon && !icon.isEmpty())
							contentsMap.put("icon", icon);
						
						if (null != largeIcon && !largeIcon.isEmpty())
							contentsMap.put("largeicon", largeIcon);						
					}
					
					resultObjs.add(contentsMap);					
				}
				
				pair.setValue(resultObjs);	// Need to do this because the list size may be changed.
			}
			
			return expandResults;
			
		} catch (Exception e) {
			// Every failure, including a MatrixException, leaves as a 500 RESULT_EXPAND_ERROR
			// without the original cause.
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_EXPAND_ERROR", "error in data expand");
		}
	}
}
