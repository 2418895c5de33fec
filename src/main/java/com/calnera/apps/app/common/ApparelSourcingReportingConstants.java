/*
 * Builds string paths that each locate one value reachable from a starting object, by walking
 * named relationships and then reading a field or attribute. Each path joins relationship, type
 * and attribute names taken from ApparelSourcingDomainConstants into steps such as to[R].from,
 * from[R].to, frommid[R], attribute[A], and a final name, id, type, revision or current.
 * to[R].from crosses R to the object on its from end, and from[R].to crosses it to the object on
 * its to end. Fields that start the same way share a literal prefix, so a change to a shared walk
 * must be repeated in each field. The strings hold no state and need no call order.
 */
package com.calnera.apps.app.common;

/**
 * Interface fields are implicitly public, static and final, so the explicit public modifier on
 * some of them changes nothing. A class that implements the interface can also use the names
 * unqualified. If every ApparelSourcingDomainConstants field used here is a compile-time constant,
 * each concatenation is one too. The compiler then copies the text into the classes that read it,
 * so editing a path means recompiling those classes.
 */
public interface ApparelSourcingReportingConstants {

    /**
     * Two inward hops reach the product. to[REL_SAMPLE_ORDER_LINE_ITEM].from lands on the object
     * at the from end of that relationship, and to[REL_PRODUCT_SAMPLE_ORDER].from climbs one more
     * level. .type then reads the product's type. Every pro-prefixed field down to proSizeCategory
     * repeats this two-hop prefix, and so do soliMarketingName, soliProPrimaryImageId and
     * proSeason.
     */
    public String proProductTypeSelect = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.type";

