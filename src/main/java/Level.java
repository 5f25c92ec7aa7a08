import java.util.Vector;

/**
 * One map's level: the hero and the level's objects, updated in the order added. The objects
 * reach each other through trigger.
 */
public final class Level
{
    public int      mapIndex;
    public boolean  ready;
    public Hero     hero;
    public Vector   objects;

    public Level(final int mapIndex) {
        this.mapIndex = mapIndex;
        this.ready = false;
        this.objects = new Vector();
        this.hero = new Hero();
        this.hero.setFrame(0, 0);
    }

    public final void update() {
        for (int i = 0; i < this.objects.size(); ++i) {
            ((GameObject)this.objects.elementAt(i)).update();
        }
        this.hero.move();
    }

    public final void trigger(final int id, final int channel, final boolean on) {
        this.trigger(id, channel, -1, on);
    }

    /**
     * Reaches the id-th object whose type is channel, and nothing where there is none. next, when
     * above -1, becomes its timer. A Sprite is activated when on and deactivated when off. Any
     * other object is paused when off and runs again when on.
     */
    public final void trigger(final int id, final int channel, final int next, final boolean on) {
        int index = 0;
        for (int i = 0; i < this.objects.size(); ++i) {
            final GameObject target = (GameObject)this.objects.elementAt(i);
            if (target.type != channel || index++ != id) {
                continue;
            }
            if (next > -1) {
                target.timer = next;
            }
            if (!(target instanceof Sprite)) {
                target.paused = !on;
            }
            else if (on) {
                ((Sprite)target).activate();
            }
            else {
                ((Sprite)target).deactivate();
            }
            return;
        }
    }
}
