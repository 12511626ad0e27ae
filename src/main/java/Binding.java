/**
 * What a painter is bound to: its entries, display mode and action table.
 */
public class Binding {

    public DefaultsList infoSources;
    public DisplayMode displayMode;
    public ActionTable actionTable;
}
