// Stand-in for the host's file-upload request: a MultipartRequest that writes the files into a
// per-user folder of the temporary directory. The checking flags of the longer constructor are
// taken and not used here.
package com.calnera.servlet;

import java.io.File;
import java.io.IOException;

import matrix.db.Context;

public class FileUploadMultipartRequest extends MultipartRequest {

    public FileUploadMultipartRequest(Object request, int maxPostSize, Context context) throws IOException {
        this(request, maxPostSize, context, "", false, false);
    }

    public FileUploadMultipartRequest(Object request, int maxPostSize, Context context, String directory,
                                      boolean flag1, boolean flag2) throws IOException {
        super(request, uploadDirectory(context, directory), maxPostSize);
    }

    private static String uploadDirectory(Context context, String directory) {
        String user = context == null || context.getUser() == null || context.getUser().isEmpty() ? "anonymous" : context.getUser();
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "upload-" + user.replaceAll("[^A-Za-z0-9_.-]", "_")),
                            directory == null ? "" : directory);
        return dir.getPath();
    }
}
