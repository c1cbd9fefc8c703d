/*
 * Supplies skeleton placeholder rows to a multi-type list using the
 * TimbreCategoryContentSkeletonBinding layout. onCreateViewHolder inflates through inflateHolder.
 * onBindViewHolder casts its arguments and passes the SkeletonBean to the holder's bind.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate as BaseMultiTypeAdapter
import app.timbre.binding.TimbreCategoryContentSkeletonBinding
import skeleton.SkeletonBean

/**
 * 音色项目 Adapter
 */
class TimbreItemAdapter : BaseMultiTypeAdapter() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw if this delegate receives another holder type or any item that is not a
        // SkeletonBean.
        bindItem(holder as TimbreItemHolder, item as SkeletonBean)
    }

    /**
     * 绑定特定 item 到对应的 ViewHolder
     */
    private fun bindItem(holder: TimbreItemHolder, item: SkeletonBean) {
        holder.bind(item)
    }

    /**
     * 初始化 ViewHolder
     */
    private fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): TimbreItemHolder {
        // attachToParent is false because RecyclerView attaches the item view itself.
        val binding = TimbreCategoryContentSkeletonBinding.inflate(inflater, parent, false)
        return TimbreItemHolder(binding)
    }

    /**
     * Declared inner, so each holder keeps a reference to the adapter that created it.
     */
    inner class TimbreItemHolder(private val binding: TimbreCategoryContentSkeletonBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(timbre: SkeletonBean) {
        }
    }
}
