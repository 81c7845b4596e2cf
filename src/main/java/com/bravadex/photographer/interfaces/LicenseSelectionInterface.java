/*
 * Callback that receives a chosen License object.
 */
package com.bravadex.photographer.interfaces;

import com.bravadex.sdk.dto.License;

public interface LicenseSelectionInterface {

    void getLicenceSelected(License license);
}
