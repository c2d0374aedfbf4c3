/*
 * Hosts the account center UI. onCreate requires a logged-in session, then fetches user info in an
 * AsyncTask; on success it stores the result in the four static fields and shows either the home
 * page or a page requested through startWithOptions. Pages live on two parallel stacks, views and
 * titles, which only pushView2Stack and popView change, always together, and the container shows
 * only the top view. Back or the title back button pops one page, or finishes the activity when
 * only one page remains. notifyResult hands a code back to the caller of startWithOptions.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.api.AccountApiRequester;
import cn.dalvotor.sdk.entry.LoginData;
import cn.dalvotor.sdk.ui.BaseAccountView;
import cn.dalvotor.sdk.ui.RechargeLimitView;
import cn.dalvotor.sdk.ui.accountview.AccountPageView;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.Stack;

import org.json.JSONObject;

/**
 * 账户中心. 先向服务器取当前账号的信息(user_info), 再显示首页; 子页面压入页面栈, 返回时回到下面一页并刷新它.
 */
public class AccountActivity extends Activity implements View.OnClickListener {

    /**
     * 当前账号的信息. 四个名字指向同一个对象, 一个页面的绑定或设置, 其他页面都能读到.
     */
    public static LoginData currentUser;
    public static LoginData userInfo;
    public static LoginData accountStatus;
    public static LoginData loginData;

    private TextView backText;
    private TextView titleText;
    private FrameLayout container;
    private Dialog progressDialog;

    private AccountPageView accountPageView;
    /**
     * titles holds, at each depth, the title shown when the view at that depth is on top; both
     * stacks must stay the same size, because showTitle peeks at both.
     */
    private Stack<View> views = new Stack<View>();
    private Stack<String> titles = new Stack<String>();

    /**
     * startWithOptions 直接打开的页面: 1 实名认证, 2 充值限额, 3 修改密码; 0 为首页.
     */
    private int option;
    /**
     * The argument for the option page: it is passed to gotoRealNameView for option 1 and compared
     * with "2" in finishFlow.
     */
    private String optionArg;

