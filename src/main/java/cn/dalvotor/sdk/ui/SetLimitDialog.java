/*
 * Dialog with a title, a clickable action text and an input field, all found by resource name in
 * the host package. Callers set the title, the action text and its listener, then read getInput
 * inside that listener and close the dialog themselves.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 自定义充值额度的输入框. 按钮不自动关闭弹框, 由监听检查输入后关闭.
 */
public class SetLimitDialog extends Dialog {

    private TextView titleText;
    private TextView actionText;
    private EditText inputText;

    public SetLimitDialog(Context context) {
        // Uses the dalvotorDialog style and removes the window title before setContentView, since
        // requestWindowFeature must be called before content is set.
        super(context, context.getResources().getIdentifier("dalvotorDialog", "style", context.getPackageName()));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(context.getResources().getIdentifier("dalvotor_set_limit_dialog", "layout", context.getPackageName()));
        titleText = (TextView) findViewById(context.getResources().getIdentifier("dalvotor_limit_title", "id", context.getPackageName()));
        actionText = (TextView) findViewById(context.getResources().getIdentifier("dalvotor_limit_action", "id", context.getPackageName()));
        inputText = (EditText) findViewById(context.getResources().getIdentifier("dalvotor_limit_input", "id", context.getPackageName()));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setAction(String action) {
        actionText.setText(action);
    }

    public void setActionClick(View.OnClickListener listener) {
        actionText.setOnClickListener(listener);
    }

    /**
     * 输入的额度
     */
    public String getInput() {
        // Trimmed, so input made only of spaces returns an empty string.
        return inputText.getText().toString().trim();
    }
}
