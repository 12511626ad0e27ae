/**
 * The blink types of a framed object.
 */
public class PictureFrame {

    public static final int BLINK_TYPES_NONE = 0;
}
