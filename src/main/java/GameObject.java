/**
 * Holds the state shared by every game object, and update drives two timed behaviours by type; a
 * paused object skips update entirely. Type 104 lowers timer by 60 on each update. Once timer
 * drops below zero, it triggers endEventId on trackId and channel, then parks timer at -1. Type
 * 101 triggers its soundIds one at a time with loopId, waiting timer updates between them. The int
 * constructor marks trackId, eventId and loopId as -1, while the no-argument constructor leaves
 * them at 0.
 */
public class GameObject
{
    public boolean  paused;
    public short    type;
    public boolean  triggered;
    public Point    pos;
    public byte     channel;
    public short    angle;
    public short    extraId;
    public short    eventId;
    public short    trackId;
    public short    loopId;
    public short[]  soundIds;
    public short[]  frameTable;
    public short[]  frameDelays;
    public short    counter;
    public int      timer;
    public int      delay;
    public short    endEventId;
    public byte     flagA;
    public byte     flagB;
    public byte     repeatIndex;
    public int      subState;

    public GameObject() {
        this.triggered = false;
        this.flagA = 0;
        this.flagB = 0;
        this.repeatIndex = 0;
        this.subState = 0;
    }

    public GameObject(final int type) {
        this.triggered = false;
        this.flagA = 0;
        this.flagB = 0;
        this.repeatIndex = 0;
        this.subState = 0;
        this.paused = false;
        this.type = (short)type;
        this.trackId = -1;
        this.eventId = -1;
        this.loopId = -1;
    }

    public void update() {
        if (this.paused) {
            return;
        }
        switch (this.type) {
            case 104: {
                if (this.timer != -1 && (this.timer -= 60) < 0) {
                    Game.level.trigger(this.trackId, this.channel, this.endEventId, true);
                    this.timer = -1;
                    break;
                }
                break;
            }
            case 101: {
                // delay -1 means idle. With timer 2, an entry fires and sets delay to 2; delay
                // then counts 2, 1, 0, and the next entry fires on the third update. After the
                // last entry, the sequence goes back to idle with index 0.
                if (this.delay > -1) {
                    if (this.delay == 0) {
                        if (this.repeatIndex < this.soundIds.length) {
                            Game.level.trigger(this.soundIds[this.repeatIndex], this.channel, this.loopId, true);
                            ++this.repeatIndex;
                            this.delay = this.timer;
                            break;
                        }
                        this.delay = -1;
                        this.repeatIndex = 0;
                        break;
                    }
                    else {
                        --this.delay;
                        break;
                    }
                }
                break;
            }
        }
    }
}
