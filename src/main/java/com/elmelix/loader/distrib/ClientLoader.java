/*
 * Worker side of the distributed load: after reading the master's host and port from properties,
 * it keeps connecting and reads a package name. Unless that name is the "empty_list" marker, it
 * also reads the mode and type and runs an MQLExecutor on the package, and it exits the JVM when
 * the loop ends.
 */
package com.elmelix.loader.distrib;

import com.elmelix.loader.MQLExecutor;
import com.elmelix.util.DLContansts;
import com.elmelix.util.PropertiesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ClientLoader implements DLContansts {
	private Socket socket = null; /* outgoing (server) socket */

	private ObjectInputStream input = null;

	private ObjectOutputStream output = null;

	String address;

	int port;

	Logger logger = Logger.getLogger(ClientLoader.class);

	public ClientLoader() {
		address = PropertiesUtil.get("MQLMaster.host");
		
		String sPort =  PropertiesUtil.get("MQLMaster.port");
		// Port 5000 applies when the property is missing or blank; a non-numeric value throws
		// NumberFormatException here.
		port = 5000;
		if(sPort!=null && !"".equals(sPort)) {
			port = Integer.parseInt(sPort);
		}
		logger.info("address: " + address);
		logger.info("port: " + port);
		
	}

	public void load() {
		try {
			while (true) {
				String strMode;
				String strType;
				socket = new Socket(address, port);
				// Input is opened first because its constructor waits for the master's stream
				// header, which the master's handler sends before waiting for this side's.
				input = openInput(socket.getInputStream());
				output = new ObjectOutputStream(socket.getOutputStream());
				try {
					String strWPName = (String) input.readObject();
					logger.debug("strWPName: " + strWPName);
					if ("empty_list".equals(strWPName)) {
						logger.info("No more Workspackage to load.");
						break;
					} else {
						strMode = (String) input.readObject();
						strType = (String) input.readObject();
						logger.debug("strMode: " + strMode);
						logger.debug("strType: " + strType);
						new MQLExecutor(strMode, strType)
								.start(strWPName);
					}
				} catch (Exception e) {
					logger.error("Error in ATE Client:" + e.getMessage(), e);
				}
				input.close();
				output.close();
				socket.close();
				logger.debug("-----Socket connection closed-----");
			}
		} catch (ConnectException e) {
			// Also reached once the master has handed out its last package and closed its server
			// socket.
			logger.error("Master not found.");
		} catch (UnknownHostException e) {
			logger.error("Error: " + e, e);
		} catch (Exception e) {
			logger.error("Error: " + e, e);
		}
		System.exit(0);
	}

	/**
	 * Opens the reader for master replies; any class descriptor other than String is refused with
	 * InvalidClassException, which the per-package handler in load logs.
	 */
	private ObjectInputStream openInput(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(),
							"Unexpected class in master response");
				}
				return super.resolveClass(desc);
			}
		};
	}
}
