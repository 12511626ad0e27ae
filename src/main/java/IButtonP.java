/**
 * A button painter with its own lines (WarningEntry) and actions (Defaults): the warning button.
 * Its text is its caption; a click runs its actions.
 */
public class IButtonP extends Painter implements EPainter {

    /**
     * Holds WarningEntry items despite its type: getText casts them to WarningEntry, and only
     * actions is read through getEntry as Defaults.
     */
    public DefaultsList entries = new DefaultsList();
    public DefaultsList actions = new DefaultsList();
    private PainterInfo info = null;

    public void setInfo( PainterInfo anInfo ) {
        info = anInfo;
    }

    public PainterInfo getInfo() {
        return info;
    }

    /**
     * The value of the first caption entry's variable; "" when no entry is a caption.
     */
    public String getText() {
        for( int i = 0; i < entries.items.size(); i++ ) {
            WarningEntry entry = (WarningEntry) entries.items.elementAt( i );
            if( entry.type == WarningEntry.TYPE_CAPTION ) {
                return entry.variable.getValue();
            }
        }
        return "";
    }

    /**
     * The point is ignored: every action runs in list order, and each one checks its own type and
     * condition.
     */
    public void handleClick( int x, int y ) {
        for( int i = 0; i < actions.getCount(); i++ ) {
            actions.getEntry( i ).run();
        }
    }

    /**
     * The copy shares both lists with this button, so a change to either list shows in both; info
     * is not copied and stays null.
     */
    public Painter createCopy() {
        IButtonP copy = new IButtonP();
        copy.entries = entries;
        copy.actions = actions;
        return copy;
    }

    public void getData() {
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    public int getWidthIncrement() {
        return 0;
    }

    public int getHeightIncrement() {
        return 0;
    }
}
