/*
 * Builds, for one plan season object, a map from a row key to the distribution of a quantity over
 * period months, by expanding the season's sub-node relationship two levels. The shape of the
 * expansion and of the key depends on a hierarchy, "SB", "SBS" or "SSB", chosen from two
 * configuration properties. Both public methods register their multi-valued selectables in the
 * static DomainConstants.MULTI_VALUE_LIST before querying and remove them in finally, because that
 * list is shared by all callers. getMonthlyProposedVolMap turns each pair of period ids and
 * distribution values into a month map, spreading "x" entries evenly and padding missing master
 * months with empty strings.
 */
package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class SourcingPlanCalendarTemplateUtil {

	/*
	 * Returns, for each key found under the given plan season, a map of
	 * period month id to distribution percentage.
	 */
	//FIXME code duplicated
	public static Map<String, Map<String, String>> getMonthwisePercentageDistribution(Context context, String seasonRelId) {
		// seasonRelId is opened as a DomainObject, so it must be an object id. Any exception is
		// printed and whatever was put in the map so far is returned, so a failure yields a
		// partial or empty map rather than an error.
		StringList periodMonthList = new StringList();
		Map<String, Map<String, String>> periodMonthvsProposedVolume = new HashMap<String, Map<String, String>>();
		// One selectable reads the distribution attribute and the other the id of the period at
		// the far end; getMonthlyProposedVolMap pairs them by index.
		String PERIOD_PROPOSED_VOLUME_SELECTABLE = "frommid[" + SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD
				+ "].attribute[" + SPCTConstants.ATTRIBUTE_DISTRIBUTION + "]";
		String PERIOD_SELECTABLE_ID = "frommid[" + SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD + "].to.id";

		try {

			boolean blnIsSeasonGroupBrandHierarchy = Boolean.parseBoolean(ARPUtil.getProperty(context,
					"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup"));

			boolean blnSeasonGroupsNotAllowed = !Boolean.valueOf(FrameworkProperties.getProperty(context,
					"emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").trim().toLowerCase());
			// AllowSeasonGroups "false" gives "SB" whatever the other property says; otherwise
			// SeasonBrandSeasonGroup "true" gives "SBS", and any other value gives "SSB".
			String strHierarchy = null;
			if (blnSeasonGroupsNotAllowed) {
				strHierarchy = "SB"; // Brand and Season relationship
			} else if (blnIsSeasonGroupBrandHierarchy) {
				strHierarchy = "SBS"; // Season Brand and Season Group should
										// attach
			} else {
				strHierarchy = "SSB"; // Season Season Group and brand should
										// attach
			}

			DomainObject doPlanseason = new DomainObject(seasonRelId);
			StringList strListObjectSelects = new StringList();
			StringList strListRelationshipSeletcs = new StringList();
			StringList strRelationshipInfoIdSelect = new StringList();
			String strRelTypePattern = null;
			String rootLevelBrandSelectable = null;
			String rootLevelSeasonSelectable = null;
			String strSeasonType = SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE;

			// Registered in the shared list for the queries below and removed in finally;
			// getMonthlyProposedVolMap handles these values both as a StringList and as a single
			// value.
			DomainConstants.MULTI_VALUE_LIST.add(PERIOD_SELECTABLE_ID);
			DomainConstants.MULTI_VALUE_LIST.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
			periodMonthList.add(PERIOD_SELECTABLE_ID);
			periodMonthList.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);

			String strPlanSeasonGroupBrand = "tomid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id";
			// Hierarchy is Season Brand and Season Group
			if ("SBS".equals(strHierarchy)) {
				// SBS expands to objects of the company type; each row carries the tomid
				// season-group-brand relationship ids, whose info supplies the distribution, the
				// period ids and the from-side id used in the key.
				strRelTypePattern = PlanConsts.TYPE_COMPANY;
				rootLevelBrandSelectable = "to.id";
				rootLevelSeasonSelectable = strPlanSeasonGroupBrand;

				strListRelationshipSeletcs.add(rootLevelBrandSelectable);
				strListRelationshipSeletcs.add(rootLevelSeasonSelectable);

				DomainConstants.MULTI_VALUE_LIST.add(strPlanSeasonGroupBrand);

				periodMonthList.add(strPlanSeasonGroupBrand);

				strRelationshipInfoIdSelect.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
				strRelationshipInfoIdSelect.add(PERIOD_SELECTABLE_ID);
				strRelationshipInfoIdSelect.add("from.id");
			}
			// Hierarchy is Season Season Group and Brand.
			else if ("SSB".equals(strHierarchy)) {
				// SSB expands to season group objects and collects the frommid season-group-brand
				// relationship ids; their to-side id becomes the first half of the key.
				String strPlanSeasonGroupBrandRev = "frommid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id";

				// expand to the Season Group objects
				strRelTypePattern = SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP;

				// the Brand is reached through the Season Group Brand
				// relationships going out of the connection
				rootLevelBrandSelectable = strPlanSeasonGroupBrandRev;
				rootLevelSeasonSelectable = "to.id";

				strListRelationshipSeletcs.add(strPlanSeasonGroupBrandRev);
				DomainConstants.MULTI_VALUE_LIST.add(strPlanSeasonGroupBrandRev);
				strListRelationshipSeletcs.add(rootLevelSeasonSelectable);

				periodMonthList.add(strPlanSeasonGroupBrandRev);

				strRelationshipInfoIdSelect.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
				strRelationshipInfoIdSelect.add(PERIOD_SELECTABLE_ID);
				strRelationshipInfoIdSelect.add("to.id");
			} else {
				// SB reads the distribution and period ids straight from the sub-node connection
				// of each expanded row, so no second query is needed.
				strRelTypePattern = PlanConsts.TYPE_COMPANY;
				strListRelationshipSeletcs.add(PERIOD_SELECTABLE_ID);
				strListRelationshipSeletcs.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
				strListRelationshipSeletcs.add("to.id");
			}

			strListObjectSelects.add("id");
			// Expands in both directions up to two levels along the sub-node relationship, keeping
			// objects of the type chosen above.
			List objectMapList = doPlanseason.getRelatedObjects(context, // context
					strSeasonType, // Relationship Pattern
					strRelTypePattern, // Object Pattern
					true, // get To relationships
					true, // get From Relationships
					2, // the number of levels to expand, 0 equals expand all.
					strListObjectSelects, // object selects
					strListRelationshipSeletcs,// relationship selects
					null, // object where clause
					"", // relationship where clause
					0, // limit
					"", // Post Rel Pattern
					"", // Post Object Pattern
					null); // filter
			// Ids reached from the plan season through the SRC Plan Season relationship form the
			// master month list; every returned month map gets a key for each of them.
			StringList masterPeriodMonthList = doPlanseason.getInfoList(context, new ExpressionBuilder().to(
					"SRC Plan Season").from().id().toString());
			Iterator objectIdMapItr = objectMapList.iterator();
			while (objectIdMapItr.hasNext()) {
				Map objectMap = (Map) objectIdMapItr.next();
				// Only direct neighbours of the plan season produce entries; level-2 rows are read
				// but skipped.
				if ("1".equals(objectMap.get("level").toString())) {
					String strKey = null;
					String strSourcingPlanSeasonGroupId = null;
					String strSeasonId = null;
					Object objFrmPlanSeasonGroupBrand = null;
					Map proposedVolmap = null;

					if ("SBS".equals(strHierarchy)) {
						strSourcingPlanSeasonGroupId = objectMap.get("id").toString();
						objFrmPlanSeasonGroupBrand = objectMap
								.get("tomid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
					} else if ("SSB".equals(strHierarchy)) {
						strSeasonId = objectMap.get("id").toString();
						objFrmPlanSeasonGroupBrand = objectMap.get("frommid["
								+ SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
					}

					if ("SBS".equals(strHierarchy) || "SSB".equals(strHierarchy)) { // Brand
																					// and
																					// Season
																					// Group
						String[] arrStrRelId = new String[UtilHelper.getStringAsStringList(objFrmPlanSeasonGroupBrand)
								.size()];
						// The relationship ids are converted to a string list and then an array so
						// one DomainRelationship.getInfo call reads all of them.
						UtilHelper.getStringAsStringList(objFrmPlanSeasonGroupBrand).toArray(arrStrRelId);
						List relInfo = DomainRelationship.getInfo(context, arrStrRelId, strRelationshipInfoIdSelect);
						for (Iterator iterator = relInfo.iterator(); iterator.hasNext();) {
							Map relInfoMap = (Map) iterator.next();

							String dummyId = null;
							proposedVolmap = getMonthlyProposedVolMap(relInfoMap.get(PERIOD_SELECTABLE_ID),
									relInfoMap.get(PERIOD_PROPOSED_VOLUME_SELECTABLE), masterPeriodMonthList);

							if ("SBS".equals(strHierarchy)) {
								strSeasonId = relInfoMap.get("from.id").toString();
								dummyId = strSourcingPlanSeasonGroupId;
							} else {
								dummyId = relInfoMap.get("to.id").toString();
							}

							// The key joins two ids with the letter z: SBS gives level-1 object
							// id, z, then the relationship's from.id; SSB gives the relationship's
							// to.id, z, then the level-1 object id. For example "1.2" and "3.4"
							// give "1.2z3.4". A later entry with the same key replaces the earlier
							// one.
							strKey = dummyId + "z" + strSeasonId;

							periodMonthvsProposedVolume.put(strKey, proposedVolmap);
						}

					} else // only Destination Plan Season
					{
						// In SB the key is the level-1 object id alone.
						strKey = objectMap.get("id").toString();
						proposedVolmap = getMonthlyProposedVolMap(objectMap.get(PERIOD_SELECTABLE_ID),
								objectMap.get(PERIOD_PROPOSED_VOLUME_SELECTABLE), masterPeriodMonthList);
						periodMonthvsProposedVolume.put(strKey, proposedVolmap);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even on failure so later queries sharing the static list are unaffected; both
			// season-group-brand forms are removed whichever hierarchy ran.
			DomainConstants.MULTI_VALUE_LIST.remove(PERIOD_SELECTABLE_ID);
			DomainConstants.MULTI_VALUE_LIST.remove(PERIOD_PROPOSED_VOLUME_SELECTABLE);
			DomainConstants.MULTI_VALUE_LIST.remove("frommid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
			DomainConstants.MULTI_VALUE_LIST.remove("tomid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
		}
		return periodMonthvsProposedVolume;
	}

	/**
	 * Same hierarchy choice, expansion, error handling and output shape as the first method, but
	 * the key's second half differs: in SBS it is the target of the SRCPlanSeasonGroupReference
	 * relationship from the season-group-brand relationship's from object, and in SSB it is the
	 * level-1 object's own SRCPlanSeasonGroupReference target rather than its id.
	 */
	public static Map<String, Map<String, String>> getMonthwisePercentageDistribution1(Context context, String seasonRelId) {
		StringList periodMonthList = new StringList();
		Map<String, Map<String, String>> periodMonthvsProposedVolume = new HashMap<String, Map<String, String>>();
		String PERIOD_PROPOSED_VOLUME_SELECTABLE = "frommid[" + SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD
				+ "].attribute[" + SPCTConstants.ATTRIBUTE_DISTRIBUTION + "]";
		String PERIOD_SELECTABLE_ID = "frommid[" + SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD + "].to.id";
		// Object selectable for each expanded object's season group reference target; it is
		// requested only in SSB.
		String strSeasonGroupRef = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSeasonGroupReference") + "].to.id";
		String rootLevelSeasonGroup = null;
		
		try {

			boolean blnIsSeasonGroupBrandHierarchy = Boolean.parseBoolean(ARPUtil.getProperty(context,
					"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup"));

			boolean blnSeasonGroupsNotAllowed = !Boolean.valueOf(FrameworkProperties.getProperty(context,
					"emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").trim().toLowerCase());
			String strHierarchy = null;
			if (blnSeasonGroupsNotAllowed) {
				strHierarchy = "SB"; // Brand and Season relationship
			} else if (blnIsSeasonGroupBrandHierarchy) {
				strHierarchy = "SBS"; // Season Brand and Season Group should
										// attach
			} else {
				strHierarchy = "SSB"; // Season Season Group and brand should
										// attach
			}

			DomainObject doPlanseason = new DomainObject(seasonRelId);
			StringList strListObjectSelects = new StringList();
			StringList strListRelationshipSeletcs = new StringList();
			StringList strRelationshipInfoIdSelect = new StringList();
			String strRelTypePattern = null;
			String rootLevelBrandSelectable = null;
			String rootLevelSeasonSelectable = null;
			String strSeasonType = SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE;

			DomainConstants.MULTI_VALUE_LIST.add(PERIOD_SELECTABLE_ID);
			DomainConstants.MULTI_VALUE_LIST.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
			periodMonthList.add(PERIOD_SELECTABLE_ID);
			periodMonthList.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);

			String strPlanSeasonGroupBrand = "tomid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id";
			if ("SBS".equals(strHierarchy)) {
				strRelTypePattern = PlanConsts.TYPE_COMPANY;
				rootLevelBrandSelectable = "to.id";
				rootLevelSeasonSelectable = strPlanSeasonGroupBrand;

				strListRelationshipSeletcs.add(rootLevelBrandSelectable);
				strListRelationshipSeletcs.add(rootLevelSeasonSelectable);

				DomainConstants.MULTI_VALUE_LIST.add(strPlanSeasonGroupBrand);

				periodMonthList.add(strPlanSeasonGroupBrand);

				strRelationshipInfoIdSelect.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
				strRelationshipInfoIdSelect.add(PERIOD_SELECTABLE_ID);
				// SBS takes the key's second half from the from-side object's season group
				// reference, so that path joins the relationship info selects.
				strRelationshipInfoIdSelect.add("from.from[" + PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSeasonGroupReference") + "].to.id");
			}
			// Hierarchy is Season Season Group and Brand.
			else if ("SSB".equals(strHierarchy)) {
				String strPlanSeasonGroupBrandRev = "frommid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id";
				strRelTypePattern = SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP;
				rootLevelBrandSelectable = strPlanSeasonGroupBrandRev;
				rootLevelSeasonSelectable = "to.id";

				strListRelationshipSeletcs.add(strPlanSeasonGroupBrandRev);
				DomainConstants.MULTI_VALUE_LIST.add(strPlanSeasonGroupBrandRev);
				strListRelationshipSeletcs.add(rootLevelSeasonSelectable);

				periodMonthList.add(strPlanSeasonGroupBrandRev);

				strRelationshipInfoIdSelect.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
				strRelationshipInfoIdSelect.add(PERIOD_SELECTABLE_ID);
				strRelationshipInfoIdSelect.add("to.id");
				
				strListObjectSelects.add(strSeasonGroupRef);
			} else {
				strRelTypePattern = PlanConsts.TYPE_COMPANY;
				strListRelationshipSeletcs.add(PERIOD_SELECTABLE_ID);
				strListRelationshipSeletcs.add(PERIOD_PROPOSED_VOLUME_SELECTABLE);
				strListRelationshipSeletcs.add("to.id");
			}

			strListObjectSelects.add("id");
			List objectMapList = doPlanseason.getRelatedObjects(context, // context
					strSeasonType, // Relationship Pattern
					strRelTypePattern, // Object Pattern
					true, // get To relationships
					true, // get From Relationships
					2, // the number of levels to expand, 0 equals expand all.
					strListObjectSelects, // object selects
					strListRelationshipSeletcs,// relationship selects
					null, // object where clause
					"", // relationship where clause
					0, // limit
					"", // Post Rel Pattern
					"", // Post Object Pattern
					null); // filter
			
			// Here the master list selectable is registered in MULTI_VALUE_LIST only around its
			// own getInfoList call.
			String selSeasonId = new ExpressionBuilder().to("SRC Plan Season").from().id().toString();
			DomainObject.MULTI_VALUE_LIST.add(selSeasonId);
			StringList masterPeriodMonthList = doPlanseason.getInfoList(context, selSeasonId);
			DomainObject.MULTI_VALUE_LIST.remove(selSeasonId);
			Iterator objectIdMapItr = objectMapList.iterator();
			while (objectIdMapItr.hasNext()) {
				Map objectMap = (Map) objectIdMapItr.next();
				if ("1".equals(objectMap.get("level").toString())) {
					String strKey = null;
					String strSourcingPlanSeasonGroupId = null;
					String strSeasonId = null;
					Object objFrmPlanSeasonGroupBrand = null;
					Map proposedVolmap = null;

					if ("SBS".equals(strHierarchy)) {
						strSourcingPlanSeasonGroupId = objectMap.get("id").toString();
						objFrmPlanSeasonGroupBrand = objectMap
								.get("tomid[" + SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
					} else if ("SSB".equals(strHierarchy)) {
						rootLevelSeasonGroup = objectMap.get(strSeasonGroupRef).toString();
						objFrmPlanSeasonGroupBrand = objectMap.get("frommid["
								+ SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
					}

					if ("SBS".equals(strHierarchy) || "SSB".equals(strHierarchy)) { // Brand
																					// and
																					// Season
																					// Group
						String[] arrStrRelId = new String[UtilHelper.getStringAsStringList(objFrmPlanSeasonGroupBrand)
								.size()];
						UtilHelper.getStringAsStringList(objFrmPlanSeasonGroupBrand).toArray(arrStrRelId);
						List relInfo = DomainRelationship.getInfo(context, arrStrRelId, strRelationshipInfoIdSelect);
						for (Iterator iterator = relInfo.iterator(); iterator.hasNext();) {
							Map relInfoMap = (Map) iterator.next();

							String dummyId = null;
							proposedVolmap = getMonthlyProposedVolMap(relInfoMap.get(PERIOD_SELECTABLE_ID),
									relInfoMap.get(PERIOD_PROPOSED_VOLUME_SELECTABLE), masterPeriodMonthList);

							if ("SBS".equals(strHierarchy)) {
								strSeasonId = relInfoMap.get("from.from["+PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanSeasonGroupReference")+"].to.id").toString();
								dummyId = strSourcingPlanSeasonGroupId;
							} else {
								dummyId = relInfoMap.get("to.id").toString();
								// In SSB every entry from one level-1 row shares the same second
								// key half, that row's season group reference.
								strSeasonId = rootLevelSeasonGroup;
							}

							strKey = dummyId + "z" + strSeasonId;

							periodMonthvsProposedVolume.put(strKey, proposedVolmap);
						}

					} else // only Destination Plan Season
					{
						strKey = objectMap.get("id").toString();
						proposedVolmap = getMonthlyProposedVolMap(objectMap.get(PERIOD_SELECTABLE_ID),
								objectMap.get(PERIOD_PROPOSED_VOLUME_SELECTABLE), masterPeriodMonthList);
						periodMonthvsProposedVolume.put(strKey, proposedVolmap);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing MULTI_VALUE_LIST Global instance
			DomainConstants.MULTI_VALUE_LIST.remove(periodMonthList);

			DomainConstants.MULTI_VALUE_LIST.remove(PERIOD_SELECTABLE_ID);
			DomainConstants.MULTI_VALUE_LIST.remove(PERIOD_PROPOSED_VOLUME_SELECTABLE);

			// Only the season-group-brand form added for the hierarchy that ran is present, hence
			// the contains checks.
			if (DomainConstants.MULTI_VALUE_LIST.contains("frommid["
					+ SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id"))
				DomainConstants.MULTI_VALUE_LIST.remove("frommid["
						+ SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
			if (DomainConstants.MULTI_VALUE_LIST.contains("tomid["
					+ SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id"))
				DomainConstants.MULTI_VALUE_LIST.remove("tomid["
						+ SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND + "].id");
		}
		return periodMonthvsProposedVolume;
	}

	/**
	 * Both inputs null: only the master padding runs. StringList input: values pair with periods
	 * by index after any x entries are replaced by equal shares; the assert on equal lengths runs
	 * only with assertions enabled. Single value: one entry, with X turned into 100. Example:
	 * periods p1, p2, p3 with values x, x, 30 and master p1 to p4 give p1 50.0, p2 50.0, p3 30, p4
	 * empty.
	 */
	private static Map<String, String> getMonthlyProposedVolMap(Object periodValues, Object proposedVolValues,
			StringList masterPeriodMonthlist) {
		Map returnmap = new HashMap();
		if (!((null == periodValues) && (null == proposedVolValues))) {

			if (StringList.class.isInstance(periodValues)) {
				
				StringList periodValuesList = (StringList) periodValues;
				StringList proposedVolValueList = (StringList) proposedVolValues;
				// The return value is ignored; getDistributionPercentage changes this list in
				// place, and that list is the same object held in the row map.
				if (proposedVolValueList.contains("X") || proposedVolValueList.contains("x")) {
					getDistributionPercentage(proposedVolValueList);
				}
				
				assert (periodValuesList.size() == proposedVolValueList.size());
				returnmap = new HashMap(proposedVolValueList.size());
				for (int i = 0; i < periodValuesList.size(); i++) {
				
					// Values are stored as strings, so a replaced share appears as Double.toString
					// output such as 50.0.
					returnmap.put(periodValuesList.get(i).toString(), proposedVolValueList.get(i).toString());
				}
			} else {
			
				returnmap = new HashMap(1);
				
				// A lone x takes the whole 100 percent, as the list branch would give for a single
				// x.
				if(proposedVolValues.toString().equalsIgnoreCase("X")){
					proposedVolValues="100";
				}
				
				returnmap.put(periodValues.toString(), proposedVolValues.toString());
			}
		}

		// Months already set keep their values, and period ids outside the master list stay as
		// extra keys.
		for (Iterator iterator = masterPeriodMonthlist.iterator(); iterator.hasNext();) {
			String strMonth = (String) iterator.next();
			if (!returnmap.containsKey(strMonth))
				returnmap.put(strMonth, "");
		}

		return returnmap;
	}

	// Replaces every "x" entry with an equal share of 100 percent.
	private static StringList getDistributionPercentage(StringList planSeasonPeriodvalueList) {
		// Counts entries equal to x in either case, then sets each of them to 100 divided by that
		// count as a Double, leaving other entries alone; with three x entries each becomes
		// 33.333333333333336. It is only called after an x was found, so the count is at least
		// one.
		double xCount = 0.0;
		for (Object value : planSeasonPeriodvalueList) {
			if (value.toString().equalsIgnoreCase("x"))
				xCount += 1.0;
		}
		double distPerc = 100.0 / xCount;

		for (int i = 0; i < planSeasonPeriodvalueList.size(); ++i) {
			if (planSeasonPeriodvalueList.get(i).toString().equalsIgnoreCase("x"))
				planSeasonPeriodvalueList.set(i, Double.valueOf(distPerc));
		}

		return planSeasonPeriodvalueList;
	}
}
