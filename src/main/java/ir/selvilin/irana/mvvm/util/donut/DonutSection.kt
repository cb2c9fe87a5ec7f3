package ir.selvilin.irana.mvvm.util.donut

/**
 * Class used to pass information to the chart views
 */
data class DonutSection(
    /**
     * String text used as the title of the section
     */
    val name: String,
    /**
     * An Integer value derived from the Android Color declaration.
     * It represents the color used for the section
     */
    val color: Int,
    /**
     * Float value which determines how much space the section will take from the entire chart
     */
    val amount: Float
)
