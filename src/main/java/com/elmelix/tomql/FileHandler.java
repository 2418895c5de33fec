/*
 * Opens and manages append-mode MQL output files for one workbook, held as writers under the keys
 * "ADD", "CONNECT" and "DELETE". The constructor takes the output folder, init opens the files,
 * write appends text to a file, and close ends them. init must run before write or close, because
 * the writer map is only created there. The flags decide which files exist: delete-only opens just
 * DELETE, connect-only opens just CONNECT, and otherwise all three are opened.
 */
package com.elmelix.tomql;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class FileHandler {

	private Map<String, PrintWriter> pwMap 		= null;
	private String outputPath 					= "";
	/**
	 * Set from triggerStatus in init. When true, init writes "trigger off;" to each open file and
	 * close writes "trigger on;", so all written content sits between the two.
	 */
	private boolean isTriggerOff 				= true;	
	private boolean isDeleteOnly 				= false;
	
	public FileHandler(String outputFolder) {
		this.outputPath = outputFolder;
	}
	
	public void init(String sFileName, boolean triggerStatus, boolean isDeleteOnly, boolean isConnectOnly) throws IOException {

		this.isTriggerOff = triggerStatus;
		this.isDeleteOnly = isDeleteOnly;
		this.pwMap = new HashMap<String, PrintWriter>();
		
		// Example: "Plan.xlsx" becomes "Plan", which gives "Plan_addBus.mql".
		String FileNameNoExt = FilenameUtils.removeExtension(sFileName);
		//Add bus is suppressed for connectonly and deleteonly sheets
		
		if(!isDeleteOnly) {
			
			if (!isConnectOnly) {
				File addFile = new File(this.outputPath + File.separator + FileNameNoExt + "_addBus.mql");
				if (!addFile.exists()) {
					if (!addFile.getParentFile().exists()) {
						addFile.getParentFile().mkdirs();
					}
					addFile.createNewFile();
				}

				// Append mode keeps earlier content when the same workbook reopens this folder.
				// The second true turns on autoflush.
				pwMap.put("ADD", new PrintWriter(new FileOutputStream(addFile, true),
						true));
			}

			File connectFile = new File(this.outputPath + File.separator + FileNameNoExt + "_addConnection.mql");
			if (!connectFile.exists()) {
				if (!connectFile.getParentFile().exists()) {
					connectFile.getParentFile().mkdirs();
				}
				connectFile.createNewFile();
			}
			pwMap.put("CONNECT", new PrintWriter(new FileOutputStream(connectFile,
					true), true));
		}
		//Delete bus is suppressed for connectonly sheets
		if (!isConnectOnly) {
			File deleteFile = new File(this.outputPath + File.separator + FileNameNoExt + "_deleteBus.mql");
			if (!deleteFile.exists()) {
				if (!deleteFile.getParentFile().exists()) {
					deleteFile.getParentFile().mkdirs();
				}
				deleteFile.createNewFile();
			}
			pwMap.put("DELETE", new PrintWriter(new FileOutputStream(deleteFile,
					true), true));
		}
		if(this.isTriggerOff) {
			try
			{
				// A key with no open file only logs a message in write, so no exception is thrown
				// here.
				write("ADD", "trigger off;\n");
				write("CONNECT", "trigger off;\n");
				write("DELETE", "trigger off;\n");
			}
			catch(Exception e)
			{
				System.out.println("Print Writer is closed.");
			}
		}
	}
	
	public void close() {
		
		try
		{
			if(null != this.pwMap) {
				
				PrintWriter pw = null;
				
				// In delete-only mode only DELETE was opened.
				if(!this.isDeleteOnly)
				{
					pw = this.pwMap.get("ADD");
					if(null != pw) {
						if(this.isTriggerOff) {
							write("ADD", "trigger on;\n");
						}
						pw.flush();
						pw.close();
					}
					pw = this.pwMap.get("CONNECT");
					if(null != pw) {
						if(this.isTriggerOff) {
							write("CONNECT", "trigger on;\n");
						}
						pw.flush();
						pw.close();
					}
				}
				
				pw = this.pwMap.get("DELETE");
				if(null != pw) {
					if(this.isTriggerOff) {
						write("DELETE", "trigger on;\n");
					}
					pw.flush();
					pw.close();
				}
				
				// After clearing, write prints a message instead of using a closed writer.
				this.pwMap.clear();
			}
		}
		catch(Exception e)
		{
			System.out.println("Print Writer is closed.");
		}

	}
	
	public void write(String eventType, String mql) {
		
		PrintWriter pw = this.pwMap.get(eventType);
		
		if(null != pw) {
			// Flushing after each write puts the text on disk right away.
			pw.write(mql);			
			pw.flush();
		}
		else
		{
			System.out.println("PrintWriter is closed");
		}
	}
}
