/*
 * Tab component that extends ComponentBase directly and only passes its host on.
 */
package widget;

import cos.ComponentHost;

public class TabWidget extends ComponentBase {
   public TabWidget(ComponentHost host) {
      super(host);
   }
}
