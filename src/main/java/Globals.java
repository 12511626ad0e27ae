import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.util.Hashtable;

/**
 * State the painters share: the panel they add components to, the input time, the value store
 * (the same TagStore as Config.tagStore, so an input resets IMaster's inactivity containers) and
 * the shared variables that teqs register by name.
 */
public class Globals {

    public static Container panel = null;
    public static boolean paintGauges = true;
    public static long lastInputTime = 0;
    public static TagStore variableStore = null;
    public static String resetOnInputFirst = Config.inactivitySecsContainer;
    public static String resetOnInputSecond = Config.inactivitySecsContainerAlt;
    public static String resetOnInputThird = Config.inactivitySecsContainerExtra;
    public static String resetOnInputFourth = Config.inactivityMinutesContainer;
    /** name -> SharedAlarmDefaults */
    public static Hashtable sharedVariables = new Hashtable();

    public static long currentTime() {
        Config.lastActivityTime = Config.now();
        return Config.lastActivityTime;
    }

    /** A rectangle border of the given thickness; style 1 draws it dashed. */
    public static void drawRectBorder( Graphics g, int x, int y, int w, int h, Color color, int style, int thickness ) {
        g.setColor( color );
        for( int i = 0; i < Math.max( 1, thickness ); i++ ) {
            if( style == 1 ) {
                for( int k = 0; k < w - 2 * i; k += 6 ) {
                    g.drawLine( x + i + k, y + i, x + i + Math.min( k + 3, w - 2 * i - 1 ), y + i );
                    g.drawLine( x + i + k, y + h - 1 - i, x + i + Math.min( k + 3, w - 2 * i - 1 ), y + h - 1 - i );
                }
                for( int k = 0; k < h - 2 * i; k += 6 ) {
                    g.drawLine( x + i, y + i + k, x + i, y + i + Math.min( k + 3, h - 2 * i - 1 ) );
                    g.drawLine( x + w - 1 - i, y + i + k, x + w - 1 - i, y + i + Math.min( k + 3, h - 2 * i - 1 ) );
                }
            } else {
                g.drawRect( x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i );
            }
        }
    }

    /** An oval border around the centre (cx, cy) with the radii rx and ry. */
    public static void drawOvalBorder( Graphics g, int cx, int cy, int rx, int ry, Color color, int style, int thickness ) {
        g.setColor( color );
        for( int i = 0; i < Math.max( 1, thickness ); i++ ) {
            g.drawOval( cx - rx + i, cy - ry + i, 2 * (rx - i) - 1, 2 * (ry - i) - 1 );
        }
    }
}
