package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * 碎片可见性监听接口
 */
public interface FragmentVisibilityListener {
    /**
     * 当碎片可见性发生变化时调用
     *
     * @param fragment  碎片实例
     * @param isVisible 是否可见
     */
    void onVisibilityChanged(Fragment fragment, boolean isVisible);
}
