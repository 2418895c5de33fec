/*
 * Reads the product structure around one logical feature object. The GBOM getters and
 * getActiveDesignVariants replace a null or empty type or relationship pattern with a default,
 * then hand every other argument to the private expand, which runs
 * ConfigurationUtil.getObjectStructure from this object's id. getGBOMContextStructure needs
 * setGBOMContext to have been called on the same instance, and returns an empty map until then.
 * getAllContextModels walks up the Logical Features connections to products and collects their
 * models. getHTMLForDBSelections is static and builds structure-browser XML from request
 * parameters alone.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * A Logical Feature: a node of a product's logical structure. Its GBOM connections give the parts
 * that can realise it, its Varies By connections the design variants it depends on.
 */
public class LogicalFeature extends ComponentFeature implements Component {

	/**
	 * Separator of the comma-joined patterns built in getGBOMStructure, such as the Part and Part
	 * Family types given as one type pattern.
	 */
	private static final String COMMA = ",";

	/** Id of the context (a product, or a logical structure connection) the GBOM is read for. */
	private String gbomContextId = null;

	/** What a replace of a logical feature also changes on the parent's design variants. */
	public static class ReplaceContext {
		/** Ids of the design variants to remove from the parent. */
		public StringList REPLACE_DESIGN_VARIANT_ON_PARENT = new StringList();
		/** Whether the replaced feature's design variants are to be replaced on the parent too. */
		public boolean REPLACELF_DESIGN_VARIANT_ON_PARENT = false;
	}

	public LogicalFeature() throws Exception {
		super();
	}

	public LogicalFeature(final String oid) throws Exception {
		super(oid);
	}

	/** Sets the context (a product id or a logical structure connection id) the GBOM is read for. */
	public void setGBOMContext(Context context, String contextId) {
		// Only the id is stored; whether it names a connection or an object is decided later, in
		// getGBOMContextStructure.
		gbomContextId = contextId;
	}

	/**
	 * The attributes (keys attribute[...]) of the structure connection that holds this feature in
	 * the GBOM context: the context connection itself, or the Logical Features connection from the
	 * context object to this feature. Empty when there is none.
	 */
	public Map getGBOMContextStructure(Context context) throws FrameworkException {
		Map result = new HashMap();
		// A null or empty id means there is no context to look in, so the empty map is returned
		// without any query.
		if (gbomContextId == null || gbomContextId.length() == 0) {
			return result;
		}
		try {
			String relId = null;
			// The id is tried first as a connection id; if such a relationship exists, it is
			// itself the structure connection and no expansion is needed.
			if (new matrix.db.Relationship(gbomContextId).exists(context)) {
				relId = gbomContextId;
			} else {
				// Otherwise the id is taken as an object, expanded one level from it to its
				// children over Logical Features, with an object where clause that keeps only the
				// connection whose far end has this feature's id.
				MapList rels = new DomainObject(gbomContextId).getRelatedObjects(context,
						ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES, "*",
						new StringList(DomainObject.SELECT_ID), new StringList(DomainRelationship.SELECT_ID),
						false, true, (short) 1, DomainObject.SELECT_ID + "==" + getId(context), null, 0);
				// If the feature sits more than once under that object, only the first returned
				// connection is used; with none, relId stays null and the map stays empty.
				if (!rels.isEmpty()) {
					relId = (String) ((Map) rels.get(0)).get(DomainRelationship.SELECT_ID);
				}
			}
			if (relId != null) {
				Map attributes = new DomainRelationship(relId).getAttributeMap(context);
				// Each attribute name is wrapped, so an attribute Quantity with value 2 becomes
				// the entry attribute[Quantity] -> 2.
				for (Object key : attributes.keySet()) {
					result.put("attribute[" + key + "]", attributes.get(key));
				}
			}
		} catch (Exception exp) {
			// Only the message of the failure is passed on, not the exception itself.
			throw new FrameworkException(exp.getMessage());
		}
		return result;
	}

