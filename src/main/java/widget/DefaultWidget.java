/*
 * Component that sets its host's TYPE value to "Widget" when it is constructed.
 */
package widget;

import cos.ComponentHost;
import cos.CosString;

public class DefaultWidget extends ComponentBase {
   public DefaultWidget(ComponentHost host) {
      super(host);
      this.getHost().setValue(CosString.TYPE, "Widget");
   }
}
