/*
 * Game objects that carry an image, a fixed-point world position and a pixel screen position,
 * together with the per-type logic that animates them and tests them against the hero. The
 * constructor picks a collision mode from the type and reads the collision size from
 * GameCanvas.frameSizes for the current map. update counts each type's timer or delay and switches
 * frame sets through activate and deactivate. At the end of some sequences it fires level events
 * or sets the hero's velocity. checkHit reports contact and leaves a push direction in pos.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite extends GameObject
{
    public int      pendingCount;
    public byte     collisionMode;
    public Point    screenPos;
    public Point    worldPos;
    public int      width;
    public int      height;
    public int      frameOffset;
    public byte     group;
    public short    drawWidth;
    public short    drawHeight;
    public short    imageId;
    public int      frame;
    public int      phase;

    public Sprite(final int type, final int x, final int y, final short imageId, final byte group) {
        this.frameOffset = -1;
        this.phase = 1;
        // the type field has not been assigned yet at this point
        if (super.type < 300 || super.type == 110 || super.type == 109) {
            this.worldPos = new Point(x, y);
            // Shifting the converted coordinates right by 10 divides them by 1024, rounding down,
            // to get the screen position.
            this.screenPos = new Point(Units.convert(x, true) >> 10, Units.convert(y, true) >> 10);
        }
        this.group = group;
        this.frame = -1;
        this.imageId = imageId;
        super.paused = false;
        super.type = (short)type;
        super.trackId = -1;
        super.eventId = -1;
        super.loopId = -1;
        // Mode 0 uses the circle test in checkHit and mode 1 the box test. Only types with one of
        // these modes get a pos Point, which checkHit overwrites with an offset or push direction.
        // Type 6 also starts triggered. Any other type gets mode -1 and never hits.
        switch (super.type) {
            case 6:
                super.triggered = true;
                // falls through
            case 0:
            case 5:
            case 7:
            case 8:
            case 9:
            case 20:
            case 25:
            case 26:
            case 27:
            case 29:
            case 30: {
                this.collisionMode = 0;
                super.pos = new Point();
                break;
            }
            case 10:
            case 11:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
            case 28: {
                this.collisionMode = 1;
                super.pos = new Point();
                break;
            }
            default: {
                this.collisionMode = -1;
                break;
            }
        }
        if (this.collisionMode != -1) {
            // A packed size holds the width in its low 8 bits and the height in the bits above,
            // each shifted left 10. A value of 2580 would give width 20 << 10 = 20480 and height
            // 10 << 10 = 10240. The row is the level's mapIndex and the column is the sprite type.
            this.width = (GameCanvas.frameSizes[Game.level.mapIndex][super.type] & 0xFF) << 10;
            this.height = GameCanvas.frameSizes[Game.level.mapIndex][super.type] >> 8 << 10;
        }
    }

    public final void draw(final Graphics graphics, final int offsetX, final int offsetY) {
        // offsetX and offsetY shift the stored screen position, so a sprite can be drawn under any
        // scroll.
        Util.drawFrame(graphics, this.imageId, this.frame, this.screenPos.x + offsetX, this.screenPos.y + offsetY);
    }

    public final void drawEffect(final Graphics graphics, final int offsetX, final int offsetY) {
        // Types 6 and 23 draw a filled ellipse over drawWidth by drawHeight; every other type
        // draws nothing here.
        switch (super.type) {
            case 3:
            case 4:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19: {
                break;
            }
            case 6: {
                GameCanvas.setColor(graphics, 12302520);
                graphics.fillArc(this.screenPos.x + offsetX, this.screenPos.y + offsetY, this.drawWidth, this.drawHeight, 0, 360);
                GameCanvas.setColor(graphics, 16777215);
                graphics.fillRect(this.screenPos.x + offsetX + (this.drawWidth >> 2), this.screenPos.y + offsetY + (this.drawHeight >> 1), this.drawWidth >> 1, 1);
                break;
            }
            case 23: {
                // The colour follows subState, which activate sets to 1 and deactivate to 0. The
                // second ellipse is inset by one pixel on each side, leaving a one-pixel ring.
                GameCanvas.setColor(graphics, (super.subState == 0) ? 7558180 : 10446864);
                graphics.fillArc(this.screenPos.x + offsetX, this.screenPos.y + offsetY, this.drawWidth, this.drawHeight, 0, 360);
                GameCanvas.setColor(graphics, (super.subState == 0) ? 9337128 : 13740823);
                graphics.fillArc(this.screenPos.x + offsetX + 1, this.screenPos.y + offsetY + 1, this.drawWidth - 2, this.drawHeight - 2, 0, 360);
                break;
            }
        }
    }

    public final void update() {
        if (super.paused) {
            return;
        }
        switch (super.type) {
            // Type 30 counts only while phase is not 1. Its activate sets phase 2, and the final
            // advance also steps by phase, so phase is both the on switch and the animation step.
            case 30:
                if (this.phase == 1) {
                    break;
                }
                // falls through
            case 0:
            case 1:
            case 2:
            case 12:
            case 13:
            case 14: {
                // By Java precedence this reads (image set and frame state not 0) or delay above
                // -1, so a started count keeps running after the frame state returns to 0. Setting
                // delay to -1 below stops the count until the frame state is non-zero again.
                if (this.imageId != -1 && Util.frameState(this.frame) != 0 || super.delay > -1) {
                    int limit = 24;
                    if (super.type == 0) {
                        limit = 18;
                    }
                    else if (super.type == 13 || super.type == 12 || super.type == 14) {
                        limit = 40;
                    }
                    // Delay reaches limit and the next update deactivates. From 0, a type 0 sprite
                    // deactivates on the 19th update.
                    if (super.delay < limit) {
                        ++super.delay;
                    }
                    else {
                        this.deactivate();
                        super.delay = -1;
                        // A finished type 30 in subState 1 takes one of two paths. When the level
                        // is ready, it fires trackId and event 0 on channel 23. Otherwise, with
                        // the hero in state 3, it sets the hero's velocity to (0, 1024) and fires
                        // eventId on channel 11.
                        if (super.type == 30 && super.subState == 1) {
                            if (Game.level.ready) {
                                if (super.trackId > -1) {
                                    Game.level.trigger(super.trackId, super.channel, -1, true);
                                }
                                Game.level.trigger(0, 23, -1, false);
                            }
                            else if (Game.level.hero.moveState == 3) {
                                Game.level.hero.velocity.set(0, 1024);
                                Game.level.trigger(super.eventId, 11, true);
                            }
                            super.subState = 0;
                        }
                    }
                }
                break;
            }
            case 10:
            case 11: {
                // The timer counts down to 0 and then waits for the animation: while Util.isEnd is
                // false, timer goes back to 1 and the check repeats on the next update. From 3,
                // the first check comes on the third update.
                if (super.timer > 0) {
                    --super.timer;
                    if (super.timer == 0) {
                        if (Util.isEnd(this.frame)) {
                            this.deactivate();
                            break;
                        }
                        super.timer = 1;
                        break;
                    }
                    break;
                }
                break;
            }
            case 7:
            case 22: {
                if (super.type == 22) {
                    super.angle = 180;
                }
                if (super.timer <= 0) {
                    break;
                }
                --super.timer;
                // The first sprite to see animPending true below 26 clears it and starts its
                // animation, so other sprites skip this step until the flag is set again.
                if (super.timer < 26 && Game.level.hero.animPending) {
                    Game.level.hero.animPending = false;
                    this.activate();
                }
                if (super.timer != 0) {
                    break;
                }
                if (super.angle > -1) {
                    final int speed = Util.mulFix(15360, 15360);
                    Game.level.hero.velocity.set(Util.scale(Util.sin(super.angle), speed), Util.scale(Util.cos(super.angle), speed));
                }
                Game.level.trigger(super.eventId, 11, true);
                this.deactivate();
                break;
            }
            case 27: {
                if (super.timer > 0) {
                    --super.timer;
                    // Untriggered, the sprite waits: below 25 it takes the token and starts its
                    // animation, and while the token is free the hero's animFrame cycles 0 to 7
                    // each update, with 7 wrapping to 0. Triggered, it hands the token back and
                    // deactivates once its animation ends or if it has no image.
                    if (!super.triggered) {
                        if (super.timer < 25 && Game.level.hero.animPending) {
                            Game.level.hero.animPending = false;
                            this.activate();
                        }
                        else if (Game.level.hero.animPending) {
                            Game.level.hero.animFrame = (Game.level.hero.animFrame + 1) % 8;
                            Game.level.hero.setFrame(0, Game.level.hero.animFrame);
                        }
                    }
                    else if (this.imageId == -1 || Util.isEnd(this.frame)) {
                        Game.level.hero.animPending = true;
                        this.deactivate();
                    }
                    if (super.timer != 0) {
                        break;
                    }
                    // Untriggered, the count ends by firing trackId with loopId and keeping the
                    // token. Triggered, it fires eventId, launches the hero along angle with scale
                    // 30720, and clears triggered.
                    this.phase = 1;
                    if (!super.triggered) {
                        if (super.trackId > -1) {
                            Game.level.trigger(super.trackId, super.channel, super.loopId, true);
                            Game.level.hero.animPending = false;
                            break;
                        }
                        break;
                    }
                    else {
                        Game.level.trigger(super.eventId, 11, 0, true);
                        Game.level.hero.velocity.set(Util.scale(Util.sin(super.angle), 30720), Util.scale(Util.cos(super.angle), 30720));
                        super.triggered = false;
                        break;
                    }
                }
                break;
            }
        }
        if (this.frame != -1 || this.imageId != -1) {
            this.frame = Util.advance(this.imageId, this.frame, this.phase);
        }
    }

    /**
     * For type 30 this only sets phase 2; other types switch to frame set 1, shifted by
     * frameOffset when that is 0 or more. deactivate has no type 30 case, so it resets type 30's
     * frame as well.
     */
    public final void activate() {
        if (super.type != 30) {
            if (this.imageId != -1) {
                this.frame = Util.frameFor(1);
                if (this.frameOffset > -1) {
                    this.frame = Util.applyOffset(this.frame, this.frameOffset);
                }
            }
            if (super.type == 23) {
                super.subState = 1;
            }
        }
        else {
            this.phase = 2;
        }
    }

    public final void deactivate() {
        if (this.imageId != -1) {
            this.frame = Util.frameFor(0);
            if (this.frameOffset > -1) {
                this.frame = Util.applyOffset(this.frame, this.frameOffset);
            }
        }
        if (super.type == 23) {
            super.subState = 0;
        }
    }

    public final boolean checkHit(final Hero hero) {
        if (hero.group != this.group || this.collisionMode == -1) {
            return false;
        }
        switch (this.collisionMode) {
            case 0: {
                if (super.type == 7 && super.timer > 0) {
                    return false;
                }
                int margin = this.width >> 1;
                // Both centre coordinates add half the width, and pos keeps the hero's offset from
                // that centre.
                final int centreX = this.worldPos.x + margin;
                final int centreY = this.worldPos.y + margin;
                super.pos.set(hero.worldPos.x - centreX, hero.worldPos.y - centreY);
                // Type 7 widens the radius by a quarter of the half width, and type 20 by half. A
                // width of 21504 gives margin = 10752, then 2688 or 5376.
                if (super.type == 7) {
                    margin >>= 2;
                }
                else if (super.type == 20) {
                    margin >>= 1;
                }
                final int length = Util.lengthOf(super.pos);
                // A length of exactly 0, with the hero on the centre, counts as no hit. The limit
                // is mulFix of 8192 plus margin with itself.
                return length > 0 && length <= Util.mulFix(8192 + margin, 8192 + margin);
            }
            case 1: {
                // On a box hit, pos becomes a unit axis of 1024: +x when the hero is past the
                // right edge, else +y when below the bottom, else -x when left of the box, else
                // -y. The x test comes first, so a hero past both the right and bottom edges is
                // pushed along x.
                if (Util.hitBox(this.worldPos.x, this.worldPos.y, this.worldPos.x + this.width, this.worldPos.y + this.height, hero.worldPos.x, hero.worldPos.y, 8192, Hero.HERO_SIGHT_MAX_DIST)) {
                    if (hero.worldPos.x > this.worldPos.x && hero.worldPos.x > this.worldPos.x + this.width) {
                        super.pos.set(1024, 0);
                    }
                    else if (hero.worldPos.y > this.worldPos.y && hero.worldPos.y > this.worldPos.y + this.height) {
                        super.pos.set(0, 1024);
                    }
                    else if (hero.worldPos.x < this.worldPos.x) {
                        super.pos.set(-1024, 0);
                    }
                    else {
                        super.pos.set(0, -1024);
                    }
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }
}