	/**
	 * The GBOM of this feature: parts (or the given types) over GBOM (or the given relationships).
	 */
	public MapList getGBOMStructure(Context context, String typePattern, String relPattern, StringList objectSelects,
			StringList relSelects, boolean getTo, boolean getFrom, int recurseToLevel, int objectLimit,
			String objectWhere, String relWhere, short expandType, String filter) throws FrameworkException {
		// Default is Part and Part Family over both GBOM and Inactive GBOM, each pair joined into
		// one comma-separated pattern; a non-empty pattern from the caller replaces the default
		// entirely rather than adding to it.
		if (typePattern == null || typePattern.equals("")) {
			typePattern = ConfigurationConstants.TYPE_PART + COMMA + ConfigurationConstants.TYPE_PART_FAMILY;
		}
		if (relPattern == null || relPattern.equals("")) {
			relPattern = ConfigurationConstants.RELATIONSHIP_GBOM + COMMA + ConfigurationConstants.RELATIONSHIP_INACTIVE_GBOM;
		}
		return expand(context, typePattern, relPattern, objectSelects, relSelects, getTo, getFrom, recurseToLevel,
				objectLimit, objectWhere, relWhere, expandType, filter);
	}

	/**
	 * The active GBOM of this feature: the GBOM connections only, not the inactive ones.
	 */
	public MapList getActiveGBOMStructure(Context context, String typePattern, String relPattern, StringList objectSelects,
			StringList relSelects, boolean getTo, boolean getFrom, int recurseToLevel, int objectLimit,
			String objectWhere, String relWhere, short expandType, String filter) throws FrameworkException {
		// Unlike getGBOMStructure, the defaults are Part alone over GBOM alone, leaving out Part
		// Family and Inactive GBOM; a caller's non-empty pattern still replaces them and can bring
		// inactive connections back in.
		if (typePattern == null || typePattern.equals("")) {
			typePattern = ConfigurationConstants.TYPE_PART;
		}
		if (relPattern == null || relPattern.equals("")) {
			relPattern = ConfigurationConstants.RELATIONSHIP_GBOM;
		}
		return expand(context, typePattern, relPattern, objectSelects, relSelects, getTo, getFrom, recurseToLevel,
				objectLimit, objectWhere, relWhere, expandType, filter);
	}

	/**
	 * The active design variants of this feature: configuration features over Varies By.
	 */
	public MapList getActiveDesignVariants(Context context, String typePattern, String relPattern, StringList objectSelects,
			StringList relSelects, boolean getTo, boolean getFrom, int recurseToLevel, int objectLimit,
			String objectWhere, String relWhere, short expandType, String filter) throws FrameworkException {
		// Inactive Varies By is left out of the default, so the result holds only active variants
		// when the caller passes no relationship pattern.
		if (typePattern == null || typePattern.equals("")) {
			typePattern = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
		}
		if (relPattern == null || relPattern.equals("")) {
			relPattern = ConfigurationConstants.RELATIONSHIP_VARIES_BY;
		}
		return expand(context, typePattern, relPattern, objectSelects, relSelects, getTo, getFrom, recurseToLevel,
				objectLimit, objectWhere, relWhere, expandType, filter);
	}

	/** Whether this feature varies by at least one design variant (active or inactive). */
	public boolean isConnectedToDesignVariants(Context context) throws FrameworkException {
		try {
			// Both selects are read as boolean strings; only a case-insensitive match of True
			// counts, so any other value, null included, means not connected on that side.
			String active = getInfo(context, "from[" + ConfigurationConstants.RELATIONSHIP_VARIES_BY + "]");
			String inactive = getInfo(context, "from[" + ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY + "]");
			return "True".equalsIgnoreCase(active) || "True".equalsIgnoreCase(inactive);
		} catch (Exception exp) {
			throw new FrameworkException(exp.getMessage());
		}
	}

