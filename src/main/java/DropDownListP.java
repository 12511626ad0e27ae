import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DropDownListP
    extends MPainter implements EPainter,
    ItemListener, FocusListener, KeyListener {

  /**
   * Values for valueMode; actionClick and actionSelect are the runtimeAction arguments of
   * writeSelection. Each is a static int compared with ==.
   */
  public static int modeByIndex = 0;
  public static int modeByValue = 1;

  public static int actionClick = 0;
  public static int actionSelect = 1;

  /**
   * loadFrom gives binding the same infoSources, displayMode and actionTable references as this
   * painter.
   */
  protected Binding binding = new Binding();

  protected Frame frame = null;

  private FontMetrics fm = null;
  private int verticalMargin = 2;
  private int horizontalMargin = 2;
  Color background = Color.white;
  Color foreground = Color.black;

  protected Choice choice = null;

  /**
   * Bounds from the last paint, after offsets; showPopupForKey reads them to place the Choice, so
   * a popup before any paint sits at (1, 1) with negative size.
   */
  protected int onx;
  protected int ony;
  protected int onw;
  protected int onh = 0;

  private InfoSourceNDestinationList listToEdit = null;
  private AlarmDefaults indexDest = null;
  private AlarmDefaults textDest = null;

  /**
   * Index into the whole items vector, empty items included; -1 means no selection.
   */
  int selectedIndex = -1;
  private String selectedText = "";
  private PanelRenderer listRenderer = new PanelRenderer();
  private int valueMode = modeByIndex;

  /**
   * Clears after the first paint, even without a variable, so the index-or-text mode is decided
   * only once.
   */
  private boolean firstPaint = true;
  /**
   * Whole item list, rebuilt by updateList on each paint that has a variable; it may hold empty
   * strings, which the Choice never shows.
   */
  private Vector items = new Vector();

  /**
   * The action table gets F1, F2 and F3 actions.
   */
  public DropDownListP() {
    actionTable = new ActionTable();
    actionTable.actions = new Vector();
    actionTable.add(new ActionKey(ActionTable.F1_ACTION, "F1"));
    actionTable.add(new ActionKey(ActionTable.F2_ACTION, "F2"));
    actionTable.add(new ActionKey(ActionTable.F3_ACTION, "F3"));

  }

  public Component getComponent() {
    return choice;
  }

  public int getMinWidth() {
    return super.getMinWidth();
  }

  public int getMinHeight() {
    return super.getMinHeight();
  }

  public int getMaxWidth() {
    return super.getMaxWidth();
  }

  public int getMaxHeight() {
    return super.getMaxHeight();
  }

  public void layoutPopup() {
    super.layoutPopup();
  }

  public void paint(Graphics g, int left, int top, int boundsWidth,
                    int boundsHeight, Color bgColor, Color fgColor,
                    boolean isbw, boolean isbfg, Component awtComp,
                    int font, int style, int border) {

    super.paint(g, left, top, boundsWidth, boundsHeight, bgColor, fgColor, isbw, isbfg, awtComp,
                font, style, border);

    int x = left + offsetX;
    int y = top + offsetY;
    int width = boundsWidth + offsetWidth;
    int height = boundsHeight + offsetHeight;

    ownerComponent = awtComp;

    // Recorded before the hidden and suppressed checks, so even a hidden list keeps the popup
    // position current.
    onx = x;
    ony = y;
    onw = width;
    onh = height;

    int textY = 0;
    int textX = 0;

    // width of the drop-down button
    int buttonWidth = 20;

    // A narrow widget shrinks the button: width 15 with margin 2 gives a 13-pixel button, and
    // width 1 gives 0, which skips the button.
    if (buttonWidth + horizontalMargin > width) {
      buttonWidth = java.lang.Math.max(0, width -
                             horizontalMargin);
    }

    int buttonHeight = height - 4;

    try {

      if (hidden == true) {
        return;
      }

      if (suppressed == true) {
        return;
      }

      // the first paint decides whether the variable holds the index or the text
      if (firstPaint == true) {

        if (variable != null) {

          // Each entry that names the bound variable overrides the previous one, so the last
          // matching INDEX_DEST or TEXT_DEST decides; with no match the mode stays modeByIndex.
          int i = 0;
          for (; i < infoSources.getCount();
               i++) {
            Defaults tm = infoSources.getEntry(i);
            if (tm.type.equals(Defaults.
                            INDEX_DEST)) {
              if (variable.name.equals(tm.variable.
                  name)) {
                this.valueMode =
                    modeByIndex;
              }
            }
            else if (tm.type.equals(Defaults.
                TEXT_DEST)) {
              if (variable.name.equals(tm.variable.
                  name)) {
                this.valueMode =
                    modeByValue;
              }
            }
          }

        }

        firstPaint = false;
      }

      Graphics bg = g.create(x, y, width, height);
      // The background is filled only while no Choice is visible, so a visible Choice is not
      // painted over.
      if (choice == null || (choice != null && choice.isVisible() == false)) {
        if (filled == true) {
          bg.setColor(backgroundColor);
          bg.fillRect(0, 0, width, height);
        }
      }

      if (variable != null) {

        updateList();

        selectedText = variable.getValue();

        // In index mode the variable is parsed only when a panel exists; a parse failure keeps the
        // previous selectedIndex, and an index outside the list shows "".
        if (this.valueMode == this.modeByIndex) {
          try {
            if (Globals.panel != null) {
              selectedIndex =
                  Integer.parseInt(
                      selectedText);

            }
          }
          catch (Exception e) {
            System.out.println(
                "Exception in DropDownP paint() while trying to convert yet set index for varToEdit " +
                selectedText + " " +
                e.getMessage());
          }

          selectedText =
              getSelectedString();
        }
        else {
          // In text mode the index of the first equal item is used, so text not in the list gives
          // -1 and an empty display.
          selectedIndex =
              indexOfString(
                  selectedText);

          selectedText =
              getSelectedString();
        }

        fm = g.getFontMetrics();

        textY = fm.getMaxAscent();
        textX = horizontalMargin;

        if (centerVertically == true) {

          // For example, height 30, ascent 12, descent 4 and margin 2 give a baseline of 12 + 2 +
          // (30 - 4 - 16) / 2 = 19.
          textY += verticalMargin +
              java.lang.Math.max(0,
                                 (height -
                                  2 *
                                  verticalMargin -
                                  (fm.getMaxAscent() +
                                   fm.getMaxDescent())) /
                                 2);

        }

        if (alignBottom == true) {

          // Bottom alignment replaces any centering, putting the baseline just above the descent
          // and margin.
          textY = height -
              fm.getMaxDescent() -
              verticalMargin;
        }

        // With neither centring nor bottom alignment, the baseline is the ascent plus the margin.
        if (centerVertically == false &&
            alignBottom == false) {
          textY += verticalMargin;
        }

        if (centerHorizontally == true) {

          // The button width is excluded, so the text is centred in the field left of the
          // button.
          textX +=
              java.lang.Math.max(0, (width - buttonWidth - 2 * horizontalMargin -
                               fm.stringWidth(selectedText)) / 2);

        }

        if (alignRight == true) {

          // This is added to the margin already in textX: width 100, button 20, margin 2 and text
          // width 30 give 2 + max(2, 48) = 50.
          textX +=
              java.lang.Math.max(horizontalMargin, width - buttonWidth - horizontalMargin -
                               fm.stringWidth(selectedText));
          if (bordered == true) {
            textX -= border;
          }

        }

        // Only left-aligned text is shifted right by the border width.
        if (bordered == true &&
            centerHorizontally == false &&
            alignRight == false) {
          textX += border;
        }
      }

      if (choice == null || (choice != null && choice.isVisible() == false)) {

        if (filled == true) {
          PanelRenderer.drawPanel(
              bg,
              "",
              0,
              0,
              width,
              height,
              foregroundColor,
              backgroundColor);

        }
        else {
          PanelRenderer.drawPanel(
              bg,
              "",
              0,
              0,
              width,
              height,
              foregroundColor,
              null);

        }

        bg.setColor(foregroundColor);

        if (variable != null) {
          // The selected text is drawn only when the variable's value is available.
          if (variable.isAvailable()) {
            bg.drawString(
                selectedText,
                textX,
                textY);

          }
        }

        if (buttonWidth > 0) {
          // The button sits at the right edge, inset by the margins; the arrow inside it is inset
          // 2 pixels on each side and needs a positive inner width and height.
          listRenderer.drawButton(bg,
                                 "",
                                 false,
                                 width -
                                 horizontalMargin -
                                 buttonWidth,
                                 verticalMargin,
                                 buttonWidth, buttonHeight);

          if (buttonHeight - 4 > 0) {
            if (buttonWidth - 4 > 0) {
              listRenderer.drawSymbol(bg,
                  PanelRenderer.SYMBOL_ARROW_DOWN,
                  width - horizontalMargin -
                  buttonWidth +
                  2,
                  verticalMargin +
                  2,
                  buttonWidth - 4, buttonHeight -
                  4,
                  0, false);

            }
          }
        }

        if (bordered == true) {
          bg.setColor(foregroundColor);
          Globals.drawRectBorder(bg,
             0,
             0,
             width,
             height,
             foregroundColor,
             style,
             border);
        }

      }

      // A hidden or suppressed list returns before bg is created, so only this path releases a
      // child Graphics.
      bg.dispose();
      bg.finalize();

      bg = null;

    }
    catch (Exception e) {
      System.out.println(
          "Exception in DropDownListP.paint() " +
          e.getMessage());
    }
  }

  /**
   * Returns the list of the last LIST_SOURCE entry that has a non-null list, and also stores it in
   * listToEdit; it returns null when there is none.
   */
  private InfoSourceNDestinationList
      getListToEdit() {
    listToEdit = null;
    try {
      int i = 0;
      for (; i < infoSources.getCount();
           i++) {
        Defaults tm = infoSources.getEntry(i);
        if (tm.type.equals(Defaults.LIST_SOURCE)) {
          if (tm.list !=
              null) {
            listToEdit =
                tm.list;
          }
        }
      }
    }
    catch (Exception ex) {
      System.out.println(
          "Exception in DropDownP getListToEdit() " +
          ex.getMessage());
    }
    return listToEdit;
  }

  private void updateList() {

    try {
      // The vector is cleared first, so a missing list or a failing source leaves fewer items, not
      // stale ones.
      items.removeAllElements();

      InfoSourceNDestinationList list = getListToEdit();

      if (list != null) {

        for (int i = 0; i < list.getCount(); i++) {

          AlarmDefaults source = list.getEntry(i);

          if (source != null) {
            try {
              // Each entry's items are appended in list order, so the items of several entries
              // form one list.
              String text = FileViewerP.toDisplayText(source.getValue());
              StringTokenizer tok = new StringTokenizer(text, "\n\r\f",
                  true);

              // a line break that follows another one (or starts the text) adds an empty item
              boolean lastWasSpace = true;

              // The flag is reset for each entry. The text "a\n\nb" yields the tokens a, \n, \n
              // and b and the items "a", "" and "b"; "\nx" yields "" and "x"; a trailing "a\n"
              // yields only "a".
              while (tok.hasMoreTokens()) {
                String item = tok.nextToken();
                if (item.equals("\n")) {
                  if (lastWasSpace == true) {
                    items.addElement("");

                  }

                  lastWasSpace = true;
                  continue;
                }
                lastWasSpace = false;
                items.addElement(item);

              }
            }
            catch (Exception ex) {
              System.out.println(
                  "Exception in DropDownListP updateList() " +
                  ex.getMessage());
            }

          }

        }

      }

    }
    catch (Exception ex) {
      System.out.println(
          "Exception in DropDownP parseInfosListNUpdateListVector() " +
          ex.getMessage());
    }

  }

  // position of the selection among the non-empty items shown in the popup
  private int
      getUserIndex() {
    int u = -1;
    try {
      // The result stays -1 when selectedIndex is out of range or points at an empty item, since
      // empty items are not in the popup.
      if (selectedIndex >= 0 && selectedIndex < items.size()) {
        String selected = getSelectedString();

        if (selected.length() > 0) {
          u = 0;
          String item = "";

          int i = 0;
          // Counts the non-empty items before the selection: items "a", "" and "b" with
          // selectedIndex 2 give 1.
          while (i < selectedIndex) {
            item = (String) items.elementAt(i);

            if (item.length() > 0) {

              u++;
            }
            i++;
          }

        }

      }

    }

    catch (Exception e) {
      System.out.println(
          "Exception in DropDownP getUserDisplayedListIndexForActualSelectedIndex() " +
          e.getMessage());
    }

    return u;
  }

  /**
   * Returns "" for any index outside the item list.
   */
  private String getSelectedString() {
    String text = "";
    try {

      if (items != null) {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
          text = (String) items.elementAt(selectedIndex);

        }
      }

    }

    catch (Exception e) {
      System.out.println(
          "Exception in DropDownP getSelectedIndexString() " +
          e.getMessage());
    }

    return text;
  }

  /**
   * Returns the first equal item's index, or -1. A null val with a non-empty list throws inside
   * the try, which is logged, and the result stays -1.
   */
  private int
      indexOfString(String val) {
    int i = -1;
    try {
      int rev = 0;
      String item = "";
      boolean found = false;

      if (items != null) {
        while (found == false && rev <
               items.size()) {
          item = (String) items.elementAt(rev);

          if (val.equals(item)) {
            found = true;
          }
          else {
            rev++;
          }
        }
      }

      if (found == true) {
        i = rev;
      }
    }

    catch (Exception e) {
      System.out.println(
          "Exception in DropDownP getWholeListFirstIndexForString() " +
          e.getMessage());
    }

    return i;
  }

  // maps a popup index back to the position in the whole item list
  private int indexOfUserIndex(int userIndex) {
    int index = -1;
    try {
      int u = 0;
      int k = 0;
      String item = "";
      boolean found = false;
      if (items != null) {
        while (found == false && k <
               items.size()) {
          item = (String) items.elementAt(k);

          if (item.length() > 0) {

            if (u == userIndex) {
              found = true;
            }
            else {
              u++;
              k++;

            }
          }
          else {

            k++;
          }

        }
      }

      if (found == true) {
        index = k;
      }

    }

    catch (Exception e) {
      System.out.println(
          "Exception in DropDownP getWholeListIndexForUserDisplayedListSelectedIndex() " +
          e.getMessage());
    }

    return index;
  }

  public void loadFrom(DataInputStream dis) throws IOException {
    try {
      // An IOException from reading is rethrown, while any other failure is only logged, leaving
      // binding with the references it had before.
      super.loadFrom(dis);
      binding.infoSources = infoSources;
      binding.displayMode = displayMode;
      binding.actionTable =
          actionTable;
    }

    catch (IOException ex) {
      throw ex;
    }

    catch (Exception ex) {
      System.err.println(
          "! Exception in DropDownP.loadFrom(), " +
          ex.getMessage());
    }
  }

  /**
   * The press fires PRESS_TRIGGER entries and the release RELEASE_TRIGGER ones. The super
   * results are discarded.
   */
  public int press(int i, int j) {
    int w = 0;

    super.press(i, j);

    // The super result is replaced by showPopupForKey's: 1 when a popup trigger fired, else 0.
    w = showPopupForKey(Defaults.PRESS_TRIGGER);

    if (Globals.panel != null) {
      Globals.panel.repaint();
    }

    return w;

  }

  public int release(int i, int j) {
    int h = 0;

    super.release(i, j);

    h = showPopupForKey(Defaults.RELEASE_TRIGGER);

    if (Globals.panel != null) {
      Globals.panel.repaint();
    }

    return h;
  }

  /**
   * Returns 1 when any LIST_SOURCE entry with this trigger has its condition met, even if no
   * Choice opens for lack of a panel or items; design mode and read-only return 0.
   */
  private int showPopupForKey(String key) {
    int h = 0;

    if (designMode == true) {

      return h;
    }

    if (readOnly == true) {

      return h;
    }

    try {
      int i = 0;
      for (; i < infoSources.getCount();
           i++) {
        Defaults tm = infoSources.getEntry(i);
        boolean doPopup = false;

        // Each matching entry rebuilds and reopens the same Choice, so two matching entries open
        // it twice.
        if (tm.trigger.equals(key)) {

          if (tm.type.equals(Defaults.LIST_SOURCE)) {

            if (tm.condition.isMet()
                == true) {

              h = 1;
              doPopup = true;
            }
          }

          if (doPopup) {

            if (Globals.panel != null) {

              if (items != null) {

                if (items.size() > 0) {
                  try {

                    // The Choice is created lazily, added to the panel and registered for item,
                    // focus and key events; hidePopup undoes all of this.
                    if (choice == null) {
                      choice = new Choice();
                      Globals.panel.add(choice);

                      choice.addItemListener(this);
                      choice.addFocusListener(this);
                      choice.addKeyListener(this);
                    }

                    if (choice != null) {

                      // The Choice is inset by 1 pixel on every side of the painted bounds.
                      choice.setBounds(
                          onx + 1,
                          ony + 1,
                          onw - 2,
                          onh - 2);
                      // The Choice is refilled on every popup with non-empty items only (and the
                      // blank row below), so its indices go through getUserIndex and indexOfUserIndex.
                      choice.removeAll();

                      String eachItem = "";
                      int k = 0;
                      while (k <
                             items.size()) {
                        eachItem = (String) items.elementAt(k);

                        if (eachItem.length() > 0) {
                          choice.addItem(eachItem);
                        }
                        k++;
                      }

                      choice.setFont(textFont);

                      if (filled == true) {
                        choice.setBackground(backgroundColor);
                      }
                      else {
                        choice.setBackground(null);
                      }

                      choice.setForeground(foregroundColor);

                      if (choice.isVisible() == false) {
                        choice.setVisible(true);
                      }

                      if (choice.isEnabled() == false) {
                        choice.setEnabled(true);
                      }

                      int userSelectedIndex = -1;

                      // The selection comes from the whole-list selectedIndex, mapped to the
                      // Choice row.
                      userSelectedIndex =
                          getUserIndex();

                      if (userSelectedIndex >= 0 && userSelectedIndex < choice.getItemCount()) {
                        choice.select(userSelectedIndex);

                      }
                      else {
                        // a value not in the list gets a blank first row, so that a pick of any
                        // item changes the selection and reaches itemStateChanged
                        choice.insert("", 0);
                      }

                      // Press and release are sent 100 ms apart at the recorded corner.
                      long now = System.
                          currentTimeMillis();

                      // a synthetic click opens the list
                      choice.
                          dispatchEvent(new MouseEvent(choice,
                          MouseEvent.
                          MOUSE_PRESSED,
                          now,
                          0,
                          onx, ony, 0,
                          false));

                      choice.
                          dispatchEvent(new MouseEvent(choice,
                          MouseEvent.
                          MOUSE_RELEASED,
                          now + 100,
                          0,
                          onx, ony, 0,
                          false));

                    }
                    else {
                      System.out.println(
                          "ERROR in DropDownP.runtimeAction() found no awt component for the popup! ");

                    }

                  }

                  catch (Exception exc) {
                    System.out.println(
                        "! DropDownP.runtimeAction() failed, " +
                        exc.getMessage());

                  }

                }
                else {
                  System.out.println(
                      "In DropDownP list to popup is empty so no pop up of that list ! ");

                }
              }
              else {
                System.out.println(
                    "In DropDownP list to popup is null so no pop up of that list ! ");

              }
            }

          }

        }

      }

      return h;
    }
    catch (Exception ex) {
      System.out.println(
          "Exception in DropDownP.RuntimeAction() " +
          ex.getMessage());
    }

    return h;
  }

  public int
      getDefaultValue() {
    int value = 0;

    return value;
  }

  /**
   * Hides a visible Choice, sends it FOCUS_LOST, detaches it from the panel and its listeners, and
   * drops the reference, so the next popup builds a new Choice; a hidden Choice is left untouched.
   * It always returns 0.
   */
  public int
      hidePopup() {

    if (choice != null) {

      if (choice.isVisible() == true) {

        choice.setVisible(false);

        choice.
            dispatchEvent(new FocusEvent(choice,
            FocusEvent.
            FOCUS_LOST));

        Globals.panel.remove(choice);

        choice.removeItemListener(this);
        choice.removeFocusListener(this);
        choice.removeKeyListener(this);

        choice = null;

        Globals.panel.requestFocus();
      }

    }

    return 0;
  }

  private boolean
      applySelection() {
    boolean b = false;

    if (designMode == true) {

      return b;
    }

    if (readOnly == true) {

      return b;
    }

    if (variable == null) {

      return b;
    }

    // The blank first row, when present, is subtracted first. With the blank row and items "a", ""
    // and "b", picking row 2 ("b") gives user index 1 and whole index 2; picking the blank row
    // gives -1, and nothing is written.
    selectedIndex =
        indexOfUserIndex(choice.
                         getSelectedIndex() - (choice.getItem(0).length() == 0 ? 1 : 0));

    if (selectedIndex < 0) {

      b = false;
    }
    else {

      b = true;

      writeSelection(actionClick);

    }
    return b;
  }

  /**
   * Writes the current selection to the destinations: the whole-list selectedIndex to the index
   * destination and getSelectedString to the text destination.
   */
  private void
      writeSelection(int runtimeAction) {

    // The superclass release runs before the design-mode and read-only checks, so it happens even
    // when nothing is written.
    super.release(0, 0);

    if (designMode == true) {

      return;
    }

    if (readOnly == true) {

      return;
    }

    indexDest = null;
    textDest = null;

    try {
      // For each kind, the last destination whose condition is met wins; none met leaves that kind
      // unwritten.
      int i = 0;
      for (; i < infoSources.getCount();
           i++) {
        Defaults tm = infoSources.getEntry(i);

        if (tm.type.equals(Defaults.
                        INDEX_DEST)) {
          if (tm.condition.isMet() == true) {
            indexDest = tm.variable;
          }
        }
        else if (tm.type.equals(Defaults.
                             TEXT_DEST)) {

          if (tm.condition.isMet()
              == true) {
            textDest = tm.variable;
          }
        }
      }

      listToEdit = getListToEdit();
      // Nothing is written when no list source exists.
      if (listToEdit != null) {
        int p = -1;

        if (indexDest != null) {
          try {
            p = selectedIndex;

            // actionClick always writes, while actionSelect skips a destination that is the bound
            // variable itself.
            if (runtimeAction ==
                this.actionClick) {
              indexDest.setValue(Integer.
                  toString(p));

            }
            else if (runtimeAction ==
                     this.actionSelect) {

              if (!indexDest.name.
                  equals(variable.name)) {
                indexDest.setValue(Integer.
                    toString(p));

              }
            }

          }

          catch (Exception e) {
            System.out.println(
                "! Exception in DropDownListP painter in runtime MOUSE event while writing index in dest " +
                e.getMessage());
          }

        }

        if (textDest != null) {
          try {

            String newval = getSelectedString();

            if (newval != null) {

              if (runtimeAction ==
                  this.actionClick) {
                textDest.setValue(newval);

              }
              else if (runtimeAction ==
                       this.
                       actionSelect) {

                if (!textDest.name.
                    equals(variable.name)) {
                  textDest.setValue(newval);

                }
              }

            }
          }

          catch (Exception ex) {
            System.out.println(
                "! Exception in DropDownListP painter in runtime MOUSE event while writing item in dest " +
                ex.getMessage());
          }

        }

      }

    }
    catch (Exception ex) {
      System.out.println(
          "Exception in DropDownP runtimeAction() " +
          ex.getMessage());
    }
  }

  public void keyPressed(KeyEvent kevent) {}

  /**
   * Escape released on the Choice closes it through closePopup.
   */
  public void keyReleased(KeyEvent kevent) {
    if (kevent.getSource() == choice) {
      switch (kevent.getKeyCode()) {
        case KeyEvent.VK_ESCAPE:
          closePopup(kevent);
          break;
      }
    }
  }

  public void keyTyped(KeyEvent kevent) {
    // Any typed key records the input time and sets the four reset-on-input variables to "0".
    Globals.lastInputTime =
        Globals.currentTime();
    if (Globals.variableStore != null) {
      Globals.variableStore.
          put(Globals.resetOnInputFirst,
            "0");
      Globals.variableStore.
          put(Globals.resetOnInputSecond,
            "0");
      Globals.variableStore.
          put(Globals.resetOnInputThird,
            "0");
      Globals.variableStore.
          put(Globals.resetOnInputFourth,
            "0");
    }
  }

  /**
   * Records input like keyTyped, then hides a visible Choice and returns focus to the panel;
   * unlike hidePopup, the Choice stays on the panel with its listeners attached.
   */
  public void closePopup(KeyEvent kevent) {

    Globals.lastInputTime =
        Globals.currentTime();
    if (Globals.variableStore != null) {
      Globals.variableStore.
          put(Globals.resetOnInputFirst,
            "0");
      Globals.variableStore.
          put(Globals.resetOnInputSecond,
            "0");
      Globals.variableStore.
          put(Globals.resetOnInputThird,
            "0");
      Globals.variableStore.
          put(Globals.resetOnInputFourth,
            "0");
    }

    if (choice != null) {
      if (choice.isVisible() == true) {
        choice.setVisible(false);

        choice.
            dispatchEvent(new FocusEvent(choice,
            FocusEvent.
            FOCUS_LOST));

        Globals.panel.requestFocus();
      }
    }

  }

  public void focusLost(FocusEvent focusevent) {
    if (focusevent.getSource() == choice) {
      onFocusLost(focusevent);
    }
  }

  public void focusGained(FocusEvent focusevent) {
    if (focusevent.getSource() == choice) {
      onFocusGained(focusevent);
    }
  }

  /**
   * Only a permanent focus loss hides the Choice; a temporary one leaves it open.
   */
  public void onFocusLost(FocusEvent focusevent) {

    if (focusevent.isTemporary() == false) {

      if (choice != null) {

        choice.setVisible(false);

        Globals.panel.requestFocus();

      }

    }
  }

  public void onFocusGained(FocusEvent focusevent) {
  }

  public void itemStateChanged(ItemEvent itemevent) {

    if (itemevent.getSource() == choice) {
      handleItemChosen(itemevent);
    }
  }

  /**
   * A pick counts only while the Choice is visible; the selection is applied unless in design mode
   * or read-only, and the Choice is then hidden but stays attached for the next popup.
   */
  void handleItemChosen(ItemEvent itemevent) {

    try {

      if (choice != null) {
        if (choice.isVisible() == true) {

          if (designMode == false) {
            if (readOnly == false) {
              applySelection();

            }
          }

          choice.setVisible(false);

          choice.
              dispatchEvent(new FocusEvent(choice,
              FocusEvent.
              FOCUS_LOST));

          Globals.panel.requestFocus();

        }
      }

    }

    catch (Exception ex) {
      System.out.println(
          "Exception in DropDownP choice1_ItemStateChanged() " +
          ex.getMessage());
    }
  }

}
