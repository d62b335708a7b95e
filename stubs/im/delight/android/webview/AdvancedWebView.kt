// Stand-in for the AdvancedWebView library (not served by a registry here): a WebView with the
// lifecycle and back handling that the app calls.
package im.delight.android.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AdvancedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    fun onDestroy() = destroy()

    /** Goes back in the history and returns false when it can; true when the caller should handle back. */
    fun onBackPressed(): Boolean {
        if (canGoBack()) {
            goBack()
            return false
        }
        return true
    }
}
