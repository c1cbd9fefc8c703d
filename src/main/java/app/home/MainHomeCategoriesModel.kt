/*
 * Holds timbre categories in a mutable list that starts empty, so callers can add to it later.
 */
package app.home

import com.ralrotec.ivoice.common.models.TimbreCategoryModel

class MainHomeCategoriesModel(
    val categories: MutableList<TimbreCategoryModel> = arrayListOf(),
)
