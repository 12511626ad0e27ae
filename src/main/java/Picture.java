import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * One teq picture of the project: its style and its objects, loaded from
 * {@code new URL(applet.getDocumentBase(), teqName)}, drawn in their order, the top one taking
 * the clicks.
 * <p>
 * Teq layout (binary, DataInputStream):
 * <ol>
 * <li>UTF "TEQ1";
 * <li>int background RGB, int foreground RGB (the style);
 * <li>int count of shared variables, each a SharedAlarmDefaults (AlarmDefaults' layout),
 * registered by name in Globals.sharedVariables;
 * <li>int count of objects, each: UTF class name (made by PainterLoader), int left, top, width,
 * height, int frame style, int border thickness, then the object's own {@code loadFrom};
 * <li>the trend curves ({@link #loadCurves}).
 * </ol>
 * The PPOs that its objects load are collected in Config.pictureProperties.
 */
public class Picture {

    /** The look of a picture. */
    public static class Style {
        Color background = Color.white;
        Color foreground = Color.black;

        public Color getBackground() {
            return background;
        }
    }

    private final IMaster applet;
    private final String teqName;
    private final Style style = new Style();
    public Vector objects = new Vector();

    public Picture( IMaster anApplet, String aTeqName ) throws IOException {
        applet = anApplet;
        teqName = aTeqName;
        Globals.panel = applet;
        Globals.variableStore = Config.tagStore;
        DataInputStream dis = new DataInputStream( new BufferedInputStream( new URL( applet.getDocumentBase(), teqName ).openStream() ) );
        try {
            if( !dis.readUTF().equals( "TEQ1" ) ) {
                throw new IOException( teqName + " is not a teq file" );
            }
            style.background = new Color( dis.readInt() );
            style.foreground = new Color( dis.readInt() );
            int shared = dis.readInt();
            for( int i = 0; i < shared; i++ ) {
                SharedAlarmDefaults variable = new SharedAlarmDefaults();
                variable.loadFrom( dis );
                Globals.sharedVariables.put( variable.name, variable );
            }
            int count = dis.readInt();
            for( int i = 0; i < count; i++ ) {
                PainterLoader loader = new PainterLoader();
                loader.setClassName( dis.readUTF() );
                loader.load();
                PainterBounds bounds = new PainterBounds();
                bounds.left = dis.readInt();
                bounds.top = dis.readInt();
                bounds.width = dis.readInt();
                bounds.height = dis.readInt();
                bounds.setStyle( dis.readInt() );
                bounds.border = dis.readInt();
                PainterInfo info = new PainterInfo( loader.getPainter(), bounds );
                info.order = i;
                loader.getPainter().loadFrom( dis );
                objects.addElement( info );
            }
            loadCurves( dis );
        } catch( IOException e ) {
            throw e;
        } catch( Exception e ) {
            throw new IOException( "teq " + teqName + ": " + e, e );
        } finally {
            dis.close();
        }
    }

    /**
     * The trend curves of the picture. Layout: int count of curves, each:
     * <ul>
     * <li>byte mode (GraphMacroTrendCurve.MODE_LIVE 1, MODE_ROFT 2, MODE_MOFT 3), int colour RGB,
     * UTF y min, UTF y max (GraphMacroTrendCurve.updateYMax's form, e.g. "100" or "1000 log 3");
     * <li>mode 1: the source (AlarmDefaults' layout: byte kind, byte type, UTF name);
     * <li>mode 3: the source, then the group's start signal (AlarmDefaults' layout);
     * <li>mode 2: UTF curve name, int curve index (its parameters are PPOs, see RofstTrendCurve);
     * </ul>
     * then, when there is a mode 2 curve, the picture's ROFT load entry: xMin, xMax and trigger
     * (AlarmDefaults' layout each; a trigger of kind none: no trigger).
     * <p>
     * Registered under the teq name: live and ROFT curves in Config.availableCurves (Vector),
     * MOFT curves in Config.moftCurves (Vector; the first curve's start signal starts them all),
     * the load entry in Config.roftLoadEntries under Config.roftPrefix + ":" + teq name. All the
     * PPO names that the curves read go to Config.pictureProperties.
     */
    void loadCurves( DataInputStream dis ) throws IOException {
        int count = dis.readInt();
        Vector available = new Vector();
        Vector moft = new Vector();
        LoadEntry entry = null;
        for( int i = 0; i < count; i++ ) {
            int mode = dis.readByte();
            Color color = new Color( dis.readInt() );
            String yMin = dis.readUTF();
            String yMax = dis.readUTF();
            GraphMacroTrendCurve curve;
            if( mode == GraphMacroTrendCurve.MODE_ROFT ) {
                RofstTrendCurve roft = new RofstTrendCurve( dis.readUTF(), dis.readInt() );
                ExtendedInfoSource[] infos = roft.infos();
                for( int j = 0; j < infos.length; j++ ) {
                    Config.pictureProperties.put( infos[ j ].name, infos[ j ].name );
                }
                if( entry == null ) {
                    entry = new LoadEntry();
                }
                roft.entry = entry;
                entry.curves.addElement( roft );
                available.addElement( roft );
                curve = roft;
            } else {
                curve = new GraphMacroTrendCurve();
                curve.setMode( mode );
                curve.source.loadFrom( dis );
                if( mode == GraphMacroTrendCurve.MODE_MOFT ) {
                    curve.loader.startSignal.loadFrom( dis );
                    moft.addElement( curve );
                } else {
                    available.addElement( curve );
                }
            }
            curve.setColor( color );
            curve.setMinText( yMin );
            curve.setMinValue( Double.parseDouble( yMin.trim() ) );
            curve.updateYMax( yMax );
            if( Config.debug ) {
                System.out.println( "Picture " + teqName + ": trend curve of mode " + mode + " " + curve.source.name );
            }
        }
        if( entry != null ) {
            entry.xMinInfo.loadFrom( dis );
            entry.xMaxInfo.loadFrom( dis );
            entry.triggerVariable.loadFrom( dis );
            entry.hasTrigger = entry.triggerVariable.kind != AlarmDefaults.KIND_NONE;
            Config.roftLoadEntries.put( Config.roftPrefix + ":" + teqName, entry );
        }
        if( available.size() > 0 ) {
            Config.availableCurves.put( teqName, available );
        }
        if( moft.size() > 0 ) {
            Config.moftCurves.put( teqName, moft );
        }
    }

    public Style getStyle() {
        return style;
    }

    public File getFile() {
        return new File( teqName );
    }

    public int getViewState() {
        return 0;
    }

    public void draw( Graphics g ) {
        for( int i = 0; i < objects.size(); i++ ) {
            PainterInfo info = (PainterInfo) objects.elementAt( i );
            PainterBounds b = info.getGeometry();
            try {
                info.getPainter().paint( g, b.left, b.top, b.width, b.height, style.background, style.foreground, false, false, applet, 0, b.getStyle(), b.border );
            } catch( Exception e ) {
                System.out.println( "! Exception in Picture.draw() " + teqName + ", " + e );
            }
        }
    }

    public void enter() {
        Config.activeContext = this;
    }

    /** Closes what the objects opened on the panel. */
    public void leave() {
        for( int i = 0; i < objects.size(); i++ ) {
            Painter painter = ((PainterInfo) objects.elementAt( i )).getPainter();
            if( painter instanceof DropDownListP ) {
                ((DropDownListP) painter).hidePopup();
            }
        }
        if( Config.activeContext == this ) {
            Config.activeContext = null;
        }
    }

    /** The top object under the point, null if none. */
    PainterInfo objectAt( int x, int y ) {
        for( int i = objects.size() - 1; i >= 0; i-- ) {
            PainterInfo info = (PainterInfo) objects.elementAt( i );
            if( info.containsCoordinates( x, y ) ) {
                return info;
            }
        }
        return null;
    }

    /** Passes a press to the object under the point; 1 when there is one (a hit), else 0. */
    public int press( int x, int y ) {
        PainterInfo info = objectAt( x, y );
        if( info == null ) {
            return 0;
        }
        info.getPainter().press( x, y );
        return 1;
    }

    public void release( int x, int y ) {
        PainterInfo info = objectAt( x, y );
        if( info != null ) {
            info.getPainter().release( x, y );
        }
    }
}
