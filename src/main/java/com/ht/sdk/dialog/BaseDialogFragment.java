/*
 * Base for the SDK's dialog fragments. Subclasses name a layout and wire their views in initView,
 * which onCreateView calls right after inflating that layout into an untitled dialog with a
 * transparent background. onStart fixes the window size. show and dismiss check whether the
 * fragment manager has saved its state and switch to the variants that allow state loss when it
 * has, or when that cannot be determined.
 */
package com.ht.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.RUtil;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {
  public Activity mContext;
  public Dialog mDialog;

  public ImageView close_img;

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    // Kept for the resource lookup in onCreateView, which runs after attach.
    mContext = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    mDialog = getDialog();
    if (mDialog != null) {
      mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Window features must be requested before content is added, and the fragment's view is set
      // on the dialog only after onCreateView returns, so this call has to stay here.
      mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // The layout is resolved through RUtil from the name returned by getLayoutId, with resource
    // type layout.
    View rootView = inflater.inflate(
        RUtil.getRInfo(mContext, getLayoutId() + "", "layout"),
        container);

    initView(rootView);

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    DisplayMetrics dm = new DisplayMetrics();
    // 获取屏幕宽、高用
    this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    if (mDialog != null && mDialog.getWindow() != null) {
      // Both orientations get the same 320 by 300 dp window, converted to pixels for the current
      // display.
      if (dm.widthPixels > dm.heightPixels) {

        mDialog.getWindow().setLayout(DisplayUtil.dip2px(getActivity(), 320),
            DisplayUtil.dip2px(getActivity(), 300));
      } else {

        mDialog.getWindow().setLayout(DisplayUtil.dip2px(getActivity(), 320),
            DisplayUtil.dip2px(getActivity(), 300));
      }
    }

  }

  /**
   * Returns true when the manager is null or reflection fails, so callers take the state-loss path
   * instead of risking the exception thrown for transactions after state is saved.
   */
  private boolean isStateSaved(FragmentManager manager) {
    if (manager == null) {
      return true;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return manager.isStateSaved();
    } else {
      Field mStateSavedField = null;
      try {
        // Below API 26 there is no public isStateSaved, so the manager's private mStateSaved flag
        // is read by reflection.
        mStateSavedField = manager.getClass().getDeclaredField("mStateSaved");
        mStateSavedField.setAccessible(true);
        return mStateSavedField.getBoolean(manager);
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  @Override
  public void dismiss() {
    if (isStateSaved(getFragmentManager())) {
      super.dismissAllowingStateLoss();
    } else {
      super.dismiss();
    }
  }

  /**
   * Does nothing once the fragment is detached, since getActivity then returns null.
   */
  protected void showToast(String txt) {
    if (getActivity() == null) {
      return;
    }
    Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    if (isStateSaved(manager)) {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag).commitAllowingStateLoss();
    } else {
      super.show(manager, tag);
    }
  }

  public abstract String getLayoutId();

  public abstract void initView(View parentView);

  protected LinearLayout.LayoutParams getChildViewParams() {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    return params;
  }

}
