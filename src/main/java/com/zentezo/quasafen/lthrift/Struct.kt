package com.zentezo.quasafen.lthrift

/**
 * Marks the requests, responses and beans that travel through ITClient as JSON.
 */
interface Struct
