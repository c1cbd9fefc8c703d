/*
 * Creates a ModuleConfig with the given enabled flag, runs the caller's configuration block on it,
 * and returns the same instance.
 */
package module.builder

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import module.ModuleConfig

inline fun buildModule(enabled: Boolean = false, moduleDeclaration: ModuleConfig.() -> Unit): ModuleConfig {
  BlockTracer2.enter(58116)
  val module = ModuleConfig(enabled)
  moduleDeclaration(module)
  BlockTracer2.exit(58116)
  return module
}
