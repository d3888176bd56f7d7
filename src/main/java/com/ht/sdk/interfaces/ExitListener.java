package com.ht.sdk.interfaces;

/**
 * Answer of the exit dialog.
 */
public interface ExitListener {

    void onSuccess();

    void onCancel();
}
