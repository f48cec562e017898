/*
 * Lowercases text and maps each listed Polish letter to its plain Latin letter.
 */
package amistad.framework.pl.core.extensions

val replacements = listOf('ą' to 'a', 'ć' to 'c', 'ę' to 'e', 'ł' to 'l', 'ń' to 'n', 'ó' to 'o', 'ś' to 's', 'ź' to 'z', 'ż' to 'z')

fun String.removePolishSignsAndLowerCase(): String {
    // Lowercasing comes first, so the table only needs the lowercase forms.
    val textBuilder = StringBuilder(this.toLowerCase())
    replacements.forEach { pair ->

        var index = textBuilder.indexOf(pair.first)

        while (index != -1) {
            textBuilder.setCharAt(index, pair.second)
            // The search resumes after the replaced index, so every occurrence is swapped.
            index = textBuilder.indexOf(pair.first, index + 1)
        }
    }

    return textBuilder.toString()
}
