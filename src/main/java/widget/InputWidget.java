/*
 * Input widget with no behaviour of its own; it passes its host to WidgetBase.
 */
package widget;

import cos.ComponentHost;

public class InputWidget extends WidgetBase {
   public InputWidget(ComponentHost host) {
      super(host);
   }
}
