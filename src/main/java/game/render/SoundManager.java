/*
 * Sets up looping background music and a SoundPool of four move clips and four explosion clips;
 * playSound picks a clip of the requested kind through a shuffle bag.
 */
package game.render;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lannorel.monstercrusher.R;

public final class SoundManager {
    public MediaPlayer music;
    public SoundPool soundPool;
    public int[] moveSounds = new int[4];
    public int[] explosionSounds = new int[4];
    public ShuffleBag moveSelector = new ShuffleBag(4);
    public ShuffleBag explosionSelector = new ShuffleBag(4);

    public SoundManager(final Context context) {
        // set up sounds
        music = MediaPlayer.create(context, R.raw.music);
        music.setLooping(true);
        SoundPool.Builder builder = new SoundPool.Builder();
        // At most four clips sound at once.
        builder.setMaxStreams(4);
        AudioAttributes.Builder audioBuilder = new AudioAttributes.Builder();
        audioBuilder.setUsage(AudioAttributes.USAGE_GAME);
        audioBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        builder.setAudioAttributes(audioBuilder.build());
        soundPool = builder.build();
        // SoundPool.load returns an id and decodes in the background, so a play issued before
        // loading ends may stay silent.
        moveSounds[0] = soundPool.load(context, R.raw.move_1, 1);
        moveSounds[1] = soundPool.load(context, R.raw.move_2, 1);
        moveSounds[2] = soundPool.load(context, R.raw.move_3, 1);
        moveSounds[3] = soundPool.load(context, R.raw.move_4, 1);
        explosionSounds[0] = soundPool.load(context, R.raw.explosion_1, 1);
        explosionSounds[1] = soundPool.load(context, R.raw.explosion_2, 1);
        explosionSounds[2] = soundPool.load(context, R.raw.explosion_3, 1);
        explosionSounds[3] = soundPool.load(context, R.raw.explosion_4, 1);
    }

    /**
     * Type 1 plays a move clip and type 2 an explosion clip; other values do nothing. play uses
     * full volume on both channels, priority 1, no looping (0) and normal rate (1).
     */
    public void playSound(int type) {
        switch (type) {
            case 1:
                soundPool.play(moveSounds[moveSelector.next()], 1, 1, 1, 0, 1);
                break;
            case 2:
                soundPool.play(explosionSounds[explosionSelector.next()], 1, 1, 1, 0, 1);
                break;
        }
    }
}
