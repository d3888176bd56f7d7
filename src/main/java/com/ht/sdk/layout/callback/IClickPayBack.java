package com.ht.sdk.layout.callback;

import com.ht.sdk.net.model.Coupon;

/**
 * Page switches inside the pay dialog.
 */
public interface IClickPayBack {

    void toGoBack();

    void useCoupon(Coupon coupon);

    void toShowCouponView(int money);

    void returnTotalNum(int total);

    void closePay();
}
