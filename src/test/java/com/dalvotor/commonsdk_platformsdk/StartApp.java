/*
 * Two runnable tests that start the app and print what it shows to standard output rather than
 * checking flows in detail. demo launches the welcome screen and waits for the demo game and an
 * initOnFinish log line. It then prints the texts of both screens, any dialogs, the toast and that
 * line, and asserts the line ends in code:0. h5 launches the H5 host and waits for a
 * nativeMethodId:0 log line. It then prints the page its WebView last loaded, fetched again, along
 * with dialogs and the last JavaScript handed to the page, and asserts the line starts with
 * jsMethodId:0.
 */
package com.dalvotor.commonsdk_platformsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;

/**
 * The start commands of the README: {@code mvn -q test -Dtest=StartApp#demo} starts the demo game from
 * its launcher, {@code -Dtest=StartApp#h5} the H5 host; each prints what the screen shows and the init answer.
 */
public class StartApp extends AppTestBase {

    @Test
    public void demo() throws Exception {
        Activity welcome = launch(WELCOME);
        print("启动页", texts(welcome.getWindow().getDecorView()));
        Activity game = waitForActivity(DEMO);
        assertWaits("initOnFinish", () -> log("initOnFinish:") != null);
        idle(500);
        print("游戏界面", texts(game.getWindow().getDecorView()));
        print("对话框", dialogTexts());
        System.out.println("提示: " + toast());
        System.out.println(log("initOnFinish:"));
        assertTrue(log("initOnFinish:").endsWith("code:0"));
    }

    @Test
    public void h5() throws Exception {
        Activity host = launch(H5);
        assertWaits("the init answer to the page", () -> log("nativeMethodId:0 ") != null);
        idle(500);
        WebView web = webView(host.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println("页面: " + url);
        // (?s) lets the pattern span lines, so whole script blocks, the title element and every
        // other tag become spaces, and runs of whitespace are then collapsed; for the file host's
        // H5 page this leaves "H5 演示游戏 登录 进入游戏 充值".
        System.out.println("页面内容: " + fetch(url).replaceAll("(?s)<script.*?</script>|<title>.*?</title>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        print("对话框", dialogTexts());
        System.out.println("给页面的回调: " + shadowOf(web).getLastEvaluatedJavascript());
        System.out.println("initOnFinish: " + log("nativeMethodId:0 "));
        assertTrue(log("nativeMethodId:0 ").startsWith("nativeMethodId:0 jsMethodId:0 "));
    }

    /**
     * Prints a "== title ==" header, then each text on its own line indented by two spaces.
     */
    static void print(String title, List<String> texts) {
        System.out.println("== " + title + " ==");
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }
}
