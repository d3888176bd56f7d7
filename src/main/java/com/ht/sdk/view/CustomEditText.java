/*
 * An EditText subclass that only forwards the three standard constructors, so it can be inflated
 * from layouts and behaves like a plain EditText.
 */
package com.ht.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 账号输入框，布局中按 id 引用，用法与 EditText 相同
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
