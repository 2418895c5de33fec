/*
 * Connects brands, season groups and seasons under a sourcing calendar template, reads that
 * structure back as display rows, and removes it again when parts of it are deleted. Two
 * properties set the layout: whether season groups are allowed, and whether the hierarchy is
 * season-brand-season group. Brands and groups hang on sub-node connections to a season, and the
 * other side of the hierarchy attaches to that connection id rather than to an object.
 * createSourcingPlanSeasonGroupAndBrand checks each pair with the is...Connected and
 * get...IfExists lookups before it calls the connect helpers, so a repeated request reuses
 * existing links. getSPSeasonGroupsORBrandsToDisplayInExpandLevel walks the same links back into a
 * flat list of leveled rows, with month labels from getMonthDisplayNameByStartDate. Several delete
 * methods switch triggers off around a cascade, rebuild the set of brands still in use, and
 * disconnect the template's other brand links.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.common.SourcingPlanCustomSorter;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Sourcing calendar helpers that link templates, seasons, brands and season groups, build the
 * expanded calendar tree, and cascade deletes under the configured hierarchy.
 */
public class emxARPSourcingCalendarUtil {

	private static final String MQL_TRIGGERON = "trigger on";
	private static final String MQL_TRIGGEROFF = "trigger off";

	/**
	 * Links brands, and when season groups are enabled also season groups, to the calendar
	 * template and each selected season. The layout follows the configured hierarchy. Request
	 * values arrive as String arrays, and only element 0 of the *Oids fields is read.
	 */
	public HashMap createSourcingPlanSeasonGroupAndBrand(Context context, String[] args) throws Exception {

		// Acts as a flag: it starts at 0, any pair found already connected sets it to 1, and
		// nothing resets it during the call, so one duplicate anywhere decides the final message.
		int isBrandAlreadyAdded = 0;
		String errorlabel = "";
		// The two flags come from different property lookups. Boolean.parseBoolean treats any text
		// other than "true" (in any case) as false, so a misspelled value silently selects the
		// non-group or group-first layout.
		boolean allowSeasonGroups = Boolean.parseBoolean(FrameworkProperties.getProperty(context,"emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").toString());
		boolean seasonBrandSeasonGroup = Boolean.parseBoolean(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup").toString());
		HashMap retMap = new HashMap();

		// requestMap carries the template's objectId, and requestValuesMap carries the submitted
		// form fields, each as a String array.
		HashMap inputMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) inputMap.get("requestMap");
		HashMap requestValuesMap = (HashMap) inputMap.get("requestValuesMap");

		// Each element is the id of a presentation that a season group references. The
		// group-creating branches loop over this array, one group per presentation and season.
		String[] presentationId = (String[]) requestValuesMap.get("PresentationType");

		// Each element is a brand object id. The loops use brands.length as their bound, so every
		// branch that connects brands expects this field to be present.
		String[] brands = (String[]) requestValuesMap.get("brand");
		String[] sourcingPlanSeason = (String[]) requestValuesMap.get("seasonOids");
		// Seasons arrive comma-joined in the first element, so "s1,s2" makes the loops below run
		// once per season. Every branch iterates over this array.
		String[] seasonOIDs = sourcingPlanSeason[0].toString().split(",");

		// sourcingPlanSeason is reused as a scratch array for each optional field. Its first role,
		// the seasons, has already been split into seasonOIDs, so overwriting it here loses
		// nothing.
		String presentationTypeOIds = null;
		if (requestValuesMap.get("presentationOids") != null) {
			sourcingPlanSeason = (String[]) requestValuesMap.get("presentationOids");
			presentationTypeOIds = sourcingPlanSeason[0].toString();
		}

		String brandsOids = null;
		String subNodeRelIdsString = null;
		if (requestValuesMap.get("brandOids") != null) {
			sourcingPlanSeason = (String[]) requestValuesMap.get("brandOids");
			brandsOids = sourcingPlanSeason[0].toString();
		}

		// Holds comma-joined connection ids. It is read only in the branches where
		// presentationOids or brandOids is non-empty, where it lists the existing sub-node
		// connections to extend.
		if (requestValuesMap.get("subNodeRelIdsString") != null) {
			sourcingPlanSeason = (String[]) requestValuesMap.get("subNodeRelIdsString");
			subNodeRelIdsString = sourcingPlanSeason[0].toString();
		}

		// The template object supplies the year. Only that year goes into attributeMap, so each
		// season group created in this call gets the template's year and no other attribute.
		String sourcingPlanCalendarID = requestMap.get("objectId").toString();
		DomainObject sourcingPlanObject = new DomainObject(sourcingPlanCalendarID);
		String yearId = sourcingPlanObject.getAttributeValue(context, SPCTConsts.ATTR_YEAR);

		/*Creates the Attribute Map*/
		Map attributeMap = new HashMap();
		// createSPSeasonGroupObject writes the whole map onto every group it creates, so adding a
		// key here changes every new group of this call.
		attributeMap.put(SPCTConstants.ATTRIBUTE_YEAR, yearId);

		// SPSeasonGroupID changes meaning by branch. In the group-first branch it ends up as a
		// sub-node connection id. In the brand-first branches it stays a group object id, which
		// connectSPSeasonGroupAndBrandRel needs as its from end.
		String SPSeasonGroupID = "";
		String seasonBrandRelID = "";
		String presentationID = "";

		String language = context.getSession().getLanguage();
		// Which field must be present, and which is checked first, depends on the hierarchy. Brand
		// comes first for season-brand-season group, season group first for the other order, and
		// only brand is required when season groups are disabled. Only the first missing field is
		// reported.
		if (allowSeasonGroups) {
			if (seasonBrandSeasonGroup) {
				if (brandsOids==null && brands==null) {
					errorlabel = i18nNow.getI18nString("emxSourcingAccelerator.SRCCalender.ErrorMessage.BrandValueMust","emxSourcingAcceleratorStringResource", language);
				} else if (presentationTypeOIds==null && presentationId==null) {
					errorlabel = i18nNow.getI18nString("emxSourcingAccelerator.SRCCalender.ErrorMessage.SeasonGroupValueMust","emxSourcingAcceleratorStringResource", language);
				}
			} else {
				if( presentationTypeOIds==null && presentationId==null ) {
					errorlabel = i18nNow.getI18nString("emxSourcingAccelerator.SRCCalender.ErrorMessage.SeasonGroupValueMust","emxSourcingAcceleratorStringResource", language);
				} else if (brandsOids==null && brands==null) {
					errorlabel = i18nNow.getI18nString("emxSourcingAccelerator.SRCCalender.ErrorMessage.BrandValueMust","emxSourcingAcceleratorStringResource", language);
				}
			}
		} else {
			if (brandsOids==null && brands==null) {
				errorlabel = i18nNow.getI18nString("emxSourcingAccelerator.SRCCalender.ErrorMessage.BrandValueMust","emxSourcingAcceleratorStringResource", language);
				}	 
		}
		// Missing input returns Action STOP with a message before anything is connected.
		if (errorlabel.length() != 0) {
			retMap.put("Action", "STOP");
			retMap.put("Message", errorlabel);
			return retMap;
		}

		// Five write paths follow: group-first with new groups, group-first with chosen sub-node
		// connections, brand-first with new brands, brand-first with chosen brand-season
		// connections, and the layout without groups.
		if (allowSeasonGroups) {
			if (!seasonBrandSeasonGroup) {
				if (UIUtil.isNullOrEmpty(presentationTypeOIds)) {
					// The existence check runs once for each season and presentation pair.
					// Example: seasons S1 and S2 with presentations P1, P2 and P3 give six checks,
					// and each pair with no group gets a fresh group tied to that season.
					for (int indexSeasonOID = 0; indexSeasonOID < seasonOIDs.length; indexSeasonOID++) {
						for (int index = 0; index < presentationId.length; index++) {
							// isSPSeasonGroupIsAlreadyExist looks for a group under this season
							// whose reference points at the presentation, the same reference
							// createSPSeasonGroupObject draws for every group it makes.
							if (!isSPSeasonGroupIsAlreadyExist(context, presentationId[index], seasonOIDs[indexSeasonOID],SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE)) {
								SPSeasonGroupID = createSPSeasonGroupObject(context, attributeMap, presentationId[index]);
								// The return value is the sub-node connection id, not the group
								// object id. From here on SPSeasonGroupID holds that connection
								// id, which is what connectSRCPlanSeasonSubNodRelAndBrand expects
								// as its first argument.
								SPSeasonGroupID = connectSPSeasonGroupAndSeason(context, SPSeasonGroupID, seasonOIDs[indexSeasonOID], SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE);
								// The template-brand link is guarded because a brand may already
								// be on the template through another season. The sub-node-brand
								// link on the next line needs no guard, because its connection was
								// created just above.
								for (int moindex = 0; moindex < brands.length; moindex++) {
									if (!isBrandAlreadyConnectedToSourcingPlanCalendarTemplate(context, sourcingPlanCalendarID, brands[moindex])) {
										connectSourcingPlanCalenderTemplateAndBrand(context, sourcingPlanCalendarID, brands[moindex]);
									}
									connectSRCPlanSeasonSubNodRelAndBrand(context, SPSeasonGroupID, brands[moindex]);
								}
							} else {
								// This branch runs when the group already exists. Each brand is
								// checked on the group's sub-node connection, so only missing
								// brand links are added.
								for (int moindex = 0; moindex < brands.length; moindex++) {
									// Turns the existing group object into its sub-node connection
									// to this season, because the brand link hangs on the
									// connection. The lookup returns the same value for every
									// brand in the loop.
									String relCustomPeriod = getSourcingPlanSeasonGroupIdIfExist(context, presentationId[index], seasonOIDs[indexSeasonOID], SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE);
									relCustomPeriod = getRelIdOfSeasonAndCustomPeriod(context, relCustomPeriod, seasonOIDs[indexSeasonOID]);
									// The template-brand link is added only together with a new
									// group-brand link. A brand already present on this group
									// neither reconnects nor touches the template.
									if (!isSPSeasonGroupAndBrandAlreadyConnected(context, relCustomPeriod, brands[moindex])) {
										connectSRCPlanSeasonSubNodRelAndBrand(context, relCustomPeriod, brands[moindex]);
										if(!isBrandAlreadyConnectedToSourcingPlanCalendarTemplate(context, sourcingPlanCalendarID, brands[moindex])){
											connectSourcingPlanCalenderTemplateAndBrand(context, sourcingPlanCalendarID, brands[moindex]);
										}
									}else{
										isBrandAlreadyAdded = 1;
									}	
								}
							}
						}
					}
				} else {
					// Taken when presentationOids is non-empty: the caller picked existing nodes,
					// so subNodeRelIdsString must be present too. It is split on commas, so
					// "r1,r2" yields two connections, each linked to every selected brand.
					String[] semSeaSubNodRelIds = subNodeRelIdsString.split(",");
					// Each chosen connection is combined with each brand. Example: connections r1
					// and r2 with brands B1 and B2 make up to four group-brand links, and each
					// existing one sets the duplicate flag instead.
					for (int index = 0; index < semSeaSubNodRelIds.length; index++) {
						for (int moindex = 0; moindex < brands.length; moindex++) {
							if (!isSPSeasonGroupAndBrandAlreadyConnected(context, semSeaSubNodRelIds[index], brands[moindex])) {
								connectSRCPlanSeasonSubNodRelAndBrand(context, semSeaSubNodRelIds[index], brands[moindex]);
								if(!isBrandAlreadyConnectedToSourcingPlanCalendarTemplate(context, sourcingPlanCalendarID, brands[moindex])){
									connectSourcingPlanCalenderTemplateAndBrand(context, sourcingPlanCalendarID, brands[moindex]);
								}
							}else{
								isBrandAlreadyAdded = 1;
							}
						}
					}
				}
			} else {
				// Brand-first: a brand joins a season through a brand-season sub-node connection,
				// and groups then attach to that connection id, not to the brand object.
				if (UIUtil.isNullOrEmpty(brandsOids)) {
					for (int indexOfSeasonOID = 0; indexOfSeasonOID < seasonOIDs.length; indexOfSeasonOID++) {
						for (int moindex = 0; moindex < brands.length; moindex++) {
							if (!isBrandAlreadyConnectedToSourcingPlanCalendarTemplate(context, sourcingPlanCalendarID, brands[moindex])) {
								connectSourcingPlanCalenderTemplateAndBrand(context, sourcingPlanCalendarID, brands[moindex]);
								// The brand-season sub-node connection is created only when the
								// brand is first attached to the template here. On later seasons
								// the brand is already attached, so the else branch looks the link
								// up and creates it if it is missing. Example: brand B with
								// seasons S1 and S2 connects B-S1 here and B-S2 in the else
								// branch.
								seasonBrandRelID = connectBrandAndSeason(context, brands[moindex],seasonOIDs[indexOfSeasonOID]);

								// Every selected presentation gets a group here, looked up or
								// created per season. A brand already on the template goes to the
								// else branch instead, which also checks the brand-group pair.
								for (int index = 0; index < presentationId.length; index++) {
									// Returns "" when no group is found, so a length of zero means
									// a new group is created and tied to the season. The lookup
									// only finds groups already linked through some brand of this
									// season.
									SPSeasonGroupID = getSPSeasonGroupIfExists(context, presentationId[index], seasonOIDs[indexOfSeasonOID]);
									if (SPSeasonGroupID.length() <= 0) {
										SPSeasonGroupID = createSPSeasonGroupObject(context, attributeMap, presentationId[index]);
										// This two-argument overload links the group to the season
										// through relationship_SRCPlanRelatedSeason, not the
										// sub-node relationship, so group-to-season links differ
										// between the two hierarchies.
										connectSPSeasonGroupAndSeason(context, SPSeasonGroupID, seasonOIDs[indexOfSeasonOID]);
									}
									// Season groups attach to the brand-season connection id, not
									// to the brand object.
									connectSPSeasonGroupAndBrandRel(context, SPSeasonGroupID, seasonBrandRelID);
								}
							} else {
								for (int index = 0; index < presentationId.length; index++) {
									// This is the per-pair duplicate check for a brand already on
									// the template. If the brand-season link already carries a
									// group for this presentation, nothing is created and the flag
									// is set.
									if (!isBrandAndSPSeasonGroupConnected(context, brands[moindex], presentationId[index], seasonOIDs[indexOfSeasonOID])) {
										// The brand may have joined the template through a
										// different season, so its link to this season can be
										// missing. The empty check below then creates it before
										// the group is attached.
										seasonBrandRelID = getRelIdOfSeasonAndBrand(context, brands[moindex], seasonOIDs[indexOfSeasonOID]);
										SPSeasonGroupID = getSPSeasonGroupIfExists(context, presentationId[index], seasonOIDs[indexOfSeasonOID]);
										if (SPSeasonGroupID.length() <= 0) {
											SPSeasonGroupID = createSPSeasonGroupObject(context, attributeMap, presentationId[index]);
											connectSPSeasonGroupAndSeason(context, SPSeasonGroupID, seasonOIDs[indexOfSeasonOID]);
										}
										// A new brand-season connection is made only after the
										// group lookup, so a group that already exists for this
										// season is reused even when this brand had no link yet.
										if (UIUtil.isNullOrEmpty(seasonBrandRelID)) {
											seasonBrandRelID = connectBrandAndSeason(context, brands[moindex], seasonOIDs[indexOfSeasonOID]);
										}
										connectSPSeasonGroupAndBrandRel(context, SPSeasonGroupID, seasonBrandRelID);
									}else{
										isBrandAlreadyAdded = 1;
									}
								}
							}
						}
					}
				} else {
					// The chosen connections already join a brand to a season, so no brand-season
					// or template-brand link is created in this branch. Only groups and
					// group-brand links are added.
					String[] semSeaSubNodRelIds = subNodeRelIdsString.split(",");
					String brandId = "";
					String seasonOid = "";
					// Each id here is a brand-to-season sub-node connection: the brand is its from
					// side and the season its to side.
					for (int indexOfRelId = 0; indexOfRelId < semSeaSubNodRelIds.length; indexOfRelId++) {
						brandId = ConnectionHelper.getFromObjectOID(context,semSeaSubNodRelIds[indexOfRelId]);
						seasonOid = ConnectionHelper.getToObjectOID(context,semSeaSubNodRelIds[indexOfRelId]);
						for (int index = 0; index < presentationId.length; index++) {
							// The brand-group check uses the brand and season read from the
							// connection, so the same presentation on two connections of one
							// season can share a single group object.
							if (!isBrandAndSPSeasonGroupConnected(context, brandId, presentationId[index], seasonOid)) {
								SPSeasonGroupID = getSPSeasonGroupIfExists(context, presentationId[index], seasonOid);
								if (SPSeasonGroupID.length() <= 0) {
									SPSeasonGroupID = createSPSeasonGroupObject(context, attributeMap, presentationId[index]);
									connectSPSeasonGroupAndSeason(context, SPSeasonGroupID, seasonOid);
								}
								connectSPSeasonGroupAndBrandRel( context,SPSeasonGroupID, semSeaSubNodRelIds[indexOfRelId]);

							}else{
								isBrandAlreadyAdded = 1;
							}
						}
					}
				}
			}
		} else {
			// Without season groups the structure is two links: template to brand, and brand to
			// season through the sub-node relationship.
			for (int indexOfSeasonOID = 0; indexOfSeasonOID < seasonOIDs.length; indexOfSeasonOID++) {
				for (int moindex = 0; moindex < brands.length; moindex++) {
					if (!isBrandAlreadyConnectedToSourcingPlanCalendarTemplate(context, sourcingPlanCalendarID, brands[moindex])) {
						connectSourcingPlanCalenderTemplateAndBrand(context, sourcingPlanCalendarID, brands[moindex]);
						// The returned connection id is not needed, because nothing else attaches
						// to the brand-season link in this layout.
						connectBrandAndSeason(context, brands[moindex],seasonOIDs[indexOfSeasonOID]);
					} else {
						// A brand already on the template can still be new to this season. Only
						// when the brand-season link exists as well does the pair count as a
						// duplicate.
						seasonBrandRelID = getRelIdOfSeasonAndBrand(context, brands[moindex], seasonOIDs[indexOfSeasonOID]);
						if (UIUtil.isNullOrEmpty(seasonBrandRelID)) {
							connectBrandAndSeason(context, brands[moindex], seasonOIDs[indexOfSeasonOID]);
						} else {
							isBrandAlreadyAdded = 1;
						}
					}
				}
			}
		}
		String message ="";
		// Duplicates never stop processing. Any pair already present sets the flag, and the rest
		// are still connected. The result is an empty map when nothing was a duplicate, or Action
		// CONTINUE with an "already added" message when something was.
		if (isBrandAlreadyAdded != 0) {

			if (allowSeasonGroups) {
				message = i18nNow.getI18nString("emxSourcingAccelerator.SRCCalender.Message.SeasonGroupORBrands.Alreadyadded","emxSourcingAcceleratorStringResource", language);
			} else {
				message = i18nNow.getI18nString("emxSourcingAccelerator.SRCCalender.Message.Brands.Alreadyadded","emxSourcingAcceleratorStringResource", language);
			}

			retMap.put("Action", "CONTINUE");
			retMap.put("Message", message);
		}
		return retMap;
	}

