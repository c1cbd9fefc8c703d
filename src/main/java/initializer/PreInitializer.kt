package initializer

/**
 * The start hook under the name some components import; one type with startup.PreInitializer.
 */
typealias PreInitializer<T> = startup.PreInitializer<T>
