/*
 * Draws a variable's text as a table of rows and tab-separated columns. paint clips a copy of the
 * Graphics to the painter's area grown by its runtime offsets, and fills it when filled and in
 * display mode 0. It then splits the text into rows, each with an optional colour mark that
 * markColor resolves, and draws the rows, with the border last on the original Graphics.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The text viewer: shows its variable's value as lines of text, with tab-separated fields in
 * columns (the message box, the alarm tables and plain values). A line that starts with the mark
 * "#sbc;colour#" has that background.
 */
public class FileViewerP extends MPainter {

    /**
     * The text with its lines separated by "\n": CR LF and CR end lines, and the two characters
     * backslash-n and backslash-t stand for a line end and a tab.
     */
    public static String toDisplayText( String text ) {
        // CR LF is replaced before a lone CR so that "a\r\nb" becomes "a\nb" rather than two line
        // ends with an empty row between them.
        return text.replace( "\r\n", "\n" ).replace( '\r', '\n' ).replace( "\\n", "\n" ).replace( "\\t", "\t" );
    }

    /** The colour that a row's "#sbc;name#" mark names: a Color constant or "r,g,b"; null if none. */
    static Color markColor( String name ) {
        // A name such as "red" or "RED" is looked up as a public static field of Color; if that
        // fails, the r,g,b form is tried, and a missing part, a non-number or a component outside
        // 0..255 gives null.
        try {
            return (Color) Color.class.getField( name ).get( null );
        } catch( Exception e ) {
            try {
                String[] rgb = name.split( Config.colorSeparator );
                return new Color( Integer.parseInt( rgb[ 0 ].trim() ), Integer.parseInt( rgb[ 1 ].trim() ), Integer.parseInt( rgb[ 2 ].trim() ) );
            } catch( Exception e2 ) {
                return null;
            }
        }
    }

    public void paint( Graphics g, int x, int y, int width, int height, Color bg, Color fg, boolean isbw, boolean isbfg, Component awtComp, int font, int style, int border ) {
        if( hidden || suppressed ) {
            return;
        }
        super.paint( g, x, y, width, height, bg, fg, isbw, isbfg, awtComp, font, style, border );
        // The copy is translated and clipped to the grown area, so rows past its bottom are cut
        // off; it inherits the font that super.paint set, so the metrics below measure the text
        // font.
        Graphics bgr = g.create( x + offsetX, y + offsetY, width + offsetWidth, height + offsetHeight );
        if( filled && displayMode.getMode() == 0 ) {
            bgr.setColor( backgroundColor );
            bgr.fillRect( 0, 0, width + offsetWidth, height + offsetHeight );
        }
        if( variable != null ) {
            FontMetrics fm = bgr.getFontMetrics();
            Vector lines = new Vector();
            Vector marks = new Vector();
            int[] columns = new int[ 64 ];
            // Line ends come back as tokens so that blank lines can be seen: "a\n\nb" yields "a",
            // "\n", "\n", "b", and only the second "\n", which follows another, adds an empty row;
            // starting last at "\n" makes a leading line end an empty row too.
            StringTokenizer tok = new StringTokenizer( toDisplayText( variable.getValue() ), "\n", true );
            String last = "\n";
            while( tok.hasMoreTokens() ) {
                String line = tok.nextToken();
                if( line.equals( "\n" ) ) {
                    if( last.equals( "\n" ) ) {
                        marks.addElement( "" );
                        lines.addElement( new String[] { "" } );
                    }
                } else {
                    Color mark = null;
                    int end = line.indexOf( '#', 5 );
                    if( line.startsWith( "#sbc;" ) && end > 0 ) {
                        mark = markColor( line.substring( 5, end ) );
                        line = line.substring( end + 1 );
                    }
                    marks.addElement( mark == null ? (Object) "" : mark );
                    String[] fields = line.split( "\t", 64 );
                    for( int i = 0; i < fields.length; i++ ) {
                        // The split limit of 64 keeps any further tabs in the last field, so
                        // columns stays in range; for fields 12 and 14 pixels wide the columns
                        // become 20 and 22, which places the second field at x 22.
                        columns[ i ] = Math.max( columns[ i ], fm.stringWidth( fields[ i ] ) + 8 );
                    }
                    lines.addElement( fields );
                }
                last = line;
            }
            bgr.setColor( foregroundColor );
            int lineY = 2 + fm.getAscent();
            for( int l = 0; l < lines.size(); l++, lineY += fm.getHeight() ) {
                String[] fields = (String[]) lines.elementAt( l );
                if( marks.elementAt( l ) instanceof Color ) {
                    bgr.setColor( (Color) marks.elementAt( l ) );
                    bgr.fillRect( 0, lineY - fm.getAscent(), width + offsetWidth, fm.getHeight() );
                    bgr.setColor( foregroundColor );
                }
                int fieldX = 2;
                for( int i = 0; i < fields.length; i++ ) {
                    bgr.drawString( fields[ i ], centerHorizontally && fields.length == 1 ? (width - fm.stringWidth( fields[ i ] )) / 2 : fieldX, lineY );
                    fieldX += columns[ i ];
                }
            }
        }
        bgr.dispose();
        if( bordered ) {
            Globals.drawRectBorder( g, x + offsetX, y + offsetY, width + offsetWidth, height + offsetHeight, foregroundColor, style, border );
        }
    }
}
