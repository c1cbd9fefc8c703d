/*
 * Keeps an extensions container and the policy to use, which is picked once at construction. The
 * given fallback policy is used unless readFromExtensions is set and the container carries a
 * CERTIFICATE_POLICIES extension.
 */
package app.wrap;

import asn1ext.ExtensionType;
import asn1ext.PolicyInformation;
import asn1ext.ExtensionsBlock.ExtensionsContainer;

public class ExtensionAwarePolicy {

    public ExtensionsContainer extensions;
    public PolicyInformation policy;

    public ExtensionAwarePolicy(ExtensionsContainer container, boolean readFromExtensions, PolicyInformation fallbackPolicy) {

        this.extensions = container;
        // This is set first so the fallback stays whenever a later check fails, and the container
        // is dereferenced only when readFromExtensions is true.
        this.policy = fallbackPolicy;

        // A policy found in the container's extensions replaces the given one
        if (readFromExtensions) {

            if (container.containsExtensions()) {

                ExtensionType extension = container.getExtensions().getExtension(ExtensionType.CERTIFICATE_POLICIES);

                if (extension != null) {

                    this.policy = PolicyInformation.getInstance(extension.getParsedValue());
                }
            }
        }
    }

    public PolicyInformation getPolicy() {

        return this.policy;
    }
}
