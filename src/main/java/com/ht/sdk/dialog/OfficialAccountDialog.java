/*
 * Shows an official account name with a copy control. Tapping the control copies the name shown in
 * the layout to the clipboard and shows a toast; the close icon dismisses.
 */
package com.ht.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.util.common.SystemUtil;

/**
 * @Description <p>公众号复制</p>
 */
public class OfficialAccountDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView mCopyTv;
    private TextView ht_publicsh_name;
    @Override
    public void initView(View root) {
        close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(this);
        mCopyTv = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_gongzhonghao_copy_tv", "id"));
        mCopyTv.setOnClickListener(this);
        ht_publicsh_name = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_publicsh_name", "id"));
    }

    @Override
    public void onClick(View v) {
        if (v == close_img) {
            dismiss();
        }else if (v == mCopyTv) {
            // The name is read from the view as laid out and trimmed. Unlike the close path, the
            // dialog stays open after copying.
            SystemUtil.copyText(getActivity(),ht_publicsh_name.getText().toString().trim());
            ToastUtils.toastShow(getActivity(), "公众号已复制");
        }
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_official_account";
    }
}
