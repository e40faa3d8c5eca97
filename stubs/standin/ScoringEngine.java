// A stand-in for the outside speech-scoring service: it scores a WAV recording by its own sound.
package standin;

import com.lanvatia.elearning.logic.engine.model.AIResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class ScoringEngine {

    public static AIResult score(File wav, List<String> referenceTexts) throws IOException {
        byte[] data = Files.readAllBytes(wav.toPath());
        if (data.length < 44 || !new String(data, 0, 4).equals("RIFF")) {
            throw new IOException(wav + " is not a WAV file");
        }
        int frames = (data.length - 44) / 640;
        int voiced = 0;
        double sum = 0;
        double frameStart = 0;
        for (int i = 0; i < frames * 320; i++) {
            sum += Math.pow((short) (data[44 + 2 * i] & 0xff | data[45 + 2 * i] << 8), 2);
            if (i % 320 == 319) {
                // a 20 ms frame is voiced when its RMS level is over 300
                voiced += sum - frameStart > 320 * 300 * 300 ? 1 : 0;
                frameStart = sum;
            }
        }
        int words = 0;
        for (String text : referenceTexts) {
            words = Math.max(words, text.trim().split("\\s+").length);
        }
        AIResult result = new AIResult();
        result.setPron(percent(Math.sqrt(sum / Math.max(1, frames * 320)), 3000));
        result.setFluency(percent(voiced, frames));
        result.setIntegrity(percent(voiced * 0.02, words * 0.4));
        result.setOverall((result.getPron() + result.getFluency() + result.getIntegrity()) / 3);
        return result;
    }

    private static int percent(double value, double full) {
        return full > 0 ? (int) Math.min(100, value * 100 / full) : 0;
    }
}
