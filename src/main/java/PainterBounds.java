/*
 * Keeps the place, transform and look of one picture object: the long constructor sets the
 * geometry, the setters set the button's look, and getText reads the text from the owner's
 * painter. Width and height serve both as the object's size and as its button size, and one style
 * field serves as both the style and the frame type.
 */
import java.awt.Color;
import java.awt.Font;

/**
 * The place and look of a picture's object. For a button the width and height are its button
 * size, its text is its painter's.
 */
public class PainterBounds {

    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;
    public int border = 1;
    private int offsetX = 0;
    private int offsetY = 0;
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private double rotation = 0.0;
    private int layer = 0;
    private int anchor = 0;
    private int style = 0;
    private PainterInfo owner = null;
    private Font font = new Font( "Dialog", Font.PLAIN, 12 );
    private boolean showFrame = true;
    private boolean showText = true;
    private Color fillColor = Color.lightGray;
    private Color textColor = Color.black;
    private Color frameColor = Color.black;
    private int positionStyle = 0;

    public PainterBounds() {
    }

    /**
     * Stores the values as given; the look keeps its defaults of Dialog 12, a light grey fill,
     * black text and frame, with both the frame and the text shown.
     */
    public PainterBounds( int x, int y, int w, int h, int offsetX, int offsetY, double scaleX, double scaleY, double rotation, int layer, PainterInfo owner, int anchor, int style ) {
        left = x;
        top = y;
        width = w;
        height = h;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.layer = layer;
        this.owner = owner;
        this.anchor = anchor;
        this.style = style;
    }

    public int getX() { return left; }
    public int getY() { return top; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getOffsetX() { return offsetX; }
    public int getOffsetY() { return offsetY; }
    public double getScaleX() { return scaleX; }
    public double getScaleY() { return scaleY; }
    public double getRotation() { return rotation; }
    public int getLayer() { return layer; }
    public int getAnchor() { return anchor; }
    public int getStyle() { return style; }
    public void setStyle( int style ) { this.style = style; }
    public void setOwner( PainterInfo owner ) { this.owner = owner; }
    public void setFont( Font font ) { this.font = font; }
    public Font getFont() { return font; }
    public void setShowFrame( boolean show ) { showFrame = show; }
    public void setShowText( boolean show ) { showText = show; }
    /**
     * Overwrites the object's width, since a button's size is its bounds' size.
     */
    public void setButtonWidth( int w ) { width = w; }
    public void setButtonHeight( int h ) { height = h; }
    public void setFillColor( Color c ) { fillColor = c; }
    public Color getFillColor() { return fillColor; }
    public void setTextColor( Color c ) { textColor = c; }
    public Color getTextColor() { return textColor; }
    /**
     * Without a frame, the frame takes the fill colour, so a border drawn with it, as drawButton
     * does, merges into the filled face.
     */
    public Color getFrameColor() { return showFrame ? frameColor : fillColor; }
    /**
     * Writes the same field as setStyle, so getStyle and getFrameType always agree.
     */
    public void setFrameStyle( int s ) { style = s; }
    public int getFrameType() { return style; }
    public void setPositionStyle( int s ) { positionStyle = s; }
    public int getPositionType() { return positionStyle; }

    /**
     * Empty when the text is hidden, when there is no owner, or when the owner has no painter;
     * otherwise the painter's text, such as an IButtonP's caption.
     */
    public String getText() {
        return showText && owner != null && owner.getPainter() != null ? owner.getPainter().getText() : "";
    }
}
