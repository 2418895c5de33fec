// Stand-in for the platform's file-client download target: gives a stream for each file received.
package com.calnera.client.fcs;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamSource {
    OutputStream getNextOutputStream(String name, boolean nextFile) throws IOException;
}
