/*
 * Maps a DOM NodeList to a list in node order, calling mapper only for element nodes; DetektParser
 * uses it for file and error elements.
 */
package io.norvanor.danger.plugins.detekt

import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

internal fun <R> NodeList.mapElements(mapper: (Element) -> R): List<R> {
    val mapped = mutableListOf<R>()
    for (index in 0 until length) {
        val node = item(index)
        with(node as Element) {
            if (nodeType == Node.ELEMENT_NODE) {
                mapped.add(mapper(this))
            }
        }
    }
    return mapped
}
