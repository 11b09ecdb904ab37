/*
 * Shows an ad page, given by URL, in a full-screen WebView with a back button, a title bar and a
 * progress bar. launch puts the URL into the intent extras, and onCreate reads it back, configures
 * the WebView and attaches the two inner clients before loading. The clients switch the progress
 * bar on and off and copy the page title into the title bar. shouldOverrideUrlLoading keeps http
 * and https pages in the WebView and hands APK links and other schemes to the system through
 * ACTION_VIEW intents. currentUrl is set at each page start and is included in the error reports
 * sent through onLuckyCatSDKError.
 */
package com.netease.cloudmusic.neadluckycat.ui.webview

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.netease.cloudmusic.neadluckycat.R
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import com.netease.cloudmusic.neadluckycat.ui.LuckyCatAdActivity
import com.netease.cloudmusic.neadluckycat.utils.dp
import com.netease.cloudmusic.neadluckycat.utils.setOnDebounceClickListener
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils

open class LuckyCatAdWebViewActivity : LuckyCatAdActivity() {
    private var webView: WebView? = null
    private var progress: ProgressBar? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var containerTitle: View? = null
    private var currentUrl: String? = null

    /**
     * Landscape gives 28 dp, and portrait or any other orientation value gives 44 dp; subclasses
     * can override this. It is used both at creation and after rotation.
     */
    protected open fun getTitleMarginTop(orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            28.dp()
        } else {
            44.dp()
        }
    }

    /**
     * This is only called when the activity handles the configuration change itself instead of
     * being recreated, so the title margin must be reapplied here for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LuckyCatLogUtils.d(TAG, "onConfigurationChanged orientation = ${newConfig.orientation}")
        updateContainerTitleTopMargin(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        setContentView(R.layout.nelc_ad_activity_web_view)

        webView = findViewById(R.id.webView)
        progress = findViewById(R.id.progress)
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        containerTitle = findViewById(R.id.container_title)

        // 设置 Title 距离顶部的距离
        updateContainerTitleTopMargin(resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT)

        ivBack?.setOnDebounceClickListener {
            finish()
        }

        // A null intent or a missing extra gives an empty string, which is what the WebView is
        // then asked to load.
        val url = intent?.extras?.getString(EXTRA_AD_URL) ?: ""

        // 设置 Web settings
        val webSettings = webView?.settings
        webSettings?.apply {
            // 支持JavaScript脚本
            javaScriptEnabled = true
            // 启用 DOM 存储
            domStorageEnabled = true
            // 支持 viewport meta 标签
            useWideViewPort = true
            // 缩放至屏幕的大小
            loadWithOverviewMode = true
            // 设置内置的缩放控件
            builtInZoomControls = true
            // Pinch zoom stays available through builtInZoomControls, while the on-screen zoom
            // buttons are hidden.
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Both clients are inner classes so they can reach progress, tvTitle and currentUrl on
        // this activity.
        webView?.webViewClient = CustomWebViewClient()
        webView?.webChromeClient = CustomWebChromeClient()
        webView?.loadUrl(url)
    }

    /**
     * Nothing happens unless container_title exists and its params are MarginLayoutParams; the
     * left, right and bottom margins are kept and only the top margin is replaced.
     */
    private fun updateContainerTitleTopMargin(orientation: Int) {
        containerTitle?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    getTitleMarginTop(orientation),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
                )
                // Assigning the params back is what makes the view request a layout pass with the
                // new margin.
                it.layoutParams = layoutParams
            }
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // This re-shows a bar that was hidden at 100 when a new load begins; for example 30
            // makes it visible and sets 30, and a later 100 sets 100 and then hides it.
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
            // The URL of the page that issued a link is kept so the -6000 and -6001 reports can
            // name it.
            currentUrl = url
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progress?.visibility = View.GONE

            // tvTitle
            view?.title?.let { title ->
                if (title.isNotEmpty() && !title.startsWith("https://") && !title.startsWith("http://")) {
                    // The title is split at the first slash, and a dot before it means the title
                    // reads as a host path and is skipped. For example "a.b/c" is skipped, but
                    // "News/Today" (prefix "News") is shown. A skipped or empty title leaves the
                    // previous text in place.
                    val indexOf = title.indexOf("/")
                    if (indexOf != -1) {
                        val preCharSequence = title.subSequence(0, indexOf)
                        if (preCharSequence.contains(".")) {
                            /* 可能是域名，不要设置 */
                            return
                        }
                    }

                    tvTitle?.text = view.title ?: ""
                }
            }
        }

        /**
         * Returning false lets the WebView load the URL itself, and true means the link was
         * handled here. The APK check runs first, so an http or https link with ".apk" anywhere in
         * it, including its query, goes to download instead of loading.
         */
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url ?: return false
            val uri = Uri.parse(url)

            val scheme = uri.scheme

            // 是否 APK 地址
            val isAPKUrl =
                !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")) && url.contains(
                    ".apk"
                )

            LuckyCatLogUtils.d(
                TAG,
                "shouldOverrideUrlLoading load url = $url scheme = $scheme isAPKUrl = $isAPKUrl currentUrl = $currentUrl"
            )

            if (isAPKUrl) {
                jumpDownload(uri)
                return true
            }

            // A URL without a scheme is left to the WebView.
            if (scheme == null) return false

            if (scheme == "http" || scheme == "https") return false

            // 自定义 scheme 的处理
            processCustomScheme(scheme, uri)

            // Custom schemes are consumed even when no app can open them, so the WebView never
            // tries to load them.
            return true
        }

        /**
         * runCatching swallows any exception thrown while building or starting the intent. The
         * -6001 error is reported only when no activity resolves the intent.
         */
        private fun jumpDownload(uri: Uri) {
            with(this@LuckyCatAdWebViewActivity) {
                kotlin.runCatching {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        /**
                         * -6001 问题汇总
                         * WEB 加载的外链为三方 APK 下载地址
                         * 系统内无应用可解析处理，导致应用跳转失败
                         */
                        LuckyCatAdSDKOkhttp.onLuckyCatSDKError(-6001, "web跳转下载错误：跳转目标未找到 uri = $uri currentUrl = $currentUrl")
                    }
                }
            }
        }

        /**
         * A resolvable intent goes to realRedirect. If no app resolves it, only the weixin scheme
         * is reported (as -6000), and any other scheme is dropped silently.
         */
        private fun processCustomScheme(scheme: String, uri: Uri) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            with(this@LuckyCatAdWebViewActivity) {
                if (intent.resolveActivity(packageManager) != null) {
                    realRedirect(this, intent)
                } else {
                    // 仅仅处理跳转微信的情况，提示检查是否安装微信
                    if ("weixin".equals(scheme, ignoreCase = true)) {
                        /**
                         * -6000 问题汇总
                         * WEB 加载的外链为微信跳转链接
                         * 系统内无应用可解析处理，通常情况为：唤醒微信未安装，导致应用跳转失败
                         */
                        LuckyCatAdSDKOkhttp.onLuckyCatSDKError(-6000, "web跳转微信错误：跳转目标未找到（可能未安装） uri = $uri currentUrl = $currentUrl")
                    }
                }
            }
        }

        /**
         * A query parameter needNewActivityTask=true adds FLAG_ACTIVITY_NEW_TASK. The hierarchical
         * check matters because Uri.getQueryParameter throws on opaque URIs such as "mailto:x".
         * Any failure in startActivity is swallowed.
         */
        private fun realRedirect(context: Context, intent: Intent) {
            kotlin.runCatching {
                // 在目标 Intent 添加一个参数 needNewActivityTask 来控制跳转行为
                val uri = intent.data
                if (uri != null && uri.isHierarchical) {
                    val needNewTask = "true" == uri.getQueryParameter("needNewActivityTask")
                    if (needNewTask) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                context.startActivity(intent)
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // This overload can also fire for subresource failures, not only the main page, and
            // each call hides the bar.
            progress?.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "LuckyCatAdWebViewActivity"
        private const val EXTRA_AD_URL = "EXTRA_AD_URL"

        /**
         * A null context is ignored. A null url leaves the extra absent, so the activity loads an
         * empty string. The given context is used as-is for startActivity.
         */
        fun launch(context: Context?, url: String?) {
            context ?: return
            val intent = Intent(context, LuckyCatAdWebViewActivity::class.java)
            val extras = Bundle()
            url?.let { extras.putString(EXTRA_AD_URL, it) }
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }
}
