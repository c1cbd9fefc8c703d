package app.crypto.pkcs;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import em.b0_2;
import em.c1_2;
import em.g_2;
import em.h_2;
import em.j2_2;
import em.s_2;
import em.u_2;
import em.y0_2;
import em.y_2;

public class PkcsAlgorithmIdentifier extends s_2 implements PkcsObjectIds {

    /** The algorithm id */
    public u_2 algorithm;

    /** The parameters */
    public g_2 parameters;

    /** Whether or not to use a BER encoding */
    public boolean useBerEncoding = true;

    /**
     *
     * @param oid The algorithm id
     * @param params The parameters
     */
    public PkcsAlgorithmIdentifier(u_2 oid,
        g_2 params) {
        this.algorithm = oid;
        this.parameters = params;
    }

    @Override
    public y_2 g() {
        BlockTracer2.enter(57733);
        // Write out the data
        final h_2 v = new h_2(2);
        // The algorithm always goes in first. Null parameters are left out entirely rather than
        // written empty.
        v.a(algorithm);

        if (parameters != null) {
            // Parameters are wrapped in an explicit tag 0
            v.a(new c1_2(true, 0, parameters));
        }

        b0_2 s = null;
        // useBerEncoding defaults to true, so y0_2 is used unless the flag is cleared before g()
        // is called.
        if (useBerEncoding) {
            s = new y0_2(v);
        } else {
            s = new j2_2(v);
        }
        BlockTracer2.exit(57733);
        return s;
    }
}
