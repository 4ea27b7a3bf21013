/*
 * Mutable 2D float vector: scale and add change this instance and return it for chaining, while
 * copy gives an independent one.
 */
package app.drawing.fill;

public class Vector2 {
    public float x, y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2() {
    }

    /**
     * Reads only the first two entries of values.
     */
    public Vector2(float[] values) {
        this.x = values[0];
        this.y = values[1];
    }

    public Vector2 scale(float a) {
        this.x *= a;
        this.y *= a;
        return this;
    }

    public Vector2 add(Vector2 b) {
        this.x += b.x;
        this.y += b.y;
        return this;
    }

    public Vector2 copy() {
        return new Vector2(x, y);
    }
}
