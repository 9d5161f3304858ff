/*
 * Converts between org.json objects and the app's JobCard and Conversation models. The parsers use
 * fallback values for missing fields. The serializer writes the same wire fields that the job
 * parser reads, leaving out tags, favorite, ads and display fields.
 */
package com.jalvetra.app.data

import org.json.JSONObject

// 解析 JobCard
fun parseJobFromJson(o: JSONObject): JobCard {
    // When "id" is missing or not positive, an id is taken from the hash of the "_id" string and
    // masked to its low 31 bits, so it is never negative.
    val id = o.optLong("id", 0L).let { if (it > 0) it else {
        val mongoId = o.optString("_id", "0")
        mongoId.hashCode().toLong() and 0x7fffffff // 防止负数
    }}
    val placeholderUrl = ""
    return JobCard(
        id = id,
        url = o.optString("url", placeholderUrl),
        desc = o.optString("desc", ""),
        jobType = o.optString("jobType", ""),
        salary = o.optString("salary", ""),
        date = o.optString("date", ""),
        city = o.optString("city", ""),
        contactName = o.optString("contactName", ""),
        phone = o.optString("phone", ""),
        address = o.optString("address", ""),
        publisherId = o.optString("publisherId", null)?.takeIf { it.isNotEmpty() },
        publisherDeviceId = o.optString("publisherDeviceId", null)?.takeIf { it.isNotEmpty() },
        publisherOpenId = o.optString("publisherOpenId", null)?.takeIf { it.isNotEmpty() },
        createTime = o.optLong("createTime", System.currentTimeMillis())
    )
}

// JobCard 转 JSONObject
fun JobCard.toJson(): JSONObject {
    // Null publisher ids remove their key rather than writing a JSON null, because JSONObject.put
    // drops a key whose value is null.
    return JSONObject().apply {
        put("id", id)
        put("url", url)
        put("desc", desc)
        put("jobType", jobType)
        put("salary", salary)
        put("date", date)
        put("city", city)
        put("contactName", contactName)
        put("phone", phone)
        put("address", address)
        put("publisherId", publisherId)
        put("publisherDeviceId", publisherDeviceId)
        put("publisherOpenId", publisherOpenId)
        put("createTime", createTime)
    }
}

// 解析 Conversation
fun parseConversationFromJson(o: JSONObject): Conversation {
    val userId = o.optString("userId", "")
    val name = o.optString("name", "")
    val avatar = o.optString("avatar", "")
    val msgs = mutableListOf<ChatMessage>()
    val arr = o.optJSONArray("messages")
    if (arr != null) {
        for (i in 0 until arr.length()) {
            val m = arr.getJSONObject(i)
            // Only the five base fields are read, so job and worker cards are not restored, and a
            // missing time becomes 0 rather than now.
            msgs.add(ChatMessage(
                from = m.optInt("from", 0),
                content = m.optString("content", ""),
                type = m.optString("type", "text"),
                time = m.optLong("time", 0L),
                read = m.optBoolean("read", false)
            ))
        }
    }
    // Arguments are positional, so their order must match Conversation's constructor.
    return Conversation(userId, name, avatar, msgs, o.optBoolean("pinned", false))
}
