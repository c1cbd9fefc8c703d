package com.ralrotec.ivoice.works.views.adapter

/**
 * 文案库按分类分页的适配器：即 app.works.adapter.CopywritingCategoryPagerAdapter。
 */
typealias CopywritingPagerAdapter = app.works.adapter.CopywritingCategoryPagerAdapter
