package com.ht.sdk.interfaces;

/**
 * Result of the real-name verification: 0 not verified, 1 verified.
 */
public interface FcmListener {

    void authentication(int code, String msg);
}
