// Stand-in for the platform's file-client upload source: the files to send, one after another.
package com.calnera.client.fcs;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamSource_2 {
    String getFileName();

    long getFileSize();

    String getFormat();

    InputStream getInputStream() throws IOException;

    boolean hasNext();

    void next();

    void reset();
}
