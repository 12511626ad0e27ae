import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The root type of the objects of a picture: what Picture calls on each of them. A press on the
 * object reaches press, a release reaches release.
 */
public class Painter implements Cloneable {

    public void paint( Graphics g, int x, int y, int width, int height, Color bg, Color fg, boolean isbw, boolean isbfg, Component awtComp, int font, int style, int border ) {
    }

    /** Reads the object's own part of the teq. */
    public void loadFrom( DataInputStream dis ) throws IOException {
    }

    /** The press at (x, y); returns a positive value when the object reacted. */
    public int press( int x, int y ) {
        return 0;
    }

    /** The release at (x, y). */
    public int release( int x, int y ) {
        return 0;
    }

    /** The text a button of this painter shows. */
    public String getText() {
        return "";
    }

    /** A framed, filled button with its text centred. */
    public void drawButton( Graphics g, int x, int y, int w, int h, Color frameColor, Color fillColor, Color textColor, String text, int viewState, int blinkType, int frameType, int positionType ) {
        g.setColor( fillColor );
        g.fillRect( x, y, w, h );
        Globals.drawRectBorder( g, x, y, w, h, frameColor, frameType, 1 );
        g.setColor( textColor );
        FontMetrics fm = g.getFontMetrics();
        g.drawString( text, x + Math.max( 2, (w - fm.stringWidth( text )) / 2 ), y + (h + fm.getAscent() - fm.getDescent()) / 2 );
    }
}
