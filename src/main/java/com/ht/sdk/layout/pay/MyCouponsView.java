/*
 * Lists the coupons that can be applied to a given payment amount and lets the user pick one. It
 * asks SystemService for the coupons usable with the amount passed to the constructor, appends
 * them to mDatas, reports their count through the pay callback and refreshes the adapter. Both
 * outcomes hide the progress bar and install the empty-state image. Each row's use button hands
 * that row's coupon to IClickPayBack.useCoupon, so the choice goes back to the payment flow. The
 * layout, tips and row labels are handled the same way as in the user-center coupon list.
 */
package com.ht.sdk.layout.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MyCouponsView
 */
public class MyCouponsView extends BaseView {
    /**
     * Filled only by the success callback. Its size is what gets reported as the number of usable
     * coupons.
     */
    private List<Coupon> mDatas = new ArrayList<Coupon>();
    private SystemService mSystemService;
    private CouponAdapter mAdapter;
    private ListView mListView;
    private ProgressBar mProgressbar;
    private ImageView mNothingImg;
    private TextView mTipsTv;
    /**
     * Payment amount that is sent with the coupon query so the server can pick the applicable
     * coupons; it is set once by the constructor.
     */
    private int money;

    public MyCouponsView(Activity activity, int money, IClickPayBack iClickPayBack) {
        super(activity);
        // Stored before initBasePayView is called, so the amount is already set if that call leads
        // into initView, which logs it and sends it to the server.
        this.money = money;
        initBasePayView(activity, iClickPayBack);
    }

    @Override
    protected void initView() {
        mSystemService = new SystemService();
        mListView = (ListView) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_lv"));
        mProgressbar = (ProgressBar) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_pro"));
        mNothingImg = (ImageView) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_nothing"));
        mTipsTv = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_coupon_center_tips"));

        //设置提示文本
        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        if (gameConfig != null && gameConfig.getCouponTips() != null && !TextUtils.isEmpty(gameConfig.getCouponTips())) {
            mTipsTv.setText(gameConfig.getCouponTips());
        }
        Logs.i("获取代金券金额：" + money);
        // The callbacks dereference mAdapter, which is assigned after this call, so they rely on
        // the reply arriving once initView has returned.
        mSystemService.getCanUseToPayCouponFormServer(money, new HttpCallBack<List<Coupon>>() {

            @Override
            public void fail(String result) {
                // On failure no count is reported through the pay callback; only the list, spinner
                // and empty view are updated.
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                mListView.setEmptyView(mNothingImg);
            }

            @Override
            public void success(List<Coupon> result) {

                mDatas.addAll(result);
                // The count is taken after the append. Because mDatas starts empty and only this
                // callback fills it, that count is the number of coupons returned, e.g. 3.
                mIClickPayBack.returnTotalNum(mDatas.size());
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                // Installing the empty view only now keeps the image hidden while the progress bar
                // shows.
                mListView.setEmptyView(mNothingImg);
            }
        });
        mAdapter = new CouponAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected String getLayout() {
        return "ht_center_coupon_view";
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Binds mDatas to rows of the item layout that has a use button. Row views are recycled
     * through the Holder tag.
     */
    class CouponAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CouponAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mDatas == null) {
                mDatas = new ArrayList<Coupon>();
            }
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Holder holder = null;
            // Inflate and look up the child views only for a fresh row; a recycled row brings its
            // cached Holder.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtil.getLayout(mActivity, "ht_item_my_coupon"), null);
                holder = new Holder();
                holder.couponName = (TextView) convertView.findViewById(RUtil.ID(mActivity, "ht_item_coupon_name"));
                holder.useBtn = (Button) convertView.findViewById(RUtil.ID(mActivity, "ht_item_coupon_use"));
                holder.couponCondition = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_condition", "id"));
                holder.couponType = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_type", "id"));
                holder.couponValidity = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_validity", "id"));
                holder.couponGameLimit = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_limits", "id"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Declared final so the click listener below can capture this row's coupon.
            final Coupon coupon = mDatas.get(position);
            Logs.i("选择的优惠券：" + coupon);
            holder.couponName.setText("￥ " + coupon.getCouponValue());
            holder.couponCondition.setText(coupon.getCondition() + "");
            // A new listener is set on every bind because a recycled row may have shown another
            // coupon before; keeping the old listener would apply the coupon of an earlier
            // position.
            holder.useBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIClickPayBack.useCoupon(coupon);
                }
            });

            // Type 0 shows the spend-and-save label and 1 the discount label; any other value,
            // such as 2, falls to the label for an offer with no minimum.
            if (coupon.getCouponType() == 0) {
                holder.couponType.setText("满减优惠");
            } else if (coupon.getCouponType() == 1) {
                holder.couponType.setText("折扣优惠");
            } else {
                holder.couponType.setText("无门槛优惠");
            }
            // The "" turns the validity value into text so it is not taken as a resource id.
            holder.couponValidity.setText(coupon.getValidityDate() + "");
            holder.couponGameLimit.setText("使用范围：" + coupon.getUseValue());
            return convertView;
        }

        class Holder {
            TextView couponName;
            Button useBtn;
            TextView couponCondition;
            TextView couponType;
            TextView couponValidity;
            TextView couponGameLimit;
        }
    }
}
