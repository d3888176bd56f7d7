package com.ht.sdk.net;

import android.content.Context;

/**
 * Holds the context of the activity that initialised the SDK, for the HTTP layer.
 */
public class HttpUtility {
    public static Context httpContext;
}