    /**
     * Adds a third inward hop over REL_PLANNED_PRODUCT and reads the name at its from end.
     * proProductTeam and proBrand have the same three-hop shape, using REL_RESPONSIBLE_DEPT and
     * REL_COMPANY_PRODUCT for the last hop.
     */
    public String proSeasonalPlanDiv = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.to["
            + ApparelSourcingDomainConstants.REL_PLANNED_PRODUCT + "].from.name";

    /**
     * Stops after the two-hop product prefix and reads name. proSeasonalPlanDiv differs from it
     * only by one extra to[...] hop before name.
     */
    public String proProductId = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.name";

    /**
     * Reads ATTR_MARKETING_NAME on the product two hops up, the same object proProductId names,
     * not on the starting object.
     */
    public String soliMarketingName = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_MARKETING_NAME + "]";

    public String proProductTeam = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.to["
            + ApparelSourcingDomainConstants.REL_RESPONSIBLE_DEPT + "].from.name";

    public String proBrand = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.to["
            + ApparelSourcingDomainConstants.REL_COMPANY_PRODUCT + "].from.name";

    /**
     * Ends at attribute[...] with no .value suffix. soliCountryOfOrigin, soliTotalOrderQty and
     * soliRequestedDate append .value, so both forms appear in this file. Follow the form used by
     * the neighbouring fields when adding one.
     */
    public String proStyleNo = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_STYLE_NO + "]";

    /**
     * current of the product reached by the shared two-hop prefix, as opposed to soliSoStatus,
     * which reads current one hop earlier.
     */
    public String proProductStatus = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.current";

    /**
     * After the product the direction turns outward: from[REL_FINISHED_GOOD_POA].to crosses to the
     * object at that relationship's to end. soliSoPOA follows the same relationship one hop
     * earlier, and costingFinishedGoodsPOA follows it from the product reached through the costing
     * relationships.
     */
    public String proGarmentPOA = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.from["
            + ApparelSourcingDomainConstants.REL_FINISHED_GOOD_POA + "].to.name";

    /**
     * Same outward turn as proGarmentPOA, but over REL_PRODUCT_SIZES. It returns the name of the
     * object found there.
     */
    public String proSizeScale = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.from["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SIZES + "].to.name";

    /**
     * Reads ATTR_SIZE_CATEGORY on the product itself, the last of the fields built on the two-hop
     * product prefix before the soli fields change shape.
     */
    public String proSizeCategory = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_SIZE_CATEGORY + "]";

    /**
     * Begins with an outward step whose bracket holds
     * ApparelSourcingDomainConstants.TYPE_SAMPLE_ORDER, then reads type of the object reached.
     * soliSrName, soliSrStatus and soliRequestedDate reuse that first step and read name, current
     * or ATTR_PLANNED_BUILD_DATE instead.
     */
    public String soliRequestType = "from["
            + ApparelSourcingDomainConstants.TYPE_SAMPLE_ORDER + "].to.type";

    public String soliSrName = "from["
            + ApparelSourcingDomainConstants.TYPE_SAMPLE_ORDER + "].to.name";

    public String soliSrStatus = "from["
            + ApparelSourcingDomainConstants.TYPE_SAMPLE_ORDER + "].to.current";

    /**
     * A single inward hop over REL_SAMPLE_ORDER_LINE_ITEM reaches the object that the pro paths
     * pass through on their way to the product. soliSoName and soliSoStatus read name and current
     * of that intermediate object.
     */
    public String soliSoName = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.name";

    public String soliSoStatus = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.current";

    /**
     * Outward hop over REL_FINISHED_GOOD_POA taken from the one-hop object, one level below where
     * proGarmentPOA takes the same relationship.
     */
    public String soliSoPOA = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.from["
            + ApparelSourcingDomainConstants.REL_FINISHED_GOOD_POA + "].to.name";

    /**
     * The one-hop prefix is followed by a second inward hop over REL_SOURCING_MEMBER. soliSupplier
     * and soliFactory do the same with REL_DESIGN_RESPONSIBILITY and
     * REL_MANUFACTURING_RESPONSIBILITY. All three read name of the object at the from end.
     */
    public String soliSourcingDivDept = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_SOURCING_MEMBER + "].from.name";

    public String soliSupplier = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_DESIGN_RESPONSIBILITY + "].from.name";

    public String soliFactory = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_MANUFACTURING_RESPONSIBILITY + "].from.name";

    /**
     * Reads ATTR_COUNTRY_OF_ORIGIN on the one-hop object and appends .value. matCountryOfOrigin,
     * rfqCOO and costingCOO read the same attribute constant from other objects without .value.
     */
    public String soliCountryOfOrigin = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_COUNTRY_OF_ORIGIN + "].value";

    /**
     * The only soli-prefixed path with no relationship step. It reads ATTR_TOTAL_ORDER_QUANTITY
     * directly on the starting object.
     */
    public String soliTotalOrderQty = "attribute["
            + ApparelSourcingDomainConstants.ATTR_TOTAL_ORDER_QUANTITY + "].value";

    public String soliRequestedDate = "from["
            + ApparelSourcingDomainConstants.TYPE_SAMPLE_ORDER + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_PLANNED_BUILD_DATE + "].value";

    /**
     * Spelled with the relationship and attribute names as literal text rather than
     * ApparelSourcingDomainConstants fields. Changing REL_SAMPLE_ORDER_LINE_ITEM or the order date
     * constant leaves this path untouched.
     */
    public String soliOrderDate = "to[Sample Order Line Item].from.attribute[Order Date].value";

    /**
     * The test chain runs out through the style testing connection and back through the color
     * detail connection. It then crosses the testing result connection to the result's from-side
     * object. This field ends in that object's id, while soliTestRequestId ends in that object's
     * name.
     */
    public String soliTestRequestOId = "from["
            + ApparelSourcingDomainConstants.REL_SO_LINE_STYLE_TESTING + "].to.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_RESULT + "].from.id";

    public String soliTestRequestId = "from["
            + ApparelSourcingDomainConstants.REL_SO_LINE_STYLE_TESTING + "].to.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_RESULT + "].from.name";

    /**
     * soliTestType, soliTestSupplier, soliTestStatus and soliOverallTestResult keep the three-hop
     * test chain of soliTestRequestId and change only the tail. soliTestSupplier adds a fourth
     * inward hop over REL_TESTING_RESPONSIBILITY before name.
     */
    public String soliTestType = "from["
            + ApparelSourcingDomainConstants.REL_SO_LINE_STYLE_TESTING + "].to.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_RESULT + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_TEST_TYPE + "]";

    public String soliTestSupplier = "from["
            + ApparelSourcingDomainConstants.REL_SO_LINE_STYLE_TESTING + "].to.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_RESULT + "].from.to["
            + ApparelSourcingDomainConstants.REL_TESTING_RESPONSIBILITY + "].from.name";

    public String soliTestStatus = "from["
            + ApparelSourcingDomainConstants.REL_SO_LINE_STYLE_TESTING + "].to.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_RESULT + "].from.current";

    public String soliOverallTestResult = "from["
            + ApparelSourcingDomainConstants.REL_SO_LINE_STYLE_TESTING + "].to.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.REL_STYLE_TESTING_RESULT + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_OVERALL_RESULT + "]";

