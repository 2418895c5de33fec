/*
 * Composite renderer for leaf activities. It draws a main bar and, when the activity supplies a
 * second pair of time properties, a second bar in the same row, plus a label. The constructor
 * reads the time property names and task policy once. Every layout, drawing, hit-test, tooltip and
 * selection entry point first calls prepareChildRenderers, which restores or clears the second
 * bar's slot and sets vertical margins. Selection handles other than alpha and beta are moved to
 * the main bar's vertical centre.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.program.ProgramCentralConstants;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityLabel;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;
import ilog.views.gantt.model.IlvPropertyHolderActivity;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.UIManager;

public class CustomActivityRenderer
    extends IlvActivityCompositeRenderer {

  public static final Color VIOLET = new Color(129, 115, 177);
  public static final Color DARK_GREY = new Color(72,97,99);
  public static final Color LIGHT_BLUE = new Color(141, 193, 232);

  public static final int MAINBAR_HEIGHT = 15;
  public static final int CHILDBAR_HEIGHT = 15;
  public static final int BAR_MARGIN = 1;
  /**
   * 15 + 15 + 2 * 1 gives 32.
   */
  public static final int ROWHEIGHT_NOCOMPLETION = MAINBAR_HEIGHT + CHILDBAR_HEIGHT + (2 * BAR_MARGIN);
  /**
   * 3 * 32 / 2 gives 48.
   */
  public static final int ROWHEIGHT_COMPLETION = 3 * ROWHEIGHT_NOCOMPLETION / 2;

  public static final String ALPHA_PROPERTY = "alpha";
  public static final String BETA_PROPERTY = "beta";

  /**
   * mainBarCount is the number of leading renderers merged by getMainBarBounds. otherBarIndex is
   * the slot the second bar occupies.
   */
  private int mainBarCount;
  private int otherBarIndex;

  private IlvActivityGraphicRenderer mainBar = null;
  private IlvActivityGraphicRenderer otherBar = null;
  /**
   * Stays null for activities that do not hold properties; both bars then use their default times.
   */
  private String[] timeProperties = null;
  /**
   * Becomes null if a property-holding activity has no "Task Policy"; the equalsIgnoreCase test
   * then fails and a basic bar is used.
   */
  private String taskPolicy = "";

  public CustomActivityRenderer(final IlvActivity activity) {
    if (activity instanceof IlvPropertyHolderActivity) {
      timeProperties = ((IlvPropertyHolderActivity) activity).getTimeProperties();
      taskPolicy = (String) ((IlvPropertyHolderActivity) activity).getProperty("Task Policy");
    }
    mainBarCount = 1;
    mainBar = createActivityRenderer();
    // Entries 0 and 1 name the main bar's start and end times.
    if (timeProperties != null) {      
      mainBar.setStartTimeProperty(timeProperties[0]);
      mainBar.setEndTimeProperty(timeProperties[1]);
    }
    addRenderer(mainBar);
    otherBarIndex = 1;
    otherBar = createActivityRenderer();
    // Entries 2 and 3 name the second bar's times, so a length above 2 needs at least four
    // entries. Both branches fill slot 1, so the label added later lands in slot 2.
    if (timeProperties != null && timeProperties.length > 2) {
      otherBar.setStartTimeProperty(timeProperties[2]);
      otherBar.setEndTimeProperty(timeProperties[3]);
      addRenderer(otherBar);
    }
    else {
      addRenderer(otherBar);
    }
  }

  public IlvActivityGraphicRenderer getMainBar() {
    return mainBar;
  }
  public IlvActivityGraphicRenderer getOtherBar() {
    return otherBar;
  }

  public static String getToolTipText(IlvActivityGraphic graphic) {
    return graphic.getActivity().getName();
  }

  protected IlvActivityGraphicRenderer createActivityRenderer() {
    IlvActivityGraphicRenderer bar = null;
    // Tasks whose policy matches the project review policy, ignoring case, are drawn as a symbol
    // instead of a bar.
    if (ProgramCentralConstants.POLICY_PROJECT_REVIEW.equalsIgnoreCase(taskPolicy)) {
      final IlvActivitySymbol milestone = new IlvActivitySymbol();
      milestone.setShape(2);
      bar = milestone;
    } else {
      bar = new IlvBasicActivityBar();
    }
    return bar;
  }

  protected void initializeActivityLabel() {

    // The label is bound to renderer 0, the main bar, and its tooltip shows the activity name.
    IlvActivityLabel label = new IlvActivityLabel(getRenderer(0)) {
      public String getToolTipText(IlvActivityGraphic graphic, IlvPoint p, IlvTransformer t) {
        return CustomActivityRenderer.getToolTipText(graphic);
      }
    };
    label.setFont(UIManager.getFont("Label.font"));
    label.setHorizontalAlignment(110);
    addRenderer(label);
  }

  protected void prepareChildRenderers(IlvActivityGraphic graphic)
  {
      graphic.getActivity();
      // Margins are fractions of the row height. With top 1/3 and bottom 3/8, the second bar spans
      // from 1/3 to 5/8 of the row.
      float otherTopMargin = 1f / 3f;
      float otherBottomMargin = 3f / 8f;
      float mainBottomMargin;
      // With a second bar the main bar takes the upper part of the row
      if (timeProperties != null && timeProperties.length > 2) {
        // Puts the second bar back in its slot, in case an earlier call cleared it.
        setRenderer(otherBarIndex, otherBar);
        otherBar.setTopMargin(otherTopMargin);
        otherBar.setBottomMargin(otherBottomMargin);
        // The main bar's bottom edge moves up to 7/24 of the row, above the second bar.
        mainBottomMargin = 17f / 24f;
      }
      else {
        // Clearing the slot hides the unused second bar. The main bar then ends at 7/16 of the
        // row.
        setRenderer(otherBarIndex, null);
        mainBottomMargin = 9f / 16f;
      }
      // Covers only the slots before otherBarIndex, that is the main bar; the label's margins are
      // left alone.
      for (int i = 0; i < otherBarIndex; i++) {
          IlvActivityRenderer renderer = getRenderer(i);
          if (renderer instanceof IlvActivityGraphicRenderer)
              ((IlvActivityGraphicRenderer) renderer).setBottomMargin(mainBottomMargin);
      }
  }

  public IlvRect getBounds(IlvActivityGraphic graphic, IlvTransformer t) {
      prepareChildRenderers(graphic);
      return super.getBounds(graphic, t);
  }

  public boolean contains(IlvActivityGraphic graphic, IlvPoint p, IlvPoint actualSense, IlvTransformer t) {
      prepareChildRenderers(graphic);
      return super.contains(graphic, p, actualSense, t);
  }

  public void draw(Graphics g, IlvActivityGraphic graphic, IlvTransformer t) {
      prepareChildRenderers(graphic);
      super.draw(g, graphic, t);
  }

  public boolean isRelayoutNeeded(IlvActivityGraphic graphic, ActivityEvent event) {
      prepareChildRenderers(graphic);
      return super.isRelayoutNeeded(graphic, event);
  }

  public boolean isRedrawNeeded(IlvActivityGraphic graphic, ActivityEvent event) {
      prepareChildRenderers(graphic);
      return super.isRedrawNeeded(graphic, event);
  }

  public IlvSelection makeSelection(IlvActivityGraphic graphic) {
      prepareChildRenderers(graphic);
      return super.makeSelection(graphic);
  }
  
  public IlvSelection createSelection(final IlvActivityGraphic object, String[] handles) {
    // Each index stays -1 when no handle of that name is present.
    int alphaIndex = -1, betaIndex = -1;
    if (handles != null) {
      for (int i = 0; i < handles.length; i++) {
        String name = handles[i];
        if (ALPHA_PROPERTY.equals(name))
          alphaIndex = i;
        else if (BETA_PROPERTY.equals(name))
          betaIndex = i;
      }
    }
    final int aIndex = alphaIndex;
    final int bIndex = betaIndex;

    return new IlvActivityGraphicSelection(object, handles) {
      public IlvPoint getHandle(int index, IlvTransformer transformer) {
        final IlvActivityGraphic g = (IlvActivityGraphic) getObject();
        final IlvActivityRenderer r = g.getActivityRenderer();
        if (r instanceof IlvActivityCompositeRenderer) {
          // Handles other than alpha and beta keep their default x but take the vertical centre of
          // renderer 0. For example, main bar bounds with y 10 and height 15 put the handle at y
          // 17.5.
          if (index != aIndex && index != bIndex) {
            final IlvActivityRenderer subRenderer =
                    ((IlvActivityCompositeRenderer) r).getRenderer(0);
            final IlvPoint p = new IlvPoint();
            p.x = super.getHandle(index, transformer).x;
            final IlvRect bounds = subRenderer.getBounds(g, transformer);
            p.y = bounds.y + bounds.height / 2;
            return p;
          }
        }
        return super.getHandle(index, transformer);
      }
    };
  }

  protected IlvActivityRenderer getRendererContaining(IlvActivityGraphic graphic, IlvPoint p, IlvPoint actualSense, IlvTransformer t) {
    prepareChildRenderers(graphic);
    return super.getRendererContaining(graphic, p, actualSense, t);
  }

  public String getToolTipText(IlvActivityGraphic graphic, IlvPoint p, IlvTransformer t) {
    prepareChildRenderers(graphic);
    return super.getToolTipText(graphic, p, t);
  }

  /**
   * Returns the union of the bounds of the first mainBarCount renderers, or null if all of them
   * are null.
   */
  public IlvRect getMainBarBounds(IlvActivityGraphic graphic, IlvTransformer t) {
    prepareChildRenderers(graphic);
    IlvRect result = null;
    for (int i = 0; i < mainBarCount; i++) {
      IlvActivityRenderer r = getRenderer(i);
      if (r != null) {
        IlvRect b = r.getBounds(graphic, t);
        if (result == null)
          result = new IlvRect(b);
        else
          result.add(b);
      }
    }
    return result;
  }
  
}
