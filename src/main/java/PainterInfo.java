/**
 * Pairs a painter with its bounds and a drawing order, and makes itself the owner of those bounds
 * when constructed. copy builds a new PainterInfo. An EPainter supplies its own copy through
 * createCopy, and any other painter is replaced by a new instance that PainterLoader loads by
 * class name. If that load fails, or the painter is null, the copy gets a null painter. The bounds
 * are rebuilt value by value with the copy as their owner. containsCoordinates tests a point
 * against the bounds, inclusive on every edge. When Config.activeContext is set, an EPainter's
 * offsets and size increments shift and widen that box. Any exception gives false.
 */
public class PainterInfo {
	
	protected Painter painter;
	
	protected PainterBounds geometry;
	
	public int order = 0;

	public PainterInfo (Painter aPainter, PainterBounds aGeometry){
		this.painter = aPainter;
		
		this.geometry = aGeometry ;
		this.geometry.setOwner ( this );
		
		this.order = 0;
	}
	
	public PainterInfo (){
		this.painter = new XRectangleP();
		
		this.geometry = new PainterBounds (  );
		this.geometry.setOwner ( this );
		
		this.order = 0;
	}

	public PainterInfo copy(){
		PainterInfo theCopy = new PainterInfo();
		PainterBounds cPainterBounds = null;
		Painter cPainter=null;
		
		//extended painters provide their own copy, other painters get a new instance loaded by class name
		
		if ( this.painter instanceof EPainter ){
			cPainter = ((EPainter) this.painter).createCopy();
		} else {
			if ( this.painter instanceof Painter ) {
				//get a NEW instance to be used by the copy
				try {
					PainterLoader pl = new PainterLoader();
					
					pl.setClassName(  this.painter.getClass().getName() );
					pl.load();
					
					cPainter = pl.getPainter();
				}
				catch ( Exception e ){
					System.out.println( "! Exception in PainterInfo copy while loading " + this.painter.getClass().getName() + ", " + e.toString() );
				}
			}
		}

		
		//and copy the painter's bounds
		cPainterBounds = new PainterBounds( this.geometry.getX(), this.geometry.getY(), this.geometry.getWidth(), 
				this.geometry.getHeight(), this.geometry.getOffsetX(),this.geometry.getOffsetY(), this.geometry.getScaleX(), this.geometry.getScaleY(),
				this.geometry.getRotation(), this.geometry.getLayer(), theCopy, this.geometry.getAnchor(), this.geometry.getStyle() );
		
		//and set the values
		theCopy.setPainter ( cPainter );
		theCopy.setGeometry ( cPainterBounds );
		theCopy.order = this.order;
		
		return theCopy;
	}
	
	public Painter getPainter(){
		return this.painter;
	}
	public void setPainter ( Painter aPainter ){
		this.painter = aPainter;
	}
	
	public PainterBounds getGeometry(){
		return this.geometry;
	}
	public void setGeometry ( PainterBounds aPainterBounds ){
		this.geometry = aPainterBounds;
	}

	public boolean containsCoordinates ( int x, int y  ) {
		boolean aResult = false;
		
		int xOffs = 0;
		int yOffs = 0;
		int xDimIncr = 0;
		int yDimIncr = 0;
		
		try {
			if ( this.painter != null  && Config.activeContext != null ){
				if ( this.painter instanceof EPainter ){
					EPainter ePnt = (EPainter) this.painter;
					ePnt.getData();
					xOffs = ePnt.getXOffset();
					yOffs = ePnt.getYOffset();
					xDimIncr = ePnt.getWidthIncrement();
					yDimIncr = ePnt.getHeightIncrement();
				}
			}
			aResult = ( x >= (geometry.left + xOffs) );
			aResult = aResult &&  ( x <= (geometry.left + xOffs + geometry.width + xDimIncr) );
			aResult = aResult  &&  ( y >= (geometry.top + yOffs) ) ;
			aResult = aResult  &&  ( y <= (geometry.top + yOffs + geometry.height + yDimIncr) ) ;
		}
		catch ( Exception e){
			System.out.println ( "! Excetion in PainterInfo.containsCoordinates() " + e.getMessage() );	
		}
		
		return aResult;
	}
	
}
