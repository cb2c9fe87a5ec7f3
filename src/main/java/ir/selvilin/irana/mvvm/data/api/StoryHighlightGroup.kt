/*
 * Holds one titled group of highlighted stories. It is Serializable for Java serialization.
 */
package ir.selvilin.irana.mvvm.data.api

import java.io.Serializable

data class StoryHighlightGroup(
	val groupId: String,
	val groupTitle: String,
	val thumbnailUrl: String?,
	val stories: List<String>,
) : Serializable
