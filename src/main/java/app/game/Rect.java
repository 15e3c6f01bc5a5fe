/*
 * Mutable integer rectangle with origin and size; right and bottom edges are derived, union grows
 * this rectangle in place, and intersection builds a new one or returns null when the two do not
 * overlap.
 */
package app.game;

public class Rect {

	public int x = 0;

	public int y = 0;

	public int width = 0;

	public int height = 0;

	public Rect() {

	}
	
	/**
	 * Copies the anchor's size and shifts its origin by the offsets.
	 */
	public Rect(Rect anchor, int offsetX, int offsetY) {

		x = anchor.x + offsetX;

		y = anchor.y + offsetY;

		width = anchor.width;

		height = anchor.height;
		
	}

	public Rect(int x, int y, int width, int height) {

		this.x = x;

		this.y = y;

		this.width = width;

		this.height = height;

	}

	public Rect(Rect rect) {

		set(rect);

	}

	public void set(Rect rect) {

		x = rect.x;

		y = rect.y;

		width = rect.width;

		height = rect.height;

	}

	public void union(Rect newRect) {

		if (newRect == null)
			return;

		// Both far edges are taken before x and y change, since getRight and getBottom read the
		// current origin.
		int right = Math.max(getRight(), newRect.getRight());

		int bottom = Math.max(getBottom(), newRect.getBottom());

		x = Math.min(x, newRect.x);

		y = Math.min(y, newRect.y);

		width = right - x;

		height = bottom - y;

	}

	/**
	 * Calculates the x coordinate of the right edge of this rectangle.
	 * 
	 * @return x plus width
	 */
	public int getRight() {

		return x + width;

	}
	
	public int getX() {
		
		return x;
		
	}

	public int getBottom() {

		return y + height;

	}
	
	public int getY() {
		
		return y;
		
	}

	public int getCenterX() {

		return x + (width / 2);

	}

	public int getCenterY() {

		return y + (height / 2);

	}

	public boolean contains(int x, int y) {

		// Edges are inclusive here, so (0,0,10,10) contains the point (10,10).
		return x >= this.x && x <= getRight() && y >= this.y && y <= getBottom();

	}

	public boolean intersects(Rect with) {

		if (with == null)
			return false;

		if (getBottom() <= with.y)
			return false;

		if (y >= with.getBottom())
			return false;

		// Touching edges do not count: a right edge of 10 against another x of 10 is no overlap.
		if (getRight() <= with.x)
			return false;

		if (x >= with.getRight())
			return false;

		return true;

	}

	public Rect intersection(Rect with) {

		if (!intersects(with))
			return null;

		Rect intersection = new Rect();

		intersection.x = Math.max(x, with.x);

		intersection.y = Math.max(y, with.y);

		// For (0,0,10,10) and (5,5,10,10) the result is (5,5,5,5).
		intersection.width = Math.min(getRight(), with.getRight()) - intersection.x;

		intersection.height = Math.min(getBottom(), with.getBottom()) - intersection.y;

		return intersection;

	}

	public boolean equalsRect(Rect compareTo) {

		return compareTo != null && x == compareTo.x && y == compareTo.y && width == compareTo.width && height == compareTo.height;

	}

	public void reset() {

		// Every field becomes -1, unlike the zero defaults of a new Rect.
		x = -1;

		y = -1;

		width = -1;

		height = -1;

	}

}
