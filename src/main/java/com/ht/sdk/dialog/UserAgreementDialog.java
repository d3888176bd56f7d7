/*
 * Dialog that shows either the user agreement or the privacy terms, chosen by type. Both texts are
 * cached in static fields that all instances share. The first dialog that finds its text empty
 * asks the server, and that one request fills both caches, so a later dialog of either type can
 * usually show its text without a request.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.AgreeMentContent;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 	显示用户协议
 */
public class UserAgreementDialog extends BaseDialogFragment{
	
	/**
	 * TYPE=1 显示用户协议
	 */
	private int type=1;
	
	/**
	 * 非 1 时显示隐私条款
	 */
	public void setType(int type){
		// Must be called before the view is built, because initView reads type to choose the title
		// and text; the server success callback reads it again.
		this.type = type ;
	}
	
	private ImageView imgClose;
	
	private TextView tvContent;
	
	private TextView tvTitle;

	/**
	 * 请求失败时显示
	 */
	private ImageView mTipsImg;
	
	@Override
	public void initView(View view) {
		imgClose = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
		imgClose.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				UserAgreementDialog.this.dismiss() ;
			}
		});
		tvContent = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_agreement_content", "id"));
		tvTitle =(TextView)view.findViewById(RUtil.getRInfo(getActivity(), "ht_agreement_title", "id"));
		mTipsImg=(ImageView)view.findViewById(RUtil.getRInfo(getActivity(), "ht_agreement_unconnect", "id"));
		
		if(this.type==1){
			tvTitle.setText("用户协议");
			// An empty cache, whether never filled or filled with an empty string, triggers a
			// server request instead.
			if(!TextUtils.isEmpty(AGREEMENT)){
				tvContent.setText(""+AGREEMENT);
			}else{
				getContentFormServer();
			}
		}else{
			tvTitle.setText("隐私条款");
			if(!TextUtils.isEmpty(PRIVACY)){
				tvContent.setText(""+PRIVACY);
			}else{
				getContentFormServer();
			}
		}
	}
	
	/**
	 * 如果没有，就请求
	 */
	private void getContentFormServer(){
		SystemService service = new SystemService();
		// On failure the content view is hidden and the tip image is shown in its place.
		LoadingDialog.showDialogForLoading(getActivity());
		service.getAgreementFormServer( new HttpCallBack<AgreeMentContent>() {
			@Override
			public void fail(String msg) {
				tvContent.setVisibility(View.GONE);
				mTipsImg.setVisibility(View.VISIBLE);
			}
			@Override
			public void success(AgreeMentContent result) {
				// Both caches are filled from the one response whichever type is on screen, so the
				// other type later needs no request.
				AGREEMENT=result.getContent();
				PRIVACY=result.getPrivacy();
				//重置信息
				mTipsImg.setVisibility(View.GONE);
				tvContent.setVisibility(View.VISIBLE);
				if(UserAgreementDialog.this.type==1){
					tvContent.setText(""+result.getContent());
				}else{
					tvContent.setText(""+result.getPrivacy());
				}
			}
		});
	}

	@Override
	public String getLayoutId() {
		return "ht_dialog_agreement";
	}
	
	/**
	 * 用户协议，缓存结果
	 */
	public static String AGREEMENT="";
	
	/**
	 *  隐私条款，缓存结果
	 */
	public static String PRIVACY="";
}
