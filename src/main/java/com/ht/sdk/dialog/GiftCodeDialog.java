/*
 * Displays one gift code with a copy button that puts the shown text on the clipboard through
 * SystemUtil, confirms with a toast and closes. The close icon only dismisses.
 */
package com.ht.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.SystemUtil;

/**
 * Shows one gift code and copies it on request. The code is fixed at construction and kept in the
 * arguments, so that a dialog the system recreates shows it too.
 */
public class GiftCodeDialog extends BaseDialogFragment {

    private TextView tvCode;

    private Button btnCode;

    private String code;

    /**
     * The framework uses this constructor when it recreates the fragment, and the code then comes
     * only from the saved arguments.
     */
    public GiftCodeDialog() {
    }

    public GiftCodeDialog(String code) {
        this.code = code;
        Bundle args = new Bundle();
        args.putString("code", code);
        setArguments(args);
    }

    @Override
    public void initView(View root) {
        close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Reading the arguments rather than the field covers a recreated instance, whose code
        // field starts out null.
        code = getArguments().getString("code");
        tvCode = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_code_tv", "id"));
        tvCode.setText(code + "");

        btnCode = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "ht_gift_code_btn", "id"));
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the trimmed text shown in the view rather than the field, so the
                // clipboard matches what the user sees.
                SystemUtil.copyText(getActivity(), tvCode.getText().toString().trim() + "");
                Toast.makeText(mContext, "复制礼包码成功！", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

    }


    @Override
    public String getLayoutId() {
        return "ht_dialog_gift_code";
    }

}
