/*
 * Contract for a report backend: it is initialised with a context, then reports registrations and
 * payments.
 */
package com.ht.sdk.report;

import android.content.Context;

import com.ht.sdk.entity.HtPayInfo;

public interface IReport {

    void init(Context ctx);

    void registReport(String method, String uname);

    void payReport(HtPayInfo payParams);
}
