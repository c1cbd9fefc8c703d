/*
 * Calls Throwable.addSuppressed through reflection, looked up once when SuppressedMethods loads.
 * On a runtime lacking the method, the field stays null and adding a suppressed exception does
 * nothing. newRandom returns the default Kotlin Random.
 */
package throwable.compat

import java.lang.reflect.Method
import kotlin.random.Random

public abstract class ThrowableCompat {
  public open fun addSuppressedCompat(cause: Throwable, exception: Throwable) {
    SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
  }

  public open fun newRandom(): Random {
    return Random.Default
  }

  public object SuppressedMethods {
    @JvmField
    public val addSuppressedMethod: Method? =
      Throwable::class.java.methods.firstOrNull {
        it.name == "addSuppressed"
          && it.parameterTypes.lastOrNull() == Throwable::class.java
      }

    @JvmField
    public val getSuppressedMethod: Method? =
      Throwable::class.java.methods.firstOrNull {
        it.name == "getSuppressed"
      }
  }
}
