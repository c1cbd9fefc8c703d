package app.indicator.option

/**
 * The indicator's slider sizes, in px, that IndicatorUtils lays the sliders out by.
 */
class IndicatorOptions {
    var sliderWidth: Float = 0f
    var sliderGap: Float = 0f
}
