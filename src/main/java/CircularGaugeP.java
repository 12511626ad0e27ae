/*
 * Draws a circular gauge: a needle from the centre of the bounds to the inscribed circle, at an
 * angle that maps a variable's numeric value linearly from minValue..maxValue onto
 * startAngle..startAngle+sweepAngle. Angles are in degrees, counter-clockwise from the positive x
 * axis, which is why each y coordinate subtracts the sine term from the centre. After the
 * superclass paint, an active gauge may fill its background and a slice up to the needle, draws
 * the needle, and, when the variable is available, low and high mark lines and tick marks. All
 * drawing goes through a child Graphics that the finally block disposes.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class CircularGaugeP
    extends IBarGraphP implements EPainter {

  public void paint(Graphics g,
                    int x,
                    int y,
                    int width,
                    int height,
                    Color bgc,
                    Color fgc,
                    boolean isbw,
                    boolean isbfg,
                    Component awtComp,
                    int font,
                    int style,
                    int border) {
    super.paint(g, x, y, width, height, bgc,
                fgc, isbw, isbfg, awtComp, font,
                style, border);

    // When a panel exists and the global paintGauges flag is off, only what super.paint drew stays
    // visible.
    if (Globals.panel != null &&
        Globals.paintGauges == false) {
      return;
    }

    if (isActive() == false) {
      return;
    }

    int left = x + offsetX;
    int top = y + offsetY;
    width += offsetWidth;
    height += offsetHeight;

    // Both halves use integer division before the minimum, so width 101 and height 60 give r = 30
    // and a centre of (50, 30) in the child Graphics' coordinates.
    double r = Math.min(width / 2, height / 2);
    int xc = width / 2;
    int yc = height / 2;

    // Point on the rim at the start angle, used for the zero line of a filled gauge; with
    // startAngle 90, r 30 and centre (50, 30) it is (50, 0).
    int xbegin = (int) (xc + r * Math.cos(startAngle * Math.PI / 180.0D
        ));
    int ybegin = (int) (yc - r * Math.sin(startAngle * Math.PI / 180.0D
        ));

    // The child Graphics is translated to (left, top) and clipped to width by height, so every
    // coordinate below is relative to the gauge's corner.
    Graphics bg = g.create(left, top, width, height);
    try {
      if (displayMode.getMode() == 0) {

        if (filled == true) {
          bg.setColor(backgroundColor);
          bg.fillRect(0, 0, width, height);
        }
      }

      if (variable != null) {
        // The value starts at minValue, so a value that fails to parse leaves the needle at the
        // start angle.
        value = minValue;
        try {

          value = Double.
              valueOf(variable.getValue()).
              doubleValue();

        }
        catch (Exception e) {
          if (Globals.panel != null) {
            System.err.println(
                "CircularGaugeP: Failed to parse value of " +
                variable.name +
                ", " + e.getMessage());
          }
        }

        // a gauge that does not sweep full circles is clamped to its range
        if ( (sweepAngle % 360.0D) != 0.0D) {
          if (value > maxValue) {
            value = maxValue;
          }
          if (value < minValue) {
            value = minValue;
          }
        }
      }

      // Example: startAngle 225, sweepAngle -270, range 0..100 and value 50 give 225 - 135 = 90,
      // straight up. On a 360-degree gauge an unclamped 150 gives 540, the same direction as 180.
      double needleAngle = startAngle +
          (value - minValue) * sweepAngle / (maxValue - minValue);

      double needleRadians = needleAngle * Math.PI / 180.0D;

      int xp = (int) (xc + r * Math.cos(needleRadians));
      int yp = (int) (yc - r * Math.sin(needleRadians));

      if (filled == true) {

        bg.setColor(backgroundColor);
        // The slice covers the whole width-by-height oval, not the radius-r circle; both angles
        // are truncated to int, with the extent running from the start to the needle.
        bg.fillArc(0, 0, width, height,
                   (int) startAngle, (int) (needleAngle - startAngle));

        bg.setColor(foregroundColor);
        bg.drawLine(xc, yc, xbegin, ybegin);
      }

      bg.setColor(foregroundColor);
      // A thick needle is the line repeated border times. Each copy is shifted down when the
      // needle is mostly horizontal and right when it is mostly vertical, so the copies sit side
      // by side.
      if (border > 1) {
        // With border 3, three parallel lines are drawn at offsets 0, 1 and 2.
        int thickness = border;
        if ( (java.lang.Math.abs(yc - yp) <
              java.lang.Math.abs(xc - xp))) {
          int k = 0;
          for (; k < thickness; k++) {
            bg.drawLine(xc, yc + k, xp, yp + k);
          }
        }
        else {
          int k = 0;
          for (; k < thickness; k++) {
            bg.drawLine(xc + k, yc, xp + k, yp);
          }
        }
      }
      else {
        bg.drawLine(xc, yc, xp, yp);
      }

      // Marks and ticks are drawn only for a bound variable whose value is available.
      if (variable != null && variable.isAvailable()) {

        if (showLowMark == true) {
          bg.setColor(foregroundColor);
          // Marks use the needle's mapping without clamping, so a mark outside minValue..maxValue
          // lands outside the sweep.
          double lowMarkRadians = (startAngle +
                       (lowMark - minValue) *
                       sweepAngle / (maxValue - minValue)) *
              Math.PI /
              180.0D;

          int xpp = (int) (xc +
                            r *
                            Math.cos(lowMarkRadians));
          int ypp = (int) (yc -
                            r *
                            Math.sin(lowMarkRadians));
          bg.drawLine(xc, yc, xpp, ypp);
        }

        if (showHighMark == true) {
          bg.setColor(foregroundColor);
          double highMarkRadians = (startAngle +
                       (highMark - minValue) *
                       sweepAngle / (maxValue - minValue)) *
              Math.PI /
              180.0D;

          int xmm = (int) (xc +
                            r *
                            Math.cos(highMarkRadians));
          int ymm = (int) (yc -
                            r *
                            Math.sin(highMarkRadians));
          bg.drawLine(xc, yc, xmm, ymm);
        }

        // The positive step keeps the tick loop finite; range 0..100 with step 25 gives five
        // ticks, at 0, 25, 50, 75 and 100.
        if (showTicks == true && tickStep > 0.0D) {
          bg.setColor(foregroundColor);

          for (double k = minValue;
               k <= maxValue; k += tickStep) {
            double tickRadians = (startAngle +
                         (k - minValue) *
                         sweepAngle / (maxValue - minValue)) *
                Math.PI / 180.0D;

            // The cast applies to r before the division, so r 30 gives 3-pixel ticks and r 15
            // gives max(1, 2) = 2; each tick runs from the rim inward.
            int tickLength = (java.lang.Math.max((int) r / 10, 2));
            int ipx = (int) (xc +
                              (r - tickLength) *
                              Math.cos(tickRadians));
            int ipy = (int) (yc -
                              (r - tickLength) *
                              Math.sin(tickRadians));
            bg.drawLine( (int) (xc +
                                 r *
                                 Math.cos(tickRadians)),
                        (int) (yc -
                               r *
                               Math.sin(tickRadians)),
                        ipx, ipy);
          }
        }
      }

      if (bordered == true) {
        // The border goes on the original g, at the absolute centre, so the child Graphics' clip
        // does not cut it.
        Globals.drawOvalBorder(g, left + width / 2, top + height / 2,
                 width / 2, height / 2,
                 foregroundColor, style, border);
      }

    }
    catch (Exception e) {
      System.err.println(
          "Exception in CircularGaugeP.paint() " +
          e.getMessage());
    }
    finally {
      bg.dispose();
    }
  }

}
