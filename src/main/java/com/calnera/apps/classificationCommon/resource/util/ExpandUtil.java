/*
 * Expands each requested root object over the provider's classification relations and returns, for
 * each root physical id, a list of flattened attribute maps. It first builds one select list from
 * icon selectables and predicate database attributes, reads every root in a single getInfo call,
 * and seeds each result list with that root marked at level "0". It then expands each root,
 * appends the related rows, fetches icons once for all collected rows, and finally rewrites every
 * list into maps keyed by predicate name plus level and icon fields. Any exception is reported as
 * a 500 RESULT_EXPAND_ERROR.
 */
package com.calnera.apps.classificationCommon.resource.util;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.jaxb.ExpandParam;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ExpandUtil {
	public static final String SELECT_PHYSICALID = "physicalid";
	private static final String LEVEL = "level";
	private static final String QUERY_WILDCARD = "*";

	/**
	 * expand each input object over connected objects by relation and filters
	 * 
	 * @param context    user context
	 * @param expandIn   expand JSON input
	 * @param servletURL Servlet context
	 * @return Map data structure
	 * @throws MatrixException
	 */
	public static Map<String, MapList> expandContents(Context context, ExpandParam expandIn, String servletURL,
			ClassificationModelProvider classificationProvider) throws MatrixException {
		// Keyed by root physical id; each list holds the root row first, followed by the rows
		// related to it.
		Map<String, MapList> results = new HashMap<String, MapList>();
		try {
			StringList select = new StringList();

			// if icons required
			if (!expandIn.getIcons().isEmpty())
				select.addAll(IconFetchUtil.getIconAttributes(context));

			// select keyword from query for DB
			select.addAll(PredicateAttrManager.getDBAttributes(expandIn.getSelect_predicate()));

			String filter = QUERY_WILDCARD; // default is all
			if (null != expandIn.getFilter_query_bo() && !expandIn.getFilter_query_bo().isEmpty())
				filter = expandIn.getFilter_query_bo();

			// Zero and negative iteration counts are both passed on as 0; for example, -3 becomes
			// 0. The int is narrowed to short at the expand call.
			int level = (expandIn.getExpand_iter() > 0) ? expandIn.getExpand_iter() : 0;

			// The array keeps the request order, because the expansion loop below reads
			// physicalIds[i] by the same index as the request list.
			String physicalIds[] = new String[expandIn.getRoot_physicalids().size()];
			physicalIds = expandIn.getRoot_physicalids().toArray(physicalIds);

			MapList allObjects = new MapList();
			// get the requested details about top node
			MapList inputObjInfo = DomainObject.getInfo(context, physicalIds, select);
			allObjects.addAll(inputObjInfo);

			// attach to result by physical id
			int nTop = inputObjInfo.size();
			for (int i = 0; i < nTop; i++) {
				Map objInfoMap = (Map) inputObjInfo.get(i);
				String physicalid = (null != objInfoMap.get(SELECT_PHYSICALID))
						? objInfoMap.get(SELECT_PHYSICALID).toString()
						: "";
				if (!physicalid.isEmpty()) {
					// Roots get level "0" so they can be told apart from related rows once the
					// level is copied into the output maps.
					objInfoMap.put(LEVEL, "0");

					MapList returnList = new MapList();
					returnList.add(objInfoMap);

					// If a physical id is requested twice, the later put replaces the earlier
					// list.
					results.put(physicalid, returnList);
				}
			}

			// handle case for multiple classification relations
			String rel = "";
			List<String> allClassificationRel = classificationProvider.getClassificationRelations();
			int nRelations = allClassificationRel.size();
			for (int i = 0; i < nRelations; i++) {
				// Joins the relation names into one comma-separated string; for example, ["A","B"]
				// becomes "A,B," and the trailing comma is then cut off. With an empty list,
				// substring(0, -1) throws and the method reports RESULT_EXPAND_ERROR.
				rel = rel + allClassificationRel.get(i) + ",";
			}
			rel = rel.substring(0, rel.length() - 1);

			// expansion and capture the connected objects
			for (int i = 0; i < expandIn.getRoot_physicalids().size(); i++) {

				String phyid = physicalIds[i];
				if (null == phyid || phyid.isEmpty())
					continue;

				DomainObject rootDoclObject = new DomainObject(phyid);

				// Related rows use the same select list as the roots, so the icon batch and the
				// predicate lookup below work on both.
				MapList objects = rootDoclObject.getRelatedObjects(context, rel, filter, select, new StringList(), false,
						true, (short) level, null, null, 0);
				// Every row is collected here so that icons are fetched in one batch.
				allObjects.addAll(objects);

				// A root whose info had no physical id is still expanded, but its related rows are
				// not kept.
				if (results.containsKey(phyid))
					results.get(phyid).addAll(objects);

			}

			HashMap<String, HashMap<String, String>> iconsMap = null;
			// iconsMap stays null when icons are not requested or nothing was found; getIconsValue
			// turns a null map into empty strings.
			if (!allObjects.isEmpty() && !expandIn.getIcons().isEmpty()) {
				// Fetch Icons
				iconsMap = IconFetchUtil.getIcons(context, servletURL, select, allObjects);
			}

			classificationProvider.getAllTypes();
			for (Map.Entry<String, MapList> resultEntry : results.entrySet()) {

				MapList relResults = resultEntry.getValue();
				MapList processedResultsML = new MapList();

				int nResults = relResults.size();
				for (int i = 0; i < nResults; i++) {
					// prepare data
					Map attrsMap = (Map) relResults.get(i);
					if (attrsMap.isEmpty())
						continue;

					// check for physical id as key else skip
					String physicalid = (null != attrsMap.get(SELECT_PHYSICALID))
							? attrsMap.get(SELECT_PHYSICALID).toString()
							: "";
					if (physicalid.isEmpty())
						continue;

					Map tempMap = new HashMap<String, String>();

					// Each non-empty predicate name becomes a key, and predicates that resolve to
					// null are left out.
					int nAttributes = expandIn.getSelect_predicate().size();
					for (int j = 0; j < nAttributes; j++) {
						String attrName = expandIn.getSelect_predicate().get(j);
						if (attrName.isEmpty())
							continue;

						String attrVal = PredicateAttrManager.getAttributeValue(context, attrsMap, attrName,
								expandIn.getPerson_predicate());

						if (null != attrVal)
							tempMap.put(attrName, attrVal);
					}

					// add level if exists
					if (attrsMap.containsKey(LEVEL) && null != attrsMap.get(LEVEL))
						tempMap.put(LEVEL, attrsMap.get(LEVEL).toString());

	                if (!expandIn.getIcons().isEmpty()) {
	                   
	                    
	                      // getIconsValue always returns both keys, with "" for a missing icon, so
	                      // the checks below keep empty values out of the output.
	                      HashMap<String,String> iconsValue=  IconFetchUtil.getIconsValue(iconsMap, physicalid);
	                      String icon=iconsValue.get(IconFetchUtil.ICON);
	                      String largeicon=iconsValue.get(IconFetchUtil.LARGEICON);
		                    
	                  
	                  //add icons
	                    if(!(null==icon || icon.isEmpty())) {
	                    	tempMap.put(IconFetchUtil.ICON, icon);
	                    }

	                    if(!(null==largeicon || largeicon.isEmpty())) {
	                    	tempMap.put(IconFetchUtil.LARGEICON, largeicon);
	                    }
	                    
	                    

	                }

					processedResultsML.add(tempMap);
				}

				// Replacing the value through the entry leaves the map's structure unchanged, so
				// the iteration stays valid.
				resultEntry.setValue(processedResultsML);

			}

		} catch (Exception e) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_EXPAND_ERROR",
					"error in data expand");
		}
		return results;
	}
}
