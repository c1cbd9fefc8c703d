/*
 * Dialog widget with no behaviour of its own; it passes its host to WidgetBase.
 */
package widget;

import cos.ComponentHost;

public class DialogWidget extends WidgetBase {
   public DialogWidget(ComponentHost host) {
      super(host);
   }
}
