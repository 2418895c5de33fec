/*
 * Serves one connected client: the constructor wraps the socket in object streams, and run takes
 * the head of the package list shared with MasterLoader. It then writes either the "empty_list"
 * marker alone or the package name, mode and type, and closes everything.
 */
package com.elmelix.loader.distrib;

import com.elmelix.util.DLContansts;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

import org.apache.log4j.Logger;

public class ClientHandler extends Thread implements DLContansts {

	private Socket socket = null; /* incoming (client) socket */

	private ObjectOutputStream out = null;

	private ObjectInputStream in = null;

	List<String> packageToLoadList;

	String strMode;

	String strType;

	Logger logger = Logger.getLogger(ClientHandler.class);

	public ClientHandler(Socket client, List<String> packageToLoadList,
			String strMode, String strType) {
		try {
			this.packageToLoadList = packageToLoadList;
			this.socket = client;
			// Output is opened before input so this side's stream header goes out before it waits
			// for the client's; ClientLoader opens them in the opposite order, so neither side
			// blocks.
			out = new ObjectOutputStream(socket.getOutputStream());
			in = new ObjectInputStream(socket.getInputStream());
			this.strMode = strMode;
			this.strType = strType;
		} catch (Exception e) {
			logger.error("Error in creating Client Handler object", e);
		}
	}

	public void run() {
		try {
			String wpName = getNextWorkPackage();

			if ("empty_list".equals(wpName)) {
				out.writeObject("empty_list");
			} else {
				out.writeObject(wpName);
				out.writeObject(strMode);
				out.writeObject(strType);
				logger.debug(
						strMode + " : " + strType + " : " + wpName);
			}
			in.close();
			out.close();
			socket.close();
			logger.debug("-------Socket connection closed------");
		} catch (Exception e) {
			logger.error("Error: " + e, e);
		}
	}

	/**
	 * Removes and returns the first entry, or "empty_list" when none remain.
	 */
	public String getNextWorkPackage() {
		if (!packageToLoadList.isEmpty()) {
			String wpName = packageToLoadList.get(0);
			packageToLoadList.remove(0);
			return wpName;
		} else {
			return "empty_list";
		}
	}
}
