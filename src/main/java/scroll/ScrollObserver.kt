package scroll

/**
 * A view whose scroll changes can be observed (the web view's engine view).
 */
interface ScrollObserver
