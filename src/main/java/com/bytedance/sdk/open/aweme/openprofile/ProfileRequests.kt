/*
 * Builds the HTTP requests for a profile card: following, changing the card's show type, reading
 * profile info, listing videos and changing the cover item. Each method reads ids and tokens from
 * a RequestModel, puts them into the query string, headers or a JSON body, and hands them to
 * OpenHostRequest.Builder. Whether the viewer is the card's host decides the path and the token.
 * Hosts send their own access token plus a ticket-guard header, while others send a client token
 * or client ticket. Flags on DouYinSdkContext pick the ticket type passed to the builder.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.net.mime.JsonRequestBody
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

object ProfileRequests {
    /**
     * Posts target_open_id as JSON, with the host token in both access-token and
     * bd-ticket-guard-target. Unlike the other builders, it sets no ticket type, open id or client
     * key on the builder.
     */
    fun createFollowRequest(model: RequestModel): OpenHostRequest {
        val url = "$OPEN_HOST$CREATE_FOLLOW_PATH?open_id=${model.hostOpenId}"
        val jsonObject = JSONObject()
        jsonObject.put("target_open_id", model.showCardOpenId)
        val headers = HashMap<String, String>().apply {
            put("access-token", model.hostAccessToken)
            put("bd-ticket-guard-target", model.hostAccessToken)
        }
        return OpenHostRequest.Builder(url).setHeaders(headers).post(JsonRequestBody(jsonObject))
            .build()
    }

    /**
     * 更新名片展示类型
     * @param model 请求参数实体
     * @param showType 展示类型
     */
    fun updateShowTypeRequest(model: RequestModel, showType: String): OpenHostRequest {
        val url = StringBuilder(OPEN_HOST)
            .append(UPDATE_SHOW_TYPE_PATH).append("?open_id=").append(model.hostOpenId)
            .append("&target_open_id=").append(model.showCardOpenId)

        // access-token falls back to an empty string when the host token is null.
        val headers = hashMapOf<String, String>(
            "Content-Type" to "application/json; charset=utf-8",
            "access-token" to (model.hostAccessToken ?: "")
        )
        // Only the host's own card carries owner_check, which reuses the host token as its value.
        // Other viewers send neither it nor the ticket-guard header.
        if (model.isHost) {
            url.append("&owner_check=").append(model.hostAccessToken ?: "")
            headers["bd-ticket-guard-target"] = model.hostAccessToken
        }
        // The ticket type is 2 when the SDK context enables access tickets, otherwise 0.
        val ticketType = when {
            DouYinSdkContext.inst().isUseAccessTicket -> 2
            else -> 0
        }

        // putOpt skips a null value, so a null card type value or show type leaves that key out of
        // the body.
        val postBody = JSONObject()
        postBody.putOpt("card_type", model.cardType.value)
        postBody.putOpt("show_type", showType)
        return OpenHostRequest.Builder(url.toString())
            .setHeaders(headers)
            .post(JsonRequestBody(postBody))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(ticketType)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
            .build()
    }

    /**
     * Writes into the caller's headers map, so any of the caller's entries with these keys are
     * replaced, and the map keeps the added keys afterwards. For a host, the self path is used
     * with the query ?open_id=<host>&target_open_id=<card>&card_type=<value>. Anyone else gets the
     * other path with the same query.
     */
    fun profileInfoRequest(model: RequestModel, headers: HashMap<String, String>): OpenHostRequest {
        val url = StringBuilder(OPEN_HOST)
            .append(if (model.isHost) SELF_PROFILE_INFO_PATH else OTHER_PROFILE_INFO_PATH)
            .append("?open_id=").append(model.hostOpenId)
            .append("&target_open_id=").append(model.showCardOpenId)
            .append("&card_type=").append(model.cardType.value)

        headers["Content-Type"] = "application/json; charset=utf-8"
        var useTicketType = 0
        if (model.isHost) {
            headers["access-token"] = model.hostAccessToken
            headers["bd-ticket-guard-target"] = model.hostAccessToken
            useTicketType = if (DouYinSdkContext.inst().isUseAccessTicket) 2 else 0
        } else {
            // Non-hosts send either a client ticket from OpenSdkTicketService with ticket type 4,
            // or the model's client token with type 0.
            if (DouYinSdkContext.inst().isUseClientTicket) {
                // If the service is absent or returns null, the header becomes an empty string,
                // yet the ticket type is still set to 4.
                val token = OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)?.getClientTicket(DouYinSdkContext.inst().clientKey) ?: ""
                headers["access-token"] = token
                useTicketType = 4
            } else {
                headers["access-token"] = model.clientToken
            }
        }
        // Sent as GET, so every parameter travels in the query string and headers.
        return OpenHostRequest.Builder(url.toString()).get()
            .setHeaders(headers)
            .setUseTicketType(useTicketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(DouYinSdkContext.inst().clientKey)
            .build()
    }

    /**
     * 获取用户发布的视频
     * @param model 请求参数实体
     * @param videoIds 视频Id列表
     * @param headers http请求头参数
     */
    fun videoListRequest(
        model: RequestModel,
        videoIds: List<String>,
        headers: HashMap<String, String>
    ): OpenHostRequest {
        val jsonObject = JSONObject()

        // Same self/other path choice and query layout as profileInfoRequest, but the ids are
        // posted in a body.
        val url = StringBuilder(OPEN_HOST)
            .append(if (model.isHost) SELF_VIDEO_LIST_PATH else OTHER_VIDEO_LIST_PATH)
            .append("?open_id=").append(model.hostOpenId)
            .append("&target_open_id=").append(model.showCardOpenId)
            .append("&card_type=").append(model.cardType.value)
        // Like profileInfoRequest, this mutates the caller's headers map.
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["access-token"] = if (model.isHost) model.hostAccessToken else model.clientToken
        var useTicketType = 0
        // Applies the same token and ticket-type rules as profileInfoRequest. A host gets type 2
        // or 0, and a non-host gets 4 with a client ticket or 0 with the client token.
        if (model.isHost) {
            headers["bd-ticket-guard-target"] = model.hostAccessToken
            headers["access-token"] = model.hostAccessToken
            useTicketType = if (DouYinSdkContext.inst().isUseAccessTicket) 2 else 0
        } else {
            if (DouYinSdkContext.inst().isUseClientTicket) {
                val token = OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)?.getClientTicket(DouYinSdkContext.inst().clientKey) ?: ""
                headers["access-token"] = token
                useTicketType = 4
            } else {
                headers["access-token"] = model.clientToken
            }
        }
        // Ids go into aweme_ids in list order, and an empty list posts an empty array.
        val jsonArray = JSONArray()
        videoIds.forEach {
            jsonArray.put(it)
        }
        jsonObject.put("aweme_ids", jsonArray)
        return OpenHostRequest.Builder(url.toString())
            .setHeaders(headers)
            .post(JsonRequestBody(jsonObject))
            .setUseTicketType(useTicketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
            .build()
    }

    /**
     * Returns the builder without calling build(), so the caller must build it and may add
     * settings first. The URL has no query parameters. The open id reaches the builder only
     * through setOpenId, and the body carries just item_id.
     */
    fun updateCoverItemBuilder(model: RequestModel, videoId: String): OpenHostRequest.Builder {
        val url = StringBuilder(OPEN_HOST)
            .append(UPDATE_COVER_ITEM_PATH)
        val headers = hashMapOf<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        val postBody = JSONObject().apply {
            putOpt("item_id", videoId)
        }
        headers["access-token"] = model.hostAccessToken
        headers["bd-ticket-guard-target"] = model.hostAccessToken
        val ticketType = when {
            // As in updateShowTypeRequest, the access-ticket setting maps to ticket type 2.
            DouYinSdkContext.inst().isUseAccessTicket -> 2
            else -> 0
        }
        return OpenHostRequest.Builder(url.toString())
            .setHeaders(headers)
            .post(JsonRequestBody(postBody))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(ticketType)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
    }

    /**
     * Each path below is appended straight onto this host, so every path starts with a slash and
     * is used exactly as written, with or without a trailing slash.
     */
    private const val OPEN_HOST = "https://open-client.douyin.com"

    private const val SELF_PROFILE_INFO_PATH = "/api/douyin/v1/user/get_profile_info/v2/self/"

    private const val OTHER_PROFILE_INFO_PATH = "/api/douyin/v1/user/get_profile_info/v2/other/"

    private const val SELF_VIDEO_LIST_PATH = "/api/douyin/v1/user/get_profile_video_list/v2/self/"

    private const val OTHER_VIDEO_LIST_PATH = "/api/douyin/v1/user/get_profile_video_list/v2/other/"

    private const val UPDATE_SHOW_TYPE_PATH = "/api/douyin/v1/user/update_profile_show_type/v2/"

    private const val CREATE_FOLLOW_PATH = "/api/douyin/v1/user/create_profile_follow"

    private const val UPDATE_COVER_ITEM_PATH = "/api/douyin/v1/user/update_cover_item/"
}
