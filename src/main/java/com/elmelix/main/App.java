/*
 * Command-line entry point: the first argument picks preprocessing, Excel input processing, MQL
 * generation from FS, or the loader, and the elapsed time is printed afterwards even if the chosen
 * step failed.
 */
package com.elmelix.main;

import com.elmelix.input.PreProcessor;
import com.elmelix.input.ProcessInput;
import com.elmelix.tomql.GenerateMQL;
import com.elmelix.util.CommonUtil;
import com.elmelix.util.DLContansts;

import java.util.Date;

public class App implements DLContansts {

	public static String ROOT_DIR = "";

	public static void main(String[] args) throws Exception {
		long strtTime = new Date().getTime();
		String func = (args != null && args.length > 0) ? args[0] : "DEFAULT";
		ROOT_DIR = System.getProperty("user.dir");
		try {
			if ("PreProcessInput".equals(func)) {
				new PreProcessor().processInput();
			}
			// A separate if, so "PreProcessInput" runs preprocessing and then matches none of
			// these branches.
			if ("ProcessInput".equals(func)) {
				new ProcessInput().processExcel();
			} else if ("FSToMQL".equals(func)) {
				new GenerateMQL().generateMQLFromFS();
			} else if ("Loader".equals(func)) {
				Loader.load(args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Total Time Taken: "
				+ CommonUtil.friendlyTimeDiff((new Date().getTime() - strtTime)));

	}
}