    /**
     * Extends the two-hop product prefix with an inward hop over REL_IMAGE_HOLDER and returns id
     * rather than name. proPrimaryImageId and cosPrimaryImageId end the same way from other
     * starting points.
     */
    public String soliProPrimaryImageId = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.to["
            + ApparelSourcingDomainConstants.REL_IMAGE_HOLDER + "].from.id";

    /**
     * Ends in expression[...] instead of an attribute or relationship step. The name inside the
     * brackets is literal text, not a constant from ApparelSourcingDomainConstants.
     */
    public String proSeason = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_ORDER_LINE_ITEM + "].from.to["
            + ApparelSourcingDomainConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.expression[LinePlanProductViewColumnSeason]";

    /**
     * Material paths begin with an inward hop over REL_SAMPLE_MATERIAL_ORDER_DETAIL to the order,
     * then an outward hop over REL_ORDERED_SAMPLE_MATERIAL to the ordered material. Most fields
     * from here to matCurrency share that two-hop prefix, and materialTypeDerived and
     * proPrimaryImageId reuse it as well.
     */
    public String matType = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.type";

    public String matMaterialCategory = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_MATERIAL_CATEGORY + "]";

    /**
     * Same material prefix, reading ATTR_IS_FISH_WILD on the material. Like the other material
     * attribute paths, it adds no .value suffix.
     */
    public String matIsFishAndWild = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_IS_FISH_WILD + "]";

    /**
     * After the material comes an extra inward hop over REL_BRAND. matProductTeam is identical
     * except for REL_PRODUCT_TEAM.
     */
    public String matBrand = "to[" + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL
            + "].from.from[" + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL
            + "].to.to[" + ApparelSourcingDomainConstants.REL_BRAND + "].from.name";

    public String matProductTeam = "to[" + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL
            + "].from.from[" + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL
            + "].to.to[" + ApparelSourcingDomainConstants.REL_PRODUCT_TEAM + "].from.name";

    /**
     * name of the ordered material itself. matStatus reads current of that same object.
     */
    public String matMaterialName = "to[" + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL
            + "].from.from[" + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL
            + "].to.name";
    public String matStatus = "to[" + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL
            + "].from.from[" + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL
            + "].to.current";
    /**
     * Crosses outward from the material over REL_MATERIAL_OFFICE_PO_A. orderSampleMaterialPOA
     * crosses the same relationship from the order, one hop earlier.
     */
    public String matMaterialPOA = "to[" + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL
            + "].from.from[" + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL
            + "].to.from[" + ApparelSourcingDomainConstants.REL_MATERIAL_OFFICE_PO_A
            + "].to.name";
    public String matCountryOfOrigin = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_COUNTRY_OF_ORIGIN + "]";
    public String matArticleNo = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_ARTICLE_NO + "]";
    /**
     * Unlike its neighbours, this path does not go through the material. After the first hop it
     * takes an inward to[...] step from the order, with ATTR_VENDOR_OR_SUPPLIER inside the
     * brackets, and reads name.
     */
    public String matSupplierName = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.ATTR_VENDOR_OR_SUPPLIER+"].from.name";

    /**
     * Material prefix plus one more inward hop over REL_AVAILABLE_MATERIALS, returning the name at
     * its from end.
     */
    public String orderSeasonalLibraryMaterialProgram = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL+ "].to.to["
            + ApparelSourcingDomainConstants.REL_AVAILABLE_MATERIALS +"].from.name";

    /**
     * From here through matCurrency, each path has the same material prefix and differs only in
     * the attribute constant inside the final attribute[...]. A new material attribute column
     * follows this exact pattern.
     */
    public String matQualityDetails = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_QUALITY_DETAILS + "]";
    public String orderConstruction = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_FINISHED_CONSTRUCTION + "]";
    public String orderMechanicalFinish = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_FINISHED_MECHANICAL + "]";
    public String orderChemicalFinish = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_FINISHED_CHEMICAL + "]";
    public String orderDyeClassification = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_DYE_CLASSIFICATION + "]";
    public String orderDyeProcess = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_DYE_PROCESS + "]";
    public String orderMonthlyCapacity = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_BULK_MONTHLY_CAPACITY + "]";
    public String orderBulkMinimums = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_BULK_MINIMUMS + "]";
    public String orderSampleMinimums = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_SAMPLE_MINIMUMS + "]";
    public String orderBulkLeadTime = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_LEAD_TIME_BULK + "]";

    /**
     * Reads ATTR_PURCHASE_COST on the material. orderStandardCost and matCurrency read
     * neighbouring attributes of the same object.
     */
    public String matPurchaseCost = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_PURCHASE_COST + "]";
    public String orderStandardCost = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_STANDARD_COST + "]";
    public String matCurrency = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.attribute["
            + ApparelSourcingDomainConstants.ATTR_CURRENCY + "]";
    /**
     * Reads ATTR_COST_TERMS on the order, one hop in, rather than on the material. orderSeason and
     * orderSampleMaterialOrderDate have the same one-hop shape with other attributes.
     */
    public String orderCostTerms = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from"
            + ".attribute[" + ApparelSourcingDomainConstants.ATTR_COST_TERMS + "]";

    /**
     * Crosses outward over REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM and then takes torel instead of to
     * before .from. The trim counterpart takes to and adds an inward hop over
     * REL_TRIM_YARDAGE_REQUEST. Fabric and trim fields come in pairs with these two shapes:
     * request id, status, due date, alternate source flag and object id.
     */
    public String orderFabricSampleMaterialRequestId = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].torel"
            + ".from.name";

    public String orderTrimSampleMaterialRequestId = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].to.to["
            + ApparelSourcingDomainConstants.REL_TRIM_YARDAGE_REQUEST + "].from.name";

    /**
     * Same torel walk as orderFabricSampleMaterialRequestId, reading current instead of name.
     */
    public String orderFabricSampleMaterialRequestStatus = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].torel."
            + "from.current";

