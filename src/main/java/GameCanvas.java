/*
 * Full-screen MIDP canvas that turns key codes into one-bit-per-key masks, draws the current
 * level, and passes music and platform requests on to MusicPlayer and the MIDlet. The static key
 * codes start as the standard MIDP number, star and pound codes and can be reassigned at runtime.
 * mapKey checks these codes before it falls back to the device's game actions. paint reads
 * Game.level's object list and hero on every call, so Game.level must be set before any paint.
 * hideNotify and showNotify keep Game.paused in step with visibility, and MusicPlayer checks that
 * flag before it starts a track.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas
{
    public static final boolean[] pressedKeys;
    public static final Font smallFont;
    public static final Font largeFont;
    public static final int[][] frameSizes;
    public static final int[][] spawnTable;
    public static int key2;
    public static int key8;
    public static int key4;
    public static int key6;
    public static int key1;
    public static int key3;
    public static int key7;
    public static int key9;
    public static int key5;
    public static int key0;
    public static int keyStar;
    public static int keyPound;
    public static int keyFire;

    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    /**
     * Passes track 0, so command 4 sent through here always plays the track at index 0.
     */
    public static int handleKey(final int command) {
        return handleCommand(command, 0);
    }

    /**
     * Command 1 stops and closes the music, 2 leaves it as it is, and 4 plays the track. Command 3
     * returns 1 when music is playing or none is needed. Everything else returns 0.
     */
    public static int handleCommand(final int command, final int track) {
        switch (command) {
            case 1: {
                MusicPlayer.stopMusic(true);
                MusicPlayer.stopMusic(false);
                break;
            }
            case 2: {
                MusicPlayer.stopMusic(true);
                break;
            }
            case 4: {
                MusicPlayer.playMusic(track);
                break;
            }
            case 3: {
                // ensureMusic restarts the remembered track when sound is on and no player exists,
                // so this query can start playback as a side effect.
                if (MusicPlayer.ensureMusic()) {
                    return 1;
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Only action 0 does anything: it hands url to MIDlet.platformRequest, and any exception from
     * that call propagates to the caller. The result is always 0.
     */
    public static int platformAction(final int action, final String url) throws Exception {
        switch (action) {
            case 0: {
                Game.midlet.platformRequest(url);
                break;
            }
        }
        return 0;
    }

    @Override
    public void hideNotify() {
        // showNotify does not clear hidden. paused is what MusicPlayer.playMusic checks, so a
        // track requested while the canvas is hidden is recorded in Game.musicTrack but not
        // started.
        Game.hidden = true;
        Game.paused = true;
    }

    @Override
    public void showNotify() {
        Game.paused = false;
    }

    /**
     * Each key maps to its own bit: 1, 2, 4 and 8 for keys 2, 8, 4 and 6; 16 for key 5; 32 for key
     * 0; 64 and 128 for the two soft keys; 256 to 2048 for keys 1, 3, 7 and 9; 4096 for star;
     * 16384 for pound; 32768 for fire; and 8192 for anything unmatched. The explicit codes are
     * tested first, and keyFire and key5 both hold 53 after static initialisation, so 53 returns
     * 32768.
     */
    public final int mapKey(final int keyCode) {
        if (keyCode == GameCanvas.keyFire) {
            return 32768;
        }
        if (keyCode == GameCanvas.key5) {
            return 16;
        }
        // -6 and -7 are compared as raw codes, and Game.swapSoftKeys exchanges their bits, so -6
        // gives 64 normally and 128 when swapped.
        if (keyCode == -6) {
            return Game.swapSoftKeys ? 128 : 64;
        }
        if (keyCode == -7) {
            return Game.swapSoftKeys ? 64 : 128;
        }
        if (keyCode == GameCanvas.key2) {
            return 1;
        }
        if (keyCode == GameCanvas.key8) {
            return 2;
        }
        if (keyCode == GameCanvas.key4) {
            return 4;
        }
        if (keyCode == GameCanvas.key6) {
            return 8;
        }
        if (keyCode == GameCanvas.key1) {
            return 256;
        }
        if (keyCode == GameCanvas.key3) {
            return 512;
        }
        if (keyCode == GameCanvas.key7) {
            return 1024;
        }
        if (keyCode == GameCanvas.key9) {
            return 2048;
        }
        if (keyCode == GameCanvas.keyStar) {
            return 4096;
        }
        if (keyCode == GameCanvas.key0) {
            return 32;
        }
        if (keyCode == GameCanvas.keyPound) {
            return 16384;
        }
        // The fallback goes through Canvas game actions: UP (1), DOWN (6), LEFT (2), RIGHT (5) and
        // FIRE (8) reuse the bits of keys 2, 8, 4, 6 and 5.
        switch (this.getGameAction(keyCode)) {
            case 1: {
                return 1;
            }
            case 6: {
                return 2;
            }
            case 2: {
                return 4;
            }
            case 5: {
                return 8;
            }
            case 8: {
                return 16;
            }
            default: {
                return 8192;
            }
        }
    }

    @Override
    public void paint(final Graphics graphics) {
        // One background colour, then each sprite's frame and effect, then the hero, at scroll 0, 0.
        GameCanvas.setColor(graphics, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Entries that are not Sprites are skipped, and the hero is drawn after the loop so it
        // lands on top of every sprite.
        for (int i = 0; i < Game.level.objects.size(); ++i) {
            final Object object = Game.level.objects.elementAt(i);
            if (object instanceof Sprite) {
                ((Sprite)object).draw(graphics, 0, 0);
                ((Sprite)object).drawEffect(graphics, 0, 0);
            }
        }
        Game.level.hero.draw(graphics, 0, 0);
    }

    public static void setColor(final Graphics graphics, final int color) {
        graphics.setColor(color);
    }

    static {
        pressedKeys = new boolean[] { true, true, true };
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        GameCanvas.smallFont.getHeight();
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        GameCanvas.largeFont.getHeight();
        // These are the standard MIDP key codes, which equal the character values of '0' to '9',
        // '*' and '#'.
        GameCanvas.key2 = 50;
        GameCanvas.key8 = 56;
        GameCanvas.key4 = 52;
        GameCanvas.key6 = 54;
        GameCanvas.key1 = 49;
        GameCanvas.key3 = 51;
        GameCanvas.key7 = 55;
        GameCanvas.key9 = 57;
        GameCanvas.key5 = 53;
        GameCanvas.key0 = 48;
        GameCanvas.keyStar = 42;
        GameCanvas.keyPound = 35;
        GameCanvas.keyFire = 53;
        frameSizes = new int[][] { { 5653, 17195, 17195, -1, -1, 5136, 2054, 7967, 3084, -1, 6414, 3609, -1, -1, -1, 12573, 12821, 13340, 13085, 12832, 7705, 7207, 4635, -1, -1, 6425, 5401, 4883, 6167, 17421 }, { 5909, 17195, 17195, -1, -1, 4882, 2054, 7967, 3084, -1, 6414, 3609, -1, -1, -1, 12573, 12821, 13340, 13085, 12832, 7705, 7207, 4635, -1, -1, 5396, 5401, 4883, 7960, 5399, -1 }, { 7456, 17195, 17195, -1, -1, 8988, 2054, 7967, 3084, -1, 6414, 3609, -1, -1, -1, 12573, 12821, 13340, 13085, 12832, 7705, 7207, 4635, -1, -1, 6425, 5401, 4883, 6167, 17421, 13619 } };
        spawnTable = new int[][] { { 0, 0, 0, 0, 122, 122, 0, 1, 390, 185, 0, 3, 333, 740, 0, 4, 117, 736, 0, 5, 0, 123, 0, 2, 164, 679, 0, 6, 307, 679, 0, 7 }, { 0, 0, 0, 0, 0, 104, 0, 1, 0, 588, 0, 2, 93, 422, 0, 3, 176, 477, 0, 4, 213, 341, 0, 5, 299, 605, 0, 6, 406, 791, 0, 7, 385, 137, 0, 8, 290, 161, 0, 9, 316, 409, 0, 10 }, { 0, 0, 0, 0, 75, 89, 0, 1, 0, 89, 0, 2, 0, 447, 0, 3, 0, 597, 0, 4, 160, 310, 0, 5, 431, 136, 0, 6, 324, 445, 0, 7, 288, 740, 0, 8, 136, 666, 0, 9, 274, 666, 0, 10 } };
    }
}
