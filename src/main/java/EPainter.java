/**
 * A painter that copies itself and whose clickable area can move and grow at runtime by the
 * offsets that its paint adds.
 */
public interface EPainter {

    Painter createCopy();

    /** Brings the offsets up to date. */
    void getData();

    int getXOffset();

    int getYOffset();

    int getWidthIncrement();

    int getHeightIncrement();

    void handleClick( int x, int y );
}
