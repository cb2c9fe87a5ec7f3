package ir.selvilin.irana.v2.utils

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import ir.selvilin.irana.R

/** A profile picture from its URL, in a circle; the user placeholder while it loads or when there is none. */
@BindingAdapter("profileImage")
fun bindProfileImage(view: ImageView, url: String?) {
    Glide.with(view).load(url).circleCrop().placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(view)
}
