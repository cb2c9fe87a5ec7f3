/*
 * Pairs a nullable user with nullable highlight groups. It is Serializable.
 */
package ir.selvilin.irana.mvvm.data.api

import java.io.Serializable

data class UserProfileStories(
	val user: vSocialUser?,
	val highlights: List<StoryHighlightGroup>?,
) : Serializable
