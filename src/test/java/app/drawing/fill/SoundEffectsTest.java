/*
 * Plays the crayon sound, then the tear, then the crayon again on SoundEffects' static pool. It
 * then reads Robolectric's record of playbacks and checks that the third one started with loop -1,
 * which SoundPool takes as repeat until stopped.
 */
package app.drawing.fill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The brush and tear sounds, played on a pool of one stream. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {

    @Test
    public void loopCutOffByTheTearStartsAgain() {
        ShadowSoundPool pool = shadowOf(ReflectionHelpers.<SoundPool>getStaticField(SoundEffects.class, "soundPool"));
        SoundEffects.setEnabled(true);
        // Stops any crayon loop left over from earlier tests and clears the record, so that played
        // holds only this test's three calls.
        SoundEffects.stop(SoundEffects.Sound.CRAYON);
        pool.clearPlayed();

        SoundEffects.play(SoundEffects.Sound.CRAYON);
        SoundEffects.play(SoundEffects.Sound.TEAR);
        SoundEffects.play(SoundEffects.Sound.CRAYON);
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(pool, "playedSounds");
        assertEquals(3, played.size());
        assertEquals(-1, played.get(2).loop);
        // Stops the loop so it does not carry into later tests that use the same static pool.
        SoundEffects.stop(SoundEffects.Sound.CRAYON);
    }
}
