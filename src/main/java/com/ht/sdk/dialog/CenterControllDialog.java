/*
 * User centre dialog with a fixed header and a content area that holds one page at a time.
 * initView reads the login info, finds the header views and builds one IClickCenterBack, whose
 * methods the child pages call to move between pages. Each move empties the content area and adds
 * the new page through a show method, which also sets the back button, user header and title.
 * Pages that act on the account refuse to open without a login. Customer contact data is fetched
 * in the background when the dialog opens and is used later by the customer service action.
 */
package com.ht.sdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BindPhoneView;
import com.ht.sdk.layout.CenterView;
import com.ht.sdk.layout.ChangePasswordView;
import com.ht.sdk.layout.CouponsView;
import com.ht.sdk.layout.CustomerView;
import com.ht.sdk.layout.FcmView;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Customer;
import com.ht.sdk.net.model.CustomerInfo;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.HtUtil;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.common.SystemUtil;
import com.ht.sdk.view.LoadingDialog;

public class CenterControllDialog extends BaseDialogFragment{

    private TextView userAccountTv;
    private LinearLayout userly;

    private LoginInfo mLoginInfo;
    private IClickCenterBack mIClickCallback;

    private View backTv;
    private LinearLayout mBaseChildView;
    private TextView titleTv;
    
    @Override
    public String getLayoutId() {
        return "ht_center_dialog";
    }

