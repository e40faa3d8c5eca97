package com.lanvatia.elearning;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.util.APKUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the web-service stand-in on 127.0.0.1 serving a copy of stubs/papers,
 * the server setting pointed at it, media info for the player and
 * the device id (the host's part).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static WebServiceHolder server = WebServiceHolder.get();
    private static int telCounter;

    @Before
    public void setUpHost() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // the device's id, which a real device has and Robolectric leaves empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Runs the main looper until the condition holds (background work and network included). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The messages a logic hands to its screens, collected. */
    public static List<Message> subscribe(BaseLogic logic) {
        List<Message> messages = new ArrayList<>();
        logic.register((BaseLogic.Subscriber) msg -> {
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        });
        return messages;
    }

    public static String newTel() {
        return String.format("139%08d", ++telCounter + System.nanoTime() % 1000 * 100000);
    }

    /** Registers a new user on the stand-in (paid or not) and logs in through MyProfileLogic. */
    public static UserInfo loginNewUser(boolean paid) {
        String tel = newTel();
        MyProfileLogic logic = new MyProfileLogic();
        List<Message> messages = subscribe(logic);
        logic.postReg("Tester", tel, "", "1", "一中", "secret");
        waitFor(() -> messages.size() == 1);
        if (paid) {
            server.standIn.setPaid(tel);
        }
        logic.login(tel, "secret", true);
        waitFor(() -> messages.size() == 2);
        return AppDroid.getInstance().getUserInfo();
    }

    /** What the app's player was last given to play. */
    public static String playing() {
        MediaPlayer player = ReflectionHelpers.getField(EPlayer.getInstance(), "mediaPlayer");
        return URLDecoder.decode(ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"),
                StandardCharsets.UTF_8);
    }

    /** The bytes of all recordings, once a moment has passed for any stopping one to end. */
    public static long recordedBytes() throws InterruptedException {
        Thread.sleep(200);
        long bytes = 0;
        for (File file : new File(APKUtil.getDiskCacheDir(AppDroid.getInstance(), "record")).listFiles()) {
            bytes += file.length();
        }
        return bytes;
    }

    /** The texts of the visible text views under a view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** One stand-in per class loader, serving a copy of stubs/papers that tests may add to. */
    public static class WebServiceHolder {
        public final standin.WebServiceStandIn standIn;
        public final File zipFolder;

        private WebServiceHolder() throws Exception {
            zipFolder = Files.createTempDirectory("papers").toFile();
            for (File zip : new File("stubs/papers").listFiles()) {
                Files.copy(zip.toPath(), new File(zipFolder, zip.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            standIn = new standin.WebServiceStandIn(zipFolder);
            standIn.start(0);
            System.setProperty("elearning.server", standIn.url());
        }

        static WebServiceHolder get() {
            try {
                return new WebServiceHolder();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
