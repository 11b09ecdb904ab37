/*
 * Shows the same kind of ad page inside an embeddable android.app.Fragment. newInstance stores the
 * URL in the arguments, onCreate copies it into url, and onViewCreated finds the views, sets the
 * title margin and loads the page in a JavaScript-enabled WebView. The back button walks WebView
 * history first; once there is none, it pops the back stack and notifies a host activity that
 * implements OnWebFragmentClosedListener. Links are not intercepted, so the default WebViewClient
 * handling applies, and the WebView is stopped and destroyed in onDestroyView.
 */
package com.netease.cloudmusic.neadluckycat.ui.webview

import android.app.Fragment
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.netease.cloudmusic.neadluckycat.R
import com.netease.cloudmusic.neadluckycat.utils.dp
import com.netease.cloudmusic.neadluckycat.utils.setOnDebounceClickListener

open class LuckyCatAdWebViewFragment : Fragment() {
    private var webView: WebView? = null
    private var progress: ProgressBar? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var containerTitle: View? = null
    private var url: String? = null

    /**
     * This fixed 44 dp top margin has no orientation variant; subclasses can override it.
     */
    protected open fun getTitleMarginTop(): Int {
        return 44.dp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nelc_ad_fragment_web_view, container, false)
    }

    /**
     * onCreate runs before onCreateView and onViewCreated, so url is already set when setupWebView
     * loads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(EXTRA_AD_URL)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setupWebView()
    }

    /**
     * Loading is stopped and the chrome client is cleared before destroy, so no further progress
     * callbacks reach views that are being torn down. This runs ahead of super.onDestroyView.
     */
    override fun onDestroyView() {
        webView?.let {
            it.stopLoading()
            it.webChromeClient = null
            it.destroy()
        }
        super.onDestroyView()
    }

    private fun initViews(view: View) {
        webView = view.findViewById(R.id.webView)
        progress = view.findViewById(R.id.progress)
        ivBack = view.findViewById(R.id.iv_back)
        tvTitle = view.findViewById(R.id.tv_title)
        containerTitle = view.findViewById(R.id.container_title)

        ivBack?.setOnDebounceClickListener {
            handleBackPressed()
        }

        containerTitle?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    getTitleMarginTop(),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
                )
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * With history, only the WebView navigates back. Without it, the fragment closes and the host
     * is told.
     */
    private fun handleBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            // 没有历史记录时，关闭当前 Fragment
            fragmentManager.popBackStack()
            // 通知 Activity 当前 Fragment 已关闭
            (activity as? OnWebFragmentClosedListener)?.onWebFragmentClosed()
        }
    }

    private fun setupWebView() {
        webView?.settings?.apply {
            // 支持JavaScript脚本
            javaScriptEnabled = true
        }

        webView?.webViewClient = CustomWebViewClient()
        webView?.webChromeClient = CustomWebChromeClient()

        // Without arguments url stays null, and nothing is loaded, leaving the page blank.
        url?.let {
            webView?.loadUrl(it)
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress < 100 && progress?.visibility == View.GONE) {
                progress?.visibility = View.VISIBLE
            }
            progress?.progress = newProgress
            if (newProgress == 100) {
                progress?.visibility = View.GONE
            }
        }
    }

    inner class CustomWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progress?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progress?.visibility = View.GONE

            // 设置标题
            val pageTitle = view?.title
            // This applies the same rule as the activity: an empty title, a title starting with a
            // scheme, or a title whose text before the first slash holds a dot is not shown.
            if (!pageTitle.isNullOrEmpty()
                && !pageTitle.startsWith("https://")
                && !pageTitle.startsWith("http://")
            ) {
                val indexOf = pageTitle.indexOf("/")
                if (indexOf != -1) {
                    val preCharSequence = pageTitle.substring(0, indexOf)
                    if (preCharSequence.contains(".")) {
                        /* 可能是域名，不要设置 */
                        return
                    }
                }

                tvTitle?.text = view?.title ?: ""
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            progress?.visibility = View.GONE
        }
    }

    /**
     * 用于通知 Activity 的回调接口
     */
    interface OnWebFragmentClosedListener {
        /**
         * This is called only when the WebView had no history, right after popBackStack has been
         * requested. Because that pop is asynchronous, the fragment may still be attached when
         * this is called.
         */
        fun onWebFragmentClosed()
    }

    companion object {
        private const val EXTRA_AD_URL = "EXTRA_AD_URL"

        /**
         * The URL goes into the arguments instead of a constructor, so it is available again when
         * the system recreates the fragment.
         */
        fun newInstance(url: String): LuckyCatAdWebViewFragment {
            val fragment = LuckyCatAdWebViewFragment()
            val args = Bundle()
            args.putString(EXTRA_AD_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
