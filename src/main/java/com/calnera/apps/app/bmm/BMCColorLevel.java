/*
 * Represents one color level of a bulk material commit: it creates the level under a material,
 * reads its demand lines, rolls their figures into summary attributes, prices the material and
 * builds a display label. createInstance stores the greige, other or trim size and finish flags,
 * then connects the chosen colors and any matching trim size. updateDemandLineSummaryAttributes
 * gets its demand lines sorted by getDemandLineSortedByCommitDueDate and writes the next commit
 * and totals onto this level. It then asks the parent BulkMaterialCommit to recompute its own
 * summary. getMaterialFOBCost finds a purchase cost and scales it by getBMCMaterialUnitRate and
 * getBMCCurrencyExchangeRate, while getMaterialColorDisplayValue uses getArticleNumber to build
 * its label.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.data.RetrieveMaterialCostConnection;
import com.calnera.apps.app.bmm.util.BMCCalculationUtil;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.material.trim.TrimExtHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Business object Color Level extension.
 *
 */
public class BMCColorLevel extends AbstractBMCColorLevel implements Serializable {

    /**
     * Fixed serialization version; if it changes, instances serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 20090406L;

    /**
     * Default constructor.
     */
    public BMCColorLevel() {
        super();
    }

    /**
     * Create a color level with the specified Object ID.
     *
     * @param objectID
     *            the business object Object ID.
     */
    public BMCColorLevel(String objectID) {
        super(objectID);
    }

    /**
     * Create a BMCColorLevel object from the Surrogate object.
     *
     * @param surrogateObject
     *            the Surrogate object.
     */
    public BMCColorLevel(SurrogateObject surrogateObject) {
        // Only the surrogate's object ID is passed on, so the new instance refers to the same
        // business object and takes nothing else from the surrogate.
        this(surrogateObject.getObjectId());
    }

    @Override
    public void issueSubmittedTransactions() {
        // Do nothing. The derived class can override this method to issue
        // transactions.
    }

    @Override
    public void abortSubmittedTransactions() {
        // Do nothing. The derived class can override this method to abort
        // transactions.
    }

    /**
     * Create a color level instance under the BMMItem.
     *
     * @param material
     *            the material of the color level.
     * @param isGreige
     *            indicate if it's a greige color level.
     * @param isOther
     *            indicate if it's other color.
     * @param trimSize
     *            trim's size.
     * @param trimFinish
     *            trim's finish.
     * @param colorLevel1
     *            the first selected colorLevel to connect.
     * @param colorLevel2
     *            the second selected colorLevel to connect.
     */
    public void createInstance(SurrogateObject material, boolean isGreige, boolean isOther, String trimSize, String trimFinish,
            SurrogateObject colorLevel1, SurrogateObject colorLevel2) {
        // Size and finish count as present only when non-null and non-empty; for example trimSize
        // "" with trimFinish null makes both flags false, so isNoSize becomes true.
        boolean hasTrimSize = !(trimSize == null || trimSize.length() == 0);
        boolean hasTrimFinish = !(trimFinish == null || trimFinish.length() == 0);
        // isNoSize is true only when neither size nor finish was given, and it is read only in the
        // trim branch below.
        boolean isNoSize = !(hasTrimSize || hasTrimFinish);

        // Create the object.
        create("type_BMCColorLevel", "policy_BMCItem", "", "", "", "", null);
        // Runs after create, so it acts on the newly created object; the attributes are gathered
        // below and written in a single call at the end.
        addBMCInventoryInterface();

        // Each branch only adds entries to this map; a greige level gets just the greige flag and
        // no color or trim-size connections.
        Map<String, String> attributes = new HashMap<>(); // The attributes map.
        if (isGreige) {
            attributes.put(BMMConstants.ATTR_IS_GREIGE, Boolean.TRUE.toString());
        } else {
            // Records whether any selected color level was connected; the value is passed to
            // TrimExtHelper.getMaterialTrimSize below.
            boolean hasColors = false;
            if (isOther) {
                attributes.put(BMMConsts.ATTR_IS_OTHER, Boolean.TRUE.toString());
            }

            // Each non-null selection is connected on its own; if both are null, hasColors stays
            // false.
            if (colorLevel1 != null) {
                connectBMCSelectedColorLevel(colorLevel1);
                hasColors = true;
            }
            if (colorLevel2 != null) {
                connectBMCSelectedColorLevel(colorLevel2);
                hasColors = true;
            }

            // Set TrimSize, TrimFinish and SelectedTrimSize for Trim.
            if (material.isKindOf(BMMConstants.TYPE_TRIM)) {
                // A trim with neither size nor finish stores only the no-size flag; otherwise size
                // and finish are stored separately, and a non-null empty string is still written,
                // e.g. trimSize "" with trimFinish "Matte" stores an empty size.
                if (isNoSize) {
                    attributes.put(BMMConsts.ATTR_IS_NO_SIZE, Boolean.TRUE.toString());
                } else {
                    if (trimSize != null) {
                        attributes.put(AAConstants.ATTR_TRIM_SISE, trimSize);
                    }
                    if (trimFinish != null) {
                        attributes.put(AAConstants.ATTR_TRIM_FINISH, trimFinish);
                    }
                }

                // Connect the TrimSize to the Color Level.
                SurrogateObject trimSizeBO = TrimExtHelper.getMaterialTrimSize(material, trimSize, trimFinish, hasColors);
                // The trim-size lookup also runs in the no-size case with the original arguments;
                // a null result just leaves that connection out.
                if (trimSizeBO != null) {
                    connectBMCSelectedColorLevel(trimSizeBO);
                }
            }
        }

        // Runs on every path; for a level that is neither greige, other nor trim, the map is
        // empty.
        setAttributeValues(attributes);
    }

