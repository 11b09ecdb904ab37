package com.telderex.micro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.telderex.micro.analytics.ReportServerStandIn;
import com.telderex.utils.SharedPrefs;

import app.util.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

import stubs.ConfigServerStandIn;
import stubs.GameServerStandIn;
import stubs.PingServerStandIn;

/**
 * The app's start here (README): the stand-in servers on the ports the manifest names, then the
 * Application (MicroApplication, created by Robolectric from the manifest) and the manifest's
 * launcher (the game screen) with the real classes; the main looper runs the launch for up to 30 s. Prints the
 * app's log and writes the screen to app-start.png in the build folder.
 * Run: mvn -B test -Dtest=AppStart   (not part of the test suite: the name is no test name)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppLog.setDebugEnabled(true);
        GameServerStandIn game = new GameServerStandIn(18120, 0).start();
        ConfigServerStandIn config = new ConfigServerStandIn(18116);
        ReportServerStandIn report = new ReportServerStandIn(18114);
        PingServerStandIn ping = new PingServerStandIn(18160, 18161);
        // the session's cloud config (the manifest's access key), quality config, dial points and area
        ping.put("/config/cloud", "{\"body\":{\"reconnectConfig\":[{\"accessKey\":\"demo-key\",\"reconnectTimeout\":30000}]}}");
        ping.put("/config/quality", "{\"body\":{\"enabled\":true,\"platformReportUrl\":\"" + ping.httpUrl("/report")
                + "\",\"fpsReportUrl\":\"" + ping.httpUrl("/fps") + "\",\"reportIntervalMs\":1000}}");
        ping.put("/dialpoints", "{\"body\":{\"clientInfo\":{\"ipAddress\":\"127.0.0.1\"},\"dialPoints\":["
                + "{\"rttWsUrl\":\"" + ping.wsUrl() + "/a\",\"dialIsp\":\"local\",\"idc\":\"area-a\",\"areaType\":1},"
                + "{\"rttWsUrl\":\"" + ping.wsUrl() + "/b\",\"dialIsp\":\"local\",\"idc\":\"area-b\",\"areaType\":1}]}}");
        ping.put("/area", "{\"body\":{\"idc\":\"area-a\",\"areaType\":1,"
                + "\"dialPoint\":{\"rtt_ws_url\":\"" + ping.wsUrl() + "/a\",\"dial_isp\":\"local\"}}}");
        try {
            // the launcher the manifest names
            Application app = RuntimeEnvironment.getApplication();
            // a device has an ANDROID_ID; Robolectric's has none
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0f2b9c3d4e6f");
            // the debug screen's log switch (DebugActivity) keeps the app's log on past the game start
            SharedPrefs.putBoolean("debug_log", true);
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            System.out.println("AppStart: Application " + app.getClass().getName() + ", launcher " + launcher.activityInfo.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
            Activity activity = controller.get();
            View loading = activity.findViewById(R.id.loading_layout);
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end && loading.getVisibility() == View.VISIBLE) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // the game asks the device over the stream's game data: a value kept, read back, then a payment
            game.avc.sendGameData("{\"operationType\":\"sp_write\",\"operationData\":"
                    + "{\"name\":\"save\",\"key\":\"level\",\"type\":\"int\",\"value\":4}}");
            game.avc.sendGameData("{\"operationType\":\"sp_read\",\"operationData\":"
                    + "{\"name\":\"save\",\"key\":\"level\",\"type\":\"int\",\"def_value\":0}}");
            game.avc.sendGameData("{\"payInfo\":{\"m\":\"payAli\",\"order\":\"biz=1\"}}");
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            System.out.println("AppStart: game data back on the stream " + game.avc.gameData());
            View decor = activity.getWindow().getDecorView();
            int width = 1280;
            int height = 720;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // the build folder: where test_config.properties says aapt's resources lie
            Properties testConfig = new Properties();
            try (InputStream in = AppStart.class.getClassLoader()
                    .getResourceAsStream("com/android/tools/test_config.properties")) {
                testConfig.load(in);
            }
            File buildDir = new File(testConfig.getProperty("android_resource_apk")).getParentFile();
            File png = new File(buildDir, "app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("AppStart: game screen " + (loading.getVisibility() == View.VISIBLE ? "NOT reached" : "reached")
                    + ", screen written to " + png);
            controller.pause().stop().destroy();
            StringBuilder quality = new StringBuilder();
            for (PingServerStandIn.Received r : ping.received) {
                quality.append(' ').append(r.method).append(' ').append(r.path);
            }
            System.out.println("AppStart: the session asked and told the quality side:" + quality);
            // started again: init ends the session the first start left stored (uuid/flowId of 2058)
            AppLog.setDebugEnabled(true);
            ActivityController<? extends Activity> again = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
            for (int i = 0; i < 60 && (i < 10 || game.forceQuits.isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            System.out.println("AppStart: force quits the game server received " + game.forceQuits);
            again.pause().stop().destroy();
        } finally {
            ping.close();
            report.close();
            config.close();
            game.stop();
        }
    }
}
