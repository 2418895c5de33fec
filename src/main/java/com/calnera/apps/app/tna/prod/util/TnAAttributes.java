/*
 * Fixed set of TnA attributes, each with an int code, a resource key and a product or material
 * level. A static block builds a sorted, read-only lookup from code to constant so fromInt can
 * turn a stored int back into a constant.
 */
package com.calnera.apps.app.tna.prod.util;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public enum TnAAttributes {

	INCLUDE_IN_TNA(1, "emxSourcingAccelerator.TnA.IncludeInTnA", Level.MATERIAL),
	DEPENDENCY_MATERIAL(2, "emxSourcingAccelerator.TnA.DependencyMaterial", Level.MATERIAL), 
	DESCRIPTION(3, "emxSourcingAccelerator.Common.Description", Level.PRODUCT),
	PRODUCT_TEMPLATE(4, "emxSourcingAccelerator.TnA.ProductTemplate", Level.PRODUCT),
	MATERIAL_TEMPLATE(5, "emxSourcingAccelerator.TnA.MaterialTemplate", Level.MATERIAL),

	PRODUCTION_LEAD_TIME(6, "emxSourcingAccelerator.Common.ProductionLeadTime", Level.PRODUCT),
	BULK_LEAD_TIME(7, "emxSourcingAccelerator.Common.BulkLeadTime", Level.MATERIAL),
	ADDITIONAL_PROCESS_REMARK(8, "emxSourcingAccelerator.Common.AdditionalProcessRemark", Level.PRODUCT),
	DYING_LEAD_TIME(9, "emxSourcingAccelerator.Common.DyingLeadTime", Level.MATERIAL),
	MATERIAL_SHIP_MODE(10, "emxSourcingAccelerator.Common.MaterialShipMode", Level.MATERIAL),
	FG_LADING_PORT(11, "emxSourcingAccelerator.Common.FGLadingPort", Level.PRODUCT),
	MATERIAL_LADING_PORT(12, "emxSourcingAccelerator.Common.MaterialLadingPort", Level.MATERIAL),
	FACTORY_LOCATION(13, "emxSourcingAccelerator.Common.FactoryLocation", Level.MATERIAL);

	private int value;
	private String resx = null;
	private Level level = null;
	/**
	 * Filled once in the static block and never changed after that.
	 */
	private static final Map<Integer, TnAAttributes> map;

	static {
		// Enum constants are built before this block runs, so values() returns all of them. If two
		// constants shared a code, the later one would replace the earlier in this map.
		final Map<Integer, TnAAttributes> builder = new TreeMap<Integer, TnAAttributes>();
		for (TnAAttributes it : values()) {
			builder.put(it.value(), it);
		}
		// Wrapped so that callers of fromInt cannot change the lookup.
		map = Collections.unmodifiableMap(builder);
	}

	public enum Level {
		MATERIAL, PRODUCT
	}

	TnAAttributes(final int val, final String res, final Level level) {
		this.value = val;
		this.resx = res;
		this.level = level;
	}

	public int value() {
		return this.value;
	}

	public String getResource() {
		return this.resx;
	}

	public Level getLevel() {
		return this.level;
	}

	/**
	 * An unknown code gives null. For example, 6 gives PRODUCTION_LEAD_TIME and 14 gives null.
	 */
	public static TnAAttributes fromInt(final int val) {
		return map.get(val);
	}

}
