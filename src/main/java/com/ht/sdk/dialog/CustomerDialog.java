/*
 * Shows support contacts fetched from the server: a QQ contact, a phone hotline and a QQ group.
 * initView hides all three rows and both panels, then initCustomerData requests a CustomerInfo. A
 * non-empty list shows the contact panel. Each entry of type "qq", "tel" or "qqgroup" reveals its
 * row and stores its value in qq, tel or qqgroup. A failure, or a null or empty result, shows the
 * no-contacts panel instead. Clicking a row acts on the stored value: it dials the number, copies
 * or opens the QQ value, or opens the group card.
 */
package com.ht.sdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Customer;
import com.ht.sdk.net.model.CustomerInfo;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.common.SystemUtil;

public class CustomerDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Filled only by the server callback. If the list has two entries of the same type, the later
     * value overwrites the earlier one while the row stays visible.
     */
    private String qq,tel,qqgroup;
    private LinearLayout  qq_ll,hotline_ll,qqgroup_ll;

    private LinearLayout ht_customer_ly,ht_customer_no_ly;

    @Override
    public void initView(View v) {
        qq_ll = (LinearLayout) v.findViewById(RUtil.getRInfo(getActivity(),"ht_tv_add_qq","id"));
        // Rows start hidden, and only an entry of the matching type reveals them, so a click
        // handler never runs for a contact type the server did not send.
        qq_ll.setVisibility(View.GONE);
        qq_ll.setOnClickListener(this);
        hotline_ll = (LinearLayout) v.findViewById(RUtil.getRInfo(getActivity(),"ht_tv_call_phone","id"));
        hotline_ll.setVisibility(View.GONE);
        hotline_ll.setOnClickListener(this);
        qqgroup_ll = (LinearLayout) v.findViewById(RUtil.getRInfo(getActivity(),"ht_tv_add_qq_group","id"));
        qqgroup_ll.setVisibility(View.GONE);
        qqgroup_ll.setOnClickListener(this);

        close_img = (ImageView) v.findViewById(RUtil.getRInfo(getActivity(),"ht_close_img","id"));
        close_img.setOnClickListener(this);

        ht_customer_no_ly=(LinearLayout)v.findViewById(RUtil.getRInfo(getActivity(),"ht_customer_no_ly","id"));
        ht_customer_ly =  (LinearLayout)v.findViewById(RUtil.getRInfo(getActivity(),"ht_customer_ly","id"));

        // Both panels stay hidden while the request is pending; exactly one becomes visible once
        // it ends.
        ht_customer_ly.setVisibility(View.GONE);
        ht_customer_no_ly.setVisibility(View.GONE);

        initCustomerData();
    }

    private void initCustomerData(){
        SystemService systemService = new SystemService();
        systemService.getCustomerFormServer(new HttpCallBack<CustomerInfo>() {
            @Override
            public void fail(String error) {
                ht_customer_ly.setVisibility(View.GONE);
                ht_customer_no_ly.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(CustomerInfo data) {
                // A null result takes the else branch and shows the no-contacts panel.
                if(data!=null&&data.getData().size()>0){
                    ht_customer_ly.setVisibility(View.VISIBLE);
                    ht_customer_no_ly.setVisibility(View.GONE);
                    String type;
                    for (Customer customer : data.getData()) {
                        type=customer.getType();
                        // Types must match exactly. Any other type string is skipped, and its row,
                        // if any, stays hidden.
                        if(type.equals("qq")){
                            qq_ll.setVisibility(View.VISIBLE);
                            qq = customer.getValue();
                        }else if(type.equals("tel")){
                            hotline_ll.setVisibility(View.VISIBLE);
                            tel = customer.getValue();
                        }else if(type.equals("qqgroup")){
                            qqgroup_ll.setVisibility(View.VISIBLE);
                            qqgroup = customer.getValue();
                        }
                    }
                }else{
                    ht_customer_ly.setVisibility(View.GONE);
                    ht_customer_no_ly.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v==close_img){
            dismiss();
        }else if(v==qq_ll){
            customForQQ();
        } else if (v == hotline_ll) {
            hotline();
        } else if (v == qqgroup_ll) {
            openQqGroup();
        }

    }

    private void hotline(){
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // the new-task flag lets it start as its own task.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e("Intent.ACTION_DIAL:  " + e.getMessage().toString());
            Toast.makeText(mContext,"该设备暂不支持电话功能",Toast.LENGTH_SHORT).show();
        }
    }
    private void customForQQ(){
        String qqurl = qq;
        // 纯数字则复制到粘贴板，否则当作链接直接打开
        boolean isNum = StringUtil.isInteger(qqurl);
        if(isNum){
            SystemUtil.copyText(getActivity(),""+qq);
            Toast.makeText(getActivity(),"客服qq已复制到粘贴板",Toast.LENGTH_SHORT).show();
        }else{
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(qqurl));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(mContext,"未安装手Q或安装的版本不支持",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * A group value made only of digits is turned into a QQ card URI with that number as the uin;
     * any other value is used as the URI as it stands.
     */
    private void openQqGroup() {
        // The intent carries only the data URI and no action, so whichever app handles that URI
        // scheme is started.
        Intent intent = new Intent();
        String qqurl = qqgroup;
        boolean isNum = StringUtil.isInteger(qqgroup);
        if(isNum){
            qqurl = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin="+qqgroup+"&key=1&card_type=group&source=external";
        }

        intent.setData(Uri.parse(qqurl));
        try {
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(mContext,"未安装手Q或安装的版本不支持",Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public String getLayoutId() {
        return "ht_dialog_customer";
    }
}
