/*
 * Models one bike as an 80×67 animated sprite with a world x position, a per-frame speed and a
 * running distance. Each game tick the caller adjusts speed through decelerate, boost or
 * approachSpeed, then calls move with the camera offset. move advances x and distance, picks an
 * animation frame and places the sprite at its screen position, and paint then draws it. Player
 * bikes (kind equal to playerKind) use three animation states, other bikes two.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * main class for a bike
 */
public final class Bike {
    public Sprite sprite;
    public int x, y;

    /**
     * Animation state chosen by move: 0 when stopped, 1 for slow (player only), 2 for fast; paint
     * draws in each of these states.
     */
    private byte state;
    public byte frameIndex;
    /** per frame speed **/
    public int speed;

    /** total distance in pixels traveled **/
    public int distance;
    /**
     * Ticks left during which decelerate leaves speed unchanged; boost adds 30 per call, so boosts
     * stack.
     */
    public int boostTicks;
    
    /** kind of bike = object or player **/
    public byte kind, playerKind = 1;

    public Bike(int code, byte kind) {
        this.kind = kind;
        
       
            state = 0;
            frameIndex = 0;
            x = 0;
            y = 0;
            distance = 0;
            Image image = null;
            
            try {
                // Code 0 loads /res/bike1.png, code 1 loads bike2.png and so on; a load failure is
                // swallowed, leaving sprite null.
                image = Image.createImage("/res/bike" + (code + 1) + ".png");
                sprite = new Sprite(image, 80, 67);
            } catch (Exception e) {

            }

       

    }

    /**
     * reset the Bike
     * set initial position and value
     */
    public final void reset() {
        state = 0;
        frameIndex = 0;
        x = 0;
        speed = 0;
        distance = 0;
        // Only x is zeroed; y keeps its previous value, and the sprite is placed at world
        // coordinates without any camera offset.
        setPosition(x, y);
        boostTicks = 0;
    }

    /**
     * paint bike
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                break;
            case 1:
                break;
            
            case 2:
                break;

            default:
                return;
        }

        sprite.paint(g);
    }

    /**
     * set bike position
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        sprite.setPosition(x, y);
    }

    /**
     * move the Bike
     */
    public final void move(int cameraX) {
        
                if(kind == playerKind)
                {
                     // animation
            
                    if (speed <= 0) {
                        state = 0;
                    } 

                    else if (speed < 10) {
                        state = 1;
                    } 
                    else {
                        state = 2;
                    }

                    // Alternates 0,1,0,1 on each call, giving a two-frame riding cycle while
                    // moving.
                    this.frameIndex = (byte) ((frameIndex + 1) % 2);
                    x += speed;

                    distance += speed;

                    switch (state) {
                        case 0:
                            sprite.setFrame(0);
                            break;
                        case 1:
                        case 2:
                            sprite.setFrame(frameIndex);


                            break;
                        


                        default:
                            return;
                    }
                    // Screen x is world x minus cameraX, e.g. x 500 with cameraX 420 draws at 80;
                    // the sprite's y is left as setPosition last set it.
                    sprite.setPosition((-cameraX + x), sprite.getY());
                    
                }
                else {
                    if (speed <= 0) {
                        state = 0;
                    } 

                    else {
                        state = 2;
                    }

                    this.frameIndex = (byte) ((frameIndex + 1) % 2);
                    x += speed;

                    distance += speed;

                    switch (state) {
                        case 0:
                            // A stopped non-player bike shows frame 1, while a stopped player
                            // shows frame 0.
                            sprite.setFrame(1);
                            break;
                        case 1:
                        case 2:
                            sprite.setFrame(frameIndex);


                            break;
                        


                        default:
                            return;
                    }
                    sprite.setPosition((-cameraX + x), sprite.getY());
                }
       
    }

    /**
     * Decelerate the Bike
     */
    public final void decelerate() {
        // Speeds above 5 lose 1 + speed/10 per call, e.g. 25 becomes 22 and 6 becomes 5, so speed
        // never drops below 5 from above; speeds of 5 or less are left alone.
        if (boostTicks > 0) {
            boostTicks--;
        } else if (speed > 5) {
            speed -= 1 + (speed / 10);
        }
    }

    public final void boost(int increase) {
        speed += increase;
        boostTicks += 30;
    }

    /**
     * accelerate the Bike
     */
    public final void approachSpeed(int speed) {
        // Rises by 1 but falls by 2, so it can dip one below the target and recover next call,
        // e.g. target 10: 13 → 11 → 9 → 10.
        if (this.speed < speed) {
            this.speed += 1;
        } else if (this.speed > speed) {
            this.speed -= 2;
        }
    }
}
