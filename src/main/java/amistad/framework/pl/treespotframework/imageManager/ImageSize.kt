package amistad.framework.pl.treespotframework.imageManager

/** The sizes the data server gives images in; text is the name the server takes. */
enum class ImageSize(val text: String) {
    XSMALL("xsmall"),
    SMALL("small"),
    MEDIUM("medium"),
    XXLARGE("xxlarge")
}
