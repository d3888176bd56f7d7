/*
 * Asks the user, from WebPayActivity, whether to keep paying or give up. Each of the two buttons
 * first calls the matching PayResultCall method and then dismisses. The dialog cannot be cancelled
 * by back press or outside touch, so one of those callbacks always runs before it closes. onStart
 * sizes the window from the screen's orientation.
 */
package com.ht.sdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ht.sdk.activity.WebPayActivity;
import com.ht.sdk.util.RUtil;

public class PayResultDialog extends BaseDialogFragment{
    private Button cancelBtn;
    private Button continueBtn;
    /**
     * The constructor supplies this callback, and both button handlers call it without a null
     * check.
     */
    private WebPayActivity.PayResultCall mCallBack;

    /**
     * 询问继续支付或取消的弹窗
     */
    public PayResultDialog(WebPayActivity.PayResultCall callback){
        mCallBack = callback;
    }
    @Override
    public void initView(View v) {

        cancelBtn = (Button)v.findViewById(RUtil.getRInfo(getActivity(),"ht_pay_result_goback","id"));
        continueBtn = (Button) v.findViewById(RUtil.getRInfo(getActivity(),"ht_pay_result_continue","id"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                mCallBack.cancel();
                // The callback runs before dismiss, so the host reacts while the dialog is still
                // attached.
                PayResultDialog.this.dismiss();
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //继续支付
                mCallBack.goOn();
                PayResultDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // getDialog() is null when the fragment shows no dialog, and the catch keeps onStart
            // going in that case.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow()!=null) {
            // In landscape the window is a square of 80% of the height, so 1920×1080 gives
            // 864×864. In portrait it takes 60% of the width by 50% of the width, so 1080×1920
            // gives 648×540.
            if (dm.widthPixels > dm.heightPixels) {
                Window window = mDialog.getWindow();
                window.setLayout((int) (dm.heightPixels * 0.8),
                        (int) (dm.heightPixels * 0.8));
            } else {
                Window window = mDialog.getWindow();
                window.setLayout((int) (dm.widthPixels * 0.6),
                        (int) (dm.widthPixels * 0.5));
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_pay_result";
    }
}
