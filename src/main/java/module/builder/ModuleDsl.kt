package module.builder

import com.zentezo.component.tekiapm.tracer.block.d_2
import module.ModuleConfig

inline fun buildModule(enabled: Boolean = false, moduleDeclaration: ModuleConfig.() -> Unit): ModuleConfig {
  d_2.h(58116)
  val module = ModuleConfig(enabled)
  // The block configures the new instance before it is returned; enabled defaults to false.
  moduleDeclaration(module)
  d_2.k(58116)
  return module
}
