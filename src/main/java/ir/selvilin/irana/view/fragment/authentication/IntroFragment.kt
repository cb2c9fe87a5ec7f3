/*
 * The intro shown once after the first login, when the login reply carried intro pages: one page
 * per image URL in DataParser.introList, paged with the next button. The last page's button ends
 * the intro by posting Event("IntroEnds"), on which WelcomeActivity stores the login and opens the
 * main screen.
 */
package ir.selvilin.irana.view.fragment.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.eventBus.Event
import org.greenrobot.eventbus.EventBus

class IntroFragment : Fragment() {

    companion object {
        fun newInstance(): IntroFragment = IntroFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.frg_base_intro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view; its size drives both the page count and which page counts as last.
        val pages: List<String> = MApp.dataParser.introList
        val vpIntro = view.findViewById<ViewPager2>(R.id.vp_intro)
        val btnNext = view.findViewById<Button>(R.id.btn_intro_next)
        vpIntro.adapter = IntroAdapter(pages)
        vpIntro.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The last page (position at least size minus 1) gets the enter label; with a
                // single page, position 0 is already last.
                btnNext.text = getString(
                    if (position >= pages.size - 1) R.string.ready_to_enter else R.string.intro_next
                )
            }
        })
        btnNext.setOnClickListener {
            // Before the last page a tap moves one page on, and the page change updates the label;
            // an empty list takes the else branch at once, since 0 is not below -1.
            if (vpIntro.currentItem < pages.size - 1) {
                vpIntro.currentItem = vpIntro.currentItem + 1
            } else {
                // Disabled before posting so a second tap cannot post a second end event.
                btnNext.isEnabled = false
                EventBus.getDefault().post(Event("IntroEnds", ""))
            }
        }
    }

    private class IntroAdapter(private val pages: List<String>) :
        RecyclerView.Adapter<IntroAdapter.IntroHolder>() {

        class IntroHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivIntro: ImageView = view.findViewById(R.id.iv_intro)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroHolder =
            IntroHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_intro, parent, false))

        override fun getItemCount(): Int = pages.size

        override fun onBindViewHolder(holder: IntroHolder, position: Int) {
            // Glide loads into the row's own image view, so a recycled row drops its earlier
            // request in favour of the new URL.
            Glide.with(holder.ivIntro).load(pages[position]).into(holder.ivIntro)
        }
    }
}
