/**
 * Makes a painter by its class name.
 */
public class PainterLoader {

    private String className = "";
    private Painter painter = null;

    public void setClassName( String name ) {
        className = name;
    }

    public void load() throws Exception {
        // Class.forName resolves className and its no-argument constructor is called; an unknown
        // name or a class that is not a Painter throws, and painter keeps its old value.
        painter = (Painter) Class.forName( className ).getDeclaredConstructor().newInstance();
    }

    public Painter getPainter() {
        return painter;
    }
}
