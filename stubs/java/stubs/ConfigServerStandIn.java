package stubs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the configuration server of the micro client, not the real thing: it serves on
 * 127.0.0.1 (through {@link FileServer}) the three answers the app fetches, each in the
 * server's {"ret":{"code":0},"body":{KEY:...}} form:
 * <ul>
 * <li>{@value #APP_CONFIG} - app_config (MICRO_GAME_CONFIG_URL): the orientation and one default
 * user group naming the two URLs below;</li>
 * <li>{@value #FEATURE_CONFIG} - feature_config: the floating button with its menu (every row of the
 * settings panel on, and the ad banner: {@value #AD_IMAGE}, a solid orange bar, linking to
 * {@value #AD_PAGE}, both served here too), a theme colour;</li>
 * <li>{@value #SDK_CONFIG} - sdk_config of the session (RunningLimit, StreamParams).</li>
 * </ul>
 * The files lie in a temporary folder; a test may rewrite them through {@link #write}.
 */
public class ConfigServerStandIn implements AutoCloseable {
    public static final String APP_CONFIG = "/v1/config/app_config";
    public static final String FEATURE_CONFIG = "/v1/config/feature_config";
    public static final String SDK_CONFIG = "/v1/config/sdk_config";
    public static final String AD_IMAGE = "/ad/banner.png";
    public static final String AD_PAGE = "/ad/page.html";

    public final FileServer server;

    /**
     * Starts at once; port 0 takes a free port.
     */
    public ConfigServerStandIn(int port) throws IOException {
        File root = Files.createTempDirectory("config-standin").toFile();
        root.deleteOnExit();
        server = new FileServer(root, port);
        String base = server.baseUrl();
        write(APP_CONFIG, "app_config", "{\"orientation\":\"landscape\",\"gameName\":\"Demo\",\"native_input\":false,"
                + "\"userGroup\":[{\"groupID\":1,\"uuidRule\":\"default\",\"featureURL\":\"" + base + FEATURE_CONFIG
                + "\",\"sdkConfigURL\":\"" + base + SDK_CONFIG + "\"}]}");
        write(FEATURE_CONFIG, "feature_config", "{\"FAB\":{\"ShowFAB\":true,\"FAB_progress\":true,"
                + "\"Menu\":{\"Setting\":{\"MultiClient\":true,\"NetState\":true,\"OnHook\":true,\"QualitySelection\":true,"
                + "\"DownloadProgress\":true,\"Restart\":true,\"SmallWindow\":true},\"AdPage\":{\"Ad\":true,"
                + "\"imgURL\":\"" + base + AD_IMAGE + "\",\"linkURL\":\"" + base + AD_PAGE + "\"}}},\"color\":\"2F7BF6\","
                + "\"tipsType\":{\"playDownloaded\":1,\"install\":1,\"changeMin\":0}}");
        write(SDK_CONFIG, "sdk_config", "{\"RunningLimit\":{\"DeviceBlackList\":[],\"MemoryLimit\":1},"
                + "\"StreamParams\":{\"FPS\":30,\"resolution\":1}}");
        BufferedImage banner = new BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB);
        int[] orange = new int[640 * 160];
        Arrays.fill(orange, 0xF6A02F);
        banner.setRGB(0, 0, 640, 160, orange, 0, 640);
        File image = new File(root, AD_IMAGE);
        image.getParentFile().mkdirs();
        ImageIO.write(banner, "png", image);
        Files.write(new File(root, AD_PAGE).toPath(),
                "<html><body><h1>Demo</h1></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves {"ret":{"code":0},"body":{key:json}} at path.
     */
    public void write(String path, String key, String json) throws IOException {
        File file = new File(server.root, path);
        file.getParentFile().mkdirs();
        String body = "{\"ret\":{\"code\":0},\"body\":{\"" + key + "\":" + json + "}}";
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path) {
        return server.baseUrl() + path;
    }

    @Override
    public void close() {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        ConfigServerStandIn config = new ConfigServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("app_config " + config.url(APP_CONFIG));
    }
}