	/**
	 * The connection id from ConnectionHelper.connect is kept in a local and not returned, so
	 * callers get no handle to the new brand line link.
	 */
	public void connectSourcingPlanBrandAndBrand(Context context, String brandOID, String sourcingPlanBrandOID)throws Exception {
		String strSRCCalendarBrandLineID = ConnectionHelper.connect(context,brandOID, sourcingPlanBrandOID,"relationship_SRCCalendarBrandLine", true, false, true, false);
	}

	/**
	 * The brand is the from end and the season the to end. Callers use the string form of the
	 * returned relationship as the sub-node connection id and pass it to the connection-based
	 * connect helpers.
	 */
	public static String connectBrandAndSeason(Context context, String brandOID, String seasonOID) throws Exception {
		DomainRelationship domainRel = DomainRelationship.connect(context, DomainObject.newInstance(context, brandOID),SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE, new DomainObject(seasonOID));
		String relId = domainRel.toString();
		return relId;
	}

	/**
	 * This four-argument overload takes the relationship name from the caller.
	 * createSourcingPlanSeasonGroupAndBrand passes the sub-node relationship, which makes the
	 * group a sibling of brands under the season.
	 */
	public static String connectSPSeasonGroupAndSeason(Context context, String strSourcingPlanSeasonGroup, String strSeason,String relName) throws Exception {
		DomainRelationship domainRel = DomainRelationship.connect(context,DomainObject.newInstance(context, strSourcingPlanSeasonGroup),relName, new DomainObject(strSeason));
		return domainRel.toString();
	}

	/**
	 * The value from autoName is used directly as the object id for the attribute update, the
	 * reference connection and the return value. The attribute map carries the template's year.
	 */
	public static String createSPSeasonGroupObject(Context context, Map aMap, String refSeasonGroupId) throws Exception {
		String strSPSeasonGroupObjectName = FrameworkUtil.autoName(context,"type_SourcingPlanSeasonGroup","","policy_SourcingPlanPeriod","vault_eServiceProduction","");
		DomainObject dmoSPSeasonGroup = new DomainObject(strSPSeasonGroupObjectName);
		dmoSPSeasonGroup.setAttributeValues(context, aMap);
		// The reference connection from the new group to the presentation is what
		// isSPSeasonGroupIsAlreadyExist, getSPSeasonGroupIfExists and the display selects follow
		// to find the group's presentation.
		DomainRelationship.connect(context,new DomainObject(strSPSeasonGroupObjectName),SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE, new DomainObject(refSeasonGroupId));
		return strSPSeasonGroupObjectName;
	}

	/**
	 * The from end is a group object and the to end is a brand-season connection id, so the group
	 * hangs on that connection rather than on the brand itself.
	 */
	public static void connectSPSeasonGroupAndBrandRel(Context context, String strSPSeasonGroupObjectId, String strrelIdsString)throws Exception {
		String sRCPlanSeasonGroupBrandRelID = ConnectionHelper.connect(context,strSPSeasonGroupObjectId, strrelIdsString,"relationship_SRCPlanSeasonGroupBrand", true, false, false,true);
	}

	/**
	 * The connection id is computed and then dropped, so the caller learns nothing of the new link
	 * and any failure propagates as an exception.
	 */
	public static void connectSPSeasonGroupAndSeason(Context context, String strSPSeasonGroupID, String strSeasonOids) throws Exception {
		String sRCPlanRelatedSeasonID = DomainRelationship.connect(context,new DomainObject(strSPSeasonGroupID),PropertyUtil.getSchemaProperty(context, "relationship_SRCPlanRelatedSeason"),new DomainObject(strSeasonOids)).toString();
	}

	/**
	 * The from end here is a sub-node connection id and the to end a brand object, the reverse of
	 * connectSPSeasonGroupAndBrandRel. The two calls pass different boolean flags to
	 * ConnectionHelper.connect.
	 */
	public static void connectSRCPlanSeasonSubNodRelAndBrand(Context context,String strRelIdsString,String strBrandId) throws Exception {
		String sRCPlanSeasonGroupBrandRelID = ConnectionHelper.connect(context,strRelIdsString, strBrandId,"relationship_SRCPlanSeasonGroupBrand", false, true, true,false);
	}

	/**
	 * A production-period connection runs from a connection id to a month object.
	 * getMonthNamesForBrand and getsRCPlanProductionPeriodRelId read these links back.
	 */
	public String connectsRCPlanSeasonGroupBranAndMonth(Context context,String strRelID, String strMonthObjectID ) throws Exception {
		String strsRCPlanProductionPeriodRelID = ConnectionHelper.connect(context,strRelID,strMonthObjectID, "relationship_SRCPlanProductionPeriod", false, true, true, false);
		return strsRCPlanProductionPeriodRelID;
	}

	/**
	 * This is the static twin of the method above, with the same relationship and flags. It
	 * returns the new production-period connection id.
	 */
	public static String connectsRCPlanSeasonSubNodeAndMonth(Context context,String strRelIdsString, String strsourcingFromId)throws Exception {
		String strsRCPlanProductionPeriodRelID = ConnectionHelper.connect(context,strRelIdsString,strsourcingFromId, "relationship_SRCPlanProductionPeriod", false, true, true, false);
		return strsRCPlanProductionPeriodRelID;
	}
	