    /**
     * Get the demand line connect to the ColorLevel, sorting by the next commit due date.
     *
     * @param fromRelationship
     *            true if the info was retrieved from the relationship. Otherwise the info would be retrieved from the object.
     * @param selectList
     *            a list of attributes required to retrieve.
     * @return a list of the demand lines returned.
     */
    public List<Map<String, String>> getDemandLineSortedByCommitDueDate(boolean fromRelationship, List<String> selectList) {
        // Passes an empty WHERE clause, so no extra filter is applied to the connected demand
        // lines.
        return getDemandLineSortedByCommitDueDate(fromRelationship, selectList, "");
    }

    /**
     * Get the demand line connect to the ColorLevel specify the WHERE condition, sorting by the next commit due date.
     *
     * @param fromRelationship
     *            true if the info was retrieved from the relationship. Otherwise the info would be retrieved from the object.
     * @param selectList
     *            a list of attributes required to retrieve.
     * @param whereExpress
     *            the where statement for the query.
     * @return a list of the demand lines returned.
     */
    public List<Map<String, String>> getDemandLineSortedByCommitDueDate(boolean fromRelationship, List<String> selectList, String whereExpress) {
        // These three select keys are also the keys read from each returned row below, so they
        // must match the keys of the query results exactly.
        String attrGreigeCDD = new ExpressionBuilder().attribute(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE).toString();
        String attrColorFinishCDD = new ExpressionBuilder().attribute(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE).toString();
        String attrNextCommitType = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE).toString();

        // Make sure the attributes defined are returned.
        if (selectList == null) {
            // Without a caller list, a new list holding only the three keys is used; a caller's
            // list is extended in place, so the caller sees the added keys afterwards.
            selectList = new ArrayList<>();
            selectList.add(attrGreigeCDD);
            selectList.add(attrColorFinishCDD);
            selectList.add(attrNextCommitType);
        } else {
            // The contains checks stop duplicate selects when the caller already names these keys,
            // as updateDemandLineSummaryAttributes does.
            if (!selectList.contains(attrGreigeCDD)) {
                selectList.add(attrGreigeCDD);
            }
            if (!selectList.contains(attrColorFinishCDD)) {
                selectList.add(attrColorFinishCDD);
            }
            if (!selectList.contains(attrNextCommitType)) {
                selectList.add(attrNextCommitType);
            }
        }

