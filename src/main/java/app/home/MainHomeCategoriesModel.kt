package app.home

/**
 * Plain class, so equality is by reference. categories defaults to an empty list.
 */
class MainHomeCategoriesModel(
    val categories: List<HomeCategory> = arrayListOf(),
)
