/*
 * Lists the coupons the server says can pay for the current order. initView finds the list,
 * progress bar, empty image and tips text, and replaces the tips only when a coupon text is
 * configured. It then asks SystemService for the coupons usable at the current pay amount and
 * installs a CouponAdapter. The adapter reads mDatas directly, so rows change only when a callback
 * appends to the list and calls notifyDataSetChanged. Both callbacks hide the progress bar and
 * attach the empty image. Each row's use button only dismisses the dialog.
 */
package com.ht.sdk.dialog;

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
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog extends BaseDialogFragment implements View.OnClickListener{
    private SystemService mSystemService;
    private ListView mListView; 
    private CouponAdapter mAdapter;
    /**
     * Shared by the request callback, which appends to it, and the adapter, which reads it for
     * every row.
     */
    private  List<Coupon> mDatas = new ArrayList<>();
    private ImageView mNothingImg;
    private ProgressBar mProgressbar;
    private TextView mTipsTv;

    @Override
    public void onClick(View v) {
        if(v==close_img){
            dismiss();
        }
    }
    @Override
    public String getLayoutId() {
        return "ht_dialog_coupon";
    }

    @Override
    public void initView(View v) {
        mSystemService = new SystemService();
        mListView = (ListView) v.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_lv"));
        mProgressbar = (ProgressBar) v.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_pro"));
        mNothingImg = (ImageView) v.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_nothing"));
        mTipsTv = (TextView) v.findViewById(RUtil.ID(getActivity(), "ht_coupon_center_tips"));
        // 配置了优惠券说明时才替换提示文字
        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        if(gameConfig!=null && gameConfig.getCouponTips()!=null && !TextUtils.isEmpty(gameConfig.getCouponTips())){
            mTipsTv.setText(gameConfig.getCouponTips());
        }

        HtPayInfo htPayInfo = SdkCenter.getInstance().getCurrentPayInfo();
        // The amount sent to the server falls back to 10 when no pay info is set. With pay info
        // whose money is 30, the query uses 30 instead.
        int money = 10;
        if(htPayInfo!=null){
            money = htPayInfo.getMoney();
        }
        mSystemService.getCanUseToPayCouponFormServer(money,new HttpCallBack<List<Coupon>>() {
            @Override
            public void fail(String msg) {
                // On failure nothing is added, so on a first load the list stays empty and the
                // empty image below becomes visible.
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                // The empty view is attached only after the request has ended, in both branches,
                // so before that an empty list does not switch to the image.
                mListView.setEmptyView(mNothingImg);
            }

            @Override
            public void success(List<Coupon> result) {
                // Results are appended rather than replacing, so whatever mDatas already held
                // stays in front of them.
                mDatas.addAll(result);
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                mListView.setEmptyView(mNothingImg);
            }
        });
        mAdapter = new CouponAdapter();
        mListView.setAdapter(mAdapter);
    }



    /**
     * Binds each Coupon in mDatas to an inflated item row; the row's position in the list is also
     * its id.
     */
    class CouponAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        public CouponAdapter(){
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(mDatas==null){
                mDatas=new ArrayList<>();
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
            Holder holder;
            // View-holder pattern: a row view is inflated and its children looked up only once,
            // then reused through its tag when the list recycles it.
            if(convertView==null){
                convertView = mInflater.inflate(RUtil.getLayout(getActivity(),"ht_item_my_coupon"),null);
                holder = new Holder();
                holder.couponName = (TextView) convertView.findViewById(RUtil.ID(getActivity(),"ht_item_coupon_name"));
                holder.usebtn = (Button) convertView.findViewById(RUtil.ID(getActivity(),"ht_item_coupon_use"));

                holder.couponCondition = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(),"ht_item_coupon_condition","id"));
                holder.couponType = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(),"ht_item_coupon_type","id"));
                holder.couponValidity = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(),"ht_item_coupon_validity","id"));
                holder.couponGameLimit = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(),"ht_item_coupon_limits","id"));

                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            Coupon coupon = mDatas.get(position);
            // Concatenating with an empty string turns each value into text, so a null name shows
            // as the word "null" rather than failing.
            holder.couponName.setText(""+coupon.getCouponName());
            holder.couponCondition.setText(""+coupon.getCondition());
            // Type 0 gets the full-reduction label and 1 the discount label. Any other value, for
            // example 2, falls through to the no-threshold label.
            if(coupon.getCouponType()==0){
                holder.couponType.setText("满减优惠");
            }else if(coupon.getCouponType()==1){
                holder.couponType.setText("折扣优惠");
            }else{
                holder.couponType.setText("无门槛优惠");
            }
            holder.couponValidity.setText(""+coupon.getValidityDate());
            holder.couponGameLimit.setText("使用范围："+coupon.getUseValue());

            // A new listener is set on every bind, so a recycled row never keeps a listener from
            // an earlier position. The click does not use the coupon; it only dismisses.
            holder.usebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponDialog.this.dismiss();
                }
            });
            return convertView;
        }
        class Holder{
            TextView couponName,couponType,couponValidity,couponGameLimit,couponCondition;
            Button usebtn;
        }
    }
}
