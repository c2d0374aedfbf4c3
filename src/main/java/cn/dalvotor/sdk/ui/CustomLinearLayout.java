/*
 * Adds an underline image to a LinearLayout loaded from XML and shows it only while one of the
 * layout's direct EditText children has focus.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalvotor.sdk.util.ResourceUtil;

/**
 * 自定义线性layout
 */
public class CustomLinearLayout extends LinearLayout {

    /**
     * Created only by the XML constructor; the one-argument constructor leaves it null.
     */
    ImageView lineView;


    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


        lineView = new ImageView(context);
        lineView.setBackgroundResource(ResourceUtil.getResId(context,"drawable","dalvotor_login_register_org_line"));
        lineView.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        // Added while the layout is being constructed, before the XML children, so it becomes the
        // first child and sits at the leading end.
        addView(lineView, param);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only direct children are scanned, and this focus listener replaces any listener an
        // EditText already had.
        for(int i=0; i< getChildCount(); i++) {
            View v = getChildAt(i);
            if(v instanceof EditText) {
                EditText et = (EditText) v;
                et.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            lineView.setVisibility(VISIBLE);
                        } else {
                            lineView.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        }
    }
}
