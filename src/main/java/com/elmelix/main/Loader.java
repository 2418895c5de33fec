/*
 * Checks the license, takes mode, type and optional instance from args[1] to args[3], then sets up
 * logging and loads DataLoader.properties. It runs a MasterLoader for "Master", a ClientLoader for
 * "Client", or an MQLExecutor directly for any other mode.
 */
package com.elmelix.main;

import com.elmelix.loader.MQLExecutor;
import com.elmelix.loader.distrib.ClientLoader;
import com.elmelix.loader.distrib.MasterLoader;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DLContansts;
import com.elmelix.util.PropertiesUtil;
import com.steepgraph.licensing.LicensingManager;

import java.io.File;

import org.apache.log4j.Logger;

public class Loader implements DLContansts {

	public static void load(String[] args) throws Exception {
		LicensingManager licenseMgr = new LicensingManager();
		Object retVal = licenseMgr.validateLicense(LICENSE_FILE,"3DX Data Loader Tool");
		if(!"LICENSE_VALID".equals(retVal.toString())){
			throw new Exception("Invalid License. Please contact admin.");
		}
		// At least three arguments are required; fewer throw ArrayIndexOutOfBoundsException.
		String strMode = args[1];
		String strType = args[2];
		String strInstance = (args.length > 3) ? args[3] : "";
		if(strInstance==null || "".equals(strInstance.trim())) {
			strInstance="";
		}
		CommonUtil.initLog4jProperties("MQLLoader", strMode, strType, strInstance);
		Logger logger = Logger.getLogger(Loader.class);
		logger.debug("args.length: " + args.length);
		logger.debug("Mode: " + strMode);
		logger.debug("Type: " + strType);
		logger.debug("Instance: " + strInstance);
		PropertiesUtil.loadProperties("conf" + File.separator
				+ "DataLoader.properties");
		
		if ("Master".equals(strMode)) {
			// MasterLoader receives type and instance, which it stores as its mode and type and
			// builds its package property key from.
			new MasterLoader(strType,strInstance).load();
		} else if ("Client".equals(strMode)) {
			new ClientLoader().load();
		}else{
			new MQLExecutor(strMode, strType, strInstance).start();
		}
	}

}
