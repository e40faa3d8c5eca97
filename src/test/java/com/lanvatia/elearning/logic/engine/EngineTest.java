/*
 * Checks AIEngineLogic scoring against simulated microphone input. record starts the engine on a
 * cache file, stops it after half a second, and returns the object of the single message it posts.
 * The first run uses Robolectric's default recorder input, and the later runs use a source filling
 * every buffer with byte 40.
 */
package com.lanvatia.elearning.logic.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

public class EngineTest extends AppTest {

    @Test
    public void scoresComeFromTheRecording() throws Exception {
        AIResult silence = (AIResult) record("/answer.wav");
        // From here on, every AudioRecord read fills the requested range with 40 and reports all
        // of it read, so the engine receives a constant non-zero signal.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, (byte) 40);
                return size;
            }
        });
        AIResult sound = (AIResult) record("/answer.wav");
        assertEquals(0, silence.getOverall());
        assertTrue(sound.getOverall() > 60 && sound.getIntegrity() < 100);
        // A path under a folder that does not exist must make the result a String rather than an
        // AIResult.
        assertTrue(record("/no/answer.wav") instanceof String);
    }

    private static Object record(String name) throws Exception {
        AIEngineLogic logic = new AIEngineLogic();
        var messages = subscribe(logic);
        // The last argument, 7, is expected back as the message's what.
        logic.startEngine(AppDroid.getInstance().getCacheDir() + name, Arrays.asList("I like music", "Yes"), 7);
        Thread.sleep(500);
        // stop must return true while the engine is recording, and exactly one message must
        // follow.
        assertTrue(logic.stop());
        waitFor(() -> messages.size() == 1);
        assertEquals(7, messages.get(0).what);
        return messages.get(0).obj;
    }
}