	/**
	 * Failures are printed and swallowed, so the caller goes on with the remaining seasons and
	 * brands.
	 */
	public static void connectSourcingPlanCalenderTemplateAndBrand(Context context, String strSourcingPlanCalID,String brandOID) throws Exception {
		try {
			String strRelID = DomainRelationship.connect(context,new DomainObject(strSourcingPlanCalID),SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND,new DomainObject(brandOID)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * As with the template-brand connect, a failure is printed and swallowed, so the copy
	 * continues without the link and the caller is not told.
	 */
	public static void connectCopySourcingPlanCalenderTemplates(Context context, String strFromID,String strToID) throws Exception {
		try {
			String strRelID = DomainRelationship.connect(context,new DomainObject(strFromID),PropertyUtil.getSchemaProperty(context, "relationship_SRCCalendarCopy"),new DomainObject(strToID)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The query is the same as isBrandAlreadyConnectedToSourcingPlanCalendarTemplate: one level of
	 * template-brand connections to company objects, filtered to the given id. A non-empty result
	 * means linked.
	 */
	public boolean isRelationShipexistsFromCalenderTemplateToBrand(Context context, String fromID, String toID)throws Exception {
		MapList mList = null;
		DomainObject dmoSourcingPlanCalendarTemplate = DomainObject.newInstance(context,fromID);
		String busWhere = new FilterCondition("id", ConditionOperator.EQUAL,toID).toString();
		StringList busSelects = new StringList();
		busSelects.add(DomainConstants.SELECT_ID);
		mList =dmoSourcingPlanCalendarTemplate.getRelatedObjects(context,SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND,DomainConstants.TYPE_COMPANY,false, true,1, busSelects, null,busWhere, "", 0, "", "", null);
		if (mList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns one cell per row, in row order. The cell is empty unless the row is a product
	 * delivery with a start effectivity. That value is parsed with the configured system date
	 * format and shown as "MMM dd, yyyy" in the session locale.
	 */
	public static Vector getDeliveryDates(Context context, String[] args)throws Exception {

		// The column values must line up with objectList. One entry is added per row, even for
		// rows that are not deliveries, which get an empty string.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objList = (MapList) programMap.get("objectList");
		Iterator itr = objList.iterator();
		Vector returnVector = new Vector();
		String date = "";

		while (itr.hasNext()) {
			date = "";
			Map tempMap = (Map) itr.next();
			String objId = tempMap.get(DomainConstants.SELECT_ID).toString();

			DomainObject dmo = new DomainObject(objId);
			// Each row costs one database read for its type, because the row maps do not carry the
			// type.
			String type = dmo.getInfo(context, DomainConstants.SELECT_TYPE);

			// Only product deliveries get a date. A row of that type must carry the
			// start-effectivity key, or toString fails on the missing value.
			if (type.equals(SPCTConstants.TYPE_PRODUCT_DELIVERY)) {
				String startEffectivity = tempMap.get(SPCTConstants.ATTRIBUTE_START_EFFECTIVITY).toString();
				if (startEffectivity.length() > 0) {
					// The stored value is parsed with the system-wide date format property, so
					// this must match how the start-effectivity attribute is stored.
					Date date1 = new SimpleDateFormat(FrameworkProperties.getProperty(context,"eServiceSuites.eMatrixDateFormat")).parse(startEffectivity);
					getDateINFormat(context, date1);
					// The display pattern is fixed and the month name follows the session locale,
					// so two users with different locales see different month abbreviations.
					date = new SimpleDateFormat("MMM dd, yyyy", context.getLocale()).format(date1);

				}
			}
			returnVector.add(date);
		}
		return returnVector;
	}

	/**
	 * Builds a flat, pre-expanded tree for one season, with each row's depth carried in "level".
	 * With season-brand-season group the levels run brand 1, group 2, seasonal plan 3, delivery 4.
	 * With the other group order they run group 1, brand 2, plan 3, delivery 4. Without groups
	 * they run brand 1, plan 2, delivery 3. Plans and deliveries appear only in the delivery view.
	 */
	public MapList getSPSeasonGroupsORBrandsToDisplayInExpandLevel(Context context, String[] args)throws Exception {
		// The three properties are read on every call, so a property change takes effect on the
		// next expansion without a restart.
		boolean allowSeasonGroups = Boolean.parseBoolean(FrameworkProperties.getProperty(context,"emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").toString());
		boolean seasonBrandSeasonGroup = Boolean.parseBoolean(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup").toString());
		String seasonAttrValForSort = ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.Deliveries.ShowAndSortbyAttribute").toString();
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = new MapList();

		try
		{
			// DeliveryView must be in programMap, because toString runs on it before the null
			// checks. Only "true" turns on the plan and delivery levels.
			boolean isDeliveryView = Boolean.parseBoolean(programMap.get("DeliveryView").toString());
			// objectId is the season being expanded. Every query below starts from it.
			String seasonObjId = programMap.get("objectId").toString();
			StringList relationshipSelects = new StringList();
			List deliveriesObjectList = null;

			String selectTypePatternSeason = new ExpressionBuilder().attribute(SPCTConstants.ATTRIBUTE_SEASON).toString();

			// The season's season attribute, not its object name, is compared with each seasonal
			// plan's season attribute and also stored on the group and brand rows.
			String seasonName = new DomainObject(seasonObjId).getInfo(context,selectTypePatternSeason);

			// These selects go through a seasonal plan's planned relationships. Their values are
			// compared with the presentation ids and brand names taken from the calendar links.
			String selectPlannedSeasonGroupId = new ExpressionBuilder().from(SPCTConstants.REL_PLANNED_SEASON_GROUP).to().id().toString();

			String selectPlannedDeliveriesId = new ExpressionBuilder().from(SPCTConstants.REL_PLANNED_DELIVERIES).to().id().toString();

			// delivery attribute configured in the properties, selected on the delivery object
			String seasonAttr = new StringBuffer(new ExpressionBuilder().from(SPCTConstants.REL_PLANNED_DELIVERIES).to().toString()).append(".").append(seasonAttrValForSort).toString();

			String deliveriesSelectPName = new ExpressionBuilder().from(SPCTConstants.REL_PLANNED_DELIVERIES).to().attribute(SPCTConstants.ATTRIBUTE_PERIOD).toString();

			String seasonGroupRelSelect = new ExpressionBuilder().from(SPCTConstants.REL_PLANNED_SEASON_GROUP).to().to(SPCTConstants.REL_SEASON_GROUP).from().id().toString();

			// The plan's company project name is how a plan is tied to a brand: by name, not by
			// id, in all three layouts.
			String selectsCompanyProjectName = new ExpressionBuilder().to(SPCTConstants.REL_COMPANY_PROJECT).from().name().toString();

			if (isDeliveryView) {
				// Both properties are comma-separated lists that pair up by position, as the
				// sort-key step below expects.
				String seasonalPlanSortAttribute = ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.SeasonalPlan.SortbyAttribute").toString();
				String seasonalPlanSortDataType = ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.SeasonalPlan.SortByAttribute.DataType").toString();

				StringList seasonalPlanAttributeList = FrameworkUtil.split(seasonalPlanSortAttribute,",");
				StringList seasonalPlanAttributeDataTypeList = FrameworkUtil.split(seasonalPlanSortDataType,",");

				StringList objectSelects = new StringList();

				// Each sort attribute is also selected, so the plan maps hold the values that the
				// sort keys refer to.
				for(int index=0; index<seasonalPlanAttributeList.size(); index++) {
					objectSelects.add(seasonalPlanAttributeList.get(index));
				}

				objectSelects.add(selectPlannedSeasonGroupId);
				objectSelects.add(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_NAME);
				objectSelects.add(selectPlannedDeliveriesId);
				objectSelects.add(deliveriesSelectPName);
				objectSelects.add(seasonAttr);
				objectSelects.add(selectsCompanyProjectName);
				objectSelects.add(seasonGroupRelSelect);

				// The loops below cast these three values to StringList, so they are registered as
				// multi-value selects before the query runs.
				DomainObject.MULTI_VALUE_LIST.add(selectPlannedDeliveriesId);
				DomainObject.MULTI_VALUE_LIST.add(deliveriesSelectPName);
				DomainObject.MULTI_VALUE_LIST.add(seasonAttr);

				// Only the latest revision of seasonal plans whose season attribute equals this
				// season's name is returned. The name is placed between double quotes as it
				// stands.
				String dSeasonalPlan = "revision == last" + " && " + new ExpressionBuilder().attribute(SPCTConstants.ATTRIBUTE_SEASON) + "==\"" + seasonName + "\"";

				// The query covers every seasonal plan in the database that passes the where
				// clause, not only plans linked to this calendar. Rows are matched to brands and
				// groups later by id and name.
				MapList seasonalPlanObjectList = DomainObject.findObjects(context,SPCTConstants.TYPE_SEASONAL_PLAN,
						"*",
						dSeasonalPlan,
						objectSelects);
				// Sort keys are added only when the attribute list and the data-type list have the
				// same length, paired by position. Example: "attribute[A],attribute[B]" with
				// "string,integer". On a length mismatch sortStructure runs with no keys.
				if(seasonalPlanAttributeList.size()==seasonalPlanAttributeDataTypeList.size()) {
					for(int index=0; index<seasonalPlanAttributeList.size(); index++) {
						seasonalPlanObjectList.addSortKey(seasonalPlanAttributeList.get(index).toString(),"ascending",seasonalPlanAttributeDataTypeList.get(index).toString());
					}
				}

				seasonalPlanObjectList.sortStructure(context);

				// deliveriesObjectList stays null outside the delivery view. Each use below is
				// guarded by isDeliveryView.
				deliveriesObjectList = seasonalPlanObjectList;
			}

			// The sort-order attribute of each related object orders the level-1 rows as a real
			// number before the name breaks ties.
			String selectSortOrderId = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SORT_ORDER).toString();

			StringList seasonalSelects = new StringList();
			seasonalSelects.add(DomainConstants.SELECT_ID);
			seasonalSelects.add(DomainConstants.SELECT_NAME);
			seasonalSelects.add(selectSortOrderId);
			if (allowSeasonGroups) {
				if (seasonBrandSeasonGroup) {
					// These relationship selects start at the brand-season connection and go
					// through group-brand connections to each group and on to its referenced
					// presentation. selectSeasonGroupId therefore yields presentation ids, not
					// group object ids.
					String selectSeasonGroupId = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().id().toString();
					String selectSeasonGroupSortOrder = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().attribute(SPCTConsts.ATTR_SORT_ORDER).toString();
					// This select gives the group object itself, and the next one gives the
					// group-brand connection id. Together they become a level-2 row's id and
					// id[connection].
					String selectSeasonSubNodeOrPresernationId = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().id().toString();
					String selectSPSeasonSubNodeORBrandRELId = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).id().toString();
					String selectTypePatternName = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().name().toString();
					String distributionbrandSelects = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD).attribute(SPCTConstants.ATTRIBUTE_DISTRIBUTION).toString();
					String startDatebrandSelect = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD).to().attribute(SPCTConsts.ATTR_START_DATE).toString();
					String selectSortMothId = "frommid[" + SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD + "].to.id";

					relationshipSelects.add(selectSeasonSubNodeOrPresernationId);
					relationshipSelects.add(selectSPSeasonSubNodeORBrandRELId);
					relationshipSelects.add(selectTypePatternName);
					relationshipSelects.add(selectSeasonGroupId);
					relationshipSelects.add(selectSeasonGroupSortOrder);
					relationshipSelects.add(selectSortMothId);

					// One level of brands joined to the season through sub-node connections. The
					// relationship selects come back on each brand row as single values or lists,
					// one entry per group.
					MapList relatedSeasonGroupsMapList = new DomainObject(seasonObjId).getRelatedObjects(context,
							SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE,
							DomainConstants.TYPE_COMPANY,
							true,
							false,
							1,
							seasonalSelects,
							relationshipSelects,
							"",
							"",
							0,
							DomainConstants.EMPTY_STRING,
							DomainConstants.EMPTY_STRING,
							null);

					// These selects are evaluated on a group-brand connection. They reach the
					// production-period connections hanging on it, with each connection's
					// distribution and its month's start date.
					StringList distributionAndStartDateList = new StringList();
					distributionAndStartDateList.add(distributionbrandSelects);
					distributionAndStartDateList.add(startDatebrandSelect);

					// The brand rows are ordered by sort order as a real number, then by name,
					// before the tree is built.
					relatedSeasonGroupsMapList.addSortKey(selectSortOrderId, "ascending", "real");
					relatedSeasonGroupsMapList.addSortKey("name", "ascending", "string");
					relatedSeasonGroupsMapList.sortStructure(context);

					Iterator itr = relatedSeasonGroupsMapList.iterator();

					while(itr.hasNext()) {
						Map brandObject = (Map)itr.next();
						if (brandObject.get("level").equals("1")) {
							brandObject.put("level", "1");
							objectList.add(brandObject);
							// Normalizing each select to a StringList lets index i address the
							// same group across all five lists, whether one group or several hang
							// on the brand.
							StringList seasonGroupIdListForSorting = UtilHelper.getValueInStringList(brandObject.get(selectSeasonGroupId));
							String brandName = (String)brandObject.get("name");
							StringList subNodeORBrandList = UtilHelper.getValueInStringList(brandObject.get(selectSeasonSubNodeOrPresernationId));
							StringList relIdList = UtilHelper.getValueInStringList(brandObject.get(selectSPSeasonSubNodeORBrandRELId));
							StringList seasonGroupNameList = UtilHelper.getValueInStringList(brandObject.get(selectTypePatternName));
							StringList seasonGroupSortOrderList = UtilHelper.getValueInStringList(brandObject.get(selectSeasonGroupSortOrder));

							MapList sortingSeasonGroupAndBrandList = new MapList();

							// The parallel select lists are zipped into maps, sorted by sort order
							// (as real) and then name, and written back into the same lists. Index
							// i then still refers to one group across all five lists. Example:
							// (2,"B"), (1,"Z"), (1,"A") becomes A, Z, B.
							if(seasonGroupIdListForSorting!=null && seasonGroupIdListForSorting.size()>0) {
								for (int index = 0; index < seasonGroupIdListForSorting.size(); index++) {
									HashMap seasonGroupSortMap = new HashMap();
									seasonGroupSortMap.put("id", seasonGroupIdListForSorting.get(index));
									seasonGroupSortMap.put("SPSG_ID", subNodeORBrandList.get(index));
									seasonGroupSortMap.put("rel_id", relIdList.get(index));
									seasonGroupSortMap.put("name", seasonGroupNameList.get(index));
									seasonGroupSortMap.put("sortorder", seasonGroupSortOrderList.get(index));
									sortingSeasonGroupAndBrandList.add(seasonGroupSortMap);
								}

								sortingSeasonGroupAndBrandList.addSortKey("sortorder", "ascending", "real");
								sortingSeasonGroupAndBrandList.addSortKey("name", "ascending", "string");
								sortingSeasonGroupAndBrandList.sortStructure(context);
								seasonGroupIdListForSorting.clear();
								subNodeORBrandList.clear();
								relIdList.clear();
								seasonGroupNameList.clear();
								seasonGroupSortOrderList.clear();
								for (int index = 0; index < sortingSeasonGroupAndBrandList.size(); index++) {
									seasonGroupIdListForSorting.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("id").toString());
									subNodeORBrandList.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("SPSG_ID").toString());
									relIdList.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("rel_id").toString());
									seasonGroupNameList.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("name").toString());
									seasonGroupSortOrderList.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("sortorder").toString());

								}
							}

							// After the sort, index i addresses one group in every list, so the
							// group row takes its id, name and connection from the same position.
							if (subNodeORBrandList != null ) {
								for (int index=0; index<subNodeORBrandList.size(); index++) {

									// The presentation id at this index is what seasonal plans are
									// matched against below, through their planned season group
									// select.
									String sortingKeyName = seasonGroupIdListForSorting.get(index).toString();
									HashMap seasonGroupObject = new HashMap();
									seasonGroupObject.put("level", "2");
									seasonGroupObject.put("id",subNodeORBrandList.get(index));
									seasonGroupObject.put("name",seasonGroupNameList.get(index));
									seasonGroupObject.put("id[connection]",relIdList.get(index));

									// Month data is read with one extra database call per group
									// row, from the production-period connections on that
									// group-brand connection.
									DomainRelationship domainRelationship = new DomainRelationship(relIdList.get(index).toString());
									Hashtable retData = domainRelationship.getRelationshipData(context, distributionAndStartDateList);

									// Both values are cast to StringList without a null check, so
									// every group-brand connection read here is expected to have
									// its production-period connections.
									StringList distributionListbrand = (StringList)retData.get(distributionbrandSelects);
									StringList sDate = (StringList)retData.get(startDatebrandSelect);

									StringList tmMonthNameList = new StringList();
									MapList tmMonthNameAndDistributionList = new MapList();

									// Start dates and distributions are paired before sorting by
									// date and then unzipped, so month name i and distribution i
									// still belong together afterwards.
									for(int innerIndex=0; innerIndex<sDate.size(); innerIndex++) {
										HashMap monthMap = new HashMap();
										monthMap.put("monthname", getMonthDisplayNameByStartDate(context,sDate.get(innerIndex).toString()));
										monthMap.put("sdate", sDate.get(innerIndex));
										monthMap.put("distribution", distributionListbrand.get(innerIndex));
										tmMonthNameAndDistributionList.add(monthMap);
									}

									distributionListbrand.clear();
									tmMonthNameAndDistributionList.sort("sdate","ascending","date");

									for(int innerIndex=0; innerIndex<tmMonthNameAndDistributionList.size(); innerIndex++) {
										tmMonthNameList.add(((HashMap)tmMonthNameAndDistributionList.get(innerIndex)).get("monthname").toString());
										distributionListbrand.add(((HashMap)tmMonthNameAndDistributionList.get(innerIndex)).get("distribution").toString());
									}

									// monthNameList and the distribution list stay in step after
									// the date sort, so column i of the month grid and
									// distribution i describe the same month.
									seasonGroupObject.put("monthNameList",tmMonthNameList);
									seasonGroupObject.put("season",seasonName);
									seasonGroupObject.put("hasChildren", "false");
									seasonGroupObject.put(SPCTConstants.ATTRIBUTE_DISTRIBUTION,distributionListbrand);

									objectList.add(seasonGroupObject);

									// In the delivery view every seasonal plan is scanned again
									// for each group row, so the cost grows with rows times plans.
									if (isDeliveryView) {
										Iterator seasonalPlanItr = deliveriesObjectList.iterator();
										while(seasonalPlanItr.hasNext()) {
											Map seasonalPlanObject = (Map)seasonalPlanItr.next();
											// Plans missing any of these three selects are skipped
											// rather than failing on toString.
											if (seasonalPlanObject.get(selectPlannedSeasonGroupId)==null ||
													seasonalPlanObject.get(selectsCompanyProjectName)==null ||
													seasonalPlanObject.get(seasonGroupRelSelect)==null ) {
												continue;
											}
											// Each of the three values has passed the null check
											// above, so toString is safe to call here.
											String seasonGroupId = seasonalPlanObject.get(selectPlannedSeasonGroupId).toString();
											String projectName = seasonalPlanObject.get(selectsCompanyProjectName).toString();
											String seasonSubNodeId = seasonalPlanObject.get(seasonGroupRelSelect).toString();
											// A seasonal plan is attached when its season group id
											// matches this row's group and its company project
											// name equals the brand name. The brand match uses the
											// name, not the id.
											if (seasonGroupId.equals(sortingKeyName) && projectName.equals(brandName)) {
												seasonalPlanObject.put("level", "3");
												seasonalPlanObject.put("monthNameList",tmMonthNameList);
												objectList.add(seasonalPlanObject);

												// This check stands in for the no-delivery case. A
												// plan with no deliveries is added as a level-3 row
												// with no children below it.
												if (seasonalPlanObject.get(selectPlannedDeliveriesId)!=null) {

													StringList deliveriesIdList = (StringList)seasonalPlanObject.get(selectPlannedDeliveriesId);
													StringList deliveriesNameList = (StringList)seasonalPlanObject.get(deliveriesSelectPName);
													StringList deliveriesDueDatesList = (StringList)seasonalPlanObject.get(seasonAttr);
													MapList mapListDeliveries = new MapList();
													for(int deliveryIndex=0; deliveryIndex<deliveriesIdList.size(); deliveryIndex++) {
														HashMap deliveryMap = new HashMap();

														deliveryMap.put("id",deliveriesIdList.get(deliveryIndex));
														deliveryMap.put("name",deliveriesNameList.get(deliveryIndex));
														deliveryMap.put("date",deliveriesDueDatesList.get(deliveryIndex));
														mapListDeliveries.add(deliveryMap);
													}

													(mapListDeliveries).sort("date","ascending","date");
													// Clearing and refilling changes the StringLists
													// held in the plan map, so the plan row keeps the
													// sorted order too. A second match of the same plan
													// sees the lists already sorted.
													deliveriesIdList.clear();
													deliveriesNameList.clear();
													deliveriesDueDatesList.clear();

													for(int index1=0; index1<mapListDeliveries.size(); index1++) {
														deliveriesNameList.add(((HashMap)mapListDeliveries.get(index1)).get("name").toString());
														deliveriesDueDatesList.add(((HashMap)mapListDeliveries.get(index1)).get("date").toString());
														deliveriesIdList.add(((HashMap)mapListDeliveries.get(index1)).get("id").toString());

													}

													// The delivery's date is stored under the
													// start-effectivity key, the key getDeliveryDates
													// reads for product-delivery rows.
													for(int innerIndex=0; innerIndex<deliveriesIdList.size(); innerIndex++) {
														HashMap deliveryObjectMap = new HashMap();

														deliveryObjectMap.put("level", "4");
														deliveryObjectMap.put("id", deliveriesIdList.get(innerIndex));
														deliveryObjectMap.put("name",deliveriesNameList.get(innerIndex));
														deliveryObjectMap.put(SPCTConstants.ATTRIBUTE_START_EFFECTIVITY,deliveriesDueDatesList.get(innerIndex));
														deliveryObjectMap.put("monthNameList",tmMonthNameList);
														deliveryObjectMap.put("hasChildren", "false");
														objectList.add(deliveryObjectMap);
													}
												}
											}
										}
									}
								}
							}

						}
					}
					// The marker map is appended as the last element, and only when at least one
					// row was added.
					if (objectList.size()>0) {
						HashMap expandMap = new HashMap();
						expandMap.put("expandMultiLevelsJPO","true");
						objectList.add(expandMap);
					}
					return objectList;
				}

				// Group-first layout: the level-1 rows are season groups, and these relationship
				// selects follow each group's sub-node connection out to its brands through
				// group-brand connections.
				String selectBrandId = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().id().toString();
				String selectBrandRelId = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).id().toString();
				String brandNameSelect = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().name().toString();
				String selectSortOrderBrandId = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().attribute(SPCTConsts.ATTR_SORT_ORDER).toString();
				String brandSeasonGroupType = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().type().toString();
				String relSeasonDistribution = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD).attribute(SPCTConstants.ATTRIBUTE_DISTRIBUTION).toString();
				String startDatebrandSelect = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD).to().attribute(SPCTConsts.ATTR_START_DATE).toString();