	/**
	 * The structure-browser markup that adds the selected rows (emxTableRowId, each "id|...") under
	 * parentFeatureId through the connection relId.
	 */
	public static String getHTMLForDBSelections(Context context, Map paramMap) throws Exception {
		// emxTableRowId holds one entry per selected row; a null array yields the wrapper markup
		// with no items, and null entries are skipped.
		String[] rowIds = (String[]) paramMap.get("emxTableRowId");
		String parentId = (String) paramMap.get("parentFeatureId");
		String relId = (String) paramMap.get("relId");
		StringBuffer xml = new StringBuffer();
		xml.append("<mxRoot><action>add</action><data status='committed'>");
		for (int i = 0; rowIds != null && i < rowIds.length; i++) {
			if (rowIds[i] == null) {
				continue;
			}
			// Only the text before the first pipe is the object id: a row "A|B|0,1" gives oid A,
			// and a row with no pipe is taken whole.
			String oid = rowIds[i].split("\\|", -1)[0];
			// Every item carries the same relId and pid from the request, escaped so quotes or
			// ampersands in them cannot end the single-quoted XML attributes early; a null value
			// becomes an empty attribute.
			xml.append("<item oid='").append(escape(oid)).append("' relId='").append(escape(relId))
					.append("' pid='").append(escape(parentId)).append("' direction=''/>");
		}
		xml.append("</data></mxRoot>");
		return xml.toString();
	}

	/**
	 * The models this feature is used in: the models (over Products or Main Product) of every
	 * product that holds the feature, at any level, over Logical Features. Physical ids when
	 * physicalId is true, object ids otherwise.
	 */
	public StringList getAllContextModels(Context context, boolean physicalId) throws FrameworkException {
		StringList models = new StringList();
		try {
			// The same key is used for both model connections below, so every returned id is of
			// one kind.
			String key = physicalId ? "physicalid" : DomainObject.SELECT_ID;
			StringList productIds = new StringList();
			// Expands upward to every level over Logical Features and any type, so parents include
			// logical features as well as products; the isKindOf check below drops the
			// non-products.
			MapList parents = getRelatedObjects(context, ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES, "*",
					new StringList(DomainObject.SELECT_ID), null, true, false, (short) 0, null, null, 0);
			for (int i = 0; i < parents.size(); i++) {
				productIds.add((String) ((Map) parents.get(i)).get(DomainObject.SELECT_ID));
			}
			for (int i = 0; i < productIds.size(); i++) {
				DomainObject product = new DomainObject((String) productIds.get(i));
				if (!product.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)) {
					continue;
				}
				// A product can be held by models over Products and over Main Product; both lists
				// are merged, and a model reached through several products or both connections is
				// added once, in first-seen order.
				StringList ids = product.getInfoList(context, "to[" + ConfigurationConstants.RELATIONSHIP_PRODUCTS + "].from." + key);
				ids.addAll(product.getInfoList(context, "to[" + ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT + "].from." + key));
				for (int j = 0; j < ids.size(); j++) {
					if (!models.contains(ids.get(j))) {
						models.add(ids.get(j));
					}
				}
			}
		} catch (Exception exp) {
			throw new FrameworkException(exp.getMessage());
		}
		return models;
	}

	/**
	 * Escapes the five XML special characters, ampersand first so the entities added afterwards
	 * are not escaped again; a&'b becomes a&amp;&apos;b.
	 */
	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	/**
	 * Shared by the three structure getters: the patterns arrive already defaulted, and every
	 * other argument goes unchanged to getObjectStructure on a ConfigurationUtil built from this
	 * object's id.
	 */
	private MapList expand(Context context, String typePattern, String relPattern, StringList objectSelects,
			StringList relSelects, boolean getTo, boolean getFrom, int recurseToLevel, int objectLimit,
			String objectWhere, String relWhere, short expandType, String filter) throws FrameworkException {
		try {
			ConfigurationUtil util = new ConfigurationUtil(this.getId(context));
			return util.getObjectStructure(context, typePattern, relPattern, objectSelects, relSelects, getTo, getFrom,
					recurseToLevel, objectLimit, objectWhere, relWhere, expandType, filter);
		} catch (Exception exp) {
			// Wrapping puts every failure of the expansion behind the FrameworkException that each
			// public getter declares; only the message is kept.
			throw new FrameworkException(exp.getMessage());
		}
	}
}
