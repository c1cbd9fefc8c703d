/*
 * Base of the COS value types; self() returns the instance for conversion.
 */
package cos;

import app.media.source.CosConvertible;

public abstract class CosBase implements CosConvertible {
    public boolean direct;

    @Override
    public CosBase self() {
        return this;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }
}
