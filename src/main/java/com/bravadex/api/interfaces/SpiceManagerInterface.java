/*
 * Lets an implementing class hand out its PercolateSpiceManager instance.
 */
package com.bravadex.api.interfaces;

import com.bravadex.api.service.PercolateSpiceManager;

public interface SpiceManagerInterface {

  PercolateSpiceManager getSpiceManager();

}
