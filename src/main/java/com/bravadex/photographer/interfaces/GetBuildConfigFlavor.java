package com.bravadex.photographer.interfaces;

/**
 * Provides the build flavor name.
 */
public interface GetBuildConfigFlavor {

    /**
     * PercolateApplication returns the fixed string "prod" here.
     */
    String getBuildConfigFlavor();

}