				relationshipSelects.add(selectBrandId);
				relationshipSelects.add(selectBrandRelId);
				relationshipSelects.add(brandNameSelect);
				relationshipSelects.add(brandSeasonGroupType);
				relationshipSelects.add(selectSortOrderBrandId);

				// These object selects follow the group's reference to its presentation. The row
				// is renamed with the presentation name and sorted by the presentation's sort
				// order.
				String seasonGroupCalTypeSelect = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().name().toString();
				String selectSortOrderSeasonlGroupId = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().attribute(SPCTConsts.ATTR_SORT_ORDER);
				String selectTypePatterntype = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().id().toString();

				seasonalSelects.add(seasonGroupCalTypeSelect);
				seasonalSelects.add(selectTypePatterntype);
				seasonalSelects.add(selectSortOrderSeasonlGroupId);

				// Only objects of the season group type come back, so brands hanging directly on
				// the season are skipped in this layout.
				MapList seasonGroupList = new DomainObject(seasonObjId).getRelatedObjects(context,
						SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE,
						SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP,
						true,
						false,
						1,
						seasonalSelects,
						relationshipSelects,
						DomainConstants.EMPTY_STRING,
						DomainConstants.EMPTY_STRING,
						0,
						DomainConstants.EMPTY_STRING,
						DomainConstants.EMPTY_STRING,
						null);
				StringList relselectsFrom = new StringList();
				relselectsFrom.add(relSeasonDistribution);
				relselectsFrom.add(startDatebrandSelect);

				// Example: presentations with sort orders 2 and 1 list the order-1 group first.
				// Equal orders fall back to the presentation name.
				seasonGroupList.addSortKey(selectSortOrderSeasonlGroupId, "ascending", "real");
				seasonGroupList.addSortKey(seasonGroupCalTypeSelect, "ascending", "string");
				seasonGroupList.sortStructure(context);

				Iterator itr = seasonGroupList.iterator();
				while(itr.hasNext()) {
					Map seasonGroupObject = (Map)itr.next();
					if (seasonGroupObject.get("level").equals("1")) {
						seasonGroupObject.put("level", "1");

						// The group object's own name is replaced by the presentation name, so the
						// label column shows the presentation.
						seasonGroupObject.put("name",(String)seasonGroupObject.get(seasonGroupCalTypeSelect));

						// The presentation id is the key that seasonal plans match through their
						// planned season group.
						String calTypeId = seasonGroupObject.get(selectTypePatterntype).toString();

						// The group row goes in before its brand rows, which keeps the
						// parent-first order that the level values describe.
						objectList.add(seasonGroupObject);
						StringList brandIdList = UtilHelper.getValueInStringList(seasonGroupObject.get(selectBrandId));
						StringList relIdList = UtilHelper.getValueInStringList(seasonGroupObject.get(selectBrandRelId));
						StringList brandNameList = UtilHelper.getValueInStringList(seasonGroupObject.get(brandNameSelect));
						StringList brandTypeList = UtilHelper.getValueInStringList(seasonGroupObject.get(brandSeasonGroupType));
						StringList relIdCopyList = UtilHelper.getValueInStringList(seasonGroupObject.get(selectBrandRelId));
						StringList brandSortOrderList = UtilHelper.getValueInStringList(seasonGroupObject.get(selectSortOrderBrandId));

						MapList sortingSeasonGroupAndBrandList = new MapList();

						// Brand rows are sorted by sort order and then name through the same
						// zip-sort-unzip approach. brandIdList, relIdList and brandNameList are
						// refilled together, so one index addresses one brand.
						if(brandIdList!=null && brandIdList.size()>0) {
							for (int index = 0; index < brandIdList.size(); index++) {
								HashMap seasonGroupSortMap = new HashMap();
								seasonGroupSortMap.put("id", brandIdList.get(index));
								seasonGroupSortMap.put("sRCPlanSeasonGroupBrandRelId", relIdList.get(index));
								seasonGroupSortMap.put("name", brandNameList.get(index));
								seasonGroupSortMap.put("sortorder", brandSortOrderList.get(index));
								sortingSeasonGroupAndBrandList.add(seasonGroupSortMap);
							}

							// Only the id, connection and name lists are refilled after the sort,
							// so these three are the lists to index together below.
							brandIdList.clear();
							relIdList.clear();
							relIdCopyList.clear();
							brandNameList.clear();
							sortingSeasonGroupAndBrandList.addSortKey("sortorder", "ascending", "real");
							sortingSeasonGroupAndBrandList.addSortKey("name", "ascending", "string");
							sortingSeasonGroupAndBrandList.sortStructure(context);

							for (int index = 0; index < sortingSeasonGroupAndBrandList.size(); index++) {
								brandIdList.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("id").toString());
								relIdList.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("sRCPlanSeasonGroupBrandRelId").toString());
								brandNameList.add(((HashMap)sortingSeasonGroupAndBrandList.get(index)).get("name").toString());

							}
						}

