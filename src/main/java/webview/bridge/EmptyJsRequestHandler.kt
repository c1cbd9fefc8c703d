package webview.bridge

/**
 * The request handler a bridge starts with, before the page's own is set: it answers no call.
 */
class EmptyJsRequestHandler : BaseJsBridge()
