package cn.welsaren.health;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the hybrid app as its launcher entry in the manifest names it, against the stub server,
 * with the WeChat app stand-in on the phone: saves a screenshot to target/welsaren-health.png and
 * prints the visible texts, the page the WebView loaded, that page's texts and the JS bridge.
 * Run it with: mvn -B -q test -Dtest=StartHybridApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHybridApp extends HealthScreens {

    @Test
    public void start() throws Exception {
        server();
        installWeChat();
        MainActivity activity = startFromLauncher();
        // Gives the launcher screen and its page time to load before the window is drawn.
        idleFor(500);
        View root = activity.getWindow().getDecorView();
        // Takes the decor view's laid-out size. createBitmap throws if the width or height is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory, which under Maven is the module root.
        File file = new File("target/welsaren-health.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView web = systemWebView(activity.webView);
        // getUrl is null until something loads. The page is fetched again from the server rather
        // than read out of the WebView.
        String page = web.getUrl() == null ? "" : get(web.getUrl());
        System.out.println("Started " + activity.getClass().getName() + " (the manifest's launcher entry)");
        System.out.println("Screenshot: " + file.getAbsolutePath());
        System.out.println("Visible texts: " + visibleTexts(root));
        System.out.println("Page loaded: " + web.getUrl() + " (JS bridge \"Android\": " + (bridge(web, "Android") != null) + ")");
        // With (?s), script blocks spanning lines are dropped first so their code is not printed
        // as text. Then tags are removed and whitespace is collapsed.
        System.out.println("Page texts: " + page.replaceAll("(?s)<script.*?</script>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
    }
}
