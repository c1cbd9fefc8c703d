package com.zentezo.component.quasafen.transport.interfaces

/**
 * What a chain hands back for a request, such as an HttpResponse.
 */
interface HttpResponseBase
