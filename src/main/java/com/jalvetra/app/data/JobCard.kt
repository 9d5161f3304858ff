package com.jalvetra.app.data

import java.io.Serializable

/**
 * 兼职信息数据模型
 */
data class JobCard(
    val id: Long,
    var url: String,              // 图片URL
    var desc: String,             // 兼职描述
    var jobType: String,          // 兼职类型
    var salary: String,           // 日薪
    var date: String,             // 工作日期
    var city: String,             // 城市
    var contactName: String,      // 联系人
    var phone: String,            // 联系电话
    var address: String,          // 工作地点
    var tags: List<TagItem> = emptyList(),  // 标签列表
    var isFavorite: Boolean = false,        // 是否收藏（本地字段，不传给服务器）
    // 发布者信息
    var publisherId: String? = null,        // 发布者用户ID
    var publisherDeviceId: String? = null,  // 发布者设备ID
    var publisherOpenId: String? = null,    // 发布者OpenID
    var createTime: Long = 0L,              // 创建时间（毫秒）
    var isAds: Boolean = false              // 广告卡（adscard 且 status 为 1），只显示图片
): Serializable {
    // 显示用字段
    var jobTypeDisplay: String = jobType
    /**
     * Like jobTypeDisplay, this is set once at construction and not kept in sync with city; copy()
     * and equals ignore these body fields.
     */
    var cityDisplay: String = city
    /**
     * Both start empty; nothing here derives them from date.
     */
    var displayMonth: String = ""
    var displayDay: String = ""
}
