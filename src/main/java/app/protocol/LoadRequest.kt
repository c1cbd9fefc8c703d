package app.protocol

/**
 * The "data" of a key-update answer, as Gson reads it and MRRequest hands it to the listener's
 * onPage; nothing reads its fields.
 */
class LoadRequest
