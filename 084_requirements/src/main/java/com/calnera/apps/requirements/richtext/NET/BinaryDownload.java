/*
 * Serves files from the web application's assembly folder over HTTP GET or POST. The file is taken
 * from the request path info. doGet and doPost both route to download, which relies on the
 * ServletConfig stored by init to resolve real paths. Download rejects missing files and paths
 * outside the folder, answers 304 when the client's copy is current, and otherwise streams the
 * file with week-long caching headers.
 */
package com.calnera.apps.requirements.richtext.NET;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BinaryDownload extends HttpServlet implements Servlet {

	/**
	 * Set in init and read on every request, so init must run before any download.
	 */
	ServletConfig _config;

	private static final String ASSEMBLY_PATH = "/requirements/assemblies";
	private static final String HEADER_SERVER = "Server";
	private static final String HEADER_DATE = "Date";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HEADER_CONTENT_LENGTH = "Content-Length";
	private static final String HEADER_LAST_MODIFIED = "Last-Modified";
	private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		download(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		download(req, res);
	}

	private void download(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String strPathInfo = req.getPathInfo();

		// A request to the servlet root has no path info, so it gets 404.
		if (strPathInfo == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// Drops the leading "/" of the path info, so "/a/b.dll" becomes "a/b.dll".
		String strFilePath = strPathInfo.substring(1);

		// Only an exact upper-case ".DLL" suffix is lowered, for example "Foo.DLL" becomes
		// "Foo.dll". Mixed case such as ".Dll" is left alone.
		if (strFilePath.endsWith(".DLL")) {
			strFilePath = strFilePath.substring(0, strFilePath.length() - 4) + ".dll";
		}

		String strRealPath = _config.getServletContext().getRealPath(ASSEMBLY_PATH + "/" + strFilePath);

		FileInputStream fis = null;
		File file = new File(strRealPath);
		DataOutputStream dos = null;

		try {
			if (!file.exists()) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}

			// Serve only files inside the assembly folder
			String strAssemblyDir = _config.getServletContext().getRealPath(ASSEMBLY_PATH);
			// Comparing canonical paths resolves ".." segments and links. Adding the separator
			// rejects the folder itself and sibling folders whose names merely start with the same
			// text.
			if (strAssemblyDir == null
					|| !file.getCanonicalPath().startsWith(new File(strAssemblyDir).getCanonicalPath() + File.separator)) {
				// Early returns here still pass through the finally block, so the response buffer
				// is flushed.
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}

			// A missing header returns -1, which integer division truncates to 0. That is below
			// any real file time, so the full body is sent.
			long lIfModifiedSince = req.getDateHeader(HEADER_IF_MODIFIED_SINCE);
			long lLastModified = file.lastModified();
			int iResponse = HttpServletResponse.SC_OK;

			// Both sides are cut to whole seconds because HTTP dates carry no milliseconds.
			// Without this, a file that is unchanged would usually look newer than the header.
			if ((lIfModifiedSince / 1000) >= (lLastModified / 1000)) {
				iResponse = HttpServletResponse.SC_NOT_MODIFIED;
				res.setStatus(iResponse);
			}

			res.setHeader(HEADER_SERVER, "Generic");
			res.setDateHeader(HEADER_DATE, System.currentTimeMillis());

			// Files with other extensions get no Content-Type from this code.
			if (strFilePath.toLowerCase().endsWith(".dll") || strFilePath.toLowerCase().endsWith(".exe")) {
				res.setHeader(HEADER_CONTENT_TYPE, "application/x-msdownload");

			} else if (strFilePath.toLowerCase().endsWith(".xbap")) {
				res.setHeader(HEADER_CONTENT_TYPE, "application/x-ms-xbap");

			} else if (strFilePath.toLowerCase().endsWith(".exe.manifest")) {
				res.setHeader(HEADER_CONTENT_TYPE, "application/x-ms-manifest");
			}

			// The Server, Date and Content-Type headers above are already set, so the 304 reply
			// carries them too.
			if (iResponse == HttpServletResponse.SC_NOT_MODIFIED) {
				return;
			}

			res.setHeader("Accept-Ranges", "bytes");
			res.setDateHeader(HEADER_LAST_MODIFIED, lLastModified);
			res.setHeader("Cache-Control", "public");
			res.setHeader("Pragma", "public");
			// Expires is one week ahead: 1000 × 3600 × 24 × 7 = 604,800,000 ms.
			res.setDateHeader("Expires", (System.currentTimeMillis() + (1000l * 3600l * 24l * 7l)));
			res.setHeader(HEADER_CONTENT_LENGTH, file.length() + "");

			int count = 0;
			// The file is copied in 64 KiB chunks until read returns -1, so large files are never
			// loaded whole into memory.
			byte[] buffer = new byte[65536];

			fis = new FileInputStream(file);
			count = fis.read(buffer);

			dos = new DataOutputStream(new BufferedOutputStream(res.getOutputStream()));

			while (count != -1) {
				dos.write(buffer, 0, count);
				count = fis.read(buffer);
			}

			dos.flush();
		} catch (IOException exception) {
			// The IOException is rethrown unchanged. The finally block still closes both streams
			// and ignores errors from closing.
			throw exception;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception exception) {
				// Do nothing
			}

			try {
				if (dos != null) {
					dos.close();
				}
			} catch (Exception exception) {
				// Do nothing
			}

			try {
				res.flushBuffer();
			} catch (Exception exception) {
				// Do nothing
			}
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {

		// The config is kept in a field before calling the superclass init.
		_config = config;
		super.init(config);
	}
}
