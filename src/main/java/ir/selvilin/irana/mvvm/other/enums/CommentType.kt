/*
 * Comment content kinds, where valueOf(Int) throws NoSuchElementException when no constant has the
 * code.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class CommentType( val value : Int){
    TEXT(0),
    PHOTO(1),
    AUDIO(2),
    VIDEO(3),
    FILE(4);

    companion object {
        fun valueOf(value: Int): CommentType = values().first { it.value == value }
    }


}
