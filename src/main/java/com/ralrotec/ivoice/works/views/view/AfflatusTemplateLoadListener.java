package com.ralrotec.ivoice.works.views.view;

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel;

/**
 * 开唱基础数据加载回调接口
 */
public interface AfflatusTemplateLoadListener {


    /**
     * 开始加载
     */
    public void onLoadStart();

    /**
     * 加载结束
     * @param initialAfflatusTemplateModel 初始化template
     * @param lastTimbreData 上一次选中的音色
     */
    public void onLoadFinished(AfflatusTemplateModel initialAfflatusTemplateModel, SimpleTimbreData lastTimbreData);

}
