/*
 * Each startRecording stops any recording still running, makes a new timestamp-named file in the
 * cache's voice folder and starts a recorder on it, and stopRecording ends and releases that
 * recorder. At most one recorder is held, and the last path outlives stopping.
 */
package ir.selvilin.irana.mvvm.util.voiceRecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AAC (.m4a) file in the app's cache; LastMedia gives the path of the
 * last recording started.
 */
public class Voice {
    private final Context context;
    private MediaRecorder recorder;
    private String lastMediaPath;

    public Voice(Context context) {
        this.context = context;
    }

    public void startRecording() throws IOException {
        // If stopping the earlier recorder throws, startRecording exits before making a new file.
        stopRecording();
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File output = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        // Set before prepare, so the path is kept even when starting fails.
        lastMediaPath = output.getAbsolutePath();

        recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(context) : new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(64000);
        recorder.setAudioSamplingRate(44100);
        recorder.setOutputFile(lastMediaPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Released and cleared so a later stopRecording does not stop a recorder that never
            // started.
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } finally {
            // Release runs even when stop throws.
            recorder.release();
            recorder = null;
        }
    }

    /** The file of the last recording, or null when none was started. */
    public String LastMedia() {
        return lastMediaPath;
    }
}