    /**
     * @param page 3 为账户中心首页
     */
    public static void start(Activity activity, int page) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }

    /**
     * 直接打开一个页面, 结果通过 onActivityResult(requestCode 0) 返回.
     */
    public static void startWithOptions(Activity activity, int page, int option, String arg) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("option", option);
        intent.putExtra("arg", arg);
        // The request code is always 0, so the caller tells results apart only by the "code" extra
        // set in notifyResult.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are looked up by name at runtime, so resources with these exact names
        // must exist in the host app.
        setContentView(getResources().getIdentifier("dalvotor_account_activity", "layout", getPackageName()));
        backText = (TextView) findViewById(getResources().getIdentifier("dalvotor_title_back", "id", getPackageName()));
        titleText = (TextView) findViewById(getResources().getIdentifier("dalvotor_title_text", "id", getPackageName()));
        container = (FrameLayout) findViewById(getResources().getIdentifier("dalvotor_account_container", "id", getPackageName()));
        backText.setOnClickListener(this);
        option = getIntent().getIntExtra("option", 0);
        optionArg = getIntent().getStringExtra("arg");

        // Without a session the activity closes before any dialog or request starts.
        if (DalvotorService.session == null) {
            ToastUitl.ToastMessage(this, "请先登录");
            finish();
            return;
        }
        progressDialog = DialogHelper.showProgress(this, "", false);
        progressDialog.show();
        // The request runs off the UI thread; onPostExecute hands the result back on the UI thread
        // to showUserInfo.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return AccountApiRequester.getInstance(AccountActivity.this).getUserInfo();
            }

            @Override
            protected void onPostExecute(String result) {
                showUserInfo(result);
            }
        }.execute();
    }

    final void showUserInfo(String result) {
        // The dialog is dismissed before the finishing check, so it is not left open when the
        // activity was closed during the request.
        progressDialog.dismiss();
        if (isFinishing()) {
            return;
        }
        LoginData data = null;
        // This default message is shown only on failure, and is replaced by the server's msg
        // whenever one is present.
        String msg = "获取账号信息失败";
        try {
            JSONObject obj = new JSONObject(result);
            if (!TextUtils.isEmpty(obj.optString("msg"))) {
                msg = obj.getString("msg");
            }
            // getInt throws when code is missing, and the catch then treats the reply as a
            // failure.
            if (obj.getInt("code") == 0) {
                data = LoginData.parse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            ToastUitl.ToastMessage(this, msg);
            finish();
            return;
        }
        // All four static names are set to the same object.
        currentUser = data;
        userInfo = data;
        accountStatus = data;
        loginData = data;

        accountPageView = new AccountPageView(this);
        accountPageView.setActivity(this);
        // For options 1 to 3 the page view navigates first; the home page is shown only if the
        // stack is still empty afterwards, for example with option 0 nothing has been pushed yet,
        // so showView(1010) pushes the home page.
        if (option == 1) {
            accountPageView.gotoRealNameView(optionArg);
        } else if (option == 2) {
            accountPageView.gotoRechargeLimitView();
        } else if (option == 3) {
            accountPageView.gotoUpdatePWD();
        }
        if (views.isEmpty()) {
            showView(1010);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void showSubPageTitle() {
        backText.setText("返回");
    }

    /**
     * 压入并显示一个页面. 标题取压入时的标题.
     */
    public void pushView2Stack(View view) {
        // The activity is set and the page refreshed before the push, so the page is filled in
        // when it first appears.
        if (view instanceof BaseAccountView) {
            ((BaseAccountView) view).setActivity(this);
            ((BaseAccountView) view).refreshView();
        }
        views.push(view);
        // The title bar text at the moment of the push is recorded, so callers must set the new
        // page's title before pushing.
        titles.push(titleText.getText().toString());
        showTop();
    }

    private void showTop() {
        container.removeAllViews();
        // Clearing first keeps exactly one page inside the container.
        container.addView(views.peek());
        showTitle();
    }

    private void showTitle() {
        titleText.setText(titles.peek());
        backText.setText(views.peek() == accountPageView ? "关闭" : "返回");
        // Lets the home page know whether another page currently covers it.
        accountPageView.isSubView = views.peek() != accountPageView;
    }

    /**
     * 出栈; 离开充值限额页时按开关提交限额.
     */
    private void popView() {
        View view = views.pop();
        titles.pop();
        if (view instanceof RechargeLimitView) {
            ((RechargeLimitView) view).cancelRechargeLimit();
        }
    }

    /**
     * 关闭当前页, 回到下面一页并刷新它.
     */
    public void closeView() {
        // With one page or none, nothing is popped, so the bottom page is never removed here.
        if (views.size() < 2) {
            return;
        }
        popView();
        showTop();
        // The page that is revealed is refreshed, so changes made on the closed page show up.
        if (views.peek() instanceof BaseAccountView) {
            ((BaseAccountView) views.peek()).refreshView();
        }
    }

    /**
     * 1010: 回到首页并刷新.
     */
    public void showView(int id) {
        // Pops every page above the home page, running popView's recharge limit hook for each; if
        // the home page was never pushed, the whole stack empties.
        while (!views.isEmpty() && views.peek() != accountPageView) {
            popView();
        }
        // The stack is empty only before the first showing; the home page is then pushed under the
        // title 账户中心.
        if (views.isEmpty()) {
            setTitleText("账户中心");
            pushView2Stack(accountPageView);
        } else {
            // The home page is already at the bottom, so it is shown and refreshed here, because
            // pushView2Stack, which would refresh it, is not called.
            showTop();
            accountPageView.refreshView();
        }
    }

    /**
     * 直接打开的页面完成: 不需要返回结果时关闭账户中心, 需要时由 notifyResult 关闭.
     */
    public void finishFlow() {
        // Only option pages finish here, and only when optionArg is not "2"; for example, option 1
        // with arg "0" closes at once, arg "2" waits for notifyResult, and option 0 stays open.
        if (option != 0 && !"2".equals(optionArg)) {
            finish();
        }
    }

    public void notifyResult(int code) {
        Intent data = new Intent();
        data.putExtra("code", code);
        // The result is always RESULT_OK; the outcome is carried only in the code extra.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 客服网页另开, 不压入页面; 标题栏还原成当前页.
     */
    public void prepareWebPage() {
        // Only the title bar is restored; both stacks are left unchanged.
        showTitle();
    }

    @Override
    public void onClick(View v) {
        // The back text is the only view that registers this listener.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With more than one page, goes back one page; with the home page alone, closes the
        // activity.
        if (views.size() > 1) {
            closeView();
        } else {
            finish();
        }
    }
}
