/*
 * Grid component that extends ComponentBase directly and only passes its host on.
 */
package widget;

import cos.ComponentHost;

public class GridWidget extends ComponentBase {
   public GridWidget(ComponentHost host) {
      super(host);
   }
}
