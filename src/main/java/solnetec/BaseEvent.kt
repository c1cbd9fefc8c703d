/*
 * Base class for events that serialize to a string and report their type.
 */
package solnetec

abstract class BaseEvent {

    abstract fun serialize(): String

    companion object {
        /**
         * Values returned by type(); RdsHeader returns TYPE_HEADER.
         */
        const val TYPE_HEADER = 0
        const val TYPE_BODY = 1
    }

    abstract fun type(): Int
}
