/*
 * Shows an anti-addiction real-name prompt in one of three button layouts and reports the user's
 * choice through OnTipBtnOnClickListener. The type given to the constructor sets the button labels
 * in setBtnText and picks the fallback text in getTipsMsg. Callers must pass the message through
 * setMsgContent before the view is built, because initView reads content only once. Back and
 * outside touches cannot cancel the dialog, so it ends only through its buttons or close icon, and
 * each of these dismisses before it notifies the listener.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.util.RUtil;

/**
 * @Description <p>FCM游戏防沉迷提示</p>
 */

public class FcmTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    //取消按钮
    private Button mCancelBtn;
    //确定按钮
    private Button mConfirmBtn;
    //提示文字
    private TextView mTipsTv;

    //提示类型
    private int tipsType; //1强制实名，2游客实名，3单按钮

    /**
     * Text for the tips view; it stays null until setMsgContent runs.
     */
    private String content;

    public static final int TIPS_TYPE_FOUCE_FCM = 1; //强制实名认证

    public static final int TIPS_TYPE_FCM = 2; //游客实名

    public static final int TIPS_TYPE_SINGLE = 3; //单按钮

    private OnTipBtnOnClickListener mListener;


    /**
     * An empty or null msg falls back to getTipsMsg, which reads tipsType, so the type must
     * already be set, as both constructors do.
     */
    public void setMsgContent(String msg) {
        this.content = msg;
        if (TextUtils.isEmpty(msg)) {
            this.content = getTipsMsg();
        }
    }

    public FcmTipsDialog(int type) {
        this.tipsType = type;
    }

    public FcmTipsDialog(int type, OnTipBtnOnClickListener mListener) {
        this.tipsType = type;
        this.mListener = mListener;
    }


    @Override
    public void initView(View root) {
        close_img = (ImageView) root.findViewById(RUtil.ID(getActivity(), "ht_close_img"));
        close_img.setOnClickListener(this);

        mCancelBtn = (Button) root.findViewById(RUtil.ID(getActivity(), "ht_common_tip_left_btn"));
        mCancelBtn.setOnClickListener(this);

        mConfirmBtn = (Button) root.findViewById(RUtil.ID(getActivity(), "ht_common_tip_right_btn"));
        mConfirmBtn.setOnClickListener(this);

        mTipsTv = (TextView) root.findViewById(RUtil.ID(getActivity(), "ht_common_tip_tv"));
        setBtnText();
        mTipsTv.setText(content + "");
    }

    /**
     * Types other than 1, 2 or 3 leave both buttons with the layout's own text. Type 3 hides the
     * cancel button and the close icon, so confirm is the only way out.
     */
    private void setBtnText() {
        if (tipsType == TIPS_TYPE_FCM) {
            mCancelBtn.setText("稍后认证");
            mConfirmBtn.setText("立即认证");
        } else if (tipsType == TIPS_TYPE_FOUCE_FCM) { //强制实名
            mCancelBtn.setText("退出账号");
            mConfirmBtn.setText("立即认证");
        } else if (tipsType == TIPS_TYPE_SINGLE) {
            mConfirmBtn.setText("确定");
            mCancelBtn.setVisibility(View.GONE);
            close_img.setVisibility(View.GONE);
        }
    }

    private String getTipsMsg() {
        String tips = "";
        // A configured tip wins for every type whenever it is non-null, even an empty one. Only
        // when none is configured does the type pick a built-in text, and type 3 then gets an
        // empty string.
        if (SdkCenter.getInstance().getGameConfig()!=null && SdkCenter.getInstance().getGameConfig().getFcmBeforeTips()!= null) {//配置的提示
            tips = SdkCenter.getInstance().getGameConfig().getFcmBeforeTips();
        } else {
            if (tipsType == TIPS_TYPE_FOUCE_FCM) {//强制实名提示
                tips = "您的账号尚未实名注册。按照国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的相关要求，游戏用户需要使用有效身份证件进行实名注册才可登录游戏！！";
            } else if (tipsType == TIPS_TYPE_FCM) {//游客提示
                tips = "亲爱的小伙伴，按照文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，网络游戏用户需要使用有效实名认证，确保安全体验游戏。请为您的游戏账号进行实名认证！！";
            }
        }
        return tips;
    }

    @Override
    public void onClick(View v) {
        // The close icon and the cancel button both report onCancel. dismiss runs first, so the
        // listener acts after the dialog is gone.
        if (v == close_img) {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (v == mConfirmBtn) {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        } else if (v == mCancelBtn) {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }

    public interface OnTipBtnOnClickListener {
        /**
         * 确认
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Blocking back and outside touches keeps the user from skipping the choice. getDialog()
        // is null when the fragment is not shown as a dialog, and the catch then only logs.
        try {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_common_tips";
    }
}
