/*
 * On construction, sets the Ln logging level to the selected server's level; if no server is
 * selected, the level stays as it was.
 */
package com.bravadex.api.service;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.bravadex.api.ApiConstants;

import roboguice.util.temp.Ln;

public class PercolateSpiceManager extends SpiceManager {
    public PercolateSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
        super(spiceServiceClass);
        if (ApiConstants.SELECTED_SERVER != null) {
            Ln.getConfig().setLoggingLevel(ApiConstants.SELECTED_SERVER.getLogLevel());
        }
    }
}
