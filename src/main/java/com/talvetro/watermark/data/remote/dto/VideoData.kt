/*
 * Holds one parse result for a video or image post and turns its loosely typed fields into display
 * values. Author getters prefer the nested author object and fall back to the root-level uid and
 * avatar, while like and time accept either numbers or strings. Image URLs come from a mixed list
 * of strings and maps, and they drive the gallery check and the image count. Video entries merge
 * url and video_backup into one list with no repeated address and the default url first. Each
 * derived value is recomputed on every access, with nothing cached.
 */
package com.talvetro.watermark.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 解析结果数据对象。
 * 作者信息可能是嵌套的 author 对象，也可能以 uid/avatar 拍平在根层。
 */
@JsonClass(generateAdapter = true)
data class VideoData(
    val type: String? = "video",
    val title: String? = "",
    val desc: String? = "",
    @Json(name = "author") val authorData: AuthorData? = null,

    // === 封面与播放地址 ===
    val cover: String? = "",
    val url: String? = "",

    // 图集信息：元素为图片地址字符串或含 url 字段的对象
    val images: List<Any>? = null,

    val video_backup: VideoBackupValue? = null,

    // === 来源平台 key ===
    val platform: String? = "",

    // === 兼容字段(根层) ===
    val music: MusicData? = null,
    val like: Any? = null,
    val time: Any? = null,
    val uid: Any? = null,
    val avatar: String? = ""
) {
    /** 作者昵称 */
    val authorName: String
        get() = (authorData?.name?.takeIf { it.isNotEmpty() } ?: "")

    /** 作者主页 id，兼容拍平字段 uid 和嵌套对象 */
    val authorId: String
        get() = authorData?.id?.takeIf { it.isNotEmpty() }
            ?: when (val u = uid) {
                is String -> u
                is Number -> u.toLong().toString()
                else -> ""
            }

    /** 作者头像，兼容拍平字段和嵌套对象 */
    val authorAvatar: String
        get() = authorData?.avatar?.takeIf { it.isNotEmpty() }
            ?: avatar
            ?: ""

    /** 点赞数，统一转字符串展示（接口返回可能是数字也可能是字符串） */
    val likeCount: String
        get() = when (val l = like) {
            is Number -> l.toLong().toString()
            is String -> l
            else -> "0"
        }

    /** 发布时间戳，数字或数字字符串，无法解析时为 0 */
    val timestamp: Long
        get() = when (val t = time) {
            is Number -> t.toLong()
            is String -> t.toLongOrNull() ?: 0L
            else -> 0L
        }

    /** 图集图片地址：取非空字符串项或对象的 url 字段 */
    val imageUrls: List<String>
        get() {
            // A null images list gives an empty result; for a Map item, only the "url" key is
            // read.
            val rawImages = images ?: return emptyList()
            // Empty strings, maps without a non-empty url, and items of any other type are
            // dropped, so ["a", "", {url: "b"}, 3] gives ["a", "b"].
            return rawImages.mapNotNull { item ->
                when (item) {
                    is String -> item.ifEmpty { null }
                    is Map<*, *> -> item["url"]?.toString()?.takeIf { it.isNotEmpty() }
                    else -> null
                }
            }
        }

    /**
     * 是否按图集展示：纯图集（无视频地址）或接口显式返回 type=image。
     */
    val isImageGallery: Boolean
        get() = type == "image" || (imageUrls.isNotEmpty() && url.isNullOrEmpty())

    /** 是否包含视频地址 */
    val hasVideo: Boolean
        get() = !url.isNullOrEmpty() || !video_backup?.urls.isNullOrEmpty()

    /** 总图片张数 */
    val imageCount: Int get() = imageUrls.size

    /**
     * 合并 url 与 video_backup，按地址去重后得到视频地址列表，默认地址排在最前。
     */
    val allVideoEntries: List<VideoEntry>
        get() {
            val list = mutableListOf<VideoEntry>()
            // The when has no else branch, so a video_backup must be null, SingleUrl or MultiUrl.
            when (val vb = video_backup) {
                null -> Unit
                is VideoBackupValue.SingleUrl ->
                    if (vb.url.isNotEmpty()) {
                        // A single backup address is added only when it is non-empty.
                        list.add(VideoEntry("备用视频", vb.url))
                    }
                is VideoBackupValue.MultiUrl ->
                    vb.items.forEachIndexed { index, item ->
                        if (item.url.orEmpty().isNotEmpty()) {
                            // The label is taken from quality, then label, then the 1-based
                            // position; a third item with neither gives "视频 3". The index also
                            // counts skipped items, so the numbers can have gaps.
                            val label = item.quality.orEmpty().ifEmpty { item.label.orEmpty() }
                                .ifEmpty { "视频 ${index + 1}" }
                            list.add(VideoEntry(label, item.url.orEmpty(), item.size, item.format))
                        }
                    }
            }
            // Added after the backups at index 0, so the default address always comes first.
            if (!url.isNullOrEmpty()) {
                list.add(0, VideoEntry("默认视频", url))
            }
            // distinctBy keeps the first match, so if url equals a backup address, the default
            // entry stays and that backup's size and format are dropped.
            return list.distinctBy { it.url }
        }

    /**
     * Only MultiUrl items fill size and format; the other entries leave them null.
     */
    data class VideoEntry(
        val label: String,
        val url: String,
        val size: Long? = null,
        val format: String? = null
    )
}
