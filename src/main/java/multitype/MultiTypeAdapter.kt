package multitype

/** The app's multitype adapter under the package its callers import it from. */
typealias MultiTypeAdapter = com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
