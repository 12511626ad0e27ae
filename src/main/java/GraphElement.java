import java.awt.Color;
import java.awt.Graphics;

/**
 * Abstract GraphElement class. An element that can paint itself.
 */
public abstract class GraphElement {
    /**
     * Paints this element. */
    public abstract void paint(java.awt.Graphics g, double x0, double y0, int cw, int ch, double sx, double sy, double cx, double cy, Color ForeGroundColor, int FontSize, int FontStyle, int FontType, int BorderThickness);
    /**
     * relative top edge */
    public int top=0;
    /**
     * relative left edge */
    public int left=0;
    /**
     * short id */
    public String name="";
    /**
     * description */
    public String description="";
    /**
     * Filling color. */
    protected Color fillColor;
    /**
     * Gets the filling color.
     * @return the fillColor
     */
    public Color getFillColor() {
	// May be null, because no fill color is set by either constructor.
	return fillColor;
    }
    /**
     * Sets the filling color.
     * @param fillColor the fillColor to set
     */
    public void setFillColor(Color fillColor) {
	this.fillColor = fillColor;
    }
    /**
     * Constructs a GraphElement with left,top -1,-1, name 'anElement' and empty description.
     */
    public GraphElement(){
	// Default construction overrides the field initializers, so left and top end at -1, not 0.
	left = -1;
	top = -1;
	name = "anElement";
	description = "";
    }
    /**
     * Constructs a GraphElement with given logical position, name and description
     * @param left
     * @param top
     * @param name
     * @param description
     */
    public GraphElement(int left, int top, String name, String description){
	// Values are stored as given, so name and description may be null here, unlike with the
	// default constructor.
	this.left = left;
	this.top = top;
	this.name = name;
	this.description = description;
    }
    /**
     * Must be implemented to measure the length a text painted with this element would have.
     * @param sText The string
     */
    public abstract int measureText(String sText);
}
