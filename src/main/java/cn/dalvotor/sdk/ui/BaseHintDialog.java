/*
 * Hint dialog whose style, layout and view ids are all looked up by name at runtime, so the app
 * must contain resources named dalvotorDialog, dalvotor_hint_dialog and the dalvotor_hint_* ids.
 * It starts with one action button, and showBottomAction swaps in a left/right pair. All four
 * clickable views go to onClick, which first dismisses and then runs the listener mapped to the
 * clicked view, if there is one.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 提示弹框. 默认一个按钮, showBottomAction 后换成底部左右两个按钮. 点击任一按钮或关闭图标都先关闭弹框,
 * 再执行传入的监听(可为null).
 */
public class BaseHintDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private TextView actionText;
    private TextView leftText;
    private TextView rightText;
    private View bottomLayout;
    private View closeImage;

    private View.OnClickListener actionListener;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public BaseHintDialog(Context context) {
        // getIdentifier returns 0 for a missing name, and a theme id of 0 makes Dialog use the
        // default dialog theme.
        super(context, context.getResources().getIdentifier("dalvotorDialog", "style", context.getPackageName()));
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(context.getResources().getIdentifier("dalvotor_hint_dialog", "layout", context.getPackageName()));
        // A missing id resolves to 0 and findViewById returns null, so the listener setup below
        // would throw.
        titleText = (TextView) findViewById(getId("dalvotor_hint_title"));
        contentText = (TextView) findViewById(getId("dalvotor_hint_content"));
        actionText = (TextView) findViewById(getId("dalvotor_hint_action"));
        leftText = (TextView) findViewById(getId("dalvotor_hint_left"));
        rightText = (TextView) findViewById(getId("dalvotor_hint_right"));
        bottomLayout = findViewById(getId("dalvotor_hint_bottom"));
        closeImage = findViewById(getId("dalvotor_hint_close"));
        // All four views share this dialog as their listener, and onClick tells them apart by
        // reference.
        actionText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Looks up the id in the context's own package resources.
     */
    private int getId(String name) {
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /**
     * 弹框自己的标题(不是窗口标题).
     */
    public void setTitle(String title) {
        // A String argument binds to this overload, not Dialog.setTitle(CharSequence), so it sets
        // the layout text and not the window title.
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setAction(String action) {
        actionText.setText(action);
    }

    public void setAction(String left, String right) {
        leftText.setText(left);
        rightText.setText(right);
    }

    public void setActionClick(View.OnClickListener listener) {
        // null is allowed; the button then only dismisses.
        actionListener = listener;
    }

    public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
        leftListener = left;
        rightListener = right;
    }

    public void showBottomAction() {
        // GONE, so the single button takes no space while the bottom pair is shown.
        actionText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void showCloseImage() {
        closeImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every click, the close icon included, dismisses first; the close icon has no listener
        // mapping, so it only closes.
        dismiss();
        View.OnClickListener listener = null;
        if (v == actionText) {
            listener = actionListener;
        } else if (v == leftText) {
            listener = leftListener;
        } else if (v == rightText) {
            listener = rightListener;
        }
        // No listener set means the click only dismissed the dialog.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
