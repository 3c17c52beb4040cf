package centra.com.bhaiharjinderssrinagar.exomediademo.data

/**
 * The list that the next player screen plays.
 */
object Samples {
    var audio: List<Sample> = emptyList()

    /**
     * One playable audio: its title, its stream URL and its picture.
     */
    class Sample(val title: String, val mediaUrl: String, val artworkUrl: String?) {
        /**
         * The listings' form: a category and a description besides, neither of which is kept.
         */
        constructor(category: String, title: String, mediaUrl: String, artworkUrl: String, description: String) :
                this(title, mediaUrl, artworkUrl)
    }
}
