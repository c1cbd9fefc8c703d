/*
 * Checkbox that reports its state to accessibility services as spoken text rather than as a
 * checkable state. The node info is marked not checkable and given the text for the current state,
 * and each setChecked call announces that text. The texts have Chinese defaults and can be
 * replaced through setStateTexts, which applies from the next node info or setChecked on.
 */
package com.geetest.onelogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * checkBox 无障碍适配类
 */
public class VisualAidsCheckbox extends CheckBox {
    // 初始化选中状态时的朗读
    private String checkedText = "已选中";
    // 初始化未选中状态时的朗读
    private String uncheckedText = "未选中";

    public VisualAidsCheckbox(Context context) {
        super(context);
    }

    public VisualAidsCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualAidsCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据checkbox 选中状态 获取相应的无障碍朗读
     *
     * @return 相应的无障碍朗读
     */
    private String getDescriptionByState() {
        BlockTracer2.enter(34626);
        // Returns whichever stored text matches the current state, unchanged; no default is
        // substituted for replaced texts.
        String rs = isChecked() ? checkedText : uncheckedText;
        BlockTracer2.exit(34626);
        return rs;
    }

    /**
     * 赋予不同状态相应的无障碍朗读
     *
     * @param checkedText   选中状态时的无障碍朗读
     * @param uncheckedText 未选中状态时的无障碍朗读
     */
    public void setStateTexts(String checkedText, String uncheckedText) {
        this.checkedText = checkedText;
        this.uncheckedText = uncheckedText;
    }

    /**
     * 无障碍被调用
     *
     * @param info 无障碍节点
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        BlockTracer2.enter(34628);
        super.onInitializeAccessibilityNodeInfo(info);
        // With the node not checkable, the state reaches accessibility services only through the
        // text set next.
        info.setCheckable(false);
        info.setText(getDescriptionByState());
        BlockTracer2.exit(34628);
    }

    /**
     * checkbox选中状态改变时朗读相应状态的无障碍描述
     *
     * @param checked true：选中状态
     */
    @Override
    public void setChecked(boolean checked) {
        BlockTracer2.enter(34627);
        super.setChecked(checked);
        // Announces on every call, including when the checked value does not change.
        announceForAccessibility(getDescriptionByState());
        BlockTracer2.exit(34627);
    }
}
