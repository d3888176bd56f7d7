/*
 * Defines the single callback a page fires when it is dismissed.
 */
package com.ht.sdk.interfaces;

public interface OnPageDismissListener {

    void onDismiss();
}
