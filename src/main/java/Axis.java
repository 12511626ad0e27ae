/**
 * The axis a trend curve is drawn against. The curves only hold it: no trend drawing is part of
 * the applet yet, so it carries nothing more.
 */
public class Axis {

    public Axis() {
    }
}
