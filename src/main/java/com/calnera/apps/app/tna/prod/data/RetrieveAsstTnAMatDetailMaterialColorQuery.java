/*
 * Builds one display row per input object id, holding under the MatColor key the names of the
 * colors, prints or trims chosen for that assortment TnA material detail, joined with "/". For
 * each id, execute reads the related component ids. It then loads the selected-choice relationship
 * rows of a component, with the precise-choice target's type, name, marketing name, article number
 * and trim finish, and turns each row into one label. Rows come out in the same order as
 * getObjectIds. An exception stops the loop, and the rows built so far are returned.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.data.GetCCAColorPrintFinish;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveAsstTnAMatDetailMaterialColorQuery extends ObjectsQuery {

    private static final String SELECT_ATTR_ORTHER_EXPR = new ExpressionBuilder()
        .attribute(AAConstants.ATTR_OTHER)
        .toString();

    /**
     * Trim finish and article number of the precise-choice target, passed together to
     * GetCCAColorPrintFinish for rows that are neither color, print nor color assignment.
     */
    private static final String SELECT_ATTR_TRIM_FINISH_EXPR = new ExpressionBuilder()
        .frommid(AAConstants.REL_PRECISE_CHOICE)
        .to()
        .attribute(AAConstants.ATTR_TRIM_FINISH)
        .toString();

    private static final String SELECT_ATTR_ARTICLE_NUMBER_EXPR = new ExpressionBuilder()
        .frommid(AAConstants.REL_PRECISE_CHOICE)
        .to()
        .attribute(BMMConstants.ATTR_ARTICLE_NUMBER)
        .toString();

    private static final String KEY_LEVEL_TWO = "2";

    private static final String KEY_LEVEL_THREE = "3";

	private static final int LEVEL_THREE = 3;

    private static final String DISPLAY_OTHER = new Message("emxSourcingAccelerator.BMC.Other").toString();

    /**
     * Key of the single entry in each output row.
     */
    private static final String KEY_MAT_COLOR = "MatColor";
    /**
    * Default constructor
    */
    public RetrieveAsstTnAMatDetailMaterialColorQuery() {
       super();
    }

    /**
    * Execute the Query
    */
    protected java.io.Serializable execute()
    {
    	List<Map<String, String>> result = new ArrayList<>();
    	try {
    		String[] oids = this.getObjectIds();

    		String typePattern = String.format("%s,%s,%s", AAConstants.TYPE_CUSTOMER_CHOICE_ATTRIBUTES,
    				BMCConstants.TYPE_COLOR, BMCConstants.TYPE_PRINT);

    		String relPattern = String.format("%s,%s", AAConstants.REL_SELECTED_CHOICE,
    				AAConstants.REL_PRECISE_CHOICE);

    		// Values read from each detail through the assortment TnA component relationship; each
    		// non-blank one is passed as the id to getRelationDetails below.
    		String selectable = new ExpressionBuilder()
    				.from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT)
    				.torel()
    				.id()
    				.toString();
    		

    		String selectToRel = new ExpressionBuilder()
    				.frommid(AAConstants.REL_PRECISE_CHOICE)
    				.to()
    				.name()
    				.toString();

    		String typeToRel = new ExpressionBuilder()
    				.frommid(AAConstants.REL_PRECISE_CHOICE)
    				.to()
    				.type()
    				.toString();
    		
    		String selectToRelMarketingName =  new ExpressionBuilder()
    				.frommid(AAConstants.REL_PRECISE_CHOICE)
    				.to()
    				.attribute(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME)
    				.toString();
    		
    		// Fields fetched for every selected-choice row; typeToRel decides which of the name,
    		// marketing name or trim fields becomes the label.
    		List<String> selectionList = new ArrayList<>();
    		selectionList.add(DomainConstants.SELECT_ID);
    		selectionList.add(DomainConstants.SELECT_NAME);
    		selectionList.add(typeToRel);
    		selectionList.add(selectToRel);
    		selectionList.add(selectToRelMarketingName);
    		selectionList.add(SELECT_ATTR_ARTICLE_NUMBER_EXPR);
    		selectionList.add(SELECT_ATTR_TRIM_FINISH_EXPR);

    		for (String id: oids) {
    			AssortmentTnAMaterialDetail tnaMaterialDetail = new AssortmentTnAMaterialDetail(id);
    			DomainObject obj = new DomainObject(id);
    			StringList listOids = obj.getInfoList(RunningState.getContext(), selectable);
    			List<Map<String, String>> mapTnAComponent = new ArrayList<>();

    			// A fresh map per id, so each output row holds only its own MatColor value.
    			Map<String, String> dataMap = new HashMap<>();

    			// Each pass replaces mapTnAComponent, so with several non-blank component ids the
    			// labels come from the last one; blank ids are skipped, and with none the row gets
    			// an empty string.
    			for (Iterator<String> itr = listOids.iterator(); itr.hasNext(); ) {
    				String assortmentTnaComponentId = itr.next();
    				if(assortmentTnaComponentId != null && !assortmentTnaComponentId.trim().isEmpty()){
    					String[] selectArr = selectionList.toArray(new String[0]);
    					QueryConnection queryConnection = new QueryConnection(selectArr);
    					mapTnAComponent = queryConnection.getRelationDetails(null, null, null, assortmentTnaComponentId, AAConstants.REL_SELECTED_CHOICE);
    				}
    			}

    			List<String> list = new ArrayList<>();
    			for (Map<String, String> map: mapTnAComponent) {
    				// Color and print targets are compared ignoring case and labelled by object
    				// name; color assignments use the marketing name; anything else, including a
    				// null type, uses the trim finish display format.
    				boolean isColorOrPrint = false;
    				String typeCA = map.get(typeToRel);
    				if (typeCA != null &&( typeCA.equalsIgnoreCase(BMCConstants.TYPE_COLOR) || typeCA.equalsIgnoreCase(BMCConstants.TYPE_PRINT))) {
    					isColorOrPrint = true;
    				}
    				if (isColorOrPrint) {
    					list.add(map.get(selectToRel));
    				}else {
    					if(!UIUtil.isNullOrEmpty(typeCA) && typeCA.equalsIgnoreCase(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT)){
							list.add(map.get(selectToRelMarketingName));
						}else{
							list.add(GetCCAColorPrintFinish.getTrimFinishDisplayFormat(map.get(SELECT_ATTR_TRIM_FINISH_EXPR),map.get(SELECT_ATTR_ARTICLE_NUMBER_EXPR)));
						}
    				}
    			}

    			// Joins non-empty labels with "/" after every label except the one at the last
    			// index; for example, Red and Navy give Red/Navy.
    			StringBuilder sbValue = new StringBuilder();
    			for (int i = 0, sz = list.size(); i < sz; i++) {
    				if (list.get(i).length() > 0) {
    					sbValue.append(list.get(i));
	    				if (i != (sz - 1)) {
	    					sbValue.append("/");
	    				}
    				}
    			}

    			dataMap.put(KEY_MAT_COLOR, sbValue.toString());

    			result.add(dataMap);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
        }

        return (java.io.Serializable)result;
    }
}
