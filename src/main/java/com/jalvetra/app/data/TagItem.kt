package com.jalvetra.app.data

import java.io.Serializable

/** 兼职标签 */
data class TagItem(val text: String) : Serializable
