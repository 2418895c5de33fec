package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.SettingsMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.input;

/**
 * The GetMaterialPurchaseCostChooserColumnDisplayTask is a Task
 * that retrieve the purchase cost information from input materials.
 */
public class GetMaterialPurchaseCostChooserColumnDisplayTask implements
		Task<Vector<String>> {

	/*
	 * SETTING_FABRIC_COST_TABLE represents the column setting for fabric cost
	 * chooser.
	 */
	private static final String SETTING_FABRIC_COST_TABLE = "FabricCostTable";

	/** SETTING_TRIM_COST_TABLE represents the column setting for trim cost chooser. */
	private static final String SETTING_TRIM_COST_TABLE = "TrimCostTable";
	
	/** Setting for fabric chooser header */
	private static final String SETTING_FABRIC_COST_HEADER = "FabricCostHeader";

	/** Setting for trim chooser header */
	private static final String SETTING_TRIM_COST_HEADER = "TrimCostHeader";

	/** Setting for fabric chooser program */
	private static final String SETTING_FABRIC_COSTP_ROGRAM = "FabricCostProgram";

	/** Setting for trim chooser program */
	private static final String SETTING_TRIM_COST_PROGRAM = "TrimCostProgram";

	/** Field name display. */
	private static final String KEY_FIELD_NAME_DISPLAY = "fieldNameDisplay";

	/** Field name actual. */
	private static final String KEY_FIELD_NAME_ACTUAL = "fieldNameActual";

	/** Field currency. */
	private static final String FIELD_CURRENCY = ApparelSourcingDomainConstants.ATTR_CURRENCY;

	/** Column name. */
	private static final String COLUMN_COST = "Cost";

	/** Program Map contains the Object list. */
	private ProgramMap programMap = null;

	/**
	 * Construct a new GetMaterialPurchaseCostChooserColumnDisplayTask with the
	 * specified parameters.
	 * 
	 * @param programMap
	 *            ProgramMap the object data ProgramMap. The objectlist is
	 *            contained in there.
	 */
	public GetMaterialPurchaseCostChooserColumnDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector<String> execute() {
		// One HTML string is added per row of the object list, in the same order, so index i in
		// the result belongs to row i.
		Vector<String> result = new Vector<String>();

		// Prepare the object list and expressions
		List<Map<String, String>> objectList = (List) programMap.getObjectList();
		int size = objectList.size();
		// Rows without this key parse as false, so they get the trim chooser and trim cost lookup.
		String isFabricExpr = new ExpressionBuilder().to().kindof(
				SUCConstants.TYPE_FABRIC).toString();

		// Prepare the chooser url from settings
		SettingsMap settings = programMap.getColumnMap().getSettings();
		String fabricCostTable = (String) settings.get(SETTING_FABRIC_COST_TABLE);
		String trimCostTable = (String) settings.get(SETTING_TRIM_COST_TABLE);
		String fabricCostHeader = (String) settings.get(SETTING_FABRIC_COST_HEADER);
		String trimCostHeader = (String) settings.get(SETTING_TRIM_COST_HEADER);
		String fabricCostProgram = (String) settings.get(SETTING_FABRIC_COSTP_ROGRAM);
		String trimCostProgram = (String) settings.get(SETTING_TRIM_COST_PROGRAM);

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("../common/emxTable.jsp?");
		urlBuilder.append("formName=editDataForm&frameName=formEditDisplay&");
		urlBuilder.append("searchResourceFile=zymSearchUpdateStringResource&");
		urlBuilder.append("selection=single&searchmenu=zymSearchAddExistingChooserMenu&");
		urlBuilder.append("CancelButton=true&pagination=0&");
		urlBuilder.append("Style=dialog&portalMode=false&showClipboard=false&");
		urlBuilder.append("customize=false&autoFilter=false&Export=false&");
		urlBuilder.append("chart=false&calculations=false&PrinterFriendly=false&multiColumnSort=false&");
		urlBuilder.append("massPromoteDemote=false&");
		urlBuilder.append("subHeader=emxSourcingAccelerator.RFQ.SelectMaterialCostSubheader&");
		urlBuilder.append("SubmitURL=../zym/zymSUCCreateStepTwoUpdateRelatedCellsUtil.jsp&");
		urlBuilder.append("suiteKey=SourcingAccelerator&SubmitLabel=emxCommonButton.Done");

		String objectIdExpr = new ExpressionBuilder().to().id().toString();
		String baseChooserURL = urlBuilder.toString();

		// Retrieve the field name which is the form field name
		// from the column map. It is used to prepare the hidden
		// value that represents the actual value of this cell.
		// For the following format 'fieldNameOID' is used to name
		// the hidden parameter.
		String fieldName = (String) programMap.getColumnMap().get("name");
		// The hidden input is named fieldName + "OID" + index in customSearchButtonHTML. This
		// prefix must keep that form so the chooser writes back into the right element; for
		// example, column "Cost" and row 2 give "CostOID2".
		String fieldNameActual = String.format("%1$s%2$s", fieldName, "OID");

		// Retrieve the current currency from the CMTSUCCreateStep1 container.
		Map<String, String> cmtSUCCreateStep1 = (Map<String, String>) RunningState
				.getContainer().get("CMTSUCCreateStep1");

		// Currency stays null when the CMTSUCCreateStep1 container is absent, and it is passed on
		// as null to the default cost lookup.
		String currency = null;
		if (cmtSUCCreateStep1 != null) {
			currency = cmtSUCCreateStep1.get(FIELD_CURRENCY);
		}

		// Create the chooser HTML. Mostly it will be a "..." button.
		try {
			for (int i = 0; i < size; i++) {
				Map<String, String> objectInfo = objectList.get(i);
				boolean isFabric = Boolean.parseBoolean(objectInfo
						.get(isFabricExpr));
				URLBuilder chooserURL = null;
				String objectId = objectInfo.get(objectIdExpr);
				String relationshipId = objectInfo
						.get("id[connection]");
				// The display name is always built from "Cost" plus the row index, e.g. row 3
				// gives "Cost3", whatever the column name is.
				String fieldNameDisplay = COLUMN_COST + i;
				StringBuilder script = null;
				Map<String, String> defaultMaterialCostInfo = null;

				// According to whether the material is a fabric, determine
				// whether to use fabric cost chooser table or trim cost
				// chooser table.
				chooserURL = new URLBuilder(baseChooserURL);
				// The chooser page receives the material id. The table, header and program chosen
				// below decide what it lists for that id.
				chooserURL.addParameter("objectId", objectId);

				AbstractDefaultPurchaseCostInfo durCostInfo = null;
				if (isFabric) {
					chooserURL.addTable(fabricCostTable);
					chooserURL.addHeader(fabricCostHeader);
					chooserURL.addProgram(fabricCostProgram);
					durCostInfo = new DefaultFabricPurchaseCostInfo(currency,
							objectId, relationshipId);
					defaultMaterialCostInfo = (Map) durCostInfo
							.queryDefaultMaterialCostInfo();
				} else {
					chooserURL.addTable(trimCostTable);
					chooserURL.addHeader(trimCostHeader);
					chooserURL.addProgram(trimCostProgram);
					durCostInfo = new DefaultTrimPurchaseCostInfo(currency,
							objectId, relationshipId);
					defaultMaterialCostInfo = (Map) durCostInfo
							.queryDefaultMaterialCostInfo();
				}

				// Append parameters to call the chooser page.
				// Actual field value is used to prepare data.
				chooserURL.addParameter(KEY_FIELD_NAME_DISPLAY,
						fieldNameDisplay);
				// The row index is appended here, matching the name the hidden input gets for the
				// same row.
				chooserURL.addParameter(KEY_FIELD_NAME_ACTUAL,
						fieldNameActual + i);
				script = new StringBuilder();
				script.append("javascript:");
				script.append("zymShowChooserWithReference('");
				script.append(chooserURL.toString());
				script.append("')");

				// The three values below come from the default cost lookup. A missing entry is
				// appended as the text "null".
				String defaultValue = defaultMaterialCostInfo
						.get(RFQConstants.ATTR_PURCHASE_COST);
				String priceListId = defaultMaterialCostInfo
						.get("DefaultCostID");
				String costLevel = defaultMaterialCostInfo
						.get("DefaultCostLevel");

				// Prepare the actual value: cost, cost level and price list id.
				StringBuilder actualValue = new StringBuilder();
				// The hidden value has the form cost~level~priceListId, e.g. "10~L1~123". The
				// order must stay in step with whatever splits it on "~".
				actualValue.append(defaultValue);
				actualValue.append("~");
				actualValue.append(costLevel);
				actualValue.append("~");
				actualValue.append(priceListId);

				// Append the generated chooser button and hidden element
				result.add(customSearchButtonHTML(fieldName, i, script
						.toString(), actualValue.toString()));
			}
		} catch (Exception e) {
			// Log exception
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());

			// Throw exception
			throw new FrameworkException(e);
		}

		// Any failure above is logged and rethrown as FrameworkException, so callers never get a
		// partial vector.
		return result;
	}

	/**
	 * Returns the HTML markup for chooser field
	 * 
	 * @param fieldName
	 *            name of the field
	 * @param index
	 *            row index appended to the element names
	 * @param urlScript
	 *            script run when the chooser button is clicked
	 * @param actualValue
	 *            value of the hidden element
	 * @return html string of the chooser button and the hidden element
	 */
	private String customSearchButtonHTML(String fieldName, int index,
			String urlScript, String actualValue) {
		// Create the chooser button

		input chooserButton = new input();
		// The button is named fieldName + index, e.g. "Cost0". Its click runs the chooser script
		// built for that row.
		chooserButton.setType("button");
		chooserButton.setName(fieldName + index);
		chooserButton.setOnClick(urlScript);
		chooserButton.setValue("...");

		// Create the hidden object

		input hiddenInput = new input();
		hiddenInput.setType("hidden");
		// This must match fieldNameActual + i in execute(), e.g. "CostOID0", because the chooser
		// fills it by that name.
		hiddenInput.setName(fieldName + "OID" + index);
		hiddenInput.setValue(actualValue);

		// Return the combined HTML markup
		return chooserButton.toString() + hiddenInput.toString();

	}
}
