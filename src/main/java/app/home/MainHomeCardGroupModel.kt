package app.home

/**
 * Plain class; equality is by reference, not by the card list.
 */
class MainHomeCardGroupModel(
    val cards: List<HomeCard>
)
