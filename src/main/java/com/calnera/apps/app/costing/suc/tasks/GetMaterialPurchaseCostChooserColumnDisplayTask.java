/*
 * Builds one HTML cell per material row of a costing table: a "..." button that opens a
 * single-select cost chooser, plus a hidden input that holds the default cost. execute reads the
 * rows from the ProgramMap's object list, request values from its param list, and table, header
 * and program names from the column settings. It also reads supplier, facility, currency and
 * customer choices from a first-step map kept in the RunningState container. For each row it picks
 * the fabric or trim settings, queries the default cost through DefaultFabricPurchaseCostInfo or
 * DefaultTrimPurchaseCostInfo, and builds the chooser URL; customSearchButtonHTML then turns both
 * into markup. Exceptions raised inside the main try block are logged and rethrown as
 * FrameworkException.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.SettingsMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

import org.apache.ecs.xhtml.input;

/**
 * Builds, for each material row, the purchase cost chooser button and the
 * hidden field holding the default cost.
 */
@SuppressWarnings({ "deprecation" })
public class GetMaterialPurchaseCostChooserColumnDisplayTask implements
        Task<Vector<String>> {

    // Keys into the column settings. Each row uses either the fabric triple (table, header,
    // program) or the trim triple, depending on the row's fabric flag.
    private static final String SETTING_FABRIC_COST_TABLE = "FabricCostTable";
    private static final String SETTING_TRIM_COST_TABLE   = "TrimCostTable";
    private static final String SETTING_FABRIC_COST_HEADER = "FabricCostHeader";
    private static final String SETTING_TRIM_COST_HEADER   = "TrimCostHeader";
    private static final String SETTING_FABRIC_COSTP_ROGRAM = "FabricCostProgram";
    private static final String SETTING_TRIM_COST_PROGRAM   = "TrimCostProgram";
    // Parameter names put on the chooser URL. Their per-row values tell the chooser which display
    // field and which hidden field to fill after a selection.
    private static final String KEY_FIELD_NAME_DISPLAY = "fieldNameDisplay";
    private static final String KEY_FIELD_NAME_ACTUAL  = "fieldNameActual";
    // Supplier, facility, currency and customer choices are read from the first-step context map
    // under these keys.
    private static final String FIELD_SUPPLIER = ApparelSourcingDomainConstants.ROLE_SUPPLIER;
    private static final String FIELD_FACILITY = "Facility";
    private static final String FIELD_COUNTRY_OF_IMPORT = "CountryofImport";
    private static final String FIELD_AGENT = ApparelSourcingDomainConstants.ATTR_NAME_AGENT;
    private static final String FIELD_SHIPPING_TERMS = "ShippingTerms";
    private static final String FIELD_TRADE_POINT = "TradePoint";
    private static final String FIELD_SHIP_MODE = "ShipMode";
    private static final String FIELD_CURRENCY = ApparelSourcingDomainConstants.ATTR_CURRENCY;
    // Prefix of the per-row display field name; row 3 gets "Cost3".
    private static final String COLUMN_COST = "Cost";
    private static final String FIELD_CUSTOMER_CHOICES = "CustomerChoices";

    // Symbolic type used to resolve a supplier that arrives as a name rather than as an object id.
    private static final String SYMBOLIC_TYPE_COMPANY = "type_Company";


    // Supplies the object list, param list and column map that execute reads.
    private ProgramMap programMap = null;

    /**
     * public constructor
     *
     * @param programMap
     *            The ProgramMap used to store the objectList and other
     *            parameters
     */
    public GetMaterialPurchaseCostChooserColumnDisplayTask(
            ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Returns the chooser HTML for each row of the column
     */
    @Override
    public Vector<String> execute() {

        // Holds one HTML string per row, added in the same order as objectList, so position i
        // matches row i.
        Vector<String> columnValues = new Vector<String>();

        List<Map> objectList = programMap.getObjectList();
        ParamList paramList = programMap.getParamList();
        String contextObjectId = (String) paramList
                .get("objectId");
        String sizeId = (String) paramList.get("RegularSize");
        String packSetSizeId = (String) paramList.get("PackSetSize");

        final int ROW_COUNT = objectList.size();

        // Row-map key whose value says whether the related object is a kind of fabric; each row is
        // expected to carry it as "true" or "false".
        final String FABRIC_TYPE = new ExpressionBuilder().to().kindof(
                SUCConstants.TYPE_FABRIC).toString();

        final SettingsMap columnSettings = this.programMap.getColumnMap()
                .getSettings();

        // The fabric table, header and program come from the column settings; the trim triple read
        // next is used for all other rows.
        final String FABRIC_COST_TABLE = (String) columnSettings
                .get(SETTING_FABRIC_COST_TABLE);

        final String TRIM_COST_TABLE = (String) columnSettings
                .get(SETTING_TRIM_COST_TABLE);
        final String FABRIC_COST_HEADER = (String) columnSettings
                .get(SETTING_FABRIC_COST_HEADER);
        final String TRIM_COST_HEADER = (String) columnSettings
                .get(SETTING_TRIM_COST_HEADER);
        final String FABRIC_COST_PROGRAM = (String) columnSettings
                .get(SETTING_FABRIC_COSTP_ROGRAM);
        final String TRIM_COST_PROGRAM = (String) columnSettings
                .get(SETTING_TRIM_COST_PROGRAM);

        // Fixed part of the chooser URL: a single-select dialog with paging, export, charts and
        // customization turned off, submitting to zymSUCCreateStepTwoUpdateRelatedCellsUtil.jsp.
        // Per-row parameters are appended later through a separate URLBuilder for each row.
        final StringBuilder url = new StringBuilder();

        url.append("../common/emxTable.jsp?");
        url.append("formName=editDataForm&");
        url.append("frameName=formEditDisplay&");
        url.append("searchResourceFile=zymSearchUpdateStringResource&");
        url.append("selection=single&");
        url.append("searchmenu=zymSearchAddExistingChooserMenu&");
        url.append("CancelButton=true&");
        url.append("pagination=0&");
        url.append("Style=dialog&");
        url.append("portalMode=false&");
        url.append("showClipboard=false&");
        url.append("customize=false&");
        url.append("autoFilter=false&");
        url.append("Export=false&");
        url.append("chart=false&");
        url.append("calculations=false&");
        url.append("PrinterFriendly=false&");
        url.append("multiColumnSort=false&");
        url.append("massPromoteDemote=false&");
        url.append("SubmitURL=../zym/zymSUCCreateStepTwoUpdateRelatedCellsUtil.jsp&");
        url.append("suiteKey=SourcingAccelerator&");
        url.append("SubmitLabel=emxCommonButton.Done");

        // Row-map key holding the id of the related material; it becomes the chooser's objectId.
        final String OBJECT_ID_EXP = new ExpressionBuilder().to().id()
                .toString();

        final String REFERENCE = url.toString();

        // The column name is the button name prefix; with "OID" appended it is the hidden field
        // prefix. For column "PurchaseCost", row 2 gets button "PurchaseCost2" and hidden field
        // "PurchaseCostOID2", and the chooser is told to fill that same hidden name.
        final String FIELD_NAME_PREFIX = (String) this.programMap
                .getColumnMap().get("name");

        final String FIELD_VALUE_NAME_PREFIX = String.format("%1$s%2$s",
                FIELD_NAME_PREFIX, "OID");


        // Get the values entered in the first creation step

        Map contextMap = null;
        // Four step-one keys are tried in a fixed order, and the first one present wins. If none
        // of the first three exists, the last lookup may return null, which is handled below.
        final Map contextMapContainer = RunningState.getContainer();

        if (contextMapContainer.containsKey("CMTSUCCreateStep1")) {
            contextMap = (Map) contextMapContainer.get("CMTSUCCreateStep1");
        } else if (contextMapContainer.containsKey("CreatePackSetCMTSUCStep1")) {
            contextMap = (Map) contextMapContainer
                    .get("CreatePackSetCMTSUCStep1");
        } else if (contextMapContainer.containsKey("AOCMTSUCCreateStep1")) {
            contextMap = (Map) contextMapContainer.get("AOCMTSUCCreateStep1");
        } else {
            contextMap = (Map) contextMapContainer
                    .get("AOPackSetCMTSUCCreateStep1");
        }

        // These stay null when no step-one map was found, and the null values are passed on to the
        // cost queries.
        String supplierId = null;
        String facilityId = null;
        String customerChoices = null;


        String currency = null;

        if (contextMap != null) {
            supplierId = (String) contextMap.get(FIELD_SUPPLIER);
            facilityId = (String) contextMap.get(FIELD_FACILITY);
            customerChoices = (String) contextMap.get(FIELD_CUSTOMER_CHOICES);

            currency = (String) contextMap.get(FIELD_CURRENCY);

        }

        try {

            // A non-empty supplier value that is not a valid object id is treated as a Company
            // name and replaced by that company's id. Null or empty values pass through unchanged.
            if ((supplierId != null)
                    && (supplierId.length() > 0)
                    && !(ObjectHelper.isValidOID(supplierId))) {
                supplierId = ObjectHelper.getDomainObject(
                        RunningState.getContext(), SYMBOLIC_TYPE_COMPANY,
                        supplierId).getId();
            }

            String subHeaderNameValueSeperator = ": ";
            String subHeaderSearchBomDescription = "";
            final String TYPE_SELECTED_EXP = new ExpressionBuilder().to()
                    .type().toString();
            final String NAME_SELECTED_EXP = new ExpressionBuilder().to()
                    .name().toString();
            // The customer choice label is always resolved with the "en" locale, whatever the
            // user's language.
            final String CUSTOMER_CHOICE_LABEL = new Message(
                    "emxSourcingAccelerator.Common.CustomerChoice")
                    .toString("en");

            // Stays null when there are no customer choices; both branches of the row loop skip
            // CustomerChoiceData in that case.
            String customerChoiceIds[] = null;

            // customerChoices is a '|'-separated id list such as "id1|id2". The ids are fetched
            // with their marketing names, sorted ascending as strings, and joined with commas;
            // names Red and Blue give "Blue,Red,".
            if ((customerChoices != null) && ((customerChoices.length() > 0))) {

                final String MM_MARKETING_NAME = new ExpressionBuilder()
                        .attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

                StringList customerChoiceStrList = FrameworkUtil.split(
                        customerChoices, "|");
                customerChoiceIds = new String[customerChoiceStrList.size()];
                for (int i = 0; i < customerChoiceStrList.size(); i++) {
                    customerChoiceIds[i] = (String) customerChoiceStrList
                            .get(i);
                }

                StringList selectList = new StringList();
                selectList.add(MM_MARKETING_NAME);

                MapList stepTwoCustomerList = DomainObject.getInfo(
                        RunningState.getContext(), customerChoiceIds,
                        selectList);
                stepTwoCustomerList.sort(MM_MARKETING_NAME, "ascending",
                        "String");

                StringBuilder sb = new StringBuilder();

                for (int i = 0, size = stepTwoCustomerList.size(); i < size; i++) {
                    Map tempMap = (Map) stepTwoCustomerList.get(i);
                    sb.append((String) tempMap.get(MM_MARKETING_NAME));

                    sb.append(",");

                }

                String subHeaderDescription = sb.toString();

                // Cuts at the last comma to drop the trailing separator, so "Blue,Red," becomes
                // "Blue,Red". The description stays "" when there are no customer choices.
                subHeaderSearchBomDescription = subHeaderDescription
                        .substring(0, subHeaderDescription.lastIndexOf(","));

                selectList = null;
                stepTwoCustomerList = null;

            }


            for (int i = 0; i < ROW_COUNT; i++) {

                Map map = objectList.get(i);
                final boolean showLists;

                // Only a flag equal to "false", ignoring case, makes the row a trim; any other
                // value is handled as fabric.
                if (map.get(FABRIC_TYPE).toString()
                        .equalsIgnoreCase("false")) {
                    showLists = false;
                } else {
                    showLists = true;
                }

                // OBJECT_ID and the row's "id" value go to the default-cost query;
                // "id[connection]" is sent on the URL as the EBOM parameter.
                final String OBJECT_ID = (String) map.get(OBJECT_ID_EXP);

                final String REL_ID = (String) map.get("id");

                final String EBOM_CONNECTION_ID = (String) map
                        .get("id[connection]");

                // A fresh URLBuilder per row, built from the shared base, keeps one row's
                // parameters off the next row's URL.
                final URLBuilder targetLocRawMaterialInput = new URLBuilder(
                		REFERENCE);

                targetLocRawMaterialInput
                        .addParameter(
                        		"objectId",
                               OBJECT_ID);

                Map costInfoMap = null;


                // Fabric and trim use their own table, header and program settings.
                if (showLists) {
                    targetLocRawMaterialInput.addTable(FABRIC_COST_TABLE);
                    targetLocRawMaterialInput.addHeader(FABRIC_COST_HEADER);
                    targetLocRawMaterialInput.addProgram(FABRIC_COST_PROGRAM);


                    // The fabric branch queries the default cost before adding customer-choice
                    // data, and the trim branch does so after. The query takes only its
                    // constructor arguments, so this order does not change the result.
                    costInfoMap = new DefaultFabricPurchaseCostInfo(
                            currency, OBJECT_ID, REL_ID,
                            customerChoices, supplierId, facilityId)
                            .queryConvertDefaultMaterialCostInfo();

                    // For each customer choice id, the row entry "key_CC_<id>" supplies a
                    // precise-choice target id followed by "|". Choices with no entry or an empty
                    // target are skipped: ids A and B where only A maps to X give "X|". The
                    // parameter is added, possibly empty, whenever customer choices exist.
                    if (customerChoiceIds != null) {
                    	

                    	StringBuilder sbMap = new StringBuilder();
                    	
                        for (int j = 0; j < customerChoiceIds.length; j++) {

                            final String customerChoiceId = customerChoiceIds[j];

                            final Map ccMap = (Map) map
                                    .get("key_CC_" + customerChoiceId);
                            if ((ccMap != null) && !UIUtil
                                    .isNullOrEmpty((String) ccMap
                                            .get("frommid["
                                                    + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE
                                                    + "].to.id"))) {
                                sbMap.append(ccMap.get("frommid["
                                        + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE
                                        + "].to.id").toString());
                                sbMap.append("|");
                            }

                        }
                        targetLocRawMaterialInput
                        .addParameter("CustomerChoiceData", sbMap.toString());

                    }

                    
                } else {

                    targetLocRawMaterialInput.addTable(TRIM_COST_TABLE);
                    targetLocRawMaterialInput.addHeader(TRIM_COST_HEADER);
                    targetLocRawMaterialInput.addProgram(TRIM_COST_PROGRAM);	
                    
                    // Builds CustomerChoiceData the same way as the fabric branch, for trim rows.
                    if (customerChoiceIds != null) {
                    	

                    	StringBuilder sbMap = new StringBuilder();
                    	
                        for (int j = 0; j < customerChoiceIds.length; j++) {

                            final String customerChoiceId = customerChoiceIds[j];

                            final Map ccMap = (Map) map
                                    .get("key_CC_" + customerChoiceId);
                            if ((ccMap != null) && !UIUtil
                                    .isNullOrEmpty((String) ccMap
                                            .get("frommid["
                                                    + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE
                                                    + "].to.id"))) {
                                sbMap.append(ccMap.get("frommid["
                                        + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE
                                        + "].to.id").toString());
                                sbMap.append("|");
                            }

                        }
                        targetLocRawMaterialInput
                        .addParameter("CustomerChoiceData", sbMap.toString());

                    }	                    

                    costInfoMap = new DefaultTrimPurchaseCostInfo(
                            currency, OBJECT_ID, REL_ID,
                            customerChoices, supplierId, facilityId)
                            .queryConvertDefaultMaterialCostInfo();

                }

                // Parameters shared by fabric and trim rows: the context product, the EBOM
                // connection, and the regular and pack-set sizes from the request.
                targetLocRawMaterialInput.addParameter("productId",
                        contextObjectId);

                targetLocRawMaterialInput.addParameter("EBOM",
                        EBOM_CONNECTION_ID);
                targetLocRawMaterialInput.addParameter("SizeSelected", sizeId);
                targetLocRawMaterialInput.addParameter("PackSetSizeSelected",
                        packSetSizeId);

                // The subheader has the form "<type>: <name>,<customer choice label>: <sorted
                // names>", for example "Fabric: F100,<label>: Blue,Red".
                final StringBuilder builderSubHeader = new StringBuilder();

                builderSubHeader.append(map.get(TYPE_SELECTED_EXP));
                builderSubHeader.append(subHeaderNameValueSeperator);
                builderSubHeader.append(map.get(NAME_SELECTED_EXP));
                builderSubHeader.append(",");
                builderSubHeader.append(CUSTOMER_CHOICE_LABEL);
                builderSubHeader.append(subHeaderNameValueSeperator);
                builderSubHeader.append(subHeaderSearchBomDescription);


                targetLocRawMaterialInput.addParameter("subHeader",
                        builderSubHeader.toString());



                // The row index i ties the row together: display field "Cost<i>", hidden field
                // "<column>OID<i>" and button "<column><i>".
                final String COST_FIELD_NAME_DISPLAY = COLUMN_COST + i;
                final String COST_FIELD_NAME_ACTUAL = FIELD_VALUE_NAME_PREFIX
                        + i;

                targetLocRawMaterialInput
                        .addParameter(KEY_FIELD_NAME_DISPLAY,
                                COST_FIELD_NAME_DISPLAY);
                targetLocRawMaterialInput.addParameter(KEY_FIELD_NAME_ACTUAL,
                        COST_FIELD_NAME_ACTUAL);

                // The button's onClick passes the whole row URL, in single quotes, to
                // zymShowChooserWithReference.
                final StringBuilder btnBuilder = new StringBuilder();
                btnBuilder.append("javascript:zymShowChooserWithReference('");
                btnBuilder.append(targetLocRawMaterialInput.toString());
                btnBuilder.append("');");

                // The hidden value packs cost, cost level and cost id, joined by "~", as
                // "cost~level~id". A missing part appears as the text "null", because
                // StringBuilder.append writes null that way.
                final String cost = (String)costInfoMap.get("DefaultCost");
                final String supplierCostId = (String)costInfoMap.get("DefaultCostID");
                final String defaultCostLevel = (String)costInfoMap.get("DefaultCostLevel");
                
                StringBuilder sbu= new StringBuilder();
                sbu.append(cost); sbu.append("~");sbu.append(defaultCostLevel); sbu.append("~");sbu.append(supplierCostId);

                
                columnValues.add(customSearchButtonHTML(
                        FIELD_NAME_PREFIX, i, btnBuilder.toString(),
                        sbu.toString()));


            }

            return columnValues;
        } catch (Exception e) {
            // Logs under the package name and rethrows, so the caller gets a failure instead of a
            // partial column.
            final String DIAGNOSTIC_CONTEXT = this.getClass().getPackage()
                    .getName();
            LogUtil.error(DIAGNOSTIC_CONTEXT, e.toString());
            throw new FrameworkException(e);
        }
    }

    // Returns the button and the hidden input concatenated as one markup string. The names are
    // "<prefix><index>" and "<prefix>OID<index>", matching the fieldNameActual parameter sent to
    // the chooser.
    private String customSearchButtonHTML(
            final String FIELD_NAME_PREFIX,
            final int INDEX,
            final String SCRIPT,
            final String DEFAULT_VALUE) {


        final input html1 = new input();


        html1.setType("button");
        html1.setName(FIELD_NAME_PREFIX + INDEX);
        html1.setOnClick(SCRIPT);
        html1.setValue("...");


        final input html2 = new input();

        html2.setType("hidden");
        html2.setName(FIELD_NAME_PREFIX + "OID" + INDEX);
        html2.setValue(DEFAULT_VALUE);

        return html1.toString() + html2.toString();

    }
}
