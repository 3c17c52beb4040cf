package centra.com.bhaiharjinderssrinagar.exomediademo.data

/**
 * One item of the playlist, made from a sample.
 */
class MediaItem(sample: Samples.Sample, isAudio: Boolean) {
    val title: String = sample.title
    val mediaUrl: String = sample.mediaUrl
    val artworkUrl: String? = sample.artworkUrl
}
