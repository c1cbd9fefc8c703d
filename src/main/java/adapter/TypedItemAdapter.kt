package adapter

/** The app's multitype adapter under the name the file list uses. */
typealias TypedItemAdapter = com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