    @Override
    public void initView(View parentView) {
        // Read once when the view is built, so the header name does not change if the login state
        // changes while the dialog is open.
        mLoginInfo= SdkCenter.getInstance().getLoginInfo();
        userAccountTv=(TextView)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_center_useraccount_tv","id"));
        if (mLoginInfo != null) {
            userAccountTv.setText(mLoginInfo.getUname());
        } else {
            userAccountTv.setText("用户未登录");
        }
        
        userly=(LinearLayout) parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_center_title_user","id"));
        
        close_img=(ImageView)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_close_img","id"));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Content area. Every path that adds a page first calls removeAllViews, so no more than
        // one page is ever present.
        mBaseChildView=(LinearLayout)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_center_ll","id"));
     
        backTv=parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_center_back","id"));
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseChildView.removeAllViews();
                showCenterView();
            }
        });
        titleTv=(TextView)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_center_title_tv","id"));


        // Every child page receives this same object and navigates by calling it; the dialog's own
        // back button does what toGoBack does.
        mIClickCallback = new IClickCenterBack() {
			
			@Override
			public void toChangePwdView() {
				if (refuseWithoutLogin()) {
					return;
				}
				  mBaseChildView.removeAllViews();
		          showChangePwdView();
			}
			
			@Override
			public void toBindPhoneView() {
				if (refuseWithoutLogin()) {
					return;
				}
				mBaseChildView.removeAllViews();
		        showBindPhoneView();
			}
			
			@Override
			public void toLogoutView() {
				logout();
			}
			
			@Override
			public void toCustomerView() {
			   // Leaves the content area as it is; it either opens CommonActivity with a URL or
			   // handles the QQ contact, so the current page stays.
			   showOnlineCustomer();
			}
			
			@Override
			public void toFcmView() {
				if (refuseWithoutLogin()) {
					return;
				}
				  mBaseChildView.removeAllViews();
			      showFcmView();
			}

			@Override
			public void toGoBack() {
				  mBaseChildView.removeAllViews();
			      showCenterView();
			}

			// Unlike the account pages above, the coupon list opens without a login check.
			@Override
			public void toGoCoupon() {
				 mBaseChildView.removeAllViews();
			     showCouponsView();
			}
        };
        // Runs asynchronously; until it answers, qq is still null and showQQ falls back to HtUtil.
        initCustomerData();
        
        // The centre page is the first page shown.
        showCenterView();
        
    }

    /**
     * Customer QQ value, filled by initCustomerData when the server lists a qq entry, otherwise
     * filled on demand in showQQ from HtUtil.
     */
    private String qq;
    private void showOnlineCustomer(){
        SystemService systemService = new SystemService();
        systemService.getOnlineCustomerUrl(new HttpCallBack<String>() {
            @Override
            public void fail(String msg) {
                showQQ();
            }

            @Override
            public void success(String data) {
                // A null or empty URL from the server is handled like a failure and falls back to
                // the QQ contact.
                if(data==null||TextUtils.isEmpty(data)){
                    showQQ();
                }else if(getActivity()!=null){
                    Intent intent = new Intent(getActivity(),CommonActivity.class);
                    intent.putExtra("ht_url",data);
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    private void showQQ(){
        // The answer may come after the dialog was closed.
        if (getActivity() == null) {
            return;
        }
        // For example, if the server list had no qq entry, qq is empty here, so the value from
        // HtUtil.getKFqq is used and kept for later calls.
        if (TextUtils.isEmpty(qq)) {
            qq = HtUtil.getKFqq();
        }
        if( TextUtils.isEmpty(qq) ){
            Toast.makeText(getActivity(),"客服正在赶来中...",Toast.LENGTH_SHORT).show();
        } else if( StringUtil.isInteger(qq) ){
            SystemUtil.copyText(getActivity(),qq+"");
            Toast.makeText(getActivity(),"客服qq已复制到粘贴板",Toast.LENGTH_SHORT).show();
        } else {
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq));
                getActivity().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getActivity(),"未安装手Q或安装的版本不支持",Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private void initCustomerData(){
        SystemService systemService = new SystemService();
        
        systemService.getCustomerFormServer(new HttpCallBack<CustomerInfo>() {
            @Override
            public void success(CustomerInfo info) {
                if(null!=info){
                    if(info.getData().size()>0){
                        // When several entries have type qq, the last one wins; tel and qqgroup
                        // entries are matched but not stored.
                        for(Customer customer: info.getData()){
                            if (customer.getType().equals("qq")){
                            	qq=customer.getValue();
                            } else if (customer.getType().equals("tel")){

                            } else if (customer.getType().equals("qqgroup")){

                            }
                        }
                    }
                }
            }

            @Override
            public void fail(String msg) {

            }
        });
    }
    
    /**
     * Each sub-page shows the back button, hides the user header and sets its own title before
     * adding its view.
     */
    private void showBindPhoneView(){
        backTv.setVisibility(View.VISIBLE);
        userly.setVisibility(View.GONE);
        titleTv.setText("绑定手机");
    	BindPhoneView childView = new BindPhoneView(mContext,mIClickCallback);
    	mBaseChildView.addView(childView,getChildViewParams());
    	
    }
    
    private void showChangePwdView(){
         backTv.setVisibility(View.VISIBLE);
         userly.setVisibility(View.GONE);
         titleTv.setText("修改密码");
    	ChangePasswordView childView = new ChangePasswordView(mContext,mIClickCallback);
     	mBaseChildView.addView(childView,getChildViewParams());
    	
    }
    
    private void showCustomerView(){
        backTv.setVisibility(View.VISIBLE);
        userly.setVisibility(View.GONE);
        titleTv.setText("客服中心");
   	
    	CustomerView childView = new CustomerView(mContext,mIClickCallback);
    	mBaseChildView.addView(childView,getChildViewParams());
    	
    }
    
    
    private void showFcmView(){
        backTv.setVisibility(View.VISIBLE);
        userly.setVisibility(View.GONE);
        titleTv.setText("实名认证");
   	
    	FcmView childView = new FcmView(mContext,mIClickCallback);
    	mBaseChildView.addView(childView,getChildViewParams());
    	
    }
    
    // The centre may be open while nobody is logged in (e.g. after a forced logout).
    private boolean refuseWithoutLogin() {
        if (SdkCenter.getInstance().getLoginInfo() != null) {
            return false;
        }
        Toast.makeText(getActivity(),"用户未登录",Toast.LENGTH_SHORT).show();
        return true;
    }

    private void logout() {
        if (refuseWithoutLogin()) {
            return;
        }
        LoginInfo info=SdkCenter.getInstance().getLoginInfo();
        LoadingDialog.showDialogForLoading(getActivity(), "正在注销...");
        // Success and failure end the same way: the game's listener is told logout(1) and the
        // dialog closes, so the game is told even when the server call fails. Without a listener
        // the dialog stays open.
        LoginControl.getInstance().logout(info.getUname(),info.getUid(), new UserAccountDialog.LogoutCallback() {
            @Override
            public void fail(String msg) {
                if (SdkCenter.getInstance().getListener() != null) {
                    SdkCenter.getInstance().getListener().logout(1);
                    dismiss();
                }
            }

            @Override
            public void success(String data) {
                if (SdkCenter.getInstance().getListener() != null) {
                    SdkCenter.getInstance().getListener().logout(1);
                    dismiss();
                }
            }
        });
    }
    
    /**
     * Opposite of the sub-page methods: hides the back button, clears the title and shows the user
     * header.
     */
    private void showCenterView(){
    	backTv.setVisibility(View.GONE);
    	titleTv.setText("");
        userly.setVisibility(View.VISIBLE);
   	
    	
    	CenterView childView = new CenterView(mContext,mIClickCallback);
    	
    	mBaseChildView.addView(childView,getChildViewParams());
    	
    }
    
    
    private void showCouponsView(){
        backTv.setVisibility(View.VISIBLE);
        userly.setVisibility(View.GONE);
        titleTv.setText("我的优惠券列表");
   	
    	CouponsView listView = new CouponsView(mContext,mIClickCallback);
    	mBaseChildView.addView(listView,getChildViewParams());
    	
    }

	
}
