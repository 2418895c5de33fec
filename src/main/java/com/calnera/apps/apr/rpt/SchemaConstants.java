/*
 * Declares schema symbolic names for the color standard provider, the RGB attributes and the Color
 * type. Each one pairs its symbolic key with the name PropertyUtil resolves for it when the
 * interface is initialized. The interface is package-private, and the rpt handlers implement it to
 * see these constants unqualified.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.domain.util.PropertyUtil;
import com.technia.tvc.core.db.aef.naming.SymbolicName;

interface SchemaConstants{
	
	
	public static final SymbolicName attribute_ColorStandardProvider 			= new SymbolicName("attribute_ColorStandardProvider" , PropertyUtil.getSchemaProperty("attribute_ColorStandardProvider"));
	public static final SymbolicName attribute_ColorStandardProviderReference 	= new SymbolicName("attribute_ColorStandardProviderReference" , PropertyUtil.getSchemaProperty("attribute_ColorStandardProviderReference"));
	public static final SymbolicName attribute_RedColorValue 					= new SymbolicName("attribute_RedColorValue" , PropertyUtil.getSchemaProperty("attribute_RedColorValue"));
	public static final SymbolicName attribute_GreenColorValue 					= new SymbolicName("attribute_GreenColorValue" , PropertyUtil.getSchemaProperty("attribute_GreenColorValue"));
	public static final SymbolicName attribute_BlueColorValue 					= new SymbolicName("attribute_BlueColorValue" , PropertyUtil.getSchemaProperty("attribute_BlueColorValue"));
	public static final SymbolicName type_Color 								= new SymbolicName("type_Color" , PropertyUtil.getSchemaProperty("type_Color"));
	

	
}
