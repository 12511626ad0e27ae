import java.io.DataInputStream;
import java.io.IOException;

/**
 * The base of the gauges: a value between minValue and maxValue shown over an angle, with low
 * and high marks and ticks.
 * <p>
 * Teq layout: MPainter's part, then double minValue, maxValue, startAngle, sweepAngle, lowMark,
 * highMark, tickStep and int flags (bit 0 low mark, 1 high mark, 2 ticks).
 */
public class IBarGraphP extends MPainter {

    public double value = 0;
    public double minValue = 0;
    public double maxValue = 100;
    public double startAngle = 225;
    public double sweepAngle = -270;
    public double lowMark = 0;
    public double highMark = 100;
    public double tickStep = 10;
    public boolean showLowMark = false;
    public boolean showHighMark = false;
    public boolean showTicks = false;

    /** A gauge is drawn while the runtime is active and it isn't hidden. */
    public boolean isActive() {
        return Config.runtimeActive && !hidden;
    }

    public void loadFrom( DataInputStream dis ) throws IOException {
        super.loadFrom( dis );
        minValue = dis.readDouble();
        maxValue = dis.readDouble();
        startAngle = dis.readDouble();
        sweepAngle = dis.readDouble();
        lowMark = dis.readDouble();
        highMark = dis.readDouble();
        tickStep = dis.readDouble();
        int flags = dis.readInt();
        showLowMark = (flags & 1) != 0;
        showHighMark = (flags & 2) != 0;
        showTicks = (flags & 4) != 0;
    }
}
