package factory;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class DefaultFactory {

	/**
	 * Builds a fresh Product on every call; nothing is cached.
	 */
	public static final Product createDefault() {
		Product product;
		BlockTracer2.enter(54177);
		// Kotlin default-arguments constructor: first argument omitted via mask 1
		product = new Product(null, 1, null);
		BlockTracer2.exit(54177);
		return product;
	}

}
