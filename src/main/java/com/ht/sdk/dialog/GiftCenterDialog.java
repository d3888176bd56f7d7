/*
 * Lists the logged-in user's gift packs, lets the user claim one and shows codes already claimed.
 * initView checks for a user, asks LoginControl for the list, then binds GiftAdapter over mDatas,
 * and the request callbacks fill that shared list and refresh the adapter. Claiming a pack calls
 * getGiftCode, opens the returned code and stores it on the row. showGiftCodeDialog shows a code
 * in a separate GiftCodeDialog, both after a claim and for rows that already hold a code.
 */
package com.ht.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.GiftInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description <p>礼包中心</p>
 */

public class GiftCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The request callbacks append to this list and GiftAdapter reads it. It starts empty, so the
     * list shows no rows until data arrives.
     */
    private List<GiftInfo> mDatas = new ArrayList<GiftInfo>();

    private ListView mListView;

    private GiftAdapter mAdapter;

    private ProgressBar mProgressbar;

    private ImageView mNothingImg;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is kept here because GiftAdapter's constructor builds its inflater from it and
        // the row click toast uses it. Both run after attach.
        mContext = activity;
    }

    @Override
    public void initView(View root) {
        close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(this);

        mProgressbar = (ProgressBar) root.findViewById(RUtil.ID(getActivity(), "ht_gift_center_pro"));
        // Without a login there are no gifts to ask for: the list stays empty.
        if (SdkCenter.getInstance().getUserInfo(getActivity()) == null) {
            mProgressbar.setVisibility(View.GONE);
            showToast("用户未登录");
            return;
        }
        // The callbacks use mAdapter, mListView and mNothingImg, which are assigned only further
        // down in initView.
        LoginControl.getInstance().getGiftLists(SdkCenter.getInstance().getUserInfo(getActivity()).getUserID(), new HttpCallBack<List<GiftInfo>>() {
            @Override
            public void success(List<GiftInfo> giftInfoList) {
                // addAll appends, so a second successful reply on the same instance would add its
                // gifts after the first ones.
                mDatas.addAll(giftInfoList);
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                // The empty view is set only once the request ends, so the nothing image does not
                // show in place of the progress bar while loading. An empty reply then shows the
                // image.
                mListView.setEmptyView(mNothingImg);
            }

            @Override
            public void fail(String msg) {
                // On failure the message is only logged. The list is then refreshed from mDatas as
                // on success, and with no rows it shows the empty image.
                Logs.i("GiftCenterDialog-getGiftLists-msg:" + msg);
                testData(); //测试数据
                mAdapter.notifyDataSetChanged();
                mProgressbar.setVisibility(View.GONE);
                mListView.setEmptyView(mNothingImg);
            }
        });

        mNothingImg = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_center_nothing", "id"));
        mListView = (ListView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_center_lv", "id"));
        mAdapter = new GiftAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(mContext,"哈哈哈哈",Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void testData(){
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGifttype(0);
        giftInfo.setGiftId(1);
        giftInfo.setGiftNum(520);
        giftInfo.setTitle("测试-新手礼包1");
        giftInfo.setContent("元宝*10，金币*100000，无敌法术");
        giftInfo.setEndTime("2020-01-01");

        GiftInfo giftInfo1 = new GiftInfo();
        giftInfo1.setGifttype(1);
        giftInfo1.setGiftId(2);
        giftInfo1.setGiftNum(1314);
        giftInfo1.setTitle("测试-新手礼包2");
        giftInfo1.setContent("元宝*10，金币*100000，无敌法术");
        giftInfo1.setEndTime("2020-01-011");


        GiftInfo giftInfo2 = new GiftInfo();
        giftInfo2.setGifttype(1);
        giftInfo2.setGiftId(3);
        giftInfo2.setGiftNum(1314);
        giftInfo2.setGetCode("asdasdfs12a234");
        giftInfo2.setTitle("测试-新手礼包3");
        giftInfo2.setContent("元宝*10，金币*100000，无敌法术");
        giftInfo2.setEndTime("2020-01-011");
    }


    @Override
    public void onClick(View v) {
        if (v == close_img) {
            dismiss();
        }
    }

    //礼包码页面
    public void showGiftCodeDialog(String code) {
        // A claim may be answered after this dialog was closed.
        if (getActivity() == null) {
            return;
        }
        GiftCodeDialog giftCodeDialog = new GiftCodeDialog(code);
        giftCodeDialog.show(getActivity().getFragmentManager(), "giftCodeDialog");
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_gift_center";
    }


    /**
     * Binds one row per GiftInfo in mDatas. Each row's button label and click action depend on the
     * gift type: 0 for a pack still to claim, 1 for one that holds a code.
     */
    class GiftAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public GiftAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mDatas == null) {
                mDatas = new ArrayList<GiftInfo>();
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
            // Positions double as ids, so an id names a place in the list, not a gift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled. A new view has its child views looked up once and kept in a
            // Holder tag, and a reused view takes them from that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtil.getRInfo(getActivity(), "ht_gift_center_item", "layout"), null);
                holder = new Holder();
                holder.button = (Button) convertView.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_center_item_btn", "id"));
                holder.tvTitle = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_center_item_title", "id"));
                holder.tvContent = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_center_item_content", "id"));
                holder.tvCount = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_center_item_count", "id"));
                holder.tvTime = (TextView) convertView.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_center_item_time", "id"));

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final Holder finalHolder = holder;
            final GiftInfo giftInfo = mDatas.get(position);
            finalHolder.tvTitle.setText(giftInfo.getTitle() + "");
            finalHolder.tvContent.setText(giftInfo.getContent() + "");
            finalHolder.tvTime.setText(giftInfo.getEndTime() + "");
            finalHolder.tvCount.setText(giftInfo.getGiftNum() + "");
            final int type = giftInfo.getGifttype();
            // Types other than 0 and 1 keep whatever label the inflated or reused button already
            // has, yet clicking them claims the gift as type 0 does.
            if (type == 0) {
                finalHolder.button.setText("领  取");
            } else if (type == 1){
                finalHolder.button.setText("兑换码");
            }

            // Read at bind time, and the listener below keeps this value, so a code set later is
            // seen only after the row is bound again.
            final String code = giftInfo.getGetCode();//是否已经领取过，会返回一个礼包码

            // A new listener is set on each bind, so a recycled button acts on the gift now at
            // this position, not the one it showed before.
            finalHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 shows the code it already holds; every other type claims the gift
                    // with the current user's ID. On failure the row keeps its type, so the claim
                    // can be tried again.
                    if (type == 1) {
                        if (code == null || TextUtils.isEmpty(code)) {
                            Toast.makeText(getActivity(), "你的礼包码已经不存在了", Toast.LENGTH_SHORT).show();
                        } else {
                            showGiftCodeDialog(code);
                        }
                    } else {
                        //领取礼包
                        LoginControl.getInstance().getGiftCode(SdkCenter.getInstance().getUserInfo(getActivity()).getUserID(), giftInfo.getGiftId(), new HttpCallBack<String>() {
                            @Override
                            public void success(String code) {
                                // The code dialog opens before the row is updated, and both use
                                // the same returned code.
                                showGiftCodeDialog(code);
                                // The row now holds its code; a rebind shows it as claimed.
                                giftInfo.setGifttype(1);
                                giftInfo.setGetCode(code);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void fail(String msg) {
                                showToast("" + msg);
                            }
                        });
                    }
                }
            });


            return convertView;
        }

        class Holder {
            Button button;
            TextView tvTitle;
            TextView tvContent;
            TextView tvCount;
            TextView tvTime;
        }

    }

}
