package errors

/**
 * Marks the SDK's network failures, whatever their class.
 */
interface ITNetFault
