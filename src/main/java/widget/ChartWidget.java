/*
 * Chart widget with no behaviour of its own; it passes its host to WidgetBase.
 */
package widget;

import cos.ComponentHost;

public class ChartWidget extends WidgetBase {
   public ChartWidget(ComponentHost host) {
      super(host);
   }
}
