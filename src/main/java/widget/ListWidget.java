/*
 * List widget with no behaviour of its own; it passes its host to WidgetBase.
 */
package widget;

import cos.ComponentHost;

public class ListWidget extends WidgetBase {
   public ListWidget(ComponentHost host) {
      super(host);
   }
}
