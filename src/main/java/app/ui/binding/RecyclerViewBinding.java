/*
 * Binds a layout, inflated directly into a required parent, that holds a RecyclerView under the
 * recyclerView id. inflate attaches the content to the parent and binds the parent as rootView.
 * bind makes the one lookup and throws a NullPointerException naming recyclerView when it is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * 回收视图绑定类
 * 功能说明：负责绑定直接填充到父容器中的 RecyclerView 布局。
 */
public final class RecyclerViewBinding {

    /**
     * 根视图
     */
    @NonNull
    public final View rootView;

    /**
     * 列表视图
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * 绑定构造器
     * 功能说明：固化布局内部稳定的视图引用关系。
     */
    public RecyclerViewBinding(
            @NonNull View rootView,
            @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局填充到父容器并完成视图查找。
     */
    @NonNull
    public static RecyclerViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent
    ) {
        BlockTracer2.enter(4837);
        // A null parent throws before inflation, since the content must be attached to parent and
        // parent is what bind searches.
        if (parent == null) {
            NullPointerException npe = new NullPointerException("parent");
            BlockTracer2.exit(4837);
            throw npe;
        }
        inflater.inflate(2131558712, parent);
        // rootView in the result is parent itself, not a newly inflated view.
        RecyclerViewBinding binding = bind(parent);
        BlockTracer2.exit(4837);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图 ID 查找为所有配置字段赋值。
     */
    @NonNull
    public static RecyclerViewBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4838);
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildView(rootView, R.id.recyclerView);
        // Only a null result reaches this error. A non-null view of another type has already
        // failed the cast above with ClassCastException.
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.recyclerView);
            NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
            BlockTracer2.exit(4838);
            throw npe;
        }
        RecyclerViewBinding binding = new RecyclerViewBinding(rootView, recyclerView);
        BlockTracer2.exit(4838);
        return binding;
    }
}
