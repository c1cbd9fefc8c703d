/*
 * Binds a layout that is inflated directly into a required parent and holds a LinearLayout under
 * containerLayout. inflate attaches the content to the parent and binds the parent as the root
 * view. bind makes the one lookup and throws a NullPointerException naming containerLayout when it
 * is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * 线性容器绑定类
 * 功能说明：负责绑定直接填充到父容器中的 LinearLayout 容器布局。
 */
public final class LinearContainerBinding {

    /**
     * 根视图
     */
    @NonNull
    public final View rootView;

    /**
     * 容器布局
     */
    @NonNull
    public final LinearLayout containerLayout;

    /**
     * 绑定构造器
     * 功能说明：固化容器页面中稳定存在的视图引用关系。
     */
    public LinearContainerBinding(
            @NonNull View rootView,
            @NonNull LinearLayout containerLayout
    ) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局填充到父容器并完成视图查找。
     */
    @NonNull
    public static LinearContainerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent
    ) {
        BlockTracer2.enter(4839);
        // A null parent is rejected before inflating, since the content is attached to parent and
        // parent becomes the searched root.
        if (parent == null) {
            NullPointerException npe = new NullPointerException("parent");
            BlockTracer2.exit(4839);
            throw npe;
        }
        inflater.inflate(2131558713, parent);
        // rootView of the result is parent itself, not a view created by the inflation.
        LinearContainerBinding binding = bind(parent);
        BlockTracer2.exit(4839);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图 ID 查找为所有配置字段赋值。
     */
    @NonNull
    public static LinearContainerBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4840);
        LinearLayout containerLayout = (LinearLayout) ViewFinder.findChildView(rootView, R.id.containerLayout);
        // With a single lookup the failing id is already known, so no id variable is tracked here.
        if (containerLayout == null) {
            String missingId = rootView.getResources().getResourceName(R.id.containerLayout);
            NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
            BlockTracer2.exit(4840);
            throw npe;
        }
        LinearContainerBinding binding = new LinearContainerBinding(rootView, containerLayout);
        BlockTracer2.exit(4840);
        return binding;
    }
}
