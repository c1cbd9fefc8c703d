/*
 * Menu component that extends ComponentBase directly and only passes its host on.
 */
package widget;

import cos.ComponentHost;

public class MenuWidget extends ComponentBase {
   public MenuWidget(ComponentHost host) {
      super(host);
   }
}
