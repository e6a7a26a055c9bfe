package org.quavetor.app.model

/**
 * 专栏，及其配置（getSpecialConfig）
 */
class SpecialColumn {
    /**
     * An Int here, while CommApi takes spec_id and special_column_id as Strings, so callers
     * convert it.
     */
    var id: Int = 0
    var short_title: String = ""
    var title: String? = null
    var intro: String? = null
    var logo: String? = null
    var share_url: String? = null
    var is_share: Int = 0
    var icon: String? = null
    var dynamic_icon: String? = null
    /** labels: my discloses, hot, newest, dynamics */
    var name_as: String? = null
    var hot_palte_as: String? = null
    var new_plate_as: String? = null
    var dynamic_plate_as: String? = null
    /** "leftTop": the publish button sits in the header */
    var button_position: String? = null
    var send_button_logo: String? = null
    var button_desc: String? = null
    /** the notice on the create page */
    var desc: String? = null
    /** 1 photos, 2 one video, 3 no media, else either */
    var data_type: Int = 0
}
