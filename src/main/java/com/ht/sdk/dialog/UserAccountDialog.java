/*
 * Account-management dialog that lets the user open password change, phone binding or real-name
 * verification, log out, or close the dialog. initView binds the views and keeps the login info
 * taken from SdkCenter at that moment, and onResume calls initData to grey out finished steps and
 * show the masked phone. onClick checks that someone is logged in before it opens a child dialog
 * or logs out. Child dialogs are shown on top while this one stays open.
 */
package com.ht.sdk.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 账号管理：修改密码、绑定手机、实名认证、注销
 */
public class UserAccountDialog extends BaseDialogFragment implements View.OnClickListener{

	private View change_pwd, binding_phone, user_fcm ;
	private TextView phone_tv ;
	private CharSequence phoneLabel ;
	private Button user_logout ;
	
	private LoginInfo mLoginInfo ;
	
	@Override
	public void initView(View view) {

		// Taken once, when the view is built; onClick also rechecks SdkCenter's current login, so
		// logging out elsewhere is caught even though this reference is kept.
		mLoginInfo = SdkCenter.getInstance().getLoginInfo() ;
		
		change_pwd =  view.findViewById(RUtil.getRInfo(getActivity(), "ht_change_pwd", "id")); 
		change_pwd.setOnClickListener(this);
		
		binding_phone = view.findViewById(RUtil.getRInfo(getActivity(), "ht_binding_phone", "id"));
		binding_phone.setOnClickListener(this);
		
		phone_tv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_binding_phone_tv", "id"));
		// The original layout text is saved so each initData call rebuilds the label from it;
		// reading phone_tv again would add the phone once more on every resume.
		phoneLabel = phone_tv.getText();
		
		user_fcm = view.findViewById(RUtil.getRInfo(getActivity(), "ht_user_fcm", "id"));
		user_fcm.setOnClickListener(this);

		close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
		close_img.setOnClickListener(this);
		
		user_logout = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "ht_user_logout_btn", "id"));
		user_logout.setOnClickListener(this);

	}
	
	private void initData(){
		if(mLoginInfo==null){
			return ;
		}
		// A fcm value of "1" marks the account as verified; the view is only disabled and
		// relabelled when the layout supplies a Button.
		if("1".equals(mLoginInfo.getFcm())){
			if(user_fcm instanceof Button){
				user_fcm.setEnabled(false);
				((Button)user_fcm).setText("已认证");
			}
		}
		
       if(mLoginInfo.getBindPhone()!=null&&mLoginInfo.getBindPhone().equals("1")){
       	String phoneSc=StringUtil.phoneToSc(mLoginInfo.getPhone());
       	// The label becomes its layout text, two tabs, then the masked phone from
       	// StringUtil.phoneToSc.
       	String labelWithPhone=phoneLabel+"\t\t"+phoneSc;
       	// The span starts where the masked phone first appears. For example, with a two-character
       	// label the phone starts at index 2 + 2 tabs = 4, so only the phone part is coloured.
       	int start=labelWithPhone.indexOf(phoneSc);
       	SpannableString s = new SpannableString(labelWithPhone);
        s.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), start, labelWithPhone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phone_tv.setText(s);
        
        if(binding_phone instanceof Button){
        	binding_phone.setEnabled(false);
        	((Button)binding_phone).setText("已绑定");
        }
       }	
       
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public String getLayoutId() {
		return "ht_dialog_account";
	}

	@Override
	public void onClick(View v) {
		
		// Close works without a login; every other view needs both the kept and the current login
		// info to be non-null.
		if((mLoginInfo==null||SdkCenter.getInstance().getLoginInfo()==null)&&close_img!=v){
			Toast.makeText(getActivity(), "用户未登录", Toast.LENGTH_SHORT).show();
		}else if(change_pwd==v){
			// Only an explicit non-"1" value blocks the password change; a null bindPhone goes on
			// to open ChangePwdDialog.
			if(mLoginInfo.getBindPhone()!=null&&!mLoginInfo.getBindPhone().equals("1")){
				Toast.makeText(getActivity(), "修改密码，请先绑定手机", Toast.LENGTH_SHORT).show();
				return ;
			}else{
				ChangePwdDialog changePwdF = new ChangePwdDialog() ;
				changePwdF.show(getFragmentManager(), "changepwd") ;
			}
			
		}else if(binding_phone==v){
			
			if(mLoginInfo.getBindPhone()!=null&&mLoginInfo.getBindPhone().equals("1")){
				Toast.makeText(getActivity(), "你已经绑定了手机", Toast.LENGTH_SHORT).show();
				return ;
			}else{
				BingPhoneDialog bingPhoneF = new BingPhoneDialog() ;
				bingPhoneF.show(getFragmentManager(), "bingdingphone") ;
			}
		}else if(user_fcm==v){
			if("1".equals(mLoginInfo.getFcm())){
				Toast.makeText(getActivity(), "你已经完成了实名认证", Toast.LENGTH_SHORT).show();
				return ;
			}else{
				UserFcmDialog fcm = new UserFcmDialog() ;
				fcm.show(getFragmentManager(), "userfcm") ;	
			}
		}else if(user_logout==v){
			// The account is read from SdkCenter again rather than from mLoginInfo. Both callbacks
			// tell the listener logout(1) and close this dialog, but only when a listener is
			// registered.
			LoadingDialog.showDialogForLoading(getActivity(), "正在注销...");
			LoginInfo account = SdkCenter.getInstance().getLoginInfo();
			LoginControl.getInstance().logout(account.getUname(), account.getUid(), new LogoutCallback(){

				@Override
				public void fail(String msg) {
					if (SdkCenter.getInstance().getListener() != null) {
						SdkCenter.getInstance().getListener()
								.logout(1);
						 UserAccountDialog.this.dismiss() ;
					}
				}
				
				@Override
				public void success(String result) {
					if (SdkCenter.getInstance().getListener() != null) {
						SdkCenter.getInstance().getListener()
								.logout(1);
						 UserAccountDialog.this.dismiss() ;
					}					
				}
				
			});
		}else if(close_img==v){
			this.dismiss() ;
		}
	}
	
	/**
	 * 注销回调
	 */
	public static interface LogoutCallback{
		/**
		 * Both implementations in this document handle success and fail the same way.
		 */
		public void success(String result);
		public void fail(String msg);
	}

	
    @Override
    public void onResume() {
    	super.onResume();
    	// Runs on every resume, not only once, so flags changed on the held LoginInfo object while
    	// a child dialog was on top show up when this dialog is in front again.
    	initData();
    }
    
}
