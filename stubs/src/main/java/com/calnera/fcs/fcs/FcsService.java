// Stand-in for the platform's file-server local service: no file collaboration server runs here, so a local checkin fails.
package com.calnera.fcs.fcs;

import com.calnera.client.fcs.InputStreamSource_2;
import com.calnera.fcs.common.FcsException;

public final class FcsService {
    private FcsService() { }

}
