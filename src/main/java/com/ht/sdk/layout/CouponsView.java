/*
 * Shows the user's coupon list in the user center. On setup it finds the list, progress bar,
 * empty-state image and tips text in the inflated layout, applies the configured coupon tips and
 * asks SystemService for the usable coupons. The inner adapter reads the shared mDatas list, which
 * the request callback fills. On success or failure the callback refreshes the adapter, hides the
 * progress bar and makes the image the list's empty view. Rows are display-only, and onClick does
 * nothing.
 */
package com.ht.sdk.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券界面
 *
 */
public class CouponsView extends BaseView {
    /**
     * Backing list for the adapter. It starts empty and only the success callback adds to it.
     */
    private List<Coupon> mDatas = new ArrayList<Coupon>();
    private SystemService mSystemService;
    private CouponAdapter mAdapter;
    private ListView mListView;
    private ProgressBar mProgressbar;
    private ImageView mNothingImg;
    private TextView mTipsTv;

    public CouponsView(Activity activity, IClickCenterBack clickCenterBack) {
        super(activity, clickCenterBack);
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
        // The tips text is replaced only when the configured tips are non-null and non-empty;
        // otherwise the text from the layout stays.
        if (gameConfig != null && gameConfig.getCouponTips() != null && !TextUtils.isEmpty(gameConfig.getCouponTips())) {
            mTipsTv.setText(gameConfig.getCouponTips());
        }

        // Both callbacks use mAdapter, which is assigned a few lines below, so they have to run
        // after initView has finished, as a reply that arrives later does.
        mSystemService.getCanUseCouponListFormServer(new HttpCallBack<List<Coupon>>() {
            @Override
            public void fail(String msg) {
                // A failed request still refreshes the list and hides the spinner, so the user
                // sees the empty-state image instead of a loader that never stops.
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                mListView.setEmptyView(mNothingImg);
            }

            @Override
            public void success(List<Coupon> result) {
                // Appends rather than replaces; with a single request per view, the list then
                // holds exactly the returned coupons.
                mDatas.addAll(result);
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                // The empty view is set only once loading ends, which keeps the image hidden while
                // the progress bar is still showing.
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
     * Turns mDatas into rows of the coupon item layout. Row views are reused through the Holder
     * stored as each row's tag.
     */
    class CouponAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CouponAdapter() {
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // A row is inflated only when the list has no recycled view to hand over. The child
            // views are found once and cached in a Holder tag, so later binds skip the lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtil.getLayout(mActivity, "ht_item_center_coupon"), null);
                holder = new Holder();
                holder.couponName = (TextView) convertView.findViewById(RUtil.ID(mActivity, "ht_item_coupon_name"));
                holder.couponCondition = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_condition", "id"));
                holder.couponType = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_type", "id"));
                holder.couponValidity = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_validity", "id"));
                holder.couponGameLimit = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_item_coupon_limits", "id"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Coupon coupon = mDatas.get(position);
            holder.couponName.setText("￥ " + coupon.getCouponValue());
            // Appending "" turns the value into a String. If the getter returns a number, it is
            // then shown as text and not taken as a resource id.
            holder.couponCondition.setText(coupon.getCondition() + "");
            // Type 0 is labelled as a spend-and-save offer and 1 as a discount. Every other value,
            // e.g. 2 or -1, is labelled as an offer with no minimum.
            if (coupon.getCouponType() == 0) {
                holder.couponType.setText("满减优惠");
            } else if (coupon.getCouponType() == 1) {
                holder.couponType.setText("折扣优惠");
            } else {
                holder.couponType.setText("无门槛优惠");
            }
            holder.couponValidity.setText(coupon.getValidityDate() + "");
            holder.couponGameLimit.setText("使用范围：" + coupon.getUseValue());
            return convertView;
        }

        class Holder {
            TextView couponName;
            TextView couponCondition;
            TextView couponType;
            TextView couponValidity;
            TextView couponGameLimit;
        }
    }
}