						// Brand rows under a group reuse the month-distribution logic of the
						// brand-first layout, read here from the group-brand connection.
						if (brandIdList!= null ) {
							for (int index=0; index<brandIdList.size(); index++) {
								String brandName = brandNameList.get(index).toString();
								HashMap brandObject = new HashMap();

								brandObject.put("level", "2");
								brandObject.put("id",brandIdList.get(index));
								brandObject.put("name",brandNameList.get(index));
								brandObject.put("id[connection]",relIdList.get(index));
								// The production-period data lives on the group-brand connection,
								// not on the brand, so each brand gets its own month grid per
								// group.
								DomainRelationship domainRelationship = new DomainRelationship(relIdList.get(index).toString());
								Hashtable retData = domainRelationship.getRelationshipData(context,relselectsFrom);

								StringList sDate = (StringList)retData.get(startDatebrandSelect);
								StringList tmMonthNameList = new StringList();

								StringList distributionListbrand = (StringList)retData.get(relSeasonDistribution);
								MapList tmMonthNameAndDistributionList = new MapList();

								for(int innerIndex=0; innerIndex<sDate.size(); innerIndex++) {
									HashMap monthMap = new HashMap();
									monthMap.put("monthname",getMonthDisplayNameByStartDate(context,sDate.get(innerIndex).toString()));
									monthMap.put("sdate", sDate.get(innerIndex));
									monthMap.put("distribution", distributionListbrand.get(innerIndex));
									tmMonthNameAndDistributionList.add(monthMap);
								}

								distributionListbrand.clear();
								tmMonthNameAndDistributionList.sort("sdate","ascending","date");

								for(int innerIndex=0; innerIndex<tmMonthNameAndDistributionList.size(); innerIndex++) {
									tmMonthNameList.add(((HashMap)tmMonthNameAndDistributionList.get(innerIndex)).get("monthname").toString());
									distributionListbrand.add(((HashMap)tmMonthNameAndDistributionList.get(innerIndex)).get("distribution").toString());
								}

								brandObject.put("monthNameList",tmMonthNameList);
								brandObject.put("season",seasonName);
								brandObject.put("type", brandTypeList.get(index));
								brandObject.put(SPCTConstants.ATTRIBUTE_DISTRIBUTION,distributionListbrand);
								brandObject.put("hasChildren", "false");

								objectList.add(brandObject);

								// The plan must match both this group's presentation id and this
								// brand's name. A plan under a different group is not shown here
								// even for the same brand.
								if (isDeliveryView) {
									Iterator seasonalPlanItr = deliveriesObjectList.iterator();
									while(seasonalPlanItr.hasNext()) {
										Map seasonalPlanObject = (Map)seasonalPlanItr.next();
										if (seasonalPlanObject.get(selectPlannedSeasonGroupId)==null ||
												seasonalPlanObject.get(selectsCompanyProjectName)==null ||
												seasonalPlanObject.get(seasonGroupRelSelect)==null ) {
											continue;
										}
										String seasonGroupId = seasonalPlanObject.get(selectPlannedSeasonGroupId).toString();
										String projectName = seasonalPlanObject.get(selectsCompanyProjectName).toString();
										// Example: a plan whose planned season group is
										// presentation P and whose project name is brand B appears
										// only under the P group's B row.
										if (seasonGroupId.equals(calTypeId) && projectName.equals(brandName)) {
											seasonalPlanObject.put("level", "3");
											seasonalPlanObject.put("monthNameList",tmMonthNameList);

											StringList deliveriesIdList = (StringList)seasonalPlanObject.get(selectPlannedDeliveriesId);
											// A plan with no deliveries is marked as having no
											// children, while still being added to the list.
											if(deliveriesIdList==null || deliveriesIdList.size()==0) {
												seasonalPlanObject.put("hasChildren", "false");
											}
											objectList.add(seasonalPlanObject);

											if (seasonalPlanObject.get(selectPlannedDeliveriesId)!=null) {
												StringList deliveriesNameList = (StringList)seasonalPlanObject.get(deliveriesSelectPName);
												StringList deliveriesDueDatesList = (StringList)seasonalPlanObject.get(seasonAttr);

												MapList mapListDeliveries = new MapList();
												for(int deliveryIndex=0; deliveryIndex<deliveriesIdList.size(); deliveryIndex++) {
													HashMap deliveryMap = new HashMap();
													deliveryMap.put("id",deliveriesIdList.get(deliveryIndex));
													deliveryMap.put("name",deliveriesNameList.get(deliveryIndex));
													deliveryMap.put("date",deliveriesDueDatesList.get(deliveryIndex));
													mapListDeliveries.add(deliveryMap);
												}

												(mapListDeliveries).sort("date","ascending","date");
												deliveriesIdList.clear();
												deliveriesNameList.clear();
												deliveriesDueDatesList.clear();
												for(int index1=0; index1<mapListDeliveries.size(); index1++) {
													deliveriesNameList.add(((HashMap)mapListDeliveries.get(index1)).get("name").toString());
													deliveriesDueDatesList.add(((HashMap)mapListDeliveries.get(index1)).get("date").toString());
													deliveriesIdList.add(((HashMap)mapListDeliveries.get(index1)).get("id").toString());
												}

												for(int innerIndex=0; innerIndex<deliveriesIdList.size(); innerIndex++) {
													HashMap deliveryObjectMap = new HashMap();
													deliveryObjectMap.put("level", "4");
													deliveryObjectMap.put("id", deliveriesIdList.get(innerIndex));
													deliveryObjectMap.put("name",deliveriesNameList.get(innerIndex));
													deliveryObjectMap.put(SPCTConstants.ATTRIBUTE_START_EFFECTIVITY,deliveriesDueDatesList.get(innerIndex));
													deliveryObjectMap.put("monthNameList",tmMonthNameList);
													deliveryObjectMap.put("hasChildren", "false");
													objectList.add(deliveryObjectMap);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				if (objectList.size()>0) {
					HashMap expandMap = new HashMap();
					expandMap.put("expandMultiLevelsJPO","true");
					objectList.add(expandMap);
				}
				return objectList;
			}

			// No-group layout: the brands hang directly on the season, and each brand-season
			// connection carries the production periods.
			StringList brandSelects = new StringList();
			brandSelects.add(DomainConstants.SELECT_ID);
			brandSelects.add(DomainConstants.SELECT_NAME);
			brandSelects.add(selectSortOrderId);
			// The distribution is selected along with the start dates, but only the dates feed the
			// month names in this layout.
			String distributionRelSelect = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD).
				attribute(SPCTConstants.ATTRIBUTE_DISTRIBUTION).toString();
			String startDateRelSelect = new ExpressionBuilder().frommid(SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD).
				to().attribute(SPCTConsts.ATTR_START_DATE).toString();
			StringList relevantSelect = new StringList();
			relevantSelect.add(distributionRelSelect);
			relevantSelect.add(startDateRelSelect);

			// Each row is a brand. Its relationship selects come from the brand-season sub-node
			// connection.
			MapList relatedSeasonGroupOrBrandsObjectList = new DomainObject(seasonObjId).getRelatedObjects(context,
					SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE,
					DomainConstants.TYPE_COMPANY,
					true,
					false,
					1,
					brandSelects,
					relevantSelect,
					DomainConstants.EMPTY_STRING,
					DomainConstants.EMPTY_STRING,
					0,
					DomainConstants.EMPTY_STRING,
					DomainConstants.EMPTY_STRING,
					null);

			relatedSeasonGroupOrBrandsObjectList.addSortKey(selectSortOrderId, "ascending", "real");
			relatedSeasonGroupOrBrandsObjectList.addSortKey("name", "ascending", "string");
			relatedSeasonGroupOrBrandsObjectList.sortStructure(context);

			Iterator itr = relatedSeasonGroupOrBrandsObjectList.iterator();

			while(itr.hasNext()) {
				Map seasonGroupObject = (Map)itr.next();
				// The level is set to "1" for every row, with no level check as in the other
				// layouts.
				seasonGroupObject.put("level", "1");
				// The brand's name is the value plans are matched against through their company
				// project name.
				String seasonName1 = seasonGroupObject.get("name").toString();
				StringList sDates = UtilHelper.getValueInStringList(seasonGroupObject.get(startDateRelSelect));
				StringList tmMonthNameList = new StringList();

				// A brand with no production periods keeps an empty month list, not null.
				if (sDates!=null) {
					MapList tmMonthNameAndDistributionList = new MapList();

					for(int innerIndex=0; innerIndex<sDates.size(); innerIndex++) {
						HashMap monthMap = new HashMap();
						monthMap.put("monthname",getMonthDisplayNameByStartDate(context,sDates.get(innerIndex).toString()));
						monthMap.put("sdate", sDates.get(innerIndex));
						tmMonthNameAndDistributionList.add(monthMap);
					}

					tmMonthNameAndDistributionList.sort("sdate","ascending","date");

					for(int innerIndex=0; innerIndex<tmMonthNameAndDistributionList.size(); innerIndex++) {
						tmMonthNameList.add(((HashMap)tmMonthNameAndDistributionList.get(innerIndex)).get("monthname").toString());
					}
				}

				seasonGroupObject.put("monthNameList",tmMonthNameList);
				seasonGroupObject.put("season",seasonName);
				// Outside the delivery view brand rows have nothing under them. In the delivery
				// view hasChildren is left unset.
				if (!isDeliveryView) {
					seasonGroupObject.put("hasChildren", "false");
				}
				objectList.add(seasonGroupObject);

				// Plans here become level 2 and deliveries level 3, one level higher than in the
				// group layouts.
				if (isDeliveryView) {
					Iterator seasonalPlanItr = deliveriesObjectList.iterator();
					while(seasonalPlanItr.hasNext()) {
						Map seasonalPlanObject = (Map)seasonalPlanItr.next();
						// In the no-group layout a plan matches a brand by project name alone, but
						// it still needs the season group select to be present.
						if (seasonalPlanObject.get(selectsCompanyProjectName)==null ||
								seasonalPlanObject.get(seasonGroupRelSelect)==null ) {
							continue;
						}
						String projectName = seasonalPlanObject.get(selectsCompanyProjectName).toString();
						// Only the project name has to match the brand, because no group sits
						// between them.
						if (projectName.equals(seasonName1)) {
							seasonalPlanObject.put("level", "2");
							seasonalPlanObject.put("monthNameList",tmMonthNameList);
							objectList.add(seasonalPlanObject);
							// The delivery lists are sorted in place exactly as in the group
							// layouts.
							if (seasonalPlanObject.get(selectPlannedDeliveriesId)!=null) {
								StringList deliveriesIdList = (StringList)seasonalPlanObject.get(selectPlannedDeliveriesId);
								StringList deliveriesNameList = (StringList)seasonalPlanObject.get(deliveriesSelectPName);
								StringList deliveriesDueDatesList = (StringList)seasonalPlanObject.get(seasonAttr);
								MapList mapListDeliveries = new MapList();

								for(int deliveryIndex=0; deliveryIndex<deliveriesIdList.size(); deliveryIndex++) {
									HashMap deliveryMap = new HashMap();
									deliveryMap.put("id",deliveriesIdList.get(deliveryIndex));
									deliveryMap.put("name",deliveriesNameList.get(deliveryIndex));
									deliveryMap.put("date",deliveriesDueDatesList.get(deliveryIndex));
									mapListDeliveries.add(deliveryMap);
								}

								(mapListDeliveries).sort("date","ascending","date");
								deliveriesIdList.clear();
								deliveriesNameList.clear();
								deliveriesDueDatesList.clear();
								for(int index1=0; index1<mapListDeliveries.size(); index1++) {
									deliveriesNameList.add(((HashMap)mapListDeliveries.get(index1)).get("name").toString());
									deliveriesDueDatesList.add(((HashMap)mapListDeliveries.get(index1)).get("date").toString());
									deliveriesIdList.add(((HashMap)mapListDeliveries.get(index1)).get("id").toString());
								}

								for(int innerIndex=0; innerIndex<deliveriesIdList.size(); innerIndex++) {
									HashMap deliveryObjectMap = new HashMap();
									// Deliveries are leaves at level 3 in this layout.
									deliveryObjectMap.put("level", "3");
									deliveryObjectMap.put("id", deliveriesIdList.get(innerIndex));
									deliveryObjectMap.put("name",deliveriesNameList.get(innerIndex));
									deliveryObjectMap.put(SPCTConstants.ATTRIBUTE_START_EFFECTIVITY,deliveriesDueDatesList.get(innerIndex));
									deliveryObjectMap.put("hasChildren", "false");
									deliveryObjectMap.put("monthNameList",tmMonthNameList);
									objectList.add(deliveryObjectMap);
								}
							}
						}
					}
				}
			}

			// The marker map has no id or name, so any code that reads the rows must allow for
			// this trailing entry.
			if (objectList.size()>0) {
				HashMap expandMap = new HashMap();
				expandMap.put("expandMultiLevelsJPO","true");
				objectList.add(expandMap);
			}
			return objectList;
		} catch (Exception e) {
			e.printStackTrace();
			return objectList;
		}
	}

	/**
	 * The labels must line up with objectList by position. Example: a trailing map that holds only
	 * expandMultiLevelsJPO repeats the label before it.
	 */
	public Vector getLabelsToDisplayBasedonLevel(Context context, String[] args)throws Exception{

		   HashMap programMap = (HashMap) JPO.unpackArgs(args);
		   MapList objList = (MapList) programMap.get("objectList");
		   Map objectMap   = null;
		   String objName   = "";
		   Vector returnVector  = new Vector();

		   // Rows are read by index, which keeps the output order the same as the input order.
		   for (int i=0; i < objList.size(); i++) {
		     objectMap = (Map) objList.get(i);	

		     // A row without a name repeats the previous row's label, because objName is not reset
		     // per row. Before any named row the label is empty.
		     if (objectMap.get(DomainConstants.SELECT_NAME)!=null ) {
		       	objName = objectMap.get(DomainConstants.SELECT_NAME).toString();
			 }
		     returnVector.add(objName);
		   }
		   return returnVector;
		 } 

	/**
	 * Only the row count matters. The selects are empty, and the where clause keeps groups whose
	 * reference points at the given presentation.
	 */
	public boolean isSPSeasonGroupIsAlreadyExist(Context context, String strPresernationId,String seasonId,String relName) throws Exception {
		StringList selectStmts = new StringList();
		StringList selectRelStmts = new StringList();
		// The clause follows each candidate group's reference to the presentation and compares
		// that id with strPresernationId.
		String busWhere = new FilterCondition(new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().id(),ConditionOperator.EQUAL,strPresernationId).toString();
		DomainObject dmoSeason = new DomainObject(seasonId);
		MapList mlSPSeasonGroup =dmoSeason.getRelatedObjects(context,relName,SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP,true, false,1, selectStmts, selectRelStmts,busWhere, "", 0, "", "", null);

		if (mlSPSeasonGroup.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Searches the brands under the season for a group-brand link whose group references the given
	 * presentation, and returns that group's id. Returns "" when none matches, including when a
	 * group exists but has no brand link.
	 */
	public static String getSPSeasonGroupIfExists(Context context, String strPresernationId,String seasonId) throws Exception {
		String seasonGroupObjectID = "";
		StringList busSelects = new StringList();
		busSelects.add(DomainConstants.SELECT_ID);

		StringList relSelects = new StringList();
		String selectPresernationIDs = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().id().toString();
		String selectSeasonSubNodeID = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().id().toString();
		relSelects.add(selectPresernationIDs);
		relSelects.add(selectSeasonSubNodeID);

		// Brands under the season carry the group-brand selects. A group that has no brand link
		// yet never appears in these rows.
		MapList mlSPSeasonGroup = new DomainObject(seasonId).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE, DomainConstants.TYPE_COMPANY,true, false,1, null, relSelects, "", "", 0, "", "", null);

		Hashtable spPresernationHash = null;
		String HashPresernationID = "";
		String HashSeasongroupId = "";
		for (Object obj : mlSPSeasonGroup) {
			// Rows of any type other than Hashtable are skipped without notice.
			if (obj instanceof Hashtable) {
				spPresernationHash = (Hashtable) obj;
				HashPresernationID = "";
				HashSeasongroupId = "";

				if ( spPresernationHash.containsKey(selectPresernationIDs)) {
					Object spPresernationIDObject=spPresernationHash.get(selectPresernationIDs);
					// The select yields one String for a single value and a StringList for
					// several. In the list case the presentation's index picks the group id at the
					// same position in the parallel list.
					if (spPresernationIDObject instanceof StringList ) {
						StringList spPresernationIdsList=(StringList)spPresernationHash.get(selectPresernationIDs);
						StringList spSeasongroupIdsList=(StringList)spPresernationHash.get(selectSeasonSubNodeID);
						// A presentation missing from the list gives -1, and the search then moves
						// on to the next brand row.
						int index = spPresernationIdsList.indexOf(strPresernationId);
						if (index > -1) {
							return spSeasongroupIdsList.get(index).toString();
						}
					} else {
						// In the single-value case the group id is taken only on a match.
						// HashSeasongroupId was reset for this row, so a mismatch returns nothing.
						HashPresernationID = (String)spPresernationIDObject;
						if (HashPresernationID.equals(strPresernationId)){
							HashSeasongroupId = (String)spPresernationHash.get(selectSeasonSubNodeID);
						}
						if (HashSeasongroupId.length() > 0) {
							return HashSeasongroupId;
						}
					}
				}
			}
		}
		return seasonGroupObjectID;
	}

	/**
	 * Returns the id of the first season group of the presentation linked to the season through
	 * relName, or "" when there is none.
	 */
	public String getSourcingPlanSeasonGroupIdIfExist(Context context, String strPresernationId,String seasonId,String relName) throws Exception {
		StringList selectStmts = new StringList();
		StringList selectRelStmts = new StringList();
		selectStmts.add(DomainConstants.SELECT_ID);

		String busWhere = new FilterCondition(new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().id(),ConditionOperator.EQUAL,strPresernationId).toString();

		DomainObject dmoSeason = new DomainObject(seasonId);
		// The query is filtered the same way as isSPSeasonGroupIsAlreadyExist, but it also selects
		// the id and keeps only the first matching group.
		MapList mlSPSeasonGroup =dmoSeason.getRelatedObjects(context,relName,SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP,true, false,1, selectStmts, selectRelStmts,busWhere, "", 0, "", "", null);
		if (mlSPSeasonGroup.size() > 0) {
			return ((Map)mlSPSeasonGroup.get(0)).get("id").toString();
		} else {
			return "";
		}
	}

	/**
	 * True when the template already has a brand connection to exactly this object id. Callers use
	 * it to avoid a second template-brand connection.
	 */
	public static boolean isBrandAlreadyConnectedToSourcingPlanCalendarTemplate(Context context,String strFromID,String strBrandToID) throws Exception {
		MapList mList = null;
		DomainObject dmoSourcingPlanCalendarTemplate = DomainObject.newInstance(	context,strFromID);
		String busWhere = new FilterCondition("id", ConditionOperator.EQUAL,strBrandToID).toString();
		StringList busSelects = new StringList();
		busSelects.add(DomainConstants.SELECT_ID);
		mList =dmoSourcingPlanCalendarTemplate.getRelatedObjects(context,SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND,DomainConstants.TYPE_COMPANY,false, true,1, busSelects, null,busWhere, "", 0, "", "", null);
		if (mList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Month names come back in the order the connections are returned, unsorted, unlike the
	 * display method, which sorts by start date.
	 */
	public StringList getMonthNamesForBrand(Context context,String SPSeasonBrandOID) throws Exception {
		String sRCPlanProductionPeriodIdPattern = new ExpressionBuilder().to().id().toString();
		StringList sRCPlanProductionPeriodStrList = new StringList(1);
		sRCPlanProductionPeriodStrList.add(sRCPlanProductionPeriodIdPattern);

		// The brand id is passed as the from end of the production-period connections, and each
		// row yields the month object at the to end.
		List monthList = (List) ARPUtil.getRelationDetails(context, null, null,null, SPSeasonBrandOID, SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD,sRCPlanProductionPeriodStrList);
		StringList tmMonthNameList = new StringList();
		for(Iterator monthitr = monthList.iterator(); monthitr.hasNext();) {
			Map monthObj = (Map)monthitr.next();
			// Each month costs one database read for its start date, made inside
			// getMonthDisplayName.
			tmMonthNameList.add(getMonthDisplayName(context,monthObj.get(sRCPlanProductionPeriodIdPattern).toString()));
		}

		return tmMonthNameList;
	}

	/**
	 * Maps each month name to "X", to "" for a numeric zero such as "0" or "0.0", or else to the
	 * raw distribution value such as "25". An empty distribution adds no entry. Other non-numeric
	 * text throws NumberFormatException. Two months with the same display name keep the later
	 * value.
	 */
	public Map getMonthNamesAndValues(Context context,String SPSeasonBrandOID) throws Exception{
		String sRCPlanProductionPeriodIdPattern = new ExpressionBuilder().to().id().toString();
		String distributionSelect = new ExpressionBuilder().attribute(SPCTConstants.ATTRIBUTE_DISTRIBUTION).toString();

		StringList sRCPlanProductionPeriodStrList = new StringList();
		sRCPlanProductionPeriodStrList.add(sRCPlanProductionPeriodIdPattern);
		sRCPlanProductionPeriodStrList.add(distributionSelect);

		List monthList = (List) ARPUtil.getRelationDetails(context, null, null,null, SPSeasonBrandOID, SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD,sRCPlanProductionPeriodStrList);
		StringList tmMonthNameList = new StringList();

		Map tmMap = new HashMap();
		String strMonthName="";

		for(Iterator monthitr = monthList.iterator(); monthitr.hasNext();) {
			Map monthObj = (Map)monthitr.next();
			// Month names key the map, so two months that share a display name overwrite each
			// other.
			strMonthName = getMonthDisplayName(context,monthObj.get(sRCPlanProductionPeriodIdPattern).toString());
			tmMonthNameList.add(strMonthName);
			// toString runs before the empty check, so each connection row must carry the
			// distribution value.
			String strDistributionValue = monthObj.get(distributionSelect).toString();
			if (!UIUtil.isNullOrEmpty(strDistributionValue)) {
				if (strDistributionValue.equalsIgnoreCase("X")) {
					tmMap.put(strMonthName, "X");
				} else {

					if (Float.parseFloat(strDistributionValue) == 0) {
						tmMap.put(strMonthName, "");
					} else {
						tmMap.put(strMonthName, monthObj.get(distributionSelect));
					}
				}
			}
		}
		return tmMap;
	}

	/**
	 * Months are found through relationship_SRCPlanSeason from the season, and each month is
	 * labelled with one database read.
	 */
	public StringList getMonthsNamesforSeason(Context context,String strSeasonOID) throws Exception {
		List monthsObjectsList = ConnectionHelper.getRelatedObjects(
				context,
				strSeasonOID,"type_SourcingPlanMonth", "relationship_SRCPlanSeason", false);

		StringList tmMonthNameList = new StringList();
		for(Iterator monthitr = monthsObjectsList.iterator(); monthitr.hasNext();) {
			Map monthObj = (Map)monthitr.next();
			tmMonthNameList.add(getMonthDisplayName(context,monthObj.get(DomainConstants.SELECT_ID).toString()));
		}
		return tmMonthNameList;
	}

	/**
	 * This returns the same months as getMonthsNamesforSeason but keeps the raw ids, in the order
	 * the relationship lookup returns them.
	 */
	public static StringList getMonthsIDsOfSeason(Context context,String strSeasonOID) throws Exception {
		List monthsObjectsList = ConnectionHelper.getRelatedObjects(
				context,
				strSeasonOID,"type_SourcingPlanMonth", "relationship_SRCPlanSeason", false);

		StringList tmMonthIDList = new StringList();
		for(Iterator monthitr = monthsObjectsList.iterator(); monthitr.hasNext();) {
			Map monthObj = (Map)monthitr.next();
			tmMonthIDList.add(monthObj.get(DomainConstants.SELECT_ID).toString());
		}
		return tmMonthIDList;
	}

	/**
	 * Uses the plan when it is non-null and otherwise the brand, and returns the id of the first
	 * related season. Throws when no season is related.
	 */
	public String getseasonId(Context context,String strSourcingPlanOID,String strBrandOID ) throws Exception {
		MapList mList = null;
		StringList busSelects = new StringList();
		busSelects.add(DomainConstants.SELECT_ID);

		if (strSourcingPlanOID != null) {
			DomainObject dmoObj = new DomainObject(strSourcingPlanOID);
			mList =dmoObj.getRelatedObjects(context,SPCTConstants.REL_SRC_PLAN_SEASON,SPCTConstants.TYPE_SOURCING_PLAN_SEASON,false, true,1, busSelects, null,null, "", 0, "", "", null);
		} else {
			DomainObject dmoObj = new DomainObject(strBrandOID);
			mList =dmoObj.getRelatedObjects(context,SPCTConstants.REL_SRC_PLAN_SEASON_BRAND,SPCTConstants.TYPE_SOURCING_PLAN_SEASON,false, true,1, busSelects, null,null, "", 0, "", "", null);
		}
		// Only the first related season is used. When a plan or brand has several, the order of
		// the query result decides which one.
		return ((Map)mList.get(0)).get(DomainConstants.SELECT_ID).toString();
	}

	/**
	 * oId is a connection id, and the value read is the id of the object at the to side of the
	 * connection it points to. Returns "" when no info comes back.
	 */
	public static String getSeasonId(Context context,String oId) throws Exception {
		StringList toSelects = new StringList();
		String toseasonSelect = new ExpressionBuilder().torel().to().id().toString();
		toSelects.add(toseasonSelect);
		String seasonID = "";
		// A null or empty result leaves "", while a row without the select returns null, because
		// the cast passes the missing value through.
		List seasonObjectList = DomainRelationship.getInfo(context,new String[] { oId },toSelects);
		if(seasonObjectList!=null && seasonObjectList.size()>0 ) {
			seasonID = (String)((Map)seasonObjectList.get(0)).get(toseasonSelect);
		}
		return seasonID;
	}

	/**
	 * The parameter named context is a Locale.
	 */
	public static SimpleDateFormat newMonthDisplayFormatInstance(Locale context) {
		return new SimpleDateFormat(SPCTConstants.CALENDAR_MONTH_DISPLAY_FORMAT,context);
	}
	
	/**
	 * relId is a sub-node connection. The method is true when a group-brand connection from it
	 * already reaches the brand.
	 */
	public boolean isSPSeasonGroupAndBrandAlreadyConnected(Context context, String relId, String strBrandOID) throws Exception {
		StringList selectStmts = new StringList();
		selectStmts.add(DomainConstants.SELECT_ID);

		String istoRelAlreadyExist = new ExpressionBuilder().to().id().toString();
		// The filter keeps group-brand connections whose to end is the given brand. Any match
		// means the pair already exists.
		String idstoRelAlreadyExist = new FilterCondition(istoRelAlreadyExist,ConditionOperator.EQUAL,strBrandOID).toString();

		StringList objectSelects = new StringList();

		objectSelects.add("id[connection]");
		// relId is passed in the from position, so only group-brand connections that leave this
		// sub-node connection are examined.
		List mlSPSeasonGroupBrand = (List) ARPUtil.getRelationDetails(context, null, null,null, relId, SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND ,idstoRelAlreadyExist, objectSelects);
		if (mlSPSeasonGroupBrand.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false when the brand has no sub-node link to the season. Otherwise it is true only
	 * if some group-brand connection on that link comes from a group that references the given
	 * presentation.
	 */
	public boolean isBrandAndSPSeasonGroupConnected(Context context, String brandID, String presentationID, String seasonID) throws Exception {
		StringList selectStmts = new StringList();
		selectStmts.add(DomainConstants.SELECT_ID);
		// The brand-season link is the from end of the group-brand connections examined next.
		// Without that link no group can be attached.
		String relSeasonGroupBrandID = getRelIdOfSeasonAndBrand(context, brandID, seasonID);
		if(UIUtil.isNullOrEmpty(relSeasonGroupBrandID)){
			return false;
		}
		String sRCPlanSeasonGroupPresentationTypeIdPattern = new ExpressionBuilder().from().id().toString();
		StringList sRCPlanSeasonGroupPresentationTypeStrList = new StringList();
		sRCPlanSeasonGroupPresentationTypeStrList.add(sRCPlanSeasonGroupPresentationTypeIdPattern);

		// The clause goes from each group-brand connection to its group, then to the group's
		// presentation, and compares the id with presentationID.
		String presentationTypeWhere = new FilterCondition(new ExpressionBuilder().from().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_REFERENCE).to().id(),ConditionOperator.EQUAL,presentationID).toString();
		List mlSPSeasonGroupBrand = (List) ARPUtil.getRelationDetails(context, null, null,relSeasonGroupBrandID, null, SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND,presentationTypeWhere, sRCPlanSeasonGroupPresentationTypeStrList);
		if (mlSPSeasonGroupBrand.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The first argument may be a season group or a brand. Either way this returns the sub-node
	 * connection between it and the season, as does getRelIdOfSeasonAndBrand.
	 */
	public String getRelIdOfSeasonAndCustomPeriod(Context context,String brandID, String seasonID) throws Exception {
		StringList selectStmts = new StringList();
		selectStmts.add(DomainConstants.SELECT_ID);
		return ConnectionHelper.getRelationshipID(context, brandID, seasonID, "relationship_SRCPlanSeasonSubNode");
	}

	/**
	 * Callers test the result with UIUtil.isNullOrEmpty, so both null and "" mean that no sub-node
	 * connection joins the brand and the season.
	 */
	public String getRelIdOfSeasonAndBrand(Context context,String brandID, String seasonID) throws Exception {
		StringList selectStmts = new StringList();
		selectStmts.add(DomainConstants.SELECT_ID);
		return ConnectionHelper.getRelationshipID(context, brandID, seasonID, "relationship_SRCPlanSeasonSubNode");
	}

	/**
	 * Only the Date argument is used. The context is ignored and the month display pattern is
	 * applied with the JVM's default locale.
	 */
	public static String getDateINFormat(Context context,Date date1 ) throws Exception {
		SimpleDateFormat sdf3 = new SimpleDateFormat(SPCTConstants.CALENDAR_MONTH_DISPLAY_FORMAT);
		return sdf3.format(date1);
	}

	public static String getsRCPlanProductionPeriodRelId(Context context,String strSourcingFromOID,String objectStartEffectivity ) throws Exception
	{
		String SELECT_REL_ID = new ExpressionBuilder().id().toString();
		StringList objectSelects = new StringList();
		objectSelects.add(SELECT_REL_ID);
		String strSRCPlanProductionPeriodID = "";
		String to = new ExpressionBuilder().to().attribute(SPCTConsts.ATTR_START_DATE);
		// The start date is matched by exact string equality, so objectStartEffectivity must be in
		// the same format as the stored attribute. Only the first matching connection is used, and
		// "" means none.
		String tostartDatePeriodConWhere = new FilterCondition(to,ConditionOperator.EQUAL,objectStartEffectivity).toString();
		List mlRelationShip = (List) ARPUtil.getRelationDetails(context, null,null, null, strSourcingFromOID,SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD, tostartDatePeriodConWhere, objectSelects);
		if (mlRelationShip.size() > 0) {
			strSRCPlanProductionPeriodID = ((Map)mlRelationShip.get(0)).get("id").toString();
		}
		return strSRCPlanProductionPeriodID;
	}

	public static String getsRCPlanProductionPeriodRelIdIfExists(Context context,String strSourcingFromOID,String objectStartEffectivity ) throws Exception
	{
		String SELECT_REL_ID = new ExpressionBuilder().id().toString();
		String to = new ExpressionBuilder().to().attribute(SPCTConsts.ATTR_START_DATE);
		String tostartDatePeriodConWhere = new FilterCondition(to,ConditionOperator.EQUAL,objectStartEffectivity).toString();
		String strRelID = "";
		String strRelIDIfExists = "";

		// Returns the first non-empty connection id among matches, or "" when none exists.
		List mlRelationShip = (List) ARPUtil.getRelationDetails(context, null,null, null, strSourcingFromOID,SPCTConstants.REL_SRC_PLAN_PRODUCTION_PERIOD, tostartDatePeriodConWhere, new StringList("id[connection]"));
		for(Iterator itr = mlRelationShip.iterator(); itr.hasNext();) {
			Map relationObj = (Map)itr.next();
			strRelID = ((String)relationObj.get("id[connection]")).toString();
			// Empty connection ids are skipped, so the first row with a non-empty id wins.
			if (strRelID.length() > 0)
			{
				strRelIDIfExists = strRelID;
				break;
			}
		}
		return strRelIDIfExists;
	}

	/**
	 * args[0] is the season being removed. Its template, brands and groups are found from it.
	 */
	public static void deleteRelatedSourcingPlanSeasonObjects(Context context,String[] args) throws Exception {
		boolean seasonBrandSeasonGroup = Boolean.parseBoolean(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup").toString());
		boolean allowSeasonGroups = Boolean.parseBoolean(FrameworkProperties.getProperty(context,"emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").toString());
		try {
			// The two properties are read before the try, so a failure there propagates before
			// triggers are switched off.
			String sourcingPlanID = args[0];
			// Triggers stay off for the whole cascade and are switched back on in the finally
			// block, even after a failure. Exceptions are printed and not rethrown, so the caller
			// never learns that a delete or disconnect failed part-way.
			MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "off" });
			StringList busSelectStmts = new StringList();
			busSelectStmts.add(DomainConstants.SELECT_ID);
			DomainObject sourcingPlanObject = new DomainObject(sourcingPlanID);
			// The template sits at the other end of the season's calendar template period
			// connection. Its id drives the keep-set queries below.
			Map templateObjectMap  = ConnectionHelper.getRelatedObject(context,sourcingPlanObject,"relationship_SRCPlanCalendarTemplatePeriod",false,busSelectStmts,null);
			String objectId = templateObjectMap.get("id").toString();

			// With Java precedence this reads (seasonBrandSeasonGroup && allowSeasonGroups) ||
			// !allowSeasonGroups, which equals seasonBrandSeasonGroup || !allowSeasonGroups. The
			// else-if below therefore covers exactly the one remaining case: season groups allowed
			// and the hierarchy is not season-brand-season group.
			if (seasonBrandSeasonGroup && allowSeasonGroups || !allowSeasonGroups) {
				StringList relSelects = new StringList();
				String selectSeasonGroupId = new ExpressionBuilder().tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().id().toString();
				relSelects.add(selectSeasonGroupId);
				// Every brand under this season comes back, with the ids of the groups attached to
				// its brand-season connection.
				List subNodeList = new DomainObject(sourcingPlanID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE, DomainConstants.TYPE_COMPANY, true, false, 1, busSelectStmts, relSelects, "", "", 0, "", "", null);
				// This step deletes each group hanging on this season's brand links. With triggers
				// off the deletes run without their usual trigger checks.
				for(Object object : subNodeList) {
					Map objectMap  = (Map)object;
					StringList objectStringList = UtilHelper.getValueInStringList(objectMap.get(selectSeasonGroupId));

					if (objectStringList!=null) {
						for(int index=0; index<objectStringList.size(); index++) {
							DomainObject dObjectToDelete = new DomainObject(objectStringList.get(index).toString());
							if (dObjectToDelete.exists(context)) {
								dObjectToDelete.deleteObject(context);
							}
						}
					}
				}

				StringList seasonSelects = new StringList();
				String selectSubNodeFromId = new ExpressionBuilder().to(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).from().id().toString();
				seasonSelects.add(selectSubNodeFromId);
				// The template's seasons are read before this season's links are disconnected. The
				// current season is left out of the keep set by id, so the order does not change
				// the result.
				List seasonList = new DomainObject(objectId).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD, SPCTConstants.TYPE_SOURCING_PLAN_SEASON, false, true, 1, seasonSelects, null, "", "", 0, "", "", null);

				// Every brand-season sub-node connection of this season is disconnected, taking
				// the brands off the season.
				for(Object object : subNodeList) {
					Map objectMap  = (Map)object;
					if(objectMap.get("id[connection]")!=null)
					{
						String conID = objectMap.get("id[connection]").toString();
						DomainRelationship.disconnect(context, conID);
					}
				}

				Iterator seasonItr = seasonList.iterator();
				HashSet stSet = new HashSet();
				while(seasonItr.hasNext()) {
					Map sPSeasonMap = (Map)seasonItr.next();
					// The season named by args[0] is left out of the keep set. Brands reached only
					// through it therefore lose their template connection, while brands still used
					// by another season of the template keep it.
					if (sPSeasonMap.containsKey(selectSubNodeFromId) && !sPSeasonMap.get("id").toString().equals(sourcingPlanID)) {
						stSet.addAll(UtilHelper.getValueInStringList(sPSeasonMap.get(selectSubNodeFromId)));
					}
				}

				// Builds one chained filter, "id != A AND id != B ...", from the brands still in
				// use. With a keep set of {A, B}, every other template brand connection is
				// disconnected below. With an empty set fc stays null, and the unfiltered query
				// fetches and disconnects every template brand connection.
				Iterator itr = stSet.iterator();
				FilterCondition fc = null;
				while(itr.hasNext()) {
					if (fc == null) {
						fc = new FilterCondition(
							new ExpressionBuilder().id(),
							ConditionOperator.NOT_EQUAL,
							itr.next().toString());
					} else {
						fc.addCondition(LogicalOperator.AND,
										new FilterCondition(
											new ExpressionBuilder().id(),
											ConditionOperator.NOT_EQUAL,
											itr.next().toString()));
					}
				}

				List mList;
				if (fc!=null) {
					mList = new DomainObject(objectId).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, fc.toString(), "", 0, "", "", null);
				} else {
					mList = new DomainObject(objectId).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, "", "", 0, "", "", null);
				}
				// The sized array is only a placeholder. It is replaced by the collected
				// connection ids before the disconnect.
				String[] objIds = new String[mList.size()];
				StringList relIdList = new StringList();
				for(Object object : mList) {
					Map brandObjectMap  = (Map)object;
					StringList relIdTempList =UtilHelper.getValueInStringList(brandObjectMap.get("id[connection]"));
					for(int index=0; index<relIdTempList.size(); index++) {
						relIdList.add(relIdTempList.get(index));
					}
				}

				// All remaining template-brand connections outside the keep set go in one
				// disconnect call.
				if (relIdList.size() > 0) {
					objIds = UtilHelper.getValuesinStringArray(relIdList);
					DomainRelationship.disconnect(context, objIds);
				}
			} else if (!seasonBrandSeasonGroup && allowSeasonGroups) {
				// Season groups are deleted before the brand references are gathered below. Brands
				// reached only through the deleted groups therefore drop out of the keep set and
				// lose their template connection.
				Iterator seasonGroupItr = ((List) new DomainObject(sourcingPlanID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE, SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP, true, false, 1, busSelectStmts, null, "", "", 0, "", "", null)).iterator();
				while(seasonGroupItr.hasNext()) {
					StringList objectStringList = UtilHelper.getValueInStringList(((Map)seasonGroupItr.next()).get("id"));
					for(int index=0; index<objectStringList.size(); index++) {
						DomainObject dObjectToDelete = new DomainObject(objectStringList.get(index).toString());
						if (dObjectToDelete.exists(context)) {
							dObjectToDelete.deleteObject(context);
						}
					}
				}

				// The keep set here holds brands reached from any season's sub-node groups through
				// group-brand connections.
				String sRCPlanSeasonSubNodeBrandRelPattern = new ExpressionBuilder().to(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).frommid( SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().id().toString();
				StringList relationshipSelects = new StringList();
				relationshipSelects.add(sRCPlanSeasonSubNodeBrandRelPattern);

				Iterator seasonItr = ((List) new DomainObject(objectId).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD, SPCTConstants.TYPE_SOURCING_PLAN_SEASON, false, true, 1, relationshipSelects, null, "", "", 0, "", "", null)).iterator();
				HashSet stSet = new HashSet();
				while(seasonItr.hasNext()) {
					Map sPSeasonMap = (Map)seasonItr.next();
					if (sPSeasonMap.containsKey(sRCPlanSeasonSubNodeBrandRelPattern)) {
						stSet.addAll(UtilHelper.getValueInStringList(sPSeasonMap.get(sRCPlanSeasonSubNodeBrandRelPattern)));
					}
				}

				// This is the same chained NOT_EQUAL filter as in the first branch. An empty keep
				// set removes every template-brand connection.
				Iterator itr = stSet.iterator();
				FilterCondition fc = null;
				while(itr.hasNext()) {
					if (fc == null) {
						fc = new FilterCondition(
							new ExpressionBuilder().id(),
							ConditionOperator.NOT_EQUAL,
							itr.next().toString());
					} else {
						fc.addCondition(LogicalOperator.AND,
										new FilterCondition(
											new ExpressionBuilder().id(),
											ConditionOperator.NOT_EQUAL,
											itr.next().toString()));
					}
				}

				List mList;
				if (fc!=null) {
					mList = new DomainObject(objectId).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, fc.toString(), "", 0, "", "", null);
				} else {
					mList = new DomainObject(objectId).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, "", "", 0, "", "", null);
				}
				String[] objIds = new String[mList.size()];
				StringList relIdList = new StringList();
				for(Object object : mList) {
					Map brandObjectMap  = (Map)object;
					StringList relIdTempList =UtilHelper.getValueInStringList(brandObjectMap.get("id[connection]"));
					for(int index=0; index<relIdTempList.size(); index++) {
						relIdList.add(relIdTempList.get(index));
					}
				}

				if (relIdList != null && relIdList.size() > 0) {
					objIds = UtilHelper.getValuesinStringArray(relIdList);
					DomainRelationship.disconnect(context, objIds);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "on" });
		}
	}

	/**
	 * This method does not switch triggers off, and nothing catches its errors, so failures here
	 * reach the caller.
	 */
	public static void deleteSRCPlanSeasonSubNodeRelObjects(Context context,String[] args) throws Exception {
		boolean allowSeasonGroups = Boolean.parseBoolean(FrameworkProperties.getProperty(context,"emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").toString());
		boolean seasonBrandSeasonGroup = Boolean.parseBoolean(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup").toString());
		// args[1] is the sub-node connection. args[0] is not read.
		String objectID = args[1];
		// Runs for season-brand-season group or when groups are disabled. args[1] is a sub-node
		// connection id. Its from-side object is read into seasonID and the template is reached
		// through the connection's to side.
		if (seasonBrandSeasonGroup || !allowSeasonGroups) {
			String selectSRCPlanSeasonGroupBrandId = new ExpressionBuilder(). tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).id().toString();
			String selectSRCPlanSeasonGroupBrandFromSeasonGroupId = new ExpressionBuilder(). tomid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).from().id().toString();
			String selectFromSeasonID = new ExpressionBuilder().from().id().toString();
			String selectSourcingPlanCalendarTemplateID = new ExpressionBuilder().to().to(SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD).from().id().toString();
			StringList objSelects = new StringList();
			objSelects.add(selectSRCPlanSeasonGroupBrandId);
			objSelects.add(selectSRCPlanSeasonGroupBrandFromSeasonGroupId);
			objSelects.add(selectFromSeasonID);
			objSelects.add(selectSourcingPlanCalendarTemplateID);

			String selectSRCPlanSeasonGroupBrandFromSeasonSubNodeId = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).id().toString();

			// One connection lookup gathers the group-brand links, the groups at their other end,
			// the from-side object and the template.
			List idDataList = DomainRelationship.getInfo(context,new String[] { objectID }, objSelects);
			String seasonID = "";
			String sourcingPlanID = "";

			// A missing select leaves the template id empty, which skips the template-brand
			// disconnect below.
			if(((Map)idDataList.get(0)).containsKey(selectSourcingPlanCalendarTemplateID)) {
				sourcingPlanID = ((Map)idDataList.get(0)).get(selectSourcingPlanCalendarTemplateID).toString();
			}
			if(((Map)idDataList.get(0)).containsKey(selectFromSeasonID)) {
				seasonID = ((Map)idDataList.get(0)).get(selectFromSeasonID).toString();
			}
			StringList busSelects = new StringList();
			busSelects.add(DomainConstants.SELECT_ID);
			String selectSTo = new ExpressionBuilder(). to(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).from().id().toString();
			busSelects.add(selectSTo);

			FilterCondition busWhere = new FilterCondition(selectSTo, ConditionOperator.EQUAL,seasonID);
			DomainObject dmoObj;
			// A count of exactly one means only one season of the template is still reached from
			// that object through a sub-node connection. Only then is the template-brand
			// connection removed.
			if (sourcingPlanID.length() > 0 && ((List) new DomainObject(sourcingPlanID).getRelatedObjects(context,SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD,SPCTConstants.TYPE_SOURCING_PLAN_SEASON,false, true,1, busSelects, null,busWhere.toString(), "", 0, "", "", null)).size() == 1) {
				// seasonID holds the from-side object of the sub-node connection, and it is looked
				// up here as the to end of a template-brand connection.
				String conID = ConnectionHelper.getRelationshipID(context,sourcingPlanID, seasonID, "relationship_SRCPlanCalendarTemplateBrand");
				if (conID.length() > 0) {
					DomainRelationship.disconnect(context, conID);
				}
			}

			// A group is deleted only when the size check below allows it. Deleting a group also
			// removes its group-brand connections.
			if(idDataList != null && idDataList.size() > 0) {
				Object dataObject = ((Map)idDataList.get(0)).get(selectSRCPlanSeasonGroupBrandFromSeasonGroupId);
				StringList objList = UtilHelper.getValueInStringList(dataObject);
				if (dataObject != null) {
					for (int index=0; index<objList.size(); index++) {
						dmoObj = new DomainObject(objList.get(index).toString());
						// The group's own group-brand connections are counted. Example: one link
						// means this connection is its last, so the group goes; two or more keep
						// it.
						StringList seasonBrandSeasonSubNodeStrList = dmoObj.getInfoList(context,selectSRCPlanSeasonGroupBrandFromSeasonSubNodeId);
						// A season group is deleted only when it hangs on at most one group-brand
						// connection. Groups shared with other connections are kept.
						if (seasonBrandSeasonSubNodeStrList.size() <= 1 ) {
							dmoObj = new DomainObject(objList.get(index).toString());
							if (dmoObj.exists(context)) {
								dmoObj.deleteObject(context);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only for the group-first hierarchy. args[0] is a season group object. Its sub-node
	 * connection is removed, and then template brands no longer reached through any season's
	 * sub-node links are disconnected.
	 */
	public static void deleteSRCPlanSeasonSubNodeRelAndObjectsForSeasonGroup(Context context,String[] args) throws Exception {
		// The property is read without toString. When it is absent, parseBoolean(null) is false
		// and the group-first branch runs.
		boolean seasonBrandSeasonGroup = Boolean.parseBoolean(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup"));
		try {
			if (!seasonBrandSeasonGroup) {
				// Triggers are switched off only inside this branch, but the finally block runs
				// "trigger on" even when the branch is skipped.
				MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "off" });
				String objectID = args[0];
				String selectSRCPlanSeasonGroupSubNodeId = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).id().toString();
				String selectSRCPlanSeasonSubNodeBrandRelSeasonGroupId = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).frommid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().id().toString();
				String selectSRCPlanSeasonSubNodeSourcingPlanCalendarTemplateId = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).to().to(SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD).from().id().toString();
				StringList objSelects = new StringList();
				objSelects.add(selectSRCPlanSeasonSubNodeBrandRelSeasonGroupId);
				objSelects.add(selectSRCPlanSeasonGroupSubNodeId);
				objSelects.add(selectSRCPlanSeasonSubNodeSourcingPlanCalendarTemplateId);

				// args[0] is read as an object id, and the template is reached through its
				// sub-node connection to the season.
				List idDataList = DomainObject.getInfo(context, new String[] { objectID }, objSelects);
				String planCalendareTemplateID = "";
				String selSRCPlanSeasonGroupSubNodeId = "";
				StringList selectSRCPlanSeasonSubNodeBrandRelSeasonGroupIdList = new StringList();
				if (idDataList.size() > 0) {
					@SuppressWarnings("rawtypes")
					Map objectMap = (Map) idDataList.get(0);
					planCalendareTemplateID = objectMap.get(selectSRCPlanSeasonSubNodeSourcingPlanCalendarTemplateId).toString();
					selSRCPlanSeasonGroupSubNodeId = objectMap.get(selectSRCPlanSeasonGroupSubNodeId).toString();
					selectSRCPlanSeasonSubNodeBrandRelSeasonGroupIdList = UtilHelper.getValueInStringList(objectMap.get(selectSRCPlanSeasonSubNodeBrandRelSeasonGroupId));
				}
				// Removing the group's sub-node connection also drops the group-brand links that
				// hang on it, so its brands stop appearing in the keep set.
				DomainRelationship.disconnect(context, selSRCPlanSeasonGroupSubNodeId);

				String sRCPlanSeasonSubNodeBrandRelPattern = new ExpressionBuilder().to(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).frommid( SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().id().toString();
				StringList relationshipSelects = new StringList();
				relationshipSelects.add(sRCPlanSeasonSubNodeBrandRelPattern);

				// A recursion level of 0 walks every level below the template, not just the
				// seasons directly beneath it.
				List mList = new DomainObject(planCalendareTemplateID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD, SPCTConstants.TYPE_SOURCING_PLAN_SEASON,false, true, 0, relationshipSelects, null, "", "", 0,"", "", null);

				Iterator itr = mList.iterator();
				HashSet stSet = new HashSet();

				while (itr.hasNext()) {
					Map sPSeasonMap = (Map) itr.next();
					if (sPSeasonMap.containsKey(sRCPlanSeasonSubNodeBrandRelPattern)) {
						StringList attrList = UtilHelper.getValueInStringList(sPSeasonMap.get(sRCPlanSeasonSubNodeBrandRelPattern));
						stSet.addAll(attrList);
					}
				}

				// This builds the same chained filter as the season-delete method. Here, brands
				// kept by any season's groups are protected.
				itr = stSet.iterator();
				FilterCondition fc = null;
				while (itr.hasNext()) {
					if (fc == null) {
						fc = new FilterCondition(new ExpressionBuilder().id(), ConditionOperator.NOT_EQUAL, itr.next().toString());
					} else {
						fc.addCondition(LogicalOperator.AND, new FilterCondition(new ExpressionBuilder().id(), ConditionOperator.NOT_EQUAL, itr.next().toString()));
					}
				}

				if (fc != null) {
					mList = new DomainObject(planCalendareTemplateID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, fc.toString(), "", 0, "", "", null);
				} else {
					mList = new DomainObject(planCalendareTemplateID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, "", "", 0, "", "", null);
				}

				// The placeholder array is replaced by the collected connection ids before the
				// disconnect.
				String[] objIds = new String[mList.size()];
				StringList relIdList = new StringList();
				for (Object object : mList) {
					@SuppressWarnings("rawtypes")
					Map brandObjectMap = (Map) object;
					StringList relIdTempList = UtilHelper.getValueInStringList(brandObjectMap.get("id[connection]"));
					for (int index = 0; index < relIdTempList.size(); index++) {
						relIdList.add(relIdTempList.get(index));
					}
				}

				if (relIdList.size() > 0) {
					objIds = UtilHelper.getValuesinStringArray(relIdList);
					DomainRelationship.disconnect(context, objIds);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "on" });
		}
	}

	/**
	 * This method does nothing unless the hierarchy is season-brand-season group. Each id in
	 * relIds is a group-brand connection.
	 */
	public static void deleteSRCPlanSeasonGroupBrandRelObjects(Context context,String[] args) throws Exception {
		boolean seasonBrandSeasonGroup = Boolean.parseBoolean(ARPUtil.getProperty(context,"emxSourcingAccelerator.SourcingCalendarTemplate.Hierarchy.SeasonBrandSeasonGroup").toString());
		try {
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			// relIds comes as one comma-joined string in programMap. Example: "c1,c2" handles two
			// connections, one after the other.
			String strObjectIds= (String)programMap.get("relIds");
			StringList relIds = FrameworkUtil.split(strObjectIds,",");
			if (seasonBrandSeasonGroup) {
				String selectSeasonGroupId = new ExpressionBuilder().from(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).id().toString();
				StringList objectSelects = new StringList();
				objectSelects.add(selectSeasonGroupId);
				for(int index=0; index<relIds.size(); index++) {
					String strRelId = relIds.get(index).toString();
					// The from end of a group-brand connection is the season group, whose
					// remaining links decide between delete and disconnect.
					String seasonGroupOID = ConnectionHelper.getFromObjectOID(context,strRelId);
					DomainObject dmo = new DomainObject(seasonGroupOID);
					// Connection ids are counted from the group's side. The connection being
					// handled is one of them, hence the at-most-one test.
					StringList seasonSubNodeList = dmo.getInfoList(context,selectSeasonGroupId);
					// At most one group-brand connection means this link is the group's last, so
					// the whole group is deleted. Otherwise only this connection is removed.
					// Example: a group with three brand links keeps two. Triggers stay on here,
					// and failures are printed and swallowed.
					if(seasonSubNodeList.size()<=1) {
						DomainObject seasonGroupDOMObject = new DomainObject(seasonGroupOID);
						if (seasonGroupDOMObject.exists(context)) {
							seasonGroupDOMObject.deleteObject(context);
						}
					} else {
						DomainRelationship.disconnect(context, strRelId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Triggers are off for the whole disconnect and cleanup, and switched back on in finally.
	 * Errors are printed, not rethrown.
	 */
	public static void deleteBrandsAndSRCPlanSeasonGroupBrandRel(Context context,String[] args) throws Exception {
		try {
			MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "off" });
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String strObjectIds= (String)programMap.get("relIds");
		StringList relationshipIds = FrameworkUtil.split(strObjectIds,",");
		String[] relIds = UtilHelper.getValuesinStringArray(relationshipIds);
		// The first selected connection is the one used to find the template, as the comment below
		// explains.
		String strRelationshiID = relIds[0];

		StringList objectSelects = new StringList();
		String selectSourcingPlanCalendarTemplateID = new ExpressionBuilder().fromrel(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).
				to().to(SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD).from().id().toString();
		objectSelects.add(selectSourcingPlanCalendarTemplateID);
		// The template is looked up through the first connection before the disconnect on the next
		// line. Once the connection is gone, nothing is left to select through. All ids in relIds
		// are assumed to belong to that same template.
		List idDataList = DomainRelationship.getInfo(context,new String[] { strRelationshiID }, objectSelects);
		DomainRelationship.disconnect(context, relIds);
		String planCalendareTemplateID="";
		if (((Map)idDataList.get(0)).containsKey(selectSourcingPlanCalendarTemplateID)) {
			planCalendareTemplateID = ((Map)idDataList.get(0)).get(selectSourcingPlanCalendarTemplateID).toString();
		}
		String sRCPlanSeasonSubNodeBrandRelPattern = new ExpressionBuilder().to(SPCTConstants.REL_SRC_PLAN_SEASON_SUB_NODE).frommid(SPCTConstants.REL_SRC_PLAN_SEASON_GROUP_BRAND).to().id().toString();

		StringList relationshipSelects = new StringList();
		relationshipSelects.add(sRCPlanSeasonSubNodeBrandRelPattern);
		// Recursion level 0 walks the full template period tree, so brands kept by seasons at any
		// depth stay connected.
		List mList = new DomainObject(planCalendareTemplateID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_PERIOD, SPCTConstants.TYPE_SOURCING_PLAN_SEASON, false, true, 0, relationshipSelects, null, "", "", 0, "", "", null);

		Iterator itr = mList.iterator();
		HashSet stSet = new HashSet();
		while(itr.hasNext()) {
			Map sPSeasonMap = (Map)itr.next();
			if (sPSeasonMap.containsKey(sRCPlanSeasonSubNodeBrandRelPattern)) {
				StringList attrList = UtilHelper.getValueInStringList(sPSeasonMap.get(sRCPlanSeasonSubNodeBrandRelPattern));
				stSet.addAll(attrList);
			}
		}

		// Any template-brand connection whose brand is not in this set is disconnected below. An
		// empty set disconnects them all.
		itr = stSet.iterator();
		FilterCondition fc = null;
		while(itr.hasNext()) {
			if (fc == null) {
				fc = new FilterCondition(
					new ExpressionBuilder().id(),
					ConditionOperator.NOT_EQUAL,
					itr.next().toString());
			} else {
				fc.addCondition(LogicalOperator.AND,
								new FilterCondition(
									new ExpressionBuilder().id(),
									ConditionOperator.NOT_EQUAL,
									itr.next().toString()));
			}
		}

		if (fc!=null) {
			mList = new DomainObject(planCalendareTemplateID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, fc.toString(), "", 0, "", "", null);
		} else {
			mList = new DomainObject(planCalendareTemplateID).getRelatedObjects(context, SPCTConstants.REL_SRC_PLAN_CALENDER_TEMPLATE_BRAND, DomainConstants.TYPE_COMPANY, false, true, 1, null, null, "", "", 0, "", "", null);
		}
		String[] objIds = new String[mList.size()];
		StringList relIdList = new StringList();
		for(Object object : mList) {
			Map brandObjectMap = (Map)object;
			StringList relIdTempList =UtilHelper.getValueInStringList(brandObjectMap.get("id[connection]"));
			for(int index=0; index<relIdTempList.size(); index++) {
				relIdList.add(relIdTempList.get(index));
			}
		}

		if (relIdList.size() > 0) {
			objIds = UtilHelper.getValuesinStringArray(relIdList);
			DomainRelationship.disconnect(context, objIds);
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		MqlUtil.mqlCommand(context, "trigger $1", true, new String[] { "on" });
	}
}

	/**
	 * Delete-check trigger: 0 allows the delete and 1 blocks it. Deletion is allowed only in the
	 * Preliminary or Review state. Any other state shows a notice naming the current state, and
	 * any exception aborts the transaction and blocks the delete.
	 */
	public static int deleteCheckTriggerSourcingPlancalendarTemplate(Context context,String[] args) throws Exception {
		// A failure to read the state or the names falls to the catch, which aborts and blocks.
		try {
			 String objectId = args[0];
			// The state names are resolved through the policy's symbolic state names, so a renamed
			// state still compares correctly.
			String currentState = new DomainObject(objectId).getInfo(context, DomainConstants.SELECT_CURRENT);
			String state_Preliminary =
				FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context,  "policy_SourcingPlanCalendarTemplate"), "state_Preliminary");
			String state_Review =
				FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context,  "policy_SourcingPlanCalendarTemplate"), "state_Review");
			if (!currentState.equals(state_Preliminary) && !currentState.equals(state_Review)) 
			{
				MessageBuffer messageBuffer = new MessageBuffer();
				HashMap map = new HashMap();
				map.put("<Field1>", currentState);
				messageBuffer.append(context, "emxSourcingAccelerator.SRCCalender.Delete.Alert", map);

				String[] args2 = new String[1];
				args2[0] = messageBuffer.toString();
				// The notice shows the localized alert, with the current state filled in for the
				// field placeholder.
				MqlUtil.mqlCommand(context, "notice $1", args2);
				return 1;
			}
		} catch (Exception e) {
			// Aborting the transaction here undoes any work done earlier in it, not only the
			// delete.
			ContextUtil.abortTransaction(context);
			return 1;
		}
		return 0;
	}

	/**
	 * One database read fetches the month's start date, which is then formatted for the session
	 * locale.
	 */
	public static String getMonthDisplayName(Context context,String objectId) throws Exception {
		String startDate = new DomainObject(objectId).getInfo(context, new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE));
		return getMonthDisplayNameByStartDate(context, startDate);
	}

	/**
	 * Parse failures surface as FrameworkException. The month label uses the session locale, while
	 * getDateINFormat formats with the JVM default locale.
	 */
	public static String getMonthDisplayNameByStartDate(Context context,String startDate) throws Exception {
		Date date = null;
		MatrixDateFormat dateFormat = new MatrixDateFormat();
		try
		{
			date = dateFormat.parse(startDate);
		}
		catch (ParseException pe)
		{
			throw new FrameworkException(pe);
		}

		// The pattern is the same month display format that getDateINFormat uses, but this one
		// follows the session locale.
		return new SimpleDateFormat(SPCTConstants.CALENDAR_MONTH_DISPLAY_FORMAT, context.getLocale()).format(date);
	}

	/**
	 * Seasons are sorted with SourcingPlanCustomSorter on the sort-order attribute and name. "All"
	 * is then inserted at index 0 as the value, with its localized label as the display text. On
	 * failure the map is returned without the choice lists.
	 */
	public static HashMap getSeasonsToDisplayInSummaryPageSeasonsFilter(Context context) throws Exception {
		HashMap seasonsFilterMap = new HashMap();
		try {
			StringList fieldChoicesForSeasones = new StringList();
			StringList fieldDisplayChoicesForSeasones = new StringList();
			StringList objectSelects = new StringList();
			String selectsortAttrId = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SORT_ORDER).toString();
			objectSelects.add(DomainConstants.SELECT_NAME);
			objectSelects.add(selectsortAttrId);
			// Every season object in the database is listed, with no where clause and any name.
			MapList seasonObjectList = DomainObject.findObjects(context,PropertyUtil.getSchemaProperty(context, "type_Season"),"*",null,objectSelects);
			Collections.sort(seasonObjectList,new SourcingPlanCustomSorter(selectsortAttrId,DomainConstants.SELECT_NAME,Double.class));
			for(Iterator seasonItr = seasonObjectList.iterator(); seasonItr.hasNext();) {
				Map seasonObject = (Map)seasonItr.next();
				fieldChoicesForSeasones.add(seasonObject.get(DomainConstants.SELECT_NAME).toString());
				fieldDisplayChoicesForSeasones.add(seasonObject.get(DomainConstants.SELECT_NAME).toString());
			}
			String strLanguage = context.getSession().getLanguage();
			String strAll    =  i18nNow.getI18nString("emxSourcingAccelerator.Common.All","emxSourcingAcceleratorStringResource", strLanguage);

			// "All" is inserted after sorting, so it always heads both lists whatever the season
			// sort orders are.
			fieldChoicesForSeasones.add(0,"All");
			fieldDisplayChoicesForSeasones.add(0,strAll);
			seasonsFilterMap.put("field_choices", fieldChoicesForSeasones);
			seasonsFilterMap.put("field_display_choices", fieldDisplayChoicesForSeasones);			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return seasonsFilterMap;
	}
	
	/**
	 * Unlike connectCopySourcingPlanCalenderTemplates, a failure here is not caught and reaches
	 * the caller.
	 */
	public static void connectSeasonsInCopyCalendar(Context context, String fromID,String toID) throws Exception {
			DomainRelationship.connect(context, new DomainObject(fromID),PropertyUtil.getSchemaProperty(context,
        		"relationship_SRCPlanCalendarSeasonMapping"),
				new DomainObject(toID));
	}
	
	/**
	 * Agents and production offices are queried together and sorted like the season filter. Unlike
	 * the season filter, no "All" entry is added.
	 */
	public static HashMap getPOAsToDisplayInSummaryPagePOAFilter(Context context) throws Exception {
		HashMap poaFilterMap = new HashMap();
		try {
			StringList fieldChoicesForPOA = new StringList();
			StringList fieldDisplayChoicesForPOA = new StringList();
			StringList objectSelects = new StringList();
			String selectsortAttrId = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SORT_ORDER).toString();
			objectSelects.add(DomainConstants.SELECT_NAME);
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add(selectsortAttrId);
			// Both types are queried together as one comma-joined type pattern, so agents and
			// production offices share one sorted list.
			MapList poaObjectList = DomainObject.findObjects(context,PlanConstants.TYPE_AGENT + ","+ PlanConstants.TYPE_PRODUCTION_OFFICE, "*", null, objectSelects);
			Collections.sort(poaObjectList, new SourcingPlanCustomSorter(selectsortAttrId,DomainConstants.SELECT_NAME, Double.class));
			for(Iterator poaItr = poaObjectList.iterator(); poaItr.hasNext();) {
				Map poaObject = (Map)poaItr.next();
				fieldChoicesForPOA.add(poaObject.get(DomainConstants.SELECT_NAME).toString());
				fieldDisplayChoicesForPOA.add(poaObject.get(DomainConstants.SELECT_NAME).toString());
			}
			poaFilterMap.put("field_choices", fieldChoicesForPOA);
			poaFilterMap.put("field_display_choices", fieldDisplayChoicesForPOA);			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return poaFilterMap;
	}

}