        // A null WHERE expression is treated as empty.
        String where = whereExpress != null ? whereExpress : "";
        List<Map<String, String>> demandLines;
        // With fromRelationship the rows come from getRelatedObjects over the demand-line
        // relationship, limited to the assortment-line type and one level deep; otherwise
        // getBMCDemandLine supplies them.
        if (fromRelationship) {
            demandLines = (List)this.getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, BMMConsts.TYPE_BMC_ASSORTMENT_LINE, false, true, 1, selectList, null,
                    where, "", "", "", null);
        } else {
            demandLines = (List)this.getBMCDemandLine(selectList, null, where);
        }

        // Sorting by the next commitDueDate from lower to higher.
        if (demandLines != null && demandLines.size() > 0) {
            // Rows without a usable date are collected here and removed only after the loop, so
            // the for-each iteration is not changed while it runs.
            ArrayList<Map<String, String>> invalid = new ArrayList<>();
            for (Map<String, String> l : demandLines) {
                // The next commit type decides which date becomes NextCommitDueDate; for example a
                // "Greige" row takes its greige date even when its color/finish date is also set.
                String nextCommitType = l.get(attrNextCommitType);

                if ("Greige".equals(nextCommitType)) {
                    String greigeCommitDueDate = l.get(attrGreigeCDD);
                    if (greigeCommitDueDate != null && greigeCommitDueDate.length() != 0) {
                        l.put("NextCommitDueDate", greigeCommitDueDate);
                    } else {
                        // Rows missing the chosen date are dropped only when read through the
                        // relationship; otherwise they stay without a NextCommitDueDate key, and
                        // updateDemandLineSummaryAttributes skips them when picking the next
                        // commit but still counts them in its totals.
                        if (fromRelationship) {
                            invalid.add(l);
                        }
                        continue;
                    }
                } else if ("Color/Finish".equals(nextCommitType)) {
                    String colorFinishCommitDueDate = l.get(attrColorFinishCDD);
                    if (colorFinishCommitDueDate != null && colorFinishCommitDueDate.length() != 0) {
                        l.put("NextCommitDueDate", colorFinishCommitDueDate);
                    } else {
                        if (fromRelationship) {
                            invalid.add(l);
                        }
                        continue;
                    }
                } else {
                    // Any other type, including a missing one, is handled like a missing date.
                    if (fromRelationship) {
                        invalid.add(l);
                    }
                    continue;
                }
            }

            // remove works by map equality and drops one matching entry for each invalid row.
            for (Map<String, String> clItem : invalid) {
                demandLines.remove(clItem);
            }

            // Can be zero when every row was invalid; the empty list is then returned without
            // sorting.
            if (demandLines.size() > 0) {
                TranslationFieldInfo cfi = new TranslationFieldInfo();
                // Declaring NextCommitDueDate as a Date column makes the sort compare dates rather
                // than raw text.
                cfi.addColumns(java.util.Date.class, new String[] { "NextCommitDueDate" });
                List<Map<String, Object>> dateTranslated = Collections.toTranslatedMapList(demandLines, cfi);
                // The true flag gives the ascending order, with the earliest commit due date
                // first.
                Collections.sort(dateTranslated, true, new String[] { "NextCommitDueDate" });
                // The converted list replaces demandLines, so the caller receives the converted
                // rows and not the fetched list.
                demandLines = Collections.toStringMapList(dateTranslated);
            }
        }

        // Null if the fetch returned null; an empty list if nothing matched or every row was
        // dropped.
        return demandLines;
    }

    /**
     * Update the summary attributes of the color level and its parent.
     */
    public void updateDemandLineSummaryAttributes() {
        // Update the statistics info to the demand lines.
        String attrDemand = new ExpressionBuilder().attribute(BMMConsts.ATTR_DEMAND);

        // Each of these select keys is also used as a map key when reading the rows below.
        String attrGreigeCDD = new ExpressionBuilder().attribute(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE).toString();
        String attrColorFinishCDD = new ExpressionBuilder().attribute(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE).toString();
        String attrNextCommitQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_QTY).toString();
        String attrNextCommitType = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE).toString();

        String attrAdjustedFobCost = new ExpressionBuilder().attribute(BMMConsts.ATTR_ADJUSTED_FOB_COST).toString();
        String attrtotalFobCost = new ExpressionBuilder().attribute(BMMConsts.ATTR_TOTAL_FOB_COST).toString();
        String attrAdjustedInvoiceCost = new ExpressionBuilder().attribute(BMMConsts.ATTR_ADJUSTED_INVOICE_COST).toString();
        String attrtotalInvoiceCost = new ExpressionBuilder().attribute(BMMConsts.ATTR_TOTAL_INVOICE_COST).toString();
        String attrColorIssued = new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_COLOR_ISSUED).toString();
        String attrCommittedQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_COMMITTED_QTY).toString();

        List<String> selectList = new ArrayList<>();
        // "type" is selected so that each row can be counted as assortment or non-assortment
        // demand.
        selectList.add("type");
        selectList.add(attrGreigeCDD);
        selectList.add(attrColorFinishCDD);
        selectList.add(attrNextCommitQty);
        selectList.add(attrNextCommitType);
        selectList.add(attrDemand);
        selectList.add(attrAdjustedFobCost);
        selectList.add(attrtotalFobCost);
        selectList.add(attrAdjustedInvoiceCost);
        selectList.add(attrtotalInvoiceCost);

        selectList.add(attrColorIssued);
        selectList.add(attrCommittedQty);

        // fromRelationship is false, so rows without a commit date are kept and still count toward
        // the sums; the rows are in ascending NextCommitDueDate order.
        List<Map<String, String>> list = this.getDemandLineSortedByCommitDueDate(false, selectList);

        Map<String, String> attrs = new HashMap<>();
        // With no demand lines, the next-commit fields are cleared and every total is reset to
        // "0".
        if (list == null || list.size() <= 0) {
            attrs.put(BMMConsts.ATTR_NEXT_COMMIT_DUE_DATE, "");
            attrs.put(BMMConsts.ATTR_NEXT_COMMIT_QTY, "");
            attrs.put(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "");
            attrs.put(BMMConsts.ATTR_ASSORTMENT_DEMAND, "0");
            attrs.put(BMMConsts.ATTR_NON_ASSORTMENT_DEMAND, "0");
            attrs.put(BMMConsts.ATTR_TOTAL_COMMITTED_COST, "0");
            attrs.put(BMMConsts.ATTR_TOTAL_COLOR_COMMITTED_QTY, "0");
            attrs.put(BMMConsts.ATTR_TOTAL_GREIGE_COMMITTED_QTY, "0");
        } else {
            // Totals are accumulated as BigDecimal using the MathContext from MathHelper.
            BigDecimal assortmentDemand = BigDecimal.ZERO;
            BigDecimal nonAssortmentDemand = BigDecimal.ZERO;
            BigDecimal totalCommittedCost = BigDecimal.ZERO;
            BigDecimal totalGreigeCommittedQty = BigDecimal.ZERO;
            BigDecimal totalColorCommittedQty = BigDecimal.ZERO;

            MathContext mc = MathHelper.getContext();

            // Stays true until a row with a non-empty NextCommitDueDate is seen; afterwards it
            // tells whether any dated row existed.
            boolean isFirst = true;
            // First, find the top commit due date & qty, take Greige as first priority.
            Date nextCommitDueDate = null;
            String nextCommitQty = null;
            String nextCommitType = null;
            // Holds the raw string of the earliest date, which is what gets stored;
            // nextCommitDueDate holds the parsed Date used for comparisons.
            String oldestCommitDueDate = null;

            String otherColorIssued;
            String otherCommittedQty;

            // Because the rows are sorted, the first dated row is the earliest, and rows sharing
            // its date may still give Greige priority; e.g. rows (day 1, Color/Finish, 50), (day
            // 1, Greige, 30), (day 5, Greige, 10) first set qty 50, then the same-date Greige row
            // sets qty 30 and type Greige and the loop stops.
            for (Map<String, String> l : list) {
                String cdd = l.get("NextCommitDueDate");
                if (cdd == null || cdd.length() <= 0) {
                    continue;
                }

                Date dt = eMatrixDateFormat.getJavaDate(cdd);
                if (isFirst) {
                    oldestCommitDueDate = cdd;
                    nextCommitQty = l.get(attrNextCommitQty);
                    nextCommitType = l.get(attrNextCommitType);
                    nextCommitDueDate = dt;
                    isFirst = false;

                    // An earliest row that is already Greige cannot be beaten, so the scan ends.
                    if ("Greige".equals(nextCommitType)) {
                        break;
                    }
                } else if (!dt.after(nextCommitDueDate)) {
                    // A same-date row changes qty and type only when it is Greige; the stored due
                    // date string stays that of the first dated row.
                    if ("Greige".equals(l.get(attrNextCommitType))) {
                        nextCommitQty = l.get(attrNextCommitQty);
                        nextCommitType = "Greige";
                        break;
                    }
                } else {
                    // The first row dated after the earliest ends the scan, since sorted order
                    // means no more same-date rows follow.
                    break;
                }
            }

            // Still true means no row had a NextCommitDueDate, so the next-commit fields are
            // cleared while the totals below are still computed.
            if (isFirst) {
                // no date valid found.
                attrs.put(BMMConsts.ATTR_NEXT_COMMIT_DUE_DATE, "");
                attrs.put(BMMConsts.ATTR_NEXT_COMMIT_QTY, "");
                attrs.put(BMMConsts.ATTR_NEXT_COMMIT_TYPE, "");
            } else {
                attrs.put(BMMConsts.ATTR_NEXT_COMMIT_DUE_DATE, oldestCommitDueDate);
                attrs.put(BMMConsts.ATTR_NEXT_COMMIT_QTY, nextCommitQty);
                attrs.put(BMMConsts.ATTR_NEXT_COMMIT_TYPE, nextCommitType);
            }

            // Second pass over every row, dated or not, to add up demand, cost and committed
            // quantities.
            for (Map<String, String> l : list) {
                String demand = l.get(attrDemand);
                String afc = l.get(attrAdjustedFobCost);
                String tfc = l.get(attrtotalFobCost);
                String aic = l.get(attrAdjustedInvoiceCost);
                String tic = l.get(attrtotalInvoiceCost);
                otherColorIssued = l.get(attrColorIssued);
                otherCommittedQty = l.get(attrCommittedQty);

                // Rows of the assortment-line type add to assortment demand, and every other type
                // adds to non-assortment demand.
                boolean is = BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(l.get("type"));
                if (is) {
                    assortmentDemand = MathHelper.sum(mc, assortmentDemand, new BigDecimal[] { new BigDecimal(demand) });
                } else {
                    nonAssortmentDemand = MathHelper.sum(mc, nonAssortmentDemand, new BigDecimal[] { new BigDecimal(demand) });
                }

                // Cost precedence: a non-empty adjusted invoice cost adds the total invoice cost,
                // otherwise a non-empty adjusted FOB cost adds the total FOB cost, and a row with
                // neither adds nothing; e.g. aic "5", tic "120", tfc "100" adds 120.
                if (aic != null && aic.length() > 0) {
                    totalCommittedCost = MathHelper.sum(mc, totalCommittedCost, new BigDecimal[] { new BigDecimal(tic) });
                } else {
                    if (afc != null && afc.length() > 0) {
                        totalCommittedCost = MathHelper.sum(mc, totalCommittedCost, new BigDecimal[] { new BigDecimal(tfc) });
                    }
                }

                // Committed quantity goes to the color total when the color-issued flag parses as
                // true and to the greige total otherwise, including when the flag is absent,
                // because parseBoolean(null) is false.
                if (Boolean.parseBoolean(otherColorIssued)) {
                    totalColorCommittedQty = MathHelper.sum(mc, totalColorCommittedQty, new BigDecimal[] { new BigDecimal(otherCommittedQty) });
                } else {
                    totalGreigeCommittedQty = MathHelper.sum(mc, totalGreigeCommittedQty, new BigDecimal[] { new BigDecimal(otherCommittedQty) });
                }
            }

            // toPlainString writes the totals without exponent notation, so 1E+3 is stored as
            // 1000.
            attrs.put(BMMConsts.ATTR_ASSORTMENT_DEMAND, assortmentDemand.toPlainString());
            attrs.put(BMMConsts.ATTR_NON_ASSORTMENT_DEMAND, nonAssortmentDemand.toPlainString());
            attrs.put(BMMConsts.ATTR_TOTAL_COMMITTED_COST, totalCommittedCost.toPlainString());
            attrs.put(BMMConsts.ATTR_TOTAL_COLOR_COMMITTED_QTY, totalColorCommittedQty.toPlainString());
            attrs.put(BMMConsts.ATTR_TOTAL_GREIGE_COMMITTED_QTY, totalGreigeCommittedQty.toPlainString());
        }

        // All summary attributes, including cleared ones, are written in one call before the
        // parent commit is refreshed.
        this.setAttributeValues(attrs);

        // Update connected bulk material.
        selectList = new ArrayList<>();
        selectList.add("id");

        // The parent is the object on the from side of the color-level relationship; calling its
        // updateDemandLineSummaryAttributes carries the refresh one level up.
        String bomId = this.getData(new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().id().toString());
        BulkMaterialCommit bomBO = new BulkMaterialCommit(bomId);
        bomBO.updateDemandLineSummaryAttributes();
    }

    /**
     * Get FOB Cost of this Bulk material, based on its purchase cost. The FOB Cost is converted with the material unit rate and the currency
     * exchange rate.
     *
     * @return If there is no purchase cost data, return null.
     */
    public BigDecimal getMaterialFOBCost() {
        String attrIsGreige = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE).toString();
        // The material is reached by going back to the parent over the color-level relationship
        // and then forward over the material relationship; cost, currency, ID and UOM all come
        // from one getData call.
        String selPurchaseCost = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to()
                .attribute(BMCConstants.ATTRIBUTE_PURCHASE_COST).toString();
        String selCurrency = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to()
                .attribute(BMMConsts.ATTR_CURRENCY).toString();
        String selMaterialId = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to().id().toString();
        String selUOM = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to()
                .attribute(SUCConstants.ATTR_UNIT_OF_MEASURE).toString();

        List<String> selList2Color = new ArrayList<>();
        selList2Color.add(attrIsGreige);
        selList2Color.add(selPurchaseCost);
        selList2Color.add(selCurrency);
        selList2Color.add(selMaterialId);
        selList2Color.add(selUOM);
        Map<String, String> cData = this.getData(selList2Color);

        String materialIsGreige = cData.get(attrIsGreige);

        // A greige fabric material takes the purchase cost stored on the material.
        BigDecimal materialFOBCost = null;
        String selMaterialOid = cData.get(selMaterialId);
        SurrogateObject material = new SurrogateObject(selMaterialOid);

        // Only a greige level on a fabric material uses the material's own purchase cost; a
        // non-greige level, or a greige one on another material type, looks up a cost through its
        // selected color, print or trim-size connections.
        if (Boolean.parseBoolean(materialIsGreige) && material.isKindOf(BMMConstants.TYPE_FABRIC)) {
            String materialPurCost = cData.get(selPurchaseCost);
            materialFOBCost = new BigDecimal(materialPurCost);
        } else {
            List<String> selList = new ArrayList<>();
            selList.add("type");
            selList.add("id");
            // The three types are joined with commas so that one getRelatedObjects call returns
            // every kind.
            String colorTypes = String.format("%s,%s,%s", BMMConstants.TYPE_COLOR, BMMConstants.TYPE_PRINT, TrimConstants.TYPE_TRIM_SIZE);
            List<Map<String, String>> colors = (List)this.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, colorTypes, false, true, 1, selList,
                    null, "", "", "", "", null);

            // Only in the case when it has colorlevel, try to get the cost.
            if (colors != null && colors.size() > 0) {
                // The cost query is keyed on the material ID, and each connected object's ID is
                // passed to the setter for its type.
                RetrieveMaterialCostConnection mmc = new RetrieveMaterialCostConnection();
                mmc.setObjectId(selMaterialOid);
                for (Map<String, String> color : colors) {
                    String type = color.get("type");
                    String oid = color.get("id");
                    if (type.equals(BMMConstants.TYPE_COLOR)) {
                        mmc.setColorOID(oid);
                    } else if (type.equals(BMMConstants.TYPE_PRINT)) {
                        mmc.setPrintOID(oid);
                    } else {
                        // Any type other than color or print is taken as a trim size, because the
                        // query above asked only for these three types.
                        mmc.setTrimSizeOID(oid);
                    }
                }

                // Get the purchase cost from the material cost connection.
                @SuppressWarnings("unchecked")
                List<Map<String, String>> bmcRows = (List<Map<String, String>>) mmc.execute();
                // Only the first returned row's purchase cost is used; with no rows, or no
                // selected connections at all, the cost stays null.
                if (bmcRows != null && bmcRows.size() > 0) {
                    Map<String, String> cost = bmcRows.get(0);
                    BigDecimal purchaseCost = new BigDecimal(cost.get(new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_PURCHASE_COST)));
                    materialFOBCost = purchaseCost;
                }
            }
        }

        // Converted cost = cost × unit rate for the material's UOM × exchange rate for the
        // material's currency; e.g. 4.00 × 0.9144 × 1.10 gives 4.02336000.
        if (materialFOBCost != null) {
            String uom = cData.get(selUOM);
            String materialCurrency = cData.get(selCurrency);

            BigDecimal materialUnitRate = getBMCMaterialUnitRate(uom, false);
            BigDecimal materialCurrencyRate = this.getBMCCurrencyExchangeRate(materialCurrency, false);
            return materialFOBCost.multiply(materialUnitRate).multiply(materialCurrencyRate);
        }

        // Reached only when the cost is null, so callers get null when no cost was found.
        return materialFOBCost;
    }

    /**
     * Get the relative BMC material/uom relation qty.
     *
     * @param selectedUom
     *            the selected UOM.
     * @param reverse
     *            opposite direct
     * @return the unit rate between the selected UOM and the bulk material's UOM.
     */
    public BigDecimal getBMCMaterialUnitRate(String selectedUom, boolean reverse) {
        // The base UOM is passed as the select expression for the parent's material quantity UOM
        // attribute, not as a value read here.
        String attrBase = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(BMMConsts.ATTR_MATERIAL_QTY_UOM).toString();
        String baseUom = attrBase;
        String selectedMaterialType = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to().type()
                .toString() + ".derived";

        BMCCalculationUtil bcu = new BMCCalculationUtil(this);
        // BMCCalculationUtil receives this level together with both select expressions and
        // computes the rate.
        return bcu.getBMCMaterialUnitRate(selectedUom, reverse, baseUom, selectedMaterialType);
    }

    /**
     * Get the exchange rate between the selected currency and the bulk material's currency.
     *
     * @param selectedCurrency
     *            the selected currency.
     * @param reverse
     *            opposite direct.
     * @return Return 1 if either currency is empty or both are the same.
     */
    public BigDecimal getBMCCurrencyExchangeRate(String selectedCurrency, boolean reverse) {
        // The base currency is read from the parent commit over the color-level relationship.
        String selectCurrency = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(BMMConsts.ATTR_CURRENCY).toString();
        String selCurrency = this.getData(selectCurrency);
        // The default of 1 is returned when either currency is empty or both match, so multiplying
        // by it leaves a cost unchanged.
        BigDecimal currencyUnit = new BigDecimal(1);

        if (selCurrency != null && selCurrency.length() > 0 && (selectedCurrency != null && selectedCurrency.length() > 0)
                && !selCurrency.equals(selectedCurrency)) {
            try {
                // The selected currency is passed first and the parent's currency second; reverse
                // swaps them, e.g. selected EUR with parent USD passes EUR then USD, and USD then
                // EUR when reversed.
                currencyUnit = new BigDecimal(UtilHelper.getExchangeRate(RunningState.getContext(), Company.getHostCompany(RunningState.getContext()),
                        (reverse ? selCurrency : selectedCurrency), (reverse ? selectedCurrency : selCurrency)));
            } catch (FrameworkException e) {
                // FrameworkException passes through unchanged; any other exception is logged and
                // wrapped, so callers see FrameworkException for failures raised here.
                throw e;
            } catch (Exception e) {
                LogUtil.error(BMMConsts.PACKAGE_NAME, e.toString(), e);
                throw new FrameworkException(e);
            }
        }

        return currencyUnit;
    }

    /**
     * Get the display value of Color.
     *
     * @param isThreeDec
     *            True to append the article number to the display value.
     *
     * @return The display value of Material and Color.
     */
    public String getMaterialColorDisplayValue(boolean isThreeDec) {
        // Get the Attributes.
        String selIsGreige = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE).toString();
        String selIsOther = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_OTHER).toString();
        String selIsNoSize = new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_NO_SIZE).toString();
        String selMaterialType = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to().type()
                .toString() + ".derived";
        String selMaterialId = new ExpressionBuilder().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().from(BMMConsts.REL_BMC_MATERIAL).to().id().toString();
        String attrArticleNumber = new ExpressionBuilder().from(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP).to()
                .attribute(BMMConsts.ATTR_ARTICLE_NUMBER).toString();
        // Decides whether the article number is looked up live or read from the stored issued
        // attribute group.
        boolean isLatestModel = this.isLastRevision();

        List<String> sel = new ArrayList<>();
        sel.add(selIsGreige);
        sel.add(selIsOther);
        sel.add(selIsNoSize);
        sel.add(selMaterialType);
        sel.add(selMaterialId);
        Map<String, String> cData = this.getData(sel);

        String isGreige = cData.get(selIsGreige);
        String isOther = cData.get(selIsOther);
        String isNoSize = cData.get(selIsNoSize);
        String materialType = cData.get(selMaterialType);
        String materialId = cData.get(selMaterialId);

        SurrogateObject material = null;
        if (materialId != null && materialId.length() > 0) {
            material = new SurrogateObject(materialId);
        }

        List<String> selectList = new ArrayList<>();
        // Only the ID and name of the connected colors are needed to build the label.
        selectList.add("id");
        selectList.add("name");
        String articleNumber = "";
        // The greige flag takes priority over every other flag and returns only the localized
        // greige label.
        if (Boolean.parseBoolean(isGreige)) {
            return EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
                    RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.Greige");
        } else {
            // A no-size level gives the localized no-size label, followed by "/" and either the
            // other label or the first connected color or print name; with neither, only the
            // no-size label is returned.
            if (Boolean.parseBoolean(isNoSize)) {
                String types = BMMConstants.TYPE_COLOR + "," + BMMConstants.TYPE_PRINT;
                String otherColor = null;
                if (Boolean.parseBoolean(isOther)) {
                    otherColor = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
                            RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.Other");
                } else {
                    List<Map<String, String>> colors = (List)this.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, types, false, true, 1,
                            selectList, null, "", "", null, null, null);
                    if (colors != null && colors.size() > 0) {
                        // When several colors are connected, only the first returned row is used;
                        // no sort order is requested here.
                        otherColor = colors.get(0).get("name").toString();
                    }
                }

                String noSizeValue = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
                        RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.NoSize");
                return noSizeValue + (otherColor == null ? "" : "/" + otherColor);
            } else {
                // A fabric gives either the other label, or the first color or print name followed
                // by " - " and the article number when one is found.
                if (materialType != null && materialType.equals(BMMConstants.TYPE_FABRIC)) {
                    if (Boolean.parseBoolean(isOther)) {
                        return EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
                                RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.Other");
                    } else {
                        String color = "";
                        String printTech = "";

                        // Get the color/print.
                        String types = BMMConstants.TYPE_COLOR + "," + BMMConstants.TYPE_PRINT;
                        List<Map<String, String>> colors = (List)this.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, types, false, true, 1,
                                selectList, null, "", "", null, null, null);
                        if (colors != null && colors.size() > 0) {
                            color = colors.get(0).get("name").toString();
                            String bmoId = colors.get(0).get("id").toString();
                            // The article number is fetched only when isThreeDec is set and a
                            // color exists; the latest revision queries the approved-colors link,
                            // while older revisions read the stored attribute.
                            if (isThreeDec) {
                                SurrogateObject bmo = new SurrogateObject(bmoId);
                                articleNumber = isLatestModel ? getArticleNumber(material, null, bmo) : this.getData(attrArticleNumber);
                            }
                        }

                        return color + ((articleNumber == null || articleNumber.length() == 0) ? "" : " - " + articleNumber);
                    }
                } else {
                    // Get Trim Size, Trim Finish attributes.
                    Map<String, String> attrs = this.getAttributeValues(new String[] { BMMConsts.ATTR_TRIM_SIZE, BMMConsts.ATTR_TRIM_FINISH });
                    // Non-fabric path: the label is the size, then "/finish", then "/color", then
                    // " - article", and each part after the size appears only when it is present.
                    String trimSize = attrs.get(BMMConsts.ATTR_TRIM_SIZE);
                    String trimFinish = attrs.get(BMMConsts.ATTR_TRIM_FINISH);

                    String color = null;

                    // Get the color.
                    if (Boolean.parseBoolean(isOther)) {
                        color = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAcceleratorStringResource",
                                RunningState.getContext().getLocale(), "emxSourcingAccelerator.BMC.Other");
                    } else if (trimFinish == null || trimFinish.length() == 0) {
                        // Reached only when the finish is empty; if a color or print is connected,
                        // the finish slot is filled with DISPLAY_DTM and the color name is
                        // appended.
                        String types = BMMConstants.TYPE_COLOR + "," + BMMConstants.TYPE_PRINT;
                        List<Map<String, String>> colors = (List)this.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, types, false, true, 1,
                                selectList, null, "", "", null, null, null);
                        if (colors != null && colors.size() > 0) {
                            trimFinish = BMMConstants.DISPLAY_DTM;
                            color = colors.get(0).get("name").toString();
                        }
                    }

                    // On the latest revision the article number comes from the connected trim-size
                    // object, passed with null material and color so that getArticleNumber takes
                    // its trim-size branch.
                    if (isThreeDec) {
                        if (isLatestModel) {
                            List<Map<String, String>> colors = (List)this.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL,
                                    TrimConstants.TYPE_TRIM_SIZE, false, true, 1, selectList, null, "", "", null, null, null);
                            if (colors != null && colors.size() > 0) {
                                String bmoId = colors.get(0).get("id").toString();
                                articleNumber = getArticleNumber(null, new SurrogateObject(bmoId), null);
                            }
                        } else {
                            articleNumber = this.getData(attrArticleNumber);
                        }
                    }

                    // For example size "10mm", no stored finish, a connected color "Red" and
                    // article "A1" produce "10mm/" + DISPLAY_DTM + "/Red - A1".
                    return trimSize + ((trimFinish == null || trimFinish.length() == 0) ? "" : ("/" + trimFinish))
                            + (color == null ? "" : ("/" + color))
                            + ((articleNumber == null || articleNumber.length() == 0) ? "" : (" - " + articleNumber));
                }
            }
        }
    }

    /**
     * Get the article number for material/color. For a TrimSize, only the trimSize needs to be input.
     *
     * @param material
     *            material of colorlevel.
     * @param trimSize
     *            trimSize instance.
     * @param color
     *            color of trim/fabric.
     * @return article number of material with specified color, empty string if not found.
     */
    public static String getArticleNumber(SurrogateObject material, SurrogateObject trimSize, SurrogateObject color) {
        // Stays empty when nothing is found, so callers get "" rather than null on the
        // approved-colors path.
        String id = "";

        // Trim Size's attribute.
        if (material == null || color == null) {
            // Unless both material and color are given, the trim-size path applies: its article
            // number attribute, or "" when trimSize is null as well.
            if (trimSize != null) {
                id = trimSize.getAttributeValue(BMMConstants.ATTR_ARTICLE_NUMBER);
            }
            return id;
        }

        QueryConnection qryConnection = new QueryConnection();
        String colorId = color.getObjectId();
        String materialId = material.getObjectId();

        // Looks up the approved-colors relationship between the color and the material; that
        // relationship's article number attribute is the result.
        Map<String, String> data = qryConnection.getRelationDetail(colorId, materialId, BMMConstants.REL_APPROVED_COLORS);

        if (data != null && data.size() > 0) {
            // Only the "id" entry is used, to open the relationship and read its attribute.
            String relId = data.get("id");
            SurrogateRelationship surConnection = new SurrogateRelationship(relId);
            String str = surConnection.getAttributeValue(BMMConstants.ATTR_ARTICLE_NUMBER);
            id = str;
        }

        return id;
    }
}
