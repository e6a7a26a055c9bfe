/*
 * An uploaded file's record, parceled as its JSON through JsonParcelable; type starts as 1.
 */
package org.quavetor.app.model

/**
 * 附件：图片（1）或视频（2）
 */
class Attchment() : JsonParcelable() {
    var id: String? = null
    var type: Int = 1
    var url: String? = null
    var name: String? = null

    constructor(id: String, type: Int, name: String) : this() {
        this.id = id
        this.type = type
        this.name = name
    }

    companion object {
        @JvmField
        val CREATOR = jsonCreator<Attchment>()
    }
}
