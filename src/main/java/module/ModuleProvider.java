/*
 * Contract for types that supply a Koin dependency-injection Module.
 */
package module;

import org.koin.core.module.Module;

public interface ModuleProvider {

    Module getModule();
}
