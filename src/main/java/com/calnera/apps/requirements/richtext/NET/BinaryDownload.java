/*
 * Serves files from the web application's requirements assemblies folder, with GET and POST both
 * routed to download. The path after the servlet mapping names the file. download rejects a
 * missing path or one containing "..", resolves the file under the folder and answers 304 when
 * If-Modified-Since is not older than the file. Otherwise it streams the bytes with week-long
 * cache headers. init stores the config that download later reads.
 */
package com.calnera.apps.requirements.richtext.NET;

import jakarta.servlet.Servlet;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BinaryDownload extends HttpServlet implements Servlet
{
  private static final String ASSEMBLY_PATH = "/requirements/assemblies";
  private static final String HEADER_SERVER = "Server";
  private static final String HEADER_DATE = "Date";
  private static final String HEADER_CONTENT_TYPE = "Content-Type";
  private static final String HEADER_CONTENT_LENGTH = "Content-Length";
  private static final String HEADER_LAST_MODIFIED = "Last-Modified";
  private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

  /**
   * Set by init; download reads it to reach the servlet context, so requests depend on init having
   * run.
   */
  ServletConfig _config;

  protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
  {
    download(req,res);
  }
  
  protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
  {
    download(req,res);
  }
  

  private void download(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
  {    
    String reqPath = req.getPathInfo();
    if(reqPath == null) 
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    // Drops the leading slash of the path info, e.g. /lib/a.DLL gives lib/a.DLL.
    String filename = reqPath.substring(1);
    // Do not serve files outside the assembly folder
    if(filename.contains(".."))
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    // Normalize an upper-case DLL extension
    if(filename.endsWith(".DLL"))
      filename = filename.substring(0, filename.length() - 4) + ".dll";
    ServletConfig cfg = _config;
    
    // Maps /requirements/assemblies/<filename> to a file system path inside the deployed
    // application.
    String absFilename = cfg.getServletContext().getRealPath(ASSEMBLY_PATH + "/" + filename);

    FileInputStream in = null;
    DataOutputStream out = null;

    try 
    {
      File file = new File(absFilename);
      if(!file.exists()) 
      {
        res.sendError(HttpServletResponse.SC_NOT_FOUND);
        return;
      }
      
      // getDateHeader returns -1 when the header is absent. -1/1000 truncates to 0, which is below
      // any positive file time, so a request without the header gets 200.
      long ifModifiedSince = req.getDateHeader(HEADER_IF_MODIFIED_SINCE);
      long lastModified = file.lastModified();
   
      int status = HttpServletResponse.SC_OK;
      // Both sides are cut to whole seconds because HTTP dates carry no milliseconds, e.g. 5500
      // and 5900 both give 5, which yields 304.
      if(ifModifiedSince / 1000 >= lastModified / 1000) 
      {
        status = HttpServletResponse.SC_NOT_MODIFIED;
        res.setStatus(status);
      }
      
      res.setHeader(HEADER_SERVER, "Generic");
      res.setDateHeader(HEADER_DATE, System.currentTimeMillis());
      
      // The content type is set before the 304 check, so a 304 carries it too. A name ending in
      // .exe.manifest does not end in .exe, so it reaches its own branch. Other extensions get no
      // content type.
      if(filename.toLowerCase().endsWith(".dll") || filename.toLowerCase().endsWith(".exe"))
        res.setHeader(HEADER_CONTENT_TYPE, "application/x-msdownload");
      else if(filename.toLowerCase().endsWith(".xbap"))
        res.setHeader(HEADER_CONTENT_TYPE, "application/x-ms-xbap");
      else if(filename.toLowerCase().endsWith(".exe.manifest"))
        res.setHeader(HEADER_CONTENT_TYPE, "application/x-ms-manifest");
      
      // A 304 ends here after the server, date and type headers, with no body.
      if(status == HttpServletResponse.SC_NOT_MODIFIED) 
        return;
      
      res.setHeader("Accept-Ranges", "bytes");
      res.setDateHeader(HEADER_LAST_MODIFIED, lastModified);
      res.setHeader("Cache-Control", "public");
      res.setHeader("Pragma", "public");
      // 604800000 ms is one week; it fits in an int before being added to the long time.
      res.setDateHeader("Expires", System.currentTimeMillis() + (60*60*24*7*1000));
      res.setHeader(HEADER_CONTENT_LENGTH, ""+file.length());
      
      // Copies in 64 KiB chunks; read returns -1 at end of file, which ends the loop.
      byte[] buffer = new byte[64*1024];
      in = new FileInputStream(file);
      int r = in.read(buffer);
      out = new DataOutputStream(new BufferedOutputStream(res.getOutputStream()));

      while(r != -1) 
      {
        out.write(buffer,0,r);
        r = in.read(buffer);
      }
      out.flush();
    } 
    catch (IOException ex) 
    {
      throw ex;
    } 
    finally 
    {
      // Close errors are swallowed so each close and the final flushBuffer still run, while an
      // IOException from the copy still propagates after this block.
      try { if(in != null) in.close(); } catch (Exception ex2) { }
      try { if(out != null) out.close(); } catch (Exception ex2) { }
      try { res.flushBuffer(); } catch (Exception ex) { }
    }
  }

  @Override
  public void init(ServletConfig config) throws ServletException{
    // Keeps the config for download to reach the servlet context.
    _config = config;
    super.init(config);
  }


}
