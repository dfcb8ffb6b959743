/*
 * Stores a fixed-size grid of booleans in one row-major array, all false at first; set can only
 * turn a bit on. Example: in a matrix of width 3, (2, 1) lives at index 1 * 3 + 2 = 5. Callers
 * must keep x below width and y below height.
 */
package top.pivot.community.utils.zxing;

/**
 * A two-dimensional grid of bits: get(x, y) is true for a dark module. x is the column, y the row.
 */
public final class BitMatrix {
    private final int width;
    private final int height;
    private final boolean[] bits;

    public BitMatrix(int width, int height) {
        // Sizes below 1 are rejected at once, so the array size and the index arithmetic stay
        // positive.
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        this.width = width;
        this.height = height;
        this.bits = new boolean[width * height];
    }

    public boolean get(int x, int y) {
        return bits[y * width + x];
    }

    public void set(int x, int y) {
        bits[y * width + x] = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
