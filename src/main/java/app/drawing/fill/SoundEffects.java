/*
 * Plays sound effects through one static SoundPool that has room for a single stream. load maps
 * each Sound to a pool sample id and must run before play. play starts a sound, or only updates
 * the rate and volume of a looping sound that is already playing. The ids of started streams are
 * kept so stop can end them, and while disabled, play and stop do nothing.
 */
package app.drawing.fill;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundEffects {
    public enum Sound {
        MARK, TEAR, CRAYON, PASTEL, WATERCOLOR

    }

    private static SoundPool soundPool;
    private static Map<Sound, Integer> loadedSoundIds = new HashMap<>();
    /**
     * Stream ids of sounds started by play; after a successful start it holds just that one entry.
     */
    private static Map<Sound, Integer> playingStreamIds = new HashMap<>();
    private static boolean enabled = true;

    static {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    // the tear sound plays once, the others loop
    private static boolean isOneShot(Sound sound) {
        return sound == Sound.TEAR;
    }

    /**
     * Loads each file in turn and closes its descriptor after handing it to the pool. An
     * IOException stops the rest: sounds loaded before it keep their ids, and later ones get none.
     */
    public static void load(Context context) {
        final AssetManager assetManager = context.getAssets();
        try {
            AssetFileDescriptor fileDescriptor;

            fileDescriptor = assetManager.openFd("se/se_tear.mp3");
            int id_tear = soundPool.load(fileDescriptor, 1);
            fileDescriptor.close();
            loadedSoundIds.put(Sound.TEAR, id_tear);

            fileDescriptor = assetManager.openFd("se/marker_a.wav");
            int id_mark = soundPool.load(fileDescriptor, 1);
            fileDescriptor.close();
            loadedSoundIds.put(Sound.MARK, id_mark);

            fileDescriptor = assetManager.openFd("se/crayon_a.wav");
            int id_crayon = soundPool.load(fileDescriptor, 1);
            fileDescriptor.close();
            loadedSoundIds.put(Sound.CRAYON, id_crayon);

            fileDescriptor = assetManager.openFd("se/pastel_a.wav");
            int id_pastel = soundPool.load(fileDescriptor, 1);
            fileDescriptor.close();
            loadedSoundIds.put(Sound.PASTEL, id_pastel);

            fileDescriptor = assetManager.openFd("se/watercolor_a.wav");
            int id_watercolor = soundPool.load(fileDescriptor, 1);
            fileDescriptor.close();
            loadedSoundIds.put(Sound.WATERCOLOR, id_watercolor);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void play(Sound sound) {
        play(sound, 1, 1);
    }

    public static void play(Sound sound, float volume, float rate) {
        if (!enabled) return;
        // A looping sound that is already playing is adjusted in place rather than restarted; TEAR
        // always starts anew.
        if (!isOneShot(sound) && playingStreamIds.containsKey(sound)) {
            soundPool.setRate(playingStreamIds.get(sound), rate);
            soundPool.setVolume(playingStreamIds.get(sound), volume, volume);
        } else {
            // A loop count of -1 repeats until stopped, and 0 plays once.
            int streamId = soundPool.play(loadedSoundIds.get(sound), volume, volume, 1, isOneShot(sound) ? 0 : -1, rate);
            // 0 means nothing started. A started stream cuts off the others, so their ids go.
            if (streamId != 0) {
                playingStreamIds.clear();
                playingStreamIds.put(sound, streamId);
            }
        }
    }

    public static void setEnabled(boolean state) {
        enabled = state;
    }

    public static void stop(Sound sound) {
        // While disabled, returns without touching any stream.
        if (!enabled) return;
        if (playingStreamIds.containsKey(sound)) {
            soundPool.stop(playingStreamIds.get(sound));
            playingStreamIds.remove(sound);
        }
    }

}
