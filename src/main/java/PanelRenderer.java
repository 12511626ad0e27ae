import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws panels, raised buttons and their symbols.
 */
public class PanelRenderer {

    public static final int SYMBOL_ARROW_DOWN = 8;

    /** A framed panel, filled when a background is given, with its text. */
    public static void drawPanel( Graphics g, String text, int x, int y, int w, int h, Color fg, Color bg ) {
        if( bg != null ) {
            g.setColor( bg );
            g.fillRect( x, y, w, h );
        }
        g.setColor( fg );
        g.drawRect( x, y, w - 1, h - 1 );
        if( text.length() > 0 ) {
            g.drawString( text, x + 2, y + g.getFontMetrics().getAscent() + 1 );
        }
    }

    public void drawButton( Graphics g, String text, boolean pressed, int x, int y, int w, int h ) {
        g.setColor( Color.lightGray );
        g.fill3DRect( x, y, w, h, !pressed );
        if( text.length() > 0 ) {
            g.setColor( Color.black );
            g.drawString( text, x + 2, y + g.getFontMetrics().getAscent() + 1 );
        }
    }

    /** A symbol in the rectangle; 8 is the drop-down arrow. */
    public void drawSymbol( Graphics g, int id, int x, int y, int w, int h, int style, boolean pressed ) {
        g.setColor( Color.black );
        if( id == SYMBOL_ARROW_DOWN ) {
            int size = Math.min( w, h ) / 2;
            int cx = x + w / 2;
            int cy = y + h / 2 - size / 2;
            g.fillPolygon( new int[] { cx - size, cx + size, cx }, new int[] { cy, cy, cy + size }, 3 );
        }
    }
}
