import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one MIDI track at a time through a single static Player, loaded from a resource named by
 * midiNames and ended by closing that player. playMusic records the track in Game.musicTrack
 * before it checks sound and pause, so ensureMusic can start the track later. isPlaying only tests
 * whether a player exists.
 */
public final class MusicPlayer {

    private static Player player;
    private static final String[] midiNames = {"0", "1", "2", "3"};
    private static final boolean[] loopFlags = {true, true, true, true};
    private static final int[] trackIndex = {0, 1, 2, 3};

    public static void playMusic(int index) {
        // With the current table each index maps to itself, so midiNames[index] and
        // loopFlags[track] name the same track.
        int track = trackIndex[index];
        Game.musicTrack = (byte)(loopFlags[track] ? track : -1);
        if(!Game.soundOn || Game.paused) {
            return;
        }
        try {
            // Closing first leaves player null, so a new player is built on every call that gets
            // past the sound and pause checks.
            stopMusic(false);
            if(player == null) {
                InputStream stream = Game.midlet.getClass().getResourceAsStream("/" + midiNames[index] + ".mid");
                player = Manager.createPlayer(stream, "audio/midi");
                player.realize();
                player.prefetch();
                if(loopFlags[track]) {
                    // On end of media the listener restarts playback at time 0, which makes
                    // looping tracks repeat.
                    player.addPlayerListener(new PlayerListener() {
                        public final void playerUpdate(Player source, String event, Object data) {
                            try {
                                if(event == PlayerListener.END_OF_MEDIA) {
                                    source.start();
                                    source.setMediaTime(0L);
                                }

                            } catch (Exception ex) {
                            }
                        }
                    });
                }

                VolumeControl volume = (VolumeControl)player.getControl("VolumeControl");
                volume.setLevel(20);
                player.start();
                player.setMediaTime(0L);
                Thread.sleep(500L);
                if(!isPlaying()) {
                    player.start();
                }
            }
        } catch (Exception ex) {
            try {
                Thread.sleep(500L);
                player.start();
            } catch (Exception retryEx) {
            }
        }
    }
    /**
     * Only keep false stops, closes and drops the player; keep true does nothing. Errors are
     * swallowed.
     */
    public static void stopMusic(boolean keep) {
        try {
            if(!keep && player != null) {
                player.stop();
                player.close();
                player = null;
            }

        } catch (Exception e) {
        }
    }

    public static boolean ensureMusic() {
        byte track = Game.musicTrack;
        // Returns true when sound is off or no track is recorded; otherwise it plays the recorded
        // track if no player exists.
        if(Game.soundOn && track != -1 && !isPlaying()) {
            playMusic(track);
            return isPlaying();
        } else {
            return true;
        }
    }

    private static boolean isPlaying() {
        return player != null;
    }

}
