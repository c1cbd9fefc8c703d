package ad

/**
 * Handed to TekiApm.init by the app to hear from the APM.
 */
interface ApmListener
