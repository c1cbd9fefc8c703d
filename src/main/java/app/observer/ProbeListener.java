/*
 * Adds no methods to CallbackListener; it only gives that listener a distinct type.
 */
package app.observer;

import callback.CallbackListener;

public interface ProbeListener extends CallbackListener {
}
