/*
 * Asks the player to confirm leaving the game and passes the answer to an optional ExitListener.
 * The confirm button reports the exit to AdSDK, calls onSuccess and dismisses. The cancel button
 * calls onCancel and dismisses. Any other way of closing reaches onDismiss with mAnswered still
 * false, and that path reports onCancel.
 */
package com.ht.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.RUtil;

public class ExitDialog extends BaseDialogFragment {
    private Button mBtnSure;
    private Button mBtnCancel;

    private ExitListener mExitListener;
    // Set once a button has told the listener, so that the dismissal does not report again.
    private boolean mAnswered;

    /**
     * Optional; with no listener set, the buttons and dismissal still work but report nothing.
     */
    public void setExitListener(ExitListener exitListener) {
        this.mExitListener = exitListener;
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_exit";
    }

    @Override
    public void initView(View view) {
        mBtnSure = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_sure", "id"));
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdSDK.getInstance().exitGameReport();
                if (mExitListener != null) {
                    mExitListener.onSuccess();
                }
                mAnswered = true;
                // dismissAllowingStateLoss avoids the exception a normal dismiss throws once the
                // host has saved its state.
                ExitDialog.this.dismissAllowingStateLoss();
            }
        });

        mBtnCancel = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_cencal", "id"));
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitListener != null) {
                    mExitListener.onCancel();
                }
                mAnswered = true;

                ExitDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mExitListener != null && !mAnswered) {
            mExitListener.onCancel();
        }
    }

    /**
     * Back press or an outside touch lands here; the following dismissal then reaches onDismiss,
     * which reports a cancel because no button set mAnswered.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissAllowingStateLoss();
    }

}
