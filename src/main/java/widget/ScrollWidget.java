/*
 * Scroll widget with no behaviour of its own; it passes its host to WidgetBase.
 */
package widget;

import cos.ComponentHost;

public class ScrollWidget extends WidgetBase {
   public ScrollWidget(ComponentHost host) {
      super(host);
   }
}
