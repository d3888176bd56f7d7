/*
 * Shows the closing message after real-name verification succeeds, plus an image section when the
 * game config has a picture URL. initView wires the close image first, then returns early when
 * there is no GameConfig, leaving the tips text and image section as the layout defines them.
 * Otherwise it sets the tip text from the config and shows the image section, loading the picture
 * into it, only when the URL is not blank.
 */
package com.ht.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.image.ImageLoader;

/**
 * 实名认证成功提示，配置了公众号图片时一并显示
 */

public class FcmSuccessDialog extends BaseDialogFragment implements View.OnClickListener{
    private ImageView gzhImg;
    private LinearLayout lv;
    private TextView mTipsTv;
    @Override
    public void initView(View v) {

        close_img = (ImageView) v.findViewById(RUtil.ID(getActivity(),"ht_close_img"));
        close_img.setOnClickListener(this);

        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        if(gameConfig==null){
            // The close image is wired before this return, so the dialog can still be closed
            // without a config.
            return;
        }
        mTipsTv = (TextView) v.findViewById(RUtil.ID(getActivity(),"ht_fcm_suc_desc"));
        // A null tip text appears as the word "null" because of the string concatenation.
        mTipsTv.setText(""+gameConfig.getFcmEndTips());
       
        if(StringUtil.isNotBlank(gameConfig.getWxgzhPic())){
            v.findViewById(RUtil.ID(getActivity(),"ht_fcm_suc_ly")).setVisibility(View.VISIBLE);
            gzhImg = (ImageView) v.findViewById(RUtil.ID(getActivity(),"ht_fcm_suc_gzh"));
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(gameConfig.getWxgzhPic(), gzhImg,true);
        }else{
            v.findViewById(RUtil.ID(getActivity(),"ht_fcm_suc_ly")).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if(v==close_img){
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_fcm_success";
    }

}
