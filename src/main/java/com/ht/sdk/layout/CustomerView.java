/*
 * Builds the customer-service page from a server list. Every part starts hidden. The answer then
 * reveals either the no-contact panel or the contact panel, with one row for each known type
 * found. The values are kept in fields for onClick, which copies a number or opens a link for the
 * two QQ rows and opens a tel: URI for the phone row.
 */
package com.ht.sdk.layout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Customer;
import com.ht.sdk.net.model.CustomerInfo;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.common.SystemUtil;

/**
 * 用户中心：客服中心
 */
public class CustomerView extends BaseView {
    private View qqLy, telLy, qqGroupLy, customerLy, noCustomerLy;
    /**
     * These stay null until the answer arrives, and stay null for any type the answer lacks; their
     * rows are then hidden, so they cannot be tapped.
     */
    private String qq, tel, qqgroup;

    public CustomerView(Activity activity, IClickCenterBack clickCenterBack) {
        super(activity, clickCenterBack);
    }

    @Override
    protected void initView() {
        qqLy = mView.findViewById(RUtil.ID(mActivity, "ht_tv_add_qq"));
        telLy = mView.findViewById(RUtil.ID(mActivity, "ht_tv_call_phone"));
        qqGroupLy = mView.findViewById(RUtil.ID(mActivity, "ht_tv_add_qq_group"));
        customerLy = mView.findViewById(RUtil.ID(mActivity, "ht_customer_ly"));
        noCustomerLy = mView.findViewById(RUtil.ID(mActivity, "ht_customer_no_ly"));
        // All five parts are hidden and given the listener. The two panels receive taps too, but
        // onClick matches only the three rows, so those taps do nothing.
        for (View view : new View[]{qqLy, telLy, qqGroupLy, customerLy, noCustomerLy}) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(this);
        }
        new SystemService().getCustomerFormServer(new HttpCallBack<CustomerInfo>() {
            @Override
            public void success(CustomerInfo info) {
                // A null answer, a null list and an empty list all count as having no contacts.
                if (info == null || info.getData() == null || info.getData().isEmpty()) {
                    noCustomerLy.setVisibility(View.VISIBLE);
                    return;
                }
                customerLy.setVisibility(View.VISIBLE);
                // A later item of the same type overwrites an earlier one, and unknown types are
                // skipped. A list holding only unknown types therefore shows the contact panel
                // with no rows.
                for (Customer customer : info.getData()) {
                    if ("qq".equals(customer.getType())) {
                        qq = customer.getValue();
                        qqLy.setVisibility(View.VISIBLE);
                    } else if ("tel".equals(customer.getType())) {
                        tel = customer.getValue();
                        telLy.setVisibility(View.VISIBLE);
                    } else if ("qqgroup".equals(customer.getType())) {
                        qqgroup = customer.getValue();
                        qqGroupLy.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void fail(String msg) {
                // A failed request shows the same panel as an empty list.
                noCustomerLy.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected String getLayout() {
        return "ht_center_customer_view";
    }

    @Override
    public void onClick(View v) {
        if (v == qqLy) {
            copyOrOpen(qq, "客服qq已复制到粘贴板");
        } else if (v == qqGroupLy) {
            copyOrOpen(qqgroup, "客服qq群已复制到粘贴板");
        } else if (v == telLy) {
            // A value of "4001234567" becomes "tel:4001234567". Opened with ACTION_VIEW, it shows
            // the dialer rather than placing the call.
            open("tel:" + tel);
        }
    }

    /**
     * A number is copied; a link is opened.
     */
    private void copyOrOpen(String value, String copiedTips) {
        // If StringUtil.isInteger accepts the value, for example "123456", it is copied to the
        // clipboard. Anything else, such as a link, goes to open.
        if (StringUtil.isInteger(value)) {
            SystemUtil.copyText(mActivity, value);
            showToast(copiedTips);
        } else {
            open(value);
        }
    }

    private void open(String uri) {
        // The catch covers the case where no installed app can handle the URI, and shows a toast
        // instead of crashing the page.
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            showToast("该设备暂不支持此功能");
        }
    }
}
