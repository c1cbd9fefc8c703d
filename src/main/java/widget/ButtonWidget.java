/*
 * Button widget with no behaviour of its own; it passes its host to WidgetBase.
 */
package widget;

import cos.ComponentHost;

public class ButtonWidget extends WidgetBase {
   public ButtonWidget(ComponentHost host) {
      super(host);
   }
}
