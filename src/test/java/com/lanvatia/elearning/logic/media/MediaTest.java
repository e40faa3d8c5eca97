package com.lanvatia.elearning.logic.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.logic.media.service.MediaServer;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

public class MediaTest extends AppTest {

    @Test
    public void playerStreamsFromMediaServer() throws Exception {
        boolean[] completed = {false};
        EPlayer.getInstance().play("assets:papers/start.mp3", () -> completed[0] = true);
        String url = "http://127.0.0.1:" + MediaServer.port + "?path=";
        assertEquals(DataSource.toDataSource(url + URLEncoder.encode("assets:papers/start.mp3", StandardCharsets.UTF_8)),
                shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getField(EPlayer.getInstance(), "mediaPlayer")).getDataSource());
        // AppTest's media info gives every source a 200 ms duration, so one second of looper time
        // is enough for the completion callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(completed[0]);
        // The bytes served for an assets: path must equal the file under src/main/assets.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/papers/start.mp3")),
                new URL(url + "assets:papers/start.mp3").openStream().readAllBytes());
        Path wav = Files.write(Files.createTempFile("answer", ".wav"), new byte[3]);
        URLConnection file = new URL(url + wav).openConnection();
        assertEquals("audio/wav", file.getContentType());
        // A three-byte .wav file must come back typed audio/wav with its exact length, and adding
        // x to its path names a file that does not exist, hence 404.
        assertEquals(3, file.getContentLength());
        assertEquals(404, ((HttpURLConnection) new URL(url + wav + "x").openConnection()).getResponseCode());
    }
}
