/*
 * Renders an auto-type element once, when constructed, from its row's event data.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface

class AutoTypeHomeElement(private val elementInterface: HomeElementInterface) {

    init {
        render()
    }

    private fun render() {
        val payload = AutoTypeAnimationRenderer.resolvePayload(elementInterface.rowData.eventData)
        // Blank payloads skip the renderer, leaving the parent view untouched.
        if (payload.text.isNotBlank()) {
            AutoTypeAnimationRenderer.render(elementInterface, payload)
        }
    }
}
