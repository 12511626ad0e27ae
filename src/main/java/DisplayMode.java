/**
 * How a painter shows itself: mode 0 paints its background, other modes leave it transparent.
 */
public class DisplayMode {

    public int mode = 0;

    public int getMode() {
        return mode;
    }
}
