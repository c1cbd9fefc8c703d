/*
 * Supplies skeleton placeholder rows to a multi-type list. onCreateViewHolder inflates a
 * DialogCharacterSkeletonBinding layout through inflateHolder. onBindViewHolder expects the holder
 * it created and a SkeletonBean item.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate as BaseMultiTypeAdapter
import app.timbre.binding.DialogCharacterSkeletonBinding
import skeleton.SkeletonBean

/**
 * 音色骨架 Adapter
 */
class TimbreEmptyAdapter : BaseMultiTypeAdapter() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw if this delegate receives another holder type or any item that is not a
        // SkeletonBean.
        bindItem(holder as TimbreEmptyHolder, item as SkeletonBean)
    }

    private fun bindItem(holder: TimbreEmptyHolder, item: SkeletonBean) {
    }

    /**
     * 初始化 ViewHolder
     */
    private fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): TimbreEmptyHolder {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        val binding = DialogCharacterSkeletonBinding.inflate(inflater, parent, false)
        return TimbreEmptyHolder(binding)
    }

    class TimbreEmptyHolder(binding: DialogCharacterSkeletonBinding) : RecyclerView.ViewHolder(binding.root)
}
