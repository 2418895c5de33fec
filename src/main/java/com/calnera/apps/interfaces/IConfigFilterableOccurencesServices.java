package com.calnera.apps.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Interface de Connection  Occurrences Effectivity services
 */
public interface IConfigFilterableOccurencesServices
{  
	/**
	 * Return for each occurrence path of effectivites an effectivity checksum
	 * @param iContext IN to keep same context
	 * @param iNodePathList IN A list of nodepath of occurrences
	 * @return Returns list of effectivity checkum
	 * @throws Exception An exception is raised if any error occurs
	 */
	public List<String> getOccurencesEffectivitiesChecksum(Context iContext, List<List<INavBusConnection>> iNodePathList) throws Exception; 
	
	/**
	 * Return a list of effectivites for a list of occurrences path
	 * @param iContext IN to keep the same context
	 * @param iNodePathList IN list of node path (i.e node path is a list of occurrences)
	 * @param occurrencesOnly IN Return only occurrence effectivity of the list of path
	 * @param iCfgDomain IN Domain that occurrence effectivity is extracted
	 * @return Returns a list of effectivities
	 * @throws Exception An exception is raised if any error occurs
	 */
	public List<EffectivityPathInformation> getOccurencesEffectivities(Context iContext, List<List<INavBusConnection>> iNodePathList, boolean occurrencesOnly, IConfigExpressionServices.CfgDomain[] iCfgDomain) throws Exception;  
}
