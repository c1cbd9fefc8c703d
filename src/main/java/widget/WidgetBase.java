/*
 * Shared widget parent that adds nothing and passes its host to ComponentBase.
 */
package widget;

import cos.ComponentHost;

public class WidgetBase extends ComponentBase {
   public WidgetBase(ComponentHost host) {
      super(host);
   }
}
