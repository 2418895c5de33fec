/*
 * Finds the material testing result to show for one assortment BMC detail and renders it as a
 * link. getMaterialTesting resolves the project space, reaching it through the assortment order
 * when the object owning the detail is an assortment order and directly otherwise, and reads its
 * season. It then lists the material testing objects of the detail's selected material that match
 * that season and are not cancelled. The winner is the testing object whose results carry the
 * latest request date, which getLatestRequestDateForMaterailTesting computes per object. An empty
 * string comes back when the project space, the material or any matching test is missing.
 * dFormatter is a per-instance SimpleDateFormat, which is not thread-safe, so one instance should
 * not serve several threads at once.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetMaterialTestingForAssortmentBMCDetail
{
	private String assortmentBMCDetailId = "";
	
	/**
	 * Walks the BMC component relationship to its target, giving the selected material id.
	 */
	private String selectedMaterialExpr = new ExpressionBuilder()
												.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
												.torel()
												.to()
												.id()
												.toString();
	
	/**
	 * Project space reached from the object at the far end of the BMC detail relationship.
	 */
	private String projectSpaceExpr = new ExpressionBuilder()
												.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
												.from()
												.from(BMCConstants.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
												.to()
												.id()
												.toString();
	
	/**
	 * Id of the object that owns this detail through the BMC detail relationship; used to decide
	 * which project space path applies.
	 */
	private String relAssortmentBMCDetailExpr = new ExpressionBuilder()
												.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
												.from()
												.id()
												.toString();
	
	/**
	 * Project space path used when that owner is an assortment order: it first crosses the
	 * assortment order relationship.
	 */
	private String getSPForAOExpr = new ExpressionBuilder()
												.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
												.from()
												.from(AOConsts.REL_ASSORTMENT_ORDER)
												.to()
												.from(BMCConstants.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
												.to()
												.id()
												.toString();
	
	private String seasonExpr = new ExpressionBuilder()
												.attribute(BMCConstants.ATTRIBUTE_SEASON)
												.toString();
	
	private String attrRequestDateExpr = new ExpressionBuilder()
												.attribute(MaterialTestingConstants.ATTR_REQUEST_DATE)
												.toString();
	
	private String attrOverallResultExpr = new ExpressionBuilder()
												.attribute(MaterialTestingConstants.ATTR_OVERALL_RESULT)
												.toString();
	
	/**
	 * Parses request dates in the platform's date format with a US locale, so month names parse
	 * the same whatever the server locale.
	 */
	SimpleDateFormat dFormatter = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
	
	
	public GetMaterialTestingForAssortmentBMCDetail(String assortmentBMCDetailId) {
		this.assortmentBMCDetailId = assortmentBMCDetailId;
	}
	
	public String getAssortmentBMCDetailId() {
		return assortmentBMCDetailId;
	}
	
	public void setAssortmentBMCDetailId(String assortmentBMCDetailId) {
		this.assortmentBMCDetailId = assortmentBMCDetailId;
	}
	
	public String getMaterialTesting() throws Exception {
		
		AssortmentBMCDetail assortmentBMCDetail = new AssortmentBMCDetail(assortmentBMCDetailId);
		
		List spAttrList = new ArrayList();
		spAttrList.add("id");
		spAttrList.add(seasonExpr.toString());
		
		List attrList = new ArrayList();
		attrList.add("id");
		attrList.add(attrRequestDateExpr);
		attrList.add(attrOverallResultExpr);
		
		String projectSpcaceId = "";
		String materialId = "";
		
		List listSelect = new ArrayList();
		listSelect.add(relAssortmentBMCDetailExpr);
		listSelect.add(projectSpaceExpr);
		listSelect.add(getSPForAOExpr);
		
		// Only the owner id is read from this combined map; the project space is fetched below
		// with a single-expression getData chosen by the owner's type.
		Map mapObjectDetails = assortmentBMCDetail.getData(listSelect);
		String relAssortmentBMCDetailId = (String) mapObjectDetails.get(relAssortmentBMCDetailExpr);
		SurrogateObject objRelBMCDetail = new SurrogateObject(relAssortmentBMCDetailId);
		
		
		if (objRelBMCDetail.isKindOf(AOConsts.TYPE_ASSORTMENT_ORDER)) {
			projectSpcaceId = assortmentBMCDetail.getData(getSPForAOExpr);
		} else {
			projectSpcaceId = assortmentBMCDetail.getData(projectSpaceExpr);
		}
		String season = "";
		// Without a project space there is no season to filter on, so no result is shown.
		if (projectSpcaceId != null && projectSpcaceId.length() > 0) {
			SurrogateObject objSP = new SurrogateObject(projectSpcaceId);
			Map spAttrValues = objSP.getData(spAttrList);
			season = (String) spAttrValues.get(seasonExpr.toString());

		} else {
			return "";
		}

		//Generate condition based on Season
		FilterCondition condSeason = new FilterCondition(seasonExpr.toString(), ConditionOperator.EQUAL, season);
		// The where clause is season equal to the project space season AND current state not equal
		// to the cancelled state, so cancelled tests never compete.
		FilterCondition condState = new FilterCondition("current", ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
		FilterCondition cond = new FilterCondition();
		cond.addCondition(LogicalOperator.NONE, condSeason);
		cond.addCondition(LogicalOperator.AND, condState);
		
		materialId = assortmentBMCDetail.getData(selectedMaterialExpr);
		// A detail with no selected material has no testing to show.
		if (materialId == null || materialId.length() == 0) {
			return "";
		}
		
		SurrogateObject objMaterial = new SurrogateObject(materialId);
		// Get the Material Testing Objects related to the AMBMCD
		List mtResults = objMaterial.getRelatedObjects(MaterialTestingConstants.REL_MATERIAL_TESTING, //relationship pattern
				MaterialTestingConstants.TYPE_MATERIAL_TESTING, //object pattern
				false, //to direction
				true, //from direction
				1, //recursion level
				attrList, //object selects
				null, //relationship selects
				cond.toString(),	//object where clause
				"", 		//relationship where clause
				"", "",null);
		
		Date latestDate = null;
		String resultValue = "";
		String mtId = "";
		if (mtResults != null && mtResults.size() > 0) {
			for (Iterator resultIter = mtResults.iterator(); resultIter.hasNext();)
			{
				Map result = (Map) resultIter.next();
				String tempId = (String) result.get("id");
				String tempResult = (String) result.get(attrOverallResultExpr);
				Date tempDate = this.getLatestRequestDateForMaterailTesting(tempId);
				
				// The first test is taken even when its date is null, and a later one replaces it
				// only when its date is non-null and strictly later. With dates null, Mar 1 and
				// Feb 1, the first is taken, the second replaces it because latestDate is still
				// null, and the third is ignored. On a tie the earlier test is kept.
				if (latestDate == null) {
					latestDate = tempDate;
					resultValue = tempResult;
					mtId = tempId;
				} else if (tempDate != null && tempDate.after(latestDate)) {
					latestDate = tempDate;
					resultValue = tempResult;
					mtId = tempId;
				}
			}
		}else {
			return "";
		}
		
		// A non-empty result becomes a link to emxTree.jsp for the chosen test; a null or empty
		// result is returned unchanged.
		if (resultValue != null && resultValue.length() > 0) {
		    URLBuilder url = new URLBuilder("../common/emxTree.jsp?");
		    url.addParameter("objectId",mtId);
			TableLinkSnippet link = new TableLinkSnippet(url.toString(), resultValue, null, "");
			resultValue = link.toString();
		}
		
		return resultValue;
	}
	
	/**
	 * Returns the latest request date found on the testing result objects related to one testing
	 * object. It returns null when there are no results or none carry a date. A date that fails to
	 * parse is logged and rethrown, which aborts getMaterialTesting.
	 */
	private Date getLatestRequestDateForMaterailTesting(String materialTestingId) throws Exception {
		
		SurrogateObject objMT = new SurrogateObject(materialTestingId);
		
		List attrList = new ArrayList();
		attrList.add(attrRequestDateExpr);
		
		List mtResultList = objMT.getRelatedObjects(	MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT, //relationship pattern
														MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT, //object pattern
														false,	//to direction
														true,	//from direction
														1,		//recursion level
														attrList, //object selects
														null,	//relationship selects
														"", 	//object where clause
														"", 	//relationship where clause
														"", 	"", null);
		Date latestDate = null;
		if (mtResultList != null && mtResultList.size() > 0) {
			for (Iterator iterResult = mtResultList.iterator(); iterResult.hasNext();) {
				Map mapResult = (Map) iterResult.next();
				
				String strRequestDate = (String) mapResult.get(attrRequestDateExpr);
				// Results with an empty request date are skipped instead of being parsed.
				if (strRequestDate != null && strRequestDate.length() > 0) {
					try {
						Date tempRequestDate = dFormatter.parse(strRequestDate);
						if (latestDate == null) {
							latestDate = tempRequestDate;
						} else if (tempRequestDate.after(latestDate)) {
							latestDate = tempRequestDate;
						}
					}
					catch (ParseException p) {
						LogUtil.error(AAConstants.PACKAGE_NAME, p.toString(),p);
						throw p;
					}
				}
			}
		}else {
			return null;
		}
		
		return latestDate;
		
	}
	
}
