/*
 * Coordinates the distributed load: load builds the list of work-package entries with
 * getPackagesToLoad and listens on the loopback address. For each accepted connection it starts a
 * ClientHandler that removes one entry from that same list. The accept loop stops once the list is
 * empty.
 */
package com.elmelix.loader.distrib;

import com.elmelix.util.PropertiesUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MasterLoader {

	private ServerSocket server = null;

	private Socket socket = null;
	
	String strMode;
	String strType;

	private List<String> packageToLoadList;

	int tcTotal = 0;
	
	int port;

	Logger logger = Logger.getLogger(MasterLoader.class);
	
	public MasterLoader(String strMode,String strType) {
		String sPort =  PropertiesUtil.get("MQLMaster.port");
		port = 5000;
		if(sPort!=null && !"".equals(sPort)) {
			port = Integer.parseInt(sPort);
		}
		logger.info("port: " + port);
		this.strMode = strMode;
		this.strType = strType;
		packageToLoadList = new ArrayList<String>();
		
	}

	public void load() {

		try {
			String userDir = System.getProperty("user.dir");
			String rootDir = "";
			int indexOfLoadDir = userDir
					.indexOf("00_LoadScript");

			// If "00_LoadScript" appears after the first character of the working directory, the
			// root is everything before the separator preceding it ("/work/00_LoadScript" gives
			// index 6, root "/work"); otherwise the root is the working directory plus "mql".
			if (indexOfLoadDir > 0) {
				rootDir = userDir.substring(0, indexOfLoadDir - 1);
			} else {
				rootDir = userDir + File.separator + "mql";
			}

			logger.debug("Root Directory: " + rootDir);

			getPackagesToLoad(rootDir);

			logger.debug("Starting server...");

			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());

			logger.debug("Server started");
			while (true) {
				connectToClient();
				if (packageToLoadList.isEmpty()) {
					logger.info("Breaking from while loop as all single and multiple test case execution are complete");
					break;
				}
			}

			server.close();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public void connectToClient() throws Exception {

		socket = server.accept();
		logger.debug("Remainig WP: " + packageToLoadList.size());
		Thread clientThread = new ClientHandler(socket, packageToLoadList,strMode,strType);
		clientThread.start();
		// The one-second pause lets the handler remove its entry before load checks whether the
		// list is empty.
		Thread.sleep(1000);

	}

	/**
	 * Reads the comma list under "<strType>.WORK_PACKAGE_NAME". For each package, a blank or
	 * missing "<package>.TEST_CASE_ID" adds the package alone, "All" adds one entry per file under
	 * rootDir/package, and anything else is split on commas, each entry being "package$case". For
	 * example, P1 with "TC1,TC2" yields "P1$TC1" and "P1$TC2".
	 */
	public void getPackagesToLoad(String rootDir) {
		String strWPKey = strType
				+ ".WORK_PACKAGE_NAME";
		logger.info("strWPKey: " + strWPKey);
		String sWPName = PropertiesUtil.get(strWPKey);
		String[] packageArr = sWPName.split(",");
		for (int i = 0; i < packageArr.length; i++) {
			String strPakcageName = packageArr[i];
			String strPackageKey = strPakcageName
					+ ".TEST_CASE_ID";
			logger.info("strPackageKey: " + strPackageKey);
			String strTC = PropertiesUtil.get(strPackageKey);
			logger.info("strTC: " + strTC);
			String[] testCaseArr = null;
			if (strTC != null && !"".equals(strTC.trim())) {
				if ("All".equalsIgnoreCase(strTC)) {
					File pkgDir = new File(rootDir + File.separator
							+ strPakcageName);
					testCaseArr = pkgDir.list(null);
				} else {
					testCaseArr = strTC.split(",");
				}
				if (testCaseArr != null && testCaseArr.length > 0) {
					for (String strTCId : testCaseArr) {
						packageToLoadList.add(strPakcageName + "$" + strTCId);
					}
				}
			} else {
				packageToLoadList.add(strPakcageName);
			}
		}
		logger.debug("Workpackage to Load: " + packageToLoadList);
	}

}
