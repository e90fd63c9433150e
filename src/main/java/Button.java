/*
 * Models a pressable on-screen button with an up state (0) and a pressed state (1). It is drawn
 * from images[state], or as a filled rectangle with a text label when images is null. A pointer
 * press calls hitTest, which sets the pressed state on a hit. The matching release reports a click
 * only if the pointer is still inside.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {
	public int x, y;
	public int width, height;
	public byte state = 0;
	/**
	 * 2 selects the sprite-based image test in hitTest, and any other value the plain rectangle
	 * test.
	 */
	public byte hitMode = 1;
	public Image[] images;
	public Sprite sprite;
	public int[] colors = { 0x000000, 0xFF0000 };
	public String label = "button";
	public int textColor = 0x000000;
	public int textX, textY;	
	/**
	 * Shared across instances; each image constructor increments it to give a distinct default
	 * label.
	 */
	public static byte idCounter = 0;

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Button() {
		images = new Image[2];
	}

	/**
	 * Image load failures are ignored. A missing down image reuses the up image, and the size
	 * comes from the first image that loaded.
	 */
	public Button(int x, int y, String imageUp, String imageDown) {
		this.x = x;
		this.y = y;
		if (images == null)
			images = new Image[2];
		try {
			images[0] = Image.createImage(imageUp);
		} catch (Exception e) {
		}
		try {
			images[1] = Image.createImage(imageDown);
		} catch (Exception e) {
		}
		if (images[1] == null) {
			if (images[0] != null)
				images[1] = images[0];
		}
		if (images[0] != null) {
			width = images[0].getWidth();
			height = images[0].getHeight();
		} else if (images[1] != null) {
			width = images[1].getWidth();
			height = images[1].getHeight();
		}
		hitMode = 1;
		idCounter++;
		label = "button" + idCounter;
	}

	/**
	 * Only an unpressed button can be hit. A hit switches it to state 1.
	 */
	public final boolean hitTest(int pointerX, int pointerY) {
		boolean r = false;
		if (state == 0) {
			if (hitMode == 2 && images != null) {
				// pixel-level test against the button image using a tiny sprite at the pointer
				if (sprite == null) {
					sprite = new Sprite(Image.createImage(2, 2));
				}
				sprite.setPosition(pointerX, pointerY);
				// With pixel-level detection off, this tests whether the 2x2 sprite's bounds
				// overlap the image's rectangle at x, y.
				r = images[0] != null ? sprite.collidesWith(images[0], x, y, false) : sprite.collidesWith(images[1], x, y, false);
			} else {
				// The strict comparisons exclude the edges, so a pointer exactly on x or y misses.
				r = pointerX > x && pointerX < x + width && pointerY > y && pointerY < y + height;
			}
			if (r) {
				state = 1;
			}
		}
		return r;
	}

	/**
	 * Always leaves the button unpressed. It returns true only when it was pressed and the release
	 * point still passes hitTest.
	 */
	public final boolean release(int pointerX, int pointerY) {
		if (state == 1) {
			state = 0;
			hitTest(pointerX, pointerY);
			if (state == 1) {
				state = 0;
				return true;
			}
			return false;
		}
		return false;
	}

	public final void paint(Graphics g) {
		if (images != null) {
			if (images[state] != null)
				g.drawImage(images[state], x, y, 20);
		} else {
			// A color of -1 skips the fill but still draws the label.
			if (colors[state] != -1) {
				g.setColor(colors[state]);
				g.fillRect(x, y, width, height);
			}
			g.setColor(textColor);
			g.drawString(label, textX, textY, 20);
		}
	}
}
