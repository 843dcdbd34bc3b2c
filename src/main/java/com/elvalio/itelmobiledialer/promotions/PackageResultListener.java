package com.elvalio.itelmobiledialer.promotions;

/**
 * Receives the result code of a package load task; the sample loader passes 21.
 */
public interface PackageResultListener
{
    void onResult(int resultCode);
}
