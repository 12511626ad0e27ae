import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The base of the painters that show a variable and carry entries: the variable, the entries
 * (whose view actions a press or release runs), the look and the runtime offsets.
 * <p>
 * Teq layout: the variable (AlarmDefaults, kind none for no variable), the entries
 * (DefaultsList), int display mode, int flags (bit 0 hidden, 1 filled, 2 bordered, 3 centred
 * vertically, 4 centred horizontally, 5 aligned bottom, 6 aligned right, 7 read-only), int
 * background RGB, int foreground RGB, UTF font name, int font size.
 */
public class MPainter extends Painter implements EPainter {

    public AlarmDefaults variable = null;
    public DefaultsList infoSources = new DefaultsList();
    public DisplayMode displayMode = new DisplayMode();
    public ActionTable actionTable = new ActionTable();
    public Component ownerComponent = null;
    public int offsetX = 0;
    public int offsetY = 0;
    public int offsetWidth = 0;
    public int offsetHeight = 0;
    public boolean hidden = false;
    public boolean suppressed = false;
    public boolean filled = true;
    public boolean bordered = false;
    public boolean centerVertically = false;
    public boolean centerHorizontally = false;
    public boolean alignBottom = false;
    public boolean alignRight = false;
    public boolean designMode = false;
    public boolean readOnly = false;
    public Color backgroundColor = Color.white;
    public Color foregroundColor = Color.black;
    public Font textFont = new Font( "Dialog", Font.PLAIN, 12 );

    public void paint( Graphics g, int x, int y, int width, int height, Color bg, Color fg, boolean isbw, boolean isbfg, Component awtComp, int font, int style, int border ) {
        if( textFont != null ) {
            g.setFont( textFont );
        }
    }

    public void loadFrom( DataInputStream dis ) throws IOException {
        variable = new AlarmDefaults();
        variable.loadFrom( dis );
        if( variable.kind == AlarmDefaults.KIND_NONE ) {
            variable = null;
        }
        infoSources.loadFrom( dis );
        displayMode.mode = dis.readInt();
        int flags = dis.readInt();
        hidden = (flags & 1) != 0;
        filled = (flags & 2) != 0;
        bordered = (flags & 4) != 0;
        centerVertically = (flags & 8) != 0;
        centerHorizontally = (flags & 16) != 0;
        alignBottom = (flags & 32) != 0;
        alignRight = (flags & 64) != 0;
        readOnly = (flags & 128) != 0;
        backgroundColor = new Color( dis.readInt() );
        foregroundColor = new Color( dis.readInt() );
        String fontName = dis.readUTF();
        textFont = new Font( fontName, Font.PLAIN, (int) (dis.readInt() * Config.teqDisplayFactor * Config.fontFactor) );
    }

    /** The press: runs the view actions of the press trigger. */
    public int press( int x, int y ) {
        return runActions( Defaults.PRESS_TRIGGER );
    }

    /** The release: runs the view actions of the release trigger. */
    public int release( int x, int y ) {
        return runActions( Defaults.RELEASE_TRIGGER );
    }

    private int runActions( String trigger ) {
        int ran = 0;
        for( int i = 0; i < infoSources.getCount() && !designMode; i++ ) {
            Defaults entry = infoSources.getEntry( i );
            if( entry.trigger.equals( trigger ) && entry.type.equals( Defaults.TYPE_VIEW ) ) {
                entry.run();
                ran = 1;
            }
        }
        return ran;
    }

    public int getMinWidth() {
        return 0;
    }

    public int getMinHeight() {
        return 0;
    }

    public int getMaxWidth() {
        return Integer.MAX_VALUE;
    }

    public int getMaxHeight() {
        return Integer.MAX_VALUE;
    }

    public void layoutPopup() {
    }

    public Painter createCopy() {
        try {
            return (Painter) clone();
        } catch( CloneNotSupportedException e ) {
            return null;
        }
    }

    public void getData() {
    }

    public int getXOffset() {
        return offsetX;
    }

    public int getYOffset() {
        return offsetY;
    }

    public int getWidthIncrement() {
        return offsetWidth;
    }

    public int getHeightIncrement() {
        return offsetHeight;
    }

    public void handleClick( int x, int y ) {
        press( x, y );
        release( x, y );
    }
}
