package com.dalvotor.commonsdk_platformsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import cn.dalvotor.sdk.DalvotorService;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a user does: from its launcher under Robolectric, with the backend stand-in
 * (stubs/server, started once per JVM) answering the code's unchanged URLs.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    /** A sandbox per test: the app's statics start fresh, as in a new process; the stand-in stays outside. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("backend.")
                    .doNotAcquireClass("fresh." + method.getDeclaringClass().getName() + "." + method.getName()).build();
        }
    }

    public static final String WELCOME = "cn.dalvotor.commonsdk.WelcomeAcitivity";
    public static final String DEMO = "com.dalvotor.commonsdk_platformsdk.MainActivity";
    public static final String H5 = "com.dalvotor.gameclient.MainActivity";
    public static final String GRANT = "cn.dalvotor.commonsdk.fuctionactivity.PermissionGrantActivity",
            REAL_NAME = "cn.dalvotor.commonsdk.fuctionactivity.DalvotorRealNameActivity", LOGIN = "cn.dalvotor.sdk.LoginActivity",
            ACCOUNT = "cn.dalvotor.sdk.AccountActivity", WEB = "cn.dalvotor.sdk.WebviewPageActivity";
    /** The button of the stand-in's default platform notice. */
    public static final String NOTICE_OK = "好的, 我知道了";
    /** Bound of every wait, in real milliseconds. */
    public static final long WAIT = 15000;

    public interface Check {
        boolean ok() throws Exception;
    }
    protected final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
    /** Started intents naming no activity of the app (browser, permission dialog). */
    protected final List<Intent> otherIntents = new ArrayList<Intent>();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        // On Wi-Fi: ApiRequester.createHttpClient needs a type name, which Robolectric's default network lacks
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher entry (MAIN/LAUNCHER in the manifest) of that activity class. */
    protected Activity launch(String className) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        for (ResolveInfo r : app().getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.equals(className)) {
                Activity a = start(main.setComponent(new ComponentName(r.activityInfo.packageName, className)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                step();
                return a;
            }
        }
        throw new AssertionError("no launcher entry for " + className);
    }

    /** Creates and resumes the activity the intent names, or gives the intent to a singleTop one on top. */
    protected Activity start(Intent intent) {
        Class<? extends Activity> type;
        ActivityInfo info;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (Exception e) {
            otherIntents.add(intent);
            return null;
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> top = controllers.get(i);
            if (!top.get().isFinishing()) {
                if (top.get().getClass() == type && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
                    top.newIntent(intent);
                    return top.get();
                }
                break;
            }
        }
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(type, intent).setup();
        controllers.add(ctl);
        return ctl.get();
    }

    /** Starts every activity the app asked for since the last call. */
    protected void follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                otherIntents.add(next);
            } else {
                start(next);
            }
        }
    }

    /** The latest activity that is not finishing (what the screen shows). */
    protected Activity top() {
        return find(null);
    }

    /** The latest activity of that class (any class: null) that is not finishing, or null. */
    protected Activity find(String className) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && (className == null || a.getClass().getName().equals(className))) {
                return a;
            }
        }
        return null;
    }

    /** Waits until an activity of that class runs (not finishing); returns it (test fails after WAIT). */
    protected Activity waitForActivity(String className) throws Exception {
        assertWaits("activity " + className, () -> find(className) != null);
        return find(className);
    }

    /** One step: runs what is due on the main looper (the clock moves 20 ms) and follows started activities. */
    protected void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        follow();
    }

    /** Steps for about ms real milliseconds (background threads run meanwhile). */
    protected void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Steps until done holds, at most ms real milliseconds; returns whether it held. */
    protected boolean waitFor(long ms, Check done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            step();
            if (done.ok()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    protected void assertWaits(String what, Check done) throws Exception {
        if (!waitFor(WAIT, done)) {
            throw new AssertionError("waited " + WAIT + " ms for " + what + "; screen: " + screen() + ", toast: " + toast()
                    + ", dialog: " + dialogTexts());
        }
    }

    /** Answers the system permission dialog of the top activity's latest request: allow or deny all. */
    protected void answerPermissions(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(app()).grantPermissions(r.requestedPermissions);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        step();
    }

    /** Gives the result the child finished with to the activity that started it for a result. */
    protected void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        step();
    }

    // ---- the demo game ----

    /** From the launcher to the demo game, the phone permission that init asks for allowed; returns the game. */
    protected Activity launchDemo() throws Exception {
        launch(WELCOME);
        Activity game = waitForActivity(DEMO);
        waitForActivity(GRANT);
        answerPermissions(true);
        return game;
    }

    /** launchDemo, then waits for the platform's init (its notice, if any, shows). */
    protected Activity startDemo() throws Exception {
        Activity game = launchDemo();
        assertWaits("platform init", () -> DalvotorService.initialized);
        return game;
    }

    /** startDemo with the platform's default notice read. */
    protected Activity play() throws Exception {
        Activity game = startDemo();
        click(NOTICE_OK);
        return game;
    }

    /** Presses the demo's "登陆" and registers name on the login screen (see submitRegister); returns that screen. */
    protected Activity register(String name) throws Exception {
        click("登陆");
        return submitRegister(name);
    }

    /** On the login screen that opens: the account register form with name and password secret1, sent (it logs in). */
    protected Activity submitRegister(String name) throws Exception {
        Activity login = waitForActivity(LOGIN);
        clickId("dalvotor_login_to_register");
        type("dalvotor_login_account_et", name);
        type("dalvotor_login_password_et", "secret1");
        clickId("dalvotor_login_submit");
        return login;
    }

    /** The demo's float icon (the platform's dalvotor_suspend_n image) on the game. */
    protected static View floatIcon(Activity game) {
        int id = app().getResources().getIdentifier("dalvotor_suspend_n", "drawable", app().getPackageName());
        for (View v : views(game.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == id) {
                return v;
            }
        }
        throw new AssertionError("no float icon");
    }

    protected void backKey(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        step();
    }

    // ---- logs and pages ----

    /** The log messages that start with prefix, oldest first. */
    protected static List<String> logs(String prefix) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** The latest log message that starts with prefix, or null. */
    protected static String log(String prefix) {
        List<String> found = logs(prefix);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The latest initOnFinish the demo logged, as "msg code:n", or null. */
    protected static String initAnswer() {
        String found = log("initOnFinish:");
        return found == null ? null : found.substring("initOnFinish:".length());
    }

    /** The first visible WebView under root. */
    protected static WebView webView(View root) {
        for (View v : views(root, new ArrayList<View>())) {
            if (v instanceof WebView) {
                return (WebView) v;
            }
        }
        return null;
    }

    /** The URL the activity's WebView loaded last. */
    protected static String webUrl(Activity a) {
        return shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /** The page at url, as the stand-in serves it. */
    protected static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    // ---- what the user sees ----

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog, if it is showing. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected static List<String> dialogTexts() {
        Dialog d = dialog();
        return texts(d == null ? null : d.getWindow().getDecorView());
    }

    /** Visible texts of the top activity. */
    protected List<String> screen() {
        return texts(top() == null ? null : top().getWindow().getDecorView());
    }

    /** Visible texts under root, in layout order ("[图片 name]" for an image from a resource). */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (View v : views(root, new ArrayList<View>())) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                String name = "";
                try {
                    name = " " + v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
                } catch (RuntimeException e) {
                    // not from a resource
                }
                out.add("[图片" + name + "]");
            }
        }
        return out;
    }

    /** Visible views under root, in layout order. */
    protected static List<View> views(View v, List<View> out) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The first visible view under root whose text is text. */
    protected static View withText(View root, String text) {
        for (View v : views(root, new ArrayList<View>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** The view with that id name (getIdentifier) under root. */
    protected static View byId(View root, String idName) {
        return root.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
    }

    /** Clicks the view showing text in the showing dialog, else on the top activity, then steps. */
    protected void click(String text) {
        View v = dialog() == null ? null : withText(dialog().getWindow().getDecorView(), text);
        if (v == null && top() != null) {
            v = withText(top().getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\"; screen: " + screen() + ", dialog: " + dialogTexts());
        }
        click(v);
    }

    protected void click(View v) {
        v.performClick();
        step();
    }

    /** Clicks the view with that id name on the top activity. */
    protected void clickId(String idName) {
        click(byId(top().getWindow().getDecorView(), idName));
    }

    /** The text of the TextView (or EditText) with that id name on the top activity. */
    protected String textOf(String idName) {
        return ((TextView) byId(top().getWindow().getDecorView(), idName)).getText().toString();
    }

    /** Types text into the EditText with that id name on the top activity. */
    protected void type(String idName, String text) {
        ((EditText) byId(top().getWindow().getDecorView(), idName)).setText(text);
    }
}
