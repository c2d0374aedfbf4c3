/*
 * Shows the notice carried by DalvotorService.loginConfig, if there is one, as a title, plain-text
 * content and an optional link button. The constructor inflates the layout by name, wires the
 * button and calls refreshView; refreshView can be called again to pick up a newer config.
 * Clicking the button opens WebviewPageActivity on the notice's link URL.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.entry.NoticeInfo;

/**
 * 提醒通知: 显示初始化时平台下发的公告.
 */
public class NoticeView extends BaseAccountView implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private Button linkButton;
    private NoticeInfo notice;

    public NoticeView(Context context) {
        super(context);
        // Layout and view ids are resolved by name at runtime, so they must exist under these
        // names in the host package's resources.
        LayoutInflater.from(context).inflate(getResources().getIdentifier("dalvotor_notice_view", "layout", context.getPackageName()), this);
        titleText = (TextView) findViewById(getResources().getIdentifier("dalvotor_notice_title", "id", context.getPackageName()));
        contentText = (TextView) findViewById(getResources().getIdentifier("dalvotor_notice_content", "id", context.getPackageName()));
        linkButton = (Button) findViewById(getResources().getIdentifier("dalvotor_notice_link", "id", context.getPackageName()));
        linkButton.setOnClickListener(this);
        refreshView();
    }

    @Override
    public void refreshView() {
        // Cached so onClick uses the same notice that was rendered.
        notice = DalvotorService.loginConfig != null ? DalvotorService.loginConfig.getNotice() : null;
        if (notice == null) {
            titleText.setText("暂无通知");
            contentText.setText("");
            linkButton.setVisibility(View.GONE);
            return;
        }
        titleText.setText(notice.getTitle());
        // Html.fromHtml strips the markup and the text is trimmed; empty content stays empty
        // instead of being parsed.
        contentText.setText(TextUtils.isEmpty(notice.getContent()) ? "" : Html.fromHtml(notice.getContent()).toString().trim());
        // The button appears only when a link exists, so onClick is reached only for a notice that
        // has a URL.
        linkButton.setVisibility(TextUtils.isEmpty(notice.getLinkUrl()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), WebviewPageActivity.class);
        intent.putExtra("webview_url", notice.getLinkUrl());
        intent.putExtra("flag", 1);
        getContext().startActivity(intent);
    }
}
