/*
 * Builds its whole layout in code, then unpacks and indexes the book inside onCreate before any
 * chapter is shown. The chapter list and the current index are the shared state: the buttons, show
 * and onSaveInstanceState all go through current, and only show changes it. Both XML files are
 * read through one start-tag callback helper.
 */
package ir.selvilin.irana.view.activity

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.schema.AppSchema
import org.xmlpull.v1.XmlPullParser
import android.util.Xml
import java.io.File
import java.util.zip.ZipFile

/**
 * Reads the EPUB book at AppSchema.epubFile: the book is unpacked into the cache, its chapters are
 * taken in spine order from the package file named by META-INF/container.xml, and shown one at a
 * time in a WebView with previous/next buttons.
 */
class EpubReaderActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private val chapters = arrayListOf<File>()
    /**
     * Index into chapters of the chapter on screen; saved under "current" so a recreated activity
     * reopens the same chapter.
     */
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        val previous = Button(this).apply {
            setText(R.string.epub_previous)
            setOnClickListener { show(current - 1) }
        }
        val next = Button(this).apply {
            setText(R.string.epub_next)
            setOnClickListener { show(current + 1) }
        }
        val buttons = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(previous, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(next, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons)
        })

        val book = File(AppSchema.getInstance().epubFile)
        try {
            // Any failure while unpacking or parsing clears whatever was already added, so it ends
            // in the same empty-list path as a book with no readable chapters.
            chapters.addAll(unpack(book))
        } catch (e: Exception) {
            chapters.clear()
        }
        if (chapters.isEmpty()) {
            Toast.makeText(this, R.string.epub_open_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        show(savedInstanceState?.getInt("current", 0) ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current", current)
    }

    private fun show(index: Int) {
        // Out-of-range requests are dropped, so previous on the first chapter and next on the last
        // do nothing: with 3 chapters, next at 2 asks for 3 and current stays 2.
        if (index !in chapters.indices) return
        current = index
        webView.loadUrl("file://" + chapters[index].absolutePath)
    }

    /**
     * Unpacks the book and returns its chapter files in reading order.
     */
    private fun unpack(book: File): List<File> {
        val outDir = File(cacheDir, "epub/" + book.nameWithoutExtension)
        // Cleared first so files left from an earlier unpack of a book with the same name do not
        // mix into this one.
        outDir.deleteRecursively()
        ZipFile(book).use { zip ->
            zip.entries().asSequence().filter { !it.isDirectory }.forEach { entry ->
                val target = File(outDir, entry.name)
                // Skips any entry whose resolved path falls outside outDir, such as a name that
                // climbs out with "../".
                if (!target.canonicalPath.startsWith(outDir.canonicalPath + File.separator)) return@forEach
                target.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
        // Uses the first rootfile tag that carries full-path; without one, the empty list makes
        // onCreate report failure.
        val opfPath = readAttribute(File(outDir, "META-INF/container.xml"), "rootfile", "full-path")
            ?: return emptyList()
        val opf = File(outDir, opfPath)
        val manifest = HashMap<String, String>()
        val spine = arrayListOf<String>()
        // The manifest maps item id to href; the spine keeps itemref idrefs in document order,
        // which is the reading order.
        parse(opf) { parser ->
            when (parser.name) {
                "item" -> {
                    val id = parser.getAttributeValue(null, "id")
                    val href = parser.getAttributeValue(null, "href")
                    if (id != null && href != null) manifest[id] = href
                }
                "itemref" -> parser.getAttributeValue(null, "idref")?.let { spine.add(it) }
            }
        }
        val base = opf.parentFile ?: outDir
        // Hrefs resolve against the package file's folder and lose any #fragment; unknown idrefs
        // and missing files are dropped. With the package at OEBPS/content.opf,
        // "text/ch1.xhtml#top" becomes outDir/OEBPS/text/ch1.xhtml.
        return spine.mapNotNull { manifest[it] }.map { File(base, it.substringBefore('#')) }.filter { it.exists() }
    }

    private fun readAttribute(file: File, tag: String, attribute: String): String? {
        var value: String? = null
        parse(file) { parser ->
            if (value == null && parser.name == tag) value = parser.getAttributeValue(null, attribute)
        }
        return value
    }

    private fun parse(file: File, onStartTag: (XmlPullParser) -> Unit) {
        file.inputStream().use { input ->
            val parser = Xml.newPullParser()
            // With namespaces off, names are compared raw, so a prefixed tag such as "opf:item"
            // does not match "item".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(input, null)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    onStartTag(parser)
                }
            }
        }
    }
}
