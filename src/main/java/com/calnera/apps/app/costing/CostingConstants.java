/*
 * Holds the string and integer constants shared by the costing code: schema names, workbench
 * session command names, filter values, table names, summary row numbers, finder index positions
 * and column and map key names. Each REL_ or TYPE_ constant is resolved when the class is loaded
 * by passing the SYMBOLIC_ name beside it to PropertyUtil.getSchemaProperty. MISC_COST,
 * QUOTA_CHARGE and OTHER are taken from the apparel domain constant classes, so they always match
 * those values. DETAILED_COSTING_TABLE_NAME and TABLE_ZYM_COSTING_WORKBENCH_LIST hold the same
 * table name.
 */
package com.calnera.apps.app.costing;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.PropertyUtil;

public final class CostingConstants {

    /**
     * The private constructor prevents instances, since the class only holds static constants.
     */
    private CostingConstants() {
    }

    /**
     * Resolves to "com.calnera.apps.app.costing", the package of this class.
     */
    public final static String PACKAGE_NAME = CostingConstants.class.getPackage().getName();

    /**
     * The symbolic name is the key for the lookup. The resolved value on the next line is the one
     * used by code, and it is fixed for as long as the class stays loaded.
     */
    public final static String SYMBOLIC_REL_PRIMARY_IMAGE = "relationship_PrimaryImage";
    public final static String REL_PRIMARY_IMAGE = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRIMARY_IMAGE);

    public final static String SYMBOLIC_REL_IMAGE_HOLDER = "relationship_ImageHolder";
    public final static String REL_IMAGE_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_IMAGE_HOLDER);

    /**
     * This is a plain label. Unlike the REL_ and TYPE_ constants, it is not passed through the
     * schema lookup.
     */
    public static final String LUC_COST = "LUC";

    /***
     * Default garment weight uom.
     */
    public static final String GARMENT_WEIGTH_UOM_DEFALT = "g";
    /**
     * The channel styles relationship follows the same pattern of a symbolic name paired with its
     * resolved value.
     */
    public static final String SYMBOLIC_REL_CHANNEL_STYLES = "relationship_ChannelStyles";
    public static final String REL_CHANNEL_STYLES = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_CHANNEL_STYLES);

    public static final String SYMBOLIC_REL_PRODUCT_DEFAULT_COST = "relationship_ProductDefaultCost";
    public static final String REL_PRODUCT_DEFAULT_COST = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_PRODUCT_DEFAULT_COST);

    public static final String SYMBOLIC_TYPE_SEASONAL_PLAN = "type_SeasonalPlan";
    public static final String TYPE_SEASONAL_PLAN = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_SEASONAL_PLAN);

    //Costing Workbench session commands
    public static final String CMD_CW_FILTER_DEFAULT = "zymCostingWorkbenchFilterDefault";
    public static final String CMD_SP_CW_FILTER_DEFAULT = "zymSPCostingWorkbenchFilterDefault";
    public static final String CMD_CW_FILTER_SEASON = "zymCostingWorkbenchFilterSeason";
    public static final String CMD_CW_FILTER_SEASONAL_PLAN = "zymCostingWorkbenchFilterSeasonalPlan";
    public static final String CMD_CW_FILTER_COI = "zymCostingWorkbenchFilterCOI";
    public static final String CMD_CW_FILTER_CHANNEL = "zymCostingWorkbenchFilterChannel";
    public static final String CMD_CW_FILTER_STYLENO = "zymCostingWorkbenchFilterStyleNo";
    public static final String CMD_CW_FILTER_SUPPLIER = "zymCostingWorkbenchFilterSupplier";

    //RFQ Workbench session commands
    public static final String CMD_RFQ_FILTER_COI = "zymRFQWorkbenchFilterCOI";
    public static final String CMD_RFQ_FILTER_CHANNEL = "zymRFQWorkbenchFilterChannel";
    public static final String CMD_RFQ_FILTER_SUPPLIER = "zymRFQWorkbenchFilterSupplier";
    public static final String CMD_RFQ_FILTER_COO = "zymRFQWorkbenchFilterCOO";
    public static final String CMD_RFQ_FILTER_RFQSTATUS = "zymRFQWorkbenchFilterRFQStatus";
    public static final String CMD_RFQ_FILTER_QUOTASTATUS = "zymRFQWorkbenchFilterQuotaStatus";
    public static final String CMD_RFQ_FILTER_STYLENO = "zymRFQWorkbenchFilterStyleNo";

    //SUC Costing Filter State session command
    public static final String CMD_SUC_STATE_FILTER = "zymProductCostingSUCStateFilter";

    /**
     * These are literal filter values. The spaces and the slash are part of each value.
     */
    public final static String FILTER_VAL_ALL = "All";
    public final static String FILTER_VAL_SUC_LUC = "Default SUC/LUC";
    public final static String FILTER_VAL_SUC = "Default SUC";

    //Key constant table name
    public final static String DETAILED_COSTING_TABLE_NAME = "zymCostingWorkbenchList";

    /**
     * Rows 1 to 6 are the detailed totals. The SUC totals continue at 7 to 10 and the LUC rows run
     * from 12 to 17, so no constant here uses row 11.
     */
    public final static int TOTAL_SUC_ROW = 1;
    public final static int NEGOTIATED_TOTAL_ROW = 2;
    public final static int TOTAL_MATRL_COST_ROW = 3;
    public final static int TOTAL_CMT_COST_ROW = 4;
    public final static int TOTAL_SHIP_IMPORT_ROW = 5;
    public final static int TOTAL_MISC_COST_ROW = 6;

    //Key constant for Document Finder
    public final static int PRODUCT_ID_IDX = 0;
    /**
     * Document Finder positions start with PRODUCT_ID_IDX at 0, so the SUC, LUC and channel ids
     * take positions 1 to 3 in that order.
     */
    public final static int SUC_ID_IDX = 1;
    public final static int LUC_ID_IDX = 2;
    public final static int CHANNEL_ID_IDX = 3;

    //Key constant for RFQ Finder
    public final static int LINE_ITEM_ID_IDX = 1;
    /**
     * RFQ Finder positions share values with the Document Finder set; LINE_ITEM_ID_IDX and
     * SUC_ID_IDX are both 1. Each set therefore only has meaning inside its own finder.
     */
    public final static int RFQ_ID_IDX = 2;
    public final static int QUOTA_ID_IDX = 3;
    public final static int LFD_ID_IDX = 4;

    //Key constant
    public final static String IS_TOTAL_ROW = "isTotalRow";
    public final static String IS_AVG_ROW = "isAvgRow";
    public final static String TOTAL_PRODUCT_FC = "totalProductFC";
    public final static String TOTAL_CHANNEL_FC = "totalChannelFC";

    public final static String COL_MARKETING_NAME = "MarketingName";
    public final static String COL_PRODUCT_FC = "ProductFC";
    public final static String COL_CHANNEL_FC = "ChannelFC";

    public static final String COL_IMU_RETAIL = "IMURetail";

    public static final String COL_GM_RETAIL = "GMRetail";

    public static final String COL_IMU_FACTORY = "IMUFactory";

    public static final String COL_DUTIABLE = "MaterialCostDutiable";

    public static final String COL_COST = "Cost";

    public static final String COL_REMARKS = "Remarks";

    //It is used in Costing Summary table
    public final static String KEY_SUC_ID = "suc";
    /**
     * Each id key has a matching "con" key: suc with succon, luc with luccon, and channel with
     * channelcon.
     */
    public final static String KEY_SUC_CON_ID = "succon";

    public final static String KEY_LUC_ID = "luc";
    public final static String KEY_LUC_CON_ID = "luccon";

    public final static String KEY_CHANNEL_REL_ID = "channel";
    public final static String KEY_CHANNEL_REL_CON_ID = "channelcon";

    /**
     * These are cost labels. The three that are taken from the domain constant classes change
     * whenever those classes change.
     */
    public final static String CMT_COST = "CMT Cost";
    public final static String SHIP_IMPORT_COST = "Shipping/Import Cost";
    public final static String MISC_COST = ApparelSourcingDomainConstants.ATTR_MISCELLANEOUS_COST;
    public final static String QUOTA_CHARGE = ApparelSourcingDomainConstants.QUOTA_CHARGE;
    public final static String BUYING_AGENT = "Buying Agent";
    public final static String OTHER_MATERIAL_COST = "Other Material Cost";
    public final static String OTHER = ApparelDomainConstants.ATTRIBUTE_OTHER;
    /**
     * SPACE_COST starts with a space so that it can be appended to a label. For example, appending
     * it to "Freight" gives "Freight Cost".
     */
    public final static String SPACE_COST = " Cost";
    /**
     * SUC total rows pick up at 7, right after TOTAL_MISC_COST_ROW at 6.
     */
    public final static int TOTAL_SUC_MTL_COST_ROW = 7;
    public final static int TOTAL_SUC_CMT_COST_ROW = 8;
    public final static int TOTAL_SUC_SHIPPING_IMPORT_COST_ROW = 9;
    public final static int TOTAL_SUC_MISC_COST_ROW = 10;

    /**
     * The LUC rows run from the quota charge at 12 through the duty, freight, origin and
     * miscellaneous totals, ending with the grand total at 17.
     */
    public final static int LUC_QUOTA_CHARGE_ROW = 12;
    public final static int TOTAL_LUC_DUTY_COST_ROW = 13;
    public final static int TOTAL_LUC_FREIGHT_COST_ROW = 14;
    public final static int TOTAL_LUC_ORG_COST_ROW = 15;
    public final static int TOTAL_LUC_MISC_COST_ROW = 16;
    public final static int TOTAL_LUC_ROW = 17;

    //Commands
    public final static String CMD_SUC_COST_SUMMARY = "zymEnhanceSUCCostSummary";

    /**
     * The icon path is relative, so it only resolves from a page one directory below the common
     * folder.
     */
    public final static String DEFAULT_COST_IMAGE_REFERENCE_ALERT = "../common/images/iconSmallTaskGray.gif";

    //Costing Workbenchs
    public final static String TABLE_ZYM_COSTING_WORKBENCH_LIST = "zymCostingWorkbenchList";

    //RFQ Workbenchs
    public final static String TABLE_ZYM_RFQ_WORKBENCH_LIST = "zymRFQWorkbenchList";

}
