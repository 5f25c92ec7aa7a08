import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.microemu.app.Headless;

/**
 * Starts the Game MIDlet once in MicroEmulator, headless in the test JVM as the README's headless
 * start does, and holds the loop with Game.paused so that a test drives the level itself.
 */
final class Emulator
{
    static byte startTrack;
    static Player startPlayer;

    static void start() throws Exception {
        if (Game.midlet == null) {
            Headless.main(new String[] { "--appclassloader", "system", "Game" });
            Emulator.startTrack = Game.musicTrack;
            Emulator.startPlayer = Emulator.player();
        }
        Game.paused = true;
        Game.soundOn = true;
        // One tick, so that the loop is not inside an update.
        Thread.sleep(60L);
        Game.level.objects.removeAllElements();
    }

    /**
     * The player that MusicPlayer holds, or null.
     */
    static Player player() throws Exception {
        final Field field = MusicPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player)field.get(null);
    }
}
