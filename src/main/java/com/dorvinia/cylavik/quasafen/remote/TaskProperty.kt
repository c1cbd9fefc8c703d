package com.dorvinia.cylavik.quasafen.remote

/**
 * Put on a task class: AbstractTaskWrapper reads it when the task is built and takes the host
 * (empty for the default one), the cgi path and the op from it.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TaskProperty(val host: String, val path: String, val op: Int)
