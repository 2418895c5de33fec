/*
 * Static programs for a form and table framework, each taking packed JPO arguments, that manage
 * "rate" connections from a POA object to brands (Company or Agent objects) and divisions, and
 * list the SMO and RFQ objects tied to a given object. The main write path is
 * postCreatePOARateProcess: it reads every existing REL_AGENT_RATE connection, reduces each to a
 * brand/division/season tuple, stops with a message if the requested tuple already exists, and
 * otherwise connects the chosen targets inside one transaction. The divisionOption radio pair
 * rendered by getValueForDivision decides, in postCreatePOARateProcess, whether the division field
 * or the brand field supplies the targets. The search programs build where expressions rooted at
 * the host company and its subsidiaries to feed the chooser pages, and the column programs turn
 * rate rows back into brand and division names.
 */
package com.calnera.apps.app.poa;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.FieldMap;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.CustomSearchSnippet;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.SelectList;
import matrix.util.StringList;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.span;

/**
 * Holder of static entry points only; every method takes the session Context plus the argument
 * array the caller packs or passes positionally.
 */
public final class POAExtHelper {

	/**
	 * Private so the class cannot be instantiated.
	 */
	private POAExtHelper() {
	}

	/**
	 * Returns a map whose "Action" is "Continue" with a null message on success, or "Stop" plus a
	 * message when the requested brand/division/season tuple already has a rate; failures abort
	 * the transaction, are logged and rethrown, and RunningState.end always runs.
	 */
	public static HashMap postCreatePOARateProcess(Context context, String[] args) throws Exception {
		HashMap argsMap = (HashMap) JPO.unpackArgs(args);

		String action = "Continue";
		String message = null;
		HashMap returnMap = new HashMap();

		// The brand loop starts at iBrandIndex - 1, which is 0; iDivisionIndex is both the loop
		// start and the single slot filled when there is one division.
		int iBrandIndex = 1;
		int iDivisionIndex = 0;

		RunningState.begin(context);

		// The transaction wraps the duplicate check and the new connections so a stop or failure
		// leaves no partial rate behind.
		ContextUtil.startTransaction(context, true);
		try {
			DomainObject doObjectPOA = DomainObject.newInstance(context, ArgsExtractHelper.getObjectId(argsMap));
			ExpressionBuilder Exp_ObjRel = new ExpressionBuilder();
			// Relationship ids of every REL_AGENT_RATE connection from this POA, used as the set
			// of existing rates.
			StringList objectSelects = doObjectPOA.getInfoList(context, Exp_ObjRel.from(POAExtConstants.REL_AGENT_RATE).id().toString());
			int totalObjects = objectSelects.size();
			// DomainRelationship.getInfo takes an array of ids, so the list is copied into one.
			String[] ids = new String[totalObjects];
			for (int i = 0; i < totalObjects; i++) {
				ids[i] = objectSelects.get(i).toString();
			}

			// A new builder is used for each selectable; the four resulting strings are also the
			// keys used to read each row of mlObjects below.
			Exp_ObjRel = new ExpressionBuilder();
			String objType = Exp_ObjRel.to().type().toString();
			Exp_ObjRel = new ExpressionBuilder();
			String objName = Exp_ObjRel.to().name().toString();
			Exp_ObjRel = new ExpressionBuilder();
			// Name of the object that connects to the rate's target through REL_DIVISION, which is
			// the parent brand when the target is a division.
			String divisionName = Exp_ObjRel.to().to(POAExtConstants.REL_DIVISION).from().name().toString();
			Exp_ObjRel = new ExpressionBuilder();
			String seasonRelSelect = Exp_ObjRel.attribute(POAExtConstants.ATTR_SEASON).toString();
			SelectList selectList = new SelectList();
			selectList.addElement(objType);
			selectList.addElement(objName);
			selectList.addElement(divisionName);
			selectList.addElement(seasonRelSelect);
			MapList mlObjects = DomainRelationship.getInfo(context, ids, selectList);
			String objectType;
			String[] existingBrands = new String[mlObjects.size()];
			String[] existingDivisions = new String[mlObjects.size()];
			String[] existingSeasons = new String[mlObjects.size()];
			// Each existing rate is reduced to (brand, division, season); for a rate to division
			// "D1" under brand "B1" in season "S" the arrays hold "B1", "D1" and "S" at the same
			// index.
			for (int i = 0; i < mlObjects.size(); i++) {
				Map hObject = (Map) mlObjects.get(i);
				objectType = (String) hObject.get(objType);
				// A Company or Agent target is itself the brand and has no division, so its
				// division is "" to line up with an empty division request.
				if (objectType.equalsIgnoreCase(POAExtConstants.TYPE_COMPANY) || objectType.equalsIgnoreCase(POAExtConstants.TYPE_AGENT)) {
					existingBrands[i] = (String) hObject.get(objName);
					existingDivisions[i] = "";
				} else {
					existingBrands[i] = (String) hObject.get(divisionName);
					existingDivisions[i] = (String) hObject.get(objName);
				}
				existingSeasons[i] = (String) hObject.get(seasonRelSelect);
			}
			Map newValues = null;
			String brand = null;
			String division = null;
			String season = "";

			// First read of the submitted form values, used only for the duplicate check.
			StringList dataToUpdate = new StringList(3);
			dataToUpdate.add("BrandDisplay");
			dataToUpdate.add("DivisionDisplay");
			dataToUpdate.add(POAExtConstants.ATTR_SEASON);
			newValues = ArgsExtractHelper.getRequestValues(argsMap, dataToUpdate);
			brand = (String) newValues.get("BrandDisplay");
			season = (String) newValues.get(POAExtConstants.ATTR_SEASON);

			// A comma-separated division field becomes one entry per division, for example "D1,D2"
			// gives two; a blank field becomes a single "" entry so a brand-only request is
			// compared against brand-only rates. Entries are compared exactly as split, without
			// trimming.
			division = (String) newValues.get("DivisionDisplay");
			String divisions[] = null;
			if (division != null && !division.equals("")) {
				if (division.indexOf(",") > -1) {
					divisions = division.split(",");
				} else {
					divisions = new String[1];
					divisions[iDivisionIndex] = division;
				}
			} else {
				divisions = new String[1];
				divisions[iDivisionIndex] = "";
			}

			// stop when the brand/division/season combination already has a rate
			for (int i = iDivisionIndex; i < divisions.length; i++) {
				// Every requested division is compared against every existing rate, so a duplicate
				// in any one of them stops the whole request.
				for (int iBrnd = iBrandIndex - 1; iBrnd < existingBrands.length; iBrnd++) {
					if (brand.equals(existingBrands[iBrnd]) && divisions[i].equals(existingDivisions[iBrnd]) && season.equals(existingSeasons[iBrnd])) {
						// iDivisionIndex is reset to 0 and used as the parameter position for the
						// nested message text.
						iDivisionIndex = 0;
						Message errorMessage = new Message("E0011", Message.MessageType.ERROR);
						errorMessage.setParameter(iDivisionIndex, new Message("emxSourcingAccelerator.Common.BrandDivisionSeasonCombination"));
						message = errorMessage.toString();
						returnMap.put("Action", "Stop");
						// The transaction must be aborted here because this return skips the
						// commit and the finally block only ends RunningState.
						ContextUtil.abortTransaction(context);
						returnMap.put(StringConstants.MESSAGE_KEY, message);
						return returnMap;
					}
				}
			}

			// Second read: season and rate are the attribute values written onto each new
			// connection.
			dataToUpdate = new StringList(2);
			dataToUpdate.add(POAExtConstants.ATTR_SEASON);
			dataToUpdate.add(POAExtConstants.ATTR_RATE);
			newValues = ArgsExtractHelper.getRequestValues(argsMap, dataToUpdate);

			// divisionOption comes from the radio pair in getValueForDivision; "select" means the
			// user picked specific divisions, any other value (the "All" radio carries the host
			// company id) uses the brand field instead.
			Map requestMap = (Map) argsMap.get("requestMap");
			String DCC = (String) requestMap.get("divisionOption");
			String sParentDiv;
			if (DCC.equalsIgnoreCase("select")) {
				sParentDiv = (String) requestMap.get(ApparelSourcingDomainConstants.ATTR_DIVISION);
			} else {
				sParentDiv = (String) requestMap.get(ApparelSourcingDomainConstants.ATTR_BRAND);
			}
			// Several comma-separated ids get one connection each with identical attributes, for
			// example "id1,id2" creates two rates.
			if (sParentDiv != null && sParentDiv.indexOf(",") > -1) {
				String[] sDiv = sParentDiv.split(",");
				for (int i = 0; i < sDiv.length; i++) {
					DomainRelationship relationship = doObjectPOA.addToObject(context, new RelationshipType(POAExtConstants.REL_AGENT_RATE), sDiv[i]);
					relationship.setAttributeValues(context, newValues);
				}
			} else {
				// A blank division selection falls back to the brand field so a single connection
				// is still made.
				if (sParentDiv == null || sParentDiv.trim().length() < 1) {
					sParentDiv = (String) requestMap.get(ApparelSourcingDomainConstants.ATTR_BRAND);
				}
				DomainRelationship relationship = doObjectPOA.addToObject(context, new RelationshipType(POAExtConstants.REL_AGENT_RATE), sParentDiv);
				relationship.setAttributeValues(context, newValues);
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			LogUtil.error(POAExtConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		} finally {
			RunningState.end();
		}
		// Only reached after a commit; message is still null on this path.
		returnMap.put("Action", action);
		returnMap.put(StringConstants.MESSAGE_KEY, message);
		return returnMap;
	}

	/**
	 * Search program for brands: finds objects of the requested type and name that are the host
	 * company itself or a company it reaches through REL_SUBSIDIARY, in the requested state. Any
	 * failure is logged and the list returned is empty.
	 */
	public static MapList getSearchBrandResultForPOARate(Context context, String[] args) throws Exception {
		MapList returnMap = new MapList();
		Map settings = (Map) JPO.unpackArgs(args);
		try {
			//-----------host company start-------------------
			String SUB = POAExtConstants.REL_SUBSIDIARY;
			String hostCompany = Company.getHostCompany(context);
			//-----------host company end---------------------
			String searchSTATE = (String) settings.get("searchState");
			// Blank type or name criteria become "*" so they match everything.
			String all="*";
			String searchTYPE = (String) settings.get("Type");
			if(null==searchTYPE || searchTYPE.trim().length()<1){
				searchTYPE = "*";
			}
			String searchNAME = (String) settings.get(ApparelSourcingDomainConstants.ATTR_BRAND);
			if(null==searchNAME || searchNAME.trim().length()<1){
				searchNAME = "*";
			}
			// For example, with searchState "Active" the state clause is current=='Active'; the id
			// clause accepts the host company or any object whose incoming subsidiary connection
			// starts at it.
			String searchWHERE = "((id=='" + hostCompany + "' ||(to[" + SUB + "].from.id=='" + hostCompany + "'))&&(current=='" + searchSTATE + "'))";
			StringList objectSelects = new StringList(1);
			objectSelects.add("id");
    
            // Only the id of each hit is selected; the remaining name patterns are all "*".
            returnMap = DomainObject.findObjects(context, searchTYPE, searchNAME, all, all, all, searchWHERE, false, objectSelects);
        } catch (Exception ex) {
            LogUtil.error(POAExtConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return returnMap;
    }

    /**
     * Field program that returns HTML: an "All" and a "Selected" radio button named divisionOption
     * followed by a division chooser. Any exception is rethrown as a FrameworkException carrying
     * only its text.
     */
    public static String getValueForDivision(Context context, String[] args) throws Exception {
        String fieldVal = "";
        try {
            HashMap argsMap = ((HashMap) JPO.unpackArgs(args));
            Map paramMap = ((Map) argsMap.get("paramMap"));
            String fieldName = ((String) ((Map) argsMap.get("fieldMap")).get("name"));
            String hostCompany = Company.getHostCompany(context);

            HTMLSnippet cs = new HTMLSnippet();
            ElementContainer container = (ElementContainer) (Object) cs.getContainedElement();

            //------------------Print the radio buttons - start ------------------------------------------------------------------------------------------------
            input radioAll = new input();
            // Checked by default, so postCreatePOARateProcess uses the brand field unless the user
            // switches; clicking it calls the page's basicClear with the field name escaped for a
            // single-quoted script string.
            radioAll.setType("radio");
            radioAll.setName("divisionOption");
            radioAll.setValue(hostCompany);
            radioAll.setChecked(true);
            radioAll.setOnClick("javascript:basicClear('" + HTMLSnippet.escapeJSQuote(fieldName) + "')");
            span spanAll = new span();
            spanAll.setTagText("All");

            container.addElement(radioAll);
            container.addElement(spanAll);

            container.addElement(new br());
            // The literal "select" is exactly the value postCreatePOARateProcess compares against
            // to use the division field.
            input rdSeleted = new input();
            rdSeleted.setType("radio");
            rdSeleted.setName("divisionOption");
            rdSeleted.setValue("select");

            span spanSeleted = new span();
            spanSeleted.setTagText(ApparelSourcingDomainConstants.ATTR_SELECTED);
            container.addElement(rdSeleted);
            container.addElement(spanSeleted);
            container.addElement(new br());
            //------------------Print the radio buttons - end --------------------------------------------------------------------------------------------------

            // Get column map
            Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
            Map customMap = ArgsExtractHelper.getSettingMap(argsMap);

            // Derives the id selectable by replacing the last segment with "id", for example
            // "to[R].from.name" becomes "to[R].from.id"; with no dot, or a dot at position 0,
            // oidExpr stays "".
            String businessObjectExpr = (String) columnMap.get("expression_businessobject");
            int nLastDot = businessObjectExpr == null ? -1 : businessObjectExpr.lastIndexOf(".");
            String oidExpr = nLastDot > 0 ? businessObjectExpr.substring(0, nLastDot + 1) + "id" : "";

            String objectId = (String) paramMap.get("objectId");
            objectId = objectId != null ? objectId : "";
            // doObject is null without an objectId, which both lookups guard against; the literal
            // text "null" returned by a lookup is treated as empty.
            DomainObject doObject = objectId.length() == 0 ? null : DomainObject.newInstance(context, objectId);
            String displayValue = FieldMap.isValidExpression(businessObjectExpr) && doObject != null ? doObject.getInfo(context, businessObjectExpr) : "";
            String selectedId = objectId.length() == 0 || oidExpr == null || oidExpr.length() == 0 ? "" : doObject.getInfo(context, oidExpr);
            displayValue = (displayValue == null || displayValue.equals("null")) ? "" : displayValue;
            selectedId = (selectedId == null || selectedId.equals("null")) ? "" : selectedId;

            // Registered Suite
            String registeredSuite = (String) customMap.get("Registered Suite");

            String table = (String) customMap.get("table");
            // Fallback result table and submit page when the settings leave them blank.
            table = (table == null || table.length() == 0) ? "zymBasicSearchResultList" : table;
            String header = (String) customMap.get("header");

            // Where to submit
            String tcmccSubmitURL = (String) customMap.get("SubmitURL");
            tcmccSubmitURL = (tcmccSubmitURL == null || tcmccSubmitURL.length() == 0) ? "../components/zymCommonSelectObject.jsp" : tcmccSubmitURL;

            String inquiry = (String) customMap.get("inquiry");
            String program = (String) customMap.get("sProgram");
            String formName = (String) customMap.get("formName");
            String frameName = (String) customMap.get("frameName");

            // additional search parameter taken from the search page's resource file
            String searchPage = (String) customMap.get("searchPage");
            String searchResourceFile = (String) customMap.get("searchResourceFile");

            String addtionalSearchParam = "";

            if (searchPage != null && searchPage.length() > 0 && searchResourceFile != null && searchResourceFile.length() > 0) {
                // The key looked up is the search page name plus ".additionalSearchParam", for
                // example "MyPage.additionalSearchParam", in the context's locale.
                addtionalSearchParam = EnoviaResourceBundle.getProperty(context, searchResourceFile, context.getLocale(), searchPage + ".additionalSearchParam");
            }

            //preparing URL for Search object
            StringBuilder sbSearchPage = new StringBuilder();
            sbSearchPage.append("../common/emxTable.jsp?CancelButton=true");
            sbSearchPage.append("&table=");
            sbSearchPage.append(table);

            // inquiry
            if (inquiry != null && inquiry.length() > 0) {
                sbSearchPage.append("&inquiry=");
                sbSearchPage.append(inquiry);
            } else if (program != null && program.length() > 0) {
                sbSearchPage.append("&program=");
                sbSearchPage.append(program);
            } else {
                sbSearchPage.append("&program=zymSearch:getSearchResult");
            }

            // header
            if (header != null && header.length() > 0) {
                sbSearchPage.append("&header=");
                sbSearchPage.append(header);
            }

            sbSearchPage.append("&formName=");
            sbSearchPage.append(formName);
            sbSearchPage.append("&frameName=");
            sbSearchPage.append(frameName);
            sbSearchPage.append("&searchmode=chooser&suiteKey=");
            sbSearchPage.append(registeredSuite);
            sbSearchPage.append("&searchmenu=zymSearchAddExistingChooserMenu&searchcommand=");

            String searchcommand = (String) customMap.get("searchcommand");
            searchcommand = (searchcommand == null || searchcommand.length() == 0) ? "zymSearchGenericCommand" : searchcommand;
            sbSearchPage.append(searchcommand);

            String searchType = (String) customMap.get("searchType");
            sbSearchPage.append("&searchType=");
            sbSearchPage.append(searchType);

            // resolve the symbolic type name
            sbSearchPage.append("&Type=");
            // searchType keeps the symbolic name while Type carries the name it resolves to in the
            // schema.
            sbSearchPage.append(PropertyUtil.getSchemaProperty(context, searchType));

            // searchState
            String searchState = (String) customMap.get("searchState");
            if (searchState != null && searchState.length() > 0) {
                sbSearchPage.append("&searchState=");
                sbSearchPage.append(searchState);
            }

            // searchProgram, searchParam
            String searchProgram = (String) customMap.get("searchProgram");
            if (searchProgram != null && searchProgram.length() > 0) {
                sbSearchPage.append("&searchProgram=");
                sbSearchPage.append(searchProgram);
            }

            String searchParam = (String) customMap.get("searchParam");
            if (searchParam != null && searchParam.length() > 0) {
                sbSearchPage.append("&searchParam=");
                sbSearchPage.append(searchParam);
            }

            // searchCondition
            String searchCondition = (String) customMap.get("searchCondition");
            if (searchCondition != null && searchCondition.length() > 0) {
                sbSearchPage.append("&searchCondition=");
                sbSearchPage.append(searchCondition);
            }

            String allowDuplicateConnection = (String) customMap.get("allowDuplicateConnection");
            if (allowDuplicateConnection != null && allowDuplicateConnection.length() > 0) {
                sbSearchPage.append("&allowDuplicateConnection=");
                sbSearchPage.append(allowDuplicateConnection);
            }

            String selection = (String) customMap.get("selection");
            if (selection != null && selection.length() > 0) {
                sbSearchPage.append("&selection=");
                sbSearchPage.append(selection);
            } else {
                // Without a setting the chooser allows only one pick.
                sbSearchPage.append("&selection=single");
            }

            // tcmcc Submit URL
            sbSearchPage.append("&SubmitURL=");
            sbSearchPage.append(tcmccSubmitURL);

            sbSearchPage.append("&searchPage=");
            sbSearchPage.append(searchPage);

            sbSearchPage.append("&searchResourceFile=");
            sbSearchPage.append(searchResourceFile);

            // generate the HTML
            CustomSearchSnippet csControl = new CustomSearchSnippet();

            // Multi-line, read-only display box; there is no relationship id because the field
            // edits object values.
            csControl.setDisplayBoxMultiLine(true);
            csControl.setDisplayBoxEditable(false);
            csControl.setName(fieldName);
            csControl.setValue(displayValue);
            csControl.setOID(selectedId);
            csControl.setObjectID(objectId);
            csControl.setRelID("");

            if (addtionalSearchParam != null && addtionalSearchParam.length() > 0) {
                csControl.setReferenceColName(formName, addtionalSearchParam);
            }

            csControl.setUrl(sbSearchPage.toString());
            // Opening the chooser ticks the second divisionOption radio ("select") in the first
            // form on the page, so picking divisions also switches postCreatePOARateProcess to the
            // division field.
            csControl.setOnClick("document.forms[0].divisionOption[1].checked=true;");

            String showClearButton = (String) customMap.get("Show Clear Button");

            // Only a case-insensitive "true" shows the clear link; a missing setting leaves it
            // hidden.
            if (Boolean.parseBoolean(showClearButton)) {
                csControl.setShowClearLink(true);
            }

            cs.append(csControl);

            fieldVal = cs.toString();
        } catch(Exception ex) {
            throw new FrameworkException(ex.toString());
        }

        return fieldVal;
    }

    /**
     * Positional search program: args[1] is the type pattern for related objects, args[4] an extra
     * where clause and args[7] the brand filter. Divisions come from REL_DIVISION one level out
     * from the host company and then from each of its subsidiaries. Failures are logged and
     * whatever was collected so far is returned.
     */
    public static MapList searchDivisionsOfBrand(Context context, String[] args) throws Exception {
        String wildCard = args[1];
        String whereExpr = args[4];
        String divisionName = args[7];
        MapList results = new MapList();
        try {
            if (wildCard == null || wildCard.trim().length() < 1) {
                wildCard = "*";
            }
            if (divisionName == null || divisionName.trim().length() < 1) {
                divisionName = "*";
            }
            divisionName = divisionName.trim();
            String leftRelpattern = null;
            // "*" matches any parent name; a value of two or more characters containing "*", such
            // as "B*", is a name pattern; a value with no "*" is taken as the parent's object id.
            // After the defaults above one of these always applies.
            if (divisionName.equals("*")) {
                leftRelpattern = "(to[" + POAExtConstants.REL_DIVISION + "].from.name match '**')";
            } else if (divisionName.length() >= 2 && divisionName.indexOf("*") > -1) {
                leftRelpattern = "(to[" + POAExtConstants.REL_DIVISION + "].from.name match '" + divisionName.trim() + "')";
            } else if (divisionName.length() > 0 && divisionName.indexOf("*") < 0) {
                leftRelpattern = "(to[" + POAExtConstants.REL_DIVISION + "].from.id =='" + divisionName.trim() + "')";
            }
            String hostCompany = Company.getHostCompany(context);
            StringList objectSelects = new StringList(1);
            objectSelects.add("id");
            MapList mlSubsidiary;
            Company subsidiary;
            // The brand clause is ANDed onto any caller-supplied where clause, or used alone when
            // there is none.
            whereExpr = (whereExpr != null && whereExpr.length() > 0) ? whereExpr + " && (" + leftRelpattern + ")" : "(" + leftRelpattern + ")";
            Company comp = new Company(hostCompany);
            // One-level expansion outgoing from the company, with no relationship selects, no
            // relationship where and no limit.
            results.addAll(comp.getRelatedObjects(context, POAExtConstants.REL_DIVISION, wildCard, objectSelects, null, false, true, (short) 1, whereExpr, "", 0));

            // Results are appended host first, then each subsidiary in returned order, with no
            // removal of repeats.
            mlSubsidiary = comp.getSubsidiaries(context, objectSelects);
            int size = mlSubsidiary.size();
            for (int i = 0; i < size; i++) {
                String subId = (String) ((Map) mlSubsidiary.get(i)).get("id");
                subsidiary = new Company(subId);
                results.addAll(subsidiary.getRelatedObjects(context, POAExtConstants.REL_DIVISION, wildCard, objectSelects, null, false, true, (short) 1, whereExpr, "", 0));
            }
        } catch (Exception ex) {
            LogUtil.error(POAExtConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return results;
    }

    /**
     * Table program listing the Company and Business Unit objects this POA reaches through
     * REL_AGENT_RATE one level away, with the object and relationship id selects from
     * SelectsStringListHelper. Exceptions propagate unchanged.
     */
    public static MapList getSelectedPOARateList(Context context, String[] args) throws Exception {
        MapList rateList = null;
        HashMap argsMap = (HashMap) JPO.unpackArgs(args);
        String objectId = ((String) argsMap.get("objectId"));
        DomainObject poaObj = DomainObject.newInstance(context, objectId);
        rateList = poaObj.getRelatedObjects(context, POAExtConstants.REL_AGENT_RATE, DomainObject.TYPE_COMPANY + "," + DomainObject.TYPE_BUSINESS_UNIT, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getRIDRelSelectList(), false,
                true, (short) 1, "", "", 0);
        return rateList;
    }

    /**
     * Brand column: delegates with TYPE_COMPANY.
     */
    public static Vector<String> getBrandName(Context context, String[] args) throws Exception {
        return getBrandOrDivsionName(context, args, POAExtConstants.TYPE_COMPANY);
    }

    /**
     * Division column: delegates with TYPE_BUSINESS_UNIT.
     */
    public static Vector<String> getDivisionName(Context context, String[] args) throws Exception {
        return getBrandOrDivsionName(context, args, POAExtConstants.TYPE_BUSINESS_UNIT);
    }

    /**
     * Returns one value per row of objectList in the same order, which a table column needs. In
     * the brand column a Company or Agent row shows its own name and any other row shows the name
     * of its REL_DIVISION parent; in the division column a Company or Agent row is blank and any
     * other row shows its own name. Each row costs two separate lookups.
     */
    public static Vector<String> getBrandOrDivsionName(Context context, String[] args, String type) throws Exception {
        Vector columnValues = null;
        HashMap argsMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList = (MapList) argsMap.get("objectList");
        try {
            DomainObject dbObj = null;
            String brandName = null;
            columnValues = new Vector();
            if (objectList != null && objectList.size() > 0) {
                String id = "";
                String strType = "";
                String BD_SELECTABLE = "";
                BD_SELECTABLE = "to[" + POAExtConstants.REL_DIVISION + "].from.name";
                int count = objectList.size();
                for (int i = 0; i < count; i++) {
                    id = (String) ((HashMap) objectList.get(i)).get("id");
                    dbObj = DomainObject.newInstance(context, id);
                    strType = dbObj.getInfo(context, "type");
                    if (type.equals(POAExtConstants.TYPE_COMPANY)) {
                        if (!strType.equals(POAExtConstants.TYPE_COMPANY) && !strType.equals(POAExtConstants.TYPE_AGENT)) {
                            brandName = dbObj.getInfo(context, BD_SELECTABLE);
                        } else {
                            brandName = dbObj.getInfo(context, "name");
                        }
                    } else {
                        if (!strType.equals(POAExtConstants.TYPE_COMPANY) && !strType.equals(POAExtConstants.TYPE_AGENT)) {
                            brandName = dbObj.getInfo(context, "name");
                        } else {
                            brandName = "";
                        }
                    }
                    columnValues.add(brandName);
                    // Cleared so each row starts from an empty value.
                    brandName = "";
                }
            }
        } catch (Exception e) {
            // On any failure the transaction is aborted, the error logged and rethrown.
            ContextUtil.abortTransaction(context);
            LogUtil.error(POAExtConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
        return columnValues;
    }

    /**
     * Lists TYPE_MATERIAL_PURCHASE_ORDER objects whose REL_MATERIAL_PRODUCTION_OFFICE connection
     * points at objectId, narrowed by the zymAgentSMOStateFilter value through getList.
     */
    @SuppressWarnings("unchecked")
	public static MapList getSMOList(Context context, String[] args) throws Exception {
        HashMap argsMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) argsMap.get("objectId");
        String exprSelectable = " from[" + POAExtConstants.REL_MATERIAL_PRODUCTION_OFFICE + "].to.id=='" + objectId + "'";
        String filterStr = (String) argsMap.get("zymAgentSMOStateFilter");
        return getList(context, POAExtConstants.TYPE_MATERIAL_PURCHASE_ORDER, filterStr, exprSelectable, args);
    }

	/**
	 * Finds objects of the given type matching exprSelectable, optionally narrowed by state. A
	 * null or empty state adds no state clause; "All" matches any non-empty current state; any
	 * other value must equal the current state, for example "Draft" appends && (current ==
	 * "Draft").
	 */
	public static MapList getList(Context context, String type, String state, String exprSelectable, String[] args) throws Exception {
        // Prepare the search criteria
        String strWhere = "";
        StringList selectStmts = new StringList(2);
        selectStmts.add("id");
        selectStmts.add("name");

        // "All" matches every state, any other value matches that state only
        if (state != null && !state.equals("")) {
            if (state.equals("All")) {
                strWhere = "current" + "!=\"\"";
            } else {
                // A double quote or backslash is rejected so the value cannot end the quoted
                // literal it is placed in.
                if (state.indexOf('"') >= 0 || state.indexOf('\\') >= 0) {
                    throw new FrameworkException("Invalid state filter");
                }
                strWhere = "current" + " == \"" + state + "\"";
            }
            exprSelectable = exprSelectable + "&& (" + strWhere + ")";
        }
        // Only the id and name of each match are selected, with any name.
        return DomainObject.findObjects(context, type, "*", exprSelectable, selectStmts);
    }

    /**
     * Range values for the SMO state filter: the states of both SMO policies, labelled in the
     * session language, with no extra entries.
     */
    public static Object getSMOStates(Context context, String[] args) throws Exception {
        return UtilHelper.getPolicyStates(context, new String[] { POAExtConstants.POLICY_SAMPLE_MATERIAL_ORDER, POAExtConstants.POLICY_SAMPLE_MATERIAL_ORDER_CANCELLED }, true, new String[] {}, ArgsExtractHelper.getLanguageStr(context), null);
    }

    /**
     * Lists TYPE_RFQ objects whose REL_MANAGING_PRODUCTION_OFFICE connection points at objectId.
     * The filter "Non-completed" (any case) matches Preliminary, Submitted for Quote or Responses
     * Returned; "All" matches any non-empty state; any other value must equal the current state;
     * an empty filter adds nothing.
     */
    public static MapList getRFQsList(Context context, String[] args) throws Exception {
        HashMap argsMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) argsMap.get("objectId");
        String exprSelectable = " from[" + POAExtConstants.REL_MANAGING_PRODUCTION_OFFICE + "].to.id=='" + objectId + "'";
        String filterStr = (String) argsMap.get("zymAgentRFQsStateFilter");
        // Prepare the search criteria
        StringList selectStmts = new StringList(2);
        selectStmts.add("id");
        selectStmts.add("name");
        String strWhere = "";
        if (filterStr != null && filterStr.length() > 0) {
            if (filterStr.equalsIgnoreCase("Non-completed")) {
                strWhere = strWhere + "current == \"Preliminary\" or ";
                strWhere = strWhere + "current == \"Submitted for Quote\" or ";
                strWhere = strWhere + "current == \"Responses Returned\"";
            } else if (!filterStr.equalsIgnoreCase("All")) {
                // Same rejection of quotes and backslashes as getList, for the same reason.
                if (filterStr.indexOf('"') >= 0 || filterStr.indexOf('\\') >= 0) {
                    throw new FrameworkException("Invalid state filter");
                }
                strWhere = strWhere + "current == \"" + filterStr + "\"";
            } else {
                strWhere = strWhere + "current" + "!=\"\"";
            }
            exprSelectable = exprSelectable + " && (" + strWhere + ")";
        }
        return DomainObject.findObjects(context, POAExtConstants.TYPE_RFQ, "*", exprSelectable, selectStmts);
    }

    /**
     * Range values for the RFQ state filter from both RFQ policies, plus a custom entry under key
     * "0" whose value "Non-completed" is the string getRFQsList recognises.
     */
    public static Object getRFQsStates(Context context, String[] args) throws Exception {
        HashMap rangeFilter = new HashMap();
        Map customReferenceString = new HashMap();
        customReferenceString.put("emxFramework.Filter.Non_Competed", "Non-completed");
        rangeFilter.put("0", customReferenceString);
        return UtilHelper.getPolicyStates(context, new String[] { POAExtConstants.POLICY_RFQ_APP, POAExtConstants.POLICY_RFQ_CANCELLED }, true, new String[] {}, ArgsExtractHelper.getLanguageStr(context), rangeFilter);
    }

    /**
     * Returns the same division chooser HTML as getValueForDivision, but without the radio
     * buttons, with a single-line display box and with no click handler. Any exception is rethrown
     * as a FrameworkException carrying only its text.
     */
    public static String getDivisionProgramHTMLOutput(Context context, String[] args) throws Exception {
        String fieldVal = "";
        try {
            HashMap argsMap = ((HashMap) JPO.unpackArgs(args));
            Map paramMap = ((Map) argsMap.get("paramMap"));
            Map fieldMap = (Map) argsMap.get("fieldMap");
            String fieldName = (String) fieldMap.get("name");

            HTMLSnippet cs = new HTMLSnippet();

            // Get column map
            Map columnMap = ArgsExtractHelper.getColumnMap(argsMap);
            Map customMap = ArgsExtractHelper.getSettingMap(argsMap);

            String businessObjectExpr = (String) columnMap.get("expression_businessobject");
            int nLastDot = businessObjectExpr == null ? -1 : businessObjectExpr.lastIndexOf(".");
            String oidExpr = nLastDot > 0 ? businessObjectExpr.substring(0, nLastDot + 1) + "id" : "";

            String objectId = (String) paramMap.get("objectId");
            objectId = objectId != null ? objectId : "";
            DomainObject doObject = objectId.length() == 0 ? null : DomainObject.newInstance(context, objectId);
            String displayValue = FieldMap.isValidExpression(businessObjectExpr) && doObject != null ? doObject.getInfo(context, businessObjectExpr) : "";
            String selectedId = objectId.length() == 0 || oidExpr == null || oidExpr.length() == 0 ? "" : doObject.getInfo(context, oidExpr);
            displayValue = (displayValue == null || displayValue.equals("null")) ? "" : displayValue;
            selectedId = (selectedId == null || selectedId.equals("null")) ? "" : selectedId;

            // Registered Suite
            String registeredSuite = (String) customMap.get("Registered Suite");

            String table = (String) customMap.get("table");
            table = (table == null || table.length() == 0) ? "zymBasicSearchResultList" : table;
            String header = (String) customMap.get("header");

            // Where to submit
            String tcmccSubmitURL = (String) customMap.get("SubmitURL");
            tcmccSubmitURL = (tcmccSubmitURL == null || tcmccSubmitURL.length() == 0) ? "../components/zymCommonSelectObject.jsp" : tcmccSubmitURL;

            String inquiry = (String) customMap.get("inquiry");
            String program = (String) customMap.get("sProgram");
            String formName = (String) customMap.get("formName");
            String frameName = (String) customMap.get("frameName");

            // additional search parameter taken from the search page's resource file
            String searchPage = (String) customMap.get("searchPage");
            String searchResourceFile = (String) customMap.get("searchResourceFile");

            String addtionalSearchParam = "";

            if (searchPage != null && searchPage.length() > 0 && searchResourceFile != null && searchResourceFile.length() > 0) {
                addtionalSearchParam = EnoviaResourceBundle.getProperty(context, searchResourceFile, context.getLocale(), searchPage + ".additionalSearchParam");
            }

            //preparing URL for Search object
            StringBuilder sbSearchPage = new StringBuilder();
            sbSearchPage.append("../common/emxTable.jsp?CancelButton=true");
            sbSearchPage.append("&table=");
            sbSearchPage.append(table);

            // inquiry
            if (inquiry != null && inquiry.length() > 0) {
                sbSearchPage.append("&inquiry=");
                sbSearchPage.append(inquiry);
            } else if (program != null && program.length() > 0) {
                sbSearchPage.append("&program=");
                sbSearchPage.append(program);
            } else {
                sbSearchPage.append("&program=zymSearch:getSearchResult");
            }

            // header
            if (header != null && header.length() > 0) {
                sbSearchPage.append("&header=");
                sbSearchPage.append(header);
            }

            sbSearchPage.append("&formName=");
            sbSearchPage.append(formName);
            sbSearchPage.append("&frameName=");
            sbSearchPage.append(frameName);
            sbSearchPage.append("&searchmode=chooser&suiteKey=");
            sbSearchPage.append(registeredSuite);
            sbSearchPage.append("&searchmenu=zymSearchAddExistingChooserMenu&searchcommand=");

            String searchcommand = (String) customMap.get("searchcommand");
            searchcommand = (searchcommand == null || searchcommand.length() == 0) ? "zymSearchGenericCommand" : searchcommand;
            sbSearchPage.append(searchcommand);

            String searchType = (String) customMap.get("searchType");
            sbSearchPage.append("&searchType=");
            sbSearchPage.append(searchType);

            // resolve the symbolic type name
            sbSearchPage.append("&Type=");
            sbSearchPage.append(PropertyUtil.getSchemaProperty(context, searchType));

            // searchState
            String searchState = (String) customMap.get("searchState");
            if (searchState != null && searchState.length() > 0) {
                sbSearchPage.append("&searchState=");
                sbSearchPage.append(searchState);
            }

            // searchProgram, searchParam
            String searchProgram = (String) customMap.get("searchProgram");
            if (searchProgram != null && searchProgram.length() > 0) {
                sbSearchPage.append("&searchProgram=");
                sbSearchPage.append(searchProgram);
            }

            String searchParam = (String) customMap.get("searchParam");
            if (searchParam != null && searchParam.length() > 0) {
                sbSearchPage.append("&searchParam=");
                sbSearchPage.append(searchParam);
            }

            // searchCondition
            String searchCondition = (String) customMap.get("searchCondition");
            if (searchCondition != null && searchCondition.length() > 0) {
                sbSearchPage.append("&searchCondition=");
                sbSearchPage.append(searchCondition);
            }

            String allowDuplicateConnection = (String) customMap.get("allowDuplicateConnection");
            if (allowDuplicateConnection != null && allowDuplicateConnection.length() > 0) {
                sbSearchPage.append("&allowDuplicateConnection=");
                sbSearchPage.append(allowDuplicateConnection);
            }

            String selection = (String) customMap.get("selection");
            if (selection != null && selection.length() > 0) {
                sbSearchPage.append("&selection=");
                sbSearchPage.append(selection);
            } else {
                sbSearchPage.append("&selection=single");
            }

            // tcmcc Submit URL
            sbSearchPage.append("&SubmitURL=");
            sbSearchPage.append(tcmccSubmitURL);

            sbSearchPage.append("&searchPage=");
            sbSearchPage.append(searchPage);

            sbSearchPage.append("&searchResourceFile=");
            sbSearchPage.append(searchResourceFile);

            // generate the HTML
            CustomSearchSnippet csControl = new CustomSearchSnippet();

            // Single-line box, unlike the multi-line one in getValueForDivision.
            csControl.setDisplayBoxMultiLine(false);
            csControl.setDisplayBoxEditable(false);
            csControl.setName(fieldName);
            csControl.setValue(displayValue);
            csControl.setOID(selectedId);
            csControl.setObjectID(objectId);
            csControl.setRelID("");

            if (addtionalSearchParam != null && addtionalSearchParam.length() > 0) {
                csControl.setReferenceColName(formName, addtionalSearchParam);
            }

            csControl.setUrl(sbSearchPage.toString());

            String showClearButton = (String) customMap.get("Show Clear Button");

            if (Boolean.parseBoolean(showClearButton)) {
                csControl.setShowClearLink(true);
            }

            cs.append(csControl);
            fieldVal = cs.toString();
        } catch(Exception ex) {
            throw new FrameworkException(ex.toString());
        }

        return fieldVal;
    }

    /**
     * Positional search program: args[1] is used as the type pattern, args[4] as an extra where
     * clause and args[7] as a comma-separated list of parent brand ids. Failures are logged and an
     * empty list is returned.
     */
    public static MapList searchDivisionsByBrand(Context context, String[] args) throws Exception {
        String brandname = args[1];
        String whereExpr = args[4];
        String divisionInputName = args[7];
        MapList results = new MapList();
        try {
            if (brandname == null || brandname.trim().length() < 1) {
                brandname = "*";
            }
            if (divisionInputName == null || divisionInputName.trim().length() < 1) {
                divisionInputName = "*";
            }
            divisionInputName = divisionInputName.trim();
            String leftRelpattern = "";
            String[] leftRelName = null;
            // For example "id1,id2" builds (to[R].from.id =='id1') || (to[R].from.id =='id2');
            // each id is trimmed, and an input containing "*" anywhere adds no brand clause.
            if (divisionInputName.indexOf(",") > -1) {
                leftRelName = divisionInputName.split(",");
            } else {
                leftRelName = new String[1];
                leftRelName[0] = divisionInputName;
            }
            if (leftRelName != null && leftRelName.length > 0 && divisionInputName.indexOf("*") < 0) {
                for (String leftRel : leftRelName) {
                    leftRelpattern += ((leftRelpattern.trim().length() == 0) ? "" : " || ") + "(to[" + POAExtConstants.REL_DIVISION + "].from.id =='" + leftRel.trim() + "')";
                }
            }
            StringList objectSelects = new StringList(1);
            objectSelects.add("id");
            // The brand clause is added only when one was built, so a wildcard input leaves
            // whereExpr as passed.
            if ((leftRelpattern != null ? leftRelpattern.trim().length() : 0) > 0) {
                whereExpr = (whereExpr != null && whereExpr.length() > 0) ? whereExpr + " && (" + leftRelpattern + ")" : "(" + leftRelpattern + ")";
            }
            // Name, revision, owner and vault patterns are all "*", so only the type pattern and
            // the where clause narrow the result.
            results = DomainObject.findObjects(context, brandname, "*", "*", "*", "*", whereExpr, false, objectSelects);
        } catch (Exception ex) {
            LogUtil.error(POAExtConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return results;
    }
}
