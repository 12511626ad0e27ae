import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The default painter: a rectangle, filled and bordered as loaded; with a view action it is a
 * button.
 */
public class XRectangleP extends MPainter {

    public void paint( Graphics g, int x, int y, int width, int height, Color bg, Color fg, boolean isbw, boolean isbfg, Component awtComp, int font, int style, int border ) {
        if( hidden ) {
            return;
        }
        if( filled && displayMode.getMode() == 0 ) {
            g.setColor( backgroundColor );
            g.fillRect( x + offsetX, y + offsetY, width + offsetWidth, height + offsetHeight );
        }
        if( bordered ) {
            Globals.drawRectBorder( g, x + offsetX, y + offsetY, width + offsetWidth, height + offsetHeight, foregroundColor, style, border );
        }
    }
}
