/*
 * Builds the download address of the RMC client installer zip for the current request by choosing
 * the 32- or 64-bit package and placing it beside the page that was called. The chosen package
 * name and OS flag are stored in static fields that each call overwrites.
 */
package com.calnera.apps.requirements;

import jakarta.servlet.http.HttpServletRequest;

import java.net.InetAddress;
import java.util.zip.ZipOutputStream;

public class InstallRMCClient {

	public static boolean isWindows = true;
	public static String packageName32 = "ENOVIA_RMCInstaller32.zip";
	public static String packageName64 = "ENOVIA_RMCInstaller.zip";
	public static String packageName = "";

	public static ZipOutputStream zos;

	public static String ResponseFileServerURL = "";

	public static String DownloadRMCMedia(boolean is32Bit, HttpServletRequest request)
	{
		String strRMCClientInstallerURL = "";
		try {
			System.out.println("DownloadRMCMedia Is Bit-mode 32-bit = "+Boolean.toString(is32Bit));
			if (is32Bit)
				packageName = packageName32;
			else
				packageName = packageName64;

			String osName = System.getProperty("os.name");
			// Checks the server's own operating system, not the requesting client's.
			isWindows = osName.indexOf("Windows")!= -1;
			System.out.println("Is OS Type Windows = "+Boolean.toString(isWindows));
			//get this server ip address
			InetAddress oInetAddress = InetAddress.getLocalHost();
			String ipAdd = oInetAddress.getHostAddress();

			System.out.println("IP Address of Server - " +ipAdd);

			String hostname = oInetAddress.getHostName();

			System.out.println("HostName of Server - " +hostname);

			StringBuffer serverURL = request.getRequestURL();
			String serverURLStr = serverURL.toString();
			System.out.println("Server URL - " +serverURLStr);

			String calledPageName = "RMTInstallRMCPluginCmd.jsp";


			// The request URL carries no query string; removing the page name leaves its folder
			// with a trailing slash, onto which the zip name is appended.
			if(serverURLStr.contains(calledPageName))
			{
				serverURLStr = serverURLStr.replace(calledPageName, "");
			}

			strRMCClientInstallerURL = serverURLStr + packageName;
		}
		catch(Exception e)
		{
			// On any failure, such as a null request, the empty string is returned.
			System.out.println(e.getMessage());
			System.out.println(e.getStackTrace());
		}
		return strRMCClientInstallerURL;
    }

}
