/**
 * One line of the warning button: its caption, a line, a detail or a footer.
 */
public class WarningEntry {

    public static final int TYPE_CAPTION = 0;
    public static final int TYPE_LINE = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_FOOTER = 3;

    public int type;
    public AlarmDefaults variable = new AlarmDefaults();

    public WarningEntry( int type ) {
        this.type = type;
    }
}