    /**
     * Same trim walk as orderTrimSampleMaterialRequestId, reading current. It is split across
     * three literals, but the joined text has the same to.to[...].from form.
     */
    public String orderTrimSampleMaterialRequestStatus = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].to."
            + "to[" + ApparelSourcingDomainConstants.REL_TRIM_YARDAGE_REQUEST + "]."
            + "from.current";

    public String orderSeason = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from"
            + ".attribute[" + ApparelSourcingDomainConstants.ATTR_SEASON + "]";

    /**
     * The fabric walk ending in ATTR_SAMPLE_YARDAGE_DUE_DATE. orderTrimSmrDueDate reads the same
     * attribute through the trim walk.
     */
    public String orderFabricSmrDueDate = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].torel"
            + ".from.attribute["
            + ApparelSourcingDomainConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]";

    public String orderTrimSmrDueDate = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].to.to["
            + ApparelSourcingDomainConstants.REL_TRIM_YARDAGE_REQUEST + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE + "]";

    /**
     * Fabric walk reading ATTR_ALLOW_ALTERNATE_SOURCE_REQ. The trim pair below reads the same
     * attribute.
     */
    public String orderAllowAlternativeSourceRequestdForFabric = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM
            + "].torel.from.attribute["
            + ApparelSourcingDomainConstants.ATTR_ALLOW_ALTERNATE_SOURCE_REQ + "]";

    public String orderAllowAlternativeSourceRequestdForTrim = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].to.to["
            + ApparelSourcingDomainConstants.REL_TRIM_YARDAGE_REQUEST + "].from.attribute["
            + ApparelSourcingDomainConstants.ATTR_ALLOW_ALTERNATE_SOURCE_REQ + "]";

    /**
     * The only path in this file that ends right after a relationship step, here
     * from[REL_ALTERNATIVE_SOURCE_MATERIAL], with no name, id or attribute after it.
     */
    public String orderAllowAlternativeSourceOrdered = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ALTERNATIVE_SOURCE_MATERIAL + "]";

    /**
     * One inward hop to the order and its name. orderSampleMaterialOrderStatus reads current, and
     * smoObjId reads id from the same hop.
     */
    public String orderSampleMaterialOrderId = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.name";

    public String orderSampleMaterialOrderStatus = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.current";

    public String orderSampleMaterialPOA = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_MATERIAL_OFFICE_PO_A + "].to.name";

    /**
     * Inward hop to the order, then a second inward hop over REL_SOURCING_MEMBER.
     * soliSourcingDivDept takes the same second hop from a sample order.
     */
    public String orderSourcingDivisionOrDepartment = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.to["
            + ApparelSourcingDomainConstants.REL_SOURCING_MEMBER + "].from.name";

    public String orderSampleMaterialOrderDate = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from"
            + ".attribute[" + ApparelSourcingDomainConstants.ATTR_ORDER_DATE + "]";

    /**
     * Material test chain: three inward hops over REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR,
     * REL_MATERIAL_TESTING_COLOR_DETAILS and REL_MATERIAL_TESTING_RESULT, ending in name. The soli
     * test chain starts outward instead. orderTestType, orderTestSupplier, orderTestStatus and
     * orderOverAllTestResults keep these hops and vary only the tail.
     */
    public String orderTestRequestedId = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_COLOR_DETAILS + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_RESULT + "].from.name";

    public String orderTestType = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_COLOR_DETAILS + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_RESULT + "].from"
            + ".attribute[" + ApparelSourcingDomainConstants.ATTR_MATERIAL_TESTING_TYPE + "]";

    /**
     * Adds a fourth inward hop over REL_TESTING_RESPONSIBILITY, the same relationship
     * soliTestSupplier ends with.
     */
    public String orderTestSupplier = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_COLOR_DETAILS + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_RESULT + "].from.to["
            + ApparelSourcingDomainConstants.REL_TESTING_RESPONSIBILITY + "].from.name";

    public String orderTestStatus = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_COLOR_DETAILS + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_RESULT + "].from.current";

    /**
     * Reads ATTR_OVERALL_RESULT on the test result object. soliOverallTestResult reads the same
     * attribute constant through the sample order test chain.
     */
    public String orderOverAllTestResults = "to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_TESTING_COLOR + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_COLOR_DETAILS + "].from.to["
            + ApparelSourcingDomainConstants.REL_MATERIAL_TESTING_RESULT + "].from"
            + ".attribute[" + ApparelSourcingDomainConstants.ATTR_OVERALL_RESULT + "]";

    /**
     * Same material prefix as matType, but ends in type.derived instead of type. Without a
     * modifier it is still public, because it is an interface field.
     */
    String materialTypeDerived = "to[" + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from[" + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.type.derived";

    /**
     * Fabric walk ending in id. The trim counterpart below ends in id through the
     * REL_TRIM_YARDAGE_REQUEST hop.
     */
    public String orderFabricSampleMaterialRequestObjectId ="from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].torel"
            + ".from.id";

    public String orderTrimSampleMaterialRequestObjectId = "from["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].to.to["
            + ApparelSourcingDomainConstants.REL_TRIM_YARDAGE_REQUEST + "].from.id";

    /**
     * A plain key name, not a path: it contains no brackets or steps.
     */
    public String OBJECT_ID = "objectId";

    String smoObjId = "to[" + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.id";

    /**
     * Uses the material order detail and ordered material hops, then an inward hop over
     * REL_IMAGE_HOLDER ending in id. soliProPrimaryImageId reaches REL_IMAGE_HOLDER from a product
     * reached through a sample order instead.
     */
    String proPrimaryImageId ="to["
            + ApparelSourcingDomainConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.from["
            + ApparelSourcingDomainConstants.REL_ORDERED_SAMPLE_MATERIAL + "].to.to["
            + ApparelSourcingDomainConstants.REL_IMAGE_HOLDER + "].from.id";
    /**
     * quotationId, quotationNumber, quotationStatus, quotationType and quotationRivision need no
     * hop. They read id, name, current, type and revision of the starting object.
     */
    String quotationId ="id";
    /**
     * As written, id follows the relationship bracket directly, with no .from or .to, so the path
     * stops on the relationship step rather than on an object at either end.
     */
    String lineItemId = "to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].id";
    String quotationNumber="name";
    String quotationStatus="current";
    String quotationType="type";
    String quotationRivision="revision";
    /**
     * One inward hop over REL_RFQ_QUOTATION. rFQNumber, roundNumber and rFQStatus read name,
     * revision and current of the object at its from end.
     */
    String rFQNumber = "to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.name";
    String roundNumber="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.revision";
    String rFQStatus="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.current";
    /**
     * Inward hop over REL_RFQ_QUOTATION, then outward over REL_MANAGING_PRODUCTION_OFFICE,
     * returning the name at the to end.
     */
    String rfqFinishedGoodsPOA="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.from["+ApparelSourcingDomainConstants.REL_MANAGING_PRODUCTION_OFFICE+"].to.name";
    String quotationCostType="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_RFQ_TYPE+"]";
    /**
     * Equals "to." + quotationCostType. For example, with quotationCostType =
     * to[Q].from.attribute[T], this gives to.to[Q].from.attribute[T]. It is the same attribute
     * read, starting one bare to step away from where quotationCostType starts.
     */
    String costTypeByLineItem="to.to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_RFQ_TYPE+"]";
    String bidType="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_RFQ_RESPONSEREVIEW+"]";
    /**
     * Its text is identical to quotationCurrency further down. The two are separate fields, so
     * editing one leaves the other as it is.
     */
    String rfqCurrency="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTR_CURRENCY+"]";
    String rfqCoi="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_COUNTRY_OF_IMPORT+"]";
    /**
     * Reads ATTRIBUTE_RFQ_DUEDATE on the object across REL_RFQ_QUOTATION. RFQDueDate takes the
     * same hop but reads ATTRIBUTE_QUOTE_REQUESTED_BY_DATE.
     */
    String dueDate="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_RFQ_DUEDATE+"]";
    /**
     * Outward hop over REL_RFQ_QUOTATIONATTRIBUTE reading ATTRIBUTE_QOUTEDATE. effectiveFrom,
     * effectiveTo and QuotationDueDate read other attributes of the same object.
     */
    String quoteDate="from["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATIONATTRIBUTE+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_QOUTEDATE+"]";
    /**
     * Begins with a bare from step, as productId, styleNumber, marketingName and season do. These
     * resolve from a point one from step away, while the search-prefixed variants put
     * to[REL_LINE_ITEM_QUOTATION] in front.
     */
    String rfqPrimaryimage = "from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.to["+ApparelSourcingDomainConstants.REL_IMAGE_HOLDER+"].from.id";
    String rfqProductTypeSelect="to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.type";
    /**
     * Equals "to[" + REL_LINE_ITEM_QUOTATION + "]." + productId. With productId =
     * from.from[L].to.name, the result is to[REL_LINE_ITEM_QUOTATION].from.from[L].to.name.
     * searchStyleNumber, searchMarketingName and searchseason pair in the same way with
     * styleNumber, marketingName and season.
     */
    String searchProductName="to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.name";
    String productId= "from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.name";
    String styleNumber="from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.attribute["+ApparelSourcingDomainConstants.ATTR_STYLE_NO+"]";
    String searchStyleNumber="to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.attribute["+ApparelSourcingDomainConstants.ATTR_STYLE_NO+"]";
    String marketingName="from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.attribute["+ApparelSourcingDomainConstants.ATTR_MARKETING_NAME+"]";
    String searchMarketingName="to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.attribute["+ApparelSourcingDomainConstants.ATTR_MARKETING_NAME+"]";
    /**
     * Starts with frommid over REL_QUOTATION_PRODUCT_ATTRIBUTS, then crosses outward over
     * REL_PRODUCTCHOICES. factory, rfqCOO, tradePoint, shipMode, qtyFrom, qtyTo, unit,
     * quotaCategory, totalCost and totalPackageCost all begin with the same frommid step.
     */
    String customerChoice="frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.from["+ApparelSourcingDomainConstants.REL_PRODUCTCHOICES+"].to.name";
    /**
     * Reads revision, not an attribute, of the object across REL_LINE_ITEM_OBJECT. cosSeason and
     * costingProductSeason also take a season value from revision.
     */
    String season = "from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.revision";
    String rfqSupplier = "from["+ApparelSourcingDomainConstants.REL_SUPPLIER_RESPONSE+"].to.name";
    String factory = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.to["+ApparelSourcingDomainConstants.REL_MANUFACTURING_RESPONSIBILITY+"].from.name";
    /**
     * Equals "to[" + REL_LINE_ITEM_QUOTATION + "]." + factory. searchCOO is built from rfqCOO in
     * exactly the same way.
     */
    String searchFactory = "to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.to["+ApparelSourcingDomainConstants.REL_MANUFACTURING_RESPONSIBILITY+"].from.name";
    String rfqCOO = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTR_COUNTRY_OF_ORIGIN+"]";
    String searchCOO = "to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTR_COUNTRY_OF_ORIGIN+"]";
    /**
     * A bare from step, then inward over REL_LINE_ITEM, reading ATTR_COST_TERMS. orderCostTerms
     * and costingTradeTerms read the same attribute constant from other objects.
     */
    String tradeTerms = "from.to["+ApparelSourcingDomainConstants.REL_LINE_ITEM+"].from.attribute["+ApparelSourcingDomainConstants.ATTR_COST_TERMS+"]";
    String tradePoint = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_POINT_OF_SHIPMENT+"]";
    String shipMode = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_SHIP_MODE+"]";
    String qtyFrom = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_QUANTITY_FROM+"]";
    String qtyTo = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_QUANTITY_TO+"]";
    /**
     * Reads ATTRIBUTE_COST_TYPE after the frommid step. costingUnit reads the same attribute
     * directly on its starting object.
     */
    String unit = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_COST_TYPE+"]";
    String effectiveFrom = "from["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATIONATTRIBUTE+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_EFFECTIVE_DATEFROM+"]";
    String effectiveTo = "from["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATIONATTRIBUTE+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_EFFECTIVE_DATETO+"]";
    String quotationCurrency="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTR_CURRENCY+"]";
    String searchseason = "to["+ApparelSourcingDomainConstants.REL_LINE_ITEM_QUOTATION+"].from.from["+ApparelSourcingDomainConstants.REL_LINE_ITEM_OBJECT+"].to.revision";
    String quotaCategory = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_QUOTA_CATEGORY+"]";
    String totalCost = "frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_TOTAL_COST+"]";
    String totalPackageCost="frommid["+ApparelSourcingDomainConstants.REL_QUOTATION_PRODUCT_ATTRIBUTS+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_TOTAL_PACKAGE_COST+"]";
    String RFQDueDate="to["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATION+"].from.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_QUOTE_REQUESTED_BY_DATE+"]";
	/**
	 * Same outward hop as quoteDate, but reads ATTRIBUTE_QUOTE_DATE rather than
	 * ATTRIBUTE_QOUTEDATE. These are two distinct constants.
	 */
	String QuotationDueDate="from["+ApparelSourcingDomainConstants.REL_RFQ_QUOTATIONATTRIBUTE+"].to.attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_QUOTE_DATE+"]";

	/**
	 * Fixed values rather than paths: they contain no brackets or steps. Compare them with equals,
	 * not ==, since a String read at run time need not be the same instance.
	 */
	String COST_TYPE_CMT = "CMT";
	String COST_TYPE_FULL_PACKAGE = "Full Package";

	//SUC
	String cosPrimaryImageId ="from["+ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST+"].to.to["+ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST+"].from.to["
            + ApparelSourcingDomainConstants.REL_IMAGE_HOLDER + "].from.id";
	/**
	 * The cos fields take one inward hop over REL_PRO_DEFAULT_COST and read revision, name or
	 * attributes at its from end. The costing product fields reach their product through
	 * REL_LANDED_UNIT_COST and REL_PRODUCT_SUPPLIER_UNIT_COST instead.
	 */
	String cosSeason = "to["+ApparelSourcingDomainConstants.REL_PRO_DEFAULT_COST+"].from.revision";
	String cosProductName="to["+ApparelSourcingDomainConstants.REL_PRO_DEFAULT_COST+"].from.name";
	String cosProductStyleNo = "to["+ApparelSourcingDomainConstants.REL_PRO_DEFAULT_COST+"].from.attribute["+ApparelSourcingDomainConstants.ATTR_STYLE_NO+"]";
	String cosProductMarketingName="to["+ApparelSourcingDomainConstants.REL_PRO_DEFAULT_COST+"].from.attribute["+ApparelSourcingDomainConstants.ATTR_MARKETING_NAME+"]";
	/**
	 * Outward over REL_LANDED_UNIT_COST, then inward over REL_PRODUCT_SUPPLIER_UNIT_COST, reading
	 * ATTR_STYLE_NO. costingProductMarketingName, costingProductType, costingProductSeason,
	 * costingProductId and costingSucCurrency reuse this prefix.
	 */
	String costingProductStyleNo = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.to["
           + ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].from.attribute["
           + ApparelSourcingDomainConstants.ATTR_STYLE_NO + "]";
	/**
	 * The attribute name is literal text here, while cosProductMarketingName uses
	 * ATTR_MARKETING_NAME, so changing that constant does not change this path.
	 */
	String costingProductMarketingName = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.to["
           + ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].from.attribute[Marketing Name]";
	String costingProductType = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.to["
		+ ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].from.type";
	String costingProductSeason = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.to["
           + ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].from.revision";
	String costingProductId = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.to["
           + ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].from.name";
   /**
    * One outward hop over REL_LANDED_UNIT_COST, reading name. costingSUCStatus, costingSucId and
    * the quantity, effective date, ship mode, quota, volume, weight, tariff and pack method fields
    * read the same object.
    */
   String costingSUCNo = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.name";
   String costingSUCStatus= "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.current";
   /**
    * Two-hop costing product prefix, then outward over REL_FINISHED_GOOD_POA, the same last hop
    * proGarmentPOA takes.
    */
   String costingFinishedGoodsPOA = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.to["+ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST+"].from.from["+ApparelSourcingDomainConstants.REL_FINISHED_GOOD_POA+"].to.name";
   /**
    * No hop: reads ATT_COSTING_COST_TYPE on the starting object. costingCOO, costingTradeTerms,
    * costingCOI and costingUnit are also single attribute reads on that object.
    */
   String costingCosttype = "attribute["+ApparelSourcingDomainConstants.ATT_COSTING_COST_TYPE+"]";
   String costingSupplier = "from[" + ApparelSourcingDomainConstants.REL_FG_SUPPLIER + "].to.name";
   String costingFactory = "from[" + ApparelSourcingDomainConstants.REL_FG_FACILITY + "].to.name";
   String costingCOO = "attribute[" + ApparelSourcingDomainConstants.ATTR_COUNTRY_OF_ORIGIN + "]";
   String costingTradeTerms = "attribute[" + ApparelSourcingDomainConstants.ATTR_COST_TERMS + "]";
   /**
    * Outward hop over REL_LUC_FREIGHT reading ATTRIBUTE_POINT_OF_SHIPMENT. costingTTLFreightCost
    * reads ATTR_FREIGHT_COST from the same hop.
    */
   String costingTradePoint = "from[" + ApparelSourcingDomainConstants.REL_LUC_FREIGHT + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTRIBUTE_POINT_OF_SHIPMENT + "]";
   String costingCOI = "attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_COUNTRY_OF_IMPORT+"]";
   String costingQtyFrom = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTRIBUTE_QUANTITY_FROM + "]";
   String costingQtyTO = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTRIBUTE_QUANTITY_TO + "]";
   String costingEffectiveFrom = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTRIBUTE_EFFECTIVE_DATEFROM + "]";
   String costingEffectiveTo = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTRIBUTE_EFFECTIVE_DATETO + "]";
   String costingUnit = "attribute["+ApparelSourcingDomainConstants.ATTRIBUTE_COST_TYPE+"]";
   String costingSucCurrency = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "].to.to["
          + ApparelSourcingDomainConstants.REL_PRODUCT_SUPPLIER_UNIT_COST + "].from.attribute["
          + ApparelSourcingDomainConstants.ATTR_CURRENCY + "]";

   //LUC
   String costingLucNo = "name";
   /**
    * costingLucNo, costingLucId, costingLucStatus and costingLucCurrency read name, id, current
    * and currency of the starting object. costingSucCurrency instead goes two hops away for its
    * currency.
    */
   String costingLucId = "id";
   String costingLucStatus = "current";
   String costingLucCurrency = "attribute[" + ApparelSourcingDomainConstants.ATTR_CURRENCY + "]";
   String costingShipMode = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTRIBUTE_SHIP_MODE + "]";
   String costingQuotaCategory = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTRIBUTE_QUOTA_CATEGORY + "]";
   String costingVolume = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_VOLUME + "]";
   String costingVolumeUnits = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_VOLUME_MEASURE + "]";
   String costingWeight = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_WEIGHT + "]";
   String costingTariffCode = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_TARIFF_CODE + "]";
   /**
    * Outward over REL_LUC_DUTY reading ATTR_TOTAL_DUTIABLE_COST. Each cost field down to
    * costingSucMiscellaneousCost follows its own relationship outward and reads one attribute from
    * the object there.
    */
   String costingDutyCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_DUTY + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_TOTAL_DUTIABLE_COST + "]";
   String costingPackMethod = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_PACK_METHOD + "]";
   String costingTTLFreightCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_FREIGHT + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_FREIGHT_COST + "]";
   String costingTTLOrganizationCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_ORG_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_ORG_COST_NET + "]";
   String costingTTLMiscellaneousCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_MISCELLANEOUS + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_MISCELLANEOUS_COST + "]";
   /**
    * Same REL_LANDED_UNIT_COST hop as costingSUCNo, ending in id.
    */
   String costingSucId = "from[" + ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST + "]" + ".to.id";
   String costingTTLCmtCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_CMT_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_TOTAL_COST + "]";
   String costingShippingImportCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_SHIPPING_IMPORT_COST + "]" + ".to.attribute["
	    + ApparelSourcingDomainConstants.ATTR_SHIPPING_IMPORT_COST + "]";
   /**
    * Relationship REL_LUC_MISCELLANEOUS_COST_FROM_SUC and attribute ATTR_MISCELLANEOUS_COST_NET,
    * both distinct from the REL_LUC_MISCELLANEOUS and ATTR_MISCELLANEOUS_COST used by
    * costingTTLMiscellaneousCost.
    */
   String costingSucMiscellaneousCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC + "]" + ".to.attribute["
       + ApparelSourcingDomainConstants.ATTR_MISCELLANEOUS_COST_NET + "]";
   /**
    * As written, attribute[...] follows the REL_LUC_CHANNEL_PRICE step directly, with no .to, so
    * the three selling price values are read on that relationship step rather than on an object.
    */
   String costingSellingPriceFactory = "from[" + ApparelSourcingDomainConstants.REL_LUC_CHANNEL_PRICE + "]" + ".attribute["
	    + ApparelSourcingDomainConstants.ATTR_SELLING_PRICE_FACTORY + "]";
   String costingSellingPriceRetail = "from[" + ApparelSourcingDomainConstants.REL_LUC_CHANNEL_PRICE + "]" + ".attribute["
	    + ApparelSourcingDomainConstants.ATTR_SELLING_PRICE_RETAIL + "]";
   String costingSellingPriceWholesale = "from[" + ApparelSourcingDomainConstants.REL_LUC_CHANNEL_PRICE + "]" + ".attribute["
	    + ApparelSourcingDomainConstants.ATTR_SELLING_PRICE_WHOLESALE + "]";

   /**
    * Crosses REL_LUC_CHANNEL_PRICE with .to and reads the name of the object at the far end,
    * unlike the three selling price paths above.
    */
   String costingChannel = "from[" + ApparelSourcingDomainConstants.REL_LUC_CHANNEL_PRICE + "].to.name";

   /**
    * Outward over REL_LUC_MATERIAL_COST reading ATTR_TOTAL_COST. costingTTLCmtCost reads the same
    * attribute constant over REL_LUC_CMT_COST.
    */
   String costingStyleProTTLMaterialCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_MATERIAL_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_TOTAL_COST + "]";
   /**
    * Puts an outward hop over REL_LUC_SUB_PRODUCT before the same REL_LUC_MATERIAL_COST step. It
    * reads the material cost one level below the starting object rather than on the starting
    * object's own relationship.
    */
   String costingPackProTTLMaterialCost = "from[" + ApparelSourcingDomainConstants.REL_LUC_SUB_PRODUCT + "]" + ".to.from["
		+ ApparelSourcingDomainConstants.REL_LUC_MATERIAL_COST + "]" + ".to.attribute["
		+ ApparelSourcingDomainConstants.ATTR_TOTAL_COST + "]";



}
