// Stand-in for the host's multipart form parser: reads a multipart/form-data request (javax or jakarta)
// with commons-fileupload, keeps the form fields and writes the uploaded files into a directory.
package com.calnera.servlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class MultipartRequest {
    private final Map<String, List<String>> parameters = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    /**
     * @param request the HTTP request (javax or jakarta)
     * @param saveDirectory where uploaded files are written
     * @param maxPostSize largest request accepted, -1 for no limit
     */
    public MultipartRequest(Object request, String saveDirectory, int maxPostSize) throws IOException {
        File dir = new File(saveDirectory == null || saveDirectory.isEmpty() ? System.getProperty("java.io.tmpdir") : saveDirectory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        FileUpload upload = new FileUpload(new DiskFileItemFactory());
        upload.setSizeMax(maxPostSize < 0 ? -1 : maxPostSize);
        RequestContext rc = requestContext(request);
        String encoding = rc.getCharacterEncoding() == null ? "UTF-8" : rc.getCharacterEncoding();
        try {
            for (FileItem item : upload.parseRequest(rc)) {
                if (item.isFormField()) {
                    parameters.computeIfAbsent(item.getFieldName(), k -> new ArrayList<>()).add(item.getString(encoding));
                } else if (item.getName() != null && !item.getName().isEmpty()) {
                    File target = new File(dir, new File(item.getName().replace('\\', '/')).getName());
                    item.write(target);
                    files.put(item.getFieldName(), target);
                }
            }
        } catch (FileUploadException e) {
            throw new IOException(e.getMessage(), e);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public String getParameter(String name) {
        List<String> values = parameters.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String[] getParameterValues(String name) {
        List<String> values = parameters.get(name);
        return values == null ? null : values.toArray(new String[0]);
    }

    @SuppressWarnings("rawtypes")
    public Enumeration getParameterNames() { return Collections.enumeration(parameters.keySet()); }

    @SuppressWarnings("rawtypes")
    public Enumeration getFileNames() { return Collections.enumeration(files.keySet()); }

    public File getFile(String name) { return files.get(name); }

    private static RequestContext requestContext(final Object request) throws IOException {
        if (request instanceof javax.servlet.http.HttpServletRequest) {
            final javax.servlet.http.HttpServletRequest r = (javax.servlet.http.HttpServletRequest) request;
            return new RequestContext() {
                public String getCharacterEncoding() { return r.getCharacterEncoding(); }
                public String getContentType() { return r.getContentType(); }
                public int getContentLength() { return r.getContentLength(); }
                public InputStream getInputStream() throws IOException { return r.getInputStream(); }
            };
        }
        if (request instanceof jakarta.servlet.http.HttpServletRequest) {
            final jakarta.servlet.http.HttpServletRequest r = (jakarta.servlet.http.HttpServletRequest) request;
            return new RequestContext() {
                public String getCharacterEncoding() { return r.getCharacterEncoding(); }
                public String getContentType() { return r.getContentType(); }
                public int getContentLength() { return r.getContentLength(); }
                public InputStream getInputStream() throws IOException { return r.getInputStream(); }
            };
        }
        throw new IOException("not an HTTP request: " + request);
    }
}
