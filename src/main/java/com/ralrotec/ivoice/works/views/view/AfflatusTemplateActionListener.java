package com.ralrotec.ivoice.works.views.view;

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;

/**
 * 开唱点击回调
 */
public interface AfflatusTemplateActionListener {

    /**
     * 使用这段歌词
     * @param template 选中的template
     */
    void onTemplateUse(AfflatusTemplateModel template);

    /**
     * 播放
     * @param template 选中的template
     */
    void onTemplatePlay(AfflatusTemplateModel template);

    /**
     * 收藏
     * @param template 选中的template
     */
    void onTemplateCollect(AfflatusTemplateModel template);

}
