/*
 * Turns a row's event data into an animated HTML block shown in a WebView inside the row's parent
 * view. resolvePayload reads the raw string, as JSON or as plain text, into an AutoTypePayload
 * with a known animation name and a clamped speed. render expands that text through
 * createTemplateApi and sizes a WebView from the row's tile dimensions. It then loads a document
 * from buildDocument and swaps the WebView in for the parent's old children. buildDocument derives
 * every timing value from the speed and adds a looping reveal-and-erase script only for the
 * typewriter style.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface

import java.util.Locale

object AutoTypeAnimationRenderer {
    private const val TAG = "AutoTypeAnimationRenderer"
    /**
     * Fallback speed, used when the event data gives no speed or no parseable JSON, and read by
     * the script as a per-character delay in milliseconds.
     */
    private const val DEFAULT_SPEED = 50

    /**
     * Null or blank input gives empty text, which both render and AutoTypeHomeElement treat as
     * nothing to show.
     */
    fun resolvePayload(eventData: String?): AutoTypePayload {
        val raw = eventData?.trim().orEmpty()
        if (raw.isEmpty()) {
            return AutoTypePayload(
                text = "",
                animation = "typewriter",
                speed = DEFAULT_SPEED,
                isFullscreen = false
            )
        }
        // Any input that Gson cannot map to the model lands in the catch and is shown verbatim
        // with default settings.
        return try {
            val data = Gson().fromJson(raw, AutoTypeEventDataModel::class.java)
            // Only a non-blank text field lets the JSON's animation, speed and fullscreen flag
            // take effect, after normalizing.
            if (!data.text.isNullOrBlank()) {
                AutoTypePayload(
                    text = data.text.trim(),
                    animation = normalizeAnimation(data.animation),
                    speed = normalizeSpeed(data.speed),
                    isFullscreen = data.isFullscreen ?: false
                )
            } else if (raw.startsWith("{")) {
                AutoTypePayload(
                    text = "",
                    animation = "typewriter",
                    speed = DEFAULT_SPEED,
                    isFullscreen = false
                )
            } else {
                AutoTypePayload(
                    text = raw,
                    animation = "typewriter",
                    speed = DEFAULT_SPEED,
                    isFullscreen = false
                )
            }
        } catch (_: Exception) {
            AutoTypePayload(
                text = raw,
                animation = "typewriter",
                speed = DEFAULT_SPEED,
                isFullscreen = false
            )
        }
    }

    /**
     * Matches case-insensitively and ignores surrounding spaces, so " Fade " becomes "fade"; null
     * or any other name becomes "typewriter". The non-null assertion only runs after a match, so
     * value is non-null there.
     */
    fun normalizeAnimation(value: String?): String {
        return when (value?.trim()?.lowercase(Locale.ROOT)) {
            "typewriter", "fade", "slide", "marquee" -> value!!.trim().lowercase(Locale.ROOT)
            else -> "typewriter"
        }
    }

    /**
     * Null becomes 50, then the value is clamped to 10..2000, so 5 gives 10 and 5000 gives 2000.
     */
    fun normalizeSpeed(value: Int?): Int {
        return (value ?: DEFAULT_SPEED).coerceIn(10, 2000)
    }

    /**
     * Does nothing for blank text, or when the template expansion for this row's id comes back
     * blank; in both cases the parent keeps its current children.
     */
    fun render(elementInterface: HomeElementInterface, payload: AutoTypePayload) {
        if (payload.text.isBlank()) return
        try {
            val rowData = elementInterface.rowData
            val content = MApp.appUtils().createTemplateApi(payload.text, rowData.id, "")
            if (content.isBlank()) return

            val context = elementInterface.context
            val parent = elementInterface.parentView
            val isFullscreen = payload.isFullscreen
            // A non-positive tile width falls back to MATCH_PARENT.
            val rowWidth = if (rowData.tileImageWidth > 0) rowData.tileImageWidth else ViewGroup.LayoutParams.MATCH_PARENT
            // Fullscreen lets the WebView grow with its content. Otherwise it gets a fixed height:
            // the tile height if positive, else 300dp in pixels, e.g. 825 px at density 2.75.
            val params = if (isFullscreen) {
                FrameLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                val fixedHeight = if (rowData.tileImageHeight > 0) {
                    rowData.tileImageHeight
                } else {
                    (300 * context.resources.displayMetrics.density).toInt()
                }
                FrameLayout.LayoutParams(rowWidth, fixedHeight)
            }
            val html = buildDocument(
                htmlContent = content,
                plainText = toPlainText(content),
                animation = payload.animation,
                speed = payload.speed,
                isFullscreen = isFullscreen
            )

            // JavaScript must be on for the typewriter script to run; the transparent background
            // lets the row show through.
            val webView = WebView(context).apply {
                layoutParams = params
                setBackgroundColor(Color.TRANSPARENT)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = false
                webViewClient = InlineRichWebViewClient(elementInterface)
                if (isFullscreen) {
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                } else {
                    isVerticalScrollBarEnabled = true
                    isHorizontalScrollBarEnabled = false
                    // Keep scroll gestures inside the WebView instead of the enclosing list
                    setOnTouchListener { v, _ ->
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        // Returning false still leaves the event to the WebView's own scrolling.
                        false
                    }
                }
                // The document is passed inline with no base URL; fonts come from an absolute file
                // URL in the CSS.
                loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            }

            // Old WebViews are collected before removeAllViews so they can be destroyed once
            // detached; other child views are only removed.
            val oldWebViews = (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<WebView>()
            parent.removeAllViews()
            oldWebViews.forEach { it.destroy() }
            parent.addView(webView)
            // The parent's width changes only for a positive tile width. Its height becomes
            // WRAP_CONTENT in fullscreen, the tile height if positive, or otherwise stays as it
            // was.
            val parentLayoutParams = parent.layoutParams
            if (rowData.tileImageWidth > 0) {
                parentLayoutParams.width = rowData.tileImageWidth
            }
            parentLayoutParams.height = if (isFullscreen) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (rowData.tileImageHeight > 0) {
                rowData.tileImageHeight
            } else {
                parentLayoutParams.height
            }
            parent.layoutParams = parentLayoutParams
        } catch (e: Exception) {
            // Any failure is only logged, so the parent may be left partly updated, e.g. cleared
            // but without the new WebView.
            Log.e(TAG, "AutoType render failed", e)
        }
    }

    /**
     * Text without '<' is only trimmed. Otherwise line breaks and closing p/div tags become
     * newlines and li tags become bullets. All other tags are stripped, four entities are decoded,
     * and runs of three or more newlines shrink to two. For example, "<p>Hi</p><p>Yo</p>" becomes
     * "Hi\nYo".
     */
    private fun toPlainText(value: String): String {
        if (!value.contains('<')) return value.trim()
        return value
            .replace(Regex("<br\\s*/?>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("</p\\s*>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("</div\\s*>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("<li\\s*>", RegexOption.IGNORE_CASE), "• ")
            .replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace(Regex("\n{3,}"), "\n\n")
            .trim()
    }

    private fun htmlEscape(value: String): String = value
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\"", "&quot;")

    /**
     * Escapes for a single-quoted JavaScript string. Backslashes are doubled first so the escapes
     * added afterwards are not doubled again; carriage returns are dropped and newlines become \n.
     */
    private fun jsEscape(value: String): String = value
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\r", "")
        .replace("\n", "\\n")

    /**
     * The HTML content goes into the page unescaped so its markup renders. The plain-text version
     * and the speed only shape timing and the JavaScript strings.
     */
    private fun buildDocument(
        htmlContent: String,
        plainText: String,
        animation: String,
        speed: Int,
        isFullscreen: Boolean
    ): String {
        // A fixed-height block fills its height and scrolls inside, while fullscreen lets the page
        // grow so WRAP_CONTENT can measure it.
        val htmlHeight = if (isFullscreen) "auto" else "100%"
        val htmlOverflow = if (isFullscreen) "visible" else "auto"
        val normalizedAnimation = normalizeAnimation(animation)
        val typingMs = normalizeSpeed(speed)
        // Erase delay uses the raw speed, not the clamped one: speed 50 gives 27 ms, and anything
        // below 15 gives the floor of 8.
        val eraseMs = (speed * 0.55).toInt().coerceAtLeast(8)
        // Pause and animation durations scale inversely with the typing delay. At speed 50 the
        // pause is 1400 ms, marquee 14 s, fade 2.8 s and slide 2.6 s. At speed 100 the pause drops
        // to 700 ms and the marquee would be 7 s. At speed 10 the pause would be 7000 ms but is
        // clamped to 3000.
        val pauseMs = (1400 * (50.0 / typingMs)).toInt().coerceIn(600, 3000)
        val marqueeSeconds = (14.0 * (50.0 / typingMs)).coerceIn(6.0, 30.0)
        val fadeSeconds = (2.8 * (50.0 / typingMs)).coerceIn(1.2, 6.0)
        val slideSeconds = (2.6 * (50.0 / typingMs)).coerceIn(1.2, 6.0)
        val jsText = jsEscape(plainText)
        val jsHtml = jsEscape(htmlContent)

        // Only the typewriter markup has the element with id tw that the script targets; marquee,
        // slide and fade are pure CSS animations.
        val contentHtml = when (normalizedAnimation) {
            "marquee" -> """
                <div class="marquee"><div class="marquee__track rich-html">$htmlContent</div></div>
            """.trimIndent()
            "slide" -> "<div class=\"slide rich-html\">$htmlContent</div>"
            "fade" -> "<div class=\"fade rich-html\">$htmlContent</div>"
            else -> """
                <div id="typewriter" class="typewriter-wrap">
                  <div id="tw" class="typewriter-body">$htmlContent</div><span class="cursor">|</span>
                </div>
            """.trimIndent()
        }

        // The page is right-to-left with a font loaded from the app's assets. The typewriter
        // script wraps every text character, and every br, in its own hidden span and skips script
        // and style elements. It reveals one span per typing delay, waits the pause, hides one
        // span per erase delay down to zero, and then starts again. With no characters it stops
        // before any timer is set.
        return """
            <html>
            <head>
              <meta name="viewport" content="width=device-width, initial-scale=1.0" />
              <style>
                @font-face {
                  font-family: 'IranSans';
                  src: url('file:///android_asset/Fonts/IRANSans.ttf');
                }
                html, body {
                  margin: 0; padding: 0; height: $htmlHeight;
                  overflow-x: hidden; overflow-y: $htmlOverflow;
                  background: transparent;
                }
                body {
                  font-family: 'IranSans', sans-serif;
                  direction: rtl;
                  text-align: right;
                  line-height: 1.5;
                  color: #5C5F61;
                  padding: 4px 6px;
                  box-sizing: border-box;
                }
                .rich-html {
                  word-wrap: break-word;
                  word-break: break-word;
                }
                .typewriter-body.rich-html,
                .typewriter-body {
                  white-space: pre-wrap;
                  word-wrap: break-word;
                  word-break: break-word;
                }
                .tw-ch { visibility: hidden; }
                .typewriter-wrap {
                  display: block;
                  width: 100%;
                  min-height: 100%;
                  height: 100%;
                  white-space: pre-wrap;
                  word-wrap: break-word;
                }
                .typewriter-body {
                  display: block;
                  width: 100%;
                  white-space: pre-wrap;
                  word-wrap: break-word;
                  word-break: break-word;
                }
                a { color: inherit; text-decoration: underline; }
                .cursor { animation: blink 0.9s step-end infinite; }
                @keyframes blink { 50% { opacity: 0; } }
                .marquee { overflow: hidden; white-space: nowrap; width: 100%; }
                .marquee__track {
                  display: inline-block;
                  white-space: nowrap;
                  width: max-content;
                  padding-right: 100%;
                  animation: marquee-rtl ${marqueeSeconds}s linear infinite;
                }
                .marquee__track .rich-html,
                .marquee__track p,
                .marquee__track div,
                .marquee__track span,
                .marquee__track strong,
                .marquee__track em,
                .marquee__track a {
                  display: inline !important;
                  white-space: nowrap !important;
                  width: auto !important;
                  margin: 0;
                  padding: 0;
                }
                @keyframes marquee-rtl {
                  0% { transform: translateX(-100%); }
                  100% { transform: translateX(100%); }
                }
                .fade { animation: fade-pulse ${fadeSeconds}s ease-in-out infinite; }
                @keyframes fade-pulse {
                  0%, 100% { opacity: 1; }
                  50% { opacity: 0.35; }
                }
                .slide { animation: slide-subtle ${slideSeconds}s ease-in-out infinite; }
                @keyframes slide-subtle {
                  0%, 100% { transform: translateY(0); }
                  50% { transform: translateY(-5px); }
                }
              </style>
            </head>
            <body>
              $contentHtml
              ${
                if (normalizedAnimation == "typewriter") {
                    """
            <script>
            (function(){
              var el = document.getElementById('tw');
              var cursor = document.querySelector('.cursor');
              if (!el) return;
              var chars = [];
              function wrap(node) {
                if (node.nodeType === 3) {
                  var text = node.textContent || '';
                  if (!text) return;
                  var frag = document.createDocumentFragment();
                  for (var j = 0; j < text.length; j++) {
                    var sp = document.createElement('span');
                    sp.className = 'tw-ch';
                    sp.style.visibility = 'hidden';
                    sp.textContent = text.charAt(j);
                    frag.appendChild(sp);
                    chars.push(sp);
                  }
                  node.parentNode.replaceChild(frag, node);
                  return;
                }
                if (node.nodeType !== 1) return;
                var tag = node.tagName;
                if (tag === 'SCRIPT' || tag === 'STYLE') return;
                if (tag === 'BR') {
                  var brSp = document.createElement('span');
                  brSp.className = 'tw-ch';
                  brSp.style.visibility = 'hidden';
                  brSp.appendChild(document.createElement('br'));
                  node.parentNode.replaceChild(brSp, node);
                  chars.push(brSp);
                  return;
                }
                var kids = Array.prototype.slice.call(node.childNodes);
                for (var k = 0; k < kids.length; k++) wrap(kids[k]);
              }
              wrap(el);
              if (!chars.length) return;
              var i = 0, deleting = false;
              var typeDelay = $typingMs;
              var eraseDelay = $eraseMs;
              var pauseMs = $pauseMs;
              function setVisible(n) {
                for (var c = 0; c < chars.length; c++) {
                  chars[c].style.visibility = c < n ? 'visible' : 'hidden';
                }
              }
              function tick(){
                if (!deleting) {
                  i++;
                  setVisible(i);
                  if (i >= chars.length) {
                    setTimeout(function(){ deleting = true; tick(); }, pauseMs);
                    return;
                  }
                  setTimeout(tick, typeDelay);
                } else {
                  i--;
                  setVisible(i);
                  if (i <= 0) {
                    deleting = false; i = 0;
                    if (cursor) cursor.style.display = 'inline';
                    setTimeout(tick, typeDelay);
                    return;
                  }
                  setTimeout(tick, eraseDelay);
                }
              }
              tick();
            })();
            </script>
            """.trimIndent()
                } else {
                    ""
                }
            }
            </body>
            </html>
        """.trimIndent()
    }

    /**
     * Values are already normalized by resolvePayload; empty text means there is nothing to
     * render.
     */
    data class AutoTypePayload(
        val text: String,
        val animation: String,
        val speed: Int,
        val isFullscreen: Boolean
    )
}
