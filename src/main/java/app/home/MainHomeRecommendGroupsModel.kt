/*
 * Wraps the home recommend groups in a read-only list compared by value.
 */
package app.home

import com.ralrotec.ivoice.common.models.HomeRecommendGroupBean

data class MainHomeRecommendGroupsModel(
    val groups: List<HomeRecommendGroupBean>
)
